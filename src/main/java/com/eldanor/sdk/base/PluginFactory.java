package com.eldanor.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.eldanor.sdk.SDKParams;
import com.eldanor.sdk.SDKTools;
import com.eldanor.sdk.TSSDK;
import com.eldanor.sdk.log.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the developer config (assets/developer_config.properties, key=value) that holds the
 * SDKParams and the plugin class of each type, and creates the plugins.
 */
public class PluginFactory {
    public static final String PLUGIN_USER = "USER_PLUGIN";
    public static final String PLUGIN_PAY = "PAY_PLUGIN";
    public static final String PLUGIN_PUSH = "PUSH_PLUGIN";
    public static final String PLUGIN_SHARE = "SHARE_PLUGIN";
    public static final String PLUGIN_DOWNLOAD = "DOWNLOAD_PLUGIN";

    private static final String TAG = "PluginFactory";
    private static final String CONFIG_FILE = "developer_config.properties";
    private static PluginFactory instance;

    private Properties configs = new Properties();

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) {
        Properties loaded = new Properties();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            loaded.load(in);
        } catch (Exception e) {
            Log.e(TAG, "no " + CONFIG_FILE + ": " + e);
        }
        configs = loaded;
    }

    public SDKParams getSDKParams(Context context) {
        return new SDKParams(configs);
    }

    /**
     * The application's manifest meta-data, null when it has none.
     */
    public Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates the plugin that TSSDK's params name for the type with its (Activity) constructor and
     * the game activity; null when none is configured or it cannot be created.
     */
    public Object initPlugin(String type) {
        String name = TSSDK.getInstance().getSDKParams().getString(type);
        if (SDKTools.isNullOrEmpty(name)) {
            Log.d(TAG, "no plugin configured for " + type);
            return null;
        }
        try {
            return Class.forName(name.trim()).getConstructor(Activity.class)
                    .newInstance(TSSDK.getInstance().getContext());
        } catch (Exception e) {
            Log.e(TAG, "can not create plugin " + name + ": " + e);
            return null;
        }
    }
}
