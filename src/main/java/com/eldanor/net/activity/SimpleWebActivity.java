/*
 * Shows one web page in a WebView, opened by URL, and can force portrait or landscape first. The
 * activity itself is exposed to page scripts as the JavaScript object "ccnet". Its
 * @JavascriptInterface methods let the page read account and device data, toggle the title bar and
 * icon, navigate, share, and log out. Those calls arrive on WebView's bridge thread, so any that
 * touch views or finish the activity post to mHandler. File-chooser requests from the page go
 * through takePhoto, and the picked or captured image comes back through onActivityResult to
 * whichever ValueCallback was stored. Back-key behaviour depends on flags set by the page
 * (isUseH5Back, isNeedPre) and by load errors (isLoadFail).
 */
package com.eldanor.net.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldanor.net.bean.UserLoginBean;
import com.eldanor.net.core.ForumUtil;
import com.eldanor.net.core.ImageLoader;
import com.eldanor.net.core.IntentUtil;
import com.eldanor.net.core.MetaUtils;
import com.eldanor.net.core.NetWorkUtils;
import com.eldanor.net.core.PrefUtil;
import com.eldanor.net.core.StringUtils;
import com.eldanor.net.core.SystemInfoUtils;
import com.eldanor.net.core.ToastUtils;
import com.eldanor.net.dialog.SdkUtil;
import com.eldanor.net.net.ResourceConfig;
import com.eldanor.net.pa.Utile.LogUtil_;
import com.eldanor.net.pa.business.SDKCenter;
import com.eldanor.net.pa.http.RPCClient;
import com.eldanor.net.utils.FileUtil;
import com.eldanor.net.utils.ResourcesId;
import com.solririo.helper.share.Share;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * web简单加载moban
 */
public class SimpleWebActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * View ids are resolved by name through ResourcesId at runtime; these fields stay null until
     * initView runs from onCreate.
     */
    private View titleLayout;
    private View ivBack;
    private TextView tvPageTitle;
    private ImageView ivCustomerService;
    private WebView mWebView;

    /**
     * Created with the activity on the main thread, so posted runnables run on the UI thread;
     * bridge methods use it before touching views or calling finish.
     */
    private Handler mHandler = new Handler();

    /**
     * Page loaded in initView, and the reference every isTrustedUrl check compares against (link
     * clicks, refreshUrl, goBackUrl).
     */
    private String url;
    private static final String INTENT_URL = "intent_url";
    //保存到相册后的地址
    private Uri imageUri;
    //拍照上传图片请求码
    private static final int PHOTO_REQUEST = 291;
    /**
     * Set by the legacy openFileChooser overloads; answered with a single Uri or null, then
     * cleared so the next chooser starts fresh.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Set by onShowFileChooser; answered by onActivityResultAboveL and then cleared.
     * onActivityResult serves this one first when both are set.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * Path of the app-private "cacheH5" directory, used for both the app cache and the database
     * path.
     */
    private String appCacheDir;//缓存地址
    /**
     * Stored by setPrevUrl; onBackPressed loads it once in H5 back mode and then clears isNeedPre.
     */
    private String prevUrl;//上个页面的网址
    private boolean isNeedPre;//是否需要上个页面的网址
    /**
     * Stays false unless the launch intent says an orientation is defined.
     */
    private boolean landscape = false;

    /**
     * INTENT_DEFINE_ORIENTATION decides whether any orientation is forced; INTENT_ORIENTATION then
     * picks landscape (true) or portrait (false).
     */
    private static final String INTENT_ORIENTATION = "intent_orientation";
    private static final String INTENT_DEFINE_ORIENTATION = "intent_define_orientation";

    /**
     * Marks the orientation as undefined, so onCreate leaves the current orientation alone.
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity Context such as the application.
     */
    public static void openActivity(Context context, String url) {
        Intent intent = new Intent(context, SimpleWebActivity.class);
        intent.putExtra(INTENT_URL, url);
        intent.putExtra(INTENT_DEFINE_ORIENTATION, false);
        intent.putExtra(INTENT_ORIENTATION, false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Forces an orientation: isLandscape true gives SCREEN_ORIENTATION_LANDSCAPE, false gives
     * SCREEN_ORIENTATION_PORTRAIT.
     */
    public static void openActivity(Context context, String url, boolean isLandscape) {
        Intent intent = new Intent(context, SimpleWebActivity.class);
        intent.putExtra(INTENT_URL, url);
        intent.putExtra(INTENT_DEFINE_ORIENTATION, true);
        intent.putExtra(INTENT_ORIENTATION, isLandscape);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the intent to carry extras, as both openActivity helpers ensure; getExtras() is
        // dereferenced without a check.
        url = getIntent().getExtras().getString(INTENT_URL);
        // Orientation is applied only when the define flag is present and true. Example:
        // openActivity(ctx, url, true) puts define=true and orientation=true, so landscape becomes
        // true and landscape is requested before the layout is inflated.
        if (getIntent().hasExtra(INTENT_DEFINE_ORIENTATION)
                && getIntent().getExtras().getBoolean(INTENT_DEFINE_ORIENTATION)) {
            if (getIntent().hasExtra(INTENT_ORIENTATION)) {
                landscape = getIntent().getExtras().getBoolean(INTENT_ORIENTATION);
            }
            if (landscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // The layout is looked up by resource name rather than a compiled id.
        setContentView(ResourcesId.getInstance(getContext()).findLayoutIdByName("sdk_generic_use_v2_activity_simple_web"));
        initView();
    }

    private void initView() {
        titleLayout = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("title_layout"));
        ivBack = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("iv_back"));
        tvPageTitle = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("tv_page_title"));
        ivCustomerService = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("iv_customer_service"));
        mWebView = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("web_view"));

        ivBack.setOnClickListener(this);
        ivCustomerService.setOnClickListener(this);

        // Settings, clients and the "ccnet" bridge are installed before loadUrl, so the first page
        // load already sees them.
        initWebSetting();
        mWebView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls the page function openPage() on every resume, including the first one right after
        // onCreate has started the load.
        doJsMethod("openPage");
        if (mWebView != null) {
            // Keeps the WebView's paused or resumed state in step with the activity; onPause
            // pauses it the same way.
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.loadUrl("");
            mWebView.destroy();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSetting() {
        // Configures DOM storage, an app cache with its database in appCacheDir, file access,
        // JavaScript, a wide viewport without zoom, and LOAD_NO_CACHE so pages are fetched without
        // using the HTTP cache.
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setAppCacheEnabled(true);
        // getDir creates the private directory when it is missing and returns it.
        appCacheDir = getContext().getApplicationContext().getDir("cacheH5", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setAppCachePath(appCacheDir);
        mWebView.getSettings().setDatabasePath(appCacheDir);
        mWebView.getSettings().setAllowFileAccess(true);
        // 1024*1024*8 = 8,388,608 bytes, an 8 MiB cap for the app cache.
        mWebView.getSettings().setAppCacheMaxSize(1024*1024*8);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // setSafeBrowsingEnabled exists only from API 26 (O), hence the version guard; here it
        // turns Safe Browsing checks off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWebView.getSettings().setSafeBrowsingEnabled(false);
        }
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        //定义java与js交互对象的名称，此处应与h5约定好
        //相关注解:
        //@JavascriptInterface
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Page scripts reach every @JavascriptInterface public method of this activity through the
        // global name "ccnet".
        mWebView.addJavascriptInterface(this, "ccnet");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }


            // The three openFileChooser overloads store a single-Uri callback and open the picker
            // straight away, without the permission check that onShowFileChooser does.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                Log.d("openFileChoose", "openFileChoose(ValueCallback<Uri> uploadMsg)");
                mUploadMessage = valueCallback;
                takePhoto();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                Log.d("openFileChoose", "openFileChoose( ValueCallback uploadMsg, String acceptType )");
                mUploadMessage = valueCallback;
                takePhoto();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                Log.d("openFileChoose", "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
                mUploadMessage = valueCallback;
                takePhoto();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.d("openFileChoose", "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
                mUploadCallbackAboveL = filePathCallback;
                String[] perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (ActivityCompat.checkSelfPermission(SimpleWebActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(SimpleWebActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    ActivityCompat.requestPermissions(SimpleWebActivity.this, perms, 101);
                }
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                isLoadFail = true;
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                if (webResourceRequest.isForMainFrame()) {
                    isLoadFail = true;
                }
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //跳转拦截
                if (NetWorkUtils.isNetworkConnected(getContext())) {
                    if (isTrustedUrl(SimpleWebActivity.this.url, url)) {
                        return super.shouldOverrideUrlLoading(view, url);
                    } else if (url.startsWith("http")) {
                        ForumUtil.goSysBrowser(getContext(), url);
                    } else if (!url.startsWith("file://")) {
                        try {
                            // startActivity throws when no installed app handles the scheme; the
                            // exception is printed and the link stays blocked.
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

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String requestUrl = request.getUrl().toString();
                    if (requestUrl.startsWith("http") || requestUrl.startsWith("https") || requestUrl.startsWith("file://")) {
                        return this.shouldOverrideUrlLoading(view, requestUrl);
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    String requestUrl = request.toString();
                    if (requestUrl.startsWith("http") || requestUrl.startsWith("https") || requestUrl.startsWith("file://")) {
                        return this.shouldOverrideUrlLoading(view, requestUrl);
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


                return true;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            onActivityResult(PHOTO_REQUEST, Activity.RESULT_CANCELED, null);
        }
    }

    /** Whether target is the page opened here or on its host; only such pages reach the ccnet bridge. */
    public static boolean isTrustedUrl(String opened, String target) {
        // An exact match passes first, which covers opened URLs without a host. Otherwise the
        // hosts are compared ignoring case, so a different path or query on the same host passes.
        // If the opened host is empty, only the exact match succeeds.
        if (target.equals(opened)) return true;
        String host = Uri.parse(opened).getHost();
        return !StringUtils.isEmpty(host) && host.equalsIgnoreCase(Uri.parse(target).getHost());
    }

    //开启拍照功能
    private void takePhoto() {
        //将url的地址赋给file
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        // The file name is the current time in milliseconds, in the external storage root.
        // imageUri starts as a file URI; on API 24+ it becomes a FileProvider URI whose authority
        // is the package name plus the suffix shown, and that must match the provider declared for
        // the app.
        imageUri = Uri.fromFile(file);
        // On API 24+ with a camera app present, imageUri is replaced again below by a MediaStore
        // content URI, so the FileProvider URI only survives when no camera app resolves.
        if (Build.VERSION.SDK_INT >= 24) {
            /**
             * 7.0 调用系统相机拍照不再允许使用Uri方式，应该替换为FileProvider
             */
            imageUri = FileProvider.getUriForFile(this, this.getPackageName() + ".SdkGenericUsev2fileprovider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app handles ACTION_IMAGE_CAPTURE. In that case a
        // toast is shown and only the gallery chooser starts, still under PHOTO_REQUEST.
        if (intent.resolveActivity(getPackageManager()) != null) {
            if (Build.VERSION.SDK_INT < 24) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            } else if (Build.VERSION.SDK_INT >= 24) {
                // Inserts a MediaStore image row whose DATA column is the planned file path, and
                // uses the content URI it returns as the camera's output target.
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }


            // The camera writes the photo to imageUri. That is why onActivityResultAboveL falls
            // back to imageUri when no data is returned.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // The chooser lists gallery apps (ACTION_PICK) and adds the camera intent as an extra
            // initial option. Either choice reports back with PHOTO_REQUEST.
            Intent photo = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            Intent chooseIntent = Intent.createChooser(photo, "选择图片");
            chooseIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{intent});
            startActivityForResult(chooseIntent, PHOTO_REQUEST);
        } else {
            Toast.makeText(this, "照相机不存在", Toast.LENGTH_SHORT).show();
            startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "选择图片"), PHOTO_REQUEST);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results are handled, and they are dropped when no callback is pending. The
        // legacy callback gets data.getData(), or null on cancel or when no data Intent comes
        // back, as with a camera capture.
        if (requestCode == PHOTO_REQUEST) {
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != PHOTO_REQUEST || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
                if (results == null) {
                    results = new Uri[]{imageUri};
                }
            }
        }

        // The callback is always answered, with null on cancel, and then released so WebView can
        // open another chooser.
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    @JavascriptInterface
    public void isShowTitleLayout(final boolean showOrHide) {
        // View changes must run on the UI thread, so the visibility change is posted rather than
        // done on the bridge thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                titleLayout.setVisibility(showOrHide ? View.VISIBLE : View.GONE);
            }
        });
    }

    @JavascriptInterface
    public void setTitle(final String title) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tvPageTitle != null) {
                    // A null or empty title clears the text instead of showing "null".
                    tvPageTitle.setText(StringUtils.isNotEmpty(title) ? title : "");
                }
            }
        });
    }

    /**
     * Name of the page function that onClick calls when the top-right icon is tapped; isShowIcon
     * overwrites it even when hiding the icon.
     */
    private String iconMethodName;

    /**
     * 是否显示右上角的Icon
     *
     * @param showOrHide
     * @param iconUrl    图标地址
     * @param methodName h5中调用的方法名称
     */
    @JavascriptInterface
    public void isShowIcon(final boolean showOrHide, final String iconUrl, final String methodName) {
        // The image loads only when showing and iconUrl is non-empty, with the named drawable as
        // placeholder; otherwise the current image stays.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ivCustomerService.setVisibility(showOrHide ? View.VISIBLE : View.GONE);
                if (showOrHide && StringUtils.isNotEmpty(iconUrl)) {
                    ImageLoader.loadAsBitmap(ivCustomerService, ResourcesId.getInstance(getContext())
                            .findDrawableIdByName("sdk_generic_use_v2_main_normal_icon"), iconUrl);
                }
                iconMethodName = methodName;
            }
        });
    }

    @JavascriptInterface
    public void setPrevUrl(String url) {
        prevUrl = url;
        isNeedPre = StringUtils.isNotEmpty(prevUrl);
    }

    /**
     * 返回上一个页面,点击返回按钮
     */
    @JavascriptInterface
    public void goBack() {
        // goBack and goBackGame both simply finish this activity on the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * 返回游戏,点击关闭按钮
     */
    @JavascriptInterface
    public void goBackGame() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }


    @JavascriptInterface
    public void copyToClipboard(String content) {
        // Empty text is ignored; otherwise ForumUtil copies it.
        if (StringUtils.isNotEmpty(content)) {
            ForumUtil.copyToClickBoard(getContext(), content);
        }
    }

    @JavascriptInterface
    public void goSysBrowser(final String url) {
        // Opens any non-empty URL in the system browser; no host comparison is applied here.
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
        // Starts a new SimpleWebActivity through SdkUtil; the two-argument overload below also
        // passes the orientation choice.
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

    @JavascriptInterface
    public void refreshUrl(final String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Loads only non-empty URLs that pass isTrustedUrl against the originally opened
                // URL; any other URL is ignored without notice.
                if (StringUtils.isNotEmpty(url) && isTrustedUrl(SimpleWebActivity.this.url, url)) {
                    mWebView.loadUrl(url);
                }
            }
        });
    }

    /**
     * 清除历史记录
     */
    @JavascriptInterface
    public void clearHistory() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // After clearing, canGoBack() is false, so in native back mode the next back
                    // press finishes the activity.
                    mWebView.clearHistory();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示文本提示信息
     *
     * @param txt
     */
    @JavascriptInterface
    public void toastText(final String txt) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.getInstance(getContext()).showToastSystem(txt);
            }
        });
    }


    @JavascriptInterface
    public boolean checkNetWork() {
        // Returns synchronously to the calling script, so the page gets the boolean directly.
        return NetWorkUtils.isNetworkConnected(getContext());
    }


    @JavascriptInterface
    public void goBackUrl(final String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty URL closes the page. A URL passing isTrustedUrl is loaded in place.
                // Anything else is ignored.
                if (StringUtils.isEmpty(url)) {
                    finish();
                } else if (isTrustedUrl(SimpleWebActivity.this.url, url)) {
                    mWebView.loadUrl(url);
                }
            }
        });
    }


    /**
     * 获取公司和集团的域名信息
     *
     * @return
     */
    @JavascriptInterface
    public String getCompanyDomain() {
        return ResourceConfig.COMPANY_DOMAIN;
    }


    /**
     * 修改密码
     */
    @JavascriptInterface
    public void modifyPassword() {
        // Runs directly on the bridge thread and delegates to PrefUtil with the application
        // context from SDKCenter.
        PrefUtil.getInstance(SDKCenter.getApplication()).modifyPassword();
    }


    /**
     * 获取账号信息
     *
     * @return
     */
    @JavascriptInterface
    public String getAccountInfo() {
        // Returns "{}" when no login is stored. uid is written under both "uid" and "userId". Role
        // fields come from the stored role JSON; opt returns null for missing keys, and putting
        // null removes the key, so absent role keys are simply left out. A JSONException, for
        // example from malformed role JSON, is caught and the fields added so far are returned.
        JSONObject object = new JSONObject();
        UserLoginBean loginBean = PrefUtil.getInstance(getContext()).getLastLoginAccount();
        if (loginBean != null) {
            try {
                object.put("uid", loginBean.getUid());
                object.put("token", loginBean.getAuthToken());
                object.put("deviceId", SDKCenter.getImei());
                object.put("appKey", SDKCenter.getAppKey());
                object.put("packageName", SDKCenter.getAppPackageName());
                object.put("userId", loginBean.getUid());
                object.put("gameId", MetaUtils.getGameId(getContext()));
                object.put("nickname", loginBean.getNickname());
                String roleJson = PrefUtil.getInstance(getContext()).getUserRoleInfo();
                if (!StringUtils.isEmpty(roleJson)) {
                    JSONObject roleInfo = new JSONObject(roleJson);
                    object.put("serverId", roleInfo.opt("gameServer"));
                    object.put("roleId", roleInfo.opt("roleId"));
                    object.put("roleName", roleInfo.opt("roleName"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object.toString();
    }


    /**
     * 打开隐私政策方法
     */
    @JavascriptInterface
    public void getPrivacy() {
        // Not posted to the UI thread; IntentUtil opens the configured privacy URL in its share
        // web activity.
        IntentUtil.getInstance(getContext()).goShareWebActivity(getContext(), ResourceConfig.PRIVACY_URL);
    }

    /**
     * 获取版本信息
     *
     * @return
     */
    @JavascriptInterface
    public int getAppVersionCode() {
        return SystemInfoUtils.getInstance(getContext()).getVersionCode();
    }

    /**
     * 获取基本信息
     *
     * @return
     */
    @JavascriptInterface
    public String getBaseInfo() {
        // Returns a subset of getDeviceInfo: device id, app key and game id.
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
     * 获取SDK版本信息
     *
     * @return
     */
    @JavascriptInterface
    public int getSDKVersionCode() {
        return 211;
    }

    /**
     * 判断应用是否安装
     *
     * @param packageName
     * @return
     */
    @JavascriptInterface
    public boolean isAppInstalled(String packageName) {
        // Both app helpers delegate to MetaUtils with this activity as the Context.
        return MetaUtils.isAppInstalled(this, packageName);
    }


    /**
     * 打开第三方app
     *
     * @param packageName
     */
    @JavascriptInterface
    public void openOtherApp(String packageName) {
        MetaUtils.openApp(this, packageName);
    }


    /**
     * isUseH5Back is set by setH5DealBack; isLoadFail is set by the main-frame error callbacks.
     * Both steer onBackPressed.
     */
    private boolean isUseH5Back = false;
    private boolean isLoadFail;

    /**
     * 设置将返回键的处理交由H5处理
     *
     * @param mode 0：则不使用H5，其他：使用H5
     */
    @JavascriptInterface
    public void setH5DealBack(int mode) {
        // Any non-zero mode, negative included, hands back handling to the page; for example, mode
        // 2 sets isUseH5Back to true.
        if (mode == 0) {
            isUseH5Back = false;
        } else {
            isUseH5Back = true;
        }
    }


    /**
     * 统计接口
     */
    @JavascriptInterface
    public void statisticCommon(String content) {
        // Statistics are handed to RPCClient as-is; the two-argument overload adds a game id and
        // goes to statisticByGame.
        RPCClient.statisticCommon(content);
    }


    /**
     * 按游戏统计接口
     */
    @JavascriptInterface
    public void statisticCommon(String gameId, String content) {
        RPCClient.statisticByGame(gameId, content);
    }

    /**
     * 切换账号，跳转到登录界面
     */
    @JavascriptInterface
    public void loginMainView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Does nothing when no change-account callback is registered. Here logout and
                // finish come before onChangeAccount; switchAccount below notifies the callback
                // first, then logs out and finishes.
                if (SDKCenter.changeAccountCallBack != null) {
                    SDKCenter.logout();
                    finish();
                    SDKCenter.changeAccountCallBack.onChangeAccount();
                }
            }
        });
    }

    /**
     * 切换账号，直接切换，界面由游戏提供
     */
    @JavascriptInterface
    public void switchAccount() {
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
     * 获取系统设备信息,并传递到H5
     *
     * @return
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        // Keys are put in order, and a JSONException returns the object filled so far. The
        // language comes from the default Locale, and the platform is always "android".
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("deviceId", SDKCenter.getImei());
            deviceInfo.put("oaid", SDKCenter.getOaId());
            deviceInfo.put("androidId", SDKCenter.getAndroidId());
            deviceInfo.put("dcId", PrefUtil.getInstance(SDKCenter.getApplication()).getCustomDeviceId());
            deviceInfo.put("appKey", SDKCenter.getAppKey());
            deviceInfo.put("gameId", MetaUtils.getGameId(getContext()));
            deviceInfo.put("platform", "android");
            deviceInfo.put("packageName", SDKCenter.getAppPackageName());
            deviceInfo.put("brand", android.os.Build.BRAND);
            deviceInfo.put("systemSdkInt", SDKCenter.getSdkInt());
            deviceInfo.put("systemVersion", Build.VERSION.RELEASE);
            deviceInfo.put("systemLanguage", Locale.getDefault().getLanguage());
            deviceInfo.put("systemModel", Build.MODEL);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceInfo.toString();
    }

    /**
     * android调用系统原生分享
     *
     * @param type    1:文本，2：图片
     * @param content 1: 文本内容       2：图片网址
     */
    @JavascriptInterface
    public void shareByAndroidNative(int type, final String content) {
        // Type 1 posts a plain-text system share. Type 2 opens an image stream for content, saves
        // it as a bitmap named "shareImg" and gets a file URI for it, all on the bridge thread
        // before posting the share. A null URI aborts the share, and other types do nothing.
        if (type == 1) {
            //文本分享
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    new Share.Builder(SimpleWebActivity.this).setContentType("text/plain")
                            .setTextContent(content).setTitle("分享")
                            .build().shareBySystem();
                }
            });

        } else if (type == 2) {
            //图片分享
            final Uri imgUri = FileUtil.getFileUri(this, "image/*", FileUtil.saveBitmap(FileUtil.getImageInputStream(content), "shareImg"));
            if (imgUri == null) {
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    new Share.Builder(SimpleWebActivity.this)
                            .setContentType("image/*")
                            .setShareFileUri(imgUri)
                            .setTitle("分享")
                            .build()
                            .shareBySystem();
                }
            });

        }
    }


    private void toJsCallBack(String methodName, String params) {
        String jsUrl = "javascript:" + methodName + "('" + params + "')";
        mWebView.loadUrl(jsUrl);
        Log.e("toJsCallBack", "====jsUrl:" + jsUrl);
    }

    /**
     * Runs a page function without arguments by loading a javascript: URL; for example,
     * "closeBack" becomes "javascript:closeBack()". Used by onResume, icon taps and onBackPressed.
     */
    private void doJsMethod(String methodName) {
        String jsUrl = "javascript:" + methodName + "()";
        LogUtil_.logError("jsUrl:" + jsUrl);
        mWebView.loadUrl(jsUrl);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name at click time and compared with the clicked view. The icon does
        // nothing until the page has supplied a method name through isShowIcon.
        if (v.getId() == ResourcesId.getInstance(getContext()).findViewIdByName("iv_back")) {
            onBackPressed();
        } else if (v.getId() == ResourcesId.getInstance(getContext()).findViewIdByName("iv_customer_service")) {
            if (StringUtils.isNotEmpty(iconMethodName)) {
                this.doJsMethod(iconMethodName);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In H5 mode, a failed load finishes at once. Otherwise a pending prevUrl is loaded once,
        // and after that the page's closeBack() decides what to do. In native mode, WebView
        // history is walked back before finishing. Example: H5 mode, no error, setPrevUrl("p") →
        // the first back loads p, the second calls closeBack().
        if (isUseH5Back) {
            if (isLoadFail) {
                finish();
            } else if (isNeedPre) {
                isNeedPre = false;
                mWebView.loadUrl(prevUrl);
            } else {
                doJsMethod("closeBack");
            }
        } else {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected boolean isNeedFullScreen() {
        return false;
    }
}
