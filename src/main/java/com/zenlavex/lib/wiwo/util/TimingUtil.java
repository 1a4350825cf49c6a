/*
 * Converts a Timing between local time and Beijing time, each way returning a new Timing rather
 * than changing the one passed in. Both directions copy every non-time field into the new object,
 * build an unpadded "year-month-day hour:minute:second" string and pass it through a pair of
 * DateUtil calls. Both then parse the result as six colon-separated integers to fill in the date
 * and time. dip2px is a separate helper that scales density-independent pixels by the screen
 * density.
 */
package com.zenlavex.lib.wiwo.util;

import android.content.Context;

import com.zenlavex.lib.wiwo.bo.Timing;

public class TimingUtil {

    /**
     * Used only by the log call in adjustTimeToBeijing.
     */
    private static final String TAG = "InputUtil";

    public static Timing adjustTimeToBeijing(Timing timing) {

        // The same values are passed to each setter. The year to second set just below are
        // replaced once the converted time is parsed.
        Timing tempTiming = new Timing();

        // 获取时间编号
        int timingid = timing.getTimingNo();
        // 序号
        int deviceIndex = timing.getDeviceIndex();
        // 目标设备的UID
        String uid = timing.getUid();
        // 执行的命令
        String command = timing.getCommand();
        // 定时名称
        String name = timing.getName();
        // 执行时间
        int year = timing.getYear();
        int month = timing.getMonth();
        int day = timing.getDay();
        int hour = timing.getHour();
        int minute = timing.getMinute();
        int second = timing.getSecond();
        int week = timing.getWeek();

        tempTiming.setTimingNo(timingid);
        tempTiming.setDeviceIndex(deviceIndex);
        tempTiming.setUid(uid);
        tempTiming.setTimingNo(timingid);
        tempTiming.setName(name);
        tempTiming.setYear(year);
        tempTiming.setMonth(month);
        tempTiming.setDay(day);
        tempTiming.setHour(hour);
        tempTiming.setMinute(minute);
        tempTiming.setSecond(second);
        tempTiming.setWeek(week);
        tempTiming.setCommand(command);
        tempTiming.setIrLen(timing.getIrLen());
        tempTiming.setIr(timing.getIr());
        tempTiming.setRfid(timing.getRfid());
        tempTiming.setActiveFlag(timing.getActiveFlag());
        tempTiming.setTaskType(timing.getTaskType());
        tempTiming.setData(timing.getData());

        // The fields are joined without zero padding, so a month of 3 appears as "3".
        String tempDate = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
        String beiJingTime = DateUtil.secondToBeijingTime(DateUtil.dateStrToMillisecond(tempDate));

        // Requires DateUtil to return year, month, day, hour, minute and second as six
        // colon-separated integers. Fewer fields throw ArrayIndexOutOfBoundsException, and
        // non-numeric ones throw NumberFormatException.
        String[] dateArray = beiJingTime.split(":");
        int tempYear = Integer.parseInt(dateArray[0]);
        int tempMonth = Integer.parseInt(dateArray[1]);
        int tempDay = Integer.parseInt(dateArray[2]);

        int tempHour = Integer.parseInt(dateArray[3]);
        int tempMinute = Integer.parseInt(dateArray[4]);
        int tempSecond = Integer.parseInt(dateArray[5]);

        tempTiming.setYear(tempYear);
        tempTiming.setMonth(tempMonth);
        tempTiming.setDay(tempDay);
        tempTiming.setHour(tempHour);
        tempTiming.setMinute(tempMinute);
        tempTiming.setSecond(tempSecond);

        LibLog.d(TAG, "adjustTimeToBeijing() - tempTiming = " + tempTiming.toString());

        return tempTiming;
    }

    /**
     * <p>
     * Description:将北京时间调整到本地时区
     * </p>
     *
     * @param timing
     */
    public static Timing adjustTimeToLocal(Timing timing) {

        // Only the non-time fields are copied here; year to second come from the converted string
        // below.
        Timing tempTiming = new Timing();

        // 获取时间编号
        int timingid = timing.getTimingNo();

        int deviceIndex = timing.getDeviceIndex();

        // 目标设备的UID
        String uid = timing.getUid();
        // 执行的命令
        String command = timing.getCommand();

        // 定时名称
        String name = timing.getName();

        // 执行时间
        int year = timing.getYear();
        int month = timing.getMonth();
        int day = timing.getDay();
        int hour = timing.getHour();
        int minute = timing.getMinute();
        int second = timing.getSecond();

        int week = timing.getWeek();

        tempTiming.setTimingNo(timingid);
        tempTiming.setDeviceIndex(deviceIndex);

        tempTiming.setUid(uid);
        tempTiming.setTimingNo(timingid);
        tempTiming.setName(name);
        tempTiming.setWeek(week);
        tempTiming.setCommand(command);

        tempTiming.setIrLen(timing.getIrLen());
        tempTiming.setIr(timing.getIr());
        tempTiming.setRfid(timing.getRfid());
        tempTiming.setActiveFlag(timing.getActiveFlag());
        tempTiming.setTaskType(timing.getTaskType());
        tempTiming.setData(timing.getData());

        // The string goes through DateUtil.beijingDateStrToMillisecond and then
        // millisecondToDateStr2, the reverse direction of adjustTimeToBeijing.
        String tempDate = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
        String localTime = DateUtil.millisecondToDateStr2(DateUtil.beijingDateStrToMillisecond(tempDate));

        // Same six-field, colon-separated parse as adjustTimeToBeijing, with the same exceptions
        // on a shorter or non-numeric result.
        String[] dateArray = localTime.split(":");
        int tempYear = Integer.parseInt(dateArray[0]);
        int tempMonth = Integer.parseInt(dateArray[1]);
        int tempDay = Integer.parseInt(dateArray[2]);

        int tempHour = Integer.parseInt(dateArray[3]);
        int tempMinute = Integer.parseInt(dateArray[4]);
        int tempSecond = Integer.parseInt(dateArray[5]);

        tempTiming.setYear(tempYear);
        tempTiming.setMonth(tempMonth);
        tempTiming.setDay(tempDay);
        tempTiming.setHour(tempHour);
        tempTiming.setMinute(tempMinute);
        tempTiming.setSecond(tempSecond);

        return tempTiming;
    }

    /**
     * <p>
     * Description:根据屏幕密度DisplayMetrics转换像素
     * </p>
     *
     * @param context  context
     * @param dipValue dipValue
     * @return int
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 7 dp at
        // density 1.5 gives 10.5 + 0.5, or 11.
        return (int) (dipValue * scale + 0.5f);
    }
}
