/*
 * Base for these activities: during onCreate it switches the window to full-screen through
 * DisplayCutoutUtil, unless a subclass overrides isNeedFullScreen to return false.
 */
package com.eldanor.net.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.eldanor.net.utils.DisplayCutoutUtil;

public abstract class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.isNeedFullScreen()) {
            DisplayCutoutUtil.openFullScreenModel(this);
        }
    }

    /**
     * Returns the activity itself for use wherever a Context is needed.
     */
    protected Context getContext() {
        return this;
    }

    protected boolean isNeedFullScreen() {
        return true;
    }
}
