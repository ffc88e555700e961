package com.eldanor.sdk.base;

import com.eldanor.sdk.ProductQueryResult;
import com.eldanor.sdk.TSOrder;
import com.eldanor.sdk.verify.TSToken;

import java.util.List;

/**
 * Receives what TSSDK reports: result codes, the raw login and switch results, the auth token and
 * the pay and product results.
 */
public interface ICCSDKListener {

    void onResult(int code, String msg);

    void onLoginResult(String result);

    void onSwitchAccount();

    void onSwitchAccount(String result);

    void onLogout();

    void onAuthResult(TSToken token);

    void onSinglePayResult(int code, TSOrder order);

    void onProductQueryResult(List<ProductQueryResult> result);
}
