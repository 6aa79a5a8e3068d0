package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 機能コンテンツの設定情報.
 * </pre>
 */
public class ContentsInfo {

    /**
     * Logcatに出力するクラス名
     */
    private static final String TAG = DebugLog.describeClass(ContentsInfo.class);

    /*
     *  機能コンテンツの有効/無効
     */
    private boolean show;

    /*
     * タイムスタンプ
     */
    private long timestamp;

    /*
     * 機能コンテンツの順番
     */
    private int contentOrder;

    /*
     * 表示順
     */
    private int sortOrder = 0;

    /*
     * お気に入りの順番
     */
    private int favoriteOrder;

    /*
     * お気に入りの有効/無効
     */
    private boolean favorite;

    /*
     * ピン止めの有効/無効
     */
    private boolean pinned;

    /*
     * 機能コンテンツID（機能コンテンツを一意に特定できるID）
     */
    private String contentsId;


    /**
     * 機能コンテンツの名称の取得.
     * @param regionalConfig 地域別設定クラス
     * @return 機能コンテンツの名称
     */
    public String getLocalizedName(RegionalConfig regionalConfig) {
        // Returns the empty string when no app info exists for this ID, but null when the summary
        // is not valid JSON, so callers have to handle both.
        String summary = "";

        try {
            // The app info is looked up on every call, not cached, so the name follows whatever
            // the lookup currently returns for this ID.
            ContentsAppInfo contentsAppInfo = Utility.findContentsAppInfo(getContentsId());
            if (contentsAppInfo != null) {
                JSONObject json = new JSONObject(contentsAppInfo.getSummary());
                summary = regionalConfig.getJsonValue(json);
            }

        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "JSONException: " + e.getMessage());
            return null;
        }

        return summary;
    }

    /**
     * 機能コンテンツアプリ情報の取得.
     * @return 機能コンテンツアプリ情報
     */
    public ContentsAppInfo getAppInfo() {
        // Looked up fresh on each call; may be null when no app info matches the contents ID.
        return Utility.findContentsAppInfo(getContentsId());
    }

    /**
     * タイムスタンプの取得.
     * @return タイムスタンプ
     */
    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * お気に入りの順番の取得.
     * @return お気に入りの順番
     */
    public int getFavoriteOrder() {
        return this.favoriteOrder;
    }

    /**
     * ピン止めの有効/無効の取得.
     * @return true＝ピン止めが有効／false＝ピン止めが無効
     */
    public boolean isPinned() {
        return this.pinned;
    }

    /**
     * お気に入りの有効/無効の取得.
     * @return true＝お気に入りが有効／false＝お気に入りが無効
     */
    public boolean isFavorite() {
        return this.favorite;
    }

    /**
     * 機能コンテンツの有効/無効の取得.
     * @return true＝表示（有効）／false＝非表示（無効）
     */
    public boolean isShow() {
        return this.show;
    }

    /**
     * 機能コンテンツの順番の取得.
     * @return 機能コンテンツの順番
     */
    public int getContentOrder() {
        return this.contentOrder;
    }

    /**
     * 表示順の取得.
     * @return 表示順
     */
    public int getSortOrder() {
        return this.sortOrder;
    }

    /**
     * 機能コンテンツIDの取得.
     * @return 機能コンテンツID
     */
    public String getContentsId() {
        return this.contentsId;
    }

    /**
     * 使用可能な機能があるかの判定.
     * @return true=使用可能な機能あり／false＝使用可能な機能なし
     */
    public boolean isAppInfoAvailable() {

       // Available means app info exists for this ID and reports itself visible; the stored show
       // flag plays no part here.
       ContentsAppInfo appInfo = getAppInfo();

        if (appInfo == null) {
            return false;
        }

        return appInfo.isVisible();
    }

    /**
     * タイムスタンプの設定.
     * @param timestamp タイムスタンプ
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * お気に入りの順番の設定.
     * @param favoriteOrder お気に入りの順番
     */
    public void setFavoriteOrder(int favoriteOrder) {
        this.favoriteOrder = favoriteOrder;
    }

    /**
     * ピン止めの有効/無効の設定.
     * @param pinned true＝ピン止めが有効／false＝ピン止めが無効
     */
    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * お気に入りの有効/無効の設定.
     * @param favorite true＝お気に入りが有効／false＝お気に入りが無効
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * 機能コンテンツの有効/無効の設定.
     * @param show true＝表示（有効）／false＝非表示（無効）
     */
    public void setShow(boolean show) {
        this.show = show;
    }

    /**
     * 機能コンテンツの順番の設定.
     * @param contentOrder 機能コンテンツの順番
     */
    public void setContentOrder(int contentOrder) {
        this.contentOrder = contentOrder;
    }

    /**
     * 表示順の設定.
     * @param sortOrder 表示順
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * 機能コンテンツIDの設定.
     * @param contentsId 機能コンテンツID
     */
    public void setContentsId(String contentsId) {
        // The ID is the key for app info lookup and for matching entries during a merge; a null or
        // empty ID never matches in findContentsInfo.
        this.contentsId = contentsId;
    }

    // Members the callers use under these names (fields under the called names where nothing else holds them;
    // the stored setting is written under the uuid, date, order and type names and read back into the fields above).
    private String bundleId;
    public String getBundleId() { return contentsId; }
    private long dateUtc;
    public long getDateUtc() { return timestamp; }
    private int order;
    public int getOrder() { return contentOrder; }
    private long registeredDate;
    public long getRegisteredDate() { return registeredDate; }
    private int type;
    public int getType() { return sortOrder; }
    private String uuid;
    public String getUuid() { return contentsId; }
    private boolean dashboardOn;
    public boolean isDashboardOn() { return dashboardOn; }
    private boolean displayed;
    public boolean isDisplayed() { return displayed; }
    private boolean displayedOnFavorite;
    public boolean isDisplayedOnFavorite() { return displayedOnFavorite; }
    private boolean enabled;
    public boolean isEnabled() { return enabled; }
    private boolean shown;
    public boolean isShown() { return shown; }
    public void setDisplayedOnFavorite(boolean displayedOnFavorite) { this.displayedOnFavorite = displayedOnFavorite; }
    public void setOrder(int order) { this.order = order; }
    private int position;
    public void setPosition(int position) { this.position = position; }
}
