/*
 * Collects the filter, column and sort options for EQUIPMENT_SETTING, and callers read them back
 * through getters. The int filters start at -1, and the strings and dataMap start at null, while
 * limit and sortOrder start at 0. Many setters with different names write the same few fields.
 * deviceId, deviceSerialId, deviceUserId, dataMap, sortColumn and sortOrder each have several
 * writers, and the last call wins.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * EQUIPMENT_SETTINGテーブル用更新条件指定データクラス.
 */

public class EquipmentSettingCondition {
    /** 機器ID */
    private int deviceId = -1;
    /** SyncFlag */
    private int syncFlag = -1;
    /** デバイスシリアルID */
    private String deviceSerialId = null;
    /** 機器ユーザーID */
    private int deviceUserId = -1;

    /**
     * dataMap is package-private. Ten setters besides setDataMap write it, among them
     * setAdditionalConditions, setConditionArray and setFilterValues, so only the last SparseArray
     * given survives. getDataMap and getDataIdArray both return it.
     */
    SparseArray dataMap = null;
    /** ユーザ名 */
    private String userName = null;
    /** 体組成固有キー(ID) */
    private int dataType = -1;
    /**体組成測定データID**/
    private ArrayList dataIdList = new ArrayList();

    /**
     * @return SparseArray
     */
    public SparseArray getDataMap() {
        return dataMap;
    }

    /**
     * @return deviceId
     */
    public int getDeviceId() {
        return deviceId;
    }

    /**
     * @return syncFlag
     */
    public int getSyncFlag() {
        return syncFlag;
    }

    /**
     * @return deviceSerialId
     */
    public String getDeviceSerialId() {
        return deviceSerialId;
    }

    /**
     * @return userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @return 体組成固有キー(ID)
     */
    public int getDataType() {
        return dataType;
    };

    /**
     * @return dataIdList
     */
    public ArrayList getDataIdList() {
        // The list object itself is returned, starting as an empty list, so adding to the returned
        // list changes this condition. After setDataIdList(null), it returns null.
        return dataIdList;
    }

    /**
     * @return deviceUserId
     */
    public int getDeviceUserId() {
        return deviceUserId;
    }

    /**
     * @param data SparseArray
     */
    public void setDataMap(SparseArray data) {
        dataMap = data;
    }

    /**
     * @param data deviceId
     */
    public void setDeviceId(int data) {
        deviceId = data;
    }

    /**
     * @param data syncFlag
     */
    public void setSyncFlag(int data) {
        syncFlag = data;
    }

    /**
     * @param data deviceSerialId
     */
    public void setDeviceSerialId(String data) {
         deviceSerialId = data;
    }

    /**
     * @param data userName
     */
    public void setUserName(String data) {
        userName = data;
    }

    /**
     * @param data 体組成固有キー(ID)
     */
    public void setDataType(int data) {
        dataType = data;
    }

    /**
     * @param data dataIdList
     */
    public void setDataIdList(ArrayList data) {
        dataIdList = data;
    }

    /**
     * @param data deviceUserId
     */
    public void setDeviceUserId(int data) {
        deviceUserId = data;
    }

    // Members the callers use under these names: the equipment/serial/user and data-id filters are the
    // device id, serial id, device user id and data map the queries read; the rest under the called names.
    private java.util.ArrayList<String> columns;
    public java.util.ArrayList<String> getColumns() { return columns; }
    public SparseArray getDataIdArray() { return dataMap; }
    public int getDeviceType() { return deviceId; }
    private int limit;
    public int getLimit() { return limit; }
    private String sortColumn;
    public String getSortColumn() { return sortColumn; }
    private int sortOrder;
    public int getSortOrder() { return sortOrder; }
    public int getUserId() { return deviceUserId; }
    public void setAdditionalConditions(android.util.SparseArray additionalConditions) { this.dataMap = additionalConditions; }
    /**
     * The overload is chosen by the argument's static type: a SparseArray goes into dataMap, and
     * an ArrayList goes into columns. getColumns returns only the ArrayList. A bare null argument
     * fits both overloads and does not compile.
     */
    public void setColumns(android.util.SparseArray<String> columns) { this.dataMap = columns; }
    public void setColumns(java.util.ArrayList<String> columns) { this.columns = columns; }
    public void setConditionArray(android.util.SparseArray conditionArray) { this.dataMap = conditionArray; }
    public void setConditionList(android.util.SparseArray conditionList) { this.dataMap = conditionList; }
    public void setDataCodes(android.util.SparseArray<String> dataCodes) { this.dataMap = dataCodes; }
    /**
     * setDeviceType and setEquipmentId also write deviceId, and getDeviceType reads it. For
     * example, setDeviceId(3) followed by setEquipmentId(5) leaves both getDeviceId and
     * getDeviceType at 5.
     */
    public void setDeviceType(int deviceType) { this.deviceId = deviceType; }
    private android.util.SparseArray<String> deviceTypes;
    /**
     * Unlike the other SparseArray setters, this one keeps its own deviceTypes field and leaves
     * dataMap as it is.
     */
    public void setDeviceTypes(android.util.SparseArray<String> deviceTypes) { this.deviceTypes = deviceTypes; }
    public void setEquipmentId(int equipmentId) { this.deviceId = equipmentId; }
    private int equipmentType;
    public void setEquipmentType(int equipmentType) { this.equipmentType = equipmentType; }
    public void setFilterValues(android.util.SparseArray<String> filterValues) { this.dataMap = filterValues; }
    private int flag;
    public void setFlag(int flag) { this.flag = flag; }
    public void setInfoCodeConditions(android.util.SparseArray<String> infoCodeConditions) { this.dataMap = infoCodeConditions; }
    public void setLimit(int limit) { this.limit = limit; }
    /**
     * setOrderBy and setOrderColumn both set sortColumn, and setOrderType and setSortType both set
     * sortOrder.
     */
    public void setOrderBy(String orderBy) { this.sortColumn = orderBy; }
    public void setOrderColumn(String orderColumn) { this.sortColumn = orderColumn; }
    public void setOrderType(int orderType) { this.sortOrder = orderType; }
    private int registrationType;
    public void setRegistrationType(int registrationType) { this.registrationType = registrationType; }
    /**
     * setSerialId and setSerialNumber overwrite deviceSerialId, the same value that
     * getDeviceSerialId returns.
     */
    public void setSerialId(String serialId) { this.deviceSerialId = serialId; }
    public void setSerialNumber(String serialNumber) { this.deviceSerialId = serialNumber; }
    public void setSettingFlags(android.util.SparseArray settingFlags) { this.dataMap = settingFlags; }
    private int settingType;
    public void setSettingType(int settingType) { this.settingType = settingType; }
    public void setSettingValues(android.util.SparseArray<String> settingValues) { this.dataMap = settingValues; }
    public void setSortType(int sortType) { this.sortOrder = sortType; }
    public void setSpecifiedCondition(android.util.SparseArray<String> specifiedCondition) { this.dataMap = specifiedCondition; }
    private int status;
    public void setStatus(int status) { this.status = status; }
    /**
     * setUserId, setUserIndex, setUserNumber and setUserNumberInDevice all write deviceUserId,
     * which getDeviceUserId and getUserId read.
     */
    public void setUserId(int userId) { this.deviceUserId = userId; }
    public void setUserIndex(int userIndex) { this.deviceUserId = userIndex; }
    public void setUserNumber(int userNumber) { this.deviceUserId = userNumber; }
    public void setUserNumberInDevice(int userNumberInDevice) { this.deviceUserId = userNumberInDevice; }
}
