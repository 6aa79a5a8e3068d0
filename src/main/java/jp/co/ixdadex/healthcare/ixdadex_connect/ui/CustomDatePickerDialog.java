/*
 * Wraps a DatePicker from an inflated layout in an AlertDialog with OK and Cancel buttons. OK
 * reports the picker's current year, month and day to the supplied OnDateSetListener, and Cancel
 * cancels the dialog. A dayOfMonth of -1 hides the picker's day field and starts on day 1, so only
 * year and month are picked. The date is kept across recreation by writing it to the saved state
 * bundle and re-running init on restore.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Custom date picker dialog.
 */
public class CustomDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener, DatePicker.OnDateChangedListener {

	private static final String LOG_TAG = DebugLog.describeClass( CustomDatePickerDialog.class );

	/**
	 * Built from the inflated layout in the constructor and read by every later method, so the
	 * buttons, state saving and date changes all act on this one view.
	 */
	private final DatePicker datePicker;
	private final DatePickerDialog.OnDateSetListener dateSetListener;

	/**
	 * Constructor.
	 *
	 * @param context context
	 * @param listener date set listener
	 * @param year year
	 * @param month month
	 * @param dayOfMonth day, or -1 to hide the day picker
	 */
	public CustomDatePickerDialog( final Context context, final DatePickerDialog.OnDateSetListener listener, int year, final int month, final int dayOfMonth ) {
		super( context, 2132017663 );

		dateSetListener = listener;

		Context dialogContext = getContext();
		LayoutInflater inflater = LayoutInflater.from( dialogContext );

		View dialogView = inflater.inflate( 2131558549, null );
		setView( dialogView );

		setButton( BUTTON_POSITIVE, dialogContext.getString( android.R.string.ok ), this );
		setButton( BUTTON_NEGATIVE, dialogContext.getString( android.R.string.cancel ), this );

		datePicker = (DatePicker) dialogView.findViewById( R.id.datePicker );

		int day = dayOfMonth;

		// Check if year and month picker
		if( dayOfMonth == -1 ) {
			// Looks up the framework's own id named "day" inside the picker; if no such child is
			// found, v is null and nothing is hidden.
			View v = datePicker.findViewById( Resources.getSystem().getIdentifier( "day", "id", "android" ) );
			if( v != null ) {
				v.setVisibility( View.GONE );
			}

			// init still needs a real day, so a hidden day field is pinned to 1; for example
			// (year, 5, -1) becomes init(year, 5, 1).
			day = 1;
		}

		// Passing this as the listener makes onDateChanged run on each user change.
		datePicker.init( year, month, day, this );
	}

	/**
	 * Gets the {@link DatePicker} contained in this dialog.
	 *
	 * @return The {@link DatePicker} view.
	 */
	public DatePicker getDatePicker() {
		return datePicker;
	}

	@Override
	public void onClick( DialogInterface dialogInterface, final int which ) {
		DebugLog.logUser( LOG_TAG, "onClick() which = " + which );

		switch( which ) {
			case BUTTON_NEGATIVE:
				cancel();
				break;
			case BUTTON_POSITIVE:
				// With no listener, OK just closes the dialog without reporting a date.
				if( dateSetListener != null ) {
					// Clears focus before the getters are read, so a value still being edited in a
					// focused field is taken into account.
					datePicker.clearFocus();
					dateSetListener.onDateSet( datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth() );
				}
				break;
			default:
				DebugLog.logVerboseLogcat( LOG_TAG, "onClick() value: default case" );
				// Do nothing
		}
	}

	@Override
	public void onDateChanged( final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth ) {
		// Re-applies the changed date through init, keeping this dialog as the listener.
		datePicker.init( year, monthOfYear, dayOfMonth, this );
	}

	@Override
	public void onRestoreInstanceState( final Bundle savedInstanceState ) {
		super.onRestoreInstanceState( savedInstanceState );
		// A missing key reads as 0, so a bundle without these entries would restore year 0, month
		// 0, day 0.
		int year = savedInstanceState.getInt( "year" );
		int month = savedInstanceState.getInt( "month" );
		int day = savedInstanceState.getInt( "day" );
		datePicker.init( year, month, day, this );
	}

	@Override
	public Bundle onSaveInstanceState() {
		Bundle savedInstanceState = super.onSaveInstanceState();
		savedInstanceState.putInt( "year", datePicker.getYear() );
		// The month is zero-based as DatePicker gives it, so it goes back into init unchanged on
		// restore.
		savedInstanceState.putInt( "month", datePicker.getMonth() );
		savedInstanceState.putInt( "day", datePicker.getDayOfMonth() );
		return savedInstanceState;
	}
}
