/*
 * Shows a loading screen that, after a one-second delay, logs the user in automatically with the
 * last saved account. In Tourist mode with no saved account, it registers a tourist login instead.
 * onCreate reads the saved account and calls login(), which schedules the runnable. The runnable
 * sends a LoginHelper request with this activity as the callback, and onSuccess parses the JSON
 * reply into a BaseBean. A good result goes through loginSuccess to LoginHelper; a failed one goes
 * through switchFailAction to the login screen or to a retry dialog. A change-account button, live
 * only for the first 800 ms, cancels the pending runnable and opens the manual login screen.
 */
package com.eldanor.net.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import com.eldanor.net.dialog.CommonDialog;
import com.eldanor.net.dialog.SdkUtil;
import com.eldanor.net.helper.LoginHelper;
import com.eldanor.net.holder.HolderType;
import com.eldanor.net.net.AsyncHttpCallBack;
import com.eldanor.net.net.NetWorkAction;
import com.eldanor.net.net.ResourceConfig;
import com.eldanor.net.pa.business.SDKCenter;
import com.eldanor.net.pa.http.RPCClient;
import com.eldanor.net.utils.ResourcesId;

public class AutoLoginActivity extends BaseFragmentActivity implements AsyncHttpCallBack {
    /**
     * Created in the constructor and used both to delay the runnable and to cancel it.
     */
    private Handler handler;
    private UserLoginBean loginAccount;
    private CommonDialog commonDialog;
    /**
     * Copied from the saved account in Common mode just before the auto-login request, then
     * applied to that request's result.
     */
    private int accountType;
    /**
     * Epoch-millis deadline after which the change-account button is ignored; it ends before the
     * delayed auto-login starts.
     */
    private long changeDeathTime;
    /**
     * Set once the change-account button is used; it blocks further taps and makes loginSuccess
     * drop any later result.
     */
    private boolean isChangeAccount;
    private LoginHelper loginHelper;
    private View rl_loading;
    private TextView tv_login_message;


    public AutoLoginActivity(){
        this.handler = new Handler();
        this.isChangeAccount = false;
    }

    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, AutoLoginActivity.class));
    }

    /**
     * Creates the dialog lazily and then reuses it, so the retry dialog's buttons dismiss the same
     * instance that was shown.
     */
    public CommonDialog getCommonDialog() {
        if (commonDialog == null) {
            commonDialog = new CommonDialog(getContext());
        }
        return commonDialog;
    }

    /**
     * Runs 1000 ms after login(). In Common mode it goes to the login screen when there is no
     * saved account or auto-login is off in preferences. In Tourist mode it starts a new tourist
     * login when nothing is saved, otherwise it reuses the saved token and uid. Both requests
     * report back through onSuccess.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            switch (ResourceConfig.loginMode) {
                case Common:
                    boolean autoLogin = PrefUtil.getInstance(getContext()).getAutoLogin();
                    if (loginAccount == null || !autoLogin) {
                        toLoginActivity();
                        return;
                    }
                    accountType = loginAccount.getAccountType();
                    loginHelper.autoLogin(loginAccount.getAuthToken(), loginAccount.getUid(), AutoLoginActivity.this);
                    break;
                case Tourist:
                    if (loginAccount == null) {
                        loginHelper.touristLogin(AutoLoginActivity.this);
                    } else {
                        loginHelper.autoLogin(loginAccount.getAuthToken(), loginAccount.getUid(), AutoLoginActivity.this);
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before login() schedules the runnable, which calls it.
        this.loginHelper = LoginHelper.the();
        // Null when no account was saved; each later use of it sits behind a null check.
        this.loginAccount = PrefUtil.getInstance(getContext()).getLastLoginAccount();
        setContentView(ResourcesId.getInstance(this.getContext()).findLayoutIdByName("sdk_generic_use_v2_login_loading"));
        View btn_change_account = findViewById(ResourcesId.getInstance(this.getContext()).findViewIdByName("btn_change_account"));
        tv_login_message = findViewById(ResourcesId.getInstance(this.getContext()).findViewIdByName("tv_login_message"));
        ImageView iv_logo = findViewById(ResourcesId.getInstance(this.getContext()).findViewIdByName("iv_logo"));
        ImageLoader.loadAsBitmap(iv_logo, ResourcesId.getInstance(this.getContext()).findDrawableIdByName("sdk_generic_use_v2_notice_icon"), ResourceConfig.getIconConfig().getFullLogo());
        this.rl_loading = findViewById(ResourcesId.getInstance(this.getContext()).findViewIdByName("rl_loading"));
        // Created at time t, the button is accepted until t+800, while the runnable fires at about
        // t+1000.
        this.changeDeathTime = System.currentTimeMillis() + 800;
        if (ResourceConfig.loginMode == LoginMode.Tourist) {
            btn_change_account.setVisibility(View.GONE);
        } else {
            btn_change_account.setVisibility(View.VISIBLE);
            btn_change_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores repeat taps and any tap after the deadline, so switching cannot race
                    // an auto-login already in flight.
                    if (isChangeAccount || System.currentTimeMillis() > changeDeathTime) {
                        return;
                    }
                    isChangeAccount = true;
                    // Cancels the pending auto-login so no request is sent after switching to
                    // manual login.
                    removeRunnable();
                    toLoginActivity();
                }
            });
        }
        getWindow().setDimAmount(0.0f);
        login();
        RPCClient.statisticStartSDK(this);
    }

    /**
     * Also the retry path from the tourist failure dialog, so each retry shows the loading view
     * again and waits another second. The message is prefixed with the saved account name when
     * there is one.
     */
    private void login() {
        rl_loading.setVisibility(View.VISIBLE);
        if (loginAccount != null) {
            tv_login_message.setText(loginAccount.getAccount() + "正在登录...");
        } else {
            tv_login_message.setText("正在登录...");
        }
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Hides the loading view while the dialog is up; cancel finishes the activity, and confirm
     * starts login() again.
     */
    private void showTouristLoginFailDialog() {
        rl_loading.setVisibility(View.GONE);
        getCommonDialog().showTwoButton("登录失败，是否重试？", "取消", "确定", new CommonDialog.OnClickTwoButtonListener() {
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

    @Override
    public void onSuccess(NetWorkAction action, String data) {
        switch (action) {
            case TouristLogin:
                try {
                    BaseBean<UserLoginBean> baseBean = new Gson().fromJson(data, new TypeToken<BaseBean<UserLoginBean>>() {
                    }.getType());
                    if (baseBean == null) {
                        ToastUtils.getInstance(getContext()).showToastNetError();
                        switchFailAction();
                    } else if (!baseBean.isSuccess() || baseBean.getData() == null) {
                        ToastUtils.getInstance(getContext()).showToastSystem(baseBean.getMessage());
                        switchFailAction();
                    } else {
                        UserLoginBean loginResult = baseBean.getData();
                        // Marks the result as a tourist account before it is handed on.
                        loginResult.setAccountType(AccountType.TouristLogin.getType());
                        loginSuccess(loginResult);
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.getInstance(getContext()).showToastNetError();
                    switchFailAction();
                    return;
                }
            case AutoLogin:
                try {
                    BaseBean<UserLoginBean> baseBean = new Gson().fromJson(data, new TypeToken<BaseBean<UserLoginBean>>() {}.getType());
                    if (baseBean == null) {
                        ToastUtils.getInstance(getContext()).showToastNetError();
                        switchFailAction();
                    } else if (!baseBean.isSuccess() || baseBean.getData() == null) {
                        ToastUtils.getInstance(getContext()).showToastSystem(baseBean.getMessage());
                        // Passes the server code along so switchFailAction can pick the
                        // account-login page for one specific code.
                        switchFailAction(baseBean.getCode());
                    } else {
                        UserLoginBean userLogin = baseBean.getData();
                        // When a saved account exists, its type and password replace the type
                        // captured earlier, so the result keeps them.
                        userLogin.setAccountType(accountType);
                        if (loginAccount != null) {
                            userLogin.setAccountType(loginAccount.getAccountType());
                            userLogin.setPassword(loginAccount.getPassword());
                        }
                        loginSuccess(userLogin);
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.getInstance(getContext()).showToastNetError();
                    switchFailAction();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Drops the result if the user already switched accounts; otherwise it closes this screen
     * before handing the result to LoginHelper.
     */
    private void loginSuccess(UserLoginBean result) {
        if (!isChangeAccount) {
            finish();
            loginHelper.loginFinish(result);
        }
    }

    /**
     * -1 matches no special case, so this takes the default failure route.
     */
    private void switchFailAction() {
        switchFailAction(-1);
    }

    /**
     * In Common mode, one specific server code opens the login screen on the account-login page
     * and any other code opens it with its default page. Tourist mode shows the retry dialog.
     */
    private void switchFailAction(int code) {
        switch (ResourceConfig.loginMode) {
            case Common:
                if (code == 100102) {
                    toLoginActivity(HolderType.AccountLogin);
                    return;
                } else {
                    toLoginActivity();
                    return;
                }
            case Tourist:
                showTouristLoginFailDialog();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the delayed runnable from firing after the activity is destroyed.
        removeRunnable();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }

    private void removeRunnable() {
        try {
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the login screen on the activity that SDKCenter.getActivity() returns rather than on
     * this one, then closes this screen.
     */
    private void toLoginActivity() {
        SdkUtil.openLogin(SDKCenter.getActivity());
        finish();
    }

    private void toLoginActivity(HolderType holderType) {
        SdkUtil.openLogin(SDKCenter.getActivity(), holderType);
        finish();
    }
}
