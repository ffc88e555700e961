/*
 * Shows a non-cancelable exit confirmation in which the left button only dismisses and the right
 * one logs the user out. The logout path stops the floating window service, builds a LogoutResult
 * carrying the current uid from PrefUtil, clears LoginHelper's static login flag, dismisses, then
 * hands the result to the LogoutCallback given at construction.
 */
package com.eldanor.net.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldanor.net.callback.LogoutCallback;
import com.eldanor.net.core.PrefUtil;
import com.eldanor.net.helper.LoginHelper;
import com.eldanor.embedded.pa.dto.LogoutResult;
import com.eldanor.net.pa.service.FloatWindowService;
import com.eldanor.net.utils.ResourcesId;

public class ExitDialog extends Dialog {
	public Context mContext;
	private Window window;
	/**
	 * Invoked only from the right button, so it must be non-null by the time that button is
	 * clicked.
	 */
	private LogoutCallback logoutCallback;

	public ExitDialog(@NonNull Context mContext, LogoutCallback logoutCallback) {
		super(mContext,ResourcesId.getInstance(mContext).findStyleIdByName("sdk_generic_use_v2_transparent_frame_window_style"));
		this.logoutCallback = logoutCallback;
		window = getWindow();
		this.mContext = mContext;
	}

	public void showExitDialog() {
		//设置自定义dialog的layout
		setContentView(ResourcesId.getInstance(mContext).findLayoutIdByName("sdk_generic_use_v2_dialog_exit"));
		TextView tv_left = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_left"));
		TextView tv_right = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("tv_right"));
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The service is stopped before the callback runs, so the floating window is gone
                // by the time the caller handles logout.
                getContext().stopService(new Intent(getContext(), FloatWindowService.class));
                LogoutResult logoutResult = new LogoutResult();
                logoutResult.setCode(1001);
                logoutResult.setMessage("退出游戏");
                logoutResult.setOpenUid(PrefUtil.getInstance(getContext()).getCurrentUid());
                // Clears the shared static flag so any code reading LoginHelper.loginSuccess sees
                // the session as ended.
                LoginHelper.loginSuccess = false;

				//退出登录
				dismiss();
				Log.e("点击退出","======");
                logoutCallback.onLoginOut(logoutResult);
                Log.e("退出回调","======");
			}
		});

		//设置点击屏幕dialog不消失
		window.setGravity(Gravity.CENTER);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		show();
	}
}
