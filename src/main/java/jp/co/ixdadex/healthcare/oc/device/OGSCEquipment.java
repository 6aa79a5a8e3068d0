/*
 * Wraps one OgscDevice and exposes its operations through this package's listener, parameter and
 * error types. Each call builds anonymous library callbacks, passes the request to the device, and
 * converts the device's immediate StatusInfo return with OCLErrorInfo.convert. Each callback
 * converts the library's StatusInfo, CommunicationLog or TimeSetting into the OCL type and
 * forwards it to the caller's listener only when that listener is non-null. A caller therefore
 * gets a synchronous error object from the method, and any later results through the listeners.
 * The device is set once, in the protected constructor.
 */
package jp.co.ixdadex.healthcare.oc.device;

import android.os.Bundle;


import java.util.ArrayList;

import app.callback.BundleCallback;
import app.callback.BundleResultCallback;
import app.callback.CompletionCallback;
import app.callback.CountCallback;
import app.callback.DeviceListener;
import app.callback.ResultDispatcher;
import app.callback.StringCallback;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.CommunicationLog;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.NotificationSetting;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscDevice;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.TimeSetting;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import jp.co.ixdadex.healthcare.oc.device.ohq.ble.OCLErrorInfo;

/**
 * 機器抽象化クラス.
 * 
 */
public class OGSCEquipment {
	/** デバイスオブジェクト */
	OgscDevice mOGSCDevice = null;

	/**
	 * コンストラクタ.
	 * @param ogscDevice 抽象Bluetooth接続クラス
	 */
	protected OGSCEquipment(OgscDevice ogscDevice) {
		// Precondition: ogscDevice must be non-null, since every method calls through mOGSCDevice
		// without checking it.
		mOGSCDevice = ogscDevice;
	}
	/**
	 * 機器にコネクションを確立する.
	 * 
	 * @param pairedEquipment 接続を行うユーザーID
	 * @param profile プロファイル種別
	 * @param stateChangeListener 接続状態変化を通知する
	 * @param communicateLogListener 通信ログを取得した際に呼び出される
	 * @return エラー情報オブジェクト
	 */
	public OCLErrorInfo connect(int pairedEquipment, int profile, 
			OGSCOnConnectStateChangeListener stateChangeListener,
			OGSCOnGetCommunicateLogListener communicateLogListener) {
		// Delegates to the six-argument overload with both parameter sets null; their convert
		// methods map null to null, so the device receives null for both.
		return connect(pairedEquipment, profile, stateChangeListener,
				communicateLogListener, null, null);
	}

	/**
	 * 機器にコネクションを確立する.
	 * 
	 * @param pairedEquipment 接続を行うユーザーID
	 * @param profile プロファイル種別
	 * @param stateChange 接続状態変化を通知する
	 * @param communicateLog 通信ログを取得した際に呼び出される
	 * @param parameter1 接続に必要な機能パラメータ
	 * @param parameter2 接続に必要な機能パラメータ
	 * @return エラー情報オブジェクト
	 */
	public OCLErrorInfo connect(int pairedEquipment, int profile, 
			final OGSCOnConnectStateChangeListener stateChange,
			final OGSCOnGetCommunicateLogListener communicateLog,
			OGSCEquipmentParameterSet1 parameter1, OGSCEquipmentParameterSet2 parameter2) {
		// The adapter itself is always non-null, so the device gets a dispatcher even when the
		// caller passes no state listener; the null check inside simply drops those notifications.
		ResultDispatcher stateChangeObj = new ResultDispatcher() {
			@Override
			public void dispatchResult(int pairedEquipment, int state,
					int causal, StatusInfo errorResult) {
				if (stateChange != null) {
					stateChange.onConnectStateChangeListener(
							pairedEquipment, state, causal,
							OCLErrorInfo.convert(errorResult));
				}
			}
		};
		// Each CommunicationLog is rebuilt through OCLCommunicationLog.convert, which maps getType
		// to userId, getData to log, and the start and end times to the two Calendar arguments.
		DeviceListener communicateLogObj = new DeviceListener() {
			@Override
			public void onDevice(CommunicationLog communicateLogLocal) {
				if (communicateLog != null) {
					communicateLog.onGetCommunicateLogListener(
							OCLCommunicationLog.convert(communicateLogLocal));
				}
			}
		};
		// The returned error info is the device's immediate answer; state changes and logs reach
		// the caller separately through the two adapters above.
		return OCLErrorInfo.convert(mOGSCDevice.connect(
				pairedEquipment,
				profile,
				stateChangeObj,
				communicateLogObj,
				OGSCEquipmentParameterSet1.convert(parameter1),
				OGSCEquipmentParameterSet2.convert(parameter2)));
	}

	/**
	 * 機器にコネクションを確立する.
	 * 
	 * @param pairedEquipment 接続を行うユーザーID
	 * @param serviceUUID 接続を行う機器のサービスUUID
	 * @param profile プロファイル種別
	 * @param stateChangeListener 接続状態変化を通知する
	 * @param communicateLogListener 通信ログを取得した際に呼び出される
	 * @return エラー情報オブジェクト
	 */
	public OCLErrorInfo connect(int pairedEquipment, byte[] serviceUUID,
			int profile,
			OGSCOnConnectStateChangeListener stateChangeListener,
			OGSCOnGetCommunicateLogListener communicateLogListener) {
		// Same defaults as the first short overload, also forwarding serviceUUID unchanged to the
		// device.
		return connect(
				pairedEquipment,
				serviceUUID,
				profile,
				stateChangeListener,
				communicateLogListener,
				null,
				null);
	}

	/**
	 * 機器にコネクションを確立する.
	 * 
	 * @param pairedEquipment 接続を行うユーザーID
	 * @param serviceUUID 接続を行う機器のサービスUUID
	 * @param profile プロファイル種別
	 * @param stateChange 接続状態変化を通知する
	 * @param communicateLog 通信ログを取得した際に呼び出される
	 * @param parameter1 接続に必要な機能パラメータ
	 * @param parameter2 接続に必要な機能パラメータ
	 * @return エラー情報オブジェクト
	 */
	public OCLErrorInfo connect(
			int pairedEquipment,
			byte[] serviceUUID,
			int profile, 
			final OGSCOnConnectStateChangeListener stateChange,
			final OGSCOnGetCommunicateLogListener communicateLog,
			OGSCEquipmentParameterSet1 parameter1,
			OGSCEquipmentParameterSet2 parameter2) {
		// These adapters repeat those in the overload without serviceUUID, so any change to how
		// listeners are notified must be made in both.
		ResultDispatcher stateChangeObj = new ResultDispatcher() {
			@Override
			public void dispatchResult(int pairedEquipment, int state,
					int causal, StatusInfo errorResult) {
				if (stateChange != null) {
					stateChange.onConnectStateChangeListener(
							pairedEquipment, state, causal,
							OCLErrorInfo.convert(errorResult));
				}
			}
		};
		DeviceListener communicateLogObj = new DeviceListener() {
			@Override
			public void onDevice(CommunicationLog communicateLogLocal) {
				if (communicateLog != null) {
					communicateLog.onGetCommunicateLogListener(
							OCLCommunicationLog.convert(communicateLogLocal));
				}
			}
		};
		return OCLErrorInfo.convert(mOGSCDevice.connect(
				pairedEquipment,
				serviceUUID,
				profile,
				stateChangeObj,
				communicateLogObj,
				OGSCEquipmentParameterSet1.convert(parameter1),
				OGSCEquipmentParameterSet2.convert(parameter2)));
	}

	/**
	 * 機器への接続をキャンセルする.
	 * 
	 * @return エラー情報オブジェクト
	 */
	public OCLErrorInfo connectCancel() {
		// Passes straight through to the device; only the result is converted.
		return OCLErrorInfo.convert(mOGSCDevice.connectCancel());
	}

	/**
	 * 機器から機器設定内容を取得する.
	 * 
	 * @param getDeviceSettingListener 機器設定内容取得報告ハンドラ
	 *      機器設定内容取得に対する結果を通知する
	 * @return エラー情報オブジェクト
	 */
	public OCLErrorInfo getDeviceSetting(final  OGSCOnGetDeviceSettingListener getDeviceSettingListener) {
		// The settings Bundle is forwarded unchanged; only errorResult is converted.
		BundleCallback getDeviceSettingListenerObj = new BundleCallback() {
			@Override
			public void onBundleReceived(Bundle deviceSettingInfo, StatusInfo errorResult) {
				if (getDeviceSettingListener != null) {
					getDeviceSettingListener.onGetDeviceSettingListener(
							deviceSettingInfo,
							OCLErrorInfo.convert(errorResult));
				}
			}
		};
		return OCLErrorInfo.convert(
				mOGSCDevice.getDeviceSetting(getDeviceSettingListenerObj));
	}
	/**
	 * 機器の現在のステートを確認する.
	 * 
	 * @return 通信状態
	 */
	public int getDeviceState() {
		// Returns the device's raw state integer with no conversion, unlike the methods that
		// return error info.
		return mOGSCDevice.getDeviceState();
	}
	/**
	 * 機器から機器製品情報を取得する.
	 * 
	 * @param getProductIndexListener 機器製品情報取得報告ハンドラ
	 *      機器製品情報取得に対する結果を通知する
	 * @return エラー情報オブジェクト
	 */
	public OCLErrorInfo getProductIndex(final  OGSCOnGetProductIndexListener getProductIndexListener) {
		// The product index string is forwarded unchanged; only errorResult is converted.
		StringCallback getProductIndexListenerObj = new StringCallback() {
			@Override
			public void onStringReceived(String productIndex, StatusInfo errorResult) {
				if (getProductIndexListener != null) {
					getProductIndexListener.onGetProductIndexListener(
							productIndex,
							OCLErrorInfo.convert(errorResult));
				}
			}
		};
		return OCLErrorInfo.convert(
				mOGSCDevice.getProductIndex(getProductIndexListenerObj));
	}


	/**
	 * 機器からバイタルデータを取得する.
	 * 
	 * @param dataList 取得対象のバイタルデータ種別リスト
	 * @param deviceData 機器別設定 
	 * @param onGetVitalDataListener バイタルデータ取得報告ハンドラ
	 * @param onGetVitalDataCompletedListener バイタルデータ取得完了報告ハンドラ
	 * @return エラー情報オブジェクト
	 */
	public OCLErrorInfo getVitalData(ArrayList<Integer> dataList, Bundle deviceData,
			OGSCOnGetVitalDataListener onGetVitalDataListener,
			OGSCOnGetVitalDataCompletedListener onGetVitalDataCompletedListener) {
		BundleResultCallback InnerOnGetVitalDataListener = new BundleResultCallback() {
			@Override
			public void onBundleResult(Bundle vitalData, StatusInfo errorResult) {
				if (onGetVitalDataListener != null){
					onGetVitalDataListener.onGetVitalDataListener(vitalData,OCLErrorInfo.convert(errorResult));
				}
			}
		};
		// The device expects an int back from this callback; it receives the completion listener's
		// return value, or 0 when no completion listener was given. The TimeSetting goes through
		// OCLTimeSetting.convert, which yields null for null.
		CountCallback InnerOnGetVitalDataCompletedListener = new CountCallback() {
			@Override
			public int countItems(Bundle vitalData,
											   TimeSetting timeSettingInfo, boolean check,StatusInfo errorResult) {
				if (onGetVitalDataCompletedListener != null){
					return onGetVitalDataCompletedListener.onGetVitalDataCompletedListener(vitalData,OCLTimeSetting.convert(timeSettingInfo),check,OCLErrorInfo.convert(errorResult));
				}
				return 0;
			}
		};

		return OCLErrorInfo.convert(mOGSCDevice.getVitalData(dataList, deviceData, InnerOnGetVitalDataListener, InnerOnGetVitalDataCompletedListener));
	}

	/**
	 * バイタルデータ取得完了を通知する.
	 * @param vitalData バイタルデータ
	 * @param oCLtimeSettingInfo 日時設定オブジェクト
	 * @return エラー情報オブジェクト
	 */
	public OCLErrorInfo getVitalDataCompleted(Bundle vitalData, OCLTimeSetting oCLtimeSettingInfo) {
		// Reverse of OCLTimeSetting.convert: copies time and setting flag into a plain
		// TimeSetting, so a null argument reaches the device as null.
		TimeSetting InnerCLtimeSettingInfo = null;

		if (oCLtimeSettingInfo != null) {
			InnerCLtimeSettingInfo = new TimeSetting();
			InnerCLtimeSettingInfo.setTime(oCLtimeSettingInfo.getTime());
			InnerCLtimeSettingInfo.setIsSetting(oCLtimeSettingInfo.getIsSetting());
		}
		return OCLErrorInfo.convert(mOGSCDevice.getVitalDataCompleted(vitalData, InnerCLtimeSettingInfo));
	}

	/**
	 * バイタルデータ取得完了を通知する.
	 * @param vitalData バイタルデータ
	 * @param oCLtimeSettingInfo 日時設定オブジェクト
	 * @param result 結果
	 * @return エラー情報オブジェクト
	 */
	public OCLErrorInfo getVitalDataCompleted(Bundle vitalData, OCLTimeSetting oCLtimeSettingInfo, boolean result) {
		// Same conversion as the two-argument overload; result is passed to the device unchanged
		// as the third argument.
		TimeSetting InnerCLtimeSettingInfo = null;

		if (oCLtimeSettingInfo != null) {
			InnerCLtimeSettingInfo = new TimeSetting();
			InnerCLtimeSettingInfo.setTime(oCLtimeSettingInfo.getTime());
			InnerCLtimeSettingInfo.setIsSetting(oCLtimeSettingInfo.getIsSetting());
		}
		return OCLErrorInfo.convert(mOGSCDevice.getVitalDataCompleted(vitalData, InnerCLtimeSettingInfo, result));
	}
	/**
	 * デバイスがKeepConnection機能を保持してるか確認する
	 * @return isKeepConnection true: 保持している false: 保持していない
	 */
	public Boolean isKeepConnectionDevice() {
		// Returns the device's boxed answer unchanged.
		return mOGSCDevice.isKeepConnectionDevice();
	}

	/**
	 * 機器パラメータを設定する.
	 *
	 * @return エラー結果
	 * @param parameter2	機器パラメータ
	 */
	public OCLErrorInfo setDeviceParameter(Bundle parameter2) {

		// The Bundle goes to the device unchanged; only the error result is converted.
		return OCLErrorInfo.convert(mOGSCDevice.setDeviceParameter(parameter2));
	}

	/**
	 * 通報条件設定要求を行う.
	 * 
	 * <p>
	 * 機器通報条件を設定する。
	 * </p>
	 * <p>
	 * 処理結果は OGSCOnSetNotificationSettingListener で通知される。
	 * </p>
	 * 
	 * @param notificationSettings 通報条件設定情報リスト
	 * @param notificationSettingListener 通報条件設定結果通知リスナ
	 * @return エラー情報
	 */
	public OCLErrorInfo setNotificationSetting(
			ArrayList<OGSCNotificationSetting> notificationSettings,
			final OGSCOnSetNotificationSettingListener notificationSettingListener) {
		// The list must be non-null, since the loop dereferences it; an empty list reaches the
		// device empty. The cast cannot fail because OGSCNotificationSetting extends
		// NotificationSetting.
		ArrayList<NotificationSetting> notificationSettingL = new ArrayList <NotificationSetting>();
		for (OGSCNotificationSetting  v : notificationSettings){
			notificationSettingL.add((NotificationSetting)v);
		}
		// Forwards only the converted completion status, and only if a listener was supplied.
		CompletionCallback OCLListener = new CompletionCallback() {
			@Override
			public void onComplete(StatusInfo errorResult) {
				if (notificationSettingListener != null) {
					notificationSettingListener.onSetNotificationSetting(
							OCLErrorInfo.convert(errorResult));
				}
			}
		};
		return OCLErrorInfo.convert(mOGSCDevice.setNotificationSetting(notificationSettingL, OCLListener));
	}
}
