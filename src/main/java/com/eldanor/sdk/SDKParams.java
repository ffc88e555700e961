package com.eldanor.sdk;

import java.util.Properties;

/**
 * The developer config read from the assets: string values, with int and boolean read from them.
 */
public class SDKParams {
    private Properties configs;

    public SDKParams(Properties configs) {
        this.configs = configs;
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public String getString(String key) {
        return configs.getProperty(key);
    }

    /**
     * 0 when the key is missing or its value is not a number.
     */
    public int getInt(String key) {
        try {
            return Integer.parseInt(configs.getProperty(key).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(configs.getProperty(key));
    }
}
