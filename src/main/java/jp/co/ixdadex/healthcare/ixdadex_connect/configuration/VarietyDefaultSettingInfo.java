/*
 * Holds one variation default setting: a key, a value, a feature name and an optional minimum and
 * maximum. Setters fill each field one at a time. Getters read back only the name and the two
 * bounds.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

/**
 * バリエーション値初期設定ParamInfo
 */
public class VarietyDefaultSettingInfo {

    // フィールド

    /** 設定キー */
    private String  settingKey;
    /** 設定値(バリエーション値) */
    private String  settingValue;
    /** 設定機能名 */
    private String  settingName;
    /** 設定値（Min） */
    private Integer minValue;
    /** 設定値（Max） */
    private Integer maxValue;

    // メソッド

    public Integer getMinValue() {
        // Integer rather than int, so this returns null when no minimum was set, and unboxing it
        // unchecked throws NullPointerException.
        return minValue;
    }

    public Integer getMaxValue() {
        // Also null until setMaxValue runs. The class does not check that the maximum is at least
        // the minimum.
        return maxValue;
    }

    public String getSettingName() {
        return settingName;
    }

    public void setMinValue(Integer minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(Integer maxValue) {
        this.maxValue = maxValue;
    }

    public void setSettingValue(String settingValue) {
        this.settingValue = settingValue;
    }

    public void setSettingKey(String settingKey) {
        this.settingKey = settingKey;
    }

    public void setSettingName(String settingName) {
        this.settingName = settingName;
    }


}
