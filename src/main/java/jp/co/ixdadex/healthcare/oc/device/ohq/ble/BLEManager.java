/*
 * Process-wide entry point for BLE: getInstance builds one BLEManager around the link-layer
 * BleManager and returns that same object on later calls. The constructor hooks a Bluetooth-state
 * callback that forwards to whatever listener is set when the state changes. Scans adapt each
 * BLEOnScanListener into a MessageCallback that is kept in mListenerMap, so stopScan can give the
 * link layer the same callback object startScan used; startScan therefore has to come before
 * stopScan for a given listener. Device lookups return BLEDriver wrappers.
 */
package jp.co.ixdadex.healthcare.oc.device.ohq.ble;

import android.content.Context;
import android.os.Bundle;

import ble.BleDevice;
import ble.BleManager;
import ble.callback.BluetoothStateCallback;
import ble.callback.MessageCallback;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import devicecomm.sdk.core.link.common.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * BLEManager
 */
public class BLEManager {

    private static final String TAG = BLEManager.class.getSimpleName();
    private static BLEManager sInstance;
    private BleManager mBleManager = null;
    /**
     * Keeps the MessageCallback made for each listener, so stopScan can hand the link layer the same
     * callback object that startScan registered. Lookup uses the listener's equals and hashCode.
     */
    private HashMap<BLEOnScanListener, MessageCallback> mListenerMap = new HashMap<BLEOnScanListener, MessageCallback>();

    /**
     * コンストラクタ
     */
    private BLEManager(BleManager manager) {
        Logger.v(TAG, "BLEManager Start");
        this.mBleManager = manager;
        // The callback reads mBLEOnBluetoothStateChangeListener as each change arrives, so a
        // listener set after construction still gets events and a null one drops them.
        mBleManager.setBluetoothStateCallback(new BluetoothStateCallback() {
            @Override
            public void onStateChanged(int state) {
                if (mBLEOnBluetoothStateChangeListener != null) {
                    mBLEOnBluetoothStateChangeListener.onBluetoothStateChangeListener(state);
                }

            }
        });
        Logger.v(TAG, "BLEManager End");
    }

    /**
     * インスタンス取得
     *
     * @return
     */
    public static synchronized BLEManager getInstance(Context context) {
        Logger.v(TAG, "getInstance Start");
        // Only the first call's context reaches BleManager.getOrCreateInstance, and later contexts
        // are ignored; synchronized stops two threads from both building an instance.
        if (sInstance == null) {
            sInstance = new BLEManager(BleManager.getOrCreateInstance(context));
        }
        Logger.v(TAG, "getInstance End");
        return sInstance;
    }

    /**
     *  mListenerMapを利用してBLEOnScanListenerからScanCallbackを取得
     *  無い場合は変換したものを追加しつつ返す
     * @param scanListener
     * @return
     */
    private MessageCallback getNewBLEOnScanListener(final BLEOnScanListener scanListener) {
        if (scanListener == null) {
            return null;
        }
        MessageCallback callback = null;
        // Reusing the stored callback means starting a scan twice with one listener gives the link
        // layer the same object both times and keeps a single map entry.
        if(mListenerMap.containsKey(scanListener)) {
            callback = mListenerMap.get(scanListener);
        }else {
            callback = new MessageCallback() {
                @Override
                public void onMessage(
                        BleDevice discoveries,
                        int event,
                        Bundle advertiseData,
                        StatusInfo errorCode) {
                    // A null device from the link layer reaches the listener as a null BLEDriver,
                    // since BLEDriver.convert maps null to null.
                    scanListener.onScanListener(
                            BLEDriver.convert(discoveries),
                            event,
                            advertiseData,
                            OCLErrorInfo.convert(errorCode));
                }
            };
            mListenerMap.put(scanListener, callback);
        }
        return callback;
    }

    /**
     * リンクパラーメータの取得
     *
     * @param keys　キーリスト
     * @return　Bundleリンクパラメータ
     */
    public static Bundle getParameter(List<String> keys) {

        return BleManager.getParameter(keys);
    }

    /**
     * リンクパラーメータの設定
     *
     * @param parameter　リンクパラメータ
     */
    public static void setParameter(Bundle parameter) {

        BleManager.updateConfig(parameter);
    }

    /**
     * アドレスからデバイス情報を取得
     *
     * @param address　アドレス
     * @return　デバイス
     */
    public BLEDriver getBleDriver(String address) {

        return BLEDriver.convert(mBleManager.getBleDevice(address));
    }

    /**
     * 端末 Bluetooth 接続状態を取得する
     *
     * @return 端末 Bluetooth 接続状態
     */
    public int getBluetoothState() {

        return mBleManager.getBluetoothState();
    }

    /**
     * 接続を解除する（処理なし）
     */
    @Deprecated
    public void releaseConnections() {

    }

    /**
     * アドレスからデバイス情報を取得& パラメータ読み出し
     *
     * @param address　アドレス
     * @return　デバイス
     */
    public BLEDriver retrieve(String address) {
        // Makes the same call as getBleDriver; nothing else is read here.
        return BLEDriver.convert(mBleManager.getBleDevice(address));
    }

    /**
     * BLE通知の送信
     *
     * @param serviceUuid    UUID
     * @param characterisicControl
     * @param data           データ
     */
    public void sendNotification(UUID serviceUuid, UUID characterisicControl, byte[] data) {

        mBleManager.sendNotification(serviceUuid, characterisicControl, data);
    }

    /**
     * BLEアドバタイズバックグランドスキャンのフィルターとして使用するUUIDの設定を行う（処理なし）
     *
     * @param uuidList UUIDリスト
     */
    public void setScanFilterWithServiceUUIDs(String[] uuidList) {

    }

    private BLEOnBluetoothStateChangeListener mBLEOnBluetoothStateChangeListener = null;

    /**
     * BLE変更リスナーに登録
     *
     * @param listener 変更が来た時に通知を受け取るリスナー
     */
    public void setOnBluetoothStateChangeListener(final BLEOnBluetoothStateChangeListener listener) {
        mBLEOnBluetoothStateChangeListener = listener;
    }

    /**
     * アドバタイズバックグランドスキャンの開始
     *
     * @param serviceUuids UUIDのリスト
     * @param deviceNames
     * @param scanMode     スキャンモード
     * @param listener     スキャン結果を受け取るリスナー
     * @return OCL Error Code
     */
    public StatusInfo startScan(String[] serviceUuids, String[] deviceNames, int scanMode, BLEOnScanListener listener) {

        // The listener is mapped to its callback before the scan starts, and that entry stays in
        // mListenerMap until stopScan removes it; a null listener passes a null callback.
        return mBleManager.startScan(serviceUuids, deviceNames, scanMode, getNewBLEOnScanListener(listener));

    }

    /**
     * アドバタイズバックグランドスキャンの停止
     */
    public void stopScan(BLEOnScanListener listener) {
        MessageCallback callback = null;
        if (listener != null) {
            // Removing the entry drops the adapter, so the next startScan with this listener
            // builds a new callback. A null or never-registered listener leaves callback null, and
            // that null is what reaches the link layer's stopScan.
            callback = mListenerMap.remove(listener);
        }

        mBleManager.stopScan(callback);
    }
}
