package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CustomTimePickerDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Edits one sleep alarm: on or off, time and weekdays. Every change is reported at once through
 * DeviceSettingActivity.onChangeSleepAlarmSetting as setting id, weekday flags, hour and minute.
 */
public class EquipmentSleepAlarmSettingView extends EquipmentSettingBaseView{

    private static final String TAG = DebugLog.describeClass(EquipmentSleepAlarmSettingView.class);

    private ArrayList settingItems=new ArrayList();

    /** The equipment Id. */
    private int equipmentId = -1;

    /** The current weekday flags. */
    private int weekdayFlags;

    /** The current alarm hour. */
    private int alarmHour;

    /** The current alarm minute. */
    private int alarmMinute;

    /** The weekday layout type, derived from the date format setting. */
    private int settingType;

    /** The current setting Id. */
    private int settingId;

    /** The current alarm settings. */
    private boolean alarmEnabled;

    /** Set when the alarm was off on loading. */
    boolean alarmWasOff=false;

    /**
     * Create this instance with bundle.
     *
     * @param settingItems the setting items
     * @param equipmentId the equipment id
     * @return setting view
     */
    public static EquipmentSleepAlarmSettingView newInstance(final ArrayList settingItems, final int equipmentId) {
        final EquipmentSleepAlarmSettingView fragment = new EquipmentSleepAlarmSettingView();

        final Bundle args = new Bundle();
        args.putIntegerArrayList("SLEEP_SETTING_ITEM_LIST_KEY", settingItems);
        args.putInt("EQUIPMENT_ID_KEY", equipmentId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Show time picker dialog with the alarm time set by user.
     */
    private void showTimePickerDialog() {
        // The picker follows the system 12/24 hour setting, as formatTime does for the shown text.
        final boolean is24HrFormat = DateFormat.is24HourFormat(IxdadexConnectApplication.getContext());

        final CustomTimePickerDialog timePickerDialog = new CustomTimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(final TimePicker view, final int setHour, final int setMinute) {
                // Record the selected hour and minute, and update the display
                alarmHour = setHour;
                alarmMinute = setMinute;
                DebugLog.logVerboseLogcat(TAG, "onTimeSet() End Hour/Minute=" + alarmHour + "/" + alarmMinute);
                ((TextView) getView().findViewById(R.id.tv_sleep_time)).setText(formatTime(alarmHour, alarmMinute));
                ((DeviceSettingActivity)getActivity()).onChangeSleepAlarmSetting(settingId, weekdayFlags, alarmHour, alarmMinute);
            }
        }, alarmHour, alarmMinute, is24HrFormat);
        // The dialog can be closed only through its own buttons, not by touching outside it.
        timePickerDialog.setCanceledOnTouchOutside(false);
        timePickerDialog.setTitle(R.string.told_talarm_ampm_issue_clu003);
        timePickerDialog.show();
    }

    /**
     * Update the weekday portion of the display, based on whether it is enabled, and weekday flags
     *
     * @param alarmOn true if the alarm is on, false otherwise
     */
    private void updateDayRow(final View rootView,final boolean alarmOn) {
        final LinearLayout llDays = (LinearLayout) rootView.findViewById(R.id.ll_days_of_week);
        if (alarmOn) {
            llDays.setVisibility(View.VISIBLE);
        }
        else {
            llDays.setVisibility(View.GONE);
        }
        // Besides toggling the row, this is where alarmEnabled is updated.
        alarmEnabled = alarmOn;
    }

    /**
     * Collect the weekday flags from the checked weekday checkboxes.
     *
     * @return the weekday flags
     */
    private int collectWeekdayFlags() {
        // Each checkbox is a screen position, not a fixed day. In layout 1, position i sets bit i.
        // In layout 2, positions 0 to 5 set bits 1 to 6 and position 6 sets bit 0. With the labels
        // from setDayLabels, both layouts map the same day to the same bit: Saturday is bit 0,
        // Sunday bit 1, and so on to Friday at bit 6. For example, checking the first and last
        // positions gives 0x41 (Saturday, Friday) in layout 1 and 0x03 (Sunday, Saturday) in
        // layout 2.
        int weekdayFlags = 0;
        int[] dayCheckBox = {R.id.cb_day_sunday, R.id.cb_day_monday, R.id.cb_day_tuesday,
                R.id.cb_day_wednesday, R.id.cb_day_thursday, R.id.cb_day_friday, R.id.cb_day_saturday};
        for (int i = 0; i < 7; i++) {
            CheckBox checkbox = (CheckBox) getActivity().findViewById(dayCheckBox[i]);
            if (checkbox.isChecked()) {
                if (settingType == 1) {
                    weekdayFlags |= 0x01 << i;
                } else {
                    if (i == 6) {
                        weekdayFlags |= 0x01;
                    }
                    else {
                        weekdayFlags |= 0x02 << i;
                    }
                }
            }
        }

        return weekdayFlags;
    }

    /**
     * Return the current hour.  The return value will be an int from 0 to 23, with 0 representing
     * 12 am, and 23 representing 11 pm.
     *
     * @return the hour
     */
    private int currentHour() {
        // Pattern "H" gives the current hour of day, 0 to 23, in the default time zone.
        final SimpleDateFormat getHourFormat = new SimpleDateFormat("H");
        final Date date = new Date();
        return Integer.parseInt(getHourFormat.format(date));
    }


    /**
     * Return a formatted time String suitable for display in the sleep time text view.
     *
     * Takes into account the user's locale and 12/24 hour preference.
     *
     * @param hour the hour (0-23)
     * @param minute the minute (0-59)
     */
    private String formatTime(final int hour, final int minute) {
        // Only the hour and minute are set. The date in cal is still today's, but the time format
        // does not show it.
        final Calendar cal = Calendar.getInstance();
        // Get a 12 or 24 hour format based on the user's locale settings
        final java.text.DateFormat df = DateFormat.getTimeFormat(IxdadexConnectApplication.getContext());
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        return df.format(cal.getTime());
    }

    /**
     * Set the weekday labels in the order given by the layout type.
     *
     * @param rootView the root view
     * @param labelType 1 for the order starting with Saturday
     */
    private void setDayLabels(final View rootView, final int labelType) {

        int[] dayLabelIds = {R.string.sunday_oc_sync001,
                R.string.monday_oc_sync002,
                R.string.tuesday_oc_sync003,
                R.string.wednesday_oc_sync004,
                R.string.thursday_oc_sync005,
                R.string.friday_oc_sync006,
                R.string.saturday_oc_sync007 };

        int[] saturdayFirstLabelIds = {R.string.saturday_oc_sync007,
                R.string.sunday_oc_sync001,
                R.string.monday_oc_sync002,
                R.string.tuesday_oc_sync003,
                R.string.wednesday_oc_sync004,
                R.string.thursday_oc_sync005,
                R.string.friday_oc_sync006 };

        int[] dayLabelViewIds = { R.id.tv_sunday, R.id.tv_monday, R.id.tv_tuesday, R.id.tv_wednesday,
                R.id.tv_thursday, R.id.tv_friday, R.id.tv_saturday};

        // Layout 1 shows Saturday in the first position. This must stay in step with the bit
        // mapping in collectWeekdayFlags and restoreDayChecks.
        if (labelType == 1) {
            dayLabelIds = saturdayFirstLabelIds;
        }

        for (int i = 0; i < 7; i++) {
            String wordString = getResources().getString(dayLabelIds[i]);
            final TextView label = (TextView) rootView.findViewById(dayLabelViewIds[i]);
            if (label != null) {
                label.setText(wordString);
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        // The alarm being edited is put in the bundle, so a recreated view shows the same state.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("SLEEP_WEEKDAY_FLAGS_KEY", weekdayFlags);
        savedInstanceState.putInt("SLEEP_ALARM_HOUR_KEY", alarmHour);
        savedInstanceState.putInt("SLEEP_ALARM_MINUTE_KEY", alarmMinute);
    }

    /**
     * Listener for the days-of-week checkboxes.
     *
     */
    private class DayCheckListener implements View.OnClickListener {
        /**
         * Each checkbox gets its own listener, so bitmap holds the bit for that one position. A
         * view that matches no checkbox id keeps the previous bit.
         */
        int bitmap = 0;

        @Override
        public void onClick(final View v) {
            int[] dayCheckBox = {R.id.cb_day_sunday, R.id.cb_day_monday, R.id.cb_day_tuesday,
                    R.id.cb_day_wednesday, R.id.cb_day_thursday, R.id.cb_day_friday, R.id.cb_day_saturday};

            // Check which checkbox was clicked, and set the appropriate bitmap
            for (int i = 0; i < 7; i++) {
                if ( v.getId() == dayCheckBox[i]) {
                    if (settingType == 1) {
                        bitmap = 0x01 << i;
                    } else {
                        if (i == 6) {
                            bitmap = 0x01;
                        }
                        else {
                            bitmap = 0x02 << i;
                        }
                    }
                }
            }

            if (v instanceof CheckBox) {
               // If the checkbox is checked, add the day to the store, otherwise delete it.
                if (((CheckBox) v).isChecked()) {
                    weekdayFlags |= bitmap;
                } else {
                    // Masking clears only this bit and leaves the other bits as they are.
                    weekdayFlags &= ~bitmap;
                }
                ((DeviceSettingActivity)getActivity()).onChangeSleepAlarmSetting(settingId, weekdayFlags, alarmHour, alarmMinute);
            } else {
                DebugLog.logErrorMessage(TAG, "onClick() view is not CheckBox");
            }
        }
    }


    /**
     * onCreateView.
     * @param inflater
     * @param container
     * @param savedInstanceState
     */
    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        // Load the last used weekday flags
        final Bundle args = getArguments();
        equipmentId = args.getInt("EQUIPMENT_ID_KEY");
        settingItems = args.getIntegerArrayList("SLEEP_SETTING_ITEM_LIST_KEY");

        // Inflate the layout into a view and add it to the root view
        final View rootView = inflater.inflate(R.layout.fragment_equipment_alarm_setting, container, false);

        // ClickListener for the time portion of the display
        final TextView timeText = (TextView) rootView.findViewById(R.id.tv_sleep_time);
        timeText.getPaint().setUnderlineText(true);

        // Load the existing setting item
        final int setting1 = 0;
        final int setting2 = 1;
        final int setting3 = 2;
        final int setting4 = 3;

        // Setting items are ordered as setting id, weekday flags, hour, then minute.
        settingId = (Integer)settingItems.get(setting1);
        weekdayFlags = (Integer)settingItems.get(setting2);
        // Flags of 0 mean the alarm is off. The stored time is then ignored, and the picker starts
        // at the current hour with minute 0.
        if (weekdayFlags == 0){
            alarmEnabled = false;
            alarmHour = currentHour();
            alarmMinute = 0;
        }else{
            alarmEnabled = true;
            alarmHour = (Integer)settingItems.get(setting3);
            alarmMinute = (Integer)settingItems.get(setting4);
        }
        if (savedInstanceState != null) {
            weekdayFlags = savedInstanceState.getInt("SLEEP_WEEKDAY_FLAGS_KEY", weekdayFlags);
            alarmHour = savedInstanceState.getInt("SLEEP_ALARM_HOUR_KEY", alarmHour);
            alarmMinute = savedInstanceState.getInt("SLEEP_ALARM_MINUTE_KEY", alarmMinute);
            alarmEnabled = weekdayFlags != 0;
        }

        // ClickListener for the alarm on/off switch
        final Switch timeSwitch = (Switch) rootView.findViewById(R.id.switch_sleep);
        timeSwitch.setChecked(alarmEnabled);
        if(!alarmEnabled ){
            alarmWasOff=true;
        }

        if (timeSwitch.isChecked()) {
            updateDayRow(rootView, true);
        } else {
            updateDayRow(rootView, false);
        }
        // The listener is attached after setChecked, so showing the loaded state does not report a
        // change to the activity.
        timeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton v, final boolean checked) {
                if (checked) {
                    // When the alarm is turned on, show the weekday row and collect the weekday flags
                    updateDayRow(rootView,true);
                    weekdayFlags = collectWeekdayFlags();
                    // When the alarm is on but no day is checked, 128 is sent. This is bit 7,
                    // above the seven day bits, and it keeps the value non-zero because 0 means
                    // off.
                    if (weekdayFlags == 0)
                    	weekdayFlags = 128;
                }
                else {
                    // Otherwise, turn the weekday row off and clear the flags
                    updateDayRow(rootView,false);
                    // The checkboxes keep their checks, so turning the alarm back on collects the
                    // days again from the boxes.
                    weekdayFlags = 0;
                }
                ((DeviceSettingActivity)getActivity()).onChangeSleepAlarmSetting(settingId, weekdayFlags, alarmHour, alarmMinute);
            }
        });

        // ClickListener for each weekday checkbox
        final CheckBox checkboxSunday = (CheckBox) rootView.findViewById(R.id.cb_day_sunday);
        checkboxSunday.setOnClickListener(new DayCheckListener());
        final CheckBox checkboxMonday = (CheckBox) rootView.findViewById(R.id.cb_day_monday);
        checkboxMonday.setOnClickListener(new DayCheckListener());
        final CheckBox checkboxTuesday = (CheckBox) rootView.findViewById(R.id.cb_day_tuesday);
        checkboxTuesday.setOnClickListener(new DayCheckListener());
        final CheckBox checkboxWednesday = (CheckBox) rootView.findViewById(R.id.cb_day_wednesday);
        checkboxWednesday.setOnClickListener(new DayCheckListener());
        final CheckBox checkboxThursday = (CheckBox) rootView.findViewById(R.id.cb_day_thursday);
        checkboxThursday.setOnClickListener(new DayCheckListener());
        final CheckBox checkboxFriday = (CheckBox) rootView.findViewById(R.id.cb_day_friday);
        checkboxFriday.setOnClickListener(new DayCheckListener());
        final CheckBox checkboxSaturday = (CheckBox) rootView.findViewById(R.id.cb_day_saturday);
        checkboxSaturday.setOnClickListener(new DayCheckListener());

        // Display the clock
        timeText.setText(formatTime(alarmHour, alarmMinute));
        timeText.invalidate();

        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                DebugLog.logUser(TAG, "onClick() Start - SleepAlarmTimer clicked");
                Utility.disableViewTemporarily( v );

                showTimePickerDialog();
                DebugLog.logUser(TAG, "onClick() End - SleepAlarmTimer clicked");
            }
        });
        // Set labels based on the user's date format.
        final int dateFormat = SettingManager.getInstance().getAppSetting(rootView.getContext()).getFirstDayOfWeek();
        // Date format 1 selects the Saturday-first layout. Every other value uses layout 2.
        switch(dateFormat) {
            case 1:
                settingType = 1;
                break;
            case 2:
                settingType = 2;
                break;
            default:
                settingType = 2;
                break;
        }
        // settingType must be set before labels and checks are restored and before any checkbox
        // click, since every bit mapping depends on it.
        setDayLabels(rootView, settingType);

        // Pick up the weeklyflags and set up the checkboxes
        restoreDayChecks(rootView, weekdayFlags);

        return rootView;
    }

    /**
     * Check the loaded weekday flags against each day and set the corresponding
     * checkbox as appropriate.
     *
     * @param rootView root view
     * @param weekdayFlags weekday flags
     */
    private void restoreDayChecks(final View rootView, final int weekdayFlags) {
        // This is the inverse of collectWeekdayFlags. Bit 7 has no checkbox, so flags of 128 alone
        // leave every box unchecked.
        int[] dayCheckBox = {R.id.cb_day_sunday, R.id.cb_day_monday, R.id.cb_day_tuesday,
                R.id.cb_day_wednesday, R.id.cb_day_thursday, R.id.cb_day_friday, R.id.cb_day_saturday};
        for (int i = 0; i < 7; i++) {
            CheckBox checkbox = (CheckBox) rootView.findViewById(dayCheckBox[i]);

            if (settingType == 1) {
                if ((weekdayFlags & (0x01 << i)) != 0) {
                    checkbox.setChecked(true);
                } else {
                    checkbox.setChecked(false);
                }
            } else {
                if (i == 6) {
                    if ((weekdayFlags & 0x01) != 0) {
                        checkbox.setChecked(true);
                    } else {
                        checkbox.setChecked(false);
                    }
                }
                else {
                    if ((weekdayFlags & (0x02 << i)) != 0) {
                        checkbox.setChecked(true);
                    } else {
                        checkbox.setChecked(false);
                    }
                }
            }
        }
    }
}
