/*
 * Static helpers that turn millisecond timestamps and durations into display strings: a relative
 * age in Chinese units, a clock-style duration, a same-day check, and formatted dates from
 * timestamps given in seconds.
 */
package com.eldanor.embedded.core;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期工具类
 */
public class DateUtils {
    /**
     * @Description:(格式化下载时间为某某时间之前)
     */
    public static String FormatForDownloadTime(long date) {
        // Time elapsed since the given millisecond timestamp; a timestamp in the future gives a
        // negative value and lands in the first branch, "刚刚".
        long lTime = System.currentTimeMillis() - date;
        if (lTime < 1000 * 60) {
            return "刚刚";
        } else if (lTime < 1000 * 60 * 60) {
            return lTime / (1000 * 60) + "分钟前";
        } else if (lTime < 1000 * 60 * 60 * 24) {
            return lTime / (1000 * 60 * 60) + "小时前";
        } else if (lTime < 1000L * 60 * 60 * 24 * 30) {
            return lTime / (1000L * 60 * 60 * 24) + "天前";
        } else if (lTime < 1000L * 60 * 60 * 24 * 30 * 12) {
            return lTime / (1000L * 60 * 60 * 24 * 30) + "月前";
        } else {
            return lTime / (1000L * 60 * 60 * 24 * 30 * 12) + "年前";
        }
    }

    /**
     * 将毫秒转换为分秒
     *
     * @param timeMs 毫秒数
     * @return 格式化的时间
     */
    public static String generateTime(long timeMs) {
        // Truncates to whole seconds, e.g. 3,725,000 ms is 3725 s, so 1 h, 2 min, 5 s gives
        // "01:02:05", while 125,000 ms has zero hours and gives "02:05"; hours are not capped at
        // 24.
        int totalSeconds = (int) (timeMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
                seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * 描述：判断当前日期是否为今天
     *
     * @param date 毫秒时间戳
     * @return true今天 false不是
     */
    public static boolean isToday(long date) {
        // Compares year, month and day of the timestamp with those of the current time, both in
        // the default Calendar time zone, so any time since local midnight counts as today.
        boolean b = false;
        Calendar date_item = Calendar.getInstance();
        date_item.setTimeInMillis(date);
        boolean flag = false;
        int yuYear = date_item.get(Calendar.YEAR);
        int yuMonth = date_item.get(Calendar.MONTH);
        int yuDay = date_item.get(Calendar.DAY_OF_MONTH);
        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.setTimeInMillis(System.currentTimeMillis());
        int nowYear = tempCalendar.get(Calendar.YEAR);
        int nowMonth = tempCalendar.get(Calendar.MONTH);
        int nowDay = tempCalendar.get(Calendar.DAY_OF_MONTH);
        if (yuYear == nowYear && yuMonth == nowMonth && yuDay == nowDay) {
            flag = true;
        }
        b = flag;
        return b;
    }

    //日期转时间字符串
    public static String longToStrTime(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The argument is in seconds: it is multiplied by 1000 to milliseconds before formatting
        // in the default time zone.
        return sdf.format(date * 1000);
    }

    //日期转时间字符串:年月日
    public static String longToStrTimeYYYMM(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Same seconds-to-milliseconds conversion as longToStrTime, keeping only the date part.
        return sdf.format(date * 1000);
    }

}
