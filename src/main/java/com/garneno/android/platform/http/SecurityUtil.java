package com.garneno.android.platform.http;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Turns the "encrypt" field of a response back into its JSON: Base64 of the UTF-8 text.
 */
public class SecurityUtil {

    public static String decodeInfo(String encrypt) {
        // Text that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(encrypt, Base64.DEFAULT), Charset.forName("UTF-8"));
    }
}
