/*
 * Keeps the status-bar state in visible. hide and show set it directly, and the listener that
 * setup installs updates it from the fullscreen flag the system reports. setup must run before
 * system changes are seen, and the flags bits are tested in setup (0x1) and hide (0x4).
 */
package com.eldanor.net.wrapper.SystemUiHider;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * 隐藏/显示系统栏。flags：1 老设备布局占满屏幕，2 全屏（隐藏状态栏），4 同时隐藏导航栏。
 */
public class SystemUiHider {

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    private final Activity activity;
    private final View anchorView;
    private final int flags;
    /**
     * Starts true, matching bars that are shown when the activity opens.
     */
    private boolean visible = true;
    private OnVisibilityChangeListener listener;

    private SystemUiHider(Activity activity, View anchorView, int flags) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.flags = flags;
    }

    public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
        return new SystemUiHider(activity, anchorView, flags);
    }

    public void setup() {
        if ((flags & 0x1) != 0) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        anchorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int vis) {
                // Only SYSTEM_UI_FLAG_FULLSCREEN counts, so a change to the navigation bar alone
                // leaves visible as it is.
                boolean nowVisible = (vis & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
                if (nowVisible != visible) {
                    visible = nowVisible;
                    if (listener != null) {
                        // hide and show set visible first, so the system's matching report is not
                        // passed on; only changes made outside them reach the listener.
                        listener.onVisibilityChange(visible);
                    }
                }
            }
        });
    }

    public boolean isVisible() {
        return visible;
    }

    public void hide() {
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE keeps content laid out under the status bar, so it
        // does not shift as the bar comes and goes.
        int ui = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if ((flags & 0x4) != 0) {
            ui |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        anchorView.setSystemUiVisibility(ui);
        visible = false;
    }

    public void show() {
        // Clears the fullscreen and navigation flags set by hide, keeping only LAYOUT_STABLE.
        anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        visible = true;
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        this.listener = listener;
    }
}
