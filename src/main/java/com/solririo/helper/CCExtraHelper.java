/*
 * Static facade that a host game calls for SDK features. It keeps the current Activity, the app
 * keys and the player account in static fields, and hands sharing, album saving, screenshot
 * detection and event statistics to helper classes. initApplication belongs in
 * Application.onCreate so foreground state is tracked. init must run before the other calls,
 * because nearly every method reads the Activity stored there. Permission results from the host
 * Activity must be passed to onRequestPermissionsResult so the screenshot manager is told about
 * them.
 */
package com.solririo.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.solririo.helper.bean.OnInitCallBack;
import com.solririo.helper.screen.OnSdkScreenShotListener;
import com.solririo.helper.screen.ScreenShotListenManager;
import com.solririo.helper.share.Share;
import com.solririo.helper.share.ShareCallBack;
import com.solririo.helper.share.ShareFileUtil;
import com.solririo.helper.statistic.StatisticHelper;
import com.solririo.helper.utils.MetaUtils;
import com.solririo.helper.utils.ProcessUtil;

import java.io.File;
import java.util.Map;

public class CCExtraHelper {

    private static final String TAG = "CCExtraHelper";
    /**
     * Last Activity passed to init, and the shared context for key lookup, toasts, sharing and
     * screenshot detection; null until init runs.
     */
    private static Activity mActivity = null;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled by init through MetaUtils; null until init runs, as is appPrivateKey.
     */
    private static String appKey = null;
    private static String appPrivateKey = null;


    /**
     * Player ID supplied by the host through setAccount; read through getAccount, which
     * substitutes "0".
     */
    private static String account;
    /**
     * Created on the first onStartDetectScreen call and reused afterwards, including after a stop.
     */
    private static ScreenShotListenManager screenShotListenManager;

    public static String getAccount() {
        // A null or empty account is replaced with "0" and stored, so getAccount keeps returning
        // "0" until setAccount supplies a value.
        if (TextUtils.isEmpty(account)) {
            account = "0";
        }
        return account;
    }

    public static Activity getActivity() {
        return mActivity;
    }


    /**
     * 这里返回AppKey
     *
     * @return
     */
    public static String getAppKey() {
        return appKey;
    }

    /**
     * 这里返回AppPrivateKey
     *
     * @return
     */
    public static String getAppPrivateKey() {
        return appPrivateKey;
    }

    /**
     * sdk实例化(必调)
     *
     * @param mActivity
     */
    public static void init(Activity mActivity, OnInitCallBack callBack) {
        // Stored first because the two key lookups below read it back through getActivity.
        CCExtraHelper.mActivity = mActivity;

        appKey = MetaUtils.getAppKey(getActivity());
        appPrivateKey = MetaUtils.getAppPrivateKey(getActivity());
        // Only onSuccess is ever called here; init never reports onFail, and a null callback is
        // allowed.
        if (callBack != null) {
            callBack.onSuccess();
        }
    }


    /***
     * 初始化 请在 Application onCreate() 调用
     */
    public static void initApplication(Application application) {
        //只在主进程注册
        if (!ProcessUtil.isMainProcess(application))
            return;

        // Counts activities that are started but not yet stopped. Android starts the next Activity
        // before stopping the previous one, so switching screens does not drop the count to zero.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStarted(Activity activity) {
                Log.e(TAG, "onActivityStarted");
                activityCount++;
                isBackGround = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.e(TAG, "onActivityStopped");
                activityCount--;
                // Example: A starts (1), B starts (2), A stops (1), so the app stays in the
                // foreground; when B stops (0) it is marked as in the background. The <= check
                // also covers a count below zero when an Activity started before these callbacks
                // were registered.
                if (activityCount <= 0) {
                    isBackGround = true;
                    Log.e(TAG, "app Background");
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.e(TAG, "onActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.e(TAG, "onActivityPaused");
            }


            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }


    /**
     * Changed only by the lifecycle callbacks above, which Android runs on the main thread.
     */
    private static int activityCount;

    private static boolean isBackGround = false;

    /***
     *
     * @param filePath 需要存储到相册的文件路径
     */
    public static void insertToAlbum(String filePath) {
        // The permission is checked but never requested here; without it nothing is saved and the
        // user only sees a toast.
        if (ActivityCompat.checkSelfPermission(CCExtraHelper.getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // The current time in milliseconds is passed as a string, so saves made in different
            // milliseconds get different values.
            ShareFileUtil.insertToAlbum(getActivity(), filePath, System.currentTimeMillis() + "");
        } else {
            Toast.makeText(CCExtraHelper.getActivity(), "请先授予存储权限", Toast.LENGTH_SHORT).show();
        }
    }

    /***
     * 判断后台状态
     *
     * @return true:后台 false前台
     */
    public static boolean isIsBackGround() {
        return isBackGround;
    }

    /***
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     * 请在 Activity 里面
     * 做以下调用
     * #onRequestPermissionsResult
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 300 is forwarded; the permissions and grantResults arrays are not
        // inspected. Before detection has started the manager is still null and nothing happens.
        if (requestCode == 300) {
            if (screenShotListenManager != null) {
                screenShotListenManager.onPermissionResult();
            }
        }
    }


    /***
     * 开始检测截屏
     */
    public static void onStartDetectScreen(final OnSdkScreenShotListener onSdkScreenShotListener) {
        // 创建 ScreenShotListenManager 对象
        if (screenShotListenManager == null) {
            // Created only on the first call; on later calls the listener argument is ignored and
            // shots still go to the first listener.
            screenShotListenManager = ScreenShotListenManager.newInstance(CCExtraHelper.getActivity());
            screenShotListenManager.setOnSdkScreenShotListener(onSdkScreenShotListener);
            screenShotListenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                @Override
                public void onShot(String imagePath) {
                    onSdkScreenShotListener.onShot(imagePath);
                }
            });
        }

        // 开始监听
        screenShotListenManager.startListen();
    }

    /***
     * 停止检测截屏
     */
    public static void onStopDetectScreen() {
        // 停止监听
        if (screenShotListenManager != null) {
            // Stopping keeps the manager, so a later onStartDetectScreen reuses it with its
            // original listener.
            screenShotListenManager.stopListen();
        }
    }

    /***
     * @param account 接入者游戏内的用户ID
     */
    public static void setAccount(String account) {
        CCExtraHelper.account = account;
    }


    /***
     * 分享一张图片
     *
     * @param title        分享的app里面的 Title
     * @param shareImgPath 分享图片的路径
     * @param backListener 分享结果的回调
     */
    public static void shareImage(String title, String shareImgPath, final ShareCallBack backListener) {
        File file;
        //分享图片
        file = new File(shareImgPath);
        // The file path is turned into a content URI through ShareFileUtil; a null URI is what
        // counts as failure below.
        Uri imgUri = ShareFileUtil.getContentUriByProvider(getActivity(), file);
        new Share.Builder(CCExtraHelper.getActivity())
                .setContentType("image/*")
                .setShareFileUri(imgUri)
                .setTitle(title)//标题，选填
                .build()
                .shareBySystem();
        // The result reflects only whether the URI was built. It is reported right after the
        // system share is launched and does not wait for the user's choice.
        if (imgUri == null) {
            backListener.onFail();
        } else {
            backListener.onSuccess();
        }
    }

    /***
     *
     * @param title      分享的app里面的 Title
     * @param textString 分享Text的字符串
     * @param back       分享结果的回调
     */
    public static void shareText(String title, String textString, ShareCallBack back) {
        new Share.Builder(CCExtraHelper.getActivity())
                .setContentType("text/plain")
                .setTextContent(textString)//设置分享文本
                .setTitle(title)//标题，选填
                .build()
                .shareBySystem();
        // Success is reported as soon as the share is launched, whatever the user then does.
        back.onSuccess();
    }

    /***
     * 集成方实现游戏内部的事件埋点
     *
     * @param eventKey  事件的key
     * @param eventData 事件的內容Map
     */
    public static void statistic(String eventKey, Map<String, String> eventData) {
        // Forwards the key and map unchanged to StatisticHelper.
        StatisticHelper.statistic(eventKey, eventData);
    }
}
