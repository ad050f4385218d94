/*
 * Callback that receives a view id and an arbitrary value.
 */
package com.garneno.hol.android.jkda.wys.login;

public interface DeletePicListen {

    /**
     * 当删除图片成功的时候执行此方法
     */
    public void deletePicBack(int viewId, Object value);
}
