package jp.co.ixdadex.healthcare.ixdadex_connect.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Panel情報クラス.<br>
 *
 */
public class PanelData {
    /** ログタグ定義 */
    private static final String LOG_TAG = DebugLog.describeClass(PanelData.class);

    /**
     * All fields start at 0 or null. The setters store values without any range check.
     */
    private int displayIndex;
    private String label;
    private int count;
    private int start;

    /**
     * コンストラクタ.<br>
     */
    public PanelData() {
        // 処理なし
    }

    /**
     * 表示インデックスを取得する.
     *
     * @return 表示インデックス
     */
    public int getDisplayIndex() {
        return displayIndex;
    }

    /**
     * データ数を取得する.
     *
     * @return データ数
     */
    public int getCount() {
        return count;
    }

    /**
     * ラベルを取得する.
     *
     * @return ラベル
     */
    public String getLabel() {
        return label;
    }

    /**
     * 開始インデックスを取得する.
     *
     * @return 開始インデックス
     */
    public int getStart() {
        return start;
    }

    /**
     * 表示インデックスを設定する.
     *
     * @param displayIndex 表示インデックス
     */
    public void setDisplayIndex(int displayIndex) {
        this.displayIndex = displayIndex;
    }

    /**
     * データ数を設定する.
     *
     * @param count データ数
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * ラベルを設定する.
     *
     * @param label ラベル
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * 開始インデックスを設定する.
     *
     * @param start 開始インデックス
     */
    public void setStart(int start) {
        this.start = start;
    }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private String deviceSerialId;
    public String getDeviceSerialId() { return deviceSerialId; }
    private int equipmentId;
    public int getEquipmentId() { return equipmentId; }
    private int panelAction;
    public int getPanelAction() { return panelAction; }
    private int userNumberInDevice;
    public int getUserNumberInDevice() { return userNumberInDevice; }
    public void setDeviceSerialId(String deviceSerialId) { this.deviceSerialId = deviceSerialId; }
    public void setEquipmentId(int equipmentId) { this.equipmentId = equipmentId; }
    public void setPanelAction(int panelAction) { this.panelAction = panelAction; }
    public void setUserNumberInDevice(int userNumberInDevice) { this.userNumberInDevice = userNumberInDevice; }
}
