package com.garneno.hol.android.jkda.wys.my;

/**
 * Reply of the group and quick-reply edit requests; data holds all groups.
 */
public class AddModifyGroupBean {
    private int success;
    private String msg;
    /**
     * data holds the full group list after the change, so the caller can replace its list rather
     * than patch it.
     */
    private AddModifyGroupData data;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public AddModifyGroupData getData() {
        return data;
    }
}
