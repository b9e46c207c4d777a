/*
 * Parses, shifts and compares dates and date-times, and turns differences into day counts or
 * duration text. Most methods parse with parseDate or parseDateTime and create a fresh
 * SimpleDateFormat on each call. On a ParseException they return a fallback, such as the input, 0
 * or a zero duration, instead of throwing. Day differences go through utcDay so the count depends
 * only on calendar dates. Duration text comes from CommonUtils' formatters, so both classes print
 * the same forms.
 */
package com.solvarex.tdx.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间工具。日期一律为 "yyyy-MM-dd"，日期时间为 "yyyy-MM-dd HH:mm"（也接受 "yyyy-MM-ddTHH:mm[:ss]"）。
 */
public class TimeUtils {

	/**
	 * This is the only formatter kept as a field; the methods below create their own.
	 */
	public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	private static final String[] WEEK_DAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private TimeUtils() {
	}

	static Date parseDate(String date) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
	}

	static Date parseDateTime(String dateTime) throws ParseException {
		// Replacing 'T' lets the ISO-style form parse. Seconds after the minutes are ignored,
		// because parse stops once the pattern is satisfied.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(dateTime.replace('T', ' '));
	}

	/**
	 * 星期几：周日、周一 … 周六
	 */
	public static String getWeekOfDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 indexes WEEK_DAYS
		// starting at Sunday.
		return WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * date 加 days 天（可为负），返回 "yyyy-MM-dd"；日期无法解析时原样返回
	 */
	public static String getDefineDate(String date, int days) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(parseDate(date));
			// Calendar.add carries into the month and year, so adding 1 to a month's last day
			// gives the first day of the next month.
			cal.add(Calendar.DAY_OF_MONTH, days);
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(cal.getTime());
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * 今天 "yyyy-MM-dd"
	 */
	public static String getCurrentDay() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/**
	 * 搜索日期前后移动 days 天
	 */
	public static String getSearchDay(String date, int days) {
		return getDefineDate(date, days);
	}

	/**
	 * 日期栏显示的文字："yyyy-MM-dd 周X"（date 加 days 天）
	 */
	public static String getCurDay(String date, int days) {
		String day = getDefineDate(date, days);
		try {
			// The shifted string is parsed again to get its weekday. If date was unparsable,
			// getDefineDate returned it unchanged, this parse fails too, and the bare string is
			// returned.
			return day + " " + getWeekOfDate(parseDate(day));
		} catch (ParseException e) {
			return day;
		}
	}

	/**
	 * 两个日期（"yyyy-MM-dd"）相差的天数 to - from
	 */
	public static int getDate(String from, String to) {
		try {
			// The count is negative when to is before from, and 0 when either value fails to
			// parse.
			return daysBetween(parseDate(from), parseDate(to));
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 两个日期相差的天数（d2 - d1），字符串形式，可用 Integer.parseInt 解析
	 */
	public static String getTwoDay(String d1, String d2) {
		return String.valueOf(getDate(d1, d2));
	}

	/**
	 * 两个日期时间相差的时长（to - from）。
	 * mode 0："X小时Y分"；mode 1："XhYm"（与航班时长 flightDuration 同格式，可交给 CommonUtils.getTime 相加）
	 */
	public static String getTwoDateMin(String from, String to, int mode) {
		long minutes;
		try {
			// Integer division drops leftover seconds, so 90 minutes 59 seconds gives 90. A
			// negative difference keeps its sign through the formatters.
			minutes = (parseDateTime(to).getTime() - parseDateTime(from).getTime()) / 60000;
		} catch (ParseException e) {
			minutes = 0;
		}
		// Any mode other than 1 gives the Chinese form.
		return mode == 1 ? CommonUtils.formatDuration(minutes) : CommonUtils.formatDurationCN(minutes);
	}

	/**
	 * 当前小时数 hour 是否已到 limit 点（hour >= limit）
	 */
	public static boolean getTime(String hour, String limit) {
		// Compares the values as numbers, so "9" against "10" is false even though "9" sorts after
		// "10" as text. Non-numeric input throws NumberFormatException.
		return Integer.parseInt(hour) >= Integer.parseInt(limit);
	}

	/**
	 * 比较两个日期 "yyyy-MM-dd"：早于返回 -1，相同 0，晚于 1
	 */
	public static int compareDate(String date1, String date2) {
		return CommonUtils.compareDate(date1, date2);
	}

	static int daysBetween(Date from, Date to) {
		// Both ends are mapped to UTC midnight of their local calendar date. The difference is
		// then an exact multiple of DAY_MILLIS, so the division never loses a day to a
		// daylight-saving hour.
		return (int) ((utcDay(to) - utcDay(from)) / DAY_MILLIS);
	}

	// 当天零点在 UTC 下的毫秒数，避免夏令时带来的误差
	private static long utcDay(Date date) {
		Calendar local = Calendar.getInstance();
		local.setTime(date);
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// clear() zeroes the hours, minutes, seconds and milliseconds, which set(year, month, day)
		// would otherwise keep from the current time.
		utc.clear();
		utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
		return utc.getTimeInMillis();
	}
}
