/*
 * Holds logo image strings, with eleven field-backed values that each have a getter and a setter.
 * The seven getters with no backing field return a fixed constant, and none of them has a setter.
 * Unset fields return null, so callers must null-check each field-backed logo before use.
 */
package com.eldanor.embedded.bean;

public class ResourceIconBean {
    private String brandLogo;
    private String fullLogo;
    private String fullLogoLeft;
    private String leftHalfLogo;
    private String loginLogo;
    private String redDotFullLogo;
    private String rightBrandLogo;
    private String rightHalfLogo;
    private String textLogo;
    private String translucentFullLogo;
    private String translucentFullLogoLeft;
    private String appAddress;

    public String getBrandLogo() {
        return this.brandLogo;
    }

    /**
     * No field or setter backs this value, so it stays the same whatever configuration was loaded
     * into the bean.
     */
    public String getBtnCloseBlue() {
        return "";
    }

    public String getFullLogo() {
        return this.fullLogo;
    }

    public String getFullLogoLeft() {
        return this.fullLogoLeft;
    }

    public String getLeftHalfLogo() {
        return this.leftHalfLogo;
    }

    public String getLoginLogo() {
        return this.loginLogo;
    }

    /**
     * Like getBtnCloseBlue, this getter returns a fixed constant, as do the five icon getters that
     * follow it.
     */
    public String getLoginPassIcon() {
        return "";
    }

    public String getLoginPhoneIcon() {
        return "";
    }

    public String getLoginUserNameIcon() {
        return "";
    }

    public String getMoreAccountIcon() {
        return "";
    }

    public String getPwdVisibleNo() {
        return "";
    }

    public String getPwdVisibleYes() {
        return "";
    }

    /**
     * Field-backed again, like every getter from here down, so it returns whatever
     * setRedDotFullLogo last stored, or null.
     */
    public String getRedDotFullLogo() {
        return this.redDotFullLogo;
    }

    public String getRightBrandLogo() {
        return this.rightBrandLogo;
    }

    public String getRightHalfLogo() {
        return this.rightHalfLogo;
    }

    public String getTextLogo() {
        return this.textLogo;
    }

    public String getTranslucentFullLogo() {
        return this.translucentFullLogo;
    }

    public String getTranslucentFullLogoLeft() {
        return this.translucentFullLogoLeft;
    }

    /**
     * Setters store the value as given, with no trimming or format check.
     */
    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }

    public void setFullLogo(String fullLogo) {
        this.fullLogo = fullLogo;
    }

    public void setFullLogoLeft(String fullLogoLeft) {
        this.fullLogoLeft = fullLogoLeft;
    }

    public void setLeftHalfLogo(String leftHalfLogo) {
        this.leftHalfLogo = leftHalfLogo;
    }

    public void setLoginLogo(String loginLogo) {
        this.loginLogo = loginLogo;
    }

    public void setRedDotFullLogo(String redDotFullLogo) {
        this.redDotFullLogo = redDotFullLogo;
    }

    public void setRightBrandLogo(String rightBrandLogo) {
        this.rightBrandLogo = rightBrandLogo;
    }

    public void setRightHalfLogo(String rightHalfLogo) {
        this.rightHalfLogo = rightHalfLogo;
    }

    public void setTextLogo(String textLogo) {
        this.textLogo = textLogo;
    }

    public void setTranslucentFullLogo(String translucentFullLogo) {
        this.translucentFullLogo = translucentFullLogo;
    }

    public void setTranslucentFullLogoLeft(String translucentFullLogoLeft) {
        this.translucentFullLogoLeft = translucentFullLogoLeft;
    }

}
