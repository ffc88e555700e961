/*
 * Operations a chat transport offers: connect with a listener, send, heartbeat, check and restore
 * the connection, and destroy.
 */
package com.eldanor.im.socket;

import ccim.protocol.Chat;

import com.eldanor.im.listener.MessageListener;

public interface SocketClient {

    void connect(MessageListener messageListener);

    void destroy();

    void heartBeat(Long frequency,Chat.ChatRequestMessage message);

    boolean isActive();

    void reconnect();

    void sendMsg(Object msg);
}
