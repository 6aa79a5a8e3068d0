/*
 * Caps an EditText's content at maxLength Unicode code points rather than chars. An insertion that
 * does not fit is cut at the remaining room. If the cut would fall just after a high surrogate,
 * the char after it is kept too, so the pair is not split.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Original InputFilter class to disable the input of only high surrogates
 *
 */
public class SurrogatePairContainInputFilter implements InputFilter {

    /**
     * 入力可能な最大の文字数
     */
    private int maxLength = 0;

    public SurrogatePairContainInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // サロゲートペアを考慮した文字数をカウント(結果を格納)
        int destCount = dest.toString().codePointCount(0, dest.length()) - (dend - dstart);

        // 確定された文字数が最大値を超えている場合
        if (maxLength - destCount <= 0) {
            // An empty result rejects the whole insertion.
            return "";
        }

        // 入力される文字列が入力可能な文字数に収まっている場合
        if (maxLength - destCount >= end - start) {
            // Null accepts the insertion unchanged.
            return null;
        }

        // ハイサロゲートは無視
        if (Character.isHighSurrogate(source.charAt((maxLength - destCount) + start - 1))) {
            // E.g. maxLength 5 with 3 code points kept leaves room 2; for source "a" plus a
            // surrogate pair, charAt(1) is high, so chars 0..2 are kept.
            return source.subSequence(start, maxLength - destCount + start + 1);
        } else {
            // E.g. room 2 and source "abc" keeps "ab".
            return source.subSequence(start, maxLength - destCount + start);
        }

    }
}
