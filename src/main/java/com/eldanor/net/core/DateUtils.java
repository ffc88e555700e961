/*
 * Turns timestamps into display strings and answers whether a timestamp falls on today. Relative
 * ages are measured against the current clock. Clock durations are formatted from milliseconds,
 * and calendar dates from epoch seconds. Every method is static and none keeps state between
 * calls.
 */
package com.eldanor.net.core;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {
	
	/**
	 * Picks the first bucket the elapsed time fits, using 30-day months and 360-day years. For
	 * example, 90 minutes ago gives 5,400,000 ms, which misses the hour bucket and divides to
	 * "1小时前". A future timestamp gives a negative age and lands in "刚刚".
	 */
	public static String FormatForDownloadTime(long millis) {
		
		long timeAgo = System.currentTimeMillis() - millis;
		
		//1分钟内
		if(timeAgo < 60 * 1000) {
			
			return "刚刚";
		}
		//1小时内
		if(timeAgo < 60 * 60 * 1000) {
			
			return timeAgo / (60 * 1000) + "分钟前";
		}
		//1天内
		if(timeAgo < 24 * 60 * 60 * 1000) {
			
			return timeAgo / (60 * 60 * 1000) + "小时前";
		}
		//1月内
		if(timeAgo < 30 * 24 * 60 * 60 * 1000l) {
			
			return timeAgo / (24 * 60 * 60 * 1000) + "天前";
		}
		//1年内
		if(timeAgo < 12 * 30 * 24 * 60 * 60 * 1000l) {
			
			return timeAgo / (30 * 24 * 60 * 60 * 1000l) + "月前";
		}
		
		return timeAgo / (12 * 30 * 24 * 60 * 60 * 1000l) + "年前";
	}
	
	/**
	 * Compares year, month and day in the default time zone, reusing one Calendar for both
	 * readings.
	 */
	public static boolean isToday(long millis) {

		Calendar demo = Calendar.getInstance();

		demo.setTimeInMillis(millis);
		int demoYear = demo.get(Calendar.YEAR);
		int demoSeason = demo.get(Calendar.MONTH);
		int demoDay = demo.get(Calendar.DAY_OF_MONTH);

		demo.setTimeInMillis(System.currentTimeMillis());
		int nowYear = demo.get(Calendar.YEAR);
		int nowSeason = demo.get(Calendar.MONTH);
		int nowDay = demo.get(Calendar.DAY_OF_MONTH);

		if (demoYear == nowYear && demoSeason == nowSeason
				&& demoDay == nowDay) {

			return true;
		} else{
			return false;
		}
	}
	 /**
	  * Hours are not wrapped at 24, so 3,725,000 ms gives 01:02:05, while 65,000 ms drops the hour
	  * field and gives 01:05.
	  */
	 public static String generateTime(long time) {
	        int totalSeconds = (int) (time / 1000);
	        int seconds = totalSeconds % 60;
	        int minutes = (totalSeconds / 60) % 60;
	        int hours = totalSeconds / 3600;
	        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
	    }
	 
	 /**
	  * Input is in seconds, not milliseconds. A new formatter on each call means no
	  * SimpleDateFormat instance is shared between threads.
	  */
	 public static String longToStrTime(long secondTime){    
		 SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm");
		 
		 return sdf.format(secondTime * 1000L);
	 }
	 
	 public static String longToStrTimeYYYMM(long secondTime){    
		 SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd");
		 
		 return sdf.format(secondTime * 1000L);
	 }
}
