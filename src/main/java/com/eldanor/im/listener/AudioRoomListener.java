/*
 * Receives join, exit, local audio and error events for an audio room.
 */
package com.eldanor.im.listener;

public interface AudioRoomListener {
    void onJoinSuccess();
    void onExit();
    void onJoinFailed(int errorCode);
    void onLocalAudio(boolean isEnable);
    void onError(int errorCode);
}
