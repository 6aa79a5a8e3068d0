/*
 * Singleton facade over BleManagerCore for scanning, the Bluetooth state and device lookup.
 * getInstance stores the core for the given context in a static field and returns the one static
 * instance. The instance methods delegate to that core, so getInstance must run before them.
 * Devices from the core are wrapped in OHQBleDriver and cached in a WeakHashMap, so one device
 * maps to one driver and its listeners while the device stays referenced. Scan listeners are
 * mapped to ScanCallback objects in a HashMap, so stopScan can pass the core the callback that
 * startScan registered.
 */
package jp.co.ixdadex.healthcare.oc.device.ohq;

import android.content.Context;
import android.os.Bundle;

import lib.internal.comm.device.core.ohq.BleManagerCore;
import lib.internal.comm.device.core.ohq.DeviceInterface;
import lib.internal.comm.device.core.ohq.OhqBleDevice;
import lib.internal.comm.device.core.ohq.callback.BluetoothStateCallback;
import lib.internal.comm.device.core.ohq.callback.ScanCallback;
import lib.internal.comm.device.core.ohq.constant.ManagerBase;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import devicecomm.sdk.core.link.common.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

import jp.co.ixdadex.healthcare.oc.device.ohq.ble.OCLErrorInfo;

/**
 * 付近のADV情報を調査し取得する機能
 *
 */
public class OHQBleManager extends ManagerBase {
    /**
     * Log tag for this class.
     */
    private static final String TAG = OHQBleManager.class.getSimpleName();
    
    /**
     * Replaced on every getInstance call; null until the first call.
     */
    static private BleManagerCore sOhqBleManager;

    /** アプリのスキャンリスナーと内部のScanCallbackのMap */
    private HashMap<OHQOnScanListener, ScanCallback> mListenerMap
        = new HashMap<OHQOnScanListener, ScanCallback>();
    
    /** DeviceInterfaceとOHQDriverCommonApiのMap */
    private WeakHashMap<DeviceInterface, OHQDriverCommonApi> mOhqDriverWeakMap
        = new WeakHashMap<DeviceInterface, OHQDriverCommonApi>() ;
    
    /** インスタンス */
    private static final OHQBleManager sInstance = new OHQBleManager();;
    
    /**
     * 構築、無しコンストラクタを隠蔽
     */
    private OHQBleManager() {
    }

    /**
     * DeviceInterfaceをOHQBleDriverに変換する
     * @param iF インターフェース
     * @return OHQBleDriver インターフェース変換結果
     */
    private OHQDriverCommonApi convert(DeviceInterface iF) {
        // A null iF maps to null; a known one returns its cached driver; otherwise a new driver is
        // created and cached.
        OHQDriverCommonApi dc;
        
        if (iF == null) {
            dc = null;
        } else if (mOhqDriverWeakMap.containsKey(iF)) {
            // 登録スミ
            dc = mOhqDriverWeakMap.get(iF);
        } else {
            // The cast assumes the core's DeviceInterface is an OhqBleDevice; any other
            // implementation throws ClassCastException.
            dc = new OHQBleDriver((OhqBleDevice) iF);
            // 登録する
            mOhqDriverWeakMap.put(iF, dc);
        }

        // Reusing the driver keeps listeners set on it, because the constructor registered
        // callbacks on that device only once.
        return dc;
    }

    /**
     * OhqBleManagerの取得
     * @param context コンテキスト
     * @return OhqBleManagerオブジェクト
     */
    public static OHQBleManager getInstance(Context context) {
        // Each call may replace the shared core, while the returned object is always the same
        // sInstance.
        Logger.v(TAG, "getInstance Start");
        
        //-- シングルトン化 --//
        sOhqBleManager = BleManagerCore.getInstance(context);

        Logger.v(TAG, "getInstance End");
        
        // Always the instance created at class load.
        return sInstance;
    }

    /**
     * OHQOnScanListener に対応する ScanCallback を取得する
     * @param scanListener スキャンリスナー
     * @return ScanCallback リスナー
     */
    private ScanCallback getNewOHQOnScanListener(final OHQOnScanListener scanListener) {
        // A null listener gives a null callback; the same listener always gets the same
        // ScanCallback until stopScan removes it.
        ScanCallback sc;
        
        if (scanListener == null) {
            sc = null;
        } else if (mListenerMap.containsKey(scanListener)) {
            // 登録スミ
            sc = mListenerMap.get(scanListener);
        } else {
            // The callback captures scanListener and is built once per listener.
            sc = new ScanCallback() {
                @Override
                public void onScan(DeviceInterface deviceInterface, int state, Bundle adv,
                        StatusInfo errorResult) {
                    // Scanned devices pass through convert, so scan results and getBleDriver share
                    // cached drivers.
                    scanListener.onScanListener(convert(deviceInterface), state,
                            adv, OCLErrorInfo.convert(errorResult));
                }
            };
            
            // 登録する
            mListenerMap.put(scanListener, sc);
        }
        
        // The new callback is already stored in mListenerMap before it is returned.
        return sc;
    }
    
    /**
     * BLEManagerのパラメータをBundleに入れて返す
     * @param parameterIDs パラメータIDリスト
     * @return IDをキーとしたBundle
     */
    public static Bundle getParameter(List<String> parameterIDs) {
        // Static pass-through to BleManagerCore; it needs no getInstance call.
        Logger.v(TAG, "getParameter Start");

        // The Bundle comes from BleManagerCore, keyed by the requested IDs.
        Bundle bundle = BleManagerCore.getParameter(parameterIDs);
        
        Logger.v(TAG, "getParameter End");
        return bundle;
    }

    /**
     * BLEManagerのパラメータを設定する
     * @param data IDをキーとしたBundle
     */
    public static void setParameter(Bundle data) {
        Logger.v(TAG, "setParameter Start");
        // The Bundle is passed to BleManagerCore unchanged.
        BleManagerCore.setParameter(data);
        Logger.v(TAG, "setParameter End");
    }

/*
 * 本SDK固有のAPI
 */
    /**
     * 付近のADV情報とアプリが設定しているフィルタが
     * マッチするかどうかチェックする
     * @param adv ADV情報
     * @param scanFilter 絞り込み設定
     * @return true : マッチしている, false : マッチしてない
     */
    public boolean checkMSDWithFilter(Bundle adv, Bundle scanFilter) {
        //-- 委譲 --//
        return sOhqBleManager.checkMSDWithFilter(adv, scanFilter);
    }
    
    /**
     * アドレス情報からドライバを取得する
     * @param address アドレス
     * @return OHQBleDriverオブジェクト
     */
    public OHQDriverCommonApi getBleDriver(String address) {
        //-- 委譲、 結果のラップ --//
        return convert(sOhqBleManager.getDevice(address));
    }
    
    /**
     * Bluetoothの状態を取得する
     * @return Bluetoothの状態
     */
    public int getBluetoothState() {
        // Throws NullPointerException if getInstance has not been called yet.
        return sOhqBleManager.getBluetoothState();
    }
    
    /**
     * BluetoothStateChangeを行う
     * @param newBluetoothState Bluetooth 状態
     */
    public void onBluetoothStateChangeListener(int newBluetoothState) {
        // Forwards a state change into the core.
        sOhqBleManager.onBluetoothStateChange(newBluetoothState);
    }

    /**
     * 接続を切断する(廃止、何もしない)
     */
    @Deprecated
    public void releaseConnections() {
        // 何もしない
    }

    /**
     * アドレスに該当するデバイスを再取得し、ドライバを作成する
     * @param address アドレス
     * @return OHQBleDriverオブジェクト
     */
    public OHQDriverCommonApi retrieve(String address) {
        //-- 委譲、 結果のラップ --//
        return convert(sOhqBleManager.retrieve(address));
    }
    
    /**
     * Bluetooth Low Energyの状態変更を通知するリスナーを登録する
     * @param listener OHQOnBluetoothStateChangeListener OHQライブラリがBluetooth Low Energyの状態
     *                 変化を検出した場合に各イベントを通知するもの
     */
    public void setOnBluetoothStateChangeListener(final OHQOnBluetoothStateChangeListener listener) {
        //-- 委譲、 結果のラップ --//
        sOhqBleManager.setBluetoothStateCallback(new BluetoothStateCallback() {
            // A new callback is created on each call; a null listener still installs one that
            // ignores events.
            @Override
            public void onBluetoothStateChange(int callbackType) {
                // Checked per event, not at registration.
                if (null != listener) {
                    listener.onBluetoothStateChangeListener(callbackType);
                }
            }
        });
    }

    /**
     * サービスUUIDのフィルタを設定する(何もしない)
     * @param serviceUUIDs
     *            サービスのUUIDの配列
     */
    public void setScanFilterWithServiceUUIDs(String[] serviceUUIDs) {
        // 何もしない
    }
    
    /**
     * 機器の検索を開始する
     *
     * @param serviceUUIDs サービスのUUIDの配列
     * @param localName 機器アドバタイズにあるローカルネームの配列
     * @param sleepDurationMillis 機器の探索を一時的に停止する継続時間（ミリ秒）
     * @param listener 機器の検索結果を通知するリスナー
     * @return エラー情報
     * @see OHQOnScanListener
     */
    public OCLErrorInfo startScan(String[] serviceUUIDs, String[] localName,
            int sleepDurationMillis, OHQOnScanListener listener) {
        //-- 委譲、 結果のラップ --//
        return OCLErrorInfo.convert(sOhqBleManager.startScan(
                serviceUUIDs, localName, sleepDurationMillis,
                getNewOHQOnScanListener(listener)));
    }

    /**
     * 製造者固有データを指定して機器の検索を開始する
     * @param serviceUUIDs サービスのUUIDの配列
     * @param localName 機器アドバタイズにあるローカルネームの配列
     * @param manufacturerData 製造者固有データの絞り込み設定
     * @param sleepDurationMillis 機器の探索を一時的に停止する継続時間（ミリ秒）
     * @param listener アドバタイズを受け取るリスナー
     * @return エラー情報
     */
    public OCLErrorInfo startScan(String[] serviceUUIDs, String[] localName,
            Bundle manufacturerData, int sleepDurationMillis,
            OHQOnScanListener listener) {
        //-- 委譲、 結果のラップ --//
        return OCLErrorInfo.convert(sOhqBleManager.startScan(serviceUUIDs,
                localName, manufacturerData, sleepDurationMillis,
                getNewOHQOnScanListener(listener)));
    }
    
    /**
     * 機器の検索を停止する
     * @param listener 機器の検索結果を通知するリスナー
     */
    public void stopScan(OHQOnScanListener listener) {
        
        // stopScan looks up the callback that startScan created for this listener.
        ScanCallback sc;
        
        // remove both finds and forgets the callback, so a later startScan with this listener
        // builds a new one.
        if(listener != null) {
            // 変換
            sc = mListenerMap.remove(listener);
        } else {
            // A null listener, or one never used in startScan, makes the core receive a null
            // callback.
            sc = null;
        }
        
        // Delegates even when sc is null.
        sOhqBleManager.stopScan(sc);
    }
}
