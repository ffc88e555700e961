/*
 * Shows a screen where the user enters a mobile number and must first accept the user agreement
 * and privacy policy. The agreement flag and the entered number live in static fields of SdkUtil,
 * so both survive when this screen is rebuilt, and the mobile login screen reads the number from
 * there. A valid number is stored, and the mobile login view is requested through the event bus
 * without any network call from the click itself. Links open the agreement or privacy page in a
 * web view, or switch to account login, and a GetMobileLoginPwd reply is handled in onSuccess.
 */
package com.eldanor.net.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldanor.net.bean.CodeBean;
import com.eldanor.net.core.ImageLoader;
import com.eldanor.net.core.ToastUtils;
import com.eldanor.net.dialog.SdkUtil;
import com.eldanor.net.eventbus.Event;
import com.eldanor.net.eventbus.EventBus;
import com.eldanor.net.eventbus.EventEnum;
import com.eldanor.net.net.AsyncHttpCallBack;
import com.eldanor.net.net.NetWorkAction;
import com.eldanor.net.net.ResourceConfig;
import com.eldanor.net.utils.UtilsMy;

/**
 * 输入手机号
 */

public class MobileInputHolder extends BaseLayoutHolder implements View.OnClickListener, AsyncHttpCallBack {


    /**
     * Paired checked and unchecked icons; after setAgreeStatus exactly one of them is visible.
     */
    private View ivCheckYes;
    private View ivCheckNo;
    private EditText etMobile;

    public MobileInputHolder(Context context) {
        super(context);
    }

    @Override
    public void fillViewHolder(ViewGroup mParentView) {
        this.mParentView = mParentView;
        mMyView = mInflater.inflate(findLayoutIdByName("sdk_generic_use_v4_mobile_input"), null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mParentView.addView(mMyView, lp);
        initUI();
    }

    @Override
    protected void initUI() {
        ImageView ivTitleIcon = (ImageView) findViewByName("iv_title_icon");
        ivCheckYes = findViewByName("iv_check_yes");
        ivCheckNo = findViewByName("iv_check_no");
        etMobile = (EditText) findViewByName("et_mobile");
        View viewBack = findViewByName("iv_back");
        // Back posts ViewLoginMain; when the button is hidden it is also given no listener.
        if (SdkUtil.isOneKeyLoginAvailable) {
            //一键登录可用，显示回退键
            viewBack.setVisibility(View.VISIBLE);
            viewBack.setOnClickListener(this);
        } else {
            //一键登录不可用，隐藏回退键
            viewBack.setVisibility(View.GONE);
        }
        findViewByName("fl_check").setOnClickListener(this);
        findViewByName("tv_next_step").setOnClickListener(this);
        TextView tvAgreement = (TextView) findViewByName("tv_agreement");
        tvAgreement.setOnClickListener(this);
        TextView tvPrivacy = (TextView) findViewByName("tv_privacy_policy");
        tvPrivacy.setOnClickListener(this);
        findViewByName("tv_account_login").setOnClickListener(this);

        // Prefills the number saved by an earlier pass through this screen.
        if (!TextUtils.isEmpty(SdkUtil.mobile)) {
            etMobile.setText(SdkUtil.mobile);
        }

        ImageLoader.loadAsBitmap(ivTitleIcon, findDrawableIdByName("sdk_generic_use_v2_brand_logo"), ResourceConfig.getIconConfig().getBrandLogo());
        // Syncs the icons with the static flag, which may already be set from an earlier instance.
        setAgreeStatus();
    }

    @Override
    public void onSuccess(NetWorkAction type, String content) {
        switch (type) {
            case GetMobileLoginPwd:
                try {
                    CodeBean bean = new Gson().fromJson(content, new TypeToken<CodeBean>() {
                    }.getType());
                    if (bean != null) {
                        if (bean.isSuccess()) {
                            // Records the time that the mobile login screen compares against its
                            // 60 s cooldown.
                            SdkUtil.lastVerifyCodeTime = System.currentTimeMillis();
                            EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewLoginByMobile));

                        }
                        // An empty message falls back to the network-error toast, even after a
                        // successful reply.
                        if (!TextUtils.isEmpty(bean.getMessage())) {
                            ToastUtils.getInstance(getContext()).showToastSystem(bean.getMessage());
                        } else {
                            ToastUtils.getInstance(getContext()).showToastNetError();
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

    @Override
    public void onClick(View v) {
        if (v.getId() == findViewIdByName("iv_back")) {
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewLoginMain));
        } else if (v.getId() == findViewIdByName("fl_check")) {
            // Toggling the static flag keeps the choice across instances of this screen.
            SdkUtil.ivPolicyAgree = !SdkUtil.ivPolicyAgree;
            setAgreeStatus();
        } else if (v.getId() == findViewIdByName("tv_next_step")) {
            // Without agreement only a toast is shown and nothing moves on.
            if (isPolicyAgree()) {
                getVerifyCode();
            }
        } else if (v.getId() == findViewIdByName("tv_agreement")) {
            SdkUtil.openSimpleWeb(getContext(), ResourceConfig.USER_AGREEMENT_URL);
        } else if (v.getId() == findViewIdByName("tv_privacy_policy")) {
            SdkUtil.openSimpleWeb(getContext(), ResourceConfig.PRIVACY_URL);
        } else if (v.getId() == findViewIdByName("tv_account_login")) {
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewLoginByAccount));
        }
    }

    private void getVerifyCode() {
        String mobile = etMobile.getText().toString();
        // Checks stop at the first failure, so an empty number never reaches the format check.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.getInstance(getContext()).showToastSystem("手机号不能为空");
        } else if (!UtilsMy.isMobile(mobile)) {
            ToastUtils.getInstance(getContext()).showToastSystem("请输入正确的手机号");
        } else {
            // Stored statically because MobileLoginHolder reads it in initUI to show the number
            // and request the code.
            SdkUtil.mobile = mobile;
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewLoginByMobile));
        }
    }

    /**
     * @return 是否同意协议
     */
    private boolean isPolicyAgree() {
        // Shows the reminder toast as a side effect whenever it returns false.
        if (!SdkUtil.ivPolicyAgree) {
            ToastUtils.getInstance(getContext()).showToastSystem("请先阅读并同意用户协议和隐私政策");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Exactly one of the two icons is visible after each call, matching the flag.
     */
    private void setAgreeStatus() {
        if (SdkUtil.ivPolicyAgree) {
            ivCheckYes.setVisibility(View.VISIBLE);
            ivCheckNo.setVisibility(View.GONE);
        } else {
            ivCheckYes.setVisibility(View.GONE);
            ivCheckNo.setVisibility(View.VISIBLE);
        }
    }
}
