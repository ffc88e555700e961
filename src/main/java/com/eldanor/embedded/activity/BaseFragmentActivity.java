/*
 * Base activity whose getContext returns the activity itself, for use wherever a Context is
 * needed.
 */
package com.eldanor.embedded.activity;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseFragmentActivity extends FragmentActivity {

    protected Context getContext(){
        return this;
    }
}
