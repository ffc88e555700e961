package com.eldanor.net.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/** 用 assets 中的字体替换系统默认字体（如 MONOSPACE） */
public class FontsOverride {

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, regular);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
