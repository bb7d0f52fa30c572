/*
 * Turns time values into colon-separated clock strings. formatTime renders a millisecond duration
 * as MM:SS, or with a leading hour field, and formatDate renders the time-of-day part of a
 * timestamp given in seconds.
 */
package me.zalverel.utils;

import java.util.Calendar;

public class Formatter {

    public static String formatTime(int timeMs) {
        // Adding 500 rounds to the nearest second: 61500 ms gives 62 s, which is minutes 1 and
        // seconds 2, so the result is "01:02".
        int totalSeconds = (timeMs + 500) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        String result = "";
        // The hour field appears only when nonzero and is padded to two digits, so 3723000 ms
        // gives "01:02:03".
        if (hours > 9) {
            result = "" + hours + ":";
        } else if (hours > 0) {
            result = "0" + hours + ":";
        } else {
            result = "";
        }
        if (minutes > 9) {
            result = result + minutes + ":";
        } else if (minutes > 0) {
            result = result + "0" + minutes + ":";
        } else {
            result = result + "00:";
        }
        if (seconds > 9) {
            result = result + seconds;
        } else if (seconds > 0) {
            result = result + "0" + seconds;
        } else {
            result = result + "00";
        }
        return result;
    }

    public static String formatDate(long millis) {
        Calendar calendar = Calendar.getInstance();
        // The input is seconds since the epoch, scaled to milliseconds here; fields come from the
        // default time zone, and the date part is dropped.
        calendar.setTimeInMillis(millis * 1000);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String timeStr = "" + (hour < 10 ? "0" + hour : hour) + ":";
        int minute = calendar.get(Calendar.MINUTE);
        timeStr = timeStr + (minute < 10 ? "0" + minute : minute) + ":";
        int sec = calendar.get(Calendar.SECOND);
        timeStr = timeStr + (sec < 10 ? "0" + sec : sec);
        return timeStr;
    }

}
