/*
 * Shows one login screen at a time inside a single container, swapping between holder objects that
 * each fill it. Callers build the fragment through getInstance with a starting HolderType.
 * onCreateView inflates the layout, then initViews registers on the event bus and picks the first
 * holder; an UnKnown type falls back to the saved-account list. After that, events reaching
 * onEventMainThread switch holders until onDestroy unregisters the fragment.
 */
package com.eldanor.embedded.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.eldanor.embedded.bean.UserLoginBean;
import com.eldanor.embedded.core.PrefUtil;
import com.eldanor.net.eventbus.Event;
import com.eldanor.net.eventbus.EventBus;
import com.eldanor.embedded.holder.AccountLoginHolder;
import com.eldanor.embedded.holder.BaseLayoutHolder;
import com.eldanor.embedded.holder.ChangeAccountHolder;
import com.eldanor.embedded.holder.FastRegisterHolder;
import com.eldanor.embedded.holder.ForgetPwdHolder;
import com.eldanor.embedded.holder.HolderType;
import com.eldanor.embedded.holder.LoginMainHolder;
import com.eldanor.embedded.holder.MobileLoginHolder;
import com.eldanor.net.utils.ResourcesId;

import java.util.Map;

public class LoginFragment extends Fragment {

    private static final String INTENT_HOLDER_TYPE = "intent_holder_type";

    /**
     * Container that every holder fills; it is looked up again each time the view is created.
     */
    LinearLayout mLayoutMain;

    /**
     * Type of the holder now shown, or null when none is; switchHolder compares against it to skip
     * redundant swaps.
     */
    private HolderType mHolderType;

    private BaseLayoutHolder mLayoutHolder;

    private Context mContext;

    /**
     * Build the fragment here, because initViews reads its holder type from these arguments
     * without checking the bundle for null.
     */
    public static LoginFragment getInstance(HolderType holderType) {
        LoginFragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_HOLDER_TYPE, holderType);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourcesId.getInstance(getActivity()).findLayoutIdByName("ts_v2_embedded_login_fragment"), container, false);
        mLayoutMain = (LinearLayout) v.findViewById(ResourcesId.getInstance(getActivity()).findViewIdByName("login_fragment_main_layout"));
        mContext = getActivity();
        // A new view has no holder yet, so the holder type is cleared before one is filled in.
        mHolderType = null;
        initViews();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void initViews() {
        EventBus.getDefault().register(this);
        // A null type, for example from a bundle without this key, reaches switchHolder(null),
        // which returns at once because mHolderType was just reset to null, so the container stays
        // empty.
        HolderType holderType = (HolderType) getArguments().getSerializable(INTENT_HOLDER_TYPE);
        if (holderType == HolderType.UnKnown) {
            Map<String, UserLoginBean> loginAccountMap = PrefUtil.getInstance(getContext()).getAllLoginAccount();
            if (loginAccountMap == null || loginAccountMap.isEmpty()) {
                // 没有保存过登录账号，加载默认login主页面
                switchHolder(HolderType.LoginMain);
            } else {
                // 有保存过登录账号，加载默认切换账号页面
                switchHolder(HolderType.ChangeAccount);
            }
        } else {
            switchHolder(holderType);
        }

    }


    private void switchHolder(HolderType newType) {
        // Asking for the holder already shown does nothing, so repeated navigation events do not
        // rebuild the same screen.
        if (mHolderType == newType) {
            return;
        }

        // The old holder is detached before a new one fills the shared container.
        if (mLayoutHolder != null) {
            mLayoutHolder.removeViewHolder();
            mLayoutHolder = null;
        }

        switch (newType) {
            case LoginMain:
                mLayoutHolder = new LoginMainHolder(mContext);
                break;
            case FastRegister:
                mLayoutHolder = new FastRegisterHolder(mContext);
                break;
            case MobileLogin:
                mLayoutHolder = new MobileLoginHolder(mContext);
                break;
            case AccountLogin:
                mLayoutHolder = new AccountLoginHolder(mContext);
                break;
            case ForgetPwd:
                mLayoutHolder = new ForgetPwdHolder(mContext);
                break;
            case ChangeAccount:
                mLayoutHolder = new ChangeAccountHolder(mContext);
                break;
            // A type with no case here, such as UnKnown, leaves no holder shown while mHolderType
            // keeps its earlier value.
            default:
                break;
        }

        if (mLayoutHolder != null) {
            mLayoutHolder.fillViewHolder(mLayoutMain);
            mHolderType = newType;
        }
    }

    /**
     * Bus callback for events posted while the fragment is registered; each navigation id maps to
     * one holder type, ChangeAccount is reached only from initViews, and other ids are ignored.
     */
    public void onEventMainThread(Event event) {
        switch (event.id) {
            case ViewFastRegister:
                switchHolder(HolderType.FastRegister);
                break;
            case ViewLoginByMobile:
                switchHolder(HolderType.MobileLogin);
                break;
            case ViewLoginByAccount:
                switchHolder(HolderType.AccountLogin);
                break;
            case ViewLoginMain:
                switchHolder(HolderType.LoginMain);
                break;
            case ViewForgetPwd:
                switchHolder(HolderType.ForgetPwd);
                break;
            default:
                break;
        }
    }
}
