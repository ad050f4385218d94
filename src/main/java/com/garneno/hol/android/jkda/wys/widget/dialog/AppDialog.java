package com.garneno.hol.android.jkda.wys.widget.dialog;

import android.content.Context;
import android.view.View;

/**
 * A DialogModel whose buttons report to an AppDialogButtonListener with the given event: button 1
 * calls clickButton1, button 2 clickButton2. With no button2Text button 1 stands alone; otherwise
 * both share the lower row. The listener dismisses the dialog.
 */
public class AppDialog extends DialogModel {

    public AppDialog(Context context, final AppDialogButtonListener listener, String title,
                     String message, String button1Text, String button2Text, final int event) {
        // With one button, its text goes to DialogModel's upper row. With two, button1Text and
        // button2Text fill the lower row's button2 and button3.
        super(context, title, message, button2Text == null ? button1Text : null,
                button2Text == null ? null : button1Text, button2Text, null);
        View.OnClickListener first = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickButton1(event);
            }
        };
        // Both buttons get the first listener, because button 1 lands in either one. The hidden
        // button never fires.
        button1.setOnClickListener(first);
        button2.setOnClickListener(first);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickButton2(event);
            }
        });
    }
}
