package com.garneno.hol.android.jkda.wys.jpush;

/**
 * A push message's content, filled by Gson: type 7 asked me, 8 asked again, 9 new questions;
 * the counts and the question concerned.
 */
public class JPushBean {

    /**
     * A field missing from the message stays 0, so type 0 matches none of 7, 8 or 9.
     */
    private int type;
    private int questionId;
    private int questionToMeCount;
    private int addQuestionToMeCount;

    public int getType() {
        return type;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getQuestionToMeCount() {
        return questionToMeCount;
    }

    public int getAddQuestionToMeCount() {
        return addQuestionToMeCount;
    }
}
