/*
 * Bundles one set of linkable-app data: a numeric code and four raw lists for apps, group codes,
 * languages and countries, all fixed in the constructor. There are no setters, and each getter
 * returns the stored list itself. A caller that modifies a returned list therefore changes what
 * every holder of this model sees.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 連携可能アプリリスト表示情報設定項目モデルクラス
 */
public class CooperateAppDataModel extends BaseDataModel {
    // ---------------------------------------------------------------------------------
    // constant
    /** ClassName */
    private static final String TAG = DebugLog.describeClass(CooperateAppDataModel.class);

    // ---------------------------------------------------------------------------------
    // field
    private int code;
    /** アプリリスト */
    private ArrayList appList;
    /** グループコードリスト */
    private ArrayList groupList;
    /** 言語リスト */
    private ArrayList languageList;
    /** 国コードリスト */
    private ArrayList countryList;

    /**
     * Constructor
     */
    public CooperateAppDataModel(int code,
                                 ArrayList appList,
                                 ArrayList groupList,
                                 ArrayList languageList,
                                 ArrayList countryList) {
        // The code is kept as passed, and this class does not interpret it.
        this.code = code;
        // Lists are stored by reference without copying. Any of them may be null, and the matching
        // getter then returns null, so callers should check before iterating.
        this.appList = appList;
        this.groupList = groupList;
        this.languageList = languageList;
        this.countryList = countryList;
    }

    // ---------------------------------------------------------------------------------
    // method
    /**
     * @return グループコードリスト
     */
    public ArrayList getGroupList() {
        // Returns the same list object passed to the constructor.
        return groupList;
    }

    /**
     * @return 言語コードリスト
     */
    public ArrayList getLanguageList() {
        return languageList;
    }


    /**
     * @return アプリリスト
     */
    public ArrayList getAppList() {
        return appList;
    }

    /**
     * @return 国コードリスト
     */
    public ArrayList getCountryList() {
        return countryList;
    }

    /**
     * Returns the int given to the constructor unchanged. Any meaning it has comes from the code
     * that built this model.
     */
    public int getCode() {
        return code;
    }
}
