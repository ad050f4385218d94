package com.garneno.hol.android.jkda.wys.my;

/**
 * Reply of the group, search and delete requests for quick replies.
 */
public class QuickItemsByGroupNameBean {
    private int success;
    private String msg;
    /**
     * data stays null unless the reply carries it, so check it before use.
     */
    private QuickItemsByGroupNameData data;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public QuickItemsByGroupNameData getData() {
        return data;
    }
}
