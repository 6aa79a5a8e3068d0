/*
 * Maps the blood-pressure device model names to the icon and label resources shown for them, and
 * tests whether a given model name is one of them.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.model;

import android.text.TextUtils;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

public class DeviceModelClasses {

    // 血圧のアイコン表示のenum
    public enum BpDeviceModelClasses {
        /**
         * BP_UpperArm and BP_Wrist share the same label resource; only their icons differ.
         */
        BP_UpperArm(R.drawable.icon_devicemodel_bp_uppaerarm, R.string.IDS_TR_DEVICELIST_BP_005),
        BP_SpotArm(R.drawable.icon_devicemodel_bp_spotarm, R.string.IDS_TR_DEVICELIST_BP_006),
        BP_Wrist(R.drawable.icon_devicemodel_bp_wrist, R.string.IDS_TR_DEVICELIST_BP_005),
        BP_Wearable(R.drawable.icon_devicemodel_bp_wearable, R.string.IDS_TR_DEVICELIST_BP_007),
        ;

        private final int iconResId;
        private final int labelResId;

        BpDeviceModelClasses(final int icon, final int label) {
            this.iconResId = icon;
            this.labelResId = label;
        }

        // アイコンのリソースID
        public int getIconResId() {
            return iconResId;
        }

        // ラベルのリソースID
        public int getLabelResId() {
            return labelResId;
        }
    }

    /**
     * 血圧モデルが渡されたかの判定
     *
     * @param modelName モデル名(判定対象)
     * @return 血圧機器名ならtrue、血圧機器名でないならfalse
     */
    public static boolean isBpModel(final String modelName) {
        // Compares against each constant's name() exactly and case-sensitively, so "BP_Wrist"
        // matches but "bp_wrist" does not. A null name never matches, because a constant's name is
        // never null.
        final BpDeviceModelClasses[] devices = BpDeviceModelClasses.values();
        for (BpDeviceModelClasses device : devices) {
            if (TextUtils.equals(device.name(), modelName)) {
                return true;
            }
        }

        return false;
    }
}
