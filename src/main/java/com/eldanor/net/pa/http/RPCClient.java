/*
 * Reports analytics events by posting JSON to ResourceConfig.DATA_FUNCTION_URL + "/data", without
 * waiting for or reading the reply. Event helpers such as statisticStartApp and the shorter
 * statisticCommon overloads all end in the four-argument statisticCommon. That method fills a
 * StatisticData with device details from SDKCenter and wraps it in a StatisticBody with app, game
 * and user identifiers. statisticSimple builds a smaller StartDeviceBody instead. Each body goes
 * to a matching doStatistic overload, which serialises it with JsonMapper and sends it on an
 * AsyncTask run by the shared thread pool, so callers return at once.
 */
package com.eldanor.net.pa.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.eldanor.net.bean.StartDeviceBody;
import com.eldanor.net.bean.StartDeviceData;
import com.eldanor.net.core.HttpUtils;
import com.eldanor.net.core.JsonMapper;
import com.eldanor.net.core.MetaUtils;
import com.eldanor.net.core.PrefUtil;
import com.eldanor.net.core.StringUtils;
import com.eldanor.net.event.MyEventType;
import com.eldanor.net.event.StatisticBody;
import com.eldanor.net.event.StatisticData;
import com.eldanor.net.helper.LoginHelper;
import com.eldanor.net.net.ResourceConfig;
import com.eldanor.net.pa.business.SDKCenter;
import com.eldanor.net.statistics.StatisticsFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RPCClient {
    /**
     * Shared by every AsyncTask in this class. A cached pool adds threads on demand and reuses
     * idle ones, so several events can post at the same time instead of queuing one after another.
     */
    private static ExecutorService executorService;
    static {
        // 在类初始化时就创建静态单例，不使用延迟加载相关方法
        executorService = Executors.newCachedThreadPool();
    }

    public static void statisticStartApp(Context context) {
        statisticCommon(MyEventType.StartApp.getValue());
    }
    public static void statisticLoginFinish(Context context) {
        statisticCommon(MyEventType.LoginFinish.getValue());
    }

    /**
     * Starts the platform statistics activation first, then queues the StartSDK event.
     */
    public static void statisticStartSDK(Context context) {
        StatisticsFactory.getPlatformStatistics().activateApp();
        statisticCommon(MyEventType.StartSDK.getValue());
    }
    public static void statisticShowBallRed() {
        statisticCommon(MyEventType.MenuRadShow.getValue());
    }
    public static void statisticClickBallRed() {
        statisticCommon(MyEventType.MenuRadClick.getValue());
    }
    public static void statisticClickRedMenu(String menuName) {
        statisticCommon("",MyEventType.MenuItemRadClick.getValue(),menuName);
    }


    public static void sendPapaError(Context context,String error) {
        if (context == null) {
            return;
        }
        new AsyncTask<String, String, String>() {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
            @Override
            protected String doInBackground(String... params) {
                return "";
            }
        }.executeOnExecutor(executorService, error);
    }

    /**
     * Each shorter overload fills its missing arguments with "", so all of them reach the
     * four-argument form; for example, statisticCommon(e) becomes ("", e, "", "").
     */
    public static void statisticCommon(String event) {
        statisticCommon("",event,"");
    }
    public static void statisticByGame(String event,String targetGameId) {
        statisticCommon("",event,"",targetGameId);
    }

    public static void statisticCommon(String advertId,String event) {
        statisticCommon(advertId,event,"");
    }
    public static void statisticCommon(String advertId,String event,String menuName) {
        statisticCommon(advertId,event,menuName,"");
    }
    /**
     * Builds and queues one event; the returned value says nothing about whether the post
     * succeeded.
     */
    public static void statisticCommon(String advertId,String event,String menuName,String targetGameId) {
        // The context may be null; in that case the game version, ad code, game id and uid are
        // left unset while the rest is still sent.
        Context context = SDKCenter.getContext();
        StatisticData data = new StatisticData();
        data.setAndroidId(SDKCenter.getAndroidId());
        data.setBrand(android.os.Build.BRAND);
        data.setEmu(SDKCenter.isEmulator());
        data.setImei(SDKCenter.getImei());
        data.setSdkInt(SDKCenter.getSdkInt());
        // The same SDK version literal is also used in statisticSimple, so the two must be changed
        // together.
        data.setSdkVersion("5.1.1");
        data.setAdvertId(advertId);
        data.setOaid(SDKCenter.getOaId());

        data.setTtChannelId(SDKCenter.getTtChannelId());
        data.setServerId(LoginHelper.the().getServerId(false));
        data.setModel(android.os.Build.MODEL); //设备型号

        // The empty strings passed by the overloads leave these fields unset; for example,
        // statisticStartApp sends neither a menu name nor a target game id.
        if (StringUtils.isNotEmpty(menuName)) {
            data.setMenuName(menuName);
        }
        if (StringUtils.isNotEmpty(targetGameId)) {
            data.setTargetGameId(targetGameId);
        }
        // Without an application object the custom device id is omitted rather than read through
        // the context.
        if (SDKCenter.getApplication() != null)
            data.setDcId(PrefUtil.getInstance(SDKCenter.getApplication()).getCustomDeviceId());
        StatisticBody body = new StatisticBody();
        if (context != null) {
            try {
                // Gives the version as "code_name", so versionCode 12 with versionName "1.3"
                // becomes "12_1.3"; if the package is not found the version is left unset and
                // building continues.
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                data.setGameVersion(pi.versionCode+"_"+pi.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            body.setAd(MetaUtils.getQdCode(context));
            body.setGameId(MetaUtils.getGameId(context)+"");
            body.setUid(PrefUtil.getInstance(context).getCurrentUid());


        }
        body.setAppKey(SDKCenter.getAppKey());
        body.setPackageName(SDKCenter.getAppPackageName());
        body.setClientDateTime(System.currentTimeMillis());
        body.setEvent(event);
        body.setIp("cli");
        // The uuid reuses the IMEI that is already placed in the data part.
        body.setUuid(SDKCenter.getImei());
        body.setData(data);
        doStatistic( body);
    }

    /**
     * Sends a smaller payload than statisticCommon: it has no android id, brand, model, IMEI,
     * advert id, server id or uuid. It goes through the StartDeviceBody overload of doStatistic.
     */
    public static void statisticSimple(String event) {
        Context context = SDKCenter.getContext();
        StartDeviceData data = new StartDeviceData();
        data.setEmu(SDKCenter.isEmulator());
        data.setSdkVersion("5.1.1");
        data.setOaid(SDKCenter.getOaId());
        data.setTtChannelId(SDKCenter.getTtChannelId());
        if (SDKCenter.getApplication() != null)
            data.setDcId(PrefUtil.getInstance(SDKCenter.getApplication()).getCustomDeviceId());
        StartDeviceBody body = new StartDeviceBody();
        if (context != null) {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                data.setGameVersion(pi.versionCode+"_"+pi.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            body.setAd(MetaUtils.getQdCode(context));
            body.setGameId(MetaUtils.getGameId(context)+"");
            body.setUid(PrefUtil.getInstance(context).getCurrentUid());
        }
        body.setAppKey(SDKCenter.getAppKey());
        body.setPackageName(SDKCenter.getAppPackageName());
        body.setClientDateTime(System.currentTimeMillis());
        body.setEvent(event);
        body.setIp("cli");
        body.setData(data);
        doStatistic( body);
    }
    /**
     * The post runs in doInBackground on the shared pool; the response of doPost is discarded and
     * onPostExecute adds nothing, so failures never reach the caller.
     */
    private static void doStatistic(StatisticBody statisticBody) {
        new AsyncTask<StatisticBody, String, String>() {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
            @Override
            protected String doInBackground(StatisticBody... params) {
                StatisticBody body = params[0];
				HttpUtils.doPost(ResourceConfig.DATA_FUNCTION_URL+"/data", JsonMapper.getInstance().toJson(body));
                return "";
            }
        }.executeOnExecutor(executorService, statisticBody);

    }
    /**
     * Chosen over the StatisticBody overload by the static type of the argument; it posts to the
     * same endpoint with the same fire-and-forget behaviour.
     */
    private static void doStatistic(StartDeviceBody body) {
        new AsyncTask<StartDeviceBody, String, String>() {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
            @Override
            protected String doInBackground(StartDeviceBody... params) {
                StartDeviceBody body = params[0];
				HttpUtils.doPost(ResourceConfig.DATA_FUNCTION_URL+"/data", JsonMapper.getInstance().toJson(body));
				return "";
            }
        }.executeOnExecutor(executorService, body);

    }



}
