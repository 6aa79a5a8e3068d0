package jp.co.ixdadex.healthcare.oc.device.ohq;

import android.os.Bundle;

import lib.internal.comm.device.core.ohq.DeviceInterface;

import jp.co.ixdadex.healthcare.oc.device.ohq.ble.OCLErrorInfo;

/**
 * BLEアクセス時/WiFi接続時の共通APIのインタフェース定義
 */
public interface OHQDriverCommonApi {
    /**
     * 測定機器からデバイス情報を取得する
     * @param listener onGetDeviceDetails を通知するリスナー
     */
    public void getDeviceDetails(final OHQOnGetDeviceDetailsListener listener);
    
    /**
     * 測定機器のステータスを取得する
     * @return 状態
     */
    public int getDeviceState();

    /**
     * 新IFを取得する
     * @return DeviceInterface
     */
    public DeviceInterface getNewIF();
    
    /**
     * OHQSTPAPIの取得
     * @return OHQStpApi
     */
    public OHQStpApi getStpApi();
    
    /**
     * OHQWLPAPIの取得
     * @return OHQWlpApi
     */
    public OHQWlpApi getWlpApi();
    
    /**
     * 測定機器の設定をする
     * @param data 設定するデータ
     * @return エラー情報
     */
    public OCLErrorInfo setDeviceParameter(Bundle data);

    /**
     * デバイスのステータスのリスナーを設定する
     * @param listener デバイスのステータスのリスナー
     */
    public void setOnDeviceStateChangeListener(OHQOnDeviceStateChangeListener listener);
    
    /**
     * 測定機器と接続する
     * @param advType アドバタイズの種類
     * @param timeout 接続タイムアウト
     * @param disconnectionTime 自動切断時間
     * @return エラー情報
     */
    public OCLErrorInfo connect(int advType,
            int timeout, int disconnectionTime);
    
    /**
     * 測定機器と接続する(キーコードを入れる)
     * @param advType アドバタイズの種類
     * @param keyCode 認証コード
     * @param timeout 接続タイムアウト
     * @param disconnectionTime 自動切断時間
     * @return エラー情報
     */
    public OCLErrorInfo connect(int advType, byte[] keyCode,
            int timeout, int disconnectionTime);
    /**
     * 接続をキャンセルする
     * @param errorInfo SDKのエラーを設定
     * @return エラー情報
     */
    public OCLErrorInfo connectCancel(OCLErrorInfo errorInfo);
}
