/*
 * Optionally hides the system UI of an activity through a SystemUiHider. setSystemUiHide records
 * the wish in fullScreenFlag and calls updateHider. When the resulting config is non-zero,
 * updateHider builds a fresh hider, a Handler and a Runnable that hides the UI. onResume rebuilds
 * them, and onPause detaches the visibility listener and cancels any pending hide. Whenever the
 * hider reports the UI visible, hideUiDelayed hides it again after 3000 ms, and window focus
 * changes hide or show it at once.
 */
package com.eldanor.embedded.pa.activity;

import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.eldanor.net.wrapper.SystemUiHider.SystemUiHider;
import com.eldanor.net.wrapper.Wrapper;

public class BaseFragmentActivity extends FragmentActivity
{
    /**
     * Set only by setSystemUiHide. It starts false, so until that call updateHider leaves
     * fullScreenCfg at 0 and creates no hider.
     */
    private boolean fullScreenFlag = false;
    /**
     * A value of 0 means no hiding. Any other value is handed to SystemUiHider.getInstance as its
     * flag set.
     */
    int fullScreenCfg              = 0;
    /**
     * Stays null until updateHider runs with a non-zero config, which is why the lifecycle and
     * focus methods check it before use.
     */
    protected SystemUiHider uiHider;
    private Handler hideHandler;
    private Runnable hideRunnable;
    
    @Override
    protected void onResume()
    {
        super.onResume();
        updateHider();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        clearHiderListener();
    }
    
    /**
     * Detaching the listener stops visibility events from scheduling new hides while paused, and
     * removeCallbacks drops a hide already queued. uiHider itself is kept, so focus changes can
     * still show or hide it.
     */
    private void clearHiderListener()
    {
        if (uiHider != null)
            uiHider.setOnVisibilityChangeListener(null);
        if (hideHandler != null)
            hideHandler.removeCallbacks(hideRunnable);
    }
    
    /**
     * Sets or clears only the translucent-status bit and keeps every other window flag.
     * setAttributes is what applies the changed copy to the window.
     */
    private void setTranslucentStatus(boolean on)
    {
        Window win       = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits   = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on)
            winParams.flags |= bits;
        else
            winParams.flags &= ~bits;
        win.setAttributes(winParams);
    }
    
    protected void hideUiDelayed()
    {
        // Removing first restarts the 3000 ms timer, so repeated visibility events give one hide
        // rather than several. It expects hideHandler to have been created by updateHider.
        hideHandler.removeCallbacks(hideRunnable);
        if (fullScreenCfg != 0)
            hideHandler.postDelayed(hideRunnable, 3000);
    }
    
    private void updateHider()
    {
        // SystemUiHider flag set: 6 when full screen, otherwise 3 or 1 depending on SDK level
        if (fullScreenFlag)
            fullScreenCfg = fullScreenFlag ? 6 : (Wrapper.SDK_INT < 11 ? 3 : 1);
        else
            fullScreenCfg = 0;
        
        if (fullScreenCfg != 0)
        {
            // Each call with a non-zero config replaces the handler, runnable and hider, so every
            // onResume starts with new instances. new Handler() binds to the calling thread's
            // looper, which is the main thread on the lifecycle path.
            hideHandler = new Handler();
            hideRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    uiHider.hide();
                }
            };
            
            uiHider = SystemUiHider.getInstance(this, findViewById(android.R.id.content), fullScreenCfg);
            uiHider.setup();
            uiHider.setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener()
            {
                @Override
                public void onVisibilityChange(boolean visible)
                {
                    // Only a change to visible schedules a re-hide, which keeps full-screen mode
                    // restoring itself after the user reveals the bars.
                    if (visible)
                        hideUiDelayed();
                }
            });
        }
        
        // Hides at once instead of waiting for the 3000 ms delay.
        if (fullScreenFlag && uiHider != null && uiHider.isVisible())
            uiHider.hide();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (uiHider != null)
        {
            // Losing focus, or having full screen off, shows the system UI even when a hider
            // exists.
            if (hasFocus && fullScreenFlag)
                uiHider.hide();
            else
                uiHider.show();
            
        }
        super.onWindowFocusChanged(hasFocus);
    }
    
    //使应用窗口全屏显示(除去系统提供的状态栏)
    public void setSystemUiHide(boolean enable)
    {
        // The flag must be set before updateHider, because the config is computed from it. After
        // disabling, the config drops to 0, the old hider is kept, and the branch below shows it.
        fullScreenFlag = enable;
        updateHider();
        if (uiHider != null)
        {
            if (fullScreenFlag)
            {
                if (uiHider.isVisible())
                    uiHider.hide();
            }
            else
            {
                uiHider.show();
            }
        }
    }
}
