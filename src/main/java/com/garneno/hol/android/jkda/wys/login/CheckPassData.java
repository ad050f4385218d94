/*
 * Package-private holder of three strings, passType, kfTel and passreseaon, each with a plain
 * getter and setter and no validation; unset fields stay null.
 */
package com.garneno.hol.android.jkda.wys.login;

class CheckPassData {
    private String passType;
    private String kfTel;
    private String passreseaon;

    public String getPassType() {
        return passType;
    }

    public void setPassType(String passType) {
        this.passType = passType;
    }

    public String getKfTel() {
        return kfTel;
    }

    public void setKfTel(String kfTel) {
        this.kfTel = kfTel;
    }

    public String getPassreseaon() {
        return passreseaon;
    }

    public void setPassreseaon(String passreseaon) {
        this.passreseaon = passreseaon;
    }

}
