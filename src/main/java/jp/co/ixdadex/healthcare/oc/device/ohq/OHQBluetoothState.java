package jp.co.ixdadex.healthcare.oc.device.ohq;

import lib.internal.comm.device.core.ohq.constant.BluetoothStateBase;

/**
 * Bluetoothの状態
 */
public class OHQBluetoothState extends BluetoothStateBase {

    /**
     * コンストラクタ部分
     */
    public OHQBluetoothState() {
    }

}
