/*
 * Gives a user plugin no-op defaults for every IUser operation, so a concrete plugin overrides
 * only what its channel supports; subclasses must implement isSupportMethod to say which
 * operations are real.
 */
package com.eldanor.sdk;

public abstract class TSUserAdapter implements IUser {
    @Override
    public void login() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void loginCustom(String loginCustomJsonString) {

    }

    @Override
    public void switchLogin() {

    }

    @Override
    public void submitExtraData(UserExtraData data) {

    }

    /**
     * Returning false signals that no account center was shown.
     */
    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void queryProducts() {

    }

    @Override
    public void exit() {

    }

    @Override
    public void postGiftCode(String code) {

    }

    @Override
    public void gotoCustomerService() {

    }

    @Override
    public void getCustomerServiceUrl() {

    }

    @Override
    public void showFloatView() {

    }

    @Override
    public void hideFloatView() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void realNameRegister() {

    }

    /**
     * Null means no agreement URL is provided.
     */
    @Override
    public String getUserAgreementUrl() {
        return null;
    }

    @Override
    public String getPrivacyUrl() {
        return null;
    }

    /**
     * Left abstract so each plugin must declare the methods it actually implements.
     */
    @Override
    public abstract boolean isSupportMethod(String method);


}
