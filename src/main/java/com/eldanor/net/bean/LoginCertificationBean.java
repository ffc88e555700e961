/*
 * Carries the text and settings for a dialog-style prompt: title, description, subText, btnText,
 * the btnEvent and closeBtnEvent strings, the popup and closeBtn flags, and the int
 * popupWindowTime. It has plain accessors only, with no defaults beyond Java's: false, 0 and null.
 */
package com.eldanor.net.bean;

public class LoginCertificationBean {

    private String btnEvent;
    private String btnText;
    /**
     * A boolean read through isCloseBtn, separate from the closeBtnEvent string stored beside it.
     */
    private boolean closeBtn;
    private String closeBtnEvent;
    private String description;
    /**
     * Read through isPopup; it stays false until set.
     */
    private boolean popup;
    /**
     * Stored and returned as-is; this class sets no unit or range for it.
     */
    private int popupWindowTime;
    private String subText;
    private String title;

    public boolean isPopup() {
        return popup;
    }

    public void setPopup(boolean popup) {
        this.popup = popup;
    }

    public boolean isCloseBtn() {
        return closeBtn;
    }

    public void setCloseBtn(boolean closeBtn) {
        this.closeBtn = closeBtn;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public int getPopupWindowTime() {
        return popupWindowTime;
    }

    public void setPopupWindowTime(int popupWindowTime) {
        this.popupWindowTime = popupWindowTime;
    }

    public String getBtnEvent() {
        return btnEvent;
    }

    public void setBtnEvent(String btnEvent) {
        this.btnEvent = btnEvent;
    }

    public String getCloseBtnEvent() {
        return closeBtnEvent;
    }

    public void setCloseBtnEvent(String closeBtnEvent) {
        this.closeBtnEvent = closeBtnEvent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
