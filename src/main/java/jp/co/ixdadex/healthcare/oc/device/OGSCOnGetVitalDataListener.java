package jp.co.ixdadex.healthcare.oc.device;

import android.os.Bundle;

import java.io.Serializable;
import java.util.EventListener;

import jp.co.ixdadex.healthcare.oc.device.ohq.ble.OCLErrorInfo;

/**
 * 
 * バイタルデータ取得報告ハンドラ.
 * 
 * 取得したバイタルデータを通知する。
 * 
 */
public interface OGSCOnGetVitalDataListener extends EventListener ,Serializable  {

	/**
	 * バイタルデータ取得報告ハンドラ.
	 * 取得したバイタルデータを通知する。
	 *
	 * @param vitalDatas バイタルデータリスト
	 * @param errorInfo エラー情報オブジェクト
	 */
	public void onGetVitalDataListener(Bundle vitalDatas, OCLErrorInfo errorInfo);
}
