/*
 * Shows a two-step consent screen for the user agreement and privacy policy. Step one offers agree
 * or decline; declining swaps in step two, which offers exit or a return to step one. Agreeing
 * records the current time, calls SDKCenter.agreementPass and closes the screen, while exiting
 * closes it, calls killActivities and ends the process. Back is ignored, so the user must pick a
 * button, and both texts carry links opening the two documents in an in-app web view.
 */
package com.eldanor.net.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.eldanor.net.core.PrefUtil;
import com.eldanor.net.dialog.SdkUtil;
import com.eldanor.net.net.ResourceConfig;
import com.eldanor.net.pa.Utile.Base64;
import com.eldanor.net.pa.business.SDKCenter;
import com.eldanor.net.utils.ResourcesId;

public class UserAgreementActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Step containers; onClick keeps exactly one of them visible at a time.
     */
    private View llStep1, llStep2;
    private TextView tvContent1, tvContent2;

    /**
     * Starts the screen 500 ms later on a Handler bound to the calling thread, which therefore
     * needs a Looper; the fade applies only when context is an Activity.
     */
    public static void openActivity(Context context) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(context, UserAgreementActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(
                            ResourcesId.getInstance(context).findAnimIdByName("sdk_generic_use_v2_fade_in"),
                            ResourcesId.getInstance(context).findAnimIdByName("sdk_generic_use_v2_fade_out"));
                }
            }
        },500);

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourcesId.getInstance(getContext()).findLayoutIdByName("sdk_generic_use_v3_activity_user_agreement"));


        initView();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Forces fontScale to 1.0 so the system font-size setting cannot enlarge the consent text.
        // applyOverrideConfiguration only takes effect before resources are first used, which is
        // why it runs here, and any failure is just logged.
        super.attachBaseContext(newBase);
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                if (newBase == null) return;
                Configuration configuration = newBase.getResources().getConfiguration();
                configuration.fontScale = 1.0f;
                applyOverrideConfiguration(configuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        llStep1 = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("ll_step1"));
        llStep2 = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("ll_step2"));
        tvContent1 = (TextView) findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("tv_content_1"));
        tvContent2 = (TextView) findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("tv_content_2"));
        setTvContent1();
        setTvContent2();
        findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("tv_agree_no_1")).setOnClickListener(this);
        findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("tv_agree_yes_1")).setOnClickListener(this);
        findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("tv_exit_2")).setOnClickListener(this);
        findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("tv_think_2")).setOnClickListener(this);
    }

    private void setTvContent1() {

        // LinkMovementMethod is required for ClickableSpan taps to fire, and the transparent
        // highlight hides the tap flash on the link.
        tvContent1.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent1.setHighlightColor(Color.TRANSPARENT);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("请您在使用本游戏前充分阅读《");
        // Offsets are read from builder.length() just before and after each linked phrase, so the
        // spans cover exactly that phrase. The prefix has 14 characters, so intStart1 is 14 and
        // intsTop1 is 20. After the 2-character separator, intStart2 is 22 and intsTop2 is 26.
        int intStart1 = builder.length();
        builder.append("用户服务协议");
        int intsTop1 = builder.length();
        builder.append("》《");
        int intStart2 = builder.length();
        builder.append("隐私政策");
        int intsTop2 = builder.length();
        builder.append("》各条款，了解我们对您个人信息的处理规则及申请权限的目的。点击“同意”按钮代表你已同意前述协议及本指引。");

        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either boundary outside the link.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {


                gotoAgreement();
            }
        }, intStart1, intsTop1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                gotoPrivacy();
            }
        }, intStart2, intsTop2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#E17E1E")), intStart1, intsTop1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#E17E1E")), intStart2, intsTop2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent1.setText(builder);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is rebuilt on a configuration change the activity handles itself. This
        // creates fresh views, so the screen returns to the layout's initial step and every span
        // and listener is bound again.
        setContentView(ResourcesId.getInstance(getContext()).findLayoutIdByName("sdk_generic_use_v3_activity_user_agreement"));
        initView();
    }

    private void gotoAgreement() {
        // URL is SDK_AGREEMENT_HOST + "/agreement/user/" + app key + "/" + Base64 of the package
        // name bytes in the platform default charset. The page opens in landscape when
        // isScreenChange reports landscape.
        SdkUtil.openSimpleWeb(
                this,
                ResourceConfig.SDK_AGREEMENT_HOST +
                        "/agreement/user/" + SDKCenter.getAppKey() + "/" +
                        Base64.encode(
                                SDKCenter.getAppPackageName().getBytes()
                        ),
                isScreenChange()
        );
    }

    /**
     * Same URL scheme as gotoAgreement, with the privacy path segment instead.
     */
    private void gotoPrivacy() {
        SdkUtil.openSimpleWeb(
                this,
                ResourceConfig.SDK_AGREEMENT_HOST +
                        "/agreement/privacy/" + SDKCenter.getAppKey() + "/" +
                        Base64.encode(
                                SDKCenter.getAppPackageName().getBytes()
                        ),
                isScreenChange()
        );
    }

    private void setTvContent2() {
        tvContent2.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent2.setHighlightColor(Color.TRANSPARENT);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Second-step text, built with the same offset scheme as setTvContent1 and linked to the
        // same two pages.
        builder.append("我们非常重视对您个人信息的保护，将严格按照《");
        int intStart1 = builder.length();
        builder.append("用户协议");
        int intsTop1 = builder.length();
        builder.append("》和《");
        int intStart2 = builder.length();
        builder.append("隐私政策");
        int intsTop2 = builder.length();
        builder.append("》向您提供服务，请您仔细阅读以便了解我们对您个人信息的处理规则以及权限申请使用目的。\n\n如您不同意协议，很遗憾我们将无法为您提供服务，您可以点击「退出应用」放弃使用本应用。");

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                gotoAgreement();
            }
        }, intStart1, intsTop1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                gotoPrivacy();
            }
        }, intStart2, intsTop2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#E17E1E")), intStart1, intsTop1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#E17E1E")), intStart2, intsTop2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent2.setText(builder);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesId.getInstance(getContext()).findViewIdByName("tv_agree_no_1")) {
            llStep1.setVisibility(View.GONE);
            llStep2.setVisibility(View.VISIBLE);
        } else if (v.getId() == ResourcesId.getInstance(getContext()).findViewIdByName("tv_agree_yes_1")) {
            // The time is stored only when the application is available, but agreementPass and
            // finish run in either case.
            if (SDKCenter.getApplication() != null)
                PrefUtil.getInstance(SDKCenter.getApplication()).putUserAgreementTime(System.currentTimeMillis());

            SDKCenter.agreementPass();
            finish();
        } else if (v.getId() == ResourcesId.getInstance(getContext()).findViewIdByName("tv_exit_2")) {
            finish();

            // Order matters: this screen finishes, the tracked activities are closed, then
            // System.exit(0) ends the process.
            SDKCenter.killActivities();

            System.exit(0);
        } else if (v.getId() == ResourcesId.getInstance(getContext()).findViewIdByName("tv_think_2")) {
            llStep1.setVisibility(View.VISIBLE);
            llStep2.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(
                ResourcesId.getInstance(getContext()).findAnimIdByName("sdk_generic_use_v2_fade_in"),
                ResourcesId.getInstance(getContext()).findAnimIdByName("sdk_generic_use_v2_fade_out"));
    }

    /**
     * Left empty so back cannot dismiss the screen without a choice.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 判断当前屏幕
     */
    public boolean isScreenChange() {

        // Only ORIENTATION_LANDSCAPE yields true; portrait and an undefined orientation both yield
        // false.
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向

        if (ori == Configuration.ORIENTATION_LANDSCAPE) {//横屏

            return true;

        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {//竖屏

            return false;
        }

        return false;
    }
}
