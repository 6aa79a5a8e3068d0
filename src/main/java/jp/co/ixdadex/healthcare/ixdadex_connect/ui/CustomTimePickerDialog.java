/*
 * Wraps a TimePicker from an inflated layout in an AlertDialog with OK and Cancel buttons. The
 * constructor sets the 24-hour mode and the starting time before it attaches the change listener.
 * OK passes the picker's hour and minute to the OnTimeSetListener, and Cancel cancels the dialog.
 * The hour, minute and 24-hour flag are saved from the picker into the instance state bundle and
 * put back on restore.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class CustomTimePickerDialog  extends AlertDialog implements DialogInterface.OnClickListener, TimePicker.OnTimeChangedListener {

	private static final String LOG_TAG = DebugLog.describeClass( CustomTimePickerDialog.class );

	private final TimePicker timePicker;
	private final TimePickerDialog.OnTimeSetListener timeSetListener;
	/**
	 * These hold the constructor's starting values, but saving and restoring read the picker
	 * itself, not these fields.
	 */
	private final int hour;
	private final int minute;
	private final boolean is24Hour;

	/**
	 *
	 * @param context context.
	 * @param listener OnTimeSetListener
	 * @param hourOfDay int hour
	 * @param minute int minute
	 * @param is24HourView is 24-hour view.
	 */
	public CustomTimePickerDialog( final Context context, final TimePickerDialog.OnTimeSetListener listener, int hourOfDay, final int minute, final boolean is24HourView ) {
		super( context );
		timeSetListener = listener;
		hour = hourOfDay;
		this.minute = minute;
		is24Hour = is24HourView;

		Context dialogContext = getContext();
		LayoutInflater inflater = LayoutInflater.from( dialogContext );
		View view = inflater.inflate( 2131558551, null );
		setView( view );

		setButton( BUTTON_POSITIVE, dialogContext.getString( android.R.string.ok ), this );
		setButton( BUTTON_NEGATIVE, dialogContext.getString( android.R.string.cancel ), this );

		timePicker = (TimePicker) view.findViewById( R.id.timePicker );
		// The 24-hour mode is set before the time, so the first display already uses the chosen
		// format.
		timePicker.setIs24HourView( is24HourView );

		setTime( hourOfDay, minute );
		// The listener is attached only after the starting time is set, so that setup does not
		// reach onTimeChanged.
		timePicker.setOnTimeChangedListener( this );
	}

	/**
	 * Nothing to do on time change.
	 * {@inheritDoc}
	 */
	@Override
	public void onTimeChanged( final TimePicker view, final int hourOfDay, final int minute ) {
	}

	/**
	 * Set the state of the spinners in the picker from the given hour and minute.
	 *
	 * @param hour  The hour to set.
	 * @param minute The minute to set.
	 */
	private void setTime( final int hour, final int minute ) {
		// setHour always takes 0 to 23 whatever the display mode, so 14 shows as 2 PM in the
		// 12-hour view.
		timePicker.setHour( hour );
		timePicker.setMinute( minute );
	}

	/**
	 * Getting onClick whichButton
	 * {@inheritDoc}
	 */
	@Override
	public void onClick( final DialogInterface dialogInterface, final int whichButton ) {
		DebugLog.logUser( LOG_TAG, "onClick() which = " + whichButton  );

		switch( whichButton ) {
			case BUTTON_POSITIVE:
				// With no listener, OK only closes the dialog and reports no time.
				if( timeSetListener != null ) {
					timeSetListener.onTimeSet( timePicker, timePicker.getHour(), timePicker.getMinute() );
				}
				break;
			case BUTTON_NEGATIVE:
				cancel();
				break;
			default :
				DebugLog.logVerboseLogcat( LOG_TAG, "onClick() value: default case" );
		}
	}

	@Override
	public void onRestoreInstanceState( final Bundle savedInstanceState ) {
		super.onRestoreInstanceState( savedInstanceState );
		// Missing keys read as 0 and false, which would restore 00:00 in the 12-hour view.
		int localHour = savedInstanceState.getInt( "hour" );
		int localMinute = savedInstanceState.getInt( "minute" );
		// The display mode is restored first, so setTime shows the hour in the saved format.
		timePicker.setIs24HourView( savedInstanceState.getBoolean( "is24hour" ) );
		setTime( localHour, localMinute );
	}

	@Override
	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();
		state.putInt( "hour", timePicker.getHour() );
		state.putInt( "minute", timePicker.getMinute() );
		state.putBoolean( "is24hour", timePicker.is24HourView() );
		return state;
	}
}
