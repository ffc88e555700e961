/*
 * Shows a list of notice web pages one at a time in a full-screen dialog that cannot be cancelled,
 * and exposes a JavaScript bridge named "ccnet" to those pages. showContent loads urls[index].
 * Closing, whether by the bridge, the back key or a tap on the content container, first opens a
 * new NoticeDialog for the next index and then dismisses this one, so the list is walked as a
 * chain of dialogs. The WebViewClient keeps in the WebView only the links that isTrustedUrl
 * accepts; other web links go to the system browser, and other schemes go to an ACTION_VIEW
 * intent. Bridge methods that touch the UI post to mHandler, because WebView calls JavaScript
 * interface methods on a background thread. The rest return JSON built from saved login, device
 * and game data.
 */
package com.eldanor.net.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldanor.net.activity.SimpleWebActivity;
import com.eldanor.net.bean.UserLoginBean;
import com.eldanor.net.core.ForumUtil;
import com.eldanor.net.core.IntentUtil;
import com.eldanor.net.core.MetaUtils;
import com.eldanor.net.core.NetWorkUtils;
import com.eldanor.net.core.PrefUtil;
import com.eldanor.net.core.StringUtils;
import com.eldanor.net.core.SystemInfoUtils;
import com.eldanor.net.core.ToastUtils;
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

public class NoticeDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;
    private WebView mWebView;
    /**
     * Built without a looper argument, so it posts to the looper of the thread that constructed
     * the dialog.
     */
    private Handler mHandler = new Handler();
    /**
     * Position of this dialog's page in urls. Each dialog in the chain shares the same list but
     * has its own index.
     */
    private int index;
    private ArrayList<String> urls;
    /**
     * The page this dialog loaded. isTrustedUrl also uses it as the reference for later targets.
     */
    private String url;
    private String appCacheDir;
    private Window window = getWindow();

    public NoticeDialog(@NonNull Context context) {
        super(context, ResourcesId.getInstance(context).findStyleIdByName("sdk_generic_use_v2_transparent_frame_window_style"));
        mContext = context;
    }

    /**
     * index must be within 0 to urls.size() - 1, or urls.get throws. For example, three urls with
     * index 0 show the first notice.
     */
    public void showContent(ArrayList<String> urls, int index) {
        this.urls = urls;
        this.index = index;
        url = urls.get(index);
        setContentView(ResourcesId.getInstance(getContext()).findLayoutIdByName("sdk_generic_use_v2_activity_notice"));
        initView();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
    }

    private void initView() {
        mWebView = (WebView) findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("web_view"));
        findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("ll_content")).setOnClickListener(this);
        // Transparent, so the dialog's window style shows around and behind the page.
        mWebView.setBackgroundColor(0); // 设置背景色
        mWebView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        initWebSetting();
        mWebView.loadUrl(url);
    }

    private void initWebSetting() {
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setAppCacheEnabled(true);
        // One app-private directory, "cacheH5", serves as both the app cache path and the database
        // path.
        appCacheDir = getContext().getApplicationContext().getDir("cacheH5", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setAppCachePath(appCacheDir);
        mWebView.getSettings().setDatabasePath(appCacheDir);
        mWebView.getSettings().setAllowFileAccess(true);
        // 8 * 1024 * 1024 bytes is 8 MiB.
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);

        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON); // 支持插件
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setLoadWithOverviewMode(true); // 自适应屏幕
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWebView.getSettings().setSafeBrowsingEnabled(false);
        }

        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);

        mWebView.getSettings().setJavaScriptEnabled(true);// 支持js

        // 缓存模式如下：
        // LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        // LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        // LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        // LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Every @JavascriptInterface method below becomes callable from page script as ccnet.
        mWebView.addJavascriptInterface(this, "ccnet");
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (NetWorkUtils.isNetworkConnected(getContext())) {
                    if (url.startsWith("http") || url.startsWith("https") || url.startsWith("file://")) {
                        if (isTrustedUrl(url)) {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                        if (url.startsWith("http")) {
                            ForumUtil.goSysBrowser(getContext(), url);
                        }
                    } else {
                        try {
                            Intent intert = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            mContext.startActivity(intert);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ToastUtils.getInstance(getContext()).showToastNetError();
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    String url = request.getUrl().toString();
                    if (url.startsWith("http") || url.startsWith("https") || url.startsWith("file://")) {
                        return shouldOverrideUrlLoading(view, url);
                    } else {
                        try {
                            Intent intert = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            mContext.startActivity(intert);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    String url = request.toString();
                    if (url.startsWith("http") || url.startsWith("https") || url.startsWith("file://")) {
                        return shouldOverrideUrlLoading(view, url);
                    } else {
                        try {
                            Intent intert = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            mContext.startActivity(intert);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * The target is judged against this dialog's original url, not the page currently loaded.
     */
    private boolean isTrustedUrl(String target) {
        return SimpleWebActivity.isTrustedUrl(url, target);
    }

    @JavascriptInterface
    public void closeDialog() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (index < urls.size() - 1) {
                    index++;
                    new NoticeDialog(getContext()).showContent(urls, index);
                }
                dismiss();
            }
        });
    }

    @JavascriptInterface
    public void modifyPassword() {
        PrefUtil.getInstance(SDKCenter.getApplication()).modifyPassword();
    }

    @JavascriptInterface
    public String getAccountInfo() {
        JSONObject jsonObject = new JSONObject();
        UserLoginBean bean = PrefUtil.getInstance(getContext()).getLastLoginAccount();
        if (bean != null) {
            try {
                jsonObject.put("uid", bean.getUid());
                jsonObject.put("token", bean.getAuthToken());
                jsonObject.put("deviceId", SDKCenter.getImei());
                jsonObject.put("appKey", SDKCenter.getAppKey());
                jsonObject.put("userId", bean.getUid());
                jsonObject.put("gameId", MetaUtils.getGameId(getContext()));
                jsonObject.put("nickname", bean.getNickname());
                String info = PrefUtil.getInstance(getContext()).getUserRoleInfo();
                if (!StringUtils.isEmpty(info)) {
                    JSONObject object = new JSONObject(info);
                    jsonObject.put("serverId", object.opt("gameServer"));
                    jsonObject.put("roleId", object.opt("roleId"));
                    jsonObject.put("roleName", object.opt("roleName"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    @JavascriptInterface
    public String getBaseInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId", SDKCenter.getImei());
            jsonObject.put("appKey", SDKCenter.getAppKey());
            jsonObject.put("gameId", MetaUtils.getGameId(getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @JavascriptInterface
    public void statisticCommon(String type) {
        RPCClient.statisticCommon(type);
    }

    @JavascriptInterface
    public void statisticCommon(String type, String content) {
        RPCClient.statisticByGame(type, content);
    }

    @JavascriptInterface
    public boolean isAppInstalled(String packageName) {
        return MetaUtils.isAppInstalled(mContext, packageName);
    }

    @JavascriptInterface
    public void openOtherApp(String packageName) {
        MetaUtils.openApp(mContext, packageName);
    }

    @JavascriptInterface
    public void loginMainView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (SDKCenter.changeAccountCallBack != null) {
                    SDKCenter.logout();
                    dismiss();
                    SDKCenter.changeAccountCallBack.onChangeAccount();
                }
            }
        });
    }

    @JavascriptInterface
    public void switchAccount() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (SDKCenter.changeAccountCallBack != null) {
                    SDKCenter.changeAccountCallBack.onChangeAccount();
                    SDKCenter.logout();
                    dismiss();
                }
            }
        });
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("deviceId", SDKCenter.getImei());
            object.put("oaid", SDKCenter.getOaId());
            object.put("androidId", SDKCenter.getAndroidId());
            object.put("dcId", PrefUtil.getInstance(SDKCenter.getApplication()).getCustomDeviceId());
            object.put("appKey", SDKCenter.getAppKey());
            object.put("gameId", MetaUtils.getGameId(getContext()));
            object.put("platform", "android");
            object.put("packageName", SDKCenter.getAppPackageName());
            object.put("brand", android.os.Build.BRAND);
            object.put("systemSdkInt", SDKCenter.getSdkInt());
            object.put("systemVersion", android.os.Build.VERSION.RELEASE);
            object.put("systemLanguage", Locale.getDefault().getLanguage());
            object.put("systemModel", android.os.Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @JavascriptInterface
    public void goSysBrowser(final String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isNotEmpty(url)) {
                    ForumUtil.goSysBrowser(getContext(), url);
                }
            }
        });
    }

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

    @JavascriptInterface
    public void goInnerBrowser(final String url, final boolean isLandscape) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isNotEmpty(url)) {
                    SdkUtil.openSimpleWeb(getContext(), url, isLandscape);
                }
            }
        });
    }

    @JavascriptInterface
    public void refreshUrl(final String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isNotEmpty(url) && isTrustedUrl(url)) {
                    mWebView.loadUrl(url);
                }
            }
        });
    }

    @JavascriptInterface
    public String getCompanyDomain() {
        return ResourceConfig.COMPANY_DOMAIN;
    }

    @JavascriptInterface
    public int getAppVersionCode() {
        return SystemInfoUtils.getInstance(getContext()).getVersionCode();
    }

    @JavascriptInterface
    public void goBack() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    @JavascriptInterface
    public void getPrivacy() {
        IntentUtil.getInstance(getContext()).goShareWebActivity(getContext(), ResourceConfig.PRIVACY_URL);
    }

    @JavascriptInterface
    public void shareByAndroidNative(int type, final String message) {
        if (type == 1) {
            // 文字
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    new Share.Builder(SdkUtil.getActivity(mContext))
                            .setContentType("text/plain")
                            .setTextContent(message)
                            .setTitle("分享")
                            .build()
                            .shareBySystem();
                }
            });
        } else if (type == 2) {
            // 分享图片
            final Uri uri = FileUtil.getFileUri(SdkUtil.getActivity(mContext), "image/*", FileUtil.saveBitmap(FileUtil.getImageInputStream(message), "shareImg"));
            if (uri == null) return;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    new Share.Builder(SdkUtil.getActivity(mContext))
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
        closeDialog();
    }

    @Override
    public void onClick(View view) {
        // A tap on the ll_content container also closes or advances the notice.
        if (view.getId() == ResourcesId.getInstance(getContext()).findViewIdByName("ll_content")) {
            closeDialog();
        }
    }

    /**
     * These lifecycle and result hooks from BaseDialog are intentionally empty here.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
