/*
 * Wraps a link-layer BleDescriptor so callers see a BLEDescriptor, and unwraps it again when
 * BLEDriver passes a descriptor down to read or write it. convert turns null into null and builds
 * a new wrapper on each call, the array form converts element by element at the same positions,
 * and getNewBLEDescriptor hands back the held handle.
 */
package jp.co.ixdadex.healthcare.oc.device.ohq.ble;

import ble.BleDescriptor;
import devicecomm.sdk.core.link.common.util.Logger;

/**
 * BLEDescriptor
 */
public class BLEDescriptor {

    private static final String TAG = BLEDescriptor.class.getSimpleName();

    /**
     * Set once in the constructor and read by every getter, so a wrapper built directly around
     * null throws NullPointerException from any getter; convert never builds one.
     */
    private BleDescriptor mDescriptor = null;



    /**
     * constructor
     *
     */
    public BLEDescriptor(BleDescriptor descriptor) {
        this.mDescriptor = descriptor;
    }

    /**
     * convert method.
     *
     * @param descriptor
     * @return
     */
    public static BLEDescriptor convert(BleDescriptor descriptor) {
        Logger.v(TAG, "convert Start");
        BLEDescriptor bleDescriptor = null;
        if (descriptor == null) {
            Logger.v(TAG, "convert End: characteristic is null");
            return bleDescriptor;
        }
        bleDescriptor = new BLEDescriptor(descriptor);
        Logger.v(TAG, "convert End");
        return bleDescriptor;
    }

    /**
     * convert method.
     *
     * @param descriptor
     * @return
     */
    public static BLEDescriptor[] convert(BleDescriptor[] descriptor) {
        Logger.v(TAG, "convert[] Start");
        // The result has the input's length and a null element stays null at its index; the array
        // itself must be non-null because its length is read first.
        BLEDescriptor[] bleDescriptor = new BLEDescriptor[descriptor.length];
        for (int i = 0; i < descriptor.length; i++) {
            bleDescriptor[i] = BLEDescriptor.convert(descriptor[i]);
        }
        Logger.v(TAG, "convert[] End");
        return bleDescriptor;
    }

    /**
     * Internalでもちいるdescriptor取得関数
     *
     * @param descriptor
     * @return
     */
    public static BleDescriptor getNewBLEDescriptor(BLEDescriptor descriptor) {
        // Null in gives null out, and BLEDriver then passes that null on to the link layer
        // unchanged.
        if (descriptor == null) {
            return null;
        }
        return descriptor.mDescriptor;
    }


    /**
     * このDescriptorに属するCharacteristic
     *
     * @return
     */
    public BLECharacteristic getBleCharacteristic() {
        return BLECharacteristic.convert(mDescriptor.getCharacteristic());
    }

    /**
     * Descriptorに属する UUIDを返す
     *
     * @return　String UUID値
     */
    public String getUuid() {
        return mDescriptor.getUuidString();
    }

    /**
     * このDescriptorのデータを取得する
     *
     * @return Descriptorのデータ
     */
    public byte[] getValue() {
        return mDescriptor.getValue();
    }
}
