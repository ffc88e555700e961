/*
 * Keeps a draggable floating logo over the host app, with a pop-up menu of configured links, and
 * hides it while the app is in the background. onCreate adds the logo through a WindowManager,
 * starts a one-second polling thread that shows or hides it, and registers a receiver for show,
 * hide and config broadcasts. An AnimMonitor thread walks the shared status field every 500 ms and
 * posts codes to mHandler, which on the main thread snaps the logo to an edge, halves it or closes
 * the menu. Touches reset status to 0 and restart the monitor, a click toggles the menu window,
 * and onDestroy tears all of it down.
 */
package com.eldanor.embedded.pa.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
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
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldanor.embedded.activity.LoginActivity;
import com.eldanor.net.activity.SimpleWebActivity;
import com.eldanor.embedded.bean.ItemMenuBean;
import com.eldanor.net.core.DensityUtil;
import com.eldanor.embedded.core.ImageLoader;
import com.eldanor.embedded.core.PrefUtil;
import com.eldanor.net.core.SystemInfoUtils;
import com.eldanor.embedded.helper.LoginHelper;
import com.eldanor.embedded.net.ResourceConfig;
import com.eldanor.embedded.pa.business.SDKCenter;
import com.eldanor.net.utils.ResourcesId;

import java.lang.reflect.Field;

public class FloatWindowService extends Service
{

    String TAG = FloatWindowService.class.getName();

    /**
     * Intent extra key that onStartCommand reads, defaulting to OPERATION_SHOW; OPERATION_SHOW and
     * OPERATION_HIDE are its two named values.
     */
    public static final String       OPERATION = "operation";
    /**
     * 显示浮标
     */
    public static final int OPERATION_SHOW = 100;
    /**
     * 隐藏浮标
     */
    public static final int OPERATION_HIDE = 101;

    /**
     * Message codes for mHandler: VIEW_HIDE and VIEW_SHOW come from the polling thread in
     * onCreate, and VIEW_SIDE comes from AnimMonitor when status 0 times out; the handler also
     * takes the literal codes 4, 5, 6 and 8.
     */
    private final static int VIEW_HIDE = 1;

    private final static int VIEW_SHOW = 2;

    private final static int VIEW_SIDE = 3;

    // 浮标
    private ImageView floatViewHomeImg;
    /**
     * Unread-message dot inside the logo layout; it starts GONE and message 5 makes it visible
     * when LoginActivity.showMsgPoint is set.
     */
    private TextView floatViewHomeBadge;

    Context context;

    /**
     * Layout of the logo window; x and y are pixel offsets from the top-left corner because
     * gravity is LEFT|TOP, and dragging, edge snapping and menu placement all read and write them.
     */
    WindowManager.LayoutParams paramsHome;
    /**
     * Background container of the menu; createLeftMenuView reassigns it each time a menu is built,
     * so it always refers to the newest menu.
     */
    LinearLayout menuBG;
    /**
     * Layout of the menu window; it is rebuilt on each open and positioned beside paramsHome.
     */
    WindowManager.LayoutParams paramsMenu;
    /**
     * Both the logo and the menu windows are added and removed through this one manager.
     */
    WindowManager wmHome;

    /**
     * Volatile because the polling thread in onCreate reads it every second; onDestroy sets it to
     * null, which ends that thread's loop.
     */
    private volatile View floatViewHome;
    private IBinder binder = new LocalBinder();
    // 浮窗状态：0 展开，1/2/3 贴边过渡，4 菜单展开
    int status;

    int paramX;
    int paramY;
    /**
     * Start of the idle countdown for status 0: set on touch-up, when the logo window is added and
     * when the menu closes, and compared with status0To1Interval by AnimMonitor.
     */
    long lastTouchTime;
    /**
     * status1StartTime and status2StartTime time the 1000 ms steps out of status 1 and 2, while
     * status3StartTime marks when the menu opened and drives the 3000 ms auto-close in status 4.
     */
    long status1StartTime;
    long status2StartTime;
    long status3StartTime;
    /**
     * Cached status bar height in pixels; 0 means it has not been read yet or the last reflective
     * lookup failed.
     */
    int statusBarHeight;

    /**
     * Current menu view, null before the first open; it keeps its value after the menu closes, so
     * message 8 also tests getParent() before removing it.
     */
    View menuView;

    /**
     * Set when a single ACTION_MOVE shifts more than 5 px on either axis and cleared on
     * ACTION_DOWN; while set, the click handler returns early and onTouch returns true.
     */
    boolean isMoved = false;

    FloatServiceReceiver floatServiceReceiver;

    /**
     * One listener instance serves both the logo and the menu view, so its lastX/lastY drag state
     * is shared between them.
     */
    private FloatViewOnTouchListener  homeListener            = new
            FloatViewOnTouchListener();
    private MenuViewOnTouchListener   menuViewOnTouchListener = new
            MenuViewOnTouchListener();
    /**
     * Default idle time in ms before an untouched logo snaps to an edge.
     */
    private final long STATUS_INTERVAL_DEFAULT = 2000;
    /**
     * Screen size read once in onCreate; edge snapping uses screenWith as the right-hand x and
     * screenWith / 2 as the line that splits left from right.
     */
    private       int screenWith;
    private       int screenHeight;
    /**
     * When true, AnimMonitor moves from status 0 straight to 2, so the status 1 step and its
     * message 4 (translucent logo) never happen.
     */
    private boolean skipStatus2 = true; // status1过渡的快后，跳过status2
    private long status0To1Interval = STATUS_INTERVAL_DEFAULT;
    PrefUtil       prefUtil;

    /**
     * Number of menu entries built by the last initViews call; 0 when ResourceConfig.userCenter is
     * null.
     */
    int menuCount;

    /**
     * isMenuShowing decides whether a click opens or closes the menu and makes the logo's touch
     * listener pass events through while the menu is up.
     */
    boolean isShowing     = false;
    boolean isMenuShowing = false;
    /**
     * Current idle-timer thread; every restart cancels the old one first so only one thread
     * advances status.
     */
    AnimMonitor animMonitor;

    /**
     * Built by the no-argument Handler constructor while the service object is constructed, so it
     * is bound to the main thread's looper; both worker threads post codes here so that view and
     * window changes run on the UI thread.
     */
    Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // An exception in any branch is caught here and only logged, so it does not reach the
            // main looper.
            try
            {
                if (msg.what == VIEW_HIDE)
                {
                    hideFloatWindow();
                }
                else if (msg.what == VIEW_SHOW)
                {
                    showFloatWindow();
                }
                else if (msg.what == VIEW_SIDE)
                {

                    try
                    {
                        // Snaps the logo to the nearer edge: bLeft is true when the logo's centre
                        // lies right of screen middle. Example: screenWith 1080, width 150 and x
                        // 500 give centre 575 > 540, so x becomes 1080; x 300 gives 375, so x
                        // becomes 0.
                        boolean bLeft = false;
                        if (paramsHome.x + floatViewHome.getWidth() / 2 >
                                screenWith / 2)
                        {
                            bLeft = true;
                        }

                        if (bLeft)
                        {
                            paramsHome.x = screenWith;
                        }
                        else
                        {
                            paramsHome.x = 0;
                        }

                        // The window is updated only while the view is attached, because
                        // updateViewLayout throws for a view not attached to the window manager.
                        if (null != floatViewHome && null != floatViewHome.getParent
                                ())
                        {
                            wmHome.updateViewLayout(floatViewHome, paramsHome);
                        }

                        // The badge moves to the inner side: when snapped to the right edge it
                        // aligns with the logo's left, otherwise with its right.
                        if (bLeft)
                        {
                            setBadgePosition(false);
                        }
                        else
                        {
                            setBadgePosition(true);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (msg.what == 4)
                {
                    // Message 4 (status 1 timed out): swaps in the translucent logo at the full 50
                    // x 52 dp size.
                    setTranslucentLogo();
                    RelativeLayout.LayoutParams imgLps = (RelativeLayout.LayoutParams)
                            floatViewHomeImg.getLayoutParams();
                    imgLps.height = DensityUtil.dip2px(context, 50);
                    imgLps.width = DensityUtil.dip2px(context, 52);
                    floatViewHomeImg.setLayoutParams(imgLps);
                    floatViewHomeImg.invalidate();
                }
                else if (msg.what == 5)
                {
                    // Message 5, posted on ACTION_DOWN when status was not 0: restores the full
                    // logo, its size and the badge side, and shows the dot only when
                    // LoginActivity.showMsgPoint is set.
                    isShowing = true;
                    if (LoginActivity.showMsgPoint)
                    {
                        try
                        {
                            floatViewHomeBadge.setVisibility(View.VISIBLE);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        setMessageUnreadCount(floatViewHomeBadge);
                    }
                    else
                    {
                        try
                        {
                            floatViewHomeBadge.setVisibility(View.GONE);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                    // Here the badge goes to the logo's right side whichever edge the logo sits
                    // on.
                    setBadgePosition(true);
                    setLogo();
                    RelativeLayout.LayoutParams imgLps = (RelativeLayout.LayoutParams)
                            floatViewHomeImg.getLayoutParams();
                    imgLps.height = DensityUtil.dip2px(context, 50);
                    imgLps.width = DensityUtil.dip2px(context, 52);
                    floatViewHomeImg.setLayoutParams(imgLps);
                    floatViewHomeImg.invalidate();

                }
                else if (msg.what == 6)
                {
                    // Message 6 (status 2 timed out): snaps again to the nearer edge, then
                    // replaces the logo with a 25 dp wide half image.
                    try
                    {
                        if (paramsHome.x + floatViewHome.getWidth() / 2 >
                                screenWith / 2)
                        {
                            paramsHome.x = screenWith;
                        }
                        else
                        {
                            paramsHome.x = 0;
                        }

                        if (null != floatViewHome && null != floatViewHome.getParent
                                ())
                        {
                            wmHome.updateViewLayout(floatViewHome, paramsHome);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // After the snap x is 0 or screenWith, so for a logo narrower than the screen
                    // this is true when the logo sits on the right edge; that side gets the
                    // left_half resource.
                    if (paramsHome.x + floatViewHome.getWidth() / 2 >
                            screenWith / 2)
                    {
                        ImageLoader.loadAsBitmap(floatViewHomeImg,
                                ResourcesId.getInstance(context).findDrawableIdByName
                                        ("ts_v2_embedded_left_half_logo"), ResourceConfig
                                        .getIconConfig().getLeftHalfLogo());
                        RelativeLayout.LayoutParams imgLps = (RelativeLayout
                                .LayoutParams) floatViewHomeImg.getLayoutParams();
                        imgLps.height = DensityUtil.dip2px(context, 50);
                        imgLps.width = DensityUtil.dip2px(context, 25);
                        floatViewHomeImg.setLayoutParams(imgLps);
                        floatViewHomeImg.invalidate();
                    }
                    else
                    {
                        ImageLoader.loadAsBitmap(floatViewHomeImg,
                                ResourcesId.getInstance(context).findDrawableIdByName
                                        ("ts_v2_embedded_right_half_logo"), ResourceConfig
                                        .getIconConfig().getRightHalfLogo());

                        RelativeLayout.LayoutParams imgLps = (RelativeLayout
                                .LayoutParams) floatViewHomeImg.getLayoutParams();
                        imgLps.height = DensityUtil.dip2px(context, 50);
                        imgLps.width = DensityUtil.dip2px(context, 25);
                        floatViewHomeImg.setLayoutParams(imgLps);
                        floatViewHomeImg.invalidate();
                    }

                    // Status is now 3, which AnimMonitor never advances, so the monitor is stopped
                    // until the next touch or show starts a new one.
                    if (animMonitor != null)
                    {
                        animMonitor.cancel();
                    }

                }
                else if (msg.what == 8)
                {
                    // Message 8 (menu open more than 3000 ms): removes the menu window, returns to
                    // status 0 and restarts the idle countdown, so the still-running monitor snaps
                    // the logo again after the idle interval.
                    try
                    {
                        if (menuView != null && null != menuView.getParent())
                        {
                            // removeViewImmediate detaches at once, so a repeated message 8 finds
                            // getParent() null and skips the removal.
                            wmHome.removeViewImmediate(menuView);
                        }
                        isMenuShowing = false;
                        status = 0;
                        lastTouchTime = System.currentTimeMillis();

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    };

    public FloatWindowService()
    {
    }

    // 更新悬浮窗位置
    void updatePosition()
    {
        // Pushes the current paramsHome to the logo window and, while the menu is open, moves the
        // menu to sit just right of the logo at the same y.
        try
        {
            wmHome.updateViewLayout(floatViewHome, paramsHome);
            if (isMenuShowing)
            {
                paramsMenu.x = paramsHome.x + floatViewHome.getWidth();
                paramsMenu.y = paramsHome.y;
                wmHome.updateViewLayout(menuView, paramsMenu);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    // 设置角标位置
    void setBadgePosition(boolean left)
    {
        if (null == floatViewHomeBadge)
        {
            return;
        }

        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams)
                floatViewHomeBadge.getLayoutParams();

        // change stays false when the wanted rule already points at iv_logo, which skips
        // setLayoutParams and the relayout it requests on every snap.
        boolean change = false;

        // getRules() returns the rule array indexed by verb; each entry holds the anchor view id
        // for that verb.
        int rRule = lps.getRules()[RelativeLayout.ALIGN_RIGHT];
        int lRule = lps.getRules()[RelativeLayout.ALIGN_LEFT];
        if (!left)
        {
            if (lRule != ResourcesId.getInstance(context).findViewIdByName(
                    "iv_logo"))
            {
                lps.addRule(RelativeLayout.ALIGN_LEFT, ResourcesId.getInstance(context)
                        .findViewIdByName(
                                "iv_logo"));
                lps.addRule(RelativeLayout.ALIGN_RIGHT, -1);
                change = true;
            }
        }
        else
        {
            if (rRule != ResourcesId.getInstance(context).findViewIdByName("iv_logo"))
            {
                lps.addRule(RelativeLayout.ALIGN_LEFT, -1);
                lps.addRule(RelativeLayout.ALIGN_RIGHT, ResourcesId.getInstance
                        (context).findViewIdByName(
                        "iv_logo"));
                change = true;
            }
        }

        if (change)
        {
            floatViewHomeBadge.setLayoutParams(lps);
        }

    }

    // 显示未读消息提示
    void setMessageUnreadCount(TextView view)
    {
        // Shows the plain red dot through setMsgPoint; no number is shown on this path.
        if (view == null)
        {
            return;
        }
        setMsgPoint(view);
    }

    /**
     * 设置消息数量
     *
     * @param msgNumber 消息数量
     */
    public void setMsgNumber(TextView view, int msgNumber)
    {
        try
        {
            // Three cases: below 1 hides the badge; 1 to 99 uses a 28 x 28 px round badge with the
            // number; 100 or more uses a 40 x 28 px badge with a 7 dp top margin and the text
            // "...". Example: 7 shows "7", 150 shows "...".
            if (msgNumber < 1)
            {
                try
                {
                    view.setVisibility(View.GONE);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return;
            }
            else if (msgNumber < 100)
            {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout
                        .LayoutParams) view
                        .getLayoutParams();
                // LayoutParams sizes are in pixels, so 28 is not scaled for screen density, unlike
                // the 7 dp margin in the next branch.
                layoutParams.width = 28;
                layoutParams.height = 28;
                view.setLayoutParams(layoutParams);
                view.setCompoundDrawables(null, null, null, null);
                view.setBackgroundResource(ResourcesId.getInstance(context)
                        .findDrawableIdByName("ts_v2_embedded_red_bg_round"));
                view.setPadding(1, 0, 0, 1);
            }
            else
            {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout
                        .LayoutParams)
                        view.getLayoutParams();
                layoutParams.width = 40;
                layoutParams.height = 28;
                layoutParams.setMargins(0, (int) TypedValue.applyDimension
                        (TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics
                                ()), 4, 0);
                view.setGravity(Gravity.CENTER);
                view.setLayoutParams(layoutParams);
                view.setCompoundDrawables(null, null, null, null);
                view.setBackgroundResource(ResourcesId.getInstance(context)
                        .findDrawableIdByName("ts_v2_embedded_message_round"));
                view.setPadding(1, 0, 2, 1);
            }
            view.setText(msgNumber > 99 ? "..." : "" + msgNumber);

            try
            {
                view.setVisibility(View.VISIBLE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 设置消息小红点
     */
    public void setMsgPoint(TextView view)
    {
        if (view == null)
        {
            return;
        }
        // Shrinks the badge to a 12 x 12 px round dot with empty text, using the same background
        // drawable as the two-digit count.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                .getLayoutParams();
        layoutParams.width = 12;
        layoutParams.height = 12;
        view.setLayoutParams(layoutParams);
        view.setCompoundDrawables(null, null, null, null);
        view.setBackgroundResource(ResourcesId.getInstance(context)
                .findDrawableIdByName("ts_v2_embedded_red_bg_round"));
        view.setPadding(1, 0, 0, 1);

        view.setText("");
    }

    // 显示浮窗
    void showFloatWindow()
    {
        try
        {
            // Makes the logo visible and starts a fresh AnimMonitor, so the idle countdown runs
            // from the current lastTouchTime; if that is already old, the logo snaps at the first
            // 500 ms tick.
            floatViewHome.setVisibility(View.VISIBLE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            isShowing = true;
            if (animMonitor != null)
            {
                animMonitor.cancel();
            }
            animMonitor = new AnimMonitor();
            animMonitor.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    // 隐藏浮窗
    void hideFloatWindow()
    {
        Log.d(TAG, "method hideFloatWindow()  called.");
        // Hides the logo and the menu by visibility only; both windows stay attached to wmHome and
        // AnimMonitor keeps running.
        try
        {
            floatViewHome.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (null != menuView)
        {
            try
            {
                menuView.setVisibility(View.GONE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        isShowing = false;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returns null, so the service is started rather than bound.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.d(TAG, "method onCreate() called.");
        context = this;
        prefUtil = PrefUtil.getInstance(this);
        status0To1Interval = STATUS_INTERVAL_DEFAULT;
        // The screen size must be known before createHomeFloatView, which uses it to centre the
        // logo vertically and later to pick an edge.
        screenWith =
                SystemInfoUtils.getScreenWidth(context);

        screenHeight =
                SystemInfoUtils.getScreenHeight(context);
        // This runs before the polling thread starts: the thread loops while floatViewHome !=
        // null, so if inflation failed the thread exits at once.
        createHomeFloatView();

        new Thread()
        {
            @Override
            public void run()
            {
                super.run();

                try
                {
                    // Once a second, hides the logo when SystemInfoUtils.isBackground reports the
                    // app in the background, and shows it when the app is in front and
                    // LoginHelper.isFloatHide is not set; the changes go through mHandler because
                    // this is not the UI thread.
                    while (floatViewHome != null)
                    {
                        sleep(1000);
                        // Copied to a local because onDestroy can null the volatile field between
                        // the loop test and its use.
                        View home = floatViewHome;
                        if (home == null)
                        {
                            break;
                        }

                        if (SystemInfoUtils.isBackground(context))
                        {
                            if (home.getVisibility() == View.VISIBLE)
                            {
                                mHandler.sendEmptyMessage(VIEW_HIDE);
                            }
                        }
                        else
                        {
                            if (!LoginHelper.isFloatHide &&
                                    home.getVisibility() != View.VISIBLE)
                            {
                                mHandler.sendEmptyMessage(VIEW_SHOW);
                            }

                        }
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }.start();

        // 注册广播接收者，接收浮标显示/隐藏的指令
        floatServiceReceiver = new FloatServiceReceiver();
        // Actions that FloatServiceReceiver listens for; the receiver is unregistered in
        // onDestroy.
        IntentFilter intent = new IntentFilter("com.ts.v2.sdk.showFloat");
        intent.addAction("com.ts.v2.sdk.hideFloat");
        intent.addAction("com.ts.v2.sdk.refresh");
        intent.addAction("com.ts.v2.sdk.config.change");
        registerReceiver(floatServiceReceiver, intent);
    }


    // 创建浮窗
    private void createHomeFloatView()
    {
        try
        {
            // Inflates the logo layout, looked up by resource name through ResourcesId, and sizes
            // the image to 50 x 52 dp, the full-logo size that messages 4 and 5 set again.
            int mainViewId = ResourcesId.getInstance(this).findLayoutIdByName
                    ("ts_v2_embedded_float_window_home");

            floatViewHome = LayoutInflater.from(this).inflate(mainViewId, null);
            floatViewHomeImg = (ImageView) floatViewHome.findViewById(ResourcesId
                    .getInstance(context).findViewIdByName("iv_logo"));
            //消息未读数
            floatViewHomeBadge = (TextView) floatViewHome.findViewById(ResourcesId
                    .getInstance(context).findViewIdByName("tv_badge"));

            try
            {
                floatViewHomeBadge.setVisibility(View.GONE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    floatViewHomeImg.getLayoutParams();
            params.height = DensityUtil.dip2px(context, 50);
            params.width = DensityUtil.dip2px(context, 52);
            floatViewHomeImg.setLayoutParams(params);
            floatViewHomeImg.invalidate();
            // The touch listener runs before the click listener, and it returns true after a drag,
            // which stops the click.
            floatViewHome.setOnTouchListener(homeListener);
            floatViewHome.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Log.d(TAG, "home icon onclick called.");
                    // A click after a drag is ignored; otherwise it toggles the menu only in
                    // status 0 or 4, and a tap's ACTION_DOWN has already reset status to 0 by the
                    // time the click runs.
                    if (isMoved)
                    {
                        return;
                    }
                    if (status == 0 || status == 4)
                    {
                        if (!isMenuShowing)
                        {
                            // Opening builds a fresh menu view and window params each time, places
                            // the menu on the side of the logo facing screen centre, adds it,
                            // plays a slide-in animation and enters status 4.
                            boolean bLeft = false;
                            isMenuShowing = true;
                            menuView = createLeftMenuView();
                            menuView.setOnTouchListener(homeListener);
                            paramsMenu = new WindowManager.LayoutParams();
                            paramsMenu.type = WindowManager.LayoutParams
                                    .TYPE_TOAST;
                            paramsMenu.format = PixelFormat.RGBA_8888;
                            paramsMenu.flags = WindowManager.LayoutParams
                                    .FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams
                                    .FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams
                                    .FLAG_WATCH_OUTSIDE_TOUCH;
                            paramsMenu.width = WindowManager.LayoutParams.WRAP_CONTENT;
                            paramsMenu.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            paramsMenu.gravity = Gravity.LEFT | Gravity.TOP;
                            // Logo in the right half: the menu goes to its left, and if the logo
                            // is pushed past the right edge (screenWith - x <= logo width) the
                            // overflow is subtracted too. Example: screenWith 1080, x 1000, logo
                            // 150, menu 400: 80 <= 150, overflow 70, menu x = 530, so the menu
                            // ends at 930.
                            if (paramsHome.x + floatViewHome.getWidth() / 2 >
                                    screenWith / 2)
                            {
                                bLeft = true;
                                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec
                                        .UNSPECIFIED);

                                int h = View.MeasureSpec.makeMeasureSpec(0, View
                                        .MeasureSpec.UNSPECIFIED);

                                menuBG.setBackgroundDrawable(getResources()
                                        .getDrawable(ResourcesId.getInstance
                                                (context).findDrawableIdByName
                                                ("ts_v2_embedded_float_right_menu_bg")));
                                // Measuring with UNSPECIFIED specs gives the menu's natural width
                                // before it is added, since getWidth() stays 0 until layout.
                                menuView.measure(w, h);
                                if (screenWith - paramsHome.x <=
                                        floatViewHome.getWidth())
                                {
                                    paramsMenu.x = paramsHome.x -
                                            menuView.getMeasuredWidth() - (
                                            floatViewHome.getWidth() -
                                                    screenWith + paramsHome.x);
                                }
                                else
                                {
                                    paramsMenu.x = paramsHome.x -
                                            menuView.getMeasuredWidth();
                                }
                                paramsMenu.y = paramsHome.y;
                            }
                            else
                            {
                                menuBG.setBackgroundDrawable(getResources()
                                        .getDrawable(ResourcesId.getInstance
                                                (context).findDrawableIdByName
                                                ("ts_v2_embedded_float_left_menu_bg")));
                                // Logo in the left half: the menu starts at the logo's right edge
                                // but never left of one logo width; for example, x -30 and width
                                // 150 give 120, which is raised to 150.
                                paramsMenu.x = paramsHome.x + floatViewHome.getWidth();
                                if (paramsMenu.x < floatViewHome.getWidth())
                                {
                                    paramsMenu.x = floatViewHome.getWidth();
                                }

                                paramsMenu.y = paramsHome.y;
                            }
                            // With a host activity the menu is an attached dialog window tied to
                            // that activity's window token; otherwise it gets its type from
                            // getFloatViewType.
                            int curWindowType = getFloatViewType();
                            if (null != SDKCenter.activity)
                            {
                                paramsMenu.type = WindowManager.LayoutParams
                                        .TYPE_APPLICATION_ATTACHED_DIALOG;
                                IBinder token = SDKCenter.activity.getWindow()
                                        .getDecorView().getWindowToken();
                                paramsMenu.token = token;
                            }
                            else
                            {
                                paramsMenu.type = curWindowType;
                            }
                            wmHome.addView(menuView, paramsMenu);
                            if (bLeft)
                            {
                                menuBG.startAnimation(AnimationUtils.loadAnimation(
                                        context, ResourcesId.getInstance(context)
                                                .findAnimIdByName
                                                ("ts_v2_embedded_slide_in_left")));
                            }
                            else
                            {
                                menuBG.startAnimation(AnimationUtils.loadAnimation(
                                        context, ResourcesId.getInstance(context)
                                                .findAnimIdByName
                                                ("ts_v2_embedded_slide_in_right")));
                            }
                            // status3StartTime doubles as the menu-open time that AnimMonitor
                            // compares with 3000 ms in status 4.
                            status = 4;
                            status3StartTime = System.currentTimeMillis();
                        }
                        else
                        {
                            // Closing removes the menu window, returns to status 0 and restarts
                            // the idle countdown.
                            if (menuView != null)
                            {
                                wmHome.removeViewImmediate(menuView);
                            }
                            isMenuShowing = false;
                            status = 0;
                            lastTouchTime = System.currentTimeMillis();

                        }
                        // The monitor is restarted on both branches so it picks up the new status
                        // from a fresh tick.
                        animMonitor.cancel();
                        animMonitor = new AnimMonitor();
                        animMonitor.start();

                    }

                }
            });

            // The window manager and the token come from SDKCenter.activity when it is set;
            // otherwise the service's own window manager adds the float as an overlay.
            wmHome = (WindowManager) (null != SDKCenter.activity ? SDKCenter.activity : this).getSystemService
                    (WINDOW_SERVICE);
            // Not focusable and not touch-modal, so touches outside the logo go to the app
            // underneath, while FLAG_WATCH_OUTSIDE_TOUCH still reports them as ACTION_OUTSIDE.
            paramsHome = new WindowManager.LayoutParams();
            paramsHome.type = WindowManager.LayoutParams.TYPE_TOAST;
            paramsHome.format = PixelFormat.RGBA_8888;
            paramsHome.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager
                    .LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams
                    .FLAG_WATCH_OUTSIDE_TOUCH;
            paramsHome.width = WindowManager.LayoutParams.WRAP_CONTENT;
            paramsHome.height = WindowManager.LayoutParams.WRAP_CONTENT;
            paramsHome.gravity = Gravity.LEFT | Gravity.TOP;
            // The logo starts flush with the left edge.
            paramsHome.x = 0;


            // Only the image is measured, to centre it vertically: y = (screenHeight - status bar)
            // / 2 - image height / 2. Example: 1920, 72 and 150 give 924 - 75 = 849.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            floatViewHomeImg.measure(w, h);

            paramsHome.y = (screenHeight - getStatusBarHeight())
                    / 2 - floatViewHomeImg.getMeasuredHeight() / 2;

            // The TYPE_TOAST set above is replaced on both branches, either by the attached-dialog
            // type with the activity token or by getFloatViewType().
            int curWindowType = getFloatViewType();
            if (null != SDKCenter.activity)
            {
                paramsHome.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                IBinder token = SDKCenter.activity.getWindow().getDecorView()
                        .getWindowToken();
                paramsHome.token = token;
            }
            else
            {
                paramsHome.type = curWindowType;
            }
            wmHome.addView(floatViewHome, paramsHome);
            // After adding, the logo is shown, its idle timer started and the full image chosen by
            // side; if LoginHelper.isFloatHide is set it is hidden again straight away.
            lastTouchTime = System.currentTimeMillis();
            showFloatWindow();
            setLogo();

            if (LoginHelper.isFloatHide)
            {
                hideFloatWindow();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 创建菜单栏
    private View createLeftMenuView()
    {
        try
        {
            // Inflates a new menu layout on every call and fills its ll_float_menu row through
            // initViews; if inflation throws, the field's previous value is returned.
            int menuId = ResourcesId.getInstance(this).findLayoutIdByName
                    ("ts_v2_embedded_float_window_papa");
            menuView = LayoutInflater.from(context).inflate(menuId, null);
            menuBG = (LinearLayout) menuView.findViewById(ResourcesId.getInstance(context)
                    .findViewIdByName("ll_float_menu"));
            initViews((ViewGroup) menuBG);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return menuView;
    }

    private int getStatusBarHeight()
    {
        // Reads the platform's internal status_bar_height dimension id by reflection and converts
        // it to pixels with this service's resources; the value is cached, and when the lookup
        // throws the field stays 0, 0 is returned and the next call tries again.
        if (statusBarHeight == 0)
        {
            try
            {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);

                return statusBarHeight;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            return statusBarHeight;
        }
        return statusBarHeight;
    }

    private void initViews(final ViewGroup parent)
    {
        if (parent == null)
        {
            return;
        }

        try
        {
            // Forces a horizontal row, then adds one item per ResourceConfig.userCenter entry; a
            // null list gives an empty menu.
            if (parent instanceof LinearLayout)
            {
                ((LinearLayout) parent).setOrientation(LinearLayout.HORIZONTAL);
            }

            int size = ResourceConfig.userCenter == null ? 0 : ResourceConfig.userCenter
                    .size();
            menuCount = size;
            for (int i = 0; i < size; i++)
            {
                View root = LayoutInflater.from(this).inflate(
                        ResourcesId.getInstance(this).findLayoutIdByName
                                ("ts_v2_embedded_float_window_item"), null);
                parent.addView(root);

                ImageView menuImage = (ImageView) root.findViewById(ResourcesId
                        .getInstance(this).findViewIdByName("iv_menu"));
                TextView menuText = (TextView) root.findViewById(ResourcesId.getInstance
                        (this).findViewIdByName("tv_menu"));

                final ItemMenuBean bean = ResourceConfig.userCenter.get(i);
                menuText.setText(bean.getName());
                // An icon that starts with "http" is loaded as a remote image through ImageLoader;
                // any other value is used as a drawable name.
                if (bean.getIcon().startsWith("http")
                        || bean.getIcon().startsWith("https"))
                {
                    ImageLoader.load(menuImage,
                            bean.getIcon());
                }
                else
                {
                    menuImage.setImageResource(ResourcesId.getInstance(this)
                            .findDrawableIdByName(bean.getIcon()));
                }

                // Each item opens its entry's jump URL in SimpleWebActivity; the final bean is
                // captured separately for each item.
                root.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // 打开H5页面
                        SimpleWebActivity.openActivity(context, bean.getJumpUrl());
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 设置浮窗完整 logo
    private void setLogo()
    {
        // Chooses the full image by side: full_logo when the centre is right of screen middle,
        // full_logo_left otherwise, each passed with its configured image from
        // ResourceConfig.getIconConfig().
        if (paramsHome.x + floatViewHome.getWidth() / 2 > screenWith / 2)
        {
            ImageLoader.loadAsBitmap(floatViewHomeImg,
                    ResourcesId.getInstance(context).findDrawableIdByName
                            ("ts_v2_embedded_full_logo"), ResourceConfig
                            .getIconConfig().getFullLogo());
        }
        else
        {
            ImageLoader.loadAsBitmap(floatViewHomeImg,
                    ResourcesId.getInstance(context).findDrawableIdByName
                            ("ts_v2_embedded_full_logo_left"), ResourceConfig
                            .getIconConfig().getFullLogoLeft());
        }

    }

    // 设置浮窗半透明 logo
    private void setTranslucentLogo()
    {
        // Uses the same side test as setLogo to pick the translucent variants; message 4 is its
        // caller.
        if (paramsHome.x + floatViewHome.getWidth() / 2 > screenWith / 2)
        {
            ImageLoader.loadAsBitmap(floatViewHomeImg,
                    ResourcesId.getInstance(context).findDrawableIdByName
                            ("ts_v2_embedded_translucent_full_logon"), ResourceConfig
                            .getIconConfig().getTranslucentFullLogo());
        }
        else
        {
            ImageLoader.loadAsBitmap(floatViewHomeImg,
                    ResourcesId.getInstance(context).findDrawableIdByName
                            ("ts_v2_embedded_translucent_full_logon_left"), ResourceConfig
                            .getIconConfig().getTranslucentFullLogoLeft());
        }
    }

    /**
     * 得到浮标类型
     */
    public int getFloatViewType()
    {
        // Used only when there is no host activity. It gives TYPE_PHONE below API 19 and at API
        // 25, TYPE_TOAST for API 19 to 24, and TYPE_APPLICATION_OVERLAY from Android O.
        int curWindowType = WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                curWindowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
            else if (Build.VERSION.SDK_INT <= 24)
            {
                curWindowType = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        return curWindowType;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (null != intent)
        {

            try
            {
                intent.getIntExtra(OPERATION, OPERATION_SHOW);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        // Returns the default start mode from Service.onStartCommand.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy()
    {
        // Teardown order: the monitor is cancelled first so it posts no further messages, then the
        // menu and logo windows are removed, floatViewHome is nulled to end the polling thread,
        // and the receiver is unregistered last.
        if (null != animMonitor)
        {
            animMonitor.cancel();
        }
        try
        {
            if (null != menuView)
            {
                wmHome.removeViewImmediate(menuView);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            wmHome.removeViewImmediate(floatViewHome);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        floatViewHome = null;
        try
        {
            if (null != floatServiceReceiver)
            {
                unregisterReceiver(floatServiceReceiver);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    class FloatViewOnTouchListener implements View.OnTouchListener
    {
        /**
         * Last raw pointer position; each move applies only the change since the previous event to
         * paramsHome, so the logo keeps its offset under the finger.
         */
        int lastX, lastY;

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // While the menu is open, touches fall through as false so the click listener can
            // close the menu.
            if (isMenuShowing)
            {
                return false;
            }
            try
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // A touch cancels the idle timer, and if the logo had left status 0,
                        // message 5 restores the full logo before any drag.
                        if (animMonitor != null)
                        {
                            animMonitor.cancel();
                        }
                        if (status != 0)
                        {
                            status = 0;
                            mHandler.sendEmptyMessage(5);
                        }
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();

                        paramX = lastX;
                        paramY = lastY;
                        isMoved = false;
                        Log.v(TAG, "paramsHome.x=" + paramsHome.x + ";" + "paramsHome.y=" +
                                paramsHome.y);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (animMonitor != null)
                        {
                            animMonitor.cancel();
                        }
                        int nRawX = (int) event.getRawX();
                        int nRawY = (int) event.getRawY();
                        int dx = nRawX - lastX;
                        int dy = nRawY - lastY;

                        Log.v(TAG, "dx=" + dx + ";" + "dy=" + dy + ";" + "nRawX=" +
                                nRawX + ";" + "nRawY=" + nRawY);
                        lastX = nRawX;
                        lastY = nRawY;
                        paramsHome.x += dx;
                        paramsHome.y += dy;
                        Log.v(TAG, "paramsHome.x=" + paramsHome.x + ";" + "paramsHome.y=" +
                                paramsHome.y);
                        updatePosition();
                        // The 5 px threshold is checked per event, so a slow drag made of small
                        // steps, such as 3 px each, can leave isMoved false.
                        if (Math.abs(dx) > 5 || Math.abs(dy) > 5)
                        {
                            isMoved = true;
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        // Release restarts the idle countdown from now and picks the full image
                        // for whichever half the logo ended in.
                        lastTouchTime = System.currentTimeMillis();
                        if (animMonitor != null)
                        {
                            animMonitor.cancel();
                        }
                        animMonitor = new AnimMonitor();
                        animMonitor.start();
                        setLogo();
                        break;

                    default:
                        try
                        {
                            // ACTION_OUTSIDE on the menu view hides the menu by visibility; this
                            // branch runs only when isMenuShowing is false, because the listener
                            // returns at its top otherwise.
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE
                                    && null != menuView &&
                                    v.getId() == menuView.getId())
                            {
                                if (menuView.getVisibility() == View.VISIBLE)
                                {
                                    try
                                    {
                                        menuView.setVisibility(View.GONE);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Returning isMoved consumes the event after a drag, so no click follows it.
            return isMoved;
        }
    }


    class MenuViewOnTouchListener implements View.OnTouchListener
    {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent)
        {
            // Hides the menu on outside touches and consumes every event it receives.
            if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE)
            {
                try
                {

                    Log.v(TAG, "menuView.getVisibility() = " + menuView.getVisibility());
                    if (menuView.getVisibility() == View.VISIBLE)
                    {
                        try
                        {
                            menuView.setVisibility(View.GONE);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
            return true;
        }
    }

    public class AnimMonitor extends Thread
    {
        /**
         * Cleared by cancel(); volatile so the value written by another thread is seen on the next
         * check.
         */
        volatile boolean animMonitorRun = true;

        /**
         * Shares the monitor lock with the loop body, so once cancel() returns this thread posts
         * no further message; messages already queued still run.
         */
        public synchronized void cancel()
        {
            animMonitorRun = false;
        }

        @Override
        public void run()
        {
            super.run();
            // Every 500 ms, advances status by time: 0 to 2 after status0To1Interval idle (or to 1
            // when skipStatus2 is false), 1 to 2 and 2 to 3 after 1000 ms each; status 3 waits,
            // and status 4 posts message 8 once the menu has been open over 3000 ms.
            while (animMonitorRun)
            {

                try
                {
                    // An interrupt only ends the sleep early; the loop goes on until cancel()
                    // clears the flag.
                    sleep(500);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                synchronized (this)
                {
                if (!animMonitorRun)
                {
                    break;
                }
                if (status == 0)
                {
                    if (System.currentTimeMillis() - lastTouchTime > status0To1Interval)
                    {
                        // Because checks run every 500 ms, with the 2000 ms default an untouched
                        // logo snaps about 2000 to 2500 ms after release and turns into the half
                        // image about 1000 to 1500 ms after that.
                        mHandler.sendEmptyMessage(VIEW_SIDE);
                        status1StartTime = System.currentTimeMillis();
                        if (skipStatus2)
                        {
                            status2StartTime = System.currentTimeMillis();
                            status = 2;
                        }
                        else
                        {
                            status = 1;
                        }
                    }
                }
                else if (status == 1)
                {
                    if (System.currentTimeMillis() - status1StartTime > 1000)
                    {
                        mHandler.sendEmptyMessage(4);
                        status2StartTime = System.currentTimeMillis();
                        status = 2;
                    }
                }
                else if (status == 2)
                {
                    if (System.currentTimeMillis() - status2StartTime > 1000)
                    {
                        //动画半显示状态并计算X坐标
                        mHandler.sendEmptyMessage(6);
                        status = 3;
                    }
                }
                else if (status == 4)
                {
                    if (System.currentTimeMillis() - status3StartTime > 3000)
                    {
                        // Status stays 4 until message 8 runs on the UI thread, so several ticks
                        // can post message 8; the handler's getParent() check skips removing a
                        // menu that is already gone.
                        mHandler.sendEmptyMessage(8);
                    }
                }
                }
            }

        }
    }

    public class LocalBinder extends Binder
    {
        /**
         * Gives in-process callers direct access to this service instance.
         */
        FloatWindowService getService()
        {
            return FloatWindowService.this;
        }

    }

    /**
     * 浮窗显示或隐藏指令的广播接收者
     */
    class FloatServiceReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Runs on the main thread and touches views directly: show restores the logo and menu
            // and restarts the idle timer, hide sets both GONE, and a config change reloads the
            // full image by side at 50 x 50 dp.
            if ("com.ts.v2.sdk.showFloat".equals(intent.getAction()))
            {
                showFloatWindowForReceiver();
            }
            else if ("com.ts.v2.sdk.hideFloat".equals(intent.getAction()))
            {
                hideFloatWindow();
            }
            else if ("com.ts.v2.sdk.config.change".equals(intent.getAction()))
            {
                setLogo();
                RelativeLayout.LayoutParams imgLps = (RelativeLayout.LayoutParams)
                        floatViewHomeImg.getLayoutParams();
                imgLps.height = DensityUtil.dip2px(context, 50);
                imgLps.width = DensityUtil.dip2px(context, 50);
                floatViewHomeImg.setLayoutParams(imgLps);
                floatViewHomeImg.invalidate();
            }
        }
    }

    void showFloatWindowForReceiver()
    {
        try
        {
            // Unlike showFloatWindow, this also makes an existing menu view visible again, undoing
            // hideFloatWindow.
            isShowing = true;
            try
            {
                floatViewHome.setVisibility(View.VISIBLE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (menuView != null)
            {
                try
                {
                    menuView.setVisibility(View.VISIBLE);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Restarts the idle timer so the logo snaps to an edge again after the idle interval.
            animMonitor.cancel();
            animMonitor = new AnimMonitor();
            animMonitor.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
