/*
 * Shows the user-centre web page in a full-width dialog that the user cannot cancel, and exposes
 * this object to the page's JavaScript under the name ccnet. showContent is the entry point: it
 * inflates the layout, wires the title views, configures the WebView and loads the page, then
 * shows the dialog. The page drives the native title bar, icons, navigation, sharing, account
 * switching and info queries through the @JavascriptInterface methods, and most of them post their
 * view work to mHandler. Link clicks pass through shouldOverrideUrlLoading, which keeps pages on
 * the user-centre host inside the WebView and sends other links outside. File inputs go from
 * onShowFileChooser or openFileChooser to takePhoto, and the chosen image returns through
 * onActivityResult to the stored ValueCallback.
 */
package com.eldanor.net.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
 * Also serves as the click listener for the back, customer-service and collapse icons; onClick
 * tells them apart by resolving their ids by name.
 */
public class NewUserCenterDialog extends BaseDialog implements View.OnClickListener{

    //标题UI
    private View titleLayout,iv_collapse;
    private View ivBack;
    private TextView tvPageTitle;
    private ImageView ivCustomerService;
    private boolean mScreenLand = false;

    /**
     * Bound to the main looper: WebView calls JavaScript interface methods on a background thread,
     * so any view or WebView change from the page is posted here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper ());

    /**
     * Written only by setH5DealBack: a page value of 0 makes it false and any other value makes it
     * true; it starts as true.
     */
    private boolean isUseH5Back=true;

    public NewUserCenterDialog(@NonNull Context context) {
        // The style is looked up by resource name at runtime, as every layout, view and drawable
        // id in this class is, rather than through compiled R constants.
        super(context, ResourcesId.getInstance(context).findStyleIdByName("sdk_generic_use_v2_transparent_frame_window_style"));
        this.mContext = context;
    }


    /**
     * Set in the constructor and used for resource lookups, permission checks, toasts and starting
     * activities.
     */
    public Context mContext;

    private WebView mWebView;
    /**
     * Field initializers run after the Dialog superclass constructor, which has already created
     * the window, so getWindow() returns a usable window here.
     */
    private Window window = getWindow();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Answers the permission request that onShowFileChooser makes with the same mRequestCode.
        // It rechecks the two permissions directly instead of reading grantResults, and read
        // storage is not rechecked even though it is requested.
        if (requestCode ==  mRequestCode) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                //权限未授予，按取消处理。
                onActivityResult(mRequestCode, Activity.RESULT_CANCELED, null);
            }
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }


    /**
     * setContentView must come before initView, because initView finds its views in the inflated
     * layout. Width and gravity are set on the window before show.
     */
    public void showContent() {
        setContentView(ResourcesId.getInstance(mContext).
                findLayoutIdByName("sdk_generic_use_v5_user_center_main_layout"));
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Neither an outside tap nor the back key cancels the dialog, but the back key still
        // reaches the overridden onBackPressed below.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }




    /**
     * Finds each view by resource name and registers this dialog as the click listener for the
     * three icons. initWebSetting runs before loadUrl, so the first page load already has the
     * ccnet bridge and both clients.
     */
    private void initView() {

        titleLayout = findViewById(ResourcesId.getInstance(mContext).findViewIdByName("title_layout"));

        ivBack = findViewById(ResourcesId.getInstance(mContext).findViewIdByName("iv_back"));
        tvPageTitle = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_page_title"));
        ivCustomerService = (ImageView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("iv_customer_service"));
        mWebView = (WebView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("web_view"));

        // Makes the WebView see-through so the transparent window background shows behind the
        // page; any failure here is only logged.
        try {
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            if (mWebView.getBackground() != null) {
                mWebView.getBackground().setAlpha(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        iv_collapse=findViewById(ResourcesId.getInstance(mContext).findViewIdByName("iv_collapse"));
        iv_collapse.setOnClickListener(this);

        ivBack.setOnClickListener(this);
        ivCustomerService.setOnClickListener(this);

        initWebSetting();
        mWebView.loadUrl(ResourceConfig.USER_CENTER_URL);



    }




    /**
     * webview基本设置
     */
    private String appCacheDir;
    private void initWebSetting() {

        //开启dom存储缓存
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        //开启缓存功能
        mWebView.getSettings().setAppCacheEnabled(true);
        // A private app directory named cacheH5 serves as both the app-cache path and the database
        // path.
        appCacheDir = mContext.getApplicationContext().getDir("cacheH5", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setAppCachePath(appCacheDir);
        mWebView.getSettings().setDatabasePath(appCacheDir);
        mWebView.getSettings().setAllowFileAccess(true);
        // 1024*1024*8 = 8,388,608 bytes, which is 8 MiB.
        mWebView.getSettings().setAppCacheMaxSize(1024*1024*8);//设置缓冲大小，我们设置的是8M
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setBlockNetworkImage(false);//不阻止加载网络图片
        //缩小加载
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWebView.getSettings().setSafeBrowsingEnabled(false);
        }
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(false); // 不支持缩放
        mWebView.getSettings().setBuiltInZoomControls(false); // 不显示缩放工具
        mWebView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes normal page loads go to the network even though app cache is enabled
        // above.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，只从网络获取数据
        // Every public @JavascriptInterface method of this dialog becomes callable from any page
        // in this WebView as ccnet.methodName; from API 17 on, methods without the annotation are
        // not exposed.
        mWebView.addJavascriptInterface(this, "ccnet");//给html提供调用的接口
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

                super.onReceivedTitle(view, title);
            }

            // The three openFileChooser methods are not overrides. Older WebView versions call
            // these hidden methods by signature for file inputs; each one stores the single-Uri
            // callback and opens the chooser without checking permissions.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Log.d("openFileChoose","openFileChoose(ValueCallback<Uri> uploadMsg)");
                mUploadMessage = uploadMsg;
                takePhoto();
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                Log.d("openFileChoose","openFileChoose( ValueCallback uploadMsg, String acceptType )");
                mUploadMessage = uploadMsg;
                takePhoto();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.d("openFileChoose","openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
                mUploadMessage = uploadMsg;
                takePhoto();
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.d("openFileChoose","onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
                mUploadCallbackAboveL = filePathCallback;
                // 判断是否具有相机权限。
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    //请求权限，结果在onRequestPermissionsResult中处理。
                    ActivityCompat.requestPermissions(SdkUtil.getActivity(mContext), perms, mRequestCode);
                }

                return true;
            }

        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

           }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (NetWorkUtils.isNetworkConnected(mContext)) {
                    if (isTrustedUrl(url)) {
                        return super.shouldOverrideUrlLoading(view, url);
                    } else if (url.startsWith("http") || url.startsWith("https")) {
                        ForumUtil.goSysBrowser(getContext(), url);
                    } else if (!url.startsWith("file://")) {
                        try {

                            // If no app can handle the scheme, or starting the activity fails for
                            // another reason, the exception is only logged.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            mContext.startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    // When offline nothing is opened, whatever the URL, and only a network-error
                    // toast is shown.
                    ToastUtils.getInstance(mContext).showToastNetError();
                }
                return true;



            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                if (Build.VERSION.SDK_INT >= 21) {
                    String url = request.getUrl().toString();
                    if (url.startsWith("http") || url.startsWith("https")||url.startsWith("file://")) {
                        // This calls the String overload, not this method again, because the
                        // argument type differs.
                        return shouldOverrideUrlLoading(view, url);
                    } else {
                        try {

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            mContext.startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    String url = request.toString();
                    if (url.startsWith("http") || url.startsWith("https")||url.startsWith("file://")) {
                        return shouldOverrideUrlLoading(view, url);
                    } else {
                        try {

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            mContext.startActivity(intent);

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
     * The camera's output target, set by takePhoto. onActivityResultAboveL uses it when the
     * chooser returns OK with no intent or with no URI in the intent.
     */
    private Uri imageUri;
    /** Whether url is http(s) on the user centre's host; only such pages may reach the account bridge. */
    public static boolean isTrustedUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // The allowed host is parsed from USER_CENTER_URL on every call. Host and scheme are
        // compared ignoring case, and port and path are not compared. URLs with no host, such as
        // file: or javascript: URLs, parse to a null host and fail.
        String trustedHost = Uri.parse(ResourceConfig.USER_CENTER_URL).getHost();
        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && host != null && host.equalsIgnoreCase(trustedHost);
    }

    /**
     * Builds a camera intent that writes to a JPEG named by the current time in milliseconds at
     * the external storage root. It adds that camera intent as an extra option in a gallery-pick
     * chooser, so the user can either take a photo or pick one. Either way the result comes back
     * under mRequestCode.
     */
    private void takePhoto() {
        final File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        imageUri = Uri.fromFile(fileUri);
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".SdkGenericUsev2fileprovider", fileUri);
        } else {
            imageUri = Uri.fromFile(fileUri);
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // 这里系统会检测一下是否有相机，有就拍照没有就弹toast提示。
        if (capture.resolveActivity(mContext.getPackageManager()) != null) {  //resolveActivity确定是否存在能处理该意图的活动
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                capture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On N and above, the URI given to the camera is replaced by a new MediaStore row
                // whose DATA column points at the same file path.
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, fileUri.getAbsolutePath());
                Uri uri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                imageUri = uri;
            }
            // 加入uri用于传递拍照后的图片。
            capture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            // 创建图片选择意图
            Intent Photo = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            //  createChooser产生的窗口让用户选择一个操作来执行Intent。
            Intent chooserIntent = Intent.createChooser(Photo, "选择图片");
            // EXTRA_INITIAL_INTENTS lists the camera intent as an extra choice next to the apps
            // that handle the gallery pick.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{capture});
            SdkUtil.getActivity(mContext).startActivityForResult(chooserIntent, mRequestCode);
        } else {
            // With no camera app, only the gallery pick is offered, under the same request code.
            Toast.makeText(mContext, "照相机不存在", Toast.LENGTH_SHORT).show();
            Intent Photo = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            SdkUtil.getActivity(mContext).startActivityForResult(Intent.createChooser(Photo, "选择图片"), mRequestCode);
        }

    }

    /**
     * Single-Uri callback from the legacy openFileChooser path.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-Uri callback from onShowFileChooser. Each callback is set to null after it is
     * answered, so a later file input can store a new one.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, and results that arrive when no upload is pending, are
        // ignored. If both callbacks are set, the multi-Uri callback is answered.
        if (requestCode == mRequestCode) {
            if (mUploadMessage == null && mUploadCallbackAboveL == null) {
                return;
            }
            // For the legacy callback, a non-OK code or a missing intent gives null. On this path
            // a camera shot that returns no intent therefore gives null.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {

                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != mRequestCode || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;

        // Any non-OK code leaves results null, and the WebView reads null as a cancelled choice.
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                // A camera shot usually returns no intent, so the file the camera wrote to is
                // reported.
                results = new Uri[]{imageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // ClipData holds one URI per item, for example when several images are picked at
                // once.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A non-null data string replaces the ClipData list. For example, a gallery pick
                // gives a one-element array holding that URI.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
                // If the intent carried neither ClipData nor a data string, the camera URI is
                // used, so [imageUri] is sent.
                if (results == null)
                    results = new Uri[]{imageUri};
            }
        }
        // Passing null or an array here satisfies the WebView's rule of one answer per chooser,
        // and clearing the field lets the next file input store a new callback.
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
        return;
    }



    //显示/隐藏标题栏
    @JavascriptInterface
    public void isShowTitleLayout(final boolean dispaly){

       // Posted so the visibility change runs on the main thread; GONE also removes the title
       // bar's space from the layout.
       mHandler.post(new Runnable() {
           @Override
           public void run() {
               titleLayout.setVisibility(dispaly?View.VISIBLE:View.GONE);
           }
       });
    }


    //是否显示关闭Icon
    @JavascriptInterface
    public void setCloseIconState(final int closeIconState){

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A value of 0 hides the collapse icon; any other value shows it.
                iv_collapse.setVisibility(closeIconState==0?View.GONE:View.VISIBLE);
            }
        });

    }


    //设置标题
    @JavascriptInterface
    public void setTitle(final String title){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tvPageTitle != null) {
                // A null or empty title shows as empty text.
                tvPageTitle.setText(StringUtils.isNotEmpty(title) ? title : "");
            }
            }
        });
    }



    @JavascriptInterface
    public void isShowIcon(final boolean icon,final String Url,final String method){

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The image is loaded from Url only when the icon is shown and Url is not empty; a
                // drawable looked up by name is passed to ImageLoader along with it.
                ivCustomerService.setVisibility(icon?View.VISIBLE:View.GONE);
                if (icon&&StringUtils.isNotEmpty(Url)){
                    ImageLoader.loadAsBitmap(
                            ivCustomerService,
                            ResourcesId.getInstance(mContext).findDrawableIdByName("sdk_generic_use_v2_main_normal_icon"),
                            Url);

                }

                //回调js函数
                iconMethodName=method;
            }
        });

    }


    @JavascriptInterface
    public void goBack() {

        // goBack and goBackGame both close the dialog on the main thread; neither moves through
        // WebView history.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });

    }


    @JavascriptInterface
    public void goBackGame() {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });

    }



    @JavascriptInterface
    public void copyToClipboard(String message) {
        // Runs on the calling bridge thread, not through mHandler; null or empty text is ignored.
        if (StringUtils.isNotEmpty(message)){
            ForumUtil.copyToClickBoard(mContext,message);
        }

    }


    @JavascriptInterface
    public void goSysBrowser(final String url) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty URL is ignored.
                if (StringUtils.isNotEmpty(url))
                    ForumUtil.goSysBrowser(getContext(),url);

            }
        });

    }


    //     打开内置WebView页面
    @JavascriptInterface
    public void goInnerBrowser(final String url) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (StringUtils.isNotEmpty(url)){
                    SdkUtil.openSimpleWeb(getContext(),url);

                }
            }
        });

    }


    //     打开内置WebView页面
    @JavascriptInterface
    public void goInnerBrowser(final String url,final boolean isLandscape) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isNotEmpty(url)){
                    // Same as the one-argument form but also passes isLandscape to
                    // SdkUtil.openSimpleWeb.
                    SdkUtil.openSimpleWeb(getContext(),url,isLandscape);
                }
            }
        });
    }

    //刷新当前网页
    @JavascriptInterface
    public void refreshUrl(final String url) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // Only URLs that pass isTrustedUrl are loaded; any other URL, including null, is
                // ignored without feedback.
                if (isTrustedUrl(url)){
                    mWebView.loadUrl(url);
                }
            }
        });


    }

    //    清空webView记录
    @JavascriptInterface
    public void clearHistory() {

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    // After the history is cleared, canGoBack is false, so the next back press or
                    // back icon tap closes the dialog.
                    mWebView.clearHistory();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }


    @JavascriptInterface
    public void toastText(final String message) {

        mHandler.post(new Runnable() {
            @Override

            public void run() {
                ToastUtils.getInstance(mContext).showToastSystem(message);
            }
        });

    }


    //获取SDK版本号
    @JavascriptInterface
    public int getSDKVersionCode(){

        // Returns a fixed constant to the page, not the platform API level.
        return 211;
    }


    @JavascriptInterface
    public boolean checkNetWork() {

        // Methods that return a value hand it straight back to the JavaScript caller,
        // synchronously.
        return NetWorkUtils.isNetworkConnected(mContext);
    }

    @JavascriptInterface
    public void goBackUrl(final String url) {

        mHandler.post(new Runnable() {
            @Override

            public void run() {
                // A null or empty URL closes the dialog, a URL that passes isTrustedUrl loads in
                // place, and any other URL is ignored.
                if (StringUtils.isEmpty(url)) {
                    dismiss();

                } else if (isTrustedUrl(url)) {
                    mWebView.loadUrl(url);
                }
            }
        });

    }

    //获取公司Domain
    @JavascriptInterface
    public String getCompanyDomain() {

        return ResourceConfig.COMPANY_DOMAIN;
    }


    @JavascriptInterface
    public String getAccountInfo() {
        JSONObject jsonObject=new JSONObject();

        // With no stored login, the method returns "{}".
        UserLoginBean bean = PrefUtil.getInstance(mContext).getLastLoginAccount();
        if (bean!=null){
            try {
                jsonObject.put("uid",bean.getUid());
                jsonObject.put("token",bean.getAuthToken());
                jsonObject.put("deviceId", SDKCenter.getImei());
                jsonObject.put("appKey", SDKCenter.getAppKey());
                jsonObject.put("packageName", SDKCenter.getAppPackageName());
                // The uid is sent under both uid and userId.
                jsonObject.put("userId",bean.getUid());
                jsonObject.put("gameId", MetaUtils.getGameId(mContext));
                jsonObject.put("nickname", bean.getNickname());

                String userRoleInfo=PrefUtil.getInstance(mContext).getUserRoleInfo();
                if (!StringUtils.isEmpty(userRoleInfo)){

                       // The stored role JSON is mapped field by field, and its gameServer value
                       // is renamed serverId. opt returns null for a missing key, and putting null
                       // removes that key, so absent role fields are simply left out.
                       JSONObject jsonObject1= new JSONObject(userRoleInfo);

                       jsonObject.put("serverId", jsonObject1.opt("gameServer"));
                       jsonObject.put("roleId", jsonObject1.opt("roleId"));
                       jsonObject.put("roleName", jsonObject1.opt("roleName"));
                }


            } catch (JSONException e) {
                // A JSONException, including one from malformed stored role JSON, stops filling at
                // that point, but the object filled so far is still returned.
                e.printStackTrace();
            }
        }
        return   jsonObject.toString();
    }

    @JavascriptInterface
    public void getPrivacy() {


                // Starts the privacy page directly from the calling bridge thread, without posting
                // to mHandler.
                IntentUtil.getInstance(mContext ).
                        goShareWebActivity(mContext,ResourceConfig.PRIVACY_URL);



    }


    @JavascriptInterface
    public int getAppVersionCode() {

        return SystemInfoUtils.getInstance(mContext).getVersionCode();
    }


    //返回基本信息
    @JavascriptInterface
    public String getBaseInfo() {
        // Holds only deviceId, appKey and gameId, under the same key names getDeviceInfo uses.
        JSONObject jsonObject=new JSONObject();

        try {
            jsonObject.put("deviceId", SDKCenter.getImei());
            jsonObject.put("appKey", SDKCenter.getAppKey());
            jsonObject.put("gameId", MetaUtils.getGameId(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }



        return   jsonObject.toString();
    }
    //判断App是否安装
    @JavascriptInterface
    public boolean isAppInstalled(String pkgName) {

        // The page's package name is passed to MetaUtils as given, and the result is returned to
        // the caller synchronously.
        return MetaUtils.isAppInstalled(mContext, pkgName);
    }

    //打开App
    @JavascriptInterface
    public void openOtherApp(String pkgName){

        MetaUtils.openApp(mContext,pkgName);
    }

    @JavascriptInterface
    public void setH5DealBack(int deal){

        if(deal==0){

            isUseH5Back=false;

        }else{
            isUseH5Back=true;
        }
    }

    @JavascriptInterface
    public void statisticCommon(String type){
        // The one-argument overload reports a plain statistic; the two-argument overload reports
        // it for the given gameId.
        RPCClient.statisticCommon(type);
    }

    @JavascriptInterface
    public void statisticCommon(String gameId,String type){
        RPCClient.statisticByGame(gameId,type);
    }


    @JavascriptInterface
    public void loginMainView() {

        mHandler.post(new Runnable() {
            @Override

            public void run() {

                // Acts only when a change-account callback is registered, and does nothing
                // otherwise. Here the session is logged out and the dialog closed before the
                // callback fires.
                if (SDKCenter.changeAccountCallBack!=null){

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

                if (SDKCenter.changeAccountCallBack!=null){

                    // Same steps as loginMainView in a different order: the callback fires first,
                    // while the dialog is still showing and before logout.
                    SDKCenter.changeAccountCallBack.onChangeAccount();
                    SDKCenter.logout();
                    dismiss();
                }

            }
        });


    }



    @JavascriptInterface
    public String getDeviceInfo() {
        JSONObject jsonObject=new JSONObject();

        //appKey gameId deviceId  platform packageName  brand  systemSdkInt systemVersion systemLanguage systemModel
        try {
            jsonObject.put("deviceId", SDKCenter.getImei());
            jsonObject.put("appKey", SDKCenter.getAppKey());
            jsonObject.put("gameId", MetaUtils.getGameId(mContext));
            jsonObject.put("platform", "android");
            jsonObject.put("packageName", SDKCenter.getAppPackageName());
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("systemSdkInt", SDKCenter.getSdkInt());
            jsonObject.put("systemVersion", Build.VERSION.RELEASE);
            // getLanguage gives the default locale's ISO language code, for example zh, not a full
            // tag such as zh-CN.
            jsonObject.put("systemLanguage", Locale.getDefault().getLanguage());
            jsonObject.put("systemModel", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return   jsonObject.toString();
    }


    /**
     *   系统分享
     *
     * @param type  1纯文字 2 图片
     * @param usParam  文字/图片路径Url

     */

    @JavascriptInterface
    public void shareByAndroidNative(int type, final String usParam) {

        // Type 1 shares usParam as text and type 2 treats it as an image source; any other type
        // does nothing.
        if(type==1){//文字

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Share share = new Share.Builder(SdkUtil.getActivity(mContext))
                            .setContentType("text/plain")
                            .setTextContent(usParam)
                            .setTitle("分享")
                            .build();

                    share.shareBySystem();
                }
            });
        }else if(type==2){//图片
            //保存图片
            final Uri uri = FileUtil.getFileUri(mContext, "image/*",
                    FileUtil.saveBitmap(FileUtil.getImageInputStream(usParam), "shareImg"));

            if (uri == null) {return;}

            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    Share share = new Share.Builder(SdkUtil.getActivity(mContext))
                            .setContentType("image/*")
                            .setShareFileUri(uri)
                            .setTitle("分享")
                            .build();

                    share.shareBySystem();
                }
            });
        }



    }

    /**
     * 调用js方法,返回结果
     * @param jsMethodName      js端提供的方法名称
     * @param json        参数，一般为json
     */
    private void toJsCallBack(String jsMethodName,String json) {

        // Calls a page function through a javascript: URL, with json placed inside a single-quoted
        // string literal as is. json must therefore contain no single quote or line break, or the
        // script will not parse.
        String jsUrl = "javascript:" + jsMethodName + "('" + json + "')";
        mWebView.loadUrl(jsUrl);
        Log.e("toJsCallBack", "====jsUrl:" + jsUrl);
    }

    //点击图标时调用js方法
    private void doJsMethod(String jsMethodName) {

        String jsUrl = "javascript:" + jsMethodName + "()";
        LogUtil_.logError("jsUrl:"+jsUrl);
        mWebView.loadUrl(jsUrl);
    }

    //图标方法名
    private String iconMethodName;
    @Override
    public void onClick(View v) {

        int id=v.getId();

        // Ids are resolved by name again on every click and compared with the clicked view's id.
        // The back icon goes through onBackPressed, so it shares the history rule.
        if (id ==
                ResourcesId.getInstance(mContext).findViewIdByName("iv_back")) {
            onBackPressed();
        } else if (id ==
                 ResourcesId.getInstance(mContext).findViewIdByName("iv_customer_service")) {

            if (StringUtils.isNotEmpty(iconMethodName)){

                doJsMethod(iconMethodName);
            }

        } else if (id ==
                 ResourcesId.getInstance(mContext).findViewIdByName("iv_collapse")) {
           dismiss();
        }
    }

    @Override
    public void onBackPressed() {
         // Replaces the default cancel behaviour: if the WebView has history it goes back one
         // page, otherwise the dialog closes.
         if (mWebView.canGoBack()){

             mWebView.goBack();

         }else{
             dismiss();
         }
    }


}
