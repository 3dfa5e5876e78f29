/*
 * Computes day counts and year-and-month age strings between a yyyy-MM-dd birthday and either the
 * current time or a given date, and maps a Date to a Chinese weekday name. Age strings count a
 * year as 365 days and a month as 30 days, so they are approximate. The variants based on the
 * current time truncate the millisecond difference to whole days, while the variants that take a
 * date round it. Parse failures are swallowed, which leaves the result at 0 or at an empty string.
 */
package com.norvonix.parent.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期处理工具类
 */
public class DateUtil {

    /**
     * 根据生日获取宝宝的日龄
     * @param birthday
     * @return 宝宝的日龄
     */
    public static long getBornDayByBirthday(String birthday){
        long babyDay = 0;
        if(birthday != null && !birthday.equals("")) {
            SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
            Date birthdate;
            try {
                birthdate = myFormatter.parse(birthday);
                Date todaydate = new Date();
                long difference = (todaydate.getTime() - birthdate.getTime());
                // Integer division truncates toward zero, so a birthday 10.9 days before now gives
                // 10. Because now includes the time of day, the fraction that is dropped depends
                // on the current hour.
                babyDay = difference / (24 * 60 * 60 * 1000);
            } catch (Exception e) {
            }
            // abs turns a future birthday into a positive count, so callers cannot tell past from
            // future. On a parse failure babyDay stays 0.
            babyDay = Math.abs(babyDay);
        }
        return babyDay;
    }

    /**
     * 根据生日和日期获取宝宝的日龄
     * @param birthday
     * @param recordDate
     * @return 宝宝的日龄
     */
    public static long getBornDayByBirthdayAndDate(String birthday, String recordDate){
        long babyDay = 0;
        if(birthday != null && !birthday.equals("") && recordDate != null && !recordDate.equals("")) {
            SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
            Date birthdate;
            try {
                birthdate = myFormatter.parse(birthday);
                Date todaydate = myFormatter.parse(recordDate);
                long difference = (todaydate.getTime() - birthdate.getTime());
                // Dividing by a double and then rounding counts whole days even when two midnights
                // are 23 or 25 hours apart, as across a daylight-saving change.
                babyDay = Math.round(difference / (24d * 60 * 60 * 1000));
            } catch (Exception e) {
            }
            babyDay = Math.abs(babyDay);
        }
        return babyDay;
    }

    /**
     * 由生日获取年龄
     * @param birthday
     * @return
     */
    public static String getAgeByBirthday(String birthday) {
        String age = "";
        if (birthday != null && !birthday.equals("")) {
            // If the birthday fails to parse, babyDay is 0 and the result is "0岁0个月", not an empty
            // string.
            long babyDay = getBornDayByBirthday(birthday);
            long years = babyDay / 365;
            // Example: 800 days gives years = 2. The remainder is 800 - 730 = 70, and 70 / 30 = 2
            // months, so the result is "2岁2个月".
            long babyMonth = (babyDay - (years * 365)) / 30;
            age = years + "岁" + babyMonth + "个月";
        }
        return age;
    }

    /**
     * 由生日和日期获取年龄
     * @param birthday
     * @param recordDate
     * @return
     */
    public static String getAgeByBirthdayAndDate(String birthday, String recordDate) {
        String age = "";
        if (birthday != null && !birthday.equals("") && recordDate != null && !recordDate.equals("")) {
            SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
            Date birthdate;
            try {
                birthdate = myFormatter.parse(birthday);
                Date todaydate = myFormatter.parse(recordDate);
                long difference = (todaydate.getTime() - birthdate.getTime());
                long babyDay = Math.round(difference / (24d * 60 * 60 * 1000));
                babyDay = Math.abs(babyDay);
                long years = babyDay / 365;
                long babyMonth = (babyDay - (years * 365)) / 30;
                // age is assigned only inside the try, so an unparseable date returns "" here. The
                // version without a record date returns "0岁0个月" in that case.
                age = years + "岁" + babyMonth + "个月";
            } catch (Exception e) {
            }
        }
        return age;
    }


    public static String getWeekDayString(Date date){
        String WeekDayString;
        Calendar calDate = Calendar.getInstance();
        calDate.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting 1 maps Sunday to 0 and
        // Saturday to 6.
        int day = calDate.get(Calendar.DAY_OF_WEEK)-1;
        switch (day) {
            case 0:
                WeekDayString = "星期日";
                break;
            case 1:
                WeekDayString = "星期一";
                break;
            case 2:
                WeekDayString = "星期二";
                break;
            case 3:
                WeekDayString = "星期三";
                break;
            case 4:
                WeekDayString = "星期四";
                break;
            case 5:
                WeekDayString = "星期五";
                break;
            case 6:
                WeekDayString = "星期六";
                break;
            // Calendar never returns a DAY_OF_WEEK outside 1 to 7, so this branch is not reached
            // for a valid date.
            default:
                WeekDayString = "星期一";
                break;
        }
        return WeekDayString;
    }
}
