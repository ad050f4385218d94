package com.garneno.hol.android.jkda.wys.login;

/**
 * A reply with only a success code and a message.
 */
public class LoginBean {
    /**
     * Nothing here sets these fields; they come from the reply by field name, so renaming one
     * breaks it.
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
