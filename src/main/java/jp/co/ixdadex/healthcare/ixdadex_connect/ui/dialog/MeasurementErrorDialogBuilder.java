/*
 * Preconfigures a BaseAlertDialog builder with a fixed logo and checkbox label. It adds two
 * setters that attach a listener to the positive or cancel button, each with a fixed label
 * resource.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog;

import android.content.Context;

/**
 * Dialog for displaying device error message .
 */
public class MeasurementErrorDialogBuilder extends BaseAlertDialog.Builder {

	public MeasurementErrorDialogBuilder(final Context context) {
		super(context);

		setLogo(2131231330);
		setCheckboxText(2131953863);
	}

	/**
	 * Returns this subtype so the positive and negative setters can be chained together.
	 */
	public MeasurementErrorDialogBuilder setPositiveListener(final BaseAlertDialog.OnClickListener onClickListener) {
		super.setPositiveButton(2131954611, onClickListener);
		return this;
	}

	public MeasurementErrorDialogBuilder setNegativeListener(final BaseAlertDialog.OnClickListener onClickListener) {
		super.setCancelButton(2131954027, onClickListener);
		return this;
	}

}
