package com.garneno.hol.android.jkda.wys.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * Binds the device's pushes to an operator (alias = operator id) or unbinds them (alias "").
 */
public class JPushUtil {

    /**
     * Sets the alias; the callback gets success() for JPush's code 0, otherwise fail(), always on
     * the main thread.
     */
    public static void setAlias(Context context, String alias, final AliasCallback callback) {
        // The result is posted to the main looper, so it arrives on the main thread whatever
        // thread JPush calls from.
        final Handler main = new Handler(Looper.getMainLooper());
        JPushInterface.setAlias(context, alias, new TagAliasCallback() {
            @Override
            public void gotResult(final int code, String alias, Set<String> tags) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any non-zero code goes to fail; nothing retries here.
                        if (code == 0) {
                            callback.success();
                        } else {
                            callback.fail();
                        }
                    }
                });
            }
        });
    }
}
