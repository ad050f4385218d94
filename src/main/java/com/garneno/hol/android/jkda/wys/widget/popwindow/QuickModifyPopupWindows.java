package com.garneno.hol.android.jkda.wys.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.my.QuickBean;
import com.garneno.hol.android.jkda.wys.widget.popwindow.Listen.PopupWindowListen;

/**
 * 修改快捷回复: edit or delete one quick reply. Shown at the bottom of parent as soon as it is
 * made; edit and delete close it and hand back (R.id.tv_modify or R.id.tv_delete, quickBean),
 * cancel or a tap outside the buttons only closes it.
 */
public class QuickModifyPopupWindows extends PopupWindow implements View.OnClickListener {
    private PopupWindowListen listen;
    private QuickBean quickBean;

    public QuickModifyPopupWindows(Context context, View parent, PopupWindowListen listen, QuickBean quickBean) {
        super();
        this.listen = listen;
        this.quickBean = quickBean;
        View view = View.inflate(context, R.layout.quick_modify_pop, null);
        view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
        // Clicks here and on tv_cancle fail onClick's id check, so they only close the popup.
        view.findViewById(R.id.ll_modify).setOnClickListener(this);
        view.findViewById(R.id.tv_modify).setOnClickListener(this);
        view.findViewById(R.id.tv_delete).setOnClickListener(this);
        view.findViewById(R.id.tv_cancle).setOnClickListener(this);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background is needed for outside touches and the back key to dismiss a PopupWindow on
        // older Android versions.
        setBackgroundDrawable(new BitmapDrawable());
        // Focusable, so the back key reaches the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        // Shown from the constructor, so parent must already be attached to a window.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Closes before calling back, so the listener always sees the popup dismissed.
        dismiss();
        if (v.getId() == R.id.tv_modify || v.getId() == R.id.tv_delete) {
            listen.popupWindowBack(v.getId(), quickBean);
        }
    }
}
