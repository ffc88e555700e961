/*
 * Runs the game SDK's account sign-in flow. It builds JSON or form requests for login,
 * registration, real-name checks, phone binding and SDK config, runs them as AsyncTasks on a
 * shared cached thread pool, and passes each raw response string to a callback on the main thread.
 * After a login response has been handled, loginFinish stores the account in preferences and may
 * show certification and bind-phone dialogs; doLoginCallBack then reports the result to the game,
 * starts the floating window service, loads config, starts the heartbeat and sets loginSuccess.
 * The singleton from the() holds the current UserLoginBean, a Handler and the loading dialog that
 * the request methods share. The lifecycle methods start and stop the floating window service as
 * the host pauses and resumes.
 */
package com.eldanor.net.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldanor.net.bean.BaseBean;
import com.eldanor.net.bean.BaseListBean;
import com.eldanor.net.bean.ExtraConfigBean;
import com.eldanor.net.bean.ResourceConfigBean;
import com.eldanor.net.bean.UserLoginBean;
import com.eldanor.net.bean.en.AccountType;
import com.eldanor.net.callback.MyWebSocket;
import com.eldanor.net.core.DialogUtils;
import com.eldanor.net.core.HttpUtils;
import com.eldanor.net.core.MD5Utils;
import com.eldanor.net.core.MetaUtils;
import com.eldanor.net.core.PrefUtil;
import com.eldanor.net.core.StringUtils;
import com.eldanor.net.core.ToastUtils;
import com.eldanor.net.dialog.BindMobileDialog;
import com.eldanor.net.dialog.CertificationDialogNew;
import com.eldanor.net.dialog.SdkUtil;
import com.eldanor.net.net.AsyncHttpCallBack;
import com.eldanor.net.net.NetWorkAction;
import com.eldanor.net.net.ResourceConfig;
import com.eldanor.net.pa.Utile.Base64;
import com.eldanor.net.pa.Utile.LogUtil_;
import com.eldanor.net.pa.bean.AuthenticationListener;
import com.eldanor.net.pa.bean.GameProcessManager;
import com.eldanor.embedded.pa.business.LoginResult;
import com.eldanor.net.pa.business.SDKCenter;
import com.eldanor.net.pa.http.RPCClient;
import com.eldanor.net.pa.service.FloatWindowService;
import com.eldanor.net.statistics.StatisticsFactory;
import com.eldanor.net.utils.NetUtil;
import com.eldanor.net.utils.UtilsMy;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {

    /**
     * The one shared instance, created lazily by the(). The field is public, but the() is the
     * synchronized path that creates it, so other code should go through the().
     */
    public static LoginHelper sInstance;

    /**
     * 浮窗是否隐藏
     */
    public static boolean isFloatHide = false;

    /**
     * 是否已登录
     */

    public static boolean loginSuccess = false;

    /**
     * Holds at most one tracked loading dialog. showLoadingDialog overwrites it, and
     * dismissLoadingDialog clears it after dismissing.
     */
    private Dialog loadingDialog;

    //得到缓存的用户登录信息
    public UserLoginBean getUserLoginBean() {
        // The cached bean is loaded lazily from the last saved login account, but only once the
        // application is available. If nothing is found, an empty bean is used so callers never
        // get null. Once any bean is cached, including that empty fallback, preferences are not
        // read again; only loginFinish replaces it.
        if (userLoginBean == null && SDKCenter.getApplication() != null) {
            userLoginBean = PrefUtil.getInstance(SDKCenter.getApplication()).getLastLoginAccount();
        }

        if (userLoginBean == null) {
            userLoginBean = new UserLoginBean();
        }
        return userLoginBean;

    }

    //用户登录
    private UserLoginBean userLoginBean;

    /**
     * Created when the singleton is constructed, so it posts to the looper of the thread that
     * first calls the(). It runs the delayed certification warning and the deferred
     * floating-service start.
     */
    private Handler handler = new Handler();

    /**
     * Delayed certification warning posted by loginFinish. It reads the field when it fires, not
     * the bean captured at posting time. The dialog is built with the close flag false, and its
     * listener is empty, so the user's choice has no effect here.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (userLoginBean != null) {
                new CertificationDialogNew(SDKCenter.getContext(), false, new AuthenticationListener() {
                    @Override
                    public void onResult(int code, String msg, String data) {

                    }
                }).showCertificationWarnDialog(userLoginBean.getCertification());
            }
        }
    };

    /**
     * Starts the floating window service. onResume posts it with a 500 ms delay on Android O and
     * above, and onPause removes it, so a pause that follows quickly cancels the pending start.
     */
    private Runnable serviceRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(SDKCenter.getContext(), FloatWindowService.class);
            SDKCenter.getContext().startService(intent);
        }
    };

    /**
     * Private so that instances come only from the() and the shared state (handler, dialog,
     * throttle time) exists once.
     */
    private LoginHelper() {
    }

    //线程池
    private static ExecutorService executorService = Executors.newCachedThreadPool();

    //暴露单例的接口
    public static synchronized LoginHelper the() {
        if (sInstance == null) {
            sInstance = new LoginHelper();
        }
        return sInstance;
    }


    //保存用户登录记录
    public void saveUserInfo(Context context, UserLoginBean userLoginBean) {
        // The saved accounts map is keyed by account name. Saving an account that is already there
        // replaces its entry, and the whole map is written back after the last-login entry is
        // updated. A missing map starts empty.
        Map<String, UserLoginBean> loginBeanMap = PrefUtil.getInstance(context).getAllLoginAccount();
        if (loginBeanMap == null) {
            loginBeanMap = new HashMap<>();
        }
        UserLoginBean loginBean = loginBeanMap.get(userLoginBean.getAccount());

        // Carries the password over when the same account switches login style. If the stored
        // entry came from FastRegister or AccountLogin and the new one is MobileLogin or
        // OneKeyLogin, the old password is copied into the argument bean before saving. Example:
        // "abc" was saved via AccountLogin with a password; a later phone login for "abc" returns
        // a bean without one, and the saved entry keeps the old password.
        if (loginBean != null && (userLoginBean.getAccountType() == AccountType.MobileLogin.getType() || userLoginBean.getAccountType() == AccountType.OneKeyLogin.getType()) && (loginBean.getAccountType() == AccountType.FastRegister.getType() || loginBean.getAccountType() == AccountType.AccountLogin.getType())) {
            userLoginBean.setPassword(loginBean.getPassword());
        }
        PrefUtil.getInstance(context).setLastLoginAccount(userLoginBean);
        loginBeanMap.put(userLoginBean.getAccount(), userLoginBean);
        PrefUtil.getInstance(context).saveAllLoginAccount(loginBeanMap);
    }

    //登录完成后跳转的处理
    public void loginFinish(final UserLoginBean info) {
        // The count is raised before saveUserInfo, so the stored login count already includes this
        // login.
        info.setLoginTimes(info.getLoginTimes() + 1);
        this.userLoginBean = info;
        // Cancels any certification warning still pending from an earlier login, so only the
        // latest login can schedule one.
        handler.removeCallbacks(runnable);
        if (info != null && info.getIsRegister() == 1) { // isRegister 1:是注册
            StatisticsFactory.getPlatformStatistics().register();
        }
        saveUserInfo(SDKCenter.getContext(), info);

        // There are three paths. With a popup and a positive popupWindowTime, the bind flow starts
        // now and the warning follows that many seconds later (for example 30 becomes 30000 ms).
        // With a popup and a zero or negative time, the warning shows first, and the bind flow
        // continues only from its listener. Without a popup, the bind flow starts directly.
        if (info.getCertification() != null && info.getCertification().isPopup()) {
            if (info.getCertification().getPopupWindowTime() > 0) {
                showBindDialog(info);
                handler.postDelayed(runnable, info.getCertification().getPopupWindowTime() * 1000);
            } else {
                new CertificationDialogNew(SDKCenter.getContext(), info.getCertification().isCloseBtn(), new AuthenticationListener() {
                    @Override
                    public void onResult(int code, String msg, String data) {
                        showBindDialog(info);
                    }
                }).showCertificationWarnDialog(info.getCertification());
            }
        } else {
            showBindDialog(info);
        }


    }

    /**
     * A null or empty list shows nothing. Otherwise the notices open starting at index 0.
     */
    private void gotoNotice(ArrayList<String> notices) {
        if (notices == null || notices.isEmpty()) {
            return;
        }
        SdkUtil.openNotice(SDKCenter.getContext(), notices, 0);
    }

    public void setScreenType(int screenType) {
        // The screenType broadcast is sent only after a completed login, when the floating window
        // is enabled and a context exists.
        if (loginSuccess && ResourceConfig.isShowFloatingWindow && SDKCenter.getContext() != null) {
            Intent intent = new Intent("com.generic.use.v2.sdk.config.change");
            intent.putExtra("screenType", screenType);
            if (SDKCenter.getContext() != null) {
                SDKCenter.getContext().sendBroadcast(intent);
            }
        }
    }

    public void onResume(){
        try {
            // Below Android O the service starts at once; from O on, the start is deferred by 500
            // ms through serviceRunnable. Any exception is printed and swallowed, so
            // GameProcessManager is resumed in every case.
            if (loginSuccess && ResourceConfig.isShowFloatingWindow && SDKCenter.getContext() != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                    SDKCenter.getContext().startService(new Intent(SDKCenter.getContext(), FloatWindowService.class));
                else {
                    handler.postDelayed(serviceRunnable, 500);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GameProcessManager.getInstance().pause(false);
    }

    /**
     * 暂停
     */
    public void onPause(){
        try {
            // Removes the pending deferred start first, so a start posted by onResume cannot run
            // after this method has stopped the service.
            handler.removeCallbacks(serviceRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GameProcessManager.getInstance().pause(true);
        try {
            if (SDKCenter.getContext() != null) {
                SDKCenter.getContext().stopService(new Intent(SDKCenter.getContext(), FloatWindowService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 销毁
     */
    public void onDestroy(){
        // Cancels the delayed certification warning, reports the app exit, closes the socket and
        // stops the floating service if a context is still present.
        handler.removeCallbacks(runnable);
        StatisticsFactory.getPlatformStatistics().onExitApp();
        MyWebSocket.close();
        if (SDKCenter.getContext() != null) {
            SDKCenter.getContext().stopService(new Intent(SDKCenter.getContext(), FloatWindowService.class));
        }
    }

    /**
     * 弹出绑定手机的弹窗逻辑
     * @param info
     */
    private void showBindDialog(final UserLoginBean info) {
        // isRegister 1:是注册
        if (TextUtils.isEmpty(info.getMobile()) && info.getIsRegister() == 1) {
            //检查是否需要弹出绑定手机的页面
            getBindMobileSwitch(new AsyncHttpCallBack() {
                @Override
                public void onSuccess(NetWorkAction netWorkAction, String result) {
                    try {
                        // Reached only for a newly registered account with no mobile. The reply is
                        // parsed as a list of key/value extra configs, the same shape that
                        // getSdkExtraConfig returns.
                        BaseListBean<ExtraConfigBean> bean = new Gson().fromJson(result, new TypeToken<BaseListBean<ExtraConfigBean>>() {
                        }.getType());

                        // Defaults to "0", so a null bean, empty data or a missing key all skip
                        // the dialog. The first entry with a matching key wins.
                        String switchValue = "0";
                        if (bean != null && bean.getData() != null && !bean.getData().isEmpty()) {
                            for (ExtraConfigBean extraConfigBean : bean.getData()) {
                                if ("bindmobile_switch".equals(extraConfigBean.getKey())) {
                                    switchValue = extraConfigBean.getValue();
                                    break;
                                }
                            }
                        }
                        // Only the exact value "1" shows the bind dialog. Both bind success and
                        // cancel go on to doLoginCallBack, so the login always completes either
                        // way.
                        if ("1".equals(switchValue)) {
                            BindMobileDialog dialog = new BindMobileDialog(SDKCenter.getContext(), new BindMobileDialog.OnBindListener() {
                                @Override
                                public void onSuccess() {
                                    doLoginCallBack(info);
                                }

                                @Override
                                public void onCancel() {
                                    doLoginCallBack(info);
                                }
                            });
                            dialog.showChoose(info);
                        } else {
                            doLoginCallBack(info);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If parsing fails, the login is still reported, so an unexpected response
                        // never blocks the game.
                        doLoginCallBack(info);
                    }
                }
            });

        } else {
            // Covers accounts that already have a mobile, and logins that are not new
            // registrations.
            doLoginCallBack(info);
        }
    }

    /**
     * 登陆回调到游戏客户端的方法
     */
    public void doLoginFailCallBack(Context activity) {
        // Reports code 1002 with the failure message to the game's login callback. The given
        // context is finished only if it is an Activity.
        LoginResult result = new LoginResult();
        result.setCode(1002);
        result.setMessage("登录失败");
        SDKCenter.getLoginCallBack().onLoginFinish(result);
        if (activity instanceof Activity) {
            ((Activity) activity).finish();
        }
    }

    private void doLoginCallBack(UserLoginBean info) {
        // Notices open before the game is told the login succeeded.
        gotoNotice(info.getNoticeURLs());
        // A gift toast needs non-empty content. The "customer_register" type is shown only when no
        // mobile is bound; every other type is always shown.
        if (info.getGiftNotice() != null && !TextUtils.isEmpty(info.getGiftNotice().getContent())) {
            if ("customer_register".equals(info.getGiftNotice().getType())) {
                if (TextUtils.isEmpty(info.getMobile())) {
                    ToastUtils.showCustomToast(SDKCenter.getActivity(), info.getGiftNotice().getContent());
                }
            } else {
                ToastUtils.showCustomToast(SDKCenter.getActivity(), info.getGiftNotice().getContent());
            }
        }
        // Reports code 1001 with the account in the message. The openUid is set only when uid is
        // non-empty, and parseInt then needs uid to be a decimal int string. Example: "123456"
        // becomes 123456.
        LoginResult result = new LoginResult();
        result.setCode(1001);
        result.setMessage("登录成功:" + info.getAccount());
        if (StringUtils.isNotEmpty(info.getUid())) {
            result.setOpenUid(Integer.parseInt(info.getUid()));
        }
        result.setToken(info.getAuthToken());
        // The game is notified here, before the config request below has even started.
        SDKCenter.getLoginCallBack().onLoginFinish(result);
        LogUtil_.logError("开始加载配置");

        isFloatHide = false;

        // The floating window starts using the current value of isShowFloatingWindow, before the
        // config fetched below can change it.
        if (ResourceConfig.isShowFloatingWindow && SDKCenter.getContext() != null) {
            SDKCenter.getContext().startService(new Intent(SDKCenter.getContext(), FloatWindowService.class));
        }

        // Config is saved only when the reply carries data. The red-dot state is reported if
        // enabled. The refresh broadcast is sent even when the reply is empty or fails to parse,
        // so listeners refresh with whatever config is current.
        the().getSdkConfig(new AsyncHttpCallBack() {
            @Override
            public void onSuccess(NetWorkAction netWorkAction, String result) {
                try {
                    if (!StringUtils.isEmpty(result)) {
                        //配置信息获取
                        BaseBean<ResourceConfigBean> baseBean = new Gson().fromJson(result, new TypeToken<BaseBean<ResourceConfigBean>>() {
                        }.getType());
                        if (baseBean != null && baseBean.getData() != null) {
                            //保存配置
                            ResourceConfig.saveConfig(baseBean.getData());
                        }
                        if (ResourceConfig.isShowFloatRed()) {
                            //上报悬浮红点的状态
                            RPCClient.statisticShowBallRed();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent("com.generic.use.v2.sdk.refresh");
                if (SDKCenter.getContext() != null) {
                    //发送刷新广播
                    SDKCenter.getContext().sendBroadcast(intent);
                }

            }
        });

        //开启心跳
        HeartHelper.startSendHeart(info.getUid(), info.getAuthToken());
        // Set synchronously, before the config response arrives, once the heartbeat has started
        // and before the game process starts.
        loginSuccess = true;

        GameProcessManager.getInstance().startProcess();
    }

    /**
     * 访问网络的方法
     *
     * @param connectUrl   地址
     * @param serviceName  支持的服务
     * @param map          访问的参数
     * @param httpCallBack 访问的回调
     */
    private void doPost(final String connectUrl, final NetWorkAction serviceName, final JSONObject map, final AsyncHttpCallBack httpCallBack) {

        // Dismisses any existing loading dialog first, so a new request does not leave an earlier
        // dialog on screen with no reference to it.
        dismissLoadingDialog();
        // Throttles the five login actions together. A call within 2000 ms of the last accepted
        // one returns silently and its callback is never called. Example: lastLoginTime is 10000
        // and a call comes at 11500; 1500 < 2000, so it is dropped. A call at 12100 proceeds and
        // sets lastLoginTime to 12100.
        switch (serviceName) {
            case MobileLogin://手机登录
            case OneKeyLogin://一键注册登录
            case FastRegister://快速注册
            case AccountLogin://用户名登录
            case AutoLogin://自动登录
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastLoginTime < 2000) {
                    Log.d("LoginHelp", "call login frequently");
                    return;
                }
                lastLoginTime = currentTime;
                break;
        }

        // These actions show a loading dialog that onPostExecute dismisses. AutoLogin and
        // TouristLogin are not listed, so they run without one.
        switch (serviceName) {
            case MobileLogin://手机登录
            case AccountLogin://用户名登录
            case FastRegister://快速注册
            case OneKeyLogin://一键注册登录
            case GetFastRegisterAccount://获取快速注册用户名
            case ConfirmCertification://判断是否需要弹出实名认证的提示
            case SubmitCertification://提交实名认证的信息
            case NetEarnCheck:
                showLoadingDialog();
                break;
            default:
                break;
        }


        // Overwrites serverId inside args for the config request, with the same getServerId(true)
        // value that getBaseArgsJson already put there.
        if (serviceName == NetWorkAction.ResourceConfig) {
            //在访问配置的接口时传serverId
            try {
                JSONObject args = map.optJSONObject("args");
                if (args != null) {
                    args.put("serverId", getServerId(true));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //按接口序号传递SHA1
        switch (serviceName.ordinal()) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                try {
                    JSONObject args = map.optJSONObject("args");
                    if (args != null) {
                        args.put("sha1", UtilsMy.getAppSignatureSHA1(SDKCenter.getApplication(), SDKCenter.getAppPackageName()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }


        // Every other action gets a sign computed from the args object. This must run after the
        // serverId and sha1 steps above, because the sign covers the final args contents. Bodies
        // without a JSON "args" object get no sign at all.
        if (serviceName == NetWorkAction.GetCustomServiceByMobile || serviceName == NetWorkAction.DeleteAccountByDevice || serviceName == NetWorkAction.BindMobile) {
            //这些接口不需要签名
        } else {
            try {
                JSONObject args = map.optJSONObject("args");
                if (args != null) {
                    map.put("sign", MD5Utils.getAccountSignByJson(args));
                }
                LogUtil_.logError("请求参数：" + serviceName.getFunctionName());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The body is map.toString(), taken when execute is called, after signing. The URL is
        // connectUrl plus the action's function name. The callback may be null, as reportRoleInfo
        // passes.
        AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... param) {
                String url = (connectUrl + serviceName.getFunctionName());
                String result = HttpUtils.doJsonPost(url, param[0]);
                LogUtil_.logError("接口返回：" + result);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                dismissLoadingDialog();
                if (httpCallBack != null) {
                    httpCallBack.onSuccess(serviceName, result);
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }
        };
        task.executeOnExecutor(executorService, map.toString());
    }

    /**
     * Time in ms of the last login request that passed the throttle in doPost. Updated only when a
     * request is accepted.
     */
    private long lastLoginTime = 0L;

    /**
     * 访问网络的方法
     *
     * @param connectUrl   地址
     * @param serviceName  支持的服务
     * @param map          访问的参数
     * @param httpCallBack 访问的回调
     */
    private void doPostByUrl(final String connectUrl, final NetWorkAction serviceName, final JSONObject map, final AsyncHttpCallBack httpCallBack) {

        // No throttle, no loading dialog, no sign and no sha1. It still dismisses the shared
        // loading dialog on completion, which can close one shown by another request.
        AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... param) {
                String url;
                switch (serviceName) {
                    case ReportRedDot:
                        // ReportRedDot adds the current uid to the URL path, read on the
                        // background thread when the task runs.
                        url = (connectUrl + serviceName.getFunctionName() + getUserLoginBean().getUid());
                        break;
                    default:
                        url = (connectUrl + serviceName.getFunctionName());
                }
                String result = HttpUtils.doJsonPost(url, param[0]);
                LogUtil_.logError("接口返回：" + result);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                dismissLoadingDialog();
                if (httpCallBack != null) {
                    httpCallBack.onSuccess(serviceName, result);
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }
        };
        task.executeOnExecutor(executorService, map.toString());
    }

    /**
     * 表单提交 网络信息的访问
     *
     * @param connectUrl   前半部分地址
     * @param serviceName  后缀
     * @param map          表单对应的集合
     * @param httpCallBack 网络访问的回调
     */
    private void doPost(final String connectUrl, final NetWorkAction serviceName, final Map<String, String> map, final AsyncHttpCallBack httpCallBack) {

        // Form variant, with no signing, throttle or dialog. httpCallBack must be non-null because
        // it is called unconditionally.
        AsyncTask<Map<String, String>, Integer, String> task = new AsyncTask<Map<String, String>, Integer, String>() {
            @Override
            protected String doInBackground(Map<String, String>... maps) {
                String url = (connectUrl + serviceName.getFunctionName());
                String result = HttpUtils.doPost(url, maps[0]);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                httpCallBack.onSuccess(serviceName, result);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }
        };
        task.executeOnExecutor(executorService, map);
    }

    /**
     * GET请求的网络方法
     *
     * @param connectUrl   网址
     * @param serviceName  服务名
     * @param httpCallBack 网络请求的回调
     */
    private void doGet(final String connectUrl, final NetWorkAction serviceName, final AsyncHttpCallBack httpCallBack) {

        // connectUrl must be the complete URL including the query string. httpCallBack must be
        // non-null.
        AsyncTask<Void, Integer, String> task = new AsyncTask<Void, Integer, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String result = HttpUtils.doGetRequest(connectUrl);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                httpCallBack.onSuccess(serviceName, result);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }
        };
        task.executeOnExecutor(executorService);

    }

    public void getSdkConfig(AsyncHttpCallBack httpCallBack) {
        JSONObject args = getBaseArgsJson();

        try {
            // Adds the numeric sdkVersionCode to the base args before the request is signed in
            // doPost.
            args.optJSONObject("args").put("sdkVersionCode", 211);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        doPost(ResourceConfig.SDK_ROOT_URL, NetWorkAction.ResourceConfig, args, httpCallBack);
    }
    public void reportRedDot(String menuName) {
        JSONObject args = getBaseArgsJson();
        try {
            args.optJSONObject("args").put("menuName", menuName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Goes through doPostByUrl, so the ReportRedDot URL ends with the uid. The reply is only
        // logged.
        doPostByUrl(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.ReportRedDot,args, new AsyncHttpCallBack() {
            @Override
            public void onSuccess(NetWorkAction netWorkAction, String result) {
                LogUtil_.logStatis("====上报点击挂机按钮","result:"+result);
            }
        });
    }

    /**
     * 一键登录
     *
     * @param token        一键登录返回的唯一token
     * @param httpCallBack 网络请求的回调
     */
    public void oneKeyRegisterLogin(String token, AsyncHttpCallBack httpCallBack) {
        JSONObject args = getBaseArgsJson();
        try {
            // The one-key token goes inside args, so the sign covers it. This action is throttled.
            args.optJSONObject("args").put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.OneKeyLogin, args, httpCallBack);
    }

    /**
     * 获取快速注册的用户名
     *
     * @param httpCallBack 网络请求的回调
     */
    public void getFastRegisterAccount(AsyncHttpCallBack httpCallBack) {
        JSONObject args = getBaseArgsJson();
        // Sends only the base device args; doPost shows a loading dialog for it.
        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.GetFastRegisterAccount, args, httpCallBack);
    }

    /**
     * 游客登录
     * @param httpCallBack
     */
    public void touristLogin(AsyncHttpCallBack httpCallBack) {
        JSONObject args = getBaseArgsJson();
        // TouristLogin is not in either switch in doPost, so it is neither throttled nor shown
        // with a dialog.
        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.TouristLogin, args, httpCallBack);
    }

    /**
     * 快速注册
     *
     * @param account      注册的用户名
     * @param password     用户密码
     * @param httpCallBack 网络请求的回调
     */
    public void fastRegister(String account, String password, AsyncHttpCallBack httpCallBack) {
        JSONObject args = getBaseArgsJson();
        try {
            JSONObject jsonObject = args.optJSONObject("args");
            // The account and password go inside args, so the sign covers both. This action is
            // throttled.
            jsonObject.put("account", account);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.FastRegister, args, httpCallBack);
    }


    /**
     * 获取手机登录的密码
     *
     * @param mobile        手机号码
     * @param iAsyncHttpService 网络请求回调
     */
    public void getMobileLoginPwd(String mobile, AsyncHttpCallBack iAsyncHttpService) {
        JSONObject args = getBaseArgsJson();
        try {
            JSONObject jsonObject = args.optJSONObject("args");
            // The mobile goes inside args, so the sign covers it.
            jsonObject.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.GetMobileLoginPwd, args, iAsyncHttpService);
    }

    /**
     * 手机登录
     *
     * @param mobile        手机号码
     * @param authcode    密码
     * @param iAsyncHttpService 网络请求回调
     */
    public void loginByMobile(String mobile, String authcode, AsyncHttpCallBack iAsyncHttpService) {

        JSONObject args = getBaseArgsJson();
        try {
            JSONObject jsonObject = args.optJSONObject("args");
            // The mobile and authcode go inside args, so the sign covers both. This action is
            // throttled.
            jsonObject.put("mobile", mobile);
            jsonObject.put("authcode", authcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.MobileLogin, args, iAsyncHttpService);
    }

    /**
     * 密码登录
     *
     * @param account       用户名
     * @param password      密码
     * @param iAsyncHttpService 网络请求回调
     */
    public void loginByPassword(String account, String password, AsyncHttpCallBack iAsyncHttpService) {

        JSONObject args = getBaseArgsJson();
        try {
            JSONObject jsonObject = args.optJSONObject("args");
            // The password is put into args exactly as given; the request is throttled and signed.
            jsonObject.put("account", account);
            jsonObject.put("password", password);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.AccountLogin, args, iAsyncHttpService);
    }

    /**
     * 通过用户名查询到对应用户的ID
     *
     * @param account       用户名
     * @param iAsyncHttpService 网络请求回调
     */
    public void getUidByAccount(String account, AsyncHttpCallBack iAsyncHttpService) {

        // A GET request with no sign. Uri.encode escapes the account for the query, so "a b&c"
        // becomes "a%20b%26c".
        String url = ResourceConfig.SDK_FUNCTION_URL + NetWorkAction.GetUidByAccount.getFunctionName() + "?token=YOUR_API_TOKEN&account=" + Uri.encode(account);
        doGet(url, NetWorkAction.GetUidByAccount, iAsyncHttpService);
    }

    public void findUserByDevice(String params, AsyncHttpCallBack iAsyncHttpService) {
        // params is appended raw after the function name, so the caller must supply any leading
        // "?" and encoding.
        String url = ResourceConfig.SDK_FUNCTION_URL + NetWorkAction.FindUserByDevice.getFunctionName() + params;
        doGet(url, NetWorkAction.FindUserByDevice, iAsyncHttpService);
    }

    public void getCustomService(String uid, AsyncHttpCallBack iAsyncHttpService) {
        JSONObject args = getBaseArgsJson();
        try {
            // userId sits at the top level next to args, not inside it, so the args-based sign
            // does not cover it.
            args.put("userId", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.GetCustomService, args, iAsyncHttpService);
    }

    public void getCustomServiceByMobile(String mobile, AsyncHttpCallBack iAsyncHttpService) {
        // Here "args" is the mobile string, not an object. This action is also in the unsigned
        // list in doPost.
        JSONObject args = new JSONObject();
        try {
            args.put("appKey", SDKCenter.getAppKey());
            args.put("args", mobile);
            args.put("platform", "android");
            args.put("packageName", SDKCenter.getAppPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.GetCustomServiceByMobile, args, iAsyncHttpService);
    }

    public void deleteAccountByDevice(String account, String uid, String imei, AsyncHttpCallBack iAsyncHttpService) {
        // A flat body with no args object; the action is in the unsigned list.
        JSONObject args = new JSONObject();
        try {
            args.put("appKey", SDKCenter.getAppKey());
            args.put("account", account);
            args.put("imei", imei);
            args.put("platform", "android");
            args.put("uid", uid);
            args.put("packageName", SDKCenter.getAppPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.DeleteAccountByDevice, args, iAsyncHttpService);
    }

    //绑定手机
    public void bindMobile(String mobile, String code, String uid, String token, AsyncHttpCallBack httpCallBack) {
        // A flat body with no args object; BindMobile is in the unsigned list in doPost.
        JSONObject args = new JSONObject();
        try {
            args.put("mobile", mobile);
            args.put("code", code);
            args.put("userId", uid);
            args.put("token", token);
            args.put("appKey", SDKCenter.getAppKey());
            args.put("platform", "android");
            args.put("packageName", SDKCenter.getAppPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.BindMobile, args, httpCallBack);
    }

    //查询手机是否绑定
    public void queryBindMobile(String uid, AsyncHttpCallBack httpCallBack) {

        // Uses a TreeMap, so the form fields go out in key order. The uid is sent under "account".
        Map<String, String> params = new TreeMap<>();
        params.put("account", uid);
        params.put("appkey", SDKCenter.getAppKey());
        params.put("packageName", "" + SDKCenter.getAppPackageName());

        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.QueryBindMobile, params, httpCallBack);
    }

    public void getOperationCode(String mobile, String uid, AsyncHttpCallBack httpCallBack) {

        Map<String, String> params = new TreeMap<>();
        params.put("appKey", SDKCenter.getAppKey());
        // The package name goes as Base64 of its bytes in the platform's default charset.
        params.put("base64PackageName", Base64.encode(SDKCenter.getAppPackageName().getBytes()));
        params.put("mobile", mobile);
        params.put("uid", uid);

        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.GetOperationCode, params, httpCallBack);
    }

    //修改密码
    public void resetPwd(String code, String mobile, String newPwd, String uid, AsyncHttpCallBack httpCallBack) {
        // A flat body with no args object, so doPost finds nothing to sign and adds no sign field.
        JSONObject args = new JSONObject();
        try {
            args.put("appKey", SDKCenter.getAppKey());
            args.put("code", code);
            args.put("mobile", mobile);
            args.put("packageName", SDKCenter.getAppPackageName());
            args.put("pwd", newPwd);
            args.put("userId", uid);
            args.put("type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.ResetPwd, args, httpCallBack);
    }


    public void autoLogin(String authToken, String uid, AsyncHttpCallBack httpCallBack) {
        JSONObject args = getBaseArgsJson();
        try {
            JSONObject jsonObject = args.optJSONObject("args");
            jsonObject.put("token", authToken);
            jsonObject.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A token of "-1" skips the network. It builds {"code":408,"message":...} and calls the
        // callback at once on the caller's thread, with no throttle and no loading dialog.
        if ("-1".equals(authToken)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", 408);
                jsonObject.put("message", "密码已修改，请重新登录");
                httpCallBack.onSuccess(NetWorkAction.AutoLogin, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.AutoLogin, args, httpCallBack);
        }
    }

    public void reportRoleInfo(String roleId, String roleName, int server, int rolePower) {

        // A fire-and-forget report with a null callback. district is always 0, and the uid from
        // the last saved login account replaces the uid from the base args when one is saved.
        JSONObject args = getBaseArgsJson();
        try {
            JSONObject jsonObject = args.optJSONObject("args");
            jsonObject.put("roleId", roleId);
            jsonObject.put("roleName", roleName);
            jsonObject.put("rolePower", rolePower);
            jsonObject.put("server", server);
            jsonObject.put("district", 0);
            jsonObject.put("dcId", PrefUtil.getInstance(SDKCenter.getApplication()).getCustomDeviceId());
            UserLoginBean lastLoginAccount = PrefUtil.getInstance(SDKCenter.getContext()).getLastLoginAccount();
            if (lastLoginAccount != null) {
                jsonObject.put("uid", lastLoginAccount.getUid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.ReportRoleInfo, args, null);

    }

    //整个SDK各个接口基础信息JsonObject
    private JSONObject getBaseArgsJson() {
        // Builds the shared envelope {appKey, args:{device and session fields}, platform,
        // packageName}; callers add their own fields inside args. The timestamp is in whole
        // seconds as a string, so 1234567890123 ms gives "1234567890". If a put throws, the later
        // fields are missing but the object is still returned.
        JSONObject args = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adId", MetaUtils.getQdCode(SDKCenter.getApplication()));
            jsonObject.put("androidId", SDKCenter.getAndroidId());
            jsonObject.put("deviceType", SDKCenter.getVendor());
            jsonObject.put("emu", SDKCenter.isEmulator() + "");
            jsonObject.put("imei", SDKCenter.getImei());
            jsonObject.put("mac", SDKCenter.getMac());
            jsonObject.put("networkType", NetUtil.getCurrentNetType(SDKCenter.getApplication()) + "");
            jsonObject.put("oaid", SDKCenter.getOaId());
            jsonObject.put("timestamp", (System.currentTimeMillis() / 1000) + "");
            jsonObject.put("ttChannelId", SDKCenter.getTtChannelId());
            jsonObject.put("version", "5.1.1");
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("systemVersionCode", SDKCenter.getSdkInt());
            jsonObject.put("serverId", getServerId(true));
            jsonObject.put("uid", getUserLoginBean().getUid());
            jsonObject.put("mobileModel", Build.MODEL);
            args.put("appKey", SDKCenter.getAppKey());
            args.put("args", jsonObject);
            args.put("platform", "android");
            args.put("packageName", SDKCenter.getAppPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return args;
    }

    /**
     * 确认是否需要弹出实名认证界面
     *
     * @param idCard          身份证号
     * @param name            真实姓名
     * @param iAsyncHttpService 网络请求回调
     */
    public void confirmRealNameAuth(String idCard, String name, AsyncHttpCallBack iAsyncHttpService) {

        // Sets args to just idCard and name, so the sign added in doPost covers only these two
        // values.
        JSONObject baseJson = getRealNameBaseJson();
        try {
            JSONObject arg_json = new JSONObject();
            arg_json.put("idCard", idCard);
            arg_json.put("name", name);
            baseJson.put("args", arg_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost(ResourceConfig.ANTI_ADDICTION_URL, NetWorkAction.ConfirmCertification, baseJson, iAsyncHttpService);
    }

    /**
     * 上传用户的实名认证信息
     *
     * @param idCard          身份证号
     * @param name            真实姓名
     * @param iAsyncHttpService 网络请求回调
     */
    public void submitRealNameAuth(String idCard, String name, AsyncHttpCallBack iAsyncHttpService) {

        // Same body as confirmRealNameAuth, sent as SubmitCertification, so a loading dialog
        // shows.
        JSONObject baseJson = getRealNameBaseJson();
        try {
            JSONObject arg_json = new JSONObject();
            arg_json.put("idCard", idCard);
            arg_json.put("name", name);
            baseJson.put("args", arg_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost(ResourceConfig.ANTI_ADDICTION_URL, NetWorkAction.SubmitCertification, baseJson, iAsyncHttpService);
    }

    /**
     * 查询用户的实名认证信息
     *
     * @param iAsyncHttpService 网络请求回调
     */
    public void queryCertification(AsyncHttpCallBack iAsyncHttpService) {
        // The body has no args object, so doPost adds no sign.
        JSONObject object = getRealNameBaseJson();
        doPost(ResourceConfig.ANTI_ADDICTION_URL, NetWorkAction.QueryCertification, object, iAsyncHttpService);
    }


    //用户实名认证信息，出错时返回null
    private JSONObject getRealNameBaseJson() {
        // Session fields sit at the top level, and serverId uses getServerId(false), which skips
        // the check that getServerId(true) applies. Returns null if building the object throws.
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("appKey", SDKCenter.getAppKey());
            json.put("platform", "android");
            json.put("token", getUserLoginBean().getAuthToken());
            json.put("userId", getUserLoginBean().getUid());
            json.put("packageName", SDKCenter.getAppPackageName());
            json.put("brand", Build.BRAND);
            json.put("systemVersionCode", SDKCenter.getSdkInt());
            json.put("serverId", getServerId(false));
            json.put("uid", getUserLoginBean().getUid());
            json.put("mobileModel", Build.MODEL);
            return json;
        } catch (Exception e) {
            return null;
        }
    }


    public void queryPolling(Context context, AsyncHttpCallBack iAsyncHttpService) {
        // Posted as a form to the anti-addiction URL, with the fields from getPollingParamsMap.
        Map<String, String> postMap = getPollingParamsMap(context);
        doPost(ResourceConfig.ANTI_ADDICTION_URL, NetWorkAction.Polling, postMap, iAsyncHttpService);
    }

    public void checkNetEarn(AsyncHttpCallBack httpCallBack) {
        // Reuses the real-name body, which has no args object, so it goes unsigned. NetEarnCheck
        // shows a loading dialog.
        JSONObject object = getRealNameBaseJson();
        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.NetEarnCheck, object, httpCallBack);
    }

    /**
     * 上传微信的授权信息
     * @param code
     * @param state
     * @param httpCallBack
     */
    public void doWeChatAccredit(String code,String state, AsyncHttpCallBack httpCallBack) {
        // code and state become args, so the sign covers them.
        JSONObject object = getRealNameBaseJson();
        try {
            JSONObject arg_json = new JSONObject();
            arg_json.put("code", code);
            arg_json.put("state", state);
            object.put("args", arg_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.WechatAccredit, object, httpCallBack);

    }

    /**
     * 设置实名认证轮询参数
     */
    private Map<String, String> getPollingParamsMap(Context context) {
        // Uses snake_case keys in sorted TreeMap order. The "" + prefixes turn null values into
        // the text "null". The second uid put replaces the first, so the uid sent is getUid()
        // without the prefix.
        Map<String, String> params = new TreeMap<>();
        params.put("ad_id", "" + MetaUtils.getQdCode(SDKCenter.getContext()));
        params.put("app_key", "" + SDKCenter.getAppKey());
        params.put("device_type", "" + SDKCenter.getVendor());
        params.put("game_version_code", "" + SDKCenter.appVersion);
        params.put("game_version_name", "" + SDKCenter.appName);
        params.put("imei", "" + SDKCenter.getImei());
        params.put("mac", "" + SDKCenter.getMac());
        params.put("network_type", "" + NetUtil.getCurrentNetType(context));
        params.put("token", "" + getUserLoginBean().getAuthToken());
        params.put("uid", "" + getUserLoginBean().getUid());
        params.put("version", "5.1.1");
        params.put("emu", "" + SDKCenter.isEmulator());
        params.put("packageName", "" + SDKCenter.getAppPackageName());
        params.put("brand", Build.BRAND);
        params.put("systemVersionCode", "" + SDKCenter.getSdkInt());
        params.put("serverId", getServerId(false));
        params.put("uid", getUserLoginBean().getUid());
        params.put("mobileModel", Build.MODEL);
        return params;
    }


    private void showLoadingDialog() {
        // Shows nothing if there is no current activity or it is finishing. Otherwise it replaces
        // the reference without dismissing the old dialog; doPost dismisses first.
        if (SDKCenter.getCurrentActivity() == null || SDKCenter.getCurrentActivity().isFinishing()) {
            return;
        }
        loadingDialog = DialogUtils.createLoadingDialog(SDKCenter.getCurrentActivity());
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // A dialog that exists but is not showing keeps its reference until the next show replaces
        // it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public String getServerId(boolean rpid) {
        // Returns "0" when there is no application. It also returns "0" when rpid is true and
        // getIsGuaJi gives 0. Otherwise it reads gameServer from the stored role JSON:
        // {"gameServer":12} gives "12", a missing key gives "null", and invalid JSON or no role
        // info gives "0".
        if (SDKCenter.getApplication() == null) {
            return "0";
        }
        if (rpid && MetaUtils.getIsGuaJi(SDKCenter.getApplication()) == 0) {
            return "0";
        }
        String userRoleInfo = PrefUtil.getInstance(SDKCenter.getApplication()).getUserRoleInfo();
        if (!StringUtils.isEmpty(userRoleInfo)) {
            try {
                return ("" + new JSONObject(userRoleInfo).opt("gameServer"));
            } catch (JSONException e) {
                e.printStackTrace();
                return "0";
            }
        } else {
            return "0";
        }
    }

    /**
     * 查询隐私协议时间
     */
    public void queryAgreementTime(AsyncHttpCallBack httpCallBack) {
        JSONObject data = new JSONObject();
        try {
            data.put("appKey", SDKCenter.getAppKey());
            data.put("packageName", SDKCenter.getAppPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent through doPostByUrl, so it has no sign and no dialog. The caller's callback may be
        // null, and the reply is logged either way.
        doPostByUrl(ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.AgreementTime, data, new AsyncHttpCallBack() {
            @Override
            public void onSuccess(NetWorkAction netWorkAction, String result) {
                if (httpCallBack != null) {
                    httpCallBack.onSuccess(netWorkAction,result);
                }
                LogUtil_.logStatis("====queryAgreementTime","result:"+result);
            }
        });
    }


    public void getBindMobileSwitch(AsyncHttpCallBack httpCallBack) {
        // Asks for the single key that showBindDialog looks for.
        getSdkExtraConfig("bindmobile_switch", ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.ExtraConfig, httpCallBack);
    }

    public void getCertificate(AsyncHttpCallBack httpCallBack) {
        getSdkExtraConfig("certificate", ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.ExtraConfig, httpCallBack);
    }

    public void getAllExtraConfig(AsyncHttpCallBack httpCallBack) {
        // An empty key leaves the keys array empty.
        getSdkExtraConfig("", ResourceConfig.SDK_FUNCTION_URL, NetWorkAction.ExtraConfig, httpCallBack);
    }

    public void getSdkExtraConfig(String key, final String connectUrl, final NetWorkAction serviceName, final AsyncHttpCallBack httpCallBack) {
        // Builds its own envelope, and the sign covers only {"keys":[...]}. A JSON error is
        // rethrown as RuntimeException rather than printed. No dialog is shown, but the shared
        // loading dialog is dismissed when the request completes.
        JSONObject mapPost = new JSONObject();
        JSONObject post = new JSONObject();
        try {
            mapPost.put("appKey", SDKCenter.getAppKey());
            mapPost.put("platform", "android");
            mapPost.put("packageName", SDKCenter.getAppPackageName());
            JSONArray array = new JSONArray();
            if (!TextUtils.isEmpty(key)) {
                array.put(key);
            }
            post.put("keys", array);
            mapPost.put("args", post);
            mapPost.put("sign", MD5Utils.getAccountSignByJson(post));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... param) {
                String url = (connectUrl + serviceName.getFunctionName());
                String result = HttpUtils.doJsonPost(url, param[0]);
                LogUtil_.logError("接口返回：" + result);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                dismissLoadingDialog();
                if (httpCallBack != null) {
                    httpCallBack.onSuccess(serviceName, result);
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }
        };
        task.executeOnExecutor(executorService, mapPost.toString());
    }

    public void downloadImage(Context context, String imageUrl,String saveName,DownloadCallback downloadCallback){
        // The download runs on the shared pool, and the result is delivered on the main thread. A
        // null callback is allowed. The work reads the captured arguments rather than the task
        // parameter.
        AsyncTask<String,Integer, Boolean> task = new AsyncTask<String,Integer, Boolean>()
        {
            @Override
            protected Boolean doInBackground(String... p1)
            {
                return startDownloadImage(context,imageUrl,saveName);
            }

            @Override
            protected void onPostExecute(Boolean result)
            {
                super.onPostExecute(result);
                if(downloadCallback != null){
                    if(result){
                        downloadCallback.onSuccess();
                    }else {
                        downloadCallback.onFail();
                    }
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values)
            {
                super.onProgressUpdate(values);
            }
        };
        task.executeOnExecutor(executorService, imageUrl);
    }

    private boolean startDownloadImage(Context context,String imageUrl,String saveName){
        // Sets only a 5000 ms connect timeout. For an error status, getInputStream throws
        // IOException and the method returns false; a 200 response whose body cannot be decoded
        // also returns false.
        boolean isSuccess = false;
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try
        {
            URL url = new URL(imageUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setRequestMethod("GET");
            inputStream = urlConnection.getInputStream();
            int code = urlConnection.getResponseCode();
            if (code == 200)
            {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                // The whole body is read into memory in 1024-byte chunks before decoding.
                byte[] bytes = new byte[1024];
                int len;
                while ((len = inputStream.read(bytes)) != -1)
                {
                    bos.write(bytes, 0, len);
                }
                bos.close();
                inputStream.close();
                byte[] imgbyte = bos.toByteArray();
                Bitmap bitmap = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);

                // Writes to the app cache directory under saveName, replacing any file with that
                // name.
                File saveFile = new File(context.getCacheDir(), saveName);
                FileOutputStream fos = new FileOutputStream(saveFile);
                BufferedOutputStream bos2 = new BufferedOutputStream(fos);
                try
                {
                    if (bitmap != null)
                    {
                        // Re-encodes the decoded image as PNG, so the saved file is PNG whatever
                        // format the server sent. PNG is lossless, so the 100 quality has no
                        // effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos2);
                        bos2.flush();
                        isSuccess = true;

                        Log.v("LoginHelp", "下载图片成功");
                    }
                }
                finally
                {
                    bos2.close();
                }
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closes the stream again (a second close is harmless) and disconnects on every path.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
        }
        if (!isSuccess)
        {
            Log.v("LoginHelp", "下载图片失败");
        }
        return isSuccess;
    }

    /**
     * downloadImage calls exactly one of these per download, on the main thread.
     */
    public interface DownloadCallback {
        void onSuccess();
        void onFail();
    }
}
