/*
 * Exposes one OhqBleDevice through the OHQWlpApi and OHQStpApi interfaces. Each operation is
 * forwarded to the wrapped device, and library types are converted both ways: StatusInfo and
 * handles become OCLErrorInfo, BLECharacteristic, BLEDescriptor, OHQSysCommand and OHQWlCommand
 * through their convert/getNew… helpers. The constructor registers four callback objects on the
 * device once. Each callback reads the matching listener field when an event arrives, so listeners
 * can be set, replaced or cleared at any time afterwards. getWlpApi and getStpApi both return this
 * same object, so both views share the device and the listener fields.
 */
package jp.co.ixdadex.healthcare.oc.device.ohq;

import android.os.Bundle;

import ble.BleDevice;
import ble.BleCharacteristic;
import ble.BleDescriptor;
import lib.internal.comm.device.core.ohq.DeviceInterface;
import lib.internal.comm.device.core.ohq.NotificationSettingData;
import lib.internal.comm.device.core.ohq.OhqBleDevice;
import lib.internal.comm.device.core.ohq.SysCommandData;
import lib.internal.comm.device.core.ohq.WlCommandData;
import lib.internal.comm.device.core.ohq.callback.CharacteristicCallback;
import lib.internal.comm.device.core.ohq.callback.DeviceDetailsCallback;
import lib.internal.comm.device.core.ohq.callback.DeviceStateCallback;
import lib.internal.comm.device.core.ohq.callback.SysCommandResponseCallback;
import lib.internal.comm.device.core.ohq.callback.WlCommandResponseCallback;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import devicecomm.sdk.core.link.common.util.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import jp.co.ixdadex.healthcare.oc.device.ohq.ble.BLECharacteristic;
import jp.co.ixdadex.healthcare.oc.device.ohq.ble.BLEDescriptor;
import jp.co.ixdadex.healthcare.oc.device.ohq.ble.BLEDriver;
import jp.co.ixdadex.healthcare.oc.device.ohq.ble.BLEService;
import jp.co.ixdadex.healthcare.oc.device.ohq.ble.OCLErrorInfo;

/** OHQ BLEデバイスの操作をOHQWlpApi/OHQStpApiとして提供するドライバ */
public class OHQBleDriver implements OHQWlpApi, OHQStpApi {
    /**
     * Log tag shared by the instance and static methods.
     */
    private static final String TAG = OHQBleDriver.class.getSimpleName();

    /** BLEドライバ */
    private BLEDriver mBleDriver = null;
    /**
     * Set once in the constructor and never reassigned; every API method delegates to it. It must
     * not be null, because the constructor calls methods on it at once.
     */
    private OhqBleDevice mOhqBleDevice = null;
        
    /**
     * Listener fields read by the callbacks registered in the constructor; a field left null means
     * the matching event is dropped, not queued. Each is written only by its setOn…Listener
     * method.
     */
    private OHQOnNotificationSetListener mNotificationSetListener = null;
    private OHQOnCharacteristicChangedListener mCharChangListener = null;
    private OHQOnCharacteristicWriteListener mCharWriteListener = null;
    private OHQOnDescriptorChangedListener mDescriptorChangedListener = null;
    private OHQOnDescriptorWriteListener mDescriptorWriteListener = null;
    private OHQOnDeviceStateChangeListener mOHQOnDeviceStateChangeListener = null;
    private OHQOnReceiveWlCommandListener mOHQOnReceiveWlCommandListener = null;
    private OHQOnReceiveSysCommandListener mOHQOnReceiveSysCommandListener = null;
    

    /**
     * OHQBleDriverのコンストラクタ
     * @param ohqBleDevice オブジェクト
     */
    OHQBleDriver(OhqBleDevice ohqBleDevice) {
        // Start/end log pair brackets callback registration and the reflective lookup of the BLE
        // driver.
        Logger.v(TAG, "OHQBleDevice Start");
        
        // Stored before the callbacks are registered; the reflective lookup after them reads the
        // same object.
        mOhqBleDevice = ohqBleDevice;
        
        // One CharacteristicCallback covers five events: characteristic changed or written,
        // descriptor changed or written, and notification set. Each event converts its library
        // handle and StatusInfo before calling the listener.
        mOhqBleDevice.setCharacteristicCallback(new CharacteristicCallback() {
            @Override
            public void onCharacteristicChanged(BleCharacteristic characteristicHandle,
                    byte[] data, StatusInfo errorResult) {
                // Re-read on every event, so a listener set after construction still receives
                // later events.
                if (mCharChangListener != null) {
                    mCharChangListener.onCharacteristicChangedListener(
                            BLECharacteristic.convert(characteristicHandle), data,
                            OCLErrorInfo.convert(errorResult));
                }
            }
            @Override
            public void onCharacteristicWrite(BleCharacteristic characteristicHandle,
                    StatusInfo errorResult) {
                if (mCharWriteListener != null) {
                    mCharWriteListener.onCharacteristicWriteListener(
                            BLECharacteristic.convert(characteristicHandle),
                            OCLErrorInfo.convert(errorResult));
                }
            }
            @Override
            public void onDescriptorChanged(BleDescriptor descriptorHandle,
                    byte[] data, StatusInfo errorResult) {
                if (mDescriptorChangedListener != null) {
                    mDescriptorChangedListener.onDescriptorChangedListener(
                            BLEDescriptor.convert(descriptorHandle), data,
                            OCLErrorInfo.convert(errorResult));
                }
            }
            @Override
            public void onDescriptorWrite(BleDescriptor descriptorHandle,
                    StatusInfo errorResult) {
                if (mDescriptorWriteListener != null) {
                    mDescriptorWriteListener.onDescriptorWriteListener(
                            BLEDescriptor.convert(descriptorHandle),
                            OCLErrorInfo.convert(errorResult));
                }
            }
            @Override
            public void onNotificationSet(BleCharacteristic characteristicHandle,
                    StatusInfo errorResult) {
                if (mNotificationSetListener != null) {
                    mNotificationSetListener.onNotificationSetListener(
                            BLECharacteristic.convert(characteristicHandle),
                            OCLErrorInfo.convert(errorResult));
                }
            }
        });
        
        // WL command responses are wrapped with OHQWlCommand.convert, which yields null for a null
        // WlCommandData, before reaching the WL listener.
        mOhqBleDevice.setWlCommandResponseCallback(new WlCommandResponseCallback() {
            @Override
            public void onReceiveResponseCommand(WlCommandData wlCommand,
                    StatusInfo errorResult) {
                if (mOHQOnReceiveWlCommandListener != null) {
                    mOHQOnReceiveWlCommandListener.onReceiveResponseCommandListener(
                            OHQWlCommand.convert(wlCommand),
                            OCLErrorInfo.convert(errorResult));
                }
            }
        });

        // System command responses follow the same path as WL responses but go to the separate
        // system-command listener.
        mOhqBleDevice.setSysCommandResponseCallback(new SysCommandResponseCallback() {
            @Override
            public void onReceiveResponseSysCommand(SysCommandData sysCommand,
                    StatusInfo errorResult) {
                if (mOHQOnReceiveSysCommandListener != null) {
                    mOHQOnReceiveSysCommandListener.onReceiveResponseSysCommandListener(
                            OHQSysCommand.convert(sysCommand),
                            OCLErrorInfo.convert(errorResult));
                }
            }
        });

        // The state values are passed on as raw ints with no conversion; only the StatusInfo is
        // converted.
        mOhqBleDevice.setDeviceStateCallback(new DeviceStateCallback() {
            @Override
            public void onDeviceStateChange(int oldState, int oldWlCommandState,
                    int newState, StatusInfo errorResult) {
                if (mOHQOnDeviceStateChangeListener != null) {
                    mOHQOnDeviceStateChangeListener.onDeviceStateChangeListener(
                            oldState, oldWlCommandState,
                            newState, OCLErrorInfo.convert(errorResult));
                }
            }
        });
        
        // リフレクションで自身のBLEDriverを紐付ける
        mBleDriver = BLEDriver.convert((BleDevice) getFieldValue(ohqBleDevice, "bleDevice"));
        
        // By this point mBleDriver holds BLEDriver.convert of the device's non-public bleDevice
        // field, or of null if getFieldValue failed.
        Logger.v(TAG, "OHQBleDevice End");
    }

/*
 * リフレクションでメンバ変数（非Public）の値を取得
 */
    private static Object getFieldValue(Object obj, String fieldName) {
        // getDeclaredField searches only the runtime class of obj, not its superclasses, so the
        // field must be declared directly on that class.
        Logger.v(TAG, "getFieldValue Start:" + fieldName);
        
        // Stays null and is returned as-is when the lookup or the read throws.
        Object fieldValue = null;
        
        // Every exception is caught here, for example NoSuchFieldException or
        // IllegalAccessException, so the caller never sees a failure except as a null result.
        try {
            // フィールドを取得
            Field fields = obj.getClass().getDeclaredField(fieldName);
            
            // ガード解除
            fields.setAccessible(true);
            // Reading works only because setAccessible(true) was called first on the non-public
            // field; the flag is then reset on this Field object.
            fieldValue = fields.get(obj);
            
            // ガード戻し
            fields.setAccessible(false);
            
        } catch (Exception e) {
            // The log line holds the exception class name, its cause (possibly null) and its
            // message.
            Logger.e(TAG, String.format("%s : %s, %s",
                    e.getClass().getSimpleName(), e.getCause(), e.getMessage()));
        }
        
        Logger.v(TAG, "getFieldValue End");
        // Either the field value or null after a logged failure.
        return fieldValue;
    }
    
/*
 * static
 */
    /**
     * BleDeviceのパラメータをBundleに入れて返す
     * @param parameterIDs パラメータIDリスト
     * @return IDをキーとしたBundle
     */
    public static Bundle getParameter(List<String> parameterIDs) {
        // Static, so it acts on OhqBleDevice's own parameters, not on any one driver instance.
        Logger.v(TAG, "getParameter Start" + parameterIDs);
        
        // The Bundle comes straight from OhqBleDevice, keyed by the requested IDs.
        Bundle bundle = OhqBleDevice.getParameter(parameterIDs);

        Logger.v(TAG, "getParameter End");
        return bundle;
    }

    /**
     * BleDeviceのパラメータを設定する
     * @param bundle IDをキーとしたBundle
     */
    public static void setParameter(Bundle bundle) {
        // Static counterpart of getParameter; the Bundle is passed on unchanged.
        Logger.v(TAG, "setParameter Start" + bundle);

        // Affects OhqBleDevice as a whole, not only this wrapper's device.
        OhqBleDevice.setParameter(bundle);

        Logger.v(TAG, "setParameter End");
    }

    
/*
 * デバイスのAPI
 */
    /**
     * 測定機器と接続する
     * @param info アドバタイズの種類
     * @param connectWaitTime 最大接続待ち合わせ時間
     * @param autoconnect 自動接続の設定
     * @return エラー情報
     */
    @Override
     public OCLErrorInfo connect(int info, int connectWaitTime, int autoconnect) {
        // The returned value is only the device's immediate StatusInfo converted to OCLErrorInfo.
        return OCLErrorInfo.convert(mOhqBleDevice.connect(info, connectWaitTime, autoconnect));
    }
    
    /**
     * 測定機器と接続する(キーコードを入れる)
     * @param info アドバタイズの種類
     * @param keyCode 認証コード
     * @param connectWaitTime 最大接続待ち合わせ時間
     * @param autoconnect 自動接続の設定
     * @return エラー情報
     */
    @Override
    public OCLErrorInfo connect(int info, byte[] keyCode, int connectWaitTime, int autoconnect) {
        // keyCode is passed through unchanged; the other arguments match the three-argument
        // connect.
        return OCLErrorInfo.convert(mOhqBleDevice.connect(info, keyCode, connectWaitTime, autoconnect));
    }

    /**
     * 接続をキャンセルする
     * @param errorInfo SDKのエラーを設定
     * @return エラー情報
     */
    @Override
    public OCLErrorInfo connectCancel(OCLErrorInfo errorInfo) {
        // errorInfo is handed straight to the device; only the returned status is converted.
        return OCLErrorInfo.convert(mOhqBleDevice.connectCancel(errorInfo));
    }

    /**
     * 測定機器からデバイス情報を取得する
     * @param listener onGetDeviceDetails を通知するリスナー
     */
    @Override
    public void getDeviceDetails(final OHQOnGetDeviceDetailsListener listener) {
        // A new DeviceDetailsCallback is created for each call and is not stored in any listener
        // field, so it does not affect the other listeners.
        mOhqBleDevice.getDeviceDetails(new DeviceDetailsCallback() {
            @Override
            public void onGetDeviceDetails(Bundle bundle, StatusInfo errorResult) {
                // listener is called without a null check, so a caller must always pass one. The
                // details Bundle goes through unconverted.
                listener.onGetDeviceDetailsListener(bundle, OCLErrorInfo.convert(errorResult));
            }
        });
    }
    
    /**
     * 測定機器のパラメータを取得する
     * @param parameterIDs パラメータIDリスト
     * @return IDをキーとしたBundle
     */
    public Bundle getDeviceParameter(List<String> parameterIDs) {
        // Returns the device's Bundle directly, with no status conversion, unlike
        // setDeviceParameter.
        return mOhqBleDevice.getDeviceParameter(parameterIDs);
    }

    /**
     * 測定機器のステータスを取得する
     * @return ステータス
     */
    @Override
    public int getDeviceState() {
        // Raw int state from the device; the same values reach the device-state listener as
        // oldState and newState.
        return mOhqBleDevice.getDeviceState();
    }

    /**
     * 新IFを取得する
     * @return DeviceInterface
     */
    @Override
    public DeviceInterface getNewIF() {
        // Hands out the wrapped device itself, so calls made on it skip this class's type
        // conversions.
        return mOhqBleDevice;
    }

    /**
     * サービスのリストを取得する
     * @param uuids UUID配列
     * @return サービスの配列
     */
    @Override
    public BLEService[] getServices(UUID[] uuids) {
        // Library service objects are converted as a whole array by BLEService.convert.
        return BLEService.convert(mOhqBleDevice.getServices(uuids));
    }

    /**
     * OHQSTPAPIの取得
     * @return OHQStpApi
     */
    @Override
    public OHQStpApi getStpApi() {
        // Same object as getWlpApi, so the STP and WLP views share all listeners.
        return this;
    }

    /**
     * OHQのコマンドステータスを獲得
     * @return コマンドの状態
     */
    @Override
    public int getWlCommandState() {
        // WL command state straight from the device; the device-state callback reports the
        // previous value as oldWlCommandState.
        return mOhqBleDevice.getWlCommandState();
    }
    
    /**
     * OHQWLPAPIの取得
     * @return OHQWlpApi
     */
    @Override
    public OHQWlpApi getWlpApi() {
        // Returns this, like getStpApi.
        return this;
    }
    
    /**
     * サービスUUIDとキャラクタリスティックUUIDを指定してキャラクタリ
     * スティックにReadを行う
     * @param serviceUUID サービスUUID
     * @param characteristicUUID キャラクタリスティックUUID
     * @return エラー情報
     */
    @Override
    public OCLErrorInfo readCharacteristic(UUID serviceUUID, UUID characteristicUUID) {
        // The return value is only the status of issuing the read.
        return OCLErrorInfo.convert(mOhqBleDevice.readCharacteristic(serviceUUID, characteristicUUID));
    }

    /**
     * キャラクタリスティックを指定してReadを行う
     * @param blec BLECharacteristicオブジェクト
     * @return エラー情報
     */
    @Override
    public OCLErrorInfo readCharacteristic(BLECharacteristic blec) {
        // getNewBLECharacteristic unwraps the package type back into the library characteristic
        // the device expects.
        return OCLErrorInfo.convert(mOhqBleDevice.readCharacteristic(BLECharacteristic.getNewBLECharacteristic(blec)));
    }

    /**
     * サービスUUIDとキャラクタリスティックUUIDとディスクリブタUUIDを
     * 指定してディスクリブタにReadを行う
     * @param serviceUUID サービスUUID
     * @param characteristicUUID キャラクタリスティックUUID
     * @param descriptorUUID ディスクリブタUUID
     * @return エラー情報
     */
    @Override
    public OCLErrorInfo readDescriptor(UUID serviceUUID, UUID characteristicUUID,
            UUID descriptorUUID) {
        // UUID-based descriptor read; the three UUIDs are passed through unchanged.
        return OCLErrorInfo.convert(
                mOhqBleDevice.readDescriptor(serviceUUID, characteristicUUID, descriptorUUID));
    }

    /**
     * ディスクリプタを指定してReadを行う
     * @param bled BLEDescriptorオブジェクト
     * @return エラー情報
     */
    @Override
    public OCLErrorInfo readDescriptor(BLEDescriptor bled) {
        // Unwraps the descriptor back into the library type, the reverse of the convert used in
        // the callbacks.
        return OCLErrorInfo.convert(mOhqBleDevice.readDescriptor(BLEDescriptor.getNewBLEDescriptor(bled)));
    }
    
    /**
     * サービスUUIDとキャラクタリスティックUUIDを指定してキャラクタ
     * リスティックを取得する
     * @param serviceUUID サービスUUID
     * @param characteristicUUID キャラクタリスティックUUID
     * @return BLEキャラクタリスティック
     */
    @Override
    public BLECharacteristic searchBLECharacteristic(UUID serviceUUID,
            UUID characteristicUUID) {
        // Wraps the library characteristic found by the device in a BLECharacteristic.
        return BLECharacteristic.convert(
                mOhqBleDevice.searchCharacteristic(serviceUUID, characteristicUUID));
    }

    /**
     * サービスUUID、キャラクタリスティックUUID、ディスクリブタ
     * UUIDを指定してディスクリプタを取得する
     * @param serviceUUID サービスUUID
     * @param characteristicUUID キャラクタリスティックUUID
     * @param descriptorUUID ディスクリブタUUID
     * @return BLEディスクリブタ
     */
    @Override
    public BLEDescriptor searchBLEDescriptor(UUID serviceUUID,
            UUID characteristicUUID, UUID descriptorUUID) {
        // Same lookup-and-wrap path as searchBLECharacteristic, one level deeper.
        return BLEDescriptor.convert(
                mOhqBleDevice.searchDescriptor(serviceUUID, characteristicUUID, descriptorUUID));
    }

    /**
     * Bluetooth機器(本体)にシステムコマンドを送信する
     * @param sysCommand オブジェクト
     * @return エラー情報
     */
    @Override
    public OCLErrorInfo sendSysCommand(OHQSysCommand sysCommand) {
        // Unwraps the command into its SysCommandData; responses come back through the
        // SysCommandResponseCallback to the listener set with setOnReceiveSysCommandListener.
        return OCLErrorInfo.convert(mOhqBleDevice.sendSysCommand(OHQSysCommand.getNewOHQSysCommand(sysCommand)));
    }
    
    /**
     * Bluetooth機器(本体)にWLコマンドを送信する
     * @param wlCommand オブジェクト
     * @return エラー情報
     */
    @Override
    public OCLErrorInfo sendWlCommand(OHQWlCommand wlCommand) {
        // WL counterpart of sendSysCommand; responses reach the listener set with
        // setOnReceiveWlCommandListener.
        return OCLErrorInfo.convert(mOhqBleDevice.sendWlCommand(OHQWlCommand.getNewOHQWlCommand(wlCommand)));
    }

    /**
     * 測定機器の設定をする
     * @param data 設定するデータ
     * @return エラー情報
     */
    @Override
    public OCLErrorInfo setDeviceParameter(Bundle data) {
        // The Bundle is passed unchanged; only the returned status is converted.
        return OCLErrorInfo.convert(mOhqBleDevice.setDeviceParameter(data));
    }

    /**
     * ディスクリブタのNotification設定を行う
     * @param notificationSettingues OHQのNotificationSettingクラスのリスト
     */
    @Override
    public void setNotificationSetting(ArrayList<OHQNotificationSetting> notificationSettingues) {
        // A new list is built because ArrayList<OHQNotificationSetting> is not an
        // ArrayList<NotificationSettingData> under Java generics, even though each element is one
        // through inheritance.
        ArrayList<NotificationSettingData> dataList = new ArrayList<NotificationSettingData>();
        // An empty input yields an empty list; a null input throws NullPointerException here.
        for (NotificationSettingData nsd : notificationSettingues) {
            dataList.add(nsd);
        }
        // The device receives the copied list, so changes the caller later makes to its own list
        // do not reach the device.
        mOhqBleDevice.setNotificationSetting(dataList);
    }

    /**
     * サービスUUIDとキャラクタリスティックUUIDを指定してNotify、Indicate
     * を受信するように設定する
     * @param serviceUUID サービスUUID
     * @param characteristicUUID キャラクタリスティックUUID
     * @param isEnable 機能
     * @return エラー情報
     */
    @Override
    public OCLErrorInfo setNotificationValue(UUID serviceUUID,
            UUID characteristicUUID, boolean isEnable) {
        // The result of enabling or disabling is reported later to the notification-set listener;
        // this return is the immediate status.
        return OCLErrorInfo.convert(
                mOhqBleDevice.setNotificationValue(serviceUUID, characteristicUUID, isEnable));
    }

    /**
     * キャラクタリスティックを指定してNotify、Indicateを受信するように設定する
     * @param blec BLECharacteristicオブジェクト
     * @param isEnable 機能
     * @return エラー情報
     */
    @Override
    public OCLErrorInfo setNotificationValue(BLECharacteristic blec, boolean isEnable) {
        // Same as the UUID overload after unwrapping the characteristic.
        return OCLErrorInfo.convert(
                mOhqBleDevice.setNotificationValue(BLECharacteristic.getNewBLECharacteristic(blec), isEnable));
    }
    
    /**
     * キャラクタリスティックのリスナーを設定する
     * @param listener キャラクタリスティックのリスナー
     */
    @Override
    public void setOnCharacteristicChangedListener(OHQOnCharacteristicChangedListener listener) {
        // Plain replacement; null stops delivery of characteristic-changed events from the next
        // event on.
        mCharChangListener = listener;
    }

    /**
     * キャラクタリスティックに対して行ったAPIの結果を通知するリスナーを設定する
     * @param listener キャラクタリスティックに対したAPIの結果を通知するリスナー
     */
    @Override
    public void setOnCharacteristicWriteListener(OHQOnCharacteristicWriteListener listener) {
        // Receives characteristic write results from onCharacteristicWrite.
        mCharWriteListener = listener;
    }

    /**
     * ディスクリブタのリスナーを設定する
     * @param listener ディスクリブタのリスナー
     */
    @Override
    public void setOnDescriptorChangedListener(OHQOnDescriptorChangedListener listener) {
        // Receives descriptor-changed events; null drops them.
        mDescriptorChangedListener = listener;
    }

    /**
     * ディスクリブタに対して行ったAPIの結果を通知するリスナーを設定する
     * @param listener ディスクリブタに対したAPIの結果を通知するリスナー
     */
    @Override
    public void setOnDescriptorWriteListener(OHQOnDescriptorWriteListener listener) {
        // Receives descriptor write results.
        mDescriptorWriteListener = listener;
    }
    
    /**
     * デバイスのステータスのリスナーを設定する
     * @param listener デバイスのステータスのリスナー
     */
    @Override
    public void setOnDeviceStateChangeListener(OHQOnDeviceStateChangeListener listener) {
        // Part of OHQDriverCommonApi; replaces any earlier device-state listener.
        mOHQOnDeviceStateChangeListener = listener;
    }

    /**
     * Notification設定が行われた時に非同期に通知するリスナーを設定する
     * @param listener Notification設定が行われた時に非同期に通知するリスナー
     */
    @Override
    public void setOnNotificationSetListener(OHQOnNotificationSetListener listener) {
        // Receives onNotificationSet results that follow setNotificationValue calls.
        mNotificationSetListener = listener;
    }

    /**
     * Bluetooth機器(本体)のシステムコマンド反応通知するリスナーを設定する
     * @param listener Bluetooth機器(本体)のシステムコマンド反応通知するリスナー
     */
    @Override
    public void setOnReceiveSysCommandListener(OHQOnReceiveSysCommandListener listener) {
        // Pairs with sendSysCommand.
        mOHQOnReceiveSysCommandListener = listener;
    }

    /**
     * Bluetooth機器(本体)のWLコマンド反応通知するリスナーを設定する
     * @param listener Bluetooth機器(本体)のWLコマンド反応通知するリスナー
     */
    @Override
    public void setOnReceiveWlCommandListener(OHQOnReceiveWlCommandListener listener) {
        // Pairs with sendWlCommand.
        mOHQOnReceiveWlCommandListener = listener;
    }

    /**
     * サービスUUIDとキャラクタリスティックUUIDを指定してキャラクタ
     * リスティックにWriteを行う
     * @param serviceUUID サービスUUID
     * @param characteristicUUID キャラクタリスティックUUID
     * @param data byte列
     * @param timeout キャラクタリスティック書き込み完了までの制限時間
     * @return エラー情報
     */
    @Override
    public OCLErrorInfo writeCharacteristic(UUID serviceUUID,
            UUID characteristicUUID, byte[] data, int timeout) {
        // timeout is passed to the device unchanged; the write result is reported to the
        // characteristic-write listener.
        return OCLErrorInfo.convert(
                mOhqBleDevice.writeCharacteristic(serviceUUID, characteristicUUID, data, timeout));
    }

    /**
     * キャラクタリスティックを指定してWriteを行う
     * @param blec BLECharacteristicオブジェクト
     * @param data byte列
     * @param timeout キャラクタリスティック書き込み完了までの制限時間
     * @return エラー情報
     */
    @Override
    public OCLErrorInfo writeCharacteristic(BLECharacteristic blec, byte[] data, int timeout) {
        // Same as the UUID overload after unwrapping the characteristic.
        return OCLErrorInfo.convert(
                mOhqBleDevice.writeCharacteristic(BLECharacteristic.getNewBLECharacteristic(blec), data, timeout));
    }

    /**
     * サービスUUIDとキャラクタリスティックUUIDとディスクリブタ
     * UUIDを指定してディスクリプタにWriteを行う
     * @param serviceUUID サービスUUID
     * @param characteristicUUID キャラクタリスティックUUID
     * @param descriptorUUID ディスクリブタUUID
     * @param data byte列
     * @return エラー情報
     */
    @Override
    public OCLErrorInfo writeDescriptor(UUID serviceUUID, UUID characteristicUUID,
            UUID descriptorUUID, byte[] data) {
        // Descriptor write results go to the descriptor-write listener.
        return OCLErrorInfo.convert(
                mOhqBleDevice.writeDescriptor(serviceUUID, characteristicUUID, descriptorUUID, data));
    }

    /**
     * ディスクリプタを指定してWriteを行う
     * @param bled BLEDescriptorオブジェクト
     * @param data byte列
     * @return エラー情報
     */
    @Override
    public OCLErrorInfo writeDescriptor(BLEDescriptor bled, byte[] data) {
        // Unwraps the descriptor and writes data without a timeout argument, unlike
        // writeCharacteristic.
        return OCLErrorInfo.convert(mOhqBleDevice.writeDescriptor(BLEDescriptor.getNewBLEDescriptor(bled), data));
    }
}
