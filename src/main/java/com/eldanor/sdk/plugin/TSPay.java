/*
 * Starts payments through the pay plugin that PluginFactory creates in init. pay either hands the
 * params straight to startPay or, when TSSDK says an order must be fetched, runs OrderTask on the
 * thread pool. OrderTask posts the game's order to the order URL and, back on the main thread,
 * swaps in the server's order ID before calling startPay. startPay records the params under their
 * order ID and as the current order, so removeOrder and getCurrPayParams can find them when the
 * result comes back.
 */
package com.eldanor.sdk.plugin;

import android.os.AsyncTask;

import com.eldanor.sdk.IPay;
import com.eldanor.sdk.PayParams;
import com.eldanor.sdk.SDKTools;
import com.eldanor.sdk.TSSDK;
import com.eldanor.sdk.base.PluginFactory;
import com.eldanor.sdk.log.Log;
import com.eldanor.sdk.verify.TSToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the configured pay plugin, the orders being paid (by order ID) and the current one. When an
 * order URL is configured, the order ID comes from the WF server before the plugin pays.
 */
public class TSPay {
    private static final String TAG = "TSPay";
    private static TSPay instance;

    /**
     * Null until init runs, or when no pay plugin is configured; pay then only logs an error.
     */
    private IPay payPlugin;
    private PayParams currPayParams;
    /**
     * Keyed by the order ID at the time of startPay, which is the server's ID when one was
     * fetched; entries stay until removeOrder takes them out, and a repeated ID replaces the
     * earlier params.
     */
    private Map<String, PayParams> orders = new HashMap<>();

    public static TSPay getInstance() {
        if (instance == null) {
            instance = new TSPay();
        }
        return instance;
    }

    public void init() {
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_PAY);
    }

    public void pay(PayParams params) {
        if (payPlugin == null) {
            Log.e(TAG, "no pay plugin");
            return;
        }
        if (TSSDK.getInstance().isGetOrder()) {
            new OrderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            startPay(params);
        }
    }

    private void startPay(PayParams params) {
        // Recorded before the plugin is called, so a result the plugin reports at once can already
        // find the order.
        orders.put(params.getOrderID(), params);
        currPayParams = params;
        payPlugin.pay(params);
    }

    public PayParams removeOrder(String orderID) {
        return orders.remove(orderID);
    }

    public PayParams getCurrPayParams() {
        return currPayParams;
    }

    public void setCurrPayParams(PayParams params) {
        currPayParams = params;
    }

    /**
     * Asks the WF server for the order ID of the logged-in user's order; a refused or failed request
     * ends the payment with result 11.
     */
    class OrderTask extends AsyncTask<PayParams, Void, String> {
        private PayParams params;
        private String error;

        @Override
        protected String doInBackground(PayParams... args) {
            // Only the first argument is used; the field lets onPostExecute reuse the same params.
            params = args[0];
            TSToken token = TSSDK.getInstance().getWFToken();
            Map<String, String> req = new HashMap<>();
            // Without a logged-in token the request still goes out, with empty userID and token.
            req.put("userID", token == null ? "" : String.valueOf(token.getUserID()));
            req.put("token", token == null ? "" : token.getToken());
            req.put("cpOrderID", params.getOrderID());
            req.put("productID", params.getProductId());
            req.put("productName", params.getProductName());
            req.put("price", String.valueOf(params.getPrice()));
            req.put("serverID", params.getServerId());
            req.put("roleID", params.getRoleId());
            req.put("roleName", params.getRoleName());
            req.put("extension", params.getExtension());
            try {
                JSONObject json = new JSONObject(SDKTools.doPost(TSSDK.getInstance().getOrderURL(), req));
                // Any code other than 0 is a refusal whose message becomes the error; a missing
                // data or orderID throws and is caught below.
                if (json.getInt("code") == 0) {
                    return json.getJSONObject("data").getString("orderID");
                }
                error = json.optString("message");
            } catch (Exception e) {
                error = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String orderID) {
            // Null means a refusal or an exception; result 11 is what TSPlatform's listener maps
            // to onPayResult.
            if (orderID == null) {
                Log.e(TAG, "get order id failed: " + error);
                TSSDK.getInstance().onResult(11, error);
                return;
            }
            // The server's order ID replaces the game's, so startPay stores the params under that
            // ID.
            params.setOrderID(orderID);
            startPay(params);
        }
    }
}
