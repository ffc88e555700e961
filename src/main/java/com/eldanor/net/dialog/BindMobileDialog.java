/*
 * Walks a logged-in user through binding a mobile number by swapping three layouts into one dialog
 * window: a prompt, a number entry screen and a code entry screen. showChoose must be called
 * first, because it stores the UserLoginBean that the code and bind requests and the bind success
 * path use. Network replies come back through onSuccess and are handled by their NetWorkAction. A
 * successful bind saves the number into the stored user info, notifies OnBindListener and
 * dismisses. Static send time and number let the resend countdown carry over to a later dialog
 * instance.
 */
package com.eldanor.net.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldanor.net.bean.BaseBean;
import com.eldanor.net.bean.CodeBean;
import com.eldanor.net.bean.UserLoginBean;
import com.eldanor.net.core.StringUtils;
import com.eldanor.net.core.ToastUtils;
import com.eldanor.net.helper.LoginHelper;
import com.eldanor.net.net.AsyncHttpCallBack;
import com.eldanor.net.net.NetWorkAction;
import com.eldanor.net.utils.ResourcesId;
import com.eldanor.net.utils.UtilsMy;
import com.eldanor.net.widget.NumberLayout;

import org.json.JSONObject;

import java.lang.reflect.Type;

public class BindMobileDialog extends Dialog implements AsyncHttpCallBack {

    private Context mContext;
    /**
     * Field initializers run after the Dialog constructor, so this is the dialog's own window;
     * each screen reuses it to center itself and set its size.
     */
    private Window window = getWindow();

    private OnBindListener onBindListener;

    /**
     * Set only by showChoose; showBind and the bind success branch dereference it.
     */
    private UserLoginBean userLoginBean;
    /**
     * Number typed on the input screen; every request uses it, and it is prefilled when the user
     * returns from the code screen.
     */
    private String mobile;
    private TextView tv_get_verify_code;

    private MyCountDownTimer myCountDownTimer;
    /**
     * Static, so the timestamp outlives this dialog: a new dialog opened within MAX_TIME for the
     * same number resumes the countdown instead of requesting another code.
     */
    private static long lastSendTime;
    /**
     * Number the last code was requested for; the countdown resumes only for this number.
     */
    private static String lastSendMobile;
    /**
     * Sixty seconds in milliseconds, the same length as the 60000 used for a fresh countdown.
     */
    private static final long MAX_TIME = 60 * 1000;
    private LoginHelper loginHelper;

    public BindMobileDialog(@NonNull Context context, OnBindListener onBindListener) {
        super(context, ResourcesId.getInstance(context).findStyleIdByName("sdk_generic_use_v2_transparent_frame_window_style"));
        this.mContext = context;
        this.onBindListener = onBindListener;

        loginHelper = LoginHelper.the();
    }

    @Override
    public void onSuccess(NetWorkAction callAction, String result) {
        // Actions without a case here are ignored.
        switch (callAction) {
            case GetOperationCode:
                // Only the server message is shown; the countdown started before the request keeps
                // running even if sending failed.
                try {
                    Type type = new TypeToken<CodeBean>() {
                    }.getType();
                    CodeBean bean = new Gson().fromJson(result, type);
                    if (bean != null) {
                        ToastUtils.getInstance(getContext()).showToastSystem(bean.getMessage());
                    } else {
                        ToastUtils.getInstance(getContext()).showToastNetError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.getInstance(getContext()).showToastNetError();
                }
                break;
            case GetCustomServiceByMobile:
                // A successful reply whose data is a URL is handed to SdkUtil.openSimpleWeb;
                // unlike the other branches, a parse error here shows no toast.
                try {
                    Type type = new TypeToken<BaseBean<String>>() {
                    }.getType();
                    BaseBean bean = new Gson().fromJson(result, type);
                    if (bean != null) {
                        if (bean.isSuccess() && bean.getData() != null) {
                            String url = (String) bean.getData();
                            SdkUtil.openSimpleWeb(getContext(), url);
                        } else {
                            ToastUtils.getInstance(getContext()).showToastSystem(bean.getMessage());
                        }
                    } else {
                        ToastUtils.getInstance(getContext()).showToastNetError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case BindMobile:
                // Parsed by hand: the bind counts as done only when code is 0 and a data object
                // exists; otherwise the server message is shown, and an empty reply is ignored
                // silently.
                try {
                    if (TextUtils.isEmpty(result)) {
                        break;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject != null) {
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (code != 0 || dataObject == null) {
                            ToastUtils.getInstance(getContext()).showToastSystem(message);
                        } else {
                            // The number is saved into the persisted user info before the listener
                            // runs, so the listener sees the updated data; dismiss also stops the
                            // timer.
                            userLoginBean.setMobile(mobile);
                            loginHelper.saveUserInfo(getContext(), userLoginBean);
                            onBindListener.onSuccess();
                            dismiss();
                            // Prefers data.content for the final toast, using the custom toast
                            // when the context is an Activity, and falls back to the top-level
                            // message.
                            String content = dataObject.optString("content");
                            if (!TextUtils.isEmpty(content)) {
                                if (mContext instanceof Activity) {
                                    ToastUtils.showCustomToast((Activity) mContext, content);
                                } else {
                                    ToastUtils.getInstance(getContext()).showToastSystem(content);
                                }
                            } else {
                                ToastUtils.getInstance(getContext()).showToastSystem(message);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.getInstance(getContext()).showToastNetError();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Entry point that shows the prompt screen; the close icon and the left button report
     * onCancel, and the right button moves to number entry.
     */
    public void showChoose(UserLoginBean userLoginBean) {
        this.userLoginBean = userLoginBean;
        setContentView(ResourcesId.getInstance(mContext).findLayoutIdByName("sdk_generic_use_v4_dialog_common"));
        TextView tv_dialog_title = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_dialog_title"));
        TextView tv_sub_title = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_sub_title"));
        ImageView iv_close_dialog = (ImageView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("iv_close_dialog"));
        TextView tv_left = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_left"));
        TextView tv_right = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_right"));
        tv_dialog_title.setVisibility(View.VISIBLE);
        tv_dialog_title.setText("建议尽快绑定手机，以防数据丢失。");
        tv_sub_title.setVisibility(View.VISIBLE);
        tv_left.setVisibility(View.VISIBLE);
        tv_left.setText("下次再说");
        tv_left.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBindListener.onCancel();
                dismiss();
            }
        });
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("马上绑定");
        tv_right.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputMobile();
            }
        });
        iv_close_dialog.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBindListener.onCancel();
                dismiss();
            }
        });
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height of the content; repeated
        // on every screen because setContentView replaces the layout.
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        // The dialog cannot be closed by touching outside or pressing back, so it leaves only
        // through the paths that call the listener or a bind.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
    }

    /**
     * mobile is overwritten on every tap, even with invalid input; only a non-empty number
     * accepted by UtilsMy.isMobile reaches showBind.
     */
    private void showInputMobile() {
        setContentView(ResourcesId.getInstance(mContext).findLayoutIdByName("sdk_generic_use_v4_bind_mobile_input"));
        final TextView et_mobile = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("et_mobile"));
        et_mobile.setText(StringUtils.formatString(mobile));
        View tv_next_step = findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_next_step"));
        tv_next_step.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile = et_mobile.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.getInstance(getContext()).showToastSystem("手机号不能为空");
                    return;
                }
                if (!UtilsMy.isMobile(mobile)) {
                    ToastUtils.getInstance(getContext()).showToastSystem("请输入正确的手机号");
                    return;
                }
                showBind();
            }
        });
        View iv_close_dialog = findViewById(ResourcesId.getInstance(mContext).findViewIdByName("iv_close_dialog"));
        iv_close_dialog.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBindListener.onCancel();
                dismiss();
            }
        });
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
    }

    /**
     * Opening this screen either resumes a running countdown for the same number or starts a new
     * one and requests a code.
     */
    private void showBind() {
        setContentView(ResourcesId.getInstance(mContext).findLayoutIdByName("sdk_generic_use_v4_bind_mobile_complete"));
        View iv_back = findViewById(ResourcesId.getInstance(mContext).findViewIdByName("iv_back"));
        iv_back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the timer is stopped; the static send time survives, so re-entering the
                // same number resumes the remaining wait instead of sending again.
                cancelTimer();
                showInputMobile();
            }
        });
        TextView tv_problem = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_problem"));
        tv_problem.setText(Html.fromHtml("<u>遇到问题？</u>"));
        tv_problem.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginHelper.getCustomServiceByMobile(mobile, BindMobileDialog.this);
            }
        });
        NumberLayout number_layout = (NumberLayout) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("number_layout"));
        // Once the NumberLayout reports a full code, the bind request is sent with uid and auth
        // token; its reply lands in the BindMobile case.
        number_layout.setOnInputListener(new NumberLayout.OnInputListener() {
            @Override
            public void onSuccess(String code) {
                loginHelper.bindMobile(mobile, code, userLoginBean.getUid(), userLoginBean.getAuthToken(),BindMobileDialog.this);
            }
        });
        TextView tv_mobile = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_mobile"));
        tv_mobile.setText(String.format("验证码已发送至%s", mobile));
        tv_get_verify_code = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_get_verify_code"));
        // Resend restarts a full 60 s countdown and updates the timestamp; lastSendMobile already
        // equals mobile here because showBind either matched it or set it.
        tv_get_verify_code.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTimer();
                setTvGetVerifyCodeStatus(false);
                myCountDownTimer = new BindMobileDialog.MyCountDownTimer(60000, 1000, "", "重新获取");
                myCountDownTimer.start();
                lastSendTime = System.currentTimeMillis();
                loginHelper.getOperationCode(mobile, userLoginBean.getUid(), BindMobileDialog.this);
            }
        });
        // Cancelling first keeps two timers from writing to the same button.
        cancelTimer();
        // A code sent to this number less than MAX_TIME ago only resumes the remaining countdown; otherwise a new code is requested.
        if (TextUtils.equals(mobile, lastSendMobile) && System.currentTimeMillis() - lastSendTime < MAX_TIME) {
            setTvGetVerifyCodeStatus(false);
            // Example: a code sent 15 s ago gives 60000 - 15000 = 45000 ms, so the label counts
            // down from about 45 s.
            myCountDownTimer = new BindMobileDialog.MyCountDownTimer(MAX_TIME - (System.currentTimeMillis() - lastSendTime), 1000, "", "重新获取");
            myCountDownTimer.start();
        } else {
            // Fresh send: the time and number are recorded in the statics before the request goes
            // out.
            cancelTimer();
            setTvGetVerifyCodeStatus(false);
            myCountDownTimer = new BindMobileDialog.MyCountDownTimer(60000, 1000, "", "重新获取");
            myCountDownTimer.start();
            lastSendTime = System.currentTimeMillis();
            lastSendMobile = mobile;
            loginHelper.getOperationCode(mobile, userLoginBean.getUid(), BindMobileDialog.this);
        }

        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
    }

    private void setTvGetVerifyCodeStatus(boolean b) {
        // The field stays null until showBind has assigned it.
        if (tv_get_verify_code != null)
            tv_get_verify_code.setEnabled(b);
    }

    /**
     * Stops the countdown once the dialog is gone so ticks no longer update its views; the statics
     * are kept for later instances.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        cancelTimer();
    }

    /**
     * Nulling the reference makes repeated calls harmless and lets callers test for a running
     * timer.
     */
    private void cancelTimer() {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
    }

    /**
     * Inner class that writes straight to the dialog's tv_get_verify_code, so it must only be
     * started after showBind has found that view.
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
            // Shows the end text and re-enables the button so a new code can be requested.
            tv_get_verify_code.setText(end);
            setTvGetVerifyCodeStatus(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 45000 ms shows "45s" and 44999 ms shows "44s".
            tv_get_verify_code.setText((millisUntilFinished / 1000) + "s");
        }
    }

    /**
     * onSuccess follows a completed and saved bind; onCancel follows the close icon or the "later"
     * button.
     */
    public interface OnBindListener {
        void onSuccess();

        void onCancel();
    }

}
