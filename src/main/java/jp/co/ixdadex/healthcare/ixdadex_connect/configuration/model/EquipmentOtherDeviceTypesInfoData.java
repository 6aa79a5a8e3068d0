/*
 * Holds one device type entry as a code, a name and an Integer id. It is created empty and filled
 * through setters, and the getters return each field unchanged, or null if it was never set.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class EquipmentOtherDeviceTypesInfoData {

    private static final String logTag = DebugLog.describeClass(EquipmentOtherDeviceTypesInfoData.class);
    private String typeCode;
    private String typeName;
    /**
     * An Integer, so it is null until setTypeId runs.
     */
    private Integer typeId;

    public String getTypeName() {
        return typeName;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public EquipmentOtherDeviceTypesInfoData() {
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

}
