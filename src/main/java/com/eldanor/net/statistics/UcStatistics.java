/*
 * Reports game events to the Gism SDK as the UC-channel subclass chosen by StatisticsFactory. init
 * configures GismSDK with the app id, name and channel. Launches are reported from both onStart
 * and activateApp, and exit from onExitApp. Role, payment, registration and login go through
 * GismEventBuilder events. Among the subclasses shown, this is the only one whose onExitApp calls
 * into an SDK.
 */
package com.eldanor.net.statistics;

import android.app.Application;
import android.content.Context;

import com.elsavia.sdk.GismConfig;
import com.elsavia.sdk.GismEventBuilder;
import com.elsavia.sdk.GismSDK;
import com.elsavia.sdk.event.CustomGismEvent;
import com.eldanor.net.pa.Utile.LogUtil_;

import java.math.BigDecimal;

public class UcStatistics extends BasePlatformStatistics {
    private String TAG = UcStatistics.class.getName();

    @Override
    public void init(String appId, String appName, String channelId, Application application) {
        GismSDK.init(GismConfig.newBuilder(application)
                .appID(appId)
                .appName(appName)
                .appChannel(channelId)
                .build());
        LogUtil_.logStatis(TAG, "init");
    }

    @Override
    public void onExitApp() {
        // No local log line is written on exit, unlike the base implementation.
        GismSDK.onExitApp();
    }

    @Override
    public void onStart() {
        GismSDK.onLaunchApp();
        LogUtil_.logStatis(TAG, "onStart");
    }

    @Override
    public void onResume(Context context) {
        LogUtil_.logStatis(TAG, "onResume");
    }

    @Override
    public void createRole(String roleid) {
        GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());
        LogUtil_.logStatis(TAG, "createRole");
    }

    @Override
    public void submitPay(String attribute, String roleName, String paySubject, int servandid, String playLevel, String orderId, boolean status, int paymoney) {
        if (status) {
            // paymoney is taken as the smallest currency unit, so 1999 becomes about 19.99f.
            // Because a float cannot hold that value exactly, it is wrapped in BigDecimal and
            // rounded half up to two decimals before sending.
            float f = paymoney * 1.0f / 100;
            try {
                BigDecimal b = new BigDecimal(f);
                float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                // Fields are mapped as given: attribute becomes the content type, roleName the
                // content name and playLevel the pay channel name.
                GismSDK.onEvent(GismEventBuilder.onPayEvent()
                        .isPaySuccess(status)
                        .payAmount(f1)
                        .contentType(attribute)
                        .contentName(roleName)
                        .payChannelName(playLevel)
                        .build());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        LogUtil_.logStatis(TAG, "submitPay");
    }

    @Override
    public void activateApp() {
        GismSDK.onLaunchApp();
        LogUtil_.logStatis(TAG, "activateApp");
    }

    @Override
    public void register() {
        // Registration is always reported as successful with type "default", whatever the caller's
        // outcome.
        GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                .isRegisterSuccess(true)
                .registerType("default")
                .build());
        LogUtil_.logStatis(TAG, "register");
    }

    @Override
    public void accountLogin(boolean status) {
        // A custom event with login set to "success" is sent; the status argument is not used.
        GismSDK.onEvent(((CustomGismEvent.Builder) GismEventBuilder.onCustomEvent().putKeyValue("login", "success")).build());
        LogUtil_.logStatis(TAG, "accountLogin");
    }
}
