package com.eldanor.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Hooks into the application's lifecycle. TSSDK creates each implementation named in the manifest
 * meta-data WF_APPLICATION_PROXY_NAME and WF_Game_Application and forwards the calls to it.
 */
public interface IApplicationListener {

    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
