/*
 * Reports game events to the Tencent GDT action SDK as the GDT-channel subclass chosen by
 * StatisticsFactory. init registers the SDK under the Tencent channel type and sets hasInit.
 * onStart uses that flag to either log START_APP at once or delay it. Role, purchase, registration
 * and login events go through ActionUtils.
 */
package com.eldanor.net.statistics;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;
import com.eldanor.net.pa.Utile.LogUtil_;

public class GdtStatistics extends BasePlatformStatistics {
    private String TAG = GdtStatistics.class.getName();

    /**
     * The handler is bound to the main looper, so delayed START_APP reports run on the UI thread
     * whatever thread called onStart.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This flag is false until init of this same instance finishes.
     */
    private boolean hasInit = false;

    @Override
    public void init(String appKey, String channelName, String channelId, Application application) {
        GDTAction.init(application, appKey, channelName, ChannelType.CHANNEL_TENCENT, channelId);
        LogUtil_.logStatis(TAG, "init");
        hasInit = true;
    }

    @Override
    public void onStart() {
        if (hasInit) {
            GDTAction.logAction("START_APP");
            LogUtil_.logStatis(TAG, "onStart");
        } else {
            // 未初始化时延迟上报
            try {
                // The delayed report fires 2000 ms later without checking hasInit again and
                // without a local log line.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GDTAction.logAction("START_APP");
                    }
                }, 2000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onResume(Context context) {
        LogUtil_.logStatis(TAG, "onResume");
    }

    @Override
    public void createRole(String roleid) {
        ActionUtils.onCreateRole(roleid);
        LogUtil_.logStatis(TAG, "createRole");
    }

    @Override
    public void submitPay(String attribute, String roleName, String paySubject, int servandid, String playLevel, String orderId, boolean status, int paymoney) {
        try {
            // The currency is fixed to CNY, and paymoney is passed without dividing by 100. Failed
            // payments are also sent, with their status.
            ActionUtils.onPurchase(attribute, roleName, paySubject, servandid, playLevel, "CNY", paymoney, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil_.logStatis(TAG, "submitPay");
    }

    @Override
    public void activateApp() {
        GDTAction.logAction("app_activate");
        LogUtil_.logStatis(TAG, "activateApp");
    }

    @Override
    public void register() {
        // Registration is always reported as successful with the method "default".
        ActionUtils.onRegister("default", true);
        LogUtil_.logStatis(TAG, "register");
    }

    @Override
    public void accountLogin(boolean status) {
        ActionUtils.onLogin("default", status);
        LogUtil_.logStatis(TAG, "accountLogin");
    }
}
