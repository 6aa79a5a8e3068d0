package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 心電図説明動画URL設定項目クラス
 */
public class EquipmentEcgVideoUrlData {
    // ---------------------------------------------------------------------------------
    // constant
    /** ClassName */
    private static final String TAG = DebugLog.describeClass(EquipmentEcgVideoUrlData.class);

    // ---------------------------------------------------------------------------------
    // field
    /** ECG ID */
    private Integer ecgId;
    /** ビデオURL */
    private String videoUrl;
    /** サムネイルURL */
    private String thumbnailUrl;

    // ---------------------------------------------------------------------------------
    // method
    /**
     * 心電図IDを取得する
     * @return 心電図ID
     */
    public Integer getEcgId() {
        // All three fields are null until set, and the setters store null as given. The ID is
        // boxed, so unboxing it without a check throws NullPointerException.
        return ecgId;
    }

    /**
     * ビデオURLを取得する
     * @return ビデオURl
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * サムネイルURLを取得する
     * @return サムネイルURL
     */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * 心電図IDを設定する
     * @param id 心電図ID
     */
    public void setEcgId(Integer id) {
        this.ecgId = id;
    }

    /**
     * ビデオURLを設定する
     * @param url ビデオURL
     */
    public void setVideoUrl(String url) {
        this.videoUrl = url;
    }

    /**
     * サムネイルURLを設定する
     * @param url サムネイルURL
     */
    public void setThumbnailUrl(String url) {
        this.thumbnailUrl = url;
    }
}
