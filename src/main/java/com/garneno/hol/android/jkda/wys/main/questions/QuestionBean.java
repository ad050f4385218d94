/*
 * Holds the summary of one question on a list page: the asker's sex and age, the text, creation
 * time, question type, image and state. It has only getters, so its values come from outside.
 */
package com.garneno.hol.android.jkda.wys.main.questions;

/**
 * One question in the question lists.
 */
public class QuestionBean {
    private int questionId;
    /** 2 = female */
    private int sex;
    private int age;
    private int month;
    private String text;
    /**
     * Named createTime here, while the detail bean's time field is createTimeToString, so the two
     * beans read different keys.
     */
    private String createTime;
    /** 1 quick, 2 directed, 3 after visit, 4 drug */
    private int questionType;
    private String imageUrl;
    private int state;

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

    public String getCreateTime() {
        return createTime;
    }

    public int getQuestionType() {
        return questionType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getState() {
        return state;
    }
}
