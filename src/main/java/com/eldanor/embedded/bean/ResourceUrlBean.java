/*
 * Holds eleven URL strings, each with one getter and one setter that pass the value through
 * unchanged. No accessor checks the format, so a value may be empty, relative or null, and callers
 * must check it before opening it. The object is reached through
 * ResourceConfigBean.getResourceUrl.
 */
package com.eldanor.embedded.bean;

public class ResourceUrlBean {

    private String antiAddictionUrl;
    private String dataFunctionUrl;
    private String forgotPasswdUrl;
    /**
     * The lb prefix is kept as it stands; the field works like dataFunctionUrl, with its own
     * getter and setter.
     */
    private String lbDataFunctionUrl;
    private String msgFunctionUrl;
    private String payFunctionUrl;
    private String privacyUrl;
    private String sdkAccountUrl;
    private String sdkFunctionUrl;
    private String userAgreementUrl;
    /**
     * Spelled with a lowercase c, and its accessors match that spelling exactly.
     */
    private String usercenterUrl;

    /**
     * Returns null until setAntiAddictionUrl has been called, the same as every other getter here.
     */
    public String getAntiAddictionUrl() {
        return antiAddictionUrl;
    }

    public String getDataFunctionUrl() {
        return dataFunctionUrl;
    }

    public String getForgotPasswdUrl() {
        return forgotPasswdUrl;
    }

    public String getLbDataFunctionUrl() {
        return lbDataFunctionUrl;
    }

    public String getMsgFunctionUrl() {
        return msgFunctionUrl;
    }

    public String getPayFunctionUrl() {
        return payFunctionUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getSdkAccountUrl() {
        return sdkAccountUrl;
    }

    public String getSdkFunctionUrl() {
        return sdkFunctionUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public String getUsercenterUrl() {
        return usercenterUrl;
    }

    /**
     * Like all setters here, it stores the string as given and overwrites any earlier value.
     */
    public void setAntiAddictionUrl(String antiAddictionUrl) {
        this.antiAddictionUrl = antiAddictionUrl;
    }

    public void setDataFunctionUrl(String dataFunctionUrl) {
        this.dataFunctionUrl = dataFunctionUrl;
    }

    public void setForgotPasswdUrl(String forgotPasswdUrl) {
        this.forgotPasswdUrl = forgotPasswdUrl;
    }

    public void setLbDataFunctionUrl(String lbDataFunctionUrl) {
        this.lbDataFunctionUrl = lbDataFunctionUrl;
    }

    public void setMsgFunctionUrl(String msgFunctionUrl) {
        this.msgFunctionUrl = msgFunctionUrl;
    }

    public void setPayFunctionUrl(String payFunctionUrl) {
        this.payFunctionUrl = payFunctionUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setSdkAccountUrl(String sdkAccountUrl) {
        this.sdkAccountUrl = sdkAccountUrl;
    }

    public void setSdkFunctionUrl(String sdkFunctionUrl) {
        this.sdkFunctionUrl = sdkFunctionUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    public void setUsercenterUrl(String usercenterUrl) {
        this.usercenterUrl = usercenterUrl;
    }
}
