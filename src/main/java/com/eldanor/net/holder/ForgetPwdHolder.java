/*
 * Shows a password-reset screen for an account with a bound mobile and runs a three-step server
 * flow. A tap on the code button looks up the uid for the account, the uid reply triggers the
 * request for a verification code, and a reset tap sends the code, mobile, new password and that
 * uid. Each reply comes back through onSuccess, keyed by its NetWorkAction, is parsed with Gson
 * into its own bean, and has its message toasted. A static send time outlives each instance, so
 * reopening the screen within 60 seconds resumes the countdown instead of enabling the button. A
 * successful reset clears the stored password and returns to account login.
 */
package com.eldanor.net.holder;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldanor.net.bean.BaseBean;
import com.eldanor.net.bean.CodeBean;
import com.eldanor.net.bean.UidBean;
import com.eldanor.net.core.PrefUtil;
import com.eldanor.net.core.StringUtils;
import com.eldanor.net.core.ToastUtils;
import com.eldanor.net.dialog.SdkUtil;
import com.eldanor.net.eventbus.Event;
import com.eldanor.net.eventbus.EventBus;
import com.eldanor.net.eventbus.EventEnum;
import com.eldanor.net.helper.LoginHelper;
import com.eldanor.net.net.AsyncHttpCallBack;
import com.eldanor.net.net.NetWorkAction;
import com.eldanor.net.pa.business.SDKCenter;
import com.eldanor.net.utils.StrValidate;

/**
 * Expects fillViewHolder to run before any click or reply, because it inflates the layout and
 * initUI binds the view fields that every handler uses.
 */
public class ForgetPwdHolder extends BaseLayoutHolder implements View.OnClickListener, AsyncHttpCallBack {

    /**
     * Cooldown of 60 000 ms between code requests, used both by the resume check in initUI and as
     * the length of each fresh timer.
     */
    private static final long MAX_TIME = 60 * 1000L;

    /**
     * Set only by a successful GetUidByAccount reply; until then resetPwd receives null for it.
     */
    private String uid;
    private String account;
    /**
     * Sent with the code, reset and customer-service requests, and shown masked in initUI.
     */
    private String mobile;

    private TextView et_phone;
    private EditText et_verify_code;
    private EditText et_password;
    private TextView tv_get_verify_code;

    /**
     * Static, so a value set by one instance is read by initUI of every later instance. Zero means
     * no request yet, which makes the elapsed time far larger than the cooldown.
     */
    private static long lastSendTime = 0L;

    /**
     * At most one timer is kept here; it is cancelled before being replaced and on removal, so no
     * old timer keeps writing to the button.
     */
    private MyCountDownTimer myCountDownTimer;

    public ForgetPwdHolder(Context context) {
        super(context);
    }
    /**
     * The account drives the uid lookup and the clearing of the stored password; the mobile is
     * shown and sent with requests.
     */
    public ForgetPwdHolder(Context context, String account, String mobile) {
        this(context);
        this.account = account;
        this.mobile = mobile;
    }

    @Override
    public void fillViewHolder(ViewGroup mParentView) {
        this.mParentView = mParentView;
        mMyView = mInflater.inflate(findLayoutIdByName("sdk_generic_use_v4_login_forget_pwd"), null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mParentView.addView(mMyView, lp);
        initUI();
    }

    @Override
    protected void initUI() {
        findViewByName("iv_back").setOnClickListener(this);
        et_phone = (TextView) findViewByName("et_phone");
        et_verify_code = (EditText) findViewByName("et_verify_code");
        et_password = (EditText) findViewByName("et_password");
        tv_get_verify_code = (TextView) findViewByName("tv_get_verify_code");
        tv_get_verify_code.setText(Html.fromHtml("<u>" + "获取验证码" + "</u>"));
        tv_get_verify_code.setOnClickListener(this);
        findViewByName("tv_reset_pwd").setOnClickListener(this);
        TextView tvContactCustomer = (TextView) findViewByName("tv_contact_customer");
        tvContactCustomer.setText(Html.fromHtml("<u>" + "遇到问题？" + "</u>"));
        tvContactCustomer.setOnClickListener(this);

        // Masking is wrapped so a failure in hidePhoneNo only leaves the phone field unset instead
        // of stopping the rest of setup.
        try {
            if (!TextUtils.isEmpty(mobile)) {
                String hiddenMobile = StringUtils.hidePhoneNo(mobile);
                et_phone.setText(String.format("已绑定手机：%s", hiddenMobile));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: a code sent 15 000 ms ago gives a timer of 60 000 − 15 000 = 45 000 ms that
        // ticks each second, with the button disabled until onFinish.
        long now = System.currentTimeMillis();
        if (now - lastSendTime < MAX_TIME) {
            setTvGetVerifyCodeStatus(false);
            myCountDownTimer = new MyCountDownTimer(MAX_TIME - (now - lastSendTime), 1000, "重新获取", "获取验证码");
            myCountDownTimer.start();
        } else {
            setTvGetVerifyCodeStatus(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Each click is matched by comparing the view id with the id resolved from its resource
        // name, one branch per view.
        if (v.getId() == findViewIdByName("iv_back")) {
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewLoginByAccount));
        } else if (v.getId() == findViewIdByName("tv_get_verify_code")) {
            getVerifyCode();
        } else if (v.getId() == findViewIdByName("tv_reset_pwd")) {
            String verifyCode = et_verify_code.getText().toString();
            String password = et_password.getText().toString();
            // The checks run in order and stop at the first failure, so at most one toast appears
            // per tap.
            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtils.getInstance(getContext()).showToastSystem("验证码不能为空");
            } else if (TextUtils.isEmpty(password)) {
                ToastUtils.getInstance(getContext()).showToastSystem("密码不能为空");
            } else if (!StrValidate.isLetterDigit(password) || StrValidate.isDigit(password) || StrValidate.isLetter(password) || password.length() < 6 || password.length() > 20) {
                ToastUtils.getInstance(getContext()).showToastSystem("密码需6～20位字母+数字组成");
            } else {
                // The uid comes from the last GetUidByAccount reply and is null if no code was
                // requested through this instance.
                mLoginHelper.resetPwd(verifyCode, mobile, password, uid, this);
            }
        } else if (v.getId() == findViewIdByName("tv_contact_customer")) {
            // The reply arrives as GetCustomServiceByMobile in onSuccess.
            mLoginHelper.getCustomServiceByMobile(mobile, this);
        }
    }

    @Override
    public void onSuccess(NetWorkAction type, String content) {
        // Each case parses its own bean type; a null parse or any thrown exception ends in the
        // generic network-error toast.
        switch (type) {
            case GetUidByAccount:
                try {
                    BaseBean<UidBean> bean = new Gson().fromJson(content, new TypeToken<BaseBean<UidBean>>() {
                    }.getType());
                    if (bean != null) {
                        if (bean.isSuccess() && bean.getData() != null) {
                            uid = bean.getData().getUid();
                            // The code request is chained here because it needs the uid that this
                            // reply has just supplied.
                            mLoginHelper.getOperationCode(mobile, uid, this);
                        } else {
                            ToastUtils.getInstance(getContext()).showToastSystem(bean.getMessage());
                        }
                    } else {
                        ToastUtils.getInstance(getContext()).showToastNetError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.getInstance(getContext()).showToastNetError();
                }
                break;
            case GetOperationCode:
                try {
                    CodeBean bean = new Gson().fromJson(content, new TypeToken<CodeBean>() {
                    }.getType());
                    if (bean != null) {
                        // The server message is toasted whether or not the request succeeded; only
                        // success starts the countdown.
                        ToastUtils.getInstance(getContext()).showToastSystem(bean.getMessage());
                        if (bean.isSuccess()) {
                            setTvGetVerifyCodeStatus(false);
                            // The earlier timer is cancelled first so two timers do not both write
                            // to the button text.
                            if (myCountDownTimer != null) {
                                myCountDownTimer.cancel();
                            }
                            myCountDownTimer = new MyCountDownTimer(MAX_TIME, 1000, "重新获取", "获取验证码");
                            myCountDownTimer.start();
                        }
                    } else {
                        ToastUtils.getInstance(getContext()).showToastNetError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.getInstance(getContext()).showToastNetError();
                }
                break;
            case ResetPwd:
                try {
                    CodeBean bean = new Gson().fromJson(content, new TypeToken<CodeBean>() {
                    }.getType());
                    if (bean != null) {
                        ToastUtils.getInstance(getContext()).showToastSystem(bean.getMessage());
                        if (bean.isSuccess()) {

                            // Clears the password stored in preferences under this account before
                            // switching back to account login.
                            PrefUtil.getInstance(SDKCenter.getApplication()).resetPassword(account);

                            EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewLoginByAccount));
                            //标记为未登录
                            LoginHelper.loginSuccess = false;
                        }
                    } else {
                        ToastUtils.getInstance(getContext()).showToastNetError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.getInstance(getContext()).showToastNetError();
                }
                break;
            case GetCustomServiceByMobile:
                try {
                    BaseBean<String> data = new Gson().fromJson(content, new TypeToken<BaseBean<String>>() {
                    }.getType());
                    if (data != null) {
                        if (data.isSuccess() && data.getData() != null) {
                            String url = data.getData();
                            // The reply data is treated as a URL and opened in a simple web view.
                            SdkUtil.openSimpleWeb(getContext(), url);
                        } else {
                            ToastUtils.getInstance(getContext()).showToastSystem(data.getMessage());
                        }
                    } else {
                        ToastUtils.getInstance(getContext()).showToastNetError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.getInstance(getContext()).showToastNetError();
                }

                break;
        }
    }

    private void getVerifyCode() {
        // While the button is disabled, this only toasts that the code was already sent and makes
        // no request.
        if (!tv_get_verify_code.isEnabled()) {
            ToastUtils.getInstance(getContext()).showToastSystem("验证码已发送，请耐心等待");
        } else {
            // The send time is recorded when the uid lookup starts, not when the code reply
            // arrives.
            lastSendTime = System.currentTimeMillis();
            mLoginHelper.getUidByAccount(account, this);
        }
    }

    private void setTvGetVerifyCodeStatus(boolean enable) {
        tv_get_verify_code.setEnabled(enable);
    }

    @Override
    public void removeViewHolder() {
        // The timer is cancelled after the view is detached, so its callbacks stop updating a
        // removed screen.
        super.removeViewHolder();
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
    }

    /**
     * Counts down on the code button: each tick shows the remaining whole seconds, and the finish
     * restores the underlined end text and enables the button again.
     */
    class MyCountDownTimer extends CountDownTimer {

        String begin;
        String end;

        public MyCountDownTimer(long millisInFuture, long countDownInterval, String begin, String end) {
            super(millisInFuture, countDownInterval);
            this.begin = begin;
            this.end = end;
        }

        @Override
        public void onFinish() {
            tv_get_verify_code.setText(Html.fromHtml("<u>" + end + "</u>"));
            setTvGetVerifyCodeStatus(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45 999 ms left is shown as 45.
            tv_get_verify_code.setText("重新获取: (" + millisUntilFinished / 1000 + ")");
        }
    }
}
