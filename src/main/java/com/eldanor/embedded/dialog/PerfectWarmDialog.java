/*
 * Shows a warning dialog built from a PerfectWarmInfo: a message, an optional red line, a button
 * text and an optional close icon. The layout is built in onCreate, which Dialog runs on first
 * show, so setCallBack may be called any time before the user taps. Taps are passed to a
 * DialogUtils.ConfirmDialogCall when one is set.
 */
package com.eldanor.embedded.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldanor.embedded.core.DialogUtils;
import com.eldanor.embedded.core.ImageLoader;
import com.eldanor.net.core.StringUtils;
import com.eldanor.embedded.net.ResourceConfig;
import com.eldanor.embedded.pa.bean.PerfectWarmInfo;
import com.eldanor.embedded.utils.DrawableUtil;
import com.eldanor.net.utils.ResourcesId;

public class PerfectWarmDialog extends Dialog {
    PerfectWarmInfo warmInfo;
    DialogUtils.ConfirmDialogCall confirmDialogCall;
    TextView btnCommit;
    TextView tvWarn;
    TextView tvTime;

    public PerfectWarmDialog(Context context, PerfectWarmInfo warmInfo) {
        super(context, ResourcesId.getInstance(context).findStyleIdByName("TSV2EmbeddedDialogStyle"));
        this.warmInfo = warmInfo;


    }

    public void setCallBack(DialogUtils.ConfirmDialogCall confirmDialogCall) {
        this.confirmDialogCall = confirmDialogCall;
    }


    /**
     * An empty body swallows the back key; together with cancel being disabled, only the dialog's
     * own buttons can close it.
     */
    @Override
    public void onBackPressed() {
    }

    // 初始化布局
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourcesId.getInstance(getContext()).findLayoutIdByName("ts_v2_embedded_dialog_anti_addiction_warm"));
        tvWarn = (TextView) findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("tv_warm"));
        tvTime = (TextView) findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("tv_time"));
        btnCommit = (TextView) findViewById(ResourcesId.getInstance(getContext()).findViewIdByName("btn_commit"));
        btnCommit.setBackground(DrawableUtil.createSelector(4, ResourceConfig.getMainColor()));
        // With no info, the dialog keeps the bare layout: no text is filled in, and the buttons
        // get no listeners.
        if (null == warmInfo) {
            return;
        }
        ImageView iv_close_dialog = (ImageView) findViewById(ResourcesId.getInstance(getContext())
                .findViewIdByName("btn_close"));
        ImageLoader.loadAsBitmap(iv_close_dialog,
                ResourcesId.getInstance(getContext())
                        .findDrawableIdByName("ts_v2_embedded_btn_close_blue"),
                ResourceConfig.getIconConfig().getBtnCloseBlue());
        iv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a callback set, closing is left to onLeftClick; without one, the icon
                // simply dismisses.
                if (null != confirmDialogCall) {
                    confirmDialogCall.onLeftClick();
                } else {
                    dismiss();
                }
            }
        });
        if (!warmInfo.isClose_btn()) {
            iv_close_dialog.setVisibility(View.GONE);
        }
        // Example: a 51-character message is set to 26 scaled pixels, while a 50-character one
        // keeps the size from the layout.
        if (warmInfo.getMsg().length() > 50) {
            tvWarn.setTextSize(26);
        }
        tvWarn.setText(warmInfo.getMsg());
        // An empty or null red message hides tvTime entirely.
        if (StringUtils.isEmpty(warmInfo.getRed_msg())) {
            tvTime.setVisibility(View.GONE);
        } else {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(warmInfo.getRed_msg());
        }
        btnCommit.setText(warmInfo.getButton_text());
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the close icon, this button always dismisses after notifying the
                // callback.
                if (null != confirmDialogCall) {
                    confirmDialogCall.onRightClick();
                }
                dismiss();
            }
        });
    }

    /**
     * Only delegates to Dialog.show; the first call is what triggers onCreate.
     */
    @Override
    public void show() {
        super.show();
    }
}
