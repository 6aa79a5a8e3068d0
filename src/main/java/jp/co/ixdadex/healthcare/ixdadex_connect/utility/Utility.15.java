package jp.co.ixdadex.healthcare.ixdadex_connect.utility;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ContentsInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.GraphInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredInfo;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Utility
 *
 * @note Utility class
 */
public class Utility {

	/** Log tag */
	private static final String logTag = DebugLog.describeClass( Utility.class );
	
	/**
	 * @note create SHA-256 hash of a file
	 * @param target file to hash
	 * @return hex hash string, empty on error
	 */
	public static String hashFile(File target) {
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		DigestInputStream dis = null;
		// If any step fails, hash stays empty, so callers get "" and never null.
		String hash = "";
		MessageDigest md;	
 
		try {
			md = MessageDigest.getInstance("SHA-256");
			fis =  new FileInputStream(target);
			bis = new BufferedInputStream(fis);
			dis = new DigestInputStream(bis, md);
 
			byte[] buffer = new byte[1024];
 
			// reading feeds the digest
			while( dis.read(buffer) != -1) { }
			
			// A SHA-256 digest is always 32 bytes. Calling digest() also resets md.
			hash = bytesToHexString(md.digest());
 
		} catch (FileNotFoundException e) {
			DebugLog.logErrorMessage(logTag, "createHashCodeFromFile() FileNotFoundException :" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			DebugLog.logErrorMessage(logTag, "createHashCodeFromFile() IOException :" +e.getMessage());
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			DebugLog.logErrorMessage(logTag, "createHashCodeFromFile() NoSuchAlgorithmException :" +e.getMessage());
			e.printStackTrace();
		} finally {
			// Each close has its own catch, so a failure closing one stream does not stop the
			// later closes.
			if(dis != null)
				try {
					dis.close();
				} catch (IOException e) {
					DebugLog.logErrorMessage(logTag, "createHashCodeFromFile() IOException :" + e.getMessage());
					e.printStackTrace();
				}
			
			if(bis != null)
				try {
					bis.close();
				} catch (IOException e) {
					DebugLog.logErrorMessage(logTag, "createHashCodeFromFile() IOException :" + e.getMessage());
					e.printStackTrace();
				}
			
			if(fis != null)
				try {
					dis.close();
					
				} catch (IOException e) {
					DebugLog.logWarning(logTag, "createHashCodeFromFile() IOException :" + e.getMessage());
					e.printStackTrace();
				}	
		}
		return hash;
	}
	
	
	/**
	 * @note get PC group code
	 * @param product_category
	 * @return group code
	 */
	public static int getGroupCode(int product_category){
		int groupCode;
		
		if(product_category == 61442){
			groupCode = 5;
		} else if (product_category == 48 || product_category == 50) {
			groupCode = 61440;
		} else {
			// The category's high byte is its group, so 0x0102 (258) gives 1. Categories 61442
			// (0xF002) and 48 or 50 are mapped explicitly first because the shift would give 240
			// and 0.
			groupCode = product_category >> 8;
		}
		return groupCode;
	}
	
	/**
	 * @note has SpecialEquipment
	 * @return true: an active equipment of type 38 is registered
	 *         false: none registered
	 */
	public static boolean hasSpecialEquipment(Context context) {
		ArrayList<EquipmentSettingData> list = getRegisteredEquipmentSettings(context);
		if (list == null || list.isEmpty()) {
			return false;
		}
		for (EquipmentSettingData data : list) {
			// Entries with delete flag 2 are skipped. The first remaining entry of type 38 ends
			// the search.
			if (data.getDeleteFlag() != 2) {
				if (data.getEquipmentType() == 38) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * @note get String safety
	 * @param id
	 * @return string
	 */
	public static String getStringSafe(int id) {
		try {
			// Any exception, including a missing resource, is logged and turned into "".
			return IxdadexConnectApplication.getContext().getString(id);
		} catch (Exception e) {
			DebugLog.logErrorMessage(logTag, "getString() error = " + e);
			return "";
		}
	}
	
	/**
	 * @name isUserIndexRangeA
	 * @note is a A range of user index
	 * @param index Target index code
	 * @return true: is A range of user index
	 *        false: is not A range of user index
	 */
	public static boolean isUserIndexRangeA(int index) {
		final int min = 10001;
		final int max = 29999;
		return ((min <= index) && (index <= max));
	}
	

	/**
	 * Determine if a data type is a special category
	 * @param equipmentId   Equipment ID to check
	 * @param dataType      Data type to check
	 * @return true         Special Category Data		Handle specially
	 * @return false        General Data					Handle in the usual way
	 */
	public static boolean isSpecialCategory(int equipmentId, int dataType) {
		// Both conditions are required: a supported equipment id and data type 261 or 281.
		return isSupportedEquipmentId(equipmentId) && (dataType == 261 || dataType == 281);
	}
	
	/**
	 * @name isPanelEnabled
	 * @note is the panel with id 1 displayed
	 * @return boolean
	 */
	public static boolean isPanelEnabled() {
		Context context = IxdadexConnectApplication.getContext();
		ArrayList<PanelInfo> panels = SettingManager.getInstance().getPanelManager(context).getPanels(context);
		for (PanelInfo panel : panels) {
			// The first panel with id 1 decides the result. If there is no such panel, the result
			// is false.
			if (panel.getPanelId() == 1) {
				return panel.isActive();
			}
		}
		return false;
	}
	
	/**
	 * @name updateCloudUserSettings
	 * @note update display mode from logged in cloud user settings
	 * @param cloudUser OGSC cloud user
	 */
	public static void updateCloudUserSettings(final OgscCloudUser cloudUser) {
		Context context = IxdadexConnectApplication.getContext();
		// Outside the special region this returns before cloudUser is read.
		if (!Utility.isSpecialRegion()) {
			return;
		}

		String email = cloudUser.getEmail();
		String username = cloudUser.getUsername();
		boolean isEmailVerified = cloudUser.isEmailVerified();
		String phoneNumber = cloudUser.getPhoneNumber();
		cloudUser.getPendingPhone();
		boolean isPhoneVerified = cloudUser.isPhoneVerified();

		String emailUserName;
		// A non-null username wins even when it is empty. An empty username then counts as having
		// no name, and email is not consulted.
		if (username != null) {
			emailUserName = username;
		} else {
			emailUserName = email;
		}

		int displayMode = 2;
		// Cloud mode 2 is kept in two cases: a verified phone with no username or email, or a
		// phone-only account with nothing verified, which also sets user mode 1. Every other
		// combination gives cloud mode 1.
		if (!isPhoneVerified || !TextUtils.isEmpty(emailUserName)) {
			if (!isEmailVerified && !isPhoneVerified && TextUtils.isEmpty(emailUserName) && !TextUtils.isEmpty(phoneNumber)) {
				SettingManager.getInstance().setUserMode(context, 1);
				updateEquipmentSettingAndTracking(1);
			} else {
				displayMode = 1;
			}
		}
		SettingManager.getInstance().setCloudMode(context, displayMode);
	}
	
	/**
	 * @name checkExistBpVitalNocturnal
	 * @note Check if you have a BP reading even if it's recorded during sleep or not
	 * @return true: have a BP reading even it's recorded during sleep
	 *        false: no
	 */
	public static boolean hasBpVitalNocturnal(final Context context) {
		final String METHOD_TAG = "checkExistBpVitalNocturnal() ";
		DebugLog.logDebugLogcat(logTag, METHOD_TAG + "start");

		GraphInfo info = getGraphStartDateInfo2(1);
		// When no graph info exists, null flags are passed on to the nocturnal check.
		Boolean[] graphSelectedFlg = (info == null) ? null : info.getSelectedFlags();

		VitalDataManager vm = VitalDataManager.getInstance(context);
		boolean result = vm.isExistVitalNocturnal(graphSelectedFlg, true);
		DebugLog.logDebugLogcat(logTag, METHOD_TAG + "end isExistVitalNocturnal = " + result);
		return result;
	}

	/**
	 * @note Get index list from String
	 * @param indexString
	 *            index String
	 * @param isNeedCheckPharma
	 *            if indexes 294 to 297 may be excluded true
	 * @return index array
	 */
	public static int[] parseIndexList(String indexString,
			boolean isNeedCheckPharma) {
		int[] indexList = {};
		// A null or empty string does not give an empty result. It falls back to every index in
		// the index name configuration.
		if (indexString != null && !indexString.isEmpty()) {
			String[] strArray = indexString.split(",");
			indexList = new int[strArray.length];
			int cnt = 0;
			for (String str : strArray) {
				// Integer.parseInt throws NumberFormatException on any token that is not a plain
				// integer, including one with a space such as "1, 2".
				int pid = Integer.parseInt(str);
				// Indexes 294 to 297 are dropped only when the caller asks for the check and the
				// body composition condition also holds.
				if (isNeedCheckPharma && isPharmaceuticalAffairsBodyComposition2()) {
					if (pid == 294
							|| pid == 295
							|| pid == 296
							|| pid == 297) {
						continue;
					}
				}
				indexList[cnt++] = pid;

			}
			return indexList;
		} else {
			ArrayList<IndexInfo> indexAry = ConfigManager.getInstance().getIndexNameListConfig().getIndexList();
			List<Integer> indexList2 = new ArrayList<Integer>();
			for (IndexInfo info : indexAry) {
				if (isNeedCheckPharma && isPharmaceuticalAffairsBodyComposition2()) {
					if (info.getIndexId() == 294
							|| info.getIndexId() == 295
							|| info.getIndexId() == 296
							|| info.getIndexId() == 297) {
						continue;
					}
				}
				indexList2.add(info.getIndexId());
			}
			int len = indexList2.size();
			int[] retIndexList = new int[len];
			int cnt = 0;
			for (Iterator<Integer> it = indexList2.iterator(); it.hasNext();) {
				retIndexList[cnt++] = it.next();
			}
			return retIndexList;
		}
	}

	/**
	 * Create the 255 index codes of a group
	 * @param groupId
	 * @return index array
	 */
	public static int[] createIndexRange(final int groupId) {
		int maxRange = 255;
		int[] indexList = new int[maxRange];
		// Index codes are groupId * 256 + 1 up to groupId * 256 + 255, so group 1 gives 257 to
		// 511. The low byte 0 is never produced. This mirrors the shift in getGroupCode.
		int Pmin = ((groupId << 8) + 1);
		int cnt = 0;
		for (int i = 0; i < maxRange; i++) {
			indexList[cnt++] = (Pmin + i);
		}
		return indexList;
	}

	/**
	 * @name getHealthConnectIndex
	 * @note get Health Connect Index
	 * @param permissions by health connect
	 * @return index array
	 */
	public static int[] toHealthConnectIndexes(Set<String> permissions) {
		final String methodTag = "getHealthConnectIndex() ";
		DebugLog.logInfo(logTag, methodTag + "start");

		final List<Integer> indexListTemp = mapHealthPermissionsToCodes(permissions);
		int len = indexListTemp.size();
		int[] indexList = new int[len];
		// An empty permission set yields a zero-length array, not null.
		if (!indexListTemp.isEmpty()) {
			for (int i = 0; i < indexListTemp.size(); i++) {
				indexList[i] = indexListTemp.get(i);
			}
		}

		DebugLog.logInfo(logTag, methodTag + "end");
		return indexList;
	}

	/**
	 * @name getFormattedString
	 * @note Internal method to get localized string
	 * @param resId
	 *            Resource ID for the string
	 * @param formatArgs
	 *            The format arguments that
	 *            will be used for substitution.
	 * @return localized string
	 */
	public static String getFormattedString(int resId,
			Object... formatArgs) {
		// Unlike getStringSafe, this does not catch exceptions, so a bad id or bad format
		// arguments throw to the caller.
		return IxdadexConnectApplication.getContext().getString(resId, formatArgs);
	}

	/**
	 * @name isUserIndexRangeB
	 * @note is a B range of user index
	 * @param index Target index code
	 * @return true: is B range of user index
	 *        false: is not B range of user index
	 */
	public static boolean isUserIndexRangeB(int index) {
		final int min = 20001;
		final int max = 29999;
		return ((min <= index) && (index <= max));
	}

	/**
	 * @name hasDefaultContentsId
	 * @note is has defaultContentsId
	 * @param contentsAppInfo Target content app information
	 * @return  true  : has default contents id
	 *          false : has not default contents id
	 */
	public static boolean hasDefaultContentsId(ContentsAppInfo contentsAppInfo) {
		// 0xFFFE (65534) marks the default contents entry in the item list.
		final int DEFAULT_CONTENTS_ID = 0xFFFE;
		return contentsAppInfo.getItems().contains(DEFAULT_CONTENTS_ID);
	}

	/**
	 * @name isContentsEnabled
	 * @note is display content
	 * @return boolean
	 */
	public static boolean isContentsEnabled(Context context, ContentsAppInfo info) {
		ArrayList<ContentsInfo> contentsList = SettingManager.getInstance().getContentsManager(context).getContentsList();
		for (ContentsInfo content : contentsList) {
			// Contents are matched by comparing the contents id with the app info subtitle. The
			// first match decides, and no match gives false.
			if (content.getContentsId().equals(info.getSubtitle())) {
				return content.isShow();
			}
		}
		return false;
	}

	/**
	 * @note Reset the default mode
	 * @param oldDisplayMode previous display mode
	 */
	public static void resetDefaultMode(final int oldDisplayMode) {
		// Only a change from mode 3 is handled. If the current display mode is neither 1 nor 2,
		// cloud mode is forced to 1.
		if (oldDisplayMode == 3) {
			Context context = IxdadexConnectApplication.getContext();
			SettingManager settingManager = SettingManager.getInstance();
			int displayMode = settingManager.getDisplayManager(context).getDisplayMode();
			if (displayMode != 1 && displayMode != 2) {
				settingManager.setCloudMode(context, 1);
			}
		}
	}

	/**
	 * @name isReminderOnToday
	 * @note has reminder today
	 * @param calendar    Target date
	 * @param item        Reminder item
	 * @return true       Reminder today
	 *        false       Non-reminder today
	 */
	public static boolean isReminderOnToday(Calendar calendar, ReminderItem item) {
		final String methodTag = "checkExistDayOfTheWeek() ";

		// The keys "Sun" to "Sat" must match the keys used in the reminder's day map.
		int weekKbn = calendar.get(Calendar.DAY_OF_WEEK);
		String weekStr;
		switch (weekKbn) {
			case Calendar.SUNDAY:
				weekStr = "Sun";
				break;
			case Calendar.MONDAY:
				weekStr = "Mon";
				break;
			case Calendar.TUESDAY:
				weekStr = "Tue";
				break;
			case Calendar.WEDNESDAY:
				weekStr = "Wed";
				break;
			case Calendar.THURSDAY:
				weekStr = "Thu";
				break;
			case Calendar.FRIDAY:
				weekStr = "Fri";
				break;
			case Calendar.SATURDAY:
				weekStr = "Sat";
				break;
			default:
				DebugLog.logVerboseLogcat(logTag, methodTag + "weekKbn: default case");
				weekStr = "";
				break;
		}

		return (Boolean) item.getDays().get(weekStr);
	}

	/**
	 * @name createLocalFilePathWithScheme
	 * @note Create the local file path with the scheme
	 * @param file
	 * @return file uri
	 */
	public static String toLocalFileUri(File file) {
		if (file == null) {
			DebugLog.logErrorMessage(logTag, "createLocalFilePathWithScheme() file is null");
			// A null file gives a null result and is logged.
			return null;
		}
		Uri uri = Uri.fromFile(file);
		return uri.toString();
	}

	/**
	 * @name getCategoryName
	 * @note get category name String
	 * @param category
	 * @return category name String, null if not defined
	 */
	public static String getCategoryName(int category) {
		// Categories not listed here, such as 3 or 6, log a warning and return null, so callers
		// must handle null.
		String categoryName = null;
		switch (category) {
			case 0 :
				categoryName = "BPM";
				break;
			case 1 :
				categoryName = "BCM";
				break;
			case 2 :
				categoryName = "ATM";
				break;
			case 4 :
				categoryName = "SLEEP";
				break;
			case 5 :
				categoryName = "BTM";
				break;
			case 9 :
				categoryName = "BGM";
				break;
			case 240 :
				categoryName = "EVENT";
				break;
			case 241 :
				categoryName = "BT_MENSES";
				break;
			default:
			DebugLog.logWarning(logTag, "category is not defined");
				break;
		}
		return categoryName;
	}

	/**
	 * @note get EquipmentSettingData from JSON string
	 * @param jsonString
	 * @return EquipmentSettingData Data List
	 */
	public static ArrayList<EquipmentSettingData> parseEquipmentSettingList(String jsonString) {
		ArrayList<EquipmentSettingData> equipmentSettingDataList = new ArrayList<EquipmentSettingData>();
		if (jsonString != null) {
			try {
				// Each element must itself be an array [userId, deviceType, serialId], for example
				// [[1,2,"abc"]]. If parsing fails partway, entries read before the failure are
				// kept. A null input gives an empty list, never null.
				JSONArray jArray = new JSONArray(jsonString);
				for (int i = 0; i < jArray.length(); i++) {
					JSONArray array = jArray.getJSONArray(i);
					EquipmentSettingData data = new EquipmentSettingData();
					data.setUserId(array.getInt(0));
					data.setDeviceType(array.getInt(1));
					data.setDeviceSerialId(array.getString(2));
					equipmentSettingDataList.add(data);
				}
			} catch (JSONException exception) {
				DebugLog.logErrorMessage(logTag, "getHistoryDataList() : " + exception.getMessage());
				exception.printStackTrace();
			}
		}
		return equipmentSettingDataList;
	}

	/**
	 * @name findEquipmentId
	 * @note find equipment info by equipment id
	 * @return timeout of the matching equipment, "0" if none
	 */
	public static String findEquipmentId(int equipmentId) {
		// The first equipment with a matching id wins. "0" is returned both when there is no
		// configuration and when no entry matches.
		ArrayList<EquipmentInfo> infos = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfos();
		if (infos != null && !infos.isEmpty()) {
			EquipmentInfo searchedInfo = null;
			for (EquipmentInfo info : infos) {
				if (equipmentId == info.getEquipmentId()) {
					searchedInfo = info;
					break;
				}
			}
			if (searchedInfo != null) {
				return String.valueOf(searchedInfo.getTimeout());
			} else {
				return "0";
			}
		} else {
			return "0";
		}
	}

	/**
	 * @name isAppBackgroundRestricted.
	 * @note Check if Background Restrict app setting is turned on for app.
	 * @return true for background restricted.
	 */
	public static boolean isAppBackgroundRestricted() {
		final Context context = IxdadexConnectApplication.getContext();
		final ActivityManager activityManager = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));

		// ActivityManager.isBackgroundRestricted is available only from API level 28.
		return activityManager.isBackgroundRestricted();
	}


	public static boolean isEcgOrOximeter(String serialId){
		if(TextUtils.isEmpty(serialId)){
			return false;
		}else if(serialId.equals("ECG-3")){
			// "ECG-3" must match exactly, but "PO-" may appear anywhere in the serial, so "XPO-1"
			// also returns true.
			return true;
		}else if(serialId.contains("PO-")){
			return true;
		}else{
			return false;
		}
	}

	public static boolean isModelAllowed(){
		int model = SettingManager.getInstance().getSettingData(IxdadexConnectApplication.getContext()).getDeviceCode();
		// Device codes 1019 and 1034 are the only ones refused.
		if(model == 1019 || model == 1034){
			return false;
		}
		return true;
	}

	public static void enableBluetooth(){
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// A null default adapter means the device has no Bluetooth hardware.
		if (bluetoothAdapter == null) {
			// Device doesn't support Bluetooth
			return;
		}else{
			bluetoothAdapter.enable();
		}
	}

	private static class RankedRegisteredInfo {
		private int position;
		private RegisteredInfo info;

		public RankedRegisteredInfo(RegisteredInfo info,int position){

			this.info = info;
			this.position = position;
		}

		public int getPosition() {
			return position;
		}

		public RegisteredInfo getInfo() {
			return info;
		}
	}
	public interface BundleSetter{
	};

}
