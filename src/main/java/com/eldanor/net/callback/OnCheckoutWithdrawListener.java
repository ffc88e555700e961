/*
 * Declares a result callback that takes a boolean status and a failure callback that takes a
 * message.
 */
package com.eldanor.net.callback;

public interface OnCheckoutWithdrawListener {

    void onResult(boolean status);

    void onFail(String msg);
}
