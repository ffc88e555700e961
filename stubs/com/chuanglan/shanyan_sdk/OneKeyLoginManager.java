/*
 * Stand-in for the Chuanglan ShanYan one-key login SDK (closed): the carrier sign-in on this device. init needs an
 * app id; getPhoneInfo succeeds (1022) only when the device reports its own line number (TelephonyManager); the
 * auth page opens (1000) only after that. The page itself is not drawn: a test plays the user's tap with
 * clickLogin (hands the login listener 1000 and the carrier token, which the stand-in server turns back into the
 * number) or clickCustomView (the app's own "other way" view). Codes: 1022 ok, 1023 failure, 1000 ok, 1011 cancel.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONObject;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager instance = new OneKeyLoginManager();

    private Context context;
    private String appId;
    private String number;
    private ShanYanUIConfig uiConfig;
    private OneKeyLoginListener loginListener;
    public boolean loadingVisible;

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    private static String result(String key, String value) {
        return "{\"" + key + "\":" + JSONObject.quote(value) + "}";
    }

    public void init(Context context, String appId, InitListener listener) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        boolean ok = appId != null && !appId.isEmpty();
        listener.getInitStatus(ok ? 1022 : 1023, result("innerDesc", ok ? "初始化成功" : "appId 为空"));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        number = null;
        if (context != null && appId != null && !appId.isEmpty()) {
            try {
                number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            } catch (SecurityException e) {
                number = null;
            }
        }
        boolean ok = number != null && !number.isEmpty();
        listener.getPhoneInfoStatus(ok ? 1022 : 1023, result("innerDesc", ok ? "预取号成功" : "无法获取本机号码"));
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        uiConfig = portrait;
    }

    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        boolean ok = number != null && !number.isEmpty();
        this.loginListener = ok ? loginListener : null;
        openListener.getOpenLoginAuthStatus(ok ? 1000 : 1023, result("innerDesc", ok ? "拉起授权页成功" : "未预取号"));
    }

    public void setLoadingVisibility(boolean visible) {
        loadingVisible = visible;
    }

    public void finishAuthActivity() {
        loginListener = null;
    }

    /** The user taps the auth page's login button. */
    public void clickLogin() {
        if (loginListener != null) {
            loadingVisible = true;
            String token = Base64.encodeToString((number + ":" + appId).getBytes(), Base64.NO_WRAP);
            loginListener.getOneKeyLoginStatus(1000, result("token", token));
        }
    }

    /** The user taps the view the app added to the auth page. */
    public void clickCustomView() {
        if (loginListener != null && uiConfig != null && uiConfig.customClick != null) {
            uiConfig.customClick.onClick(context, uiConfig.customView);
        }
    }
}
