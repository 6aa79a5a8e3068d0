/*
 * Lists the rows of the app settings screen. Each constant carries a code used as the list id, the
 * array resource of its selectable units (0 when the row has none) and a title resource. Each
 * constant also decides how its value is written and read through SettingManager.
 * findSelectedPosition turns the stored value into a position in the unit array, and
 * getDisplayText uses that position to pick the text shown in the row. getVisibleItems gives the
 * display order, and fromCode maps a list id back to its constant.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.drawer;

import android.app.Activity;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;

/**
 * Rows of the app setting list.
 */
public enum AppSettingItems {
    /**
     * Header, divider and action rows pass 0 for their unit array. Their applyValue does nothing
     * and their getSelectedIndex returns 0.
     */
    PANEL_SETTING_TITLE(0, 0, 0) {
        @Override
        public void applyValue(Activity activity, int value) {
        };

        @Override
        public int getSelectedIndex(Activity activity) {
            return 0;
        }

    },

    /**
     * Has no unit array. AppSettingFragment starts the panel flow for this row instead of opening
     * a dialog.
     */
    PANEL_SETTING(1, 0, 0) {
        @Override
        public void applyValue(Activity activity, int value) {
        };

        @Override
        public int getSelectedIndex(Activity activity) {
            return 0;
        }

    },

    DIVIDER_TOP(2, 0, 0) {
        @Override
        public void applyValue(Activity activity, int value) {
        };

        @Override
        public int getSelectedIndex(Activity activity) {
            return 0;
        }
    },

    TITLE_TOP(3, 0, 0) {
        @Override
        public void applyValue(Activity activity, int value) {
        };

        @Override
        public int getSelectedIndex(Activity activity) {
            return 0;
        }
    },

    /**
     * Written with setWeightUnit and read back from the unit setting. That value is then looked up
     * in the weight unit array.
     */
    WEIGHT(4, R.array.weight_unit_array_app_setting, R.string.msg0000303) {
        @Override
        public void applyValue(Activity activity, int value) {
            SettingManager.getInstance().setWeightUnit(activity, value);
        }

        @Override
        public int getSelectedIndex(Activity activity) {
            return SettingManager.getInstance().getUnitSetting(activity).getWeightUnit();
        }
    },

    /**
     * Its choices come from the feet and inch height array.
     */
    HEIGHT(5, R.array.height_unit_array_feetinch, R.string.msg0020094) {
        @Override
        public void applyValue(Activity activity, int value) {
            SettingManager.getInstance().setHeightUnit(activity, value);
        }

        @Override
        public int getSelectedIndex(Activity activity) {
            return SettingManager.getInstance().getUnitSetting(activity).getHeightUnit();
        }
    },

    BLOOD_PRESSURE(6, R.array.blood_pressure_unit_array, R.string.msg0000301) {
        @Override
        public void applyValue(Activity activity, int value) {
            SettingManager.getInstance().setBloodPressureUnit(activity, value);
        }

        @Override
        public int getSelectedIndex(Activity activity) {
            return SettingManager.getInstance().getUnitSetting(activity).getBloodPressureUnit();
        }
    },

    /**
     * The only row that goes through the prior and post confirmation dialogs. It is listed only
     * when the blood glucose mode is not -1.
     */
    BLOOD_GLUCOSE(7, R.array.blood_glucose_unit_array_app_setting, R.string.msg0020097) {
        @Override
        public void applyValue(Activity activity, int value) {
            SettingManager.getInstance().setBloodGlucoseUnit(activity, value);
        }

        @Override
        public int getSelectedIndex(Activity activity) {
            return SettingManager.getInstance().getUnitSetting(activity).getBloodGlucoseUnit();
        }
    },

    DISTANCE(8, R.array.distance_unit_array_app_setting, R.string.msg0000312) {
        @Override
        public void applyValue(Activity activity, int value) {
            SettingManager.getInstance().setDistanceUnit(activity, value);
        }

        @Override
        public int getSelectedIndex(Activity activity) {
            return SettingManager.getInstance().getUnitSetting(activity).getDistanceUnit();
        }
    },

    TEMPERATURE(9, R.array.temperature_unit_array_app_setting, R.string.msg0000868) {
        @Override
        public void applyValue(Activity activity, int value) {
            SettingManager.getInstance().setTemperatureUnit(activity, value);
        }

        @Override
        public int getSelectedIndex(Activity activity) {
            return SettingManager.getInstance().getUnitSetting(activity).getTemperatureUnit();
        }
    },

    DIVIDER_SECOND(10, 0, 0) {
        @Override
        public void applyValue(Activity activity, int value) {
        };

        @Override
        public int getSelectedIndex(Activity activity) {
            return 0;
        }
    },

    DATACOMMUNICATION_TITLE(11, 0, 0) {
        @Override
        public void applyValue(Activity activity, int value) {
        };

        @Override
        public int getSelectedIndex(Activity activity) {
            return 0;
        }
    },

    /**
     * Has a title but no unit array, so no choice dialog opens for it. It is not part of
     * getVisibleItems.
     */
    DATACOMMUNICATION(12, 0, R.string.msg0020168) {
        @Override
        public void applyValue(Activity activity, int value) {
        };

        @Override
        public int getSelectedIndex(Activity activity) {
            return SettingManager.getInstance().getUnitSetting(activity).getSensitivity();
        }
    },

    /**
     * Writes through updateAppNetworkSetting2 and reads through getSensitivity, the same getter
     * that DATACOMMUNICATION uses.
     */
    AUTO_UPDATE(13, R.array.auto_update_array, R.string.msg0020169) {
        @Override
        public void applyValue(Activity activity, int value) {
            SettingManager.getInstance().updateAppNetworkSetting2(activity, value);
        }

        @Override
        public int getSelectedIndex(Activity activity) {
            return SettingManager.getInstance().getUnitSetting(activity).getSensitivity();
        }
    },

    /**
     * Has no unit array. A tap opens the config update confirmation screen instead.
     */
    DOWNLOAD_NOW(14, 0, R.string.msg0020590) {
        @Override
        public void applyValue(Activity activity, int value) {
        }

        @Override
        public int getSelectedIndex(Activity activity) {
            return 0;
        }
    },

    DIVIDER_THERD(15, 0, 0) {
        @Override
        public void applyValue(Activity activity, int value) {
        };

        @Override
        public int getSelectedIndex(Activity activity) {
            return 0;
        }
    },

    /**
     * The stored first day of the week is matched against the first day array to find the selected
     * entry.
     */
    FIRST_DAY(16, R.array.first_day_week_unit_array, R.string.msg0020206) {
        @Override
        public void applyValue(Activity activity, int value) {
            SettingManager.getInstance().setFirstDayOfWeek(activity, value);
        }

        @Override
        public int getSelectedIndex(Activity activity) {
            return SettingManager.getInstance().getUnitSetting(activity).getFirstDayOfWeek();
        }
    };

    /**
     * Array resource of the selectable units (0 if none)
     */
    private int unitArrayResId;

    /**
     * Title string resource
     */
    private int titleResId;

    /**
     * Item code, used as list item id
     */
    private long code;

    /**
     * Codes run from 0 to 16 with no repeats, which fromCode needs so that each list id maps to
     * one constant.
     */
    private AppSettingItems(long code, int arrayResId, int titleResId) {
        this.code = code;
        this.unitArrayResId = arrayResId;
        this.titleResId = titleResId;
    }

    /**
     * Items shown in the setting list, in display order.
     *
     * @return AppSettingItems of list.
     */
    public static ArrayList<AppSettingItems> getVisibleItems() {
        // The display order differs from the declaration order: DISTANCE comes before WEIGHT, and
        // DATACOMMUNICATION is left out.
        ArrayList<AppSettingItems> itemList = new ArrayList<AppSettingItems>();
        itemList.add(PANEL_SETTING_TITLE);
        itemList.add(PANEL_SETTING);
        itemList.add(DIVIDER_TOP);
        itemList.add(TITLE_TOP);
        itemList.add(DISTANCE);
        itemList.add(WEIGHT);
        itemList.add(HEIGHT);
        itemList.add(BLOOD_PRESSURE);
        itemList.add(TEMPERATURE);
        // The glucose row is added only when the blood glucose mode is not -1, so the list has one
        // row fewer otherwise.
        if (SettingManager.getInstance().getBloodGlucoseMode(IxdadexConnectApplication.getAppContext()) != -1) {
            itemList.add(BLOOD_GLUCOSE);
        }
        itemList.add(DIVIDER_SECOND);
        itemList.add(DATACOMMUNICATION_TITLE);
        itemList.add(AUTO_UPDATE);
        itemList.add(DOWNLOAD_NOW);
        itemList.add(DIVIDER_THERD);
        itemList.add(FIRST_DAY);
        return itemList;
    }

    /**
     * Stores the chosen value.
     * @param activity The activity.
     * @param value The value.
     */
    public abstract void applyValue(Activity activity, int value);

    /**
     * Text of the selected unit, or "-" when nothing matches.
     *
     * @param activity the activity
     * @return display text
     */
    public String getDisplayText(Activity activity) {
        // A position of -1 shows "-". Any other position picks that entry from the unit array, so
        // the position must fall within the array.
        int pos = findSelectedPosition(activity);
        if (pos == -1) {
            return "-";
        } else {
            String result = activity.getResources().getStringArray(getUnitArrayResId())[pos];
            return result;
        }
    }

    /**
     * Currently stored value of this item.
     * @param activity The activity.
     * @return stored value
     */
    public abstract int getSelectedIndex(Activity activity);

    /**
     * The stored value from getSelectedIndex is looked up in the array's resource ids by
     * DataUtil.getUnitArrayIndex. getDisplayText treats -1 as no match.
     */
    public int findSelectedPosition(Activity activity) {
        // Position of the stored value within the unit array
        int[] ids = DataUtil.getResourceIds2(activity, getUnitArrayResId());
        return DataUtil.getUnitArrayIndex(ids, getSelectedIndex(activity));
    }

    /**
     * @return unitArrayResId
     */
    public int getUnitArrayResId() {
        return unitArrayResId;
    }

    /**
     * Finds the item with the given code.
     * @param code item code
     * @return matching item, or null
     */
    public static AppSettingItems fromCode(long code) {
        // Linear scan over all constants. The first constant whose code matches is returned, and
        // null is returned when none does.
        for (AppSettingItems aItem : values()) {
            if (code == aItem.getCode()) {
                return aItem;
            }
        }
        return null;
    }

    /**
     * @return code
     */
    public long getCode() {
        return code;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
