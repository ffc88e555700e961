/*
 * Seven named constants identifying holder kinds, one of them UnKnown.
 */
package com.eldanor.embedded.holder;

public enum HolderType {
    UnKnown,
    LoginMain,
    FastRegister,
    MobileLogin,
    AccountLogin,
    ForgetPwd,
    ChangeAccount
}
