package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import java.util.UUID;

/**
 * キャラクタリスティックの読み出し・書き込み・通知設定を行うGATTアクセスのインターフェース
 */
public interface GattOperations {
    // サービスUUIDとキャラクタリスティックUUIDを指定し、そのキャラクタリスティックを読み出す
    // 完了時にコールバック処理を実施する
    boolean readCharacteristic(UUID service, UUID characteristic, ResponseCallback callback);
    // サービスUUIDとキャラクタリスティックUUIDを指定し、Notification/Indication受信の有効化/無効化を制御する
    // 完了時のコールバック処理と、Indication通知があった時のコールバック処理をそれぞれ設定できる
    boolean setNotification(UUID service, UUID characteristic, boolean enable, ResponseCallback notification, ResponseCallback indication);
    // サービスUUIDとキャラクタリスティックUUIDを指定し、そのキャラクタリスティックへのデータ書き込みを行う
    // 完了時にコールバック処理を実施する
    boolean writeCharacteristic(UUID service, UUID characteristic, byte[] value, ResponseCallback callback);
}
