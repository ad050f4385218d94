/*
 * Base fragment that keeps at most one loading dialog in the field `loading`. showLoading replaces
 * that dialog, hideLoading dismisses it, and onPause dismisses it automatically. onCreateView
 * returns null, so any subclass that shows a layout must override it.
 */
package com.garneno.hol.android.jkda.wys.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garneno.hol.android.jkda.wys.widget.dialog.AppLoadingDialog;

public class CommonFragment extends Fragment {

    public static final int QUESTION_LIST_NEW_DOCTOR = 1;
    public static final int QUESTION_LIST_NEW_DRUG = 2;
    public static final int QUESTION_LIST_ASK = 3;
    public static final int QUESTION_LIST_ASK_SUB = 4;
    public static final int QUESTION_LIST_MY_REPLAY = 5;
    public static final int QUESTION_DETAIL = 6;
    public AppLoadingDialog loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return null;
    }

    public void initView() {
    }

    public void showLoading(Context context, String text) {
        // Dismissing first keeps an earlier dialog from staying on screen after its reference in
        // the field is overwritten and lost.
        hideLoading();
        loading = new AppLoadingDialog(context, text, 2);
        loading.setCancelable(true);
        loading.show();
    }

    public void hideLoading() {
        // Does nothing when no dialog was created or the dialog is already gone; the field is not
        // cleared afterwards.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideLoading();
    }

}
