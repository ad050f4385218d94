package com.garneno.hol.android.jkda.wys.login;

/**
 * Payload of CommonRegistBean. Each endpoint fills only some of these fields.
 */
public class CommonRegistData {
    /**
     * Values are kept as the strings sent, so compare passType with "9", not 9.
     */
    private String operatorId;
    /** progress state; "9" = approved */
    private String passType;
    /** 1 ordinary doctor, 2 general/expert doctor */
    private String userType;
    private String type;
    private String verifyType;
    /**
     * Null unless the endpoint sends userInfo.
     */
    private RegistUserBean userInfo;

    public String getOperatorId() {
        return operatorId;
    }

    public String getPassType() {
        return passType;
    }

    public String getUserType() {
        return userType;
    }

    public String getType() {
        return type;
    }

    public String getVerifyType() {
        return verifyType;
    }

    public RegistUserBean getUserInfo() {
        return userInfo;
    }
}
