/*
 * Shows the account-and-password login screen inside a parent view and handles its buttons,
 * dropdown and network replies. The account dropdown lists one shared list that merges the device
 * accounts returned by the server (kept in SDKCenter.netAccountList) with logins saved in
 * preferences. The adapter, the merge step and deletions all work on that same list. The class is
 * the callback for its own LoginHelper requests, so onSuccess routes each reply by its
 * NetWorkAction. The forgot-password and customer-service flows each need two calls in a row.
 * Screen changes are sent as EventBus events.
 */
package com.eldanor.net.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldanor.net.adapter.AccountListSpinnerAdapter;
import com.eldanor.net.bean.BaseBean;
import com.eldanor.net.bean.BaseListBean;
import com.eldanor.net.bean.CodeBean;
import com.eldanor.net.bean.UidBean;
import com.eldanor.net.bean.UserLoginBean;
import com.eldanor.net.bean.en.AccountType;
import com.eldanor.net.core.MetaUtils;
import com.eldanor.net.core.PrefUtil;
import com.eldanor.net.core.StringUtils;
import com.eldanor.net.core.ToastUtils;
import com.eldanor.net.dialog.CommonDialog;
import com.eldanor.net.dialog.SdkUtil;
import com.eldanor.net.eventbus.Event;
import com.eldanor.net.eventbus.EventBus;
import com.eldanor.net.eventbus.EventEnum;
import com.eldanor.net.helper.LoginHelper;
import com.eldanor.net.net.AsyncHttpCallBack;
import com.eldanor.net.net.NetWorkAction;
import com.eldanor.net.net.ResourceConfig;
import com.eldanor.net.pa.business.SDKCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 账号密码登录
 */
public class AccountLoginHolder extends BaseLayoutHolder implements View.OnClickListener, AsyncHttpCallBack {

    private AutoCompleteTextView et_account;
    private EditText et_password;
    private ImageView iv_pwd_visible, iv_pwd_un_visible;
    private AccountListSpinnerAdapter adapter;
    /**
     * This is the same list object handed to the adapter in initUI, so code changes it in place
     * and then calls adapter.notifyDataSetChanged() instead of replacing it.
     */
    private List<UidBean> accountData = new ArrayList<>();
    /**
     * Saved logins from preferences; deleteLocalAccount looks entries up by the account string and
     * writes the whole map back after a removal.
     */
    private Map<String, UserLoginBean> accountMap;
    private CommonDialog commonDialog;

    private boolean isPwdVisible = false;//密码是否可見
    /**
     * Captured in doLogin so the AccountLogin reply can attach the typed password to the returned
     * user, since the reply itself is not read for one.
     */
    private String password;
    /**
     * Captured when a forgot-password or customer-service request is sent; the QueryBindMobile
     * reply reads it, so it holds the text from request time even if the field was edited since.
     */
    private String account;
    private View ivCheckYes;
    private View ivCheckNo;

    /**
     * Account to prefill, applied at the end of initUI.
     */
    private String mAccount;

    public AccountLoginHolder(Context context) {
        super(context);
    }

    /**
     * A non-empty newAccount wins; otherwise oldAccount is used, even when it too is empty or
     * null, in which case nothing is prefilled.
     */
    public AccountLoginHolder(Context context, String oldAccount, String newAccount) {
        super(context);
        if (!TextUtils.isEmpty(newAccount)) {
            mAccount = newAccount;
        } else {
            mAccount = oldAccount;
        }
    }


    /**
     * Created on first use and then reused, so every delete confirmation shows in the same dialog
     * instance.
     */
    public CommonDialog getCommonDialog() {
        if (commonDialog == null) {
            commonDialog = new CommonDialog(getContext());
        }
        return commonDialog;
    }

    @Override
    public void fillViewHolder(ViewGroup parent) {
        mParentView = parent;
        // Inflated without a root and then added to the parent with MATCH_PARENT in both
        // directions, so the layout fills the container; initUI must run after this because
        // findViewByName searches mMyView.
        mMyView = mInflater.inflate(findLayoutIdByName("sdk_generic_use_v4_login_account"), null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mParentView.addView(mMyView, params);
        initUI();
    }

    @Override
    protected void initUI() {
        // Must be loaded before refreshAccount, which merges these saved logins into accountData.
        accountMap = PrefUtil.getInstance(getContext()).getAllLoginAccount();
        et_account = findViewByName("et_account");
        et_password = findViewByName("et_password");
        findViewByName("iv_back").setOnClickListener(this);
        ivCheckYes = findViewByName("iv_check_yes");
        ivCheckNo = findViewByName("iv_check_no");
        findViewByName("fl_check").setOnClickListener(this);
        TextView tvAgreement = findViewByName("tv_agreement");
        tvAgreement.setOnClickListener(this);
        TextView tvPrivacyPolicy = findViewByName("tv_privacy_policy");
        tvPrivacyPolicy.setOnClickListener(this);
        et_account.setDropDownBackgroundResource(findDrawableIdByName("sdk_generic_use_v4_item_account"));
        et_account.setDropDownVerticalOffset(3);
        et_account.setDropDownHorizontalOffset(0);
        // The suggestion dropdown starts filtering after a single typed character.
        et_account.setThreshold(1);
        // Fills accountData before the adapter is built, so the first dropdown already shows the
        // merged list.
        refreshAccount();
        adapter = new AccountListSpinnerAdapter(getContext(), accountData, false);
        adapter.setOnDeleteAccountListener(new AccountListSpinnerAdapter.OnDeleteAccountListener() {
            @Override
            public void onDelete(final int position) {
                // fromIndex and toIndex bracket only the second appended sentence, so the color
                // span covers just that note and not the question before it.
                SpannableStringBuilder arg2 = new SpannableStringBuilder();
                arg2.append("确定要删除此账号在本设备上的登录记录？");
                int fromIndex = arg2.length();
                arg2.append("[不会删除账号本身]");
                int toIndex = arg2.length();
                arg2.setSpan(new ForegroundColorSpan(Color.parseColor("#5FA911")), fromIndex, toIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                getCommonDialog().showTwoButton(arg2, "取消", "删除", new CommonDialog.OnClickTwoButtonListener() {
                    @Override
                    public void onClickLeft() {
                        getCommonDialog().dismiss();
                    }

                    @Override
                    public void onClickRight() {
                        // Runs before dismiss; the position is the one the adapter reported when
                        // delete was pressed.
                        deleteAccountByDevice(position);
                        getCommonDialog().dismiss();
                    }
                });

            }

            @Override
            public void onAddAccount() {
            }
        });
        et_account.setAdapter(adapter);
        et_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Assumes the clicked position indexes accountData directly; the mobile number is
                // shown when present, otherwise the account name, and the saved password is filled
                // in as well.
                UidBean bean = accountData.get(position);
                if (TextUtils.isEmpty(bean.getMobile())) {
                    et_account.setText(StringUtils.formatString(bean.getAccount()));
                } else {
                    et_account.setText(StringUtils.formatString(bean.getMobile()));
                }
                et_password.setText(StringUtils.formatString(bean.getPassword()));
            }
        });
        ((ImageView) findViewByName("iv_more_account")).setOnClickListener(this);
        findViewByName("fl_pwd_visible").setOnClickListener(this);
        iv_pwd_visible = findViewByName("iv_pwd_visible");
        iv_pwd_un_visible = findViewByName("iv_pwd_un_visible");
        findViewByName("tv_start_game").setOnClickListener(this);
        TextView tv_forget_password = findViewByName("tv_forget_password");
        tv_forget_password.setOnClickListener(this);
        tv_forget_password.setText(Html.fromHtml("<u>忘记密码</u>"));
        TextView tv_contact_customer = findViewByName("tv_contact_customer");
        tv_contact_customer.setOnClickListener(this);
        tv_contact_customer.setText(Html.fromHtml("<u>遇到问题？</u>"));
        TextView tv_register = findViewByName("tv_register");
        tv_register.setText(Html.fromHtml("<u>立即注册</u>"));
        tv_register.setOnClickListener(this);
        // Called after the adapter exists because its reply calls adapter.notifyDataSetChanged().
        loadNetAccount();
        // Shows the current agreement state from the shared static flag, which may already have
        // been set on another screen.
        setAgreeStatus();
        // Runs last so the prefilled account replaces anything set earlier in initUI.
        if (!TextUtils.isEmpty(mAccount)) {
            et_account.setText(StringUtils.formatString(mAccount));
        }
    }

    /**
     * Shows exactly one of the two eye icons, matching isPwdVisible.
     */
    private void setVisibleStatus() {
        iv_pwd_visible.setVisibility(isPwdVisible ? View.VISIBLE : View.GONE);
        iv_pwd_un_visible.setVisibility(!isPwdVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes to preferences only when the account is present, so deleting an unknown account
     * causes no save.
     */
    private void deleteLocalAccount(String account) {
        if (accountMap.get(account) != null) {
            accountMap.remove(account);
            PrefUtil.getInstance(getContext()).saveAllLoginAccount(accountMap);
        }
    }

    // 取出用户的登录账号信息 共享显示
    private void refreshAccount() {
        // The list is rebuilt from scratch each time, so repeated calls do not pile up duplicates.
        accountData.clear();
        if (SDKCenter.netAccountList != null && !SDKCenter.netAccountList.isEmpty()) {
            // addAll copies references, so the password and time changes below also change the
            // objects held in SDKCenter.netAccountList.
            accountData.addAll(SDKCenter.netAccountList);
        }
        if (accountMap != null && !accountMap.isEmpty()) {
            boolean isFind;
            UidBean bean;
            UserLoginBean accountBean;
            for (String key : accountMap.keySet()) {
                accountBean = accountMap.get(key);
                isFind = false;
                if (accountData != null && !accountData.isEmpty()) {
                    for (UidBean uidBean : accountData) {
                        // 判断是否是同一个账号
                        if (accountBean.getAccount().equals(uidBean.getAccount())) {
                            // For a server entry with the same account name, the saved password is
                            // copied over, and the local last-login time is used only when the
                            // server's is 0.
                            uidBean.setPassword(accountBean.getPassword());
                            if (uidBean.getLastLoginTime() == 0) {
                                uidBean.setLastLoginTime(accountBean.getLastLoginTime());
                            }
                            isFind = true;
                            break;
                        }
                    }
                }
                // A saved login that matched no server entry gets its own bean, but it is added
                // only while SDKCenter.netAccountList is null; once a server list has loaded, even
                // an empty one, local-only logins are left out of the dropdown.
                if (!isFind) {
                    bean = new UidBean();
                    bean.setLastLoginTime(accountBean.getLastLoginTime());
                    bean.setAccount(accountBean.getAccount());
                    bean.setUid(accountBean.getUid());
                    bean.setPassword(accountBean.getPassword());
                    bean.setMobile(accountBean.getMobile());
                    if (SDKCenter.netAccountList == null) {
                        accountData.add(bean);
                    }
                }
            }
        }
        if (accountData != null && !accountData.isEmpty()) {
            // UidBean's own ordering sorts the list, and whichever entry comes first is flagged as
            // the commonly used account.
            Collections.sort(accountData);
            accountData.get(0).setCommonUse(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch looks up the clicked view's id by resource name and compares it, so only the
        // first matching name acts.
        if (v.getId() == findViewIdByName("iv_back")) {
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewInputMobile));
        } else if (v.getId() == findViewIdByName("tv_start_game")) {
            // Login is blocked, with a toast, until the shared agreement flag is set.
            if (isPolicyAgree()) {
                doLogin();
            }
        } else if (v.getId() == findViewIdByName("iv_more_account")) {
            if (et_account.isPopupShowing()) {
                et_account.dismissDropDown();
            } else {
                et_account.showDropDown();
            }
        } else if (v.getId() == findViewIdByName("tv_forget_password")) {
            forgetPwd();
        } else if (v.getId() == findViewIdByName("fl_pwd_visible")) {
            // Switches between the visible and hidden password input types; the monospace typeface
            // is set after each change so both states show the same font.
            isPwdVisible = !isPwdVisible;
            setVisibleStatus();
            if (isPwdVisible) {
                et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                et_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            et_password.setTypeface(Typeface.MONOSPACE);
        } else if (v.getId() == findViewIdByName("tv_contact_customer")) {
            gotoCustomer();
        } else if (v.getId() == findViewIdByName("tv_register")) {
            // 创建注册界面事件
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewCommonRegister));
        } else if (v.getId() == findViewIdByName("tv_agreement")) {
            SdkUtil.openSimpleWeb(getContext(), ResourceConfig.USER_AGREEMENT_URL);
        } else if (v.getId() == findViewIdByName("tv_privacy_policy")) {
            SdkUtil.openSimpleWeb(getContext(), ResourceConfig.PRIVACY_URL);
        } else if (v.getId() == findViewIdByName("fl_check")) {
            // The flag is static on SdkUtil, so toggling it here also changes what isPolicyAgree
            // and other screens see.
            SdkUtil.ivPolicyAgree = !SdkUtil.ivPolicyAgree;
            setAgreeStatus();
        }
    }

    private void setAgreeStatus() {
        if (SdkUtil.ivPolicyAgree) {
            ivCheckYes.setVisibility(View.VISIBLE);
            ivCheckNo.setVisibility(View.GONE);
        } else {
            ivCheckYes.setVisibility(View.GONE);
            ivCheckNo.setVisibility(View.VISIBLE);
        }
    }

    private void forgetPwd() {
        // An empty account stops the flow with a toast before any request is made.
        account = et_account.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.getInstance(getContext()).showToastSystem("请先输入账号");
            return;
        }
        // The reply arrives in onSuccess as QueryBindMobile.
        mLoginHelper.queryBindMobile(account, this);
    }

    private void gotoCustomer() {
        account = et_account.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.getInstance(getContext()).showToastSystem("请先输入账号");
            return;
        }
        // First step of two: the GetUidByAccount reply supplies the uid for the GetCustomService
        // request.
        mLoginHelper.getUidByAccount(account, this);
    }


    /**
     * 判断是否允许用户协议和政策
     */
    private boolean isPolicyAgree() {
        if (!SdkUtil.ivPolicyAgree) {
            ToastUtils.getInstance(getContext()).showToastSystem("请先阅读并同意用户协议和隐私政策");
            return false;
        }
        return true;
    }

    private void doLogin() {
        String name = et_account.getText().toString();
        // The checks run in order: both fields empty, then an empty account, then an empty
        // password, and each shows a toast and returns.
        password = et_password.getText().toString();
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(password)) {
            ToastUtils.getInstance(getContext()).showToastSystem("请填写正确的账号、密码");
            return;
        } else if (TextUtils.isEmpty(name)) {
            ToastUtils.getInstance(getContext()).showToastSystem("账号不能为空");
            return;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.getInstance(getContext()).showToastSystem("密码不能为空");
            return;
        }
        mLoginHelper.loginByPassword(name, password, this);
    }

    @Override
    public void onSuccess(NetWorkAction netWorkAction, String jsonData) {
        switch (netWorkAction) {
            case AccountLogin:
                try {
                    // Gson returns null for empty input, which is shown as a network error; a
                    // parse exception goes to the catch and shows the same toast.
                    BaseBean<UserLoginBean> bean = new Gson().fromJson(jsonData, new TypeToken<BaseBean<UserLoginBean>>() {
                    }.getType());
                    if (bean == null) {
                        ToastUtils.getInstance(getContext()).showToastNetError();
                        return;
                    }
                    if (bean.isSuccess() && bean.getData() != null) {
                        UserLoginBean user = bean.getData();
                        // The typed password and the account-login type are set on the returned
                        // user before it goes to loginFinish; CloseDialog is posted first.
                        user.setPassword(password);
                        user.setAccountType(AccountType.AccountLogin.getType());
                        EventBus.getDefault().post(Event.CreateEvent(EventEnum.CloseDialog));
                        mLoginHelper.loginFinish(user);
                    } else {
                        ToastUtils.getInstance(getContext()).showToastSystem(bean.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.getInstance(getContext()).showToastNetError();
                }
                break;
            case GetUidByAccount:
                try {
                    BaseBean<UidBean> bean = new Gson().fromJson(jsonData, new TypeToken<BaseBean<UidBean>>() {
                    }.getType());
                    if (bean == null) {
                        ToastUtils.getInstance(getContext()).showToastNetError();
                        return;
                    }
                    if (bean.isSuccess() && bean.getData() != null) {
                        // Chains the second request with this holder as callback, so its reply
                        // comes back as GetCustomService.
                        mLoginHelper.getCustomService(bean.getData().getUid(), this);
                    } else {
                        ToastUtils.getInstance(getContext()).showToastSystem(bean.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.getInstance(getContext()).showToastNetError();
                }
                break;
            case GetCustomService:
                try {
                    BaseBean<String> bean = new Gson().fromJson(jsonData, new TypeToken<BaseBean<String>>() {
                    }.getType());
                    if (bean == null) {
                        ToastUtils.getInstance(getContext()).showToastNetError();
                        return;
                    }
                    if (bean.isSuccess() && bean.getData() != null) {
                        String url = bean.getData();
                        // The returned string is opened as a web page URL.
                        SdkUtil.openSimpleWeb(getContext(), url);
                    } else {
                        ToastUtils.getInstance(getContext()).showToastSystem(bean.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.getInstance(getContext()).showToastNetError();
                }
                break;
            case QueryBindMobile:
                try {
                    BaseBean<String> bean = new Gson().fromJson(jsonData, new TypeToken<BaseBean<String>>() {
                    }.getType());
                    if (bean == null) {
                        ToastUtils.getInstance(getContext()).showToastNetError();
                        return;
                    }
                    if (bean.isSuccess() && bean.getData() != null) {
                        String mobile = bean.getData();
                        //验证手机
                        if (TextUtils.isEmpty(mobile)) {
                            ToastUtils.getInstance(getContext()).showToastSystem("您的账号尚未绑定手机，请先联系客服");
                            return;
                        }

                        // The reset screen event carries the account captured in forgetPwd
                        // together with the returned mobile number.
                        EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewForgetPwd, account, mobile));
                    } else {
                        ToastUtils.getInstance(getContext()).showToastSystem(bean.getMessage());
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

    // 加载网络存储的账号信息
    public void loadNetAccount() {
        // No server lookup without a device id, so the dropdown then only holds what
        // refreshAccount built from local data.
        String deviceId = MetaUtils.getDeviceId(getContext());
        if (!TextUtils.isEmpty(deviceId)) {
            LoginHelper.the().findUserByDevice(deviceId, new AsyncHttpCallBack() {
                @Override
                public void onSuccess(NetWorkAction netWorkAction, String jsonData) {
                    try {
                        BaseListBean<UidBean> baseListBean = new Gson().fromJson(jsonData, new TypeToken<BaseListBean<UidBean>>() {
                        }.getType());
                        if (null != baseListBean && baseListBean.isSuccess()) {
                            // Only a success reply replaces the static list; it is sorted, merged
                            // again with the saved logins and redrawn, while parse errors are only
                            // printed.
                            SDKCenter.netAccountList = baseListBean.getData();
                            if (null != SDKCenter.netAccountList) {
                                Collections.sort(SDKCenter.netAccountList);
                            }
                            refreshAccount();
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // 删除该账号在当前设备的登录记录，并从本地存储删除（不会删除账号本身）
    private void deleteAccountByDevice(final int position) {
        final String deviceId = MetaUtils.getDeviceId(getContext());
        // The account name is read now, before the async call, because the list and positions may
        // change before the reply comes back.
        final String delAccount = accountData.get(position).getAccount();
        if (!TextUtils.isEmpty(deviceId)) {
            LoginHelper.the().deleteAccountByDevice(accountData.get(position).getAccount(),
                    accountData.get(position).getUid(), deviceId, new AsyncHttpCallBack() {
                        @Override
                        public void onSuccess(NetWorkAction netWorkAction, String jsonData) {
                            try {
                                CodeBean bean = new Gson().fromJson(jsonData, new TypeToken<CodeBean>() {
                                }.getType());
                                if (null == bean) {
                                    ToastUtils.getInstance(getContext()).showToastNetError();
                                    return;
                                }
                                if (bean.isSuccess()) {
                                    // 删除本地账号
                                    deleteLocalAccount(delAccount);

                                    // Goes backwards so removing an entry does not shift the
                                    // indexes still to be checked, and removes every entry with
                                    // that account name, not only the clicked one.
                                    for (int i = accountData.size() - 1; i >= 0; i--) {
                                        if (TextUtils.equals(delAccount, accountData.get(i).getAccount())) {
                                            accountData.remove(i);
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.getInstance(getContext()).showToastNetError();
                            }
                        }
                    });
        } else {
            // 删除本地账号
            deleteLocalAccount(accountData.get(position).getAccount());
            // With no device id, nothing is sent to the server; only the saved login and the
            // clicked entry are removed.
            accountData.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

}
