/*
 * Checks the income screen after two calls to Session.answered, then moves to the previous year
 * through the year/month wheel popup. The figures come from the screen's own sums: two answers
 * +4.00, one good review +1.00 and one bad review -1.00. That gives income 5.00, expenditure 1.00
 * and a total of 4.00. Today forms one expanded group whose child row carries that breakdown, and
 * collapsing the group swaps its arrow drawable.
 */
package com.garneno.hol.android.jkda.wys.my;

import static com.garneno.hol.android.jkda.wys.main.Doctor.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.garneno.android.platform.Looping;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.widget.popwindow.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class IncomeTest {

    @Test
    public void thisMonthsDaysAndAnEmptyMonthPickedWithTheWheels() throws Exception {
        Session s = new Session();
        s.answered(1);
        s.answered(3);
        final View income = Robolectric.buildActivity(IncomeActivity.class).setup().get().findViewById(R.id.main);
        // The total comes from the backend; waiting for it means the other fields have been filled
        // too.
        Looping.until(() -> "4.00".equals(text(income, R.id.tv_totole_income)));
        LocalDate today = LocalDate.now();
        assertEquals(today.getYear() + "年", text(income, R.id.tv_year));
        // The month is zero-padded, so March shows as 03 followed by the month character.
        assertEquals(String.format("%02d月", today.getMonthValue()), text(income, R.id.tv_month));
        assertEquals("5.00", text(income, R.id.tv_income));
        assertEquals("1.00", text(income, R.id.tv_expenditure));

        ExpandableListView days = (ExpandableListView) income.findViewById(R.id.ep_listView);
        ExpandableListAdapter adapter = days.getExpandableListAdapter();
        assertEquals(View.VISIBLE, days.getVisibility());
        assertEquals(1, adapter.getGroupCount());
        assertTrue(days.isGroupExpanded(0));
        // Runs the pending main-looper work so the expandable list lays out its rows before
        // getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();
        View day = days.getChildAt(0);
        // getValue runs from 1 (Monday) to 7 (Sunday), and each weekday name is two characters
        // long. Wednesday, value 3, takes characters 4 to 6, the third name.
        assertEquals(String.format("%02d日-", today.getDayOfMonth()) + "周一周二周三周四周五周六周日".substring(
                today.getDayOfWeek().getValue() * 2 - 2, today.getDayOfWeek().getValue() * 2), text(day, R.id.tv_date));
        assertEquals("当天收入:4.00元", text(day, R.id.tv_currentMonty));
        assertEquals(R.drawable.up_arrow, shadowOf(day.findViewById(R.id.iv_arrow).getBackground()).getCreatedFromResId());
        // Child 1 is the detail row under today's group; it exists only because the group is
        // expanded.
        View detail = days.getChildAt(1);
        assertEquals("回答问题(2)", text(detail, R.id.tv_anAnswer_num));
        assertEquals("+4.00", text(detail, R.id.tv_anAnswer_sal));
        assertEquals("好　　评(1)", text(detail, R.id.tv_positive_num));
        assertEquals("+1.00", text(detail, R.id.tv_positive_sal));
        assertEquals("差　　评(1)", text(detail, R.id.tv_negative_num));
        assertEquals("-1.00", text(detail, R.id.tv_negative_sal));
        // Clicking the group header collapses it. The idle below lays the list out again before
        // the arrow is read.
        days.performItemClick(day, 0, days.getItemIdAtPosition(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(days.isGroupExpanded(0));
        assertEquals(R.drawable.down_arrow, shadowOf(days.getChildAt(0).findViewById(R.id.iv_arrow).getBackground())
                .getCreatedFromResId());

        income.findViewById(R.id.rl_yearMonth).performClick();
        View picker = shadowOf(s.app).getLatestPopupWindow().getContentView();
        WheelView year = (WheelView) picker.findViewById(R.id.year);
        // Moving the year wheel back one item selects the previous year, as the assertion after
        // submit checks.
        year.setCurrentItem(year.getCurrentItem() - 1);
        picker.findViewById(R.id.submit).performClick();
        assertEquals((today.getYear() - 1) + "年", text(income, R.id.tv_year));
        Looping.until(() -> "0.00".equals(text(income, R.id.tv_totole_income)));
        // A month with no income hides the day list entirely.
        assertEquals(View.GONE, days.getVisibility());
    }
}
