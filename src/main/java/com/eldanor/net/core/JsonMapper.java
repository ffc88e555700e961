package com.eldanor.net.core;

import com.google.gson.Gson;

public class JsonMapper {

    private static final JsonMapper instance = new JsonMapper();
    private final Gson gson = new Gson();

    public static JsonMapper getInstance() {
        return instance;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
