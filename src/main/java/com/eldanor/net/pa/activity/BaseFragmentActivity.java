/*
 * Base activity that can run full screen by hiding the system UI through a SystemUiHider.
 * setSystemUiHide stores the flag and rebuilds the hider. onResume rebuilds it again, and onPause
 * detaches its listener and cancels any pending hide. While in full screen, the listener schedules
 * a hide three seconds after the system UI becomes visible, and regaining window focus hides it at
 * once.
 */
package com.eldanor.net.pa.activity;

import android.annotation.TargetApi;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.eldanor.net.wrapper.SystemUiHider.SystemUiHider;
import com.eldanor.net.wrapper.Wrapper;

public class BaseFragmentActivity extends FragmentActivity {
	
	/**
	 * Set only by setSystemUiHide, and read on resume, on focus change and during hider setup.
	 */
	private boolean fullScreenFlag=false;
	protected SystemUiHider uiHider;
	private Handler hideHandler;
	private Runnable hideRunnable;
	/**
	 * 0 means no hider is built; 6 is passed to SystemUiHider.getInstance when full screen is on.
	 */
	int fullScreenCfg=0;
	
	@TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // The translucent-status bit is set with OR or cleared with AND-NOT, so the other window
        // flags stay as they were.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// 初始化界面隐藏对象
		updateHider();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 清理界面隐藏对象
		clearHiderListener();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (uiHider != null) {
			if (hasFocus && fullScreenFlag) {
				uiHider.hide();
			} else {
				uiHider.show();
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	private void clearHiderListener() {
		if (uiHider != null) {
			uiHider.setOnVisibilityChangeListener(null);
		}
		if (hideHandler != null) {
			// Removing the pending hide stops it from firing while the activity is paused.
			hideHandler.removeCallbacks(hideRunnable);
		}
	}
	
	private void updateHider() {
		
		if (fullScreenFlag) {
			// Inside this branch the flag is true, so the value becomes 6; with full screen off
			// the else branch gives 0.
			fullScreenCfg = fullScreenFlag ? 6 : (Wrapper.SDK_INT < 11 ? 3 : 1);
		} else {
			fullScreenCfg = 0;
		}
		
		// A new handler, runnable and hider are built on every call, so each resume or mode change
		// replaces the previous ones.
		if(fullScreenCfg!=0){
			// Set up an instance of SystemUiHider to control the system UI for
		    // this activity.
			
			hideHandler=new Handler();
			hideRunnable=new Runnable() {
				@Override
				public void run() {
					uiHider.hide();
				}
			};
			
			 uiHider = SystemUiHider.getInstance(this,
					 findViewById(android.R.id.content),  fullScreenCfg);
			 
			 uiHider.setup();
				uiHider.setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener() {
		            @Override
		            public void onVisibilityChange(boolean visible) {
		                if (visible) {
		                	hideUiDelayed();
		                }
		            }
		        });
		}
		if (fullScreenFlag && uiHider!=null && uiHider.isVisible()) {
			uiHider.hide();
		}
		
	}

	public void setSystemUiHide(boolean fullScreen){
		
		fullScreenFlag=fullScreen;
		updateHider();
		if(uiHider!=null){

			if (fullScreenFlag) {
				if(uiHider.isVisible()){
					uiHider.hide();
				}
			} else {
				uiHider.show();
			}
		}
		
		
	}
	
	protected void hideUiDelayed() {
        // Cancelling first keeps only one hide pending, so repeated visibility changes restart the
        // 3000 ms countdown.
        hideHandler.removeCallbacks(hideRunnable);
        
        if(fullScreenCfg!=0){
        	hideHandler.postDelayed(hideRunnable, 3000);
        }
        
    }
}
