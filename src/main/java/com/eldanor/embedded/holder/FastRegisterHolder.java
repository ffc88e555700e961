/*
 * Builds the quick-registration screen and fills it with a suggested account and password that the
 * login helper fetches during initUI. Tapping start validates both fields. It then either asks for
 * storage permission or calls fastRegister at once. After a PermissionResult event, onEvent runs
 * the same validation and registers. Each attempt copies the typed password into a field, so the
 * FastRegister reply can attach it to the login bean. On success the account panel is saved as a
 * screenshot when storage write is granted, and loginFinish completes the login.
 */
package com.eldanor.embedded.holder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldanor.net.bean.BaseBean;
import com.eldanor.net.bean.FastAccountBean;
import com.eldanor.embedded.bean.UserLoginBean;
import com.eldanor.embedded.bean.en.AccountType;
import com.eldanor.embedded.core.ImageLoader;
import com.eldanor.net.core.StringUtils;
import com.eldanor.embedded.core.ToastUtils;
import com.eldanor.net.eventbus.Event;
import com.eldanor.net.eventbus.EventBus;
import com.eldanor.net.eventbus.EventEnum;
import com.eldanor.embedded.net.AsyncHttpCallBack;
import com.eldanor.embedded.net.NetWorkAction;
import com.eldanor.embedded.net.ResourceConfig;
import com.eldanor.embedded.utils.DrawableUtil;
import com.eldanor.net.utils.IphoneUtils;

import java.util.regex.Pattern;

/**
 * Serves as both click listener and HTTP callback, so the same onSuccess receives the replies for
 * the account suggestion and for registration.
 */
public class FastRegisterHolder extends BaseLayoutHolder implements View.OnClickListener, AsyncHttpCallBack {

    private EditText et_account;
    private EditText et_password;
    /**
     * Password taken at the latest attempt; onSuccess puts it into the returned login bean, so it
     * must be set before fastRegister is called.
     */
    private String password;
    /**
     * Panel captured as a screenshot after a successful registration; onSuccess skips the capture
     * when this is null.
     */
    private View ll_screen_shot;

    public FastRegisterHolder(Context context) {
        super(context);
    }

    /**
     * 校验用户名和密码，不通过时提示第一个不满足的规则
     */
    private boolean checkUsernameAccount(String account, String password) {
        if (StringUtils.isEmpty(password) || StringUtils.isEmpty(account)) {
            ToastUtils.getInstance(getContext()).showToastSystem("用户名和密码不能为空");
            return false;
        }
        // Eleven-digit all-numeric accounts such as 12345678901 are rejected before the character
        // check.
        if (account.length() == 11 && account.matches("[0-9]+")) {
            ToastUtils.getInstance(getContext()).showToastSystem("帐号不能为十一位纯数字");
            return false;
        }
        // Allows ASCII letters, digits, underscore and CJK ideographs from U+4E00 to U+9FA5. The *
        // also matches empty, but empty input has already returned false above.
        if (!Pattern.matches("^[a-zA-Z0-9_\u4E00-\u9FA5]*$", account)) {
            ToastUtils.getInstance(getContext()).showToastSystem("用户名为中文/字母/数字/下划线\n请检查后重新输入");
            return false;
        }
        // Counts characters with String.length(). A 13-character account such as abcdefghijklm
        // fails here.
        if (account.length() > 12 || account.length() < 1) {
            ToastUtils.getInstance(getContext()).showToastSystem("用户名为1~12个字符，中文为2个字符\n请检查后重新输入");
            return false;
        }
        if (account.length() == 11 && account.matches("[0-9]+")) {
            ToastUtils.getInstance(getContext()).showToastSystem("为保护你的信息安全，用户名不能类似手机号哦");
            return false;
        }
        // Password must be 6 to 16 characters of letters, digits or underscore. For example, abc12
        // (5 characters) fails and abc_123 passes.
        if (!Pattern.matches("^[a-zA-Z0-9_]*$", password) || password.length() < 6 || password.length() > 16) {
            ToastUtils.getInstance(getContext()).showToastSystem("密码格式有误，输入6至16位字母或数字");
            return false;
        }
        return true;
    }

    /**
     * Reads both fields, validates them, then either starts a permission request or registers at
     * once. Nothing happens when validation fails, because the toast was already shown.
     */
    private void doRegister() {
        String account = et_account.getText().toString();
        password = et_password.getText().toString();
        if (checkUsernameAccount(account, password)) {
            // Read and write storage are requested together, though only write is checked. Request
            // code 101 identifies this request in the activity's permission result callback.
            String[] Permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Registration is not started here, only the permission request. When a rationale
                // should be shown, a toast explains it first.
                // getContext() must be an Activity, or the cast throws ClassCastException.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ToastUtils.getInstance(getContext()).showToastSystem("请授予存储权限，以便帮您保存账号");
                    ActivityCompat.requestPermissions((Activity) getContext(), Permissions, 101);

                } else {
                    ActivityCompat.requestPermissions((Activity) getContext(), Permissions, 101);
                }

            } else {
                // Write permission is already granted, so registration starts now. This holder is
                // the callback, so its onSuccess handles the FastRegister reply.
                mLoginHelper.fastRegister(account, password, this);
            }
        }
    }

    @Override
    public void fillViewHolder(ViewGroup mParentView) {
        this.mParentView = mParentView;
        // Inflated with a null root, so the match-parent params given to addView decide its size
        // in the parent.
        mMyView = mInflater.inflate(findLayoutIdByName("ts_v2_embedded_login_fast_register"), null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mParentView.addView(mMyView, params);
        // initUI is called only after the layout is inflated and attached, because it looks up
        // views by name.
        initUI();
    }

    @Override
    protected void initUI() {
        ImageView iv_right_logo = (ImageView) findViewByName("iv_right_logo");
        et_account = (EditText) findViewByName("et_account");
        et_password = (EditText) findViewByName("et_password");
        ll_screen_shot = findViewByName("ll_screen_shot");
        findViewByName("iv_back").setOnClickListener(this);
        View tv_start_game = findViewByName("tv_start_game");
        // The start button's background is a selector built from the configured main color.
        tv_start_game.setBackground(DrawableUtil.createSelector(4, ResourceConfig.getMainColor()));
        tv_start_game.setOnClickListener(this);

        ImageView iv_username_icon = (ImageView) findViewByName("iv_username_icon");
        ImageView iv_login_pass_icon = (ImageView) findViewByName("iv_login_pass_icon");
        // Each icon gets both a bundled drawable id and a configured icon passed to ImageLoader.
        ImageLoader.loadAsBitmap(iv_username_icon, findDrawableIdByName("ts_v2_embedded_login_username_icon"), ResourceConfig.getIconConfig().getLoginUserNameIcon());
        ImageLoader.loadAsBitmap(iv_login_pass_icon, findDrawableIdByName("ts_v2_embedded_login_pass_icon"), ResourceConfig.getIconConfig().getLoginPassIcon());

        ImageLoader.loadAsBitmap(iv_right_logo, findDrawableIdByName("ts_v2_embedded_right_brand_logo"), ResourceConfig.getIconConfig().getRightBrandLogo());

        // Must run after et_account and et_password are bound, because the GetFastRegisterAccount
        // reply in onSuccess writes into both fields.
        mLoginHelper.getFastRegisterAccount(this);

    }

    @Override
    public void onClick(View v) {
        // View ids are looked up by resource name at each click rather than compared with fixed
        // constants.
        if (v.getId() == findViewIdByName("iv_back")) {
            // Back only posts ViewLoginMain on the event bus. Switching screens is left to its
            // subscriber.
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewLoginMain));

        } else if (v.getId() == findViewIdByName("tv_start_game")) {
            doRegister();
        }
    }

    @Override
    public void onEvent(Event event) {
        switch (event.id) {
            case PermissionResult:
                String account = et_account.getText().toString();
                password = et_password.getText().toString();
                if (!checkUsernameAccount(account, password)) {
                    return;
                }
                mLoginHelper.fastRegister(account, password, this);
                break;
        }
    }

    @Override
    public void onSuccess(NetWorkAction action, String result) {
        switch (action) {
            case GetFastRegisterAccount:
                try {
                    // The TypeToken keeps BaseBean's generic argument for Gson. A null bean (for
                    // example an empty body) and a parse exception both lead to the network-error
                    // toast.
                    BaseBean<FastAccountBean> resultBean = new Gson().fromJson(result, new TypeToken<BaseBean<FastAccountBean>>() {}.getType());
                    if (resultBean != null) {
                        if (resultBean.isSuccess() && resultBean.getData() != null) {
                            // Fills in the suggested credentials; the user can still edit them
                            // before tapping start.
                            et_account.setText(resultBean.getData().getAccount());
                            et_password.setText(resultBean.getData().getPassword());
                        } else {
                            // Server-side failure: the server's message is shown as is.
                            ToastUtils.getInstance(getContext()).showToastSystem(resultBean.getMessage());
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
                    BaseBean<UserLoginBean> resultBean = new Gson().fromJson(result, new TypeToken<BaseBean<UserLoginBean>>() {}.getType());
                    if (resultBean != null) {
                        if (resultBean.isSuccess() && resultBean.getData() != null) {
                            UserLoginBean userLoginBean = resultBean.getData();
                            // Adds the password captured at the attempt and marks the account as a
                            // fast registration before login is finished.
                            userLoginBean.setPassword(password);
                            userLoginBean.setAccountType(AccountType.FastRegister.getType());
                            try {
                                // The screenshot is taken only with write permission. Any
                                // exception while saving is caught, so loginFinish still runs.
                                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    if (ll_screen_shot != null) {
                                        IphoneUtils.saveScreenshotFromView(ll_screen_shot, (Activity) getContext());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mLoginHelper.loginFinish(getContext(), userLoginBean);
                        } else {
                            ToastUtils.getInstance(getContext()).showToastSystem(resultBean.getMessage());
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
