package com.garneno.hol.android.jkda.wys.widget.popwindow.Listen;

/**
 * Callback of the app's popup windows: the popup hands back the id of the view that was chosen
 * (or a list position) and the value that goes with it.
 */
public interface PopupWindowListen {
    /**
     * value's type depends on the popup: a QuickBean, or a "yyyy-MM" String.
     */
    void popupWindowBack(int viewId, Object value);
}
