package com.garneno.hol.android.jkda.wys.widget.zoomimage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager of TouchImageViews: a sideways drag moves a zoomed picture while it still has a
 * hidden part that way, and turns the page only once it has none.
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ViewPager asks this before taking a sideways drag; true leaves the drag to the view under
     * the finger.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // A TouchImageView answers for itself; other views get the default walk through their
        // children at x, y.
        if (v instanceof TouchImageView) {
            // dx > 0 is a drag to the right, which shows what is hidden on the left.
            return ((TouchImageView) v).canScrollHorizontally(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
