/*
 * Builds the SDK's toasts and dialogs, finding every style, layout and view id by resource name
 * through ResourcesId. The payment-exit dialogs report a status to a PayCallback before handing
 * control to the caller. In createConfirmExitDialog and createTokenFailedDialog that hand-off goes
 * through ConfirmDialogCall, while showPayExitDialog finishes the activity. The only state shared
 * across calls is the last toast, so a new toast replaces the one on screen. Methods that return a
 * Dialog do not show it; the caller must call show().
 */
package com.eldanor.net.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldanor.net.callback.PayCallback;
import com.eldanor.net.dialog.CommonDialog;
import com.eldanor.net.dialog.PerfectWarmDialog;
import com.eldanor.net.pa.bean.PerfectWarmInfo;
import com.eldanor.net.pa.business.SDKCenter;
import com.eldanor.net.utils.ResourcesId;

import java.util.regex.Pattern;

public class DialogUtils {
	private static Toast toast;
	
	/** 防止连续点击屏幕而不停显示Toast */
	private static Toast mToast;

	/**
	 * Cancelling the held toast first means rapid calls replace the message instead of queuing
	 * several toasts.
	 */
	public static void showToast(Context context,String msg){
		if (mToast != null) {
			mToast.cancel(); // 关闭前一个Toast
		}

		mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		mToast.show();
	}
	
	/**
	 * Cancelable, so the back key can close it; the caller shows and dismisses it.
	 */
	public static Dialog createLoadingDialog(Context context){
		Dialog loadingDialog = new Dialog(
				context,
				ResourcesId.getInstance(context).findStyleIdByName("sdk_generic_use_v2_transparent_frame_window_style"));
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(ResourcesId.getInstance(context)
				.findLayoutIdByName(
						"sdk_generic_use_v2_loading_layout_gray"));
		return loadingDialog;
	}
	
	public static void showPayExitDialog(Activity activity, final int status) {
		final CommonDialog dialog = new CommonDialog(activity);
		// Only the left "取消支付" button ends the flow. It reports status to the globally registered
		// callback, when one exists, and finishes the activity. The right button only dismisses,
		// leaving the payment screen open.
		dialog.showTwoButton("确定退出", "支付尚未完成,您确定放弃此次支付吗?", "取消支付", "继续支付", new CommonDialog.OnClickTwoButtonListener() {
			
			@Override
			public void onClickRight() {
				dialog.dismiss();
				
			}
			
			@Override
			public void onClickLeft() {
				dialog.dismiss();
				PayCallback payCallback = SDKCenter.getCallBackListener();
				if(payCallback != null){
					payCallback.onPayFinished(status);
				}
				activity.finish();
			}
		});
	}
	
	@SuppressLint("InflateParams")
	public static Dialog createConfirmExitDialog(final Activity activity,final PayCallback callback,int status,String amount,final ConfirmDialogCall confirmDialogCall){
		final Dialog alertDialog = new Dialog(activity, 
				ResourcesId.getInstance(activity).findStyleIdByName("sdk_generic_use_v2_transparent_frame_window_style"));
		
		LayoutInflater inflater = LayoutInflater.from(activity);
		View contentView = inflater.inflate(ResourcesId.getInstance(activity).findLayoutIdByName("sdk_generic_use_v2_pay_finish_dialog"), null);
		
		TextView titleTxt = (TextView) contentView.findViewById(
				ResourcesId.getInstance(activity).findViewIdByName("title"));
		
		TextView messageTxt = (TextView) contentView.findViewById(
				ResourcesId.getInstance(activity).findViewIdByName("message"));
		Button bindPhone = (Button) contentView.findViewById(ResourcesId
				.getInstance(activity).findViewIdByName("bindPhone"));
		Button backGame = (Button) contentView.findViewById(ResourcesId
				.getInstance(activity).findViewIdByName("backGame"));

		TextView notice = (TextView) contentView.findViewById(ResourcesId
				.getInstance(activity).findViewIdByName("notice"));
		
		ImageView adviewImageView = (ImageView) contentView.findViewById(ResourcesId
				.getInstance(activity).findViewIdByName("adview"));
		
		LinearLayout noPhoneNotice = (LinearLayout) contentView
				.findViewById(ResourcesId.getInstance(activity)
						.findViewIdByName("noPhoneNotice"));

		messageTxt.setText("支付尚未完成,您确定放弃此次支付吗?");
		
		PrefUtil pref = PrefUtil.getInstance(activity);
		pref.getLastLoginAccount();

		bindPhone.setVisibility(View.GONE);
		noPhoneNotice.setVisibility(View.GONE);
		
		alertDialog.setContentView(contentView);
		if(status == 5000) {
			messageTxt.setText(Html.fromHtml("充值金额" + amount + "元"));
		} else if(status == 5003) {
			titleTxt.setText("提示");
			messageTxt.setText("支付中请稍后查看");
		} else if(status == 5001) {
			titleTxt.setText("提示");
			messageTxt.setText("支付失败请重新提交");
		}
		
		backGame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				if(callback != null){
					callback.onPayFinished(status);
				}
				
				confirmDialogCall.onLeftClick();
			}
		});
		bindPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				if(callback != null){
					callback.onPayFinished(status);
				}
				
				confirmDialogCall.onRightClick();
			}
		});
		// Not cancelable, so the back key cannot close it and the callbacks above are the only
		// exit.
		alertDialog.setCancelable(false);
		
		return alertDialog;
	}
	
	/**
	 * Accepts exactly 11 digits starting with 13, 15 or 18. In the 15 range the third digit may
	 * not be 4, because [^4,\D] excludes 4, the comma and non-digits.
	 */
	private static boolean isMobileNO(String mobiles) {
		Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$"); 		
		return pattern.matcher(mobiles).matches();
	}
	
	@SuppressLint("InflateParams")
	public static Dialog createTokenFailedDialog(Activity activity,final ConfirmDialogCall confirmDialogCall) {
		final Dialog alertDialog = new Dialog(activity, 
				ResourcesId.getInstance(activity).findStyleIdByName("sdk_generic_use_v2_transparent_frame_window_style"));
		
		LayoutInflater inflater = LayoutInflater.from(activity);
		View contentView = inflater.inflate(ResourcesId.getInstance(activity).findLayoutIdByName("sdk_generic_use_v2_dialog_token_failed"), null);
		
		View toGame = contentView.findViewById(ResourcesId.getInstance(activity).findViewIdByName("tv_to_game"));
		
		alertDialog.setContentView(contentView);
		toGame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				confirmDialogCall.onLeftClick();
			}
		});
		alertDialog.setCancelable(false);
		return alertDialog;
	}
	public static PerfectWarmDialog createPerfectWarmDialog(final Context context, PerfectWarmInfo warmInfo) {
		PerfectWarmDialog alertDialog = new PerfectWarmDialog(context, warmInfo);
		// Neither an outside touch nor the back key closes it, so the dialog itself must dismiss.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(false);

		return alertDialog;
	}
	/**
	 * Receives the caller-side result after a dialog's button has dismissed it.
	 */
	public interface ConfirmDialogCall{
		public void onLeftClick();
		
		public void onRightClick();
	}

}
