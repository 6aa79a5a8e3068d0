/*
 * Shows and edits the settings of one registered device as a fragment. newInstance packs the
 * device, its list of stored settings and an ECG-recording flag into arguments. onCreateView reads
 * them back, inflates the layout, adds rows for the device's extras, and parses the settings that
 * match the device type into fields. It then binds each row to those fields. Switches and dialogs
 * update the fields, rewrite the visible labels, and report the new value to the host
 * DeviceSettingActivity through its callback methods. Anonymous listeners reach the private state
 * through the static accessor pairs, and initTransferReminder and initWeightFiltering find their
 * views through the static rootView5.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.activity.OnBackPressedCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CustomInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentDeviceDefaultData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CustomTimePickerDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.BleSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * equipmentInfo, setRootView and getRootView are inherited, not declared here. getRootView returns
 * the root that onCreateView registers, so any method using it must run after that registration.
 */
public class EquipmentSettingView extends EquipmentSettingBaseView {
    /**
     * Static, so it holds the most recently inflated root across instances until that root is
     * destroyed, and each onCreateView replaces it. initTransferReminder and initWeightFiltering
     * read their views from it rather than from getRootView().
     */
    public static View rootView5;
    private static final String TAG = DebugLog.makeTag(EquipmentSettingView.class);

    /**
     * Divisor formatMinutes uses to move from minute labels to hour labels. It is non-final, but
     * nothing in this class reassigns it.
     */
    private static int minutesPerHour = 60;
    /**
     * 0 and 1 are the integer encodings of off and on. Switch listeners send them to the activity,
     * and parsed settings are compared against them.
     */
    final int optionOff = 0;
    final int optionOn = 1;
    private final int unitOff = 0;
    private final int unitOn = 1;
    private final int levelOff = 0;
    private final int levelOn = 1;
    /**
     * Stays -1 until a setting 8192 row supplies a value. bindSecondChoiceRow shows the first
     * label for any value but 1, and showSyncChoiceDialog preselects nothing while it is negative.
     */
    int syncChoice = -1;
    /**
     * Three string resources indexed directly by dateFormatMode and by secondValue, so both must
     * lie in 0..2 or the lookups throw ArrayIndexOutOfBoundsException.
     */
    final int[] measurementModeLabels = new int[]{2131952435, 2131952436, 2131952437};
    /**
     * Indexed by syncChoice in showSyncChoiceDialog, so only positions 0 and 1 are valid there.
     */
    final int[] syncChoiceLabels = new int[]{2131952385, 2131952386};
    /**
     * Index 0 is shown when athleteMode is on (1) and index 1 when it is off, so the label index
     * is always 1 - athleteMode.
     */
    final int[] athleteModeLabels = new int[]{2131952674, 2131952673};

    /**
     * Filled in onCreateView with the strings of extras whose value is positive.
     * populateDeviceRows reads only whether it is empty.
     */
    private ArrayList displayItems;
    /**
     * Settings from the arguments, possibly covering several equipment types. Parsing keeps only
     * the rows whose equipment id equals this device's type. The whole list is also handed to the
     * re-registration and weight-filtering default checks.
     */
    private ArrayList equipmentSettingDataList;
    /**
     * When true, the delete row and the BLE and auto-sync sections are hidden.
     */
    private boolean fromEcgRecording = false;
    /**
     * The alarm, date-format, display, second and reminder fields keep Java's default 0 when no
     * matching row with user number 0 exists.
     */
    private int alarmHour;
    private int alarmMinute;
    private int dateFormatMode;
    private int displayMode;

    private int reminderEnabled;
    private int secondMode;
    private int secondValue;

    private float bodyFatValue;
    private float targetWeight;

    /**
     * Filled from setting 17 and passed, with sensitivityUnit, to the activity's
     * openSensitivitySetting by the row bindDeleteRow wires.
     */
    private float sensitivity;
    private int sensitivityUnit;

    private long lastSyncTime;

    private int unitSetting;

    /**
     * bindSyncRow raises both to at least 1 before they reach openSyncSetting.
     */
    private int intervalCount;
    private int intervalUnit;

    // ECG
    private int ecgFilterValue;
    /**
     * A stored 50 selects the first rate label. Any other value, including the default 0, shows
     * the second label.
     */
    private int ecgRateSetting;
    /**
     * Holds 0 or 2 after a dialog choice (see mapEcgChoice). 0 shows the label that is second in
     * the dialog list, and any other value shows the first.
     */
    private int ecgSettingChoice;
    private int weightFilteringState = -1;

    private int minValue;
    private int maxValue;
    private int sampleRate;
    /**
     * Set by showIntervalDialog to the same array it sorts and displays, so a clicked position
     * maps to the value shown at that position.
     */
    private int[] intervalList;

    // Athlete Measurement Mode
    private int athleteMode;

    // the data transfer reminder
    private int transferReminderState = -1;

    /**
     * These static getters and setters take the instance explicitly. The anonymous listeners below
     * call them with EquipmentSettingView.this to read and write the private fields.
     */
    static float getSensitivity(EquipmentSettingView uieq) {
        return uieq.sensitivity;
    }

    static int getSensitivityUnit(EquipmentSettingView uieq) {
        return uieq.sensitivityUnit;
    }

    static int getIntervalUnit(EquipmentSettingView uieq) {
        return uieq.intervalUnit;
    }

    static int getAthleteMode(EquipmentSettingView uieq) {
        return uieq.athleteMode;
    }

    static int getDisplayMode(EquipmentSettingView uieq) {
        return uieq.displayMode;
    }

    static int getAlarmHour(EquipmentSettingView uieq) {
        return uieq.alarmHour;
    }

    static int getAlarmMinute(EquipmentSettingView uieq) {
        return uieq.alarmMinute;
    }

    static int getDateFormatMode(EquipmentSettingView uieq) {
        return uieq.dateFormatMode;
    }

    static int getReminderEnabled(EquipmentSettingView uieq) {
        return uieq.reminderEnabled;
    }

    static int getSecondMode(EquipmentSettingView uieq) {
        return uieq.secondMode;
    }

    static int getSecondValue(EquipmentSettingView uieq) {
        return uieq.secondValue;
    }

    static int[] getIntervalList(EquipmentSettingView uieq) {
        return uieq.intervalList;
    }

    static int getIntervalCount(EquipmentSettingView uieq) {
        return uieq.intervalCount;
    }

    static void setAthleteMode(EquipmentSettingView uieq, int mode) {
        uieq.athleteMode = mode;
    }

    static void setDisplayMode(EquipmentSettingView uieq, int mode) {
        uieq.displayMode = mode;
    }

    static void setAlarmHour(EquipmentSettingView uieq, int hour) {
        uieq.alarmHour = hour;
    }

    static void setAlarmMinute(EquipmentSettingView uieq, int minute) {
        uieq.alarmMinute = minute;
    }

    static void setDateFormatMode(EquipmentSettingView uieq, int format) {
        uieq.dateFormatMode = format;
    }

    static void setReminderEnabled(EquipmentSettingView uieq, int enabled) {
        uieq.reminderEnabled = enabled;
    }

    static void setSecondMode(EquipmentSettingView uieq, int mode) {
        uieq.secondMode = mode;
    }

    static void setSecondValue(EquipmentSettingView uieq, int value) {
        uieq.secondValue = value;
    }

    /**
     * Returns the formatted time, a line separator, then the daysMapping strings whose bits are
     * set in days, joined by commas. Bit i selects daysMapping[i] for i from 0 to 6, and higher
     * bits are ignored. Example: days 5 (binary 101) selects entries 0 and 2, giving time +
     * newline + entry0,entry2. With no bit set, the text after the separator is empty.
     */
    private String buildDescription(View view, int days, int hour, int minute) {
        String newline = System.getProperty("line.separator");

        int[] daysMapping = {
                2131952428,
                2131952429,
                2131952430,
                2131952431,
                2131952432,
                2131952433,
                2131952434
        };

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < daysMapping.length; i++) {
            if ((days & (1 << i)) != 0) {
                // A comma is written only between names, never before the first one.
                if (sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(view.getResources().getString(daysMapping[i]));
            }
        }

        String timeStr = formatTime(hour, minute);
        return timeStr + newline + sb;
    }

    /**
     * Stores the three values under the keys onCreateView reads back, so these key strings must
     * match there exactly. The list goes in through putSerializable, so each of its elements must
     * be serializable too.
     */
    public static EquipmentSettingView newInstance(RegisteredEquipmentInfo equipment,
                                                   ArrayList data, boolean flag) {
        EquipmentSettingView equipmentSettingView = new EquipmentSettingView();
        Bundle args = new Bundle();
        args.putSerializable("REGISTERD_EQUIPMENT_INFO_KEY", equipment);
        args.putSerializable("EQUIPMENT_SETTING_DATA_LIST_KEY", data);
        args.putBoolean("from_ecg_recording", flag);
        equipmentSettingView.setArguments(args);
        return equipmentSettingView;
    }

    /**
     * Scans the entries linearly and returns the value for the first matching key, or -1 when no
     * key matches. Keys and values are cast to int, so the map must hold Integer keys and values
     * or a ClassCastException follows. Example: with entries {1=A, 2=B}, key 2 gives B and key 3
     * gives -1.
     */
    private int findMappedValue(int key, Set set) {
        Iterator i = set.iterator();
        int ret = -1;
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            int mappedKey = (int) entry.getKey();
            if (mappedKey == key) {
                ret = (int) entry.getValue();
                break;
            }
        }
        return ret;
    }

    /**
     * Below 60, a value of 0 or 1 uses one minute string and larger values use another, each
     * formatted with the number. From 60 up, the value is divided into whole hours with
     * truncation, choosing the singular form for 1 hour and the plural otherwise. Example: 45
     * gives the plural-minute text with 45, 90 gives hour 1 and the singular-hour text (the
     * remaining 30 are not shown), and 120 gives the plural-hour text with 2.
     */
    private String formatMinutes(int mode) {
        if (mode < minutesPerHour) {
            return (mode <= 1) ? getString(2131953868, mode)
                    : getString(2131953870, mode);
        }

        int hour = mode / minutesPerHour;
        if (hour == 1) {
            return getString(2131953869, hour);
        }
        if (hour > 1) {
            return getString(2131953871, hour);
        }
        return "";
    }

    /**
     * The back callback is registered with this fragment as lifecycle owner, so it is active only
     * while the fragment is started and is removed when it is destroyed. The callback casts the
     * host to DeviceSettingActivity, so any other host throws there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requireActivity().getOnBackPressedDispatcher().addCallback(
                this,
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        ((DeviceSettingActivity) getActivity()).onBackClicked();
                        DebugLog.info(EquipmentSettingView.TAG, "handleOnBackPressed() End");
                    }
                }

        );
    }

    /**
     * Clears the static root only when it still points at this fragment's view. Destroying an
     * older instance therefore cannot wipe a root that a newer instance has just inflated.
     */
    @Override
    public void onDestroyView() {
        if (rootView5 == getView()) {
            rootView5 = null;
        }
        super.onDestroyView();
    }

    /**
     * Builds the screen in a fixed order: read the arguments, inflate into rootView5, set the
     * model labels, register the root, collect the extras and add their rows, reset the test
     * preferences, parse the settings and bind the rows, and finally set up the delete row and BLE
     * sections. setRootView has to come before populateDeviceRows and setFrameVisible, which both
     * read getRootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Expects arguments created by newInstance. Without them, args is null and the next line
        // throws.
        Bundle args = getArguments();
        equipmentInfo = (RegisteredEquipmentInfo) args.getSerializable("REGISTERD_EQUIPMENT_INFO_KEY");
        equipmentSettingDataList = (ArrayList) args.getSerializable("EQUIPMENT_SETTING_DATA_LIST_KEY");
        fromEcgRecording = args.getBoolean("from_ecg_recording");
        // Inflated with attachToRoot false, because the fragment attaches the returned view
        // itself.
        rootView5 = inflater.inflate(2131558695, container, false);

        // Types 40 and 39 get their own label. Other types pick labels by ECG device category, and
        // categories not listed keep the layout's text.
        if (equipmentInfo.getType() == 40 || equipmentInfo.getType() == 39) {
            TextView displayText = rootView5.findViewById(2131362492);
            displayText.setText(2131952375);
        } else {
            switch (EcgUtil.getDeviceCategory(equipmentInfo.getType())) {
                case 1:
                    TextView deviceModelLabel = rootView5.findViewById(2131362492);
                    deviceModelLabel.setText(2131952532);
                    TextView sensitivityLabel = rootView5.findViewById(2131363811);
                    sensitivityLabel.setText(2131952171);
                    break;
                case 3:
                case 4:
                case 2:
                    TextView deviceModelText = rootView5.findViewById(2131362492);
                    deviceModelText.setText(2131952532);
                    break;

                default:
                    break;
            }
        }
        setRootView(rootView5);
        displayItems = new ArrayList<String>();
        // The extras map drives both this item list and populateDeviceRows. Iteration follows the
        // map's own order, and the casts below require Integer keys and values.
        Set set = equipmentInfo.getExtras().entrySet();

        for (Object aSet : set) {
            Map.Entry entry = (Map.Entry) aSet;
            int key = (int) entry.getKey();
            int value = (int) entry.getValue();
            // A zero or negative value means the entry is not shown, and it does not count as an
            // item.
            if (value <= 0)
                continue;
            // Inserts at key - 1 when the list already reaches past that index, and otherwise
            // appends. Example: keys arriving as 3, 1, 2 give [v3], then insert at 0 for [v1, v3],
            // then size 2 > 1 so insert at 1 for [v1, v2, v3].
            if (displayItems.size() > key - 1) {
                displayItems.add(key - 1, getActivity().getResources().getString(value));
            } else {
                displayItems.add(getActivity().getResources().getString(value));
            }
        }
        bindRegistrationRow(rootView5);
        populateDeviceRows(rootView5);
        // Each time the view is built, the "dataTest" preferences get libTestFlag false and
        // allClear "0". apply() writes them asynchronously, so this does not block view creation.
        SharedPreferences testPref = getActivity().getSharedPreferences("dataTest", Context.MODE_PRIVATE);
        SharedPreferences.Editor testEditor = testPref.edit();
        testEditor.putBoolean("libTestFlag", false);
        testEditor.putString("allClear", "0");
        testEditor.apply();

        // Every settings row is bound only when the list has entries. Otherwise only the auto-sync
        // section is hidden, and the rows keep their layout defaults.
        if (equipmentSettingDataList != null && equipmentSettingDataList.size() > 0) {
            // -1 marks a setting that had no row. The auto-sync section needs both retry values to
            // be present, and bindValueText shows the off text for a -1 day mask.
            int retryFlag = -1;
            int retryTimeout = -1;
            int setting268451843 = -1;
            int setting4124 = -1;
            int setting268451846 = -1;
            int setting268451849 = -1;
            int setting268451852 = -1;
            int setting268451855 = -1;
            int setting268451841 = -1;
            int setting268451844 = -1;
            int setting268451847 = -1;
            int setting268451850 = -1;
            int setting268451853 = -1;
            int setting268451842 = -1;
            int setting268451845 = -1;
            int setting268451848 = -1;
            int setting268451851 = -1;
            int setting268451854 = -1;

            // Reads only rows for this device's type and skips null or empty values. A later row
            // with the same setting id overwrites an earlier one. Integer.parseInt,
            // Float.parseFloat and Long.parseLong throw NumberFormatException out of onCreateView
            // on a non-numeric value.
            for (int i = 0; i < equipmentSettingDataList.size(); i++) {
                if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getEquipmentId() == equipmentInfo.getType()) {
                    if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 9) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            retryFlag = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 10) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            // The stored timeout is divided by 60 with truncation before
                            // formatMinutes displays it. Example: 1800 becomes 30, and 90 becomes
                            // 1.
                            retryTimeout = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue()) / 60;
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 4124) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            setting4124 = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 8192) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            syncChoice = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268451843) {
                        // The fifteen 2684518xx ids fill five triples for bindValueText.
                        // 268451843, 846, 849, 852 and 855 are the day masks, 841, 844, 847, 850
                        // and 853 the hours, and 842, 845, 848, 851 and 854 the minutes.
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            setting268451843 = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268451846) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            setting268451846 = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268451849) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            setting268451849 = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268451852) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            setting268451852 = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268451855) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            setting268451855 = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268451841) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            setting268451841 = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268451842) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            setting268451842 = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268451844) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            setting268451844 = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268451845) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            setting268451845 = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268451847) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            setting268451847 = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268451848) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            setting268451848 = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268451850) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            setting268451850 = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268451851) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            setting268451851 = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268451853) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            setting268451853 = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268451854) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            setting268451854 = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268455941) {
                        // This and the following alarm, date-format, second and reminder settings
                        // are read only from rows with user number 0, and rows for other users are
                        // ignored.
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getUserNumber() == 0) {
                            if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                                displayMode = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                            }
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268455937) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getUserNumber() == 0) {
                            if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                                alarmHour = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                            }
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268455938) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getUserNumber() == 0) {
                            if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                                alarmMinute = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                            }
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268455943) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getUserNumber() == 0) {
                            if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                                dateFormatMode = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                            }
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268455940) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getUserNumber() == 0) {
                            if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                                secondMode = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                            }
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268455939) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getUserNumber() == 0) {
                            if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                                secondValue = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                            }
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268455942) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getUserNumber() == 0) {
                            if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                                reminderEnabled = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                            }
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268443657) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            targetWeight = Float.parseFloat(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 4104) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            bodyFatValue = Float.parseFloat(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 17) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            // With exponent 0 the string is parsed as a plain float. Otherwise the
                            // value and exponent go to ConvertDataUtil.parseScaledFloat. The unit
                            // is taken only when a value is present.
                            if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getExponent() == 0) {
                                sensitivity = Float.parseFloat(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                            } else {
                                sensitivity = ConvertDataUtil.parseScaledFloat(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue(), ((EquipmentSettingData) equipmentSettingDataList.get(i)).getExponent());
                            }
                            sensitivityUnit = ((EquipmentSettingData) equipmentSettingDataList.get(i)).getUnit();
                        }

                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 18) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            sampleRate = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 19) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            unitSetting = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 20) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            lastSyncTime = Long.parseLong(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268443658) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            minValue = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268443659) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            maxValue = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if ((((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId()) == 268439554) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            intervalUnit = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if ((((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId()) == 16) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            intervalCount = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if ((((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId()) == 268439578) {
                        // Athlete mode is read only from the row whose user number equals this
                        // device's count.
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getUserNumber() == this.equipmentInfo.getCount()) {
                            if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                                this.athleteMode = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                                if ((this.athleteMode != optionOff) && (this.athleteMode != optionOn)) {
                                    this.athleteMode = optionOff;
                                }
                            }
                        }
                    } else if ((((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId()) == 285212675) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            this.ecgFilterValue = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if ((((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId()) == 285212674) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            this.ecgRateSetting = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if ((((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId()) == 285212673) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            this.ecgSettingChoice = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if ((((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId() == 268439574)) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            weightFilteringState = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    } else if ((((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingId()) == 268443662) {
                        if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue() != null && !((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue().isEmpty()) {
                            transferReminderState = Integer.parseInt(((EquipmentSettingData) equipmentSettingDataList.get(i)).getValue());
                        }
                    }
                }
            }
            // The auto-sync section appears only when both retry values were found and Utility
            // does not hide auto sync. The count and timeout are then also stored on
            // equipmentInfo, where the interval dialog later reads the timeout.
            if (retryFlag != -1 && retryTimeout != -1 && !Utility.isAutoSyncSettingHidden()) {
                rootView5.findViewById(2131363807)
                        .setVisibility(View.VISIBLE);
                Switch btnSwitch = (Switch) rootView5.findViewById(2131363363);
                equipmentInfo.setRetryCount(retryFlag);
                // A retry count of 0 leaves the switch unchecked, and any other found value checks
                // it.
                if (retryFlag == 0) {
                    btnSwitch.setChecked(false);
                } else {
                    btnSwitch.setChecked(true);
                }
                // The listener is attached after setChecked, so the initial state is not reported
                // to onAutoSyncChanged.
                btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton bpmCircuitStatus, boolean isChecked) {
                        DebugLog.info(EquipmentSettingView.TAG, "onCheckedChanged() Start - switch on/off changed");
                        DebugLog.info(EquipmentSettingView.TAG, "onCheckedChanged() switch on/off : " + isChecked);
                        // A host that is not DeviceSettingActivity only causes a warning, and the
                        // timer frame still follows the switch.
                        try {
                            ((DeviceSettingActivity) EquipmentSettingView.this.getActivity()).onAutoSyncChanged(isChecked ? optionOn : optionOff);
                        } catch (ClassCastException e) {
                            DebugLog.warn(EquipmentSettingView.TAG, "no listener activity");
                        }
                        setFrameVisibilityOf(EquipmentSettingView.this, isChecked);
                        DebugLog.info(EquipmentSettingView.TAG, "onCheckedChanged() End - switch on/off changed");
                    }
                });
                equipmentInfo.setTimeout(retryTimeout);
                FrameLayout retryTimer = (FrameLayout) rootView5.findViewById(2131363812);
                TextView syncRateValue = (TextView) rootView5
                        .findViewById(2131363875);
                // Shows the minute value through formatMinutes. Example: a stored 1800 gives 30
                // and the plural-minute text.
                syncRateValue.setText(formatMinutes(retryTimeout));
                retryTimer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DebugLog.info(EquipmentSettingView.TAG, "onClick() Start - Sync Rate Clicked");
                        Utility.onViewClicked(v);
                        int[] intervalList;
                        CustomInfo customInfo = null;
                        // Looks the type up in the equipment config on each click, and the last
                        // matching entry wins. The interval array is cloned, so the in-place sort
                        // in showIntervalDialog works on a copy rather than on the array
                        // getSyncIntervals returned.
                        List<?> equipmentConfig = ConfigManager.getInstance().getEquipmentConfig().getEquipmentList();
                        for (Object o : equipmentConfig) {
                            EquipmentInfo info = (EquipmentInfo) o;
                            if (info.getEquipmentId() == equipmentInfo.getType()) {
                                customInfo = info.getCustomInfo();
                            }
                        }
                        if (customInfo != null) {
                            intervalList = customInfo.getSyncIntervals().clone();
                        } else {
                            intervalList = null;
                            DebugLog.warn(EquipmentSettingView.TAG, "customInfo null");
                        }

                        if (intervalList == null) {
                            DebugLog.warn(EquipmentSettingView.TAG, "intervalList null");
                        } else {
                            openIntervalDialog(EquipmentSettingView.this, intervalList);
                        }
                        DebugLog.info(EquipmentSettingView.TAG, "onClick() End - Sync Rate Clicked");
                    }
                });
                // Makes the timer frame match the switch's initial state directly, because the
                // earlier setChecked ran before any listener was attached.
                setFrameVisible(btnSwitch.isChecked());
            } else {
                rootView5.findViewById(2131363807)
                        .setVisibility(View.GONE);
            }

            // Each binder returns or skips when its main view is missing from this layout, so one
            // call sequence serves every device type.
            bindTimeRow(rootView5);
            bindSecondRow(rootView5);
            bindReminderSwitch(rootView5);
            bindSyncRow(rootView5);
            bindMeasurementModeRow(rootView5);
            bindDeleteRow(rootView5);
            bindDeviceInfoRow(rootView5);

            // appendText adds the digits 1 to 5 to the option labels' existing text. The layout is
            // inflated fresh each time, so they are added once per build.
            bindOptionGroup(rootView5);
            // Each call passes a day mask, hour and minute. A mask of 0 or -1 shows the off text
            // instead of a description.
            bindValueText(rootView5, 2131363710, setting268451843, setting268451841, setting268451842);
            bindValueText(rootView5, 2131363711, setting268451846, setting268451844, setting268451845);
            bindValueText(rootView5, 2131363712, setting268451849, setting268451847, setting268451848);
            bindValueText(rootView5, 2131363713, setting268451852, setting268451850, setting268451851);
            bindValueText(rootView5, 2131363714, setting268451855, setting268451853, setting268451854);

            bindSecondChoiceRow(rootView5, syncChoice);
            bindWeightSwitch(rootView5, setting4124);
            // Takes the default data of the last config entry matching this type. The three ECG
            // rows are bound only when such data exists.
            EquipmentDeviceDefaultData defaultData = null;
            List<?> equipmentConfig = ConfigManager.getInstance().getEquipmentConfig().getEquipmentList();
            for (Object o : equipmentConfig) {
                EquipmentInfo info = (EquipmentInfo) o;
                if (info.getEquipmentId() == equipmentInfo.getType())
                    defaultData = info.getDefaultData();
            }
            if (defaultData != null) {
                bindEcgFilterRow(rootView5, defaultData);
                bindEcgSampleRow(rootView5, defaultData);
                bindEcgRow(rootView5, defaultData);
            }
            // Weight filtering is set up for every device with settings, and its own checks may
            // hide the row. The transfer reminder row is made visible only for types Utility
            // reports as transfer targets.
            initWeightFiltering();
            if (Utility.isTransferTypeTargetDevice(equipmentInfo.getType())) {
                initTransferReminder();
            }


        } else {
            rootView5.findViewById(2131363807)
                    .setVisibility(View.GONE);
        }

        // When opened from ECG recording, the delete row, its divider and the delete label are
        // hidden and no delete handler is set. Otherwise the label opens the delete confirmation
        // dialog.
        TextView label = (TextView) rootView5.findViewById(2131363574);
        if (fromEcgRecording) {
            rootView5.findViewById(2131363144).setVisibility(View.GONE);
            rootView5.findViewById(jp.co.ixdadex.healthcare.ixdadex_connect.R.id.line1).setVisibility(View.GONE);
            label.setVisibility(View.GONE);
        } else {
            rootView5.findViewById(2131363144).setVisibility(View.VISIBLE);
            rootView5.findViewById(jp.co.ixdadex.healthcare.ixdadex_connect.R.id.line1).setVisibility(View.VISIBLE);
            label.setVisibility(View.VISIBLE);
            label.setOnClickListener(this::onDeleteClicked);
        }

        // Non-BLE and partner devices hide the BLE section. For the rest, the ECG-recording flag,
        // or an ECG device whose pairing type is neither 1 nor 4, hides both the BLE and auto-sync
        // sections. Any other device gets BleSetting rows.
        if (Utility.isNonBleDevice(equipmentInfo.getType()) || Utility.isPartnerDevice(equipmentInfo.getType())) {
            LinearLayout bleSetting = (LinearLayout) rootView5.findViewById(2131362007);
            if (bleSetting != null) {
                bleSetting.setVisibility(View.GONE);
            }
        } else {
            int paringTypeEcgSettinView = EcgUtil.toPairingType(Utility.getEquipmentInfo(equipmentInfo
                    .getType()).getPairingMode());
            boolean senderButtonsGone = (EcgUtil.isEcgEquipment(equipmentInfo.getType()))
                    && paringTypeEcgSettinView != 1
                    && paringTypeEcgSettinView != 4;

            if (fromEcgRecording || senderButtonsGone) {
                LinearLayout bleSetting = (LinearLayout) rootView5.findViewById(2131362007);
                if (bleSetting != null) {
                    bleSetting.setVisibility(View.GONE);
                }
                LinearLayout sender_setting = (LinearLayout) rootView5.findViewById(2131363807);
                if (sender_setting != null) {
                    sender_setting.setVisibility(View.GONE);
                }
            } else {
                // One BleSetting is created per view build and shared by both row listeners. The
                // two rows pass modes 2 and 3 to openSetting, and those are the only things that
                // differ between them.
                final BleSetting bleSetting = new BleSetting(getActivity());
                bleSetting.setupView(rootView5, equipmentInfo.getType(), equipmentInfo
                        .getName(), getActivity());
                LinearLayout bleSetting1 = (LinearLayout) rootView5.findViewById(2131362011);
                LinearLayout bleSetting2 = (LinearLayout) rootView5.findViewById(2131362012);

                bleSetting1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utility.onViewClicked(v);
                        bleSetting.openSetting(equipmentInfo.getType(), equipmentInfo
                                .getName(), 2, getActivity());
                    }
                });

                bleSetting2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utility.onViewClicked(v);
                        bleSetting.openSetting(equipmentInfo.getType(), equipmentInfo
                                .getName(), 3, getActivity());
                    }
                });
            }
        }

        return rootView5;
    }

    /**
     * For each key from 1 to the number of extras, it maps the key to its string id through
     * findMappedValue and inflates the matching row into the entry container, in key order. A
     * missing key (-1) or an unlisted id adds nothing. When displayItems is empty, the whole
     * section is hidden instead.
     */
    private void populateDeviceRows(View rootView) {
        if (displayItems.size() != 0) {
            LinearLayout entry = (LinearLayout) rootView.findViewById(2131362490);
            Set set = equipmentInfo.getExtras().entrySet();
            for (int i = 1; i <= set.size(); i++) {
                int id = findMappedValue(i, set);
                if (id == 2131953618) {
                    // The model row's label and value are looked up through rootView after
                    // addView, so they resolve to the first views with those ids in the tree. The
                    // value is the format string filled with the device count, for example 2.
                    View itemModel = getActivity().getLayoutInflater().inflate(2131558694, null);
                    entry.addView(itemModel);
                    TextView model = (TextView) rootView.findViewById(2131364204);
                    model.setText(getActivity().getResources().getString(2131953618));
                    TextView model_value = (TextView) rootView.findViewById(2131364205);
                    model_value.setText(String.format(getActivity().getResources().getString(2131953711), equipmentInfo.getCount()));
                } else if (id == 2131953623) {
                    entry.addView(getActivity().getLayoutInflater().inflate(2131558689, null));
                } else if (id == 2131952672) {
                    entry.addView(getActivity().getLayoutInflater().inflate(2131558682, null));
                } else if (id == 2131953624) {
                    View itemDisplaySetting = getActivity().getLayoutInflater().inflate(
                            2131558687, null);
                    entry.addView(itemDisplaySetting);
                    // Found through rootView after the row is added, like the model row. The click
                    // sends the user to the activity's display setting, and a different host only
                    // logs a warning.
                    final TextView displayText = (TextView) rootView.findViewById(2131362532);
                    displayText.setText(getActivity().getResources().getString(2131953624));
                    displayText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DebugLog.info(TAG, "onClick() Start - DisplaySetting Clicked");
                            Utility.onViewClicked(v);
                            try {
                                ((DeviceSettingActivity) getActivity()).openDisplaySetting();
                            } catch (ClassCastException e) {
                                DebugLog.warn(EquipmentSettingView.TAG, "no listener activity");
                            }
                            DebugLog.info(TAG, "onClick() End - DisplaySetting Clicked");
                        }
                    });
                } else if (id == 2131952377) {
                    entry.addView(getActivity().getLayoutInflater().inflate(2131558698, null));
                } else if (id == 2131952384) {
                    entry.addView(getActivity().getLayoutInflater().inflate(2131558701, null));
                } else if (id == 2131952376) {
                    entry.addView(getActivity().getLayoutInflater().inflate(2131558700, null));
                } else if (id == 2131952375) {
                    entry.addView(getActivity().getLayoutInflater().inflate(2131558668, null));
                } else if (id == 2131952379) {
                    entry.addView(getActivity().getLayoutInflater().inflate(2131558670, null));
                } else if (id == 2131952452) {
                    entry.addView(getActivity().getLayoutInflater().inflate(2131558669, null));
                } else if (id == 2131952381) {
                    entry.addView(getActivity().getLayoutInflater().inflate(2131558671, null));
                } else if (id == 2131952380) {
                    entry.addView(getActivity().getLayoutInflater().inflate(2131558703, null));
                } else if (id == 2131954350) {
                    entry.addView(getActivity().getLayoutInflater().inflate(2131558678, null));
                } else if (id == 2131954348) {
                    entry.addView(getActivity().getLayoutInflater().inflate(2131558680, null));
                } else if (id == 2131954349) {
                    entry.addView(getActivity().getLayoutInflater().inflate(2131558679, null));
                } else if (id == 2131953028) {
                    entry.addView(getActivity().getLayoutInflater().inflate(2131558702, null));
                }
            }
        } else {
            // Uses getRootView, which setRootView set before this method was called.
            getRootView().findViewById(2131362484).setVisibility(View.GONE);
        }
    }

    /**
     * The re-registration row is made visible only when DataTransferManager reports that this type
     * and serial need it. The click handler is attached in either case.
     */
    private void bindRegistrationRow(View rootView) {
        if (DataTransferManager.needsReRegistration(equipmentSettingDataList, equipmentInfo.getType(),
                equipmentInfo.getName())) {
            rootView.findViewById(2131363532).setVisibility(View.VISIBLE);
        }
        rootView.findViewById(2131363532).setOnClickListener(this::startReRegistration);
    }

    /**
     * Passes the device id and serial with flow 20, the input menu hidden and the dashboard flag
     * false. ViewController.setDeviceId receives the same id first, and the
     * continuous-registration status is set to 1 before screen 10 opens.
     */
    private void startReRegistration(View v) {
        int equipmentId = equipmentInfo.getType();
        String serialId = equipmentInfo.getName();

        ViewController.setDeviceId(equipmentId);
        Intent intent = new Intent();
        intent.putExtra("flow_id", 20);
        intent.putExtra("device_id", equipmentId);
        intent.putExtra("setting_equipment_serial_id", serialId);
        intent.putExtra("hide_input_menu", true);
        intent.putExtra("re_register_from_dashboard", false);
        SettingManager.getInstance().getContinuousRegistSetting().setStatus(1);
        new ViewController().openScreenWithIntent(requireActivity(),
                10,
                intent);
    }

    /**
     * Shows the delete confirmation dialog. DeleteClickListener performs the removal on confirm,
     * and CancelClickListener only logs.
     */
    private void onDeleteClicked(View view) {
        DebugLog.info(TAG, "onClick() Start - Delete paired device Clicked");
        Utility.onViewClicked(view);
        DialogHelper.createDeleteDeviceDialog(getActivity(), new DeleteClickListener(this),
                new CancelClickListener(this)).show();
        DebugLog.info(TAG, "onClick() End - Delete paired device Clicked");
    }

    /**
     * Maps the five option view ids to choices 1 to 5 and any other id to 0, then sends the choice
     * to onModeOptionSelected. bindOptionRow attaches a new instance to each option view.
     */
    private class ModeOptionClickListener implements View.OnClickListener {
        ModeOptionClickListener() {
        }

        @Override
        public void onClick(View v) {
            Utility.onViewClicked(v);
            final int selectedOption;
            switch (v.getId()) {
                case 2131363701:
                    selectedOption = 1;
                    break;
                case 2131363702:
                    selectedOption = 2;
                    break;
                case 2131363703:
                    selectedOption = 3;
                    break;
                case 2131363704:
                    selectedOption = 4;
                    break;
                case 2131363705:
                    selectedOption = 5;
                    break;
                default:
                    selectedOption = 0;
                    break;
            }
            try {
                ((DeviceSettingActivity) getActivity()).onModeOptionSelected(selectedOption);
            } catch (ClassCastException e) {
                DebugLog.warn(EquipmentSettingView.TAG, "no listener activity");
            }
        }
    }

    /**
     * Returns silently when the layout has no device-info row. Its click casts the host to
     * DeviceSettingActivity without a catch.
     */
    private void bindDeviceInfoRow(View v) {
        LinearLayout linearLayoutDeviceInfo = (LinearLayout) v.findViewById(2131361889);
        if (linearLayoutDeviceInfo == null) {
            return;
        }
        linearLayoutDeviceInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.onViewClicked(v);
                ((DeviceSettingActivity) getActivity()).openDeviceInfo();
            }
        });
    }

    /**
     * Despite the method name, this row opens the sensitivity setting with the current sensitivity
     * and unit. The delete label is wired separately in onCreateView.
     */
    private void bindDeleteRow(View v) {
        LinearLayout linearLayoutDeleteDevice = (LinearLayout) v.findViewById(2131361892);
        if (linearLayoutDeleteDevice == null) {
            return;
        }
        linearLayoutDeleteDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.onViewClicked(v);
                ((DeviceSettingActivity) getActivity()).openSensitivitySetting(getSensitivity(EquipmentSettingView.this), getSensitivityUnit(EquipmentSettingView.this));
            }
        });
    }

    /**
     * The clamping runs before the layout check, so both values are at least 1 even when the
     * layout has no sync row. Example: a stored count 0 and unit 3 become 1 and 3.
     */
    private void bindSyncRow(View v) {
        if (intervalCount < 1) {
            intervalCount = 1;
        }
        if (intervalUnit < 1) {
            intervalUnit = 1;
        }

        LinearLayout linearLayoutSyncLayout = (LinearLayout) v.findViewById(2131363251);
        if (linearLayoutSyncLayout == null) {
            return;
        }
        linearLayoutSyncLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.onViewClicked(v);
                ((DeviceSettingActivity) getActivity()).openSyncSetting(getIntervalUnit(EquipmentSettingView.this), getIntervalCount(EquipmentSettingView.this));
            }
        });
    }

    private void bindMeasurementModeRow(View v) {
        LinearLayout linearLayoutMeasureMode = (LinearLayout) v.findViewById(2131361969);

        if (linearLayoutMeasureMode == null) {
            return;
        }
        // athleteMode 1 shows athleteModeLabels[0], and every other value, including the default
        // 0, shows [1].
        TextView modeValueView = (TextView) v.findViewById(2131361970);
        if (modeValueView != null) {
            if (athleteMode == optionOn) {
                int modeId = athleteModeLabels[0];
                String modeValue = v.getResources().getString(modeId);
                modeValueView.setText(modeValue);
            } else {
                int modeId = athleteModeLabels[1];
                String modeValue = v.getResources().getString(modeId);
                modeValueView.setText(modeValue);
            }
        }
        linearLayoutMeasureMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.onViewClicked(v);
                showAthleteDialog(EquipmentSettingView.this);
            }
        });
    }

    /**
     * Runs only when the time text view exists, and then expects the date text and the time and
     * date rows to exist too. The date label indexes measurementModeLabels by dateFormatMode, so a
     * value outside 0..2 throws.
     */
    private void bindTimeRow(View v) {
        TextView timeTextView = (TextView) v.findViewById(2131362025);
        if (timeTextView != null) {
            timeTextView.setText(formatTime(alarmHour, alarmMinute));

            TextView dateTextView = (TextView) v.findViewById(2131362028);
            dateTextView.setText(v.getResources().getString(measurementModeLabels[dateFormatMode]));

            LinearLayout timeLayout = (LinearLayout) v.findViewById(2131362023);
            timeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.onViewClicked(v);

                    showTimeDialog(EquipmentSettingView.this);
                }
            });

            LinearLayout dateLayout = (LinearLayout) v.findViewById(2131362027);
            dateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.onViewClicked(v);

                    showMeasurementDialogOf(EquipmentSettingView.this, 0);
                }
            });

            // The checked state and the weight date row are set before the listener is attached,
            // so the initial setup sends nothing. Each later toggle stores the mode, shows or
            // hides the row, and sends display mode, hour, minute and date format together.
            final Switch btnSwitch = (Switch) v.findViewById(2131363793);
            if (btnSwitch != null) {
                btnSwitch.setChecked(displayMode == optionOn);
                setWeightLayoutVisibility(v, displayMode == optionOn);
                btnSwitch.setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton mmbCircuitStatus,
                                                         boolean isChecked) {
                                setDisplayMode(EquipmentSettingView.this,
                                        isChecked ? optionOn : optionOff);
                                // v here is bindTimeRow's view parameter, not the switch, so the
                                // row lookup searches the whole layout.
                                setWeightRowVisibility(EquipmentSettingView.this, v, isChecked);
                                try {
                                    ((DeviceSettingActivity) getActivity()).onAlarmSettingChanged(getDisplayMode(EquipmentSettingView.this)
                                            , getAlarmHour(EquipmentSettingView.this)
                                            , getAlarmMinute(EquipmentSettingView.this)
                                            , getDateFormatMode(EquipmentSettingView.this));
                                } catch (ClassCastException e) {
                                    DebugLog.warn(EquipmentSettingView.TAG, "no listener activity");
                                }
                            }
                        });
            }
        }
    }

    /**
     * The reminder switch reflects reminderEnabled == 1. Toggling it stores 0 or 1 and passes that
     * value to onReminderChanged.
     */
    private void bindReminderSwitch(View v) {
        final Switch btnSwitch = (Switch) v.findViewById(2131363794);
        if (btnSwitch != null) {
            btnSwitch.setChecked(reminderEnabled == optionOn);
            btnSwitch.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton mmbCircuitStatus,
                                                     boolean isChecked) {
                            setReminderEnabled(EquipmentSettingView.this,
                                    isChecked ? optionOn : optionOff);
                            try {
                                ((DeviceSettingActivity) getActivity()).onReminderChanged(getReminderEnabled(EquipmentSettingView.this));
                            } catch (ClassCastException e) {
                                DebugLog.warn(EquipmentSettingView.TAG, "no listener activity");
                            }
                        }
                    });
        }
    }

    /**
     * Sets today's calendar to the given hour and minute and formats it with the system time
     * format, so the same setting reads in 12- or 24-hour style depending on device settings.
     * Example: 13 and 5 give 13:05 in 24-hour style.
     */
    private String formatTime(int hourOfDay, int minute) {
        Calendar cal = Calendar.getInstance();
        java.text.DateFormat timeFormat = android.text.format.DateFormat
                .getTimeFormat(IxdadexConnectApplication.getContext());
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        return timeFormat.format(cal.getTime());
    }

    /**
     * The second label indexes measurementModeLabels by secondValue, so that value must lie in
     * 0..2. The switch shows or hides the same row that opens the second measurement dialog.
     */
    private void bindSecondRow(View v) {
        TextView dateTextView = (TextView) v.findViewById(2131362034);
        if (dateTextView != null) {
            dateTextView.setText(getActivity().getResources().getString(measurementModeLabels[secondValue]));

            LinearLayout dateLayout = (LinearLayout) v.findViewById(2131362033);
            dateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.onViewClicked(v);

                    showMeasurementDialogOf(EquipmentSettingView.this, 1);
                }
            });

            final Switch btnSwitch = (Switch) v.findViewById(2131363795);
            if (btnSwitch != null) {
                btnSwitch.setChecked(secondMode == optionOn);
                setSecondLayoutVisibility(v, secondMode == optionOn);
                btnSwitch.setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton mmbCircuitStatus,
                                                         boolean isChecked) {
                                setSecondMode(EquipmentSettingView.this,
                                        isChecked ? optionOn : optionOff);
                                // v is bindSecondRow's view parameter captured by the listener, so
                                // the row lookup searches the whole layout.
                                setSecondRowVisibility(EquipmentSettingView.this, v, isChecked);
                                try {
                                    ((DeviceSettingActivity) getActivity()).onSecondSettingChanged(getSecondMode(EquipmentSettingView.this)
                                            , getSecondValue(EquipmentSettingView.this));
                                } catch (ClassCastException e) {
                                    DebugLog.warn(EquipmentSettingView.TAG, "no listener activity");
                                }
                            }
                        });
            }
        }
    }

    private void bindOptionGroup(View rootView) {
        appendText(rootView, 2131363695, "1");
        appendText(rootView, 2131363696, "2");
        appendText(rootView, 2131363697, "3");
        appendText(rootView, 2131363698, "4");
        appendText(rootView, 2131363699, "5");

        bindOptionRow(rootView, 2131363701);
        bindOptionRow(rootView, 2131363702);
        bindOptionRow(rootView, 2131363703);
        bindOptionRow(rootView, 2131363704);
        bindOptionRow(rootView, 2131363705);
    }

    /**
     * A nonzero mask other than -1 goes to buildDescription. Example: mask 3, hour 7 and minute 30
     * give the formatted 7:30, a line break, then the first two daysMapping strings.
     */
    private void bindValueText(View v, int moId, int organizationDay, int h, int i) {
        TextView moText = (TextView) v.findViewById(moId);
        if (moText == null) {
            return;
        }
        String value = "";
        // A zero mask, or -1 when none was stored, shows the fixed off text.
        if (organizationDay != 0 && organizationDay != -1) {
            value = buildDescription(v, organizationDay, h, i);
        } else {
            value = v.getResources().getString(2131953792);
        }
        moText.setText(value);
    }

    /**
     * Appends to the view's current text rather than replacing it, so each call on the same view
     * adds the suffix again.
     */
    private void appendText(View v, int moId, String option) {
        TextView moText = (TextView) v.findViewById(moId);
        if (moText == null) {
            return;
        }
        String value = moText.getText().toString();
        moText.setText(value + option);
    }

    private void bindOptionRow(View v, int optionId) {
        View option = v.findViewById(optionId);
        if (option == null) {
            return;
        }
        option.setOnClickListener(new ModeOptionClickListener());
    }

    /**
     * The parameter shadows the field with the same value. 1 shows the second label and anything
     * else, including -1, shows the first. The dialog opened from this row reads and updates the
     * field.
     */
    private void bindSecondChoiceRow(View v, int syncChoice) {
        TextView syncChoiceTextView = (TextView) v.findViewById(2131363719);
        if (syncChoiceTextView == null) {
            return;
        }
        int syncId = syncChoice == optionOn ? syncChoiceLabels[1] : syncChoiceLabels[0];
        syncChoiceTextView.setText(v.getResources().getString(syncId));
        LinearLayout syncChoiceLayout = (LinearLayout) v.findViewById(2131363718);
        syncChoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.onViewClicked(v);

                showSyncChoiceDialogOf(EquipmentSettingView.this);
            }
        });
    }

    /**
     * Only a stored 1 checks the switch, and any other value leaves the layout's initial state.
     * The listener is attached afterwards, so the initial state is never sent to
     * onWeightTransferChanged.
     */
    private void bindWeightSwitch(View v, int weightTransferSwitch) {

        final Switch btnSwitch = (Switch) v.findViewById(2131363716);
        if (btnSwitch != null) {
            if (weightTransferSwitch == 1) {
                btnSwitch.setChecked(true);
            }
            btnSwitch.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton mmbCircuitStatus,
                                                     boolean isChecked) {

                            try {
                                ((DeviceSettingActivity) getActivity()).onWeightTransferChanged(isChecked ? optionOn : optionOff);
                            } catch (ClassCastException e) {
                                DebugLog.warn(EquipmentSettingView.TAG, "no listener activity");
                            }
                        }
                    });
        }
    }

    /**
     * Reads its views from rootView5 without null checks, so it runs inside onCreateView after
     * inflation. Only a stored 1 checks the switch, and the default -1 leaves it unchecked. The
     * listener is attached after setChecked, so the initial state is not reported.
     */
    private void initTransferReminder() {
        LinearLayout transferLayout = (LinearLayout) rootView5.findViewById(2131364043);
        Switch remNotification = rootView5.findViewById(2131364044);
        if (transferReminderState == optionOn) {
            remNotification.setChecked(true);
        } else {
            remNotification.setChecked(false);
        }
        remNotification.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton btnSwitch, boolean isChecked) {
                        DeviceSettingActivity deviceSettingActivity;
                        try {
                            deviceSettingActivity = (DeviceSettingActivity) getActivity();
                            if (isChecked) {
                                deviceSettingActivity.onTransferReminderChanged(optionOn);
                            } else {
                                deviceSettingActivity.onTransferReminderChanged(optionOff);
                            }
                        } catch (ClassCastException e) {
                            DebugLog.error(TAG, "initTransferReminder : " + e.getMessage());
                        }
                    }
                });
        transferLayout.setVisibility(View.VISIBLE);
    }

    /**
     * -1 takes the default from Utility for this device and serial; 1 checks the switch and any
     * other stored value unchecks it. Returns early when the layout has no filtering row; the row
     * is hidden for a model whose config reports filtering type 0 (no weight filtering).
     */
    private void initWeightFiltering() {
        LinearLayout weightFiltering = rootView5.findViewById(2131364310);
        if (weightFiltering == null) {
            return;
        }
        EquipmentInfo config = ConfigManager.getInstance().getEquipmentConfig().findEquipmentInfo(equipmentInfo.getType());
        if (config == null || config.getWeightFilteringType() == 0) {
            weightFiltering.setVisibility(View.GONE);
            return;
        }
        Switch remNotification = rootView5.findViewById(2131362731);
        if (weightFilteringState == -1) {
            boolean isFilterMode = Utility.isWeightFilteringDefault(equipmentSettingDataList, equipmentInfo.getType(), equipmentInfo.getName());
            remNotification.setChecked(isFilterMode);
        } else {
            if (weightFilteringState == 1) {
                remNotification.setChecked(true);
            } else {
                remNotification.setChecked(false);
            }
        }
        // Attached after the initial setChecked, so the computed default or stored state is not
        // sent back to the activity.
        remNotification.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton btnSwitch, boolean isChecked) {
                        DeviceSettingActivity deviceSettingActivity;
                        try {
                            deviceSettingActivity = (DeviceSettingActivity) getActivity();
                            if (isChecked) {
                                deviceSettingActivity.onWeightFilteringChanged(optionOn);
                            } else {
                                deviceSettingActivity.onWeightFilteringChanged(optionOff);
                            }
                        } catch (ClassCastException e) {
                            DebugLog.error(TAG, "initWeightFiltering : " + e.getMessage());
                        }
                    }
                });
    }

    /**
     * Classification models and other ECG models use different title and choice label pairs.
     * ecgSettingChoice 0 shows the label that is second in showEcgChoiceDialog's list, and any
     * other value shows the first.
     */
    private void bindEcgRow(View v, EquipmentDeviceDefaultData equipmentDeviceDefaultData) {
        LinearLayout linearEcgSetting = (LinearLayout) v.findViewById(2131362580);
        if (linearEcgSetting == null) {
            return;
        }
        TextView ecgSettingText = v.findViewById(2131362581);
        TextView ecgSettingChoiceText = v.findViewById(2131362582);

        if (EcgUtil.isClassificationModel(equipmentInfo.getType())) {
            ecgSettingText.setText(2131954279);
            if (ecgSettingChoice == 0) {
                ecgSettingChoiceText.setText(2131954555);
            } else {
                ecgSettingChoiceText.setText(2131954554);
            }
        } else {
            ecgSettingText.setText(2131954350);
            if (ecgSettingChoice == 0) {
                ecgSettingChoiceText.setText(2131954352);
            } else {
                ecgSettingChoiceText.setText(2131954351);
            }
        }
        linearEcgSetting.setOnClickListener(this::onEcgRowClicked);
    }

    private void onEcgRowClicked(View view) {
        Utility.onViewClicked(view);

        showEcgChoiceDialog();
    }

    /**
     * The filter list is rebuilt from the default data's comma-separated string on each click; for
     * example, "3,1,2" becomes [3, 1, 2] and is sorted later by showFilterDialog. A null string
     * leaves the dialog closed. Each piece must be a plain integer, because a space or an empty
     * piece makes parseInt throw.
     */
    private void bindEcgFilterRow(View v, EquipmentDeviceDefaultData equipmentDeviceDefaultData) {
        LinearLayout linearEcgFiltering = (LinearLayout) v.findViewById(2131362586);
        if (linearEcgFiltering == null) {
            return;
        }
        TextView filterValue = (TextView) v.findViewById(2131362588);
        filterValue.setText(EcgUtil.getFilterLabel(ecgFilterValue, getContext()));
        linearEcgFiltering.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.onViewClicked(v);
                String filterSetting = equipmentDeviceDefaultData.getFilterList();
                int[] filterList = null;
                if (filterSetting != null) {
                    String[] split = filterSetting.split(",");
                    filterList = new int[split.length];
                    for (int i = 0; i < split.length; i++) {
                        filterList[i] = Integer.parseInt(split[i]);
                    }
                }

                if (filterList == null) {
                    return;
                }
                openFilterDialog(EquipmentSettingView.this, filterList);
            }
        });
    }

    /**
     * The label reads 50 as the first rate text and anything else as the second, matching the
     * dialog's order.
     */
    private void bindEcgSampleRow(View v, EquipmentDeviceDefaultData equipmentDeviceDefaultData) {
        LinearLayout linearEcgRate = (LinearLayout) v.findViewById(2131362583);
        if (linearEcgRate == null) {
            return;
        }
        TextView rateSetting = (TextView) v.findViewById(2131362585);
        if (ecgRateSetting == 50) {
            rateSetting.setText(2131954320);
        } else {
            rateSetting.setText(2131954321);
        }
        linearEcgRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.onViewClicked(v);
                showEcgRateDialog(EquipmentSettingView.this);
            }
        });
    }

    /**
     * Static forwarders like this one let the anonymous row listeners call the private dialog
     * methods with an explicit instance.
     */
    static void openFilterDialog(EquipmentSettingView equipmentSettingView, int[] filterList) {
        equipmentSettingView.showFilterDialog(filterList);
    }

    static void showEcgRateDialog(EquipmentSettingView equipmentSettingView) {
        equipmentSettingView.showEcgRateDialog();
    }

    /**
     * The two label arrays list each model's strings in the same order, and selectedIndex inverts
     * the stored encoding. Example: a stored 0 preselects position 1, and any other value
     * preselects position 0.
     */
    private void showEcgChoiceDialog() {
        int equipmentType = equipmentInfo.getType();
        String[] ecgModelList;
        if (EcgUtil.isClassificationModel(equipmentType)) {
            ecgModelList = new String[]{
                    getString(2131954554),
                    getString(2131954555)
            };
        } else {
            ecgModelList = new String[]{
                    getString(2131954351),
                    getString(2131954352),
            };
        }

        int selectedIndex = ecgSettingChoice == 0 ? 1 : 0;
        DialogHelper.createSingleChoiceByEcgSettingArray(getActivity(), equipmentType,
                ecgModelList, selectedIndex, 2,
                (dialogInterface, position) -> onEcgChoiceSelected(ecgModelList, dialogInterface, position)).show();
    }

    /**
     * Position 0 stands for rate 50 and position 1 for 60. Any stored value other than 50
     * preselects position 1.
     */
    private void showEcgRateDialog() {
        String[] ecgRateList = new String[]{
                getString(2131954320),
                getString(2131954321)
        };
        int selectedIndex = ecgRateSetting == 50 ? 0 : 1;
        DialogHelper.createSingleChoiceByEcgSettingArray(getActivity(), equipmentInfo.getType(), ecgRateList, selectedIndex,
                1, (dialogInterface, position) -> onRateChoiceSelected(ecgRateList, dialogInterface, position)).show();
    }

    /**
     * Stores the mapped value and sends it under 285212673, the same id the parser reads into
     * ecgSettingChoice, so a rebuilt view shows the same label. It then writes the chosen label
     * directly, so the row matches without rebuilding.
     */
    private void onEcgChoiceSelected(String[] ecgModelList, DialogInterface dialogInterface, int position) {
        ecgSettingChoice = mapEcgChoice(position);
        try {
            ((DeviceSettingActivity) getActivity()).onEcgSettingChanged(285212673, String.valueOf(ecgSettingChoice));
        } catch (ClassCastException e) {
            DebugLog.error(TAG, "createSingleChoiceByEcgSettingArray : " + e.getMessage());
        }
        dialogInterface.dismiss();

        View ecgView = getRootView();
        TextView ecgSettingChoiceText = (TextView) ecgView.findViewById(2131362582);
        ecgSettingChoiceText.setText(ecgModelList[position]);
        ecgSettingChoiceText.invalidate();
    }

    /**
     * Sends 50 or 60 under 285212674, the id the parser reads into ecgRateSetting. Any position
     * other than 0 counts as 60.
     */
    private void onRateChoiceSelected(String[] ecgRateList, DialogInterface dialogInterface, int position) {
        int ecgRateID;
        if (position == 0) {
            ecgRateSetting = 50;
            ecgRateID = 50;
        } else {
            ecgRateSetting = 60;
            ecgRateID = 60;
        }
        try {
            ((DeviceSettingActivity) getActivity()).onEcgSettingChanged(285212674, String.valueOf(ecgRateID));
        } catch (ClassCastException e) {
            DebugLog.error(TAG, "createSingleChoiceByEcgSettingArray : " + e.getMessage());
        }

        View ecgView = getRootView();
        TextView rateSettingText = (TextView) ecgView.findViewById(2131362585);
        rateSettingText.setText(ecgRateList[position]);
        rateSettingText.invalidate();

        dialogInterface.dismiss();
    }

    /**
     * Sorts the array in place, so the array later indexed by onEcgFilterChoiceSelected has the
     * same order as the labels. The checked item is the index of the current value, or 0 when it
     * is not listed. Example: [3, 1, 2] with value 2 sorts to [1, 2, 3] and checks index 1.
     */
    private void showFilterDialog(int[] filterList) {
        Arrays.sort(filterList);
        String[] filterListName = new String[filterList.length];
        int checkedItem = 0;
        for (int i = 0; i < filterList.length; i++) {
            filterListName[i] = EcgUtil.getFilterLabel(filterList[i], getContext());
            if (ecgFilterValue == filterList[i]) {
                checkedItem = i;
            }
        }
        DialogHelper.createSingleChoiceByEcgSettingArray(getActivity(), this.equipmentInfo.getType(), filterListName, checkedItem, 0,
                (dialogInterface, position) -> onEcgFilterChoiceSelected(filterList, dialogInterface, position)).show();
    }

    /**
     * position indexes the sorted array, and the value is sent under 285212675, the id the parser
     * reads into ecgFilterValue.
     */
    private void onEcgFilterChoiceSelected(int[] filterList, DialogInterface dialogInterface, int position) {
        ecgFilterValue = filterList[position];
        try {
            ((DeviceSettingActivity) getActivity()).onEcgSettingChanged(285212675, String.valueOf(ecgFilterValue));
        } catch (ClassCastException e) {
            DebugLog.error(TAG, "createSingleChoiceByEcgSettingArray : " + e.getMessage());
        }
        dialogInterface.dismiss();

        View ecgView = getRootView();
        TextView ecgFilterSettingText = (TextView) ecgView.findViewById(2131362588);
        ecgFilterSettingText.setText(EcgUtil.getFilterLabel(ecgFilterValue, getContext()));
        ecgFilterSettingText.invalidate();
    }

    /**
     * Position 1 maps to 0 (optionOff), and every other position maps to optionOff + 2. Example: 0
     * gives 2.
     */
    private int mapEcgChoice(int i) {
        if (i == 1) {
            i = optionOff;
        } else {
            i = optionOff + 2;
        }
        return i;
    }

    /**
     * Lists labels in athleteModeLabels order, so the displayed position is 1 - athleteMode. The
     * parser keeps athleteMode at 0 or 1, which keeps the selection in range. Example: mode 1
     * preselects position 0, and choosing position 1 then stores mode 0.
     */
    private void showAthleteModeDialog() {
        List<String> mArrays = new ArrayList<String>();
        for (int i = 0; i < athleteModeLabels.length; i++) {
            int id = athleteModeLabels[i];
            Resources resources = getActivity().getResources();
            String str = resources.getString(id);
            mArrays.add(str);
        }
        // ON/OFF must be reverted.
        int selection = 1 - athleteMode;
        // A one-element list captured by both listeners carries the latest item click to the OK
        // button, since a local int could not be reassigned inside the anonymous classes.
        final List<Integer> selectedIndices = new ArrayList<>();
        selectedIndices.add(selection);
        final AlertDialog.Builder ad = new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getResources().getString(2131952672))
                .setSingleChoiceItems(mArrays.toArray(new String[0]), selection, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndices.clear();
                        selectedIndices.add(which);
                    }
                });
        ad.setPositiveButton(getString(2131953584), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (selectedIndices.isEmpty()) {
                    // No item is checked.
                    return;
                }
                DeviceSettingActivity activity = (DeviceSettingActivity) getActivity();
                if (activity == null) {
                    DebugLog.warn(TAG, "showAthleteMeasurementModeDialog() activity is already detached");
                    return;
                }
                // Revert ON/OFF.
                setAthleteMode(EquipmentSettingView.this, 1 - selectedIndices.get(0));
                DebugLog.debug(TAG, "showAthleteMeasurementModeDialog() user selected mAthleteMeasurementMode = "
                        + getAthleteMode(EquipmentSettingView.this));
                // The label is looked up through the activity's view tree, so it finds the first
                // view with that id anywhere in the window.
                TextView textView = activity.findViewById(2131361970);
                if (textView != null) {
                    Resources resources = activity.getResources();
                    textView.setText(resources.getString(athleteModeLabels[1 - getAthleteMode(EquipmentSettingView.this)]));
                }
                activity.onAthleteModeChanged(getAthleteMode(EquipmentSettingView.this));
            }
        });
        // A null listener still closes the dialog, because AlertDialog buttons dismiss it on
        // click.
        ad.setNegativeButton(getString(2131953585), null);
        ad.show();
    }

    /**
     * With syncChoice -1 no item is preselected and the list starts empty, so pressing OK without
     * choosing changes nothing. The chosen position is stored as syncChoice itself and passed to
     * onSyncChoiceChanged.
     */
    private void showSyncChoiceDialog() {
        List<String> mArrays = new ArrayList<String>();
        for (int i = 0; i < syncChoiceLabels.length; i++) {
            int id = syncChoiceLabels[i];
            Resources resources = getActivity().getResources();
            String str = resources.getString(id);
            mArrays.add(str);
        }
        int selection = syncChoice;
        final List<Integer> selectedIndices = new ArrayList<Integer>();
        if (selection >= 0) {
            selectedIndices.add(selection);
        }
        final AlertDialog.Builder ad = new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getResources().getString(2131952384))
                .setSingleChoiceItems((mArrays.toArray(new String[0])), selection, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndices.clear();
                        selectedIndices.add(which);
                    }
                });
        ad.setPositiveButton(getString(2131953584), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (!selectedIndices.isEmpty()) {
                    DeviceSettingActivity activity = (DeviceSettingActivity) getActivity();
                    syncChoice = selectedIndices.get(0);
                    TextView textView = (TextView) getActivity().findViewById(2131363719);
                    Resources resources = getActivity().getResources();
                    textView.setText(resources.getString(syncChoiceLabels[syncChoice]));
                    activity.onSyncChoiceChanged(syncChoice);
                }
            }
        });
        ad.setNegativeButton(getString(2131953585), null);
        ad.show();
    }

    static void openIntervalDialog(EquipmentSettingView equipmentSettingView, int[] v) {
        equipmentSettingView.showIntervalDialog(v);
    }

    /**
     * The default is the first entry of the unsorted array unless the current timeout appears in
     * it, so the array needs at least one entry. After the in-place sort, the dialog checks the
     * index of that value. Example: [60, 10, 30] with timeout 30 checks index 1 of [10, 30, 60],
     * and with timeout 45 it falls back to 60 at index 2.
     */
    private void showIntervalDialog(int[] sIntervalList) {
        if (sIntervalList == null) {
            DebugLog.trace(TAG, "intervalList null");
            return;
        }

        intervalList = sIntervalList;
        int i;
        int selectedValue = sIntervalList[0];

        for (i = 0; i < intervalList.length; i++) {
            if (intervalList[i] == equipmentInfo.getTimeout()) {
                selectedValue = equipmentInfo.getTimeout();
                break;
            }
        }

        Arrays.sort(intervalList);
        String[] mArrays = new String[intervalList.length];
        int defaultItem = 0;
        for (i = 0; i < intervalList.length; i++) {
            mArrays[i] = formatMinutes(intervalList[i]);
            if (selectedValue == intervalList[i]) {
                defaultItem = i;
            }
        }
        DialogHelper.createSingleChoiceDialog(getActivity(),
                mArrays, defaultItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        DebugLog.info(TAG, "setSingleChoiceItems() Start - Sync Rate Dialog item clicked");
                        DebugLog.info(TAG, "setSingleChoiceItems() which : " + which);
                        // Reads the field, which is the same sorted array the labels came from.
                        // The value is stored on equipmentInfo, so reopening the dialog preselects
                        // it.
                        int timeout = getIntervalList(EquipmentSettingView.this)[which];
                        equipmentInfo.setTimeout(timeout);
                        try {
                            ((DeviceSettingActivity) getActivity()).onSyncRateChanged(timeout);
                        } catch (ClassCastException e) {
                            DebugLog.warn(TAG, "no listener activity");
                        }
                        dialog.dismiss();

                        View dView = getRootView();
                        TextView syncRateTimeText = (TextView) dView
                                .findViewById(2131363875);
                        syncRateTimeText.setText(formatSyncRateOf(EquipmentSettingView.this, timeout));
                        syncRateTimeText.invalidate();
                        DebugLog.info(TAG, "setSingleChoiceItems() End");
                    }
                }).show();
    }

    /**
     * Opens at the stored alarm time in the system's 12- or 24-hour mode, and touching outside
     * does not cancel it. On set, it stores both fields, rewrites the time text through getView,
     * and sends display mode, hour, minute and date format to the activity.
     */
    private void showTimePickerDialog() {
        boolean is24 = android.text.format.DateFormat
                .is24HourFormat(IxdadexConnectApplication.getContext());
        CustomTimePickerDialog timePickerDialog = new CustomTimePickerDialog(
                getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                setAlarmHour(EquipmentSettingView.this, hourOfDay);
                setAlarmMinute(EquipmentSettingView.this, minute);
                DebugLog.trace(TAG, "onTimeSet() End Hour/Minute=" +
                        getAlarmHour(EquipmentSettingView.this) + "/" + getAlarmMinute(EquipmentSettingView.this));
                TextView timeTextView = (TextView) getView().findViewById(2131362025);
                timeTextView.setText(formatTimeOf(EquipmentSettingView.this, getAlarmHour(EquipmentSettingView.this), getAlarmMinute(EquipmentSettingView.this)));
                ((DeviceSettingActivity) getActivity()).onAlarmSettingChanged(getDisplayMode(EquipmentSettingView.this)
                        , getAlarmHour(EquipmentSettingView.this)
                        , getAlarmMinute(EquipmentSettingView.this)
                        , getDateFormatMode(EquipmentSettingView.this));
            }
        }, alarmHour, alarmMinute, is24);
        timePickerDialog.setCanceledOnTouchOutside(false);

        timePickerDialog.setTitle(2131952377);
        timePickerDialog.show();
    }

    /**
     * cell 0 edits dateFormatMode, and any other value edits secondValue; both share
     * measurementModeLabels. The chosen position becomes the stored value directly, for example
     * position 2 stores 2, and the matching activity callback receives it.
     */
    private void showMeasurementDialog(final int cell) {
        List<String> mArrays = new ArrayList<String>();
        for (int i = 0; i < measurementModeLabels.length; i++) {
            int id = measurementModeLabels[i];
            Resources resources = getActivity().getResources();
            String str = resources.getString(id);
            mArrays.add(str);
        }
        int selection;
        if (cell == 0) {
            selection = dateFormatMode;
        } else {
            selection = secondValue;
        }
        final List<Integer> selectedIndices = new ArrayList<Integer>();
        selectedIndices.add(selection);
        final AlertDialog.Builder ad = new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getResources().getString(2131952378))
                .setSingleChoiceItems(mArrays.toArray(new String[0]), selection, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndices.clear();
                        selectedIndices.add(which);
                    }
                });
        ad.setPositiveButton(getString(2131953584), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (!selectedIndices.isEmpty()) {
                    DeviceSettingActivity activity = (DeviceSettingActivity) getActivity();
                    if (cell == 0) {
                        setDateFormatMode(EquipmentSettingView.this, selectedIndices.get(0));
                        TextView textView = (TextView) getActivity().findViewById(2131362028);
                        Resources resources = getActivity().getResources();
                        textView.setText(resources.getString(measurementModeLabels[getDateFormatMode(EquipmentSettingView.this)]));
                        activity.onAlarmSettingChanged(getDisplayMode(EquipmentSettingView.this)
                                , getAlarmHour(EquipmentSettingView.this)
                                , getAlarmMinute(EquipmentSettingView.this)
                                , getDateFormatMode(EquipmentSettingView.this));
                    } else {
                        setSecondValue(EquipmentSettingView.this, selectedIndices.get(0));
                        TextView textView = (TextView) getActivity().findViewById(2131362034);
                        Resources resources = getActivity().getResources();
                        textView.setText(resources.getString(measurementModeLabels[getSecondValue(EquipmentSettingView.this)]));
                        activity.onSecondSettingChanged(getSecondMode(EquipmentSettingView.this), getSecondValue(EquipmentSettingView.this));
                    }
                }
            }
        });
        ad.setNegativeButton(getString(2131953585), null);
        ad.show();
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden row takes no space. The row must exist in the
     * given view or the call throws.
     */
    private void setWeightLayoutVisibility(View v, boolean flag) {
        LinearLayout weightDateLayout = (LinearLayout) v.findViewById(2131362018);
        if (flag) {
            weightDateLayout.setVisibility(View.VISIBLE);
        } else {
            weightDateLayout.setVisibility(View.GONE);
        }
    }

    static void setWeightRowVisibility(EquipmentSettingView equipmentSettingView, View v, boolean flag) {
        equipmentSettingView.setWeightLayoutVisibility(v, flag);
    }

    /**
     * Toggles the same row that bindSecondRow makes open the measurement dialog.
     */
    private void setSecondLayoutVisibility(View v, boolean flag) {
        LinearLayout weightDateLayout = (LinearLayout) v.findViewById(2131362033);
        if (flag) {
            weightDateLayout.setVisibility(View.VISIBLE);
        } else {
            weightDateLayout.setVisibility(View.GONE);
        }
    }

    static void setSecondRowVisibility(EquipmentSettingView equipmentSettingView, View v, boolean flag) {
        equipmentSettingView.setSecondLayoutVisibility(v, flag);
    }

    /**
     * Looks the frame up through getRootView on every call, so it works only after onCreateView
     * has registered the root.
     */
    private void setFrameVisible(boolean isChecked) {
        FrameLayout syncBgLayout = (FrameLayout) getRootView()
                .findViewById(2131363812);
        if (isChecked) {
            syncBgLayout.setVisibility(View.VISIBLE);
        } else {
            syncBgLayout.setVisibility(View.GONE);
        }
    }

    static void setFrameVisibilityOf(EquipmentSettingView equipmentSettingView, boolean flag) {
        equipmentSettingView.setFrameVisible(flag);
    }

    static String formatTimeOf(EquipmentSettingView equipmentSettingView, int alarmHour, int alarmMinute) {
        return equipmentSettingView.formatTime(alarmHour, alarmMinute);
    }

    static String formatSyncRateOf(EquipmentSettingView equipmentSettingView, int timeout) {
        return equipmentSettingView.formatMinutes(timeout);
    }

    static void showAthleteDialog(EquipmentSettingView equipmentSettingView) {
        equipmentSettingView.showAthleteModeDialog();
    }

    static void showSyncChoiceDialogOf(EquipmentSettingView equipmentSettingView) {
        equipmentSettingView.showSyncChoiceDialog();
    }

    static void showTimeDialog(EquipmentSettingView equipmentSettingView) {
        equipmentSettingView.showTimePickerDialog();
    }

    static void showMeasurementDialogOf(EquipmentSettingView equipmentSettingView, int cell) {
        equipmentSettingView.showMeasurementDialog(cell);
    }

    /**
     * Lets CancelClickListener and DeleteClickListener log under this class's tag while TAG stays
     * private.
     */
    static String getLogTag() {
        return TAG;
    }
}
