/*
 * Stand-in for the Pgyer crash-report SDK, a service that can't be had here: nothing is sent,
 * crashes stay in the device's log.
 */
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {

    public static void register(Context context) {
    }
}
