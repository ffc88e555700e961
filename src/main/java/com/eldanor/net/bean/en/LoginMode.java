/*
 * Maps the login mode codes 0 and 1 to enum constants.
 */
package com.eldanor.net.bean.en;

import android.support.annotation.Nullable;

public enum LoginMode {
    //登录模式
    Common(0),
    Tourist(1),
    ;

    private int type;

    LoginMode(int type) {
        this.type = type;
    }

    @Nullable
    public static LoginMode getEnumByValue(int value) {
        for (LoginMode tp : LoginMode.values()) {
            if (value == tp.getType()) {
                return tp;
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
