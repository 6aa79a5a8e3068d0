/*
 * Keeps one registered device's settings as a list of id/value entries loaded from storage, lets
 * the setting screens edit that list in memory, and hands it on when the user leaves. onCreate
 * reads the device from the intent, loads the stored settings of that device type into
 * settingDataList and shows the top setting fragment over it. Sub-screen fragments are pushed on
 * the back stack. Each change callback maps a row to one or more setting ids and goes through
 * updateSetting, which raises settingChanged. Calorie targets are kept in fields instead and raise
 * localSettingChanged. Back pops a sub-screen first; at the top it either closes or starts
 * DeviceUpdateSettingActivity with the whole list.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.SettingItemInfo;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.EquipmentAreaSettingView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.EquipmentDisplaySettingView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.EquipmentSettingView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.EquipmentSleepAlarmSettingView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.EquipmentWeightTargetDetailSettingView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Settings of one registered device (routes 52 and 57). Shows EquipmentSettingView for the device
 * in the intent's "setting_equipment_info" and its sub-screens; the setting views report each
 * change here, where it is written into the device's setting list by setting id. On back, a
 * changed list goes to DeviceUpdateSettingActivity ("setting_updata_list"), which pushes it to the
 * device; an unchanged one just closes the screen.
 */
public class DeviceSettingActivity extends BaseActivity {
    private static final String logTag = DebugLog.makeTag(DeviceSettingActivity.class);

    /** Setting ids, as EquipmentSettingView reads them from the setting list. */
    private static final int SETTING_AUTO_SYNC = 9;
    private static final int SETTING_SYNC_INTERVAL = 10;
    private static final int SETTING_MEASUREMENT_AREA_SUB = 16;
    private static final int SETTING_WEIGHT_TRANSFER = 4124;
    private static final int SETTING_SLEEP_FORMAT = 8192;
    private static final int SETTING_AUTO_LIGHTING = 4124;
    private static final int SETTING_SLEEP_ALARM_HOUR_1 = 268451841;
    private static final int SETTING_MEASUREMENT_AREA = 268439554;
    private static final int SETTING_WEIGHT_FILTERING = 268439574;
    private static final int SETTING_ATHLETE_MODE = 268439578;
    private static final int SETTING_TARGET_WEIGHT = 268443657;
    private static final int SETTING_TRANSFER_REMINDER = 268443662;
    private static final int SETTING_ALARM_HOUR = 268455937;
    private static final int SETTING_ALARM_MINUTE = 268455938;
    private static final int SETTING_SECOND_VALUE = 268455939;
    private static final int SETTING_SECOND_MODE = 268455940;
    private static final int SETTING_DISPLAY_MODE = 268455941;
    private static final int SETTING_REMINDER = 268455942;
    private static final int SETTING_DATE_FORMAT = 268455943;

    /** Called back by EquipmentWeightTargetDetailSettingView when its save button is reset. */
    public interface ResetTargetWeightSaveButtonListener {
        void onResetTargetWeightSave();
    }

    /** A setting that goes to the device changed. */
    public boolean settingChanged = false;
    /** A setting kept in the app only changed. */
    public boolean localSettingChanged = false;
    public boolean calorieSettingChanged = false;
    /**
     * Set and cleared together with settingChanged by onChangeSettingFlag.
     */
    public boolean isChanged = false;
    public boolean isEdited = false;

    /**
     * Null until onCreate reads it from the intent; the methods after onCreate's checks use it
     * without a null check, so they need onCreate to have found it.
     */
    private RegisteredEquipmentInfo equipmentInfo = null;
    /**
     * Starts empty so lookups and updates still work when loading finds nothing or fails;
     * loadSettings replaces it with the stored list, which the setting views and the update screen
     * then receive.
     */
    private ArrayList<EquipmentSettingData> settingDataList = new ArrayList<>();
    /**
     * Replaced as a whole by setDisplaySettingItems and passed as is to the display sub-screen.
     */
    private ArrayList displaySettingItems = new ArrayList();
    private boolean fromEcgRecording = false;
    /**
     * Stays -1 until setTargetCalorie runs; these three values stay in this activity and never
     * enter settingDataList.
     */
    private int targetCalorie = -1;
    private int autoCalcMode = -1;
    private int calorieStrategy = -1;

    /**
     * Whether pushing this list changes the background transfer (auto sync or its interval), so
     * the caller refreshes the user settings.
     */
    public static boolean applyBackgroundRestriction(ArrayList<EquipmentSettingData> settingList) {
        // A null list and an empty list both give false.
        if (settingList == null) {
            return false;
        }
        for (EquipmentSettingData data : settingList) {
            // The first entry with either id ends the search; a list holding only the interval
            // entry (id 10) returns true.
            if (data.getSettingFlag() == SETTING_AUTO_SYNC || data.getSettingFlag() == SETTING_SYNC_INTERVAL) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the intent checks, so back on an empty screen still goes through
        // onBackClicked, which finishes when nothing changed.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackClicked();
            }
        });
        Intent intent = getIntent();
        if (intent == null) {
            DebugLog.logErrorMessage(logTag, "onCreate() intent null return");
            // Returns with no content view set, so the screen stays blank.
            return;
        }
        equipmentInfo = (RegisteredEquipmentInfo) intent.getSerializableExtra("setting_equipment_info");
        fromEcgRecording = intent.getBooleanExtra("from_ecg_recording", false);
        // The device settings run in flow 12, by which the routing table keys the screens after
        // this one (19, the setting update, goes back to the dashboard in it), whichever list opened it.
        setFlowId(12);
        // The flow id is already 12 even when returning here.
        if (equipmentInfo == null) {
            DebugLog.logErrorMessage(logTag, "onCreate() no equipment info return");
            return;
        }
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(Utility.getEquipmentNameById(equipmentInfo.getType()));
            ab.setHomeAsUpIndicator(R.drawable.navigation_back_icon);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        setContentView(R.layout.sys_act_device_setting_b2b);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);
        loadSettings();
        // The fragment adds a row per extras entry, order -> label: the ECG settings the model's config orders.
        SettingItemInfo orders = DataUtil.getSettingItemInfo(equipmentInfo.getType());
        // A missing config gives no rows; each row pairs an item id from the config with the
        // string id of its label.
        int[][] rows = orders == null ? new int[0][] : new int[][] {{orders.getItemMinLimit(), R.string.equipment_setting_view_0aae},
                {orders.getEcgFrequencyItem(), R.string.equipment_setting_view_0aad}, {orders.getItemMaxLimit(), R.string.equipment_setting_view_0aac}};
        for (int[] row : rows) {
            // Ids of 0 or less are skipped: a frequency item of 0 adds only the limit rows whose
            // ids are positive.
            if (row[0] > 0) {
                equipmentInfo.getExtras().put(row[0], row[1]);
            }
        }
        // The top screen is not put on the back stack, so onBackClicked sees zero entries while it
        // shows.
        showFragment(EquipmentSettingView.newInstance(equipmentInfo, settingDataList, fromEcgRecording), false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackClicked();
        return true;
    }

    /** Reads the stored settings of this device type (all users). */
    private void loadSettings() {
        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setDeviceId(equipmentInfo.getType());
        condition.setDeviceUserId(-1);
        try {
            ArrayList<EquipmentSettingData> list = VitalDataManager.getInstance(this).getEquipmentSettingsByCondition(condition);
            // A null result or a caught exception leaves the current list, which is empty on first
            // load.
            if (list != null) {
                settingDataList = list;
            }
        } catch (IllegalArgumentException | SQLiteException e) {
            DebugLog.logErrorMessage(logTag, "loadSettings() " + e.getMessage());
        }
    }

    private void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace removes the previous fragment in the container, so only one setting screen is
        // live at a time.
        transaction.replace(R.id.container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        try {
            // Commits even after the state was saved, where commit() would throw; such a
            // transaction can be lost if the activity is restored.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the value of the first entry with the id, or null when none has it.
     */
    private String findSetting(int settingId) {
        for (EquipmentSettingData data : settingDataList) {
            if (data.getSettingFlag() == settingId) {
                return data.getSettingValue();
            }
        }
        return null;
    }

    private int findIntSetting(int settingId, int defaultValue) {
        String value = findSetting(settingId);
        try {
            // Absent gives the default, "30" gives 30, and "abc" falls to the catch and gives the
            // default as well.
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Writes one setting of this device into the list (adding it when absent) and marks the change. */
    private void updateSetting(int settingId, String value) {
        DebugLog.logUser(logTag, "updateSetting() id=" + settingId + " value=" + value);
        // Only the first entry with the id is changed; any later duplicate keeps its old value.
        for (EquipmentSettingData data : settingDataList) {
            if (data.getSettingFlag() == settingId) {
                data.setSettingValue(value);
                onChangeSettingFlag(true);
                return;
            }
        }
        EquipmentSettingData data = new EquipmentSettingData();
        data.setDeviceType(equipmentInfo.getType());
        // A new entry takes its user id from the device info's count.
        data.setUserId(equipmentInfo.getCount());
        data.setSettingFlag(settingId);
        data.setSettingValue(value);
        settingDataList.add(data);
        // Every call flags a change, even when the new value equals the old one.
        onChangeSettingFlag(true);
    }

    private void updateSetting(int settingId, int value) {
        updateSetting(settingId, String.valueOf(value));
    }

    /**
     * Passing false clears settingChanged and isChanged but leaves localSettingChanged as it was.
     */
    public void onChangeSettingFlag(boolean changed) {
        settingChanged = changed;
        isChanged = changed;
        updateActionBarState();
    }

    /** Back from the top setting screen: a changed list is pushed to the device, else the screen closes. */
    public void onBackClicked() {
        DebugLog.logUser(logTag, "onBackClicked() settingChanged=" + settingChanged);
        // A sub-screen is open: back returns to the previous screen and keeps all edits.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        // With neither flag set the screen closes and nothing is written.
        if (!settingChanged && !localSettingChanged) {
            finish();
            return;
        }
        Intent intent = new Intent(this, DeviceUpdateSettingActivity.class);
        intent.putExtra("setting_equipment_info", equipmentInfo);
        // The whole list goes, including entries loaded from storage that were never edited.
        intent.putParcelableArrayListExtra("setting_updata_list", settingDataList);
        intent.putExtra("from_ecg_recording", fromEcgRecording);
        intent.putExtra("flow_id", getFlowId());
        startActivity(intent);
        // Finishing here keeps back on the update screen from returning to these settings.
        finish();
    }

    /**
     * The device was removed (result 0, as the URL-scheme device list takes it): its settings close,
     * back to the list that opened them, which shows it no more.
     */
    @Override
    public void completeEquipmentRemove(ResultInfo result, int equipmentId, String serialNo, int regStatus) {
        // A null result or any non-zero code is ignored and the settings stay open.
        if (result != null && result.getResultCode() == 0) {
            // finish is posted to the UI thread.
            runOnUiThread(this::finish);
        }
    }

    /** Redraws the top setting screen from the current list. */
    public void refreshView() {
        // Pops the open sub-screen (a no-op when none is open), then rebuilds the top screen from
        // the edited list.
        getSupportFragmentManager().popBackStack();
        showFragment(EquipmentSettingView.newInstance(equipmentInfo, settingDataList, fromEcgRecording), false);
    }

    public void updateActionBarState() {
        // Makes the framework redraw the options menu after a change.
        invalidateOptionsMenu();
    }

    // Changes reported by the setting rows.

    public void onAutoSyncChanged(int value) {
        updateSetting(SETTING_AUTO_SYNC, value);
    }

    public void onSyncRateChanged(int timeout) {
        // EquipmentSettingView shows the stored value divided by 60.
        updateSetting(SETTING_SYNC_INTERVAL, timeout * 60);
    }

    public void onSyncIntervalSelected(int interval) {
        // Stored as given, unlike onSyncRateChanged, which multiplies by 60 (5 becomes 300).
        updateSetting(SETTING_SYNC_INTERVAL, interval);
    }

    public void onSyncSwitchChanged(int value) {
        updateSetting(SETTING_AUTO_SYNC, value);
    }

    public void onSyncChoiceChanged(int syncChoice) {
        updateSetting(SETTING_SLEEP_FORMAT, syncChoice);
    }

    public void onSleepFormatSelected(int sleepFormatIndex) {
        updateSetting(SETTING_SLEEP_FORMAT, sleepFormatIndex);
    }

    public void onAutoLightingChanged(int value) {
        updateSetting(SETTING_AUTO_LIGHTING, value);
    }

    public void onWeightTransferChanged(int value) {
        updateSetting(SETTING_WEIGHT_TRANSFER, value);
    }

    public void onWeightFilteringChanged(int value) {
        updateSetting(SETTING_WEIGHT_FILTERING, value);
    }

    public void onTransferReminderChanged(int value) {
        updateSetting(SETTING_TRANSFER_REMINDER, value);
    }

    public void onAthleteModeChanged(int mode) {
        updateSetting(SETTING_ATHLETE_MODE, mode);
    }

    /**
     * Four separate updateSetting calls; each one adds or overwrites its own entry.
     */
    public void onAlarmSettingChanged(int displayMode, int alarmHour, int alarmMinute, int dateFormatMode) {
        updateSetting(SETTING_DISPLAY_MODE, displayMode);
        updateSetting(SETTING_ALARM_HOUR, alarmHour);
        updateSetting(SETTING_ALARM_MINUTE, alarmMinute);
        updateSetting(SETTING_DATE_FORMAT, dateFormatMode);
    }

    public void onSecondSettingChanged(int secondMode, int secondValue) {
        updateSetting(SETTING_SECOND_MODE, secondMode);
        updateSetting(SETTING_SECOND_VALUE, secondValue);
    }

    public void onReminderChanged(int reminderEnabled) {
        updateSetting(SETTING_REMINDER, reminderEnabled);
    }

    /** The thermometer's alarm rows use the same ids as the alarm/date rows. */
    public void onBodyTempAlarmChanged(int enabled, int alarmHour, int alarmMinute, int alarmVolume) {
        // enabled goes under the display mode id and the volume under the date format id.
        onAlarmSettingChanged(enabled, alarmHour, alarmMinute, alarmVolume);
    }

    public void onBodyTempBuzzerChanged(int enabled, int buzzerVolume) {
        onSecondSettingChanged(enabled, buzzerVolume);
    }

    public void onBacklightChanged(int enabled) {
        onReminderChanged(enabled);
    }

    public void onEcgSettingChanged(int settingId, String value) {
        updateSetting(settingId, value);
    }

    public void onModeOptionSelected(int option) {
        DebugLog.logUser(logTag, "onModeOptionSelected() option=" + option);
    }

    public void onChangeSleepAlarmSetting(int alarmNumber, int weekdayFlags, int alarmHour, int alarmMinute) {
        // Alarm n: hour, minute and weekday flags at 268451841 + 3 * (n - 1) and the next two ids.
        int base = SETTING_SLEEP_ALARM_HOUR_1 + 3 * (alarmNumber - 1);
        // For alarm 2 the hour goes under SETTING_SLEEP_ALARM_HOUR_1 + 3, the minute under + 4 and
        // the weekday flags under + 5.
        updateSetting(base, alarmHour);
        updateSetting(base + 1, alarmMinute);
        updateSetting(base + 2, weekdayFlags);
    }

    public void updateArea(int area, int prefecture) {
        // Area and prefecture are kept as two entries with separate ids.
        updateSetting(SETTING_MEASUREMENT_AREA, area);
        updateSetting(SETTING_MEASUREMENT_AREA_SUB, prefecture);
    }

    public void onChangeBuzzerPairSetting(int area, int prefecture) {
        updateArea(area, prefecture);
    }

    public void setWeightTarget(int units, int exponent, int unitCode, String targetWeight, int targetUnit) {
        // Only the target weight text is written; the unit arguments are not stored in the list.
        updateSetting(SETTING_TARGET_WEIGHT, targetWeight);
    }

    public void onChangeCalorieAndAlarmSettings(int summary, int exponent, int unitCode, String targetWeight, int targetUnit, boolean isTargetSetting) {
        setWeightTarget(summary, exponent, unitCode, targetWeight, targetUnit);
    }

    public void setTargetCalorie(int calorie, int autoCalc, int strategy) {
        targetCalorie = calorie;
        autoCalcMode = autoCalc;
        calorieStrategy = strategy;
        // Does not call onChangeSettingFlag, so settingChanged stays as it was and the menu is not
        // redrawn, yet back will still open the update screen.
        localSettingChanged = true;
    }

    public void onChangeActivityMeterCalorieSetting(int calorie, int autoCalc, int strategy) {
        setTargetCalorie(calorie, autoCalc, strategy);
    }

    public void setDisplaySettingItems(ArrayList items) {
        // Keeps the caller's list by reference and flags a change.
        displaySettingItems = items;
        onChangeSettingFlag(true);
    }

    public void onChangeDisplaySetting(Object item, boolean isChecked) {
        DebugLog.logUser(logTag, "onChangeDisplaySetting() " + item + " " + isChecked);
        // The item itself is not stored; only the change flag is raised.
        onChangeSettingFlag(true);
    }

    // Sub-screens.

    public void showSleepAlarmSetting(int alarmNumber) {
        // Uses the same id layout as onChangeSleepAlarmSetting, so a saved alarm reads back under
        // the ids it was written to.
        int base = SETTING_SLEEP_ALARM_HOUR_1 + 3 * (alarmNumber - 1);
        ArrayList<Integer> items = new ArrayList<>();
        // Order is alarm number, weekday flags, hour, minute; a missing or unparsable value shows
        // as 0.
        items.add(alarmNumber);
        items.add(findIntSetting(base + 2, 0));
        items.add(findIntSetting(base, 0));
        items.add(findIntSetting(base + 1, 0));
        showFragment(EquipmentSleepAlarmSettingView.newInstance(items, equipmentInfo.getType()), true);
    }

    public void showWeightTargetSetting(float weightTarget, int weightTargetUnit) {
        // refreshView is given as the callback, so a reset save rebuilds the top screen from the
        // edited list; the flow id passed is 12.
        showFragment(EquipmentWeightTargetDetailSettingView.newInstance(weightTarget, equipmentInfo.getType(), weightTargetUnit,
                this::refreshView, getFlowId()), true);
    }

    public void showMeasurementAreaSetting(int area, int areaSub) {
        // The sub-area goes first and the area second in this call.
        showFragment(EquipmentAreaSettingView.newInstance(areaSub, area, equipmentInfo.getType()), true);
    }

    public void showDisplaySetting() {
        openDisplaySetting();
    }

    public void openDisplaySetting() {
        // Passes the list last set by setDisplaySettingItems, which is empty until that runs.
        showFragment(EquipmentDisplaySettingView.newInstance(displaySettingItems, equipmentInfo.getType(), false), true);
    }

    public void showCalorieTargetSetting() {
        DebugLog.logUser(logTag, "showCalorieTargetSetting() target=" + targetCalorie + " auto=" + autoCalcMode + " strategy=" + calorieStrategy);
    }

    public void openDeviceInfo() {
        DebugLog.logUser(logTag, "openDeviceInfo()");
    }

    public void openSensitivitySetting(float sensitivity, int unit) {
        DebugLog.logUser(logTag, "openSensitivitySetting() " + sensitivity + " " + unit);
    }

    public void openSyncSetting(int intervalUnit, int intervalCount) {
        DebugLog.logUser(logTag, "openSyncSetting() " + intervalUnit + " " + intervalCount);
    }
}
