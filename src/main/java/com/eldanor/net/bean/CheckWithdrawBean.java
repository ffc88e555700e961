/*
 * Holds an authType string and an isBind int with plain accessors. isBind is an int rather than a
 * boolean, so callers compare its value themselves.
 */
package com.eldanor.net.bean;

public class CheckWithdrawBean {

    private String authType;
    private int isBind;

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public int getIsBind() {
        return isBind;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }
}
