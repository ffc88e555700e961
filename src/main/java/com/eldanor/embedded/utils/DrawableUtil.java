/*
 * Builds GradientDrawable backgrounds from color strings, converting dp sizes to pixels with the
 * SDKCenter context. The short overloads pass -1 for any width or radius they don't use. The
 * fill-only overload asks for shape 1 (oval), and the radius overloads ask for shape 0
 * (rectangle). createSelector produces exactly the same drawable as createShape(radiusDP,
 * fillColor).
 */
package com.eldanor.embedded.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.eldanor.embedded.pa.business.SDKCenter;
import com.eldanor.net.utils.AbScreenUtils;

public class DrawableUtil {

    public static GradientDrawable createShape(String fillColor) {
        return createShape(-1, -1, 1, "", fillColor);
    }

    public static GradientDrawable createShape(int radiusDP, String fillColor) {

        return createShape(-1, radiusDP, 0, "", fillColor);
    }

    public static GradientDrawable createSelector(int radiusDP, String fillColor) {

        return createShape(-1, radiusDP, 0, "", fillColor);
    }

    public static GradientDrawable createShape(int strokeWidthDP, int radiusDP, int shape, String strokeColor, String fillColor) {

        // Only positive sizes are converted, so -1 survives as the "not given" marker that later
        // checks rely on.
        if (strokeWidthDP > 0) {

            strokeWidthDP = AbScreenUtils.dp2px(SDKCenter.getContext(), strokeWidthDP);
        }

        if (radiusDP > 0) {
            radiusDP = AbScreenUtils.dp2px(SDKCenter.getContext(), radiusDP);
        }

        int strokeColorInt = -1;

        if (!TextUtils.isEmpty(strokeColor)) {
            strokeColorInt = Color.parseColor(strokeColor);
        }

        // Color.parseColor throws IllegalArgumentException for an unrecognised string, so
        // fillColor must always be a valid color.
        int fillColorInt = Color.parseColor(fillColor);
        GradientDrawable drawable = new GradientDrawable();
        // 设置背景颜色
        drawable.setColor(fillColorInt);
        drawable.setShape(shape);

        // A radius of zero or less leaves square corners.
        if (radiusDP > 0) {
            drawable.setCornerRadius(radiusDP);
        }

        // an opaque white stroke parses to -1, so test for a given color instead of the parsed value
        if (-1 != strokeWidthDP && !TextUtils.isEmpty(strokeColor)) {
            drawable.setStroke(strokeWidthDP, strokeColorInt);
        }

        return drawable;
    }
}
