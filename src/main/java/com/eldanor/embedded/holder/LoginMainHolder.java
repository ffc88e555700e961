/*
 * Builds the main login screen and styles its buttons, links and agree mark with the configured
 * main color. The quick-registration, mobile and account buttons post navigation events on the
 * event bus. Each of them first requires a policy-agreement flag kept statically on LoginActivity.
 * The agree toggle flips that flag, and setAgreeStatus shows it as a check mark. Clicks within 800
 * ms of the last accepted one are dropped, and onSuccess finishes login from a OneKeyLogin reply.
 */
package com.eldanor.embedded.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldanor.embedded.activity.LoginActivity;
import com.eldanor.net.bean.BaseBean;
import com.eldanor.embedded.bean.UserLoginBean;
import com.eldanor.embedded.bean.en.AccountType;
import com.eldanor.embedded.core.ImageLoader;
import com.eldanor.embedded.core.IntentUtil;
import com.eldanor.embedded.core.ToastUtils;
import com.eldanor.net.eventbus.Event;
import com.eldanor.net.eventbus.EventBus;
import com.eldanor.net.eventbus.EventEnum;
import com.eldanor.embedded.net.AsyncHttpCallBack;
import com.eldanor.embedded.net.NetWorkAction;
import com.eldanor.embedded.net.ResourceConfig;
import com.eldanor.embedded.utils.DrawableUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMainHolder extends BaseLayoutHolder implements View.OnClickListener, AsyncHttpCallBack {

    /**
     * Time in ms of the last accepted click; the starting value of 0 lets the first click through.
     */
    private long clickTime = 0L;

    private View view_policy_agree;
    private boolean isCanClickOneKeyLogin = true;

    public LoginMainHolder(Context context) {
        super(context);
    }

    /**
     * Reads the static flag on LoginActivity, so all holders share one agreement state. Shows a
     * toast and returns false when the user has not agreed.
     */
    private boolean isPolicyAgree() {
        if (!LoginActivity.ivPolicyAgree) {
            ToastUtils.getInstance(getContext()).showToastSystem("请先阅读并同意用户协议和隐私政策");
            return false;
        }
        return true;
    }

    /**
     * Shows or hides the check mark to match the flag. It must run after view_policy_agree is
     * bound in initUI.
     */
    private void setAgreeStatus() {
        if (LoginActivity.ivPolicyAgree) {
            view_policy_agree.setVisibility(View.VISIBLE);
        } else {
            view_policy_agree.setVisibility(View.GONE);
        }
    }

    private void showFlashCheckToast(String result) {
        try {
            String innerDesc = new JSONObject(result).optString("innerDesc");
            if (!TextUtils.isEmpty(innerDesc)) {
                Toast.makeText(getContext(), innerDesc, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fillViewHolder(ViewGroup mParentView) {
        this.mParentView = mParentView;
        // Inflated with a null root, so the match-parent params passed to addView size it in the
        // parent.
        mMyView = mInflater.inflate(findLayoutIdByName("ts_v2_embedded_login_main"), null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mParentView.addView(mMyView, params);
        initUI();
    }

    @Override
    protected void initUI() {
        ImageView iv_title_icon = (ImageView) findViewByName("iv_title_icon");
        TextView tv_login_one_key = (TextView) findViewByName("tv_login_one_key");
        // The one-key button is visible only when ResourceConfig reports flash login is available.
        // It still gets its listener and background either way.
        tv_login_one_key.setVisibility(ResourceConfig.isExistFlashLogin ? View.VISIBLE : View.GONE);
        tv_login_one_key.setOnClickListener(this);
        tv_login_one_key.setBackground(DrawableUtil.createSelector(4, ResourceConfig.getMainColor()));

        findViewByName("tv_fast_register").setOnClickListener(this);
        findViewByName("tv_login_by_mobile").setOnClickListener(this);
        findViewByName("tv_login_by_account").setOnClickListener(this);
        view_policy_agree = findViewByName("view_policy_agree");
        // The check mark is filled with the main color, and its visibility is set from the flag
        // right after.
        view_policy_agree.setBackground(DrawableUtil.createShape(ResourceConfig.getMainColor()));
        setAgreeStatus();
        findViewByName("fl_policy_agree").setOnClickListener(this);
        TextView tv_agreement = (TextView) findViewByName("tv_agreement");
        tv_agreement.setOnClickListener(this);
        // Color.parseColor throws IllegalArgumentException if the configured main color is not a
        // valid color string such as #RRGGBB.
        tv_agreement.setTextColor(Color.parseColor(ResourceConfig.getMainColor()));
        TextView tv_privacy_policy = (TextView) findViewByName("tv_privacy_policy");
        tv_privacy_policy.setOnClickListener(this);
        tv_privacy_policy.setTextColor(Color.parseColor(ResourceConfig.getMainColor()));
        ImageLoader.loadAsBitmap(iv_title_icon, findDrawableIdByName("ts_v2_embedded_brand_logo"), ResourceConfig.getIconConfig().getBrandLogo());
    }

    @Override
    public void onClick(View v) {
        // A click within 800 ms of the last accepted one is ignored. For example, taps at 1000 and
        // 1500 ms act once, and a tap at 1900 ms acts again because 1900 - 1000 = 900.
        if (System.currentTimeMillis() - clickTime < 800) {
            return;
        }
        // The time is stamped before any policy check, so a tap blocked by a missing agreement
        // still starts a new 800 ms window.
        clickTime = System.currentTimeMillis();
        if (v.getId() == findViewIdByName("tv_login_one_key")) {
            if (!isPolicyAgree()) return;

        } else if (v.getId() == findViewIdByName("tv_fast_register")) {
            // Navigation happens only after agreement. The post asks a subscriber to switch to the
            // quick-registration view.
            if (!isPolicyAgree()) return;
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewFastRegister));

        } else if (v.getId() == findViewIdByName("tv_login_by_mobile")) {
            if (!isPolicyAgree()) return;
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewLoginByMobile));

        } else if (v.getId() == findViewIdByName("tv_login_by_account")) {
            if (!isPolicyAgree()) return;
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewLoginByAccount));

        } else if (v.getId() == findViewIdByName("fl_policy_agree")) {
            // Flips the shared flag without requiring agreement first, then refreshes the check
            // mark.
            LoginActivity.ivPolicyAgree = !LoginActivity.ivPolicyAgree;
            setAgreeStatus();

        } else if (v.getId() == findViewIdByName("tv_agreement")) {
            // The agreement and privacy links open without agreement, so the user can read them
            // before agreeing.
            IntentUtil.getInstance(getContext()).goShareWebActivity(getContext(), ResourceConfig.USER_AGREEMENT_URL);

        } else if (v.getId() == findViewIdByName("tv_privacy_policy")) {
            IntentUtil.getInstance(getContext()).goShareWebActivity(getContext(), ResourceConfig.PRIVACY_URL);

        }
    }


    @Override
    public void onSuccess(NetWorkAction action, String result) {
        // Only the OneKeyLogin reply is handled; any other action falls through the switch.
        switch (action) {
            case OneKeyLogin:
                try {
                    // A null bean or a parse exception shows the network-error toast, and a
                    // server-side failure shows the server's message.
                    BaseBean<UserLoginBean> bean = new Gson().fromJson(result, new TypeToken<BaseBean<UserLoginBean>>() {}.getType());
                    if (bean != null) {
                        if (bean.isSuccess() && bean.getData() != null) {
                            UserLoginBean userLoginBean = bean.getData();
                            // The account is tagged as a one-key login before loginFinish hands it
                            // on.
                            userLoginBean.setAccountType(AccountType.OneKeyLogin.getType());
                            mLoginHelper.loginFinish(getContext(), userLoginBean);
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
        }
    }


}
