/*
 * Gives the default statistics implementation, in which each hook only writes its own name to the
 * statistics log, and init also keeps the application as context. StatisticsFactory returns a
 * plain instance when statistics are not initialised, when sampling excluded the device, or when
 * the channel has no platform subclass. Each platform subclass overrides these hooks to call its
 * own SDK instead.
 */
package com.eldanor.net.statistics;

import android.app.Application;
import android.content.Context;

import com.eldanor.net.pa.Utile.LogUtil_;

public class BasePlatformStatistics {
    // 上下文
    Context context;

    private String TAG = BasePlatformStatistics.class.getName();

    /**
     * 初始化
     */
    public void init(String appId, String appName, String channelId, Application application) {
        // The subclass init methods override this one without calling super, so context is only
        // set on plain base instances.
        this.context = application;
        LogUtil_.logStatis(TAG, "init");
    }

    /**
     * 调用onResume
     */
    public void onResume(Context context) {
        LogUtil_.logStatis(TAG, "onResume");
    }

    /**
     * 角色创建
     */
    public void createRole(String roleid) {
        LogUtil_.logStatis(TAG, "createRole");
    }

    /**
     * 支付提交
     */
    public void submitPay(String attribute, String roleName, String paySubject, int servandid, String playLevel, String orderId, boolean status, int paymoney) {
        LogUtil_.logStatis(TAG, "submitPay");
    }

    /**
     * app激活
     */
    public void activateApp() {
        LogUtil_.logStatis(TAG, "activateApp");
    }

    /**
     * 注册
     */
    public void register() {
        LogUtil_.logStatis(TAG, "register");
    }

    /**
     * 登录
     */
    public void accountLogin(boolean status) {
        LogUtil_.logStatis(TAG, "accountLogin");
    }

    /**
     * onStart
     */
    public void onStart() {
        LogUtil_.logStatis(TAG, "onStart");
    }

    public void onExitApp() {
        LogUtil_.logStatis(TAG, "onExitApp");
    }

}
