package com.garneno.hol.android.jkda.wys.my;

import java.io.Serializable;

/**
 * Reply of the personal information request; type is the user type (1 doctor, 2/4 pharmacist, 3 admin).
 * Serializable because it is handed on in an Intent.
 */
public class MyInforBean implements Serializable {
    /**
     * A fixed serialVersionUID lets a passed bean still read after fields change; UserInfor and
     * UserBean fix theirs too.
     */
    private static final long serialVersionUID = 1L;
    private int success;
    private String msg;
    /**
     * type is a string, so compare it with "1", not 1.
     */
    private String type;
    private UserInfor data;

    public int getSuccess() {
        return success;
    }

    public String getType() {
        return type;
    }

    public UserInfor getData() {
        return data;
    }
}
