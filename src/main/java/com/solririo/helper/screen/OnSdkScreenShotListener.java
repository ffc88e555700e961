/*
 * Screenshot callbacks; ScreenShotListenManager only calls onFail, with request code 300.
 */
package com.solririo.helper.screen;

public interface OnSdkScreenShotListener {
    void onShot(String path);

    void onFail(int errorCode);
}
