package com.eldanor.net.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Hands a pay order that the cashier page prepared to the WeChat app.
 */
public class PayUtils {

    /**
     * @param wxPayInfo JSON with WeChat's app-pay fields: appid, partnerid, prepayid, package, noncestr, timestamp, sign
     */
    public static void payByWechat(Context context, String wxPayInfo) {
        try {
            JSONObject json = new JSONObject(wxPayInfo);
            PayReq req = new PayReq();
            req.appId = json.optString("appid");
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            req.packageValue = json.optString("package");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.sign = json.optString("sign");
            IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId, false);
            api.registerApp(req.appId);
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
