/*
 * Converts between second or millisecond epoch timestamps, 17-digit yyyyMMddHHmmssSSS numbers and
 * date strings, and classifies moments as today, yesterday or off-peak. Most formatters pass their
 * pattern through localizePattern, which rewrites a fixed set of numeric patterns into day,
 * month-name and 12-hour forms when AppGlobal reports language type 3. The compact-number helpers
 * first splice separators into the digit string and then hand it to reformatDate. Words such as
 * today, yesterday, month and weekday labels come from string resources read through
 * getAppContext. Most failures are turned into an empty string, "--", null or the raw input
 * instead of being thrown.
 */
package app.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.yx.basic.R;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.utils.log.Logger2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Log tag passed to Logger2 by the methods that log their caught parse or format failures.
     */
    private static final String TAG = "DateUtil";
    /**
     * 格式化毫秒时间戳
     *
     * @param timestamp time stamp in millisecond
     * @param format    [yyyy-MM-dd HH:mm] [yyyy-MM-dd] etc.
     * @return empty string for error
     */
    public static String formatMillis(long timestamp, String format) {
        try {
            // A pattern that SimpleDateFormat rejects throws IllegalArgumentException from its
            // constructor, and the broad catch turns that into an empty string.
            String localizedFormat = localizePattern(format);
            DateFormat dateFormat = new SimpleDateFormat(localizedFormat);
            return dateFormat.format(new Date(timestamp));
        } catch (Exception e) {
            Logger2.error(TAG, e);
            return "";
        }
    }

    /**
     * 转换成 yyyy-mm-dd样式
     */
    public static String toDateString(String strTime) {
        //2017-09-17 20:50:39
        java.text.DateFormat format = new java.text.SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        java.util.Date date;
        // Starts as the input, so a string that fails to parse is returned unchanged; "2017-09-17
        // 20:50:39" becomes "2017-09-17", or a day, month-name, year form under type 3.
        String dateString = strTime;
        try {
            date = format.parse(strTime);
            String localizedFormat = localizePattern("yyyy-MM-dd");
            java.text.DateFormat format2 = new java.text.SimpleDateFormat(
                    localizedFormat);
            dateString = format2.format(date);
        } catch (ParseException e) {
            Logger2.error(TAG, e);
        }
        return dateString;
    }

    /**
     * 格式化秒级时间戳的月日, 不是今年时带上年份
     *
     * @param timestamp time stamp in seconds
     * @return [dd MMM] [dd MMM,yyyy] etc.
     */
    public static String formatShortDateLocalized(long timestamp) {
        Context ctx = getAppContext();
        int languageType = AppGlobal.getLanguageType();

        // One Calendar is reused: it is first read for the current year, then reset to the input
        // moment (seconds times 1000) to read that year.
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        int thisYr = now.get(Calendar.YEAR);

        Date lastUpdateDate = new Date(timestamp * 1000);
        now.setTime(lastUpdateDate);
        int lastUpdateYr = now.get(Calendar.YEAR);

        String format;
        // Type 3 gets the day and a month abbreviation, with ",yyyy" added only for another year;
        // other types build numeric patterns with the year, month and day resource words placed
        // after each field.
        if (languageType == 3) {
            format = thisYr == lastUpdateYr ? "dd MMM" : "dd MMM,yyyy";
        } else {
            format = thisYr == lastUpdateYr ? "MM" + ctx.getString(R.string.basic_month) + "dd" + ctx.getString(R.string.basic_day)
                    : "yyyy" + ctx.getString(R.string.basic_year) + "MM" + ctx.getString(R.string.basic_month) + "dd" + ctx.getString(R.string.basic_day) ;
        }
        DateFormat dateFormat = new SimpleDateFormat(format);

        return dateFormat.format(lastUpdateDate);
    }

    /**
     * @param datetime yyyyMMddHHmmssSSS
     * @param splitor  separator between year, month and day
     * @return [yyyy-MM-dd HH:mm:ss] with the given separator
     */
    public static String formatCompactTime(long datetime, String splitor) {
        // The number must print as exactly 17 digits. For 20151204121245213, ':' goes in at 12 and
        // 10, ' ' at 8, and splitor at 6 and 4, working right to left so the earlier offsets stay
        // valid, which gives "2015-12-04 12:12:45213" when splitor is "-".
        StringBuilder sb = new StringBuilder(datetime + "");
        if (sb.length() != 17) {
            return "";
        }
        sb.insert(12, ":").insert(10, ":").insert(8, " ").insert(6, splitor).insert(4, splitor);
        // Taking 19 characters drops the milliseconds only when splitor is one character long; a
        // longer splitor moves the cut into the time part.
        return sb.substring(0, 19);
    }

    /**
     * 格式化日期，去掉当前的年.
     *
     * @param datetime time stamp in seconds
     * @return [MM-dd HH:mm] [dd MMM, hh:mm aa] etc.
     */
    public static String formatMonthDayTime(String datetime) {
        String dateFormat = localizePattern("MM-dd HH:mm");
        DateFormat format = new SimpleDateFormat(dateFormat);
        // The text must be decimal seconds: Long.valueOf throws NumberFormatException on anything
        // else, including null, and nothing here catches it.
        Date date = new Date(Long.valueOf(datetime) * 1000);
        return format.format(date);
    }

    /**
     * 根据当前的语言对Pattern进行转换
     */
    private static String localizePattern(String pattern) {
        String res = pattern;
        // Read on every call, so a language change takes effect on the next format without any
        // cache.
        int languageType = AppGlobal.getLanguageType();
        // Patterns are rewritten only when the language type is 3 (English), and only for the exact
        // strings listed. Any other pattern or type passes through unchanged.
        if (languageType == 3) {
            // Matching is exact and case-sensitive. "yyyy-MM-dd HH:mm" becomes "dd MMM, yyyy hh:mm
            // aa", while "yyyyMMddHHmmssSSS" passes through untouched. Under type 3 a null pattern
            // throws NullPointerException here.
            switch (res) {
                case "HH:mm":
                    res = "hh:mm aa";
                    break;
                case "HH:mm:ss":
                    res = "hh:mm:ss aa";
                    break;
                case "HH":
                    res = "hh aa";
                    break;
                case "yyyy-MM-dd":
                case "yyyy/MM/dd":
                    res = "dd MMM, yyyy";
                    break;
                case "MM-dd":
                case "MM/dd":
                    res = "dd MMM";
                    break;
                case "yyyy-MM-dd HH:mm":
                case "yyyy/MM/dd HH:mm":
                // The slash form with seconds maps to the minute-level pattern, so its seconds are
                // dropped, whereas the dash form with seconds keeps them.
                case "yyyy/MM/dd HH:mm:ss":
                    res = "dd MMM, yyyy hh:mm aa";
                    break;
                case "MM-dd HH:mm":
                case "MM/dd HH:mm":
                    res = "dd MMM, hh:mm aa";
                    break;
                case "MM-dd HH:mm:ss":
                    res = "dd MMM, hh:mm:ss aa";
                    break;
                case "yyyy-MM-dd HH:mm:ss":
                    res = "dd MMM, yyyy hh:mm:ss aa";
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    /**
     * 是否是最近的一天
     */
    public static boolean isRecentDay(long timestamp) {
        // Only the first 10 digits are kept, so a seconds value and a millisecond value are both
        // read as seconds (1505652639000 becomes 1505652639). Values shorter than 10 characters
        // return false.
        StringBuffer sb = new StringBuffer(timestamp + "");
        if (sb.length() >= 10) {
            timestamp = Long.parseLong(sb.subSequence(0, 10).toString());
            Date nowTime = new Date();
            // Midnight is built by zeroing the hours, minutes and seconds of the current Date; the
            // leftover milliseconds vanish in the divide by 1000 below.
            nowTime.setHours(0);
            nowTime.setMinutes(0);
            nowTime.setSeconds(0);
            // The bound is yesterday's midnight, so this is true for yesterday, today and any
            // later moment; formatRelativeDay tests isToday first to tell today apart.
            if (timestamp >= nowTime.getTime() / 1000 - 86400) {
                return true;
            }
        }
        return false;
    }

    public static String now() {
        // Current clock in the localized full pattern, which becomes "dd MMM, yyyy hh:mm:ss aa"
        // under type 3.
        DateFormat dateFormatiNow = new SimpleDateFormat(localizePattern("yyyy-MM-dd HH:mm:ss"));
        return dateFormatiNow.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 是否是非高峰时间 (08:00 ~ 16:30 以外)
     */
    public static boolean isOffPeakHour() {

        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        // Before 08:00 is off-peak, 08:00 through 16:29 is peak, and 16:30 onward is off-peak
        // again: 16:29 gives false, 16:30 true, 17:05 true.
        if (hour < 8) {
            return true;
        }

        if (hour == 16) {
            if (minute < 30) {
                return false;
            }
            return true;
        }

        return hour > 16;
    }

    /**
     * 给传入的日期 增加或减少多少个自然日
     */
    public static Date addDays(int i, Date date) {
        // 得到日历
        Calendar calendar = Calendar.getInstance();
        // 把传入时间赋给日历
        calendar.setTime(date);
        // 增加i天
        calendar.add(Calendar.DAY_OF_MONTH, i);
        // Calendar.add carries over month and year ends, so 1 day after 31 Dec is 1 Jan; a
        // negative i moves back.
        return calendar.getTime();
    }

    // forward从strDate至endDate经历的天数
    public static long daysBetween(String strDate, String endDate) {
        // Both dates parse to local midnight. The span is divided by a 24-hour day and rounded, and a
        // start after the end gives a negative count.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar cal = Calendar.getInstance();
        Long startTime;
        Long endTime;
        // Stays 0 when either string fails to parse, so a parse failure looks the same as two
        // equal dates.
        Long betweenDays = 0L;
        // The rounding absorbs a 23- or 25-hour day across a daylight-saving change: 82800000 /
        // 86400000 = 0.958 rounds to 1.
        try {
            cal.setTime(sdf.parse(strDate));
            // 取strDate时间的毫秒数
            startTime = cal.getTimeInMillis();

            cal.setTime(sdf.parse(endDate));
            // 取endDate时间的毫秒数
            endTime = cal.getTimeInMillis();

            // 计算相差天数
            betweenDays = Math.round((endTime - startTime) / (1000d * 3600 * 24));

        } catch (ParseException e) {
            Logger2.error(TAG, e);
        }

        return betweenDays;
    }

    /**
     * 格式化日期, 去除年和时间分秒 [10-25]
     *
     * @param originalDate yyyyMMddHHmmssSSS
     */
    public static String formatMonthDay(long originalDate) {
        StringBuilder sb = new StringBuilder(originalDate + "");
        if (sb.length() != 17) {
            return "";
        }
        // With '-' at offset 6, characters 4 to 9 read MM-dd: 20151025093000000 gives "10-25".
        // reformatDate then localizes it ("dd MMM" under type 3) or returns "--".
        sb.insert(6, "-");
        return reformatDate(sb.substring(4, 9), "MM-dd", "MM-dd");
    }

    /**
     * 解析日期字符串
     */
    public static Date parseDate(String value, String pattern) {
        try {
            // The pattern is used as given, not localized, and any parse or pattern error is
            // logged and gives null, so callers must check for null.
            DateFormat format = new SimpleDateFormat(pattern);
            return format.parse(value);
        } catch (Exception e) {
            Logger2.error(TAG, e);
            return null;
        }
    }

    public static String formatDateTimeMinutes(String datetime) {
        // Empty text and the literal "null" return empty; other non-numeric text still throws
        // NumberFormatException from Long.valueOf.
        if (TextUtils.isEmpty(datetime) || "null".equals(datetime)) {
            return "";
        }
        //时间
        String dateFormat = localizePattern("yyyy-MM-dd HH:mm");
        DateFormat format = new SimpleDateFormat(dateFormat);
        Date date = new Date(Long.valueOf(datetime) * 1000);
        return format.format(date);
    }

    /**
     * 得到今天，昨天或月日格式
     */
    public static String formatRelativeDay(long timestamp) {
        Context ctx = getAppContext();
        // isToday is checked before isRecentDay because the recent-day range also covers today.
        if (isToday(timestamp)) { //判断是否今天
            return ctx.getString(R.string.basic_today);
        } else if (isRecentDay(timestamp)) { //判断是否昨天
            return ctx.getString(R.string.basic_yesterday);
        } else {
            return formatShortDayMonth(timestamp + "");
        }
    }

    public static Date parseLocalizedDate(String timestamp, String pattern) {
        try {
            // Unlike parseDate, the pattern is localized first, so under type 3 "yyyy-MM-dd"
            // expects a day, month-abbreviation, year text rather than digits with dashes.
            pattern = localizePattern(pattern);
            DateFormat dateFormat = new SimpleDateFormat(pattern);
            return dateFormat.parse(timestamp);
        } catch (Exception e) {
            Logger2.error(TAG, e);
            return null;
        }
    }

    /**
     * format originalDate to [HH:mm]
     *
     * @param originalDate yyyyMMddHHmmssSSS
     */
    public static String formatClockHourMinute(long originalDate) {
        StringBuilder sb = new StringBuilder(originalDate + "");
        if (sb.length() != 17) {
            return "";
        }
        // After the two colons the string reads yyyyMMddHH:mm:ssSSS, so characters 8 to 13 are
        // HH:mm: 20151204121245213 gives "12:12", with no localization.
        sb.insert(12, ":").insert(10, ":");
        int index_start = 8;
        return sb.substring(index_start, index_start + 5);
    }

    /**
     * @param datetime 20151204121245213
     * @return [MM-dd HH:mm:ss] [12-04 12:12:45] etc.
     */
    public static String formatMonthDayTimeSeconds(long datetime) {
        StringBuilder sb = new StringBuilder(datetime + "");
        if (sb.length() != 17) {
            return "";
        }
        // The inserts give "201512-04 12:12:45213". Characters 4 to 18 are "12-04 12:12:45", which
        // reformatDate parses and prints again in the localized MM-dd HH:mm:ss pattern.
        sb.insert(12, ":");
        sb.insert(10, ":").insert(8, " ");
        sb.insert(6, "-");
        return reformatDate(sb.substring(4, 18), "MM-dd HH:mm:ss", "MM-dd HH:mm:ss");
    }

    public static String formatShortDayMonth(String datetime) {
        DateFormat format;
        // The input is seconds as text. English (3) gives day and month name; any other type
        // gives month-day digits.
        if (AppGlobal.getLanguageType() == 3) {
            // [16 Sep] etc
            format = new SimpleDateFormat("dd MMM");
        } else {
            // [09-16]
            format = new SimpleDateFormat("MM-dd");
        }
        Date date = new Date(Long.valueOf(datetime) * 1000);
        return format.format(date);
    }

    /**
     * Uses the wrapper context from BaseApplication when one is set, otherwise the plain
     * application context; the resource words in this class are read from whichever is returned.
     */
    private static Context getAppContext() {
        Context context = null;
        ContextWrapper contextWrapper;
        if ((contextWrapper = BaseApplication.getContextWrapper()) == null) {
            context = BaseApplication.getContext();
        } else {
            context = contextWrapper;
        }
        return context;
    }

    /**
     * 格式化日期, 去除时间分秒 [yyyy-MM-dd]
     *
     * @param originalDate yyyyMMddHHmmssSSS
     */
    public static String formatDateYmd(long originalDate) {
        StringBuilder sb = new StringBuilder(originalDate + "");
        if (sb.length() != 17) {
            return "";
        }
        // Dashes go in at 6 and then 4, so the first 10 characters of 20151025093000000 read
        // "2015-10-25" for reformatDate.
        sb.insert(6, "-").insert(4, "-");
        return reformatDate(sb.substring(0, 10), "yyyy-MM-dd", "yyyy-MM-dd");
    }

    /**
     * 通过一个date，进行不同语言区域的区分
     */
    public static String formatDateLocalized(Date mDate, String pattern) {
        // A null date gives empty. A pattern that SimpleDateFormat rejects falls back to
        // Date.toString without logging.
        if (mDate == null) {
            return "";
        }
        try {
            pattern = DateUtil.localizePattern(pattern);
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.format(mDate);
        } catch (Exception e) {
            return mDate.toString();
        }
    }

    /**
     * @param datetime 20151204121245213
     * @return [12:12:45] etc.
     */
    public static String formatTimeOfDay(long datetime) {
        StringBuilder sb = new StringBuilder(datetime + "");
        if (sb.length() != 17) {
            return "";
        }
        // After the colons the string is yyyyMMddHH:mm:ssSSS, and characters 8 to 16 give
        // HH:mm:ss, e.g. "12:12:45".
        sb.insert(12, ":").insert(10, ":");

        return sb.substring(8, 16);
    }

    /**
     * 格式化相对时间, 如果是今天只显示时间，往年显示年月日时分，其他显示月日时分
     */
    public static String formatRelativeTime(Long timestamp) {
        String strDate = "";
        // Same 10-digit cut as isToday, so seconds and milliseconds both work; a null Long prints
        // as "null", under 10 characters, and so returns empty like other short values.
        StringBuffer sb = new StringBuffer(timestamp + "");
        if (sb.length() >= 10) {
            timestamp = Long.parseLong(sb.subSequence(0, 10).toString());
            Date date = new Date(timestamp * 1000);

            //当前时间
            long cutDate = System.currentTimeMillis();

            SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
            //当前年
            String thisYear = sim.format(cutDate);
            // Years are compared through the first four characters of a yyyy-MM-dd string in the
            // default time zone.
            int tY = Integer.parseInt(thisYear.substring(0, 4));
            //时间年
            String year = sim.format(date);
            int hY = Integer.parseInt(year.substring(0, 4));

            if (isToday(timestamp)) {
                strDate = DateUtil.formatSecondsHourMinute(String.valueOf(timestamp));
            } else if (tY - hY >= 1) {
                strDate = DateUtil.formatDateTimeMinutes(String.valueOf(timestamp));
            } else {
                strDate = DateUtil.formatMonthDayTime(String.valueOf(timestamp));
            }
        }
        return strDate;
    }

    /**
     * 将日期按照format格式转换成初始的毫秒时间
     */
    public static Long parseToMillis(String dateStr, String format) {
        // Empty or null text and parse failures both return null, so callers must not unbox
        // blindly; the pattern is not localized.
        if (TextUtils.isEmpty(dateStr)) {
            return null;
        }
        SimpleDateFormat sf = new SimpleDateFormat(format, Locale.CHINA);
        try {
            Date date = sf.parse(dateStr);
            return date.getTime();
        } catch (ParseException e) {
            Logger2.error(TAG, e);
            return null;
        }
    }

    /**
     * The moment one year before timestamp (ms), in the compact yyyyMMddHHmmssSSS form.
     */
    public static long getOneYearAgoTime(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // Calendar.add clamps a missing day, so 29 Feb becomes 28 Feb of the year before.
        calendar.add(Calendar.YEAR, -1);
        return toCompactTimestamp(calendar.getTimeInMillis());
    }

    /**
     * Cuts the value to its first 10 digits as seconds and prints it as yyyyMMddHHmmssSSS digits
     * parsed back into a long; the milliseconds always print as 000 because the cut drops them.
     * localizePattern leaves this pattern unchanged, and values under 10 characters are returned
     * as they are.
     */
    public static long toCompactTimestamp(long timestamp) {
        StringBuffer sb = new StringBuffer(timestamp + "");
        if (sb.length() >= 10) {
            timestamp = Long.parseLong(sb.subSequence(0, 10).toString());
            Date date = new Date(timestamp * 1000);

            String pattern = localizePattern("yyyyMMddHHmmssSSS");
            String strDate = new SimpleDateFormat(pattern).format(date);

            timestamp = Long.parseLong(strDate);
        }
        return timestamp;
    }


    /**
     * 返回短的星期区域化的字符串
     */
    public static String getWeekdayShort(long datetime) {
        Context ctx = getAppContext();
        StringBuilder sb = new StringBuilder(datetime + "");
        if (sb.length() != 17) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        // Only the yyyyMMdd digits set the date, with the month reduced by one because Calendar
        // months start at 0; the time fields keep the current time, which does not change
        // DAY_OF_WEEK.
        calendar.set(Integer.parseInt(sb.substring(0, 4)), Integer.parseInt(sb.substring(4, 6)) - 1,
                Integer.parseInt(sb.substring(6, 8)));
        String strWeek = "";
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                strWeek = ctx.getString(R.string.basic_monday_short);
                break;
            case Calendar.TUESDAY:
                strWeek = ctx.getString(R.string.basic_tuesday_short);
                break;
            case Calendar.WEDNESDAY:
                strWeek = ctx.getString(R.string.basic_wednesday_short);
                break;
            case Calendar.THURSDAY:
                strWeek = ctx.getString(R.string.basic_thursday_short);
                break;
            case Calendar.FRIDAY:
                strWeek = ctx.getString(R.string.basic_friday_short);
                break;
            case Calendar.SATURDAY:
                strWeek = ctx.getString(R.string.basic_saturday_short);
                break;

            case Calendar.SUNDAY:
                strWeek = ctx.getString(R.string.basic_sunday_short);
                break;

            default:
                break;
        }
        return strWeek;
    }

    /**
     * 是否是今天
     */
    public static boolean isToday(long timestamp) {
        StringBuffer sb = new StringBuffer(timestamp + "");
        if (sb.length() >= 10) {
            // The bound is today's local midnight, so any moment from midnight on, future ones
            // included, counts as today.
            timestamp = Long.parseLong(sb.subSequence(0, 10).toString());
            Date nowTime = new Date();
            nowTime.setHours(0);
            nowTime.setMinutes(0);
            nowTime.setSeconds(0);
            if (timestamp >= nowTime.getTime() / 1000) {
                return true;
            }
        }
        return false;
    }

    /**
     * 传入的Date和pattern合适转换成String
     */
    public static String formatDateWithPattern(Date mDate, String pattern) {
        if (mDate == null) {
            return "";
        }
        try {
            // Same as formatDateLocalized except that the pattern is used unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.format(mDate);
        } catch (Exception e) {
            return mDate.toString();
        }
    }

    /**
     * Moments from today show minutes ago or the clock time, past years show the date with
     * minutes, and the rest show month, day and time.
     */
    public static String formatTimeAgo(long timestamp) {
        Context ctx = getAppContext();
        String result = "";
        StringBuffer sb = new StringBuffer(timestamp + "");
        if (sb.length() >= 10) {
            timestamp = Long.parseLong(sb.subSequence(0, 10).toString());
            Date date = new Date(timestamp * 1000);

            //当前时间
            long cutDate = System.currentTimeMillis();

            SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
            //当前年
            String thisYear = sim.format(cutDate);
            int tY = Integer.parseInt(thisYear.substring(0, 4));
            //时间年
            String year = sim.format(date);
            int hY = Integer.parseInt(year.substring(0, 4));

            if (isToday(timestamp)) { //判断是否今天
                long currentTimestamp = System.currentTimeMillis() / 1000;
                long diffSeconds = (currentTimestamp - timestamp);
                long diffMinutes = diffSeconds / 60;
                long diffHours = diffMinutes / 60;

                // diffHours of 1 already means at least 60 minutes, so minute text is used only
                // when fewer than 60 minutes have passed. 45 minutes gives 45, while a diff of 1
                // minute or less, or a future moment, gives 1.
                if (diffHours <= 1 && (diffHours != 1 || diffMinutes <= 0)) {
                    if (diffMinutes > 1) {
                        // The resource template receives three strings: the count, the minute word
                        // and the ago word.
                        result = String.format(ctx.getString(R.string.basic_num_unit_des), diffMinutes + "", ctx.getString(R.string.basic_minute), ctx.getString(R.string.basic_ago));
                    } else {
                        result = String.format(ctx.getString(R.string.basic_num_unit_des), "1", ctx.getString(R.string.basic_minute), ctx.getString(R.string.basic_ago));
                    }
                } else {
                    result = DateUtil.formatSecondsHourMinute(String.valueOf(timestamp));
                }
            } else if (tY - hY >= 1) {
                result = DateUtil.formatDateTimeMinutes(String.valueOf(timestamp));
            } else {
                result = DateUtil.formatMonthDayTime(String.valueOf(timestamp));
            }
        }
        return result;
    }

    /**
     * 将秒级时间戳转换成时分, 如11:45
     */
    public static String formatSecondsHourMinute(String date) {
        // 时间
        String dateFormat = localizePattern("HH:mm");
        // Under type 3, "HH:mm" becomes "hh:mm aa", so 23:45 prints as 11:45 with a day-half
        // marker.
        DateFormat format = new SimpleDateFormat(dateFormat);
        Date fdate = new Date(Long.valueOf(date) * 1000);
        return format.format(fdate);
    }

    /**
     * 生成date对象
     */
    public static Date buildDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are set: hour, minute, second and millisecond keep the current
        // time from getInstance. The lenient default Calendar rolls day 32 into the next month.
        calendar.set(Calendar.YEAR, year);
        //在Calendar中月份是按照0~11来计算的，实际中一般是1~12，因此这里需要减1
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime();
    }

    /**
     * 将timestamp格式化成"yyyy-MM-dd HH:mm"
     *
     * @param datetime yyyyMMddHHmmssSSS
     */
    public static String formatDateTimeYmdHm(long datetime) {
        StringBuilder sb = new StringBuilder(datetime + "");
        if (sb.length() != 17) {
            return "";
        }
        // Working right to left, ':' goes in at 10, ' ' at 8 and '-' at 6 and 4, so
        // 20151204121245213 starts "2015-12-04 12:12", the 16 characters kept.
        sb.insert(10, ":").insert(8, " ").insert(6, "-").insert(4, "-");
        return reformatDate(sb.substring(0, 16), "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
    }

    /**
     * 判断2个时间戳是否是同一天
     */
    public static boolean isSameDay(long timestamp1, long timestamp2) {
        Date date1, date2;
        // Arguments are milliseconds. The Date getters compare year, month and day in the default
        // time zone, so instants a minute apart across local midnight differ.
        date1 = new Date(timestamp1);
        date2 = new Date(timestamp2);
        return date1.getYear() == date2.getYear() &&
                date1.getMonth() == date2.getMonth() &&
                date1.getDate() == date2.getDate();
    }

    /**
     * 重新将格式化已有的转换成另外的指定Pattern
     *
     * @return -- in case of failure
     */
    public static String reformatDate(String dateStr, String srcFormat, String targetFormat) {
        try {
            // Only the target pattern is localized, so dateStr must match srcFormat as given.
            // Every failure, including null input, is swallowed without logging and yields "--".
            targetFormat = localizePattern(targetFormat);
            SimpleDateFormat tgSdf = new SimpleDateFormat(targetFormat);
            SimpleDateFormat srcSdf = new SimpleDateFormat(srcFormat);
            Date mDate = srcSdf.parse(dateStr);
            return tgSdf.format(mDate);
        } catch (Exception e) {
        }
        return "--"; //all failed
    }

    /**
     * Format timstamp to [MM-dd HH:mm]
     *
     * @param timestamp 201711070900
     * @return [11-07 09:00]
     */
    public static String formatShortMonthDayTime(long timestamp) {
        StringBuilder sb = new StringBuilder(timestamp + "");
        if (sb.length() != 12) {
            return "";
        }
        // Takes a 12-digit yyyyMMddHHmm number: 201711070900 becomes "2017-11-07 09:00", and
        // characters 5 to 16 drop the year. The output is not localized.
        sb.insert(10, ":").insert(8, " ").insert(6, "-").insert(4, "-");
        return sb.substring(5, 16);
    }

    /**
     * 获取传入的时间然后加上几天后的时间
     * 日期yyyyMMddHHmmss
     *
     * @param days
     */
    public static String formatDaysAfter(int days, Date cutDate) {
        DateFormat formatData = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        Date addData = addDays(days, cutDate);
        // Prints as 14 digits, so the milliseconds of the shifted date are dropped.
        return formatData.format(addData);
    }

    /**
     * 格式化日期：根据日期和参照日期，对于临近的日期如今天，明天，昨天进行转换
     *
     * @param dateTime          要格式化的日期时间, yyyyMMdd 或 yyyyMMddHHmmss
     * @param sameYearOnlyShort 参照日期, 前8位为 yyyyMMdd
     * @param dateOnlyPattern   不同年份时使用的目标格式
     * @param otherYearPattern  同一年份时使用的目标格式
     * @return formatted string on success, raw input on failure
     */
    public static String formatSmartDate(String dateTime, String sameYearOnlyShort,
                                         String dateOnlyPattern, String otherYearPattern) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            Context ctx = getAppContext();

            // Only the first 8 characters of each string are compared, so a time part never
            // changes the today, yesterday or tomorrow result. Shorter text throws, and the raw
            // dateTime is returned.
            String yyyyMMdd = dateTime.substring(0, 8);
            Date inputDate = simpleDateFormat.parse(yyyyMMdd);//传入的日期
            Date nowTime = simpleDateFormat.parse(sameYearOnlyShort.substring(0, 8));//参照日期

            long time = nowTime.getTime() - inputDate.getTime();//相减获取时间差

            // Rounded division by one day: 1 means the input is the day before the reference, -1
            // the day after.
            long fstr = Math.round(time / (24d * 60 * 60 * 1000));//转换成天

            // Input 20171106 with reference 20171107 gives 86400000 ms and fstr 1, which selects
            // yesterday.
            if (fstr == 0) {
                return ctx.getString(R.string.basic_today);
            } else if (fstr == 1) {
                return ctx.getString(R.string.basic_yesterday);
            } else if (fstr == -1) {
                return ctx.getString(R.string.basic_tomorrow);
            }

            // Past one day, the same calendar year uses otherYearPattern and another year uses
            // dateOnlyPattern. The source pattern follows the length: more than 8 characters parse
            // as yyyyMMddHHmmss, otherwise yyyyMMdd.
            if (inputDate.getYear() == nowTime.getYear()) {
                return reformatDate(dateTime, dateTime.length() > 8 ? "yyyyMMddHHmmss" : "yyyyMMdd", otherYearPattern);
            }

            return reformatDate(dateTime, dateTime.length() > 8 ? "yyyyMMddHHmmss" : "yyyyMMdd", dateOnlyPattern);
        } catch (Exception e) {
            Logger2.error(TAG, e);
        }
        // Reached only after an exception, since reformatDate itself returns "--" rather than
        // throwing.
        return dateTime;
    }
}
