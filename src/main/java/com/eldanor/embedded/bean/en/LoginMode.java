/*
 * Maps login-mode integers, 0 for common and 1 for tourist, to enum constants.
 */
package com.eldanor.embedded.bean.en;

/**
 * 登录模式
 */
public enum LoginMode {

    Common(0),
    Tourist(1);

    private int type;
    LoginMode(int type) {
        this.type = type;
    }
    /**
     * There is no unknown constant: any code other than 0 or 1 falls back to Common, e.g.
     * getEnumByValue(7) returns Common.
     */
    public static LoginMode getEnumByValue(int type) {
        for(LoginMode loginType : LoginMode.values()) {
            if(type == loginType.getType()) {
                return loginType;
            }
        }
        return Common;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
