package com.garneno.hol.android.jkda.wys.utils;

import android.widget.Button;

import com.garneno.android.platform.util.TimeCountUtil;

/**
 * The 60-second resend countdown on a button: the platform's TimeCountUtil under the app's name.
 */
public class TimeCount extends TimeCountUtil {

    public TimeCount(long millisInFuture, long countDownInterval, Button button) {
        // Passes all arguments unchanged; nothing here overrides TimeCountUtil's ticks or finish.
        super(millisInFuture, countDownInterval, button);
    }
}
