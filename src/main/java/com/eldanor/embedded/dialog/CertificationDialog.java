/*
 * Drives a real-name verification flow inside one dialog whose content is swapped between a login
 * warning, an identity form and an under-review notice. queryCertification records whether any
 * layout may be shown and asks LoginHelper for the current state. The reply reaches onSuccess,
 * which either reports to the AuthenticationListener and closes, or shows the matching layout.
 * Submitting the form stores name and idCard and sends a confirm request; its reply either submits
 * directly or, for an age under 18, first asks through a CommonDialog. The submit reply forwards
 * the returned state, id card and name to the listener and dismisses.
 */
package com.eldanor.embedded.dialog;

import android.app.Dialog;
import android.content.Context;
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
import com.eldanor.embedded.bean.LoginCertificationBean;
import com.eldanor.embedded.bean.en.BtnEvent;
import com.eldanor.net.core.StringUtils;
import com.eldanor.embedded.core.ToastUtils;
import com.eldanor.embedded.helper.LoginHelper;
import com.eldanor.embedded.net.AsyncHttpCallBack;
import com.eldanor.embedded.net.NetWorkAction;
import com.eldanor.embedded.net.ResourceConfig;
import com.eldanor.embedded.pa.bean.AgeBean;
import com.eldanor.embedded.pa.bean.AuthenticationListener;
import com.eldanor.embedded.pa.dto.AuditStateBean;
import com.eldanor.embedded.utils.DrawableUtil;
import com.eldanor.net.utils.ResourcesId;

public class CertificationDialog extends Dialog implements AsyncHttpCallBack {

    private Context mContext;
    /**
     * When false, the close icon on the identity form is made invisible, so it takes no clicks and
     * the form can only be left by a successful submit.
     */
    private boolean isCanSkip;
    /**
     * Field initializers run after the Dialog constructor, so getWindow() already returns this
     * dialog's window here; every show method reuses it to center the dialog at full width.
     */
    private Window window = getWindow();
    /**
     * name and idCard hold the last text read by the form's commit button; the confirm request,
     * the direct submit and the submit from the under-age prompt all send these stored values.
     */
    private String name;
    private String idCard;
    /**
     * Set by queryCertification and read when its reply arrives: true lets states 2 and 3 show the
     * review notice or the form, false only reports the state to the listener.
     */
    private boolean isShowDialog;
    private AuthenticationListener authenticationListener;
    private LoginHelper loginHelper;

    /**
     * The style is looked up by name at runtime and no layout is set here, so one of the show
     * methods must run before the dialog has any content.
     */
    public CertificationDialog(Context context, boolean isCanSkip, AuthenticationListener authenticationListener) {
        super(context, ResourcesId.getInstance(context).findStyleIdByName("ts_v2_embedded_transparent_frame_window_style"));
        this.mContext = context;
        this.isCanSkip = isCanSkip;
        this.authenticationListener = authenticationListener;
        loginHelper = LoginHelper.the();
    }

    /**
     * Used on the query path, where the dialog may never have been shown; any exception from
     * dismissing is printed and swallowed.
     */
    private void dismissThisDialog() {
        try {
            if (this.isShowing()) {
                this.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the current content with the identity form and shows it, using the HTML title from
     * the query reply. Back and outside taps are disabled, so the dialog closes only through the
     * close icon or a successful submit.
     */
    private void showCertificationDialog(String content) {
        setContentView(ResourcesId.getInstance(mContext).findLayoutIdByName("ts_v2_embedded_dialog_certification"));
        WebView webView = (WebView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("web_dialog_title"));
        try {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View iv_close_dialog = findViewById(ResourcesId.getInstance(mContext).findViewIdByName("iv_close_dialog"));
        iv_close_dialog.setVisibility(isCanSkip ? View.VISIBLE : View.INVISIBLE);
        iv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                authenticationListener.onResult(3, "", "");
            }
        });
        EditText et_user_name = (EditText) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("et_user_name"));
        EditText et_id_number = (EditText) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("et_id_number"));
        View tv_do_commit = findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_do_commit"));
        tv_do_commit.setBackground(DrawableUtil.createSelector(4, ResourceConfig.getMainColor()));
        tv_do_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read only on click, so the stored values are whatever was typed
                // last; an empty value in either shows a toast and sends no request.
                name = et_user_name.getText().toString();
                idCard = et_id_number.getText().toString();
                if (StringUtils.isEmpty(name) || StringUtils.isEmpty(idCard)) {
                    Toast.makeText(getContext(), "请填写正确的身份信息", Toast.LENGTH_LONG).show();
                } else {
                    // Passing this dialog as the callback routes the reply to onSuccess with the
                    // ConfirmCertification action.
                    loginHelper.confirmRealNameAuth(idCard, name, CertificationDialog.this);
                }
            }
        });
        // This listener replaces the one set above on the same view, so closing the form reports
        // code 3 to the listener before dismissing.
        findViewById(ResourcesId.getInstance(mContext).findViewIdByName("iv_close_dialog")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authenticationListener.onResult(3, "", "");
                dismiss();
            }
        });

        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.show();
    }

    /**
     * Shows the review notice with only the right button visible; tapping it dismisses and reports
     * code 2, the same code the query path forwards for state 2 when no layout may be shown.
     */
    private void showReviewingDialog(String content) {
        setContentView(ResourcesId.getInstance(mContext).findLayoutIdByName("ts_v2_embedded_dialog_reviewing"));
        WebView webView = (WebView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("web_dialog_title"));
        TextView tv_left = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_left"));
        TextView tv_right = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_right"));
        tv_left.setBackground(DrawableUtil.createSelector(4, ResourceConfig.getMainColor()));
        tv_right.setBackground(DrawableUtil.createSelector(4, ResourceConfig.getMainColor()));
        tv_left.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        tv_right.setVisibility(View.VISIBLE);
        try {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_right.setText("知道了");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                authenticationListener.onResult(2, "", "");
            }
        });

        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.show();
    }

    /**
     * Opens a separate CommonDialog over this one, with warningTxt as title and no subtitle.
     * Cancel closes only the prompt and leaves the form open for editing; confirm reports code 2,
     * closes the prompt and submits the stored idCard and name, whose reply arrives in onSuccess
     * as SubmitCertification.
     */
    private void showUnderAgeDialog(int age, String warningTxt) {
        CommonDialog commonDialog = new CommonDialog(mContext);
        commonDialog.showTwoButton(warningTxt, null, "取消", "确认提交", new CommonDialog.OnClickTwoButtonListener() {
            @Override
            public void onClickLeft() {
                commonDialog.dismiss();
            }

            @Override
            public void onClickRight() {
                authenticationListener.onResult(2, "", "");
                commonDialog.dismiss();
                loginHelper.submitRealNameAuth(idCard, name, CertificationDialog.this);
            }
        });
    }

    /**
     * Dispatches each reply by action; an action with no case is ignored. Each case parses the
     * body with Gson into a BaseBean of the expected data type. A null result, which Gson returns
     * for an empty body, and any exception both show a network error toast. An unsuccessful
     * result, or one without data, shows the server's message instead.
     */
    @Override
    public void onSuccess(NetWorkAction action, String responseStr) {
        switch (action) {
            case ConfirmCertification:
                try {
                    Gson gson = new Gson();
                    BaseBean<AgeBean> baseBean = gson.fromJson(responseStr, new TypeToken<BaseBean<AgeBean>>() {
                    }.getType());
                    if (baseBean != null) {
                        if (!baseBean.isSuccess() || baseBean.getData() == null) {
                            ToastUtils.getInstance(getContext()).showToastSystem(baseBean.getMessage());
                        } else {
                            int age = baseBean.getData().getAge();
                            // Example: an age of 17 opens the under-age prompt and waits for the
                            // user, while 18 or above submits straight away with the stored name
                            // and idCard.
                            if (age < 18) {
                                showUnderAgeDialog(age, baseBean.getData().getWarningTxt());
                            } else {
                                loginHelper.submitRealNameAuth(idCard, name, this);
                            }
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
                    Gson gson = new Gson();
                    BaseBean<AuditStateBean> baseBean = gson.fromJson(responseStr, new TypeToken<BaseBean<AuditStateBean>>() {
                    }.getType());
                    if (baseBean != null) {
                        if (!baseBean.isSuccess() || baseBean.getData() == null) {
                            ToastUtils.getInstance(getContext()).showToastSystem(baseBean.getMessage());
                        } else {
                            // The listener gets the server's auth state and identity, and the
                            // dialog is dismissed even when no listener is set.
                            if (authenticationListener != null) {
                                AuditStateBean stateBean = baseBean.getData();
                                authenticationListener.onResult(stateBean.getAuthState(), stateBean.getIdCard(), stateBean.getName());
                            }
                            this.dismiss();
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
                    Gson gson = new Gson();
                    BaseBean<AuditStateBean> baseBean = gson.fromJson(responseStr, new TypeToken<BaseBean<AuditStateBean>>() {
                    }.getType());
                    if (baseBean != null) {
                        if (!baseBean.isSuccess() || baseBean.getData() == null) {
                            ToastUtils.getInstance(getContext()).showToastSystem(baseBean.getMessage());
                        } else {
                            // State 1 reports the returned identity and closes. States 2 and 3
                            // show the review notice or the form when isShowDialog is true, and
                            // otherwise report the bare code and close. Any other state does
                            // nothing, leaving both the dialog and the listener untouched.
                            switch (baseBean.getData().getAuthState()) {
                                case 1:
                                    if (authenticationListener != null) {
                                        AuditStateBean stateBean = baseBean.getData();
                                        authenticationListener.onResult(1, stateBean.getIdCard(), stateBean.getName());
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
                                default:
                                    break;
                            }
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

    public void queryCertification(boolean isShowDialog) {
        // The flag must be stored before the request because the reply reads it; a second call
        // made before the first reply arrives overwrites it.
        this.isShowDialog = isShowDialog;
        loginHelper.queryCertification(this);
    }

    /**
     * Shows the login warning built from bean, with its sub text as the HTML body and its button
     * text on the right button. With close enabled, both the close icon and the skip button
     * dismiss and report code 3. Otherwise the icon is invisible and the skip button is gone, so
     * only the right button remains.
     */
    public void showCertificationWarnDialog(final LoginCertificationBean bean) {
        setContentView(ResourcesId.getInstance(mContext).findLayoutIdByName("ts_v2_embedded_dialog_certification_login_warn"));
        WebView webView = (WebView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("web_dialog_title"));
        ImageView iv_close_dialog = (ImageView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("iv_close_dialog"));
        TextView tv_left = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_left"));
        TextView tv_right = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_right"));
        tv_left.setBackground(DrawableUtil.createSelector(4, ResourceConfig.getMainColor()));
        tv_right.setBackground(DrawableUtil.createSelector(4, ResourceConfig.getMainColor()));
        try {
            webView.loadDataWithBaseURL(null, bean.getSubText(), "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bean.isCloseBtn()) {
            iv_close_dialog.setVisibility(View.VISIBLE);
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText("暂时跳过");
            tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    authenticationListener.onResult(3, "", "");
                }
            });
            iv_close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    authenticationListener.onResult(3, "", "");
                }
            });
        } else {
            iv_close_dialog.setVisibility(View.INVISIBLE);
            tv_left.setVisibility(View.GONE);
        }
        tv_right.setText(bean.getBtnText());
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the Certification event is handled: it reruns the query with layouts
                // allowed, so the reply can swap this same dialog's content to the form or the
                // review notice; other events do nothing.
                switch (BtnEvent.getEnumByValue(bean.getBtnEvent())) {
                    case Certification:
                        queryCertification(true);
                        break;
                }
            }
        });

        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.show();
    }
}
