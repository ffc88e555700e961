package com.eldanor.net.core;

import com.eldanor.net.pa.business.SDKCenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 签名：参数按 key 排序拼成 k1=v1&k2=v2...，末尾接 &key=PA_APP_PRIVATE_KEY，取 MD5（小写十六进制）。
 * sign 自身不参与签名。
 */
public class MD5Utils {

    public static String stringToMD5(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAccountSign(Map<String, String> params) {
        return sign(new TreeMap<String, Object>(params));
    }

    public static String getAccountSignByJson(JSONObject args) throws JSONException {
        TreeMap<String, Object> sorted = new TreeMap<>();
        Iterator<String> keys = args.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            sorted.put(key, args.get(key));
        }
        return sign(sorted);
    }

    private static String sign(TreeMap<String, Object> sorted) {
        sorted.remove("sign");
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, Object> entry : sorted.entrySet()) {
            content.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        content.append("key=").append(SDKCenter.getAppPrivateKey());
        return stringToMD5(content.toString());
    }
}
