/*
 * Wraps a link-layer BleService the same way BLECharacteristic and BLEDescriptor wrap theirs:
 * convert turns null into null, the array form keeps positions, and getBleCharacteristics rewraps
 * the characteristics the service returns for the given UUIDs.
 */
package jp.co.ixdadex.healthcare.oc.device.ohq.ble;

import ble.BleService;
import devicecomm.sdk.core.link.common.util.Logger;

import java.util.UUID;

public class BLEService {
	private static final String TAG = BLEService.class.getSimpleName();

	/**
	 * Public, so other classes can read the wrapped handle directly, unlike the private handles in
	 * the other wrappers.
	 */
	public BleService mService = null;

	protected BLEService(BleService service) {
		mService = service;
	}

	/**
	 * コンバート ServiceHandleからBLEServiceへのコンバート関数
	 * 
	 * @param service Serviceからcallに渡すInstanceをnewする
	 * 
	 * @return	成功時コンバートインスタンス
	 */
	protected static BLEService convert(BleService service) {
		Logger.v(TAG, "convert Start");
		BLEService instance = null;
		if (service == null) {
			Logger.v(TAG, "convert End: service is null");
			return instance;
		}
		instance = new BLEService(service);
		Logger.v(TAG, "convert End");
		return instance;
	}

    /**
     * 配列版
     *
     * @param service
     * @return
     */
    public static BLEService[] convert(BleService[] service) {
        Logger.v(TAG, "convert[] Start");
        // The result has the input's length and a null entry stays null at its index; a null array
        // is not accepted.
        BLEService[] instance = new BLEService[service.length];
        for (int i = 0; i < service.length; i++) {
            instance[i] = convert(service[i]);
        }
        Logger.v(TAG, "convert[] End");
        return instance;
    }

	/**
	 * UUIDからのBLECharacteristicを取得する
	 * 
	 * @param characteristic
	 * 
	 * @return BLECharacteristic 配列
	 */
	public BLECharacteristic[] getBleCharacteristics(UUID[] characteristic) {
		return BLECharacteristic.convert(mService.getCharacteristics(characteristic));
    }

	/**
	 * サービスのUUIDを取得する
	 * 
	 * @return String UUID
	 */
	public String getUuid() {
        return mService.getUuid();
	}

}
