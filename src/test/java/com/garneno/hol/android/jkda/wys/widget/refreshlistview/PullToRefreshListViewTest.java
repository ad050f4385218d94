/*
 * Drives PullToRefreshListView with made-up drags on an attached view, counting the refresh
 * listener's calls in downs and ups. The assertions treat child 0 as the header and child 2 as the
 * footer. getScrollY shows how far each is held open: minus the header's height, or plus the
 * footer's height. lastPage makes the pull-up handler end its load at once with no more data, as
 * on a final page. The tests cover the trigger distance, one refresh at a time, the two load
 * switches, long lists, and a pull-down bringing loading back.
 */
package com.garneno.hol.android.jkda.wys.widget.refreshlistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
    /**
     * JUnit builds a new instance for each test, so the view and both counters start fresh every
     * time.
     */
    private final PullToRefreshListView view = new PullToRefreshListView(RuntimeEnvironment.getApplication());
    private int downs, ups;
    /** Makes the listener answer a pull-up as the app's lists do on their last page. */
    private boolean lastPage;

    @Before
    public void setUp() {
        // Two rows fit on screen, so the list is at both its top and its bottom, and either pull
        // can start.
        view.getRefreshableView().setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                downs++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ups++;
                // The load is completed inside the callback, before the drag's UP is handled.
                if (lastPage) {
                    view.setHasMoreData(false);
                    view.onPullUpRefreshComplete();
                }
            }
        });
        // A ListView takes touches only while attached to a window.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        // Runs the layout that setContentView queued, so the children have sizes before any drag.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag from the middle by dy pixels, in ten steps. */
    private void drag(float dy) {
        // Starts at (100, 200) with event times 0 to 11 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 100, 200 + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 11, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
    }

    @Test
    public void pullDownRefreshesOnceAndStaysOpenUntilComplete() {
        // 60 px is too short to start a refresh, and the header springs back to 0.
        drag(60);
        assertEquals(0, downs);
        assertEquals(0, view.getScrollY());

        // 400 px is far enough: one refresh, with the header held fully open.
        drag(400);
        assertEquals(1, downs);
        assertEquals(-view.getChildAt(0).getHeight(), view.getScrollY());
        // While a refresh is running, another pull does not call the listener again.
        drag(400);
        assertEquals(1, downs);

        // Completing closes the header and lets the next pull refresh again.
        view.onPullDownRefreshComplete();
        assertEquals(0, view.getScrollY());
        drag(400);
        assertEquals(2, downs);
    }

    @Test
    public void pullUpLoadsOnlyWhenEnabledAndWhileThereIsMoreData() {
        // Pull-up loading is off by default, so the drag calls nothing.
        drag(-400);
        assertEquals(0, ups);

        view.setPullLoadEnabled(true);
        drag(-400);
        assertEquals(1, ups);
        // The footer is held open by its own height until the load completes.
        assertEquals(view.getChildAt(2).getHeight(), view.getScrollY());
        view.onPullUpRefreshComplete();
        assertEquals(0, view.getScrollY());

        lastPage = true;
        // The handler reports no more data and completes within the drag, so the view is back at 0
        // and later pull-ups are ignored.
        drag(-400);
        assertEquals(2, ups);
        assertEquals(0, view.getScrollY());
        drag(-400);
        assertEquals(2, ups);

        // A refresh starts the pages over, so there is more to load again.
        drag(400);
        // After the pull-down refresh completes, a pull-up loads again: the count goes to 3.
        view.onPullDownRefreshComplete();
        drag(-400);
        assertEquals(3, ups);
    }

    @Test
    public void pullsInTheMiddleOfALongListScrollItInstead() {
        // Fifty rows with row 20 selected leave the list at neither end, once idle() has applied
        // the layout.
        String[] rows = new String[50];
        java.util.Arrays.fill(rows, "row");
        view.getRefreshableView().setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, rows));
        view.getRefreshableView().setSelection(20);
        view.setPullLoadEnabled(true);
        shadowOf(Looper.getMainLooper()).idle();
        drag(400);
        drag(-400);
        // Both drags scroll the list, and neither refresh starts.
        assertEquals(0, downs + ups);
    }

    @Test
    public void scrollStoppingAtTheEndLoadsOnlyWithScrollLoadOn() {
        ListView list = view.getRefreshableView();
        // The scroll listener the view set on its ListView. Calling it directly with IDLE acts as
        // a scroll stopping while the two-row list shows its end.
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(0, ups);

        // With scroll loading on, a stop at the end loads once. After setHasMoreData(false) and
        // completion, a stop loads nothing.
        view.setScrollLoadEnabled(true);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, ups);
        view.setHasMoreData(false);
        view.onPullUpRefreshComplete();
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, ups);
    }
}
