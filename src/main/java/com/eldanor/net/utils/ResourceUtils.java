package com.eldanor.net.utils;

import android.content.Context;
import android.util.TypedValue;

public class ResourceUtils {

    /** dimen 资源在 xml 中写的数值（dp/sp 的数，不换算成 px） */
    public static float getXmlDef(Context context, int dimenId) {
        TypedValue value = new TypedValue();
        context.getResources().getValue(dimenId, value, true);
        return TypedValue.complexToFloat(value.data);
    }
}
