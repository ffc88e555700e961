/*
 * Maps the integer account-type codes 1 to 5 to enum constants with a display label, with UnKnown
 * (-1) as the fallback for any code no constant carries. The setters change the shared constant
 * itself, so a new label or code is seen by every user of that constant.
 */
package com.eldanor.embedded.bean.en;

/**
 * 账号类型
 * 1: 快速注册
 * 2：账号登录
 * 3：手机号登录
 * 4：一键登录
 * 5：游客登录
 */
public enum AccountType {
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
    /**
     * Scans the constants in declaration order and returns the first whose type equals the
     * argument, e.g. getEnumByValue(3) gives MobileLogin and getEnumByValue(0) gives UnKnown.
     */
    public static AccountType getEnumByValue(int type) {
        for(AccountType loginType : AccountType.values()) {
            if(type == loginType.getType()) {
                return loginType;
            }
        }
        return UnKnown;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
