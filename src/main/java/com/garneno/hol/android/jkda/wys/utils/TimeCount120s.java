package com.garneno.hol.android.jkda.wys.utils;

import android.widget.Button;

import com.garneno.android.platform.util.TimeCountUtil;

/**
 * TimeCountUtil's resend countdown with its own counter starting at 120 (TimeCountUtil's is fixed
 * at 60); like there, the label matches only one-second ticks.
 */
public class TimeCount120s extends TimeCountUtil {

    private int time = 120;
    private Button button;

    public TimeCount120s(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval, button);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setClickable(false);
        // Counts ticks, not millisUntilFinished, and decrements before showing, so the first tick
        // reads 119.
        time--;
        button.setText("重新发送(" + time + ")");
    }

    /**
     * Restores the button and starts the next run from 120 again.
     */
    @Override
    public void onFinish() {
        super.onFinish();
        time = 120;
    }

    @Override
    public void reset() {
        super.reset();
        // reset puts the counter back as well, so a restart after cancelling begins at 120.
        time = 120;
    }
}
