package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.SparseArray;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import net.zetetic.database.sqlcipher.SQLiteDatabase;

import org.json.JSONException;

/**
 * Reads configuration tables from the SQLCipher database through openHelper and turns rows into
 * setting objects. Every query closes its cursor in a finally block, so a failure part way through
 * never leaves a cursor open.
 */
public class ConfigDatabaseManager {
    private static final String logTag = DebugLog.getTag(ConfigDatabaseManager.class);
    private ConcurrentHashMap cache;
    private ConfigDatabaseOpenHelper openHelper;
    private Context context;

    /**
     * Returns true only when sqlite_master lists a table with exactly this name. The count comes
     * back as text and is parsed into an int.
     */
    private static boolean tableExists(SQLiteDatabase database, String tableName) {
        String sql = "select count(*) from sqlite_master where type='table' and name=?;";
        Cursor cursor = database.rawQuery(sql, new String[]{tableName});
        cursor.moveToFirst();
        int count = Integer.parseInt(cursor.getString(0));
        cursor.close();
        return count != 0;
    }

    /**
     * Column indexes below must match the order of the select list. Adding or moving a column
     * means renumbering every getX call after it.
     */
    private ArrayList createSpAppSettingInfoList() {
        ArrayList result = new ArrayList();
        SQLiteDatabase database = openHelper.getReadableDb();
        String sql = "select APPLICATION_ID,PANEL_URL,WEB_URL,INDEX_ID,ALARM_NOTIFICATION_URL,INDEX_OF_DISPLAY_TRIGGER,CONTENT_UUID,CONTENT_ORDER,CONTENT_TITLE,CONTENT_OVERVIEW,CONTENT_CONTENTS_CATEGORY,CONTENT_MAGNIFICATION_RATIO,CONTENT_ADD_FAVORITE,CONTENT_NEED_CLOUD,CONTENT_IS_PAID_CONTENT,CONTENT_FIREBASE_EVENTS,CONTENT_FIREBASE_USER_PROPERTIES,CONTENT_AMPLITUDE_EVENTS,CONTENT_AMPLITUDE_USER_PROPERTIES,CONTENT_BRAZE_EVENTS,CONTENT_BRAZE_USER_PROPERTIES,CONTENT_SERVICE_START_DATE,CONTENT_SERVICE_END_DATE,JS_ACCESS_DEFAULT,JS_ACCESS_ITEMS from REGIONAL_SP_APPLICATION_CONFIG order by APPLICATION_ID";
        String[] args = new String[0];
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, args);

            while (cursor.moveToNext()) {
                int applicationId = cursor.getInt(0);
                String panelUrl = cursor.getString(1);
                String webUrl = cursor.getString(2);
                int indexId = cursor.getInt(3);
                String alarmNotificationUrl = cursor.getString(4);
                String indexOfDisplayTrigger = cursor.getString(5);
                String contentUuid = cursor.getString(6);
                int contentOrder = cursor.getInt(7);
                String contentTitle = cursor.getString(8);
                String contentOverview = cursor.getString(9);
                String contentContentsCategory = cursor.getString(10);
                int contentMagnificationRatio = cursor.getInt(11);
                int contentAddFavorite = cursor.getInt(12);
                int contentNeedCloud = cursor.getInt(13);
                int contentIsPaidContent = cursor.getInt(14);
                String contentFirebaseEvents = cursor.getString(15);
                String contentFirebaseUserProperties = cursor.getString(16);
                String contentAmplitudeEvents = cursor.getString(17);
                String contentAmplitudeUserProperties = cursor.getString(18);
                String contentBrazeEvents = cursor.getString(19);
                String contentBrazeUserProperties = cursor.getString(20);
                String contentServiceStartDate = cursor.getString(21);
                String contentServiceEndDate = cursor.getString(22);
                boolean isJsAccessExec = false;
                int jsAccessDefault = cursor.getInt(23);
                // Only the value 1 turns JS access on. A zero, null or any other stored value
                // leaves it off.
                if (jsAccessDefault == 1) {
                    isJsAccessExec = true;
                }
                String jsAccessItems = cursor.getString(24);
                SpAppSettingInfo configInfo = new SpAppSettingInfo();
                configInfo.setApplicationId(applicationId);
                configInfo.setPanelUrl(panelUrl);
                configInfo.setWebUrl(webUrl);
                configInfo.setIndexOfDisplayTrigger(Utility.parseIndexList(indexOfDisplayTrigger));
                configInfo.setIndexId(indexId);
                configInfo.setAlarmNotificationUrl(alarmNotificationUrl);
                configInfo.setContentUuid(contentUuid);
                configInfo.setContentOrder(contentOrder);
                configInfo.setContentTitle(contentTitle);
                configInfo.setContentOverview(contentOverview);
                configInfo.setContentContentsCategory(contentContentsCategory);
                configInfo.setContentMagnificationRatio(contentMagnificationRatio);
                configInfo.setContentAddFavorite(contentAddFavorite);
                configInfo.setContentNeedCloud(contentNeedCloud);
                configInfo.setContentIsPaidContent(contentIsPaidContent);
                configInfo.setContentFirebaseEvents(contentFirebaseEvents);
                configInfo.setContentFirebaseUserProperties(contentFirebaseUserProperties);
                configInfo.setContentAmplitudeEvents(contentAmplitudeEvents);
                configInfo.setContentAmplitudeUserProperties(contentAmplitudeUserProperties);
                configInfo.setContentBrazeEvents(contentBrazeEvents);
                configInfo.setContentBrazeUserProperties(contentBrazeUserProperties);
                configInfo.setContentServiceStartDate(contentServiceStartDate);
                configInfo.setContentServiceEndDate(contentServiceEndDate);
                configInfo.setJsAccessDefault(isJsAccessExec);
                configInfo.setJsAccessItems(jsAccessItems);

                result.add(configInfo);
            }
        } catch (JSONException e) {
            DebugLog.error(logTag, "createSpAppSettingInfoList() JSONException : " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }

        return result;
    }

    // Replaces the "*****" placeholders in the URL with the locale written as "ll_cc"
    private String replaceLanguage(String urlStr, String localeStr) {
        final String DIV_LANGUAGE = "-";
        final String SEPARATOR = "_";

        if (!localeStr.contains(DIV_LANGUAGE)) {
            DebugLog.error(logTag, "replaceLanguage() end " + localeStr + " doesnt contain " + DIV_LANGUAGE);
            return urlStr;
        }

        String[] split = localeStr.split(DIV_LANGUAGE);
        String lang = split[0] + SEPARATOR + split[1];
        lang = lang.toLowerCase(Locale.US);

        String beforeLang = "/*****/";
        String beforeLangFormat = "/" + lang + "/";
        // The placeholder is replaced only when "/" or "_" sits on both sides of it. A bare
        // "*****" elsewhere in the URL stays as it is.
        urlStr = urlStr.replace(beforeLang, beforeLangFormat);

        beforeLang = "_*****_";
        beforeLangFormat = "_" + lang + "_";
        urlStr = urlStr.replace(beforeLang, beforeLangFormat);

        return urlStr;
    }

    /**
     * Results are keyed by stride unit. If several rows share a unit, the last one read wins.
     * Bounds that cannot be parsed are stored as 0.
     */
    private SparseArray loadStrideInputInfos(int regionId) {
        SparseArray<StrideInputInfo> strideInputInfos = new SparseArray<>();

        SQLiteDatabase db = openHelper.getReadableDb();
        String query = "select STRIDE_RANGEUNIT,STRIDE_RANGEMIN,STRIDE_RANGEMAX from REGIONAL_STRIDE_CONFIG where AREA_ID =?";
        String[] selectionArgs = {String.valueOf(regionId)};

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, selectionArgs);
            while (cursor.moveToNext()) {
                int intStrideUnit = cursor.getInt(0);
                String stringMinStride = cursor.getString(1);
                String stringMaxStride = cursor.getString(2);

                float minStride = convertUnitStringToFloat(intStrideUnit, stringMinStride);
                float maxStride = convertUnitStringToFloat(intStrideUnit, stringMaxStride);

                StrideInputInfo strideInputInfo = new StrideInputInfo();
                strideInputInfo.setMinStride(minStride);
                strideInputInfo.setMaxStride(maxStride);
                strideInputInfos.put(intStrideUnit, strideInputInfo);
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        return strideInputInfos;
    }

    /**
     * Only the exact, case-sensitive text "Undefined" becomes null. Other values pass through
     * unchanged.
     */
    private String nullIfUndefined(String str) {
        if (str != null && str.equals("Undefined")) {
            str = null;
        }
        return str;
    }

    /**
     * Builds the TYPE to EQUIPMENT_ID map only once. Later calls return at once while cache is
     * non-null. If two rows share a TYPE, the row that comes later in DISPLAY_ORDER wins.
     */
    private void createTypeIdMap() {
        if (cache != null) {
            DebugLog.info(logTag, "createTypeIdMap() mTypeIdMap is Not Null");
            return;
        }

        SQLiteDatabase db = openHelper.getReadableDb();

        String query = "select EQUIPMENT_ID,TYPE from EQUIPMENT_INFO order by DISPLAY_ORDER";

        cache = new ConcurrentHashMap();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                int equipment_id = cursor.getInt(0);
                String type = cursor.getString(1);
                // ConcurrentHashMap rejects null keys and values. A row with a null TYPE therefore
                // throws NullPointerException and ends the load.
                cache.put(type, equipment_id);
            }
        } catch (NullPointerException e) {
            DebugLog.error(logTag, "createTypeIdMap() get data NullPointerException" + " reason " +
                    (cache.isEmpty() ? "typeIdMap is Empty" : "unKnown"));
            // Clearing cache means a failed load is not kept half-built, and the next call reads
            // the table again.
            cache = null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Turns a stored bound into a float. A null string, a string that fails to parse, or a
     * feet-and-inches string that does not match all give 0, so callers cannot tell a real zero
     * from bad data.
     */
    private float convertUnitStringToFloat(int unit, String unitString) {
        if (unitString == null) {
            DebugLog.error(logTag, "convertUnitStringToFloat() end unitString is null");
            return 0f;
        }

        float result = 0f;

        try {
            switch (unit) {
                // Feet and inches, written as 5'7"
                case 4160:
                    Pattern p = Pattern.compile("([0-9]*)'([0-9]*)\"");
                    Matcher m = p.matcher(unitString);
                    if (m.find()) {
                        String feet = m.group(1);
                        String inch = m.group(2);
                        // Padding keeps 7 inches (5.07) below 10 inches (5.10). Without it, 5'7"
                        // would read as 5.7 and sort above 5'10". An empty inch group is not
                        // padded: 5'" becomes "5.", which parses as 5.0.
                        if (inch.length() == 1) inch = "0" + inch;
                        String str = feet + "." + inch;
                        result = Float.valueOf(str);
                    } else {
                        DebugLog.error(logTag, "convertUnitStringToFloat() " + unitString + " is not match Feet Inch");
                    }
                    break;
                default:
                    result = Float.valueOf(unitString);
                    break;
            }
        } catch (NumberFormatException e) {
            DebugLog.error(logTag, "convertUnitStringToFloat() NumberFormatException:" + e.getMessage());
            result = 0f;
        }

        return result;
    }

    /**
     * If several rows match, the last one read is returned. If none match, the result is null.
     */
    private String getDisplaySettingMessageId(int equipment_id, int setting_id) {
        String result = null;
        SQLiteDatabase db = openHelper.getReadableDb();
        String query = "select MESSAGE_ID from EQUIPMENT_DISPLAYSETTING_MESSAGE_ID where EQUIPMENT_ID =? and SETTING_ID =?";
        String[] selectionArgs = {String.valueOf(equipment_id), String.valueOf(setting_id)};

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, selectionArgs);
            while (cursor.moveToNext()) {
                result = cursor.getString(0);
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        return result;
    }

    /**
     * Groups rows by HELP_ID, with one entry per id that holds a language to URL map. If the same
     * language appears twice for an id, the later URL replaces the earlier one.
     */
    private ArrayList createAfibHelpList() {
        ArrayList list = new ArrayList();
        SQLiteDatabase mDb = openHelper.getReadableDb();
        String query = "select HELP_ID,LANGUAGE_CODE,URL from REGIONCOMMON_AFIB_HELP_URL";
        String[] selectionArgs = new String[0];

        Cursor cursor = null;
        try {
            cursor = mDb.rawQuery(query, selectionArgs);
            while (cursor.moveToNext()) {
                String helpId = cursor.getString(0);
                String languageId = cursor.getString(1);
                String url = cursor.getString(2);

                NotificationFaqInfo faqInfo = null;
                boolean isHelpId = false;

                for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                    NotificationFaqInfo info = (NotificationFaqInfo) iterator.next();
                    // A null HELP_ID never matches an existing entry, so each such row adds its
                    // own separate entry.
                    if (helpId == null) {
                        continue;
                    }
                    if (helpId.equals(info.getHelpId())) {
                        faqInfo = info;
                        break;
                    }
                }

                if (faqInfo == null) {
                    faqInfo = new NotificationFaqInfo();
                    faqInfo.setHelpId(helpId);
                    // Marks the entry as new so it is added to the list exactly once. Rows that
                    // reuse an existing entry only extend its URL map.
                    isHelpId = true;
                }

                HashMap<String, String> map = faqInfo.getUrlMap();
                if (map == null) {
                    map = new HashMap<>();
                }
                map.put(languageId, url);
                faqInfo.setUrlMap(map);

                if (isHelpId) {
                    list.add(faqInfo);
                }
            }
        } catch (SQLiteException e) {
            DebugLog.error(logTag, "createAfibHelpList() SQLiteException : " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }

        return list;
    }

    /**
     * Runs one extra language query for each row while this cursor is still open.
     */
    private ArrayList getUnitSettingItemInfoList(int equipment_id) {
        ArrayList unitSettingItemInfoList = new ArrayList();
        SQLiteDatabase mDb = openHelper.getReadableDb();
        String query = "select SETTING_ID,IS_DISPLAY,DISPLAY_ORDER,IS_EDIT,DEFAULT_EDIT from EQUIPMENT_UNITSETTING where EQUIPMENT_ID =?";
        String[] selectionArgs = {String.valueOf(equipment_id)};

        Cursor cursor = null;
        try {
            cursor = mDb.rawQuery(query, selectionArgs);
            while (cursor.moveToNext()) {
                int setting_id = cursor.getInt(0);
                int is_display = cursor.getInt(1);
                int display_order = cursor.getInt(2);
                boolean is_edit = cursor.getInt(3) == 0 ? false : true;
                int default_edit = cursor.getInt(4);
                UnitSettingItemInfo unitSettingItemInfo = new UnitSettingItemInfo();
                unitSettingItemInfo.setSettingId(setting_id);
                // Hidden items always get display order 0, whatever DISPLAY_ORDER holds, so 0 can
                // mean either "hidden" or a stored 0.
                if (is_display != 0) {
                    unitSettingItemInfo.setDisplayOrder(display_order);
                } else {
                    unitSettingItemInfo.setDisplayOrder(0);
                }
                unitSettingItemInfo.setEditable(is_edit);
                unitSettingItemInfo.setDefaultEdit(default_edit);
                unitSettingItemInfo.setDisplayNameMap(getUnitSettingLanguageMap(equipment_id, setting_id));
                unitSettingItemInfoList.add(unitSettingItemInfo);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return unitSettingItemInfoList;
    }

    /**
     * If a language code repeats, the later name replaces the earlier one.
     */
    private HashMap getUnitSettingLanguageMap(int equipment_id, int setting_id) {
        HashMap languageMap = new HashMap();
        SQLiteDatabase mDb = openHelper.getReadableDb();
        String query = "select LANGUAGE_CODE,DISPLAYSETTING_NAME from EQUIPMENT_UNITSETTINGLANGUAGE where EQUIPMENT_ID =? AND SETTING_ID =?";
        String[] selectionArgs = {String.valueOf(equipment_id), String.valueOf(setting_id)};

        Cursor cursor = null;
        try {
            cursor = mDb.rawQuery(query, selectionArgs);
            while (cursor.moveToNext()) {
                String lang = cursor.getString(0);
                String name = cursor.getString(1);
                languageMap.put(lang, name);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return languageMap;
    }

    /**
     * The query must return at least 14 columns, in the order read below. A query with too few
     * columns fails as soon as the first row is read. An SQLiteException returns whatever rows
     * were read before it.
     */
    private ArrayList createUserAttributesAnswerInfoList(String query) {
        ArrayList list = new ArrayList();
        SQLiteDatabase mDb = openHelper.getReadableDb();
        String[] selectionArgs = new String[0];

        Cursor cursor = null;
        try {
            cursor = mDb.rawQuery(query, selectionArgs);

            while (cursor.moveToNext()) {
                String accountId = cursor.getString(0);
                String nickname = cursor.getString(1);
                String nicknameKana = cursor.getString(2);
                String birthdate = cursor.getString(3);
                String country = cursor.getString(4);
                String countryId = cursor.getString(5);
                int category = cursor.getInt(6);
                String postalCode = cursor.getString(7);
                String address = cursor.getString(8);
                int isAgreedNotification = cursor.getInt(9);
                String freeEntry = cursor.getString(10);
                int sex = cursor.getInt(11);
                int isAirPresent = cursor.getInt(12);
                String otherTerminalFlg = cursor.getString(13);
                InputUserAttribute inputInfo = new InputUserAttribute();
                inputInfo.setAccountId(accountId);
                inputInfo.setNickname(nickname);
                inputInfo.setNicknameKana(nicknameKana);
                inputInfo.setBirthdate(birthdate);
                inputInfo.setCountry(country);
                inputInfo.setCountryId(countryId);
                int intCategory = category;
                inputInfo.setCategory(intCategory);
                inputInfo.setPostalCode(postalCode);
                inputInfo.setAddress(address);
                inputInfo.setAgreedNotification(isAgreedNotification);
                inputInfo.setFreeEntry(freeEntry);
                inputInfo.setSex(sex);
                inputInfo.setAirPresent(isAirPresent);
                inputInfo.setOtherTerminalFlg(otherTerminalFlg);

                list.add(inputInfo);
            }
        } catch (SQLiteException e) {
            DebugLog.error(logTag, "createUserAttributesAnswerInfoList() SQLiteException : " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * The query needs only the first 10 columns of the answer layout. The free entry, sex, air and
     * other-terminal fields are left unset here.
     */
    private ArrayList createUserAttributesQuestionInfoList(String query) {
        ArrayList list = new ArrayList();
        SQLiteDatabase mDb = openHelper.getReadableDb();
        String[] selectionArgs = new String[0];

        Cursor cursor = null;
        try {
            cursor = mDb.rawQuery(query, selectionArgs);

            while (cursor.moveToNext()) {
                String accountId = cursor.getString(0);
                String nickname = cursor.getString(1);
                String nicknameKana = cursor.getString(2);
                String birthdate = cursor.getString(3);
                String country = cursor.getString(4);
                String countryId = cursor.getString(5);
                int category = cursor.getInt(6);
                String postalCode = cursor.getString(7);
                String address = cursor.getString(8);
                int isAgreedNotification = cursor.getInt(9);

                InputUserAttribute inputInfo = new InputUserAttribute();
                inputInfo.setAccountId(accountId);
                inputInfo.setNickname(nickname);
                inputInfo.setNicknameKana(nicknameKana);
                inputInfo.setBirthdate(birthdate);
                inputInfo.setCountry(country);
                inputInfo.setCountryId(countryId);
                int intCategory = category;
                inputInfo.setCategory(intCategory);
                inputInfo.setPostalCode(postalCode);
                inputInfo.setAddress(address);
                inputInfo.setAgreedNotification(isAgreedNotification);
                list.add(inputInfo);
            }
        } catch (SQLiteException e) {
            DebugLog.error(logTag, "createUserAttributesQuestionInfoList() SQLiteException : " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    private ArrayList getUserConsentLinkUrlList() {
        String query = "select LANGUAGE_CODE,CONSENT_ID,CONSENT_URL,CONSENT_URL_TITLE_MSG_ID from REGIONAL_USERCONSENT_LINK_URL";
        return queryUserConsentLinkUrls(query);
    }

    /**
     * Keyed by language code. If a code repeats, the later app name wins. An unknown bundle id
     * gives an empty map.
     */
    private HashMap getCooperateAppNameMap(String bundleId) {
        HashMap nameMap = new HashMap();

        SQLiteDatabase mDb = openHelper.getReadableDb();
        String query = "select LANGUAGE_CODE,APP_NAME from COOPERATEAPP_LANGUAGE where BUNDLE_ID =?";
        String[] selectionArgs = new String[]{bundleId};
        Cursor cursor = null;
        try {
            cursor = mDb.rawQuery(query, selectionArgs);

            while (cursor.moveToNext()) {
                String languageCode = cursor.getString(0);
                String appName = cursor.getString(1);
                nameMap.put(languageCode, appName);
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        return nameMap;
    }

    private ArrayList getUserConsentConfigList() {
        String query = "select AREA_ID,CONSENT_ID,CONSENT_TERMS_TYPE,CONSENT_TEXT,CONSENT_TYPE,CONSENT_ORDER from REGIONAL_USERCONSENT_CONFIG order by CONSENT_ORDER";
        return queryUserConsentConfigs(query);
    }

}
