package com.garneno.hol.android.jkda.wys.widget.dialog;

/**
 * Clicks on an AppDialog's buttons, with the event the dialog was made for.
 */
public interface AppDialogButtonListener {

    /**
     * Button 1, whichever row it was placed in.
     */
    void clickButton1(int event);

    /**
     * Button 2, present only when button2Text was given.
     */
    void clickButton2(int event);
}
