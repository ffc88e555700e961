/*
 * Callback the caller implements to receive the LoginResult when a login finishes.
 */
package com.eldanor.embedded.callback;

import com.eldanor.embedded.pa.business.LoginResult;

/**
 * 登录回调
 */

public interface LoginCallBack {
    public void onLoginFinish(LoginResult loginResult);
}
