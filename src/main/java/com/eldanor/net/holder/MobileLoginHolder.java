/*
 * Shows the code-entry step of mobile login: the number comes from SdkUtil.mobile, a code is
 * requested for it, and the digits typed into the number layout are sent as the login password.
 * When the number layout reports a value, loginByMobile runs; a successful reply is stamped with
 * the time and the mobile account type, the dialog is closed and loginFinish takes over. The last
 * send time and number are kept statically in SdkUtil, so reopening the screen for the same number
 * within 60 s resumes the countdown rather than sending again. Replies arrive through onSuccess by
 * NetWorkAction, and parse failures end in a network-error toast.
 */
package com.eldanor.net.holder;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldanor.net.bean.BaseBean;
import com.eldanor.net.bean.CodeBean;
import com.eldanor.net.bean.UserLoginBean;
import com.eldanor.net.bean.en.AccountType;
import com.eldanor.net.core.ToastUtils;
import com.eldanor.net.dialog.SdkUtil;
import com.eldanor.net.eventbus.Event;
import com.eldanor.net.eventbus.EventBus;
import com.eldanor.net.eventbus.EventEnum;
import com.eldanor.net.net.AsyncHttpCallBack;
import com.eldanor.net.net.NetWorkAction;
import com.eldanor.net.widget.NumberLayout;

public class MobileLoginHolder extends BaseLayoutHolder implements View.OnClickListener, AsyncHttpCallBack {

    /**
     * Cooldown of 60 000 ms, used for fresh timers and for the resume check in initUI.
     */
    private static final long MAX_TIME = 60 * 1000L;

    /**
     * Its input listener is the only path that starts a login request.
     */
    private NumberLayout numberLayout;

    /**
     * Copied from SdkUtil.mobile in initUI and shared by the code, login and customer-service
     * requests.
     */
    private String mobile;
    /**
     * Latest value reported by the number layout, sent as the dynamic password.
     */
    private String password;
    private TextView tv_get_verify_code;

    /**
     * The running countdown; it is cancelled and cleared on removal.
     */
    private MyCountDownTimer myCountDownTimer;

    public MobileLoginHolder(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == findViewIdByName("iv_back")) {
            // Back returns to the number input screen.
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewInputMobile));

        } else if (v.getId() == findViewIdByName("tv_problem")) {
            mLoginHelper.getCustomServiceByMobile(mobile, this);

        }  else if (v.getId() == findViewIdByName("tv_get_verify_code")) {
            getVerifyCode();
        }
    }

    @Override
    public void fillViewHolder(ViewGroup mParentView) {
        this.mParentView = mParentView;
        mMyView = mInflater.inflate(findLayoutIdByName("sdk_generic_use_v4_login_mobile"), null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mParentView.addView(mMyView, lp);
        initUI();
    }

    @Override
    protected void initUI() {
        findViewByName("iv_back").setOnClickListener(this);
        TextView tvProblem = (TextView) findViewByName("tv_problem");
        tvProblem.setText(Html.fromHtml("<u>遇到问题？</u>"));
        tvProblem.setOnClickListener(this);

        TextView tvGetVerifyCode = (TextView) findViewByName("tv_get_verify_code");
        tvGetVerifyCode.setOnClickListener(this);

        TextView tvMobile = (TextView) findViewByName("tv_mobile");
        mobile = SdkUtil.mobile;
        tvMobile.setText(String.format("验证码已发送至%s", mobile));

        // The same view is looked up again and kept in a field, which the timer and status calls
        // use.
        tv_get_verify_code = (TextView) findViewByName("tv_get_verify_code");
        numberLayout = (NumberLayout) findViewByName("number_layout");
        numberLayout.setOnInputListener(new NumberLayout.OnInputListener() {
            @Override
            public void onSuccess(String value) {
                password = value;
                // Both values must be non-empty; an empty mobile here means SdkUtil.mobile was not
                // set before this screen opened.
                if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(password)) {
                    mLoginHelper.loginByMobile(mobile, password, MobileLoginHolder.this);
                } else {
                    ToastUtils.getInstance(MobileLoginHolder.this.getContext()).showToastSystem("手机号码、动态密码不能为空");
                }


            }
        });
        // Within the cooldown for the same number, the timer resumes and no new code is requested.
        // For example, a code sent 20 000 ms ago resumes at 40 000 ms. Otherwise, opening this
        // screen requests a code at once.
        if (TextUtils.equals(mobile, SdkUtil.lastVerifyCodeMobile) && System.currentTimeMillis() - SdkUtil.lastVerifyCodeTime < MAX_TIME) {
            //小于60s，需要等待发送验证码
            setTvGetVerifyCodeStatus(false);
            // The remaining time is recomputed from a fresh clock read, so it can be a few
            // milliseconds less than the check above saw.
            myCountDownTimer = new MyCountDownTimer(MAX_TIME - (System.currentTimeMillis() - SdkUtil.lastVerifyCodeTime), 1000, "", "重新获取");
            myCountDownTimer.start();
        } else {
            //已经超过60s，直接获取验证码
            getVerifyCode();
        }

    }

    @Override
    public void removeViewHolder() {
        super.removeViewHolder();
        // Cancelling stops the timer from touching the button after the view has been removed.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
    }

    @Override
    public void onSuccess(NetWorkAction type, String content) {
        // Each case parses its own bean type; a null parse or any exception ends in the generic
        // network-error toast.
        switch (type) {
            case GetMobileLoginPwd://请求手机登录动态密码
                try {
                    CodeBean bean = new Gson().fromJson(content, new TypeToken<CodeBean>() {
                    }.getType());
                    if (bean != null) {
                        // Only the server message is shown; the countdown was already started when
                        // the request was sent.
                        ToastUtils.getInstance(getContext()).showToastSystem(bean.getMessage());
                        bean.isSuccess();
                    } else {
                        ToastUtils.getInstance(getContext()).showToastNetError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.getInstance(getContext()).showToastNetError();
                }
                break;
            case MobileLogin: //手机登录
                try {
                    BaseBean<UserLoginBean> bean = new Gson().fromJson(content, new TypeToken<BaseBean<UserLoginBean>>() {
                    }.getType());
                    if (bean != null) {
                        if (bean.isSuccess() && bean.getData() != null) {
                            UserLoginBean userBean = bean.getData();
                            // Stored in seconds, by integer division of the millisecond clock.
                            userBean.setLastLoginTime(System.currentTimeMillis() / 1000);
                            userBean.setAccountType(AccountType.MobileLogin.getType());//标记是手机登录方式
                            // The dialog is closed before loginFinish handles the logged-in user.
                            EventBus.getDefault().post(Event.CreateEvent(EventEnum.CloseDialog)); //隐藏登录界面
                            mLoginHelper.loginFinish(userBean); //登录成功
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

    private boolean getVerifyCode() {
        // Time and number are saved before the request is sent; the next initUI compares both to
        // decide whether to resume or resend.
        SdkUtil.lastVerifyCodeTime = System.currentTimeMillis();
        SdkUtil.lastVerifyCodeMobile = mobile;
        // Disabled for the whole countdown; onFinish enables it again.
        setTvGetVerifyCodeStatus(false);
        myCountDownTimer = new MyCountDownTimer(MAX_TIME, 1000, "", "重新获取");
        myCountDownTimer.start();
        mLoginHelper.getMobileLoginPwd(mobile, this);
        return false;
    }

    private void setTvGetVerifyCodeStatus(boolean enable) {
        tv_get_verify_code.setEnabled(enable);
    }

    /**
     * Shows the seconds left on the code button and, at the end, the end text with the button
     * enabled again.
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
            tv_get_verify_code.setText(end);
            setTvGetVerifyCodeStatus(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 37 999 ms left is shown as 37s.
            tv_get_verify_code.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
