package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 測定機器Logo情報設定項目クラス
 */
public class EquipmentCustomConfigData {
    // ---------------------------------------------------------------------------------
    // constant
    /** ClassName */
    private static final String TAG = DebugLog.describeClass(EquipmentCustomConfigData.class);

    // ---------------------------------------------------------------------------------
    // field
    /** 機器種別識別ID */
    private Integer equipmentType;
    /** 機器種別タイトル */
    private String equipmentName;
    /** ロゴ画像URL */
    private String imageUrl;
    /** 設定テキスト */
    private String settingsText;
    /** 最小値 */
    private Integer minValue;
    /** 最大値 */
    private Integer maxValue;
    /** デフォルト値 */
    private Integer defaultValue;
    /** 刻み幅 */
    private Integer stepValue;
    /** 設定開始値 */
    private Integer startValue;
    /** 設定終了値 */
    private Integer endValue;
    /** UIタイプID */
    private Integer typeCode;
    /** 指定ID */
    private Integer modeCode;
    /** 単位コード（機能連携用） */
    private Integer unitCode;
    /** カラーコード */
    private Integer colorCode;


    // ---------------------------------------------------------------------------------
    /**
     * 機器種別名を取得する
     * @return 機器種別名
     **/
    public String getEquipmentName() {
        // The name, image URL and settings text return null when unset, with no fallback.
        return equipmentName;
    }

    /**
     * ロゴ画像URLを取得する
     * @return ロゴ画像URL
     **/
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 設定開始値を取得する
     * @return 設定開始値
     **/
    public Integer getStartValue() {
        // From here every boxed numeric getter maps null to BaseDataModel.UNSET (-1). A stored -1
        // and a missing value therefore look the same to callers.
        return (null != startValue) ? startValue : BaseDataModel.UNSET;
    }

    /**
     * UIタイプID を取得する
     * @return UIタイプID
     **/
    public Integer getTypeCode() {
        return (null != typeCode) ? typeCode : BaseDataModel.UNSET;
    }

    /**
     * デフォルト値を取得する
     * @return デフォルト値
     **/
    public Integer getDefaultValue() {
        return (null != defaultValue) ? defaultValue : BaseDataModel.UNSET;
    }

    /**
     * 刻み幅を取得する
     * @return 刻み幅
     **/
    public Integer getStepValue() {
        // A missing step comes back as -1, not 0 or null. Code that loops or divides by the step
        // must treat -1 as absent.
        return (null != stepValue) ? stepValue : BaseDataModel.UNSET;
    }

    /**
     * 設定終了値を取得する
     * @return 設定終了値
     **/
    public Integer getEndValue() {
        return (null != endValue) ? endValue : BaseDataModel.UNSET;
    }

    /**
     * 指定ID を取得する
     * @return 指定ID
     **/
    public Integer getModeCode() {
        return (null != modeCode) ? modeCode : BaseDataModel.UNSET;
    }

    /**
     * Max値を取得する
     * @return Max値
     **/
    public Integer getMaxValue() {
        // Min and max fall back to -1 independently. A range check should confirm neither is UNSET
        // before comparing them.
        return (null != maxValue) ? maxValue : BaseDataModel.UNSET;
    }

    /**
     * Min値を取得する
     * @return Min値
     **/
    public Integer getMinValue() {
        return (null != minValue) ? minValue : BaseDataModel.UNSET;
    }

    /**
     * 単位コードを取得する
     * @return 単位コード
     **/
    public Integer getUnitCode() {
        return (null != unitCode) ? unitCode : BaseDataModel.UNSET;
    }

    /**
     * カラーコードを取得する
     * @return カラーコード
     **/
    public Integer getColorCode() {
        return (null != colorCode) ? colorCode : BaseDataModel.UNSET;
    }

    public String getSettingsText() {
        return settingsText;
    }

    /**
     * 機器種別IDを取得する
     * @return 機器ID
     **/
    public Integer getEquipmentType() {
        // Unlike the other numeric getters, this returns the raw value and can return null.
        // Unboxing it without a check throws NullPointerException.
        return equipmentType;
    }

    /**
     * 機器IDを設定する
     * @param id 機器ID
     **/
    public void setEquipmentType(Integer id) {
        this.equipmentType = id;
    }

    /**
     * 機器種別名を設定する
     * @param name 機器種別名
     **/
    public void setEquipmentName(String name) {
        this.equipmentName = name;
    }

    /**
     * ロゴ画像URLを設定する
     * @param url ロゴ画像URL
     **/
    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    /**
     * 設定開始値を設定する
     * @param value 設定開始値
     **/
    public void setStartValue(Integer value) {
        // Setters store null as given, and the matching getter then reports UNSET.
        this.startValue = value;
    }

    /**
     * UIタイプID を設定する
     * @param typeCode UIタイプID
     **/
    public void setTypeCode(Integer typeCode) {
        this.typeCode = typeCode;
    }

    /**
     * Max値を設定する
     * @param value Max値
     **/
    public void setMaxValue(Integer value) {
        this.maxValue = value;
    }

    /**
     * Min値を設定する
     * @param value Min値
     **/
    public void setMinValue(Integer value) {
        this.minValue = value;
    }


    /**
     * デフォルト値を設定する
     * @param value デフォルト値
     **/
    public void setDefaultValue(Integer value) {
        this.defaultValue = value;
    }

    /**
     * 刻み幅を設定する
     * @param value 刻み幅
     **/
    public void setStepValue(Integer value) {
        this.stepValue = value;
    }

    /**
     * 設定終了値を設定する
     * @param value 設定終了値
     **/
    public void setEndValue(Integer value) {
        this.endValue = value;
    }

    public void setSettingsText(String strSettingsText) {
        this.settingsText = strSettingsText;
    }

    /**
     * 指定IDを設定する
     * @param code 指定ID
     **/
    public void setModeCode(Integer code) {
        this.modeCode = code;
    }

    /**
     * 単位コードを設定する
     * @param code 単位コード
     **/
    public void setUnitCode(Integer code) {
        this.unitCode = code;
    }

    /**
     * カラーコードを設定する
     * @param code カラーコード
     **/
    public void setColorCode(Integer code) {
        this.colorCode = code;
    }

}
