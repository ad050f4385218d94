/*
 * Adapts the platform DialogProcessor interface to DialogUtils: showDialog opens a progress dialog
 * for the stored context with a fixed waiting message, and hidDialog dismisses it.
 */
package com.garneno.hol.android.jkda.wys.common;

import android.content.Context;

import com.garneno.android.platform.dialog.DialogProcessor;
import com.garneno.hol.android.jkda.wys.utils.DialogUtils;

public class JztDialogProcessor implements DialogProcessor {

    private Context activity;

    public JztDialogProcessor(Context activity) {
        this.activity = activity;

    }

    @Override
    public void showDialog() {
        DialogUtils.showProgressFull(activity, "正在操作, 请等待...");
    }

    @Override
    public void hidDialog() {
        DialogUtils.dismissProgress();
    }

}
