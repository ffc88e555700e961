/*
 * Shows a full-screen dialog that hosts a WebView page and exposes this object to the page's
 * JavaScript under the name "ccnet". showContent stores the url, inflates the layout and runs
 * initView, which finds the views, configures the WebView and its clients, then loads the url; the
 * view fields stay null until then. Page scripts call the bridge methods on a thread other than
 * the UI thread, so the ones that touch views or dismiss post their work to mHandler. An upload
 * request from the page goes from the chrome client through a permission check and takePhoto to a
 * chooser activity, and its result has to be handed to onActivityResult so it can reach the stored
 * ValueCallback. Back handling depends on flags the page sets (isUseH5Back, prevUrl) and on
 * main-frame load errors (isLoadFail).
 */
package com.eldanor.net.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldanor.net.activity.SimpleWebActivity;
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

public class SimpleWebDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Name of a page JavaScript function set by isShowIcon; a click on ivCustomerService calls it
     * with no arguments through doJsMethod, and an empty value makes the click do nothing.
     */
    private String iconMethodName;

    /**
     * Bound to the looper of the thread that constructs the dialog; bridge methods post view work
     * and dismiss calls here because the page calls them on the WebView's bridge thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Set by setH5DealBack; when true, onBackPressed defers to page logic instead of the WebView
     * history.
     */
    private boolean isUseH5Back = false;
    /*打开系统相机拍照之后的图片Uri*/
    private Uri imageUri;
    /**
     * Captured in the constructor so showContent can centre the dialog and stretch it to the full
     * screen.
     */
    private Window window;
    /*Below 5.0版本回调*/
    private ValueCallback<Uri> mUploadMessage;
    /*高于5.0版本回调*/
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * Context given to the constructor; used for permission checks, starting intents and, through
     * SdkUtil.getActivity, for permission requests and startActivityForResult.
     */
    private Context mContext;

    private View ivBack;
    private TextView tvPageTitle;
    private ImageView ivCustomerService;

    private WebView mWebView;

    /**
     * True only while the page has supplied a non-empty prevUrl; onBackPressed uses it once and
     * then clears it.
     */
    private boolean isNeedPre;
    private String prevUrl;
    /**
     * Set by the WebViewClient on a main-frame load error; nothing in this class clears it, so
     * once set, back in H5 mode always dismisses.
     */
    private boolean isLoadFail;

    /**
     * Starting address given to showContent; later navigations and page-requested loads are
     * checked against it with SimpleWebActivity.isTrustedUrl.
     */
    private String url;
    private String appCacheDir;

    private View titleLayout;

    /**
     * The window style is looked up by resource name at runtime, so that style name must exist in
     * the host package's resources.
     */
    public SimpleWebDialog(@NonNull Context context) {
        super(context, ResourcesId
                .getInstance(context).findStyleIdByName
                        ("sdk_generic_use_v2_transparent_frame_window_style")
        );
        this.mContext = context;
        window = getWindow();
    }

    /**
     * The url must be stored before initView runs, because initView reads it both for the chat
     * layout check and for the first load.
     */
    public void showContent(final String url) {
        this.url = url;
        // The layout has to be set before initView, since every findViewById there resolves
        // against it.
        setContentView(
                ResourcesId.getInstance(getContext()).findLayoutIdByName("sdk_generic_use_v4_activity_simple_web"));
        initView();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // setCancelable(false) stops the dialog from cancelling itself, but the back key still
        // reaches the overridden onBackPressed, which decides when to dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
    }

    /**
     * Only delegates; the content view is set in showContent rather than here.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        titleLayout = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("title_layout"));
        ivBack = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("iv_back"));
        tvPageTitle = (TextView) findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("tv_page_title"));
        ivCustomerService = (ImageView) findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("iv_customer_service"));
        mWebView = (WebView) findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("web_view"));
        View llMainContent = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("ll_main_content"));
        // For a url containing "/#/chat?" while the device is in landscape, the main content's top
        // and bottom margins are zeroed; the cast needs that view's parent to be a LinearLayout.
        if (url != null && llMainContent != null && url.contains("/#/chat?") &&
                mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llMainContent.getLayoutParams();
            layoutParams.bottomMargin = 0;
            layoutParams.topMargin = 0;
            llMainContent.setLayoutParams(layoutParams);
        }
        ivBack.setOnClickListener(this);
        ivCustomerService.setOnClickListener(this);
        // Settings, the JavaScript interface and both clients are installed before loadUrl so they
        // already apply to the first page.
        initWebSetting();
        mWebView.loadUrl(url);
    }

    /**
     * After destroy the WebView cannot be used again; a later showContent inflates the layout anew
     * and gets a fresh WebView from it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mWebView != null) {
            mWebView.loadUrl("");
            mWebView.destroy();
        }
    }

    private void initWebSetting() {
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setAppCacheEnabled(true);
        // getDir returns the private directory "app_cacheH5", creating it if needed; the same path
        // serves both the app cache and the web database.
        appCacheDir = getContext().getApplicationContext().getDir("cacheH5", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setAppCachePath(appCacheDir);
        mWebView.getSettings().setDatabasePath(appCacheDir);
        mWebView.getSettings().setAllowFileAccess(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MiB limit on the app cache.
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);

        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWebView.getSettings().setSafeBrowsingEnabled(false);
        }

        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        //开启JavaScript支持
        mWebView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each page load skip the HTTP cache and go to the network.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //用于js调用android
        mWebView.addJavascriptInterface(this, "ccnet");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            /*Below 5.0版本回调*/
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // The openFileChooser overloads are not part of the public WebChromeClient API but
                // are looked up by name by older WebView versions; each stores the single-Uri
                // callback and goes straight to takePhoto without checking permissions.
                Log.d("openFileChoose", "openFileChoose(ValueCallback<Uri> uploadMsg)");
                mUploadMessage = uploadMsg;
                takePhoto();
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                Log.d("openFileChoose", "openFileChoose( ValueCallback uploadMsg, String acceptType )");
                mUploadMessage = uploadMsg;
                takePhoto();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.d("openFileChoose", "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
                mUploadMessage = uploadMsg;
                takePhoto();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                Log.d("openFileChoose", "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
                mUploadCallbackAboveL = filePathCallback;
                String[] permissions = {
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                //判断是否有写存储和相机权限，没有权限直接申请
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    ActivityCompat.requestPermissions(SdkUtil.getActivity(mContext), permissions, mRequestCode);
                }
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isLoadFail = true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The newer overload fires for every resource, including images and iframes, so
                // only main-frame failures set isLoadFail.
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    isLoadFail = true;
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // HTTP error statuses such as 404 do not count as load failures and leave
                // isLoadFail unchanged.
                super.onReceivedHttpError(view, request, errorResponse);
            }

            /*对跳转进行拦截*/
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //检查网络，如果有网络继续,没网弹提示
                if (NetWorkUtils.isNetworkConnected(getContext())) {
                    /**
                     * 假如需要在WebView控件上处理所有的链接，并且不想该链接再由系统处理，则需要在以下方法中，返回true。
                     * 否则，返回false。
                     */
                    //如果网页出现其他类型的网页调起系统其他应用,则拦截处理(如：类似与alipays:// weixin://开头的)
                    if (SimpleWebActivity.isTrustedUrl(SimpleWebDialog.this.url, url)) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    // The "http" prefix also matches "https"; untrusted web links leave the dialog
                    // and open in the system browser.
                    if (url.startsWith("http")) {
                        ForumUtil.goSysBrowser(getContext(), url);
                        return true;
                    }
                    if (url.startsWith("file://")) {
                        return true;
                    }
                    try {
                        //用于处理外部应用
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(url));
                        mContext.startActivity(intent1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    // Offline, every navigation is cancelled with a network-error toast, trusted
                    // targets included.
                    ToastUtils.getInstance(getContext()).showToastNetError();
                    return true;
                }
            }

            /*http、https、file链接交给上面的方法处理，其他协议交给外部应用打开*/
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // http, https and file addresses go through the string overload, which applies the
                // network and trust checks; other schemes are launched here directly, without the
                // network check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                    if (url.startsWith("http") || url.startsWith("https") || url.startsWith("file://")) {
                        return shouldOverrideUrlLoading(view, url);
                    }
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(url));
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String url = request.toString();
                    /**
                     * 假如需要在WebView控件上处理所有的链接，并且不想该链接再由系统处理，则需要在以下方法中，返回true。
                     * 否则，返回false。
                     */
                    //如果网页出现其他类型的网页调起系统其他应用,则拦截处理(如：类似与alipays:// weixin://开头的)
                    if (url.startsWith("http") || url.startsWith("https") || url.startsWith("file://")) {
                        return shouldOverrideUrlLoading(view, url);
                    }
                    try {
                        //用于处理外部应用
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(url));
                        mContext.startActivity(intent1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Every path through this overload that does not delegate returns true, so the
                // WebView never loads a non-web scheme itself.
                return true;
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is not read; the method checks the current grants again, and on denial
        // delivers a cancelled result so the page's upload callback receives null instead of
        // waiting forever.
        if (requestCode == mRequestCode) {
            //判断是否有写存储和相机权限，已经申请权限过，就打开图库，
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                onActivityResult(mRequestCode, Activity.RESULT_CANCELED, null);
            }
        }
    }

    /**
     * Names the capture file "<current millis>.jpg" in the external storage root, builds a chooser
     * with gallery picking as the main intent and the camera as an extra choice, and starts it on
     * the activity with mRequestCode; the outcome must come back through onActivityResult.
     */
    private void takePhoto() {
        try {
            File outputImage = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
            imageUri = Uri.fromFile(outputImage);
            if (Build.VERSION.SDK_INT >= 24) {
                String authority = mContext.getPackageName() + ".SdkGenericUsev2fileprovider";
                imageUri = FileProvider.getUriForFile(mContext, authority, outputImage);
            } else {
                imageUri = Uri.fromFile(outputImage);
            }

            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            // 照相
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            Intent chooserIntent = Intent.createChooser(galleryIntent, "选择图片");
            // 判断是否有相机，有才去照相
            if (openCameraIntent.resolveActivity(mContext.getPackageManager()) != null) {
                // Before N the file Uri goes to the camera; from N on, imageUri is replaced by the
                // content Uri that MediaStore returns for a new row whose DATA column points at
                // the same file path.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, outputImage.getAbsolutePath());
                    imageUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                }
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{openCameraIntent});
            }
            SdkUtil.getActivity(mContext).startActivityForResult(chooserIntent, mRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
            onActivityResult(mRequestCode, Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent pintData) {
        Uri result = null;
        Log.d("SDKCenter", "SimpleWebDialog->onActivityResult() requestCode:" + requestCode + " resultCode:" + resultCode);
        if (requestCode == mRequestCode) {
            if (mUploadMessage == null && mUploadCallbackAboveL == null) {
                return;
            }
            if (pintData != null && resultCode == Activity.RESULT_OK) {
                result = pintData.getData();
            }

            // This block only logs; the results are delivered below.
            try {
                Log.d("SDKCenter", "SimpleWebDialog->data:" + (pintData == null ? "null" : "not null"));
                if (result == null) {
                    Log.d("SDKCenter", "SimpleWebDialog->result:null");
                } else {
                    Log.d("SDKCenter", "SimpleWebDialog->result:" + result.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, pintData);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }

        }
    }

    @Override
    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        doJsMethod("openPage");
        if (mWebView != null) {
            mWebView.onResume();
        }
    }
    /*onActivityResult 5.0以上回调*/

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Returns without answering if the request code differs or no multi-Uri callback is
        // waiting.
        if (requestCode != mRequestCode || mUploadCallbackAboveL == null) {
            return;
        }
        // A non-OK result leaves results null, which cancels the selection. For RESULT_OK with no
        // intent, as with a camera that wrote to EXTRA_OUTPUT, the answer is [imageUri]; a
        // multi-selection gives every ClipData item Uri, in order.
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
                // A non-null data string replaces any ClipData list, so a single pick with both
                // set yields one Uri.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
                // An OK intent carrying neither data nor ClipData falls back to the camera target
                // imageUri.
                if (results == null) {
                    results = new Uri[]{imageUri};
                }
            }
        }

        // The callback is answered exactly once and then cleared; a later onShowFileChooser stores
        // a fresh one.
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    /**
     * 是否显示title布局
     *
     * @param isShow 是否显示
     */
    @JavascriptInterface
    public void isShowTitleLayout(final boolean isShow) {
        // GONE also removes the title bar's space, so the web content grows to fill it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                titleLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 设置页面标题
     */
    @JavascriptInterface
    public void setTitle(final String title) {
        // Sets the page title text view, not the dialog window title; a null or empty title
        // becomes an empty string, and a Java call with a String argument also resolves to this
        // overload rather than Dialog.setTitle(CharSequence).
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tvPageTitle != null) {
                    String viewTitle = StringUtils.isNotEmpty(title) ? title : "";
                    tvPageTitle.setText(viewTitle);
                }
            }
        });
    }

    /**
     * 是否显示右侧浮标
     *
     * @param isShow        是否显示
     * @param url           图标
     * @param fmodeRedirect 点击图标时调用的js方法名
     */
    @JavascriptInterface
    public void isShowIcon(final boolean isShow, final String url, final String fmodeRedirect) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The icon image is loaded only when shown with a non-empty url; the name of the
                // drawable found by resource name goes to ImageLoader.loadAsBitmap along with it.
                // The method name is stored even when hidden, and an empty one disables the click.
                ivCustomerService.setVisibility(isShow ? View.VISIBLE : View.GONE);
                if (isShow && StringUtils.isNotEmpty(url)) {
                    ImageLoader.loadAsBitmap(ivCustomerService, ResourcesId.getInstance(getContext())
                            .findDrawableIdByName("sdk_generic_use_v2_main_normal_icon"), url);
                }
                iconMethodName = fmodeRedirect;
            }
        });
    }

    @JavascriptInterface
    public void setPrevUrl(final String url) {
        // Runs directly on the bridge thread; a null or empty url clears isNeedPre, so
        // onBackPressed will not load it.
        prevUrl = url;
        isNeedPre = StringUtils.isNotEmpty(prevUrl);
    }

    @JavascriptInterface
    public void goBack() {
        // Dismissal is posted because the bridge thread must not touch the dialog.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    @JavascriptInterface
    public void goBackGame() {
        // Same effect as goBack: the dialog is dismissed on the handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }


    /**
     * 将内容复制到剪切板
     *
     * @param value
     */
    @JavascriptInterface
    public void copyToClipboard(final String value) {
        // Runs on the bridge thread; a null or empty value is ignored.
        if (StringUtils.isNotEmpty(value)) {
            ForumUtil.copyToClickBoard(getContext(), value);
        }
    }

    /**
     * 使用系统浏览器打开
     *
     * @param url 网址
     */
    @JavascriptInterface
    public void goSysBrowser(final String url) {
        // Unlike in-page navigation, no trust check is applied here; any non-empty url goes to the
        // system browser.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isNotEmpty(url)) {
                    ForumUtil.goSysBrowser(getContext(), url);
                }
            }
        });
    }

    /**
     * 用内置的浏览器打开
     *
     * @param url 网址
     */
    @JavascriptInterface
    public void goInnerBrowser(final String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isNotEmpty(url)) {
                    // Empty urls are ignored; non-empty ones are passed unchanged to
                    // SdkUtil.openSimpleWeb.
                    SdkUtil.openSimpleWeb(getContext(), url);
                }
            }
        });
    }

    @JavascriptInterface
    public void goInnerBrowser(final String url, final boolean isScreen) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isNotEmpty(url)) {
                    // Same as the one-argument form but also passes isScreen to
                    // SdkUtil.openSimpleWeb.
                    SdkUtil.openSimpleWeb(getContext(), url, isScreen);
                }
            }
        });
    }

    /**
     * 刷新页面
     *
     * @param url 需要刷新的页面的链接
     */
    @JavascriptInterface
    public void refreshUrl(final String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only a non-empty url that isTrustedUrl accepts against the starting url is
                // loaded; anything else is dropped silently.
                if (StringUtils.isNotEmpty(url) && SimpleWebActivity.isTrustedUrl(SimpleWebDialog.this.url, url)) {
                    mWebView.loadUrl(url);
                }
            }
        });
    }

    @JavascriptInterface
    public void clearHistory() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // After this, canGoBack reports false, so in native back mode the next back
                    // press dismisses the dialog.
                    mWebView.clearHistory();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void toastText(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted because a toast must be shown from a thread with a looper.
                ToastUtils.getInstance(getContext()).showToastSystem(msg);
            }
        });
    }

    @JavascriptInterface
    public boolean checkNetWork() {
        // Returns synchronously to the calling script, unlike the posted methods.
        return NetWorkUtils.isNetworkConnected(getContext());
    }

    @JavascriptInterface
    public void goBackUrl(final String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty or null url closes the dialog; a trusted url is loaded in place; an
                // untrusted non-empty url does nothing.
                if (StringUtils.isEmpty(url)) {
                    dismiss();
                } else if (SimpleWebActivity.isTrustedUrl(SimpleWebDialog.this.url, url)) {
                    mWebView.loadUrl(url);
                }
            }
        });
    }

    @JavascriptInterface
    public String getCompanyDomain() {
        return ResourceConfig.COMPANY_DOMAIN;
    }

    /**
     * 修改密码
     */
    @JavascriptInterface
    public void modifyPassword() {
        // Uses the application from SDKCenter rather than the dialog's context, and runs on the
        // bridge thread.
        PrefUtil.getInstance(SDKCenter.getApplication()).modifyPassword();
    }

    /**
     * 获取账号相关信息
     *
     * @return uid, token, deviceId, appKey, packageName, userId,
     * gameId, nickname, serverId, roleId, roleName
     */
    @JavascriptInterface
    public String getAccountInfo() {
        // Returns "{}" when there is no last login account. uid is written under both "uid" and
        // "userId", and the stored role JSON maps gameServer, roleId and roleName to serverId,
        // roleId and roleName; opt gives null for a missing key, and put with null leaves that key
        // out. A malformed role string throws JSONException, caught below, so the account fields
        // already added are still returned.
        JSONObject json = new JSONObject();
        UserLoginBean userLoginBean = PrefUtil.getInstance(getContext()).getLastLoginAccount();
        if (userLoginBean != null) {
            try {
                json.put("uid", userLoginBean.getUid());
                json.put("token", userLoginBean.getAuthToken());
                json.put("deviceId", SDKCenter.getImei());
                json.put("appKey", SDKCenter.getAppKey());
                json.put("packageName", SDKCenter.getAppPackageName());
                json.put("userId", userLoginBean.getUid());
                json.put("gameId", MetaUtils.getGameId(getContext()));
                json.put("nickname", userLoginBean.getNickname());
                String userRoleInfo = PrefUtil.getInstance(getContext()).getUserRoleInfo();
                if (!StringUtils.isEmpty(userRoleInfo)) {
                    JSONObject rolesObject = new JSONObject(userRoleInfo);
                    json.put("serverId", rolesObject.opt("gameServer"));
                    json.put("roleId", rolesObject.opt("roleId"));
                    json.put("roleName", rolesObject.opt("roleName"));
                }
            } catch (JSONException j) {
                j.printStackTrace();
            }
        }

        return json.toString();
    }

    @JavascriptInterface
    public void getPrivacy() {
        // Runs on the bridge thread and hands the privacy url from ResourceConfig to IntentUtil.
        IntentUtil.getInstance(getContext()).goShareWebActivity(getContext(), ResourceConfig.PRIVACY_URL);
    }

    /**
     * 获取宿主app的versioncode
     *
     * @return
     */
    @JavascriptInterface
    public int getAppVersionCode() {
        // Returned synchronously to the page as an int.
        return SystemInfoUtils.getInstance(getContext()).getVersionCode();
    }

    /**
     * 获取deviceId、appKey、gameId
     *
     * @return deviceId、appKey、gameId
     */
    @JavascriptInterface
    public String getBaseInfo() {
        // Returns only deviceId, appKey and gameId; if a put fails, the keys already written are
        // still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", SDKCenter.getImei());
            json.put("appKey", SDKCenter.getAppKey());
            json.put("gameId", MetaUtils.getGameId(getContext()));
        } catch (JSONException j) {
            j.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 是否安装相应的APP
     *
     * @param pkgName
     * @return
     */
    @JavascriptInterface
    public boolean isAppInstalled(String pkgName) {
        return MetaUtils.isAppInstalled(mContext, pkgName);
    }

    /**
     * 打开其他应用，type:包名
     *
     * @param type 打开的APP的包名
     */
    @JavascriptInterface
    public void openOtherApp(String type) {
        // Runs directly on the bridge thread, passing the package name unchanged to
        // MetaUtils.openApp.
        MetaUtils.openApp(mContext, type);
    }

    /**
     * 设置是否使用h5的返回控制
     *
     * @param isUse
     */
    @JavascriptInterface
    public void setH5DealBack(int isUse) {
        // Zero selects native back handling; any other value, for example 1 or -1, hands back
        // handling to the page.
        if (isUse == 0) {
            //设置页面的返回由Android进行控制
            isUseH5Back = false;
        } else {
            //设置页面的返回由js进行控制
            isUseH5Back = true;
        }
    }

    /**
     * h5相关的event
     *
     * @param event 自定义event
     */
    @JavascriptInterface
    public void statisticCommon(String event) {
        // The one-argument form goes to RPCClient.statisticCommon and the two-argument form to
        // RPCClient.statisticByGame.
        RPCClient.statisticCommon(event);
    }

    @JavascriptInterface
    public void statisticCommon(String key, String event) {
        RPCClient.statisticByGame(key, event);
    }


    /**
     * 切换帐号
     */
    @JavascriptInterface
    public void loginMainView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Logs out, closes the dialog and only then notifies the change-account callback;
                // with no callback registered nothing happens and the dialog stays open.
                if (SDKCenter.changeAccountCallBack != null) {
                    SDKCenter.logout();
                    dismiss();
                    SDKCenter.changeAccountCallBack.onChangeAccount();
                }
            }
        });
    }

    //切换帐号，先回调再登出
    @JavascriptInterface
    public void switchAccount() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Same steps as loginMainView in the reverse order: the callback runs before
                // logout and dismissal.
                if (SDKCenter.changeAccountCallBack != null) {
                    SDKCenter.changeAccountCallBack.onChangeAccount();
                    SDKCenter.logout();
                    dismiss();
                }
            }
        });
    }

    /**
     * 获取device相关信息
     *
     * @return data
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        // Builds a flat JSON object of device fields with platform fixed to "android" and the
        // language code from the default locale, for example "en"; any getter that returns null
        // leaves its key out, because put with a null value removes the key.
        JSONObject rolesObject = new JSONObject();
        try {
            rolesObject.put("deviceId", SDKCenter.getImei());
            rolesObject.put("oaid", SDKCenter.getOaId());
            rolesObject.put("androidId", SDKCenter.getAndroidId());
            rolesObject.put("dcId", PrefUtil.getInstance(SDKCenter.getApplication()).getCustomDeviceId());
            rolesObject.put("appKey", SDKCenter.getAppKey());
            rolesObject.put("gameId", MetaUtils.getGameId(getContext()));
            rolesObject.put("platform", "android");
            rolesObject.put("packageName", SDKCenter.getAppPackageName());
            rolesObject.put("brand", Build.BRAND);
            rolesObject.put("systemSdkInt", SDKCenter.getSdkInt());
            rolesObject.put("systemVersion", Build.VERSION.RELEASE);
            String language = Locale.getDefault().getLanguage();
            rolesObject.put("systemLanguage", language);
            rolesObject.put("systemModel", Build.MODEL);
        } catch (JSONException j) {
            j.printStackTrace();
        }
        return rolesObject.toString();
    }

    /**
     * 分享
     *
     * @param type    1：分享文本，2：分享图片
     * @param content 分享的内容
     */
    @JavascriptInterface
    public void shareByAndroidNative(int type, final String content) {
        // Type 1 shares content as plain text; type 2 treats content as an image source whose file
        // Uri is made on the calling bridge thread, and only the share sheet is posted; a null Uri
        // or any other type does nothing.
        if (type == 1) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Share.Builder builder = new Share.Builder(SdkUtil.getActivity(mContext));
                    builder.setContentType("text/plain")
                            .setTextContent(content)
                            .setTitle("分享")
                            //执行分享
                            .build()
                            .shareBySystem();
                }
            });
        } else if (type == 2) {
            final Uri uri = FileUtil.getFileUri(mContext, "image/*", FileUtil.saveBitmap(FileUtil.getImageInputStream(content), "shareImg"));
            if (uri == null) {
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Share.Builder builder = new Share.Builder(SdkUtil.getActivity(mContext));
                    builder.setContentType("image/*")
                            .setShareFileUri(uri)
                            .setTitle("分享")
                            //执行分享
                            .build()
                            .shareBySystem();
                }
            });
        }
    }


    /**
     * 异步调Js方法
     *
     * @param strMethod js方法的名字
     * @param strResult 需要传递的参数
     */
    private void toJsCallBack(String strMethod, String strResult) {
        // Builds a javascript: url, so method "onPay" with result "ok" becomes
        // javascript:onPay('ok'); the result goes between single quotes without escaping, so it
        // has to be free of quotes, backslashes and line breaks to form a valid call.
        String strUrl = "javascript:" + strMethod + "('" + strResult + "')";
        mWebView.loadUrl(strUrl);
        Log.e("toJsCallBack", "====jsUrl:" + strUrl);
    }

    /**
     * 调js方法
     *
     * @param strMethod js方法的名字
     */
    private void doJsMethod(String strMethod) {
        // For "closeBack" this loads javascript:closeBack(); if the page defines no such function,
        // the call fails inside the page without any notice on the Java side.
        String strUrl = "javascript:" + strMethod + "()";
        LogUtil_.logError("jsUrl:" + strUrl);
        mWebView.loadUrl(strUrl);
    }

    @Override
    public void onClick(View v) {
        // View ids are looked up by resource name on each click and compared with the clicked
        // view's id.
        if (v.getId() == ResourcesId
                .getInstance(getContext()).findViewIdByName("iv_back")) {
            onBackPressed();
        } else if (v.getId() == ResourcesId.getInstance(getContext()).findViewIdByName("iv_customer_service")) {
            if (StringUtils.isNotEmpty(iconMethodName)) {
                doJsMethod(iconMethodName);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In H5 mode: a failed main-frame load dismisses; a pending prevUrl is loaded once and
        // isNeedPre is cleared, so the next press calls the page's closeBack(); otherwise
        // closeBack() is called every time and the page decides whether to close.
        if (isUseH5Back) {
            if (isLoadFail) {
                /*加载失败时直接关闭*/
                dismiss();
            } else if (isNeedPre) {
                isNeedPre = false;
                mWebView.loadUrl(prevUrl);
            } else {
                doJsMethod("closeBack");
            }
        } else {
            // In native mode back walks the WebView history, and the dialog closes only when no
            // earlier page remains.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {//否则关闭webView
                dismiss();
            }
        }
    }
}
