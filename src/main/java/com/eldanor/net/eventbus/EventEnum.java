package com.eldanor.net.eventbus;

public enum EventEnum {
    ViewLoginMain,
    ViewLoginByAccount,
    ViewLoginByMobile,
    ViewFastRegister,
    ViewCommonRegister,
    ViewForgetPwd,
    ViewInputMobile,
    CloseDialog,
    PermissionResult,
    WXPaySuccess,
    WXPayFailed
}
