/*
 * Holds one language entry for the linkable-app list: a language name, a language code and a
 * region code. It also holds a bundle id and a separate name, declared before the constant block.
 * All five strings start null and are set and read independently. setName writes only name, and
 * setLanguageName writes only languageName, so the two names never affect each other.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 連携可能アプリリスト表示情報設定項目クラス
 */
public class CooperateAppLanguageData {
    /**
     * These are ordinary instance fields like the ones after TAG; only their position differs.
     */
    private String bundleId;
    private String name;
    // ---------------------------------------------------------------------------------
    // constant
    /** ClassName */
    private static final String TAG = DebugLog.describeClass(CooperateAppLanguageData.class);

    // ---------------------------------------------------------------------------------
    // field
    /** 言語名 */
    private String languageName;
    /** 言語コード */
    private String languageCode;
    /** 地域コード */
    private String regionCode;

    /**
     * 言語名を取得する
     * @return 言語名
     */
    public String getLanguageName() {
        return languageName;
    }

    /**
     * 言語コードを取得する
     * @return 言語コード
     */
    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * 地域コードを取得する
     * @return 地域コード
     */
    public String getRegionCode() {
        return regionCode;
    }

    /**
     * 言語名を設定する
     * @param name 言語名
     */
    public void setLanguageName(String name) {
        // Changes languageName only. getName keeps returning whatever setName last stored.
        this.languageName = name;
    }

    /**
     * 言語コードを設定する
     * @param code 言語コード
     */
    public void setLanguageCode(String code) {
        this.languageCode = code;
    }

    /**
     * 地域コードを設定する
     * @param code 地域コード
     */
    public void setRegionCode(String code) {
        this.regionCode = code;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    /**
     * Writes the name field only, leaving getLanguageName unaffected.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null until setBundleId runs. The value is stored and returned unchanged.
     */
    public String getBundleId() {
        return bundleId;
    }

    public String getName() {
        return name;
    }
}
