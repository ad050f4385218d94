package com.garneno.hol.android.jkda.wys.utils;

import android.content.Context;

import com.garneno.android.platform.util.GlobalUtil;

/**
 * The app's preferences: read (from GlobalUtil) and write.
 */
public class Global extends GlobalUtil {

    public static void sharedPreferencesSaveOrUpdate(Context context, String key, String value) {
        // commit writes synchronously on the calling thread; its success result is ignored.
        getPreferences(context).edit().putString(key, value).commit();
    }
}
