/*
 * Declares one callback that receives a boolean saying whether a checked token is valid.
 */
package com.eldanor.net.callback;

public interface CheckTokenCallback {

    void onCheckToken(boolean valid);
}
