/*
 * Sends HTTP requests with HttpURLConnection and writes diagnostic text files under the app's
 * external files directory. The map-based doPost adds androidId and a sign to the caller's map
 * before getParams and encodeParam turn it into a form body. doJsonPost and the string-based
 * doPost send the string as given. The two statistics posts wrap the JSON in a one-element array
 * and send an MD5 token over that body. On HTTPS, doPost and the statistics posts install the
 * socket factory and hostname verifier that getTrustedFactory and getTrustedVerifier build once
 * and keep in static fields. doJsonPost appends its failures and results to request.txt through
 * copyParamsToSDCard, and doGetRequest reports failures through RPCClient.
 */
package com.eldanor.embedded.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.eldanor.embedded.pa.business.SDKCenter;
import com.eldanor.embedded.pa.http.RPCClient;
import com.eldanor.embedded.statistics.StatisticsFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import com.eldanor.net.core.StringUtils;
import com.eldanor.net.core.MD5Utils;

public class HttpUtils {
    /**
     * Tag passed to Logger by doGetRequest.
     */
    private static String TAG = HttpUtils.class.getSimpleName();

    /**
     * All members are static, so no instance is ever created.
     */
    private HttpUtils() {
    }

    /**
     * 复制异常信息到sd卡上
     *
     * @param data
     */
    public static void copyCrashToSDCard(String data) {
        // Both SD-card helpers write into a "params" folder under the external files directory of
        // the application held by StatisticsFactory.
        File file = new File(StatisticsFactory.application.getExternalFilesDir(null), "params");
        if (!file.exists()) {
            // When mkdirs returns false, createNewFile is tried on the same path, and any
            // exception from it is printed and ignored; a problem here shows up as a caught
            // exception in the write below.
            if (!file.mkdirs()) {
                try {
                    file.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // The current time in seconds, formatted by DateUtils, goes into the file name. Calls
            // that yield the same formatted string share a file, and the later one replaces its
            // contents because FileOutputStream opens without append.
            String timeStr = DateUtils.longToStrTime(System.currentTimeMillis() / 1000);
            File crashFile = new File(file, "crash" + timeStr + ".txt");
            if (!crashFile.exists()) {
                crashFile.createNewFile();
            }
            FileOutputStream os = new FileOutputStream(crashFile);
            try {
                // Concatenating with "" turns a null argument into the text "null" instead of
                // throwing; getBytes uses the platform default charset.
                String str = (data + "");
                os.write(str.getBytes());
            } finally {
                os.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 复制参数到sd卡上
     *
     * @param url
     * @param params
     */
    public static void copyParamsToSDCard(String url, String params) {
        File file = new File(StatisticsFactory.application.getExternalFilesDir(null), "params");
        if (!file.exists()) {
            if (!file.mkdirs()) {
                try {
                    file.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            File requestFile = new File(file, "request.txt");
            if (!requestFile.exists()) {
                requestFile.createNewFile();
            }
            // Unlike the crash file, request.txt is only appended to: seeking to the current
            // length before writing keeps every earlier entry.
            RandomAccessFile os = new RandomAccessFile(requestFile, "rw");
            try {
                os.seek(requestFile.length());
                // Each entry starts on a new line with the time, then the url and the params, each
                // on its own line and only when non-empty. For url "u" and empty params the bytes
                // written are "\n<time>\nu".
                StringBuilder sb = new StringBuilder();
                String str = DateUtils.longToStrTime(System.currentTimeMillis() / 1000);
                sb.append("\n" + str);
                if (StringUtils.isNotEmpty(url)) {
                    sb.append("\n" + url);
                }
                if (StringUtils.isNotEmpty(params)) {
                    sb.append("\n" + params);
                }
                os.write(sb.toString().getBytes());
            } finally {
                os.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 创建请求参数
     *
     * @param map
     * @return
     */
    public static String createParams(Map<String, String> map) {
        // The early return for a null or empty map also keeps the deleteCharAt below from hitting
        // index -1 on an empty buffer.
        if (map == null || map.size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer("");
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        List<String> strings = new ArrayList<String>();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            // Keys and values are joined as they are, without URL encoding; a null key or value
            // becomes the text "null".
            strings.add(entry.getKey() + "=" + entry.getValue());
        }

        // Sorting the whole "key=value" strings makes the output independent of the map's
        // iteration order: {b=2, a=1} gives "a=1&b=2".
        Collections.sort(strings);
        for (int i = 0; i < strings.size(); i++) {
            sb.append(strings.get(i)).append("&");
        }

        // Drops the trailing "&" added after the last pair.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * 直接请求url地址
     * @param url 请求地址
     * @param isWrapSignature 未使用
     * @return 返回结果字符串
     */
    public static String doGetRequest(String url, boolean isWrapSignature) {
        // A null or empty url skips the request entirely and the method returns "".
        Logger.log(TAG, "method doGetRequest() called.", "url=" + url);

        String result = "";
        HttpURLConnection conn = null;
        try {

            if (!StringUtils.isEmpty(url)) {
                URL url1 = new URL(url);
                conn = (HttpURLConnection) url1.openConnection();
                conn.setRequestMethod("GET");
                // Connecting may take up to 5 seconds and each read up to 10; a timeout ends in
                // the catch block with "" returned.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(10000);
                conn.setDoOutput(false);
                ByteArrayOutputStream inputstream = new ByteArrayOutputStream();
                int responseCode = conn.getResponseCode();
                Logger.log(TAG, "doGetRequest()", "responseCode=" + responseCode);
                // Only status 200 produces a body; any other code leaves result as "" without an
                // exception or a report.
                if (responseCode == 200) {
                    InputStream in = conn.getInputStream();
                    int b;
                    // The body is copied one byte at a time, then decoded with the platform
                    // default charset.
                    while ((b = in.read()) != -1) {
                        inputstream.write(b);
                    }
                    in.close();
                    inputstream.flush();
                    byte[] resultBytes = inputstream.toByteArray();
                    result = new String(resultBytes, 0, resultBytes.length);
                    Logger.log(TAG, "doGetRequest", "url=" + url, "response=" + result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Failures are printed and also reported through RPCClient with the url and the error
            // text built by StringUtils.
            RPCClient.sendPapaError(SDKCenter.getContext(), "path=" + url + ";" + StringUtils.getErrorInfo(e));
        } finally {
            // disconnect runs in finally, so the connection is released on success, on a non-200
            // status and on an exception alike.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;

    }

    /**
     * post请求，参数格式必须为json格式
     *
     * @param url
     * @param data
     * @return
     */
    public static String doJsonPost(String url, String data) {
        // No connect or read timeouts are set here, so the connection's defaults apply.
        String result = "";
        HttpURLConnection conn = null;
        try {
            URL url1 = new URL(url);
            conn = (HttpURLConnection) url1.openConnection();
            // 设置请求方式为post
            conn.setRequestMethod("POST");
            // 指示应用程序要将数据写入URL连接,其值默认为false
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // 维持长连接
            conn.setRequestProperty("Connection", "Keep-Alive");
            // 设置请求头
            conn.setRequestProperty("Charset", "UTF-8");
            // 设置为json
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // 设置可接收json类型
            conn.setRequestProperty("accept", "application/json");

            // The length header and the body are written only for non-empty data; with null or
            // empty data the POST carries no body.
            if (data != null && !TextUtils.isEmpty(data)) {
                // 设置请求数据的长度
                conn.setRequestProperty("Content-Length", String.valueOf(data.getBytes().length));

                // 获取输出流
                OutputStream os = conn.getOutputStream();
                os.write(data.getBytes());
                os.flush();
                os.close();
                // getResponseCode completes the request before the body is read; its value is only
                // logged.
                Log.d("hlhupload", "doJsonPost: conn" + conn.getResponseCode());
            }
            // For an error status, getInputStream throws an IOException, so control goes to the
            // catch block and result stays "".
            InputStream is = conn.getInputStream();
            // The 521-byte array only sets the chunk size; the loop keeps reading until read
            // returns 0 or less, collecting the whole body.
            byte[] b = new byte[521];
            int len = 0;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = is.read(b)) > 0) {
                bos.write(b, 0, len);
            }
            is.close();
            result = new String(bos.toByteArray(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            // A failure adds two entries to request.txt, one with the exception message and one
            // with the request data.
            copyParamsToSDCard(url, "Exception:" + e.getMessage());
            copyParamsToSDCard(url, "参数：" + data);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // The result line is appended on every path, so after a failure it records "result:" with
        // an empty value.
        copyParamsToSDCard(url, "result:" + result);
        return result;
    }

    /**
     * 发送 http请求（post）
     *
     * @param urlName 请求地址
     * @param jsonStr json字符串
     * @return 返回结果
     */
    public static String doPost(String urlName, String jsonStr) {
        // Returns the body only when the server sends a Content-Length. A failure or a response of
        // unknown length gives "".
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlName);
            urlConnection = (HttpURLConnection) url.openConnection();

            //通过true和false设置允不允许读写
            //通过这个connection发送消息给服务器，所以要设true
            urlConnection.setDoOutput(true);
            //通过这个connection接受服务器返回的消息，所以也要设ture
            urlConnection.setDoInput(true);
            //不使用缓存
            urlConnection.setUseCaches(false);

            // HttpURLConnection never follows a redirect to a different protocol, so an
            // http-to-https redirect is not taken even with this flag.
            urlConnection.setInstanceFollowRedirects(true);
            //设置POST和GET请求方式
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            // 设置请求超时时间
            urlConnection.setConnectTimeout(10000);
            // 读取超时时间
            urlConnection.setReadTimeout(5000);

            // HTTPS connections get the cached factory and verifier from the helpers below; plain
            // HTTP connections skip this step.
            if (urlConnection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(
                        getTrustedFactory());

                ((HttpsURLConnection) urlConnection).setHostnameVerifier(
                        getTrustedVerifier());
            }
            urlConnection.connect();

            // With a null or empty jsonStr nothing is written, and the POST goes out without a
            // body.
            if (!StringUtils.isEmpty(jsonStr)) {
                //得到该connection的字节输出流，向该流写入数据就可以向服务器发数据，不用再去想怎么用socket来发送数据
                OutputStreamWriter outwriter = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
                //将json格式数据写入流，发送给服务器
                outwriter.append(jsonStr);
                outwriter.flush();
                outwriter.close();
            }

            //获得返回状态码
            urlConnection.getResponseCode();

            //获取服务器返回内容的长度
            int contentLength = urlConnection.getContentLength();
            //拿到该connection的字节输入流
            InputStream inStream = urlConnection.getInputStream();

            // The body is read only when Content-Length is known. With an unknown length (-1), for
            // example a chunked response, the stream is left unread and "" is returned after the
            // finally block.
            if (contentLength != -1) {
                // 返回的数据
                ByteArrayOutputStream datas = new ByteArrayOutputStream();
                // 临时数组
                byte[] temp = new byte[512];
                // 读到的数据长度
                int readLen = 0;
                // 已经读到的内容的长度
                int destPos = 0;
                // Each read is capped at the bytes still expected, so reading stops at exactly
                // contentLength. For 1200 bytes the reads ask for 512, 512 and then 176; an early
                // end of stream also stops the loop.
                while (destPos < contentLength
                        && (readLen = inStream.read(temp, 0, Math.min(temp.length, contentLength - destPos))) > 0) {
                    datas.write(temp, 0, readLen);
                    destPos += readLen;
                }
                inStream.close();
                String result = new String(datas.toByteArray(), "UTF-8");
                Log.e("====request====", "url:" + url);
                Log.e("====request====", "result=" + result);
                return result;
            }
        } catch (IOException e) {
            // Only IOException is caught, so runtime exceptions propagate to the caller; a
            // malformed URL is an IOException and ends here with "".
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return "";
    }

    /**
     * 发送请求
     *
     * @param urlName 请求地址
     * @param params  参数
     * @return 返回结果
     */
    public static String doPost(String urlName, Map<String, String> params) {
        // The caller's map is changed in place: androidId is added and any earlier sign is
        // dropped, so the new sign from MD5Utils covers androidId and never an old sign. A null
        // map throws before any request is made.
        params.put("androidId", SDKCenter.getAndroidId());
        if (params.containsKey("sign")) {
            params.remove("sign");
        }
        // sign is added after it is computed over the other entries; where it appears in the body
        // depends on the map's iteration order.
        params.put("sign", MD5Utils.getAccountSign(params));
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlName);
            urlConnection = (HttpURLConnection) url.openConnection();
            //通过true和false设置允不允许读写
            //通过这个connection发送消息给服务器，所以要设true
            urlConnection.setDoOutput(true);
            //通过这个connection接受服务器返回的消息，所以也要设ture
            urlConnection.setDoInput(true);
            //不使用缓存
            urlConnection.setUseCaches(false);

            urlConnection.setInstanceFollowRedirects(true);
            //设置POST和GET请求方式
            urlConnection.setRequestMethod("POST");
            //设置request头中的Content-type属性为 application/x-www-form-urlencoded
            //这是表单形式传输的属性
            urlConnection.setRequestProperty("Accept", "application/json");
            // The form content type matches the body getParams builds. Accept-Encoding identity
            // asks for an uncompressed response, so the bytes read below are decoded directly as
            // UTF-8.
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Accept-Encoding", "identity");

            // 设置请求超时时间
            urlConnection.setConnectTimeout(5000);
            // 读取超时时间
            urlConnection.setReadTimeout(5000);

            if (urlConnection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(
                        getTrustedFactory());

                ((HttpsURLConnection) urlConnection).setHostnameVerifier(
                        getTrustedVerifier());
            }
            // The form body comes from getParams in the map's iteration order, with values
            // URL-encoded as UTF-8.
            urlConnection.connect();
            //得到该connection的字节输出流，向该流写入数据就可以向服务器发数据，不用再去想怎么用socket来发送数据
            OutputStreamWriter outwriter = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
            //将表单参数写入流，发送给服务器
            outwriter.append(getParams(params));
            outwriter.flush();
            outwriter.close();
            //拿到该connection的字节输入流
            InputStream inputstream = urlConnection.getInputStream();
            // The response is read in 521-byte chunks until the stream ends, whatever its length.
            byte[] b = new byte[521];
            int len = 0;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = inputstream.read(b)) > 0) {
                bos.write(b, 0, len);
            }
            inputstream.close();
            String result = new String(bos.toByteArray(), "utf-8");
            return result;
        } catch (Exception e) {
            // 请求出错
            e.printStackTrace();
        } finally {
            // Released in finally on every path, including the early return of the result.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Any exception, including the one getInputStream throws for an error status, ends here
        // with "".
        return "";
    }

    /**
     * Posts a statistics message, trying at most twice. An exception on the first attempt leads to
     * one more attempt; a response without a known length ends the loop through the break.
     */
    public static String doPostStat(String urlName, String jsonStr, String key) {
        String result = "";
        for (int i = 0; i < 2; i++) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urlName);
                urlConnection = (HttpURLConnection) url.openConnection();
                //通过true和false设置允不允许读写
                //通过这个connection发送消息给服务器，所以要设true
                urlConnection.setDoOutput(true);
                //通过这个connection接受服务器返回的消息，所以也要设ture
                urlConnection.setDoInput(true);
                //不使用缓存
                urlConnection.setUseCaches(false);

                urlConnection.setInstanceFollowRedirects(true);
                //设置POST和GET请求方式
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                // 设置请求超时时间
                urlConnection.setConnectTimeout(10000);
                // 读取超时时间
                urlConnection.setReadTimeout(5000);
                urlConnection.setRequestProperty("Version", "1");
                urlConnection.setRequestProperty("Topic", "papa_gamelogin");

                // The message is wrapped as a one-element JSON array, so jsonStr must already be
                // valid JSON, and key must need no JSON escaping since it is inserted as is. Key
                // "k" with jsonStr {"a":1} gives [{"key":"k","message":{"a":1}}].
                String body = "[" + "{\"key\":" + "\"" + key + "\"," + "\"message\":" + jsonStr + "}" + "]";

                // The token is an MD5 over fixed strings, the topic and the exact body. Any change
                // to the body after this point would need a new token.
                String token = MD5Utils.stringToMD5("YOUR_APP_KEY"
                        + "papa_gamelogin" + "YOUR_APP_ID" + "YOUR_APP_KEY" + body);

                urlConnection.setRequestProperty("Authorization", token);

                if (urlConnection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) urlConnection).setSSLSocketFactory(
                            getTrustedFactory());

                    ((HttpsURLConnection) urlConnection).setHostnameVerifier(
                            getTrustedVerifier());
                }
                urlConnection.connect();
                //得到该connection的字节输出流，向该流写入数据就可以向服务器发数据，不用再去想怎么用socket来发送数据
                OutputStreamWriter outwriter = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
                //将json格式数据写入流，发送给服务器
                outwriter.append(body);
                outwriter.flush();
                outwriter.close();
                //获取服务器返回内容的长度
                int contentLength = urlConnection.getContentLength();
                //拿到该connection的字节输入流
                InputStream inStream = urlConnection.getInputStream();

                // A known length returns the decoded body at once, which also skips the second
                // attempt.
                if (contentLength != -1) {
                    // 返回的数据
                    ByteArrayOutputStream datas = new ByteArrayOutputStream();
                    // 临时数组
                    byte[] temp = new byte[512];
                    // 读到的数据长度
                    int readLen = 0;
                    // 已经读到的内容的长度
                    int destPos = 0;
                    while (destPos < contentLength
                            && (readLen = inStream.read(temp, 0, Math.min(temp.length, contentLength - destPos))) > 0) {
                        datas.write(temp, 0, readLen);
                        destPos += readLen;
                    }
                    inStream.close();
                    result = new String(datas.toByteArray(), "UTF-8");
                    System.out.println(result);
                    return result;
                }
                // 请求成功但长度未知时不再重试
                break;
            } catch (Exception e) {
                // An exception here lets the loop make its second attempt; after two failures
                // result is still "".
                e.printStackTrace();
            } finally {
                // Each attempt opens its own connection and releases it here before the next one
                // starts.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        return result;
    }

    /**
     * Same flow as doPostStat, including the two attempts and the body wrapping, but with a
     * different topic string.
     */
    public static String doPostStatAct(String urlName, String jsonStr, String key) {
        String result = "";
        for (int i = 0; i < 2; i++) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urlName);
                urlConnection = (HttpURLConnection) url.openConnection();
                //通过true和false设置允不允许读写
                //通过这个connection发送消息给服务器，所以要设true
                urlConnection.setDoOutput(true);
                //通过这个connection接受服务器返回的消息，所以也要设ture
                urlConnection.setDoInput(true);
                //不使用缓存
                urlConnection.setUseCaches(false);

                urlConnection.setInstanceFollowRedirects(true);
                //设置POST和GET请求方式
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                // 设置请求超时时间
                urlConnection.setConnectTimeout(10000);
                // 读取超时时间
                urlConnection.setReadTimeout(5000);
                urlConnection.setRequestProperty("Version", "1");
                // The same topic string appears in the token input below; the two must stay
                // identical when either changes.
                urlConnection.setRequestProperty("Topic", "papa_gameact");

                String body = "[" + "{\"key\":" + "\"" + key + "\"," + "\"message\":" + jsonStr + "}" + "]";

                String token = MD5Utils.stringToMD5("YOUR_APP_KEY"
                        + "papa_gameact" + "YOUR_APP_ID" + "YOUR_APP_KEY" + body);

                urlConnection.setRequestProperty("Authorization", token);

                if (urlConnection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) urlConnection).setSSLSocketFactory(
                            getTrustedFactory());

                    ((HttpsURLConnection) urlConnection).setHostnameVerifier(
                            getTrustedVerifier());
                }
                urlConnection.connect();
                //得到该connection的字节输出流，向该流写入数据就可以向服务器发数据，不用再去想怎么用socket来发送数据
                OutputStreamWriter outwriter = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
                //将json格式数据写入流，发送给服务器
                outwriter.append(body);
                outwriter.flush();
                outwriter.close();
                //获取服务器返回内容的长度
                int contentLength = urlConnection.getContentLength();
                //拿到该connection的字节输入流
                InputStream inStream = urlConnection.getInputStream();

                // As in doPostStat, a known length returns the body at once, and an unknown length
                // falls through to the break.
                if (contentLength != -1) {
                    // 返回的数据
                    ByteArrayOutputStream datas = new ByteArrayOutputStream();
                    // 临时数组
                    byte[] temp = new byte[512];
                    // 读到的数据长度
                    int readLen = 0;
                    // 已经读到的内容的长度
                    int destPos = 0;
                    while (destPos < contentLength
                            && (readLen = inStream.read(temp, 0, Math.min(temp.length, contentLength - destPos))) > 0) {
                        datas.write(temp, 0, readLen);
                        destPos += readLen;
                    }
                    inStream.close();
                    result = new String(datas.toByteArray(), "UTF-8");
                    System.out.println(result);
                    return result;
                }
                // 请求成功但长度未知时不再重试
                break;
            } catch (Exception e) {
                // A failed attempt is printed and the loop tries once more; after two failures
                // result is still "".
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        return result;
    }

    /**
     * Builds the form body in the map's iteration order, URL-encoding each value but not the keys:
     * {a=1 2, b=x} gives "a=1+2&b=x". Each pair is prefixed with "&" and substring(1) drops the
     * first one. An empty map would make substring(1) throw, but doPost always adds entries first.
     */
    private static String getParams(Map<String, String> params) {
        String string = "";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            string += "&" + entry.getKey() + "=" + encodeParam(entry.getValue());
        }
        return string.substring(1);
    }

    /**
     * String.valueOf turns a null value into "null" before encoding. UTF-8 is always supported on
     * the Java platform, so the raw-text fallback is not expected to run.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Both are built on first use and reused afterwards. Concurrent first calls can each build
     * one, and the last assignment is kept.
     */
    private static SSLSocketFactory TRUSTED_FACTORY;
    private static HostnameVerifier TRUSTED_VERIFIER;

    private static SSLSocketFactory getTrustedFactory() throws IOException {
        if (TRUSTED_FACTORY == null) {
            try {
                // 使用系统默认的证书校验
                final SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key and trust managers make the context use the platform defaults, so
                // server certificates are checked against the system trust store.
                sslContext.init(null, null, new SecureRandom());
                TRUSTED_FACTORY = sslContext.getSocketFactory();

            } catch (GeneralSecurityException e) {
                // The GeneralSecurityException is wrapped in an IOException with its cause
                // attached, so the callers' IOException handling covers it.
                final IOException ioException =
                        new IOException("Security exception configuring SSL context");
                ioException.initCause(e);
                throw ioException;
            }
        }

        return TRUSTED_FACTORY;
    }

    private static HostnameVerifier getTrustedVerifier() {
        if (TRUSTED_VERIFIER == null) {
            // The platform default verifier checks the certificate's host name against the
            // requested host.
            TRUSTED_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
        }

        return TRUSTED_VERIFIER;
    }

    /**
     * Returns true only when there is an active network that reports both isConnected and state
     * CONNECTED. A missing ConnectivityManager or no active network gives false; context must not
     * be null.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            return info != null && ((info.isConnected()) && (info.getState() == NetworkInfo.State.CONNECTED));
        }
    }
}
