/*
 * Holds pending request callbacks keyed by sequence id and fails any still registered once a fixed
 * timeout passes. Callers register with addCallBack, then look a callback up with getCallBack and
 * drop it with removeCallBack; the timeout task does the same lookup and removal itself before
 * reporting failure.
 */
package com.eldanor.im.manage;

import android.os.Handler;
import android.os.Looper;

import com.eldanor.im.IMClient;
import com.eldanor.im.listener.ResultEventCallback;

import java.util.HashMap;
import java.util.logging.Logger;

public class CallBackManager<T> {
    /**
     * In milliseconds: a callback still registered 20 seconds after addCallBack fails.
     */
    private final static int time_out = 20000;
    private final HashMap<Integer, ResultEventCallback<T>> callbackHashMap = new HashMap<>();
    private final Logger logger = Logger.getLogger(IMClient.class.getName());

    public void addCallBack(int id, ResultEventCallback<T> resultEventCallback) {
        // A second registration under the same id replaces the first, and the first timeout to
        // fire then acts on the newer callback.
        callbackHashMap.put(id, resultEventCallback);
        // fail the callback if it is still pending when the timeout elapses
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ResultEventCallback<T> callBack = getCallBack(id);
            // Id 0 never times out; removing before onFailed(901) makes a later getCallBack for
            // this id return null.
            if (callBack != null && id!=0) {
                removeCallBack(id);
                callBack.onFailed(901);
                logger.info("send time out,seq id is "+id);
            }
        }, time_out);
    }

    public ResultEventCallback<T> getCallBack(int id) {
        return callbackHashMap.get(id);
    }

    public void removeCallBack(int id){
        callbackHashMap.remove(id);
    }
}
