/*
 * Acts as the static entry point a game uses to start the SDK, show agreements, log in, pay and
 * report game events. initConfig runs first with the Application: it reads manifest keys and
 * channel, loads statistics and starts tracking activities. init then runs from the game's
 * activity and decides whether the agreement page is needed. Both agreementPass and
 * doNotShowAgreement then read device identifiers, start one-key login, load the server config,
 * optionally ask for permissions and end in doInitCallback. All state lives in static fields, so
 * initConfig must precede init, and init must precede login and pay. Payment runs pay, then
 * certification, doPay, payCheck and goH5Pay, which opens a PayDialog.
 */
package com.eldanor.net.pa.business;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.hume.readapk.HumeSDK;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kwai.monitor.payload.TurboHelper;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.vasdolly.helper.ChannelReaderUtil;
import com.eldanor.net.activity.WXEntryActivity;
import com.eldanor.net.bean.AgreementTimeBean;
import com.eldanor.net.bean.BaseBean;
import com.eldanor.net.bean.BaseListBean;
import com.eldanor.net.bean.CheckWithdrawBean;
import com.eldanor.net.bean.CodeBean;
import com.eldanor.net.bean.ExtraConfigBean;
import com.eldanor.net.bean.ResourceConfigBean;
import com.eldanor.net.bean.UidBean;
import com.eldanor.net.bean.UserLoginBean;
import com.eldanor.net.bean.en.LoginMode;
import com.eldanor.net.callback.ChangeAccountCallBack;
import com.eldanor.net.callback.CustomerServiceCallBack;
import com.eldanor.net.callback.LoginCallBack;
import com.eldanor.net.callback.LogoutCallback;
import com.eldanor.net.callback.OnAuthorizeListener;
import com.eldanor.net.callback.OnCheckoutWithdrawListener;
import com.eldanor.net.callback.PayCallback;
import com.eldanor.net.callback.SdkInitCallback;
import com.eldanor.net.core.DefaultExceptionHandler;
import com.eldanor.net.core.IntentDateBean;
import com.eldanor.net.core.Logger;
import com.eldanor.net.core.MetaUtils;
import com.eldanor.net.core.PrefUtil;
import com.eldanor.net.core.StringUtils;
import com.eldanor.net.core.ToastUtils;
import com.eldanor.net.dialog.CertificationDialogNew;
import com.eldanor.net.dialog.ExitDialog;
import com.eldanor.net.dialog.PayDialog;
import com.eldanor.net.dialog.SdkUtil;
import com.eldanor.net.event.MyEventType;
import com.eldanor.net.helper.LoginHelper;
import com.eldanor.net.net.AsyncHttpCallBack;
import com.eldanor.net.net.NetWorkAction;
import com.eldanor.net.net.ResourceConfig;
import com.eldanor.net.pa.Utile.LogUtil_;
import com.eldanor.net.pa.Utile.SignUtils;
import com.eldanor.net.pa.bean.AuthenticationListener;
import com.eldanor.net.pa.bean.GameProcessManager;
import com.eldanor.embedded.pa.dto.AlipayH5Order;
import com.eldanor.net.pa.http.RPCClient;
import com.eldanor.net.pa.service.FloatWindowService;
import com.eldanor.net.statistics.BaiduStatistics;
import com.eldanor.net.statistics.StatisticsFactory;
import com.eldanor.net.utils.DemoHelper;
import com.eldanor.net.utils.FontsOverride;
import com.eldanor.net.utils.IphoneUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Everything is static, so every caller in the process shares the same application, activity,
 * keys, callbacks and flags.
 */
public class SDKCenter {
    private static final String TAG = "SDKCenter";

    /**
     * Set by initConfig and null before it; initFlashLogin and the brand-logo download in
     * loadRootConfig rely on it.
     */
    public static Application mApplication;
    /**
     * The activity passed to init. payCheck, login, changeAccount, the oaid lookup and the
     * permission request all use it, and it stays null until init runs.
     */
    private static Activity mContext;
    /**
     * Also set by init. queryCertificationState returns without doing anything while it is null,
     * and onRequestPermissionsResult passes it to acquireSensitiveInfo.
     */
    public static Activity activity;
    /**
     * Filled by loadNetAccount with the accounts the server finds for this device id, sorted in
     * place. It stays null until that request succeeds.
     */
    public static List<UidBean> netAccountList;

    public static String getFlashLoginAppId() {
        return flashLoginAppId;
    }

    public static Application getApplication() {
        return mApplication;
    }

    public static Activity getCurrentActivity() {
        return activity;
    }
    /**
     * Created only in initConfig. The lifecycle callbacks and killActivities check it for null, so
     * before initConfig no activity is tracked.
     */
    private static List<Activity> activities;

    /**
     * Caches LoginHelper.the() on first use. Several methods call LoginHelper.the() directly
     * instead, so both routes reach whatever that method returns.
     */
    public static LoginHelper getLoginHelper() {
        if (loginHelper == null) {
            loginHelper = LoginHelper.the();
        }

        return loginHelper;
    }

    /**
     * An empty channel is replaced by "0" and stored back. initParams fills the field only for
     * statistics channels "1", "4" and "2", so any other channel reports "0".
     */
    public static String getTtChannelId() {
        if (StringUtils.isEmpty(ttChannelId)) {
            ttChannelId = "0";
        }
        return ttChannelId;
    }

    /**
     * Returns the text "null" rather than a null reference while StringUtils reports the oaid
     * empty, for example before initOaid's callback has fired.
     */
    public static String getOaId() {
        if (StringUtils.isEmpty(oaId)) {
            return "null";
        }
        return oaId;
    }

    public static String getAppPackageName() {
        return appPackageName;
    }

    //是否为模拟器
    private static boolean emulator;

    /**
     * Set in initParams. In acquireSensitiveInfo it decides whether an oaid lookup is tried, and
     * goH5Pay sends it to the pay order as is_simulator 1 or 0.
     */
    public static boolean isEmulator() {
        return emulator;
    }

    /**
     * Stays 0 until acquireSensitiveInfo records Build.VERSION.SDK_INT, which only happens after
     * the agreement step.
     */
    private static int sdkInt;

    public static int getSdkInt() {
        return sdkInt;
    }

    /**
     * Holds the text "null" until acquireSensitiveInfo reads the real value.
     */
    private static String androidId = "null";

    public static String getAndroidId() {
        return androidId;
    }

    //是否已上报启动
    private static boolean isSendStartApp;

    /**
     * Must run before init: init and login refuse to go on when appKey or appPrivateKey is empty,
     * and only this method (through initParams) loads them.
     */
    public static void initConfig(Application application) {
        //字体修改
        FontsOverride.setDefaultFont(application, "MONOSPACE", "fonts/song.TTF");
        // The list has to exist before the callbacks are registered; otherwise onActivityCreated
        // skips every activity because of its null check.
        activities = new ArrayList<>();
        //保存Application
        mApplication = application;
        // StatisticsFactory is given its params before initParams runs, because initParams reads
        // StatisticsFactory.getChannel() to pick the channel reader.
        StatisticsFactory.initParams(application);
        initParams(application);
        //加载oaid动态库
        try {
            // Catching Throwable rather than Exception is what covers UnsatisfiedLinkError, which
            // is an Error, so a missing native library does not stop initialisation.
            System.loadLibrary("msaoaidsec");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        //初始化统计
        if (!StatisticsFactory.isInitAfterPermission(application)) {
            // Statistics start here only when the factory says they need not wait for permissions;
            // otherwise lateInitStatistics starts them after the agreement or permission step.
            LogUtil_.logError("initConfig statistics init");
            StatisticsFactory.initFactory(application);
        }

        ResourceConfig.setUpConfig();

        // Only activities created after this registration go into the list, so killActivities
        // cannot finish activities created earlier.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity != null && activities != null) {
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removing destroyed activities keeps the list from holding finished activities,
                // which killActivities would otherwise finish a second time.
                if (activity != null && activities != null) {
                    activities.remove(activity);
                }
            }
        });
    }

    /**
     * Empty until initParams decodes the CCWL_EXT meta-data; initFlashLogin passes whatever value
     * it holds at the time.
     */
    private static String flashLoginAppId = "";

    /**
     * Starts OneKeyLoginManager with the decoded app id. In the init callback, any code other than
     * 1022 marks one-key login as requested and unavailable. getOneKeyPhoneInfo is then called in
     * every case and overwrites both SdkUtil flags with its own result.
     */
    private static void initFlashLogin(Application application) {
        try {
            LogUtil_.logStatis(TAG, "chuanglanAppId:" + flashLoginAppId);
            OneKeyLoginManager.getInstance().init(application.getApplicationContext(), flashLoginAppId, new InitListener() {
                @Override
                public void getInitStatus(int code, String result) {
                    Log.e("VVV", "初始化： code==" + code + "   result==" + result);
                    // Here and in getOneKeyPhoneInfo, only code 1022 counts as success.
                    if (code != 1022) {
                        SdkUtil.isOnKeyHasRequest = true;
                        SdkUtil.isOneKeyLoginAvailable = false;
                    }
                    getOneKeyPhoneInfo();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads static configuration only: the default host, keys, emulator state, app info and
     * channel id. Device identifiers are left to acquireSensitiveInfo, which runs after the
     * agreement step.
     */
    private static void initParams(Context context) {
        ResourceConfig.initDefaultHost(context);

        //读入游戏的AppKey
        appKey = MetaUtils.getAppKey(context);
        //检测是不是模拟器
        emulator = EmulatorDetectUtil.isEmulator(context);

        appPrivateKey = MetaUtils.getAppPrivateKey(context);
        //读取渠道编号
        adId = MetaUtils.getQdCode(context);
        //初始化应用名称
        initAppInfo(context.getApplicationContext());
        //读取投放渠道号
        if ("1".equals(StatisticsFactory.getChannel())) {
            ttChannelId = HumeSDK.getChannel(context);
        } else if ("4".equals(StatisticsFactory.getChannel())) {
            ttChannelId = TurboHelper.getChannel(context);
        } else if ("2".equals(StatisticsFactory.getChannel())) {
            ttChannelId = ChannelReaderUtil.getChannel(context);
        }

        //闪验AppId
        try {
            // If the application has no meta-data bundle, this access throws and the outer catch
            // leaves flashLoginAppId empty.
            String extInfo = "" + context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager
                    .GET_META_DATA).metaData.get("CCWL_EXT");
            try {
                if (!TextUtils.isEmpty(extInfo)) {
                    // The meta-data value is Base64 text that decodes to a JSON object. Only
                    // shanyan_appid is read, and optString yields an empty string when that field
                    // is absent.
                    byte[] decode = Base64.decode(extInfo.getBytes(), Base64.DEFAULT);
                    String str = new String(decode);

                    JSONObject jsonStr = new JSONObject(str);
                    flashLoginAppId = jsonStr.optString("shanyan_appid");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads IMEI, Android id, MAC and the SDK level, then picks how the one-time start report is
     * sent. On a real device with a bundled certificate, oaid starts now and the certificate is
     * refreshed. On a real device without one, the certificate is fetched first and oaid starts
     * after it. On an emulator, the report goes out at once without an oaid.
     */
    private static void acquireSensitiveInfo(Context context) {
        //读入IMEI
        imei = MetaUtils.getIMEI(context);
        //初始化androidId
        androidId = MetaUtils.getAndroidId(context);
        //读取mac地址
        mac = IphoneUtils.getMac(context);
        //记录下sdk版本
        sdkInt = Build.VERSION.SDK_INT;

        if (!emulator) {
            //判断是否加载到证书
            String certificate = DemoHelper.loadPemFromAssetFile(context, getAppPackageName() + ".cert.pem");
            if (TextUtils.isEmpty(certificate)) {
                Log.d(TAG, "certificate is null");
                //本地无证书时从服务器获取后再初始化oaid
                loadCertificate(true);
            } else {
                initOaid();
                Log.d(TAG, "certificate is not null,load for next");
                // With false, the server certificate is only stored; oaid has already been started
                // from the bundled file.
                loadCertificate(false);
            }
        } else {
            Log.d(TAG, "this is emulator");
            //模拟器直接上报启动
            sendStartApp(false);
        }
    }


    /**
     * Entry point once the user accepts the agreement. It matches doNotShowAgreement except that
     * it uses mContext and also sends the Baidu permission result when the SDK does not ask for
     * permissions itself.
     */
    public static void agreementPass() {
        acquireSensitiveInfo(getContext());
        initFlashLogin(mApplication);
        //加载根配置
        loadRootConfig(false);
        // When the SDK asks for permissions, statistics start and the init callback wait until
        // requestPermission or onRequestPermissionsResult finishes.
        if (mUseSdkPermissionRequest) {
            requestPermission(mContext);
        } else {
            //统计需要在读取电话权限后初始化
            lateInitStatistics();
            //初始化完毕的回调
            doInitCallback();
            //百度SDK权限回调
            baiduPermissionCallBack();
        }
    }

    /**
     * Called only from sendStartApp, so the privacy status is set at most once per process, and
     * only when the platform statistics are Baidu.
     */
    private static void setBaiduPrivacyStatus() {
        if (StatisticsFactory.getPlatformStatistics() instanceof BaiduStatistics) {
            BaiduAction.setPrivacyStatus(1);
        }
    }

    /**
     * Gives BaiduAction a READ_PHONE_STATE result marked granted, with request code 1024, on the
     * paths where the SDK did not ask for the permission itself.
     */
    private static void baiduPermissionCallBack() {
        if (StatisticsFactory.getPlatformStatistics() instanceof BaiduStatistics) {
            BaiduAction.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    /**
     * Entry point from the game's activity. It stores the callback and activity, installs the
     * crash handler and checks both keys; when a key is missing it shows a toast and stops, and
     * the init callback never fires. Otherwise it sends the pre-activation event, prefetches the
     * certificate, and either opens the agreement page or continues with doNotShowAgreement.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static void init(final Activity context, boolean useSdkPermissionRequest,
                            SdkInitCallback callback) {
        mSdkInitCallback = callback;
        mUseSdkPermissionRequest = useSdkPermissionRequest;
        int value = MetaUtils.getIsRequestPermission(context);
        // The useSdkPermissionRequest argument is replaced here; the value from
        // MetaUtils.getIsRequestPermission decides, and only 1 turns on the SDK's own permission
        // request.
        mUseSdkPermissionRequest = value == 1;
        // Armed for each init call; doInitCallback clears it, so the init callback fires at most
        // once per init.
        isInitNeedCallback = true;
        //保存当前activity
        mContext = context;
        GameProcessManager.getInstance().init(context);
        //捕获未处理的异常
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(context.getApplicationContext()));
        activity = context;

        //检测appkey是否设置
        if (StringUtils.isEmpty(appKey)) {
            Toast.makeText(context, "AndroidManifest.xml中未配置 PA_APP_KEY", Toast.LENGTH_LONG).show();
        } else if (StringUtils.isEmpty(appPrivateKey)) {
            Toast.makeText(context, "AndroidManifest.xml中未配置 PA_APP_PRIVATE_KEY", Toast.LENGTH_LONG).show();
        } else {
            //发起预激活接口
            RPCClient.statisticSimple(MyEventType.StarDevice.getValue());
            //请求证书
            loadCertificate(false);
            int isShow = MetaUtils.getIsShowAgreement(context);
            if (isShow == 1) {
                final long localTime = PrefUtil.getInstance(getApplication()).getUserAgreementTime();
                Log.v(TAG, "ResourceConfig.isQueryAgreementTime:" + ResourceConfig.isQueryAgreementTime);
                // A stored time of 0 means the user has never accepted, so the page opens without
                // asking the server.
                if (localTime == 0) {
                    SdkUtil.gotoAgreementPage(context);
                } else {
                    if (ResourceConfig.isQueryAgreementTime) {
                        LoginHelper.the().queryAgreementTime(new AsyncHttpCallBack() {
                            @Override
                            public void onSuccess(NetWorkAction netWorkAction, String inStr) {
                                try {
                                    if (!StringUtils.isEmpty(inStr)) {
                                        Gson gson = new Gson();
                                        BaseBean<AgreementTimeBean> agreementTimeBean = gson.fromJson(inStr, new TypeToken<BaseBean<AgreementTimeBean>>() {
                                        }.getType());
                                        if (agreementTimeBean != null && agreementTimeBean.getData() != null) {
                                            // The page opens again when the stored acceptance is
                                            // older than either server time. For example, local
                                            // 100, privacy 150 and user 90 gives 100 < 150, which
                                            // is true, so the page opens.
                                            boolean isAgree = (localTime < agreementTimeBean.getData().getPrivacy()) || (localTime < agreementTimeBean.getData().getUser());
                                            if (isAgree) {
                                                SdkUtil.gotoAgreementPage(context);
                                            } else {
                                                doNotShowAgreement(context);
                                            }
                                        } else {
                                            doNotShowAgreement(context);
                                        }
                                    } else {
                                        doNotShowAgreement(context);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Any parse failure still continues through
                                    // doNotShowAgreement, so init reaches its callback instead of
                                    // stopping.
                                    doNotShowAgreement(context);
                                }
                            }
                        });
                    } else {
                        doNotShowAgreement(context);
                    }
                }
            } else {
                doNotShowAgreement(context);
            }
        }
    }

    /**
     * Fetches the extra config list and stores the value of the first entry keyed "certificate".
     * With init true, it then starts oaid; if no such entry is found, or parsing throws, it sends
     * the start report instead. With init false, it only stores the value.
     */
    private static void loadCertificate(final boolean init) {
        getLoginHelper().getCertificate(new AsyncHttpCallBack() {
            @Override
            public void onSuccess(NetWorkAction netWorkAction, String inStr) {
                try {
                    boolean isSuccess = false;
                    if (!StringUtils.isEmpty(inStr)) {
                        Gson gson = new Gson();
                        BaseListBean<ExtraConfigBean> resourceConfigBean = gson.fromJson(inStr, new TypeToken<BaseListBean<ExtraConfigBean>>() {
                        }.getType());
                        if (resourceConfigBean != null && resourceConfigBean.getData() != null) {
                            for (ExtraConfigBean bean : resourceConfigBean.getData()) {
                                if ("certificate".equals(bean.getKey())) {
                                    isSuccess = true;
                                    PrefUtil.getInstance(mContext).putOaidCertificate(bean.getValue());
                                    if (init) {
                                        //证书获取完毕以后 初始化oaid
                                        initOaid();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    if (init && !isSuccess) {
                        Log.d(TAG, "load loadCertificate failed isAutoInit:" + init);
                        sendStartApp(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (init) {
                        Log.d(TAG, "load loadCertificate Exception isAutoInit:" + init);
                        sendStartApp(false);
                    }
                }
            }
        });
    }

    /**
     * Bound to the main looper, so the timeout runnable always runs sendStartApp on the main
     * thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Timeout fallback posted by initOaid, which sends the start report without an oaid.
     */
    private static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            sendStartApp(false);
        }
    };

    /**
     * Cancels a pending oaid timeout. It is called from sendStartApp after an oaid callback and
     * from destroy.
     */
    private static void removeAutoStartApp() {
        try {
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the start report once per process: isSendStartApp is never reset in this class, not
     * even by destroy. The first of oaid success, oaid failure, certificate failure, timeout or
     * the emulator path wins, and later calls do nothing at all, including the timeout cleanup.
     * isRemove is true only from the oaid callbacks.
     */
    private static void sendStartApp(boolean isRemove) {
        if (!isSendStartApp) {
            // The flag is set before the request goes out, so any call that arrives while it is
            // being sent returns at once.
            isSendStartApp = true;
            Log.d(TAG, "send start app");
            RPCClient.statisticStartApp(mContext);
            //记录用户隐私协议同意状态
            setBaiduPrivacyStatus();

            if (isRemove) {
                //取消获取oaid超时未成功
                removeAutoStartApp();
                Log.d(TAG, "remove auto");
            }
        }
    }

    /**
     * Asks DemoHelper for device ids and posts a 6000 ms fallback afterwards. If the callback
     * fires synchronously inside getDeviceIds, removeAutoStartApp runs before the post, so the
     * runnable still fires six seconds later; sendStartApp then does nothing because the flag is
     * already set.
     */
    private static void initOaid() {
        DemoHelper demoHelper = new DemoHelper(new DemoHelper.AppIdsUpdater() {
            @Override
            public void onIdsValid(String ids) {
                oaId = ids;
                // The oaid is passed to BaiduAction only when it is non-empty and the platform
                // statistics are Baidu.
                if (!TextUtils.isEmpty(oaId) && StatisticsFactory.getPlatformStatistics() instanceof BaiduStatistics) {
                    BaiduAction.setOaid(oaId);
                }
                Log.d(TAG, "oaid callback success");
                //oaid初始化成功之后再上报激活
                sendStartApp(true);
            }

            @Override
            public void onFail() {
                Log.d(TAG, "oaid callback failed");
                //获取oaid失败也要继续进行
                sendStartApp(true);
            }
        });
        try {
            demoHelper.getDeviceIds(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //oaid获取超时后上报启动
            handler.postDelayed(runnable, 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Used when no agreement page is needed. It does the same work as agreementPass, but with the
     * given activity and without the Baidu permission result.
     */
    private static void doNotShowAgreement(Activity context) {
        //获取设备信息
        acquireSensitiveInfo(context);
        initFlashLogin(mApplication);
        //加载根配置
        loadRootConfig(false);
        if (mUseSdkPermissionRequest) {
            requestPermission(context);
        } else {
            //统计需要在读取电话权限后初始化
            lateInitStatistics();
            //初始化完毕的回调
            doInitCallback();
        }
    }

    /**
     * Marks the SDK initialised, fires the init callback at most once per init call, and then
     * loads the device's accounts. When the config URL is not set yet, it records the deferral in
     * ResourceConfig.isLateLoadNetAccount and requests the config again.
     */
    private static void doInitCallback() {
        // Set even when the callback has already fired, so a repeated call keeps login available
        // after destroy has cleared it.
        isHasInit = true;
        if (isInitNeedCallback) {
            isInitNeedCallback = false;
            if (mSdkInitCallback != null) {
                mSdkInitCallback.onInitSuccess();
            }
            if (ResourceConfig.isHasSetUpUrl) {
                loadNetAccount();
            } else {
                //标记稍后加载网络账号，并重新请求配置
                ResourceConfig.isLateLoadNetAccount = true;
                loadRootConfig(false);
            }
        }
    }

    public static void onLauncher() {
        StatisticsFactory.getPlatformStatistics().onStart();
    }


    /**
     * Prefetches the phone number. Each result marks the request as done, and only code 1022 marks
     * one-key login as available.
     */
    private static void getOneKeyPhoneInfo() {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                Log.e("VVV", "预取号： code==" + code + "   result==" + result);
                SdkUtil.isOnKeyHasRequest = true;
                if (code == 1022) {
                    SdkUtil.isOneKeyLoginAvailable = true;
                } else {
                    SdkUtil.isOneKeyLoginAvailable = false;
                }
            }
        });
    }

    /**
     * Portrait maps to 1 and landscape to 2; the field's initial 0 means setScreenType was never
     * called.
     */
    public static void setScreenType(boolean isPortrait) {
        if (isPortrait) {
            screenType = 1;
        } else {
            screenType = 2;
        }
        getLoginHelper().setScreenType(screenType);
    }

    /**
     * Asks at most once per day, going by a PrefUtil flag that is written before any check, so a
     * day counts as used even when both permissions are already granted. Below API 23, or when
     * both are granted, it continues at once. Otherwise statistics and the callback wait for
     * onRequestPermissionsResult with code 101.
     */
    private static void requestPermission(Activity context) {
        //判断是否已经请求
        int phonePermission = 0;
        int storagePermission = 0;
        boolean isNeedRequest = false;
        boolean isTodayRequestPermission = PrefUtil.getInstance(getApplication()).getTodayRequestPermission();
        if (!isTodayRequestPermission) {
            PrefUtil.getInstance(getApplication()).putTodayRequestPermission();
            //判断程序的版本是否大于6.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                phonePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                storagePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                LogUtil_.logError("phonePermission:" + phonePermission + "  storagePermission:" + storagePermission);
                //判断当前手机是否赋予权限
                if (phonePermission != PackageManager.PERMISSION_GRANTED
                        || storagePermission != PackageManager.PERMISSION_GRANTED) {
                    isNeedRequest = true;
                    // The toast appears only when the system says a rationale should be shown for
                    // storage.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(context, "请开通相关权限！", Toast.LENGTH_SHORT).show();
                    }
                    //向手机申请权限
                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                }
            }
        }
        //无需申请权限时，直接走以下流程
        if (!isNeedRequest) {
            lateInitStatistics();
            // requestPermission is reached only from branches where mUseSdkPermissionRequest is
            // true, so on every path here this check passes.
            if (mUseSdkPermissionRequest) {
                doInitCallback();
            }
            //百度SDK权限回调
            baiduPermissionCallBack();
        }
    }

    /**
     * Starts statistics if they have not started yet: at once when an earlier upload is on record
     * or the resource config is already loaded. Otherwise it hands off to loadRootConfig(true),
     * which starts them when the config reply arrives.
     */
    private static void lateInitStatistics() {
        //统计未初始化的情况下
        if (!StatisticsFactory.isHasInit()) {
            //已经上报过则立即初始化
            if (StatisticsFactory.isHasUploaded(mApplication)) {
                LogUtil_.logError("lateInitStatistics isHasUploaded");
                StatisticsFactory.initFactory(mApplication);
            } else {//尚未上报过
                if (ResourceConfig.getResourceConfig() != null) {
                    LogUtil_.logError("resource not null init");
                    StatisticsFactory.initFactory(mApplication);
                } else {
                    LogUtil_.logError("resource null init");
                    loadRootConfig(true);
                }
                LogUtil_.logError("lateInitStatistics firstUploaded");
            }
        }
    }

    /**
     * Runs payCheck, and any nonzero code goes straight to the callback. With code 0, only
     * PAY_TYPE 2 with a non-empty PAY_URL leads on to goH5Pay.
     */
    private static void doPay(PayArg params, PayCallback callback) {
        mCallback = callback;

        PayArgsCheckResult result = payCheck();
        if (callback != null) {
            if (result.getCode() != 0) {
                callback.onPayFinished(result.getCode());
            } else {
                switch (ResourceConfig.PAY_TYPE) {
                    case 2:
                        if (StringUtils.isNotEmpty(ResourceConfig.PAY_URL)) {
                            goH5Pay(params, ResourceConfig.PAY_URL, callback);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Needs a logged-in user (otherwise 1006) and a non-empty amount (otherwise 1002), then a
     * certification result of 1 (otherwise 1015). It then refreshes the pay app id from the extra
     * config and calls doPay whether that request parses or not.
     */
    public static void pay(PayArg params, PayCallback callback) {
        // Stored before any check, so payCheck and getArgs see these arguments even when the call
        // is rejected.
        payArgs = params;

        if (getLoginHelper().getUserLoginBean() == null) {

            callback.onPayFinished(1006);
            return;
        }
        if (payArgs != null && !StringUtils.isEmpty(payArgs.MONEY_AMOUNT)) {
            queryCertificationState(true, new AuthenticationListener() {
                @Override
                public void onResult(int code, String isAdult, String message) {
                    if (code == 1) {
                        LoginHelper.the().getAllExtraConfig(new AsyncHttpCallBack() {
                            @Override
                            public void onSuccess(NetWorkAction netWorkAction, String inStr) {
                                try {
                                    if (!StringUtils.isEmpty(inStr)) {
                                        Gson gson = new Gson();
                                        BaseListBean<ExtraConfigBean> resourceConfigBean = gson.fromJson(inStr, new TypeToken<BaseListBean<ExtraConfigBean>>() {
                                        }.getType());
                                        if (resourceConfigBean != null && resourceConfigBean.getData() != null) {
                                            for (ExtraConfigBean bean : resourceConfigBean.getData()) {
                                                // The first wxAppId entry wins and later entries are
                                                // ignored.
                                                if ("wxAppId".equals(bean.getKey())) {
                                                    ResourceConfig.WX_PAY_APP_ID = bean.getValue();
                                                    break;
                                                }
                                            }
                                        }
                                        doPay(params, callback);
                                    } else {
                                        doPay(params, callback);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    doPay(params, callback);
                                }
                            }
                        });

                    } else {
                        callback.onPayFinished(1015);
                    }
                }
            });
        } else {
            callback.onPayFinished(1002);
        }
    }

    /**
     * Uses the configured URL when one is set; otherwise it builds host + "/agreement/user/" + app
     * key + "/" + the Base64 of the package name.
     */
    public static String getUserAgreementUrl() {
        String agreementUrl = "";
        if (!TextUtils.isEmpty(ResourceConfig.USER_AGREEMENT_URL)) {
            agreementUrl = ResourceConfig.USER_AGREEMENT_URL;
        } else {
            agreementUrl = ResourceConfig.SDK_AGREEMENT_HOST + "/agreement/user/" + getAppKey() + "/" + com.eldanor.net.pa.Utile.Base64.encode(SDKCenter.getAppPackageName().getBytes());
        }
        return agreementUrl;
    }


    /**
     * Built the same way as the user agreement URL, but with the "/agreement/privacy/" path.
     */
    public static String getPrivacyUrl() {
        String agreementUrl = "";
        if (!TextUtils.isEmpty(ResourceConfig.PRIVACY_URL)) {
            agreementUrl = ResourceConfig.PRIVACY_URL;
        } else {
            agreementUrl = ResourceConfig.SDK_AGREEMENT_HOST + "/agreement/privacy/" + getAppKey() + "/" + com.eldanor.net.pa.Utile.Base64.encode(SDKCenter.getAppPackageName().getBytes());
        }
        return agreementUrl;
    }

    /**
     * Reads the uid from the current login, so a user must be logged in. Failure carries the
     * server message when the call fails or returns no data, "请求失败" when nothing parses, and the
     * exception text when parsing throws.
     */
    public static void getCustomerServiceUrl(final CustomerServiceCallBack callBack) {
        UserLoginBean userLoginBean = getLoginHelper().getUserLoginBean();
        getLoginHelper().getCustomService(userLoginBean.getUid(), new AsyncHttpCallBack() {
            @Override
            public void onSuccess(NetWorkAction netWorkAction, String inStr) {
                try {
                    Gson gson = new Gson();
                    BaseBean<String> resultBean = gson.fromJson(inStr,
                            new TypeToken<BaseBean<String>>() {
                            }.getType());
                    if (resultBean != null) {
                        if (!resultBean.isSuccess() || resultBean.getData() == null || TextUtils.isEmpty(resultBean.getData())) {
                            callBack.onFail(resultBean.getMessage());
                        } else {
                            callBack.onSuccess(resultBean.getData());
                        }
                    } else {
                        callBack.onFail("请求失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Opens the service URL in the SDK's simple web page on mContext; on failure it shows the
     * message as a system toast.
     */
    public static void gotoCustomerService(){
        getCustomerServiceUrl(new CustomerServiceCallBack() {
            @Override
            public void onSuccess(String url) {
                SdkUtil.openSimpleWeb(getContext(), url);
            }

            @Override
            public void onFail(String message) {
                ToastUtils.getInstance(getContext()).showToastSystem(message);
            }
        });
    }

    // 处理商品订单
    private static void goH5Pay(PayArg params, String url, PayCallback callback) {

        // Takes the account from the saved last login rather than from LoginHelper; with no saved
        // account it reports 5001.
        UserLoginBean userLoginBean = PrefUtil.getInstance(mContext)
                .getLastLoginAccount();

        if (userLoginBean == null) {
            callback.onPayFinished(5001);
            return;
        }
        IntentDateBean intentDateBean = new IntentDateBean();
        // The dialog receives link type 3 with the pay URL as its value; the signature is added to
        // the same bean further down.
        intentDateBean.setLink_type(3);
        intentDateBean.setLink_type_val(url);

        String md5Str;
        AlipayH5Order o = new AlipayH5Order();

        o.setToken(userLoginBean.getAuthToken());
        o.setApp_callback_url(params.NOTIFY_URI);
        o.setApp_extra1(params.APP_EXT1);
        o.setApp_extra2(params.APP_EXT2);
        o.setApp_key(appKey);
        o.setApp_name(params.APP_NAME);
        o.setApp_order_id(params.APP_ORDER_ID);
        o.setApp_user_name(params.APP_USER_NAME);
        o.setImei(imei);
        // The open uid comes from the saved account, not from the caller's PA_OPEN_UID.
        o.setOpenuid(userLoginBean.getUidInt());
        //是否展示pop 1展示 0不展示
        o.setIsPopUp(1);
        o.setChannel(StatisticsFactory.getChannelName());
        o.setIs_simulator(emulator ? 1 : 0);

        o.setPackageName(appPackageName);
        String money = params.MONEY_AMOUNT;
        // Normalises the amount to two decimals, e.g. "6" becomes "6.00" and "0.5" becomes "0.50".
        // A non-numeric amount shows a toast and reports 1002 to the callback.
        DecimalFormat df = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Locale.US symbols keep the decimal separator a dot whatever the device locale, so "6"
        // still becomes "6.00" and never "6,00".
        try {
            o.setPay_rmb(df.format(Float.parseFloat(money)));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.getInstance(mContext).showToastSystem("充值金额不合法");
            callback.onPayFinished(1002);
            return;
        }
        o.setProduct_id(params.PRODUCT_ID);
        o.setResource_id("1228139");
        o.setSid(0);
        o.setGame_server(params.GAME_SERVER);
        o.setProduct_name(params.PRODUCT_NAME);
        o.setUid(params.APP_USER_ID);
        o.setDevice_type("android");

        // The signature covers the order as it stands here, so any field set after this line would
        // not be signed.
        md5Str = SignUtils.signAlipayH5Order(o);

        intentDateBean.setCrc_link_type_val(md5Str);
        //弹出支付框
        PayDialog dialog = new PayDialog(mContext, intentDateBean);
        dialog.show();
    }

    //用户中心
    public static void userCenter(Context context) {
        SdkUtil.openNewUserCenter(context);
    }


    /**
     * Runs the checks in a fixed order and returns the first failure; when all pass it returns
     * code 0 with "正常". The callback is checked first and mContext second (8888), then each
     * argument and appKey.
     */
    private static PayArgsCheckResult payCheck() {

        PayArgsCheckResult errorInfo = new PayArgsCheckResult();
        errorInfo.setCode(0);
        errorInfo.setMessage("正常");

        if (mCallback == null) {
            errorInfo.setCode(1001);
            errorInfo.setMessage("参数错误:回调函数未配置");
            if (mContext != null) {
                Toast.makeText(mContext, "参数错误:回调函数未配置", Toast.LENGTH_LONG).show();
            }
            return errorInfo;
        }

        if (mContext == null) {
            errorInfo.setCode(8888);
            errorInfo.setMessage("未初始化SDK,请在主Activity中调用SDKCenter.init方法");
            return errorInfo;
        }

        // Only the exact string "0" is caught here, so "0.00" passes and is left to the server.
        if (StringUtils.isEmpty(payArgs.MONEY_AMOUNT) || payArgs.MONEY_AMOUNT.equals("0")) {
            errorInfo.setCode(1002);
            errorInfo.setMessage("参数错误:金额无效");
            return errorInfo;
        }


        if (StringUtils.isEmpty(payArgs.APP_ORDER_ID)) {
            errorInfo.setCode(1005);
            errorInfo.setMessage("参数错误:APP_APP_ORDER_ID无效");
            return errorInfo;
        }

        if (StringUtils.isEmpty(payArgs.APP_NAME)) {
            errorInfo.setCode(1004);
            errorInfo.setMessage("参数错误:游戏名称无效");
            return errorInfo;
        }

        if (StringUtils.isEmpty(payArgs.APP_USER_ID)) {
            errorInfo.setCode(1006);
            errorInfo.setMessage("参数错误:APP_USER_ID无效");
            return errorInfo;
        }

        if (StringUtils.isEmpty(payArgs.APP_USER_NAME)) {
            errorInfo.setCode(1007);
            errorInfo.setMessage("参数错误:APP_USER_NAME无效");
            return errorInfo;
        }

        if (StringUtils.isEmpty(payArgs.NOTIFY_URI)) {
            errorInfo.setCode(1008);
            errorInfo.setMessage("参数错误:NOTIFY_URI无效");
            return errorInfo;
        }

        // A PA_OPEN_UID of 0 counts as missing, even though goH5Pay takes the open uid from the
        // saved account.
        if (payArgs.PA_OPEN_UID == 0) {
            errorInfo.setCode(1009);
            errorInfo.setMessage("参数错误:OPEN_UID无效");
            return errorInfo;
        }

        if (StringUtils.isEmpty(payArgs.PRODUCT_ID)) {
            errorInfo.setCode(1010);
            errorInfo.setMessage("参数错误:PRODUCT_ID无效");
            return errorInfo;
        }

        if (StringUtils.isEmpty(payArgs.PRODUCT_NAME)) {
            errorInfo.setCode(1011);
            errorInfo.setMessage("参数错误:PRODUCT_NAME无效");
            return errorInfo;
        }

        if (StringUtils.isEmpty(appKey)) {
            errorInfo.setCode(1012);
            errorInfo.setMessage("参数错误:APP_KEY无效");
            return errorInfo;
        }
        if (StringUtils.isEmpty(payArgs.GAME_SERVER)) {
            errorInfo.setCode(1014);
            errorInfo.setMessage("参数错误:区服 GAME_SERVER 不能为空");
            return errorInfo;
        }


        return errorInfo;
    }

    /**
     * Time in milliseconds of the last login call that was accepted; login uses it as a 500 ms
     * debounce.
     */
    private static long lastTime = 0;

    /**
     * 获取充值参数
     */
    public static PayArg getArgs() {
        return payArgs;
    }

    public static PayCallback getCallBackListener() {
        return mCallback;
    }

    private static boolean mUseSdkPermissionRequest;

    private static PayCallback mCallback;
    private static SdkInitCallback mSdkInitCallback;
    private static String ttChannelId;
    private static String oaId;

    /**
     * Holds the text "null" until login or acquireSensitiveInfo reads the IMEI.
     */
    private static String imei = "null";

    public static int sk_id;

    private static String appKey;
    private static String adId;
    public static String appName;
    private static String appPrivateKey;
    private static String mac = "null";
    /**
     * Stays 0 until setScreenType sets it to 1 or 2, and that value is also passed to LoginHelper.
     */
    public static int screenType = 0;


    private static PayArg payArgs;
    public static String appVersion;
    private static String appPackageName;

    public static String getImei() {
        return imei;
    }

    public static void setImei(String im) {
        imei = im;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAdId() {
        return adId;
    }

    public static String getAppPrivateKey() {
        return appPrivateKey;
    }

    /**
     * Gives the text "null" when the MAC is empty, matching the field's initial value.
     */
    public static String getMac() {
        if (TextUtils.isEmpty(mac)) {
            return "null";
        }
        return mac;

    }

    public static LoginCallBack getLoginCallBack() {
        return loginCallback;
    }

    public static void loginFinish(Context context) {
        RPCClient.statisticLoginFinish(context);
    }


    /**
     * Reads the IMEI before any check, then rejects a null callback, an SDK that is not
     * initialised, missing keys, and repeat calls within 500 ms. For example, calls at 1000 and
     * 1300 keep only the first; a call at 1600 passes, because 600 ≥ 500.
     */
    public static void login(Context context, LoginCallBack callBack) {

        imei = MetaUtils.getIMEI(context);

        Log.d(TAG, "method login() called.");

        if (callBack == null) {
            Toast.makeText(context, "callBack为空", Toast.LENGTH_LONG).show();
            return;
        }

        if (mContext == null || !isHasInit) {
            Toast.makeText(context,
                    "未初始化SDK,请调用SDKCenter.init()方法", Toast.LENGTH_LONG)
                    .show();
            return;
        }

        if (!(mContext instanceof Activity)) {
            Toast.makeText(context,
                    "SDKCenter.init()方法中的context不是一个activity", Toast.LENGTH_LONG)
                    .show();
            return;
        }

        //检测appkey是否设置
        if (StringUtils.isEmpty(appKey)) {
            Toast.makeText(context, "AndroidManifest.xml中未配置 PA_APP_KEY", Toast.LENGTH_LONG).show();
            return;
        }

        if (StringUtils.isEmpty(appPrivateKey)) {
            Toast.makeText(context, "AndroidManifest.xml中未配置 PA_APP_PRIVATE_KEY", Toast.LENGTH_LONG).show();
            return;
        }

        long curTime = System.currentTimeMillis();
        if (curTime - lastTime < 500) {
            return;
        }

        // Stored before the login screen opens, so getLoginCallBack returns it to the login UI.
        loginCallback = callBack;

        // lastTime moves only when a call is accepted, so repeated rejected taps never push the
        // window forward.
        lastTime = curTime;
        startLogin(context, loginCallback);
    }


    private static LoginCallBack loginCallback;
    private static boolean isInitNeedCallback;

    private static LoginHelper loginHelper;

    /**
     * In Common mode, the auto-login screen opens only when there is a saved account and
     * auto-login is on; otherwise the normal login screen opens. Every other mode always opens the
     * auto-login screen.
     */
    private static void startLogin(Context context, LoginCallBack callBack) {
        UserLoginBean userLoginBean = PrefUtil.getInstance(mContext)
                .getLastLoginAccount();

        boolean isAutoLogin = PrefUtil.getInstance(context).getAutoLogin();
        if (ResourceConfig.loginMode == LoginMode.Common) {
            if (userLoginBean != null && isAutoLogin) {
                SdkUtil.openAutoLogin(context);
            } else {
                SdkUtil.openLogin(context);
            }
        } else {
            SdkUtil.openAutoLogin(context);
        }
    }


    /**
     * Fetches the SDK config, saves it and downloads the brand logo named by the saved icon
     * config. The statistics step has its own try, so a bad reply does not stop statistics from
     * starting.
     */
    private static void loadRootConfig(boolean initStatistics) {
        //获取服务器配置
        LogUtil_.logError("开始请求配置");
        LoginHelper.the().getSdkConfig(new AsyncHttpCallBack() {
            @Override
            public void onSuccess(NetWorkAction _action, String _inStr) {
                try {
                    if (null != _inStr && !StringUtils.isEmpty(_inStr)) {
                        Gson gson = new Gson();
                        BaseBean<ResourceConfigBean> resourceConfigBean = gson.fromJson(_inStr, new TypeToken<BaseBean<ResourceConfigBean>>() {
                        }.getType());
                        if (resourceConfigBean != null && resourceConfigBean.getData() != null) {
                            ResourceConfig.saveConfig(resourceConfigBean.getData());
                        }
                        if (mApplication != null) {
                            LoginHelper.the().downloadImage(mApplication, ResourceConfig.getIconConfig().getBrandLogo(), "brand_logo", null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // initStatistics is true only when lateInitStatistics found no resource
                    // config, and the check is repeated because statistics may have started in the
                    // meantime.
                    if (initStatistics) {
                    //统计初始化部分
                    if (!StatisticsFactory.isHasInit() && !StatisticsFactory.isHasUploaded(mApplication)) {
                        LogUtil_.logError("异步初始化统计");
                        StatisticsFactory.initFactory(mApplication);
                    }}
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing without an init activity or a device id. The list is replaced only on a
     * successful reply, so a failed request keeps the previous list.
     */
    public static void loadNetAccount() {
        if (mContext != null) {
            String deviceId = MetaUtils.getDeviceId(mContext);
            if (!TextUtils.isEmpty(deviceId)) {
                LoginHelper.the().findUserByDevice(deviceId, new AsyncHttpCallBack() {
                    @Override
                    public void onSuccess(NetWorkAction netWorkAction, String inStr) {
                        try {
                            Gson gson = new Gson();
                            BaseListBean<UidBean> baseListBean = gson.fromJson(inStr,
                                    new TypeToken<BaseListBean<UidBean>>() {
                                    }.getType());
                            if (baseListBean != null && baseListBean.isSuccess()) {
                                netAccountList = baseListBean.getData();
                                if (netAccountList != null) {
                                    // Sorts the server's list in place by UidBean's own ordering.
                                    Collections.sort(netAccountList);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Reports the role name to platform statistics, saves the role together with the current uid
     * as JSON in prefs, and then reports the role to the server.
     */
    public static void createRole(String roleid, String roleName, int gameServer, int power) {
        StatisticsFactory.getPlatformStatistics().createRole(roleName);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("roleName", roleName);
            jsonObject.put("gameServer", gameServer);
            jsonObject.put("roleId", roleid);
            jsonObject.put("rolePower", power);
            // The uid comes from prefs, so it belongs to whichever account was saved as current.
            jsonObject.put("uid",
                    PrefUtil.getInstance(getContext()).getCurrentUid());
            PrefUtil.getInstance(getContext()).setUserRoleInfo(
                    jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        getLoginHelper().reportRoleInfo(roleid, roleName,gameServer,power);
    }

    /**
     * Same as createRole but without the platform statistics event; a JSON failure still lets the
     * server report go out.
     */
    public static void enterGame(String roleid, String roleName, int gameServer, int power) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("roleName", roleName);
            jsonObject.put("gameServer", gameServer);
            jsonObject.put("roleId", roleid);
            jsonObject.put("rolePower", power);
            jsonObject.put("uid",
                    PrefUtil.getInstance(getContext()).getCurrentUid());

            PrefUtil.getInstance(getContext()).setUserRoleInfo(
                    jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        getLoginHelper().reportRoleInfo(roleid, roleName,gameServer,power);
    }


    /**
     * 注册切换账号回调
     */
    public static void initChangAccountCallback(ChangeAccountCallBack callback) {
        // Stored in a public static field that the account-switch flow reads, and replaced on each
        // call.
        changeAccountCallBack = callback;
    }

    /**
     * 切换账号回调
     */
    public static ChangeAccountCallBack changeAccountCallBack;

    /**
     * 切换账号方法
     */
    public static void changeAccount(LoginCallBack callBack) {
        if (mContext == null) {
            Log.e("SDKCenter", "please invoke method SDKCenter.init.");
            return;
        }
        // A null callback keeps the earlier loginCallback in place.
        if (callBack != null) {
            loginCallback = callBack;
        }
        SdkUtil.openLogin(mContext);
        // The float window service is stopped after the login screen is opened.
        Intent intent = new Intent(mContext, FloatWindowService.class);
        mContext.stopService(intent);
    }

    /**
     * With a null context no dialog appears and the callback is never called.
     */
    public static void loginOut(Activity context, LogoutCallback callback) {
        if (context != null) {
            new ExitDialog(context, callback).showExitDialog();
        }
    }

    public static void onStop(Context context) {
    }

    public static void onResume(Context context) {
        getLoginHelper().onResume();
        SdkUtil.onResume();
    }

    public static void onPause(Context context) {
        getLoginHelper().onPause();
        SdkUtil.onPause();
    }

    /**
     * Code 101 is the SDK's own request. It reads the identifiers again, since a permission may
     * now be granted, passes the result to BaiduAction only when READ_PHONE_STATE is among the
     * permissions, and then starts statistics and the init callback. Any other code goes to
     * SdkUtil.
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 101) {
            // This can start oaid a second time, but sendStartApp still sends the start report
            // only once.
            acquireSensitiveInfo(activity);
            if (permissions != null && permissions.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                        if (StatisticsFactory.getPlatformStatistics() instanceof BaiduStatistics) {
                            BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
                        }
                        break;
                    }
                }
            }
            lateInitStatistics();
            if (mUseSdkPermissionRequest) {
                doInitCallback();
            }
        } else {
            SdkUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "SDKCenter->onActivityResult() requestCode:" + requestCode + " resultCode:" + resultCode);
        SdkUtil.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears isHasInit, so login is refused until doInitCallback runs again. It also cancels a
     * pending oaid timeout, but the start-report flag stays set.
     */
    public static void destroy() {
        Logger.d(" destroy() called.");
        isHasInit = false;
        getLoginHelper().onDestroy();
        removeAutoStartApp();
    }

    private static boolean isHasInit;


    // 获取厂商
    public static String getVendor() {
        return Build.BRAND;
    }

    /**
     * Returns the init activity typed as Context; it is null before init.
     */
    public static Context getContext() {
        return mContext;
    }


    public static Activity getActivity() {
        return activity;
    }

    /**
     * Finishes the tasks and tracked activities first, then ends the process with exit code 0.
     */
    public static void exitGame(int type) {
        killActivities();
        System.exit(0);
    }

    /**
     * Fills the version and package name, then sets appName to the package name and later replaces
     * it with the label. If the label lookup throws, appName keeps the package name.
     */
    public synchronized static void initAppInfo(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
            appName = packageInfo.packageName;
            appPackageName = packageInfo.packageName;

            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
            appName = (String) (packageInfo != null ? packageManager
                    .getApplicationLabel(applicationInfo) : appName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static CertificationDialogNew certificationDialog;

    /**
     * Returns without calling the listener when there is no activity or a dialog is already
     * showing, so in those cases pay gets no result.
     */
    public static void queryCertificationState(boolean readyPay, AuthenticationListener listener) {
        if (activity == null) {
            return;
        }
        if (certificationDialog != null && certificationDialog.isShowing()) {
            return;
        }
        certificationDialog = new CertificationDialogNew(activity, false, listener);
        certificationDialog.queryCertification(readyPay);
    }

    //上报广告统计
    public static void doAdStatistic(String adInfo, String level) {
        RPCClient.statisticCommon(adInfo, level);
    }

    /**
     * Gives true only for a successful reply with data whose isBind is nonzero. A parse exception,
     * including one from a null bean, shows the network toast and calls onFail.
     */
    public static void checkoutAuthorizeWithdraw(final OnCheckoutWithdrawListener listener) {
        getLoginHelper().checkNetEarn(new AsyncHttpCallBack() {
            @Override
            public void onSuccess(NetWorkAction netWorkAction, String data) {
                try {
                    Gson gson = new Gson();
                    BaseBean<CheckWithdrawBean> baseBean = gson.fromJson(data, new TypeToken<BaseBean<CheckWithdrawBean>>() {
                    }.getType());
                    if (baseBean.isSuccess() && baseBean.getData() != null && baseBean.getData().getIsBind() != 0) {
                        listener.onResult(true);
                    } else {
                        listener.onResult(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.getInstance(getContext()).showToastNetError();
                    listener.onFail("请求接口失败");
                }
            }
        });
    }

    /**
     * Registers the app id and asks whether the app is installed; any exception counts as not
     * installed.
     */
    private static boolean isWXAppInstalled() {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, ResourceConfig.WX_APP_ID, false);
            api.registerApp(ResourceConfig.WX_APP_ID);
            return api.isWXAppInstalled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The listener is set on WXEntryActivity before the request is sent, because that activity
     * handles the reply. The returned code and state are then exchanged through doWeChatAccredit,
     * and a null reply shows a toast without calling the listener.
     */
    public static void authorizeLoginByWechat(OnAuthorizeListener listener) {
        if (!isWXAppInstalled()) {
            listener.onFail("未安装微信");
        } else {
            WXEntryActivity.mOnLoginListener = new WXEntryActivity.OnLoginListener() {
                @Override
                public void onSuccess(SendAuth.Resp resp) {
                    getLoginHelper().doWeChatAccredit(resp.code, resp.state, new AsyncHttpCallBack() {
                        @Override
                        public void onSuccess(NetWorkAction netWorkAction, String result) {
                            try {
                                Gson gson = new Gson();
                                CodeBean baseBean = gson.fromJson(result, new TypeToken<CodeBean>() {
                                }.getType());
                                if (baseBean != null) {
                                    if (baseBean.isSuccess()) {
                                        listener.onSuccess();
                                    } else {
                                        if (!TextUtils.isEmpty(baseBean.getMessage())) {
                                            listener.onFail(baseBean.getMessage());
                                        } else {
                                            listener.onFail("请求授权异常");
                                        }
                                    }
                                } else {
                                    ToastUtils.getInstance(mContext).showToastNetError();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.getInstance(mContext).showToastNetError();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(String message) {
                    listener.onFail(message);
                }
            };
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, ResourceConfig.WX_APP_ID, false);
            api.registerApp(ResourceConfig.WX_APP_ID);

            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // Each request gets a fresh state: "android" followed by a random UUID.
            req.state = "android" + UUID.randomUUID();
            api.sendReq(req);
        }
    }



    /**
     * First finishes every app task (API 21 and up), then each tracked activity. Each pass has its
     * own catch, so a failure in the first pass, such as no current activity, still lets the
     * second run.
     */
    public static void killActivities() {
        try {
            // "activity" is the string value of Context.ACTIVITY_SERVICE; a null current activity
            // throws here and the first catch handles it.
            ActivityManager manager = (ActivityManager) getCurrentActivity().getApplicationContext().getSystemService("activity");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (ActivityManager.AppTask appTask : manager.getAppTasks()) {
                    appTask.finishAndRemoveTask();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (activities != null && !activities.isEmpty()) {
                Log.e("killActivities", "=====size:" + activities.size());
                Iterator<Activity> iterator = activities.iterator();
                while (iterator.hasNext()) {
                    Activity activity = iterator.next();
                    if (activity != null) {
                        Log.e("killActivities", "=====" + activity.getLocalClassName());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            activity.finishAndRemoveTask();
                        } else {
                            activity.finish();
                        }
                    }
                }
                // The list is cleared after the loop, so a second call finds it empty and does
                // nothing.
                activities.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("killActivities", "=====" + e.getMessage());
        }
    }


    /**
     * Only clears the login flag; showFloat and hideFloat stop broadcasting until it is set again.
     */
    public static void logout() {
        LoginHelper.loginSuccess = false;
    }

    /**
     * The hide flag is updated in every case, but the broadcast is sent only when logged in and an
     * init context exists.
     */
    public static void showFloat() {
        LoginHelper.isFloatHide = false;
        boolean loginSuccess = LoginHelper.loginSuccess;
        if (loginSuccess) {
            Intent intent = new Intent("com.generic.use.v2.sdk.showFloat");
            if (getContext() != null) {
                getContext().sendBroadcast(intent);
            }
        }
    }

    /**
     * Mirrors showFloat: it records the hidden state, then broadcasts the hide action only when
     * logged in.
     */
    public static void hideFloat() {
        LoginHelper.isFloatHide = true;
        boolean loginSuccess = LoginHelper.loginSuccess;
        if (loginSuccess) {
            Intent intent = new Intent("com.generic.use.v2.sdk.hideFloat");
            if (getContext() != null) {
                getContext().sendBroadcast(intent);
            }
        }
    }
}
