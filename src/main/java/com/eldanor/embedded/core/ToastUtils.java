/*
 * Shows short system toasts through one shared instance. getInstance builds that instance with the
 * first Context it receives, and later calls return it unchanged and ignore their argument. Both
 * show methods go through showToastSystem.
 */
package com.eldanor.embedded.core;

import android.content.Context;
import android.widget.Toast;
import com.eldanor.net.core.StringUtils;

/**
 * 提示类
 */
public class ToastUtils {

    private static ToastUtils ourInstance;
    private Context context;

    private ToastUtils(Context context) {
        this.context = context;
    }

    public static ToastUtils getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new ToastUtils(context);
        }
        return ourInstance;
    }

    /**
     * 显示通用系统提示
     */
    public void showToastSystem(String msg) {

        // Messages that StringUtils.isEmpty accepts show nothing.
        if (StringUtils.isEmpty(msg))
            return;

        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示网络错误提示
     */
    public void showToastNetError() {

        showToastSystem("连接服务器失败");
    }
}
