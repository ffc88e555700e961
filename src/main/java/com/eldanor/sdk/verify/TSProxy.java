package com.eldanor.sdk.verify;

import com.eldanor.sdk.PayParams;
import com.eldanor.sdk.SDKTools;
import com.eldanor.sdk.TSSDK;
import com.eldanor.sdk.log.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the WF server, answered as {code,message,data} with code 0 on success. Called off
 * the main thread.
 */
public class TSProxy {
    private static final String TAG = "TSProxy";

    /**
     * Sends the channel's login result ({"uid":..,"token":..}) for the WF server's user ID and
     * token. Never null: a refused or failed request gives a token whose isSuc() is false.
     */
    public static TSToken auth(String result) {
        Map<String, String> params = new HashMap<>();
        params.put("appID", String.valueOf(TSSDK.getInstance().getAppID()));
        params.put("channelID", String.valueOf(TSSDK.getInstance().getCurrChannel()));
        params.put("subChannelID", String.valueOf(TSSDK.getInstance().getSubChannel()));
        params.put("sdkVersionCode", TSSDK.getInstance().getSDKVersionCode());
        params.put("extension", result);
        try {
            JSONObject json = new JSONObject(SDKTools.doPost(TSSDK.getInstance().getAuthURL(), params));
            if (json.getInt("code") != 0) {
                Log.e(TAG, "auth failed: " + json.optString("message"));
                return new TSToken();
            }
            JSONObject data = json.getJSONObject("data");
            return new TSToken(data.getInt("userID"), data.getString("sdkUserID"), data.getString("token"));
        } catch (Exception e) {
            Log.e(TAG, "auth failed: " + e);
            return new TSToken();
        }
    }

    /**
     * Tells the WF server that the order is paid; true when it accepted.
     */
    public static boolean completePay(PayParams params) {
        Map<String, String> req = new HashMap<>();
        req.put("orderID", params.getOrderID());
        req.put("price", String.valueOf(params.getPrice()));
        try {
            JSONObject json = new JSONObject(SDKTools.doPost(TSSDK.getInstance().getPayCompleteURL(), req));
            return json.getInt("code") == 0;
        } catch (Exception e) {
            Log.e(TAG, "pay complete failed: " + e);
            return false;
        }
    }
}
