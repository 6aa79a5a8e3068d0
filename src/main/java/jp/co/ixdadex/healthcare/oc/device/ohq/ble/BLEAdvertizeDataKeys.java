package jp.co.ixdadex.healthcare.oc.device.ohq.ble;

import devicecomm.sdk.core.link.common.ble.keys.AdvertizeDataKeysBase;

/**
 * BLEAdvertize data.
 */
public class BLEAdvertizeDataKeys extends AdvertizeDataKeysBase {

}
