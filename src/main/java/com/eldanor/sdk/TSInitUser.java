/*
 * Carries out the TSUserAdapter user operations by passing each one to the TSInitSDK singleton,
 * keeping no state of its own apart from the supported-method list. Creating an instance starts
 * SDK initialisation with the parameters TSSDK holds, and the outcome arrives later as TSSDK
 * result 1 or 2.
 */
package com.eldanor.sdk;

import android.app.Activity;

import com.eldanor.sdk.utils.Arrays;

public class TSInitUser extends TSUserAdapter {

    /**
     * Method names that isSupportMethod reports as supported; the check looks for an exact match
     * in this list.
     */
    private String[] supportedMethods = {
        "login", "switchLogin",
        "exit", "showAccountCenter",
        "submitExtraData", "queryAntiAddiction",
        "showOrHideFloatView", "customerService", "UserAgreementDialog"
    };

    /**
     * The activity argument is not used; initialisation needs only the parameters held by TSSDK.
     */
    public TSInitUser(Activity activity) {
        TSInitSDK.getInstance().initSDK(TSSDK.getInstance().getSDKParams());
    }

    @Override
    public void exit() {
        TSInitSDK.getInstance().exitSDK();
    }

    @Override
    public void getCustomerServiceUrl() {
        TSInitSDK.getInstance().getCustomerServiceUrl();
    }

    @Override
    public  String getPrivacyUrl() {
        return TSInitSDK.getInstance().getPrivacyUrl();
    }

    @Override
    public  String getUserAgreementUrl() {
        return TSInitSDK.getInstance().getUserAgreementUrl();
    }

    @Override
    public void gotoCustomerService() {
        TSInitSDK.getInstance().gotoCustomerService();
    }

    @Override
    public void hideFloatView() {
        TSInitSDK.getInstance().hideFloatView();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void login() {
        TSInitSDK.getInstance().login();
    }

    @Override
    public void queryAntiAddiction() {
        TSInitSDK.getInstance().queryRealName();
    }

    @Override
    public boolean showAccountCenter() {
        // Always returns true, because the call is passed on without waiting for any outcome.
        TSInitSDK.getInstance().enterUserCenter();
        return true;
    }

    @Override
    public void showFloatView() {
        TSInitSDK.getInstance().showFloatView();
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        TSInitSDK.getInstance().submitExtraData(extraData);
    }

    @Override
    public void switchLogin() {
        TSInitSDK.getInstance().switchLogin();
    }

}
