/*
 * Holds eleven URL strings, one per field, each with a plain getter and setter. Nothing here
 * validates or joins them, and each is returned exactly as stored. A URL that was never set reads
 * as null, so code that builds requests from these must handle that case.
 */
package com.eldanor.net.bean;

public class ResourceUrlBean {

    private String sdkFunctionUrl;
    private String dataFunctionUrl;
    private String msgFunctionUrl;
    /**
     * lbDataFunctionUrl is a field of its own, apart from dataFunctionUrl; setting one never
     * changes the other.
     */
    private String lbDataFunctionUrl;
    private String payFunctionUrl;
    private String antiAddictionUrl;
    private String sdkAccountUrl;
    /**
     * Spelled usercenterUrl with a lowercase c, and the accessors getUsercenterUrl and
     * setUsercenterUrl follow that spelling.
     */
    private String usercenterUrl;
    private String privacyUrl;
    private String userAgreementUrl;
    private String forgotPasswdUrl;

    public String getSdkFunctionUrl() {
        return sdkFunctionUrl;
    }

    public void setSdkFunctionUrl(String sdkFunctionUrl) {
        this.sdkFunctionUrl = sdkFunctionUrl;
    }

    public String getDataFunctionUrl() {
        return dataFunctionUrl;
    }

    public void setDataFunctionUrl(String dataFunctionUrl) {
        this.dataFunctionUrl = dataFunctionUrl;
    }

    public String getLbDataFunctionUrl() {
        return lbDataFunctionUrl;
    }

    public void setLbDataFunctionUrl(String lbDataFunctionUrl) {
        this.lbDataFunctionUrl = lbDataFunctionUrl;
    }

    public String getPayFunctionUrl() {
        return payFunctionUrl;
    }

    public void setPayFunctionUrl(String payFunctionUrl) {
        this.payFunctionUrl = payFunctionUrl;
    }

    public String getMsgFunctionUrl() {
        return msgFunctionUrl;
    }

    public void setMsgFunctionUrl(String msgFunctionUrl) {
        this.msgFunctionUrl = msgFunctionUrl;
    }

    public String getAntiAddictionUrl() {
        return antiAddictionUrl;
    }

    public void setAntiAddictionUrl(String antiAddictionUrl) {
        this.antiAddictionUrl = antiAddictionUrl;
    }

    public String getSdkAccountUrl() {
        return sdkAccountUrl;
    }

    public void setSdkAccountUrl(String sdkAccountUrl) {
        this.sdkAccountUrl = sdkAccountUrl;
    }

    public String getUsercenterUrl() {
        return usercenterUrl;
    }

    public void setUsercenterUrl(String usercenterUrl) {
        this.usercenterUrl = usercenterUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    public String getForgotPasswdUrl() {
        return forgotPasswdUrl;
    }

    public void setForgotPasswdUrl(String forgotPasswdUrl) {
        this.forgotPasswdUrl = forgotPasswdUrl;
    }
}
