/*
 * Shows the accounts saved on this device so the user can continue with one, delete its record, or
 * switch to another login method. fillViewHolder inflates the layout and calls initUI, which
 * builds accountData from the logins stored in PrefUtil, wires the dropdown and the click
 * handlers, then calls loadNetAccount to rebuild the list from the device's server-side accounts.
 * accountData, accountMap and selectedAccount are shared by list building, deletion and login. The
 * start button calls autoLogin with this holder as callback, and onSuccess handles that reply. A
 * ViewLoginMain event is posted whenever the list becomes empty.
 */
package com.eldanor.net.holder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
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
import com.eldanor.net.core.ImageLoader;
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
import com.eldanor.net.utils.UtilsMy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ChangeAccountHolder extends BaseLayoutHolder implements View.OnClickListener, AsyncHttpCallBack {

    private ImageView iv_icon, iv_common_use_tag, iv_time_label;
    private TextView tv_account, tv_login_time;
    /**
     * Stored logins as read from PrefUtil; deleteLocalAccount removes entries by using the account
     * name as the key and saves the whole map back.
     */
    private Map<String, UserLoginBean> accountMap;
    /**
     * The rows behind the dropdown; initAccountData clears and refills this same list instead of
     * replacing it, so the instance handed to the adapter is the one that changes.
     */
    private List<UidBean> accountData = new ArrayList<UidBean>();
    /**
     * The account shown in the header and used by the start button; it stays null until
     * initAccountData finds at least one row.
     */
    private UidBean selectedAccount;
    private AutoCompleteTextView et_account;

    private AccountListSpinnerAdapter adapter;
    private CommonDialog commonDialog;


    public ChangeAccountHolder(Context context) {
        super(context);
    }

    private static boolean isAgree;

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
    public void onClick(View v) {
        if (v.getId() == this.findViewIdByName("tv_start_game")) {
            // With no selected account, tapping start does nothing.
            if (selectedAccount != null) {
                // The reply arrives in onSuccess with the AutoLogin action.
                mLoginHelper.autoLogin(selectedAccount.getAuthToken(),selectedAccount.getUid(), this);
            }
        } else if (v.getId() == this.findViewIdByName("iv_more_account")) {
            // The dropdown's own state decides the toggle.
            if (et_account.isPopupShowing()) {
                et_account.dismissDropDown();
            } else {
                et_account.showDropDown();
            }
        } else if (v.getId() == this.findViewIdByName("tv_change_login_type")) {
            // Resets the shared SdkUtil.mobile value before returning to the main login view, the
            // same steps onAddAccount takes.
            SdkUtil.mobile = "";
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewLoginMain));
        }
    }


    @Override
    public void fillViewHolder(ViewGroup parentView) {
        this.mParentView = parentView;
        // Inflated with a null root, so the MATCH_PARENT params passed to addView decide its size.
        mMyView = mInflater.inflate((this.findLayoutIdByName("sdk_generic_use_v4_change_account")), null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mParentView.addView(mMyView, lp);
        initUI();
    }

    @Override
    protected void initUI() {
        ImageView iv_title_icon = (ImageView) this.findViewByName("iv_title_icon");
        ImageView iv_more_account = (ImageView) this.findViewByName("iv_more_account");
        iv_icon = (ImageView) this.findViewByName("iv_icon");
        iv_common_use_tag = (ImageView) this.findViewByName("iv_common_use_tag");
        iv_time_label = (ImageView) this.findViewByName("iv_time_label");
        View tv_start_game = this.findViewByName("tv_start_game");
        View tv_change_login_type = this.findViewByName("tv_change_login_type");
        tv_account = (TextView) this.findViewByName("tv_account");
        tv_login_time = (TextView) this.findViewByName("tv_login_time");
        ImageLoader.loadAsBitmap(iv_title_icon, this.findDrawableIdByName("sdk_generic_use_v2_right_brand_logo"), ResourceConfig.getIconConfig().getBrandLogo());
        et_account = (AutoCompleteTextView) this.findViewByName("et_account");
        et_account.setDropDownBackgroundResource(this.findDrawableIdByName("sdk_generic_use_v4_item_account"));
        et_account.setDropDownVerticalOffset(0);
        et_account.setDropDownHorizontalOffset(0);
        // A threshold of 1 lets filtering start after one typed character; the iv_more_account
        // button can still open the list without typing.
        et_account.setThreshold(1);

        // Must run before the adapter is built, since the adapter takes accountData; with nothing
        // stored it already posts ViewLoginMain here.
        initAccountData();
        adapter = new AccountListSpinnerAdapter(getContext(), accountData, true);
        adapter.setOnDeleteAccountListener(new AccountListSpinnerAdapter.OnDeleteAccountListener() {
            @Override
            public void onDelete(final int position) {
                // The confirmation text gets a green span over the bracketed note only, from its
                // start index to its end index.
                SpannableStringBuilder s = new SpannableStringBuilder();
                s.append("确定要删除此账号在本设备上的登录记录？");
                int start = s.length();
                s.append("[不会删除账号本身]");
                int end = s.length();
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#5FA911")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                getCommonDialog().showTwoButton(s, "取消", "删除", new CommonDialog.OnClickTwoButtonListener() {
                    @Override
                    public void onClickLeft() {
                        getCommonDialog().dismiss();
                    }

                    @Override
                    public void onClickRight() {
                        getCommonDialog().dismiss();
                        // The position is the one captured when the delete icon was tapped;
                        // deleteAccountByDevice reads accountData at that index.
                        deleteAccountByDevice(position);
                    }
                });

            }

            @Override
            public void onAddAccount() {
                SdkUtil.mobile = "";
                EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewLoginMain));
            }
        });
        et_account.setAdapter(adapter);
        et_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's position is used directly as an index into accountData.
                selectedAccount = accountData.get(position);
                setSelectedAccount();
            }
        });

        iv_more_account.setOnClickListener(this);
        tv_change_login_type.setOnClickListener(this);
        tv_start_game.setOnClickListener(this);

        // Runs after the local list is already shown; its reply rebuilds the list with server
        // data.
        loadNetAccount();

    }

    /**
     * Rebuilds accountData from the stored logins, merges in matching server rows, sorts, marks
     * the first row as common use and selects it.
     */
    private void initAccountData() {
        accountData.clear();
        accountMap = PrefUtil.getInstance(getContext()).getAllLoginAccount();
        if (accountMap != null && !accountMap.isEmpty()) {
            /**设备账号显示信息中台手机号（之前存的手机号）*/
            for (String key : accountMap.keySet()) {
                UserLoginBean data = accountMap.get(key);
                if (StringUtils.isNotEmpty(data.getAccount()) && !accountData.contains(data.getAccount())) {
                    UidBean uidBean = new UidBean();
                    uidBean.setLastLoginTime(data.getLastLoginTime());
                    uidBean.setAccount(data.getAccount());
                    uidBean.setUid(data.getUid());
                    uidBean.setPassword(data.getPassword());
                    uidBean.setMobile(data.getMobile());
                    uidBean.setAuthToken(data.getAuthToken());
                    uidBean.setCommonUse(false);
                    uidBean.setAccountType(data.getAccountType());

                    //站内账号
                    boolean hasNet = false;
                    // Looks up the server row with the same account name; the server's
                    // lastLoginTime overrides the local one only when positive, while loginTimes
                    // and mobile are always taken from the server row.
                    if (SDKCenter.netAccountList != null && !SDKCenter.netAccountList.isEmpty()) {
                        for (UidBean netBean : SDKCenter.netAccountList) {
                            if (netBean.getAccount().equals(uidBean.getAccount())) {
                                if (netBean.getLastLoginTime() > 0){
                                    uidBean.setLastLoginTime(netBean.getLastLoginTime());
                                }
                                uidBean.setLoginTimes(netBean.getLoginTimes());
                                uidBean.setMobile(netBean.getMobile());
                                hasNet = true;
                                break;
                            }
                        }
                    }

                    // Before any server list exists (null), every local entry is kept; once it
                    // exists, only accounts also found on the server stay. Local {a, b} with
                    // server {b} keeps only b, and an empty server list drops all of them, leading
                    // to ViewLoginMain below.
                    if (SDKCenter.netAccountList == null || hasNet) { //过滤本地
                        accountData.add(uidBean);
                    }
                }
            }
        }

        // Uses UidBean's own ordering; whichever row sorts first becomes the common-use and
        // selected account.
        Collections.sort(accountData);

        if (accountData != null && !accountData.isEmpty()) {
            accountData.get(0).setCommonUse(true);
        }

        // When the list is empty, selectedAccount keeps its earlier value and the main login view
        // is requested instead.
        if (accountData != null && !accountData.isEmpty()) {
            if (accountData != null && !accountData.isEmpty()) {
              selectedAccount = accountData.get(0);
            }
            setSelectedAccount();
        } else {
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewLoginMain));
        }

    }

    /**
     * Shows the mobile number when present, otherwise the account name, with iv_icon's selected
     * state telling which one is shown; the login-time row is hidden when lastLoginTime is 0.
     */
    private void setSelectedAccount() {
        if (selectedAccount != null) {
            if (TextUtils.isEmpty(selectedAccount.getMobile())){
                tv_account.setText(StringUtils.formatString(selectedAccount.getAccount()));
                iv_icon.setSelected(false);
            }else {
                tv_account.setText(StringUtils.formatString(selectedAccount.getMobile()));
                iv_icon.setSelected(true);
            }
           iv_common_use_tag.setVisibility(selectedAccount.isCommonUse() ? View.VISIBLE : View.GONE);
            if (selectedAccount.getLastLoginTime() == 0) {
                iv_time_label.setVisibility(View.GONE);
                tv_login_time.setVisibility(View.GONE);
            } else {
                iv_time_label.setVisibility(View.VISIBLE);
                tv_login_time.setVisibility(View.VISIBLE);
                // The prefix reads "last login", followed by the timestamp as formatted by
                // UtilsMy.
                tv_login_time.setText("上次登录" + UtilsMy.getLoginTimeStr(selectedAccount.getLastLoginTime()));
            }
        }
    }

    /**
     * Removes the account from the stored map and saves it, then drops the list row at position
     * and refreshes the adapter; the caller must pass the index that holds this account.
     */
    private void deleteLocalAccount(String account, int position) {
        accountMap.remove(account);
        PrefUtil.getInstance(getContext()).saveAllLoginAccount(accountMap);
        accountData.remove(position);
        adapter.notifyDataSetChanged();
        if (accountData != null && !accountData.isEmpty()) {
            // The selection moves to the first remaining row only if the deleted account was the
            // selected one; deleting row 2 while row 0 is selected keeps row 0.
            if (account.equals(selectedAccount.getAccount())) {
                if (accountData != null && !accountData.isEmpty()) {
                    selectedAccount = accountData.get(0);
                    setSelectedAccount();
                }
            }
        } else {
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewLoginMain));
        }
    }

    /**
     * Only AutoLogin replies are handled; any other action falls through to the empty default.
     */
    @Override
    public void onSuccess(NetWorkAction action, String data) {
        switch (action) {
            case AutoLogin:
                BaseBean<UserLoginBean> uidInfoBean = null;
                try {
                    uidInfoBean = new Gson().fromJson(data, new TypeToken<BaseBean<UserLoginBean>>() {
                    }.getType());
                    if (uidInfoBean != null) {
                        if (uidInfoBean.isSuccess() && uidInfoBean.getData() != null) {
                            UserLoginBean loginBean = uidInfoBean.getData();
                            if(selectedAccount != null){
                                // Copies accountType and password from the selected local entry
                                // onto the returned bean before loginFinish receives it.
                                loginBean.setAccountType(selectedAccount.getAccountType());
                                loginBean.setPassword(selectedAccount.getPassword());
                            }
                            // The dialog is closed before loginFinish runs.
                            EventBus.getDefault().post(Event.CreateEvent(EventEnum.CloseDialog));
                            mLoginHelper.loginFinish(loginBean);
                        } else {
                            ToastUtils.getInstance(getContext()).showToastSystem(uidInfoBean.getMessage());
                            // Only codes 100102 and 408 open the account-login view, prefilled
                            // with the selected account and mobile (empty strings when nothing is
                            // selected); other failures just show the server message.
                            if (uidInfoBean.getCode() == 100102 ||
                                    uidInfoBean.getCode() == 408) {
                                String account = "", mobile ="";
                                if (selectedAccount != null) {
                                    account = selectedAccount.getAccount();
                                    mobile = selectedAccount.getMobile();
                                }
                                EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewLoginByAccount, account, mobile));
                            }
                        }
                    } else {
                        ToastUtils.getInstance(getContext()).showToastNetError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors end the same way as a null reply: a network-error toast.
                    ToastUtils.getInstance(getContext()).showToastNetError();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns true only in landscape; portrait and any undefined orientation give false.
     */
    public boolean isScreenChange() {
        Configuration mConfiguration = getContext().getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            return false;
        }
        return false;
    }

    /**
     * 查询设备所有账号信息
     *
     */
    public void loadNetAccount() {
        String imei = MetaUtils.getDeviceId(getContext());
        // Without a device id no lookup is made, so SDKCenter.netAccountList keeps whatever value
        // it had.
        if (!TextUtils.isEmpty(imei)) {
            LoginHelper.the().findUserByDevice(imei, new AsyncHttpCallBack() {
                @Override
                public void onSuccess(NetWorkAction action, String data) {
                    try {
                        BaseListBean<UidBean> bean = new Gson().fromJson(data, new TypeToken<BaseListBean<UidBean>>() {
                        }.getType());
                        if (bean != null && bean.isSuccess()) {
                            // Stored in the static SDKCenter.netAccountList, so every later
                            // initAccountData call filters local entries against it.
                            SDKCenter.netAccountList = bean.getData();
                            //排序
                            if (SDKCenter.netAccountList != null) {
                                Collections.sort(SDKCenter.netAccountList);
                            }
                            // Rebuilds the rows, refreshes the adapter and closes any open
                            // dropdown so it does not keep showing the old rows; an unsuccessful
                            // reply leaves the local list untouched.
                            initAccountData();
                            adapter.notifyDataSetChanged();
                            et_account.dismissDropDown();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * 删除设备中的账号
     */
    private void deleteAccountByDevice(final int position) {
        // With a device id the server is asked first and the local record is removed only after it
        // reports success; without one the record is removed locally at once.
        String imei = MetaUtils.getDeviceId(getContext());
        if (!TextUtils.isEmpty(imei)) {
            final String account = accountData.get(position).getAccount();
            LoginHelper.the().deleteAccountByDevice(accountData.get(position).getAccount(), accountData.get(position).getUid(), imei, new AsyncHttpCallBack() {

                @Override
                public void onSuccess(NetWorkAction action, String data) {
                    try {
                        CodeBean bean = new Gson().fromJson(data, new TypeToken<CodeBean>() {
                        }.getType());

                        if (bean != null) {
                            if (bean.isSuccess()) {
                                for (int i = 0; i < accountData.size(); i++) {
                                    // Searches by account name instead of reusing position, so the
                                    // right row is removed even if accountData was rebuilt or
                                    // reordered before the reply arrived.
                                    if (account.equals(accountData.get(i).getAccount())) {
                                        deleteLocalAccount(account, i);
                                        break;
                                    }
                                }
                            }
                        } else {
                            // A reply that parses to a successful-looking bean removes nothing if
                            // isSuccess is false; only a null bean or an exception shows the
                            // network-error toast.
                            ToastUtils.getInstance(getContext()).showToastNetError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.getInstance(getContext()).showToastNetError();
                    }
                }
            });
        } else {
            // Removes only the device's stored record, with no server call.
            deleteLocalAccount(accountData.get(position).getAccount(), position);
        }

    }
}
