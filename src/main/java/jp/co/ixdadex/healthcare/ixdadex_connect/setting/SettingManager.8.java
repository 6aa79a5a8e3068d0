package jp.co.ixdadex.healthcare.ixdadex_connect.setting;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.DataBackupController;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphAxisRange;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.ArrayUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Setting Management Class
 */
public class SettingManager {
    /** Log tag */
    private static final String logTag = DebugLog.describeClass(SettingManager.class);

    /** class instance */
    private static SettingManager instance = null;
    /** Dummy object for exclusive control */
    private static final Object lock = new Object();


    /** User Config */
    private UserSetting userSetting = null;
    /** App Config */
    private AppSetting appSetting = null;
    /** Panel Config */
    private PanelSetting panelSetting = null;
    /** Contents Config  */
    private ContentsSetting contentsSetting = null;
    /** Share Config  */
    private ShareSetting shareSetting = null;
    /** Application management info setting */
    private AppManageSetting appManageSetting = null;
    /** Cloud Info Config */
    private CloudSetting cloudSetting = null;
    /** Graph Config */
    private GraphSetting graphSetting = null;
    /** Continuous registration Config */
    private ContinuousRegistSetting continuousRegistSetting = null;
    /** Communication Situation Info Config */
    private CommunicationSituationInfoSetting communicationSituationInfoSetting = null;
    /**
     * These untyped collections are used without generics, so their element types are not enforced
     * at compile time.
     */
    private ArrayList alertPanelInfoList = null;

    private HashMap settingMap = null;

    /**
     * Update the value of add_need_standard_weight_filtering_flag
     *
     * @param context           Context
     * @param bleWeightRegistered BLE weight registered flag
     * @return                  Execution result
     */
    public synchronized int updateBleWeightRegistered(final Context context, boolean bleWeightRegistered) {
        DebugLog.logVerboseLogcat(logTag, "updateBleWeightRegistered() start");

        // Parameter check
        if(context == null) {
            DebugLog.logVerboseLogcat(logTag, "updateBleWeightRegistered() parameter error");
            DebugLog.logInbound(2, logTag, "updateBleWeightRegistered() result=PARAMETER_ERROR");
            return 2;
        }

        // value save
        SharedPreferences sp = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        // Only the preference is written here; no in-memory setting object is updated. Return
        // value 2 means parameter error and 0 means the value was handed to apply().
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("key_add_need_standard_weight_filtering_flag", bleWeightRegistered);
        editor.apply();

        // The backup is requested after apply(), so the preference change is already visible when
        // the backup is queued.
        DataBackupController.requestBackup();

        DebugLog.logVerboseLogcat(logTag, "updateBleWeightRegistered() end");
        return 0;
    }

    /**
     * Update the list of user attributes questionnaire
     *
     * @param context           Context
     * @param answerList        List of answers
     */
    public synchronized void updateUserAttributesAnswerList(final Context context, Set<String> answerList) {
        DebugLog.logInbound(1, logTag, "updateUserAttributesAnswerList() value=" + answerList);

        // Parameter check
        if(context == null) {
            DebugLog.logErrorMessage(logTag, "updateUserAttributesAnswerList() paramter error");
            return;
        }

        // null for empty list
        if (answerList == null) {
            answerList = new HashSet<String>();
        } else {
            // The caller's set is copied, so later changes the caller makes to it do not reach the
            // stored setting. The in-memory object and the preference both receive this copy.
            answerList = new HashSet<String>(answerList);
        }

        // The answer date is computed once, so the in-memory setting and the saved preference
        // carry the same string.
        String answerDate = Utility.formatIcalDateTime(-1L);

        // new
        AppManageSetting newAppManageSetting = getNewAppManageSetting(context);

        // Questionnaire for users
        newAppManageSetting.setUserAttrAnswers(answerList);

        // Questionnaire date and time answers for users
        newAppManageSetting.setUserAttrAnswerDate(answerDate);

        // All replace
        appManageSetting = newAppManageSetting;

        // SharedPreferences
        SharedPreferences sp = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Questionnaire for users
        editor.putStringSet("key_user_attr_answers", answerList);

        // Questionnaire date and time answers for users
        editor.putString("key_user_attr_answer_date", answerDate);

        // save
        editor.apply();

        // The cloud sync starts only after the answers have been handed to apply(), and only when
        // sync is enabled, available for this context, and allowed by history taking. If any of
        // the three is false, the answers stay local.
        boolean isHistoryTakingAllowSync = getHistoryTakingAllowSync();
        if (Utility.isCloudSyncEnabled() && Utility.isCloudSyncAvailable(context) && isHistoryTakingAllowSync) {
            // Questionnaire response sync
            MainController mainController = MainController.getInstance(context);

            // Execute user information sync
            mainController.syncCloudUserInfo();
        }

        DebugLog.logInbound(2, logTag, "updateUserAttributesAnswerList() result=SUCCESS");
    }

    /**
     * Get Skip flag for ECG DB tutorial
     *
     * @param context Context
     * @return        Skip flag
     */
    public synchronized boolean getEcgNotShowTutorial(Context context) {
        boolean ecgNotShowTutorial = false;
        // The do/while(false) gives one exit. A null context breaks out and returns the default
        // false, the same result as a key that was never stored.
        do {
            // Parameter check
            if (context == null) {
                DebugLog.logVerboseLogcat(logTag, "getEcgNotShowTutorial() parameter error");
                DebugLog.logInbound(2, logTag, "getEcgNotShowTutorial() result=PARAMETER_ERROR");
                break;
            }

            //Get set value
            SharedPreferences sp = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            ecgNotShowTutorial = sp.getBoolean("key_ecg_database_add", false);
        } while (false);

        return ecgNotShowTutorial;
    }

    /**
     * Migrate the panels configured for this service.
     *
     * @param context Context.
     */
    public synchronized void migratePanels(Context context) {
        do {
            ConfigManager configManager = ConfigManager.getInstance();
            EquipmentConfig equipmentConfig = configManager.getEquipmentConfig();
            if (ConfigManager.getInstance().getEquipmentConfig() == null) {
                break;
            }

            if (ArrayUtil.isNullOrEmpty(equipmentConfig.getEquipmentInfoList())) {
                break;
            }

            // The checks run in this order: equipment config present, equipment list not empty,
            // migration not yet done. If any of them fails, the method returns without touching
            // panels or the completion flag.
            if (isPanelInfoListMigrated(context)) {
                break;
            }

            // The PanelSetting read through getPanelSetting(context) supplies the list to migrate.
            // The result is written to the panelSetting field below.
            PanelSetting panelSetting = getPanelSetting(context);
            //Get PanelInfo list
            ArrayList oldPanelInfoList = panelSetting.getPanelInfoCopies();
            //migrated PanelInfo list
            ArrayList newPanelInfoList = PanelMigrationManager.sortPanels(context, oldPanelInfoList);

            ArrayList updatePanelInfoList = new ArrayList();
            // A null or empty result from sortPanels leaves updatePanelInfoList empty, and the
            // empty list is still stored and saved below.
            if (ArrayUtil.isNotEmpty(newPanelInfoList)) {
                Iterator panelIterator = newPanelInfoList.iterator();
                while (panelIterator.hasNext()) {
                    PanelInfo panelInfo = (PanelInfo) panelIterator.next();

                    //Add PanelInfo list
                    updatePanelInfoList = addPanelInfoToList(panelInfo, updatePanelInfoList);
                }
            }
            this.panelSetting.setPanelInfos(updatePanelInfoList);

            //Update panel list
            if (updatePanelSetting(context, updatePanelInfoList) == 0) {
                getInstance().updateMigratePanelInfoListCompleted_2022_3rd(context, true);
            }
        } while (false);

    }

    /**
     * Update the flag that BG transfer has already been done
     *
     * @param context           Context
     * @param alreadyAttached   alreadyAttached flag
     */
    public synchronized void updateAlreadyBGTransfer(final Context context, final boolean alreadyAttached) {
        // No backup is requested after this change, unlike the flag updates that call
        // DataBackupController.
        DebugLog.logInbound(1, logTag, "updateAlreadyBGTransfer() done=" + alreadyAttached);

        // Parameter check
        if(context == null) {
            DebugLog.logErrorMessage(logTag, "updateAlreadyBGTransfer() paramter error");
            return;
        }

        // new
        AppManageSetting newAppManageSetting = getNewAppManageSetting(context);

        // Value set
        newAppManageSetting.setAttached(alreadyAttached);

        // All replace
        appManageSetting = newAppManageSetting;

        // SharedPreferences
        SharedPreferences sp = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Value set
        editor.putBoolean("key_already_bg_transfer", alreadyAttached);

        // save
        editor.apply();

        DebugLog.logInbound(2, logTag, "updateAlreadyBGTransfer() result=SUCCESS");
    }

    /**
     * Update Web Apps migration status
     *
     * @param context                       Context
     * @param completedMigrationFlag        Completion flag
     * @return                              Execution result
     */
    public synchronized int updateCompletedMigrationWebAppStatus(Context context, boolean completedMigrationFlag){

        //Enable output log
        DebugLog.logVerboseLogcat(logTag, "[ContentsPanel] updateCompletedMigrationWebAppStatus() completedFlag = " + completedMigrationFlag);

        // ret is assigned on both paths before the loop ends: 2 for a null context, 0 after the
        // save and backup request.
        int ret;
        do {
            //Context NULLcheck
            if(context == null){
                DebugLog.logErrorMessage(logTag, "[ContentsPanel] updateCompletedMigrationWebAppStatus() result=PARAMETER_ERROR");
                ret = 2;
                break;
            }

            // new
            AppManageSetting newAppManageSetting = getNewAppManageSetting(context);

            // Value set
            newAppManageSetting.setCompletedMigrationWebAppStatus(completedMigrationFlag);

            // All replace
            appManageSetting = newAppManageSetting;

            // SharedPreferences
            SharedPreferences sp = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            // Value set
            editor.putBoolean("key_completed_migration_web_app_status", completedMigrationFlag);

            //save
            editor.apply();

            //Vaule of backup
            DataBackupController.requestBackup();

            // 0 is returned only after apply() and the backup request have both run.
            ret = 0;

            //Enable output Outbound
            DebugLog.logInbound(2, logTag, "updateCompletedMigrationWebAppStatus() result = SUCCESS");
        }while (false);

        return ret;
    }

    /**
     * Update the value of graph display setting
     *
     * @param context      Context
     * @param graphInfoList Graph Information
     * @return            Execution result
     */
    public int updateGraphSetting(Context context, SparseArray graphInfoList) {
        // This method is not synchronized. Callers inside this class reach it from synchronized
        // methods. Return 0 means the set was handed to apply(), even if some graphs were skipped.
        if (context == null || graphInfoList == null) {
            //Enable output Warn log
            DebugLog.logErrorMessage(logTag, "updateGraphSetting() result=PARAMETER_ERROR");
            return 2;
        }

        // value save
        SharedPreferences.Editor editor = context.getSharedPreferences("graph_setting", Context.MODE_PRIVATE).edit();

        Set<String> listSet = new HashSet<String>();
        GraphInfo tempGraphInfo = null;
        JSONArray jArray = null;
        for (int i = 0; i < graphInfoList.size(); i++) {

            int graphType = graphInfoList.keyAt(i);

            try {
                JSONObject json = new JSONObject();
                tempGraphInfo = (GraphInfo) graphInfoList.get(graphType);

                // Graph type
                json.put("key_index_id", tempGraphInfo.getIndexId());

                // Graph base date
                json.put("key_last_graph_base_date", tempGraphInfo.getLastGraphBaseDate());

                // Period
                json.put("key_last_graph_term_type", tempGraphInfo.getLastGraphTermType());

                // Period from value
                json.put("key_last_graph_range_from", tempGraphInfo.getLastGraphRangeFrom());

                // Period to value
                json.put("key_last_graph_range_to", tempGraphInfo.getLastGraphRangeTo());

                // Graph display mode
                json.put("key_last_graph_mode", tempGraphInfo.getLastGraphMode());

                // Unit ID
                json.put("key_unit_id", tempGraphInfo.getUnitId());

                // Device information list
                JSONArray deviceInfoArray = new JSONArray();
                DeviceInfo[] deviceInfo = tempGraphInfo.getDeviceInfos();
                // A null device array is stored as an empty JSON array, not as a missing key.
                if (deviceInfo != null) {

                    for (int j = 0; j < deviceInfo.length; j++) {
                        JSONObject deviceInfoObject = new JSONObject();
                        deviceInfoObject.put("equipmentId", deviceInfo[j].getEquipmentId());
                        deviceInfoObject.put("serialId", deviceInfo[j].getSerialId());
                        deviceInfoObject.put("userId", deviceInfo[j].getUserId());
                        deviceInfoArray.put(deviceInfoObject);
                    }
                }
                json.put("key_device_info_list", deviceInfoArray);

                // Data transmission type flag
                Boolean[] boolArrayDataTypeFlag = tempGraphInfo.getDataTypeFlags();
                // The flags are written only when the array has exactly 4 slots, in the order B2C,
                // B2B, OCR, manual. A shorter or longer array writes none of them, and a null slot
                // omits only its own key.
                if ((boolArrayDataTypeFlag != null) && (boolArrayDataTypeFlag.length == 4)) {

                    if (boolArrayDataTypeFlag[0] != null) {
                        // B2C
                        json.put("key_graph_data_type_b2c", boolArrayDataTypeFlag[0]);
                    }

                    if (boolArrayDataTypeFlag[1] != null) {
                        // B2B
                        json.put("key_graph_data_type_b2b", boolArrayDataTypeFlag[1]);
                    }

                    if (boolArrayDataTypeFlag[2] != null) {
                        // OCR
                        json.put("key_graph_data_type_ocr", boolArrayDataTypeFlag[2]);
                    }

                    if (boolArrayDataTypeFlag[3] != null) {
                        // Manually entered
                        json.put("key_graph_data_type_manual", boolArrayDataTypeFlag[3]);
                    }
                }

                // Switch option (display setting notification)
                json.put("key_graph_setting_notice", tempGraphInfo.getGraphSettingNotice());

                // Merge type list to which each measurement value belongs at the time of update
                json.put("key_graph_updated_merge_type_list", tempGraphInfo.getUpdatedMergeTypeList());

                // Y-axis fixed value setting
                JSONArray yaxisRangeMatrixArray = new JSONArray();
                GraphAxisRange[][] tempYaxisRangeMatrix = tempGraphInfo.getYaxisRangeMatrix();
                if (tempYaxisRangeMatrix != null) {

                    for (int j = 0, matrixSize = tempYaxisRangeMatrix.length; j < matrixSize; j++) {

                        JSONObject yaxisRangeObject = new JSONObject();
                        JSONArray yaxisRangeArray = new JSONArray();

                        GraphAxisRange[] tempYaxisRange = tempYaxisRangeMatrix[j];
                        // A null row still adds an object with an empty key_yaxis_range_array, so
                        // row indexes in the stored matrix match the in-memory matrix.
                        if (tempYaxisRange != null) {

                            for (int k = 0, rangeSize = tempYaxisRange.length; k < rangeSize; k++) {
                                JSONObject yaxisRangeElement = new JSONObject();
                                GraphAxisRange tempGraphAxisRange = tempYaxisRange[k];
                                // A null range still adds an empty object to the array, so each
                                // min/max pair keeps its index within the row. For a row of
                                // [range, null, range], three elements are written and the middle
                                // one has no keys.
                                if (tempGraphAxisRange != null) {
                                    yaxisRangeElement.put("key_yaxis_max", tempGraphAxisRange.getMax());
                                    yaxisRangeElement.put("key_yaxis_min", tempGraphAxisRange.getMin());
                                }
                                yaxisRangeArray.put(yaxisRangeElement);
                            }
                        }
                        yaxisRangeObject.put("key_yaxis_range_array", yaxisRangeArray);
                        yaxisRangeMatrixArray.put(yaxisRangeObject);
                    }
                }
                json.put("key_yaxis_range_matrix", yaxisRangeMatrixArray);

                // Bluetooth measurement value collection display flag
                json.put("key_data_set_ble", tempGraphInfo.isDataSetBle());

                // OCR measurement value collection display flag
                json.put("key_data_set_ocr", tempGraphInfo.isDataSetOcr());

                // Auto scale array
                jArray = new JSONArray();
                boolean[] autoScaleArray = tempGraphInfo.getAutoScaleArray();
                for (boolean autoScaleFlag : autoScaleArray) {
                    JSONObject yaxisRangeElement = new JSONObject();
                    yaxisRangeElement.put("key_auto_scale", autoScaleFlag);
                    jArray.put(yaxisRangeElement);
                }
                json.put("key_auto_scale_array", jArray);

                // Each graph becomes one JSON string in a string set. Entries are therefore
                // unordered, and the graph type must be read back from key_index_id, not from the
                // position in the set.
                listSet.add(json.toString());

            } catch (JSONException e) {
                // A JSONException drops only the current graph. Its string is never added to
                // listSet, so the putStringSet below, which replaces the whole stored set, leaves
                // that graph out of the saved settings.
                DebugLog.logErrorMessage(logTag, "updateGraphSetting() " + e.getMessage());
            }

        }

        // graph display setting
        editor.putStringSet("key_graph_info_list", listSet);
        editor.apply();

        return 0;
    }

    /**
     * Update non-display message
     *
     * @param context          Context
     * @param massageNonDisplay Non-display message
     * @return                Execution result
     */
    public synchronized int updateNoticeMessageNonDisplay(final Context context, boolean massageNonDisplay) {
        // Parameter check
        if(context == null) {
            DebugLog.logErrorMessage(logTag, "updateNoticeMessageNonDisplay() result=PARAMETER_ERROR");
            return 2;
        }

        // new
        AppManageSetting newAppManageSetting = getNewAppManageSetting(context);

        // Value set
        newAppManageSetting.setNoticeMessageNonDisplay(massageNonDisplay);

        // All replace
        appManageSetting = newAppManageSetting;

        // SharedPreferences
        SharedPreferences sp = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Value set
        editor.putBoolean("key_notice_message_non_display", massageNonDisplay);

        // save
        editor.apply();
        // The backup is requested after apply() so it sees the new flag.
        DataBackupController.requestBackup();

        //Enable output Outbound
        DebugLog.logInbound(2, logTag, "updateNoticeMessageNonDisplay() result=SUCCESS");

        return 0;
    }

    /**
     * Update the list of user attributes questionnaire function code
     *
     * @param context      Context
     * @param functionCode Function code
     */
    public synchronized void updateUserAttributesFunctionCode(final Context context, int functionCode) {
        // The function code is stored as given, with no range check. No backup is requested for
        // it.
        DebugLog.logInbound(1, logTag, "updateUserAttributesFunctionCode() value=" + functionCode);

        // Parameter check
        if(context == null) {
            DebugLog.logErrorMessage(logTag, "updateUserAttributesFunctionCode() paramter error");
            return;
        }

        // new
        AppManageSetting newAppManageSetting = getNewAppManageSetting(context);

        // function code
        newAppManageSetting.setUserAttrCode(functionCode);

        // All replace
        appManageSetting = newAppManageSetting;

        // SharedPreferences
        SharedPreferences sp = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // function code
        editor.putInt("key_user_attr_code", functionCode);

        // save
        editor.apply();

        //Enable output Outbound
        DebugLog.logInbound(2, logTag, "updateUserAttributesFunctionCode() result=SUCCESS");
    }

    /**
     *  Setting a flag about the portable ECG DB
     *
     * @param context                         Context
     * @param completedUpdatePortableFlag  Completion flag
     * @return                             Execution result
     */
    public synchronized int updatePortableEcgDataPatchFlag(Context context, boolean completedUpdatePortableFlag) {

        //Enable output log
        DebugLog.logVerboseLogcat(logTag, "UpdatePortableEcgDataPatchFlag() completedFlag = " + completedUpdatePortableFlag);

        // ret is 2 for a null context and 0 once the flag is saved and a backup is requested.
        int ret;
        do {
            //Context NULLcheck
            if(context == null){
                DebugLog.logErrorMessage(logTag, "UpdatePortableEcgDataPatchFlag() result=PARAMETER_ERROR");
                ret = 2;
                break;
            }

            // new
            AppManageSetting newAppManageSetting = getNewAppManageSetting(context);

            // Value set
            newAppManageSetting.setInstalled(completedUpdatePortableFlag);

            // All replace
            appManageSetting = newAppManageSetting;

            // SharedPreferences
            SharedPreferences sp = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            // Value set
            editor.putBoolean("key_completed_patch_for_Update_portable_ecg_flag2", completedUpdatePortableFlag);

            //save
            editor.apply();

            //Vaule of backup
            DataBackupController.requestBackup();

            ret = 0;

            //Enable output Outbound
            DebugLog.logInbound(2, logTag, "UpdatePortableEcgDataPatchFlag() result = SUCCESS");
        }while (false);

        return ret;
    }

    /**
      * Get the flag to confirm non-display of portrait tutorial of ECG measurement
      *
      * @param context Context
      * @return        Confirmation flag
      */
    public synchronized boolean getEcgPortraitTutorialShowCheckFlag(Context context) {
        boolean ecgCanNotTutorialShowCheckFlag = false;
        // Same single-exit pattern: a null context or an unset key both give false.
        do {
            // Parameter check
            if (context == null) {
                DebugLog.logVerboseLogcat(logTag, "getEcgPortraitTutorialShowCheckFlag() parameter error");
                DebugLog.logInbound(2, logTag, "getEcgPortraitTutorialShowCheckFlag() result=PARAMETER_ERROR");
                break;
            }

            //Get set value
            SharedPreferences sp = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            ecgCanNotTutorialShowCheckFlag = sp.getBoolean("key_ecg_tutorial_portrait_show_check", false);
        } while (false);

        return ecgCanNotTutorialShowCheckFlag;
    }

    /**
     * Migrate the area setting from the device setting data when no area is stored yet
     *
     * @param context Context
     */
    public synchronized void migrationArea(Context context) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "migrationArea() context null");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        // Migration runs only while key_area has never been written. Once any area value exists,
        // the stored equipment data is not consulted again.
        if (sp.contains("key_area")) {
            return;
        }

        do {
            EquipmentSettingData data = Utility.getLatestEquipmentSettingData(1);
            if (data == null) {
                break;
            }

            // Only data with this setting flag and a non-empty value is used. Anything else leaves
            // key_area unset, so a later call tries again.
            if (data.getSettingFlag() != 16) {
                break;
            }

            if (data.getSettingValue() == null || data.getSettingValue().isEmpty()) {
                break;
            }

            // A value that is not a decimal integer is logged and ignored. key_area then stays
            // absent, and the same data is parsed again on the next call.
            try {
                getElapsedUnits(context,Integer.parseInt(data.getSettingValue()));
            } catch (NumberFormatException e) {
                DebugLog.logErrorMessage(logTag, "migrationArea() " + e.getMessage());
            }
        } while (false);
    }

    /**
     * Update the processing flag that has already been displayed on the Dashboard
     *
     * @param context           Context
     * @param alreadyDashboard  Already Dashboard flag
     */
    public synchronized void updateAlreadyDashboard(final Context context, final boolean alreadyDashboard) {
        // No backup is requested for this flag.
        DebugLog.logInbound(1, logTag, "updateAlreadyDashboard() done=" + alreadyDashboard);

        // Parameter check
        if(context == null) {
            DebugLog.logErrorMessage(logTag, "updateAlreadyDashboard() paramter error");
            return;
        }

        // new
        AppManageSetting newAppManageSetting = getNewAppManageSetting(context);

        // Value set
        newAppManageSetting.setSelectable(alreadyDashboard);

        // All replace
        appManageSetting = newAppManageSetting;

        // SharedPreferences
        SharedPreferences sp = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Value set
        editor.putBoolean("key_already_dashboard", alreadyDashboard);

        // save
        editor.apply();

        DebugLog.logInbound(2, logTag, "updateAlreadyDashboard() result=SUCCESS");
    }

    /**
     * Update the completion flag of the Fahrenheit unit code patch
     *
     * @param context                           Context
     * @param completedPatchForChangeFahrenheitCodeFlag    Completion flag
     * @return                                  Execution result
     */
    public synchronized int updateCompletedPatchForChangeFahrenheitUnitCode(Context context, boolean completedPatchForChangeFahrenheitCodeFlag){

        //Enable output log
        DebugLog.logVerboseLogcat(logTag, "updateCompletedPatchForChangeFahrenheitUnitCode() completedFlag = " + completedPatchForChangeFahrenheitCodeFlag);

        // ret is 2 for a null context and 0 after save and backup.
        int ret;
        do {
            //Context NULLcheck
            if(context == null){
                DebugLog.logErrorMessage(logTag, "updateCompletedPatchForChangeFahrenheitUnitCode() result=PARAMETER_ERROR");
                ret = 2;
                break;
            }

            // new
            AppManageSetting newAppManageSetting = getNewAppManageSetting(context);

            // Value set
            newAppManageSetting.setAlarmOn(completedPatchForChangeFahrenheitCodeFlag);

            // All replace
            appManageSetting = newAppManageSetting;

            // SharedPreferences
            SharedPreferences sp = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            // Value set
            editor.putBoolean("key_completed_patch_for_change_fahrenheit_unit_code", completedPatchForChangeFahrenheitCodeFlag);

            //save
            editor.apply();

            //Vaule of backup
            DataBackupController.requestBackup();

            ret = 0;

            //Enable output Outbound
            DebugLog.logInbound(2, logTag, "updateCompletedPatchForChangeFahrenheitUnitCode() result=SUCCESS");
        }while (false);

        return ret;
    }

    /**
     * Update Graph Notice
     *
     * @param context        Context
     * @param graphTermTypeID Graph Period Type ID
     * @param graphNoticeOn   Graph Notice ON/OFF
     * @return              Execution result
     */
    public synchronized int updateGraphSettingNotice(Context context, int graphTermTypeID, boolean graphNoticeOn) {
        // A negative graph type is rejected because it is used as the SparseArray key. Zero is
        // allowed.
        if ((context == null) || (graphTermTypeID < 0)) {
            //Enable output Warn log
            DebugLog.logErrorMessage(logTag, "updateGraphSettingNotice() result=PARAMETER_ERROR");
            return 2;
        }

        // Acquired graph information
        GraphSetting graphSetting = getGraphSetting(context);
        SparseArray graphInfoList = graphSetting.getGraphInfoList();
        GraphInfo graphInfo = null;
        // An existing entry is changed in place inside the SparseArray held by graphSetting. A
        // missing entry is created with only its index id and the notice flag, and every other
        // field keeps the GraphInfo defaults.
        if (graphInfoList.get(graphTermTypeID) != null) {
            // Change if not initially set value
            graphInfo = (GraphInfo) graphInfoList.get(graphTermTypeID);
            graphInfo.setGraphSettingNotice(graphNoticeOn);
        } else {
            // If not the last set value
            graphInfo = new GraphInfo();

            // Graph type
            graphInfo.setIndexId(graphTermTypeID);

            // Switch option (display setting notification)
            graphInfo.setGraphSettingNotice(graphNoticeOn);

            graphInfoList.put(graphTermTypeID, graphInfo);
        }
        // Update Object
        graphSetting.setGraphInfoList(graphInfoList);
        // The in-memory graph setting is updated before saving, and this method returns 0 whatever
        // updateGraphSetting returns.
        this.graphSetting = graphSetting;

        // save
        updateGraphSetting(context, graphInfoList);

        //Enable output Outbound
        DebugLog.logInbound(2, logTag, "updateGraphSettingNotice() result=SUCCESS");

        return 0;
    }

    /**
     * Notice date/time update
     *
     * @param context          Context
     * @param noticeMessageTime Notice message date/time
     * @return                Execution result
     */
    public synchronized int updateNoticeMessageTime(final Context context, long noticeMessageTime) {
        // Parameter check
        if(context == null) {
            DebugLog.logErrorMessage(logTag, "updateNoticeMessageTime() result=PARAMETER_ERROR");
            return 2;
        }

        // new
        AppManageSetting newAppManageSetting = getNewAppManageSetting(context);

        // Value set
        newAppManageSetting.setLastSyncTime(noticeMessageTime);

        // All replace
        appManageSetting = newAppManageSetting;

        // SharedPreferences
        SharedPreferences sp = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Value set
        editor.putLong("key_notice_message_time", noticeMessageTime);

        // save
        editor.apply();
        DataBackupController.requestBackup();

        //Enable output Outbound
        DebugLog.logInbound(2, logTag, "updateNoticeMessageTime() result=SUCCESS");

        return 0;
    }

    /**
     * User hashId update
     *
     * @param context    Context
     * @param userHashId userHashId
     * @return           Execution result
     */
    public synchronized int updateUserHashId(final Context context, final String userHashId) {

        // An empty hash id is rejected the same way as null, so a stored hash id is never replaced
        // with an empty string.
        if((context == null) || (userHashId == null) || userHashId.isEmpty()) {
            DebugLog.logErrorMessage(logTag, "updateUserHashId() result=PARAMETER_ERROR");
            return 2;
        }

        // new
        AppManageSetting newAppManageSetting = getNewAppManageSetting(context);

        // Value set
        newAppManageSetting.setUserId(userHashId);

        // All replace
        appManageSetting = newAppManageSetting;

        // SharedPreferences
        SharedPreferences sp = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Key Info
        editor.putString("key_user_hash_id", userHashId);

        // save
        editor.apply();

        // The backup is requested only after the new hash id has been handed to apply().
        DataBackupController.requestBackup();

        //Enable output Outbound
        DebugLog.logInbound(2, logTag, "updateUserHashId() result=SUCCESS");

        return 0;
    }

    /**
     * Add checksum error count
     *
     * @param context    Context object
     * @param modelName モデル名(serialId)
     * @param lotNumber lotNumber
     */
    public synchronized void addCheckSumErrorCount(Context context, String modelName, String lotNumber) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "addCheckSumErrorCount() context is null.");
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        if (prefs == null) {
            DebugLog.logErrorMessage(logTag, "addCheckSumErrorCount() prefs is null.");
            return;
        }
        SharedPreferences.Editor editPrefs = prefs.edit();
        // Each model/lot pair has its own integer counter, stored under the name built from the
        // two values. key_checksum_error_label_name keeps the names of all counters created so
        // far, so they can be found again later.
        String checkSumErrorCountName = getGaDeviceIdAndLot(modelName, lotNumber);

        //  Error count saved collectively for each device using KEY and Value
        // The set returned by SharedPreferences must not be modified, so work on a copy
        Set<String> sumErrorLabelList = new HashSet<String>(prefs.getStringSet("key_checksum_error_label_name", new HashSet<String>()));
        // The name is added to the label set only once. Repeated errors raise the counter without
        // growing the set.
        if (!sumErrorLabelList.contains(checkSumErrorCountName)) {
            sumErrorLabelList.add(checkSumErrorCountName);
            editPrefs.putStringSet("key_checksum_error_label_name", sumErrorLabelList);
        }
        // The counter starts at 0 when missing. The first error for a pair stores 1, the third
        // stores 3. The label set and the count go out in the same apply().
        int errorCount = prefs.getInt(checkSumErrorCountName, 0);
        errorCount++;
        editPrefs.putInt(checkSumErrorCountName, errorCount);

        editPrefs.apply();
    }

    /**
     * Get the report destination of report
     *
     * @param context  Context
     * @return mail    Mail Name
     */
    public synchronized String getEcgReportSendMailName(Context context) {
        String mail = "";
        // A null context returns the empty string without reading preferences.
        do {
            // Parameter check
            if (context == null) {
                DebugLog.logVerboseLogcat(logTag, "getEcgReportSendMailName() parameter error");
                DebugLog.logInbound(2, logTag, "getEcgReportSendMailName() result=PARAMETER_ERROR");
                break;
            }
            SharedPreferences sp = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            mail = sp.getString("key_ecg_mail_name", "");

            // The stored value is decrypted before it is returned. When no mail name is stored,
            // the empty default is passed through decryptString as well.
            mail = Utility.decryptString(mail);

        } while (false);

        return mail;
    }

    /**
     * Measurement date and time list update
     *
     * @param context          Context
     * @param isAlreadyShownEcgMeasurementList Whether the measurement list has been displayed
     * @return                Execution result
     */
    public synchronized int updateAlreadyShownEcgMeasurementList(Context context, boolean isAlreadyShownEcgMeasurementList) {
        // Parameter check
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateAlreadyShownEcgMeasurementList() result=PARAMETER_ERROR");
            return 2;
        }

        // new
        AppManageSetting newAppManageSetting = getNewAppManageSetting(context);

        // Value set
        newAppManageSetting.setRemoteSynced(isAlreadyShownEcgMeasurementList);

        // All replace
        appManageSetting = newAppManageSetting;

        // SharedPreferences
        SharedPreferences sp = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Value set
        editor.putBoolean("key_is_already_shown_ecg_measurement_list", isAlreadyShownEcgMeasurementList);

        // save
        editor.apply();
        DataBackupController.requestBackup();

        //Enable output Outbound
        DebugLog.logInbound(2, logTag, "updateAlreadyShownEcgMeasurementList() result=SUCCESS alreadyShown = " + isAlreadyShownEcgMeasurementList);
        return 0;
    }

    /**
     * Update the OCR data sync flag
     *
     * @param context  Context
     * @param isCompletedPatchForOcrSyncFlag Whether the OCR sync flag has been patch processed
     * @return                Execution result
     */
    public synchronized int updateCompletedPatchForOcrSyncFlag(Context context, boolean isCompletedPatchForOcrSyncFlag) {
        //Enable output log
        DebugLog.logVerboseLogcat(logTag, "[UPDATE OCR SYNC FLAG] updateCompletedPatchForOcrSyncFlag() completedFlag = " + isCompletedPatchForOcrSyncFlag);

        // Parameter check
        if(context == null) {
            DebugLog.logErrorMessage(logTag, "[UPDATE OCR SYNC FLAG] updateCompletedPatchForOcrSyncFlag() result=PARAMETER_ERROR");
            return 2;
        }

        // new
        AppManageSetting newAppManageSetting = getNewAppManageSetting(context);

        // Value set
        newAppManageSetting.setTablet(isCompletedPatchForOcrSyncFlag);

        // All replace
        appManageSetting = newAppManageSetting;

        // SharedPreferences
        SharedPreferences sp = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Value set
        editor.putBoolean("key_completed_patch_for_ocr_sync_flag", isCompletedPatchForOcrSyncFlag);

        // save
        editor.apply();

        // back up
        DataBackupController.requestBackup();

        //Enable output Outbound
        DebugLog.logInbound(2, logTag, "updateCompletedPatchForOcrSyncFlag() result = SUCCESS");

        return 0;
    }

    /**
     * Update Graph Period Type
     *
     * @param context        Context
     * @param graphTermTypeID Graph Period Type ID
     * @param yearlyBarSummaryIndex Index of Annual data aggregation standard
     * @param graphRangeTo      Graph display period TO
     * @param graphRangeFrom    Graph display period FROM
     * @param lastGraphBaseDate Graph display standard date and time
     * @return                Execution result
     */
    public synchronized int updateGraphTermType(Context context, int graphTermTypeID, int yearlyBarSummaryIndex, long graphRangeTo, long graphRangeFrom, long lastGraphBaseDate) {
        int ret;
        int i = 0;

        do {

            // Parameter check
            if ((context == null) || (graphTermTypeID < 0) || (yearlyBarSummaryIndex < 0) || (graphRangeTo < 0) || (graphRangeFrom < 0) || (lastGraphBaseDate < 0)) {
                //Enable output Warn log
                DebugLog.logErrorMessage(logTag, "updateGraphTermType() result=PARAMETER_ERROR");
                ret = 2;
                break;
            }

            // Acquired graph information
            GraphSetting graphSetting = getGraphSetting(context);
            SparseArray graphInfoList = graphSetting.getGraphInfoList();

            // graphRangeTo is applied to every stored graph, but yearlyBarSummaryIndex,
            // graphRangeFrom and lastGraphBaseDate below change only the entry for
            // graphTermTypeID. Zero is accepted for every numeric argument; only negatives are
            // rejected.
            for (i = 0; i < graphInfoList.size(); i++) {
                int key = graphInfoList.keyAt(i);

                // get the object by the key.
                GraphInfo obj = (GraphInfo) graphInfoList.get(key);

                // Applied to every graph
                obj.setGraphRangeTo(graphRangeTo);

            }


            GraphInfo graphInfo = null;
            if (graphInfoList.get(graphTermTypeID) != null) {
                // Change if not initially set value
                graphInfo = (GraphInfo) graphInfoList.get(graphTermTypeID);
                graphInfo.setYearlyBarSummaryIndex(yearlyBarSummaryIndex);
                graphInfo.setGraphRangeFrom(graphRangeFrom);
                graphInfo.setLastGraphBaseDate(lastGraphBaseDate);
            } else {
                // If not the last set value
                graphInfo = new GraphInfo();

                // Graph type
                graphInfo.setIndexId(graphTermTypeID);

                // A new entry is added after the loop above has run, so it must get graphRangeTo
                // here or it would miss the value every other graph just received.
                graphInfo.setGraphRangeTo(graphRangeTo);
                graphInfo.setYearlyBarSummaryIndex(yearlyBarSummaryIndex);
                graphInfo.setGraphRangeFrom(graphRangeFrom);
                graphInfo.setLastGraphBaseDate(lastGraphBaseDate);

                graphInfoList.put(graphTermTypeID, graphInfo);
            }
            // Update Object
            graphSetting.setGraphInfoList(graphInfoList);
            this.graphSetting = graphSetting;

            // save
            updateGraphSetting(context, graphInfoList);

            ret = 0;

            //Enable output Outbound
            DebugLog.logInbound(2, logTag, "updateGraphTermType() result=SUCCESS");
        }while(false);

        return ret;
    }

    /**
     * Update the current value of OCR measurement value upload process
     *
     * @param context Context
     * @param ocrCloudCurrentValue  ocrCloudCurrentValue
     * @return            Execution result
     */
    public synchronized int updateOcrCloudCurrentValue(final Context context, final int ocrCloudCurrentValue) {

        // This writes to app_setting, not app_manage_setting, and updates the AppSetting object
        // the same way: build a fresh object, set the value, then replace the field.
        if(context == null) {
            //Enable output Warn log
            DebugLog.logErrorMessage(logTag, "updateOcrCloudCurrentValue() result = PARAMETER_ERROR");
            return 2;
        }

        // new
        AppSetting newAppSetting = getNewAppSetting(context);

        // Value set
        newAppSetting.setOcrCloudCurrentValue(ocrCloudCurrentValue);

        // All replace
        appSetting = newAppSetting;

        // SharedPreferences
        SharedPreferences sp = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Key information
        editor.putInt("key_ocr_cloud_current_value", ocrCloudCurrentValue);

        // save
        editor.apply();

        DataBackupController.requestBackup();

        return 0;
    }

    /**
     * Update User ID
     *
     * @param context Context
     * @param userId  User ID
     * @return        Execution result
     */
    public synchronized int updateUserId(Context context, String userId) {

        // Parameter check
        if((context == null) || (userId == null) || userId.isEmpty()) {
            DebugLog.logErrorMessage(logTag, "updateUserId() result=PARAMETER_ERROR");
            return 2;
        }

        // new
        CloudSetting newCloudSetting = getNewCloudSetting(context);

        // Value set
        newCloudSetting.setUserId(userId);

        // All replace
        cloudSetting = newCloudSetting;

        // SharedPreferences
        SharedPreferences sp = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // User ID
        editor.putString("key_user_id", userId);

        // save
        editor.apply();

        //Enable output Outbound
        DebugLog.logInbound(2, logTag, "updateUserId() result=SUCCESS");

        return 0;
    }

    /**
     * Added equipment on the Dashboard
     *
     * @param context   Context
     * @param panelInfo Panel information
     * @return           Execution result
     */
    public synchronized int addPanelInfo(Context context, PanelInfo panelInfo) {

        DebugLog.logVerboseLogcat(logTag, "addPanelInfo() start panelInfo=" + panelInfo);

        // Context NULL check
        if((context == null) || (panelInfo == null)) {
            DebugLog.logErrorMessage(logTag, "addPanelInfo() result=PARAMETER_ERROR");
            return 2;
        }

        // Existing list
        ArrayList oldPanelInfoList = panelSetting.getPanelInfoCopies();

        // Record copy (clone is a shallow copy)
        ArrayList newDeviceDisplayInfoList  = new ArrayList();
        // Each DeviceDisplayInfo is rebuilt so the stored panel does not share these objects with
        // the caller. Later edits to the caller's PanelInfo therefore do not change the saved
        // list.
        ArrayList<DeviceDisplayInfo> deviceDisplayInfoList = panelInfo.getDeviceDisplayInfoList();
        for (DeviceDisplayInfo deviceDisplayInfo : deviceDisplayInfoList) {
            newDeviceDisplayInfoList.add(new DeviceDisplayInfo(
                                        deviceDisplayInfo.getDeviceId(),
                                        deviceDisplayInfo.getDisplayType(),
                                        deviceDisplayInfo.getDisplayOrder(),
                                        deviceDisplayInfo.getDisplayFlag()
                                    ));
        }
        // The PanelInfo itself is rebuilt from its getters with the copied device list, for the
        // same reason.
        PanelInfo newPanelInfo = new PanelInfo(panelInfo.getPanelType(), panelInfo.getPanelCategory(), panelInfo.getPanelCode(), panelInfo.getPanelKey(), panelInfo.getPanelState(), panelInfo.getPanelGroup(), panelInfo.getPanelOrder(), newDeviceDisplayInfoList);

        // Added
        ArrayList newPanelInfoList = addPanelInfoToList(newPanelInfo, oldPanelInfoList);

        // updated list
        panelSetting.setPanelInfos(newPanelInfoList);

        // save
        updatePanelSetting(context, newPanelInfoList);

        return 0;
    }

    /**
     * Get the flag of tutorial for SakuraOne measurement
     *
     * @param context Context
     * @return        flag
     */
    public synchronized boolean getEcgSakuraOneMeasurementFlag(Context context) {
        boolean ecgSakuraOneMeasurementFlag = false;
        // A null context or an unset key both return false.
        do {
            // Parameter check
            if (context == null) {
                DebugLog.logVerboseLogcat(logTag, "getEcgSakuraOneMeasurementFlag() parameter error");
                DebugLog.logInbound(2, logTag, "getEcgSakuraOneMeasurementFlag() result=PARAMETER_ERROR");
                break;
            }
            SharedPreferences sp = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            ecgSakuraOneMeasurementFlag = sp.getBoolean("key_ecg_sakura_one_first_measurement_flag", false);
        } while (false);
        return ecgSakuraOneMeasurementFlag;
    }

}
