/*
 * Hands out one shared platform statistics object and makes a one-time sampling decision for each
 * channel. initFactory stores the Application, reads channel, app id and app name from manifest
 * metadata, sets hasInit, and then initialises the object returned by getPlatformStatistics. Until
 * then, getPlatformStatistics returns a new throwaway instance on each call. After init, the first
 * call for a channel whose stored tag is 0 draws a random number and stores 1 or 2 through
 * PrefUtil, so later calls skip the draw. isHasUploaded reports whether that tag has been set.
 */
package com.eldanor.embedded.statistics;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.eldanor.embedded.core.MetaUtils;
import com.eldanor.embedded.core.PrefUtil;
import com.eldanor.embedded.net.ResourceConfig;
import com.eldanor.net.pa.Utile.LogUtil_;

import java.util.Random;

public class StatisticsFactory {

	private static String TAG =StatisticsFactory.class.getName();
	public static final String CHANNEL_TOUTIAO="1";//头条
	public static final String CHANNEL_GDT="2";//广点通
	public static final String CHANNEL_WECHAT="3";//微信
	public static final String CHANNEL_KUAISHOU="4";
	public static final String CHANNEL_UC="5";
	public static final String CHANNEL_BAIDU="6";

	private StatisticsFactory() {
		
	}
	
	/**
	 * Created on first use after init and then reused for the rest of the process.
	 */
	private static BasePlatformStatistics platformStatistics;
	/**
	 * Stays empty until initParams reads the manifest.
	 */
	private static String channel="";
	private static String appId;
	private static String appName="";
	public static Application application = null;
	/**
	 * Gates getPlatformStatistics; only initFactory sets it.
	 */
	private static boolean hasInit=false;
	
	public static BasePlatformStatistics getPlatformStatistics() {
		if(!hasInit){
			LogUtil_.logError("还未初始化，不发送数据");
			return new BasePlatformStatistics();
		}
		//未发送数据时
		if(PrefUtil.getInstance(application).getStatisticsTag(channel) == 0){//没有调用过标记
			//随机数
			int random = new Random().nextInt(100);
			// nextInt(100) yields 0 to 99, so with a discount of 30, the values 0 to 29 (30 of
			// 100) are selected; a discount of 0 or less never selects and 100 or more always
			// does.
			LogUtil_.logError("产生随机数："+random);
			//获取折扣值
			int discount = ResourceConfig.getDiscount(channel);
			LogUtil_.logError("设置的折扣数："+discount);
			//产生随机数小于折扣值表示随机点中
			if(random < discount){
				// Any nonzero tag stops further draws for this channel.
				PrefUtil.getInstance(application).setStatisticsTag(channel, 1);
			}else {
				//没有被选中
				PrefUtil.getInstance(application).setStatisticsTag(channel, 2);
			}

		}
		//已经创建过该平台则直接返回对象
		if (platformStatistics != null) {
			return platformStatistics;
		} else {	
			if(CHANNEL_GDT.equals(channel)){
			}else if(CHANNEL_TOUTIAO.equals(channel)){
			}else if(CHANNEL_KUAISHOU.equals(channel)){
			}else if(CHANNEL_UC.equals(channel)){
			}else if(CHANNEL_BAIDU.equals(channel)){
			}
				// Whatever the channel, the instance created here is a BasePlatformStatistics.
				if(platformStatistics == null){
					platformStatistics = new BasePlatformStatistics();
				}
			return platformStatistics;
		}
		
	}
	
	public static void initFactory(Application application){
		LogUtil_.logError("StatisticsFactory.initFactory()");
		StatisticsFactory.application = application;
		// Reading the parameters before setting hasInit means the sampling in the next call uses
		// the manifest channel, not the empty default.
		initParams(application);
		hasInit = true;
		getPlatformStatistics().init(appId,appName,MetaUtils.getQdCode(application),application);
	}
	
	private static void initParams(Application application){
		try {
			PackageManager mPackageManager = application.getPackageManager();
			ApplicationInfo mApplicationInfo = mPackageManager.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
			// Appending an empty string turns a missing key into the text "null". If metaData
			// itself is null, the exception is caught and the fields keep their earlier values.
			channel = mApplicationInfo.metaData.get("PA_MEDIA_CHANNEL")+"";
			appId = mApplicationInfo.metaData.get("PA_MEDIA_APPID")+"";
			appName = mApplicationInfo.metaData.get("PA_MEDIA_APPNAME")+"";
			LogUtil_.logError("StatisticsFactory.initParams(channel:"+channel+"  appId:"+appId+"  appName:"+appName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isHasInit() {
		return hasInit;
	}

	public static boolean isHasUploaded(Application application){
		// A side effect: this overwrites the stored Application and channel without setting
		// hasInit.
		StatisticsFactory.application = application;
		initParams(application);
		//没有调用过标记
		if(PrefUtil.getInstance(StatisticsFactory.application).getStatisticsTag(channel) == 0){
			LogUtil_.logError("是否已经上传过数据：false");
			return false;
		}
		LogUtil_.logError("是否已经上传过数据：true");
		return true;
	}

	public static boolean isNeedDiscount() {
        // Only channel "1" needs a discount.
        if(CHANNEL_TOUTIAO.equals(channel)) {
			LogUtil_.logError("need discount 1");
			return true;
		}
		LogUtil_.logError("need discount 0");
		return false;
	
	}
	
}
