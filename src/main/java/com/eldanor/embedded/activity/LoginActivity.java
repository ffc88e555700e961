/*
 * Hosts the login screen. It reads a HolderType from the launch intent, sets a full-screen layout
 * and puts a LoginFragment built for that type into the ts_main container, unless the container
 * already holds a fragment. The static flags are shared process-wide, and each creation resets
 * ivPolicyAgree to false. Permission results are rebroadcast on the event bus as PermissionResult
 * events.
 */
package com.eldanor.embedded.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eldanor.net.eventbus.Event;
import com.eldanor.net.eventbus.EventBus;
import com.eldanor.net.eventbus.EventEnum;
import com.eldanor.embedded.fragment.LoginFragment;
import com.eldanor.embedded.holder.HolderType;
import com.eldanor.embedded.pa.http.RPCClient;
import com.eldanor.net.utils.ResourcesId;

/**
 * 登录
 */
public class LoginActivity extends BaseFragmentActivity {


    /**
     * Static, so it survives across instances; onCreate sets it back to false on every creation,
     * recreation included.
     */
    public static boolean ivPolicyAgree;

    public static boolean showMsgPoint;
    private static final String INTENT_HOLDER_TYPE = "intent_holder_type";

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        // Expects the extras that openActivity sets; a launch with no extras fails here on the
        // null Bundle.
        HolderType type = (HolderType) bundle.getSerializable(INTENT_HOLDER_TYPE);
        this.setContentView(ResourcesId.getInstance(this).findLayoutIdByName("ts_v2_embedded_activity_login"));

        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        int containerId = ResourcesId.getInstance(this).findViewIdByName("ts_main");
        // After recreation the FragmentManager restores the earlier fragment, so this check keeps
        // a second one from being added.
        if (getSupportFragmentManager().findFragmentById(containerId) == null) {
            LoginFragment fragment = LoginFragment.getInstance(type);
            replaceFragment(containerId, fragment);
        }
    }

    /**
     * 开启界面
     *
     * @param context
     */
    public static void openActivity(Context context) {
        Intent intent;
        intent = new Intent(context, LoginActivity.class);
        // The one-argument form always passes HolderType.UnKnown.
        intent.putExtra(INTENT_HOLDER_TYPE, HolderType.UnKnown);
        context.startActivity(intent);
    }

    /**
     * 开启界面
     *
     * @param context
     */
    public static void openActivity(Context context, HolderType type) {
        Intent intent;
        intent = new Intent(context, LoginActivity.class);
        intent.putExtra(INTENT_HOLDER_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ivPolicyAgree = false;
        initView();
        // Counted only on first creation, not when the activity is rebuilt from saved state.
        if (savedInstanceState == null) {
            RPCClient.statisticStartSDK(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The posted event carries no request code or grant results, so listeners must check the
        // permission state themselves.
        EventBus.getDefault().post(Event.CreateEvent(EventEnum.PermissionResult));
    }

    /**
     * 用fragment替换占位控件中的内容
     *
     * @param containerViewId 占位控件ID
     * @param fragment        要新加入用来替换占位控件的fragment
     */
    public void replaceFragment(
            @IdRes int containerViewId, @NonNull Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(containerViewId, fragment);
        // commit only schedules the transaction, so the fragment is attached after this method
        // returns.
        fragmentTransaction.commit();
    }
}
