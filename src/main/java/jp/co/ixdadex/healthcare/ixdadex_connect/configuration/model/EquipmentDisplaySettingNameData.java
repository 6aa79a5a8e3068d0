/*
 * Names one display-support feature with three values: an id, a feature name and the index of the
 * display item it belongs to. All three are object fields that start null. Each setter stores its
 * argument unchanged, null included.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 表示補助情報個別名設定項目クラス
 */
public class EquipmentDisplaySettingNameData {
    // ---------------------------------------------------------------------------------
    // constant
    /** ClassName */
    private static final String TAG = DebugLog.describeClass(EquipmentDisplaySettingNameData.class);

    // ---------------------------------------------------------------------------------
    // field
    /** 機能ID */
    private Integer settingId;
    /** 機能名 */
    private String settingName;
    /** 表示項目インデックス */
    private Integer displayIndex;

    // ---------------------------------------------------------------------------------
    // method
    /**
     * 機能IDを取得する
     * @return 機能ID
     */
    public Integer getSettingId() {
        // Boxed Integer, so unboxing a never-set id throws NullPointerException.
        return settingId;
    }

    /**
     * 機能名を取得する
     * @return 機能名
     */
    public String getSettingName() {
        return settingName;
    }

    /**
     * 表示項目インデックスを取得する
     * @return 表示項目インデックス
     */
    public Integer getDisplayIndex() {
        // No range check is made, so negative or out-of-range indexes are stored and returned as
        // given.
        return displayIndex;
    }

    /**
     * 機能IDを設定する
     * @param id 機能ID
     */
    public void setSettingId(Integer id) {
        this.settingId = id;
    }

    /**
     * 機能名を設定する
     * @param name 機能名
     */
    public void setSettingName(String name) {
        this.settingName = name;
    }

    /**
     * 表示項目インデックスを設定する
     * @param index 表示項目インデックス
     */
    public void setDisplayIndex(Integer index) {
        // Accepts null, which makes getDisplayIndex return null again.
        this.displayIndex = index;
    }

}
