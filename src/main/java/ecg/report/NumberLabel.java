/*
 * Appends a string resource and then the suffix to the caller's builder, returning all its text,
 * earlier contents included.
 */
package ecg.report;

import android.content.Context;

/**
 * Builds a numbered-row label such as "1.".
 */
final class NumberLabel {
    private NumberLabel() {
    }

    static String build(Context context, int resId, StringBuilder builder, String suffix) {
        return builder.append(context.getString(resId)).append(suffix).toString();
    }
}
