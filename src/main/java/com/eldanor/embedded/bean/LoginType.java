/*
 * Pairs two integer settings, a floating window flag and a login mode, and is nested inside
 * ResourceConfigBean.
 */
package com.eldanor.embedded.bean;

public class LoginType {

    private int isShowFloatingWindow;
    private int loginMode;

    public int getIsShowFloatingWindow() {
        return isShowFloatingWindow;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public void setIsShowFloatingWindow(int isShowFloatingWindow) {
        this.isShowFloatingWindow = isShowFloatingWindow;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }
}
