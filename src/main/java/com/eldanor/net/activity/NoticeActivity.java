/*
 * Shows a chain of notice pages in a transparent WebView, one activity instance per page, each
 * given the whole URL list and the index to show. Closing a page by back press, a tap on the
 * container or the page's closeDialog call starts a new instance for the next index before this
 * one finishes, until the last entry is reached. Page scripts reach the host through the methods
 * exposed under the name ccnet. Those that touch the UI or finish the activity post their work to
 * mHandler, because JavaScript interface calls arrive off the UI thread. Navigation is filtered:
 * non-http schemes go to the system, and untrusted http links go to the external browser.
 */
package com.eldanor.net.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldanor.net.bean.UserLoginBean;
import com.eldanor.net.core.ForumUtil;
import com.eldanor.net.core.IntentUtil;
import com.eldanor.net.core.MetaUtils;
import com.eldanor.net.core.NetWorkUtils;
import com.eldanor.net.core.PrefUtil;
import com.eldanor.net.core.StringUtils;
import com.eldanor.net.core.SystemInfoUtils;
import com.eldanor.net.core.ToastUtils;
import com.eldanor.net.dialog.SdkUtil;
import com.eldanor.net.net.ResourceConfig;
import com.eldanor.net.pa.business.SDKCenter;
import com.eldanor.net.pa.http.RPCClient;
import com.eldanor.net.utils.FileUtil;
import com.eldanor.net.utils.ResourcesId;
import com.solririo.helper.share.Share;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告页
 */

public class NoticeActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Extra keys shared by openActivity and onCreate; INTENT_URL carries the whole URL list, not a
     * single URL.
     */
    private static final String INTENT_URL = "intent_url";
    private static final String INTENT_INDEX = "intent_index";
    private WebView mWebView;
    private Handler mHandler = new Handler();
    /**
     * Position in urls of the page this instance shows; closeDialog increments it and hands it to
     * the next instance.
     */
    private int index;
    /**
     * The page loaded at start, urls[index]; isTrustedUrl passes it, not the page currently shown,
     * as the reference for every check.
     */
    private String url;
    private ArrayList<String> urls;
    /**
     * Private app directory used as both the app cache path and the database path.
     */
    private String appCacheDir;
    /**
     * Starts an instance showing urls[index], so with three URLs and index 0 the first page
     * appears. NEW_TASK lets callers pass a non-Activity context, and the fade transition is
     * applied only when the context is an Activity, since overridePendingTransition exists only
     * there.
     */
    public static void openActivity(Context context, ArrayList<String> urls, int index) {
        Intent intent = new Intent(context, NoticeActivity.class);
        intent.putExtra(INTENT_URL, urls);
        intent.putExtra(INTENT_INDEX, index);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(
                    ResourcesId.getInstance(context).findAnimIdByName("sdk_generic_use_v2_fade_in"),
                    ResourcesId.getInstance(context).findAnimIdByName("sdk_generic_use_v2_fade_out"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras must be present, and index must lie in 0..size-1; otherwise these lines
        // throw before any view exists.
        urls = getIntent().getExtras().getStringArrayList(INTENT_URL);
        index = getIntent().getExtras().getInt(INTENT_INDEX);
        url = urls.get(index);
        // Layout, view and animation ids are resolved by name at runtime through ResourcesId
        // rather than through generated constants.
        setContentView(ResourcesId.getInstance(getContext()).findLayoutIdByName("sdk_generic_use_v2_activity_notice"));
        initView();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setParams();
    }

    private void initView() {
        mWebView = (WebView) findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("web_view"));
        // A tap on the container around the page is handled by onClick as a close, the same as
        // back.
        findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("ll_content")).setOnClickListener(this);
        // A zero colour plus zero background alpha make the WebView transparent, so the layout
        // behind it shows around the page's own content.
        mWebView.setBackgroundColor(0);
        mWebView.getBackground().setAlpha(0);
        setParams();
        // Settings and the JavaScript bridge must be in place before loadUrl, so the first load
        // already uses them.
        initWebSetting();
        mWebView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSetting() {

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            mWebView.getSettings().setAppCacheEnabled(true);

        appCacheDir = getContext().getApplicationContext().getDir("cacheH5", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setAppCachePath(appCacheDir);
        mWebView.getSettings().setDatabasePath(appCacheDir);
        mWebView.getSettings().setAllowFileAccess(true);
        // Limit in bytes: 8 * 1024 * 1024 = 8388608.
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWebView.getSettings().setSafeBrowsingEnabled(false);
        }
        mWebView.getSettings().setUseWideViewPort(true);//图片自适应屏幕
        mWebView.getSettings().setSupportZoom(false);//不支持缩放
        mWebView.getSettings().setBuiltInZoomControls(false);

        mWebView.getSettings().setJavaScriptEnabled(true);

        // LOAD_NO_CACHE makes each load go to the network, so notice content is fetched fresh
        // every time the chain opens.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Makes every @JavascriptInterface method of this activity callable from page scripts as
        // window.ccnet; methods without the annotation stay unreachable.
        mWebView.addJavascriptInterface(this, "ccnet");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (NetWorkUtils.isNetworkConnected(getContext())) {
                    if (!url.startsWith("http") &&
                            !url.startsWith("https") &&
                            !url.startsWith("file://")) {
                        try {
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(url)
                            );
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    if (!isTrustedUrl(url)) {
                        if (url.startsWith("http")) {
                            ForumUtil.goSysBrowser(getContext(), url);
                        }
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    ToastUtils.getInstance(getContext()).showToastNetError();
                    return true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    String url = request.getUrl().toString();
                    if (!url.startsWith("http") &&
                            !url.startsWith("https") &&
                            !url.startsWith("file://")) {
                        try {
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(url)
                            );
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        return shouldOverrideUrlLoading(view, url);
                    }
                } else {
                    String url = request.toString();
                    if (!url.startsWith("http") &&
                            !url.startsWith("https") &&
                            !url.startsWith("file://")) {
                        try {
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(url)
                            );
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        return shouldOverrideUrlLoading(view, url);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Delegates to SimpleWebActivity with the initial url field as the first argument and the
     * candidate as the second.
     */
    private boolean isTrustedUrl(String target) {
        return SimpleWebActivity.isTrustedUrl(url, target);
    }

    //**************************   JS   ****************************

    /**
     * 关闭
     */
    @SuppressWarnings("all")
    @JavascriptInterface
    public void closeDialog() {
        // With three URLs and index 1, index becomes 2 and a new instance shows the third page; at
        // index 2 no instance opens and the chain ends. The current instance finishes in every
        // case, after the next one has been started.
        if (index < urls.size() - 1) {
            index++;
            openActivity(getContext(), urls, index);
        }
        finish();
    }

    /**
     * modifyPassword
     */
    @SuppressWarnings("all")
    @JavascriptInterface
    public void modifyPassword() {
        PrefUtil.getInstance(SDKCenter.getApplication()).modifyPassword();
    }


    /**
     * 获取用户帐号信息
     */
    @SuppressWarnings("all")
    @JavascriptInterface
    public String getAccountInfo() {
        JSONObject object = new JSONObject();
        // Returns "{}" when no login is stored; otherwise it returns account fields, with uid
        // written under both uid and userId.
        UserLoginBean bean = PrefUtil.getInstance(getContext()).getLastLoginAccount();

        if (bean != null) {
            try {
                object.put("uid", bean.getUid());
                object.put("token", bean.getAuthToken());
                object.put("deviceId", SDKCenter.getImei());
                object.put("appKey", SDKCenter.getAppKey());
                object.put("userId", bean.getUid());
                object.put("gameId", MetaUtils.getGameId(getContext()));
                object.put("nickname", bean.getNickname());
                String roleInfo = PrefUtil.getInstance(getContext()).getUserRoleInfo();
                if (!StringUtils.isEmpty(roleInfo)) {
                    // A malformed role string throws JSONException, which is caught below and
                    // leaves the fields already put. opt yields null for an absent key, and
                    // JSONObject.put with null removes the name, so missing role fields are simply
                    // omitted.
                    JSONObject roleJson = new JSONObject(roleInfo);
                    object.put("serverId", roleJson.opt("gameServer"));
                    object.put("roleId", roleJson.opt("roleId"));
                    object.put("roleName", roleJson.opt("roleName"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return object.toString();
    }

    /**
     * 获取基本信息
     */
    @SuppressWarnings("all")
    @JavascriptInterface
    public String getBaseInfo() {
        // Device and app identifiers only, available whether or not anyone is logged in.
        JSONObject object = new JSONObject();

        try {
            object.put("deviceId", SDKCenter.getImei());
            object.put("appKey", SDKCenter.getAppKey());
            object.put("gameId", MetaUtils.getGameId(getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * 公共数据统计
     */
    @SuppressWarnings("all")
    @JavascriptInterface
    public void statisticCommon(String jsonData) {
        RPCClient.statisticCommon(jsonData);
    }


    /**
     * 游戏专属数据统计
     */
    @SuppressWarnings("all")
    @JavascriptInterface
    public void statisticCommon(String username, String eventType) {

        // Two-argument form of the same script name; it goes to the per-game statistic instead of
        // the common one.
        RPCClient.statisticByGame(username, eventType);
    }

    /**
     * isAppInstalled
     */
    @SuppressWarnings("all")
    @JavascriptInterface
    public boolean isAppInstalled(String packageName) {
        return MetaUtils.isAppInstalled(NoticeActivity.this, packageName);
    }

    /**
     * openOtherApp
     */
    @SuppressWarnings("all")
    @JavascriptInterface
    public void openOtherApp(String packageName) {
        MetaUtils.openApp(NoticeActivity.this, packageName);
    }

    /**
     * 登录
     */
    @SuppressWarnings("all")
    @JavascriptInterface
    public void loginMainView() {
        // Does nothing unless a change-account callback is registered; otherwise it logs out and
        // finishes before notifying the callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (SDKCenter.changeAccountCallBack != null) {
                    SDKCenter.logout();
                    finish();
                    SDKCenter.changeAccountCallBack.onChangeAccount();
                }
            }
        });
    }

    /**
     * 切换账号
     */
    @SuppressWarnings("all")
    @JavascriptInterface
    public void switchAccount() {
        // Same guard as loginMainView, but the callback is notified before logout and finish.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (SDKCenter.changeAccountCallBack != null) {
                    SDKCenter.changeAccountCallBack.onChangeAccount();
                    SDKCenter.logout();
                    finish();
                }
            }
        });

    }

    /**
     * 获取设备各种信息
     */
    @SuppressWarnings("all")
    @JavascriptInterface
    public String getDeviceInfo() {
        JSONObject object = new JSONObject();

        try {
            object.put("deviceId", SDKCenter.getImei());
            object.put("oaid", SDKCenter.getOaId());
            object.put("androidId", SDKCenter.getAndroidId());
            // Custom device id kept in preferences, read through the application context rather
            // than this activity.
            object.put("dcId", PrefUtil.getInstance(SDKCenter.getApplication()).getCustomDeviceId());
            object.put("appKey", SDKCenter.getAppKey());
            object.put("gameId", MetaUtils.getGameId(getContext()));
            object.put("platform", "android");
            object.put("packageName", SDKCenter.getAppPackageName());
            object.put("brand", Build.BRAND);
            object.put("systemSdkInt", SDKCenter.getSdkInt());
            object.put("systemVersion", Build.VERSION.RELEASE);
            object.put("systemLanguage",  Locale.getDefault().getLanguage());
            object.put("systemModel", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }





    /**
     * 打开外部系统浏览器
     */
    @SuppressWarnings("all")
    @JavascriptInterface
    public void goSysBrowser(final String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Null or empty URLs are ignored, here and in both goInnerBrowser forms.
                if (StringUtils.isNotEmpty(url)) {
                    ForumUtil.goSysBrowser(getContext(), url);
                }
            }
        });
    }

    /**
     * 打开内部浏览器
     */
    @SuppressWarnings("all")
    @JavascriptInterface
    public void goInnerBrowser(final String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isNotEmpty(url)) {
                    SdkUtil.openSimpleWeb(getContext(), url);
                }
            }
        });
    }
    /**
     * Variant that tells the in-app web page whether to open in landscape.
     */
    @SuppressWarnings("all")
    @JavascriptInterface
    public void goInnerBrowser(final String url, final boolean landscape) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isNotEmpty(url)) {
                    SdkUtil.openSimpleWeb(getContext(), url, landscape);
                }
            }
        });
    }

    /**
     * 刷新页面
     */
    @SuppressWarnings("all")
    @JavascriptInterface
    public void refreshUrl(final String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reloads in place only non-empty URLs that pass isTrustedUrl; any other value is
                // ignored silently.
                if (StringUtils.isNotEmpty(url) && isTrustedUrl(url)) {
                    mWebView.loadUrl(url);
                }

            }
        });
    }

    /**
     * 环境域名
     */
    @SuppressWarnings("all")
    @JavascriptInterface
    public String getCompanyDomain() {
        return ResourceConfig.COMPANY_DOMAIN;
    }

    /**
     * APP版本号
     */
    @SuppressWarnings("all")
    @JavascriptInterface
    public int getAppVersionCode() {
        return SystemInfoUtils.getInstance(getContext()).getVersionCode();
    }

    /**
     * SDK版本号
     */
    @SuppressWarnings("all")
    @JavascriptInterface
    public int getSDKVersionCode() {
        // Fixed value reported to pages as the SDK version.
        return 211;
    }

    /**
     * 返回
     */
    @SuppressWarnings("all")
    @JavascriptInterface
    public void goBack() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @SuppressWarnings("all")
    @JavascriptInterface
    public void getPrivacy() {
        IntentUtil.getInstance(getContext()).goShareWebActivity(getContext(), ResourceConfig.PRIVACY_URL);
    }

    @SuppressWarnings("all")
    @JavascriptInterface
    public void shareByAndroidNative(final int type, final String message) {

        //分享字符串
        if (type == 1) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    new Share.Builder(NoticeActivity.this)
                            .setContentType("text/plain")
                            .setTextContent(message)
                            .setTitle("分享")
                            .build()
                            .shareBySystem();
                }
            });
        }
        //分享图片
        else if (type == 2) {
            //获取图片的Uri
            final Uri uri = FileUtil.getFileUri(NoticeActivity.this,"image/*",FileUtil.saveBitmap(FileUtil.getImageInputStream(message), "shareImg"));
            if (uri == null){
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    new Share.Builder(NoticeActivity.this)
                            .setContentType("image/*")
                            .setShareFileUri(uri)
                            .setTitle("分享")
                            .build()
                            .shareBySystem();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves as close, so it advances to the next notice instead of simply leaving the
        // chain.
        closeDialog();
    }

    @Override
    public void finish() {
        // The fade pair is applied after super.finish so it governs this exit, whether finish
        // comes from back, a tap or a script.
        super.finish();
        overridePendingTransition(
                ResourcesId.getInstance(getContext()).findAnimIdByName("sdk_generic_use_v2_fade_in"),
                ResourcesId.getInstance(getContext()).findAnimIdByName("sdk_generic_use_v2_fade_out"));
    }

    @Override
    public void onClick(View v) {
        // Views are matched by the id resolved from its name, the same lookup initView used when
        // binding the listener.
        if (v.getId() == ResourcesId.getInstance(getContext()).findViewIdByName("ll_content")) {
            closeDialog();
        }
    }

    private void setParams() {
    }
}
