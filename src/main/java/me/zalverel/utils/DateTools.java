/*
 * Converts between formatted date strings and millisecond timestamps, and turns a timestamp in
 * seconds into a short relative label or a full date. A new SimpleDateFormat is built on each
 * call, using the default locale and time zone.
 */
package me.zalverel.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;

/**
 * 日期时间转化
 */
@SuppressLint("SimpleDateFormat")
public class DateTools {
    /**
     * 将字符串转为时间戳
     */
    public static long StringTolongTime(String user_time, String format) {
        // Stays 0 when parsing fails, so a bad string yields the epoch rather than an error.
        long l = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat( format );
        try {
            Date d = simpleDateFormat.parse( user_time );
            l = d.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * @param time   输入为java的时间戳
     * @param format 想要的日期格式（大小写不可乱），
     */
    public static String long2TimeStr(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat( format );
        return sdf.format( new Date( time ) );
    }

    /**
     * 传进去是秒数
     */
    public static String getTimeStr(long time) {
        //取得系统时间。
        long curTime = System.currentTimeMillis() / 1000;
        long timeInterval = curTime - time;
        if (timeInterval < 0) {
            // Times ahead of now get the full date; the value is multiplied by 1000 because the
            // input is in seconds and the formatter takes milliseconds.
            return long2TimeStr( time * 1000, "yyyy-MM-dd HH:mm:ss" );

        } else if (timeInterval < 60) {
            return HciApplication.getContext().getString( R.string.time_now );
        } else {
            // Partial minutes round up: 61 s gives 2 and 120 s gives 2. Up to 600 s gives a
            // relative label, while 601 s gives 11 and falls through to the full date.
            long minute = timeInterval / 60 + (timeInterval % 60 == 0 ? 0 : 1);
            if (minute <= 10) {
                return HciApplication.getContext().getString( R.string.time_min, minute );
            } else {
                return long2TimeStr( time * 1000, "yyyy-MM-dd HH:mm:ss" );
            }
        }
    }
}
