/*
 * Sets the dialog_loading layout on a Dialog and puts the given text in its text view;
 * DialogUtils.showProgressFull makes and shows one after dismissing the one before.
 */
package com.garneno.hol.android.jkda.wys.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.garneno.hol.android.jkda.wys.R;

/**
 * Waiting dialog: a spinner with the given text.
 */
public class DialogLoading extends Dialog {

    public DialogLoading(Context context, String text) {
        super(context, R.style.DialogFullscreen);
        setContentView(R.layout.dialog_loading);
        ((TextView) findViewById(R.id.dialogLoadingTxt)).setText(text);
    }
}
