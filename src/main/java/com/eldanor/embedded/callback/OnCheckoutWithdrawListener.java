package com.eldanor.embedded.callback;

public interface OnCheckoutWithdrawListener {
    /**
     * success reports the outcome; onFail carries a message instead.
     */
    void onResult(boolean success);

    void onFail(String message);
}
