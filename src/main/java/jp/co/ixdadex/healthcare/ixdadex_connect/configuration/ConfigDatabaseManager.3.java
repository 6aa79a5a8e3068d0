package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.DefineHeadData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.DefinitionData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.DefinitionDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentGuideInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentTopInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.IndexInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.IndexLanguageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.IndexNameListDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.InformationDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.NoticeInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.NoticeInfoDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalDeviceRegistCompleteMsgData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteStatement;

/**
 * the configuration database management class.
 */
public class ConfigDatabaseManager {
	/**
	 * logging tag.
	 */
	private static final String logTag = DebugLog.describeClass(ConfigDatabaseManager.class);

	/**
	 * helper that opens the configuration database.
	 */
	private ConfigDatabaseOpenHelper	openHelper;

	/**
	 * Return the Regional notification config information from database.
	 *
	 * @return the result list
	 */
	private ArrayList<Object> loadRegionalNotificationConfig() {
		//Create query
		String querySt = "select " +
				"NOTIFICATION_ID," +
				"CATEGORY_ID," +
				"NOTIFICATION_ON" +
				" from REGIONAL_NOTIFICATION_CONFIG";

		return queryRegionalNotificationSettingList(querySt);
	}

	/**
	 * Save Equipmentguide information to database.
	 *
	 * @param db    SQLiteDatabase instance
	 * @param equipmentguideList    EquipmentGuide information
	 */
	private void saveEquipmentGuideInfo(final SQLiteDatabase db,
										final ArrayList<EquipmentGuideInfoData> equipmentguideList) {

		SQLiteStatement stmt = null;

		try {
			String queryEq = "replace into EQUIPMENTGUIDE_INFO" +
					"(EQUIPMENT_ID,GUIDE_CODE,LANGUAGE_CODE,LOCALFILE_PATH) values(?,?,?,?);";
			stmt = db.compileStatement(queryEq);

			for (final EquipmentGuideInfoData equipmentguide : equipmentguideList) {
				File guideDir = new File(equipmentguide.getGuideKey());
				// listFiles() returns null when the path is not a readable directory, so an
				// equipment entry with a missing guide folder adds no rows and raises no error.
				File[] guideFiles = guideDir.listFiles();
				if (guideFiles != null) {
					for (File guideFile : guideFiles) {
						// Only plain files become rows; subdirectories are skipped, not searched.
						if (guideFile.isFile()) {
							String localfile_path = Utility.toLocalFileUri(guideFile);

							// Get language code from the file name.
							String languageCode = Utility.convertLanguageCodeFromFileName(localfile_path, 6);

							// Bind positions follow the column list above: guide id to
							// EQUIPMENT_ID and guide type to GUIDE_CODE.
							stmt.bindLong(1, equipmentguide.getGuideId());
							stmt.bindString(2, equipmentguide.getGuideType());
							stmt.bindString(3, languageCode);
							stmt.bindString(4, localfile_path);
							// "replace into" overwrites any row with the same key, so saving the
							// same folder again leaves one row per file.
							stmt.executeUpdateDelete();
							// One compiled statement is reused for every file; clearing keeps a
							// value from one row out of the next.
							stmt.clearBindings();
						}
					}
				}
			}
		} finally {
			// The statement is closed even when an insert throws partway, leaving the rows already
			// written.
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * Return the Regional input pou information from database.
	 *
	 * @return the result list
	 */
	private ArrayList<Object> loadInputPouInfo() {
		String querySt = "select " +
				"VIEW_ID," +
				"FA_PROPERTY," +
				"AMPLITUDE_PROPERTY,"+
				"AMPLITUDE_ARRAY_PROPERTY,"+
				"BRAZE_PROPERTY,"+
				"BRAZE_ARRAY_PROPERTY,"+
				"VIEW_ORDER," +
				"TITLE_RES_ID," +
				"QUESTION_RES_ID," +
				"QUESTION_TYPE," +
				"ANSWER_ID," +
				"ANSWER_ORDER," +
				"ANSWER_TYPE," +
				"ANSWER_RES_ID" +
				" from REGIONAL_INPUT_POU_INFO"
				+" order by VIEW_ORDER,ANSWER_ORDER";

		// Sorting by VIEW_ORDER then ANSWER_ORDER keeps each question's answers together and in
		// display order.
		return createUserAttributesAnswerInfoList2(querySt);
	}

	/**
	 * Save Equipmenttop information to database.
	 *
	 * @param db    SQLiteDatabase instance
	 * @param equipmenttopList    EquipmentTop information
	 */
	private void saveEquipmentTopInfo(final SQLiteDatabase db,
									  final ArrayList<EquipmentTopInfoData> equipmenttopList) {

		SQLiteStatement stmt = null;

		try {
			String queryEq = "replace into EQUIPMENTTOP_INFO" +
					"(EQUIPMENT_ID,LANGUAGE_CODE,LOCALFILE_PATH) values(?,?,?);";
			stmt = db.compileStatement(queryEq);

			for (final EquipmentTopInfoData equipmenttop : equipmenttopList) {
				File topDir = new File(equipmenttop.getTopImagePath());
				File[] topFiles = topDir.listFiles();
				if (topFiles != null) {
					for (File topFile : topFiles) {
						if (topFile.isFile()) {
							String localfile_path = Utility.toLocalFileUri(topFile);

							// Get language code from the file name.
							String languageCode = Utility.convertLanguageCodeFromFileName(localfile_path, 6);

							stmt.bindLong(1, equipmenttop.getTopId());
							stmt.bindString(2, languageCode);
							stmt.bindString(3, localfile_path);
							stmt.executeUpdateDelete();
							stmt.clearBindings();
						}
					}
				}
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * Return the distinct Regional input pou information from database.
	 *
	 * @return the result list
	 */
	private ArrayList<Object> loadDistinctInputPouInfo() {
		// The answer columns are left out, so distinct returns one row per question even when it
		// has several answers.
		String querySt = "select distinct " +
				"VIEW_ID," +
				"FA_PROPERTY," +
				"AMPLITUDE_PROPERTY,"+
				"AMPLITUDE_ARRAY_PROPERTY,"+
				"BRAZE_PROPERTY,"+
				"BRAZE_ARRAY_PROPERTY,"+
				"VIEW_ORDER," +
				"TITLE_RES_ID," +
				"QUESTION_RES_ID," +
				"QUESTION_TYPE" +
				" from REGIONAL_INPUT_POU_INFO" +
				" order by VIEW_ORDER";

		return createUserAttributesQuestionInfoList2(querySt);
	}

	/**
	 * save indexnamelist information.
	 *
	 * @param db  database
	 * @param indexnamelist    indexnamelist
	 */
	private void saveIndexNameList(final SQLiteDatabase db, IndexNameListDataModel indexnamelist) {
		SQLiteStatement stmt = null;
		SQLiteStatement stmt2 = null;

		try {
			String queryEq = "replace into INDEX_INFO" +
					"(INDEX_ID,PANEL_ENABLED) values(?,?);";
			stmt = db.compileStatement(queryEq);
			for (final IndexInfoData nameitem : (ArrayList<IndexInfoData>) indexnamelist.getNameList()) {
				stmt.bindLong(1, nameitem.getIndexEquip());
				// The index version is stored in PANEL_ENABLED.
				stmt.bindLong(2, nameitem.getIndexVersion());
				stmt.executeUpdateDelete();
				stmt.clearBindings();
			}
			String queryEq2 = "replace into INDEX_LANGUAGE_MESSAGE_ID" +
					"(INDEX_ID,EQUIPMENT_ID,MESSAGE_ID) values(?,?,?);";
			stmt2 = db.compileStatement(queryEq2);
			// This loop runs only if every INDEX_INFO row above was written; an exception there
			// leaves stmt2 null.
			for (final IndexLanguageData afbitem : (ArrayList<IndexLanguageData>) indexnamelist.getIndexList()) {
				stmt2.bindLong(1, afbitem.getLanguageOrder());
				stmt2.bindLong(2, afbitem.getLanguageId());
				stmt2.bindString(3, afbitem.getLanguageFlag());
				stmt2.executeUpdateDelete();
				stmt2.clearBindings();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			// Each statement is closed on its own, so one that was never compiled does not stop
			// the other from closing.
			if (stmt2 != null) {
				stmt2.close();
			}
		}
	}

	/**
	 * save information information.
	 *
	 * @param db  database
	 * @param information    information
	 */
	private void saveInformation(final SQLiteDatabase db, InformationDataModel information) {

		SQLiteStatement stmt = null;

		try {
			// Info head.
			String  querySt = "replace into DEFINE_HEAD"
					+ "(INFO_KIND,FILE_VERSION,DL_INTERVAL,EQUIPMENT_ID) values(?,?,?,?);";

			stmt = db.compileStatement(querySt);

			for (final DefineHeadData headItem : (ArrayList<DefineHeadData>) information.getHeadList()) {
				stmt.bindLong(1, headItem.getHeadType());
				stmt.bindString(2, headItem.getHeadTitle());
				stmt.bindLong(3, headItem.getStartIndex());
				stmt.bindLong(4, headItem.getEndIndex());
				stmt.executeUpdateDelete();
				stmt.clearBindings();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}

		// Equipmentguide information.
		saveEquipmentGuideInfo(db, information.getCategoryList());
		// Equipmenttop information.
		saveEquipmentTopInfo(db, information.getNoticeList());
	}

	/**
	 * save definition data.
	 *
	 * @param db  database
	 * @param definitionData    definition data
	 */
	private void saveDefinitions(final SQLiteDatabase db, DefinitionDataModel definitionData ) {
		SQLiteStatement stmt = null;
		try {
			String  querySt = "replace into MODELDEFINITION_CONFIG"
					+ "(TYPE,SECTION_NAME,DEFINITION_KEY,DEFINITION_VALUE) values(?,?,?,?);";

			stmt = db.compileStatement(querySt);

			for (final DefinitionData definitions : (ArrayList<DefinitionData>) definitionData.getDefinitionList()) {
				// TYPE comes from the model's title, so every row in one call gets the same TYPE.
				stmt.bindString(1, definitionData.getTitle());
				stmt.bindString(2, definitions.getSectionName());
				stmt.bindString(3, definitions.getDefinitionKey());
				stmt.bindString(4, definitions.getDefinitionValue());
				stmt.executeUpdateDelete();
				stmt.clearBindings();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * save notice data.
	 *
	 * @param db  database
	 * @param noticeData    notice data
	 */
	private void saveNoticeInfo(final SQLiteDatabase db, NoticeInfoDataModel noticeData ) {
		SQLiteStatement stmt = null;
		try {
			String  querySt = "replace into NOTICE_INFO"
					+ "(NOTICE_ID,LANGUAGE_CODE,OPEN_DATE,END_DATE,TITLE,UPDATE_DATE,WARNING_FLAG,CONTENT,DIALOG_FLAG,LINK_URL) values(?,?,?,?,?,?,?,?,?,?);";

			stmt = db.compileStatement(querySt);

			for (final NoticeInfoData notices : (ArrayList<NoticeInfoData>) noticeData.getNoticeList()) {

				stmt.bindLong(1, notices.getNoticeId());
				// This value comes from the model, not the notice, so every notice in one call
				// shares it.
				stmt.bindString(2, noticeData.getNoticeDate());
				stmt.bindLong(3, notices.getNoticeStartTime());
				stmt.bindLong(4, notices.getNoticeEndTime());
				// A null or empty title is stored as an empty string, never as NULL; later reads
				// need no null check.
				if(!TextUtils.isEmpty(notices.getNoticeTitle())) {
					stmt.bindString(5, notices.getNoticeTitle());
				}else {
					stmt.bindString(5, "");
				}
				stmt.bindLong(6, notices.getNoticeUpdateTime());
				stmt.bindLong(7, notices.getNoticePriority());
				if(!TextUtils.isEmpty(notices.getNoticeBody())) {
					stmt.bindString(8, notices.getNoticeBody());
				}else{
					stmt.bindString(8, "");
				}
				// A missing notice type is stored as 1.
				Integer value = notices.getNoticeType();
				if(value !=  null ) {
					stmt.bindLong(9, value);
				}else{
					stmt.bindLong(9, 1);
				}
				if(!TextUtils.isEmpty(notices.getNoticeUrl())) {
					stmt.bindString(10, notices.getNoticeUrl());
				}else{
					stmt.bindString(10, "");
				}

				stmt.executeUpdateDelete();
				stmt.clearBindings();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * Run the given query and build the regional device registration complete messages.
	 *
	 * @param querySt    query
	 * @return the list of RegionalDeviceRegistCompleteMsgData instance
	 */
	private ArrayList<Object> queryRegionalDeviceRegistCompleteMsgs(final String querySt) {
		Cursor cursor = null;
		ArrayList<Object> list = new ArrayList<>();

		SQLiteDatabase db = this.openHelper.getReadableDatabase();
		// The query has no placeholders, so no arguments are passed.
		final String[] selectionArgs = new String[0];
		try {
			cursor = db.rawQuery(querySt, selectionArgs);

			while (cursor.moveToNext()) {
				// Columns are read by position: the query must select the integer id first and the
				// locale string second.
				final int regionalid = cursor.getInt(0);
				final String locale = cursor.getString(1);
				final RegionalDeviceRegistCompleteMsgData completemsg = new RegionalDeviceRegistCompleteMsgData(regionalid,locale);
				list.add(completemsg);
			}
		} catch (SQLiteException e) {
			// Only SQLiteException is caught here. Rows read before the failure stay in the list,
			// so the caller may get a partial result.
			DebugLog.logErrorMessage(logTag, "createRegionalDeviceRegistMsgList() SQLiteException : " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Never null; an empty table or a failed query gives an empty list.
		return list;
	}
}
