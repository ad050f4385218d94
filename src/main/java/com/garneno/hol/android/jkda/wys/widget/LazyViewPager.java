package com.garneno.hol.android.jkda.wys.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The question pager. A plain ViewPager: callers use its setAdapter, setCurrentItem and
 * setOnPageChangeListener, and LazyViewPager.OnPageChangeListener is ViewPager's listener.
 */
public class LazyViewPager extends ViewPager {

    /**
     * Only the XML constructor exists, so new LazyViewPager(context) does not compile.
     */
    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
