package com.eldanor.embedded.callback;

/**
 * 登录凭证回调
 */
public interface CheckTokenCallback {

    /***
     * 校验token结果
     * @param result       true 验签通过
     */
    void onCheckToken(boolean result);

}
