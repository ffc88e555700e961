/*
 * Runs the real-name verification flow in one reusable dialog whose content view is swapped
 * between a warning screen, an entry form and a reviewing notice. Callers either show the warning
 * with showCertificationWarnDialog or call queryCertification directly. LoginHelper makes the
 * requests and reports back through onSuccess, which dispatches on the NetWorkAction. A query
 * picks the next screen from the returned auth state, a confirm checks the age and may ask via
 * CommonDialog before submitting, and a submit reports to the listener and dismisses. The name and
 * idCard fields carry form input across these asynchronous steps.
 */
package com.eldanor.net.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldanor.net.bean.BaseBean;
import com.eldanor.net.bean.LoginCertificationBean;
import com.eldanor.net.bean.en.BtnEvent;
import com.eldanor.net.core.StringUtils;
import com.eldanor.net.core.ToastUtils;
import com.eldanor.net.helper.LoginHelper;
import com.eldanor.net.net.AsyncHttpCallBack;
import com.eldanor.net.net.NetWorkAction;
import com.eldanor.net.pa.bean.AgeBean;
import com.eldanor.net.pa.bean.AuthenticationListener;
import com.eldanor.net.pa.dto.AuditStateBean;
import com.eldanor.net.utils.ResourcesId;

public class CertificationDialogNew extends Dialog implements AsyncHttpCallBack {

    /**
     * Form input captured on commit and kept so the confirm response handler and the under-age
     * confirm button can submit the same values later.
     */
    private String name;
    private String idCard;
    private Window window;
    private Context mContext;
    private LoginHelper loginHelper;
    /**
     * Whether the entry form shows its close icon; set only in the constructor.
     */
    private boolean isCanSkip;
    private AuthenticationListener authenticationListener;
    /**
     * Set by queryCertification and read when the query response arrives: true lets states 2 and 3
     * open the reviewing or form screen, false only reports the state and dismisses.
     */
    private boolean isShowDialog;

    public CertificationDialogNew(@NonNull Context mContext, boolean isCanSkip, AuthenticationListener authenticationListener) {
        // Every screen of this instance uses the same transparent frame style, resolved by name at
        // runtime through ResourcesId.
        super(mContext,ResourcesId.getInstance(mContext).findStyleIdByName("sdk_generic_use_v2_transparent_frame_window_style"));
        this.mContext = mContext;
        // The window is cached once so each show method can set gravity and layout before calling
        // show().
        this.window = getWindow();
        this.isCanSkip = isCanSkip;
        this.authenticationListener = authenticationListener;
        loginHelper = LoginHelper.the();
    }


    /**
     * Builds the warning screen from the bean: title and description are set only when non-empty,
     * so the layout's default text remains otherwise. When isCloseBtn is true, both the skip text
     * and the close icon dismiss and report state 3 with empty id and name; when false the close
     * icon is INVISIBLE, keeping its space, while the skip text is GONE.
     */
    public void showCertificationWarnDialog(LoginCertificationBean bean){
        //设置自定义dialog的layout
        setContentView(ResourcesId.getInstance(mContext).findLayoutIdByName("sdk_generic_use_v5_dialog_certification_login_warn"));
        TextView tv_title = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_title"));
        TextView tv_content = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_content"));
        ImageView iv_close = (ImageView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("iv_close_dialog"));
        TextView tv_left = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_left"));
        TextView tv_right = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_right"));

        if (!TextUtils.isEmpty(bean.getTitle())) {
            tv_title.setText(StringUtils.formatString(bean.getTitle()));
        }
        if (!TextUtils.isEmpty(StringUtils.formatString(bean.getDescription()))) {
            tv_content.setText(bean.getDescription());
        }
        if (bean.isCloseBtn()){
            iv_close.setVisibility(View.VISIBLE);
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText("暂时跳过");
            tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    authenticationListener.onResult(3, "", "");
                }
            });
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    authenticationListener.onResult(3, "", "");
                }
            });
        }else{
            iv_close.setVisibility(View.INVISIBLE);
            tv_left.setVisibility(View.GONE);
        }

        // The button's event value is mapped through BtnEvent and only Certification is handled:
        // it starts a query with isShowDialog true, so the response can replace this screen with
        // the reviewing or form screen.
        tv_right.setText(bean.getBtnText());
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (BtnEvent.getEnumByValue(bean.getBtnEvent())) {
                    case Certification://跳转实名认证
                        queryCertification(true);
                        break;
                }
            }
        });
        //设置点击屏幕dialog不消失
        window.setGravity(Gravity.CENTER);
        // Full width with wrapped height, and both outside taps and the back key are ignored, so
        // the user can leave only through the buttons wired above.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
    }

    /**
     * 用户信息查询
     */
    public void queryCertification(boolean isShowDialog) {
        // Stored before the request so the asynchronous QueryCertification response in onSuccess
        // knows whether it may open a screen.
        this.isShowDialog = isShowDialog;
        loginHelper.queryCertification(this);
    }


    /**
     * 显示实名认证Dialog
     */
    private void showCertificationDialog(String title) {
        //设置自定义dialog的layout
        setContentView(ResourcesId.getInstance(mContext).findLayoutIdByName("sdk_generic_use_v5_dialog_certification"));
        TextView tv_title = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_title"));
        TextView tv_content = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_content"));
        View iv_close = findViewById(ResourcesId.getInstance(mContext).findViewIdByName("iv_close_dialog"));

        // The close icon is visible only when the constructor allowed skipping; INVISIBLE keeps
        // its space in the layout.
        iv_close.setVisibility(isCanSkip ? View.VISIBLE : View.INVISIBLE);

        //点击右上角关闭
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                authenticationListener.onResult(3, "", "");
            }
        });

        // Declared final so the commit listener below can read them when clicked.
        final EditText et_user_name = (EditText) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("et_user_name"));
        final EditText et_id_number = (EditText) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("et_id_number"));
        findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_do_commit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is copied into fields rather than passed along, because the confirm
                // response arrives later in onSuccess and the submit reads name and idCard then.
                // An empty name or number stops here with a toast and sends no request.
                name = et_user_name.getText().toString();
                idCard = et_id_number.getText().toString();
                if (StringUtils.isEmpty(name) || StringUtils.isEmpty(idCard)){
                    Toast.makeText(getContext(), "请填写正确的身份信息", Toast.LENGTH_LONG).show();
                }else {
                    loginHelper.confirmRealNameAuth(idCard, name, CertificationDialogNew.this);
                }
            }
        });

        findViewById(ResourcesId.getInstance(mContext).findViewIdByName("iv_close_dialog")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authenticationListener.onResult(3, "", "");
                dismiss();
            }
        });

        //设置点击屏幕dialog不消失
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

    }

    /**
     * 未成年提示,确认后仍然提交
     */
    private void showUnderAgeDialog(int age, String warningText) {
        // A separate CommonDialog opens on top while this one stays open underneath. Cancel only
        // closes the warning, leaving the form for edits; confirm reports state 2, closes the
        // warning and submits the stored idCard and name, so the SubmitCertification response
        // later dismisses this dialog. The null subtitle selects the String overload, which
        // renders the warning text as HTML.
        CommonDialog commonDialog = new CommonDialog(mContext);
        commonDialog.showTwoButton(warningText, null, "取消", "确认提交", new CommonDialog.OnClickTwoButtonListener() {
            @Override
            public void onClickLeft() {
                commonDialog.dismiss();
            }

            @Override
            public void onClickRight() {
                authenticationListener.onResult(2, "", "");
                commonDialog.dismiss();
                loginHelper.submitRealNameAuth(idCard, name, CertificationDialogNew.this);
            }
        });
    }

    /**
     * Shows the reviewing notice: the title string is loaded as HTML into a WebView, and the only
     * button dismisses and reports state 2.
     */
    public void showReviewingDialog(String title) {
        setContentView(ResourcesId.getInstance(mContext).findLayoutIdByName("sdk_generic_use_v5_dialog_reviewing"));
        WebView dialogTitle = findViewById(ResourcesId.getInstance(mContext).findViewIdByName("web_dialog_title"));
        TextView tvLeft = findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_left"));
        TextView tvRight = findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_right"));

        try {
            // The WebView background is made fully transparent so the dialog frame shows behind
            // the HTML; a failure here is only logged so the screen still appears.
            dialogTitle.setBackgroundColor(0x00000000);
            if (dialogTitle.getBackground() != null)
                dialogTitle.getBackground().setAlpha(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the right button is used on this screen; the left one is removed from the layout.
        tvLeft.setVisibility(View.GONE);
        dialogTitle.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        try {
            dialogTitle.loadDataWithBaseURL(null, title, "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvRight.setText("知道了");
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                authenticationListener.onResult(2, "", "");
            }
        });

        //设置点击屏幕dialog不消失
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
    }

    /**
     * Receives every LoginHelper response sent to this callback and dispatches on the action; each
     * branch parses the JSON into a BaseBean with its own data type. A null bean or any exception,
     * including malformed JSON, shows the network-error toast, while a bean lacking success or
     * data shows its message. Other actions are ignored.
     */
    @Override
    public void onSuccess(NetWorkAction action, String json) {
        switch (action) {
            case ConfirmCertification:
                try {
                    BaseBean<AgeBean> baseBean = new Gson().fromJson(json, new TypeToken<BaseBean<AgeBean>>() {}.getType());
                    if (baseBean != null) {
                        if (baseBean.isSuccess() && baseBean.getData() != null) {
                            int age = baseBean.getData().getAge();
                            // Under 18, for example age 16, opens the confirmation with the
                            // server's warning text; 18 or more submits at once with the stored
                            // input.
                            if (age < 18) {
                                showUnderAgeDialog(age, baseBean.getData().getWarningTxt());
                            } else {
                                loginHelper.submitRealNameAuth(idCard, name, this);
                            }
                        } else {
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
            case SubmitCertification:
                try {
                    BaseBean<AuditStateBean> baseBean = new Gson().fromJson(json, new TypeToken<BaseBean<AuditStateBean>>() {}.getType());
                    if (baseBean != null) {
                        if (baseBean.isSuccess() && baseBean.getData() != null) {
                            if (authenticationListener != null) {
                                // The listener receives the state, id number and name exactly as
                                // the server returned them.
                                authenticationListener.onResult(baseBean.getData().getAuthState(), baseBean.getData().getIdCard(), baseBean.getData().getName());
                                if (baseBean != null && baseBean.getData() != null) {
                                    if (baseBean.getData().getGiftNotice() != null) {
                                        boolean isEmpty = TextUtils.isEmpty(baseBean.getData().getGiftNotice().getContent());
                                    }
                                }
                            }
                            // Dismissal happens even when no listener is set, closing this dialog
                            // after a successful submit.
                            dismiss();
                        } else {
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
            case QueryCertification:
                try {
                    BaseBean<AuditStateBean> baseBean = new Gson().fromJson(json, new TypeToken<BaseBean<AuditStateBean>>() {}.getType());
                    if (baseBean != null) {
                        if (baseBean.isSuccess() && baseBean.getData() != null) {
                            // State 1 reports the full result and closes; states 2 and 3 open the
                            // reviewing or entry screen in this same dialog or, when isShowDialog
                            // is false, report the bare state and close. Any other state value
                            // leaves the dialog unchanged with no callback.
                            switch (baseBean.getData().getAuthState()) {
                                case 1:
                                    if (authenticationListener != null) {
                                        authenticationListener.onResult(baseBean.getData().getAuthState(), baseBean.getData().getIdCard(), baseBean.getData().getName());
                                    }
                                    dismissThisDialog();
                                    break;
                                case 2:
                                    if (isShowDialog) {
                                        showReviewingDialog(baseBean.getData().getTitle());
                                    } else {
                                        authenticationListener.onResult(2, "", "");
                                        dismissThisDialog();
                                    }
                                    break;
                                case 3:
                                    if (isShowDialog) {
                                        showCertificationDialog(baseBean.getData().getTitle());
                                    } else {
                                        authenticationListener.onResult(3, "", "");
                                        dismissThisDialog();
                                    }
                                    break;
                            }
                        } else {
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
            default:
                break;
        }
    }

    /**
     * Dismisses only while showing, so the query branches can call it whether or not a screen was
     * ever shown; exceptions are logged, not rethrown.
     */
    private void dismissThisDialog() {
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
