package com.eldanor.sdk;

/**
 * User plugin of a channel: account, role data and the channel's pages. Results go back through
 * TSSDK.
 */
public interface IUser {

    void login();

    void logout();

    void loginCustom(String loginCustomJsonString);

    void switchLogin();

    void submitExtraData(UserExtraData data);

    boolean showAccountCenter();

    void queryProducts();

    void exit();

    void postGiftCode(String code);

    void gotoCustomerService();

    void getCustomerServiceUrl();

    void showFloatView();

    void hideFloatView();

    void queryAntiAddiction();

    void realNameRegister();

    String getUserAgreementUrl();

    String getPrivacyUrl();

    boolean isSupportMethod(String methodName);
}
