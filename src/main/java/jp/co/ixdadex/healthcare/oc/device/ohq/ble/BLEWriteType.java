package jp.co.ixdadex.healthcare.oc.device.ohq.ble;

import devicecomm.sdk.core.link.common.ble.keys.WriteTypeBase;

/**
 * BLEWriteType
 *
 */
public class BLEWriteType extends WriteTypeBase{

}
