package com.eldanor.net.callback;

import com.eldanor.net.pa.business.LoginResult;

/**
 * Receives the login result when the login flow ends.
 */
public interface LoginCallBack {
    void onLoginFinish(LoginResult result);
}
