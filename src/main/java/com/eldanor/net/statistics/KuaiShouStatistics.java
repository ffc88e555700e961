/*
 * Reports game events to the Kuaishou TurboAgent SDK as the Kuaishou-channel subclass chosen by
 * StatisticsFactory. init configures TurboAgent with the app id, name, channel and an OAID
 * supplier, with debug output on. Activation is reported from both onStart and activateApp, page
 * resumes from onResume, and successful payments in currency units. Login is only logged locally.
 */
package com.eldanor.net.statistics;

import android.app.Application;
import android.content.Context;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.eldanor.net.pa.Utile.LogUtil_;
import com.eldanor.net.pa.business.SDKCenter;

public class KuaiShouStatistics extends BasePlatformStatistics {
    private String TAG = KuaiShouStatistics.class.getName();

    @Override
    public void init(String appId, String appName, String channelId, Application application) {
        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(application).
                setAppId(appId).
                setAppName(appName).
                setAppChannel(channelId).
                setOAIDProxy(new OAIDProxy() {
                    @Override
                    public String getOAID() {
                        // The OAID is read from SDKCenter each time the SDK asks for it, not
                        // captured once when init runs.
                        return SDKCenter.getOaId();
                    }
                }).
                setEnableDebug(true).
                build());
        LogUtil_.logStatis(TAG, "init");

    }

    @Override
    public void onResume(Context context) {
        TurboAgent.onPageResume();
        LogUtil_.logStatis(TAG, "onResume");
    }

    @Override
    public void createRole(String roleid) {
        TurboAgent.onGameCreateRole(roleid);
        LogUtil_.logStatis(TAG, "createRole");
    }

    @Override
    public void submitPay(String attribute, String roleName, String paySubject, int servandid, String playLevel, String orderId, boolean status, int paymoney) {
        // Failed payments are not forwarded to the SDK, but the local log line is still written.
        if (status) {
            try {
                // paymoney is converted to currency units with floating division, so 1999 becomes
                // 19.99. It is then sent both as a paid order and as a pay event.
                double payMoney = paymoney / 100.0;
                TurboAgent.onOrderPayed(payMoney);
                TurboAgent.onPay(payMoney);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil_.logStatis(TAG, "submitPay");
    }


    @Override
    public void activateApp() {
        TurboAgent.onAppActive();
        LogUtil_.logStatis(TAG, "activateApp");
    }

    @Override
    public void register() {
        TurboAgent.onRegister();
        LogUtil_.logStatis(TAG, "register");
    }

    @Override
    public void accountLogin(boolean status) {
        LogUtil_.logStatis(TAG, "accountLogin");
    }

    @Override
    public void onStart() {
        // This sends the same active event as activateApp, so calling both reports activation
        // twice.
        TurboAgent.onAppActive();
        LogUtil_.logStatis(TAG, "onStart");
    }
}
