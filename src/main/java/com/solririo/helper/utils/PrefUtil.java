/*
 * Process-wide singleton over a private SharedPreferences file that stores a single
 * resource-config string.
 */
package com.solririo.helper.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {
    private static final String SHARED_PREFERENCES_NAME = "cc_helper_shared_preferences";
    static PrefUtil prefUtil;
    SharedPreferences mSharedPreferences;
    Context context;

    private PrefUtil(Context c) {
        this.context = c;
        this.mSharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
    }

    public static PrefUtil getInstance(Context c) {
        // Created lazily without locking; the first caller's context is kept and later contexts
        // are ignored.
        return prefUtil = prefUtil == null ? new PrefUtil(c) : prefUtil;
    }

    public String getResourceConfig() {
        // Returns "" until a value is stored.
        return mSharedPreferences.getString("helper_resource_config", "");
    }

    public void putResourceConfig(String  p) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("helper_resource_config", p);
        // commit writes synchronously before returning.
        edit.commit();
    }
}
