package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 連携可能アプリリスト表示情報設定項目クラス
 */
public class CooperateAppGroupCode {
    // ---------------------------------------------------------------------------------
    // constant
    /** ClassName */
    private static final String TAG = DebugLog.describeClass(CooperateAppGroupCode.class);

    // ---------------------------------------------------------------------------------
    // field
    private String groupId;
    private String groupCode;
    private String groupName;

    /**
     * Constructor
     */
    public CooperateAppGroupCode() {
        // Starting from empty strings means the getters return "" rather than null before any
        // setter runs. The setters do not guard against null, so passing null still makes a getter
        // return null.
        groupId = "";
        groupCode = "";
        groupName = "";
    }

    // ---------------------------------------------------------------------------------
    // method

    /**
     * @return グループID
     */
    public String getGroupId() {
        return groupId;
    }


    /**
     * グループコードを取得する
     * @return グループコード
     */
    public String getGroupCode() {
        return groupCode;
    }

    /**
     * グループ名を取得する
     * @return グループ名
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * グループIDを設定する
     * @param id グループID
     */
    public void setGroupId(String id) {
        this.groupId = id;
    }

    /**
     * グループコードを設定する
     * @param code グループコード
     */
    public void setGroupCode(String code) {
        this.groupCode = code;
    }

    /**
     * グループ名を設定する
     * @param name グループ名
     */
    public void setGroupName(String name) {
        this.groupName = name;
    }

    // The contract period, which the parser and ConfigDatabaseManager store as group name and id.
    public String getStartDate() {
        return groupName;
    }

    public String getEndDate() {
        return groupId;
    }
}
