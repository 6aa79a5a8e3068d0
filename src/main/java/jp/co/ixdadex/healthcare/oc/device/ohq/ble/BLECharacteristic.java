package jp.co.ixdadex.healthcare.oc.device.ohq.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import ble.BleCharacteristic;
import devicecomm.sdk.core.link.common.util.Logger;

import java.util.UUID;

/**
 * Thin wrapper over a BleCharacteristic; every getter delegates to it. Each convert call builds
 * a new wrapper, and this class does not override equals, so two wrappers of one handle are not
 * equal.
 */
public class BLECharacteristic {

    private static final String TAG = BLECharacteristic.class.getSimpleName();

    private BleCharacteristic mCharacteristic = null;


    /**
     * constructor
     */
    public BLECharacteristic(BleCharacteristic characteristic) {
        // A null handle is accepted here, but every instance getter would then throw
        // NullPointerException. convert never builds such a wrapper.
        this.mCharacteristic = characteristic;
    }

    /**
     * convert.
     *
     * @param characteristic
     * @return
     */
    public static BLECharacteristic convert(
            BleCharacteristic characteristic) {
        Logger.v(TAG, "convert Start");
        BLECharacteristic bleCharacteristic = null;
        // Null maps to null rather than to an empty wrapper, so callers must null-check the
        // result.
        if (characteristic == null) {
            Logger.v(TAG, "convert End: characteristic is null");
            return bleCharacteristic;
        }
        bleCharacteristic = new BLECharacteristic(characteristic);
        Logger.v(TAG, "convert End");
        return bleCharacteristic;
    }

    /**
     * convert.
     *
     * @param characteristic
     * @return
     */
    public static BLECharacteristic[] convert(
            BleCharacteristic[] characteristic) {
        Logger.v(TAG, "convert[] Start");
        // The result keeps the input's length and order, and null elements stay null. A null array
        // throws NullPointerException.
        BLECharacteristic[] bleCharacteristic = new BLECharacteristic[characteristic.length];
        for (int i = 0; i < characteristic.length; i++) {
            bleCharacteristic[i] = BLECharacteristic.convert(characteristic[i]);
        }
        Logger.v(TAG, "convert[] End");
        return bleCharacteristic;
    }

    /**
     * InternalあるBLECharacteristicを取得する
     *
     * @param characteristic
     * @return
     */
    public static BleCharacteristic getNewBLECharacteristic(
            BLECharacteristic characteristic) {

        if (characteristic == null) {
            return null;
        }

        // Unwraps the handle for the link layer. A null wrapper yields a null handle, which
        // BLEDriver passes on unchanged.
        return characteristic.mCharacteristic;
    }

    /**
     * Characteristicに属する Descriptorリストを 取得する
     *
     * @return BLEDescriptor 配列
     */
    public BLEDescriptor[] getBleDescriptor(UUID[] uuidArray) {
        return BLEDescriptor.convert(mCharacteristic.getDescriptorsByUuid(uuidArray));
    }

    /**
     * Characteristicに属する サービスを取得する
     *
     * @return サービス
     */
    public BLEService getBleService() {
        return BLEService.convert(mCharacteristic.getService());
    }

    /**
     * Gatt に 含まれる形式の BluetoothGattCharacteristic を返す
     *
     * @return BluetoothGattCharacteristic
     */
    public BluetoothGattCharacteristic getBluetoothGattCharacteristic() {
        return mCharacteristic.getCharacteristic();
    }

    /**
     * このCharacteristicのプロパティを返す
     *
     * @return プロパティ
     */
    public int getProperties() {
        // The BLELIB_CHARACTERISTIC_PROPERTY_* constants below are single-bit flags, so combined
        // values are ORs. For example, READ | NOTIFY = 0x02 | 0x10 = 0x12. Test for one flag with
        // (value & flag) != 0.
        return mCharacteristic.getProperties();
    }

    /**
     * このCharacteristicのUUIDを返す
     *
     * @return String UUID
     */
    public String getUuid() {
        return mCharacteristic.getUuidString();
    }

    /**
     * このCharacteristicのデータを取得する
     *
     * @return Characteristicのデータ
     */
    public byte[] getValue() {

        return mCharacteristic.getValue();
    }


    /**
     * Characteristicのプロパティとして、定義値 BLEプロパティ READ あり
     */
    public static final int BLELIB_CHARACTERISTIC_PROPERTY_READ = 2;

    /**
     * Characteristicのプロパティとして、定義値 BLEプロパティ WRITE なし
     */
    public static final int BLELIB_CHARACTERISTIC_PROPERTY_WRITE_NO_RESPONSE = 4;

    /**
     * Characteristicのプロパティとして、定義値 BLEプロパティ WRITE あり
     */
    public static final int BLELIB_CHARACTERISTIC_PROPERTY_WRITE = 8;

    /**
     * Characteristicのプロパティとして、定義値 BLEプロパティ NOTIFY あり
     */
    public static final int BLELIB_CHARACTERISTIC_PROPERTY_NOTIFY = 0x10;

    /**
     * Characteristicのプロパティとして、定義値 BLEプロパティ INDICATE あり
     */
    public static final int BLELIB_CHARACTERISTIC_PROPERTY_INDICATE = 0x20;

    /**
     * Characteristicのプロパティとして、定義値 BLEプロパティ SIGNED_WRITE あり
     */
    public static final int BLELIB_CHARACTERISTIC_PROPERTY_SIGNED_WRITE = 0x40;

    /**
     * Characteristicのプロパティとして、定義値 BLEプロパティ EXTENDED_PROPS あり
     */
    public static final int BLELIB_CHARACTERISTIC_PROPERTY_EXTENDED_PROPS = 0x80;

    /**
     * Characteristicのプロパティとして、定義値 BLEプロパティ NOTIFY暗号化 あり
     */
    public static final int BLELIB_CHARACTERISTIC_PROPERTY_NOTIFY_ENCRIPTION_REQUIRED = 0x100;

    /**
     * Characteristicのプロパティとして、定義値 BLEプロパティ INDICATE暗号化 あり
     */
    public static final int BLELIB_CHARACTERISTIC_PROPERTY_INDICATE_ENCRIPTION_REQUIRED = 0x200;

    /**
     * Characteristicのプロパティとして、定義値 BLEプロパティ BROADCAST あり
     */
    public static final int BLELIB_CHARACTERISTIC_PROPERTY_BROADCAST = 0x1;

}
