package com.eldanor.net.pa.Utile;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存账号用的 AES/CBC/PKCS5Padding 加解密，结果为 Base64 文本。
 * 密钥与向量固定不变，否则已保存的数据读不回来。
 */
public class AESUtils {

    private static final byte[] KEY = "sdkGenericUseV2k".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "sdkGenericUseIv2".getBytes(StandardCharsets.UTF_8);

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }

    /** 失败时返回空串 */
    public static String encrypt(String content) {
        try {
            return Base64.encode(cipher(Cipher.ENCRYPT_MODE).doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 失败时返回 null */
    public static String decrypt(String content) {
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(java.util.Base64.getDecoder().decode(content));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
