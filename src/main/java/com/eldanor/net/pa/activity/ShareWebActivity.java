/*
 * Shows a web page inside the app and connects it to native features. The activity reads an
 * IntentDateBean from the launching intent, then either loads its link or POSTs a body to it,
 * depending on link_type, and routes navigation through WebViewClientXY. Pages call native code
 * through a WebJSPInterfaceMethedBean object; native code calls the page by loading javascript:
 * URLs, posted through mHandler so they run on the main thread. Download tasks are stored through
 * MyDBHelper and their state changes are reported to the page. A package broadcast receiver and
 * onResume keep those rows in line with what is installed, and most download bridge calls return
 * -1, 0 or an empty string until the page has called initDownloadFactory.
 */
package com.eldanor.net.pa.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.eldanor.net.dialog.SdkUtil;
import com.eldanor.net.download.CommonDownloadFactory;
import com.eldanor.net.download.CommonDownloadTask;
import com.eldanor.net.eventbus.Event;
import com.eldanor.net.eventbus.EventBus;
import com.eldanor.net.net.ResourceConfig;
import com.eldanor.net.pa.Utile.ApkUtil;
import com.eldanor.net.pa.Utile.LogUtil_;
import com.eldanor.net.pa.business.SDKCenter;
import com.eldanor.embedded.pa.dto.AccountBean;
import com.eldanor.embedded.pa.dto.RoleDataAddRequest;
import com.eldanor.net.pa.http.RPCClient;
import com.eldanor.net.pa.service.FloatWindowService;
import com.eldanor.net.statistics.StatisticsFactory;
import com.eldanor.net.utils.FileUtil;
import com.eldanor.net.utils.PayUtils;
import com.eldanor.net.utils.ResourcesId;
import com.solririo.helper.share.Share;
import com.eldanor.net.utils.UtilsMy;
import com.eldanor.net.widget.LJWebView;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LJWebView.FindMethod, so the LJWebView can hand it full-screen video views, a back
 * request the page did not handle (noMethod) and a request to reveal the main web view. The
 * activity is registered as that callback at the end of afterview.
 */
public class ShareWebActivity extends BaseFragmentActivity implements LJWebView.FindMethod {
    /**
     * Intent extra. When true, the floating window service is stopped while this page is shown and
     * started again in onDestroy. When false or absent, the service is left alone.
     */
    public static final String KEY_FLOAT_ICON = "key_float_icon";
    /**
     * Intent extra holding the serialized IntentDateBean. afterview reads its link with no null
     * check, so every launch must supply it.
     */
    public static final String KEY_INTENTDATE = "key_intentdate";
    boolean refreshWhenResume = false;
    String TAG = "ShareWebActivity";
    LinearLayout layout_share;
    /**
     * 失败提示信息
     */
    TextView failedMessage;
    /**
     * Current page URL. It is replaced on each http, https or file navigation and page start. Back
     * handling compares it with urlFirst to tell whether the user is still on the first page.
     */
    private String url;//当前url
    private String urlFirst;//初始url
    /**
     * 网页布局
     */
    RelativeLayout webLayout;
    /**
     * Time of the last accepted share-button click, used for the 2000 ms debounce in
     * showShareButn.
     */
    private long lastClick;
    /**
     * 加载中布局、加载失败布局
     */
    LinearLayout loding_layout, loding_faile;
    /**
     * Created during construction on the main thread and bound to its looper. Bridge methods,
     * which run off the main thread, post their view and WebView work here.
     */
    private Handler mHandler = new Handler();
    /**
     * Body POSTed to the link for link types 1, 2 and 3, taken from the bean's crc_link_type_val.
     */
    private String postjson;//获取传过来的Post参数
    /**
     * Non-null only while a full-screen video view is in the video container. inCustomView and the
     * Back key test it.
     */
    private View xCustomView;
    /**
     * 播放视频
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Client that opened the current custom view. When Back is pressed during video, this client
     * is asked to hide that view.
     */
    private WebChromeClient chromeClient;
    private TextView forum_title_center;
    private TextView layout_title;
    private ImageView refresh;
    private View actionBarLayout;
    private ImageView back_image;
    /**
     * Resolved once for each instance. downloadGameByGameIdAndUrl saves APKs in a subfolder under
     * this path.
     */
    public final String EXTERNALSTORAGEDIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    private ImageView backToGame;
    private InstallChangeReceiver receiver;
    private String shareJson = null;
    private Context context;
    /**
     * Set by onReceivedError and cleared only by the retry handler loding_faile. While it is true,
     * every finished page shows the failure layout.
     */
    private boolean isError = false;
    private boolean startLogling = false;
    /**
     * Orientation restored by quitFullScreen after video: 0 follows the sensor, 1 is landscape, 2
     * is portrait. The page changes it through setScreenLandOrPort.
     */
    private int defaultScreenState = 0;//默认跟随传感器方向
    /**
     * Chooses the title bar layout in refreshActionBar. The page sets it through setActionBar, and
     * setTitle resets it to -1.
     */
    int actionBarType = -1;
    String actionBarTitle = "";
    private Activity activity;
    //参数
    IntentDateBean intentdate;

    /**
     * Reuses this instance for a new link. It takes the new intent, rereads the extras, rebuilds
     * the whole layout, destroys the previous web view, and then runs afterview to register a
     * fresh receiver and load the new link.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        getIntentData();
        hideFloatIcon();
        // The old view must be captured before findViews, because findViews assigns the newly
        // inflated view to web.
        LJWebView oldWeb = web;
        findViews();
        if (oldWeb != null) {
            // The old view is destroyed only after the new layout is in place, so the new view is
            // never touched.
            oldWeb.getWebView().destroy();
        }
        afterview();
    }

    /**
     * Registers with the event bus before anything else, so pay events reach onEventMainThread. It
     * then builds the views and restores any saved WebView history. afterview then loads the
     * launch link.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Matched by the unregister call at the end of onDestroy.
        EventBus.getDefault().register(this);
        context = this;
        ForumUtil.putBackToGame(context);
        activity = this;
        getIntentData();
        hideFloatIcon();
        findViews();
        // Any exception from restoring the saved state is only logged. The page still loads
        // through afterview.
        if (savedInstanceState != null) {
            try {
                web.getWebView().restoreState(savedInstanceState);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        afterview();
    }

    /**
     * Copied from KEY_FLOAT_ICON in getIntentData. It is false when the extra is absent, and then
     * both float-icon methods do nothing.
     */
    private boolean keyFloatIcon;

    /**
     * Stops the floating window service only when the launcher asked for it. showFloatIcon, called
     * from onDestroy, starts it again on the same condition.
     */
    private void hideFloatIcon() {
        if (keyFloatIcon) {
            stopService(new Intent(this, FloatWindowService.class));
        }
    }

    private void showFloatIcon() {
        if (keyFloatIcon) {
            startService(new Intent(this, FloatWindowService.class));
        }
    }

    /**
     * Reads getIntent(), so onNewIntent must call setIntent before calling this, or the old extras
     * would be read again.
     */
    private void getIntentData() {
        this.intentdate = (IntentDateBean) getIntent().getSerializableExtra(KEY_INTENTDATE);
        keyFloatIcon = getIntent().getBooleanExtra(KEY_FLOAT_ICON, false);
    }

    /**
     * Inflates the layout and finds every view by resource name through ResourcesId at run time.
     * Calling it again, as onNewIntent does, replaces the content view and every view field,
     * including web.
     */
    private void findViews() {
        this.setContentView(ResourcesId.getInstance(this).findLayoutIdByName("sdk_generic_use_v2_activity_share_web"));
        this.actionBarLayout = this.findViewById(ResourcesId.getInstance(this).findViewIdByName("actionbarLayout"));
        this.video = (FrameLayout) this.findViewById(ResourcesId.getInstance(this).findViewIdByName("video_view"));
        this.back_image = (ImageView) this.findViewById(ResourcesId.getInstance(this).findViewIdByName("back_image"));
        this.refresh = (ImageView) this.findViewById(ResourcesId.getInstance(this).findViewIdByName("refreshImageTitle"));
        this.forum_title_center = (TextView) this.findViewById(ResourcesId.getInstance(this).findViewIdByName("forum_title_center"));
        this.layout_title = (TextView) this.findViewById(ResourcesId.getInstance(this).findViewIdByName("layout_title"));
        backToGame = this.findViewById(ResourcesId.getInstance(this).findViewIdByName("backToGame"));
        layout_share = this.findViewById(ResourcesId.getInstance(this).findViewIdByName("layout_share"));
        webLayout = this.findViewById(ResourcesId.getInstance(this).findViewIdByName("web_layout"));
        web = (LJWebView) this.findViewById(ResourcesId.getInstance(this).findViewIdByName("web"));
        loding_layout = this.findViewById(ResourcesId.getInstance(this).findViewIdByName("loding_layout"));
        loding_faile = this.findViewById(ResourcesId.getInstance(this).findViewIdByName("loding_faile"));
        failedMessage = this.findViewById(ResourcesId.getInstance(this).findViewIdByName("failedMessage"));
        View setNetwork = this.findViewById(ResourcesId.getInstance(this).findViewIdByName("setNetwork"));
        // A single listener serves three views. It compares the clicked id with ids looked up by
        // name again at click time: the failure layout retries, the back arrow runs back_imag, and
        // the network button opens Settings.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                int find_id = clickedView.getId();
                if (find_id == ResourcesId.getInstance(ShareWebActivity.this).findViewIdByName("loding_faile")) {
                    ShareWebActivity.this.loding_faile();
                } else if (find_id == ResourcesId.getInstance(ShareWebActivity.this).findViewIdByName("back_image")) {
                    ShareWebActivity.this.back_imag();
                }
                else if (find_id == ResourcesId.getInstance(ShareWebActivity.this).findViewIdByName("setNetwork")) {
                    ShareWebActivity.this.setNetwork();
                }
            }
        };
        loding_faile.setOnClickListener(clickListener);
        back_image.setOnClickListener(clickListener);
        setNetwork.setOnClickListener(clickListener);
        // The back-to-game button has its own listener, which hands the action to
        // ForumUtil.backToGame.
        backToGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForumUtil.backToGame();
            }
        });
    }

    /**
     * Registers the package receiver, picks POST mode with the action bar hidden for link types 1
     * to 3, adds a scheme to the link if needed, starts loading, and then sets the title bar and
     * the failure text.
     */
    void afterview() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package added, removed and replaced broadcasts carry a package: data URI, so the filter
        // matches them only with this scheme.
        filter.addDataScheme("package");
        // The previous receiver is unregistered first, so calling this again from onNewIntent
        // never leaves two receivers registered.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = new InstallChangeReceiver();//安装卸载广播
        registerReceiver(receiver, filter);

        Log.d(TAG, "afterView() called.");

        IntentDateBean data = intentdate;

         url = data.getLink_type_val();
        Log.e("TAG--",url);
         urlFirst = data.getLink_type_val();
        // Because && binds tighter than ||, this reads (intentdate != null && type == 1) || type
        // == 2. Types 1, 2 and 3 all store postjson and hide the action bar.
        if (intentdate!=null&&intentdate.getLink_type()==1||intentdate.getLink_type()==2){
            postjson = data.getCrc_link_type_val();
            actionBarLayout.setVisibility(View.GONE);
        }else if (intentdate.getLink_type()==3){
            postjson = data.getCrc_link_type_val();
            actionBarLayout.setVisibility(View.GONE);
        }

        if (!url.contains("http://") && !url.contains("https://") && !url.contains("file://")) {
            url = "http://" + url;
        }
        // For link types 1 to 3, lodeWebView POSTs to the raw link_type_val and does not use this
        // url.
        lodeWebView(url);
        //show title bar
        if (data != null && data.getObject() instanceof String) {//此段绕过转化异常
            actionBarTitle = (String) data.getObject();
        }
        refreshActionBar();
        failedMessage.setText("网页加载失败，再试试吧~");
        // Registers this activity as the LJWebView's FindMethod callback. This runs after loading
        // has started.
        web.setMethodListenter(this);

    }

    /**
     * First hides all four title bar views, then shows a set chosen by actionBarType. 0 shows
     * back-to-game and a centred title. 1 shows back-to-game, the back arrow and the left title.
     * Any other value, including the default -1, shows only the back arrow and the left title.
     */
    void refreshActionBar() {
        backToGame.setVisibility(View.GONE);
        back_image.setVisibility(View.GONE);
        layout_title.setVisibility(View.GONE);
        forum_title_center.setVisibility(View.GONE);
        if (actionBarType == 0) {
            backToGame.setVisibility(View.VISIBLE);
            forum_title_center.setVisibility(View.VISIBLE);
            forum_title_center.setText(actionBarTitle);
        } else if (actionBarType == 1) {
            backToGame.setVisibility(View.VISIBLE);
            back_image.setVisibility(View.VISIBLE);
            layout_title.setVisibility(View.VISIBLE);
            layout_title.setText(actionBarTitle);
        } else {
            back_image.setVisibility(View.VISIBLE);
            layout_title.setVisibility(View.VISIBLE);
            layout_title.setText(actionBarTitle);
        }
    }

    /**
     * Calls the page's papaActivityOnResume hook and resumes the WebView. It then checks the
     * stored tasks against the device. A task with status 11 whose package is now installed is set
     * to status 5; the pending-install count and the page are told, and its APK file is deleted. A
     * task with status 5 whose package is gone is reported as 0 and its row is deleted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        web.loadUrl("javascript:papaActivityOnResume()");
        web.getWebView().onResume();
        //检查安装状态
        if (mHelper != null) {

            List<DownloadTaskData> allTaskDatas = mHelper.findAllTask();
            for (DownloadTaskData data : allTaskDatas) {
                if (data.getStatus() == 11) {
                    //查询是否已经安装了
                    boolean isCheckInstall = ApkUtil.getInstance().checkInstall(activity, data.getPackagename());
                    if (isCheckInstall) {
                        mHelper.updateDownloadTaskStatus(data.getGameid(), 5);
                        notifyStayInstallNumber(mHelper.findStayInstallNumber());
                        notifyWebStatuChange(data.getGameid(), 5);
                        File file = new File(data.getDownloadpath());
                        if (file.exists()) {
                            UtilsMy.delete(file);
                        }
                    }
                } else if (data.getStatus() == 5) {//监测本地，卸载时更新网页状态做出变更
                    //查询是否已经安装了
                    boolean isCheckInstall = ApkUtil.getInstance().checkInstall(activity, data.getPackagename());
                    // Reaching this branch means the package was uninstalled while the activity
                    // was in the background, so the task row is removed.
                    if (!isCheckInstall) {
                        notifyWebStatuChange(data.getGameid(), 0);
                        mHelper.deletTask(data.getGameid());
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        if (web != null) {
            web.getWebView().onPause();
        }
        super.onPause();
    }

    /**
     * Turns the WXPaySuccess and WXPayFailed bus events into goToResult('success') or
     * goToResult('fail') in the page. All other event ids are ignored.
     */
    public void onEventMainThread(Event event) {
        switch (event.id) {
            case WXPaySuccess:
                toJsCallBack("goToResult", "success");
                break;
            case WXPayFailed:
                toJsCallBack("goToResult", "fail");
                break;
        }
    }

    /**
     * js 回调方法
     */
    private void toJsCallBack(String key, String value) {
        // Builds a javascript: URL with the value in single quotes. Example: key goToResult and
        // value fail give javascript:goToResult('fail').
        String callJsUrl = "javascript:" + key + "('" + value + "')";
        web.loadUrl(callJsUrl);
        Log.e("toJsCallBack", "====jsUrl:" + callJsUrl);
    }

    /**
     * Tears down in this order: blanks and destroys the WebView, starts the float icon again if it
     * was hidden, unregisters the package receiver, closes the database and the helper, and leaves
     * the event bus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        web.loadUrl("");
        web.getWebView().destroy();
        showFloatIcon();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // The database and the helper are non-null only if initDownloadFactory has run.
        if (mDatabase != null) {
            mDatabase.close();
        }
        if (mHelper != null) {
            mHelper.close();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hides both the loading layout and the failure layout and shows the web view. onPageStarted
     * calls it at the start of every page load.
     */
    @UiThread
    void showLoding() {
        Log.d(TAG, "showLoding() called.");

        loding_layout.setVisibility(View.GONE);
        loding_faile.setVisibility(View.GONE);
        if (web != null) {
            web.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shows the retry layout and hides the web view. Tapping that layout runs loding_faile, which
     * loads url again.
     */
    @UiThread
    void showLodingFailed() {
        Log.d(TAG, "showLodingFailed() called.");

        loding_faile.setVisibility(View.VISIBLE);
        loding_layout.setVisibility(View.GONE);
        if (web != null) {
            web.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the same visibility as showLoding. It is reached through showMainWebview only when the
     * web view is not already visible.
     */
    @UiThread
    void showMain() {
        Log.d(TAG, "showMain() called.");

        loding_faile.setVisibility(View.GONE);
        loding_layout.setVisibility(View.GONE);
        if (web != null) {
            web.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies one package broadcast to every stored task with a matching package name. Type 1
     * (added) sets status 5, updates the pending-install count and the page, and deletes the APK.
     * Type 2 (removed) also moves a status-11 task to 5 in the same way; any other task has its
     * row deleted and is reported as 0. Type 3 (replaced) changes nothing. Every exception is
     * caught and logged.
     */
    void changeDownloadState(int type, String packageName) {//type 1,安装 2，移除，3，更新
        try {
            // No task rows exist until initDownloadFactory has created the helper.
            if (mHelper == null) {
                return;
            }
            List<DownloadTaskData> datas = mHelper.findAllTask();
            for (DownloadTaskData data : datas) {
                // equals is called on the broadcast's package name, so a row with a null package
                // name never matches.
                if (packageName.equals(data.getPackagename())) {
                    switch (type) {
                        case 1:
                            if (data != null) {
                                data.setStatus(5);
                                mHelper.updateDownloadTaskStatus(data.getGameid(), 5);
                                notifyStayInstallNumber(mHelper.findStayInstallNumber());
                                notifyWebStatuChange(data.getGameid(), 5);
                            }
                            try {
                                File file = new File(data.getDownloadpath());
                                if (file.exists()) {
                                    UtilsMy.delete(file);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            if (11 == data.getStatus()) {
                                data.setStatus(5);
                                mHelper.updateDownloadTaskStatus(data.getGameid(), 5);
                                notifyStayInstallNumber(mHelper.findStayInstallNumber());
                                notifyWebStatuChange(data.getGameid(), 5);
                                File file = new File(data.getDownloadpath());
                                if (file.exists()) {
                                    UtilsMy.delete(file);
                                }
                            } else if (data != null) {
                                mHelper.deletTask(data.getGameid());
                                notifyWebStatuChange(data.getGameid(), 0);
                            }
                            break;
                        case 3:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry handler for the failure layout. It clears isError before reloading; otherwise
     * onPageFinished would show the failure layout again even if the reload succeeds.
     */
    void loding_faile() {
        Log.d(TAG, "loding_faile() called.");
        if (web != null) {
            isError = false;
            lodeWebView(url);
        }
    }

    /**
     * When online, sets up the LJWebView (progress bar 3 dp high, wide viewport, no zoom,
     * JavaScript on, no cache), installs WebViewClientXY and a new bridge object, and then POSTs
     * or GETs. When offline, it only shows the failure layout, and nothing is loaded.
     */
    private void lodeWebView(String url) {
        Log.d(TAG, "lodeWebView() called.");

        if (NetWorkUtils.isNetworkConnected(this)) {
            web.setVisibility(View.VISIBLE);
            DisplayMetrics dm = new DisplayMetrics();
            float density = context.getApplicationContext().getResources().getDisplayMetrics().density;
            // Converts 3 dp to pixels and truncates. Example: at density 2.75, 2.75 * 3 = 8.25,
            // which becomes 8 px.
            int h = (int) (density * 3);
            web.setBarHeight(h);
            web.setClickable(true);
            web.setUseWideViewPort(true);
            web.setSupportZoom(false);
            web.setBuiltInZoomControls(false);
            web.setJavaScriptEnabled(true);
            web.setCacheMode(WebSettings.LOAD_NO_CACHE);
            web.setWebViewClient(new WebViewClientXY(context));
            web.setActivity(activity);
            // A new bridge object is added on every call, retries included.
            web.addJavascriptInterface(new WebJSPInterfaceMethedBean());
            if(intentdate != null &&(intentdate.getLink_type()==1||intentdate.getLink_type()==2||intentdate.getLink_type()==3)){
            postjson = intentdate.getCrc_link_type_val();
            web.postUrl(intentdate.getLink_type_val(), postjson.getBytes());
    }else {
            web.loadUrl(url);
            }
        } else {
            showLodingFailed();
        }
    }

    /**
     * Opens the system Settings screen. The failure layout's network button calls it, using the
     * activity context.
     */
    void setNetwork() {
        Log.d(TAG, "setNetwork() called.");
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Back arrow in the title bar. Link types 1 and 2 return payResult 0 with result code 10005 or
     * 10006 and finish; type 3 shows the failure dialog through payFailed. For any other link,
     * being on the first URL finishes the activity, and so does a null WebView or no network. With
     * a network, the page's papaBackPageUp hook runs.
     */
    void back_imag() {
        if(intentdate!=null&&intentdate.getLink_type()==1) {
            Intent intent1 = new Intent();
            intent1.putExtra("payResult",0);
            this.setResult(10005,intent1);
            finish();
            return;
        }else if(intentdate!=null&&intentdate.getLink_type()==2) {
            Intent intent1 = new Intent();
            intent1.putExtra("payResult",0);
            this.setResult(10006,intent1);
            finish();
            return;
        }else if (intentdate != null && intentdate.getLink_type() == 3) {
            payFailed("", "");
            return;
        }
        Log.d(TAG, "back_imag() called.");

        // finish() does not return early here, so on the first URL with a network the page still
        // receives papaBackPageUp as the activity closes.
        if (this.urlFirst.equals(this.url)) {
            finish();
        }
        WebView webView = web.getWebView();
        if (webView == null) {
            finish();
            return;
        }
        if (!NetWorkUtils.isNetworkConnected(this)) {
            finish();
        } else {
            webView.loadUrl("javascript:papaBackPageUp()");
        }
    }

    /**
     * Set in findViews. Most methods use it with no null check and rely on findViews having run.
     */
    LJWebView web;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Acts only on the first Back event of a press (repeat count 0). Payment link types leave as
     * in back_imag; types 1 and 2 still pass the event to the superclass, while type 3 consumes
     * it. Next, open full-screen video is closed. Then, as in back_imag, the first URL finishes
     * the activity. When online, papaBackPageUp runs and the event is consumed. When offline or
     * with no WebView, the default Back handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown() called.");
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            if(intentdate!=null&&intentdate.getLink_type()==1) {
                Intent intent1 = new Intent();
                intent1.putExtra("payResult",0);
                this.setResult(10005,intent1);
                finish();
                return super.onKeyDown(keyCode, event);
            }else if(intentdate!=null&&intentdate.getLink_type()==2) {
                Intent intent1 = new Intent();
                intent1.putExtra("payResult",0);
                this.setResult(10006,intent1);
                finish();
                return super.onKeyDown(keyCode, event);
            }
            else if (intentdate != null && intentdate.getLink_type() == 3) {
                payFailed("", "");
                return true;
            }

            // chromeClient is always set here, because onShowCustomView assigns it whenever
            // xCustomView becomes non-null.
            if (this.inCustomView()) {
                chromeClient.onHideCustomView();
                return true;
            }
            if (this.urlFirst.equals(this.url)) {
                finish();
            }
            WebView webView = web.getWebView();
            if (webView == null) {
                return super.onKeyDown(keyCode, event);
            }
            if (!NetWorkUtils.isNetworkConnected(this)) {
                return super.onKeyDown(keyCode, event);
            } else {
                webView.loadUrl("javascript:papaBackPageUp()");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps url in step with navigation, passes other URL schemes to other apps with ACTION_VIEW,
     * and switches between the web view and the failure layout. The constructor ignores its
     * Context argument; the outer activity's context is used instead.
     */
    private class WebViewClientXY extends WebViewClient {
        public WebViewClientXY(Context context) {

        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // Uses the default WebViewClient handling, which cancels the load that had the SSL
            // error.
            super.onReceivedSslError(webView, handler, error);

        }


        /**
         * When offline, every navigation is blocked and a network toast is shown. When online,
         * http, https and file URLs update url and use the default decision. Any other scheme is
         * started as an ACTION_VIEW intent, and true tells the WebView the load is handled; a
         * missing target app is caught and logged.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //实现把Webview的跳转交互到自己定义的方法
            Log.d(TAG, "shouldOverrideUrlLoading() called." + url);

            if (NetWorkUtils.isNetworkConnected(context)) {

                // The "http" prefix also covers "https" and any scheme that begins with those four
                // letters.
                if (url.startsWith("http") || url.startsWith("https") || url.startsWith("file://")) {
                    ShareWebActivity.this.url = url;
                    return super.shouldOverrideUrlLoading(view, url);
                } else {//其他链接交给系统 ACTION_VIEW 处理
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        ShareWebActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ToastUtils.getInstance(context).showToastNetError();
            }
            return true;
        }

        /**
         * Used on newer platforms. It takes the request URL, records web-scheme URLs, and passes
         * them to the String overload, which also checks the network. Other schemes open through
         * ACTION_VIEW, and true is returned.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest request) {
            //实现把Webview的跳转交互到自己定义的方法
            Log.d(TAG, "shouldOverrideUrlLoading() called2 "+"request.");

            // On levels from 21 up, the URL comes from request.getUrl(). Below that, the branch
            // uses request.toString().
            if (Build.VERSION.SDK_INT >= 21) {
                String url = request.getUrl().toString();
                if (url.startsWith("http") || url.startsWith("https") || url.startsWith("file://")) {
                    ShareWebActivity.this.url = url;
                    Log.e("TAG--",url);
                    return shouldOverrideUrlLoading(webview, url);
                } else {//其他链接交给系统 ACTION_VIEW 处理
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        ShareWebActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                String url = request.toString();
                if (url.startsWith("http") || url.startsWith("https") || url.startsWith("file://")) {
                    ShareWebActivity.this.url = url;
                    Log.e("TAG--",url);
                    return shouldOverrideUrlLoading(webview,url);
                } else {//其他链接交给系统 ACTION_VIEW 处理
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        ShareWebActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return true;
        }

        /**
         * Records web-scheme URLs as the current url before the page loads and shows the web view.
         * A data: URL, such as the blank page loaded on error, does not change url.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "onPageStarted() called." + ShareWebActivity.this.url);
            if (url.startsWith("http") || url.startsWith("https") || url.startsWith("file://")) {
                ShareWebActivity.this.url = url;
            }
            showLoding();
        }

        /**
         * The failure layout stays when the page is Chromium's built-in error page
         * (data:text/html,chromewebdata) or when isError is set. Otherwise network image loading
         * is allowed again.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d(TAG, "onPageFinished() called." + url);
            if (url.equals("data:text/html,chromewebdata") || isError) {//加载失败
                showLodingFailed();
            } else {
                view.getSettings().setBlockNetworkImage(false);

            }
        }

        @Override
        //当接收到请求错误时的回调。注意，仅在请求顶层框架时被调用，如果只是请求网页中的资源，是不会调用的。
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Sets isError, swaps the failed page for empty HTML, and shows the failure layout.
            // The blank load then finishes while isError is still true, so onPageFinished keeps
            // the failure layout.
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d(TAG, "onReceivedError() called." + failingUrl);
            isError = true;
            view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            showLodingFailed();
        }
    }

    /**
     * Back fallback from LJWebView. It goes back one step in WebView history when it can, and
     * otherwise finishes the activity.
     */
    @Override
    public void noMethod() {
        WebView webView = web.getWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * 视频播放
     */
    FrameLayout video;

    /**
     * Swaps the web layout and the action bar for the video container, fills it with the supplied
     * view, and forces landscape and full screen. A null view returns before any state changes, so
     * inCustomView stays false.
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback, WebChromeClient client) {
        xCustomView = view;
        if (xCustomView == null) {
            return;
        }

        if (callback != null) {
            this.customViewCallback = callback;
        }

        this.chromeClient = client;
        webLayout.setVisibility(View.GONE);
        actionBarLayout.setVisibility(View.GONE);
        // The container is cleared first, so it never holds more than one custom view.
        video.removeAllViews();
        video.setVisibility(View.VISIBLE);
        video.addView(xCustomView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 选择横屏播放
        setFullScreen();// 设置全屏
    }

    /**
     * Clears the custom view marker first, so inCustomView is false, and then restores the normal
     * layout through quitFullScreen.
     */
    @Override
    public void onHideCustomView() {
        // 不显示视频播放页面，则映射到普通网页中
        xCustomView = null;
        quitFullScreen();
    }

    /**
     * Acts only when the web view is hidden, for example after the failure layout was shown. It
     * then restores the main layout.
     */
    @Override
    public void showMainWebview() {
        if (web.getVisibility() != View.VISIBLE) {
            this.showMain();
        }
    }

    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Hides the video container, shows the web layout and the action bar again, and restores the
     * orientation the page chose through defaultScreenState. It then removes the fullscreen and
     * layout-no-limits window flags.
     */
    private void quitFullScreen() {
        video.setVisibility(View.GONE);
        webLayout.setVisibility(View.VISIBLE);
        actionBarLayout.setVisibility(View.VISIBLE);
        if (defaultScreenState == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else if (defaultScreenState == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (defaultScreenState == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the fullscreen bit and keeps every other window flag as it is.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Back handling uses this to close video before any page navigation.
     */
    public boolean inCustomView() {
        return (xCustomView != null);// 全屏播放时返回true
    }

    /**
     * Saves WebView history into the bundle, so onCreate can restore it after the activity is
     * recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle save) {
        super.onSaveInstanceState(save);
        web.getWebView().saveState(save);
    }

    /**
     * For request code 102, once the install-packages permission is reported granted, installs the
     * first stored task with status 11 and stops. Other request codes only reach the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 102) {
            if (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                if (mHelper != null) {
                    List<DownloadTaskData> allTaskDatas = mHelper.findAllTask();
                    for (DownloadTaskData data : allTaskDatas) {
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
     * Request code 102 retries the install of the first status-11 task and returns before any
     * file-chooser handling. The two file-chooser codes pass the picked file to the callback that
     * LJWebView stored, then clear it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 102) {
            if (mHelper != null) {
                List<DownloadTaskData> allTaskDatas = mHelper.findAllTask();
                for (DownloadTaskData data : allTaskDatas) {
                    if (data.getStatus() == 11) {
                        ApkUtil.getInstance().installAPK(activity, data.getDownloadpath(), data.getGameid());
                        return;
                    }
                }

            }
        }
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (web.getmUploadMessage() == null) {
                return;
            }
            // A cancelled pick or a missing result intent passes null, which tells the WebView
            // that no file was chosen.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            web.getmUploadMessage().onReceiveValue(result);
            web.setmUploadMessage(null);
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (web.getmUploadMessage5() == null) {
                return;
            }
            // FileChooserParams.parseResult exists only from Lollipop. On older versions the
            // callback is cleared without a value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                web.getmUploadMessage5().onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            }
            web.setmUploadMessage5(null);
        }
    }

    /**
     * onActivityResult compares incoming request codes with these two values to route file-chooser
     * results to the matching LJWebView callback.
     */
    private int FILECHOOSER_RESULTCODE = 13421;
    private int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 13422;

    /**
     * factory, mDatabase and mHelper stay null until the page calls initDownloadFactory. The
     * download bridge methods check factory and return -1, 0 or an empty string until then.
     */
    CommonDownloadFactory factory;
    SQLiteDatabase mDatabase;
    MyDBHelper mHelper;

    private boolean isFirstOrigin() {
        String first = urlFirst.contains("://") ? urlFirst : "http://" + urlFirst;
        String host = Uri.parse(first).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * Posted to the main thread because it is called from the download listener and from the
     * package receiver. gameId is inserted without quotes. Example: game 42 with state 5 gives
     * javascript:papaGameStatusNotify(42,5).
     */
    void notifyWebStatuChange(@NonNull final String gameId, final int state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                web.loadUrl("javascript:papaGameStatusNotify(" + gameId + "," + state + ")");
            }
        });
    }

    //通知网页剩余安装游戏数
    void notifyStayInstallNumber(final int number) {
        // Sends the count from findStayInstallNumber to the page. Example: 3 gives
        // javascript:notifyStayInstallNumber(3).
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                web.loadUrl("javascript:notifyStayInstallNumber(" + number + ")");
            }
        });
    }

    /**
     * Maps package added, removed and replaced broadcasts to changeDownloadState types 1, 2 and 3.
     * The package name is the scheme-specific part of the package: data URI.
     */
    class InstallChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getData().getSchemeSpecificPart();
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                changeDownloadState(1, packageName);
            } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                changeDownloadState(2, packageName);
            } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                changeDownloadState(3, packageName);
            }
        }
    }

    //通知网页当前下载信息
    void notifyWebProgressChange(final String gameId, final String progress, final String speed) {
        // Sends the three values to papaGameProgressNotify as quoted strings. Example: game 42,
        // progress 37 and speed 1.2M give papaGameProgressNotify('42','37','1.2M').
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // From KitKat on, evaluateJavascript runs the call without a navigation and its
                // result is ignored. Older versions load it as a javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String jvs = "papaGameProgressNotify('" + gameId + "','" + progress + "','" + speed + "')";
                    web.getWebView().evaluateJavascript(jvs, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                } else {
                    web.loadUrl("javascript:papaGameProgressNotify('" + gameId + "','" + progress + "','" + speed + "')");
                }
            }
        });
    }

    /**
     * Object exposed to page JavaScript. Its annotated public methods run on a WebView background
     * thread, so methods that touch views, the WebView or activity state post to mHandler; plain
     * getters and preference calls return directly. Account getters return data only while
     * isFirstOrigin holds.
     */
    public class WebJSPInterfaceMethedBean {

        /**
         * Hands the page's JSON straight to PayUtils.payByWechat with the activity context.
         */
        @JavascriptInterface//微信支付
        public void payByWechat(String json) {
            PayUtils.payByWechat(context, json);
        }

        @JavascriptInterface//分享
        public void shareFromJson(String gameid) {
            LogUtil_.logStatis(TAG, "==js===shareFromJson()");

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        /**
         * Shows the share button when json is non-empty. A click within 2000 ms of the last
         * accepted one returns early. Example: clicks at 1000 ms and then 2500 ms differ by 1500,
         * so the second is ignored.
         */
        @JavascriptInterface//分享
        public void showShareButn( String json) {
            LogUtil_.logStatis(TAG, "==js===showShareButn()");

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (json == null || json.equals("")) {
                        return;
                    }
                    layout_share.setVisibility(View.VISIBLE);
                    layout_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Uses <= 2000, so a click exactly 2000 ms later is still ignored.
                            if (System.currentTimeMillis() - lastClick <= 2000) {
                                return;
                            }
                            lastClick = System.currentTimeMillis();
                        }
                    });
                }
            });
        }

        /**
         * Resets actionBarType to -1 before refreshing, so the back arrow and left title layout
         * always shows the new title.
         */
        @JavascriptInterface// 设置标题
        public void setTitle(String title1) {
            LogUtil_.logStatis(TAG, "==js===setTitle()");

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    actionBarType = -1;
                    actionBarTitle = title1;
                    refreshActionBar();
                }
            });
        }

        /**
         * Returns the host app's version code from SystemInfoUtils.
         */
        @JavascriptInterface//获取版本号
        public int getNowVersion() {
            LogUtil_.logStatis(TAG, "==js===getNowVersion()");

            return SystemInfoUtils.getInstance(context).getVersionCode();
        }

        /**
         * An empty string finishes the activity. Any other value is loaded in this WebView, on the
         * main thread.
         */
        @JavascriptInterface//返回的上一网页url
        public void goBackUrl(String url) {
            LogUtil_.logStatis(TAG, "==js===goBackUrl()");
            Log.e(TAG, "=====goBackUrl:"+url );

            ShareWebActivity.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if ("".equals(url)){
                        ShareWebActivity.this.finish();
                    }else {
                        web.loadUrl(url);
                    }

                }
            });
        }

        /**
         * Returns MetaUtils.getIMEI for this context, the same value that device_id returns.
         */
        @JavascriptInterface//获取IMEI
        public String getIMEI() {
            LogUtil_.logStatis(TAG, "==js===getIMEI()");
            return MetaUtils.getIMEI(context);
        }

        @JavascriptInterface//获取手机型号
        public String getPhoneModle() {
            LogUtil_.logStatis(TAG, "==js===getPhoneModle()");

            return SystemInfoUtils.getMobileMODEL();
        }

        @JavascriptInterface//getVendor
        public String getVendor() {
            LogUtil_.logStatis(TAG, "==js===getVendor()");

            return SystemInfoUtils.getInstance(context).getVendor();
        }

        @JavascriptInterface//获取安卓版本
        public String getAndroidVersion() {
            LogUtil_.logStatis(TAG, "==js===getAndroidVersion()");

            return SystemInfoUtils.getInstance(context).getMobileSystenmVersion();
        }

        @JavascriptInterface//getAppversionName
        public String getAppversionName() {
            LogUtil_.logStatis(TAG, "==js===getAppversionName()");

            return SystemInfoUtils.getInstance(context).getVersionName();
        }

        /**
         * Applies 0 (sensor), 1 (landscape) or 2 (portrait) and stores it in defaultScreenState,
         * so quitFullScreen restores it after video. Any other value changes nothing.
         */
        @JavascriptInterface//设置横屏或竖屏0,跟随传感器方向，1,横屏，2，竖屏
        public void setScreenLandOrPort(int screenLandOrPort1) {
            LogUtil_.logStatis(TAG, "==js===setScreenLandOrPort()");

            final int screenLandOrPort = screenLandOrPort1;
            ShareWebActivity.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (screenLandOrPort == 0) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        defaultScreenState = 0;
                    } else if (screenLandOrPort == 1) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        defaultScreenState = 1;
                    } else if (screenLandOrPort == 2) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        defaultScreenState = 2;
                    }
                }
            });
        }

        /**
         * Changes only layout_title and leaves the other title views as refreshActionBar set them.
         * A later refreshActionBar call overrides this.
         */
        @JavascriptInterface//true 显示标题，false隐藏标题
        public void showTitle(boolean showOrHide) {
            LogUtil_.logStatis(TAG, "==js===showTitle()");

            ShareWebActivity.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (showOrHide) {
                        layout_title.setVisibility(View.VISIBLE);
                    } else {
                        layout_title.setVisibility(View.GONE);
                    }
                }
            });
        }

        /**
         * Turns the uid from getAccountBean into a string. When there is no stored login or the
         * page is not on the launch host, the uid comes from an empty AccountBean.
         */
        @JavascriptInterface//uid
        public String uid() {
            LogUtil_.logStatis(TAG, "==js===uid()");

            String uid = "" + getAccountBean().getUid();
            Log.e(TAG, "=====uid:" + uid);
            return uid;
        }

        /**
         * Same source as uid. The log line records only a marker, not the token value.
         */
        @JavascriptInterface//token
        public String token() {
            LogUtil_.logStatis(TAG, "==js===token()");

            String token = "" + getAccountBean().getToken();
            Log.e(TAG, "=====token");
            return token;
        }

        /**
         * Returns the IMEI through MetaUtils.
         */
        @JavascriptInterface//获取设备id
        public String device_id() {
            LogUtil_.logStatis(TAG, "==js===device_id()");

            return MetaUtils.getIMEI(ShareWebActivity.this);
        }

        @JavascriptInterface//appkey
        public String app_key() {
            LogUtil_.logStatis(TAG, "==js===app_key()");

            return SDKCenter.getAppKey();
        }

        /**
         * Private, so only uid and token in this class call it. It returns the stored login's
         * AccountBean only while isFirstOrigin holds, and a new empty AccountBean otherwise.
         */
        @JavascriptInterface//getAccount
        @SuppressLint("JavascriptInterface")
        private AccountBean getAccountBean() {
            LogUtil_.logStatis(TAG, "==js===getAccountBean()");

            UserLoginBean beanSys = PrefUtil.getInstance(context).getLastLoginAccount();
            if (beanSys != null && isFirstOrigin()) {
                return beanSys.getAccountBean();
            } else {
                Log.e(TAG, "=====getAccountBean");
                return new AccountBean();
            }
        }

        /**
         * Parses SDKCenter.getAdId as an int. A value that is not a number throws
         * NumberFormatException back into the bridge call.
         */
        @JavascriptInterface//getAdId
        public int getAdId() {
            LogUtil_.logStatis(TAG, "==js===getAdId()");

            return Integer.parseInt(SDKCenter.getAdId());
        }

        @JavascriptInterface
        public void onRuleFinish(boolean isComplete, String characterName) {
            LogUtil_.logStatis(TAG, "==js===onRuleFinish()");

        }

        /**
         * On the main thread, sets payResult 0 with result code 10005 or 10006 for link types 1
         * and 2 and then finishes. Link type 3 shows the failure dialog instead, whose buttons
         * finish the activity.
         */
        @JavascriptInterface
        public void go_game() {
            LogUtil_.logStatis(TAG, "==js===go_game()");

            ShareWebActivity.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(intentdate!=null&&intentdate.getLink_type()==1) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("payResult",0);
                        ShareWebActivity.this.setResult(10005,intent1);
                    }else if(intentdate!=null&&intentdate.getLink_type()==2) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("payResult",0);
                        ShareWebActivity.this.setResult(10006,intent1);
                    }else if (intentdate != null && intentdate.getLink_type() == 3) {
                        payFailed("", "");
                        return;
                    }
                    ((Activity) context).finish();
                }
            });
        }


        /**
         * 1 turns auto-login on and 2 turns it off. Other values change nothing.
         */
        @JavascriptInterface
        public void auto_login(int isLogin) {
            LogUtil_.logStatis(TAG, "==js===auto_login()");

            if (isLogin == 1) {
                PrefUtil.getInstance(context).setAutoLogin(true);
            } else if (isLogin == 2) {
                PrefUtil.getInstance(context).setAutoLogin(false);
            }
        }

        /**
         * Reports the stored auto-login flag in the same encoding: 1 for on, 2 for off.
         */
        @JavascriptInterface
        public int getAutoLogin() {
            LogUtil_.logStatis(TAG, "==js===getAutoLogin()");

            boolean autoLogin = PrefUtil.getInstance(context).getAutoLogin();
            if (autoLogin) {
                return 1;
            } else {
                return 2;
            }
        }

        /**
         * Empty or null content is ignored. Anything else is copied through ForumUtil.
         */
        @JavascriptInterface
        public void copyToClipboard(String content) {
            LogUtil_.logStatis(TAG, "==js===copyToClipboard()");

            if (StringUtils.isNotEmpty(content)) {
                ForumUtil.copyToClickBoard(context, content);
            }
        }

        @JavascriptInterface
        public void goForumPost(String json) {
            LogUtil_.logStatis(TAG, "==js===goForumPost()");

            StringUtils.isNotEmpty(json);
        }

        /**
         * Opens the URL in the system browser on the main thread. Empty URLs are ignored.
         */
        @JavascriptInterface
        public void goSysBrowser(String url1) {

            final String url = url1;
            ShareWebActivity.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (StringUtils.isNotEmpty(url)) {
                        ForumUtil.goSysBrowser(context, url);
                    }
                }
            });
        }

        /**
         * Opens the URL in the SDK's simple web screen through SdkUtil. Empty URLs are ignored.
         */
        @JavascriptInterface
        public void goInnerBrowser(String url1) {
            final String url = url1;
            ShareWebActivity.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (StringUtils.isNotEmpty(url)) {
                        SdkUtil.openSimpleWeb(context, url);
                    }
                }
            });
        }

        /**
         * Same as the one-argument form, but also passes the landscape flag to
         * SdkUtil.openSimpleWeb.
         */
        @JavascriptInterface
        public void goInnerBrowser(final String url, boolean isLandscape) {
            ShareWebActivity.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (StringUtils.isNotEmpty(url)) {
                        SdkUtil.openSimpleWeb(context, url, isLandscape);
                    }
                }
            });
        }

        /**
         * Loads the URL in this WebView on the main thread. url is updated only when onPageStarted
         * runs.
         */
        @JavascriptInterface//刷新
        public void refreshUrl(final String url) {

            ShareWebActivity.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (StringUtils.isNotEmpty(url)) {
                        web.loadUrl(url);
                    }

                }
            });

        }

        /**
         * Starts the share-web flow again through ForumUtil with a new IntentDateBean on which
         * only link_type_val is set.
         */
        @JavascriptInterface//打开新的网页
        public void goBrowser(String url) {
            LogUtil_.logStatis(TAG, "==js===goBrowser()");

            if (StringUtils.isNotEmpty(url)) {
                IntentDateBean intentDate = new IntentDateBean();
                intentDate.setLink_type_val(url);
                ForumUtil.goShareWebActivity(context, intentDate);
            }
        }

        /**
         * Copies the type and title to final locals and applies them on the main thread. See
         * refreshActionBar for what 0, 1 and other values show.
         */
        @JavascriptInterface//设置标题
        public void setActionBar(int type, String title) {
            LogUtil_.logStatis(TAG, "==js===setActionBar()");

            final int alter_type = type;
            final String alter_title = title;
            ShareWebActivity.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    actionBarType = alter_type;
                    actionBarTitle = alter_title;
                    refreshActionBar();
                }
            });
        }

        /**
         * Shows the token-failed dialog on the main thread. Either button finishes the activity.
         */
        @JavascriptInterface
        public void tokenFailure() {
            LogUtil_.logStatis(TAG, "==js===tokenFailure()");

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.createTokenFailedDialog((Activity) context, new DialogUtils.ConfirmDialogCall() {
                        @Override
                        public void onLeftClick() {
                            ShareWebActivity.this.finish();

                        }

                        @Override
                        public void onRightClick() {
                            ShareWebActivity.this.finish();

                        }
                    }).show();
                }
            });
        }

        @JavascriptInterface
        public void refreshWhenResume(boolean refreshWhenResume) {
            LogUtil_.logStatis(TAG, "==js===refreshWhenResume()");

            ShareWebActivity.this.refreshWhenResume = refreshWhenResume;
        }

        /**
         * Stores a page-chosen key and value in PrefUtil, so it survives this activity.
         */
        @JavascriptInterface//存储本地
        public void putCustomData(String key, String value) {
            LogUtil_.logStatis(TAG, "==js===putCustomData()");

            PrefUtil.getInstance(context).putString(key, value);
        }

        /**
         * Reads a key stored by putCustomData. defvalue is returned when the key is absent.
         */
        @JavascriptInterface//读取本地
        public String getCustomData(String key, String defvalue) {
            LogUtil_.logStatis(TAG, "==js===getCustomData()");

            return PrefUtil.getInstance(context).getString(key, defvalue);
        }

        @JavascriptInterface
        public void buindPhoneSuccess(String phone) {
            LogUtil_.logStatis(TAG, "==js===buindPhoneSuccess()");
        }

        /**
         * Acts only when a change-account callback is registered: it logs out, finishes, and then
         * fires the callback. changeAccount and switchAccount fire the callback before logging
         * out.
         */
        @JavascriptInterface
        public void logoutAccount() {
            LogUtil_.logStatis(TAG, "==js===logoutAccount()");

            if (SDKCenter.changeAccountCallBack != null) {
                SDKCenter.logout();
                ShareWebActivity.this.finish();
                SDKCenter.changeAccountCallBack.onChangeAccount();
            }
        }

        /**
         * Clears the WebView's back history through clearWebViewCache. Any exception is caught and
         * logged.
         */
        @JavascriptInterface
        public void cleanHistory() {
            LogUtil_.logStatis(TAG, "==js===cleanHistory()");

            try {
                clearWebViewCache();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void setAccountJumpUrl(String jsonData) {
            LogUtil_.logStatis(TAG, "==js===setAccountJumpUrl()");
            //暂无执行代码

        }

        @JavascriptInterface
        public void setUserInfo(String name, String pictureUrl, int gender) {
            LogUtil_.logStatis(TAG, "==js===setUserInfo()");

        }

        /**
         * Returns a fixed version string. getSDKVersionCode is the numeric counterpart.
         */
        @JavascriptInterface
        public String getSdkVersion() {
            LogUtil_.logStatis(TAG, "==js===getSdkVersion()");

            return "5.1.1";
        }

        /**
         * Returns the host app's package name from SDKCenter.
         */
        @JavascriptInterface
        public String getPackageName() {
            LogUtil_.logStatis(TAG, "==js===getPackageName()");

            return SDKCenter.getAppPackageName();
        }

        /**
         * Reports NetWorkUtils.isNetworkConnected for the activity context.
         */
        @JavascriptInterface
        public boolean checkNetWork() {
            LogUtil_.logStatis(TAG, "==js===checkNetWork()");

            if (NetWorkUtils.isNetworkConnected(context)) {
                return true;
            } else {
                return false;
            }
        }

        @JavascriptInterface
        public void intentToPapaPayCenter() {
            LogUtil_.logStatis(TAG, "==js===intentToPapaPayCenter()");
        }

        @JavascriptInterface//对接界面
        public void intentToPayNowRecharge(String time) {
            LogUtil_.logStatis(TAG, "==js===intentToPayNowRecharge()");
        }

        /**
         * Passes both strings to IntentUtil.intentPapa on the main thread. The one-argument
         * overload passes an empty second string.
         */
        @JavascriptInterface
        public void startIntent(String realUrl, String packageName) {
            LogUtil_.logStatis(TAG, "==js===startIntent(json，extJson)");

            final String realJson = realUrl;
            final String extJson = packageName;
            ShareWebActivity.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    IntentUtil.getInstance(context).intentPapa(context, realJson, extJson);
                }
            });

        }

        /**
         * Same as the two-argument form, with an empty second argument.
         */
        @JavascriptInterface
        public void startIntent(String realJson) {
            LogUtil_.logStatis(TAG, "==js===startIntent()");

            final String realJson1 = realJson;
            ShareWebActivity.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    IntentUtil.getInstance(context).intentPapa(context, realJson1, "");
                }
            });
        }

        /**
         * Builds a chat URI with the given number as uin and starts it with ACTION_VIEW on the
         * main thread. When no app handles the URI, the exception is caught and logged.
         */
        @JavascriptInterface
        public void intentQQ(String qqNum) {
            LogUtil_.logStatis(TAG, "==js===intentQQ()");


            final String qq = qqNum;
            ShareWebActivity.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String uri = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * A missing package returns false through NameNotFoundException. Any other exception,
         * including one caused by a null activities array, is logged and also returns false.
         */
        @JavascriptInterface//检查app存在与否
        public boolean checkAppHasInstall(String packageName) {
            LogUtil_.logStatis(TAG, "==js===checkAppHasInstall()");

            try {
                PackageInfo packageInfo;
                PackageManager manager = context.getPackageManager();
                try {
                    packageInfo = manager.getPackageInfo(packageName, 1);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
                // True only when the package info lists at least one activity.
                boolean hasExist = packageInfo != null && packageInfo.activities.length > 0;
                return hasExist;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Opens the app through ApkUtil with the activity context. It is not posted to the main
         * thread.
         */
        @JavascriptInterface
        public void startAppByPackagename(String packageName) {
            LogUtil_.logStatis(TAG, "==js===startAppByPackagename()");

            ApkUtil.open(context, packageName);
        }

        /**
         * Passes the URL and name to ApkUtil.downFileFromWeb. This download does not go through
         * the download factory or the task table.
         */
        @JavascriptInterface
        public void downloadFile(String url, String name) {
            LogUtil_.logStatis(TAG, "==js===downloadFile()");

            ApkUtil.downFileFromWeb(context, url, name);
        }


        /**
         * If getInstallAPKInfo throws, the exception is logged and null is passed to
         * JsonMapper.toJson.
         */
        @JavascriptInterface
        public String checkAppInfo(String packageName) {
            LogUtil_.logStatis(TAG, "==js===checkAppInfo()");

            ApkUtil.APKInfo info = null;
            try {
                info = ApkUtil.getInstance().getInstallAPKInfo(context, packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return JsonMapper.getInstance().toJson(info);
        }

        /**
         * Shows or hides the refresh icon on the main thread.
         */
        @JavascriptInterface
        public void showRefresh(boolean isShow) {
            LogUtil_.logStatis(TAG, "==js===showRefresh()");

            final boolean refreshFlag = isShow;
            ShareWebActivity.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (refreshFlag) {
                        refresh.setVisibility(View.VISIBLE);
                    } else {
                        refresh.setVisibility(View.GONE);
                    }
                }
            });
        }

        /**
         * Parses the JSON into a ShareBean on the main thread and sets its from field to 5.
         */
        @JavascriptInterface
        public void shareToOne(int type, String json) {
            LogUtil_.logStatis(TAG, "==js===shareToOne()");

            final String shareJson = json;
            ShareWebActivity.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ShareBean shareBean = JsonMapper.getInstance().fromJson(shareJson, ShareBean.class);
                    shareBean.setFrom(5);
                }
            });
        }

        @JavascriptInterface
        public void shareToOneImageOrText(int shareType, String shareData, int showDialog) {
            LogUtil_.logStatis(TAG, "==js===shareToOneImageOrText()");

            ShareWebActivity.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        /**
         * Shows the message as a system toast, posted to the main thread.
         */
        @JavascriptInterface
        public void toastText(String message) {
            LogUtil_.logStatis(TAG, "==js===toastText()");

            final String message1 = message;
            ShareWebActivity.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.getInstance(context)
                            .showToastSystem(message1);
                }
            });
        }

        /**
         * Returns the fixed number 211.
         */
        @JavascriptInterface
        public int getSDKVersionCode() {
            LogUtil_.logStatis(TAG, "==js===getSDKVersionCode()");

            return 211;
        }

        @JavascriptInterface
        public void goMGMainTable(String json) {
            LogUtil_.logStatis(TAG, "==js===goMGMainTable()");
        }

        /**
         * Passes the URL to IntentUtil.start with the activity context.
         */
        @JavascriptInterface
        public void goIntentByPaurl(String url) {
            LogUtil_.logStatis(TAG, "==js===goIntentByPaurl()");

            IntentUtil.getInstance(context).start(context, url);
        }

        /**
         * Makes the same call as startPapa: an empty first argument and the JSON as the second.
         */
        @JavascriptInterface//通用界面
        public void papaInstall(String json) {
            LogUtil_.logStatis(TAG, "==js===papaInstall()");

            IntentUtil.getInstance(context).intentPapa(context,"",json);
        }

        /**
         * Calls IntentUtil.intentPapa with empty data and the page JSON, without posting to the
         * main thread.
         */
        @JavascriptInterface//通用界面
        public void startPapa(String json) {
            LogUtil_.logStatis(TAG, "==js===startPapa()");

            IntentUtil.getInstance(context).intentPapa(context, "", json);
        }

        /**
         * Does nothing when data is empty. Otherwise it passes both strings to intentPapa.
         */
        @JavascriptInterface//通用界面
        public void startPapaFromData(String data, String json) {
            LogUtil_.logStatis(TAG, "==js===startPapaFromData()");

            if (StringUtils.isNotEmpty(data)) {
                IntentUtil.getInstance(context).intentPapa(context, data,json);
            }
        }

        /**
         * Returns an empty string when there is no stored login or the page is off the launch
         * host. Otherwise it returns the AccountBean serialized by JsonMapper.
         */
        @JavascriptInterface//获取idjson
        public String getAccountJson() {
            LogUtil_.logStatis(TAG, "==js===getAccountJson()");

            UserLoginBean beanSys = PrefUtil.getInstance(context).getLastLoginAccount();
            if (beanSys == null || !isFirstOrigin()) {
                return "";
            } else {
                return JsonMapper.getInstance().toJson(beanSys.getAccountBean());
            }
        }

        /**
         * Ignores its argument and returns the same result as getAccountJson.
         */
        @JavascriptInterface
        public String getAccountJson222(String json) {
            LogUtil_.logStatis(TAG, "==js===getAccountJson222()");

            UserLoginBean beanSys = PrefUtil.getInstance(context).getLastLoginAccount();
            if (beanSys == null || !isFirstOrigin()) {
                return "";
            } else {
                return JsonMapper.getInstance().toJson(beanSys.getAccountBean());
            }
        }

        /**
         * Writes the value into the static SDKCenter.sk_id, so it applies across the whole process
         * and not only to this page.
         */
        @JavascriptInterface
        public void setAdID(int mark1) {
            LogUtil_.logStatis(TAG, "==js===setAdID()");

            final int mark = mark1;
            SDKCenter.sk_id = mark;
        }

        /**
         * Handles the page's payment outcome by link type. Types 1 and 2 return payResult and the
         * order JSON (as papaOrder) with result code 10005 or 10006, then finish. Type 3 shows the
         * success dialog when payResult is 1 and the failure dialog otherwise. Other link types do
         * nothing.
         */
        @JavascriptInterface//payResult
        public void payResult(int from, int payResult1, String payResult2json, String payAmount) {
            LogUtil_.logStatis(TAG, "==js===payResult()");

            final String payResultJSON = payResult2json;
            final int payResult = payResult1;
            final String papaMoney = payAmount;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(intentdate!=null&&intentdate.getLink_type()==1) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("payResult",payResult);
                        intent1.putExtra("papaOrder",payResultJSON);
                        setResult(10005,intent1);
                        finish();
                    }else if(intentdate!=null&&intentdate.getLink_type()==2) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("payResult",payResult);
                        intent1.putExtra("papaOrder",payResultJSON);
                        setResult(10006,intent1);
                        finish();
                    }else if (intentdate != null && intentdate.getLink_type() == 3) {
                        if (payResult == 1) {
                            paySuccess(payResultJSON, papaMoney);
                        } else {
                            payFailed(payResultJSON, papaMoney);
                        }
                    }


                }
            });
        }

        /**
         * Passes the payment details to platform statistics, turning type 1 into true for
         * submitPay's boolean argument. Exceptions are logged.
         */
        @JavascriptInterface
        public void payStatistics(int type, String papaOrder, String name, String type2, int money, String roleName, String roleId, int level) {
            try { LogUtil_.logStatis(TAG, "==js===payStatistics()");
                StatisticsFactory.getPlatformStatistics().submitPay(papaOrder, name, type2, money, roleName, roleId, type == 1, level);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs only when a change-account callback is registered. It fires the callback, logs out,
         * and finishes, all on the bridge thread.
         */
        @JavascriptInterface//changeAccount
        public void changeAccount() {
            LogUtil_.logStatis(TAG, "==js===changeAccount()");

            if (SDKCenter.changeAccountCallBack != null) {
                SDKCenter.changeAccountCallBack.onChangeAccount();
                SDKCenter.logout();
                ShareWebActivity.this.finish();
            }
        }

        /**
         * Reports MetaUtils.isAppInstalled for the given package.
         */
        @JavascriptInterface
        public boolean isAppInstalled(String packageName) {
            LogUtil_.logStatis(TAG, "==js===isAppInstalled()");

            return MetaUtils.isAppInstalled(context, packageName);
        }

        /**
         * Opens the given package through MetaUtils.
         */
        @JavascriptInterface
        public void openOtherApp(String packageName) {
            LogUtil_.logStatis(TAG, "==js===openOtherApp()");

            MetaUtils.openApp(context, packageName);
        }

        /**
         * Sends the params to RPCClient.statisticCommon after a local log line.
         */
        @JavascriptInterface
        public void statisticCommon(String params) {
            LogUtil_.logStatis(TAG, "==js===statisticCommon()");

            RPCClient.statisticCommon(params);
        }

        /**
         * Overload that sends the game id and the params to RPCClient.statisticByGame, without the
         * local log line.
         */
        @JavascriptInterface
        public void statisticCommon(String gameId,String params) {
            RPCClient.statisticByGame(gameId,params);
        }

        /**
         * Same order as logoutAccount (log out, finish, then fire the callback), but posted to the
         * main thread.
         */
        @JavascriptInterface
        public void loginMainView() {
            ShareWebActivity.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                 if (SDKCenter.changeAccountCallBack != null) {
                    SDKCenter.logout();
                    ShareWebActivity.this.finish();
                    SDKCenter.changeAccountCallBack.onChangeAccount();
                }
                }
            });
        }

        /**
         * Same order as changeAccount (fire the callback, log out, finish), but posted to the main
         * thread.
         */
        @JavascriptInterface
        public void switchAccount() {
            ShareWebActivity.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (SDKCenter.changeAccountCallBack != null) {
                        SDKCenter.changeAccountCallBack.onChangeAccount();
                        SDKCenter.logout();
                        ShareWebActivity.this.finish();
                    }
                }
            });
        }

        /**
         * Builds one flat JSON object of device and app identifiers. If a put throws
         * JSONException, the remaining keys are skipped, and the keys already added are still
         * returned.
         */
        @JavascriptInterface
        public String getDeviceInfo() {
            LogUtil_.logStatis(TAG, "==js===getDeviceInfo()");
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
                jsonObject.put("systemSdkInt", SDKCenter.getSdkInt());//系统SDK版本号
                jsonObject.put("systemVersion", Build.VERSION.RELEASE);//系统版本
                jsonObject.put("systemLanguage", Locale.getDefault().getLanguage());
                jsonObject.put("systemModel", Build.MODEL);//手机型号
            } catch (JSONException e) {
                // The JSON built so far is still returned below, so the page may get an object
                // with fewer keys.
                e.printStackTrace();
            }
            return jsonObject.toString();
        }


        /**
         * Returns -1 before initDownloadFactory. A stored task returns its saved status. With no
         * row, an installed package reports 5 and anything else reports -1.
         */
        @JavascriptInterface
        public int inquiryGameStatus(String gameId, String packageName) {
            LogUtil_.logStatis(TAG, "==js===inquiryGameStatus()");

            if (factory == null) {
                return -1;
            }
            DownloadTaskData data = mHelper.findDownloadData(gameId);
            // With no row, only the installed state can be read from the device, so the status is
            // taken from that check.
            if (data == null) {
                //查询本地是否已经安装了该应用
                boolean isCheckInstall = ApkUtil.getInstance().checkInstall(getApplicationContext(), packageName);
                if (isCheckInstall) {
                    return 5;
                } else {
                    return -1; //当游戏未安装，且未被下载的游戏列表中，返回-1
                }

            } else {
                Log.e("status ", "status 1 =" + data.getStatus());
                return data.getStatus();
            }
        }

        /**
         * Returns 0 before initDownloadFactory and for games with no stored row. Otherwise it
         * returns the progress that onProgress last stored.
         */
        @JavascriptInterface
        public int inquiryGameProgress(String gameId) {
            LogUtil_.logStatis(TAG, "==js===inquiryGameProgress()");

            if (factory == null) {
                return 0;
            }
            DownloadTaskData data = mHelper.findDownloadData(gameId);
            if (data == null) {
                return 0;
            } else {
                return data.getProgress();
            }
        }

        /**
         * Prepares downloads. It asks for storage permission if writing is not granted, opens the
         * helper and a writable database once, and moves installed status-11 tasks to status 5 as
         * onResume does. It then gets the shared factory and sets a listener. Returns 1 on success
         * and -1 if any step throws.
         */
        @JavascriptInterface
        public int initDownloadFactory() {
            LogUtil_.logStatis(TAG, "==js===initDownloadFactory()");

            try {
                String[] PERMISSIONS_STORAGE = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                int REQUEST_EXTERNAL_STORAGE = 101;
                int permission = ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // requestPermissions returns at once, so setup continues whether or not the user
                // grants it.
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // 没有写的权限，去申请写的权限，会弹出对话框
                    ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                }
                // The helper and the database are created only once, so calling this again reuses
                // them and only replaces the listener.
                if (mHelper == null) {
                    mHelper = new MyDBHelper(context);
                }
                if (mDatabase == null) {
                    mDatabase = mHelper.getWritableDatabase();
                }
                List<DownloadTaskData> allTaskDatas = mHelper.findAllTask();
                for (DownloadTaskData data : allTaskDatas) {
                    // Same check as onResume: an installed status-11 task becomes status 5 and its
                    // APK file is deleted.
                    if (data.getStatus() == 11) {
                        //查询是否已经安装了
                        boolean isCheckInstall = ApkUtil.getInstance().checkInstall(activity, data.getPackagename());
                        if (isCheckInstall) {
                            mHelper.updateDownloadTaskStatus(data.getGameid(), 5);
                            notifyStayInstallNumber(mHelper.findStayInstallNumber());
                            notifyWebStatuChange(data.getGameid(), 5);
                            File file = new File(data.getDownloadpath());
                            if (file.exists()) {
                                UtilsMy.delete(file);
                            }
                        }
                    }
                }
                // Gets the shared factory only on the first call. All download bridge methods test
                // this field before using mHelper.
                if (factory == null) {
                    factory = CommonDownloadFactory.get();
                }
                // Each callback writes the database before it posts the page notification. By the
                // time the page sees a status change, inquiryGameStatus already returns the new
                // value. The statuses written are 2 on start, 10 on wait, 11 on finish, 6 on error
                // and 3 on stop.
                CommonDownloadFactory.DownloadListener listener = new CommonDownloadFactory.DownloadListener() {
                    @Override
                    public void onStart(String gameId) {
                        mHelper.updateDownloadTaskStatus(gameId, 2);
                        notifyWebStatuChange(gameId, 2);
                    }

                    @Override
                    public void onWait(String gameId) {
                        mHelper.updateDownloadTaskStatus(gameId, 10);
                        notifyWebStatuChange(gameId, 10);
                    }

                    // Progress goes to the page first and then into the task row, and the status
                    // stays unchanged.
                    @Override
                    public void onProgress(@NonNull String gameId, int progress, String speed) {
                        notifyWebProgressChange(gameId, progress + "", speed);
                        mHelper.updateDownloadTaskProgress(gameId, progress);
                    }

                    // After status 11 is stored, the pending-install count is refreshed and the
                    // installer starts for the saved path if the row still exists.
                    @Override
                    public void onFinish(@NonNull String gameId) {
                        mHelper.updateDownloadTaskStatus(gameId, 11);
                        notifyStayInstallNumber(mHelper.findStayInstallNumber());
                        notifyWebStatuChange(gameId, 11);
                        DownloadTaskData data = mHelper.findDownloadData(gameId);
                        if (data != null) {
                            ApkUtil.getInstance().installAPK(activity, data.getDownloadpath(), gameId);
                        }
                    }

                    @Override
                    public void onError(String gameId) {
                        mHelper.updateDownloadTaskStatus(gameId, 6);
                        notifyWebStatuChange(gameId, 6);
                    }

                    @Override
                    public void onStop(String gameId) {
                        mHelper.updateDownloadTaskStatus(gameId, 3);
                        notifyWebStatuChange(gameId, 3);
                    }
                };
                factory.setListener(listener);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
            return 1;
        }

        /**
         * Returns -1 before initDownloadFactory or when the page is not on the launch host.
         * Otherwise it derives a file name from the URL, inserts or overwrites the task row with
         * status 0 and the target path, and queues the task. size must parse as a long, or
         * NumberFormatException is thrown to the caller.
         */
        @JavascriptInterface
        public int downloadGameByGameIdAndUrl(String gameId, String url, String size, String packgeName) {
            LogUtil_.logStatis(TAG, "==js===downloadGameByGameIdAndUrl()");

            if (factory == null || !isFirstOrigin()) {
                return -1;
            }
            // The substring index comes from the original url. Example: "/d/game.apk" has its last
            // "/" at index 2; removing ".apk" gives "/d/game", and substring(3) gives "game".
            String fileName = url.replace(".apk", "");
            fileName = fileName.substring(url.lastIndexOf("/") + 1);
            // savePath ends with a separator, so savePath + fileName is the full file path stored
            // in the row.
            String savePath = EXTERNALSTORAGEDIR_PATH + File.separator + "wufunsdk" + File.separator;
            CommonDownloadTask task = new CommonDownloadTask(url, gameId, fileName, savePath, Long.parseLong(size));
            DownloadTaskData data = mHelper.findDownloadData(gameId);
            // Both branches write the same five columns. The update matches on gameid, so a
            // repeated download resets the row to status 0.
            if (data == null) { //头一次下本任务
                ContentValues values = new ContentValues();
                values.put("gameid", gameId);
                values.put("downloadurl", url);
                values.put("downloadpath", savePath + fileName);
                values.put("status", 0);
                values.put("packagename", packgeName);
                mDatabase.insert("downloadGameTable", null, values);
            } else {
                ContentValues values = new ContentValues();
                values.put("gameid", gameId);
                values.put("downloadurl", url);
                values.put("downloadpath", savePath + fileName);
                values.put("status", 0);
                values.put("packagename", packgeName);
                mDatabase.update("downloadGameTable", values, "gameid= ? ", new String[]{gameId});
            }
            // The task is queued only after its row exists, so the listener's status updates find
            // a row to change.
            factory.addTask(task);
            return 1;
        }


        /**
         * Returns -1 before initDownloadFactory. Otherwise it cancels the game's task and keeps
         * its row.
         */
        @JavascriptInterface//停止下载,根据gameid
        public int stopDown(String gameId) {
            LogUtil_.logStatis(TAG, "==js===stopDown()");

            if (factory == null) {
                return -1;
            }

            factory.cancelTask(gameId);
            return 1;
        }

        /**
         * Cancels the task, deletes the file and the row, and reports state 0 to the page. An
         * unknown gameId still returns 1.
         */
        @JavascriptInterface//删除下载，根据gameid
        public int deletDown(String gameId) {
            LogUtil_.logStatis(TAG, "==js===deletDown()");

            if (factory == null) {
                return -1;
            }
            factory.cancelTask(gameId);
            DownloadTaskData data = mHelper.findDownloadData(gameId);
            if (data != null) {
                UtilsMy.delete(new File(data.getDownloadpath()));
                mHelper.deletTask(gameId);
                notifyWebStatuChange(gameId, 0);
            }
            return 1;
        }

        /**
         * Cancels any running task for the game first, then starts the installer for the stored
         * path. It returns 1 even when no row exists.
         */
        @JavascriptInterface//安装
        public int instalApk(String gameId) {
            LogUtil_.logStatis(TAG, "==js===instalApk()");

            if (factory == null) {
                return -1;
            }
            factory.cancelTask(gameId);
            DownloadTaskData data = mHelper.findDownloadData(gameId);
            if (data != null) {
                ApkUtil.getInstance().installAPK(activity, data.getDownloadpath(), data.getGameid());
            }
            return 1;
        }

        /**
         * Uses the package name stored with the task in preference to the argument, and opens the
         * app only if it is installed. It returns 1 whether or not anything was opened.
         */
        @JavascriptInterface//启动游戏
        public int startGame(String gameId, String packageName) {
            LogUtil_.logStatis(TAG, "==js===startGame()");

            if (factory == null) {
                return -1;
            }
            DownloadTaskData data = mHelper.findDownloadData(gameId);
            if (data != null) {
                boolean isCheckInstall = ApkUtil.getInstance().checkInstall(activity, data.getPackagename());
                if (isCheckInstall) {
                    ApkUtil.open(activity, data.getPackagename());
                }
            } else {
                boolean isCheckInstall = ApkUtil.getInstance().checkInstall(activity, packageName);
                if (isCheckInstall) {
                    ApkUtil.open(activity, packageName);
                }
            }
            return 1;
        }

        /**
         * Joins the stored game ids with commas. It returns an empty string before
         * initDownloadFactory or when there are no rows.
         */
        @JavascriptInterface
        public String findAllGames() {
            LogUtil_.logStatis(TAG, "==js===findAllGames()");

            if (factory == null) {
                return "";
            }
            List<DownloadTaskData> list = mHelper.findAllTask();
            StringBuffer sb = new StringBuffer();
            if (list != null && list.size() > 0) {
                for (DownloadTaskData data : list) {
                    sb.append("," + data.getGameid());
                }
                // Example: rows 7 and 9 build ",7,9", and replaceFirst removes the leading comma
                // to give "7,9".
                return sb.toString().replaceFirst(",", "");
            }
            return "";
        }

        /**
         * Returns 1 for Wi-Fi, 2 for mobile and -1 when offline. Any other connected network type
         * also returns 1.
         */
        @JavascriptInterface
        public int checkNetworkType() {
            LogUtil_.logStatis(TAG, "==js===checkNetworkType()");

            if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
                if (NetWorkUtils.isWifiConnected(getApplicationContext())) {
                    return 1;
                } else if (NetWorkUtils.isMobileConnected(getApplicationContext())) {
                    return 2;
                }
                return 1;
            } else {
                return -1;
            }
        }

        /**
         * Checks mHelper instead of factory and returns -1 before initDownloadFactory.
         */
        @JavascriptInterface//findStayInstallNumber
        public int findStayInstallNumber() {
            LogUtil_.logStatis(TAG, "==js===findStayInstallNumber()");

            if (mHelper == null) {
                return -1;
            }
            return mHelper.findStayInstallNumber();
        }

        /**
         * Clears the WebView's back history on the main thread. Any exception is logged.
         */
        @JavascriptInterface
        public void clearHistory() {
            LogUtil_.logStatis(TAG, "==js===clearHistory()");

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        web.getWebView().clearHistory();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        //分享功能
        @JavascriptInterface
        public void shareByAndroidNative(final int shareType, final String shareData) {
            // Type 1 shares shareData as plain text through the system share sheet. Type 2 reads
            // an image from shareData, saves it as shareImg, and shares its URI; the file work
            // runs on the bridge thread, and only the share sheet is posted. A null URI returns
            // without sharing. Other types do nothing.
            LogUtil_.logStatis(TAG, "==js===shareByAndroidNative()");

            if (shareType == 1) {//文字分享
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new Share.Builder(activity)
                                .setContentType("text/plain")
                                .setTextContent(shareData)
                                .setTitle("分享")
                                .build()
                                .shareBySystem();
                    }
                });
            } else if (shareType == 2) {//图片分享
                // Loading and saving the image happen before anything is posted, so the share
                // sheet opens only after the file is saved and its URI resolved.
                InputStream is = FileUtil.getImageInputStream(shareData);
                final Uri uri = FileUtil.getFileUri(activity, "image/*", FileUtil.saveBitmap(is, "shareImg"));
                if (uri == null) {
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

        /**
         * Returns the fixed COMPANY_DOMAIN from ResourceConfig.
         */
        @JavascriptInterface
        public String getCompanyDomain() {
            LogUtil_.logStatis(TAG,"==js===getCompanyDomain()");
            return ResourceConfig.COMPANY_DOMAIN;
        }

        /**
         * Calls PrefUtil.modifyPassword on the application-wide PrefUtil, without posting to the
         * main thread.
         */
        @JavascriptInterface
        public void modifyPassword() {
            PrefUtil.getInstance(SDKCenter.getApplication()).modifyPassword();
        }

        /**
         * On the main thread, creates a WeChat API object for appId, registers the app, and sends
         * a launch request for the release build of the mini program named by target, opened at
         * path.
         */
        @JavascriptInterface
        public void startWechatApp(String appId, String target, String path) {
            LogUtil_.logStatis(TAG, "==js===startWechatApp()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
                    api.registerApp(appId);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = target;  // 填小程序原始id
                    req.path = path;        // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
                    api.sendReq(req);
                }
            });
        }

        /**
         * Returns the stored role as a RoleDataAddRequest JSON only when its uid equals the
         * current uid; district is always 0. It returns an empty string when nothing is stored,
         * the uids differ, or the stored text is not valid JSON.
         */
        @JavascriptInterface
        public String getLoginRoleData() {
            LogUtil_.logStatis(TAG,"==js===getLoginRoleData()");
            String roleInfo = PrefUtil.getInstance(context).getUserRoleInfo();
            if (StringUtils.isNotEmpty(roleInfo)) {
                try {
                    JSONObject json = new JSONObject(roleInfo);
                    String uid = json.optString("uid");
                    // A matching uid that is not a number makes Integer.parseInt throw
                    // NumberFormatException, which the JSONException handler below does not catch.
                    if (uid.equals(PrefUtil.getInstance(context).getCurrentUid())) {
                        RoleDataAddRequest roleDataAddRequest = new RoleDataAddRequest();
                        roleDataAddRequest.setRoleName(json.optString("roleName"));
                        roleDataAddRequest.setDistrict(0);
                        roleDataAddRequest.setServer(json.optString("gameServer"));
                        roleDataAddRequest.setRoleId(json.optString("roleId"));
                        roleDataAddRequest.setRolePower(json.optString("rolePower"));
                        roleDataAddRequest.setUid(Integer.parseInt(uid));
                        return JsonMapper.getInstance().toJson(roleDataAddRequest);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        /**
         * Returns the stored role text exactly as saved, with no uid check.
         */
        @JavascriptInterface
        public String getUserRoleInfo() {
            LogUtil_.logStatis(TAG,"==js===getUserRoleInfo()");
            return PrefUtil.getInstance(context).getUserRoleInfo();
        }

        /**
         * Always returns 1.
         */
        @JavascriptInterface
        public int isSupportWeChatPay() {
            return 1;
        }

    }

    /**
     * 充值成功
     *
     * @param orderId  订单编号
     * @param payMoney 金额
     */
    private void paySuccess(String orderId, String payMoney) {
        // Shows the confirm-exit dialog with code 5000, the listener from SDKCenter and the
        // amount. Both buttons finish the activity.
        DialogUtils.createConfirmExitDialog(this, SDKCenter.getCallBackListener(), 5000,
                payMoney, new DialogUtils.ConfirmDialogCall() {

                    @Override
                    public void onRightClick() {
                        ShareWebActivity.this.finish();
                    }

                    @Override
                    public void onLeftClick() {
                        ShareWebActivity.this.finish();
                    }

                }).show();
    }

    /**
     * 充值失败
     *
     * @param orderId  订单编号
     * @param payMoney 金额
     */
    private void payFailed(String orderId, String payMoney) {
        // Same dialog as paySuccess but with code 5001. Both buttons finish the activity. Back and
        // go_game pass empty strings here.
        DialogUtils.createConfirmExitDialog(this, SDKCenter.getCallBackListener(), 5001,
                payMoney, new DialogUtils.ConfirmDialogCall() {

                    @Override
                    public void onRightClick() {
                        ShareWebActivity.this.finish();
                    }

                    @Override
                    public void onLeftClick() {
                        ShareWebActivity.this.finish();
                    }

                }).show();
    }

    /**
     * Clears only the WebView's back history. cleanHistory calls it from the bridge.
     */
    public void clearWebViewCache() {
        WebView webView = web.getWebView();
        webView.clearHistory();
    }


    /**
     * 递归删除文件或目录
     */
    public void deleteFile(File file) {
        // Deletes depth-first: a file is deleted directly, and a directory has each child deleted
        // before itself, because File.delete cannot remove a directory that still has entries.
        Log.i(TAG, "delete file path=" + file.getAbsolutePath());

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            // For a plain file this runs again after the earlier delete and has no further effect.
            file.delete();
        } else {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }
}
