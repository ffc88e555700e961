/*
 * Declares one callback, onLoginOut, that receives a LogoutResult.
 */
package com.eldanor.net.callback;

import com.eldanor.embedded.pa.dto.LogoutResult;

public interface LogoutCallback {
    void onLoginOut(LogoutResult result);
}
