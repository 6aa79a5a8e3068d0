/*
 * Holds a query's results with the Condition that produced it: a summary list, a vital data list
 * and a history list, all raw ArrayLists that start empty. Several getters return the same vital
 * data list or summary list object, so a change made through one shows through the others. Lookups
 * walk the vital data list for the first VitalData whose index id matches either a requested value
 * or the first index of the condition's first device.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.model;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.ArrayUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * DataModel class
 */
public class DataModel {
    private static final String TAG = DebugLog.describeClass(DataModel.class);

    /**
     * Null until setCondition; getPrimaryDeviceId treats null as having no device.
     */
    private Condition condition;
    private ArrayList summaryList = new ArrayList();
    private ArrayList vitalDataList = new ArrayList();
    private ArrayList historyList = new ArrayList();

    /*
    getter/setter
     */
    public Condition getCondition() {
        return this.condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public ArrayList getSummaryList() {
        return this.summaryList;
    }

    public void setSummaryList(ArrayList arrayList) {
        this.summaryList = arrayList;
    }

    public ArrayList getVitalDataList() {
        return vitalDataList;
    }

    /** Callers read the vital data list under these names too. */
    public ArrayList getDataList() {
        return vitalDataList;
    }

    public ArrayList getVitalData() {
        return vitalDataList;
    }

    public void setVitalDataList(ArrayList arrayList) {
        this.vitalDataList = arrayList;
    }

    public ArrayList getHistoryList() {
        return historyList;
    }

    /**
     * Package-private, so only classes in this package can replace the history list.
     */
    void setHistoryList(ArrayList arrayList) {
        this.historyList = arrayList;
    }

    /**
     * Returns the first index of the first DeviceInfo in the condition's device list. It returns
     * -1 when the condition is null, ArrayUtil.isNullOrEmpty reports the list, or that device's
     * index list is empty. The first entry is cast to DeviceInfo, so an entry of any other type
     * fails here with ClassCastException.
     */
    private int getPrimaryDeviceId() {
        int deviceId = -1;
        if (condition != null && !ArrayUtil.isNullOrEmpty(condition.getDeviceList())) {
            DeviceInfo deviceInfo = (DeviceInfo) condition.getDeviceList().get(0);
            if (deviceInfo.getIndexList().length == 0) {
                return -1;
            } else {
                return deviceInfo.getIndexList()[0];
            }
        } else {
            return deviceId;
        }
    }

    /**
     * Returns the first record whose index id equals the primary device id, or null for an empty
     * list, no primary device or no match. For a first device with index list {5, 9}, the first
     * record with index id 5 is returned and 9 is never tried.
     */
    public VitalData getSelectedVitalData() {
        if (ArrayUtil.isNullOrEmpty(vitalDataList)) {
            return null;
        } else {
            int deviceId = getPrimaryDeviceId();
            if (deviceId == -1) {
                return null;
            } else {
                Iterator iterator = vitalDataList.iterator();

                while (iterator.hasNext()) {
                    VitalData vitalData = (VitalData) iterator.next();
                    if (vitalData.getIndexId() == deviceId) {
                        return vitalData;
                    }
                }
                return null;
            }
        }
    }

    /**
     * Compares type with each record's getIndexId() and returns the first match. Null entries are
     * skipped, and a null list or no match gives null.
     */
    public VitalData findVitalDataByType(int type) {
        if (vitalDataList != null) {
            Iterator iterator = vitalDataList.iterator();

            while (iterator.hasNext()) {
                VitalData data = (VitalData) iterator.next();
                if (data != null && data.getIndexId() == type) {
                    return data;
                }
            }
        }
        return null;
    }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    // The latest data is the vital data list; the registered equipment is the summary list (DataModelCreator fills it).
    private int deviceSet;
    /**
     * deviceSet is 0 until setDeviceSet. displaySetting starts at 0 and equipmentSettingDataList
     * at null.
     */
    public int getDeviceSet() { return deviceSet; }
    private int displaySetting;
    public int getDisplaySetting() { return displaySetting; }
    private java.util.ArrayList equipmentSettingDataList;
    public java.util.ArrayList getEquipmentSettingDataList() { return equipmentSettingDataList; }
    public java.util.ArrayList getLatestDataList() { return vitalDataList; }
    public java.util.ArrayList getRegisteredEquipmentList() { return summaryList; }
    public java.util.ArrayList getRegisteredEquipments() { return summaryList; }
    public void setDeviceSet(int deviceSet) { this.deviceSet = deviceSet; }
}
