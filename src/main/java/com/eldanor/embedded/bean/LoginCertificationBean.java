/*
 * Holds how a certification prompt is shown: button text and event, a close button flag and its
 * event, a popup flag, a popup time and a subtext. It has seven fields, each with one getter and
 * one setter, and the two boolean flags use is-prefixed getters. Unset fields stay at Java
 * defaults, false, 0 or null, so callers must handle null strings. UserLoginBean holds one of
 * these as its certification.
 */
package com.eldanor.embedded.bean;

public class LoginCertificationBean {
    private String btnEvent;
    private String btnText;
    private boolean closeBtn;
    private String closeBtnEvent;
    private boolean popup;
    private int popupWindowTime;
    private String subText;

    public String getBtnEvent() {
        return this.btnEvent;
    }

    public String getBtnText() {
        return this.btnText;
    }

    public String getCloseBtnEvent() {
        return this.closeBtnEvent;
    }

    /**
     * Returned exactly as set; nothing here checks its range or fixes its unit.
     */
    public int getPopupWindowTime() {
        return this.popupWindowTime;
    }

    public String getSubText() {
        return this.subText;
    }

    public boolean isCloseBtn() {
        return this.closeBtn;
    }

    public boolean isPopup() {
        return this.popup;
    }

    public void setBtnEvent(String btnEvent) {
        this.btnEvent = btnEvent;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setCloseBtn(boolean closeBtn) {
        this.closeBtn = closeBtn;
    }

    public void setCloseBtnEvent(String closeBtnEvent) {
        this.closeBtnEvent = closeBtnEvent;
    }

    public void setPopup(boolean popup) {
        this.popup = popup;
    }

    public void setPopupWindowTime(int popupWindowTime) {
        this.popupWindowTime = popupWindowTime;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }
}
