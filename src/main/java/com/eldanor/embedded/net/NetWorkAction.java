/*
 * Lists each server request the SDK makes, with each constant carrying the path of its endpoint;
 * callbacks such as AsyncHttpCallBack.onSuccess receive the constant so they can tell which
 * request replied.
 */
package com.eldanor.embedded.net;

/*
 *   Description：网络请求Action返回数据
 */

public enum NetWorkAction {
    ResourceConfig("/resource/config"),//资源接口
    GetMobileLoginPwd("/account/get_authcode"),//获取手机密码
    MobileLogin("/account/mobile_authcode_login"),//手机验证码登录
    OneKeyLogin("/account/one_click_login"),//一键登录
    GetFastRegisterAccount("/account/fast_register_account"),//获取快速注册账号
    FastRegister("/account/fast_register_login"),//快速注册登录
    AccountLogin("/account/password_login"),//账号登录
    TouristLogin("/account/tourist_login"),//游客登录
    AutoLogin("/account/check_token"),//自动登录
    ConfirmCertification("/certification/confirm"),//实名认证确认接口
    SubmitCertification("/certification"),//实名认证接口
    QueryCertification("/certification/query"),//查询实名认证信息
    Polling("/anti-addiction/query/android"),//轮询游客信息
    ReportRoleInfo("/report/role_info"),//角色信息上报
    NetEarnCheck("/netearn/check"),//微信审核检测
    WechatAccredit("/wechat/accredit"),//微信上报信息
    GetCustomService("/center/custom_service");//获取在线客服信息
    /**
     * Endpoint path, each one beginning with a slash; it is public and also returned by
     * getFunctionName.
     */
    public final String functionName;

    NetWorkAction(String functionName) {
        this.functionName = functionName;
    }

    public String getFunctionName() {
        return functionName;
    }
}
