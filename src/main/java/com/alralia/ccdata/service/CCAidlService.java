/*
 * Bound service that hands out a CCDataAidlInterface binder, so other processes can report events.
 * Each sendData call goes to CCDataSDK.INSTANCE.report with the same event and map.
 */
package com.alralia.ccdata.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.alralia.ccdata.CCDataAidlInterface;
import com.alralia.ccdata.CCDataSDK;

import java.util.Map;

public class CCAidlService extends Service {
    /**
     * 实现跨进程数据上报
     */
    private Binder binder = new CCDataAidlInterface.Stub() {

        @Override
        public void sendData(String event, Map dataInfo) throws RemoteException {
            // Calls from another process arrive on a Binder thread, not on the main thread.
            CCDataSDK.INSTANCE.report(event, dataInfo);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
