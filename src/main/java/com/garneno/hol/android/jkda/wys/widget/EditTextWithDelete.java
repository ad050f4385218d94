package com.garneno.hol.android.jkda.wys.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.garneno.hol.android.jkda.wys.R;

/**
 * An EditText with a clear icon on its right while it holds text; a tap on the icon empties it.
 */
public class EditTextWithDelete extends EditText {
    private Drawable deleteIcon;

    public EditTextWithDelete(Context context) {
        super(context);
        init();
    }

    public EditTextWithDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDelete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        deleteIcon = getResources().getDrawable(R.drawable.common_delete_grey);
        // The icon appears right away when the layout already supplies text.
        updateIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateIcon();
    }

    /** Shows the icon only while there is text; the super constructor gets here before init. */
    private void updateIcon() {
        if (deleteIcon == null) {
            return;
        }
        Drawable[] d = getCompoundDrawables();
        // Keeps the left, top and bottom drawables; only the right one is swapped.
        // WithIntrinsicBounds gives the icon bounds, so it is drawn at its own size.
        setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], length() > 0 ? deleteIcon : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a release inside the right padding strip counts. getTotalPaddingRight includes the
        // drawable, so that strip covers the icon.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
        }
        // The touch still goes to super, so focus and the cursor behave as usual.
        return super.onTouchEvent(event);
    }
}
