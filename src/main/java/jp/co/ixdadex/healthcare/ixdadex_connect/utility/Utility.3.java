package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.GenericWebPanelSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.SpAppSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingDatabaseManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;

public class Utility {

	private static final String logTag = DebugLog.describeClass(Utility.class);

	/**
	 * Builds the query condition for the given model, index and serial ID filters.
	 *
	 * @param strModel comma separated model names
	 * @param strIndex comma separated index ids
	 * @param startDate start date
	 * @param endDate end date
	 * @param timePeriodType period type (2 sets period 1)
	 * @param sortOrder sort order
	 * @param rangeType range type
	 * @param deviceSerialIdList device serial IDs
	 * @param userId device user id
	 * @param unit unit
	 * @param isEnablePoint3 whether indexes 294 to 297 may be hidden
	 * @return Condition, or null when a filter was set but no device matched
	 */
	@SuppressWarnings("unchecked")
	public static Condition createWrapperCondition2(String strModel, String strIndex, long startDate, long endDate, int timePeriodType, int sortOrder, int rangeType, ArrayList<String> deviceSerialIdList, int userId, int unit, boolean isEnablePoint3) {

		Condition condition = new Condition(4);
		ArrayList deviceInfoList = new ArrayList();
		// Semicolons and single quotes are removed from every model, index and serial ID string
		// before it is used, so "A;B'" becomes "AB".
		Pattern pattern = Pattern.compile("[;']");
		String serialId;
		try {
			// When model, index and serial list are all empty, the device list is set to null and
			// serialId stays null, so the no-match check further down cannot return null.
			if ((strModel != null && !strModel.isEmpty()) || (strIndex != null && !strIndex.isEmpty()) || (deviceSerialIdList != null && deviceSerialIdList.size() != 0)) {
				String modelNames = strModel != null ? pattern.matcher(strModel).replaceAll("") : "";
				strIndex = strIndex != null ? pattern.matcher(strIndex).replaceAll("") : "";

				// A start date of 0 is accepted but an end date of 0 is not. Values outside these
				// ranges leave the condition's own defaults in place.
				if (startDate >= 0) {
					condition.setStartDate(startDate);
				}
				if (endDate > 0) {
					condition.setEndDate(endDate);
				}

				// A serial ID list starting with "OCR" together with model names is handled as a model filter
				boolean isOcrFilter = false;
				// Only the first serial ID is checked, after stripping, and model names must also
				// be present. In that case the serial list is ignored, devices are built from the
				// models, and each gets serial "OCR".
				if (deviceSerialIdList != null && !deviceSerialIdList.isEmpty() && modelNames != null && modelNames.length() != 0 && pattern.matcher(deviceSerialIdList.get(0)).replaceAll("").equals("OCR")) {
					isOcrFilter = true;
				}

				if (deviceSerialIdList == null || deviceSerialIdList.isEmpty() || isOcrFilter) {
					ArrayList<EquipmentInfo> n_equipmentList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
					StringBuilder stringBuilder = new StringBuilder();
					String[] modelArray;
					if (modelNames != null && modelNames.length() != 0) {
						modelArray = modelNames.split(",");
					} else {
						// Collect the models of the registered equipment
						EquipmentSettingDatabaseManager manager = EquipmentSettingDatabaseManager.getInstance(IxdadexConnectApplication.getContext());
						EquipmentSettingCondition condition2 = new EquipmentSettingCondition();
						condition2.setDeviceId(-1);
						condition2.setDeviceSerialId(null);
						condition2.setDeviceUserId(0);
						// Only setting flag 4 is requested here. Each returned non-null value is
						// joined with commas and then used as a model name.
						SparseArray settingFlags = new SparseArray();
						settingFlags.put(4, null);
						condition2.setSettingFlags(settingFlags);
						for (EquipmentSettingData equSettData : (ArrayList<EquipmentSettingData>) manager.getEquipmentSetting5(condition2)) {
							String value = equSettData.getSettingValue();
							if (value != null) {
								if (stringBuilder.length() == 0) {
									stringBuilder.append(value);
									continue;
								}
								stringBuilder.append(",");
								stringBuilder.append(value);
							}
						}
						// "OGSC" is always appended in this branch, so the fallback model list is
						// never empty and the extra device below is always added.
						if (stringBuilder.length() == 0) {
							stringBuilder.append("OGSC");
						} else {
							stringBuilder.append(",OGSC");
						}
						modelArray = stringBuilder.toString().split(",");
					}
					// LinkedHashSet drops duplicate models and keeps the order they were first
					// seen, so "A,B,A" becomes [A, B]. This lets each equipment entry match at
					// most once.
					List<String> modelList = new ArrayList<String>(new LinkedHashSet<String>(Arrays.asList(modelArray)));
					// Builds one DeviceInfo for each configured equipment whose model name is in
					// the list. The result follows the order of the equipment config, not the
					// order of the model list.
					for (EquipmentInfo info : n_equipmentList) {
						DeviceInfo deviceInfo = new DeviceInfo();
						String modelName = info.getModelName();
						for (String model : modelList) {
							if (model.equals(modelName)) {
								deviceInfo.setEquipmentId(info.getEquipmentId());
								if (strIndex != null && !strIndex.isEmpty()) {
									String[] tempIndex = strIndex.split(",");
									int[] intIndex = new int[tempIndex.length];
									int i = 0;
									for (String s : tempIndex) {
										// Integer.parseInt throws on an empty or padded token, for
										// example "1,,2" or "1, 2". The catch below then makes the
										// whole method return null, not a partial condition.
										int indexNameMaster = Integer.parseInt(s);
										// indexes 294 to 297 are left out when hiding is enabled
										if (!isEnablePoint3 || !isIndexHidingEnabled() || indexNameMaster != 294 && indexNameMaster != 295 && indexNameMaster != 296 && indexNameMaster != 297) {
											intIndex[i] = indexNameMaster;
											i++;
										}
									}
									deviceInfo.setIndexList(intIndex);
								} else {
									ArrayList<IndexInfo> db_indexList = ConfigManager.getInstance().getIndexNameListConfig().getIndexInfoList();
									List<Integer> indexDataList = new ArrayList<Integer>();
									for (IndexInfo indexInfo : db_indexList) {
										// indexes 294 to 297 are left out when hiding is enabled
										if (!isEnablePoint3 || !isIndexHidingEnabled() || indexInfo.getIndexId() != 294 && indexInfo.getIndexId() != 295 && indexInfo.getIndexId() != 296 && indexInfo.getIndexId() != 297) {
											indexDataList.add(indexInfo.getIndexId());
										}
									}
									int[] index = new int[indexDataList.size()];
									int i = 0;
									for (Iterator<Integer> iterator2 = indexDataList.iterator(); iterator2.hasNext(); i++) {
										index[i] = iterator2.next();
									}
									deviceInfo.setIndexList(index);
								}
								if (isOcrFilter) {
									deviceInfo.setSerialId("OCR");
								} else {
									deviceInfo.setSerialId(null);
								}
								deviceInfo.setUserId(userId);
								deviceInfoList.add(deviceInfo);
							}
						}
					}
					// The "OGSC" entry gets equipment id 10000. It is added at most once, after
					// all devices matched from the config, and only when "OGSC" is in the model
					// list.
					for (String model : modelList) {
						if (!model.equals("OGSC")) {
							continue;
						}
						DeviceInfo deviceInfo = new DeviceInfo();
						deviceInfo.setEquipmentId(10000);
						deviceInfo.setSerialId(null);
						deviceInfo.setUserId(userId);
						deviceInfo.setIndexList(parseIndexList(strIndex, isEnablePoint3));
						deviceInfoList.add(deviceInfo);
						break;
					}
					serialId = null;
				} else {
					DebugLog.logDebugLogcat(logTag, "createWrapperCondition deviceSerialID   = " + deviceSerialIdList);
					// measurement data for each device

					Iterator<String> itr_date = deviceSerialIdList.iterator();
					// serialId is left holding the last stripped serial from the list, and the
					// no-match check after the try block reads that value.
					serialId = null;

					while (itr_date.hasNext()) {
						serialId = pattern.matcher(itr_date.next()).replaceAll("");
						// The all-zero serial skips the database lookup and maps straight to
						// equipment id 10000, the same value that isNullDeviceId tests for.
						if ("0000000000000000".equals(serialId)) {
							DeviceInfo deviceInfo = new DeviceInfo();
							deviceInfo.setEquipmentId(10000);
							deviceInfo.setSerialId("0000000000000000");
							deviceInfo.setUserId(userId);
							deviceInfo.setIndexList(parseIndexList(strIndex, isEnablePoint3));
							deviceInfoList.add(deviceInfo);
							continue;
						}

						// query the equipment for this serial ID
						EquipmentSettingDatabaseManager manager = EquipmentSettingDatabaseManager.getInstance(IxdadexConnectApplication.getContext());
						EquipmentSettingCondition condition2 = new EquipmentSettingCondition();
						condition2.setDeviceId(-1);
						condition2.setDeviceSerialId(serialId);
						condition2.setDeviceUserId(0);
						SparseArray settingFlags = new SparseArray();
						settingFlags.put(11, null);
						settingFlags.put(4, null);
						condition2.setSettingFlags(settingFlags);
						ArrayList equipmentList2 = (ArrayList) manager.getEquipmentSetting5(condition2);
						for (EquipmentSettingData equSettData : (ArrayList<EquipmentSettingData>) equipmentList2) {
							DeviceInfo deviceInfo = new DeviceInfo();
							if (!modelNames.isEmpty()) {
								modelNames += ",";
							}

							// Flags 11 and 4 are both requested, but only flag-4 rows whose serial
							// equals the stripped serial ID produce a DeviceInfo.
							if (equSettData.getSettingFlag() == 4 && equSettData.getDeviceSerialId().equals(serialId)) {
								deviceInfo.setEquipmentId(equSettData.getDeviceType());
								deviceInfo.setSerialId(equSettData.getDeviceSerialId());
								if (strIndex != null && !strIndex.isEmpty()) {
									String[] tempIndex = strIndex.split(",");
									int[] intIndex = new int[tempIndex.length];
									int i = 0;
									for (String s : tempIndex) {
										int indexNameMaster = Integer.parseInt(s);
										// indexes 294 to 297 are left out when hiding is enabled
										if (!isEnablePoint3 || !isIndexHidingEnabled() || indexNameMaster != 294 && indexNameMaster != 295 && indexNameMaster != 296 && indexNameMaster != 297) {
											intIndex[i] = indexNameMaster;
											i++;
										}
									}
									deviceInfo.setIndexList(intIndex);
								} else {
									ArrayList<IndexInfo> db_indexList = ConfigManager.getInstance().getIndexNameListConfig().getIndexInfoList();
									List<Integer> indexDataList = new ArrayList<Integer>();
									for (IndexInfo indexInfo : db_indexList) {
										// indexes 294 to 297 are left out when hiding is enabled
										if (!isEnablePoint3 || !isIndexHidingEnabled() || indexInfo.getIndexId() != 294 && indexInfo.getIndexId() != 295 && indexInfo.getIndexId() != 296 && indexInfo.getIndexId() != 297) {
											indexDataList.add(indexInfo.getIndexId());
										}
									}
									int[] index = new int[indexDataList.size()];
									int i = 0;
									for (Iterator<Integer> iterator2 = indexDataList.iterator(); iterator2.hasNext(); i++) {
										index[i] = iterator2.next();
									}
									deviceInfo.setIndexList(index);
								}
								deviceInfo.setUserId(userId);
								deviceInfoList.add(deviceInfo);
								// For the serial "OCR" every matching row is added. For any other
								// serial only the first matching row is added.
								if (!serialId.equals("OCR")) {
									break;
								}
							}
						}
					}
					DebugLog.logDebugLogcat(logTag, "createWrapperCondition model = " + modelNames);
				}
				condition.setDeviceList(deviceInfoList);
			} else {
				condition.setDeviceList(null);
				serialId = null;
			}

		} catch (NumberFormatException e) {
			DebugLog.logErrorMessage(logTag, "createWrapperCondition() : " + e.getMessage());
			e.printStackTrace();
			return null;
		}

		// when device filter set , but device info not found
		if ((serialId != null && !serialId.isEmpty() || strModel != null && !strModel.isEmpty()) && deviceInfoList.size() == 0) {
			return null;
		}

		condition.setSortOrder(sortOrder);
		// timePeriodType 2 gives period 1, and every other value gives period 0.
		if (timePeriodType == 2) {
			condition.setPeriod(1);
		} else {
			condition.setPeriod(0);
		}
		condition.setRangeType(rangeType);
		condition.setUnit(unit);
		return condition;
	}

	static public ArrayList getContentsAppInfoList2() {
		ArrayList contentsAppInfoList = new ArrayList();
		RegionalConfig regionalConfig = null;
		ArrayList<SpAppSettingInfo> spAppList = null;
		ArrayList<GenericWebPanelSettingInfo> webPanelList = null;
		int max = 0;

		regionalConfig = ConfigManager.getInstance().getRegionalConfig();
		if (regionalConfig == null) {
			DebugLog.logErrorMessage(logTag, "getContentsAppInfoList() regionalConfig is null");
			return contentsAppInfoList;
		}

		spAppList = regionalConfig.getActiveSpAppSettingInfoList();
		webPanelList = regionalConfig.getActiveGenericWebPanelSettingInfoList();

		for (SpAppSettingInfo spAppSettingInfo : spAppList) {
			if (max < spAppSettingInfo.getSettingLevel()) {
				max = spAppSettingInfo.getSettingLevel();
			}
		}
		for (GenericWebPanelSettingInfo genericWebPanelSettingInfo : webPanelList) {
			if (max < genericWebPanelSettingInfo.getDisplayStyle()) {
				max = genericWebPanelSettingInfo.getDisplayStyle();
			}
		}
		// Entries are grouped by level from 0 up to the highest level found. At each level the sp
		// apps come first, then the web panels. For example, sp levels [2, 0] and web style [1]
		// give sp0, web1, sp2. Negative levels are never added.
		for (int i = 0; i <= max; i++) {
			for (SpAppSettingInfo spAppSettingInfo : spAppList) {
				if (i == spAppSettingInfo.getSettingLevel()) {
					contentsAppInfoList.add(new ContentsAppInfo(spAppSettingInfo));
				}
			}
			for (GenericWebPanelSettingInfo genericWebPanelSettingInfo : webPanelList) {
				if (i == genericWebPanelSettingInfo.getDisplayStyle()) {
					contentsAppInfoList.add(new ContentsAppInfo(genericWebPanelSettingInfo));
				}
			}
		}

		return contentsAppInfoList;
	}

	static public String getLang2() {
		String lang = null;
		// System default locale parameter.
		Locale defaultLocale = Locale.getDefault();
		// Get language info.
		lang = defaultLocale.getLanguage();
		// Only Chinese gets a country suffix, for example "zh-CN". Other languages return the bare
		// code, such as "en". Unlike getLocaleCode, the country is not lowercased here.
		if (lang.equals("zh")) {
			lang += "-" + defaultLocale.getCountry();
		}
		DebugLog.logInfo(logTag, "getLang()" + " lang = " + lang);
		return lang;
	}

	public static float[] getGeoLocation(Context context) {
		float[] geo = new float[2];

		UserSetting userSetting = SettingManager.getInstance().getUserSetting(context);
		// Returns {0, 0} unless the weight goal is above -1. In that case it returns the weight
		// goal and the activity level.
		if (userSetting.getWeightGoal() > -1.0F) {
			geo[0] = userSetting.getWeightGoal();
			geo[1] = userSetting.getActivityLevel();
		}

		return geo;
	}

	public static boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = null;
		adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) { // In case of no adapter
			return false;
		}
		return  adapter.isEnabled();
	}

	// 0000000000000000 の時 true を返す
	public static boolean isNullDeviceId(String serialId) {
		return serialId != null && serialId.equals("0000000000000000");
	}

	public static boolean isSpecialRegion() {
		RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
		// There is no null check on the regional config, so it must already be loaded when this is
		// called. The same holds for isRegionOption.
		if (regionalConfig.getSortOrder() == 3) {
			return true;
		} else {
			return false;
		}
	}

	// true for the equipment ids listed below
	static public boolean isSpecialDeviceType(int equipmentId) {
		switch (equipmentId) {
		case 513:
		case 514:
		case 515:
		case 516:
		case 517:
		case 519:
		case 520:
		case 521:
		case 544:
		case 545:
		case 546:
		case 547:
		case 550:
		case 576:
		case 578:
		case 579:
		case 580:
		case 581:
		case 587:
		case 588:
		case 590:
		case 591:
		case 593:
		case 594:
		case 1031:
			return true;
		default:
			return false;
		}
	}

	public static boolean hasEquipmentOfType2(Context context, int type) {
		ArrayList<EquipmentSettingData> equipSettingDataList = Utility.getAllEquipmentSettingDataList2(context);
		if (equipSettingDataList != null) {
			for (EquipmentSettingData equipSettingData : equipSettingDataList) {
				EquipmentInfo equipInfo = Utility.getEquipmentInfoById(equipSettingData.getDeviceType());
				if (equipInfo != null) {
					// Returns true at the first registered equipment whose config entry is
					// selected and whose group id equals type. Rows with no config entry are
					// skipped.
					if (equipInfo.isSelected() && equipInfo.getGroupId() == type) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static void deleteCacheCsvFiles() {
		{
			File src = new File(String.valueOf(IxdadexConnectApplication.getContext().getCacheDir()));
			String[] fileList = src.list();

			// cache dir delete
			if (fileList != null) {
				for (int i = 0; i < fileList.length; i++) {
					// Only .csv and .zip files directly inside each cache directory are deleted.
					// The suffix check is case-sensitive and subdirectories are not entered.
					if (fileList[i].endsWith(".csv") || fileList[i].endsWith(".zip")) {
						File delFile = new File(String.valueOf(IxdadexConnectApplication.getContext().getCacheDir()), fileList[i]);
						if (delFile.exists()) {
							// Delete
							boolean ret = delFile.delete();
							DebugLog.logDebugLogcat(logTag, "deleteCacheCsvFile() cache dir file.delete is " + ret);
						}
					}
				}
			}
		}
		{
			// external cache dir delete
			File src = new File(String.valueOf(IxdadexConnectApplication.getContext().getExternalCacheDir()));
			String[] fileList = src.list();
			if (fileList != null) {
				for (String fileName : fileList) {
					if (fileName.endsWith(".csv") || fileName.endsWith(".zip")) {
						File delFile = new File(String.valueOf(IxdadexConnectApplication.getContext().getExternalCacheDir()), fileName);
						// Delete
						boolean ret = delFile.delete();
						DebugLog.logDebugLogcat(logTag, "deleteCacheCsvFile() external cache dir file.delete is " + ret);
					}
				}
			}
		}
	}

	public static ArrayList getAllContentsAppInfoList() {
		ArrayList contentsAppInfoList = new ArrayList();
		RegionalConfig regionalConfig = null;
		ArrayList<SpAppSettingInfo> spAppList = null;
		ArrayList<GenericWebPanelSettingInfo> webPanelList = null;

		regionalConfig = ConfigManager.getInstance().getRegionalConfig();
		if (regionalConfig == null) {
			DebugLog.logErrorMessage(logTag, "getContentsAppInfoList() regionalConfig is null");
			return contentsAppInfoList;
		}

		// No ordering is applied: all sp apps come first in config order, then all web panels.
		spAppList = regionalConfig.getActiveSpAppSettingInfoList();
		webPanelList = regionalConfig.getActiveGenericWebPanelSettingInfoList();

		for (SpAppSettingInfo spAppSettingInfo : spAppList) {
			contentsAppInfoList.add(new ContentsAppInfo(spAppSettingInfo));
		}
		for (GenericWebPanelSettingInfo genericWebPanelSettingInfo : webPanelList) {
			contentsAppInfoList.add(new ContentsAppInfo(genericWebPanelSettingInfo));
		}
		return contentsAppInfoList;
	}

	static public String getLocaleCode() {
		Locale locale = Locale.getDefault();
		String countryCode = locale.getCountry();
		// The country is lowercased with Locale.US so the result does not depend on the default
		// locale's case rules. For example, en_US gives "en-us" and zh_HK gives "zh-tw".
		String code = locale.getLanguage() + "-" + countryCode.toLowerCase(Locale.US);

		if (code.equals("zh-hk")) {
			return "zh-tw"; // 香港中国語
		} else {
			return code;
		}
	}

	// returns the stored UUID, or creates and stores a new one
	public static String getOrCreateAppUuid() {
		SettingManager settingManager = SettingManager.getInstance();
		String uuid = settingManager.getAppSetting(IxdadexConnectApplication.getContext()).getAppUuid();
		// An empty stored value is treated the same as a missing one. A new random UUID is stored
		// with setAppUuid so that later calls can return it.
		if (uuid != null && !uuid.isEmpty()) {
			return uuid;
		}
		String newUuid = UUID.randomUUID().toString();
		settingManager.setAppUuid(IxdadexConnectApplication.getContext(), newUuid);
		return newUuid;
	}

	// false when any of the exclusion checks below applies
	public static boolean isRegularDevice(int equipmentId, String modelName) {
		// ECG types 2 and 3 always return false. Other devices return true only when none of the
		// exclusion checks apply and the device has no user index.
		if (EcgUtil.getEcgType(equipmentId) != 2 && EcgUtil.getEcgType(equipmentId) != 3) {
			if (isGroup6Model(modelName)) {
				return false;
			}
			if (isOcrDevice(equipmentId)) {
				return false;
			}
			if (isHasDevice(equipmentId)) {
				return false;
			}
			if (isGenericEquipment(equipmentId)) {
				return false;
			}
			return !hasUserIndex(equipmentId);
		}
		return false;
	}

	/**
	 * Checks for a generic equipment with result code 61442.
	 *
	 * @param deviceType device type
	 * @param resultCode result code
	 * @return boolean
	 */
	public static boolean isDeviceWithCode(int deviceType, int resultCode) {
		return isGenericEquipment(deviceType) && resultCode == 61442;
	}

	public static boolean isRegionOption() {
		if (ConfigManager.getInstance().getRegionalConfig().getPasswordMaxLength() == 1) {
			return true;
		}
		return false;
	}

	// true for the equipment ids listed below
	public static boolean isSupportedSpecialDevice(int equipmentId) {
		switch (equipmentId) {
			case 518:
			case 576:
				return true;
			case 513:
			case 514:
			case 515:
			case 516:
				return true;
			case 544:
			case 545:
			case 546:
			case 547:
			case 548:
			case 549:
				return true;
			case 579:
			case 580:
			case 581:
				return true;
		}
		return false;
	}

	/**
	 * Returns the enabled reminders of today with the same time as the given reminder.
	 * @param context context
	 * @param reminderId reminder id
	 * @return matching reminders, or null when there are none
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<ReminderItem> checkReminderSameDataExist2(final Context context, final int reminderId) {
		Calendar currentDateTime = Calendar.getInstance();
		ArrayList<ReminderItem> matchList = null;
		int hour, minute;

		ReminderItem item = ReminderManager.getInstance().getReminder(context, reminderId);
		ArrayList<ReminderItem> reminderList = null;
		if (item == null) {
			DebugLog.logErrorMessage(logTag, "checkReminderSameDataExist() item is null.");
			return null;
		}

		hour = item.getHour();
		minute = item.getMinute();
		reminderList = ReminderManager.getInstance().getSortedReminders(context);
		if (reminderList == null) {
			DebugLog.logErrorMessage(logTag, "checkReminderSameDataExist() reminderList is null.");
			return null;
		}

		// The reminder passed in is also in this list, so when it is enabled and falls on today it
		// matches itself. The current time is read once, before the loop.
		Iterator<ReminderItem> itr = reminderList.iterator();
		while (itr.hasNext()) {
			item = itr.next();
			if (item.isEnabled()) {
				if (hour == item.getHour() && minute == item.getMinute()) {
					if (isReminderOnToday(currentDateTime, item)) {
						if (matchList == null) {
							matchList = new ArrayList<ReminderItem>();
						}
						matchList.add(item);
					}
				}
			}
		}

		if (matchList != null) {
			DebugLog.logInfo(logTag, "size " + matchList.size());
		}

		return matchList;
	}

	/**
	 *
	 * @param dir
	 * @return boolean
	 */
	static public boolean deleteDirectory2(File dir) {
		boolean result = false;

		if (dir == null) {
			DebugLog.logErrorMessage(logTag, "deleteDirectory() paremetor error");
			return false;
		}

		// A path that does not exist counts as success. A path that exists but is neither a file
		// nor a directory returns false.
		result = !dir.exists(); // if not exists, it's OK. Don't think failure.

		// Contents are deleted before the directory itself, because File.delete fails on a
		// non-empty directory. The first failure stops the walk and leaves the remaining entries
		// in place.
		if (dir.isDirectory()) { // 配下のディレクトリ
			File[] files = dir.listFiles();
			if (files != null) {
				for (File insideDir : files) {
					result = deleteDirectory2(insideDir);
					if (!result) {
						DebugLog.logErrorMessage(logTag, "deleteDirectory() end result:" + result + " directory:" + dir);
						return result;
					}
				}
			}
			result = dir.delete(); // .deleteディレクトリを削除
		} else if (dir.isFile()) { // ファイルのみ
			result = dir.delete();
		}

		return result;
	}

	public static ArrayList getSpContentsAppInfoList() {
		ArrayList contentsAppInfoList = new ArrayList();
		RegionalConfig regionalConfig = null;
		ArrayList<SpAppSettingInfo> spAppList = null;

		regionalConfig = ConfigManager.getInstance().getRegionalConfig();
		if (regionalConfig == null) {
			DebugLog.logErrorMessage(logTag, "getContentsAppInfoListOnlySp() regionalConfig is null");
			return contentsAppInfoList;
		}

		spAppList = regionalConfig.getActiveSpAppSettingInfoList();

		for (SpAppSettingInfo spAppSettingInfo : spAppList) {
			contentsAppInfoList.add(new ContentsAppInfo(spAppSettingInfo));
		}
		return contentsAppInfoList;
	}

	// 例: en-def
	static public String getDefaultLangTag() {
		return Locale.getDefault().getLanguage() + "-def";
	}

	/**
	 * Returns the service type for the given UUID.
	 *
	 * @return 5 for null, 1 to 3 for the known UUIDs, 4 otherwise
	 */
	public static int getServiceTypeByUuid(String uuid) {
		int serviceType;

		if (uuid == null) {
			return 5;
		}
		// The match is an exact, case-sensitive string comparison, so the uppercase form of a
		// listed UUID returns 4.
		switch (uuid) {
			case "d8a2b32e-eb6b-4820-8b8d-00680122f560":
				serviceType = 3;
				break;
			case "cd52c649-ab19-4fa6-a232-7ba4fc9b35d3":
				serviceType = 1;
				break;
			case "46d81955-ac63-434b-a8a6-a89d11b71033":
				serviceType = 2;
				break;
			default:
				serviceType = 4;
				break;
		}
		return serviceType;
	}

	public static boolean hasSpAppSettings() {
		ConfigManager configManager = ConfigManager.getInstance();
		if (configManager.getRegionalConfig() != null) {
			// Returns true only when the regional config is loaded and its app name is non-empty.
			if (configManager.getRegionalConfig().getAppName() != null && !configManager.getRegionalConfig().getAppName().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks the first value of the index data with isDeviceWithCode().
	 * @param indexDataInfo index data
	 * @see jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo
	 * @return boolean
	 */
	public static boolean isSpecificIndexData(IndexDataInfo indexDataInfo) {
		if (indexDataInfo == null) {
			return false;
		}
		int[] rawData = indexDataInfo.getIntValues();
		if (rawData == null || rawData.length == 0) {
			return false;
		}
		// Only the first value is checked. Null info and null or empty values return false.
		return isDeviceWithCode(indexDataInfo.getCount(), rawData[0]);
	}

	public static boolean isEquipmentFlagEnabled(Context context, int deviceType, String serialID) {
		ArrayList<EquipmentSettingData> list = Utility.getEquipmentData5(context , deviceType , serialID);
		for (EquipmentSettingData data : list) {
			// Only the first row with this flag is looked at. Its value must be exactly "1" to
			// return true, and any other value, null included, stops the search and returns false.
			if (data.getSettingFlag() == 268443662) {
				String value = data.getSettingValue();
				if (TextUtils.equals(value, String.valueOf(1))) {
					return true;
				} else {
					break;
				}
			}
		}
		return false;
	}

	static public void startEasyPairingScan(Activity activity, int[] deviceTypes) {
		boolean isPermissionOK = false;
		// Before Android 12 the scan needs fine location, and from 12 on it needs BLUETOOTH_SCAN.
		// Without the permission nothing happens: no scan starts and no permission is requested.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			// permission check before OS version 12
			int ret = activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
			DebugLog.logVerboseLogcat(logTag, "checkLocationPermission(Build.VERSION_CODES.M) ret = " + ret);
			if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				isPermissionOK = true; // permission grant
			}
		} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// permission check OS version 12 or more
			if (activity.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
				isPermissionOK = true; // permission grant
			}
		}
		DebugLog.logDebugLogcat("EasyPairing_TEST", "startEquipmentScanForEasyPairing() isPermissionOK = " + isPermissionOK);
		if (isPermissionOK) {
			MainController.getInstance(activity).startEquipmentScanRegistration3(deviceTypes);
		}
	}

}
