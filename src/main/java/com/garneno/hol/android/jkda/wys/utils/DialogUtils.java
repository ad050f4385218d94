package com.garneno.hol.android.jkda.wys.utils;

import android.content.Context;

import com.garneno.hol.android.jkda.wys.widget.dialog.DialogLoading;

/**
 * One app-wide progress dialog: showing a new one closes the one still open.
 */
public class DialogUtils {

    private static DialogLoading progress;

    public static void showProgressFull(Context context, String message) {
        // Closes the dialog still open before making the new one, so at most one is ever on
        // screen.
        dismissProgress();
        progress = new DialogLoading(context, message);
        progress.show();
    }

    public static void dismissProgress() {
        if (progress != null) {
            progress.dismiss();
            // Cleared so a second call does nothing.
            progress = null;
        }
    }
}
