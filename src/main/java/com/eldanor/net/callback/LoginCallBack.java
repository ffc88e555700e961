/*
 * Declares one callback, onLoginFinish, that receives a LoginResult.
 */
package com.eldanor.net.callback;

import com.eldanor.embedded.pa.business.LoginResult;

public interface LoginCallBack {
    void onLoginFinish(LoginResult result);
}
