package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CooperateAppGroupCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentDeviceDefaultData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.ConfigVersionData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

/**
 * <pre>
 * クラスの概要説明<br>
 * コンフィグデータベース管理
 * 
 * </pre>
 *
 */
public class ConfigDatabaseManager {
	/** ログ出力用タグ */
	private static final String logTag = DebugLog.describeClass(ConfigDatabaseManager.class);

	/**
	 * コンフィグDBオープンヘルパークラス
	 */
	private ConfigDatabaseOpenHelper openHelper;

	/** Context */
	private Context context;

	/** キャッシュ */
	private ConcurrentHashMap cache;

	TerminalCustomConfig loadTerminalCustomConfig(String name, String version) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		String selection = null;
		String selectionArgs[] = {};
		Cursor cursor = null;
		TerminalCustomConfig terminalCustomConfig = new TerminalCustomConfig();

		// Rejects null or empty name or version before any query, so callers must handle a null
		// return.
		if ((null == name) || name.isEmpty() || (null == version) || version.isEmpty()) {
			DebugLog.logWarning(logTag, "createTerminalCustomConfig() return Null");
			return null;
		}

		try {
			// Select order fixes the column indexes read below (0 to 18); adding, removing or
			// reordering a column here means shifting every getInt/getString after the moveToNext
			// and the second query too.
			selection = "select BLEUNSTABLECONNECTION_TIMEOUT,BLEUNSTABLECONNECTIONRETRY_COUNT,"	//0,1
					+ "BLECONNECTION_LIMIT,BLEPARALLELCONNECTION_LIMIT,"	//2,3
					+ "BLEOSMESSAGE_FROMBLUETOOTH,"							//4
					+ "BLECONNECTIONOPTIMIZATION_TIMEOUT,BLEGUARD_TIMEOUT,"	//5,6
					+ "BLECALLCREATEBOND_FLAG,BLECALLCREATEBOND_DETAILS,BLECALLCREATEBOND_LIMIT,"	//7，8，9
					+ "BLECALLREMOVEBOND_FLAG,BLECALLREMOVEBOND_DETAILS,"	//10,11
					+ "BLECALLREFRESH_FLAG,BLECALLREFRESH_DETAILS,"			//12，13
					+ "OHQBLOCKCOMWRITE_TIMEINTERVAL,"						//14
					+ "AUTOPAIRING_FLAG,AUTOPAIRING_DETAILS,"				//15,16
					+ "AUTOPINCODEINPUT_FLAG,AUTOPINCODEINPUT_DETAILS"		//17,18
					+ " from TERMINALCUSTOM_CONFIG where OS_VERSION =?";
			selectionArgs = new String[] { version };

			// Look up the row for this OS_VERSION first; when there is none, the first cursor is
			// closed and the "DEFAULT" row is used instead.
			cursor = db.rawQuery(selection, selectionArgs);
				//Get specified os_version
				if (cursor.getCount() == 0) {
					 //Get default os_version if cannot get specified os_version
					cursor.close();
					selection = "select BLEUNSTABLECONNECTION_TIMEOUT,BLEUNSTABLECONNECTIONRETRY_COUNT,"	//0,1
							+ "BLECONNECTION_LIMIT,BLEPARALLELCONNECTION_LIMIT,"	//2,3
							+ "BLEOSMESSAGE_FROMBLUETOOTH,"							//４
							+ "BLECONNECTIONOPTIMIZATION_TIMEOUT,BLEGUARD_TIMEOUT,"	//5,6
							+ "BLECALLCREATEBOND_FLAG,BLECALLCREATEBOND_DETAILS,BLECALLCREATEBOND_LIMIT,"	//7，8，９
							+ "BLECALLREMOVEBOND_FLAG,BLECALLREMOVEBOND_DETAILS,"	//10,11
							+ "BLECALLREFRESH_FLAG,BLECALLREFRESH_DETAILS,"			//12，13
							+ "OHQBLOCKCOMWRITE_TIMEINTERVAL,"						//14
							+ "AUTOPAIRING_FLAG,AUTOPAIRING_DETAILS,"				//15,16
							+ "AUTOPINCODEINPUT_FLAG,AUTOPINCODEINPUT_DETAILS"		//17,18
							+ " from TERMINALCUSTOM_CONFIG where OS_VERSION =?";
					// The query text repeats the one above, and only the argument changes.
					selectionArgs = new String[] { "DEFAULT" };
					cursor = db.rawQuery(selection, selectionArgs);
					// Reassigned so the model stored below reads "DEFAULT" rather than the
					// requested version whenever the fallback row was used.
					version = "DEFAULT";
				}
				// Only the first row is read. If neither the version nor the "DEFAULT" row exists,
				// the returned object carries only the name set below.
				if (cursor.moveToNext()) {
					terminalCustomConfig.setTerminalName(name);
					terminalCustomConfig.setTerminalModel(version);
					int column = 0;

					// Each call advances column, so setter order must match the select order
					// exactly: column 0 goes to setTerminalType and column 18 to setTerminalMeta2.
					terminalCustomConfig.setTerminalType(cursor.getInt(column++));
					terminalCustomConfig.setTerminalPort(cursor.getInt(column++));
					terminalCustomConfig.setTerminalColor(cursor.getInt(column++));
					terminalCustomConfig.setTerminalRetry(cursor.getInt(column++));
					terminalCustomConfig.setTerminalBuffer(cursor.getInt(column++));
					terminalCustomConfig.setTerminalFlags(cursor.getInt(column++));
					terminalCustomConfig.setTerminalMode(cursor.getInt(column++));
					terminalCustomConfig.setTerminalCount(cursor.getInt(column++));
					terminalCustomConfig.setTerminalSettings(Utility.jsonStringToBundle(cursor.getString(column++)));
					terminalCustomConfig.setTerminalOrder(cursor.getInt(column++));
					terminalCustomConfig.setTerminalIndex(cursor.getInt(column++));
					terminalCustomConfig.setTerminalState(Utility.jsonStringToBundle(cursor.getString(column++)));
					terminalCustomConfig.setTerminalLevel(cursor.getInt(column++));
					terminalCustomConfig.setTerminalExtras(Utility.jsonStringToBundle(cursor.getString(column++)));
					terminalCustomConfig.setTerminalCode(cursor.getInt(column++));
					terminalCustomConfig.setTerminalStatus(cursor.getInt(column++));
					terminalCustomConfig.setTerminalMeta(Utility.jsonStringToBundle(cursor.getString(column++)));
					terminalCustomConfig.setTerminalGroup(cursor.getInt(column++));
					terminalCustomConfig.setTerminalMeta2(Utility.jsonStringToBundle(cursor.getString(column++)));
				}
			}
			finally {
				// Closes whichever cursor is current, the fallback one if it replaced the first.
				if (cursor != null) {
					cursor.close();
				}
			}

		terminalCustomConfig.setName(selectConfigVersion2(15));

		return terminalCustomConfig;
	}

	/**
	 * 設定ファイル情報一覧取得
	 * 
	 * @return 設定ファイル情報一覧
	 */
	public ArrayList loadConfigVersionList() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		ArrayList items = new ArrayList();
		String sql = "select"
				+ " INFO_KIND"
				+ ",FILE_VERSION"
				+ ",EQUIPMENT_ID"
				+ " from DEFINE_HEAD"
				+ " ORDER BY INFO_KIND,EQUIPMENT_ID"
				;

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {

					ConfigVersionData version = new ConfigVersionData();
					// Columns are looked up by name, so this loop does not depend on select order.
					version.infoKind = cursor.getString(cursor.getColumnIndex("INFO_KIND"));
					version.fileVersion = cursor.getString(cursor.getColumnIndex("FILE_VERSION"));
					version.equipmentId = cursor.getString(cursor.getColumnIndex("EQUIPMENT_ID"));
					items.add(version);
				}
			}
		} catch (SQLiteException e) {
			// Logged and rethrown. The cursor is still closed by finally, but db.close() below
			// runs only on success.
			DebugLog.logErrorMessage(logTag, "selectConfigVersion() " + e.getMessage());
			e.printStackTrace();
			throw e;
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		// Unlike the other loaders, this one closes the database after reading.
		db.close();
		return items;
	}

	/**
	 * 機器ID指定の設定ファイルバージョン取得
	 * 
	 * @param infoKind
	 *            情報種別
	 * @param equipmentId
	 *            機器ID
	 * @return 設定ファイルバージョン（未登録時は"000_000_00000"）
	 */
	public String selectConfigVersionWithEquipmentId(int infoKind, int equipmentId) {
		SQLiteOpenHelper helper = this.openHelper;
		// Returned when the helper is null or no DEFINE_HEAD row matches. If several rows match,
		// the first one is used. A NULL FILE_VERSION comes back as null.
		String fileVersion = "000_000_00000";
		if (helper == null) {
			DebugLog.logDebug(logTag,
					"selectConfigVersionWithEquipmentId() return to noneVersion : " + "000_000_00000");
			return "000_000_00000";
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select FILE_VERSION from DEFINE_HEAD where INFO_KIND=? and EQUIPMENT_ID=?";
		String selectionArgs[] = { String.valueOf(infoKind), String.valueOf(equipmentId) };
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, selectionArgs);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				fileVersion = cursor.getString(cursor.getColumnIndex("FILE_VERSION"));
			}
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return fileVersion;
	}

	/**
	 * 単位名リスト取得
	 * 
	 * @return 単位名リスト
	 */
	UnitNameListConfig loadUnitNameList() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		UnitNameListConfig result = null;
		ArrayList unitList = new ArrayList();
		String sql = "select"
				+ " UNIT_ID"
				+ ",UNIT_NAME"
				+ " from UNIT_INFO";


		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);

			int unitId;
			String unitName;
			UnitInfo info;
			while (cursor.moveToNext()) {
				unitId = cursor.getInt(0);
				unitName = cursor.getString(1);
				info = new UnitInfo();
				info.setUnitId(unitId);
				// "nothing" in any letter case becomes an empty name; a NULL name stays null.
				if ((unitName != null) && unitName.equalsIgnoreCase("nothing")) {
					info.setUnitName("");
				} else {
					info.setUnitName(unitName);
				}
				unitList.add(info);
			}
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		result = new UnitNameListConfig();
		result.setUnitNames(unitList);
		result.setName(selectConfigVersion2(20));

		return result;
	}

	/**
	 * アプリ更新メッセージ取得
	 * 
	 * @return アプリ更新メッセージ
	 */
	AppUpdateMessageConfig loadAppUpdateMessage() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		AppUpdateMessageConfig result = new AppUpdateMessageConfig();
		String sql = "select"
				+ " LANGUAGE_CODE"
				+ ",UPDATE_MESSAGE"
				+ " from APPUPDATEMESSAGE_CONFIG";

		HashMap langNameMap = new HashMap();
		Cursor cursor = null;

		try {
			cursor = db.rawQuery(sql, null);

			String languageCode;
			String updateMessage;
			while (cursor.moveToNext()) {
				languageCode = cursor.getString(0);
				updateMessage = cursor.getString(1);
				// No ORDER BY, so when a language code repeats, whichever row comes last
				// overwrites the earlier message.
				langNameMap.put(languageCode, updateMessage);
			}
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		result.setMessages(langNameMap);
		result.setName(selectConfigVersion2(17));

		return result;
	}

	/**
	 * 特徴名リスト取得
	 * 
	 * @return 特徴名リスト
	 */
	CategoryNameListConfig loadCategoryNameList() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		CategoryNameListConfig result = null;
		ArrayList categoryList = new ArrayList();
		String sql = "select"
				+ " LANGUAGE_CODE"
				+ ",CATEGORY_ID"
				+ ",CATEGORY_NAME"
				+ " from CATEGORYNAMELIST_CONFIG order by CATEGORY_ID";

		Cursor cursor = null;
		CategoryInfo info = null;
		try {
			cursor = db.rawQuery(sql, null);

			// -1 is the "no previous id" marker. A first row whose CATEGORY_ID is -1 creates no
			// CategoryInfo, and since categoryMap is still null its name is not stored.
			int prevCategoryId = -1;
			int categoryId;
			String languageCode;
			String categoryName;
			HashMap categoryMap = null;
			// Grouping relies on the ORDER BY CATEGORY_ID: consecutive rows with one id merge into
			// one CategoryInfo. Rows (ja,1,A),(en,1,B),(ja,2,C) give id 1 {ja:A, en:B} and id 2
			// {ja:C}.
			while (cursor.moveToNext()) {
				languageCode = cursor.getString(0);
				categoryId = cursor.getInt(1);
				categoryName = cursor.getString(2);

				// 特徴IDが変わったら新しい特徴情報を作成
				if (prevCategoryId != categoryId) {
					if (info != null) {
						categoryList.add(info);
					}
					info = new CategoryInfo();
					info.setId(categoryId);
					categoryMap = new HashMap();
					info.setNames(categoryMap);
					prevCategoryId = categoryId;
				}
				if (categoryMap != null) {
					categoryMap.put(languageCode, categoryName);
				}
			}
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		// The last group is never added inside the loop, so it is added here.
		if (info != null) {
			categoryList.add(info);
		}
		result = new CategoryNameListConfig();
		result.setCategoryNames(categoryList);
		result.setName(selectConfigVersion2(21));

		return result;
	}

	/**
	 * 最新版アプリ更新チェック情報取得
	 * 
	 * @return 最新版アプリ更新チェック情報
	 */
	UpdateInfo loadUpdateInfo() {
		SQLiteDatabase db = openHelper.getReadableDatabase();

		ArrayList updateList = new ArrayList();
		String sql = "select"
				+ " INFO_KIND"			//0
				+ ",DEVICE_MODEL"		//1
				+ ",EQUIPMENT_ID"		//2
				+ ",MIN_VERSION"		//3
				+ ",MAX_VERSION"		//4
				+ ",LATEST_VERSION"		//5
				+ ",FILE_URL"			//6
				+ ",MANDATORY"			//7
				+ ",CHECK_SUM"			//8
				+ " from UPDATE_INFO" +
				" where OS_TYPE in( ? , ?);";

		// Rows for Android and for OS_TYPE "Undefined" are both returned.
		String selectionArgs[] = { "Android", "Undefined" };
		Cursor cursor = null;
		UpdateDetailInfo detailInfo;
		int INFO_KIND;
		String DEVICE_MODEL;
		int EQUIPMENT_ID;
		String MIN_VERSION;
		String MAX_VERSION;
		String LATEST_VERSION;
		String FILE_URL;
		boolean MANDATORY;
		String CHECK_SUM;

		UpdateInfo updateInfo = new UpdateInfo();
		try {
			cursor = db.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				INFO_KIND = cursor.getInt(0);
				DEVICE_MODEL = nullIfUndefined(cursor.getString(1));
				EQUIPMENT_ID = cursor.getInt(2);
				MIN_VERSION = nullIfUndefined(cursor.getString(3));
				MAX_VERSION = nullIfUndefined(cursor.getString(4));
				LATEST_VERSION = cursor.getString(5);
				FILE_URL = cursor.getString(6);
				// Any value other than 1, including 0 or NULL, reads as false.
				MANDATORY = cursor.getInt(7) == 1;
				CHECK_SUM = cursor.getString(8);

				detailInfo = new UpdateDetailInfo();
				// Columns 0 to 8 go to the setters in select order; the setter names do not follow
				// the column names.
				detailInfo.setDetailId(INFO_KIND);
				detailInfo.setDetailTitle(DEVICE_MODEL);
				detailInfo.setDetailVersion(EQUIPMENT_ID);
				detailInfo.setDetailUrl(MIN_VERSION);
				detailInfo.setDetailDate(MAX_VERSION);
				detailInfo.setDetailSummary(LATEST_VERSION);
				detailInfo.setDetailNote(FILE_URL);
				detailInfo.setDetailRead(MANDATORY);
				detailInfo.setDetailBody(CHECK_SUM);

				updateList.add(detailInfo);

			}

			sql = "select FILE_VERSION,DL_INTERVAL"
					+ " from DEFINE_HEAD where INFO_KIND=?";
			selectionArgs = new String[] {
					String.valueOf(22) };
			// Defaults kept when DEFINE_HEAD has no row for kind 22: empty version and interval
			// -1.
			String FILE_VERSION = "";
			int DL_INTERVAL = -1;
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
			cursor = db.rawQuery(sql, selectionArgs);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				FILE_VERSION = cursor.getString(0);
				DL_INTERVAL = cursor.getInt(1);
			}

			// Closed and nulled here so the finally block does not close it again.
			cursor.close();
			cursor = null;

			updateInfo.setUpdateList(updateList);
			updateInfo.setUpdateVersion(FILE_VERSION);
			updateInfo.setUpdateStatus(DL_INTERVAL);

		} finally {

			if (cursor != null) {
				cursor.close();
			}

		}

		return updateInfo;
	}

	/**
	 * 特徴メッセージリスト取得
	 * 
	 * @return 特徴メッセージリスト
	 */
	CategoryNameListConfig loadCategoryMessageList() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		CategoryNameListConfig result = null;
		ArrayList categoryMesList = new ArrayList();
		String sql = "select"
				+ " CATEGORY_ID"
				+ ",MESSAGE_ID"
				+ " from CATEGORYNAMELIST_MESSAGE_ID order by CATEGORY_ID";


		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				// One CategoryInfo per row with no grouping, unlike loadCategoryNameList. Both
				// results are named with selectConfigVersion2(21).
				CategoryInfo info = new CategoryInfo();
				info.setId(cursor.getInt(0));
				info.setMessageId(cursor.getString(1));
				categoryMesList.add(info);
			}
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		result = new CategoryNameListConfig();
		result.setCategoryNames(categoryMesList);
		result.setName(selectConfigVersion2(21));

		return result;
	}

	/**
	 * コンフィグDBにテーブルを作成
	 */
	void createConfigTable2() {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// Table creation runs in one transaction. Without setTransactionSuccessful, endTransaction
		// rolls back, so any exception leaves no partial tables.
		db.beginTransaction();
		try {
			openHelper.createConfigTable3(db);
			db.setTransactionSuccessful();

			DebugLog.logInfo(logTag, "createConfigTable() : Successful");

		} catch (SQLiteDiskIOException | SQLiteFullException e) {
			DebugLog.logErrorMessage(logTag, "createConfigTable() SQLiteDiskIOException:" + e.getMessage());
			e.printStackTrace();
			// Disk-full and I/O errors both reach callers as SQLiteDiskIOException. Other SQLite
			// errors propagate unchanged after the rollback.
			throw new SQLiteDiskIOException("createConfigTable() SQLiteDiskIOException:" + e.getMessage());
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * 連携アプリ指定情報取得
	 * 
	 * @return 連携アプリ指定情報
	 */
	CooperateAppConfig loadCooperateAppConfig() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		CooperateAppConfig cooperateConfig = new CooperateAppConfig();
		Cursor cursor = null;
		ArrayList<CooperateAppInfo> appInfoList = new ArrayList<CooperateAppInfo>();

		String sql = "select"
				+ " BUNDLE_ID"
				+ ",APP_ID"
				+ ",IMAGE_FILE"
				+ ",INSTALL_URL"
				+ ",OPEN_URL"
				+ ",TARGETOS_MINVERSION"
				+ ",TARGETOS_MAXVERSION"
				+ ",DISPLAY_ORDER"
				+ ",APP_TYPE"
				+ ",FINGER_PRINT"
				+ ",URL_SCHEME"
				+ ",DELETE_FLG"
				+ ",TERMS_OF_USE"
				+ ",SUPPORT_CATEGORY"
				+ ",TRANSITION_URL_FOR_COOPERATION"
				+ ",SP_APP_ID"
				+ " from COOPERATEAPP_CONFIG" +
				" order by DISPLAY_ORDER";

		try {
			cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				int column = 0;
				String BUNDLE_ID = cursor.getString(column++);
				String APP_ID = cursor.getString(column++);
				String IMAGE_FILE = cursor.getString(column++);
				String INSTALL_URL = cursor.getString(column++);
				String OPEN_URL = cursor.getString(column++);
				String TARGETOS_MINVERSION = cursor.getString(column++);
				String TARGETOS_MAXVERSION = cursor.getString(column++);
				int DISPLAY_ORDER = cursor.getInt(column++);
				int APP_TYPE = cursor.getInt(column++);
				String FINGER_PRINT = cursor.getString(column++);
				String URL_SCHEME = cursor.getString(column++);
				int DELETE_FLG= cursor.getInt(column++);
				String TERMS_OF_USE = cursor.getString(column++);
				String SUPPORT_CATEGORY;
				// column is advanced after this check whether or not the value was null, so the
				// later indexes stay aligned.
				if (!cursor.isNull(column)) {
					SUPPORT_CATEGORY = cursor.getString(column);
				} else {
					SUPPORT_CATEGORY = null;
				}
				column++;
				String TRANSITION_URL_FOR_COOPERATION = cursor.getString(column++);
				int SP_APP_ID = cursor.getInt(column++);

				HashMap labels = getCooperateAppNameMap(BUNDLE_ID);

				CooperateAppInfo appInfo = new CooperateAppInfo();
				appInfo.setNames(labels);
				appInfo.setLaunchUrl(BUNDLE_ID);
				appInfo.setAppId(APP_ID);
				appInfo.setPackageName(IMAGE_FILE);
				appInfo.setStoreUrl(INSTALL_URL);
				appInfo.setDisplayName(OPEN_URL);
				appInfo.setDescription(TARGETOS_MINVERSION);
				appInfo.setTargetOsMaxVersion(TARGETOS_MAXVERSION);
				appInfo.setMinVersion(DISPLAY_ORDER);
				appInfo.setApplicationType(APP_TYPE);
				appInfo.setHelpUrl(FINGER_PRINT);
				appInfo.setSupportUrl(URL_SCHEME);
				appInfo.setLabel(TERMS_OF_USE);
				appInfo.setSortOrder(DELETE_FLG);
				appInfo.setAppType(TRANSITION_URL_FOR_COOPERATION);
				appInfo.setStatus(SP_APP_ID);
				appInfoList.add(appInfo);

				// "0x"で始まる値のみ対象機器種別として取り込む
				List target = new ArrayList();
				String support[] = null;
				// Only entries that begin exactly with "0x" are kept. " 0x10" with a leading space
				// is skipped. "0x01,abc,0x1F" yields {1, 31}. An entry such as "0xZZ" that fails
				// Integer.decode is logged and dropped.
				if (SUPPORT_CATEGORY != null) {
					support = SUPPORT_CATEGORY.split(",");
				}
				if ((support != null) && (support.length > 0)) {
					for (int i = 0; i < support.length; i++) {
						if (0 == support[i].indexOf("0x")) {
							try {
								Integer device = Integer.decode(support[i]);
								target.add(device);
							} catch (NumberFormatException e) {
								DebugLog
										.logErrorMessage(logTag, "createCooperateAppConfig() NumberFormatException");
								e.printStackTrace();
							}
						}
					}
				}
				// Always non-null; empty when SUPPORT_CATEGORY is null or has no usable hex
				// entries.
				int deviceTypes[] = new int[target.size()];
				for (int i = 0; i < target.size(); i++) {
					deviceTypes[i] = (Integer) target.get(i);
				}
				appInfo.setDeviceTypes(deviceTypes);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		try {
			String sqlCommon = "select COOPERATION_FOR_MC from COOPERATEAPP_COMMON_CONFIG";

			cursor = db.rawQuery(sqlCommon, null);

			if (cursor.moveToNext()) {
				long commonResult = cursor.getLong(0);
				// Only a stored value of 1 enables it. With no row, setEnabled is never called.
				cooperateConfig.setEnabled(commonResult == 1 ? true : false);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		try {
			ArrayList<String> optionalAppsList = new ArrayList<String>();

			String sqlSchemes = "select COOPERATEAPP_SCHEME from COOPERATEAPP_SCHEMES";

			cursor = db.rawQuery(sqlSchemes, null);


			while (cursor.moveToNext()) {
				String optionalApps = cursor.getString(0);
				optionalAppsList.add(optionalApps);
			}
			cooperateConfig.setOptionalApps(optionalAppsList);
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		try {
			String sqlGroup = "select GROUP_CODE,BUNDLE_ID from GROUPCODE_CONFIG";

			cursor = db.rawQuery(sqlGroup, null);

			while (cursor.moveToNext()) {
				String groupCode = cursor.getString(0);
				String sGroupCodeFrom = cursor.getString(1);

				// Rows with an empty BUNDLE_ID are skipped. Otherwise the group code is added only
				// to the first app whose getInstallUrl() equals that BUNDLE_ID.
				if (sGroupCodeFrom.length() == 0) {
					continue;
				}
				for (CooperateAppInfo info : appInfoList) {
					if (info.getInstallUrl().equals(sGroupCodeFrom)) {
						info.addOption(groupCode);
						break;
					}
				}
			};
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		cooperateConfig.setInstalledApps(appInfoList);
		ArrayList<CooperateAppGroupCode> requiredList = new ArrayList<CooperateAppGroupCode>();

		try {
			String sqlGroup = "select GROUP_CODE,GROUP_CONTRACT_STARTDATE,GROUP_CONTRACT_ENDDATE from GROUPINFO_CONFIG";

			cursor = db.rawQuery(sqlGroup, null);

			while (cursor.moveToNext()) {
				CooperateAppGroupCode groupCode = new CooperateAppGroupCode();
				String GROUP_CODE = cursor.getString(0);
				String GROUP_CONTRACT_STARTDATE = cursor.getString(1);
				String GROUP_CONTRACT_ENDDATE = cursor.getString(2);

				groupCode.setGroupCode(GROUP_CODE);
				// Start and end date strings are stored through setGroupName and setGroupId
				// respectively.
				groupCode.setGroupName(GROUP_CONTRACT_STARTDATE);
				groupCode.setGroupId(GROUP_CONTRACT_ENDDATE);
				requiredList.add(groupCode);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		cooperateConfig.setRequiredApps(requiredList);
		cooperateConfig.setName(selectConfigVersion2(12));

		return cooperateConfig;
	}

	/**
	 * 機器デフォルト設定(心電図)取得
	 * 
	 * @param deviceId
	 *            機器ID
	 * @return 機器デフォルト設定
	 */
	public EquipmentDeviceDefaultData loadEquipmentDeviceDefault(int deviceId) {
		EquipmentDeviceDefaultData equipment = new EquipmentDeviceDefaultData();
		SQLiteDatabase db = openHelper.getReadableDatabase();
		String sql = "select"
				+ " ECG_DEVICE_DEFAULT"
				+ ",ECG_LEADS_CONFIG_DEFAULT"
				+ ",ECG_FILTER_TYPE_DEFAULT"
				+ ",ECG_DURATION_DEFAULT"
				+ " from EQUIPMENT_DEFAULTCONFIG_ECG where EQUIPMENT_ID =?";
		String selectionArgs[] = { String.valueOf(deviceId) };
		Cursor cursor = null;
		try {
			int defaultMax;
			int defaultMin;
			int defaultMid;
			String deviceModel;
			cursor = db.rawQuery(sql, selectionArgs);

			// Every matching row overwrites the previous one, so the last row wins. With no row, a
			// default object is returned and setDeviceId is never called.
			while (cursor.moveToNext()) {
				defaultMax = cursor.getInt(0);
				defaultMin = cursor.getInt(1);
				defaultMid = cursor.getInt(2);
				// ECG_DURATION_DEFAULT is read as a string and stored through setDeviceModel.
				deviceModel = cursor.getString(3);
				equipment.setDefaultMax(defaultMax);
				equipment.setDefaultMin(defaultMin);
				equipment.setDefaultMid(defaultMid);
				equipment.setDeviceModel(deviceModel);
				equipment.setDeviceId(deviceId);
			}

		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}


		return equipment;
	}
}
