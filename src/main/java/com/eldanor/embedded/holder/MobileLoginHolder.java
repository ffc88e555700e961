/*
 * Drives the mobile verification-code login screen: it inflates the layout into a parent, wires
 * the phone and code fields, requests a code, and submits phone plus code to log in. Both requests
 * go through mLoginHelper with this holder as the callback, and onSuccess tells the two replies
 * apart by NetWorkAction. The static lastSendTime and the enabled state of the get-code view
 * together limit code requests to one per 60 seconds. A MyCountDownTimer relabels that view each
 * second until it is enabled again.
 */
package com.eldanor.embedded.holder;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldanor.net.bean.BaseBean;
import com.eldanor.net.bean.CodeBean;
import com.eldanor.embedded.bean.UserLoginBean;
import com.eldanor.embedded.bean.en.AccountType;
import com.eldanor.embedded.core.ImageLoader;
import com.eldanor.embedded.core.ToastUtils;
import com.eldanor.net.eventbus.Event;
import com.eldanor.net.eventbus.EventBus;
import com.eldanor.net.eventbus.EventEnum;
import com.eldanor.embedded.net.AsyncHttpCallBack;
import com.eldanor.embedded.net.NetWorkAction;
import com.eldanor.embedded.net.ResourceConfig;
import com.eldanor.embedded.utils.DrawableUtil;

import java.lang.reflect.Type;

/*
 *   Description：手机验证码登录
 */
public class MobileLoginHolder extends BaseLayoutHolder implements View.OnClickListener, AsyncHttpCallBack {
    /**
     * Cooldown length in milliseconds; initUI compares elapsed time against it, while the timers
     * are built with the same 60 * 1000 written out.
     */
    private static final long MAX_TIME = 60 * 1000;
    private EditText et_phone, et_password;
    private TextView tv_get_verify_code;
    private String mobile, password;
    private MyCountDownTimer myCountDownTimer;
    /**
     * Static so it outlives any one holder: a screen built again within the cooldown resumes the
     * countdown. It is zero until the first send, so the first screen starts enabled.
     */
    private static long lastSendTime;//最后发送信息时间

    public MobileLoginHolder(Context context) {
        super(context);
    }

    /**
     * 获取验证码
     */
    private boolean getVerifyCode() {
        String phone = et_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.getInstance(getContext()).showToastSystem("手机号码不能为空");
            return true;
        }
        // The disabled state of the code view is the cooldown guard; only
        // setTvGetVerifyCodeStatus(true) clears it, on timer finish or when a screen is built
        // after the cooldown.
        if (!tv_get_verify_code.isEnabled()) {
            ToastUtils.getInstance(getContext()).showToastSystem("验证码已发送，请耐心等待");
            return false;
        }
        // Recorded before the request goes out, so the cooldown counts from the attempt whatever
        // the server later answers.
        lastSendTime = System.currentTimeMillis();
        mLoginHelper.getMobileLoginPwd(phone, this);
        return false;
    }

    @Override
    public void fillViewHolder(ViewGroup mParentView) {
        // The layout is inflated with a null root, so explicit MATCH_PARENT params are supplied
        // when adding it; initUI is called only after the view is in place because it fetches this
        // layout's views by name.
        this.mParentView = mParentView;
        //加载布局
        mMyView = mInflater.inflate(findLayoutIdByName("ts_v2_embedded_login_mobile"), null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mParentView.addView(mMyView, params);
        //初始化UI
        initUI();
    }

    @Override
    protected void initUI() {
        ImageView iv_right_logo = (ImageView) findViewByName("iv_right_logo");
        et_phone = (EditText) findViewByName("et_phone");
        et_password = (EditText) findViewByName("et_password");
        tv_get_verify_code = (TextView) findViewByName("tv_get_verify_code");

        et_phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
                // Only IME_ACTION_NEXT triggers a code request; every other editor action returns
                // true and is consumed with no effect.
                if (action == EditorInfo.IME_ACTION_NEXT) {//判断是否按下下一步键
                    return getVerifyCode();
                }
                return true;
            }
        });

        tv_get_verify_code.setOnClickListener(this);
        findViewByName("iv_back").setOnClickListener(this);

        View start_game = findViewByName("tv_start_game");
        // The button background is a selector built from the shared corner radius and the
        // configured theme color.
        start_game.setBackground(DrawableUtil.createSelector(ResourceConfig.MainButtonCorner, ResourceConfig.getMainColor()));
        start_game.setOnClickListener(this);

        ImageView iv_login_phone_icon = (ImageView) findViewByName("iv_login_phone_icon");
        ImageView iv_login_pass_icon = (ImageView) findViewByName("iv_login_pass_icon");

        // Each icon gets a bundled drawable plus the value from the server icon config;
        // getIconConfig never returns null, so these getter calls cannot hit a null config object.
        ImageLoader.loadAsBitmap(iv_login_phone_icon, findDrawableIdByName("ts_v2_embedded_login_phone_icon"), ResourceConfig.getIconConfig().getLoginPhoneIcon());
        ImageLoader.loadAsBitmap(iv_login_pass_icon, findDrawableIdByName("ts_v2_embedded_login_pass_icon"), ResourceConfig.getIconConfig().getLoginPassIcon());
        //已经发送过信息
        if (System.currentTimeMillis() - lastSendTime < MAX_TIME) {
            // Within the cooldown, the button is disabled and a timer runs only for the remaining
            // time. Example: a code sent 15,000 ms ago gives 60,000 - 15,000 = 45,000 ms, ticking
            // once per second.
            setTvGetVerifyCodeStatus(false);
            //开启倒计时
            myCountDownTimer = new MyCountDownTimer(60 * 1000 - (System.currentTimeMillis() - lastSendTime), 1000,
                    "重新获取", "获取验证码");
            myCountDownTimer.start();
        } else {
            // Past the cooldown, or with no code ever sent because lastSendTime is zero, the
            // button starts enabled.
            setTvGetVerifyCodeStatus(true);
        }
        ImageLoader.loadAsBitmap(iv_right_logo, findDrawableIdByName("ts_v2_embedded_right_brand_logo"),ResourceConfig.getIconConfig().getRightBrandLogo());
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by resource name on each click, then compared with the clicked view's
        // id.
        if (view.getId() == findViewIdByName("iv_back")) {
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewLoginMain));
        } else if (view.getId() == findViewIdByName("tv_get_verify_code")) {//发送验证码
            getVerifyCode();
        } else if (view.getId() == findViewIdByName("tv_start_game")) {//开始游戏
            // Kept in fields because the login reply arrives later in onSuccess, which reads
            // password from here.
            mobile = et_phone.getText().toString();
            password = et_password.getText().toString();
            //检查验证密码
            if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(password)) {
                mLoginHelper.loginByMobile(mobile, password, this);
            } else {
                ToastUtils.getInstance(getContext()).showToastSystem("手机号码、动态密码不能为空");
            }
        }
    }

    //设置发送验证码状态
    private void setTvGetVerifyCodeStatus(boolean status) {
        tv_get_verify_code.setEnabled(status);
        // Enabled uses the theme color and disabled a fixed grey, so the color always matches the
        // state that getVerifyCode checks.
        tv_get_verify_code.setTextColor(Color.parseColor(status ? ResourceConfig.getMainColor() : "#BDBDBD"));
    }


    @Override
    public void onSuccess(NetWorkAction action, String result) {
        // Actions other than the two this holder issues fall through the switch with no effect.
        switch (action) {
            case GetMobileLoginPwd://获取验证码
                try {
                    Type type = new TypeToken<CodeBean>() {
                    }.getType();
                    // Gson yields null for empty input, which is why a null bean is reported as a
                    // network error rather than as a server message.
                    CodeBean bean = new Gson().fromJson(result, type);
                    if (bean != null) {
                        // The server message is shown whether or not the send succeeded; only
                        // success starts the cooldown.
                        ToastUtils.getInstance(getContext()).showToastSystem(bean.getMessage());
                        if (bean.isSuccess()) {
                            setTvGetVerifyCodeStatus(false);
                            //开启倒计时
                            if (myCountDownTimer != null) myCountDownTimer.cancel();
                            myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000,
                                    "重新获取", "获取验证码");
                            myCountDownTimer.start();
                        }
                    } else ToastUtils.getInstance(getContext()).showToastNetError();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.getInstance(getContext()).showToastNetError();
                }
                break;
            case MobileLogin:
                try {
                    Type type = new TypeToken<BaseBean<UserLoginBean>>() {
                    }.getType();
                    BaseBean<UserLoginBean> bean = new Gson().fromJson(result, type);
                    if (bean != null) {
                        // Success also requires a non-null data payload; otherwise the server's
                        // message is shown.
                        if (bean.isSuccess() && bean.getData() != null) {
                            UserLoginBean userLoginBean = bean.getData();
                            // The password is the code typed at click time, read from the field
                            // set in onClick. The account type marks this as a mobile login before
                            // loginFinish takes over.
                            userLoginBean.setPassword(password);
                            userLoginBean.setAccountType(AccountType.MobileLogin.getType());
                            mLoginHelper.loginFinish(getContext(), userLoginBean);
                        } else ToastUtils.getInstance(getContext()).showToastSystem(bean.getMessage());
                    } else ToastUtils.getInstance(getContext()).showToastNetError();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.getInstance(getContext()).showToastNetError();
                }
                break;
        }
    }

    @Override
    public void removeViewHolder() {
        super.removeViewHolder();
        // Stopping the timer keeps its callbacks from updating the views of a removed screen;
        // lastSendTime is left alone, so the next screen still honours the cooldown.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
    }

    //倒计时管理类
    class MyCountDownTimer extends CountDownTimer {
        String begin, end;

        public MyCountDownTimer(long millisInFuture, long countDownInterval, String begin, String end) {
            super(millisInFuture, countDownInterval);
            this.begin = begin;
            this.end = end;
        }
        @Override
        public void onFinish() {
            // On finish the label returns to the end text and the button is re-enabled in the
            // theme color.
            tv_get_verify_code.setText(end);
            setTvGetVerifyCodeStatus(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the seconds: 44,600 ms left shows 44.
            tv_get_verify_code.setText("重新获取: (" + millisUntilFinished / 1000 + ")");
        }
    }
}
