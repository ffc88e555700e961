/*
 * Acts as one shared hub between the host application, its activities, the channel plugins and the
 * game code. onAppAttachBaseContext must run first. It loads the developer params and meta data
 * through PluginFactory, then builds the application listeners whose class names are listed in
 * that meta data. The URL and flag getters read those params. init(Activity) then starts analytics
 * and the plugin singletons. Login and account-switch results go to every registered
 * ICCSDKListener and may start a background token auth, whose token comes back on the main thread.
 * Pay results are translated here when single-game mode is on, and lifecycle events are forwarded
 * to the registered callbacks.
 */
package com.eldanor.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.eldanor.sdk.analytics.UDAgent;
import com.eldanor.sdk.base.IActivityCallback;
import com.eldanor.sdk.base.ICCSDKListener;
import com.eldanor.sdk.base.PluginFactory;
import com.eldanor.sdk.log.Log;
import com.eldanor.sdk.plugin.TSDownload;
import com.eldanor.sdk.plugin.TSPay;
import com.eldanor.sdk.plugin.TSPush;
import com.eldanor.sdk.plugin.TSShare;
import com.eldanor.sdk.plugin.TSUser;
import com.eldanor.sdk.verify.TSProxy;
import com.eldanor.sdk.verify.TSToken;

import java.util.ArrayList;
import java.util.List;

public class TSSDK {
    /**
     * Receives login, logout, auth, pay, product-query and generic result events, in registration
     * order; setSDKListener keeps out null and duplicates.
     */
    private List<ICCSDKListener> listeners;
    /**
     * Receives the forwarded activity lifecycle events; filled only through setActivityCallback.
     */
    private List<IActivityCallback> activityCallbacks;
    /**
     * Rebuilt from meta-data class names on each onAppAttachBaseContext call, which clears it
     * first so entries are not duplicated.
     */
    private List<IApplicationListener> applicationListeners;
    private static TSSDK instance;
    private Activity context;
    private Application application;
    /**
     * Set only when an auth token reports success; a failed auth leaves the previous value in
     * place.
     */
    private String sdkUserID = null;
    private TSToken tokenData = null;
    /**
     * 开发者信息
     */
    private SDKParams developInfo;
    /**
     * 配置的meta data
     */
    private Bundle metaData;
    /**
     * Bound to the main looper so runOnMainThread can be called from any thread.
     */
    private Handler mainThreadHandler;

    private static final String TAG = "TSSDK";
    /**
     * Prefix put in front of listener class names that start with a dot, e.g. ".GameApp" becomes
     * "com.wufun.sdk.GameApp".
     */
    private static final String DEFAULT_PKG_NAME = "com.wufun.sdk";
    private static final String APP_PROXY_NAME = "WF_APPLICATION_PROXY_NAME";
    private static final String APP_GAME_NAME = "WF_Game_Application";

    /**
     * Private so getInstance is the only way to get an instance.
     */
    private TSSDK() {
        super();
        mainThreadHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayList<>();
        activityCallbacks = new ArrayList<>(1);
        applicationListeners = new ArrayList<>(2);
    }

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards.
     */
    public static TSSDK getInstance() {
        if (instance == null) {
            instance = new TSSDK();
        }

        return instance;
    }

    /**
     * Builds an application listener by reflection through its no-argument constructor. It returns
     * null for a null or empty name and for a missing, abstract or inaccessible class, so the
     * caller just skips it. A class that does not implement IApplicationListener raises
     * ClassCastException, which is not caught here and reaches the caller's catch block.
     */
    private IApplicationListener newApplicationInstance(Application app,
                                                        String name) {
        if (name == null || SDKTools.isNullOrEmpty(name)) {
            return null;
        }

        if (name.startsWith(".")) {
            name = DEFAULT_PKG_NAME + name;
        }

        try {
            return (IApplicationListener) Class.forName(name).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs TSProxy.auth on a pool thread with the raw login result. onPostExecute runs on the main
     * thread, so onAuthResult and the listeners it calls run there.
     */
    class AuthTask extends AsyncTask<String, Void, TSToken> {

        @Override
        protected TSToken doInBackground(String... params) {
            String result = params[0];
            Log.d(TAG, "begin to auth...");
            return TSProxy.auth(result);
        }

        @Override
        protected void onPostExecute(TSToken token) {
            Log.d(TAG, "onPostExecuteonPostExecute");
            onAuthResult(token);
        }
    }

    /**
     * Reports a finished order through TSProxy.completePay off the main thread; the Boolean it
     * returns is only logged.
     */
    class PayCompleteTask extends AsyncTask<PayParams, Void, Boolean> {

        @Override
        protected Boolean doInBackground(PayParams... params) {
            PayParams p = params[0];
            Log.d(TAG, "begin to send pay complete req..." + p.getOrderID());
            return TSProxy.completePay(p);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onPayCompleteResult(result);
        }
    }


    /**
     * On success it caches the user ID and token for getSDKUserID and getWFToken. Listeners are
     * told in either case, so they must check isSuc themselves.
     */
    private void onAuthResult(TSToken token) {
        Log.d(TAG, "method onAuthResult() called.");
        if (token.isSuc()) {
            Log.d(TAG, "token.isSuc()");
            sdkUserID = token.getSdkUserID();
            tokenData = token;
        } else {
            Log.d(TAG, "token.isNotSuc()");
        }

        Log.d(TAG, "listeners.size=" + listeners.size());
        for (ICCSDKListener item : listeners)
            item.onAuthResult(token);
    }

    private void onPayCompleteResult(boolean suc) {
        Log.d(TAG, "onPayCompleteResult:" + suc);
    }

    /**
     * Wraps the pay params in a TSOrder for listeners. Null params skip the notification, e.g. a
     * result whose order ID was no longer pending in TSPay.
     */
    private void onSinglePayResult(int code, PayParams payParams) {
        if (payParams == null)
            return;

        TSOrder order = new TSOrder(payParams.getOrderID(), payParams.getProductId(),
                payParams.getProductName(), payParams.getExtension());

        for (ICCSDKListener item : listeners) {
            item.onSinglePayResult(code, order);
        }
    }

    /**
     * On API 11 and later the task goes to the shared thread pool, so it does not queue behind
     * other AsyncTasks on the default serial executor; older versions use plain execute.
     */
    private void startAuthTask(String result) {
        AuthTask task = new AuthTask();
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{result});
        } else {
            task.execute(new String[]{result});
        }
    }

    private void startPayCompleteTask(PayParams params) {
        PayCompleteTask task = new PayCompleteTask();
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new PayParams[]{params});
        } else {
            task.execute(new PayParams[]{params});
        }
    }

    /**
     * An explicit WF_ANALYTICS_URL wins; otherwise the path is built from the server base, e.g. a
     * base of "srv/" becomes "srv/user". The result is null when neither is configured.
     */
    public String getAnalyticsURL() {
        if(developInfo == null) {
            return null;
        }
        if(developInfo.contains("WF_ANALYTICS_URL")) {
            return developInfo.getString("WF_ANALYTICS_URL");
        }
        String wfServerURL = getWFServerURL();
        if(wfServerURL == null) {
            return null;
        }
        return wfServerURL + "/user";
    }

    /**
     * Returns 0 when params are not loaded yet or the key is absent.
     */
    public int getAppID() {
        if(developInfo != null && developInfo.contains("WF_APPID")) {
            return developInfo.getInt("WF_APPID");
        }
        return 0;
    }

    public String getAppKey() {
        if(developInfo != null && developInfo.contains("WF_APPKEY")) {
            return developInfo.getString("WF_APPKEY");
        }
        return "";
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Same override-then-derive rule as the analytics URL. A non-null result is what isAuth tests,
     * so setting either WF_AUTH_URL or WFSERVER_URL turns on token auth after login.
     */
    public String getAuthURL() {
        if(developInfo == null) {
            return null;
        }
        if(developInfo.contains("WF_AUTH_URL")) {
            return developInfo.getString("WF_AUTH_URL");
        }
        String wfServerURL = getWFServerURL();
        if(wfServerURL == null) {
            return null;
        }
        return wfServerURL + "/user/getToken";
    }

    public Activity getContext() {
        return context;
    }

    public int getCurrChannel() {
        if(developInfo != null && developInfo.contains("WF_Channel")) {
            return developInfo.getInt("WF_Channel");
        }

        return 0;
    }

    /**
     * @return 配置的meta data
     */
    public Bundle getMetaData() {
        return metaData;
    }

    /**
     * Override key first, then the server base plus the order path; isGetOrder depends on this
     * being non-null.
     */
    public String getOrderURL() {
        if(developInfo == null) {
            return null;
        }
        if(developInfo.contains("WF_ORDER_URL")) {
            return developInfo.getString("WF_ORDER_URL");
        }
        String wfServerURL = getWFServerURL();
        if(wfServerURL == null) {
            return null;
        }
        return wfServerURL + "/pay/getOrderID";
    }

    /**
     * Has no override key and is always derived from the server base.
     */
    public String getPayCompleteURL() {
        if(developInfo == null) {
            return null;
        }
        String wfServerURL = getWFServerURL();
        if(wfServerURL == null) {
            return null;
        }
        return wfServerURL + "/pay/complete";
    }

    public String getPayPrivateKey() {
        if(developInfo != null && developInfo.contains("WF_PAY_PRIVATEKEY")) {
            return developInfo.getString("WF_PAY_PRIVATEKEY");
        }
        return "";
    }

    public SDKParams getSDKParams() {
        return developInfo;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    public String getSDKVersionCode() {
        if(developInfo != null && developInfo.contains("WF_SDK_VERSION_CODE")) {
            return developInfo.getString("WF_SDK_VERSION_CODE");
        }
        return "";
    }

    public int getSubChannel() {
        if(developInfo != null && developInfo.contains("WF_Sub_Channel")) {
            return developInfo.getInt("WF_Sub_Channel");
        }
        return 0;
    }

    /**
     * Returns null for a missing, empty or whitespace-only value. The loop strips every trailing
     * slash, e.g. "srv//" becomes "srv", so the appended paths never get a double slash.
     */
    public String getWFServerURL() {
        if(developInfo == null || !developInfo.contains("WFSERVER_URL")) {
            return null;
        }
        String wfServerURL = developInfo.getString("WFSERVER_URL");
        if(wfServerURL == null || wfServerURL.trim().length() == 0) {
            return null;
        }
        while (wfServerURL.endsWith("/")) {
            wfServerURL = wfServerURL.substring(0, wfServerURL.length() - 1);
        }
        return wfServerURL;
    }

    public TSToken getWFToken() {
        return tokenData;
    }

    /**
     * Keeps the activity, then starts analytics only when WF_ANALYTICS is "true", then initializes
     * the plugin singletons in this fixed order. An exception stops the remaining inits and is
     * only printed. Params must already be loaded by onAppAttachBaseContext, or the analytics
     * check reads false.
     */
    public void init(Activity context) {
        this.context = context;
        try {
            if(isUseWFAnalytics()) {
                UDAgent.getInstance().init(context);
            }

            TSPush.getInstance().init();
            TSUser.getInstance().init();
            TSPay.getInstance().init();
            TSShare.getInstance().init();
            TSDownload.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAuth() {
        return getAuthURL() != null;
    }

    public boolean isGetOrder() {
        return getOrderURL() != null;
    }

    /**
     * Compares the string value case-insensitively, so "TRUE" also counts; isSingleGame reads a
     * boolean instead.
     */
    public boolean isSDKShowSplash() {
        if(developInfo != null && developInfo.contains("WF_SDK_SHOW_SPLASH")) {
            return "true".equalsIgnoreCase(developInfo.getString("WF_SDK_SHOW_SPLASH"));
        }
        return false;
    }

    public boolean isSingleGame() {
        if(developInfo != null && developInfo.contains("WF_SINGLE_GAME")) {
            return developInfo.getBoolean("WF_SINGLE_GAME");
        }
        return false;
    }

    public boolean isUseWFAnalytics() {
        if(developInfo != null && developInfo.contains("WF_ANALYTICS")) {
            return "true".equalsIgnoreCase(developInfo.getString("WF_ANALYTICS"));
        }
        return false;
    }

    /**
     * This and the other activity forwarders below pass the event to each registered callback in
     * the order they were added.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Must run before any other lifecycle call, since it stores the application and loads
     * developInfo and metaData. MultiDex is installed before classes that may live in secondary
     * dex files are loaded. Proxy names are comma-separated and empty entries are skipped, e.g.
     * "a,,b" adds two listeners. The game application is added after the proxies, so it is
     * notified last. A failure while loading stops the remaining loading, and listeners added
     * before it still receive the attach call at the end.
     */
    public void onAppAttachBaseContext(Application app, Context context) {
        application = app;
        try {
            MultiDex.install(context);
            Log.init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        applicationListeners.clear();

        try {
            PluginFactory.getInstance().loadPluginInfo(context);
            developInfo = PluginFactory.getInstance().getSDKParams(context);
            metaData = PluginFactory.getInstance().getMetaData(context);

            if (metaData.containsKey(APP_PROXY_NAME)) {
                String nameStr = metaData.getString(APP_PROXY_NAME);
                String[] nameArr = nameStr.split(",");
                for (String item : nameArr) {
                    if (!TextUtils.isEmpty(item)) {

                        Log.d(TAG, "add a new application listener:" + item);
                        IApplicationListener listener = newApplicationInstance(app, item);
                        if (listener != null) {
                            applicationListeners.add(listener);
                        }
                    }
                }
            }

            if (metaData.containsKey(APP_GAME_NAME)) {
                String gameAppName = metaData.getString(APP_GAME_NAME);

                IApplicationListener gameAppListener = newApplicationInstance(app, gameAppName);
                if (gameAppListener != null) {
                    Log.e(TAG, "add a game application listener:" + gameAppName);
                    applicationListeners.add(gameAppListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs only after the list is complete, so every listener sees attach before onAppCreate.
        for (IApplicationListener item : applicationListeners) {
            item.onProxyAttachBaseContext(context);
        }
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
        for (IApplicationListener item : applicationListeners) {
            item.onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * Stores the application again, so it is set even if attach did not run here.
     */
    public void onAppCreate(Application app) {
        this.application = app;
        for (IApplicationListener item : applicationListeners) {
            item.onProxyCreate();
        }
    }

    /**
     * Only listeners that also implement IFullApplicationListener get this extra call.
     */
    public void onAppCreateAll(Application app) {
        for (IApplicationListener item : applicationListeners) {
            if (item instanceof IFullApplicationListener) {
                ((IFullApplicationListener) item).onProxyCreateAll();
            }
        }
    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onBackPressed();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onCreate() {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onCreate();
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onDestroy();
            }
        }
    }

    /**
     * Listeners get the raw login result first. When auth is configured, the token arrives later
     * through onAuthResult as a second callback.
     */
    public void onLoginResult(String result) {
        Log.d("xxxxxxx", "method onLoginResult() called. and listerners.size=" + listeners.size());
        for (ICCSDKListener item : listeners)
            item.onLoginResult(result);

        boolean isAuthFlag = isAuth();
        Log.d("xxxxxxx", "isAuthFlag=" + isAuthFlag);
        if (isAuthFlag) {
            startAuthTask(result);
        }
    }

    public void onLogout() {
        for (ICCSDKListener item : listeners)
            item.onLogout();
    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onNewIntent(intent);
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onPause();
            }
        }
    }

    /**
     * Takes no action on the params it receives.
     */
    public void onPayResult(PayParams result) {
    }

    public void onProductQueryResult(List<ProductQueryResult> results) {
        for (ICCSDKListener item : listeners)
            item.onProductQueryResult(results);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onRestart();
            }
        }
    }

    /**
     * Single-game mode translates raw codes. 50 (paid) becomes 10, removes the order named by msg,
     * reports completion and clears the current order if it matches. 51 becomes 11 without the
     * completion report. 52 becomes 34. The second block then applies the translated code to any
     * order still marked current. For example, a 50 for order A while order B is current also
     * removes B, reports it complete and notifies listeners for B. The current order is cleared
     * after that block whatever the code.
     */
    public void onResult(int code, String msg) {
        Log.d(TAG, "onResult in TS. code:" + code + ";msg:" + msg);
        if (TSSDK.getInstance().isSingleGame()) {

            // map pay result codes to single-game pay codes
            switch (code) {
                case 50: {
                    PayParams payParams = TSPay.getInstance().removeOrder(msg);
                    if (payParams != null) {
                        startPayCompleteTask(payParams);
                        PayParams currParams = TSPay.getInstance().getCurrPayParams();
                        if (currParams != null && TextUtils.equals(msg, currParams.getOrderID())) {
                            TSPay.getInstance().setCurrPayParams(null);
                        }
                    }
                    code = 10;
                    onSinglePayResult(code, payParams);
                }
                break;

                case 51: {
                    PayParams payParams = TSPay.getInstance().removeOrder(msg);
                    if (payParams != null) {
                        PayParams currParams = TSPay.getInstance().getCurrPayParams();
                        if (currParams != null && TextUtils.equals(msg, currParams.getOrderID())) {
                            TSPay.getInstance().setCurrPayParams(null);
                        }
                    }

                    code = 11;
                    onSinglePayResult(code, payParams);
                }
                break;

                case 52:
                    code = 34;
                    break;
            }


            if (TSPay.getInstance().getCurrPayParams() != null) {
                PayParams payParams = TSPay.getInstance().getCurrPayParams();
                String orderID = payParams.getOrderID();
                switch (code) {
                    case 10:
                        TSPay.getInstance().removeOrder(orderID);
                        startPayCompleteTask(payParams);
                        onSinglePayResult(code, payParams);
                        break;

                    case 11:
                    // 33 is only reached when the raw code is already 33, because none of the
                    // translations above produce it.
                    case 33:
                        TSPay.getInstance().removeOrder(orderID);
                        onSinglePayResult(code, payParams);
                        break;
                }

                TSPay.getInstance().setCurrPayParams(null);
            }
        }


        // Every listener gets the final, possibly translated code together with the original msg.
        for (ICCSDKListener item : listeners)
            item.onResult(code, msg);
    }

    public void onResume() {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onResume();
            }
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onStart();
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onStop();
            }
        }
    }

    public void onSwitchAccount() {
        for (ICCSDKListener item : listeners)
            item.onSwitchAccount();
    }

    /**
     * Behaves like onLoginResult: listeners first, then a token auth when an auth URL exists.
     */
    public void onSwitchAccount(String result) {
        for (ICCSDKListener item : listeners)
            item.onSwitchAccount(result);

        if (isAuth()) {
            startAuthTask(result);
        }
    }

    /**
     * Listeners are told before the log is shut down, so they can still log while terminating.
     */
    public void onTerminate() {
        for (IApplicationListener item : applicationListeners)
            item.onProxyTerminate();

        Log.destory();
    }

    /**
     * Posts to the main looper even when already on the main thread, so the action runs after the
     * current work; the handler is created in the constructor, so the activity fallback only runs
     * if that field is null.
     */
    public void runOnMainThread(Runnable action) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(action);
        } else if (context != null) {
            context.runOnUiThread(action);
        }
    }

    /**
     * Ignores null and any callback already registered.
     */
    public void setActivityCallback(IActivityCallback activityCallback) {
        if (activityCallbacks.contains(activityCallback) || activityCallback == null)
            return;
        activityCallbacks.add(activityCallback);
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    /**
     * Ignores null and duplicates, so one listener never gets the same event twice.
     */
    public void setSDKListener(ICCSDKListener listener) {
        Log.d(TAG, "method setSDKListener() called." + listener);
        if (listeners.contains(listener) || listener == null)
            return;
        listeners.add(listener);
    }

}
