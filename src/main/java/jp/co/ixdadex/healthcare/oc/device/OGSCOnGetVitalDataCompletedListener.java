package jp.co.ixdadex.healthcare.oc.device;

import android.os.Bundle;

import java.io.Serializable;
import java.util.EventListener;

import jp.co.ixdadex.healthcare.oc.device.ohq.ble.OCLErrorInfo;

/**
 * 機器からバイタルデータ取得完了報告します.
 *
 * バイタルデータ完成状態と機器日時設定、バイタルデータを返す。
 * 
 * 
 */
public interface OGSCOnGetVitalDataCompletedListener extends EventListener, Serializable  {

	/**
	 * 機器からバイタルデータ取得完了報告します.
	 * @param vitalData 取得したバイタルデータ
	 * @param timeSettingInfo 日時設定オブジェクト
	 * @param completed 真:完了報告 偽:完了しない
	 * @param errorInfo エラー情報
	 * @return 処理結果
	 */
	public int onGetVitalDataCompletedListener (Bundle vitalData , OCLTimeSetting timeSettingInfo, boolean completed, OCLErrorInfo errorInfo);
}
