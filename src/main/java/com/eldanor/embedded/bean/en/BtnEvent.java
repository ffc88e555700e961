/*
 * Maps button-click event strings to enum constants, with UnKnown (empty string) as the fallback.
 */
package com.eldanor.embedded.bean.en;

/**
 * 按钮点击事件
 */
public enum BtnEvent {
    UnKnown(""),
    Certification("certification"),//实名认证
    Crash("crash");//游戏崩溃

    private String value;

    BtnEvent(String value) {
        this.value = value;
    }
    /**
     * The constant's value is on the left of equals, so a null argument matches nothing and yields
     * UnKnown; an empty string matches UnKnown itself.
     */
    public static BtnEvent getEnumByValue(String value) {
        for(BtnEvent loginType : BtnEvent.values()) {
            if(loginType.getValue().equals(value)) {
                return loginType;
            }
        }
        return UnKnown;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
