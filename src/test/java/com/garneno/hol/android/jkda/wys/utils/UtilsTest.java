/*
 * Checks two helpers under Robolectric against a real Activity: Global's preference read and
 * write, where a key never written reads back as an empty string, and TimeCount120s, which counts
 * a button down in one-second ticks while it is disabled and gives it back when the count ends.
 * The main looper's clock is moved only by hand, so every timed label is reached at a known
 * moment.
 */
package com.garneno.hol.android.jkda.wys.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void globalReadsAnUnwrittenKeyAsEmpty() {
        assertEquals("", Global.sharedPreferencesRead(activity, "is_get_code"));
        Global.sharedPreferencesSaveOrUpdate(activity, "is_get_code", "1");
        assertEquals("1", Global.sharedPreferencesRead(activity, "is_get_code"));
    }

    @Test
    public void timeCount120sCountsFrom120AndAgainAfterFinishing() {
        Button button = new Button(activity);
        TimeCount120s count = new TimeCount120s(120000L, 1000L, button);
        count.start();
        // At 61.1 s into the 120 s count, the assertion pins the label at 58 seconds left while
        // the button stays disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(61100));
        assertEquals("重新发送(58)", button.getText().toString());
        assertFalse(button.isEnabled());
        // Another 60 s brings the clock to 121.1 s, past the 120 s end, so the finish has run and
        // the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送验证码", button.getText().toString());
        assertTrue(button.isEnabled());

        // The same timer is started a second time; idle() runs only what is already due without
        // moving the clock, so the label starts over from 119.
        count.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("重新发送(119)", button.getText().toString());
    }
}
