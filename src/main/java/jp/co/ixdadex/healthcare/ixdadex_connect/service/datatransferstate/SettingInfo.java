package jp.co.ixdadex.healthcare.ixdadex_connect.service.datatransferstate;

/**
 * <p>
 * ユーザの機器設定情報を格納
 * </p>
 */

public class SettingInfo {
    /**
     * シリアルID
     */
    private String serialId = null;

    /**
     * ユーザID
     */
    private Integer userId = 0;

    /**
     * 機器ID
     */
    private Integer equipmentId = null;

    /**
     * 機器IDの取得
     * 
     * @return equipmentId 機器ID
     * 
     * @category getter
     */
    Integer getEquipmentId() {
        // Package-private like getSerialId. It returns null until setEquipmentId has been called,
        // because equipmentId starts as null.
        return equipmentId;
    }

    /**
     * シリアルIDの取得
     * 
     * @return serialId シリアルID
     * 
     * @category getter
     */
    String getSerialId() {
        return serialId;
    }

    /**
     * ユーザIDの取得
     * 
     * @return userId ユーザID
     * 
     * @category getter
     */
    public Integer getUserId() {
        // userId starts at 0 rather than null, so this returns 0 until setUserId stores another
        // value. After setUserId(null) it returns null.
        return userId;
    }

    /**
     * 機器IDの設定
     * 
     * @param equipmentId 機器ID
     * 
     * @category setter
     */
    public void setEquipmentId(Integer equipmentId) {
        this.equipmentId = equipmentId;
    }

    /**
     * シリアルIDの設定
     * 
     * @param serialId シリアルID
     * 
     * @category setter
     */
    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    /**
     * ユーザIDの設定
     * 
     * @param userId ユーザID
     * 
     * @category setter
     */
    public void setUserId(Integer userId) {
        // Null is accepted and stored as is.
        this.userId = userId;
    }

    // The value of one device setting item as State builds and converts it: the value text, its
    // unit (null when the item has none) and its decimal exponent.
    private String data = null;
    private Integer unit = null;
    private int exponent = 0;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Integer getUnit() {
        return unit;
    }

    public void setUnit(Integer unit) {
        this.unit = unit;
    }

    public int getExponent() {
        return exponent;
    }

    public void setExponent(int exponent) {
        this.exponent = exponent;
    }
}
