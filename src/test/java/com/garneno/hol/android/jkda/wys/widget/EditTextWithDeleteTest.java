/*
 * Checks the clear icon of EditTextWithDelete. The right compound drawable (index 2) is absent
 * while the field is empty and appears once there is text. A tap that lands on it empties the
 * field and removes the icon again. The view is measured and laid out at 300x40, so the tap x
 * positions fall at known places.
 */
package com.garneno.hol.android.jkda.wys.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditTextWithDeleteTest {

    /**
     * A DOWN, then an UP at the same x, 50 ms later, at y 20, the middle of the 40 px high view.
     */
    private static void tap(View v, float x) {
        v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 20, 0));
        v.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, 20, 0));
    }

    @Test
    public void clearIconShowsWithTextAndATapOnItClearsTheText() {
        EditTextWithDelete edit = new EditTextWithDelete(RuntimeEnvironment.getApplication());
        assertNull(edit.getCompoundDrawables()[2]);
        edit.setText("感冒");
        assertNotNull(edit.getCompoundDrawables()[2]);
        edit.setLayoutParams(new ViewGroup.LayoutParams(300, 40));
        edit.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        edit.layout(0, 0, 300, 40);

        // x 20 is near the left edge, away from the icon, so the text stays.
        tap(edit, 20);
        assertEquals("感冒", edit.getText().toString());
        // x 295 is 5 px from the right edge, on the icon, so the field is cleared.
        tap(edit, 295);
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
    }
}
