/*
 * Shows one shared, indeterminate, non-cancelable progress dialog; show does nothing while one is
 * open, and dismiss clears it so the next show creates another.
 */
package com.garneno.android.platform.util;

import android.app.ProgressDialog;
import android.content.Context;

public class AlertUtil {
	private static ProgressDialog mProgress = null;

	public static void show(Context context) {
		if (mProgress == null) {
			mProgress = ProgressDialog.show(context, null, "connecting...", true, false);
		}
	}

	public static void dismiss() {
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress=null;
		}
	}
}
