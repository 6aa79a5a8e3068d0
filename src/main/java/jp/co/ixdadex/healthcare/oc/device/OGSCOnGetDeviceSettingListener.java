package jp.co.ixdadex.healthcare.oc.device;

import android.os.Bundle;

import java.io.Serializable;
import java.util.EventListener;

import jp.co.ixdadex.healthcare.oc.device.ohq.ble.OCLErrorInfo;

/**
 * 
 * 機器設定内容取得報告ハンドラ.
 * 機器設定内容取得に対する結果を返す。
 * 
 */
public interface OGSCOnGetDeviceSettingListener extends EventListener, Serializable  {

	/**
	 * 機器設定内容取得報告ハンドラ.
	 * 
	 * 機器設定内容取得に対する結果を返す。
	 *
	 * @param deviceSettingInfo 機器設定情報
	 * @param errorInfo エラー情報オブジェクト
	 */
	public void onGetDeviceSettingListener(
			Bundle deviceSettingInfo,
			OCLErrorInfo errorInfo);
}
