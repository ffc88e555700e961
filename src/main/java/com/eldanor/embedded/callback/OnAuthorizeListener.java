package com.eldanor.embedded.callback;

public interface OnAuthorizeListener {

    /**
     * Called when authorisation succeeds; onFail carries the error message.
     */
    void onSuccess();

    void onFail(String message);
}
