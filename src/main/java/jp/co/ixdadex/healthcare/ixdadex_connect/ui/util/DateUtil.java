/*
 * Date helpers for the screens: formatting with pattern strings from app resources in the default
 * locale, parsing with fixed or given patterns, weekday initials and day/month order per locale,
 * and Calendars moved to the start of a week. The first weekday comes from app setting 7, read
 * through DataUtil.getAppSettingValue. Every formatter is created inside its call, while the two
 * fixed weekday maps are static and returned to callers as they are. Many public methods only
 * forward to others under a second name.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * <PRE>
 *  日付関係のユーティリティクラス
 * </PRE>
 *
 */
public class DateUtil {
	
	private static final String logTag = DebugLog.describeClass(DateUtil.class);
	
	/**
	 * Keys are Calendar day-of-week numbers, 1 for Sunday through 7 for Saturday. getWeekdayNames
	 * hands out these same instances, so every caller shares them.
	 */
	public static final HashMap vietnameseWeekdayNames = new HashMap();
	public static final HashMap chineseWeekdayNames = new HashMap();
	
	static {
		
		vietnameseWeekdayNames.put(1, "CN");
		vietnameseWeekdayNames.put(2, "T2");
		vietnameseWeekdayNames.put(3, "T3");
		vietnameseWeekdayNames.put(4, "T4");
		vietnameseWeekdayNames.put(5, "T5");
		vietnameseWeekdayNames.put(6, "T6");
		vietnameseWeekdayNames.put(7, "T7");
		
		chineseWeekdayNames.put(1, "日");
		chineseWeekdayNames.put(2, "一");
		chineseWeekdayNames.put(3, "二");
		chineseWeekdayNames.put(4, "三");
		chineseWeekdayNames.put(5, "四");
		chineseWeekdayNames.put(6, "五");
		chineseWeekdayNames.put(7, "六");
	}
	
	/**
	 * ロカールから日と月の順序を判断します
	 * 
	 * @param currentLocale　ロカール
	 * @return boolean　日が月より前ならtrue
	 */
	public static boolean isDayMonthOrder(Locale currentLocale) {
		int dd, mm;
		try {
			// Builds day 10, month 11, year 12, chosen so that the three fields print as different
			// digit pairs. The positions of "10" and "11" in the locale's SHORT format then give
			// the order: "10/11/12" gives 0 < 3, so true, and "11/10/12" gives false.
			String current = 10 + "." + 11 + "." + 12;
			String pattern = "dd.MM.yy";
			
			// 日付をパースする
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			Date dateCheck = sdf.parse(current);
			
			// ロカールの短い形式でフォーマットを実行する
			current = DateFormat.getDateInstance(DateFormat.SHORT, currentLocale).format(dateCheck);
			
			/* "dd"=10日と"mm"=11月の位置を取得する */
			dd = current.indexOf("10");
			mm = current.indexOf("11");
		} catch (ParseException e) {
			DebugLog.logErrorMessage(logTag, "defineDayMonthOrder() - " + e);
			// A parse failure is treated as month-first order.
			return false;
		}
		
		return dd < mm;
	}
	
	/**
	 * ミリ秒からローカルのフォーマットで時刻に変換します。
	 * 
	 * @param lDate
	 * @return
	 */
	public static String formatDateTimeLocal(long lDate) {
		// lDate goes through the same TimeUtil decoding as formatDate(long), then is formatted
		// with the common_info_datetime pattern in the default locale.
		Date date = TimeUtil.getDateWithCalendar2(TimeUtil.getCalendarDate(lDate));
		String datePattern = IxdadexConnectApplication.getContext().getString(R.string.common_info_datetime);
		return new SimpleDateFormat(datePattern, Locale.getDefault()).format(date);
	}
	
	/**
	 * 文字列（例:「2014/02/23 01:07:45」）から日付をパースして返す。
	 *
	 * @param pDateString パース対象日付文字列
	 * @return パースした結果の日付
	 * @throws ParseException 日付パースエラー
	 */
	public static Date parseSlashDateTime(String pDateString) throws ParseException {
		// Locale.US makes parsing of this fixed numeric pattern independent of the device locale.
		// Input that does not match throws ParseException.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
		Date date = formatter.parse(pDateString);
		return date;
	}

	public static Date parseDate(String pDateString, String sPattern) throws ParseException {
		// Unlike parseSlashDateTime, this parses in the default locale, so text fields in sPattern
		// must match the device's language.
		SimpleDateFormat formatter = new SimpleDateFormat(sPattern, Locale.getDefault());
		Date date = formatter.parse(pDateString);
		return date;
	}

	
	/**
	 * 曜日取得
	 * @return 曜日名をHashMapで返却
	 */
	public static HashMap getWeekdayNames() {
		Locale currentLocale= Locale.getDefault();
		// Vietnamese and Chinese use the fixed tables above. Every other language gets a new map
		// each call, built from one-letter abbreviations.
		if(currentLocale.getLanguage().equals("vi"))
			return vietnameseWeekdayNames;
		if(currentLocale.getLanguage().equals("zh"))
			return chineseWeekdayNames;
		
		HashMap shortWeekNames = new HashMap();
		
		shortWeekNames.put(1, getWeekdayAbbrev(currentLocale, 1));
		shortWeekNames.put(2, getWeekdayAbbrev(currentLocale, 2));
		shortWeekNames.put(3, getWeekdayAbbrev(currentLocale, 3));
		shortWeekNames.put(4, getWeekdayAbbrev(currentLocale, 4));
		shortWeekNames.put(5, getWeekdayAbbrev(currentLocale, 5));
		shortWeekNames.put(6, getWeekdayAbbrev(currentLocale, 6));
		shortWeekNames.put(7, getWeekdayAbbrev(currentLocale, 7));
		
		return shortWeekNames;
	}

	/**
	 * 曜日取得
	 * @return 曜日名を略名で返却
	 */
	public static String getWeekdayAbbrev(Locale currentLocale, int weekday) {
		Calendar cal = Calendar.getInstance();
		// The abbreviation is formatted in the default locale; currentLocale is used only for the
		// final upper-casing.
		SimpleDateFormat sdf = new SimpleDateFormat("EEE", Locale.getDefault());
		String weekdayString;

		// Moves today's date within its week to the requested weekday; only the weekday name of
		// the result is used.
		cal.set(Calendar.DAY_OF_WEEK, weekday);
		weekdayString = sdf.format(cal.getTime());

		if(weekdayString.length() > 1) {
			// Only the first character is kept, so in English "Tue" and "Thu" both become "T".
			weekdayString = weekdayString.substring(0,1);
		} 

		return weekdayString.toUpperCase(currentLocale);
	}
	
	/**
	 * 日付関連フォーマットを取得します
	 * 
	 * @param datetimeMillis
	 * @param resId
	 * @return
	 */
	public static String formatDate(long datetimeMillis, int resId) {
		// datetimeMillis is epoch milliseconds, and resId names a string resource holding the
		// pattern.
		Date date = new Date(datetimeMillis);
		String datePattern = IxdadexConnectApplication.getContext().getString(resId);
		return new SimpleDateFormat(datePattern, Locale.getDefault()).format(date);
	}
	
	/** Callers' names for formatDateWithPattern, formatDateDefault, formatDateFromFields, parseDate, formatDateTimeLocal, shiftWeekCalendar, getMonthDayFormat, getWeekdayNames. */
	public static String format(Date date, String sPattern) {
		return formatDateWithPattern(date, sPattern);
	}

	public static String formatLocalDate(Date date) {
		return formatDateDefault(date);
	}

	public static String formatDisplayDate(int year, int month, int day) {
		return formatDateFromFields(year, month, day);
	}

	public static Date parseDateWithPattern(String pDateString, String sPattern) throws ParseException {
		return parseDate(pDateString, sPattern);
	}

	/** Its callers pass milliseconds (the ECG records' measured time). */
	public static String formatDateTime(long lDate) {
		return formatDate(lDate, R.string.common_info_datetime);
	}

	public static Calendar getWeekStartCalendar(Calendar calWeek, int startDay, int position) {
		return shiftWeekCalendar(calWeek, startDay, position);
	}

	public static SimpleDateFormat getDateFormat(Locale locale) {
		return getMonthDayFormat(locale);
	}

	public static HashMap getDayOfWeekNames() {
		return getWeekdayNames();
	}

	/** lDate: a local date number (yyyyMMddHHmmss), as the measured-data list and edit screens pass it. */
	public static String formatDate(long lDate) {
		return formatDateDefault(TimeUtil.getDateWithCalendar2(TimeUtil.getCalendarDate(lDate)));
	}

	public static Calendar getCurrentCalendar() {
		return Calendar.getInstance();
	}

	/**
	 * Negative days move back, so -1 gives this time yesterday.
	 */
	public static Calendar getOffsetCalendar(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar;
	}

	public static String formatDateFromFields(int year, int month, int day) {
		Calendar calendar = new GregorianCalendar(Locale.getDefault());
		// clear() zeroes the time fields before the date is set, and month is given 1-based, so
		// month 1 becomes Calendar month 0.
		calendar.clear();
		calendar.set(year, month - 1, day);
		return formatDateDefault(calendar.getTime());
	}
	
	/**
	 * デフォルトの日付形式を取得する
	 *
	 * @param date
	 * @return デフォルト値の日付の形式
	 */
	public static String formatDateDefault(Date date) {
		String datePattern = IxdadexConnectApplication.getContext().getString(R.string.common_info_date);
		return formatDateWithPattern(date, datePattern);
	}
	
	/**
	 *
	 * @param date
	 * @param sPattern
	 * @return
	 */
	public static String formatDateWithPattern(Date date, String sPattern) {
		return new SimpleDateFormat(sPattern, Locale.getDefault()).format(date);
	}
	
	/**
	 * 日付をフォーマットします
	 * 
	 * @param date
	 * @param sternStrategy
	 * @return
	 */
	public static String formatDateOrDefault(Date date, String sternStrategy) {
		// A null date returns the given text instead of a formatted date.
		return (date == null ? sternStrategy : formatDateDefault(date));
	}
	
	public static String formatShortDateTime(long datetimeMillis) {
		Date date = new Date(datetimeMillis);
		String datePattern = IxdadexConnectApplication.getContext().getString(R.string.common_info_date_short_time);
		// Built without an explicit Locale, so the default locale applies, the same as the other
		// formatters here.
		return new SimpleDateFormat(datePattern).format(date);
	}
	
	/**
	 * ロカールから年月日の順序を判断して、格式化して返す
	 *
	 * @param locale　ロカール
	 * @return SimpleDateFormat　定義した年月日順序
	 */
	public static SimpleDateFormat getMonthDayFormat(Locale locale) {
		if (isDayMonthOrder(locale)) {
			return new SimpleDateFormat("dd/MM", locale);
		}
		return new SimpleDateFormat("MM/dd", locale);
	}
	/**
	 * 現在日付がある週の初めの日付のカレンダーを取得する
	 *
	 * @return 日付カレンダー
	 */
	public static Calendar getFirstDayOfWeekCalendar() {
		// 現在日付を取得
		Calendar calDate = Calendar.getInstance();
		calDate.set(Calendar.HOUR_OF_DAY, 0);
		calDate.set(Calendar.MINUTE, 0);
		calDate.set(Calendar.SECOND, 0);
		calDate.set(Calendar.MILLISECOND, 0);


		// 週の最初の日を変数に保存
		int firstDayOfWeek = DataUtil.getAppSettingValue(7);

		// 「日・月」の場合
		if (1 == firstDayOfWeek) {
			// 日付を日曜日に設定
			calDate.setFirstDayOfWeek(Calendar.SUNDAY);
			// setFirstDayOfWeek comes before DAY_OF_WEEK so that the weekday is resolved inside
			// the week that starts on that day, giving the start of the week containing today.
			calDate.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		} else {
			// 日付を月曜日に設定
			calDate.setFirstDayOfWeek(Calendar.MONDAY);
			calDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		}

		return calDate;
	}


	/**
	 * 週のカレンダーを週の初めの日付に移動する
	 * @param calWeek 週の修正元カレンダー
	 * @param startDay 週の最初の日
	 * @param position リスト上の位置
	 * @return 週カレンダー
	 */
	public static Calendar shiftWeekCalendar(Calendar calWeek, int startDay, int position) {

		// 曜日を設定
		calWeek.setFirstDayOfWeek(startDay);

		// 現在の時間を0クリア
		calWeek.set(Calendar.HOUR, 0);
		calWeek.set(Calendar.HOUR_OF_DAY, 0);
		calWeek.set(Calendar.MINUTE, 0);
		calWeek.set(Calendar.SECOND, 0);
		calWeek.set(Calendar.MILLISECOND, 0);

		// 日付に現在の曜日を設定
		calWeek.set(Calendar.DAY_OF_WEEK, startDay);

		// リスト上の位置に基づいて、日付を週の単位まで移動
		calWeek.add(Calendar.DAY_OF_YEAR, -(position * 7));

		return calWeek;

	}

	/**
	 * 文字列から取得した時刻と、それをGMTおよび指定タイムゾーンで変換した時刻を返す
	 * long[0] : selected time
	 * long[1] : GMTで変換したtimestamp
	 * long[2] : 指定タイムゾーンで変換したtimestamp
	 * @param selectDays
	 * @param timeZone
	 * @return
	 */
	public static long[] computeTimestamps(String selectDays, String timeZone) {
		long[] timestamps = new long[3];
		timestamps[0] = Utility.parseLongSafe(selectDays);
		// Both conversions start from the same parsed value in timestamps[0], so the two results
		// differ only by the zone passed to TimeUtil.
		timestamps[1] = TimeUtil.getUnixTimeWithLongAndZone(timestamps[0], "GMT");
		timestamps[2] = TimeUtil.getUnixTimeWithLongAndZone(timestamps[0], timeZone);
		return timestamps;
	}

	public static Calendar getCalendarForWeekday(int weekday) {
		// 現在の時間を取得
		Calendar calDate = Calendar.getInstance();
		calDate.set(Calendar.HOUR_OF_DAY, 0);
		calDate.set(Calendar.MINUTE, 0);
		calDate.set(Calendar.SECOND, 0);
		calDate.set(Calendar.MILLISECOND, 0);

		// 週の最初の日を変数に保存
		int firstDayOfWeek = DataUtil.getAppSettingValue(7);

		// 曜日の設定と移動
		if( 1 == firstDayOfWeek ) {
			calDate.setFirstDayOfWeek(Calendar.SUNDAY);
		} else {
			calDate.setFirstDayOfWeek(Calendar.MONDAY);
		}
		// Resolved within this week as set by setting 7. With a Monday-first week, Calendar.SUNDAY
		// gives the Sunday that ends this week, not the one before.
		calDate.set(Calendar.DAY_OF_WEEK, weekday);

		return calDate;
	}

	/** Callers' names for formatDateDefault, formatDateWithPattern and computeTimestamps. */
	public static String toDisplayDate(Date date) {
		return formatDateDefault(date);
	}

	/** The callers' name for formatDateOrDefault: the display date, or the label for a missing date. */
	public static String toDisplayDateWithLabel(Date date, String label) {
		return formatDateOrDefault(date, label);
	}

	public static String toDisplayDateWithSuffix(Date date, String pattern) {
		return formatDateWithPattern(date, pattern);
	}

	public static String formatDate(Date date, String sPattern) {
		return formatDateWithPattern(date, sPattern);
	}

	public static long[] convertLocalDateTime(String selectDays, String timeZone) {
		return computeTimestamps(selectDays, timeZone);
	}

	/**
	 * The current time with every field below the given Calendar field cleared (e.g. Calendar.DATE
	 * gives today at 00:00:00.000).
	 */
	public static Calendar getTruncatedCalendar(int field) {
		Calendar calendar = Calendar.getInstance();
		// Fields are ordered from smallest to largest. Each field is reset until the loop reaches
		// the requested one; DATE is reset to 1, all others to 0.
		int[] fields = {Calendar.MILLISECOND, Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DATE, Calendar.MONTH};
		for (int f : fields) {
			if (f == field) {
				break;
			}
			// For example, Calendar.MONTH resets milliseconds through hours and sets the day to 1,
			// giving the first of this month at midnight. A field not in the list, such as
			// Calendar.YEAR, resets all six, giving January 1.
			calendar.set(f, f == Calendar.DATE ? 1 : 0);
		}
		return calendar;
	}
}
