/*
 * Picks and caches the one platform statistics implementation for this install, based on the
 * PA_MEDIA_CHANNEL meta-data value and a per-channel sampling decision stored through PrefUtil.
 * initParams reads the channel, app id and app name from the manifest meta-data. initFactory then
 * marks the factory initialised and calls init on the chosen platform. Until hasInit is set,
 * getPlatformStatistics hands out throwaway base instances. On the first call for a channel it
 * draws a random number against ResourceConfig's discount and stores whether this device reports.
 */
package com.eldanor.net.statistics;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.eldanor.net.core.MetaUtils;
import com.eldanor.net.core.PrefUtil;
import com.eldanor.net.net.ResourceConfig;
import com.eldanor.net.pa.Utile.LogUtil_;

import java.util.Random;

public class StatisticsFactory {

    /**
     * These codes are compared with the string form of the PA_MEDIA_CHANNEL meta-data value.
     */
    public static final String CHANNEL_TOUTIAO="1";
    public static final String CHANNEL_GDT="2";
    public static final String CHANNEL_WECHAT="3";
    public static final String CHANNEL_KUAISHOU="4";
    public static final String CHANNEL_UC="5";
    public static final String CHANNEL_BAIDU="6";
    private static String TAG = StatisticsFactory.class.getName();
    private static String channel = "";
    private static boolean hasInit = false;
    private static BasePlatformStatistics platformStatistics;
    public static Application application;
    private static String appId;
    private static String appName = "";

    public static String getChannel() {
        // An empty channel is replaced by "0" and kept, so later comparisons see "0" instead of an
        // empty string.
        if (TextUtils.isEmpty(channel)) {
            channel = "0";
        }
        return channel;
    }

    public static String getChannelName(){
        // Any code outside the six constants, including "0", keeps the name "0".
        String channelName = "0";
        if(CHANNEL_TOUTIAO.equals(channel)){
            channelName = "toutiao";
        }else if(CHANNEL_GDT.equals(channel)){
            channelName = "gdt";
        }else if(CHANNEL_WECHAT.equals(channel)){
            channelName = "wechat";
        }else if(CHANNEL_KUAISHOU.equals(channel)){
            channelName = "kuaishou";
        }else if(CHANNEL_UC.equals(channel)){
            channelName = "uc";
        }else if(CHANNEL_BAIDU.equals(channel)){
            channelName = "baidu";
        }
        return channelName;
    }

    public static boolean isHasInit() {
        return hasInit;
    }

    private StatisticsFactory() {

    }

    public static void initFactory(Application application) {
        LogUtil_.logError("StatisticsFactory.initFactory()");
        StatisticsFactory.application = application;
        initParams(application);
        // hasInit must be set before getPlatformStatistics runs; otherwise that call returns an
        // uncached base instance and the chosen platform is never initialised.
        hasInit = true;
        getPlatformStatistics().init(appId, appName, MetaUtils.getQdCode(application), application);
    }

    public static void initParams(Application application) {
        try {
            ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // Concatenating with "" turns a missing key into the text "null". If metaData itself
            // is null, the exception is caught and the fields keep their previous values.
            channel = appInfo.metaData.get("PA_MEDIA_CHANNEL") + "";
            appId = appInfo.metaData.get("PA_MEDIA_APPID") + "";
            appName = appInfo.metaData.get("PA_MEDIA_APPNAME") + "";
            LogUtil_.logError("StatisticsFactory.initParams(channel:" + channel + "  appId:" + appId + "  appName:" + appName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isHasUploaded(Application application) {

        StatisticsFactory.application = application;
        initParams(application);
        // A stored tag of 0 means this channel has not been sampled yet; tags 1 and 2 both count
        // as already decided.
        if (PrefUtil.getInstance(StatisticsFactory.application).getStatisticsTag(channel) == 0) {
            LogUtil_.logError("是否已经上传过数据：false");
            return false;
        }

        LogUtil_.logError("是否已经上传过数据：true");
        return true;

    }

    public static boolean isNeedDiscount() {
        // The result depends on channel as last loaded, so initParams or initFactory must have run
        // first.
        if (CHANNEL_TOUTIAO.equals(channel)) {
            LogUtil_.logError("need discount 1");
            return true;
        }else{
            LogUtil_.logError("need discount 0");
            return false;
        }
    }

//    false:不初始化
    public static boolean isInitAfterPermission(Application application) {
        StatisticsFactory.application = application;
        initParams(application);
        // The channel is reloaded from meta-data first, so this works before initFactory has been
        // called.
        if ( CHANNEL_TOUTIAO.equals(channel) || CHANNEL_KUAISHOU.equals(channel)||CHANNEL_GDT.equals(channel)) {
            LogUtil_.logError("isInitAfterPermission 1");
            return true;
        }
        LogUtil_.logError("isInitAfterPermission 0");
        return false;

    }


    public static BasePlatformStatistics getPlatformStatistics() {

        if (!hasInit) {
            LogUtil_.logError("还未初始化，不发送数据");
            return new BasePlatformStatistics();
        }
        boolean isStartStatis = false;
        // 0:未抽样 1:上报 2:不上报
        int statisticsTag = PrefUtil.getInstance(application).getStatisticsTag(channel);
        if (statisticsTag == 0) {
            Random random = new Random();
            // r lies in 0..99 and discount acts as a reporting percentage. With a discount of 30,
            // r from 0 to 29 stores tag 1 and reports, and r from 30 to 99 stores tag 2 and stays
            // silent. A discount of 0 never reports, and 100 or more always reports.
            int r = random.nextInt(100);
            LogUtil_.logError("产生随机数："+r);
            int discount = ResourceConfig.getDiscount(channel);
            LogUtil_.logError("设置的折扣数："+discount);
            if (r >= discount) {
                PrefUtil.getInstance(application).setStatisticsTag(channel, 2);
                isStartStatis = false;

            } else {
                PrefUtil.getInstance(application).setStatisticsTag(channel, 1);
                isStartStatis = true;

            }

        } else if (statisticsTag != 2) {
            // Tag 1, or any stored value other than 0 and 2, enables reporting.
            isStartStatis = true;

        }


        // Once an instance is cached it is returned on every later call, even though the tag is
        // read again each time.
        if (platformStatistics != null) {
            return platformStatistics;
        }

        // The WeChat code has no subclass here, so it falls through to the base instance, just
        // like unknown codes.
        if (CHANNEL_GDT.equals(channel)) {
            if (isStartStatis) {
                platformStatistics = new GdtStatistics();
            }
        } else if (CHANNEL_TOUTIAO.equals(channel)) {
            if (isStartStatis) {
                platformStatistics = new ByteDanceStatistics();
            }
        } else if (CHANNEL_KUAISHOU.equals(channel)) {
            if (isStartStatis) {
                platformStatistics = new KuaiShouStatistics();
            }
        } else if (CHANNEL_UC.equals(channel)) {
            if (isStartStatis) {
                platformStatistics = new UcStatistics();
            }
        } else if (CHANNEL_BAIDU.equals(channel)) {
            if (isStartStatis) {
                platformStatistics = new BaiduStatistics();
            }
        }



        // A base instance is cached when reporting is off or the channel is not matched, so later
        // calls never switch to a platform SDK.
        if (platformStatistics == null) {
            platformStatistics = new BasePlatformStatistics();
        }

        return platformStatistics;
    }

}
