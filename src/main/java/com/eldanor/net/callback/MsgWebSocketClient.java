/*
 * Wraps a WebSocket client around a URL and forwards each connection event to a
 * MyWebSocket.OnFailedInterface. Open, text message, close and error each log first and then call
 * onOpen, onSuccess, onClose or onFailed. The listener must be non-null, because every event calls
 * it without a check.
 */
package com.eldanor.net.callback;

import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class MsgWebSocketClient extends WebSocketClient {
    private static String LOG_TAG = "WebSocketClient";
    MyWebSocket.OnFailedInterface onFailedInterface;
    /**
     * new URI throws URISyntaxException for a malformed URL before any connection is attempted.
     */
    public MsgWebSocketClient(String url, MyWebSocket.OnFailedInterface onFailedInterface) throws URISyntaxException {
        super(new URI(url));
        this.onFailedInterface = onFailedInterface;
    }

    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        Log.d(LOG_TAG, "WebSocketClient onOpen...");
        // Logs every HTTP header field of the server's handshake response before the listener is
        // told that the socket is open.
        Iterator<String> it = serverHandshake.iterateHttpFields();
        while (it.hasNext()) {
            String key = it.next();
            Log.d(LOG_TAG, "WebSocketClient:" + key + ":" + serverHandshake.getFieldValue(key));
        }
        onFailedInterface.onOpen();
    }
    @Override
    public void onMessage(String message) {
        Log.d(LOG_TAG, "WebSocketClient onMessage：" + message);
        onFailedInterface.onSuccess(message);

    }
    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.d(LOG_TAG, "WebSocketClient onClose..."  + "paramint " + code + "---" + reason);
        onFailedInterface.onClose();
    }
    @Override
    public void onError(Exception ex) {
        // Errors go to standard output rather than the Android log. The listener gets onFailed
        // without the exception.
        System.out.println("socket 异常" + ex);
        onFailedInterface.onFailed();
    }
}
