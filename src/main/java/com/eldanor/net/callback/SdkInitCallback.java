/*
 * Declares a success callback and a failure callback for initialization; the failure carries a
 * message.
 */
package com.eldanor.net.callback;

public interface SdkInitCallback {
    void onInitSuccess();

    void onInitFail(String msg);
}
