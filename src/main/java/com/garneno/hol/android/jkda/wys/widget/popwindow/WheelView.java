/*
 * Draws a column of strings centred on the middle row and turns it with vertical touch.
 * onTouchEvent keeps the drag distance in offset and moves currentItem one step each time offset
 * passes half a row, while onDraw paints the items shifted by that offset. setCurrentItem is the
 * only place currentItem changes, so the changing listeners hear of every step of a drag, every
 * tap and every outside call. Scroll listeners hear when a drag passes the touch slop and when it
 * ends. Click listeners hear of a tap on a row before the wheel turns to it.
 */
package com.garneno.hol.android.jkda.wys.widget.popwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.garneno.hol.android.jkda.wys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items, VISIBLE_ITEMS rows high, the current item in the middle row under the
 * picker bar. Dragging turns it one item per row of travel and it settles on the item that
 * reached the middle; tapping a row turns it to that item.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private String[] items = new String[0];
    private int currentItem;
    /** How far the items are dragged from their rows, less than half a row either way. */
    private float offset;
    private float downY, lastY;
    private boolean scrolling;
    private final int itemHeight;
    private final int touchSlop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable bar;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xff333333);
        // Each row is twice the text size: at 18sp with a scaled density of 2, the text is 36px
        // and a row is 72px.
        itemHeight = (int) (paint.getTextSize() * 2);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        bar = getResources().getDrawable(R.drawable.com_ttshrk_view_scroll_picker_bar);
    }

    public void setItems(String[] items) {
        this.items = items;
        // Keeps currentItem inside the new items; with an empty array the clamp gives back 0, so
        // currentItem stays 0 and onDraw draws nothing.
        if (currentItem >= items.length) {
            setCurrentItem(items.length - 1);
        }
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Turns the wheel to the item (kept within the items) and tells the changing listeners. */
    public void setCurrentItem(int index) {
        // Clamps first: with 12 items, -3 becomes 0 and 15 becomes 11. The listeners get the old
        // and new index only when the index really changes.
        index = Math.max(0, Math.min(items.length - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height unless the parent's spec fixes or caps it; the width
        // follows only the suggested minimum.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        bar.setBounds(0, (int) (center - itemHeight / 2f), getWidth(), (int) (center + itemHeight / 2f));
        bar.draw(canvas);
        // Shifts the baseline so the middle of the text sits on the row's centre line; ascent is
        // negative.
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        // Draws one extra row above and below the five, with i from -3 to 3, so rows sliding in
        // during a drag show; indexes outside the items are skipped.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (index >= 0 && index < items.length) {
                canvas.drawText(items[index], getWidth() / 2f, center + i * itemHeight + offset + baseline, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = lastY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            // A drag starts only after touchSlop of travel from the down point, so small movements
            // still count as taps.
            if (!scrolling && Math.abs(y - downY) > touchSlop) {
                scrolling = true;
                for (OnWheelScrollListener l : scrollingListeners) {
                    l.onScrollingStarted(this);
                }
            }
            if (scrolling) {
                // Dragging down brings the earlier items to the middle.
                offset += y - lastY;
                // With itemHeight 72, an offset of 40 passes 36 and becomes -32 as currentItem
                // goes back one. A fast move of 110 steps twice, to -34. At the first item the
                // loop stops and the clamp below holds the offset.
                while (offset > itemHeight / 2f && currentItem > 0) {
                    offset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (offset < -itemHeight / 2f && currentItem < items.length - 1) {
                    offset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                // At either end the drag cannot carry the items more than half a row past their
                // rows.
                offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
                invalidate();
            }
            lastY = y;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Release drops the partial offset, so the wheel snaps to currentItem without
            // animation.
            offset = 0;
            if (scrolling) {
                scrolling = false;
                for (OnWheelScrollListener l : scrollingListeners) {
                    l.onScrollingFinished(this);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Finds the tapped row relative to the middle: with a height of 360 and rows of
                // 72, a tap at y 300 gives round(120/72) = 2, two items after the current one.
                int index = currentItem + Math.round((y - getHeight() / 2f) / itemHeight);
                if (index >= 0 && index < items.length) {
                    for (OnWheelClickedListener l : clickingListeners) {
                        l.onItemClicked(this, index);
                    }
                    // Click listeners run before this, so during onItemClicked getCurrentItem
                    // still returns the old item.
                    setCurrentItem(index);
                }
            }
            invalidate();
            break;
        }
        // Consumes every event, the down included, so the moves and the up that follow keep
        // arriving here.
        return true;
    }
}
