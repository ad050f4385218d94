package com.garneno.android.platform.dialog;

/**
 * 提示框接口
 */
public interface DialogProcessor {

    /**
     * 显示提示框
     */
    public void showDialog();

    /**
     * 隐藏提示框
     */
    public void hidDialog();

}
