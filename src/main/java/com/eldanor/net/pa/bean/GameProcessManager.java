/*
 * Singleton that polls the server every two minutes after login and acts on the reply in the
 * game's activity. init must supply the context first, because each poll passes it to queryPolling
 * and the UI work runs only when it is an Activity. A successful reply is parsed with Gson into a
 * CommonResponse of GameProcessResponse. On the UI thread, its perfect guide may open a
 * certification dialog, and its pop window may open a warning dialog or exit the game. The
 * volatile isRun flag, toggled by pause, lets ticks be skipped without cancelling the schedule.
 */
package com.eldanor.net.pa.bean;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldanor.net.core.DialogUtils;
import com.eldanor.net.core.PrefUtil;
import com.eldanor.net.dialog.CertificationDialogNew;
import com.eldanor.net.dialog.PerfectWarmDialog;
import com.eldanor.net.helper.LoginHelper;
import com.eldanor.net.net.AsyncHttpCallBack;
import com.eldanor.net.net.NetWorkAction;
import com.eldanor.net.pa.business.SDKCenter;
import com.eldanor.embedded.pa.dto.CommonResponse;
import com.eldanor.net.pa.dto.GameProcessResponse;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 流程处理
 * */
public class GameProcessManager {

	/**
	 * 1000 * 60 * 2 = 120000 ms, the fixed period between polls.
	 */
	private static final long SLEEP_TIME = 1000 * 60 * 2;
	/**
	 * Volatile because pause writes it on the caller's thread while the scheduler thread reads it.
	 */
	private volatile boolean isRun = true;
	private Context mContext;
	private CertificationDialogNew certificationDialog;
	private PerfectWarmDialog perfectWarmDialog;
	private static GameProcessManager info;
	private LoginHelper loginHelper;
	public static final String EVENT_ACTION_CERTIFICATION = "certification";
	public static final String EVENT_ACTION_CLOSE = "close";
	public static final String EVENT_ACTION_CRASH = "crash";
	public static final String EVENT_ACTION_PERFECT = "perfect";
	
	private GameProcessManager() {
	}
	

	/**
	 * One worker thread runs the polling ticks and any task passed to schedule, one after another.
	 */
	private ScheduledExecutorService scheduledExecutorService = Executors
			.newSingleThreadScheduledExecutor();
	
	public LoginHelper getLoginHelper() {
		if (loginHelper == null) {
			loginHelper = LoginHelper.the();
		}
		return loginHelper;
	}
	
	public ScheduledExecutorService getScheduledExecutorService() {
		return scheduledExecutorService;
	}


	public void init(Context context) {
		this.mContext = context;
	}

	public static GameProcessManager getInstance() {
		if (info == null) {
			info = new GameProcessManager();
		}
		return info;
	}

	/**
	 * Handle of the current periodic task, kept so the next startProcess can cancel it.
	 */
	private java.util.concurrent.ScheduledFuture<?> process;

	/**
	 * Each call replaces the periodic task of the previous login. The first run starts at once
	 * (delay 0).
	 */
	public synchronized void startProcess() {
		
		isRun = true;
		// cancel(false) lets a tick that is already running finish and only stops future runs.
		if (process != null) process.cancel(false);
		process = scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				if (isRun) {
					getProcess();
				}

			}
		}, 0, SLEEP_TIME, TimeUnit.MILLISECONDS);
	}

	private void stopProcess() {
		this.isRun = false;
	}

	/**
	 * 暂停轮询
	 * */
	public void pause(boolean _pause) {
		// Pausing does not cancel the schedule: ticks keep firing every two minutes but skip the
		// request until isRun is true again.
		isRun = !_pause;
	}

	private boolean getProcess() {
		// The request is asynchronous, so true is returned as soon as it is issued and the reply
		// is handled in onSuccess.
		getLoginHelper().queryPolling(mContext, new AsyncHttpCallBack() {

			@Override
			public void onSuccess(NetWorkAction netWorkAction, String content) {
				try {
					Gson gson = new Gson();
					CommonResponse commonResponse = gson.fromJson(
							content,
							new TypeToken<CommonResponse<GameProcessResponse>>() {
							}.getType());
					// A missing body or data ends the tick without action; the next tick polls
					// again.
					if (commonResponse == null
							|| commonResponse.getData() == null) {
						return;
					}
					final GameProcessResponse processResponse = (GameProcessResponse) commonResponse
							.getData().getInfo();
					if (processResponse != null) {

						// 处理流程
						runWithUiThread(new Runnable() {

							@Override
							public void run() {

								// 实名认证
								PrefectGuide perfectGuide = processResponse
										.getPerfect_guide();
								if(perfectGuide!=null){
									// The guide is stamped with the uid stored in preferences
									// before it is shown.
									perfectGuide.setUid(PrefUtil.getInstance(mContext).getCurrentUid());
									showCertification(perfectGuide, perfectGuide.close_btn);
								}
								
								// 警告语
								PerfectWarmInfo popWindow = processResponse
										.getPop_window();
								showWarmInfo(popWindow);

							}
						});

					}
				} catch (Exception e) {
					// Parse or cast failures are only printed, so a malformed reply shows nothing.
					e.printStackTrace();
				}

			}
		});
		return true;
	}

	/**
	 * 显示实名认证
	 *	 不需要传递UID
	 * **/
	private void showCertification(final PrefectGuide perfectGuide,boolean closeFlag) {

		// Only a show_type of "certification" opens the dialog, and a dialog already on screen is
		// kept, so repeated polls do not open a second one.
		if (EVENT_ACTION_CERTIFICATION.equals(perfectGuide.getShow_type())) {
			// 显示实名认证窗口
			if (certificationDialog != null && certificationDialog.isShowing()) {
				return;
			}
			certificationDialog = new CertificationDialogNew(
					SDKCenter.getContext(), closeFlag, new AuthenticationListener() {

						@Override
						public void onResult(int resultCode, String msg,
								String idcard) {
						}
					});
			certificationDialog.queryCertification(true);
		}
	}

	/**
	 * 警告语
	 * */
	private void showWarmInfo(final PerfectWarmInfo pop_window) {

		if (pop_window == null) {
			return;
		}
		// flash_back takes priority: the game exits with 0 and no dialog is built.
		if (pop_window.isFlash_back()) {
			SDKCenter.exitGame(0);
		} else if (perfectWarmDialog == null || !perfectWarmDialog.isShowing()) {
			// An open warning dialog is left as it is, so each poll does not stack duplicates.
			final PerfectWarmDialog dialog = perfectWarmDialog = DialogUtils.createPerfectWarmDialog(mContext, pop_window);
			dialog.setCallBack(new DialogUtils.ConfirmDialogCall() {
                
				/**右边监听*/
				@Override
				public void onRightClick() {
					// Right button: "crash" exits the game. Any other event dismisses the dialog,
					// but first opens the certification dialog when the event is "certification"
					// and a config is present.
					if (EVENT_ACTION_CRASH.equals(pop_window
							.getButton_event())) {
						// 直接退出
						SDKCenter.exitGame(0);
					} else {
						
						if(EVENT_ACTION_CERTIFICATION.equals(pop_window
								.getButton_event())){
							
							PrefectGuide cerification=pop_window.getCertification_config();
							if(cerification!=null){
								// 实名认证
								showCertification(pop_window.getCertification_config(), pop_window.getCertification_config().close_btn);
							}
						}
						dialog.dismiss();
					}
				}
				
				/**左边监听*/
				@Override
				public void onLeftClick() {
					// Left button: a close event of "crash" exits the game; anything else just
					// dismisses the dialog.
					if(EVENT_ACTION_CRASH.equals(pop_window.getClose_btn_event())){
						// 强制退出
						SDKCenter.exitGame(0);
					}else{
						
						dialog.dismiss();
					}
				}
			});
			dialog.show();
		}

	}


	private void runWithUiThread(Runnable runnable) {
		// With an application context, or no context, the runnable is dropped and no dialog
		// appears.
		if (mContext == null || !(mContext instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) mContext;
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(runnable);
	}

	public void schedule(Runnable runnable,int time){
		// One-shot delay in milliseconds, run on the worker thread it shares with polling.
		scheduledExecutorService.schedule(runnable, time, TimeUnit.MILLISECONDS);
	}
}
