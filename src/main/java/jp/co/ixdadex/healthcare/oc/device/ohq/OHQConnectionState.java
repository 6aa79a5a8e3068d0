package jp.co.ixdadex.healthcare.oc.device.ohq;

import lib.internal.comm.device.core.ohq.constant.ConnectionStateBase;

/**
 * 接続状態
 */
public class OHQConnectionState extends ConnectionStateBase {

    /**
     * コンストラクタ部分
     */
    public OHQConnectionState() {
    }

}
