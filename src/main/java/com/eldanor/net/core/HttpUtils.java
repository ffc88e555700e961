/*
 * Static helpers for the SDK's HTTP traffic, local log files and parameter strings. Each request
 * opens a fresh HttpURLConnection, reads the whole response into memory and disconnects in a
 * finally block. Most failures are printed and returned as an empty string (or null for
 * getJsonByInternet) instead of thrown. The form POST signs a parameter map and URL-encodes it
 * through getParams. The statistics posts sign a JSON array body and make at most two attempts.
 * All HTTPS connections share the socket factory and hostname verifier cached in two static
 * fields, and the file helpers write under the app's external files directory.
 */
package com.eldanor.net.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.eldanor.net.pa.business.SDKCenter;
import com.eldanor.net.pa.http.RPCClient;
import com.eldanor.net.statistics.StatisticsFactory;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Http 工具类
 */
public class HttpUtils
{

    private static String TAG = "HttpUtils";

    /**
     * Private constructor keeps the class static-only.
     */
    private HttpUtils()
    {
    };

    /**
     * Returns true only when an active network exists, reports itself connected and is in state
     * CONNECTED. A missing ConnectivityManager or no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
        {
            return false;
        }
        else
        {
            NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
            if (networkinfo == null || !networkinfo.isConnected())
            {
                return false;
            }
            // isConnected has already passed, so this adds the explicit CONNECTED state test; any
            // other state falls through to false.
            if (networkinfo.getState() == NetworkInfo.State.CONNECTED)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Http的get请求
     */
    public static String doGetRequest(String path)
    {
        HttpURLConnection conn = null;
        try
        {
            // An empty path returns "" before any connection is opened. A non-200 status or a
            // caught exception also returns "", so callers cannot tell these cases apart.
            if(StringUtils.isEmpty(path))
                return "";

            // Trims before parsing so leading or trailing spaces do not break the URL.
            path = path.trim();
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Connecting waits up to 5 s and each read up to 10 s; a timeout lands in the catch.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // 取到状态码
            int code = conn.getResponseCode();
            // Only status 200 reads the body; any other status, including other 2xx codes, skips
            // to the final return of "".
            if (code == 200)
            {
                InputStream is = conn.getInputStream();
                int len = -1;
                // Reads one byte per call and decodes only at the end, so multibyte characters are
                // never split.
                while ((len = is.read()) != -1)
                {
                    bos.write(len);
                }
                is.close();
                bos.flush();
                byte[] result = bos.toByteArray();
                // Decodes with the platform default charset, not an explicit one.
                return new String(result, 0, result.length);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Reports the failing path plus the error details through RPCClient, using the context
            // held by SDKCenter.
            RPCClient.sendPapaError(SDKCenter.getContext(), "path=" + path + ";" + StringUtils.getErrorInfo(e));
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        return "";
    }

    // 通过连接网络去获取JSon格式的字符串
    public static String getJsonByInternet(String path)
    {
        HttpURLConnection conn = null;
        try
        {
            // No timeouts are set, so the platform defaults apply. A null path throws
            // NullPointerException out of the method, since only IOException is caught.
            URL url = new URL(path.trim());
            conn = (HttpURLConnection) url.openConnection();
            int code = conn.getResponseCode();
            // Any status other than 200 returns null, unlike doGetRequest, which returns "".
            if (200 == code)
            {
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int temp = 0;
                // Copies in 1 KB chunks; the text is decoded as UTF-8 only after the whole stream
                // is read.
                while (-1 != (temp = is.read(b)))
                {
                    baos.write(b, 0, temp);
                    baos.flush();
                }
                is.close();
                return baos.toString("utf-8"); // 编码格式

            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        return null;
    }


    /**
     * 上报统计数据，出错时最多尝试两次
     */
    public static String doPostStat(String url, String json, String jsonKey)
    {
        // content stays "" unless a body with a known length is read, so "" is returned after two
        // failed attempts or when the length is unknown.
        String content = "";
        // Two attempts in total: each exception decrements retryTime, while success or an unknown
        // length returns at once. Example: attempt 1 times out and retryTime becomes 1, attempt 2
        // times out and it becomes 0, so the loop ends and "" is returned.
        int retryTime = 2;
        while (retryTime > 0)
        {
            HttpURLConnection connection = null;
            try
            {
                URL myurl = new URL(url);
                connection = (HttpURLConnection) myurl.openConnection();
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                // 设置 HttpURLConnection 实例是否自动执行 HTTP 重定向
                connection.setInstanceFollowRedirects(true);
                // 设置请求方式
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Content-Type", "application/json");
                // 10 s to connect, 5 s per read.
                connection.setConnectTimeout(10 * 1000);
                connection.setReadTimeout(5 * 1000);
                // The Version and Topic values also appear in the signed text below, concatenated
                // as "papa_gamelogin" + "1".
                connection.setRequestProperty("Version", "1");
                connection.setRequestProperty("Topic", "papa_gamelogin");
                // The body is a one-element JSON array. jsonKey is placed inside quotes without
                // escaping, and json is inserted as is, so it must already be a valid JSON value.
                // Example: key k and json {"a":1} give [{"key":"k","message":{"a":1}}].
                String body = "[{\"key\":\"" + jsonKey + "\",\"message\":" + json + "}]";
                // Authorization is the MD5 of the secret string, the topic-plus-version text, the
                // secret again and the exact body that is sent, so any change to the body or topic
                // must keep both in step.
                connection.setRequestProperty("Authorization",
                        MD5Utils.stringToMD5("YOUR_STAT_SECRET" + "papa_gamelogin1" + "YOUR_STAT_SECRET" + body));

                // HTTPS connections get the cached default socket factory and hostname verifier.
                if (connection instanceof HttpsURLConnection)
                {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(getTrustedFactory());
                    ((HttpsURLConnection) connection).setHostnameVerifier(getTrustedVerifier());
                }

                // 建立连接
                connection.connect();

                // The body is written as UTF-8 after connect(); closing the writer ends the
                // request body.
                OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                out.append(body);
                out.flush();
                out.close();

                InputStream in = null;
                // Despite the name, this holds the response Content-Length, which is -1 when the
                // server does not declare it.
                int responseCode = connection.getContentLength();
                in = connection.getInputStream();
                // With an unknown length nothing is read and "" is returned without another
                // attempt.
                if (responseCode != -1)
                {
                    // The array is sized exactly to the declared length and filled in 512-byte
                    // chunks at increasing offsets.
                    byte[] data = new byte[responseCode];
                    int count;
                    int totalCount = 0;
                    byte[] temp = new byte[512];
                    while ((count = in.read(temp)) > 0)
                    {
                        System.arraycopy(temp, 0, data, totalCount, count);
                        totalCount += count;
                    }
                    in.close();
                    content = new String(data, "UTF-8");
                    System.out.println(content);
                    return content;
                }
                return content;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                retryTime--;
            }
            finally
            {
                if (connection != null)
                {
                    // Runs on every exit from the try, including the returns, so each attempt uses
                    // a fresh connection.
                    connection.disconnect();
                }
            }
        }
        return content;
    }

    /**
     * Same flow and retry rule as doPostStat, but the Topic is papa_gameact, which also changes
     * the signed text to "papa_gameact1".
     */
    public static String doPostStatAct(String url, String json, String jsonKey)
    {
        String content = "";
        int retryTime = 2;
        while (retryTime > 0)
        {
            HttpURLConnection connection = null;
            try
            {
                URL myurl = new URL(url);
                connection = (HttpURLConnection) myurl.openConnection();
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                // 设置 HttpURLConnection 实例是否自动执行 HTTP 重定向
                connection.setInstanceFollowRedirects(true);
                // 设置请求方式
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setConnectTimeout(10 * 1000);// 10秒的超时时间
                connection.setReadTimeout(5 * 1000);
                connection.setRequestProperty("Version", "1");
                connection.setRequestProperty("Topic", "papa_gameact");
                String body = "[{\"key\":\"" + jsonKey + "\",\"message\":" + json + "}]";
                connection.setRequestProperty("Authorization",
                        MD5Utils.stringToMD5("YOUR_STAT_SECRET" + "papa_gameact1" + "YOUR_STAT_SECRET" + body));

                if (connection instanceof HttpsURLConnection)
                {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(getTrustedFactory());
                    ((HttpsURLConnection) connection).setHostnameVerifier(getTrustedVerifier());
                }

                // 建立连接
                connection.connect();

                OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                out.append(body);
                out.flush();
                out.close();

                InputStream in = null;
                int responseCode = connection.getContentLength();
                in = connection.getInputStream();
                if (responseCode != -1)
                {
                    byte[] data = new byte[responseCode];
                    int count;
                    int totalCount = 0;
                    byte[] temp = new byte[512];
                    while ((count = in.read(temp)) > 0)
                    {
                        System.arraycopy(temp, 0, data, totalCount, count);
                        totalCount += count;
                    }
                    in.close();
                    content = new String(data, "UTF-8");
                    System.out.println(content);
                    return content;
                }
                return content;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                retryTime--;
            }
            finally
            {
                if (connection != null)
                {
                    connection.disconnect();
                }
            }
        }
        return content;
    }

    /**
     * Joins entries as key=value pairs separated by "&". Keys are written unencoded; values are
     * URL-encoded as UTF-8.
     * substring(1) drops the leading "&", so the map must not be empty, or it throws.
     */
    private static String getParams(Map<String, String> params)
    {
        String str = "";
        for (Map.Entry<String, String> entry : params.entrySet())
        {
            str += "&" + entry.getKey() + "=" + encodeParam(entry.getValue());
        }
        return str.substring(1);
    }

    /**
     * URL-encodes as UTF-8. String.valueOf turns a null value into the text "null". The catch
     * would return the raw text, but Java always supports UTF-8.
     */
    private static String encodeParam(String value)
    {
        try
        {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return String.valueOf(value);
        }
    }

    /**
     * Posts raw JSON with no explicit timeouts and returns the response as UTF-8 text. It returns
     * "" on any exception, including an error status, because getInputStream throws for those.
     */
    public static String doJsonPost(String urlPath, String Json)
    {
        String result = "";
        URL url = null;
        HttpURLConnection conn = null;

        try
        {
            url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("accept", "application/json");
            // The body and Content-Length are sent only for non-empty Json. Content-Length counts
            // bytes in the default charset, which matches the bytes written next.
            if (Json != null && !TextUtils.isEmpty(Json))
            {
                conn.setRequestProperty("Content-Length", String.valueOf(Json.getBytes().length));

                OutputStream outStream = conn.getOutputStream();
                outStream.write(Json.getBytes());
                outStream.flush();
                outStream.close();
                // Calling getResponseCode here sends the request and reads the status before the
                // body is read below.
                Log.d("hlhupload","doJsonPost: conn"   +   conn.getResponseCode());
            }

            InputStream is = conn.getInputStream();
            // Reads in 521-byte chunks until read returns 0 or -1.
            byte[] b = new byte[521];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int temp = 0;
            while (0 < (temp = is.read(b)))
            {
                bos.write(b, 0, temp);
            }
            is.close();
            result = new String(bos.toByteArray(), "utf-8");
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Changes the caller's map by adding androidId and replacing sign, so the same map holds the
     * new values after the call.
     */
    public static String doPost(String urlStr, Map<String, String> params)
    {

        params.put("androidId", SDKCenter.getAndroidId());

        // The old sign is removed first so it is not in the map handed to getAccountSign.
        if (params.containsKey("sign"))
        {
            params.remove("sign");
        }
        // Signing runs after androidId is added, so the signature covers androidId.
        params.put("sign", MD5Utils.getAccountSign(params));

        HttpURLConnection conn = null;
        try
        {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept", "application/json");
            // The body comes from getParams, which throws on an empty map; here the map always
            // holds at least androidId and sign.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // identity asks the server not to compress, so the stream can be decoded directly.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);

            if (conn instanceof HttpsURLConnection)
            {
                ((HttpsURLConnection) conn).setSSLSocketFactory(getTrustedFactory());
                ((HttpsURLConnection) conn).setHostnameVerifier(getTrustedVerifier());
            }

            conn.connect();
            OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
            out.append(getParams(params));
            out.flush();
            out.close();

            // Error statuses make getInputStream throw, and the catch then yields "".
            InputStream is = conn.getInputStream();
            byte[] b = new byte[521];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int temp = 0;
            while (0 < (temp = is.read(b)))
            {
                bos.write(b, 0, temp);
            }
            is.close();
            return new String(bos.toByteArray(), "utf-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        return "";
    }

    /**
     * Posts JSON text with the same headers as the stats calls but with no signature or retry.
     * Empty content sends no body.
     */
    public static String doPost(String urlStr, String content)
    {
        int responseCode;
        HttpURLConnection conn = null;
        try
        {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // 设置 HttpURLConnection 实例是否自动执行 HTTP 重定向
            conn.setInstanceFollowRedirects(true);
            // 设置请求方式
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setConnectTimeout(10 * 1000);// 10秒的超时时间
            conn.setReadTimeout(5 * 1000);

            if (conn instanceof HttpsURLConnection)
            {
                ((HttpsURLConnection) conn).setSSLSocketFactory(getTrustedFactory());
                ((HttpsURLConnection) conn).setHostnameVerifier(getTrustedVerifier());
            }

            // 建立连接
            conn.connect();
            if (!StringUtils.isEmpty(content))
            {
                OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                out.append(content);
                out.flush();
                out.close();
            }

            InputStream in = null;
            // Reading the status code first completes the request before the length and stream are
            // read.
            responseCode = conn.getResponseCode();
            int responseCode1 = conn.getContentLength();
            in = conn.getInputStream();
            // A known length reads the body into an exact-size array; an unknown length (-1) falls
            // through to "". Only IOException is caught below, so other exceptions propagate.
            if (responseCode1 != -1)
            {
                byte[] data = new byte[responseCode1];
                int count;
                int totalCount = 0;
                byte[] temp = new byte[512];
                while ((count = in.read(temp)) > 0)
                {
                    System.arraycopy(temp, 0, data, totalCount, count);
                    totalCount += count;
                }
                in.close();
                String returnStr = new String(data, "UTF-8");
                return returnStr;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        return "";
    }

    /**
     * Appends a timestamped entry to params/request.txt under the app's external files directory,
     * creating the folder and file when they are missing.
     */
    public static void copyParamsToSDCard(String json, String msg)
    {

        File ttt = new File(StatisticsFactory.application.getExternalFilesDir(null), "params");
        if (!ttt.exists())
        {
            // If mkdirs fails, createNewFile tries to create an ordinary file at that path. The
            // outer try then handles a path that cannot hold request.txt.
            if (!ttt.mkdirs())
            {
                try
                {
                    ttt.createNewFile();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        try
        {
            File file = new File(ttt, "request.txt");
            if (!file.exists())
            {
                file.createNewFile();
            }
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            try
            {
                // Seeking to the current length makes each write append after earlier entries.
                raf.seek(file.length());

                StringBuilder builder = new StringBuilder();
                // The time is passed to DateUtils in seconds, not milliseconds.
                String time = DateUtils.longToStrTime(System.currentTimeMillis() / 1000);
                // Each entry starts with a newline and the time; json and msg follow on their own
                // lines only when non-empty.
                builder.append("\n");
                builder.append(time);

                if (StringUtils.isNotEmpty(json))
                {
                    builder.append("\n");
                    builder.append(json);
                }

                if (StringUtils.isNotEmpty(msg))
                {
                    builder.append("\n");
                    builder.append(msg);
                }

                // Bytes use the platform default charset.
                raf.write(builder.toString().getBytes());
            }
            finally
            {
                raf.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes msg to a new file named "crash" plus the formatted time, in the same params folder.
     */
    public static void copyCrashToSDCard(String msg)
    {

        File ttt = new File(StatisticsFactory.application.getExternalFilesDir(null), "params");
        if (!ttt.exists())
        {
            if (!ttt.mkdirs())
            {
                try
                {
                    ttt.createNewFile();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        try
        {
            String time = DateUtils.longToStrTime(System.currentTimeMillis() / 1000);

            // Two calls that format to the same time string share one file name, and
            // FileOutputStream then overwrites the earlier content.
            File file = new File(ttt, "crash" + time + ".txt");
            if (!file.exists())
            {
                file.createNewFile();
            }
            FileOutputStream os = new FileOutputStream(file);
            try
            {
                // Appending "" turns a null msg into the text "null" instead of throwing.
                os.write((msg + "").getBytes());
            }
            finally
            {
                os.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a sorted, unencoded query string; a null or empty map gives "".
     */
    public static String createParams(Map<String, String> params)
    {
        if (params == null || params.size() == 0)
        {
            return "";
        }

        StringBuffer sb = new StringBuffer("");
        Iterator it = params.entrySet().iterator();
        List<String> params1 = new ArrayList<String>();
        while (it.hasNext())
        {
            Map.Entry<String, String> entry = (Map.Entry) it.next();
            params1.add(entry.getKey() + "=" + entry.getValue());
        }

        // Sorting compares whole "key=value" strings, not keys alone. Example: {b=2, a_b=3, a=1}
        // yields a=1&a_b=3&b=2, because '=' sorts before '_'.
        Collections.sort(params1);

        for (int i = 0; i < params1.size(); i++)
        {
            sb.append(params1.get(i));
            sb.append("&");
        }

        // Removes the trailing "&"; the size check above guarantees at least one pair, so the
        // buffer is never empty here.
        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }

    /**
     * Lazily cached platform default HTTPS socket factory and hostname verifier, shared by every
     * HTTPS request in this class.
     */
    private static SSLSocketFactory TRUSTED_FACTORY;
    private static HostnameVerifier TRUSTED_VERIFIER;

    /**
     * Fetches the default factory on the first call and reuses it afterwards, so a default changed
     * later is not picked up.
     */
    private static SSLSocketFactory getTrustedFactory() throws IOException
    {
        if (TRUSTED_FACTORY == null)
        {
            TRUSTED_FACTORY = HttpsURLConnection.getDefaultSSLSocketFactory();
        }

        return TRUSTED_FACTORY;
    }

    /**
     * Same lazy caching, for the default hostname verifier.
     */
    private static HostnameVerifier getTrustedVerifier()
    {
        if (TRUSTED_VERIFIER == null)
            TRUSTED_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

        return TRUSTED_VERIFIER;
    }

}
