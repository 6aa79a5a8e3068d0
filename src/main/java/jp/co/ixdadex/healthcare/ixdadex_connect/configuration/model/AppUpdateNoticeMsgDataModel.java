/*
 * Binds a notice key to its AppUpdateNoticeMsgData. Both are fixed at construction, since the
 * class has no setters. It extends BaseDataModel, which adds only the shared UNSET, ZERO and ONE
 * constants.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * アプリアップデート案内のメッセージ情報設定項目モデルクラス
 */
public class AppUpdateNoticeMsgDataModel extends BaseDataModel {
    // ---------------------------------------------------------------------------------
    // constant
    /** ClassName */
    private static final String TAG = DebugLog.describeClass(AppUpdateNoticeMsgDataModel.class);

    // ---------------------------------------------------------------------------------
    // field
    /** 項目キー値 */
    private String noticeKey;
    /** メッセージバインドデータ */
    private AppUpdateNoticeMsgData msgData;

    /**
     * constructor
     */
    public AppUpdateNoticeMsgDataModel(String key, AppUpdateNoticeMsgData data) {
        // Keeps both references as passed. A null key or null data is stored and returned by the
        // getters unchanged.
        this.noticeKey = key;
        this.msgData = data;
    }

    public AppUpdateNoticeMsgData getMsgData() {
        return msgData;
    }

    public String getNoticeKey() {
        return noticeKey;
    }
}
