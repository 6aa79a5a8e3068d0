/*
 * Holds one prefecture row of the region-code master and chooses the area code a piece of
 * equipment should use. getAreaCode2 looks up the equipment's info through DataUtil and returns
 * alternateAreaCode when its weight accuracy is exactly 1, otherwise defaultAreaCode. The static
 * getAreaCodeForOtherCountry2 makes the same weight-accuracy choice between the fixed codes 2 and
 * 7 and needs no prefecture row. Both area codes read 0 until their setters run.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 地域コード（都道府県）マスタの各データに対するモデルクラス
 */
public class PrefectureData {
    /** Logcat用 */
    private static final String logTag = DebugLog.describeClass(PrefectureData.class);

    private int    regionCode;      // 地域コード
    private int    prefectureId;    // 都道府県ID
    private String prefectureName;  // 都道府県名

    private int defaultAreaCode;    // デフォルトエリアコード
    private int alternateAreaCode;  // 体重精度が1の機器で使うエリアコード

    /**
     * 体重精度からエリアコード取得
     */
    public static int getAreaCodeForOtherCountry2(final int weightAccuracy) {
        // Example: weightAccuracy 1 gives 2, while 0, 2 or any other value gives 7.
        int areaCode;

        if(1 == weightAccuracy) {
            areaCode = 2;
        }
        else {
            areaCode = 7;
        }
        DebugLog.logDebugLogcat(logTag, "getAreaCodeForOtherCountry() areaCode=" + areaCode + " weightAccuracy=" + weightAccuracy);

        return areaCode;
    }

    /** 機器情報からエリアコード取得 */
    public int getAreaCode2(final int equipmentIndex) {
        // The default is also the fallback: it comes back unchanged when the look-up yields null
        // and when the accuracy is anything but 1.
        int areaCode = defaultAreaCode;
        // 機器情報を取得
        EquipmentInfo equipmentInfo = DataUtil.getEquipmentInfo(equipmentIndex);

        if( null == equipmentInfo ) {
            return areaCode;
        }
        // The weight accuracy is the switch here. Only exactly 1 selects
        // alternateAreaCode; every other value keeps defaultAreaCode.
        int smartFlag = equipmentInfo.getWeightAccuracy();
        if( 1 == smartFlag ) {
            areaCode = alternateAreaCode;
        }
        DebugLog.logDebugLogcat(logTag, "getAreaCode() areaCode=" + areaCode + " weightAccuracy=" + smartFlag);
        return areaCode;
    }

    // ================
    // ゲッターセッター
    // ================

    public void setDefaultAreaCode(int defaultAreaCode) {
        this.defaultAreaCode = defaultAreaCode;
    }
    public void setAlternateAreaCode(int alternateAreaCode) {
        this.alternateAreaCode = alternateAreaCode;
    }
    public void setRegionCode(int regionCode) {
        this.regionCode = regionCode;
    }
    public void setPrefectureId(int prefectureId) {
        this.prefectureId = prefectureId;
    }
    public void setPrefectureName(String prefectureName) {
        this.prefectureName = prefectureName;
    }

    public int getRegionCode() {
        return regionCode;
    }
    public int getPrefectureId() {
        return prefectureId;
    }
    public String getPrefectureName() {
        return prefectureName;
    }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    public String getName() { return prefectureName; }
    /**
     * Only setOrder writes order, so it reads 0 until that call.
     */
    private int order;
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
    /**
     * Returns the prefecture ID, not regionCode.
     */
    public int getPrefectureCode() { return prefectureId; }
    /**
     * Runs the same look-up as getAreaCode2, debug log included.
     */
    public int getArea(int equipmentIndex) { return getAreaCode2(equipmentIndex); }
}
