/*
 * Maps integer account-type codes to enum constants with display names, and looks a constant up by
 * its code.
 */
package com.eldanor.net.bean.en;

import android.support.annotation.Nullable;

public enum  AccountType {
    //1快速注册 2账号登录 3手机号登陆 4闪验一键登录 5游客
    FastRegister(1, "快速注册"),
    AccountLogin(2, "账号登录"),
    MobileLogin(3, "手机号登录"),
    OneKeyLogin(4, "闪验一键登录"),
    TouristLogin(5, "游客登录"),
    UnKnown(-1, "未知");


    private int type;

    private String name;

    AccountType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    @Nullable
    public static AccountType getEnumByValue(int value) {
        for (AccountType tp : AccountType.values()) {
            if (value == tp.getType()) {
                return tp;
            }
        }

        return UnKnown;
    }

    public int getType() {
        return type;
    }

    /**
     * The constant is shared by every caller, so changing its code here also changes what
     * getEnumByValue matches.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
