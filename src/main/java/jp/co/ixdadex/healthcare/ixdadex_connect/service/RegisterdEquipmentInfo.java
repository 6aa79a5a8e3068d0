/*
 * Holds an equipment id, a name and a sort number as a value object, with equality defined over
 * all three fields. The public constructor fills them from an EquipmentSettingData, and the
 * package-private one sets zeros and an empty name.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;

/**
 * 機器登録情報
 */
public class RegisterdEquipmentInfo {

    /** 機器ID */
    private int equipmentId;

    /** 機器名 */
    private String equipmentName;

    /** ソート番号 */
    private int sortOrder;

    /**
     * コンストラクタ
     */
    RegisterdEquipmentInfo() {

        // Starts from 0, an empty name and 0, so equals and hashCode never meet a null name for
        // objects made this way.
        equipmentId = 0;
        equipmentName = "";
        sortOrder = 0;
    }

    /**
     * コンストラクタ
     */
    public RegisterdEquipmentInfo(EquipmentSettingData equipmentSettingData) {

        // The equipment id is taken from getDeviceType, the name from getDeviceSerialId and the
        // sort order from getUserId.
        equipmentId     = equipmentSettingData.getDeviceType();
        equipmentName   = equipmentSettingData.getDeviceSerialId();
        sortOrder       = equipmentSettingData.getUserId();
    }

    /**
     * 機器IDを取得する
     *
     * @return 機器ID
     */
    public int getEquipmentId() {

        return equipmentId;
    }

    /**
     * 機器名を取得する
     *
     * @return 機器名
     */
    public String getEquipmentName() {

        return equipmentName;
    }

    /**
     * ソート番号を設定する
     * @param sortOrder ソート番号
     */
    public void setSortOrder(final int sortOrder) { this.sortOrder = sortOrder; }
    /**
     * Two objects are equal only when they have the same class and their id, name and sortOrder
     * all match. Because setSortOrder can change sortOrder, equality and the hash can change after
     * construction, so sortOrder should not be changed while the object is a key in a hash-based
     * collection.
     */
    @Override
    public boolean equals(final Object object) {

        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (getClass() != object.getClass()) {
            return false;
        }
        RegisterdEquipmentInfo other = (RegisterdEquipmentInfo) object;
        if (equipmentId != other.equipmentId) {
            return false;
        }
        // Two null names count as equal; a null name never equals a non-null one.
        if (equipmentName == null) {
            if (other.equipmentName != null) {
                return false;
            }
        } else if (!equipmentName.equals(other.equipmentName)) {
            return false;
        }
        if (sortOrder != other.sortOrder) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {

        // Mixes the same three fields that equals compares, using the usual multiply-by-31 scheme,
        // with 0 for a null name. This keeps hashCode consistent with equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + equipmentId;
        result = prime * result + ((equipmentName == null) ? 0 : equipmentName.hashCode());
        result = prime * result + sortOrder;
        return result;
    }
}
