package com.garneno.hol.android.jkda.wys.login;

/**
 * Character checks for the phone number fields.
 */
public class CharsType {

    /**
     * True when every character is one of 0-9 (so also for "").
     */
    public static boolean isNumber(String str) {
        // str must not be null. Only ASCII 0-9 pass, so full-width digits fail.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
