package com.eldanor.net.pa.Utile;

import com.eldanor.net.bean.UserLoginBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/** 账号表、账号列表与保存文本之间的转换（JSON；UserLoginBean 不是 Serializable） */
public class SerializeUtils {

    private static final Gson gson = new Gson();

    public static String serializeLoginAccount(Map<String, UserLoginBean> accounts) {
        return gson.toJson(accounts);
    }

    /** 空文本或解析失败返回 null */
    public static Map<String, UserLoginBean> getDeSerializationAccount(String data) {
        try {
            return gson.fromJson(data, new TypeToken<Map<String, UserLoginBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String serializeListAccount(List<String> accounts) {
        return gson.toJson(accounts);
    }

    public static List<String> getDeSerializationListAccount(String data) {
        try {
            return gson.fromJson(data, new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
