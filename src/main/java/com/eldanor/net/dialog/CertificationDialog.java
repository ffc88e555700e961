/*
 * Runs a real-name check inside one reusable dialog: an optional warning screen leads to a server
 * query of the audit state, which either reports straight to the AuthenticationListener or swaps
 * in an entry form or a reviewing screen. Each show method replaces the whole content view of this
 * same dialog, so only one screen is live at a time. All network replies arrive in onSuccess,
 * keyed by NetWorkAction, and drive the next step. The fields isShowDialog, name and idCard carry
 * state from a request to its reply, so queryCertification and the form's commit must run before
 * the replies that read them.
 */
package com.eldanor.net.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

/**
 * Passes itself as the AsyncHttpCallBack for every LoginHelper request, so all three request kinds
 * come back through onSuccess below.
 */
public class CertificationDialog extends Dialog implements AsyncHttpCallBack {
    private Window window;
    private Context mContext;
    private AuthenticationListener authenticationListener;
    /**
     * Set by queryCertification and read when the query reply arrives: true shows a screen for
     * states 2 and 3, while false reports the state to the listener and closes.
     */
    private boolean isShowDialog;
    /**
     * Decides only whether the close icon is visible on the entry form; the warning screen uses
     * the bean's close flag instead.
     */
    private boolean isCanSkip;
    /**
     * idCard and name are captured from the form on commit and reused by both submitRealNameAuth
     * calls, including the one made later from the under-age confirmation.
     */
    private String idCard;
    private String name;
    private LoginHelper loginHelper;

    public CertificationDialog(@NonNull Context mContext, boolean isCanSkip, AuthenticationListener authenticationListener) {
        // The theme is found by name through ResourcesId rather than a compiled R constant, and
        // every layout and view below is looked up the same way.
        super(mContext, ResourcesId.getInstance(mContext).findStyleIdByName("sdk_generic_use_v2_transparent_frame_window_style"));
        this.window = this.getWindow();
        this.mContext = mContext;
        this.isCanSkip = isCanSkip;
        this.authenticationListener = authenticationListener;
        loginHelper = LoginHelper.the();
    }

    /**
     * Shows the entry screen built from a server-supplied bean: HTML body text, an optional skip
     * path and one action button.
     */
    public void showCertificationWarnDialog(final LoginCertificationBean bean) {
        this.setContentView(ResourcesId.getInstance(mContext).findLayoutIdByName("sdk_generic_use_v2_dialog_certification_login_warn"));
        WebView webDialogTitle = (WebView) this.findViewById(ResourcesId.getInstance(mContext).findViewIdByName("web_dialog_title"));
        ImageView ivClose = (ImageView) this.findViewById(ResourcesId.getInstance(mContext).findViewIdByName("iv_close_dialog"));
        TextView tvLeft = (TextView) this.findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_left"));
        TextView tvRight = (TextView) this.findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_right"));
        try {
            // A zero color plus zero alpha on any background drawable makes the WebView
            // transparent, so the dialog frame shows behind the HTML; failures here are only
            // logged.
            webDialogTitle.setBackgroundColor(0);
            if (webDialogTitle.getBackground() != null) {
                webDialogTitle.getBackground().setAlpha(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The bean's sub text is rendered as HTML, so it may carry markup; an exception here
            // is only logged.
            webDialogTitle.loadDataWithBaseURL(null, bean.getSubText(), "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With the close flag, both the icon and the left skip button dismiss and report code 3,
        // the same code the query path sends for state 3; without it, the right button is the only
        // way on, since back and outside touches are disabled below.
        if (bean.isCloseBtn()) {
            ivClose.setVisibility(View.VISIBLE);
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText("暂时跳过");
            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    authenticationListener.onResult(3, "", "");
                }
            });
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    authenticationListener.onResult(3, "", "");
                }
            });
        } else {
            ivClose.setVisibility(View.INVISIBLE);
            tvLeft.setVisibility(View.GONE);
        }
        tvRight.setText(bean.getBtnText());
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the Certification event does anything; it starts the query with
                // isShowDialog true, so the reply shows the next screen instead of closing.
                switch (BtnEvent.getEnumByValue(bean.getBtnEvent())) {
                    case Certification:
                        queryCertification(true);
                        break;
                }
            }
        });
        this.window.setGravity(Gravity.CENTER);
        this.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These two calls stop back presses and outside touches from closing the dialog, so it
        // closes only from the click handlers or reply handling in this class.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.show();
    }

    /**
     * Public entry that skips the warning screen; pass false to learn the state only, in which
     * case states 1, 2 and 3 report to the listener and dismiss without showing a screen.
     */
    public void queryCertification(boolean showDialog) {
        this.isShowDialog = showDialog;
        loginHelper.queryCertification(this);
    }

    /**
     * Replaces the content with the name and ID number form; content is the title HTML from the
     * audit state reply.
     */
    private void showCertificationDialog(String content) {
        this.setContentView(ResourcesId.getInstance(mContext).findLayoutIdByName("sdk_generic_use_v2_dialog_certification"));
        WebView webDialogTitle = (WebView) this.findViewById(ResourcesId.getInstance(mContext).findViewIdByName("web_dialog_title"));
        try {
            webDialogTitle.setBackgroundColor(0);
            if (webDialogTitle.getBackground() != null) {
                webDialogTitle.getBackground().setAlpha(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            webDialogTitle.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View ivClose = this.findViewById(ResourcesId.getInstance(mContext).findViewIdByName("iv_close_dialog"));
        // isCanSkip only toggles visibility here; the click handler set on this view is replaced
        // further down.
        ivClose.setVisibility(isCanSkip ? View.VISIBLE : View.INVISIBLE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                authenticationListener.onResult(3, "", "");
            }
        });
        final EditText et_user_name = (EditText) this.findViewById(ResourcesId.getInstance(mContext).findViewIdByName("et_user_name"));
        final EditText et_id_number = (EditText) this.findViewById(ResourcesId.getInstance(mContext).findViewIdByName("et_id_number"));
        this.findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_do_commit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name = et_user_name.getText().toString();
                idCard = et_id_number.getText().toString();
                // Both fields must be non-empty to send, with no format check here, so any
                // non-empty ID string reaches confirmRealNameAuth and the server reply decides
                // what follows.
                if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(idCard)) {
                    loginHelper.confirmRealNameAuth(idCard, name, CertificationDialog.this);
                } else {
                    Toast.makeText(getContext(), "请填写正确的身份信息", Toast.LENGTH_LONG).show();
                }
            }
        });
        // A second listener on the same close view replaces the one above, so the listener is told
        // code 3 before the dialog dismisses.
        this.findViewById(ResourcesId.getInstance(mContext).findViewIdByName("iv_close_dialog")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authenticationListener.onResult(3, "", "");
                dismiss();
            }
        });
        this.window.setGravity(Gravity.CENTER);
        this.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.show();
    }


    /**
     * Opens a separate CommonDialog over this one, showing the server's warning text.
     */
    private void showUnderAgeDialog(int age, String message) {
        final CommonDialog commonDialog = new CommonDialog(mContext);
        commonDialog.showTwoButton(
                message,
                null,
                "取消",
                "确认提交",
                new CommonDialog.OnClickTwoButtonListener() {
                    @Override
                    public void onClickLeft() {
                        // Cancel closes only the warning, leaving the form open so the user can
                        // edit and commit again.
                        commonDialog.dismiss();
                    }

                    @Override
                    public void onClickRight() {
                        // Confirm reports code 2 first, then submits the stored name and ID; the
                        // SubmitCertification reply calls the listener again with the server's
                        // state.
                        authenticationListener.onResult(2, "", "");
                        commonDialog.dismiss();
                        loginHelper.submitRealNameAuth(idCard, name, CertificationDialog.this);
                    }
                });
    }

    /**
     * Reviewing screen with a single acknowledge button that dismisses and reports code 2,
     * matching the state that led here.
     */
    private void showReviewingDialog(String content) {
        this.setContentView(ResourcesId.getInstance(mContext).findLayoutIdByName("sdk_generic_use_v2_dialog_reviewing"));
        WebView webDialogTitle = (WebView) this.findViewById(ResourcesId.getInstance(mContext).findViewIdByName("web_dialog_title"));
        TextView tvLeft = (TextView) this.findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_left"));
        TextView tvRight = (TextView) this.findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_right"));
        try {
            webDialogTitle.setBackgroundColor(0);
            if (webDialogTitle.getBackground() != null) {
                webDialogTitle.getBackground().setAlpha(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The left button is hidden and the web view and right button forced visible, so only the
        // acknowledge path remains.
        tvLeft.setVisibility(View.GONE);
        webDialogTitle.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        try {
            webDialogTitle.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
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

        this.window.setGravity(Gravity.CENTER);
        this.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.show();
    }

    @Override
    public void onSuccess(NetWorkAction action, String result) {
        switch (action) {
            case QueryCertification:
                try {
                    BaseBean<AuditStateBean> baseBean = new Gson().fromJson(result, new TypeToken<BaseBean<AuditStateBean>>() {
                    }.getType());
                    if (baseBean != null) {
                        if (baseBean.isSuccess() && baseBean.getData() != null) {
                            // State 1 passes the server's ID and name to the listener and closes,
                            // while states 2 and 3 either show a screen or report and close,
                            // depending on isShowDialog; any other value leaves the current screen
                            // as it is.
                            switch (baseBean.getData().getAuthState()) {
                                case 2:
                                    if (isShowDialog) {
                                        showReviewingDialog(baseBean.getData().getTitle());
                                    } else {
                                        authenticationListener.onResult(2, "", "");
                                        dismissThisDialog();
                                    }
                                    break;
                                case 1:
                                    if (authenticationListener != null) {
                                        AuditStateBean data = baseBean.getData();
                                        authenticationListener.onResult(1, data.getIdCard(), data.getName());
                                    }
                                    dismissThisDialog();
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
            case ConfirmCertification:
                try {
                    BaseBean<AgeBean> baseBean = new Gson().fromJson(result, new TypeToken<BaseBean<AgeBean>>() {
                    }.getType());
                    if (baseBean != null) {
                        if (baseBean.isSuccess() && baseBean.getData() != null) {
                            int age = baseBean.getData().getAge();
                            // Ages under 18 need an extra confirmation before submitting: age 17
                            // opens the warning, while 18 submits at once with the stored name and
                            // ID.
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
                    BaseBean<AuditStateBean> baseBean = new Gson().fromJson(result, new TypeToken<BaseBean<AuditStateBean>>() {
                    }.getType());
                    if (baseBean != null) {
                        if (baseBean.isSuccess() && baseBean.getData() != null) {
                            if (authenticationListener != null) {
                                AuditStateBean data = baseBean.getData();
                                // The listener gets whatever state the submit reply carries, with
                                // the ID and name the server returns rather than the typed values.
                                authenticationListener.onResult(data.getAuthState(), data.getIdCard(), data.getName());
                                if (data != null && data.getGiftNotice() != null) {
                                    TextUtils.isEmpty(data.getGiftNotice().getContent());
                                }
                            }
                            // This is a plain dismiss, unlike dismissThisDialog, which first
                            // checks isShowing and catches errors.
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
        }
    }

    /**
     * Used on reply paths that can run when no screen was ever shown, such as after
     * queryCertification(false); it dismisses only while showing and logs any exception.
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
