/*
 * Holds one question as read from a reply: asker, times, department and disease, the drug, state
 * and evaluation, images and cases. replyList holds beans of this same class, so one type
 * describes both the question and each reply to it. There are only getters, so every field keeps
 * its Java default, 0 or null, until filled from outside. Serializing the bean also serializes
 * drugInfo, imageList, srIdList and replyList, so what they hold must be serializable as well.
 */
package com.garneno.hol.android.jkda.wys.main.detail;

import com.garneno.hol.android.jkda.wys.main.image.PictureBean;

import java.io.Serializable;
import java.util.List;

/**
 * A question with its details; each reply in replyList is one of these too.
 * Serializable because it is handed on in a Bundle.
 */
public class QuestionDetailBean implements Serializable {
    private int questionId;
    /**
     * sex, age and month are ints, so a value absent from the data reads as 0 rather than as
     * missing.
     */
    private int sex;
    private int age;
    private int month;
    private String text;
    private String healthAccount;
    private String mobileUsername;
    private String createTimeToString;
    private String imageUrl;
    /**
     * The department and disease are held both as ids (departId, parentDepartId, diseaseId) and as
     * names, in the gd-prefixed fields and in department and diseaseName.
     */
    private int departId;
    private int parentDepartId;
    private int diseaseId;
    private String gdDepartName;
    private String gdParentDepartName;
    private String gdDiseaseName;
    private String hospital;
    private String department;
    private String diseaseName;
    /**
     * Stays null when no drug object was filled in, so check it before reading its fields.
     */
    private DrugInfo drugInfo;
    /** 3 = evaluated, 4 = closed */
    private int state;
    private String evaluateTimeToString;
    private int evaluate;
    private String evaluateContent;
    private List<PictureBean> imageList;
    private List<CaseBean> srIdList;
    /**
     * Each reply is itself a QuestionDetailBean, in which type, replayName, repayTimeToString and
     * doctorImage describe the reply. A reply's own replyList lets the nesting go as deep as the
     * data does.
     */
    private List<QuestionDetailBean> replyList;
    /** in a reply: 1 = the doctor's reply */
    private int type;
    private String replayName;
    /** reply time; the key is spelled so by the server */
    private String repayTimeToString;
    private String doctorImage;

    public int getQuestionId() {
        return questionId;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public int getMonth() {
        return month;
    }

    public String getText() {
        return text;
    }

    public String getHealthAccount() {
        return healthAccount;
    }

    public String getMobileUsername() {
        return mobileUsername;
    }

    public String getCreateTimeToString() {
        return createTimeToString;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getDepartId() {
        return departId;
    }

    public int getParentDepartId() {
        return parentDepartId;
    }

    public int getDiseaseId() {
        return diseaseId;
    }

    public String getGdDepartName() {
        return gdDepartName;
    }

    public String getGdParentDepartName() {
        return gdParentDepartName;
    }

    public String getGdDiseaseName() {
        return gdDiseaseName;
    }

    public String getHospital() {
        return hospital;
    }

    public String getDepartment() {
        return department;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public DrugInfo getDrugInfo() {
        return drugInfo;
    }

    public int getState() {
        return state;
    }

    public String getEvaluateTimeToString() {
        return evaluateTimeToString;
    }

    public int getEvaluate() {
        return evaluate;
    }

    public String getEvaluateContent() {
        return evaluateContent;
    }

    public List<PictureBean> getImageList() {
        return imageList;
    }

    public List<CaseBean> getSrIdList() {
        return srIdList;
    }

    public List<QuestionDetailBean> getReplyList() {
        return replyList;
    }

    public int getType() {
        return type;
    }

    public String getReplayName() {
        return replayName;
    }

    public String getRepayTimeToString() {
        return repayTimeToString;
    }

    public String getDoctorImage() {
        return doctorImage;
    }
}
