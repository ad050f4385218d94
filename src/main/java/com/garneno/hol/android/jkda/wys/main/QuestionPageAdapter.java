package com.garneno.hol.android.jkda.wys.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the question tab, one fragment each, in the order of the list. The fragments are
 * kept by the FragmentManager under the pager's tags, so a new adapter over the same list
 * takes them up again.
 */
public class QuestionPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public QuestionPageAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        // The list is kept, not copied, so changing it changes the pages.
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // position runs from 0 to getCount() - 1.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
