/*
 * Checks small platform helpers inside a Robolectric activity. The helpers are TimeCountUtil's
 * countdown on a button, AlertUtil's single progress dialog, PreferenceHelper's stored identity
 * and CrashHelper's logging. The countdown test moves the main looper's clock forward with idleFor
 * instead of sleeping.
 */
package com.garneno.android.platform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;

import com.garneno.android.platform.Preference.IdentityPreference;
import com.garneno.android.platform.Preference.PreferenceHelper;
import com.garneno.android.platform.crash.CrashHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlatformUtilTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void timeCountShowsTheSecondsLeftThenLetsTheUserResend() {
        Button button = new Button(activity);
        // The asserts show the text starts at 59 on the first tick and drops by one every 1000 ms
        // tick, so after 2.1 s it reads 57.
        TimeCountUtil count = new TimeCountUtil(5000, 1000, button);
        count.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("重新发送(57)", button.getText().toString());
        assertFalse(button.isEnabled());
        // cancel and then reset come before the second start, which shows 59 once the looper runs
        // its first tick.
        count.cancel();
        count.reset();
        count.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("重新发送(59)", button.getText().toString());
        // Six seconds pass the 5000 ms total, so the button shows the resend text and is enabled
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("重新发送验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void alertShowsOneProgressDialogAtATime() {
        AlertUtil.show(activity);
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        // A second show while the first dialog is up must not open another.
        AlertUtil.show(activity);
        assertSame(first, ShadowDialog.getLatestDialog());
        AlertUtil.dismiss();
        assertFalse(first.isShowing());
        // After dismiss, show opens a new dialog instead of reusing the dismissed one.
        AlertUtil.show(activity);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        AlertUtil.dismiss();
    }

    /**
     * Writes and reads only principal, under the key principal; the test expects save and load to
     * round-trip through these two methods.
     */
    public static class Identity implements IdentityPreference {
        String principal;

        public String getPrincipal() {
            return principal;
        }

        public void setPrincipal(String principal) {
            this.principal = principal;
        }

        public void serialization(SharedPreferences.Editor editor) {
            editor.putString("principal", principal);
        }

        public void unSerialization(SharedPreferences sp) {
            principal = sp.getString("principal", null);
        }
    }

    @Test
    public void preferenceHelperKeepsTheIdentityUntilCleaned() {
        assertFalse(PreferenceHelper.hasPrincipal(activity));
        Identity identity = new Identity();
        identity.setPrincipal("doctor1");
        PreferenceHelper.save(activity, identity);
        assertEquals("doctor1", PreferenceHelper.load(activity, Identity.class).getPrincipal());
        // setPrincipal changes what getPrincipal returns without going through an Identity object.
        PreferenceHelper.setPrincipal(activity, "doctor2");
        assertEquals("doctor2", PreferenceHelper.getPrincipal(activity));
        PreferenceHelper.clean(activity);
        // After clean, the principal reads as an empty string rather than null.
        assertEquals("", PreferenceHelper.getPrincipal(activity));
        assertFalse(PreferenceHelper.hasPrincipal(activity));
    }

    @Test
    public void crashHelperLogsTheExceptionAsAnError() {
        Exception problem = new IllegalStateException("boom");
        CrashHelper.write("crash-tag", "title", problem);
        // ShadowLog keeps entries by tag; the first one for this tag must be an error carrying the
        // title and the same exception object.
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("crash-tag").get(0);
        assertEquals(android.util.Log.ERROR, item.type);
        assertEquals("title", item.msg);
        assertSame(problem, item.throwable);
    }
}
