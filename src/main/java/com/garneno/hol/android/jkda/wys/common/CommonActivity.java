package com.garneno.hol.android.jkda.wys.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garneno.hol.android.jkda.wys.JztApplication;
import com.garneno.hol.android.jkda.wys.widget.dialog.AppLoadingDialog;

/**
 * Base of the app's screens: joins the application's activity list while it lives (so exitAPP
 * finishes it), and shows the loading dialog the way CommonFragment does.
 */
public class CommonActivity extends FragmentActivity {

    /**
     * Rows per page of the paged lists.
     */
    public static final int MAX_PAGE_SIZE = 10;

    /**
     * Question counts of the main screen's tabs (new, asked, asked again).
     */
    public int newQuestionTotal;
    public int askQuestionTotal;
    public int askSubQuestionNumTotal;

    private AppLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added here and removed in onDestroy, so the list holds only screens that still exist.
        JztApplication.getInstance().activityList.add(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so an exitAPP running during the teardown no longer sees
        // this screen.
        JztApplication.getInstance().activityList.remove(this);
        super.onDestroy();
    }

    public void initView() {
    }

    protected void clearDatas() {
    }

    public void showLoading(String text) {
        // Dismisses a dialog that is still showing, so two never stack.
        hideLoading();
        loadingDialog = new AppLoadingDialog(this, text, 2);
        // The back key can close the dialog.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Hides the soft keyboard of the focused view, if any.
     */
    public void hideKeyBorad() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
