package jp.co.ixdadex.healthcare.oc.device.ohq.ble;

import devicecomm.sdk.core.link.common.ble.keys.SettingKeysBase;

/**
 * BLE Setting Keys.
 */
public class BLESettingKeys extends SettingKeysBase {

	/**
	 * BLE Connection timeout.
	 */
	public static final String BLE_KEY_CONNECTION_TIMEOUT = "bleConnectionTimeOut";
}
