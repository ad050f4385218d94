/*
 * Checks QuestionPageAdapter on a LazyViewPager inside a bare FragmentActivity, with three empty
 * Page fragments standing in for the question lists. At first only page 0 is added. Selecting page
 * 2 reports exactly one selection and adds it. A second adapter built over the same fragment list
 * can still bring page 1 into view.
 */
package com.garneno.hol.android.jkda.wys.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.widget.LazyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuestionPageAdapterTest {

    /**
     * Minimal page whose view is a plain View. It is public and static with the implicit empty
     * constructor, which the fragment framework needs to re-create fragments.
     */
    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(getActivity());
        }
    }

    @Test
    public void pagerTurnsToTheChosenPageAndANewAdapterTakesUpTheSameFragments() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LazyViewPager pager = new LazyViewPager(activity, null);
        // The pager gets the same id it has on the main screen.
        pager.setId(R.id.vp_question_pager);
        activity.setContentView(pager);
        FragmentManager fm = activity.getSupportFragmentManager();
        // The one list is handed to both adapters below, so the second adapter meets fragments the
        // first already added.
        List<Fragment> pages = Arrays.<Fragment>asList(new Page(), new Page(), new Page());
        final List<Integer> selected = new ArrayList<Integer>();
        pager.setAdapter(new QuestionPageAdapter(fm, pages));
        // The listener is set after setAdapter, so only selections made from here on are recorded.
        pager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Fragment transactions are posted, so the looper is idled before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pages.get(0).isAdded());
        // With page 0 shown, the lazy pager has not yet built page 2.
        assertFalse(pages.get(2).isAdded());

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one selection event, for page 2, and none for the pages passed on the way.
        assertEquals(Arrays.asList(2), selected);
        assertTrue(pages.get(2).isAdded());

        // MainQuestionFragment builds a new adapter over the same list after every count answer.
        pager.setAdapter(new QuestionPageAdapter(fm, pages));
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // isVisible needs the fragment added, its view attached and not hidden, so the reused
        // fragment must really be on screen.
        assertTrue(pages.get(1).isVisible());
    }
}
