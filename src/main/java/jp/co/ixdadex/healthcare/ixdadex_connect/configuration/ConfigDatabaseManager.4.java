package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.Map;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonAfibHelpMenuData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonDeviceSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonEcgData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonFaqData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonGraphHelpData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonGraphSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonHelpMenuData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonLanguageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonLanguageForCloudData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonLanguageForOcrData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonRangeForGoogleHealthConnect;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonUnitConvertData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonUrlSchemeData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonWhiteListData;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteStatement;

/**
 * Writes a parsed region-common configuration model into the encrypted configuration database.
 * Each section of the model goes to its own table.
 */
public class ConfigDatabaseManager {

    /**
     * Config Database Open Helper
     */
    private ConfigDatabaseOpenHelper openHelper;

    /**
     * Register setting to DB
     */
    private void writeRegionCommonConfig(SQLiteDatabase db,
                                         RegionCommonConfigDataModel regionCommonConfigDataModel) {
        // Config
        SQLiteStatement sqStmtRegionConfig = null;
        // Every statement uses SQLite "replace into". A row that collides with an existing unique
        // or primary key replaces the old row; otherwise a new row is added. Rewriting the same
        // configuration therefore does not fail on duplicate keys.
        String sqlRegionCommUpdate = "replace into REGIONCOMMON_CONFIG(COMMON_TEXT,SENDMAIL_COUNT,ERROR_CODE_LIST,DETECTION_COUNT1,DETECTION_COUNT2,ERROR_COUNT_DAY,INTERVAL_DAY) values(?,?,?,?,?,?,?);";

        // Language
        SQLiteStatement sqStmtRegionLanguage = null;
        String sqlRegionLanguageUpdate = "replace into REGIONCOMMON_LANGUAGE(LANGUAGE_CODE,APPHELP_URL,NOTIFICATION_FUNC_URL,APPHELP_COOPERATION_URL) values(?,?,?,?);";

        // Unit Convert
        SQLiteStatement sqStmtRegionUnitConvert = null;
        String sqlRegionUnitConvertUpdate = "replace into REGIONCOMMON_UNITCONVERT(FROM_UNITID,TO_UNITID,FORMULA) values(?,?,?);";

        // DeviceSetting
        SQLiteStatement sqStmtRegionDeviceSetting = null;
        String sqlRegionDeviceSettingUpdate = "replace into REGIONCOMMON_DEVICESETTING(DEVICE_DATA_ID,IS_SYNC) values(?,?);";

        // GraphSetting
        SQLiteStatement sqStmtRegionGraphSetting = null;
        String sqlRegionGraphSettingUpdate = "replace into REGIONCOMMON_GRAPHSETTING(INDEX_ID,UNIT_ID,YAXIS_MIN,YAXIS_MAX) values(?,?,?,?);";

        // Faq
        SQLiteStatement sqStmtRegionFaq = null;
        String sqlRegionFaqUpdate = "replace into REGIONCOMMON_FAQ(ERROR_CODE,LANGUAGE_CODE,FAQ_URL) values(?,?,?);";

        // GraphHelp
        SQLiteStatement sqStmtRegionGraphHelp = null;
        String sqlRegionGraphHelpUpdate = "replace into REGIONCOMMON_GRAPHHELP(GRAPHHELP_ID,GRAPHHELP_URL) values(?,?);";

        // CloudFaq
        SQLiteStatement sqStmtRegionCloudFaq = null;
        String sqlRegionCloudFaqUpdate = "replace into REGIONCOMMON_CLOUD_FAQ(LANGUAGE_CODE,FAQ_URL) values(?,?);";

        // OcrFaq
        SQLiteStatement sqStmtRegionOcrFaq = null;
        String sqlRegionOcrFaqUpdate = "replace into REGIONCOMMON_OCR_FAQ(LANGUAGE_CODE,FAQ_URL) values(?,?);";

        // WhiteList
        SQLiteStatement sqStmtRegionWhiteList = null;
        String sqlRegionWhiteListUpdate = "replace into REGIONCOMMON_WHITELIST(WHITE_LIST_URL) values(?);";

        // Url Scheme
        SQLiteStatement sqStmtRegionUrlScheme = null;
        String sqlRegionUrlSchemeUpdate = "replace into REGIONCOMMON_URLSCHEME(COMMON_TEXT,RESULT_DISPLAY_TIME) values(?,?);";

        // Range for Google Health Connect
        SQLiteStatement sqStmtRegionRangeForGoogleHealthConnect = null;
        String sqlRegionRangeForGoogleHealthConnect = "replace into REGIONCOMMON_RANGE_FOR_GOOGLE_HEALTH_CONNECT(INDEX_ID,WRITE_MIN,WRITE_MAX) values(?,?,?);";

        // ECG
        SQLiteStatement sqStmtRegionCOMMONECG = null;
        String sqlRegionCOMMONECGUpdate = "replace into REGIONCOMMON_ECG(COMMON_TEXT,SYMPTOMS_ORDER,SYMPTOMS_ORDER_8010T,SITUATION_ORDER_8010T,POSTURE_ORDER_8010T,POSITIONS_ORDER_8010T) values(?,?,?,?,?,?);";

        // for Help Menu + Help URL
        SQLiteStatement stmtHelpMenu = null;
        String sqlHelpMenu = "replace into REGIONCOMMON_HELP_MENU(MENU_ID,ITEM_ID,ITEM_ORDER,MSG_ID) values(?,?,?,?);";

        // for Help Menu Extra
        SQLiteStatement stmtHelpUrl = null;
        String sqlHelpUrl = "replace into REGIONCOMMON_HELP_URL(LANGUAGE_CODE,MENU_ID,ITEM_ID,URL) values(?,?,?,?);";

        // REGIONCOMMON_AFIB_HELP_URL
        SQLiteStatement statementAfibHelpUrl = null;
        String sqlInsertAfibHelpUrl = "replace into REGIONCOMMON_AFIB_HELP_URL(LANGUAGE_CODE,HELP_ID,URL) values(?,?,?);";

        // Statements are declared null up front so the finally block can close exactly those that
        // were compiled before any failure.
        SQLiteStatement insertRegionDevice = null;
        String sqlInsertREGIONCOMMONDEVICE = "replace into REGIONCOMMON_DEVICE(STORAGE_PERIOD_PPW_DATA,STORAGE_PERIOD_PPI_DATA) values(?,?);";

        // No transaction is opened or committed here, and nothing is caught. An exception leaves
        // the tables already written in place and propagates to the caller. A caller that needs
        // all-or-nothing must wrap this call in its own transaction.
        try {
            // Config
            sqStmtRegionConfig = db.compileStatement(sqlRegionCommUpdate);
            RegionCommonConfigData regionCommonConfigData = regionCommonConfigDataModel.getConfigData();
            // Column 1 always gets the fixed key "REGIONCOMMON", so every call writes under the
            // same key rather than one per model. Bind indexes are 1-based and follow the column
            // order in the SQL text.
            sqStmtRegionConfig.bindString(1, "REGIONCOMMON");
            sqStmtRegionConfig.bindLong(2, regionCommonConfigData.getConfigId());
            // Each optional value is bound as NULL when absent. For the numeric ones, the check
            // also keeps a null from being unboxed into bindLong, which would throw
            // NullPointerException.
            if (regionCommonConfigData.getConfigName() != null) {
                sqStmtRegionConfig.bindString(3, regionCommonConfigData.getConfigName());
            } else {
                sqStmtRegionConfig.bindNull(3);
            }
            if (regionCommonConfigData.getConfigVersion() != null) {
                sqStmtRegionConfig.bindLong(4, regionCommonConfigData.getConfigVersion());
            } else {
                sqStmtRegionConfig.bindNull(4);
            }
            if (regionCommonConfigData.getConfigTimeout() != null) {
                sqStmtRegionConfig.bindLong(5, regionCommonConfigData.getConfigTimeout());
            } else {
                sqStmtRegionConfig.bindNull(5);
            }
            if (regionCommonConfigData.getConfigMaxRetry() != null) {
                sqStmtRegionConfig.bindLong(6, regionCommonConfigData.getConfigMaxRetry());
            } else {
                sqStmtRegionConfig.bindNull(6);
            }
            if (regionCommonConfigData.getConfigInterval() != null) {
                sqStmtRegionConfig.bindLong(7, regionCommonConfigData.getConfigInterval());
            } else {
                sqStmtRegionConfig.bindNull(7);
            }
            sqStmtRegionConfig.executeUpdateDelete();
            // clearBindings resets every parameter to NULL, so a value bound for one row never
            // carries over to a later use of the statement.
            sqStmtRegionConfig.clearBindings();

            // Config Language
            sqStmtRegionLanguage = db.compileStatement(sqlRegionLanguageUpdate);
            // For every list below, an empty list writes no rows. A null list throws
            // NullPointerException at the for-each loop before anything for that table is written.
            ArrayList<RegionCommonLanguageData> noticeList = regionCommonConfigDataModel
                    .getNoticeList();
            for (RegionCommonLanguageData noticeData : noticeList) {
                sqStmtRegionLanguage.bindString(1, noticeData.getName());
                sqStmtRegionLanguage.bindString(2, noticeData.getTitle());
                // Unlike the config columns, an empty string is treated the same as null here.
                // Columns 3 and 4 therefore hold either non-empty text or NULL, never "".
                if (!TextUtils.isEmpty(noticeData.getCode())) {
                    sqStmtRegionLanguage.bindString(3, noticeData.getCode());
                } else {
                    sqStmtRegionLanguage.bindNull(3);
                }
                if (!TextUtils.isEmpty(noticeData.getDescription())) {
                    sqStmtRegionLanguage.bindString(4, noticeData.getDescription());
                } else {
                    sqStmtRegionLanguage.bindNull(4);
                }
                sqStmtRegionLanguage.executeUpdateDelete();
                sqStmtRegionLanguage.clearBindings();
            }
            // Unit Convert
            sqStmtRegionUnitConvert = db.compileStatement(sqlRegionUnitConvertUpdate);
            ArrayList<RegionCommonUnitConvertData> unitConvertDatas = regionCommonConfigDataModel
                    .getUnitConvertList();
            for (RegionCommonUnitConvertData unitConvertData : unitConvertDatas) {
                sqStmtRegionUnitConvert.bindLong(1, unitConvertData.getFromUnitId());
                sqStmtRegionUnitConvert.bindLong(2, unitConvertData.getToUnitId());
                sqStmtRegionUnitConvert.bindString(3, unitConvertData.getUnitName());
                sqStmtRegionUnitConvert.executeUpdateDelete();
                sqStmtRegionUnitConvert.clearBindings();
            }

            // REGIONCOMMON_DEVICESETTING
            sqStmtRegionDeviceSetting = db.compileStatement(sqlRegionDeviceSettingUpdate);
            // Rows for REGIONCOMMON_DEVICESETTING come from getEcgList(). Here and in the loops
            // below, the column a value lands in is set only by its bind index, not by the
            // getter's name.
            ArrayList<RegionCommonDeviceSettingData> deviceList = regionCommonConfigDataModel
                    .getEcgList();
            for (RegionCommonDeviceSettingData deviceData : deviceList) {
                sqStmtRegionDeviceSetting.bindLong(1, deviceData.getDeviceDataId());
                sqStmtRegionDeviceSetting.bindLong(2, deviceData.getIsSync());
                sqStmtRegionDeviceSetting.executeUpdateDelete();
                sqStmtRegionDeviceSetting.clearBindings();
            }

            // REGIONCOMMON_GRAPHSETTING
            sqStmtRegionGraphSetting = db.compileStatement(sqlRegionGraphSettingUpdate);
            ArrayList<RegionCommonGraphSettingData> graphList = regionCommonConfigDataModel
                    .getGraphList();
            for (RegionCommonGraphSettingData graphData : graphList) {
                sqStmtRegionGraphSetting.bindLong(1, graphData.getGraphMin());
                sqStmtRegionGraphSetting.bindLong(2, graphData.getGraphMax());
                sqStmtRegionGraphSetting.bindString(3, graphData.getGraphXLabel());
                sqStmtRegionGraphSetting.bindString(4, graphData.getGraphYLabel());
                sqStmtRegionGraphSetting.executeUpdateDelete();
                sqStmtRegionGraphSetting.clearBindings();
            }

            // REGIONCOMMON_GRAPHHELP
            sqStmtRegionGraphHelp = db.compileStatement(sqlRegionGraphHelpUpdate);
            ArrayList<RegionCommonGraphHelpData> helpList = regionCommonConfigDataModel
                    .getHelpList();
            for (RegionCommonGraphHelpData helpData : helpList) {
                sqStmtRegionGraphHelp.bindLong(1, helpData.getGraphHelpId());
                sqStmtRegionGraphHelp.bindString(2, helpData.getGraphHelpText());
                sqStmtRegionGraphHelp.executeUpdateDelete();
                sqStmtRegionGraphHelp.clearBindings();
            }

            // REGIONCOMMON_FAQ
            sqStmtRegionFaq = db.compileStatement(sqlRegionFaqUpdate);
            ArrayList<RegionCommonFaqData> faqList = regionCommonConfigDataModel.getFaqList();
            for (RegionCommonFaqData faqData : faqList) {
                sqStmtRegionFaq.bindLong(1, faqData.getFaqId());
                sqStmtRegionFaq.bindString(2, faqData.getFaqQuestion());
                sqStmtRegionFaq.bindString(3, faqData.getFaqAnswer());
                sqStmtRegionFaq.executeUpdateDelete();
                sqStmtRegionFaq.clearBindings();
            }

            // REGIONCOMMON_CLOUD_FAQ
            sqStmtRegionCloudFaq = db.compileStatement(sqlRegionCloudFaqUpdate);
            ArrayList<RegionCommonLanguageForCloudData> settingList = regionCommonConfigDataModel
                    .getSettingList();
            for (RegionCommonLanguageForCloudData settingData : settingList) {
                sqStmtRegionCloudFaq.bindString(1, settingData.getCloudKey());
                sqStmtRegionCloudFaq.bindString(2, settingData.getCloudValue());
                sqStmtRegionCloudFaq.executeUpdateDelete();
                sqStmtRegionCloudFaq.clearBindings();
            }

            // REGIONCOMMON_OCR_FAQ
            sqStmtRegionOcrFaq = db.compileStatement(sqlRegionOcrFaqUpdate);
            ArrayList<RegionCommonLanguageForOcrData> indexList = regionCommonConfigDataModel
                    .getIndexList();
            for (RegionCommonLanguageForOcrData indexData : indexList) {
                sqStmtRegionOcrFaq.bindString(1, indexData.getOcrKey());
                sqStmtRegionOcrFaq.bindString(2, indexData.getOcrValue());
                sqStmtRegionOcrFaq.executeUpdateDelete();
                sqStmtRegionOcrFaq.clearBindings();
            }

            // REGIONCOMMON_WHITELIST
            sqStmtRegionWhiteList = db.compileStatement(sqlRegionWhiteListUpdate);
            ArrayList<RegionCommonWhiteListData> weightList = regionCommonConfigDataModel
                    .getWeightList();
            for (RegionCommonWhiteListData weightData : weightList) {
                sqStmtRegionWhiteList.bindString(1, weightData.getDomain());
                sqStmtRegionWhiteList.executeUpdateDelete();
                sqStmtRegionWhiteList.clearBindings();
            }

            // REGIONCOMMON_URLSCHEME
            sqStmtRegionUrlScheme = db.compileStatement(sqlRegionUrlSchemeUpdate);
            // The URL scheme and ECG rows are written once per call under the same constant key as
            // the config row. A null model from either getter throws NullPointerException before
            // anything is bound for that table.
            RegionCommonUrlSchemeData regionCommonUrlSchemeData = regionCommonConfigDataModel
                    .getUrlScheme();
            sqStmtRegionUrlScheme.bindString(1, "REGIONCOMMON");
            sqStmtRegionUrlScheme.bindLong(2, regionCommonUrlSchemeData.getUrlScheme());
            sqStmtRegionUrlScheme.executeUpdateDelete();
            sqStmtRegionUrlScheme.clearBindings();

            // REGIONCOMMON_ECG
            sqStmtRegionCOMMONECG = db.compileStatement(sqlRegionCOMMONECGUpdate);
            RegionCommonEcgData regionCommonEcgData = regionCommonConfigDataModel.getEcgData();
            sqStmtRegionCOMMONECG.bindString(1, "REGIONCOMMON");
            sqStmtRegionCOMMONECG.bindString(2,
                    regionCommonEcgData.getEcgTitle());
            sqStmtRegionCOMMONECG.bindString(3, regionCommonEcgData.getEcgBody());
            sqStmtRegionCOMMONECG
                    .bindString(4, regionCommonEcgData.getEcgHelp());
            sqStmtRegionCOMMONECG.bindString(5,
                    regionCommonEcgData.getEcgFooter());
            sqStmtRegionCOMMONECG.bindString(6, regionCommonEcgData.getEcgLabel());
            sqStmtRegionCOMMONECG.executeUpdateDelete();
            sqStmtRegionCOMMONECG.clearBindings();

            // for Help Menu + Help URL
            stmtHelpMenu = db.compileStatement(sqlHelpMenu);
            stmtHelpUrl = db.compileStatement(sqlHelpUrl);
            ArrayList<RegionCommonHelpMenuData> urlList = regionCommonConfigDataModel.getUrlList();
            for (RegionCommonHelpMenuData helpMenuData : urlList) {
                // REGIONCOMMON_HELP_MENU
                stmtHelpMenu.bindString(1, helpMenuData.getTitle());
                stmtHelpMenu.bindString(2, helpMenuData.getUrl());
                stmtHelpMenu.bindLong(3, helpMenuData.getSortOrder());
                stmtHelpMenu.bindString(4, helpMenuData.getDescription());
                stmtHelpMenu.executeUpdateDelete();
                stmtHelpMenu.clearBindings();

                // REGIONCOMMON_HELP_URL
                for (Map.Entry<String, String> urlEntry : helpMenuData.getExtras().entrySet()) {
                    stmtHelpUrl.bindString(1, urlEntry.getKey());
                    stmtHelpUrl.bindString(2, helpMenuData.getTitle());
                    stmtHelpUrl.bindString(3, helpMenuData.getUrl());
                    stmtHelpUrl.bindString(4, urlEntry.getValue());
                    stmtHelpUrl.executeUpdateDelete();
                    stmtHelpUrl.clearBindings();
                }
            }

            // REGIONCOMMON_RANGE_FOR_GOOGLE_HEALTH_CONNECT
            sqStmtRegionRangeForGoogleHealthConnect = db.compileStatement(sqlRegionRangeForGoogleHealthConnect);
            ArrayList<RegionCommonRangeForGoogleHealthConnect> languageList = regionCommonConfigDataModel
                    .getLanguageList();
            for (RegionCommonRangeForGoogleHealthConnect languageData : languageList) {
                sqStmtRegionRangeForGoogleHealthConnect.bindLong(1, languageData.getIndexId());
                sqStmtRegionRangeForGoogleHealthConnect.bindLong(2, languageData.getWriteMin());
                sqStmtRegionRangeForGoogleHealthConnect.bindLong(3, languageData.getWriteMax());
                sqStmtRegionRangeForGoogleHealthConnect.executeUpdateDelete();
                sqStmtRegionRangeForGoogleHealthConnect.clearBindings();
            }

            // REGIONCOMMON_AFIB_HELP_URL
            statementAfibHelpUrl = db.compileStatement(sqlInsertAfibHelpUrl);
            ArrayList<RegionCommonAfibHelpMenuData> guideList = regionCommonConfigDataModel.getGuideList();
            for (RegionCommonAfibHelpMenuData helpMenuData : guideList) {
                // This follows the same pattern but with no parent row. Each map entry becomes one
                // row keyed by the entry's key plus the item's title, and an item with an empty
                // map writes nothing.
                for (Map.Entry<String, String> urlEntry : helpMenuData.getAfibHelpItems().entrySet()) {
                    statementAfibHelpUrl.bindString(1, urlEntry.getKey());
                    statementAfibHelpUrl.bindString(2, helpMenuData.getAfibHelpTitle());
                    statementAfibHelpUrl.bindString(3, urlEntry.getValue());
                    statementAfibHelpUrl.executeUpdateDelete();
                    statementAfibHelpUrl.clearBindings();
                }
            }

            // REGIONCOMMON_DEVICE
            insertRegionDevice = db.compileStatement(sqlInsertREGIONCOMMONDEVICE);
            // A missing storage period is stored as 0 rather than NULL, unlike the optional config
            // columns. The value is unboxed into int only on the non-null branch of the
            // conditional. A null getDeviceData() throws NullPointerException here.
            int periodPPWData = regionCommonConfigDataModel.getDeviceData()
                    .getStoragePeriodPpwData() == null ? 0 : regionCommonConfigDataModel
                    .getDeviceData().getStoragePeriodPpwData();
            int periodPPIData = regionCommonConfigDataModel.getDeviceData()
                    .getStoragePeriodPpiData() == null ? 0 : regionCommonConfigDataModel
                    .getDeviceData().getStoragePeriodPpiData();
            insertRegionDevice.bindLong(1, periodPPWData);
            insertRegionDevice.bindLong(2, periodPPIData);
            insertRegionDevice.executeUpdateDelete();
            insertRegionDevice.clearBindings();
        }  finally {
            // Each statement is closed only if its compile step was reached; later ones stay null
            // when an earlier step throws. Closing them here releases the compiled SQL whether or
            // not the method completes.
            if (sqStmtRegionConfig != null) {
                sqStmtRegionConfig.close();
            }
            if (sqStmtRegionLanguage != null) {
                sqStmtRegionLanguage.close();
            }
            if (sqStmtRegionUnitConvert != null) {
                sqStmtRegionUnitConvert.close();
            }
            if (sqStmtRegionDeviceSetting != null) {
                sqStmtRegionDeviceSetting.close();
            }
            if (sqStmtRegionGraphSetting != null) {
                sqStmtRegionGraphSetting.close();
            }
            if (sqStmtRegionFaq != null) {
                sqStmtRegionFaq.close();
            }
            if (sqStmtRegionGraphHelp != null) {
                sqStmtRegionGraphHelp.close();
            }
            if (sqStmtRegionCloudFaq != null) {
                sqStmtRegionCloudFaq.close();
            }
            if (sqStmtRegionOcrFaq != null) {
                sqStmtRegionOcrFaq.close();
            }
            if (sqStmtRegionWhiteList != null) {
                sqStmtRegionWhiteList.close();
            }
            if (sqStmtRegionUrlScheme != null) {
                sqStmtRegionUrlScheme.close();
            }
            if (sqStmtRegionCOMMONECG != null) {
                sqStmtRegionCOMMONECG.close();
            }
            if (stmtHelpMenu != null) {
                stmtHelpMenu.close();
            }
            if (stmtHelpUrl != null) {
                stmtHelpUrl.close();
            }
            if (sqStmtRegionRangeForGoogleHealthConnect != null) {
                sqStmtRegionRangeForGoogleHealthConnect.close();
            }
            if (statementAfibHelpUrl != null) {
                statementAfibHelpUrl.close();
            }
            if (insertRegionDevice != null) {
                insertRegionDevice.close();
            }
        }
    }

}
