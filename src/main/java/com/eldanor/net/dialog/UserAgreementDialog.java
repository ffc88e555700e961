/*
 * Two-step consent dialog for the user agreement and privacy policy. Step one explains the terms
 * with two clickable links; declining switches to step two, which offers exit or going back.
 * Agreeing stores the current time in PrefUtil, calls SDKCenter.agreementPass and dismisses.
 * Exiting dismisses, kills the SDK's activities and ends the process. showContent must be called
 * to inflate the layout and bind views before the dialog is shown, since onCreate adds nothing.
 */
package com.eldanor.net.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.eldanor.net.core.PrefUtil;
import com.eldanor.net.net.ResourceConfig;
import com.eldanor.net.pa.Utile.Base64;
import com.eldanor.net.pa.business.SDKCenter;
import com.eldanor.net.utils.ResourcesId;

public class UserAgreementDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    /**
     * Read in the field initializer, which runs after the superclass constructor has created the
     * dialog's window.
     */
    private Window window = getWindow();
    private View llStep1;
    private View llStep2;
    private TextView tvContent1;
    private TextView tvContent2;

    public UserAgreementDialog(@NonNull Context context) {
        // The style is looked up by name at runtime through ResourcesId rather than through an R
        // constant.
        super(context, ResourcesId.getInstance(context).findStyleIdByName("sdk_generic_use_v2_transparent_frame_window_style"));
        mContext = context;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showContent() {
        // Inflating before show means the view lookups in initView find the layout's children.
        setContentView(ResourcesId.getInstance(this.getContext()).findLayoutIdByName("sdk_generic_use_v3_activity_user_agreement"));
        initView();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Cancel and outside touch are disabled so the user must choose one of the buttons.
        show();
    }

    private void initView() {
        View viewParent = findViewById(ResourcesId.getInstance(this.getContext()).findViewIdByName("fl_main_content"));
        viewParent.setBackgroundColor(Color.parseColor("#00FFFFFF"));//设置背景色为透明色
        llStep1 = findViewById(ResourcesId.getInstance(this.getContext()).findViewIdByName("ll_step1"));
        llStep2 = findViewById(ResourcesId.getInstance(this.getContext()).findViewIdByName("ll_step2"));

        tvContent1 = (TextView) findViewById(ResourcesId.getInstance(this.getContext()).findViewIdByName("tv_content_1"));
        tvContent2 = (TextView) findViewById(ResourcesId.getInstance(this.getContext()).findViewIdByName("tv_content_2"));
        setTvContent1();
        setTvContent2();
        findViewById(ResourcesId.getInstance(this.getContext()).findViewIdByName("tv_agree_no_1")).setOnClickListener(this);
        findViewById(ResourcesId.getInstance(this.getContext()).findViewIdByName("tv_agree_yes_1")).setOnClickListener(this);
        findViewById(ResourcesId.getInstance(this.getContext()).findViewIdByName("tv_exit_2")).setOnClickListener(this);
        findViewById(ResourcesId.getInstance(this.getContext()).findViewIdByName("tv_think_2")).setOnClickListener(this);
    }

    private void setTvContent1() {
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it, the link text
        // would not react.
        tvContent1.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent1.setHighlightColor(Color.TRANSPARENT);//长按点击背景融于页面背景，看不见
        SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder();
        spanStringBuilder.append("请您在使用本游戏前充分阅读《");
        // Offsets are read from the builder's length around each append, so the spans track the
        // text. The prefix here is 14 characters, giving 14 to 20 for the six-character service
        // agreement title and, after the two bracket characters, 22 to 26 for the privacy title.
        int startLen = spanStringBuilder.length();
        spanStringBuilder.append("用户服务协议");
        int endLen = spanStringBuilder.length();
        spanStringBuilder.append("》《");
        int startLen1 = spanStringBuilder.length();
        spanStringBuilder.append("隐私政策");
        int endLen1 = spanStringBuilder.length();
        spanStringBuilder.append("》各条款，了解我们对您个人信息的处理规则及申请权限的目的。点击“同意”按钮代表你已同意前述协议及本指引。");

        // EXCLUSIVE_EXCLUSIVE keeps text appended at either boundary out of the span.
        spanStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                gotoAgreement();
            }
        }, startLen, endLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                gotoPrivacy();
            }
        }, startLen1, endLen1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each range needs its own ForegroundColorSpan object, since one span instance can sit at
        // only one place in a Spannable.
        ForegroundColorSpan varBlue = new ForegroundColorSpan(Color.parseColor("#02A7F0"));
        spanStringBuilder.setSpan(varBlue, startLen, endLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan varBlue1 = new ForegroundColorSpan(Color.parseColor("#02A7F0"));
        spanStringBuilder.setSpan(varBlue1, startLen1, endLen1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent1.setText(spanStringBuilder);
    }

    private void gotoAgreement() {
        String keyPackage = SDKCenter.getAppPackageName();
        String key = SDKCenter.getAppKey();
        // The URL path carries the app key and the package name, Base64-encoded from its bytes in
        // the platform default charset, under the agreement host.
        String url = ResourceConfig.SDK_AGREEMENT_HOST + "/agreement/user/" + key + "/" + Base64.encode(keyPackage.getBytes());
        // isScreenChange reports landscape, which is passed along as the horizontal flag.
        SdkUtil.openSimpleWeb(mContext, url, isScreenChange());
    }

    private void gotoPrivacy() {
        String keyPackage = SDKCenter.getAppPackageName();
        String key = SDKCenter.getAppKey();
        String url = ResourceConfig.SDK_AGREEMENT_HOST + "/agreement/privacy/" + key + "/" + Base64.encode(keyPackage.getBytes());
        SdkUtil.openSimpleWeb(mContext, url, isScreenChange());
    }

    /**
     * Same construction as setTvContent1 with step two's wording; both sets of links open the same
     * agreement and privacy pages.
     */
    private void setTvContent2() {
        tvContent2.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent2.setHighlightColor(Color.TRANSPARENT);//长按点击背景融于页面背景，看不见
        SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder();
        spanStringBuilder.append("我们非常重视对您个人信息的保护，将严格按照《");
        int startLen = spanStringBuilder.length();
        spanStringBuilder.append("用户协议");
        int endLen = spanStringBuilder.length();
        spanStringBuilder.append("》和《");
        int startLen1 = spanStringBuilder.length();
        spanStringBuilder.append("隐私政策");
        int endLen1 = spanStringBuilder.length();
        spanStringBuilder.append("》向您提供服务，请您仔细阅读以便了解我们对您个人信息的处理规则以及权限申请使用目的。\n\n如您不同意协议，很遗憾我们将无法为您提供服务，您可以点击「退出应用」放弃使用本应用。");

        spanStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                gotoAgreement();
            }
        }, startLen, endLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                gotoPrivacy();
            }
        }, startLen1, endLen1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan varBlue = new ForegroundColorSpan(Color.parseColor("#02A7F0"));
        spanStringBuilder.setSpan(varBlue, startLen, endLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan varBlue1 = new ForegroundColorSpan(Color.parseColor("#02A7F0"));
        spanStringBuilder.setSpan(varBlue1, startLen1, endLen1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent2.setText(spanStringBuilder);
    }

    /**
     * View ids are resolved by resource name at runtime, so they are compared in an if-chain
     * rather than a switch on constants.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesId.getInstance(this.getContext()).findViewIdByName("tv_agree_no_1")) {
            // 取消
            llStep1.setVisibility(View.GONE);
            // Declining only swaps panels; the dialog stays open, since it cannot be cancelled.
            llStep2.setVisibility(View.VISIBLE);
        } else if (v.getId() == ResourcesId.getInstance(this.getContext()).findViewIdByName("tv_agree_yes_1")) {
            // 同意
            if (SDKCenter.getApplication() != null) {
                // The time is stored only when SDKCenter has an Application; agreementPass runs
                // either way.
                PrefUtil.getInstance(SDKCenter.getApplication()).putUserAgreementTime(System.currentTimeMillis());
            }
            SDKCenter.agreementPass();
            dismiss();
        } else if (v.getId() == ResourcesId.getInstance(this.getContext()).findViewIdByName("tv_exit_2")) {
            // 退出
            dismiss();
            // The dialog is dismissed before the SDK's activities are killed; System.exit(0) then
            // ends the process, so no later code in this handler runs.
            SDKCenter.killActivities();
            System.exit(0);
        } else if (v.getId() == ResourcesId.getInstance(this.getContext()).findViewIdByName("tv_think_2")) {
            // 考虑一下
            llStep1.setVisibility(View.VISIBLE);
            llStep2.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only for landscape; portrait and undefined orientations both give false.
     */
    public boolean isScreenChange() {
        // 获得当前屏幕的方向
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }
}
