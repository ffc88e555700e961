/*
 * Hosts a user-center web page in a WebView panel that slides in from the bottom in portrait or
 * from the left in landscape, and slides back out before the activity finishes. The page controls
 * the native side through the public @JavascriptInterface methods of this activity. Most of them
 * post their work to mHandler so that view and WebView calls run on the main thread. Others return
 * JSON strings of account, base or device data, or call straight into shared SDK state. Native
 * events reach the page by loading "javascript:" URLs, such as openPage on every resume and
 * closeBack on a back press. Page file uploads go through takePhoto, an optional permission
 * prompt, and onActivityResult, which hands the result to whichever upload callback is pending.
 */
package com.eldanor.net.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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
import com.eldanor.net.dialog.NewUserCenterDialog;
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
 * Serves as the click listener for the back, collapse and customer-service views. onClick tells
 * them apart by ids that are looked up by name on every click.
 */
public class UserCenterActivity extends BaseFragmentActivity implements View.OnClickListener  {

	/**
	 * Request code used to launch the image chooser. onRequestPermissionsResult also passes it to
	 * onActivityResult to report a cancel.
	 */
	private static final int PHOTO_REQUEST = 0x123;// 相册
	/**
	 * Request code for the camera and storage prompt. Any other code that reaches
	 * onRequestPermissionsResult is forwarded to SdkUtil.
	 */
	private static final int PERMISSION_REQUEST = 50;
	/**
	 * Single-Uri upload callback stored by the openFileChooser overloads. It is nulled after it
	 * receives a value, so each request is answered once.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Output Uri handed to the camera in takePhoto. onActivityResultAboveL uses it as the result
	 * when a successful return has no usable data.
	 */
	private Uri imageUri;
	/**
	 * Multi-Uri callback stored by onShowFileChooser. It is checked before mUploadMessage and is
	 * nulled after delivery.
	 */
	private ValueCallback<Uri[]> mUploadCallbackAboveL;
	private String appCacheDir;
    private static final String INTENT_URL = "intent_url";
    private View ivBack;
	private View titleLayout;
	private ImageView ivCustomerService;
	private TextView tvPageTitle;
	private WebView mWebView;
	private String url;
	private String iconMethodName;
	/**
	 * Set by setPrevUrl when the page passes a non-empty URL. onBackPressed uses it up on the next
	 * back press.
	 */
	private boolean isNeedPre;//是否需要返回此前界面
	private String prevUrl;
	private View containerView;
	private View v_content;
	/**
	 * Set by main-frame load errors and never cleared here. Once set, onBackPressed finishes
	 * directly instead of calling into the page.
	 */
	private boolean isLoadFail;
	/**
	 * Created with the activity on the main thread. Interface methods run on a WebView thread, so
	 * they post view and WebView work through this handler.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Computed once in onCreate and not refreshed by onConfigurationChanged. It decides whether
	 * every slide runs along X or along Y.
	 */
	private boolean mScreenLand=false;

	/**
	 * Uses FLAG_ACTIVITY_NEW_TASK so that a non-Activity context, such as the application, can
	 * start the panel.
	 */
	public static void openActivity(Context context, String url) {
		Intent intent = new Intent(context, UserCenterActivity.class);
		intent.putExtra(INTENT_URL, url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Builds the same intent as the two-argument overload. Only the URL is put into the extras.
	 */
	public static void openActivity(Context context, String url, boolean isLand) {
		Intent intent = new Intent(context, UserCenterActivity.class);
		intent.putExtra(INTENT_URL, url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	/**
	 * getExtras() must be non-null here, so callers are expected to launch through openActivity.
	 * The layout is resolved by name, and initView both registers the WebView setup and starts the
	 * first load.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil_.logError("onCreate");
		url=getIntent().getExtras().getString(INTENT_URL);
		mScreenLand=getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE;
		setContentView(ResourcesId.getInstance(getContext()).findLayoutIdByName("sdk_generic_use_v3_user_center_main_layout"));
		initView();
		// Posted so that it runs after layout, when the measured width and height are known. A 1
		// ms animation with fillAfter parks the container off-screen (below in portrait, to the
		// left in landscape). Its end then starts the real 360 ms slide-in.
		containerView.post(new Runnable() {
			@Override
			public void run() {
				TranslateAnimation animation = null;
				if(!mScreenLand){
					animation= new TranslateAnimation(0, 0, 0, containerView.getMeasuredHeight());
				}else{
					animation= new TranslateAnimation(-containerView.getMeasuredWidth(), 0, 0, 0);

				}
				animation.setDuration(1);
				animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}
					@Override
					public void onAnimationEnd(Animation animation) {
						// Skips the slide-in if finish() was already called during the parking
						// animation.
						if(!isFinishing()){
							animRootView(containerView,true,mScreenLand);
						}
					}
					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				animation.setFillAfter(true);
				containerView.startAnimation(animation);
			}
		});

	}
	// 初始化界面
	private void initView() {
		// Each view is found through ResourcesId by string name, so the layout must define exactly
		// these id names or findViewById returns null.
		titleLayout = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("title_layout"));
		ivBack = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("iv_back"));
		tvPageTitle = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("tv_page_title"));
		ivCustomerService = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("iv_customer_service"));
		mWebView = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("web_view"));
		v_content = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("v_content"));
		containerView = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("root_view"));
		// A touch whose raw screen point falls outside v_content's visible rectangle dismisses the
		// panel. For example, if v_content spans y 800–2000, a tap at y 300 slides it out.
		// Returning false leaves the event unconsumed.
		containerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Rect rect = new Rect();
				v_content.getGlobalVisibleRect(rect);
				if(!rect.contains((int)event.getRawX(), (int)event.getRawY())){
					animRootView(containerView,false,mScreenLand);
				}
				return false;
			}
		});
		try {
			// Makes the WebView transparent so the area outside the content can show through. Any
			// exception only costs the transparency; loading still goes ahead.
			mWebView.setBackgroundColor(0); // 设置背景色
			mWebView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
		}catch (Exception e){
			e.printStackTrace();
		}

		findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("iv_collapse")).setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivCustomerService.setOnClickListener(this);

		// The settings, the JavaScript interface and the clients must be installed before the
		// first loadUrl, or the first page would load without them.
		initWebSetting();
		mWebView.loadUrl(url);
	}



	/**
	 * Shows by sliding from off-screen to 0, and hides by sliding from 0 to off-screen, both over
	 * 360 ms. For example, in portrait with a measured height of 1200, hiding moves Y from 0 to
	 * 1200 and then finishes the activity.
	 */
	private void animRootView(final View v, final boolean isShow, boolean land){
		TranslateAnimation animation = null;
		if(isShow){
			if(land)
				animation = new TranslateAnimation(-v.getMeasuredWidth(), 0, 0, 0);
			else
				animation = new TranslateAnimation(0, 0, v.getMeasuredHeight(), 0);
		}else{
			if(land)
				animation= new TranslateAnimation(0, -v.getMeasuredWidth(), 0, 0);
			else
				animation= new TranslateAnimation(0, 0, 0, v.getMeasuredHeight());
		}
		animation.setDuration(360);
		animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Makes the container visible and opaque at the start of both directions.
				containerView.setAlpha(1f);
				containerView.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Only the hide direction ends the activity. A finished show animation simply
				// stays put through fillAfter.
				if(!isFinishing()) {

					if (!isShow) {
						finish();
						// Replaces the default exit transition with a fade-out animation looked up
						// by name.
						overridePendingTransition(0, ResourcesId.getInstance(getContext()).findAnimIdByName("sdk_generic_use_v3_alpha_out"));
					}
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}

	/**
	 * Only logs the change. mScreenLand and the layout are left as they were.
	 */
	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil_.logError("onConfigurationChanged");
	}

	/**
	 * Calls the page's openPage() on every resume, including the first, and then resumes WebView
	 * timers.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		doJsMethod("openPage");
		if (mWebView != null) {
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
		// Loads an empty URL before destroy() so the current page stops before the WebView is torn
		// down.
		super.onDestroy();
		if (mWebView != null) {
			mWebView.loadUrl("");
			mWebView.destroy();
		}
	}

	//WebViewSetting
	private void initWebSetting() {
		// Enables DOM storage so that page scripts can use localStorage.
		mWebView.getSettings().setDomStorageEnabled(true);//打开本地缓存提供JS调用,至关重要
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setAppCacheEnabled(true);//开启 Application Caches 功能
		// Uses a private app directory named cacheH5 for both the application cache and the
		// database path.
		appCacheDir = getContext().getApplicationContext()
				.getDir("cacheH5", Context.MODE_PRIVATE).getPath();
		mWebView.getSettings().setAppCachePath(appCacheDir);
		mWebView.getSettings().setDatabasePath(appCacheDir);
		mWebView.getSettings().setAllowFileAccess(true);// 设置允许访问文件数据
		// Caps the app cache at 8 × 1024 × 1024 = 8,388,608 bytes.
		mWebView.getSettings().setAppCacheMaxSize(8*1024*1024);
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
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Skips the HTTP cache, so every resource is fetched from the network.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Exposes this activity under the JavaScript name ccnet. Every public @JavascriptInterface
		// method below can be called by any page loaded here.
		mWebView.addJavascriptInterface(this, "ccnet");

		// The openFileChooser overloads carry no @Override; the WebView can still call them by
		// name. Each stores its callback and goes straight to takePhoto without a permission
		// check.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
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
			// Returning true tells the WebView that this code now owns the callback and will call
			// onReceiveValue. The check covers storage write and camera; read is requested but not
			// checked.
			public boolean onShowFileChooser(WebView view,
											 ValueCallback<Uri[]> uploadMsg,
											 FileChooserParams fileChooserParams) {
				Log.d("openFileChoose", "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
				mUploadCallbackAboveL = uploadMsg;

				// we need to be sure that both permissions are available before proceeding
				String[] perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
				if (ActivityCompat.checkSelfPermission(UserCenterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
						ActivityCompat.checkSelfPermission(UserCenterActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
					takePhoto();
				} else {
					ActivityCompat.requestPermissions(UserCenterActivity.this, perms, PERMISSION_REQUEST);
				}

				return true;
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				isLoadFail=true;
			}
			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				if (request.isForMainFrame()) {
					isLoadFail=true;
				}
			}
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (NetWorkUtils.isNetworkConnected(getContext())) {
					if (NewUserCenterDialog.isTrustedUrl(url)) {
						return super.shouldOverrideUrlLoading(view, url);
					}
					if (url.startsWith("http")) {
						ForumUtil.goSysBrowser(getContext(), url);
						return true;
					}
					if (url.startsWith("file://")) {
						return true;
					}
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.getInstance(getContext()).showToastNetError();
				}
				return true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					String url = request.getUrl().toString();
					if (url.startsWith("http") || url.startsWith("https") || url.startsWith("file://")) {
						return shouldOverrideUrlLoading(view, url);
					}
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					String url = request.toString();
					if (url.startsWith("http") || url.startsWith("https") || url.startsWith("file://")) {
						return shouldOverrideUrlLoading(view, url);
					}
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});
	}

	/**
	 * 权限请求回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// If both checked permissions are granted, the camera or gallery opens. Otherwise a
		// canceled PHOTO_REQUEST result is sent, which delivers null to the pending callback so
		// the page's chooser does not stay waiting.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSION_REQUEST) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
					ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				takePhoto();
			} else {
				onActivityResult(PHOTO_REQUEST, Activity.RESULT_CANCELED, null);
			}

		}else {
			SdkUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	// 相机(拍照和选择)
	private void takePhoto() {
		// Names the capture file after the current time in milliseconds, such as <millis>.jpg, in
		// the external storage root. On API 24+ with a camera present, the FileProvider Uri is
		// replaced by a MediaStore Uri inserted with the file's path.
		File imageStorageDir = new File(Environment.getExternalStorageDirectory().getPath());
		File file = new File(imageStorageDir + "/" + System.currentTimeMillis() + ".jpg");
		imageUri = Uri.fromFile(file);
		if(Build.VERSION.SDK_INT>=24){
			imageUri = FileProvider.getUriForFile(this, getPackageName()+".SdkGenericUsev2fileprovider", file);
		}else {
			imageUri = Uri.fromFile(file);
		}
		Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// Without any camera activity, only the gallery picker is offered, after a toast.
		if (captureIntent.resolveActivity(getPackageManager()) != null) {
			if (Build.VERSION.SDK_INT < 24) {
				// capture Img
				captureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageUri);
			} else if (Build.VERSION.SDK_INT >= 24) {
				ContentValues contentValues = new ContentValues(1);
				contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
				// The camera then writes into this media-store entry, and imageUri now refers to
				// it.
				imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
			}
			captureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageUri);
			//  select img
			Intent selectImgIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			Intent selectIntent = Intent.createChooser(selectImgIntent, "选择图片");
			// Adds the camera intent as an extra entry at the top of the gallery chooser.
			selectIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});
			startActivityForResult(selectIntent, PHOTO_REQUEST);
		} else {
			Toast.makeText(this, "照相机不存在", Toast.LENGTH_SHORT).show();
			startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "选择图片"), PHOTO_REQUEST);
		}
	}
	// 选择完之后的回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Returns early when no upload is pending. The result is null on cancel or when no intent
		// came back. The multi-Uri callback takes precedence over the single one.
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == PHOTO_REQUEST) {
			if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			if (mUploadCallbackAboveL != null) {
				onActivityResultAboveL(requestCode, resultCode, intent);
			} else if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		}else {
			// Results for other request codes are forwarded to SdkUtil.
			SdkUtil.onActivityResult(requestCode, resultCode, intent);
		}
	}
	/**
	 * On cancel, null is delivered, which the WebView treats as no selection. On success: with no
	 * intent, the camera output imageUri is used. ClipData fills one entry per item, but a
	 * non-null data string replaces that array with a single Uri. If neither is present, imageUri
	 * is used. For example, a one-image gallery pick yields only its data Uri.
	 */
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
				if (dataString != null)
							results = new Uri[]{Uri.parse(dataString)};
				if (results == null)
					results = new Uri[]{imageUri};
			}
		}
		// The callback is always answered, even with null, and then cleared so that the next
		// chooser request can register.
		mUploadCallbackAboveL.onReceiveValue(results);
		mUploadCallbackAboveL = null;
		return;
	}

    /**
     * Shows the title bar when true and removes it from the layout (GONE) when false.
     */
    @JavascriptInterface
    public void isShowTitleLayout(final boolean isOrNoShow) {
      mHandler.post(new Runnable() {
		  @Override
		  public void run() {
			  titleLayout.setVisibility(isOrNoShow ? View.VISIBLE : View.GONE);

		  }
	  });
    }
    /**
     * A null or empty title clears the text.
     */
    @JavascriptInterface
    public void setTitle(final String title) {
     mHandler.post(new Runnable() {
		 @Override
		 public void run() {
			 if (tvPageTitle != null) {
				 tvPageTitle.setText(StringUtils.isNotEmpty(title) ? title : "");
			 }
		 }
	 });
    }
	/**
	 * Stores methodName even when hiding the icon. onClick later calls it in the page. The named
	 * drawable is the default passed to ImageLoader.
	 */
	@JavascriptInterface
	public void isShowIcon(final boolean isOrNoShow, final String iconUrl, final String methodName) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ivCustomerService.setVisibility(isOrNoShow ? View.VISIBLE : View.GONE);
				if (isOrNoShow && StringUtils.isNotEmpty(iconUrl)) {
					ImageLoader.loadAsBitmap(ivCustomerService
							, ResourcesId.getInstance(getContext()).findDrawableIdByName("sdk_generic_use_v2_main_normal_icon")
							, iconUrl);
				}
				iconMethodName = methodName;
			}
		});

	}
	/**
	 * Runs directly on the JavaScript thread and writes fields that onBackPressed reads. A null or
	 * empty URL turns the previous-URL step off.
	 */
	@JavascriptInterface
	public void setPrevUrl(final String url) {
		this.prevUrl=url;
		isNeedPre=StringUtils.isNotEmpty(url);

	}
	/**
	 * Finishes immediately, without the slide-out animation.
	 */
	@JavascriptInterface
	public void goBack() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});

	}
	/**
	 * Behaves the same as goBack.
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
	/**
	 * Runs on the JavaScript thread. An empty string is ignored.
	 */
	@JavascriptInterface
	public void copyToClipboard(final String content) {
		if (StringUtils.isNotEmpty(content)) {
			ForumUtil.copyToClickBoard(getContext(), content);
		}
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
	public void goInnerBrowser(final String url,final boolean isNeedLand) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (StringUtils.isNotEmpty(url)) {
					SdkUtil.openSimpleWeb(getContext(), url,isNeedLand);
				}
			}
		});
	}
	@JavascriptInterface
	public void refreshUrl(final String url) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (NewUserCenterDialog.isTrustedUrl(url)) {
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
				ToastUtils.getInstance(getContext()).showToastSystem(msg);
			}
		});
	}

	@JavascriptInterface
	public boolean checkNetWork() {
		return NetWorkUtils.isNetworkConnected(getContext());
	}

	@JavascriptInterface
	public void goBackUrl(final String url) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (StringUtils.isEmpty(url)) {
					finish();
				} else if (NewUserCenterDialog.isTrustedUrl(url)) {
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
	public void modifyPassword() {
		PrefUtil.getInstance(SDKCenter.getApplication()).modifyPassword();
	}

    @JavascriptInterface
    public String getAccountInfo() {
        JSONObject jObject = new JSONObject();
        UserLoginBean bean = null;
        if ((bean = PrefUtil.getInstance(getContext()).getLastLoginAccount()) != null) {
            try {
                jObject.put("uid", bean.getUid());
                jObject.put("token", bean.getAuthToken());
                jObject.put("deviceId",SDKCenter.getImei());
                jObject.put("appKey",SDKCenter.getAppKey());
                jObject.put("packageName",SDKCenter.getAppPackageName());
                jObject.put("userId",bean.getUid());
                jObject.put("gameId", MetaUtils.getGameId(getContext()));
                jObject.put("nickname",bean.getNickname());
                String roleStr = PrefUtil.getInstance(getContext()).getUserRoleInfo();
                if (!StringUtils.isEmpty(roleStr)) {
                    JSONObject jsonObject = new JSONObject(roleStr);
					jObject.put("serverId",jsonObject.opt("gameServer"));
					jObject.put("roleId",jsonObject.opt("roleId"));
					jObject.put("roleName",jsonObject.opt("roleName"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jObject.toString();
    }

	@JavascriptInterface
	public void getPrivacy() {
		IntentUtil.getInstance(getContext()).goShareWebActivity(getContext(), ResourceConfig.PRIVACY_URL);
	}

    @JavascriptInterface
    public int getAppVersionCode() {
        return SystemInfoUtils.getInstance(getContext()).getVersionCode();
    }

    @JavascriptInterface
    public int getSDKVersionCode() {
        return 211;
    }

    @JavascriptInterface
    public String getBaseInfo() {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("deviceId",SDKCenter.getImei());
            jObject.put("appKey", SDKCenter.getAppKey());
            jObject.put("gameId", MetaUtils.getGameId(getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObject.toString();
    }

    @JavascriptInterface
    public boolean isAppInstalled(String appPackage) {
        return MetaUtils.isAppInstalled(this, appPackage);
    }

    @JavascriptInterface
    public void openOtherApp(String appPackage) {
        MetaUtils.openApp(this, appPackage);
    }

    @JavascriptInterface
    public void setH5DealBack(int isOrNoH5Back) {
        if (isOrNoH5Back == 0) {
            isUseH5Back = false;
        } else {
            isUseH5Back = true;
        }
    }

    @JavascriptInterface
    public void statisticCommon(String extraMsg) {
        RPCClient.statisticCommon(extraMsg);
    }

	@JavascriptInterface
	public void statisticCommon(String statisticType, String extraMsg) {
		RPCClient.statisticByGame(statisticType,extraMsg);
	}

	@JavascriptInterface
	public void loginMainView() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(SDKCenter.changeAccountCallBack!=null){
					SDKCenter.logout();
					finish();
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
				if(SDKCenter.changeAccountCallBack!=null){
					SDKCenter.changeAccountCallBack.onChangeAccount();
					SDKCenter.logout();
					finish();
				}
			}
		});
	}

	@JavascriptInterface
	public String getDeviceInfo(){
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("deviceId",SDKCenter.getImei());
			jObject.put("oaid",SDKCenter.getOaId());
			jObject.put("androidId",SDKCenter.getAndroidId());
			jObject.put("dcId",PrefUtil.getInstance(SDKCenter.getApplication()).getCustomDeviceId());
			jObject.put("appKey",SDKCenter.getAppKey());
			jObject.put("gameId",MetaUtils.getGameId(getContext()));
			jObject.put("platform","android");
			jObject.put("packageName",SDKCenter.getAppPackageName());
			jObject.put("brand", Build.BRAND);
			jObject.put("systemSdkInt",SDKCenter.getSdkInt());
			jObject.put("systemVersion",Build.VERSION.RELEASE);
			jObject.put("systemLanguage", Locale.getDefault().getLanguage());
			jObject.put("systemModel",Build.MODEL);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject.toString();
	}

	@JavascriptInterface
	public void shareByAndroidNative(final int shareType,final String data){
		if(shareType==1){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Share share2 = new Share.Builder(UserCenterActivity.this)
							.setContentType("text/plain")
							.setTextContent(data)
							.setTitle("分享")
							.build();
					share2.shareBySystem();
				}
			});
		}else if(shareType==2){
			Uri uri  = FileUtil.getFileUri(this, "image/*", FileUtil.saveBitmap(FileUtil.getImageInputStream(data), "shareImg"));
			if(uri==null){
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Share share2 = new Share.Builder(UserCenterActivity.this)
							.setContentType("image/*")
							.setShareFileUri(uri)
							.setTitle("分享")
							.build();
					share2.shareBySystem();
				}
			});
		}

	}

	private void toJsCallBack(String methodName, String res) {
		// res is placed raw inside single quotes, so it must not contain a quote or a line break,
		// or the generated script will not parse.
		String jsUrl = "javascript:" + methodName + "('" + res + "')";
		mWebView.loadUrl(jsUrl);
		Log.e("toJsCallBack", "====jsUrl:" + jsUrl);
	}
	private void doJsMethod(String methodName) {
		// Calls a no-argument page function by name. Nothing comes back to native code.
		String jsUrl = "javascript:" + methodName + "()";
		LogUtil_.logError("jsUrl:" + jsUrl);
		mWebView.loadUrl(jsUrl);
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==ResourcesId.getInstance(getContext()).findViewIdByName("iv_back")){
			onBackPressed();
		}else if(v.getId()==ResourcesId.getInstance(getContext()).findViewIdByName("iv_customer_service")){
			if (StringUtils.isNotEmpty(iconMethodName)) {
				doJsMethod(iconMethodName);
			}
		}else if(v.getId()==ResourcesId.getInstance(getContext()).findViewIdByName("iv_collapse")){
			animRootView(containerView,false,mScreenLand);
		}
	}

    //默认使用h5 返回
	private boolean isUseH5Back=true;
	/**
	 * isUseH5Back defaults to true. In that mode, a failed load finishes, a pending previous URL
	 * is loaded once, and otherwise the page's closeBack() is called. For example, after
	 * setPrevUrl("x"), the first back loads x and the second calls closeBack. In native mode, back
	 * walks the WebView history, then finishes.
	 */
	@Override
	public void onBackPressed() {
		if (isUseH5Back) {
			if(isLoadFail){
				finish();
			}else if(isNeedPre){
				isNeedPre=false;
				mWebView.loadUrl(prevUrl);
			}else {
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



}
