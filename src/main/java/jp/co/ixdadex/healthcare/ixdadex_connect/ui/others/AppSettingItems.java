/*
 * Defines each row of the app settings list. Each constant holds a unique id that the fragment
 * matches to the tapped row, an array resource listing its choices (0 when it opens no choice
 * dialog), and a title resource. Each constant reads and writes its own setting through
 * SettingManager with getCurrentValue and saveValue. getSelectedIndex maps the stored value to a
 * position in the array, and getSelectedName turns that position into the text shown.
 * buildItemList fixes the display order, which differs from the declaration order. It adds some
 * rows only under a condition and never adds the target value rows or DATACOMMUNICATION.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.app.Activity;
import android.database.sqlite.SQLiteException;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public enum AppSettingItems {

    /**
     * The choices come from default_first_day_ids; the stored first day of the week is read and
     * written through SettingManager.
     */
    FIRST_DAY(1L, R.array.default_first_day_ids, R.string.FEMC13020_NAME_FIRST_DAY_OF_WEEK) {
        @Override
        public int getCurrentValue(Activity activity) {
            return SettingManager.getInstance()
                    .getAppSetting(activity)
                    .getFirstDayOfWeek();
        }

        @Override
        public void saveValue(Activity activity, int value) {
            SettingManager.getInstance()
                    .setFirstDayOfWeek(activity, value);
        }}, // end FIRST_DAY
    /**
     * The array resource is 0, so the fragment opens no choice dialog; a tap opens the reminder
     * screen instead. Both value methods do nothing.
     */
    REMINDER(2L, 0,
            R.string.reminder) {
        @Override
        public int getCurrentValue(Activity activity) {
            // Currently not being used
            return 0;
        }

        @Override
        public void saveValue(Activity activity, int value) {
            // Currently not being used
        }}, // end REMINDER
    NOTIFY(3L, 0,
            R.string.FEMC13070_NAME_MEDICINE_REMINDER) {
        @Override
        public int getCurrentValue(Activity activity) {
            // Currently not being used
            return 0;
        }

        @Override
        public void saveValue(Activity activity, int value) {
            // Currently not being used
        }}, // end NOTIFY
    /**
     * Opens Health Connect access when tapped; buildItemList lists it only when the region config
     * has a range map.
     */
    COOPERATE_HEALTH_CONNECT(4L, 0,
            R.string.FEME03020_LINK_HEALTH_CONNECT) {
        @Override
        public int getCurrentValue(Activity activity) {
            // Currently not being used
            return 0;
        }

        @Override
        public void saveValue(Activity activity, int value) {
            // Currently not being used
        }}, // end COOPERATE_HEALTH_CONNECT
    /**
     * Its id is 22 even though it is declared fifth; ids only need to be unique, not in
     * declaration order.
     */
    DIVIDER_ONE(22L, 0, 0) {
        @Override
        public int getCurrentValue(Activity activity) {
            // Currently not being used
            return 0;
        }

        @Override
        public void saveValue(Activity activity, int value) {
            // Currently not being used
        }}, // end DIVIDER_ONE
    /**
     * A section title row with no array and no title resource; both value methods do nothing.
     */
    UNIT_TITLE(5L, 0, 0) {
        @Override
        public int getCurrentValue(Activity activity) {
            // Currently not being used
            return 0;
        }

        @Override
        public void saveValue(Activity activity, int value) {
            // Currently not being used
        }}, // end UNIT_TITLE
    /**
     * getSelectedIndex matches the stored weight unit against the ids from weight_entry_ids, and a
     * choice is saved with setWeightUnit.
     */
    WEIGHT(6L,
            R.array.weight_entry_ids,
            R.string.FEMC13020_UNIT_WEIGHT) {
        @Override
        public int getCurrentValue(Activity activity) {
            return SettingManager.getInstance()
                    .getAppSetting(activity)
                    .getWeightUnit();
        }

        @Override
        public void saveValue(Activity activity, int value) {
            SettingManager.getInstance()
                    .setWeightUnit(activity, value);
        }}, // end WEIGHT
    HEIGHT(7L,
            R.array.default_height_unit,
            R.string.FEMC13020_UNIT_HEIGHT) {
        @Override
        public int getCurrentValue(Activity activity) {
            return SettingManager.getInstance()
                    .getAppSetting(activity)
                    .getHeightUnit();
        }

        @Override
        public void saveValue(Activity activity, int value) {
            SettingManager.getInstance()
                    .setHeightUnit(activity, value);
        }}, // end HEIGHT
    BLOOD_PRESSURE(8L,
            R.array.bpm_entry_ids,
            R.string.FEMC13020_UNIT_BLOOD_PRESSURE) {
        @Override
        public int getCurrentValue(Activity activity) {
            return SettingManager.getInstance()
                    .getAppSetting(activity)
                    .getBloodPressureUnit();
        }

        @Override
        public void saveValue(Activity activity, int value) {
            SettingManager.getInstance()
                    .setBloodPressureUnit(activity, value);
        }}, // end BLOOD_PRESSURE
    /**
     * buildItemList lists this row only when the blood glucose setting is not -1. The fragment
     * runs it through confirmations before and after the unit choice.
     */
    BLOOD_GLUCOSE(9L, R.array.default_blood_sugar_entry_units_ids, R.string.FEMC13020_UNIT_BLOOD_GLUCOSE) {
        @Override
        public int getCurrentValue(Activity activity) {
            return SettingManager.getInstance()
                    .getAppSetting(activity)
                    .getBloodGlucoseUnit();
        }

        @Override
        public void saveValue(Activity activity, int value) {
            SettingManager.getInstance()
                    .setBloodGlucoseUnit(activity, value);
        }}, // end BLOOD_GLUCOSE
    DISTANCE(10L,
            R.array.default_distance_entry_units_ids,
            R.string.FEMC13020_UNIT_DISTANCE) {
        @Override
        public int getCurrentValue(Activity activity) {
            return SettingManager.getInstance()
                    .getAppSetting(activity)
                    .getDistanceUnit();
        }
        @Override
        public void saveValue(Activity activity, int value) {
            SettingManager.getInstance()
                    .setDistanceUnit(activity, value);
        }}, // end DISTANCE
    TEMPERATURE(11L,
            R.array.default_temperature_entry_units_ids,
            R.string.FEMC13020_UNIT_TEMPERATURE) {
        @Override
        public int getCurrentValue(Activity activity) {
            return SettingManager.getInstance()
                    .getAppSetting(activity)
                    .getTemperatureUnit();
        }

        @Override
        public void saveValue(Activity activity, int value) {
            SettingManager.getInstance()
                    .setTemperatureUnit(activity, value);
        }}, // end TEMPERATURE
    DIVIDER_TWO(12L, 0, 0) {
        @Override
        public int getCurrentValue(Activity activity) {
            // Currently not being used
            return 0;
        }

        @Override
        public void saveValue(Activity activity, int value) {
            // Currently not being used
        }}, // end DIVIDER_TWO
    DATACOMMUNICATION_TITLE(13L, 0, 0) {
        @Override
        public int getCurrentValue(Activity activity) {
            // Currently not being used
            return 0;
        }

        @Override
        public void saveValue(Activity activity, int value) {
            // Currently not being used
        }}, // end DATACOMMUNICATION_TITLE
    /**
     * Shows the stored sensitivity but cannot be changed: there is no array resource and saveValue
     * ignores its input. buildItemList does not list it.
     */
    DATACOMMUNICATION(14L, 0,
            R.string.FEMC13020_TXT_GIGA_TERMINAL) {
        @Override
        public int getCurrentValue(Activity activity) {
            return SettingManager.getInstance()
                    .getAppSetting(activity)
                    .getSensitivity();
        }

        @Override
        public void saveValue(Activity activity, int value) {
            // Read only type
        }}, // end DATACOMMUNICATION
    /**
     * Choices come from on_off_text, and the chosen value is saved through
     * updateAppNetworkSetting2 rather than a plain setter.
     */
    AUTO_UPDATE(15L, R.array.on_off_text,
            R.string.FEMC13020_TXT_AUTO_UPDATE) {
        @Override
        public int getCurrentValue(Activity activity) {
            return SettingManager.getInstance()
                    .getAppSetting(activity)
                    .getSensitivity();
        }

        @Override
        public void saveValue(Activity activity, int value) {
            SettingManager.getInstance()
                    .updateAppNetworkSetting2(activity, value);
        }}, // end AUTO_UPDATE
    /**
     * An action row, not a setting: the fragment opens the settings download screen, and the value
     * methods store nothing.
     */
    DOWNLOAD_NOW(16L, 0,
            R.string.FEME03020_WORDING_DOWNLOAD_SETTINGS) {
        @Override
        public int getCurrentValue(Activity activity) {
            return 0;
        }

        @Override
        public void saveValue(Activity activity, int value) {
            // Nothing to save
        }}, // end DOWNLOAD_NOW
    TARGET_VALUE_TITLE(17L, 0,
            R.string.FEMC13070_TXT_TARGET_VALUE) {
        @Override
        public int getCurrentValue(Activity activity) {
            // Currently not being used
            return 0;
        }

        @Override
        public void saveValue(Activity activity, int value) {
            // Currently not being used
        }}, // end TARGET_VALUE_TITLE
    /**
     * No array resource, so no choice dialog. The fragment opens a separate screen for it, and
     * saveValue does nothing. getCurrentValue returns the blood pressure unit setting.
     */
    TARGET_BP_VALUE(18L, 0,
            R.string.FEMC13070_TARGET_BLOOD_PRESSURE) {
        @Override
        public int getCurrentValue(Activity activity) {
            return SettingManager.getInstance()
                    .getAppSetting(activity)
                    .getBloodPressureUnit();
        }

        @Override
        public void saveValue(Activity activity, int value) {
            // Do-nothing
        }}, // end TARGET_BP_VALUE
    TARGET_BP_NOCTURNAL_VALUE(19L, 0,
            R.string.FEMC13070_TARGET_NOCTURNAL_BP) {
        @Override
        public int getCurrentValue(Activity activity) {
            return SettingManager.getInstance()
                    .getAppSetting(activity)
                    .getBloodPressureUnit();
        }

        @Override
        public void saveValue(Activity activity, int value) {
            // Do-nothing
        }}, // end TARGET_BP_NOCTURNAL_VALUE
    TARGET_WEIGHT_VALUE(20L, 0,
            R.string.FEMC13020_UNIT_WEIGHT) {
        @Override
        public int getCurrentValue(Activity activity) {
            return SettingManager.getInstance()
                    .getAppSetting(activity)
                    .getWeightUnit();
        }

        @Override
        public void saveValue(Activity activity, int value) {
            // Do-nothing
        }}, // end TARGET_WEIGHT_VALUE
    /**
     * Unlike the other target rows, getCurrentValue returns a fixed number instead of reading
     * SettingManager; saveValue stores nothing.
     */
    TARGET_STEP_VALUE(21L, 0,
            2131952180) {
        @Override
        public int getCurrentValue(Activity activity) {
            return 61536;
        }

        @Override
        public void saveValue(Activity activity, int value) {
            // Do-nothing
        }}; // end TARGET_STEP_VALUE

    /** Contains the identification id */
    private long id;
    /** Contains the array resource id */
    private int arrayResId;
    /** Contains the title resource id */
    private int titleResId;

    /**
     * Getter
     */
    public long getId() {
        return id;
    }

    /**
     * Returns the selected entryname
     *
     * @param activity
     * @return
     */
    public String getSelectedName(Activity activity) {
        int index = getSelectedIndex(activity);
        // Reads the same array resource as strings, so the string at a position labels the id at
        // that position. For example, index 1 gives the array's second string. When no id matches
        // the stored value, "-" is shown instead.
        return index == -1 ? "-" : activity.getResources().getStringArray(getArrayResId())[index];
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getArrayResId() {
        return arrayResId;
    }

    /**
     * Search for item based on provided unique 'id'
     *
     * @param id
     * @return AppSettingItems;
     */
    public static AppSettingItems fromId(long id) {
        // Scans every constant in declaration order. The ids 1 to 22 are each used once, so at
        // most one constant matches; an unknown id returns null.
        for (AppSettingItems item : values()) {
            if (id == item.getId()) {
                return item;
            }
        }
        // No match found
        return null;
    }

    /**
     * Uses the SettingManager to get the current stored value.
     *
     * @return int from setting
     */
    public abstract int getCurrentValue(Activity activity);

    /**
     * Set the current value in setting manager based on user input
     *
     * @param activity
     * @param value
     */
    public abstract void saveValue(Activity activity, int value);

    /**
     * Returns the index of the current stored value.
     *
     * @param activity the activity controller
     * @return index or -1 if none was found.
     */
    public int getSelectedIndex(Activity activity) {
        // The stored value comes from the constant's own getCurrentValue, and DataUtil finds its
        // position among the array's resource ids. The same position is what the choice dialog
        // starts on.
        final int[] array = DataUtil.getResourceIds2(activity, getArrayResId());
        return DataUtil.getUnitArrayIndex(array, getCurrentValue(activity));
    }

    /**
     * Constructor
     *
     * @param id
     * @param arrayId
     * @param titleId
     */
    AppSettingItems(long id, int arrayId, int titleId) {
        // The fragment relies on arrayId being 0 for rows without a choice dialog; every such
        // constant passes 0 here.
        this.id = id;
        this.arrayResId = arrayId;
        this.titleResId = titleId;
    }

    public static ArrayList buildItemList(ArrayList itemList)
    {
        ArrayList arrayListOut = new ArrayList();
        // A non-empty list passed in is appended to and returned, so its existing entries stay
        // first. For null or empty input a new list is returned, and an empty list passed in is
        // left unchanged.
        if(itemList != null && !itemList.isEmpty()) {
            arrayListOut = itemList;
        }

        // Add to list
        arrayListOut.add(FIRST_DAY);
        arrayListOut.add(REMINDER);
        arrayListOut.add(NOTIFY);

        // Health Connect is listed only when a range map is configured
        HashMap rangeMap = new HashMap<>();
        // If the config table cannot be read, the SQLiteException is logged and the map stays
        // empty, so the Health Connect row is left out.
        try {
            rangeMap = ConfigManager.getInstance().getRegionCommonConfig().getRangeInfoMap();
        } catch(SQLiteException ex) {
            DebugLog.logWarning("AppSettingItems", "Config table not update so can not get rangeMap");
        }
        if(!rangeMap.isEmpty()) {
            arrayListOut.add(COOPERATE_HEALTH_CONNECT);
        }

        arrayListOut.add(DIVIDER_ONE);
        arrayListOut.add(UNIT_TITLE);
        // The unit rows are added in this order, not declaration order: distance first, then
        // weight, height, blood pressure and temperature.
        arrayListOut.add(DISTANCE);
        arrayListOut.add(WEIGHT);
        arrayListOut.add(HEIGHT);
        arrayListOut.add(BLOOD_PRESSURE);
        arrayListOut.add(TEMPERATURE);
        // The blood glucose row is added after temperature, only when the stored setting is not
        // -1.
        if(SettingManager.getInstance().getBloodGlucoseSetting(IxdadexConnectApplication.getContext()) != -1) {
            arrayListOut.add(BLOOD_GLUCOSE);
        }
        arrayListOut.add(DIVIDER_TWO);
        arrayListOut.add(DATACOMMUNICATION_TITLE);

        // Add the auto update listing
        arrayListOut.add(AUTO_UPDATE);
        // The list always ends with auto update and download; the target value rows and
        // DATACOMMUNICATION are never added here.
        arrayListOut.add(DOWNLOAD_NOW);
        return arrayListOut;
    }
}
