package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Queue;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudServerApi {

	private static final String logTag = DebugLog.createTag(CloudServerApi.class);

	/**
	 * Static, so the count is shared by every instance.
	 */
	private static int counter = 0;
	private int retryCount = 0;

	/**
	 * 通信制御用オブジェクト
	 */
	private final Queue requestQueue = new ArrayDeque<>();

	private Context context;

	private String lastSyncDate;
	private int pendingCount;
	private int downloadCount;
	private boolean syncInProgress;

	ArrayList pendingVitalData;
	private ArrayList cachedList = null;

	private int retryCount2;

	/**
	 * Stores the vital data contained in the response of the cloud reference API.
	 *
	 * @param result response body
	 * @return result code (0 on success or on malformed JSON)
	 */
	private int setVitalDataFromCloudReferenceApi2(JSONObject result) {
		VitalDataManager mgr = VitalDataManager.getInstance(context);
		ArrayList vitalModelInfo = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
		ArrayList vitalList;
		JSONArray deviceModelList;
		String deviceModel;
		JSONArray deviceSerialIDList;
		String deviceSerialId;
		int equipmentId;

		// Any JSONException anywhere in the body returns 0 at once, and nothing gathered in
		// vitalList is inserted. Writes already made by markExistingVital, saveVitalFromCloud,
		// insertActivityData or storeGenericVitalData for earlier groups are kept.
		try {
			// Stays false until isActivityDataAvailable returns true, so the database is asked
			// again for each blood-pressure group until it answers true.
			boolean isVersionMH = false;
			// Data version of the most recently parsed record
			int deviceCurrentDataVersion = 0xFFFF;

			vitalList = new ArrayList();
			int resultCode = 0;

			// deviceModelList
			deviceModelList = result.getJSONArray("deviceModelList");
			for (int i = 0; i < deviceModelList.length(); i++) {
				JSONObject modelObj = deviceModelList.getJSONObject(i);
				deviceModel = modelObj.getString("deviceModel");
				deviceSerialIDList = modelObj.getJSONArray("deviceSerialIDList");
				for (int j = 0; j < deviceSerialIDList.length(); j++) {
					JSONObject deviceObj = deviceSerialIDList.getJSONObject(j);
					deviceSerialId = deviceObj.getString("deviceSerialID");
					equipmentId = -1;

					// equipmentId
					if (Utility.isNullDeviceId(deviceSerialId)) {
						// A null serial ID maps to 10000 without looking at the model list. 10000
						// is also the ID passed in the notification after insertion.
						equipmentId = 10000;
					} else {
						Iterator iterator = vitalModelInfo.iterator();
						while (iterator.hasNext()) {
							EquipmentInfo equipmentInfo = (EquipmentInfo)iterator.next();
							String modelName = equipmentInfo.getDeviceModel();
							if (modelName.equals(deviceModel)) {
								equipmentId = equipmentInfo.getEquipmentId();
								break;
							}
						}
					}

					// An unknown model aborts the whole response with 221 before the final insert,
					// so records from devices handled earlier are not stored either.
					if (equipmentId == -1) {
						resultCode = 221;
						return resultCode;
					}

					int version = -1;
					// Generic equipment, or an ID with no EquipmentInfo, keeps version -1.
					if (!Utility.isGenericEquipment(equipmentId)) {
						EquipmentInfo equipmentInfo = Utility.getEquipmentInfoById(equipmentId);
						if (equipmentInfo != null) {
							version = equipmentInfo.getDataVersion();
						}
					}

					// Equipment of User Index Range A is skipped
					if (Utility.isUserIndexRangeA(equipmentId)) {
						continue;
					}

					// userNumberInDevice
					int userNumberInDevice = deviceObj.getInt("userNumberInDevice");

					JSONArray measureListArray = deviceObj.getJSONArray("measureList");
					for (int measureIndex = 0; measureIndex < measureListArray.length(); measureIndex++) {
						ArrayList tempVitalList = new ArrayList();
						JSONObject measureListObj = measureListArray.getJSONObject(measureIndex);
						// transferDate
						long transferDate = measureListObj.getLong("transferDate");
						//converts measureDeviceDateFrom based on timeZone in the body.
						String timeZone = measureListObj.getString("timeZone");
						// timezone
						if(TextUtils.isEmpty(timeZone)){
							DebugLog.logCloudWarning(logTag, "setVitalDataFromCloudReferenceApi() TimeZone is Empty.");
							FirebaseAnalyticsManager.getInstance(context).sendInvalidTimezoneEvent("cloud_download", equipmentId);
						}

						String measureDeviceDateFrom = measureListObj.getString("measureDeviceDateFrom");
						String measureDeviceDateTo = measureListObj.getString("measureDeviceDateTo");

						long[] startDate;
						long[] endDate;
						// Only the first 14 characters, the length of the pattern string, are
						// converted. A value shorter than that throws
						// StringIndexOutOfBoundsException, which the JSONException handler does
						// not catch.
						startDate = DateUtil.computeTimestamps(measureDeviceDateFrom.substring(0, "yyyyMMddHHmmss".length()), timeZone);
						endDate = DateUtil.computeTimestamps(measureDeviceDateTo.substring(0, "yyyyMMddHHmmss".length()), timeZone);

						// userUpdateDate
						long userUpdateDate = measureListObj.getLong("userUpdateDate");

						// correctedDataTimeFlag
						int correctedDateTimeFlag = 0;
						if (measureListObj.has("correctedDateTimeFlag")) {
							correctedDateTimeFlag = measureListObj.getInt("correctedDateTimeFlag");
						}

						// measurementMode
						int measurementMode = 0;
						// For data version 2, measurementMode stays 0 even when the response has
						// it.
						if (version != 2) {
							if (measureListObj.has("measurementMode")) {
								measurementMode = measureListObj.getInt("measurementMode");
							}
						}

						JSONObject bodyIndexListobj = measureListObj.getJSONObject("bodyIndexList");

						for (Iterator iter = bodyIndexListobj.keys(); iter.hasNext(); ) {
							String key = (String)iter.next();
							if ("ppwData".equals(key) || "ppiData".equals(key)) {
								//If the data type is ppw/ppi, this section is not supported to set vital data.
								continue;
							}
							JSONArray JsonArrayObj = bodyIndexListobj.getJSONArray(key);

							// bodyIndexId
							int bodyIndexId = 0;
							// Every key other than ppwData and ppiData must be a decimal integer.
							// Otherwise NumberFormatException escapes the method.
							bodyIndexId = Integer.parseInt(key);
							boolean bloodPressureType = (Utility.getDeviceTypeCode(bodyIndexId) == 2);
							// Element 0 of each computeTimestamps result gives measureDateFrom/To.
							// The device dates take element 1 for blood-pressure body indexes and
							// element 2 for all others.
							int dateIndex = (bloodPressureType ? 1 : 2);

							long timestamp;
							int timestampMsec;
							int activityAmountType;
							int activityMode;
							// timestamp
							timestamp = JsonArrayObj.getLong(0);
							// timestampMsec
							timestampMsec = JsonArrayObj.getInt(1);
							// activityAmountType
							activityAmountType = JsonArrayObj.getInt(2);
							// activityMode
							activityMode = JsonArrayObj.getInt(3);

							// version
							if (Utility.isDeviceWithCode(equipmentId, bodyIndexId) == true) {
								// Generic
								deviceCurrentDataVersion = 5;
							} else {
								// Precedence is generic (5), then specified type (0), then the
								// equipment's own version.
								if (Utility.isSpecifiedEquipmentType(equipmentId, bodyIndexId) == true) {
									// specified
									// data
									// type
									deviceCurrentDataVersion = 0;
								} else {
									deviceCurrentDataVersion = version;
								}
							}

							VitalParseData parseData = new VitalParseData();

							// deviceModel
							parseData.setDeviceModel(deviceModel);
							// deviceSerialId
							parseData.setDeviceSerialId(deviceSerialId);
							// equipmentId
							parseData.setEquipmentId(equipmentId);

							// userNumberInDevice
							parseData.setUserNumberInDevice(userNumberInDevice);
							// transferDate
							parseData.setTransferDate(transferDate);
							//registers the timezone of database.
							parseData.setTimeZone(timeZone);
							// bodyIndexId
							parseData.setBodyIndexId(bodyIndexId);
							// version
							parseData.setDataVersion(deviceCurrentDataVersion);

							// measureDateFrom
							parseData.setMeasureDateFrom(startDate[0]);
							// measureDateTo
							parseData.setMeasureDateTo(endDate[0]);
							// measureDeviceDateFrom
							parseData.setMeasureDeviceDateFrom(startDate[dateIndex]);
							parseData.setMeasureDeviceDateTo(endDate[dateIndex]);

							// userUpdateDate
							parseData.setUserUpdateDate(userUpdateDate);
							// modifyCount
							parseData.setModifyCount(0);
							// measure value
							parseData.setMeasureValue(timestamp);
							// timestampMsec
							parseData.setTimestampMsec(timestampMsec);
							// activityAmountType
							parseData.setActivityAmountType(activityAmountType);
							// activityMode
							parseData.setActivityMode(activityMode);

							// correctedDateTimeFlag
							parseData.setCorrectedDateTimeFlag(Utility.toIndexString(correctedDateTimeFlag));

							if (bloodPressureType == true) {
								// blood pressure.
								int decisionFlag = measureListObj.getInt("decisionFlag");
								parseData.setDecisionFlag(decisionFlag);
							} else {
								// weight
								parseData.setMeasurementMode(measurementMode);
							}
							// exerciseIntensity
							parseData.setExerciseIntensity(0);
							tempVitalList.add(parseData);


							// Element 4, when present, holds nested detail. It yields extra
							// records in the same group, after the base record.
							if (JsonArrayObj.length() > 4) {
								// inner array
								if (bloodPressureType == true) {
									// blood pressure has multiple data
									JSONArray innerJsons = JsonArrayObj.getJSONArray(4);
									for (int k = 0; k < innerJsons.length(); k++) {
										VitalParseData innerParseDataFromJson = new VitalParseData();
										// deviceModel
										innerParseDataFromJson.setEquipmentId(equipmentId);
										innerParseDataFromJson.setDeviceModel(deviceModel);
										innerParseDataFromJson.setDeviceSerialId(deviceSerialId);
										innerParseDataFromJson.setUserNumberInDevice(userNumberInDevice);
										innerParseDataFromJson.setTransferDate(transferDate);
										innerParseDataFromJson.setTimeZone(timeZone);
										innerParseDataFromJson.setBodyIndexId(bodyIndexId);
										innerParseDataFromJson.setMeasureDateFrom(startDate[0]);
										innerParseDataFromJson.setMeasureDateTo(endDate[0]);
										innerParseDataFromJson.setMeasureDeviceDateFrom(startDate[dateIndex]);
										innerParseDataFromJson.setMeasureDeviceDateTo(endDate[dateIndex]);
										innerParseDataFromJson.setUserUpdateDate(userUpdateDate);
										innerParseDataFromJson.setModifyCount(0);
										innerParseDataFromJson.setTimestampMsec(timestampMsec);
										innerParseDataFromJson.setActivityAmountType(activityAmountType);
										innerParseDataFromJson.setActivityMode(activityMode);
										JSONArray jsonDataArray = innerJsons.getJSONArray(k);
										// On failure the record is still added, with whatever
										// measure value VitalParseData holds by default.
										try {
											innerParseDataFromJson.setMeasureValue(jsonDataArray.getLong(0));
										} catch (JSONException e) {
											DebugLog.logCloudWarning(logTag, "setVitalDataFromCloudReferenceApi(2) JSONException : " + e.getMessage());
										}
										innerParseDataFromJson.setDataStartTime(jsonDataArray.getLong(1));
										innerParseDataFromJson.setDataEndTime(jsonDataArray.getLong(2));
										innerParseDataFromJson.setDataArray((jsonDataArray.getString(3)).replaceAll("\"", ""));
										tempVitalList.add(innerParseDataFromJson);
									}
								} else {
									String s = JsonArrayObj.toString();

									// Specified data type code
									int beforeIndex = s.indexOf(",[[") + 1;
									int afterIndex = s.lastIndexOf("]]");
									s = s.substring(beforeIndex, afterIndex); // Delete head and tail of 1
									// data

									VitalParseData innerParseDataFromJson = new VitalParseData();
									// deviceModel
									innerParseDataFromJson.setEquipmentId(equipmentId);
									innerParseDataFromJson.setDeviceModel(deviceModel);
									innerParseDataFromJson.setDeviceSerialId(deviceSerialId);
									innerParseDataFromJson.setUserNumberInDevice(userNumberInDevice);
									innerParseDataFromJson.setTransferDate(transferDate);
									innerParseDataFromJson.setTimeZone(timeZone);
									innerParseDataFromJson.setBodyIndexId(bodyIndexId);
									innerParseDataFromJson.setMeasureDateFrom(startDate[0]);
									innerParseDataFromJson.setMeasureDateTo(endDate[0]);
									innerParseDataFromJson.setMeasureDeviceDateFrom(startDate[dateIndex]);
									innerParseDataFromJson.setMeasureDeviceDateTo(endDate[dateIndex]);
									innerParseDataFromJson.setUserUpdateDate(userUpdateDate);
									innerParseDataFromJson.setModifyCount(0);
									innerParseDataFromJson.setTimestampMsec(timestampMsec);
									innerParseDataFromJson.setActivityAmountType(activityAmountType);
									innerParseDataFromJson.setActivityMode(activityMode);
									innerParseDataFromJson.setMeasureValue(timestamp);

									// Generic
									beforeIndex = s.indexOf(",[[") + 2;
									afterIndex = s.lastIndexOf("]]");
									s = s.substring(beforeIndex, afterIndex); // Delete head and tail of 2
									// data
									// Delete the quotation.
									s = s.replaceAll("\"", "");
									// Quotes are stripped and the remaining text is rewrapped in
									// one pair of brackets.
									innerParseDataFromJson.setDataArray("[" + s + "]");
									tempVitalList.add(innerParseDataFromJson);
								}
							}
						}

						// Propagate the value of body index 4872 to all records
						if (Utility.isActivityLevelOverwriteEquipment(equipmentId)) {
							// -1 means no 4872 record was found. If several exist, the last one
							// wins. A real measure value of -1 is treated as absent and is not
							// propagated.
							long targetMeasureCount = -1;
							Iterator overwriteIte = tempVitalList.iterator();
							while (overwriteIte.hasNext()) {
								VitalParseData targetParseData = (VitalParseData)overwriteIte.next();
								int bodyIndexId = targetParseData.getBodyIndexId();
								long measureCount = targetParseData.getMeasureValue();
								if (bodyIndexId == 4872) {
									targetMeasureCount = measureCount;
								}
							}

							if (targetMeasureCount != -1) {
								Iterator overwriteIterator = tempVitalList.iterator();
								while (overwriteIterator.hasNext()) {
									VitalParseData targetParseData = (VitalParseData)overwriteIterator.next();
									targetParseData.setLinkedMeasureValue(targetMeasureCount);
								}
							}

							// Iterates over a copy of the group rather than tempVitalList itself.
							ArrayList<VitalParseData> springModifiedData = new ArrayList<VitalParseData>(tempVitalList);
							Iterator overwriteItr = springModifiedData.iterator();

							while (overwriteItr.hasNext()) {
								VitalParseData targetParseData = (VitalParseData)overwriteItr.next();
								int bodyIndexId = targetParseData.getBodyIndexId();
								// -2147483648L is Integer.MIN_VALUE widened to long. Records
								// holding it are neither marked nor saved.
								if (bodyIndexId == 4869 && targetParseData.getMeasureValue() != -2147483648L) {
									markExistingVital(targetParseData);
								} else {
									if (bodyIndexId == 4870 && targetParseData.getMeasureValue() != -2147483648L) {
										resultCode = saveVitalFromCloud(targetParseData);
										// A save failure aborts the whole response, and vitalList
										// is never inserted.
										if (resultCode != 0) {
											DebugLog.logCloudError(logTag, "setVitalDataFromCloudReferenceApi() return ResultCode = " + resultCode);
											return resultCode;
										}
									}
								}
							}
						}

						// Insert activity data when the database supports it
						boolean loadInfo = true;
						if (tempVitalList.size() > 0) {
							// The first record of the group decides the check for the whole group.
							if (((VitalParseData)tempVitalList.get(0)).getDataVersion() != 100) {
								int bodyIndexId = ((VitalParseData)tempVitalList.get(0)).getBodyIndexId();
								int bloodPLoadInfok = Utility.getDeviceTypeCode(bodyIndexId);
								if (bloodPLoadInfok == 2) {
									if (isVersionMH == false) {
										isVersionMH = mgr.isActivityDataAvailable();
									}
									if (isVersionMH) {
										try {
											// A false result keeps this group out of vitalList,
											// but a type-5 group is still passed to
											// storeGenericVitalData below.
											loadInfo = mgr.insertActivityData(tempVitalList);
										} catch (SQLiteException e) {
											DebugLog.logCloudError(logTag, "setVitalDataFromCloudReferenceApi() SQLiteException : " + e.getMessage());
											e.printStackTrace();
											// 700 reports a database failure. As with the other
											// early returns, nothing in vitalList is inserted.
											resultCode = 700;
											return resultCode;
										}
									}
								}
							}
						}
						if (tempVitalList.isEmpty()) {
						} else {
							int bodyIndexId = ((VitalParseData)tempVitalList.get(0)).getBodyIndexId();
							if (Utility.getDeviceTypeCode(bodyIndexId) == 5) {
								mgr.storeGenericVitalData(tempVitalList);
							}
							// Successful insertion.
							if (loadInfo == true) {
								vitalList.addAll(tempVitalList);
							}
						}
					}
				}
			}
			if (!vitalList.isEmpty()) {
				// All groups are inserted in one call after parsing, so an early return leaves
				// none of them stored.
				resultCode = VitalDataManager.getInstance(context).insertVitalDataList(vitalList, 1);
				if (resultCode != 0) {
					DebugLog.logCloudError(logTag, "setVitalDataFromCloudReferenceApi() return ResultCode = " + resultCode);
					return resultCode;
				}
			}

			Iterator vitalIterator = vitalList.iterator();
			while (vitalIterator.hasNext()) {
				VitalParseData targetParseData = (VitalParseData)vitalIterator.next();
				int equipmentIdId = targetParseData.getEquipmentId();

				if (Utility.isGenericEquipment(equipmentIdId)
						&& (deviceCurrentDataVersion != 0xFFFF && deviceCurrentDataVersion != 5)) {
					StateMachine.getInstance(context).getCommonController().notifyCloudDataReceived(context, 10000, "0000000000000000", 1);
				} else {
					if (Utility.isUserIndexRangeA(equipmentIdId)) {
						// User Index Range A
						long measureCount = targetParseData.getMeasureCount();
						int userNumber = targetParseData.getUserNumberInDevice();

						StateMachine.getInstance(context).getCommonController().notifyUserIndexDataReceived(context, equipmentIdId, measureCount, userNumber);
					}
				}
			}

			DebugLog.logCloud(logTag, "setVitalDataFromCloudReferenceApi() return ResultCode = " + resultCode);
			DebugLog.logVerboseLogcat(logTag, "setVitalDataFromCloudReferenceApi() end return ResultCode = " + resultCode);
			return resultCode;
		} catch (JSONException e) {
			// Malformed response
			return 0;
		}
	}

	/**
	 * Handles the end of the sign-in with login name.
	 *
	 * @param result result of the sign-in
	 * @param user   signed-in user
	 */
	private void completeSignInCloudWithLoginName(ResultInfo result, OgscCloudUser user) {
		if (result.getResultCode() == 0) {
			if (user != null) {
				String loginName = SettingManager.getInstance().getCloudSetting2(context).getLoginName();

				// If there is no user reference on the local database,
				// the current login user information is registered.
				if (loginName.isEmpty()) {
					// Set user information on Setting Manger
					Utility.updateCloudUserSettings(user);

					// Check if the login is pending
					if (Utility.getAccountType() == 2
							&& user.isPhoneVerified()
							!= true) {
						Utility.updateEquipmentSettingAndTracking(1);
					} else {
						Utility.updateEquipmentSettingAndTracking(2);
					}
					updateUserInfo(user);
				} else {
					// Check if IDs are same
					if (!loginName.equals(user.getUserId())) {
						//Initialize Auth Session
						OgscCloudUser.clearSession();
						result.setResultCode(213);
					} else {
						Utility.updateEquipmentSettingAndTracking(2);
						updateUserInfo(user);
					}
				}

				// Runs for every successful result with a user, including the 213 mismatch case.
				Utility.checkAddDeleteContents2(context);
				// Resetting the error date to 0 makes checkLoginState return 0, because 0 plus one
				// day is already in the past.
				SettingManager.getInstance().setCloudSignInRetryMaxErrorDate(context, 0L);
			}

		}
		// Dispatched in every case, including failure or a null user, so listeners always get a
		// completion.
		MainController.getInstance2(context).dispatchSignInCloudWithLoginNameComplete(result, user);

		DebugLog.logCloud(logTag, "completeSignInCloudWithLoginName() resultCode = " + result.getResultCode());
		DebugLog.logVerboseLogcat(logTag, "completeSignInCloudWithLoginName() end return resultCode = " + result.getResultCode());

		return;
	}

	/**
	 * Handles the end of the sign-in with token.
	 *
	 * @param result The response result from the API.
	 */
	private void completeSignInCloudWithToken(ResultInfo result, OgscCloudUser user) {

		if (result.getResultCode() == 0) {
			if (user != null) {
				updateUserInfo(user);

				// When the sign-in state is 1, the equipment setting is left as it is.
				if (SettingManager.getInstance().getCloudSetting2(context).getSignInState()
						!= 1) {
					Utility.updateEquipmentSettingAndTracking(2);
				}
			}

		}
		// Notify Main of signInWithTokenComplete.
		MainController.getInstance2(context).dispatchSignInCloudWithTokenComplete(result, user);

		DebugLog.logCloud(logTag, "completeSignInCloudWithToken() resultCode = " + result.getResultCode());
		DebugLog.logVerboseLogcat(logTag, "completeSignInCloudWithToken() end return resultCode = " + result.getResultCode());

		return;
	}

	/**
	 * 通信完了通知
	 *
	 * @param result
	 *            通信結果
	 */
	private void completeSyncCloud(ResultInfo result, int state) {
		// The current syncInProgress value is passed along with the result, so it must be up to
		// date before this is called.
		MainController.getInstance2(context).onSyncCloudDataComplete(result, state, syncInProgress);
	}

	private void notifyMainWithCode(ResultInfo result, int state) {
		MainController.getInstance2(context).dispatchSyncCloudFirstComplete(result, state);
	}

	/**
	 * Checks whether a failed sign-in may still be retried.
	 *
	 * @param user signed-in user, or null
	 * @return 1 while within one day of the last sign-in error, otherwise 0
	 */
	private int checkLoginState(OgscCloudUser user) {
		// Check if there is logged-in info.

		if (user == null) {
			String loginId = SettingManager.getInstance().getCloudSetting2(context).getLoginId();
			// signInCloudWithToken is called here, as a side effect of the test, only when a
			// non-empty login ID is stored and no user was given.
			if (loginId != null && !loginId.isEmpty() && signInCloudWithToken(loginId, false) == null) {
				// signIn error.
				// Retry within 1 day
				long loginErrDateMs = SettingManager.getInstance().getCloudSignInRetryMaxErrorDate(context);
				long nowDateMs = Calendar.getInstance().getTimeInMillis();

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(loginErrDateMs);
				// One calendar day in local time: an error stored at time T allows retries until T
				// plus one day, which can be 23 or 25 hours across a daylight-saving change.
				calendar.add(Calendar.DAY_OF_MONTH, 1);

				if (nowDateMs < calendar.getTimeInMillis()) {
					// Maximum retry
					return 1;
				}
			}
		}
		// Also returned whenever a user was given.
		return 0;
	}

	private void notifyMainResult(ResultInfo result) {
		MainController.getInstance2(context).dispatchSyncCloudUserInfoComplete(result);

		return;
	}
}
