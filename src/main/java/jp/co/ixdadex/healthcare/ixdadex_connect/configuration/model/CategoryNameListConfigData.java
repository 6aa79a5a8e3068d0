/*
 * Holds one measuring-device category as an id and a display name, filled through setters.
 * CategoryNameListConfigDataModel holds a list of these entries. Both fields are object types and
 * start null.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 測定機器カテゴリ名表示情報設定項目クラス
 */
public class CategoryNameListConfigData {
    // ---------------------------------------------------------------------------------
    // constant
    /** ClassName */
    private static final String TAG = DebugLog.describeClass(CategoryNameListConfigData.class);

    // ---------------------------------------------------------------------------------
    // field
    /** カテゴリID */
    private Integer categoryId;
    /** カテゴリ名 */
    private String categoryName;

    // ---------------------------------------------------------------------------------
    // method

    /**
     * カテゴリIDを取得する
     * @return カテゴリID
     */
    public Integer getCategoryId() {
        // Boxed Integer that stays null until setCategoryId runs, so unboxing it to int without a
        // check can throw NullPointerException.
        return categoryId;
    }

    /**
     * カテゴリ名を取得する
     * @return カテゴリ名
     */
    public String getCategoryName() {
        return categoryName;
    }

    /**
     * カテゴリIDを設定する
     * @param categoryId カテゴリID
     */
    public void setCategoryId(Integer categoryId) {
        // Accepts null, which puts the id back into the unset state that getCategoryId then
        // reports as null.
        this.categoryId = categoryId;
    }

    /**
     * カテゴリ名を設定する
     * @param categoryName カテゴリ名
     */
    public void setCategoryName(String categoryName) {
        // Stores the name as given. An empty string or null is kept; nothing is trimmed or
        // checked.
        this.categoryName = categoryName;
    }
}
