/*
 * Holds the quick-reply list reply: a success code, a message and one QuickAnswerData object as
 * its data.
 */
package com.garneno.hol.android.jkda.wys.my;

/**
 * Reply of the quick-reply list request.
 */
public class QuickAnswerBean {
    private int success;
    private String msg;
    private QuickAnswerData data;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public QuickAnswerData getData() {
        return data;
    }
}
