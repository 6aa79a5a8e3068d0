package jp.co.ixdadex.healthcare.ixdadex_connect.utility;
import android.content.Context;
import android.text.TextUtils;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OGSCManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.NoticeMessageConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.SpAppSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UpdateInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.VitalDataItemInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.JournalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BrazeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.CooperateAppAlarmManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppAlertNotifySetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.PanelLayoutData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputWeightData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {

	/** tag */
	private static final String	logTag	= DebugLog.describeClass(Utility.class);

	/**
	 * extended mode
	 * 
	 * @param mode int
	 *            
	 * @return boolean
	 */
	public static boolean isExtendedMode(int mode) {
		// Modes 1 and 2 count as extended and also as basic (see isBasicMode); mode 0 is only
		// basic.
		if (mode == 2) {
			return true;
		} else if (mode == 1) {
			return true;
		}

		return false;
	}

	/**
	 * check the mode for each region
	 * 
	 * @param categoryName String
	 *            
	 * @param mode int
	 *            
	 * @param isCloudAchived boolean
	 *            
	 * @return boolean
	 */
	public static boolean isModeAllowedForRegion(String categoryName, int mode, boolean isCloudAchived) {
		// Categories that are not OCR categories are never allowed, whatever the mode.
		boolean isOcrCategoryName = isOcrCategoryName(categoryName);
		if (!isOcrCategoryName) {
			return false;
		}

		boolean result;

		// Cloud-archived allows modes 2 and 3; otherwise modes 0 and 1 are allowed.
		if (isCloudAchived) {
			result = (mode == 2)
					|| (mode == 3);
		} else {
			result = (mode == 0)
					|| (mode == 1);
		}

		return result;
	}

	/**
	 * supported level
	 * 
	 * @return int 1 when OCR mode is enabled, otherwise Integer.MAX_VALUE
	 */
	public static int getSupportedLevel() {
		if (isOcrModeEnabled()) {
			return 1;
		}
		return Integer.MAX_VALUE;
	}

	public static boolean isBasicMode(int mode) {
		if (mode == 0) {
			return true;
		}
		if (mode == 2) {
			return true;
		}
		if (mode == 1) {
			return true;
		}
		return false;
	}

	public static boolean clearMatchedSettingData(int userIndex, int deviceType, String serialId, Context context) {
		ArrayList<EquipmentSettingData> equipmentSettingDataList;
		equipmentSettingDataList = getEquipmentData5(context, deviceType, serialId);
		boolean isSuccess = true;
		for (EquipmentSettingData data: equipmentSettingDataList) {
			// Only this user's flag 35 entries with value "1" are reset to "0". Each is written on
			// its own, so a failed write does not stop the rest; it only turns the result false.
			if (data.getSettingFlag() == 35
					&& data.getSettingValue().equals("1")
					&& data.getUserId() == userIndex) {

				ArrayList<EquipmentSettingData> equipmentSettingList = new ArrayList<EquipmentSettingData>();
				// The entry from the list returned by getEquipmentData5 is changed in place.
				data.setSettingValue("0");
				equipmentSettingList.add(data);
				
				if (VitalDataManager.getInstance(context).updateEquipmentSettingData(equipmentSettingList) != 0) {
					isSuccess = false;
				}
			}
		}
		return isSuccess;
	}

	public static boolean checkVersionStartup(Context context) {

		if (context == null) {
			DebugLog.logErrorMessage(logTag, "checkVersionStartup() parameter error.");
			return false;
		}

		SettingManager manager = SettingManager.getInstance();

		String currentVersion = getAppVersion(context);
		String[] targetFieldCur = currentVersion.split("\\.");
		String oldVersion = manager.getAppSetting(context).getAppVersion();
		// The current version is saved before comparing, so the stored version changes even when
		// this method later returns false.
		manager.setAppVersion(context, currentVersion);
		// With no stored version, the method returns true without resetting the last check date.
		if ((oldVersion == null) || oldVersion.isEmpty()) {
			DebugLog.logVerboseLogcat(logTag, "checkVersionStartup() oldVer is null. currentVer is new");
			return true;
		}

		String[] targetFieldOld = oldVersion.split("\\.");
		ResultInfo resultInfo = checkVersionImpl2(targetFieldCur, targetFieldOld, 3);
		// A non-null detail info marks a failed comparison, which is reported as false.
		if (resultInfo.getDetailInfo() != null) {
			DebugLog.logErrorMessage(logTag, "checkVersionStartup() parameter error.");
			return false;
		}

		// Only a positive result resets the last check date, to millisecond 0 of the epoch. An
		// equal result returns false.
		if (resultInfo.getResultCode() > 0) {
			//reset date 
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(0);
			SettingManager.getInstance().setLastCheckDate(context, calendar);
			return true;
		} else {
			DebugLog.logVerboseLogcat(logTag, "checkVersionStartup() currentVer out of range");
			return false;
		}

	}

	public static boolean isCurrentVersionInRange(Context context, String startVersion, String endVersion) {
		final String[] versionNumberDividingPoint = {"\\."};
		if ((context == null) || (startVersion == null) || (endVersion == null)) {
			DebugLog.logErrorMessage(logTag, "checkVersionUpdate() parameter error.");
			return false;
		}

		String currentVersion = Utility.getAppVersion(context);
		String[] targetFieldCur = currentVersion.split(versionNumberDividingPoint[0]);
		String[] targetFieldS = startVersion.split(versionNumberDividingPoint[0]);
		String[] targetFieldE = endVersion.split(versionNumberDividingPoint[0]);
		ResultInfo resultInfoS = checkVersionImpl2(targetFieldCur, targetFieldS, 3);
		ResultInfo resultInfoE = checkVersionImpl2(targetFieldCur, targetFieldE, 3);

		if ((resultInfoS.getDetailInfo() != null) || (resultInfoE.getDetailInfo() != null)) {
			DebugLog.logErrorMessage(logTag, "checkVersionUpdate() parameter error.");
			return false;
		}

		// Both bounds are inclusive: a zero result against the start or the end still counts as in
		// range.
		if ((resultInfoS.getResultCode() >= 0) && (resultInfoE.getResultCode() <= 0)) {
			return true;
		} else {
			DebugLog.logVerboseLogcat(logTag, "checkVersionUpdate() currentVer out of range");
			return false;
		}
	}

	public static boolean hasAnyDisplayedDevice() {
		Iterator iterator = DataUtil.getPanelInfoList().iterator();
		while (iterator.hasNext()) {
			PanelInfo panelInfo = (PanelInfo) iterator.next();
			for (DeviceDisplayInfo deviceInfo: (ArrayList<DeviceDisplayInfo>) panelInfo.getDeviceInfoList()) {
				if (hasEquipmentWithType6(deviceInfo.getDeviceType())) {
					return true;
				}
			}
		}

		return false;
	}

	public static boolean hasAnyAlternateDisplayedDevice() {
		Iterator iterator = DataUtil.getPanelInfoList().iterator();
		while (iterator.hasNext()) {
			PanelInfo panelInfo = (PanelInfo) iterator.next();
			for (DeviceDisplayInfo deviceInfo: (ArrayList<DeviceDisplayInfo>) panelInfo.getDeviceInfoList()) {
				if (isAlternateDisplayEquipment(deviceInfo.getDeviceType())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Builds the occupancy grid of the dashboard (rows x 2 columns).
	 *
	 * @param panelList list of PanelInfo
	 * @param context Context
	 * @param isAll true to include panels that are not displayed
	 * @return boolean[][] true where a cell is occupied
	 */
	public static boolean[][] getDashboardLocation(ArrayList panelList, Context context, boolean isAll) {
		// The first pass finds the last occupied row. A panel spans getPanelType() rows from
		// getRow(), so a type 2 panel at row 2 ends at row 3 and the grid gets 4 rows. An empty
		// list gives a single empty row.
		int maxRow = 0;
		for (PanelInfo panelInfo : (ArrayList<PanelInfo>) panelList) {
			if ((!isAll && !panelInfo.isDisplayed())
					|| panelInfo.getRow() + panelInfo.getPanelType() <= maxRow) {
				continue;
			}
			maxRow = panelInfo.getRow() + (panelInfo.getPanelType() - 1);
		}

		boolean[][] location = new boolean[maxRow + 1][2];
		for (PanelInfo panelInfo : (ArrayList<PanelInfo>) panelList) {
			if (!isAll && !panelInfo.isDisplayed()) {
				continue;
			}
			int layoutType = PanelLayoutData.getInstance(context).getLayoutType(panelInfo.getPanelType());
			DebugLog.logErrorMessage(logTag, "getDashBoardLocation() col = " + panelInfo.getColumn());
			// The column must be 0 or 1, and it must be 0 for layout types 1 and 3, since those
			// also mark column + 1 in a two-column grid.
			location[panelInfo.getRow()][panelInfo.getColumn()] = true;
			if (layoutType == 1) {
				location[panelInfo.getRow()][panelInfo.getColumn() + 1] = true;
			} else if (layoutType == 3) {
				// Layout 3 marks only the cell diagonally below and to the right; row + 1 must
				// fall within the rows counted in the first pass.
				location[panelInfo.getRow() + 1][panelInfo.getColumn() + 1] = true;
			}
		}

		// Logs one line per row showing which of the two cells are taken.
		for (boolean[] row : location) {
			boolean left = row[0];
			if (left && row[1]) {
				DebugLog.logVerboseLogcat(logTag, "\u7530\u7530");
			} else if (!left && row[1]) {
				DebugLog.logVerboseLogcat(logTag, "\u30ed\u7530");
			} else if (left && !row[1]) {
				DebugLog.logVerboseLogcat(logTag, "\u7530\u30ed");
			} else {
				DebugLog.logVerboseLogcat(logTag, "\u30ed\u30ed");
			}
		}
		DebugLog.logVerboseLogcat(logTag, "-----");
		return location;
	}


	/**
	 * function to set installID
	 *
	 * @param settingManager SettingManager
	 *     
	 * @return String
	 */
	public static String getOrCreateInstallId(SettingManager settingManager) {
		// Get GUID.			
		String installId = settingManager.getAppSetting(IxdadexConnectApplication.getContext()).getInstallId();
		// An empty id counts as absent. The new UUID is saved, so later calls return the same
		// value.
		if (installId == null || installId.isEmpty()) {
			// Create GUID if not created yet.
			installId = UUID.randomUUID().toString();

			// Save GUID.
			settingManager.setInstallId(IxdadexConnectApplication.getContext(), installId);
		}
		return  installId;
	}

	public static String getOrCreateDeviceUuid() {
		SettingManager settingManager = SettingManager.getInstance();
		String deviceUuid = settingManager.getAppSetting(IxdadexConnectApplication.getContext()).getDeviceUuid();
		if (deviceUuid == null || deviceUuid.isEmpty()) {
			deviceUuid = UUID.randomUUID().toString();
			settingManager.setDeviceUuid(IxdadexConnectApplication.getContext(), deviceUuid);
		}
		return deviceUuid;
	}

	/**
	 * whether the corresponding function is target region
	 *
	 * @return boolean
	 */
	public static boolean isUpdateVersionSupported() {
		// Target regions skip the version check.
		if (isTargetRegion()) {
			return true;
		}

		String ver = null;
		String[] targetFields;
		UpdateInfo updateInfo = ConfigManager.getInstance().getUpdateInfo2();
		if (updateInfo != null) {
			ver = updateInfo.getUpdateVersion();
			// The update version has the form "<number>_<number>". "5_0" passes, while "4_9" fails
			// and "5_x" returns false from the catch.
			targetFields = ver.split("_");
		} else {
			targetFields = null;
		}
		int targetVersion = -1;
		int updateDateVer = -1;
		if (targetFields != null) {
			try {
				targetVersion = Integer.parseInt(targetFields[0]);
				updateDateVer = Integer.parseInt(targetFields[1]);
			} catch (NumberFormatException ex) {
				return false;
			}
		}

		// With no update info both values stay -1, so the result is false.
		return ((targetVersion >= 5) && (updateDateVer >= 0)) ? true : false;
	}

	public static boolean isSpecialDeviceCode(int deviceCode) {
		if ((deviceCode == 0x0201) || (deviceCode == 0x0202) || (deviceCode == 0x0204)
				|| (deviceCode == 0x0206) || (deviceCode == 0x0224) || (deviceCode == 0x0240)
				|| (deviceCode == 0x0243) || (deviceCode == 0x0221) || (deviceCode == 0x0222)) {
			return true;
		}
		return false;
	}

	public static boolean isValidTriggerIndexes(String spWebAppIndexes) {
		DebugLog.logDebugLogcat(logTag,"isValidSpWebAppIndexes() triggerIndexes = " + spWebAppIndexes);

		ArrayList<Integer> c_index = parseHexList(spWebAppIndexes);
		// 0xFFFF, 0xFFFE and 0 are only valid as the sole entry. [0xFFFF] and [1, 2] pass; [0, 5]
		// and an empty list fail.
		if ((!c_index.contains(Integer.valueOf(0xFFFF))
				&& !c_index.contains(Integer.valueOf(0xFFFE))
				&& !c_index.contains(Integer.valueOf(0)))
				|| c_index.size() <= 1) {
			if (c_index.isEmpty()) {
				DebugLog.logErrorMessage(logTag,"isValidSpWebAppIndexes() empty ");
				return false;
			}
			DebugLog.logDebugLogcat(logTag,"isValidSpWebAppIndexes() return true ");
			return true;
		}
		DebugLog.logErrorMessage(logTag,"isValidSpWebAppIndexes() 0xFFFF or 0xFFFE or 0x0000 size > 1 ");
		return false;
	}

	public static void updateBrazeEnabled(boolean isEnable) {
		Context context = IxdadexConnectApplication.getContext();

		SettingManager.getInstance().setBrazeEnabled(context, isEnable);
		BrazeManager.getInstance(context).setLoginUser();
	}

	public static boolean hasSpecialEquipment(String serialId) {
		ConfigManager configMgr = ConfigManager.getInstance();
		ArrayList<EquipmentInfo> registerList = configMgr.getEquipmentConfig().getEquipmentInfoList();

		ArrayList<EquipmentSettingData> settingData = 
				getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());
		//check the number of devices
		if(settingData != null)
		{
			for(EquipmentSettingData settingDataInfo: settingData){
				//Device matching
				if(!TextUtils.isEmpty(serialId) && TextUtils.equals(serialId, settingDataInfo.getDeviceSerialId()))
				{
					for(EquipmentInfo equipmentInfo:registerList)
					{
						//Equipment ID matching
						if(equipmentInfo.getEquipmentId()==settingDataInfo.getDeviceType()
								&&equipmentInfo.getCategoryId()==6 )
						{
							return true;
						}
					}
				} 
			}
		}

		return false;
	}

	public static String parseUpdatedDate(String jsonData) {
		String date = null;
		//get date
		try {
			JSONObject js = new JSONObject(jsonData);
			// getString throws JSONException when "updated" is missing, so a missing key and
			// malformed JSON both return null.
			date = js.getString("updated");
		} catch ( JSONException e ) {
			DebugLog.logErrorMessage(logTag, "getDateFromCloudUserAnswerInfo() error. : "+e.getMessage());
		}
		return date;
	}

	public static ArrayList<EquipmentSettingData> buildMissingEquipmentData(Context context,
			ArrayList<EquipmentSettingData> existing, int deviceType, String serialId) {
		ArrayList<EquipmentSettingData> missing = new ArrayList<EquipmentSettingData>();
		ArrayList<EquipmentSettingData> settings = getMatchingEquipmentData(context, deviceType, serialId);
		for (int i = 0; i < settings.size(); i++) {
			int userId = settings.get(i).getUserId();
			boolean found = false;
			for (int j = 0; j < existing.size(); j++) {
				// Matching is by user id only. An empty existing list makes every matching setting
				// missing.
				if (userId == existing.get(j).getUserId()) {
					found = true;
					break;
				}
			}
			if (!found) {
				// create new data
				EquipmentSettingData setting = new EquipmentSettingData();
				setting.setUserId(i+1);
				setting.setDeviceType(deviceType);
				setting.setDeviceSerialId(serialId);
				missing.add(setting);
			}
		}
		return missing;
	}

	public static boolean hasAnyVitalDataItem(EquipmentInfo equipmentInfo, int[] itemIds) {
		Iterator iterator = equipmentInfo.getVitalDataItemList().iterator();
		while (iterator.hasNext()) {
			VitalDataItemInfo itemInfo = (VitalDataItemInfo) iterator.next();
			for (int i = 0; i < itemIds.length; i++) {
				if (itemIds[i] == itemInfo.getItemId()) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isConnectionReady(Context context) {
		if (MainController.getInstance(context).isOgscMode()) {
			// In OGSC mode, only connection state 2 counts as ready.
			return OGSCManager.getConnectionState() == 2;
		}
		return isDefaultConnectionReady();
	}

	public static boolean isValidUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			DebugLog.logWarning(logTag, "isValidUrl() url is null or empty");
			return false;
		}
		return Pattern.compile("^http(s)?://.*").matcher(url).matches();
	}

	/**
	 * Completes and repairs the activity tracker setting data of every registered device.
	 * Values that cannot be parsed are replaced from the user setting.
	 *
	 * @param context Context
	 * @param isAutoSync value stored when the 268443662 entry is missing
	 * @return int result code (0 on success, 1000 on unrecoverable data, 19 when no device is registered)
	 */
	public static int updateActivityTrackerData(Context context, boolean isAutoSync) {
		ArrayList<EquipmentSettingData> updateList = new ArrayList<EquipmentSettingData>();
		ArrayList<EquipmentSettingData> equipmentList = getAllEquipmentSettingList(context);
		for (EquipmentSettingData equipmentData : equipmentList) {
			int deviceType = equipmentData.getDeviceType();
			String serialId = equipmentData.getDeviceSerialId();
			int userId = equipmentData.getUserId();
			if (isExcludedEquipment(deviceType)) {
				continue;
			}

			// One timestamp per device is shared by every entry created or changed for it.
			long now = Calendar.getInstance().getTimeInMillis();
			EquipmentSettingData autoSyncData = null;
			EquipmentSettingData targetData = null;
			EquipmentSettingData statusData = null;
			float weightValue = 0.0F;
			float targetValue = 0.0F;
			ArrayList<EquipmentSettingData> settingList = getEquipmentData5(context, deviceType, serialId);
			for (EquipmentSettingData settingData : settingList) {
				// Only the weight (4104) and target (17) entries are parsed. A parse failure skips
				// the continue and falls into the repair code below, so no other flag ever reaches
				// that code.
				try {
					if (settingData.getSettingFlag() == 268443662) {
						autoSyncData = settingData;
						continue;
					}
					if (settingData.getSettingFlag() == 4104) {
						double value = Float.parseFloat(settingData.getSettingValue());
						// The stored value is a mantissa scaled by a power of ten: "6520" with
						// exponent -2 gives 65.20.
						weightValue = (float) (Math.pow(10.0, settingData.getExponent()) * value);
						continue;
					}
					if (settingData.getSettingFlag() != 17) {
						if (settingData.getSettingFlag() == 268443663) {
							statusData = settingData;
						}
						continue;
					}
					targetData = settingData;
					double value = Float.parseFloat(settingData.getSettingValue());
					targetValue = (float) (Math.pow(10.0, settingData.getExponent()) * value);
					continue;
				} catch (NumberFormatException e) {
					// the value is repaired below
				}

				if (settingData.getSettingValue() == null) {
					DebugLog.logErrorMessage(logTag, "EquipmentId : " + deviceType + ", DataId : "
							+ settingData.getSettingFlag() + " is data null.");
				} else {
					DebugLog.logErrorMessage(logTag, "EquipmentId : " + deviceType + ", DataId : "
							+ settingData.getSettingFlag() + " is unexpected data.");
				}

				UserSetting userSetting = SettingManager.getInstance().getUserSetting(context);
				if (settingData.getSettingFlag() == 4104) {
					weightValue = userSetting.getWeight();
					if (weightValue == 0.0F) {
						FirebaseAnalyticsManager.getInstance(context).logDataTypeMismatch(deviceType,
								settingData.getSettingFlag(), String.class.toString(), float.class.toString());
						// Returning here drops every update gathered so far for all devices,
						// because the list is only written after the loop.
						return 1000;
					}
					int weightUnit = userSetting.getWeightUnit();
					if (weightUnit == 8208) {
						weightValue = UnitConvertUtil.convertWeightToPound(weightValue, true);
					} else if (weightUnit == 8224) {
						weightValue = UnitConvertUtil.convertWeightToStone(InputWeightData.normalizeWeight(weightValue), true);
					}
					// The repaired weight is kept in the user's weight unit and stored with
					// exponent -2, matching the scaling read at the top of the loop.
					settingData.setSettingValue(String.valueOf(UnitConvertUtil.round(weightValue, -2)));
					settingData.setExponent(-2);
					updateList.add(settingData);
				} else if (settingData.getSettingFlag() == 17) {
					String value = settingData.getSettingValue();
					if (!TextUtils.isEmpty(value) && value.contains(",")) {
						// decimal comma written by some locales
						String replaced = value.replaceAll(",", ".");
						// Only a plain non-negative decimal without a leading zero is accepted.
						// "65,5" becomes "65.5", while "1,234,5" or "065,5" fails and aborts with
						// 1000.
						if (Pattern.compile("^([1-9]\\d*|0)(\\.\\d+)?$").matcher(replaced).matches()) {
							settingData.setSettingValue(replaced);
							updateList.add(settingData);
							// A target repaired here leaves targetValue at 0, so the
							// negative-target rewrite below does not apply to it.
							continue;
						}
					}
					FirebaseAnalyticsManager.getInstance(context).logDataTypeMismatch(deviceType,
							settingData.getSettingFlag(), String.class.toString(), float.class.toString());
					return 1000;
				}
			}

			// A device without a 268443662 entry gets one, with "1" or "0" taken from isAutoSync.
			if (autoSyncData == null) {
				EquipmentSettingData newData = new EquipmentSettingData();
				newData.setDeviceType(deviceType);
				newData.setDeviceSerialId(serialId);
				newData.setUserId(userId);
				newData.setSettingFlag(268443662);
				newData.setExponent(0);
				newData.setUpdateTime(now);
				if (isAutoSync) {
					newData.setSettingValue(String.valueOf(1));
				} else {
					newData.setSettingValue(String.valueOf(0));
				}
				updateList.add(newData);
			}

			// targetData is never null here, because targetValue only becomes non-zero together
			// with it. A negative target is replaced by the weight, rescaled to the target's
			// exponent: weight 65.2 with exponent -1 is stored as "652.0". This runs after the
			// loop, so the order of the weight and target entries does not matter. With no weight
			// entry, the target becomes 0.
			if (targetValue < 0.0F) {
				if (targetData.getExponent() < 0) {
					targetData.setSettingValue(String.valueOf(weightValue / Math.pow(10.0, targetData.getExponent())));
				} else if (targetData.getExponent() > 0) {
					targetData.setSettingValue(String.valueOf(Math.pow(10.0, targetData.getExponent()) * weightValue));
				} else {
					targetData.setSettingValue(String.valueOf(weightValue));
				}
				targetData.setUpdateTime(now);
				updateList.add(targetData);
			}

			// A missing 268443663 entry is created with value "0".
			if (statusData == null) {
				EquipmentSettingData newData = new EquipmentSettingData();
				newData.setDeviceType(deviceType);
				newData.setDeviceSerialId(serialId);
				newData.setUserId(userId);
				newData.setSettingFlag(268443663);
				newData.setExponent(0);
				newData.setSettingValue(String.valueOf(0));
				newData.setUpdateTime(now);
				updateList.add(newData);
			}
		}

		int resultCode;
		// All devices are written in one call. A non-zero result is returned as is and takes
		// precedence over the 19 below.
		if (updateList.size() > 0) {
			DebugLog.logVerboseLogcat(logTag, "updateActivityTrackerData() : update of Weight Target");
			resultCode = VitalDataManager.getInstance(context).updateEquipmentSettingList(updateList);
			if (resultCode != 0) {
				DebugLog.logErrorMessage(logTag,
						"updateActivityTrackerData() : update of Weight Target Unsuccessful resultCode : " + resultCode);
				return resultCode;
			}
		} else {
			resultCode = 0;
		}

		// 19 is returned only when no device is registered, the activity tracker is in use, and
		// nothing failed earlier.
		if (equipmentList.size() == 0 && isActivityTrackerUsed(context)) {
			return 19;
		}
		return resultCode;
	}

	public static boolean isStatusCodeInRange(int statusCode) {
		// True for 1025 to 1031 inclusive.
		switch (statusCode) {
			case 1025:
			case 1026:
			case 1027:
			case 1028:
			case 1029:
			case 1030:
			case 1031:
				return true;
			default:
				return false;
		}
	}

	/**
	 * process when cloud contract promotion is required
	 *
	 * @param context Context
	 *     
	 * @return boolean
	 */
	public static boolean isCloudAppealRequired(Context context) {
		if(hasSpAppSettings() == false){
			DebugLog.logWarning(logTag,  "isNeedCloudAppeal Cloud is unsupported");
			return false;
		}

		CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(context);
		// Both the version and the status must be 3.
		return cloudSetting.getVersion() == 3 && cloudSetting.getStatus() == 3;
	}


	public static String getDefaultLocalizedText(HashMap info) {
		return getLocalizedText(info, null);
	}

	/**
	 * Get localized texts.
	 *
	 * @param info Texts of HashMap.
	 * @param completed Completed locale code.
	 * @return Localized texts.
	 */
	public static String getLocalizedValue(HashMap<String, String> info, String completed) {
		if ((info == null) || info.isEmpty()) {
			DebugLog.logErrorMessage(logTag, "info is null or empty.");
			return null;
		}

		String subtitle;

		// Get texts for each local.
		String locale = Utility.getLocaleCode();
		subtitle = info.get(locale);
		if ((subtitle != null) && !subtitle.isEmpty()) {
			return subtitle;
		}

		// Get texts for each language.
		locale = Utility.getDefaultLangTag();
		subtitle = info.get(locale);
		if ((subtitle == null) || subtitle.isEmpty()) {

			// Get texts for completed data.
			if (completed != null) {
				// completed is only tried when the language tag gives nothing.
				subtitle = info.get(completed);
			}
		}
		if ((subtitle != null) && !subtitle.isEmpty()) {
			return subtitle;
		}

		// Get texts for each region.
		locale = Utility.getRegionName(); 
		subtitle = info.get(locale);
		if ((subtitle != null) && !subtitle.isEmpty()) {
			return subtitle;
		}

		// Get texts for default data.
		locale = "en-us";
		return info.get(locale);
	}

	public static int countTrueValues(HashMap map) {
		int count = 0;
		if (map != null) {
			// Values must be Boolean. A null map gives 0.
			for (Boolean value : (Collection<Boolean>) map.values()) {
				if (value) {
					count++;
				}
			}
		}
		return count;
	}

	public static boolean isCreateOrSignInFlow(int flowId) {
		if (flowId != 14 && flowId != 115) {
			DebugLog.logInfo(logTag, "isCreateOrSignInFlow() flowId: default case");
			return false;
		}
		return true;
	}

	public static NoticeMessageConfig getNoticeMessageConfig(int noticeId) {
		ArrayList configList = ConfigManager.getInstance().getNoticeMessageConfigList(getLocaleCode());
		if (configList != null && configList.size() != 0) {
			// The first config with the id wins. The result is null when none matches or the
			// locale has no list.
			for (NoticeMessageConfig config : (ArrayList<NoticeMessageConfig>) configList) {
				if (config.getNoticeId() == noticeId) {
					return config;
				}
			}
		}
		return null;
	}


	public static void updateDefaultAlertSettings() {
		DebugLog.logVerboseLogcat(logTag,   "updateAlertDefaultSetting_v10_6() Start ");

		final String[] ALERT_SETTING_TYPE = new String[] {
				"bp_change_rate",
				"weight_gain",
				"weight_loss",
				"bp_detection_error"
		};

		for (String alertType : ALERT_SETTING_TYPE) {
			AppAlertNotifySetting setting = AlertSettingUtil.getAlertSetting(IxdadexConnectApplication.getContext(), alertType);
			DebugLog.logDebugLogcat("AFIB_TEST","updateAlertDefaultSetting_v10_6() [" + alertType + "]  = " + (setting != null ? true :  false));
			// Only alert types that already have a saved setting are changed; missing ones are not
			// created.
			if (setting != null) {
				setting.setVibrate(true);
				setting.setSound(true);
				setting.setLight(true);
				AlertSettingUtil.saveAlertSetting(IxdadexConnectApplication.getContext(),  setting);
			}
		}
		DebugLog.logVerboseLogcat(logTag, "updateAlertDefaultSetting_v10_6() End ");
	}

	public static void exportJournalIfExists() {
		Context context = IxdadexConnectApplication.getContext();
		// Without the database file, the journal manager is never touched.
		if (context.getDatabasePath("OGSC_JOURNAL.db").exists() == false) {
			DebugLog.logVerboseLogcat(logTag, "exportIfJournalExist() OGSC_JOURNAL.db is not exist.");
			return;
		}

		final JournalDataManager journalManager = JournalDataManager.getInstance(context);
		// Check if journals exist.
		
		for (String appFlag: (Set<String>) JournalDataManager.SUPPORTED_APP_FLAGS.keySet()) {
			// At most one export request is sent, for the first app flag found with journals; the
			// key set order decides which flag that is.
			ArrayList journals = journalManager.getJournalData2(1, appFlag);
			if ((journals != null) && (journals.size() > 0)) {

				DebugLog.logVerboseLogcat(logTag, "exportIfJournalExist() Send export request.");
				// Export journal if journal exists.
				CooperateAppAlarmManager.getInstance().restartExport(context);

				return;
			}
		}
		DebugLog.logVerboseLogcat(logTag, "exportIfJournalExist() No journal data.");
	}

	public static String getDecimalSeparator2(Locale locale) {
		DecimalFormatSymbols symbols;
		// null falls back to the default locale. Locale.GERMANY gives "," and Locale.US gives ".".
		if(locale == null) {
			symbols = new DecimalFormatSymbols(Locale.getDefault());
		} else {
			symbols = new DecimalFormatSymbols(locale);
		}
		return String.valueOf(symbols.getDecimalSeparator());
	}

	private static boolean isEquipmentEnabled(int equipmentId) {
		EquipmentInfo equipmentInfo = getEquipmentInfoById(equipmentId);
		if (equipmentInfo != null) {
			return equipmentInfo.isEnabled();
		}
		return false;
	}

	
	/*
	 * Maps a mode to its index string; mode 0 gives an empty string.
	 */
	public static String toIndexString(int mode) {

		String indexStr = null;

		switch(mode) {

			// no mode
			case 0:
				indexStr = "";
				break;

			// MODE 1
			case 1:
				indexStr = "1";
				break;

			// MODE 2
			case 2:
				indexStr = "2";
				break;

			// Modes other than 0 to 2 return null, unlike the empty string returned for mode 0.
			default:
				break;

		}

		return indexStr;

	}

	public static void clearCoopState2() {

		// Turn off cooperation for the apps whose options contain 0xFFFE
		RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();

		if (regionalConfig == null) {
			DebugLog.logWarning(logTag,  "clearCoopState() regionalConfig is null."); 
			return;
		}
		
		ArrayList<SpAppSettingInfo> spList = regionalConfig.getActiveSpAppSettingInfoList();
		if ((spList ==  null) || (spList.size() == 0)) {
			DebugLog.logVerboseLogcat(logTag, "clearCoopState() spList data is abnormal.");
			return;
		}

		for (SpAppSettingInfo spInfo: spList) {
			ArrayList<Integer> options = spInfo.getSettingOptions();
			if (!options.contains(0xFFFE)) {
				continue;
			}

			ContentsAppInfo contentsInfo = findContentsAppInfo(spInfo.getSettingId());

			String subtitle = contentsInfo.getSubtitle();
			if (subtitle == null) {
				// break ends the loop, so apps listed after one with no subtitle keep their
				// cooperation state.
				break;
			}

			String data = Utility.buildDebugInfo(25, subtitle, false);
			SettingManager.getInstance().setCooperationState(subtitle, false, data);

		}
	}

}
