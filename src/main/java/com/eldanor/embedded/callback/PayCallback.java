package com.eldanor.embedded.callback;

/**
 * 支付回调
 */

public interface PayCallback {

    /**
     * status is the payment result code passed back to the caller.
     */
    public void onPayFinished(int status);
}
