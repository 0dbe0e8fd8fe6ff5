/*
 * Converts a Gregorian date to a lunar month-and-day string for years covered by LUNAR_INFO. The
 * day offset from the table's first day is consumed year by year with yearDays, then month by
 * month with monthDays and the leap-month data. The remaining offset becomes the day number, and
 * dates outside the table return an empty string.
 */
package com.zenbefen.android.factory.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 农历：按 1900-2049 年的农历数据表把今天换算成农历月日，如 "农历冬月初三"
 */
public class DateLunarUtil {

    /**
     * 每年一项：低 4 位为闰月(0 无闰)，第 4..15 位为 1-12 月大小(1 大月 30 天)，第 16 位为闰月大小
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x06e95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5d0, 0x14573, 0x052d0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b5a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0};

    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] NUMS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private static int leapMonth(int year) {
        return LUNAR_INFO[year - 1900] & 0xf;
    }

    private static int leapDays(int year) {
        if (leapMonth(year) == 0) {
            return 0;
        }
        return (LUNAR_INFO[year - 1900] & 0x10000) != 0 ? 30 : 29;
    }

    private static int monthDays(int year, int month) {
        // Month 1 tests 0x8000 and month 12 tests 0x10, so the twelve regular months read bits 15
        // down to 4.
        return (LUNAR_INFO[year - 1900] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    private static int yearDays(int year) {
        // 348 is 12 months of 29 days. The loop adds one day for each set bit from 0x8000 down to
        // 0x10, that is, for each 30-day month, and leapDays adds the leap month if there is one.
        int sum = 348;
        for (int i = 0x8000; i > 0x8; i >>= 1) {
            if ((LUNAR_INFO[year - 1900] & i) != 0) {
                sum++;
            }
        }
        return sum + leapDays(year);
    }

    /**
     * 今天的农历月日
     */
    public static String getNongLi() {
        Calendar today = Calendar.getInstance();
        return getNongLi(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 公历年月日(月从 1 起)的农历月日；1900-01-31 为农历 1900 年正月初一
     */
    public static String getNongLi(int y, int m, int d) {
        // Both calendars use UTC and are cleared, so their difference is a whole number of days
        // with no time-of-day or daylight-saving offset.
        GregorianCalendar base = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        base.clear();
        base.set(1900, 0, 31);
        GregorianCalendar date = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        date.clear();
        date.set(y, m - 1, d);
        int offset = (int) ((date.getTimeInMillis() - base.getTimeInMillis()) / 86400000L);

        int year = 1900;
        // When this loop ends, offset is the day index within the lunar year; year stops at 2050
        // when the date lies past the table.
        while (year < 2050 && offset >= yearDays(year)) {
            offset -= yearDays(year);
            year++;
        }
        // A date before the base day leaves a negative offset, and a date past the table reaches
        // 2050; both return "".
        if (year >= 2050 || offset < 0) {
            return "";
        }
        int leap = leapMonth(year);
        boolean isLeap = false;
        int month = 1;
        while (month <= 12) {
            int days = monthDays(year, month);
            if (offset < days) {
                break;
            }
            offset -= days;
            // 闰月排在同名月之后
            if (month == leap) {
                int ld = leapDays(year);
                if (offset < ld) {
                    isLeap = true;
                    break;
                }
                offset -= ld;
            }
            month++;
        }
        // offset counts from 0, so offset 0 is day 1.
        int day = offset + 1;
        String dayStr;
        if (day == 10) {
            dayStr = "初十";
        } else if (day == 20) {
            dayStr = "二十";
        } else if (day == 30) {
            dayStr = "三十";
        } else {
            // Day 1 gives TENS[0]+NUMS[0], "初一"; day 15 gives "十五" and day 21 gives "廿一". Days 10,
            // 20 and 30 are handled above because this formula would give "十十" for 10.
            dayStr = TENS[day / 10] + NUMS[(day - 1) % 10];
        }
        return "农历" + (isLeap ? "闰" : "") + MONTHS[month - 1] + "月" + dayStr;
    }
}
