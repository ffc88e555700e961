/*
 * Reports audio playback start, completion, and failure with an error code.
 */
package com.eldanor.im.listener;

public interface OnPlayAudioCallback {
    void onStart();
    void onSuccess();
    void onFailed(int errorCode);
}
