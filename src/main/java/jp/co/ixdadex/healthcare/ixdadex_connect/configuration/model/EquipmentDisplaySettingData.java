package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 表示補助情報設定項目クラス
 */
public class EquipmentDisplaySettingData {
    // ---------------------------------------------------------------------------------
    // constant
    /** ClassName */
    private static final String TAG = DebugLog.describeClass(EquipmentDisplaySettingData.class);

    // ---------------------------------------------------------------------------------
    // field
    /** レイアウト情報 */
    private Integer layout;
    /** フォントサイズ情報 */
    private Integer fontSize;
    /** 表示モード情報 */
    private Integer displayMode;
    /** 単位種類情報*/
    private Integer unitType;
    /** 行数情報 */
    private Integer lineCount;
    /** テーマ情報 */
    private Integer theme;
    /** 輝度情報 */
    private Integer brightness;
    /** 表示順序情報 */
    private Integer displayOrder;

    // ---------------------------------------------------------------------------------
    /**
     * レイアウト情報を取得する
     * @return レイアウト情報
     **/
    public Integer getLayout() {
        // Every field is a boxed Integer left null until set. No getter falls back to
        // BaseDataModel.UNSET the way EquipmentCustomConfigData does, so unboxing any result
        // without a null check throws NullPointerException.
        return layout;
    }

    /**
     * フォントサイズ情報を取得する
     * @return フォントサイズ情報
     **/
    public Integer getFontSize() {
        return fontSize;
    }

    /**
     * 表示モード情報を取得する
     * @return 表示モード情報
     **/
    public Integer getDisplayMode() {
        return displayMode;
    }

    /**
     * 単位種類情報を取得する
     * @return 単位種類情報
     **/
    public Integer getUnitType() {
        return unitType;
    }

    /**
     * 行数情報を取得する
     * @return 行数情報
     **/
    public Integer getLineCount() {
        return lineCount;
    }

    /**
     * テーマ情報を取得する
     * @return テーマ情報
     **/
    public Integer getTheme() {
        return theme;
    }

    /**
     * 輝度情報を取得する
     * @return 輝度情報
     **/
    public Integer getBrightness() {
        return brightness;
    }

    /**
     * 表示順序情報を取得する
     * @return 表示順序情報
     **/
    public Integer getDisplayOrder() {
        return displayOrder;
    }

    /**
     * レイアウト情報を設定する
     * @param layout レイアウト情報
     **/
    public void setLayout(Integer layout) {
        this.layout = layout;
    }

    /**
     * フォントサイズ情報を設定する
     * @param fontSize フォントサイズ情報
     **/
    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * 表示モード情報を設定する
     * @param mode 表示モード情報
     **/
    public void setDisplayMode(Integer mode) {
        this.displayMode = mode;
    }

    /**
     * 単位種類情報を設定する
     * @param unitType 単位種類情報
     **/
    public void setUnitType(Integer unitType) {
        this.unitType = unitType;
    }

    /**
     * 行数情報を設定する
     * @param count 行数情報
     **/
    public void setLineCount(Integer count) {
        this.lineCount = count;
    }

    /**
     * テーマ情報を設定する
     * @param theme テーマ情報
     **/
    public void setTheme(Integer theme) {
        this.theme = theme;
    }

    /**
     * 輝度情報を設定する
     * @param value 輝度情報
     **/
    public void setBrightness(Integer value) {
        // Brightness and the other values are stored without range checks. Any Integer, including
        // a negative or null, is kept as given.
        this.brightness = value;
    }

    /**
     * 表示順序情報を設定する
     * @param order 表示順序情報
     **/
    public void setDisplayOrder(Integer order) {
        // Display order is kept as given, and duplicates across entries are not rejected here.
        this.displayOrder = order;
    }
}
