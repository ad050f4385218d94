/*
 * Drives the picture viewer end to end under Robolectric. It logs a doctor in, asks a question
 * with three pictures and opens its detail screen. Tapping the second thumbnail gives the intent
 * from which ViewImageActivity is built. The test steps the pages with the next and previous
 * buttons and checks the title stops at the last page. It then waits for every page to hold a
 * loaded bitmap, double-taps the first page and checks that the picture can now scroll sideways.
 */
package com.garneno.hol.android.jkda.wys.main.image;

import static com.garneno.hol.android.jkda.wys.main.Doctor.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.garneno.android.platform.Looping;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.main.Doctor;
import com.garneno.hol.android.jkda.wys.main.detail.QuestionDetailActivity;
import com.garneno.hol.android.jkda.wys.widget.zoomimage.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewImageActivityTest {

    @Test
    public void thePicturesOfAQuestionPageAndZoom() throws Exception {
        String phone = Doctor.login();
        QuestionDetailActivity detail = Doctor.detail(Doctor.ask("脸上起疹子", 3, "doctor", phone), 2).get();
        Doctor.thread(detail, 0);
        GridView grid = (GridView) Doctor.row(detail, 0).findViewById(R.id.horizontal_gridview);
        // Adapter position 1 is the second thumbnail. Clicking its image, not the cell, is what
        // starts the viewer.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_horizontal_gridview_item).performClick();
        Intent intent = Doctor.started(detail);
        // The extra is zero-based: page 1 here is shown below as "2/3".
        assertEquals(1, intent.getIntExtra("currentPage", -1));

        final ViewImageActivity images = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
        assertEquals("2/3", text(images, R.id.tv_title_name));
        View next = images.findViewById(R.id.bt_image_next_pager);
        next.performClick();
        assertEquals("3/3", text(images, R.id.tv_title_name));
        // There is no fourth.
        next.performClick();
        // The title stays on the last page rather than wrapping round.
        assertEquals("3/3", text(images, R.id.tv_title_name));
        images.findViewById(R.id.bt_image_pre_pager).performClick();
        assertEquals("2/3", text(images, R.id.tv_title_name));

        final ViewGroup pager = (ViewGroup) images.findViewById(R.id.image_pager);
        // Returns false at the first page whose drawable is not yet a BitmapDrawable. The count
        // check comes last, so the wait ends only when exactly three pages exist and all are
        // loaded.
        Looping.until(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (!(((TouchImageView) pager.getChildAt(i)).getDrawable() instanceof BitmapDrawable)) {
                    return false;
                }
            }
            return pager.getChildCount() == 3;
        });
        TouchImageView picture = (TouchImageView) pager.getChildAt(0);
        // Unzoomed, the picture fits its page and cannot scroll right.
        assertFalse(picture.canScrollHorizontally(1));
        // The loop sends down, up, down, up, all at (10,10). The down times are 100*(i/2*2+1),
        // giving 100, 100, 300, 300, and the event times are 100*(i+1), giving 100 to 400. That
        // makes two taps 100 ms apart at one point, after which the zoomed picture can scroll.
        for (int i = 0; i < 4; i++) {
            int action = i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
            picture.onTouchEvent(MotionEvent.obtain(100 * (i / 2 * 2 + 1), 100 * (i + 1), action, 10, 10, 0));
        }
        assertTrue(picture.canScrollHorizontally(1));
    }
}
