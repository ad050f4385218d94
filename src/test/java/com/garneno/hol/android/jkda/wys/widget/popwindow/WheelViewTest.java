/*
 * Exercises WheelView through made-up touch sequences and SelectDatePopulation through button
 * clicks. The listeners write into one events list: changes as "old>new", scrolling as "start" and
 * "end", taps as "clickN". This lets one assertion check both which events fired and their order.
 * The wheel test takes a fifth of the wheel's height as one row and half of it as the middle. The
 * popup test checks that submit sends its view id with a "year-month" string, and that cancel and
 * a tap outside send nothing.
 */
package com.garneno.hol.android.jkda.wys.widget.popwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.widget.popwindow.Listen.PopupWindowListen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<String>();

    /**
     * Sends the event through dispatchTouchEvent at x 50, with down time and event time both 0.
     */
    private static void touch(View v, int action, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, y, 0));
    }

    /**
     * Ten equal MOVE steps give the wheel gradual motion. For example, a drag from 100 to 40 moves
     * 6 px per step.
     */
    private static void drag(View v, float from, float to) {
        touch(v, MotionEvent.ACTION_DOWN, from);
        for (int i = 1; i <= 10; i++) {
            touch(v, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10);
        }
        touch(v, MotionEvent.ACTION_UP, to);
    }

    @Test
    public void dragTurnsOneItemPerRowWithinTheItemsAndTapTurnsToTheRow() {
        WheelView wheel = new WheelView(context, null);
        wheel.setItems(new String[] {"0", "1", "2", "3", "4", "5"});
        // A height spec of 0 is UNSPECIFIED with size 0, so the wheel picks its own height.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), 0);
        wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                events.add(oldValue + ">" + newValue);
            }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                events.add("start");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                events.add("end");
            }
        });
        wheel.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView w, int itemIndex) {
                events.add("click" + itemIndex);
            }
        });
        // With a wheel 250 px tall, for example, a row is 50 px and the middle is at 125.
        float row = wheel.getHeight() / 5f;
        float middle = wheel.getHeight() / 2f;

        // Dragging up by 2.3 rows brings item 2 to the middle.
        drag(wheel, middle, middle - 2.3f * row);
        // The wheel logs one change for each item it passes, 0>1 and then 1>2, between a single
        // start and end.
        assertEquals(2, wheel.getCurrentItem());
        assertEquals("[start, 0>1, 1>2, end]", events.toString());

        events.clear();
        // Nine rows up would go past the six items, so the wheel stops at the last index, 5.
        drag(wheel, middle, middle - 9 * row);
        assertEquals(5, wheel.getCurrentItem());
        // A pull of 0.4 row back down does not turn the wheel to item 4; it stays on 5.
        drag(wheel, middle, middle + 0.4f * row);
        assertEquals(5, wheel.getCurrentItem());

        // A tap past the last item does nothing; one two rows up turns to that item.
        events.clear();
        // One row below the middle, item 5 would be followed by index 6, which does not exist, so
        // nothing is logged.
        touch(wheel, MotionEvent.ACTION_DOWN, middle + row);
        touch(wheel, MotionEvent.ACTION_UP, middle + row);
        // Two rows above the middle of item 5 is item 3. The click is logged before the 5>3
        // change, and no start or end appears.
        touch(wheel, MotionEvent.ACTION_DOWN, middle - 2 * row);
        touch(wheel, MotionEvent.ACTION_UP, middle - 2 * row);
        assertEquals(3, wheel.getCurrentItem());
        assertEquals("[click3, 5>3]", events.toString());
    }

    @Test
    public void submitAnswersTheChosenYearAndMonthAndCancelAnswersNothing() {
        // Holds the view id and the value from the callback; an array lets the anonymous listener
        // write into it.
        final Object[] back = new Object[2];
        SelectDatePopulation pop = new SelectDatePopulation(context, new PopupWindowListen() {
            @Override
            public void popupWindowBack(int viewId, Object value) {
                back[0] = viewId;
                back[1] = value;
            }
        });
        View root = pop.getContentView();
        // Before any choice the wheels sit on the current year and month. Calendar.MONTH counts
        // from 0, hence +1 with %02d; for example March gives "-03".
        Calendar now = Calendar.getInstance();
        root.findViewById(R.id.submit).performClick();
        assertEquals(R.id.submit, back[0]);
        assertEquals(String.format("%d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1), back[1]);

        ((WheelView) root.findViewById(R.id.year)).setCurrentItem(8);
        ((WheelView) root.findViewById(R.id.month)).setCurrentItem(0);
        // The expected value ties year index 8 to the year before now and month index 0 to "01".
        root.findViewById(R.id.submit).performClick();
        assertEquals((now.get(Calendar.YEAR) - 1) + "-01", back[1]);

        // Cleared so that any later callback would show up as a non-null value.
        back[1] = null;
        // Neither cancel nor a tap on bithday_layout may call back.
        root.findViewById(R.id.cancel).performClick();
        root.findViewById(R.id.bithday_layout).performClick();
        assertNull(back[1]);
    }
}
