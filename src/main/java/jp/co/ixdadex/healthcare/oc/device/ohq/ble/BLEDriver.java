/*
 * Wraps one link-layer BleDevice and exposes connect, read, write, notification and parameter
 * calls, each delegating to that device and turning its StatusInfo result into an OCLErrorInfo
 * through OCLErrorInfo.convert. Calls that take BLECharacteristic or BLEDescriptor wrappers unwrap
 * them first with getNewBLECharacteristic or getNewBLEDescriptor, while the UUID-based calls pass
 * UUIDs straight through. GATT events come back through one SessionCallback that every GATT
 * setOn...Listener method registers on the device; it rewraps the handles and forwards each event
 * to the matching stored listener, skipping any that is null. Device state changes take a separate
 * ReadingCallback path.
 */
package jp.co.ixdadex.healthcare.oc.device.ohq.ble;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import ble.BleDevice;
import ble.BleCharacteristic;
import ble.BleDescriptor;
import ble.callback.ReadingCallback;
import ble.callback.SessionCallback;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

/**
 * BLEDevice
 *
 */
public class BLEDriver {

    private static final String TAG = BLEDriver.class.getSimpleName();
    /**
     * Read out of the wrapped device by reflection in the constructor; it stays null if that read
     * fails.
     */
    private BluetoothDevice mBluetoothDevice;

    /**
     * コンストラクタ
     */
    private BLEDriver(BleDevice device) {
        this.mBleDevice = device;

        try {
            // getDeclaredField finds only a field declared on the device's runtime class itself,
            // not on a superclass; if the field is absent, not readable, or the object does not
            // match, the exception is caught and mBluetoothDevice keeps its null value instead of
            // construction being aborted.
            Field fBleDevice = mBleDevice.getClass().getDeclaredField("mBluetoothDevice");
            fBleDevice.setAccessible(true);
            BluetoothDevice tempBluetoothDevice = (BluetoothDevice)fBleDevice.get(mBleDevice);
            // Access is switched back off once the value has been read.
            fBleDevice.setAccessible(false);

            mBluetoothDevice = tempBluetoothDevice;
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        }
    }

    private BleDevice mBleDevice;

    /**
     * コンバート BleDevice -> BLEDriver
     *
     * @param input
     * @return
     */
    public static BLEDriver convert(BleDevice input) {

        // A null device gives a null driver, so callers must check before use. Each non-null call
        // builds a new driver with its own listener fields, all starting as null.
        if (input == null)
            return null;

        return new BLEDriver(input);
    }

    /**
     * リンクパラメータ取得
     *
     * @param keys
     * @return
     */
    public static Bundle getParameter(List<String> keys) {

        // Static call on BleDevice, so the result is not tied to this driver instance.
        return BleDevice.getParameter(keys);
    }

    /**
     * リンクパラメータ設定
     *
     * @param parameter
     */
    public static void setParameter(Bundle parameter) {

        // Goes to BleDevice.setDefaultParameters at class level rather than to one device;
        // setDeviceParameter is the per-device counterpart.
        BleDevice.setDefaultParameters(parameter);
    }

    /**
     * デバイスに接続を行う
     *
     * @param mode    接続モード
     * @param timeout 接続確率タイムアウト時間
     * @return　OCLErrorCode
     */
    public OCLErrorInfo connect(int mode, int timeout) {

        // The third argument is always null here, and the link layer's StatusInfo is mapped to
        // OCLErrorInfo.
        return OCLErrorInfo.convert(mBleDevice.connectWithServices(mode, timeout, null));
    }

    /**
     * デバイスに接続を行う
     *
     * @param mode    接続モード
     * @param timeout 接続確率タイムアウト時間
     * @return OCLErrorCode
     * @deprecated
     */
    @Deprecated
    public OCLErrorInfo connect(int mode, byte[] ssid, int timeout) {

        // ssid is not passed on, so this makes exactly the same link call as connect(mode,
        // timeout).
        return OCLErrorInfo.convert(mBleDevice.connectWithServices(mode, timeout, null));
    }

    /**
     * コネクション確率を中断する
     *
     * @param errorCode 通知するエラーコード
     * @return OCLErrorCode
     */
    public OCLErrorInfo connectCancel(OCLErrorInfo errorCode) {

        // The given OCLErrorInfo is handed down as is, and the link layer's reply is converted
        // back to OCLErrorInfo.
        return OCLErrorInfo.convert(mBleDevice.connectCancel(errorCode));
    }

    /**
     * デバイスアドレスを取得する
     *
     * @return String アドレス
     */
    public String getAddress() {

        return mBleDevice.getAddress();
    }

    /**
     * デバイスのパラメータを取得する
     *
     * @param keys
     * @return パラメータ
     */
    public Bundle getDeviceParameter(List<String> keys) {

        return mBleDevice.getDeviceParameter(keys);
    }

    /**
     * デバイスの状態を取得する
     *
     * @return デバイスの状態
     */
    public int getDeviceState() {

        return mBleDevice.getDeviceState();
    }

    /**
     * アドバタイズデータに含まれるローカルネームを取得する
     *
     * @return　String ローカルネーム
     */
    public String getLocalName() {

        return mBleDevice.getName();
    }

    /**
     * デバイスのサービスリストを取得する
     *
     * @param uuidArray 検索UUIDリスト
     * @return　サービス配列
     */
    public BLEService[] getServices(UUID[] uuidArray) {

        // Each found service is rewrapped by BLEService.convert, which keeps array positions and
        // turns null entries into null.
        return BLEService.convert(mBleDevice.findServices(uuidArray));

    }

    /**
     * Characteristic 読み込み
     *
     * @param serviceUuid        サービスUUID
     * @param characteristicUuid Characteristic UUID
     * @return　OCLErrorCode
     */
    public OCLErrorInfo readCharacteristic(UUID serviceUuid, UUID characteristicUuid) {

        return OCLErrorInfo.convert(
                mBleDevice.readCharacteristicByUuid(serviceUuid,
                        characteristicUuid));
    }

    /**
     * Characteristic 読み込み
     *
     * @param characteristic BLECharacteristic インスタンス
     * @return　OCLErrorCode
     */
    public OCLErrorInfo readCharacteristic(BLECharacteristic characteristic) {

        // A null wrapper unwraps to null, and that null goes to the link layer unchanged.
        return OCLErrorInfo.convert(
                mBleDevice.readCharacteristic(
                        BLECharacteristic.getNewBLECharacteristic(characteristic)));
    }

    /**
     * Descriptor 読み込み
     *
     * @param serviceUuid        サービスUUID
     * @param characteristicUuid Characteristic UUID
     * @param descriptorUuid     Descriptor UUID
     * @return OCLErrorCode
     */
    public OCLErrorInfo readDescriptor(UUID serviceUuid,
                                       UUID characteristicUuid, UUID descriptorUuid) {

        return OCLErrorInfo.convert(
                mBleDevice.readDescriptorByUuid(serviceUuid,
                        characteristicUuid,
                        descriptorUuid));
    }

    /**
     * Descriptor 読み込み
     *
     * @param descriptor BLEDescriptor インスタンス
     * @return　OCLErrorCode
     */
    public OCLErrorInfo readDescriptor(BLEDescriptor descriptor) {

        return OCLErrorInfo.convert(
                mBleDevice.readDescriptor(
                        BLEDescriptor.getNewBLEDescriptor(descriptor)));
    }

    /**
     * キャッシュされているCharacteristic検索
     *
     * @param serviceUuid        サービスUUID
     * @param characteristicUuid Characteristic UUID
     * @return Characteristic Characteristic
     */
    public BLECharacteristic searchBLECharacteristic(UUID serviceUuid, UUID characteristicUuid) {

        // A handle the link layer does not find comes back as null, because
        // BLECharacteristic.convert maps null to null.
        return BLECharacteristic.convert(
                mBleDevice.findCharacteristicByUuid(serviceUuid,
                        characteristicUuid));
    }

    /**
     * キャッシュされているDescriptor検索
     *
     * @param serviceUuid        サービスUUID
     * @param characteristicUuid Characteristic UUID
     * @param descriptorUuid     Descriptor UUID
     * @return　Descriptor Descriptor
     */
    public BLEDescriptor searchBLEDescriptor(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid) {

        // As with characteristics, a missing descriptor yields null rather than a wrapper.
        return BLEDescriptor.convert(
                mBleDevice.findDescriptorByUuid(serviceUuid,
                        characteristicUuid,
                        descriptorUuid));
    }

    /**
     * デバイスのパラメータを設定する
     *
     * @param parameter
     * @return OCLErrorCode
     */
    public OCLErrorInfo setDeviceParameter(Bundle parameter) {
        return OCLErrorInfo.convert(mBleDevice.setDeviceParameter(parameter));
    }

    /**
     * Notifyの有効状態設定
     *
     * @param serviceUuid        サービスUUID
     * @param characteristicUuid Characteristic UUID
     * @param enable             有効/無効 TRUE：有効
     * @return OCLErrorCode
     */
    public OCLErrorInfo setNotificationValue(UUID serviceUuid, UUID characteristicUuid, boolean enable) {

        return OCLErrorInfo.convert(mBleDevice.setNotificationValueByUuid(serviceUuid, characteristicUuid, enable));
    }

    /**
     * Notifyの有効状態設定
     *
     * @param characteristic BLECharacteristic インスタンス
     * @param enable         有効/無効 TRUE：有効
     * @return OCLErrorCode
     */
    public OCLErrorInfo setNotificationValue(BLECharacteristic characteristic, boolean enable) {

        return OCLErrorInfo.convert(mBleDevice.setNotificationValue(BLECharacteristic.getNewBLECharacteristic(characteristic), enable));
    }

    /**
     * BLEOnCharacteristicChangedListener
     */
    private BLEOnCharacteristicChangedListener mOnCharacteristicChangedListener = null;

    /**
     * BLEOnCharacteristicChangedリスナーに登録を行う。Notify用
     *
     * @param listener リスナー
     */
    public void setOnCharacteristicChangedListener(BLEOnCharacteristicChangedListener listener) {

        // Each GATT listener setter registers the same mOnGattCommunicationListener, so one
        // registration routes all five event kinds and the stored field only decides whether this
        // kind is forwarded. Registering before storing is fine because the callback reads the
        // field when each event arrives.
        mBleDevice.setIndicationListener(mOnGattCommunicationListener);

        // Passing null stops forwarding of this event kind while the shared callback stays
        // registered.
        mOnCharacteristicChangedListener = listener;

    }

    /**
     * BLEOnCharacteristicWriteListenerリスナー
     */
    private BLEOnCharacteristicWriteListener mOnCharacteristicWriteListener = null;

    /**
     * BLEOnCharacteristicWriteListenerリスナーへの登録
     *
     * @param listener リスナー
     */
    public void setOnCharacteristicWriteListener(BLEOnCharacteristicWriteListener listener) {
        mBleDevice.setIndicationListener(mOnGattCommunicationListener);

        mOnCharacteristicWriteListener = listener;
    }

    /**
     * BLEOnDescriptorChangedListener
     */
    private BLEOnDescriptorChangedListener mOnDescriptorChangedListener = null;

    /**
     * BLEOnDescriptorChangedリスナーへの登録
     *
     * @param listener リスナー
     */
    public void setOnDescriptorChangedListener(BLEOnDescriptorChangedListener listener) {

        mBleDevice.setIndicationListener(mOnGattCommunicationListener);
        mOnDescriptorChangedListener = listener;
    }

    /**
     * BLEOnDescriptorWriteListener
     */
    private BLEOnDescriptorWriteListener mOnDescriptorWriteListener = null;

    /**
     * BLEOnDescriptorWriteListenerリスナーへの登録
     *
     * @param listener リスナー
     */
    public void setOnDescriptorWriteListener(BLEOnDescriptorWriteListener listener) {
        mBleDevice.setIndicationListener(mOnGattCommunicationListener);

        mOnDescriptorWriteListener = listener;
    }

    /**
     * デバイス状態変更リスナーに登録
     *
     * @param listener 変更が来た時に通知を受け取るリスナー
     */
    public void setOnDeviceStateChangeListener(final BLEOnDeviceStateChangeListener listener) {

        // A new callback is built on each call and captures the listener given; a null listener
        // yields a callback that drops every event.
        ReadingCallback cbListener = new ReadingCallback() {

            @Override
            public void onResult(int device,
                                            int state, int event, StatusInfo info) {
                if (listener != null) {
                    // device, state and event are forwarded unchanged; only the StatusInfo is
                    // converted.
                    listener.onDeviceStateChangeListener(device, state, event, OCLErrorInfo.convert(info));
                }
            }
        };

        // Unlike the GATT listeners, this goes through setConnectionListener and not the shared
        // SessionCallback.
        mBleDevice.setConnectionListener(cbListener);

    }

    /**
     * BLEOnNotificationSetListener
     */
    private BLEOnNotificationSetListener mOnNotificationSetListener = null;

    /**
     * BLEOnNotificationSetListenerリスナーへの登録
     *
     * @param listener リスナー
     */
    public void setOnNotificationSetListener(BLEOnNotificationSetListener listener) {
        mBleDevice.setIndicationListener(mOnGattCommunicationListener);
        mOnNotificationSetListener = listener;
    }

    /**
     * Characteristicへデータの送信を行う
     *
     * @param serviceUuid        サービスUUID
     * @param characteristicUuid CharacteristicUUID
     * @param data               送信データ
     * @param writeType          書き込み方法BLEWriteType.
     * @return
     */
    public OCLErrorInfo writeCharacteristic(
            UUID serviceUuid,
            UUID characteristicUuid,
            byte[] data,
            int writeType) {

        // writeType is handed to the link layer unchanged; the javadoc names BLEWriteType as the
        // source of its values.
        return OCLErrorInfo.convert(mBleDevice.writeCharacteristicByUuid(serviceUuid, characteristicUuid, data, writeType));
    }

    /**
     * Characteristicへデータの送信を行う
     *
     * @param characteristic Characteristicインスタンス
     * @param data           送信データ
     * @param writeType      書き込み方法BLEWriteType
     * @return
     */
    public OCLErrorInfo writeCharacteristic(
            BLECharacteristic characteristic,
            byte[] data,
            int writeType) {

        return OCLErrorInfo.convert(
                mBleDevice.writeCharacteristic(
                        BLECharacteristic.getNewBLECharacteristic(characteristic),
                        data, writeType));
    }

    /**
     * Descriptorへデータの送信を行う
     *
     * @param serviceUuid        サービスUUID
     * @param characteristicUuid Characteristic UUID
     * @param descriptorUuid     Descriptorのuuid
     * @param data               送信データ
     */

    public OCLErrorInfo writeDescriptor(
            UUID serviceUuid, UUID characteristicUuid,
            UUID descriptorUuid, byte[] data) {

        return OCLErrorInfo.convert(mBleDevice.writeDescriptorByUuid(serviceUuid, characteristicUuid, descriptorUuid, data));
    }

    /**
     * Descriptorへデータの送信を行う
     *
     * @param descriptor  Descriptorインスタンス
     * @param data        送信データ
     */

    public OCLErrorInfo writeDescriptor(
            BLEDescriptor descriptor, byte[] data) {

        // A null descriptor wrapper becomes a null handle here, the same as in readDescriptor.
        return OCLErrorInfo.convert(
                mBleDevice.writeDescriptor(
                        BLEDescriptor.getNewBLEDescriptor(descriptor),
                        data));
    }

    /**
     * SessionCallback
     */
    private SessionCallback mOnGattCommunicationListener = new SessionCallback() {

        // onSessionData goes to the characteristic-changed listener together with the received
        // bytes; the characteristic is rewrapped on each event, so listeners get a new
        // BLECharacteristic object every time.
        @Override
        public void onSessionData(BleCharacteristic characteristic,
                                            byte[] data,
                                            StatusInfo info) {

            if (mOnCharacteristicChangedListener != null) {
                mOnCharacteristicChangedListener.onCharacteristicChangedListener(
                        BLECharacteristic.convert(characteristic),
                        data,
                        OCLErrorInfo.convert(info)
                );
            }
        }

        // onSessionStart is routed to the characteristic-write listener; it carries no data array.
        @Override
        public void onSessionStart(BleCharacteristic characteristic,
                                          StatusInfo info) {

            if (mOnCharacteristicWriteListener != null) {
                mOnCharacteristicWriteListener.onCharacteristicWriteListener(
                        BLECharacteristic.convert(characteristic),
                        OCLErrorInfo.convert(info)
                );
            }
        }

        // onPacket carries a descriptor and bytes and is routed to the descriptor-changed
        // listener.
        @Override
        public void onPacket(BleDescriptor descriptor,
                                        byte[] data,
                                        StatusInfo info) {

            if (mOnDescriptorChangedListener != null) {
                mOnDescriptorChangedListener.onDescriptorChangedListener(
                        BLEDescriptor.convert(descriptor),
                        data,
                        OCLErrorInfo.convert(info));
            }
        }

        // onSessionError is routed to the descriptor-write listener with only the descriptor and
        // converted status.
        @Override
        public void onSessionError(BleDescriptor descriptor,
                                      StatusInfo info) {

            if (mOnDescriptorWriteListener != null) {
                mOnDescriptorWriteListener.onDescriptorWriteListener(
                        BLEDescriptor.convert(descriptor),
                        OCLErrorInfo.convert(info));
            }
        }

        /** MTU changes are not passed on by this layer. */
        @Override
        public void onSessionStep(int mtu, StatusInfo info) {
        }

        // onSessionEnd is routed to the notification-set listener; like the others it reads the
        // field at event time, so swapping a listener takes effect from the next event.
        @Override
        public void onSessionEnd(BleCharacteristic characteristic,
                                      StatusInfo info) {

            if (mOnNotificationSetListener != null) {
                mOnNotificationSetListener.onNotificationSetListener(
                        BLECharacteristic.convert(characteristic),
                        OCLErrorInfo.convert(info));
            }
        }
    };
}
