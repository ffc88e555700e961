/*
 * Builds statistics events and posts them as JSON on a shared cached thread pool. statisticCommon
 * collects device fields from SDKCenter into a StatisticData, adds app fields from a Context when
 * SDKCenter has one, wraps both in a StatisticBody and passes it to doStatistic, which runs the
 * HTTP post off the calling thread. statisticStartSDK first activates the platform statistics
 * object, then sends the StartApp event and then the StartSDK event, in that order.
 */
package com.eldanor.embedded.pa.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.eldanor.embedded.core.HttpUtils;
import com.eldanor.net.core.JsonMapper;
import com.eldanor.embedded.core.MetaUtils;
import com.eldanor.embedded.core.PrefUtil;
import com.eldanor.net.event.MyEventType;
import com.eldanor.net.event.StatisticBody;
import com.eldanor.net.event.StatisticData;
import com.eldanor.embedded.net.ResourceConfig;
import com.eldanor.embedded.pa.business.SDKCenter;
import com.eldanor.embedded.statistics.StatisticsFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RPCClient {

    /**
     * Shared by every task here; passing it to executeOnExecutor lets several posts run at once
     * instead of queuing on AsyncTask's default serial executor.
     */
    private static ExecutorService executorService = Executors.newCachedThreadPool();

    private static void doStatistic(StatisticBody statisticBody) {

        new AsyncTask<StatisticBody, String, String>() {

            @Override
            protected String doInBackground(StatisticBody... params) {

                StatisticBody statisticBody = params[0];
                // The server response is ignored, and the returned empty string only satisfies the
                // AsyncTask signature.
                HttpUtils.doPost(ResourceConfig.DATA_FUNCTION_URL + "/data", JsonMapper.getInstance().toJson(statisticBody));

                return "";
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }

        }.executeOnExecutor(executorService, statisticBody);

    }

    public static void sendPapaError(final Context context, final String errorMsg) {

        // With a null context no task is started at all.
        if (context == null) {
            return;
        }


        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                return "";
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }

        }.executeOnExecutor(executorService, errorMsg);
    }

    public static void statisticCommon(String event) {
        // Sends the event with an empty advertId.
        statisticCommon("", event);
    }

    public static void statisticCommon(String advertId, String event) {
        Context context = null;

        context = SDKCenter.getContext();
        StatisticData statisticData = new StatisticData();
        statisticData.setAndroidId(SDKCenter.getAndroidId());
        statisticData.setBrand(Build.BRAND);
        statisticData.setEmu(SDKCenter.isEmulator());
        statisticData.setImei(SDKCenter.getImei());
        statisticData.setSdkInt(SDKCenter.getSdkInt());
        statisticData.setSdkVersion("2.0.0");
        statisticData.setAdvertId(advertId);

        statisticData.setOaid(SDKCenter.getOaId());
        statisticData.setTtChannelId(SDKCenter.getTtChannelId());

        StatisticBody statisticBody = new StatisticBody();

        // Without a context, the game version, ad code, game id and uid stay unset, but the event
        // is still posted.
        if (null != context) {

            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        context.getPackageName(), 16384);
                // For example, versionCode 12 and versionName "1.3" give "12_1.3".
                statisticData.setGameVersion("" + packageInfo.versionCode + "_" + packageInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                // A failed lookup only loses the game version; the remaining fields are still
                // filled.
                e.printStackTrace();
            }

            statisticBody.setAd(MetaUtils.getQdCode(context));
            // Concatenating with an empty string turns the game id into text.
            statisticBody.setGameId(MetaUtils.getGameId(context) + "");
            statisticBody.setUid(PrefUtil.getInstance(context).getCurrentUid());
        }

        statisticBody.setAppKey(SDKCenter.getAppKey());
        statisticBody.setPackageName(SDKCenter.getAppPackageName());
        statisticBody.setClientDateTime(System.currentTimeMillis());
        statisticBody.setEvent(event);
        statisticBody.setIp("cli");
        // The uuid reuses the IMEI value rather than a generated id.
        statisticBody.setUuid(SDKCenter.getImei());
        statisticBody.setData(statisticData);

        doStatistic(statisticBody);
    }

    public static void statisticLoginFinish(Context context) {
        statisticCommon(MyEventType.LoginFinish.getValue());
    }

    public static void statisticStartApp(Context context) {
        statisticCommon(MyEventType.StartApp.getValue());
    }

    public static void statisticStartSDK(Context context) {
        // Before StatisticsFactory.initFactory has run, this acts on a fresh base instance that
        // only logs.
        StatisticsFactory.getPlatformStatistics().activateApp();
        statisticStartApp(context);
        statisticCommon(MyEventType.StartSDK.getValue());
    }

}
