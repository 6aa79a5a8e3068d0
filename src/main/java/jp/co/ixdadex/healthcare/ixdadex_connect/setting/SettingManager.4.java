package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.DataBackupController;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CommonController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertPanelKey;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * <pre>
 * Manage user settings in this class.
 * 各種設定を管理するクラス。
 * SharedPreferencesを使って設定を保持する。
 * </pre>
 */
public class SettingManager
{
    /**
     * Singleton instance.
     * Singletonのインスタンス
     */
    private static SettingManager instance = null;

    // ユーザー設定情報
    private UserSetting userSetting = null;

	/**
	 * This is read by updateLatestReadTimeForPanelInfo under CommonController.panelUpdateLock and
	 * must be set before that method is called.
	 */
	private PanelSetting panelSetting = null;

	//
    // アプリケーション管理設定情報
    private AppManageSetting appManageSetting = null;

    // クラウドの情報を保持
    private CloudSetting cloudSetting = null;

    // ログ出力用タグ
    private static final String logTag = DebugLog.describeClass(SettingManager.class);


    private HashMap settingMap = null;

    /**
     * This field is public and is replaced by setPanelInfos without synchronisation.
     */
    public ArrayList cachedList = null;

    /**
     * 
     * <pre>
     * 心電計のKardiaの初回登録完了フラグを更新する
     * Update the first registration flag completion of Kardia.
     * </pre>
     * 
     * @param context
     * @param firstRegFlag
     * @return
     */
    public synchronized int setEcgKardiaFirstRegistrationFlag(Context context, boolean firstRegFlag)
    {
        // Returns 0 on success and 2 for a null context. The flag lives in user_setting under the
        // exact key string below, and readers must use the same string.
        String eid = logTag;

        DebugLog.logVerboseLogcat(eid, "updateEcgKardiaFirstRagistrationFlag() start");

        
        if (null == context)
        {
            //
            // パラメータエラー
            DebugLog.logVerboseLogcat(eid, "updateEcgKardiaFirstRagistrationFlag() parameter error");
            DebugLog.logInbound(2, eid, "updateEcgKardiaFirstRagistrationFlag()" + " result=PARAMETER_ERROR");
            return 2;
        }


        SharedPreferences         sp = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = sp.edit();

        editor.putBoolean("key_ecg_kardia_real_ragistration_COMPLETE", firstRegFlag);

        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a later read in this process already sees the new value. The backup is requested only
        // after the edit is queued.
        editor.apply();

        //
        // データ更新に伴いバックアップ作成
        DataBackupController.requestBackup();


        DebugLog.logVerboseLogcat(eid, "updateEcgKardiaFirstRagistrationFlag() end");

        return 0;
    }

    /**
     * Update the last sync date of VITAL +ECG.
     * 最終のVITAL＋ECGの同期時刻を更新する。
     * @param context      Context.
     * @param syncDate     Last sync date of VITAL +ECG.
     * @return             Result of updating.
     */
    public synchronized int setLastSyncDateOfVitalEcg(final Context context, final long syncDate){

        // Returns 0 on success and 2 when context is null or syncDate is negative. A syncDate of 0
        // is accepted.
        String eid = logTag;
        DebugLog.logVerboseLogcat(eid, "updateLastSyncDateOfVitalEcg() start");
        //
        // DebugLog出力
        DebugLog.logInbound(1, eid, "updateLastSyncDateOfVitalEcg() syncDate=" + syncDate);

        //
        // パラメータチェック
        if ((null == context) ||
            (0 > syncDate)) {
            //
            // パラメータ不正の場合
            DebugLog.logVerboseLogcat(eid, "updateLastSyncDateOfVitalEcg() parameter error");
            DebugLog.logInbound(2, eid, "updateLastSyncDateOfVitalEcg() result=PARAMETER_ERROR");
            return (2);
        }

        // The cached CloudSetting is updated first, so getCloudSetting2 callers see the new time
        // without re-reading preferences. The same value then goes to
        // key_last_sync_date_vital_ecg, which getCloudSetting2 loads into lastDownload.
        CloudSetting setting = getCloudSettingInternal(context);
        setting.setLastDownload(syncDate);
        cloudSetting = setting;

        SharedPreferences sp = context.getSharedPreferences("cloud_setting",
                                                            Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("key_last_sync_date_vital_ecg", syncDate);
        editor.apply();

        DebugLog.logVerboseLogcat(eid, "updateLastSyncDateOfVitalEcg() end");
        DebugLog.logInbound(2, eid, "updateLastSyncDateOfVitalEcg() result=SUCCESS");
        return (0);
    }

    
    /**
     * 
     * <pre>
     * 設定更新メッセージを表示しないフラグを更新する
     * Update the flag to skip the config update message.
     * </pre>
     * 
     * @param context
     * @param skipUpdateMessage
     */
    public synchronized void setSkipUpdateMessage(final Context context, final boolean skipUpdateMessage)
    {
        //
        // パラメータチェック
        if (null == context)
        {
            //
            // パラメータエラー
            DebugLog.logErrorMessage(logTag, "updateSkipUpdateMessage() paramter error");
            // A null context is only logged. The flag goes to app_manage_setting with no backup
            // request, unlike most setters here.
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putBoolean("key_skip_config_update_message", skipUpdateMessage);

        editor.apply();

        DebugLog.logInbound(2, logTag, "updateSkipUpdateMessage() result=SUCCESS");
    }


    /**
     * 
     * <pre>
     * クラウド会員アカウント作成日時を取得する
     * Get the creation date of the cloud account.
     * </pre>
     * 
     * @return
     */
    public synchronized long getCloudAccountCreateDate()
    {
        String eid = logTag;

        DebugLog.logVerboseLogcat(eid, "getCloudAccountCreateDate() start");
        
        //
        // 会員アカウント作成日時
        long accountCreateDate = 0;
        
        // This getter reads through the application context rather than a parameter, so it needs
        // no caller context. 0 means the date was never stored.
        Context context = IxdadexConnectApplication.getContext();
        
        SharedPreferences         sp     = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        accountCreateDate = sp.getLong("key_cloud_account_created_date", 0);
        
        return accountCreateDate;
    }

    
    /**
     * 
     * <pre>
     * 団体コードを入力してもらうための表示エリアを表示するかどうかのフラグを取得する
     * Get flag whether to display display area for inputting code
     * </pre>
     * 
     * @param context
     * @return
     */
    public synchronized boolean getShowGroupCodeInputArea(Context context)
    {
        //
        // 戻り値
        boolean showflag = false;

        String eid = logTag;

        DebugLog.logInbound(1, eid, "getShowGroupCodeInputArea() start");

        //
        // パラメータチェック
        if (null == context)
        {
            //
            // パラメータエラー
            DebugLog.logErrorMessage(eid, "getShowGroupCodeInputArea() parameter error");
            // A null context reads as false, the same result as an unset flag.
            return showflag;
        }

        SharedPreferences sp = context.getSharedPreferences("share_setting", Context.MODE_PRIVATE);

        showflag = sp.getBoolean("key_show_group_code_input_area", false);

        DebugLog.logVerboseLogcat(eid, "getShowGroupCodeInputArea() end result = " + showflag);
        
        DebugLog.logInbound(2, eid, "getShowGroupCodeInputArea() end result = " + showflag);
        
        return showflag;
    }
    

    /**
     * 
     * @param context    
     * @param ignoreCloudRefresh
     */
    public void refreshUserSetting(final Context context, boolean ignoreCloudRefresh)
    {
        // This method is not synchronized itself. It forwards both arguments unchanged to
        // updateBackgroundRestriction2.
        updateBackgroundRestriction2(context, ignoreCloudRefresh);
    }


    /**
     * 
     * <pre>
     * CLAIMS527のクラウド設定更新処理完了フラグ
     * Cloud settings update processing for CLAIMS527,Completion flag
     * </pre>
     * 
     * @param context
     * @param completedFlag
     * @return
     */
    public synchronized int setCloudPreliminaryPatchFlagCLAIMS527All(final Context context, final boolean completedFlag)
    {
        
        String eid = logTag;
        DebugLog.logVerboseLogcat(eid, "updateCloudPreliminaryPatchFlagCLAIMS527All() completedFlag = " + completedFlag);
        //
        // DebugLog出力
        DebugLog.logInbound(1, eid, "updateCloudPreliminaryPatchFlagCLAIMS527All() completedFlag = " + completedFlag);

        //
        // パラメータチェック
        if (null == context)
        {
            DebugLog.logErrorMessage(eid, "updateCloudPreliminaryPatchFlagCLAIMS527All() result=PARAMETER_ERROR");
            return 2;
        }

        //
        // 他のインスタンスと同期
        AppManageSetting appManageSettingZ = getAppManageSetting(context);
        // The cached AppManageSetting and the preference key below must change together, or the
        // cache and the file disagree until the next load.
        appManageSettingZ.setAutoUpdate(completedFlag);
        appManageSetting = appManageSettingZ;
        
        //
        // SharedPreferences更新
        SharedPreferences         sp     = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = sp.edit();

        // This flag and the one written by setCloudPreliminaryPatchFlagCLAIMS527 use separate keys
        // and separate cached fields. Setting one leaves the other unchanged.
        editor.putBoolean("key_completed_patch_for_Update_cloud_preliminary_CLAIMS527_all_flag", completedFlag);

        editor.apply();

        //
        // 設定更新に伴いバックアップを作成
        DataBackupController.requestBackup();

        //
        DebugLog.logInbound(2, eid, "updateCloudPreliminaryPatchFlagCLAIMS527All() result = SUCCESS");
        DebugLog.logVerboseLogcat(eid, "updateCloudPreliminaryPatchFlagCLAIMS527All() end ");
        return 0;
    }
    
    /**
     * 
     * <pre>
     * 心電計Kardiaのガイダンスチェックフラグを更新する
     * Update the guidance check flag of ECG Kardia.
     * </pre>
     * 
     * @param context
     * @param checkFlag
     * @return
     */
    public synchronized int setEcgKardiaGuidanceCheckFlag(Context context, boolean checkFlag)
    {
        String eid = logTag;

        //
        // デバッグログ出力;
        DebugLog.logVerboseLogcat(eid, "updateEcgKardiaGuidanceCheckFlag() start");

        //
        // パラメータチェック
        if (null == context)
        {
            //
            // パラメータエラー
            DebugLog.logVerboseLogcat(eid, "updateEcgKardiaGuidanceCheckFlag() parameter error");
            DebugLog.logInbound(2, eid, "updateEcgKardiaGuidanceCheckFlag()" + " result=PARAMETER_ERROR");

            return 2;
        }

        //
        // チェックフラグ更新
        SharedPreferences         sp     = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = sp.edit();

        editor.putBoolean("key_ecg_kardia_guidance_fragment_check_flag", checkFlag);

        editor.apply();

        DataBackupController.requestBackup();


        //
        // デバッグログ出力;
        DebugLog.logVerboseLogcat(eid, "updateEcgKardiaGuidanceCheckFlag() end");

        //
        return 0;
    }
    
    /**
     * 
     * <pre>
     * 前回トラッキング時のBLEの状態を保存する
     * Save the last tracked BLE status.
     * </pre>
     * 
     * @param context
     * @param bleStatus
     * @return
     */
    public synchronized int setLastTrackingBleStatus(final Context context, final int bleStatus)
    {

        //
        // パラメータチェック
        if (null == context)
        {
            DebugLog.logErrorMessage(logTag, "updateLastTrackingBLEStatus()" + " result = PARAMETER_ERROR");
            return 2;
        }

        //
        // 他のインスタンスと同期
        AppManageSetting appManageSettingZ = getAppManageSetting(context);
        appManageSettingZ.setLastIndex(bleStatus);
        appManageSetting = appManageSettingZ;
        
        // This value is stored in app_manage_setting_no_backup, and unlike the backed-up settings
        // it is not followed by a requestBackup call.
        SharedPreferences         sp     = context.getSharedPreferences("app_manage_setting_no_backup", Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = sp.edit();

        // 状態を更新
        editor.putInt("key_last_tracking_ble_status", bleStatus);

        editor.apply();

        DebugLog.logInbound(2, logTag, "updateLastTrackingBLEStatus()" + " result=SUCCESS");

        //
        return 0;
    }
    

    /**
     * 
     * <pre>
     * スノア未チュートリアルフラグの更新
     * Update the non Tutorial flag of snore.
     * </pre>
     * 
     * @param context
     * @param sonicNotShow
     * @return
     */
    public synchronized int setSonicNotShowTutorial(Context context, boolean sonicNotShow)
    {
        String eid = logTag;

        //
        // デバッグログ出力;
        DebugLog.logVerboseLogcat(eid, "updateSonicNotShowTutorial() start");

        //
        // パラメータチェック
        if (null == context)
        {
            //
            // パラメータエラー
            DebugLog.logVerboseLogcat(eid, "updateSonicNotShowTutorial() parameter error");
            DebugLog.logInbound(2, eid, "updateSonicNotShowTutorial()" + " result=PARAMETER_ERROR");

            return 2;
        }

        //
        // 登録フラグ更新
        SharedPreferences         sp     = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = sp.edit();

        editor.putBoolean("key_sonic_database_add", sonicNotShow);

        editor.apply();

        //
        // データ更新に伴いバックアップ作成
        DataBackupController.requestBackup();

        //
        // デバッグログ出力;
        DebugLog.logVerboseLogcat(eid, "updateSonicNotShowTutorial() end");

        //
        return 0;
    }
    
    /**
     * 
     * <pre>
     * クラウド：appealed日時を取得する
     * Cloud: Get the appealed date.
     * </pre>
     * 
     * @return
     */
    public synchronized long getCloudAppealedDate()
    {
        String eid = logTag;

        DebugLog.logVerboseLogcat(eid, "getCloudAppealedDate() start");
        
        long appealedDate = 0;
        
        // This uses the application context, like getCloudAccountCreateDate. 0 is returned when no
        // appealed date was stored.
        Context context = IxdadexConnectApplication.getContext();
        
        SharedPreferences         sp     = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        appealedDate = sp.getLong("key_cloud_appealed_date", 0);
        
        return appealedDate;
    }
    
    /**
     * 
     * <pre>
     * スノア未チュートリアルフラグの取得
     * Get the non-tutorial flag of the snore.
     * </pre>
     * 
     * @param context
     * @return
     */
    public synchronized boolean getSonicNotShowTutorial(Context context)
    {
        //
        // 戻り値
        boolean result = false;

        //
        // パラメータチェック
        if (null == context)
        {
            //
            // パラメータエラー
            DebugLog.logVerboseLogcat(logTag, "getSonicNotShowTutorial() parameter error");
            DebugLog.logInbound(2, logTag, "getSonicNotShowTutorial()" + " result=PARAMETER_ERROR");
            // A null context gives false, indistinguishable from a flag that was never set.
            return result;
        }

        SharedPreferences sp = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);

        result = sp.getBoolean("key_sonic_database_add", false);

        return result;
    }
    

    /**
     * 
     * <pre>
     * チェックサムエラーが発生したGA送信時間をセットする
     * Sets the GA sending time when checksum error occurs.
     * </pre>
     * 
     * @param context
     * @param dateInMillis
     */
    public synchronized void setCheckSumErrorSendTimeInMillis(final Context context, final long dateInMillis)
    {
        //
        // パラメータチェック
        if (null == context)
        {
            //
            // パラメータエラー
            DebugLog.logErrorMessage(logTag, "setCheckSumErrorSendTimeInMillis() parameter is null.");
            return;
        }

        // The checksum error time is stored without a backup request. dateInMillis is saved as
        // given, with no range check.
        SharedPreferences         sp     = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = sp.edit();

        // 送信時間を保存
        editor.putLong("key_ga_send_checksum_error_date", dateInMillis);

        editor.apply();
    }


    /**
     * 
     * <pre>
     * CLAIMS537完了フラグを設定する
     * Set The CLAIMS537 completion flag.
     * </pre>
     * 
     * @param context
     * @param completedFlag
     * @return
     */
    public synchronized int setCloudPreliminaryPatchFlagCLAIMS527(final Context context, final boolean completedFlag)
    {
        String eid = logTag;

        DebugLog.logVerboseLogcat(eid, "updateCloudPreliminaryPatchFlagCLAIMS527() completedFlag = " + completedFlag);
        //
        // DebugLog出力
        DebugLog.logInbound(1, eid, "updateCloudPreliminaryPatchFlagCLAIMS527() completedFlag = " + completedFlag);

        //
        // パラメータチェック
        if (null == context)
        {
            DebugLog.logErrorMessage(eid, "updateCloudPreliminaryPatchFlagCLAIMS527() result=PARAMETER_ERROR");
            return 2;
        }

        //
        // 他のインスタンスと同期
        AppManageSetting appManageSettingZ = getAppManageSetting(context);
        // The cached value and the key below are updated as a pair, as in the other setters that
        // call getAppManageSetting.
        appManageSettingZ.setUseMetric(completedFlag);
        appManageSetting = appManageSettingZ;
        
        //
        // SharedPreferences更新
        SharedPreferences         sp     = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = sp.edit();
        
        editor.putBoolean("key_completed_patch_for_Update_cloud_preliminary_CLAIMS537_flag", completedFlag);

        editor.apply();

        //
        // 設定更新に伴いバックアップを作成
        DataBackupController.requestBackup();

        //
        DebugLog.logInbound(2, eid, "updateCloudPreliminaryPatchFlag() result = SUCCESS");
        DebugLog.logVerboseLogcat(eid, "updateCloudPreliminaryPatchFlag() end ");
        return 0;
    }
    
    
    /**
     * 
     * <pre>
     * ECG計測前チュートリアル：横画面表示確認未の更新
     * ECG Tutorial before measurement: Update of horizontal screen display confirmation not
     * </pre>
     * 
     * @param context
     * @param ecgTutorialLandscapeShowCheck
     * @return
     */
    public synchronized int setEcgLandScapeTutorialShowCheckFlag(Context context, boolean ecgTutorialLandscapeShowCheck)
    {
        String eid = logTag;

        //
        // デバッグログ出力;
        DebugLog.logVerboseLogcat(eid, "updateEcgLandScapeTutorialShowCheckFlag() start");

        //
        // パラメータチェック
        if (null == context)
        {
            //
            // パラメータエラー
            DebugLog.logVerboseLogcat(eid, "updateEcgLandScapeTutorialShowCheckFlag() parameter error");
            DebugLog.logInbound(2, eid, "updateEcgLandScapeTutorialShowCheckFlag()" + " result=PARAMETER_ERROR");

            return 2;
        }

        //
        // 登録フラグ更新
        SharedPreferences         sp     = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = sp.edit();

        editor.putBoolean("key_ecg_tutorial_landscape_show_check", ecgTutorialLandscapeShowCheck);

        editor.apply();

        //
        // データ更新に伴いバックアップ作成
        DataBackupController.requestBackup();

        //
        // デバッグログ出力;
        DebugLog.logVerboseLogcat(eid, "updateEcgLandScapeTutorialShowCheckFlag() end");

        //
        return 0;
    }
    

    /**
     * 
     * <pre>
     * LocationServiceを前回使ったか保存する
     * Update use location service last is on or off
     * </pre>
     * 
     * @param context
     * @param locationState
     * @return
     */
    public synchronized int setLastTrackingLocationStatus(final Context context, final int locationState)
    {

        //
        // パラメータチェック
        if (null == context)
        {
            DebugLog.logErrorMessage(logTag, "updateLastTrackingLocationStatus()" + " result = PARAMETER_ERROR");
            return 2;
        }

        //
        // 他のインスタンスと同期
        AppManageSetting appManageSettingZ = getAppManageSetting(context);
        appManageSettingZ.setOffsetY(locationState);
        appManageSetting = appManageSettingZ;

        // This value is stored in app_manage_setting_no_backup and requests no backup. The cached
        // object is updated first so both views match.
        SharedPreferences         sp     = context.getSharedPreferences("app_manage_setting_no_backup", Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = sp.edit();

        // 状態を更新
        editor.putInt("key_last_tracking_location_status", locationState);

        editor.apply();

        DebugLog.logInbound(2, logTag, "updateLastTrackingLocationStatus()" + " result=SUCCESS");
        //
        return 0;
    }
    
    
    /**
     * 
     * <pre>
     * SpO2未チュートリアルフラグの更新
     * Updating flag of SpO2 tutorial
     * </pre>
     * 
     * @param context
     * @param sp02NotShow
     * @return
     */
    public synchronized int setSpO2NotShowTutorial(Context context, boolean sp02NotShow)
    {
        String eid = logTag;

        //
        // デバッグログ出力;
        DebugLog.logVerboseLogcat(eid, "updateSpO2NotShowTutorial() start");

        //
        // パラメータチェック
        if (null == context)
        {
            //
            // パラメータエラー
            DebugLog.logVerboseLogcat(eid, "updateSpO2NotShowTutorial() parameter error");
            DebugLog.logInbound(2, eid, "updateSpO2NotShowTutorial()" + " result=PARAMETER_ERROR");

            return 2;
        }

        //
        // 登録フラグ更新
        SharedPreferences         sp     = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = sp.edit();

        // Returns 0 on success and 2 for a null context, matching the other tutorial flag setters.
        editor.putBoolean("key_spo2_database_add", sp02NotShow);

        editor.apply();

        //
        // データ更新に伴いバックアップ作成
        DataBackupController.requestBackup();

        //
        // デバッグログ出力;
        DebugLog.logVerboseLogcat(eid, "updateSpO2NotShowTutorial() end");

        //
        return 0;
    }

    
    /**
     * 
     * <pre>
     * クラウド：メールアドレス確認ダイアログ表示日時
     * Cloud: Display date of the email verification dialog
     * </pre>
     * 
     * @return
     */
    public synchronized long getCloudEmailVerifyDialogDisplayedDate()
    {
        String eid = logTag;

        DebugLog.logVerboseLogcat(eid, "getCloudEmailVerifyDialogDisplayedDate() start");
        
        //
        // メールアドレス確認ダイアログ表示日時
        long cloudEmailVerifyDialogDisplayeddate = 0;
        
        // This uses the application context. 0 means the dialog date was never stored.
        Context context = IxdadexConnectApplication.getContext();
        
        SharedPreferences         sp     = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        cloudEmailVerifyDialogDisplayeddate = sp.getLong("key_cloud_email_verify_dialog_displayed_date", 0);
        
        return cloudEmailVerifyDialogDisplayeddate;
    }

    
    /**
     * 
     * <pre>
     * SpO2未チュートリアルフラグを取得する
     * Get non-tutorial flag of SpO2
     * </pre>
     * 
     * @param context
     * @return
     */
    public synchronized boolean getSpO2NotShowTutorial(Context context)
    {
        //
        // 戻り値
        boolean result = false;

        //
        // パラメータチェック
        if (null == context)
        {
            //
            // パラメータエラー
            DebugLog.logVerboseLogcat(logTag, "getSpO2NotShowTutorial() parameter error");
            DebugLog.logInbound(2, logTag, "getSpO2NotShowTutorial()" + " result=PARAMETER_ERROR");
            // A null context gives false, indistinguishable from a flag that was never set.
            return result;
        }

        SharedPreferences sp = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);

        result = sp.getBoolean("key_spo2_database_add", false);

        return result;
    }

    
    /**
     * 
     * <pre>
     * ダッシュボードのボタンのInputDateを設定する
     * </pre>
     * 
     * @param context
     * @param setTime
     * @param typeMode
     */
    public synchronized void setDashboardButtonInputDate(final Context context, final long setTime, final String typeMode)
    {
        //
        // パラメータチェック
        if (null == context)
        {
            //
            // パラメータエラー
            DebugLog.logErrorMessage(logTag, "setDashboardButtonInputDate() parameter is null.");
            return;
        }

        SharedPreferences         sp     = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = sp.edit();

        // typeMode is first mapped to a mode number and then to a preference key. A null typeMode
        // throws NullPointerException in the String switch. An unknown string leaves mode at -1,
        // so no key is written and apply() commits an empty edit.
        int mode = -1;
        switch (typeMode)
        {
            case "typeSonic" :
                mode = 2;
                break;

            case "typeOcr" :
                mode = 1;
                break;

            case "typeEcg" :
                mode = 3;
                break;

            case "typeSpO2" :
                mode = 4;
                break;

            case "typeManual" :
                mode = 0;
                break;
        }

        switch(mode)
        {
            case 0 :
                editor.putLong("key_dashboard_button_input_date_type_manual", setTime);
                break;

            case 1 :
                editor.putLong("key_dashboard_button_input_date_type_ocr", setTime);
                break;

            case 2 :
                editor.putLong("key_dashboard_button_input_date_type_sonic", setTime);
                break;

            case 3 :
                editor.putLong("key_dashboard_button_input_date_type_ecg", setTime);
                break;

            case 4 :
                editor.putLong("key_dashboard_button_input_date_type_spo2", setTime);
                break;
        }

        editor.apply();
    }

    /**
     * 
     * <pre>
     * クラウド：パスワード再設定用メール送信日時更新
     * Cloud: Mail transmission date update for password reset
     * </pre>
     * 
     * @param context
     * @param sendMailDate
     */
    public synchronized void setCloudResetPasswordSendMailDate(final Context context, final long sendMailDate)
    {
        //
        // パラメータチェック
        if (null == context)
        {
            //
            // パラメータエラー
            DebugLog.logErrorMessage(logTag, "updateCloudResetPasswordSendMailDate() parameter is null.");
            return;
        }

        // The mail date is stored as given, with no range check and no backup request.
        SharedPreferences         sp     = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = sp.edit();

        // 日付を更新
        editor.putLong("key_cloud_reset_password_send_mail_date", sendMailDate);

        editor.apply();
    }
    
    
    /**
     * 
     * <pre>
     * 心電計の計測ガイダンス表示フラグを設定する
     * Set of measurement guidance of ECG.
     * </pre>
     * 
     * @param context
     * @param showFlag
     * @return
     */
    public synchronized int setEcgMeasurementShowFlag(Context context, boolean showFlag)
    {
        String eid = logTag;

        //
        // デバッグログ出力;
        DebugLog.logVerboseLogcat(eid, "updateEcgMeasurementShowFlag() start");

        //
        // パラメータチェック
        if (null == context)
        {
            //
            // パラメータエラー
            DebugLog.logVerboseLogcat(eid, "updateEcgMeasurementShowFlag() parameter error");
            DebugLog.logInbound(2, eid, "updateEcgMeasurementShowFlag()" + " result=PARAMETER_ERROR");

            return 2;
        }

        //
        // ガイダンス表示フラグ更新
        SharedPreferences         sp     = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = sp.edit();

        editor.putBoolean("key_ecg_measurement_guidance_show_flag", showFlag);

        editor.apply();

        //
        // データ更新に伴いバックアップ作成
        DataBackupController.requestBackup();

        //
        // デバッグログ出力;
        DebugLog.logVerboseLogcat(eid, "updateEcgMeasurementShowFlag() end");

        //
        return 0;
    }

    
    /**
     * 
     * <pre>
     * NotificationListerを前回使ったか保存する
     * Update use notification last is on or off
     * </pre>
     * 
     * @param context
     * @param notificationState
     * @return
     */
    public synchronized int setLastTrackingNotificationStatus(final Context context, final int notificationState)
    {

        //
        // パラメータチェック
        if (null == context)
        {
            DebugLog.logErrorMessage(logTag, "updateLastTrackingNotificationStatus()" + " result = PARAMETER_ERROR");
            return 2;
        }

        //
        // 他のインスタンスと同期
        AppManageSetting appManageSettingZ = getAppManageSetting(context);
        appManageSettingZ.setOffsetX(notificationState);
        appManageSetting = appManageSettingZ;

        // This is the same pattern as the other last-tracking setters: cache first, then the
        // no-backup file, with no backup request.
        SharedPreferences         sp     = context.getSharedPreferences("app_manage_setting_no_backup", Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = sp.edit();

        // 状態を更新
        editor.putInt("key_last_tracking_notification_status", notificationState);

        editor.apply();

        DebugLog.logInbound(2, logTag, "updateLastTrackingNotificationStatus()" + " result=SUCCESS");

        //
        return 0;
    }

    
    /**
     * 
     * <pre>
     * マイグレーション時にBleによる新たらしいデータの読み込みを停止する
     * Stop reading new data by bluetooth during migration
     * </pre>
     * 
     * @param context
     * @param stopBle
     * @return
     */
    public synchronized int setStopBle(final Context context, final boolean stopBle)
    {

        //
        // パラメータチェック
        if (null == context)
        {
            DebugLog.logErrorMessage(logTag, "updateStopBle()" + " result=PARAMETER_ERROR");
            return 2;
        }

        //
        // 他のインスタンスと同期
        AppManageSetting appManageSettingZ = getAppManageSetting(context);
        // The cached object and key_migration_stop_ble are updated together, and a backup is
        // requested after the write is queued.
        appManageSettingZ.setPaused(stopBle);
        appManageSetting = appManageSettingZ;

        SharedPreferences         sp     = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = sp.edit();

        editor.putBoolean("key_migration_stop_ble", stopBle);

        editor.apply();

        //
        // データ更新に伴いバックアップ作成
        DataBackupController.requestBackup();


        DebugLog.logInbound(2, logTag, "updateStopBle()" + " result=SUCCESS");

        //
        return 0;
    }

    
    /**
     * 
     * <pre>
     * クラウド：パスワード再設定用メール送信日時取得
     * Cloud: Mail transmission date acquisition for password resetting
     * </pre>
     * 
     * @param context
     * @return
     */
    public synchronized long getCloudResetPasswordSendMailDate(final Context context)
    {
        //
        // パラメータチェック
        if (null == context)
        {
            //
            // パラメータエラー
            DebugLog.logErrorMessage(logTag, "getCloudResetPasswordSendMailDate() parameter is null.");
            return 0;
        }

        // 0 is returned both for a null context and when no mail date was stored.
        SharedPreferences sp = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);

        // 日付を取得
        return sp.getLong("key_cloud_reset_password_send_mail_date", 0);
    }
    
    /**
     * 
     * <pre>
     * 標準体重の更新日時を取得する。
     * Gets the updated date of standard weight.
     * </pre>
     * 
     * @param context
     * @return
     */
    public synchronized long getStandardWeightUpdateTime(Context context)
    {
        //
        // 戻り値
        long updateTime = -1;

        //
        // パラメータチェック
        if (null == context)
        {
            //
            // パラメータエラー
            DebugLog.logVerboseLogcat(logTag, "getStandardWeightUpdateTime() parameter error");
            DebugLog.logInbound(2, logTag, "getStandardWeightUpdateTime()" + " result=PARAMETER_ERROR");
            return updateTime;
        }

        //
        // 標準体重保存先より更新日時を取得
        SharedPreferences         sp     = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);

        updateTime = sp.getLong("key_standard_weight_update_time", -1);

        return updateTime;
    }

	
	/**
     * 渡されたリストを保持する
     */
    public void setPanelInfos(ArrayList panelInfoList)
    {
    	// This keeps the caller's list reference, with no copy and no locking. Later changes by
    	// the caller are visible through cachedList.
    	cachedList = panelInfoList;
    }

	
	/**
     * 
     * <pre>
     * クラウド設定情報のアップロードエラー回数を更新する。
     * Update the upload error count of cloud setting information.
     * </pre>
     * 
     * @param context
     * @param errorCount
     * @return
     */
    public synchronized int setCloudSettingUploadErrorCount(final Context context, final int errorCount)
    {
        // Negative counts are rejected with 2. A count of 0 is valid and stored.
        if (null == context || 0 > errorCount)
        {
            //
            // パラメータエラー
            DebugLog.logErrorMessage(logTag, "updateCloudSettingUploadErrorCount()" + " result=PARAMETER_ERROR");
            return 2;
        }

        //
        // 他のインスタンスと同期
        AppManageSetting appManageSettingZ = getAppManageSetting(context);
        // The cached object is updated before the file, so readers of the cache see the new count
        // even before the disk write finishes.
        appManageSettingZ.setMaxCount(errorCount);
        appManageSetting = appManageSettingZ;

        //
        // SharedPreferences更新
        SharedPreferences         sp     = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = sp.edit();

        editor.putInt("key_cloud_setting_upload_error_count", errorCount);

        editor.apply();

        //
        // データ更新に伴いバックアップ作成
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateCloudSettingUploadErrorCount()" + " result=SUCCESS");

        return 0;
    }
    
    
    /**
     * 
     * <pre>
     * 心電計未チュートリアルフラグの更新 
     * Updating the ECG not tutorial flag
     * </pre>
     * 
     * @param context
     * @param ecgNotShowTutorial
     * @return
     */
    public synchronized int setEcgNotShowTutorial(Context context, boolean ecgNotShowTutorial)
    {
        String eid = logTag;

        //
        // デバッグログ出力;
        DebugLog.logVerboseLogcat(eid, "updateEcgNotShowTutorial() start");

        //
        // パラメータチェック
        if (null == context)
        {
            //
            // パラメータエラー
            DebugLog.logVerboseLogcat(eid, "updateEcgNotShowTutorial() parameter error");
            DebugLog.logInbound(2, eid, "updateEcgNotShowTutorial()" + " result=PARAMETER_ERROR");

            return 2;
        }

        //
        // 登録フラグ更新
        SharedPreferences         sp     = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = sp.edit();

        // Returns 0 on success and 2 for a null context. The flag goes to user_setting, and a
        // backup is requested after the edit is queued.
        editor.putBoolean("key_ecg_database_add", ecgNotShowTutorial);

        editor.apply();

        //
        // データ更新に伴いバックアップ作成
        DataBackupController.requestBackup();

        //
        // デバッグログ出力;
        DebugLog.logVerboseLogcat(eid, "updateEcgNotShowTutorial() end");

        //
        return 0;
    }
    

	/**
     *  Update the latest read times of the panel info with the given ID.
     *  指定IDのパネル情報の最新読み込み時刻を更新する。
     * @param context
     * @param panelId
     * @param lastReadTimeMajor
     * @param lastReadTimeMinor
     * @return
     */
    public int updateLatestReadTimeForPanelInfo(Context context, int panelId, long lastReadTimeMajor, long lastReadTimeMinor)
    {
    	// Starts at 2, the parameter error code used throughout this class. Only updatePanelInfo3
    	// can change it.
    	int lastReadResult = 2;

    	//
        // パラメータチェック
        if (null == context)
        {
            //
            // パラメータエラー
            DebugLog.logErrorMessage(logTag, "updateLatestReadTimeForPanelInfo() context=Null");
            return 2;
        }

        // Panel edits are serialised on CommonController.panelUpdateLock, not on this object,
        // because the method itself is not synchronized. Other code that edits panel infos must
        // take the same lock, or an update can be lost between reading the list and writing it
        // back.
        synchronized (CommonController.panelUpdateLock)
        {
        	boolean panelExist = false;
	    	// panelSetting must be set before this call. Entries are changed on the returned list
	    	// and then handed back through setPanelInfos, so the stored panel state is updated
	    	// whether or not this list shares objects with it.
	    	ArrayList panelList = panelSetting.getPanelInfoCopies();
	    	
			PanelInfo panelInfo = null;
	    	// Only the first entry with a matching id is updated. Later entries with the same id
	    	// keep their old times.
	    	for(int i = 0; i < panelList.size(); i++)
	    	{	
	    		panelInfo = (PanelInfo)panelList.get(i);
	    		if(panelInfo.getPanelId() == panelId)
	    		{
    				// 読み込み時刻を更新
	    			panelInfo.setSavedTimeMajor(lastReadTimeMajor);
	    			panelInfo.setSavedTimeMinor(lastReadTimeMinor);
	    			panelExist = true;
	    			break;
	    		}
	    	}
	    	
	    	if(true == panelExist)
	    	{
	    		panelSetting.setPanelInfos(panelList);
	    		// The in-memory list has already been replaced at this point. A non-zero result
	    		// from updatePanelInfo3 is returned as it is, and setPanelInfos is not rolled back
	    		// here.
	    		lastReadResult = updatePanelInfo3(context, panelList);
	    	}
	    	else
	    	{
	    		// When the id is absent, nothing is stored or persisted and the result stays 2.
	    		DebugLog.logErrorMessage(logTag, "updateLatestReadTimeForPanelInfo() Can not found PanelInfo with Id:" + panelId);
	    		lastReadResult = 2;
	    	}
        }
	    
    	
    	return lastReadResult;
    }
    
    /**
     *  Update with the current time in seconds.
     *  現在時刻(秒)で更新する。
     * @param context
     * @param oneDimensionalData
     * @param dataType
     * @return
     */
    public synchronized int updateAtCurrentTime(Context context, float oneDimensionalData, int dataType)
    {
        Calendar cal = Calendar.getInstance();
        // Epoch milliseconds are divided by 1000 with truncation, e.g. 12,345,678 ms gives 12,345
        // s. updateAtTime receives seconds, not milliseconds.
        long time = cal.getTimeInMillis()/1000;
    	return updateAtTime(context, oneDimensionalData, dataType, time);
    }

    /**
     * クラウドの各種設定を取得する。
     * @return        クラウドの各種設定。
     */
    public synchronized CloudSetting getCloudSetting2(final Context context){

        // A null context yields a fresh empty CloudSetting that is not cached, so the next call
        // with a valid context still loads from storage.
        if (null == context){
            DebugLog.logErrorMessage(logTag, "getCloudSetting() parameter error.");
            return new CloudSetting();
        }

        //
        // 情報を持っていない場合のみ作成
        if (null == cloudSetting){
            cloudSetting = new CloudSetting();

            SharedPreferences sp = context.getSharedPreferences(
                    "cloud_setting", Context.MODE_PRIVATE);

            // When key_encrypt_flag is true, only these four strings go through
            // Utility.decryptString. The fields below are read as stored in both cases.
            boolean settingEncrypt = sp.getBoolean("key_encrypt_flag", false);
            //
            // 暗号化されている場合は復号して設定
            if (settingEncrypt){
                cloudSetting.setAccountId(Utility.decryptString(
                                                      sp.getString("key_login_name", "")));
                cloudSetting.setName(Utility.decryptString(
                                                    sp.getString("key_mail_address", "")));
                cloudSetting.setDisplayName(Utility.decryptString(
                                                    sp.getString("key_pending_mail_address", "")));
                cloudSetting.setToken(Utility.decryptString(
                                                    sp.getString("key_phone_number", "")));
            } else {
                cloudSetting.setAccountId(sp.getString("key_login_name", ""));
                cloudSetting.setName(sp.getString("key_mail_address", ""));
                cloudSetting.setDisplayName(sp.getString("key_pending_mail_address", ""));
                cloudSetting.setToken(sp.getString("key_phone_number", ""));
            }
            // A -1 default marks a time or number that was never written. The two fields read with
            // default 0 and the strings defaulting to empty have no such marker.
            cloudSetting.setState(sp.getInt("key_account_type", -1));
            cloudSetting.setCreatedAt(sp.getLong("key_login_name_update_time", -1));
            cloudSetting.setServerUrl(sp.getString("key_access_token", ""));
            cloudSetting.setDeviceId(sp.getString("key_user_id", ""));
            cloudSetting.setUpdatedAt(sp.getLong("key_mail_address_update_time", -1));
            cloudSetting.setPhoneNumberUpdateTime(sp.getLong("key_phone_number_time", -1));
            cloudSetting.setVersion(sp.getInt("key_user_status", -1));
            cloudSetting.setStatus(sp.getInt("key_setup_step", -1));
            cloudSetting.setLinked(sp.getBoolean("key_create_account", false));
            cloudSetting.setLastUpload(sp.getLong("key_last_sync_date_vital", -1));
            // This is the key setLastSyncDateOfVitalEcg writes, which keeps lastDownload in the
            // cache and this stored value in step.
            cloudSetting.setLastDownload(sp.getLong("key_last_sync_date_vital_ecg", -1));
            cloudSetting.setQuota(sp.getLong("key_last_sync_date_setting", -1));
            cloudSetting.setUsage(sp.getLong("key_last_sync_date_log_data", -1));
            cloudSetting.setInterval(sp.getLong("key_last_sync_date_local_device", -1));
            cloudSetting.setSequence(sp.getLong("key_show_cloud_sign_in_alert", -1));
            cloudSetting.setSizeLimit(sp.getLong("key_show_cloud_databasechangedincrement_syncerror_count", 0));
            cloudSetting.setTimeout(sp.getLong("key_show_cloud_databasechangedincrement_syncerror_lastdate", -1));
            cloudSetting.setMaxSize(sp.getLong("key_show_secret_question", 0));
            cloudSetting.setSecret(sp.getString("key_create_account_flow_version", ""));
            cloudSetting.setActive(sp.getBoolean("key_completed_email_verification", false));
        }

        return cloudSetting;
    }

    /**
     * 指定アラートのダイアログを表示した時刻を返す。
     * 
     * @param context  コンテキスト
     * @param alertKey アラートキー
     * 
     * @return ダイアログを表示した時刻(Long：1970/01/01からの経過ミリ秒を返す)
     * @see    ダイアログを表示していない時は-1を返す。contextがnullの時は0を返す
     */
	public synchronized long getAlertDialogDisplayTime(Context context, AlertPanelKey alertKey)
	{
		// A never-shown alert returns -1, but a null context returns 0. Code that tests for -1
		// treats a null context as "shown at time 0".
		long displayTime = -1;
		
		if(null == context)
		{
			DebugLog.logErrorMessage(logTag, "getTimeWeekDisplayDialog() context is null.");
			return 0;
		}
		
        SharedPreferences sp = context.getSharedPreferences("alert_dialog_setting", Context.MODE_PRIVATE);
		
		// Each alert has its own entry keyed by alertKey.toString(). A null alertKey throws
		// NullPointerException.
		displayTime = sp.getLong(alertKey.toString(), -1);
		
		return displayTime;
	}
	
	public void setSeqResetDataInfos(Context context, HashSet seqResetDataInfos)
	{
		// There is no null check here. A null context throws NullPointerException, while the other
		// setters return early. This method is also not synchronized.
		SharedPreferences preferences = context.getSharedPreferences("seq_reset_error_data_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor  editor = preferences.edit();
		// clear() empties the whole seq_reset_error_data_info file before the new set is stored,
		// so the set passed in replaces every earlier entry instead of merging with it.
		editor.clear().apply();
		// The same editor is reused after the first apply(); this put and the second apply() write
		// the set into the now empty file. An empty set is stored as an empty set under the key.
		editor.putStringSet("seqResetDataInfos", seqResetDataInfos);
		editor.apply();
	}

    /**
     *
     * <pre>
     * SignInのリトライ上限に達した時の日付を保存する。
     * Save the date when the SignIn retry limit was reached.
     * </pre>
     *
     * @param context
     * @param errorDate
     */
    public synchronized void setCloudSignInRetryMaxErrorDate(final Context context, final long errorDate)
    {
        //
        // パラメータチェック
        if (null == context)
        {
            //
            // パラメータエラー
            DebugLog.logErrorMessage(logTag, "updateCloudSignInRetryMaxErrorDate() parameter is null.");
            return;
        }

        // The retry-limit date goes to the no-backup file and requests no backup.
        SharedPreferences         sp     = context.getSharedPreferences("app_manage_setting_no_backup", Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = sp.edit();

        // 日付を更新
        editor.putLong("key_cloud_signin_retry_max_error_date", errorDate);

        editor.apply();
    }

}
