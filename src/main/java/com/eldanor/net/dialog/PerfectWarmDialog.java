/*
 * Shows an anti-addiction reminder built from a PerfectWarmInfo passed at construction. onCreate
 * inflates the layout, binds the message, the optional highlighted text and the button label, and
 * wires the close and commit buttons to an optional ConfirmDialogCall. Back key, outside touch and
 * cancel are all disabled, so the dialog closes only through those buttons or from code.
 * setCallBack should be called before the buttons are tapped, because the listeners read the field
 * at click time.
 */
package com.eldanor.net.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldanor.net.core.DialogUtils;
import com.eldanor.net.core.StringUtils;
import com.eldanor.net.pa.bean.PerfectWarmInfo;
import com.eldanor.net.utils.ResourcesId;

/**
 * 防沉迷认证提醒
 */
public class PerfectWarmDialog extends Dialog {

    TextView tvWarn;
    TextView btnCommit;
    TextView tvTime;
    PerfectWarmInfo warmInfo;
    DialogUtils.ConfirmDialogCall confirmDialogCall;

    public PerfectWarmDialog(Context context, PerfectWarmInfo warmInfo) {
        super(context, ResourcesId.getInstance(context).findStyleIdByName("SdkGenericUseV2DialogStyle"));
        this.warmInfo = warmInfo;
    }

    public void setCallBack(DialogUtils.ConfirmDialogCall confirmDialogCall) {
        this.confirmDialogCall = confirmDialogCall;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourcesId.getInstance(getContext()).findLayoutIdByName("sdk_generic_use_v2_dialog_anti_addiction_warm"));
        tvWarn = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("tv_warm"));
        tvTime = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("tv_time"));
        btnCommit = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("btn_commit"));
        // With no info, the views are looked up but left unpopulated, and neither button gets a
        // listener.
        if (this.warmInfo == null) {
            return;
        }
        ImageView btnClose = findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("btn_close"));
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a callback is set, closing is left to it; dismiss runs here only when there
                // is no callback.
                if (confirmDialogCall != null) {
                    confirmDialogCall.onLeftClick();
                } else {
                    dismiss();
                }
            }
        });
        if (!warmInfo.isClose_btn()) {
            btnClose.setVisibility(View.GONE);
        }

        // Messages over 50 characters get a text size of 26sp; shorter ones keep the size from the
        // layout.
        if (warmInfo.getMsg().length()>50){
            tvWarn.setTextSize(26);
        }
        tvWarn.setText(warmInfo.getMsg());
        if (StringUtils.isEmpty(warmInfo.getRed_msg())) {
            tvTime.setVisibility(View.GONE);
        } else {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(warmInfo.getRed_msg());
        }
        btnCommit.setText(warmInfo.getButton_text());
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the close button, commit always dismisses, after notifying the callback.
                if (confirmDialogCall != null) {
                    confirmDialogCall.onRightClick();
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Swallows the back key so it cannot close the dialog.
     */
    @Override
    public void onBackPressed() {
    }
}
