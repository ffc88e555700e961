/*
 * Utility methods read display sizes, status-bar and cutout insets, put an Activity window into
 * fullscreen or immersive layouts, convert dp to pixels and show toasts on the main thread. Each
 * method asks the caller's Context, Activity, WindowManager or decor view afresh on every call, so
 * no size is cached. The only shared state is the static main-thread Handler, which showToast
 * assigns before execute can post to it.
 */
package com.eldanor.net.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * 屏幕尺寸处理类
 */
public class AbScreenUtils {

    /**
     * Throwing here makes even a reflective instantiation fail, so the class is used only through
     * its static methods.
     */
    private AbScreenUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Picks flags by API level. Above 18 the sticky immersive flag keeps the bars hidden after a
     * swipe briefly reveals them; older levels get the low-profile flag instead. Both sets hide
     * the navigation and status bars and lay content out behind them.
     */
    public static void hideBottomUIMenu(Activity activity) {
        try {
            int uiOptions;
            //隐藏虚拟按键，并且全屏
            if (Build.VERSION.SDK_INT > 18) {
                //for new api versions.
                 uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            } else {
                //for low api versions.
                 uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        } catch (Exception e) {
            // Any exception while setting the flags is only printed, so the window keeps whatever
            // flags it had before.
            e.printStackTrace();
        }
    }

    /**
     * 获取屏幕的高度.
     */
    public static int getScreenHeight(Context context, boolean isDP) {
        // Reads heightPixels of the default display's metrics. With isDP the pixel value is
        // divided by density and truncated, so 1920 px at density 3.0 gives 640.
        WindowManager systemService = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        systemService.getDefaultDisplay().getMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        if (!isDP)
            return heightPixels;
        return (int) (heightPixels / displayMetrics.density);
    }

    /**
     * 获取屏幕的宽度.
     */
    public static int getScreenWidth(Context context, boolean isDP) {
        // Uses the shorter side of the display size as the width, so the result does not change
        // with orientation. A 1920 by 1080 display gives 1080 px, or 360 dp at density 3.0.
        WindowManager systemService = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE));
        Display display = systemService.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int width;
        if (outSize.x > outSize.y) {
            width = outSize.y;
        } else {
            width = outSize.x;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        systemService.getDefaultDisplay().getMetrics(displayMetrics);
        if (!isDP)
            return width;
        return (int) (width / displayMetrics.density);
    }

    /**
     * 获取顶部通知栏的高度(int 值)
     */
    public static int getStatusHeight(Context context) {
        // Reads the status bar dimension id by reflection from the internal dimen class, then
        // resolves that id to pixels through this Context's resources. The method returns -1 when
        // any step throws.
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            String heightStr = clazz.getField("status_bar_height").get(object).toString();
            int height = Integer.parseInt(heightStr);
            // dp--->px
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 获取顶部通知栏的高度(int 值)
     */
    public static int getStatusHeight(Context context, boolean isDP) {
        // Does the same lookup as the single-argument overload, then divides the pixel height by
        // density when isDP is set, so 72 px at density 3.0 becomes 24. A failed lookup still
        // returns -1.
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            WindowManager systemService = ((WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE));
            DisplayMetrics displayMetrics = new DisplayMetrics();
            systemService.getDefaultDisplay().getMetrics(displayMetrics);
            String heightStr = clazz.getField("status_bar_height").get(object).toString();
            int height = Integer.parseInt(heightStr);
            // dp--->px
            statusHeight = context.getResources().getDimensionPixelSize(height);
            if (!isDP)
                return statusHeight;
            return (int) (statusHeight / displayMetrics.density);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * Adding 0.5 before the int cast rounds positive input to the nearest pixel: 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Bound to the main looper; showToast creates a new one on each call, and execute reads it
     * only when the caller is off the main thread.
     */
    private static Handler mainHandler;

    /**
     * The toast is built inside a Runnable so that execute can either run it now or hand it to the
     * main-thread Handler.
     */
    public static void showToast(final Context context, final String msg) {
        mainHandler = new Handler(Looper.getMainLooper());

        execute(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Compares the calling thread's looper with the main looper. On the main thread the task runs
     * synchronously; on any other thread it is queued and runs later. mainHandler must already be
     * set, which showToast does before calling this.
     */
    private static void execute(Runnable taskRunnable) {
        Looper curLooper = Looper.myLooper();
        if (Looper.getMainLooper() == curLooper) {
            taskRunnable.run();
        } else {
            mainHandler.post(taskRunnable);
        }
    }

    /**
     * 沉浸式状态栏
     */
    public static void setFullScreen(Activity activity) {
        // Only API 28 and later are handled, because the cutout mode field exists from that level;
        // on older devices the window is left untouched. Short-edges mode lets content draw into
        // the cutout area, and the layout flags extend the layout under the status bar without
        // hiding it.
        if (Build.VERSION.SDK_INT >= 28) {
            //刘海屏全屏显示FLAG
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(option);
        }
    }

    /**
     * 获取刘海屏挖孔的高度
     */
    public static int getNotchHeight(Activity activity) {
        // The root insets are null until the decor view is attached. So calling this too early,
        // below API 28, or on a display without a cutout returns 0. All four safe insets are
        // logged, and only the top one, in pixels, is returned.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null && windowInsets.getDisplayCutout() != null) {
                //刘海屏数值
                Log.e("MyActivity", "getSafeInsetTop:" + windowInsets.getDisplayCutout().getSafeInsetTop());
                Log.e("MyActivity", "getSafeInsetBottom:" + windowInsets.getDisplayCutout().getSafeInsetBottom());
                Log.e("MyActivity", "getSafeInsetLeft:" + windowInsets.getDisplayCutout().getSafeInsetLeft());
                Log.e("MyActivity", "getSafeInsetRight:" + windowInsets.getDisplayCutout().getSafeInsetRight());
                return windowInsets.getDisplayCutout().getSafeInsetTop();
            }
        }
        return 0;
    }

    /**
     * 获取刘海屏左侧的安全距离
     */
    public static int getSafeInsetLeft(Activity activity) {
        // Makes the same checks and logs the same values as getNotchHeight, but returns the left
        // safe inset in pixels, or 0 when no insets or cutout are available.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null && windowInsets.getDisplayCutout() != null) {
                //刘海屏数值
                Log.e("MyActivity", "getSafeInsetTop:" + windowInsets.getDisplayCutout().getSafeInsetTop());
                Log.e("MyActivity", "getSafeInsetBottom:" + windowInsets.getDisplayCutout().getSafeInsetBottom());
                Log.e("MyActivity", "getSafeInsetLeft:" + windowInsets.getDisplayCutout().getSafeInsetLeft());
                Log.e("MyActivity", "getSafeInsetRight:" + windowInsets.getDisplayCutout().getSafeInsetRight());
                return windowInsets.getDisplayCutout().getSafeInsetLeft();
            }
        }
        return 0;
    }

    /**
     * Unlike the two-argument overload, this returns the x extent in the current orientation. From
     * API 17, getRealSize includes the area taken by system bars; older levels fall back to the
     * app-usable size.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        Point outPoint = new Point();
        if (Build.VERSION.SDK_INT >= 17) {
            wm.getDefaultDisplay().getRealSize(outPoint);
        } else {
            wm.getDefaultDisplay().getSize(outPoint);
        }
        int mRealSizeWidth = outPoint.x;
        return mRealSizeWidth;
    }

    /**
     * Height counterpart: the y extent of the real display size from API 17, so it can exceed the
     * heightPixels value that getScreenHeight(Context, boolean) reports.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        Point outPoint = new Point();
        if (Build.VERSION.SDK_INT >= 17) {
            wm.getDefaultDisplay().getRealSize(outPoint);
        } else {
            wm.getDefaultDisplay().getSize(outPoint);
        }
        int mRealSizeHeight = outPoint.y;
        return mRealSizeHeight;
    }

}
