package com.garneno.hol.android.jkda.wys.widget.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garneno.android.platform.util.StringUtil;
import com.garneno.hol.android.jkda.wys.R;

/**
 * A short toast with a face and one or two lines of text.
 */
public class EmojiToast {

    /**
     * @param drawableRes the face (emoji_sad or emoji_smile)
     * @param text2       second line, hidden when empty
     * @param layoutRes   the toast's layout (emoji_toast)
     * @param yOffset     distance from the top of the screen in pixels
     */
    public static void showEmojiToast(Context context, int drawableRes, String text1, String text2,
                                      int layoutRes, int yOffset) {
        // With a null parent the root's layout_* attributes in the XML are not applied; the Toast
        // sizes the view itself.
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        ((ImageView) view.findViewById(R.id.iv_emoji)).setImageResource(drawableRes);
        ((TextView) view.findViewById(R.id.tv_content1)).setText(text1);
        TextView second = (TextView) view.findViewById(R.id.tv_content2);
        if (StringUtil.isEmpty(text2)) {
            // GONE takes no space, so the toast shrinks to the face and one line.
            second.setVisibility(View.GONE);
        } else {
            second.setText(text2);
        }
        // A Toast built with new shows nothing until setView gives it the inflated layout.
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        // With TOP gravity the y offset counts down from the top edge; an x offset of 0 keeps it
        // centred.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.show();
    }
}
