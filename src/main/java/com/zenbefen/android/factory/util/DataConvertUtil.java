/*
 * Formats and parses times with SimpleDateFormat in the China locale and turns second or
 * millisecond timestamps and common date strings into milliseconds. It also builds display text:
 * relative refresh times, weekday names, day differences and audio durations. Each call creates
 * its own formatter, and the formatting helpers all end in timestampToString.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间的格式化、解析与比较；时间戳都是毫秒
 */
public class DataConvertUtil {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, and that field starts at Sunday.
     */
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    // 服务器常见的时间写法，formatTime、timestampToLong 依次尝试
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    public static String timestampToString(long time, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(time));
    }

    public static long stringToTimestamp(String time, String format) {
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            // Unparsable text yields 0, the value the methods below treat as failure.
            return 0;
        }
    }

    public static Date formatTimeToDate(String time, String format) throws ParseException {
        return new SimpleDateFormat(format, Locale.CHINA).parse(time);
    }

    /**
     * 秒或毫秒的时间戳、或日期字符串转成毫秒；转不了返回 0
     */
    public static long timestampToLong(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        time = time.trim();
        if (TextUtils.isDigitsOnly(time)) {
            // Digit strings up to 10 long count as seconds, so "1234567890" becomes 1234567890000
            // ms; longer digit strings pass through unchanged.
            long t = Long.parseLong(time);
            // 10 位为秒
            return time.length() <= 10 ? t * 1000 : t;
        }
        // SimpleDateFormat.parse ignores trailing text, so the patterns must run from longest to
        // shortest. Otherwise a string with a time would match the date-only pattern and lose its
        // hours.
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
            } catch (ParseException e) {
            }
        }
        return 0;
    }

    /**
     * 把时间戳或日期字符串按 format 重新格式化，转不了原样返回
     */
    public static String formatTime(String time, String format) {
        long t = timestampToLong(time);
        // A result of 0 counts as failure here, so the input text comes back as is.
        return t == 0 ? time : timestampToString(t, format);
    }

    public static String getNowTime(String format) {
        return timestampToString(System.currentTimeMillis(), format);
    }

    // 今天是星期几，如 "星期三"
    public static String getNowWeek() {
        return WEEKS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static int getNowYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    // 某天是星期几
    public static String dayForWeek(String date, String format) throws ParseException {
        Calendar c = Calendar.getInstance();
        c.setTime(formatTimeToDate(date, format));
        return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    // 两个日期相差的天数(按日历日算)，end 在后为正
    public static int daysBetween(Date start, Date end) {
        Calendar c = Calendar.getInstance();
        c.setTime(start);
        clearTime(c);
        long s = c.getTimeInMillis();
        c.setTime(end);
        clearTime(c);
        // Both ends are moved to midnight first, and rounding absorbs a 23- or 25-hour day across
        // a daylight-saving change, so the result is a whole count of calendar days.
        return (int) Math.round((c.getTimeInMillis() - s) / (24 * 3600 * 1000.0));
    }

    private static void clearTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /**
     * 第一个时间晚于第二个时间时为 true；格式不对时为 false
     */
    public static boolean compareTime(String time1, String time2, String format) {
        // Each side that fails to parse counts as 0 before the comparison.
        return stringToTimestamp(time1, format) > stringToTimestamp(time2, format);
    }

    public static String getRefrshTime(long time) {
        return getRefrshTime(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * 刷新/发布时间：一分钟内为"刚刚"，一小时内为"N分钟前"，一天内为"N小时前"，更早的按 format 显示
     */
    public static String getRefrshTime(long time, String format) {
        long diff = System.currentTimeMillis() - time;
        // A time in the future gets no relative text; it is shown in format instead.
        if (diff < 0) {
            return timestampToString(time, format);
        }
        if (diff < 60 * 1000) {
            return "刚刚";
        }
        if (diff < 3600 * 1000) {
            return diff / (60 * 1000) + "分钟前";
        }
        if (diff < 24 * 3600 * 1000) {
            // Integer division floors, so a difference of 90 minutes reads "1小时前" and one of 23
            // hours 59 minutes reads "23小时前".
            return diff / (3600 * 1000) + "小时前";
        }
        return timestampToString(time, format);
    }

    // 路况、天气的发布时刻，如 "08:30"
    public static String getRefrshRoadTime(long time, String format) {
        return timestampToString(time, format);
    }

    // 音频时长(秒)：不到一分钟为 13''，否则为 1'05''
    public static String getAudioTime(long seconds) {
        if (seconds < 60) {
            return seconds + "''";
        }
        long s = seconds % 60;
        // Seconds are zero-padded to two digits, so 65 gives 1'05'' and 600 gives 10'00''.
        return seconds / 60 + "'" + (s < 10 ? "0" + s : String.valueOf(s)) + "''";
    }
}
