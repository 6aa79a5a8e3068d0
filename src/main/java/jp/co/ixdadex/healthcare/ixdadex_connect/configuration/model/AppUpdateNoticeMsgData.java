/*
 * Holds the message text of an app-update notice, which AppUpdateNoticeMsgDataModel pairs with a
 * key. The message is null until setMessage runs, and getMessage returns whatever was last set,
 * null included.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * アプリアップデート案内のメッセージ情報設定項目クラス
 */
public class AppUpdateNoticeMsgData {
    // ---------------------------------------------------------------------------------
    // constant
    /** ClassName */
    private static final String TAG = DebugLog.describeClass(AppUpdateNoticeMsgData.class);

    // ---------------------------------------------------------------------------------
    // field
    /** メッセージ */
    private String        message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
