package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import java.util.ArrayList;
import java.util.HashMap;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonGuideCodeHelpData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonGuideCodeHelpDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteStatement;

/**
 * execute query, delete, replace, insert on database
 */
public class ConfigDatabaseManager {
	private static final String logTag = DebugLog.describeClass(ConfigDatabaseManager.class);
	private ConfigDatabaseOpenHelper openHelper;
	private Context context;


	private ArrayList<NotificationFaqInfo> queryRegionalNotificationFaqList(String dataBaseTable) {

		ArrayList<NotificationFaqInfo> notificationFaqList = new ArrayList<NotificationFaqInfo>();
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// The string runs as SQL with no arguments. Its columns must be title, language and
			// content, in that order.
			cursor = db.rawQuery(dataBaseTable, new String[] { });
			while (cursor.moveToNext()) {
				String faqTitle = cursor.getString(0);
				String lang = cursor.getString(1);
				String faqContent = cursor.getString(2);

				boolean isAdd = true;
				NotificationFaqInfo target = null;
				for (NotificationFaqInfo faq : notificationFaqList) {
					// A null title never matches, so each row without a title becomes its own
					// entry. Rows sharing a title merge into one entry, kept in order of first
					// appearance.
					if (faqTitle != null && faqTitle.equals(faq.getFaqTitle())) {
						target = faq;
						isAdd = false;
						break;
					}
				}
				if (target == null) {
					target = new NotificationFaqInfo();
					target.setFaqTitle(faqTitle);
				}
				HashMap<String, String> faqContentsMap = target.getFaqContents();
				if (faqContentsMap == null) {
					faqContentsMap = new HashMap<String, String>();
				}
				// If the same title and language appear twice, the later row's content overwrites
				// the earlier one.
				faqContentsMap.put(lang, faqContent);
				target.setFaqContents(faqContentsMap);

				// An existing entry is already in the list and is only updated in place.
				if (isAdd) {
					notificationFaqList.add(target);
				}
			}
		} catch (SQLiteException se) {
			DebugLog.logErrorMessage(logTag, "createRegionalNotificationFaqList() SQLiteException : " + se.getMessage());
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return notificationFaqList;
	}

	/**
	 * Insert GuideCodeHelp data into local DB
	 * ※<br>
	 * local DB is updated with the latest data is always replace (overwrite) to insert.
	 *
	 * @param db insert data to Database
	 * @param model Model including data to insert
	 */
	private void insertRegionCommonGuideCodeHelpData(SQLiteDatabase db, RegionCommonGuideCodeHelpDataModel model) {
		SQLiteStatement statement = null;
		try {
			// One compiled statement serves every row. A row matching an existing key is
			// overwritten rather than duplicated.
			statement = db.compileStatement("replace into REGIONCOMMON_GUIDECODE_HELP_INFO(LOCALFILE_PATH,GUIDE_CODE,LANGUAGE_CODE) values(?,?,?);");
			ArrayList<RegionCommonGuideCodeHelpData> guideCodes = model.getGuideCodeList();
			for (RegionCommonGuideCodeHelpData guideCode : guideCodes) {
				statement.bindString(1, guideCode.getLocalFilePath());
				statement.bindString(2, guideCode.getGuideCode());
				statement.bindString(3, guideCode.getLanguageCode());
				statement.executeUpdateDelete();
				// Clearing the bindings keeps one row's values from carrying into the next.
				statement.clearBindings();
			}
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	private ArrayList<NotificationSettingInfo> queryRegionalNotificationSettingList(String dataBaseTable) {
		ArrayList<NotificationSettingInfo> notificationSettingList = new ArrayList<NotificationSettingInfo>();

		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(dataBaseTable, new String[] { });
			while (cursor.moveToNext()) {
				String key = cursor.getString(0);
				int level = cursor.getInt(1);
				// Only 1 counts as enabled, so 0, 2 or -1 all give false.
				boolean enabled = (cursor.getInt(2) == 1) ? true : false;

				NotificationSettingInfo data = new NotificationSettingInfo();
				data.setKey(key);
				data.setLevel(level);
				data.setEnabled(enabled);
				notificationSettingList.add(data);
			}
		} catch (SQLiteException se) {
			DebugLog.logErrorMessage(logTag, "createRegionalNotificationSettingList() SQLiteException : " + se.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return notificationSettingList;
	}
}
