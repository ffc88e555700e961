/*
 * Holds the SDK's global network hosts, feature switches and server-driven settings in static
 * fields. initDefaultHost seeds the hosts from MetaUtils. saveConfig then keeps the server's
 * ResourceConfigBean, applies it through setUpConfig and stores it as JSON in PrefUtil.
 * setUpConfig, getIconConfig and getResourceConfig reload that stored JSON when no bean is held in
 * memory, so values survive a restart. Everything is shared mutable static state, and later
 * setUpConfig calls overwrite earlier values.
 */
package com.eldanor.net.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.eldanor.net.bean.DiscountBean;
import com.eldanor.net.bean.ItemMenuBean;
import com.eldanor.net.bean.ResourceConfigBean;
import com.eldanor.net.bean.ResourceIconBean;
import com.eldanor.net.bean.en.LoginMode;
import com.eldanor.net.core.JsonMapper;
import com.eldanor.net.core.MetaUtils;
import com.eldanor.net.core.PrefUtil;
import com.eldanor.net.core.StringUtils;
import com.eldanor.net.core.ToastUtils;
import com.eldanor.net.pa.business.SDKCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 接口地址
 */
public class ResourceConfig {
    //接口地址
    public static String SDK_ROOT_URL = "";
    //协议地址
    public static String SDK_AGREEMENT_HOST = "";
    //普通通用性接口
    public static String SDK_FUNCTION_URL = "";

    //返利相关接口
    public static String DATA_FUNCTION_URL = "";
    //新返利接口
    public static String LB_DATA_FUNCTION_URL = "";
    //socket接口
    public static String SOCKET_URL = "";

    public static String ANTI_ADDICTION_URL = "";

    //用户服务
    public static String USER_CENTER_URL = "";
    //隐私协议地址
    public static String PRIVACY_URL = "";
    //个人用户信息服务协议地址
    public static String USER_AGREEMENT_URL = "";
    //忘记密码地址
    public static String FORGET_PWD_URL = "";
    //用户中心菜单
    public static List<ItemMenuBean> userCenter;
    //支付应答地址
    public static String PAY_URL = "";
    //支付方式
    public static int PAY_TYPE = 2;
    //支付是否启用
    public static boolean PAY_IS_ALLOW = true;
    /**
     * 是否启用闪验登录
     */
    public static boolean isExistFlashLogin = true;
    /**
     * 默认是否用自动登录
     */
    public static final boolean isDefaultAutoLogin = true;
    /**
     * 微信AppId
     */
    public static String WX_APP_ID;
    /**
     * 微信支付AppId
     */
    public static String WX_PAY_APP_ID;
    /**
     * 是否显示悬浮窗
     */
    public static boolean isShowFloatingWindow = false;
    /**
     * 登录类型，普通模式或平台模式
     */
    public static LoginMode loginMode = LoginMode.Common;
    /**
     * 公司域名
     */
    public static String COMPANY_DOMAIN = "tianshugame";

    /**
     * 是否有配置先访问接口
     */
    public static boolean isHasSetUpUrl = false;


    /**
     * 是否需要查询协议时间
     */
    public static boolean isQueryAgreementTime = false;

    /**************固定配置*********/
    public static final boolean isDebugMode = false;

    /**
     * When true, the next setUpConfig call that has a config clears it and calls
     * SDKCenter.loadNetAccount.
     */
    public static boolean isLateLoadNetAccount;

    /**
     * SDK版本号
     */
    public static final int SDK_VERSION_CODE = 211;
    public static final String SDK_VERSION_NAME = "5.1.1";


    /**************动态配置*********/
    /***************************************功能开关 start************************************/

    /**
     * 是否全屏
     */
    public static final boolean isFullScreen = true;
    /**
     * 用户中心是否用透明背景。默认是用透明背景,用透明背景的,用户中心的弹窗尽量用透明设计
     */
    public static final boolean isUserCenterTransparent = true;


    public static final boolean isFloatShortEdges = false;

    /**
     * 是否使用远程下载的logo
     */
    public static final boolean isUserRemoteLogo = true;

    /**
     * 是否可以关闭登录主界面
     */
    public static final boolean IS_CAN_CLOSE_LOGIN_DIALOG = false;

    /**
     * 主要按钮的样式圆角，传数字即可。
     */
    public static final int MainButtonCorner = 4;


    /**
     * Server config in memory; null until saveConfig runs or a lazy reload from PrefUtil succeeds.
     */
    private static ResourceConfigBean response;

    /**
     * Sets the starting hosts from MetaUtils. SDK_ROOT_URL and SDK_AGREEMENT_HOST are set only
     * here. The other URLs are overwritten by setUpConfig when the server config's resourceUrl
     * has a non-empty value for them.
     */
    public static void initDefaultHost(Context context) {
        // 设置是否需要查询协议时间
        isQueryAgreementTime = MetaUtils.getIsQueryAgreementTime(context) != 0;
        // The host tag is only read and logged here; it does not choose any of the URLs below.
        int tag = MetaUtils.getHostTag(context);
        Log.d("ResourceConfig", "isQueryAgreementTime:" + isQueryAgreementTime);
        Log.d("ResourceConfig", "tag:" + tag);

        SDK_ROOT_URL = MetaUtils.getSdkRootUrl(context);
        SDK_AGREEMENT_HOST = MetaUtils.getSdkAgreementHost(context);
        SDK_FUNCTION_URL = MetaUtils.getSdkFunctionUrl(context);
        DATA_FUNCTION_URL = MetaUtils.getDataFunctionUrl(context);
        SOCKET_URL = MetaUtils.getSocketUrl(context);
        ANTI_ADDICTION_URL = MetaUtils.getAntiAddictionUrl(context);
        PAY_URL = MetaUtils.getPayUrl(context);


    }


    public static void saveConfig(ResourceConfigBean resourceConfigBean) {
        if (resourceConfigBean != null) {
            // A null bean is ignored entirely: nothing is replaced, applied or stored.
            response = resourceConfigBean;

            setUpConfig();
            if (SDKCenter.getContext() != null) {
                // The bean is applied before it is stored, and storing is skipped when
                // SDKCenter.getContext() is null, leaving only the in-memory copy.
                PrefUtil.getInstance(SDKCenter.getContext()).putResourceConfig(JsonMapper.getInstance().toJson(resourceConfigBean));
            }
        }

    }

    /**
     * 用配置文接口的相关配置
     */
    public static void setUpConfig() {

        // With no bean in memory, the JSON stored by saveConfig is reloaded; a parse error is
        // printed and response stays null, so nothing below is applied.
        if (response == null) {
            try {
                if (SDKCenter.getApplication() != null) {
                    String localConfig = PrefUtil.getInstance(SDKCenter.getApplication()).getResourceConfig();
                    if (StringUtils.isNotEmpty(localConfig)) {
                        response = JsonMapper.getInstance().fromJson(localConfig, ResourceConfigBean.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (userCenter == null) {
            userCenter = new ArrayList<>();
        }
        // The menu is cleared on every call, so repeated calls rebuild it rather than append. It
        // stays empty when there is no config or the server flag is not 1.
        userCenter.clear();
        if (response != null) {
            if (response.getResourceUrl() != null) {
                // These replace the initDefaultHost values only when the server sent a non-empty
                // one; the other URLs take whatever the server sent.
                if (!TextUtils.isEmpty(response.getResourceUrl().getSdkFunctionUrl())) SDK_FUNCTION_URL = response.getResourceUrl().getSdkFunctionUrl();
                if (!TextUtils.isEmpty(response.getResourceUrl().getDataFunctionUrl())) DATA_FUNCTION_URL = response.getResourceUrl().getDataFunctionUrl();
                LB_DATA_FUNCTION_URL = response.getResourceUrl().getLbDataFunctionUrl();
                if (!TextUtils.isEmpty(response.getResourceUrl().getMsgFunctionUrl())) SOCKET_URL = response.getResourceUrl().getMsgFunctionUrl();
                if (!TextUtils.isEmpty(response.getResourceUrl().getAntiAddictionUrl())) ANTI_ADDICTION_URL = response.getResourceUrl().getAntiAddictionUrl();
                USER_CENTER_URL = response.getResourceUrl().getUsercenterUrl();
                PRIVACY_URL = response.getResourceUrl().getPrivacyUrl();
                USER_AGREEMENT_URL = response.getResourceUrl().getUserAgreementUrl();
                FORGET_PWD_URL = response.getResourceUrl().getForgotPasswdUrl();
            }
            //告诉系统已经有请求
            isHasSetUpUrl = true;
            if (isLateLoadNetAccount) {
                // Cleared before the load so later setUpConfig calls do not repeat it.
                isLateLoadNetAccount = false;
                SDKCenter.loadNetAccount();
            }
            if (response.getShanyan() != null) {
                // Only 0 turns the flash login off; any other value turns it on.
                if (response.getShanyan().getEnabled() == 0) {
                    isExistFlashLogin = false;
                } else {
                    isExistFlashLogin = true;
                    try {
                        // The warning appears only when a local app id is set and differs from the
                        // server's; an empty local id skips the check.
                        if (!TextUtils.isEmpty(SDKCenter.getFlashLoginAppId()) && !SDKCenter.getFlashLoginAppId().equals(response.getShanyan().getAppId())) {
                            if (SDKCenter.getApplication() != null) {
                                ToastUtils.getInstance(SDKCenter.getApplication()).showToastSystem("创蓝一键登录配置错误，请检查参数");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            if (response.getNetEarn() != null) {
                // Only WX_APP_ID is taken from this section; WX_PAY_APP_ID is not touched here.
                WX_APP_ID = response.getNetEarn().getThirdAppid();
            }
            if (response.getPayInterface() != null) {
                PAY_IS_ALLOW = response.getPayInterface().isAllowPay();
                PAY_TYPE = response.getPayInterface().getType();
                // These overwrite the defaults and the initDefaultHost PAY_URL with whatever the
                // server sent, with no empty check.
                PAY_URL = response.getPayInterface().getUrl();
            }
            if (response.getLoginType() != null) {
                loginMode = LoginMode.getEnumByValue(response.getLoginType().getLoginMode());
                // 0 hides the floating window and any other value shows it.
                if (response.getLoginType().getIsShowFloatingWindow() == 0) {
                    isShowFloatingWindow = false;
                } else {
                    isShowFloatingWindow = true;
                }
            }

            // The server menu is used only when the flag is exactly 1 and the list is non-empty.
            if (response.getIsUseUserCenterConfig() == 1) {
                if (response.getUserCenter() != null && !response.getUserCenter().isEmpty()) {
                    userCenter.addAll(response.getUserCenter());
                }
            }
            try {
                // COMPANY_DOMAIN becomes the second dot-separated part of SDK_FUNCTION_URL, for
                // example "y" from "x.y.z". A value with no dot or a null URL throws, which is
                // caught, so the previous COMPANY_DOMAIN is kept.
                String[] arrHost = SDK_FUNCTION_URL.split("\\.");
                COMPANY_DOMAIN = arrHost[1];
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Reloads the stored config the same way as getResourceConfig, but does not run setUpConfig,
     * so the static fields stay unchanged.
     */
    public static ResourceIconBean getIconConfig() {
        if (response == null) {
            try {
                if (SDKCenter.getContext() != null) {
                    String localConfig = PrefUtil.getInstance(SDKCenter.getContext()).getResourceConfig();
                    if (StringUtils.isNotEmpty(localConfig)) {
                        response = JsonMapper.getInstance().fromJson(localConfig, ResourceConfigBean.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (response != null && response.getIcon() != null) {
            return response.getIcon();
        }
        // An empty ResourceIconBean is returned instead of null, so callers can read it without a
        // null check.
        return new ResourceIconBean();
    }

    /**
     * May return null when nothing is in memory and nothing usable is stored; a reload here does
     * not update the static URL fields.
     */
    public static ResourceConfigBean getResourceConfig() {
        if (response == null) {
            try {
                if (SDKCenter.getContext() != null) {
                    String localConfig = PrefUtil.getInstance(SDKCenter.getContext()).getResourceConfig();
                    if (StringUtils.isNotEmpty(localConfig)) {
                        response = JsonMapper.getInstance().fromJson(localConfig, ResourceConfigBean.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    public static String getMainColor() {
        ResourceConfigBean config = getResourceConfig();
        if (config != null && !TextUtils.isEmpty(config.getThemeColor())) {
            return config.getThemeColor();
        }
        // Falls back to this fixed color when there is no config or its theme color is empty.
        return "#12A3FF";
    }


    /**
     * @param type 1：头条 2：广点通 4：快手 5：uc 6:Baidu
     * @return 数字
     */
    public static int getDiscount(String type) {
        // Uses only the in-memory response, with no reload from PrefUtil. An unknown type leaves
        // channel empty, which matches only an entry whose channel is an empty string.
        if (response != null && response.getAdDiscounts() != null && !response.getAdDiscounts().isEmpty()) {
            String channel = "";

            if ("2".equals(type)) {
                channel = "gdt";
            } else if ("1".equals(type)) {
                channel = "toutiao";
            } else if ("4".equals(type)) {
                channel = "kuaishou";
            } else if ("5".equals(type)) {
                channel = "uc";
            } else if ("6".equals(type)) {
                channel = "baidu";
            }

            for (DiscountBean bean : response.getAdDiscounts()) {
                if (bean != null) {
                    if (bean.getChannel().equals(channel)) {
                        // The first matching entry wins, so duplicate channels after it are never
                        // read.
                        return bean.getDiscount();
                    }
                }
            }

            // 100 is returned both when no entry matches and when there are no discounts; for
            // example type "3" maps to no channel and gives 100 unless an entry has an empty
            // channel.
            return 100;
        }

        return 100;

    }

    /**
     * Depends on userCenter as built by setUpConfig; it is false until a config with menu items
     * has been applied.
     */
    public static boolean isShowFloatRed() {
        if (userCenter != null && !userCenter.isEmpty()) {
            for (ItemMenuBean bean : userCenter) {
                if (bean.isShowRedDot()) {
                    return true;
                }
            }
        }
        return false;


    }

    public static String getGray2Color() {
        return "#A4A9B7";
    }

    public static String getGrayColor() {
        return "#EAF6FF";
    }

    /**
     * The leading 00 is the alpha byte in ARGB form, so this color is fully transparent.
     */
    public static String getTransparentColor() {
        return "#00FFFFFF";
    }
}
