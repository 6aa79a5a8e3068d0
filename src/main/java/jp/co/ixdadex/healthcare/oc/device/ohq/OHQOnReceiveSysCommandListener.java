package jp.co.ixdadex.healthcare.oc.device.ohq;

import java.util.EventListener;

import jp.co.ixdadex.healthcare.oc.device.ohq.ble.OCLErrorInfo;

/**
 * Bluetooth機器(本体)に送ったコマンドの反応
 */
public interface OHQOnReceiveSysCommandListener extends EventListener {

    /**
     * @param sysCommand Bluetooth機器(本体)に送った コマンド
     * @param errorInfo エラー情報
     */
    public void onReceiveResponseSysCommandListener(
            OHQSysCommand sysCommand, OCLErrorInfo errorInfo);
}
