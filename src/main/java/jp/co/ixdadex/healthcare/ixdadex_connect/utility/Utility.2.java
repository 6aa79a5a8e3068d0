package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ListView;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.GenericWebPanelSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.SpAppSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.ConfigVersionData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceModelClasses;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalDataTimeDiv;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.UserProfileLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ShareSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.TargetValueSettingItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.AppSettingItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
	private static final String logTag = DebugLog.describeClass(Utility.class);

	/**
	 * Determines whether the specified integer is one of the states 1, 2 or 3.
	 *
	 * @param deviceTypeState The integer value representing the device type state to be checked.
	 * @return {@code true} if the provided state is 1, 2 or 3; {@code false} otherwise.
	 */
	public static boolean isSupportedState(int deviceTypeState) {
		return deviceTypeState == 1 ||
				deviceTypeState == 2 ||
				deviceTypeState == 3;
	}

	/**
	 * Calculates a user's target value. An appropriate target value is selected from target values acquired from a server
	 * or the default target value.
	 * @param _context context of application
	 * @param _setting target value setting items
	 * @param _profile target value data acquired from a server
	 * @return target values (SYS, DIA)
	 */
	public static float[] getTargetValues(Context _context, TargetValueSettingItems _setting, ArrayList<UserProfileLogData> _profile){
		// Three slots are returned, but only index 0 (SYS) and index 1 (DIA) are ever written.
		// Index 2 always stays -1.
		float [] convertTarget = {0, -1, -1};
		float targetBpSys = -1;
		float targetBpDia = -1;
		float targetNoctSys = -1;
		float targetNoctDia = -1;
		String defGroup = null;
		boolean isNoctBp = false;
		ArrayList<UserProfileLogData> userData = _profile;

		if(_setting.equals(TargetValueSettingItems.TARGET_NOCTURNAL_BP_SETTING_SYS_VALUE) || _setting.equals(TargetValueSettingItems.TARGET_NOCTURNAL_BP_SETTING_DIA_VALUE)){
			isNoctBp = true;
		}
		// The unit is read once and applied to every converted target.
		int unit = SettingManager.getInstance().getUnitSetting(_context).getUnit();		// 単位

		if ((userData != null) && !(userData.isEmpty())) {
			for (UserProfileLogData temp : userData) {
				defGroup = temp.getUserName();
				// The raw getUpdateDate() value is converted only when getSex() is non-zero.
				// Otherwise it is used unchanged.
				final float value = (temp.getSex() != 0) ? ConvertDataUtil.convertValue(temp.getUpdateDate(), temp.getSex()) : temp.getUpdateDate();

				// A String switch throws NullPointerException when getUserName() is null. Names
				// other than the four keys are ignored. A later entry with the same key overwrites
				// an earlier one.
				switch (defGroup) {
					case "Target_SYS":
						targetBpSys = getTargetBpConvertedValue(value, temp.getAge(), unit, 1);
						break;
					case "Target_DIA":
						targetBpDia = getTargetBpConvertedValue(value, temp.getAge(), unit, 2);
						break;
					case "Target_Nocturnal_SYS":
						targetNoctSys = getTargetBpConvertedValue(value, temp.getAge(), unit, 1);
						break;
					case "Target_Nocturnal_DIA":
						targetNoctDia = getTargetBpConvertedValue(value, temp.getAge(), unit, 2);
						break;
				}
			}

		}

		// no target value acquired: use the default value
		if (targetBpSys <= 0) {
			targetBpSys = getBpDefaultValue(_context, "Target_SYS");
		}

		if (targetBpDia <= 0) {
			targetBpDia = getBpDefaultValue(_context, "Target_DIA");
		}

		if (targetNoctSys <= 0) {
			targetNoctSys = getBpDefaultValue(_context, "Target_Nocturnal_SYS");
		}

		if (targetNoctDia <= 0) {
			targetNoctDia = getBpDefaultValue(_context, "Target_Nocturnal_DIA");
		}
		// The nocturnal pair is returned only for the two nocturnal setting items; every other
		// item gets the regular pair. All four values are resolved regardless.
		if (isNoctBp) {
			convertTarget[0] = targetNoctSys;
			convertTarget[1] = targetNoctDia;
		} else {
			convertTarget[0] = targetBpSys;
			convertTarget[1] = targetBpDia;
		}
		return convertTarget;
	}

	/**
	 * check the list taller than screen.
	 * @param parent list view
	 * @return true if the list is taller than the visible display frame
	 */
	public static boolean isListTallerThanScreen(final ListView parent) {
		Adapter adapter = parent.getAdapter();
		if (adapter == null) {
			return false;
		}

		// get adapter item height
		int adapterHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every item view is built fresh (null convertView) and measured, so the cost grows
			// with the adapter count.
			View listItem = adapter.getView(i, null, parent);
			final int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.AT_MOST);
			final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			listItem.measure(widthSpec, heightSpec);
			adapterHeight += listItem.getMeasuredHeight();
		}
		// Dividers sit only between items. For example, 5 items of 100 px with a 2 px divider give
		// 500 + 2 * 4 = 508 px.
		int listHeight = adapterHeight + (parent.getDividerHeight() * (adapter.getCount() - 1));

		// check the taller than screen height
		Rect vRect = new Rect();
		parent.getWindowVisibleDisplayFrame(vRect);
		// A list exactly as tall as the visible frame counts as not taller.
		if (vRect.height() < listHeight) {
			return true;
		}
		return false;
	}

	/**
	 * check the equipment setting existance
	 * @param equipType equipment type
	 * @return if true have equipment get
	 */
	public static boolean hasDeviceOfType(int equipType) {
		int equipGroupId = equipType;
		boolean isEquipGet = false;
		ConfigManager configMnr = ConfigManager.getInstance();
		ArrayList<EquipmentInfo> equipList = configMnr.getEquipmentConfig().getEquipmentInfoList();
		// An id match alone is not enough; the entry's timeout must also be 6. Scanning continues
		// past matching ids with other timeouts.
		for(EquipmentInfo equip : equipList){
			int groupId = equip.getEquipmentId();
			if (groupId == equipGroupId) {
				if (equip.getTimeout() == 6){
					isEquipGet = true;
					break;
				}
			}
		}
		return isEquipGet;
	}

	public static void addShareItem(Context context, String value) {
		SettingManager settings = SettingManager.getInstance();
		ShareSetting setting = settings.getShareSetting(context);
		ArrayList<String> shareList = setting.getExtraList();
		// Duplicates are detected with case-sensitive equals. An existing value leaves the stored
		// list untouched.
		for(String item: shareList) {
			if(item.equals(value)){
				DebugLog.logDebugLogcat(logTag, "already added.");
				return;
			}
		}
		// The list from the setting is mutated in place and the same instance is then saved.
		shareList.add(value);
		setting.setExtraList(shareList);
		settings.saveShareList(context, shareList);
	}

	/** check nocturnal BP equipment registered or not */
	public static boolean hasNocturnalEquipment(Context appContext, boolean checkRegistered) {
		boolean hasEquipment = false;
		ArrayList<EquipmentSettingData> eqpSettingDataList = null;
		if (checkRegistered) {
			eqpSettingDataList = getAllEquipmentSettingDataList(appContext);
		} else {
			eqpSettingDataList = getRegisteredEquipmentSettings(appContext);
		}
		if (eqpSettingDataList == null) {
			DebugLog.logErrorMessage(logTag, "checkNocturnalEquipment() No Equipment list.");
			return hasEquipment;
		}

		for (EquipmentSettingData eqpSetting : eqpSettingDataList) {
			int deviceFlag = eqpSetting.getDeviceType();
			if (isNocturnalEquipment(deviceFlag)) {
				hasEquipment = true;
				break;
			}
		}
		return hasEquipment;
	}

	public static void ensureUuid(Context context) {
		SettingManager settings = SettingManager.getInstance();
		if (TextUtils.isEmpty(settings.getUserSetting(context).getAvatarUrl())) {
			String uuid = UUID.randomUUID().toString();
			SettingManager.getInstance().saveUuid(context, uuid);	// UUID
		}
	}

	// target value specify type to return array.
	public static float[] getTargetValuesForItem(Context context, AppSettingItems dispItem, ArrayList<UserProfileLogData> profileList) {
		// Items other than the two target BP items get this two-slot array, unlike the three slots
		// from getTargetValues.
		final float[] daulTargetValues = {-1, -1};
		switch (dispItem) {
			case TARGET_BP_VALUE:
				return getTargetValues(context, TargetValueSettingItems.TARGET_BP_SETTING_SYS_VALUE, profileList);
			case TARGET_BP_NOCTURNAL_VALUE:
				return getTargetValues(context, TargetValueSettingItems.TARGET_NOCTURNAL_BP_SETTING_SYS_VALUE, profileList);
			default:
				return daulTargetValues;
		}
	}

	/**
	 * check whether the equipment info of the id exists and its timeout is 0
	 */
	public static boolean isEquipmentTypeZero(int deviceId) {
		boolean isDeviceIdExist = false;
		EquipmentInfo info = getEquipmentInfoById(deviceId);
		// An id without equipment info gives false, the same as a non-zero timeout.
		if (info != null && info.getTimeout() == 0) {
			isDeviceIdExist = true;
		}
		return isDeviceIdExist;
	}

	/**
	 * set correspond version string file path and date string.
	 * @param verData config version data
	 * @return string array 0:version string 1:path string 2:date string
	 */
	public static String[] getVersionDisplayStrings(ConfigVersionData verData) {
		String[] displayData = new String[3];
		HashMap<String, String> configApiDataList = getApiNameMap();
		// Versions missing from the name map are shown with their raw version string.
		if (configApiDataList.containsKey(verData.version)) {
			// A date of "-1" is shown as an empty string.
			if (verData.date.equals(String.valueOf(-1))) {
				displayData[0] = configApiDataList.get(verData.version);
				displayData[1] = verData.path;
				displayData[2] = "";
			} else {
				// Version "5" uses a fixed resource string instead of the mapped name, but only
				// when a date is present.
				if (verData.version.equals(String.valueOf(5))) {
					displayData[0] = (IxdadexConnectApplication.getContext()).getResources().getString(2131951873);
					displayData[1] = verData.path;
					displayData[2] = verData.date;

				} else {
					displayData[0] = configApiDataList.get(verData.version);
					displayData[1] = verData.path;
					displayData[2] = verData.date;
				}
			}
		} else {
			displayData[0] = verData.version;
			displayData[1] = verData.path;
			if (verData.date.equals(String.valueOf(-1))) {
				displayData[2] = "";
			} else {
				displayData[2] = verData.date;
			}
			displayData[2] = verData.date;
		}
		return displayData;
	}

	/**
	 * get equipment small icon resource.
	 * @param con context
	 * @param groupId group id
	 * @return resource id
	 */
	public static int getEquipmentIconRes(Context con, int groupId) {
		// -1 is returned for any group id other than 0 or 1. Callers must not pass it on as a
		// resource id.
		int resource = -1;
		switch (groupId)
		{
			case 0:
				resource = 2131232004;
				break;
			case 1:
				resource = 2131232005;
				break;
			default:
				break;
		}
		return resource;
	}

	/**
	 * 位置情報の利用可否チェック
	 *
	 */
	public static boolean isLocationEnabled(Context context) {
		if (context == null) {
			DebugLog.logErrorMessage(logTag, "isLocationEnabled() context is null.");
			return false;
		}

		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return manager.isLocationEnabled();
	}

	public static boolean isSpecifiedEquipmentType(int flagValue, int deviceType) {
		// True only for flag value 10000 together with device type 1, 2 or 3.
		return isGenericEquipment(flagValue)
				&& ((deviceType == 1)
				|| (deviceType == 2)
				|| (deviceType == 3));
	}

	/**
	 * check whether the attrId is contained in the stored answers
	 * @param context context
	 * @param thisAttrId target attrId
	 * @return if true thisAttrId is in anserId
	 */
	public static boolean hasSpecifiedAttrAnswer(Context context, String thisAttrId) {
		if (TextUtils.isEmpty(thisAttrId)) {
			DebugLog.logVerboseLogcat(logTag, "isSpecifyAttrAnswer() : No specify attrId.");
			return false;
		}

		boolean isMatch = false;
		Set<String> answers = SettingManager.getInstance().getUserSetting(context).getSelectedTags();
		// Any parse failure ends the scan and returns false, even if a later stored answer would
		// have matched.
		try {
			for (String ansJsonStr : answers) {
				JSONObject jsonAns = new JSONObject(ansJsonStr);
				String ansIdStr = jsonAns.getString(AppManageSetting.ANSWER_IDS);
				// Ids are compared as exact comma-separated tokens, so "1" does not match "12".
				// Surrounding spaces are not trimmed.
				String[] ansIds = ansIdStr.split(",");
				List<String> listAnswers = Arrays.asList(ansIds);
				if (listAnswers.contains(thisAttrId)) {
					isMatch = true;
					break;
				}
			}

		} catch (JSONException e) {
			DebugLog.logErrorMessage(logTag, "isSpecifyAttrAnswer() JSONException");
		} catch (Exception e) {
			DebugLog.logErrorMessage(logTag, "isSpecifyAttrAnswer() Exception :" + e.getMessage());
		}
		return isMatch;
	}

	public static boolean isLowByteOne(int value) {
		// XOR with 1 is zero only when the low byte is exactly 1. Higher bits are ignored, so
		// 0x101 gives true and 0x102 gives false.
		return ((value & 0xff) ^ 1) == 0;
	}

	public static boolean isSpotArmDevice(int equipmentId) {
		EquipmentInfo info = DataUtil.getEquipmentInfo(equipmentId);
		return TextUtils.equals(DeviceModelClasses.BpDeviceModelClasses.BP_SpotArm.name(), info.getDeviceModelClass());
	}

	/*
	 * ＢＰ機器を一つでも登録済みか否か
	 *
	 */
	public static boolean hasAnyBpDevice(Context util){
		// Each row is passed whole to checkExistEquipment. The first row that matches stops the
		// search.
		int[][] deviceTypes = {
				{33, 26, 38},
				{36, 26, 38},
				{91, 26, 38}
		};
		boolean isExist = false;
		for(int[] type: deviceTypes){
			isExist = checkExistEquipment(util, false, type);
			if(isExist) break;
		}
		return isExist;
	}

	/*
	 * create mask bitmap.
	 * The mask image is cut out of the base image.
	 *
	 * @param context context for resource
	 * @param baseSizeHeight
	 * @param baseSizeWidth
	 * @param maskResId
	 * @return bitmap
	 */
	public static Bitmap createMaskedBitmap(Context context, int baseSizeHeight, int baseSizeWidth, int maskResId) {

		Bitmap baseBitmap = createBitmapFromDrawable(context, baseSizeHeight, baseSizeWidth, 2131230890);
		Bitmap maskBitmap = createBitmapFromDrawable(context, baseSizeHeight, baseSizeWidth, maskResId);

		Bitmap result = Bitmap.createBitmap(baseSizeHeight, baseSizeWidth, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas();
		mCanvas.setBitmap(result);
		Paint paint = new Paint();
		paint.setFilterBitmap(false);
		// Both bitmaps are drawn at the origin without scaling. They line up only because both
		// were created from the same size arguments.
		mCanvas.drawBitmap(baseBitmap, 0, 0, paint);
		// The base is drawn first and the mask second with DST_OUT. Base pixels are cleared where
		// the mask is opaque and kept where it is transparent. Swapping the two draws would cut
		// the base out of the mask instead.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		mCanvas.drawBitmap(maskBitmap, 0, 0, paint);
		paint.setXfermode(null);

		return result;
	}
	public static String getRegionName () {
			ConfigManager configMnr = ConfigManager.getInstance();
			return configMnr.getRegionalConfig().getLocale();
	}
	/**
	 * Get Unit Label string
	 * @param unitCode unit code
	 * @return label string
	 */
	public static String getUnitLabel(Context context, int unitCode) {
		String str;
		switch (unitCode) {
			case 0:
				str = context.getResources().getString(2131952824);
				break;
			case 1:
				str = context.getResources().getString(2131952825);
				break;
			case 90:
				str = context.getResources().getString(2131952796);
				break;
			default:
				// Any unit code other than 0, 1 or 90 gets this fallback label.
				str = context.getResources().getString(2131952837);
				break;
		}
		return str;
	}

	public static void clearWebView(WebView argWebView) {
	}

	/**
	 *
	 * @param context アプリコンテキスト
	 * @param unit 単位
	 * @return unit type
	 */
	public static int getUnitTypeIndex(Context context, String unit){
		// Only the labels for codes 0 and 1 map back. The label for 90, or any other string,
		// yields -1.
		int unitType = -1;
		if (unit.equals(context.getResources().getString(2131952824))) {
			unitType = 0;
		} else if (unit.equals(context.getResources().getString(2131952825))) {
			unitType = 1;
		}
		return unitType;
	}

	/*   保存されるセッティングタイトルを取得する
	 * @param context
	 * @return title
	 */
	public static String getStoredSetting(Context context){
		SettingManager settings = SettingManager.getInstance();
		return settings.getUserSetting(context).getTitle();
	}
	public static float getStepTargetValue(ArrayList<UserProfileLogData> _profile) {
		float targetSteps = -1;
		if(_profile == null){
			return targetSteps;
		}
		for (UserProfileLogData temp : _profile){
			String defGroup = temp.getUserName();
			if(TextUtils.equals(defGroup, "Target_Step")){
				// The cast through long drops any fractional part before returning. The first
				// "Target_Step" entry wins; a null list or no match gives -1.
				return (float) (long) (temp.getUpdateDate());
			}
		}
		return targetSteps;
	}

	public static boolean isSpecifiedIndexData(IndexDataInfo info) {
		if (info == null) {
			return false;
		}
		int[] types = info.getTypes();
		// Only the first type is checked against the category.
		if (types != null && types.length != 0) {
			return isSpecifiedEquipmentType(info.getCategory(), types[0]);
		}
		return false;
	}

	public static boolean isGenericEquipment(int flagValue) {
		return flagValue == 10000;
	}

	public static boolean isStillRegisteredDevice(Context context, int equipmentId, String uniqueId) {
		// registered flag condition
		SparseArray<String> conditions = new SparseArray<>();
		// The query returns rows under the registered-flag condition. The loop below additionally
		// requires the device type to equal equipmentId and the unique id to match.
		conditions.put(0, String.valueOf(1));
		EquipmentSettingCondition condition = new EquipmentSettingCondition();
		condition.setEquipmentId(equipmentId);
		condition.setInfoCodeConditions(conditions);
		ArrayList<EquipmentSettingData> list;
		boolean isRegistered = false;
		try {
			list = VitalDataManager.getInstance(context).getEquipmentSetting(condition);
			if (list != null) {
				for (EquipmentSettingData data : list) {
					// There is no early break; any matching row makes the result true.
					if (data.getDeviceType() == equipmentId && data.getUniqueId().equals(uniqueId)) {
						isRegistered = true;
					}
				}
			}
		} catch (IllegalArgumentException e) {
			DebugLog.logErrorMessage(logTag, "isStillRegisteredDevice() getEquipmentSetting " + e.getMessage());
			e.printStackTrace();
			// Query failures are reported as "not registered".
			return false;
		} catch (SQLiteException e) {
			DebugLog.logErrorMessage(logTag, "isStillRegisteredDevice() getEquipmentSetting " + e.getMessage());
			e.printStackTrace();
			return false;
		}
		// An empty or null result always yields false.
		if (list != null && list.size() != 0) {
			return isRegistered;
		}
		DebugLog.logInfoLogcat(logTag, "Not EQUIP_INFO_CODE_REGISTERED_FLAG exists.");
		return false;
	}

	public static boolean isTargetModelId(int modelId) {
		switch (modelId) {
			case 513:
			case 514:
			case 515:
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

	public static boolean hasRegisteredEquipmentOfCategory(Context context, int categoryId) {
		ArrayList<EquipmentSettingData> list = getRegisteredEquipmentSettings(context);
		if (list != null) {
			for (EquipmentSettingData data : list) {
				EquipmentInfo info = getEquipmentInfoById(data.getDeviceType());
				// Unknown device types, and infos that are not enabled, are skipped.
				if (info != null && info.isEnabled() && info.getCategoryId() == categoryId) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isValidPressureValue(int deviceType, float[] data) {
		boolean valid = false;
		BigDecimal maxValue;
		BigDecimal minValue;
		BigDecimal convertValue;
		switch (deviceType) {
			case 8195:
				maxValue = BigDecimal.valueOf(400.0);
				minValue = BigDecimal.valueOf(2.0);
				convertValue = BigDecimal.valueOf(data[1]);
				// Both bounds are inclusive, because compareTo > -1 means "greater or equal". For
				// this type 2.0 and 400.0 pass, and 1.9 or 400.1 fail. Only data[1] is checked
				// here, while the default branch converts the whole array first.
				if (maxValue.compareTo(convertValue) > -1 &&
						convertValue.compareTo(minValue) > -1) {
					valid = true;
				}
				break;
			case 8208:
				maxValue = BigDecimal.valueOf(880.0);
				minValue = BigDecimal.valueOf(5.0);
				convertValue = BigDecimal.valueOf(data[1]);
				if (maxValue.compareTo(convertValue) > -1 &&
						convertValue.compareTo(minValue) > -1) {
					valid = true;
				}
				break;
			default:
				maxValue = BigDecimal.valueOf(880.0);
				minValue = BigDecimal.valueOf(5.0);
				convertValue = BigDecimal.valueOf(UnitConvertUtil.stonePoundsToLb(data));
				if (maxValue.compareTo(convertValue) > -1 &&
						convertValue.compareTo(minValue) > -1) {
					valid = true;
				}
				break;
		}
		return valid;
	}

	/**
	 * 時間帯毎のバイタルデータをjson arrayに入れ込む
	 */
	public static JSONArray createTimeDivJsonArray(ArrayList<VitalDataTimeDiv> alTimeDiv) {
		JSONArray jsonArray = new JSONArray();
		for (VitalDataTimeDiv timeDiv : alTimeDiv) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject();
				jsonObject.put("startDateUtc", timeDiv.getDivStart());
				jsonObject.put("actualStartDate", timeDiv.getDivBegin());
				jsonObject.put("measurement", timeDiv.getDivSum());
				jsonObject.put("dataPeriod", timeDiv.getDivFinish());
				String time = String.valueOf(timeDiv.getDivMid());
				DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
				Date date = null;
				try {
					date = format.parse(time);
				} catch (ParseException e) {
					DebugLog.logErrorMessage(logTag, "createTimeDivVitalData() : " + e.getMessage());
					e.printStackTrace();
				}
				Calendar calendar = Calendar.getInstance();
				if (null != date) {
					calendar.setTime(date);
				}
				JSONArray divNote = new JSONArray();
				String note = timeDiv.getDivNote();
				if (!note.isEmpty()) {
					// Each note is expected in the form "[[a,b,c],[d,e,f]]". The outer double
					// brackets are first reduced to single ones, then the string is split on
					// "],[". For that example this gives "[a,b,c" and "d,e,f]". Every entry must
					// carry at least three comma-separated fields, and any fields after the third
					// are dropped.
					String[] arrayNote = note.replaceFirst("\\[\\[", "\\[").replaceFirst("\\]\\]", "\\]").split("\\],\\[");
					for (String indexInfo : arrayNote) {
						JSONArray jsonArray1 = new JSONArray();
						String[] indexInfo2 = indexInfo.replaceFirst("\\[", "").replaceFirst("\\]", "").split(",");
						jsonArray1.put(indexInfo2[0]);
						jsonArray1.put(indexInfo2[1]);
						jsonArray1.put(indexInfo2[2]);
						divNote.put(jsonArray1);
					}
				}
				jsonObject.put("measurementDetails", divNote);
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				DebugLog.logErrorMessage(logTag, "createTimeDivVitalData() : " + e.getMessage());
				e.printStackTrace();
				// A JSONException on any entry discards every entry built so far and returns null
				// instead of a partial array.
				return null;
			}
		}
		return jsonArray;
	}
	/**
	 * Arraylistの内容をJSONArrayの文字列にして返す
	 */
	public static String toJsonArrayString(ArrayList<String> list) {
		JSONArray jsonArray = new JSONArray();
		for (String str : list) {
			jsonArray.put(str);
		}
		return jsonArray.toString();
	}

	public static ContentsAppInfo findContentsAppInfo(String helpUrl) {
		ContentsAppInfo result = null;
		// A null URL returns null without consulting the config.
		if (null == helpUrl) {
			DebugLog.logErrorMessage(logTag, "getContentsAppInfo() uuid is null");
			return result;
		}
		ConfigManager configMnr = ConfigManager.getInstance();
		RegionalConfig config = configMnr.getRegionalConfig();
		// Specified SP_APP
		ArrayList<SpAppSettingInfo> spAppInfoList = config.getActiveSpAppSettingInfoList();
		// SP apps are searched first and win over a generic web panel with the same URL. SP apps
		// match on their setting description, while generic panels match on their help URL.
		for (SpAppSettingInfo spAppInfo : spAppInfoList) {
			if (helpUrl.equals(spAppInfo.getSettingDescription())) {
				result = new ContentsAppInfo(spAppInfo);
				break;
			}
		}
		if (null != result) {
			return result;
		}
		// Generic web panel
		ArrayList<GenericWebPanelSettingInfo> genericWebInfoArray = config.getActiveGenericWebPanelSettingInfoList();
		for (GenericWebPanelSettingInfo genericWebInfo : genericWebInfoArray) {
			if (helpUrl.equals(genericWebInfo.getHelpUrl())) {
				result = new ContentsAppInfo(genericWebInfo);
				break;
			}
		}
		return result;
	}

}
