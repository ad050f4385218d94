package com.garneno.android.platform.http.cookie;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the name=value pairs of Set-Cookie headers in the COOKIE_PREFERENCE preferences, which
 * SimpleJsonRequest sends back as the Cookie header.
 */
public class HttpCookieManager {

    public static final String COOKIE_PREFERENCE = "COOKIE_PREFERENCE";

    public static void setCookies(Context context, String[] cookies) {
        SharedPreferences.Editor editor = getCookies(context).edit();
        for (String cookie : cookies) {
            // Only the part before the first ';' is kept, so "a=b; Path=/" stores a as "b".
            String pair = cookie.split(";")[0];
            int index = pair.indexOf('=');
            // A pair without '=' or with an empty name is skipped. A later cookie with the same
            // name replaces the earlier one.
            if (index > 0) {
                editor.putString(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
            }
        }
        // commit writes before returning.
        editor.commit();
    }

    public static SharedPreferences getCookies(Context context) {
        return context.getSharedPreferences(COOKIE_PREFERENCE, Context.MODE_PRIVATE);
    }
}
