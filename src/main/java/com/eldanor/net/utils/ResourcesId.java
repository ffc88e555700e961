package com.eldanor.net.utils;

import android.content.Context;

/** 按名字查找资源 id（SDK 以源码形式并入游戏工程，资源没有固定的 R） */
public class ResourcesId {

    private final Context context;

    private ResourcesId(Context context) {
        this.context = context;
    }

    public static ResourcesId getInstance(Context context) {
        return new ResourcesId(context);
    }

    private int find(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int findLayoutIdByName(String name) {
        return find(name, "layout");
    }

    public int findViewIdByName(String name) {
        return find(name, "id");
    }

    public int findDrawableIdByName(String name) {
        return find(name, "drawable");
    }

    public int findStyleIdByName(String name) {
        return find(name, "style");
    }

    public int findDimenIdByName(String name) {
        return find(name, "dimen");
    }

    public int findColorIdByName(String name) {
        return find(name, "color");
    }

    public int findAnimIdByName(String name) {
        return find(name, "anim");
    }
}
