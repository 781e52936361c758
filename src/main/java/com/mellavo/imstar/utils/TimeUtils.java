/*
 * Formats time strings for display and derives an age from a birth date. changeTime compares the
 * date prefix of the input with today, yesterday and the day before, which it computes with
 * addDay.
 */
package com.mellavo.imstar.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 时间/日期操作类
 *
 */
public class TimeUtils {

    /**
     * 转换时间/日期格式
     *
     * @param strDate
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String changeTime(String strDate) {
        // Expects "yyyy-MM-dd HH:mm…" with at least 16 characters. Today gives "HH:mm", yesterday
        // gives "昨天 HH:mm" and the day before gives "前天  HH:mm" with two spaces. Anything else
        // gives "MM-dd HH:mm" from characters 5 to 16, and a shorter input throws
        // StringIndexOutOfBoundsException.
        String str = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        String s = sdf.format(d);
        if (strDate.startsWith(s)) {
            str = strDate.substring(11, 16);
        } else {
            s = sdf.format(addDay(d, -1));
            if (strDate.startsWith(s)) {
                str = "昨天 " + strDate.substring(11, 16);
            } else {
                s = sdf.format(addDay(d, -2));
                if (strDate.startsWith(s)) {
                    str = "前天  " + strDate.substring(11, 16);
                } else {
                    str = strDate.substring(5, 16);
                }
            }
        }
        return str;
    }

    /**
     * 在日期上增加N天
     *
     * @param date
     * @param day
     * @return
     */
    public static Date addDay(Date date, int day) {
        // Calendar.add rolls months and years over, and a negative day count moves the date
        // backwards.
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, day);
        return calendar.getTime();
    }

    /**
     * 根据时间获取年龄
     *
     * @param brightday
     * @return
     */
    public static String getAge(String brightday) {
        // parse only validates the format; the age is the current year minus the birth year plus
        // one, ignoring month and day. For example, a birth year 20 years before the current one
        // gives "21". A ParseException leaves the result "".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        String age = "";
        try {
            sdf.parse(brightday);
            Calendar cal = Calendar.getInstance();
            int brith = Integer.parseInt(brightday.substring(0, 4));
            int nowYear = cal.get(Calendar.YEAR);
            age = nowYear - brith + 1 + "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return age;
    }
}
