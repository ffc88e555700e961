/*
 * Shows a centered, non-cancelable confirmation dialog with an HTML title, an optional HTML
 * subtitle and up to two text buttons, and reports taps through OnClickTwoButtonListener. The
 * four-argument showTwoButton forwards to the five-argument one with no subtitle, and that method
 * builds the views and shows the dialog. Neither button dismisses the dialog itself, so the
 * listener has to call dismiss.
 */
package com.eldanor.embedded.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldanor.net.core.StringUtils;
import com.eldanor.embedded.net.ResourceConfig;
import com.eldanor.embedded.utils.DrawableUtil;
import com.eldanor.net.utils.ResourcesId;

public class CommonDialog extends Dialog {

    public Context mContext;
    /**
     * Initialized after the Dialog constructor has run, so getWindow() returns this dialog's
     * window.
     */
    private Window window = getWindow();

    public CommonDialog(Context context) {
        super(context, ResourcesId.getInstance(context).findStyleIdByName("ts_v2_embedded_transparent_frame_window_style"));
        this.mContext = context;
    }


    public void showTwoButton(String title,
                              String leftText,
                              String rightText,
                              OnClickTwoButtonListener onClickTwoButtonListener) {
        showTwoButton(title, null, leftText, rightText, onClickTwoButtonListener);
    }

    /**
     * A null or empty title, subtitle or button text hides that view, and a hidden button gets no
     * click listener. Example: a null leftText with a given rightText shows only the right button,
     * while the close icon still calls onClickLeft.
     */
    public void showTwoButton(String title,
                              String subTitle,
                              String leftText,
                              String rightText,
                              OnClickTwoButtonListener onClickTwoButtonListener) {
        setContentView(ResourcesId.getInstance(mContext).findLayoutIdByName("ts_v2_embedded_dialog_common"));
        TextView tv_dialog_title = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_dialog_title"));
        TextView tv_sub_title = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_sub_title"));
        ImageView iv_close_dialog = (ImageView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("iv_close_dialog"));
        TextView tv_left = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_left"));
        TextView tv_right = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_right"));
        tv_left.setBackground(DrawableUtil.createSelector(4, ResourceConfig.getMainColor()));
        tv_right.setBackground(DrawableUtil.createSelector(4, ResourceConfig.getMainColor()));
        if (StringUtils.isEmpty(title)) {
            tv_dialog_title.setVisibility(View.GONE);
        } else {
            tv_dialog_title.setVisibility(View.VISIBLE);
            // Html.fromHtml lets callers put markup in the title and subtitle; button texts are
            // set as plain text.
            tv_dialog_title.setText(Html.fromHtml(title));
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
                public void onClick(View v) {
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
                public void onClick(View v) {
                    onClickTwoButtonListener.onClickRight();
                }
            });
        }
        // The close icon always reports as a left click, so callers handle cancel and close in one
        // place.
        iv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTwoButtonListener.onClickLeft();
            }
        });
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With cancel and outside-touch disabled, the back key and outside taps cannot close the
        // dialog; only the listener's own handling of a tap can.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.show();
    }

    /**
     * Both callbacks run on the click itself, and each implementation decides whether to dismiss.
     */
    public interface OnClickTwoButtonListener {
        void onClickLeft();

        void onClickRight();
    }
}
