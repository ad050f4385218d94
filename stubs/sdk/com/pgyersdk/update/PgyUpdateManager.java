/*
 * Stand-in for the Pgyer update SDK, a distribution service that can't be had here: the check
 * always answers that no newer version exists.
 */
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {

    public static void register(Activity activity, UpdateManagerListener listener) {
        listener.onNoUpdateAvailable();
    }
}
