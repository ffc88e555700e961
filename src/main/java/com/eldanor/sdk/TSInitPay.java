package com.eldanor.sdk;

import android.app.Activity;

/**
 * Pay plugin of the embedded channel, beside TSInitUser: forwards to the TSInitSDK singleton.
 */
public class TSInitPay implements IPay {

    public TSInitPay(Activity context) {
    }

    @Override
    public void pay(PayParams data) {
        TSInitSDK.getInstance().pay(data);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}
