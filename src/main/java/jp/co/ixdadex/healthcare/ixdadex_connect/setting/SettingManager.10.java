package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.DataBackupController;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CommonController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps cached setting objects and writes them to SharedPreferences files. The int methods return
 * 0 on success and 2 on a parameter error. Writes use apply and return before the data reaches
 * disk; clearCommunicationSituation2 is the only one that commits.
 */
public class SettingManager
{

    //##############################################################
    // static identifier declaration area
    //##############################################################

    // log tag
    private static final String                 logTag              = DebugLog.describeClass(SettingManager.class);


    private static SettingManager               instance            = null;
    private UserSetting                         userSetting         = null;
    private AppSetting                          appSetting          = null;
    private PanelSetting                        panelSetting        = null;
    private AppManageSetting                    appManageSetting    = null;
    private CloudSetting                        cloudSetting        = null;
    private GraphSetting                        graphSetting        = null;

    private ContinuousRegistSetting             continuousRegistSetting         = null;

    private CommunicationSituationInfoSetting   communicationSituationInfoSetting   = null;
    private ArrayList                           alertPanelInfoList  = null;
    private HashMap                             settingMap          = null;
    /**
     * Removes one line/serial entry from the authentication-failure set in user_setting, using the
     * application context because no Context is passed in. No backup is requested here.
     */
    public synchronized void removeWlDeviceAuthFailedError(int lineNumber, String serialNumber) {
	     Context context = IxdadexConnectApplication.getContext();
         SharedPreferences mPref =  context.getSharedPreferences("user_setting",
			     Context.MODE_PRIVATE);
	     	// getStringSet returns the stored set itself, which must not be modified. Copying it
	     	// gives the editor a new instance, so the removal is really written.
	     	Set<String> set = new HashSet<>(mPref.getStringSet("key_wl_device_authentication_failed_error", new HashSet<String>()));
             // Entries have the form line number, underscore, serial number: 3 and "A1" give
             // "3_A1". Removing an entry that is not present leaves the set unchanged, but the set
             // is still rewritten.
             set.remove(lineNumber + "_" + serialNumber);
             SharedPreferences.Editor editor = mPref.edit();
             editor.putStringSet("key_wl_device_authentication_failed_error", set);
		editor.apply();
    }
    public synchronized int updateAppVersion2(Context context, String termKey)
    {
        // A null or empty termKey is rejected with 2, and neither the cache nor storage changes.
        if ((context == null) || (termKey == null) || (termKey.isEmpty() == true))
        {
            DebugLog.logErrorMessage(logTag, "updateAppVersion() result=PARAMETER_ERROR");
            return 2;
        }

        //******************************
        // <create new AppManageSetting>
        //******************************
        AppManageSetting appManageSetting = getNewAppManageSetting(context);
        // Each update builds a new AppManageSetting through getNewAppManageSetting, changes one
        // value and replaces the cached object before the preference is written.
        appManageSetting.setToken(termKey);
        this.appManageSetting = appManageSetting;


        //******************************
        // <update data>
        //******************************
        // open
        SharedPreferences mPref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();

        // update
        editor.putString("key_app_version", termKey);

        // close
        editor.apply();

        //******************************
        // <バックアップリクエスト>
        //******************************
        DataBackupController.requestBackup();


        //******************************
        // <ログ>
        //******************************
        DebugLog.logInbound(2, logTag, "updateAppVersion() result=SUCCESS");


        return 0;
    }

    /**
     * <pre>
     * 概要       ：SCHEDULE_EXACT_ALARMの設定が完了した事の旗を立てる
     * </pre>
     * @param  context Context
     * @param  completedFlag true:設定済
     * @return int 0：OK  2：PARAMETER_ERROR
     * @throws nothing
     */
    public synchronized int updateCompletedScheduleExactAlarm2(Context context, boolean completedFlag)
    {
        DebugLog.logVerboseLogcat(logTag, "updateCompletedScheduleExactAlarm() completedFlag = " + completedFlag);
        //******************************
        // <check parameters>
        //******************************
        if (context == null)
        {
            DebugLog.logErrorMessage(logTag, "updateCompletedScheduleExactAlarm() result=PARAMETER_ERROR");
            return 2;
        }

        //******************************
        // <create new AppManageSetting>
        //******************************
        AppManageSetting _appManageSetting = getNewAppManageSetting(context);
        _appManageSetting.setEncrypted(completedFlag);
        appManageSetting = _appManageSetting;

        //******************************
        // <update data>
        //******************************
        // open
        SharedPreferences mPref = context.getSharedPreferences("app_manage_setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();


        // update
        editor.putBoolean("key_is_schedule_exact_alarm_and_setup_success_flag", completedFlag);

        // commit
        editor.apply();
        //******************************
        // <バックアップリクエスト>
        //******************************
        DataBackupController.requestBackup();

        //******************************
        // <ログ>
        //******************************
        DebugLog.logInbound(2, logTag, "updateCompletedScheduleExactAlarm() result = SUCCESS");
        return 0;
    }

    /**
     * <pre>
     * 概要       ：B2Bパネルの表示を設定する
     * </pre>
     * @param  context Context
     * @param  isDisplay true:有効化  false:無効化
     * @return int 0：OK  2：PARAMETER_ERROR
     */
    public synchronized int updateHB2BPanelMessageDisplay2(Context context, boolean isDisplay) {
        //******************************
        // <check parameters>
        //******************************
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateHB2BPanelMessageDisplay() result=PARAMETER_ERROR");
            return 2;
        }

        //******************************
        // <create new AppManageSetting>
        //******************************
        AppManageSetting _appManageSetting = getNewAppManageSetting(context);
        _appManageSetting.setReadOnly(isDisplay);
        appManageSetting = _appManageSetting;

        //******************************
        // <update data>
        //******************************
        // open
        SharedPreferences mPref =
                context.getSharedPreferences(
                        "app_manage_setting_no_backup", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();

        // update
        editor.putBoolean("b2b_panel_message_display", isDisplay);

        // commit
        editor.apply();

        //******************************
        // <ログ>
        //******************************
        DebugLog.logInbound(2, logTag, "updateHB2BPanelMessageDisplay() result=SUCCESS");

        return 0;
    }

    public synchronized int updatePanelInfo3(Context context, ArrayList panelInfos)
    {
        //******************************
        // <check parameters>
        //******************************
        if ((context == null) || (panelInfos == null))
        {
            DebugLog.logErrorMessage(logTag, "updatePanelInfo() result=PARAMETER_ERROR");
            return 2;
        }


        //******************************
        // <update data>
        //******************************
        // update all
        this.panelSetting.setPanelInfos(panelInfos);
        // Only this instance's monitor is held here; panelUpdateLock is not taken. The cached list
        // is replaced first, then written.
        updatePanelSetting2(context, panelInfos);


        //******************************
        // <ログ>
        //******************************
        DebugLog.logInbound(2, logTag, "updatePanelInfo() number of panel = " + panelInfos.size());
        return 0;
    }
    public synchronized int updateWebAppContentData2(Context context, String key, String value)
    {
        String  logd_MethodName = "updateWebAppContentData";

        //******************************
        // <check parameters>
        //******************************
        if (context == null)
        {
            DebugLog.logErrorMessage(logTag, logd_MethodName + "() result=PARAMETER_ERROR");
            return 2;
        }
        if ((key == null) || (TextUtils.isEmpty(key)) || (value == null))
        {
            DebugLog.logErrorMessage(logTag, logd_MethodName + "() parameter null; result=PARAMETER_ERROR");
            return 2;
        }


        //******************************
        // <create new AppManageSetting>
        //******************************
        AppManageSetting _appManageSetting = getNewAppManageSetting(context);


        //******************************
        // <対象データの取得>
        //******************************
        String  webAppContentData_Json = _appManageSetting.getSubject();
        // A missing entry is treated like an empty string, so a new JSON object is started.
        if (webAppContentData_Json == null)
        {
            // 未保存の場合は空文字として扱う
            webAppContentData_Json = "";
        }

        JSONObject  webAppContentData;
        try
        {
            if ( TextUtils.isEmpty(webAppContentData_Json) )
            {
                // [JSONデータなし] の場合、新たに生成
                webAppContentData = new JSONObject();
            }
            else
            {
                // [JSONデータあり] の場合、読み込み
                webAppContentData = new JSONObject(webAppContentData_Json);
            }
            // An empty value deletes the key instead of storing an empty string; a null value was
            // already rejected above. With {"a":"1"} stored, key "b" and value "2" give
            // {"a":"1","b":"2"}, and key "a" with value "" gives {}.
            if ( ! TextUtils.isEmpty(value) )
            {
                // 更新
                webAppContentData.put(key, value);
            }
            else
            {
                // 削除
                webAppContentData.remove(key);
            }

            // Json文字列に変換
            webAppContentData_Json = webAppContentData.toString();
        }
        catch (JSONException jsone)
        {
            // Stored text that is not valid JSON ends here with 2. The cached setting and the
            // preference both stay unchanged.
            DebugLog.logWarning(logTag, logd_MethodName + "() JSON error; result=PARAMETER_ERROR");
            return 2;
        }

        //******************************
        // <update data>
        //******************************
        // 読み込んだAppManageSettingの値を更新する
        _appManageSetting.setSubject( webAppContentData_Json );

        // member変数に変更を反映する
        appManageSetting = _appManageSetting;

        // open
        SharedPreferences mPref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();

        // update
        editor.putString("key_web_app_content_data", webAppContentData_Json);

        // close
        editor.apply();

        //******************************
        // <ログ>
        //******************************
        DebugLog.logInbound(2, logTag, logd_MethodName + "() result=SUCCESS");
        return 0;
    }

    /**
     * <pre>
     *
     * 概要     ：<br>
     *         チェックサムエラーカウントクリア処理。<br>
     * @param  context コンテキスト
     * @return なし
     * </pre>
     */
    public synchronized void clearCheckSumErrorCount2(Context context)
    {
        //******************************
        // <check parameters>
        //******************************
        if (context == null)
        {
            DebugLog.logErrorMessage(logTag, "clearCheckSumErrorCount() context is null.");
            return;
        }

        //******************************
        // <open>
        //******************************
        SharedPreferences mPref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();

        //******************************
        // <update>
        //******************************
        Set<String> keyNameList = mPref.getStringSet("key_checksum_error_label_name", new HashSet<String>());
        // Each name in the set is itself a preference key. They are removed one by one, then the
        // set that lists them. Removals go through the editor, so the loop never changes the set
        // it walks. Everything is written in one apply.
        for (String key : keyNameList)
        {
            editor.remove(key);
        }
        editor.remove("key_checksum_error_label_name");

        //******************************
        // <close>
        //******************************
        editor.apply();
    }

    public synchronized GraphSetting getGraphSetting2(Context context)
    {
        //******************************
        // <check parameters>
        //******************************
        if (context == null)
        {
            DebugLog.logErrorMessage(logTag, "getGraphSetting() parameter error.");
            // A null context gets a new empty GraphSetting that is not cached, so a later call
            // with a context still loads from storage.
            return new GraphSetting();
        }

        //******************************
        // <get GraphSetting if necessary>
        //******************************
        if(graphSetting == null)
        {
            //******************************
            // <create>
            //******************************
            graphSetting = new GraphSetting();


            //******************************
            // <get data>
            //******************************
            // open
            SharedPreferences mPref = context.getSharedPreferences("graph_setting", Context.MODE_PRIVATE);


            // get Set
            Set<String> graphInfoList = mPref.getStringSet("key_graph_info_list", new HashSet<String>());

            // for:all data
            SparseArray tmpGraphInfoSArray = new SparseArray();
            // The string set has no defined order. createGraphInfo2 places each entry into
            // tmpGraphInfoSArray, so the result must not depend on the order the strings are read.
            for(String aGraphInfoStr : graphInfoList)
            {
                //******************************
                // <create GraphInfo>
                //******************************
                createGraphInfo2(tmpGraphInfoSArray, aGraphInfoStr);
            }

            // member変数に保存
            graphSetting.setInfos(tmpGraphInfoSArray);
        }


        //******************************
        // <return result>
        //******************************
        return graphSetting;
    }
    /**
     * <pre>
     * 概要       ：WebViewアラーム設定一覧から、指定されたIDのアラーム設定を削除します
     * </pre>
     * @param  context Context
     * @param aId アラームID
     * @return int 0：OK  2：PARAMETER_ERROR
     */
    public synchronized int removeWebViewAlarmSetting(Context context , int aId)
    {
        //******************************
        // <check parameters>
        //******************************
        if ((context == null))
        {
            DebugLog.logErrorMessage(logTag, "removeWebViewAlarmSettingList() result=PARAMETER_ERROR");
            return 2;
        }

        //******************************
        // <create new AppManageSetting>
        //******************************
        AppManageSetting _appManageSetting = getNewAppManageSetting(context);
        // The map is edited in place and then handed back to the same setting before it is saved.
        HashMap webviewAlarmSettingList = _appManageSetting.getSettingsMap();
        // Keys are Integer, so the id is boxed before removal. An id not in the map leaves it
        // unchanged, yet the list is still saved and 0 is returned.
        webviewAlarmSettingList.remove(Integer.valueOf(aId));
        _appManageSetting.setSettingsMap(webviewAlarmSettingList);
        this.appManageSetting = _appManageSetting;

        //******************************
        // <update data>
        //******************************
        saveWebViewAlarmSettingList2(context, webviewAlarmSettingList);

        //******************************
        // <ログ>
        //******************************
        DebugLog.logInbound(2, logTag, "removeWebViewAlarmSettingList() result=SUCCESS");
        return 0;
    }

    /**
     * <pre>
     * 概要       ：指定されたインデックスコードと現在時刻(UNIX秒)から算出した値を返す。
     * </pre>
     * @param  context コンテキスト
     * @param indexCode インデックスコード
     * @return 算出結果
     */
    public synchronized int getElapsedUnits (Context context,int indexCode){
        int ret=0;
        Calendar currentCalendar  = Calendar.getInstance();
        // Current time in whole seconds: 1,700,000,000,999 ms gives 1,700,000,000. The context
        // argument is not used and no parameter is checked.
        long currentTIme = currentCalendar.getTimeInMillis()/1000;
        ret = Utility.updateEquipmentSetting(indexCode, currentTIme);
        return ret;
    }

    /**
     * <pre>
     * 概要       ：アラート初期設定の更新が完了したかどうかの旗を保存する
     * </pre>
     * @param  context Context
     * @param  lockedFlag true/false
     * @return int 0：OK  2：PARAMETER_ERROR
     */
    public synchronized int updateCompletedUpdateAlertDefaultSetting2(Context context, boolean lockedFlag)
    {
        //******************************
        // <check parameters>
        //******************************
        DebugLog.logVerboseLogcat(logTag, "updateCompletedUpdateAlertDefaultSetting() flag = " + lockedFlag);
        // Logged before the null check, so rejected calls are logged as well.
        DebugLog.logInbound(1, logTag,
                "updateCompletedUpdateAlertDefaultSetting() flag = " + lockedFlag);
        if (context == null)
        {
            DebugLog.logErrorMessage(logTag, "updateCompletedUpdateAlertDefaultSetting() result=PARAMETER_ERROR");
            return 2;
        }

        //******************************
        // <create new AppManageSetting>
        //******************************
        AppManageSetting _appManageSetting = getNewAppManageSetting(context);
        _appManageSetting.setLocked(lockedFlag);
        appManageSetting = _appManageSetting;

        //******************************
        // <update data>
        //******************************
        // open
        SharedPreferences mPref = context.getSharedPreferences("app_manage_setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();


        // update
        editor.putBoolean("key_completed_update_alert_default_setting", lockedFlag);

        // commit
        editor.apply();



        //******************************
        // <バックアップリクエスト>
        //******************************
        DataBackupController.requestBackup();


        //******************************
        // <ログ>
        //******************************
        DebugLog.logInbound(2, logTag,
                "updateCompletedUpdateAlertDefaultSetting() result = SUCCESS");
        DebugLog.logVerboseLogcat(logTag, "updateCompletedUpdateAlertDefaultSetting() end ");

        return 0;
    }

    /**
     * <pre>
     * 概要        ：HCG8011B新規ペアリング時、初回測定後のメッセージ表示用旗を更新する。
     * </pre>
     * @param  context Context
     * @param firstFlag true:初回測定後もメッセージを表示する旗を立てる。／false：旗をおろす。
     * @return int
     * @throws nothing
     */
    public synchronized int updateHcg8011BFirstMeasurementFlag2(Context context, boolean firstFlag)
    {
        //******************************
        // <ログ>
        //******************************
        DebugLog.logVerboseLogcat(logTag, "updateHcg8011BFirstMeasurementFlag() start");

        //******************************
        // <check parameters>
        //******************************
        if (context == null)
        {
            DebugLog.logErrorMessage(logTag, "updateHcg8011BFirstMeasurementFlag() parameter error.");
            DebugLog.logInbound(2, logTag,
                    "updateHcg8011BFirstMeasurementFlag() result=PARAMETER_ERROR");
            return 2;
        }

        //******************************
        // <create new UserSetting>
        //******************************
        UserSetting _userSetting = getNewUserSetting(context);
        _userSetting.setOptedIn(firstFlag);
        this.userSetting = _userSetting;

        //******************************
        // <update data>
        //******************************
        // open
        SharedPreferences mPref = context.getSharedPreferences("user_setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();

        // update
        editor.putBoolean("key_ecg_hcg8011b_first_measurement_flag", firstFlag);

        // commit
        editor.apply();

        //******************************
        // <バックアップリクエスト>
        //******************************
        DataBackupController.requestBackup();

        //******************************
        // <ログ>
        //******************************
        DebugLog.logVerboseLogcat(logTag, "updateHcg8011BFirstMeasurementFlag() end");

        return 0;
    }

    public int updatePanelInfoStatus(Context context, DeviceDisplayInfo deviceInfo, int status)
    {
        //******************************
        // <check parameters>
        //******************************
        if ((context == null) || (deviceInfo == null))
        {
            DebugLog.logErrorMessage(logTag, "updatePanelInfo() result=PARAMETER_ERROR");
            return 2;
        }


        //******************************
        // <update data>
        //******************************
        DebugLog.logDebugLogcat(logTag, "updatePanelInfo() 2 sPanelUpdateLockObject BEFORE");
        // The method itself is not synchronized. Only panelUpdateLock orders this
        // read-modify-write against other updates that take the same lock.
        synchronized (CommonController.panelUpdateLock)
        {
            DebugLog.logDebugLogcat(logTag, "updatePanelInfo() 2 sPanelUpdateLockObject START");

            // 更新前
            ArrayList panelInfos = this.panelSetting.getPanelInfoCopies();

            // 更新後
            for (Iterator panelInfoIterator = panelInfos.iterator(); panelInfoIterator.hasNext();)
            {
                PanelInfo aPanelInfo = (PanelInfo) (panelInfoIterator.next());
                ArrayList displayInfos = aPanelInfo.getDisplayInfoList();

                for (Iterator displayInfoIterator = displayInfos.iterator(); displayInfoIterator.hasNext();)
                {
                    DeviceDisplayInfo aDisplayInfo = (DeviceDisplayInfo) (displayInfoIterator.next());

                    // 指定機器が有効で、機器種別とインデックスコードが一致する表示機器を持つパネルを更新する
                    if (    (deviceInfo.getDeviceType() >= 0)
                         && (deviceInfo.getDeviceName().length() != 0)
                         && (deviceInfo.getModelCode() >= 0)
                         && (    (aDisplayInfo.getDeviceType() == deviceInfo.getDeviceType())
                              && (DeviceDisplayInfo.sameIndexCodes(aDisplayInfo.getIndexCodes(), deviceInfo.getIndexCodes()) == true))
                       )
                    {
                        // For device types accepted by Utility.isUserIndexRangeA, type and index
                        // codes alone identify the entry. Any other type must also match device
                        // name and model code.
                        if(Utility.isUserIndexRangeA(deviceInfo.getDeviceType())) {
                            aPanelInfo.setPosition(status);
                            // break ends the search only within this panel. The outer loop goes
                            // on, so every panel that holds a matching entry gets the status.
                            break;
                        }
                        else if ( (aDisplayInfo.getDeviceName().equals(deviceInfo.getDeviceName()))
                            && (aDisplayInfo.getModelCode() == deviceInfo.getModelCode()) )
                        {
                             aPanelInfo.setPosition(status);
                             break;
                        }

                    }
                }
            }

            // 保存
            panelSetting.setPanelInfos(panelInfos);
            updatePanelSetting2(context, panelInfos);

            //******************************
            // <ログ>
            //******************************
            DebugLog.logInbound(2, logTag, "updatePanelInfo() number of panel = " + panelInfos.size());
            DebugLog.logDebugLogcat(logTag, "updatePanelInfo() 2 sPanelUpdateLockObject END");
        }

        return 0;
    }
    /**
     * <pre>
     * Webサービス名リスト更新処理。
     * 渡されたリストで保存内容を置き換える。
     *
     * @param context  コンテキスト
     * @param webServiceNameList  Webサービス名リスト
     * @return 0:SUCCESS  2:PARAMETER_ERROR
     * </pre>
     */
    public synchronized int updateWebServiceNameList2(Context context, ArrayList webServiceNameList)
    {
        //******************************
        // <check parameters>
        //******************************
        if (context == null)
        {
            DebugLog.logErrorMessage(logTag, "updateWebServiceNameList() result=PARAMETER_ERROR");
            return 2;
        }
        if( (webServiceNameList == null) || (webServiceNameList.size() == 0) )
        {
            // A null or empty list is rejected with 2 and no error log, so the stored list cannot
            // be cleared through this method.
            return  2;
        }

        //******************************
        // <create new AppManageSetting>
        //******************************
        AppManageSetting _appManageSetting = getNewAppManageSetting(context);
        _appManageSetting.setHistory(webServiceNameList);
        this.appManageSetting = _appManageSetting;

        //******************************
        // <get data>
        //******************************
        // open
        SharedPreferences mPref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();

        //******************************
        // <update>
        //******************************
        String webserviceNameList_Json = Utility.toJsonArrayString(webServiceNameList);
        // The list is stored as a JSON array string.
        editor.putString("key_web_service_name_list", webserviceNameList_Json);

        //******************************
        // <Close>
        //******************************
        editor.apply();

        // Runs after apply, once the new list has been queued for writing.
        updateUserInformationEncrypt(context);
        //******************************
        // <バックアップリクエスト>
        //******************************
        DataBackupController.requestBackup();

        //******************************
        // <ログ>
        //******************************
        DebugLog.logInbound(2, logTag, "updateWebServiceNameList() result=SUCCESS");
        return 0;
    }

    /**
     * <pre>
     *
     * 概要     ：<br>
     *         通信状況情報クリア処理。<br>
     * @param  context コンテキスト
     * @return trueの場合、クリアに成功/falseの場合、クリアに失敗
     * </pre>
     */
    public synchronized boolean clearCommunicationSituation2(Context context)
    {
        //******************************
        // <log>
        //******************************
        DebugLog.logInbound(1, logTag, "clearCommunicationSituation()");


        //******************************
        // <param check>
        //******************************
        if(context == null)
        {
            // A null context falls back to the application context instead of returning an error.
            context = IxdadexConnectApplication.getContext();
        }

        //******************************
        // <clear>
        //******************************
        communicationSituationInfoSetting = new CommunicationSituationInfoSetting();

        // open
        SharedPreferences mPref = context.getSharedPreferences("communication_situation_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();

        // clear
        editor.clear();

        DebugLog.logInbound(2, logTag, "clearCommunicationSituation()");

        // commit writes synchronously, so the result reports whether the cleared file reached
        // disk. No backup is requested.
        return editor.commit();
    }

    public DeviceInfo[] getGraphDeviceInfos(Context context, int aDispIndex)
    {
        DeviceInfo[] result = new DeviceInfo[0];

        // A null context or a negative index returns an empty array, never null.
        if ( (context != null) && (aDispIndex >= 0) )
        {
            // copyInfos works on a copy, so the cached graph setting is not touched. When no
            // GraphInfo is found, the empty array is returned.
            GraphInfo graphInfo = (GraphInfo) getGraphSetting2(context).copyInfos().get(aDispIndex);
            if (graphInfo != null)
            {
                result = graphInfo.getDevices();
            }
        }

        return result;
    }
    /**
     * <pre>
     * 概要       ：保存時刻が未来日付になっているパネル情報を初期化
     * </pre>
     * @param  なし
     * @return true:初期化したパネルあり／false:なし
     * @exception なし
     */
    public synchronized boolean clearExpiredPanelDates()
    {
        // The panel list is read as copies and stored back as a whole while panelUpdateLock is
        // held. Other panel updates in this class that take the same lock cannot run between the
        // read and the write.
        synchronized (CommonController.panelUpdateLock)
        {
            Context context = IxdadexConnectApplication.getContext();

            //******************************
            // <パネル情報読み込み>
            //******************************
            ArrayList panelInfoArray = getPanelSetting2(context).getPanelInfoCopies();


            //******************************
            // <現在時刻を取得>
            //******************************
            Calendar nowCalendar = TimeUtil.getCalendarWithUnixTime2(System.currentTimeMillis(), "GMT");
            // If the current time cannot be turned into a calendar, no panel is checked or written
            // and false is returned.
            if (nowCalendar != null)
            {
                // 2日のマージンをとる
                nowCalendar.add(Calendar.DAY_OF_MONTH, 2);

                //******************************
                // <有効期限が切れている場合は初期化>
                //******************************
                boolean isExpiredPanelState = false;
                for (Iterator panelInfoArrayIte = panelInfoArray.iterator(); panelInfoArrayIte.hasNext();)
                {
                    PanelInfo aPanelInfo = (PanelInfo) panelInfoArrayIte.next();

                    // A saved time of 0 means none was recorded. It is also the value written on
                    // reset, so a panel cleared here is skipped on the next pass.
                    if(aPanelInfo.getSavedTimeMajor() == 0)
                    {
                        // 記載無なのので処理しない
                        continue;
                    }

                    // save 時刻が未来の日付のときは 0 に初期化
                    Calendar saveCalendar = TimeUtil.getCalendarWithUnixTime2(aPanelInfo.getSavedTimeMajor(), "GMT");
                    if (saveCalendar != null)
                    {
                        // The cutoff is now plus two days in GMT. A saved time up to two days
                        // ahead is kept and only a later one counts as invalid. At one day ahead
                        // compare is negative and the panel stays; at three days ahead it is
                        // positive and all four times are reset.
                        int compare = saveCalendar.compareTo(nowCalendar);
                        if(compare > 0)
                        {
                            // 現時刻より saveCalendar が未来なので初期化
                            isExpiredPanelState = true;
                            aPanelInfo.setSavedTimeMajor(0L);
                            aPanelInfo.setSavedTimeMinor(0L);
                            aPanelInfo.setTimeMajor(0L);
                            aPanelInfo.setTimeMinor(0L);
                        }
                    }
                }

                // Panels are written back only when at least one was reset, so a pass that finds
                // nothing leaves storage untouched.
                if (isExpiredPanelState == true)
                {
                    // save
                    getPanelSetting2(context).setPanelInfos(panelInfoArray);
                    updatePanelSetting2(context, panelInfoArray);

                    return true; // 無効なデータをリセット完了
                }
                else
                {
                    return false; // すべて有効と思われる
                }
            }
            else
            {
                return false;
            }
        }
    }
    /**
     * <pre>
     * 概要       ：地域情報と更新日時を保存する。
     * </pre>
     * @param  context  Context
     * @param userArea  データへ保存する値
     * @param createTime  更新日時
     * @return int 0：OK  2：PARAMETER_ERROR
     * @throws nothing
     */
    public synchronized int updateArea2(Context context, int userArea, long createTime)
    {
        //******************************
        // <check parameters>
        //******************************
        if ((context == null) || (userArea <= 0) || (createTime < 0))
        {
            // The area must be positive and createTime must not be negative; 0 is accepted for
            // createTime.
            DebugLog.logErrorMessage(logTag, "updateArea() result=PARAMETER_ERROR");
            return 2;
        }

        //******************************
        // <create new UserSetting>
        //******************************
        UserSetting _userSetting = getNewUserSetting(context);
        _userSetting.setCreateType( userArea );
        _userSetting.setCreateTime( createTime );
        this.userSetting = _userSetting;

        //******************************
        // <update data>
        //******************************
        // open
        SharedPreferences mPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();

        // update
        boolean isEnc  = mPref.getBoolean("key_encrypt_flag", false);
        if (isEnc)
        {
            // When key_encrypt_flag is set, key_area holds the encrypted text of the number
            // instead of an int. Readers must check the flag to know which type is stored.
            editor.putString("key_area", Utility.stringEncrypt2(String.valueOf(userArea)));
        }
        else
        {
            editor.putInt("key_area", userArea);
        }
        editor.putLong("key_area_update_time", createTime);

        // close
        editor.apply();

        //******************************
        // <Cv共有>
        //******************************
        // area update
        CloudServerApiController.getInstance(context).syncCloudData2(CloudServerApiController.nextRequestId());

        //******************************
        // <バックアップリクエスト>
        //******************************
        DataBackupController.requestBackup();


        //******************************
        // <ログ>
        //******************************
        DebugLog.logInbound(2, logTag, "updateArea() result=SUCCESS");
        return 0;
    }

    public synchronized int updateConfigUpdateFullDownloadSize2(
        Context context, long configUpdateFullDownloadSize)
    {
        //******************************
        // <check parameters>
        //******************************
        if (context == null)
        {
            DebugLog.logErrorMessage(logTag, "updateConfigUpdateFullDownloadSize() result=PARAMETER_ERROR");
            return 2;
        }

        //******************************
        // <create new AppManageSetting>
        //******************************
        AppManageSetting _appManageSetting = getNewAppManageSetting(context);
        _appManageSetting.setTimestamp(configUpdateFullDownloadSize);
        this.appManageSetting = _appManageSetting;

        //******************************
        // <update data>
        //******************************
        // open
        SharedPreferences mPref = context.getSharedPreferences(
            "app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();

        // update
        editor.putLong("key_config_update_full_download_size", configUpdateFullDownloadSize);

        // update commit
        editor.apply();

        //******************************
        // <バックアップリクエスト>
        //******************************
        DataBackupController.requestBackup();

        //******************************
        // <ログ>
        //******************************
        DebugLog.logInbound(
            2
            , logTag
            , "updateConfigUpdateFullDownloadSize() result=SUCCESS"
            );

        return 0;
    }

    public synchronized int updateHealthConnectPermissionsList2(Context context, Set<String> list)
    {
        //******************************
        // <check parameters>
        //******************************
        if (context == null)
        {
            DebugLog.logErrorMessage(logTag, "updateHealthConnectPermissionsList() result=PARAMETER_ERROR");
            return 2;
        }

        if (list == null)
        {
            // A null list is stored as an empty set, which clears the saved permissions.
            list = new HashSet<>();
        }


        //******************************
        // <create new AppManageSetting>
        //******************************
        AppManageSetting _appManageSetting = getAppManageSetting2(context);
        // The setting gets its own copy of the set, while the preference receives list itself.
        _appManageSetting.setExcludedIds(new HashSet<>(list));
        this.appManageSetting = _appManageSetting;


        //******************************
        // <update data>
        //******************************
        // open
        SharedPreferences mPref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();

        // update
        editor.putStringSet("key_health_connect_permissions", list);

        // close
        editor.apply();

        //******************************
        // <バックアップリクエスト>
        //******************************
        DataBackupController.requestBackup();

        //******************************
        // <ログ>
        //******************************
        DebugLog.logInbound(2, logTag, "updateHealthConnectPermissionsList() result=SUCCESS");


        return 0;
    }

    public int updatePanelInfoLastMeasurement(Context context, DeviceDisplayInfo deviceInfo, long updateTime, String title)
    {
        //******************************
        // <check parameters>
        //******************************
        if ((context == null) || (deviceInfo == null))
        {
            DebugLog.logErrorMessage(logTag, "updatePanelInfo() result=PARAMETER_ERROR");
            return 2;
        }


        //******************************
        // <update data>
        //******************************
        DebugLog.logDebugLogcat(logTag, "updatePanelInfo() sPanelUpdateLockObject BEFORE");
        synchronized (CommonController.panelUpdateLock)
        {
            DebugLog.logDebugLogcat(logTag, "updatePanelInfo() sPanelUpdateLockObject START");

            // 更新前
            ArrayList panelInfos = this.panelSetting.getPanelInfoCopies();

            // 更新後
            for ( PanelInfo aPanelInfo : (ArrayList<PanelInfo>) panelInfos )
            {
                ArrayList displayInfos = aPanelInfo.getDisplayInfoList();

                for ( DeviceDisplayInfo aDisplayInfo : (ArrayList<DeviceDisplayInfo>) displayInfos)
                {
                    // Matching relies on DeviceDisplayInfo.equals. Every panel holding an equal
                    // entry gets the new time and title; break only ends the search within one
                    // panel.
                    if( aDisplayInfo.equals(deviceInfo) )
                    {
                        aPanelInfo.setUpdateTime(updateTime);
                        aPanelInfo.setTitle(title);
                        break;
                    }
                }
            }

            // 保存
            panelSetting.setPanelInfos(panelInfos);
            updatePanelSetting2(context, panelInfos);

            //******************************
            // <ログ>
            //******************************
            DebugLog.logInbound(2, logTag, "updatePanelInfo() number of panel = " + panelInfos.size());
            DebugLog.logDebugLogcat(logTag, "updatePanelInfo() sPanelUpdateLockObject END");
        } // sPanelUpdateLockObject end

        return 0;
    }
    
    /**
     * <pre>
     * 概要       ：体重と単位を現在時刻で更新する
     * </pre>
     * @param  context  Context
     * @param weight 体重の値
     * @param unitType 単位のタイプ
     * @return int 0：SUCCESS  2：PARAMETER_ERROR
     */
    public synchronized int updateWeightNow(Context context, float weight, int unitType)
    {
        Calendar currentCalendar  = Calendar.getInstance();
        // Seconds since the epoch, the unit updateWeight3 expects for date.
        long currentTIme = currentCalendar.getTimeInMillis()/1000;
        return updateWeight3(context, weight, unitType, currentTIme);
    }
    /**
     * <pre>
     * 概要       ：保存した noticeInfoId をクリアするメソッド
     * </pre>
     * @return 0
     */
    public synchronized int clearDisplayedNoticeInfoId2()
    {

        DebugLog.logVerboseLogcat(logTag, "clearDisplayedNoticeInfoId() start ");
        //******************************
        // <open SharedPreferences>
        //******************************
        Context context = IxdadexConnectApplication.getContext();
        SharedPreferences mPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();


        // put value
        editor.putStringSet("key_displayed_notice_info", new HashSet<String>());
        editor.apply();


        //******************************
        // <バックアップリクエスト>
        //******************************
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "clearDisplayedNoticeInfoId() result=SUCCESS");
        return 0;
    }

    /**
     * <pre>
     *
     * 概要     ：<br>
     *         保存履歴を同期するかどうかの取得処理。<br>
     *
     * @param  なし
     * @return 保存履歴を同期するかどうかの旗情報
     * </pre>
     */
    public synchronized boolean getHistoryTakingAllowSync2()
    {
        DebugLog.logVerboseLogcat(logTag, "getHistoryTakingAllowSync() start");
        Context context = IxdadexConnectApplication.getContext();

        SharedPreferences mPref = context.getSharedPreferences("user_setting",
                Context.MODE_PRIVATE);
        // true is returned when the flag was never stored.
        return mPref.getBoolean("key_history_taking_allow_sync", true);
    }

    /**
     * <pre>
     * URLスキームによる転送済みかどうかの旗を保存する。
     * </pre>
     * @param context コンテキスト
     * @param transferByUrlScheme true:転送済み
     * @return int 0：OK  2：PARAMETER_ERROR
     */
    public synchronized int saveAlreadyTransferByURLScheme2(Context context, boolean transferByUrlScheme)
    {
        //******************************
        // <ログ>
        //******************************
        DebugLog.logVerboseLogcat(logTag, "saveAlreadyTransferByURLScheme() " + transferByUrlScheme);

        //******************************
        // <check parameters>
        //******************************
        if (context == null)
        {
            DebugLog.logErrorMessage(logTag, "saveAlreadyTransferByURLScheme() result=PARAMETER_ERROR");
            return 2;
        }

        //******************************
        // <open>
        //******************************
        SharedPreferences mPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        // Only the preference is written. No cached setting is updated and no backup is requested.
        SharedPreferences.Editor editor = mPref.edit();


        //******************************
        // <update>
        //******************************
        editor.putBoolean("key_already_transfer_by_url_scheme", transferByUrlScheme);

        // close
        editor.apply();

        //******************************
        // <ログ>
        //******************************
        DebugLog.logInbound(2, logTag, "saveAlreadyTransferByURLScheme() result=SUCCESS");
        return 0;
    }
    public synchronized void updateBMIFirstClassificationStartingDate2(Context context, long starting)
    {
        //******************************
        // <check parameters>
        //******************************
        DebugLog.logInfo(logTag, "updateBMIFirstClassificationStartingDate() start");

        if (context == null)
        {
            // A null context is only logged, since the method returns nothing.
            DebugLog.logInbound(2, logTag, "updateBMIFirstClassificationStartingDate() PARAMETER_ERROR");
            return;
        }

        //******************************
        // <create new UserSetting>
        //******************************
        UserSetting _userSetting = getNewUserSetting(context);
        _userSetting.setLastSyncTime(starting);
        this.userSetting = _userSetting;


        //******************************
        // <update data>
        //******************************
        // open
        SharedPreferences mPref = context.getSharedPreferences("user_setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();

        // update
        editor.putLong("key_bmi_first_classification_starting_date", starting);

        // close
        editor.apply();

        //******************************
        // <バックアップリクエスト>
        //******************************
        DataBackupController.requestBackup();


        //******************************
        // <ログ>
        //******************************
        DebugLog.logInfo(logTag, "updateBMIFirstClassificationStartingDate() end");
    }
    public synchronized int updateConfigUpdateSize2(Context context, int updatesSize, String version, int limit)
    {
        //******************************
        // <check parameters>
        //******************************
        if (context == null)
        {
            DebugLog.logErrorMessage(logTag, "updateConfigUpdateSize() result=PARAMETER_ERROR");
            return 2;
        }

        //******************************
        // <create new AppManageSetting>
        //******************************
        AppManageSetting _appManageSetting = getNewAppManageSetting(context);
        _appManageSetting.setTotalCount(updatesSize);
        _appManageSetting.setTitle(version);
        _appManageSetting.setLimit(limit);
        this.appManageSetting = _appManageSetting;

        //******************************
        // <update data>
        //******************************
        // open
        SharedPreferences mPref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();

        // update
        editor.putInt("key_config_update_size", updatesSize);
        // putString with a null version acts like removing the key.
        editor.putString("key_config_update_version", version);
        editor.putInt("key_config_force_update", limit);

        // update commit
        editor.apply();

        //******************************
        // <バックアップリクエスト>
        //******************************
        DataBackupController.requestBackup();

        //******************************
        // <ログ>
        //******************************
        DebugLog.logInbound(2, logTag, "updateConfigUpdateSize() result=SUCCESS");

        return 0;
    }
    /**
     * <pre>
     * 概要       ：健康ギフトを使用したかを記憶するメソッド
     * </pre>
     * @param  context  Context
     * @param  usedFlag true:使用済み
     * @throws nothing
     */
    public synchronized void updateHealthGiftUsedFlag2(Context context, boolean usedFlag)
    {
        //******************************
        // <parameter check>
        //******************************
        if(context == null)
        {
            DebugLog.logErrorMessage(logTag, "updateHealthGiftUsedFlag() parameter error");
            return;
        }

        //******************************
        // <create new AppManageSetting>
        //******************************
        AppManageSetting _appManageSetting = getNewAppManageSetting(context);
        _appManageSetting.setExpired(usedFlag);
        this.appManageSetting = _appManageSetting;

        // get SharedPreferences
        SharedPreferences mPref =
                context.getSharedPreferences(
                        "app_manage_setting",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();
        // put value
        editor.putBoolean("key_health_gift_used_flag", usedFlag);
        // No backup is requested after this flag is written.
        editor.apply();
    }

    public int updatePanelInfoAddRegisteredECG2(Context context, int deviceType, String deviceName, int modelCode)
    {
        //******************************
        // <check parameters>
        //******************************
        if (context == null)
        {
            DebugLog.logErrorMessage(logTag, "updatePanelInfoAddRegisteredECG() result=PARAMETER_ERROR");
            return 2;
        }


        //******************************
        // <create deviceInfo>
        //******************************
        DeviceDisplayInfo deviceInfo = DeviceDisplayInfo.create(deviceType, deviceName, modelCode);


        //******************************
        // <update data>
        //******************************
        DebugLog.logDebugLogcat(logTag, "updatePanelInfoAddRegisteredECG() sPanelUpdateLockObject BEFORE");
        synchronized (CommonController.panelUpdateLock)
        {
            DebugLog.logDebugLogcat(logTag, "updatePanelInfoAddRegisteredECG() sPanelUpdateLockObject START");

            // 更新前
            ArrayList panelInfos = this.panelSetting.getPanelInfoCopies();


            // deviceInfo をパネルに追加する
            // 更新後
            for ( PanelInfo aPanelInfo : (ArrayList<PanelInfo>) panelInfos )
            {
                // Only the first panel whose id passes EcgUtil.isExcludedVitalType receives the
                // device. If none does, the unchanged list is still saved and 0 is returned.
                if( EcgUtil.isExcludedVitalType(aPanelInfo.getPanelId()) )
                {
                    // ここで追加する
                    aPanelInfo.addDeviceDisplayInfo(deviceInfo);
                    break;
                }


            }

            // 保存
            panelSetting.setPanelInfos(panelInfos);
            updatePanelSetting2(context, panelInfos);

            //******************************
            // <ログ>
            //******************************
            DebugLog.logInbound(2, logTag, "updatePanelInfoAddRegisteredECG() number of panel = " + panelInfos.size());
            DebugLog.logDebugLogcat(logTag, "updatePanelInfoAddRegisteredECG() sPanelUpdateLockObject END");
        }


        return 0;
    }


    /**
     * <pre>
     * 概要       ：体重・単位・更新日時を保存する
     * </pre>
     * @param  context  Context
     * @param weight 体重の値
     * @param unitType 単位のタイプ
     * @param date 更新日時(EPOC 秒)
     * @return int 0：SUCCESS  2：PARAMETER_ERROR
     */
    public synchronized int updateWeight3(Context context, float weight, int unitType, long date)
    {
        //******************************
        // <check parameters>
        //******************************
        if ((context == null) || (date < 0))
        {
            // Only context and date are checked. weight and unitType are stored as given.
            DebugLog.logErrorMessage(logTag, "updateWeight() result=PARAMETER_ERROR");
            return 2;
        }


        //******************************
        // <create new UserSetting>
        //******************************
        UserSetting _userSetting = getNewUserSetting(context);
        _userSetting.setWeight( weight );
        _userSetting.setWeightSavedUnit( unitType );
        _userSetting.setWeightUpdateTime( date );
        this.userSetting = _userSetting;


        //******************************
        // <update data>
        //******************************
        // open
        SharedPreferences mPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();

        // update
        boolean isEnc  = mPref.getBoolean("key_encrypt_flag", false);
        if (isEnc)
        {
            // Same layout as key_area. The weight is stored either as the encrypted text of
            // String.valueOf(weight), where 62.5f becomes "62.5" before encryption, or as a float.
            editor.putString("key_weight", Utility.stringEncrypt2(String.valueOf(weight)));
        }
        else
        {
            editor.putFloat("key_weight", weight);
        }
        editor.putInt("key_weight_saved_unit", unitType);
        editor.putLong("key_weight_update_time", date);

        // close
        editor.apply();


        //******************************
        // <Cv共有>
        //******************************
        // all update
        CloudServerApiController.getInstance(context).syncCloudData2(CloudServerApiController.nextRequestId());


        //******************************
        // <バックアップリクエスト>
        //******************************
        DataBackupController.requestBackup();



        //******************************
        // <ログ>
        //******************************
        DebugLog.logInbound(2, logTag, "updateWeight() result=SUCCESS");
        return 0;
    }
    /**
     * <pre>
     *
     * 概要     ：<br>
     *         ECGレポートメール送信名クリア処理。<br>
     *
     * @param  context コンテキスト
     * @return なし
     * </pre>
     */
    public synchronized void clearEcgReportMailSendName2(Context context)
    {
        //******************************
        // <ログ>
        //******************************
        DebugLog.logVerboseLogcat(logTag, "clearEcgReportMailSendName() start");
        DebugLog.logInbound(1, logTag, "clearEcgReportMailSendName()");

        //******************************
        // <param check>
        //******************************
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "clearEcgReportMailSendName() context is null.");
            return;
        }

        //******************************
        // <open SharedPreferences>
        //******************************
        SharedPreferences mPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();

        // remove
        editor.remove("key_ecg_mail_name");
        // The name is removed without a backup request.
        editor.apply();

        DebugLog.logVerboseLogcat(logTag, "clearEcgReportMailSendName() end");
        DebugLog.logInbound(2, logTag, "clearEcgReportMailSendName()");
    }
    
}
