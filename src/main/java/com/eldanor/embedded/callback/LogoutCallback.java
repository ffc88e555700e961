/*
 * Callback the caller implements to receive the LogoutResult of a logout.
 */
package com.eldanor.embedded.callback;

import com.eldanor.embedded.pa.dto.LogoutResult;

/**
 * 登出回调
 */

public interface LogoutCallback {


    public void onLoginOut( LogoutResult logoutResult);

}
