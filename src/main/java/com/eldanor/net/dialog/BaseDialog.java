/*
 * Base for dialogs that register themselves with SdkUtil while they are started. onStart takes a
 * fresh request code and stores the dialog under it, and onStop removes that entry. Subclasses
 * must supply resume, pause, activity-result and permission-result handlers.
 */
package com.eldanor.net.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class BaseDialog extends Dialog {

    protected Integer mRequestCode;

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new code is taken on every start, so a dialog shown again is stored under a different
        // key; onStop removes the key from the most recent start.
        mRequestCode = SdkUtil.getAndIncrementCode();
        SdkUtil.putDialog(mRequestCode, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkUtil.removeDialog(mRequestCode);
    }

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);


}
