/*
 * Shared base for the embedded login screens: it holds the context, an inflater and the
 * LoginHelper from LoginHelper.the(), and registers itself with EventBus when constructed.
 * Subclasses implement fillViewHolder, which inflates into a parent and sets mMyView, and initUI.
 * removeViewHolder clears the parent and unregisters from EventBus. The find helpers turn resource
 * names into ids through ResourcesId.
 */
package com.eldanor.embedded.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldanor.net.eventbus.Event;
import com.eldanor.net.eventbus.EventBus;
import com.eldanor.embedded.helper.LoginHelper;
import com.eldanor.net.utils.ResourcesId;

/**
 * holder基类
 */

public abstract class BaseLayoutHolder {

    private Context mContext;
    protected View mMyView;
    protected ViewGroup mParentView;
    protected LayoutInflater mInflater;
    protected LoginHelper mLoginHelper;

    public BaseLayoutHolder(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLoginHelper = LoginHelper.the();
        // Registration happens for every instance, so each holder needs a matching
        // removeViewHolder call to unregister.
        EventBus.getDefault().register(this);
    }

    public abstract void fillViewHolder(ViewGroup parentView);

    protected abstract void initUI();

    public void onEvent(Event event) {

    }

    //销毁View
    public void removeViewHolder() {
        if (null != mParentView)
            mParentView.removeAllViews();
        EventBus.getDefault().unregister(this);
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Searches mMyView, so it works only after fillViewHolder has set mMyView. The cast is
     * unchecked, and a wrong target type fails at the caller's assignment.
     */
    protected <T extends View> T findViewByName(String viewName) {
        return (T) mMyView.findViewById(findViewIdByName(viewName));
    }

    protected int findViewIdByName(String viewName) {
        return ResourcesId.getInstance(getContext()).findViewIdByName(viewName);
    }

    protected int findLayoutIdByName(String layoutName) {
        return ResourcesId.getInstance(getContext()).findLayoutIdByName(layoutName);
    }

    protected int findDrawableIdByName(String drawableName) {
        return ResourcesId.getInstance(getContext()).findDrawableIdByName(drawableName);
    }
}
