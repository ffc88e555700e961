/*
 * Shows a loading dialog at the top of the screen that tries to log in without user input, then
 * either finishes the login through LoginHelper or opens the login screen. showLogin loads the
 * last saved account, builds the view and calls login, which posts a runnable one second later.
 * That runnable chooses auto-login with the saved token or tourist login, based on
 * ResourceConfig.loginMode and the auto-login preference. The result arrives in onSuccess, which
 * parses it and calls loginSuccess or switchFailAction. Once the change-account button sets
 * isChangeAccount, both of those paths do nothing.
 */
package com.eldanor.net.dialog;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldanor.net.bean.BaseBean;
import com.eldanor.net.bean.UserLoginBean;
import com.eldanor.net.bean.en.AccountType;
import com.eldanor.net.bean.en.LoginMode;
import com.eldanor.net.core.ImageLoader;
import com.eldanor.net.core.PrefUtil;
import com.eldanor.net.core.ToastUtils;
import com.eldanor.net.helper.LoginHelper;
import com.eldanor.net.holder.HolderType;
import com.eldanor.net.net.AsyncHttpCallBack;
import com.eldanor.net.net.NetWorkAction;
import com.eldanor.net.net.ResourceConfig;
import com.eldanor.net.pa.http.RPCClient;
import com.eldanor.net.utils.ResourcesId;

/**
 * 判断是否自动登录或登录页
 */
public class AutoLoginDialog extends Dialog implements AsyncHttpCallBack {

    private Context mContext;

    private View rl_loading;

    private Handler handler = new Handler();
    /**
     * Last saved account, read in showLogin; null when none is saved, which selects tourist login
     * in Tourist mode and the login screen in Common mode.
     */
    private UserLoginBean loginAccount;
    private LoginHelper loginHelper;

    private CommonDialog commonDialog;

    private TextView tv_login_message;

    /**
     * Saved account type copied before a Common-mode auto-login and applied to the returned user
     * in onSuccess.
     */
    private int accountType;
    /**
     * Set by the change-account button; after that, a login result that arrives late neither
     * dismisses this dialog again nor finishes the login.
     */
    private boolean isChangeAccount = false;

    /**
     * Created on first use and then reused, so repeated retry prompts share one dialog instance.
     */
    public CommonDialog getCommonDialog() {
        if (commonDialog == null) {
            commonDialog = new CommonDialog(getContext());
        }
        return commonDialog;
    }

    /**
     * In Common mode, auto-login runs only when a saved account exists and the auto-login
     * preference is on; otherwise the login screen opens. In Tourist mode, tourist login runs
     * without a saved account and auto-login with the saved token and uid when there is one.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            switch (ResourceConfig.loginMode) {
                case Common:
                    boolean autoLogin = PrefUtil.getInstance(getContext()).getAutoLogin();
                    if (loginAccount != null && autoLogin) {
                        accountType = loginAccount.getAccountType();
                        loginHelper.autoLogin(loginAccount.getAuthToken(),
                                loginAccount.getUid(), AutoLoginDialog.this);
                    } else {
                        toLoginActivity();
                    }
                    break;
                case Tourist:
                    if (loginAccount == null) {
                        loginHelper.touristLogin(AutoLoginDialog.this);
                    } else {
                        loginHelper.autoLogin(loginAccount.getAuthToken(),
                                loginAccount.getUid(), AutoLoginDialog.this);
                    }
                    break;
            }
        }
    };

    private Window window = getWindow();

    public AutoLoginDialog(@NonNull Context context) {
        // The theme is looked up by resource name at runtime through ResourcesId.
        super(context, ResourcesId.getInstance(context).findStyleIdByName("sdk_generic_use_v2_transparent_frame_window_style"));

        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must be called to display the dialog. loginHelper and loginAccount are assigned before
     * login() posts the runnable, so the runnable sees them when it runs one second later.
     */
    public void showLogin() {
        loginHelper = LoginHelper.the();
        loginAccount = PrefUtil.getInstance(getContext()).getLastLoginAccount();
        setContentView(ResourcesId.getInstance(getContext()).findLayoutIdByName("sdk_generic_use_v4_login_loading"));
        View btnChange = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("btn_change_account"));
        tv_login_message = (TextView) findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("tv_login_message"));
        ImageView ivLogo = (ImageView) findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("iv_logo"));

        ImageLoader.loadAsBitmap(ivLogo, ResourcesId.getInstance(getContext()).findDrawableIdByName("sdk_generic_use_v2_notice_icon"),ResourceConfig.getIconConfig().getFullLogo());
        rl_loading = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("rl_loading"));
        // Tourist mode hides the change-account button; in other modes a click cancels the pending
        // login attempt and opens the login screen.
        if (ResourceConfig.loginMode == LoginMode.Tourist) {
            btnChange.setVisibility(View.GONE);
        } else {
            btnChange.setVisibility(View.VISIBLE);
            btnChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores repeated taps, so the login screen opens only once.
                    if (isChangeAccount) {
                        return;
                    }
                    isChangeAccount = true;
                    removeRunnable();
                    toLoginActivity();
                }
            });
        }
        Window window = getWindow();
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        window.setDimAmount(0f);
        login();
        RPCClient.statisticStartSDK(getContext());
        window.setGravity(Gravity.TOP);
        window.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        this.setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
    }

    private void login() {
        // Also called by the tourist retry, so the loading view that the failure prompt hid is
        // shown again.
        rl_loading.setVisibility(View.VISIBLE);
        if (loginAccount != null) {
            tv_login_message.setText(loginAccount.getAccount() + "正在登录...");
        } else {
            tv_login_message.setText("正在登录...");
        }
        // removeRunnable cancels this 1000 ms delayed attempt only if it has not run yet.
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Cancel closes the prompt and this dialog; retry closes the prompt and calls login() again,
     * which posts a new attempt.
     */
    private void showTouristLoginFailDialog() {
        rl_loading.setVisibility(View.GONE);
        getCommonDialog().showTwoButton("登录失败，是否重试？", "取消", "确定", new CommonDialog.OnClickTwoButtonListener() {
            @Override
            public void onClickLeft() {
                getCommonDialog().dismiss();
                dismiss();
            }

            @Override
            public void onClickRight() {
                getCommonDialog().dismiss();
                login();
            }
        });
    }

    @Override
    public void onSuccess(NetWorkAction what, String msg) {
        BaseBean responseBean;
        switch (what) {
            case TouristLogin:
                try {
                    Gson gson = new Gson();
                    responseBean = gson.fromJson(msg, new TypeToken<BaseBean<UserLoginBean>>() {
                    }.getType());

                    if (responseBean != null) {
                        if (responseBean.isSuccess() && responseBean.getData() != null) {
                            UserLoginBean user = (UserLoginBean) responseBean.getData();
                            // Tourist results are always tagged with the tourist account type.
                            user.setAccountType(AccountType.TouristLogin.getType());
                            loginSuccess(user);
                        } else {
                            ToastUtils.getInstance(getContext()).showToastSystem(responseBean.getMessage());
                            switchFailAction();
                        }
                    } else {
                        ToastUtils.getInstance(getContext()).showToastNetError();
                        switchFailAction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    ToastUtils.getInstance(getContext()).showToastNetError();
                    switchFailAction();
                }
                break;
            case AutoLogin:
                try {
                    Gson gson = new Gson();
                    responseBean = gson.fromJson(msg, new TypeToken<BaseBean<UserLoginBean>>() {
                    }.getType());
                    if (responseBean != null) {
                        if (responseBean.isSuccess() && responseBean.getData() != null) {
                            UserLoginBean user = (UserLoginBean) responseBean.getData();
                            // A saved account replaces this with its own type and adds its
                            // password; both runnable paths that start auto-login require a saved
                            // account.
                            user.setAccountType(accountType);
                            if (loginAccount != null) {
                                user.setAccountType(loginAccount.getAccountType());
                                user.setPassword(loginAccount.getPassword());
                            }
                            loginSuccess(user);
                        } else {
                            ToastUtils.getInstance(getContext()).showToastSystem(responseBean.getMessage());
                            // Passes the server code on so that Common mode can choose which login
                            // screen to open.
                            switchFailAction(responseBean.getCode());
                        }
                    } else {
                        ToastUtils.getInstance(getContext()).showToastNetError();
                        switchFailAction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    ToastUtils.getInstance(getContext()).showToastNetError();
                    switchFailAction();
                }
                break;
        }
    }

    /**
     * Ignored after a change-account click; otherwise this dialog closes before the user is handed
     * to loginHelper.
     */
    private void loginSuccess(UserLoginBean user) {
        if (isChangeAccount) {
            return;
        }
        dismiss();
        loginHelper.loginFinish(user);
    }

    private void switchFailAction() {
        // -1 stands for no server code, so Common mode opens the default login screen.
        switchFailAction(-1);
    }

    private void switchFailAction(int code) {
        if (isChangeAccount) {
            return;
        }
        switch (ResourceConfig.loginMode) {
            case Common:
                // Server code 100102 opens the login screen on HolderType.AccountLogin; any other
                // code opens the default screen.
                if (code == 100102) {
                    toLoginActivity(HolderType.AccountLogin);
                } else {
                    toLoginActivity();
                }
                break;
            case Tourist:
                // Tourist mode offers a retry prompt instead of opening a login screen.
                showTouristLoginFailDialog();
                break;
        }
    }

    /**
     * Opens the login screen, then closes this dialog.
     */
    private void toLoginActivity() {
        SdkUtil.openLogin(getContext());
        dismiss();
    }

    private void toLoginActivity(HolderType holderType) {
        SdkUtil.openLogin(getContext(), holderType);
        dismiss();
    }


    @Override
    public void onBackPressed() {
        // Back press is ignored while logging in.
    }

    /**
     * Runs when the dialog's window is detached, such as after dismiss, so a posted login attempt
     * that has not started is cancelled.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeRunnable();
    }

    /**
     * Removes only a runnable that is still queued; a request already sent still calls back, which
     * is why the result paths check isChangeAccount.
     */
    private void removeRunnable() {
        try {
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
