/*
 * Receives socket connection, disconnection and reconnection events, with the client config handed
 * over on connect. The nested Wrapper forwards each event to the listener it holds, but filters
 * disconnection codes, so the wrapped listener sees only the rest; getListener returns the wrapped
 * instance.
 */
package com.eldanor.im.listener;

import ccim.protocol.Chat;

public interface OnClientConnectListener {
    void onSocketConnection(Chat.ConnectResponse.ClientConfig config);
    default void onSocketDisconnection(int code){}
    void onSocketReConnection();

    class Wrapper implements OnClientConnectListener {
        private final OnClientConnectListener listener;

        /**
         * The listener must be non-null, because each of the three forwarding methods calls it
         * directly.
         */
        public Wrapper(OnClientConnectListener listener) {
            this.listener = listener;
        }

        public OnClientConnectListener getListener() {
            return listener;
        }

        @Override
        public void onSocketConnection(Chat.ConnectResponse.ClientConfig config) {
            listener.onSocketConnection(config);
        }

        @Override
        public void onSocketDisconnection(int code) {
            // codes 900 and 901 are not passed on to the wrapped listener
            if (code != 900 && code != 901) {
                listener.onSocketDisconnection(code);
            }
        }

        @Override
        public void onSocketReConnection() {
            listener.onSocketReConnection();
        }
    }
}
