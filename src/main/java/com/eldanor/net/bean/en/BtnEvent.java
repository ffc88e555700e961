/*
 * Maps button event strings to enum constants and looks one up by its string.
 */
package com.eldanor.net.bean.en;

import android.support.annotation.Nullable;

public enum BtnEvent {
    UnKnown("")
    ,Certification("certification")
    ,Crash("crash")//奔溃（强制退出）

    ;


    private String value;

    BtnEvent(String value) {
        this.value = value;
    }

    @Nullable
    public static BtnEvent getEnumByValue(String value) {
        for (BtnEvent tp : BtnEvent.values()) {
            if (tp.getValue().equals(value)) {
                return tp;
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
