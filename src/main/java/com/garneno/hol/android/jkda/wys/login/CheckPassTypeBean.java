package com.garneno.hol.android.jkda.wys.login;

/**
 * Reply of the pass type check; data holds the pass state and the service phone.
 */
public class CheckPassTypeBean {
    private int success;
    private String msg;
    /**
     * Gson leaves this null when the reply has no data object.
     */
    private CheckPassData data;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public CheckPassData getData() {
        return data;
    }
}
