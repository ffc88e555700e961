/*
 * Base for screen holders. It keeps the context, an inflater and the shared LoginHelper, and it
 * looks up resource ids by name. Each instance registers with EventBus when it is built;
 * removeViewHolder clears the parent and unregisters it.
 */
package com.eldanor.net.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldanor.net.eventbus.Event;
import com.eldanor.net.eventbus.EventBus;
import com.eldanor.net.helper.LoginHelper;
import com.eldanor.net.utils.ResourcesId;

/**
 * 基類
 */
public abstract class BaseLayoutHolder {

	private Context mContext;

	protected ViewGroup mParentView;

	protected LayoutInflater mInflater;

	protected LoginHelper mLoginHelper;

	protected View mMyView;

	public BaseLayoutHolder(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mLoginHelper = LoginHelper.the();
		// Registration happens in the constructor, so every holder stays registered until
		// removeViewHolder is called.
		EventBus.getDefault().register(this);
	}

	protected Context getContext() {
		return mContext;
	}
	
	public abstract void fillViewHolder(ViewGroup parent);

	protected abstract void initUI();
	
	/**
	 * Does nothing here; subclasses override it to react to posted events.
	 */
	public void onEvent(Event event){
		
	}

	public void removeViewHolder() {
		if (mParentView != null)
			mParentView.removeAllViews();
		EventBus.getDefault().unregister(this);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findViewByName(String name) {
		// Needs mMyView to be set by fillViewHolder first; the cast is unchecked, so a wrong type
		// fails with ClassCastException where the result is assigned.
		return (T) mMyView.findViewById(findViewIdByName(name));
	}

	protected int findViewIdByName(String idName) {
		return ResourcesId.getInstance(getContext()).findViewIdByName(idName);
	}

	protected int findLayoutIdByName(String idName) {
		return ResourcesId.getInstance(getContext()).findLayoutIdByName(idName);
	}

	protected int findDrawableIdByName(String name) {
		return ResourcesId.getInstance(getContext()).findDrawableIdByName(name);
	}

	protected int findDimenIdByName(String name) {
		return ResourcesId.getInstance(getContext()).findDimenIdByName(name);
	}

	protected int findColorIdByName(String name) {
		return ResourcesId.getInstance(getContext()).findColorIdByName(name);
	}

	
}
