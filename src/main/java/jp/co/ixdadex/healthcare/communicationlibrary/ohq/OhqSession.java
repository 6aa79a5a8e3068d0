/*
 * Contract for a device session. It exposes settings, retry count, protocol, device status and
 * name. It builds binary command and request frames from a command kind, protocol and retry count,
 * and it parses notification bundles and responses into StatusInfo results. Progress goes to a
 * settable ProgressListener.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import android.os.Bundle;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.constant.OHQProtocol;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import listeners.ProgressListener;

public interface OhqSession {
    // 設定値を取得する
    CommandFactory getSettings();

    // リトライ回数設定を取得する
    int getRetryCount();

    // プロトコルを取得する
    OHQProtocol getProtocol();

    // デバイスの基本情報を取得する
    OhqDevice getStatus();

    // 通知パケット解析を行う
    StatusInfo parseResponse(Bundle bundle);

    // 処理進行状況のリスナーを設定する
    void setListener(ProgressListener listener);

    // デバイス名を返す
    String getDeviceName();

    // 単純コマンドのバイナリ電文を生成する
    StatusInfo buildCommand(int kind, OHQProtocol protocol, int retry);
    // リクエスト・レスポンスコマンドのリクエストバイナリ電文を生成する
    StatusInfo buildRequest(int kind, byte[] request, OHQProtocol protocol, int retry);
    // リクエスト・レスポンスコマンドのレスポンスバイナリ電文を解析する
    StatusInfo handleResponse(StatusInfo status);
}
