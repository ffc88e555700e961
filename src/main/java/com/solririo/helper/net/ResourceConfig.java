/*
 * Keeps the SDK's host and agreement URLs as mutable statics. initDefaultHost seeds them through
 * MetaUtils and then overlays any stored configuration. saveConfig installs a new configuration,
 * applies it and persists it as JSON through PrefUtil. setUpConfig loads the stored copy while
 * nothing is held in memory, then copies only non-empty fields onto the statics.
 */
package com.solririo.helper.net;

import android.content.Context;
import android.text.TextUtils;

import com.solririo.helper.CCExtraHelper;
import com.solririo.helper.bean.ResourceConfigBean;
import com.solririo.helper.utils.MetaUtils;
import com.solririo.helper.utils.PrefUtil;
import com.google.gson.Gson;

public class ResourceConfig {
    /**
     * Set only by initDefaultHost; the configuration overlay never changes it, and the same holds
     * for SDK_AGREEMENT_HOST.
     */
    public static String SDK_ROOT_URL = "";//最外层
    public static String SDK_AGREEMENT_HOST = "";//隐私、用户协议层，定位主体数据之类请求的
    public static String SDK_FUNCTION_URL = "";//功能前缀
    /**
     * The default is replaced first by initDefaultHost, then by dateInterfaceUrl when a
     * configuration provides it.
     */
    public static String DATA_FUNCTION_URL = "http://data.sdk.example";//数据接口层

    public static String PRIVACY_URL = ""; //隐私协议
    public static String USER_AGREEMENT_URL = "";//用户协议


    public static String SDK_VERSION_CODE = "1.0.1";
    /**
     * In-memory configuration; once it is set, setUpConfig stops reading preferences.
     */
    private static ResourceConfigBean response;


    public static void initDefaultHost(Context application) {
        SDK_ROOT_URL = MetaUtils.getSdkRootUrl(application);
        SDK_AGREEMENT_HOST = MetaUtils.getSdkAgreementHost(application);
        SDK_FUNCTION_URL = MetaUtils.getSdkFunctionUrl(application);
        DATA_FUNCTION_URL = MetaUtils.getDataFunctionUrl(application);

        setUpConfig();
    }


    public static void saveConfig(ResourceConfigBean response) {
        if (response != null) {
            // Assigned before setUpConfig so that this object is applied instead of the stored
            // copy.
            ResourceConfig.response = response;
            ResourceConfig.setUpConfig();
            // Persisted after being applied; a null argument changes nothing at all.
            PrefUtil.getInstance(CCExtraHelper.getActivity()).putResourceConfig(new Gson().toJson(response));
        }
    }

    public static void setUpConfig() {
        if (response == null) {
            try {
                // Without an Activity no stored configuration can be read, and the statics keep
                // their current values.
                if (CCExtraHelper.getActivity() != null) {
                    String configContnt = PrefUtil.getInstance(CCExtraHelper.getActivity()).getResourceConfig();
                    if (!TextUtils.isEmpty(configContnt)) {
                        response = new Gson().fromJson(configContnt, ResourceConfigBean.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // mainSubjectUrl feeds SDK_FUNCTION_URL and dateInterfaceUrl feeds DATA_FUNCTION_URL; id,
        // origin and uuid are not applied.
        if (response != null) {
            // Fields missing from the config keep their current values.
            if (!TextUtils.isEmpty(response.getMainSubjectUrl())) SDK_FUNCTION_URL = response.getMainSubjectUrl();
            if (!TextUtils.isEmpty(response.getDateInterfaceUrl())) DATA_FUNCTION_URL = response.getDateInterfaceUrl();
            if (!TextUtils.isEmpty(response.getPrivateAgreementUrl())) PRIVACY_URL = response.getPrivateAgreementUrl();
            if (!TextUtils.isEmpty(response.getUserAgreementUrl())) USER_AGREEMENT_URL = response.getUserAgreementUrl();
        }
    }
}
