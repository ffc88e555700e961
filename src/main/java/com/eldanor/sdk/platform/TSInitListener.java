package com.eldanor.sdk.platform;

import com.eldanor.sdk.ProductQueryResult;
import com.eldanor.sdk.TSOrder;
import com.eldanor.sdk.verify.TSToken;

import java.util.List;

/**
 * The game's listener for TSPlatform: init (1 ok, 2 failed), login (4 logged in, 5 failed), pay
 * (10 ok, 11 failed, 33 cancelled, 34 unknown) and every other result code.
 */
public interface TSInitListener {

    void onInitResult(int code, String msg);

    void onLoginResult(int code, TSToken token);

    void onProductQueryResult(List<ProductQueryResult> list);

    void onPayResult(int code, String msg);

    void onSinglePayResult(int code, TSOrder order);

    void onLogout();

    void onDestroy();

    void onResult(int code, String msg);

    void onSwitchAccount(TSToken token);
}
