/*
 * Static date helpers around SimpleDateFormat and Calendar. Parsing goes through dateFormat, which
 * first trims input to the pattern's length; dateFormat2Format and getChinaDayOfWeek build on it.
 * The Calendar helpers clear the calendar before setting fields so the current time does not leak
 * in, and they take months as 1 to 12.
 */
package com.fenbetor.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {
    private static final String[] CHINA_WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String getDateByFormat(Date date, String pattern) {
        // A new formatter per call, since SimpleDateFormat is not safe to share across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 去掉日期中的分隔符，只留数字，如 "2016-05-03 08:30:00" 得 "20160503083000"
     */
    public static String dateNoFormat(String date) {
        return date == null ? "" : date.replaceAll("[^0-9]", "");
    }

    /**
     * 把 fromPattern 格式的日期改写成 toPattern 格式
     */
    public static String dateFormat2Format(String date, String fromPattern, String toPattern) throws ParseException {
        // Example: ("2016-05-04", "yyyy-MM-dd", "yyyyMMdd") gives "20160504"; input that does not
        // parse throws ParseException.
        return getDateByFormat(dateFormat(date, fromPattern), toPattern);
    }

    /**
     * 只读 date 开头与 pattern 等长的部分，如按 "yyyyMMdd" 读 "20160504083015" 得 2016-05-04
     * （Android 的 SimpleDateFormat 会把多出的数字读进相连的数字字段）
     */
    public static Date dateFormat(String date, String pattern) throws ParseException {
        if (date != null && date.length() > pattern.length()) {
            date = date.substring(0, pattern.length());
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String formatData(Date date) {
        return getDateByFormat(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * date 之后 minute 分钟的时间
     */
    public static Date dateBeforeNumberMinute(Date date, int minute) {
        // The long literal keeps the product from overflowing int: 40000 minutes is 2,400,000,000
        // ms. A negative count gives an earlier time.
        return new Date(date.getTime() + minute * 60000L);
    }

    /**
     * 某年某月的天数
     */
    public static int getMaxMonthDay(String year, String month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar months count from 0, so month "2" of "2016" becomes index 1 and the result is
        // 29.
        c.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 上个月的天数（1 月的上个月为上一年 12 月）
     */
    public static int getLastDayOfLastMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // Example: (2016, 3) steps back to February and gives 29, while (2016, 1) rolls back to
        // December 2015 and gives 31.
        c.add(Calendar.MONTH, -1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 星期几，1 为星期日 ... 7 为星期六
     */
    public static int getDayOfWeek(String year, String month, String day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
        // Example: 2016-05-04 was a Wednesday, giving 4.
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * "yyyy.MM.dd" 日期的中文星期，如 "星期三"；无法解析时为 ""
     */
    public static String getChinaDayOfWeek(String date) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(dateFormat(date, "yyyy.MM.dd"));
            // DAY_OF_WEEK runs from 1 to 7 starting at Sunday, so subtracting 1 indexes the array
            // from its first entry.
            return CHINA_WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * 从今天起的 number 天
     */
    public static List<Date> getDateFromThisToNumberDay(int number) {
        List<Date> list = new ArrayList<Date>();
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < number; i++) {
            // The first entry is the current moment, time of day included, and each later entry
            // keeps that time; a number of 0 or less yields an empty list.
            list.add(c.getTime());
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }
}
