/*
 * Receives socket connect, disconnect with a code, and reconnect-success events.
 */
package com.eldanor.im.listener;

public interface OnConnectListener {
    void onReconnectSuccess();


    void onSocketConnection();

    void onSocketDisconnection(int code);
}
