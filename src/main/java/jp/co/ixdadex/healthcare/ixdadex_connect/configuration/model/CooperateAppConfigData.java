/*
 * Describes one app that can be linked from this app. It holds naming and id strings, a display
 * type, a per-OS minimum version, an Android package name, store, icon and launch URLs, a set of
 * display fields and a list of string items. Each scalar field is written by its own setter and
 * returned unchanged by its getter. The items list instead grows by one entry on each addItem
 * call. Nothing here validates or converts the values.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 連携可能アプリリスト表示情報設定項目クラス
 */
public class CooperateAppConfigData {
    // ---------------------------------------------------------------------------------
    // constant
    /** ClassName */
    private static final String TAG = DebugLog.describeClass(CooperateAppConfigData.class);

    // ---------------------------------------------------------------------------------
    // field
    /** アプリ名 */
    private String appName;
    /** アプリID */
    private String appId;
    /** 表示タイプ */
    private int displayType;
    /** OS別最小バージョン */
    private int minVersion;
    /** Android pkgName */
    private String packageName;
    /** アイコン画像URL */
    private String iconUrl;
    /** ストアページURL */
    private String storeUrl;
    /** 起動URL */
    private String launchUrl;

    /**
     * Fields from here on have no Javadoc. Each is set only by its own setter and returned as is
     * by its getter.
     */
    private String title;
    private String versionName;
    private String scheme;
    /**
     * status and sortOrder are primitive ints, so they read 0 until set. Sorting by sortOrder puts
     * never-set apps alongside those given 0.
     */
    private int status;
    private String notice;
    private String category;
    private String linkText;
    private int sortOrder;
    /**
     * Stays null until the first addItem call creates it.
     */
    private ArrayList items;


    /**
     * アプリ名を取得する
     * @return アプリ名
     */
    public String getAppName() {
        return appName;
    }

    /**
     * アプリ名を設定する
     * @param name アプリ名
     */
    public void setAppName(String name) {
        this.appName = name;
    }

    /**
     * アプリIDを取得する
     * @return アプリID
     */
    public String getAppId() {
        return appId;
    }

    /**
     * アプリIDを設定する
     * @param aId アプリID
     */
    public void setAppId(String aId) {
        this.appId = aId;
    }

    /**
     * 表示タイプを取得する
     * @return 表示タイプID
     */
    public int getDisplayType() {
        // Returns 0 when never set, since displayType is a primitive int. This class gives no
        // meaning to any value.
        return displayType;
    }

    /**
     * 表示タイプを設定する
     * @param type 表示タイプID
     */
    public void setDisplayType(int type) {
        this.displayType = type;
    }

    /**
     * OS別最小バージョンを取得する
     * @return 最小バージョン
     */
    public int getMinVersion() {
        // Plain int compared by callers as they choose. It reads 0 until setMinVersion runs, and
        // no version string is parsed here.
        return minVersion;
    }

    /**
     * OS別最小バージョンを設定する
     * @param version 最小バージョン
     */
    public void setMinVersion(int version) {
        this.minVersion = version;
    }

    /**
     * Android pkgNameを取得する
     * @return Android pkgName
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Android pkgNameを設定する
     * @param name Android pkgName
     */
    public void setPackageName(String name) {
        // Stored as given. Nothing checks that the name matches an installed package.
        this.packageName = name;
    }

    /**
     * アイコン画像URLを取得する
     * @return アイコン画像URL
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * アイコン画像URLを設定する
     * @param url アイコン画像URL
     */
    public void setIconUrl(String url) {
        this.iconUrl = url;
    }

    /**
     * ストアページURLを取得する
     * @return ストアページURL
     */
    public String getStoreUrl() {
        return storeUrl;
    }

    /**
     * ストアページURLを設定する
     * @param url ストアページURL
     */
    public void setStoreUrl(String url) {
        this.storeUrl = url;
    }

    /**
     * 起動URLを取得する
     * @return 起動URL
     */
    public String getLaunchUrl() {
        return launchUrl;
    }

    /**
     * 起動URLを設定する
     * @param url 起動URL
     */
    public void setLaunchUrl(String url) {
        this.launchUrl = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersionName(String version) {
        this.versionName = version;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLinkText(String text) {
        this.linkText = text;
    }

    public void setSortOrder(int order) {
        this.sortOrder = order;
    }

    public void addItem(String item) {
        // The first addItem call creates the list and later calls reuse it, so items goes from
        // null to a list of size one on the first call.
        if(items == null) {
            items = new ArrayList();
        }

        // Appends in call order, keeping duplicates and nulls. For example, addItem("a") twice
        // leaves a list of size 2 holding "a", "a".
        items.add(item);
    }

    public String getTitle() {
        return title;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getScheme() {
        return scheme;
    }

    public int getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }

    public String getCategory() {
        return category;
    }

    public String getLinkText() {
        return linkText;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * Returns the stored list itself, not a copy, or null if addItem never ran. Callers must
     * null-check before iterating, and any change they make alters this object.
     */
    public ArrayList getItems() {
        return items;
    }


}
