/*
 * Converts between millisecond timestamps, pattern strings and Dates, and renders times for
 * display. Each helper builds a fresh SimpleDateFormat, which uses the default locale and time
 * zone, and reads timestamp strings with Long.parseLong. Several string-input formatters catch
 * NumberFormatException and return an empty string. The relative formatters pick among today,
 * yesterday, the day before and older. They do this by comparing the calendar fields of now with
 * those of the parsed moment, and isDaysBefore handles the day shifts across month and year ends.
 * The pattern-based parsers, formatToDate(str, format) and pareseDate, return the current time
 * when the text does not parse.
 */
package com.hikvision.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.hikvision.baseframework.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {

    /**
     * Durations in milliseconds: 60,000 per minute, 3,600,000 per hour and 86,400,000 per day. The
     * day product fits in int before it is widened to long.
     */
    private static final long MINUTE_LONG = 60 * 1000;
    private static final long HOUR_LONG = 3600 * 1000;
    private static final long DAY_LONG = 24 * 3600 * 1000;
    private static Context context;
    /**
     * Patterns of the formatting helpers; SimpleDateFormat keeps mutable state, so each call
     * makes its own formatter.
     */
    private static final String YMD = "yyyy-MM-dd";

    private static final String MDHM = "MM-dd HH:mm";

    private static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";

    private static final String YMDHM = "yyyy-MM-dd HH:mm";




    /**
     * Assigns the static field through an instance, so each construction replaces the one context
     * shared by all instances.
     */
    public DateUtil(Context c) {
        this.context = c;
    }

    /**
     * 按指定格式把字符串转为Date，解析失败返回当前日期
     *
     * @param str    日期字符串
     * @param format 日期格式
     * @return
     */
    public static Date formatToDate(String str, String format) {
        // A pattern that SimpleDateFormat rejects throws here, outside the try. Only the parse
        // step falls back to now, for any exception, including a null str.
        SimpleDateFormat sf = new SimpleDateFormat(format);
        Date date;
        try {
            date = sf.parse(str);
        } catch (Exception e) {
            date = new Date();
        }
        return date;
    }

    /**
     * 时间戳转Date 如果时间戳位空返回当前日期
     *
     * @param timeStamp 传入new Date().getTime()
     * @return
     */
    public static Date formatToDate(String timeStamp) {
        // Only empty input maps to now. A non-numeric string makes Long.valueOf throw
        // NumberFormatException, which is not caught.
        return StringUtils.isEmpty(timeStamp) ? new Date() : new Date(Long.valueOf(timeStamp));
    }

    /**
     * 把0-9的数字前面补0
     *
     * @param no
     * @return
     */
    public static String getFill(int no) {
        // Only 0 to 9 get a leading zero: 5 gives 05, 12 gives 12, and -3 stays -3.
        return (no >= 0 && no <= 9) ? ("0" + no) : String.valueOf(no);
    }

    /**
     * 格式化日期，超过一天，返回日期；超过一小时，返回X小时；超过一分钟，返回X分钟；不足一分钟，返回X秒
     *
     * @param date    传入new Date().getTime()
     * @param context
     * @return
     */
    public static String formatDate(String date, Context context) {
        String result = "";
        try {
            // A non-numeric date is caught below and leaves the empty string. The day branch
            // prints a plain yyyy-MM-dd date instead of a count.
            long start = Long.parseLong(date);
            long now = System.currentTimeMillis();
            // Thresholds are tested longest first, and counts are truncated. For example, 90
            // minutes ago is 5,400,000 ms, which passes HOUR_LONG and yields 1 followed by the
            // hours-ago string. A start in the future gives a negative gap that lands in the
            // seconds branch with a negative count.
            if (now - start >= DAY_LONG) {
                result = new SimpleDateFormat(YMD).format(new Date(start));
            } else if (now - start >= HOUR_LONG) {
                result = (int) ((now - start) / HOUR_LONG) + context.getString(R.string.hours_ago);
            } else if (now - start >= MINUTE_LONG) {
                result = (int) ((now - start) / MINUTE_LONG) + context.getString(R.string.minutes_ago);
            } else {
                result = (int) ((now - start) / 1000) + context.getString(R.string.seconds_ago);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 特殊的时间格式化
     * <p>
     * 1、当天的时间，格式为 17:36
     * <p>
     * 2、昨天的时间，格式为昨天
     * <p>
     * 3、其他的时间，格式为yy-mm-dd
     *
     * @param timeStamp 按libFormat格式的日期字符串
     * @param libFormat 日期格式
     * @return
     */
    public static String getSpecialDate(String timeStamp, String libFormat) {

        String result = "";

        // Empty input returns the empty string before any parsing.
        if (StringUtils.isEmpty(timeStamp)) {
            return result;
        }
        Calendar calendar = Calendar.getInstance();// 当前时间
        // Text that does not parse with libFormat comes back from formatToDate as the current
        // time, so it renders as today's time.
        Date d = formatToDate(timeStamp, libFormat);
        Calendar cDate = Calendar.getInstance();
        cDate.setTime(d);
        // These differences are tested only for zero, to detect the same calendar day; the
        // yesterday case goes through isDaysBefore instead.
        final int yearInterval = calendar.get(Calendar.YEAR)
                - cDate.get(Calendar.YEAR);
        final int monthInterval = calendar.get(Calendar.MONTH)
                - cDate.get(Calendar.MONTH);
        // Today compares calendar fields; yesterday is the date one calendar day back, so the
        // last day of the previous month or year also counts.
        final int dateInterval = calendar.get(Calendar.DATE)
                - cDate.get(Calendar.DATE);
        // Today prints H:mm with only minutes padded, so 9:05 stays 9:05. Older dates print the
        // year's last two digits and an unpadded month and day. The month is raised by 1 because
        // Calendar.MONTH counts from 0, so month index 2 with day 7 prints as yy-3-7.
        if (yearInterval == 0 && monthInterval == 0 && dateInterval == 0) {
            // 当天
            result = cDate.get(Calendar.HOUR_OF_DAY) + ":"
                    + getFill(cDate.get(Calendar.MINUTE));
        } else if (isDaysBefore(calendar, cDate, 1)) {
            // 昨天
            result = "昨天";
        } else {
            // 其他
            result = String.valueOf(cDate.get(Calendar.YEAR)).substring(2)
                    + "-" + (cDate.get(Calendar.MONTH) + 1) + "-"
                    + cDate.get(Calendar.DATE);
        }

        return result;
    }

    /**
     * 特殊的时间格式化 1、当天的时间，格式为 17:36 2、昨天的时间，格式为 昨天 17:36 3、前天的时间，格式为
     * 前天 17:36 4、其他的时间，格式为yy-mm-dd 17:36
     *
     * @param timeStamp 按libFormat格式的日期字符串
     * @param libFormat 日期格式
     * @return
     */
    public static String getSpecialTime(String timeStamp, String libFormat) {

        String result = "";

        if (StringUtils.isEmpty(timeStamp)) {
            return result;
        }
        Calendar calendar = Calendar.getInstance();// 当前时间
        // As in getSpecialDate, text that fails libFormat parsing becomes the current time and
        // shows as today.
        Date d = formatToDate(timeStamp, libFormat);
        Calendar cDate = Calendar.getInstance();
        cDate.setTime(d);
        final int yearInterval = calendar.get(Calendar.YEAR)
                - cDate.get(Calendar.YEAR);
        final int monthInterval = calendar.get(Calendar.MONTH)
                - cDate.get(Calendar.MONTH);
        final int dateInterval = calendar.get(Calendar.DATE)
                - cDate.get(Calendar.DATE);
        // Branches are tested in order: today, one day back, two days back, then older. Each
        // branch appends H:mm with only minutes padded. The older form is yy-M-d H:mm, so month
        // index 2, day 7 at 14:05 prints yy-3-7 14:05.
        if (yearInterval == 0 && monthInterval == 0 && dateInterval == 0) {
            // 当天
            result = cDate.get(Calendar.HOUR_OF_DAY) + ":"
                    + getFill(cDate.get(Calendar.MINUTE));
        } else if (isDaysBefore(calendar, cDate, 1)) {
            // 昨天
            result = "昨天 " + cDate.get(Calendar.HOUR_OF_DAY) + ":"
                    + getFill(cDate.get(Calendar.MINUTE));
        } else if (isDaysBefore(calendar, cDate, 2)) {
            // 前天
            result = "前天 " + cDate.get(Calendar.HOUR_OF_DAY) + ":"
                    + getFill(cDate.get(Calendar.MINUTE));
        } else {
            // 其他
            result = String.valueOf(cDate.get(Calendar.YEAR)).substring(2)
                    + "-" + (cDate.get(Calendar.MONTH) + 1) + "-"
                    + cDate.get(Calendar.DATE) + " "
                    + cDate.get(Calendar.HOUR_OF_DAY) + ":"
                    + getFill(cDate.get(Calendar.MINUTE));

        }

        return result;
    }

    /**
     * 特殊的时间格式化
     * <p>
     * 1、当天的时间，格式为 17:36
     * <p>
     * 2、昨天的时间，格式为昨天
     * <p>
     * 3、其他的时间，格式为yy-mm-dd
     *
     * @param timeStamp 传入new Date().getTime()
     * @return
     */
    public static String getSpecialDate(String timeStamp) {

        String result = "";

        // Empty input returns empty. Otherwise the string must be epoch milliseconds, since
        // formatToDate(String) throws NumberFormatException for other text.
        if (StringUtils.isEmpty(timeStamp)) {
            return result;
        }
        Calendar calendar = Calendar.getInstance();// 当前时间
        Date d = formatToDate(timeStamp);
        Calendar cDate = Calendar.getInstance();
        cDate.setTime(d);
        final int yearInterval = calendar.get(Calendar.YEAR)
                - cDate.get(Calendar.YEAR);
        final int monthInterval = calendar.get(Calendar.MONTH)
                - cDate.get(Calendar.MONTH);
        final int dateInterval = calendar.get(Calendar.DATE)
                - cDate.get(Calendar.DATE);
        // Same branches and output forms as the pattern-based getSpecialDate.
        if (yearInterval == 0 && monthInterval == 0 && dateInterval == 0) {
            // 当天
            result = cDate.get(Calendar.HOUR_OF_DAY) + ":"
                    + getFill(cDate.get(Calendar.MINUTE));
        } else if (isDaysBefore(calendar, cDate, 1)) {
            // 昨天
            result = "昨天";
        } else {
            // 其他
            result = String.valueOf(cDate.get(Calendar.YEAR)).substring(2)
                    + "-" + (cDate.get(Calendar.MONTH) + 1) + "-"
                    + cDate.get(Calendar.DATE);
        }

        return result;
    }

    /**
     * 特殊的时间格式化 1、当天的时间，格式为 17:36 2、昨天的时间，格式为 昨天 17:36 3、前天的时间，格式为
     * 前天 17:36 4、其他的时间，格式为yy-mm-dd 17:36
     *
     * @param timeStamp 传入new Date().getTime()
     * @return
     */
    public static String getSpecialTime(String timeStamp) {

        String result = "";

        if (StringUtils.isEmpty(timeStamp)) {
            return result;
        }
        Calendar calendar = Calendar.getInstance();// 当前时间
        // Reads the string as epoch milliseconds; the branches and outputs match the pattern-based
        // getSpecialTime.
        Date d = formatToDate(timeStamp);
        Calendar cDate = Calendar.getInstance();
        cDate.setTime(d);
        final int yearInterval = calendar.get(Calendar.YEAR)
                - cDate.get(Calendar.YEAR);
        final int monthInterval = calendar.get(Calendar.MONTH)
                - cDate.get(Calendar.MONTH);
        final int dateInterval = calendar.get(Calendar.DATE)
                - cDate.get(Calendar.DATE);
        if (yearInterval == 0 && monthInterval == 0 && dateInterval == 0) {
            // 当天
            result = cDate.get(Calendar.HOUR_OF_DAY) + ":"
                    + getFill(cDate.get(Calendar.MINUTE));
        } else if (isDaysBefore(calendar, cDate, 1)) {
            // 昨天
            result = "昨天 " + cDate.get(Calendar.HOUR_OF_DAY) + ":"
                    + getFill(cDate.get(Calendar.MINUTE));
        } else if (isDaysBefore(calendar, cDate, 2)) {
            // 前天
            result = "前天 " + cDate.get(Calendar.HOUR_OF_DAY) + ":"
                    + getFill(cDate.get(Calendar.MINUTE));
        } else {
            // 其他
            result = String.valueOf(cDate.get(Calendar.YEAR)).substring(2)
                    + "-" + (cDate.get(Calendar.MONTH) + 1) + "-"
                    + cDate.get(Calendar.DATE) + " "
                    + cDate.get(Calendar.HOUR_OF_DAY) + ":"
                    + getFill(cDate.get(Calendar.MINUTE));

        }

        return result;
    }

    /**
     * Whether date falls on the calendar day the given number of days before now.
     */
    private static boolean isDaysBefore(Calendar now, Calendar date, int days) {
        // Works on a clone so the caller's calendar is not moved. Adding days rolls over month and
        // year ends, so the last day of a year plus 1 lands on day 1 of the next year and matches
        // a now in that year.
        Calendar shifted = (Calendar) date.clone();
        shifted.add(Calendar.DATE, days);
        // Only year and day of year are compared, so the time of day is ignored. For positive
        // days, a date later than now never matches.
        return shifted.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && shifted.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    public static String formatMDHMData(String date) {
        // A null or non-numeric date leaves this empty string; for example, null makes
        // Long.parseLong throw NumberFormatException.
        String result = "";
        try {
            // Only a bad number is caught.
            result = new SimpleDateFormat(MDHM).format(new Date(Long.parseLong(date)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatMDHMData(long date) {
        String result = "";
        try {
            // Formats the millis as MM-dd HH:mm, so the year is dropped and hours run from 00 to
            // 23.
            result = new SimpleDateFormat(MDHM).format(new Date(date));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatYMDDate(String date) {
        String result = "";
        try {
            // Same parse, format and empty-on-bad-number steps as formatMDHMData, using
            // yyyy-MM-dd.
            result = new SimpleDateFormat(YMD).format(new Date(Long.parseLong(date)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatYMDDate(long date) {
        String result = "";
        try {
            result = new SimpleDateFormat(YMD).format(new Date(date));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatYMDHMSDate(String date) {
        String result = "";
        try {
            // HH gives a 24-hour clock, with seconds included.
            result = new SimpleDateFormat(YMDHMS).format(new Date(Long.parseLong(date)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatYMDHMSDate(long date) {
        String result = "";
        try {
            result = new SimpleDateFormat(YMDHMS).format(new Date(date));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatYMDHMDate(String date) {
        String result = "";
        try {
            // Same as formatYMDHMSDate but without seconds.
            result = new SimpleDateFormat(YMDHM).format(new Date(Long.parseLong(date)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatYMDHMDate(long date) {
        String result = "";
        try {
            result = new SimpleDateFormat(YMDHM).format(new Date(date));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatDate(Date d) {
        // Uses yyyy-MM-dd, and nothing is caught here.
        return new SimpleDateFormat(YMD).format(d);
    }

    public static String formatDate(long date, String pattern) {
        String result = "";
        try {
            // An invalid pattern throws IllegalArgumentException, which the NumberFormatException
            // handler does not catch, so it reaches the caller.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            result = sdf.format(new Date(date));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatDate(String date, String pattern) {
        String result = "";
        try {
            // Here the handler covers a non-numeric date by returning empty; an invalid pattern
            // still propagates.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            result = sdf.format(new Date(Long.parseLong(date)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Date pareseDate(String date, String pattern) {
        // Starts as the current time, so a ParseException returns now. A null date or an invalid
        // pattern throws other exceptions, which are not caught.
        Date d = new Date();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    public static boolean diffMinute(String dateStr1, String dateStr2) {
        // diff returns -1 for empty input and 0 for equal times; both end in false, as does any
        // gap under a minute. From 60,000 ms up, result / MINUTE_LONG is at least 1, so the result
        // is true. For example, 1000 and 61000 differ by 60,000 and give true, while a gap of
        // 59,999 gives false.
        long result = diff(dateStr1, dateStr2);
        if (result == 0) {
            return false;
        }
        boolean oneMinute = false;
        if (result < MINUTE_LONG) {
            return false;
        } else {
            oneMinute = (result / (MINUTE_LONG) < 1) ? (false) : (true);
        }
        return oneMinute;
    }

    public static long diff(String dateStr1, String dateStr2) {
        // Either empty argument yields -1, a value no absolute difference can take. Non-numeric
        // input throws NumberFormatException from Long.parseLong.
        if (StringUtils.isEmpty(dateStr1) || StringUtils.isEmpty(dateStr2)) {
            return -1;
        }
        long date1 = Long.parseLong(dateStr1);
        long date2 = Long.parseLong(dateStr2);
        return Math.abs(date1 - date2);
    }

    public static String formatLong(long date, String pattern) {
        String result = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            // The long is boxed, and DateFormat.format accepts a Number as epoch milliseconds,
            // giving the same text as formatDate(long, pattern).
            result = sdf.format(date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }
}
