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
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CommonController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanel;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorDialogInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorPanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertPanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertPanelKey;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.json.AlertDialogInfoJsonConverter;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.json.DataPatternJsonConverter;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.CooperativeState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each update method caches a new setting object and then persists it to SharedPreferences.
 * Results follow the codes logged here: 0 for success, 2 for a parameter error.
 */
public class SettingManager
{
    private UserSetting userSetting = null;
    private AppSetting appSetting = null;
    private PanelSetting panelSetting = null;
    private ContentsSetting contentsSetting = null;
    private ShareSetting shareSetting = null;
    private AppManageSetting appManageSetting = null;
    private CloudSetting cloudSetting = null;
    private GraphSetting graphSetting = null;
    private ContinuousRegistSetting continuousRegistSetting = null;
    private CommunicationSituationInfoSetting communicationSituationInfoSetting = null;
    private final static String logTag = DebugLog.describeClass(SettingManager.class);

    private static SettingManager instance = null;
    private static final Object instanceLock = new Object();

    private ArrayList alertPanelInfoList = null;
    private ArrayList alertPanelInfoList2 = null;
    private ArrayList alertDialogInfoList = null;


    private HashMap settingMap = null;
    private HashMap appSettingMap = null;

    public ArrayList pairingExpiredDeviceList = null;

    public ArrayList cachedList = null;

    /**
     * 各パネルの表示位置関係
     * @param context context.
     * @param settings panel positions.
     * @return result.
     */
    public int updatePanelPosition3(Context context, HashMap settings) {

        // This method is not synchronized itself. Callers are serialized by panelUpdateLock.
        int result;
        if ((context != null)
                && (settings != null)) {

            DebugLog.logDebugLogcat(logTag, "updatePanelPosition() sPanelUpdateLockObject BEFORE");

            // Lock order here is CommonController.panelUpdateLock first, then this object's
            // monitor, taken by the synchronized updatePanelSetting2 call below. Code that holds
            // this object's monitor must not wait on panelUpdateLock, or the two paths can
            // deadlock.
            synchronized (CommonController.panelUpdateLock) {

                DebugLog.logDebugLogcat(logTag, "updatePanelPosition() sPanelUpdateLockObject START");

                // すべてのパネルに対して解析を行う
                ArrayList panelAllList = panelSetting.getPanelInfoCopies();
                // Panels are matched only by the key built from their first display info. Every
                // panel must have at least one entry, or get(0) throws and the whole update stops.
                // Panels with no match in settings keep their old position.
                for (Object panel1Object : panelAllList) {
                    PanelInfo panel1 = (PanelInfo) panel1Object;
                    // パネルを構成するキーセット文字列を取得
                    String mapKey1 = DashboardPanelDataHolder.displayInfoToString((DeviceDisplayInfo) panel1.getDisplayInfoList().get(0));
                    // 同じキーセット文字列のパネルを取得
                    DashboardPanel panel2 = (DashboardPanel) settings.get(mapKey1);
                    // 取得されたパネルが抽出されている場合は、位置関連項目を更新する
                    if (panel2 != null) {
                        // The dashboard row is kept in position and the column in subType.
                        // updatePanelSetting2 writes these as "row" and "column", so the two pairs
                        // must stay aligned.
                        panel1.setPosition(panel2.getRow());
                        panel1.setSubType(panel2.getCol());
                    }
                }
                // 更新対象のパネル情報を設定する
                panelSetting.setPanelInfos(panelAllList);
                // パネル情報はすべて更新されるため、すべてのパネルに対して位置を保存する
                updatePanelSetting2(context, panelAllList);

                // logging Inbound
                DebugLog.logInbound(2, logTag, "updatePanelPosition() number of panel = " + panelAllList.size());

                DebugLog.logDebugLogcat(logTag, "updatePanelPosition() sPanelUpdateLockObject END");
            }
            result = 0;
        } else {
            // 設定失敗(不正なデータ)
            result = 2;
            DebugLog.logErrorMessage(logTag, "updatePanelPosition() result=PARAMETER_ERROR");

        }
        return result;
    }

    /**
     * 直近の体重値(標準値)
     * @param context context.
     * @param valueKg kg value.
     * @param valueLb lb value.
     * @param valueInput input value.
     * @return result.
     */
    public synchronized int updateWeight2(Context context, float valueKg,
                                          float valueLb, int valueInput) {

        // 今の時点をセットする。
        Calendar cal = Calendar.getInstance();
        // This is converted to whole seconds by integer division, for example 12,345,678 ms
        // becomes 12,345 s. updateWeightWithStandard2 expects this unit.
        long currentDate = cal.getTimeInMillis();
        long weightDate = currentDate / 1000;

        return updateWeightWithStandard2(context, valueKg, valueLb, valueInput, weightDate);
    }

    /**
     * ユーザ属性の回答リストをクリアする
     * @param context context.
     */
    public synchronized void clearUserAttributesAnswerList2(Context context) {

        String shareCode;

        //logging Inbound
        DebugLog.logInbound(1, logTag, "clearUserAttributesAnswerList()");

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "clearUserAttributesAnswerList() paramter error");
            return;
        }

        Set<String> userAttributesAnswerSet = new HashSet<String>();

        // 値をキャッシュする。
        AppManageSetting setting = getNewAppManageSetting(context);

        // The answers are cleared by writing an empty set, not by removing the key.
        setting.setSelectedTags(userAttributesAnswerSet);
        shareCode = "";
        // The same empty string is cached via setShareCode and saved under
        // key_user_attr_answer_date.
        setting.setShareCode(shareCode);

        appManageSetting = setting;

        SharedPreferences sPref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();

        editor.putStringSet("key_user_attr_answers", userAttributesAnswerSet);
        editor.putString("key_user_attr_answer_date", shareCode);
        editor.apply();

        // The cloud user info is synced only when linkage is available and the user is logged in.
        // Otherwise the clear stays local.
        if ((Utility.isCloudLinkageAvailable())
                && (Utility.isCloudLoggedIn(context))) {
            MainController controller = MainController.getInstance2(context);
            controller.syncCloudUserInfo3();
        }

        DebugLog.logInbound(2, logTag, "clearUserAttributesAnswerList() result=SUCCESS");
    }

    /**
     * IXDADEX connectでの初回登録かの設定を取得
     * @return 初回登録フラグ
     */
    public synchronized boolean getMcNowRegistered2(){
        boolean mcNowRegistered = false;
        DebugLog.logVerboseLogcat(logTag, "getMcNowRegistered() start");
        // This reads through the application context, not a caller's context. A null application
        // context would throw here.
        Context context = IxdadexConnectApplication.getContext();

        SharedPreferences sPref = context.getSharedPreferences(
                "user_setting", Context.MODE_PRIVATE);
        // This returns false when the flag was never written.
        mcNowRegistered = sPref.getBoolean("key_mc_now_registered", false);

        return  mcNowRegistered;
    }

    /**
     * 最終お知らせタイミングを更新する
     * @param context コンテキスト
     * @param date 最終お知らせタイミング
     * @return 上書きステータス
     */
    public synchronized int updateContentCardNotifiedDate2(Context context, long date){
        SharedPreferences.Editor editor;
        SharedPreferences sPref;
        int result;

        // Zero is an accepted date; only negative values are rejected.
        if (context != null && date >= 0) {
            sPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            editor = sPref.edit();
            editor.putLong("key_notified_content_card_date", date);
            // commit() writes synchronously, unlike the apply() calls elsewhere in this class. The
            // value is on disk before the backup request.
            editor.commit();

            // バックアップの実行を要求
            DataBackupController.requestBackup();

            // 成功
            result = 0;
            // logging Inbound
            DebugLog.logInbound(2, logTag, "updateContentCardNotifiedDate() result=SUCCESS" );

        } else {
            // パラメータエラー
            result = 2;
            DebugLog.logErrorMessage(logTag, "updateContentCardNotifiedDate() result=PARAMETER_ERROR");
        }

        return result;
    }

    /**
     * BatchFileのダウンロード地域設定変更
     * @param context context.
     * @param index area.
     * @return result.
     */
    public synchronized int updateBatchFileArea2(Context context, int index) {

        int result;
        SharedPreferences sPref;
        SharedPreferences.Editor editor;

        // -1 is the only negative index accepted. For example, -2 is rejected with result 2.
        if ((context != null)
                && ((index >= 0)
                || (-1 == index))) {

            // 値をキャッシュする。
            AppManageSetting setting = getNewAppManageSetting(context);
            setting.setPageIndex(index);

            appManageSetting = setting;

            // SharedPreferencesに保存
            sPref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
            editor = sPref.edit();
            editor.putInt("key_batch_file_area", index);
            editor.apply();

            // バックアップの実行を要求
            DataBackupController.requestBackup();

            // 成功
            result = 0;
            DebugLog.logInbound(2, logTag, "updateBatchFileArea() result=SUCCESS");
        } else {
            // パラメータエラー
            result = 2;
            DebugLog.logErrorMessage(logTag, "updateBatchFileArea() result=PARAMETER_ERROR");
        }

        return result;
    }

    /**
     * コンテンツ連携状態から対象外のコンテンツを削除する
     *
     */
    public synchronized void cleanUpAppSettings() {
        Context context = IxdadexConnectApplication.getContext();

        ArrayList<ContentsAppInfo> contentsList = Utility.getAllContentsAppInfoList();
        ArrayList<String> contentsIdList = new ArrayList<>();
        // Only contents with a default contents id are kept. Their subtitle is the key compared
        // against the cache map.
        for (ContentsAppInfo contents : contentsList) {
            if (Utility.hasDefaultContentsId(contents)) {
                contentsIdList.add(contents.getSubtitle());
            }
        }
        AppManageSetting setting = getAppManageSetting2(context);
        HashMap map = setting.getCacheMap();
        // The copy is edited while the original's key set is iterated. Removing from the map being
        // iterated would throw ConcurrentModificationException.
        HashMap<String, Boolean> newCacheMap = new HashMap<>(map);
        Set<String> mapSet = map.keySet();
        for (String key : mapSet) {
            if (!contentsIdList.contains(key)) {
                // デフォルトコンテンツ以外はリストから削除する
                newCacheMap.remove(key);
            }
        }
        setting.setCacheMap(newCacheMap);

        updateCooperativeState2();
    }

    public synchronized int updateHideMicrophonePermissionDialog2(Context context, boolean hide) {
        int result = 2;
        SharedPreferences.Editor editor;
        SharedPreferences sPref;

        if (context == null){
            DebugLog.logErrorMessage(logTag, "updateHideMicrophonePermissionDialog() result=PARAMETER_ERROR");
        } else {

            // 値をキャッシュする。
            AppManageSetting setting = getNewAppManageSetting(context);
            // hide is cached via setHealthy and saved under the microphone dialog key. No backup
            // is requested here.
            setting.setHealthy(hide);

            appManageSetting = setting;

            // SharedPreferencesに保存
            sPref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
            editor = sPref.edit();
            editor.putBoolean("key_hide_microphone_permission_dialog", hide);
            editor.apply();

            // 成功
            result = 0;
            DebugLog.logInbound(2, logTag, "updateHideMicrophonePermissionDialog() result=SUCCESS");
        }
        return result;
    }

    /**
     * パネル情報を保存する
     *
     * @param  context コンテキスト
     * @param  PanelInfoList PanelInfoリスト
     * @return 上書き処理ステータス
     */
    public synchronized int updatePanelSetting2(Context context, ArrayList PanelInfoList){
        SharedPreferences.Editor editor;
        SharedPreferences sPref;

        int result;

        if (context != null && PanelInfoList != null) {

            sPref = context.getSharedPreferences("panel_setting", Context.MODE_PRIVATE);
            editor = sPref.edit();

            // Each panel is stored as one JSON string in a string set. The stored order is not
            // kept, and two panels that serialize to identical JSON collapse into one entry.
            Set<String> panelInfoStrings = new HashSet<String>();
            String infoListJsonString = "";
            for (Object panelInfoObject : PanelInfoList) {
                PanelInfo panelInfo = (PanelInfo) panelInfoObject;

                try {
                    JSONObject json = new JSONObject();
                    json.put("row", panelInfo.getPosition());
                    json.put("column", panelInfo.getSubType());
                    json.put("colorId", panelInfo.getType());
                    json.put("horizontalSize", panelInfo.getState());
                    json.put("verticalSize", panelInfo.getStatus());
                    json.put("startDateLocal", panelInfo.getUpdateTime());
                    json.put("timeZone", panelInfo.getTitle());
                    json.put("isdisplay", panelInfo.isEnabled());
                    json.put("isContentsDisable", panelInfo.isSelected());


                    // deviceDisplayInfoList, totalDeviceInfoList and removedDeviceInfoList share
                    // one entry shape: equipmentId, serialId, userId and indexIdList. Readers of
                    // one can parse all three.
                    JSONArray displayInfoJsonList = new JSONArray();
                    for(int i = 0; i < panelInfo.getDisplayInfoList().size(); i++) {
                        DeviceDisplayInfo deviceInfo = (DeviceDisplayInfo) panelInfo.getDisplayInfoList().get(i);
                        JSONObject displayInfo = new JSONObject();
                        displayInfo.put("equipmentId", deviceInfo.getDeviceType());
                        displayInfo.put("serialId", deviceInfo.getDeviceName());
                        displayInfo.put("userId", deviceInfo.getModelCode());

                        JSONArray indexCodesJsonList = new JSONArray();
                        int[] indexCodes = deviceInfo.getIndexCodes();
                        for(int j=0;j<indexCodes.length;j++) {
                            indexCodesJsonList.put(indexCodes[j]);
                        }
                        displayInfo.put("indexIdList", indexCodesJsonList);

                        displayInfoJsonList.put(displayInfo);
                    }
                    json.put("deviceDisplayInfoList", displayInfoJsonList);

                    JSONArray deviceInfoList = new JSONArray();
                    for(int i = 0; i < panelInfo.getDeviceInfoList().size(); i++) {
                        DeviceDisplayInfo deviceInfo = (DeviceDisplayInfo) panelInfo.getDeviceInfoList().get(i);
                        JSONObject displayInfo = new JSONObject();
                        displayInfo.put("equipmentId", deviceInfo.getDeviceType());
                        displayInfo.put("serialId", deviceInfo.getDeviceName());
                        displayInfo.put("userId", deviceInfo.getModelCode());

                        JSONArray indexCodesJsonList = new JSONArray();
                        int[] indexCodes = deviceInfo.getIndexCodes();
                        for(int j=0;j<indexCodes.length;j++) {
                            indexCodesJsonList.put(indexCodes[j]);
                        }
                        displayInfo.put("indexIdList", indexCodesJsonList);

                        deviceInfoList.put(displayInfo);
                    }
                    json.put("totalDeviceInfoList", deviceInfoList);

                    JSONArray extraList = new JSONArray();
                    for(DeviceDisplayInfo extraInfo:(ArrayList<DeviceDisplayInfo>) panelInfo.getExtraDisplayInfoList()) {
                        JSONObject displayInfo = new JSONObject();
                        displayInfo.put("equipmentId", extraInfo.getDeviceType());
                        displayInfo.put("serialId", extraInfo.getDeviceName());
                        displayInfo.put("userId", extraInfo.getModelCode());

                        JSONArray indexCodesJsonList = new JSONArray();
                        int[] indexCodes = extraInfo.getIndexCodes();
                        for(int j=0;j<indexCodes.length;j++) {
                            indexCodesJsonList.put(indexCodes[j]);
                        }
                        displayInfo.put("indexIdList", indexCodesJsonList);

                        extraList.put(displayInfo);
                    }
                    json.put("removedDeviceInfoList", extraList);

                    json.put("isShownNextOC", panelInfo.isActive());
                    json.put("mLatestReadMeasureTime", panelInfo.getSavedTimeMajor());
                    json.put("mLatestReadTransferTime", panelInfo.getSavedTimeMinor());
                    json.put("mDisplayedMeasureTime", panelInfo.getTimeMajor());
                    json.put("mDisplayedTransferTime", panelInfo.getTimeMinor());

                    infoListJsonString = json.toString();

                    panelInfoStrings.add(infoListJsonString);
                } catch (JSONException e) {
                    DebugLog.logErrorMessage(logTag, "updatePanelSetting() " + e.getMessage());
                    e.printStackTrace();
                }
            }
            // putStringSet replaces the whole stored set. An empty list therefore clears all saved
            // panels.
            editor.putStringSet("key_panel_info_list", panelInfoStrings);
            editor.apply();

            // バックアップの実行を要求
            DataBackupController.requestBackup();

            // 成功
            result = 0;
        } else {
            // 設定失敗(不正なデータ)
            result = 2;
            DebugLog.logErrorMessage(logTag, "updatePanelSetting() result=PARAMETER_ERROR");
        }
        return result;
    }

    /**
     * 直近の体重値(標準値)日時情報
     * @param context context.
     * @param valueKg kg value.
     * @param valueLb lb value.
     * @param valueInput input value.
     * @param weightDate update time.
     * @return result.
     */
    public synchronized int updateWeightWithStandard2(Context context, float valueKg,
                                                      float valueLb, int valueInput, long weightDate) {
        int result;

        // Only context and a non-negative weightDate are checked. Zero is accepted.
        if ((context != null)
                && (weightDate >= 0)) {
            // 値をキャッシュする。
            UserSetting setting = getNewUserSetting(context);

            setting.setWeight(valueKg);
            setting.setWeightSavedUnit(valueInput);
            setting.setWeightUpdateTime(weightDate);

            // The in-memory cache is replaced before the preference write. apply() then persists
            // asynchronously, so readers of the cache see the new value first.
            userSetting = setting;

            // SharedPreferencesに保存
            SharedPreferences sPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sPref.edit();

            // The key_encrypt_flag stored in this same file decides the format. When it is set,
            // weights are encrypted strings; otherwise they are floats. Readers must check the
            // same flag before choosing getString or getFloat.
            if (sPref.getBoolean("key_encrypt_flag", false) == true) {
                // 暗号化対象の場合、暗号化を行う
                editor.putString("key_weight", Utility.stringEncrypt2(String.valueOf(valueKg)));
                editor.putString("key_standard_weight_kg", Utility.stringEncrypt2(String.valueOf(valueKg)));
                // A pound value of zero, a negative value or NaN removes the stored pound weight
                // instead of saving it. The kilogram value is written unchecked.
                if (valueLb > 0) {
                    editor.putString("key_standard_weight_lb", Utility.stringEncrypt2(String.valueOf(valueLb)));
                } else {
                    // LBはゼロ値発生時にクリアする
                    DebugLog.logVerboseLogcat(logTag, "updateWeightWithStandard() weight LB clear");
                    editor.remove("key_standard_weight_lb");
                }
            } else {
                // key_weight and key_standard_weight_kg always receive the same kilogram value.
                editor.putFloat("key_weight", valueKg);
                editor.putFloat("key_standard_weight_kg", valueKg);
                if (valueLb > 0) {
                    editor.putFloat("key_standard_weight_lb", valueLb);
                } else {
                    // LBはゼロ値発生時にクリアする
                    DebugLog.logVerboseLogcat(logTag, "updateWeightWithStandard() weight LB clear");
                    editor.remove("key_standard_weight_lb");
                }
            }
            editor.putInt("key_weight_saved_unit", valueInput);
            // Both update-time keys get the same seconds value.
            editor.putLong("key_weight_update_time", weightDate);
            editor.putLong("key_standard_weight_update_time", weightDate);
            editor.apply();

            DebugLog.logVerboseLogcat(logTag, "updateWeightWithStandard() Apply");

            // クラウド連携を行う
            CloudServerApiController controller = CloudServerApiController.getInstance(context);
            int requestId = CloudServerApiController.nextRequestId();
            controller.syncCloudData2(requestId);

            // バックアップの実行を要求
            DataBackupController.requestBackup();

            // 成功
            result = 0;
            DebugLog.logInbound(2, logTag, "updateWeightWithStandard() result=SUCCESS");
        } else {
            // パラメータエラー
            result = 2;
            DebugLog.logErrorMessage(logTag, "updateWeightWithStandard() result=PARAMETER_ERROR");
        }

        return result;
    }

    /**
     * アラートダイアログの取得・JSON->オブジェクト変換
     *
     * @param  infoList アラートダイアログ一覧
     * @param  infoListJsonString JSON文字列
     */
    public void addAlertDialogInfo(ArrayList infoList, String infoListJsonString) {
        // infoListJsonString must be non-null. An empty string only logs, and nothing is added to
        // infoList.
        if (infoListJsonString.isEmpty()) {
            DebugLog.logErrorMessage(logTag, "createAlertPanelInfo() JSON string is fail.");

        } else {
            AlertErrorDialogInfo errorDialogInfo = AlertDialogInfoJsonConverter.toAlertErrorDialogInfo(infoListJsonString);
            infoList.add(errorDialogInfo);
        }
    }

    /**
     * PanelInfoオブジェクトへの移行かどうかフラグ値を取得
     *
     * @param  context コンテキスト
     * @return 移行ステータス
     */
    public synchronized boolean isPanelInfoListMigrated(Context context){
        SharedPreferences sPref;
        boolean flag = false;

        sPref = context.getSharedPreferences("app_migrate_setting", Context.MODE_PRIVATE);
        // This returns false until the migration flag is set. context must be non-null.
        flag = sPref.getBoolean("key_migrate_panel_info_list_2022_3rd", false);
        return flag;
    }

    /**
     * アラートダイアログのエラー情報を永続化する
     *
     * @param  context コンテキスト
     */
    public synchronized void saveCurrentAlertDialogErrorInfo2(Context context){
        SharedPreferences.Editor editor;
        SharedPreferences sPref;

        // コンテキストチェック
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "saveCurrentAlertDialogErrorInfo() context is null.");
            return;

        } else {
            // 編集モードの取得
            sPref = context.getSharedPreferences("alert_dialog_common_setting", Context.MODE_PRIVATE);
            editor = sPref.edit();

            Set<String> infoListStrings = new HashSet<String>();

            // alertDialogInfoList must be non-null. Entries with identical JSON collapse into one
            // in the set.
            for (Object infoObject : alertDialogInfoList) {
                AlertErrorDialogInfo info = (AlertErrorDialogInfo) infoObject;
                String infoListJsonString = AlertDialogInfoJsonConverter.toJson2(info);
                infoListStrings.add(infoListJsonString);

            }
            editor.putStringSet("key_alert_dialog_info_list", infoListStrings);
            editor.apply();

            // バックアップの実行を要求
            DataBackupController.requestBackup();
        }
    }

    /**
     * 年月日の変更。
     *
     * @param context android context.
     * @param birthday 生年月日
     *
     * @return result.
     */
    public synchronized int validateBirthday(Context context, String birthday) {

        int result;
        Calendar cal;
        long registerTime;

        // 現在時刻の取得
        cal = Calendar.getInstance();
        registerTime = cal.getTimeInMillis();
        // This is in seconds, the same unit as the weight update time, for example 9,999 ms
        // becomes 9 s.
        registerTime = registerTime/1000;


        // The result code comes straight from Utility.updateSettingBySerial.
        result = Utility.updateSettingBySerial(birthday, registerTime);

        return result;
    }

    public synchronized int updateContentsAppSetting(String subtitle, boolean expansion,String logInfValue) {
        int result = CooperativeState.RESULT_SUCCESS;
        Context context = IxdadexConnectApplication.getContext();
        // This uses getAppManageSetting2, not getNewAppManageSetting. The map is changed in place
        // and then handed back through setCacheMap.
        AppManageSetting appManageSetting = getAppManageSetting2(context);
        HashMap map = appManageSetting.getCacheMap();

        if (subtitle == null) {
            return CooperativeState.RESULT_PARAMETER_ERROR;
        }
        // subtitle must name one of the known contents; otherwise nothing changes and a parameter
        // error is returned. Every content's subtitle must be non-null for the equals call.
        ArrayList<ContentsAppInfo> allContentsList = Utility.getAllContentsAppInfoList();
        ContentsAppInfo contentsAppInfo = null;
        for(ContentsAppInfo content:allContentsList) {
            if(content.getSubtitle().equals(subtitle)) {
                contentsAppInfo = content;
                break;
            }
        }
        if (contentsAppInfo == null) {
            return CooperativeState.RESULT_PARAMETER_ERROR;
        }
        // A subtitle missing from the cache map counts as off. Turning it on then proceeds as a
        // change from false.
        Boolean beforeBoolean = (Boolean) map.get(subtitle);
        if (beforeBoolean == null) {
            // Switching off a content that was never recorded is reported as a parameter error.
            // The controller is still told, with debug code 21.
            if (!expansion) {
                result = CooperativeState.RESULT_PARAMETER_ERROR;

                // ログ情報の生成
                String debugInfo = logInfValue;
                debugInfo += ", " + Utility.buildDebugInfo(21, contentsAppInfo.getSubtitle(), expansion);
                MainController controller = MainController.getInstance2(context);
                controller.updateContentsInfo2(context, contentsAppInfo.getSubtitle(), expansion, contentsAppInfo.getSourceKind(), debugInfo);
                return result;
            }
            beforeBoolean = new Boolean(false);
        }
        // Only a real change updates the map, refreshes the cooperative state and notifies the
        // controller with code 22. Repeating the current value returns SET_ON_AGAINST_ON or
        // SET_OFF_AGAINST_OFF and writes nothing.
        if (beforeBoolean.booleanValue() != expansion) {
            map.put(subtitle, expansion);
            appManageSetting.setCacheMap(map);
            result = CooperativeState.RESULT_SUCCESS;
            updateCooperativeState2();

            // ログ情報の生成
            String debugInfo = logInfValue;
            debugInfo += ", " + Utility.buildDebugInfo(22, contentsAppInfo.getSubtitle(), expansion);
            MainController controller = MainController.getInstance2(context);
            controller.updateContentsInfo2(context, contentsAppInfo.getSubtitle(), expansion, contentsAppInfo.getSourceKind(), debugInfo);

        } else if (beforeBoolean.booleanValue() == true) {
            result = CooperativeState.RESULT_SET_ON_AGAINST_ON;
        } else {
            result = CooperativeState.RESULT_SET_OFF_AGAINST_OFF;
        }
        return result;
    }

    public synchronized int updateHideSpO2TransferCompleteDialog2(Context context, boolean hide) {
        int result = 2;
        SharedPreferences.Editor editor;
        SharedPreferences sPref;

        if (context == null){
            DebugLog.logErrorMessage(logTag, "updateHideSpO2TransferCompleteDialog() result=PARAMETER_ERROR");
        } else {

            // 値をキャッシュする。
            AppManageSetting setting = getNewAppManageSetting(context);
            // hide is cached via setDefaultFlag. No backup is requested here.
            setting.setDefaultFlag(hide);

            appManageSetting = setting;

            // SharedPreferencesに保存
            sPref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
            editor = sPref.edit();
            editor.putBoolean("key_hide_spo2_transfer_complete_dialog", hide);
            editor.apply();

            // 成功
            result = 0;
            DebugLog.logInbound(2, logTag, "updateHideSpO2TransferCompleteDialog() result=SUCCESS");
        }
        return result;
    }

    public synchronized int updatePendingEmailAddress2(Context context, String pendingMailAddress) {
        int result;
        SharedPreferences.Editor editor;
        SharedPreferences sPref;

        if (context == null){
            DebugLog.logErrorMessage(logTag, "updatePendingEmailAddress() result=PARAMETER_ERROR");
            result = 2;
        } else {
            String email = "";
            // A null address is stored as an empty string, so readers never get null from this
            // key.
            if (pendingMailAddress != null) {
                email = pendingMailAddress;
            }
            // 値をキャッシュする。
            CloudSetting setting = getNewCloudSetting2(context);
            setting.setDisplayName(email);

            cloudSetting = setting;

            // SharedPreferencesに保存
            sPref = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
            editor = sPref.edit();
            // The encryption flag is read from cloud_setting, separate from the flag in
            // user_setting.
            if (sPref.getBoolean("key_encrypt_flag", false) == true) {
                // 暗号化対象の場合、暗号化を行う
                editor.putString("key_pending_mail_address", Utility.stringEncrypt2(email));
            } else {
                editor.putString("key_pending_mail_address", email);
            }
            editor.apply();

            // バックアップの実行を要求
            DataBackupController.requestBackup();

            // 成功
            result = 0;
            DebugLog.logInbound(2, logTag, "updatePendingEmailAddress() result=SUCCESS");
        }
        return result;
    }

    public synchronized int updateZeroNaviDisplayForBasalThermo2(Context context, boolean hide) {
        int result;
        SharedPreferences.Editor editor;
        SharedPreferences sPref;

        if (context == null){
            DebugLog.logErrorMessage(logTag, "updateZeroNaviDisplayForBasalThermo() result=PARAMETER_ERROR");
            result = 2;
        } else {

            // 値をキャッシュする。
            AppManageSetting setting = getNewAppManageSetting(context);
            // hide is passed to setVisible unchanged, even though the stored key speaks of no
            // display.
            setting.setVisible(hide);

            appManageSetting = setting;

            // SharedPreferencesに保存
            sPref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
            editor = sPref.edit();
            editor.putBoolean("key_ble_error_zero_navi_no_display_for_basal_thermo", hide);
            editor.apply();

            // バックアップの実行を要求
            DataBackupController.requestBackup();

            // 成功
            result = 0;
            DebugLog.logInbound(2, logTag, "updateZeroNaviDisplayForBasalThermo() result=SUCCESS");
        }
        return result;
    }

    /**
     * アラートパネルの取得・JSON->オブジェクト変換
     *
     * @param  infoList アラートパネル一覧
     * @param  infoListJsonString JSON文字列
     */
    public void addAlertPanelInfo(ArrayList infoList, String infoListJsonString) {
        // infoListJsonString must be non-null. An empty string only logs and adds nothing.
        if (infoListJsonString.isEmpty()) {
            DebugLog.logErrorMessage(logTag, "createAlertPanelInfo() JSON string is fail.");

        } else {
            AlertPanelInfo info = new AlertPanelInfo();
            try {
                JSONObject infoObject = new JSONObject(infoListJsonString);
                info.setPanelKey(AlertPanelKey.valueOf(infoObject.getString("panelKey")));
                info.setIndexId(infoObject.getInt("indexId"));
                info.setLeftIcon(infoObject.getInt("leftIcon"));
                JSONArray valuesArray = infoObject.getJSONArray("values");
                ArrayList<Double> valuesList = new ArrayList<Double>();
                for (int j = 0; j < valuesArray.length(); j++) {
                    valuesList.add(valuesArray.getDouble(j));
                }
                info.setValues(valuesList);


                JSONArray unitIdsArray = infoObject.getJSONArray("unitIds");
                ArrayList<Integer> unitIdsList = new ArrayList<Integer>();
                for (int j = 0; j < unitIdsArray.length(); j++) {
                    unitIdsList.add(unitIdsArray.getInt(j));
                }
                info.setUnitIds(unitIdsList);

                // DataPattern is optional. saveCurrentAlertDialogInfo2 writes it only when its
                // JSON is non-empty, so older or pattern-less entries load without an
                // AlertErrorPanelInfo.
                if (infoObject.has("DataPattern")) {
                    AlertErrorPanelInfo alertPanelInfo = new AlertErrorPanelInfo();

                    String dataPattern = infoObject.getString("DataPattern");
                    alertPanelInfo.setDataPattern(DataPatternJsonConverter.toDataPattern(dataPattern));
                    info.setAlertErrorPanelInfo(alertPanelInfo);
                }

            } catch (JSONException e) {
                DebugLog.logErrorMessage(logTag, "createAlertPanelInfo() " + e.getMessage());
                e.printStackTrace();
            } catch (Exception ex) {
                DebugLog.logErrorMessage(logTag, "createAlertPanelInfo() " + ex.getMessage());
                ex.printStackTrace();
            }
            // The info is added even when parsing fails partway. It then holds only the fields set
            // before the failure, for example no values or unitIds. An unknown panelKey name makes
            // valueOf throw, and the outer catch handles that too.
            infoList.add(info);
        }
    }

    /**
     * プロフィール一部項目未登録の通知、表示済み状態を取得
     *
     * @return 表示日時
     */
    public synchronized long getMissingProfileInfoDisplayDate2(){
        long noticeDate = 0;
        DebugLog.logVerboseLogcat(logTag, "getMissingProfileInfoDisplayDate() start");
        Context context = IxdadexConnectApplication.getContext();

        SharedPreferences sPref = context.getSharedPreferences(
                "user_setting", Context.MODE_PRIVATE);
        // 0 means the notice date was never stored.
        noticeDate = sPref.getLong("key_missing_profile_info_display_date", 0);

        return  noticeDate;
    }

    /**
     * アラートダイアログの永続化
     * 現在のアラートダイアログ情報(アラートインスタンス)を永続化する。
     *
     * @param  context コンテキスト
     */
    public synchronized void saveCurrentAlertDialogInfo2(Context context){
        SharedPreferences.Editor editor;
        SharedPreferences sPref;

        // コンテキストチェック
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "saveCurrentAlertDialogInfo() context is null.");

        } else {
            // 編集モードの取得
            sPref = context.getSharedPreferences("alert_panel_setting", Context.MODE_PRIVATE);
            editor = sPref.edit();

            Set<String> infoListStrings = new HashSet<String>();
            String infoListJsonString = "";

            // alertPanelInfoList2 must be non-null here. Each entry is written in the same field
            // layout that addAlertPanelInfo reads back. The result goes to alert_panel_setting, a
            // different file from saveCurrentAlertDialogErrorInfo2, even though the key name is
            // the same.
            for (Object infoObject : alertPanelInfoList2) {
                AlertPanelInfo info = (AlertPanelInfo) infoObject;

                try {
                    JSONObject infoObj = new JSONObject();
                    infoObj.put("panelKey", info.getPanelKey().name());
                    infoObj.put("indexId", info.getIndexId());
                    infoObj.put("leftIcon", info.getLeftIcon());
                    JSONArray infoArray = new JSONArray();
                    for (Double val : (ArrayList<Double>) info.getValues()) {
                        infoArray.put(val);
                    }
                    infoObj.put("values", infoArray);


                    JSONArray unitIdArray = new JSONArray();
                    for (Integer val : (ArrayList<Integer>) info.getUnitIds()) {
                        unitIdArray.put(val);
                    }
                    infoObj.put("unitIds", unitIdArray);

                    String dataPattern = DataPatternJsonConverter.toJson3(info.getDataPattern2());
                    // dataPatternあり
                    if (!dataPattern.isEmpty()) {
                        infoObj.put("DataPattern", dataPattern);
                    }

                    infoListJsonString = infoObj.toString();

                    infoListStrings.add(infoListJsonString);
                } catch (JSONException e) {
                    DebugLog.logErrorMessage(logTag, "saveCurrentAlertDialogInfo() " + e.getMessage());
                    e.printStackTrace();
                }
            }
            editor.putStringSet("key_alert_dialog_info_list", infoListStrings);
            editor.apply();

            // バックアップの実行を要求
            DataBackupController.requestBackup();
        }
    }

    /**
     * 生年月日の更新
     *
     * @param  context コンテキスト
     * @param  birthday 生年月日
     * @param  cloudTime 更新日時
     * @return 上書きステータス
     */
    public synchronized int updateBirthday2(Context context, String birthday, long cloudTime) {
        int result;
        SharedPreferences.Editor editor;
        SharedPreferences sPref;

        // An empty birthday and a negative cloudTime are rejected alongside nulls. A cloudTime of
        // 0 is accepted.
        if (context == null || birthday == null || birthday.isEmpty() || cloudTime < 0) {
            result = 2;
            DebugLog.logErrorMessage(logTag, "updateBirthday() paramter error");
        } else {
            // 値をキャッシュする。
            UserSetting setting = getNewUserSetting(context);
            // The birthday string is cached through setAvatarUrl, while it is stored under
            // key_birthday.
            setting.setAvatarUrl(birthday);
            setting.setRegisterTime(cloudTime);

            userSetting = setting;

            // SharedPreferencesに保存
            sPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            editor = sPref.edit();
            if (sPref.getBoolean("key_encrypt_flag", false) == true) {
                // 暗号化対象の場合、暗号化を行う
                editor.putString("key_birthday", Utility.stringEncrypt2(birthday));
            } else {
                editor.putString("key_birthday", birthday);
            }
            editor.putLong("key_birthday_update_time", cloudTime);
            editor.apply();

            // クラウド連携を行う
            CloudServerApiController controller = CloudServerApiController.getInstance(context);
            int requestId = CloudServerApiController.nextRequestId();
            controller.syncCloudData2(requestId);

            // バックアップの実行を要求
            DataBackupController.requestBackup();

            // 成功
            result = 0;
            DebugLog.logInbound(2, logTag, "updateBirthday() result=SUCCESS");
        }

        return result;
    }

    /**
     * This always returns 0. Only the write and the backup request happen; nothing is validated.
     */
    public synchronized int updateCooperativeState3() {
        int result = 0;
        Context context = IxdadexConnectApplication.getContext();
        AppManageSetting appManageSetting = getNewAppManageSetting(context);
        HashMap set = appManageSetting.getAttributes();

        // The map's keys become the JSON names, and the whole object is saved as one string.
        JSONObject contentsJsonObject = new JSONObject(set);
        SharedPreferences sPref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putString("key_cooperative_state_map", contentsJsonObject.toString());
        editor.apply();

        // バックアップの実行を要求
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateCooperativeState() result=SUCCESS");

        return result;
    }

}
