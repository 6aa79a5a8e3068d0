/*
 * Static helpers that read the equipment list and regional settings from ConfigManager, the user
 * and app settings from SettingManager, and registered equipment from the equipment setting
 * database, and turn them into labels, unit codes, bundles, JSON and lookup results for the
 * screens. Most equipment lookups scan the configured equipment list for an entry whose id matches
 * and fall back to null, "", 0 or -1 when none does. Unit handling runs from a per-index setting
 * mode (getUnitSettingValue, getVitalDataUnitValue) through getAppSettingValue to a unit code, and
 * RESOURCE_UNIT_MAP ties unit string resources to those codes. Registration input moves from
 * createDefaultInputStruct through fillInputStructFromSetting to createBundleFromInput, with -1
 * marking fields not yet set. The two static flags enabled and dataTransferCanceled are the only
 * fields any method here assigns.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentCategoryInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.DisplaySettingItemInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentImageConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.InputUserAttribute;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.SettingItemInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.SpAppSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UserInputInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModelCreator;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.RegisteredEquipment;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingDatabaseManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputMainActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppCautionController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputStruct;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUtil {

	/**
	 * Log tag.
	 */
	private static final String TAG = DebugLog.describeClass(DataUtil.class);

	/**
	 * @param equipmentId
	 *            EquipmentId
	 * @return int value of the Equipment selected
	 */
	public static int[] getEquipmentIntArray(int equipmentId) {
		// Returns the graph indices of the first configured equipment whose id matches; null tells
		// the caller that the id is not in the config.
		ConfigManager mConfigManager = ConfigManager.getInstance();
		EquipmentConfig equipmentConfig = mConfigManager.getEquipmentConfig();
		ArrayList<EquipmentInfo> equipmentInfoList = equipmentConfig.getEquipmentInfoList();

		for (EquipmentInfo equipmentInfo : equipmentInfoList) {
			if (equipmentInfo.getEquipmentId() == equipmentId) {
				return equipmentInfo.getGraphIndices();
			}
		}

		return null;
	}

	/**
	 * @param equipmentId
	 *            EquipmentId
	 * @return equipmentFlag
	 */
	public static int getEquipmentFlag(int equipmentId) {
		ConfigManager mConfigManager = ConfigManager.getInstance();
		EquipmentConfig equipmentConfig = mConfigManager.getEquipmentConfig();
		ArrayList<EquipmentInfo> equipmentInfoList = equipmentConfig.getEquipmentInfoList();
		// The loop has no break, so if the config held two entries with the same id the last one
		// would decide; no match leaves 0, the same result as a match without PIN code input.
		int equipmentFlag = 0;

		for (EquipmentInfo equipmentInfo : equipmentInfoList) {
			if (equipmentInfo.getEquipmentId() == equipmentId) {
				equipmentFlag = equipmentInfo.isPinCodeInput() ? 1 : 0; // (boolean
				// to int)
			}
		}

		return equipmentFlag;
	}

	/**
	 * @param equipmentId
	 *            EquipmentId
	 * @return equipmentValue
	 */
	public static int getEquipmentValue(int equipmentId) {
		ConfigManager mConfigManager = ConfigManager.getInstance();
		EquipmentConfig equipmentConfig = mConfigManager.getEquipmentConfig();
		ArrayList<EquipmentInfo> equipmentInfoList = equipmentConfig.getEquipmentInfoList();
		// Defaults to 0 when no entry matches, which a caller cannot tell apart from a configured
		// standard of 0; as in getEquipmentFlag, the last matching entry wins.
		int equipmentValue = 0;

		for (EquipmentInfo equipmentInfo : equipmentInfoList) {
			if (equipmentInfo.getEquipmentId() == equipmentId) {
				equipmentValue = equipmentInfo.getStandard();
			}
		}

		return equipmentValue;
	}

	/**
	 * @param value
	 *            format value
	 * @param equipmentId
	 *            EquipmentId
	 * @return String result
	 */
	public static String formatWithUnit(float value, int equipmentId) {
		// Always puts a space between number and unit and uses the unit figure's own number
		// format.
		return formatValueWithUnit(value, equipmentId, true, null);
	}

	/**
	 * @param value
	 *            format value
	 * @param equipmentId
	 *            EquipmentId
	 * @param useSpace
	 *            useSpace
	 * @param format
	 *            format
	 * @return String result
	 */
	public static String formatValueWithUnit(float value, int equipmentId, boolean useSpace, String format) {
		// The equipmentId argument is used as the code for UnitFigures; getWeightString2 passes
		// unit codes such as 8224 and 8208 here.
		UnitFigures mUnitFigure = UnitFigures.findUnitFigureByFlag(equipmentId);
		// No unit figure, or one without a name resource, yields an empty string rather than a
		// bare number.
		if (mUnitFigure == null || mUnitFigure.getNameResId() == -1) {
			return "";
		}
		StringBuilder stringBuilder = new StringBuilder();
		// A caller-supplied format overrides the unit figure's format; with "%.1f" and 70f the
		// number part is "70.0".
		if (format != null) {
			stringBuilder.append(String.format(format, value));
		} else {
			stringBuilder.append(String.format(mUnitFigure.getFormat(), value));
		}
		Resources resources = IxdadexConnectApplication.getContext().getResources();
		String unitStr = resources.getString(mUnitFigure.getNameResId());
		// With useSpace true the result reads "70.0 " followed by the unit text; with false the
		// two are joined directly.
		if (null != unitStr) {
			if (useSpace) {
				stringBuilder.append(" ");
			}
			stringBuilder.append(unitStr);
		}
		return stringBuilder.toString();
	}

	/**
	 * @param equipmentId
	 *            EquipmentId
	 * @return Equipment Category
	 */
	public static String getEquipmentCategory(int equipmentId) {
		// get Equipment Info
		ConfigManager mConfigManager = ConfigManager.getInstance();
		EquipmentConfig equipmentConfig = mConfigManager.getEquipmentConfig();
		ArrayList<EquipmentInfo> equipmentInfoList = equipmentConfig.getEquipmentInfoList();

		for (EquipmentInfo equipmentInfo : equipmentInfoList) {
			// Returns the model number of the first match; an unknown id gives an empty string,
			// not null.
			if (equipmentInfo.getEquipmentId() == equipmentId) {
				return equipmentInfo.getModelNumber();
			}
		}

		return "";
	}

	/**
	 * @param equipmentId
	 *            EquipmentId
	 * @return Setting Strings
	 */
	public static String getEquipmentSettingsString(int equipmentId) {
		// get Equipment Info
		ConfigManager mConfigManager = ConfigManager.getInstance();
		EquipmentConfig equipmentConfig = mConfigManager.getEquipmentConfig();
		ArrayList<EquipmentInfo> equipmentInfoList = equipmentConfig.getEquipmentInfoList();

		for (EquipmentInfo equipmentInfo : equipmentInfoList) {
			if (equipmentInfo.getEquipmentId() == equipmentId) {

				HashMap<String, String> equipmentSettings = equipmentInfo.getLocalizedNames();

				// Only the first matching entry is used: when its localized-name map is null the
				// break stops the search and null is returned, just as for an unknown id.
				if (equipmentSettings != null) {

					return Utility.getLocalizedValue(equipmentSettings);
				}
				break;
			}
		}

		return null;
	}

	/**
	 * @param equipmentId
	 *            EquipmentId
	 * @return image key of the equipment
	 */
	public static String getEquipmentImageName(int equipmentId) {
		ConfigManager mConfigManager = ConfigManager.getInstance();
		EquipmentConfig equipmentConfig = mConfigManager.getEquipmentConfig();
		ArrayList<EquipmentInfo> equipmentInfoList = equipmentConfig.getEquipmentInfoList();

		// Both an image config for the id and an equipment entry with the same id are needed; the
		// entry only has to exist, and the returned key comes from the image config.
		EquipmentImageConfig equipmentItem = mConfigManager.getEquipmentImageConfig(equipmentId);

		if (equipmentItem != null) {

			for (EquipmentInfo equipmentInfo : equipmentInfoList) {

				if (equipmentInfo.getEquipmentId() == equipmentId) {

					String userId;

					userId = equipmentItem.getImageKey();

					return userId;
				}
			}
		}
		return "";
	}

	/**
	 * 入力必須パラメータを判定する.
	 *
	 * @param context
	 *            Activity Context
	 * @param userInfo
	 *            UserInputInfo
	 * @param modelCode
	 *            Model Code
	 * @param toast
	 *            True: no items are checked
	 * @param equipmentId
	 *            Equipment Id
	 * @return InputRequired sparseArray
	 */
	public static SparseIntArray getInputRequiredItems(Context context, UserInputInfo userInfo, int modelCode,
			boolean toast, int equipmentId) {
		// Builds an ordered list of required input items: each key is the 1-based position
		// (size()+1 at the moment of the put) and each value an item code from 1 to 12, so callers
		// walk keys 1..size() to show the items in order.
		SettingManager smanager = SettingManager.getInstance();
		UserSetting userSetting = smanager.getUserSetting(context);

		SparseIntArray inputRequiredList = new SparseIntArray();

		// With toast true nothing is checked and an empty list comes back.
		if (!toast) {
			// The casts below require context to be an InputMainActivity whenever toast is false;
			// the skip flags are set on it as a side effect of this query.
			int regionalConfig = ConfigManager.getInstance().getRegionalConfig().getMode();
			boolean isError = false;

			boolean hasError = false;

			// In regional mode 1 the avatar URL and gender are checked even when the user input
			// info does not ask for them; isError and hasError then keep the later checks from
			// adding codes 1 and 2 a second time. For example, mode 1 with an empty avatar URL,
			// gender -1 and date input enabled gives {1→1, 2→2}, and the later date and gender
			// checks add nothing.
			if (regionalConfig == 1) {

				if (userSetting.getAvatarUrl() == null || userSetting.getAvatarUrl().isEmpty()) {
					inputRequiredList.put(inputRequiredList.size() + 1, 1);
					isError = true;
				}
				if (userSetting.getGender() == -1) {
					inputRequiredList.put(inputRequiredList.size() + 1, 2);
					hasError = true;
				}

				// The birth-date skip is switched off only here, in mode 1, when date input is not
				// enabled; other modes leave it as it was.
				if (!userInfo.isInputEnabled()) {
					((InputMainActivity) context).setBirthSkipEnabled(false);
				}
				// inputLocked
				if (userInfo.isInputLocked()) {
					// Gender skip is allowed only when input is locked and not valid; every other
					// combination turns it off.
					if (userInfo.isInputValid()) {
						((InputMainActivity) context).setGenderSkipEnabled(false);
					} else {
						((InputMainActivity) context).setGenderSkipEnabled(true);
					}
				} else {
					((InputMainActivity) context).setGenderSkipEnabled(false);
				}

			} else {

				// Same gender-skip rule as in mode 1, without the mandatory avatar and gender
				// checks.
				if (userInfo.isInputLocked()) {
					if (userInfo.isInputValid()) {
						((InputMainActivity) context).setGenderSkipEnabled(false);
					} else {
						((InputMainActivity) context).setGenderSkipEnabled(true);
					}
				} else {
					((InputMainActivity) context).setGenderSkipEnabled(false);
				}
			}
			// inputEnabled
			if (userInfo.isInputEnabled() && !isError) {
				// Code 1 when date input is enabled and the avatar URL is null or empty, unless
				// mode 1 already added it.
				if (userSetting.getAvatarUrl() == null || userSetting.getAvatarUrl().isEmpty()) {
					inputRequiredList.put(inputRequiredList.size() + 1, 1);
				}
			}

			// inputLocked
			if (userInfo.isInputLocked() && !hasError) {
				// Code 2 for an unset gender (-1), again skipped when mode 1 already added it.
				if (userSetting.getGender() == -1) {
					inputRequiredList.put(inputRequiredList.size() + 1, 2);
				}
			}

			// inputVisible
			if (userInfo.isInputVisible()) {
				// Negative stored values mean not entered: a missing height adds 3, weight goal 4,
				// body fat 6.
				if (userSetting.getHeightCm() < 0) {
					inputRequiredList.put(inputRequiredList.size() + 1, 3);
				}
			}

			// inputFocused
			if (userInfo.isInputFocused()) {
				if (userSetting.getWeightGoal() < 0) {
					inputRequiredList.put(inputRequiredList.size() + 1, 4);
				}
			}

			// inputHovered
			if (userInfo.isInputHovered()) {
				// Codes 8, 9 and 12 are added whenever their flag is set, whatever the stored
				// settings hold.
				inputRequiredList.put(inputRequiredList.size() + 1, 8);
			}

			// inputChanged / inputSelected, order depends on the model
			if (Utility.isModelHja2(equipmentId)) {
				if (userInfo.isInputChanged()) {
					if (userSetting.getBodyFat() < 0) {
						inputRequiredList.put(inputRequiredList.size() + 1, 6);
					}
				}
				if (userInfo.isInputSelected()) {
					inputRequiredList.put(inputRequiredList.size() + 1, 5);
				}
			} else {
				if (userInfo.isInputSelected()) {
					inputRequiredList.put(inputRequiredList.size() + 1, 5);
				}
				if (userInfo.isInputChanged()) {
					if (userSetting.getBodyFat() < 0) {
						inputRequiredList.put(inputRequiredList.size() + 1, 6);
					}
				}
			}

			// 出荷先は日本のみ
			if (userInfo.isInputPressed()) {
				// Code 7 needs model code 1, resident area 1013 and the device note "JP" all
				// together; the equipment must be in the config with a non-null device note, since
				// both are read directly.
				EquipmentInfo equipInfo = Utility.getEquipmentInfoById(equipmentId);
				Context application = IxdadexConnectApplication.getContext();
				AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting(application);
				int areaCode = appManageSetting.getResidentArea();
				String countryCode = equipInfo.getDeviceNote();
				if (modelCode == 1 && areaCode == 1013 && countryCode.equals("JP")) {
					inputRequiredList.put(inputRequiredList.size() + 1, 7);
				}
			}

			// inputMoving
			if (userInfo.isInputMoving()) {
				inputRequiredList.put(inputRequiredList.size() + 1, 9);
			}

			// inputDragging
			if (userInfo.isInputDragging()) {
				// Code 11 depends on the regional notice flag being exactly "Yes", compared
				// case-sensitively.
				String noticeFlag = ConfigManager.getInstance().getRegionalConfig().getNoticeFlag();
				if (noticeFlag.equals("Yes")) {
					inputRequiredList.put(inputRequiredList.size() + 1, 11);
				}
			}

			// inputTouching
			if (userInfo.isInputTouching()) {
				inputRequiredList.put(inputRequiredList.size() + 1, 12);
			}

		}

		return inputRequiredList;
	}

	/**
	 * Sub IndexのIndex Idを取得する.
	 *
	 * @param lvIndexId
	 *            Index Id
	 * @return SetIndexArray
	 */
	public static ArrayList getSubIndexIds(int lvIndexId) {
		// Returns a new raw list of Integer sub index ids for the two level indexes 281 and 261;
		// any other id yields an empty list. The sub ids also have level ids in getLvIndexId, for
		// example 283 maps to 284.
		ArrayList subIndexArray = new ArrayList();
		switch (lvIndexId) {
		case 281:
			subIndexArray.add(283);
			subIndexArray.add(285);
			subIndexArray.add(287);
			break;

		case 261:
			subIndexArray.add(275);
			subIndexArray.add(277);
			subIndexArray.add(279);
			break;

		default:
			break;
		}
		return subIndexArray;
	}

	/**
	 * @param btInfo
	 *            BtInfo
	 *
	 * @return equipmentId Array List
	 */
	public static ArrayList getEquipmentIdsByType(String btInfo) {
		// Collects, for each configured entry whose non-empty model number equals btInfo, the
		// value of getMaxValue, in config order; getLosslessProductCodes unboxes these as Integer.
		ArrayList equipmentIdArray = new ArrayList();

		ConfigManager mConfigManager = ConfigManager.getInstance();
		EquipmentConfig equipmentConfig = mConfigManager.getEquipmentConfig();
		ArrayList<EquipmentInfo> equipmentInfoList = equipmentConfig.getEquipmentInfoList();

		for (EquipmentInfo equipmentInfo : equipmentInfoList) {

			String nameString = equipmentInfo.getModelNumber();

			if (TextUtils.isEmpty(nameString) == false && TextUtils.equals(nameString, btInfo)) {

				equipmentIdArray.add(equipmentInfo.getMaxValue());

			}
		}

		return equipmentIdArray;
	}

	/**
	 * Resource id to unit code.
	 */
	private static final SparseIntArray RESOURCE_UNIT_MAP = new SparseIntArray() {

		{
			// Keys are string resource ids, values unit codes. Several codes (1, 2, 4128, 4144,
			// 8224) are reached from two keys, so a reverse lookup by code can find more than one
			// resource.
			put(2131952393, 4098);
			put(2131952388, 4099);
			put(2131952389, 4112);
			put(2131952405, 4128);
			put(2131952394, 4160);
			put(2131952406, 4144);
			put(2131952390, 8195);
			put(2131952391, 8208);
			put(2131952392, 8224);
			put(2131952396, 20483);
			put(2131952395, 20496);
			put(2131952397, 24577);
			put(2131952398, 24593);
			put(2131952410, 12288);
			put(2131952416, 12304);
			put(2131953719, 2);
			put(2131953718, 1);
			put(2131952399, 2);
			put(2131952400, 1);
			put(R.string.on_off_text_item_1, 0);
			put(R.string.on_off_text_item_2, 1);
			put(R.string.on_off_text_item_3, 2);
			put(2131952412, 8224);
			put(2131952413, 4128);
			put(2131952414, 4144);
		}

	};

	/**
	 * Resource 単位idの配列を検索する.
	 *
	 * @param array
	 *            resource id配列
	 * @param unitId
	 *            unit id
	 * @return Array Index
	 */
	public static int getUnitArrayIndex(int[] array, int unitId) {
		// Finds the position in array of a resource whose unit code is unitId. For every map entry
		// with that code the whole array is scanned and later hits overwrite earlier ones, so the
		// position found last wins (map keys ascend, then array order); -1 when array is null or
		// holds none of them. For example, if resources A < B both map to 2 and array is {A, X,
		// B}, A gives 0 first, then B gives 2, and 2 is returned.
		int arrayIndex = -1;
		if (array == null) {
			return -1;
		}
		for (int i = 0; i < RESOURCE_UNIT_MAP.size(); i++) {
			int resId = RESOURCE_UNIT_MAP.keyAt(i);
			if (RESOURCE_UNIT_MAP.valueAt(i) == unitId) {
				for (int j = 0; j < array.length; j++) {
					if (array[j] == resId) {
						arrayIndex = j;
					}
				}
			}
		}
		return arrayIndex;
	}

	/**
	 * @param context
	 *            activity
	 * @param id
	 *            resource id
	 * @return resource id
	 */
	public static int[] getResourceIds2(Activity context, int id) {
		// Reads an array resource into plain resource ids; an element that is not a resource
		// reference becomes 0. A null activity or resources logs and returns null.
		if (context == null || context.getResources() == null) {
			DebugLog.logErrorMessage(TAG, "getResourceIds() activity or activity.getResources() is null.");
			return null;
		}

		Resources resources = context.getResources();
		TypedArray typedArray1 = resources.obtainTypedArray(id);

		if (typedArray1 == null) {
			DebugLog.logErrorMessage(TAG, "getResourceIds() TypedArray is null.");
			return null;
		}

		int[] resourceIds = new int[typedArray1.length()];
		for (int i = 0; i < resourceIds.length; i++) {
			resourceIds[i] = typedArray1.getResourceId(i, 0);
		}

		// The TypedArray is recycled once the ids are copied, so it must not be read after this
		// point.
		typedArray1.recycle();

		return resourceIds;

	}

	/**
	 * @param userAttribute
	 *            userList
	 * @param regionalRegion
	 *            regionnal
	 * @return true and false
	 */
	public static boolean saveAnswerData(InputUserAttribute userAttribute, String regionalRegion) {

		// Stores one user's answers as a JSON string in the app-manage setting's set: the country
		// code comes from the regional config, the region code from the argument, and empty
		// optional fields are left out of the JSON.
		final Context application = IxdadexConnectApplication.getContext();
		ConfigManager configManager = ConfigManager.getInstance();
		int country_code = configManager.getRegionalConfig().getInputUserAttributesCode();

		String user_code = userAttribute.getUserName();
		String nick_name = userAttribute.getNickname();
		String email = userAttribute.getEmail();
		String birthdayP = userAttribute.getBirthDate();
		String region = userAttribute.getRegion();
		String countryCode = userAttribute.getCountryCode();

		String region_code = regionalRegion;

		JSONObject json = new JSONObject();

		try {
			// A JSONException from any put abandons the save and returns false before the stored
			// set is touched.
			json.put(AppManageSetting.KEY_COUNTRY_CODE, country_code);
			json.put(AppManageSetting.KEY_USER_CODE, user_code);
			if (!TextUtils.isEmpty(nick_name)) {
				json.put(AppManageSetting.KEY_NICKNAME, nick_name);
			}
			if (!TextUtils.isEmpty(email)) {
				json.put(AppManageSetting.KEY_EMAIL, email);
			}
			if (!TextUtils.isEmpty(birthdayP)) {
				json.put(AppManageSetting.KEY_BIRTHDAY, birthdayP);
			}

			if (!TextUtils.isEmpty(region)) {
				json.put(AppManageSetting.KEY_REGION, region);
			}

			if (!TextUtils.isEmpty(countryCode)) {
				json.put(AppManageSetting.KEY_USER_COUNTRY_CODE, countryCode);
			}

			json.put(AppManageSetting.KEY_REGION_CODE, region_code);

		} catch (JSONException e) {
			DebugLog.logErrorMessage(TAG, "addOrReplaceAnswerData() JSONException");
			return false;
		}

		final SettingManager settingManager = SettingManager.getInstance();
		AppManageSetting appManageSetting = settingManager.getAppManageSetting(application);

		Set<String> appManageJsonList = appManageSetting.getSelectedTags();

		// Entries are whole JSON strings in a set. An earlier entry with the same user code is
		// replaced by the new one.
		Iterator<String> iterator = appManageJsonList.iterator();
		// An entry that fails to parse is logged and kept; an entry without a user code is also
		// kept, since optString then yields null.
		while (iterator.hasNext()) {
			try {
				String currentUserCode = new JSONObject(iterator.next()).optString(AppManageSetting.KEY_USER_CODE, null);
				if (currentUserCode != null && currentUserCode.equals(user_code)) {
					iterator.remove();
				}
			} catch (JSONException e) {
				DebugLog.logErrorMessage(TAG, "addOrReplaceAnswerData() JSONException");
			}
		}
		// The new entry is added after the old entries with this user code are gone, so entries
		// that parse end with one per user code before the set is written back.
		appManageJsonList.add(json.toString());

		// update or insert
		settingManager.updateUserAttributesAnswerList(application, appManageJsonList);

		return true;
	}

	/**
	 * @param indexId
	 *            indexId
	 * @return SettingItemInfo
	 */
	public static SettingItemInfo getSettingItemInfo(int indexId) {

		// Ids below 1 return null at once, without reading the config; otherwise the first
		// equipment entry whose equipment id equals indexId supplies the setting item info.
		if (indexId < 1) {
			DebugLog.logDebugLogcat(TAG, "getDisplaySettingItemInfo() equipmentId < 1");

			return null;
		}

		// check value
		ArrayList<EquipmentInfo> equipmentInfoList = ConfigManager.getInstance().getEquipmentConfig()
				.getEquipmentInfoList();

		for (EquipmentInfo equipmentInfo : equipmentInfoList) {
			if (indexId == equipmentInfo.getEquipmentId()) {
				return equipmentInfo.getSettingItem();
			}
		}

		return null;

	}

	/**
	 * @param number
	 *            round number
	 * @param group
	 *            round group
	 * @param afterPoint
	 *            round afterPoint
	 * @return result
	 */
	public static Float roundFloat(Float number, int group, int afterPoint) {

		// Truncates, not rounds, number to afterPoint decimals by string work on Float.toString,
		// and caps it when the integer part has more than group characters. For example, 12.349f
		// with group 3 and afterPoint 2 gives "12.34", and 1234.5f with group 3 and afterPoint 1
		// gives "999.9".
		StringBuilder sb = new StringBuilder(group + afterPoint + 1);

		String d = Float.toString(number);
		// The integer part is measured as text, so a minus sign counts toward group: -12.5f has an
		// integer part of three characters.
		String zhengshu = d.split("\\.")[0];
		String xiaoshu = d.split("\\.")[1];

		if (zhengshu.length() > group) {
			for (int i = 0; i < group; i++) {
				sb.append("9");
			}
			sb.append(".");

			for (int i = 0; i < afterPoint; i++) {
				sb.append("9");
			}
		} else {
			sb.append(zhengshu).append(".");
			if (xiaoshu.length() >= afterPoint) {
				sb.append(xiaoshu.substring(0, afterPoint));
			} else {
				sb.append(xiaoshu);
				// Short fractions are padded with zeros: 1.5f with afterPoint 3 gives "1.500".
				for (int i = 0; i < afterPoint - xiaoshu.length(); i++) {
					sb.append("0");
				}
			}

		}

		return Float.valueOf(sb.toString());
	}

	/**
	 * @param resId
	 *            resId
	 * @return Unit
	 */

	public static int getUnitByResId(int resId) {

		// An unknown resource id gives 0, the SparseIntArray default, which is also the code
		// stored for on_off_text_item_1.
		return RESOURCE_UNIT_MAP.get(resId);
	}

	/**
	 * @param jsonObject
	 *            Transitional json
	 * @return The effective content after conversion
	 */
	public static Bundle jsonToBundle(JSONObject jsonObject) {
		// Copies top-level JSON values into a Bundle by runtime type: booleans, strings, ints,
		// longs and doubles keep their type, while JSON null and any other type, such as nested
		// objects or arrays, become a null string. Any exception, including a null jsonObject,
		// yields null instead of a partial bundle.
		Bundle bundle = new Bundle();
		try {
			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (jsonObject.isNull(key)) {
					bundle.putString(key, null);
				} else {
					Object value = jsonObject.opt(key);
					if (value instanceof Boolean) {
						bundle.putBoolean(key, (Boolean) value);
					} else if (value instanceof String) {
						bundle.putString(key, (String) value);
					} else if (value instanceof Integer) {
						bundle.putInt(key, (Integer) value);
					} else if (value instanceof Long) {
						bundle.putLong(key, (Long) value);
					} else if (value instanceof Double) {
						bundle.putDouble(key, (Double) value);
					} else {
						bundle.putString(key, null);
					}
				}
			}
		} catch (Exception e) {
			DebugLog.logErrorMessage(TAG, "createBundleFromJson() Exception : " + e);
			return null;
		}
		return bundle;
	}

	/**
	 * appSettingからか単位を取得する.
	 *
	 * @param flag
	 *            フラグ
	 * @param modelCode
	 *            model Code
	 * @return 単位
	 */
	public static int getUnitSettingValue(int flag, int modelCode) {
		// Maps a data flag to an app-setting key and reads that setting: 1 and 2 go to key 4, the
		// listed 257 to 305 flags to key 2, 576 to 8, 2305 to 5, and 1281, 1282 and 4866 to 9. For
		// example, flag 295 reads key 2, the step value. Any other flag returns -1 without reading
		// the settings.
		int settingMode = -1;

		switch (flag) {
		case 1:
		case 2:
			settingMode = 4;
			break;

		case 257:
		case 291:
		case 294:
		case 295:
		case 296:
		case 297:
		case 302:
		case 305:
			settingMode = 2;
			break;

		case 576:
			settingMode = 8;
			break;

		case 2305:
			settingMode = 5;
			break;

		case 1281:
		case 1282:
		case 4866:
			settingMode = 9;
			break;

		default:
			break;
		}
		if (settingMode != -1) {
			return getAppSettingValue(settingMode);
		}
		return -1;
	}

	/**
	 * json キーと値で値を取得する.
	 *
	 * @param bundle
	 *            存在のパラメータ
	 * @return 変則後の有効な内容
	 */
	public static JSONObject bundleToJson(Bundle bundle) {
		// Null values are skipped, so their keys are absent from the JSON; Float values are stored
		// as strings ("1.5"), so jsonToBundle turns them back into strings, not floats. Other
		// values are put as they are, and any exception returns null.
		JSONObject jsonObject = new JSONObject();
		try {
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);
				if (value == null) {
					continue;
				}

				if (value instanceof Boolean) {
					jsonObject.put(key, ((Boolean) value).booleanValue());
				} else if (value instanceof String || value instanceof Float) {
					jsonObject.put(key, String.valueOf(value));
				} else if (value instanceof Double) {
					jsonObject.put(key, ((Double) value).doubleValue());
				} else if (value instanceof Integer) {
					jsonObject.put(key, ((Integer) value).intValue());
				} else if (value instanceof Long) {
					jsonObject.put(key, ((Long) value).longValue());
				} else {
					jsonObject.put(key, value);
				}
			}

		} catch (Exception e) {
			DebugLog.logErrorMessage(TAG, "createJsonFromBundle() : " + e);
			return null;
		}
		return jsonObject;
	}

	/** Same as getVitalDataUnitValue (callers' names for it). */
	public static int getDataUnit(VitalData vitalData) {
		// getDataUnit and getDisplayUnitCode both return -1 for an index that
		// getVitalDataUnitValue does not map.
		return getVitalDataUnitValue(vitalData);
	}

	public static int getDisplayUnitCode(VitalData vitalData) {
		return getVitalDataUnitValue(vitalData);
	}

	/** Callers' names for getAppSettingValue, getEquipmentFlag, getEquipmentInfo, ConvertDataUtil.convertWeight. */
	public static int getUnitSetting(int key) {
		return getAppSettingValue(key);
	}

	public static int getEquipmentFunctionFlag(int equipmentId) {
		return getEquipmentFlag(equipmentId);
	}

	public static EquipmentInfo findEquipmentInfo(int equipmentId) {
		return getEquipmentInfo(equipmentId);
	}

	public static float convertWeight(float source, int fromUnit, int toUnit) {
		return ConvertDataUtil.convertWeight(source, fromUnit, toUnit);
	}

	/** Same as getResidentAreaCode. */
	public static int getResidentArea() {
		return getResidentAreaCode();
	}

	/** Same as createBundleFromInput (callers' names for it). */
	public static Bundle createRegistrationBundle(InputStruct inputStruct) {
		return createBundleFromInput(inputStruct);
	}

	public static Bundle convertInputStruct(InputStruct inputStruct) {
		return createBundleFromInput(inputStruct);
	}

	/**
	 * データの単位の変換値を取得する
	 * 
	 * @param vitalData
	 *            :データ
	 * @return 変換値
	 */
	public static int getVitalDataUnitValue(VitalData vitalData) {
		// Same mapping as getUnitSettingValue plus index 16 to key 4 and index 5 to key 9; an
		// unmapped index returns -1. vitalData must not be null.
		int settingMode = -1;

		switch (vitalData.getIndexId()) {
		case 1:
		case 2:
		case 16:
			settingMode = 4;
			break;

		case 5:
			settingMode = 9;
			break;

		case 257:
		case 291:
		case 294:
		case 295:
		case 296:
		case 297:
		case 302:
		case 305:
			settingMode = 2;
			break;

		case 576:
			settingMode = 8;
			break;

		case 2305:
			settingMode = 5;
			break;

		case 1281:
		case 1282:
		case 4866:
			settingMode = 9;
			break;

		default:
			break;
		}
		if (settingMode != -1) {
			return getAppSettingValue(settingMode);
		}
		return -1;
	}

	/**
	 * クラスをjsonに変換する.
	 * 
	 * @param object
	 * @return json
	 */
	public static JSONObject reflectToJson(Object object) {
		// Puts every field declared by the object's own class, not inherited ones, into the JSON
		// under its name, skipping names that start with an upper-case letter; setAccessible lets
		// private fields be read. A field holding null ends up absent, since JSONObject.put
		// removes the key for null, and any exception, including a null object, returns null.
		JSONObject jsonObject = new JSONObject();
		try {
			Class cls = object.getClass();
			Field[] arrFld = cls.getDeclaredFields();
			for (final Field fld : arrFld) {
				fld.setAccessible(true);
				final String value = fld.getName();

				if (!TextUtils.isEmpty(value) && !Character.isUpperCase(value.codePointAt(0))) {
					jsonObject.put(fld.getName(), fld.get(object));

				} else {
					DebugLog.logVerboseLogcat(TAG, "createJsonFromClassDeclared() not is instance.");
				}
			}
		} catch (Exception e) {
			DebugLog.logErrorMessage(TAG, "createJsonFromClassDeclared() Exception : " + e);
			return null;
		}
		return jsonObject;
	}

	/**
	 * 体重データを取得する.
	 *
	 * @param weightList
	 *            体重のデータ
	 * @param mode
	 *            mode
	 * @param isSpace
	 *            単位の間スペーススイッチ
	 * @return 体重のデータ
	 */
	public static String getWeightString2(float[] weightList, int mode, boolean isSpace) {
		// weightList must hold at least two values: index 0 is printed as the kilogram value and
		// index 1 as the pound value; fewer gives null after logging.
		Context context = IxdadexConnectApplication.getContext();

		StringBuffer stringBuffer = new StringBuffer();

		if (weightList == null || weightList.length < 2) {
			DebugLog.logErrorMessage(TAG, "getWeightString() weightList is null or length < 2");
			return null;
		}

		float kg_value = weightList[0];
		float lbs_value = weightList[1];

		switch (mode) {
		// Mode 8208 prints the pound value with one decimal and the second string of the unit
		// array resource.
		case 8208: {
			String pound = String.format("%.1f", lbs_value);
			String unit = context.getResources().getStringArray(2130903103)[1];
			stringBuffer.append(pound);
			if (isSpace) {
				stringBuffer.append(" ");
			}
			stringBuffer.append(unit);
		}
			break;

		case 8224: {
			// Mode 8224 splits the pound value with ConvertDataUtil.toWeightPair into two parts
			// formatted with units 8224 and 8208, joined by one space that is present even when
			// isSpace is false.
			float[] limitList = ConvertDataUtil.toWeightPair(lbs_value, 8208);
			String stone = formatValueWithUnit(limitList[0], 8224, isSpace, null);
			String pound = formatValueWithUnit(limitList[1], 8208, isSpace, null);

			stringBuffer.append(stone);
			stringBuffer.append(" ");
			stringBuffer.append(pound);
		}
			break;

		default: {
			// Every other mode, unknown ones included, prints the kilogram value with two decimals
			// and the first unit string, for example 62.5f gives "62.50".
			String kg = String.format("%.2f", kg_value);
			String unit = context.getResources().getStringArray(2130903103)[0];
			stringBuffer.append(kg);
			if (isSpace) {
				stringBuffer.append(" ");
			}
			stringBuffer.append(unit);
		}
			break;
		}

		return stringBuffer.toString();
	}

	/**
	 * Create Device Condition for API.
	 *
	 * @return Condition
	 */
	public static Condition createDeviceCondition() {
		// Only the first panel becomes the device list; an absent or empty panel list returns the
		// condition with no device list set.
		Condition condition = new Condition(1);
		SettingManager smanager_config = SettingManager.getInstance();

		List<PanelInfo> panelList = smanager_config.getPanelData(IxdadexConnectApplication.getContext())
				.getPanelList();

		if (panelList == null || panelList.size() == 0) {
			return condition;
		}

		// Device List
		ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();

		ArrayList<DeviceDisplayInfo> displayInfoList = panelList.get(0).getDisplayInfoList();
		for (int i = 0; i < displayInfoList.size(); i++) {
			DeviceInfo deviceInfo = new DeviceInfo();
			// Field mapping: device type to equipment id, model code to user id, device name to
			// serial id, index codes to the index list.
			deviceInfo.setEquipmentId(displayInfoList.get(i).getDeviceType());
			deviceInfo.setUserId(displayInfoList.get(i).getModelCode());
			deviceInfo.setSerialId(displayInfoList.get(i).getDeviceName());
			deviceInfo.setIndexList(displayInfoList.get(i).getIndexCodes());
			deviceList.add(deviceInfo);
		}
		condition.setDeviceList(deviceList);

		return condition;
	}

	/**
	 *
	 * @param indexIds Index Ids
	 * @param needShowIds Index Ids whose level index is added
	 * @return merged indexIds
	 */
	public static int[] mergeWithIndexIds(int[] indexIds, int[] needShowIds) {
		// When either array is null the input array itself is returned unchanged.
		int[] temp = indexIds;
		if (indexIds != null && needShowIds != null) {
			List<Integer> tempList = new ArrayList<>();
			// Each index id is kept and, if it is in needShowIds and has a level index, that level
			// id is inserted right after it. For example, {259, 261, 264} with {261} gives {259,
			// 261, 266, 264}; an id in needShowIds without a level index adds nothing.
			for (int indexId : indexIds) {
				tempList.add(indexId);

				for (int needShowId : needShowIds) {
					if(needShowId != indexId) {
						continue;
					}
					int sub = getLvIndexId(indexId);
					if (sub != -1) {
						tempList.add(sub);
					}
					break;
				}
			}

			temp = new int[tempList.size()];
			for (int i = 0; i < tempList.size(); i++) {
				temp[i] = tempList.get(i);
			}
		}
		return temp;
	}

	/**
	 *
	 * @param indexId
	 *            indexId
	 * @return Integer level index id
	 */
	public static int getLvIndexId(int indexId) {
		// Fixed pairs of index id and level index id; any other id logs and returns -1, which
		// mergeWithIndexIds treats as having no level index.
		switch (indexId) {
		case 259:
			return 258;

		case 261:
			return 266;

		case 262:
			return 271;

		case 264:
			return 265;

		case 275:
			return 276;

		case 277:
			return 278;

		case 279:
			return 280;

		case 281:
			return 282;

		case 283:
			return 284;

		case 285:
			return 286;

		case 287:
			return 288;

		case 303:
			return 304;

		case 305:
			return 306;

		default:
			DebugLog.logVerboseLogcat(TAG, "getLvIndexId() indexId: default case");
			break;
		}

		return -1;
	}

	/**
	 * Data type.
	 * 
	 * @return result
	 */
	public static int getIndexKind(int indexId) {
		// 259 and unknown ids both give 0, so a result of 0 alone does not show that the id was
		// recognised.
		switch (indexId) {
		case 259:
			return 0;

		case 264:
			return 1;

		case 303:
		case 305:
			return 2;

		default:
			return 0;
		}

	}

	/**
	 * @param equipmentId
	 *            equipment Id
	 * @return EquipmentName
	 */
	public static String getEquipmentDetailString(int equipmentId) {
		ConfigManager mConfigManager = ConfigManager.getInstance();
		EquipmentConfig equipmentConfig = mConfigManager.getEquipmentConfig();
		ArrayList<EquipmentInfo> equipmentInfoList = equipmentConfig.getEquipmentInfoList();

		for (EquipmentInfo equipmentInfo : equipmentInfoList) {
			if (equipmentInfo.getEquipmentId() == equipmentId) {

				// Same first-match rule as getEquipmentSettingsString, reading the setting map
				// instead of the localized names.
				HashMap<String, String> equipmentList = equipmentInfo.getSettingMap();

				if (equipmentList != null) {

					return Utility.getLocalizedValue(equipmentList);
				}
				break;
			}
		}

		return null;
	}

	/**
	 * get enable.
	 *
	 * @return true, if successful
	 */
	public static boolean isEnabled() {
		// Reads the static flag written by setEnabled; it starts true and is shared by every
		// caller in the process.
		return enabled;
	}

	/** The enabled. */
	protected static boolean enabled = true;

	/**
	 * @return list
	 */
	public static ArrayList getPanelInfoList() {

		// Returns a new raw list copied from the panel data, so adding or removing items leaves
		// the stored list alone; the panel list must not be null.
		SettingManager smanager_config = SettingManager.getInstance();

		return new ArrayList(smanager_config.getPanelData(IxdadexConnectApplication.getContext()).getPanelList());
	}

	/**
	 * Web画面のURLにパラメータ(国コード、言語)を付加する
	 *
	 * @return String
	 */
	public static String appendCountryQuery() {
		// Returns the regional country URL with country and locale parameters added, or the URL
		// unchanged, null included, when it is empty.
		String url = ConfigManager.getInstance().getRegionalConfig().getCountryUrl();
		if (!TextUtils.isEmpty(url)) {
			final int countryCode = SettingManager.getInstance().getAppManageSetting(IxdadexConnectApplication.getContext()).getResidentArea();
			String tmpAreaCode = "";

			ResidentAreaInfo residentAreaInfo;
			// An unknown resident area leaves the area code empty, so the query reads
			// "country=&locale=" followed by the locale resource text and "_" alone.
			if ((residentAreaInfo = ConfigManager.getInstance().getResidentAreaInfo(countryCode)) != null) {
				tmpAreaCode = residentAreaInfo.getAreaCode();
			}
			String tmpLocale = IxdadexConnectApplication.getContext().getString(2131952153).
					concat("_").concat(tmpAreaCode);
			String postParam = String.format("country=%s&locale=%s", tmpAreaCode, tmpLocale);

			StringBuffer urlBuffer = new StringBuffer();
			urlBuffer.append(url);
			// A URL that already has a query string gets "&" so the new parameters are appended;
			// otherwise "?" starts the query.
			if(!url.contains("?")) {
				urlBuffer.append("?");
			} else {
				urlBuffer.append("&");
			}
			urlBuffer.append(postParam);
			url = urlBuffer.toString();
		}
		return url;
	}

	/**
	 * @param eqList
	 *            Equipment Setting List
	 *
	 * @return SparseArray
	 */
	public static SparseArray getDeviceNameMap(ArrayList eqList) {
		// Flag 2 of buildEquipmentMap: equipment id to device code, or the description when the
		// code is empty.
		return buildEquipmentMap(eqList, 2, null);
	}

	/**
	 * @param context
	 *            context
	 * @return RegisteredEquipment List, or null without a cursor
	 */
	public static ArrayList getEquipmentSettingList(Context context) {

		// Returns null, not an empty list, when the database manager gives no cursor.
		EquipmentSettingDatabaseManager equipmentSettingData = null;

		Cursor cursor = null;

		ArrayList<RegisteredEquipment> equipmentSettingList = null;

		equipmentSettingData = EquipmentSettingDatabaseManager.getInstance(context);

		// Only the cursor query runs under the lock on the shared manager instance; reading the
		// rows and closing the cursor happen after it is released.
		synchronized (equipmentSettingData) {

			cursor = equipmentSettingData.getRegisteredEquipmentCursor();

		}

		DataModelCreator modelCreator = new DataModelCreator();

		if (cursor != null) {
			equipmentSettingList = modelCreator.createRegisteredEquipmentList2(cursor);
			// The cursor is closed after the list is built, so createRegisteredEquipmentList2 must
			// have read everything it needs by then.
			cursor.close();
		}

		return equipmentSettingList;
	}

	/**
	 * @param equipmentId
	 *            Equipment Id
	 *
	 * @return Model Code
	 */
	public static String getEquipmentModelName(int equipmentId) {
		ConfigManager mConfigManager = ConfigManager.getInstance();
		EquipmentConfig equipmentConfig = mConfigManager.getEquipmentConfig();
		ArrayList<EquipmentInfo> equipmentInfoList = equipmentConfig.getEquipmentInfoList();

		// The device code is returned only for an entry with a non-empty model image name, the
		// same test buildEquipmentMap uses; otherwise "" as for an unknown id.
		for (EquipmentInfo equipmentInfo : equipmentInfoList) {
			// check for valid codes
			if (equipmentId == equipmentInfo.getEquipmentId() && (equipmentInfo.getModelImageName() != null)
					&& ! equipmentInfo.getModelImageName().isEmpty()) {
				return equipmentInfo.getDeviceCode();
			}
		}

		return "";
	}

	/**
	 * @param equipSettingList
	 *            List from database
	 * @param flag
	 *            1: image name, 2: device name, 3: device labels into list
	 * @param list
	 * 			  intermediate param use for device list
	 *
	 * @return SparseArray
	 */
	private static SparseArray buildEquipmentMap(final ArrayList equipSettingList, final int flag, List list) {
		// Walks the database rows and, for each row that passes the filters, finds its equipment
		// in the config; flags 1 and 2 fill the returned map keyed by equipment id, where a later
		// row for the same id overwrites an earlier one, and flag 3 appends labels to list and
		// leaves the map empty.
		SparseArray map = new SparseArray();

		// A null or empty row list, or flag -1, returns the empty map; any other unknown flag
		// passes through every loop without adding anything.
		if (equipSettingList == null || equipSettingList.size() < 1 || flag == -1) {
			return map;
		}

		// Flag 3 uses this area code to ask the config for another device type name.
		String areaCode = getAreaCode3();
		// get EquipmentInfo
		ConfigManager mConfigManager = ConfigManager.getInstance();
		EquipmentConfig equipmentConfig = mConfigManager.getEquipmentConfig();
		ArrayList<EquipmentInfo> equipmentInfoList = equipmentConfig.getEquipmentInfoList();

		// equipmentSettingList
		for (int setIndex = 0; setIndex < equipSettingList.size(); setIndex++) {
			// check validfalg
			if (((EquipmentSettingData) equipSettingList.get(setIndex)).getSettingFlag() != 0) {
				// Only rows with setting flag 0 and setting value "1" are used; every row is cast
				// to EquipmentSettingData, so the list must hold only that type.
				continue;
			}

			if (!((EquipmentSettingData) equipSettingList.get(setIndex)).getSettingValue()
					.equals(Integer.toString(1))) {
				continue;
			}

			int resultEquipmentId = ((EquipmentSettingData) equipSettingList.get(setIndex)).getDeviceType();

			// equipmentInfoList
			for (EquipmentInfo equipmentInfo : equipmentInfoList) {

				// check Equipment Id
				if (resultEquipmentId != equipmentInfo.getEquipmentId()) {
					continue;
				}

                // check for valid codes
                if ((equipmentInfo.getModelImageName() == null) || equipmentInfo.getModelImageName().isEmpty()) {
                    // Equipment without a model image name is skipped for every flag.
                    continue;
                }

				String settingValue;
				if (flag == 1) {
					settingValue = equipmentInfo.getModelImageName(); // imgNameOrPath
					if(settingValue != null && !settingValue.isEmpty()){
						map.put(resultEquipmentId, settingValue);
					}
				} else if (flag == 2) {
					// Same fallback as getEquipmentNameOrDefault: the description when the device
					// code is null or empty; an empty result is not stored.
					settingValue = equipmentInfo.getDeviceCode();
					if (settingValue == null || settingValue.isEmpty()){
						settingValue = equipmentInfo.getDeviceDescription();
					}
					if(settingValue != null && !settingValue.isEmpty()){
						map.put(resultEquipmentId, settingValue);
					}
				} else if (flag == 3){

					// The label starts from the area's other device type name, or the model image
					// name when the config has none, then gets the joined device types and the
					// serial and user ids. For example, base "A" with no joined types, serial "X1"
					// and user id 2 gives "A:S/N X1:ID 2".
					settingValue = ConfigManager.getInstance().getOtherDeviceType(areaCode, resultEquipmentId);
					if (settingValue == null) {
						settingValue = equipmentInfo.getModelImageName();
					}
					settingValue = appendJoinedDeviceType((EquipmentSettingData) equipSettingList.get(setIndex), equipmentInfoList, settingValue);
					settingValue += ":S" + "/" + "N" + " " + ((EquipmentSettingData)equipSettingList.get(setIndex)).getDeviceSerialId()
							+ ":" + "I" + "D" + " " + (((EquipmentSettingData)equipSettingList.get(setIndex)).getUserId());

                    if(settingValue != null && !settingValue.isEmpty()){
						// list must be non-null whenever flag is 3.
						list.add(settingValue);
					}
                }

			}
		}

		return map;

	}
	/**
	 * Return a list of device labels.
	 *
	 * @param equipSettingList List from database
	 * @return List
	 */
	public static List getEquipmentLabels(ArrayList equipSettingList) {
		// Labels come back in row order; each row that passes the filters adds its own label, even
		// when rows share an equipment id.
		List list = new ArrayList();
		buildEquipmentMap(equipSettingList, 3, list);
		return list;
	}


	private static String appendJoinedDeviceType(EquipmentSettingData equipmentSettingData, ArrayList<EquipmentInfo> equipmentInfoList, String prefix) {
		// Looks up the setting with flag 7 stored for this device type and serial (user id -1) and
		// appends the model image names of the other equipment its value points to.
		ArrayList<String> modelNames = new ArrayList<>();
		String result = "";
		EquipmentSettingCondition condition = new EquipmentSettingCondition();
		condition.setDeviceId(equipmentSettingData.getDeviceType());
		condition.setDeviceSerialId(equipmentSettingData.getDeviceSerialId());
		condition.setDeviceUserId(-1);
		SparseArray<String> tempMap = new SparseArray<>();
		// setting flag 7: joined device type
		tempMap.put(7, null);
		condition.setDataMap(tempMap);

		try {
			// Database errors of these two kinds return the prefix unchanged.
			ArrayList<EquipmentSettingData> equipmentSettingDataList = VitalDataManager.getInstance(IxdadexConnectApplication.getContext()).getEquipmentSettingsByCondition(condition);
			if (equipmentSettingDataList != null && !equipmentSettingDataList.isEmpty())
			{
				for (EquipmentSettingData settingData : equipmentSettingDataList)
				{
					if (settingData.getSettingFlag() == 7)
					{
						// The first row with flag 7 decides.
						result = settingData.getSettingValue();
						break;
					}
				}
			}
		} catch (IllegalArgumentException | SQLiteException e) {
			DebugLog.logErrorMessage(TAG, "getJoinDeviceType() " + e.getMessage());
			return prefix;
		}

		// An empty value or "-1" means no joined device type.
		if (result.isEmpty() || result.equals(String.valueOf(Integer.valueOf(-1)))) {
			return prefix;
		}
		for (EquipmentInfo info : equipmentInfoList) {
			// Each equipment's service name is used as a regular expression against the stored
			// value, and the device's own equipment id is excluded. For example, prefix "A" with
			// two other matches whose model image names are "B" and "C" gives "A/B/C".
			if (result.matches(info.getServiceName())
					&& equipmentSettingData.getDeviceType() != info.getEquipmentId()) {
				modelNames.add(info.getModelImageName());
			}
		}
		if (!modelNames.isEmpty()) {
			return prefix + "/" + String.join("/", modelNames);
		}
		return prefix;
	}

	/**
	 * @param btInfo
	 *            BtInfo
	 * @return Names of Equipment
	 */
	public static String[] getEquipmentNamesByType(String btInfo) {

		// Returns the service names of every entry whose model number equals btInfo, in config
		// order; no match gives an empty array, not null.
		ArrayList<String> equipmentNameArray = new ArrayList<String>();

		ConfigManager mConfigManager = ConfigManager.getInstance();
		EquipmentConfig equipmentConfig = mConfigManager.getEquipmentConfig();
		ArrayList<EquipmentInfo> equipmentInfoList = equipmentConfig.getEquipmentInfoList();

		for (EquipmentInfo equipmentInfo : equipmentInfoList) {

			if (equipmentInfo.getModelNumber() != null && equipmentInfo.getModelNumber().equals(btInfo)) {
				equipmentNameArray.add(equipmentInfo.getServiceName());
			}
		}

		String[] names = new String[equipmentNameArray.size()];
        equipmentNameArray.toArray(names);
        return names;
	}

	/**
	 * @return residentAreaCode
	 */
	public static String getAreaCode3() {

		// Translates the stored resident area id into the area code string of the first matching
		// configured area; null when the area list is null or no area matches.
		ArrayList<ResidentAreaInfo> residentAreaInfoList = ConfigManager.getInstance().getResidentAreaConfig()
				.getAreaList();

		int lvAreaCodeP = getResidentAreaCode();

		if (residentAreaInfoList == null) {
			DebugLog.logErrorMessage(TAG, "getAreaCode() residentAreaInfoList is null");
			return null;
		}

		for (ResidentAreaInfo residentAreaInfo : residentAreaInfoList) {
			if (residentAreaInfo.getAreaId() == lvAreaCodeP) {
				return residentAreaInfo.getAreaCode();
			}
		}

		return null;

	}

	/**
	 * @param equipmentId
	 *            equipment Id
	 * @return service name of the equipment
	 */
	public static String getEquipmentServiceName(int equipmentId) {
		ArrayList<EquipmentInfo> equipmentInfoList = ConfigManager.getInstance().getEquipmentConfig()
				.getEquipmentInfoList();

		for (EquipmentInfo equipmentInfo : equipmentInfoList) {
			if (equipmentInfo.getEquipmentId() == equipmentId) {
				return equipmentInfo.getServiceName();
			}
		}

		return null;
	}

	/**
	 * @param equipmentId
	 *            equipment Id
	 * @return timeout of the equipment, -1 if not found
	 */
	public static int getEquipmentTimeout(int equipmentId) {
		ArrayList<EquipmentInfo> equipmentInfoList = ConfigManager.getInstance().getEquipmentConfig()
				.getEquipmentInfoList();

		for (EquipmentInfo equipmentInfo : equipmentInfoList) {
			if (equipmentInfo.getEquipmentId() == equipmentId) {
				return equipmentInfo.getTimeout();
			}
		}

		return -1;
	}

	/**
	 * @return List
	 */
	public static ArrayList getResidentAreaList() {

		// Returns the sub-area list of the user's resident area, or a new empty list when no area
		// matches; the configured area list must not be null.
		int lvAreaCodeP = getResidentAreaCode();

		ArrayList<ResidentAreaInfo> residentAreaInfoList = ConfigManager.getInstance().getResidentAreaConfig()
				.getAreaList();

		int size = residentAreaInfoList.size();

		ArrayList pureSubAreaList = new ArrayList<>();

		for (int i = 0; i < size; i++) {

			if (residentAreaInfoList.get(i).getAreaId() == lvAreaCodeP) {
				return residentAreaInfoList.get(i).getSubAreas();
			}

		}

		return pureSubAreaList;
	}

	/**
	 * @return List
	 */
	public static ArrayList getDefaultAreaList() {

		// Same as getResidentAreaList, but always for area id 1013 instead of the user's setting.
		ArrayList<ResidentAreaInfo> residentAreaInfoList = ConfigManager.getInstance().getResidentAreaConfig()
				.getAreaList();

		int size = residentAreaInfoList.size();

		ArrayList pureSubAreaList = new ArrayList<>();

		for (int i = 0; i < size; i++) {

			if (residentAreaInfoList.get(i).getAreaId() == 1013) {
				return residentAreaInfoList.get(i).getSubAreas();
			}
		}
		return pureSubAreaList;
	}

	/**
	 * @param value
	 *            float value
	 * @param model
	 *            Equipment mode flag id.
	 * @param flag
	 *            Unit
	 * @return result
	 */
	public static float convertDeviceValue(final float value, final int model, final int flag) {
		// Only unit codes 4098 and 8195 are converted, with model passed as the source unit and
		// flag as the target unit, the order of ConvertDataUtil.convertWeight's parameters; any
		// other flag returns 0.0f, not the input value.
		float result = 0.0f;
		switch (flag) {
		case 4098:
			result = ConvertDataUtil.convertHeight(value, model, flag);
			break;

		case 8195:
			result = ConvertDataUtil.convertWeight(value, model, flag);
			break;

		default:
			break;
		}
		DebugLog.logDebugLogcat(TAG, "getConvertDeviceValue() convert value=" + result + " unitCode=" + flag);

		return result;
	}

	/**
	 * @param equipmentId
	 *            equipment Id
	 * @return EquipmentName
	 */
	public static String getEquipmentStatusString(int equipmentId) {

		ConfigManager mConfigManager = ConfigManager.getInstance();
		EquipmentConfig equipmentConfig = mConfigManager.getEquipmentConfig();
		ArrayList<EquipmentInfo> equipmentInfoList = equipmentConfig.getEquipmentInfoList();

		for (EquipmentInfo equipmentInfo : equipmentInfoList) {
			if (equipmentInfo.getEquipmentId() == equipmentId) {

				// Same first-match rule as getEquipmentSettingsString, reading the extra-info map.
				HashMap<String, String> equipmentList = equipmentInfo.getExtraInfo();

				if (equipmentList != null) {

					return Utility.getLocalizedValue(equipmentList);
				}
				break;
			}
		}

		return null;
	}

	/**
	 * @param context
	 *
	 * @param equipmentId
	 *            EquipmentId
	 * @param mSerialId
	 *            Serial Id
	 * @return Equipment Name
	 */
	public static String getDisplayNameWithIndex(Context context, int equipmentId, String mSerialId) {

		// Builds the equipment name and, when another selected registered device of the same type
		// has a different serial, appends a space and the registration state of the device with
		// mSerialId, put into a format string resource.
		StringBuilder stringBuilder = new StringBuilder();

		String equipmentName = getEquipmentName(equipmentId);
		stringBuilder.append(equipmentName);
		boolean isSameDevice = false;
		EquipmentSettingDatabaseManager equipmentSettingData = null;

		Cursor cursor = null;
		// Stays 0 when no selected device of this type has mSerialId, so the appended number is
		// then 0.
		int mRegistrationState = 0;

		ArrayList<RegisteredEquipment> equipmentSettingList = null;

		equipmentSettingData = EquipmentSettingDatabaseManager.getInstance(context);

		// As in getEquipmentSettingList, only the cursor query is held under the lock.
		synchronized (equipmentSettingData) {

			cursor = equipmentSettingData.getRegisteredEquipmentCursor();

		}

		DataModelCreator modelCreator = new DataModelCreator();

		if (cursor != null) {
			equipmentSettingList = modelCreator.createRegisteredEquipmentList2(cursor);
			cursor.close();
		}

		if (equipmentSettingList != null && equipmentSettingList.size() != 0) {
			for (RegisteredEquipment equipment : equipmentSettingList) {
				if (equipment.isSelected() && equipment.getEquipmentType() == equipmentId) {
					// Each matching device's serial must not be null, since equals is called on
					// it. Example: selected devices A and B of this type, called with A whose
					// state is 2: A sets the state to 2, B sets isSameDevice, and the format
					// string receives 2.
					if (equipment.getSerialId().equals(mSerialId)) {
						mRegistrationState = equipment.getRegistrationState();
					} else {
						isSameDevice = true;
					}
				}
			}
		}

		if (isSameDevice) {

			stringBuilder.append(" ");
			String indexStatus = String.format(context.getResources().getString(2131953701), mRegistrationState);
			stringBuilder.append(indexStatus);
		}

		return stringBuilder.toString();
	}


	/**
	 *
	 * @param equipmentId
	 * 			equipmentId
	 * @return String
	 */

	public static String getEquipmentName(int equipmentId) {
		return getEquipmentNameOrDefault(equipmentId, false);
	}

	/**
	 * @param equipmentId
	 *            equipmentId
	 * @return String
	 */
	public static String getEquipmentShortName(int equipmentId){
		return getEquipmentNameOrDefault(equipmentId, true);
	}

	private static String getEquipmentNameOrDefault(int equipmentId, boolean wantDefault){

		// Generic equipment bypasses the config and gets one of two fixed strings, chosen by
		// wantDefault.
		if (Utility.isGenericEquipment(equipmentId)) {
				return wantDefault ? "Manual" : "OGSC";
		}

		ConfigManager mConfigManager = ConfigManager.getInstance();
		EquipmentConfig equipmentConfig = mConfigManager.getEquipmentConfig();
		ArrayList<EquipmentInfo> equipmentInfoList = equipmentConfig.getEquipmentInfoList();

		for (EquipmentInfo equipmentInfo : equipmentInfoList) {
			if (equipmentInfo.getEquipmentId() == equipmentId) {
				// A config entry gives its device code, or its description when the code is null
				// or empty, for both the long and the short name; an unknown id gives "".
				String deviceCode = equipmentInfo.getDeviceCode();
				if (deviceCode == null || deviceCode.isEmpty()){
					deviceCode = equipmentInfo.getDeviceDescription();
				}
				return deviceCode;
			}
		}
		return "";
	}

		/**
         * 表示用の設定項目データ取得.
         *
         * @param equipmentId
         *            機種ID
         * @param settingId
         *            設定項目ID
         * @return 表示用の設定項目データ
         */
	public static DisplaySettingItemInfo getDisplaySettingItem(int equipmentId, int settingId) {
		// equipmentId goes through getSettingItemInfo, so ids below 1 return null; the option
		// whose group id equals settingId is returned, the first one if several share it.
		SettingItemInfo mSettingItemInfo = getSettingItemInfo(equipmentId);

		if (mSettingItemInfo == null) {
			DebugLog.logDebugLogcat(TAG, "getDisplaySettingItemInfo() settingItemInfo is null");
			return null;
		}

		// Check value
		ArrayList<DisplaySettingItemInfo> itemOptions = mSettingItemInfo.getItemOptions();
		for (DisplaySettingItemInfo displaySettingItemInfo : itemOptions) {
			if (displaySettingItemInfo.getGroupId() == settingId) {
				return displaySettingItemInfo;
			}
		}

		return null;
	}

	public static EquipmentInfo getEquipmentInfo(int equipmentId) {
		// Returns the first entry with this id, or null; several helpers below turn that null into
		// -1, null or a name.
		EquipmentConfig equipmentConfig = ConfigManager.getInstance().getEquipmentConfig();
		ArrayList<EquipmentInfo> equipmentInfoList = equipmentConfig.getEquipmentInfoList();
		for (EquipmentInfo equipmentInfo : equipmentInfoList) {
			if (equipmentInfo.getEquipmentId() == equipmentId) {
				return equipmentInfo;
			}
		}
		return null;
	}

	public static Uri getCountryUri() {
		// A missing area code is treated as "US"; "CN" reads one string resource and every other
		// code reads a second one.
		String areaCode = getAreaCode3();
		if (areaCode == null || areaCode.isEmpty()) {
			areaCode = "US";
		}
		String uri;
		if (areaCode.equals("CN")) {
			uri = IxdadexConnectApplication.getContext().getString(2131951802);
		} else if (areaCode.equals("TW")) {
			uri = IxdadexConnectApplication.getContext().getString(2131951803);
		}else {
			uri = IxdadexConnectApplication.getContext().getString(2131951803);

		}
		return Uri.parse(uri);
	}

	/**
	 * Return the selected residency info.
	 *
	 * @return area id
	 */
	public static int getResidentAreaCode(){
		// Reads the resident area id from the app-manage setting on each call; nothing is cached
		// here.
		Context application = IxdadexConnectApplication.getContext();
		final SettingManager settingManager = SettingManager.getInstance();
		final AppManageSetting appManageSetting = settingManager.getAppManageSetting(application);
		// Acquisition of residents Info.
		int countryCode = appManageSetting.getResidentArea();
		return countryCode;
	}

	public static void showLowBatteryCaution(int equipmentId, String serialID) {
		// Acts only when the device is no longer registered: it then asks AppCautionController to
		// remove the low-battery caution matching this equipment id, serial id and next-notify 0;
		// a registered device leaves everything as it is.
		boolean isRegisteredDevice = Utility.isStillRegisteredDevice2(IxdadexConnectApplication.getContext(), equipmentId, serialID);
		if (!isRegisteredDevice) {
			// device is no longer registered
			AppCautionController cautionController = AppCautionController.getInstance();
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put(AppCautionController.equipmentIdKey, equipmentId);
				jsonObject.put(AppCautionController.serialIdKey, serialID);
				jsonObject.put(AppCautionController.nextNotifyKey, 0);
				cautionController.removeWithParam(AppCautionController.ID.LOW_BATTERY, jsonObject);
			} catch (JSONException e) {}
		}
	}

	public static float getDefaultUnitValue(int unitCode) {
		// Start values per unit code; an unknown code gives 0.
		switch (unitCode) {
			case 4098:
				return 160F;
			case 4160:
				return 5.3F;
			case 8195:
				return 50F;
			case 8208:
				return 100F;
			case 8224:
				return 7.12F;
			default:
				return 0F;
		}
	}

	/**
	 * アプリ設定からキーで情報を取得する
	 *
	 * @param key
	 *            キー
	 * @return 値
	 */

	public static int getAppSettingValue(int key) {
		// Keys 1 to 9 select one app-setting getter each and any other key returns -1; the
		// settings are fetched on every call, even for an unknown key.
		AppSetting appSetting = SettingManager.getInstance().getAppSetting(IxdadexConnectApplication.getContext());

		int value = -1;
		switch (key) {
			case 1:
				value = appSetting.getDefaultValue();
				break;
			case 2:
				value = appSetting.getStepValue();
				break;
			case 3:
				value = appSetting.getUnitType();
				break;
			case 4:
				value = appSetting.getStartHour();
				break;
			case 5:
				value = appSetting.getEndHour();
				break;
			case 6:
				value = appSetting.getSensitivity();
				break;
			case 7:
				value = appSetting.getMinValue();
				break;
			case 8:
				value = appSetting.getMaxValue();
				break;
			case 9:
				value = appSetting.getInterval();
				break;
			default:
				break;
		}
		return value;
	}

	/**
	 * Only fields still at their unset value (-1, or an empty date string) are filled, so values
	 * already entered are kept. inputStruct.equipmentId is used as the equipment id here and in
	 * createBundleFromInput.
	 */
	public static InputStruct fillInputStructFromSetting(InputStruct inputStruct, UserInputInfo userInputInfo) {
		SettingManager smanager_config = SettingManager.getInstance();
		UserSetting userSetting = smanager_config.getUserSetting(IxdadexConnectApplication.getContext());
		// An equipment id missing from the config gives null here, and then only the user input
		// flags decide.
		EquipmentInfo equipmentInfo = getEquipmentInfo(inputStruct.equipmentId);
		// The date is filled when date input is enabled or the equipment's timeout is 0, the same
		// rule createBundleFromInput uses to send "birthday".
		if (userInputInfo.isInputEnabled()
				|| (equipmentInfo != null && equipmentInfo.getTimeout() == 0)) {
			if (inputStruct.dateString == null || inputStruct.dateString.isEmpty()) {
				inputStruct.dateString = userSetting.getAvatarUrl();
			}
		}

		if (userInputInfo.isInputLocked() && inputStruct.regionCode == -1) {
			inputStruct.regionCode = userSetting.getGender();
		}

		if (userInputInfo.isInputVisible() && inputStruct.heightValue == -1) {
			// Values are copied in pairs: height with step goal into flagZ, weight goal with
			// activity level into ageMin, body fat with target level into ageMax; the second of
			// each pair is set only when the first was still -1.
			inputStruct.heightValue = userSetting.getHeightCm();
			inputStruct.flagZ = userSetting.getStepGoal();
		}

		// Weight is also filled for equipment with timeout 2, even when focus input is off.
		if ((userInputInfo.isInputFocused() || (equipmentInfo != null && equipmentInfo.getTimeout() == 2))
				&& inputStruct.strideValue == -1) {
			inputStruct.strideValue = userSetting.getWeightGoal();
			inputStruct.ageMin = userSetting.getActivityLevel();
		}

		if (userInputInfo.isInputChanged()
				&& inputStruct.weightLimit == -1) {
			inputStruct.weightLimit = userSetting.getBodyFat();
			inputStruct.ageMax = userSetting.getTargetLevel();
		}
		return inputStruct;
	}

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	public static boolean isSingleUserEquipment(EquipmentInfo equipmentInfo) {
		// An entry without user input info is never single-user; otherwise it needs the pressed
		// flag and a timeout of 1.
		UserInputInfo userInput = equipmentInfo.getUserInput();
		if (userInput == null) {
			return false;
		}
		return userInput.isInputPressed() && equipmentInfo.getTimeout() == 1;
	}

	public static boolean removeAnswerData(String userCode) {
		// Removes the first stored entry whose user code equals userCode and writes the set back,
		// also when nothing matched.
		final Context application = IxdadexConnectApplication.getContext();
		final AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting(application);
		final SettingManager settingManager = SettingManager.getInstance();

		Set<String> appManageJsonList = appManageSetting.getSelectedTags();

		try {
			for (String json : appManageJsonList) {
				JSONObject jsonObject = new JSONObject(json);
				// getString throws for an entry without a user code, and any parse failure ends
				// the method with false before anything is written.
				String currentUserCode = jsonObject.getString(AppManageSetting.KEY_USER_CODE);
				if (currentUserCode.equals(userCode)) {
					appManageJsonList.remove(json);
					// Leaving the loop right after remove keeps the for-each iterator from being
					// used again on the changed set.
					break;
				}
			}
		} catch (JSONException e) {
			DebugLog.logErrorMessage(TAG, "addOrReplaceAnswerData() JSONException");
			return false;
		}

		// update or insert
		settingManager.updateUserAttributesAnswerList(application, appManageJsonList);
		return true;
	}

	public static boolean isScreenOff() {
		Context context = IxdadexConnectApplication.getContext();
		// Screen off is taken as PowerManager reporting the device as not interactive.
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		return !pm.isInteractive();
	}

	
	/**
	 * @param key
	 *            setting id
	 * @return SpApp Setting title
	 */
	public static String getSpAppSettingValue(int key) {
		// check key and value
        ArrayList<SpAppSettingInfo> spappList = ConfigManager.getInstance().getRegionalConfig().getSpAppSettingList();

		// Returns the title of the first regional app-setting entry whose id equals key; a null or
		// empty list or no match gives null.
		if (spappList != null && spappList.size() > 0) {
			for (SpAppSettingInfo spInfo : spappList) {
				if(spInfo.getSettingId() == key){
					return spInfo.getSettingTitle();
				}
			}
		}
		
		return null;
	}

	public static Bundle createBundleFromInput(InputStruct inputStruct) {
		// A null inputStruct or an equipment id missing from the config gives an empty bundle; an
		// entry without user input info still gets the pairing keys below.
		Bundle bundle = new Bundle();
		if (inputStruct != null) {
			EquipmentInfo info = getEquipmentInfo(inputStruct.equipmentId);
			if (info != null) {
				UserInputInfo userInputInfo = info.getUserInput();
				if (userInputInfo != null) {
					int timeout = info.getTimeout();
					if (userInputInfo.isInputEnabled() || timeout == 0) {
						// An empty or null date is sent as "19000101" rather than left out.
						if (inputStruct.dateString != null && !inputStruct.dateString.isEmpty()) {
							bundle.putString("birthday", inputStruct.dateString);
						} else {
							bundle.putString("birthday", "19000101");
						}
					}
					if (userInputInfo.isInputLocked()) {
						bundle.putInt("gender", inputStruct.regionCode);
					}
					if (userInputInfo.isInputVisible()) {
						bundle.putFloat("height", inputStruct.heightValue);
						bundle.putInt("height_unit", inputStruct.flagZ);
					}
					// Weight and its unit go in when focus or select input is on; the select block
					// below writes weight_unit again with the same ageMin value.
					if (userInputInfo.isInputFocused() || userInputInfo.isInputSelected()) {
						bundle.putFloat("weight", inputStruct.strideValue);
						bundle.putInt("weight_unit", inputStruct.ageMin);
					}
					if (userInputInfo.isInputChanged()) {
						bundle.putFloat("stride", inputStruct.weightLimit);
						bundle.putInt("stride_unit", inputStruct.ageMax);
					}
					int residentAreaCode = SettingManager.getInstance().getAppManageSetting(IxdadexConnectApplication
							.getContext()).getResidentArea();
					if (userInputInfo.isInputPressed()) {
						// Area and prefecture are sent only for resident areas 1008 and 1013, and
						// only when the pressed flag is set.
						switch (residentAreaCode) {
							case 1008:
							case 1013:
								bundle.putInt("area", inputStruct.areaCode);
								bundle.putInt("prefecture", inputStruct.prefectureCode);
								break;
							default:
								break;
						}
					}
					// A non-empty PIN code is sent whatever the user input flags say.
					if (inputStruct.pinCode != null && !inputStruct.pinCode.isEmpty()) {
						bundle.putString("pin_code", inputStruct.pinCode);
					}
					if (userInputInfo.isInputHovered()) {
						bundle.putInt("body_temperature_alarm_enable", inputStruct.cuffType);
						bundle.putInt("body_temperature_alarm_hour", inputStruct.alarmHour);
						bundle.putInt("body_temperature_alarm_minute", inputStruct.alarmMinute);
						bundle.putInt("body_temperature_alarm_volume", inputStruct.measureMode);
						bundle.putInt("body_temperature_buzzer_enable", inputStruct.buzzerEnable);
						bundle.putInt("body_temperature_buzzer_volume", inputStruct.buzzerVolume);
						bundle.putInt("body_temperature_backlight_enable", inputStruct.backlightEnable);
					}
					if (userInputInfo.isInputSelected()) {
						// weight_goal_exponent and weight_loss_exponent both take activityLevel.
						bundle.putFloat("weight_goal", inputStruct.goalType);
						bundle.putInt("weight_goal_exponent", inputStruct.activityLevel);
						bundle.putFloat("weight_loss", inputStruct.stepCount);
						bundle.putInt("weight_loss_exponent", inputStruct.activityLevel);
						bundle.putInt("weight_unit", inputStruct.ageMin);
						bundle.putInt("calorie_auto_calculation_enable", inputStruct.bloodType);
						DebugLog.logDebugLogcat(TAG, "getWeightReductionTargetOrder()" + bundle.toString());
					}
					if (userInputInfo.isInputTouching()) {
						bundle.putInt("athlete_measurement_mode", inputStruct.heightUnit);
					}
					// sleep_time_format is tied to equipment ids 39 and 40 only.
					if (inputStruct.equipmentId == 39 || inputStruct.equipmentId == 40) {
						bundle.putInt("sleep_time_format", inputStruct.sleepTimeFormat);
					}
					if (info.getTimeout() == 2) {
						bundle.putInt("age", inputStruct.age);
					}
					if (EcgUtil.isEcgEquipment(inputStruct.equipmentId)) {
						bundle.putString("ecg_frequency_value", inputStruct.nameText);
					}
				}
				// Pairing state 1 or 2 adds its own true flag and other states add nothing; this
				// runs even when the user input info is null.
				switch(info.getPairingState()) {
					case 1:
						bundle.putBoolean("automatic_transition_for_pairing_auto_type_1", true);
						break;
					case 2:
						bundle.putBoolean("automatic_transition_for_pairing_auto_type_2", true);
						break;
				}
			}
		}
		return bundle;
	}

	public static InputStruct createDefaultInputStruct() {
		// Sets the -1 values that fillInputStructFromSetting treats as not entered; fields not
		// assigned here keep InputStruct's own initial values.
		InputStruct inputStruct = new InputStruct();
		inputStruct.dateString = null;
		inputStruct.regionCode = -1;
		inputStruct.heightValue = -1f;
		inputStruct.strideValue = -1f;
		inputStruct.weightLimit = -1f;
		inputStruct.areaCode = -1;
		inputStruct.flagZ = -1;
		inputStruct.ageMin = -1;
		inputStruct.ageMax = -1;
		inputStruct.cuffType = -1;
		inputStruct.measureMode = -1;
		inputStruct.alarmHour = -1;
		inputStruct.alarmMinute = -1;
		inputStruct.buzzerEnable = -1;
		inputStruct.buzzerVolume = -1;
		inputStruct.backlightEnable = -1;
		inputStruct.age = -1;
		// The default birth date is month 1, day 1 of the year 30 years before the current year on
		// the device clock.
		GregorianCalendar cal = new GregorianCalendar();
		cal.add(Calendar.YEAR, -30);
		inputStruct.year = cal.get(Calendar.YEAR);
		inputStruct.month = 1;
		inputStruct.day = 1;
		inputStruct.sexCode = 0;
		inputStruct.goalType = -1;
		inputStruct.activityLevel = -1;
		inputStruct.stepCount = -1;
		inputStruct.goalSteps = -1;
		// bloodType starts at 1, unlike the unset fields; createBundleFromInput sends it as
		// calorie_auto_calculation_enable.
		inputStruct.bloodType = 1;
		return inputStruct;
	}

	// ---------------------------------------------------------------------------------------
	// Members the callers use; written from their callers.
	// ---------------------------------------------------------------------------------------

	/** Set when the user cancelled the data transfer during pairing. */
	private static boolean dataTransferCanceled = false;

	public static void setDataTransferCanceled(boolean canceled) {
		// Nothing here resets the flag, so it keeps the last value set until a caller passes
		// false.
		dataTransferCanceled = canceled;
	}

	/** @return true while the app is not in the foreground */
	public static boolean isBackground() {
		return !IxdadexConnectApplication.isForeground();
	}

	public static boolean isAppInBackground() {
		// isAppInBackground and isRegistRequesting both return exactly the isBackground value.
		return isBackground();
	}

	/** A registration result that arrives in the background waits for the screen to come back. */
	public static boolean isRegistRequesting() {
		return isBackground();
	}

	/** Pairing was ended by the user cancelling the data transfer: the pairing screen closes when it comes back. */
	public static boolean isPairingFinished() {
		return dataTransferCanceled;
	}

	/** @return true while a data sync is running */
	public static boolean isSyncing() {
		// Read from the app-manage setting on every call.
		return SettingManager.getInstance().getAppManageSetting(IxdadexConnectApplication.getContext()).isSyncing();
	}

	/** Message of the near-low-battery notice for one device. */
	public static String getNearLowBatteryMessage(Context context, int equipmentId, String serialId) {
		// The device label comes from getDisplayNameWithIndex, which also queries the registered
		// equipment database.
		return context.getString(R.string.IDS_LBL_PDT_DEVICE_IS_LOW_BATTERY,
				getDisplayNameWithIndex(context, equipmentId, serialId));
	}

	/** Unit the index is shown in after the app's unit setting; -1 means no conversion. */
	public static int getConvertedUnit(int indexId, int unitFlag) {
		return getUnitSettingValue(indexId, unitFlag);
	}

	public static ArrayList getDisplayPanelList() {
		return getPanelInfoList();
	}

	/** Package name (model name) of the equipment, or null if it is not in the config. */
	public static String getPackageName(int equipmentId) {
		EquipmentInfo equipmentInfo = getEquipmentInfo(equipmentId);
		return equipmentInfo == null ? null : equipmentInfo.getModelName();
	}

	/** Name used when the equipment has no package name. */
	public static String getDefaultPackageName(int equipmentId) {
		return getEquipmentName(equipmentId);
	}

	public static String getDeviceDisplayName(int equipmentId) {
		EquipmentInfo equipmentInfo = getEquipmentInfo(equipmentId);
		// Falls back to getEquipmentName for an unknown id, which gives "" unless the id is
		// generic equipment.
		return equipmentInfo == null ? getEquipmentName(equipmentId) : equipmentInfo.getDisplayName();
	}

	/** Kind (data type of its first index id: 1 weight, 0 blood pressure) of the equipment, or -1 if it is not in the config. */
	public static int getEquipmentKind(int equipmentId) {
		EquipmentInfo equipmentInfo = getEquipmentInfo(equipmentId);
		// The entry must have at least one index id; only the first one decides.
		return equipmentInfo == null ? -1 : Utility.getDeviceTypeCode(equipmentInfo.getIndexIds()[0]);
	}

	public static int getDeviceCategory(int equipmentId) {
		EquipmentInfo equipmentInfo = getEquipmentInfo(equipmentId);
		return equipmentInfo == null ? -1 : equipmentInfo.getDeviceCategory();
	}

	public static int getCategoryId(int equipmentId) {
		EquipmentInfo equipmentInfo = getEquipmentInfo(equipmentId);
		return equipmentInfo == null ? -1 : equipmentInfo.getCategoryId();
	}

	public static int getEquipmentType(int equipmentId) {
		EquipmentInfo equipmentInfo = getEquipmentInfo(equipmentId);
		// getType returns a boxed value, so a null type and an unknown id both give -1.
		return (equipmentInfo == null || equipmentInfo.getType() == null) ? -1 : equipmentInfo.getType();
	}

	/** Equipment categories of the resident area (its sub-area list holds them). */
	public static ArrayList<EquipmentCategoryInfo> getEquipmentCategoryList() {
		// Copies getResidentAreaList into a new typed list, so changes to the copy leave the
		// config's list alone.
		return new ArrayList<EquipmentCategoryInfo>(getResidentAreaList());
	}

	public static ArrayList<EquipmentCategoryInfo> getEquipmentCategoryInfoList() {
		return getEquipmentCategoryList();
	}

	/** Setting mode of the equipment (1: a multi-user device, whose settings are kept per user). */
	public static int getSettingMode(int equipmentId) {
		return getUserItemType(equipmentId);
	}

	/** Function flag of the regional config (the value of its app setting entry), or -1. */
	public static int getFunctionFlag(int key) {
		// Parses the trimmed setting title as an int: " 3 " gives 3, while null, "" or "abc" give
		// -1.
		String value = getSpAppSettingValue(key);
		if (TextUtils.isEmpty(value)) {
			return -1;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static int getConfigValue(int key) {
		return getFunctionFlag(key);
	}

	/** Text the regional config's app setting list holds for a reminder label number ("" if none). */
	public static String getLabelText(int labelUserWord) {
		String text = getSpAppSettingValue(labelUserWord);
		return text == null ? "" : text;
	}

	/** PDF file name of an ECG report of the equipment. */
	public static String getPdfFileName(int equipmentId) {
		return getEquipmentShortName(equipmentId) + ".pdf";
	}

	/** Converted weight types paired with the measured types (weight 259, BMI 261). */
	public static int getPairedDataType(int dataType) {
		// App-setting key 2 decides the converted type: with 8195, weight 259 pairs with 295 and
		// BMI 261 with 294, otherwise with 297 and 296; converted types map back to the measured
		// type whatever the setting, and other types give -1.
		boolean kg = getAppSettingValue(2) == 8195;
		switch (dataType) {
			case 259:
				return kg ? 295 : 297;
			case 261:
				return kg ? 294 : 296;
			case 295:
			case 297:
				return 259;
			case 294:
			case 296:
				return 261;
			default:
				return -1;
		}
	}

	/** {measured type, converted kg type, converted lb type} of weight and BMI. */
	private static final int[][] CORRECTION_TABLE = {{259, 295, 297}, {261, 294, 296}};

	/** @return the correction table for equipment that measures weight or BMI, else null */
	public static int[][] getCorrectionTable(int equipmentId) {
		// The same static array is returned to every caller, so a change made through it is seen
		// by all later callers.
		EquipmentInfo equipmentInfo = getEquipmentInfo(equipmentId);
		if (equipmentInfo == null || equipmentInfo.getDisplayIndices() == null) {
			return null;
		}
		for (int index : equipmentInfo.getDisplayIndices()) {
			// One display index of 259 or 261 is enough to return the table.
			if (index == 259 || index == 261) {
				return CORRECTION_TABLE;
			}
		}
		return null;
	}

	/** Equipment sold only in Japan (sales area "JP"). */
	public static boolean isAreaLimitedEquipment(EquipmentInfo equipmentInfo) {
		// Comparing the constant first keeps a null device note from throwing.
		return equipmentInfo != null && "JP".equals(equipmentInfo.getDeviceNote());
	}

	public static boolean isJapanBodyComposition(EquipmentInfo equipmentInfo) {
		return isAreaLimitedEquipment(equipmentInfo);
	}

	/** A model the wearing position applies to: one that is in the config and enabled. */
	public static boolean isSupportedModel(EquipmentInfo equipmentInfo) {
		return equipmentInfo != null && equipmentInfo.isEnabled();
	}

	/** 1 when the equipment's display settings start with the user item. */
	public static int getUserItemType(int equipmentId) {
		EquipmentInfo equipmentInfo = getEquipmentInfo(equipmentId);
		// 0 for an unknown id or a single-user equipment, 1 for every other entry; getSettingMode
		// returns this value.
		return (equipmentInfo == null || isSingleUserEquipment(equipmentInfo)) ? 0 : 1;
	}

	public static float getDefaultWeight(int unit) {
		return getDefaultUnitValue(unit);
	}

	/** URL of the other devices page of the region (empty when there is none). */
	public static String getOtherDevicesUrl() {
		String url = ConfigManager.getInstance().getRegionalConfig().getPageUrl();
		return url == null ? "" : url;
	}

	/** Product codes of the company whose data is taken over losslessly, or null. */
	public static int[] getLosslessProductCodes(int companyId) {
		// The company id is turned into a string and matched against model numbers through
		// getEquipmentIdsByType; the collected values must be Integer for the unboxing cast below.
		ArrayList list = getEquipmentIdsByType(String.valueOf(companyId));
		if (list == null || list.isEmpty()) {
			return null;
		}
		int[] codes = new int[list.size()];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = (Integer) list.get(i);
		}
		return codes;
	}

	/** The product codes followed by the extra codes that are not among them yet. */
	public static int[] mergeProductCodes(int[] productCodes, int[] extraCodes) {
		// Keeps the order and any duplicates of productCodes (null counts as empty), then adds
		// each extra code not yet present. For example, {1, 2} and {2, 3} give {1, 2, 3};
		// extraCodes must not be null.
		ArrayList<Integer> merged = new ArrayList<>();
		if (productCodes != null) {
			for (int code : productCodes) {
				merged.add(code);
			}
		}
		for (int code : extraCodes) {
			if (!merged.contains(code)) {
				merged.add(code);
			}
		}
		int[] result = new int[merged.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = merged.get(i);
		}
		return result;
	}

	/** Setting value (unit) of a unit string resource. */
	public static int toSettingValue(int resId) {
		return getUnitByResId(resId);
	}

	public static SparseArray toDeviceNameArray(ArrayList<EquipmentSettingData> equipmentSettingList) {
		return getDeviceNameMap(equipmentSettingList);
	}

	public static Condition createCondition() {
		return createDeviceCondition();
	}

	public static Condition createVitalDataCondition() {
		return createDeviceCondition();
	}

	/** Forgets the near-low-battery state kept for a removed device. */
	public static void clearEquipmentData(int equipmentId, String serialId) {
		// Resets all three near-low-battery values for this device: state false, setting code -1,
		// enabled false.
		Context context = IxdadexConnectApplication.getContext();
		SettingManager settingManager = SettingManager.getInstance();
		settingManager.setNearLowBatteryState(context, equipmentId, serialId, false);
		settingManager.setNearLowBatterySettingCode(context, equipmentId, serialId, -1);
		settingManager.setNearLowBatterySettingEnabled(context, equipmentId, serialId, false);
	}

	public static void removeEquipmentData(int equipmentId, String serialId) {
		clearEquipmentData(equipmentId, serialId);
	}

	public static void deleteEquipmentData(int equipmentId, String serialId) {
		clearEquipmentData(equipmentId, serialId);
	}

	/**
	 * Model codes of a multi-model equipment. The multi-model info is a JSON array with one object
	 * per model, holding "modelCode" and "localName"; an entry without a model code is skipped.
	 */
	public static ArrayList getModelIdList(String multiModelInfo) {
		// On a parse error the ids collected so far are returned, so entries before a broken one
		// are kept; a non-integer modelCode ends the loop the same way.
		ArrayList<Integer> list = new ArrayList<>();
		try {
			org.json.JSONArray models = new org.json.JSONArray(multiModelInfo);
			for (int i = 0; i < models.length(); i++) {
				JSONObject model = models.getJSONObject(i);
				if (model.has("modelCode")) {
					list.add(model.getInt("modelCode"));
				}
			}
		} catch (JSONException e) {
			DebugLog.logErrorMessage(TAG, "getModelIdList() JSONException : " + e.getMessage());
		}
		return list;
	}

	/** BLE local names of the models in the multi-model info (see getModelIdList). */
	public static String[] getLocalNameArray(String multiModelInfo) {
		// Missing or empty local names are skipped, so positions in the result need not line up
		// with those of getModelIdList.
		ArrayList<String> list = new ArrayList<>();
		try {
			org.json.JSONArray models = new org.json.JSONArray(multiModelInfo);
			for (int i = 0; i < models.length(); i++) {
				String localName = models.getJSONObject(i).optString("localName", "");
				if (!localName.isEmpty()) {
					list.add(localName);
				}
			}
		} catch (JSONException e) {
			DebugLog.logErrorMessage(TAG, "getLocalNameArray() JSONException : " + e.getMessage());
		}
		return list.toArray(new String[0]);
	}
}
