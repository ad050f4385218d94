/*
 * Checks the zoom of TouchImageView with made-up touch events, reading the zoom as the image
 * matrix's horizontal scale. In setUp a 200x100 picture is fitted into a 400x400 view at scale 2,
 * as the width limits it. A pinch must keep the scale between 2 and 6. A double tap goes to 4 and
 * then back to 2. ExtendedViewPager.canScroll should report the image as able to scroll only in a
 * direction where part of the picture is hidden.
 */
package com.garneno.hol.android.jkda.wys.widget.zoomimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.drawable.ShapeDrawable;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {
    private final TouchImageView image = new TouchImageView(RuntimeEnvironment.getApplication());
    /**
     * An event clock that the helpers move forward, so each event is later than the one before and
     * the two taps of a double tap fall 200 ms apart.
     */
    private long time;

    @Before
    public void setUp() {
        // A 200x100 picture in a 400x400 view is fitted at scale 2.
        ShapeDrawable picture = new ShapeDrawable();
        picture.setIntrinsicWidth(200);
        picture.setIntrinsicHeight(100);
        image.setImageDrawable(picture);
        image.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 400, 400);
    }

    /**
     * Reads MSCALE_X from the image matrix: 2 when fitted, 4 after one double tap.
     */
    private float scale() {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void doubleTap(float x) {
        // Sends DOWN, UP, DOWN, UP at 100 ms steps; each UP carries its DOWN's time as down time,
        // for example times 100, 200, 300 and 400.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            time += 100;
            image.onTouchEvent(MotionEvent.obtain(action == MotionEvent.ACTION_DOWN ? time : time - 100, time, action, x, 200, 0));
        }
    }

    /** Two fingers on the middle row, at x0 and x1. */
    private void fingers(int action, float x0, float x1) {
        // Two pointers, ids 0 and 1, both at y 200; only their x positions differ.
        PointerProperties[] props = {new PointerProperties(), new PointerProperties()};
        PointerCoords[] coords = {new PointerCoords(), new PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = 200;
        }
        time += 10;
        // Arguments after the coordinates: meta state 0, button state 0, x and y precision 1,
        // device 0, edge flags 0, source 0, flags 0.
        image.onTouchEvent(MotionEvent.obtain(0, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void pinchZoomStaysBetweenTheFittedSizeAndThreeTimesIt() {
        image.onTouchEvent(MotionEvent.obtain(0, time, MotionEvent.ACTION_DOWN, 100, 200, 0));
        // The second finger goes down, with pointer index 1 shifted into the action.
        fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300);
        fingers(MotionEvent.ACTION_MOVE, 0, 400);
        // Widening the span from 200 px to 1200 px asks for more than six, yet the scale stops at
        // 6, three times the fitted 2.
        fingers(MotionEvent.ACTION_MOVE, -400, 800);
        assertEquals(6, scale(), 0.01);
        fingers(MotionEvent.ACTION_MOVE, -1400, 1800);
        assertEquals(6, scale(), 0.01);
        // Narrowing the span from 3200 px to 400 px would take 6 down by a factor of 8, but the
        // scale stops at the fitted 2.
        fingers(MotionEvent.ACTION_MOVE, 0, 400);
        assertEquals(2, scale(), 0.01);
    }

    @Test
    public void doubleTapZoomsInAndOutAndThePagerTurnsOnlyWhenNothingIsHiddenThatWay() {
        ExtendedViewPager pager = new ExtendedViewPager(RuntimeEnvironment.getApplication());
        // At the fitted scale the 400 px wide picture fills the view, so nothing is hidden and the
        // image can scroll neither way.
        assertFalse(pager.canScroll(image, true, 10, 0, 0));
        assertFalse(pager.canScroll(image, true, -10, 0, 0));

        // Zoomed about the left edge, the picture hides nothing on the left, only on the right.
        doubleTap(0);
        // A double tap at x 0 doubles the scale to 4, and the picture is 800 px wide. Held at the
        // left edge, it hides only its right half, so only dx -10 can scroll.
        assertEquals(4, scale(), 0.01);
        assertFalse(pager.canScroll(image, true, 10, 0, 0));
        assertTrue(pager.canScroll(image, true, -10, 0, 0));

        doubleTap(0);
        // The second double tap goes back to the fitted scale, and nothing is hidden any more.
        assertEquals(2, scale(), 0.01);
        assertFalse(pager.canScroll(image, true, -10, 0, 0));
    }
}
