/*
 * Receives the result of a WeChat SDK authorization, hands it to a one-shot static listener, and
 * then closes. onCreate registers the app id from ResourceConfig and passes the launching intent
 * to handleIntent. The SDK then dispatches to onReq or onResp on this activity. A caller must set
 * mOnLoginListener before this activity starts, and onResp clears it after delivering one result.
 */
package com.eldanor.net.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.eldanor.net.net.ResourceConfig;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static, so the code that starts the login can set it before this activity exists. It is read
     * and then cleared in onResp, so each listener gets at most one callback.
     */
    public static OnLoginListener mOnLoginListener;

    /**
     * onSuccess receives the SDK response cast to SendAuth.Resp; onFailure receives only a message
     * string.
     */
    public interface OnLoginListener {
        void onSuccess(SendAuth.Resp rp);

        void onFailure(String msg);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, ResourceConfig.WX_APP_ID, false);
        wxApi.registerApp(ResourceConfig.WX_APP_ID);
        // handleIntent reads the SDK result from the intent and calls back into onReq or onResp on
        // this activity.
        wxApi.handleIntent(getIntent(), this);
        // Finishes right after dispatch; the activity has no screen of its own and only receives
        // the callback.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // With no listener registered, the response is dropped.
        if (mOnLoginListener == null) {
            return;
        }
        // Any error code other than ERR_OK, such as a cancel or a denial, reports failure with a
        // fixed authorization-failed message; the SDK's own error details are not passed on.
        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            mOnLoginListener.onFailure("授权失败");
        } else {
            mOnLoginListener.onSuccess((SendAuth.Resp) baseResp);
        }
        // Cleared after either outcome, so a later response cannot reach a listener that already
        // got a result.
        mOnLoginListener = null;
    }
}
