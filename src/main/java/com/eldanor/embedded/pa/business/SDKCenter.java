/*
 * Acts as the static entry point a host game calls into. init and initConfig read app keys and
 * device identifiers from manifest metadata and package info, fetch remote config asynchronously
 * and track created activities. login checks that setup and then opens the auto-login or login
 * screen. pay validates its arguments, runs a certification query, then builds a signed H5 order
 * and opens a web screen. Other methods store and report role info, send statistics and
 * float-window broadcasts, fetch customer service links and end the process. All state lives in
 * static fields shared by every call, so init(Activity) has to run before login, pay and most
 * other calls, which read mContext, appKey and appPrivateKey.
 */
package com.eldanor.embedded.pa.business;

import android.Manifest;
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
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldanor.embedded.activity.AutoLoginActivity;
import com.eldanor.embedded.activity.LoginActivity;
import com.eldanor.net.activity.SimpleWebActivity;
import com.eldanor.net.bean.BaseBean;
import com.eldanor.embedded.bean.CheckWithdrawBean;
import com.eldanor.embedded.bean.ResourceConfigBean;
import com.eldanor.embedded.bean.UserLoginBean;
import com.eldanor.embedded.bean.en.LoginMode;
import com.eldanor.embedded.callback.ChangeAccountCallBack;
import com.eldanor.embedded.callback.CustomerServiceCallBack;
import com.eldanor.embedded.callback.LoginCallBack;
import com.eldanor.embedded.callback.LogoutCallback;
import com.eldanor.embedded.callback.OnCheckoutWithdrawListener;
import com.eldanor.embedded.callback.PayCallback;
import com.eldanor.embedded.core.DefaultExceptionHandler;
import com.eldanor.embedded.core.IntentDateBean;
import com.eldanor.embedded.core.Logger;
import com.eldanor.embedded.core.MetaUtils;
import com.eldanor.embedded.core.PrefUtil;
import com.eldanor.net.core.StringUtils;
import com.eldanor.embedded.core.ToastUtils;
import com.eldanor.embedded.dialog.CertificationDialog;
import com.eldanor.embedded.dialog.ExitDialog;
import com.eldanor.embedded.helper.LoginHelper;
import com.eldanor.embedded.net.AsyncHttpCallBack;
import com.eldanor.embedded.net.NetWorkAction;
import com.eldanor.embedded.net.ResourceConfig;
import com.eldanor.net.pa.Utile.LogUtil_;
import com.eldanor.net.pa.Utile.SignUtils;
import com.eldanor.embedded.pa.activity.ShareWebActivity;
import com.eldanor.embedded.pa.bean.AuthenticationListener;
import com.eldanor.embedded.pa.bean.GameProcessManager;
import com.eldanor.embedded.pa.dto.AlipayH5Order;
import com.eldanor.embedded.pa.http.RPCClient;
import com.eldanor.embedded.pa.service.FloatWindowService;
import com.eldanor.embedded.statistics.StatisticsFactory;
import com.eldanor.net.utils.IphoneUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Every field and method is static, so there is one SDK state per loaded class, and a later init
 * call overwrites what an earlier one set.
 */
public class SDKCenter {

    public static int sk_id=0;
    /**
     * 渠道标记
     */
    private static String ttChannelId;
    /**
     * 渠道MainActivity 标记，控制显示的UI 1为横屏，2为竖屏
     */
    public static int screenType;

    private static final String TAG = "CCNetCenter";
    /**
     * 登录回调接口
     */
    private static LoginCallBack loginCallback;

    /**
     * Set by doPay on each payment and handed out by getCallBackListener; payCheck reports 1001
     * when it is null.
     */
    private static PayCallback mCallback;

    private static final int ON_ROOT_URL_FINISH = 0x001;

    /**
     * Millisecond time of the last login call that got through. It starts at 0, so the first call
     * always passes the 500 ms gap test in login.
     */
    private static long lastTime = 0;

    /**
     * init sets this true and destroy sets it false; login refuses to run while it is false.
     */
    private static boolean isHasInit = false;

    /**
     * 登录辅助类
     */
    private static LoginHelper loginHelper;

    /**
     * Starts empty so that getImei reads the device value on first use; initParams, initKey and
     * login overwrite it.
     */
    private static String imei = "";

    /**
     * getMac turns an empty value into the text "null", so callers get that text rather than an
     * empty string.
     */
    private static String mac = "null";

    private static String androidId;

    private static String appKey;

    private static String appPrivateKey;

    private static String adId;

    private static String oaId;

    public static String appName;

    public static String appVersion;

    private static String appPackageName;

    /**
     * The activity passed to init. It is the context for the login screens, the payment web
     * screen, preference access and float-window broadcasts.
     */
    private static Activity mContext;

    public static Application mApplication;

    private static int sdkInt;

    /**
     * Also set by init. queryCertificationState needs it non-null, and onRequestPermissionsResult
     * passes it to initKey.
     */
    public static Activity activity;

    /**
     * The last activity whose creation the lifecycle callback saw. It is not cleared when that
     * activity is destroyed, and killActivities uses it to reach the ActivityManager.
     */
    private static Activity currentActivity;

    /**
     * Set by pay before any check, then read by payCheck for validation and by getArgs.
     */
    private static PayArg payArgs;
    /**
     * initParams sets this to false; goH5Pay sends it as is_simulator 1 or 0.
     */
    private static boolean emulator;
    public static ChangeAccountCallBack changeAccountCallBack;
    /**
     * Activities created and not yet destroyed, as seen by the lifecycle callback; killActivities
     * finishes them and empties the list.
     */
    private static List<Activity> activities;
    /**
     * The application that already has the lifecycle callback, compared in initConfig before
     * registering.
     */
    private static Application lifecycleApplication;

    /**
     * Checks run in this order: callback, init done, context type, app key, private key. Each
     * failure shows a toast and returns without calling the callback. A call within 500 ms of the
     * last accepted one is dropped silently; for example, calls at t=1000 and t=1300 ms run only
     * the first. The accepted callback is stored where the login screens read it through
     * getLoginCallBack.
     */
    public static void login(Context context, LoginCallBack callBack) {
        // Reads the IMEI again before any check, so even a rejected call refreshes the stored
        // value.
        imei = MetaUtils.getIMEI(context);
        Log.d(TAG, "method login() called.");
        if(callBack == null) {
            Toast.makeText(context, "callBack为空", Toast.LENGTH_LONG).show();
            return;
        }
        if(mContext == null || !isHasInit) {
            Toast.makeText(context, "未初始化SDK,请调用CCNetCenter.init()方法", Toast.LENGTH_LONG).show();
            return;
        }
        if(!(mContext instanceof Activity)) {
            Toast.makeText(context, "CCNetCenter.init()方法中的context不是一个activity", Toast.LENGTH_LONG).show();
            return;
        }

        if(StringUtils.isEmpty(appKey)) {
            Toast.makeText(context, "AndroidManifest.xml中未配置 PA_APP_KEY", Toast.LENGTH_LONG).show();
            return;
        }

        if(StringUtils.isEmpty(appPrivateKey)) {
            Toast.makeText(context, "AndroidManifest.xml中未配置 PA_APP_PRIVATE_KEY", Toast.LENGTH_LONG).show();
            return;
        }

        // lastTime moves only when a call is accepted, so rejected calls do not extend the 500 ms
        // window.
        long time = System.currentTimeMillis();
        if ((time-lastTime) < 500) {
            return;
        }
        loginCallback = callBack;
        lastTime = time;

        startLogin(context,callBack);
    }

    /**
     * Needs only mContext, not isHasInit. A null callback keeps the earlier login callback. It
     * opens the login screen and stops the float window service.
     */
    public static void changeAccount(LoginCallBack callBack){
        if(mContext == null) {
            Log.e(TAG, "please invoke method CCNetCenter.init.");
            return;
        }
        //覆盖之前的登录回调
        if(callBack != null) {
            loginCallback = callBack;
        }
        LoginActivity.openActivity(mContext);
        mContext.stopService(new Intent(mContext, FloatWindowService.class));
    }

    /**
     * 进入游戏传入角色信息（ 非常重要需要调用）
     */
    public static void enterGame(String roleId, String roleName, int gameServer, int rolePower) {
        // Stores the role and the current uid as one JSON string in preferences, replacing any
        // earlier role. A failure while building or saving it is printed, and the report to
        // LoginHelper below still runs.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("roleName", roleName);
            jsonObject.put("gameServer", gameServer);
            jsonObject.put("roleId", roleId);
            jsonObject.put("rolePower", rolePower);
            jsonObject.put("uid", PrefUtil.getInstance(getContext()).getCurrentUid());
            PrefUtil.getInstance(getContext()).setUserRoleInfo(jsonObject.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        getLoginHelper().reportRoleInfo(roleId, roleName, gameServer, rolePower);
    }

    /**
     * Same storage and report as enterGame, preceded by a create-role statistics event that
     * carries only the role name.
     */
    public static void createRole(String roleId, String roleName, int gameServer, int rolePower) {
        StatisticsFactory.getPlatformStatistics().createRole(roleName);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("roleName", roleName);
            jsonObject.put("gameServer", gameServer);
            jsonObject.put("roleId", roleId);
            jsonObject.put("rolePower", rolePower);
            jsonObject.put("uid", PrefUtil.getInstance(getContext()).getCurrentUid());
            PrefUtil.getInstance(getContext()).setUserRoleInfo(jsonObject.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        getLoginHelper().reportRoleInfo(roleId, roleName, gameServer, rolePower);
    }

    /**
     * 登出时调用，重置登录状态
     */
    public static void logout() {
        // Clears only the login flag shared with LoginHelper. hideFloat and showFloat test it, so
        // after this they stop sending broadcasts.
        LoginHelper.loginSuccess=false;
    }

    /**
     * 释放资源调用
     */
    public static void destroy() {
        // Only the init flag and the login helper are reset; keys, contexts and callbacks keep
        // their values until the next init.
        Logger.d(" destroy() called.");
        isHasInit = false;
        getLoginHelper().onDestroy();
    }

    public static Application getApplication() {
        return mApplication;
    }

    /**
     * Called by init with the activity's application. initParams runs first so the keys exist
     * before statistics and config loading start.
     */
    public static void initConfig(Application application) {
        // Each initConfig call makes a new list; the lifecycle callback is registered once per
        // application and writes into this newest list.
        activities = new ArrayList<Activity>();
        mApplication = application;
        initParams(mApplication);
        // Statistics start here only if an upload already happened or no discount is needed;
        // otherwise the config callback in loadRootConfig may start them later.
        if(StatisticsFactory.isHasUploaded(mApplication) || !StatisticsFactory.isNeedDiscount()) {
            StatisticsFactory.initFactory(mApplication);
        }
        ResourceConfig.setUpConfig();
        // The config request is asynchronous. Until its callback saves a result, login mode and
        // pay type come from whatever ResourceConfig.setUpConfig set.
        loadRootConfig();
        //获取闪验的appid
        try {
            PackageManager pkgManager = application.getPackageManager();
            ApplicationInfo appInfo = pkgManager.getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA);
            // The CCWL_EXT metadata is read as Base64 text of a JSON object, and its shanyan_appid
            // field is only logged. Concatenating with "" turns a missing key into the non-empty
            // text "null", so decoding is still tried and any failure is caught by the inner try.
            // A null metaData throws and is caught by the outer try.
            String chuanglanData = "" + appInfo.metaData.get("CCWL_EXT");
            String chuanglanAppId="";
            try {
                if(!TextUtils.isEmpty(chuanglanData)) {
                    byte[] decoded = Base64.decode(chuanglanData.getBytes(), Base64.DEFAULT);
                    String json = new String(decoded);
                    JSONObject jsonObject = new JSONObject(json);
                    chuanglanAppId = jsonObject.optString("shanyan_appid");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil_.logStatis("CCNetCenter", "chuanglanAppId:"+chuanglanAppId);

        } catch(Exception e) {
            e.printStackTrace();
        }

        if (lifecycleApplication == application) {
            return;
        }
        lifecycleApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity != null && activities != null) {
                    activities.remove(activity);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
                if (activity != null && activities != null) {
                    activities.add(activity);
                }
            }
        });
    }

    /**
     * isHasInit is set before any check, so login sees the SDK as initialised even when a key is
     * missing below. A missing key shows a toast and skips only the start-app statistic.
     */
    public static void init(Activity context) {
        isHasInit = true;
        initConfig(context.getApplication());
        mContext = context;
        GameProcessManager.getInstance().init(mContext);
        // Replaces the default uncaught exception handler for every thread in the process, not
        // only this activity's thread.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(context.getApplicationContext()));
        activity = context;
        // Android delivers the grant result to the activity, so onRequestPermissionsResult here
        // runs only if the host activity forwards the result to it.
        requestPermission(context);
        if(StringUtils.isEmpty(appKey)) {
            Toast.makeText(context, "AndroidManifest.xml中未配置 PA_APP_KEY", Toast.LENGTH_LONG).show();
            return;
        }

        if(StringUtils.isEmpty(appPrivateKey)) {
            Toast.makeText(context, "AndroidManifest.xml中未配置 PA_APP_PRIVATE_KEY", Toast.LENGTH_LONG).show();
            return;
        }
        RPCClient.statisticStartApp(context);
    }

    /**
     * Re-reads the keys and identifiers after a permission answer, so values that need
     * READ_PHONE_STATE can be picked up once it is granted. androidId, sdkInt and app info are
     * left unchanged. The key toasts mirror those in init.
     */
    public static void initKey(Activity context){
        imei = MetaUtils.getIMEI(context);
        appKey = MetaUtils.getAppKey(context);
        appPrivateKey = MetaUtils.getAppPrivateKey(context);
        mac = IphoneUtils.getMac(mContext);
        adId = MetaUtils.getQdCode(context);

        if(StringUtils.isEmpty(appKey)) {
            Toast.makeText(context, "AndroidManifest.xml中未配置 PA_APP_KEY", Toast.LENGTH_LONG).show();
            return;
        }
        if(StringUtils.isEmpty(appPrivateKey)) {
            Toast.makeText(context, "AndroidManifest.xml中未配置 PA_APP_PRIVATE_KEY", Toast.LENGTH_LONG).show();
        }
    }

    public static void onLauncher(){
        StatisticsFactory.getPlatformStatistics().onStart();
    }

    /**
     * Loads the keys and device identifiers from the given context and resets emulator to false,
     * then initAppInfo fills in name, version and package.
     */
    private static void initParams(Context context) {
        appKey = MetaUtils.getAppKey(context);
        emulator = false;
        imei = MetaUtils.getIMEI(context);
        appPrivateKey = MetaUtils.getAppPrivateKey(context);
        androidId = MetaUtils.getAndroidId(context);
        mac = IphoneUtils.getMac(context);
        adId = MetaUtils.getQdCode(context);
        sdkInt = Build.VERSION.SDK_INT;
        initAppInfo(context.getApplicationContext());
    }

    /**
     * Returns the text "null" for an empty value, matching getMac, so callers always get a
     * non-null string.
     */
    public static String getOaId(){
        if (StringUtils.isEmpty(oaId)){
            return "null";
        }
        return oaId;
    }

    public static String getImei() {
        // Read from the device only while no value is held, so a value set through setImei is
        // kept. Before initConfig the application is null.
        if (StringUtils.isEmpty(imei)) {
            imei = MetaUtils.getIMEI(getApplication());
        }
        return imei;
    }

    public static void setImei(String imei) {
        SDKCenter.imei = imei;
    }

    public static String getMac() {
        if(TextUtils.isEmpty(mac)) {
            return "null";
        }
        return mac;
    }

    public static String getAndroidId() {
        return androidId;
    }

    /**
     * @return  APP_KEY
     */
    public static String getAppKey() {
        return appKey;
    }

    public static String getAppPrivateKey() {
        return appPrivateKey;
    }

    public static String getAdId() {
        return adId;
    }

    /**
     * Runs only on API 23 and above. It requests when either phone state or storage permission is
     * missing, and it shows the rationale toast only for storage. The extra location-commands
     * permission is asked for in the same request.
     */
    private static void requestPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(activity, "请开通相关权限！", Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS}, 1001);
            }
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Ignores the request code and the grant results; any permission answer leads to the keys
        // being reloaded.
        initKey(activity);
        if (permissions!=null&&permissions.length>0){
            for(int i= 0;i<permissions.length;i++){
                String eleStr = permissions[i];
            }
        }
    }

    /**
     * 获取当前的渠道ID
     * @return 渠道ID，未设置时为"0"
     */
    public static String getTtChannelId() {
        // The first call on an empty value stores "0", so later calls skip the check.
        if(StringUtils.isEmpty(ttChannelId))
            ttChannelId = "0";
        return ttChannelId;
    }

   public static int getSdkInt() {
        return sdkInt;
    }

    public static String getAppPackageName() {
        return appPackageName;
    }

    /**
     * Returns the activity passed to init, or null before init.
     */
    public static Context getContext() {
        return mContext;
    }

    public static LoginCallBack getLoginCallBack() {
        return loginCallback;
    }

    public static String getUserAgreementUrl() {
        return ResourceConfig.USER_AGREEMENT_URL;
    }

    public static void loginFinish(Context context) {
        RPCClient.statisticLoginFinish(context);
    }

    public static boolean isEmulator() {
        return emulator;
    }

    /**
     * A non-zero code from payCheck goes straight to the callback. Only PAY_TYPE 2 with a
     * non-empty PAY_URL starts a payment. With any other config the method returns without calling
     * the callback.
     */
    private static void doPay(final PayArg args, final PayCallback callback) {
        mCallback = callback;
        PayArgsCheckResult checkResult = payCheck();
        if(mCallback != null) {
            if(checkResult.getCode() != 0) {
                mCallback.onPayFinished(checkResult.getCode());
                return;
            }
            if (ResourceConfig.PAY_TYPE == 2) {
                if (!StringUtils.isEmpty(ResourceConfig.PAY_URL)) {
                    goH5Pay(args, ResourceConfig.PAY_URL, mCallback);
                }
            }
        }
    }

    /**
     * Builds an order from the last saved login account and the pay args, then signs it. Only the
     * URL and the signature string go to ShareWebActivity inside an IntentDateBean with link type
     * 3. If no account is saved, 5001 is reported and no screen opens.
     */
    private static void  goH5Pay(PayArg args, String urlList, PayCallback callback) {
        UserLoginBean loginUser = PrefUtil.getInstance(mContext).getLastLoginAccount();
        if(loginUser == null) {
            callback.onPayFinished(5001);
            return ;
        }
        IntentDateBean intentDateBean = new IntentDateBean();
        intentDateBean.setLink_type(3);
        intentDateBean.setLink_type_val(urlList);

        AlipayH5Order order = new AlipayH5Order();
        order.setToken(loginUser.getAuthToken());
        order.setApp_callback_url(args.NOTIFY_URI);
        order.setApp_extra1(args.APP_EXT1);
        order.setApp_extra2(args.APP_EXT2);
        order.setApp_key(appKey);
        order.setApp_name(args.APP_NAME);
        order.setApp_order_id(args.APP_ORDER_ID);
        order.setApp_user_name(args.APP_USER_NAME);
        order.setImei(imei);
        order.setOpenuid(loginUser.getUidInt());
        order.setIs_simulator(emulator ? 1 : 0);
        order.setPackageName(appPackageName);
        double money = 0;
        String payMoney = args.MONEY_AMOUNT;
        try {
            // Parsed as a float and sent with two decimals, e.g. "6" becomes "6.00" and "0.5"
            // becomes "0.50". An unparsable amount shows a toast and reports 1002 to the
            // callback.
            money = Float.parseFloat(payMoney);
            // Locale.US keeps the decimal separator a dot on any device locale. Rounding follows
            // DecimalFormat's default half-even rule, so "6.125" becomes "6.12".
            DecimalFormat df = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));
            payMoney = df.format(money);
            order.setPay_rmb(payMoney);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.getInstance(mContext).showToastSystem("充值金额不合法");
            callback.onPayFinished(1002);
            return ;
        }

        order.setProduct_id(args.PRODUCT_ID);
        // Resource id and sid are fixed values and do not come from args.
        order.setResource_id("1228139");
        order.setSid(0);
        order.setGame_server(args.GAME_SERVER);
        order.setProduct_name(args.PRODUCT_NAME);
        // uid comes from the game's APP_USER_ID, while openuid above comes from the saved login
        // account.
        order.setUid(args.APP_USER_ID);

        // Signing has to follow every setter, because the signature is computed from the order's
        // fields at this point.
        String signStr = SignUtils.signAlipayH5Order(order);
        intentDateBean.setCrc_link_type_val(signStr);
        Intent intentOpenPab = new Intent(mContext, ShareWebActivity.class);
        intentOpenPab.putExtra("key_intentdate", intentDateBean);
        mContext.startActivity(intentOpenPab);
    }

    /**
     * Finishes tasks and tracked activities first, then ends the process with exit status 0.
     */
    public static void exitGame(int code){
        killActivities();
        System.exit(0);
    }

    /**
     * Runs two independent passes, each in its own try. The first finishes every app task on API
     * 21 and above, using currentActivity for the system service; a null currentActivity makes it
     * throw and be caught. The second finishes each tracked activity.
     */
    public static void killActivities() {
        try {
            ActivityManager manager = (ActivityManager) getCurrentActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<ActivityManager.AppTask> tasks = manager.getAppTasks();
                for (ActivityManager.AppTask task: tasks) {
                    task.finishAndRemoveTask();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // finish() only schedules destruction, so onActivityDestroyed does not change the list
            // during this loop. The list is emptied afterwards in one step.
            List<Activity> clearList = activities;
            if (clearList != null && !clearList.isEmpty()) {
                Log.e("killActivities","====="+"size:"+clearList.size());
                for (Activity activity : clearList) {
                    if (activity != null) {
                        Log.e("killActivities","====="+activity.getLocalClassName());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            activity.finishAndRemoveTask();
                        } else {
                            activity.finish();
                        }
                    }
                }
                clearList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("killActivities","====="+e.getMessage());
        }
    }

    /**
     * 进行支付
     */
    public static void pay(final PayArg args, final PayCallback callback) {
        payArgs = args;
        UserLoginBean loginUser = getLoginHelper().getUserLoginBean();
        if(loginUser == null) {
            callback.onPayFinished(1006);
        } else {
            if(payArgs != null && !StringUtils.isEmpty(payArgs.MONEY_AMOUNT)) {
                queryCertificationState(true, new AuthenticationListener() {
                    @Override
                    public void onResult(int type, String message, String state) {
                        if (type == 1) {
                            doPay(args, callback);
                        }else{
                            callback.onPayFinished(1015);
                        }
                    }
                });

            } else {
                callback.onPayFinished(1002);
            }
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is returned. For example, amount "0"
     * together with an empty order id yields 1002, not 1005. Code 0 with the normal message means
     * every check passed.
     */
    private static PayArgsCheckResult payCheck() {
        PayArgsCheckResult checkResult = new PayArgsCheckResult();
        checkResult.setCode(0);
        checkResult.setMessage("正常");
        if(mCallback == null) {
            checkResult.setCode(1001);
            checkResult.setMessage("参数错误:回调函数未配置");
            // The toast needs a context, so before init only the code is set.
            if(mContext != null) {
                Toast.makeText(mContext, "参数错误:回调函数未配置", Toast.LENGTH_LONG).show();
            }

        } else if(mContext == null) {
            checkResult.setCode(8888);
            checkResult.setMessage("未初始化SDK,请在主Activity中调用CCNetCenter.init方法");
        } else if(StringUtils.isEmpty(payArgs.MONEY_AMOUNT) || payArgs.MONEY_AMOUNT.equals("0")) {
            checkResult.setCode(1002);
            checkResult.setMessage("参数错误:金额无效");
        } else if(StringUtils.isEmpty(payArgs.APP_ORDER_ID)) {
            checkResult.setCode(1005);
            checkResult.setMessage("参数错误:APP_APP_ORDER_ID无效");
        } else if(StringUtils.isEmpty(payArgs.APP_NAME)) {
            checkResult.setCode(1004);
            checkResult.setMessage("参数错误:游戏名称无效");
        } else if(StringUtils.isEmpty(payArgs.APP_USER_ID)) {
            checkResult.setCode(1006);
            checkResult.setMessage("参数错误:APP_USER_ID无效");
        } else if(StringUtils.isEmpty(payArgs.APP_USER_NAME)) {
            checkResult.setCode(1007);
            checkResult.setMessage("参数错误:APP_USER_NAME无效");
        } else if(StringUtils.isEmpty(payArgs.NOTIFY_URI)) {
            checkResult.setCode(1008);
            checkResult.setMessage("参数错误:NOTIFY_URI无效");
        } else if(payArgs.PA_OPEN_UID == 0) {
            checkResult.setCode(1009);
            checkResult.setMessage("参数错误:OPEN_UID无效");
        } else if(StringUtils.isEmpty(payArgs.PRODUCT_ID)) {
            checkResult.setCode(1010);
            checkResult.setMessage("参数错误:PRODUCT_ID无效");
        } else if(StringUtils.isEmpty(payArgs.PRODUCT_NAME)) {
            checkResult.setCode(1011);
            checkResult.setMessage("参数错误:PRODUCT_NAME无效");
        } else if(StringUtils.isEmpty(appKey)) {
            checkResult.setCode(1012);
            checkResult.setMessage("参数错误:APP_KEY无效");
        }else if(StringUtils.isEmpty(payArgs.GAME_SERVER)) {
            checkResult.setCode(1014);
            checkResult.setMessage("参数错误:区服 GAME_SERVER 不能为空");
        }
        return checkResult;
    }

    /**
     * The flag is stored even when nobody is logged in. The broadcast goes out only after a
     * successful login and only when init has set a context.
     */
    public static void hideFloat(){
        LoginHelper.isFloatHide = true;
        if(LoginHelper.loginSuccess){
            Intent intent = new Intent("com.ts.v2.sdk.hideFloat");
            if(getContext() != null)
                getContext().sendBroadcast(intent);
        }
    }
    public static void showFloat(){
        LoginHelper.isFloatHide = false;
        if(LoginHelper.loginSuccess){
            Intent intent = new Intent("com.ts.v2.sdk.showFloat");
            if(getContext() != null)
                getContext().sendBroadcast(intent);
        }
    }

    /**
     * In Common mode the auto-login screen opens only when a saved account exists and auto-login
     * is on. Any other mode always opens the auto-login screen.
     */
    private static void startLogin(Context context, LoginCallBack callBack){
        UserLoginBean lastUser = PrefUtil.getInstance(mContext).getLastLoginAccount();
        boolean aotoLogin = PrefUtil.getInstance(context).getAutoLogin();

        if (ResourceConfig.loginMode == LoginMode.Common){
            if (lastUser!=null && aotoLogin){
                AutoLoginActivity.openActivity(mContext);
            }else{
                LoginActivity.openActivity(mContext);
            }
        }else{
            AutoLoginActivity.openActivity(mContext);
        }

    }
    public static Activity getCurrentActivity() {
        return currentActivity;
    }
    /**
     * 获取客服链接，结果通过回调返回。
     * @param callback 获取成功时回调链接，失败时回调错误信息
     */
    public static void getCustomerServiceUrl(final CustomerServiceCallBack callback) {
        UserLoginBean userLoginBean = getLoginHelper().getUserLoginBean();

        getLoginHelper().getCustomService(userLoginBean.getUid(),new AsyncHttpCallBack() {
            @Override
            public void onSuccess(NetWorkAction action, String result) {
                try{
                    BaseBean<String> bean
                            = new Gson().fromJson(result, new TypeToken<BaseBean<String>>() {
                    }.getType());
                    if(bean != null) {
                        if(bean.isSuccess() && bean.getData() != null && !TextUtils.isEmpty(bean.getData()))
                            callback.onSuccess(bean.getData());
                        else
                            callback.onFail(bean.getMessage());

                    }else {
                        callback.onFail("请求失败");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    callback.onFail(e.getMessage());
                }
            }

        });
    }

    public static void checkoutAuthorizeWithdraw(final OnCheckoutWithdrawListener listener) {
        getLoginHelper().checkNetEarn(new AsyncHttpCallBack() {
            @Override
            public void onSuccess(NetWorkAction action, String result) {
                try{
                    BaseBean<CheckWithdrawBean> rep
                            = new Gson().fromJson(result, new TypeToken<BaseBean<CheckWithdrawBean>>() {
                    }.getType());


                    // Reports true only when the reply succeeded, carries data and its isBind is
                    // non-zero; every other parsed reply reports false. Any exception here shows a
                    // network-error toast and calls onFail.
                    if(rep.isSuccess() && rep.getData() != null && rep.getData().getIsBind() != 0)
                        listener.onResult(true);
                    else
                        listener.onResult(false);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.getInstance(getContext()).showToastNetError();
                    listener.onFail("请求接口失败");
                }
            }
        });
    }


    /**
     * Caches LoginHelper.the() on first use; loadRootConfig calls LoginHelper.the() directly
     * instead.
     */
    public static LoginHelper getLoginHelper() {
        if(loginHelper == null) {
            loginHelper = LoginHelper.the();
        }
        return loginHelper;
    }

    public static void doAdStatistic(String category, String method) {
        RPCClient.statisticCommon(category, method);
    }

    /**
     * Opens the link in a web screen on success, or shows the failure message as a toast.
     */
    public static void gotoCustomerService(){
        getCustomerServiceUrl(new CustomerServiceCallBack() {
            @Override
            public void onSuccess(String url) {
                    SimpleWebActivity.openActivity(getContext(),url);
            }
            @Override
            public void onFail(String msg) {
                ToastUtils.getInstance(getContext()).showToastSystem(msg);
            }
        });
    }

    public static Activity getActivity() {
        return activity;
    }

    public static String getVendor() {
        return Build.BRAND;
    }

    public static void initChangAccountCallback(ChangeAccountCallBack callBack){
        changeAccountCallBack = callBack;

    }

    /**
     * true gives screenType 1 and false gives 2, the values the field comment describes.
     */
    public static void setScreenType(boolean rightLandscape){
        if(rightLandscape)
            screenType=1;
        else
            screenType=2;
    }

    /**
     * Locks on the class while reading package info. appName starts as the package name and
     * becomes the label text only when the label is a resource; a plain-text label has labelRes 0
     * and keeps the package name. A failure leaves earlier values.
     */
    public static void initAppInfo(Context context) {
        synchronized (SDKCenter.class) {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                appVersion = packageInfo.versionName;
                appName = packageInfo.packageName;
                appPackageName = packageInfo.packageName;
                int labelRes = packageInfo.applicationInfo.labelRes;
                if (labelRes > 0){
                    appName = context.getResources().getString(labelRes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the callback from the most recent doPay, even after that payment has finished.
     */
    public static PayCallback getCallBackListener(){
        return mCallback;
    }

    public static PayArg getArgs(){
        return payArgs;
    }

    /**
     * 获取 隐私协议URL
     * @return 隐私协议URL
     */
    public static String getPrivacyUrl(){
        return ResourceConfig.PRIVACY_URL;
    }

    // 加载SDK的配置文件
    private static void loadRootConfig() {
        LogUtil_.logError("开始请求配置");
        LoginHelper.the().getSdkConfig(new AsyncHttpCallBack() {
            @Override
            public void onSuccess(NetWorkAction action, String result) {
                try {
                    if(!StringUtils.isEmpty(result)) {
                        BaseBean<ResourceConfigBean> resourceConfigBean
                                = new Gson().fromJson(result, new TypeToken<BaseBean<ResourceConfigBean>>() {
                        }.getType());
                        if (resourceConfigBean != null && resourceConfigBean.getData() != null)
                            ResourceConfig.saveConfig(resourceConfigBean.getData());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if(!StatisticsFactory.isHasInit() && !StatisticsFactory.isHasUploaded(mApplication)) {
                        LogUtil_.logError("异步初始化统计");
                        StatisticsFactory.initFactory(mApplication);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Returns without calling the listener when init has not set activity or an earlier dialog is
     * still showing. Otherwise each call creates a new dialog that replaces the stored one.
     */
    public static void queryCertificationState(boolean isLogin, AuthenticationListener listener){
        if (activity == null){
            return;
        }
        if (certificationDialog!=null && certificationDialog.isShowing()){
            return;
        }
        certificationDialog = new CertificationDialog(activity,false,listener);
        certificationDialog.queryCertification(isLogin);
    }

    private static CertificationDialog certificationDialog;

    /**
     * Does nothing for a null context; otherwise it shows the exit dialog, which receives the
     * callback.
     */
    public static void loginOut(Activity context, LogoutCallback callback) {
        if (context!=null){
            Log.e("loginout","=========" +context.getLocalClassName());
            ExitDialog exitDialog = new ExitDialog(context,callback);
            exitDialog.showExitDialog();
        }
    }

    /**
     * Forwards only to LoginHelper; the context argument is not used.
     */
    public static void onPause(Context context) {
        getLoginHelper().onPause();
    }

    public static void onResume(Context context) {
        getLoginHelper().onResume();
    }

    public static void onStop(Context context) {

    }

    /**
     * Opens the user center URL from ResourceConfig and stops the float window service, as
     * changeAccount does.
     */
    public static void userCenter(Context context) {
        SimpleWebActivity.openActivity(context, ResourceConfig.USER_CENTER_URL);
        context.stopService(new Intent(context, FloatWindowService.class));
    }
}
