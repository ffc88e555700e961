/*
 * Shows a full-screen dialog that hosts the user-center web page in a WebView and also serves as
 * that page's JavaScript bridge. showContent must be called to build it. It takes the slide
 * direction from the current orientation, inflates the layout by resource name, wires the views in
 * initView, configures the WebView, loads ResourceConfig.USER_CENTER_URL and slides the panel in.
 * Page scripts call the @JavascriptInterface methods, which post UI work to mHandler to change the
 * title bar, navigate, share, switch accounts or read account and device data. Image uploads go
 * from the chooser callbacks through takePhoto to onActivityResult, with the pending callback held
 * in a field until it is answered.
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
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
 * onCreate, onPause and onResume are empty, so all setup happens in showContent and not when the
 * dialog is created; this object is both the click listener for the title-bar buttons and the
 * object exposed to page script.
 */
public class UserCenterDialog extends BaseDialog implements View.OnClickListener {
    /**
     * The root_view panel: it is the view that slides in and out, and its touch listener decides
     * when a tap falls outside the content.
     */
    private View containerView;

    public Context mContext;
    private WebView mWebView;
    private ImageView ivCustomerService;
    private View ivBack;
    private TextView tvPageTitle;
    private View titleLayout;
    /**
     * Name of a page JavaScript function, set by isShowIcon and called with no arguments when the
     * icon is tapped; it stays null until the page sets it.
     */
    private String iconMethodName;
    /**
     * Content area whose on-screen rectangle separates touches inside the panel from touches
     * outside it.
     */
    private View v_content;
    /**
     * Assigned only in showContent, so a rotation after the dialog is shown does not change the
     * slide direction.
     */
    private boolean mScreenLand = false; // 是否为横屏

    /**
     * Bound to the looper of the thread that constructs the dialog; bridge methods arrive on a
     * WebView worker thread, so view work is posted here.
     */
    private Handler mHandler = new Handler();
    /**
     * Changed by the page through setH5DealBack; starts as true.
     */
    private boolean isUseH5Back = true; // 是否使用h5业务的返回按钮

    /**
     * Field initializers run after the super constructor, so the Dialog has already created its
     * window when this runs.
     */
    private Window window = this.getWindow();

    public UserCenterDialog(@NonNull Context context) {
        // The dialog theme is looked up by name at runtime through ResourcesId and not through a
        // generated R class.
        super(context, ResourcesId.getInstance(context).findStyleIdByName("sdk_generic_use_v3_dialog_full"));
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    }

    public void showContent() {
        // Sampled once here; it picks the window animation below, the pre-slide and every later
        // animRootView call.
        mScreenLand = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (null != window) {
            window.getAttributes();
            if (mScreenLand) {  // 横屏
                window.setWindowAnimations(ResourcesId.getInstance(mContext).findStyleIdByName("sdk_generic_use_v3_left_in_out")); // 设置窗口弹出动画
            } else {
                window.setWindowAnimations(ResourcesId.getInstance(mContext).findStyleIdByName("sdk_generic_use_v3_bottom_in_out")); // 设置窗口弹出动画
            }
        }
        // 加载布局文件
        setContentView(ResourcesId.getInstance(mContext).findLayoutIdByName("sdk_generic_use_v3_user_center_main_layout"));
        // 使背景全透
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A full-size layout while the content is inflated; the gravity and the size are changed
        // to top-anchored and wrap-content at the end of this method.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Must follow setContentView, because findViewById only searches the content view that has
        // just been set.
        initView();
        // 弹出窗口动画效果
        containerView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the first layout pass, so the measured sizes are real values. A 1 ms
                // move with fill-after parks the panel at its start position: portrait moves it
                // from 0 down to its full height, e.g. 0 to 1200 px for a 1200 px panel, putting
                // it off the bottom, and landscape runs from -width to 0. The end listener then
                // starts the 360 ms expand slide.
                TranslateAnimation animation;
                if (mScreenLand) {
                    animation = new TranslateAnimation(-containerView.getMeasuredWidth(), 0, 0, 0);
                } else {
                    animation = new TranslateAnimation(0, 0, 0, containerView.getMeasuredHeight());
                }
                animation.setDuration(1);
                // 设置动画监听事件
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animRootView(containerView, true, mScreenLand); // 加载view动画
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // Fill-after keeps the panel at the parked offset until the expand animation takes
                // over.
                animation.setFillAfter(true);
                containerView.startAnimation(animation);
            }
        });
        // 设置窗口显示位置
        window.setGravity(Gravity.TOP);
        // Final window shape: anchored to the top, full width, and as tall as its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With outside touches and cancel both off, the dialog closes through this class's own
        // dismiss calls: the collapse animation, onBackPressed and the bridge methods.
        setCanceledOnTouchOutside(false); // 点击外部不取消
        setCancelable(false);
        show();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Each view id is resolved by name at runtime; a name missing from the layout gives an id
        // that findViewById will not match, and the later calls on that view then fail.
        titleLayout = findViewById(ResourcesId.getInstance(mContext).findViewIdByName("title_layout"));
        ivBack = findViewById(ResourcesId.getInstance(mContext).findViewIdByName("iv_back"));
        tvPageTitle = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_page_title"));
        ivCustomerService = (ImageView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("iv_customer_service"));
        mWebView = (WebView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("web_view"));
        v_content = findViewById(ResourcesId.getInstance(mContext).findViewIdByName("v_content"));
        containerView = findViewById(ResourcesId.getInstance(mContext).findViewIdByName("root_view"));
        // Any touch event whose position lies outside v_content, including moves, starts the
        // collapse animation.
        containerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect rect = new Rect();
                v_content.getGlobalVisibleRect(rect);// 获取内容区域
                // Raw coordinates are screen positions, which matches the global visible rect they
                // are tested against.
                if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    // 触屏坐标验证，非点击对话框区域时进入动画消失
                    animRootView(containerView, false, mScreenLand);
                }
                // Returning false leaves the event unconsumed, so the normal touch dispatch still
                // runs.
                return false;
            }
        });
        // A failure while making the background transparent is logged and ignored, so the rest of
        // setup still runs.
        try {
            mWebView.setBackgroundColor(0); // 背景色设为透明
            mWebView.getBackground().setAlpha(0);// 设置背景透明度
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The collapse arrow closes through the same animated path as an outside tap (see
        // onClick).
        findViewById(ResourcesId.getInstance(mContext).findViewIdByName("iv_collapse")).setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivCustomerService.setOnClickListener(this);
        // Settings and the "ccnet" bridge are installed before loadUrl, so they already apply to
        // the first page.
        initWebSetting();
        mWebView.loadUrl(ResourceConfig.USER_CENTER_URL);
    }

    /**
     * 根布局view 动画
     *
     * @param view
     * @param expand 扩张效果
     */
    private void animRootView(final View view, final boolean expand, boolean landscape) {
        TranslateAnimation animation;
        if (expand) {
            if (landscape) {
                animation = new TranslateAnimation(-view.getMeasuredWidth(), 0, 0, 0);
            } else {
                animation = new TranslateAnimation(0, 0, view.getMeasuredHeight(), 0);
            }
        } else {
            if (landscape) {
                animation = new TranslateAnimation(0, -view.getMeasuredWidth(), 0, 0);
            } else {
                animation = new TranslateAnimation(0, 0, 0, view.getMeasuredHeight());
            }
        }
        animation.setDuration(360);
        // 设置动画监听事件
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Resets alpha and visibility at the start of each run, so the panel is visible
                // for both directions.
                containerView.setAlpha(1f);
                containerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!expand) {
                    dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Fill-after holds the end position, so a collapsed panel stays off-screen while dismiss
        // takes effect.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * Configures storage, layout, zoom and script support, then installs the chrome client for
     * file uploads and the view client for link routing.
     */
    private void initWebSetting() {
        // 开启 DOM storage API 功能
        mWebView.getSettings().setDomStorageEnabled(true);
        //设置h5的缓存打开,默认关闭
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setAppCacheEnabled(true);
        // One private app directory serves as both the app-cache path and the database path.
        appCacheDir = mContext.getApplicationContext().getDir("cacheH5", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setAppCachePath(appCacheDir);
        mWebView.getSettings().setDatabasePath(appCacheDir);
        mWebView.getSettings().setAllowFileAccess(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes.
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        /**
         * PluginState.ON:设置支持网页和flash插件， PluginState.ON_DEMAND：支持网页和按需求加载flash插件
         */
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // 不阻止网络图片加载
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 是否可以允许在 JS 中打开新窗口（前提是不明确指定新窗口的大小的情况下才允许）
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 在 Android 8.0以上的版本中，添加 SafeBrowsingEnabled允许 开发者为 WebView 启用或者禁用安全浏览
        if (Build.VERSION.SDK_INT >= 26) {
            mWebView.getSettings().setSafeBrowsingEnabled(false);
        }
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(false); // 不支持缩放
        mWebView.getSettings().setBuiltInZoomControls(false);
        // 开启 JavaScript(可以说是所有 WebView 都会去做的默认设置，不过最好还是设定一下）
        mWebView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE loads each page from the network and does not read cached copies.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置每次加载都不读取缓存数据
        // Every @JavascriptInterface method of this dialog becomes callable from page script as
        // ccnet.<methodName>.
        mWebView.addJavascriptInterface(this, "ccnet"); // 增加JS调安卓支持
        //设置websetting 结束
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            // These three overloads carry no @Override; older WebViews invoked these signatures
            // for file inputs before onShowFileChooser existed.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Log.d("openFileChoose", "openFileChoose(ValueCallback<Uri> uploadMsg)");
                // Held until onActivityResult answers it and clears it.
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
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                Log.d("openFileChoose", "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
                // Held until onActivityResultAboveL answers it with URIs or with null; it must be
                // answered once per request.
                mUploadCallbackAboveL = filePathCallback;
                String[] permissions = {
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
                // Only the write-storage and camera grants are checked. If either is missing, all
                // three permissions are requested, and the outcome continues in
                // onRequestPermissionsResult.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //申请相机和存储权限
                    ActivityCompat.requestPermissions(
                            SdkUtil.getActivity(mContext), permissions, mRequestCode);
                } else {
                    takePhoto();
                }
                // Returning true tells WebView that the chooser is handled here and that the
                // callback will be answered later.
                return true;
            }

        });
        // Decides per URL whether the WebView loads it, the system browser opens it or an external
        // app handles it.
        mWebView.setWebViewClient(new WebViewClient() {
            //在loadurl的时候，如果url是用户中心同域地址就执行loadurl，其他http或者https交给系统浏览器，不然就调用startactivity执行外部的app应用
            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(webView, request, errorResponse);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When offline, a network-error toast is shown and the navigation is blocked.
                if (!NetWorkUtils.isNetworkConnected(mContext)) {
                    ToastUtils.getInstance(mContext).showToastNetError();
                    return true;
                }
                // For URLs that NewUserCenterDialog.isTrustedUrl accepts, the result of the base
                // method lets the WebView load them in place.
                if (NewUserCenterDialog.isTrustedUrl(url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    ForumUtil.goSysBrowser(getContext(), url);
                } else if (!url.startsWith("file://")) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                    if (url.startsWith("http") || url.startsWith("https") || url.startsWith("file://")) {
                        return this.shouldOverrideUrlLoading(view, url);
                    } else {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    String url = request.toString();
                    if (url.startsWith("http") || url.startsWith("https") || url.startsWith("file://")) {
                        return this.shouldOverrideUrlLoading(view, url);
                    } else {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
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

    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private String appCacheDir;
    private Uri imageUri;

    /**
     * Offers the gallery picker with the camera as an extra choice under mRequestCode. The camera
     * writes into imageUri, which onActivityResultAboveL uses when no data Intent comes back.
     */
    private void takePhoto() {
        String filePath = Environment.getExternalStorageDirectory().getPath();
        long nowTime = System.currentTimeMillis();
        // The photo file sits in the external storage root and is named by the current time in
        // milliseconds, e.g. "<root>/<millis>.jpg".
        File file = new File(filePath + "/" + nowTime + ".jpg");
        //申明拍照后存放照片路径的uri
        imageUri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(mContext,
                    mContext.getPackageName() + ".SdkGenericUsev2fileprovider",
                    file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Only when some activity can handle the capture intent; otherwise the gallery-only
        // fallback below runs.
        if (cameraIntent.resolveActivity(mContext.getPackageManager()) != null) {
            //调起系统相机
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {//Android 7.0以下
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                // On N and above imageUri is replaced once more, by a MediaStore row whose DATA
                // column is the file path, and the camera is told to write there.
                imageUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            //调起系统相册
            Intent Photo = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            //启动系统相机、相册
            Intent chooserIntent = Intent.createChooser(Photo, "选择图片");
            // EXTRA_INITIAL_INTENTS adds the camera as an extra entry next to the gallery pickers
            // in the chooser.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cameraIntent});
            // The result is delivered to the Activity returned by SdkUtil.getActivity, not to the
            // dialog; onActivityResult below handles it once it is called with mRequestCode.
            SdkUtil.getActivity(mContext).startActivityForResult(chooserIntent, mRequestCode);
            return;
        }
        // Without a camera app, a toast is shown and only the gallery chooser opens.
        Toast.makeText(mContext, "照相机不存在", Toast.LENGTH_SHORT).show();
        Intent Photo = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        SdkUtil.getActivity(mContext).startActivityForResult(Intent.createChooser(Photo, "选择图片"), mRequestCode);
    }

    /**
     * Answers whichever upload callback is pending and ignores results for other request codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == mRequestCode.intValue()) {
            // With no pending callback there is nothing to answer.
            if (mUploadMessage == null && mUploadCallbackAboveL == null) {
                return;
            }
            Uri result = null;
            //结果为空说明取消了选择
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }
            // The newer multi-URI callback takes priority; the legacy callback gets the single URI
            // and is then cleared so that the next chooser starts fresh.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    /**
     * Ignores requestCode and grantResults and checks the two grants again. If both are granted,
     * it opens the chooser; otherwise it passes result code 0 (RESULT_CANCELED) and a null intent
     * to onActivityResult, so the pending callback receives null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //判断用户是否拥有存储和相机权限
        if (ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            onActivityResult(mRequestCode, 0, null);
        }
    }

    /**
     * Builds the URI array for the newer callback and then clears the callback so that each
     * request is answered once.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode.intValue() || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                // A successful result without an intent means the camera wrote to imageUri, so
                // that URI is the answer.
                results = new Uri[]{imageUri};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Multiple selections arrive as ClipData, with one URI per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A data string replaces any clip results; e.g. two clip items plus a data string
                // give a one-element array holding the parsed data string.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
                // If neither source produced a URI, the answer falls back to the camera's
                // imageUri.
                if (results == null) {
                    results = new Uri[]{imageUri};
                }
            }
        }
        // results is null for any result that is not OK, which tells WebView that the selection
        // was aborted.
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    //=============JS调Android相关的类、Class(js提供方法给Android，Android提供了JSInterface类)(Start)=============
    @JavascriptInterface
    public void isShowTitleLayout(final boolean showOrHide) {
        // Posted to the handler's thread because bridge calls arrive on a WebView worker thread.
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
                    // A null or empty title clears the text.
                    tvPageTitle.setText(StringUtils.isNotEmpty(title) ? title : "");
                }
            }
        });
    }

    @JavascriptInterface
    public void isShowIcon(final boolean showOrHide, final String iconUrl, final String methodName) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The icon image is loaded from iconUrl only when the icon is shown and the URL is
                // non-empty, using the named drawable resource as its placeholder.
                ivCustomerService.setVisibility(showOrHide ? View.VISIBLE : View.GONE);
                if (showOrHide && StringUtils.isNotEmpty(iconUrl)) {
                    ImageLoader.loadAsBitmap(ivCustomerService, ResourcesId.getInstance(mContext).findDrawableIdByName("sdk_generic_use_v2_main_normal_icon"), iconUrl);
                }
                // The method name is stored even when the icon is hidden, so it replaces any
                // earlier name.
                iconMethodName = methodName;
            }
        });
    }

    /**
     * Closes the dialog at once, without the collapse animation.
     */
    @JavascriptInterface
    public void goBack() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    /**
     * Same effect as goBack: the dialog is dismissed at once.
     */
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
    public void copyToClipboard(final String content) {
        // Runs directly on the bridge thread; empty content is ignored.
        if (StringUtils.isNotEmpty(content)) {
            ForumUtil.copyToClickBoard(mContext, content);
        }
    }

    @JavascriptInterface
    public void goSysBrowser(final String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty URL is ignored.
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

    /**
     * Overload that also passes an orientation flag to the simple web page.
     */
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
     * 重新刷新页面
     *
     * @param newUrl
     */
    @JavascriptInterface
    public void refreshUrl(final String newUrl) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A URL that isTrustedUrl rejects is dropped without any feedback to the page.
                if (NewUserCenterDialog.isTrustedUrl(newUrl)) {
                    mWebView.loadUrl(newUrl);
                }
            }
        });
    }

    @JavascriptInterface
    public void clearHistory() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any exception from clearing the history is logged and ignored.
                try {
                    mWebView.clearHistory();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void toastText(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.getInstance(mContext).showToastSystem(text);
            }
        });
    }

    @JavascriptInterface
    public boolean checkNetWork() {
        // Runs synchronously, and its value goes straight back to the calling script.
        return NetWorkUtils.isNetworkConnected(mContext);
    }

    /**
     * 返回指定url
     *
     * @param newUrl
     */
    @JavascriptInterface
    public void goBackUrl(final String newUrl) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty URL closes the dialog, a trusted URL is loaded, and any other URL does
                // nothing.
                if (StringUtils.isEmpty(newUrl)) {
                    dismiss();
                } else if (NewUserCenterDialog.isTrustedUrl(newUrl)) {
                    mWebView.loadUrl(newUrl);
                }
            }
        });
    }

    @JavascriptInterface
    public String getCompanyDomain() {
        return ResourceConfig.COMPANY_DOMAIN;
    }

    /**
     * Returns "{}" when no last login is stored. The uid appears under both "uid" and "userId".
     * Role fields come from the stored role-info JSON, with gameServer mapped to serverId; opt
     * gives null for an absent key, and JSONObject.put with null removes the key, so absent role
     * fields are left out. Malformed role info is caught, and the fields already added are kept.
     */
    @JavascriptInterface
    public String getAccountInfo() {
        JSONObject jsonResult = new JSONObject();
        UserLoginBean loginBean = PrefUtil.getInstance(mContext).getLastLoginAccount();
        if (loginBean != null) {
            try {
                jsonResult.put("uid", loginBean.getUid());
                jsonResult.put("token", loginBean.getAuthToken());
                jsonResult.put("deviceId", SDKCenter.getImei());
                jsonResult.put("appKey", SDKCenter.getAppKey());
                jsonResult.put("packageName", SDKCenter.getAppPackageName());
                jsonResult.put("userId", loginBean.getUid());
                jsonResult.put("gameId", MetaUtils.getGameId(mContext));
                jsonResult.put("nickname", loginBean.getNickname());
                String roleInfo = PrefUtil.getInstance(mContext).getUserRoleInfo();
                if (!StringUtils.isEmpty(roleInfo)) {
                    JSONObject jsonObject = new JSONObject(roleInfo);
                    jsonResult.put("serverId", jsonObject.opt("gameServer"));
                    jsonResult.put("roleId", jsonObject.opt("roleId"));
                    jsonResult.put("roleName", jsonObject.opt("roleName"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonResult.toString();
    }

    @JavascriptInterface
    public void getPrivacy() {
        IntentUtil.getInstance(mContext).goShareWebActivity(mContext, ResourceConfig.PRIVACY_URL);
    }

    @JavascriptInterface
    public int getSDKVersionCode() {
        // A fixed constant that does not depend on the host app.
        return 211;
    }

    @JavascriptInterface
    public int getAppVersionCode() {
        return SystemInfoUtils.getInstance(mContext).getVersionCode();
    }

    @JavascriptInterface
    public String getBaseInfo() {
        // A reduced identity payload: device id, app key and game id only.
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("deviceId", SDKCenter.getImei());
            jsonResult.put("appKey", SDKCenter.getAppKey());
            jsonResult.put("gameId", MetaUtils.getGameId(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonResult.toString();
    }

    /**
     * 判断App是否安装
     *
     * @param packageName
     * @return true安装, false未安装
     */
    @JavascriptInterface
    public boolean isAppInstalled(String packageName) {
        return MetaUtils.isAppInstalled(mContext, packageName);
    }

    /**
     * 打开其他App
     *
     * @param packageName (打开其他App的包名)
     */
    @JavascriptInterface
    public void openOtherApp(String packageName) {
        MetaUtils.openApp(mContext, packageName);

    }

    @JavascriptInterface
    public void setH5DealBack(int dealB) {
        // 0 turns it off; any other value, including a negative one, turns it on.
        if (dealB == 0) {
            isUseH5Back = false;
        } else {
            isUseH5Back = true;
        }
    }

    /**
     * 公共统计
     *
     * @param json
     */
    @JavascriptInterface
    public void statisticCommon(final String json) {
        // Forwards the page's JSON string unchanged.
        RPCClient.statisticCommon(json);
    }

    /**
     * 公共统计,包含参数
     *
     * @param json
     * @param gameId
     */
    @JavascriptInterface
    public void statisticCommon(final String json, String gameId) {
        // Same as the single-argument overload, but the game id is passed to statisticByGame as
        // well.
        RPCClient.statisticByGame(json, gameId);
    }

    @JavascriptInterface
    public void loginMainView() {
        // Only runs when a change-account callback is registered: it logs out, closes the dialog,
        // then notifies the callback.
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
        // Same guard as loginMainView, but the callback is notified before the logout and the
        // dismiss.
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
        // device and system details as a JSON string; a JSONException leaves the fields added so
        // far.
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("deviceId", SDKCenter.getImei());
            jsonResult.put("appKey", SDKCenter.getAppKey());
            jsonResult.put("gameId", MetaUtils.getGameId(mContext));
            jsonResult.put("platform", "android");
            jsonResult.put("packageName", SDKCenter.getAppPackageName());
            jsonResult.put("brand", android.os.Build.BRAND);
            jsonResult.put("systemSdkInt", SDKCenter.getSdkInt());
            jsonResult.put("systemVersion", android.os.Build.VERSION.RELEASE);// 系统版本号
            jsonResult.put("systemLanguage", Locale.getDefault().getLanguage());// 系统语言
            jsonResult.put("systemModel", android.os.Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonResult.toString();
    }

    @JavascriptInterface
    public void shareByAndroidNative(int shareType, final String content) {
        // Type 1 shares plain text, type 2 shares an image, and any other type is ignored.
        if (shareType == 1) {
            // 系统分享文本
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Share.Builder builder = new Share.Builder(SdkUtil.getActivity(mContext));
                    builder.setContentType("text/plain").setTextContent(content).setTitle("分享").build().shareBySystem();
                }
            });
        } else if (shareType == 2) {
            // 保存图片后系统分享
            final Uri uri = FileUtil.getFileUri(mContext, "image/*", FileUtil.saveBitmap(FileUtil.getImageInputStream(content), "shareImg"));
            // The image is read and saved on the bridge thread before anything is posted; if no
            // file URI results, the share is dropped without notice.
            if (uri == null) return;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Share.Builder builder = new Share.Builder(SdkUtil.getActivity(mContext));
                    builder.setContentType("image/*").setShareFileUri(uri).setTitle("分享").build().shareBySystem();
                }
            });
        }
    }

    //=============JS调Android相关的类、Class(js提供方法给Android，Android提供了JSInterface类)(End)=============

    private void toJsCallBack(String method, String json) {
        // Builds a javascript: URL with the JSON in single quotes, e.g. method "cb" and json
        // {"a":1} give javascript:cb('{"a":1}').
        String jsUrl = "javascript:" + method + "('" + json + "')";
        mWebView.loadUrl(jsUrl);
        Log.e("toJsCallBack", "====jsUrl:" + jsUrl);
    }

    private void doJsMethod(String method) {
        // Calls a no-argument page function by name, e.g. "openService" gives
        // javascript:openService().
        String jsUrl = "javascript:" + method + "()";
        LogUtil_.logError("jsUrl:" + jsUrl);
        mWebView.loadUrl(jsUrl);
    }

    /**
     * View ids are looked up by name on every click and compared with the id of the clicked view.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesId.getInstance(mContext).findViewIdByName("iv_back")) { // 点击返回按钮
            // The back icon follows the same path as the hardware back key.
            onBackPressed();
        } else if (v.getId() == ResourcesId.getInstance(mContext).findViewIdByName("iv_customer_service")) { // 点击客服按钮
            // Nothing happens until the page has named a function through isShowIcon.
            if (StringUtils.isNotEmpty(iconMethodName)) {
                doJsMethod(iconMethodName);
            }
        } else if (v.getId() == ResourcesId.getInstance(mContext).findViewIdByName("iv_collapse")) {
            // Collapses with the slide animation, which dismisses when it ends.
            animRootView(containerView, false, mScreenLand);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView history first, and closes the dialog only when there is
        // no page to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            dismiss();
        }
    }
}
