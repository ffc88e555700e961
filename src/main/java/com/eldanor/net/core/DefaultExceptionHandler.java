package com.eldanor.net.core;

import android.content.Context;
import android.util.Log;

import com.eldanor.net.pa.http.RPCClient;

/**
 * Does not delegate to a previously installed handler.
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Context context = null;

    public DefaultExceptionHandler(Context context) {
        this.context = context;
    }

    private void sendCrashReport(Throwable tr) {

        // Report format: IMEI, ";error::", the message, then stack frames concatenated without
        // separators.
        StringBuffer stringBuffer = new StringBuffer(MetaUtils.getIMEI(context)
                + ";error::");
        stringBuffer.append(tr.getMessage());
        StackTraceElement[] stackTraceElements = tr.getStackTrace();
        // Each frame is appended in its own try, so one failing element does not stop the rest.
        for (int i = 0; i < stackTraceElements.length; i++) {
            try {
                stringBuffer.append(stackTraceElements[i].toString());
            } catch (Exception e) {
            }
        }

        Log.e(getClass().getName(), stringBuffer.toString());
        //发送日志到服务器
        RPCClient.sendPapaError(context, stringBuffer.toString());
        //将异常数据存SD card
        HttpUtils.copyCrashToSDCard(stringBuffer.toString());
    }

    @Override
    public void uncaughtException(Thread t, final Throwable tr) {
        tr.printStackTrace();


        // The report is sent and saved on a separate thread.
        new Thread() {

            @Override
            public void run() {
                super.run();
                sendCrashReport(tr);
            }

        }.start();


        try {
            // The 500 ms pause gives that thread time to send and save; work taking longer may not
            // finish.
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
