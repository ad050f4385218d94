/*
 * Holds the income reply: a success code, a message and one MonthIncomeBean as its data.
 */
package com.garneno.hol.android.jkda.wys.my;

/**
 * Reply of the income request.
 */
public class IncomeBean {
    private int success;
    private String msg;
    private MonthIncomeBean data;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public MonthIncomeBean getData() {
        return data;
    }
}
