package com.garneno.android.platform.util;

import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Compiled once. The anchors make the whole string match, so "013800138000" fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for null or ""; the text "null" is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Format check: eleven digits.
     */
    public static boolean idMobleNum(String str) {
        // Any eleven digits pass, "00000000000" too; isMobile is the stricter check.
        return str != null && str.matches("\\d{11}");
    }

    /**
     * A mobile number of mainland China: 1, then 3 to 9, then nine digits.
     */
    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }
}
