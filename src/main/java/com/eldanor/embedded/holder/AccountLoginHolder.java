/*
 * Shows the account-and-password login screen inside a parent container and signs the user in with
 * what is typed. fillViewHolder inflates the layout and then calls initUI, which loads the saved
 * accounts into accountMap and builds accountData, the list of names shown in the account field's
 * drop-down. Picking a name fills both fields from the saved entry. Deleting a name asks for
 * confirmation, then updates the map, the saved copy and the list. The start button runs doLogin,
 * which calls loginByPassword with this holder as callback, and onSuccess parses the reply and
 * passes the user bean to loginFinish.
 */
package com.eldanor.embedded.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldanor.net.activity.SimpleWebActivity;
import com.eldanor.embedded.adapter.AccountListSpinnerAdapter;
import com.eldanor.net.bean.BaseBean;
import com.eldanor.embedded.bean.UserLoginBean;
import com.eldanor.embedded.bean.en.AccountType;
import com.eldanor.embedded.core.ImageLoader;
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
 * 账号密码登录
 */

public class AccountLoginHolder extends BaseLayoutHolder implements View.OnClickListener, AsyncHttpCallBack {

    /**
     * An AutoCompleteTextView, so it can show the saved-account drop-down both while typing and
     * when it is opened from the more-accounts icon.
     */
    private AutoCompleteTextView et_account;
    private EditText et_password;
    /**
     * Names shown in the drop-down, in the same order the adapter shows them. The code also uses
     * these strings as keys into accountMap, so lookups expect each map key to equal its bean's
     * account name.
     */
    private List<String> accountData = new ArrayList<>();
    private AccountListSpinnerAdapter adapter;
    private ImageView iv_pwd_visible, iv_pwd_un_visible;
    /**
     * Loaded once in initUI. Each delete removes one entry and writes the whole map back to
     * preferences.
     */
    private Map<String, UserLoginBean> accountMap;
    private boolean isPwdVisible = false;
    /**
     * Holds the password typed when doLogin runs, so onSuccess can put it on the returned bean.
     */
    private String password;
    private CommonDialog commonDialog;

    public AccountLoginHolder(Context context) {
        super(context);
    }

    @Override
    public void fillViewHolder(ViewGroup parentView) {
        this.mParentView = parentView;
        mMyView = mInflater.inflate(findLayoutIdByName("ts_v2_embedded_login_account"), null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mParentView.addView(mMyView, params);
        initUI();
    }

    /**
     * Creates the dialog on first use and reuses it for every delete confirmation.
     */
    public CommonDialog getCommonDialog() {
        if (commonDialog == null) {
            commonDialog = new CommonDialog(getContext());
        }
        return commonDialog;
    }

    @Override
    protected void initUI() {
        // Must run before refreshAccount, which reads this map to build accountData.
        accountMap = PrefUtil.getInstance(getContext()).getAllLoginAccount();

        ImageView iv_right_logo = (ImageView) findViewByName("iv_right_logo");
        et_account = (AutoCompleteTextView) findViewByName("et_account");
        et_password = (EditText) findViewByName("et_password");
        findViewByName("iv_back").setOnClickListener(this);

        et_account.setDropDownBackgroundResource(ResourcesId.getInstance(getContext()).findDrawableIdByName("ts_v2_embedded_spinner_back_drawable"));
        et_account.setDropDownVerticalOffset(3);
        et_account.setDropDownHorizontalOffset(0);
        // A threshold of 1 makes suggestions appear after the first typed character.
        et_account.setThreshold(1);

        // Fills accountData before the adapter is built around that same list object. Later
        // removals followed by notifyDataSetChanged then show up in the drop-down.
        refreshAccount();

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
                        // The name is read with accountData.get(position) before remove(position).
                        // Reversing these two calls would delete the wrong key, or fail on the
                        // last item.
                        getCommonDialog().dismiss();
                        deleteAccount(accountData.get(position));
                        accountData.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        et_account.setAdapter(adapter);

        et_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both fields are taken from the saved bean for the chosen name, so picking an
                // account also restores its stored password.
                et_account.setText(accountMap.get(accountData.get(position)).getAccount());
                et_password.setText(accountMap.get(accountData.get(position)).getPassword());
            }
        });
        ImageLoader.loadAsBitmap(iv_right_logo, findDrawableIdByName("ts_v2_embedded_right_brand_logo"), ResourceConfig.getIconConfig().getRightBrandLogo());
        ImageView iv_username_icon = (ImageView) findViewByName("iv_username_icon");
        ImageView iv_login_pass_icon = (ImageView) findViewByName("iv_login_pass_icon");
        ImageLoader.loadAsBitmap(iv_username_icon, findDrawableIdByName("ts_v2_embedded_login_username_icon"), ResourceConfig.getIconConfig().getLoginUserNameIcon());
        ImageLoader.loadAsBitmap(iv_login_pass_icon, findDrawableIdByName("ts_v2_embedded_login_pass_icon"), ResourceConfig.getIconConfig().getLoginPassIcon());
        ImageView iv_more_account = (ImageView) findViewByName("iv_more_account");
        ImageLoader.loadAsBitmap(iv_more_account, findDrawableIdByName("ts_v2_embedded_more_account"), ResourceConfig.getIconConfig().getMoreAccountIcon());
        iv_more_account.setOnClickListener(this);
        TextView tv_forget_password = (TextView) findViewByName("tv_forget_password");
        tv_forget_password.setTextColor(Color.parseColor(ResourceConfig.getMainColor()));
        tv_forget_password.setOnClickListener(this);
        findViewByName("fl_pwd_visible").setOnClickListener(this);
        iv_pwd_visible = findViewByName("iv_pwd_visible");
        iv_pwd_un_visible = findViewByName("iv_pwd_un_visible");
        ImageLoader.loadAsBitmap(iv_pwd_visible, findDrawableIdByName("ts_v2_embedded_pwd_visible_yes"), ResourceConfig.getIconConfig().getPwdVisibleYes());
        ImageLoader.loadAsBitmap(iv_pwd_un_visible, findDrawableIdByName("ts_v2_embedded_pwd_visible_no"), ResourceConfig.getIconConfig().getPwdVisibleNo());
        View tv_start_game = findViewByName("tv_start_game");
        tv_start_game.setBackground(DrawableUtil.createSelector(4, ResourceConfig.getMainColor()));
        tv_start_game.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch resolves a view id from its resource name at click time and compares it with
        // the clicked view's id.
        if (v.getId() == findViewIdByName("iv_back")) {
            // Asks the main login view to take over by posting ViewLoginMain.
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewLoginMain));
        } else if (v.getId() == findViewIdByName("tv_start_game")) {
            doLogin();
        } else if (v.getId() == findViewIdByName("iv_more_account")) {
            if (et_account.isPopupShowing()) {
                et_account.dismissDropDown();
            } else {
                et_account.showDropDown();
            }
        } else if (v.getId() == findViewIdByName("tv_forget_password")) {
            SimpleWebActivity.openActivity(getContext(), ResourceConfig.FORGET_PWD_URL);
        } else if (v.getId() == findViewIdByName("fl_pwd_visible")) {
            // Flips the flag, swaps which eye icon is shown, then sets the input type. When
            // visible, the field uses TYPE_TEXT_VARIATION_VISIBLE_PASSWORD; otherwise it uses
            // TYPE_TEXT_VARIATION_PASSWORD, which masks the text.
            isPwdVisible = !isPwdVisible;
            setVisibleStatus();
            if (isPwdVisible) {
                et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    }

    /**
     * Updates only the map and its saved copy; the onClickRight callback removes the name from
     * accountData itself.
     */
    private void deleteAccount(String key) {
        accountMap.remove(key);
        PrefUtil.getInstance(getContext()).saveAllLoginAccount(accountMap);
    }

    private void doLogin() {
        String account = et_account.getText().toString();
        password = et_password.getText().toString();
        // Checks both fields before any request is sent. For example, account "abc" with an empty
        // password shows a toast and returns.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils.getInstance(getContext()).showToastSystem("请正确填写账号、密码");
            return;
        }
        mLoginHelper.loginByPassword(account, password, this);
    }


    @Override
    public void onSuccess(NetWorkAction action, String result) {
        // Only replies to the AccountLogin action are handled; any other action is ignored.
        if (action == NetWorkAction.AccountLogin) {
            try {
                Gson gson = new Gson();
                BaseBean<UserLoginBean> loginBean = gson.fromJson(result, new TypeToken<BaseBean<UserLoginBean>>() {
                }.getType());
                if (loginBean != null) {
                    if (loginBean.isSuccess() && loginBean.getData() != null) {
                        UserLoginBean userLoginBean = loginBean.getData();
                        // Puts the password captured in doLogin and the AccountLogin type on the
                        // bean before it goes to loginFinish.
                        userLoginBean.setPassword(password);
                        userLoginBean.setAccountType(AccountType.AccountLogin.getType());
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


    /**
     * Shows exactly one of the two eye icons, chosen by isPwdVisible.
     */
    private void setVisibleStatus() {
        iv_pwd_visible.setVisibility(isPwdVisible ? View.VISIBLE : View.GONE);
        iv_pwd_un_visible.setVisibility(isPwdVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Lists only AccountLogin and FastRegister entries whose account name is non-empty. contains
     * skips repeated names. For example, entries "a" (AccountLogin), "b" (FastRegister) and "c"
     * (another type) give ["a","b"], ordered by the map's key iteration.
     */
    private void refreshAccount() {
        accountData.clear();
        for (String key : accountMap.keySet()) {
            UserLoginBean login = accountMap.get(key);
            switch (AccountType.getEnumByValue(login.getAccountType())) {
                case AccountLogin:
                case FastRegister:
                    if (StringUtils.isNotEmpty(login.getAccount()) && !accountData.contains(login.getAccount()))
                        accountData.add(login.getAccount());
                    break;
                default:
                    break;
            }
        }
    }

}
