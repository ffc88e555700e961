/*
 * Plain holder for an auth type string and an integer bind flag, read and written only through its
 * getters and setters.
 */
package com.eldanor.embedded.bean;

/**
 * 检测用户账号绑定授权状态
 */
public class CheckWithdrawBean {

    private String authType;
    private int isBind;

    public String getAuthType() {
        return authType;
    }

    public int getIsBind() {
        return isBind;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }
}
