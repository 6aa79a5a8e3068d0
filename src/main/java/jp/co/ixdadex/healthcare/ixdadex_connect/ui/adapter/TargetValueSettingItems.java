/*
 * Lists the rows of a target-value settings screen in display order. Each row pairs a string
 * resource id with a value worked out from the current app settings. Blood pressure rows return
 * the configured blood pressure unit, the weight value row returns the weight unit, and the other
 * rows return fixed numbers. Callers read getResId for the label and resolveValue for the row's
 * value.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.app.Activity;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;

public enum TargetValueSettingItems {
    /**
     * Uses resource id 0, so this row has no string resource of its own.
     */
    TARGET_SETTING_VALUE_TITLE(0){
        @Override
        public int resolveValue(Activity activity) {
            return 0;
        }
    },

    TARGET_SETTING_VALUE_DESCRIPTION(R.string.IDS_DM_MSG_DESC_0008){
        @Override
        public int resolveValue(Activity activity) {
            return 0;
        }
    },

    /**
     * The title, systolic and diastolic rows of both the daytime and nocturnal sections all return
     * the same blood pressure unit, read again from SettingManager on every call.
     */
    TARGET_BP_SETTING_TITLE(R.string.IDS_DM_MSG_LINE_0004){
        @Override
        public int resolveValue(Activity activity) {
            return SettingManager.getInstance().getAppSetting(activity).getBloodPressureUnit();
        }
    },

    TARGET_BP_SETTING_SYS_VALUE(R.string.IDS_DM_MSG_UNIT_0003) {
        @Override
        public int resolveValue(Activity activity) {
            return SettingManager.getInstance()
                    .getAppSetting(activity).getBloodPressureUnit();
        }
    },

    TARGET_BP_SETTING_DIA_VALUE(R.string.IDS_DM_MSG_UNIT_0004) {
        @Override
        public int resolveValue(Activity activity) {
            return SettingManager.getInstance()
                    .getAppSetting(activity).getBloodPressureUnit();
        }
    },

    TARGET_NOCTURNAL_BP_SETTING_TITLE(R.string.IDS_DM_MSG_LINE_0006){
        @Override
        public int resolveValue(Activity activity) {
            return SettingManager.getInstance().getAppSetting(activity).getBloodPressureUnit();
        }
    },

    TARGET_NOCTURNAL_BP_SETTING_SYS_VALUE(R.string.IDS_DM_MSG_UNIT_0003) {
        @Override
        public int resolveValue(Activity activity) {
            return SettingManager.getInstance()
                    .getAppSetting(activity).getBloodPressureUnit();
        }
    },

    TARGET_NOCTURNAL_BP_SETTING_DIA_VALUE(R.string.IDS_DM_MSG_UNIT_0004) {
        @Override
        public int resolveValue(Activity activity) {
            return SettingManager.getInstance()
                    .getAppSetting(activity).getBloodPressureUnit();
        }
    },

    TARGET_WEIGHT_SETTING_TITLE(R.string.IDS_DM_MSG_LINE_0001){
        @Override
        public int resolveValue(Activity activity) {
            return 0;
        }
    },

    /**
     * Has the same resource id as the weight title row, so only resolveValue tells the two rows
     * apart.
     */
    TARGET_WEIGHT_SETTING_VALUE(R.string.IDS_DM_MSG_LINE_0001) {
        @Override
        public int resolveValue(Activity activity) {
            return SettingManager.getInstance()
                    .getAppSetting(activity).getWeightUnit();
        }
    },

    TARGET_STEPS_SETTING_TITLE(R.string.IDS_DM_MSG_LINE_0005){
        @Override
        public int resolveValue(Activity activity) {
            return 0;
        }
    },

    TARGET_STEPS_SETTING_VALUE(R.string.IDS_DM_MSG_LINE_0005) {
        @Override
        public int resolveValue(Activity activity) {
            // Returns a fixed constant instead of a value read from settings.
            return 61536;
        }
    }

    ;

    private int resId;

    TargetValueSettingItems(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    /**
     * Every constant overrides this method; the Activity is used only to reach the app settings.
     */
    abstract public int resolveValue(Activity activity);

}
