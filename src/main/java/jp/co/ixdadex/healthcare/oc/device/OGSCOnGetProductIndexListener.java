package jp.co.ixdadex.healthcare.oc.device;

import java.io.Serializable;
import java.util.EventListener;

import jp.co.ixdadex.healthcare.oc.device.ohq.ble.OCLErrorInfo;

/**
 * 機器製品情報取得報告ハンドラ.
 *
 * 機器から送信される製品情報(Product Index)を格納して返す。
 * 
 * 
 */
public interface OGSCOnGetProductIndexListener extends EventListener, Serializable  {

	/**
	 * 機器製品情報取得報告ハンドラ
	 *
	 * 機器から送信される製品情報(Product Index)を格納して返す。
	 *
	 * @param productIndex 製品情報（String）
	 * @param errorInfo エラー情報
	 */
	public void onGetProductIndexListener (String productIndex , OCLErrorInfo errorInfo );
}
