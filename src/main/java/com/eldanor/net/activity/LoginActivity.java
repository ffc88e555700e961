/*
 * Hosts a LoginFragment for the manual login screen, set up for the HolderType passed in the
 * launching intent. openActivity stores the type as a Serializable extra, with UnKnown when none
 * is given. initView reads it back and adds the fragment only when the container is empty, so a
 * recreated activity keeps its restored fragment. Back is ignored, and permission results are
 * rebroadcast on the event bus.
 */
package com.eldanor.net.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.eldanor.net.core.NetWorkUtils;
import com.eldanor.net.core.ToastUtils;
import com.eldanor.net.eventbus.Event;
import com.eldanor.net.eventbus.EventBus;
import com.eldanor.net.eventbus.EventEnum;
import com.eldanor.net.fragment.LoginFragment;
import com.eldanor.net.holder.HolderType;
import com.eldanor.net.pa.http.RPCClient;
import com.eldanor.net.utils.ResourcesId;

public class LoginActivity extends BaseFragmentActivity {

    /**
     * 当前activity需要显示的fragment
     */
    private static final String INTENT_HOLDER_TYPE = "intent_holder_type";

    public static void openActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(INTENT_HOLDER_TYPE, HolderType.UnKnown);
        context.startActivity(intent);
    }

    public static void openActivity(Context context, HolderType holderType) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(INTENT_HOLDER_TYPE, holderType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Sends the start statistic only on a fresh start, not when the activity is restored after
        // recreation.
        if (savedInstanceState == null) {
            RPCClient.statisticStartSDK(this);
        }
        // With no network it only shows a toast; the screen still opens.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            ToastUtils.getInstance(this).showToastNetError();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        HolderType holderType = (HolderType) getIntent().getExtras().getSerializable(INTENT_HOLDER_TYPE);
        setContentView(ResourcesId.getInstance(this).findLayoutIdByName("sdk_generic_use_v2_activity_login"));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int containerId = ResourcesId.getInstance(this).findViewIdByName("sdk_generic_use_main");
        // Skips adding a fragment when one was restored into the container, which prevents
        // duplicates after recreation.
        if (getSupportFragmentManager().findFragmentById(containerId) == null) {
            LoginFragment fragment = LoginFragment.getInstance(holderType);
            replaceFragment(containerId, fragment);
        }

    }

    public void replaceFragment(int fragmentContainerId, Fragment fragment) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(fragmentContainerId, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rebroadcasts only a PermissionResult event; the request code, permissions and grant
        // results are not carried, so listeners must check permissions again themselves.
        EventBus.getDefault().post(Event.CreateEvent(EventEnum.PermissionResult));
    }
}
