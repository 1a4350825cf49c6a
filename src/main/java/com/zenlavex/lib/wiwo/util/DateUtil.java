/*
 * Static helpers that convert between java.util.Date, fixed-pattern date strings, epoch
 * milliseconds and separate year, month and day numbers. They also turn durations into text and
 * pack longs into big- and little-endian bytes. Every formatting method builds its own
 * SimpleDateFormat per call, so no formatter is shared between threads. Unless a method sets a
 * zone, patterns are read and written in the device's default time zone; only the two Beijing
 * methods pin Asia/Shanghai. strToTime runs isValidTime first, and addDay and addMonth round-trip
 * through dateToStr and strToDate, so each of those pairs must keep the same pattern.
 */
package com.zenlavex.lib.wiwo.util;

import android.content.Context;

import com.zenlavex.library.wiwo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 日期处理类
 */
public class DateUtil {

    /**
     * 记录DateUtil的日志。
     */
    private static final String TAG = "DateUtil";

    /**
     * 日期转换成yyyy-MM-dd格式字符串
     */
    public static String YYYY_MM_DD(Date date) {
        // applyPattern replaces the locale default pattern that the no-argument constructor sets;
        // for example 5 March 2021 gives "2021-03-05".
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 日期转换成yyyy-MM-dd hh:mm:ss格式字符串(12小时制)
     */
    public static String YYYY_MM_DD_hh_mm_ss(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat();
        // "hh" is the 1 to 12 hour with no AM/PM marker, so 13:05:09 and 01:05:09 on the same day
        // both print as "01:05:09" after the date.
        sdf.applyPattern("yyyy-MM-dd hh:mm:ss");
        return sdf.format(date);
    }

    /**
     * * 日期转换成字符串
     *
     * @param date
     * @return str
     */

    public static String dateToStr(java.util.Date date) {

        // Null yields an empty string; when addDay or addMonth pass null through here, strToDate
        // then throws ParseException on "".
        if (date == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * * 字符串转换成日期
     *
     * @param str
     * @return date
     */
    public static java.util.Date strToDate(String str) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Non-lenient parsing rejects impossible dates such as "2021-02-30" instead of rolling
        // them into March.
        sdf.setLenient(false);
        return sdf.parse(str);
    }

    /**
     * * 字符串转换成时间
     *
     * @param str
     * @return date
     * @throws ParseException
     */
    public static java.util.Date strToTime(String str) throws ParseException {
        // An invalid string returns null without throwing, so callers must check for null as well
        // as catch ParseException.
        if (!isValidTime(str)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setLenient(false);
        return sdf.parse(str);
    }

    /**
     * * 时间转换成字符串
     *
     * @param date
     * @return
     */
    public static String timeToStr(java.util.Date date) {

        if (date == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * * 增加日期的天数。
     *
     * @param date    日期
     * @param dayAddo 添加的天数
     * @return
     */
    public static java.util.Date addDay(java.util.Date date, int dayAddo) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        // Formatting to yyyy-MM-dd and parsing back drops the time of day, so the result is local
        // midnight of the shifted day; for example 2021-01-31 15:00 plus 1 gives 2021-02-01 00:00.
        calendar.setTime(strToDate(dateToStr(date)));
        // Calendar.add carries across month and year ends, and a negative count moves backwards.
        calendar.add(Calendar.DATE, dayAddo);
        return calendar.getTime();
    }

    /**
     * * 增加日期的月数。
     *
     * @param date    日期
     * @param monAddo 添加的月数
     * @return
     */
    public static java.util.Date addMonth(Date date, int monAddo) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        // As in addDay, the time of day is dropped first; adding months clamps the day to the
        // target month's length, so 2021-01-31 plus 1 month gives 2021-02-28.
        calendar.setTime(strToDate(dateToStr(date)));
        calendar.add(Calendar.MONTH, monAddo);
        return calendar.getTime();
    }

    public static int getDay() {
        return getDay(new Date());
    }

    public static int getDay(Date date) {
        // Pattern "d" gives the unpadded day of month, so the parse yields 1 to 31 in the default
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("d");
        return Integer.parseInt(sdf.format(date));
    }

    /**
     * 老版本使用，某些手机系统异常
     *
     * @param year
     * @param month
     * @return
     */
    @Deprecated
    public static int getDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Day is pinned to 1 before year and month are set, so a current day such as the 31st
        // cannot roll the date into the next month and report that month's length.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        // The month argument is 1-based and Calendar months start at 0, so 2 becomes February.
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DATE);
    }

    public static int getDays(int year, int month) {
        // Month length comes from a table with no Calendar; a month outside 1 to 12 falls through
        // the switch and returns 0.
        int days = 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:// 31天
                days = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:// 30天
                days = 30;
                break;
            case 2:// 28天或29天
                // Gregorian leap rule: 2024 and 2000 give 29, while 1900 and 2023 give 28.
                if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) {
                    days = 29;
                } else {
                    days = 28;
                }
                break;
        }
        return days;
    }

    public static int getMonth() {
        return getMonth(new Date());
    }

    public static int getMonth(Date date) {
        // Pattern "M" gives 1 for January through 12 for December, unlike the 0-based
        // Calendar.MONTH.
        SimpleDateFormat sdf = new SimpleDateFormat("M");
        return Integer.parseInt(sdf.format(date));
    }

    public static int getYear() {
        return getYear(new Date());
    }

    public static int getYear(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        return Integer.parseInt(sdf.format(date));
    }

    /**
     * The hour is taken from the short zone name, e.g. "GMT+05:30" gives 5 and the minutes are
     * dropped. A name with no sign falls back to the zone's raw offset in whole hours.
     */
    public static int getTimeZone() {
        Calendar calendar = Calendar.getInstance();
        String timeZone = calendar.getTimeZone().getDisplayName(false, TimeZone.SHORT);
        LibLog.d(TAG, "getTimeZone()-timeZone=" + timeZone);
        String tem = "";
        int symbol = timeZone.indexOf("+");
        // Raw offset in ms divided by 3,600,000 gives whole hours truncated toward zero; for
        // example -3.5 hours (-12,600,000 ms) becomes -3.
        int efficacyTimeZone = calendar.getTimeZone().getRawOffset() / 3600000;
        if (symbol == -1) {
            symbol = timeZone.indexOf("-");
            if (symbol != -1) {
                // The two characters after the minus are read as the hour, so "GMT-08:00" gives
                // -8.
                tem = timeZone.substring(symbol + 1, symbol + 3);
                efficacyTimeZone = -1 * Integer.valueOf(tem);
            }
        } else {
            tem = timeZone.substring(symbol + 1, symbol + 3);
            efficacyTimeZone = Integer.valueOf(tem);
        }
        // Masking to the low byte makes negative offsets wrap, so -8 returns 248 and +5 returns 5;
        // the result is always 0 to 255.
        return efficacyTimeZone & 0xFF;
    }

    public static String getTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * 将计划添加的时分秒转化为String类型
     */
    public static String getHHMMSS(int houre, int minute, int seconds) {
        LibLog.d(TAG, "getHHMMSS()-hour[" + houre + "],minute[" + minute + "],second[" + seconds + "]");
        String houres = "";
        String minutes = "";
        String second = "";
        // Each field below 10 gets one leading zero and larger values are used as they are, so (9,
        // 5, 30) gives "09:05:30"; no range check is made on any field.
        if (houre < 10) {
            houres = "0" + houre + ":";
        } else {
            houres = houre + ":";
        }
        minutes = minutes + minute + ":";
        if (minute < 10) {
            minutes = "0" + minute + ":";
        } else {
            minutes = minute + ":";
        }
        second = second + seconds;
        if (seconds < 10) {
            second = "0" + seconds;
        } else {
            second = seconds + "";
        }
        return houres + minutes + second;
    }


    public static String secondToTime(int second) {
        String time = "";
        // Trace for 3725: 3725 / 3600 = 1 gives "01", 3725 % 3600 / 60 = 2 gives "02", 3725 % 60 =
        // 5 gives "05", so the result is "01:02:05"; hours are not wrapped at 24, so 90000 gives
        // "25:00:00".
        if (second / 3600 < 10) {
            time += '0';
        }
        time = time + second / 3600;
        time = time + ':';
        if (second % 3600 / 60 < 10) {
            time += '0';
        }
        time = time + second % 3600 / 60;
        time = time + ':';
        if (second % 60 < 10) {
            time += '0';
        }
        time = time + second % 60;
        return time;
    }

    /**
     * 返回年月日时分秒字符串
     */
    public static String getTimeStr(int year, int month, int day, int houre, int minute, int seconds) {
        // Month, day, hour, minute and second are each padded to two digits while the year is used
        // as given, so (2021, 3, 7, 14, 5, 9) gives "2021-03-07 14:05:09", the layout that
        // timeToStr writes and strToTime reads.
        String months = "";
        String days = "";
        String houres = "";
        String minutes = "";
        String second = "";
        months = months + month + "-";
        if (month < 10) {
            months = "0" + month + "-";
        } else {
            months = month + "-";
        }

        days = days + day + " ";
        if (day < 10) {
            days = "0" + day + " ";
        } else {
            days = day + " ";
        }

        houres = houres + houre + ":";
        if (houre < 10) {
            houres = "0" + houre + ":";
        } else {
            houres = houre + ":";
        }
        minutes = minutes + minute + ":";
        if (minute < 10) {
            minutes = "0" + minute + ":";
        } else {
            minutes = minute + ":";
        }
        second = second + seconds;
        if (seconds < 10) {
            second = "0" + seconds;
        } else {
            second = seconds + "";
        }
        return year + "-" + months + days + houres + minutes + second;
    }

    public static String getTimeStr(Context context, int sec) {
        // Unit labels come from string resources, so the output is localized and each number is
        // followed directly by its unit label.
        String secStr = context.getString(R.string.sec);
        String minStr = context.getString(R.string.min);
        String hourStr = context.getString(R.string.hour);
        String timeStr = "";
        // Under a minute only seconds are shown, so 7 gives "07" followed by the seconds label.
        if (sec < 60) { // 要求显示秒
            String secs = "";
            secs = secs + sec + secStr;
            if (sec < 10) {
                timeStr = "0" + sec + secStr;
            } else {
                timeStr = secs;
            }
        } else if (sec < 3600) { // 要求显示分钟和秒
            // Under an hour the value splits into minutes and seconds; 125 gives minutes 2 and
            // seconds 5, both padded to two digits.
            int s = sec % 60;
            int min = sec / 60;
            String minutes = "";
            minutes = minutes + min + minStr;
            if (min < 10) {
                minutes = "0" + min + minStr;
            } else {
                minutes = min + minStr;
            }
            String secs = "";
            secs = secs + s + secStr;
            if (s < 10) {
                secs = "0" + s + secStr;
            } else {
                secs = s + secStr;
            }
            timeStr = minutes + secs;
        } else {
            // 转成时分秒
            int houre = sec / 3600;
            // Seconds left after whole hours; for 3725 this is 3725 - 3600 = 125, which splits
            // into 2 minutes and 5 seconds, giving "01", "02" and "05" each followed by its label;
            // hours are not wrapped at 24.
            int firstStr = sec - houre * 60 * 60;
            int min = firstStr / 60;
            int second = firstStr % 60;
            String houres = "";
            houres = houres + houre + hourStr;
            if (houre < 10) {
                houres = "0" + houres;
            }

            String minutes = "";
            minutes = minutes + min + minStr;
            if (min < 10) {
                minutes = "0" + minutes;
            }

            String seconds = "";
            seconds = seconds + second + secStr;
            if (second < 10) {
                seconds = "0" + seconds;
            }
            timeStr = houres + minutes + seconds;
        }
        return timeStr;
    }

    /**
     * 获取当前时间字符串(yyyy-MM-dd HH:mm:ss)
     */
    public static String getNow() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * 获取当前星期
     */
    public static int getWeek() {
        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 gives Sunday 0
        // through Saturday 6.
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 获取当前日期
     */
    public static String getDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }

    public static int timeToSecond(String hhmmss) {
        int seconds;
        // Needs at least three colon-separated numeric fields; fewer throw
        // ArrayIndexOutOfBoundsException and non-digits throw NumberFormatException. "01:02:05"
        // gives 3600 + 120 + 5 = 3725, which reverses secondToTime for non-negative input.
        String[] hhmmssArray = hhmmss.split(":");
        int hour = Integer.parseInt(hhmmssArray[0]);
        int minute = Integer.parseInt(hhmmssArray[1]);
        int second = Integer.parseInt(hhmmssArray[2]);
        seconds = hour * 3600 + minute * 60 + second;


        return seconds;
    }

    /**
     * 得到当前时间
     */
    public static Date getNowDate() {
        Date date = new Date();
        // The current time is formatted to whole seconds and parsed back, so the returned Date has
        // its milliseconds cut to zero.
        String dateStr = getNowStr();
        try {
            date = strToTime(dateStr);
        } catch (ParseException e) {
            // If parsing fails, a fixed timestamp is parsed instead; if that fails too, date keeps
            // the unrounded new Date() from the start.
            try {
                date = strToTime("2008-08-08 20:00:00");
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 获取系统当前时间字符串(yyyy-MM-dd HH:mm:ss)
     *
     * @return
     */

    public static String getNowStr() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * 判断字符串是否为合法日期(yyyyMMdd，或以-、/分隔的年月日)
     */
    public static boolean isValidDate(String str) {
        boolean convertSuccess;
        // Fewer than eight characters cannot hold a yyyyMMdd date. The fifth character picks the
        // separator, and any character other than - or / selects the compact yyyyMMdd form.
        if (str == null || str.length() < 8)
            return false;
        // 指定日期格式为四位年/两位月份/两位日期，注意yyyy/MM/dd区分大小写；
        SimpleDateFormat[] format = null;
        char split = str.charAt(4);
        if (split == '-' || split == '/') {
            String splitStr = Character.toString(split);
            // Four patterns cover padded and unpadded month and day, so "2021-3-7", "2021-03-7",
            // "2021-3-07" and "2021-03-07" can all match.
            format = new SimpleDateFormat[4];
            format[0] = new SimpleDateFormat("yyyy" + splitStr + "MM" + splitStr + "dd");
            format[1] = new SimpleDateFormat("yyyy" + splitStr + "MM" + splitStr + "d");
            format[2] = new SimpleDateFormat("yyyy" + splitStr + "M" + splitStr + "dd");
            format[3] = new SimpleDateFormat("yyyy" + splitStr + "M" + splitStr + "d");
        } else {
            format = new SimpleDateFormat[1];
            format[0] = new SimpleDateFormat("yyyyMMdd");
        }

        // 任一格式解析失败即视为不合法
        try {
            for (int i = 0; i < format.length; i++) {
                SimpleDateFormat sdf = format[i];
                sdf.setLenient(false);
                // Parsing, formatting back and comparing with the input finds which padding the
                // string used: "2021-3-07" parses under the first pattern but formats as
                // "2021-03-07", so the loop goes on until the third pattern reproduces it exactly.
                String strFormat = sdf.format(sdf.parse(str));
                if (str.equals(strFormat)) {
                    return true;
                }
            }
            convertSuccess = false;
        } catch (ParseException e) {
            convertSuccess = false;
        }

        return convertSuccess;
    }

    /**
     * 判断是否为合法的时间。
     * 合法的时间要符合「年-月-日 时:分:秒」的格式。
     */
    public static boolean isValidTime(String time) {
        boolean isValid;
        try {
            // DateFormat.parse(String) needs only a matching prefix, so text after the seconds is
            // accepted, while non-lenient mode still rejects values such as hour 25 or February
            // 30.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setLenient(false);
            sdf.parse(time);
            isValid = true;
        } catch (ParseException e) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Any parse failure returns 0, the same value that the input "1970-01-01 08:00:00" Beijing
     * time gives.
     */
    public static long beijingDateStrToMillisecond(String dateStr) {
        long millionSecond = 0;
        // The formatter is given the Beijing zone directly, so the process default zone is left
        // untouched.
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");// 北京时区
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(timeZone);
            Date mDate = sdf.parse(dateStr);
            millionSecond = mDate.getTime();// 毫秒
        } catch (Exception ex) {

        }
        return millionSecond;
    }

    public static long dateStrToMillisecond(String dateStr) {
        long millionSecond = 0;
        try {
            // Same as beijingDateStrToMillisecond but read in the device's default zone, so one
            // string gives different values on devices in different zones; failure also returns 0.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date mDate = sdf.parse(dateStr);
            millionSecond = mDate.getTime();// 毫秒
        } catch (Exception ex) {
        }
        return millionSecond;
    }

    /**
     * 毫秒转日期时间字符串(yyyy-MM-dd HH:mm:ss)
     */
    public static String millisecondToDateString(long milliSecond) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // DateFormat.format(Object) accepts a Number and reads it as epoch milliseconds, so this
        // gives the same text as millisecondToDateStr without building a Calendar.
        return sdf.format(milliSecond);
    }

    /**
     * java Date(long型) 转日期时间字符串
     */
    public static String millisecondToDateStr(long milliSecond) {
        LibLog.d(TAG, "millisecondToDateStr()-ms[" + milliSecond + "]");
        // Goes through a GregorianCalendar in the default zone before formatting; the text matches
        // millisecondToDateString for the same input.
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTimeInMillis(milliSecond);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(gc.getTime());
    }

    public static String millisecondToDate(long milliSecond) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTimeInMillis(milliSecond);
        // Only the time of day is formatted and the date is dropped, so 0 and 86,400,000 ms give
        // the same text.
        return new SimpleDateFormat("HH:mm:ss").format(gc.getTime());
    }

    /**
     * java Date(long型) 转日期时间字符串
     */
    public static String millisecondToDateStr2(long milliSecond) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTimeInMillis(milliSecond);
        // Colons separate every field, the date fields included, for example
        // "2021:03:07:14:05:09".
        return new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss").format(gc.getTime());
    }

    public static String secondToBeijingTime(long second) {
        // The formatter is given the Beijing zone directly, so the process default zone is left
        // untouched.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        // The argument goes to Date as epoch milliseconds; the result is Beijing wall-clock time
        // in the colon-separated layout of millisecondToDateStr2, and it is also printed to
        // standard output.
        String sdt = sdf.format(new java.util.Date(second));
        System.out.print("日期格式---->" + sdt);
        return sdt;
    }

    /**
     * byte(大字节序)转long型
     */
    public static long byteTolong(byte[] b, int offset) {
        // b[offset] is the most significant byte and b[offset + 7] the least; each byte is masked
        // with 0xff after widening so a byte of -1 adds 0xff rather than sign-extending ones into
        // higher bits. Needs offset + 8 <= b.length.
        return (((long) b[offset + 7] & 0xff) << 0) | (((long) b[offset + 6] & 0xff) << 8) | (((long) b[offset + 5] & 0xff)
                << 16) | (((long) b[offset + 4] & 0xff) << 24) | (((long) b[offset + 3] & 0xff) << 32)
                | (((long) b[offset + 2] & 0xff) << 40) | (((long) b[offset + 1] & 0xff) << 48) | (((long) b[offset + 0] & 0xff) << 56);
    }

    /**
     * byte(小字节序)转long型
     */
    public static long byteTolong2(byte[] b, int offset) {
        // Little-endian mirror of byteTolong: b[offset] is the least significant byte, so the
        // bytes 01 00 00 00 00 00 00 00 give 1.
        return (((long) b[offset + 0] & 0xff) << 0) | (((long) b[offset + 1] & 0xff) << 8) | (((long) b[offset + 2] & 0xff)
                << 16) | (((long) b[offset + 3] & 0xff) << 24) | (((long) b[offset + 4] & 0xff) << 32)
                | (((long) b[offset + 5] & 0xff) << 40) | (((long) b[offset + 6] & 0xff) << 48) | (((long) b[offset + 7] & 0xff) << 56);
    }

    /**
     * long转byte型(大字节序)
     */
    public static void longTobyte(byte[] b, int offset, long v) {
        // Writes the big-endian layout that byteTolong reads, so byteTolong(b, offset) returns v
        // after this call; each (byte) cast keeps only the low 8 bits of its shift.
        b[0 + offset] = (byte) (v >> 56);
        b[1 + offset] = (byte) (v >> 48);
        b[2 + offset] = (byte) (v >> 40);
        b[3 + offset] = (byte) (v >> 32);
        b[4 + offset] = (byte) (v >> 24);
        b[5 + offset] = (byte) (v >> 16);
        b[6 + offset] = (byte) (v >> 8);
        b[7 + offset] = (byte) (v >> 0);
    }

    public static boolean checkTimeZone(float timeZone) {
        // Accepts offsets from -12 to +14 hours inclusive, and fractional values such as 5.5 pass
        // unchanged.
        if (timeZone > 14f) {
            return false;
        } else if (timeZone < -12) {
            return false;
        }
        return true;
    }
}
