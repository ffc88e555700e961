/*
 * Singleton that sends JSON POST requests on a shared cached thread pool and returns the raw
 * response text on the main thread. getSdkConfig builds a request body and passes it to doPost.
 * doPost may add a signature, runs doJsonPost on the pool and hands the result to the callback
 * from onPostExecute. Failures never throw: doJsonPost prints the exception and returns an empty
 * string, so callers must treat an empty body as an error. Host URLs come from ResourceConfig and
 * device fields read the Activity held by CCExtraHelper, so both must be set up before requests
 * are made.
 */
package com.solririo.helper.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.solririo.helper.CCExtraHelper;
import com.solririo.helper.utils.MD5Utils;
import com.solririo.helper.utils.MetaUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {

    /**
     * Created lazily by the synchronized the(), so concurrent first calls still get one shared
     * instance.
     */
    private static HttpHelper sInstance;
    /**
     * Shared by all requests; cached threads are reused or created on demand, so parallel posts do
     * not queue behind one another.
     */
    private static ExecutorService executorService = Executors.newCachedThreadPool();

    private String appName;
    private String appVersion;
    /**
     * Filled by initAppInfo and null until then; appName and appVersion are filled the same way.
     */
    private String appPackageName;


    private HttpHelper() {
    }

    public static synchronized HttpHelper the() {
        if (sInstance == null) {
            sInstance = new HttpHelper();
        }
        return sInstance;
    }

    private void doPost(final String hostUrl, final NetWorkAction netWorkAction, JSONObject paramsData, final AsyncHttpCallBack callBack) {
        try {
            // A "sign" field is added only when the body has an "args" object. The getSdkConfig
            // body has no "args", so it is sent without one.
            JSONObject argsJson = paramsData.optJSONObject("args");
            if (argsJson != null) {
                paramsData.put("sign", MD5Utils.getAccountSignByJson(argsJson));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // doInBackground runs on a pool thread and onPostExecute on the main thread, so the
        // callback may update the UI.
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... strings) {
                // The URL is the host followed by the action path; for example, host "H" gives
                // "H/api/config/addresses". An empty host leaves a bare path, which fails in
                // doJsonPost and produces an empty body.
                String url = hostUrl + netWorkAction.getFunctionName();
                return doJsonPost(url, strings[0]);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Also called with an empty string when the request failed; the method name does
                // not mean the request succeeded.
                if (callBack != null) {
                    callBack.onSuccess(netWorkAction, s);
                }
            }
        }.executeOnExecutor(executorService, new String[]{paramsData.toString()});
    }

    /**
     * Builds the envelope {appKey, args, platform, packageName}, where args holds device fields
     * together with fixed literal values.
     */
    private JSONObject getBaseArgsJson() {
        JSONObject content = new JSONObject();
        JSONObject args = new JSONObject();
        try {
            args.put("adId", "1");
            args.put("androidId", MetaUtils.getAndroidId(CCExtraHelper.getActivity()));
            args.put("deviceType", Build.BRAND);//设备类型
            args.put("emu", "false");
            args.put("imei", MetaUtils.getIMEI(CCExtraHelper.getActivity()));
            args.put("mac", "123");//设备的physical address
            args.put("networkType", "1");//网络类型
            args.put("oaid", "123456xdss");
            // Seconds since the epoch as a string: 12345678 ms becomes "12345".
            args.put("timestamp", System.currentTimeMillis() / 1000 + "");//标准时间戳（精确到秒）
            args.put("ttChannelId", "123");
            args.put("version", "1.0.0");
            args.put("brand", Build.BRAND);//品牌
            args.put("systemVersionCode", Build.VERSION.SDK_INT);//设备系统版本号
            args.put("serverId", "1");//服务ID
            args.put("uid", "1");//接入客户uid
            args.put("mobileModel", Build.MODEL);
            args.put("sdkVersionCode", ResourceConfig.SDK_VERSION_CODE);

            content.put("appKey", CCExtraHelper.getAppKey());
            content.put("args", args);
            content.put("platform", "android");
            // The field is read directly rather than through getAppPackageName; while it is null,
            // org.json's put removes the key, so packageName is left out.
            content.put("packageName", appPackageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Blocking call that must not run on the main thread. It returns the decoded response, or an
     * empty string if any step throws.
     */
    public String doJsonPost(String _url, String data) {
        StringBuilder stringBuilder = new StringBuilder();
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(_url);
            /**
             * 请求参数封装
             */
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            /**
             * 是否输入参数
             */
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            /**
             * 不使用缓存
             */
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Charset", "UTF-8");
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setRequestProperty("accept", "application/json");
            // The body is written only when it is non-empty; otherwise the POST is sent with no
            // payload.
            if (data != null && !TextUtils.isEmpty(data)) {
                byte[] writeBytes = data.getBytes();
                // Content-Length is the byte count, not the character count: in UTF-8 "ab" is 2
                // bytes but a two-character Chinese string is 6.
                urlConnection.setRequestProperty("Content-Length", String.valueOf(data.getBytes().length));
                OutputStream outputStream = urlConnection.getOutputStream();
                outputStream.write(writeBytes);
                outputStream.flush();
                outputStream.close();
            }
            // getInputStream throws for HTTP error status codes, so 4xx and 5xx responses give an
            // empty result instead of the error body.
            InputStream in = urlConnection.getInputStream();
            byte[] bytes = new byte[521];
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            int len;
            // read returns -1 at the end of the stream; until then each chunk is appended to the
            // buffer.
            while ((len = in.read(bytes)) > 0) {
                result.write(bytes, 0, len);
            }
            in.close();
            // Decoding happens only after the whole body has been read, so a failure part way
            // through appends nothing.
            String content = new String(result.toByteArray(), "utf-8");
            stringBuilder.append(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the connection is always released.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        String s = stringBuilder.toString();
        // Every result, empty ones included, is logged at error level.
        Log.e(HttpHelper.class.getSimpleName(), "result:" + s);
        return s;
    }

    public String getAppPackageName() {
        // Filled from the current Activity on first use. If init has not run, the null context
        // throws inside initAppInfo, the exception is swallowed, and the result stays null.
        if (TextUtils.isEmpty(appPackageName)) {
            initAppInfo(CCExtraHelper.getActivity());
        }
        return appPackageName;
    }

    public void getSdkConfig(String origin, String token, String uuid, AsyncHttpCallBack callBack) {
        JSONObject params = new JSONObject();
        try {
            params.put("origin", origin);
            params.put("token", token);
            params.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts to the root URL, so ResourceConfig.initDefaultHost must have run first.
        doPost(ResourceConfig.SDK_ROOT_URL, NetWorkAction.ResourceConfig, params, callBack);
    }


    public void initAppInfo(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Any exception is only printed and leaves the fields that were not yet assigned
            // unchanged.
            appVersion = packageInfo.versionName;
            appName = packageInfo.packageName;
            appPackageName = packageInfo.packageName;
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
            // appName ends up as the application label, replacing the package name set above.
            appName = (String) (packageInfo != null ? packageManager.getApplicationLabel(applicationInfo) : appName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
