package jp.co.ixdadex.healthcare.oc.device;

import java.util.EventListener;

import jp.co.ixdadex.healthcare.oc.device.ohq.ble.OCLErrorInfo;

/**
 * 接続状態通知リスナ.
 * 
 */
public interface OGSCOnConnectStateChangeListener extends EventListener {

	/**
	 * 接続状態通知リスナ.
	 * @param pairedEquipment ペアリング対象ユーザーID
	 * @param state イベント接続状態
	 * @param cause 変更原因
	 * @param errorInfo エラー情報オブジェクト
	 */
	public void onConnectStateChangeListener (int pairedEquipment, int state,
			int cause, OCLErrorInfo errorInfo);
}
