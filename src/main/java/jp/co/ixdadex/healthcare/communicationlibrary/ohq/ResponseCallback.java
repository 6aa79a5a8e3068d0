/*
 * Receives result bytes, null for write and notification completions, plus a success flag.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

// サービスUUID+キャラクタリスティックUUIDをキーとする送信待ちハッシュに登録するコールバック関数
public interface ResponseCallback {
    void onResponse(byte[] value, boolean success);
}
