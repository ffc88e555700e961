/*
 * Declares a no-argument success callback and a failure callback that takes a message string.
 */
package com.eldanor.net.callback;

public interface OnAuthorizeListener {
    void onSuccess();
    void onFail(String msg);
}
