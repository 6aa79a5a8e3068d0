package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.DataBackupController;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CommonController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertPanelKey;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.CollectionHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**  設定データ管理クラス */
public class SettingManager {

    /**
     * Each group of settings is cached in its own field and persisted in its own SharedPreferences
     * file. Public methods are synchronized on this instance. Updates replace the cached object
     * and then write with apply(). Update methods return 0 on success and 2 on a parameter error.
     */
    private static final String logTag = DebugLog.describeClass(SettingManager.class);

    /** インスタンス */
    private static SettingManager instance = null;

    /** ユーザー設定データメモリ保持 */
    private UserSetting userSetting = null;

    /** アプリ設定データメモリ保持 */
    private AppSetting appSetting = null;

    /** アプリコンテンツ設定データメモリ保持 */
    private ContentsSetting contentsSetting = null;

    /** アプリ管理設定データメモリ保持 */
    private AppManageSetting appManageSetting = null;

    /** クラウド設定データメモリ保持 */
    private CloudSetting cloudSetting = null;

    /** 継続測定設定データメモリ保持 */
    private ContinuousRegistSetting continuousRegistSetting = null;

    /** 通信状況情報設定データメモリ保持 */
    private CommunicationSituationInfoSetting communicationSituationInfoSetting = null;

    private ArrayList alertPanelInfoList2 = null;

    private HashMap settingMap= null;

    /** プッシュ通知の表示時間メモリ保持 */
    private HashMap appSettingMap= null;

    public ArrayList cachedList = null;

    /**
    * EcgSakuraOneFirstMeasurementFlag更新処理<br>
    * ユーザ設定:ECG初回測定フラグ設定<br>
    * @param context アプリケーションコンテキスト
    * @param flag ECG初回測定フラグ<br>
    * @return 処理結果
    *            0(正常)
    *            2(パラメータエラー)
    */
    public synchronized int updateEcgSakuraOneFirstMeasurementFlag(Context context, boolean flag) {

        final String method = "updateEcgSakuraOneFirstMeasurementFlag()";
        DebugLog.logVerboseLogcat(logTag, method + " start");

        // パラメータチェック
        if (null == context) {
            DebugLog.logVerboseLogcat(logTag, method + " parameter error");
            DebugLog.logInbound(2, logTag, method +  " result=PARAMETER_ERROR");
            return 2;
        }
        SharedPreferences pref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor pref_edit = pref.edit();
        // The flag is written to the file only, so an already cached UserSetting is not updated by
        // this call.
        pref_edit.putBoolean("key_ecg_sakura_one_first_measurement_flag", flag);
        pref_edit.apply();
        // A backup is requested after every change to user_setting, so the new flag is included in
        // the next backup.
        DataBackupController.requestBackup();

        DebugLog.logVerboseLogcat(logTag, method + " end");

        return 0;
    }

    /**
     * ライブラリー移行バージョンを更新.
     * @param context コンテキスト
     * @param version バージョン
     * @return 処理結果
     */
    public synchronized int update8XLibraryMigrationFlag(Context context, float version) {
        final String method = "update8XLibraryMigrationFlag()";
        DebugLog.logVerboseLogcat(logTag, method + " start");

        // パラメータチェック
        if(null == context) {
            DebugLog.logErrorMessage(logTag, "update8XLibraryMigrationFlag parameter error.");
            DebugLog.logInbound(2, logTag, method +  " result=PARAMETER_ERROR");
            return 2;
        }
        // The version is kept in memory through setRatio and written to the file under
        // key_Library_migration_version. The capital L is part of the stored key.
        AppManageSetting settings = getNewAppManageSetting(context);

        settings.setRatio(version);
        appManageSetting = settings;

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor pref_edit = pref.edit();

        // The version is stored as a float, so readers must use getFloat on this key.
        pref_edit.putFloat("key_Library_migration_version", version);
        pref_edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logVerboseLogcat(logTag, method + " end");
        return 0;
    }

    /**
     * ストライド更新処理<br>
     * ユーザ設定:ストライドの設定を更新.<br>
     * @param context アプリケーションコンテキスト
     * @param stride ストライド<br>
     * @param unit ストライド単位<br>
     * @param updTime 更新時間<br>
     * @return 処理結果
     *            0(正常)
     *            2(パラメータエラー)
     */
    public synchronized int updateStride(Context context, float stride, int unit, long updTime) {

        // Zero stride and zero time are accepted; only negative values, an invalid unit or a null
        // context give 2.
        if ((null == context) || (0 > stride) || !UnitConvertUtil.isValidStrideUnit(unit) || (0 > updTime)) {
            DebugLog.logErrorMessage(logTag, "updateStride() result=PARAMETER_ERROR");
            return 2;
        }

        // The cached user setting is replaced before the write. apply() writes to disk
        // asynchronously, so in-memory readers see the new stride first.
        UserSetting userSettings = getNewUserSetting(context);
        userSettings.setStride(stride);
        userSettings.setStrideSavedUnit(unit);
        userSettings.setStrideUpdateTime(updTime);
        userSetting = userSettings;

        // ユーザ設定ファイルオープン
        SharedPreferences pref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor pref_edit = pref.edit();

        // 暗号化Flag参照
        boolean encryptFlag = pref.getBoolean("key_encrypt_flag", false);

        // The encrypt flag decides the stored type of key_stride: an encrypted String when set, a
        // plain float otherwise. getUserSetting reads it back by the same flag, so the flag and
        // the stored type must agree. SharedPreferences throws ClassCastException when getFloat
        // meets a String value, or the reverse.
        if (encryptFlag) {
            // 暗号化
            String enStride = Utility.stringEncrypt2(Float.toString(stride));
            pref_edit.putString("key_stride", enStride);
        }else {
            // 暗号化しない
            pref_edit.putFloat("key_stride", stride);
        }
        pref_edit.putInt("key_stride_saved_unit", unit);
        pref_edit.putLong("key_stride_update_time", updTime);
        pref_edit.apply();

        // クラウド自動同期
        CloudServerApiController.getInstance(context).syncCloudData2(CloudServerApiController.nextRequestId());

        // バックアップ実行
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateStride() result=SUCCESS");
        return 0;
    }

    /**
     * クラウドサインインエラー最終日取得処理<br>
     * アプリ管理設定:クラウドログインエラーの制限日付を取得.<br>
     * @param context アプリケーションコンテキスト
     * @return エラー有効期限日付
     */
    public synchronized long getCloudSignInRetryMaxErrorDate(Context context) {
        if (null == context) {
            DebugLog.logErrorMessage(logTag, "getCloudSignInRetryMaxErrorDate() parameter is null.");
            return 0;
        }
        // アプリ管理設定(出力非対象)ファイルオープン
        SharedPreferences pref = context.getSharedPreferences("app_manage_setting_no_backup", Context.MODE_PRIVATE);    // バックアップ対象外
        // This value lives in the no-backup file and is 0 when it has never been stored. A null
        // context also returns 0, so the two cases look the same.
        long retryMaxErrorDate = pref.getLong("key_cloud_signin_retry_max_error_date", 0);

        return retryMaxErrorDate;
    }

    /**
     * シーケンス番号復旧データ情報登録<br>
     * 既存の情報をクリアしてから登録する<br>
     * @param mContext アプリケーションコンテキスト
     * @param seqRevivalDataInfos シーケンス番号復旧データ情報
     */
    public void setSeqRevivalDataInfos(Context mContext, HashSet seqRevivalDataInfos) {
        SharedPreferences seq_pref = mContext.getSharedPreferences("seq_reset_error_data_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor seq_edit = seq_pref.edit();
        // The clear is applied first, so the new set replaces every earlier entry in this file
        // rather than merging with it. The put below then goes through the same editor and is
        // applied again. mContext must be non-null; this method does no parameter check.
        seq_edit.clear().apply();
        seq_edit.putStringSet("seqRevivalDataInfos", seqRevivalDataInfos);
        seq_edit.apply();
    }

    /**
     * #### 設定・取得(通知設定) ####
     * プッシュ通知の表示時間を取得します。<br>
     *<br>
     *     [メモリーマップ保持]<br>
     *     1.メモリー上に保持されている場合は保持情報を返却する。<br>
     *     2.保持していない場合は設定ファイルから読み出す<br>
     *<br>
     * [引数]<br>
     * context (入力) アプリケーションコンテキスト<br>
     *<br>
     * [返却値]<br>
     * HashMap (出力) キーと表示時間<br>
     *     取得失敗の場合はNULL<br>
     */
    public synchronized HashMap getTimeWeekShowPushNotification(Context context) {
        // パラメータチェック
        if (null == context) {
            final String errMsg = "getTimeWeekShowPushNotification() context is null.";
            DebugLog.logErrorMessage(logTag, errMsg);
            return null;
        }

        // メモリーマップ保持
        if (null != appSettingMap) {

            // 保持情報を返却する

        } else {
            // アプリ通知設定ファイルオープン
            SharedPreferences pref = context.getSharedPreferences("app_alert_notify_setting", Context.MODE_PRIVATE);

            // An absent key yields an empty set, so the map ends up empty rather than null.
            Set<String> timeWeekStringList = pref.getStringSet("key_notify_setting_time_week_show_push_notification", new HashSet<String>());

            appSettingMap = new HashMap<>();
            // "キー;時間" 形式の文字列を解析する
            for (String timeWeekString : timeWeekStringList) {
                if (!timeWeekString.isEmpty()) {
                    // Each non-empty entry must be "key;time" with a long after the first ';'. For
                    // example "abc;3600" maps "abc" to 3600L. Empty entries are skipped.
                    String[] timeWeek = timeWeekString.split(";");
                    appSettingMap.put(timeWeek[0], Long.valueOf(timeWeek[1]));
                }
            }
        }
        return appSettingMap;
    }

    /**
     * 通信状況情報更新処理<br>
     * 通信状況情報:通信エラーが発生した回数を更新.<br>
     * @param context アプリケーションコンテキスト
     * @param communicationErrorCount エラー累計回数<br>
     * @return 処理結果
     *            0(正常)
     *            2(パラメータエラー)
     */
    public synchronized int updateCommunicationErrorCount(Context context, long communicationErrorCount) {

        if (null == context) {
            DebugLog.logErrorMessage(logTag, "updateCommunicationErrorCount() result=PARAMETER_ERROR");
            return 2;
        }

        // The cached object carries only the count, and its other fields keep the class defaults.
        // getCommunicationSituationInfoSetting always re-reads all three values from the file, so
        // readers going through it see the full stored state.
        CommunicationSituationInfoSetting communicationSituationInfoSetting = new CommunicationSituationInfoSetting();
        communicationSituationInfoSetting.setCommunicationErrorCount(communicationErrorCount);
        this.communicationSituationInfoSetting = communicationSituationInfoSetting;

        // 通信状況情報設定ファイルオープン
        SharedPreferences pref = context.getSharedPreferences("communication_situation_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor pref_edit = pref.edit();

        // Communication status writes never request a backup, unlike most user and app setting
        // writes.
        pref_edit.putLong("key_communication_error_count", communicationErrorCount);
        pref_edit.apply();

        DebugLog.logInbound(2, logTag, "updateCommunicationErrorCount() result=SUCCESS");
        return 0;
    }

    /**
     * ECG縦向きチュートリアル表示確認フラグ更新処理
     * @param context アプリケーションコンテキスト
     * @param flag 表示確認フラグ
     * @return 処理結果
     *            0(正常)
     *            2(パラメータエラー)
     */
    public synchronized int updateEcgPortraitTutorialShowCheckFlag(Context context, boolean flag) {

        final String method = "updateEcgPortraitTutorialShowCheckFlag()";
        DebugLog.logVerboseLogcat(logTag, method + " start");

        // パラメータチェック
        if (null == context) {
            DebugLog.logVerboseLogcat(logTag, method + " parameter error");
            DebugLog.logInbound(2, logTag, method + " result=PARAMETER_ERROR");
            return 2;
        }
        SharedPreferences pref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor pref_edit = pref.edit();
        // The flag is stored in user_setting only and the in-memory user setting is not replaced.
        pref_edit.putBoolean("key_ecg_tutorial_portrait_show_check", flag);
        pref_edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logVerboseLogcat(logTag, method + " end");

        return 0;
    }

    /**
     * ECGレポートメール送信者名更新処理
     * @param context アプリケーションコンテキスト
     * @param name 送信者名
     * @return 処理結果
     *            0(正常)
     *            2(パラメータエラー)
     */
    public synchronized int updateEcgReportMailSendName(Context context, String name) {

        final String method = "updateEcgReportMailSendName()";
        DebugLog.logVerboseLogcat(logTag, method + " start");
        DebugLog.logInbound(1, logTag, method + " btnPart=" + name);

        // パラメータチェック
        if (null == context) {
            DebugLog.logVerboseLogcat(logTag, method + " parameter error");
            DebugLog.logInbound(2, logTag, method + " result=PARAMETER_ERROR");
            return 2;
        }
        SharedPreferences pref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor pref_edit = pref.edit();
        // This value is always encrypted, whatever key_encrypt_flag holds, unlike stride and login
        // name.
        pref_edit.putString("key_ecg_mail_name", Utility.stringEncrypt2(name));
        pref_edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logVerboseLogcat(logTag, method + " end");
        DebugLog.logInbound(2, logTag, method + " result=SUCCESS");

        return 0;
    }

    /**
     * 位置情報権限ダイアログ表示日時更新処理
     * @param context アプリケーションコンテキスト
     * @param showDate 表示日時
     * @return 処理結果
     *            0(正常)
     *            2(パラメータエラー)
     */
    public synchronized int updateLocationPermissionDialogShowDate(Context context, long showDate) {

        final String method = "updateLocationPermissionDialogShowDate()";
        DebugLog.logVerboseLogcat(logTag, method + " start");

        // パラメータチェック
        if (null == context) {
            DebugLog.logVerboseLogcat(logTag, method + " parameter error");
            DebugLog.logInbound(2, logTag, method + " result=PARAMETER_ERROR");
            return 2;
        }
        SharedPreferences pref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor pref_edit = pref.edit();
        // The show date is stored as given with no range check; only a null context is rejected.
        pref_edit.putLong("key_location_permission_dialog_show_date", showDate);
        pref_edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logVerboseLogcat(logTag, method + " end");

        return 0;
    }

    /**
     * ストライド単位更新処理<br>
     * アプリ設定:ストライド単位を更新.<br>
     * @param context アプリケーションコンテキスト
     * @param unit ストライド単位
     * @return 処理結果
     *            0(正常)
     *            2(パラメータエラー)
     */
    public synchronized int updateStrideUnit(Context context, int unit) {

        // Only a unit accepted by isValidStrideUnit reaches the cache and the file. Anything else
        // returns 2 with nothing changed.
        if ((null != context) && UnitConvertUtil.isValidStrideUnit(unit)) {
            AppSetting appSettings = getNewAppSetting(context);
            appSettings.setStrideUnit(unit);
            appSetting = appSettings;

            SharedPreferences pref = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor pref_edit = pref.edit();
            pref_edit.putInt("key_stride_unit", unit);
            pref_edit.apply();

            DataBackupController.requestBackup();

            DebugLog.logInbound(2, logTag, "updateStrideUnit() result=SUCCESS");
            return 0;
        }
        DebugLog.logErrorMessage(logTag, "updateStrideUnit() result=PARAMETER_ERROR");
        return 2;
    }

    /**
     * 通信状況情報取得処理<br>
     * 設定ファイルから読み出してメモリーに保持する.<br>
     * @param context アプリケーションコンテキスト
     * @return 通信状況情報
     */
    public synchronized CommunicationSituationInfoSetting getCommunicationSituationInfoSetting(Context context) {

        // A null context returns a fresh default object and leaves the cache as it is.
        if (null == context) {
            DebugLog.logErrorMessage(logTag, "CommunicationSituationInfoSetting() parameter error.");
            return new CommunicationSituationInfoSetting();
        }

        // This getter never returns the cached object. It rebuilds the cache from the file on
        // every call, so it always reflects the last applied write.
        communicationSituationInfoSetting = new CommunicationSituationInfoSetting();
        SharedPreferences pref = context.getSharedPreferences("communication_situation_info", Context.MODE_PRIVATE);
        communicationSituationInfoSetting.setCommunicationErrorCount(pref.getLong("key_communication_error_count", 0L));
        // A date of -1 and a count of 0 are the values when nothing has been stored yet.
        communicationSituationInfoSetting.setCommunicationErrorCountDate(pref.getLong("key_communication_error_count_date", -1L));
        communicationSituationInfoSetting.setCommunicationSuccessFlag(pref.getBoolean("key_communication_success_flag", false));
        return communicationSituationInfoSetting;
    }

    /**
     * URLスキーム転送ガイダンス非表示設定取得処理
     * @param context アプリケーションコンテキスト
     * @param equipmentId 機器ID
     * @return 非表示設定(取得失敗の場合はfalse)
     */
    public synchronized boolean getUrlSchemeTransferGuidanceNonDisplay(Context context, int equipmentId) {

        final String method = "getUrlSchemeTransferGuidanceNonDisplay()";
        DebugLog.logVerboseLogcat(logTag, method + " start equipmentId = " + equipmentId);

        if ((null != context) && (0 <= equipmentId)) {
            SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
            // The equipment id is appended to the key, so each device has its own flag. For
            // example, id 12 reads "key_url_scheme_transfer_guidance_non_display12". A negative id
            // returns false without reading the file.
            boolean nonDisplay = pref.getBoolean("key_url_scheme_transfer_guidance_non_display" + equipmentId, false);
            DebugLog.logInbound(2, logTag, method + " result=SUCCESS");
            return nonDisplay;
        }
        DebugLog.logErrorMessage(logTag, method + " result=PARAMETER_ERROR");
        return false;
    }

    /**
     * グループコード入力エリア表示設定処理
     * @param context アプリケーションコンテキスト
     * @param isShow 表示するかのフラグ
     */
    public synchronized void setShowGroupCodeInputArea(Context context, boolean isShow) {

        DebugLog.logInbound(1, logTag, "setShowGroupCodeInputArea() start");

        if (null == context) {
            DebugLog.logErrorMessage(logTag, "setShowGroupCodeInputArea() parameter error");
            return;
        }
        // This flag lives in share_setting and no backup is requested after writing it.
        SharedPreferences pref = context.getSharedPreferences("share_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor pref_edit = pref.edit();
        pref_edit.putBoolean("key_show_group_code_input_area", isShow);
        pref_edit.apply();

        DebugLog.logInbound(2, logTag, "setShowGroupCodeInputArea() end");
    }

    /**
     * 通信状況情報更新処理<br>
     * 通信状況情報:通信エラー回数の日付を更新.<br>
     * @param context アプリケーションコンテキスト
     * @param communicationErrorCountDate エラー回数の日付
     * @return 処理結果
     *            0(正常)
     *            2(パラメータエラー)
     */
    public synchronized int updateCommunicationErrorCountDate(Context context, long communicationErrorCountDate) {

        if (null == context) {
            DebugLog.logErrorMessage(logTag, "updateCommunicationErrorCountDate() result=PARAMETER_ERROR");
            return 2;
        }

        CommunicationSituationInfoSetting communicationSituationInfoSetting = new CommunicationSituationInfoSetting();
        // As with the count, the cache holds only this field. Reading through the getter reloads
        // all three values.
        communicationSituationInfoSetting.setCommunicationErrorCountDate(communicationErrorCountDate);
        this.communicationSituationInfoSetting = communicationSituationInfoSetting;

        SharedPreferences pref = context.getSharedPreferences("communication_situation_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor pref_edit = pref.edit();
        pref_edit.putLong("key_communication_error_count_date", communicationErrorCountDate);
        pref_edit.apply();

        DebugLog.logInbound(2, logTag, "updateCommunicationErrorCountDate() result=SUCCESS");
        return 0;
    }

    /**
     * ECGレポートメール送信先更新処理
     * @param context アプリケーションコンテキスト
     * @param whereToSend 送信先
     * @return 処理結果
     *            0(正常)
     *            2(パラメータエラー)
     */
    public synchronized int updateEcgReportMailWhereToSend(Context context, int whereToSend) {

        final String method = "updateEcgReportMailWhereToSend()";
        DebugLog.logVerboseLogcat(logTag, method + " start");
        DebugLog.logInbound(1, logTag, method + " where= " + whereToSend);

        if (null == context) {
            DebugLog.logErrorMessage(logTag, method + " result=PARAMETER_ERROR");
            return 2;
        }

        UserSetting userSettings = getNewUserSetting(context);
        // Any int is accepted as the destination; only a null context is rejected.
        userSettings.setEcgWhereToSend(whereToSend);
        userSetting = userSettings;

        SharedPreferences pref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor pref_edit = pref.edit();
        pref_edit.putInt("key_ecg_where_to_send", whereToSend);
        pref_edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logVerboseLogcat(logTag, method + " end");
        DebugLog.logInbound(2, logTag, method + " result=SUCCESS");
        return 0;
    }

    /**
     * ログイン名更新処理<br>
     * クラウド設定:ログイン名と更新時間(秒)を更新.<br>
     * @param context アプリケーションコンテキスト
     * @param loginName ログイン名
     * @return 処理結果
     *            0(正常)
     *            2(パラメータエラー)
     */
    public synchronized int updateLoginName(Context context, String loginName) {

        // A null or empty login name is rejected with 2, and neither the cache nor the file is
        // touched.
        if ((null != context) && (null != loginName) && !loginName.isEmpty()) {
            // The update time is stored in whole seconds and the remainder is truncated. For
            // example 5,250 ms becomes 5.
            long updTime = Calendar.getInstance().getTimeInMillis() / 1000L;
            CloudSetting cloudSettings = getNewCloudSetting(context);
            cloudSettings.setLoginName(loginName);
            cloudSettings.setLoginNameUpdateTime(updTime);
            cloudSetting = cloudSettings;

            SharedPreferences pref = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor pref_edit = pref.edit();

            // 暗号化Flag参照
            if (pref.getBoolean("key_encrypt_flag", false)) {
                pref_edit.putString("key_login_name", Utility.stringEncrypt2(loginName));
            } else {
                pref_edit.putString("key_login_name", loginName);
            }
            pref_edit.putLong("key_login_name_update_time", updTime);
            pref_edit.apply();

            DebugLog.logInbound(2, logTag, "updateLoginName() result=SUCCESS");
            return 0;
        }
        DebugLog.logErrorMessage(logTag, "updateLoginName() result=PARAMETER_ERROR");
        return 2;
    }

    /**
     * 体温単位更新処理<br>
     * アプリ設定:体温単位を更新.<br>
     * @param context アプリケーションコンテキスト
     * @param unit 体温単位
     * @return 処理結果
     *            0(正常)
     *            2(パラメータエラー)
     */
    public synchronized int updateTemperatureUnit(Context context, int unit) {

        // Only a unit accepted by isValidTemperatureUnit is stored. Anything else returns 2 with
        // nothing changed.
        if ((null != context) && UnitConvertUtil.isValidTemperatureUnit(unit)) {
            AppSetting appSettings = getNewAppSetting(context);
            appSettings.setTemperatureUnit(unit);
            appSetting = appSettings;

            SharedPreferences pref = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor pref_edit = pref.edit();
            pref_edit.putInt("key_temperature_unit", unit);
            pref_edit.apply();

            DataBackupController.requestBackup();

            DebugLog.logInbound(2, logTag, "updateTemperatureUnit() result=SUCCESS");
            return 0;
        }
        DebugLog.logErrorMessage(logTag, "updateTemperatureUnit() result=PARAMETER_ERROR");
        return 2;
    }

    /**
     * コンテンツカード通知日時取得処理
     * @param context アプリケーションコンテキスト
     * @return 通知日時(取得失敗の場合は-1)
     */
    public synchronized long getContentCardNotifiedDate(Context context) {

        if (null == context) {
            DebugLog.logVerboseLogcat(logTag, "getContentCardNotifiedDate() parameter error");
            DebugLog.logInbound(2, logTag, "getContentCardNotifiedDate() result=PARAMETER_ERROR");
            // A null context returns -1, the same value as a never-stored date, so callers cannot
            // tell them apart.
            return -1L;
        }
        SharedPreferences pref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return pref.getLong("key_notified_content_card_date", -1L);
    }

    /**
     * 基礎体温計向けURLスキーム転送ガイダンス非表示設定取得処理
     * @param context アプリケーションコンテキスト
     * @return 非表示設定(取得失敗の場合はfalse)
     */
    public synchronized boolean getUrlSchemeTransferGuidanceNonDisplayForBasalThermo(Context context) {

        final String method = "getUrlSchemeTransferGuidanceNonDisplayForBasalThermo()";
        DebugLog.logVerboseLogcat(logTag, method + " start");

        if (null == context) {
            DebugLog.logErrorMessage(logTag, method + " result=PARAMETER_ERROR");
            return false;
        }
        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        // This flag has a fixed key, separate from the per-equipment flags, and is false when
        // never stored.
        boolean nonDisplay = pref.getBoolean("key_url_scheme_transfer_guidance_non_display_for_basal_thermo", false);
        DebugLog.logInbound(2, logTag, method + " result=SUCCESS");
        return nonDisplay;
    }

    /**
     * アラートダイアログ表示時間設定処理
     * @param context アプリケーションコンテキスト
     * @param key アラートパネルキー
     * @param time 表示時間
     */
    public synchronized void setTimeWeekDisplayDialog(Context context, AlertPanelKey key, long time) {

        if (null == context) {
            DebugLog.logErrorMessage(logTag, "setTimeWeekDisplayDialog() context is null.");
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("alert_dialog_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor pref_edit = pref.edit();
        // AlertPanelKey.toString() is the preference key. Changing that text orphans values
        // already stored, and a null key throws here.
        pref_edit.putLong(key.toString(), time);
        pref_edit.apply();
        DataBackupController.requestBackup();
    }

    /**
     * 通信状況情報更新処理<br>
     * 通信状況情報:通信成功フラグを更新.<br>
     * @param context アプリケーションコンテキスト
     * @param isSuccess 通信成功フラグ
     * @return 処理結果
     *            0(正常)
     *            2(パラメータエラー)
     */
    public synchronized int updateCommunicationSuccessFlag(Context context, boolean isSuccess) {

        if (null == context) {
            DebugLog.logErrorMessage(logTag, "updateCommunicationSuccessFlag() result=PARAMETER_ERROR");
            return 2;
        }

        CommunicationSituationInfoSetting communicationSituationInfoSetting = new CommunicationSituationInfoSetting();
        // The cached object holds only the success flag. Other fields are reloaded by the getter.
        communicationSituationInfoSetting.setCommunicationSuccessFlag(isSuccess);
        this.communicationSituationInfoSetting = communicationSituationInfoSetting;

        SharedPreferences pref = context.getSharedPreferences("communication_situation_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor pref_edit = pref.edit();
        pref_edit.putBoolean("key_communication_success_flag", isSuccess);
        pref_edit.apply();

        DebugLog.logInbound(2, logTag, "updateCommunicationSuccessFlag() result=SUCCESS");
        return 0;
    }

    /**
     * メール添付種別更新処理
     * @param context アプリケーションコンテキスト
     * @param attachType 添付種別
     * @return 処理結果
     *            0(正常)
     *            2(パラメータエラー)
     */
    public synchronized int updateMailAttachType(Context context, int attachType) {

        if (null == context) {
            DebugLog.logErrorMessage(logTag, "updateMailAttachType() result=PARAMETER_ERROR");
            return 2;
        }

        AppManageSetting settings = getNewAppManageSetting(context);
        // Any int is accepted as the attach type; the cache and file are updated together.
        settings.setMailAttachType(attachType);
        appManageSetting = settings;

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor pref_edit = pref.edit();
        pref_edit.putInt("key_mail_attach_type", attachType);
        pref_edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateMailAttachType() result=SUCCESS");
        return 0;
    }

    /**
     * 利用規約ログUUID更新処理
     * @param context アプリケーションコンテキスト
     * @param uuid UUID
     * @return 処理結果
     *            0(正常)
     *            2(パラメータエラー)
     */
    public synchronized int updateTermsLogUuid(Context context, String uuid) {

        if ((null != context) && (null != uuid) && !uuid.isEmpty()) {
            AppManageSetting settings = getNewAppManageSetting(context);
            settings.setTermsLogUuid(uuid);
            appManageSetting = settings;

            // バックアップ対象外
            SharedPreferences pref = context.getSharedPreferences("app_manage_setting_no_backup", Context.MODE_PRIVATE);
            SharedPreferences.Editor pref_edit = pref.edit();
            pref_edit.putString("key_terms_log_uuid", uuid);
            pref_edit.apply();

            DebugLog.logInbound(2, logTag, "updateTermsLogUuid() result=SUCCESS");
            return 0;
        }
        DebugLog.logErrorMessage(logTag, "updateTermsLogUuid() result=PARAMETER_ERROR");
        return 2;
    }

    /**
     * アプリコンテンツ設定取得処理<br>
     * メモリー上に保持していない場合は設定ファイルから読み出す.<br>
     * @param context アプリケーションコンテキスト
     * @return アプリコンテンツ設定
     */
    public synchronized ContentsSetting getContentsSetting(Context context) {

        // A null context returns a fresh empty object and does not fill the cache.
        if (null == context) {
            DebugLog.logErrorMessage(logTag, "getContentsSetting() parameter error.");
            return new ContentsSetting();
        }

        // Contents are loaded from the file only once, then served from memory. A StringSet keeps
        // no order, so the list is sorted by content order after parsing.
        if (null == contentsSetting) {
            contentsSetting = new ContentsSetting();
            SharedPreferences pref = context.getSharedPreferences("contents_setting", Context.MODE_PRIVATE);
            Set<String> contentsInfoSet = pref.getStringSet("key_contents_info_list", new HashSet<>());
            ArrayList contentsInfoList = new ArrayList<>();
            // コンテンツ情報解析
            for (String contentsInfo : contentsInfoSet) {
                parseContentsInfo(contentsInfoList, contentsInfo);
            }
            // 順番でソートする
            CollectionHelper.sort(contentsInfoList, new ContentsInfoComparator(ContentsInfoComparator.SortType.CONTENT_ORDER));
            contentsSetting.setContentsList(contentsInfoList);
            // An empty string is stored when no temporary panel ids have been saved.
            String tempPanelIdList = pref.getString("key_contents_temp_panel_id_list", "");
            contentsSetting.setTempPanelIdList(tempPanelIdList);
        }
        return contentsSetting;
    }

    /**
     * ユーザー設定取得処理<br>
     * メモリー上に保持していない場合は設定ファイルから読み出す(暗号化されている項目は復号する).<br>
     * @param context アプリケーションコンテキスト
     * @return ユーザー設定
     */
    public synchronized UserSetting getUserSetting(Context context) {

        // A null context returns a default object and does not fill the cache, so a later call
        // with a context still loads from the file.
        if (null == context) {
            DebugLog.logErrorMessage(logTag, "getUserSetting() parameter error.");
            return new UserSetting();
        }

        if (null == userSetting) {
            userSetting = new UserSetting();
            SharedPreferences pref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            // The encrypt flag picks the decoding path for the eight personal fields. When it is
            // set they are stored as encrypted strings and decrypted here. Otherwise they are read
            // as typed values, with -1 or an empty string when the key is absent.
            if (pref.getBoolean("key_encrypt_flag", false)) {
                userSetting.setMailAddress(Utility.stringDecrypt(pref.getString("key_mail_address", "")));
                userSetting.setPhoneNumber(Utility.stringDecrypt(pref.getString("key_phone_number", "")));
                userSetting.setArea(Utility.stringDecryptToInt(pref.getString("key_area", "")));
                userSetting.setGender(Utility.stringDecryptToInt(pref.getString("key_gender", "")));
                userSetting.setBirthday(Utility.stringDecrypt(pref.getString("key_birthday", "")));
                userSetting.setHeight(Utility.stringDecryptToFloat(pref.getString("key_height", "")));
                userSetting.setWeight(Utility.stringDecryptToFloat(pref.getString("key_weight", "")));
                userSetting.setStride(Utility.stringDecryptToFloat(pref.getString("key_stride", "")));
            } else {
                userSetting.setMailAddress(pref.getString("key_mail_address", ""));
                userSetting.setPhoneNumber(pref.getString("key_phone_number", ""));
                userSetting.setArea(pref.getInt("key_area", -1));
                userSetting.setGender(pref.getInt("key_gender", -1));
                userSetting.setBirthday(pref.getString("key_birthday", ""));
                userSetting.setHeight(pref.getFloat("key_height", -1.0F));
                userSetting.setWeight(pref.getFloat("key_weight", -1.0F));
                userSetting.setStride(pref.getFloat("key_stride", -1.0F));
            }
            // Everything from here on is stored in plain form whatever the encrypt flag says.
            // Writers must not encrypt these keys.
            userSetting.setGenderUpdateTime(pref.getLong("key_gender_update_time", -1L));
            userSetting.setBirthdayUpdateTime(pref.getLong("key_birthday_update_time", -1L));
            userSetting.setHeightSavedUnit(pref.getInt("key_height_saved_unit", -1));
            userSetting.setHeightUpdateTime(pref.getLong("key_height_update_time", -1L));
            userSetting.setWeightSavedUnit(pref.getInt("key_weight_saved_unit", -1));
            userSetting.setWeightUpdateTime(pref.getLong("key_weight_update_time", -1L));
            userSetting.setStrideSavedUnit(pref.getInt("key_stride_saved_unit", -1));
            userSetting.setStrideUpdateTime(pref.getLong("key_stride_update_time", -1L));
            // These three keys have no "key_" prefix. Writers must use exactly the same names or
            // the values read back as -1.
            userSetting.setMeasurementArea(pref.getInt("measurement_area", -1));
            userSetting.setMeasurementPrefecture(pref.getInt("measurement_prefecture", -1));
            userSetting.setMeasurementAreaUpdateTime(pref.getLong("measurement_area_update_time", -1L));
            userSetting.setBmi(pref.getFloat("key_bmi", -1.0F));
            userSetting.setBmiUpdateTime(pref.getLong("key_bmi_update_time", -1L));
            userSetting.setBasalMetabolism(pref.getFloat("key_basalmetabolism", -1.0F));
            userSetting.setBasalMetabolismUpdateTime(pref.getLong("key_basal_metabolism_update_time", -1L));
            userSetting.setEcgWhereToSend(pref.getInt("key_ecg_where_to_send", -1));
            userSetting.setPortableEcgFirstMeasurementFlag(pref.getBoolean("key_portable_ecg_first_measurement_flag", false));
            userSetting.setOgscMedFunctionStatusJson(pref.getString("key_ogsc_med_function_status_json", ""));
            userSetting.setOgscMedDisplayedOnHomeViewJson(pref.getString("key_ogsc_med_displayed_on_home_view_json", ""));
            userSetting.setEcgCompleteSymptomInputGuide(pref.getString("key_ecg_complete_symptom_input_guide", ""));
            userSetting.setBloodPressureFirstClassificationStartingDate(pref.getLong("key_blood_pressure_first_classification_starting_date", -1L));
            userSetting.setBmiFirstClassificationStartingDate(pref.getLong("key_bmi_first_classification_starting_date", -1L));
            userSetting.setBodyShapeFirstClassificationStartingDate(pref.getLong("key_body_shape_first_classification_starting_date", -1L));
            userSetting.setEcgHcg8011bFirstMeasurementFlag(pref.getBoolean("key_ecg_hcg8011b_first_measurement_flag", false));
        }
        return userSetting;
    }

    /**
     * 更新が必要なパネル情報がある場合、パネル情報を再設定して保存する.
     */
    public void savePanelInfoListIfNeeded() {
        // The application context is used, so this needs no caller-supplied context.
        Context context = IxdadexConnectApplication.getAppContext();
        // The method itself is not synchronized on this instance. The panel list is read, checked
        // and written back while holding CommonController.panelLock, so other holders of that lock
        // cannot change it in between.
        synchronized (CommonController.panelLock) {
            ArrayList list = getPanelSetting(context).getPanelInfos();
            boolean isUpdateNeeded = false;
            // The loop does not stop at the first entry that needs an update. The whole list is
            // saved once if any entry needs it, and not at all otherwise.
            for (PanelInfo info : (ArrayList<PanelInfo>) list) {
                if (info.isUpdateNeeded()) {
                    isUpdateNeeded = true;
                }
            }
            if (isUpdateNeeded) {
                getPanelSetting(context).setPanelInfos(list);
                updatePanelInfo(context, list);
            }
        }
    }

    /**
     * データ移行完了フラグ更新処理
     * @param context アプリケーションコンテキスト
     * @param isCompleted 移行完了フラグ
     * @return 処理結果
     *            0(正常)
     *            2(パラメータエラー)
     */
    public synchronized int updateCompletedDataMigration(Context context, boolean isCompleted) {

        if (null == context) {
            DebugLog.logErrorMessage(logTag, "updateCompletedDataMigration() result=PARAMETER_ERROR");
            return 2;
        }

        AppManageSetting settings = getNewAppManageSetting(context);
        // The flag is cached and stored under key_completed_migration_for_us_can, and a backup is
        // requested afterwards.
        settings.setCompletedDataMigration(isCompleted);
        appManageSetting = settings;

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor pref_edit = pref.edit();
        pref_edit.putBoolean("key_completed_migration_for_us_can", isCompleted);
        pref_edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateCompletedDataMigration() result=SUCCESS");
        return 0;
    }
}
