/*
 * Keeps one process-wide WebSocket connection in static fields. getWebSocket stores the
 * credentials, drops any old client and connects a new one, and that client's open callback sends
 * a login event. A Handler message loop ticks every 30 seconds and reconnects whenever the socket
 * is neither connected nor deliberately stopped. Two volatile flags carry the shared state: close
 * sets isStop, while the listener's onOpen and onClose set and clear hasConnect. All outgoing
 * messages pass through senMessage, which drops them unless the socket is open.
 */
package com.eldanor.net.callback;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.JsonObject;
import com.eldanor.net.net.ResourceConfig;
import com.eldanor.net.pa.business.SDKCenter;

import org.java_websocket.WebSocket;

public class MyWebSocket {

    private static MyWebSocket webSocket;
    private static MsgWebSocketClient socketClient;
    /**
     * mUid and the next three fields hold the credentials from the last getWebSocket call. The
     * handler loop reuses them whenever it has to reconnect.
     */
    private static int mUid;
    private static String mToken;
    private static String mGameId;
    private static String mDeviceId;
    private static volatile boolean isStop;//是否手动关闭或退出
    private static volatile boolean hasConnect;//是否成功连接

    private MyWebSocket() {
    }

    public static MyWebSocket getWebSocket() {
        return webSocket;
    }

    /**
     * Always returns the singleton. Any exception during setup is printed and swallowed. Calling
     * it again on an existing instance closes the old client first.
     */
    public static MyWebSocket getWebSocket(int uid, String token, String gameId, String deviceId) {
        try {
            Log.d("MyWebSocket", "start");
            mUid = uid;
            mToken = token;
            mGameId = gameId;
            mDeviceId = deviceId;
            if (webSocket == null) {
                webSocket = new MyWebSocket();
            } else {
                // close() also sets isStop, which is why isStop is cleared right after this call.
                // Without that, the loop would never reconnect.
                close();
            }
            isStop = false;
            // close() leaves the client null, so a repeat call also takes this branch and builds a
            // fresh client.
            if (socketClient == null) {
                // Each tick reschedules itself, so any pending tick is removed before a new one is
                // scheduled. Otherwise two pending messages would make the loop run twice per
                // period.
                handlerCheck.removeMessages(1);
                handlerCheck.sendEmptyMessageDelayed(1,HEART_BEAT_RATE);
                reConnectionService(uid,token,gameId,deviceId);
            } else {
                socketClient.reconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webSocket;
    }

    /**
     * 重新连接服务
     */
    private static void reConnectionService(int uid, String token, String gameId, String diviceId) {

        try {
            Log.d("MyWebSocket", "reConnectionService");
            socketClient = new MsgWebSocketClient("wss://" + ResourceConfig.SOCKET_URL, new OnFailedInterface() {
                @Override
                public void onFailed() {
                    Log.d("MyWebSocket", "onfailed");

                }

                @Override
                public void onSuccess(String value) {
                    Log.d("MyWebSocket", "onSuccess");


                }

                @Override
                public void onOpen() {
                    hasConnect = true;
                    try {
                        if (hasConnect) {
                            // A gameId that is not a decimal integer throws here; the exception is
                            // printed and no login event is sent.
                            int gameId1 = Integer.parseInt(gameId);
                            // The login event is the JSON {"event":"login","data":{...}}. Its data
                            // holds uid, token, the numeric gameId, deviceId, the device Android
                            // id and platform "ANDROID".
                            JsonObject login = new JsonObject();
                            login.addProperty("event", "login");
                            JsonObject datajson = new JsonObject();
                            datajson.addProperty("uid", uid);
                            datajson.addProperty("token", token);
                            datajson.addProperty("gameId", gameId1);
                            datajson.addProperty("deviceId", diviceId);
                            datajson.addProperty("androidId", SDKCenter.getAndroidId());
                            datajson.addProperty("platform", "ANDROID");
                            login.add("data", datajson);
                            senMessage(login.toString());
                        }
                    } catch (Exception ed) {
                        ed.printStackTrace();
                    }
                }

                @Override
                public void onClose() {
                    // Clearing the flag lets the handler loop reconnect at its next tick, unless
                    // close() has set isStop.
                    hasConnect = false;
                }
            });
            socketClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 30 seconds, expressed in milliseconds.
     */
    private static final long HEART_BEAT_RATE = 30 * 1000;


    /**
     * Every message first schedules the next one, so once started the loop keeps ticking even
     * after close(). Setting isStop only suppresses the reconnect.
     */
    private static Handler handlerCheck = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                handlerCheck.sendEmptyMessageDelayed(1, HEART_BEAT_RATE);
                if (!hasConnect && !isStop) {
                    if (socketClient == null) {
                        reConnectionService(mUid, mToken, mGameId, mDeviceId);
                    } else {
                        socketClient.reconnect();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * isStop is set first so that the handler loop stops reconnecting. The client is then nulled
     * so that the next getWebSocket builds a new one.
     */
    public static void close() {
        isStop = true;
        if (socketClient != null) {
            socketClient.close();
            socketClient = null;
        }
    }

    /**
     * @description 重新链接
     */

    public void reConnect(int uid, String token, String gameId, String deviceId) {
        // Closes the current client and builds a new one with the given credentials. isStop,
        // hasConnect and the stored credentials are left unchanged, so later reconnects by the
        // handler loop still use the values from getWebSocket.
        if (socketClient != null) {
            socketClient.close();
        }
        reConnectionService(uid, token, gameId, deviceId);
    }


    /**
     * @description send the heart beat msg to server end
     */
    public void sendHeart() {
        try {
            // When the socket is stopped but still flagged as connected, the client is closed
            // instead of sent a heartbeat. Otherwise a health event is sent, but only while
            // connected.
            if (isStop && hasConnect) {
                socketClient.close();
            } else {
                if (socketClient != null && hasConnect) {
                    System.out.println("socket sendheart  ");
                    senMessage("{\"event\":\"health\", \"data\":{}}");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * @description send the message to server end core code
     */
    private static void senMessage(String msg) {
        try {
            if (socketClient != null) {
                // Sends only in the OPEN state. In any other state, or with no client, the message
                // is dropped without error or retry.
                WebSocket.READYSTATE readyState = socketClient.getReadyState();
                Log.d("MyWebSocket", "readyState:" + readyState);
                if (readyState == WebSocket.READYSTATE.OPEN) {
                    socketClient.send(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MsgWebSocketClient calls this listener on error, text message, open and close.
     */
    public interface OnFailedInterface {
        void onFailed();

        void onSuccess(String contend);

        void onOpen();

        void onClose();
    }
}
