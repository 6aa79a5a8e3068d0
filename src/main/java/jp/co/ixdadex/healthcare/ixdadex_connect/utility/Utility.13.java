package jp.co.ixdadex.healthcare.ixdadex_connect.utility;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;

import f3.h_2;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentCategoryInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.VitalDataItemInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApi;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.UserProfileLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.GraphInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.GraphSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;

/**
 * The Class Utility.
 */
public class Utility{
	
	/** The log tag.  */
	private static final String	logTag = DebugLog.describeClass(Utility.class);



	/**
	 * Copy folder.
	 *
	 * @param from the from
	 * @param to the to
	 *
	 * @return true, if successful
	 */
	public static boolean copyFolder2(final File from, final File to) {
		FileOutputStream fileOutputStream = null;
		FileInputStream fileInputStream = null;
		File src;
		File dest;

		if (null == from || null == to) {
			DebugLog.logErrorMessage(logTag,"copyFolder() end parameter error");
			return false;
		}

		// A missing source counts as success: there is nothing to copy. Under "/Device" it is
		// still reported as load error 05.
		if (!from.exists()) {
			if (from.getPath().contains("/Device")) {
				DebugLog.logErrorMessage(logTag,"copyFolder() error 05");
				FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendLoadHtmlErrorEvent(
						"LOAD_HTML_ERROR_05");
			}

			return true;
		}

		boolean result = false;
		if (from.isDirectory()) {
			if (!to.exists()) {
				// The mkdir result is only logged. If it fails, each child copy fails when
				// FileOutputStream opens the target, and that failure is returned.
				boolean ret = to.mkdir();
				DebugLog.logDebugLogcat(logTag, "copyFolder() dest.mkdir is " + ret);
			}

			String[] filelist = from.list();
			// If array is null, it may occur error.
			if ((filelist == null) || (filelist.length == 0)) {
				return true;
			}
			int filecount = filelist.length;
			for (int i = 0; i < filecount; i++) {
				src = new File(from, filelist[i]);
				dest = new File(to, filelist[i]);
				result = copyFolder2(src, dest);
				// The first failing child stops the loop, and false is returned for the whole
				// tree.
				if (result == false) {
					DebugLog.logErrorMessage(logTag, "copyFolder() end result:" + result + " src:" + from + "dest:" + to);
					break;
				}
			}
		} else {
			// A source that is neither a directory nor a regular file leaves result false.
			if (from.isFile()) {
				try {
					fileInputStream = new FileInputStream(from);
					fileOutputStream = new FileOutputStream(to);

					// Copies in 1024-byte chunks. A 2500-byte file is written as 1024, 1024 and
					// 452 bytes.
					byte[] buf = new byte[1024];
					int i;
					while ((i = fileInputStream.read(buf)) > 0) {
						fileOutputStream.write(buf, 0, i);
					}

					result = true;
				} catch (IOException e) {
					DebugLog.logErrorMessage(logTag, "fileCopy() IOException : " + e.getMessage());
					e.printStackTrace();
					// Read or write failures under "/Device" are reported as load error 06.
					if (from.getPath().contains("/Device")) {
						DebugLog.logErrorMessage(logTag,"copyFolder() error 06");
						FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendLoadHtmlErrorEvent(
								"LOAD_HTML_ERROR_06");
					}
				} finally {
					// Both streams are closed in finally. A close failure is logged and does not
					// change the result.
					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch(IOException e) {
							DebugLog.logErrorMessage(logTag, "fileCopy() output file close IOException : " + e.getMessage());
							e.printStackTrace();
						}
					}
					if (fileInputStream != null) {
						try {
							fileInputStream.close();
						} catch(IOException e) {
							DebugLog.logErrorMessage(logTag, "fileCopy() input file close IOException : " + e.getMessage());
							e.printStackTrace();
						}
					}
				}
			}
		}

		return result;
	}


	/**
	 * Gets the equipment name by equipment id.
	 *
	 * @param iId the equipment id
	 *
	 * @return the equipment name, or null if not found
	 */
	public static String getEquipmentNameById(final int iId) {
		// The first equipment with a matching id wins. Null is returned if none matches.
		ArrayList<EquipmentInfo> listEquipmentInfo = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
		for(EquipmentInfo equipmentInfo : listEquipmentInfo){
			if(iId == equipmentInfo.getEquipmentId()){
				return equipmentInfo.getEquipmentName();
			}
		}

		return null;
	}

	/**
	 * 許可済みのHealth Connectパーミッションを取得する
	 *
	 * @param context
	 * @return 許可済みpermissionのHashSet
	 */
	public static HashSet getGrantedHealthPermissions(Context context) {
		DebugLog.logInfo(logTag, "getGrantedPermissions() start");
		DebugLog.logDebugLogcat(logTag, "getGrantedPermissions() start");

		HashSet hashSet = new HashSet();
		// パッケージマネージャを取得
		PackageManager pm = context.getPackageManager();
		try {
			// マニフェストに記載されたパーミッション情報を取得
			PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

			// パーミッションを許可済みパーミッションリストに格納
			for (int i=0; i < packInfo.requestedPermissions.length; i++) {
				// Health Connectのパーミッションが含まれている場合は、パーミッションをリストに追加
				String permissionName = packInfo.requestedPermissions[i];
				// requestedPermissions and requestedPermissionsFlags are parallel arrays, so the
				// same index gives a permission's grant flags.
				int flags = packInfo.requestedPermissionsFlags[i];
				DebugLog.logDebugLogcat(logTag, "permissionName = " + permissionName + " flags = " + flags);
				// Only Health Connect permissions, those with the "android.permission.health."
				// prefix, that are currently granted are collected.
				if (!TextUtils.isEmpty(permissionName) && permissionName.startsWith("android.permission.health.")) {
					// パーミッションが許可されているかを判定
					boolean isGranted = (flags & PackageInfo.REQUESTED_PERMISSION_GRANTED) > 0;
					if (isGranted) {
						hashSet.add(permissionName);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// パッケージ情報取得の失敗時はログを出力して返却
			DebugLog.logErrorMessage(logTag, "getGrantedPermissions() exception = " + e);
			// If package info is unavailable, an empty set is returned rather than null.
			return hashSet;
		}

		DebugLog.logDebugLogcat(logTag, "getGrantedPermissions() end");
		DebugLog.logInfo(logTag, "getGrantedPermissions() end");
		return hashSet;
	}

	/**
	 * Finds the counterpart of sample data specified in the database.
	 * 
	 * @param vitalDataList		Sample data list stored in the database.
	 * @param specifiedData		Sample data specified in an argument.
	 * 
	 * @return Counterpart of sample data
	 */
	public static VitalData findMatchingVitalData(final ArrayList<VitalData> vitalDataList, final VitalData specifiedData) {

		for (VitalData dbData : vitalDataList) {
			int equipmentId = dbData.getEquipmentId();
			String serialId = dbData.getSerialId();
			int userId = dbData.getUserId();
			long measuredDate = dbData.getMeasuredDate();
			int seqNum = dbData.getSequenceNumber();
			
			if (equipmentId == specifiedData.getEquipmentId()) {
				// TextUtils.equals treats two null serial ids as equal.
				if (TextUtils.equals(serialId, specifiedData.getSerialId())) {
					if (userId == specifiedData.getUserId()) {
						if (measuredDate == specifiedData.getMeasuredDate()) {
							if (seqNum == specifiedData.getSequenceNumber()) {
								// A record with data id 0 or below is skipped even when all five
								// keys match. The first stored record is the one returned.
								if (dbData.getDataId() > 0) {
									return dbData;
								}
							}
						}
					}
				}
			}
		}
		
		return null;
	}


	/**
	 * checkPackageReplaced.
	 *
	 * @param ctx Context
	 *
	 * @return true, if successful
	 */
	public static boolean isPackageReplaced(Context ctx) {
		boolean result = false;

		// A null context is only logged. Execution continues into getAppVersion with it.
		if (ctx == null) {
			DebugLog.logErrorMessage(logTag,"checkClearAppUpdateInfo() parameter error.");
		}

		SettingManager settingManager =  SettingManager.getInstance();

		String currentVersionTmp = getAppVersion(ctx);
		String updateVersion;

		// Valiable that does not change the reference of the current version
		String[] currentVersion = currentVersionTmp.split("\\."); // major.minor.build

		updateVersion = settingManager.getAppConfigSetting(ctx).getUpdateVersion();
		if (updateVersion != null && !updateVersion.isEmpty()) {
			String[] updateVersionArray = updateVersion.split("\\.");

			ResultInfo resultInfo = checkVersionImpl2(currentVersion, updateVersionArray, 3);

			// Uses the same three-part comparison as clearAppUpdateInfo. Keep the two in step or
			// they will disagree on whether the package was replaced.
			if (resultInfo.getResultCode() > 0) {
				DebugLog.logInbound(1, logTag, "checkClearAppUpdateInfo() MY_PACKAGE_REPLACED ");
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * HBF-4機器か判定する
	 *
	 * @param iEquipmentId
	 * @return boolean
	 */
	public static boolean isHbf4Device(final int iEquipmentId) {
		EquipmentInfo equipmentInfo = getEquipmentInfoById(iEquipmentId);

		if(equipmentInfo == null || TextUtils.isEmpty(equipmentInfo.getModelName())) {
			return false;
		}

		// Exact, case-sensitive model name match. An unknown id or empty model name gives false.
		return TextUtils.equals(equipmentInfo.getModelName(), "HBF-4");
	}


	/**
	 * コンテンツの対象機器が登録済み、またはデバイスディスプレイに表示されているか判定する
	 *
	 * @param settingCode コンテンツの設定コード
	 * @return boolean
	 */
	public static boolean isEquipmentDisplayed(final String settingCode) {
		ContentsAppInfo contentsAppInfo = findContentsAppInfo(settingCode);
		String strAppId = contentsAppInfo.getEquipmentCodes();

		// Exact, case-sensitive string match for the all-equipment marker. Any other value is
		// treated as a comma-separated list of hex codes.
		if(strAppId.equals("0xFFFF")) {
			return true;
		}
		String[] splitStrings = strAppId.split(",");
		ArrayList<Integer> availableEquipmentCodes = new ArrayList<>();
		for(String equipmentCode: splitStrings) {
			availableEquipmentCodes.add(parseHexInt(equipmentCode) );
		}

		// ---- 一般機器のチェック ----
		ArrayList<EquipmentSettingData> equipmentSettingDataList = getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());
		if (equipmentSettingDataList != null && equipmentSettingDataList.size() > 0) {
			for (EquipmentSettingData equipmentSettingData: equipmentSettingDataList) {
				if(availableEquipmentCodes.contains(equipmentSettingData.getEquipmentCode())) {
					return true;
				}
			}
		}

		// ---- Device Display 機器のチェック ----
		SettingManager settingManager = SettingManager.getInstance();
		ArrayList<PanelInfo> panelInfoArrayList = settingManager.getDeviceDisplaySetting(IxdadexConnectApplication.getContext()).getPanelInfoList();

		for (PanelInfo panelInfo: panelInfoArrayList) {
			for (DeviceDisplayInfo deviceDisplayInfo : panelInfo.getDeviceDisplayInfoList()) {
				int equipmentType = deviceDisplayInfo.getEquipmentType();
				// Only generic equipment types count. Their item indexes are mapped to device type
				// codes before matching.
				if(!isGenericEquipment(equipmentType)) {
					continue;
				}
				int[] indexArray = deviceDisplayInfo.getIndexArray();
				if(indexArray == null) {
					continue;
				}

				for (int index : indexArray) {
					int equipmentCode = getDeviceTypeCode(index);
					if(availableEquipmentCodes.contains(equipmentCode)) {
						return true;
					}
				}

			}
		}

		return false;
	}

	/**
	 * 特定コードの正規化
	 *
	 * @param iCategoryCode
	 * @return 正規化された数値
	 */
	public static int normalizeEquipmentCode(int iCategoryCode) {

		// 282 is folded into 281. Every other code is returned unchanged.
		if(iCategoryCode == 282) {
			iCategoryCode = 281;
		}

		return iCategoryCode;
	}

	/**
	 * <p>
	 * Checks the app version.<br>
	 * APP version comparison of the parts separated by "_".
	 * </p>
	 *
	 * @param ctx Context
	 * @param versionOneTmp Version1.
	 * @param versionTwoTmp Version2
	 * @return Compare result.
	 */
	public static ResultInfo checkAppVersion2(Context ctx, String versionOneTmp, String versionTwoTmp) {
		ResultInfo resultInfo;

		// Any null argument returns result code 0 with "parameter error" without comparing.
		if (ctx == null || versionOneTmp == null || versionTwoTmp == null) {
			DebugLog.logErrorMessage(logTag,"checkAppVersion() parameter error.");
			resultInfo = new ResultInfo(0, "parameter error");
			return resultInfo;
		}

		// Versions are split on "_" and compared over two parts.
		resultInfo = checkVersionImpl2(
				versionOneTmp.split("_"),
				versionTwoTmp.split("_"),
				2
		);

		return resultInfo;
	}


	/**
	 * 機器情報のBitmapを作成
	 *
	 * @param context
	 * @param width bitmap width
	 * @param height bitmap height
	 * @param idDrawableResource Drawable resource Id
	 * @return bitmap
	 */
	public static Bitmap createBitmapFromDrawable(Context context, int width, int height, int idDrawableResource){
		// The bitmap is always returned. If the drawable cannot be loaded it stays blank at the
		// requested size. Width and height must be positive or createBitmap throws. At 4 bytes per
		// pixel, 100 x 100 takes 40,000 bytes.
		Bitmap bmBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Drawable dwDrawable = h_2.f(context.getResources(), idDrawableResource, null);
		if (dwDrawable != null) {
			Canvas cvCanvas = new Canvas();
			cvCanvas.setBitmap(bmBitmap);
			dwDrawable.setBounds(0, 0, width, height);
			dwDrawable.draw(cvCanvas);
		}

		return bmBitmap;
	}

	/**
	 * <p>
	 * Index adjustment function.
	 * </p>
	 * 
	 * <p>
	 * Flag = true : decrements the index.
	 * Flag = false : increments the index; if it exceeds 65535 (0xFFFF), returns 1.
	 * </p>
	 * 
	 * @param isAdd	Operation flag
	 * 
	 * @param iIndex	index

	 * @return		index
	 */
	public static int shiftIndex(final boolean isAdd, int iIndex) {

		if (isAdd) {
			iIndex--;
		}
		else {
			iIndex++;
			// Wraps to 1, not 0: 65535 becomes 1. The decrement branch has no lower bound, so 0
			// becomes -1.
			if (iIndex > 65535) {
				iIndex = 1;
			}
		}
		
		return iIndex;
	}

	/**
	 * <p>
	 * Gets the start date information of the graph of the given type.<br>
	 * Returns null if not found.
	 * </p>
	 * 
	 * @param type Graph Type.
	 * @return The corresponding start date information.
	 */
	public static GraphInfo getGraphStartDateInfo2(final int type) {

		SettingManager settingManager = SettingManager.getInstance();
		if (settingManager == null) {
			DebugLog.logErrorMessage(logTag,"getGraphStartDateInfo() SettingManager.getInstance = null");
			return null;
		}

		GraphInfo resultInfo = null;

		GraphSetting graphSetting = settingManager.getGraphSetting(IxdadexConnectApplication.getContext());
		if (graphSetting == null) {
			DebugLog.logErrorMessage(logTag,"getGraphStartDateInfo() getGraphSetting = null");
			return null;
		}
		SparseArray<GraphInfo> graphSparseArray = graphSetting.getGraphInfoArray();

		// Start Date Loop
		final int size = graphSparseArray.size();
		for (int i = 0; i < size; i++) {
			GraphInfo info = graphSparseArray.get(graphSparseArray.keyAt(i));
			// There is no break, so the last match wins. SparseArray iterates keys in ascending
			// order, so this is the match with the highest key.
			if (info.getType() == type) {
				resultInfo = info;
			}
		}

		return resultInfo;
	}

	/**
	 * 現在の地域名を取得する。
	 * 地域名の表示の必要がない場合はnullを返す。
	 *
	 * @param ctx Context
	 * @return 地域名
	 */
	public static String getResidentAreaName(Context ctx) {
		// No area name is shown while signed in.
		if (ViewController.isSignedIn()) {
			return null;
		}
		ArrayList<ResidentAreaInfo> areaList = ConfigManager.getInstance().getResidentAreaConfig().getResidentAreaInfoList();

		// 設定値からの地域設定
		int iResidentArea = SettingManager.getInstance().getAppConfigSetting(ctx).getResidentArea();

		int displayType = 2;
		EquipmentCategoryInfo category = null;
		for (ResidentAreaInfo info : areaList) {
			if (info.getAreaCode() == iResidentArea) {
				displayType = info.getDisplayType();
				category = info.getEquipmentCategoryInfo();
				break;
			}
		}
		// An area code absent from the list leaves category null, so null is returned whatever
		// displayType holds.
		if (category == null) {
			return null;
		}

		String areaName = category.getAreaName();
		if (areaName == null || areaName.isEmpty()) {
			return null;
		}

		// Display type 0 always shows the name. Type 2 shows it only when at most one equipment
		// category has equipment. Any other type returns null.
		if (displayType == 0) {
			return areaName;
		} else if (displayType == 2) {
			int countDisplayType = 0;
			ArrayList<EquipmentCategoryInfo> categoryList = DataUtil.getEquipmentCategoryInfoList();
			for (EquipmentCategoryInfo info : categoryList) {
				if(info.getEquipmentIds().length > 0) {
					countDisplayType++;
				}
			}

			if (countDisplayType <= 1) {
				return areaName;
			}
		}
		return null;
	}

	/**
	 * 対象地域か判定する
	 *
	 * @return 判定結果
	 */
	public static boolean isTargetRegion() {
		int iResidentAreaCode = SettingManager.getInstance().getAppConfigSetting(IxdadexConnectApplication.getContext()).getResidentArea();

		// 対象地域判定
		return isTargetRegionCode(iResidentAreaCode);
	}

	/**
	 * 対象地域か判定する
	 *
	 * @param residentAreaCode 地域コード
	 * @return 判定結果
	 */
	public static boolean isTargetRegionCode(int residentAreaCode) {
		// Only area code 2034 is a target region.
		if(residentAreaCode == 2034) {
			return true;
		}
		// それ以外の地域は対象外
		return false;
	}

	/**
	 * タイプごとの機器検索可否確認
	 * @param iEquipmentId
	 * @param iPairingType
	 * @return boolean 結果 true：可
	 */
	public static boolean isSupportedType(final int iEquipmentId, final int iPairingType) {

		boolean bResult = false;
		switch(iPairingType) {
			// Only pairing types 294 to 297 are checked against the device. Every other type is
			// unsupported.
			case 294 :
			case 295 :
			case 296 :
			case 297 :
				bResult = isSupportedByDevice(iEquipmentId);
				break;
			default:
				break;
		}
		return bResult;
	}

	/**
	 * 端末に関わる共通判定
	 * @param iEquipmentId
	 * @return boolean 対応状況 true: 可
	 */
	public static boolean isSupportedByDevice(int iEquipmentId) {
		// HBF-4 equipment is never supported, even when the availability flag is set.
		return isEquipmentAvailableFlag() && !isHbf4Device(iEquipmentId);
	}

	/**
	 * 登録済みの機器か判定する
	 *
	 * @param iEquipmentId
	 * @return boolean
	 */
	public static boolean hasEquipmentSetting(final int iEquipmentId) {
		ArrayList<EquipmentSettingData> equipmentSettingDataList = getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());

		if(equipmentSettingDataList != null) {
			// True as soon as any registered setting carries this equipment id. A null list gives
			// false.
			for (EquipmentSettingData equipmentSettingData : equipmentSettingDataList) {
				if (equipmentSettingData.getEquipmentId() == iEquipmentId) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 設定引継ぎ処理
	 * @param ctx Context
	 */
	public static void runMigration(Context ctx) {
		// Only the terms-agreement history is migrated here.
		migrateTermsAgreeHistory(ctx);
	}

	/**
	 * The Initial Setup to determine whether the function has been completed
	 *    - Device registration status
	 *    - Cloud setting status
	 *
	 * @param context
	 * @return true if completed
	 */
	public static boolean isSetupComplete(Context context) {
		// Setup counts as complete only with equipment of type 0 registered and a cloud setting
		// value present.
		boolean registeredEq = getRegisteredEquipmentOfType(context, 0) != null;

		return (registeredEq && hasCloudSettingValue(context));
	}

	/**
	 * Condition作成
	 * @param eq 機種情報
	 * @param data データ
	 * @param index データの添え字
	 *
	 */
	public static Condition createCondition(int eq, VitalData data, int index) {
		int[] seId = {eq};
		ArrayList<String> deviceUdidList = new ArrayList<>();

		IndexDataInfo se = new IndexDataInfo();
		se.setEquipmentIds(seId);
		// Device UDIDs come from every registered setting for this equipment id. With none, the
		// list is empty.
		ArrayList<EquipmentSettingData> seSettingList = getEquipmentInfo2(se);

		if(seSettingList != null) {
			for (EquipmentSettingData eqData : seSettingList) {
				deviceUdidList.add(eqData.getDeviceUdid());
			}
		}
		// Builds a condition for a single selected data item, count 1, with no multiple selection.
		Condition condition = createWrapperCondition2(null, String.valueOf(eq), 0L, 0L, 1, 0, -1, deviceUdidList, -1, 1, false);
		condition.setVitalData(data, index);
		condition.setMultipleSelect(false);
		condition.setSingleData(true);
		condition.setDataCount(1);

		return condition;
	}
	
	/**
	 * コンテンツの状態を取得
	 * @param contentsType コンテンツタイプ
	 * @return ON/OFF情報
	 */
	public static Boolean  getContentsFlag(int contentsType){
		Context ctx = IxdadexConnectApplication.getContext();
		SettingManager settingManager =  SettingManager.getInstance();
		HashMap<String, Boolean> contentsFlagMap = settingManager.getAppConfigSetting(ctx).getContentsFlagMap();
		
		ContentsAppInfo  contentsAppInfo = getContentsAppInfoByType(contentsType);
		if(contentsAppInfo != null){
			String serviceType = contentsAppInfo.getAppUuid();
			if(!TextUtils.isEmpty(serviceType)){
				// Returns null for an unknown type, an empty uuid or a uuid absent from the map.
				// Callers must check for null before unboxing.
				return contentsFlagMap.get(serviceType);
			} else {
				return null;
			}
		}
		return null;
	}
	
	/**
	 * 機器情報のラベル取得
	 * @param ctx Context
	 * @param type 機器別タイプ
	 * @return 取得した文字列
	 */
	public static String getLabelForIndex(Context ctx,int type){
			// A null context returns null. Types 0 to 4 each have their own label, and any other
			// type falls to the default label.
			if(ctx == null){
				return null;
			}
			
			String resutlString = "";
			
			switch (type) {
				case 0:
					resutlString =  ctx.getString(2131952579);
					break;
				case 1:
					resutlString =  ctx.getString(2131952578);
					break;
				case 2 :
					resutlString =  ctx.getString(2131952577);
					break;
				case 3 :
					resutlString = ctx.getString(2131952576);
					break;
				case 4 :
					resutlString = ctx.getString(2131952580) ;
					break;
				default :
					resutlString = ctx.getString(2131952581);
					break;
			}
			return resutlString;
	}

	/**
	 * クラウドサービス利用可否取得
	 * @param context Context
	 * @return true: 可、false: 不可
	 */
	public static boolean isCloudServiceAvailable(Context context) {

		CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(context);

		// Only cloud service types 2 and 3 qualify. The local checks run before the network and
		// regional URL checks, and the server permission is asked last.
		if (cloudSetting.getCloudServiceType() != 2 &&
				cloudSetting.getCloudServiceType() != 3) {
			return false;
		}

		// ネットワーク状態
		if (!isNetworkActive2(context)) {
			return false;
		}

		if (!isRegionalUrlsConfigured()) {
			return false;
		}

		// サービス許可
		return CloudServerApi.getInstance(context).isServiceAllowed();
	}
	
	/**
	 * ContentsAppInfoの利用可否確認
	 * @param ctx Context
	 * @param contentsAppInfo ContentsAppInfo
	 * @return boolean 結果 true：可
	 */
	public static boolean isContentsAvailable(final Context ctx, final ContentsAppInfo contentsAppInfo) {
		ArrayList<Integer> requiredContentsCodeList = contentsAppInfo.getRequiredIndexList();

		// 常に有効なコード
		if (requiredContentsCodeList.contains(65535)) {
			return true;
		}

		// 登録済み機器の機器情報取得
		ArrayList<EquipmentInfo> equipmentInfoList = getRegisteredEquipmentInfoList2(ctx);

		// Union of item indexes from registered equipment and device-display panels. One required
		// code present in it is enough.
		HashSet<Integer> ableDisplayItemIndexSet = new HashSet<>();
		for(EquipmentInfo equipmentInfo : equipmentInfoList) {
			ArrayList<VitalDataItemInfo> vitalDataItemInfoArrayList = equipmentInfo.getVitalDataItemInfoList();
			for(VitalDataItemInfo vitalDataItemInfo : vitalDataItemInfoArrayList) {
				ableDisplayItemIndexSet.add(vitalDataItemInfo.getItemIndex());
			}
		}

		SettingManager settingManager = SettingManager.getInstance();
		ArrayList<PanelInfo> panelInfoArrayList = settingManager.getDeviceDisplaySetting(ctx).getPanelInfoList();

		// デバイスディスプレイ パネル要素
		for(PanelInfo panelInfo : panelInfoArrayList) {
			// パネルごとの表示項目
			ArrayList<DeviceDisplayInfo> deviceDisplayInfoArrayList = panelInfo.getDeviceDisplayInfoList();

			for(DeviceDisplayInfo deviceDisplayInfo : deviceDisplayInfoArrayList) {
				int eachIndexList[] = deviceDisplayInfo.getIndexArray();
				if (eachIndexList == null) {
					continue;
				}

				for (int index : eachIndexList) {
					ableDisplayItemIndexSet.add(index);
				}
			}
		}

		// 対象コードがあるか
		for (Integer contentsCode : requiredContentsCodeList) {
			if (ableDisplayItemIndexSet.contains(contentsCode)) {
				return true;
			}
		}

		return false;
	}
	/**
	 * 一時退避したコンテンツパネル情報の移行
	 * @param context コンテキスト
	 */
	public static void migrateTempContentsPanel(Context context) {
		DebugLog.logDebugLogcat(logTag, "saveTempContentsPanel runPatchMigrationContentsPanel start ");

		SettingManager settingManager =  SettingManager.getInstance();
		String tempContentsPanel = settingManager.getTempSetting(context).getTempContentsPanel();

		// 一時的に退避した設定値自体があるか
		if(TextUtils.isEmpty(tempContentsPanel)) {
			DebugLog.logDebugLogcat(logTag, "saveTempContentsPanel runPatchMigrationContentsPanel isEmpty ");
			return;
		}

		if(!hasValidContentsAppUuids()) {
			DebugLog.logDebugLogcat(logTag, "saveTempContentsPanel runPatchMigrationContentsPanel Uuid is null ");
			return;
		}


		// 1.開始処理
		int appId = -1;
		int panelId = -1;

		boolean flgValid = true;
		String appUuId = null;
		int contentsType = -1;
		ArrayList<ContentsAppInfo> contentsAppInfoList;
		ContentsAppInfo contentsAppInfo = null;
		String debugInfo = null;

		// 2.コンテンツリスト
		contentsAppInfoList = getContentsAppInfoList2();

		// 3. 移行処理
		if(tempContentsPanel != null && !tempContentsPanel.isEmpty()) {

			String[] settingArray = tempContentsPanel.split(",");
			for(String settingKey : settingArray) {
				if(settingKey.startsWith("appId:")) {
					String appIdString = settingKey.replaceAll("appId:", "");
					try {
						// appId
						appId = Integer.parseInt(appIdString);
					} catch (NumberFormatException e) {
						DebugLog.logErrorMessage(logTag,"saveTempContentsPanel NumberFormatException : " + e.getMessage());
						continue;
					}

					// 現在利用可能なコンテンツであるか
					contentsAppInfo = null;
					for(ContentsAppInfo contentsItemInfo : contentsAppInfoList) {
						if(contentsItemInfo.getAppId() == appId) {
							contentsAppInfo = contentsItemInfo;
							break;
						}
					}
					if(contentsAppInfo == null) {
						continue;
					}

					// 情報取得
					appUuId = contentsAppInfo.getAppUuid();
					contentsType = contentsAppInfo.getContentsType();
					DebugLog.logDebugLogcat(logTag, "saveTempContentsPanel save " + appUuId + ", type : " + contentsType);
					// Debug code 17 marks entries restored by appId, 18 those restored by panelId.
					// Every restored entry is set valid.
					debugInfo = buildDebugInfo(17, appUuId, flgValid);
					MainController.getInstance2(context).updateContentsInfo2(context, appUuId, flgValid, contentsType, debugInfo);

				}
				if(settingKey.startsWith("panelId:")) {
					// Each token has the form "appId:N" or "panelId:N", split on commas, e.g.
					// "appId:5,panelId:3". A token that does not parse, or whose id matches no
					// current content, is skipped without stopping the rest.
					String panelIdString = settingKey.replaceAll("panelId:", "");
					try {
						// panelId
						panelId = Integer.parseInt(panelIdString);
					} catch (NumberFormatException e) {
						DebugLog.logErrorMessage(logTag,"saveTempContentsPanel NumberFormatException : " + e.getMessage());
						continue;
					}

					// 現在利用可能なコンテンツであるか
					contentsAppInfo = null;
					for(ContentsAppInfo contentsItemInfo : contentsAppInfoList) {
						if(contentsItemInfo.getPanelId().intValue() == panelId) {
							contentsAppInfo = contentsItemInfo;
							break;
						}
					}
					if(contentsAppInfo == null) {
						continue;
					}

					// 情報取得
					appUuId = contentsAppInfo.getAppUuid();
					contentsType = contentsAppInfo.getContentsType();
					DebugLog.logDebugLogcat(logTag, "saveTempContentsPanel save " + appUuId + ", type : " + contentsType);
					debugInfo = buildDebugInfo(18, appUuId, flgValid);
					MainController.getInstance2(context).updateContentsInfo2(context, appUuId, flgValid, contentsType, debugInfo);
				}
			}
		}

		// 4.退避設定値のクリア
		SettingManager.getInstance().setTempContentsPanel(context, "");
		DebugLog.logDebugLogcat(logTag, "saveTempContentsPanel runPatchMigrationContentsPanel end ");
	}

	/**
	 * アプリアップデート時、設定値をクリアする
	 *
	 * @param context	呼び出し元コンテキスト
	 */
	public static void clearAppUpdateInfo(Context context) {

		if (context == null) {
			DebugLog.logErrorMessage(logTag,"checkClearAppUpdateInfo() parameter error.");
		}

		SettingManager settingManager =  SettingManager.getInstance();
		String currentVersionTmp = getAppVersion(context);

		String updateVersion;

		// 現在versionを変更しないための退避変数
		String[] currentVersion = currentVersionTmp.split("\\."); // major.minor.build

		updateVersion = settingManager.getAppConfigSetting(context).getUpdateVersion();
		if (updateVersion != null && !updateVersion.isEmpty()) {
			String[] updateVersionArray = updateVersion.split("\\.");

			// 現在のバージョンとupdateバージョンを比較
			ResultInfo resultInfo = checkVersionImpl2(currentVersion, updateVersionArray, 3);

			// A positive result code from the three-part comparison of the current version with
			// the stored update version triggers the reset. The stored update version is not
			// changed here, so the reset repeats on every call while the comparison stays
			// positive.
			if (resultInfo.getResultCode() > 0) {
				DebugLog.logInbound(1, logTag, "checkClearAppUpdateInfo() MY_PACKAGE_REPLACED ");

				SettingManager.getInstance().setTimerState(context,-1,"",0);
				SettingManager.getInstance().setPopupDisplay(context,true);
				SettingManager.getInstance().setAppShareState(context,true);
				SettingManager.getInstance().setWelcomeProcessing(context,false);
			}
		}
	}


	/**
	 * create Debug information to print
	 * @param index
	 * @param contentsAppId
	 * @param flamValid
	 * @return debug information
	 */
	public static String buildDebugInfo(int index, String contentsAppId, boolean flamValid) {
		try {
			// Any exception collapses to the string "Exception", so building debug text never
			// throws. Otherwise the form is "No.17. <service type>=true".
			return "No." + index + ". " + getServiceTypeByUuid(contentsAppId) + "=" + flamValid;
		}catch (Exception e){
			return "Exception";
		}
	}

	/**
	 * 血圧目標設定ログデータの作成
	 * @return 作成したログデータ配列
	 */
	public static  ArrayList<UserProfileLogData> createTargetBpLogData() {

		ArrayList<UserProfileLogData> dataList = new ArrayList<>();

		// One record: value 1, status 0, sync status 0, stamped with the current time.
		UserProfileLogData data = new UserProfileLogData();
		data.setType("Target_BP_OnOff");
		data.setValue(1L);
		data.setDate(Calendar.getInstance().getTimeInMillis());
		data.setStatus(0);
		data.setSyncStatus(0);

		// InstallIdの取得
		String installId = getOrCreateInstallId();
		data.setInstallId(installId);
		dataList.add(data);
		return dataList;
	}


}
