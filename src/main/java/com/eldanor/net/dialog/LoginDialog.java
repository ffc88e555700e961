/*
 * Runs the SDK login flow inside one dialog that cannot be cancelled, swapping the screens in its
 * content area. showLogin inflates the layout, picks the first screen and shows the dialog. From
 * then on, view events from the EventBus reach onEventMainThread, which maps each one to
 * switchHolder. switchHolder removes the current holder's views before it fills mLayoutMain with
 * the new holder. The dialog registers with the bus in onCreate and unregisters when it is
 * detached from the window.
 */
package com.eldanor.net.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.eldanor.net.bean.UserLoginBean;
import com.eldanor.net.core.NetWorkUtils;
import com.eldanor.net.core.PrefUtil;
import com.eldanor.net.core.ToastUtils;
import com.eldanor.net.eventbus.Event;
import com.eldanor.net.eventbus.EventBus;
import com.eldanor.net.eventbus.EventEnum;
import com.eldanor.net.holder.AccountLoginHolder;
import com.eldanor.net.holder.BaseLayoutHolder;
import com.eldanor.net.holder.ChangeAccountHolder;
import com.eldanor.net.holder.FastRegisterHolder;
import com.eldanor.net.holder.ForgetPwdHolder;
import com.eldanor.net.holder.HolderType;
import com.eldanor.net.holder.MobileInputHolder;
import com.eldanor.net.holder.MobileLoginHolder;
import com.eldanor.net.holder.OneKeyLoginHolder;
import com.eldanor.net.pa.http.RPCClient;
import com.eldanor.net.utils.ConfigUtils;
import com.eldanor.net.utils.ResourcesId;

import java.io.File;
import java.util.Map;

public class LoginDialog extends BaseDialog {

    private Context mContext;
    private LinearLayout mLayoutMain;
    /**
     * Type of the screen now shown. It is null until the first switch and is set only when a
     * holder was actually built.
     */
    private HolderType mHolderType;
    private BaseLayoutHolder mLayoutHolder;
    /**
     * Read once during construction, after the super constructor has created the dialog's window.
     * showLogin uses it for gravity and size.
     */
    private Window window = getWindow();

    public LoginDialog(@NonNull Context context) {
        super(context, ResourcesId.getInstance(context).findStyleIdByName("sdk_generic_use_v4_transparent_frame_window_style"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bus events are delivered to onEventMainThread until the matching unregister in
        // onDetachedFromWindow.
        EventBus.getDefault().register(this);
        //统计sdk启动
        RPCClient.statisticStartSDK(mContext);

        // Being offline does not stop the dialog; it only raises a toast.
        if (!NetWorkUtils.isNetworkConnected(mContext)) {
            ToastUtils.getInstance(mContext).showToastNetError();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every permission result is forwarded as a PermissionResult event, and the request code
        // and grant values are dropped. Holders that care must listen on the bus themselves.
        EventBus.getDefault().post(Event.CreateEvent(EventEnum.PermissionResult));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Any failure to unregister is printed and swallowed, so detaching always completes.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLogin() {
        showLogin(HolderType.UnKnown);
    }

    public void showLogin(HolderType holderType) {
        // The layout must be set before initViews, because switchHolder fills mLayoutMain.
        setContentView(ResourcesId.getInstance(mContext).findLayoutIdByName("sdk_generic_use_v2_login_fragment"));
        mLayoutMain = (LinearLayout) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("login_fragment_main_layout"));
        initViews(holderType);
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        // Back presses and outside touches are both ignored. In this class the dialog is dismissed
        // through the CloseDialog event.
        setCancelable(false);
        show();
    }

    private void initViews(HolderType holderType) {
        // UnKnown lets the saved accounts decide. For example, two stored accounts open
        // ChangeAccount, while a null or empty map opens LoginMain.
        if (holderType == HolderType.UnKnown) {
            Map<String, UserLoginBean> map = PrefUtil.getInstance(getContext()).getAllLoginAccount();
            if (map == null || map.isEmpty()) {
                switchHolder(HolderType.LoginMain, null);
            } else {
                switchHolder(HolderType.ChangeAccount, null);
            }
        } else {
            switchHolder(holderType, null);
        }
    }

    /**
     * Bus callback found by its method name. Event ids not listed in the switch are ignored, and
     * the event object is passed on so screens can use its account and mobile values.
     */
    public void onEventMainThread(Event event) {
        EventEnum id = event.id;
        switch (id) {
            case ViewFastRegister:
                switchHolder(HolderType.FastRegister, event);
                break;
            case ViewLoginByMobile:
                switchHolder(HolderType.MobileLogin, event);
                break;
            case ViewLoginByAccount:
                switchHolder(HolderType.AccountLogin, event);
                break;
            case ViewLoginMain:
                switchHolder(HolderType.LoginMain, event);
                break;
            case ViewForgetPwd:
                switchHolder(HolderType.ForgetPwd, event);
                break;
            case ViewInputMobile:
                switchHolder(HolderType.MobileInput, event);
                break;
            case ViewCommonRegister:
                switchHolder(HolderType.CommonRegister, event);
                break;
            case CloseDialog:
                // The holder's views are removed before dismissing. mHolderType is not reset, so a
                // later showLogin asking for the same type is skipped by switchHolder.
                mLayoutHolder.removeViewHolder();
                dismiss();
                break;
        }
    }

    private void switchHolder(HolderType holderType, Event event) {
        // Asking for the screen already shown does nothing, and that event's data is ignored.
        if (mHolderType == holderType) {
            return;
        }
        // The old holder is torn down first, so mLayoutMain only ever holds one holder's views.
        if (mLayoutHolder != null) {
            mLayoutHolder.removeViewHolder();
            mLayoutHolder = null;
        }
        switch (holderType) {
            case LoginMain:
                // The one-key screen is used only when the brand logo file exists and either no
                // one-key request has been made yet or it reported availability. Otherwise the
                // mobile-input screen is used, while mHolderType still records LoginMain.
                if (isLoginDownloaded() && (!SdkUtil.isOnKeyHasRequest || SdkUtil.isOneKeyLoginAvailable)) {
                    mLayoutHolder = new OneKeyLoginHolder(mContext);
                } else {
                    mLayoutHolder = new MobileInputHolder(mContext);
                }
                break;
            case FastRegister:
                mLayoutHolder = new FastRegisterHolder(mContext, false, mRequestCode);
                break;
            case MobileLogin:
                mLayoutHolder = new MobileLoginHolder(mContext);
                break;
            case AccountLogin:
                // An event carries account and mobile values that prefill the screen. Without one,
                // the holder starts empty.
                if (event != null) {
                    mLayoutHolder = new AccountLoginHolder(mContext, event.account, event.mobile);
                } else {
                    mLayoutHolder = new AccountLoginHolder(mContext);
                }
                break;
            case ForgetPwd:
                if (event != null) {
                    mLayoutHolder = new ForgetPwdHolder(mContext, event.account, event.mobile);
                }
                break;
            case ChangeAccount:
                mLayoutHolder = new ChangeAccountHolder(mContext);
                break;
            case MobileInput:
                mLayoutHolder = new MobileInputHolder(mContext);
                break;
            case CommonRegister:
                mLayoutHolder = new FastRegisterHolder(mContext, true, mRequestCode);
                break;
        }
        // The type is recorded only after a holder has filled the layout.
        if (mLayoutHolder != null) {
            mLayoutHolder.fillViewHolder(mLayoutMain);
            mHolderType = holderType;
        }
    }

    /**
     * True only when ConfigUtils returns a non-null brand logo file that exists on disk. Either
     * result is logged.
     */
    private boolean isLoginDownloaded() {
        File file = ConfigUtils.getBrandLogo(mContext);
        if (file != null && file.exists()) {
            Log.v("LoginHelp", "图片存在");
            return true;
        }
        Log.v("LoginHelp", "图片不存在");
        return false;
    }

    /**
     * These lifecycle hooks from BaseDialog are intentionally empty here.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
