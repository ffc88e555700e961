/*
 * Declares one exit callback that takes an int type, with the constant TIME_OVER equal to 1 as one
 * such type.
 */
package com.eldanor.net.callback;

public interface PpExitListener {
    int TIME_OVER = 1;

    void onExit(int type);
}
