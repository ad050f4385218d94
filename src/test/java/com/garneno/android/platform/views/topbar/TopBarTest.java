/*
 * Drives a TopBar through its title setters under Robolectric and checks the text, the listeners
 * and the container contents they leave behind. The left listener is reached by clicking the left
 * button and the right one by clicking the right container, so each counter must end at exactly
 * one. The last steps show that a later setter leaves one child per container rather than adding
 * more, and that a null title hides the title view.
 */
package com.garneno.android.platform.views.topbar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TopBarTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void topBarShowsTheTitleAndCallsItsButtonsListeners() {
        // AtomicInteger gives a mutable counter that the anonymous listeners can change while the
        // local reference stays final.
        final AtomicInteger left = new AtomicInteger();
        final AtomicInteger right = new AtomicInteger();
        TopBar bar = new TopBar(activity);
        bar.setTitleAndLeftButton("标题", android.R.drawable.ic_menu_revert, new TopBar.onLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                left.incrementAndGet();
            }
        });
        bar.setTitleAndRightButton("标题", "保存", new TopBar.onRightButtonClickListener() {
            @Override
            public void onRightButtonClick() {
                right.incrementAndGet();
            }
        });
        assertEquals("标题", bar.getmTitle().getText().toString());
        assertEquals("保存", bar.getmRightBtn().getText().toString());
        bar.getmLeftBtn().performClick();
        bar.getmLayoutRightContainer().performClick();
        assertEquals(1, left.get());
        assertEquals(1, right.get());
        bar.setTitleForBothButton("标题", android.R.drawable.ic_menu_revert, "完成");
        assertEquals(1, bar.getmLayoutLeftContainer().getChildCount());
        assertEquals(1, bar.getmLayoutRightContainer().getChildCount());
        assertEquals("完成", bar.getmRightBtn().getText().toString());
        bar.setDefaultTitle(null);
        assertEquals(View.GONE, bar.getmTitle().getVisibility());
    }
}
