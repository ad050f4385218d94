/*
 * Builds a year-and-month picker from the selectbirthday layout. The constructor fills both
 * wheels' item arrays, picks their starting rows and wires the clicks, but does not show the
 * popup. onClick dismisses the popup for each of the three wired views. Only the submit button
 * then reads both wheels' current indexes back into the same arrays to form the result string for
 * the listener.
 */
package com.garneno.hol.android.jkda.wys.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.widget.popwindow.Listen.PopupWindowListen;

import java.util.Calendar;

/**
 * 选择年月: a year wheel (the last YEARS years) and a month wheel, starting at this month. The
 * caller shows it; submit hands back (R.id.submit, "yyyy-MM"), cancel or a tap outside the
 * panel only closes it.
 */
public class SelectDatePopulation extends PopupWindow implements View.OnClickListener {
    private static final int YEARS = 10;

    private PopupWindowListen listen;
    private WheelView year;
    private WheelView month;
    private String[] years = new String[YEARS];
    private String[] months = new String[12];

    public SelectDatePopulation(Context context, PopupWindowListen listen) {
        super();
        this.listen = listen;
        View view = View.inflate(context, R.layout.selectbirthday, null);
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < YEARS; i++) {
            // Oldest year first: with YEARS at 10 and current year Y, index 0 holds Y-9 and index
            // 9 holds Y.
            years[i] = String.valueOf(now.get(Calendar.YEAR) - YEARS + 1 + i);
        }
        for (int i = 0; i < 12; i++) {
            // Two-digit months from 01 to 12, so the result always has the yyyy-MM shape.
            months[i] = String.format("%02d", i + 1);
        }
        year = (WheelView) view.findViewById(R.id.year);
        year.setItems(years);
        // The last index holds the current year.
        year.setCurrentItem(YEARS - 1);
        month = (WheelView) view.findViewById(R.id.month);
        month.setItems(months);
        // Calendar.MONTH counts from 0, which matches the index into months, where index 0 holds
        // 01.
        month.setCurrentItem(now.get(Calendar.MONTH));

        view.findViewById(R.id.bithday_layout).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.submit).setOnClickListener(this);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.submit) {
            // WheelView clamps the current item to its items, and these wheels hold exactly these
            // arrays, so both indexes fall inside them.
            listen.popupWindowBack(R.id.submit, years[year.getCurrentItem()] + "-" + months[month.getCurrentItem()]);
        }
    }
}
