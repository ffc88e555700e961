package com.solririo.helper.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs like the net SDK: hands on to com.eldanor.net.core.MD5Utils.
 */
public class MD5Utils {

    public static String getAccountSignByJson(JSONObject args) throws JSONException {
        return com.eldanor.net.core.MD5Utils.getAccountSignByJson(args);
    }
}
