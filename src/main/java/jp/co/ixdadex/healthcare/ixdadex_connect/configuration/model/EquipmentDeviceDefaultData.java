package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Device Model別デフォルト値情報設定項目クラス
 */
public class EquipmentDeviceDefaultData {
    // ---------------------------------------------------------------------------------
    // constant
    /** ClassName */
    private static final String TAG = DebugLog.describeClass(EquipmentDeviceDefaultData.class);

    // ---------------------------------------------------------------------------------
    // field
    /** 機器種別識別ID */
    private Integer deviceId;
    /** 機器種別名 */
    private String deviceModel;
    /** デフォルト Max Value */
    private Integer defaultMax = Integer.MIN_VALUE;
    /** デフォルト Min Value */
    private Integer defaultMin = Integer.MIN_VALUE;
    /** デフォルト Mid Value */
    private Integer defaultMid = Integer.MIN_VALUE;

    public EquipmentDeviceDefaultData() {
        // The model name stays null until setDeviceModel is called.
        deviceModel = null;
    }

    /**
     * 該当Device Model のデフォルトMax値を取得
     * @return デフォルトMax値
     */
    public Integer getDefaultMax() {
        // Unset defaults are Integer.MIN_VALUE rather than BaseDataModel.UNSET, so -1 can be a
        // real default here. Compare against Integer.MIN_VALUE to detect absence.
        return defaultMax;
    }

    /**
     * Device Model 名を取得
     * @return Device Model 名
     */
    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * 該当Device Model のデフォルトMid値を取得
     * @return 該当Device Model のデフォルトMid値
     */
    public Integer getDefaultMid() {
        return defaultMid;
    }

    /**
     * 該当Device Model のデフォルトMin値を取得
     * @return 該当Device Model のデフォルトMin値
     */
    public Integer getDefaultMin() {
        return defaultMin;
    }

    /**
     * 該当Device Model ID を取得
     * @return 該当Device Model ID
     */
    public Integer getDeviceId() {
        // The device ID is null until set. The setters store null as given, which replaces the
        // MIN_VALUE marker and makes the getter return null.
        return deviceId;
    }

    /**
     * 該当Device Model のデフォルトMax値を設定
     * @param value 該当Device Model のデフォルトMax値
     */
    public void setDefaultMax(Integer value) {
        this.defaultMax = value;
    }

    /**
     * 該当Device Model 名を設定
     * @param name 該当Device Model 名
     */
    public void setDeviceModel(String name) {
        this.deviceModel = name;
    }

    /**
     * 該当Device Model のデフォルトMid値を設定
     * @param value 該当Device Model のデフォルトMid値
     */
    public void setDefaultMid(Integer value) {
        this.defaultMid = value;
    }

    /**
     * 該当Device Model のデフォルトMin値を設定
     * @param value 該当Device Model のデフォルトMin値
     */
    public void setDefaultMin(Integer value) {
        this.defaultMin = value;
    }

    /**
     * 該当Device Model IDを設定
     * @param id 該当Device Model ID
     */
    public void setDeviceId(Integer id) {
        this.deviceId = id;
    }

    // The ECG defaults under the names the setting code reads: device, leads, filter type, duration.
    public int getFirstDefaultValue() {
        return defaultMax;
    }

    public int getSecondDefaultValue() {
        return defaultMin;
    }

    public Integer getEcgFilterType() {
        return defaultMid;
    }

    public String getMaxDurations() {
        return deviceModel;
    }

    // Filter choices no EQUIPMENT_DEFAULTCONFIG_ECG column carries; null offers none.
    private String filterList;

    public String getFilterList() {
        return filterList;
    }
}
