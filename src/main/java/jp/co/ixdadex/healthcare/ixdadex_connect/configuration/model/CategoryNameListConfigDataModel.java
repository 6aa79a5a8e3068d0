/*
 * Wraps a raw ArrayList of category display entries, given at construction and never replaced,
 * since there is no setter. The list is kept by reference, so changes made by the caller who
 * passed it, or through getCategoryList, are seen by every holder.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 測定機器カテゴリ名からの表示項目リストをクラスする
 */
public class CategoryNameListConfigDataModel extends BaseDataModel {
    // ---------------------------------------------------------------------------------
    // constant
    /** ClassName */
    private static final String TAG = DebugLog.describeClass(CategoryNameListConfigDataModel.class);

    // ---------------------------------------------------------------------------------
    // field
    /** カテゴリ表示リスト */
    private ArrayList categoryList;

    // ---------------------------------------------------------------------------------
    // method
    /**
     * constructor
     */
    public CategoryNameListConfigDataModel(ArrayList list) {
        // No copy is made. A null list is stored, and getCategoryList then returns null.
        this.categoryList = list;
    }

    /**
     * カテゴリ表示リストを取得する
     * @return ArrayList
     */
    public ArrayList getCategoryList() {
        return categoryList;
    }
}
