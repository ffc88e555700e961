package com.eldanor.sdk.plugin;

import com.eldanor.sdk.base.PluginFactory;

/**
 * Creates the push plugin when the config names one; it starts itself in its constructor.
 */
public class TSPush {
    private static TSPush instance;

    public static TSPush getInstance() {
        if (instance == null) {
            instance = new TSPush();
        }
        return instance;
    }

    public void init() {
        PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_PUSH);
    }
}
