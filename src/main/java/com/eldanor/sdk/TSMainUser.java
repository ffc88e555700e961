/*
 * Implements the user adapter by forwarding each call to the TSMainSDK singleton, so all calls
 * share its login mode and open uid. Constructing it runs the SDK init with the params held by
 * TSSDK; the activity argument is not used.
 */
package com.eldanor.sdk;

import android.app.Activity;

import com.eldanor.sdk.utils.Arrays;

public class TSMainUser extends TSUserAdapter {

    /**
     * isSupportMethod answers from this list; showFloatView and hideFloatView are both covered by
     * the single showOrHideFloatView entry.
     */
    private String[] supportedMethods = new String[]{
            "login",
            "switchLogin",
            "exit",
            "showAccountCenter",
            "submitExtraData",
            "queryAntiAddiction",
            "showOrHideFloatView",
            "customerService",
            "UserAgreementDialog"
    };

    public TSMainUser(Activity activity) {
        TSMainSDK.getInstance().initSDK(TSSDK.getInstance().getSDKParams());
    }
    
    @Override
    public void login() {
        TSMainSDK.getInstance().login();
    }

    @Override
    public void switchLogin() {
        TSMainSDK.getInstance().switchLogin();
    }

    @Override
    public boolean showAccountCenter() {
        // Reports true every time, whatever the platform's user center does.
        TSMainSDK.getInstance().enterUserCenter();
        return true;
    }

    @Override
    public void submitExtraData(UserExtraData userExtraData) {
        TSMainSDK.getInstance().submitExtraData(userExtraData);
    }

    @Override
    public void exit() {
        TSMainSDK.getInstance().exitSDK();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void queryAntiAddiction() {
        TSMainSDK.getInstance().queryRealName();
    }

    @Override
    public void showFloatView() {
        TSMainSDK.getInstance().showFloatView();
    }

    @Override
    public void hideFloatView() {
        TSMainSDK.getInstance().hideFloatView();
    }

    @Override
    public String getUserAgreementUrl() {
        return TSMainSDK.getInstance().getUserAgreementUrl();
    }

    @Override
    public String getPrivacyUrl() {
        return TSMainSDK.getInstance().getPrivacyUrl();
    }

    @Override
    public void getCustomerServiceUrl() {
        TSMainSDK.getInstance().getCustomerServiceUrl();
    }

    @Override
    public void gotoCustomerService() {
        TSMainSDK.getInstance().gotoCustomerService();
    }

}
