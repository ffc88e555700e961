/*
 * Polls the server once a minute after startProcess and turns each reply into dialogs. The single
 * instance schedules a fixed-rate task on a one-thread executor. Each tick that is not paused
 * calls getProcess, which asks LoginHelper.queryPolling and parses the JSON reply with Gson. It
 * then hops to the UI thread to show a certification dialog for perfect_guide and a warning
 * dialog, or an exit, for pop_window. init must be given an Activity first, because a non-Activity
 * context silently drops all of the UI work.
 */
package com.eldanor.embedded.pa.bean;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldanor.embedded.core.DialogUtils;
import com.eldanor.embedded.core.PrefUtil;
import com.eldanor.embedded.core.ToastUtils;
import com.eldanor.embedded.dialog.CertificationDialog;
import com.eldanor.embedded.dialog.PerfectWarmDialog;
import com.eldanor.embedded.helper.LoginHelper;
import com.eldanor.embedded.net.AsyncHttpCallBack;
import com.eldanor.embedded.net.NetWorkAction;
import com.eldanor.embedded.pa.business.SDKCenter;
import com.eldanor.embedded.pa.dto.CommonResponse;
import com.eldanor.embedded.pa.dto.GameProcessResponse;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 定时向服务器获取信息
 */
public class GameProcessManager
{
    public static final String EVENT_ACTION_CERTIFICATION = "certification";//实名认证
    public static final String EVENT_ACTION_CLOSE         = "close";//关闭弹窗
    public static final String EVENT_ACTION_PERFECT       = "perfect";//有关完整数据
    public static final String EVENT_ACTION_CRASH         = "crash";//强制退出游戏
    /**
     * 60000 ms serves as both the initial delay and the period, so the first poll comes one minute
     * after startProcess.
     */
    private static final long SLEEP_TIME                     = 60 * 1000;
    private static       GameProcessManager         info;
    /**
     * Tasks passed to schedule share this single thread with the polling task, so they run one at
     * a time and a slow task delays the next tick.
     */
    private              ScheduledExecutorService   scheduledExecutorService;
    private              Context                    mContext;
    private              LoginHelper loginHelper;
    /**
     * Marked volatile because pause and startProcess write it on caller threads while the executor
     * thread reads it.
     */
    private volatile     boolean                    isRun    = true;
    /**
     * Kept so that a later startProcess can cancel the repeating task it replaces.
     */
    private              ScheduledFuture<?>         process;
    /**
     * Both dialog fields are kept only to check isShowing before building another dialog on the
     * next poll.
     */
    private              CertificationDialog certificationDialog;
    private              PerfectWarmDialog          perfectWarmDialog;
    
    private GameProcessManager()
    {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    }
    
    public static GameProcessManager getInstance()
    {
        if (info == null)
        {
            info = new GameProcessManager();
        }
        return info;
    }
    
    public LoginHelper getLoginHelper()
    {
        if (loginHelper == null)
        {
            loginHelper = LoginHelper.the();
        }
        return loginHelper;
    }
    
    /**
     * The context is used for preferences, toasts, dialogs and runWithUiThread.
     */
    public void init(Context context)
    {
        mContext = context;
    }
    
    public ScheduledExecutorService getScheduledExecutorService()
    {
        return scheduledExecutorService;
    }
    
    /**
     * The delay is in milliseconds, and the command runs once.
     */
    public void schedule(Runnable command, int delay)
    {
        scheduledExecutorService.schedule(command, delay, TimeUnit.MILLISECONDS);
    }
    
    public synchronized void startProcess()
    {
        // Setting this to true means a restart also undoes an earlier pause(true).
        isRun = true;
        // A login after an earlier one replaces its repeating task. pause() only skips the work.
        if (process != null) process.cancel(false);
        // By the standard executor contract, a run that throws suppresses every later run of this
        // task.
        process = scheduledExecutorService.scheduleAtFixedRate(new Runnable()
        {
            @Override
            public void run()
            {
                // While paused the tick still fires every minute but does nothing, so resuming
                // does not shift the schedule.
                if (isRun)
                {
                    getProcess();
                }
            }
        }, SLEEP_TIME, SLEEP_TIME, TimeUnit.MILLISECONDS);
    }
    
    public void pause(boolean isPause)
    {
        this.isRun = !isPause;
    }
    
    /**
     * Returns true as soon as the request is issued. The reply is handled later in the callback.
     */
    private boolean getProcess()
    {
        getLoginHelper().queryPolling(mContext, new AsyncHttpCallBack()
        {
            @Override
            public void onSuccess(NetWorkAction action, String s)
            {
                try
                {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
                    // GameProcessResponse inside the CommonResponse.
                    final CommonResponse<GameProcessResponse> processResponse = gson.fromJson(s, new TypeToken<CommonResponse<GameProcessResponse>>()
                    {
                    }.getType());
                    // A null reply or null data shows the network error toast. Data whose getInfo
                    // is null shows nothing and no toast.
                    if (processResponse != null && processResponse.getData() != null)
                    {
                        final GameProcessResponse response = processResponse.getData().getInfo();
                        if (response != null)
                        {
                            runWithUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    //各种弹窗流程
                                    PrefectGuide perfectGuide = response.getPerfect_guide();//有关完整数据
                                    if (perfectGuide != null)
                                    {
                                        // The current uid from preferences is stamped onto the
                                        // guide before it reaches the dialog.
                                        perfectGuide.setUid(PrefUtil.getInstance(mContext).getCurrentUid());
                                        showCertification(perfectGuide, perfectGuide.close_btn);
                                    }
                                    
                                    PerfectWarmInfo popWindow = response.getPop_window();//服务器提醒强制退出游戏
                                    showWarmInfo(popWindow);
                                }
                            });
                        }
                    }
                    else
                    {
                        ToastUtils.getInstance(mContext).showToastNetError();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    ToastUtils.getInstance(mContext).showToastNetError();
                    return;
                }
            }
        });
        
        return true;
    }
    
    private void runWithUiThread(Runnable runnable)
    {
        // Work is posted to the Activity's UI thread, and a null or non-Activity context drops the
        // runnable.
        if (mContext != null && mContext instanceof Activity)
        {
            Activity activity = ((Activity) mContext);
            if (activity == null)
            {
                return;
            }
            activity.runOnUiThread(runnable);
        }
    }
    
    //有关完整数据
    private void showCertification(PrefectGuide certification, boolean isClose)
    {
        //弹窗逻辑处理
        if (EVENT_ACTION_CERTIFICATION.equals(certification.getShow_type()))
        {
            // Only show_type "certification" is acted on. A dialog still showing blocks a new one,
            // so minute-by-minute polls do not stack. The new dialog uses SDKCenter.getContext(),
            // its listener ignores the result, and it is started through queryCertification(true).
            boolean goOn = true;
            if (certificationDialog != null && certificationDialog.isShowing())
            {
                goOn = false;
            }
            if (goOn)
            {
                certificationDialog = new CertificationDialog(SDKCenter.getContext(), isClose, new AuthenticationListener()
                {
                    @Override
                    public void onResult(int resultCode, String realName, String certNo)
                    {
                        //Does not handle
                    }
                });
                certificationDialog.queryCertification(true);
            }
        }
    }
    
    private void showWarmInfo(final PerfectWarmInfo popWindow)
    {
        //弹窗处理: flash_back 时直接退出游戏, 否则显示提醒弹窗
        if (popWindow != null)
        {
            // flash_back takes priority: the game exits with code 0 and no dialog is built.
            if (popWindow.isFlash_back())
            {
                SDKCenter.exitGame(0);
            }
            // An open warning dialog is left as it is, so a poll every minute does not stack duplicates.
            else if (perfectWarmDialog == null || !perfectWarmDialog.isShowing())
            {
                // The local variable is what the callbacks capture, so they dismiss this exact
                // dialog even if the field is replaced later.
                final PerfectWarmDialog dialog = perfectWarmDialog = DialogUtils.createPerfectWarmDialog(mContext, popWindow);
                dialog.setCallBack(new DialogUtils.ConfirmDialogCall()
                {
                    @Override
                    public void onLeftClick()
                    {
                        // For the left button, close_btn_event "crash" exits the game, and any
                        // other value only dismisses.
                        if (EVENT_ACTION_CRASH.equals(popWindow.getClose_btn_event()))
                        {
                            SDKCenter.exitGame(0);
                        }
                        else
                        {
                            dialog.dismiss();
                        }
                    }
                    
                    // For the right button, button_event "crash" exits. "certification" with a
                    // config opens the certification dialog and then dismisses. Any other value
                    // only dismisses.
                    @Override
                    public void onRightClick()
                    {
                        //强制退出游戏
                        if (EVENT_ACTION_CRASH.equals(popWindow.getButton_event()))
                        {
                            SDKCenter.exitGame(0);
                        }
                        else
                        {
                            //显示实名认证
                            if (EVENT_ACTION_CERTIFICATION.equals(popWindow.getButton_event()) && popWindow.getCertification_config() != null)
                            {
                                showCertification(popWindow.getCertification_config(), popWindow.getCertification_config().close_btn);
                            }
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        }
    }
    
    /**
     * Has the same effect as pause(true): the task keeps firing but skips the poll.
     */
    private void stopProcess()
    {
        isRun = false;
    }
}
