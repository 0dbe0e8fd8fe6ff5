/*
 * Builds one display entry for a picker list: either a normalized calendar date with a weekday
 * number and Chinese-labelled text, or a single hour or minute value with its unit character. The
 * date constructor hands its arguments to getDatas, which moves an out-of-range day into
 * neighbouring months by calling itself until the day fits, then stores the fields and builds
 * listItem. That text is marked 今天 for the current day and otherwise ends with the weekday name
 * from getWeek. getLastDayOfMonth supplies month lengths both for the range check and for the
 * carry. The time constructor fills only hour or minute plus listItem, leaving the date fields at
 * zero.
 */
package com.zenbefen.android.factory.widget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateObject {

    private int year;
    private int month;
    private int day;
    /**
     * Weekday number, 1 to 7 for non-negative input after normalization; a multiple of 7 is stored
     * as 7 rather than 0.
     */
    private int week;
    /**
     * Text shown for this entry; stays null when the time constructor receives -1.
     */
    private String listItem;
    private int hour;
    private int minute;

    /**
     * Accepts a day outside the month, such as 0 or 40, and normalizes it; the week value is not
     * derived from the date but only reduced modulo 7.
     */
    public DateObject(int targetYear, int targetMonth, int targetDay,
                      int targetWeek) {
        getDatas(targetYear, targetMonth, targetDay, targetWeek);
    }

    /**
     * Each call either moves the excess or missing days into the next or previous month and
     * recurses, or, once the day lies inside the month, writes the fields; recursion depth grows
     * by one per month crossed.
     */
    private void getDatas(int targetYear, int targetMonth, int targetDay,
                          int targetWeek) {
        int defaultWeek = 7;
        // Length of the requested month, used by every case to decide whether the day overflows.
        int last_day_of_month = getLastDayOfMonth(targetYear, targetMonth);
        int cur_max;
        // A month outside 1 to 12 matches no case, so its day is stored unadjusted.
        switch (targetMonth) {
            case 1:
                if (targetDay > last_day_of_month) {
                    // Overflow example: month 1 with day 35 and a 31-day January becomes month 2,
                    // day 4.
                    getDatas(targetYear, 2, targetDay - last_day_of_month,
                            targetWeek);
                    return;
                }
                if (targetDay < 1) {
                    // Underflow adds the length of the previous month, not the current one, so day
                    // 0 in month 1 becomes day 31 of month 12 in the prior year.
                    cur_max = getLastDayOfMonth(targetYear - 1, 12);
                    getDatas(targetYear - 1, 12, targetDay + cur_max,
                            targetWeek);
                    return;
                }
                break;
            case 2:
                if (targetDay > last_day_of_month) {
                    getDatas(targetYear, 3, targetDay - last_day_of_month,
                            targetWeek);
                    return;
                }
                if (targetDay < 1) {
                    cur_max = getLastDayOfMonth(targetYear, 1);
                    getDatas(targetYear, 1, targetDay + cur_max, targetWeek);
                    return;
                }
                break;
            case 3:
                if (targetDay > last_day_of_month) {
                    getDatas(targetYear, 4, targetDay - last_day_of_month,
                            targetWeek);
                    return;
                }
                if (targetDay < 1) {
                    cur_max = getLastDayOfMonth(targetYear, 2);
                    getDatas(targetYear, 2, targetDay + cur_max, targetWeek);
                    return;
                }
                break;
            case 4:
                if (targetDay > last_day_of_month) {
                    getDatas(targetYear, 5, targetDay - last_day_of_month,
                            targetWeek);
                    return;
                }
                if (targetDay < 1) {
                    cur_max = getLastDayOfMonth(targetYear, 3);
                    getDatas(targetYear, 3, targetDay + cur_max, targetWeek);
                    return;
                }
                break;
            case 5:
                if (targetDay > last_day_of_month) {
                    getDatas(targetYear, 6, targetDay - last_day_of_month,
                            targetWeek);
                    return;
                }
                if (targetDay < 1) {
                    cur_max = getLastDayOfMonth(targetYear, 4);
                    getDatas(targetYear, 4, targetDay + cur_max, targetWeek);
                    return;
                }
                break;
            case 6:
                if (targetDay > last_day_of_month) {
                    getDatas(targetYear, 7, targetDay - last_day_of_month,
                            targetWeek);
                    return;
                }
                if (targetDay < 1) {
                    cur_max = getLastDayOfMonth(targetYear, 5);
                    getDatas(targetYear, 5, targetDay + cur_max, targetWeek);
                    return;
                }
                break;
            case 7:
                if (targetDay > last_day_of_month) {
                    getDatas(targetYear, 8, targetDay - last_day_of_month,
                            targetWeek);
                    return;
                }
                if (targetDay < 1) {
                    cur_max = getLastDayOfMonth(targetYear, 6);
                    getDatas(targetYear, 6, targetDay + cur_max, targetWeek);
                    return;
                }
                break;
            case 8:
                if (targetDay > last_day_of_month) {
                    getDatas(targetYear, 9, targetDay - last_day_of_month,
                            targetWeek);
                    return;
                }
                if (targetDay < 1) {
                    cur_max = getLastDayOfMonth(targetYear, 7);
                    getDatas(targetYear, 7, targetDay + cur_max, targetWeek);
                    return;
                }
                break;
            case 9:
                if (targetDay > last_day_of_month) {
                    getDatas(targetYear, 10, targetDay - last_day_of_month,
                            targetWeek);
                    return;
                }
                if (targetDay < 1) {
                    cur_max = getLastDayOfMonth(targetYear, 8);
                    getDatas(targetYear, 8, targetDay + cur_max, targetWeek);
                    return;
                }
                break;
            case 10:
                if (targetDay > last_day_of_month) {
                    getDatas(targetYear, 11, targetDay - last_day_of_month,
                            targetWeek);
                    return;
                }
                if (targetDay < 1) {
                    cur_max = getLastDayOfMonth(targetYear, 9);
                    getDatas(targetYear, 9, targetDay + cur_max, targetWeek);
                    return;
                }
                break;
            case 11:
                if (targetDay > last_day_of_month) {
                    getDatas(targetYear, 12, targetDay - last_day_of_month,
                            targetWeek);
                    return;
                }
                if (targetDay < 1) {
                    cur_max = getLastDayOfMonth(targetYear, 10);
                    getDatas(targetYear, 10, targetDay + cur_max, targetWeek);
                    return;
                }
                break;
            case 12:
                if (targetDay > last_day_of_month) {
                    // December is the only forward step that increments the year, as January is
                    // the only backward one that decrements it.
                    getDatas(targetYear + 1, 1, targetDay - last_day_of_month,
                            targetWeek);
                    return;
                }
                if (targetDay < 1) {
                    cur_max = getLastDayOfMonth(targetYear, 11);
                    getDatas(targetYear, 11, targetDay + cur_max, targetWeek);
                    return;
                }
                break;
        }
        // Reached only when the day lies between 1 and the month length, so for months 1 to 12 the
        // stored date is a real one.
        year = targetYear;
        month = targetMonth;
        day = targetDay;
        // Example: 9 gives 2, 14 gives 7, 3 stays 3.
        week = (targetWeek % 7 == 0 ? defaultWeek : targetWeek % 7);
        // Compares against the device clock; Calendar months are zero-based, hence the plus one.
        if (day == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                && year == Calendar.getInstance().get(Calendar.YEAR)
                && month == Calendar.getInstance().get(Calendar.MONTH) + 1) {
            // Today's label replaces the weekday name with 今天 and uses different spacing from the
            // other branch.
            listItem = year + "年" + String.format("%02d", month) + "月"
                    + String.format("%02d", day) + "日       今天  ";
        } else {
            // Rebuilds a Date from the normalized fields only to look up its weekday name.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = format.parse(year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day));
            } catch (ParseException e) {
            }
            listItem = year + "年" + String.format("%02d", month) + "月"
                    + String.format("%02d", day) + "日      " + getWeek(date);
        }

    }

    /**
     * Returns the full weekday name for the given date, formatted in the default locale, so the
     * label's language follows the device.
     */
    public static String getWeek(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        return sdf.format(date);
    }

    /**
     * 获取某年某月的最后一天
     */
    private int getLastDayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // Day is set to 1 first so that a current day such as 31 cannot push a shorter target
        // month into the following month before the maximum is read.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        // getActualMaximum accounts for leap years, giving 29 for a leap February.
        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Setting and reading back the day returns the same value as lastDay.
        cal.set(Calendar.DAY_OF_MONTH, lastDay);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Time mode: isHourType picks whether hourValue or minuteValue is used, and the other argument
     * is ignored.
     */
    public DateObject(int hourValue, int minuteValue, boolean isHourType) {
        if (isHourType) {
            // -1 means no value, leaving hour at 0 and listItem null.
            if (hourValue == -1) {
                return;
            }
            // Values of 24 and above wrap, so 25 becomes 1 and the label is 1时; negative values
            // other than -1 are kept as given.
            if (hourValue >= 24) {
                hour = hourValue % 24;
            } else {
                hour = hourValue;
            }
            listItem = hour + "时";
        } else {
            if (minuteValue == -1) {
                return;
            }
            // Example: 75 becomes 15, labelled 15分.
            if (minuteValue >= 60) {
                minute = minuteValue % 60;
            } else {
                minute = minuteValue;
            }
            listItem = minute + "分";
        }
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getListItem() {
        return listItem;
    }

    public void setListItem(String listItem) {
        this.listItem = listItem;
    }
}
