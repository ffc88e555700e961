/*
 * Asks for one Android runtime permission through Dexter and maps the outcome onto a
 * ResultEventCallback: granted calls onSuccess with null, denied calls onFailed with
 * START_VOICE_FAILED, the same code MediaHelper.prepare reports when a recording cannot start.
 */
package com.eldanor.im.util;

import android.content.Context;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.eldanor.im.listener.ResultEventCallback;

public class PermissionUtils {


    /**
     * The listener is built per call, so each check reports to its own callback; nothing is cached
     * between calls.
     */
    public static void check(Context context, String permission, ResultEventCallback<Void> resultCallback) {
        Dexter.withContext(context).withPermission(permission).withListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                resultCallback.onSuccess(null);
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                resultCallback.onFailed(ErrorCode.START_VOICE_FAILED);
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                // Cancelling reports the permission as denied, which calls onFailed via onPermissionDenied.
                token.cancelPermissionRequest();
            }
        }).check();
    }
}
