package com.garneno.hol.android.jkda.wys.widget.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneno.hol.android.jkda.wys.R;

/**
 * A refreshable view with a header above it and a footer below it, both kept out of sight by
 * negative padding. Pulling the view down at its top shows the header; released once the header
 * is fully out, it stays open and the listener's onPullDownToRefresh runs until
 * onPullDownRefreshComplete. Pulling up at the end does the same with the footer and
 * onPullUpToRefresh / onPullUpRefreshComplete, unless there is no more data.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        /** Pulled down and released: load again from the start. */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** Pulled up (or scrolled to the end) and released: load the next page. */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The header and footer come out at half the finger's travel. */
    private static final float FRICTION = 2f;

    private T refreshableView;
    private OnRefreshListener<T> listener;
    private TextView headerHint;
    private TextView headerTime;
    private View headerArrow;
    private View headerProgress;
    private TextView footerHint;
    private View footerProgress;
    private int headerHeight;
    private int footerHeight;
    private int touchSlop;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    protected boolean scrollLoadEnabled;
    /** Cleared by setHasMoreData(false), set again by the next refresh. */
    protected boolean hasMoreData = true;
    private boolean refreshing;
    private boolean loading;
    /** 1 while the header is being pulled out, -1 while the footer is, 0 otherwise. */
    private int pulling;
    private float pulled;
    private float lastY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
        headerHint = (TextView) header.findViewById(R.id.pull_to_refresh_header_hint_textview);
        headerTime = (TextView) header.findViewById(R.id.pull_to_refresh_header_time);
        headerArrow = header.findViewById(R.id.pull_to_refresh_header_arrow);
        headerProgress = header.findViewById(R.id.pull_to_refresh_header_progressbar);
        View footer = inflater.inflate(R.layout.pull_to_load_footer, this, false);
        footerHint = (TextView) footer.findViewById(R.id.pull_to_load_footer_hint_textview);
        footerProgress = footer.findViewById(R.id.pull_to_load_footer_progressbar);
        // Called during this constructor, before the subclass's own fields and constructor body
        // have run.
        refreshableView = createRefreshableView(context);

        addView(header);
        // Height 0 with weight 1 gives the view what the header and footer leave. With the
        // negative padding, that is the full height: an 800px layout with a 100px header and 80px
        // footer gives it 800.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer);
        // Both layouts give their root a fixed height.
        headerHeight = header.getLayoutParams().height;
        footerHeight = footer.getLayoutParams().height;
        // Negative padding puts the header and footer outside the bounds. scrollTo(0,
        // -headerHeight) brings the header into view, and scrollTo(0, footerHeight) the footer.
        setPadding(0, -headerHeight, 0, -footerHeight);
    }

    protected abstract T createRefreshableView(Context context);

    /** Whether the view shows its very top, so a pull down opens the header. */
    protected abstract boolean isReadyForPullDown();

    /** Whether the view shows its very end, so a pull up opens the footer. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    /** Loading the next page when the view is scrolled to its end, without pulling. */
    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    /** The time shown in the header as the last update. */
    public void setLastUpdatedLabel(CharSequence label) {
        headerTime.setText(label);
    }

    private void startRefreshing() {
        refreshing = true;
        // A refresh starts again from the first page, so loading more is allowed again.
        hasMoreData = true;
        scrollTo(0, -headerHeight);
        headerHint.setText(R.string.pull_to_refresh_header_hint_loading);
        headerArrow.setVisibility(INVISIBLE);
        headerProgress.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onPullDownToRefresh(this);
        }
    }

    /** Opens the footer and asks for the next page, if there is one and nothing runs yet. */
    protected void startLoading() {
        // Also guards the scroll-load path, which calls this without any pull checks.
        if (loading || refreshing || !hasMoreData) {
            return;
        }
        loading = true;
        scrollTo(0, footerHeight);
        footerHint.setText(R.string.pull_to_refresh_header_hint_loading);
        footerProgress.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onPullUpToRefresh(this);
        }
    }

    public void onPullDownRefreshComplete() {
        // Does nothing unless a refresh is running, so a late or repeated call leaves the view
        // alone.
        if (refreshing) {
            refreshing = false;
            scrollTo(0, 0);
            headerHint.setText(R.string.pull_to_refresh_header_hint_normal);
            headerArrow.setVisibility(VISIBLE);
            headerProgress.setVisibility(GONE);
        }
    }

    public void onPullUpRefreshComplete() {
        // Does nothing unless a load is running.
        if (loading) {
            loading = false;
            scrollTo(0, 0);
            footerProgress.setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each gesture starts unclaimed; the slop is measured from the DOWN point.
            lastY = event.getY();
            pulling = 0;
            pulled = 0;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && pulling == 0 && !refreshing && !loading) {
            float dy = event.getY() - lastY;
            if (dy > touchSlop && pullRefreshEnabled && isReadyForPullDown()) {
                pulling = 1;
            } else if (dy < -touchSlop && pullLoadEnabled && isReadyForPullUp()) {
                pulling = -1;
            }
            if (pulling != 0) {
                // Travel is counted from here, so the movement inside the slop does not pull the
                // header or footer out.
                lastY = event.getY();
            }
        }
        // Returning true takes the rest of the gesture from the view, which receives a CANCEL.
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pulling == 0) {
            // Nothing is being pulled, so the event is handled as by a plain LinearLayout.
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
            // pulled grows with travel in the pull's direction and never drops below 0. With a
            // 100px header, 250px of finger travel gives 125, which is ready. Pushing back closes
            // it again.
            pulled = Math.max(0, pulled + pulling * (event.getY() - lastY) / FRICTION);
            lastY = event.getY();
            if (pulling == 1) {
                // Capped at twice the header height, 200 in that example.
                pulled = Math.min(pulled, headerHeight * 2);
                scrollTo(0, -(int) pulled);
                boolean ready = pulled >= headerHeight;
                headerHint.setText(ready ? R.string.pull_to_refresh_header_hint_ready : R.string.pull_to_refresh_header_hint_normal);
                headerArrow.setRotation(ready ? 180 : 0);
            } else {
                pulled = Math.min(pulled, footerHeight * 2);
                scrollTo(0, (int) pulled);
                // Without more data the hint says so, and a release starts nothing, because
                // startLoading returns early.
                footerHint.setText(!hasMoreData ? R.string.pull_to_refresh_no_more_data
                        : pulled >= footerHeight ? R.string.pull_to_refresh_footer_hint_ready
                        : R.string.pull_to_refresh_header_hint_normal2);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            boolean up = event.getAction() == MotionEvent.ACTION_UP;
            // Only an UP past the full height starts a refresh or load; a CANCEL or a short pull
            // just closes.
            if (up && pulling == 1 && pulled >= headerHeight) {
                startRefreshing();
            } else if (up && pulling == -1 && pulled >= footerHeight) {
                startLoading();
            }
            // A running refresh or load keeps its header or footer open; otherwise it snaps shut.
            if (!refreshing && !loading) {
                scrollTo(0, 0);
            }
            // Ends the pull, so further touches go back to normal handling.
            pulling = 0;
            break;
        }
        return true;
    }
}
