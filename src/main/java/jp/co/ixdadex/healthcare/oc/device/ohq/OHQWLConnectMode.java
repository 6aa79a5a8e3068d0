package jp.co.ixdadex.healthcare.oc.device.ohq;

import lib.internal.comm.device.core.ohq.constant.WlConnectModeBase;

/**
 * WLコマンドのモード
 * WLConnect、WLConnectCommand のモード
 */
public class OHQWLConnectMode extends WlConnectModeBase {
}
