package jp.co.ixdadex.healthcare.oc.device;

import java.util.EventListener;

/**
 * 通信ログ取得結果受取リスナ.
 * 
 */
public interface OGSCOnGetCommunicateLogListener extends EventListener {

	/**
	 * 通信ログ取得結果受取リスナ.
	 * @param commLog 通信ログ取得結果
	 */
	public void onGetCommunicateLogListener (OCLCommunicationLog  commLog);
}
