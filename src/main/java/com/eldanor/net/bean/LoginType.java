/*
 * Holds two ints, loginMode and isShowFloatingWindow, with plain accessors. Both default to 0, and
 * isShowFloatingWindow is an int flag rather than a boolean.
 */
package com.eldanor.net.bean;

public class LoginType {

    /* 登录模式 */
    private int loginMode;

    /* 是否显示浮标 */
    private int isShowFloatingWindow;

    public int getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public int getIsShowFloatingWindow() {
        return isShowFloatingWindow;
    }

    public void setIsShowFloatingWindow(int isShowFloatingWindow) {
        this.isShowFloatingWindow = isShowFloatingWindow;
    }
}
