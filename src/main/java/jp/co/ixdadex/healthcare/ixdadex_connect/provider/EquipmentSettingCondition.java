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
     * Package-private and starts null. getDataMap returns this same object, not a copy.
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
        // May be null when setDataMap was never called.
        return dataMap;
    }

    /**
     * @return deviceId
     */
    public int getDeviceId() {
        // Numeric fields start at -1 and strings at null. A field still at -1 or null was never
        // set, which keeps it apart from a real 0 or an empty string.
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
        // Starts as an empty list, not null. The same list object is returned, so adding to it
        // changes this condition. setDataIdList can replace it with null.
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

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private android.util.SparseArray<String> columns;
    public android.util.SparseArray<String> getColumns() { return columns; }
    private java.util.ArrayList dataIdArray;
    public java.util.ArrayList getDataIdArray() { return dataIdArray; }
    private int deviceType;
    public int getDeviceType() { return deviceType; }
    private int limit;
    public int getLimit() { return limit; }
    private String sortColumn;
    public String getSortColumn() { return sortColumn; }
    private int sortOrder;
    public int getSortOrder() { return sortOrder; }
    private int userId;
    public int getUserId() { return userId; }
    private android.util.SparseArray additionalConditions;
    public void setAdditionalConditions(android.util.SparseArray additionalConditions) { this.additionalConditions = additionalConditions; }
    public void setColumns(android.util.SparseArray<String> columns) { this.columns = columns; }
    public void setColumns(android.util.SparseArray<String> columns) { this.columns = columns; }
    public void setColumns(android.util.SparseArray<String> columns) { this.columns = columns; }
    private android.util.SparseArray conditionArray;
    public void setConditionArray(android.util.SparseArray conditionArray) { this.conditionArray = conditionArray; }
    private android.util.SparseArray conditionList;
    public void setConditionList(android.util.SparseArray conditionList) { this.conditionList = conditionList; }
    private android.util.SparseArray<String> dataCodes;
    public void setDataCodes(android.util.SparseArray<String> dataCodes) { this.dataCodes = dataCodes; }
    public void setDeviceType(int deviceType) { this.deviceType = deviceType; }
    private android.util.SparseArray<String> deviceTypes;
    public void setDeviceTypes(android.util.SparseArray<String> deviceTypes) { this.deviceTypes = deviceTypes; }
    private int equipmentId;
    public void setEquipmentId(int equipmentId) { this.equipmentId = equipmentId; }
    private int equipmentType;
    public void setEquipmentType(int equipmentType) { this.equipmentType = equipmentType; }
    private android.util.SparseArray<String> filterValues;
    public void setFilterValues(android.util.SparseArray<String> filterValues) { this.filterValues = filterValues; }
    public void setFilterValues(android.util.SparseArray<String> filterValues) { this.filterValues = filterValues; }
    private int flag;
    public void setFlag(int flag) { this.flag = flag; }
    private android.util.SparseArray<String> infoCodeConditions;
    public void setInfoCodeConditions(android.util.SparseArray<String> infoCodeConditions) { this.infoCodeConditions = infoCodeConditions; }
    public void setLimit(int limit) { this.limit = limit; }
    private String orderBy;
    public void setOrderBy(String orderBy) { this.orderBy = orderBy; }
    private String orderColumn;
    public void setOrderColumn(String orderColumn) { this.orderColumn = orderColumn; }
    private int orderType;
    public void setOrderType(int orderType) { this.orderType = orderType; }
    private int registrationType;
    public void setRegistrationType(int registrationType) { this.registrationType = registrationType; }
    private String serialId;
    public void setSerialId(String serialId) { this.serialId = serialId; }
    public void setSerialId(String serialId) { this.serialId = serialId; }
    private String serialNumber;
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    private android.util.SparseArray settingFlags;
    public void setSettingFlags(android.util.SparseArray settingFlags) { this.settingFlags = settingFlags; }
    private int settingType;
    public void setSettingType(int settingType) { this.settingType = settingType; }
    private android.util.SparseArray<String> settingValues;
    public void setSettingValues(android.util.SparseArray<String> settingValues) { this.settingValues = settingValues; }
    public void setSettingValues(android.util.SparseArray<String> settingValues) { this.settingValues = settingValues; }
    private int sortType;
    public void setSortType(int sortType) { this.sortType = sortType; }
    private android.util.SparseArray<String> specifiedCondition;
    public void setSpecifiedCondition(android.util.SparseArray<String> specifiedCondition) { this.specifiedCondition = specifiedCondition; }
    private int status;
    public void setStatus(int status) { this.status = status; }
    public void setUserId(int userId) { this.userId = userId; }
    private int userIndex;
    public void setUserIndex(int userIndex) { this.userIndex = userIndex; }
    private int userNumber;
    public void setUserNumber(int userNumber) { this.userNumber = userNumber; }
    private int userNumberInDevice;
    public void setUserNumberInDevice(int userNumberInDevice) { this.userNumberInDevice = userNumberInDevice; }
}
