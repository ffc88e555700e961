package com.eldanor.net.pa.Utile;

import com.eldanor.embedded.pa.dto.AlipayH5Order;
import com.eldanor.net.core.MD5Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

    /**
     * 支付页的表单内容：订单各字段（按字段名排序、URL 编码）加 sign，
     * sign 与其它接口同一规则（MD5Utils.getAccountSign）。
     */
    public static String signAlipayH5Order(AlipayH5Order order) {
        JsonObject json = new Gson().toJsonTree(order).getAsJsonObject();
        Map<String, String> params = new TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            params.put(entry.getKey(), entry.getValue().getAsString());
        }
        String sign = MD5Utils.getAccountSign(params);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.append(entry.getKey()).append('=')
                    .append(encode(entry.getValue())).append('&');
        }
        return body.append("sign=").append(sign).toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
