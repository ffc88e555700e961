/*
 * Shows the one-key login page and turns its token into a signed-in user. fillViewHolder inflates
 * a full-size layout into the parent and calls initUI, which applies a UI config and opens the
 * OneKeyLoginManager auth page. The open result sets the static SdkUtil flags. On failure, or when
 * the custom view is clicked, the holder posts ViewInputMobile on EventBus so the user can enter a
 * mobile number instead. A token from the page goes to mLoginHelper.oneKeyRegisterLogin with this
 * holder as callback, and onSuccess parses the OneKeyLogin reply, closes the auth page and dialog,
 * and passes the user to mLoginHelper.loginFinish.
 */
package com.eldanor.net.holder;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldanor.net.bean.BaseBean;
import com.eldanor.net.bean.UserLoginBean;
import com.eldanor.net.bean.en.AccountType;
import com.eldanor.net.core.ToastUtils;
import com.eldanor.net.dialog.SdkUtil;
import com.eldanor.net.eventbus.Event;
import com.eldanor.net.eventbus.EventBus;
import com.eldanor.net.eventbus.EventEnum;
import com.eldanor.net.net.AsyncHttpCallBack;
import com.eldanor.net.net.NetWorkAction;
import com.eldanor.net.utils.ConfigUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 创蓝一键登录
 */

public class OneKeyLoginHolder extends BaseLayoutHolder implements View.OnClickListener, AsyncHttpCallBack {
    public OneKeyLoginHolder(Context context) {
        super(context);
    }

    @Override
    public void fillViewHolder(ViewGroup parentView) {
        // The layout is looked up by resource name and inflated with a null root, so the
        // MATCH_PARENT params passed to addView decide its size inside the parent.
        mParentView = parentView;
        mMyView = mInflater.inflate(findLayoutIdByName("sdk_generic_use_v4_one_key_login"), null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mParentView.addView(mMyView, params);
        // initUI runs as soon as the view is attached, so filling the holder opens the login page
        // straight away.
        initUI();
    }

    @Override
    protected void initUI() {
        // The custom click posts ViewInputMobile, the same event the open-failure branch posts, so
        // both routes lead to mobile-number input.
        ShanYanUIConfig shanYanUIConfig = ConfigUtils.getDialogUiConfig(getContext(), new ShanYanCustomInterface() {
            @Override
            public void onClick(Context context, View view) {
                //自定义的点击事件
                EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewInputMobile));
            }
        });
        // The same config object is passed as both arguments, and it is applied before
        // openLoginActivity opens the page.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(shanYanUIConfig, shanYanUIConfig);
        openLoginActivity();
    }

    private void openLoginActivity() {
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int _code, String _result) {
                // isOnKeyHasRequest is set on every open result, success or not;
                // isOneKeyLoginAvailable records only whether the code was 1000.
                SdkUtil.isOnKeyHasRequest = true;
                if (1000 == _code) {
                    Log.e("VVV", "拉起授权页成功： _code==" + _code + "   _result==" + _result);
                    SdkUtil.isOneKeyLoginAvailable = true;
                } else {
                    SdkUtil.isOneKeyLoginAvailable = false;
                    // Any open code other than 1000 falls back to mobile input by posting
                    // ViewInputMobile.
                    EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewInputMobile));
                    Log.e("VVV", "拉起授权页失败： _code==" + _code + "   _result==" + _result);
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int _code, String _result) {
                // 1011 only hides the loading indicator and leaves the page open; 1000 carries the
                // token; every other code shows the result's innerDesc text through
                // showFlashCheckToast.
                if (1011 == _code) {
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    Log.e("VVV", "用户取消： _code==" + _code + "   _result==" + _result);
                } else if (1000 == _code) {
                    Log.e("VVV", "用户点击登录获取token成功： _code==" + _code + "   _result==" + _result);
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    try {
                        JSONObject jsonObject = new JSONObject(_result);
                        // optString gives an empty string when the token key is absent, and that
                        // empty token is still sent; if the result is not JSON, the exception is
                        // printed and no request is made. The reply arrives in onSuccess because
                        // this holder is passed as the callback.
                        String token = jsonObject.optString("token");
                        mLoginHelper.oneKeyRegisterLogin(token, OneKeyLoginHolder.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showFlashCheckToast(_result);
                    Log.e("VVV", "用户点击登录获取token失败： _code==" + _code + "   _result==" + _result);
                }
            }
        });

    }

    private void showFlashCheckToast(String _result) {
        try {
            // The toast shows only when innerDesc is non-empty; a missing key or a result that is
            // not JSON shows nothing.
            JSONObject jsonObject = new JSONObject(_result);
            String code = jsonObject.optString("innerDesc");
            if (!TextUtils.isEmpty(code)) {
                Toast.makeText(getContext(), code, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onSuccess(NetWorkAction action, String response) {
        // Only OneKeyLogin is handled; replies for any other action fall through the switch and
        // are ignored.
        switch (action) {
            case OneKeyLogin:
                try {
                    // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
                    // UserLoginBean inside the BaseBean.
                    BaseBean<UserLoginBean> baseBean = new Gson().fromJson(response, new TypeToken<BaseBean<UserLoginBean>>() {
                    }.getType());
                    if (baseBean != null) {
                        if (baseBean.isSuccess() && baseBean.getData() != null) {

                            // The auth page is finished, the account type is stamped as
                            // OneKeyLogin and CloseDialog is posted before the user is handed to
                            // loginFinish.
                            OneKeyLoginManager.getInstance().finishAuthActivity();
                            UserLoginBean userLoginBean = baseBean.getData();
                            userLoginBean.setAccountType(AccountType.OneKeyLogin.getType());
                            EventBus.getDefault().post(Event.CreateEvent(EventEnum.CloseDialog));
                            mLoginHelper.loginFinish(userLoginBean);
                        } else {
                            // A parsed reply that is not successful or has no data shows the
                            // server message; a null parse result or any exception shows the
                            // generic network-error toast instead.
                            ToastUtils.getInstance(getContext()).showToastSystem(baseBean.getMessage());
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

    /**
     * 判断屏幕方向
     * 1：竖屏   2：横屏
     *
     * @return boolean
     */
    public boolean isScreenChange() {
        Configuration mConfiguration = this.getContext().getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // Only ORIENTATION_LANDSCAPE returns true; portrait and any other value, such as
        // undefined, return false.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            return true;

        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;

    }
}
