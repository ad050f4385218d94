/*
 * Turns loosely typed values into int, long, String or boolean. Each converter goes through NS
 * first, so null becomes "" and then either fails to parse or reads as false.
 */
package com.garneno.android.platform;

/**
 * Null-safe conversions: a null, empty or unparsable value gives 0, "" or false.
 */
public class Conv {

    public static int NI(Object value) {
        try {
            // A Number is narrowed directly, so 3.9 gives 3. Text is trimmed first, so " 42 "
            // gives 42, but "4.2" throws and gives 0.
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(NS(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long NL(Object value) {
        try {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(NS(value).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static String NS(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static boolean NB(Object value) {
        // Only "true", in any letter case and after trimming, gives true; "1" or "yes" gives
        // false.
        return Boolean.parseBoolean(NS(value).trim());
    }
}
