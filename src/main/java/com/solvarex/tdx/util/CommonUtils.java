/*
 * Collects static helpers for navigation, login state, MD5 hashing, the soft keyboard, screen
 * metrics, number formatting, date and time comparison, and flight duration arithmetic. A single
 * shared instance also exposes two public fields holding a selected international flight and its
 * transfer info for other code to read. parseDuration, formatDuration and formatDurationCN are
 * package-visible, so TimeUtils prints durations in the same "XhYm" and Chinese forms that getTime
 * and separeteString use.
 */
package com.solvarex.tdx.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;

import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.international.InterFlightScheduled;
import com.solvarex.tdx.ui.ActivityLogin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class CommonUtils {

	/**
	 * Created eagerly when the class loads, so getInstance returns the same non-null object every
	 * time.
	 */
	private static final CommonUtils sInstance = new CommonUtils();

	/** 国际往返第二程选中行的中转信息（GuojiFlightAdapter.getStrans()） */
	public Object strans;
	/** 国际往返第二程选中的航班 */
	public InterFlightScheduled flightScheduled;

	private CommonUtils() {
	}

	public static CommonUtils getInstance() {
		return sInstance;
	}

	/************************* 页面跳转 ****************************/

	public static void openActivity(Activity activity, Class<?> cls) {
		openActivity(activity, cls, null);
	}

	public static void openActivity(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}

	public static void openActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Same as the other overload with the last two arguments swapped, for callers that pass the
	 * request code first.
	 */
	public static void openActivityForResult(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
		openActivityForResult(activity, cls, bundle, requestCode);
	}

	/**
	 * 是否已登录（游客使用默认的 apiUserName）
	 */
	public static boolean isLogin() {
		// A visitor runs under the default TdxApp.apiUserName, so any other current API username
		// counts as logged in.
		return !StringUtils.isEquals(TdxApp.apiUserName, TdxApp.getInstance().getApiUsername());
	}

	/**
	 * 打开登录页
	 */
	public static void intentToLogin(Activity activity) {
		activity.startActivity(new Intent(activity, ActivityLogin.class));
		activity.overridePendingTransition(R.anim.login_slidein, R.anim.login_slideout);
	}

	/************************* 系统 ****************************/

	/**
	 * 应用版本名（versionName）
	 */
	public static String GetVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 32 位小写十六进制 MD5（UTF-8）
	 */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0 to 255, and %02x keeps the
				// leading zero. Each byte therefore gives exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support MD5 and UTF-8, so these checked exceptions are
			// rethrown unchecked instead of being declared.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 收起当前焦点所在的软键盘
	 */
	public static void closeSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		// Without a focused view there is no window token to hide against, so nothing is done.
		if (view != null) {
			hideSoftInput(activity, view);
		}
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static DisplayMetrics getScreenParams(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dp at density 1.5
		// gives 4.5 + 0.5 = 5.0, so the result is 5 rather than the truncated 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 展开分组后把该组滚到列表顶部
	 */
	public static void scroll(ExpandableListView listView, int groupPosition, View firstChild) {
		listView.setSelectedGroup(groupPosition);
	}

	/************************* 数字 ****************************/

	/**
	 * 金额字符串保留两位小数，如 "1234.5" -> "1234.50"；无法解析时原样返回
	 */
	public static String getDecimal(String amount) {
		try {
			// trim lets padded input parse. HALF_UP turns 2.345 into 2.35, and toPlainString
			// avoids exponent notation. Null or non-numeric input throws NullPointerException or
			// NumberFormatException, which the RuntimeException catch handles.
			return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
		} catch (RuntimeException e) {
			return amount;
		}
	}

	/**
	 * 保留两位小数
	 */
	public static String decimalFormat(double value) {
		// The pattern always shows two decimals and at least one integer digit, so 0.5 gives
		// "0.50". DecimalFormat rounds HALF_EVEN by default, and the decimal separator follows the
		// default locale.
		return new DecimalFormat("0.00").format(value);
	}

	/**
	 * 四舍五入取整
	 */
	public static String round(double value) {
		// Math.round rounds halves toward positive infinity, so 2.5 gives 3 and -2.5 gives -2.
		return String.valueOf(Math.round(value));
	}

	/************************* 日期时间 ****************************/

	/**
	 * 比较两个日期 "yyyy-MM-dd"：date1 早于 date2 返回 -1，相同 0，晚于 1
	 */
	public static int compareDate(String date1, String date2) {
		try {
			// If either date fails to parse, both fall back to string order. There sign reduces
			// String.compareTo's character difference to -1, 0 or 1.
			return sign(TimeUtils.parseDate(date1).compareTo(TimeUtils.parseDate(date2)));
		} catch (ParseException e) {
			// 无法解析（如空串）时按字符串比较
			return sign(date1.compareTo(date2));
		}
	}

	/**
	 * 比较两个日期时间 "yyyy-MM-dd HH:mm"：早于 -1，相同 0，晚于 1；无法解析时 0
	 */
	public static int compareDateTime(String dateTime1, String dateTime2) {
		try {
			return sign(TimeUtils.parseDateTime(dateTime1).compareTo(TimeUtils.parseDateTime(dateTime2)));
		} catch (ParseException e) {
			// An unparsable value on either side reports the two as equal, unlike compareDate,
			// which falls back to string order.
			return 0;
		}
	}

	/**
	 * 比较两个时刻 "HH:mm"（"24:00" 也可）：早于 -1，相同 0，晚于 1
	 */
	public static int compareDateTime2(String time1, String time2) {
		// Compares total minutes since midnight, so "24:00" is 1440 and counts as later than
		// "23:59" at 1439.
		return sign(toMinutes(time1) - toMinutes(time2));
	}

	private static int toMinutes(String time) {
		String[] parts = time.trim().split(":");
		// A value without a colon throws ArrayIndexOutOfBoundsException, and non-numeric parts
		// throw NumberFormatException. Neither is caught here.
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	private static int sign(int value) {
		return value > 0 ? 1 : (value < 0 ? -1 : 0);
	}

	/************************* 时长 ****************************/

	private static final Pattern DURATION_HOUR = Pattern.compile("(\\d+)\\s*(h|H|小时|时)");
	private static final Pattern DURATION_MINUTE = Pattern.compile("(\\d+)\\s*(m|M|分)");

	/**
	 * 两个时长相加。时长格式 "XhYm"（如 "2h30m"、"3h"、"45m"，也接受 "X小时Y分"、纯分钟数），结果为 "XhYm"
	 */
	public static String getTime(String duration1, String duration2) {
		// For example, getTime("2h30m", "45m") adds 150 and 45 minutes to get 195, which formats
		// as "3h15m".
		return formatDuration(parseDuration(duration1) + parseDuration(duration2));
	}

	/**
	 * 时长 "XhYm" 转为 "X小时Y分"
	 */
	public static String separeteString(String duration) {
		// For example, "2h30m" becomes "2小时30分", and plain minutes "45" become "45分".
		return formatDurationCN(parseDuration(duration));
	}

	/**
	 * 往返行程 "出发地 回 目的地" / "出发地-目的地" 转为回程方向 "目的地 - 出发地"
	 */
	public static String separeteCity(String cities) {
		if (StringUtils.isEmpty(cities)) {
			return cities;
		}
		// Splits on 回, hyphen or dash, together with the spaces around it, so "A 回 B" gives [A,
		// B]. Only the first two parts are used, and input with no separator comes back trimmed.
		String[] parts = cities.trim().split("\\s*(回|-|—)\\s*");
		if (parts.length < 2) {
			return cities.trim();
		}
		return parts[1].trim() + " - " + parts[0].trim();
	}

	static long parseDuration(String duration) {
		if (StringUtils.isEmpty(duration)) {
			return 0;
		}
		String s = duration.trim();
		// An all-digit string counts as minutes, so "90" means 90 minutes.
		if (s.matches("\\d+")) {
			return Long.parseLong(s);
		}
		// Text with no recognised unit, such as "abc", gives 0.
		long minutes = 0;
		Matcher h = DURATION_HOUR.matcher(s);
		if (h.find()) {
			minutes += Long.parseLong(h.group(1)) * 60;
		}
		Matcher m = DURATION_MINUTE.matcher(s);
		if (m.find()) {
			minutes += Long.parseLong(m.group(1));
		}
		return minutes;
	}

	static String formatDuration(long minutes) {
		// For example, 135 minutes gives "2h15m", 120 gives "2h" and 0 gives "0m". A negative
		// total keeps its sign in both parts, so -75 gives "-1h-15m".
		long h = minutes / 60, m = minutes % 60;
		if (h == 0) {
			return m + "m";
		}
		return m == 0 ? h + "h" : h + "h" + m + "m";
	}

	/**
	 * Splits minutes the same way as formatDuration but with Chinese units: 135 gives "2小时15分" and
	 * 0 gives "0分".
	 */
	static String formatDurationCN(long minutes) {
		long h = minutes / 60, m = minutes % 60;
		if (h == 0) {
			return m + "分";
		}
		return m == 0 ? h + "小时" : h + "小时" + m + "分";
	}
}
