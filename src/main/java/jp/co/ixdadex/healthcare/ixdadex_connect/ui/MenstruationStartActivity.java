/*
 * Lets the user pick the start date of a menstrual period and saves it as one vital record.
 * onCreate shows today's date and registers a back handler: when launched with isFirstInitData it
 * returns to DashboardActivity, otherwise it just finishes. Tapping the date opens a picker
 * limited to a fixed earliest date and today. The picker's listeners write into the shared year,
 * month and day fields, with month counted from 1. The action bar apply button calls
 * saveVitalData, which builds a record for midnight of that day and saves it. On success the
 * screen finishes; on failure errorDialogListener decides the next step from mSystemErrorCode.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TitleViewHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Screen for entering the start date of a menstrual period
 *
 */
public class MenstruationStartActivity extends BaseActivity
{
	/** Used save data */
	private int year;
	/**
	 * month is counted from 1 (January = 1); the picker APIs count from 0, so values are converted
	 * where they meet.
	 */
	private int month;
	private int day;
	/** Selected date as string */
	private String dateString;
	/** Log tag */
	private static final String logTag = DebugLog.describeClass(MenstruationStartActivity.class);
	/** Date last changed in the picker */
	private int pickedYear = 0;
	/**
	 * Zero means the picker date has not changed since the dialog opened.
	 */
	private int pickedMonth = 0;
	private int pickedDay = 0;

	// Set when the date is confirmed in the picker
	protected boolean dateConfirmed = false;

	/**
	 * Read from the intent extra isFirstInitData; it decides where the back key leads.
	 */
	private boolean firstInitData = false;

	// //////////////////////////////////////////////////////////////////////////////////////
	//
	// Override Base Activity
	//
	// //////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Set up the screen in layout
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// register back key handler
		final OnBackPressedCallback callback = new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				DebugLog.logUser(logTag, "handleOnBackPressed() Start");

				// CLEAR_TOP with SINGLE_TOP removes the activities above an existing
				// DashboardActivity in the task, this one included, and reuses that instance
				// instead of creating a new one.
				if (firstInitData) {
					Intent intent = new Intent(mActivity, DashboardActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				} else {
					finish();
				}

				DebugLog.logUser(logTag, "handleOnBackPressed() End");
			}
		};
		getOnBackPressedDispatcher().addCallback(this, callback);

		// Get screen component
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			// Set the title
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
			actionBar.setDisplayHomeAsUpEnabled(true);

			// Set custom button
			createCustomActionBarTextButton(actionBar, R.string.common_str_operation_apply,
					R.color.button_positive, R.drawable.bg_textbutton_ripple);

			setupNavigation(1);
			actionBar.setHomeAsUpIndicator(R.drawable.ticker_b_p);
		}

		setContentView(R.layout.menstruation_date_edit);

		// Setup for edge to edge
		final View viewContainer = findViewById(R.id.container);
		Utility.applyWindowInsetsWithActionBar(viewContainer, this, true);

		final TextView txtView = (TextView)findViewById(R.id.txt_menstruation_date_edit);
		TitleViewHelper titleViewHelper = new TitleViewHelper(this, viewContainer);
		titleViewHelper.setHeightOnPreDraw(txtView, titleViewHelper.getHeaderSize());

		final TextView btnTxt = (TextView)findViewById(R.id.txt_menstruation_date_picker);
		// Get current time
		Calendar calendar = Calendar.getInstance();
		dateString = String.valueOf(TimeUtil.getLongTimeWithCalendar(calendar));

		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so March, stored as 2, becomes 3.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);

		btnTxt.setText(DateUtil.formatDisplayDate(year, month, day));
		btnTxt.invalidate();
		btnTxt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				DebugLog.logUser(logTag, "onClick() Start - Period clicked");
				Utility.disableViewTemporarily(v);
				showDatePickerDialog();
				DebugLog.logUser(logTag, "onClick() End - Period clicked");
			}
		});

		firstInitData = getIntent().getBooleanExtra("isFirstInitData", false);
	}

	/**
	 * Set processing after pressing data save button
	 */
	@Override
	protected void customActionBarButtonClickEvent()
	{
		DebugLog.logUser(logTag, "customButtonClickEvent() Start");

		// Save vital data
		saveVitalData();

		DebugLog.logUser(logTag, "customButtonClickEvent() End");
	}

	/**
	 * Navigation icon handler
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == android.R.id.home)
		{
			// The up arrow goes through the back dispatcher, so it follows the same callback as
			// the back key. Every item reports as handled.
			onBackPressed();
		}
		return true;
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	//
	// private methods
	//
	// //////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Show custom date picker dialog
	 */
	private void showDatePickerDialog()
	{
		// Reset before each dialog, so OK can tell whether the date changed in this session.
		pickedYear = 0;
		pickedMonth = 0;
		pickedDay = 0;
		CustomDatePickerDialog cd = new CustomDatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener()
		{

			/**
			 * On date set save(DatePicker view, int year, int month, int dayOfMonth)
			 */
			@Override
			public void onDateSet(final DatePicker view, final int yearTemp, final int monthTemp, final int dayTemp)
			{
				year = yearTemp;
				// Converts the 0-based picker month to the 1-based stored month.
				month = monthTemp + 1;
				day = dayTemp;
			}
		}, year, month, day);
		// Handle click button "Cancel"
		cd.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_str_operation_cancel), new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(final DialogInterface dialog, final int which)
			{
				DebugLog.logUser(logTag, "onClick() Start - Cancle Button Clicked");
				DebugLog.logUser(logTag, "onClick() End - Cancle Button Clicked");
			}
		});

		// Handle click button "OK"
		cd.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_btn_label_OK), new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(final DialogInterface dialog, final int which)
			{
				dateConfirmed = true;
				DebugLog.logUser(logTag, "onClick() Start - OK Button Clicked");

				// Check whether month, day and year has been changed after processing
				if (pickedYear != 0 && pickedMonth != 0 && pickedDay != 0)
				{
					// If any picked field is still zero, onDateChanged has not fired since
					// opening, so the current year, month and day are kept.
					year = pickedYear;
					month = pickedMonth;
					day = pickedDay;
				}
				// Set data to the TextView
				TextView btnTxt = (TextView)findViewById(R.id.txt_menstruation_date_picker);
				btnTxt.setText(DateUtil.formatDisplayDate(year, month, day));
				btnTxt.invalidate();
				updateDateString();
				DebugLog.logUser(logTag, "onClick() date : " + dateString);
				DebugLog.logUser(logTag, "onClick() End - OK Button Clicked");

			}
		});
		// To limit the maximum and minimum date selectable date
		DatePicker datePicker = cd.getDatePicker();
		try
		{
			// The parse runs before both setters, so if it fails neither the minimum nor the
			// maximum limit is set.
			datePicker.setMinDate(DateUtil.parseDate("20101101", "yyyyMMdd").getTime());
			datePicker.setMaxDate(new Date().getTime());
		}
		catch (ParseException e)
		{
			DebugLog.logErrorMessage(logTag, "onClick() ParseException");
		}

		// Init the DATE
		datePicker.init(year, month - 1, day, new DatePicker.OnDateChangedListener()
		{
			// Backup the change time
			@Override
			public void onDateChanged(DatePicker view, int changedYear, int changedMonth, int changedDay)
			{
				pickedYear = changedYear;
				// Stored 1-based to match the month field.
				pickedMonth = changedMonth + 1;
				pickedDay = changedDay;
			}
		});
		// Show dialog
		cd.setCanceledOnTouchOutside(true);
		cd.setTitle(R.string.basic_items_menstruation_periodofpregnancy_mp_note);
		cd.show();
	}

	/**
	 * Save vital data
	 */
	private void saveVitalData()
	{
		// Create data list
		ArrayList<VitalParseData> dataList = new ArrayList<VitalParseData>();

		// Equipment type
		final int equipmentType = 61442;

		final int userNo = 10000;

		// Data owner ID
		final String myData = "0000000000000000";

		// Measure source
		final int dataSource = 0;
		// Timezone
		String timeZone = TimeZone.getDefault().getID();

		// Set data type
		final int category = 1;
		final int timeDiv = 0;

		final String memo = "OGSC";
		// Start of the selected day
		Calendar calendar = Calendar.getInstance();
		// Milliseconds are not reset, but the format below ignores them.
		calendar.set(year, month - 1, day, 0, 0, 0);

		// Set measure time
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		sdf.setTimeZone(calendar.getTimeZone());
		// The 14-digit string ends in 000000. It is stored as text and, through parseLong, as the
		// start and end numbers.
		String date = sdf.format(calendar.getTime());

		long startDate = Long.parseLong(date);
		// Start and end are equal, so the record marks a single point in time.
		long endDate = startDate;
		long measureCount = 0L;

		int dataFlag = 0;

		// Set default status
		int defaultStatus = 0;

		// The registration time is converted to Unix time in the default zone and also used as the
		// update time.
		long dateRegistered = TimeUtil.getUnixTimeWithLongAndZone(TimeUtil.getCurrentTimeAsLong(),
				TimeZone.getDefault().getID());
		long dateUpdated = dateRegistered;

		// Create VitalParseData instant
		VitalParseData data = new VitalParseData();

		// Put data to each array
		data.setEquipmentType(equipmentType);
		data.setUserNo(userNo);
		data.setEquipmentModel(myData);
		data.setCategory(category);
		data.setTimeZone(timeZone);
		data.setNote(memo);
		data.setStartDate3(date);
		data.setEndDate2(date);
		data.setStartNumber(startDate);
		data.setEndNumber(endDate);
		data.setMeasureCount(measureCount);
		data.setMeasureSource(dataSource);
		data.setTimeDiv(timeDiv);
		data.setDataFlag(dataFlag);
		data.setMeasureDateTime(dateRegistered);
		data.setUpdateTime(dateUpdated);
		data.setDataStatus(defaultStatus);
		// Add to list
		dataList.add(data);
		// A result of 0 means success; any other value is turned into a system error code.
		int result = VitalDataManager.getInstance(getApplicationContext()).saveVitalDataNoSync(dataList);

		// Clarify memory
		dataList.clear();

		// On failure the screen stays open; errorDialogListener decides whether to close it.
		if (result != 0)
		{
			DebugLog.logErrorMessage(logTag, "saveVitalDataNoSync() result = " + result);
			mSystemErrorCode = SystemErrorCode.toErrorCode(result);
			AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 1);
			showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
			return;
		}

		// The screen closes only after a successful save.
		finish();
	}

	/** Listener for SystemDialog */
	private DialogInterface.OnClickListener errorDialogListener = new DialogInterface.OnClickListener()
	{
		/** {@inheritDoc} */
		@Override
		public void onClick(final DialogInterface dialog, final int which)
		{
			DebugLog.logUser(logTag, "onClick() Start - OK Button Clicked");

			DebugLog.logUser(logTag, "onClick() - error code : " + mSystemErrorCode);

			dialog.dismiss();

			// Codes 2001 and 2003 close this screen, 3004 shows the version-up dialog, and 2002
			// and 2010 end the app. Any other code only dismisses the dialog.
			switch (mSystemErrorCode)
			{
				case 2001:
				case 2003:
					finish();
					break;

				case 3004:
					showVersionUpDialog(2);
					break;

				case 2002:
				case 2010:
					onAppFinish();
					break;
			}
			DebugLog.logUser(logTag, "onClick() End - OK Button Clicked");
		}
	};

	/**
	 * Builds the selected date as YYYYMMDD
	 */
	public void updateDateString()
	{
		// Set update format date
		StringBuilder dateStringBuilder = new StringBuilder(8);
		dateStringBuilder.append(year);
		// Month and day are padded to two digits; for example, month 3 and day 7 give 03 and 07.
		// The year is appended as it is.
		if (month < 10)
		{
			dateStringBuilder.append(0);
			dateStringBuilder.append(month);
		}
		else
		{
			dateStringBuilder.append(month);
		}
		if (day < 10)
		{
			dateStringBuilder.append(0);
			dateStringBuilder.append(day);
		}
		else
		{
			dateStringBuilder.append(day);
		}
		dateString = dateStringBuilder.toString();
	}
}
