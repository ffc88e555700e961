/*
 * Shows messages to the user, either as a plain system Toast or as a centred Toast built from a
 * layout found by name. The system variant runs through one lazily created instance and prefers
 * the activity SDKCenter reports, falling back to the Context stored when the instance was first
 * made; the custom variant is static and needs an Activity.
 */
package com.eldanor.net.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eldanor.net.pa.business.SDKCenter;
import com.eldanor.net.utils.ResourcesId;

/**
 * Toast 提示工具类，包含系统Toast和自定义布局Toast
 *
 */
public class ToastUtils {

    private static ToastUtils ourInstance = null;
    private Context context;

    /**
     * The Context from the first call is kept; later context arguments are ignored.
     */
    public static ToastUtils getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new ToastUtils(context);
        }
        return ourInstance;
    }

    private ToastUtils(Context context) {
        this.context = context;
    }

    /**
     * 系统消息提示
     *
     * @param msg 提示文本
     */
    public void showToastSystem(String msg) {

        if (StringUtils.isEmpty(msg))
            return;

        // The current SDKCenter activity is tried first; only when it is null is the stored
        // Context used.
        if (SDKCenter.getActivity() != null) {
            Toast.makeText(SDKCenter.getActivity(), msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToastNetError(){
        showToastSystem("连接服务器失败");
    }

    public static void showCustomToast(Activity activity, String msg){
        // An empty message or null activity shows nothing.
        if (TextUtils.isEmpty(msg) || activity == null){
            return;
        }
        // The layout and the tv_msg view are resolved by name through ResourcesId at runtime, so
        // both names must exist as resources.
        View view = activity.getLayoutInflater().inflate(
                ResourcesId.getInstance(activity).findLayoutIdByName("sdk_generic_use_v3_view_toast_custom"),null);
        TextView textView = ((TextView)view.findViewById(ResourcesId.getInstance(activity).findViewIdByName("tv_msg")));
        textView.setText(msg);
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }
}
