package com.eldanor.embedded.callback;

/**
 * 切换账号回调
 */

public interface ChangeAccountCallBack {
    /**
     * 切换账号login
     */
    public void onChangeAccount();
}
