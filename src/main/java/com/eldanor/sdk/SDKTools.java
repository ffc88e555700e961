/*
 * Holds an empty-string test and a blocking form POST. doPost encodes the map, writes it, reads
 * the whole answer as UTF-8 and disconnects in finally on every path. Each call opens its own
 * connection.
 */
package com.eldanor.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class SDKTools {

    public static boolean isNullOrEmpty(String str) {
        // A string of only spaces counts as non-empty.
        return str == null || str.length() == 0;
    }

    /**
     * Posts the params form-encoded and returns the answer's body. Must not run on the main thread.
     */
    public static String doPost(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Keys and values are encoded as UTF-8, and a null value becomes empty: {a=1, b=null}
            // gives "a=1&b=". Pairs follow the map's iteration order.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // A timeout reaches the caller as an IOException.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // HttpURLConnection throws here for error statuses such as 404, so the caller gets an
            // IOException instead of the error body.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    result.write(buf, 0, n);
                }
                return result.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
