/*
 * Holds one device's identity (equipment id, serial id, user id and an int array of index ids),
 * with value-based equals and hashCode over exactly those four fields. A second set of accessors
 * reaches the same four fields under other names, so a value written through one name is read back
 * through the other. Further fields at the end are carried alongside but take no part in equality,
 * hashing or toString.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.model;

import java.util.Arrays;
import java.util.Objects;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Deviceの情報クラス.<br>
 *
 */
public class DeviceInfo {
    /** ログタグ定義 */
    private static final String LOG_TAG = DebugLog.describeClass(DeviceInfo.class);

    /**
     * Both ids stay at -1 until a setter runs, so a fresh object is not equal to one whose ids
     * were set to 0.
     */
    private int mEquipmentId = -1;
    private String mSerialId;
    private int mUserId = -1;
    /**
     * The array reference is kept as given, without a copy. Later changes the caller makes to that
     * array show through getIndexList and getIndexIds and change the results of equals and
     * hashCode.
     */
    private int[] mIndexList;

    /**
     * コンストラクタ.<br>
     *
     */
    public DeviceInfo() {
        // 処理なし
    }

    /**
     * 機器種別を取得する.<br>
     *
     * @return 機器種別
     */
    public int getEquipmentId() {
        return mEquipmentId;
    }

    /**
     * 該当機器のバイタルデータインデックスを取得する.<br>
     *
     * @return バイタルデータインデックス
     */
    public int[] getIndexList() {
        return mIndexList;
    }

    /**
     * 該当機器のシリアルIDを取得する.<br>
     *
     * @return シリアルID
     */
    public String getSerialId() {
        return mSerialId;
    }

    /**
     * 該当機器のユーザIDを取得する.<br>
     *
     * @return ユーザID
     */
    public int getUserId() {
        return mUserId;
    }

    /**
     * 機器種別を設定する.<br>
     *
     * @param value 機器種別
     */
    public void setEquipmentId(int value) {
        mEquipmentId = value;
    }

    /**
     * インデックスリストを設定する.<br>
     *
     * @param value インデックスリスト
     */
    public void setIndexList(int[] value) {
        mIndexList = value;
    }

    /**
     * シリアルIDを設定する.<br>
     *
     * @param value シリアルID
     */
    public void setSerialId(String value) {
        mSerialId = value;
    }

    /**
     * ユーザIDを設定する.<br>
     *
     * @param value ユーザID
     */
    public void setUserId(int value) {
        mUserId = value;
    }

    /**
     * Arrays.toString prints the index contents, such as "[1, 2]", or "null" when no array was
     * set.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DeviceInfo:");
        sb.append("mEquipmentId=");
        sb.append(mEquipmentId);
        sb.append(", ");
        sb.append("mSerialId=");
        sb.append(mSerialId);
        sb.append(", ");
        sb.append("mUserId=");
        sb.append(mUserId);
        sb.append(", ");
        sb.append("mIndexList=");
        sb.append(Arrays.toString(mIndexList));
        return sb.toString();
    }

    /**
     * 等価判定.<br>
     *
     * @param o DeviceInfo
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // This requires an exact class match, so an instance of a subclass never equals a plain
        // DeviceInfo even when all fields match.
        if (o == null || getClass() != o.getClass()) return false;
        DeviceInfo that = (DeviceInfo) o;
        // Arrays.equals compares contents, so two distinct arrays {1, 2} count as equal, as do two
        // null arrays. Order matters, so {2, 1} does not equal {1, 2}.
        return mEquipmentId == that.mEquipmentId
                && mUserId == that.mUserId
                && Objects.equals(mSerialId, that.mSerialId)
                && Arrays.equals(mIndexList, that.mIndexList);
    }

    /**
     * ハッシュコード生成.<br>
     *
     */
    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal objects always get equal hash
        // codes.
        int result = Objects.hash(mEquipmentId, mSerialId, mUserId);
        // Arrays.hashCode is content-based, matching Arrays.equals above, and gives 0 for a null
        // array.
        result = 31 * result + Arrays.hashCode(mIndexList);
        return result;
    }

    // The same fields under the names callers use: device id = equipment id, device user = user id,
    // index ids (vital types) = index list.
    public int getDeviceId() { return mEquipmentId; }
    public int getUserIndex() { return mUserId; }
    public int[] getIndexIds() { return mIndexList; }
    /**
     * setIndexIds, setIndexIdList and setVitalTypes all replace the one array that getIndexList
     * and getIndexIds return, so the last call wins.
     */
    public void setIndexIds(int[] value) { setIndexList(value); }
    public void setIndexIdList(int[] value) { setIndexList(value); }
    public void setVitalTypes(int[] value) { setIndexList(value); }
    public void setDeviceId(int value) { setEquipmentId(value); }
    public void setDeviceSerialId(String value) { setSerialId(value); }
    public void setDeviceUserId(int value) { setUserId(value); }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private java.util.ArrayList deviceIds;
    public java.util.ArrayList getDeviceIds() { return deviceIds; }
    /**
     * Neither this field nor any field below takes part in equals, hashCode or toString, so two
     * objects that differ only here compare equal and hash alike.
     */
    private int deviceType;
    public int getDeviceType() { return deviceType; }
    private int typeCode;
    public int getTypeCode() { return typeCode; }
    private String columnName;
    public void setColumnName(String columnName) { this.columnName = columnName; }
    private int companyId;
    public void setCompanyId(int companyId) { this.companyId = companyId; }
    public void setDeviceType(int deviceType) { this.deviceType = deviceType; }
    private int[] equipmentIds;
    public void setEquipmentIds(int[] equipmentIds) { this.equipmentIds = equipmentIds; }
    private int[] groupIds;
    public void setGroupIds(int[] groupIds) { this.groupIds = groupIds; }
    private int[] indexCodes;
    public void setIndexCodes(int[] indexCodes) { this.indexCodes = indexCodes; }
    private int[] indexDataIds;
    public void setIndexDataIds(int[] indexDataIds) { this.indexDataIds = indexDataIds; }
    private String modelName;
    public void setModelName(String modelName) { this.modelName = modelName; }
    private int[] productCodes;
    public void setProductCodes(int[] productCodes) { this.productCodes = productCodes; }
    private String serialNumber;
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    private int userNumber;
    public void setUserNumber(int userNumber) { this.userNumber = userNumber; }
    private String dataKey;
    public void setDataKey(String dataKey) { this.dataKey = dataKey; }
    private int deviceIndex;
    public void setDeviceIndex(int deviceIndex) { this.deviceIndex = deviceIndex; }
    private int modelCode;
    public void setModelCode(int modelCode) { this.modelCode = modelCode; }
    private String modelType;
    public void setModelType(String modelType) { this.modelType = modelType; }
}
