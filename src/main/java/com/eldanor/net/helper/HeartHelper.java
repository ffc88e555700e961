/*
 * Keeps a websocket alive with a heartbeat every 20 seconds, driven by message 1 on a static
 * Handler that reschedules itself after each send while a socket exists.
 */
package com.eldanor.net.helper;

import android.os.Handler;
import android.os.Message;

import com.eldanor.net.callback.MyWebSocket;
import com.eldanor.net.core.MetaUtils;
import com.eldanor.net.pa.business.SDKCenter;

public class HeartHelper
{
  private static final long heartDelay = 20000L;
  private static Handler heartHandler = new Handler()
  {
    public void handleMessage(Message message)
    {
      if (MyWebSocket.getWebSocket() != null)
      {
        MyWebSocket.getWebSocket().sendHeart();
        HeartHelper.heartHandler.sendEmptyMessageDelayed(1, 20000L);
      }
    }
  };
  
  public static void startSendHeart(String id, String value)
  {
    // Clearing pending ticks keeps repeated starts from running parallel timers; the first tick is
    // queued even if opening the socket below throws.
    heartHandler.removeMessages(1);
    heartHandler.sendEmptyMessageDelayed(1, 20000L);
    try
    {
      MyWebSocket.getWebSocket(Integer.parseInt(id), value, MetaUtils.getGameId(SDKCenter.getContext()) + "", SDKCenter.getImei());
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void stopSendHeart()
  {
    if (heartHandler != null) {
      heartHandler.removeMessages(1);
    }
  }
}
