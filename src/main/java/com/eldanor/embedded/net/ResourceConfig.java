/*
 * Holds the SDK's server-delivered configuration in static state shared across the process. The
 * parsed ResourceConfigBean is cached in response; while it is null, the getters and setUpConfig
 * try to restore it from the JSON saved in preferences. saveConfig installs a new bean, copies its
 * values into the public static fields through setUpConfig, then persists it. The getters fall
 * back to defaults (discount 100, color #0FA0FF, an empty icon bean) when nothing is loaded.
 */
package com.eldanor.embedded.net;

import android.text.TextUtils;

import com.eldanor.net.bean.DiscountBean;
import com.eldanor.embedded.bean.ItemMenuBean;
import com.eldanor.embedded.bean.ResourceConfigBean;
import com.eldanor.embedded.bean.ResourceIconBean;
import com.eldanor.embedded.bean.en.LoginMode;
import com.eldanor.net.core.JsonMapper;
import com.eldanor.embedded.core.PrefUtil;
import com.eldanor.net.core.StringUtils;
import com.eldanor.embedded.pa.business.SDKCenter;

import java.util.ArrayList;
import java.util.List;

/*
 *   Description：不同环境配置URL管理（SDK、充值、统计、客服）
 */

public class ResourceConfig {
    /**
     * Constant; unlike SDK_FUNCTION_URL, setUpConfig never overwrites it.
     */
    public static final String SDK_ROOT_URL = "https://sdk-account.samplegame.example";//sdk根目录

    //微信AppID
    public static String WX_APP_ID;
    //SDK功能用到的URL
    public static String COMPANY_DOMAIN = "samplegame";
    /**
     * This default holds until setUpConfig replaces it with the server value, which may be null;
     * COMPANY_DOMAIN is derived from it.
     */
    public static String SDK_FUNCTION_URL = "https://sdk-account.samplegame.example";
    //充值功能用到的URL
    public static String DATA_FUNCTION_URL = "https://sdkdatainterface.samplegame.example";
    /**
     * These stay empty until a config with a resource URL section is applied.
     */
    public static String LB_DATA_FUNCTION_URL = "";
    //Socket轮询网络地址
    public static String SOCKET_URL = "";
    //抗沉迷功能地址
    public static String ANTI_ADDICTION_URL = "";
    //用户中心
    public static String USER_CENTER_URL = "";
    //隐私协议
    public static String PRIVACY_URL = "";
    //用户协议
    public static String USER_AGREEMENT_URL = "";
    //忘记密码
    public static String FORGET_PWD_URL = "";

    public static String PAY_URL = "";
    public static boolean PAY_IS_ALLOW = true;
    public static int PAY_TYPE = 2;
    /**
     * setUpConfig fills this only when the config enables user-center items; otherwise it is left
     * empty after the first setup.
     */
    public static List<ItemMenuBean> userCenter;
    public static boolean isExistFlashLogin;//是否有闪验
    public static LoginMode loginMode = LoginMode.Common;//登录模式
    public static boolean isShowFloatingWindow = true;//是否显示悬浮球

    /**
     * The single cached config; null until saved or restored from preferences.
     */
    private static ResourceConfigBean response;//资源配置返回
    public static final boolean isDebugMode = false;//是否开启调试模式
    public static final int MainButtonCorner = 4;//主按钮圆角
    public static final int SDK_VERSION_CODE = 1;//SDK版本号
    public static final String SDK_VERSION_NAME = "2.0.0";//SDK版本名


    /**
     * Maps the ad id to a channel name, then returns the discount of the first non-null entry with
     * that channel. Ids outside the five handled leave channel empty, so only an entry with an
     * empty channel can match. No config, an empty list or no match gives 100.
     */
    public static int getDiscount(String adId) {
        if (response != null && response.getAdDiscounts() != null && !response.getAdDiscounts().isEmpty()) {
            String channel = "";
            if ("2".equals(adId)) {
                channel = "gdt";
            } else if ("1".equals(adId)) {
                channel = "toutiao";
            } else if ("4".equals(adId)) {
                channel = "kuaishou";
            } else if ("5".equals(adId)) {
                channel = "uc";
            } else if ("6".equals(adId)) {
                channel = "baidu";
            }
            for (DiscountBean bean : response.getAdDiscounts()) {
                if (bean != null && bean.getChannel().equals(channel)) {
                    return bean.getDiscount();
                }
            }
        }
        return 100;
    }

    /**
     * Restores the cached config from preferences if needed, then always returns a bean: the
     * config's icon section or a new empty ResourceIconBean, so callers can chain getters
     * directly. Parse errors are printed and treated as no config.
     */
    public static ResourceIconBean getIconConfig() {
        try {
            if (response == null) {
                if (SDKCenter.getContext() != null) {
                    String cnf = PrefUtil.getInstance(SDKCenter.getContext()).getResourceConfig();
                    if (StringUtils.isNotEmpty(cnf)) {
                        response = JsonMapper.getInstance().fromJson(cnf, ResourceConfigBean.class);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response != null && response.getIcon() != null) {
            return response.getIcon();
        }
        return new ResourceIconBean();
    }

    public static String getMainColor() {
        ResourceConfigBean resourceConfig = getResourceConfig();
        if (resourceConfig == null || TextUtils.isEmpty(resourceConfig.getThemeColor()))
            return "#0FA0FF";
        return resourceConfig.getThemeColor();
    }

    /**
     * Uses the same lazy restore as getIconConfig, but returns null when nothing is cached or
     * stored.
     */
    public static ResourceConfigBean getResourceConfig() {
        try {
            if (response == null) {
                if (SDKCenter.getContext() != null) {
                    String cnf = PrefUtil.getInstance(SDKCenter.getContext()).getResourceConfig();
                    if (StringUtils.isNotEmpty(cnf)) {
                        response = JsonMapper.getInstance().fromJson(cnf, ResourceConfigBean.class);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public static void saveConfig(ResourceConfigBean _response) {
        // Null is ignored. response is set before setUpConfig so the new bean is applied instead
        // of the stored one being reloaded, and persisting comes last, serialised from that bean.
        if (_response != null) {
            response = _response;
            setUpConfig();
            if (SDKCenter.getContext() != null) {
                PrefUtil.getInstance(SDKCenter.getContext()).putResourceConfig(JsonMapper.getInstance().toJson(response));
            }
        }
    }

    /**
     * It can also run without saveConfig; in that case it restores from preferences using the
     * Application rather than the SDK context.
     */
    public static void setUpConfig() {
        try {
            if (response == null) {
                if (SDKCenter.getApplication() != null) {
                    String cnf = PrefUtil.getInstance(SDKCenter.getApplication()).getResourceConfig();
                    if (StringUtils.isNotEmpty(cnf)) {
                        response = JsonMapper.getInstance().fromJson(cnf, ResourceConfigBean.class);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userCenter == null) {
            userCenter = new ArrayList<ItemMenuBean>();
        }
        // Cleared on every call, so repeated setups never duplicate menu items.
        userCenter.clear();
        if (response != null) {
            // When the section exists, each URL is overwritten as given, null included; a missing
            // section keeps the earlier values.
            if (response.getResourceUrl() != null) {
                SDK_FUNCTION_URL = response.getResourceUrl().getSdkFunctionUrl();
                DATA_FUNCTION_URL = response.getResourceUrl().getDataFunctionUrl();
                LB_DATA_FUNCTION_URL = response.getResourceUrl().getLbDataFunctionUrl();
                SOCKET_URL = response.getResourceUrl().getMsgFunctionUrl();
                ANTI_ADDICTION_URL = response.getResourceUrl().getAntiAddictionUrl();
                USER_CENTER_URL = response.getResourceUrl().getUsercenterUrl();
                PRIVACY_URL = response.getResourceUrl().getPrivacyUrl();
                USER_AGREEMENT_URL = response.getResourceUrl().getUserAgreementUrl();
                FORGET_PWD_URL = response.getResourceUrl().getForgotPasswdUrl();
            }
            if (null != response.getShanyan()) {
                // Only 0 disables; any other value enables. The floating-window flag below follows
                // the same rule.
                if (response.getShanyan().getEnabled() == 0) {
                    isExistFlashLogin = false;
                } else {
                    isExistFlashLogin = true;
                }
            }
            if (null != response.getNetEarn()) {
                WX_APP_ID = response.getNetEarn().getThirdAppid();
            }
            if (null != response.getPayInterface()) {
                PAY_IS_ALLOW = response.getPayInterface().isAllowPay();
                PAY_TYPE = response.getPayInterface().getType();
                PAY_URL = response.getPayInterface().getUrl();
            }
            if (null != response.getLoginType()) {
                loginMode = LoginMode.getEnumByValue(response.getLoginType().getLoginMode());
                if (response.getLoginType().getIsShowFloatingWindow() == 0) {
                    isShowFloatingWindow = false;
                } else {
                    isShowFloatingWindow = true;
                }
            }
            // Only the value 1 turns on the server's user-center menu.
            if (response.getIsUseUserCenterConfig() == 1) {
                if (response.getUserCenter() != null && !response.getUserCenter().isEmpty()) {
                    userCenter.addAll(response.getUserCenter());
                }
            }
            try {
                // Takes the second dot-separated piece of the function URL, so a.b.c gives b. A
                // URL with no dot, or a null one, throws here, and the catch keeps the previous
                // COMPANY_DOMAIN.
                String mUrl = SDK_FUNCTION_URL;
                String[] mSplit = mUrl.split("\\.");
                COMPANY_DOMAIN = mSplit[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
