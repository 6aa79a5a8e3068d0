/*
 * Sets up a BaseAlertDialog builder for a weight alert, filling in its logo, attention title,
 * alert message and checkbox label in the constructor. Callers then attach buttons through fluent
 * setters that return this builder type, so calls can be chained.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog;

import android.content.Context;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class WeightAlertDialogBuilder extends BaseAlertDialog.Builder {
    public static final String TAG = DebugLog.describeClass(WeightAlertDialogBuilder.class);

    public WeightAlertDialogBuilder(Context context) {
        super(context);
        setLogo(R.drawable.ic_anglebal);
        setTitle(R.string.MIDS_CI_AL_ATTENTION);
        setSubtitle(R.string.MSG_WGT_TOPPAGE_ALERT);
        setCheckboxText(R.string.MSG_CKBOX);
    }

    /**
     * set positive button and events.
     * @param clickListener
     */
    public WeightAlertDialogBuilder setCancelHomeScreenButton(final BaseAlertDialog.OnClickListener clickListener) {
        // The cancel-home-screen action is placed in the positive button slot.
        super.setPositiveButton(R.string.IDMBODYSCALE_SBODYALERTSCREEN_CANCELHOMESCREEN, clickListener);
        return this;
    }

    public WeightAlertDialogBuilder setOkButton(final BaseAlertDialog.OnClickListener clickListener) {
        // OK occupies the base builder's cancel slot, not the positive one.
        super.setCancelButton(R.string.IDMBODYSCALE_M_OK, clickListener);
        return this;
    }

    public WeightAlertDialogBuilder setFirstFaqButton(final BaseAlertDialog.OnFAQClickListener clickListener) {
        // Both FAQ setters call setFaqText and differ only in the string they pass.
        super.setFaqText(R.string.MSG_WGT_TOPPAGE_ALERT_FAQ1, clickListener);
        return this;
    }

    public WeightAlertDialogBuilder setSecondFaqButton(final BaseAlertDialog.OnFAQClickListener clickListener) {
        super.setFaqText(R.string.MSG_WGT_TOPPAGE_ALERT_FAQ2, clickListener);
        return this;
    }
}
