/*
 * Holds the feedback list reply: a success code, a message and the SuggestBean entries.
 */
package com.garneno.hol.android.jkda.wys.my;

import java.util.List;

/**
 * Reply of the feedback list request.
 */
public class FeedBackSuggestBean {
    private int success;
    private String msg;
    private List<SuggestBean> data;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<SuggestBean> getData() {
        return data;
    }
}
