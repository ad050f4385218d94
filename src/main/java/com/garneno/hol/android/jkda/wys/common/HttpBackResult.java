package com.garneno.hol.android.jkda.wys.common;

/**
 * The server's common answer, filled by Gson: success 1 = ok, 0 = failed with msg, 2 and 3 = the
 * question lock is lost.
 */
public class HttpBackResult {

    private int success;
    private String msg;
    /**
     * Left untyped because each call sends its own shape. Gson fills an Object field with maps,
     * lists and Double numbers.
     */
    private Object data;
    private int num;
    private String verifyType;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    public int getNum() {
        return num;
    }

    public String getVerifyType() {
        return verifyType;
    }
}
