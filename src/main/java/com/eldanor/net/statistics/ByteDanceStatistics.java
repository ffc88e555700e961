/*
 * Reports game events to the ByteDance AppLog SDK and its game helper as the Toutiao-channel
 * subclass chosen by StatisticsFactory. init builds an InitConfig from the app id and channel id,
 * then starts AppLog. After that, role creation, purchases, activation, registration and login are
 * each turned into one SDK event. onResume and onStart only log locally.
 */
package com.eldanor.net.statistics;

import android.app.Application;
import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.eldanor.net.pa.Utile.LogUtil_;
import com.eldanor.net.pa.business.SDKCenter;

import org.json.JSONException;
import org.json.JSONObject;

public class ByteDanceStatistics extends BasePlatformStatistics {
    private String TAG = ByteDanceStatistics.class.getName();

    @Override
    public void init(String appId, String appName, String channelId, Application application) {
        // Here channelId is the value StatisticsFactory reads through MetaUtils.getQdCode, not the
        // numeric channel code.
        final InitConfig config = new InitConfig(appId, channelId);
        config.setEnablePlay(true);
        config.setAutoStart(true);//主进程启动获取did
        config.setUriConfig(0);
        config.setImeiEnable(true); // 允许获取 IMEI
        config.setAutoTrackEnabled(true);
        config.setLogEnable(false);
        AppLog.setEncryptAndCompress(true);
        // An activity is passed to AppLog.init only when SDKCenter currently has one; otherwise
        // the application-only overload is used.
        if (SDKCenter.getActivity() != null) {
            AppLog.init(application, config, SDKCenter.getActivity());

        } else {
            AppLog.init(application, config);
        }

        // 增加SDK logger
        config.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {
                LogUtil_.logStatis(TAG, s);
            }
        });

        LogUtil_.logStatis(TAG, "init");
    }

    @Override
    public void onResume(Context context) {
        LogUtil_.logStatis(TAG, "onResume");
    }

    @Override
    public void createRole(String roleid) {
        // Unlike the other hooks here, role creation writes no local log line.
        GameReportHelper.onEventCreateGameRole(roleid);
    }

    @Override
    public void submitPay(String attribute, String roleName, String paySubject, int servandid, String playLevel, String orderId, boolean status, int paymoney) {
        try {
            // paymoney is divided by 100 in integer arithmetic, so the fraction is dropped: 1999
            // is sent as 19. Failed payments are sent too, with their status flag.
            GameReportHelper.onEventPurchase(attribute, roleName, paySubject, servandid, playLevel, orderId, status, paymoney/100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil_.logStatis(TAG, "submitPay");
    }

    @Override
    public void activateApp() {
        JSONObject eventJson = new JSONObject();
        try {
            // The event carries the current wall-clock time in milliseconds. If put fails, the
            // event is still sent with an empty object.
            eventJson.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEventV3("app_activate", eventJson);
        LogUtil_.logStatis(TAG, "activateApp");
    }

    @Override
    public void register() {
        // Registration is always reported as successful. The method string is built from the ad
        // id, so a null ad id becomes "adId:null".
        GameReportHelper.onEventRegister("adId:" + SDKCenter.getAdId(), true);
        LogUtil_.logStatis(TAG, "register");
    }

    @Override
    public void accountLogin(boolean status) {
        GameReportHelper.onEventLogin("account_login", status);
        LogUtil_.logStatis(TAG, "accountLogin");
    }

    @Override
    public void onStart() {
        LogUtil_.logStatis(TAG, "onStart");
    }
}
