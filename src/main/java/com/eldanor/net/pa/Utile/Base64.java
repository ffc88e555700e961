package com.eldanor.net.pa.Utile;

/** 标准 Base64，不换行 */
public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
