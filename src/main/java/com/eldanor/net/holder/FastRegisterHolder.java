/*
 * Builds a registration panel inside a parent view group and runs it in one of two modes: common
 * mode, which offers a link to fast registration, and fast mode, which asks the server for a
 * generated account and password as soon as the UI is bound. Clicks go through onClick, which
 * posts navigation events on the event bus, opens web pages, toggles the shared agreement flag or
 * the password visibility, or starts registration once the policy is agreed. doRegister validates
 * the fields, may first prompt for storage permission, then calls fastRegister. Server replies
 * come back in onSuccess keyed by NetWorkAction and are parsed with Gson into BaseBean wrappers. A
 * PermissionResult event repeats validation and registration, and fillViewHolder must run first
 * because it inflates the layout that initUI binds.
 */
package com.eldanor.net.holder;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldanor.net.bean.BaseBean;
import com.eldanor.net.bean.FastAccountBean;
import com.eldanor.net.bean.UserLoginBean;
import com.eldanor.net.bean.en.AccountType;
import com.eldanor.net.core.PrefUtil;
import com.eldanor.net.core.StringUtils;
import com.eldanor.net.core.ToastUtils;
import com.eldanor.net.dialog.CommonDialog;
import com.eldanor.net.dialog.SdkUtil;
import com.eldanor.net.eventbus.Event;
import com.eldanor.net.eventbus.EventBus;
import com.eldanor.net.eventbus.EventEnum;
import com.eldanor.net.net.AsyncHttpCallBack;
import com.eldanor.net.net.NetWorkAction;
import com.eldanor.net.net.ResourceConfig;
import com.eldanor.net.pa.business.SDKCenter;
import com.eldanor.net.utils.IphoneUtils;
import com.eldanor.net.utils.StrValidate;

import java.lang.reflect.Type;

/**
 * 快速注册Holder
 */
public class FastRegisterHolder extends BaseLayoutHolder implements View.OnClickListener, AsyncHttpCallBack {
    private EditText et_account, et_password;
    private ImageView iv_pwd_visible, iv_pwd_un_visible;
    /**
     * Set in initUI to true in fast mode and false in common mode, then flipped by the
     * fl_pwd_visible click; setVisibleStatus reads it.
     */
    private boolean isPwdVisible = false;
    private View ll_screen_shot, ivCheckYes, ivCheckNo;
    /**
     * Captured from the field on each submit so that onSuccess can attach it to the UserLoginBean
     * returned by FastRegister.
     */
    private String password;
    /**
     * Stays false when the single-argument constructor is used, which puts the holder in fast
     * mode.
     */
    private boolean isCommonRegister;
    /**
     * Request code handed to requestPermissions when the user asks for storage access; only the
     * three-argument constructor sets it.
     */
    protected Integer mRequestCode;
    /**
     * Kept in a field so a prompt still on screen can be dismissed before a new one is created,
     * and so the dialog callbacks can close it.
     */
    private CommonDialog commonDialog;

    public FastRegisterHolder(Context context) {
        super(context);
    }

    public FastRegisterHolder(Context context, boolean isCommon, Integer requestCode) {
        super(context);
        this.isCommonRegister = isCommon;
        this.mRequestCode = requestCode;
    }

    @Override
    public void fillViewHolder(ViewGroup parentView) {
        this.mParentView = parentView;
        // The layout is looked up by resource name and inflated without a root, so the
        // match-parent layout params are supplied by addView instead.
        mMyView = mInflater.inflate(findLayoutIdByName("sdk_generic_use_v4_login_fast_register"), null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mParentView.addView(mMyView, lp);

        // Runs after inflation because every view that initUI looks up by name lives in the layout
        // just added.
        initUI();
    }

    @Override
    protected void initUI() {
        et_account = (EditText) findViewByName("et_account");
        et_password = (EditText) findViewByName("et_password");
        ll_screen_shot = findViewByName("ll_screen_shot");
        ivCheckYes = findViewByName("iv_check_yes");
        ivCheckNo = findViewByName("iv_check_no");

        iv_pwd_visible = (ImageView) findViewByName("iv_pwd_visible");
        iv_pwd_un_visible = (ImageView) findViewByName("iv_pwd_un_visible");

        // Fast mode starts with the password shown so the generated credentials can be read, while
        // common mode starts with it masked.
        isPwdVisible = !isCommonRegister;
        setVisibleStatus();

        findViewByName("fl_check").setOnClickListener(this);
        findViewByName("iv_back").setOnClickListener(this);
        findViewByName("tv_start_game").setOnClickListener(this);
        findViewByName("tv_contact_customer").setOnClickListener(this);

        ImageView iv_username_icon = (ImageView) findViewByName("iv_username_icon");
        ImageView iv_login_pass_icon = (ImageView) findViewByName("iv_login_pass_icon");

        View tv_fast_register = findViewByName("tv_fast_register");
        View space_fast_register = findViewByName("space_fast_register");
        // In common mode only the link to fast registration is shown. Fast mode hides it and
        // requests a generated account, which the GetFastRegisterAccount branch of onSuccess
        // writes into the fields.
        if (isCommonRegister) {
            space_fast_register.setVisibility(View.GONE);
            tv_fast_register.setVisibility(View.VISIBLE);
            tv_fast_register.setOnClickListener(this);
        } else {
            space_fast_register.setVisibility(View.VISIBLE);
            tv_fast_register.setVisibility(View.GONE);
            mLoginHelper.getFastRegisterAccount(this);
        }

        ((TextView) findViewByName("tv_agreement")).setOnClickListener(this);
        ((TextView) findViewByName("tv_privacy_policy")).setOnClickListener(this);
        findViewByName("fl_pwd_visible").setOnClickListener(this);

        // The checkbox reflects the static SdkUtil.ivPolicyAgree, so a choice made on another
        // screen that shares the flag is shown here too.
        setAgreeStatus();
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name on each click and compared in order; a view that matches no
        // branch is ignored.
        if (view.getId() == findViewIdByName("iv_back")) {
            // Back leads to account login in common mode and to common registration in fast mode.
            if (isCommonRegister) {
                EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewLoginByAccount));
            } else {
                EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewCommonRegister));
            }
        } else if (view.getId() == findViewIdByName("tv_start_game")) {//立即游戏
            if (isPolicyAgree()) {
                doRegister();
            }
        } else if (view.getId() == findViewIdByName("tv_contact_customer")) {//联系客服
            // The reply arrives in the GetCustomService branch of onSuccess, which opens the
            // returned data as a web page.
            mLoginHelper.getCustomService("0", this);
        } else if (view.getId() == findViewIdByName("tv_fast_register")) { //快速注册
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewFastRegister));
        } else if (view.getId() == findViewIdByName("tv_agreement")) {
            SdkUtil.openSimpleWeb(getContext(), ResourceConfig.USER_AGREEMENT_URL);
        } else if (view.getId() == findViewIdByName("tv_privacy_policy")) {
            SdkUtil.openSimpleWeb(getContext(), ResourceConfig.PRIVACY_URL);
        } else if (view.getId() == findViewIdByName("fl_check")) {
            // Flipping the static flag rather than a local one keeps the agreement state for every
            // holder that reads SdkUtil.ivPolicyAgree.
            SdkUtil.ivPolicyAgree = !SdkUtil.ivPolicyAgree;
            setAgreeStatus();
        } else if (view.getId() == findViewIdByName("fl_pwd_visible")) {
            isPwdVisible = !isPwdVisible;
            setVisibleStatus();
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

    /**
     * Returns the shared agreement flag, and when it is false also shows a toast asking the user
     * to read and agree first.
     */
    private boolean isPolicyAgree() {
        if (!SdkUtil.ivPolicyAgree) {
            ToastUtils.getInstance(getContext()).showToastSystem("请先阅读并同意用户协议和隐私政策");
            return false;
        }
        return true;
    }

    /**
     * Exactly one eye icon is visible at a time. The typeface is set after the input type so that
     * both states render in the same monospace font.
     */
    private void setVisibleStatus() {
        iv_pwd_visible.setVisibility(isPwdVisible ? View.VISIBLE : View.GONE);
        iv_pwd_un_visible.setVisibility(!isPwdVisible ? View.VISIBLE : View.GONE);

        if (isPwdVisible) {
            et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
        } else {
            et_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
        }
        et_password.setTypeface(Typeface.MONOSPACE);
    }

    /**
     * Only reads the fields and sends a request when checkUsernameAccount passes. The account and
     * password stay final locals so the dialog callbacks below can use them.
     */
    private void doRegister() {
        String name = et_account.getText().toString();
        password = et_password.getText().toString();
        if (checkUsernameAccount(name, password)) {
            final String[] PERM_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"};
            //没有权限，要申请
            if (!isCommonRegister && ActivityCompat.checkSelfPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")
                    != PackageManager.PERMISSION_GRANTED) {
                // Reached only in fast mode while write permission is missing. When the preference
                // check returns true, registration goes ahead without asking.
                if (PrefUtil.getInstance(SDKCenter.getApplication()).getTodayRequestPermission()) {
                    mLoginHelper.fastRegister(name, password, this);
                } else {
                    // The preference is written before the dialog is shown, so later attempts take
                    // the direct path while the check keeps returning true.
                    PrefUtil.getInstance(SDKCenter.getApplication()).putTodayRequestPermission();
                    // Dismisses any prompt still on screen so that only one is ever shown.
                    if (commonDialog != null && commonDialog.isShowing()) {
                        commonDialog.dismiss();
                        commonDialog = null;
                    }
                    commonDialog = new CommonDialog(getContext());
                    commonDialog.showTwoButton("是否需要保存账号截图至相册?如有需要请授予存储权限",
                            "不需要", "需要", new CommonDialog.OnClickTwoButtonListener() {
                                @Override
                                public void onClickLeft() {
                                    // Declining registers at once without permission; the
                                    // screenshot step in onSuccess is then skipped because its
                                    // permission check fails.
                                    if (commonDialog != null) {
                                        commonDialog.dismiss();
                                    }
                                    mLoginHelper.fastRegister(name, password, FastRegisterHolder.this);
                                }

                                @Override
                                public void onClickRight() {
                                    if (commonDialog != null) {
                                        commonDialog.dismiss();
                                    }
                                    // Accepting sends no registration here; it resumes when a
                                    // PermissionResult event reaches onEvent. The cast requires
                                    // the holder's context to be an Activity.
                                    ActivityCompat.requestPermissions((Activity) getContext(), PERM_STORAGE, mRequestCode);
                                }
                            });
                }
            } else {
                // Common mode, or fast mode with permission already granted, registers directly
                // with no prompt.
                mLoginHelper.fastRegister(name, password, this);
            }
        }
    }

    /**
     * 账号需4~20位、密码需6~20位字母+数字组成
     */
    private boolean checkUsernameAccount(String account, String pwd) {
        // Checks run in order and only the first failure is toasted. For example, an account of 3
        // characters fails the length test, and so does a password of 21 characters. Both values
        // must also pass isLetterDigit and fail both isDigit and isLetter.
        if (StringUtils.isEmpty(account)) {
            ToastUtils.getInstance(getContext()).showToastSystem("账号不能为空");
        } else if (StringUtils.isEmpty(pwd)) {
            ToastUtils.getInstance(getContext()).showToastSystem("密码不能为空");
        } else if (!StrValidate.isLetterDigit(account) || StrValidate.isDigit(account)
                || StrValidate.isLetter(account) || account.length() < 4 || account.length() > 20) {
            ToastUtils.getInstance(getContext()).showToastSystem("账号需4～20位字母+数字组成");
        } else if (!StrValidate.isLetterDigit(pwd) || StrValidate.isDigit(pwd)
                || StrValidate.isLetter(pwd) || pwd.length() < 6 || pwd.length() > 20) {
            ToastUtils.getInstance(getContext()).showToastSystem("密码需6～20位字母+数字组成");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onSuccess(NetWorkAction action, String data) {
        // Every branch parses its own BaseBean type. A null root or any exception shows the
        // network-error toast, and an unsuccessful result shows the server message.
        switch (action) {
            case GetFastRegisterAccount:
                try {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic argument, so Gson can
                    // build a FastAccountBean inside the BaseBean.
                    Type type = new TypeToken<BaseBean<FastAccountBean>>() {
                    }.getType();
                    BaseBean<FastAccountBean> root = gson.fromJson(data, type);
                    if (root != null) {
                        if (root.isSuccess() && root.getData() != null) {
                            // The generated credentials only fill the fields; they can still be
                            // edited, and doRegister reads whatever is there when the user
                            // submits.
                            et_account.setText(root.getData().getAccount());
                            et_password.setText(root.getData().getPassword());
                        } else {
                            ToastUtils.getInstance(getContext()).showToastSystem(root.getMessage());
                        }
                    } else {
                        ToastUtils.getInstance(getContext()).showToastNetError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.getInstance(getContext()).showToastNetError();
                }
                break;
            case FastRegister:
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseBean<UserLoginBean>>() {
                    }.getType();
                    BaseBean<UserLoginBean> root = gson.fromJson(data, type);
                    if (root != null) {
                        if (root.isSuccess() && root.getData() != null) {
                            UserLoginBean loginBean = root.getData();
                            // The password comes from the field value saved at submit time. The
                            // account type is set to FastRegister in both modes.
                            loginBean.setPassword(password);
                            loginBean.setAccountType(AccountType.FastRegister.getType());
                            // 判断申请的权限是否允许
                            try {
                                // A screenshot of ll_screen_shot is saved only if write permission
                                // is granted at this moment. Its own catch lets a failed save
                                // still reach loginFinish.
                                if (ActivityCompat.checkSelfPermission(getContext(),
                                        "android.permission.WRITE_EXTERNAL_STORAGE")
                                        == PackageManager.PERMISSION_GRANTED && ll_screen_shot != null) {
                                    //保存截图
                                    IphoneUtils.saveScreenshotFromView(ll_screen_shot, (Activity) getContext());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The dialog is closed through the event bus before the login result
                            // is passed on to loginFinish.
                            EventBus.getDefault().post(Event.CreateEvent(EventEnum.CloseDialog));
                            mLoginHelper.loginFinish(loginBean);
                        } else {
                            ToastUtils.getInstance(getContext()).showToastSystem(root.getMessage());
                        }
                    } else {
                        ToastUtils.getInstance(getContext()).showToastNetError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.getInstance(getContext()).showToastNetError();
                }
                break;
            case GetCustomService:
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseBean<String>>() {
                    }.getType();
                    BaseBean<String> root = gson.fromJson(data, type);
                    if (root != null) {
                        if (root.isSuccess() && root.getData() != null) {
                            // The successful data string is opened as the address of the
                            // customer-service page.
                            SdkUtil.openSimpleWeb(getContext(), root.getData());
                        } else {
                            ToastUtils.getInstance(getContext()).showToastSystem(root.getMessage());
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
    public void onEvent(Event event) {
        EventEnum enumm = event.id;
        switch (event.id) {
            // Re-reads and re-validates both fields, then registers. This branch does not inspect
            // the event, so it runs the same way whatever the permission outcome.
            case PermissionResult:
                String account = et_account.getText().toString();
                password = et_password.getText().toString();
                if (checkUsernameAccount(account, password)) {
                    mLoginHelper.fastRegister(account, password, this);
                }
                break;
        }
    }
}
