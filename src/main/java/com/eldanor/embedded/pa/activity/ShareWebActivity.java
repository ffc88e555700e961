/*
 * Shows a web page described by the IntentDateBean extra and loads it by GET, or by POST for link
 * types 1 to 3. It gives the page a JavaScript bridge object, through which the page reads account
 * and device data, sets the title bar and orientation, reports payment results and drives APK
 * downloads. Download records live in a SQLite table reached through DBHelper, and
 * CommonDownloadFactory runs the transfers once the page calls initDownloadFactory. Download
 * callbacks, the package-change receiver and onResume all update that table and push changes back
 * to the page by running its JavaScript functions on the main thread through mHandler. findViews
 * must run before afterview, because afterview uses the web widget and the views it assigns.
 */
package com.eldanor.embedded.pa.activity;

import android.Manifest;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.core.app.ActivityCompat;

import com.eldanor.embedded.activity.LoginActivity;
import com.eldanor.embedded.bean.UserLoginBean;
import com.eldanor.embedded.core.DialogUtils;
import com.eldanor.embedded.core.ForumUtil;
import com.eldanor.embedded.core.IntentDateBean;
import com.eldanor.embedded.core.IntentUtil;
import com.eldanor.net.core.JsonMapper;
import com.eldanor.embedded.core.MetaUtils;
import com.eldanor.net.core.NetWorkUtils;
import com.eldanor.embedded.core.PrefUtil;
import com.eldanor.embedded.core.RequestBeanUtil;
import com.eldanor.net.core.ShareBean;
import com.eldanor.net.core.StringUtils;
import com.eldanor.net.core.SystemInfoUtils;
import com.eldanor.embedded.core.ToastUtils;
import com.eldanor.embedded.db.DBHelper;
import com.eldanor.embedded.db.DownloadTaskData;
import com.eldanor.embedded.download.CommonDownloadFactory;
import com.eldanor.embedded.download.CommonDownloadTask;
import com.eldanor.embedded.net.ResourceConfig;
import com.eldanor.net.pa.Utile.ApkUtil;
import com.eldanor.embedded.pa.business.SDKCenter;
import com.eldanor.embedded.pa.dto.AccountBean;
import com.eldanor.embedded.pa.dto.RoleDataAddRequest;
import com.eldanor.embedded.pa.service.FloatWindowService;
import com.eldanor.embedded.statistics.StatisticsFactory;
import com.eldanor.net.utils.FileUtil;
import com.eldanor.net.utils.ResourcesId;
import com.solririo.helper.share.Share;
import com.eldanor.net.utils.UtilsMy;
import com.eldanor.net.widget.LJWebView;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * afterview registers this activity with web.setMethodListenter, so the LJWebView widget can call
 * back into showMainWebview, noMethod and the custom-view methods below.
 */
public class ShareWebActivity extends BaseFragmentActivity implements LJWebView.FindMethod {
    String TAG = "ShareWebActivity";
    private Activity activity;
    private Context context;
    /**
     * The no-argument Handler binds to the thread that builds the activity, which is the main
     * thread. JavaScript bridge methods run on a WebView background thread, so they post any view
     * or WebView work here.
     */
    private Handler mHandler = new Handler();
    /**
     * Read from KEY_FLOAT_ICON. When it is true, the FloatWindowService is stopped while this page
     * is open and started again in onDestroy; when it is false, the service is left alone.
     */
    private boolean keyFloatIcon;
    /**
     * Evaluated once, when the activity object is constructed. downloadGameByGameIdAndUrl saves
     * APKs under a fixed subfolder of this path.
     */
    public final String EXTERNALSTORAGEDIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    LJWebView web;
    LinearLayout loding_layout;
    LinearLayout loding_faile;
    private ImageView back_image;
    private TextView layout_title;
    private TextView forum_title_center;
    /**
     * Holds the page currently shown. The WebViewClient callbacks overwrite it, and only with
     * http, https or file URLs. Retry reloads this value, and the back logic compares it with
     * urlFirst.
     */
    private String url;
    private String urlFirst;
    private String postjson;
    private String shareJson = null;
    /**
     * Set by onReceivedError and cleared only by the retry in loding_faile. While it is true,
     * every onPageFinished keeps the failure layout on screen, including the finish of the blank
     * page loaded after the error.
     */
    private boolean isError = false;
    private InstallChangeReceiver receiver;
    IntentDateBean intentdate;
    LinearLayout layout_share;
    TextView failedMessage;
    public static final String KEY_INTENTDATE = "key_intentdate";
    public static final String KEY_FLOAT_ICON = "key_float_icon";
    /**
     * Stored by onShowCustomView, so the back key can call its onHideCustomView to leave
     * fullscreen video.
     */
    private WebChromeClient chromeClient;

    /**
     * Stays non-null while a fullscreen custom view sits in the video container. inCustomView
     * tests it, and onHideCustomView clears it.
     */
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomWebView;

    FrameLayout video;
    RelativeLayout webLayout;
    private View actionBarLayout;


    /**
     * 下载管理相关
     **/

    CommonDownloadFactory factory;
    /**
     * mHelper and mDatabase stay null until the page calls initDownloadFactory. Every
     * download-related method checks mHelper or factory first and returns early, usually -1 or 0,
     * before that call.
     */
    DBHelper mHelper;
    SQLiteDatabase mDatabase;

    private ImageView refresh;

    private ImageView backToGame;

    private AccountBean accountBean;

    /**
     * Time in milliseconds of the last accepted share-button click, used for the 2000 ms debounce
     * in showShareButn.
     */
    private long lastClick;

    boolean refreshWhenResume = false;

    /**
     * ActionBar 的类型，由页面通过 setActionBar 设置
     */
    int actionBarType = -1;
    String actionBarTitle = "";

    // 0: 跟随传感器, 1: 横屏, 2: 竖屏
    private int defaultScreenState = 0;

    /**
     * Request codes for file chooser results. onActivityResult matches them and hands the chosen
     * files to the pending callback kept in the web widget.
     */
    private int FILECHOOSER_RESULTCODE = 13421;
    private int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 13422;


    /**
     * Order matters here. getIntentData must come before hideFloatIcon, which reads keyFloatIcon.
     * findViews must come before restoreState, because it assigns web.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        ForumUtil.putBackToGame(ShareWebActivity.this);
        activity = this;
        getIntentData();

        hideFloatIcon();
        findViews();
        // A saved bundle restores the WebView history. Any failure there is only printed, and
        // afterview still loads the start URL.
        if (savedInstanceState != null) {
            try {
                web.getWebView().restoreState(savedInstanceState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        afterview();
    }


    /**
     * Reuses this instance for a new link. setIntent comes first so getIntentData reads the new
     * extras. findViews then inflates a fresh layout with a new WebView, and the old WebView is
     * destroyed only after it has been detached this way.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getIntentData();
        hideFloatIcon();
        WebView oldWebView = web != null ? web.getWebView() : null;
        findViews();
        if (oldWebView != null) {
            oldWebView.destroy();
        }
        afterview();
    }


    /**
     * 开启全屏
     */
    private void setFullScreen() {
        // Adds FLAG_FULLSCREEN to hide the status bar while a custom view is playing.
        // quitFullScreen clears the flag again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 退出全屏
     */
    private void quitFullScreen() {
        // Undoes onShowCustomView. It shows the page and the action bar again and restores the
        // orientation the page last chose through setScreenLandOrPort. For example, if the page
        // passed 2 earlier, the screen goes back to portrait instead of staying in the forced
        // landscape.
        video.setVisibility(View.GONE);
        webLayout.setVisibility(View.VISIBLE);
        actionBarLayout.setVisibility(View.VISIBLE);
        if (defaultScreenState == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }else if(defaultScreenState == 1){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else if(defaultScreenState == 2){
            // 竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // FLAG_FULLSCREEN is cleared by masking the window attributes. FLAG_LAYOUT_NO_LIMITS is
        // cleared as well in case it was set.
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Reads both extras from the current intent. intentdate is null when the KEY_INTENTDATE extra
     * is absent.
     */
    private void getIntentData() {
        intentdate = (IntentDateBean) getIntent().getSerializableExtra(KEY_INTENTDATE);
        keyFloatIcon = getIntent().getBooleanExtra(KEY_FLOAT_ICON, false);
    }

    /**
     * Only stops the service when the caller asked for it, so showFloatIcon in onDestroy starts it
     * again only in that same case.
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

    private void findViews() {
        // Layouts and views are resolved by resource name through ResourcesId rather than by
        // compiled R constants. Calling this again, as onNewIntent does, replaces the whole
        // content view and all view fields.
        setContentView(ResourcesId.getInstance(this).findLayoutIdByName("ts_v2_embedded_activity_share_web"));
        actionBarLayout = findViewById(ResourcesId.getInstance(this).findViewIdByName("actionbarLayout"));
        web = findViewById(ResourcesId.getInstance(this).findViewIdByName("web"));
        video = findViewById(ResourcesId.getInstance(this).findViewIdByName("video_view"));
        back_image = findViewById(ResourcesId.getInstance(this).findViewIdByName("back_image"));
        refresh = findViewById(ResourcesId.getInstance(this).findViewIdByName("refreshImageTitle"));
        forum_title_center = findViewById(ResourcesId.getInstance(this).findViewIdByName("forum_title_center"));
        layout_title = findViewById(ResourcesId.getInstance(this).findViewIdByName("layout_title"));
        backToGame = (ImageView) findViewById(ResourcesId.getInstance(this).findViewIdByName("backToGame"));
        layout_share = findViewById(ResourcesId.getInstance(this).findViewIdByName("layout_share"));
        loding_layout = (LinearLayout) findViewById(ResourcesId.getInstance(this).findViewIdByName("loding_layout"));
        loding_faile = (LinearLayout) findViewById(ResourcesId.getInstance(this).findViewIdByName("loding_faile"));
        failedMessage = findViewById(ResourcesId.getInstance(this).findViewIdByName("failedMessage"));
        webLayout = (RelativeLayout) findViewById(ResourcesId.getInstance(this).findViewIdByName("web_layout"));
        View setNetwork = findViewById(ResourcesId.getInstance(this).findViewIdByName("setNetwork"));


        // A single listener serves three views. It tells them apart by looking up their ids by
        // name, in the same way they were found.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == ResourcesId.getInstance(ShareWebActivity.this).findViewIdByName("loding_faile")) {
                    loding_faile();

                } else if (id == ResourcesId.getInstance(ShareWebActivity.this).findViewIdByName("back_image")) {
                    back_imag();

                } else if (id == ResourcesId.getInstance(ShareWebActivity.this).findViewIdByName("setNetwork")) {
                    setNetwork();

                }
            }
        };

        loding_faile.setOnClickListener(clickListener);
        back_image.setOnClickListener(clickListener);
        setNetwork.setOnClickListener(clickListener);

        backToGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForumUtil.backToGame();
            }
        });
    }


    private void payFailed(String orderId, String productId) {
        DialogUtils.createConfirmExitDialog(ShareWebActivity.this, SDKCenter.getCallBackListener(), 5001, productId).show();
    }


    private void paySuccess(String orderId, String productId) {
        DialogUtils.createConfirmExitDialog(ShareWebActivity.this, SDKCenter.getCallBackListener(), 5000, productId).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 102 installs the first stored task with status 11, the status onFinish sets
        // when a download completes, and then returns. File chooser handling is skipped in that
        // case.
        if (requestCode == 102) {
            if (mHelper != null) {
                List<DownloadTaskData> list = mHelper.findAllTask();
                for (DownloadTaskData trackData : list) {
                    if (trackData.getStatus() == 11) {
                        ApkUtil.getInstance().installAPK(activity, trackData.getDownloadpath(), trackData.getGameid());
                        return;
                    }
                }
            }
        }

        // Pre-Lollipop path, with a single Uri. The result is null when the user cancels or no
        // data came back. The callback is cleared afterwards so that the next chooser request can
        // set its own.
        if (requestCode == FILECHOOSER_RESULTCODE) {//android 5.0以下版本
            if (null == web.getmUploadMessage())
                return;
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            web.getmUploadMessage().onReceiveValue(result);
            web.setmUploadMessage(null);
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {//android 5.0及以上版本
            // Nothing is delivered when no callback is pending. On API 21 and above, parseResult
            // turns a cancel into null. The callback is cleared even when the API check fails.
            if (null == web.getmUploadMessage5())
                return;
            if (Build.VERSION.SDK_INT >= 21) {
                Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                web.getmUploadMessage5().onReceiveValue(results);
            }
            web.setmUploadMessage5(null);
        }
    }


    /**
     * The package broadcasts carry a "package:" data URI, so the filter needs the package data
     * scheme to match them. Any receiver from an earlier call, such as the one before onNewIntent,
     * is unregistered first, so only one stays active.
     */
    private void afterview() {
        //注册应用改变广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = new InstallChangeReceiver();
        registerReceiver(receiver, filter);
        Log.d(TAG, "afterView() called.");
        url = intentdate.getLink_type_val();
        Log.e("TAG--", url);
        urlFirst = intentdate.getLink_type_val();
        // Link types 1, 2 and 3 carry a POST body in Crc_link_type_val. For those types the action
        // bar is hidden, so leaving the page relies on the back key or on the page's own bridge
        // calls.
        if (null != intentdate && intentdate.getLink_type() == 1 || intentdate.getLink_type() == 2 || intentdate.getLink_type() == 3) {
            postjson = intentdate.getCrc_link_type_val();
            actionBarLayout.setVisibility(View.GONE);
        }
        if (!(url.contains("http://") || url.contains("https://") || url.contains("file://"))) {
            this.url = "http://" + this.url;
        }

        lodeWebView(url);
        // A String object in the bean becomes the title. With actionBarType still at its default
        // of -1, refreshActionBar shows the back image and the left-aligned title.
        if (intentdate != null && intentdate.getObject() instanceof String) {
            actionBarTitle = (String) intentdate.getObject();
        }
        refreshActionBar();
        failedMessage.setText("网页加载失败，再试试吧~");
        web.setMethodListenter(this);

    }


    /**
     * Only configures and loads the page when a network is connected. Otherwise it shows the
     * failure layout, whose tap handler calls back here through loding_faile.
     */
    private void lodeWebView(final String url) {
        Log.d(TAG, "lodeWebView() called.");
        if (NetWorkUtils.isNetworkConnected(context)) {
            web.setVisibility(View.VISIBLE);
            DisplayMetrics dm = new DisplayMetrics();
            // The progress bar height is 3 dp converted to pixels and truncated. For example,
            // density 2.75 gives 8.25, stored as 8 px.
            float density = context.getApplicationContext().getResources().getDisplayMetrics().density;
            web.setBarHeight((int) (density * 3));
            web.setClickable(true);
            web.setUseWideViewPort(true);
            web.setSupportZoom(false);
            web.setBuiltInZoomControls(false);
            web.setJavaScriptEnabled(true);
            // With LOAD_NO_CACHE every load goes to the network, so the page never shows stale
            // cached content.
            web.setCacheMode(WebSettings.LOAD_NO_CACHE);

            WebViewClientXY clientXY = new WebViewClientXY(context);
            web.setWebViewClient(clientXY);
            web.setActivity(activity);
            web.addJavascriptInterface(new WebJSPInterfaceMethedBean());

            // POST loads go to the raw link value, not the prefixed url. The body is the post JSON
            // encoded by String.getBytes in the platform default charset.
            if (null != intentdate && (intentdate.getLink_type() == 1 || intentdate.getLink_type() == 2 || intentdate.getLink_type() == 3)) {
                postjson = intentdate.getCrc_link_type_val();
                web.postUrl(intentdate.getLink_type_val(), postjson.getBytes());
            } else {
                web.loadUrl(url);
            }
        } else {
            showLodingFailed();
        }
    }


    /**
     * The constructor ignores its argument. The callbacks reach the activity's fields through the
     * enclosing instance.
     */
    private class WebViewClientXY extends WebViewClient {


        public WebViewClientXY(Context cont) {

        }

        /**
         * 在网页上所有的加载都经过这个方法,这个函数我们可以做很多操作 对url进行筛选过滤，处理
         **/
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning super's result for web and file URLs lets the WebView load them itself,
            // and the URL is recorded first. Any other scheme goes to an ACTION_VIEW intent, and a
            // missing handler is only printed. When offline, nothing loads and a network-error
            // toast is shown instead.
            Log.d(TAG, "shouldOverrideUrlLoading() called." + url);
            if (NetWorkUtils.isNetworkConnected(context)) {
                if (url.startsWith("http") || url.startsWith("https") || url.startsWith("file://")) {
                    ShareWebActivity.this.url = url;
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ToastUtils.getInstance(context).showToastNetError();
            }
            // Returning true tells the WebView not to load the URL itself. This covers schemes
            // handed to another app and navigation attempted while offline.
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.d(TAG, "shouldOverrideUrlLoading() called2 request.");
            // On API 21 and above, the request URL is checked in the same way and web URLs are
            // delegated to the String overload, so the network check and the url tracking are
            // applied in one place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String requestString = request.getUrl().toString();
                if (!(requestString.startsWith("http") || requestString.startsWith("https") || requestString.startsWith("file://"))) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestString));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    url = requestString;
                    Log.e("TAG--", url);
                    return shouldOverrideUrlLoading(view, requestString);
                }
            } else {
                String requestString = request.toString();
                if (!(requestString.startsWith("http") || requestString.startsWith("https") || requestString.startsWith("file://"))) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestString));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    url = requestString;
                    Log.e("TAG--", url);
                    return shouldOverrideUrlLoading(view, requestString);
                }

            }
            return true;
        }

        /** 在页面加载开始时调用 **/
        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            // Only http, https and file URLs update url, so the blank data page loaded by
            // onReceivedError does not replace the address that retry will reload.
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "onPageStarted() called." + ShareWebActivity.this.url);
            if (url.startsWith("http") || url.startsWith("https") || url.startsWith("file://")) {
                ShareWebActivity.this.url = url;
            }

            showLoding();
        }

        /** 在加载错误的情况下截取错误,显示加载失败页面 **/
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d(TAG, "onReceivedError() called." + failingUrl);
            // The blank page replaces the WebView's built-in error page. Loading it fires
            // onPageStarted, which shows the web view again, but the later onPageFinished sees
            // isError and restores the failure layout.
            isError = true;
            view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            //清除webview 加载错误页面
            showLodingFailed();
        }

        /**
         * 在页面加载结束时调用，
         **/
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d(TAG, "onPageFinished() called." + url);

            // A URL matching the built-in error page's data URL is treated as a failure as well.
            // On success, network image loading is allowed, in case an earlier setting had blocked
            // it.
            if (url.equals("data:text/html,chromewebdata") || isError) {
                showLodingFailed();
            } else {
                WebSettings settings = view.getSettings();
                settings.setBlockNetworkImage(false);
            }

        }


        /** 当接收到https错误时回调，交由默认处理
         **/
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Calling super keeps the WebViewClient default, which cancels the request, so pages
            // with certificate errors do not load.
            super.onReceivedSslError(view, handler, error);
        }

    }

    /**
     * 改变用户下载到本地的apk状态
     */
    void changeDownloadState(final int type, final String packageName) {
        // Brings the stored download records in line with a package broadcast. Every task with a
        // matching package name is handled, not just the first. When mHelper is null, because
        // initDownloadFactory was never called, the broadcast is ignored. Any exception is only
        // printed.
        try {
            if (mHelper == null) {
                return;
            }
            List<DownloadTaskData> list = mHelper.findAllTask();
            for (DownloadTaskData trackData : list) {
                if (packageName.equals(trackData.getPackagename())) {
                    // Type 1 (added) sets status 5, refreshes the page's pending-install count and
                    // deletes the downloaded APK file. Type 3 (replaced) changes nothing. When an
                    // app is updated, the system also sends a removal and an addition, so type 2
                    // and then type 1 run as well.
                    switch (type) {
                        case 1://add
                            if (trackData != null) {
                                trackData.setStatus(5);
                                mHelper.updateDownloadTaskStatus(trackData.getGameid(), 5);
                                notifyStayInstallNumber(mHelper.findStayInstallNumber());
                                notifyWebStatuChange(trackData.getGameid(), 5);
                            }
                            try {
                                //删除下载完成的包
                                File file = new File(trackData.getDownloadpath());
                                if (file.exists()) {
                                    UtilsMy.delete(file);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        // When the removed package's task is still at 11, it is moved to 5 and its
                        // APK file is deleted. Any other status drops the record and tells the
                        // page the game is back at status 0.
                        case 2://remove
                            if (11 == trackData.getStatus()) {
                                trackData.setStatus(5);
                                mHelper.updateDownloadTaskStatus(trackData.getGameid(), 5);
                                notifyStayInstallNumber(mHelper.findStayInstallNumber());
                                notifyWebStatuChange(trackData.getGameid(), 5);
                                File file = new File(trackData.getDownloadpath());
                                if (file.exists()) {
                                    UtilsMy.delete(file);
                                }
                            } else {
                                if (trackData == null) {
                                    return;
                                }
                                mHelper.deletTask(trackData.getGameid());
                                notifyWebStatuChange(trackData.getGameid(), 0);
                            }

                            break;
                        case 3://replace
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知前端刷新红点数字
     */
    void notifyStayInstallNumber(final int len) {
        // Posted to the main thread because the call can come from the receiver or from download
        // callbacks. For example, len 3 runs notifyStayInstallNumber(3) in the page.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                web.loadUrl("javascript:notifyStayInstallNumber(" + len + ")");
            }
        });
    }

    /**
     * 通知前端刷新进度
     */
    void notifyWebProgressChange(final String gameId, final String progress, final String speed) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript is available from KitKat, and its result is ignored. Older
                // versions fall back to a javascript: URL. Every argument is quoted, so gameId
                // "12", progress "40" and speed "1.2MB/s" become
                // papaGameProgressNotify('12','40','1.2MB/s').
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    web.getWebView().evaluateJavascript("papaGameProgressNotify('" + gameId + "','" + progress + "','" + speed + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }

                    });
                } else {
                    web.loadUrl("javascript:papaGameProgressNotify('" + gameId + "','" + progress + "','" + speed + "')");
                }

            }
        });
    }

    private boolean isFirstOrigin() {
        String first = urlFirst.contains("://") ? urlFirst : "http://" + urlFirst;
        String host = Uri.parse(first).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * 通知前端刷新状态
     */
    void notifyWebStatuChange(final String gameId, final int status) {
        // Unlike the progress call, the arguments here are not quoted. gameId "12" with status 11
        // runs papaGameStatusNotify(12,11), so the page gets the id as a JavaScript literal.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                web.loadUrl("javascript:papaGameStatusNotify(" + gameId + "," + status + ")");
            }
        });
    }

    /**
     * 加载失败重试
     */
    void loding_faile() {
        Log.d(TAG, "loding_faile() called.");
        // Retry clears isError before reloading, or else the next onPageFinished would show the
        // failure layout again. It reloads the last recorded url, which may differ from the first
        // page.
        if (web != null) {
            isError = false;
            lodeWebView(url);
        }
    }

    /**
     * 设置网络
     */
    void setNetwork() {
        Log.d(TAG, "setNetwork() called.");
        // This action string opens the system Settings screen, from which the user can turn on
        // networking.
        String action = "android.settings.SETTINGS";
        Intent intent = new Intent(action);
        context.startActivity(intent);
    }

    /**
     * 显示正常页面
     */
    @Override
    public void showMainWebview() {
        // Switches to the page view only when the web view is not already visible, so repeated
        // calls do nothing.
        if (web.getVisibility() != View.VISIBLE) showMain();
    }


    /**
     * 网页可后退时后退，否则关闭页面
     */

    @Override
    public void noMethod() {
        // Moves back through the WebView history when it can. Otherwise it closes the activity.
        WebView webView = web.getWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }

    }


    /**
     * 添加js接口
     */
    public class WebJSPInterfaceMethedBean {

        /**
         * Bridge methods run on a WebView background thread, so those that touch views post to
         * mHandler. This one is private and so not reachable from the page; token and uid use it.
         * It returns the last logged-in account only while the current page shares the first
         * page's host, and an empty AccountBean in every other case.
         */
        @JavascriptInterface
        private AccountBean getAccountBean() {
            UserLoginBean bean = PrefUtil.getInstance(context).getLastLoginAccount();
            if (bean != null && isFirstOrigin()) {
                return bean.getAccountBean();
            }
            Log.e(TAG, "=====getAccountBean");
            return new AccountBean();
        }

        /**
         * The RequestBeanUtil instance is created before the static getImei is called. Its return
         * value is not used.
         */
        @JavascriptInterface
        public String device_id() {
            RequestBeanUtil.getInstance(context);
            return RequestBeanUtil.getImei();
        }

        @JavascriptInterface
        public String app_key() {
            return SDKCenter.getAppKey();
        }


        @JavascriptInterface
        public int getNowVersion() {
            Log.e(TAG, "=====getNowVersion");
            return SystemInfoUtils.getInstance(context).getVersionCode();
        }

        @JavascriptInterface
        public int getSDKVersionCode() {
            return 1;
        }


        /**
         * Builds a chat deep link with the given number and opens it on the main thread. If no app
         * handles the scheme, the exception is only printed.
         */
        @JavascriptInterface
        public void intentQQ(final String qq) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String stringUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringUrl));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void intentToPayNowRecharge(String callbackMethod) {

        }

        @JavascriptInterface
        public void intentToPapaPayCenter() {

        }

        /**
         * 0 follows the sensor, 1 forces landscape and 2 forces portrait. Any other value is
         * ignored. The choice is kept in defaultScreenState so quitFullScreen can restore it after
         * fullscreen video.
         */
        @JavascriptInterface
        public void setScreenLandOrPort(final int screenLandOrPort) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (0 == screenLandOrPort) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        defaultScreenState = 0;
                    } else if (1 == screenLandOrPort) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        defaultScreenState = 1;
                    } else if (2 == screenLandOrPort) {
                        // 竖屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        defaultScreenState = 2;
                    }
                }
            });
        }

        /**
         * The stored id is a string and is parsed here. A non-numeric value throws
         * NumberFormatException back through the bridge.
         */
        @JavascriptInterface
        public int getAdId() {
            return Integer.parseInt(SDKCenter.getAdId());
        }

        @JavascriptInterface
        public void setAdID(int adId) {
            SDKCenter.sk_id = adId;
        }

        @JavascriptInterface
        public void tokenFailure() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.createTokenFailedDialog((Activity) context).show();
                }
            });
        }

        /**
         * Returns true only when the package exists and declares at least one activity. A package
         * with none has a null activities array; the resulting exception is caught by the outer
         * block, so the method returns false. A missing package also gives false.
         */
        @JavascriptInterface
        public boolean checkAppHasInstall(String packageName) {

            try {
                boolean installed = false;
                PackageManager packageMgr = context.getPackageManager();
                try {
                    PackageInfo info = packageMgr.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                    if (info != null && info.activities.length > 0) {
                        installed = true;
                    } else {
                        installed = false;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    installed = false;
                }
                return installed;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;

        }

        /**
         * If the lookup throws, apkInfo stays null and that null is still handed to the JSON
         * mapper.
         */
        @JavascriptInterface
        public String checkAppInfo(String packageName) {
            ApkUtil.APKInfo apkInfo = null;
            try {
                apkInfo = ApkUtil.getInstance().getInstallAPKInfo(context, packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return JsonMapper.getInstance().toJson(apkInfo);
        }

        @JavascriptInterface
        public void downloadFile(String filepath, String filename) {
            ApkUtil.downFileFromWeb(context, filepath, filename);
        }

        @JavascriptInterface
        public String getIMEI() {
            return MetaUtils.getIMEI(context);
        }

        @JavascriptInterface
        public String getCustomData(String key, String callbackKey) {
            return PrefUtil.getInstance(context).getString(key, callbackKey);
        }

        @JavascriptInterface
        public void putCustomData(String key, String value) {
            PrefUtil.getInstance(context).putString(key, value);
        }

        @JavascriptInterface
        public String getVendor() {
            return SystemInfoUtils.getInstance(context).getVendor();
        }

        @JavascriptInterface
        public String getPhoneModle() {
            return SystemInfoUtils.getMobileMODEL();
        }

        @JavascriptInterface
        public String getPackageName() {
            return SDKCenter.getAppPackageName();
        }

        @JavascriptInterface
        public String getAppversionName() {
            return SystemInfoUtils.getInstance(context).getVersionName();
        }


        @JavascriptInterface
        public void setUserInfo(String userId, String username, int serverId) {

        }

        @JavascriptInterface
        public void toastText(final String toast) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.getInstance(context).showToastSystem(toast);
                }
            });
        }

        @JavascriptInterface
        public String getUserRoleInfo() {
            return PrefUtil.getInstance(context).getUserRoleInfo();
        }


        /**
         * Returns role JSON only when the stored role record belongs to the current uid, and ""
         * otherwise. For example, a stored uid "42" and current uid "42" give the role bean with
         * district fixed at 0. A current uid "43" gives "".
         */
        @JavascriptInterface
        public String getLoginRoleData() {
            String roleData = "";
            String temp = PrefUtil.getInstance(context).getUserRoleInfo();
            if (StringUtils.isNotEmpty(temp)) {
                JSONObject tempObj;
                try {
                    tempObj = new JSONObject(temp);
                    String uidTemp = tempObj.optString("uid");
                    String uid = PrefUtil.getInstance(context).getCurrentUid();
                    if (uidTemp.equals(uid)) {
                        RoleDataAddRequest roleBean = new RoleDataAddRequest();
                        roleBean.setRoleName(tempObj.optString("roleName"));
                        roleBean.setDistrict(0);
                        roleBean.setServer(tempObj.optString("gameServer"));
                        roleBean.setRoleId(tempObj.optString("roleId"));
                        roleBean.setRolePower(tempObj.optString("rolePower"));
                        roleBean.setUid(Integer.parseInt(uidTemp));
                        roleData = JsonMapper.getInstance().toJson(roleBean);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return roleData;
        }


        @JavascriptInterface
        public void logoutAccount() {
            LoginActivity.openActivity(context);
        }

        /**
         * The page closes only when a change-account callback is registered. Otherwise the call
         * does nothing.
         */
        @JavascriptInterface
        public void changeAccount() {
            if (SDKCenter.changeAccountCallBack != null) {
                SDKCenter.changeAccountCallBack.onChangeAccount();
                finish();
            }
        }

        @JavascriptInterface
        public void startAppByPackagename(String packageName) {
            ApkUtil.open(context, packageName);
        }

        /**
         * Returns 1 for Wi-Fi, 2 for mobile data, 1 for any other connected network and -1 when
         * offline.
         */
        @JavascriptInterface
        public int checkNetworkType() {
            if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
                if (NetWorkUtils.isWifiConnected(getApplicationContext())) {
                    return 1;
                }
                if (NetWorkUtils.isMobileConnected(getApplicationContext())) {
                    return 2;
                }
                return 1;
            }
            return -1;
        }

        @JavascriptInterface
        public String getCompanyDomain() {
            return ResourceConfig.COMPANY_DOMAIN;
        }

        @JavascriptInterface
        public void onRuleFinish(boolean success, String msg) {

        }

        @JavascriptInterface
        public boolean checkNetWork() {
            return NetWorkUtils.isNetworkConnected(context);
        }

        /**
         * Type 1 shares shareData as plain text. Type 2 reads an image from shareData, saves it as
         * a bitmap and shares the file Uri; that file work runs on the bridge thread, and only the
         * share sheet is posted to the main thread. Any other type is ignored.
         */
        @JavascriptInterface
        public void shareByAndroidNative(int type, String shareData) {
            if (1 == type) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Share share2 = new Share.Builder(activity)
                                .setContentType("text/plain")
                                .setTextContent(shareData)
                                .setTitle("分享")
                                .build();
                        share2.shareBySystem();
                    }
                });

            } else if (2 == type) {
                // When any step of loading the image fails to produce a Uri, the share is dropped
                // silently.
                final Uri uri = FileUtil.getFileUri(activity, "image/*",
                        FileUtil.saveBitmap(FileUtil.getImageInputStream(shareData), "shareImg"));
                if (uri == null) return;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Share share2 = new Share.Builder(activity)
                                .setContentType("image/*")
                                .setShareFileUri(uri)
                                .setTitle("分享")
                                .build();
                        share2.shareBySystem();
                    }
                });
            }
        }

        @JavascriptInterface
        public void shareFromJson(String ShareStr) {
            Log.e(TAG, "=====shareFromJson:" + ShareStr);
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @JavascriptInterface
        public void shareToOne(final int type, final String bean) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ShareBean shareBean = JsonMapper.getInstance().fromJson(bean, ShareBean.class);
                    shareBean.setFrom(5);
                }
            });
        }

        @JavascriptInterface
        public void shareToOneImageOrText(final int toShareType, String pathOrText, final int shareType) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @JavascriptInterface
        public void goMGMainTable(String gameName) {
        }

        @JavascriptInterface
        public void startWechatApp(String target, String customizeExtMsg, String oriId) {
        }

        /**
         * A non-empty string shows the share button. An empty string leaves the button's
         * visibility as it was.
         */
        @JavascriptInterface
        public void showShareButn(final String ShareStr) {
            Log.e(TAG, "=====showShareButn:" + ShareStr);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (ShareStr != null && !"".equals(ShareStr)) {
                        layout_share.setVisibility(View.VISIBLE);
                        layout_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clicks within 2000 ms of the last accepted click are ignored.
                                // For example, clicks at 1000 and 2500 ms are 1500 ms apart, so
                                // the second is dropped.
                                if (System.currentTimeMillis() - lastClick <= 2000) {
                                    return;
                                }
                                lastClick = System.currentTimeMillis();
                            }
                        });
                    }
                }
            });

        }


        /**
         * The guard checks factory, but the query uses mHelper. initDownloadFactory sets both,
         * creating mHelper before factory.
         */
        @JavascriptInterface
        public String findAllGames() {
            if (factory == null) {
                return "";
            }
            List<DownloadTaskData> list = mHelper.findAllTask();
            StringBuffer buffer = new StringBuffer();
            if (list != null && list.size() > 0) {
                for (DownloadTaskData trackData : list) {
                    buffer.append("," + trackData.getGameid());
                }
                // Each id gets a leading comma, and the first comma is then removed. For example,
                // ids 7 and 9 build ",7,9" and return "7,9".
                return buffer.toString().replaceFirst(",", "");
            } else {
                return "";
            }
        }

        /**
         * Returns 0 both before initialization and for an unknown game. Otherwise it returns the
         * progress stored by the onProgress callback.
         */
        @JavascriptInterface
        public int inquiryGameProgress(String gameId) {
            if (factory == null) {
                return 0;
            }
            DownloadTaskData data = mHelper.findDownloadData(gameId);
            if (data == null) {
                return 0;
            }
            return data.getProgress();
        }

        /**
         * Returns -1 before initialization. With no stored record, it returns 5 when the package
         * is installed and -1 when it is not. Otherwise it returns the stored status.
         */
        @JavascriptInterface
        public int inquiryGameStatus(String gameId, String packageName) {
            if (factory == null) {
                return -1;
            }
            DownloadTaskData data = mHelper.findDownloadData(gameId);
            if (data == null) {
                if (ApkUtil.getInstance().checkInstall(getApplicationContext(), packageName)) {
                    return 5;
                } else {
                    return -1;
                }
            }
            Log.e("status ", "status 1 =" + data.getStatus());
            return data.getStatus();
        }

        /**
         * Opens the app by the stored package name when a record exists, and by the given name
         * only when none does. After initialization it returns 1 even when nothing was installed
         * or opened.
         */
        @JavascriptInterface
        public int startGame(String gameId, String packageName) {
            if (factory == null) {
                return -1;
            }
            DownloadTaskData data = mHelper.findDownloadData(gameId);
            if (data != null && ApkUtil.getInstance().checkInstall(activity, data.getPackagename())) {
                ApkUtil.open(activity, data.getPackagename());
            } else if (data == null && ApkUtil.getInstance().checkInstall(activity, packageName)) {
                ApkUtil.open(activity, packageName);
            }
            return 1;
        }

        /**
         * Any running transfer for the game is cancelled before the stored APK path is installed.
         * The result is 1 whether or not a record was found.
         */
        @JavascriptInterface
        public int instalApk(String gameId) {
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
         * The two-argument form passes extJson on. The one-argument overload below sends an empty
         * extension string to the same call.
         */
        @JavascriptInterface
        public void startIntent(final String url, final String extJson) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    IntentUtil.getInstance(context).intentPapa(context, url, extJson);
                }
            });
        }


        @JavascriptInterface
        public void startIntent(final String url) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    IntentUtil.getInstance(context).intentPapa(context, url, "");
                }
            });
        }

        /**
         * Unlike startIntent, this and the next two methods call IntentUtil directly on the bridge
         * thread, without posting to mHandler.
         */
        @JavascriptInterface
        public void startPapaFromData(String data, String extProperties) {
            if (StringUtils.isNotEmpty(data)) {
                IntentUtil.getInstance(context).intentPapa(context, data, extProperties);
            }
        }

        @JavascriptInterface
        public void startPapa(String extJson) {
            IntentUtil.getInstance(context).intentPapa(context, "", extJson);
        }

        @JavascriptInterface
        public void papaInstall(String extJson) {
            IntentUtil.getInstance(context).intentPapa(context, "", extJson);
        }

        /**
         * String concatenation turns whatever getToken returns into text, and this includes the
         * empty bean returned for other hosts.
         */
        @JavascriptInterface
        public String token() {
            String token = getAccountBean().getToken() + "";
            Log.e(TAG, "=====token");
            return token;
        }

        @JavascriptInterface
        public String uid() {

            String uid = getAccountBean().getUid() + "";
            Log.e(TAG, "=====uid:" + uid);
            return uid;
        }


        @JavascriptInterface
        public String getSdkVersion() {
            return "2.0.0";
        }

        @JavascriptInterface
        public int getAutoLogin() {
            if (PrefUtil.getInstance(context).getAutoLogin()) {
                return 1;
            } else {
                return 2;
            }
        }

        /**
         * Link type 1 finishes with result code 10005 and type 2 with 10006, each carrying the
         * payResult and papaOrder extras. Type 3 keeps the activity open and shows a dialog coded
         * 5000 when result is 1 and 5001 otherwise. With no link type, nothing happens.
         */
        @JavascriptInterface
        public void payResult(final int type, final int result, final String orderId, final String productId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    if (null != intentdate && intentdate.getLink_type() == 1) {
                        intent.putExtra("payResult", result);
                        intent.putExtra("papaOrder", orderId);
                        setResult(10005, intent);
                        finish();
                    } else if (null != intentdate && intentdate.getLink_type() == 2) {
                        intent.putExtra("payResult", result);
                        intent.putExtra("papaOrder", orderId);
                        setResult(10006, intent);
                        finish();
                    } else if (null != intentdate && intentdate.getLink_type() == 3) {
                        if (result == 1) {
                            paySuccess(orderId, productId);
                        } else {
                            payFailed(orderId, productId);
                        }
                    }
                }
            });
        }

        /**
         * flag 1 is passed as true, and every other value as false. Failures in the statistics
         * call are only printed.
         */
        @JavascriptInterface
        public void payStatistics(final int flag,
                                  final String transactionId,
                                  final String productId,
                                  final String itemName,
                                  final int price,
                                  final String currencyName,
                                  final String paymentType,
                                  final int currencyAmount) {
            try {
                StatisticsFactory.getPlatformStatistics().submitPay(transactionId, productId, itemName, price, currencyName, paymentType, flag == 1, currencyAmount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Opens another instance of this page through ForumUtil. The bean carries only the URL, so
         * no link type or title is set.
         */
        @JavascriptInterface
        public void goBrowser(String url) {
            if (StringUtils.isNotEmpty(url)) {
                IntentDateBean bean = new IntentDateBean();
                bean.setLink_type_val(url);
                ForumUtil.goShareWebActivity(context, bean);
            }
        }

        @JavascriptInterface
        public void goSysBrowser(String url) {
            if (StringUtils.isNotEmpty(url)) {
                ForumUtil.goSysBrowser(context, url);
            }
        }

        @JavascriptInterface
        public void copyToClipboard(String content) {
            if (StringUtils.isNotEmpty(content)) {
                ForumUtil.copyToClickBoard(context, content);
            }
        }

        @JavascriptInterface
        public void goForumPost(String content) {
            if (StringUtils.isNotEmpty(content)) {
            }
        }

        /**
         * Refuses with -1 before initialization or when the current page is on a different host
         * from the first page. size must be a decimal string, because Long.parseLong throws
         * otherwise.
         */
        @JavascriptInterface
        public int downloadGameByGameIdAndUrl(final String gameId, String downUrl, final String size, final String packname) {
            if (factory == null || !isFirstOrigin()) {
                return -1;
            }
            final String filename = downUrl.replace(".apk", "");
            String file = filename.substring(downUrl.lastIndexOf("/") + 1);
            final String savepath = EXTERNALSTORAGEDIR_PATH + File.separator + "wufunsdk" + File.separator;
            CommonDownloadTask task = new CommonDownloadTask(downUrl, gameId, file, savepath, Long.parseLong(size));
            //新增下载数据
            DownloadTaskData taskData = mHelper.findDownloadData(gameId);
            // The row is inserted, or updated when one exists for the game, and in both cases
            // reset to status 0 before the task is queued. The factory callbacks then move it
            // through the statuses set in the listener below.
            if (taskData == null) {
                ContentValues cv = new ContentValues();
                cv.put("gameid", gameId);
                cv.put("downloadurl", downUrl);
                cv.put("downloadpath", savepath + file);
                cv.put("status", 0);
                cv.put("packagename", packname);
                mDatabase.insert("downloadGameTable", null, cv);
            } else {
                ContentValues cv = new ContentValues();
                cv.put("gameid", gameId);
                cv.put("downloadurl", downUrl);
                cv.put("downloadpath", savepath + file);
                cv.put("status", 0);
                cv.put("packagename", packname);
                mDatabase.update("downloadGameTable", cv, "gameid= ? ", new String[]{gameId});
            }
            factory.addTask(task);
            return 1;
        }

        @JavascriptInterface
        public int stopDown(String gameId) {
            if (factory == null) {
                return -1;
            }
            factory.cancelTask(gameId);
            return 1;
        }

        /**
         * Cancels the transfer, deletes the file and the record, and reports status 0 to the page.
         * It returns 1 after initialization even when no record existed.
         */
        @JavascriptInterface
        public int deletDown(String gameId) {
            if (factory == null) {
                return -1;
            }
            factory.cancelTask(gameId);
            DownloadTaskData data = mHelper.findDownloadData(gameId);
            if (data != null) {
                File file = new File(data.getDownloadpath());
                UtilsMy.delete(file);
                mHelper.deletTask(gameId);
                notifyWebStatuChange(gameId, 0);
            }

            return 1;
        }

        /**
         * Runs clearWebViewCache, which clears only the back history. Errors are printed rather
         * than returned to the page.
         */
        @JavascriptInterface
        public void cleanHistory() {
            try {
                clearWebViewCache();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public int findStayInstallNumber() {
            if (mHelper == null) {
                return -1;
            }
            return mHelper.findStayInstallNumber();
        }

        /**
         * Returns "" when no login is stored or when the current page is on another host than the
         * first page.
         */
        @JavascriptInterface
        public String getAccountJson() {
            UserLoginBean bean = PrefUtil.getInstance(context).getLastLoginAccount();
            if (bean == null || !isFirstOrigin()) return "";
            return JsonMapper.getInstance().toJson(bean.getAccountBean());
        }

        @JavascriptInterface
        public String getAccountJson222(String uid) {
            UserLoginBean bean = PrefUtil.getInstance(context).getLastLoginAccount();
            if (bean == null || !isFirstOrigin()) return "";
            return JsonMapper.getInstance().toJson(bean.getAccountBean());
        }


        /**
         * Sets up download support, and can be called more than once. Missing storage permission
         * triggers a request, but the method does not wait for the answer. The helper, the
         * database and the factory are each created only once. Every call installs a new listener.
         * It returns 1 on success and -1 if any step throws.
         */
        @JavascriptInterface
        public int initDownloadFactory() {
            try {
                String[] mPermissionList = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
                //动态申请权限
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // The permission request is asynchronous. Setup continues at once, so the
                    // first downloads may start before the user answers.
                    ActivityCompat.requestPermissions(activity, mPermissionList, 101);
                }
                //数据库查询实例
                if (mHelper == null) {
                    mHelper = new DBHelper(context);
                }
                //数据库更改实例
                if (mDatabase == null) {
                    mDatabase = mHelper.getWritableDatabase();
                }
                //在此处检查处于安装状态的应用
                List<DownloadTaskData> list = mHelper.findAllTask();
                // Tasks at status 11 whose package is now installed are moved to 5 and their APK
                // files deleted, in the same way onResume does.
                for (DownloadTaskData trackData : list) {
                    if (trackData.getStatus() == 11) {
                        if (ApkUtil.getInstance().checkInstall(activity, trackData.getPackagename())) {
                            mHelper.updateDownloadTaskStatus(trackData.getGameid(), 5);
                            notifyStayInstallNumber(mHelper.findStayInstallNumber());
                            notifyWebStatuChange(trackData.getGameid(), 5);
                            //删除下载完成的包
                            File file = new File(trackData.getDownloadpath());
                            if (file.exists()) {
                                UtilsMy.delete(file);
                            }
                        }
                    }

                }
                //初始化下载工厂
                if (factory == null) {
                    factory = CommonDownloadFactory.get();
                }
                //设置下载回调
                CommonDownloadFactory.DownloadListener listener = new CommonDownloadFactory.DownloadListener() {
                    // Status codes written by the factory callbacks are 3 on stop, 2 on start, 10
                    // while waiting, 6 on error and 11 on finish. Each is stored first and then
                    // pushed to the page.
                    @Override
                    public void onStop(String gameid) {
                        mHelper.updateDownloadTaskStatus(gameid, 3);
                        notifyWebStatuChange(gameid, 3);
                    }

                    @Override
                    public void onStart(String gameid) {
                        mHelper.updateDownloadTaskStatus(gameid, 2);
                        notifyWebStatuChange(gameid, 2);
                    }

                    @Override
                    public void onProgress(String gameid, int progress, String speed) {
                        notifyWebProgressChange(gameid, progress + "", speed);
                        mHelper.updateDownloadTaskProgress(gameid, progress);
                    }

                    @Override
                    public void onWait(String gameid) {
                        mHelper.updateDownloadTaskStatus(gameid, 10);
                        notifyWebStatuChange(gameid, 10);
                    }

                    @Override
                    public void onError(String gameid) {
                        mHelper.updateDownloadTaskStatus(gameid, 6);
                        notifyWebStatuChange(gameid, 6);
                    }

                    @Override
                    public void onFinish(String gameid) {
                        // On finish the task is marked 11, the pending-install count is refreshed
                        // and installation starts right away from the stored path.
                        mHelper.updateDownloadTaskStatus(gameid, 11);
                        notifyStayInstallNumber(mHelper.findStayInstallNumber());
                        notifyWebStatuChange(gameid, 11);
                        DownloadTaskData data = mHelper.findDownloadData(gameid);
                        if (data != null) {
                            ApkUtil.getInstance().installAPK(activity, data.getDownloadpath(), gameid);
                        }
                    }

                };
                factory.setListener(listener);
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }

        @JavascriptInterface
        public String getAndroidVersion() {
            return SystemInfoUtils.getInstance(context).getMobileSystenmVersion();
        }

        /**
         * Applied on the main thread because refreshActionBar changes view visibility. For the
         * type values, see refreshActionBar.
         */
        @JavascriptInterface
        public void setActionBar(final int type, final String title) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    actionBarType = type;
                    actionBarTitle = title;
                    refreshActionBar();
                }
            });
        }

        @JavascriptInterface
        public void showRefresh(final boolean show) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (show) {
                        refresh.setVisibility(View.VISIBLE);
                    } else {
                        refresh.setVisibility(View.GONE);
                    }
                }
            });
        }

        /**
         * Link types 1 and 2 report payResult 0 with their result codes before finishing. Type 3
         * shows the failure dialog and returns without finishing. With no link type, the activity
         * just finishes.
         */
        @JavascriptInterface
        public void go_game() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    if (null != intentdate && intentdate.getLink_type() == 1) {
                        intent.putExtra("payResult", 0);
                        setResult(10005, intent);
                    } else if (null != intentdate && intentdate.getLink_type() == 2) {
                        intent.putExtra("payResult", 0);
                        setResult(10006, intent);
                    } else if (null != intentdate && intentdate.getLink_type() == 3) {
                        payFailed("", "");
                        return;
                    }
                    ((Activity) context).finish();
                }
            });
        }

        /**
         * 1 turns auto-login on and 2 turns it off. Other values are ignored. getAutoLogin reports
         * the setting back with the same 1 and 2.
         */
        @JavascriptInterface
        public void auto_login(final int mode) {
            if (mode == 1) {
                PrefUtil.getInstance(context).setAutoLogin(true);
            } else if (mode == 2) {
                PrefUtil.getInstance(context).setAutoLogin(false);
            }
        }

        @JavascriptInterface
        public void goIntentByPaurl(String url) {
            IntentUtil.getInstance(context).start(context, url);
        }

        @JavascriptInterface
        public void buindPhoneSuccess(String callback) {

        }

        /**
         * An empty string closes the activity. Any other value is loaded in place.
         */
        @JavascriptInterface
        public void goBackUrl(final String url) {
            Log.e(TAG, "=====goBackUrl:" + url);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if ("".equals(url)) {
                        finish();
                    } else {
                        web.loadUrl(url);
                    }
                }
            });
        }

        /**
         * Resets the type to -1, so refreshActionBar shows the back image with the left-aligned
         * title.
         */
        @JavascriptInterface
        public void setTitle(final String title) {
            Log.e(TAG, "=====setTitle:" + title);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    actionBarType = -1;
                    actionBarTitle = title;
                    refreshActionBar();
                }
            });
        }

        @JavascriptInterface
        public void setAccountJumpUrl(String url) {

        }

        @JavascriptInterface
        public void refreshWhenResume(boolean refresh) {
            refreshWhenResume = refresh;
        }

        /**
         * 展示topbar
         *
         * @param isShow
         */
        @JavascriptInterface
        public void showTitle(final boolean isShow) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isShow) {
                        layout_title.setVisibility(View.VISIBLE);
                    } else {
                        layout_title.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Registered in afterview and unregistered in onDestroy. The package name is the
     * scheme-specific part of the data URI, so "package:com.x.y" gives "com.x.y".
     */
    class InstallChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String pkName = intent.getData().getSchemeSpecificPart();
            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                //添加应用
                changeDownloadState(1, pkName);
            } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                //删除应用
                changeDownloadState(2, pkName);
            } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                //替换应用
                changeDownloadState(3, pkName);
            }
        }
    }

    /**
     * 清除该webview的历史记录
     */
    public void clearWebViewCache() {
        // Clears only the back and forward history. Cached content is not touched.
        web.getWebView().clearHistory();
    }


    /**
     * 删除文件
     ***/

    public void deleteFile(File file) {

        // Recursive. The files and subfolders of a directory are deleted first, and then the
        // directory itself. A path that does not exist is only logged.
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
            file.delete();
        } else {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }

    /**
     * Tapping the back image follows the same link-type rules as go_game. For ordinary pages, the
     * activity finishes while url still equals urlFirst. When online, the page's papaBackPageUp
     * function decides the navigation; when offline, the activity closes.
     */
    void back_imag() {
        if (null != intentdate && intentdate.getLink_type() == 1) {
            Intent intent = new Intent();
            intent.putExtra("payResult", 0);
            setResult(10005, intent);
            finish();
        } else if (null != intentdate && intentdate.getLink_type() == 2) {
            Intent intent = new Intent();
            intent.putExtra("payResult", 0);
            setResult(10006, intent);
            finish();
        } else if (null != intentdate && intentdate.getLink_type() == 3) {
            payFailed("", "");
        } else {
            Log.d(TAG, "back_imag() called.");
            if (urlFirst.equals(url)) finish();
            WebView webView = web.getWebView();
            if (webView != null && NetWorkUtils.isNetworkConnected(this)) {
                webView.loadUrl("javascript:papaBackPageUp()");
            } else {
                finish();
            }
        }
    }

    /**
     * A null view is ignored. The callback from an earlier call is kept when the new one is null.
     * The view fills the video container while the page and action bar are hidden, and landscape
     * and fullscreen are forced until quitFullScreen reverses both.
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customWebViewCallback, WebChromeClient chromeClient) {
        this.xCustomView = view;
        if (xCustomView == null) {
            return;
        }
        if(customWebViewCallback!=null){
            this.xCustomWebView = customWebViewCallback;
        }

        this.chromeClient = chromeClient;
        webLayout.setVisibility(View.GONE);
        actionBarLayout.setVisibility(View.GONE);
        video.removeAllViews();
        video.setVisibility(View.VISIBLE);
        video.addView(xCustomView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setFullScreen();
    }

    /**
     * Clearing the view makes inCustomView false, so the back key goes back to normal page
     * handling.
     */
    @Override
    public void onHideCustomView() {
        xCustomView = null;
        quitFullScreen();
    }

    /**
     * Hides both the loading and the failure layouts and shows the web view, so a page in progress
     * is visible as it loads.
     */
    void showLoding() {
        Log.d(TAG, "showLoding() called.");
        loding_layout.setVisibility(View.GONE);
        loding_faile.setVisibility(View.GONE);
        if (web != null) web.setVisibility(View.VISIBLE);
    }

    void showLodingFailed() {
        Log.d(TAG, "showLodingFailed() called.");
        loding_faile.setVisibility(View.VISIBLE);
        loding_layout.setVisibility(View.GONE);
        if (web != null) web.setVisibility(View.GONE);
    }

    void showMain() {
        Log.d(TAG, "showMain() called.");
        loding_faile.setVisibility(View.GONE);
        loding_layout.setVisibility(View.GONE);
        if (web != null) web.setVisibility(View.VISIBLE);
    }


    /**
     * Tells the page it is in front, then resumes the paused WebView. Download records are then
     * reconciled with what is installed, but only once initDownloadFactory has created mHelper.
     */
    @Override
    protected void onResume() {
        super.onResume();
        web.loadUrl("javascript:papaActivityOnResume()");
        web.getWebView().onResume();
        //成功安装但未删除APK的情况
        if (mHelper != null) {
            List<DownloadTaskData> list = mHelper.findAllTask();
            for (DownloadTaskData trackData : list) {
                // A task still at 11 whose package has since been installed, as happens after the
                // system installer returns, is moved to 5 and its APK deleted.
                if (trackData.getStatus() == 11) {
                    if (ApkUtil.getInstance().checkInstall(activity, trackData.getPackagename())) {
                        mHelper.updateDownloadTaskStatus(trackData.getGameid(), 5);
                        notifyStayInstallNumber(mHelper.findStayInstallNumber());
                        notifyWebStatuChange(trackData.getGameid(), 5);
                        //删除下载完成的包
                        File file = new File(trackData.getDownloadpath());
                        if (file.exists()) {
                            UtilsMy.delete(file);
                        }
                    }
                }

                // A task at 5 whose package is no longer installed is dropped, and the page is
                // told it is back at status 0.
                if (trackData.getStatus() == 5) {
                    if (!ApkUtil.getInstance().checkInstall(activity, trackData.getPackagename())) {
                        notifyWebStatuChange(trackData.getGameid(), 0);
                        mHelper.deletTask(trackData.getGameid());
                    }
                }

            }
        }
    }

    /**
     * The WebView is paused before super.onPause, and web may be null if setup never finished.
     */
    @Override
    protected void onPause() {
        if (null != web) {
            web.getWebView().onPause();
        }
        super.onPause();

    }

    /**
     * The WebView history is saved into the same bundle that onCreate passes to restoreState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        web.getWebView().saveState(outState);
    }

    /**
     * The blank load comes before destroy. The float icon service comes back only if it was
     * stopped on entry. Unregistering the receiver ends the package-change updates.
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
    }

    /**
     * Only the first back press is handled, not repeats from a held key. Link types 1 and 2 report
     * payResult 0 and finish, and type 3 shows the failure dialog and consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown() called.");
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (null != intentdate && intentdate.getLink_type() == 1) {
                Intent intent = new Intent();
                intent.putExtra("payResult", 0);
                setResult(10005, intent);
                this.finish();
                return super.onKeyDown(keyCode, event);
            } else if (null != intentdate && intentdate.getLink_type() == 2) {
                Intent intent = new Intent();
                intent.putExtra("payResult", 0);
                setResult(10006, intent);
                this.finish();
                return super.onKeyDown(keyCode, event);
            } else if (null != intentdate && intentdate.getLink_type() == 3) {
                payFailed("", "");
                return true;
            } else {
                // Leaving fullscreen video comes before any page navigation.
                if (inCustomView()){
                    chromeClient.onHideCustomView();
                    return true;
                }
                // On the first URL the activity finishes. Otherwise, when online, the page's
                // papaBackPageUp function handles back and the key is consumed. When offline, the
                // default back handling runs, which finishes the activity.
                if (urlFirst.equals(url)) finish();
                WebView webView = web.getWebView();
                if (webView != null && NetWorkUtils.isNetworkConnected(this)) {
                    webView.loadUrl("javascript:papaBackPageUp()");
                } else {
                    return super.onKeyDown(keyCode, event);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean inCustomView() {
        return (xCustomView != null);
    }

    /**
     * Hides all four items and then shows a set by type. Type 0 shows back-to-game and a centred
     * title. Type 1 shows back-to-game, the back image and the left-aligned title. Any other
     * value, including the default -1, shows the back image and the left-aligned title.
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


}
