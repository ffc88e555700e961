/*
 * Builds and sends the SDK's account, login and real-name verification requests, then runs the
 * sequence that follows a successful login. Each public request method starts from one of two base
 * bodies, adds its own fields and hands the body to the JSON doPost. That doPost signs the "args"
 * object, may show a loading dialog, posts on a shared thread pool and passes the raw response
 * string to the callback on the main thread. loginFinish saves the account, then reports the login
 * to the game either at once or after a certification dialog, starting the float window, heartbeat
 * and process tracking. The singleton shares the cached userLoginBean, the loading dialog and the
 * static loginSuccess flag across these calls.
 */
package com.eldanor.embedded.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.eldanor.embedded.activity.NoticeActivity;
import com.eldanor.embedded.bean.UserLoginBean;
import com.eldanor.embedded.callback.MyWebSocket;
import com.eldanor.embedded.core.DialogUtils;
import com.eldanor.embedded.core.HttpUtils;
import com.eldanor.net.core.MD5Utils;
import com.eldanor.embedded.core.MetaUtils;
import com.eldanor.embedded.core.PrefUtil;
import com.eldanor.net.core.StringUtils;
import com.eldanor.embedded.dialog.CertificationDialog;
import com.eldanor.embedded.net.AsyncHttpCallBack;
import com.eldanor.embedded.net.NetWorkAction;
import com.eldanor.embedded.net.ResourceConfig;
import com.eldanor.net.pa.Utile.LogUtil_;
import com.eldanor.embedded.pa.bean.AuthenticationListener;
import com.eldanor.embedded.pa.bean.GameProcessManager;
import com.eldanor.embedded.pa.business.LoginResult;
import com.eldanor.embedded.pa.business.SDKCenter;
import com.eldanor.embedded.pa.service.FloatWindowService;
import com.eldanor.embedded.statistics.StatisticsFactory;
import com.eldanor.net.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe     登录请求类
 */
public class LoginHelper {

    /**
     * Created lazily by the() and kept for the life of the process, so all callers share the same
     * cached user and loading dialog.
     */
    public static LoginHelper sInstance;
    /**
     * A cached pool lets several requests run at once instead of queuing on AsyncTask's default
     * serial executor.
     */
    private static ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls the(), and that
     * thread runs the delayed certification runnable.
     */
    private Handler handler = new Handler();
    private Dialog loadingDialog;
    /**
     * Set only by doLoginCallBack; onResume reads it to decide whether to restart the float window
     * service.
     */
    public static boolean loginSuccess = false;
    /**
     * Reset to false on each login; this class never reads it.
     */
    public static boolean isFloatHide = false;//判断是否隐藏 悬浮窗

    /**
     * Holds the current user; read through getUserLoginBean, which fills it lazily, and replaced
     * by loginFinish.
     */
    private UserLoginBean userLoginBean;

    private LoginHelper() {}

    /**
     * Synchronized so two threads calling at the same moment cannot each create an instance.
     */
    public static synchronized LoginHelper the() {
        if (sInstance == null) {
            sInstance = new LoginHelper();
        }
        return sInstance;
    }

    //密码登录
    public void loginByPassword(String account, String password, final AsyncHttpCallBack callBack) {
        // The base body already carries device fields under "args"; the credentials are added to
        // that same object so the signature in doPost covers them.
        final JSONObject jsonObject = getBaseArgsJson();
        try {
            jsonObject.optJSONObject("args").put("account", account);
            jsonObject.optJSONObject("args").put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.AccountLogin, jsonObject, callBack);
    }

    //微信授权回调
    public void doWeChatAccredit(String code, String state, final AsyncHttpCallBack callBack) {
        // Uses the token-based body, which has no "args" key, so a fresh args object is built and
        // attached here.
        final JSONObject jsonObject = getRealNameBaseJson();
        try {
            JSONObject args = new JSONObject();
            args.put("code", code);
            args.put("state", state);
            jsonObject.put("args", args);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.WechatAccredit, jsonObject, callBack);
    }

    //自动登录
    public void  autoLogin(String token,String uid, final AsyncHttpCallBack callBack) {
        final JSONObject jsonObject = getBaseArgsJson();
        try {
            jsonObject.optJSONObject("args").put("token", token);
            jsonObject.optJSONObject("args").put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.AutoLogin, jsonObject, callBack);
    }

    //手机验证码登录
    public void loginByMobile(String mobile, String smsCode, final AsyncHttpCallBack callBack) {
        final JSONObject jsonObject = getBaseArgsJson();
        try {
            jsonObject.optJSONObject("args").put("mobile", mobile);
            jsonObject.optJSONObject("args").put("authcode", smsCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.MobileLogin, jsonObject, callBack);
    }

    //注册登陆
    public void fastRegister(String account, String password, final AsyncHttpCallBack callBack) {
        final JSONObject jsonObject = getBaseArgsJson();
        try {
            jsonObject.optJSONObject("args").put("account", account);
            jsonObject.optJSONObject("args").put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.FastRegister, jsonObject, callBack);
    }

    // 游客登录
    public void touristLogin(final AsyncHttpCallBack callBack) {
        final JSONObject jsonObject = getBaseArgsJson();
        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.TouristLogin, jsonObject, callBack);
    }

    //获取sdk参数配置
    public void getSdkConfig(final AsyncHttpCallBack callBack) {
        // The version code is added inside "args" so it is included in the signature.
        final JSONObject jsonObject = getBaseArgsJson();
        try {
            jsonObject.optJSONObject("args").put("sdkVersionCode", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts to a fixed host instead of ResourceConfig.SDK_FUNCTION_URL, so this request goes
        // to the account server even when the configured function URL differs.
        doPost("https://sdk-account.example", NetWorkAction.ResourceConfig, jsonObject, callBack);
    }

    //一键注册登录
    public void oneKeyRegisterLogin(String token, final AsyncHttpCallBack callBack) {
        final JSONObject jsonObject = getBaseArgsJson();
        try {
            jsonObject.optJSONObject("args").put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.OneKeyLogin, jsonObject, callBack);
    }

    //获取一个可用的快速注册的账号
    public void getFastRegisterAccount(final AsyncHttpCallBack callBack) {
        final JSONObject jsonObject = getBaseArgsJson();
        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.GetFastRegisterAccount, jsonObject, callBack);
    }

    //发送登录短信验证码
    public void getMobileLoginPwd(String mobile, final AsyncHttpCallBack callBack) {
        final JSONObject jsonObject = getBaseArgsJson();
        try {
            jsonObject.optJSONObject("args").put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.GetMobileLoginPwd, jsonObject, callBack);
    }

    //获取渠道的客服
    public void getCustomService(String uid, final AsyncHttpCallBack callBack) {
        final JSONObject jsonObject = getBaseArgsJson();
        try {
            // userId goes at the top level, outside "args", so the signature computed in doPost
            // does not cover it.
            jsonObject.put("userId", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.GetCustomService, jsonObject, callBack);
    }

    //查询实名认证信息
    public void queryCertification(final AsyncHttpCallBack callBack) {
        // The body has no "args" object, so doPost signs a null args value.
        final JSONObject jsonObject = getRealNameBaseJson();
        doPost(ResourceConfig.ANTI_ADDICTION_URL, NetWorkAction.QueryCertification, jsonObject, callBack);
    }

    //提交实名认证
    public void submitRealNameAuth(String idcard, String name, final AsyncHttpCallBack callBack) {
        final JSONObject jsonObject = getRealNameBaseJson();
        try {
            JSONObject args = new JSONObject();
            args.put("idCard", idcard);
            args.put("name", name);
            jsonObject.put("args", args);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        doPost(ResourceConfig.ANTI_ADDICTION_URL, NetWorkAction.SubmitCertification, jsonObject, callBack);
    }

    //确认实名认证
    public void confirmRealNameAuth(String idcard, String name, final AsyncHttpCallBack callBack) {
        final JSONObject jsonObject = getRealNameBaseJson();
        try {
            JSONObject args = new JSONObject();
            args.put("idCard", idcard);
            args.put("name", name);
            jsonObject.put("args", args);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        doPost(ResourceConfig.ANTI_ADDICTION_URL, NetWorkAction.ConfirmCertification, jsonObject, callBack);
    }

    //轮询返回状态
    public void queryPolling(Context context, final AsyncHttpCallBack callBack) {
        // The only request sent as form parameters, so it goes through the Map overload of doPost,
        // which neither signs nor shows a dialog.
        Map<String, String> params = getPollingParamsMap(context);
        doPost(ResourceConfig.ANTI_ADDICTION_URL, NetWorkAction.Polling, params, callBack);
    }

    public void checkNetEarn(final AsyncHttpCallBack callBack) {
        final JSONObject jsonObject = getRealNameBaseJson();
        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.NetEarnCheck, jsonObject, callBack);
    }

    /**
     * Form-post variant: the map is passed as the task's parameter and sent by HttpUtils.doPost on
     * the pool thread. The response string, possibly null, is handed to the callback in
     * onPostExecute on the main thread.
     */
    private void doPost(final String host, final NetWorkAction netWorkAction, final Map<String, String> requestMap, final AsyncHttpCallBack callBack) {
        new AsyncTask<Map<String, String>, Integer, String>() {
            @Override
            protected String doInBackground(Map<String, String>... params) {
                // The endpoint is the host followed by the action's function name; for example a
                // host ending in "/" and a function name "login" give ".../login".
                String result = HttpUtils.doPost(host + netWorkAction.getFunctionName(), params[0]);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                callBack.onSuccess(netWorkAction, result);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }
        }.executeOnExecutor(executorService, requestMap);
    }

    /**
     * JSON-post variant shared by every request except the polling query. It closes any dialog
     * still open, shows a new one for the actions listed below, signs the body and posts it in the
     * background. The callback may be null, as reportRoleInfo passes.
     */
    private void doPost(final String host, final NetWorkAction netWorkAction, final JSONObject requestJson, final AsyncHttpCallBack callBack) {
        // Only one dialog reference is kept, so an earlier dialog is closed before a new one can
        // replace it.
        dismissLoadingDialog();
        // Only these user-facing actions block the screen with a loading dialog; background calls
        // such as auto login or config fetch run without one.
        switch (netWorkAction){
            case MobileLogin:
            case OneKeyLogin:
            case GetFastRegisterAccount:
            case FastRegister:
            case AccountLogin:
            case ConfirmCertification:
            case SubmitCertification:
            case NetEarnCheck:
                showLoadingDialog();
                break;
            default:break;
        }
        try {
            // The signature is computed from the "args" object only and stored beside it at the
            // top level. Fields added to "args" after this point would not be covered. If signing
            // throws, the exception is printed and the request is still sent without "sign".
            String sign = MD5Utils.getAccountSignByJson(requestJson.optJSONObject("args"));
            requestJson.put("sign", sign);
            // 请求体含密码和令牌，只记录接口名
            LogUtil_.logError("请求参数：" + netWorkAction.getFunctionName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                // The body is serialized before the task starts, so later changes to requestJson
                // do not reach the request.
                String result = HttpUtils.doJsonPost(host + netWorkAction.getFunctionName(), params[0]);
                LogUtil_.logError("接口返回：" + netWorkAction.getFunctionName());
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Closes the dialog on the main thread whether or not the request got a response.
                dismissLoadingDialog();
                if(callBack != null){
                    callBack.onSuccess(netWorkAction, result);
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }
        }.executeOnExecutor(executorService, requestJson.toString());
    }

    /**
     * Builds the common body: top-level app key, platform and package name, with device and
     * session fields under "args". For example, a clock reading of 12345678 ms gives a timestamp
     * of "12345". A JSONException is printed and the partly filled object is returned.
     */
    private JSONObject getBaseArgsJson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("adId", MetaUtils.getQdCode(SDKCenter.getApplication()));
            jsonObj.put("androidId", SDKCenter.getAndroidId());
            jsonObj.put("deviceType", SDKCenter.getVendor());
            jsonObj.put("emu", SDKCenter.isEmulator()+"");
            jsonObj.put("imei", SDKCenter.getImei());
            jsonObj.put("mac", SDKCenter.getMac());
            jsonObj.put("networkType", NetUtil.getCurrentNetType(SDKCenter.getApplication()) + "");
            jsonObj.put("oaid", SDKCenter.getOaId());
            jsonObj.put("timestamp", System.currentTimeMillis() / 1000 + "");
            jsonObj.put("ttChannelId", SDKCenter.getTtChannelId());
            jsonObj.put("version","2.0.0");
            jsonObj.put("brand",Build.BRAND);
            jsonObj.put("systemVersionCode",SDKCenter.getSdkInt());
            jsonObj.put("serverId", 0);
            // Falls back to the uid of an empty UserLoginBean when nobody has logged in, because
            // getUserLoginBean never returns null.
            jsonObj.put("uid", getUserLoginBean().getUid());
            jsonObj.put("mobileModel", Build.MODEL);

            jsonObject.put("appKey", SDKCenter.getAppKey());
            jsonObject.put("args", jsonObj);
            jsonObject.put("platform", "android");
            jsonObject.put("packageName", SDKCenter.getAppPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Body for token-authenticated calls: token and userId come from the current user at the top
     * level, with no "args". If building it throws, this returns null.
     */
    private JSONObject getRealNameBaseJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appKey", SDKCenter.getAppKey());
            jsonObject.put("platform", "android");
            jsonObject.put("token", getUserLoginBean().getAuthToken());
            jsonObject.put("userId", getUserLoginBean().getUid());
            jsonObject.put("packageName", SDKCenter.getAppPackageName());
            return jsonObject;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * A TreeMap keeps the keys in ascending order, so the parameters are sent sorted by name; for
     * example "ad_id" comes before "app_key".
     */
    private Map<String, String> getPollingParamsMap(Context context) {
        Map<String, String> param = new TreeMap<>();
        param.put("ad_id", MetaUtils.getQdCode(SDKCenter.getContext()));
        param.put("app_key",SDKCenter.getAppKey());
        param.put("device_type",SDKCenter.getVendor());
        param.put("game_version_code", SDKCenter.appVersion);
        param.put("game_version_name", SDKCenter.appName);
        param.put("imei", SDKCenter.getImei());
        param.put("mac", SDKCenter.getMac());
        param.put("network_type",NetUtil.getCurrentNetType(context) + "");
        param.put("token",getUserLoginBean().getAuthToken());
        param.put("uid",getUserLoginBean().getUid());
        param.put("version","2.0.0");
        param.put("emu",SDKCenter.isEmulator()+"");
        param.put("packageName",SDKCenter.getAppPackageName());
        return param;
    }

    /**
     * Reports the player's role after login. The callback is null, so the response is discarded.
     */
    public void reportRoleInfo(String roleId, String roleName, int serverId, int rolePower) {
        final JSONObject jsonObject = getBaseArgsJson();
        try {
            JSONObject obj = jsonObject.optJSONObject("args");
            obj.put("roleId", roleId);
            obj.put("roleName", roleName);
            obj.put("rolePower", rolePower);
            obj.put("server", serverId);
            obj.put("district", 0);
            // The uid saved with the last login account replaces the cached user's uid when one is
            // stored in preferences.
            UserLoginBean loginInfo = PrefUtil.getInstance(SDKCenter.getContext()).getLastLoginAccount();
            if (loginInfo != null) {
                obj.put("uid", loginInfo.getUid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.ReportRoleInfo, jsonObject, null);
    }

    /**
     * Loads the last saved account from preferences on the first call. If none is stored, it
     * caches an empty bean instead. That empty bean is non-null, so preferences are not read again
     * until loginFinish replaces it.
     */
    public UserLoginBean getUserLoginBean() {
        if(userLoginBean==null&& SDKCenter.getContext()!=null){
            userLoginBean= PrefUtil.getInstance(SDKCenter.getContext()).getLastLoginAccount();
        }
        if(userLoginBean==null){
            userLoginBean=new UserLoginBean();
        }
        return userLoginBean;
    }

    /**
     * Restarts the float window only after a login has succeeded and the config allows it. The
     * game process tracker is resumed in every case.
     */
    public void onResume() {
        if(loginSuccess && ResourceConfig.isShowFloatingWindow && SDKCenter.getContext()!=null){
            Intent intent = new Intent(SDKCenter.getContext(), FloatWindowService.class);
            SDKCenter.getContext().startService(intent);
        }
        GameProcessManager.getInstance().pause(false);
    }

    /**
     * Pauses game process tracking and stops the float window service while the host is in the
     * background; onResume reverses both.
     */
    public void onPause() {
        GameProcessManager.getInstance().pause(true);
        if(SDKCenter.getContext()!=null) {
            Intent intent = new Intent(SDKCenter.getContext(), FloatWindowService.class);
            SDKCenter.getContext().stopService(intent);
        }
    }

    public void onDestroy() {
        // Cancels any pending delayed certification dialog so it cannot run after the SDK shuts
        // down.
        handler.removeCallbacks(runnable);
        StatisticsFactory.getPlatformStatistics().onExitApp();
        MyWebSocket.close();
        if(SDKCenter.getContext()!=null) {
            Intent intent = new Intent(SDKCenter.getContext(), FloatWindowService.class);
            SDKCenter.getContext().stopService(intent);
        }
    }


    /**
     * Entry point after any successful login. Cancels a certification popup pending from an
     * earlier login, saves the account as the last login and merges it into the stored account
     * map, then finishes the calling Activity. Finally it decides how the game is told about the
     * login.
     */
    public void loginFinish(final Context context, final UserLoginBean info) {
        this.userLoginBean=info;
        handler.removeCallbacks(runnable);
        StatisticsFactory.getPlatformStatistics().register();
        PrefUtil.getInstance(context).setLastLoginAccount(info);
        Map<String, UserLoginBean> allAccountMap = PrefUtil.getInstance(context).getAllLoginAccount();
        if (allAccountMap == null) {
            allAccountMap = new HashMap<>();
        }
        // The map is keyed by account name, so logging in again with the same account overwrites
        // its earlier entry.
        allAccountMap.put(info.getAccount(), info);
        PrefUtil.getInstance(context).saveAllLoginAccount(allAccountMap);
        if(context instanceof Activity){
            ((Activity)context).finish();
        }
        // With a positive popup time, the game is told at once and the warning appears later; for
        // example a popupWindowTime of 5 posts the runnable after 5000 ms. With zero or less, the
        // dialog is shown first and the callback runs only when the dialog reports a result.
        if(info.getCertification()!=null && info.getCertification().isPopup()){
            if(info.getCertification().getPopupWindowTime()>0){
                doLoginCallBack(info);
                handler.postDelayed(runnable, info.getCertification().getPopupWindowTime() * 1000);
            }else{
                new CertificationDialog(SDKCenter.getContext(), info.getCertification().isCloseBtn(), new AuthenticationListener() {
                    @Override
                    public void onResult(int code, String msg, String content) {
                        doLoginCallBack(info);
                    }
                }).showCertificationWarnDialog(info.getCertification());
            }

        }else{
            doLoginCallBack(info);
        }
    }

    /**
     * Delayed certification warning. It reads userLoginBean when it runs, not when it is posted,
     * shows the dialog without a close button and ignores the result.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(userLoginBean!=null){
                new CertificationDialog(SDKCenter.getContext(), false, new AuthenticationListener() {
                    @Override
                    public void onResult(int code, String msg, String content) {
                    }
                }).showCertificationWarnDialog(userLoginBean.getCertification());
            }

        }
    };

    /**
     * Tells the game the login succeeded and starts post-login services: notice pages, float
     * window, heartbeat and process tracking.
     */
    private void doLoginCallBack(UserLoginBean info){
        // Notice pages open before the game callback and only when the server sent at least one
        // URL.
        gotoNotice(info.getNoticeURLs());
        LoginResult result = new LoginResult();
        result.setCode(1001);
        result.setMessage("登录成功:" + info.getAccount());
        // The uid string is parsed to an int; for example "1024" gives openUid 1024. An empty uid
        // leaves openUid unset. A non-numeric uid throws NumberFormatException, which this method
        // does not catch.
        if (StringUtils.isNotEmpty(info.getUid())) {
            result.setOpenUid(Integer.parseInt(info.getUid()));
        }
        result.setToken(info.getAuthToken());
        SDKCenter.getLoginCallBack().onLoginFinish(result);
        isFloatHide = false;
        if(ResourceConfig.isShowFloatingWindow && SDKCenter.getContext()!=null){
            Intent intent = new Intent(SDKCenter.getContext(), FloatWindowService.class);
            SDKCenter.getContext().startService(intent);
        }
        HeartHelper.startSendHeart(info.getUid(), info.getAuthToken());
        // Set only after the callback and services have started, so onResume restarts the float
        // window only after this point.
        loginSuccess=true;
        GameProcessManager.getInstance().startProcess();
    }

    private void gotoNotice(ArrayList<String> noticeUrls) {
        if (noticeUrls != null && !noticeUrls.isEmpty()) {
            NoticeActivity.openActivity(SDKCenter.getContext(), noticeUrls, 0);
        }
    }

    /**
     * Needs a live, non-finishing current activity, since a dialog needs a window; otherwise
     * nothing is shown and loadingDialog keeps its old value.
     */
    private void showLoadingDialog() {
        if (SDKCenter.getCurrentActivity() != null && !SDKCenter.getCurrentActivity().isFinishing()) {
            loadingDialog = DialogUtils.createLoadingDialog(SDKCenter.getCurrentActivity());
            loadingDialog.show();
        }
    }

    /**
     * The reference is cleared only when the dialog was showing; a dialog that is not showing
     * stays referenced until the next show replaces it.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

}
