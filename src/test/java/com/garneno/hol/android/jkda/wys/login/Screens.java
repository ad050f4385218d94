package com.garneno.hol.android.jkda.wys.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garneno.android.platform.Looping;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.utils.Global;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Drives the account screens in tests: open, type, tap, and wait for the next screen or toast.
 */
public class Screens {

    /**
     * Runs the screen through create, start, resume and visible, so its views exist when it is
     * returned.
     */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen an activity started (the Intent it recorded). */
    public static Activity open(Intent started) throws Exception {
        // The class is taken from the recorded component, so the Intent must name one; an Intent
        // without a component fails here.
        return open(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling the main looper runs what the tap posted, so a toast or a start it makes at once
        // is recorded before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps and returns the first line of the EmojiToast that follows (at once or from the server). */
    public static String toast(Activity screen, int id) throws Exception {
        // Counting first means an older toast cannot end the wait; only one shown after this tap
        // does.
        final int before = ShadowToast.shownToastCount();
        click(screen, id);
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > before;
            }
        });
        return lastToast();
    }

    /** The first line of the last EmojiToast. */
    public static String lastToast() {
        // Has no null check, so call it only after some toast has been shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content1)).getText().toString();
    }

    /** Waits for the screen the activity starts next, and takes it. */
    public static Intent next(final Activity screen) throws Exception {
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeking leaves the Intent queued; the take below removes it, so the next call
                // waits for a later start.
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(screen).getNextStartedActivity();
    }

    public static String pref(String key) {
        return Global.sharedPreferencesRead(RuntimeEnvironment.getApplication(), key);
    }

    public static void pref(String key, String value) {
        Global.sharedPreferencesSaveOrUpdate(RuntimeEnvironment.getApplication(), key, value);
    }
}
