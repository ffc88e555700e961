/*
 * Lists the request kinds the SDK's network layer can send, each paired with the path fragment it
 * is sent to. The path is fixed per constant when the enum is built and is read through the public
 * field or getFunctionName. Callbacks such as AsyncHttpCallBack.onSuccess receive the constant, so
 * handlers switch on it to tell replies apart. Because GetCustomService and
 * GetCustomServiceByMobile hold the same path, the constant, not the path, is what separates them.
 */
package com.eldanor.net.net;

public enum NetWorkAction {

    //资源配置
    ResourceConfig("/resource/config"),
    //获取手机登录验证码
    GetMobileLoginPwd("/account/get_authcode"),
    //手机验证码登录
    MobileLogin("/account/mobile_authcode_login"),
    //一键注册登录
    OneKeyLogin("/account/one_click_login"),
    //快速注册 获取账号
    GetFastRegisterAccount("/account/fast_register_account"),
    //快速注册，注册登录
    FastRegister("/account/fast_register_login"),
    //手机账号登录
    AccountLogin("/account/password_login"),
    //游客登录
    TouristLogin("/account/tourist_login"),
    //自动登录
    AutoLogin("/account/check_token"),
    //确认是否实名
    ConfirmCertification("/certification/confirm"),
    //提交实名
    SubmitCertification("/certification"),
    //查询是否实名信息
    QueryCertification("/certification/query"),
    //轮询防沉迷
    Polling("/anti-addiction/query/android"),
    //登记角色信息
    ReportRoleInfo("/report/role_info"),
    //账号是否绑定第三方平台登录信息
    NetEarnCheck("/netearn/check"),
    //第三方平台登录
    WechatAccredit("/wechat/accredit"),
    //上报红点
    ReportRedDot("/report/hang/red_dot/"),
    //根据账号获取UID
    GetUidByAccount("/api/user/findByAccount"),
    //账号中心-获取客服信息
    GetCustomService("/center/custom_service"),
    //玩家绑定-获取客服信息
    GetCustomServiceByMobile("/center/custom_service"),
    //账号中心-检测是否绑定手机号
    QueryBindMobile("/center/query_bind_mobile"),
    //获取（短信/邮箱）验证码
    GetOperationCode("/operate/get_authcode"),
    //重置密码
    ResetPwd("/center/retrieve/pwd"),
    //查询协议时间戳
    AgreementTime("/agreement/latest_times"),
    //查询设备是否是常用设备
    FindUserByDevice("/api/user/findByDevice?token=YOUR_API_TOKEN&type=often_login&device="),
    //获取上架配置信息
    ExtraConfig("/resource/extra_config"),
    //删除游客在本地的账号
    DeleteAccountByDevice("/account/delete_device_login_account"),
    //绑定手机号
    BindMobile("/center/mobile/bind");

    /**
     * Set once by the constructor from each constant's argument and final afterwards.
     */
    public final String functionName;

    NetWorkAction(String s) {
        functionName = s;
    }

    /**
     * Returns the same value as the public functionName field.
     */
    public String getFunctionName() {
        return functionName;
    }
}
