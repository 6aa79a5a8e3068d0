/*
 * Lets the user change the date and time of one stored measurement, or give an undated one a time,
 * and hands the edited record back through the activity result. onCreate takes an IndexDataInfo
 * from the "measured_info" extra, splits its yyyyMMddHHmmss value into the picked* fields and
 * builds a three-row list (date, time, blank). The date and time pickers rebuild
 * updateLocalDateTime from those fields and enable the save button, which also sets hasChanges. On
 * save, the flow id and the record's index pick one of three paths: a check only, a rewrite
 * through saveVitalData3, or, for undated records, a confirmation dialog that runs
 * updateVitalData2 or updateVitalDataWithEquipment. Each path returns 0 on success, 11 for a
 * duplicate, 12 for a future time or another code for a system error, and each code has its own
 * dialog.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.MeasuredDataEditAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.MeasuredDataItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.MeasuredDataItemList;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.EquipmentWeightTargetDetailSettingView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * The editing state lives in the fields: pickedYear..pickedMinute hold what the pickers show, with
 * pickedMonth zero-based as in Calendar. updateLocalDateTime holds the candidate time as a
 * yyyyMMddHHmmss long, and hasChanges gates both saving and the close confirmation.
 */
public class MeasuredDataEditActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Log tag.
     */
    private static final String logTag = DebugLog.describeClass(MeasuredDataEditActivity.class);
    /**
     * IndexDataInfo
     */
    private IndexDataInfo measuredInfo = null;
    /**
     * MeasuredDataItemList
     */
    private MeasuredDataItemList dataItems = new MeasuredDataItemList();
    /**
     * MeasuredDataEditAdapter
     */
    private MeasuredDataEditAdapter editAdapter = null;
    /**
     * Edited local date time (yyyyMMddHHmmss)
     */
    private long updateLocalDateTime = 0;
    /**
     * Has changes or Hasn't.
     */
    private boolean hasChanges = false;
    /**
     * picker year
     */
    private int pickedYear = 0;
    /**
     * picker month
     */
    private int pickedMonth = 0;
    /**
     * picker day
     */
    private int pickedDay = 0;
    /**
     * picker hour
     */
    private int pickedHour = 0;
    /**
     * picker minute
     */
    private int pickedMinute = 0;
    /* The title resource ID */
    private int titleResId;
    /* The date title resource ID */
    private int dateTitleResId;
    /* The time title resource ID */
    private int timeTitleResId;
    /* Flag for ECG undated time editing */
    private boolean isEcgUndatedTime = false;

    /**
     * dialog listener.
     */
    private DialogInterface.OnClickListener errorDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // mSystemErrorCode was set just before the system error dialog opened. 2002 ends the
            // whole app, 2001 closes only this screen, and any other code only dismisses the
            // dialog, so the user can stay and try again.
            switch (mSystemErrorCode) {
                case 2002:
                    // Abend : Stop the application
                    onAppFinish();
                    break;
                case 2001:
                    // Abend : Back to parent activity
                    finish();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Create Event (at first time)
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 means no "position" extra was given, so the switch at the end of onCreate opens no
        // picker.
        int requestCode = -1;
        Intent intent = getIntent();
        if (intent != null) {
            measuredInfo =
                (IndexDataInfo) intent.getSerializableExtra("measured_info");
            Bundle intentBundle = intent.getExtras();
            // The "position" extra says which row the caller tapped: 0 opens the date picker
            // straight away and 1 opens the time picker.
            requestCode = intentBundle.getInt("position", -1);
            // This flag only swaps the title strings, through setTitleResIdsByMode below; the save
            // logic does not read it.
            isEcgUndatedTime = intent.getBooleanExtra("ecg_edit_undated_time", false);
        }

        // Initialize Titles
        setTitleResIdsByMode(isEcgUndatedTime);

        // Without a record there is nothing to edit. Code 2001 makes errorDialogListener finish
        // this activity, and returning here skips setContentView, so no list is ever built.
        if (measuredInfo == null) {
            // System error(Unexpected if the data doesn't exist)
            mSystemErrorCode = 2001;
            AnalyticsUtil.sendUnexpectedError(2001, logTag, 1);
            showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
            return;
        }

        // Layout
        setContentView(R.layout.measured_data_edit);
        // Insets are applied to the container view before the action bar is set up, so the list is
        // not drawn under the system bars.
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // titleResId was chosen by setTitleResIdsByMode above, so the ECG undated mode gets
            // its own title.
            actionBar.setTitle(getResources().getString(titleResId));

            // Close icon
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white);
            // Display back button
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Add the custom view to the action bar
            createCustomActionBarButton(actionBar, R.string.dm_save, 1);
            // make save button disable
            setEnabledCustomActionBarButton(1, 0.3F);
        }

        // Set the date of changed to reference of the view save destination
        // Get date from DB
        long correctedDateTime = getMeasuredLocalDateTime();

        // Local date and time as yyyyMMddHHmmss
        String localDate = String.valueOf(correctedDateTime);
        // The picked* fields are cut out of fixed digit positions, so any value that is not
        // exactly 14 digits is rejected. Returning here leaves the list, the adapter and the
        // pickers unset.
        if (localDate.length() != 14) {
            DebugLog.logDebugLogcat(logTag, "onCreate() localDate Format Error");
            return;
        }

        // Separate the date and time
        pickedYear = Integer.parseInt(localDate.substring(0, 4));
        // Calendar months are zero-based, so month digits 07 become 6; DatePicker and
        // Calendar.MONTH both use this same form.
        pickedMonth = Integer.parseInt(localDate.substring(4, 6)) - 1;
        pickedDay = Integer.parseInt(localDate.substring(6, 8));
        pickedHour = Integer.parseInt(localDate.substring(8, 10));
        pickedMinute = Integer.parseInt(localDate.substring(10, 12));

        //save update date
        updateLocalDateTime = correctedDateTime;

        DebugLog.logVerboseLogcat(logTag, "onCreate() mUpdateLocalDateTime=" + updateLocalDateTime);

        // Initialize the list
        this.addDateTimeItems();

        // Initialize the ListView
        ListView listView = (ListView) findViewById(R.id.tableList);
        // The adapter shares dataItems, so setItemValue(0/1) in the picker callbacks writes into
        // the date and time rows that addDateTimeItems created in that order.
        editAdapter = new MeasuredDataEditAdapter(this, dataItems);
        listView.setAdapter(editAdapter);
        listView.setOnItemClickListener(this);

        // This runs only after the adapter exists, because the picker callbacks write into
        // editAdapter.
        switch (requestCode) {
            case 0:
                // Change date
                this.showDatePickerDialog();
                break;

            case 1:
                // Change time
                this.showTimePickerDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Called when the item of this activity was selected.
     *
     * @param parent   the parent
     * @param view     the view
     * @param position the position
     * @param id       the id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /* Disable clicking cell for few milliseconds */
        Utility.disableViewTemporarily(parent);

        // Positions follow the row order from addDateTimeItems: 0 is the date, 1 is the time, and
        // the blank row at 2 does nothing.
        switch (position) {
            // If pressed "Date"
            case 0:
                this.showDatePickerDialog();
                break;

            // If pressed "Time"
            case 1:
                this.showTimePickerDialog();
                break;

            default:
                break;
        }
    }


    /**
     * Event at activity onResume
     */
    @Override
    protected void onResume() {
        // Set the listener
        MainController.getInstance2(getApplicationContext()).registerEventListener2(this);
        // Registering here and unregistering in onPause ties the controller's events to the time
        // the screen is in the foreground.
        super.onResume();
    }

    /**
     * Event at activity onPause
     */
    @Override
    protected void onPause() {
        // Cancel the listener
        MainController.getInstance2(getApplicationContext()).unregisterEventListener2(this);
        super.onPause();
    }


    /**
     * Click event on options menu home item
     *
     * @param item the selected menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button shows the close icon, and tapping it goes through
            // showFinishConfirmDialog, which asks before dropping an unsaved change.
            case android.R.id.home:
                // Show a confirmation dialog if releasing the activity
                showFinishConfirmDialog();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * customActionBarButtonClickEvent
     */
    @Override
    protected void customActionBarButtonClickEvent() {
        // hasChanges becomes true only after a picker sets a value, and a system error clears it
        // again, so a tap with nothing new saves nothing and just releases the button.
        DebugLog.logUser(logTag, "customButtonClickEvent() Start");

        int errorCode;

        // Only save when the date or time was changed
        if (hasChanges) {
            /* Update Vital Data */
            int flowId = getFlowId();
            // Flow 72 only validates the new time (future check and duplicate check) and writes
            // nothing to the database here. The caller receives the new time through the result
            // and stores it itself.
            if (flowId == 72) {
                // Check the date and time
                errorCode = checkUpdateLocalDateTime2();
            } else {
                // Undated record
                if (measuredInfo.getIndex() == 1) {
                    // An undated record (index 1) needs the user to confirm first. Returning skips
                    // releaseActionButtonEvent below, and the dialog's OK handler carries on with
                    // the update.
                    showNotTimeDateUpdateConfirm();
                    return;
                } else {
                    // A dated record outside flow 72 is rewritten in place: rows are inserted for
                    // the new time and the rows for the old time are flagged for deletion.
                    errorCode = saveVitalData3();
                }
            }
            // On success the record's timeFrom takes the new value, and the caller gets the record
            // back along with the flow id and its own request code.
            if (errorCode == 0) {
                long correctedDateTime = updateLocalDateTime;
                measuredInfo.setTimeFrom(correctedDateTime);
                Bundle bundle = new Bundle();
                bundle.putSerializable("measured_info", measuredInfo);

                Intent intent = new Intent();
                // The request code from the launching intent is echoed back, default 0, so the
                // caller can tell which request this result answers.
                int requestCode = getIntent().getIntExtra("request_code_key", 0);
                intent.putExtras(bundle);
                intent.putExtra("flow_id", flowId);
                intent.putExtra("request_code_key", requestCode);
                setResult(RESULT_OK, intent);
                finish();
            } else if (errorCode == 11) {
                // 11 comes from the duplicate check in VitalDataManager; the dialog only logs and
                // the screen stays open.
                showDuplicateRecordError();
            } else if (errorCode == 12) {
                // Display a dialog with a message indicating that the change is not possible
                showFutureTimeErrorDialog();
            } else {
                // Any other code is mapped to a system error code, whose dialog may close the
                // screen (2001) or the app (2002). Disabling the button also clears hasChanges, so
                // the user must pick again before another save.
                mSystemErrorCode = SystemErrorCode.toErrorCode(errorCode);
                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 2);
                showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
                setSaveButtonEnabled(false);
            }
        }
        // The screen stays open after a refusal, so the save button takes a corrected time.
        releaseActionButtonEvent();
        // This line is also reached when hasChanges was false, so the button is released even when
        // nothing was saved.
        DebugLog.logUser(logTag, "customButtonClickEvent() End");
    }

    /**
     * Builds the rows in a fixed order of date, time, blank. Indices 0 and 1 are relied on by
     * onItemClick and by both picker callbacks.
     */
    private void addDateTimeItems() {
        // Date and time rows, then a blank row
        long dateTime = getMeasuredLocalDateTime();
        // The yyyyMMddHHmmss long becomes a Date for display. For an undated record it is the
        // current time from getMeasuredLocalDateTime.
        Date date = TimeUtil.getCalendarDate(dateTime).getTime();

        MeasuredDataItem item;
        // Display date
        item = new MeasuredDataItem();
        item.timestamp = dateTime;
        item.label = getResources().getString(dateTitleResId);
        // An undated record shows placeholder text instead of a formatted date, even though a time
        // was computed; a picker later overwrites it with real values.
        if (measuredInfo.getIndex() == 1) {
            item.value = getResources().getString(R.string.dm_time_unknown_reading_or_setting_not_time);
        } else {
            item.value = DateUtil.toDisplayDate(date);
        }
        dataItems.add(item, false);

        // Display time
        item = new MeasuredDataItem();
        item.timestamp = dateTime;
        item.label = getResources().getString(timeTitleResId);
        if (measuredInfo.getIndex() == 1) {
            item.value = getResources().getString(R.string.msg_cp_undated_time_HH_MM);
        } else {
            item.value = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        }
        dataItems.add(item, false);

        // Add blank cell
        item = new MeasuredDataItem();
        // The blank row carries no label or value; onItemClick ignores position 2.
        dataItems.add(item, false);
    }

    /**
     * Returns the stored timeFrom. An undated record (index 1) has no usable stored time, so the
     * current device time stands in for it.
     */
    private long getMeasuredLocalDateTime() {
        // Get date from Measured Info
        long correctedDateTime = measuredInfo.getTimeFrom();
        // Undated records start from the current local time
        if (measuredInfo.getIndex() == 1) {
            // The current time is formatted as yyyyMMddHHmmss, then convertLocalDateTime adjusts
            // it with the record's label, which this class treats as the time zone. Only element 0
            // of the returned array is used.
            String strLocalDate = DateUtil.formatDateWithPattern(Calendar.getInstance(Locale.getDefault()).getTime(), "yyyyMMddHHmmss");
            long[] dateList = DateUtil.convertLocalDateTime(strLocalDate, measuredInfo.getLabel());
            correctedDateTime = dateList[0];
        }
        return correctedDateTime;
    }

    /**
     * The ECG undated mode uses its own screen title and row labels; every other case shares the
     * normal measured-data strings.
     */
    private void setTitleResIdsByMode(boolean isUndatedTime) {
        if (isUndatedTime) {
            this.titleResId = R.string.dm_ecg_title_edit_undated_timer;
            this.dateTitleResId = R.string.dm_ecg_title_set_date;
            this.timeTitleResId = R.string.dm_ecg_title_set_time;
        } else {
            this.titleResId = R.string.dm_title_edit_measured;
            this.dateTitleResId = R.string.cp_undated_time_date;
            this.timeTitleResId = R.string.cp_undated_time_time;
        }
    }

    /**
     * Enable or disable the set (tick) button.
     */
    private void setSaveButtonEnabled(boolean enabled) {
        // The alpha (1.0 or 0.3) is the only visible cue. hasChanges is set together with it,
        // because hasChanges is what customActionBarButtonClickEvent and showFinishConfirmDialog
        // actually check.
        if (enabled) {
            setEnabledCustomActionBarButton(1, 1.0F);
            hasChanges = true;
        } else {
            setEnabledCustomActionBarButton(1, 0.3F);
            hasChanges = false;
        }
    }

    /**
     * Opens a date picker that starts at the picked fields. Its callback rebuilds
     * updateLocalDateTime and the two displayed rows from all five picked fields.
     */
    private void showDatePickerDialog() {
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, like pickedMonth, so it goes straight into
                // Calendar.MONTH without an offset.
                pickedYear = year;
                pickedMonth = monthOfYear;
                pickedDay = dayOfMonth;

                // The calendar starts at "now" and then has the picked year, month, day, hour,
                // minute and millisecond written over it.
                Calendar tmpCalendar = Calendar.getInstance();
                tmpCalendar.set(Calendar.YEAR, pickedYear);
                tmpCalendar.set(Calendar.MONTH, pickedMonth);
                tmpCalendar.set(Calendar.DAY_OF_MONTH, pickedDay);
                tmpCalendar.set(Calendar.HOUR_OF_DAY, pickedHour);
                tmpCalendar.set(Calendar.MINUTE, pickedMinute);
                tmpCalendar.set(Calendar.MILLISECOND, 0);
                Date set_date = tmpCalendar.getTime();
                String setDate = DateUtil.formatDateWithPattern(set_date, "yyyyMMddHHmmss");
                // A 14-digit value fits easily in a long, whose maximum has 19 digits. Keeping the
                // digits in year-to-second order lets later checks compare times as plain numbers.
                updateLocalDateTime = Long.parseLong(setDate);

                DebugLog.logVerboseLogcat(logTag, "createDatePickerDialog() UpdateLocalDateTime=" + updateLocalDateTime);

                // Set the value
                editAdapter.setItemValue(0, DateUtil.toDisplayDate(set_date));

                final DateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
                editAdapter.setItemValue(1, format.format(set_date));
                setSaveButtonEnabled(true);
            }
        };

        // The picker starts at the current candidate date, so a second visit resumes from the last
        // choice instead of the stored one.
        CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(this, dateListener, this.pickedYear, this
            .pickedMonth, this.pickedDay);
        DatePicker tmpDatePicker = datePickerDialog.getDatePicker();
        //min is 2010/11/01, max is today
        try {
            // A date before the lower bound cannot be picked. If the bound fails to parse, the try
            // also skips setMaxDate, and only a warning is logged.
            tmpDatePicker.setMinDate(DateUtil.parseDate("20101101", "yyyyMMdd").getTime());
            // Blocking future days here is not enough: a later time on today's date is still
            // possible, and the save methods reject it with code 12.
            tmpDatePicker.setMaxDate(new Date(System.currentTimeMillis()).getTime());
        } catch (ParseException pe) {
            DebugLog.logWarning(logTag, "onClick() ParseException");
        }

        // Re-initialising the picker with the same picked values and a no-op change listener
        // leaves its displayed date unchanged.
        tmpDatePicker.init(pickedYear, pickedMonth, pickedDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            }
        });
        datePickerDialog.setTitle(getResources().getString(this.dateTitleResId));
        // Touching outside does not dismiss the dialog, so the user ends it through its buttons.
        datePickerDialog.setCanceledOnTouchOutside(false);
        // Show a dialog
        datePickerDialog.show();
    }

    /**
     * Opens a 24-hour time picker (last argument true) that starts at pickedHour and pickedMinute.
     */
    private void showTimePickerDialog() {
        CustomTimePickerDialog timePicker = new CustomTimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Only the hour and minute change; the date comes from the picked fields the date
                // picker set, or from the values given in onCreate.
                pickedHour = hourOfDay;
                pickedMinute = minute;

                Calendar tmpCalendar = Calendar.getInstance();
                tmpCalendar.set(Calendar.YEAR, pickedYear);
                tmpCalendar.set(Calendar.MONTH, pickedMonth);
                tmpCalendar.set(Calendar.DAY_OF_MONTH, pickedDay);
                tmpCalendar.set(Calendar.HOUR_OF_DAY, pickedHour);
                tmpCalendar.set(Calendar.MINUTE, pickedMinute);
                tmpCalendar.set(Calendar.MILLISECOND, 0);
                Date set_date = tmpCalendar.getTime();
                String setDate = DateUtil.formatDateWithPattern(set_date, "yyyyMMddHHmmss");
                // updateLocalDateTime is rebuilt the same way as in the date callback, so the two
                // pickers can be used in any order.
                updateLocalDateTime = Long.parseLong(setDate);

                DebugLog.logVerboseLogcat(logTag, "createTimePickerDialog() UpdateLocalDateTime=" + updateLocalDateTime);

                // Set the value
                editAdapter.setItemValue(0, DateUtil.toDisplayDate(set_date));

                final DateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
                editAdapter.setItemValue(1, format.format(set_date));
                setSaveButtonEnabled(true);
            }
        }, this.pickedHour, this.pickedMinute, true);
        // The title comes from timeTitleResId, so the ECG undated mode shows its own label.
        timePicker.setTitle(getResources().getString(this.timeTitleResId));
        timePicker.setCanceledOnTouchOutside(false);
        // Show a dialog
        timePicker.show();
    }


    //==============================================================================================
    // DB
    //==============================================================================================
    /**
     * Replace the vital data of the old date with data of the new date
     */
    private int saveVitalData3() {
        // Moves a dated record to updateLocalDateTime. It first checks for no change, a future
        // time and duplicates, then saves one list: insert rows for the new time plus
        // delete-flagged rows for the old time.
        DebugLog.logVerboseLogcat(logTag, "saveVitalData() mUpdateLocalDateTime = " + updateLocalDateTime);
        String localDate = String.valueOf(updateLocalDateTime);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        // The current time in epoch milliseconds with the millisecond part zeroed. It becomes the
        // update stamp on every row built below.
        long utcDate = calendar.getTime().getTime();

        //DBに登録するローカル日付
        long correctedDateTime = updateLocalDateTime;
        String myTimeZone = measuredInfo.getLabel();

        DebugLog.logVerboseLogcat(logTag, "saveVitalData() timeZone      = " + myTimeZone);
        DebugLog.logVerboseLogcat(logTag, "saveVitalData() updateDateUtc = " + utcDate);
        DebugLog.logVerboseLogcat(logTag, "saveVitalData() localDateTime = " + correctedDateTime);

        // If correctedDateTime equal  old datetime
        if (correctedDateTime == measuredInfo.getTimeFrom()) {
            // An unchanged time counts as success with nothing written, and the caller still
            // finishes with RESULT_OK.
            return 0;
        }

        // Get the current date
        long currentDateTime = TimeUtil.getCurrentTimeAsLong();

        DebugLog.logVerboseLogcat(logTag, "saveVitalData() currentTime   = " + currentDateTime);

        // If correctedDateTime is not before current time
        if (currentDateTime < correctedDateTime) {
            // Both values are yyyyMMddHHmmss longs, so numeric order is time order; for example
            // …093000 is greater than …092959. 12 means the picked time is later than now.
            return 12;
        }

        int errorCode;

        // Create data for insert
        ArrayList vitalData = new ArrayList<>();
        // Flag 0 marks these rows as the new data to insert; the rows are built from the record's
        // fields with localDate as the start and end date.
        errorCode = createVitalDataList(vitalData, localDate, utcDate, 0);

        // If creating the list fails
        if (errorCode != 0) {
            DebugLog.logVerboseLogcat(logTag, "saveVitalData() create insert vital data is failed : error code = " +
                errorCode);
            // Return the result
            return errorCode;
        }

        // Check for duplication
        errorCode = VitalDataManager.getInstance(this.getApplicationContext()).checkDuplicateVitalData(vitalData);
        // The duplicate check runs while the list holds only the insert rows, before the delete
        // rows for the old time are appended.
        if (errorCode != 0) {
            DebugLog.logVerboseLogcat(logTag, "saveVitalData() check duplicate vital data is failed : error code = " +
                errorCode);
            return errorCode;
        }

        // Create data for delete
        errorCode = createVitalDataList(vitalData, String.valueOf(measuredInfo.getTimeFrom()), utcDate, 1);

        // If creating the list fails
        if (errorCode != 0) {
            // After a successful second call the list holds six entries: three insert rows (status
            // 0) followed by three delete rows (status 1).
            DebugLog.logVerboseLogcat(logTag, "saveVitalData() create delete vital data is failed : error code = " +
                errorCode);
            // Return the result
            return errorCode;
        }

        // Save vital data
        errorCode = VitalDataManager.getInstance(this.getApplicationContext()).saveVitalDataList(vitalData);
        // The inserts and the delete flags go to VitalDataManager in a single saveVitalDataList
        // call.
        if (errorCode != 0) {
            DebugLog.logVerboseLogcat(logTag, "saveVitalData() save vital data  is failed : error code = " + errorCode);
            // Return the result
            return errorCode;
        }

        // Index 0 is the first insert row, so timeTo takes the start date time of the new data.
        measuredInfo.setTimeTo(((VitalParseData) vitalData.get(0)).getStartDateTime());

        //  Return the result
        return errorCode;
    }

    /**
     * updateVitalData with equipment info
     *
     */
    private int updateVitalDataWithEquipment() {
        // Check the date and time
        int errorCode = checkUpdateLocalDateTime2();
        // Used for undated records that are not the ECG code-16 case. It validates first, then
        // updates only the rows of the device type mapped from the equipment's code.
        if (errorCode != 0) {
            DebugLog.logVerboseLogcat(logTag, "updateVitalData() checkUpdateLocalDateTime error result " + errorCode);
            return errorCode;
        }
        // From here on the code matches updateVitalData2, except for the device type list and the
        // choice of VitalDataManager call.
        DebugLog.logVerboseLogcat(logTag, "updateVitalData() mUpdateLocalDateTime = " + updateLocalDateTime);
        String localDate = String.valueOf(updateLocalDateTime);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        long utcDate = calendar.getTime().getTime();

        //DBに登録するローカル日付
        long correctedDateTime = updateLocalDateTime;
        String myTimeZone = measuredInfo.getLabel();

        DebugLog.logVerboseLogcat(logTag, "updateVitalData() timeZone      = " + myTimeZone);
        DebugLog.logVerboseLogcat(logTag, "updateVitalData() updateDateUtc = " + utcDate);
        DebugLog.logVerboseLogcat(logTag, "updateVitalData() localDateTime = " + correctedDateTime);

        // If correctedDateTime equal to old datetime
        if (correctedDateTime == measuredInfo.getTimeFrom()) {
            // This compares with the timeFrom stored on the record, which for an undated record is
            // not the time that getMeasuredLocalDateTime produced.
            return 0;
        }

        // Create the device type list
        EquipmentInfo myEquipment = Utility.getEquipmentInfoById(measuredInfo.getCount());
        if (myEquipment == null) {
            // An unknown equipment code returns 1000, which the OK handler maps through
            // SystemErrorCode to a system error dialog.
            return 1000;
        }
        // getTimeout() is used as the device code: it is mapped to a flag and then to a type code,
        // giving a one-entry type list.
        int timeout = myEquipment.getTimeout();
        ArrayList<Integer> deleteTypeList = new ArrayList<>();
        deleteTypeList.add(Utility.getDeviceTypeCode(Utility.mapDeviceCodeToFlag(timeout)));

        // Update Vital Data
        String myTimeZone2 = SettingManager.getInstance().getAppManageSetting(this.getApplicationContext()).getDeviceName();

        // If TimeZone is empty
        if (TextUtils.isEmpty(myTimeZone2)) {
            // Output debug log
            DebugLog.logWarning(logTag, "updateVitalData() TimeZone is Empty.");

            // Send the analytics event : Error Time zone
            FirebaseAnalyticsManager.getInstance(this).sendInvalidTimezoneEvent("system", measuredInfo.getCount());
        }

        // The label is replaced with the setting value this code treats as the time zone. When
        // that value is empty it is still applied, after a warning log and an analytics event.
        measuredInfo.setLabel(myTimeZone2);
        // timeLast records when the edit was made, as epoch milliseconds.
        measuredInfo.setTimeLast(utcDate);
        Calendar calendarWithZone = TimeUtil.getCalendarWithLongStringAndZone(localDate, measuredInfo.getLabel());
        // timeTo becomes the Unix time of the new local date read in the new label's zone, so it
        // depends on setLabel having run first.
        measuredInfo.setTimeTo(TimeUtil.getUnixTimeWithCalendar2(calendarWithZone));


        // For equipment where isCategory19NotType6 is true, the old data is flagged as deleted;
        // otherwise the rows of these types are updated in place.
        if (Utility.isCategory19NotType6(measuredInfo.getCount())) {
            // send delete flag
            errorCode = VitalDataManager.getInstance(this.getApplicationContext()).updateVitalDataWithDeleteFlag(deleteTypeList, measuredInfo,
                localDate);
        } else {
            // Save vital data
            errorCode = VitalDataManager.getInstance(this.getApplicationContext()).updateVitalDataByTypes(deleteTypeList, measuredInfo,
                localDate);
        }

        // The code from VitalDataManager is passed back unchanged, and the OK handler decides
        // which dialog to show.
        if (errorCode != 0) {
            DebugLog.logVerboseLogcat(logTag, "saveVitalData() save vital data  is failed : error code = " + errorCode);
        }

        // Return the result
        return errorCode;
    }

    /**
     * updateVitalData
     */
    private int updateVitalData2() {
        // Check the date and time
        int errorCode = checkUpdateLocalDateTime2();
        // Used for ECG equipment with device code 16. Validation failure returns its code (11 or
        // 12 among others) before anything is written.
        if (errorCode != 0) {
            DebugLog.logVerboseLogcat(logTag, "updateVitalData() checkUpdateLocalDateTime error result " + errorCode);
            return errorCode;
        } else {
            DebugLog.logVerboseLogcat(logTag, "updateVitalData() mUpdateLocalDateTime = " + updateLocalDateTime);
        }
        // The localDate string in yyyyMMddHHmmss form is both the key for the update and the input
        // to the time zone calculation below.
        String localDate = String.valueOf(updateLocalDateTime);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        long utcDate = calendar.getTime().getTime();

        //DBに登録するローカル日付
        long correctedDateTime = updateLocalDateTime;
        String myTimeZone = measuredInfo.getLabel();

        DebugLog.logVerboseLogcat(logTag, "updateVitalData() timeZone      = " + myTimeZone);
        DebugLog.logVerboseLogcat(logTag, "updateVitalData() updateDateUtc = " + utcDate);
        DebugLog.logVerboseLogcat(logTag, "updateVitalData() localDateTime = " + correctedDateTime);

        // If correctedDateTime equal to old datetime
        if (correctedDateTime == measuredInfo.getTimeFrom()) {
            // An unchanged time returns 0 with no database write, and the caller still treats the
            // record as dated from now on.
            return 0;
        }

        // Update Vital Data
        String myTimeZone2 = SettingManager.getInstance().getAppManageSetting(this.getApplicationContext()).getDeviceName();

        // If TimeZone is empty
        if (TextUtils.isEmpty(myTimeZone2)) {
            // Output debug log
            DebugLog.logWarning(logTag, "updateVitalData() TimeZone is Empty.");

            // An empty setting value is reported, but the update continues and stores that empty
            // label.
            FirebaseAnalyticsManager.getInstance(this).sendInvalidTimezoneEvent("system", measuredInfo.getCount());
        }

        // The label and timestamps are updated on measuredInfo itself, and updateVitalDataDateTime
        // then receives that record.
        measuredInfo.setLabel(myTimeZone2);
        measuredInfo.setTimeLast(utcDate);
        Calendar calendarWithZone = TimeUtil.getCalendarWithLongStringAndZone(localDate, measuredInfo.getLabel());
        measuredInfo.setTimeTo(TimeUtil.getUnixTimeWithCalendar2(calendarWithZone));

        // Save vital data
        errorCode = VitalDataManager.getInstance(this.getApplicationContext()).updateVitalDataDateTime(measuredInfo, localDate);
        // Any non-zero code is logged and returned; the record fields set above keep their new
        // values either way.
        if (errorCode != 0) {
            DebugLog.logVerboseLogcat(logTag, "saveVitalData() save vital data  is failed : error code = " + errorCode);
        }

        // Return the result
        return errorCode;
    }

    /**
     * checkUpdateLocalDateTime
     */
    private int checkUpdateLocalDateTime2() {
        // Validation only, with no writes. Unlike saveVitalData3, it has no early return for an
        // unchanged time, so the duplicate check also runs when the time equals the stored one.
        DebugLog.logVerboseLogcat(logTag, "checkUpdateLocalDateTime() mUpdateLocalDateTime = " + updateLocalDateTime);
        String localDate = String.valueOf(updateLocalDateTime);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        long utcDate = calendar.getTime().getTime();

        //DBに登録するローカル日付
        long correctedDateTime = updateLocalDateTime;
        String myTimeZone = measuredInfo.getLabel();

        DebugLog.logVerboseLogcat(logTag, "checkUpdateLocalDateTime() timeZone      = " + myTimeZone);
        DebugLog.logVerboseLogcat(logTag, "checkUpdateLocalDateTime() updateDateUtc = " + utcDate);
        DebugLog.logVerboseLogcat(logTag, "checkUpdateLocalDateTime() localDateTime = " + correctedDateTime);

        // Get the current date
        long currentDateTime = TimeUtil.getCurrentTimeAsLong();
        DebugLog.logVerboseLogcat(logTag, "checkUpdateLocalDateTime() currentTime   = " + currentDateTime);

        // If correctedDateTime is not before current time
        if (currentDateTime < correctedDateTime) {
            // 12 means the candidate is later than the current local time, compared as
            // yyyyMMddHHmmss numbers.
            return 12;
        }

        int errorCode;

        // Create data for insert
        ArrayList vitalData = new ArrayList<>();
        // The rows are built only to be handed to the duplicate check; this list is dropped when
        // the method returns.
        errorCode = createVitalDataList(vitalData, localDate, utcDate, 0);

        // If creating the list fails
        if (errorCode != 0) {
            DebugLog.logVerboseLogcat(logTag, "checkUpdateLocalDateTime() create insert vital data is failed : error code = " +
                errorCode);
            // Return the result
            return errorCode;
        }

        // Check for duplication
        errorCode = VitalDataManager.getInstance(this.getApplicationContext()).checkDuplicateVitalData(vitalData);
        // A non-zero result from checkDuplicateVitalData is passed back as is; the callers show
        // the duplicate dialog for 11.
        if (errorCode != 0) {
            DebugLog.logVerboseLogcat(logTag, "checkUpdateLocalDateTime() check duplicate vital data is failed : error code = " +
                errorCode);
            return errorCode;
        }

        // When this line is reached, errorCode is 0.
        return errorCode;
    }

    /**
     * Add data list to vital data
     *
     * @param vitalData     List of vital data
     * @param localDate     Local date
     * @param utcDate       Utc date
     * @param dataUpdateFlg Data update flg for editing
     * @return Returns the error code
     */
    private int createVitalDataList(ArrayList vitalData, String localDate, long utcDate, int dataUpdateFlg) {
        // Returns the error code
        int errorCode = 0;

        // Equipment types and the matching time divisions
        int[] typeArray = {1, 2, 3};
        // This array is parallel to typeArray: each row gets the time division at the same index.
        // Both arrays must keep the same length, since the loop index reads them together.
        int[] timeDivList = {20496, 20496, 61600};

        // Get the device information
        int equipCode = measuredInfo.getCount();
        String deviceModel = measuredInfo.getName();
        int devCategory = measuredInfo.getLevel();
        int dataFlag = measuredInfo.getDataFlag();
        String timeZone = measuredInfo.getLabel();
        long measureDateTime = measuredInfo.getTimeFirst();

        // Create the device information from the database
        EquipmentInfo deviceInfo = Utility.getEquipmentInfoById(equipCode);
        // Both lookups must succeed before any rows are added; a failure returns 1000 and leaves
        // vitalData untouched.
        if (null == deviceInfo) {
            // Analysis error
            errorCode = 1000;
            return errorCode;
        }
        // The equipment's getTimeout() value is stored as each row's data version.
        int deviceCode = deviceInfo.getTimeout();

        // Create the device type from the device code list
        String typeString = Utility.findDeviceModel(equipCode);
        // findDeviceModel's result goes into each row's note field, so null means the rows could
        // not be described.
        if (null == typeString) {
            // Analysis error
            errorCode = 1000;
            return errorCode;
        }

        // Each pass appends one row per equipment type, so a successful call adds exactly three
        // rows after whatever the list already holds.
        for (int count = 0; count < typeArray.length; count++) {
            VitalParseData vitalParseData = new VitalParseData();

            // Set the device information
            vitalParseData.setUserNo(equipCode);

            // Set the device model from the device information
            vitalParseData.setEquipmentModel(deviceModel);

            // Set the device category
            vitalParseData.setCategory(devCategory);
            vitalParseData.setTimeZone(timeZone);

            // Set local date
            vitalParseData.setStartDate3(localDate);

            vitalParseData.setDataFlag(dataFlag);

            // Set the the device information type
            vitalParseData.setNote(typeString);

            // Set local date
            vitalParseData.setEndDate2(localDate);

            // Set local data for measure date
            vitalParseData.setMeasureDateTime(measureDateTime);

            // When getLongValues() is present it must have at least three entries, one per type
            // index; otherwise the measure count is not set.
            if (measuredInfo.getLongValues() != null) {
                vitalParseData.setMeasureCount(measuredInfo.getLongValues()[count]);
            }

            vitalParseData.setMeasureSource(0);
            vitalParseData.setTimeDiv(timeDivList[count]);

            // Set the update date
            vitalParseData.setUpdateTime(utcDate);

            // Set the status
            vitalParseData.setDataStatus(dataUpdateFlg);

            // Set the equipment type and the device code
            vitalParseData.setEquipmentType(typeArray[count]);
            vitalParseData.setDataVersion(deviceCode);

            // The rows are appended, not replaced, which lets saveVitalData3 put the insert rows
            // and the delete rows in one list.
            vitalData.add(vitalParseData);
        }

        // 0 means all three rows were appended.
        return errorCode;
    }

    //==============================================================================================
    // Dialog
    //==============================================================================================

    private void showDuplicateRecordError() {
        // Both buttons only log. The screen stays open with the same candidate time, so the user
        // can pick another time and save again.
        Dialog errDialog = DialogHelper.createDuplicateVitalDataDialog(this, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logUser(logTag, "onClick() ChangeRecordDuplicateError OK");
            }

        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logUser(logTag, "onClick() ChangeRecordDuplicateError Cancel");
            }
        });

        errDialog.show();
    }

    /**
     * Shows dialog with a message indicating that a future time change is not possible.
     */
    private void showFutureTimeErrorDialog() {
        // Neither button changes any state; they log the same text and leave the screen open for a
        // corrected time.
        Dialog errDialog = DialogHelper.createFutureTimeVitalDataDialog(this, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logUser(logTag, "onClick() ChangeRecordFutureTimeError Cancel");
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logUser(logTag, "onClick() ChangeRecordFutureTimeError Cancel");
            }
        });

        errDialog.show();
    }

    /**
     * With no change pending, the static weight-setting values on
     * EquipmentWeightTargetDetailSettingView are reset (null text, unit -1) and the screen closes
     * without asking.
     */
    private void showFinishConfirmDialog() {
        // If there is no change
        if (!hasChanges) {
            // Close without confirmation
            EquipmentWeightTargetDetailSettingView.savedWeightText = null;
            EquipmentWeightTargetDetailSettingView.savedUnit = -1;
            finish();
            DebugLog.logDebugLogcat(logTag, "createFinishDialog() no change setting return");
            return;
        }

        // Confirm the session
        Dialog confirmDialog =
            DialogHelper.createCloseVitalDataDialog(this, new DialogInterface.OnClickListener() {

                               // OK closes without saving; the database has not been touched at
                               // this point.
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   DebugLog.logUser(logTag, "onClick() CloseVitalDataWitoutUpdate OK");

                                   // finish the activity
                                   finish();
                               }

                           },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel keeps the screen open with its pending change.
                        DebugLog.logUser(logTag, "onClick() CloseVitalDataWitoutUpdate Cancel");
                    }

                });

        // Show a dialog
        confirmDialog.show();
    }

    /**
     * Confirmation for giving an undated record a time. OK picks the update path, returns the
     * record as dated and sets a different result code for ECG code-16 equipment.
     */
    private void showNotTimeDateUpdateConfirm() {
        // Confirm the session
        final EquipmentInfo equipmentInfo = Utility.getEquipmentInfoById(measuredInfo.getCount());
        // equipmentInfo is looked up once before the dialog opens. It is final so both checks in
        // the OK handler can read it, and it may be null.
        final Dialog confirmDialog =
                DialogHelper.createNotTimeDateUpdateConfirmDialog(this, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DebugLog.logUser(logTag, "onClick() NotTimeDateUpdateConfirm-OK");

                                int errorCode;
                                // ECG equipment (device code 16)
                                if (EcgUtil.isEcgEquipment(measuredInfo.getCount()) &&
                                        equipmentInfo != null &&
                                        equipmentInfo.getTimeout() == 16) {
                                    // ECG equipment with device code 16 takes the plain date-time
                                    // update; all other equipment goes through the update by
                                    // device type.
                                    errorCode = updateVitalData2();
                                } else {
                                    errorCode = updateVitalDataWithEquipment();
                                }
                                // On success the record takes the new time, and index 1 (undated)
                                // becomes 2, so later code sees a dated record.
                                if (errorCode == 0) {
                                    long correctedDateTime = updateLocalDateTime;
                                    measuredInfo.setTimeFrom(correctedDateTime);

                                    // Undated record becomes a dated one
                                    if (measuredInfo.getIndex() == 1) {
                                        measuredInfo.setIndex(2);
                                    }
                                    DebugLog.logVerboseLogcat(logTag, "correctedDateKbn : " + measuredInfo.getIndex());

                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("measured_info", measuredInfo);
                                    // The extra "update_change_rate_reminder" is always true on
                                    // this path; the plain save path does not set it.
                                    bundle.putBoolean("update_change_rate_reminder", true);
                                    Intent intent = new Intent();
                                    intent.putExtras(bundle);
                                    intent.putExtra("flow_id", getFlowId());
                                    if (EcgUtil.isEcgEquipment(measuredInfo.getCount()) &&
                                            equipmentInfo != null &&
                                            equipmentInfo.getTimeout() == 16) {
                                        // Result code 8 lets the caller tell the ECG code-16
                                        // update apart from the RESULT_OK used for every other
                                        // kind of equipment.
                                        setResult(8, intent);
                                    } else {
                                        setResult(RESULT_OK, intent);
                                    }
                                    // The activity finishes only on success; every error branch
                                    // below keeps the screen open.
                                    mActivity.finish();
                                } else if (errorCode == 11) {
                                    showDuplicateRecordError();
                                } else if (errorCode == 12) {
                                    // Display a dialog with a message indicating that the change is not possible
                                    showFutureTimeErrorDialog();
                                } else {
                                    // Same handling as the main save path: a system error dialog,
                                    // plus disabling save, which also clears hasChanges.
                                    mSystemErrorCode = SystemErrorCode.toErrorCode(errorCode);
                                    AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 2);
                                    showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener,
                                            null);
                                    setSaveButtonEnabled(false);
                                }
                            }

                        },
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only logs; the picked time stays as the candidate, and
                                // the save button remains enabled.
                                DebugLog.logUser(logTag, "onClick() NotTimeDateUpdateConfirm-Cancel");
                            }

                        });

        // Show a dialog
        confirmDialog.show();
    }
}
