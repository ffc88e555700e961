package com.eldanor.sdk.plugin;

import com.eldanor.sdk.base.PluginFactory;

/**
 * Creates the share plugin when the config names one; it starts itself in its constructor.
 */
public class TSShare {
    private static TSShare instance;

    public static TSShare getInstance() {
        if (instance == null) {
            instance = new TSShare();
        }
        return instance;
    }

    public void init() {
        PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_SHARE);
    }
}
