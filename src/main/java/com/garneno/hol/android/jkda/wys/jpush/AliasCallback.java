package com.garneno.hol.android.jkda.wys.jpush;

/**
 * @ClassName: AliasCallback
 * @Description: 设置别名的回调接口
 */
public interface AliasCallback {
    /**
     * 设置别名成功
     */
    public void success();

    /**
     * 设置别名失败
     */
    public void fail();
}
