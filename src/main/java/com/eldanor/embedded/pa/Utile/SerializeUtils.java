package com.eldanor.embedded.pa.Utile;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldanor.embedded.bean.UserLoginBean;

import java.util.Map;

/**
 * Turns the saved accounts into the string PrefUtil keeps, and back. JSON, since UserLoginBean is not
 * Serializable.
 */
public class SerializeUtils {

    public static String serializeLoginAccount(Map<String, UserLoginBean> accounts) {
        return new Gson().toJson(accounts);
    }

    /** An empty string gives null. */
    public static Map<String, UserLoginBean> getDeSerializationAccount(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return new Gson().fromJson(value, new TypeToken<Map<String, UserLoginBean>>() {
        }.getType());
    }
}
