/*
 * Resolves a string resource id to one of a pair of alternatives chosen by count and the first
 * locale. Ids not in PLURAL_MAP fall back to their plain string. Every public method ends in
 * getQuantityText2, with int counts widened to float.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.HashMap;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class PluralsUtil {

	private static final String TAG = DebugLog.describeClass(PluralsUtil.class);

	// スペイン語用のLocale
	private static final Locale SPANISH_LOCALE = new Locale("es", "ES");

	// 複数選択肢の文字列リソースIDと、選択肢の文字列リソースIDリスト の対応付けマップ
	private static final HashMap<Integer, Integer[]> PLURAL_MAP = new HashMap<Integer, Integer[]>(){{
		// リソースのグループ化： {複数, 1} の2パターンのとき
		put(
			2131952415, new Integer[]{
				2131952420,
				2131952415
		});
		// Each pair is registered under both of its ids, so either id resolves to the same array.
		// Element 0 serves counts other than one and element 1 serves a count of one.
		put(
			2131952420, new Integer[]{
				2131952420,
				2131952415
		});

		// 選択肢が1つのとき
		put(
			2131952419, new Integer[]{
				2131952419,
				2131952419
		});

		put(
				2131952456, new Integer[]{
						2131952457,
						2131952456
				});
		put(
				2131952457, new Integer[]{
						2131952457,
						2131952456
				});

		put(
				2131952450, new Integer[]{
						2131952451,
						2131952450
				});
		put(
				2131952451, new Integer[]{
						2131952451,
						2131952450
				});

		put(
				2131952421, new Integer[]{
						2131952422,
						2131952421
				});
		put(
				2131952422, new Integer[]{
						2131952422,
						2131952421
				});

	}};

	/**
	 * -1 gives "". An unmapped id returns its plain string, or "" when the resource is missing.
	 */
	static public String getQuantityText2(int mappedId, float count) {

		// 未設定の場合は文字列を返さない
		if (mappedId == -1) {
			return "";
		}

		Context context = IxdadexConnectApplication.getContext();

		// 複数選択肢の文字列マップから、選択肢の文字列リソースIDリストを取得
		Integer[] plurals = PLURAL_MAP.get(Integer.valueOf(mappedId));

		if ((plurals == null) || (plurals.length == 0)) {
			// マップに未登録の文字列リソースの場合は変換せずリソースに設定された文字列を返す
			try {
				return context.getString(mappedId);
			} catch (Resources.NotFoundException e) {
				DebugLog.logErrorMessage(TAG, "getQuantityText() Not Found. (resId=" + mappedId + ")");
				return "";
			}
		}

		// 文字列リソースを選択する
		return selectPluralString(context, plurals, count);
	}

	/** Callers' names for getQuantityTextForCount and getQuantityText2. */
	static public String getPluralString(int mappedId, int count) {
		return getQuantityTextForCount(mappedId, count);
	}

	static public String getQuantityString(int mappedId, int count) {
		return getQuantityTextForCount(mappedId, count);
	}

	static public String getPluralUnit(int mappedId, float count) {
		return getQuantityText2(mappedId, count);
	}

	static public String getQuantityText(int mappedId, float count) {
		return getQuantityText2(mappedId, count);
	}

	static public String getPluralStringForFloat(int mappedId, float count) {
		return getQuantityText2(mappedId, count);
	}

	static public String getQuantityTextForCount(int mappedId, int count) {
		return getQuantityText2(mappedId, count);
	}

	/**
	 * Only the first configured locale counts. English, German, Italian and Spanish pick element 1
	 * for a count of exactly 1, and French does so for exactly 0 or 1. Every other language always
	 * picks element 0. Example: count 0 gives element 0 in English but element 1 in French.
	 */
	static private String selectPluralString(Context context, Integer[] plurals, float count) {

		int selectIndex = 0;
		// 言語ごとに選択する文字列リソースIDリストのインデックスを決定する。(選択肢2つの時は 0 か 1 を返す。)
		LocaleList localeList = context.getResources().getConfiguration().getLocales();
		Locale loc = localeList.get(0);

		// A null locale returns null, not "".
		if(loc == null){
			return null;
		}

		if(loc.getLanguage().equals(Locale.ENGLISH.getLanguage()) ||
				loc.getLanguage().equals(Locale.GERMAN.getLanguage()) ||
				loc.getLanguage().equals(Locale.ITALIAN.getLanguage()) ||
				loc.getLanguage().equals(SPANISH_LOCALE.getLanguage())) {
			selectIndex = (Float.compare(count, 1) == 0) ? 1 : 0;
		} else if(loc.getLanguage().equals(Locale.FRENCH.getLanguage())) {
			selectIndex = (Float.compare(count, 1) == 0) ||
					(Float.compare(count, 0) == 0) ? 1 : 0;
		}

		return context.getString(
			(selectIndex < plurals.length) ? plurals[selectIndex] : 0
		);
	}
}
