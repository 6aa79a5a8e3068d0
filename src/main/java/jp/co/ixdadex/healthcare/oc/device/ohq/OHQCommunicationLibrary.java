package jp.co.ixdadex.healthcare.oc.device.ohq;

import lib.internal.comm.device.core.ohq.CommunicationLibraryBase;

/**
 * 通信ライブラリクラス
 */
public class OHQCommunicationLibrary extends CommunicationLibraryBase {
    
}
