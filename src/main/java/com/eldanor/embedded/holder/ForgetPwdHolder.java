/*
 * Shows the password-reset screen. fillViewHolder inflates its layout into the parent, and initUI
 * binds the phone, code and password fields and registers click listeners. Back returns to account
 * login by posting ViewLoginByAccount on the event bus.
 */
package com.eldanor.embedded.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldanor.net.eventbus.Event;
import com.eldanor.net.eventbus.EventBus;
import com.eldanor.net.eventbus.EventEnum;
import com.eldanor.embedded.net.AsyncHttpCallBack;
import com.eldanor.embedded.net.NetWorkAction;

public class ForgetPwdHolder extends BaseLayoutHolder implements View.OnClickListener, AsyncHttpCallBack {

    private EditText et_phone;
    private EditText et_verify_code;
    private EditText et_password;
    private TextView tv_get_verify_code;

    public ForgetPwdHolder(Context context) {
        super(context);
    }

    @Override
    public void fillViewHolder(ViewGroup mParentView) {
        this.mParentView = mParentView;
        // Inflated with a null root, so the match-parent params given to addView size it in the
        // parent.
        mMyView = mInflater.inflate(findLayoutIdByName("ts_v2_embedded_login_forget_pwd"), null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mParentView.addView(mMyView, params);
        // Called after the layout is attached, because the views are looked up by name from it.
        initUI();
    }

    @Override
    protected void initUI() {
        findViewByName("iv_back").setOnClickListener(this);
        ImageView iv_right_logo = (ImageView) findViewByName("iv_right_logo");
        et_phone = (EditText) findViewByName("et_phone");
        et_verify_code = (EditText) findViewByName("et_verify_code");
        et_password = (EditText) findViewByName("et_password");

        tv_get_verify_code = (TextView) findViewByName("tv_get_verify_code");
        // The code button is kept in a field, while the reset action listens on the fl_reset_pwd
        // container.
        tv_get_verify_code.setOnClickListener(this);
        findViewByName("tv_contact_customer").setOnClickListener(this);
        findViewByName("fl_reset_pwd").setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name and compared with the clicked view's id.
        if (v.getId() == findViewIdByName("iv_back")) {
            EventBus.getDefault().post(Event.CreateEvent(EventEnum.ViewLoginByAccount));
        } else if (v.getId() == findViewIdByName("tv_get_verify_code")) {

        } else if (v.getId() == findViewIdByName("tv_contact_customer")) {

        } else if (v.getId() == findViewIdByName("fl_reset_pwd")) {

        }
    }

    @Override
    public void onSuccess(NetWorkAction action, String result) {

    }
}
