/*
 * Shows a list of web pages one at a time in a sized WebView, starting at the index given in the
 * intent. Page JavaScript calls back through the bridge named ccnet, which can read device, app
 * and stored account data, load another page, open browsers or close. Closing by the bridge, the
 * back key or a tap on ll_content launches a fresh instance for the next URL, if one remains, and
 * finishes the current one, so each page runs in its own activity. Navigation and refreshUrl are
 * filtered by isTrustedUrl, which compares hosts with those in the list.
 */
package com.eldanor.embedded.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldanor.embedded.bean.UserLoginBean;
import com.eldanor.embedded.core.ForumUtil;
import com.eldanor.embedded.core.MetaUtils;
import com.eldanor.net.core.NetWorkUtils;
import com.eldanor.embedded.core.PrefUtil;
import com.eldanor.net.core.StringUtils;
import com.eldanor.embedded.core.ToastUtils;
import com.eldanor.embedded.pa.business.SDKCenter;
import com.eldanor.net.utils.ResourcesId;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import com.eldanor.net.activity.SimpleWebActivity;

public class NoticeActivity extends BaseFragmentActivity implements View.OnClickListener {

    private WebView mWebView;
    private String appCacheDir;
    /**
     * The page currently shown, equal to urls.get(index) and set in onCreate.
     */
    private String url;
    /**
     * Main-thread handler; bridge methods run on a WebView background thread, so their UI work is
     * posted here.
     */
    private Handler mHandler = new Handler();
    private static final String INTENT_URL = "intent_url";
    private static final String INTENT_INDEX = "intent_index";
    private ArrayList<String> urls;
    private int index;


    private void initView() {
        mWebView = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("web_view"));
        View content = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("ll_content"));
        content.setOnClickListener(this);
        // Sizes the WebView before the first load.
        setParams();
        initWebSetting();
        mWebView.loadUrl(url);
    }

    private void initWebSetting() {
        // 开启本地DOM存储
        mWebView.getSettings().setDomStorageEnabled(true);
        // 高优先级
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 开启本地缓存
        mWebView.getSettings().setAppCacheEnabled(true);
        // App cache and database files both go into the private app directory cacheH5, and the app
        // cache is capped at 8 * 1024 * 1024 = 8388608 bytes.
        appCacheDir = getContext().getApplicationContext()
                .getDir("cacheH5", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setAppCachePath(appCacheDir);
        mWebView.getSettings().setDatabasePath(appCacheDir);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);

        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // 加载网络图片
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 允许JS自动打开窗口
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= 26) {
            mWebView.getSettings().setSafeBrowsingEnabled(false);
        }
        //网页解析与加载
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With LOAD_NO_CACHE, pages are always fetched from the network rather than the HTTP
        // cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes this activity's @JavascriptInterface methods to page scripts as window.ccnet.
        mWebView.addJavascriptInterface(this, "ccnet");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    String url = request.getUrl().toString();
                    // http and file links go through the String overload for the host and network
                    // checks, and any other scheme is handed to the system as an ACTION_VIEW
                    // intent.
                    if (url.startsWith("http") || url.startsWith("https") || url.startsWith("file://")) {
                        return shouldOverrideUrlLoading(view, url);
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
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
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Returning true means the WebView itself never loads the URL on this path.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When offline, every link is blocked and a network-error toast is shown.
                if (NetWorkUtils.isNetworkConnected(getContext())) {
                    if (url.startsWith("http") || url.startsWith("https") || url.startsWith("file://")) {
                        // A host not listed in urls is opened in the system browser, while such a
                        // file link is simply dropped; returning true keeps either one out of this
                        // WebView.
                        if (!isTrustedUrl(url)) {
                            if (!url.startsWith("file://")) {
                                ForumUtil.goSysBrowser(getContext(), url);
                            }
                            return true;
                        }
                        // 这里我们做了一层拦截，如果遇到了以上格式的协议，并不交给系统处理
                        return super.shouldOverrideUrlLoading(view, url);
                    } else {
                        // 其他协议交给系统处理
                        try {
                            // Schemes such as tel: or intent links go to whatever app handles
                            // them; the catch covers the case where no app can.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ToastUtils.getInstance(getContext()).showToastNetError();
                }
                return true;
            }

        });
    }

    /**
     *
     * @param context
     * @param urls 文档链接
     * @param index 默认要查看文档的位置
     */
    public static void openActivity(Context context,ArrayList<String> urls, int index) {
        Intent intent;
        intent = new Intent(context, NoticeActivity.class);
        intent.putExtra(INTENT_URL,urls);
        intent.putExtra(INTENT_INDEX,index);
        // NEW_TASK allows launching from a non-Activity context; the fade transition below is
        // applied only when the caller is an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(ResourcesId.getInstance(context)
                    .findAnimIdByName("ts_v2_embedded_fade_in"),  ResourcesId.getInstance(context)
                    .findAnimIdByName("ts_v2_embedded_fade_out"));
        }
    }

    private void setParams() {
        if (mWebView == null) {
            return;
        }
        DisplayMetrics dm = getContext().getApplicationContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        ViewGroup.LayoutParams webParams = mWebView.getLayoutParams();
        // Any orientation other than landscape or portrait leaves the layout params unchanged.
        int ori = getResources().getConfiguration().orientation; // 获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape on a 2400x1080 screen the width is 1440 and the height is min(777.6,
            // 972), which truncates to 777.
            webParams.width = (int) (width * 0.6f);
            webParams.height = (int) Math.min(webParams.width * 0.54, height * 0.9);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            webParams.width = (int) (width * 0.8f);
            // In portrait on a 1080x2400 screen the width is 864 and the height is 864 * 1.2 =
            // 1036.8, which truncates to 1036.
            webParams.height = (int) (webParams.width * 1.20);
        }
        mWebView.setLayoutParams(webParams);
    }

    private boolean isTrustedUrl(String link) {
        Uri target = Uri.parse(link);
        // urls comes from onCreate, so this runs only after the activity has been created with its
        // extras.
        for (String u : urls) {
            Uri allowed = Uri.parse(u);
            if (TextUtils.equals(target.getHost(), allowed.getHost())
                    && "file".equals(target.getScheme()) == "file".equals(allowed.getScheme())) {
                return true;
            }
        }
        return false;
    }

    @JavascriptInterface
    public void closeDialog() {
        // With 3 URLs, closing at index 1 opens index 2, while closing at index 2 opens nothing
        // and just finishes.
        if(index<urls.size()-1){
            index++;
            openActivity(getContext(),urls,index);
        }
        finish();
    }

    @Override
    public void finish() {
        // Every finish, including the one in closeDialog, uses the fade animation.
        super.finish();
        overridePendingTransition(ResourcesId.getInstance(getContext()).findAnimIdByName("ts_v2_embedded_fade_in"),
                ResourcesId.getInstance(getContext()).findAnimIdByName("ts_v2_embedded_fade_out"));
    }

    @JavascriptInterface
    public String getAccountInfo() {
        Log.e("getAccountInfo", "===getAccountInfo 方法");
        JSONObject jsonObject = new JSONObject();
        // Returns {} when no account is stored.
        UserLoginBean loginAccount = PrefUtil.getInstance(getContext()).getLastLoginAccount();
        if (loginAccount != null) {
            try {
                jsonObject.put("uid", loginAccount.getUid());
                jsonObject.put("token", loginAccount.getAuthToken());
                jsonObject.put("deviceId", SDKCenter.getImei());
                jsonObject.put("appKey", SDKCenter.getAppKey());
                jsonObject.put("userId", loginAccount.getUid());
                jsonObject.put("gameId", MetaUtils.getGameId(getContext()));
                jsonObject.put("nickname", loginAccount.getNickname());
                String userInfo = PrefUtil.getInstance(getContext()).getUserRoleInfo();
                // The stored role info is parsed as JSON, and its gameServer, roleId and roleName
                // keys are copied as serverId, roleId and roleName; opt gives null for a missing
                // key, and put with null leaves that key out.
                if (!StringUtils.isEmpty(userInfo)) {
                    JSONObject object = new JSONObject(userInfo);
                    jsonObject.put("serverId", object.opt("gameServer"));
                    jsonObject.put("roleId", object.opt("roleId"));
                    jsonObject.put("roleName", object.opt("roleName"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 不输出内容，其中含有登录凭证
        Log.e("getAccountInfo", "===getAccountInfo 方法：" + jsonObject.length());
        return jsonObject.toString();
    }

    @JavascriptInterface
    public String getBaseInfo() {
        // Same device, app key and game fields as getAccountInfo, but without any account data.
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
    public void goBack() {
        // finish is posted so that it runs on the main thread rather than the bridge thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @JavascriptInterface
    public void goInnerBrowser(String url) {
        // Opens any non-empty URL in SimpleWebActivity, without the isTrustedUrl check.
        if (StringUtils.isNotEmpty(url)) {
            SimpleWebActivity.openActivity(getContext(), url);
        }
    }

    @JavascriptInterface
    public void goSysBrowser(String url) {
        if (StringUtils.isNotEmpty(url)) {
            ForumUtil.goSysBrowser(getContext(), url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like close, so it moves on to the next URL when one remains.
        closeDialog();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourcesId.getInstance(getContext()).findViewIdByName("ll_content")) {
            closeDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the size for the new orientation.
        setParams();
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Needs the extras set by openActivity, and index must be a valid position in urls or get
        // throws.
        urls = getIntent().getExtras().getStringArrayList(INTENT_URL);
        index = getIntent().getExtras().getInt(INTENT_INDEX);
        url = urls.get(index);
        setContentView(ResourcesId.getInstance(getContext()).findLayoutIdByName("ts_v2_embedded_activity_notice"));
        initView();
    }

    @JavascriptInterface
    public void refreshUrl(final String url) {
        // Loads only URLs that pass isTrustedUrl, and posts the load because WebView calls must
        // run on the main thread.
        if (StringUtils.isNotEmpty(url) && isTrustedUrl(url)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(url);
                }
            });
        }
    }
}
