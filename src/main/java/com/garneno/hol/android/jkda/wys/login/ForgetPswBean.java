package com.garneno.hol.android.jkda.wys.login;

/**
 * Reply of the verification code requests: a success code and a message.
 */
public class ForgetPswBean {
    /**
     * 0 when the field is missing, since Gson keeps the default.
     */
    private int success;
    private String msg;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
