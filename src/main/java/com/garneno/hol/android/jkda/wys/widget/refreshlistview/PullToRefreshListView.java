package com.garneno.hol.android.jkda.wys.widget.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down at its top and loads the next page when pulled up
 * at its end or, with scroll loading on, when a scroll stops at its end. The header and footer
 * are not list rows, so the list's own header views and positions stay the caller's.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when a scroll comes to rest at the end. startLoading itself skips it while
                // anything runs or when there is no more data.
                if (scrollLoadEnabled && scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
                    startLoading();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }

    /** false: pulling up or scrolling to the end loads nothing more until the next refresh. */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = getRefreshableView();
        View first = list.getChildAt(0);
        // An empty list counts as being at its top, so it can always be refreshed.
        return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= 0);
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView list = getRefreshableView();
        View last = list.getChildAt(list.getChildCount() - 1);
        // An empty list counts as being at its end. Otherwise the last row must be shown and its
        // bottom must lie within the list.
        return last == null || (list.getLastVisiblePosition() == list.getCount() - 1 && last.getBottom() <= list.getHeight());
    }
}
