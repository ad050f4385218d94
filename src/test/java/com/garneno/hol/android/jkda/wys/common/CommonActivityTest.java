/*
 * Checks two loading-dialog helpers against Robolectric's record of the latest dialog. The first
 * test shows that a CommonActivity is in the application's activityList once set up and is gone
 * after destroy. It also shows that a second showLoading dismisses the first dialog before showing
 * a new one, so at most one is up at a time. The second test checks the same one-dialog rule, and
 * the default message, for JztDialogProcessor.
 */
package com.garneno.hol.android.jkda.wys.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.garneno.hol.android.jkda.wys.JztApplication;
import com.garneno.hol.android.jkda.wys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {

    @Test
    public void anActivityIsInTheAppListWhileItLivesAndShowsOneLoadingDialog() {
        ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class).setup();
        CommonActivity activity = controller.get();
        assertTrue(JztApplication.getInstance().activityList.contains(activity));

        activity.showLoading("加载中...");
        // getLatestDialog returns the most recently created dialog, so it must be read right after
        // each show call, before the next call replaces it.
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("加载中...", ((TextView) first.findViewById(R.id.appDialogLoadingTxt)).getText().toString());
        activity.showLoading("正在退出...");
        assertFalse(first.isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        activity.hideLoading();
        assertFalse(second.isShowing());

        // The list membership is checked again only after the controller runs the destroy
        // lifecycle.
        controller.destroy();
        assertFalse(JztApplication.getInstance().activityList.contains(activity));
    }

    @Test
    public void dialogProcessorShowsOneProgressDialogUntilHidden() {
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        JztDialogProcessor processor = new JztDialogProcessor(activity);
        processor.showDialog();
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("正在操作, 请等待...", ((TextView) first.findViewById(R.id.dialogLoadingTxt)).getText().toString());
        processor.showDialog();
        assertFalse(first.isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        processor.hidDialog();
        assertFalse(second.isShowing());
    }
}
