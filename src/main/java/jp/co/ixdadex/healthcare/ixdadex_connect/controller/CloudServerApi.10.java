package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.text.TextUtils;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.PanelData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferWorker;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudServerApi {

	private static final String logTag = DebugLog.createTag(CloudServerApi.class);
	private static CloudServerApi instance = null;
	private static int sequenceNumber = 0;
	private int requestType;
	private int statusCode;
	private int resultCode;
	ArrayList deletedList;
	ArrayList addedList;
	ArrayList updatedList;
	ArrayList pendingList;
	private String requestId;
	private boolean syncInProgress;

	private Context context = null;

	private int retryCount = 0;
	private boolean cancelled = false;
	private final Queue requestQueue = new ArrayDeque();

	private AtomicBoolean running;

	private ArrayList cachedList = null;

	// Panel actions: 0 delete, 1 add, 2/4/6 replace (OCR, sonic, SpO2), 3/5 replace equipment id,
	// 7/8/11/13 delete one of several ECG devices, 9/10/12/14 add or replace an ECG device.
	private int setDeviceSettingFromCloud2(JSONObject jsonRootObject) {
		// Holds the rows for one device entry at a time. It is saved and then cleared before the
		// next serial entry is read.
		ArrayList settingDataList = new ArrayList();
		ArrayList equipmentInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentList();
		ArrayList<PanelData> panelList = new ArrayList<>();

		int RegisteredEquipmentId;
		long oldEquipmentUpdateTime;
		int sonicRegisteredEquipmentId;
		String sonicRegisteredDeviceSerialId;
		long sonicEquipmentUpdateTime;
		int spO2RegisteredEquipmentId;
		String spO2RegisteredDeviceSerialId;
		long spO2EquipmentUpdateTime;
		int ecgRegisteredEquipmentId;
		long ecgEquipmentUpdateTime;

		// Snapshot of the registered OCR, sonic, SpO2 and first ECG device. An id of -1 and a time
		// of 0 mean none.
		ArrayList ocrSettingList = Utility.getOcrSettingList();
		Iterator ocrIterator;
		if (ocrSettingList.size() > 0 && (ocrIterator = ocrSettingList.iterator()).hasNext()) {
			// only the first registered OCR device is used
			EquipmentSettingData oCRSettingData = (EquipmentSettingData) ocrIterator.next();
			RegisteredEquipmentId = oCRSettingData.getEquipmentId();
			oldEquipmentUpdateTime = oCRSettingData.getUpdateTime();
			DebugLog.debug(logTag, "setDeviceSettingFromCloud() ocrRegisteredEquipmentId=" + String.valueOf(RegisteredEquipmentId));
			DebugLog.debug(logTag, "setDeviceSettingFromCloud() ocrEquipmentUpdateTime=" + String.valueOf(oldEquipmentUpdateTime));
		}
		else
		{
			RegisteredEquipmentId = -1;
			oldEquipmentUpdateTime = 0;
		}
		EquipmentSettingData sonicData = Utility.getFirstMatchingSettingData();
		if (sonicData != null){
			sonicRegisteredEquipmentId = sonicData.getEquipmentId();
			sonicRegisteredDeviceSerialId = sonicData.getDeviceSerialId();
			sonicEquipmentUpdateTime = sonicData.getUpdateTime();
		}else{
			sonicRegisteredEquipmentId = -1;
			sonicRegisteredDeviceSerialId = null;
			sonicEquipmentUpdateTime = 0;
		}

		EquipmentSettingData spBp = Utility.findSettingDataType6();
		if (spBp != null){
			spO2RegisteredEquipmentId = spBp.getEquipmentId();
			spO2RegisteredDeviceSerialId = spBp.getDeviceSerialId();
			spO2EquipmentUpdateTime = spBp.getUpdateTime();
		}else{
			spO2RegisteredEquipmentId = -1;
			spO2RegisteredDeviceSerialId = null;
			spO2EquipmentUpdateTime = 0;
		}

		EquipmentSettingData ecgData = EcgUtil.getFirstEcgEquipmentSetting();
		if (ecgData != null){
			ecgRegisteredEquipmentId = ecgData.getEquipmentId();
			ecgData.getDeviceSerialId();
			ecgData.getUserNumberInDevice();
			ecgEquipmentUpdateTime = ecgData.getUpdateTime();
		}else{
			ecgRegisteredEquipmentId = -1;
			ecgEquipmentUpdateTime = 0;
		}
		DebugLog.debug(logTag, "setDeviceSettingFromCloud() ecgRegisteredEquipmentId=" + String.valueOf(ecgRegisteredEquipmentId));
		DebugLog.debug(logTag, "setDeviceSettingFromCloud() ecgEquipmentUpdateTime=" + String.valueOf(ecgEquipmentUpdateTime));

		// This is read once before the loop, so ECG devices added or removed during this sync are
		// not reflected in it.
		ArrayList ecgEqData =  EcgUtil.getEcgEquipmentSettings(context);
		int returnCode = 0;
		try {
			// The value must be held as a Long for this cast.
			long lastSyncDate = ((Long)jsonRootObject.get("lastSyncDate")).longValue();
			int ecgSelectedEquipment = SettingManager.getInstance().getSelectedEcgDeviceId(context);
			DebugLog.debug(logTag, "setDeviceSettingFromCloud() ecgSelectedEquipmentId=" + String.valueOf(ecgSelectedEquipment));
			// With no syncList, only the last sync date is stored. No settings change and nothing
			// is announced.
			if (jsonRootObject.isNull("syncList")) {
				SettingManager.getInstance().updateLastSyncDateOfSetting2(context, lastSyncDate);
				DebugLog.info(logTag, "setDeviceSettingFromCloud() return ResultCode = " + String.valueOf(0));
				return 0;
			}

			JSONArray syncList = (JSONArray) jsonRootObject.get("syncList");
			HashMap map = new HashMap();
			VitalDataManager.getInstance(context).initSettingCache();
			for(int i0=0; i0<syncList.length(); i0++){
				JSONArray deviceCategoryList = syncList.getJSONObject(i0).getJSONArray("deviceCategoryList");
				for(int i1=0; i1<deviceCategoryList.length(); i1++){
					JSONObject deviceCategoryObject = deviceCategoryList.getJSONObject(i1);
					int equipmentCategory = deviceCategoryObject.getInt("deviceCategory");

					JSONArray deviceModelList = deviceCategoryObject.getJSONArray("deviceModelList");
					for(int i2=0; i2<deviceModelList.length(); i2++){
						JSONObject deviceModelObject = deviceModelList.getJSONObject(i2);
						String deviceModel = deviceModelObject.getString("deviceModel");

						JSONArray deviceSerialIDList = deviceModelObject.getJSONArray("deviceSerialIDList");
						for(int i3=0; i3<deviceSerialIDList.length(); i3++){
							JSONObject deviceSerialIDListObject = deviceSerialIDList.getJSONObject(i3);
							PanelData panelData = new PanelData();
							String deviceSerialId = deviceSerialIDListObject.getString("deviceSerialID");

							int equipmentId = -1;
							Iterator iterator1 = equipmentInfoList.iterator();
							while(iterator1.hasNext()){
								EquipmentInfo equipInfo = (EquipmentInfo) iterator1.next();
								if(equipInfo.getDeviceModel().equals(deviceModel)){
									equipmentId = equipInfo.getEquipmentId();
									break;
								}
							}

							// An unknown model ends the whole sync with 221. Entries saved before
							// it stay saved, and the last sync date is not stored.
							if(equipmentId == -1){
								DebugLog.error(logTag, "setDeviceSettingFromCloud() return ResultCode = " + String.valueOf(221));
								return 221;
							}

							ArrayList arrayList = Utility.getDataTypeList(equipmentId, equipmentCategory);
							// B2B equipment whose data types include 2 is skipped entirely.
							if(Utility.isB2BEquipment(equipmentId)) {
								Iterator ite = arrayList.iterator();
								boolean B2BActivitySetting  = true;
								while (ite.hasNext()) {
									int tempDataType = (Integer) ite.next();
									// data type 2: activity data
									if (tempDataType == 2) {
										DebugLog.verbose(logTag, "setDeviceSettingFromCloud  B2B Activity Data Skip. !");
										B2BActivitySetting  = false;
										break;
									}
								}
								if(!B2BActivitySetting){
									continue;
								}
							}

							// Equipment with more than one data type is synced only through its
							// category 0 entry, so its settings are saved once.
							if(arrayList != null && arrayList.size() > 1){
								DebugLog.verbose(logTag, "setDeviceSettingFromCloud equipmentId = " + String.valueOf(equipmentId));
								DebugLog.verbose(logTag, "setDeviceSettingFromCloud category = " + String.valueOf(equipmentCategory));
								if(equipmentCategory != 0){
									DebugLog.verbose(logTag, "setDeviceSettingFromCloud  Data Skip. !");
									continue;
								}
							}
							DebugLog.verbose(logTag, "setDeviceSettingFromCloud  Data sync ");
							int userNumberInDevice = deviceSerialIDListObject.getInt("userNumberInDevice");
							String oldValue = "";
							long oldUpdateTime;
							// Key per device and user, for example "12_ABC123_1". It caches the
							// local lookup across this device's items and across repeated entries
							// in the response.
							String mapKey = String.valueOf(equipmentId) + "_" + deviceSerialId + "_" + String.valueOf(userNumberInDevice);
							EquipmentSettingData ss;
							// containsKey is used rather than a null check so that a cached "not
							// registered" (null) result is not looked up again.
							if (map.containsKey(mapKey)) {
								ss = (EquipmentSettingData)map.get(mapKey);
							} else {
								ss = checkEquipmentRegistration2(equipmentId,
										deviceSerialId, userNumberInDevice);
								map.put(mapKey, ss);
							}
							if (ss != null) {
								oldUpdateTime = ss.getUpdateTime();
								oldValue = ss.getValue();
							} else {
								oldUpdateTime = 0;
							}

							JSONObject itemList = deviceSerialIDListObject.getJSONObject("itemList");
							Iterator<String> iterator = itemList.keys();
							boolean settingUpdated = false;
							// These are reset for every serial entry and are read only by the
							// panel action loop of that same entry. A replacement must be recorded
							// in the entry it acts on.
							int ocrOldEquipmentId = -1;
							int ecgOldEquipmentId = -1;
							int ecgOldUserNumber = -1;
							String sonicOldDeviceSerialId = null;
							String spO2OldDeviceSerialId = null;
							String ecgOldDeviceSerialId = null;
							int sonicOldEquipmentId = -1;
							int spO2OldEquipmentId = -1;

							while(iterator.hasNext()) {
								String tKey = iterator.next();
								JSONArray arr = itemList.getJSONArray(tKey);
								int condition = Integer.parseInt(tKey);
								// Each item is an array of [value, updateTime, dataId], and its
								// key is the setting type as a decimal string. The value checks
								// below compare this raw text, so only an exact "0" counts as off
								// and "0.0" does not.
								String value = arr.getString(0);
								long updateTime = arr.getLong(1);
								int dataId = arr.getInt(2);

								EquipmentSettingData dd = new EquipmentSettingData();
								dd.setEquipmentId(equipmentId);
								dd.setDeviceSerialId(deviceSerialId);
								dd.setUserNumberInDevice(userNumberInDevice);
								dd.setDeviceCategory(equipmentCategory);
								dd.setDeviceModel(deviceModel);
								dd.setSettingType(condition);

								// Setting type 11 is cut to an integer and "000" is appended. For
								// example "12.7" becomes "12" and then "12000", with exponent 0.
								// Fractions are dropped, not rounded.
								if (condition == 11) {
									value = String.valueOf((int) Double.parseDouble(value));
									value = value + "000";
								}
								String ssstr[];
								String unitId;
								int unitIdValue;
								// A value with a dot is stored as a whole number plus a negative
								// exponent. "36.25" gives "3625" and -2. "1.23456" is cut to
								// "1234" and -3. "0.05" gives "005", which parses to 5, with -2.
								ssstr = value.split("\\.");

								// decimal values are stored as an integer with at most three decimals and a negative exponent
								if (ssstr.length > 1) {
									String decimals;
									int digits;
									if (ssstr[1].length() > 3) {
										decimals = ssstr[1].substring(0, 3);
										digits = 3;
									} else {
										decimals = ssstr[1];
										digits = decimals.length();
									}
									// Long.parseLong drops leading zeros and keeps a minus sign.
									// "-0.5" becomes "-05", which gives -5 with -1. Whole values
									// are stored as the original text, without being parsed.
									unitId = String.valueOf(Long.parseLong(ssstr[0] + decimals));
									unitIdValue = Integer.parseInt("-" + digits);
								} else {
									unitId = ssstr[0];
									unitIdValue = 0;
								}

								dd.setValue(unitId);
								dd.setDataId(dataId);
								dd.setValueExponent(unitIdValue);

								dd.setUpdateTime(updateTime);
								settingDataList.add(dd);

								DebugLog.debug(logTag, "createVitalSyncObj() start");

								// Registration changes are applied only when the cloud time is
								// newer than the local record. With no local record the old time
								// is 0, so any positive time wins.
								if (condition == 0) {
									if (updateTime > oldUpdateTime) {
										DebugLog.debug(logTag, "setDeviceSettingFromCloud() equipmentId       ="+equipmentId);
										DebugLog.debug(logTag, "setDeviceSettingFromCloud() deviceSerialId    ="+deviceSerialId);
										DebugLog.debug(logTag, "setDeviceSettingFromCloud() userNumberInDevice="+userNumberInDevice);

										if (Utility.isOcrSerialId(deviceSerialId))
										{
											if (value.equals("0"))
											{
												if (oldValue.equals("1"))
												{
													panelData.setEquipmentId(equipmentId);
													panelData.setDeviceSerialId(deviceSerialId);
													panelData.setUserNumberInDevice(userNumberInDevice);
													panelData.setPanelAction(0);
													panelList.add(panelData);
													DebugLog.debug(logTag, "setDeviceSettingFromCloud() [OCR]PanelAction=EQUIP_INFO_PANEL_DEL");
													// The slot is freed so that a later OCR entry in the
													// same response is added rather than treated as a
													// replacement.
													RegisteredEquipmentId = -1;
													oldEquipmentUpdateTime = 0;
												}
											} else {
												// Registration is acted on only when the setting
												// turns on from off, or from unknown ("" when there
												// is no local record). A value of 1 that is already
												// 1 produces no panel action.
												if ((oldValue.equals("0"))||(oldValue.isEmpty()))
												{

													// OCR, sonic and SpO2 each keep a single slot. The
													// local copies are updated as entries are accepted,
													// so a later entry in the same response is compared
													// with the one just taken, not with the state before
													// the sync.
													if (RegisteredEquipmentId == -1)
													{
														if (Utility.hasFlaggedDevice()) {
															panelData.setPanelAction(5);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [OCR]PanelAction=EQUIP_INFO_PANEL_MOD_OCR_EQUIP_ID");
														} else {
															panelData.setPanelAction(1);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [OCR]PanelAction=EQUIP_INFO_PANEL_ADD");
														}
														panelData.setEquipmentId(equipmentId);
														panelData.setDeviceSerialId(deviceSerialId);
														panelData.setUserNumberInDevice(userNumberInDevice);
														panelList.add(panelData);
														oldEquipmentUpdateTime = updateTime;
														RegisteredEquipmentId = equipmentId;
													}
													else
													{
														// A second OCR device replaces the registered one
														// only if it is newer. The old id is kept for the
														// data deletion after the save.
														if (updateTime > oldEquipmentUpdateTime)
														{

															panelData.setEquipmentId(equipmentId);
															panelData.setDeviceSerialId(deviceSerialId);
															panelData.setUserNumberInDevice(userNumberInDevice);
															panelData.setPanelAction(2);
															panelList.add(panelData);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [OCR]PanelAction=EQUIP_INFO_PANEL_MOD");
															ocrOldEquipmentId = RegisteredEquipmentId;
															oldEquipmentUpdateTime = updateTime;
															RegisteredEquipmentId = equipmentId;
														}
														else
														{
															// An older competing entry is saved as off, so the
															// newer registered device keeps the slot.
															dd.setValue("0");
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [OCR]PanelAction=NONE");
														}

													}
												}
											}

										} else if (Utility.isSonicEquipment(equipmentId)){
											if (value.equals("0")) {
												if (oldValue.equals("1")) {
													panelData.setEquipmentId(equipmentId);
													panelData.setDeviceSerialId(deviceSerialId);
													panelData.setUserNumberInDevice(userNumberInDevice);
													panelData.setPanelAction(0);
													panelList.add(panelData);
													DebugLog.debug(logTag, "setDeviceSettingFromCloud() [SONIC]PanelAction=EQUIP_INFO_PANEL_DEL");
													sonicRegisteredEquipmentId = -1;
													sonicRegisteredDeviceSerialId = null;
													sonicEquipmentUpdateTime = 0;
												}
											} else {
												if ((oldValue.equals("0")) || (oldValue.isEmpty())) {

													if (sonicRegisteredEquipmentId == -1) {
														if (Utility.hasFlaggedSonicDevice()) {
															panelData.setPanelAction(3);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [SONIC]PanelAction=EQUIP_INFO_PANEL_MOD_EQUIP_ID");
														} else {
															panelData.setPanelAction(1);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [SONIC]PanelAction=EQUIP_INFO_PANEL_ADD");
														}
														panelData.setEquipmentId(equipmentId);
														panelData.setDeviceSerialId(deviceSerialId);
														panelData.setUserNumberInDevice(userNumberInDevice);
														panelList.add(panelData);
														sonicEquipmentUpdateTime = updateTime;
														sonicRegisteredDeviceSerialId = deviceSerialId;
														sonicRegisteredEquipmentId = equipmentId;
													} else {
														if (updateTime > sonicEquipmentUpdateTime) {

															panelData.setEquipmentId(equipmentId);
															panelData.setDeviceSerialId(deviceSerialId);
															panelData.setUserNumberInDevice(userNumberInDevice);
															panelData.setPanelAction(4);
															panelList.add(panelData);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [SONIC]PanelAction=EQUIP_INFO_PANEL_MOD");
															sonicOldEquipmentId = sonicRegisteredEquipmentId;
															sonicOldDeviceSerialId = sonicRegisteredDeviceSerialId;
															sonicEquipmentUpdateTime = updateTime;
															sonicRegisteredEquipmentId = equipmentId;
															sonicRegisteredDeviceSerialId = deviceSerialId;
														} else {
															dd.setValue("0");
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [SONIC]PanelAction=NONE");
														}
													}
												}
											}

										} else if (Utility.isSpO2Equipment(equipmentId)){
											if (value.equals("0")) {
												if (oldValue.equals("1")) {
													panelData.setEquipmentId(equipmentId);
													panelData.setDeviceSerialId(deviceSerialId);
													panelData.setUserNumberInDevice(userNumberInDevice);
													panelData.setPanelAction(0);
													panelList.add(panelData);
													DebugLog.debug(logTag, "setDeviceSettingFromCloud() [SpO2]PanelAction=EQUIP_INFO_PANEL_DEL");
													spO2RegisteredEquipmentId = -1;
													spO2RegisteredDeviceSerialId = null;
													spO2EquipmentUpdateTime = 0;
												}
											} else {
												if ((oldValue.equals("0")) || (oldValue.isEmpty())) {
													if (spO2RegisteredEquipmentId == -1) {

														if (Utility.hasFlaggedSpO2Device()) {
															panelData.setPanelAction(3);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [SpO2]PanelAction=EQUIP_INFO_PANEL_MOD_EQUIP_ID");
														} else {
															panelData.setPanelAction(1);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [SpO2]PanelAction=EQUIP_INFO_PANEL_ADD");
														}

														panelData.setEquipmentId(equipmentId);
														panelData.setDeviceSerialId(deviceSerialId);
														panelData.setUserNumberInDevice(userNumberInDevice);
														panelList.add(panelData);
														spO2EquipmentUpdateTime = updateTime;
														spO2RegisteredDeviceSerialId = deviceSerialId;
														spO2RegisteredEquipmentId = equipmentId;

													} else {
														if (updateTime > spO2EquipmentUpdateTime) {
															panelData.setEquipmentId(equipmentId);
															panelData.setDeviceSerialId(deviceSerialId);
															panelData.setUserNumberInDevice(userNumberInDevice);
															panelData.setPanelAction(6);
															panelList.add(panelData);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [SpO2]PanelAction=EQUIP_INFO_PANEL_MOD");
															spO2OldEquipmentId = spO2RegisteredEquipmentId;
															spO2OldDeviceSerialId = spO2RegisteredDeviceSerialId;
															spO2EquipmentUpdateTime = updateTime;
															spO2RegisteredDeviceSerialId = deviceSerialId;
															spO2RegisteredEquipmentId = equipmentId;
														} else {
															dd.setValue("0");
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [SpO2]PanelAction=NONE");
														}
													}
												}
											}
										} else if (!EcgUtil.isEcgEquipment(equipmentId)){
											// Other devices have no single-slot rule. They are
											// only added or deleted as the setting turns on or
											// off.
											if (value.equals("0")) {
												if (oldValue.equals("1")) {
													panelData.setEquipmentId(equipmentId);
													panelData.setDeviceSerialId(deviceSerialId);
													panelData.setUserNumberInDevice(userNumberInDevice);
													panelData.setPanelAction(0);
													panelList.add(panelData);
													DebugLog.debug(logTag, "setDeviceSettingFromCloud() [BLE]PanelAction=EQUIP_INFO_PANEL_DEL");
												}
											} else {
												if ((oldValue.equals("0")) || (oldValue.isEmpty())) {
													panelData.setEquipmentId(equipmentId);
													panelData.setDeviceSerialId(deviceSerialId);
													panelData.setUserNumberInDevice(userNumberInDevice);
													panelData.setPanelAction(1);
													panelList.add(panelData);
													DebugLog.debug(logTag, "setDeviceSettingFromCloud() [BLE]PanelAction=EQUIP_INFO_PANEL_ADD");
												}
											}
										} else {
											// The title decides the model-specific action numbers
											// below. An unmatched title falls back to 0 for delete
											// and 1 for add.
											String cUuidType = EcgUtil.findEcgEquipment(equipmentId).getTitle();
											if (value.equals("0")) {
												if (oldValue.equals("1")) {
													panelData.setEquipmentId(equipmentId);
													panelData.setDeviceSerialId(deviceSerialId);
													panelData.setUserNumberInDevice(userNumberInDevice);
													// With more than one ECG device registered, a
													// model-specific action removes just that device.
													// Otherwise the generic delete (0) is used.
													if((ecgEqData !=null) && (ecgEqData.size() > 1)){
														if (TextUtils.equals(cUuidType, "ACK-ECG")) {
															panelData.setPanelAction(7);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=EQUIP_INFO_PANEL_DEL_SAKURAONE");
														} else if (TextUtils.equals(cUuidType, "ACK-KM6")) {
															panelData.setPanelAction(8);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=EQUIP_INFO_PANEL_DEL_KARDIA");
														} else if (TextUtils.equals(cUuidType, "OHQ-ECG1")) {
															panelData.setPanelAction(11);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=EQUIP_INFO_PANEL_DEL_HCG8010T");
														} else if (TextUtils.equals(cUuidType, "ACK-KM1")) {
															panelData.setPanelAction(13);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=EQUIP_INFO_PANEL_DEL_HCG8011B");
														} else {
															panelData.setPanelAction(0);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=EQUIP_INFO_PANEL_DEL");
														}
													}else{
														panelData.setPanelAction(0);
														DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=EQUIP_INFO_PANEL_DEL");
													}
													panelList.add(panelData);
													SettingManager.getInstance().deleteEcgCompleteSymptomInputGuide2(equipmentId);
												}
											} else {
												if ((oldValue.equals("0")) || (oldValue.isEmpty())) {
													// With no ECG device registered, this is always a
													// plain add.
													if (ecgEqData == null || ecgEqData.size() < 1) {
														panelData.setPanelAction(1);
														panelData.setEquipmentId(equipmentId);
														panelData.setDeviceSerialId(deviceSerialId);
														panelData.setUserNumberInDevice(userNumberInDevice);
														panelList.add(panelData);
														DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=EQUIP_INFO_PANEL_ADD");
													} else {
														// look for a registered ECG device of the same type
														boolean flag = false;
														EquipmentSettingData settingData = null;
														Iterator iter = ecgEqData.iterator();
														while (iter.hasNext()) {
															EquipmentSettingData registeredData = (EquipmentSettingData) iter.next();
															if (TextUtils.equals(cUuidType, Utility.getEquipmentInfo(registeredData.getEquipmentId()).getTitle())) {
																flag = true;
																settingData = registeredData;
																break;
															}
														}
														// If no registered device has the same title, it is
														// an add. The old-device fields are cleared, so
														// actions 9 to 14 below add without removing
														// anything.
														if (!flag || settingData == null) {
															panelData.setEquipmentId(equipmentId);
															panelData.setDeviceSerialId(deviceSerialId);
															panelData.setUserNumberInDevice(userNumberInDevice);
															if (TextUtils.equals(cUuidType, "ACK-ECG")) {
																panelData.setPanelAction(9);
															} else if (TextUtils.equals(cUuidType, "ACK-KM6")) {
																panelData.setPanelAction(10);
															} else if (TextUtils.equals(cUuidType, "OHQ-ECG1")) {
																panelData.setPanelAction(12);
															} else if (TextUtils.equals(cUuidType, "ACK-KM1")) {
																panelData.setPanelAction(14);
															} else {
																panelData.setPanelAction(1);
															}
															panelList.add(panelData);
															ecgOldEquipmentId = -1;
															ecgOldUserNumber = -1;
															ecgOldDeviceSerialId = null;
														} else if (updateTime > settingData.getUpdateTime()) {
															ecgOldEquipmentId = settingData.getEquipmentId();
															ecgOldDeviceSerialId = settingData.getDeviceSerialId();
															ecgOldUserNumber = settingData.getUserNumberInDevice();
															panelData.setEquipmentId(equipmentId);
															panelData.setDeviceSerialId(deviceSerialId);
															panelData.setUserNumberInDevice(userNumberInDevice);
															if (TextUtils.equals(cUuidType, "ACK-ECG")) {
																panelData.setPanelAction(9);
																DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=EQUIP_INFO_PANEL_MOD_SAKURAONE");
															} else if (TextUtils.equals(cUuidType, "ACK-KM6")) {
																panelData.setPanelAction(10);
																DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=EQUIP_INFO_PANEL_MOD_KARDIA");
															} else if (TextUtils.equals(cUuidType, "OHQ-ECG1")) {
																panelData.setPanelAction(12);
																DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=EQUIP_INFO_PANEL_MOD_HCG8010T");
															} else if (TextUtils.equals(cUuidType, "ACK-KM1")) {
																panelData.setPanelAction(14);
																DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=EQUIP_INFO_PANEL_MOD_HCG8011B");
															} else {
																panelData.setPanelAction(1);
																DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=EQUIP_INFO_PANEL_ADD");
															}
															panelList.add(panelData);
															// An analytics event records which device was
															// replaced.
															FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendDeviceEvent(settingData.getEquipmentId(), equipmentId, deviceSerialId, "delete_local_device");
														} else {
															// The older cloud ECG device is stored as off and
															// the registered one of the same title stays.
															dd.setValue("0");
															FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendDeviceEvent(settingData.getEquipmentId(), equipmentId, deviceSerialId, "delete_cloud_device");
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=NONE");
														}
													}
												}
											}
										}
									}
									settingUpdated = true;
								}

								// Setting type 8 also creates types 9 and 10. This happens only
								// when the equipment has an interval setting and no type 10 row is
								// stored yet.
								if (condition == 8) {
									Boolean BostonKardiaFlg = false;
									EquipmentSettingCondition ketai = new EquipmentSettingCondition();
									ketai.setEquipmentId(equipmentId);
									ketai.setDeviceSerialId(deviceSerialId);
									// The existing type 10 row is looked up under user number 0,
									// whatever user this entry has. The new rows below use the
									// entry's user number.
									ketai.setUserNumberInDevice(0);
									ketai.setSettingTypes(null);
									ArrayList arrayList2 = VitalDataManager.getInstance(context).getEquipmentSettings(ketai);
									Iterator iterator3 = arrayList2.iterator();
									while(iterator3.hasNext()) {
										EquipmentSettingData ddd = (EquipmentSettingData)iterator3.next();
										if(10 == ddd.getSettingType()){
											BostonKardiaFlg = true;
											break;
										}
									}
									if(!BostonKardiaFlg) {
										EquipmentInfo ee = Utility.getEquipmentInfo(equipmentId);
										if((ee != null) && ee.hasIntervalSetting()){
											EquipmentSettingData ds = new EquipmentSettingData();
											ds.setEquipmentId(equipmentId);
											ds.setSettingType(9);
											// Type 9 is stored as 0 or 1, depending on
											// Utility.shouldDisableSetting().
											if(Utility.shouldDisableSetting()) {
												ds.setValue(String.valueOf(0));
											}else {
												ds.setValue(String.valueOf(1));
											}
											ds.setDataId(0);
											ds.setValueExponent(0);
											ds.setEquipmentId(equipmentId);
											ds.setDeviceSerialId(deviceSerialId);
											ds.setUserNumberInDevice(userNumberInDevice);
											ds.setDeviceCategory(equipmentCategory);
											ds.setDeviceModel(deviceModel);
											ds.setUpdateTime(updateTime);
											settingDataList.add(ds);

											int[] intarr = ee.getMeasurementPattern().getIntervals();
											EquipmentSettingData e = new EquipmentSettingData();
											// The first interval times 60. For example, 30 gives
											// "1800".
											String valStr = String.valueOf(intarr[0] * 60);
											e.setSettingType(10);
											e.setValue(valStr);
											e.setDataId(0);
											e.setValueExponent(0);
											e.setEquipmentId(equipmentId);
											e.setDeviceSerialId(deviceSerialId);
											e.setUserNumberInDevice(userNumberInDevice);
											e.setDeviceCategory(equipmentCategory);
											e.setDeviceModel(deviceModel);
											e.setUpdateTime(updateTime);
											settingDataList.add(e);
										}
									}
								}
							}

							// After a registration item the cached record may no longer match what
							// was saved, so it is dropped and the next entry for this key reads it
							// again.
							if (settingUpdated) {
								map.remove(mapKey);
							}

							// the setting time is reset when another device gets setting type 9 with value 1
							boolean resetSettingTime = false;
							// The scan stops at the registered device that matches this entry.
							// Only devices listed before it can set the flag.
							ArrayList registeredList = Utility.getRegisteredEquipmentList(context);
							if (registeredList != null) {
								Iterator registeredIterator = registeredList.iterator();
								while (registeredIterator.hasNext()) {
									EquipmentSettingData registeredData = (EquipmentSettingData) registeredIterator.next();
									if (registeredData.getEquipmentId() == equipmentId && registeredData.getDeviceSerialId()
											.equals(((EquipmentSettingData) settingDataList.get(0)).getDeviceSerialId())) {
										break;
									}
									// This inner check reads only this entry's settings. It is
									// true when at least one registered device comes before this
									// one and this entry has a type 9 row with value 1.
									Iterator settingIterator = settingDataList.iterator();
									while (settingIterator.hasNext()) {
										EquipmentSettingData settingData = (EquipmentSettingData) settingIterator.next();
										if (settingData.getSettingType() != 9) {
											continue;
										}
										String settingValue = settingData.getValue();
										if (settingValue != null && Integer.parseInt(settingValue) == 1) {
											resetSettingTime = true;
											break;
										}
									}
									if (resetSettingTime) {
										break;
									}
								}
							}

							// Settings are saved before any panel action runs, so devices are
							// removed or added only once their settings are stored. A non-zero
							// result ends the sync without storing the last sync date. Entries
							// saved before this one stay saved.
							int ret = VitalDataManager.getInstance(context).saveEquipmentSettings(settingDataList);
							if(ret != 0){
								returnCode = ret;
								return ret;
							}

							returnCode = ret;
							// The last setting time is reset only after a successful save.
							if(resetSettingTime){
								SettingManager.getInstance().updateLastSettingTime(context,-1L);
							}
							settingDataList.clear();

							// Actions 2, 4 and 6 delete the data of the device that was replaced.
							// A failure there stops the sync. For actions 9 to 14 the result is
							// written to returnCode but does not stop the loop, so only the last
							// value reaches the caller.
							for(PanelData panelData1 : panelList){
								int action = panelData1.getPanelAction();
								if(action == 2){
									// Old OCR data is deleted by equipment id under the serial
									// "OCR".
									returnCode = DataTransferWorker.deleteEquipmentData(context, ocrOldEquipmentId, "OCR", 1);
									if(returnCode != 0){
										return returnCode;
									}
								} else if(action == 4){
									returnCode = DataTransferWorker.deleteEquipmentData(context, sonicOldEquipmentId, sonicOldDeviceSerialId, 1);
									if(returnCode != 0){
										return returnCode;
									}
								}else if(action == 6){
									returnCode = DataTransferWorker.deleteEquipmentData(context, spO2OldEquipmentId, spO2OldDeviceSerialId, 1);
									if(returnCode != 0){
										return returnCode;
									}
								} else if(action == 7) {
									DebugLog.debug(logTag, "Delete only exist SakuraONE, one of the Devices.");
									MainController.getInstance2(context).removeEquipment3(panelData1.getEquipmentId(),
											panelData1.getDeviceSerialId(),
											panelData1.getUserNumberInDevice());
									EcgUtil.updateSelectedEquipment(context, ecgSelectedEquipment);
								} else if(action == 8){
									DebugLog.debug(logTag, "Delete only exist Kardia, one of the Devices.");
									Utility.deleteEquipment(context, panelData1.getEquipmentId(),
											panelData1.getDeviceSerialId(),
											panelData1.getUserNumberInDevice());
									EcgUtil.updateSelectedEquipment(context, ecgSelectedEquipment);
									DebugLog.debug(logTag, "Delete Kardia Device Only.");
								}
								else if(action == 11) {
									DebugLog.debug(logTag, "Delete only exist HCG-8010T, one of the Devices.");
									MainController.getInstance2(context).removeEquipment3(panelData1.getEquipmentId(),
											panelData1.getDeviceSerialId(),
											panelData1.getUserNumberInDevice());
									EcgUtil.updateSelectedEquipment(context, ecgSelectedEquipment);
									DebugLog.debug(logTag, "Delete HCG-8011T Device Only.");

								}else if(action == 13){
									DebugLog.debug(logTag, "Delete only exist HCG-8011B, one of the Devices.");
									Utility.deleteEquipment(context, panelData1.getEquipmentId(),
											panelData1.getDeviceSerialId(),
											panelData1.getUserNumberInDevice());
									EcgUtil.updateSelectedEquipment(context, ecgSelectedEquipment);
									DebugLog.debug(logTag, "Delete HCG-8011B Device Only.");
								}else if(action == 9){
									if((ecgOldEquipmentId != -1)&&(ecgOldDeviceSerialId != null)&&
											(ecgOldUserNumber != -1)){
										// With several ECG devices, the first registered device of
										// type 1 is removed rather than the one recorded above.
										if ((ecgEqData != null) && (ecgEqData.size() > 1)) {
											Iterator itera = ecgEqData.iterator();
											while (itera.hasNext()) {
												EquipmentSettingData settingData = (EquipmentSettingData) itera.next();
												int ecgEqType = EcgUtil.getEcgDeviceType(settingData.getEquipmentId());
												if (ecgEqType == 1) {
													DebugLog.debug(logTag, "Delete exist SakuraONE, one of the Devices.");
													returnCode = MainController.getInstance2(context).removeEquipment3(settingData.getEquipmentId(),
															settingData.getDeviceSerialId(), settingData.getUserNumberInDevice());
													break;
												}
											}
										}else {
											DebugLog.debug(logTag, "Delete exist SakuraONE.");
											returnCode = MainController.getInstance2(context).removeEquipment3(ecgOldEquipmentId,
													ecgOldDeviceSerialId, ecgOldUserNumber);
											// The only ECG device was replaced, so the selection
											// is cleared.
											SettingManager.getInstance().updateEcgDeviceSelectedId(context, -1);
										}
									}else{
										DebugLog.debug(logTag, "Add New add SakuraONE Device.");
									}
									// The count is read after the removal. Selection and
									// measurement display are updated only when more than one ECG
									// device remains.
									if (EcgUtil.getEcgEquipmentSettings(context).size() > 1) {
										SettingManager.getInstance().setEcgMeasurementShowFlag(context, false);
										EcgUtil.updateSelectedEquipment(context, ecgSelectedEquipment);
									}

									SettingManager.getInstance().setEcgLandScapeTutorialShowCheckFlag(context,false);

									SettingManager.getInstance().setEcgSetupFlag(context, false);
									DebugLog.debug(logTag, "Add SakuraONE Device.");

								}else if(action == 10){
									if((ecgOldEquipmentId != -1)&&(ecgOldDeviceSerialId != null)&&
											(ecgOldUserNumber != -1)){
										DebugLog.debug(logTag, "Delete exist Kardia add new Cloud Kardia.");
										returnCode = MainController.getInstance2(context).removeEquipment3(ecgOldEquipmentId,
												ecgOldDeviceSerialId, ecgOldUserNumber);
										if (EcgUtil.getEcgEquipmentSettings(context).size() > 1) {
											SettingManager.getInstance().setEcgMeasurementShowFlag(context, false);
											EcgUtil.updateSelectedEquipment(context, ecgSelectedEquipment);
										}
									}else{
										if (EcgUtil.getEcgEquipmentSettings(context).size() > 1) {
											SettingManager.getInstance().setEcgMeasurementShowFlag(context, false);
											EcgUtil.updateSelectedEquipment(context, ecgSelectedEquipment);
										}
										SettingManager.getInstance().setEcgKardiaGuidanceCheckFlag(context,false);
										DebugLog.debug(logTag, "Add Kardia Device.");
									}
								}
								else if(action == 12){
									if((ecgOldEquipmentId != -1)&&(ecgOldDeviceSerialId != null)&&
											(ecgOldUserNumber != -1)){
										if ((ecgEqData != null) && (ecgEqData.size() > 1)) {
											Iterator itera = ecgEqData.iterator();
											while (itera.hasNext()) {
												EquipmentSettingData settingData = (EquipmentSettingData) itera.next();
												int ecgEqType = EcgUtil.getEcgDeviceType(settingData.getEquipmentId());
												if (ecgEqType == 4) {
													DebugLog.debug(logTag, "Delete exist HCG-8010T, one of the Devices.");
													returnCode = MainController.getInstance2(context).removeEquipment3(settingData.getEquipmentId(),
															settingData.getDeviceSerialId(), settingData.getUserNumberInDevice());
													break;
												}
											}
										}else {
											DebugLog.debug(logTag, "Delete exist HCG-8010T.");
											returnCode = MainController.getInstance2(context).removeEquipment3(ecgOldEquipmentId,
													ecgOldDeviceSerialId, ecgOldUserNumber);
											SettingManager.getInstance().updateEcgDeviceSelectedId(context, -1);
										}
									}else{
										DebugLog.debug(logTag, "Add New add HCG-8010 Device.");
									}
									if (EcgUtil.getEcgEquipmentSettings(context).size() > 1) {
										SettingManager.getInstance().setEcgMeasurementShowFlag(context, false);
										EcgUtil.updateSelectedEquipment(context, ecgSelectedEquipment);
									}
								}
								else if(action == 14){
									if((ecgOldEquipmentId != -1)&&(ecgOldDeviceSerialId != null)&&
											(ecgOldUserNumber != -1)){
										DebugLog.debug(logTag, "Delete exist HCG8011B add new Cloud HCG8011B.");
										returnCode = MainController.getInstance2(context).removeEquipment3(ecgOldEquipmentId,
												ecgOldDeviceSerialId, ecgOldUserNumber);

										// Action 14 adds the device here explicitly, both when
										// replacing and when adding.
										StateMachine.getInstance(context).getEquipmentController().addEquipment(context, panelData1.getEquipmentId()
												, panelData1.getDeviceSerialId()
												, panelData1.getUserNumberInDevice());

										if (EcgUtil.getEcgEquipmentSettings(context).size() > 1) {
											SettingManager.getInstance().setEcgMeasurementShowFlag(context, false);
											EcgUtil.updateSelectedEquipment(context, ecgSelectedEquipment);
										}
									}else{
										StateMachine.getInstance(context).getEquipmentController().addEquipment(context, panelData1.getEquipmentId()
												, panelData1.getDeviceSerialId()
												, panelData1.getUserNumberInDevice());
										if (EcgUtil.getEcgEquipmentSettings(context).size() > 1) {
											SettingManager.getInstance().setEcgMeasurementShowFlag(context, false);
											EcgUtil.updateSelectedEquipment(context, ecgSelectedEquipment);
										}
										DebugLog.debug(logTag, "Add HCG8011B Device.");
									}
								}
							}

							// Set when any panel action ran. It is never cleared in this method.
							if (! panelList.isEmpty()) {
								syncInProgress = true;
							}

							// Panel actions apply to this entry only.
							panelList.clear();
						}
					}
				}
				// Called once for each syncList element, after all of its device entries.
				onSyncItemProcessed();
			}
			// The change is announced and the last sync date is stored only after every entry has
			// been handled.
			StateMachine.getInstance(context).getSettingState().notifySettingChanged();
			SettingManager.getInstance().updateLastSyncDateOfSetting2(context, lastSyncDate);
			DebugLog.info(logTag, "setDeviceSettingFromCloud() return ResultCode = " + String.valueOf(returnCode));
			return returnCode;
		} catch (JSONException e) {
			// a malformed response ends the sync; the result is still 0
		}
		// Reached only after a JSONException. Settings and panel actions from earlier entries have
		// already been applied, but the last sync date is not stored.
		DebugLog.info(logTag, "setDeviceSettingFromCloud() return ResultCode = " + String.valueOf(returnCode));
		return 0;
	}
}
