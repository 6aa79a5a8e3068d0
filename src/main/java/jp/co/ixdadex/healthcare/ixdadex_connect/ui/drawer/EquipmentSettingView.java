/*
 * Builds the settings screen for one registered piece of equipment from two Bundle arguments: the
 * equipment record and a list of stored setting rows. onCreateView inflates the root layout and
 * adds one row layout for each recognised item value in the equipment's value map. It then scans
 * the setting rows that share the equipment's device type to fill local variables and fields, and
 * finally wires each row's views to those values. User changes update the fields and the text on
 * screen, and are passed to the hosting DeviceSettingActivity through its callback methods. The
 * inflated root is also published in the static rootView3.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.drawer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CustomInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CustomTimePickerDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.BleSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Used as a fragment: it stores its inputs with setArguments and reads them back with getArguments
 * in onCreateView. Instances are meant to come from newInstance, because onCreateView uses the
 * arguments Bundle without checking for null. The equipmentInfo field read throughout is assigned
 * in onCreateView from the first argument.
 */
public class EquipmentSettingView extends DrawerEquipmentSettingBaseView
{
    private static final String TAG = DebugLog.makeTag(EquipmentSettingView.class);
    /**
     * Divisor used by formatIntervalLabel: intervals below 60 are labelled with their own number,
     * and intervals of 60 or more are labelled by their whole quotient. It is static and not
     * final, so a change would affect every instance at once.
     */
    private static int intervalDivisor = 60;
    
    /**
     * Stored setting rows from the Bundle. onCreateView reads only the rows whose device type
     * equals the equipment's, and a null or empty list skips every setting-driven row setup.
     */
    private ArrayList<EquipmentSettingData> settingDataList;
    /**
     * Sorted interval choices of the sync-interval dialog that is currently open. It is kept in a
     * field so the item listener maps the tapped position back to the same sorted order the labels
     * were built in.
     */
    private int[] intervalValues;
    /**
     * Labels for the equipment's item values above zero. Within this class only its emptiness is
     * checked, and that decides whether buildDeviceItems adds rows or hides the device section.
     */
    private ArrayList<String> itemLabels;
    /**
     * Static, so it refers to the view created most recently by any instance of this class, until
     * that view is destroyed.
     */
    public static View rootView3;
    /**
     * Value 1 means the body temperature alarm is on, and setupBodyTempAlarm treats any other
     * value as off. It is 0 until a matching setting row is read, and it is sent back to the
     * activity with the alarm time and volume on every change.
     */
    private int bodyTempAlarmEnabled;
    /**
     * Alarm hour and minute, filled from setting rows and from the time picker. Every
     * onBodyTempAlarmChanged call here passes both, together with the enabled flag and the volume.
     */
    private int alarmHour;
    private int alarmMinute;
    /**
     * Position in volumeLabelIds for the alarm. It is used as an array index without a range
     * check, so it has to be 0, 1 or 2 whenever setupBodyTempAlarm or the volume dialog reads it.
     */
    private int alarmVolume;
    /**
     * Value 1 means the buzzer is on. It is paired with buzzerVolume, which follows the same 0 to
     * 2 index rule as alarmVolume.
     */
    private int buzzerEnabled;
    private int buzzerVolume;
    /**
     * Value 1 means the backlight is on. setupBodyTempBacklight unchecks the switch for any other
     * value, including the default 0.
     */
    private int backlightEnabled;
    /**
     * Weight target value and unit, read from setting id 17. The weight row's listener reads them
     * at click time and passes them unchanged to showWeightTargetSetting. If no such row was read,
     * they keep their default of 0.
     */
    private float weightTarget;
    private int weightTargetUnit;
    /**
     * Measurement area values from their setting rows. setupMeasurementArea raises either to 1
     * when it is below 1, so a 0 left by a missing row becomes 1 before it reaches
     * showMeasurementAreaSetting.
     */
    private int measurementArea;
    private int measurementAreaSub;
    /**
     * String ids for the three volume choices, shared by the alarm and buzzer dialogs. A stored
     * volume is a position in this array.
     */
    final int[] volumeLabelIds = new int[]{
            R.string.msg0000848,
            R.string.msg0000849,
            R.string.msg0000850
    };
    /**
     * Selected sleep time-format position. -1 means no row with setting id 8192 supplied a value.
     * In that case the format dialog opens with no item checked, and setupSleepFormatTime shows
     * the first label.
     */
    int sleepFormatIndex = -1;
    /**
     * Two label ids for the sleep format choices. setupSleepFormatTime maps position 1 to the
     * second label and every other index to the first.
     */
    final int[] sleepFormatLabelIds = new int[]{R.string.msg0000718, R.string.msg0000719};

    /**
     * Linear scan of the entry set for one key. It returns the mapped value, or -1 when the key is
     * absent. getKey() is unboxed against the int key, so keys compare by number and not by
     * Integer identity.
     */
    private int findValueForKey(int key, Set<Map.Entry<Integer, Integer>> set)
    {
        for (final Map.Entry<Integer, Integer> integerIntegerEntry : set) {
            if (integerIntegerEntry.getKey() == key) {
                return integerIntegerEntry.getValue();
            }
        }
        return -1;
    }
    
    /**
     * Formats an hour and minute with the device's own time format (12 or 24 hour, from the app
     * context), on a Calendar for the current date. Only the time part is printed. For example, 19
     * and 5 give a 24-hour text like 19:05, or a 12-hour text with an AM/PM marker.
     */
    private String formatTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        DateFormat df = android.text.format.DateFormat.getTimeFormat(IxdadexConnectApplication.getAppContext());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return df.format(calendar.getTime());
    }
    
    // Bit n of repeatFlags selects the n-th weekday label.
    private String buildRepeatSummary(View parentView, int repeatFlags, int hour, int minute) {
        // The time and the day list are joined with the platform line separator, so the summary
        // spans two lines in its TextView.
        String separator = System.getProperty("line.separator");
        final int[] week_day_txt = new int[]{
                R.string.msg0000841,
                R.string.msg0000842,
                R.string.msg0000843,
                R.string.msg0000844,
                R.string.msg0000845,
                R.string.msg0000846,
                R.string.msg0000847,
        };
        final StringBuffer repeatStringBuffer = new StringBuffer();
        // Only bits 0 to 6 are tested, so higher bits are ignored. Example: repeatFlags 5 (binary
        // 101) sets bits 0 and 2, which gives the first and third labels joined by a comma with no
        // space.
        for (int index01 = 0; index01 < week_day_txt.length; index01++) {
            if ((repeatFlags & (1 << index01)) != 0) {
                // A comma is added only before the second and later names, so the list never
                // starts or ends with one.
                if (repeatStringBuffer.length() != 0) {
                    repeatStringBuffer.append(",");
                }
                repeatStringBuffer.append(parentView.getResources().getString(week_day_txt[index01]));
            }
        }
        // The result always starts with the formatted time. With a mask such as 128, which sets
        // none of bits 0 to 6, it is the time followed by an empty second line.
        return formatTime(hour, minute) + separator + repeatStringBuffer;
    }

    /**
     * Stores both inputs as Serializable Bundle arguments, which Android keeps when the fragment
     * is re-created. The two key strings, spelling included, must match the ones onCreateView
     * reads back.
     */
    public static EquipmentSettingView newInstance(RegisteredEquipmentInfo registeredEquipmentInfo, ArrayList<EquipmentSettingData> settingDataList) {
        EquipmentSettingView fragment = new EquipmentSettingView();
        Bundle arguments = new Bundle();
        arguments.putSerializable("REGISTERD_EQUIPMENT_INFO_KEY", registeredEquipmentInfo);
        arguments.putSerializable("EQUIPMENT_SETTING_DATA_LIST_KEY",  settingDataList);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Shared click handler for the five sleep alarm rows. It maps the clicked layout id to alarm
     * number 1 to 5 and asks the activity to open that alarm's setting. A view with any other id
     * gives alarm number 0.
     */
    private class SleepAlarmClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            Utility.handleClick(view);
            int alarmNumber = 0;
            final int id = view.getId();
            if (R.id.sleepAlarmLayout1 == id) {
                alarmNumber = 1;
            } else if (R.id.sleepAlarmLayout2 == id) {
                alarmNumber = 2;
            } else if (R.id.sleepAlarmLayout3 == id) {
                alarmNumber = 3;
            } else if (R.id.sleepAlarmLayout4 == id) {
                alarmNumber = 4;
            } else if (R.id.sleepAlarmLayout5 == id) {
                alarmNumber = 5;
            }
            // A host that is not a DeviceSettingActivity makes the cast throw ClassCastException.
            // The exception is caught and only logged, so the click then has no effect.
            try {
                ((DeviceSettingActivity) EquipmentSettingView.this.getActivity()).showSleepAlarmSetting(alarmNumber);
            } catch (ClassCastException unused) {
                DebugLog.e(EquipmentSettingView.TAG, new String[]{"no listener activity"});
            }
        }
    }

    /**
     * Gives the view with this id a new SleepAlarmClickListener. A missing view is skipped, so
     * equipment without that sleep alarm row gets no listener and no error.
     */
    private void setClickListener(View parentView, int id) {
        final View alarmView = parentView.findViewById(id);
        if (alarmView == null) {
            return;
        }
        alarmView.setOnClickListener(new SleepAlarmClickListener());
    }

    /**
     * Fills one alarm's summary text from its stored repeat mask, hour and minute. It returns
     * without a change when the equipment has no such row.
     */
    private void setAlarmSummary(View parentView, int id, int repeatFlags, int hour, int minute) {
        final TextView alarmText = (TextView) parentView.findViewById(id);
        if (alarmText == null) {
            return;
        }
        // A zero mask, or -1 when none was stored, shows the fixed msg0020235 text instead of a
        // time and weekday list.
        String title = (repeatFlags == 0 || repeatFlags == -1) ? parentView.getResources().getString(R.string.msg0020235)
                : buildRepeatSummary(parentView, repeatFlags, hour, minute);
        alarmText.setText(title);
    }

    /**
     * Appends to whatever the TextView already shows instead of replacing it. setupSleepAlarms
     * uses this to turn each row's layout label into that label followed by its number. Calling it
     * twice on the same view would append the text twice.
     */
    private void appendText(View parentView, int id, String text) {
        final TextView textView = (TextView) parentView.findViewById(id);
        if (textView == null) {
            return;
        }
        String current = textView.getText().toString();
        textView.setText(current + text);
    }
    
    /**
     * Shows the alarm's time and volume rows only while the alarm is on. The layout is looked up
     * without a null check, so it must exist wherever the alarm switch exists.
     */
    private void setBodyTempAlarmDetailVisible(View parentView, boolean isChecked) {
        final LinearLayout detailLayout = (LinearLayout) parentView.findViewById(R.id.bodyTempAlarmDetailSettingLayout);
        detailLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks in the root given to setRootView, not in a passed view, so it only works after
     * onCreateView has called setRootView. The frequency row is visible only while syncing is
     * switched on.
     */
    private void setSyncFrequencyVisible(boolean isChecked) {
        FrameLayout freqLayout = getRootView().findViewById(R.id.syncfreqency);
        freqLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Shows a single-choice list of sync intervals with the equipment's current interval checked.
     * On a pick, it stores the interval on equipmentInfo, tells the activity and rewrites the
     * textSub label. The array passed in is sorted in place, which is why the caller passes a
     * clone.
     */
    private void showSyncIntervalDialog(int[] intervalArray) {
        if (intervalArray == null) {
            DebugLog.d(TAG, new String[]{"intervalList null"});
            return;
        }
        intervalValues = intervalArray;
        final String[] intervalLabels;
        // Position to check in the sorted list. It stays 0 when the chosen value is not found
        // after sorting.
        final int[] selectedIndex = new int[]{0};
        // The current interval is searched for before sorting. If it is absent, the first element
        // of the unsorted array becomes the checked value. Example: for {60, 15, 30} with current
        // 45, selection is 60, which is position 2 after sorting to {15, 30, 60}. With current 30,
        // it is position 1.
        int selection = intervalValues[0];
        int index02 = 0;
        while (true) {
            if (index02 >= intervalValues.length) {
                break;
            }
            if (intervalValues[index02] == equipmentInfo.getInterval()) {
                selection = equipmentInfo.getInterval();
                break;
            }
            index02++;
        }
        // Sorting changes positions, so the checked position is worked out afterwards, against the
        // sorted values the labels are built from.
        Arrays.sort(intervalValues);
        intervalLabels = new String[intervalValues.length];
        for (int index03 = 0; index03 < intervalValues.length; index03++) {
            intervalLabels[index03] = formatIntervalLabel(intervalValues[index03]);
            if (selection == intervalValues[index03]) {
                selectedIndex[0] = index03;
            }
        }
        // which is a position in the sorted intervalValues, the same order as intervalLabels, so
        // intervalValues[which] is the interval whose label the user tapped.
        DialogHelper.createSingleChoiceDialog(getActivity(), intervalLabels, selectedIndex[0], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.trace(EquipmentSettingView.TAG, "setSingleChoiceItems() Start - Sync Rate Dialog item clicked");
                DebugLog.trace(EquipmentSettingView.TAG, "setSingleChoiceItems() which : " + which);
                int interval = intervalValues[which];
                // The new interval is stored on equipmentInfo before the activity is told, so the
                // next dialog opened has it checked.
                equipmentInfo.setInterval(interval);
                try {
                    ((DeviceSettingActivity) EquipmentSettingView.this.getActivity()).onSyncIntervalSelected(interval);
                } catch (ClassCastException unused) {
                    DebugLog.e(EquipmentSettingView.TAG, new String[]{"no listener activity"});
                }
                // The dialog is dismissed as soon as an item is tapped. The textSub label is then
                // rewritten with the same formatIntervalLabel text that onCreateView used at
                // start.
                dialog.dismiss();
                final TextView intervalText = getRootView().findViewById(R.id.textSub);
                intervalText.setText(formatIntervalLabel(interval));
                intervalText.invalidate();
                DebugLog.trace(EquipmentSettingView.TAG, "setSingleChoiceItems() End");
            }
        }).show();
    }

    /**
     * Makes the calorie target row, when this equipment has one, open the activity's calorie
     * target setting. The cast in the listener is not caught, so the host must be a
     * DeviceSettingActivity.
     */
    private void setupActivityCalorieTarget(final View parentView) {
        LinearLayout calorieTargetLayout = parentView.findViewById(R.id.activityCalorieCousumptionTargetLayout);
        if (calorieTargetLayout == null) {
            return;
        }
        calorieTargetLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.handleClick(v);
                ((DeviceSettingActivity) EquipmentSettingView.this.getActivity()).showCalorieTargetSetting();
            }
        });
    }

    /**
     * Checks the auto-lighting switch only when the stored value is 1. For 0 or -1 (no row read),
     * the switch keeps the state from its layout. The listener is attached after setChecked, so
     * the initial state is not reported to the activity, and later toggles send 1 or 0.
     */
    private void setupSleepAutoLighting(View parentView, int lightingSetting) {
        Switch lightingSwitch = parentView.findViewById(R.id.sleepAutoLightingSwitch);
        if (lightingSwitch != null) {
            if (lightingSetting == 1) {
                lightingSwitch.setChecked(true);
            }
            lightingSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        ((DeviceSettingActivity) EquipmentSettingView.this.getActivity()).onAutoLightingChanged(isChecked ? 1 : 0);
                    }
                    catch (ClassCastException unused) {
                        DebugLog.e(EquipmentSettingView.TAG, new String[]{"no listener activity"});
                    }
                }
            });
        }
    }
    
    /**
     * Shows the buzzer volume row only while the buzzer is on. The layout is looked up without a
     * null check, so it must exist wherever the buzzer switch exists.
     */
    private void setBuzzerVolumeVisible(View parentView, boolean isChecked) {
        final LinearLayout buzzerVolumeLayout = (LinearLayout) parentView.findViewById(R.id.bodyTempBuzzerVolumeLayout);
        buzzerVolumeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Picks one of four format strings by the size of the interval. Below intervalDivisor, 1 or
     * less uses msg0020311 and 2 to 59 uses msg0020313, both with the raw number. At 60 or more,
     * the whole quotient is used: msg0020312 for a quotient of 1, msg0020314 otherwise. Examples:
     * 30 gives msg0020313 with 30, 60 gives msg0020312 with 1, and 150 gives msg0020314 with 2,
     * because the remainder 30 is dropped. Zero and negative values take the first case.
     */
    private String formatIntervalLabel(int interval) {
        String label;
        if (interval < intervalDivisor) {
            if (interval <= 1) {
                label = getString(R.string.msg0020311, interval);
            } else {
                label = getString(R.string.msg0020313, interval);
            }
        } else {
            int hours = interval / intervalDivisor;
            if (hours == 1) {
                label = getString(R.string.msg0020312, hours);
            } else if (hours <= 1) {
                label = "";
            } else {
                label = getString(R.string.msg0020314, hours);
            }
        }
        return label;
    }

    /**
     * Makes the weight reduction row open the activity's weight target setting. The listener reads
     * weightTarget and weightTargetUnit when tapped, so it always passes their latest values. The
     * cast is not caught, so the host must be a DeviceSettingActivity.
     */
    private void setupWeightReductionTarget(final View parentView) {
        LinearLayout weightTargetLayout = (LinearLayout) parentView.findViewById(R.id.activityWeightReductionTargetLayout);
        if (weightTargetLayout == null) {
            return;
        }
        weightTargetLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.handleClick(v);
                ((DeviceSettingActivity) EquipmentSettingView.this.getActivity()).showWeightTargetSetting(weightTarget, weightTargetUnit);
            }
        });
    }

    /**
     * Shows the label for formatIndex: the second label only for 1, and the first label for 0, -1
     * or any other value. It then makes the row open showSleepFormatDialog. Once the value text is
     * found, the row layout is looked up without a null check.
     */
    private void setupSleepFormatTime(View parentView, int formatIndex) {
        final TextView formatTimeValue = parentView.findViewById(R.id.sleepFormatTimeValue);
        if (formatTimeValue == null) {
            return;
        }
        int labelId = formatIndex == 1 ? R.string.msg0000719 : R.string.msg0000718;
        formatTimeValue.setText(parentView.getResources().getString(labelId));

        final LinearLayout formatTimeLayout = parentView.findViewById(R.id.sleepFormatTimeLayout);
        formatTimeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.handleClick(view);
                showSleepFormatDialog();
            }
        });
    }

    /**
     * Volume picker shared by the alarm (dialogType 0) and the buzzer (any other value). The
     * checked item starts at the current volume. Taps only record the choice in selectionData, and
     * nothing is applied until the positive button is pressed. The negative button closes the
     * dialog without changes.
     */
    private void showBodyTempVolumeDialog(int dialogType) {
        ArrayList<String> volumeLabels = new ArrayList<String>();
        for (int labelId : volumeLabelIds) {
            volumeLabels.add(getActivity().getResources().getString(labelId));
        }
        int selectedIndex = (dialogType == 0) ? alarmVolume : buzzerVolume;
        // A one-element list holds the latest tapped position, because the anonymous listeners
        // cannot assign a local variable. Clearing before adding keeps exactly one entry.
        final List<Integer> selectionData = new ArrayList<Integer>();
        selectionData.add(selectedIndex);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getResources().getString(R.string.msg0000711))
                .setSingleChoiceItems(volumeLabels.toArray(new String[0]), selectedIndex,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                selectionData.clear();
                                selectionData.add(which);
                            }
                        })
                .setPositiveButton(getString(R.string.msg0020015),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (!selectionData.isEmpty()) {
                                    // The cast to DeviceSettingActivity is not caught here, so
                                    // this dialog relies on that host type.
                                    DeviceSettingActivity activity = (DeviceSettingActivity) EquipmentSettingView.this.getActivity();
                                    if (dialogType == 0) {
                                        alarmVolume = selectionData.get(0);
                                        // The value text is found through the activity's view tree
                                        // rather than a passed view, so the matching row has to be
                                        // attached to the window when the button is pressed.
                                        TextView alarmVolumeValue = getActivity().findViewById(R.id.bodyTempAlarmVolumeValue);
                                        alarmVolumeValue.setText(getActivity().getResources().getString(volumeLabelIds[alarmVolume]));
                                        // The alarm callback sends the enabled flag, the time and
                                        // the new volume together, the same four values sent by
                                        // the switch and the time picker.
                                        activity.onBodyTempAlarmChanged(bodyTempAlarmEnabled, alarmHour, alarmMinute, alarmVolume);
                                    } else {
                                        buzzerVolume = selectionData.get(0);
                                        TextView buzzerVolumeValue = getActivity().findViewById(R.id.bodyTempBuzzerVolumeValue);
                                        buzzerVolumeValue.setText(getActivity().getResources().getString(volumeLabelIds[buzzerVolume]));
                                        activity.onBodyTempBuzzerChanged(buzzerEnabled, buzzerVolume);
                                    }
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.msg0020016), null)
                .show();
    }

    
    /**
     * Makes the measurement area row open the activity's area setting with the main and sub
     * values, read from the fields when the row is tapped.
     */
    private void setupMeasurementArea(final View parentView) {
        // Clamping runs before the row lookup, so both fields are at least 1 even for equipment
        // without this row. Example: measurementArea 0 becomes 1, and 3 stays 3.
        if (measurementAreaSub < 1) {
            measurementAreaSub = 1;
        }
        if (measurementArea < 1) {
            measurementArea = 1;
        }
        LinearLayout measurementAreaLayout = parentView.findViewById(R.id.measurementAreaLayout);
        if (measurementAreaLayout == null) {
            return;
        }
        measurementAreaLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.handleClick(v);
                ((DeviceSettingActivity) EquipmentSettingView.this.getActivity()).showMeasurementAreaSetting(measurementArea, measurementAreaSub);
            }
        });
    }

    /**
     * Fills the body temperature alarm row with the stored time and volume label, and wires its
     * time row, volume row and switch. The early return on a missing time text skips all of this
     * for equipment without the alarm row. Once that text is found, the other views are looked up
     * without null checks.
     */
    private void setupBodyTempAlarm(final View parentView) {
        final TextView alarmTimeValue = parentView.findViewById(R.id.bodyTempAlarmTimeValue);
        if (alarmTimeValue == null) {
            return;
        }
        String alarmTime = formatTime(alarmHour, alarmMinute);
        alarmTimeValue.setText(alarmTime);

        TextView alarmVolumeValue = parentView.findViewById(R.id.bodyTempAlarmVolumeValue);
        alarmVolumeValue.setText(parentView.getResources().getString(volumeLabelIds[alarmVolume]));

        final LinearLayout timeLayout = parentView.findViewById(R.id.bodyTempAlarmTimeLayout);
        timeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.handleClick(view);
                showAlarmTimePicker();
            }
        });

        final LinearLayout volumeLayout = parentView.findViewById(R.id.bodyTempAlarmVolumeLayout);
        volumeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.handleClick(view);
                showBodyTempVolumeDialog(0);
            }
        });

        // setChecked and the detail visibility are applied before the listener is attached, so the
        // stored state is shown without sending a callback. Each later toggle updates the field,
        // the detail rows and the activity.
        Switch alarmSwitch = parentView.findViewById(R.id.switchBodyTempAlarm);
        if (alarmSwitch != null) {
            boolean isOn = bodyTempAlarmEnabled == 1;
            alarmSwitch.setChecked(isOn);
            setBodyTempAlarmDetailVisible(parentView, isOn);
            alarmSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    bodyTempAlarmEnabled = isChecked ? 1 : 0;
                    setBodyTempAlarmDetailVisible(parentView, isChecked);
                    try {
                        ((DeviceSettingActivity) EquipmentSettingView.this.getActivity()).onBodyTempAlarmChanged(bodyTempAlarmEnabled, alarmHour, alarmMinute, alarmVolume);
                    } catch (ClassCastException unused) {
                        DebugLog.e(EquipmentSettingView.TAG, new String[]{"no listener activity"});
                    }
                }
            });
        }
    }

    /**
     * Sleep time-format picker built like the volume dialog: taps record a position, and the
     * positive button applies it. With sleepFormatIndex -1, no item is checked at first. Pressing
     * the positive button without a tap then changes nothing, because of the >= 0 test.
     */
    private void showSleepFormatDialog() {
        ArrayList<String> formatLabels = new ArrayList<String>();
        for (int labelId : sleepFormatLabelIds) {
            formatLabels.add(getActivity().getResources().getString(labelId));
        }
        int selectedIndex = sleepFormatIndex;
        final List<Integer> selectionData = new ArrayList<Integer>();
        selectionData.add(selectedIndex);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getResources().getString(R.string.msg0000717))
                .setSingleChoiceItems(formatLabels.toArray(new String[0]), selectedIndex,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                selectionData.clear();
                                selectionData.add(which);
                            }
                        })
                .setPositiveButton(getString(R.string.msg0020015),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (!selectionData.isEmpty() && selectionData.get(0) >= 0) {
                                    DeviceSettingActivity activity = (DeviceSettingActivity) EquipmentSettingView.this.getActivity();
                                    // The chosen position is stored, shown with the matching label
                                    // from sleepFormatLabelIds and reported to the activity, in
                                    // that order.
                                    sleepFormatIndex = selectionData.get(0);
                                    TextView formatTimeValue = (TextView) getActivity().findViewById(R.id.sleepFormatTimeValue);
                                    formatTimeValue.setText(getActivity().getResources().getString(sleepFormatLabelIds[sleepFormatIndex]));
                                    activity.onSleepFormatSelected(sleepFormatIndex);
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.msg0020016), null)
                .show();
    }


    /**
     * Checks the backlight switch when the stored value is 1 and unchecks it otherwise, then
     * reports each later toggle as 1 or 0. The listener is attached after setChecked, so the
     * initial state is not reported.
     */
    private void setupBodyTempBacklight(View parentView) {
        Switch backlightSwitch = parentView.findViewById(R.id.switchBodyTempBacklight);
        if (backlightSwitch != null) {
            backlightSwitch.setChecked(backlightEnabled == 1);
            backlightSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    backlightEnabled = isChecked ? 1 : 0;
                    try {
                        ((DeviceSettingActivity) EquipmentSettingView.this.getActivity()).onBacklightChanged(backlightEnabled);
                    } catch (ClassCastException unused) {
                        DebugLog.e(EquipmentSettingView.TAG, new String[]{"no listener activity"});
                    }
                }
            });
        }
    }
    
    /**
     * Opens a time picker set to the current alarm time, in the device's 12 or 24 hour mode. A
     * confirmed time updates the fields, the time text and the activity. Touching outside the
     * dialog does not cancel it.
     */
    private void showAlarmTimePicker() {
        boolean is24HourFormat = android.text.format.DateFormat.is24HourFormat(IxdadexConnectApplication.getAppContext());
        AlertDialog timePickerDialog = new CustomTimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        alarmHour = hour;
                        alarmMinute = minute;
                        DebugLog.d(EquipmentSettingView.TAG, new String[]{"onTimeSet() End Hour/Minute=" + alarmHour + "/" + alarmMinute});
                        // The fields are updated before the text and the callback, so both use the
                        // new time. The enabled flag and the volume are sent unchanged.
                        TextView alarmTimeValue = getView().findViewById(R.id.bodyTempAlarmTimeValue);
                        alarmTimeValue.setText(formatTime(alarmHour, alarmMinute));
                        DeviceSettingActivity activity = (DeviceSettingActivity) EquipmentSettingView.this.getActivity();
                        activity.onBodyTempAlarmChanged(bodyTempAlarmEnabled, alarmHour, alarmMinute, alarmVolume);
                    }
                }, alarmHour, alarmMinute, is24HourFormat);
        timePickerDialog.setCanceledOnTouchOutside(false);
        timePickerDialog.setTitle(R.string.msg0000710);
        timePickerDialog.show();
    }


    /**
     * Same pattern as setupBodyTempAlarm, for the buzzer: a volume label, a volume row that opens
     * the dialog with type 1, and a switch that also shows or hides the volume row. It returns
     * early for equipment without the buzzer volume text, and the remaining views are then looked
     * up without null checks.
     */
    private void setupBodyTempBuzzer(final View parentView) {
        TextView buzzerVolumeValue = parentView.findViewById(R.id.bodyTempBuzzerVolumeValue);
        if (buzzerVolumeValue == null) {
            return;
        }
        buzzerVolumeValue.setText(getActivity().getResources().getString(volumeLabelIds[buzzerVolume]));
        LinearLayout volumeLayout = parentView.findViewById(R.id.bodyTempBuzzerVolumeLayout);
        volumeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.handleClick(view);
                showBodyTempVolumeDialog(1);
            }
        });
        Switch buzzerSwitch = parentView.findViewById(R.id.switchBodyTempBuzzer);
        if (buzzerSwitch != null) {
            boolean isOn = buzzerEnabled == 1;
            buzzerSwitch.setChecked(isOn);
            setBuzzerVolumeVisible(parentView, isOn);
            buzzerSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    buzzerEnabled = isChecked ? 1 : 0;
                    setBuzzerVolumeVisible(parentView, isChecked);
                    try {
                        ((DeviceSettingActivity) EquipmentSettingView.this.getActivity()).onBodyTempBuzzerChanged(buzzerEnabled, buzzerVolume);
                    } catch (ClassCastException unused) {
                        DebugLog.e(EquipmentSettingView.TAG, new String[]{"no listener activity"});
                    }
                }
            });
        }
    }

    /**
     * Numbers the five sleep alarm labels 1 to 5 and gives each row the shared click handler. On
     * equipment without these rows, every lookup misses and nothing changes.
     */
    private void setupSleepAlarms(View parentView) {
        appendText(parentView, R.id.sleepAlarm1, "1");
        appendText(parentView, R.id.sleepAlarm2, "2");
        appendText(parentView, R.id.sleepAlarm3, "3");
        appendText(parentView, R.id.sleepAlarm4, "4");
        appendText(parentView, R.id.sleepAlarm5, "5");
        setClickListener(parentView, R.id.sleepAlarmLayout1);
        setClickListener(parentView, R.id.sleepAlarmLayout2);
        setClickListener(parentView, R.id.sleepAlarmLayout3);
        setClickListener(parentView, R.id.sleepAlarmLayout4);
        setClickListener(parentView, R.id.sleepAlarmLayout5);
    }
    
    /**
     * Adds one row layout under device_item for each recognised item value, in key order. If no
     * item labels were collected, it hides the whole device section instead. It needs setRootView
     * to have run first, because the empty case finds the section through getRootView().
     */
    private void buildDeviceItems(View parentView)
    {
        if (itemLabels.size() != 0) {
            final LinearLayout deviceItemLayout = (LinearLayout) parentView.findViewById(R.id.device_item);
            final Set<Entry<Integer, Integer>> valueSet = equipmentInfo.getValues().entrySet();
            // Keys are visited as positions 1 up to the map's size, so rows follow key order and
            // not the map's iteration order. Example: keys 1, 2, 3 with values A, B, C add A, then
            // B, then C. A position with no key gets -1 from findValueForKey and adds nothing.
            for (int index01 = 1; index01 <= valueSet.size(); index01++) {
                final int value = findValueForKey(index01, valueSet);
                // Values are string resource ids, so each branch compares against the id that
                // labels one kind of row. A value that matches no branch adds no row.
                if (value == R.string.msg0020051) {
                    // The user id row is added first, so that its userId and userId_num texts can
                    // be found through parentView. The number text formats
                    // equipmentInfo.getCount() with msg0020152.
                    deviceItemLayout.addView(getActivity().getLayoutInflater().inflate(R.layout.equipment_setting_userid, null));
                    ((TextView) parentView.findViewById(R.id.userId)).setText(getActivity().getResources().getString(R.string.msg0020051));
                    ((TextView) parentView.findViewById(R.id.userId_num)).setText(String.format(getActivity().getResources().getString(R.string.msg0020152), equipmentInfo.getCount()));
                    continue;
                }
                if (value == R.string.msg0020057) {
                    // This row and most of the ones after it are only inflated here. Their
                    // contents and listeners are set later in onCreateView by the matching setup
                    // method, once the setting rows have been read.
                    deviceItemLayout.addView(getActivity().getLayoutInflater().inflate(R.layout.equipment_setting_measurement_area, null));
                    continue;
                }
                if (value == R.string.msg0020058) {
                    deviceItemLayout.addView(getActivity().getLayoutInflater().inflate(R.layout.equipment_setting_display, null));
                    // The display row gets its text and click handler here, because no later setup
                    // method covers it. Its cast to DeviceSettingActivity is caught and logged,
                    // like the switch listeners.
                    final TextView displaySettings = (TextView) parentView.findViewById(R.id.display_settings);
                    displaySettings.setText(getActivity().getResources().getString(R.string.msg0020058));
                    displaySettings.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DebugLog.trace(EquipmentSettingView.TAG, "onClick() Start - DisplaySetting Clicked");
                            Utility.handleClick(v);
                            try {
                                ((DeviceSettingActivity) EquipmentSettingView.this.getActivity()).showDisplaySetting();
                            } catch (ClassCastException unused) {
                                DebugLog.e(EquipmentSettingView.TAG, new String[]{"no listener activity"});
                            }
                            DebugLog.trace(EquipmentSettingView.TAG, "onClick() End - DisplaySetting Clicked");
                        }
                    });
                    continue;
                }

                if (value == R.string.msg0000710) {
                    // The sleep alarm row is later numbered and wired by setupSleepAlarms, and its
                    // five summaries are filled by setAlarmSummary.
                    deviceItemLayout.addView(getActivity().getLayoutInflater().inflate(R.layout.equipment_sleep_alarm, null));
                    continue;
                }

                if (value == R.string.msg0000717) {
                    deviceItemLayout.addView(getActivity().getLayoutInflater().inflate(R.layout.equipment_sleep_format_time, null));
                    continue;
                }


                if (value == R.string.msg0000709) {
                    deviceItemLayout.addView(getActivity().getLayoutInflater().inflate(R.layout.equipment_sleep_auto_lighting, null));
                    continue;
                }

                if (value == R.string.msg0000708) {
                    deviceItemLayout.addView(getActivity().getLayoutInflater().inflate(R.layout.equipment_body_temperature_alarm, null));
                    continue;
                }

                if (value == R.string.msg0000712) {
                    deviceItemLayout.addView(getActivity().getLayoutInflater().inflate(R.layout.equipment_body_temperature_buzzer, null));
                    continue;
                }

                if (value == R.string.msg0000865) {
                    deviceItemLayout.addView(getActivity().getLayoutInflater().inflate(R.layout.equipment_body_temperature_backlight, null));
                    continue;
                }
                if (value == R.string.msg0000714) {
                    deviceItemLayout.addView(getActivity().getLayoutInflater().inflate(R.layout.equipment_calorie_target, null));
                    continue;
                }
                if (value == R.string.msg0000713) {
                    deviceItemLayout.addView(getActivity().getLayoutInflater().inflate(R.layout.equipment_weight_target, null));
                    continue;
                }

            }
        } else {
            getRootView().findViewById(R.id.device).setVisibility(View.GONE);
        }
    }
    
    /**
     * Clears the shared static only when it still points at this instance's view. If another
     * instance has created its view since, that newer view stays in rootView3.
     */
    @Override
    public void onDestroyView() {
        if (rootView3 == getView()) {
            rootView3 = null;
        }
        super.onDestroyView();
    }

    /**
     * Reads the arguments, inflates and registers the root, adds the item rows, then reads the
     * setting rows and configures the rows from them. The order matters, because the setup methods
     * look up views that buildDeviceItems added. The remove button and the BLE rows are wired
     * last, for every equipment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each alarm's repeat mask, hour and minute start at -1. setAlarmSummary treats a mask of
        // -1 like 0 and shows the fixed text, so alarms without rows still display correctly.
        int alarm1CmdValue = -1;
        int alarm2CmdValue = -1;
        int alarm3CmdValue = -1;
        int alarm4CmdValue = -1;
        int alarm5CmdValue = -1;
        final Bundle arguments = getArguments();
        // The Bundle is used without a null check, so the view must come from newInstance.
        // equipmentInfo is the field that every other method reads.
        equipmentInfo = (RegisteredEquipmentInfo) arguments.getSerializable("REGISTERD_EQUIPMENT_INFO_KEY");
        settingDataList = (ArrayList<EquipmentSettingData>)arguments.getSerializable("EQUIPMENT_SETTING_DATA_LIST_KEY");
        int alarm1HourValue = -1;
        int alarm2HourValue = -1;
        int alarm3HourValue = -1;
        int alarm4HourValue = -1;
        int alarm5HourValue = -1;
        int alarm1MinuteValue = -1;
        int alarm2MinuteValue = -1;
        int alarm3MinuteValue = -1;
        int alarm4MinuteValue = -1;
        int alarm5MinuteValue = -1;
        // switchState and interval both have to be read for the sync section to show, and -1 marks
        // either as missing. autoLighting -1 leaves the lighting switch in its layout state.
        int switchState = -1;
        int interval = -1;
        int autoLighting = -1;

        // The freshly inflated root is stored in the static before anything else uses it,
        // replacing any view from another instance.
        rootView3 = inflater.inflate(R.layout.equipment_setting_view, container, false);
        if ((equipmentInfo.getDeviceType() == 40) || (equipmentInfo.getDeviceType() == 39)) {
            TextView subTitle = (TextView) rootView3.findViewById(R.id.device_setting_sub_title);
            subTitle.setText(R.string.msg0000708);
        }

        // setRootView must run before buildDeviceItems, setSyncFrequencyVisible and the interval
        // dialog, because all of them read getRootView().
        setRootView(rootView3);
        itemLabels = new ArrayList<>();
        // Only values above 0 produce a label. A label goes to position key - 1 when the list is
        // already longer than that, and is appended otherwise, so the result depends on the map's
        // iteration order. Example: if key 2 comes before key 1, key 2's label is appended at 0,
        // and key 1's label is then inserted at 0 ahead of it.
        for (Entry<Integer, Integer> integerIntegerEntry : equipmentInfo.getValues().entrySet()) {
            int value = integerIntegerEntry.getValue();
            if (value > 0) {
                if (itemLabels.size() > integerIntegerEntry.getKey() - 1) {
                    itemLabels.add(integerIntegerEntry.getKey() - 1, getActivity().getResources().getString(value));
                } else {
                    itemLabels.add(getActivity().getResources().getString(value));
                }
            }
        }
        buildDeviceItems(rootView3);
        SharedPreferences preferences01 = getActivity().getSharedPreferences("dataTest", 0);
        SharedPreferences.Editor editor = preferences01.edit();
        editor.putBoolean("libTestFlag", false);
        editor.putString("allClear", "0");
        editor.apply();
        // Every setting-driven setup below runs only when the list has at least one row.
        // Otherwise, the sync section is hidden and the item rows added above keep their layout
        // defaults.
        if ((settingDataList != null) && (settingDataList.size() > 0)) {
            // Pick up the stored setting values that belong to this device type
            for (int index = 0; index < settingDataList.size(); index++) {
                // Rows for other device types are skipped. When the same setting id appears more
                // than once for this type, the last row read wins.
                if (settingDataList.get(index).getDeviceType() == equipmentInfo.getDeviceType())
                {
                    // Setting id 9 is tested in its own if, outside the else-if chain. Each branch
                    // skips a null or empty value and keeps the earlier value. A non-numeric value
                    // makes Integer.parseInt throw NumberFormatException out of onCreateView.
                    if ((settingDataList.get(index).getSettingId() == 9) && (settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                        switchState = Integer.parseInt(settingDataList.get(index).getSettingValue());
                    }

                    if (settingDataList.get(index).getSettingId() == 10)
                    {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            // The stored value is divided by 60 with integer division before use.
                            // Example: 1800 becomes 30, and 90 becomes 1.
                            interval = Integer.parseInt(settingDataList.get(index).getSettingValue()) / 60;
                        }
                    } else if (settingDataList.get(index).getSettingId() == 4124)
                    {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            autoLighting = Integer.parseInt(settingDataList.get(index).getSettingValue());
                        }
                    } else if (settingDataList.get(index).getSettingId() == 8192)
                    {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            sleepFormatIndex = Integer.parseInt(settingDataList.get(index).getSettingValue());
                        }
                    } else if (settingDataList.get(index).getSettingId() == 268451843)
                    {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            alarm1CmdValue = Integer.parseInt(settingDataList.get(index).getSettingValue());
                        }
                    } else if (settingDataList.get(index).getSettingId() == 268451846)
                    {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            alarm2CmdValue = Integer.parseInt(settingDataList.get(index).getSettingValue());
                        }
                    } else if (settingDataList.get(index).getSettingId() == 268451849)
                    {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            alarm3CmdValue = Integer.parseInt(settingDataList.get(index).getSettingValue());
                        }
                    } else if (settingDataList.get(index).getSettingId() == 268451852)
                    {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            alarm4CmdValue = Integer.parseInt(settingDataList.get(index).getSettingValue());
                        }
                    } else if (settingDataList.get(index).getSettingId() == 268451855)
                    {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            alarm5CmdValue = Integer.parseInt(settingDataList.get(index).getSettingValue());
                        }
                    } else if (settingDataList.get(index).getSettingId() == 268451841)
                    {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            alarm1HourValue = Integer.parseInt(settingDataList.get(index).getSettingValue());
                        }
                    } else if (settingDataList.get(index).getSettingId() == 268451842)
                    {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            alarm1MinuteValue = Integer.parseInt(settingDataList.get(index).getSettingValue());
                        }
                    } else if (settingDataList.get(index).getSettingId() == 268451844) {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            alarm2HourValue = Integer.parseInt(settingDataList.get(index).getSettingValue());
                        }
                    } else if (settingDataList.get(index).getSettingId() == 268451845) {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            alarm2MinuteValue = Integer.parseInt(settingDataList.get(index).getSettingValue());
                        }
                    } else if (settingDataList.get(index).getSettingId() == 268451847) {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            alarm3HourValue = Integer.parseInt(settingDataList.get(index).getSettingValue());
                        }
                    } else if (settingDataList.get(index).getSettingId() == 268451848) {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            alarm3MinuteValue = Integer.parseInt(settingDataList.get(index).getSettingValue());
                        }
                    } else if (settingDataList.get(index).getSettingId() == 268451850) {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            alarm4HourValue = Integer.parseInt(settingDataList.get(index).getSettingValue());
                        }
                    } else if (settingDataList.get(index).getSettingId() == 268451851) {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            alarm4MinuteValue = Integer.parseInt(settingDataList.get(index).getSettingValue());
                        }
                    } else if (settingDataList.get(index).getSettingId() == 268451853) {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            alarm5HourValue = Integer.parseInt(settingDataList.get(index).getSettingValue());
                        }
                    } else if (settingDataList.get(index).getSettingId() == 268451854) {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            alarm5MinuteValue = Integer.parseInt(settingDataList.get(index).getSettingValue());
                        }
                    } else if (settingDataList.get(index).getSettingId() == 268455941 && settingDataList.get(index).getSubIndex() == 0) {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            bodyTempAlarmEnabled = Integer.parseInt(settingDataList.get(index).getSettingValue());
                        }
                    } else if (settingDataList.get(index).getSettingId() == 268455937 && settingDataList.get(index).getSubIndex() == 0) {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            alarmHour = Integer.parseInt(settingDataList.get(index).getSettingValue());
                        }
                    } else if (settingDataList.get(index).getSettingId() == 268455938 && settingDataList.get(index).getSubIndex() == 0) {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            alarmMinute = Integer.parseInt(settingDataList.get(index).getSettingValue());
                        }
                    } else if (settingDataList.get(index).getSettingId() == 268455943 && settingDataList.get(index).getSubIndex() == 0) {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            alarmVolume = Integer.parseInt(settingDataList.get(index).getSettingValue());
                        }
                    } else if (settingDataList.get(index).getSettingId() == 268455940 && settingDataList.get(index).getSubIndex() == 0) {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            buzzerEnabled = Integer.parseInt(settingDataList.get(index).getSettingValue());
                        }
                    } else if (settingDataList.get(index).getSettingId() == 268455939 && settingDataList.get(index).getSubIndex() == 0) {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            buzzerVolume = Integer.parseInt(settingDataList.get(index).getSettingValue());
                        }
                    } else if (settingDataList.get(index).getSettingId() == 268455942 && settingDataList.get(index).getSubIndex() == 0) {
                        if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                            backlightEnabled = Integer.parseInt(settingDataList.get(index).getSettingValue());
                        }
                    } else {
                        if (settingDataList.get(index).getSettingId() == 268443657) {
                            if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                                Float.parseFloat(settingDataList.get(index).getSettingValue());
                            }
                        } else if (settingDataList.get(index).getSettingId() != 4104) {
                            if (settingDataList.get(index).getSettingId() == 17) {
                                if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                                    // With exponent 0, the text is read directly as a float.
                                    // Otherwise, it is read as an integer and converted with the
                                    // exponent by ConvertDataUtil.convertLongToFloat. The unit is
                                    // taken from the same row in both cases.
                                    if (settingDataList.get(index).getExponent() == 0) {
                                        weightTarget = Float.parseFloat(settingDataList.get(index).getSettingValue());
                                    } else {
                                        weightTarget = ConvertDataUtil.convertLongToFloat(Integer.parseInt(settingDataList.get(index).getSettingValue()), settingDataList.get(index).getExponent());
                                    }
                                    weightTargetUnit = settingDataList.get(index).getUnit();
                                }
                            } else if (settingDataList.get(index).getSettingId() == 18) {
                                if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                                    Integer.parseInt(settingDataList.get(index).getSettingValue());
                                }
                            } else if (settingDataList.get(index).getSettingId() == 19) {
                                if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                                    Integer.parseInt(settingDataList.get(index).getSettingValue());
                                }
                            } else if (settingDataList.get(index).getSettingId() == 20) {
                                if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                                    Long.parseLong(settingDataList.get(index).getSettingValue());
                                }
                            } else if (settingDataList.get(index).getSettingId() == 268443658) {
                                if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                                    Integer.parseInt(settingDataList.get(index).getSettingValue());
                                }
                            } else if (settingDataList.get(index).getSettingId() == 268443659) {
                                if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                                    Integer.parseInt(settingDataList.get(index).getSettingValue());
                                }
                            } else if (settingDataList.get(index).getSettingId() == 268439554) {
                                if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                                    // Both measurement area values are clamped to at least 1
                                    // later, in setupMeasurementArea, so 0 or a negative number
                                    // read here reaches the activity as 1.
                                    measurementArea = Integer.parseInt(settingDataList.get(index).getSettingValue());
                                }
                            } else if (settingDataList.get(index).getSettingId() == 16)
                            {
                                if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                                    measurementAreaSub = Integer.parseInt(settingDataList.get(index).getSettingValue());
                                }
                            }
                        } else {
                            if ((settingDataList.get(index).getSettingValue() != null) && (!settingDataList.get(index).getSettingValue().isEmpty())) {
                                Float.parseFloat(settingDataList.get(index).getSettingValue());
                            }
                        }
                    }
                }
            }

            // The sync section appears only when both the switch row (id 9) and the interval row
            // (id 10) supplied values.
            if((switchState != -1) && (interval != -1)) {
                rootView3.findViewById(R.id.sync).setVisibility(View.VISIBLE);

                Switch notificationSwitch = (Switch) rootView3.findViewById(R.id.notification);
                // The switch value is stored on equipmentInfo through setRetryCount, and any
                // non-zero value shows the switch as on. Example: 2 checks the switch, and 0
                // unchecks it.
                equipmentInfo.setRetryCount(switchState);
                if (switchState != 0) {
                    notificationSwitch.setChecked(true);
                } else {
                    notificationSwitch.setChecked(false);
                }
                // The listener is attached after setChecked, so the stored state is not reported.
                // Each later toggle reports 1 or 0 to the activity, then shows or hides the
                // frequency row.
                notificationSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        DebugLog.trace(EquipmentSettingView.TAG, "onCheckedChanged() Start - switch on/off changed");
                        DebugLog.trace(EquipmentSettingView.TAG, "onCheckedChanged() switch on/off : " + isChecked);
                        try {
                            ((DeviceSettingActivity) EquipmentSettingView.this.getActivity()).onSyncSwitchChanged(isChecked ? 1 : 0);
                        } catch (ClassCastException unused) {
                            DebugLog.e(EquipmentSettingView.TAG, new String[]{"no listener activity"});
                        }
                        setSyncFrequencyVisible(isChecked);
                        DebugLog.trace(EquipmentSettingView.TAG, "onCheckedChanged() End - switch on/off changed");
                    }
                });
                // The interval read above is written to equipmentInfo, so showSyncIntervalDialog
                // has it checked the first time it opens.
                equipmentInfo.setInterval(interval);
                final FrameLayout freqLayout = rootView3.findViewById(R.id.syncfreqency);
                final TextView freqText = rootView3.findViewById(R.id.textSub);
                freqText.setText(formatIntervalLabel(interval));
                freqLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DebugLog.trace(EquipmentSettingView.TAG, "onClick() Start - Sync Rate Clicked");
                        Utility.handleClick(v);
                        int[] intervalList = null;
                        CustomInfo customInfo = null;
                        // Looks up the configured equipment whose id equals this device type. If
                        // several match, the custom info of the last one is used.
                        for (EquipmentInfo info : (ArrayList<EquipmentInfo>) ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList()) {
                            if (info.getEquipmentId() == EquipmentSettingView.this.equipmentInfo.getDeviceType()) {
                                customInfo = info.getCustomInfo();
                            }
                        }
                        if (customInfo != null) {
                            // The interval array is cloned because showSyncIntervalDialog sorts
                            // its argument in place. Without the copy, the configured array itself
                            // would be reordered.
                            intervalList = customInfo.getIntervalList().clone();
                        } else {
                            DebugLog.e(EquipmentSettingView.TAG, new String[]{"customInfo null"});
                        }
                        if (intervalList != null) {
                            showSyncIntervalDialog(intervalList);
                        } else {
                            DebugLog.e(EquipmentSettingView.TAG, new String[]{"intervalList null"});
                        }
                        DebugLog.trace(EquipmentSettingView.TAG, "onClick() End - Sync Rate Clicked");
                    }
                });
                // The frequency row's visibility is set from the switch here, because the earlier
                // setChecked ran before the listener existed.
                setSyncFrequencyVisible(notificationSwitch.isChecked());
            }else{
                rootView3.findViewById(R.id.sync).setVisibility(View.GONE);
            }
            // These calls follow the row inflation in buildDeviceItems. Each looks for its own
            // views and makes no view change when its row was not added, so one sequence serves
            // every equipment type.
            setupBodyTempAlarm(rootView3);
            setupBodyTempBuzzer(rootView3);
            setupBodyTempBacklight(rootView3);
            setupMeasurementArea(rootView3);
            setupWeightReductionTarget(rootView3);
            setupActivityCalorieTarget(rootView3);
            setupSleepAlarms(rootView3);
            // Each alarm passes its own mask, hour and minute. Values that stayed -1 are harmless,
            // because a -1 mask shows the fixed text and ignores the time.
            setAlarmSummary(rootView3, R.id.sleepAlarm_switchState1, alarm1CmdValue, alarm1HourValue, alarm1MinuteValue);
            setAlarmSummary(rootView3, R.id.sleepAlarm_switchState2, alarm2CmdValue, alarm2HourValue, alarm2MinuteValue);
            setAlarmSummary(rootView3, R.id.sleepAlarm_switchState3, alarm3CmdValue, alarm3HourValue, alarm3MinuteValue);
            setAlarmSummary(rootView3, R.id.sleepAlarm_switchState4, alarm4CmdValue, alarm4HourValue, alarm4MinuteValue);
            setAlarmSummary(rootView3, R.id.sleepAlarm_switchState5, alarm5CmdValue, alarm5HourValue, alarm5MinuteValue);
            setupSleepFormatTime(rootView3, sleepFormatIndex);
            setupSleepAutoLighting(rootView3, autoLighting);
        } else {
            rootView3.findViewById(R.id.sync).setVisibility(View.GONE);
        }
        // The remove button is wired for every equipment, whether or not setting rows were given.
        // The view is looked up without a null check, so the root layout must contain it.
        TextView removeDevice = (TextView) rootView3.findViewById(R.id.remove_device);
        removeDevice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                DebugLog.trace(EquipmentSettingView.TAG, "onClick() Start - Delete paired device Clicked");
                Utility.handleClick(v);
                // createDeleteDeviceDialog receives a delete listener and a cancel listener, and
                // the cancel listener only writes trace logs.
                final Dialog show = DialogHelper.createDeleteDeviceDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLog.trace(EquipmentSettingView.TAG, "onClick() Start - Delete Button Clicked");
                        // The deletion is logged to analytics with the device type and count
                        // before the equipment is removed.
                        FirebaseAnalyticsManager.getInstance(getActivity().getApplicationContext()).logDeviceDeleted(equipmentInfo.getDeviceType(), equipmentInfo.getCount());
                        // Equipment named "OCR" is deleted through Utility.removeEquipment and
                        // reported with the OCR event. Non-BLE devices get their own event, and
                        // other devices send no extra event.
                        if ("OCR".equals(equipmentInfo.getName())) {
                            Utility.removeEquipment(getActivity(), equipmentInfo.getDeviceType(), equipmentInfo.getName(), equipmentInfo.getCount());
                        } else {
                            MainController.getInstance(getActivity()).removeEquipment(equipmentInfo.getDeviceType(), equipmentInfo.getName(), equipmentInfo.getCount());
                        }
                        if ("OCR".equals(equipmentInfo.getName())) {
                            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendOcrStatusEvent(equipmentInfo.getDeviceType(), equipmentInfo.getName(), "delete");
                        } else if (Utility.isNonBleDevice(equipmentInfo.getDeviceType())) {
                            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendNonBleDeviceEvent(equipmentInfo.getDeviceType(), "delete");
                        }
                        DebugLog.trace(EquipmentSettingView.TAG, "onClick() End - Delete Button Clicked");
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLog.trace(EquipmentSettingView.TAG, "onClick() Start - Cancel Button Clicked");
                        DebugLog.trace(EquipmentSettingView.TAG, "onClick() End - Cancel Button Clicked");
                    }
                });
                show.show();
                DebugLog.trace(EquipmentSettingView.TAG, "onClick() End - Delete paired device Clicked");
            }
        });

        // The BLE setting section is hidden for device types that Utility reports as not
        // supporting BLE setting or as non-BLE. This lookup is null-checked, so layouts without
        // the section are accepted.
        if (Utility.isBleSettingUnsupported(equipmentInfo.getDeviceType()) || Utility.isNonBleDevice(equipmentInfo.getDeviceType())) {
            LinearLayout ble = (LinearLayout) rootView3.findViewById(R.id.ble);
            if (ble != null) {
                ble.setVisibility(View.GONE);
            }
        } else {
            // One BleSetting instance both fills the section and handles its two buttons. The
            // bleSettingRegist row passes 2 and the bleSettingTrans row passes 3 as the third
            // argument of startBleSetting.
            final BleSetting bleSetting = new BleSetting(getActivity());
            bleSetting.setupView(rootView3, equipmentInfo.getDeviceType(), equipmentInfo.getName(), getActivity());

            // These two rows are looked up without null checks, so the root layout must contain
            // them whenever the BLE section is shown.
            LinearLayout bleSettingRegist = (LinearLayout) rootView3.findViewById(R.id.bleSettingRegist);
            LinearLayout bleSettingTrans = (LinearLayout) rootView3.findViewById(R.id.bleSettingTrans);

            bleSettingRegist.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.handleClick(view);
                    bleSetting.startBleSetting(equipmentInfo.getDeviceType(), equipmentInfo.getName(), 2, getActivity());
                }
            });

            bleSettingTrans.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.handleClick(view);
                    bleSetting.startBleSetting(equipmentInfo.getDeviceType(), equipmentInfo.getName(), 3, getActivity());
                }
            });
        }
        // The returned root is the same view that rootView3 holds until onDestroyView clears it.
        return rootView3;
    }
}
