/*
 * Declares one callback, onPayFinished, that receives an integer code.
 */
package com.eldanor.net.callback;

public interface PayCallback {
    void onPayFinished(int code);
}
