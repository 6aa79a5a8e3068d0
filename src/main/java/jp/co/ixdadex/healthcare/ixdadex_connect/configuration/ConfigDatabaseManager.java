package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.AppUpdateNoticeMsgDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CategoryNameListConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CategoryNameListConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CooperateAppConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CooperateAppDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CooperateAppGroupCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CooperateAppLanguageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteStatement;

public class ConfigDatabaseManager
{

    // log tag
    private static final String  logTag =  DebugLog.describeClass(ConfigDatabaseManager.class);

    private ConcurrentHashMap cache;

    private ConfigDatabaseOpenHelper openHelper;

    private Context context;

    /**
     * コンストラクタ.
     *
     * @param context Context
     *
     */
    public ConfigDatabaseManager(Context context)
    {
        this.openHelper = new ConfigDatabaseOpenHelper(context);
        this.context = context;
    }

    /**
     * あらゆる言語に対する端末多言語名取得.
     *
     * @param pType
     *
     * @return SparseArray 各言語に対する端末多言語名リスト
     *
     */
    private SparseArray getIndexLanguageNames(int pType){

        SparseArray result = new SparseArray();
        HashMap dataMap = new HashMap();

        // The INDEX_ID argument is passed as a bound string parameter rather than joined into the
        // SQL text.
        SQLiteDatabase dataBase = this.openHelper.getReadableDatabase();
        String query = "select LANGUAGE_CODE,INDEX_NAME,EQUIPMENT_ID from INDEX_LANGUAGE "
                + "where INDEX_ID =? order by EQUIPMENT_ID";
        String[] args = {String.valueOf(pType)};
        Cursor cursor = null;
        String langCode = "";
        String indexName = "";
        try
        {
            cursor = dataBase.rawQuery(query, args);
            int deviceId = -1;
            while (cursor.moveToNext())
            {
                langCode = cursor.getString(0);
                indexName = cursor.getString(1);
                int tmpDeviceId = cursor.getInt(2);
                // Rows arrive sorted by EQUIPMENT_ID, so a change of ID means the previous
                // equipment's group is complete and can be stored. The size check stops the
                // starting -1 from ever becoming a key, because the map is still empty on the
                // first row. For example, rows (ja,A,1), (en,B,1), (ja,C,2) give {1: {ja: A, en:
                // B}, 2: {ja: C}}.
                if(tmpDeviceId != deviceId && dataMap.size() > 0){
                    result.put(deviceId, dataMap);
                    dataMap = new HashMap();
                }
                // If the same language code appears twice for one equipment, the later row's name
                // overwrites the earlier one.
                dataMap.put(langCode , indexName);
                deviceId = tmpDeviceId;
            }
            // The loop only stores a group when the ID changes, so the last group has to be stored
            // here. With no rows at all, nothing is stored and an empty SparseArray is returned.
            if(dataMap.size() > 0){
                result.put(deviceId, dataMap);
            }

        }
        finally
        {
            // If rawQuery throws, the cursor stays null and there is nothing to close.
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * ヘルプ対応表.
     * TBLEQUIPMENTLANGUAGE
     *
     * @param pEquipmentId 機種ID
     *
     * @return HashMap ヘルプ対応表リスト
     *
     */
    private HashMap getEquipmentLanguageHelpUrls(int pEquipmentId){

        HashMap result = new HashMap();
        SQLiteDatabase dataBase = this.openHelper.getReadableDatabase();
        String query = "select LANGUAGE_CODE,MEASUREMENT_ERROR_HELP_URL from EQUIPMENT_LANGUAGE "
                + "where EQUIPMENT_ID =?";
        String[] args = {String.valueOf(pEquipmentId)};
        Cursor cursor = null;
        try
        {
            cursor = dataBase.rawQuery(query, args);
            while (cursor.moveToNext())
            {
                String langCode = cursor.getString(0);
                String measurementErrorHelpUrl = cursor.getString(1);
                // One URL is kept per language code, and a later duplicate row replaces an earlier
                // one. If the equipment has no rows, an empty map is returned.
                result.put(langCode , measurementErrorHelpUrl);
            }

        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * アプリアップデート通知メッセージのインザート.
     * インザートするテーブルはAPPUPDATEMESSAGE_CONFIG
     * <p>
     *
     * @param dataBase         データベース
     * @param pAppUpdateNoticeMsgDataModel
     *
     * @see SQLiteDatabase
     */

    private void insertAppUpdateNoticeMessage(SQLiteDatabase dataBase
            ,AppUpdateNoticeMsgDataModel pAppUpdateNoticeMsgDataModel) {

        SQLiteStatement states = null;

        try {
            // "replace into" deletes any row that conflicts on a unique key and then inserts, so
            // writing the same key again overwrites it instead of failing.
            String sql = "replace into APPUPDATEMESSAGE_CONFIG(LANGUAGE_CODE,UPDATE_MESSAGE) values(?,?);";
            states = dataBase.compileStatement(sql);
            states.bindString(1, pAppUpdateNoticeMsgDataModel.getNoticeKey());
            states.bindString(2, pAppUpdateNoticeMsgDataModel.getMsgData().getMessage());
            states.executeUpdateDelete();
            states.clearBindings();
        } finally {
            if (states != null) {
                states.close();
            }
        }
    }

    /**
     * メッセージIDリストの取得.
     * TBLINDEXLANGUAGEMESSAGEID
     *
     * @param pType
     *
     * @return HashMap メッセージIDリスト
     *
     */
    private HashMap getIndexLanguageMessageIds(int pType){

        HashMap result = new HashMap();
        SQLiteDatabase dataBase = this.openHelper.getReadableDatabase();
        String query = "select MESSAGE_ID,EQUIPMENT_ID from INDEX_LANGUAGE_MESSAGE_ID "
                + "where INDEX_ID =? order by EQUIPMENT_ID";
        String[] args = {String.valueOf(pType)};
        Cursor cursor = null;
        try
        {
            cursor = dataBase.rawQuery(query, args);
            while (cursor.moveToNext())
            {
                String messageId = cursor.getString(0);
                int equipmentId = cursor.getInt(1);
                // The key is the equipment ID and there is one message ID per key. If an equipment
                // has several rows, only the last one read survives, since the sort is only by
                // EQUIPMENT_ID. The map does not keep the query order.
                result.put(equipmentId , messageId);
            }

        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * カテゴリテーブルのID-MESSAGE_ID登録.
     * TBLCATEGORYNAMELISTMESSAGEID
     *
     * @param dataBase         データベース
     * @param pCategoryNameListConfigDataModel カテゴリ名称リスト
     *
     * @see SQLiteDatabase
     */

    private void insertCategoryNameListMessageIds(SQLiteDatabase dataBase ,CategoryNameListConfigDataModel pCategoryNameListConfigDataModel) {

        SQLiteStatement states = null;

        try{
            // The category ID goes into CATEGORY_ID and the category name into MESSAGE_ID. A row
            // that conflicts on a unique key is replaced rather than rejected.
            String sql = "replace into CATEGORYNAMELIST_MESSAGE_ID(CATEGORY_ID,MESSAGE_ID) values(?,?);";
            states = dataBase.compileStatement(sql);
            ArrayList categoryList = pCategoryNameListConfigDataModel.getCategoryList();
            for(Object tmpCategoryNameListConfigData :categoryList){
                CategoryNameListConfigData categoryNameListConfigData = (CategoryNameListConfigData)tmpCategoryNameListConfigData;
                states.bindLong(1,categoryNameListConfigData.getCategoryId());
                states.bindString(2,categoryNameListConfigData.getCategoryName());
                states.executeUpdateDelete();
                // The one compiled statement is reused for every category. Clearing the bindings
                // after each row keeps a value from one row out of the next.
                states.clearBindings();
            }
        }finally {
            if(states != null){
                states.close();
            }
        }
    }

    /**
     * 連携アプリ定義情報.
     * TBLCOOPERATEAPPCOMMONCONFIG
     *
     * @param dataBase         データベース
     * @param pCooperateAppDataModel CooperateAppDataModel
     *
     * @see SQLiteDatabase
     */

    private void insertCooperateAppData(SQLiteDatabase dataBase ,CooperateAppDataModel pCooperateAppDataModel) {

        SQLiteStatement states = null;
        SQLiteStatement appInfo = null;
        SQLiteStatement groupCode = null;
        SQLiteStatement groupInfo = null;
        SQLiteStatement commonConf = null;
        SQLiteStatement schemes = null;

        try{
            // The sixteen placeholders map by position to the column list, and the bind indexes
            // below follow that order. Changing one means changing the other.
            String sql = "replace into COOPERATEAPP_CONFIG(BUNDLE_ID,APP_ID,IMAGE_FILE,INSTALL_URL,OPEN_URL,TARGETOS_MINVERSION," +
                    "TARGETOS_MAXVERSION,DISPLAY_ORDER,APP_TYPE,FINGER_PRINT,URL_SCHEME,DELETE_FLG,TERMS_OF_USE," +
                    "SUPPORT_CATEGORY,TRANSITION_URL_FOR_COOPERATION,SP_APP_ID) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
            states = dataBase.compileStatement(sql);
            ArrayList cooperateAppConfigDataList = pCooperateAppDataModel.getGroupList();
            for(Object tmpCooperateAppConfigData :cooperateAppConfigDataList){
                CooperateAppConfigData cooperateAppConfigData = (CooperateAppConfigData)tmpCooperateAppConfigData;
                states.bindString(1,cooperateAppConfigData.getAppId());
                states.bindString(2,cooperateAppConfigData.getAppName());
                // Optional values are null-checked and bound with bindNull. The values bound
                // directly with bindString or bindLong are not checked here.
                if(cooperateAppConfigData.getIconUrl() != null) {
                    states.bindString(3, cooperateAppConfigData.getIconUrl());
                }else {
                    states.bindNull(3);
                }
                if(cooperateAppConfigData.getStoreUrl() != null) {
                    states.bindString(4, cooperateAppConfigData.getStoreUrl());
                }else {
                    states.bindNull(4);
                }
                if(cooperateAppConfigData.getLaunchUrl() != null) {
                    states.bindString(5, cooperateAppConfigData.getLaunchUrl());
                }else {
                    states.bindNull(5);
                }
                states.bindString(6,cooperateAppConfigData.getVersionName());
                if(cooperateAppConfigData.getTitle() != null) {
                    states.bindString(7, cooperateAppConfigData.getTitle());
                }else {
                    states.bindNull(7);
                }
                states.bindLong(8,cooperateAppConfigData.getMinVersion());
                states.bindLong(9,cooperateAppConfigData.getSortOrder());
                if(cooperateAppConfigData.getPackageName() != null) {
                    states.bindString(10, cooperateAppConfigData.getPackageName());
                }else {
                    states.bindNull(10);
                }
                if(cooperateAppConfigData.getScheme() != null) {
                    states.bindString(11, cooperateAppConfigData.getScheme());
                }else {
                    states.bindNull(11);
                }
                states.bindLong(12,cooperateAppConfigData.getDisplayType());
                if(cooperateAppConfigData.getCategory() != null) {
                    states.bindString(13, cooperateAppConfigData.getCategory());
                }else {
                    states.bindNull(13);
                }
                if(cooperateAppConfigData.getNotice() != null) {
                    states.bindString(14,cooperateAppConfigData.getNotice());
                }else {
                    states.bindNull(14);
                }
                if(cooperateAppConfigData.getLinkText() != null) {
                    states.bindString(15, cooperateAppConfigData.getLinkText());
                }else {
                    states.bindNull(15);
                }
                states.bindLong(16, cooperateAppConfigData.getStatus());
                states.executeUpdateDelete();
                // The bindings are cleared after every execute, so a parameter that is not rebound
                // cannot carry a value over from the previous app.
                states.clearBindings();
            }
            sql = "replace into COOPERATEAPP_LANGUAGE(LANGUAGE_CODE,BUNDLE_ID,APP_NAME) values(?,?,?);";
            appInfo = dataBase.compileStatement(sql);
            ArrayList cooperateAppConfigList = pCooperateAppDataModel.getAppList();
            for(Object tmpCooperateAppLanguageData :cooperateAppConfigList){
                CooperateAppLanguageData cooperateAppLanguageData = (CooperateAppLanguageData)tmpCooperateAppLanguageData;
                appInfo.bindString(1,cooperateAppLanguageData.getLanguageCode());
                appInfo.bindString(2,cooperateAppLanguageData.getLanguageName());
                appInfo.bindString(3,cooperateAppLanguageData.getRegionCode());
                appInfo.executeUpdateDelete();
                appInfo.clearBindings();
            }
            sql = "replace into GROUPCODE_CONFIG(GROUP_CODE,BUNDLE_ID) values(?,?);";
            groupCode = dataBase.compileStatement(sql);
            // This reuses getGroupList, the same list used for COOPERATEAPP_CONFIG. Each group
            // code is stored with that entry's getAppId value, which is also the value written to
            // BUNDLE_ID above.
            cooperateAppConfigList = pCooperateAppDataModel.getGroupList();
            for(Object tmpCooperateAppConfigData :cooperateAppConfigList){
                CooperateAppConfigData cooperateAppConfigData = (CooperateAppConfigData)tmpCooperateAppConfigData;
                ArrayList groupCodes = cooperateAppConfigData.getItems();
                // An entry with a null or empty item list gets no GROUPCODE_CONFIG rows.
                if(groupCodes == null || groupCodes.size() == 0){
                    continue;
                }
                for(Object tmpGroupCode :groupCodes){
                    groupCode.bindString(1,(String) tmpGroupCode);
                    groupCode.bindString(2,cooperateAppConfigData.getAppId());
                    groupCode.executeUpdateDelete();
                    groupCode.clearBindings();
                }
            }
            sql = "replace into GROUPINFO_CONFIG(GROUP_CODE,GROUP_CONTRACT_STARTDATE,GROUP_CONTRACT_ENDDATE) values(?,?,?);";
            groupInfo = dataBase.compileStatement(sql);
            // The GROUPINFO_CONFIG rows come from getLanguageList. Each element is cast to
            // CooperateAppGroupCode.
            ArrayList cooperateAppGroupCodeList = pCooperateAppDataModel.getLanguageList();
            for(Object tmpCooperateAppGroupCode :cooperateAppGroupCodeList){
                CooperateAppGroupCode cooperateAppGroupCode = (CooperateAppGroupCode)tmpCooperateAppGroupCode;
                groupInfo.bindString(1,cooperateAppGroupCode.getGroupCode());
                groupInfo.bindString(2,cooperateAppGroupCode.getGroupName());
                groupInfo.bindString(3,cooperateAppGroupCode.getGroupId());
                groupInfo.executeUpdateDelete();
                groupInfo.clearBindings();
            }
            sql = "replace into COOPERATEAPP_COMMON_CONFIG(COOPERATION_FOR_MC) values(?);";
            commonConf = dataBase.compileStatement(sql);
            // Exactly one COOPERATION_FOR_MC value is written on each call, whatever the list
            // sizes are.
            commonConf.bindLong(1,pCooperateAppDataModel.getCode());
            commonConf.executeUpdateDelete();
            commonConf.clearBindings();

            sql = "replace into COOPERATEAPP_SCHEMES(COOPERATEAPP_SCHEME) values(?);";
            schemes = dataBase.compileStatement(sql);
            // Each string in getCountryList becomes one COOPERATEAPP_SCHEMES row.
            ArrayList schemeList = pCooperateAppDataModel.getCountryList();
            for(Object tmpScheme :schemeList){
                schemes.bindString(1,(String) tmpScheme);
                schemes.executeUpdateDelete();
                schemes.clearBindings();
            }
        }finally {
            if(states != null){
                states.close();
            }
            if(appInfo != null){
                appInfo.close();
            }
            if(groupCode != null){
                groupCode.close();
            }
            if(groupInfo != null){
                groupInfo.close();
            }
            if(commonConf != null){
                commonConf.close();
            }
            if(schemes != null){
                schemes.close();
            }
        }
    }

    /**
     * 地域別お知らせFAQ情報の取得.
     * TBLREGIONALNOTIFICATIONFAQ
     *
     * @return ArrayList
     */
    private ArrayList getRegionalNotificationFaqs() {

        String sql = "select FAQ_ID,LANGUAGE_CODE,FAQ_URL from REGIONAL_NOTIFICATION_FAQ";
        ArrayList faqList = queryRegionalNotificationFaqList(sql);
        return faqList;
    }

}
