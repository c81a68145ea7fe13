/*
 * Date and clock checks: one tests whether today is in a fixed list of holiday dates, the other
 * whether an instant falls in a nightly window from 22:00 to 08:00.
 */
package com.callatra.zwxcjs.huawei;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CalendarUtils {
    private static List<String> holiday = Arrays.asList(
            "2020-10-01", "2020-10-02", "2020-10-03", "2020-10-04", "2020-10-05", "2020-10-06", "2020-10-07", "2020-10-08",
            "2021-01-01","2021-01-02","2021-01-03",
            "2021-02-11","2021-02-12","2021-02-13","2021-02-14","2021-02-15","2021-02-16","2021-02-17",
            "2021-04-03","2021-04-04","2021-04-05",
            "2021-05-01","2021-05-02","2021-05-03",
            "2021-06-12","2021-06-13","2021-06-14"
    );

    /**
     * 检查国家法定假日
     */
    public static boolean isHoliday() {
        // Formats the current date in the default time zone as yyyy-MM-dd, so any day not in the
        // list returns false.
        return holiday.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    /**
     * 检查时间范围
     */
    public static boolean isCurrentInTimeScope(long milliSeconds) {
        boolean result = false;
        Time time = new Time();
        time.set(milliSeconds);

        int[] startTimeArray = new int[]{22, 0};//开始时间
        int[] endTimeArray = new int[]{8, 0};   //结束时间
        Time startTime = new Time();
        // startTime and endTime copy the date and seconds of the given instant and replace only
        // the hour and minute.
        startTime.set(milliSeconds);
        startTime.hour = startTimeArray[0];
        startTime.minute = startTimeArray[1];

        Time endTime = new Time();
        endTime.set(milliSeconds);
        endTime.hour = endTimeArray[0];
        endTime.minute = endTimeArray[1];
        long newStartMillis = 0;
        // The window crosses midnight, so start is never before end. Start moves back a day to
        // cover yesterday 22:00 to today 08:00, and newStartTime, 24 hours later, adds today from
        // 22:00 on. Example: 07:00 passes the first test, 23:30 the second, and 12:00 neither.
        if (!startTime.before(endTime)) {
            startTime.set(startTime.toMillis(true) - (24 * 60 * 60 * 1000));
            result = !time.before(startTime) && !time.after(endTime);

            Time newStartTime = new Time();
            newStartMillis = startTime.toMillis(true);
            newStartMillis = newStartMillis + (24 * 60 * 60 * 1000);
            newStartTime.set(newStartMillis);
            result = result || !time.before(newStartTime);
        } else {
            result = !time.before(startTime) && !time.after(endTime);
        }
        return result;
    }
}
