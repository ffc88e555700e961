/*
 * Splash screen that signs the user in without input. After a one-second delay it does one of
 * three things, chosen by ResourceConfig.loginMode and the stored preferences: it resumes the last
 * stored session by token, it starts a tourist login, or it hands off to LoginActivity. Replies
 * arrive through onSuccess, which parses the JSON and then either passes the user to
 * LoginHelper.loginFinish or runs the mode's failure path. Tapping change account sets
 * isChangeAccount, cancels the pending start and opens LoginActivity, and from then on any late
 * reply is ignored.
 */
package com.eldanor.embedded.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldanor.net.bean.BaseBean;
import com.eldanor.embedded.bean.UserLoginBean;
import com.eldanor.embedded.bean.en.AccountType;
import com.eldanor.embedded.bean.en.LoginMode;
import com.eldanor.embedded.core.ImageLoader;
import com.eldanor.embedded.core.PrefUtil;
import com.eldanor.embedded.core.ToastUtils;
import com.eldanor.embedded.dialog.CommonDialog;
import com.eldanor.embedded.helper.LoginHelper;
import com.eldanor.embedded.net.AsyncHttpCallBack;
import com.eldanor.embedded.net.NetWorkAction;
import com.eldanor.embedded.net.ResourceConfig;
import com.eldanor.embedded.pa.http.RPCClient;
import com.eldanor.embedded.utils.DrawableUtil;
import com.eldanor.net.utils.ResourcesId;

/**
 * 自动登录
 */
public class AutoLoginActivity extends BaseFragmentActivity implements AsyncHttpCallBack {

    /**
     * Main-thread handler that holds the one-second delayed runnable; removeRunnable cancels it
     * through this same handler.
     */
    private Handler handler = new Handler();
    /**
     * Last stored account, read in onCreate. It is null when none exists, which sends Common mode
     * to the login screen and Tourist mode to a new tourist login.
     */
    private UserLoginBean loginAccount;
    private LoginHelper loginHelper;
    private View rl_loading;
    private TextView tv_login_message;
    /**
     * Set once by the change-account button. After that, loginSuccess and switchFailAction return
     * early, because removeRunnable cannot withdraw a request that has already been sent.
     */
    private boolean isChangeAccount = false;
    /**
     * Copied from loginAccount before a Common-mode auto-login so that onSuccess can stamp it on
     * the returned user; it stays 0 on the Tourist path.
     */
    private int accountType;
    private CommonDialog commonDialog;

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Both login calls pass this activity as the callback, so replies come back to
            // onSuccess tagged AutoLogin or TouristLogin. Any other mode does nothing, and the
            // loading view stays up.
            switch (ResourceConfig.loginMode) {
                case Common:
                    boolean isAutoLogin = PrefUtil.getInstance(getContext()).getAutoLogin();
                    // Needs both a stored account and the auto-login preference. For example, a
                    // stored account with auto-login switched off goes straight to LoginActivity.
                    if (loginAccount != null && isAutoLogin) { //自动登录
                        accountType = loginAccount.getAccountType();
                        loginHelper.autoLogin(loginAccount.getAuthToken(), loginAccount.getUid(), AutoLoginActivity.this);
                    } else {
                        toLoginActivity();
                    }
                    break;
                case Tourist:
                    // Tourist mode reuses a stored session when there is one and otherwise creates
                    // a tourist login, so this mode never opens the login screen from here.
                    if (loginAccount != null) {
                        loginHelper.autoLogin(loginAccount.getAuthToken(), loginAccount.getUid(), AutoLoginActivity.this);
                    } else {
                        loginHelper.touristLogin(AutoLoginActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 登录
     */
    private void login() {
        rl_loading.setVisibility(View.VISIBLE);
        if (loginAccount != null) {
            // Puts the stored account name in front of the message; for an account abc it reads
            // abc正在登录...
            tv_login_message.setText(loginAccount.getAccount() + "正在登录...");
        } else {
            tv_login_message.setText("正在登录...");
        }
        // Runs the login one second later. The tourist retry calls this again, and each call posts
        // the runnable once more.
        handler.postDelayed(runnable, 1000);
    }

    /**
     * 登录成功
     *
     * @param bean
     */
    private void loginSuccess(UserLoginBean bean) {
        // A reply that arrives after change account was tapped is dropped, so the user is not
        // logged in behind the login screen.
        if (isChangeAccount) {
            return;
        }
        loginHelper.loginFinish(getContext(), bean);
    }

    /**
     * 开启界面
     *
     * @param context
     */
    public static void openActivity(Context context) {
        Intent intent;
        intent = new Intent(context, AutoLoginActivity.class);
        context.startActivity(intent);
    }

    private void removeRunnable() {
        try {
            if (handler != null && runnable != null) {
                // Removes only a post that has not run yet; once the runnable has run, its network
                // request carries on.
                handler.removeCallbacks(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游客登录失败显示
     */
    private void showTouristLoginFailDialog() {
        rl_loading.setVisibility(View.GONE);
        // Cancel finishes this activity; confirm dismisses the dialog and calls login again, which
        // shows the loading view and reschedules the runnable.
        getCommonDialog().showTwoButton("登录失败，是否重试？", "取消", "确定",
                new CommonDialog.OnClickTwoButtonListener() {
                    @Override
                    public void onClickLeft() {
                        getCommonDialog().dismiss();
                        finish();
                    }

                    @Override
                    public void onClickRight() {
                        getCommonDialog().dismiss();
                        login();
                    }
                });
    }

    /**
     * 登录失败操作
     */
    private void switchFailAction() {
        // A failure after change account is dropped, since LoginActivity is already open and this
        // screen is finishing.
        if (isChangeAccount) {
            return;
        }
        switch (ResourceConfig.loginMode) {
            case Common:
                toLoginActivity();
                break;
            case Tourist:
                showTouristLoginFailDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到登录界面
     */
    private void toLoginActivity() {
        LoginActivity.openActivity(getContext());
        // Finishes so that this screen is not left underneath the login screen.
        finish();
    }

    public CommonDialog getCommonDialog() {
        // Created on first use and reused afterwards, so every retry shows the same dialog
        // instance.
        if (commonDialog == null) {
            commonDialog = new CommonDialog(getContext());
        }
        return commonDialog;
    }

    /**
     * Back is swallowed, so the only ways out are change account, a failure path or the retry
     * dialog's cancel.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        loginHelper = LoginHelper.the();
        // Read before login() so that both the message and the runnable see the stored account.
        loginAccount = PrefUtil.getInstance(getContext()).getLastLoginAccount();
        setContentView(ResourcesId.getInstance(getContext()).findLayoutIdByName("ts_v2_embedded_login_loading"));
        Button btn_change_account = (Button) findViewById(ResourcesId.getInstance(getContext())
                .findViewIdByName("btn_change_account"));
        btn_change_account.setBackground(DrawableUtil.createSelector(4, ResourceConfig
                .getMainColor()));
        tv_login_message = (TextView) findViewById(ResourcesId.getInstance(getContext())
                .findViewIdByName("tv_login_message"));
        ImageView iv_logo = (ImageView) findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("iv_logo"));
        ImageLoader.loadAsBitmap(iv_logo, ResourcesId.getInstance(getContext()).
                findDrawableIdByName("ts_v2_embedded_notice_icon"), ResourceConfig.getIconConfig().getFullLogo());
        rl_loading = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("rl_loading"));
        // In Tourist mode the button is hidden and gets no listener, so isChangeAccount stays
        // false for the whole login.
        if (ResourceConfig.loginMode == LoginMode.Tourist) {
            btn_change_account.setVisibility(View.GONE);
        } else {
            btn_change_account.setVisibility(View.VISIBLE);
            btn_change_account.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Guards against a double tap, which would otherwise open LoginActivity twice.
                    if (isChangeAccount) {
                        return;
                    }
                    isChangeAccount = true;
                    removeRunnable();
                    toLoginActivity();
                }
            });
        }

        // Turns off any dimming behind this window.
        getWindow().setDimAmount(0F);
        // Must come after the view lookups, because login() writes to rl_loading and
        // tv_login_message.
        login();
        RPCClient.statisticStartSDK(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending post so the login does not start after this activity is gone.
        removeRunnable();
        super.onDestroy();
    }

    @Override
    public void onSuccess(NetWorkAction action, String response) {
        switch (action) {
            case AutoLogin:
                try {
                    // Gson returns null for an empty reply, which the null check below treats as a
                    // network error; malformed JSON throws and lands in the catch, with the same
                    // result.
                    BaseBean<UserLoginBean> bean = new Gson().fromJson(response, new TypeToken<BaseBean<UserLoginBean>>() {
                    }.getType());
                    if (bean == null) {
                        ToastUtils.getInstance(getContext()).showToastNetError();
                        switchFailAction();
                    } else if (bean.isSuccess() && bean.getData() != null) {
                        UserLoginBean userBean = bean.getData();
                        // accountType is applied first and then overwritten with the stored
                        // account's type and password when a stored account exists. This way a
                        // resumed Tourist-mode session keeps its stored type instead of 0.
                        userBean.setAccountType(accountType);
                        if (loginAccount != null) {
                            userBean.setAccountType(loginAccount.getAccountType());
                            userBean.setPassword(loginAccount.getPassword());
                        }
                        loginSuccess(userBean);
                    } else {
                        // The server refused or sent no data, so its message is shown and the
                        // mode's failure path runs.
                        ToastUtils.getInstance(getContext()).showToastSystem(bean.getMessage());
                        switchFailAction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.getInstance(getContext()).showToastNetError();
                    switchFailAction();
                }
                break;
            case TouristLogin:
                try {
                    BaseBean<UserLoginBean> bean = new Gson().fromJson(response,
                            new TypeToken<BaseBean<UserLoginBean>>() {
                            }.getType());
                    if (bean == null) {
                        ToastUtils.getInstance(getContext()).showToastNetError();
                        switchFailAction();
                    } else if (bean.isSuccess() && bean.getData() != null) {
                        UserLoginBean userBean = bean.getData();
                        // Tourist replies always get the tourist account type, whatever
                        // accountType holds.
                        userBean.setAccountType(AccountType.TouristLogin.getType());
                        loginSuccess(userBean);
                    } else {
                        ToastUtils.getInstance(getContext()).showToastSystem(bean.getMessage());
                        switchFailAction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.getInstance(getContext()).showToastNetError();
                    switchFailAction();
                }
                break;
            default:
                break;
        }
    }
}
