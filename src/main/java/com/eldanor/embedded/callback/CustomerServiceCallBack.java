package com.eldanor.embedded.callback;

/**
 * 客服中心回调
 */

public interface CustomerServiceCallBack {
    /**
     * 成功回调
     */
    public void onSuccess(String res);

    /**
     * 失败回调
     */
    public void onFail(String res);
}
