package com.garneno.android.platform;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Waits for work that other threads hand to the main looper (Volley's answers), running the looper
 * meanwhile.
 */
public class Looping {

    /**
     * Polls for up to 20 seconds, running the main looper between checks so callbacks posted there
     * can make the condition true.
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more run after the condition holds, so work posted with the answer has also run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
