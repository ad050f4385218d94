package com.garneno.android.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences file.
 */
public class GlobalUtil {

    public static final String PREFERENCE_NAME = "jzt_global";

    /**
     * The stored value, or "" when the key was never written.
     */
    public static String sharedPreferencesRead(Context context, String key) {
        // A key stored with another type makes getString throw ClassCastException.
        return getPreferences(context).getString(key, "");
    }

    protected static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE: only this app can read the file.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
