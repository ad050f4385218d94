/*
 * Stand-in for the JPush push SDK, which can't be had here: the push service itself is not
 * rebuilt. It keeps the alias the app sets (in the "jpush_stand_in" preferences) and answers the
 * alias call on the main thread with code 0; the action and extra names are those the app's
 * receiver reads. A broadcast with these actions is what the real service would deliver.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPushInterface";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * This stub only logs, and only in debug mode. The real SDK's init starts its push service.
     */
    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init " + context.getPackageName());
        }
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).edit().putString("alias", alias).commit();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, Collections.<String>emptySet());
            }
        });
    }
}
