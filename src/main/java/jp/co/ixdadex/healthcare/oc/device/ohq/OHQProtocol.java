package jp.co.ixdadex.healthcare.oc.device.ohq;

import lib.internal.comm.device.core.ohq.constant.ProtocolBase;

/**
 * プロトコルの定義
 */
public class OHQProtocol extends ProtocolBase {
    
}
