package com.garneno.hol.android.jkda.wys.login;

/**
 * Reply of login, registration and the profile requests; data holds the ids and
 * states that the reply carries.
 */
public class CommonRegistBean {
    private int success;
    private String msg;
    /**
     * Gson leaves this null when the reply has no data object.
     */
    private CommonRegistData data;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public CommonRegistData getData() {
        return data;
    }
}
