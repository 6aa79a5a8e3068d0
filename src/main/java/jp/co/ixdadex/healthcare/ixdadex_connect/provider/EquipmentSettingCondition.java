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

}
