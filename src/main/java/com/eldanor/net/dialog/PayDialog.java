/*
 * Shows a payment web page inside a dialog that cannot be cancelled, and links that page to the
 * SDK through a JavaScript bridge. The constructor and onCreate inflate the layout, then afterView
 * loads the order link, posting the order body for link types 1 to 3. WebViewClientXY keeps url
 * current, switches between the loaded and failed layouts, and hands non-web schemes to other
 * apps. The page drives the dialog through WebJSPInterfaceMethedBean, whose methods post UI work
 * to mHandler and report back by calling page functions through javascript: urls. Pay outcomes end
 * in paySuccess or payFailed, which send 5000 or 5001 to the SDK listener and dismiss. A game
 * download manager shares mHelper, mDatabase and factory, which stay null until the page calls
 * initDownloadFactory; InstallChangeReceiver and onResume keep its rows in step with installs.
 */
package com.eldanor.net.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.eldanor.net.activity.LoginActivity;
import com.eldanor.net.bean.UserLoginBean;
import com.eldanor.net.core.DialogUtils;
import com.eldanor.net.core.ForumUtil;
import com.eldanor.net.core.IntentDateBean;
import com.eldanor.net.core.IntentUtil;
import com.eldanor.net.core.JsonMapper;
import com.eldanor.net.core.MetaUtils;
import com.eldanor.net.core.NetWorkUtils;
import com.eldanor.net.core.PrefUtil;
import com.eldanor.net.core.ShareBean;
import com.eldanor.net.core.StringUtils;
import com.eldanor.net.core.SystemInfoUtils;
import com.eldanor.net.core.ToastUtils;
import com.eldanor.embedded.db.DownloadTaskData;
import com.eldanor.net.db.MyDBHelper;
import com.eldanor.net.download.CommonDownloadFactory;
import com.eldanor.net.download.CommonDownloadTask;
import com.eldanor.net.eventbus.Event;
import com.eldanor.net.eventbus.EventBus;
import com.eldanor.net.eventbus.EventEnum;
import com.eldanor.net.net.ResourceConfig;
import com.eldanor.net.pa.Utile.ApkUtil;
import com.eldanor.net.pa.Utile.LogUtil_;
import com.eldanor.net.pa.business.SDKCenter;
import com.eldanor.embedded.pa.dto.AccountBean;
import com.eldanor.embedded.pa.dto.RoleDataAddRequest;
import com.eldanor.net.pa.http.RPCClient;
import com.eldanor.net.pa.service.FloatWindowService;
import com.eldanor.net.statistics.StatisticsFactory;
import com.eldanor.net.utils.DisplayCutoutUtil;
import com.eldanor.net.utils.FileUtil;
import com.eldanor.net.utils.PayUtils;
import com.eldanor.net.utils.ResourcesId;
import com.solririo.helper.share.Share;
import com.eldanor.net.utils.UtilsMy;
import com.eldanor.net.widget.LJWebView;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LJWebView.FindMethod so the web widget can call back into noMethod, onShowCustomView,
 * onHideCustomView and showMainWebview. The same instance is registered on EventBus in onCreate
 * and with SdkUtil for the file chooser request codes in onStart.
 */
public class PayDialog extends BaseDialog implements LJWebView.FindMethod {

    String TAG = "PayDialog";

    /**
     * Delegates to the base dialog without adding anything of its own; onCreate passes whatever
     * bundle comes back to WebView.restoreState.
     */
    @NonNull
    @Override
    public Bundle onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    private Window window;
    /**
     * Context the dialog was built with; it is used for resource lookups, services, the package
     * receiver, preferences and starting activities.
     */
    private Context context;
    /**
     * Set only when the constructing context is an Activity, otherwise it stays null. Orientation
     * changes, APK installs, permission requests and system shares all go through it, so those
     * paths need an Activity context.
     */
    private Activity activity;
    /**
     * Carries the page link (link_type_val), the link type and, for types 1 to 3, the POST body
     * (crc_link_type_val); back handling, pay results and go_game all branch on its link type.
     */
    IntentDateBean intentData;
    /**
     * Created with the dialog, so it posts to the looper of the thread that built the dialog.
     * Bridge methods run on a WebView background thread and use it to reach the views.
     */
    private Handler mHandler = new Handler();
    /**
     * Root of external storage, read once when the dialog is built; game downloads are saved in a
     * wufunsdk folder beneath it.
     */
    public final String EXTERNAL_STORAGE_DIR_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath();

    /**
     * Download queue, null until initDownloadFactory runs; most download bridge methods return -1,
     * 0 or an empty string while it is null.
     */
    CommonDownloadFactory factory;
    /**
     * Writable database opened from mHelper in initDownloadFactory and used for the raw insert or
     * update of task rows; it is closed when the dialog detaches.
     */
    SQLiteDatabase mDatabase;
    /**
     * Task table helper, also created in initDownloadFactory; onResume, the install receiver and
     * the permission and activity results skip their download work while it is null.
     */
    MyDBHelper mHelper;

    /**
     * Current page address. afterView sets it from the link, and WebViewClientXY replaces it
     * whenever an http, https or file page is navigated to or starts loading.
     */
    private String url;
    private String shareJson = null;
    private String urlFirst;
    /**
     * Set by onReceivedError so onPageFinished shows the failure layout; only the retry through
     * loadHasFailed clears it again.
     */
    private boolean isError = false;

    private ImageView refresh;
    LinearLayout loadFailedLayout;
    LinearLayout loadingLayout;
    TextView failedMessage;
    LJWebView web;
    LinearLayout layoutShare;

    private TextView forumTitleCenter;
    private TextView layoutTitle;
    RelativeLayout webLayout;
    private ImageView backToGame;

    /**
     * Non-null while the page shows a full-screen custom view such as video; inCustomView tests
     * it, and the back key closes that view before anything else.
     */
    private View xCustomView;
    private WebChromeClient chromeClient;
    private WebChromeClient.CustomViewCallback customViewCallback;

    FrameLayout video;

    private View actionBarLayout;

    private ImageView backImage;

    /**
     * Order body POSTed for link types 1 to 3, read from crc_link_type_val in afterView and again
     * on each load in lodeWebView.
     */
    private String postJson;

    private View iv_close_pay;

    /**
     * Registered in afterView for package added, removed and replaced broadcasts, and unregistered
     * when the dialog detaches.
     */
    private InstallChangeReceiver receiver;

    /**
     * Uses a transparent frame style looked up by resource name. Notch handling and a zero dim are
     * applied only for an Activity context. The dialog ignores outside touches and the cancel
     * gesture, so only the close button, back handling or a page call closes it.
     */
    public PayDialog(@NonNull Context context, IntentDateBean intentDateBean) {
        super(context,ResourcesId.getInstance(context).findStyleIdByName("sdk_generic_use_v2_transparent_frame_window_style"));
        intentData = intentDateBean;
        window=getWindow();
        this.context=context;
        if (context instanceof Activity) {
            activity = (Activity) context;
            //设置刘海全屏
            DisplayCutoutUtil.setDialogNotch(window);
            window.setDimAmount(0);//背景透明

        }

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Order matters: EventBus registration lets WeChat pay events reach onEventMainThread,
     * findViews must come before restoring state because web is null until then, and afterView
     * starts the page load last. A failing restoreState is only printed, and the link is loaded
     * regardless.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        hideFloatIcon();
        findViews();
        if (savedInstanceState != null) {
            try {
                web.getWebView().restoreState(savedInstanceState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        afterView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The page's file picker answers under its own request codes.
        SdkUtil.putDialog(FILE_CHOOSER_RESULT_CODE, this);
        SdkUtil.putDialog(FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5, this);
    }

    /**
     * Removes the two SdkUtil entries made in onStart, so the dialog is registered for chooser
     * results only between start and stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        SdkUtil.removeDialog(FILE_CHOOSER_RESULT_CODE);
        SdkUtil.removeDialog(FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
    }

    /*
    *隐藏悬浮窗
    * */
    private void hideFloatIcon() {
        // keyFloatIcon gates both this stop and the restart in showFloatIcon, so the float window
        // service is touched only when it is true.
        if (keyFloatIcon) {
            context.stopService(new Intent(context, FloatWindowService.class));
        }
    }
    /*
    *显示悬浮窗
    * */
    private void showFloatIcon() {
        if (keyFloatIcon) {
            Intent intent = new Intent(context, FloatWindowService.class);
            context.startService(intent);
        }
    }

    /* 根据ID找到指定View*/
    private void findViews() {
        // Every view is found through an id resolved by name at runtime, so a renamed layout or
        // view id yields null here and fails later when that view is used, not at compile time.
        setContentView(ResourcesId.getInstance(context).findLayoutIdByName("sdk_generic_use_v4_pay_dialog"));

        actionBarLayout = findViewById(ResourcesId.getInstance(context).findViewIdByName("actionbarLayout"));

        video = ((FrameLayout) findViewById(ResourcesId.getInstance(context).findViewIdByName("video_view")));

        backImage = ((ImageView) findViewById(ResourcesId.getInstance(context).findViewIdByName("back_image")));

        refresh = ((ImageView) findViewById(ResourcesId.getInstance(context).findViewIdByName("refreshImageTitle")));

        forumTitleCenter = ((TextView) findViewById(ResourcesId.getInstance(context).findViewIdByName("forum_title_center")));
        layoutTitle = ((TextView) findViewById(ResourcesId.getInstance(context).findViewIdByName("layout_title")));
        backToGame = ((ImageView) findViewById(ResourcesId.getInstance(context).findViewIdByName("backToGame")));
        layoutShare = ((LinearLayout) findViewById(ResourcesId.getInstance(context).findViewIdByName("layout_share")));
        webLayout = ((RelativeLayout) findViewById(ResourcesId.getInstance(context).findViewIdByName("web_layout")));
        web = ((LJWebView) findViewById(ResourcesId.getInstance(context).findViewIdByName("web")));
        loadingLayout = ((LinearLayout) findViewById(ResourcesId.getInstance(context).findViewIdByName("loding_layout")));
        loadFailedLayout = ((LinearLayout) findViewById(ResourcesId.getInstance(context).findViewIdByName("loding_faile")));
        failedMessage = (TextView) findViewById(ResourcesId.getInstance(context).findViewIdByName("failedMessage"));

        View refreshNetWork = findViewById(ResourcesId.getInstance(context).findViewIdByName("setNetwork"));
        //支付关闭按钮
        iv_close_pay = findViewById(ResourcesId.getInstance(context).findViewIdByName("iv_close_pay"));
        //点击关闭支付页面
        iv_close_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SDKCenter.getCallBackListener() !=null){
                    SDKCenter.getCallBackListener().onPayFinished(5001);
                }
                dismiss();
            }
        });



        // One listener serves three views by comparing the clicked id with ids resolved by name:
        // the failed layout retries the load, the back image runs back handling, and the network
        // item opens system settings.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int layoutId = v.getId();

                if (layoutId == ResourcesId.getInstance(context).findViewIdByName("loding_faile")) {
                    loadHasFailed();
                } else if (layoutId == ResourcesId.getInstance(context).findViewIdByName("back_image")) {
                    clickBackImage();
                } else if (layoutId == ResourcesId.getInstance(context).findViewIdByName("setNetwork")) {
                    setNetwork();
                }
            }
        };

        loadFailedLayout.setOnClickListener(listener);
        backImage.setOnClickListener(listener);
        refreshNetWork.setOnClickListener(listener);

        backToGame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ForumUtil.backToGame();
            }
        });

    }

    /**
     * Registers the install receiver before loading, then derives both url and urlFirst from the
     * same link. For link types 1 to 3 the action bar is hidden and the order body is kept for the
     * POST.
     */
    void afterView() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REPLACED");
        filter.addDataScheme("package");
        receiver = new InstallChangeReceiver();
        context.registerReceiver(receiver, filter);

        LogUtil_.logDebug(TAG,"afterView() called.");

        IntentDateBean intentDateBean= intentData;
        url= intentDateBean.getLink_type_val();

        LogUtil_.logDebug("TAG--",url);
        urlFirst= intentDateBean.getLink_type_val();

        // Because && binds tighter than ||, this reads as (intentData not null and type 1 or 2) or
        // type 3.
        if (intentData != null && (intentData.getLink_type() == 1||intentData.getLink_type() == 2)|| intentDateBean.getLink_type() == 3)
        {
            postJson=intentDateBean.getCrc_link_type_val();
            actionBarLayout.setVisibility(View.GONE);
        }

        if (!url.contains("http://")
                && !url.contains("https://")
                && !url.contains("file://"))
            url = "http://" + url;
        lodeWebView(url);

        // A String object in the intent data becomes the bar title; refreshActionBar then shows it
        // with actionBarType still at -1, which gives the back image and left title.
        if (intentData!= null && intentData.getObject() instanceof String)
            actionBarTitle = (String) intentData.getObject();
        refreshActionBar();
        failedMessage.setText("网页加载失败，再试试吧~");
        // Registers this dialog as the FindMethod callback only after the load has been started.
        web.setMethodListenter(this);

    }

    /**
     * Hides all four bar items, then shows a set chosen by actionBarType: 0 shows back-to-game
     * with the centred title, 1 shows back-to-game, the back image and the left title, and any
     * other value, including the default -1, shows the back image and left title only.
     */
    void refreshActionBar() {
        backToGame.setVisibility(View.GONE);
        backImage.setVisibility(View.GONE);
        layoutTitle.setVisibility(View.GONE);
        forumTitleCenter.setVisibility(View.GONE);
        if (actionBarType == 0) {
            backToGame.setVisibility(View.VISIBLE);
            forumTitleCenter.setVisibility(View.VISIBLE);
            forumTitleCenter.setText(actionBarTitle);
        } else if (actionBarType == 1) {
            backToGame.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.VISIBLE);
            layoutTitle.setVisibility(View.VISIBLE);
            layoutTitle.setText(actionBarTitle);
        } else {
            backImage.setVisibility(View.VISIBLE);
            layoutTitle.setVisibility(View.VISIBLE);
            layoutTitle.setText(actionBarTitle);
        }
    }

    /**
     * Tells the page first, then reconciles download rows with installed apps when mHelper exists.
     * A finished download (11) whose package is now installed moves to 5, refreshes the
     * pending-install count and deletes its APK; a row at 5 whose package is gone is reported to
     * the page as 0 and removed.
     */
    @Override
    public void onResume() {
        web.loadUrl("javascript:papaActivityOnResume()");
        web.getWebView().onResume();
        if (mHelper != null) {
            List<DownloadTaskData> datas = mHelper.findAllTask();
            for (DownloadTaskData data : datas) {
                if (data.getStatus() == 11) {
                    if (ApkUtil.getInstance().checkInstall(activity, data
                            .getPackagename())) {
                        mHelper.updateDownloadTaskStatus(
                                data.getGameid(), 5);
                        notifyStayInstallNumber(mHelper.findStayInstallNumber());
                        notifyWebStatuChange(data.getGameid(), 5);
                        File apkFile = new File(data.getDownloadpath());
                        if (apkFile.exists()) {
                            UtilsMy.delete(apkFile);
                        }
                    }
                } else if (data.getStatus() == 5) {
                    if (!ApkUtil.getInstance().checkInstall(activity, data.getPackagename())) {
                        notifyWebStatuChange(data.getGameid(), 0);
                        mHelper.deletTask(data.getGameid());
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (web!=null)
        web.getWebView().onPause();
    }

    /**
     * Called by EventBus with posted events; only the two WeChat pay outcomes are handled, each
     * forwarded to the page's goToResult, and any other id is ignored.
     */
    public void onEventMainThread(Event msg) {
        EventEnum id = msg.id;
        switch (id) {
            case WXPaySuccess:
                toJsCallBack("goToResult", "success");
                break;
            case WXPayFailed:
                toJsCallBack("goToResult", "fail");
                break;
        }
    }

    /**
     * Builds a javascript: url with one single-quoted argument, for example goToResult and success
     * give javascript:goToResult('success'). arg1 is inserted as is, so it must not contain a
     * single quote.
     */
    private void toJsCallBack(String args, String arg1) {

        String url = "javascript:"+args+"('"+arg1+"')";
        web.loadUrl(url);
        Log.e("toJsCallBack","====jsUrl:"+url);
    }

    /**
     * Teardown runs in one try: blank the page, destroy the WebView, restart the float icon,
     * unregister the receiver and close the database. An exception stops the rest of that block,
     * so EventBus unregistering sits in its own try and still runs.
     */
    @Override
    public void onDetachedFromWindow() {
        try {
            web.loadUrl("");
            web.getWebView().destroy();
            showFloatIcon();
            if (receiver != null) {
                context.unregisterReceiver(receiver);
            }
            if (mDatabase != null) {
                mDatabase.close();
            }
            if (mHelper != null) {
                mHelper.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides the loading and failed layouts and shows the web view, the same end state as showMain;
     * onPageStarted calls it at the start of every page.
     */
    @UiThread
    void showLoading() {
        LogUtil_.logDebug(TAG,"showLoading() called.");
        loadingLayout.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.GONE);
        if (web != null) {
            web.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows only the failure layout; clicking it retries through loadHasFailed.
     */
    @UiThread
    void showLoadingFailed() {
        LogUtil_.logDebug(TAG,"showLoadingFailed() called.");
        loadFailedLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        if (web != null) {
            web.setVisibility(View.GONE);
        }
    }

    @UiThread
    void showMain() {
        LogUtil_.logDebug(TAG,"showMain() called.");
        loadFailedLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        if (web != null) {
            web.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from InstallChangeReceiver with 1 for an added package, 2 for a removed one and 3 for
     * a replaced one; only 1 and 2 have a case, applied to every row whose packagename matches.
     * Any exception is printed and swallowed, so one bad row ends the loop quietly.
     */
    void changeDownloadState(int type, String dataPackagename) {
        try {
            if (mHelper == null)
                return;
            List<DownloadTaskData> datas = mHelper.findAllTask();
            for (DownloadTaskData data : datas) {
                if (dataPackagename.equals(data.getPackagename())) {
                    switch (type) {
                        // An install always moves the row to 5, updates the pending count and
                        // deletes the downloaded APK, whatever status the row had before.
                        case 1:
                            if (data != null) {
                                data.setStatus(5);
                                mHelper.updateDownloadTaskStatus(
                                        data.getGameid(), 5);
                                notifyStayInstallNumber(mHelper.findStayInstallNumber());
                                notifyWebStatuChange(
                                        data.getGameid(), 5);
                            }
                            try {
                                File apkFile = new File(data.getDownloadpath());
                                if (apkFile.exists()) {
                                    UtilsMy.delete(apkFile);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            // A removal while the row is still at 11 (downloaded, not yet
                            // installed) is handled like an install: status 5 and the APK is
                            // deleted. Any other row is deleted, and the page is told status 0.
                            if (11 == data.getStatus()) {
                                data.setStatus(5);
                                mHelper.updateDownloadTaskStatus(
                                        data.getGameid(), 5);
                                notifyStayInstallNumber(mHelper.findStayInstallNumber());
                                notifyWebStatuChange(
                                        data.getGameid(), 5);
                                File apkFile = new File(data.getDownloadpath());
                                if (apkFile.exists()) {
                                    UtilsMy.delete(apkFile);
                                }
                            } else {
                                if (data == null)
                                    return;
                                mHelper.deletTask(data.getGameid());
                                notifyWebStatuChange(
                                        data.getGameid(), 0);
                            }
                            break;
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    boolean refreshWhenResume=false;

    /**
     * Retry path for the failure layout: isError must be cleared before reloading, otherwise
     * onPageFinished would show the failure layout again even after a good load.
     */
    void loadHasFailed() {
        LogUtil_.logDebug(TAG,"loadHasFailed() called.");

        if (web != null) {

            isError = false;

            lodeWebView(url);
        }
    }

    /**
     * Without a network it shows the failure layout and configures nothing. Otherwise it sets up
     * the WebView on every call with JS on, no cache, no zoom, WebViewClientXY and the bridge
     * object, then POSTs the order body for link types 1 to 3 or loads panelUrl with a GET.
     */
    private void lodeWebView(String panelUrl) {

        LogUtil_.logDebug(TAG,"lodeWebView() called.");

        if (NetWorkUtils.isNetworkConnected(context)) {
            DisplayMetrics dm = new DisplayMetrics();
            float pixeVlu = context
                    .getApplicationContext().getResources()
                    .getDisplayMetrics().density;
            web.setVisibility(View.VISIBLE);
            // The progress bar is 3 dp tall; at density 2.0 that is (int)(3 * 2.0) = 6 pixels.
            web.setBarHeight((int) (3 * pixeVlu));

            web.setClickable(true);

            web.setUseWideViewPort(true);
            web.setSupportZoom(false);
            // 不显示webview缩放按钮
            web.setBuiltInZoomControls(false);

            web.setJavaScriptEnabled(true);

            // 不使用缓存，每次都重新加载
            web.setCacheMode(WebSettings.LOAD_NO_CACHE);

            web.setWebViewClient(new WebViewClientXY(context));

            web.setActivity(activity);
            web.addJavascriptInterface(new WebJSPInterfaceMethedBean());

            if (this.intentData!= null&&(intentData.getLink_type() == 1||intentData.getLink_type() == 2|| intentData.getLink_type() == 3)){
                postJson = intentData.getCrc_link_type_val();
                // Posts to the link as stored in intentData, not to url, with the body encoded in
                // the platform default charset by getBytes.
                web.postUrl(intentData.getLink_type_val(), postJson.getBytes());

            }else {
                web.loadUrl(panelUrl);

            }
        } else {
            showLoadingFailed();
        }
    }

    /** 点击返回按钮 */
    void clickBackImage() {

        if (intentData != null && intentData.getLink_type() == 1)
        {
            Intent intent = new Intent();
            intent.putExtra("payResult",0);
            dismiss();
            return;
        }
        if (intentData != null && intentData.getLink_type() == 2)
        {
            Intent intent = new Intent();
            intent.putExtra("payResult",0);
            dismiss();
            return;
        }
        if (intentData!= null && intentData.getLink_type() == 3)
        {
            payFailed("","");
            return;
        }

        LogUtil_.logDebug(TAG,"clickBackImage() called.");
        // The dismiss on the first page does not return, so an online page still receives the
        // papaBackPageUp call after it.
        if (urlFirst.equals(url))
        {
            dismiss();
        }
        WebView webView = web.getWebView();
        if (webView != null && NetWorkUtils.isNetworkConnected(context)) {
            webView.loadUrl("javascript:papaBackPageUp()");
        } else {
            dismiss();
        }


    }

    // 覆写返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        LogUtil_.logDebug(TAG,"onKeyDown() called.");

        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            if (intentData != null && intentData.getLink_type() == 1)
            {
                Intent intent = new Intent();
                intent.putExtra("payResult",0);
                dismiss();
                return super.onKeyDown(keyCode, event);
            }
            if (intentData != null && intentData.getLink_type() == 2)
            {
                Intent intent = new Intent();
                intent.putExtra("payResult",0);
                dismiss();
                return super.onKeyDown(keyCode, event);
            }

            if (intentData != null && intentData.getLink_type() == 3)
            {
                payFailed("","");
                return true;
            }
            // Closing through the stored chrome client lets the web widget end the custom view,
            // which clears xCustomView through onHideCustomView.
            if (inCustomView()) {// video
                chromeClient.onHideCustomView();
                return true;
            } else {
                if (urlFirst.equals(url))
                {
                    dismiss();
                }
                WebView webView = web.getWebView();
                if (webView != null && NetWorkUtils.isNetworkConnected(context)) {
                    webView.loadUrl("javascript:papaBackPageUp()");
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void noMethod() {

        WebView webView = web.getWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            dismiss();
        }
    }

    /**
     * Decides whether the float window service is stopped in onCreate and started again on detach.
     */
    private boolean keyFloatIcon;

    /**
     * Entry to full-screen video from the web widget. A null view is ignored, and the callback is
     * kept only when non-null so an earlier one survives. The web area and bar are hidden, the
     * view fills the video frame, and the activity is forced to landscape with the window full
     * screen; chromeClient is stored so the back key can close the view.
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback,
                                 WebChromeClient chromeClient) {

        xCustomView = view;

        if (xCustomView == null) {
            return;
        }

        if (customViewCallback != null) {
            this.customViewCallback = customViewCallback;
        }
        this.chromeClient = chromeClient;
        this.webLayout.setVisibility(View.GONE);

        this.actionBarLayout.setVisibility(View.GONE);

        this.video.removeAllViews();

        this.video.setVisibility(View.VISIBLE);
        this.video.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横向

        setFullScreen();
    }

    /**
     * Clearing the custom view makes inCustomView false again, then the normal layout and
     * orientation are restored.
     */
    @Override
    public void onHideCustomView() {
        this.xCustomView = null;
        quitFullScreen();
    }

    /**
     * Switches layouts only when the web view is hidden, such as after a failure, so repeated
     * calls on a shown page do nothing.
     */
    @Override
    public void showMainWebview() {

        if (web.getVisibility() == View.VISIBLE)
            return;

        showMain();
    }

    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * Restores the orientation the page last chose through setScreenLandOrPort (0 sensor, 1
     * landscape, 2 portrait, default 0), then removes the full-screen flag through the window
     * attributes and clears FLAG_LAYOUT_NO_LIMITS as well.
     */
    private void quitFullScreen() {
        this.video.setVisibility(View.GONE);

        this.webLayout.setVisibility(View.VISIBLE);

        this.actionBarLayout.setVisibility(View.VISIBLE);
        if (defaultScreenState == 0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        else if (defaultScreenState == 1) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if (defaultScreenState ==2) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        final WindowManager.LayoutParams attrs = getWindow()
                .getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public boolean inCustomView() {
        return (this.xCustomView != null);
    }
    /**
     * Bar layout chosen by the page through setActionBar; it is -1 at start, and setTitle sets it
     * back to -1.
     */
    int actionBarType = -1;
    String actionBarTitle = "";
    /**
     * Opens the general system settings screen from the dialog's context, reached from the network
     * item on the failure layout.
     */
    void setNetwork() {

        LogUtil_.logDebug(TAG,"setNetwork() called.");

        Intent intent = new Intent("android.settings.SETTINGS");
        context.startActivity(intent);
    }

    /**
     * Request codes of the web widget's file chooser, one for the single-Uri callback and one for
     * the Lollipop callback; onStart registers this dialog under both and onActivityResult
     * branches on them.
     */
    private int FILE_CHOOSER_RESULT_CODE = 13421;
    private int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 13422;

    /**
     * Acts only when requestPermissionTag is 1 and the install-packages permission is granted; it
     * then installs the first task still at status 11 and stops, so each result starts at most one
     * install.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissionsm,
                                           @NonNull int[] grantResults) {
        if (requestPermissionTag == 1) {
            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.REQUEST_INSTALL_PACKAGES) == PackageManager.PERMISSION_GRANTED) {
                if (mHelper != null) {
                    List<DownloadTaskData> datas = mHelper
                            .findAllTask();
                    for (DownloadTaskData data : datas) {
                        if (data.getStatus() == 11) {
                            ApkUtil.getInstance().installAPK(activity, data.getDownloadpath(), data.getGameid());
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Request code whose result installs the first task at status 11.
     */
    private static final int ACTIVITY_RESULT_CODE = 547;

    /**
     * The install code returns after the first status-11 task; with no such task it falls through
     * to the chooser checks, which do not match that code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {

        if (requestCode == ACTIVITY_RESULT_CODE && mHelper != null) {
            List<DownloadTaskData> datas = mHelper.findAllTask();
            for (DownloadTaskData data : datas) {
                if (data.getStatus() == 11) {
                    ApkUtil.getInstance().installAPK(activity, data.getDownloadpath(), data.getGameid());
                    return;
                }
            }
        }

        //5.0之前版本
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (web.getmUploadMessage() == null)
                return;
            // A cancelled pick or a missing intent delivers null, which still completes the page's
            // pending request; clearing the callback afterwards lets the next chooser open.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();
            web.getmUploadMessage().onReceiveValue(result);
            web.setmUploadMessage(null);
        }
        //5.0及5.0之后的版本
        if (requestCode == FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5) {
            if (web.getmUploadMessage5() == null)
                return;
            // parseResult turns the result into a Uri array, or null when cancelled; the stored
            // callback is cleared in every case.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                web.getmUploadMessage5().onReceiveValue(
                        WebChromeClient.FileChooserParams.parseResult(resultCode,
                                intent));
            }
            web.setmUploadMessage5(null);
        }

    }

    /**
     * Read by onRequestPermissionsResult; initDownloadFactory sets it to 0 before asking for
     * storage access.
     */
    private int requestPermissionTag = 0;

    /**
     * Posted to the UI thread because download listener callbacks and bridge methods call it from
     * other threads. gameId goes in unquoted, so game 123 at status 5 becomes
     * javascript:papaGameStatusNotify(123,5).
     */
    void notifyWebStatuChange(final String gameId, final int status) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                web.loadUrl("javascript:papaGameStatusNotify(" + gameId + "," + status
                        + ")");
            }
        });
    }
    /**
     * Sends the count of tasks waiting to install, which callers take from
     * mHelper.findStayInstallNumber just before.
     */
    void notifyStayInstallNumber(final int number) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                web.loadUrl("javascript:notifyStayInstallNumber(" + number + ")");
            }
        });
    }

    /**
     * Passes all three values as quoted strings, so game 7 at 40 with speed 1M gives
     * papaGameProgressNotify('7','40','1M'). On API 19 and up it uses evaluateJavascript and
     * ignores the returned value; below that it loads a javascript: url.
     */
    void notifyWebProgressChange(final String gameId, final String percent,
                                 final String speed) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 19) {
                    web.getWebView().evaluateJavascript(
                            "papaGameProgressNotify('" + gameId + "','" + percent
                                    + "','" + speed + "')",
                            new ValueCallback<String>() {

                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                } else {
                    web.loadUrl("javascript:papaGameProgressNotify('" + gameId
                            + "','" + percent + "','" + speed + "')");
                }
            }
        });
    }

    /**
     * Time of the last accepted click on the share area, for the 2000 ms throttle in
     * showShareButn.
     */
    private long lastClick;

    /**
     * Orientation code last set by setScreenLandOrPort, reapplied when a full-screen video closes.
     */
    private int defaultScreenState = 0;

    public class WebJSPInterfaceMethedBean {

        @JavascriptInterface
        public void setCloseIconState(final int state) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 0 hides the close button; any other value shows it.
                    iv_close_pay.setVisibility(state==0?View.GONE:View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void payByWechat(final String wxPayInfo) {

            // Passes the page's payload string to PayUtils unchanged, on the bridge thread.
            PayUtils.payByWechat(context, wxPayInfo);
        }
        @JavascriptInterface
        public void showShareButn(final String json) {

            LogUtil_.logDebug(TAG, "showShareButn()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null or empty json leaves the share area as it is; otherwise it is shown
                    // and given the throttled click listener.
                    if (json != null && !json.equals("")) {
                        layoutShare.setVisibility(View.VISIBLE);
                        layoutShare.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                //防止短时间内重复点击
                                if (System.currentTimeMillis() - lastClick <= 2000) {
                                    // A click 2000 ms or less after the last accepted one is
                                    // dropped: with lastClick at 10000 a click at 11500 returns,
                                    // while one at 12001 is accepted and becomes the new
                                    // lastClick.
                                    return;
                                }
                                lastClick = System.currentTimeMillis();
                            }
                        });
                    }
                }
            });
        }

        @JavascriptInterface
        public void setTitle(final String str) {

            LogUtil_.logDebug(TAG, "setTitle()");
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Resetting the type to -1 means a new title always appears with the back
                    // image and left title layout.
                    actionBarType = -1;
                    actionBarTitle = str;
                    refreshActionBar();
                }
            });
        }

        @JavascriptInterface
        public int getNowVersion() {

            LogUtil_.logDebug(TAG, "getNowVersion()");
            return SystemInfoUtils.getInstance(context).getVersionCode();
        }

        @JavascriptInterface
        public void goBackUrl(final String url) {
            LogUtil_.logDebug(TAG, "goBackUrl()");
            LogUtil_.logDebug(TAG,"=====goBackUrl:" + url);

            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    // An empty string closes the dialog; any other value is loaded in the web
                    // view.
                    if ("".equals(url)) {
                        dismiss();
                    } else {
                        web.loadUrl(url);
                    }
                }
            });
        }

        @JavascriptInterface
        public String getIMEI() {

            LogUtil_.logDebug(TAG, "getIMEI()");
            // getIMEI and device_id both answer with the same MetaUtils.getIMEI value.
            return MetaUtils.getIMEI(context);
        }

        @JavascriptInterface
        public String getPhoneModle() {

            LogUtil_.logDebug(TAG, "getPhoneModle()");
            return SystemInfoUtils.getMobileMODEL();
        }

        @JavascriptInterface
        public String getVendor() {

            LogUtil_.logDebug(TAG, "getVendor()");
            return SystemInfoUtils.getInstance(context).getVendor();
        }

        @JavascriptInterface
        public String getAndroidVersion() {

            LogUtil_.logDebug(TAG, "getAndroidVersion()");
            return SystemInfoUtils.getInstance(context)
                    .getMobileSystenmVersion();
        }

        @JavascriptInterface
        public String getAppversionName() {

            LogUtil_.logDebug(TAG, "getAppversionName()");
            return SystemInfoUtils.getInstance(context).getVersionName();
        }

        @JavascriptInterface
        public void setScreenLandOrPort(final int screenLandOrPort) {

            LogUtil_.logDebug(TAG, "setScreenLandOrPort()");
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Values outside 0 to 2 change neither the orientation nor defaultScreenState.
                    if (screenLandOrPort == 0) {// 跟随传感器
                        activity
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        defaultScreenState = 0;

                    } else if (screenLandOrPort == 1) {// 横屏
                        activity
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        defaultScreenState = 1;

                    } else if (screenLandOrPort == 2) {// 竖屏
                        activity
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        defaultScreenState = 2;
                    }

                }
            });
        }

        @JavascriptInterface
        public void showTitle(final boolean flag) {

            LogUtil_.logDebug(TAG, "showTitle()");
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    // Toggles only the left title, not the centred title or the bar type.
                    if (flag) {
                        layoutTitle.setVisibility(View.VISIBLE);
                    } else {
                        layoutTitle.setVisibility(View.GONE);
                    }
                }
            });
        }

        @JavascriptInterface
        public String uid() {

            LogUtil_.logDebug(TAG, "uid()");
            // Reads through getAccountBean, so once the page leaves the first origin it reports
            // the uid of a new empty AccountBean.
            String uid = "" + getAccountBean().getUid();
            LogUtil_.logDebug(TAG, "=====uid:" + uid);
            return uid;
        }

        @JavascriptInterface
        public String token() {

            LogUtil_.logDebug(TAG, "token()");
            String token = "" + getAccountBean().getToken();
            // Only a marker is logged here, not the token value.
            LogUtil_.logDebug(TAG, "=====token");
            return token;
        }

        @JavascriptInterface
        public String device_id() {

            LogUtil_.logDebug(TAG, "device_id()");
            return MetaUtils.getIMEI(context);
        }

        @JavascriptInterface
        public String app_key() {

            LogUtil_.logDebug(TAG, "app_key()");
            return SDKCenter.getAppKey();
        }

        /**
         * Private, so the bridge does not expose it to the page despite the annotation. It returns
         * the saved last-login account only while isFirstOrigin holds, and a new empty AccountBean
         * otherwise.
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        private AccountBean getAccountBean() {

            LogUtil_.logDebug(TAG, "getAccountBean()");
            UserLoginBean loginBack = PrefUtil.getInstance(context).getLastLoginAccount();
            if (loginBack != null && isFirstOrigin()) {
                return loginBack.getAccountBean();
            } else {
                LogUtil_.logDebug(TAG, "=====getAccountBean");
            }
            return new AccountBean();
        }

        @JavascriptInterface
        public int getAdId() {

            LogUtil_.logDebug(TAG, "getAdId()");
            // SDKCenter.getAdId must hold numeric text, since it is parsed with Integer.parseInt.
            return Integer.parseInt(SDKCenter.getAdId());
        }

        @JavascriptInterface
        public void onRuleFinish(boolean isSuccess, String ruleResultwithIsEncode) {
            LogUtil_.logDebug(TAG, "onRuleFinish()");
        }

        @JavascriptInterface
        public void go_game() {

            LogUtil_.logDebug(TAG, "go_game()");
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // For link types 1 to 3 the flow ends as a failed payment through payFailed
                    // (5001); for any other link type nothing happens.
                    if (intentData != null && intentData.getLink_type() == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("payResult", 0);
                        payFailed("","");
                        return;
                    }
                    if (intentData != null && intentData.getLink_type() == 2) {
                        Intent intent = new Intent();
                        intent.putExtra("payResult", 0);
                        payFailed("","");
                        return;
                    }

                    if (intentData != null && intentData.getLink_type() == 3) {
                        payFailed("","");
                        return;
                    }

                }
            });
        }

        @JavascriptInterface
        public void auto_login(int auto) {

            LogUtil_.logDebug(TAG, "auto_login()");
            // 1 turns auto login on and 2 turns it off; other values leave the setting unchanged.
            // getAutoLogin answers with the same 1 and 2 codes.
            if (auto == 1) {
                PrefUtil.getInstance(context).setAutoLogin(true);

            } else if (auto == 2) {
                PrefUtil.getInstance(context).setAutoLogin(false);

            }
        }

        @JavascriptInterface
        public int getAutoLogin() {

            LogUtil_.logDebug(TAG, "getAutoLogin()");
            if (PrefUtil.getInstance(context).getAutoLogin())
                return 1;
            else
                return 2;
        }

        @JavascriptInterface
        public void copyToClipboard(final String content) {

            LogUtil_.logDebug(TAG, "copyToClipboard()");
            if (StringUtils.isNotEmpty(content)) {
                ForumUtil.copyToClickBoard(context, content);
            }
        }

        @JavascriptInterface
        public void goForumPost(String goPostJson) {

            LogUtil_.logDebug(TAG, "goForumPost()");
            StringUtils.isNotEmpty(goPostJson);
        }

        @JavascriptInterface
        public void goBrowser(String urlJson) {

            LogUtil_.logDebug(TAG, "goBrowser()");
            if (StringUtils.isNotEmpty(urlJson)) {
                // Wraps the string as the link of a fresh IntentDateBean and opens the share web
                // activity with it.
                IntentDateBean intentBean = new IntentDateBean();
                intentBean.setLink_type_val(urlJson);
                ForumUtil
                        .goShareWebActivity(context, intentBean);
            }
        }

        @JavascriptInterface
        public void setActionBar(final int actionBarType,
                                 final String actionBarTitle) {

            LogUtil_.logDebug(TAG, "setActionBar()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Both fields are written together on the UI thread before refreshActionBar,
                    // so the bar never shows a new title with an old type.
                    PayDialog.this.actionBarType = actionBarType;
                    PayDialog.this.actionBarTitle = actionBarTitle;
                    refreshActionBar();
                }
            });
        }

        @JavascriptInterface
        public void tokenFailure() {

            LogUtil_.logDebug(TAG, "tokenFailure()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The cast needs context to be an Activity; either button of the token dialog
                    // dismisses this pay dialog.
                    DialogUtils.createTokenFailedDialog((Activity) context, new DialogUtils.ConfirmDialogCall() {
                        @Override
                        public void onLeftClick() {
                            PayDialog.this.dismiss();
                        }

                        @Override
                        public void onRightClick() {
                            PayDialog.this.dismiss();
                        }
                    }).show();
                }
            });
        }

        @JavascriptInterface
        public void refreshWhenResume(boolean flag) {

            LogUtil_.logDebug(TAG, "refreshWhenResume()");
            PayDialog.this.refreshWhenResume = flag;
        }

        @JavascriptInterface
        public void putCustomData(String key, String value) {
            LogUtil_.logDebug(TAG, "putCustomData()");
            // Page-side key-value store in PrefUtil; getCustomData reads back the stored string,
            // passing the page's default along.
            PrefUtil.getInstance(context).putString(key, value);
        }

        @JavascriptInterface
        public String getCustomData(String key, String defaultValue) {
            LogUtil_.logDebug(TAG, "getCustomData()");
            return PrefUtil.getInstance(context).getString(key,defaultValue);
        }

        @JavascriptInterface
        public void buindPhoneSuccess(String phone) {
            LogUtil_.logDebug(TAG, "buindPhoneSuccess()");
        }

        @JavascriptInterface
        public void logoutAccount() {
            LogUtil_.logDebug(TAG, "logoutAccount()");
            // Opens LoginActivity while leaving this dialog open.
            LoginActivity.openActivity(context);
        }

        @JavascriptInterface
        public void cleanHistory() {
            try {
                LogUtil_.logDebug(TAG, "cleanHistory()");
                // Runs clearWebViewCache directly on the bridge thread and prints any exception;
                // clearHistory below does the same work posted to the UI thread.
                PayDialog.this.clearWebViewCache();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void setAccountJumpUrl(String url) {
            LogUtil_.logDebug(TAG, "setAccountJumpUrl()");
        }

        @JavascriptInterface
        public void setUserInfo(String token, String userName, int regType) {
            LogUtil_.logDebug(TAG, "setUserInfo()");
        }

        @JavascriptInterface
        public String getSdkVersion() {
            LogUtil_.logDebug(TAG, "getSdkVersion()");
            return "5.1.1";
        }

        @JavascriptInterface
        public boolean checkNetWork() {
            LogUtil_.logDebug(TAG, "checkNetWork()");
            return NetWorkUtils.isNetworkConnected(context);
        }

        @JavascriptInterface
        public String getPackageName() {
            LogUtil_.logDebug(TAG, "getPackageName()");
            return SDKCenter.getAppPackageName();
        }

        @JavascriptInterface
        public void intentToPapaPayCenter() {
            LogUtil_.logDebug(TAG, "intentToPapaPayCenter()");
        }

        @JavascriptInterface
        public void intentToPayNowRecharge(String json) {

            LogUtil_.logDebug(TAG, "intentToPayNowRecharge()");
        }

        @JavascriptInterface
        public void startIntent(String packagenameWithhttpUrl,
                                String bundleToString) {

            LogUtil_.logDebug(TAG, "startIntent(json，extJson)");
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Both startIntent overloads hand the string to IntentUtil.intentPapa on the
                    // UI thread; the one-argument form passes an empty extra.
                    IntentUtil.getInstance(context).intentPapa(context, packagenameWithhttpUrl, bundleToString);
                }
            });
        }

        @JavascriptInterface
        public void startIntent(String packagenameWithhttpUrl) {

            LogUtil_.logDebug(TAG, "startIntent()");
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    IntentUtil.getInstance(context).intentPapa(context, packagenameWithhttpUrl, "");
                }
            });
        }

        @JavascriptInterface
        public void intentQQ(final String qq) {

            LogUtil_.logDebug(TAG, "intentQQ()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Builds a chat deep link around the given number and opens it with
                        // ACTION_VIEW; when no app handles it the exception is printed.
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq
                                + "&version=1";
                        PayDialog.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse(url)));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }

        @JavascriptInterface
        public boolean checkAppHasInstall(String packageName) {
            LogUtil_.logDebug(TAG, "checkAppHasInstall()");
            try {
                PackageManager pm = PayDialog.this.context.getPackageManager();
                boolean installed = false;
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(packageName,
                            PackageManager.GET_ACTIVITIES);
                    // Counts a package as installed only when it has at least one activity. An
                    // unknown package ends in NameNotFoundException and false; a package whose
                    // activities array is null throws in this line, and the outer catch also
                    // returns false.
                    installed = packageInfo != null && packageInfo.activities.length > 0;
                } catch (PackageManager.NameNotFoundException e) {
                }
                return installed;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @JavascriptInterface
        public boolean checkAliPayInstalled() {
            Uri uri = Uri.parse("alipays://platformapi/startApp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // True when any installed activity resolves a VIEW intent for this scheme; nothing is
            // launched.
            ComponentName componentName = intent.resolveActivity(PayDialog.this.context.getPackageManager());
            return componentName != null;
        }

        @JavascriptInterface
        public void startAppByPackagename(String packagename) {

            LogUtil_.logDebug(TAG, "startAppByPackagename()");
            ApkUtil.open(context, packagename);
        }

        @JavascriptInterface
        public void downloadFile(final String url, final String fileName) {

            LogUtil_.logDebug(TAG, "downloadFile()");
            // Goes through ApkUtil directly, so it works without initDownloadFactory.
            ApkUtil.downFileFromWeb(context, url, fileName);
        }

        @JavascriptInterface
        public String checkAppInfo(String packageName) {

            LogUtil_.logDebug(TAG, "checkAppInfo()");
            ApkUtil.APKInfo apkInfo = null;
            try {
                apkInfo = ApkUtil.getInstance().getInstallAPKInfo(
                        context, packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed lookup leaves apkInfo null, and that null is what JsonMapper serializes for
            // the page.
            return JsonMapper.getInstance().toJson(apkInfo);
        }

        @JavascriptInterface
        public void shareFromJson(String json) {

            LogUtil_.logDebug(TAG, "shareFromJson()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @JavascriptInterface
        public void showRefresh(final boolean flag) {
            LogUtil_.logDebug(TAG, "showRefresh()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Toggles the refresh icon in the bar.
                    if (flag) {
                        refresh.setVisibility(View.VISIBLE);
                    } else {
                        refresh.setVisibility(View.GONE);
                    }
                }
            });

        }

        @JavascriptInterface
        public void shareToOne(int shareOrChannel, String json) {
            LogUtil_.logDebug(TAG, "shareToOne()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ShareBean shareDataBean = JsonMapper.getInstance().fromJson(json, ShareBean.class);
                    shareDataBean.setFrom(5);
                }
            });
        }

        @JavascriptInterface
        public void shareToOneImageOrText(int shareType, String imageOrText, int key) {
            LogUtil_.logDebug(TAG, "shareToOneImageOrText()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @JavascriptInterface
        public void toastText(final String str) {
            LogUtil_.logDebug(TAG, "toastText()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.getInstance(context).showToastSystem(str);
                }
            });
        }

        @JavascriptInterface
        public int getSDKVersionCode() {

            LogUtil_.logDebug(TAG, "getSDKVersionCode()");
            return 211;
        }

        @JavascriptInterface
        public void goMGMainTable(String goMGMainTablejson) {

            LogUtil_.logDebug(TAG, "goMGMainTable()");
        }

        @JavascriptInterface
        public void goIntentByPaurl(String paurl) {
            LogUtil_.logDebug(TAG, "goIntentByPaurl()");
            // Hands the page's address string to IntentUtil.start with the dialog's context.
            IntentUtil.getInstance(context).start(context, paurl);
        }

        @JavascriptInterface
        public void papaInstall(String json) {
            LogUtil_.logDebug(TAG, "papaInstall()");
            // papaInstall and startPapa both pass the json as the extra with an empty first
            // argument.
            IntentUtil.getInstance(context).intentPapa(context, "", json);
        
        }

        @JavascriptInterface
        public void startPapa(String json) {
            LogUtil_.logDebug(TAG, "startPapa()");
            IntentUtil.getInstance(context).intentPapa(context, "", json);
        }

        @JavascriptInterface
        public void startPapaFromData(String json, String extJson) {
            LogUtil_.logDebug(TAG, "startPapaFromData()");
            // An empty json returns at once; otherwise json is the first argument and extJson the
            // extra.
            if (!StringUtils.isNotEmpty(json))
                return;
            IntentUtil.getInstance(context).intentPapa(context, json, extJson);
        }

        @JavascriptInterface
        public String getAccountJson() {

            LogUtil_.logDebug(TAG, "getAccountJson()");
            UserLoginBean loginBack = PrefUtil.getInstance(context).getLastLoginAccount();
            // Empty string when no login is saved or the page has left the first origin; otherwise
            // the saved account as JSON.
            if (loginBack == null || !isFirstOrigin()) {
                return "";
            }
            return JsonMapper.getInstance().toJson(loginBack.getAccountBean());
        }

        @JavascriptInterface
        public String getAccountJson222(String json) {

            LogUtil_.logDebug(TAG, "getAccountJson222()");
            UserLoginBean loginBack = PrefUtil.getInstance(context).getLastLoginAccount();

            // Gives the same answer as getAccountJson whatever its argument.
            if (loginBack == null || !isFirstOrigin()) {
                return "";
            }
            return JsonMapper.getInstance().toJson(loginBack.getAccountBean());
        }
        @JavascriptInterface
        public void setAdID(int id){
            LogUtil_.logDebug(TAG, "setAdID()");
            // Writes the static SDKCenter.sk_id, so the value outlives this dialog.
            SDKCenter.sk_id=id;
        }

        @JavascriptInterface
        public void payResult(final int payWay, final int payResultCode,
                              final String papaOrder, final String paMoneyRmb) {
            LogUtil_.logDebug(TAG, "payResult()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // For link types 1 to 3, payResultCode 1 ends in paySuccess (5000) and any
                    // other code in payFailed (5001); both dismiss. Other link types do nothing.
                    if (intentData != null && intentData.getLink_type() == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("payResult", payResultCode);
                        intent.putExtra("papaOrder", papaOrder);
                        if (payResultCode == 1) {
                            paySuccess(papaOrder,paMoneyRmb);
                        }else {
                            payFailed(papaOrder,paMoneyRmb);
                        }
                        return;
                    }
                    if (intentData != null && intentData.getLink_type() == 2) {
                        Intent intent = new Intent();
                        intent.putExtra("payResult", payResultCode);
                        intent.putExtra("papaOrder", papaOrder);
                        if (payResultCode == 1) {
                            paySuccess(papaOrder,paMoneyRmb);
                        }else {
                            payFailed(papaOrder,paMoneyRmb);
                        }
                        return;
                    }

                    if (intentData != null && intentData.getLink_type() == 3) {
                        if (payResultCode == 1) {
                            paySuccess(papaOrder,paMoneyRmb);
                        }else {
                            payFailed(papaOrder,paMoneyRmb);
                        }

                        return;
                    }
                }
            });
        }

        @JavascriptInterface
        public void payStatistics(int flag, String orderId, String productId, String productName,
                                  int amount,String currency, String payWay,int paySuccess){
            try {
                LogUtil_.logDebug(TAG, "payStatistics()");
                // flag 1 becomes true in the statistics call; any failure is printed and the page
                // gets no error.
                StatisticsFactory.getPlatformStatistics().
                        submitPay(orderId,  productId,  productName, amount, currency,payWay,flag == 1, paySuccess);
            }catch (Exception e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void changeAccount(){
            LogUtil_.logDebug(TAG, "changeAccount()");
            // Runs only when the SDK has a change-account callback: it notifies, logs out and
            // dismisses on the bridge thread. loginMainView and switchAccount post to the UI
            // thread instead, and loginMainView dismisses before notifying.
            if (SDKCenter.changeAccountCallBack != null){
                SDKCenter.changeAccountCallBack.onChangeAccount();
                SDKCenter.logout();
                dismiss();
            }
        }
        @JavascriptInterface
        public boolean isAppInstalled(String packageName){
            LogUtil_.logDebug(TAG, "isAppInstalled()");
            return
                    MetaUtils.isAppInstalled(context,packageName);
        }
        @JavascriptInterface
        public void openOtherApp(String packageName){
            LogUtil_.logDebug(TAG, "openOtherApp()");
            MetaUtils.openApp(context,packageName);
        }

        @JavascriptInterface
        public void statisticCommon(final String statJson) {
            LogUtil_.logDebug(TAG, "statisticCommon()");
            RPCClient.statisticCommon(statJson);
        }

        @JavascriptInterface
        public void statisticCommon(String gameId,final String statJson) {
            RPCClient.statisticByGame(gameId, statJson);
        }

        @JavascriptInterface
        public void goSysBrowser(final String url){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (StringUtils.isNotEmpty(url)){
                        ForumUtil.goSysBrowser(getContext(),url);
                    }
                }
            });
        }
        @JavascriptInterface
        public void goInnerBrowser(final String url){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (StringUtils.isNotEmpty(url)){
                        SdkUtil.openSimpleWeb(getContext(),url);
                    }
                }
            });
        }
        @JavascriptInterface
        public void goInnerBrowser(final String url, final boolean isLandscape){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (StringUtils.isNotEmpty(url)){
                        SdkUtil.openSimpleWeb(getContext(),url,isLandscape);
                    }
                }
            });
        }

        @JavascriptInterface
        public void refreshUrl(final String newUrl) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (StringUtils.isNotEmpty(newUrl)) {
                        web.loadUrl(newUrl);
                    }
                }
            });
        }

        @JavascriptInterface
        public void loginMainView(){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (SDKCenter.changeAccountCallBack != null){
                        SDKCenter.logout();
                        dismiss();
                        SDKCenter.changeAccountCallBack.onChangeAccount();
                    }
                }
            });
        }

        @JavascriptInterface
        public void switchAccount(){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (SDKCenter.changeAccountCallBack != null){
                        SDKCenter.changeAccountCallBack.onChangeAccount();
                        SDKCenter.logout();
                        dismiss();
                    }
                }
            });
        }

        /**
         * 获取渠道信息
         * */
        @JavascriptInterface
        public String getChannelName(){
            return StatisticsFactory.getChannelName();
        }

        /**
         * 设备信息
         * */
        @JavascriptInterface
        public String getDeviceInfo(){
            LogUtil_.logDebug(TAG, "getDeviceInfo()");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceId", SDKCenter.getImei());

                jsonObject.put("oaid", SDKCenter.getOaId());

                jsonObject.put("androidId", SDKCenter.getAndroidId());

                jsonObject.put("dcId", PrefUtil.getInstance(SDKCenter.getApplication()).getCustomDeviceId());

                jsonObject.put("appKey", SDKCenter.getAppKey());

                jsonObject.put("gameId", MetaUtils.getGameId(context));

                jsonObject.put("platform", "android");

                jsonObject.put("packageName", SDKCenter.getAppPackageName());

                jsonObject.put("brand", android.os.Build.BRAND);

                jsonObject.put("systemSdkInt", SDKCenter.getSdkInt());

                jsonObject.put("systemVersion", android.os.Build.VERSION.RELEASE);

                jsonObject.put("systemLanguage", Locale.getDefault().getLanguage());

                jsonObject.put("systemModel", android.os.Build.MODEL);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonObject.toString();
        }

        /**
         * 查询游戏下载安装状态
         * */
        @JavascriptInterface
        public int inquiryGameStatus(String gameIds, String packagename){
            LogUtil_.logDebug(TAG, "inquiryGameStatus()");

            if (factory==null)
                return -1;
            DownloadTaskData data = mHelper.findDownloadData(gameIds);
            if (data == null) {
                if (ApkUtil.getInstance().checkInstall(context.getApplicationContext(),
                        packagename))
                    return 5;
                else
                    return -1;
            } else {
                LogUtil_.logDebug("status ", "status 1 =" + data.getStatus());
                return data.getStatus();
            }

        }

        /**
         * 查询游戏下载的百分比
         * */
        @JavascriptInterface
        public int inquiryGameProgress(String gameId){
            LogUtil_.logDebug(TAG, "inquiryGameProgress()");
            if (factory==null)
                return 0;
            DownloadTaskData dataHa = mHelper
                    .findDownloadData(gameId);
            if (dataHa == null) {
                return 0;
            } else {
                return  dataHa.getProgress();
            }

        }


        @JavascriptInterface
        public int initDownloadFactory(){

            LogUtil_.logDebug(TAG, "initDownloadFactory()");

            try {
                String[] permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissionTag = 0;
                    ActivityCompat.requestPermissions(activity,
                            permissions,mRequestCode);
                }


                if (mHelper == null)
                    mHelper = new MyDBHelper(context);
                if (mDatabase == null)
                    mDatabase = mHelper.getWritableDatabase();
                // Same reconciliation as onResume: finished downloads whose package is now
                // installed move to 5 and lose their APK file.
                for (DownloadTaskData data : mHelper.findAllTask()) {
                    if (data.getStatus() == 11) {
                        if (ApkUtil.getInstance().checkInstall(activity, data
                                .getPackagename())) {
                            mHelper.updateDownloadTaskStatus(data.getGameid(), 5);
                            notifyStayInstallNumber(mHelper.findStayInstallNumber());
                            notifyWebStatuChange(data.getGameid(), 5);
                            File apkFile = new File(data.getDownloadpath());
                            if (apkFile.exists()) {
                                UtilsMy.delete(apkFile);
                            }
                        }
                    }
                }

                if (factory==null)
                    factory = CommonDownloadFactory.get();

                // The listener's string argument is used as the game id: it keys the mHelper
                // updates and is the id sent to the page. Status codes written: 2 on start, 10
                // while waiting, 3 on stop, 6 on error and 11 on finish.
                CommonDownloadFactory.DownloadListener listener = new CommonDownloadFactory.DownloadListener() {

                    @Override
                    public void onProgress(String url, int curProgress,
                                           String speed) {
                        notifyWebProgressChange(url, curProgress + "", speed);
                        mHelper.updateDownloadTaskProgress(url, curProgress);
                    }

                    @Override
                    public void onError(String url) {
                        mHelper.updateDownloadTaskStatus(url, 6);
                        // 下载出错
                        notifyWebStatuChange(url, 6);
                    }

                    @Override
                    public void onFinish(String url) {
                        // Marks the row 11 and refreshes the pending count, then starts installing
                        // at once if the row is found.
                        mHelper.updateDownloadTaskStatus(url, 11);
                        notifyStayInstallNumber(mHelper.findStayInstallNumber());
                        notifyWebStatuChange(url, 11);
                        DownloadTaskData data = mHelper.findDownloadData(url);
                        if (data != null)
                            ApkUtil.getInstance().installAPK(activity,
                                    data.getDownloadpath(), url);
                        // 下载完成
                    }

                    @Override
                    public void onWait(String url) {
                        mHelper.updateDownloadTaskStatus(url, 10);
                        // 排队中
                        notifyWebStatuChange(url, 10);
                    }

                    @Override
                    public void onStart(String url) {
                        mHelper.updateDownloadTaskStatus(url, 2);
                        // 下载中
                        notifyWebStatuChange(url, 2);
                    }

                    @Override
                    public void onStop(String url) {
                        mHelper.updateDownloadTaskStatus(url, 3);
                        notifyWebStatuChange(url, 3);
                    }

                };
                factory.setListener(listener);
                return 1;
            }catch (Exception e){
                e.printStackTrace();
                return -1;
            }

        }

        @JavascriptInterface
        public int downloadGameByGameIdAndUrl(String gameId,String downloadUrl,String fileSize,String packageName){

            final String TASK_URL = downloadUrl;
            final String filesize = fileSize;
            final String gameid = gameId;
            final String packagename = packageName;

            LogUtil_.logDebug(TAG, "downloadGameByGameIdAndUrl()");
            if (factory==null || !isFirstOrigin())
                return -1;

            // Strips .apk and keeps what follows the last slash: a/b/game.apk gives a/b/game, the
            // last slash is at index 3, and substring(4) leaves game. A url without a slash keeps
            // the whole name minus .apk.
            String apkName = TASK_URL.replace(".apk", "");
            if (TASK_URL.contains("/"))
                apkName = apkName.substring(TASK_URL.lastIndexOf("/") + 1);
            // Files go to the wufunsdk folder under external storage, and the row records
            // SAVE_PATH + apkName as the download path.
            String SAVE_PATH = EXTERNAL_STORAGE_DIR_PATH + File.separator + "wufunsdk"
                    + File.separator;
            CommonDownloadTask downloadTask = new CommonDownloadTask(TASK_URL,
                    gameid, apkName, SAVE_PATH,
                    Long.parseLong(filesize));
            if (mHelper.findDownloadData(gameid) == null) {
                ContentValues values = new ContentValues();
                values.put("gameid", gameid);
                values.put("downloadurl", TASK_URL);
                values.put("downloadpath", SAVE_PATH + apkName);
                values.put("status", 0);
                values.put("packagename", packagename);
                mDatabase.insert("downloadGameTable", null, values);
            } else {
                ContentValues values = new ContentValues();
                values.put("gameid", gameid);
                values.put("downloadurl", TASK_URL);
                values.put("downloadpath", SAVE_PATH + apkName);
                values.put("status", 0);
                values.put("packagename", packagename);
                mDatabase.update("downloadGameTable", values,
                        "gameid= ? ", new String[]{
                                gameid});
            }
            factory.addTask(downloadTask);
            return 1;
        }
        @JavascriptInterface
        public int stopDown(String gameId){
            LogUtil_.logDebug(TAG, "stopDown()");
            if (factory==null)
                return -1;
            // Cancels the queued task for the game; the row is not changed here.
            factory.cancelTask(gameId);
            return 1;
        }
        @JavascriptInterface
        public int deletDown(String gameId){
            LogUtil_.logDebug(TAG, "deletDown()");
            if (factory==null)
                return -1;
            // Cancels, deletes the file and row, and tells the page status 0; it returns 1 even
            // when no row existed.
            factory.cancelTask(gameId);

            DownloadTaskData data = mHelper.findDownloadData(gameId);
            if (data != null) {
               UtilsMy.delete(new File(data.getDownloadpath()));
                mHelper.deletTask(gameId);
                notifyWebStatuChange(gameId, 0);
            }
            return 1;
        }

        @JavascriptInterface
        public int instalApk(String gameId){
            LogUtil_.logDebug(TAG, "instalApk()");
            if (factory==null)
                return -1;
            // Cancels any running task for the game first, then installs from the stored path if a
            // row exists; returns 1 either way.
            factory.cancelTask(gameId);
            DownloadTaskData data = mHelper.findDownloadData(gameId);
            if (data != null)
                ApkUtil.getInstance().installAPK(activity,
                        data.getDownloadpath(), data.getGameid());
            return 1;

        }


        @JavascriptInterface
        public int startGame(String gameId,String packageName){
            LogUtil_.logDebug(TAG, "startGame()");
            if (factory==null)
                return -1;
            DownloadTaskData data = mHelper.findDownloadData(gameId);
            // Opens the row's package when it is installed; only with no row does it fall back to
            // the packageName the page passed.
            if (data != null && ApkUtil.getInstance()
                    .checkInstall(activity, data.getPackagename()))
                ApkUtil.open(activity, data.getPackagename());
            else if (data == null
                    && ApkUtil.getInstance().checkInstall(activity,
                    packageName)) {
                ApkUtil.open(activity, packageName);
            }
            return 1;
        }


        @JavascriptInterface
        public String findAllGames(){
            LogUtil_.logDebug(TAG, "findAllGames()");
            if (factory==null)
                return "";
            List<DownloadTaskData> datas = mHelper.findAllTask();
            StringBuffer json = new StringBuffer();
            if (datas != null && datas.size() > 0) {
                for (DownloadTaskData data : datas) {
                    json.append("," + data.getGameid());
                }
                // Each id is prefixed with a comma and the first comma is then removed, so ids 12
                // and 34 give ,12,34 and then 12,34.
                return json.toString().replaceFirst(",", "");
            } else {
                return "";
            }
        }
        @JavascriptInterface
        public int checkNetworkType(){
            LogUtil_.logDebug(TAG, "checkNetworkType()");
            // -1 means offline, 2 mobile data, and 1 Wi-Fi or any other connected network.
            int type = -1;
            if (NetWorkUtils.isNetworkConnected(context.getApplicationContext())) {
                if (NetWorkUtils.isWifiConnected(context.getApplicationContext())) {
                    type = 1;
                } else if (NetWorkUtils.isMobileConnected(context
                        .getApplicationContext())) {
                    type = 2;
                } else {
                    type = 1;
                }
            } else {
                type = -1;
            }
            return type;
        }

        @JavascriptInterface
        public int findStayInstallNumber(){
            LogUtil_.logDebug(TAG, "findStayInstallNumber()");
            // Checks mHelper rather than factory; -1 before initDownloadFactory.
            if (mHelper == null)
                return -1;
            return mHelper.findStayInstallNumber();
        }
        @JavascriptInterface
        public void clearHistory(){
            LogUtil_.logDebug(TAG, "clearHistory()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Posted because WebView history may only be changed on the UI thread.
                        web.getWebView().clearHistory();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void shareByAndroidNative(final int type,final String content){
            LogUtil_.logDebug(TAG, "shareByAndroidNative()");
            // Type 1 shares content as plain text. Type 2 turns content into an image through
            // FileUtil, saves it as shareImg and shares its Uri; that file work runs on the bridge
            // thread before posting, and a null Uri ends the call. Other types do nothing.
            if (type == 1){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new Share.Builder(activity)
                                .setContentType("text/plain")
                                .setTextContent(content)
                                .setTitle("分享")
                                .build()
                                .shareBySystem();
                    }
                });
            }else if (type == 2){

                final Uri uri = FileUtil.getFileUri(activity, "image/*",FileUtil.saveBitmap(FileUtil.getImageInputStream(content),"shareImg"));
                if (uri==null){
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new Share.Builder(activity)
                                .setContentType("image/*")
                                .setShareFileUri(uri)
                                .setTitle("分享")
                                .build()
                                .shareBySystem();
                    }
                });
            }
        }
        @JavascriptInterface
        public String getCompanyDomain(){
            LogUtil_.logDebug(TAG, "getCompanyDomain()");
            return ResourceConfig.COMPANY_DOMAIN;
        }

        @JavascriptInterface
        public void modifyPassword(){
            PrefUtil.getInstance(SDKCenter.getApplication()).modifyPassword();
        }

        @JavascriptInterface
        public void startWechatApp(final String appId,final String wechatAppId, final String path){
            LogUtil_.logDebug(TAG, "startWechatApp()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Registers appId with the WeChat SDK on each call, then asks for the release
                    // build of the mini program named by wechatAppId, opened at path.
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId);
                    msgApi.registerApp(appId);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = wechatAppId; // 填小程序原始id
                    req.path = path;                        //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
                    msgApi.sendReq(req);
                }
            });
        }

        @JavascriptInterface
        public int isSupportWeChatPay(){
            // Always reports 1.
            return 1;
        }

        @JavascriptInterface
        public String getLoginRoleData() {
            LogUtil_.logDebug(TAG, "getLoginRoleData()");
            String userRoleInfo = PrefUtil.getInstance(context).getUserRoleInfo();
            if (StringUtils.isNotEmpty(userRoleInfo)) {
                try {
                    JSONObject jsonObject = new JSONObject(userRoleInfo);
                    String uid = jsonObject.optString("uid");
                    // Returns the role only when the stored JSON's uid equals the current uid, for
                    // example stored 42 and current 42; district is fixed at 0 and the uid is
                    // parsed to an int. Any other case, or unparsable JSON, gives an empty string.
                    if (uid.equals(PrefUtil.getInstance(context).getCurrentUid())) {
                        RoleDataAddRequest roleDataAddRequest = new RoleDataAddRequest();
                        roleDataAddRequest.setRoleName(jsonObject.optString("roleName"));
                        roleDataAddRequest.setDistrict(0);
                        roleDataAddRequest.setServer(jsonObject.optString("gameServer"));
                        roleDataAddRequest.setRoleId(jsonObject.optString("roleId"));
                        roleDataAddRequest.setRolePower(jsonObject.optString("rolePower"));
                        roleDataAddRequest.setUid(Integer.parseInt(uid));
                        return JsonMapper.getInstance().toJson(roleDataAddRequest);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return "";
        }
        @JavascriptInterface
        public String getUserRoleInfo(){
            LogUtil_.logDebug(TAG, "getUserRoleInfo()");
            return PrefUtil.getInstance(context).getUserRoleInfo();
        }

    }

    /**
     * Tracks the current page address in PayDialog.url, drives the loading and failure layouts,
     * and sends non-web schemes out as ACTION_VIEW intents; the constructor's context is not kept,
     * and the dialog's own context is used.
     */
    private class WebViewClientXY extends WebViewClient {

        public WebViewClientXY(Context context) {

        }

        @Override
        public void onReceivedSslError(WebView webView,
                                       SslErrorHandler sh, SslError er) {
            // Leaves the decision on certificate errors to WebViewClient's default handling.
            super.onReceivedSslError(webView, sh, er);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url1) {

            LogUtil_.logDebug(TAG, "shouldOverrideUrlLoading() called." + url1);

            // Offline, every navigation is blocked with a network toast. Online, http, https and
            // file addresses return the default result so the WebView loads them itself; any other
            // scheme goes to an app through ACTION_VIEW, and the WebView stays on the current page
            // even when no app takes it.
            if (NetWorkUtils.isNetworkConnected(context)) {
                if (url1.startsWith("http") || url1.startsWith("https") || url1.startsWith("file://")) {// 网页部分
                    return super.shouldOverrideUrlLoading(view, url1);
                } else {// 非网页部分
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url1));
                        context.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ToastUtils.getInstance(context).showToastNetError();
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                WebResourceRequest request) {
            String url1;
            LogUtil_.logDebug(TAG, "shouldOverrideUrlLoading() called2 request.");
            // Records web addresses in PayDialog.url before delegating to the String overload, so
            // back handling and isFirstOrigin see the target before onPageStarted runs; other
            // schemes go out as ACTION_VIEW in the same way.
            if (Build.VERSION.SDK_INT >= 21) {
                url1 = request.getUrl().toString();
                if (url1.startsWith("http") || url1.startsWith("https")
                        || url1.startsWith("file://")) {// 网页部分
                    PayDialog.this.url = url1;
                    LogUtil_.logDebug("TAG--",PayDialog.this.url);

                    return shouldOverrideUrlLoading(view, url1);
                } else {// 非网页部分
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url1));
                        context.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                url1 = request.toString();
                if (url1.startsWith("http") || url1.startsWith("https")
                        || url1.startsWith("file://")) {// 网页部分
                    PayDialog.this.url = url1;
                    LogUtil_.logDebug("TAG--",PayDialog.this.url);
                    return shouldOverrideUrlLoading(view, url1);
                } else {// 非网页部分
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url1));
                        context.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil_.logDebug(TAG, "onPageStarted() called." + PayDialog.this.url);
            // Only web and file addresses replace url, so the empty document loaded on an error
            // does not overwrite it; every start shows the web view.
            if (url.startsWith("http") || url.startsWith("https")
                    || url.startsWith("file://")) {
                PayDialog.this.url = url;
            }
            PayDialog.this.showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url1) {
            super.onPageFinished(view, url1);
            LogUtil_.logDebug(TAG, "onPageFinished() called." + url1);
            // 当网页出错的时候，显示出错提示，并不完全显示出错页面；

            if (url1.equals("data:text/html,chromewebdata") || isError) {
                PayDialog.this.showLoadingFailed();
            } else {
                view.getSettings().setBlockNetworkImage(false);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil_.logDebug(TAG, "onReceivedError() called." + failingUrl);
            // Sets isError, replaces the built-in error page with an empty document and shows the
            // failure layout; the empty document's finish is also treated as failed because
            // isError stays set.
            isError = true;
            view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            PayDialog.this.showLoadingFailed();
        }

    }

    /**
     * The data of a package broadcast is a package: URI whose scheme-specific part is the package
     * name. Registered without a handler, it runs on the main thread, and the three actions map to
     * changeDownloadState types 1, 2 and 3.
     */
    class InstallChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String datas = intent.getData().getSchemeSpecificPart();
            String action = intent.getAction();
            if (action.equals("android.intent.action.PACKAGE_ADDED")) {
                changeDownloadState(1,
                        datas);
            } else if (action
                    .equals("android.intent.action.PACKAGE_REMOVED")) {
                changeDownloadState(2,
                        datas);
            } else if (action
                    .equals("android.intent.action.PACKAGE_REPLACED")) {
                changeDownloadState(3,
                        datas);
            }

        }

    }


    /**
     * 清除WebView的历史记录
     */
    public void clearWebViewCache(){
        // Only the WebView back and forward history is cleared here, not its cache, and the call
        // has to run on the UI thread.
        web.getWebView().clearHistory();
    }

    /**
     * 删除指定文件，如果是文件夹则递归删除其中所有文件后再删除文件夹本身
     *
     * @param file
     */
    public void deleteFile(File file) {
        Log.i(TAG, "delete file path=" + file.getAbsolutePath());

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                // Children go first so each directory is empty when its own delete runs: a folder
                // holding file a and subfolder b with c inside deletes a, then c, then b, then the
                // folder.
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            // Also runs for plain files after the delete above; a second delete of a file already
            // removed just returns false.
            file.delete();
        } else {
            LogUtil_.logDebug(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }


    private boolean isFirstOrigin() {
        String first = urlFirst.contains("://") ? urlFirst : "http://" + urlFirst;
        String host = Uri.parse(first).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    private void paySuccess(String papaOrder,String paMoneyRmb) {
        // Reports 5000 to the SDK listener when one is set, then dismisses.
        if (SDKCenter.getCallBackListener() !=null){
            SDKCenter.getCallBackListener().onPayFinished(5000);
        }
        dismiss();
    }
    private void payFailed(String papaOrder,String paMoneyRmb) {

        // The 5001 counterpart of paySuccess; back handling and go_game use it for link type 3 as
        // well.
        if (SDKCenter.getCallBackListener() !=null){
            SDKCenter.getCallBackListener().onPayFinished(5001);
        }
        dismiss();
    }

}
