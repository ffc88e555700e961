/*
 * Empty implementation of the SDK's application listener interface: every proxy lifecycle callback
 * (attach base context, create, configuration change, terminate) is accepted and does nothing.
 */
package com.example.demo;

import android.content.Context;
import android.content.res.Configuration;

import com.eldanor.sdk.IApplicationListener;

public class GameProxyApplication implements IApplicationListener {
    @Override
    public void onProxyAttachBaseContext(Context context) {
    }

    @Override
    public void onProxyCreate() {
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onProxyTerminate() {
    }

}
