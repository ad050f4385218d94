package com.garneno.hol.android.jkda.wys.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garneno.hol.android.jkda.wys.R;

/**
 * Title, message and buttons: button1 alone in the upper row, button2 and button3 side by side in
 * the lower one. A button whose text is null is hidden, and so is a row without buttons. The
 * caller sets the buttons' click listeners.
 */
public class DialogModel extends Dialog {

    public Button button1;
    public Button button2;
    public Button button3;

    /**
     * @param flag every caller passes "true"; what it switched is not known, so it is unused
     */
    public DialogModel(Context context, String title, String message, String button1Text,
                       String button2Text, String button3Text, String flag) {
        super(context, R.style.AppDialogStyle);
        setContentView(R.layout.dialog_model);
        ((TextView) findViewById(R.id.titleText)).setText(title);
        ((TextView) findViewById(R.id.messageText)).setText(message);
        // All three are assigned even when hidden, so callers can set listeners without null
        // checks.
        button1 = button(R.id.dialogButton1, button1Text);
        button2 = button(R.id.dialogButton2, button2Text);
        button3 = button(R.id.dialogButton3, button3Text);
        // button1 is alone in its row, so its text alone decides whether the row shows.
        if (button1Text == null) {
            findViewById(R.id.DialogButton1Layout).setVisibility(View.GONE);
        }
        // The lower row stays while either button has text. With only button3Text, it holds that
        // one button.
        if (button2Text == null && button3Text == null) {
            findViewById(R.id.DialogButton2Layout).setVisibility(View.GONE);
        }
    }

    private Button button(int id, String text) {
        Button button = (Button) findViewById(id);
        if (text == null) {
            // GONE, not INVISIBLE, so a hidden button takes no room in its row.
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
        }
        return button;
    }
}
