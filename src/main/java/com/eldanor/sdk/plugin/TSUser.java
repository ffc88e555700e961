/*
 * Forwards each user action to the user plugin that PluginFactory creates in init, but only when
 * isSupport finds a plugin that lists the action's name as supported. Otherwise the void calls do
 * nothing and the URL getters return null. Some actions share a name: both float-view calls check
 * showOrHideFloatView, and both URL getters check UserAgreementDialog.
 */
package com.eldanor.sdk.plugin;

import com.eldanor.sdk.IUser;
import com.eldanor.sdk.UserExtraData;
import com.eldanor.sdk.base.PluginFactory;

/**
 * Holds the configured user plugin and calls it for each method that the plugin lists as
 * supported.
 */
public class TSUser {
    private static TSUser instance;

    /**
     * Null before init or without a configured user plugin; isSupport treats that as no support.
     */
    private IUser userPlugin;

    public static TSUser getInstance() {
        if (instance == null) {
            instance = new TSUser();
        }
        return instance;
    }

    public void init() {
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_USER);
    }

    /**
     * Names are matched exactly as the plugin lists them; for example gotoCustomerService asks for
     * customerService, not its own name.
     */
    private boolean isSupport(String method) {
        return userPlugin != null && userPlugin.isSupportMethod(method);
    }

    public void login() {
        if (isSupport("login")) {
            userPlugin.login();
        }
    }

    public void switchLogin() {
        if (isSupport("switchLogin")) {
            userPlugin.switchLogin();
        }
    }

    public void exit() {
        if (isSupport("exit")) {
            userPlugin.exit();
        }
    }

    public void showAccountCenter() {
        if (isSupport("showAccountCenter")) {
            userPlugin.showAccountCenter();
        }
    }

    public void submitExtraData(UserExtraData extraData) {
        if (isSupport("submitExtraData")) {
            userPlugin.submitExtraData(extraData);
        }
    }

    public void queryAntiAddiction() {
        if (isSupport("queryAntiAddiction")) {
            userPlugin.queryAntiAddiction();
        }
    }

    public void showFloatView() {
        // Show and hide share one support name, so a plugin offers both or neither.
        if (isSupport("showOrHideFloatView")) {
            userPlugin.showFloatView();
        }
    }

    public void hideFloatView() {
        if (isSupport("showOrHideFloatView")) {
            userPlugin.hideFloatView();
        }
    }

    public void gotoCustomerService() {
        if (isSupport("customerService")) {
            userPlugin.gotoCustomerService();
        }
    }

    public String getUserAgreementUrl() {
        return isSupport("UserAgreementDialog") ? userPlugin.getUserAgreementUrl() : null;
    }

    public String getPrivacyUrl() {
        return isSupport("UserAgreementDialog") ? userPlugin.getPrivacyUrl() : null;
    }
}
