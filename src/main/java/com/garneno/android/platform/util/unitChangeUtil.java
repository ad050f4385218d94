/*
 * Converts density-independent pixels to device pixels.
 */
package com.garneno.android.platform.util;

import android.content.Context;

public class unitChangeUtil {

    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5, which gives 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
