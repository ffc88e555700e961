/*
 * Forwards game lifecycle and account events to the Baidu action-tracking SDK as the Baidu-channel
 * subclass that StatisticsFactory hands out. init must run first so that BaiduAction is set up
 * with the application, a numeric app id and the app name. Later calls map registration, login,
 * role creation and successful purchases to named actions. onStart, onResume and activateApp only
 * write to the local statistics log, and onExitApp does nothing.
 */
package com.eldanor.net.statistics;

import android.app.Application;
import android.content.Context;

import com.baidu.mobads.action.BaiduAction;
import com.eldanor.net.pa.Utile.LogUtil_;

import org.json.JSONObject;

public class BaiduStatistics extends BasePlatformStatistics{
    private String TAG = BaiduStatistics.class.getName();

    @Override
    public void init(String appId, String appName, String channelId, Application application) {
        // If appId is not a valid long (for example "abc" or null), the stack trace is printed and
        // init still continues with aid 0.
        long aid = 0;
        try {
            aid = Long.parseLong(appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaiduAction.disenableMiit(true);
        BaiduAction.init(application, aid, appName);// 初始化
        BaiduAction.setActivateInterval(application, 7);// 设置激活间隔为7天
        BaiduAction.setPrintLog(true);// 开启log
        BaiduAction.setPrivacyStatus(0);
        LogUtil_.logStatis(TAG, "init");
        BaiduAction.enableClip(false);
    }

    @Override
    public void onStart() {
        LogUtil_.logStatis(TAG, "onStart");
    }

    @Override
    public void onResume(Context context) {
        LogUtil_.logStatis(TAG, "onResume");
    }

    @Override
    public void createRole(String roleId) {
        BaiduAction.logAction("CREATE_ROLE");
        LogUtil_.logStatis(TAG, "createRole");
    }

    @Override
    public void submitPay(String attribute, String roleName, String paySubject, int servandid, String playLevel, String orderId, boolean status, int paymoney) {
        // Only successful payments are reported. paymoney goes into purchase_money unchanged,
        // while the ByteDance, KuaiShou and UC subclasses divide it by 100.
        if (status) {
            try {
                JSONObject params = new JSONObject();
                params.put("purchase_money", paymoney);
                BaiduAction.logAction("PURCHASE", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil_.logStatis(TAG, "submitPay");
    }

    @Override
    public void activateApp() {
        LogUtil_.logStatis(TAG, "activateApp");
    }

    @Override
    public void register() {
        BaiduAction.logAction("REGISTER");
        LogUtil_.logStatis(TAG, "register");
    }

    @Override
    public void accountLogin(boolean status) {
        // The LOGIN action is sent whatever the value of status is.
        BaiduAction.logAction("LOGIN");
        LogUtil_.logStatis(TAG, "accountLogin");
    }

    @Override
    public void onExitApp() {

    }
}
