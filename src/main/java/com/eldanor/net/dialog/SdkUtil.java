/*
 * Central static entry point for the SDK's dialogs and screens. The open* methods build a dialog
 * or start an activity, running directly on the main thread or posting to a main-looper Handler
 * from other threads. Dialogs register under a request code from getAndIncrementCode via
 * putDialog, and removeDialog drops the entry. The host forwards onRequestPermissionsResult,
 * onActivityResult, onPause and onResume here, and they reach the matching dialogs that are still
 * showing. Static fields also hold shared login state, such as the last verification-code time and
 * number and the policy-agreement checkbox.
 */
package com.eldanor.net.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.eldanor.net.activity.AutoLoginActivity;
import com.eldanor.net.activity.UserAgreementActivity;
import com.eldanor.net.activity.UserCenterActivity;
import com.eldanor.net.holder.HolderType;
import com.eldanor.net.net.ResourceConfig;
import com.eldanor.net.pa.business.SDKCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SdkUtil {

    public static final int REQUEST_CODE_BASE = 101;
    public static final int REQUEST_PERMISSION_FAST_REGISTER = 102;
    public static int requestCodeIndex = 1;

    /**
     * Time of the last verification-code request, kept statically so it outlives any one dialog.
     */
    public static  long lastVerifyCodeTime;
    /**
     * Number the last code was requested for; MobileLoginHolder resumes the countdown only for
     * this number.
     */
    public static String lastVerifyCodeMobile;
    public static String mobile;

    public static  final boolean isNoticeByDialog = true;
    public static  final boolean isSimpleWebByDialog = true;
    public static  final boolean isLoginByDialog = true;
    public static  final boolean isAutoLoginByDialog = false;
    public static  final boolean isUserCenterByDialog = false;
    public static  final boolean isPayOnDialog = true;
    public static final boolean isAgreementByDialog = false;
    public static boolean isOnKeyHasRequest = false;
    public static boolean isOneKeyLoginAvailable = false;//一键登录是否可用
    /**
     * Reset to false by each openLogin call, so a new login dialog starts unchecked.
     */
    public static boolean ivPolicyAgree = false;//本地勾选状态

    private static UserCenterDialog userCenterDialog;

    /**
     * Bound to the main looper so posted runnables build dialogs on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Maps request codes to dialogs. Entries stay until removeDialog, so a dismissed dialog still
     * held here is skipped by the isShowing checks below.
     */
    private static Map<Integer, BaseDialog> dialogMap = new HashMap<>();

    /**
     * Increments before adding the base. With the index at its initial 1, the first call returns 2
     * + 101 = 103, then 104 and so on, so generated codes start above
     * REQUEST_PERMISSION_FAST_REGISTER.
     */
    public static Integer getAndIncrementCode() {
        requestCodeIndex ++;
        return requestCodeIndex + REQUEST_CODE_BASE;
    }

    public static void putDialog(Integer code, BaseDialog dialog) {
        dialogMap.put(code, dialog);
    }

    public static void removeDialog(Integer code) {
        dialogMap.remove(code);
    }

    /**
     * Results for codes with no registered dialog, or whose dialog is no longer showing, are
     * dropped.
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        BaseDialog baseDialog  = dialogMap.get(requestCode);
        if (baseDialog != null && baseDialog.isShowing()) {
            baseDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Only showing dialogs are paused; onResume below uses the same filter.
     */
    public static void onPause() {
        for (Map.Entry<Integer, BaseDialog> entry : dialogMap.entrySet()) {
            BaseDialog value = entry.getValue();
            if (value != null && value.isShowing()) {
                value.onPause();
            }
        }
    }

    public static void onResume() {
        for (Map.Entry<Integer, BaseDialog> entry : dialogMap.entrySet()) {
            BaseDialog value = entry.getValue();
            if (value != null && value.isShowing()) {
                value.onResume();
            }
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("SDKCenter", "SdkUtil->onActivityResult() requestCode:" + requestCode + " resultCode:" + resultCode);

        // The requestCode must match the key the dialog was stored under with putDialog.
        BaseDialog baseDialog  = dialogMap.get(requestCode);
        if (baseDialog != null && baseDialog.isShowing()) {
            baseDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Falls back to the activity held by SDKCenter when the context is not itself an Activity,
     * such as an application context.
     */
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            return SDKCenter.getActivity();
        }
    }

    public static void gotoAgreementPage(final Context context) {
        if (isMainThread()) {
            UserAgreementActivity.openActivity(context);
        } else {
            // Posting lets callers on worker threads open screens; the runnable runs later, so
            // this call returns before the activity starts.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    UserAgreementActivity.openActivity(context);
                }
            });
        }
    }

    public static void openSimpleWeb(final Context context, final String url) {
        if (isMainThread()) {
            new SimpleWebDialog(getActivity(context)).showContent(url);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    new SimpleWebDialog(getActivity(context)).showContent(url);
                }
            });
        }
    }

    public static void openSimpleWeb(final Context context, final String url,final boolean isHorizontal) {
        if (isMainThread()) {
            new SimpleWebDialog(getActivity(context)).showContent(url);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    new SimpleWebDialog(getActivity(context)).showContent(url);
                }
            });
        }
    }

    /**
     * Clears the agreement checkbox before building the dialog, even when the build is posted for
     * later.
     */
    public static void openLogin(final Context context) {
        ivPolicyAgree = false;
        if (isMainThread()) {
            new LoginDialog(getActivity(context)).showLogin();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    new LoginDialog(getActivity(context)).showLogin();
                }
            });
        }
    }

    public static void openLogin(final Context context, final HolderType holderType) {
        ivPolicyAgree = false;
        if (isMainThread()) {
            new LoginDialog(getActivity(context)).showLogin(holderType);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    new LoginDialog(getActivity(context)).showLogin(holderType);
                }
            });
        }
    }

    public static void openAutoLogin(final Context context) {
        if (isMainThread()) {
            AutoLoginActivity.openActivity(context);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AutoLoginActivity.openActivity(context);
                }
            });
        }
    }

    /**
     * urls and tag are captured as finals for the posted runnable; the list reference is passed as
     * is, so changes made before the post runs are seen.
     */
    public static void openNotice(final Context context, final ArrayList<String> urls,final int tag) {
        if (isMainThread()) {
            new NoticeDialog(getActivity(context)).showContent(urls, tag);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    new NoticeDialog(getActivity(context)).showContent(urls, tag);
                }
            });
        }
    }

    public static void openNewUserCenter(final Context context) {
        if (isMainThread()) {
            new NewUserCenterDialog(getActivity(context)).showContent();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    new NewUserCenterDialog(getActivity(context)).showContent();
                }
            });
        }
    }

    public static void openUserCenter(final Context context) {
        if (isMainThread()) {
            UserCenterActivity.openActivity(context, ResourceConfig.USER_CENTER_URL);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    UserCenterActivity.openActivity(context, ResourceConfig.USER_CENTER_URL);
                }
            });
        }
    }

    /**
     * True when the caller runs on the thread that owns the main looper; the open* methods use it
     * to choose between a direct call and a post.
     */
    private static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
