/*
 * Asks the user to confirm leaving and, on confirmation, ends the session and tells the caller
 * through a LogoutCallback. The constructor takes the window once the Dialog constructor has
 * created it. showExitDialog then sets the layout, wires both buttons and shows the dialog.
 */
package com.eldanor.embedded.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.eldanor.embedded.callback.LogoutCallback;
import com.eldanor.embedded.core.PrefUtil;
import com.eldanor.embedded.helper.LoginHelper;
import com.eldanor.embedded.net.ResourceConfig;
import com.eldanor.embedded.pa.dto.LogoutResult;
import com.eldanor.embedded.pa.service.FloatWindowService;
import com.eldanor.embedded.utils.DrawableUtil;
import com.eldanor.net.utils.ResourcesId;

public class ExitDialog extends Dialog {
    private Window window;
    private LogoutCallback ccNetLogoutCallback;
    public Context mContext;
    /**
     * Stores the callback used by the confirm button; nothing is shown until showExitDialog is
     * called.
     */
    public ExitDialog(Context context, LogoutCallback ccNetLogoutCallback) {
        super(context, ResourcesId.getInstance(context).findStyleIdByName("ts_v2_embedded_transparent_frame_window_style"));
        this.ccNetLogoutCallback = ccNetLogoutCallback;
        window = getWindow();
        this.mContext = context;
    }

    public void showExitDialog() {
        setContentView(ResourcesId.getInstance(mContext).findLayoutIdByName("ts_v2_embedded_dialog_exit"));
        TextView tv_left = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_left"));
        TextView tv_right = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_right"));
        tv_left.setBackground(DrawableUtil.createSelector(4, ResourceConfig.getMainColor()));
        tv_right.setBackground(DrawableUtil.createSelector(4, ResourceConfig.getMainColor()));
        // The left button only closes the dialog and makes no callback.
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //停止浮点
                getContext().stopService(new Intent(getContext(), FloatWindowService.class));
                // The result carries the fixed code 1001, a message and the uid that PrefUtil
                // holds at click time.
                LogoutResult out = new LogoutResult();
                out.setCode(1001);
                out.setMessage("退出游戏");
                out.setOpenUid(PrefUtil.getInstance(getContext()).getCurrentUid());
                // Clearing the shared static flag before the callback means any code checking
                // LoginHelper.loginSuccess already sees the session as ended when onLoginOut runs.
                LoginHelper.loginSuccess = false;
                dismiss();
                Log.e("点击退出","======");
                // The callback runs after dismiss has been requested, so the caller does not have
                // to close this dialog.
                ccNetLogoutCallback.onLoginOut(out);
                Log.e("退出回调","======");
            }
        });
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.show();
    }
}
