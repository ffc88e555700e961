package com.eldanor.sdk.plugin;

import com.eldanor.sdk.base.PluginFactory;

/**
 * Creates the download plugin when the config names one; it starts itself in its constructor.
 */
public class TSDownload {
    private static TSDownload instance;

    public static TSDownload getInstance() {
        if (instance == null) {
            instance = new TSDownload();
        }
        return instance;
    }

    public void init() {
        PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_DOWNLOAD);
    }
}
