/*
 * Stores logo values as strings: brand, login, text, full and full-left, red-dot, right-brand,
 * left and right half, and two translucent full variants. Each has a plain getter and setter. No
 * field is checked or given a default, so a logo that was never set reads as null.
 */
package com.eldanor.net.bean;

public class ResourceIconBean {

    private String appAddress;
    /*品牌icon logo*/
    private String brandLogo;
    /*登录框品牌icon logo*/
    private String loginLogo;
    /**
     * textLogo, like the fields below it, is passed through unchanged by its accessors.
     */
    private String textLogo;
    /*全称logo*/
    private String fullLogo;
    /*全称logo 左边显示*/
    private String fullLogoLeft;

    /**
     * Each of these six fields is a separate string with its own getter and setter. A setter
     * changes only its own field.
     */
    private String redDotFullLogo;
    private String rightBrandLogo;
    private String leftHalfLogo;
    private String rightHalfLogo;
    /**
     * translucentFullLogo and translucentFullLogoLeft are stored apart from fullLogo and
     * fullLogoLeft. Setting one of these pairs leaves the other unchanged.
     */
    private String translucentFullLogo;
    private String translucentFullLogoLeft;

    public String getLeftHalfLogo() {
        return leftHalfLogo;
    }

    public void setLeftHalfLogo(String leftHalfLogo) {
        this.leftHalfLogo = leftHalfLogo;
    }

    public String getRightHalfLogo() {
        return rightHalfLogo;
    }

    public void setRightHalfLogo(String rightHalfLogo) {
        this.rightHalfLogo = rightHalfLogo;
    }

    public String getFullLogo() {
        return fullLogo;
    }

    public void setFullLogo(String fullLogo) {
        this.fullLogo = fullLogo;
    }

    public String getRedDotFullLogo() {
        return redDotFullLogo;
    }

    public void setRedDotFullLogo(String redDotFullLogo) {
        this.redDotFullLogo = redDotFullLogo;
    }

    public String getTranslucentFullLogo() {
        return translucentFullLogo;
    }

    public void setTranslucentFullLogo(String translucentFullLogo) {
        this.translucentFullLogo = translucentFullLogo;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }

    public String getRightBrandLogo() {
        return rightBrandLogo;
    }

    public void setRightBrandLogo(String rightBrandLogo) {
        this.rightBrandLogo = rightBrandLogo;
    }

    public String getLoginLogo() {
        return loginLogo;
    }

    public void setLoginLogo(String loginLogo) {
        this.loginLogo = loginLogo;
    }

    public String getTextLogo() {
        return textLogo;
    }

    public void setTextLogo(String textLogo) {
        this.textLogo = textLogo;
    }

    public String getFullLogoLeft() {
        return fullLogoLeft;
    }

    public void setFullLogoLeft(String fullLogoLeft) {
        this.fullLogoLeft = fullLogoLeft;
    }

    public String getTranslucentFullLogoLeft() {
        return translucentFullLogoLeft;
    }

    public void setTranslucentFullLogoLeft(String translucentFullLogoLeft) {
        this.translucentFullLogoLeft = translucentFullLogoLeft;
    }

    /*登录界面账号输入框图标*/
    public String getLoginUserNameIcon() {
        return "";
    }
    /*登录界面密码输入框图标*/
    public String getLoginPassIcon() {
        return "";
    }
    /*登录界面手机号输入框图标*/
    public String getLoginPhoneIcon() {
        return "";
    }
    /*登录界面更多账号图标*/
    public String getMoreAccountIcon() {
        return "";
    }
    /*密码可见*/
    public String getPwdVisibleYes() {
        return "";
    }
    /*密码不可见*/
    public String getPwdVisibleNo() {
        return "";
    }
    /*蓝色关闭按钮*/
    public String getBtnCloseBlue() {
        return "";
    }
}
