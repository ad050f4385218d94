/*
 * Serializable value object that carries one question's classification between the sorts screens
 * in intent extras. It holds the question id, the disease id and name, the department and parent
 * department ids and names, and detailType. The activities read an id of 0 as not set; the setters
 * store values as given, without checks.
 */
package com.garneno.hol.android.jkda.wys.main.sorts;

import java.io.Serializable;

public class QuestionSortsBean implements Serializable{
    private int questonId; //问题ID
    private int diseaseId; //诊断标识
    private int departId; //科室id
    private int departParentId; //科室父类Id

    public String getGdDiseaseName() {
        return gdDiseaseName;
    }

    public void setGdDiseaseName(String gdDiseaseName) {
        this.gdDiseaseName = gdDiseaseName;
    }

    /**
     * Display names only. QuestionSortsActivity joins gdDepartmentParent and gdDepartName with a
     * dash in its department row.
     */
    private String gdDiseaseName;
    private String gdDepartName;
    private String gdDepartmentParent;

    public int getQuestonId() {
        return questonId;
    }

    public void setQuestonId(int questonId) {
        this.questonId = questonId;
    }

    public int getDiseaseId() {
        return diseaseId;
    }

    public void setDiseaseId(int diseaseId) {
        this.diseaseId = diseaseId;
    }

    public int getDepartId() {
        return departId;
    }

    public void setDepartId(int departId) {
        this.departId = departId;
    }

    public int getDepartParentId() {
        return departParentId;
    }

    public void setDepartParentId(int departParentId) {
        this.departParentId = departParentId;
    }

    public String getGdDepartName() {
        return gdDepartName;
    }

    public void setGdDepartName(String gdDepartName) {
        this.gdDepartName = gdDepartName;
    }

    public String getGdDepartmentParent() {
        return gdDepartmentParent;
    }

    public void setGdDepartmentParent(String gdDepartmentParent) {
        this.gdDepartmentParent = gdDepartmentParent;
    }

    /**
     * The shown screens never branch on this value. They only copy it into the "detailType" int
     * extra when moving between screens.
     */
    private int detailType;  // 问答明细类型

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }
}
