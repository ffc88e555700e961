/*
 * Keeps one shared instance plus the uid, token, game id and device id of the latest getWebSocket
 * call in static fields. getWebSocket with arguments records those values, creates the instance on
 * the first call or otherwise calls close, and then clears the stop flag; close only sets that
 * flag. reConnect hands its arguments to a private method that logs. Once handlerCheck receives a
 * message, it posts message 1 to itself every 30 seconds.
 */
package com.eldanor.embedded.callback;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class MyWebSocket {


    private static MyWebSocket webSocket;
    private static int mUid;
    private static String mToken;
    private static String mGameId;
    private static String mDeviceId;
    /**
     * Both flags are volatile so a change made on one thread is seen by the thread that runs
     * handlerCheck.
     */
    private static volatile boolean hasConnect = false;
    private static volatile boolean isStop = false;

    private static Handler handlerCheck = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Re-posts itself before the check, so after the first message the check repeats every
            // 30000 ms.
            handlerCheck.sendEmptyMessageDelayed(1, 30000);
            if (!hasConnect && !isStop) {
            }
        }
    };

    public interface OnFailedInterface {
        void onFailed();

        void onSuccess(final String text);

        void onOpen();

        void onClose();
    }


    private MyWebSocket() {

    }


    /**
     * Returns the shared instance without creating it; it stays null until the four-argument
     * getWebSocket has run.
     */
    public static MyWebSocket getWebSocket() {
        return webSocket;
    }


    public static MyWebSocket getWebSocket(int uid, String token, String gameId, String deviceID) {
        try {
            Log.d("MyWebSocket", "start");
            mUid = uid;
            mToken = token;
            mGameId = gameId;
            mDeviceId = deviceID;
            // On a repeat call close sets isStop and the line after this branch clears it again,
            // so the net effect is that the new parameters replace the old ones on the same
            // instance.
            if (webSocket == null)
                webSocket = new MyWebSocket();
            else
                close();
            isStop = false;
            return webSocket;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return webSocket;
    }


    public static void close() {
        isStop = true;
    }

    private static void reConnectionService(int uid, String token, String gameId, String deviceID) {
        try {
            Log.d("MyWebSocket", "reConnectionService");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reConnect(int uid, String token, String gameId, String deviceID) {
        reConnectionService(uid, token, gameId, deviceID);

    }

    public void sendHeart() {

    }
}
