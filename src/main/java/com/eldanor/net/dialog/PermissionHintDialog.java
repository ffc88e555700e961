/*
 * Shows a centered, full-width, non-cancelable permission hint with two buttons whose clicks go to
 * an OnClickTwoButtonListener passed to show. The layout is inflated and the listeners are set
 * inside show, so each call rebinds the buttons to the latest listener.
 */
package com.eldanor.net.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.eldanor.net.utils.ResourcesId;

public class PermissionHintDialog extends Dialog {
    public Context mContext;
    /**
     * Read in the field initializer, which runs after the Dialog superclass has created its
     * window; show later sizes it.
     */
    private Window window = getWindow();

    public PermissionHintDialog(@NonNull Context context) {
        super(context, ResourcesId.getInstance(context).findStyleIdByName("sdk_generic_use_v2_transparent_frame_window_style"));
        mContext = context;
    }

    public void show(final OnClickTwoButtonListener onClickTwoButtonListener) {
        setContentView(ResourcesId.getInstance(mContext).findLayoutIdByName("sdk_generic_use_v2_dialog_permission_hint"));
        TextView tv_left = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_left"));
        TextView tv_right = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_right"));
        // Neither button dismisses the dialog; the listener must call dismiss when it is done.
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTwoButtonListener.onClickLeft();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTwoButtonListener.onClickRight();
            }
        });
        // Window layout is set before show, so the dialog appears at full width and wrapped
        // height.
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
    }

    public interface OnClickTwoButtonListener {
        void onClickLeft();

        void onClickRight();
    }
}
