/*
 * Prefills a BaseAlertDialog builder with a fixed logo, title, subtitle and checkbox text. It adds
 * two setters for a negative button with fixed text and for FAQ rows built from string ids. Both
 * return this subclass type, so they chain with each other.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog;

import android.content.Context;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class BloodPressureAlertDialogBuilder extends BaseAlertDialog.Builder {
    public static final String TAG = DebugLog.makeTag(BloodPressureAlertDialogBuilder.class);

    public BloodPressureAlertDialogBuilder(final Context context) {
        super(context);

        setLogo(2131231330);
        setTitle(2131953200);
        setSubtitle(2131953226);
        setCheckboxText(2131953863);
    }

    public BloodPressureAlertDialogBuilder setNegativeButton(final BaseAlertDialog.OnClickListener listener) {
        // Fixes the button text and stores the listener as the cancel listener, which the dialog
        // shows on its third button.
        super.setCancelButton(2131954027, listener);
        return this;
    }

    /**
     * Each id is resolved in order, so the position reported to the listener matches the index in
     * textIds. The result replaces any earlier FAQ texts.
     */
    public BloodPressureAlertDialogBuilder setFaqTextIds(final ArrayList<Integer> textIds, final BaseAlertDialog.OnFAQClickListener listener) {
        final ArrayList<CharSequence> bodyLinkTexts = new ArrayList<>();
        for (final Integer noticeTextId : textIds) {
            bodyLinkTexts.add(Utility.getStringSafe(noticeTextId));
        }
        super.setFaqTexts(bodyLinkTexts, listener);
        return this;
    }

}
