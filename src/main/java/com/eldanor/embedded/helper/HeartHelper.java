/*
 * Keeps a WebSocket connection alive by sending a heartbeat every 20 seconds through a static
 * Handler. startSendHeart clears any pending heartbeat, schedules the next one and opens or
 * fetches the socket. Each handled message sends a heartbeat and re-arms itself only while a
 * socket exists.
 */
package com.eldanor.embedded.helper;

import android.os.Handler;
import android.os.Message;

import com.eldanor.embedded.callback.MyWebSocket;
import com.eldanor.embedded.core.MetaUtils;
import com.eldanor.embedded.pa.business.SDKCenter;

//这个其实是WebSocket的处理类，但是实际作用是心跳检测机制
public class HeartHelper {

    private final static long heartDelay = 20 * 1000;//每隔20s

    // Sends a heartbeat and re-schedules itself while a socket exists
    private static Handler heartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (MyWebSocket.getWebSocket() != null) {
                MyWebSocket.getWebSocket().sendHeart();
                heartHandler.sendEmptyMessageDelayed(1, heartDelay);
            }
        }
    };

    public static void startSendHeart(String port, String ip) {
        // Clearing first keeps a single heartbeat chain even when this is called repeatedly.
        heartHandler.removeMessages(1);
        heartHandler.sendEmptyMessageDelayed(1, heartDelay);

        try {
            // A non-numeric port throws here and is only logged, although the first heartbeat is
            // already scheduled.
            MyWebSocket.getWebSocket(Integer.parseInt(port), ip, "" + MetaUtils.getGameId(SDKCenter.getContext()), SDKCenter.getImei());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopSendHeart() {
        if (heartHandler != null) {
            heartHandler.removeMessages(1);
        }
    }
}
