/*
 * Describes one row of the model-class list: either a group title holding a string resource id, or
 * a blood-pressure model class. buildItems turns a map of model classes to support flags into
 * rows. An arm group lists BP_UpperArm and BP_SpotArm, and a wrist group lists BP_Wrist and
 * BP_Wearable. Each group appears only when at least one of its members maps to true.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceModelClasses;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class DeviceModelClassesListItem  {
    public enum DeviceModelClassesListType {
        MODEL_CATEGORY_TITLE,
        MODEL_ITEM
    }

    private static final String tag = DebugLog.describeClass(DeviceModelClassesListItem.class);
    private final DeviceModelClassesListType type;
    /**
     * Meaningful only for title rows; model rows leave it at 0.
     */
    private int titleResId;
    /**
     * Set only for model rows; title rows leave it null.
     */
    private DeviceModelClasses.BpDeviceModelClasses bpModelClass;

    public DeviceModelClassesListItem(DeviceModelClasses.BpDeviceModelClasses bpModelClass) {
        this.type = DeviceModelClassesListType.MODEL_ITEM;
        this.bpModelClass = bpModelClass;
    }

    public DeviceModelClassesListItem(int titleResId) {
        this.type = DeviceModelClassesListType.MODEL_CATEGORY_TITLE;
        this.titleResId = titleResId;
    }

    /**
     * Example: {BP_UpperArm=false, BP_SpotArm=true, BP_Wrist=false} gives the arm title followed
     * by BP_SpotArm. No wrist title is added because neither wrist class maps to true. Keys
     * outside the four listed classes are ignored.
     */
    public static ArrayList buildItems(EnumMap supportedModelClassesMap) {
        ArrayList items = new ArrayList();
        Boolean bpModelClasses_arm = false;
        Boolean bpModelClasses_wrist = false;
        for (Iterator iterator = supportedModelClassesMap.keySet().iterator(); iterator.hasNext(); ) {
            DeviceModelClasses.BpDeviceModelClasses bpModelClasses = (DeviceModelClasses.BpDeviceModelClasses) iterator.next();
            switch (bpModelClasses) {
                case BP_UpperArm:
                case BP_SpotArm:
                    // 重複して BP_UpperArm と BP_SpotArm にtrueが染まらないようにするために、falseの場合のみ次の値が設定されるようにする。
                    if (bpModelClasses_arm == null || bpModelClasses_arm == false) {
                        // A map value can be null, which the checks treat like false. Once any arm
                        // key yields true, later arm keys no longer change the flag.
                        bpModelClasses_arm = (Boolean) supportedModelClassesMap.get(bpModelClasses);
                    }
                    break;
                case BP_Wrist:
                case BP_Wearable:
                    // 重複して BP_Wrist と BP_Wearable にtrueが染まらないようにするために、falseの場合のみ次の値が設定されるようにする。
                    if (bpModelClasses_wrist == null || bpModelClasses_wrist == false) {
                        bpModelClasses_wrist = (Boolean) supportedModelClassesMap.get(bpModelClasses);
                    }
                    break;
            }
        }

        // The arm group is added before the wrist group. Inside a group, rows follow the EnumMap's
        // key order, which is the declaration order of the enum constants.
        if (bpModelClasses_arm != null && bpModelClasses_arm == true) {
            items.add(new DeviceModelClassesListItem(R.string.MSG_COM_MES_DEVICE_REGIST_CATEGORY_ARM));
            for (DeviceModelClasses.BpDeviceModelClasses bpModelClasses_atrsala : (Set<DeviceModelClasses.BpDeviceModelClasses>) supportedModelClassesMap.keySet()) {
                Boolean flag = (Boolean) supportedModelClassesMap.get(bpModelClasses_atrsala);
                // Only keys that map to true become rows, so a group title is followed only by its
                // supported classes.
                if (flag != null && flag) {
                    switch (bpModelClasses_atrsala) {
                        case BP_UpperArm:
                            items.add(new DeviceModelClassesListItem(DeviceModelClasses.BpDeviceModelClasses.BP_UpperArm));
                            break;
                        case BP_SpotArm:
                            items.add(new DeviceModelClassesListItem(DeviceModelClasses.BpDeviceModelClasses.BP_SpotArm));
                            break;
                    }
                }
            }
        }

        if (bpModelClasses_wrist != null && bpModelClasses_wrist == true) {
            items.add(new DeviceModelClassesListItem(R.string.MSG_COM_MES_DEVICE_REGIST_CATEGORY_WRIST));
            for (DeviceModelClasses.BpDeviceModelClasses bpModelClasses_wrist_iter : (Set<DeviceModelClasses.BpDeviceModelClasses>) supportedModelClassesMap.keySet()) {
                Boolean flag = (Boolean) supportedModelClassesMap.get(bpModelClasses_wrist_iter);
                if (flag != null && flag) {
                    switch (bpModelClasses_wrist_iter) {
                        case BP_Wrist:
                            items.add(new DeviceModelClassesListItem(DeviceModelClasses.BpDeviceModelClasses.BP_Wrist));
                            break;
                        case BP_Wearable:
                            items.add(new DeviceModelClassesListItem(DeviceModelClasses.BpDeviceModelClasses.BP_Wearable));
                            break;
                    }
                }
            }
        }
        // Returns an empty list when neither group has a class that maps to true.
        return items;
    }

    public DeviceModelClasses.BpDeviceModelClasses getBpModelClass() {
        return bpModelClass;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public DeviceModelClassesListType getType() {
        return type;
    }
}
