package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.text.TextUtils;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscResumeInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.InputUserAttribute;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.SpAppSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.UserProfileLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppRunningSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ContentsInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ContentsSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.WebViewUtility;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ユーティリティクラス.
 */
public class Utility {
	/** TAG情報 */
	private static final String logTag = DebugLog.describeClass(Utility.class);

	/**
	 * 指定された単位に対応する文字列を取得する。
	 *
	 * @param mode Graphの表示/非表示を指定
	 * @return String グラフ単位
	 */
	public static String getGraphModeName(int mode) {
		String str = null;
		switch (mode) {
		// Only 0 and 1 have names. Other values are logged and give null.
		case 0:
			str = "Main";
			break;
		case 1:
			str = "Sub1";
			break;
		default:
			DebugLog.logErrorMessage(logTag, "graph mode args is unexpected mode");
			break;
		}
		return str;
	}

	/**
	 * 指定機種IDの表示名を取得する。
	 *
	 * @param equipmentId 機種ID
	 * @return 表示名、該当する機種がない場合はnull
	 */
	public static String getEquipmentDisplayName(int equipmentId) {
		for (EquipmentInfo info : (ArrayList<EquipmentInfo>) ConfigManager.getInstance().getEquipmentConfig()
				.getEquipmentInfoList()) {
			// Only category 6 entries match, and the first match wins.
			if (info.getEquipmentId() == equipmentId && info.getCategory() == 6) {
				return IxdadexConnectApplication.getContext().getResources()
						.getString(2131955253, info.getModelName(), Integer.valueOf(info.getModelNumber()));
			}
		}
		return null;
	}

	/**
	 * 常にfalseを返す。
	 *
	 * @return false
	 */
	public static boolean isFeatureAvailable() {
		return false;
	}

	/**
	 * 指定パッケージ名がSamsung Healthか判定する。
	 *
	 * @param packageName パッケージ名
	 * @return true: Samsung Health, false: それ以外
	 */
	public static boolean isSamsungHealthPackage(String packageName) {
		return "com.sec.android.app.shealth".equals(packageName);
	}

	/**
	 * (静的メソッド)デフォルトの血圧目標値のプロファイルログデータを保存する。
	 *
	 */
	public static void saveDefaultTargetProfileLogData2(Context appContext) {

		DebugLog.logDebugLogcat(logTag, "saveDefaultTargetProfileLogData() start");

		// Once a Target_BP_OnOff profile exists, nothing is saved again. This keeps the defaults
		// from overwriting user-set values.
		if (VitalDataManager.getInstance(IxdadexConnectApplication.getContext())
				.getUserProfileData("Target_BP_OnOff") != null) {
			DebugLog.logDebugLogcat(logTag, "saveDefaultTargetProfileLogData() have already saved bp on off type");
			return;
		}

		ArrayList<PanelInfo> panelInfoList = SettingManager.getInstance().getPanelSetting(appContext).getPanelInfoList();

		for (PanelInfo panelinfo : panelInfoList) {
			// Only the first display entry of each panel is checked, so that list must not be
			// empty.
			DeviceDisplayInfo deviceInfo = (DeviceDisplayInfo) panelinfo.getDeviceDisplayInfoList().get(0);

			int eId = deviceInfo.getEquipmentId();
			if (Utility.isEquipmentTypeZero(eId)) {
				DebugLog.logDebugLogcat(logTag, "saveDefaultTargetProfileLogData() save Bp DefaultTargetProfileLogData ");
				ArrayList<UserProfileLogData> userProfileLogDataList = new ArrayList<UserProfileLogData>();
				userProfileLogDataList = Utility.createTargetBpLogData();
				VitalDataManager.getInstance(IxdadexConnectApplication.getContext())
						.saveUserProfileLogDataList(userProfileLogDataList, false);
				// Saves once, even when several panels match.
				break;
			}
		}

		DebugLog.logDebugLogcat(logTag, "saveDefaultTargetProfileLogData() end");
	}
	/**
	 * (静的メソッド)DBに保存されているコンフィグバージョンと新しいコンフィグバージョンを比較する。
	 *
	 * @param oldVersion 保存されているコンフィグバージョン
	 * @param newVersion 新しいコンフィグバージョン
	 * @return レスポンス情報
	 */
	public static ResultInfo checkConfigVersion2(String oldVersion, String newVersion) {

		// 1.初期チェック
		if (oldVersion == null || newVersion == null) {
			DebugLog.logErrorMessage(logTag, "checkConfigVersion() parameter error.");
			return new ResultInfo(0, "parameter error");
		} // if

		// 2.文字分割
		String[] tmp1 = oldVersion.split("_");
		String[] tmp2 = newVersion.split("_");

		// 3.比較チェック
		return checkVersionImpl2(tmp1, tmp2, 3);
	}


	/**
	 * コンテンツ表示リストをデバッグログ出力文字列を構築して返却する.
	 *
	 * @param sourceId 呼び出し元を表す番号
	 * @param contentsList 表示画面のタイプのリスト
	 * @return コンテンツ表示リストデバッグログ出力文字列
	 */
	public static String buildContentsListString(
			int sourceId, ArrayList contentsList) {
		StringBuilder strBuilder = new StringBuilder();
		try {
			strBuilder.append("No.").append(sourceId).append(". ");
			StringBuilder builder = new StringBuilder();
			// Produces text like "No.16. A=true : null : B=false". Any exception, including a bad
			// element type, returns "Exception" instead.
			for (ContentsInfo contentInfo : (ArrayList<ContentsInfo>) contentsList) {
				if (0 < builder.length()) {
					builder.append(" : ");
				} // if
				if (null == contentInfo) {
					builder.append("null");
				} // if
				else {
					builder.append(Utility.getServiceTypeByUuid(contentInfo.getContentsId()))
							.append("=").append(contentInfo.isShow());
				} // else;
			} // for
			strBuilder.append(builder.toString());
		} catch (Exception e) {
			return "Exception";
		} // catch
		return strBuilder.toString();
	}

	/**
	 * (静的メソッド)デフォルトの血圧目標値をRegionalConfigから取得する。
	 *
	 * @param appCon Context
	 * @param type String
	 * @return float 該当しない場合は-1
	 */
	public static float getBpDefaultValue2(Context appCon, String type) {
		float defaultValue = -1;
		DebugLog.logDebugLogcat(logTag, "getBpDefaultValue() start" + " bpType = " + type);

		// 設定値を取得する.
		int bpNwstatus = SettingManager.getInstance().getAppSetting(appCon).getStartHour();
		// RegionalConfig情報を取得する
		RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
		// The setting selects one of two regional field sets. Any other setting value, or an
		// unknown type, returns -1.
		if (bpNwstatus == 20496) {
			switch (type) {
			case "Target_DIA":
				defaultValue = regionalConfig.getDiastolicLimit();
				break;
			case "Target_SYS":
				defaultValue = regionalConfig.getSystolicLimit();
				break;
			case "Target_Nocturnal_DIA":
				defaultValue = regionalConfig.getDiastolicMinimum();
				break;
			case "Target_Nocturnal_SYS":
				defaultValue = regionalConfig.getSystolicMinimum();
				break;
			default: // Do nothing.
				break;
			}
		} else if (bpNwstatus == 20483) {
			switch (type) {
			case "Target_DIA":
				defaultValue = regionalConfig.getChangeRateLow();
				break;
			case "Target_SYS":
				defaultValue = regionalConfig.getChangeRateHigh();
				break;
			case "Target_Nocturnal_DIA":
				defaultValue = regionalConfig.getSecondaryRate();
				break;
			case "Target_Nocturnal_SYS":
				defaultValue = regionalConfig.getTertiaryRate();
				break;
			default: // Do nothing.
				break;
			}
		}

		DebugLog.logDebugLogcat(logTag, "getBpDefaultValue() end defaultValue = " + defaultValue);
		return defaultValue;
	}

	/**
	 * アプリが前面にあるかを確認する
	 * @param context コンテキスト
	 * @return true: 前面にある、false: 前面にない
	 */
	public static boolean isAppInForeground(Context context) {
		final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningAppProcessInfo> runningProcessList = am.getRunningAppProcesses();
		// getRunningAppProcesses may return null. Only the process named exactly as the package
		// counts.
		if(runningProcessList != null) {
			for(final ActivityManager.RunningAppProcessInfo runningInfo : runningProcessList) {
				if(runningInfo.processName.equals(context.getPackageName())
						&& runningInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 指定したWebAppIdからContentsAppInfoを検索する
	 *
	 * @param webAppId WebAppId
	 * @return 一致したContentsAppInfo、見つからない場合はnull
	 */
	public static ContentsAppInfo findContentsAppInfo(int webAppId) {
		ContentsAppInfo targetContentsAppInfo = null;

		// コンテンツ情報のリストを取得する（起動可能アプリ）
		RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
		ArrayList<SpAppSettingInfo> webAppList = regionalConfig.getActiveSpAppSettingInfoList();
		for (SpAppSettingInfo webAppInfo : webAppList) {
			// WebAppIdを比較する
			if (webAppId == webAppInfo.getSettingId()) {
				// 一致するWebAppIdの情報を格納する
				targetContentsAppInfo = new ContentsAppInfo(webAppInfo);
				break;
			} // if
		} // for

		return targetContentsAppInfo;
	}

	/**
	 * 指定したタイプのコンテンツが有効かを確認する
	 *
	 * @param contentsType コンテンツWEBアプリのタイプ
	 * @return true: 有効, false: 無効
	 */
	public static boolean isContentsEnabled(Context context, int contentsType) {

		// 設定ファイルから、コンテンツ表示のオンオフ情報を取得
		ArrayList<ContentsInfo> list = SettingManager.getInstance().getContentsSetting(context).getContentsList();
		// Entries with no matching app info are skipped. The first entry whose app type matches
		// decides the result.
		for (ContentsInfo contentsInfo : list) {
			ContentsAppInfo contentsAppInfo = findContentsAppInfoByContentsId(contentsInfo.getContentsId());
			if (contentsAppInfo == null) {
				continue;
			}
			// オンオフ情報のコンテンツ判定
			if (contentsAppInfo.getType() == contentsType) {
				return contentsInfo.isShow();
			}
		}
		return false;
	}

	/**
	 * (静的メソッド)対象端末種別であるかをチェックする。
	 * @param nDeviceCode
	 * @return
	 */
	public static boolean isTargetDeviceType(int nDeviceCode) {
		boolean type = false;

		switch(nDeviceCode){
			case 0x30:
			case 0x32:

				type = true;
				break;

			default:
				type = false;
				break;
		}

		return type;
	}

	/**
	 * (静的メソッド)アプリがフィルタにマッチするかチェック
	 * @param broadcastName
	 * @param aBroadcast
	 * @return
	 */
	public static boolean matchesAppFilter(String broadcastName, String aBroadcast) {

		String[] splitName = null;
		splitName = aBroadcast.split(":");
		// Drops the first character of the first ':'-separated part. The parts are then joined and
		// lowercased, and the result must appear inside broadcastName. For example, "xAbc:Def"
		// becomes "abcdef", which matches "MyABCDEFband". The first part must have at least one
		// character, or substring(1) throws. If the joined name ends up empty, every broadcastName
		// matches.
		splitName[0] = splitName[0].substring(1);
		String brandname = "";
		for (String name : splitName) {
			brandname += name;
		}
		brandname = brandname.toLowerCase();
		String lowerbn = broadcastName.toLowerCase();
		if (lowerbn.contains(brandname))
			return true;
		return false;
	}

	/**
	 * OGSC resume情報をDBに保存する
	 *
	 * @param measId 測定データID
	 * @param model 型式
	 * @param userId ユーザーID
	 * @param ogscResumeInfo OGSC resume情報
	 */
	public static int saveOGSCResume2(int measId, String model, int userId,
			OgscResumeInfo ogscResumeInfo) {

		int ret;

		// A null resume info returns 2 and writes nothing.
		if (ogscResumeInfo != null) {
			DebugLog.logVerboseLogcat(logTag, "saveOGSCResume() OGSCResume : " + ogscResumeInfo);
			int exponent = 0;
			int unit = 0;

			Bundle ogscResumeBundle = new Bundle();
			// OGSCデータ
			ogscResumeBundle.putString("data", ogscResumeInfo.toString());
			// OGSC単位コード
			ogscResumeBundle.putInt("unit", unit);
			// OGSC指数部
			ogscResumeBundle.putInt("exponent", exponent);
			ogscResumeBundle.putInt("userId", userId);

			// OGSC
			Bundle resumeTypeBundle = new Bundle();
			// The nesting is "0", then "25" (hex of 37), then the data bundle. unit and exponent
			// are always stored as 0.
			resumeTypeBundle.putBundle(Integer.toHexString(37), ogscResumeBundle);

			Bundle resumeBundle = new Bundle();
			// 保存する切替情報のインデックス（固定）
			resumeBundle.putBundle("0", resumeTypeBundle);

			// 登録するresumeの情報をDBに追加する
			ret = VitalDataManager.getInstance(IxdadexConnectApplication.getContext())
					.saveResumeData(measId, model, resumeBundle);
		} else {
			ret = 2;
		}

		return ret;
	}

	/**
	 * (静的メソッド)DBに保存されているコンテンツ情報を参照して削除されているコンテンツの情報がないかを確認する
	 */
	public static void checkDeleteContents2(Context context) {
		// コンテンツ情報の一覧を取得する
		ContentsSetting contentsSetting = SettingManager.getInstance().getContentsSetting(context);
		ArrayList<ContentsInfo> dbContentList = contentsSetting.getContentsList();
		ArrayList<ContentsInfo> updateContentList = new ArrayList<ContentsInfo>();
		ArrayList<ContentsInfo> delContentList = new ArrayList<ContentsInfo>();
		ArrayList<ContentsAppInfo> contentsAppInfoList = getContentsAppInfoList2();
		//DB内のコンテンツリストにアプリ一覧にないコンテンツがあるかを確認
		boolean changedContent = false;
		for (ContentsInfo dbContentInfo : dbContentList) {
			boolean addFlag = false;
			for (ContentsAppInfo aplistContentInfo : contentsAppInfoList) {
				// A stored content is kept only if its id equals some app info's subtitle. Kept
				// entries stay in their original order.
				if (dbContentInfo.getContentsId().equals(aplistContentInfo.getSubtitle())) {
					DebugLog.logDebugLogcat(logTag, "checkDeleteContents() add : " + dbContentInfo.getContentsId());
					updateContentList.add(dbContentInfo);
					addFlag = true;
					break;
				}
			}
			if (!addFlag) {
				DebugLog.logDebugLogcat(logTag, "checkDeleteContents() delete : " + dbContentInfo.getContentsId());
				changedContent = true;
				delContentList.add(dbContentInfo);
			}
		}

		// The list is saved only when something was removed. Only then are the callbacks for
		// removed contents dropped.
		if (changedContent) {
			contentsSetting.updateContentsList(updateContentList);
			String logString = Utility.buildContentsListString(16, updateContentList);
			SettingManager.getInstance().saveContentsList(context, updateContentList, logString);
			//削除されたコンテンツの情報を除去する
			for (ContentsInfo delContent : delContentList) {
				AppRunningSetting.getInstance().webAppCallbacks.removeContents(
						delContent.getContentsId());
			}
		}
	}

	/**
	 * (静的メソッド)パーセント計算
	 * @param total 母数
	 * @param count 部分数
	 * @return 小数点以下切り上げパーセント [％]
	 */
	public static int calculatePercent(int total, int count) {
		int percentage = 0;
		// A zero total or count returns 0 without dividing, so there is no division by zero.
		if (total != 0 && count != 0) {
			double percent = (double) count / total * 100.0;
			//少数点切り上げ
			BigDecimal bdPercent = new BigDecimal(percent).setScale(0, RoundingMode.UP);
			percentage = bdPercent.intValue();
		}

		if (100 < percentage) {
			return 100;
		} else {
			return percentage;
		}
	}

	/**
	 * 測定があるデータカウントのリストを作成
	 * @param equipmentType type of equipment (eType)
	 * @param dataCountTargetsId ID of measurement data(RecordsFieldName)
	 * @return
	 */
	public static ArrayList getMeasurementTypeList(int equipmentType, int dataCountTargetsId) {
		ArrayList list = new ArrayList();
		if(equipmentType == 39 || equipmentType == 40) {
			list.add(0);
			list.add(2);
			list.add(4);
			list.add(0xF0);
		} else if(EcgUtil.getEcgResultMode(equipmentType) == 1){
			list.add(0);
			list.add(0x10);
		} else {
			list.add(dataCountTargetsId);
		}
		return list;
	}

	/**
	 * 指定項目名のユーザープロファイルデータを取得する。保存済みデータにない場合はデフォルト値で作成する
	 *
	 * @param savedDataList 保存済みデータ
	 * @param targetName 項目名
	 * @return ユーザープロファイルデータ
	 */
	public static UserProfileLogData getUserProfileLogData(ArrayList savedDataList, String targetName) {
		// An empty or null name returns null before any lookup or default is built.
		if (TextUtils.isEmpty(targetName)) {
			return null;
		}

		if (savedDataList != null && !savedDataList.isEmpty()) {
			// Null entries and entries with an empty name are skipped. The first exact name match
			// is returned.
			for (UserProfileLogData userProfileData : (ArrayList<UserProfileLogData>) savedDataList) {
				if (userProfileData == null) {
					continue;
				}
				String userName = userProfileData.getUserName();
				if (TextUtils.isEmpty(userName)) {
					continue;
				}
				if (TextUtils.equals(userName, targetName)) {
					return userProfileData;
				}
			}
		}

		Context context = IxdadexConnectApplication.getContext();
		AppSetting appSetting = SettingManager.getInstance().getAppSetting(context);
		UserProfileLogData profileLogData = new UserProfileLogData();
		profileLogData.setUpdateDate(-1L);
		profileLogData.setUserName(targetName);
		// Reached only when no saved entry matches. The defaults start with updateDate -1. Unknown
		// names get only the name, that date and the nickname.
		switch (targetName) {
		case "Target_Weight":
			if (appSetting.getStepValue() != 8195) {
				profileLogData.setSex(0);
				profileLogData.setAge(8208);
			} else {
				profileLogData.setSex(-1);
				profileLogData.setAge(8195);
			}
			break;
		case "Target_DIA":
		case "Target_SYS":
		case "Target_Nocturnal_DIA":
		case "Target_Nocturnal_SYS":
			if (appSetting.getStartHour() == 20483) {
				profileLogData.setSex(-1);
				profileLogData.setAge(20483);
			} else {
				profileLogData.setSex(0);
				profileLogData.setAge(20496);
			}
			break;
		case "Target_BP_OnOff":
			// Target_BP_OnOff differs only by updateDate 1. It then falls through to the shared
			// values 0/0.
			profileLogData.setUpdateDate(1L);
			// fall through
		case "Target_Step_OnOff":
		case "Target_Weight_OnOff":
			profileLogData.setSex(0);
			profileLogData.setAge(0);
			break;
		case "Target_Step":
			profileLogData.setSex(0);
			profileLogData.setAge(61536);
			break;
		default:
			break;
		}
		profileLogData.setNickname(getOrCreateInstallId());
		return profileLogData;
	}

	/**
	 * カメラの有無を判断する
	 * @return true: 利用可能なカメラあり false: なし
	 * @param activity activity
	 */
	public static boolean hasCamera(final Activity activity) {
		final PackageManager pm = activity.getPackageManager();
		boolean isRear;
		// The rear camera is preferred. The front camera is checked only when the rear feature is
		// absent. Then camera2 must confirm a lens with that facing.
		if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)){
			isRear = true;
		}else if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)){
			isRear = false;
		}else{
			return false;
		}

		return Utility.isAvailableCamera22(activity, isRear);
	}

	/**
	 * RegionalConfigのフラグの有効判定
	 * @return フラグ
	 */
	public static boolean isRegionalFlagEnabled() {
		return ConfigManager.getInstance().getRegionalConfig().isForceUpdateEnabled();
	}

	/**
	 * 指定キーの設定値を取得する
	 * @return 設定値、未設定の場合はfalse
	 * @param context コンテキスト
	 * @param key キー
	 */
	public static boolean getBooleanSettingValue(Context context, String key) {

		HashMap<String, Boolean> data = SettingManager.getInstance().getFlagSetting(context).getFlagMap();
		Boolean value = data.get(key);
		// A missing key gives false.
		if (value != null) {
			return value;
		}
		return false;
	}

	/**
	 * 仮表示リスト(パネルIDリスト)を保存する
	 *
	 * @param mContext
	 *            Context コンテキスト
	 */
	public static int saveTempContentsPanelIdList2(Context mContext) {

		ArrayList<PanelInfo> panelList = SettingManager.getInstance().getPanelSetting(mContext).getPanelInfoList();

		StringBuilder idListBuilder = new StringBuilder();
		// Builds a comma-separated list such as "appId:2147483637,panelId:5". Only the first
		// DeviceDisplayInfo and its first index code decide each panel. Panels whose first code is
		// neither value add nothing, so an empty string may be saved.
		for (PanelInfo panelinfo : panelList) {
			ArrayList<DeviceDisplayInfo> ddilist =  panelinfo.getDeviceDisplayInfoList();
			// Reads index 0, so every panel must have at least one DeviceDisplayInfo.
			DeviceDisplayInfo deviceInfo = ddilist.get(0);
			int[] indexCodes = deviceInfo.getIndexCodes();
			// パネルに１つも測定項目が存在しない場合
			if (indexCodes.length < 1) {
				continue;
			}

			int indexCode = indexCodes[0];
			if (indexCode == 61443) {
				// Counts down from Integer.MAX_VALUE so app ids stay in a range of their own. For
				// example, equipmentId 10 gives 2147483637.
				int contentsId = Integer.MAX_VALUE - deviceInfo.getEquipmentId();
				if (0 < idListBuilder.length()) {
					idListBuilder.append(",");
				}
				idListBuilder.append("appId:");
				idListBuilder.append(contentsId);
			} else if (indexCode == 61445) {
				int panelId = WebViewUtility.getGenericWebViewPanelId(deviceInfo);
				if (0 < idListBuilder.length()) {
					idListBuilder.append(",");
				}
				idListBuilder.append("panelId:");
				idListBuilder.append(panelId);
			}

		}
		DebugLog.logDebugLogcat(logTag, "saveTempContentsPanelIdList() panelIdList = " + idListBuilder.toString());
		SettingManager.getInstance().saveTempPanelIdList(mContext, idListBuilder.toString());
		return 0;
	}

	/**
	 * 登録機器画面更新.
	 *
	 * @param equipmentInfo 履歴情報
	 */
	public static void updateRegisteredEquipmentInfo(RegisteredEquipmentInfo equipmentInfo) {
		// 表示名称を更新
		updateRegisteredInfoDisplayNames(equipmentInfo.registeredInfoList);
	}

	/**
	 * 表示名称更新.
	 *
	 * @param infoList 登録機器画面で表示されるリスト
	 */
	public static void updateRegisteredInfoDisplayNames(ArrayList infoList) {
		int iUpdate = 0;
		// 表示名称を更新する
		for (int i = 0; i < infoList.size(); i ++) {
			// データを取り出す
			int equipmentId = ((RegisteredInfo) infoList.get(i)).equipmentId;
			String nickName = ((RegisteredInfo) infoList.get(i)).nickName;
			int equipmentCount = ((RegisteredInfo) infoList.get(i)).equipmentCount;

			boolean diffNameFlg = false;
			boolean diffCountFlg = false;

			// Compares entry i against every entry with the same equipmentId, itself included. A
			// different nickname marks the name as ambiguous. The same nickname with a different
			// count marks the count as ambiguous. Every nickname must be non-null because equals
			// is called on it.
			for (RegisteredInfo info : (ArrayList<RegisteredInfo>) infoList) {
				if (equipmentId == info.equipmentId) {
					String nickName2 = info.nickName;
					if (!nickName.equals(nickName2)) {
						diffNameFlg = true;
						continue;
					} else {
						if (equipmentCount == info.equipmentCount) {
							// iUpdate keeps the index of the last entry with the same nickname and
							// count, and it carries over between outer iterations. The
							// deviceNumber and count shown for entry i are read from that entry.
							iUpdate = i;
						} else {
							diffCountFlg = true;
						}
					}
				}
			}

			int equipmentCount2 = -1;
			int deviceNumber = -1;
			// The serial number is shown only when nicknames differ and the count only when counts
			// differ. For example, with both shown the text is the formatted serial, a space, then
			// the formatted count.
			if (diffNameFlg && diffCountFlg) {
				equipmentCount2 = ((RegisteredInfo) infoList.get(iUpdate)).equipmentCount;
				deviceNumber = ((RegisteredInfo) infoList.get(iUpdate)).deviceNumber;
			} else if (diffNameFlg) {
				deviceNumber = ((RegisteredInfo) infoList.get(iUpdate)).deviceNumber;
			} else if (diffCountFlg) {
				equipmentCount2 = ((RegisteredInfo) infoList.get(iUpdate)).equipmentCount;
			}
			StringBuffer sbSerial = new StringBuffer();
			sbSerial.append("");
			// シリアル表記がある場合
			if (deviceNumber != -1) {
				sbSerial.append(String.format(IxdadexConnectApplication.getContext()
						.getResources().getString(R.string.IDCS_SERIAL_NUMBER), deviceNumber));
			}
			if (deviceNumber != -1
					&& equipmentCount2 != -1) {
				sbSerial.append(" ");
			}
			// カウント表記がある場合
			if (equipmentCount2 != -1) {
				sbSerial.append(String.format(IxdadexConnectApplication.getContext()
						.getResources().getString(R.string.registered_equipment_list_count), equipmentCount2));
			}

			((RegisteredInfo) infoList.get(i)).serialText = sbSerial.toString();
		}

		// 同一機種で異なるニックネームの数に応じた表記更新
		for(RegisteredInfo rInfo1 : (ArrayList<RegisteredInfo>) infoList) {
			int equipmentId = rInfo1.equipmentId;
			String nickName = rInfo1.nickName;
			int counts = 0;
			for(RegisteredInfo rInfo2 : (ArrayList<RegisteredInfo>) infoList) {
				// Counts other entries of the same equipment whose nickname is non-null and
				// different from this one. With fewer than two, deviceNumber is reset to 0.
				if (rInfo2.equipmentId == equipmentId
					&& rInfo2.nickName != null
					&& !rInfo2.nickName.equals(nickName)) {
					counts++;
				}
			}
			// 異なるニックネームが2件未満の場合
			if (counts < 2) {
				rInfo1.deviceNumber = 0;
			}
		}
	}

	/**
	 * 機種名がASCIIコードか判定.
	 *
	 * @param model a kind of equipment
	 * @return true: ascii, false: unicode
	 */
	public static boolean isAsciiString(String model) {

		// Null or empty returns false. Otherwise every character must be in 0–127.
		if (TextUtils.isEmpty(model) == true) {
			return false;
		}
		return model.matches("\\p{ASCII}*");
	}

	/**
	 * ハッシュ値の生成
	 *
	 * @param target 生成対象文字列
	 */
	public static String createHashCode2(String target) {
		String hashCode = "";

		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// target must be non-null, because a null throws NullPointerException here and that is
			// not caught. The two caught failures return "".
			byte[] dataByteArr = target.getBytes("UTF-8");

			md5.update(dataByteArr);

			byte[] kDataByteArr = md5.digest();

			hashCode = bytesToHexString(kDataByteArr);
		} catch (NoSuchAlgorithmException e) {
			DebugLog.logErrorMessage(logTag, "createHashCode() NoSuchAlgorithmException :" + e.getMessage());
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			DebugLog.logErrorMessage(logTag, "createHashCode() UnsupportedEncodingException :" + e.getMessage());
			e.printStackTrace();
		}

		return hashCode;
	}


	/**
	 * 機器の種類コードを取得
	 *
	 * @param code 端末コード
	 * @return 機器コード
	 */
	public static int getDeviceTypeCode(int code) {
		// 0xF002 would shift to 240, so it is mapped to 5 first. Any other code gives its high
		// byte, for example 0x0302 gives 3.
		if (code == 0xF002) {
			return 5;
		}
		// その他の場合
		return code >> 8;
	}

	/**
	 * 指定グループ名のユーザー属性の一覧を取得する.
	 *
	 * @param groupName グループ名
	 * @return ユーザー属性の一覧
	 */
	public static ArrayList getInputUserAttributes(String groupName) {
		ArrayList list = new ArrayList<>();
		for (InputUserAttribute attribute : (ArrayList<InputUserAttribute>) ConfigManager.getInstance()
				.getRegionalConfig().getInputUserAttributeList()) {
			// getGroupName must be non-null. A null groupName matches nothing.
			if (attribute.getGroupName().equals(groupName)) {
				list.add(attribute);
			}
		}
		return list;
	}

	/**
	 * JSON文字列をキーと真偽値のマップに変換する.
	 *
	 * @param json JSON文字列
	 * @return キーと真偽値のマップ
	 */
	public static HashMap parseBooleanMap(String json) {
		HashMap map = new HashMap<>();
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject object = new JSONObject(json);
				Iterator<String> keys = object.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// getBoolean also accepts the strings "true" and "false". The first value of
					// another type throws and ends the loop, so the map keeps only the keys read
					// before it. Key order is not defined, so which keys those are is not fixed.
					map.put(key, object.getBoolean(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 指定した向きのカメラが利用可能か判定する.
	 *
	 * @param activity activity
	 * @param isRear true: 背面カメラ, false: 前面カメラ
	 * @return true: 利用可能, false: 利用不可
	 */
	private static boolean isAvailableCamera22(Activity activity, boolean isRear) {
		try {
			CameraManager cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
			String[] cameraIdList = cameraManager.getCameraIdList();
			for (String cameraId : cameraIdList) {
				Integer facing = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING);
				// LENS_FACING_BACK is 1 and LENS_FACING_FRONT is 0. Any exception while querying
				// leads to false.
				if (facing != null && facing.intValue() == (isRear ? 1 : 0)) {
					return true;
				}
			}
		} catch (Exception e) {
			DebugLog.logErrorMessage(logTag, "isAvailableCamera2() : " + e.getMessage());
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 指定機種がグループ対象機種か判定.
	 *
	 * @param equipmentID 機種ID
	 * @return true: 対象機種, false: 対象外
	 */
	public static boolean isGroupedEquipment(int equipmentID) {
		return EquipmentId.GROUPED_IDS.contains(equipmentID) || isAdditionalGroupedEquipment(equipmentID);
	}


	/**
     * HBF-4シリーズの機種IDを取得.
	 *
     * @return 機種IDリスト
	 */
	public static ArrayList getHbf4EquipmentIds() {
		ArrayList equipmentIdList = new ArrayList();
		ArrayList eqlist;
		EquipmentConfig mainConnectcfg = ConfigManager.getInstance().getEquipmentConfig();
		// A missing config or list gives an empty list. The subtitle must equal "HBF-4" exactly.
		if (mainConnectcfg == null) {
			eqlist = null;
		} else {
			eqlist = mainConnectcfg.getEquipmentInfoList();
		}
		if (eqlist == null) {
			DebugLog.logErrorMessage(logTag, "getHBFH1x1H1xxT1EquipmentIdList() failed to get equipment info list");
			return equipmentIdList;
		}

		for (EquipmentInfo info : (ArrayList<EquipmentInfo>) eqlist) {
				if (TextUtils.equals(info.getSubtitle(), "HBF-4")) {
					equipmentIdList.add(info.getEquipmentId());
			}
		}
		return equipmentIdList;
	}

	/**
	 * 表示パネルに対応する測定項目を持つ機器があるか判定する.
	 *
	 * @return true: あり, false: なし
	 */
	public static boolean hasSupportedIndexPanel() {
		for (PanelInfo panelInfo : (ArrayList<PanelInfo>) SettingManager.getInstance()
				.getPanelSetting(IxdadexConnectApplication.getContext()).getPanelInfoList()) {
			if (panelInfo.getSubDeviceDisplayInfoList() == null || panelInfo.getSubDeviceDisplayInfoList().isEmpty()) {
				// This stops at the first panel without sub-device entries, so later panels are
				// not examined.
				break;
			}
			for (DeviceDisplayInfo deviceInfo : (ArrayList<DeviceDisplayInfo>) panelInfo.getSubDeviceDisplayInfoList()) {
				if (isIndexCheckTarget(deviceInfo.getEquipmentId())) {
					int[] indexCodes = deviceInfo.getIndexCodes();
					if (indexCodes != null && indexCodes.length > 0) {
						for (int indexCode : indexCodes) {
							if (isSupportedIndex(deviceInfo.getEquipmentId(), indexCode)) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 機器登録のトラッキング情報を送信する.
	 *
	 * @param equipmentId 機種ID
	 * @param value 送信値
	 * @param isSaved 保存済みフラグを立てるか
	 * @param settingList 登録済み機器設定の一覧
	 */
	public static void sendEquipmentRegistrationTracking(int equipmentId, int value, boolean isSaved,
			ArrayList settingList) {
		Context context = IxdadexConnectApplication.getContext();
		// Must run before getInstance is used. A null settingList counts as not registered.
		TrackingUtility.initialize(context);
		// 登録済み機器に同じ機種IDがあるか
		boolean registered = false;
		if (settingList != null) {
			for (EquipmentSettingData settingData : (ArrayList<EquipmentSettingData>) settingList) {
				if (equipmentId == settingData.getEquipmentId()) {
					registered = true;
					break;
				}
			}
		}
		TrackingUtility.getInstance().sendEquipmentRegistrationEvent(equipmentId, value, isSaved, registered);
		// The tracked flag is set only after the event is sent, and only when isSaved is true.
		if (isSaved) {
			SettingManager.getInstance().setEquipmentRegistrationTracked(context, true);
		}
	}

}
