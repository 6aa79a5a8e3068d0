/*
 * String helpers that join String or long arrays into comma-separated text, add and remove
 * JavaScript-style backslash escapes, read string resources through the application context, and
 * trim or cut strings to a length. Every method is static and keeps no state apart from logging
 * through logTag. The two resource lookups rely on IxdadexConnectApplication.getContext(), and
 * they log any exception and return an empty string.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.content.Context;
import android.text.TextUtils;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UnitFigures;

/**
 * 文字列に対する操作を行うクラス
 *
 */
public class StringUtil
{
	/** ログ用TAG文字列 */
	private static final String logTag = DebugLog.describeClass(StringUtil.class);
	
	/**
	 * 文字列（String）の配列をコンマ区切りの文字列に変換します。
	 * 
	 * @param target StringのArray。
	 * @return コンマ区切りの文字列。
	 */
	public static String convertArrayToCommaString(String[] target)
	{
		// Null or empty input is logged and gives null, not an empty string.
		String retVal = null;
		
		if ((target == null) || (target.length == 0))
		{
			DebugLog.logErrorMessage(logTag, "convertListToCommaString() return null");
		}
		else
		{
			StringBuilder builder = new StringBuilder();
			for (String string : target)
			{
				// Each element is followed by a comma, and the last comma is cut off below. For
				// example, {"a","b"} builds "a,b," and returns "a,b". A null element is appended
				// as the text "null".
				builder.append(string).append(",");
			}
			int length = builder.length();
			retVal = builder.substring(0, length - 1);
		}
		
		return retVal;
	}

	/**
	 * convertArrayToCommaString と同じ (same as convertArrayToCommaString(target)).
	 */
	public static String join(String[] target)
	{
		return convertArrayToCommaString(target);
	}
	
	/**
	 * 整数値（Long）の配列をコンマ区切りの文字列に変換します。
	 * 
	 * @param target LongのArray。
	 * @return コンマ区切りの文字列。
	 */
	public static String convertLongArrayToCommaString(long[] target)
	{
		String ret = null;
		
		// The same null-on-empty rule applies here as in the String version. For example, {1, 20}
		// returns "1,20".
		if ((target == null) || (target.length == 0))
		{
			DebugLog.logErrorMessage(logTag, "convertListToCommaStringFromLong() return null");
		}
		else
		{
			StringBuilder builder = new StringBuilder();
			
			for (long string : target)
			{
				builder.append(String.valueOf(string)).append(",");
			}
			int length = builder.length();
			ret = builder.substring(0, length - 1);
		}
		
		return ret;
	}
	
	/**
	 * ダブルクォート等を表す特殊文字について、JavaScript用のエスケープ文字を付けます。
	 * 
	 * @param val 変換対象の文字列。
	 * @return 変換された文字列。
	 */
	public static String escapeString(String val)
	{
		String retVal = "";
		
		if (val != null)
		{
			// Backslashes are doubled first; if this step ran later, it would also double the
			// backslashes added for /, " and '. Example: a"b becomes a\"b, and a\b becomes a\\b.
			// Null input gives the empty string.
			String escape = val.replace("\\", "\\\\");
			escape = escape.replace("/", "\\/");
			escape = escape.replace("\"", "\\\"");
			escape = escape.replace("'", "\\'");
			
			retVal = escape; 
		}
		
		return retVal;
	}
	
	/**
	 * JavaScript用のエスケープ文字記号の付与の解除を行います。<br>
	 * 「\\'」を「\'」に置換します。<br>
	 * null の場合は空文字を返します。
	 * 
	 * @param value 変換対象の文字列。
	 * @return 変換された文字列。
	 */
	public static String unescapeString(String value)
	{
		if (value == null)
		{
			return "";
		}
		// Only the three-character sequence backslash, backslash, quote is shortened to backslash,
		// quote. The escapes that escapeString adds for backslashes, slashes and double quotes are
		// left in place.
		return value.replace("\\\\'", "\\'");
	}
	
	/**
	 * 指定したIDの文字列を取得します。
	 * 
	 * @param idResource 文字列を取得するID。
	 * @return ID に対応する文字列。取得できない場合は空文字。
	 */
	public static String getResourceString(int idResource)
	{
		String string = "";
		
		// Any exception from getting the context or looking up the id, such as
		// Resources.NotFoundException for an unknown id, is logged and yields the empty string.
		try
		{
			Context context = IxdadexConnectApplication.getContext();
			string = context.getString(idResource); 
		}
		catch (Exception e)
		{
			DebugLog.logErrorMessage(logTag, new StringBuilder().append("getString() error = ").append(e).toString());
		}
		
		return string;
	}
	
	/**
	 * フォーマットを指定して文字列を取得します。
	 *
	 * @param idResource 文字列を取得するID。
	 * @param values フォーマットに指定する値
	 * @return ID に対応する文字列。取得できない場合は空文字。
	 */
	public static String getFormattedResourceString(int idResource, Object... values)
	{
		String string = "";

		try
		{
			Context context = IxdadexConnectApplication.getContext();
			// The values are applied as format arguments in the manner of String.format. A missing
			// id, or a format that does not match the arguments, throws and is caught below.
			string = context.getString(idResource, values);
		}
		catch (Exception e)
		{
			DebugLog.logErrorMessage(logTag, new StringBuilder().append("getString() error = ").append(e).toString());
		}

		return string;
	}
	
	/**
	 * 指定した単位に対応する文字列を取得します。
	 * 
	 * @param unitId 単位の ID。
	 * @return 単位に対応する文字列。
	 */
	public static String getUnitString(int unitId)
	{
		// The unit is found through UnitFigures, and its name resource is read through
		// getResourceString, so a failed string lookup gives the empty string.
		return getResourceString(UnitFigures.findUnitFigureByFlag(unitId).getNameResId());
	}
	
	/**
	 * 文字列について、指定した文字数分を後ろから取得します。
	 * 
	 * @param target 文字列。
	 * @param length 文字数。
	 * @return 抜き出した文字列。
	 */
	public static String substringFromEnd2(String target, int length)
	{
		String retVal = null;
		
		if ((target == null) || (target.isEmpty()))
		{
			DebugLog.logErrorMessage(logTag, "substringFromEnd() return null");
		}
		else
		{
			int index = target.length();
		
			// Example: "abcdef" with length 3 returns "def", while with length 10 the whole string
			// comes back. Null or empty input is logged and returns null. length is expected to be
			// non-negative.
			if (index <= length)
			{
				retVal = target;
			}
			else
			{
				retVal = target.substring(index - length);
			}
		}

		return retVal;
	}
	
	/**
	 * 文字列について、指定した文字数分を先頭から取得します。
	 * 
	 * @param target 文字列。
	 * @param length 文字数。
	 * @return 抜き出した文字列。
	 */
	public static String substringFromStart2(String target, int length)
	{
		String retVal = null;
		
		if ((target == null) || (target.isEmpty()))
		{
			DebugLog.logErrorMessage(logTag, "substringFromStart() return null");
		}
		else
		{
			int index = target.length();
			// Example: "abcdef" with length 4 returns "abcd", while any length of 6 or more
			// returns the whole string.
			if (index <= length)
			{
				retVal = target;
			}
			else
			{
				retVal = target.substring(0, length);
			}
		}
		return retVal;
	}
	
	/**
	 * 文字列の先頭および末尾のホワイトスペースを削除します。
	 *
	 * @param source 文字列。
	 * @return ホワイトスペースを削除した文字列。
	 */
	public static String trimWhitespace(String source)
	{

		// Null and empty input are returned as they came, so null stays null.
		if(TextUtils.isEmpty(source))
		{
			return source;
		}

		int len = source.length();
		int st = 0;
		int off = 0;
		char val[] = source.toCharArray();

		// Whitespace is judged by Character.isWhitespace, not by the code-point test of
		// String.trim; off is always 0. Example: "  ab " gives st 2 and len 4 and returns "ab". An
		// all-whitespace string moves st up to len, skips the second loop and returns "".
		while ((st < len) && (Character.isWhitespace(val[off + st])))
		{
			st++;
		}
		while ((st < len) && (Character.isWhitespace(val[off + len - 1])))
		{
			len--;
		}
		// The same instance is returned when nothing was trimmed.
		return ((st > 0) || (len < source.length())) ? source.substring(st, len) : source;
	}

	/**
	 * 指定文字列を指定最大文字数で切り、切った場合は最後に指定文字列を付加します。<br>
	 *
	 * 例えば、原文字列："AAAAAAAAAA"、最大文字数：８、指定文字列："…" の場合、<br>
	 * 返値は "AAAAAAA…"（８文字）になる。<br>
	 *
	 * @param pCmpValue 対象文字列
	 * @param pMaxLimitNum 返値文字列の最大文字数
	 * @param pSuffix 原文字列が最大文字数より長い場合に最後に付加する文字列（nullは空文字扱い）
	 * @return 最大文字数で区切られた表示文字列。対象文字列がnull、最大文字数が負値、または最大文字数が指定文字列の長さより小さい場合はnull。
	 */
	public static String truncateWithSuffix(String pCmpValue, int pMaxLimitNum, String pSuffix)
	{
		String suffix = pSuffix;
		if (suffix == null)
		{
			suffix = "";
		}
		if (pCmpValue == null)
		{
			// paramError : 対象が null の場合、nullを返却
			return null;
		}
		if (pMaxLimitNum < 0)
		{
			// paramError : 最大文字数が負値の場合、nullを返却
			return null;
		}
		// This check runs before the length test, so even a short input gets null when the suffix
		// is longer than the limit. For example, "ab" with limit 2 and suffix "..." returns null.
		if (pMaxLimitNum < suffix.length())
		{
			// paramError : 最大文字数が指定文字列の長さより小さい場合、nullを返却
			return null;
		}
		
		// Example: "abcdefghij" with limit 5 and suffix ".." keeps 5 - 2 = 3 characters and
		// returns "abc..". When a longer input meets a limit equal to the suffix length, the
		// result is the suffix alone.
		if (pCmpValue.length() <= pMaxLimitNum)
		{
			// 原文字列が最大文字数以内の場合、原文字列を返却
			return pCmpValue;
		}
		
		// 切り取り文字数
		int limitCharNumInt = pMaxLimitNum - suffix.length();
		// 原文字列を指定文字数で切り取り
		String strVal = pCmpValue.substring(0, limitCharNumInt);
		// 指定文字列を追加
		strVal += suffix;
		
		return strVal;
	}
}
