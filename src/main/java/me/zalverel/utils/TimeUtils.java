/*
 * Converts epoch timestamps to and from display strings in several fixed patterns, and turns
 * timestamp differences into minute, hour and day text. A new SimpleDateFormat is built on each
 * call, so no formatter instance is shared between threads, and parsing and formatting use the
 * device's default time zone. The String overloads parse the number with Long.valueOf and, when
 * bSec is true, multiply by 1000 to turn seconds into milliseconds before formatting. The
 * day-boundary helpers use java.time and need API 26, while getTodayZero works by fixed-offset
 * arithmetic for UTC+8.
 */
package me.zalverel.utils;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils
{
    /**
     * 时间转换为毫秒
     * @param time
     * @return
     */
    public static String getTime(String time)
    {
        // The input must match this pattern and is read in the device's default zone, so the same
        // text gives different epoch values on devices set to different zones.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
        String timeStamp = null;
        try
        {
            Date d = sdf.parse(time);
            long l = d.getTime();
            timeStamp = String.valueOf(l);
        }catch (ParseException e)
        {
            e.printStackTrace();
        }
        // Still null when parsing failed, so callers receive null rather than a number string.
        return timeStamp;
    }

    /**
     * 毫秒转换为时间 HH:mm
     * @param millisecond   long毫秒
     * @return
     */
    public static String getStrTime(long millisecond){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.SIMPLIFIED_CHINESE);
        Date date = new Date(millisecond);
        return sdf.format(date);
    }

    /**
     * 毫秒转换为时间 HH:mm
     * @param millisecond   毫秒（bSec 为 true 时为秒）
     * @return
     */
    public static String getStrTime(String millisecond, boolean bSec){
        // Null or empty input is handed back as-is instead of reaching Long.valueOf.
        if(TextUtils.isEmpty(millisecond)){
            return millisecond;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.SIMPLIFIED_CHINESE);

        // Text that is not a whole number throws NumberFormatException, which this method does not
        // catch.
        long time = Long.valueOf(millisecond);
        if(bSec){
            // For example, "90" with bSec true becomes 90,000 ms, that is 00:01:30 UTC, and is
            // then shown in the device zone.
            time *= 1000;
        }

        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * 毫秒转换为时间 MM-dd HH:mm
     * @param millisecond   毫秒
     * @return
     */
    public static String getStrTimeMDHM(String millisecond){
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.SIMPLIFIED_CHINESE);
        // Unlike the bSec overload there is no empty check here, so null or "" throws
        // NumberFormatException.
        Date date = new Date(Long.valueOf(millisecond));
        return sdf.format(date);
    }

    /**
     * 毫秒转换为时间 MM-dd HH:mm
     * @param millisecond   毫秒（bSec 为 true 时为秒）
     * @return
     */
    public static String getStrTimeMDHM(String millisecond, boolean bSec){
        if(TextUtils.isEmpty(millisecond)){
            return millisecond;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.SIMPLIFIED_CHINESE);

        long time = Long.valueOf(millisecond);
        if(bSec){
            time *= 1000;
        }
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * 毫秒转换为时间 yyyy-MM-dd
     * @param millisecond   毫秒
     * @return
     */
    public static String getStrTimeYMD(long millisecond){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        Date date = new Date(Long.valueOf(millisecond));
        return sdf.format(date);
    }

    /**
     * 毫秒转换为时间 yyyy-MM-dd
     * @param millisecond   毫秒（bSec 为 true 时为秒）
     * @return
     */
    public static String getStrTimeYMD(String millisecond, boolean bSec){
        if(TextUtils.isEmpty(millisecond)){
            return millisecond;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);

        long time = Long.valueOf(millisecond);
        if(bSec){
            time *= 1000;
        }
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * 毫秒转换为时间 yyyy年MM月dd日
     * @param millisecond   毫秒（bSec 为 true 时为秒）
     * @return
     */
    public static String getStrTimeYMD2(String millisecond, boolean bSec){
        if(TextUtils.isEmpty(millisecond)){
            return millisecond;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.SIMPLIFIED_CHINESE);

        long time = Long.valueOf(millisecond);
        if(bSec){
            time *= 1000;
        }
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * 毫秒转换为时间 yyyy-MM-dd HH:mm:ss
     * @param millisecond   毫秒（bSec 为 true 时为秒）
     * @return
     */
    public static String getStrTimeYs(String millisecond, boolean bSec){
        // There is no empty check here either, so null or "" throws NumberFormatException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);

        long time = Long.valueOf(millisecond);
        if(bSec){
            time *= 1000;
        }
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * 毫秒转换为时间 yyyy年MM月dd日 HH:mm:ss
     * @param millisecond   毫秒（bSec 为 true 时为秒）
     * @return
     */
    public static String getStrTimeYs2(String millisecond, boolean bSec){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.SIMPLIFIED_CHINESE);

        long time = Long.valueOf(millisecond);
        if(bSec){
            time *= 1000;
        }
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * 毫秒转换为时间 YYYY-MM-DD HH:mm:ss
     * @param millisecond   毫秒（bSec 为 true 时为秒）
     * @return
     */
    public static String getStrTimeYH1(String millisecond, boolean bSec){
        // Uses the same pattern and steps as getStrTimeYs, so both return identical strings for
        // the same input.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);

        long time = Long.valueOf(millisecond);
        if(bSec){
            time *= 1000;
        }
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * 毫秒转换为时间 mm
     * @param millisecond   毫秒
     * @return
     */
    public static String getStrTimeM(String millisecond){
        // Only the minute-of-hour field is kept, so 90,000 ms gives "01" and any hours are
        // dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("mm", Locale.SIMPLIFIED_CHINESE);
        Date date = new Date(Long.valueOf(millisecond));
        return sdf.format(date);
    }

    /**
     * 字符串时间差
     * 时间2 - 时间1 的 分钟（去掉整天和整小时后剩余的分钟）
     * @param time2 yyyy-MM-dd HH:mm:ss
     * @param time1 yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String getTimeM(String time2, String time1){
        String mins = "";
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
        Date d1 = null;
        Date d2 = null;
        try{
            d1 = df.parse(time1);
            d2 = df.parse(time2);

            // For example, a gap of 1 day 2 h 5 min is 93,900,000 ms, giving days 1, hours 2 and
            // minutes 5, so "5" is returned.
            long diff = d2.getTime() - d1.getTime();//这样得到的差值是毫秒级别
            long days = diff / (1000 * 60 * 60 * 24);

            long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
            // Java division truncates toward zero, so a negative gap such as -90 s leaves days and
            // hours at 0 and gives minutes -1.
            long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
            mins = minutes+"";
        }catch (Exception e){
            // A parse failure on either string gives "" rather than a number.
            mins = "";
        }

        return mins;
    }

    /**
     * 时间差
     * 时间1 - 时间2 的 分钟
     * @param ms1 long 毫秒
     * @param ms2 long 毫秒
     * @return
     */
    public static String getTimeM(long ms1, long ms2){
        String mins = "";
        long minutes = 0;
        try{
            long diff = ms1 - ms2;
            // Truncating division, e.g. 150,000 ms gives "2" and -150,000 ms gives "-2".
            minutes = (diff)/(1000* 60);

            mins = minutes+"";
        }catch (Exception e){
            mins = "";
        }

        return mins + "";
    }

    /**
     * 时间差
     * 时间1 - 时间2 的 分钟
     * @param ms1 毫秒
     * @param ms2 毫秒
     * @param isSucond 是秒
     * @return
     */
    public static String getTimeM(long ms1, long ms2, boolean isSucond){
        if(isSucond){
            // Both values are scaled before subtracting, e.g. 3600 and 0 seconds become 3,600,000
            // ms apart and give "60".
            ms1 *= 1000;
            ms2 *= 1000;
        }

        String mins = "";
        long minutes = 0;
        try{
            long diff = ms1 - ms2;
            minutes = (diff)/(1000* 60);

            mins = minutes+"";
        }catch (Exception e){
            mins = "";
        }

        return mins + "";
    }

    public static String getAfterTimeHM(long time, long startTime){
        String result = "";
        try{
            // Unlike the other difference methods, these inputs are seconds.
            long diff = time - startTime;//差值以秒计
            long hours = diff / 3600;
            long days = hours / 24;
            long minutes = (diff-hours*3600)/60;
            // For diff 93,900 s: hours 26, days 1 and hours0 2 give "1天2时", and minutes are left
            // out once at least one day is reached.
            if(days > 0){
                long hours0 = hours % 24;
                result = days + "天";
                if(hours0 > 0){
                    result += hours0 + "时";
                }
            }else{
                // For diff 3,900 s: hours 1 and minutes 5 give "1时5分", while diff 0 gives "0分".
                if(hours > 0){
                    result = hours + "时";
                    if(minutes > 0){
                        result += minutes + "分";
                    }
                }else{
                    result = minutes + "分";
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 时间差
     * 时间2 - 时间1 的 小时和分钟
     * @param time2 毫秒
     * @param time1 毫秒
     * @return
     */
    public static String getTimeHM(long time2, long time1){
        String result = "";
        long minutes = 0;
        try{
            long diff = time2 - time1;
            // For example, 5,400,000 ms gives hours 1 and minutes 30, so the result is "用时1时30分钟",
            // and minutes are always shown even when 0.
            long hours = diff / (1000 * 60 * 60);
            minutes = (diff-hours*(1000 * 60 * 60))/(1000 * 60);

            result = "用时"+hours + "时" + minutes + "分钟";
        }catch (Exception e){
            result = "";
        }

        return result;
    }

    /**
     * 星期几
     * @param dtstr Time字符串 yyyy-MM-dd
     * @return
     */
    public static String getWeek(String dtstr){
        String week = "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);

        Calendar c = Calendar.getInstance();
        Date myDate;
        try {
            // If parsing fails, the Calendar keeps its initial current time, so the weekday of now
            // is returned.
            myDate = sdf.parse(dtstr);
            c.setTime(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Calendar numbers days 1 for Sunday through 7 for Saturday, so exactly one branch appends
        // a label.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            week += "周日";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            week += "周一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            week += "周二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            week += "周三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            week += "周四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            week += "周五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            week += "周六";
        }

        return week;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Date getEndOfDay(Date date) {
        LocalDateTime localDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault());
        // LocalTime.MAX is 23:59:59.999999999, and converting back to Date keeps milliseconds, so
        // the result is 23:59:59.999 local time.
        LocalDateTime endOfDay = localDateTime.with(LocalTime.MAX);
        return Date.from(endOfDay.atZone(ZoneId.systemDefault()).toInstant());
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Date getStartOfDay(Date date) {
        LocalDateTime localDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault());
        // LocalTime.MIN moves the same local date to 00:00, and that midnight is read in the
        // system default zone.
        LocalDateTime startOfDay = localDateTime.with(LocalTime.MIN);
        return Date.from(startOfDay.atZone(ZoneId.systemDefault()).toInstant());
    }

    // 东八区当天零点的毫秒时间戳
    public static long getTodayZero(){
        Date today = new Date();
        // The offset is 28,800,000 ms and a day is 86,400,000 ms. For now = 1,000 ms, (1,000 +
        // 28,800,000) % 86,400,000 = 28,801,000, and subtracting that gives -28,800,000, which is
        // midnight UTC+8 on that day.
        long dtz = today.getTime() - ((today.getTime() + 8* 3600000) % (24* 3600000));
        return dtz;
    }

    /**
     * 播放进度（毫秒）转为 mm:ss 或 HH:mm:ss
     */
    public static String formatTime(int timeMs){
        // The conversion is done entirely by Formatter.formatTime.
        return Formatter.formatTime(timeMs);
    }

    /**
     * 同 formatTime
     */
    public static String formatDuration(int timeMs){
        // Makes the same call as formatTime, so both methods return the same string for the same
        // input.
        return Formatter.formatTime(timeMs);
    }
}
