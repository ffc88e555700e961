/*
 * Receives chat response messages; the connect and disconnect notices default to no-ops, so
 * overriding them is optional.
 */
package com.eldanor.im.listener;

import ccim.protocol.Chat;

public interface MessageListener {
    default void onServerConnect() {
    }
    default void onServerDisConnect(int code) {
    }
    void onMessageListener(Chat.ChatResponseMessage responseMessage);
}
