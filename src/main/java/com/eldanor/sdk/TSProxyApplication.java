/*
 * Hooks the application proxy lifecycle: only creation does work, passing the TSSDK application to
 * SDKCenter.initConfig, while the other three callbacks are empty.
 */
package com.eldanor.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.eldanor.net.pa.business.SDKCenter;

public class TSProxyApplication implements IApplicationListener {
	
	@Override
    public void onProxyCreate() {
        SDKCenter.initConfig(TSSDK.getInstance().getApplication());
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyTerminate() {

    }
}
