package jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 入力値の文字列の書式を制御するクラスです。
 */
public class InputNumberFilter implements InputFilter {

	/**
	 * 入力値の書式を保持します。
	 */
    private final String pattern;

	/**
	 * 整数部・小数部の桁数を設定します。<br/>
	 * 整数部は1桁以上必須、小数部は"."に続けて指定桁数以内で入力できます。
	 * @param integerDigits 整数部の最大桁数 (0以下の場合は1)
	 * @param decimalDigits 小数部の最大桁数 (0以下の場合は0)
	 * 例:
	 * 整数部1桁 小数部2桁以内の表現の場合 pattern = ^\d{1,1}(\.\d{0,2})?$
	 */
    public InputNumberFilter(int integerDigits, int decimalDigits) {
        final StringBuilder builder = new StringBuilder();
        // The integer part needs at least one digit, so "" and ".5" never match; (3,1) gives
        // ^\d{1,3}(\.\d{0,1})?$, which accepts "170." and "170.5".
        builder.append("^\\d{1,");
        if (integerDigits > 0) {
            builder.append(integerDigits);
        } else {
            builder.append(1);
        }
        builder.append("}(\\.\\d{0,");
        if (decimalDigits > 0) {
            builder.append(decimalDigits);
        } else {
            // With zero decimals, a trailing '.' with no digits after it is still accepted.
            builder.append(0);
        }
        builder.append("})?$");
        this.pattern = builder.toString();

    }

	/**
	 * 整数のみの書式を設定します。
	 * @param number 最大桁数 (0以下の場合は1)
	 * 入力できる値は0-9のみであることに留意。
	 */
    public InputNumberFilter(int number) {
        final StringBuilder builder = new StringBuilder();
        // The lower bound of 0 lets the field be cleared; matches() needs a full match, so no end
        // anchor is needed.
        builder.append("^\\d{0,");
        if (number > 0) {
            builder.append(number);
        } else {
            builder.append(1);
        }
        builder.append("}");
        this.pattern = builder.toString();
    }

	/**
	 * 入力後の文字列と、pattern内の正規表現とを比較します。<br/>
	 * パターンに合わない場合、空の値（空文字列）を返します。
	 * 
	 * @param source		 入力された値
	 * @param start 入力された値の開始位置
	 * @param end	入力された値の終了位置
	 * @param dest 既存値
	 * @param dstart 既存値の開始位置
	 * @param dend	 既存値の終了位置
	 * @return 入力後の値がパターンに一致する場合、入力された値。一致しない場合、空の値
	 */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        final String source_before = dest.toString();
        // Builds the text as it would be after the edit; returning "" rejects the edit and
        // returning source keeps it.
        final String source_after = source_before.substring(0, dstart) + source + source_before.substring(dend);
        final boolean matches = source_after.matches(this.pattern);
        if (matches) {
            return source;
        } else {
            return "";
        }
    }
}
