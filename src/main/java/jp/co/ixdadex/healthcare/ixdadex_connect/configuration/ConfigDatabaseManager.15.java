package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentEcgWebLinkData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentWebLinkUrlData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import net.zetetic.database.sqlcipher.SQLiteDatabase;

/**
 * <pre>
 * Configuration database manager. 
 * </pre>
 */
public class ConfigDatabaseManager {

    private static final String logTag = DebugLog.describeClass(ConfigDatabaseManager.class);

    private ConfigDatabaseOpenHelper openHelper;
    private Context context;
    private ConcurrentHashMap cache;

	/**
	 * <pre>
	 * get EquipmentMeasurementErrorConfig map. 
	 * </pre>
	 * @return HashMap key=equipment id, value=EquipmentMeasurementDeviceErrorConfig
	 */
    public HashMap getEquipmentMeasurementErrorConfigMap() { 
        DebugLog.logDebugLogcat(logTag, "createEquipmentMeasurementErrorConfigMap() start");
        HashMap equipmentMeasurementDeviceErrorConfigMap = new HashMap();
        
        Cursor cs = null;
        try {
            SQLiteDatabase db = openHelper.getReadableDatabase();
            //check table
            if (!tableExists(db, "EQUIPMENT_MEASUREMENT_ERROR")) {
                DebugLog.logDebugLogcat(logTag,"createEquipmentMeasurementErrorConfigMap() "+"EQUIPMENT_MEASUREMENT_ERROR"+" table is not exist.");
                return equipmentMeasurementDeviceErrorConfigMap;
            }
            
    		StringBuilder strsql = new StringBuilder();
    		strsql.append("select ");
    		strsql.append("EQUIPMENT_ID").append(",");
    		strsql.append("LANGUAGE_CODE").append(",");
    		strsql.append("NOTIFY_ERROR_ITEM_ID").append(",");
    		strsql.append("MSG_ID").append(",");
    		strsql.append("DLG_MSG_ID").append(",");
    		strsql.append("NOTIFY_ERROR_ITEM_URL").append(",");
    		strsql.append("DLG_NOTIFICATION_MSG_ID");
    		strsql.append(" from ").append("EQUIPMENT_MEASUREMENT_ERROR");
    		// The grouping below depends on this order. Rows of one equipment, and of one error id
    		// within it, must arrive one after another. Otherwise a group is split and the later
    		// part replaces the earlier map entry.
    		strsql.append(" order by ").append("EQUIPMENT_ID").append(",").append("NOTIFY_ERROR_ITEM_ID");
    		
            cs = db.rawQuery(strsql.toString(), null);
            int equipmentId = -1;
            EquipmentMeasurementDeviceErrorConfig measurementDeviceConfig = null;
            String errorId = new String();
            while (cs.moveToNext()) {
                // The -1 start value makes the first row always open a new equipment group, as
                // long as no equipment id is -1.
                if (equipmentId != cs.getInt(0)) {
                    equipmentId = cs.getInt(0);
                    measurementDeviceConfig = new EquipmentMeasurementDeviceErrorConfig(equipmentId);
                    equipmentMeasurementDeviceErrorConfigMap.put(equipmentId, measurementDeviceConfig);
                }
                
                if (measurementDeviceConfig != null) {
                    // Consecutive rows with the same error id are the same error in another
                    // language. They only add a language-to-url entry to the config already
                    // stored, and the name, message and detail of the first row are kept.
                    if (TextUtils.equals(errorId, cs.getString(2))) {
                        // same error id
                        EquipmentMeasurementDeviceErrorConfig.DeviceErrorConfig deviceErrorConfig = measurementDeviceConfig.getDeviceErrorConfig(errorId);
                        deviceErrorConfig.addNotifyErrorUrl(cs.getString(1), cs.getString(5));
                    } else {
                        // not same error id
                        EquipmentMeasurementDeviceErrorConfig.DeviceErrorConfig deviceErrorConfig = new EquipmentMeasurementDeviceErrorConfig.DeviceErrorConfig();
                        errorId = cs.getString(2);
                        deviceErrorConfig.setErrorId(errorId);
                        deviceErrorConfig.setErrorName(cs.getString(3));
                        deviceErrorConfig.setErrorMessage(cs.getString(4));
                        String notifyErrorUrl = cs.getString(5);
                        String notifyDetailedError = cs.getString(6);
                        deviceErrorConfig.setErrorDetail(notifyDetailedError);
                        deviceErrorConfig.setNotifyErrorUrl(notifyErrorUrl);
                        deviceErrorConfig.addNotifyErrorUrl(cs.getString(1), notifyErrorUrl);
                        measurementDeviceConfig.putDeviceErrorConfig(errorId, deviceErrorConfig);
                    }
                }
            }
            // Nulling after the explicit close keeps the finally block from closing the cursor a
            // second time.
            cs.close();
            cs = null;
        } finally {
            if (cs != null) {
                cs.close();
                cs = null;
            }
        }
		DebugLog.logDebugLogcat(logTag, "createEquipmentMeasurementErrorConfigMap() end");
		return equipmentMeasurementDeviceErrorConfigMap;
	}

	/**
	 * <pre>
	 * get equipment video url hash map 
	 * </pre>
	 * @param equipmentModelCode equipment id
	 * @return HashMap key=language code, value=url
	 */
    public HashMap getEquipmentVideoUrlMap(final int equipmentModelCode) { 
        HashMap urlMap = new HashMap();
        Cursor cur = null;
        try {
            SQLiteDatabase db = openHelper.getReadableDatabase();
            // The id is an int, so it is appended unquoted. Language codes in the queries below
            // are quoted string literals.
            String sql = " from EQUIPMENT_VIDEOURLINFO_ECG"
                    + " where " + "EQUIPMENT_ID" + " = "
                    + String.valueOf(equipmentModelCode);
            cur = db.rawQuery("select " + "LANGUAGE_CODE" + ","
                    + "VIDEO_URL" + "," + "EQUIPMENT_ID"
                    + sql, null);
            while (cur.moveToNext()) {
                urlMap.put(cur.getString(0), cur.getString(1));
            }

            // This query is not limited to the requested equipment. It takes the first en-gb row
            // of any equipment.
            if (urlMap.size() == 0) {
                // no url for this equipment: fall back to en-gb
                cur = db.rawQuery("select " + "LANGUAGE_CODE" + ","
                        + "VIDEO_URL" + ","
                        + "EQUIPMENT_ID" + " from EQUIPMENT_VIDEOURLINFO_ECG"
                        + " where " + "LANGUAGE_CODE" + " = '"
                        + "en-gb" + "'", null);
                if (cur.moveToNext()) {
                    urlMap.put(cur.getString(0), cur.getString(1));
                }
            } else {
                String currentLanguage = Utility.getLang2();
                // Chinese locales for Hong Kong, Taiwan and Macau all share the zh-tw url.
                if (currentLanguage.startsWith("zh")
                        && (currentLanguage.endsWith("HK") || currentLanguage
                                .endsWith("TW") || currentLanguage
                                .endsWith("MO"))) {
                    currentLanguage = "zh-tw";
                }
                String targetKey = null;
                Iterator itr = urlMap.keySet().iterator();
                while (itr.hasNext()) {
                    String key = (String) itr.next();
                    // The match is by substring, and HashMap iteration order is not fixed. If
                    // several keys contain the current language, which one is picked can vary.
                    if (key.contains(currentLanguage)) {
                        targetKey = key;
                        break;
                    }
                }
                // If en-gb is also absent from the map, the result still holds one entry: en-gb
                // mapped to null.
                if (targetKey == null) {
                    targetKey = "en-gb";
                }
                HashMap targetMap = new HashMap();
                // From here on the returned map holds exactly one entry.
                targetMap.put(targetKey, (String) urlMap.get(targetKey));
                urlMap.clear();
                urlMap = targetMap;
            }

        } finally {
            if (cur != null) {
                cur.close();
            }
        }
		return urlMap;
	}

	/**
	 * <pre>
	 * get ecg web link url 
	 * </pre>
	 * @param equipmentModelCode equipment id
	 * @return EquipmentEcgWebLinkData
	 */
    public EquipmentEcgWebLinkData getEcgWebLinkData(final int equipmentModelCode) { 
        EquipmentEcgWebLinkData urlData = new EquipmentEcgWebLinkData(); 

		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cur = null;
		String languageCode = Utility.getLocaleCode();
		// Every English locale collapses to en-gb, so for English users the en-gb fallback below
		// repeats the same query.
		if (languageCode.startsWith("en") == false) {
			if (languageCode.equals("zh-tw")
					|| languageCode.equals("zh-mo")) {
				languageCode = "zh-tw";
			} else {
				// Any code other than en* and zh-tw/zh-mo must contain "-". The text before the
				// first dash gets "-def" added, so "fr-ca" becomes "fr-def" and "zh-hk" becomes
				// "zh-def". A code with no dash makes substring(0, -1) throw
				// StringIndexOutOfBoundsException.
				languageCode = languageCode.substring(0, languageCode
						.indexOf("-"));
				languageCode = languageCode + "-def"; 
			}
		} else {
            languageCode = "en-gb";
        }

		StringBuilder strsql = new StringBuilder();
        strsql.append("select ");
		strsql.append("EQUIPMENT_ID").append(",");
		strsql.append("LANGUAGE_CODE").append(",");
        strsql.append("DEFAULT_URL").append(","); 
        strsql.append("MICROPHONE_ACCESS_URL").append(","); 
        strsql.append("ELECTRICAL_INTERFERENCE_URL").append("," ); 
        strsql.append("TOO_SHORT_URL").append(","); 
        strsql.append("UNREADABLE_URL").append(","); 
        strsql.append("NFC_ON_URL").append(","); 
		strsql.append("BLUETOOTH_ERROR_URL").append(",");
		strsql.append("TRIANGLE_NOT_FOUND_URL").append(",");
		strsql.append("REPLACE_BATTERY_URL").append(",");
		strsql.append("LOCATION_PERMISSION_URL").append(",");
        strsql.append("TRIANGLE_SINGLE_LEAD_URL").append(",");
        strsql.append("TRIANGLE_SIX_LEAD_URL").append(",");
        strsql.append("KARDIA_MOBILE_SINGLELEAD_URL");
		strsql.append(" from ").append("EQUIPMENT_WEBLINK_FOR_ACK");
		strsql.append(" where ").append("EQUIPMENT_ID").append(" = ").append(equipmentModelCode);
		strsql.append(" and ").append("LANGUAGE_CODE").append(" = ").append("'").append(languageCode).append("'");

		try {
			cur = db.rawQuery(strsql.toString(), null);

			// Setters take columns by position, so the select list and this mapping must change
			// together, here and in the fallback query. When several rows match, the last one
			// wins.
			while (cur.moveToNext()) {
				urlData.setLinkId(cur.getInt(0));
				urlData.setPageTitle(cur.getString(1));
				urlData.setWebUrl(cur.getString(2));
                urlData.setAppUrl(cur.getString(3));
                urlData.setHelpUrl(cur.getString(4));
                urlData.setShareUrl(cur.getString(5));
                urlData.setFaqUrl(cur.getString(6));
                urlData.setNoticeUrl(cur.getString(7));
                urlData.setContactUrl(cur.getString(8));
                urlData.setTermsUrl(cur.getString(9));
                urlData.setPrivacyUrl(cur.getString(10));
                urlData.setFooterText(cur.getString(11));
                urlData.setCopyrightText(cur.getString(12));
                urlData.setButtonLabel(cur.getString(13));
                urlData.setHeaderText(cur.getString(14));

                DebugLog.logVerboseLogcat("HelpKM_test", "getEcgWebLinkUrl01[" + equipmentModelCode + "]  RecordingHudHelpKM = "  + urlData.getHeaderText());
            }

			// The fallback keeps the same equipment id and only swaps the language to en-gb.
			if (urlData.getLinkId() == null) { 
				// nothing for this language: fall back to en-gb
				strsql = new StringBuilder();
				strsql.append("select ");
				strsql.append("EQUIPMENT_ID").append(",");
				strsql.append("LANGUAGE_CODE").append(",");
                strsql.append("DEFAULT_URL").append(",");
                strsql.append("MICROPHONE_ACCESS_URL").append(",");
                strsql.append("ELECTRICAL_INTERFERENCE_URL").append(",");
                strsql.append("TOO_SHORT_URL").append(",");
                strsql.append("UNREADABLE_URL").append(",");
                strsql.append("NFC_ON_URL").append(",");
                strsql.append("BLUETOOTH_ERROR_URL").append(",");
                strsql.append("TRIANGLE_NOT_FOUND_URL").append(",");
                strsql.append("REPLACE_BATTERY_URL").append(",");
                strsql.append("LOCATION_PERMISSION_URL").append(",");
                strsql.append("TRIANGLE_SINGLE_LEAD_URL").append(",");
                strsql.append("TRIANGLE_SIX_LEAD_URL").append(",");
                strsql.append("KARDIA_MOBILE_SINGLELEAD_URL");
				strsql.append(" from ").append("EQUIPMENT_WEBLINK_FOR_ACK");
				strsql.append(" where ").append("EQUIPMENT_ID").append(" = ").append(equipmentModelCode);
				strsql.append(" and ").append("LANGUAGE_CODE").append(" = ").append("'").append("en-gb").append("'");

				cur = db.rawQuery(strsql.toString(), null);
				while (cur.moveToNext()) {
                    urlData.setLinkId(cur.getInt(0));
                    urlData.setPageTitle(cur.getString(1));
                    urlData.setWebUrl(cur.getString(2));
                    urlData.setAppUrl(cur.getString(3));
                    urlData.setHelpUrl(cur.getString(4));
                    urlData.setShareUrl(cur.getString(5));
                    urlData.setFaqUrl(cur.getString(6));
                    urlData.setNoticeUrl(cur.getString(7));
                    urlData.setContactUrl(cur.getString(8));
                    urlData.setTermsUrl(cur.getString(9));
                    urlData.setPrivacyUrl(cur.getString(10));
                    urlData.setFooterText(cur.getString(11));
                    urlData.setCopyrightText(cur.getString(12));
                    urlData.setButtonLabel(cur.getString(13));
                    urlData.setHeaderText(cur.getString(14));
                    DebugLog.logVerboseLogcat("HelpKM_test", "getEcgWebLinkUrl02[" + equipmentModelCode + "]  RecordingHudHelpKM = "  + urlData.getHeaderText());
                }
			}
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}
        return urlData;
	}

    /**
     * <pre>
     * get WebLink url list
     * </pre>
     * @return list of EquipmentWebLinkUrlData
     */
    public ArrayList getEquipmentWebLinkUrlList() {
        SQLiteDatabase db = null;
        Cursor cs = null;
        ArrayList list = new ArrayList();
        try {
            db = openHelper.getReadableDatabase();
            StringBuilder strsql = new StringBuilder();
            strsql.append("select ");
            strsql.append("EQUIPMENT_ID").append(",");
            strsql.append("LANGUAGE_CODE").append(",");
            strsql.append("ERROR_CODE").append(",");
            strsql.append("URL");
            strsql.append(" from ").append("EQUIPMENT_WEBLINKURLLIST");

            cs = db.rawQuery(strsql.toString(), null);
            // Rows are added in whatever order the query returns them, and columns are mapped by
            // position. An empty table yields an empty list.
            while (cs.moveToNext()) {
                EquipmentWebLinkUrlData data = new EquipmentWebLinkUrlData();
                data.setWebLinkId(cs.getInt(0));
                data.setWebLinkUrl(cs.getString(1));
                data.setWebLinkOrder(cs.getInt(2));
                data.setWebLinkLabel(cs.getString(3));

                list.add(data);
            }
        } finally {
            if(cs != null) {
                cs.close();
                cs = null;
            }
        }
        return list;
    }

    /**
     * get Map where GuideCode and guideHelpInfoMap.<br>
     * --guideCode and guideHelpInfoMap.<br>
     * --- languageCode and localfilePath. ex.<br>
     * --- { GuideCode{ LanguageCode01, LocalFilePath01}, { LanguageCode02, LocalFilePath02}, ...}, <br>
     * --- { GuideCode{ LanguageCode01, LocalFilePath01}, { LanguageCode02, LocalFilePath02}, ...}, <br>
     * --- ...
     * @return map of guide code to (language code, local file path) map
     */
    public HashMap<String, HashMap<String, String>> getRegionGuideHelpInfoMap() {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cur = null;
        HashMap<String, HashMap<String, String>> guideCodeMap = new HashMap<>();
        HashMap<String, String> guideHelpInfoMap = new HashMap<>();

        try {
            StringBuilder strsql = new StringBuilder();
            strsql.append("select ");
            strsql.append("LOCALFILE_PATH").append(",");
            strsql.append("GUIDE_CODE").append(",");
            strsql.append("LANGUAGE_CODE");
            strsql.append(" from ").append("REGIONCOMMON_GUIDECODE_HELP_INFO");
            // The loop relies on this order. It closes a group whenever the guide code changes, so
            // unsorted rows would split a guide and the later part would replace the earlier one.
            strsql.append(" order by ").append("GUIDE_CODE");

            String prevGudeCode = "";
            cur = db.rawQuery(strsql.toString(), null);
            while (cur.moveToNext()) {
                String localfilePath    = cur.getString(0);
                String guideCode        = cur.getString(1);
                String languageCode     = cur.getString(2);

                if(!prevGudeCode.equals(guideCode)) {
                    // GuideはPDFを複数持つので、同じなら同一と判断
                    // 異なるならGuideCodeで最後までPDFが集まったと判断
                    if(!guideHelpInfoMap.isEmpty()){
                        guideCodeMap.put(prevGudeCode, guideHelpInfoMap);
                        guideHelpInfoMap = new HashMap<>();
                    }

                    prevGudeCode = guideCode;
                }

                // A repeated language code within one guide overwrites the earlier path.
                guideHelpInfoMap.put(languageCode, localfilePath);
            }


            if(!guideHelpInfoMap.isEmpty()) {
                // 重要！ループを終わった後、一度MAPに入れる
                guideCodeMap.put(prevGudeCode, guideHelpInfoMap);
            }
        } finally {
            if(cur != null) {
                cur.close();
                cur = null;
            }
        }

        return guideCodeMap;
    }
}
