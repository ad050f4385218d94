/*
 * Holds the rank list reply: a success code, a message and the RankData options, each with a shown
 * name and an id.
 */
package com.garneno.hol.android.jkda.wys.login;

import java.util.ArrayList;

/**
 * Reply of the rank list request.
 */
public class RankBean {
    private int success;
    private String msg;
    private ArrayList<RankData> data;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<RankData> getData() {
        return data;
    }
}
