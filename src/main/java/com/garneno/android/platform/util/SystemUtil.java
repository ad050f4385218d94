/*
 * Reads device state: whether a network is connected and whether external storage is mounted.
 */
package com.garneno.android.platform.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

public class SystemUtil {

    /**
     * True when a network is connected.
     */
    public static boolean checkNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both give false instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the external storage is mounted.
     */
    public static boolean checkSDCard() {
        // Read-only storage reports a different state, so it counts as false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
