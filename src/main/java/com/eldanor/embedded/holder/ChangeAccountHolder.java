/*
 * Shows the switch-account screen: it lists saved accounts and signs in again with a chosen
 * account's saved token and uid. initUI calls initAccountData, which loads accountMap and
 * accountData and preselects the last login account as selectedAccount. A drop-down pick updates
 * selectedAccount. The start button requires the policy checkbox and a selection, then calls
 * autoLogin. onSuccess copies the saved type and password onto the reply bean before loginFinish.
 * Deleting an account persists the map, and either returns to the main login view when the list
 * empties or moves the selection.
 */
package com.eldanor.embedded.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldanor.embedded.adapter.AccountListSpinnerAdapter;
import com.eldanor.net.bean.BaseBean;
import com.eldanor.embedded.bean.UserLoginBean;
import com.eldanor.embedded.core.ImageLoader;
import com.eldanor.embedded.core.IntentUtil;
import com.eldanor.embedded.core.PrefUtil;
import com.eldanor.net.core.StringUtils;
import com.eldanor.embedded.core.ToastUtils;
import com.eldanor.embedded.dialog.CommonDialog;
import com.eldanor.net.eventbus.Event;
import com.eldanor.net.eventbus.EventBus;
import com.eldanor.net.eventbus.EventEnum;
import com.eldanor.embedded.net.AsyncHttpCallBack;
import com.eldanor.embedded.net.NetWorkAction;
import com.eldanor.embedded.net.ResourceConfig;
import com.eldanor.embedded.utils.DrawableUtil;
import com.eldanor.net.utils.ResourcesId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 切换账号
 */

public class ChangeAccountHolder extends BaseLayoutHolder implements View.OnClickListener, AsyncHttpCallBack {

    private AutoCompleteTextView et_account;
    private List<String> accountData = new ArrayList<>();
    private AccountListSpinnerAdapter adapter;
    private Map<String, UserLoginBean> accountMap;
    /**
     * The account whose token and uid the start button uses. Only initAccountData, a drop-down
     * pick or deleteAccount set it, so a name typed by hand does not change it.
     */
    private UserLoginBean selectedAccount;
    /**
     * Static, so the agreement state is shared by all instances and stays while the class is
     * loaded. It starts false.
     */
    private static boolean isAgree;
    private CommonDialog commonDialog;
    /**
     * The checkmark view, shown only while isAgree is true.
     */
    private View view_policy_agree;

    public ChangeAccountHolder(Context context) {
        super(context);
    }

    @Override
    public void fillViewHolder(ViewGroup parentView) {
        this.mParentView = parentView;
        mMyView = mInflater.inflate(findLayoutIdByName("ts_v2_embedded_change_account"), null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mParentView.addView(mMyView, params);
        initUI();
    }

    public CommonDialog getCommonDialog() {
        if (commonDialog == null) {
            commonDialog = new CommonDialog(getContext());
        }
        return commonDialog;
    }

    @Override
    protected void initUI() {
        ImageView iv_right_logo = (ImageView) findViewByName("iv_right_logo");
        ImageLoader.loadAsBitmap(iv_right_logo, findDrawableIdByName("ts_v2_embedded_right_brand_logo"), ResourceConfig.getIconConfig().getRightBrandLogo());
        et_account = (AutoCompleteTextView) findViewByName("et_account");
        et_account.setDropDownBackgroundResource(ResourcesId.getInstance(getContext()).findDrawableIdByName("ts_v2_embedded_spinner_back_drawable"));
        et_account.setDropDownVerticalOffset(3);
        et_account.setDropDownHorizontalOffset(0);
        et_account.setThreshold(1);
        // Must run before the adapter is built, because the adapter wraps the accountData list
        // this fills.
        initAccountData();
        adapter = new AccountListSpinnerAdapter(getContext(), accountData);
        adapter.setOnDeleteAccountListener(new AccountListSpinnerAdapter.OnDeleteAccountListener() {
            @Override
            public void onDelete(final int position) {
                getCommonDialog().showTwoButton(String.format("您确定删除账号%s?", accountData.get(position)), "取消", "删除", new CommonDialog.OnClickTwoButtonListener() {
                    @Override
                    public void onClickLeft() {
                        getCommonDialog().dismiss();
                    }

                    @Override
                    public void onClickRight() {
                        getCommonDialog().dismiss();
                        // Here deleteAccount also removes the list item, refreshes the adapter and
                        // picks a new selection.
                        deleteAccount(accountData.get(position), position);
                    }
                });
            }
        });
        et_account.setAdapter(adapter);
        et_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks the bean up by the displayed name, which relies on map keys matching
                // account names.
                selectedAccount = accountMap.get(accountData.get(position));
                et_account.setText(selectedAccount.getAccount());
            }
        });
        ImageView iv_username_icon = (ImageView) findViewByName("iv_username_icon");
        ImageLoader.loadAsBitmap(iv_username_icon, findDrawableIdByName("ts_v2_embedded_login_username_icon"), ResourceConfig.getIconConfig().getLoginUserNameIcon());
        ImageView iv_more_account = (ImageView) findViewByName("iv_more_account");
        ImageLoader.loadAsBitmap(iv_more_account, findDrawableIdByName("ts_v2_embedded_more_account"), ResourceConfig.getIconConfig().getMoreAccountIcon());
        iv_more_account.setOnClickListener(this);
        TextView tv_change_login_type = (TextView) findViewByName("tv_change_login_type");
        tv_change_login_type.setTextColor(Color.parseColor(ResourceConfig.getMainColor()));
        tv_change_login_type.setOnClickListener(this);
        View tv_start_game = findViewByName("tv_start_game");
        tv_start_game.setBackground(DrawableUtil.createSelector(4, ResourceConfig.getMainColor()));
        tv_start_game.setOnClickListener(this);
        view_policy_agree = findViewByName("view_policy_agree");
        view_policy_agree.setBackground(DrawableUtil.createShape(ResourceConfig.getMainColor()));
        // Applies the static flag at start, so an earlier agreement shows as already checked.
        setAgreeStatus();
        findViewByName("fl_policy_agree").setOnClickListener(this);
        TextView tv_agreement = (TextView) findViewByName("tv_agreement");
        tv_agreement.setOnClickListener(this);
        tv_agreement.setTextColor(Color.parseColor(ResourceConfig.getMainColor()));
        TextView tv_privacy_policy = (TextView) findViewByName("tv_privacy_policy");
        tv_privacy_policy.setOnClickListener(this);
        tv_privacy_policy.setTextColor(Color.parseColor(ResourceConfig.getMainColor()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == findViewIdByName("tv_start_game")) {
            // isPolicyAgree runs first and shows its toast when not agreed. If nothing is
            // selected, the click does nothing.
            if (isPolicyAgree() && selectedAccount != null) {
                mLoginHelper.autoLogin(selectedAccount.getAuthToken(), selectedAccount.getUid(), this);
            }
        } else if (v.getId() == findViewIdByName("iv_more_account")) {
            if (et_account.isPopupShowing()) {
                et_account.dismissDropDown();
            } else {
                et_account.showDropDown();
            }
        } else if (v.getId() == findViewIdByName("tv_change_login_type")) {
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewLoginMain));
        } else if (v.getId() == findViewIdByName("fl_policy_agree")) {
            // Flips the shared static flag and redraws the checkmark.
            isAgree = !isAgree;
            setAgreeStatus();
        } else if (v.getId() == findViewIdByName("tv_agreement")) {
            // 用户协议
            IntentUtil.getInstance(getContext()).goShareWebActivity(getContext(), ResourceConfig.USER_AGREEMENT_URL);
        } else if (v.getId() == findViewIdByName("tv_privacy_policy")) {
            // 隐私政策
            IntentUtil.getInstance(getContext()).goShareWebActivity(getContext(), ResourceConfig.PRIVACY_URL);
        }
    }

    /**
     * Persists the map first, then updates the list and the drop-down, then fixes the selection.
     * For example, with ["a","b","c"] and "b" selected, deleting "b" leaves ["a","c"] and selects
     * and shows "c". Deleting "a" instead leaves the selection unchanged, and an emptied list
     * posts ViewLoginMain.
     */
    private void deleteAccount(String key, int position) {
        accountMap.remove(key);
        PrefUtil.getInstance(getContext()).saveAllLoginAccount(accountMap);
        accountData.remove(position);
        adapter.notifyDataSetChanged();
        if (accountData == null || accountData.isEmpty()) {
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewLoginMain));
        } else if (key.equals(selectedAccount.getAccount()) && accountData != null && !accountData.isEmpty()) {
            // Falls back to the last remaining name in the list.
            selectedAccount = accountMap.get(accountData.get(accountData.size() - 1));
            if (selectedAccount != null) {
                et_account.setText(selectedAccount.getAccount());
            }
        }
    }

    private void initAccountData() {
        accountData.clear();
        // Re-reads all saved accounts each time this runs. Unlike refreshAccount in
        // AccountLoginHolder, no account-type filter is applied below.
        accountMap = PrefUtil.getInstance(getContext()).getAllLoginAccount();
        if (accountMap != null && !accountMap.isEmpty()) {
            for (String key : accountMap.keySet()) {
                UserLoginBean login = accountMap.get(key);
                if (StringUtils.isNotEmpty(login.getAccount()) && !accountData.contains(login.getAccount())) {
                    accountData.add(login.getAccount());
                }
            }
        }
        // The last login account is read separately from the map, and its name is shown in the
        // field when present.
        selectedAccount = PrefUtil.getInstance(getContext()).getLastLoginAccount();
        if (selectedAccount != null) {
            et_account.setText(selectedAccount.getAccount());
        }
    }


    @Override
    public void onSuccess(NetWorkAction action, String result) {
        // Only replies to the AutoLogin action are handled.
        if (action == NetWorkAction.AutoLogin) {
            try {
                Gson gson = new Gson();
                BaseBean<UserLoginBean> loginBean = gson.fromJson(result, new TypeToken<BaseBean<UserLoginBean>>() {
                }.getType());
                if (loginBean != null) {
                    if (loginBean.isSuccess() && loginBean.getData() != null) {
                        UserLoginBean userLoginBean = loginBean.getData();
                        // Carries the saved account type and password over to the new bean. When
                        // no account is selected, the reply bean goes to loginFinish unchanged.
                        if (selectedAccount != null) {
                            userLoginBean.setAccountType(selectedAccount.getAccountType());
                            userLoginBean.setPassword(selectedAccount.getPassword());
                        }
                        mLoginHelper.loginFinish(getContext(), userLoginBean);
                    } else {
                        ToastUtils.getInstance(getContext()).showToastSystem(loginBean.getMessage());
                    }
                } else {
                    ToastUtils.getInstance(getContext()).showToastNetError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.getInstance(getContext()).showToastNetError();
            }
        }
    }

    private void setAgreeStatus() {
        view_policy_agree.setVisibility(isAgree ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns whether the user has agreed, and shows a reminder toast when they have not.
     */
    private boolean isPolicyAgree() {
        if (!isAgree) {
            ToastUtils.getInstance(getContext()).showToastSystem("请先阅读并同意用户协议和隐私政策");
            return false;
        }
        return true;
    }
}
