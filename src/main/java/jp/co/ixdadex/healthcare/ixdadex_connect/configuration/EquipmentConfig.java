/*
 * Holds the loaded equipment entries and looks one up by its numeric id. The list is set as a
 * whole, and both list getters return that same list object.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class EquipmentConfig extends BaseConfig {

    private ArrayList equipmentInfoList;

    private static final String logTag4 = DebugLog.describeClass(EquipmentConfig.class);

    public EquipmentInfo findEquipmentInfo(int equipmentId) {

        EquipmentInfo info = null;
        // Returns the first entry whose id matches, so a duplicate id hides any later entries with
        // it. Every element is cast to EquipmentInfo.
        for (Object obj : equipmentInfoList) {
            info = (EquipmentInfo) obj;
            if (equipmentId == info.getEquipmentId()) {
                return info;
            }
        }
        DebugLog.logWarning(logTag4, "getEquipmentInfo() return Null");
        return null;
    }

    public ArrayList getEquipmentInfoList() {
        return equipmentInfoList;
    }

    public ArrayList<EquipmentInfo> getEquipmentList() {
        return equipmentInfoList;
    }

    void setEquipmentInfoList(ArrayList equipmentInfoList) {
        this.equipmentInfoList = equipmentInfoList;
    }

}
