/*
 * Forwards every pay request to the TSMainSDK singleton and reports any method name as supported.
 */
package com.eldanor.sdk;

import android.app.Activity;

public class TSMainPay implements IPay {

    public TSMainPay(Activity context) {
    }

    @Override
    public void pay(PayParams data) {
        TSMainSDK.getInstance().pay(data);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}
