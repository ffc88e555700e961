/*
 * Shows a draggable floating icon as a window manager overlay, docks it to the nearest screen edge
 * after the user lets go, and then shrinks it to a half logo. The touch listener moves the window
 * and, on release, starts an AnimMonitor thread that walks the shared status field through its
 * stages and posts ACTION_ messages to mHandler, which makes those view changes on the main
 * thread. A polling thread from onCreate hides the icon while SystemInfoUtils.isBackground reports
 * true. A broadcast receiver shows or hides the icon, refreshes the badge, or swaps screen sizes.
 * createHomeFloatView must succeed first, since everything else reads floatViewHome, wmHome and
 * paramsHome.
 */
package com.eldanor.net.pa.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldanor.net.bean.ItemMenuBean;
import com.eldanor.net.core.DensityUtil;
import com.eldanor.net.core.ImageLoader;
import com.eldanor.net.core.PrefUtil;
import com.eldanor.net.core.SystemInfoUtils;
import com.eldanor.net.dialog.SdkUtil;
import com.eldanor.net.helper.LoginHelper;
import com.eldanor.net.net.ResourceConfig;
import com.eldanor.net.pa.Utile.LogUtil_;
import com.eldanor.net.pa.business.SDKCenter;
import com.eldanor.net.pa.http.RPCClient;
import com.eldanor.net.utils.ResourcesId;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 说明：悬浮窗服务
 */
public class FloatWindowService extends Service {
    public static final String OPERATION = "operation";
    private static final boolean isShrinkByAnimator = false;
    public static final int OPERATION_SHOW = 100;
    public static final int OPERATION_HIDE = 101;
    int paramX;
    int paramY;
    /**
     * Cached status bar height in pixels; 0 means not yet read, so getStatusBarHeight tries the
     * lookup again on each call until it succeeds.
     */
    int statusBarHeight;

    /**
     * Window manager that owns the home icon window and the menu window.
     */
    WindowManager wmHome;
    /**
     * Position and window type of the home icon; x and y are pixel offsets from the top-left
     * corner because gravity is LEFT|TOP, and the touch listener, the handler and updatePosition
     * all change it in place before calling updateViewLayout.
     */
    WindowManager.LayoutParams paramsHome;
    /**
     * Menu window layout; updatePosition keeps its x just right of the home icon and its y level
     * with it.
     */
    WindowManager.LayoutParams paramsMenu;

    //Receiver
    FloatServiceReceiver floatServiceReceiver;

    Context context;
    PrefUtil prefUtil;
    String TAG = FloatWindowService.class.getName();

    //Home
    private volatile View floatViewHome;
    /**
     * One listener instance serves every touch on the home icon, so lastX and lastY carry over
     * from one MOVE event to the next.
     */
    private FloatViewOnTouchListener homeListener = new FloatViewOnTouchListener();
    View menuView;
    LinearLayout menuBG;
    private TextView floatViewHomeBadge;
    private ImageView floatViewHomeImg;

    int menuCount;
    /**
     * Screen size in pixels, refreshed by the config.change broadcast; the handler compares the
     * icon's centre with screenWith / 2 to choose an edge.
     */
    private int screenWith, screenHeight;
    /**
     * Set during a drag once a single MOVE step exceeds 5 px; it makes the touch listener consume
     * the UP event and the click handler return early, so a drag never opens the user center.
     */
    boolean isMoved = false;
    /**
     * When true, AnimMonitor goes from STATUS_COMMON straight to STATUS_TRANSLUCENT, skipping
     * STATUS_SIZE and so never sending ACTION_TRANSLUCENT.
     */
    private boolean skipStatus2 = true;//是否跳过半透明状态

    //动画
    AnimMonitor animMonitor;
    /**
     * Message codes for mHandler; AnimMonitor, the polling thread, the touch listener and the
     * receiver send them so these view changes run on the handler's thread.
     */
    private static final int ACTION_HIDE = 1;
    private static final int ACTION_SHOW = 2;
    private static final int ACTION_SIDE = 3;
    private static final int ACTION_TRANSLUCENT = 4;
    private static final int ACTION_RECOVER = 5;
    private static final int ACTION_SHRINK = 6;
    private static final int ACTION_CLEAR_MENU = 8;
    //状态切换间隔时间
    private final static int STATUS_INTERVAL_TIME = 700;
    /**
     * Stages of the idle sequence kept in status; AnimMonitor advances them and a press on the
     * icon resets to STATUS_COMMON.
     */
    private final static int STATUS_COMMON = 0;//停靠状态
    private final static int STATUS_SIZE = 1;//缩小状态
    private final static int STATUS_TRANSLUCENT = 2;//半透明状态
    private final static int STATUS_SHRINK = 3;//收缩状态
    private final static int STATUS_SHOW_MENU = 4;//显示菜单栏状态
    /**
     * Monitor poll period, 10 ms longer than STATUS_INTERVAL_TIME, so one sleep is normally enough
     * for a stage's elapsed time to exceed the interval.
     */
    private final static int SLEEP_TIME = 710;
    /**
     * Start times in milliseconds of the STATUS_SIZE, STATUS_TRANSLUCENT and STATUS_SHOW_MENU
     * stages, compared with System.currentTimeMillis() by AnimMonitor.
     */
    private long status1StartTime;
    private long status2StartTime;
    private long status3StartTime;

    private boolean isShowing = false;//是否打开中
    private boolean isMenuShowing = false;//菜单是否显示中

    /**
     * Time of the last touch release or menu removal; AnimMonitor docks the icon once more than
     * 700 ms have passed since it.
     */
    long lastTouchTime;
    /**
     * Handler() with no looper binds to the looper of the thread that constructs the service,
     * which Android runs on the main thread, so every branch may touch views. The outer try keeps
     * a failure in one branch to a logged stack trace.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == ACTION_HIDE) {
                    hideFloatWindow();
                } else if (msg.what == ACTION_SHOW) {
                    showFloatWindow();
                } else if (msg.what == ACTION_SIDE) {
                    try {
                        final boolean isRight;
                        final int dest;
                        // The edge is chosen by the icon's centre: with screenWith 1080 and width
                        // 150, x 500 gives 575 > 540, so the icon goes right to x 1080; x 300
                        // gives 375 and goes left to 0, which is the value of STATUS_COMMON.
                        int startX = paramsHome.x;
                        isRight = paramsHome.x + floatViewHome.getWidth() / 2 > screenWith / 2;
                        dest = isRight ? screenWith : STATUS_COMMON;
                        // Only a view that is still attached is moved, since updateViewLayout on a
                        // view not attached to the window manager throws.
                        if (floatViewHome != null && floatViewHome.getParent() != null) {
                            paramsHome.x = dest;
                            wmHome.updateViewLayout(floatViewHome, paramsHome);
                            // The badge goes on the side facing the screen centre: at the right
                            // edge setBadgePosition(false) aligns it with the logo's left edge.
                            if (isRight) {
                                setBadgePosition(false);
                            } else {
                                setBadgePosition(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == ACTION_TRANSLUCENT) {
                    // Translucent stage: swaps in the translucent logo for the current side and
                    // restores the 50 x 52 dp full size.
                    setTranslucentLogo();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) floatViewHomeImg.getLayoutParams();
                    lp.height = DensityUtil.dip2px(context, 50);
                    lp.width = DensityUtil.dip2px(context, 52);
                    floatViewHomeImg.setLayoutParams(lp);
                    floatViewHomeImg.invalidate();
                } else if (msg.what == ACTION_RECOVER) {
                    // Sent on touch down when the icon had left STATUS_COMMON: marks it showing,
                    // recomputes the badge, and restores the full logo and size.
                    isShowing = true;
                    setFloatViewHomeBadge();
                    setBadgePosition(true);
                    setLogo();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) floatViewHomeImg.getLayoutParams();
                    lp.height = DensityUtil.dip2px(context, 50);
                    lp.width = DensityUtil.dip2px(context, 52);
                    floatViewHomeImg.setLayoutParams(lp);
                    floatViewHomeImg.invalidate();
                } else if (msg.what == ACTION_SHRINK) {
                    try {
                        // Repeats the centre test of ACTION_SIDE and snaps x to that edge before
                        // swapping to the half logo.
                        if (paramsHome.x + floatViewHome.getWidth() / 2 > screenWith / 2) {
                            paramsHome.x = screenWith;
                        } else {
                            paramsHome.x = 0;
                        }
                        if (floatViewHome != null && floatViewHome.getParent() != null) {
                            wmHome.updateViewLayout(floatViewHome, paramsHome);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A 25 dp wide half logo replaces the 52 dp one; on the right edge the
                    // drawable named left_half is loaded, on the left edge right_half.
                    if (paramsHome.x + floatViewHome.getWidth() / 2 > screenWith / 2) {
                        ImageLoader.loadAsBitmap(floatViewHomeImg, ResourcesId.getInstance(context).findDrawableIdByName("sdk_generic_use_v2_left_half_logo"), ResourceConfig.getIconConfig().getLeftHalfLogo());
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) floatViewHomeImg.getLayoutParams();
                        lp.height = DensityUtil.dip2px(context, 50);
                        lp.width = DensityUtil.dip2px(context, 25);
                        floatViewHomeImg.setLayoutParams(lp);
                        floatViewHomeImg.invalidate();
                    } else {
                        ImageLoader.loadAsBitmap(floatViewHomeImg, ResourcesId.getInstance(context).findDrawableIdByName("sdk_generic_use_v2_right_half_logo"), ResourceConfig.getIconConfig().getRightHalfLogo());
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) floatViewHomeImg.getLayoutParams();
                        lp.height = DensityUtil.dip2px(context, 50);
                        lp.width = DensityUtil.dip2px(context, 25);
                        floatViewHomeImg.setLayoutParams(lp);
                        floatViewHomeImg.invalidate();
                    }
                    // Shrink is the last stage and the monitor has no branch for STATUS_SHRINK, so
                    // the thread is stopped here instead of waking to do nothing.
                    if (animMonitor != null) {
                        animMonitor.cancel();
                    }
                } else if (msg.what == ACTION_CLEAR_MENU) {
                    try {
                        // Removes the menu window and returns to STATUS_COMMON with a fresh
                        // lastTouchTime, so the docking countdown restarts from the moment of
                        // removal.
                        if (menuView != null && menuView.getParent() != null) {
                            wmHome.removeViewImmediate(menuView);
                        }
                        isMenuShowing = false;
                        status = 0;
                        lastTouchTime = System.currentTimeMillis();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Background timer that drives the idle stages: it wakes every SLEEP_TIME, and once the
     * current stage has lasted more than STATUS_INTERVAL_TIME it posts the next ACTION_ message
     * and advances status. A new instance is created for each restart, since a Thread can only be
     * started once.
     */
    public class AnimMonitor extends Thread {
        volatile boolean animMonitorRun = true;
        @Override
        public void run() {
            super.run();
            // cancel() clears this flag under the same lock as the state check, so a thread that
            // wakes after cancel stops without posting another message.
            while (animMonitorRun) {
                try {
                    // An interruption is logged and the stage checks below run at once.
                    sleep(SLEEP_TIME);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                synchronized (this) {
                if (!animMonitorRun) {
                    break;
                }

                // Trace with skipStatus2 true and release at t = 0: the wake at about 710 ms sees
                // 710 > 700, posts ACTION_SIDE and sets STATUS_TRANSLUCENT with status2StartTime
                // at 710; the wake at about 1420 ms sees 710 > 700 again and posts ACTION_SHRINK,
                // so the icon is a half logo about 1.4 s after release.
                if (status == STATUS_COMMON) {
                    //停靠状态,当前时间-最后触摸时间 大于 STATUS_INTERVAL_TIME 时靠边
                    if (System.currentTimeMillis() - lastTouchTime > STATUS_INTERVAL_TIME) {
                        mHandler.sendEmptyMessage(ACTION_SIDE);
                        status1StartTime = System.currentTimeMillis();
                        if (skipStatus2) {
                            status2StartTime = System.currentTimeMillis();
                            status = STATUS_TRANSLUCENT;
                        } else {
                            status = STATUS_SIZE;
                        }
                    }
                } else if (status == STATUS_SIZE) {
                    if (System.currentTimeMillis() - status1StartTime > STATUS_INTERVAL_TIME) {
                        mHandler.sendEmptyMessage(ACTION_TRANSLUCENT);
                        status2StartTime = System.currentTimeMillis();
                        status = STATUS_TRANSLUCENT;
                    }
                } else if (status == STATUS_TRANSLUCENT) {
                    if (System.currentTimeMillis() - status2StartTime > STATUS_INTERVAL_TIME) {
                        mHandler.sendEmptyMessage(ACTION_SHRINK);
                        status = STATUS_SHRINK;
                    }
                } else if (status == STATUS_SHOW_MENU) {
                    // This branch posts ACTION_CLEAR_MENU on each wake until the handler sets
                    // status back to STATUS_COMMON.
                    if (System.currentTimeMillis() - status3StartTime > STATUS_INTERVAL_TIME) {
                        mHandler.sendEmptyMessage(ACTION_CLEAR_MENU);
                    }
                }
                }
            }
        }

        public synchronized void cancel() {
            animMonitorRun = false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "method onCreate() called.");
        // Screen size is read before createHomeFloatView because the icon's starting y is centred
        // using screenHeight.
        context = this;
        prefUtil = PrefUtil.getInstance(this);

        screenWith = SystemInfoUtils.getScreenWidth(context);
        screenHeight = SystemInfoUtils.getScreenHeight(context);
        createHomeFloatView();
        // Visibility poller: every SLEEP_TIME it compares the background state with the icon's
        // visibility and posts ACTION_HIDE or ACTION_SHOW only when they disagree. It ends when
        // onDestroy sets floatViewHome to null; if inflation failed, the field is null and the
        // loop never runs.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    while (floatViewHome != null) {
                        sleep(SLEEP_TIME);
                        // Reads the volatile field once so the null check and the visibility calls
                        // see the same view.
                        View home = floatViewHome;
                        if (home == null) {
                            break;
                        }
                        if (SystemInfoUtils.isBackground(context)) {
                            if (home.getVisibility() == View.VISIBLE) {
                                mHandler.sendEmptyMessage(ACTION_HIDE);
                            }
                        } else {
                            // In the foreground, LoginHelper.isFloatHide keeps the icon hidden.
                            if (!LoginHelper.isFloatHide && home.getVisibility() != View.VISIBLE) {
                                mHandler.sendEmptyMessage(ACTION_SHOW);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        //注册监听器
        floatServiceReceiver = new FloatServiceReceiver();
        // Registers for the show, hide, refresh and config.change actions; a receiver registered
        // this way runs onReceive on the main thread, so it changes views directly.
        IntentFilter floatServiceIF = new IntentFilter("com.generic.use.v2.sdk.showFloat");
        floatServiceIF.addAction("com.generic.use.v2.sdk.hideFloat");
        floatServiceIF.addAction("com.generic.use.v2.sdk.refresh");
        floatServiceIF.addAction("com.generic.use.v2.sdk.config.change");
        registerReceiver(floatServiceReceiver, floatServiceIF);
    }

    class FloatServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.generic.use.v2.sdk.showFloat".equals(intent.getAction())) {
                showFloatWindowForReceiver();
            } else if ("com.generic.use.v2.sdk.hideFloat".equals(intent.getAction())) {
                hideFloatWindow();
            } else if ("com.generic.use.v2.sdk.invalidate".equals(intent.getAction())) {
                setLogo();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) floatViewHomeImg.getLayoutParams();
                lp.height = DensityUtil.dip2px(context, 50);
                lp.width = DensityUtil.dip2px(context, 50);
                floatViewHomeImg.setLayoutParams(lp);
                floatViewHomeImg.invalidate();
            } else if ("com.generic.use.v2.sdk.refresh".equals(intent.getAction())) {
                LogUtil_.logError("收到广播");
                setFloatViewHomeBadge();
            } else if ("com.generic.use.v2.sdk.config.change".equals(intent.getAction())) {
                // screenType 1 stores the shorter side as width; any other value, including the
                // default 2 when the extra is missing, stores the longer side. For a 1920 x 1080
                // report, type 1 gives screenWith 1080 and screenHeight 1920.
                int type = intent.getIntExtra("screenType", 2);
                int screenWidth = SystemInfoUtils.getScreenWidth(context);
                int screenHeight = SystemInfoUtils.getScreenHeight(context);
                if (type == 1) {
                    FloatWindowService.this.screenWith = screenWidth > screenHeight ? screenHeight : screenWidth;
                    FloatWindowService.this.screenHeight = screenWidth > screenHeight ? screenWidth : screenHeight;
                } else {
                    FloatWindowService.this.screenWith = screenWidth > screenHeight ? screenWidth : screenHeight;
                    FloatWindowService.this.screenHeight = screenWidth > screenHeight ? screenHeight : screenWidth;
                }
                // During a drag the icon stays where the finger puts it; docking waits for the
                // touch release.
                if (!isOnTouching) {
                    mHandler.sendEmptyMessage(ACTION_SIDE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the monitor first so it posts no more messages while the windows are removed.
        if (animMonitor != null) {
            animMonitor.cancel();
        }
        // Each removal has its own try, so a failure in one still lets the other removal and
        // unregisterReceiver run before super.onDestroy.
        try {
            if (menuView != null) {
                wmHome.removeViewImmediate(menuView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            wmHome.removeViewImmediate(floatViewHome);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing the field ends the visibility polling thread at its next wake.
        floatViewHome = null;
        try {
            unregisterReceiver(floatServiceReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            try {
                int operation = intent.getIntExtra(OPERATION, OPERATION_SHOW);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no IBinder from this service.
        return null;
    }

    public class LocalBinder extends Binder {
        FloatWindowService getService() {
            return FloatWindowService.this;
        }
    }

    /**
     * Window type by SDK level. Below 19: TYPE_PHONE. 19 to 24: TYPE_TOAST. 25: TYPE_PHONE. 26 and
     * up: TYPE_APPLICATION_OVERLAY. It is used only when no activity token is available.
     */
    public int getFloatViewType() {
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 26) {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT <= 24) {
                type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }

        return type;
    }

    /**
     * Drag handler for the home icon. Its return value decides whether the View's own touch
     * handling runs: false until the finger has moved, so a tap reaches the click listener, and
     * true after a drag, so the UP event does not become a click.
     */
    class FloatViewOnTouchListener implements View.OnTouchListener {
        int lastX;
        int lastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While the menu is shown, touches go to the view's own handling, and no drag or idle
            // restart happens.
            if (isMenuShowing) {
                return false;
            }
            try {
                isOnTouching = true;
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    // Any press stops the idle sequence; the monitor is recreated on release.
                    if (animMonitor != null) {
                        animMonitor.cancel();
                    }
                    // lastStatus keeps the stage from before the press so onClick can tell a tap
                    // on the full icon from a tap that only restores a shrunk one.
                    lastStatus = status;
                    Log.v(TAG, "MotionEvent.ACTION_DOWN-->before modify lastStatus:" + lastStatus);
                    if (status != STATUS_COMMON) {
                        status = STATUS_COMMON;
                        mHandler.sendEmptyMessage(ACTION_RECOVER);
                    }
                    Log.v(TAG, "MotionEvent.ACTION_DOWN-->after modify status:" + status);
                    // Raw screen coordinates are used because the window itself moves under the
                    // finger, which would make view-relative coordinates drift.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    paramX = lastX;
                    paramY = lastY;
                    isMoved = false;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    if (animMonitor != null) {
                        animMonitor.cancel();
                    }
                    final int x = (int) event.getRawX();
                    final int y = (int) event.getRawY();
                    // Moves by the delta since the previous event rather than to an absolute spot,
                    // keeping the grab point under the finger. Example: last 200,400 and now
                    // 210,397 moves the window by 10,-3 and, since 10 > 5, marks a drag.
                    final int dx = x - lastX;
                    final int dy = y - lastY;
                    lastX = x;
                    lastY = y;
                    paramsHome.x += dx;
                    paramsHome.y += dy;
                    updatePosition();
                    // Jitter of at most 5 px per event still moves the window but leaves isMoved
                    // false, so the release still counts as a tap.
                    if (Math.abs(dx) > 5 || Math.abs(dy) > 5) {
                        isMoved = true;
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    isOnTouching = false;
                    // Stamps the release time the monitor counts from, then starts a fresh
                    // monitor; the old one is cancelled first and cannot be restarted.
                    lastTouchTime = System.currentTimeMillis();
                    //开始收缩倒计时
                    if (animMonitor != null) {
                        animMonitor.cancel();
                    }
                    animMonitor = new AnimMonitor();
                    animMonitor.start();
                    // Restores the full logo for whichever half of the screen the icon was dropped
                    // in.
                    setLogo();
                } else if (action == MotionEvent.ACTION_OUTSIDE) {
                    // ACTION_OUTSIDE arrives because the window sets FLAG_WATCH_OUTSIDE_TOUCH; the
                    // menu is hidden only when this listener's view is the menu view.
                    try {
                        if (menuView != null && v.getId() == menuView.getId()) {
                            if (menuView.getVisibility() == View.VISIBLE) {
                                try {
                                    menuView.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        isOnTouching = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isOnTouching = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                isOnTouching = false;
            }
            return isMoved;
        }
    }

    /**
     * Hides the menu view when a touch lands outside its window, and consumes every event it
     * receives.
     */
    class MenuViewOnTouchListener implements View.OnTouchListener {
        @SuppressLint("WrongConstant")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();
            if (action == MotionEvent.ACTION_OUTSIDE) {
                try {
                    Log.v(TAG, "menuView.getVisibility() = " + menuView.getVisibility());
                    if (menuView.getVisibility() == View.VISIBLE) {
                        try {
                            menuView.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    /**
     * Both logo setters choose the drawable by the icon's centre and pass ImageLoader the drawable
     * found by name plus the matching entry from ResourceConfig's icon config.
     */
    private void setTranslucentLogo() {
        if (paramsHome.x + floatViewHome.getWidth() / 2 > screenWith / 2) {
            ImageLoader.loadAsBitmap(floatViewHomeImg, ResourcesId.getInstance(context).findDrawableIdByName("sdk_generic_use_v2_translucent_full_logon"), ResourceConfig.getIconConfig().getTranslucentFullLogo());
        } else {
            ImageLoader.loadAsBitmap(floatViewHomeImg, ResourcesId.getInstance(context).findDrawableIdByName("sdk_generic_use_v2_translucent_full_logon_left"), ResourceConfig.getIconConfig().getTranslucentFullLogoLeft());
        }
    }

    private void setLogo() {
        if (paramsHome.x + floatViewHome.getWidth() / 2 > screenWith / 2) {
            ImageLoader.loadAsBitmap(floatViewHomeImg, ResourcesId.getInstance(context).findDrawableIdByName("sdk_generic_use_v2_full_logo"), ResourceConfig.getIconConfig().getFullLogo());
        } else {
            ImageLoader.loadAsBitmap(floatViewHomeImg, ResourcesId.getInstance(context).findDrawableIdByName("sdk_generic_use_v2_full_logo_left"), ResourceConfig.getIconConfig().getFullLogoLeft());
        }
    }

    /**
     * Shows the home badge when at least one user center item has a red dot; a null or empty list,
     * or no flagged item, hides it. The loop stops at the first flagged item.
     */
    private void setFloatViewHomeBadge() {
        boolean isShow = false;
        List<ItemMenuBean> userCenter = ResourceConfig.userCenter;
        if (userCenter != null && !userCenter.isEmpty()) {
            for (ItemMenuBean item : userCenter) {
                LogUtil_.logError("=====RedDot()：", "=====" + item.getRedDot());
                if (item.isShowRedDot()) {//红点显示
                    isShow = true;
                    break;
                }
            }
        } else {
            isShow = false;
        }
        LogUtil_.logError("=====是否显示红点：", "=====" + isShow);
        if (floatViewHomeBadge != null) {
            floatViewHomeBadge.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void createHomeFloatView() {
        try {
            // Inflates the icon layout, hooks up touch and click, builds the window parameters and
            // adds the window; any exception stops the remaining steps and is only logged.
            final int layoutId = ResourcesId.getInstance(this).findLayoutIdByName("sdk_generic_use_v2_float_window_home");
            floatViewHome = LayoutInflater.from(this).inflate(layoutId, null);
            floatViewHomeImg = floatViewHome.findViewById(ResourcesId.getInstance(context).findViewIdByName("iv_logo"));
            floatViewHomeBadge = floatViewHome.findViewById(ResourcesId.getInstance(context).findViewIdByName("tv_badge"));
            setFloatViewHomeBadge();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) floatViewHomeImg.getLayoutParams();
            lp.height = DensityUtil.dip2px(context, 50);
            lp.width = DensityUtil.dip2px(context, 52);
            floatViewHomeImg.setLayoutParams(lp);
            floatViewHomeImg.invalidate();
            // 设置监听浮动窗口的触摸移动
            floatViewHome.setOnTouchListener(homeListener);
            // Opens the user center only for a tap, and only when the icon was at STATUS_COMMON or
            // STATUS_TRANSLUCENT before the press; a tap on an icon in another stage just restores
            // it through ACTION_RECOVER.
            floatViewHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "home icon onclick called. status-->" + status + "  isMoved:" + isMoved + " lastStatus:" + lastStatus);
                    if (isMoved) {
                        return;
                    }
                    if (lastStatus == STATUS_COMMON || lastStatus == STATUS_TRANSLUCENT) {
                        SDKCenter.userCenter(SDKCenter.getContext());
                    }
                }
            });

            //获取WindowManager
            wmHome = (WindowManager) (null != SDKCenter.activity ? SDKCenter.activity : this).getSystemService(Context.WINDOW_SERVICE);
            // wmHome comes from SDKCenter.activity when one is set, which matches the activity
            // token attached below.
            paramsHome = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= 28) {
                // Keeps the window out of display cutout areas on API 28 and later.
                paramsHome.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
            paramsHome.type = WindowManager.LayoutParams.TYPE_TOAST;

            // 设置图片格式，效果为背景透明
            paramsHome.format = 1;
            // Not focusable, so key input stays with the app; not touch modal, so touches outside
            // the icon pass to the windows below; watch outside touch delivers ACTION_OUTSIDE to
            // the listener.
            paramsHome.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

            paramsHome.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            paramsHome.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // 设置浮动窗口显示的坐标位置(0、0)
            paramsHome.gravity = Gravity.LEFT | Gravity.TOP;//左上角为基准点
            paramsHome.x = 0;
            // The image has no layout yet, so it is measured with unspecified specs to get its
            // height. Example: screenHeight 1920, status bar 72 and measured height 150 give y =
            // 1848 / 2 - 75 = 849, centring the icon vertically below the status bar.
            floatViewHomeImg.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            paramsHome.y = (screenHeight - getStatusBarHeight()) / 2 - floatViewHomeImg.getMeasuredHeight() / 2;

            int android8AboveType = getFloatViewType();

            // With an activity, the window is a sub-window tied to that activity's decor view
            // token; otherwise it uses the SDK-dependent type from getFloatViewType.
            if (null != SDKCenter.activity) {
                // application
                paramsHome.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                IBinder token = SDKCenter.activity.getWindow().getDecorView().getWindowToken();
                paramsHome.token = token;
            } else {
                paramsHome.type = android8AboveType;
            }

            // 显示自定义悬浮窗口
            wmHome.addView(floatViewHome, paramsHome);
            // Starts the idle countdown from the moment the icon appears, then showFloatWindow
            // starts the monitor, so an untouched icon docks and shrinks about 1.4 s later.
            lastTouchTime = System.currentTimeMillis();
            showFloatWindow();
            setLogo();
            // Hides the icon again at once when LoginHelper.isFloatHide is set; the polling thread
            // also will not show it while the flag stays set.
            if (LoginHelper.isFloatHide) {
                hideFloatWindow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the menu layout and fills its container; returns menuView, which keeps its previous
     * value if inflation throws.
     */
    private View createLeftMenuView() {
        try {
            final int layoutId = ResourcesId.getInstance(context).findLayoutIdByName("sdk_generic_use_v2_float_window_papa");
            menuView = LayoutInflater.from(context).inflate(layoutId, null);
            menuBG = menuView.findViewById(ResourcesId.getInstance(context).findViewIdByName("ll_float_menu"));
            initViews(menuBG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return menuView;
    }


    @SuppressLint("WrongConstant")
    private void initViews(final ViewGroup menuBG) {
        if (menuBG == null) {
            return;
        }
        try {
            if (menuBG instanceof LinearLayout) {
                ((LinearLayout) menuBG).setOrientation(LinearLayout.HORIZONTAL);
            }
            // One item is built per ResourceConfig.userCenter entry; a null list builds none.
            menuCount = ResourceConfig.userCenter == null ? 0 : ResourceConfig.userCenter.size();
            for (int i = 0; i < menuCount; i++) {
                View inflate = LayoutInflater.from(FloatWindowService.this).inflate(ResourcesId.getInstance(FloatWindowService.this).findLayoutIdByName("sdk_generic_use_v2_float_window_item"), null);
                menuBG.addView(inflate);
                final ImageView iconView = inflate.findViewById(ResourcesId.getInstance(FloatWindowService.this).findViewIdByName("iv_menu"));
                final TextView titleView = inflate.findViewById(ResourcesId.getInstance(FloatWindowService.this).findViewIdByName("tv_menu"));
                final View viewRedDot = inflate.findViewById(ResourcesId.getInstance(FloatWindowService.this).findViewIdByName("view_red_dot"));
                final ItemMenuBean bean = ResourceConfig.userCenter.get(i);
                titleView.setText(bean.getName());
                // Icon strings starting with http are loaded remotely, which also covers https;
                // any other value is looked up as a drawable resource name.
                if (bean.getIcon().startsWith("http") || bean.getIcon().startsWith("https")) {
                    ImageLoader.load(iconView, bean.getIcon());
                } else {
                    iconView.setImageResource(ResourcesId.getInstance(FloatWindowService.this).findDrawableIdByName(bean.getIcon()));
                }
                if (bean.isShowRedDot()) {//红点显示
                    viewRedDot.setVisibility(View.VISIBLE);
                } else {
                    viewRedDot.setVisibility(View.GONE);
                }
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the click only while the item still has its red dot, then clears
                        // the dot locally and recomputes the home badge, which reflects all items.
                        if (bean.isShowRedDot()) {
                            //点击红点Item上报
                            String menuName = bean.getName();
                            LoginHelper.the().reportRedDot(menuName);
                            RPCClient.statisticClickRedMenu(menuName);
                        }
                        bean.setRedDot(0);
                        viewRedDot.setVisibility(View.GONE);//关闭红点
                        setFloatViewHomeBadge();//刷新Badge
                        // Opens the item's URL, in landscape when getLandscape() is positive.
                        SdkUtil.openSimpleWeb(context, bean.getJumpUrl(), bean.getLandscape() > 0);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a plain dot through setMsgPoint; null is ignored.
     */
    void setMessageUnreadCount(TextView floatViewHomeMsgCount) {
        if (floatViewHomeMsgCount == null) {
            return;
        }
        setMsgPoint(floatViewHomeMsgCount);

    }

    /**
     * Shows an unread count on textView: below 1 hides it, 1 to 99 uses a 28 x 28 px round
     * background with the number, and 100 or more uses a 40 x 28 px background with a 7 dp top
     * margin and the text "...". Example: 5 shows "5", 150 shows "...". Sizes are raw pixels, not
     * dp. A layout failure returns before the text and visibility change.
     */
    public void setMsgNumber(TextView textView, int number) {
        if (number < 1) {
            //未读数少于1条,设置未读数不可见
            try {
                textView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (number < 100) {
            //未读数1-99,设置旧大小的背景
            try {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                params.width = 28;
                params.height = 28;
                textView.setLayoutParams(params);
                textView.setCompoundDrawables(null, null, null, null);
                textView.setBackgroundResource(ResourcesId.getInstance(context).findDrawableIdByName("sdk_generic_use_v2_red_bg_round"));
                textView.setPadding(1, 0, 0, 1);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            //未读数大于99,设置新大小的背景
            try {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                params.width = 40;
                params.height = 28;
                params.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics()), 4, 0);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(params);
                textView.setCompoundDrawables(null, null, null, null);
                textView.setBackgroundResource(ResourcesId.getInstance(context).findDrawableIdByName("sdk_generic_use_v2_message_round"));
                textView.setPadding(1, 0, 2, 1);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        textView.setText(number > 99 ? "..." : number + "");
        try {
            textView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns textView into a 12 x 12 px red dot with no text, reusing the round background of the 1
     * to 99 case.
     */
    public void setMsgPoint(TextView textView) {
        if (textView == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        params.width = 12;
        params.height = 12;
        textView.setLayoutParams(params);
        textView.setCompoundDrawables(null, null, null, null);
        textView.setBackgroundResource(ResourcesId.getInstance(context).findDrawableIdByName("sdk_generic_use_v2_red_bg_round"));
        textView.setPadding(1, 0, 0, 1);
        textView.setText("");
    }

    /**
     * Hides the icon and the menu without removing their windows; each call has its own try, so
     * the menu is hidden even if hiding the icon fails.
     */
    void hideFloatWindow() {
        try {
            Log.d(TAG, "method hideFloatWindow()  called.");
            try {
                floatViewHome.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (menuView != null) {
                    menuView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isShowing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the icon visible and restarts the monitor. The countdown compares against
     * lastTouchTime, so after a long hidden period the first check, about 710 ms later, docks the
     * icon at once.
     */
    void showFloatWindow() {
        try {
            floatViewHome.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            isShowing = true;
            if (animMonitor != null) {
                animMonitor.cancel();
            }
            animMonitor = new AnimMonitor();
            animMonitor.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Like showFloatWindow, but also shows the menu view; the show broadcast uses this path.
     */
    void showFloatWindowForReceiver() {
        try {
            isShowing = true;
            try {
                floatViewHome.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (menuView != null) {
                    menuView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            animMonitor.cancel();
            animMonitor = new AnimMonitor();
            animMonitor.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Animates paramsHome.x from start to end over 400 ms with a bounce, updating the window each
     * frame, then sets the badge side for the final edge.
     */
    private void startShrinkAnimator(int start, int end, final boolean isRight) {
        Log.v(TAG, "startShrinkAnimator start:" + start + " end:" + end);
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(400);
        animator.setInterpolator(new BounceInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int x = (int) animator.getAnimatedValue();
                paramsHome.x = x;
                wmHome.updateViewLayout(floatViewHome, paramsHome);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isRight) {
                    setBadgePosition(false);
                } else {
                    setBadgePosition(true);
                }
            }
        });
        animator.start();
    }

    /**
     * 更新浮动窗口位置参数 updatePosition
     */
    void updatePosition() {
        // Pushes paramsHome to the window and, while the menu is shown, moves the menu so its left
        // edge sits at the icon's right edge at the same y. Example: icon at x 100 with width 150
        // puts the menu at x 250.
        try {
            wmHome.updateViewLayout(floatViewHome, paramsHome);
            if (isMenuShowing) {
                paramsMenu.x = paramsHome.x + floatViewHome.getWidth();
                paramsMenu.y = paramsHome.y;
                wmHome.updateViewLayout(menuView, paramsMenu);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取状态栏高度 getStatusBarHeight
     *
     * @return 状态栏高度(px)
     */
    private int getStatusBarHeight() {
        // Reads the internal status_bar_height dimension id by reflection and converts it to
        // pixels; if that fails, the cached 0 is returned and the next call tries again.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }


    /**
     * 设置Badge在悬浮窗左侧或者右侧
     *
     * @param isLeft 悬浮窗是否在左侧
     */
    void setBadgePosition(boolean isLeft) {
        // isLeft true aligns the badge's right edge with the logo's right edge; false aligns its
        // left edge with the logo's left edge, so the badge sits on the side facing the screen
        // centre. The opposite rule is overwritten, and the params are written back only when a
        // rule actually changes, avoiding a needless relayout.
        if (floatViewHomeBadge == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floatViewHomeBadge.getLayoutParams();
        boolean isChange = false;
        int rightRule = params.getRules()[RelativeLayout.ALIGN_RIGHT];
        int leftRule = params.getRules()[RelativeLayout.ALIGN_LEFT];
        if (isLeft) {
            if (rightRule != ResourcesId.getInstance(context).findViewIdByName("iv_logo")) {
                params.addRule(RelativeLayout.ALIGN_LEFT, -1);
                params.addRule(RelativeLayout.ALIGN_RIGHT, ResourcesId.getInstance(context).findViewIdByName("iv_logo"));
                isChange = true;
            }
        } else {
            if (leftRule != ResourcesId.getInstance(context).findViewIdByName("iv_logo")) {
                params.addRule(RelativeLayout.ALIGN_RIGHT, -1);
                params.addRule(RelativeLayout.ALIGN_LEFT, ResourcesId.getInstance(context).findViewIdByName("iv_logo"));
                isChange = true;
            }
        }
        if (isChange) {
            floatViewHomeBadge.setLayoutParams(params);
        }
    }

    /**
     * Stage captured at the last press, read by the click handler.
     */
    private int lastStatus = 0;
    /**
     * Current idle stage, written by AnimMonitor, the touch listener and the handler; the monitor
     * reads and changes it inside its synchronized block.
     */
    private int status = 0;
    /**
     * True from a press until release or an outside touch; the config.change receiver skips
     * docking while it is set.
     */
    private boolean isOnTouching = false;

}
