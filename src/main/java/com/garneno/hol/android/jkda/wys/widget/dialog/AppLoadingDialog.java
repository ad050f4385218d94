package com.garneno.hol.android.jkda.wys.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.garneno.hol.android.jkda.wys.R;

/**
 * The screens' loading dialog (CommonActivity/CommonFragment.showLoading): a spinner with the
 * given text.
 */
public class AppLoadingDialog extends Dialog {

    /**
     * @param type every caller passes 2; what else it could select is not known, so it is unused
     */
    public AppLoadingDialog(Context context, String text, int type) {
        // Same DialogFullscreen style as DialogLoading, but a different layout, with its text in
        // appDialogLoadingTxt.
        super(context, R.style.DialogFullscreen);
        // Must come before findViewById, which returns null without a content view.
        setContentView(R.layout.dialog_loading_mdodel);
        ((TextView) findViewById(R.id.appDialogLoadingTxt)).setText(text);
    }
}
