/*
 * Receives body-temperature readings from a sound-transfer thermometer and stores them as vital
 * records. startThermometerTransfer checks the equipment against the configured equipment list,
 * stores the expected model, ID and device type in fields, and starts the receiver with
 * transferListener, which reads those fields when a record or error arrives. A matching,
 * non-duplicate record is converted by buildVitalList into four VitalParseData entries and
 * inserted together with a transfer-time setting. The outcome goes to
 * MainController.onThermometerTransferComplete. The thermometer field acts as the running flag,
 * and every path that reports a result sets it to null first, so later callbacks are ignored.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugThreadLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import temperature.BodyTemp;
import app.thermometer.ThermometerListener;
import app.thermometer.ThermometerReceiver;
import app.thermometer.ThermometerRecord;

public class SonicDataTransferController {
	/** LOG_TAGクラス名格納用変数 */
	private static final String LOG_TAG = DebugLog.describeClass(SonicDataTransferController.class);

	/** thermometerオブジェクト */
	private ThermometerReceiver thermometer = null;
	/** 機種区分 */
	private int equipmentModel = -1;

	/** 目的外の機種を検出した際に検出結果を通知するかを示すフラグ */
	private boolean searchPending = false;

	/** EquipmentId **/
	private int equipmentId;
	/** DeviceType **/
	private String deviceType;
	/** コンテキスト */
	private Context context;

	/**
	 * The constructor is package-private. The context is kept for the receiver start, analytics,
	 * VitalDataManager and MainController lookups.
	 */
	SonicDataTransferController(Context context)
	{
		super();
		this.context = context;
	}

	/**
	 * Maps the four BodyTemp slots to entries in a fixed order: slot 2 as 4865, slot 3 as 4866,
	 * slot 0 as 4867, and slot 1 last under its own code. Every entry shares the record's sequence
	 * and dateTime. If slot 1's code is not accepted, the method returns null and drops the three
	 * entries already built; onRecord turns that null into result 1000.
	 */
	private ArrayList<VitalParseData> buildVitalList(ThermometerRecord record) {

		int seq = record.sequence;
		ArrayList<VitalParseData> list = new ArrayList<VitalParseData>();

		list.add(createVitalParseData(4865, seq, record.bodyTemps[2], record.dateTime));

		list.add(createVitalParseData(4866, seq, record.bodyTemps[3], record.dateTime));

		list.add(createVitalParseData(4867, seq, record.bodyTemps[0], record.dateTime));

		// 測定種別判定
		BodyTemp temp = record.bodyTemps[1];
		// -1 marks an unrecognised code. The switch copies only 4868, 4869 or 4870, so a code of
		// 4869 gives type 4869 and any other code leaves -1.
		int type = -1;
		switch (temp.code) {
			case 4868:
				type = 4868;
				break;
			case 4869:
				type = 4869;
				break;
			case 4870:
				type = 4870;
				break;
		}
		if (type == -1) {
			return null;
		}

		list.add(createVitalParseData(type, seq, temp, record.dateTime));

		return list;
	}


	/**
	 * Reads the equipmentId and deviceType fields, so it is only meaningful after a successful
	 * startThermometerTransfer. Category 1, status 0 and version 19 are fixed for every entry.
	 */
	private VitalParseData createVitalParseData(int type, int seq, BodyTemp temp, Calendar cal) {

		VitalParseData data = new VitalParseData();
		data.setEquipmentType(type);						// 00,機器タイプ
		data.setMeasureCount(temp.value);					// 01,実測定値
		data.setTimeDiv(temp.timeDiv);						// 02,測定時間帯区分

		data.setMeasureSource(temp.source);					// 03,測定データタイプ

		Date date = cal.getTime();

		// The formatted digits are parsed as one long, so a later local time gives a larger
		// number. The same value is used as both the start and end number.
		long timeValue = Long.parseLong(DateUtil.formatDateWithPattern(date, "yyyyMMddHHmmss"));		// 04-06,測定時刻

		String timeZone = cal.getTimeZone().getID();			// TimeZone

		// An empty zone ID is only logged and reported to analytics. The entry is still built and
		// stored with the empty zone.
		if (TextUtils.isEmpty(timeZone)) {
			DebugLog.logWarning(LOG_TAG, "createVitalParseData() TimeZone is Empty.");
			FirebaseAnalyticsManager.getInstance(context).sendInvalidTimezoneEvent("system", equipmentId);
		}

		data.setEquipmentModel(Utility.getEquipmentName(equipmentId));
		data.setCategory(1);
		data.setStartNumber(timeValue);						// 05,始値
		data.setEndNumber(timeValue);						// 06,終値
		data.setMeasureDateTime(date.getTime());			// 07,測定日

		data.setUserNo(equipmentId);						// 08,利用者No.
		data.setStartDateTime(date.getTime());				// 09,転送開始日
		data.setEndDateTime(date.getTime());				// 10,転送終了日
		data.setTimeZone(timeZone);							// 11,TimeZone

		data.setUpdateTime(date.getTime());					// 12,レコード更新日
		data.setDataFlag(seq);								// 13,データフラグ
		data.setNote(deviceType);							// 14,DeviceType

		data.setDataStatus(0);								// 15,転送状態
		data.setDataVersion(19);							// 16,データバージョン

		return data;
	}


	/**
	 * Returns 0 while no transfer is running; otherwise it returns the receiver's current reading.
	 */
	double getTemperature() {

		if (thermometer == null) {
			return 0d;
		}

		return thermometer.getTemperature();
	}



	/**
	 * 体温計データ転送開始
	 *
	 * @param equipmentId 機器ID
	 * @param handler Handler
	 * @param pending 目的外の機種を検出した際に検出結果を通知するか
	 * @param timeoutMs タイムアウト時間
	 * @return 結果コード
	 */
	int startThermometerTransfer(int equipmentId, Handler handler, boolean pending, int timeoutMs) {

		// 2 is the one failure code this method returns, and 0 means the receiver is listening.
		// equipmentId and searchPending are assigned before the lookups, so they hold the new
		// values even when a later check fails.
		if (equipmentId < 0 || handler == null) {
			DebugLog.logErrorMessage(LOG_TAG, "startThermometerTransfer() parameter error. return ResultCode = 2");
			return 2;
		}

		this.equipmentId = equipmentId;
		this.searchPending = pending;

		// 該当機器の情報を取得
		ArrayList<EquipmentInfo> equipmentList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentList();
		EquipmentInfo targetInfo = null;
		// The first entry with a matching ID decides the result. If that entry's standard is not
		// 6, the method fails at once instead of searching further.
		for (EquipmentInfo info : equipmentList) {
			if (this.equipmentId == info.getEquipmentId()) {
				targetInfo = info;
				// Only equipment of standard 6 (sound transfer) is accepted here.
				if (targetInfo.getStandard() != 6) {
					DebugLog.logErrorMessage(LOG_TAG, "startThermometerTransfer() parameter error. standard = " + targetInfo.getStandard());
					return 2;
				}
				break;
			}
		}
		if (targetInfo == null) {
			DebugLog.logErrorMessage(LOG_TAG, "startThermometerTransfer() EquipmentId is undefined : " + this.equipmentId);
			return 2;
		}

		// The target count becomes the model number that onRecord compares against record.model.
		this.equipmentModel = targetInfo.getTargetCount();
		this.deviceType = Utility.findDeviceModel(this.equipmentId);
		if (this.deviceType == null) {
			DebugLog.logErrorMessage(LOG_TAG, "startThermometerTransfer() not found deviceType.");
			return 2;
		}

		// タイムアウト時間のチェック（2～20分）
		if (timeoutMs < 120000 || timeoutMs > 1200000) {
			timeoutMs = targetInfo.getDisplayWidth();
		}

		thermometer = ThermometerReceiver.getInstance();

		thermometer.setTimeoutMs(timeoutMs);											// タイムアウト時間設定

		int result = thermometer.start(context, transferListener, handler);

		// Start code 1 gets one stop-and-retry. A non-zero result on the retry, or any code other
		// than 0 or 1 on the first try, makes the method return 2.
		switch (result) {
			case 0:
				break;

			case 1:
				thermometer.stop();
				result = thermometer.start(context, transferListener, handler);	// 再試行
				if (result != 0) {
					DebugLog.logErrorMessage(LOG_TAG, "startThermometerTransfer() start error : " + result);
					return 2;
				}
				break;

			default:
				DebugLog.logErrorMessage(LOG_TAG, "startThermometerTransfer() start error : " + result);
				return 2;
		}

		DebugLog.logInbound(2, LOG_TAG, "startThermometerTransfer() return ResultCode = 0");
		return 0;

	}


	/**
	 * 体温計データ転送終了
	 *
	 * @return 結果コード
	 */
	int stopThermometerTransfer() {

		// Calling this twice, or before any start, just returns 0. Clearing the field makes any
		// later onRecord return early.
		if (thermometer != null) {
			thermometer.stop();
			thermometer = null;
		}

		return 0;
	}


	/**
	 * One listener instance serves every start. It reads equipmentModel, equipmentId and
	 * searchPending from the enclosing controller.
	 */
	private ThermometerListener transferListener = new ThermometerListener() {
		@Override
		public void onRecord(ThermometerRecord record) {
			MainController controller;

			if (thermometer == null) return;							// 終了中の場合、以降を行わない。

			if (record == null) {
				DebugThreadLog.logError(LOG_TAG, "onReceive() errorInformation is null");
				return;
			}

			DebugLog.logDebugLogcat(LOG_TAG, "onReceive() model = " + record.model);

			// With searchPending set, the receiver is stopped and the caller gets 104 if no
			// configured equipment has this model, or 150 with the matching ID if one does.
			// Without searchPending, the record is dropped and listening continues.
			if (record.model != equipmentModel) {						// 検出した機種が目的の機種でない場合

				if (searchPending == true) {							// 検出結果を通知する場合

					thermometer.stop();
					thermometer = null;

					// This local variable shadows the field. It stays -1 in the 104 case and is
					// passed on as-is.
					int equipmentId = -1;
					ArrayList<EquipmentInfo> equipmentList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentList();
					for (EquipmentInfo info : equipmentList) {
						if (info.getTargetCount() == record.model) {	// 該当機種の情報を取得
							equipmentId = info.getEquipmentId();
							break;
						}
					}

					controller = MainController.getInstance2(context);

					if (equipmentId == -1) {							// 本アプリケーション未対応の時
						controller.onThermometerTransferComplete(new ResultInfo(104, null), equipmentId);
					} else {											// 本アプリケーション対応の時
						controller.onThermometerTransferComplete(new ResultInfo(150, null), equipmentId);
					}
				}

				return;
			}


			// The duplicate check runs only for the configured entry of the current equipment; if
			// no entry matches, the record is stored unchecked. A registrationStep of -1 falls
			// back to 150, and the measure compared is slot 3's value.
			for (EquipmentInfo info : ConfigManager.getInstance().getEquipmentConfig().getEquipmentList()) {    // Equipmentリストで重複チェック
				if (info.getEquipmentId() == equipmentId) {

					int sequence = record.sequence;
					Calendar cal = record.dateTime;
					long measure = record.bodyTemps[3].value;
					int registrationStep = info.getRegistrationStep();

					if (registrationStep == -1) {
						registrationStep = 150;
					}

					if (VitalDataManager.getInstance(context).isDuplicateVital(sequence, cal, measure, registrationStep)) {

						DebugLog.logDebugLogcat(LOG_TAG, "onReceive() vital is duplicated");

						// When signed in, a duplicate ends the transfer with 170. When not signed
						// in, the method returns and the receiver keeps running, so another record
						// can still arrive.
						if (ViewController.isSignedIn()) {
							stopThermometerTransfer();

							controller = MainController.getInstance2(context);
							controller.onThermometerTransferComplete(new ResultInfo(170, null), equipmentId);
						}
						return;
					}
					break;
				}
			}


			// Stopping here means the receiver handles only one stored record per start.
			thermometer.stop();							// 体温計転送停止
			thermometer = null;

			int retCode;

			ArrayList<VitalParseData> list = buildVitalList(record);

			if (list == null) {
				retCode = 1000;
			} else {
				VitalDataManager manager = VitalDataManager.getInstance(context);
				retCode = manager.insertVitalData(list);

				// Setting flag 11, holding the record's time in epoch milliseconds, is written
				// only after the vital rows insert with result 0. The setting insert's result then
				// replaces retCode.
				if (retCode == 0) {
					// 転送日時の設定
					ArrayList<EquipmentSettingData> settings = new ArrayList<EquipmentSettingData>();

					EquipmentSettingData targetDate = new EquipmentSettingData();
					targetDate.setDeviceType(equipmentId);
					// The serial the thermometer is registered under (InputMainActivity.addSonicDevice2).
					targetDate.setDeviceSerialId(Utility.getEquipmentName(equipmentId));
					targetDate.setUserId(0);
					targetDate.setSettingFlag(11);
					targetDate.setSettingValue(String.valueOf(record.dateTime.getTimeInMillis()));
					targetDate.setUnitId(0);
					targetDate.setDataId(0);
					settings.add(targetDate);

					retCode = manager.insertEquipmentSettings(settings);
				}
			}


			// list cannot be null here, because a null list sets retCode to 1000. The loop stops
			// at the first of the three measurement types; buildVitalList adds that entry last, so
			// it is found at the fourth item.
			if (retCode == 0) {
				String source = "transfer_button";
				if (ViewController.isSignedIn()) {
					source = "url_scheme_launch";
				}
				String measureType = null;
				for (VitalParseData data : list) {
					if (data.getEquipmentType() == 4868) {
						measureType = "convergent_measurement";
						break;
					} else if (data.getEquipmentType() == 4869) {
						measureType = "forecast_measurement";
						break;
					} else if (data.getEquipmentType() == 4870) {
						measureType = "actual_measurement";
						break;
					}
				}
				if (measureType == null) {
					DebugLog.logErrorMessage(LOG_TAG, "onReceive() Not found measurement type");
				} else {
					FirebaseAnalyticsManager.getInstance(context)
							.sendStmDataTransferEvent(equipmentId, source, measureType);
				}
			}

			// retCode is 0 on success, 1000 when the slot 1 code is not accepted, or the failing
			// insert's code.
			controller = MainController.getInstance2(context);
			controller.onThermometerTransferComplete(new ResultInfo(retCode, null), equipmentId);
		}

		@Override
		public void onError(long error, Object cancelReason) {

			DebugLog.logErrorMessage(LOG_TAG, "onError() error = " + error);

			thermometer = null;
			int retCode;

			if (error == 137438961665L) {
				retCode = 103;
			} else if (error == 137438957571L) {
				retCode = 603;
			} else if (error == 137438957576L) {
				retCode = 151;
			} else if (error == 137438957569L) {
				retCode = 164;
			} else if (error == 137438957570L) {
				retCode = 165;
			} else if (error == 137438957572L) {
				retCode = 166;
			} else if (error == 137438957573L) {
				retCode = 167;
			} else if (error == 137438957574L) {
				retCode = 168;
			} else if (error == 137438957575L) {
				retCode = 169;
			} else {
				retCode = 104;
			}


			MainController controller = MainController.getInstance2(context);
			controller.onThermometerTransferComplete(new ResultInfo(retCode, null), equipmentId);
		}
	};
}
