/*
 * Rejects any inserted text that does not match the given regular expression as a whole, keeping
 * matching text unchanged.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.cloud;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that accepts only input matching a regular expression
 *
 */
public class CloudInputFilter implements InputFilter {
    private String pattern;

    public CloudInputFilter(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceStr = source.toString();
        // matches tests the whole source, not the start..end slice; returning "" drops the
        // insertion.
        if(sourceStr.matches(pattern)) {
            return source;
        } else {
            return "";
        }
    }
}
