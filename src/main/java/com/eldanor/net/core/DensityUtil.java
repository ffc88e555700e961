package com.eldanor.net.core;

import android.content.Context;

import com.eldanor.net.utils.AbScreenUtils;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return AbScreenUtils.dp2px(context, dpValue);
    }
}
