/*
 * Names the kinds of login-related screens, from UnKnown to MobileInput.
 */
package com.eldanor.net.holder;

public enum HolderType {
    UnKnown,
    LoginMain,
    FastRegister,
    CommonRegister,
    MobileLogin,
    AccountLogin,
    ForgetPwd,
    ChangeAccount,
    MobileInput//输入手机号
}
