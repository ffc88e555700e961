/*
 * Shows a centered, non-cancelable message dialog with a title, an optional subtitle and up to two
 * text buttons, all from one layout resolved by name through ResourcesId. Each showTwoButton
 * overload sets the content view afresh and forwards clicks to an OnClickTwoButtonListener, with
 * the close icon wired to the left callback. The dialog never dismisses itself, so the listener
 * must call dismiss.
 */
package com.eldanor.net.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldanor.net.core.StringUtils;
import com.eldanor.net.utils.ResourcesId;

public class CommonDialog extends Dialog {

    public Context mContext;
    private Window window;

    public CommonDialog(@NonNull Context mContext) {
        super(mContext, ResourcesId.getInstance(mContext).findStyleIdByName("sdk_generic_use_v2_transparent_frame_window_style"));
        this.mContext = mContext;
        window = getWindow();
    }

    /**
     * Delegates to the String overload with a null subtitle, so the subtitle row is hidden.
     */
    public void showTwoButton(String title, String leftText, String rightText, OnClickTwoButtonListener listener) {
        showTwoButton(title, null, leftText, rightText, listener);
    }

    /**
     * The title is always shown and set as given, with no HTML parsing, and the subtitle is always
     * hidden.
     */
    public void showTwoButton(SpannableStringBuilder title, String leftText, String rightText, final OnClickTwoButtonListener onClickTwoButtonListener) {
        //设置自定义dialog的layout
        setContentView(ResourcesId.getInstance(mContext).findLayoutIdByName("sdk_generic_use_v4_dialog_common"));
        TextView dialog_title = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_dialog_title"));
        TextView tv_sub_title = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_sub_title"));
        ImageView iv_close_dialog = (ImageView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("iv_close_dialog"));
        TextView tv_left = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_left"));
        TextView tv_right = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_right"));
        dialog_title.setVisibility(View.VISIBLE);
        dialog_title.setText(title);
        tv_sub_title.setVisibility(View.GONE);
        // A label that StringUtils.isEmpty accepts hides the button with GONE and attaches no
        // listener; with leftText empty, onClickLeft is still reachable through the close icon.
        if (StringUtils.isEmpty(leftText)) {
            tv_left.setVisibility(View.GONE);
        } else {
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(leftText);
            tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickTwoButtonListener.onClickLeft();
                }
            });
        }
        if (StringUtils.isEmpty(rightText)) {
            tv_right.setVisibility(View.GONE);
        } else {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(rightText);
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickTwoButtonListener.onClickRight();
                }
            });
        }

        // The close icon calls onClickLeft whether or not a left label was given, so callers
        // should treat onClickLeft as the cancel path.
        iv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTwoButtonListener.onClickLeft();
            }
        });

        //设置点击屏幕dialog不消失
        window.setGravity(Gravity.CENTER);
        // Outside taps and the back key are ignored, so the dialog closes only when the listener
        // dismisses it.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
    }

    /**
     * Title and subtitle are parsed with Html.fromHtml, so markup in them is rendered; unlike the
     * spannable overload, an empty title hides the title row entirely.
     */
    public void showTwoButton(String title, String subTitle, String leftText, String rightText, final OnClickTwoButtonListener onClickTwoButtonListener) {
        //设置自定义dialog的layout
        setContentView(ResourcesId.getInstance(mContext).findLayoutIdByName("sdk_generic_use_v4_dialog_common"));
        TextView dialog_title = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_dialog_title"));
        TextView tv_sub_title = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_sub_title"));
        ImageView iv_close_dialog = (ImageView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("iv_close_dialog"));
        TextView tv_left = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_left"));
        TextView tv_right = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_right"));
        if (StringUtils.isEmpty(title)) {
            dialog_title.setVisibility(View.GONE);
        } else {
            dialog_title.setVisibility(View.VISIBLE);
            dialog_title.setText(Html.fromHtml(title));
        }

        if (StringUtils.isEmpty(subTitle)) {
            tv_sub_title.setVisibility(View.GONE);
        } else {
            tv_sub_title.setVisibility(View.VISIBLE);
            tv_sub_title.setText(Html.fromHtml(subTitle));
        }

        if (StringUtils.isEmpty(leftText)) {
            tv_left.setVisibility(View.GONE);
        } else {
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(leftText);
            tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickTwoButtonListener.onClickLeft();
                }
            });
        }
        if (StringUtils.isEmpty(rightText)) {
            tv_right.setVisibility(View.GONE);
        } else {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(rightText);
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickTwoButtonListener.onClickRight();
                }
            });
        }

        iv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTwoButtonListener.onClickLeft();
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
     * Callbacks for the two buttons; onClickLeft also receives taps on the close icon.
     */
    public interface OnClickTwoButtonListener {
        void onClickLeft();

        void onClickRight();
    }
}
