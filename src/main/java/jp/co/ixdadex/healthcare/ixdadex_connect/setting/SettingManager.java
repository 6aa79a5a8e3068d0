package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.DataBackupController;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphAxisRange;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.PanelUtils;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.IndexCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.AppSettingDefaultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CommonController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanel;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorDialogInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorPanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertPanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertPanelKey;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AlertSettingUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.ArrayUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.json.AlertDialogInfoJsonConverter;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.json.DataPatternJsonConverter;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.json.EquipmentSettingDataJsonConverter;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.CooperativeState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manager to preserve and refer the SharedPreferences.
 *
 * <pre>
 * Manager class that manages the setting information of the application.
 * </pre>
 *
 *
 * <pre>
 * Manage user settings in this class.
 * 各種設定を管理するクラス。
 * SharedPreferencesを使って設定を保持する。
 * </pre>
 *
 * 設定データ管理クラス
 *
 * Holds cached setting objects and writes individual keys into named SharedPreferences files. Each
 * update builds a new setting object, swaps it into the matching cache field, then writes the key
 * with apply(). apply() updates the in-memory preferences at once and writes to disk
 * asynchronously. Update methods return 0 on success and 2 on a parameter error.
 *
 * Reads and writes app settings kept in several SharedPreferences files (user_setting,
 * app_manage_setting, cloud_setting, share_setting, alert_panel_setting,
 * alert_dialog_common_setting) and caches the matching setting objects in fields. Most methods are
 * synchronized on this object, so a cache update and its preference write do not interleave with
 * another call.
 *
 *  Setting Management Class
 *
 * Each update method builds a new setting object from its getNew method, caches it here, and
 * writes the same value to its preference file. Results are 0 for success, 2 for a bad parameter
 * and 1000 when the share setting cannot be loaded.
 *
 * Keeps cached setting objects and writes them to SharedPreferences files. The int methods return
 * 0 on success and 2 on a parameter error. Writes use apply and return before the data reaches
 * disk; clearCommunicationSituation2 is the only one that commits.
 *
 * Each update method caches a new setting object and then persists it to SharedPreferences.
 * Results follow the codes logged here: 0 for success, 2 for a parameter error.
 *
 * Reads and writes settings kept in the SharedPreferences files "user_setting",
 * "app_manage_setting", "cloud_setting" and "app_setting". It also holds in-memory setting objects
 * as caches. The setters are synchronized on the instance, so a cache update and its preference
 * write do not interleave with another synchronized call.
 *
 * Holds in-memory copies of the setting groups and writes each change to that group's
 * SharedPreferences file. Update methods are synchronized on this object, so the cached copy and
 * the write stay consistent between threads. Methods returning int use 0 for success and 2 for a
 * null context or a rejected value; the initial -1 is never returned.
 */
public class SettingManager {
    //##############################################################
    // static identifier declaration area
    //##############################################################
    // log tag
    // ログ出力用タグ
    /**
     * Each group of settings is cached in its own field and persisted in its own SharedPreferences
     * file. Public methods are synchronized on this instance. Updates replace the cached object
     * and then write with apply(). Update methods return 0 on success and 2 on a parameter error.
     */
    private final static String logTag = DebugLog.describeClass(SettingManager.class);

    /**
     * Singleton instance.
     * Singletonのインスタンス
     */
    private static SettingManager instance = null;

    // ユーザー設定情報
    /**
     * The cache fields start as null. The update methods replace them with a newly built object
     * rather than editing the old one.
     */
    private UserSetting userSetting = null;

    /** Application setting information. */
    private AppSetting appSetting = null;

	/**
	 * This is read by updateLatestReadTimeForPanelInfo under CommonController.panelUpdateLock and
	 * must be set before that method is called.
	 */
    private PanelSetting panelSetting = null;

    /** アプリコンテンツ設定データメモリ保持 */
    private ContentsSetting contentsSetting = null;

    /** Share setting information. */
    private ShareSetting shareSetting = null;

	//
    // アプリケーション管理設定情報
    private AppManageSetting appManageSetting = null;

    // クラウドの情報を保持
    /** Application Cloud setting information. */
    private CloudSetting cloudSetting = null;

    /** Graph setting */
    private GraphSetting graphSetting = null;

    /** 継続測定設定データメモリ保持 */
    private ContinuousRegistSetting continuousRegistSetting = null;

    /** 通信状況情報設定データメモリ保持 */
    private CommunicationSituationInfoSetting communicationSituationInfoSetting = null;

    /**
     * These untyped collections are used without generics, so their element types are not enforced
     * at compile time.
     */
    private ArrayList alertPanelInfoList = null;

    /** Alert panel information. */
    private ArrayList alertPanelInfoList2 = null;

    /** Alert dialog information. */
    private ArrayList alertDialogInfoList = null;
    
    /** Setting map. */
    private HashMap settingMap = null;

    /** プッシュ通知の表示時間メモリ保持 */
    private HashMap appSettingMap = null;
    
    public ArrayList pairingExpiredDeviceList = null;

    /**
     * This field is public and is replaced by setPanelInfos without synchronisation.
     */
    public ArrayList cachedList = null;

    /**
     * Monitor handed out by getLock(). No method shown here synchronizes on it; the synchronized
     * methods use the class or the instance instead.
     */
    private static final Object lock = new Object();
    
    /**
     * Instantiates a new setting manager.
     */
    private SettingManager() {
    }

    /**
     * Get instance.
     *
     * @return SettingManager instance
     */
    public static synchronized SettingManager getInstance() {
        // Lazy creation under the class lock, so concurrent first calls all get the same instance.
        if (instance == null) {
            instance = new SettingManager();
        }
        return instance;
    }

    /**
     * Save SerialID and Date of ActivityTracker.
     *
     * @param keyJSON key (JSON of ActivityTracker of SerialId List)
     * @param value   Date
     */
    public static synchronized void saveSerialDate(String keyJSON, int value) {
        // static synchronized locks on the class, not on the singleton, so it never blocks the
        // instance's synchronized methods. The key is the serial-list JSON text, so two JSON
        // strings that differ only in spacing or member order are separate entries.
        Context context = IxdadexConnectApplication.getAppContext();

        context.getSharedPreferences("key_serialDate_ActivityTracker",
                Context.MODE_PRIVATE).edit().putInt(keyJSON, value).apply();
    }

    /**
     * Get the saved Date of ActivityTracker.
     *
     * @param keyJSON key (JSON of ActivityTracker of SerialId List)
     * @return Date, or -1 if not saved
     */
    public static synchronized int getSerialDate(String keyJSON) {
        // -1 is returned when the key was never saved, so a stored -1 cannot be told apart from a
        // missing entry.
        return IxdadexConnectApplication.getAppContext().getSharedPreferences("key_serialDate_ActivityTracker",
                Context.MODE_PRIVATE).getInt(keyJSON, -1);
    }

    /**
     * Stores the whole map as one string set under key_webview_alarm_setting_list, one "key;value"
     * string per entry, replacing any earlier set. Entry order is not kept. An empty map stores an
     * empty set rather than removing the key. Returns 0, or 2 when context or map is null.
     */
    private int saveWebViewAlarmSettingList(Context context, HashMap alarmSettingList) {
        if (context == null || alarmSettingList == null) {
            DebugLog.error(logTag, "saveWebViewAlarmSettingList()" + " result=PARAMETER_ERROR");
            return 2;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "share_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Set<String> set = new HashSet<String>();

        Iterator alarmSettingListIterator = alarmSettingList.entrySet().iterator();
        while (alarmSettingListIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) alarmSettingListIterator.next();
            set.add(entry.getKey() + ";" + entry.getValue());
        }

        editor.putStringSet("key_webview_alarm_setting_list", set);

        editor.apply();

        DebugLog.debug(logTag, "saveWebViewAlarmSettingList()" + " set = " + set.toString());

        // Reached only after the edit is queued; the parameter-error path never requests a backup.
        DataBackupController.requestBackup();

        return 0;
    }

    /**
     * Works on pairingPanelInfoList in place. It acts only when a registration panel (61442)
     * exists and either no record panel (1281) exists or some record panel has an empty user list.
     * If several registration panels are present, only the last one in list order is handled.
     */
    private static void processDeleteMenstruationRecord(ArrayList pairingPanelInfoList) {
        boolean mensesRecordFlag = true;
        boolean mensesRecordNoUserListFlag = false;
        PanelInfo menstruationRegistPanel = null;
        for (PanelInfo panelInfo : (ArrayList<PanelInfo>) pairingPanelInfoList) {
            // Get panel of menstruation registration.
            if (panelInfo.getPanelType() == 61442) {
                menstruationRegistPanel = panelInfo;
            }
            // Get panel of menstruation record.
            if (panelInfo.getPanelType() == 1281) {
                mensesRecordFlag = false;
                if (panelInfo.getUserList().isEmpty()) {
                    mensesRecordNoUserListFlag = true;
                }
            }
        }

        // Nothing to do when a record panel with users exists, or when there is no registration panel.
        if ((mensesRecordFlag == false && mensesRecordNoUserListFlag == false) ||
                menstruationRegistPanel == null) {
            return;
        }

        boolean vitalPanelAboutAllUserFlag = PanelUtils.isAllUserPanel(menstruationRegistPanel.getPanelType());
        ArrayList userList = menstruationRegistPanel.getDisplayInfoList();
        for (Object anUserList : userList) {
            DeviceDisplayInfo ddInfo = (DeviceDisplayInfo) anUserList;
            if (ddInfo == null) {
                DebugLog.error(logTag, "processDeleteMenstruationRecord() displayInfo == null");
                continue;
            }

            // Display entries are removed only from a panel shown for all users. For any other
            // panel the loop just skips null entries, and the panel itself is dropped below.
            if (vitalPanelAboutAllUserFlag == true) {
                // Delete data of User from panel.
                menstruationRegistPanel.removeDisplayInfo(ddInfo);
            }
        }

        // A panel for all users is kept with an empty user list; any other panel is removed from the list.
        if (vitalPanelAboutAllUserFlag == false) {
            // remove(Object) takes out the first element equal to the panel.
            pairingPanelInfoList.remove(menstruationRegistPanel);
        } else {
            menstruationRegistPanel.setUserList(new ArrayList());
        }

    }

    /**
     * Builds "DeviceID=<model>,LOT=<lot>", with the lot derived from the serial by
     * Utility.getLotNumber. For example, model "ABC" gives "DeviceID=ABC,LOT=" followed by the
     * lot. A null serial or model is logged and replaced by an empty string.
     */
    public static String getGaDeviceIdAndLot(String serialId,String   modelName) {
        // Serial
        String serial = serialId;
        if (serialId == null) {
            DebugLog.error(logTag, "getGaDeviceIdAndLot() serialId is null.");
            serial = "";
        }

        // Model Name
        String modelID = modelName;
        if (modelID == null) {
            DebugLog.error(logTag, "getGaDeviceIdAndLot() deviceModel is null.");
            modelID = "";
        }

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("DeviceID");
        strBuilder.append("=");
        strBuilder.append(modelID);
        strBuilder.append(",");
        strBuilder.append("LOT");
        strBuilder.append("=");
        strBuilder.append(Utility.formatLotNumber(serial));
        return strBuilder.toString();
    }

    public static Object getLock() {
        return lock;
    }

    /**
     * Updates key_background_restriction both in the cached AppManageSetting and in the
     * "app_manage_setting" preferences, then requests a backup. Returns 0 on success and 2 when
     * context is null. It is synchronized on the instance, so two updates cannot interleave their
     * copy-and-replace.
     */
    private synchronized int updateBackgroundRestriction(Context context, boolean isSelected) {
        if (context == null) {
            DebugLog.error(logTag, "updateBackgroundRestriction()" + " result=PARAMETER_ERROR");
            return 2;
        }

        // When no AppManageSetting is cached, getNewAppManageSetting returns the field itself
        // rather than a copy, so setSelected changes the cache directly. Otherwise a copy is
        // changed and then swapped in by the next step.
        AppManageSetting appManageSetting = getNewAppManageSetting(context);
        appManageSetting.setSelected(isSelected);

        // The cache is replaced before the write is queued, so reads through this manager see the
        // new value at once. apply() writes to disk asynchronously.
        this.appManageSetting = appManageSetting;

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean("key_background_restriction", isSelected);

        editor.apply();

        DataBackupController.requestBackup();

        DebugLog.log(2, logTag, "updateBackgroundRestriction() result=SUCCESS");
        return 0;
    }

    /**
     * Parses one saved graph JSON object into a GraphInfo and stores it in graphInfoArray under
     * its key_index_id. A null or empty string logs an error and leaves the array unchanged.
     */
    private void createGraphInfo(SparseArray graphInfoArray, String graphInfoJsonStr) {
        if (graphInfoJsonStr == null || graphInfoJsonStr.isEmpty()) {
            DebugLog.error(logTag, "createGraphInfo() JSON string is fail.");
            return;
        }

        GraphInfo graphInfo = new GraphInfo();
        // -1 means no index has been read yet. If key_index_id is missing or not an int, nothing
        // is stored. If a later field fails to parse, the partly filled GraphInfo is still stored
        // under the index already read, and the fields after the failure stay unset.
        int graphIndex = -1;
        try {
            // key_device_info_list, key_yaxis_range_matrix, key_auto_scale_array and both
            // key_data_set_ flags are required. getJSONArray and getBoolean throw JSONException
            // when the key is missing, and parsing stops there. Only the keys tested with has()
            // are optional.
            JSONObject jsonObj = new JSONObject(graphInfoJsonStr);

            // A graph ID
            graphIndex = jsonObj.getInt("key_index_id");
            graphInfo.setIndex(jsonObj.getInt("key_index_id"));

            // The selected date range
            graphInfo.setRangeIndex(jsonObj.getInt("key_last_graph_term_type"));
            graphInfo.setEndTime(jsonObj.getLong("key_last_graph_range_from"));
            graphInfo.setBaseTime(jsonObj.getLong("key_last_graph_range_to"));

            // The graph mode
            graphInfo.setDisplayMode(jsonObj.getInt("key_last_graph_mode"));
            // The unit
            graphInfo.setViewType(jsonObj.getInt("key_unit_id"));

            // The data of measured date by device serialID
            JSONArray serialIdInfoListArray = jsonObj.getJSONArray("key_device_info_list");
            if (serialIdInfoListArray != null) {
                int length = serialIdInfoListArray.length();
                DeviceInfo[] serial = new DeviceInfo[length];
                for (int j = 0; j < length; j++) {
                    JSONObject serialObj = serialIdInfoListArray.getJSONObject(j);
                    serial[j] = new DeviceInfo();

                    serial[j].setEquipmentId(serialObj.getInt("equipmentId"));
                    serial[j].setSerialId(serialObj.getString("serialId"));
                    serial[j].setUserId(serialObj.getInt("userId"));
                }
                graphInfo.setDevices(serial);
            }

            graphInfo.setShowLegend(jsonObj.getBoolean("key_graph_setting_notice"));
            graphInfo.setAxisKind(jsonObj.optInt("key_graph_axis_kind"));
            graphInfo.setAxisSetting(jsonObj.optInt("key_graph_axis_setting"));
            if (jsonObj.has("key_graph_updated_merge_type_list")) {
                graphInfo.setShowAverage(jsonObj.getBoolean("key_graph_updated_merge_type_list"));
            }
            
            // Each flag has three states: null means the key was absent from the saved JSON, which
            // is not the same as a stored false. The slot order is B2C, B2B, OCR, manual entry.
            Boolean[] isB2x = new Boolean[4];

            // B2C device
            if (jsonObj.has("key_graph_data_type_b2c")) {
                isB2x[0] =
                        jsonObj.getBoolean("key_graph_data_type_b2c");
            } else {
                isB2x[0] = null;
            }


            // B2B device
            if (jsonObj.has("key_graph_data_type_b2b")) {
                isB2x[1] =
                        jsonObj.getBoolean("key_graph_data_type_b2b");
            } else {
                isB2x[1] = null;
            }

            // OCR
            if (jsonObj.has("key_graph_data_type_ocr")) {
                isB2x[2] =
                        jsonObj.getBoolean("key_graph_data_type_ocr");
            } else {
                isB2x[2] = null;
            }

            // Manual entry
            if (jsonObj.has("key_graph_data_type_manual")) {
                isB2x[3] =
                        jsonObj.getBoolean("key_graph_data_type_manual");
            } else {
                isB2x[3] = null;
            }

            graphInfo.setSelectedFlags(isB2x);

            // The Y-axis range
            JSONArray rangeArray = jsonObj.getJSONArray("key_yaxis_range_matrix");
            if (rangeArray != null) {
                int size_1D = rangeArray.length();
                for (int i = 0; i < size_1D; i++) {
                    JSONObject graphRangeObj = rangeArray.getJSONObject(i);
                    if (graphRangeObj != null) {
                        JSONArray range2DArray = graphRangeObj.getJSONArray("key_yaxis_range_array");
                        if (range2DArray != null) {
                            int size_2D = range2DArray.length();
                            for (int j = 0; j < size_2D; j++) {
                                JSONObject graphRangeObject2D = range2DArray.getJSONObject(j);
                                if (graphRangeObject2D != null) {
                                    float maxValue = (float)graphRangeObject2D.getDouble("key_yaxis_max");
                                    float minValue = (float)graphRangeObject2D.getDouble("key_yaxis_min");
                                    GraphAxisRange range = new GraphAxisRange(maxValue, minValue);
                                    // The range position comes from array order: i is the entry in
                                    // key_yaxis_range_matrix and j is the entry in its
                                    // key_yaxis_range_array. Both bounds are narrowed from double
                                    // to float.
                                    graphInfo.setYAxisRange2(i, j, range);
                                }
                            }
                        }
                    }
                }
            }

            // Auto scaling
            JSONArray autoScaleArray = jsonObj.getJSONArray("key_auto_scale_array");
            int size = autoScaleArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject autoScaleObj = autoScaleArray.getJSONObject(i);
                if (autoScaleObj != null) {
                    boolean isAutoScale = autoScaleObj.getBoolean("key_auto_scale");
                    // Auto-scale flag i follows the order of key_auto_scale_array.
                    graphInfo.setTermFlag(i, isAutoScale);
                }
            }

            // Display for Bluetooth measurements
            graphInfo.setShowX(jsonObj.getBoolean("key_data_set_ble"));
            // Display for OCR measurements
            graphInfo.setShowY(jsonObj.getBoolean("key_data_set_ocr"));
        } catch (JSONException e) {
            DebugLog.error(logTag, "createGraphInfo() " + e.getMessage());
        }

        // Add graph information.
        // Specify graph number.
        if (graphIndex != -1) {
            graphInfoArray.put(graphIndex, graphInfo);
        }
    }


    /**
     * Returns a new ShareSetting filled from the cached one, so a caller can change it and then
     * replace the cache. When nothing is cached, it calls getShareSetting and returns whatever the
     * field then holds, which is not a copy.
     */
    private ShareSetting getNewShareSetting(Context context) {
        if (shareSetting == null) {
            getShareSetting(context);
            return shareSetting;
        }
        ShareSetting newShareSetting = new ShareSetting();
        newShareSetting.setSharedMap(shareSetting.getSharedMap());
        newShareSetting.setExtraMap(shareSetting.getExtraMap());
        newShareSetting.setSharedList(shareSetting.getSharedList());
        newShareSetting.setExtraList(shareSetting.getExtraList());
        newShareSetting.setShareEnabled(shareSetting.isShareEnabled());
        return newShareSetting;
    }

    /**
     * Same pattern as getNewShareSetting: a field-by-field copy of the cached AppManageSetting, or
     * the field itself right after getAppManageSetting when nothing is cached. A field added to
     * AppManageSetting must also be copied here, or it is lost when the copy replaces the cache.
     */
    private AppManageSetting getNewAppManageSetting(Context context) {
        if (appManageSetting == null) {
            // getAppManageSetting loads into mAppManageSetting and returns it.
            return getAppManageSetting(context);
        }
        AppManageSetting newAppManageSetting = new AppManageSetting();
        newAppManageSetting.setEnabledForGuests(appManageSetting.isEnabledForGuests());
        newAppManageSetting.setSessionCount(appManageSetting.getSessionCount());
        newAppManageSetting.setSignedIn(appManageSetting.isSignedIn());
        newAppManageSetting.setLastSyncTime(appManageSetting.getLastSyncTime());
        newAppManageSetting.setLoaded(appManageSetting.isLoaded());
        newAppManageSetting.setDeviceName(appManageSetting.getDeviceName());
        newAppManageSetting.setSubscribed(appManageSetting.isSubscribed());
        newAppManageSetting.setFavoriteIds(appManageSetting.getFavoriteIds());
        newAppManageSetting.setRetryCount(appManageSetting.getRetryCount());
        newAppManageSetting.setStartDate(appManageSetting.getStartDate());
        newAppManageSetting.setVersionCode(appManageSetting.getVersionCode());
        newAppManageSetting.setPageIndex(appManageSetting.getPageIndex());
        newAppManageSetting.setEndDate(appManageSetting.getEndDate());
        newAppManageSetting.setFirstRun(appManageSetting.isFirstRun());
        newAppManageSetting.setUserId(appManageSetting.getUserId());
        newAppManageSetting.setTrial(appManageSetting.isTrial());
        newAppManageSetting.setWatching(appManageSetting.isWatching());
        newAppManageSetting.setSelected(appManageSetting.isSelected());
        newAppManageSetting.setExpanded(appManageSetting.isExpanded());
        newAppManageSetting.setPin(appManageSetting.getPin());
        newAppManageSetting.setEmail(appManageSetting.getEmail());
        newAppManageSetting.setSettingsMap(appManageSetting.getSettingsMap());
        newAppManageSetting.setMode(appManageSetting.getMode());
        newAppManageSetting.setHidden(appManageSetting.isHidden());
        newAppManageSetting.setIndex(appManageSetting.getIndex());
        newAppManageSetting.setMaxCount(appManageSetting.getMaxCount());
        newAppManageSetting.setJsonData(appManageSetting.getJsonData());
        newAppManageSetting.setTags(appManageSetting.getTags());
        newAppManageSetting.setEntries(appManageSetting.getEntries());
        newAppManageSetting.setAgreed(appManageSetting.isAgreed());
        newAppManageSetting.setRegistered(appManageSetting.isRegisteredFlag());
        newAppManageSetting.setDirty(appManageSetting.isDirty());
        newAppManageSetting.setPinned(appManageSetting.isPinned());
        newAppManageSetting.setVisible(appManageSetting.isVisible());
        newAppManageSetting.setOffline(appManageSetting.isRestored());
        newAppManageSetting.setCount(appManageSetting.getCount());
        newAppManageSetting.setHistory(appManageSetting.getHistory());
        newAppManageSetting.setTotalCount(appManageSetting.getTotalCount());
        newAppManageSetting.setTitle(appManageSetting.getTitle());
        newAppManageSetting.setLimit(appManageSetting.getLimit());
        newAppManageSetting.setPremium(appManageSetting.isPremium());
        newAppManageSetting.setExpired(appManageSetting.isExpired());
        newAppManageSetting.setCompact(appManageSetting.isCompact());
        newAppManageSetting.setSecure(appManageSetting.isSecure());
        newAppManageSetting.setPriority(appManageSetting.getPriority());
        newAppManageSetting.setFavorite(appManageSetting.isFavorite());
        newAppManageSetting.setTimestamp(appManageSetting.getTimestamp());
        newAppManageSetting.setCanceled(appManageSetting.isCanceled());
        newAppManageSetting.setDisplayed(appManageSetting.isSyncingNow());
        newAppManageSetting.setSelectable(appManageSetting.isSelectable());
        newAppManageSetting.setRunning(appManageSetting.isRunning());
        newAppManageSetting.setStopped(appManageSetting.isStopped());
        newAppManageSetting.setAttached(appManageSetting.isAttachedFlag());
        newAppManageSetting.setNickname(appManageSetting.getNickname());
        newAppManageSetting.setMessage(appManageSetting.getMessage());
        newAppManageSetting.setBadgeCount(appManageSetting.getBadgeCount());
        newAppManageSetting.setSelectedTags(appManageSetting.getSelectedTags());
        newAppManageSetting.setShareCode(appManageSetting.getShareCode());
        newAppManageSetting.setLabel(appManageSetting.getLabel());
        newAppManageSetting.setDescription(appManageSetting.getDescription());
        newAppManageSetting.setNote(appManageSetting.getNote());
        newAppManageSetting.setAvatarUrl(appManageSetting.getAvatarUrl());
        newAppManageSetting.setAttributes(appManageSetting.getAttributes());
        newAppManageSetting.setCacheMap(appManageSetting.getCacheMap());
        newAppManageSetting.setCounters(appManageSetting.getCounters());
        newAppManageSetting.setLastIndex(appManageSetting.getLastIndex());
        newAppManageSetting.setOffsetX(appManageSetting.getOffsetX());
        newAppManageSetting.setMuted(appManageSetting.isMuted());
        newAppManageSetting.setOffsetY(appManageSetting.getOffsetY());
        newAppManageSetting.setEncrypted(appManageSetting.isEncrypted());
        newAppManageSetting.setLanguage(appManageSetting.getLanguage());
        newAppManageSetting.setRegion(appManageSetting.getRegion());
        newAppManageSetting.setSyncing(appManageSetting.isSyncing());
        newAppManageSetting.setBusy(appManageSetting.isBusy());
        newAppManageSetting.setReady(appManageSetting.isReady());
        newAppManageSetting.setLoading(appManageSetting.isLoading());
        newAppManageSetting.setFocused(appManageSetting.isFocused());
        newAppManageSetting.setEditable(appManageSetting.isEditable());
        newAppManageSetting.setDeviceSynced(appManageSetting.isDeviceSynced());
        newAppManageSetting.setNotificationOn(appManageSetting.isNotificationOn());
        newAppManageSetting.setRatio(appManageSetting.getRatio());
        newAppManageSetting.setConnected(appManageSetting.isConnected());
        newAppManageSetting.setReminded(appManageSetting.isReminded());
        newAppManageSetting.setRatio(appManageSetting.getRatio());
        newAppManageSetting.setTutorialShown(appManageSetting.isTutorialShown());
        newAppManageSetting.setLockEnabled(appManageSetting.isLockEnabled());
        newAppManageSetting.setSyncEnabled(appManageSetting.isSyncEnabled());
        newAppManageSetting.setPendingUpload(appManageSetting.isPendingUpload());
        newAppManageSetting.setHighlighted(appManageSetting.isHighlightedFlag());
        newAppManageSetting.setVisibleToUser(appManageSetting.isNotifiedFlag());
        newAppManageSetting.setSubject(appManageSetting.getSubject());
        newAppManageSetting.setRemoteSynced(appManageSetting.isRemoteSynced());
        newAppManageSetting.setExcludedIds(appManageSetting.getExcludedIds());
        newAppManageSetting.setEnabled(appManageSetting.isEnabled());
        newAppManageSetting.setCompleted(appManageSetting.isCompleted());
        newAppManageSetting.setSynced(appManageSetting.isFlagsSynced());
        newAppManageSetting.setResultCode(appManageSetting.getResultCode());
        newAppManageSetting.setLocked(appManageSetting.isLocked());
        return newAppManageSetting;
    }

    /**
     * Field-by-field copy of the cached AppSetting, or the field itself after loading when nothing
     * is cached.
     */
    private AppSetting getNewAppSetting(Context context) {
        if (appSetting == null) {
            // getAppSetting loads into mAppSetting and returns it.
            return getAppSetting(context);
        }
        AppSetting newAppSetting = new AppSetting();
        newAppSetting.setMinValue(appSetting.getMinValue());
        newAppSetting.setMaxValue(appSetting.getMaxValue());
        newAppSetting.setStepValue(appSetting.getStepValue());
        newAppSetting.setDefaultValue(appSetting.getDefaultValue());
        newAppSetting.setUnitType(appSetting.getUnitType());
        newAppSetting.setStartHour(appSetting.getStartHour());
        newAppSetting.setEndHour(appSetting.getEndHour());
        newAppSetting.setInterval(appSetting.getInterval());
        newAppSetting.setEnabled(appSetting.isEnabled());
        newAppSetting.setSensitivity(appSetting.getSensitivity());
        newAppSetting.setMode(appSetting.getMode());
        return newAppSetting;
    }

    /**
     * Field-by-field copy of the cached CloudSetting. When nothing is cached, it loads the
     * setting, logs its device id, and returns the field itself.
     */
    private CloudSetting getNewCloudSetting(Context context) {
        if (cloudSetting == null) {
            CloudSetting originalSetting = getCloudSetting(context);
            DebugLog.d(logTag, "getNewCloudSetting()", originalSetting.getDeviceId());
            return cloudSetting;
        }
        CloudSetting newCloudSetting = new CloudSetting();
        newCloudSetting.setAccountId(cloudSetting.getAccountId());
        newCloudSetting.setCreatedAt(cloudSetting.getCreatedAt());
        newCloudSetting.setServerUrl(cloudSetting.getServerUrl());
        newCloudSetting.setDeviceId(cloudSetting.getDeviceId());
        newCloudSetting.setState(cloudSetting.getState());
        newCloudSetting.setName(cloudSetting.getName());
        newCloudSetting.setDisplayName(cloudSetting.getDisplayName());
        newCloudSetting.setUpdatedAt(cloudSetting.getUpdatedAt());
        newCloudSetting.setToken(cloudSetting.getToken());
        newCloudSetting.setExpiresAt(cloudSetting.getExpiresAt());
        newCloudSetting.setSessionId(cloudSetting.getSessionId());
        newCloudSetting.setStatus(cloudSetting.getStatus());
        newCloudSetting.setVersion(cloudSetting.getVersion());
        newCloudSetting.setLinked(cloudSetting.isLinked());
        newCloudSetting.setLastUpload(cloudSetting.getLastUpload());
        newCloudSetting.setLastDownload(cloudSetting.getLastDownload());
        newCloudSetting.setQuota(cloudSetting.getQuota());
        newCloudSetting.setUsage(cloudSetting.getUsage());
        newCloudSetting.setInterval(cloudSetting.getInterval());
        newCloudSetting.setSizeLimit(cloudSetting.getSizeLimit());
        newCloudSetting.setTimeout(cloudSetting.getTimeout());
        newCloudSetting.setMaxSize(cloudSetting.getMaxSize());
        newCloudSetting.setSecret(cloudSetting.getSecret());
        newCloudSetting.setActive(cloudSetting.isActive());
        newCloudSetting.setSequence(cloudSetting.getSequence());
        return newCloudSetting;
    }

    /**
     * Field-by-field copy of the cached UserSetting, or the field itself after loading when
     * nothing is cached.
     */
    private UserSetting getNewUserSetting(Context context) {
        if (userSetting == null) {
            getUserSetting(context);
            return userSetting;
        }
        UserSetting newUserSetting = new UserSetting();
        newUserSetting.setStrA(userSetting.getStrA());
        newUserSetting.setStrB(userSetting.getStrB());
        newUserSetting.setCreateType(userSetting.getCreateType());
        newUserSetting.setCreateTime(userSetting.getCreateTime());
        newUserSetting.setAge(userSetting.getAge());
        newUserSetting.setBirthDate(userSetting.getBirthDate());
        newUserSetting.setAvatarUrl(userSetting.getAvatarUrl());
        newUserSetting.setRegisterTime(userSetting.getRegisterTime());
        newUserSetting.setHeightCm(userSetting.getHeightCm());
        newUserSetting.setStepGoal(userSetting.getStepGoal());
        newUserSetting.setGoalTime(userSetting.getGoalTime());
        newUserSetting.setFloatL(userSetting.getFloatL());
        newUserSetting.setIntN(userSetting.getIntN());
        newUserSetting.setLongO(userSetting.getLongO());
        newUserSetting.setFloatP(userSetting.getFloatP());
        newUserSetting.setIntQ(userSetting.getIntQ());
        newUserSetting.setLongR(userSetting.getLongR());
        newUserSetting.setTargetWeight(userSetting.getTargetWeight());
        newUserSetting.setTargetDate(userSetting.getTargetDate());
        newUserSetting.setStepLength(userSetting.getStepLength());
        newUserSetting.setStepTime(userSetting.getStepTime());
        newUserSetting.setSortOrder(userSetting.getSortOrder());
        newUserSetting.setFlagA(userSetting.getFlagA());
        newUserSetting.setTextC(userSetting.getTextC());
        newUserSetting.setTextD(userSetting.getTextD());
        newUserSetting.setEmail(userSetting.getEmail());
        newUserSetting.setLastLoginTime(userSetting.getLastLoginTime());
        newUserSetting.setLastSyncTime(userSetting.getLastSyncTime());
        newUserSetting.setLastSeenTime(userSetting.getLastSeenTime());
        newUserSetting.setOptedIn(userSetting.isOptedIn());
        return newUserSetting;
    }    

    /**
     * Stores baList as a string set under devId in "share_setting", one "key,value" string per
     * entry, and the new set replaces any earlier set for that device. devId shares the file's key
     * space with key_webview_alarm_setting_list and the type keys of saveShareSettingList, so it
     * must not equal any of them. Returns 0, or 2 on a null context or map, or a null or empty
     * devId.
     */
    private int saveShareSetting(Context context, String devId, HashMap baList) {
        if (context == null || devId == null || devId.isEmpty() || baList == null) {
            DebugLog.error(logTag, "saveShareSetting()" + " result=PARAMETER_ERROR");
            return 2;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "share_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Set<String> set = new HashSet<String>();

        Iterator baListIterator = baList.entrySet().iterator();
        while (baListIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) baListIterator.next();
            set.add(entry.getKey() + "," + entry.getValue());
        }

        editor.putStringSet(devId, set);

        editor.apply();

        DataBackupController.requestBackup();

        return 0;
    }

    /**
     * Joins codeList with commas and stores the result under the key named by type; for example,
     * ["A1","B2"] becomes "A1,B2". An empty list removes the key instead of storing anything.
     * Returns 0, or 2 for a null context, null list, or null or empty type.
     */
    private int saveShareSettingList(Context context, String type, ArrayList codeList) {
        if (context == null || type == null || type.isEmpty() || codeList == null) {
            DebugLog.error(logTag, "saveShareSettingList()" + " result=PARAMETER_ERROR");
            return 2;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "share_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        StringBuffer codes = new StringBuffer();
        Iterator codeListIterator = codeList.iterator();
        while (codeListIterator.hasNext()) {
            String code = (String)codeListIterator.next();
            codes.append(code + ",");
        }
        String codeStr = codes.toString();
        if (codeStr.length() > 0) {
            // Drops the trailing comma left by the loop, for example "A1,B2," becomes "A1,B2".
            codeStr = codeStr.substring(0, codeStr.length() - 1);
        } else {
            codeStr = null;
        }

        if (codeStr != null) {
            // Only key_group_code_list is encrypted, and only when key_encrypt_flag in the same
            // "share_setting" file is true. Other types are stored as given.
            if (type.equals("key_group_code_list") == true) {
                boolean isEncrypt = sharedPreferences.getBoolean("key_encrypt_flag", false);
                if (isEncrypt == true) {
                    codeStr = Utility.stringEncrypt2(codeStr);
                }
            }
            editor.putString(type, codeStr);

            editor.apply();
        } else {
            if (sharedPreferences.contains(type) == true) {
                editor.remove(type);
                editor.apply();
            }
        }

        // A backup is requested even when nothing was written, for example for an empty list whose
        // key did not exist.
        DataBackupController.requestBackup();

        return 0;
    }

    // 設定管理クラス


    /**
     * These are cached setting groups, and null means not loaded yet. The methods here that read
     * or replace them are synchronized on this instance. getPanelInfoById is the exception, and it
     * reaches the cache only through getPanelSetting.
     */
    private ArrayList mReadNewsLogInfoList = null;
    private ArrayList mNoticeInfoList = null;
    private HashMap mNoticeInfoMap = null;
    private HashMap mTimeWeekShowPushNotificationMap = null;

    /**
     * These file names and the key strings below identify stored values on disk. Changing any of
     * them, including their exact casing, leaves existing values unread.
     */
    private static final String PREFERENCES_APP_MANAGE_SETTING = "app_manage_setting";
    private static final String PREFERENCES_APP_MANAGE_SETTING_NO_BACKUP = "app_manage_setting_no_backup";
    private static final String PREFERENCES_PANEL_SETTING = "panel_setting";

    private static final String KEY_APP_MANAGE_SETTING_FIRST_BOOT_COMPLETED = "key_first_boot_completed";
    private static final String KEY_APP_MANAGE_NOTICE_MESSAGE_TIME = "key_notice_message_time";
    private static final String KEY_APP_MANAGE_AGREE_ANALYTICS_LOG = "key_agree_analytics_log";
    private static final String KEY_APP_MANAGE_TIME_ZONE = "key_timezone";
    private static final String KEY_APP_MANAGE_IN_DAY_LIGHT_TIME = "key_in_daylight_time";
    private static final String KEY_APP_MANAGE_MAIL_COUNT = "key_mail_count";
    private static final String KEY_APP_MANAGE_MAIL_LAST_DATE = "key_mail_last_date";
    private static final String KEY_APP_MANAGE_MAIL_ATTACH_TYPE = "key_mail_attach_type";

    private static final String KEY_APP_MANAGE_SETTING_RESIDENT_AREA = "key_resident_area";
    private static final String KEY_APP_MANAGE_SETTING_BATCH_FILE_AREA = "key_batch_file_area";
    private static final String KEY_APP_MANAGE_UPDATE_INFO_CONFIG_LAST_DATE = "key_update_info_config_last_date";
    private static final String KEY_APP_MANAGE_USER_HASH_ID = "key_user_hash_id";
    private static final String KEY_APP_MANAGE_VERSION = "key_app_version";
    private static final String KEY_APP_MANAGE_FIRST_FAB_TUTORIAL_NON_DISPLAY = "key_first_fab_tutorial_non_display";
    private static final String KEY_APP_MANAGE_HOME_TUTORIAL_NON_DISPLAY = "key_home_tutorial_non_display";
    private static final String KEY_APP_MANAGE_HOW_TO_OCR_NON_DISPLAY = "key_how_to_ocr_non_display";
    private static final String KEY_APP_MANAGE_NOTICE_MESSAGE_NON_DISPLAY = "key_notice_message_non_display";
    private static final String KEY_APP_MANAGE_BACKGROUND_RESTRICTION = "key_background_restriction";
    private static final String KEY_APP_MANAGE_BACKGROUND_RESTRICTION_IGNORE = "key_background_restriction_ignore";
    private static final String KEY_APP_MANAGE_DATA_BASE_SYNC_ERR_CHECK_FLAG = "key_dataBase_Sync_ErrCheck_Flag";
    private static final String KEY_APP_MANAGE_UPDATE_SYNC_FLAG = "key_completed_patch_for_update_sync_flag";
    private static final String KEY_APP_MANAGE_OCR_SYNC_FLAG = "key_completed_patch_for_ocr_sync_flag";
    private static final String KEY_APP_MANAGE_MIGRATION_CONTENTS_PANEL = "key_completed_migration_contents_panel";
    private static final String KEY_APP_MANAGE_PATCH_FEEDBACK_ERROR_FLAG = "key_completed_patch_for_feed_back_error_flag";
    private static final String KEY_APP_MANAGE_PATCH_CHANGE_FAHRENHEIT_UNIT_CODE = "key_completed_patch_for_change_fahrenheit_unit_code";
    private static final String KEY_APP_MANAGE_PATCH_RESET_LAST_RETRIEVAL_DATE = "key_completed_patch_for_reset_last_retrieval_date";
    private static final String KEY_APP_MANAGE_HUAWEI_BG_TRANSFER_DISABLE_FLAG = "key_completed_huawei_bg_transfer_disable_flag";
    private static final String KEY_APP_MANAGE_UUID = "key_uuid";
    private static final String KEY_APP_MANAGE_BLE_SELECT_PARAMETER = "key_ble_select_parameter";
    private static final String KEY_APP_MANAGE_MANUAL_INPUT_DEVICE_MAKER = "key_manual_input_device_maker";
    private static final String KEY_APP_MANAGE_DELETE_ACCOUNT_PROCESS = "key_delete_account_process";

    private static final String KEY_APP_MANAGE_CURRENT_UI_FLOW = "key_current_ui_flow";
    private static final String KEY_APP_MANAGE_CLOUD_SETTING_UPLOAD_ERROR_COUNT = "key_cloud_setting_upload_error_count";
    private static final String KEY_APP_MANAGE_BEFORE_NOT_TIME_REFERENCE_DATE_JSON = "key_before_not_time_reference_date_json";
    private static final String KEY_APP_MANAGE_CORRECTED_DIALOG_CATEGORY_ID = "key_corrected_dialog_category_id";
    private static final String KEY_APP_MANAGE_REMINDER_SETTING_INFO = "key_reminder_setting_info";
    private static final String KEY_APP_MANAGE_REMINDER_USED_FLAG = "key_reminder_used_flag";
    private static final String KEY_APP_MANAGE_BLE_ERROR_SEND_EMAIL_NO_DISPLAY = "key_ble_error_send_email_no_display";
    private static final String KEY_APP_MANAGE_BLE_ERROR_ZERO_NAVI_NO_DISPLAY = "key_ble_error_zero_navi_no_display";
    private static final String KEY_APP_MANAGE_BLE_ERROR_ZERO_NAVI_NO_DISPLAY_FOR_BASAL_THERMO = "key_ble_error_zero_navi_no_display_for_basal_thermo";
    private static final String KEY_APP_MANAGE_NO_BACKUP_HIDE_CLOUD_APPEAL_PANEL = "key_hide_cloud_appeal_panel";
    private static final String KEY_APP_MANAGE_B2B_PANEL_MESSAGE_DISPLAY = "b2b_panel_message_display";
    private static final String KEY_APP_MANAGE_REMINDER_INTRODUCTION_FLAG = "key_reminder_introduction_flag";
    private static final String KEY_APP_MANAGE_NO_BACKUP_TERMS_LOG_UUID = "key_terms_log_uuid";
    private static final String KEY_APP_MANAGE_NO_BACKUP_USER_PROFILE_LOG_UUID = "key_user_profile_log_uuid";
    private static final String KEY_APP_MANAGE_NO_BACKUP_UUID_FOR_ANALYSIS = "key_uuid_for_analysis";
    private static final String KEY_APP_MANAGE_NO_BACKUP_EQUIPMENT_REGISTER_TRACK_NO_FOR_FIREBASE = "key_equipment_register_track_no_for_firebase";
    private static final String KEY_APP_MANAGE_WEB_SERVICE_NAME_LIST = "key_web_service_name_list";
    private static final String KEY_APP_MANAGE_CONFIG_UPDATE_SIZE = "key_config_update_size";
    private static final String KEY_APP_MANAGE_CONFIG_UPDATE_VERSION = "key_config_update_version";
    private static final String KEY_APP_MANAGE_CONFIG_FORCE_UPDATE = "key_config_force_update";
    private static final String KEY_APP_MANAGE_BP_DIARY_USED_FLAG = "key_bp_diary_used_flag";
    private static final String KEY_APP_MANAGE_HEALTH_GIFT_USED_FLAG = "key_health_gift_used_flag";
    private static final String KEY_APP_MANAGE_IS_REGISTED_BODY_COMPOSITION = "key_is_registed_body_composition";
    private static final String KEY_APP_MANAGE_IS_DISPLAY_BODY_COMPOSITION = "key_is_displayed_body_composition_dialog";
    private static final String KEY_APP_MANAGE_PREF_CACHE_CLEAR_VERSION = "key_config_cache_clear_version";
    private static final String KEY_APP_MANAGE_PREF_CACHE_CLEAR_RUN = "key_config_cache_clear_RUN";
    private static final String KEY_APP_MANAGE_PREF_UPDATE_FLAG = "key_application_update_flag";
    private static final String KEY_APP_MANAGE_PREF_RESTORE_FLAG = "key_application_restore_flag";
    private static final String KEY_APP_MANAGE_CONFIG_UPDATE_FULL_DOWNLOAD_SIZE = "key_config_update_full_download_size";
    private static final String KEY_APP_MANAGE_SKIP_CONFIG_UPDATE_MESSAGE = "key_skip_config_update_message";
    private static final String KEY_APP_MANAGE_SKIP_CONFIG_UPDATING_NOW = "key_skip_config_updating_now";
    private static final String KEY_APP_MANAGE_SETTING_REVIEW_INDUCE_VERSION = "key_review_induce_version";
    private static final String KEY_APP_MANAGE_SETTING_REVIEW_INDUCE_DONE = "key_review_induce_done";
    private static final String KEY_APP_MANAGE_SETTING_REVIEW_INDUCE_START_DATE = "key_review_induce_start_date";
    private static final String KEY_APP_MANAGE_SETTING_REVIEW_INDUCE_SHOW_GRAPH_DATES = "key_review_induce_show_graph_dates";
    private static final String KEY_APP_MANAGE_FIRST_TRACKING = "key_first_tracking";
    private static final String KEY_APP_MANAGE_LAST_TRACKING_BLE_STATUS = "key_last_tracking_ble_status";
    private static final String KEY_APP_MANAGE_LAST_TRACKING_NOTIFICATION_STATUS = "key_last_tracking_notification_status";
    private static final String KEY_APP_MANAGE_LAST_TRACKING_LOCATION_STATUS = "key_last_tracking_location_status";
    private static final String KEY_APP_MANAGE_USER_ATTR_CODE = "key_user_attr_code";
    private static final String KEY_APP_MANAGE_USER_ATTR_ANSWER_DATE = "key_user_attr_answer_date";
    private static final String KEY_APP_MANAGE_USER_ATTR_ANSWERS = "key_user_attr_answers";
    private static final String KEY_APP_MANAGE_HIDE_MICROPHONE_PERMISSION_DIALOG = "key_hide_microphone_permission_dialog";
    private static final String KEY_APP_MANAGE_HIDE_THERMOMETER_TRANSFER_COMPLETE_DIALOG = "key_hide_thermometer_transfer_complete_dialog";
    private static final String KEY_APP_MANAGE_ACCOUNT_CREATED = "key_account_created";
    private static final String KEY_APP_MANAGE_ALREADY_DASHBOARD = "key_already_dashboard";
    private static final String KEY_APP_MANAGE_ALREADY_TRANSFER = "key_already_transfer";
    private static final String KEY_APP_MANAGE_ALREADY_TRANSFER_FROM_DASHBOARD = "key_already_transfer_from_dashboard";
    private static final String KEY_APP_MANAGE_ALREADY_BG_TRANSFER = "key_already_bg_transfer";
    private static final String KEY_APP_MANAGE_HIDE_SPO2_TRANSFER_COMPLETE_DIALOG = "key_hide_spo2_transfer_complete_dialog";

    private static final String KEY_WEBVIEW_ALARM_SETTING_LIST = "key_webview_alarm_setting_list";
    private static final String KEY_IS_SHOW_USER_MIGRATION_ACTIVITY = "key_is_show_data_migration_activity";

    private static final String KEY_IS_UPDATE_APP = "key_is_update_app";

    private static final String KEY_MIGRATION_ACTIVITY_COMPLETED = "move_activity_migration_completed";

    private static final String KEY_IS_BLE_STOP_FOR_MIGRATION = "key_migration_stop_ble";

    private static final String KEY_TRANSFER_REMINDER_SETTING_INFO = "key_transfer_reminder_setting_info";
    private static final String KEY_WEIGHT_TARGET_RE_SETTING_INFO = "key_weight_target_re_setting_info";
    private static final String KEY_COOPERATIVE_STATE_MAP = "key_cooperative_state_map";

    private static final String KEY_APP_UUID_COOP_STATE_MAP = "key_app_uuid_coop_state_map";
    private static final String KEY_APP_UUID_USED_STATE_MAP = "key_app_uuid_used_state_map";

    private static final String KEY_COMPLETED_PATCH_FOR_ACTIVITY_TRACKER = "key_completed_patch_for_activity_tracker";
    private static final String KEY_DID_FINISH_TUTORIAL_HOME = "key_did_finish_tutorial_home";
    private static final String KEY_DID_FINISH_TUTORIAL_CONTENTS = "key_did_finish_tutorial_contents";
    private static final String KEY_DID_FINISH_TUTORIAL_CONTENTS_LIBRARY = "key_did_finish_tutorial_contents_library";
    private static final String KEY_DID_FINISH_TUTORIAL_DEVICES = "key_did_finish_tutorial_devices";
    private static final String KEY_COMPLETED_MIGRATION_FOR_OHC = "key_completed_migration_for_ohc";
    private static final String KEY_COMPLETED_MIGRATION_WEB_APP_STATUS = "key_completed_migration_web_app_status";
    private static final String KEY_COMPLETED_MIGRATION_REGISTRATED_BP_TARGET_VALUE_SAVED = "key_completed_migration_registrated_bp_target_value_saved";
    private static final String KEY_LIBRARY_MIGRATION_VERSION = "key_Library_migration_version";
    private static final String KEY_COMPLETED_MIGRATION_NOTIFICATIONS = "key_completed_migration_notifications";
    private static final String KEY_IS_RESET_NOTIFICATION_CHANNEL = "key_is_reset_notification_channel";
    private static final String KEY_COMPLETED_MIGRATION_CHANGE_BLE_TRANS_NO_ONE = "key_completed_migration_change_ble_trans_no_one";
    private static final String KEY_COMPLETED_MIGRATION_MED_FUNCTION_STATUS = "key_completed_migration_med_function_status";
    private static final String KEY_COMPLETED_MIGRATION_GHC_VER_17_OR_HIGHER = "key_completed_migration_ghc_ver_17_or_higher";
    private static final String KEY_COMPLETED_PATCH_FOR_UPDATE_PORTABLE_ECG_FLAG2 = "key_completed_patch_for_Update_portable_ecg_flag2";
    private static final String KEY_MIGRATE_FLAG_SYNC_INDEX_MASS = "key_migrate_flag_sync_index_mass";
    private static final String KEY_IS_ALREADY_SHOWN_ECG_MEASUREMENT_LIST = "key_is_already_shown_ecg_measurement_list";

    private static SettingManager mThis = null;

    // The same readers under the names most callers use.
    public AppManageSetting getAppManageSetting2(Context context) {
        return getAppManageSetting(context);
    }

    public PanelSetting getPanelSetting2(Context context) {
        return getPanelSetting(context);
    }

    public GraphSetting getGraphSetting(Context context) {
        return getGraphSetting2(context);
    }

    public CloudSetting getCloudSetting(Context context) {
        return getCloudSetting2(context);
    }

    public ShareSetting getShareSetting(Context context) {
        return getShareSetting2(context);
    }

    private CloudSetting getNewCloudSetting2(Context context) {
        return getNewCloudSetting(context);
    }

    public synchronized AppManageSetting getAppManageSetting(Context context) {

        // A null context yields a default-filled instance and leaves the cache untouched.
        if (context == null) {
            DebugLog.error(logTag, "getAppManageSetting() parameter error.");
            return new AppManageSetting();
        }
        // Every call builds a fresh AppManageSetting from preferences and replaces the cached one.
        // Instances returned by earlier calls do not see later changes.
        this.appManageSetting = new AppManageSetting();
        SharedPreferences pref =
            context.getSharedPreferences(PREFERENCES_APP_MANAGE_SETTING,
                                         Context.MODE_PRIVATE);
        // The setter names do not follow the preference keys. The key, not the setter name,
        // decides which stored value each field holds. A default of -1 lets a value that was never
        // stored be told apart from a stored 0.
        this.appManageSetting.setEnabledForGuests(pref.getBoolean(KEY_APP_MANAGE_SETTING_FIRST_BOOT_COMPLETED, false));
        this.appManageSetting.setSessionCount(pref.getInt(KEY_APP_MANAGE_SETTING_RESIDENT_AREA, -1));
        this.appManageSetting.setSignedIn(pref.getBoolean(KEY_APP_MANAGE_NOTICE_MESSAGE_NON_DISPLAY, false));
        this.appManageSetting.setLastSyncTime(pref.getLong(KEY_APP_MANAGE_NOTICE_MESSAGE_TIME, -1));
        this.appManageSetting.setLoaded(pref.getBoolean(KEY_APP_MANAGE_AGREE_ANALYTICS_LOG, false));
        String sendTimeZone = pref.getString(KEY_APP_MANAGE_TIME_ZONE, "");
        this.appManageSetting.setDeviceName(sendTimeZone);
        this.appManageSetting.setSubscribed(pref.getBoolean(KEY_APP_MANAGE_IN_DAY_LIGHT_TIME, false));
        Set<String> activatedSet = pref.getStringSet("key_activated_list", new HashSet<String>());
        // A set returned by getStringSet must not be modified by the caller, so this one is copied
        // before it is handed on.
        this.appManageSetting.setFavoriteIds(new HashSet<>(activatedSet));
        this.appManageSetting.setRetryCount(pref.getInt(KEY_APP_MANAGE_MAIL_COUNT, 0));
        // The stored time zone must be read before this line, because both stored times (this one
        // and the end date below) are converted with it. A missing time zone arrives as an empty
        // string and a missing time as 0.
        this.appManageSetting.setStartDate(TimeUtil.getCalendarWithUnixTime2(pref.getLong(KEY_APP_MANAGE_MAIL_LAST_DATE, 0), sendTimeZone));
        this.appManageSetting.setVersionCode(pref.getInt(KEY_APP_MANAGE_MAIL_ATTACH_TYPE, -1));
        this.appManageSetting.setPageIndex(pref.getInt(KEY_APP_MANAGE_SETTING_BATCH_FILE_AREA, -1));
        this.appManageSetting.setEndDate(TimeUtil.getCalendarWithUnixTime2(pref.getLong(KEY_APP_MANAGE_UPDATE_INFO_CONFIG_LAST_DATE, 0), sendTimeZone));
        this.appManageSetting.setUserId(pref.getString(KEY_APP_MANAGE_USER_HASH_ID, ""));
        this.appManageSetting.setToken(pref.getString(KEY_APP_MANAGE_VERSION, ""));
        this.appManageSetting.setTrial(pref.getBoolean(KEY_APP_MANAGE_FIRST_FAB_TUTORIAL_NON_DISPLAY, false));
        this.appManageSetting.setWatching(pref.getBoolean(KEY_APP_MANAGE_HOME_TUTORIAL_NON_DISPLAY, false));
        this.appManageSetting.setBackedUp(pref.getBoolean(KEY_APP_MANAGE_HOW_TO_OCR_NON_DISPLAY, false));
        this.appManageSetting.setSelected(pref.getBoolean(KEY_APP_MANAGE_BACKGROUND_RESTRICTION, false));
        this.appManageSetting.setExpanded(pref.getBoolean(KEY_APP_MANAGE_BACKGROUND_RESTRICTION_IGNORE, false));
        this.appManageSetting.setChecked(pref.getBoolean(KEY_APP_MANAGE_DATA_BASE_SYNC_ERR_CHECK_FLAG, false));
        this.appManageSetting.setAlarmOn(pref.getBoolean(KEY_APP_MANAGE_UPDATE_SYNC_FLAG, false));
        this.appManageSetting.setTablet(pref.getBoolean(KEY_APP_MANAGE_OCR_SYNC_FLAG, false));
        this.appManageSetting.setPrivateMode(pref.getBoolean(KEY_APP_MANAGE_MIGRATION_CONTENTS_PANEL, false));
        this.appManageSetting.setInstalled(pref.getBoolean(KEY_APP_MANAGE_PATCH_FEEDBACK_ERROR_FLAG, false));
        this.appManageSetting.setConsentGiven(pref.getBoolean(KEY_APP_MANAGE_PATCH_CHANGE_FAHRENHEIT_UNIT_CODE, false));
        this.appManageSetting.setReminderEnabled(pref.getBoolean(KEY_APP_MANAGE_PATCH_RESET_LAST_RETRIEVAL_DATE, false));
        this.appManageSetting.setOnboarded(pref.getBoolean(KEY_APP_MANAGE_HUAWEI_BG_TRANSFER_DISABLE_FLAG, false));
        this.appManageSetting.setEmail(pref.getString(KEY_APP_MANAGE_UUID, ""));
        this.appManageSetting.setPin(pref.getString(KEY_APP_MANAGE_BLE_SELECT_PARAMETER, ""));
        this.appManageSetting.setMode(pref.getInt(KEY_APP_MANAGE_MANUAL_INPUT_DEVICE_MAKER, 0));
        this.appManageSetting.setHidden(pref.getBoolean(KEY_APP_MANAGE_DELETE_ACCOUNT_PROCESS, false));
        this.appManageSetting.setIndex(pref.getInt(KEY_APP_MANAGE_CURRENT_UI_FLOW, -1));
        this.appManageSetting.setMaxCount(pref.getInt(KEY_APP_MANAGE_CLOUD_SETTING_UPLOAD_ERROR_COUNT, 0));
        this.appManageSetting.setJsonData(pref.getString(KEY_APP_MANAGE_BEFORE_NOT_TIME_REFERENCE_DATE_JSON, ""));
        this.appManageSetting.setTags(pref.getStringSet(KEY_APP_MANAGE_CORRECTED_DIALOG_CATEGORY_ID, new HashSet<String>()));
        this.appManageSetting.setEntries(ReminderManager.parseReminders(
                                         pref.getString(KEY_APP_MANAGE_REMINDER_SETTING_INFO, "")));
        this.appManageSetting.setRegistered(pref.getBoolean(
                                            KEY_APP_MANAGE_REMINDER_USED_FLAG, false));
        this.appManageSetting.setDirty(pref.getBoolean(KEY_APP_MANAGE_BLE_ERROR_SEND_EMAIL_NO_DISPLAY, false));
        this.appManageSetting.setPinned(pref.getBoolean(KEY_APP_MANAGE_BLE_ERROR_ZERO_NAVI_NO_DISPLAY, false));
        this.appManageSetting.setVisible(pref.getBoolean(KEY_APP_MANAGE_BLE_ERROR_ZERO_NAVI_NO_DISPLAY_FOR_BASAL_THERMO, false));
        // Unlike most integer values here, this one defaults to 1 when it is not stored.
        this.appManageSetting.setCount(pref.getInt(KEY_APP_MANAGE_REMINDER_INTRODUCTION_FLAG, 1));
        // The list and maps are each stored as a single string and converted back by Utility. An
        // absent key passes an empty string.
        this.appManageSetting.setHistory(Utility.parseJsonStringList(pref.getString(KEY_APP_MANAGE_WEB_SERVICE_NAME_LIST, "")));
        this.appManageSetting.setTotalCount(pref.getInt(KEY_APP_MANAGE_CONFIG_UPDATE_SIZE, -1));
        this.appManageSetting.setTitle(pref.getString(KEY_APP_MANAGE_CONFIG_UPDATE_VERSION, ""));
        this.appManageSetting.setLimit(pref.getInt(KEY_APP_MANAGE_CONFIG_FORCE_UPDATE, 0));
        this.appManageSetting.setPremium(pref.getBoolean(KEY_APP_MANAGE_BP_DIARY_USED_FLAG, false));
        this.appManageSetting.setExpired(pref.getBoolean(KEY_APP_MANAGE_HEALTH_GIFT_USED_FLAG, false));
        this.appManageSetting.setCompact(pref.getBoolean(KEY_APP_MANAGE_IS_REGISTED_BODY_COMPOSITION, false));
        this.appManageSetting.setSecure(pref.getBoolean(KEY_APP_MANAGE_IS_DISPLAY_BODY_COMPOSITION, false));
        this.appManageSetting.setPriority(pref.getInt(KEY_APP_MANAGE_PREF_CACHE_CLEAR_VERSION, -1));
        this.appManageSetting.setArchived(pref.getBoolean(KEY_APP_MANAGE_PREF_CACHE_CLEAR_RUN, false));
        this.appManageSetting.setFavorite(pref.getBoolean(KEY_APP_MANAGE_PREF_UPDATE_FLAG, false));
        this.appManageSetting.setMarked(pref.getBoolean(KEY_APP_MANAGE_PREF_RESTORE_FLAG, false));
        this.appManageSetting.setTimestamp(pref.getLong(KEY_APP_MANAGE_CONFIG_UPDATE_FULL_DOWNLOAD_SIZE, -1));
        this.appManageSetting.setCanceled(pref.getBoolean(KEY_APP_MANAGE_SKIP_CONFIG_UPDATE_MESSAGE, false));
        this.appManageSetting.setRestored(pref.getBoolean(KEY_APP_MANAGE_SKIP_CONFIG_UPDATING_NOW, false));

        this.appManageSetting.addFlags(pref.getInt(KEY_APP_MANAGE_FIRST_TRACKING, -1));
        this.appManageSetting.setHealthy(pref.getBoolean(KEY_APP_MANAGE_HIDE_MICROPHONE_PERMISSION_DIALOG, false));
        this.appManageSetting.setPhotoSet(pref.getBoolean(KEY_APP_MANAGE_HIDE_THERMOMETER_TRANSFER_COMPLETE_DIALOG, false));
        this.appManageSetting.setDisplayed(pref.getBoolean(KEY_APP_MANAGE_ACCOUNT_CREATED, false));
        this.appManageSetting.setSelectable(pref.getBoolean(KEY_APP_MANAGE_ALREADY_DASHBOARD, false));
        this.appManageSetting.setAlreadyTransfer(pref.getBoolean(KEY_APP_MANAGE_ALREADY_TRANSFER, false));
        this.appManageSetting.setStopped(pref.getBoolean(KEY_APP_MANAGE_ALREADY_TRANSFER_FROM_DASHBOARD, false));
        this.appManageSetting.setAttached(pref.getBoolean(KEY_APP_MANAGE_ALREADY_BG_TRANSFER, false));
        this.appManageSetting.setDefaultFlag(pref.getBoolean(KEY_APP_MANAGE_HIDE_SPO2_TRANSFER_COMPLETE_DIALOG, false));
        this.appManageSetting.setBadgeCount(pref.getInt(KEY_APP_MANAGE_USER_ATTR_CODE, -1));
        this.appManageSetting.setSelectedTags(pref.getStringSet(KEY_APP_MANAGE_USER_ATTR_ANSWERS, new HashSet<String>()));
        this.appManageSetting.setShareCode(pref.getString(KEY_APP_MANAGE_USER_ATTR_ANSWER_DATE, ""));
        this.appManageSetting.setCompletedMigrationForUsCan(pref.getBoolean("key_completed_migration_for_us_can", false));

        this.appManageSetting.setMoveActivityMigrationCompleted(pref.getBoolean(KEY_MIGRATION_ACTIVITY_COMPLETED,false));
        this.appManageSetting.setPaused(pref.getBoolean(KEY_IS_BLE_STOP_FOR_MIGRATION,false));
        this.appManageSetting.setFirstRun(pref.getBoolean(KEY_IS_SHOW_USER_MIGRATION_ACTIVITY,false));
        this.appManageSetting.setDescription(pref.getString(KEY_TRANSFER_REMINDER_SETTING_INFO, ""));
        this.appManageSetting.setNote(pref.getString(KEY_WEIGHT_TARGET_RE_SETTING_INFO, ""));

        this.appManageSetting.setAttributes(Utility.parseBooleanMap(pref.getString(KEY_COOPERATIVE_STATE_MAP, "")));
        this.appManageSetting.setCacheMap(Utility.parseBooleanMap(pref.getString(KEY_APP_UUID_COOP_STATE_MAP, "")));
        this.appManageSetting.setCounters(Utility.parseBooleanMap(pref.getString(KEY_APP_UUID_USED_STATE_MAP, "")));

        this.appManageSetting.setCompletedPatchForActivityTracker(pref.getBoolean(KEY_COMPLETED_PATCH_FOR_ACTIVITY_TRACKER, false));
        this.appManageSetting.setSyncing(pref.getBoolean(KEY_DID_FINISH_TUTORIAL_HOME, false));
        this.appManageSetting.setBusy(pref.getBoolean(KEY_DID_FINISH_TUTORIAL_CONTENTS, false));
        this.appManageSetting.setReady(pref.getBoolean(KEY_DID_FINISH_TUTORIAL_CONTENTS_LIBRARY, false));
        this.appManageSetting.setLoading(pref.getBoolean(KEY_DID_FINISH_TUTORIAL_DEVICES, false));

        this.appManageSetting.setCompletedMigrationForOhc(pref.getBoolean(KEY_COMPLETED_MIGRATION_FOR_OHC, false));
        this.appManageSetting.setDeviceSynced(pref.getBoolean(KEY_COMPLETED_MIGRATION_WEB_APP_STATUS, false));
        this.appManageSetting.setNotificationOn(pref.getBoolean(KEY_COMPLETED_MIGRATION_REGISTRATED_BP_TARGET_VALUE_SAVED, false));
        this.appManageSetting.setRatio(pref.getFloat(KEY_LIBRARY_MIGRATION_VERSION, -1f));
        this.appManageSetting.setConnected(pref.getBoolean(KEY_COMPLETED_MIGRATION_NOTIFICATIONS, false));
        this.appManageSetting.setShownWelcome(pref.getBoolean(KEY_IS_RESET_NOTIFICATION_CHANNEL, false));
        this.appManageSetting.setRatio(pref.getFloat(KEY_LIBRARY_MIGRATION_VERSION, -1f));
        this.appManageSetting.setTutorialShown(pref.getBoolean(KEY_COMPLETED_MIGRATION_CHANGE_BLE_TRANS_NO_ONE, false));

        this.appManageSetting.setLockEnabled(pref.getBoolean(KEY_COMPLETED_MIGRATION_MED_FUNCTION_STATUS, false));

        this.appManageSetting.setPendingUpload(pref.getBoolean(KEY_COMPLETED_MIGRATION_GHC_VER_17_OR_HIGHER, false));
        this.appManageSetting.setFirstViewedDashboardOnlyManualInputDevice(pref.getBoolean("key_is_first_viewed_dashboard_only_manual_input_device", false));
        this.appManageSetting.setHighlighted(pref.getBoolean("key_track_panel_info", false));
        this.appManageSetting.setVisibleToUser(pref.getBoolean("key_track_panel_info_order", false));
        // The OCR how-to guide's "do not show again" (setOcrHowToScanHidden): the camera entry then scans at once.
        this.appManageSetting.setCameraGuideShown(getValuePrefs(context).getBoolean("ocrHowToScanHidden", false));
        // The tab tutorials' skip (DialogHelper.createTabTutorialDialog: setTabTutorial*Shown): each shows once.
        SharedPreferences values = getValuePrefs(context);
        this.appManageSetting.setTabTutorialsShown(values.getBoolean("tabTutorialHomeShown", false), values.getBoolean("tabTutorialContentsShown", false),
                values.getBoolean("tabTutorialContentsLibraryShown", false), values.getBoolean("tabTutorialDevicesShown", false));
        // The ECG result's Done (setViewedEquipmentList): the equipment ids already viewed, "" before the first.
        this.appManageSetting.setViewedEquipmentList(values.getString("viewedEquipmentList", ""));

        this.appManageSetting.setCompletedPatchForUpdatePortableEcgFlag2(pref.getBoolean(KEY_COMPLETED_PATCH_FOR_UPDATE_PORTABLE_ECG_FLAG2, false));
        this.appManageSetting.setSubject(pref.getString("key_web_app_content_data", ""));
        this.appManageSetting.setAutoUpdate(pref.getBoolean(KEY_IS_UPDATE_APP, false));
        this.appManageSetting.setNotified(pref.getBoolean(KEY_MIGRATE_FLAG_SYNC_INDEX_MASS, false));
        this.appManageSetting.setAlreadyShownEcgMeasurementList(pref.getBoolean(KEY_IS_ALREADY_SHOWN_ECG_MEASUREMENT_LIST, false));
        this.appManageSetting.setAgreed(pref.getBoolean("key_completed_patch_for_Update_cloud_preliminary_CLAIMS527_flag", false));
        this.appManageSetting.setUseMetric(pref.getBoolean("key_completed_patch_for_Update_cloud_preliminary_CLAIMS537_flag", false));
        this.appManageSetting.setCompletedPatchForUpdateCloudPreliminaryAllFlag(pref.getBoolean("key_completed_patch_for_Update_cloud_preliminary_CLAIMS527_all_flag", false));

        Set<String> excludedIdSet = pref.getStringSet("key_health_connect_permissions", new HashSet<String>());
        this.appManageSetting.setExcludedIds(excludedIdSet);

        this.appManageSetting.setEnabled(pref.getBoolean("key_information_detect_afibd_dialog_flag", false));
        this.appManageSetting.setCompleted(pref.getBoolean("key_bp_alert_guidance_dialog_flag", false));
        this.appManageSetting.setSynced(pref.getBoolean("key_weight_alert_guidance_dialog_flag", false));
        this.appManageSetting.setResultCode(pref.getInt("key_alert_guidance_dialog_flag", -1));

        this.appManageSetting.setLocked(pref.getBoolean("key_completed_update_alert_default_setting", false));

        this.appManageSetting.setEncrypted(pref.getBoolean("key_is_schedule_exact_alarm_and_setup_success_flag", false));

        this.appManageSetting.setLanguage(pref.getString("key_access_token_hash_latest", ""));
        this.appManageSetting.setRegion(pref.getString("key_access_token_hash_prev", ""));

        // The cloud account's id (key_login_name, empty when signed out), which the contact mail names.
        this.appManageSetting.setAccountId(getCloudSetting2(context).getAccountId());
        // The review values are collected in their own object and attached to the manage setting
        // only after it is filled.
        ReviewInduceSetting reviewInduceSetting = new ReviewInduceSetting();

        // カンマ区切りの日時一覧を読み込む
        ArrayList<Long> graphDates = new ArrayList<Long>();
        // The dates are stored as comma-separated longs. Tokens that fail to parse are logged and
        // skipped, so "100,x,200" yields [100, 200]. The split does not trim, so a token with a
        // space such as " 200" is also skipped. An empty string yields an empty list.
        String showGraphDatesString = pref.getString(KEY_APP_MANAGE_SETTING_REVIEW_INDUCE_SHOW_GRAPH_DATES, "");
        if (!showGraphDatesString.equals("")) {
            String[] splitStrings = showGraphDatesString.split(",");
            for (String splitstring : splitStrings) {
                try {
                    long dateLong = Long.parseLong(splitstring);
                    graphDates.add(dateLong);
                } catch (NumberFormatException e) {
                    DebugLog.error(logTag, "getAppManageSetting() " + e.getMessage());
                }
            }
        }
        reviewInduceSetting.setShownDates(graphDates);
        reviewInduceSetting.setVersion(pref.getInt(KEY_APP_MANAGE_SETTING_REVIEW_INDUCE_VERSION, 0));
        reviewInduceSetting.setDone(pref.getBoolean(KEY_APP_MANAGE_SETTING_REVIEW_INDUCE_DONE, false));
        reviewInduceSetting.setStartTime(pref.getLong(KEY_APP_MANAGE_SETTING_REVIEW_INDUCE_START_DATE, -1));

        this.appManageSetting.setReviewSetting(reviewInduceSetting);

        // 非表示にするB2Bデバイスの一覧を取得
        ArrayList<Integer> remainB2BDevices = new ArrayList<Integer>();
        // This uses the same comma-separated rule with ints: "5,,7" yields [5, 7], because the
        // empty token fails to parse and is skipped.
        String remainB2BDevicesString = pref.getString("key_hide_b2b_device_list", "");
        if (!remainB2BDevicesString.equals("")) {
            String[] splitStrings = remainB2BDevicesString.split(",");
            for (String splitstring : splitStrings) {
                try {
                    int b2bModelId = Integer.parseInt(splitstring);
                    remainB2BDevices.add(b2bModelId);
                } catch (NumberFormatException e) {
                    DebugLog.error(logTag, "getAppManageSetting() " + e.getMessage());
                }
            }
        }
        this.appManageSetting.setPendingItems(remainB2BDevices);
        SharedPreferences settingPref =
                context.getSharedPreferences("share_setting",
                                             Context.MODE_PRIVATE);
        // These entries come from the share_setting file, not from app_manage_setting. Each entry
        // must be "ID;value" with an integer ID and a second part, so "3;on" puts 3 -> "on" into
        // the map. If two entries share an ID, the one iterated last wins, and the iteration order
        // of the set is not fixed.
        Set<String> shareSet = settingPref.getStringSet(KEY_WEBVIEW_ALARM_SETTING_LIST, new HashSet<String>());
        // 各要素は "ID;値" の形式
        HashMap<Integer, String> settingMap = new HashMap<>();
        for (String shareEntry : shareSet){
            String[] splitStrings = shareEntry.split(";");
            settingMap.put(Integer.valueOf(splitStrings[0]),(splitStrings[1]));
        }
        this.appManageSetting.setSettingsMap(settingMap);
        // The remaining values come from the separate no-backup file. Code that writes them must
        // use the same file, or these reads will not see the values.
        SharedPreferences pref_no_backup =
                context.getSharedPreferences(PREFERENCES_APP_MANAGE_SETTING_NO_BACKUP,
                                             Context.MODE_PRIVATE);

        // As in the main file, a missing int here defaults to -1 and a missing string to an empty
        // string.
        this.appManageSetting.setOffline(pref_no_backup.getBoolean(KEY_APP_MANAGE_NO_BACKUP_HIDE_CLOUD_APPEAL_PANEL, false));
        this.appManageSetting.setReadOnly(pref_no_backup.getBoolean(KEY_APP_MANAGE_B2B_PANEL_MESSAGE_DISPLAY, false));
        this.appManageSetting.setNickname(pref_no_backup.getString(KEY_APP_MANAGE_NO_BACKUP_UUID_FOR_ANALYSIS, ""));
        this.appManageSetting.setMessage(pref_no_backup.getString(KEY_APP_MANAGE_NO_BACKUP_TERMS_LOG_UUID, ""));
        this.appManageSetting.setLabel(pref_no_backup.getString(KEY_APP_MANAGE_NO_BACKUP_USER_PROFILE_LOG_UUID, ""));
        this.appManageSetting.setAvatarUrl(pref_no_backup.getString(KEY_APP_MANAGE_NO_BACKUP_EQUIPMENT_REGISTER_TRACK_NO_FOR_FIREBASE, ""));
        this.appManageSetting.setLastIndex(pref_no_backup.getInt(KEY_APP_MANAGE_LAST_TRACKING_BLE_STATUS, -1));
        this.appManageSetting.setLastTrackingNotificationStatus(pref_no_backup.getInt(KEY_APP_MANAGE_LAST_TRACKING_NOTIFICATION_STATUS, -1));
        this.appManageSetting.setFocused(pref_no_backup.getBoolean("key_change_network_offline", false));
        this.appManageSetting.setChangeNetworkOfflineForHome(pref_no_backup.getBoolean("key_change_network_offline_for_home", false));
        this.appManageSetting.setOffsetY(pref_no_backup.getInt(KEY_APP_MANAGE_LAST_TRACKING_LOCATION_STATUS, -1));

        return this.appManageSetting;
    }

    /**
     * This returns the first panel whose ID matches, or null when the list is null, empty or has
     * no match. It goes through getPanelSetting with the application context, so it also loads the
     * panel cache if that is not loaded yet.
     */
    public PanelInfo getPanelInfoById(int id) {

        ArrayList<PanelInfo> mPanelInfo = getPanelSetting(IxdadexConnectApplication.getContext()).getPanelInfoCopies();

        if (ArrayUtil.isNullOrEmpty(mPanelInfo)) {
            return null;
        }
        for (PanelInfo info : mPanelInfo) {
            if (info.getPanelId() == id) {
                return info;
            }
        }
        return null;
    }

    /**
     * The map is kept by reference, not copied, so later changes by the caller show through
     * mTimeWeekShowPushNotificationMap. The map must not be null, and its keys must be Strings,
     * because each key is cast before it is joined.
     */
    public synchronized void saveTimeWeekShowPushNotification(Context context, HashMap timeWeekMap) {

        if (context == null) {
            DebugLog.error(logTag, "saveTimeWeekShowPushNotification() context is null.");
            return;
        }
        mTimeWeekShowPushNotificationMap = timeWeekMap;
        SharedPreferences.Editor editor =
            context.getSharedPreferences("app_alert_notify_setting", Context.MODE_PRIVATE).edit();
        // 各要素を "キー;値" の形式で保存する
        HashSet<String> set = new HashSet<String>();
        for (Object item : mTimeWeekShowPushNotificationMap.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            // For example, key "k" with value 2 is stored as "k;2". A key that contains ';' would
            // make the stored form ambiguous when it is split again.
            set.add((String) entry.getKey() + ";" + entry.getValue());
        }
        editor.putStringSet("key_notify_setting_time_week_show_push_notification", set);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // The backup request is issued after that write has been queued.
        editor.apply();
        DataBackupController.requestBackup();
    }

    /**
     * This returns 0 on success and 2 when the context is null. The key written here is the one
     * getAppManageSetting reads into setCompleted.
     */
    public synchronized int updateBpAlertGuidanceDialogFlag(Context context, boolean flag) {

        DebugLog.debug(logTag, "updateBpAlertGuidanceDialogFlag() flag = " + flag);
        DebugLog.writeLog(1, logTag, "updateBpAlertGuidanceDialogFlag() flag = " + flag);
        if (context == null) {
            DebugLog.error(logTag, "updateBpAlertGuidanceDialogFlag() result=PARAMETER_ERROR");
            return 2;
        }
        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setCompleted(flag);
        // The cache is replaced before the write. Because apply() also updates the in-memory
        // preferences at once, cache and preferences agree as soon as this method returns.
        this.appManageSetting = setting;
        SharedPreferences.Editor editor =
            context.getSharedPreferences(PREFERENCES_APP_MANAGE_SETTING, Context.MODE_PRIVATE).edit();
        editor.putBoolean("key_bp_alert_guidance_dialog_flag", flag);
        editor.apply();
        DataBackupController.requestBackup();
        DebugLog.writeLog(2, logTag, "updateBpAlertGuidanceDialogFlag() result = SUCCESS");
        DebugLog.debug(logTag, "updateBpAlertGuidanceDialogFlag() end ");
        return 0;
    }

    /**
     * This writes the key that getAppManageSetting reads into setSyncing. A null context makes it
     * return without writing anything.
     */
    public synchronized void updateDidFinishTutorialHome(Context context, boolean done) {

        DebugLog.writeLog(1, logTag, "updateDidFinishTutorialHome() done=" + done);
        if (context == null) {
            DebugLog.error(logTag, "updateDidFinishTutorialHome() paramter error");
            return;
        }
        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setSyncing(done);
        this.appManageSetting = setting;
        SharedPreferences.Editor editor =
            context.getSharedPreferences(PREFERENCES_APP_MANAGE_SETTING, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_DID_FINISH_TUTORIAL_HOME, done);
        editor.apply();
        DebugLog.writeLog(2, logTag, "updateDidFinishTutorialHome() result=SUCCESS");
    }

    /**
     * This returns 0 on success and 2 when the context is null. The key written here is read back
     * into setAutoUpdate.
     */
    public synchronized int updateIsUpdateApp(Context context, boolean isUpdate) {

        if (context == null) {
            DebugLog.error(logTag, "isUpdateApp() result=PARAMETER_ERROR");
            return 2;
        }
        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setAutoUpdate(isUpdate);
        this.appManageSetting = setting;
        SharedPreferences.Editor editor =
            context.getSharedPreferences(PREFERENCES_APP_MANAGE_SETTING, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_IS_UPDATE_APP, isUpdate);
        editor.apply();
        DataBackupController.requestBackup();
        DebugLog.writeLog(2, logTag, "isUpdateApp() result=SUCCESS isUpdate = " + isUpdate);
        return 0;
    }

    /**
     * This changes the review setting of the cached this.appManageSetting in place, so that cache must
     * already be loaded by an earlier call. It returns 0 on success and 2 when the context is
     * null.
     */
    public synchronized int updateReviewInduceVersion(Context context, int version) {

        if (context == null) {
            DebugLog.error(logTag, "updateReviewInduceVersion() result=PARAMETER_ERROR");
            return 2;
        }
        this.appManageSetting.getReviewSetting().setVersion(version);
        SharedPreferences.Editor editor =
            context.getSharedPreferences(PREFERENCES_APP_MANAGE_SETTING, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_APP_MANAGE_SETTING_REVIEW_INDUCE_VERSION, version);
        editor.apply();
        // The new version is also passed to the cloud setting upload, before the backup request.
        CloudServerApiController.getInstance(context).syncCloudUserInfo2();
        DataBackupController.requestBackup();
        return 0;
    }

    public synchronized AppSetting getAppSetting(Context context) {

        if (context == null) {
            DebugLog.error(logTag, "getAppSetting() parameter error.");
            return new AppSetting();
        }
        // getAppManageSetting re-reads the app_manage_setting file and replaces this.appManageSetting
        // on every call, so this check also refreshes that cache. While isEnabledForGuests() is
        // false, the AppSetting cache is dropped and rebuilt from preferences on every call.
        if (!getInstance().getAppManageSetting(context).isEnabledForGuests()) {
            this.appSetting = null;
        }
        if (this.appSetting == null) {

            DebugLog.debug(logTag, "getAppSetting() this.appSetting new Instance ");
            DebugLog.writeLog(1, logTag, "getAppSetting() this.appSetting new Instance");

            this.appSetting = new AppSetting();

            SharedPreferences pref =
                context.getSharedPreferences("app_setting",
                                             Context.MODE_PRIVATE);

            // When the regional config or its default info is missing, every unit default stays
            // -1. That is the marker the else branch later treats as unset.
            RegionalConfig config = ConfigManager.getInstance().getRegionalConfig();
            AppSettingDefaultInfo info;
            int defaultFirstDayOfWeek = -1;
            int defaultDistanceUnit = -1;
            int defaultWeightUnit = -1;
            int defaultHeightUnit = -1;
            int defaultStrideUnit = -1;
            int defaultBloodPressureUnit = -1;
            int defaultBloodGlucoseUnit = -1;
            int defaultTemperatureUnit = -1;
            int defaultNetworkSetting = -1;
            if (null != config) {
                info = config.getAppSettingDefault();
                if (null != info) {
                    defaultNetworkSetting = info.getDefaultNetworkSetting();
                    defaultFirstDayOfWeek = info.getDefaultFirstDayOfWeek();
                    defaultDistanceUnit = info.getDefaultDistanceUnit();
                    defaultWeightUnit = info.getDefaultWeightUnit();
                    defaultHeightUnit = info.getDefaultHeightUnit();
                    defaultStrideUnit = info.getDefaultDistanceUnit();
                    defaultBloodPressureUnit = info.getDefaultBloodPressureUnit();
                    defaultBloodGlucoseUnit = info.getDefaultBloodGlucoseUnit();
                    defaultTemperatureUnit = info.getDefaultTemperatureUnit();
                }
            }
            this.appSetting.setMinValue(
                pref.getInt("key_first_day_of_week", defaultFirstDayOfWeek));
            this.appSetting.setMaxValue(
                pref.getInt("key_distance_unit", defaultDistanceUnit));
            this.appSetting.setStepValue(
                pref.getInt("key_weight_unit", defaultWeightUnit));
            this.appSetting.setDefaultValue(
                pref.getInt("key_height_unit", defaultHeightUnit));
            this.appSetting.setUnitType(
                pref.getInt("key_stride_unit", defaultStrideUnit));
            this.appSetting.setStartHour(
                pref.getInt("key_blood_pressure_unit", defaultBloodPressureUnit));
            this.appSetting.setEndHour(
                pref.getInt("key_blood_glucose_unit", defaultBloodGlucoseUnit));
            this.appSetting.setInterval(
                pref.getInt("key_temperature_unit", defaultTemperatureUnit));
            this.appSetting.setEnabled(
                pref.getBoolean("key_notification", false));
            this.appSetting.setSensitivity(
                pref.getInt("key_app_network_setting", defaultNetworkSetting));
            // Mode and the notification flag have fixed fallbacks (0 and false) and never take
            // regional defaults.
            this.appSetting.setMode(pref.getInt("key_ocr_cloud_current_value", 0));

        } else {
            // 未設定(-1)の項目は地域設定の既定値で補う
            if (this.appSetting.getSensitivity() == -1 ||
                this.appSetting.getMinValue() == -1 ||
                this.appSetting.getMaxValue() == -1 ||
                this.appSetting.getStepValue() == -1 ||
                this.appSetting.getDefaultValue() == -1 ||
                this.appSetting.getUnitType() == -1 ||
                this.appSetting.getEndHour() == -1 ||
                this.appSetting.getStartHour() == -1 ||
                this.appSetting.getInterval() == -1) {
                // Only fields still at -1 are filled in. Each field takes the same regional
                // default it takes in the load branch above: EndHour comes from the blood glucose
                // default and StartHour from the blood pressure default. The filled values stay in
                // memory and are not written back to app_setting. As in the load branch, there is no
                // regional config while the config database is missing (an empty one is dropped at
                // the start, and the splash screen downloads it again).
                RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
                AppSettingDefaultInfo info = regionalConfig != null ? regionalConfig.getAppSettingDefault() : null;
				if (info != null) {
                    if (this.appSetting.getSensitivity() == -1) {
                        this.appSetting.setSensitivity(info.getDefaultNetworkSetting());
                    }
                    if (this.appSetting.getMinValue() == -1) {
                        this.appSetting.setMinValue(info.getDefaultFirstDayOfWeek());
                    }
                    if (this.appSetting.getMaxValue() == -1) {
                        this.appSetting.setMaxValue(info.getDefaultDistanceUnit());
                    }
                    if (this.appSetting.getStepValue() == -1) {
                        this.appSetting.setStepValue(info.getDefaultWeightUnit());
                    }
                    if (this.appSetting.getDefaultValue() == -1) {
                        this.appSetting.setDefaultValue(info.getDefaultHeightUnit());
                    }
                    if (this.appSetting.getUnitType() == -1) {
                        this.appSetting.setUnitType(info.getDefaultDistanceUnit());
                    }
                    if (this.appSetting.getEndHour() == -1) {
                        this.appSetting.setEndHour(info.getDefaultBloodGlucoseUnit());
                    }
                    if (this.appSetting.getStartHour() == -1) {
                        this.appSetting.setStartHour(info.getDefaultBloodPressureUnit());
                    }
                    if (this.appSetting.getInterval() == -1) {
                        this.appSetting.setInterval(info.getDefaultTemperatureUnit());
                    }
                }
            }
        }
        // The microphone's "never ask again" (setRecordAudioPermissionNeverAskAgain): the transfer then offers the app's settings.
        this.appSetting.setRecordAudioPermissionNeverAskAgain(getValuePrefs(context).getBoolean("recordAudioPermissionNeverAskAgain", false));

        return this.appSetting;
    }

    /**
     * The panel setting is built once from preferences and then served from the cache. A null
     * context gets an empty PanelSetting, which is not cached.
     */
    public synchronized PanelSetting getPanelSetting(Context context) {

        if (context == null) {
            DebugLog.error(logTag, "getPanelSetting() parameter error.");
            return new PanelSetting();
        }

        if (this.panelSetting == null) {

            this.panelSetting = new PanelSetting();
            SharedPreferences pref =
                context.getSharedPreferences(PREFERENCES_PANEL_SETTING, Context.MODE_PRIVATE);
            // The panel list is stored as a set of JSON strings, whose iteration order is not
            // fixed. The parsed list is therefore sorted to give a stable order.
            Set<String> set = pref.getStringSet("key_panel_info_list", new HashSet<String>());
            ArrayList<PanelInfo> infoList = new ArrayList<PanelInfo>();
            for (String json : set) {
                parsePanelInfo(infoList, json);
            }
            Collections.sort(infoList, new PanelInfoComparator());
            this.panelSetting.setPanelInfos(infoList);
        }

        return this.panelSetting;
    }


    /**
     * Return codes in this class: 0 for success, 2 for a parameter error. A null context or
     * negative userId is rejected.
     */
    public synchronized int saveUrlSchemeGuidanceNonDisplay(Context context, int userId){

        final String methodName = "saveUrlSchemeTransferGuidanceNonDisplay() ";
        DebugLog.logVerboseLogcat(logTag, methodName + "start equipmentId = " + userId);

        if(context == null || userId < 0){
            DebugLog.logErrorMessage(logTag, methodName + "result=PARAMETER_ERROR");
            return 2;
        }

        SharedPreferences appManagePrefs
                = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appManagePrefs.edit();
        // The key has the userId appended, so the flag is kept per user. For example, userId 5
        // gives "key_url_scheme_transfer_guidance_non_display5". This method only ever stores
        // true.
        editor.putBoolean("key_url_scheme_transfer_guidance_non_display" + userId, true);
        editor.apply();

        DebugLog.logInbound(Log.VERBOSE, logTag,
                methodName + "result=SUCCESS");
        return 0;

    }

    /**
     * <PRE>
     * Updates the presence or absence of blood pressure note data.
     * If it is difficult to carry out it,it outputs the log and returns.
     * </PRE>
     *
     * @param context Application context
     * @param bpDiaryUsedFlag Flag of diary data presence or absence(true:yes, false:no)
     */
    public synchronized void updateBpDiaryUsedFlag2(Context context, boolean bpDiaryUsedFlag) {
        final String methodName = "updateBpDiaryUsedFlag() ";

        // Checks the argument.
        if (context == null) {

            // Outputs the error log, and returns.
            DebugLog.logErrorMessage(logTag, methodName + "parameter error");
            return;
        }

        // Gets the application management setting information.
        AppManageSetting appManageSetting = getNewAppManageSetting(context);

        // Sets the diary data presence or absence.
        appManageSetting.setPremium(bpDiaryUsedFlag);

        // The cached field is replaced before preferences are written. apply updates the in-memory
        // preferences at once and writes to disk asynchronously.
        this.appManageSetting = appManageSetting;

        SharedPreferences appManagePrefs = context.getSharedPreferences("app_manage_setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appManagePrefs.edit();
        editor.putBoolean("key_bp_diary_used_flag", bpDiaryUsedFlag);
        editor.apply();

        DebugLog.logInbound(Log.VERBOSE, logTag,
                methodName + "result=SUCCESS");
        return;

    }

    /**
     * Guarded by CommonController.panelUpdateLock rather than this object's monitor. It is
     * serialised with other holders of that lock but not with the synchronized methods of this
     * class. It edits copies of the panel infos and writes the whole list back.
     */
    public void updatePanelPeriod(int panelId, long fromDate, long toDate) {

        Context context = IxdadexConnectApplication.getContext();

        synchronized (CommonController.panelUpdateLock) {
            ArrayList<PanelInfo> panelList = getPanelSetting2(context).getPanelInfoCopies();

            // Only the first panel with the matching id is considered. The loop stops there
            // whether or not isBefore accepts the new period, so nothing is written when isBefore
            // is false or no panel matches.
            for(PanelInfo panelInfo: panelList) {
                if(panelInfo.getPanelId() == panelId) {
                    if (panelInfo.isBefore(fromDate, toDate)) {
                        panelInfo.setTimeMajor(fromDate);
                        panelInfo.setTimeMinor(toDate);
                        // The cached panel setting and the persisted panel info receive the same
                        // updated list.
                        getPanelSetting2(context).setPanelInfos(panelList);
                        updatePanelInfo3(context, panelList);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Records sequence-reset state for one device setting. Only equipment that has a config entry,
     * a history count of exactly 1 and a model accepted by isPutaoModel is handled. Anything else
     * returns without touching preferences. Mode 0 adds the entry to the reset set, and any other
     * mode may add it to the revival set. The context is used without a null check, so it must be
     * non-null.
     */
    public synchronized void recordSeqResetError(Context context, int userId, int equipmentId, String setDate, String settingString, int mode){

        EquipmentInfo ei = ConfigManager.getInstance().getEquipmentConfig().findEquipmentInfo(equipmentId);
        if (ei == null)
            return;

        if(ei.getHistoryCount() != 1)
            return;

        if(!Utility.isPutaoModel(ei.getModelName()))
            return;

        SharedPreferences seqResetPrefs =
                context.getSharedPreferences("seq_reset_error_data_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor seqResetEditor = seqResetPrefs.edit();
        SharedPreferences revivalPrefs =
                context.getSharedPreferences("revival_from_seq_reset_error_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor revivalEditor = revivalPrefs.edit();

        if(mode == 0){
            HashSet<String> seqResetInfos = new HashSet<String>(seqResetPrefs.getStringSet("seqResetDataInfos", new HashSet<String>()));
            // Entry format is "equipmentId_userId_setDate_settingString". For example, equipment
            // 12, user 3, date "D" and setting "S" give "12_3_D_S". The other branch builds the
            // same string by plain concatenation, so both modes address the same entry.
            String seqResetInfo = Integer.toString(equipmentId)+"_"+Integer.toString(userId)+"_"+setDate+"_"+settingString;
            // Because this is a set, recording the same setting twice leaves a single entry.
            seqResetInfos.add(seqResetInfo);
            seqResetEditor.putStringSet("seqResetDataInfos", seqResetInfos);
            seqResetEditor.apply();

            // The revival set is rewritten only when it already holds entries. Recording a reset
            // again drops any earlier revival for the same key.
            if(revivalPrefs.getStringSet("seqRevivalDataInfos", new HashSet<String>()).size() != 0) {
                HashSet<String> revivalInfos = new HashSet<String>(revivalPrefs.getStringSet("seqRevivalDataInfos", new HashSet<String>()));
                revivalInfos.remove(seqResetInfo);
                revivalEditor.putStringSet("seqRevivalDataInfos", revivalInfos);
                revivalEditor.apply();
            }
        }else{
            String seqResetInfo = equipmentId+"_"+userId+"_"+setDate+"_"+settingString;

            HashSet<String> revivalInfos = new HashSet<String>(revivalPrefs.getStringSet("seqRevivalDataInfos", new HashSet<String>()));

            // Only equipment data rows for this equipment and setDate are examined.
            ArrayList<EquipmentSettingData> list = Utility.getEquipmentData5(context, equipmentId, setDate);

            for(EquipmentSettingData data: list){
                // The entry is added only when a row for this user has setting flag 35 with value
                // "1". The contains check stops repeated adds. The revival set is written back
                // even when nothing was added.
                if( !revivalInfos.contains(seqResetInfo) && data.getUserId() == userId && data.getSettingFlag() == 35 && data.getSettingValue().equals("1")){
                    // if yes, set revivalInfos
                    revivalInfos.add(seqResetInfo);
                }
            }
            revivalEditor.putStringSet("seqRevivalDataInfos", revivalInfos);
            revivalEditor.apply();
        }
    }

    /**
     * <PRE>
     * Gets a weight information transfer status.
     * If it is difficult to carry out it,it outputs the log and returns.
     * </PRE>
     *
     * @param context Application context
     * @return Weight information transfer status
     */
    public synchronized boolean getBleWeightDataTransferStateFlag2(Context context) {
        String methodName = "getBleWeightDataTransferStateFlag() ";
        String resultStatus = "result=PARAMETER_ERROR"; //Failure

        // Checks the argument.
        if (context == null) {

            // Outputs the error log, and returns.
            DebugLog.logVerboseLogcat(logTag, methodName + "parameter error");
            // Outputs the function return.
            DebugLog.logInbound(Log.VERBOSE, logTag, methodName + resultStatus);
            return false;
        }

        SharedPreferences userPrefs = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);

        // Returns false when the flag was never stored or the context is null.
        boolean bleWeightDataTransferStateFlag = 
            userPrefs.getBoolean("key_ble_weight_data_transfer_state_flag", false);

        return bleWeightDataTransferStateFlag;
    }

    public ArrayList getCachedList() {
        return cachedList;
    }

    public synchronized int saveUrlSchemeGuidanceNonDisplayForBasalThermo(Context context, boolean isUrlSchemeTransferGuidance) {

        final String methodName = "saveUrlSchemeTransferGuidanceNonDisplayForBasalThermo() ";
        DebugLog.logVerboseLogcat(logTag, methodName + "start");

        if (context == null) {
            DebugLog.logErrorMessage(logTag, methodName + "result=PARAMETER_ERROR");
            return 2;
        }

        SharedPreferences appManagePrefs
                = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appManagePrefs.edit();
        // Stores the given value, so unlike the per-user flag it can also be set back to false.
        editor.putBoolean("key_url_scheme_transfer_guidance_non_display_for_basal_thermo", isUrlSchemeTransferGuidance);
        editor.apply();

        DebugLog.logInbound(Log.VERBOSE, logTag,
                methodName + "result=SUCCESS");

        return 0;

    }

    public synchronized int updateCacheClearRun2(Context context, boolean isRun) {
        // Checks the argument.
        if (context == null) {
            // Outputs the error log, and returns.
            DebugLog.logErrorMessage(logTag, "updateCacheClearRun() result=PARAMETER_ERROR");
            return 2;
        }

        // Gets the application management setting information.
        AppManageSetting appManageSetting = getNewAppManageSetting(context);

        appManageSetting.setArchived(isRun);

        this.appManageSetting = appManageSetting;

        SharedPreferences prefs = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Sets the cache clear run flag.
        editor.putBoolean("key_config_cache_clear_RUN", isRun);
        editor.apply();

        DataBackupController.requestBackup();

        DebugLog.logInbound(Log.VERBOSE, logTag, "updateCacheClearRun() result=SUCCESS");
        return 0;
    }

    /**
     * <pre>
     * Update the length unit.
     * If it is difficult to carry out it,it outputs the log and returns.
     * </pre>
     *
     * @param context			Application context
     * @param distanceUnit			Length unit
     * @return error code
     */
    public synchronized int updateDistanceUnit2(Context context, int distanceUnit) {

        final String methodName = "updateDistanceUnit() ";
        final int resultCode = 0;

        // Checks the argument.
        if (context == null || !UnitConvertUtil.isGroup1(distanceUnit)) {

            // Outputs the error log, and returns.
            DebugLog.logErrorMessage(logTag, methodName + "result=PARAMETER_ERROR");

            return 2;
        }

        // Gets the application setting information.
        AppSetting appSetting = getNewAppSetting(context);

        // Sets the distance unit.
        appSetting.setMaxValue(distanceUnit);

        this.appSetting = appSetting;

        SharedPreferences appPrefs
            = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPrefs.edit();

        // Sets the distance unit.
        editor.putInt("key_distance_unit", distanceUnit);
        editor.apply();

        DataBackupController.requestBackup();

        DebugLog.logInbound(Log.VERBOSE, logTag, methodName + "result=SUCCESS");

        return resultCode;
    }

    /**
     * <PRE>
     * Update the last sync date of the local device.
     * </PRE>
     *
     * @param context Application context
     * @param localDeviceSyncDate     Last sync date of the local device
     * @return Error code
     */
    public synchronized int updateLastSyncDateOfLocalDevice2(Context context, long localDeviceSyncDate) {

        final String methodName = "updateLastSyncDateOfLocalDevice() ";

        // Checks the argument.
        if ((context == null) || (localDeviceSyncDate < 0L)) {

            // Outputs the error log, and returns.
            DebugLog.logErrorMessage(logTag, methodName + "result=PARAMETER_ERROR");
            return 2;
        }

        // Gets the cloud setting information.
        CloudSetting cloudSetting = getNewCloudSetting2(context);

        // Sets the local device sync date.
        cloudSetting.setInterval(localDeviceSyncDate);

        this.cloudSetting = cloudSetting;

        SharedPreferences cloudPrefs = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cloudPrefs.edit();

        // Sets the local device sync date.
        editor.putLong("key_last_sync_date_local_device", localDeviceSyncDate);
        editor.apply();

        DebugLog.logInbound(Log.VERBOSE, logTag,
                methodName + "result=SUCCESS");
        return 0;

    }

    /**
     * <PRE>
     * Updates the setup step.
     * If it is difficult to carry out it,it outputs the log and returns.
     * </PRE>
     *
     * @param context Application context
     * @param setupStep Setup step
     * @return Error code
     */
    public synchronized int updateSetupStep2(Context context, int setupStep) {
        final String methodName = "updateSetupStep() ";
        final String paramInfo  = "setupStep=" + setupStep;

        // Outputs the API information.
        DebugLog.logInbound(1, logTag, methodName + paramInfo);

        // Checks the argument.
        if (context == null) {
            DebugLog.logErrorMessage(logTag, methodName + "result=PARAMETER_ERROR");
            return 2;
        }

        CloudSetting cloudSetting = getNewCloudSetting2(context);

        // Sets the setup step.
        cloudSetting.setStatus(setupStep);

        this.cloudSetting = cloudSetting;

        SharedPreferences cloudPrefs = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cloudPrefs.edit();

        // Sets the setup step.
        editor.putInt("key_setup_step", setupStep);
        editor.apply();

        DebugLog.logInbound(Log.VERBOSE, logTag,
                methodName + "result=SUCCESS");

        return 0;
    }

    /**
     * <PRE>
     * Get the blood glucose initial unit.
     * If it is difficult to carry out it,it outputs the log and returns.
     * </PRE>
     *
     * @return blood glucose initial unit (-1:not select)
     */
    public synchronized int getBloodGlucoseInitUnit(Context context) {

        final String methodName = "updateBloodGlucoseInitUnit() ";

        if (context == null) {
            DebugLog.logErrorMessage(logTag, methodName + "result=PARAMETER_ERROR");
            return 2;
        }

        SharedPreferences appPrefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        int bloodGlucoseInitUnit;
        // Returns -1 when no initial unit has been chosen.
        bloodGlucoseInitUnit = appPrefs.getInt("key_blood_glucose_init_unit", -1);

        return bloodGlucoseInitUnit;
    }

    /**
     * <PRE>
     * Gets a selected device ID for ECG.
     * If it is difficult to carry out it,it outputs the log and returns.
     * </PRE>
     *
     * @param context 	  Application context
     * @return 		deviceId	Selected device ID for ECG
     */
    public synchronized int getSelectedEcgDeviceId(Context context) {
        String methodName = "getSelectedEcgDeviceID() ";
        String resultStatus = "result=PARAMETER_ERROR"; //Failure
        // Checks the argument.
        if (context == null) {

            // Outputs the error log, and returns.
            DebugLog.logVerboseLogcat(logTag, methodName + "parameter error");
            // Outputs the function return.
            DebugLog.logInbound(Log.VERBOSE, logTag, methodName + resultStatus);
            return -1;
        }

        SharedPreferences userPrefs =
            context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);

        // Returns -1 when no device has been selected or the context is null.
        int selectedEcgDeviceId =
            userPrefs.getInt("key_ecg_selected_device_id",
            -1);

        return selectedEcgDeviceId;
    }

    /**
     * <PRE>
     * Sets a WL device Authentication Failed Error.
     * </PRE>
     *
     * @param equipmentId   target model category
     */
    public synchronized void addWlDeviceAuthenticationFailedError(int equipmentId, String setDate) {
        // The context comes from the application, not from the caller.
        Context context = IxdadexConnectApplication.getContext();
        SharedPreferences userPrefs =
            context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        // get setting data

        Set<String> targetSet
            = new HashSet<String>(userPrefs.getStringSet("key_wl_device_authentication_failed_error", new HashSet<String>()));

        // Entry format is "equipmentId_setDate", so equipment 7 with date "D" gives "7_D". The
        // same pair added twice stores one entry.
        targetSet.add(equipmentId + "_" + setDate);

        SharedPreferences.Editor userEditor = userPrefs.edit();
        // update setting data
        userEditor.putStringSet("key_wl_device_authentication_failed_error", targetSet);

        userEditor.apply();
    }

    public synchronized int updateCacheClearVersion2(Context context, int version) {
        // Checks the argument.
        if (context == null) {
            // Outputs the error log, and returns.
            DebugLog.logErrorMessage(logTag, "updateCacheClearVersion() result=PARAMETER_ERROR");
            return 2;
        }

        // Gets the application management setting information.
        AppManageSetting appManageSetting = getNewAppManageSetting(context);

        appManageSetting.setPriority(version);
        // Saving a version also marks the cache-clear run flag true, both in memory and in
        // preferences.
        appManageSetting.setArchived(true);

        this.appManageSetting = appManageSetting;

        SharedPreferences prefs = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Sets the cache clear version and run flag.
        editor.putInt("key_config_cache_clear_version", version);
        editor.putBoolean("key_config_cache_clear_RUN", true);
        // Version and run flag go through one editor and one apply, so they are committed
        // together.
        editor.apply();

        DataBackupController.requestBackup();

        DebugLog.logInbound(Log.VERBOSE, logTag, "updateCacheClearVersion() result=SUCCESS");
        return 0;
    }

    /**
     * <pre>
     * Writes the saving area for the input ECG result instructions.
     * </pre>
     *
     * @return No return value
     */
    public synchronized void updateEcgCompleteSymptomInputGuide2(Context context, String guide) {
        final String methodName = "updateEcgCompleteSymptomInputGuide() ";
        DebugLog.logInfo(logTag, methodName + "start");
        if (context == null) {
            DebugLog.logErrorMessage(logTag, methodName + "parameter error");
            DebugLog.logInbound(Log.VERBOSE, logTag, methodName + "PARAMETER_ERROR");
            return;
        }
        UserSetting userSetting = getNewUserSetting(context);
        userSetting.setEmail(guide);
        this.userSetting = userSetting;
        SharedPreferences userPrefs =
                context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPrefs.edit();
        // Passing a null guide removes the key, because putString with null acts as a remove. The
        // cached user setting is updated through setEmail first.
        editor.putString("key_ecg_complete_symptom_input_guide",guide);
        editor.apply();
        DebugLog.logInfo(logTag, "deleteEcgCompleteSymptomInputGuide() key_ecg_complete_symptom_input_guide update: " + guide );
        DataBackupController.requestBackup();
        DebugLog.logInfo(logTag, methodName + "end");
    }

    /**
     * <PRE>
     * Updates the using index sync date of common data.
     * </PRE>
     *
     * @param context Application context
     * @param logdataSyncDate     Using index sync date of common data
     * @return Error code
     */
    public synchronized int updateLastSyncDateOfLogData2(Context context, long logdataSyncDate) {

        // Checks the argument.
        if ((context == null) || (logdataSyncDate < 0L)) {

            // Outputs the error log, and returns.
            DebugLog.logInbound(Log.VERBOSE, logTag, "updateLastSyncDateOfLogData() result=PARAMETER_ERROR");
            return 2;
        }

        // Gets the cloud setting information.
        CloudSetting cloudSetting = getNewCloudSetting2(context);

        // Sets the using index sync date of common data.
        cloudSetting.setUsage(logdataSyncDate);

        this.cloudSetting = cloudSetting;

        SharedPreferences cloudPrefs = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cloudPrefs.edit();

        // Sets the using index sync date of common data.
        editor.putLong("key_last_sync_date_log_data", logdataSyncDate);
        editor.apply();

        return 0;

    }

    public synchronized int updateShareSettingList2(Context context, HashMap shareList) {

        //Check parameter
        if ((context == null) || (shareList == null)) {
            DebugLog.logErrorMessage(logTag, "updateShareSettingList() result=PARAMETER_ERROR");

            return 2;
        }

        // Get application share setting information
        ShareSetting shareSetting = getNewShareSetting(context);

        // The map is copied so that changes the caller makes to shareList afterwards do not alter
        // the cached or saved map.
        HashMap newShareList = new HashMap(shareList);

        // Set share enabled flag
        shareSetting.setSharedMap(newShareList);

        this.shareSetting = shareSetting;

        // The cached setting is replaced before saving, so getShareSetting2 returns the new map
        // without rereading.
        saveShareSetting(context, "key_share_setting_list", newShareList);

        DebugLog.logInbound(Log.VERBOSE, logTag,
                "updateShareSettingList() result=SUCCESS");
        return 0;
    }

    /**
     * Gets the number of device check sum error.
     * @param  context   Application context
     * @param  visibleLabel visible label name.
     * @return Number of check sum error from device.
     */
    public synchronized int getCheckSumErrorCount2(Context context, String visibleLabel) {

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "getCheckSumErrorCount() parameter is null.");
            return 0;
        }
        if (visibleLabel == null) {
            DebugLog.logErrorMessage(logTag, "getCheckSumErrorCount() parameter is null.");
            return 0;
        }

        SharedPreferences prefs = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);

        // Gets device check sum error counts.
        if (prefs == null) {
            DebugLog.logErrorMessage(logTag, "getCheckSumErrorCount() prefs is null.");
            return 0;
        }
        // The label itself is the preference key. A missing key, null context or null label all
        // return 0, so 0 does not tell an error apart from no errors.
        return prefs.getInt(visibleLabel, 0);
    }

    public HashSet getSeqResetDataInfos(Context context){
        SharedPreferences seqResetPrefs =
                context.getSharedPreferences("seq_reset_error_data_info", Context.MODE_PRIVATE);
        // Entries have the format written by recordSeqResetError. The result is an empty set when
        // nothing has been recorded. The context must be non-null.
        return (HashSet<String>) seqResetPrefs.getStringSet("seqResetDataInfos", new HashSet<String>());
    }

    /**
     * <PRE>
     * Updates the change of network connection.
     * </PRE>
     *
     * @param context Application context
     * @param isChange           change of network connection
     * @return Error code
     */
    public synchronized int updateChangeNetworkOffline(Context context, boolean isChange) {

        // Checks the argument.
        if (context == null) {
            // Returns the parameter error.
            return 2;
        }

        // Gets the application management setting information.
        AppManageSetting appManageSetting = getAppManageSetting2(context);

        appManageSetting.setFocused(isChange);

        this.appManageSetting = appManageSetting;

        // The network-offline flags go to "app_manage_setting_no_backup" and request no backup,
        // unlike the app_manage_setting updates.
        SharedPreferences prefs = context.getSharedPreferences("app_manage_setting_no_backup", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Sets the change of network connection.
        editor.putBoolean("key_change_network_offline", isChange);
        editor.apply();

        return 0;
    }

    /**
     * <pre>
     * Updates the selected device ID .
     * </pre>
     *
     * @param context context
     * @param deviceId device ID
     */
    public synchronized int updateEcgDeviceSelectedId(Context context, int deviceId) {

        String methodName = "updateEcgDeviceSelectedID() ";

        DebugLog.logVerboseLogcat(logTag, methodName + "start");

        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, methodName + "parameter error");
            DebugLog.logInbound(Log.VERBOSE, logTag, methodName + "result=PARAMETER_ERROR");
            return 2;
        }

        SharedPreferences userPrefs =
            context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPrefs.edit();

        //update value
        editor.putInt("key_ecg_selected_device_id", deviceId);

        editor.apply();
        DataBackupController.requestBackup();

        DebugLog.logVerboseLogcat(logTag, methodName + "end");

        return 0;
    }

    /**
     * <PRE>
     * Updates the last sync date of Cloud setting.
     * </PRE>
     *
     * @param context Application context
     * @param settingSyncDate     Last sync date of Cloud setting
     * @return Error code
     */
    public synchronized int updateLastSyncDateOfSetting2(Context context, long settingSyncDate) {

        final String methodName = "updateLastSyncDateOfSetting() ";

        // Checks the argument.
        if ((context == null) || (settingSyncDate < 0L)) {

            // Outputs the error log, and returns.
            DebugLog.logErrorMessage(logTag, methodName + "result=PARAMETER_ERROR");
            return 2;
        }

        // Gets the cloud setting information.
        CloudSetting cloudSetting = getNewCloudSetting2(context);

        // Sets the setting sync date.
        cloudSetting.setQuota(settingSyncDate);

        this.cloudSetting = cloudSetting;

        SharedPreferences cloudPrefs = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cloudPrefs.edit();

        // Sets the setting sync date.
        editor.putLong("key_last_sync_date_setting", settingSyncDate);
        editor.apply();

        DebugLog.logInbound(Log.VERBOSE, logTag,
                methodName + "result=SUCCESS");
        return 0;

    }

    /**
     * <PRE>
     * Updates the time of showing the cloud sign in alert.
     * </PRE>
     *
     * @param context Application context
     * @param currentTime Time of showing cloud sign in alert
     * @return Error code
     */
    public synchronized int updateShowCloudSignInAlertTime2(Context context, long currentTime) {

        // Checks the argument.
        if ((context == null) || ((0 > currentTime) && (-1 != currentTime))) {

            // Outputs the error log, and returns.
            DebugLog.logErrorMessage(logTag, "updateShowCloudSignInAlertTime() result=PARAMETER_ERROR");
            return 2;
        }

        // Gets the cloud setting information.
        CloudSetting cloudSetting = getNewCloudSetting2(context);

        cloudSetting.setSequence(currentTime);

        this.cloudSetting = cloudSetting;

        SharedPreferences cloudPrefs = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cloudPrefs.edit();

        editor.putLong("key_show_cloud_sign_in_alert", currentTime);
        editor.apply();

        DebugLog.logInbound(Log.VERBOSE, logTag, "updateShowCloudSignInAlertTime() result=SUCCESS");
        return 0;

    }

    /**
     * Gets the label name with check sum error.
     * @param context Application context
     * @return Label name with check sum error.
     */
    public synchronized Set getCheckSumErrorLabelNames(Context context) {

        Set resultSet = new HashSet<String>();

        // A null context yields an empty set rather than null.
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "addCheckSumErrorCount() context is null.");
        } else {

            SharedPreferences prefs =
                context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);

            // Gets label name with check sum error.
            resultSet =
                prefs.getStringSet("key_checksum_error_label_name", new HashSet<String>());

        }

        return resultSet;
    }

    public HashSet getSeqRevivalDataInfos(Context context){
        SharedPreferences revivalPrefs =
                context.getSharedPreferences("revival_from_seq_reset_error_info", Context.MODE_PRIVATE);
        // Entries have the same format as the reset set. The result is an empty set when nothing
        // has been recorded. The context must be non-null.
        return (HashSet<String>) revivalPrefs.getStringSet("seqRevivalDataInfos", new HashSet<String>());
    }

    /**
     * <PRE>
     * Sets the alert dialog information list and saves it.
     * </PRE>
     *
     * @param infoList list of dialog informer
     */
    public void setAlertDialogInfoList(ArrayList infoList) {

        // A null list is rejected and the previous list is kept. A non-null list is stored as
        // given, not copied, so later changes by the caller are visible here.
        if (infoList == null) {
            DebugLog.logErrorMessage(logTag, "setAlertDialogInfoErrorList() parameter is invalid.");
            return;
        }

        Context context = IxdadexConnectApplication.getContext();

        alertDialogInfoList = infoList;
        saveCurrentAlertDialogErrorInfo2(context);
    }

    /**
     * <PRE>
     * Updates the change of network connection for homescreen.
     * </PRE>
     *
     * @param context Application context
     * @param isChange           change of network connection
     * @return Error code
     */
    public synchronized int updateChangeNetworkOfflineForHome(Context context, boolean isChange) {

        // Checks the argument.
        if (context == null) {
            // Returns the parameter error.
            return 2;
        }

        // Gets the application management setting information.
        AppManageSetting appManageSetting = getAppManageSetting2(context);

        appManageSetting.setEditable(isChange);

        this.appManageSetting = appManageSetting;

        SharedPreferences prefs = context.getSharedPreferences("app_manage_setting_no_backup", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Sets the change of network connection for homescreen.
        editor.putBoolean("key_change_network_offline_for_home", isChange);
        editor.apply();

        return 0;
    }

    /**
     * Updates the enable the first measurement with KM-6 by using Bluetooth.
     * @param context      Application context
     * @param enable true: enable, false: disable
     * @return error code
     */
    public synchronized int updateEcgKm6FirstMeasurementFlag(Context context, boolean enable) {

        String methodName = "updateEcgKM6FirstMeasurementFlag() ";

        DebugLog.logVerboseLogcat(logTag, methodName + "start");

        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, methodName + "parameter error");
            DebugLog.logInbound(Log.VERBOSE, logTag, methodName + "result=PARAMETER_ERROR");
            return 2;
        }

        SharedPreferences userPrefs =
                context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPrefs.edit();

        //update value true: ECG KM-6 first measurement has enabled.
        editor.putBoolean("key_ecg_km6_first_measurement_flag", enable);

        editor.apply();
        DataBackupController.requestBackup();

        DebugLog.logVerboseLogcat(logTag, methodName + "end");

        return 0;
    }

    /**
     * <PRE>
     * Updates the last sync date of vital data.
     * </PRE>
     *
     * @param context Application context
     * @param vitalDataSyncDate   Last sync date of vital data.
     * @return Error code
     */
    public synchronized int updateLastSyncDateOfVital2(Context context, long vitalDataSyncDate) {

        final String methodName = "updateLastSyncDateOfVital() ";

        // Checks the argument.
        if ((context == null) || (vitalDataSyncDate < 0L)) {

            // Outputs the error log, and returns.
            DebugLog.logErrorMessage(logTag, methodName + "result=PARAMETER_ERROR");
            return 2;
        }

        // Gets the cloud setting information.
        CloudSetting cloudSetting = getNewCloudSetting2(context);

        // Sets the vital data sync date.
        cloudSetting.setLastUpload(vitalDataSyncDate);

        this.cloudSetting = cloudSetting;

        SharedPreferences cloudPrefs = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cloudPrefs.edit();

        // Sets the vital data sync date.
        editor.putLong("key_last_sync_date_vital", vitalDataSyncDate);
        editor.apply();

        DebugLog.logInbound(Log.VERBOSE, logTag,
                methodName + "result=SUCCESS");
        return 0;

    }

    /**
     * <PRE>
     * Updates the time of showing secret question.
     * </PRE>
     *
     * @param context Application context
     * @param currentTime Time of showing secret question
     * @return Error code
     */
    public synchronized int updateShowSecretQuestion(Context context, long currentTime) {

        final String methodName = "updateDShowSecretQuestion() ";

        // Checks the argument.
        if (context == null) {

            // Outputs the error log, and returns.
            DebugLog.logErrorMessage(logTag, methodName + "result=PARAMETER_ERROR");
            return 2;
        }

        // Gets the cloud setting information.
        CloudSetting cloudSetting = getNewCloudSetting2(context);

        // Any value is accepted, including negatives, unlike the sync dates and the sign-in alert
        // time.
        cloudSetting.setMaxSize(currentTime);

        this.cloudSetting = cloudSetting;

        SharedPreferences cloudPrefs = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cloudPrefs.edit();

        editor.putLong("key_show_secret_question", currentTime);
        editor.apply();

        DebugLog.logInbound(Log.VERBOSE, logTag,
                methodName + "result=SUCCESS");
        return 0;

    }

    /**
     * Gets the send time of check sum error.
     * @param  context   Application context
     * @return Send time (milliseconds) of check sum error.
     */
    public synchronized long getCheckSumErrorSendTime(Context context) {

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "setCheckSumErrorSendTimeInMillis() parameter is null.");
            return 0;
        }

        SharedPreferences prefs = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);

        // Gets the last send date.
        return prefs.getLong("key_ga_send_checksum_error_date", 0);
    }

    public synchronized ShareSetting getShareSetting2(Context context) {

        // Checks the argument.
        if (context == null) {

            final String methodName = "getShareSetting() result=PARAMETER_ERROR";
            DebugLog.logErrorMessage(logTag, "getShareSetting() parameter error.");
            DebugLog.logInbound(Log.VERBOSE, logTag, methodName);

            // A null context gets a fresh empty ShareSetting that is not cached, so a later call
            // with a context still loads from preferences.
            return new ShareSetting();
        }

        // Loaded once from "share_setting" and kept in the field. Later calls return the cached
        // object without rereading preferences until an update method replaces the field.
        if (shareSetting == null) {

            // Creates the share setting information.
            shareSetting = new ShareSetting();

            SharedPreferences prefs
                = context.getSharedPreferences("share_setting", Context.MODE_PRIVATE);
            
            // Get share Setting from Preference
            Set<String> list = prefs.getStringSet("key_share_setting_list", new HashSet<String>());

            // Sets the share setting list.
            HashMap settingMap = new HashMap();

            for (String value : list) {

                // Each stored entry must have the form "name,boolean". An entry without a comma
                // throws ArrayIndexOutOfBoundsException. Boolean.valueOf gives true only for
                // "true" in any case, so "x,TRUE" maps x to true and "x,yes" maps it to false.
                String[] oneList = value.split(",");

                settingMap.put(oneList[0], Boolean.valueOf(oneList[1]));
            }
            shareSetting.setSharedMap(settingMap);

            // Gets the other app agree list.
            list = prefs.getStringSet("key_own_app_agree_list", new HashSet<String>());
            settingMap = new HashMap();

            // The own-app agree list uses the same "name,boolean" entry format and the same
            // parsing rules as the share list above.
            for (String value : list) {

                String[] oneList = value.split(",");

                settingMap.put(oneList[0], Boolean.valueOf(oneList[1]));
            }
            shareSetting.setExtraMap(settingMap);

            // Gets encrypt flag.
            boolean encryptFlag = prefs.getBoolean("key_encrypt_flag", false);

            // Get group code list from Preference
            if (encryptFlag) {
                // With key_encrypt_flag set, the stored group code list passes through
                // decryptString before splitting. A null result gives an empty list.
                String value = prefs.getString("key_group_code_list", null);
                value = Utility.decryptString(value);

                String groupCodeList[] = null;

                if (value == null) {
                    groupCodeList = new String[0];

                } else {
                    // Only null counts as empty here. A stored empty string splits into a list
                    // with one empty entry, whereas the unlinked list below uses TextUtils.isEmpty
                    // and gets no entries.
                    groupCodeList = value.split(",");
                }

                // Wrapped in a new ArrayList so the list can grow; the list from Arrays.asList has
                // a fixed size.
                ArrayList<String> temp = new ArrayList<String>(Arrays.asList(groupCodeList));
                shareSetting.setSharedList(temp);

            } else {
                String value = prefs.getString("key_group_code_list", null);
                String groupCodeList[] = null;

                if (value == null) {
                    groupCodeList = new String[0];

                } else {
                    groupCodeList = value.split(",");
                }

                ArrayList<String> temp = new ArrayList<String>(Arrays.asList(groupCodeList));
                shareSetting.setSharedList(temp);
            }

            ArrayList<String> tempUnlink = new ArrayList<String>();
            String value = prefs.getString("key_unlinked_app_list", null);
            if (!TextUtils.isEmpty(value)) {
                String[] splitValue = value.split(",");
                tempUnlink = new ArrayList<String>((Arrays.asList(splitValue)));
            }

            shareSetting.setExtraList(tempUnlink);

            // The share-enabled flag is read from key_google_fit_force_finish_flag and is false
            // when absent.
            boolean shareEnabled = prefs.getBoolean("key_google_fit_force_finish_flag", false);

            shareSetting.setShareEnabled(shareEnabled);

        }

        return shareSetting;
    }

    /**
     * <PRE>
     * Sets the panel list and saves it.
     * </PRE>
     *
     * @param infoList list of panel
     */
    public void setPanelList(ArrayList infoList) {

        Context context = IxdadexConnectApplication.getContext();

        // The list is stored as given and then saved.
        alertPanelInfoList2 = infoList;
        saveCurrentAlertDialogInfo2(context);
    }

    public synchronized int updateCloudPreliminaryPatchFlagClaims527(Context context, boolean completedFlag) {
        final String methodName = "updateCloudPreliminaryPatchFlagCLAIMS527() ";
        final String paramInfo  = "completedFlag = " + completedFlag;
        final String resultSuccess = "updateCloudPreliminaryPatchFlag() result = SUCCESS";
        final String resultParameterError = "result=PARAMETER_ERROR";

        // Outputs the function start.
        DebugLog.logVerboseLogcat(logTag, methodName + paramInfo);

        // Outputs the function exec.
        DebugLog.logInbound(1, logTag, methodName + paramInfo);

        // Checks the argument.
        if (context == null) {
            // Outputs the error log, and returns.
            DebugLog.logErrorMessage(logTag, methodName + resultParameterError);
            return 2;
        }

        // Gets the application management setting information.
        AppManageSetting appManageSetting = getNewAppManageSetting(context);

        appManageSetting.setAgreed(completedFlag);

        this.appManageSetting = appManageSetting;

        SharedPreferences prefs = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Kept in app_manage_setting and followed by a backup request, like the other flags in
        // that file.
        editor.putBoolean("key_completed_patch_for_Update_cloud_preliminary_CLAIMS527_flag", completedFlag);
        editor.apply();

        DataBackupController.requestBackup();

        // Outputs the function return.
        DebugLog.logInbound(Log.VERBOSE, logTag, resultSuccess);

        // Outputs the function end.
        DebugLog.logVerboseLogcat(logTag, "updateCloudPreliminaryPatchFlag() end ");

        return 0;
    }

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
        updateBackgroundRestriction(context, ignoreCloudRefresh);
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
        appManageSettingZ.setCompletedPatchForUpdateCloudPreliminaryAllFlag(completedFlag);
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
        if ((null == context) || (0 > stride) || !UnitConvertUtil.isGroup1(unit) || (0 > updTime)) {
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
        SharedPreferences seq_pref = mContext.getSharedPreferences("revival_from_seq_reset_error_info", Context.MODE_PRIVATE);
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
        if ((null != context) && UnitConvertUtil.isGroup1(unit)) {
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
        communicationSituationInfoSetting.setLatestNotifiedTime(pref.getLong("key_latest_notified_time", 0L));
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
        if ((null != context) && UnitConvertUtil.isGroup3(unit)) {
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
            Collections.sort(contentsInfoList, new ContentsInfoComparator(ContentsInfoComparator.SortType.CONTENT_ORDER));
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
                userSetting.setMailAddress(Utility.decryptString(pref.getString("key_mail_address", "")));
                userSetting.setPhoneNumber(Utility.decryptString(pref.getString("key_phone_number", "")));
                userSetting.setArea(Utility.decryptInt(pref.getString("key_area", "")));
                userSetting.setGender(Utility.decryptInt(pref.getString("key_gender", "")));
                userSetting.setBirthday(Utility.decryptString(pref.getString("key_birthday", "")));
                userSetting.setHeight(Utility.decryptFloat(pref.getString("key_height", "")));
                userSetting.setWeight(Utility.decryptFloat(pref.getString("key_weight", "")));
                userSetting.setStride(Utility.decryptFloat(pref.getString("key_stride", "")));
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
        // and written back while holding CommonController.panelUpdateLock, so other holders of that lock
        // cannot change it in between.
        synchronized (CommonController.panelUpdateLock) {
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
                updatePanelInfo3(context, list);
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

 //region variable


    //endregion

 //region method

    /**
     * Update e-mail address.
     *
     * @param	context	Context.
     * @param	emailAddress	E-mail address.
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateEmailAddress(Context context, String emailAddress) {
        int ret;
        SharedPreferences spf;
        SharedPreferences.Editor editor;

        // Check parameter.
        if (context == null || emailAddress == null || emailAddress.isEmpty()) {
            ret = 2;
            DebugLog.logErrorMessage(logTag, "updateEmailAddress() result=PARAMETER_ERROR");
            return ret;
        }

        // Get time.
        long nowLongTime = (Calendar.getInstance().getTimeInMillis() / 1000);
        CloudSetting dstCloudSetting = getNewCloudSetting(context);
        dstCloudSetting.setName(emailAddress);
        cloudSetting = dstCloudSetting;

        // Update e-mail address.
        spf = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        editor = spf.edit();
        // Whether the address is encrypted depends on the flag already stored in this file. With
        // no flag stored, it defaults to false and plain text is written. Readers must check the
        // same flag to know which form they get.
        if (spf.getBoolean("key_encrypt_flag", false)) {
            editor.putString("key_mail_address", Utility.stringEncrypt2(emailAddress));
        } else {
            editor.putString("key_mail_address", emailAddress);
        }
        // The update time is stored in seconds, on the same scale as nowLongTime.
        editor.putLong("key_mail_address_update_time", nowLongTime);
        editor.apply();

        // Asks for a backup because this file is part of the backed-up settings. Files named with
        // "_no_backup" skip this step.
        DataBackupController.requestBackup();

        ret = 0;
        DebugLog.logInbound(2, logTag, "updateEmailAddress() result=SUCCESS");
        return ret;
    }

    /**
     * Update mail count.
     *
     * @param	context	Context.
     * @param	mailCount Mail count.
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateMailCount(Context context, int mailCount) {
        int ret;
        SharedPreferences spf;
        SharedPreferences.Editor editor;

        // Check parameter.
        if ( context == null || mailCount < 0) {
            ret = 2;
            DebugLog.logErrorMessage(logTag, "updateMailCount() result=PARAMETER_ERROR");
            return ret;
        }

        // Update mail count.
        AppManageSetting dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setRetryCount(mailCount);
        appManageSetting = dstAppManageSetting;

        spf = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        editor = spf.edit();
        editor.putInt("key_mail_count", mailCount);
        editor.apply();

        DataBackupController.requestBackup();

        ret = 0;
        DebugLog.logInbound(2, logTag, "updateMailCount() result=SUCCESS");
        return ret;
    }

    /**
     * Update time zone.
     *
     * @param	context	Context.
     * @param	timeZoneId	Time zone ID.
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateTimeZone(Context context, String timeZoneId) {
        int ret;
        AppManageSetting dstAppManageSetting;
        SharedPreferences spf;
        SharedPreferences.Editor editor;

        // Check parameter.
        if (context == null || timeZoneId == null || timeZoneId.isEmpty()) {
            ret = 2;
            DebugLog.logErrorMessage(logTag, "updateTimeZone() result=PARAMETER_ERROR");
            return ret;
        }

        // Update time zone.
        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setDeviceName(timeZoneId);
        appManageSetting = dstAppManageSetting;
        spf = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        editor = spf.edit();
        editor.putString("key_timezone", timeZoneId);
        editor.apply();

        DataBackupController.requestBackup();

        ret = 0;
        DebugLog.logInbound(2, logTag, "updateTimeZone() result=SUCCESS");
        return ret;
    }

    /**
     * Get continuous regist setting.
     *
     * @return	ContinuousRegistSetting
     */
    synchronized public ContinuousRegistSetting getContinuousRegistSetting() {

        // Created lazily in memory on first use. It is not loaded from preferences and not
        // persisted here.
        if (continuousRegistSetting == null) {
            continuousRegistSetting = new ContinuousRegistSetting();
        }

        return continuousRegistSetting;
    }

    /**
     * Get user setting weight.
     *
     * @param	context	Context.
     * @return	user setting weight.
     */
    synchronized public String getUserSettingWeight(Context context) {
        // Returns "" only when the context is null. Otherwise the result depends on the encrypt
        // flag.
        String weight = "";

        if (context == null) {
            weight = "";
            DebugLog.logVerboseLogcat(logTag, "getUserSettingWeight() parameter error");
            DebugLog.logInbound(2, logTag, "getUserSettingWeight() result=PARAMETER_ERROR");
            return weight;
        }

        SharedPreferences sharedPreferences;
        sharedPreferences = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        // Under the same key this file holds an encrypted string when the flag is set and a float
        // when it is not, so the read type must follow the flag; reading with the other type
        // throws ClassCastException.
        boolean encryptFlag = sharedPreferences.getBoolean("key_encrypt_flag", false);
        if(encryptFlag){
            String encryptStr = sharedPreferences.getString("key_standard_weight_kg","");
            weight = Utility.decryptString(encryptStr);
        }else{
            // A missing key gives the default -1, and String.valueOf(-1f) is "-1.0", so this path
            // never returns an empty string. An unset weight therefore comes back as "-1.0", not
            // "".
            float defultWeight = sharedPreferences.getFloat("key_standard_weight_kg", -1);
            weight = String.valueOf(defultWeight);
        }

        return weight;
    }

    /**
     * Update migrate reset flag sync for vital data of new index
     *
     * @param	context	Context.
     * @param	flag Setting flag
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateMigrateResetFlagSyncForVitalDataOfNewIndex(Context context, boolean flag) {
        AppManageSetting dstAppManageSetting;

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "[ContentsPanel] upDateMigrateResetFlagSyncForVitalDataOfNewIndex() result=PARAMETER_ERROR");
            return 2;
        }

        dstAppManageSetting = getNewAppManageSetting(context);
        // This flag goes to the index-mass sync key in the backed-up file.
        dstAppManageSetting.setNotified(flag);
        appManageSetting = dstAppManageSetting;

        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_migrate_flag_sync_index_mass", flag);
        editor.apply();

        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "upDateMigrateResetFlagSyncForVitalDataOfNewIndex() result = SUCCESS");
        return 0;
    }

    /**
     * Update complete data migration for OHC
     *
     * @param	context	Context.
     * @param	completedFlag Completed flag
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateCompletedDataMigrationForOhc(Context context, boolean completedFlag) {
        AppManageSetting dstAppManageSetting;

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateCompletedDataMigrationForOhc() result=PARAMETER_ERROR");
            return 2;
        }

        // Rebuilt from the current settings before the single flag changes, so other cached fields
        // keep their values.
        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setSaved(completedFlag);
        appManageSetting = dstAppManageSetting;

        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_completed_migration_for_ohc", completedFlag);
        editor.apply();

        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateCompletedDataMigration() result=SUCCESS");
        return 0;
    }

    /**
     * Records in app_manage_setting that the privacy policy has been agreed (set when a partner app
     * activates after the agreement was checked).
     */
    synchronized public void setPrivacyPolicyAgreed(Context context, boolean agreed) {
        SharedPreferences.Editor editor =
            context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE).edit();
        editor.putBoolean("key_privacy_policy_agreed", agreed);
        editor.apply();
    }

    /**
     * Update first boot completed
     *
     * @param	context	Context.
     * @param	bootCompleted Boot completed flag
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateFirstBootCompleted(Context context, boolean bootCompleted) {
        AppManageSetting dstAppManageSetting;

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateFirstBootCompleted() result=PARAMETER_ERROR");
            return 2;
        }

        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setEnabledForGuests(bootCompleted);
        appManageSetting = dstAppManageSetting;

        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_first_boot_completed", bootCompleted);
        editor.apply();

        // Only when the flag is set to true, the reminder introduction value is forced to 9. It is
        // written only if it is not already 9, which avoids a redundant preference write.
        if (bootCompleted) {
            // Calling back into the singleton from this synchronized method does not block on the
            // same instance, because Java monitors are reentrant.
            int dialogDisplayKbn = SettingManager.getInstance().getAppManageSetting(context).getCount();
            DebugLog.logVerboseLogcat(logTag, "reminder dialog display kbn is " + dialogDisplayKbn);

            if (dialogDisplayKbn != 9) {
                SettingManager.getInstance().updateReminderIntroductionFlag2(context, 9);
            }
        }

        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateFirstBootCompleted() result=SUCCESS");
        return 0;
    }

    /**
     * Update mail last date.
     *
     * @param	context	Context.
     * @param	mailLastSendTime Last send mail. (GregorianCalendar)
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateMailLastDate(Context context, Calendar mailLastSendTime) {
        int ret;
        AppManageSetting dstAppManageSetting;
        SharedPreferences spf;
        SharedPreferences.Editor editor;

        // Check parameter.
        if ( context == null || mailLastSendTime == null) {
            ret = 2;
            DebugLog.logErrorMessage(logTag, "updateMailLastDate() result=PARAMETER_ERROR");
            return ret;
        }

        // Update mail last send time.
        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setStartDate(mailLastSendTime);
        appManageSetting = dstAppManageSetting;

        spf = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        editor = spf.edit();
        // The calendar is converted through TimeUtil before storing, so readers must convert back
        // with the matching routine.
        editor.putLong("key_mail_last_date", TimeUtil.getUnixTimeWithDate2(mailLastSendTime.getTime()));
        editor.apply();

        DataBackupController.requestBackup();

        ret = 0;
        DebugLog.logInbound(2, logTag, "updateMailLastDate() result=SUCCESS");
        return ret;
    }

    /**
     * Update track number for Firebase Analytics at equipment manual registration
     *
     * @param	context	Context.
     * @param	trackNo for Firebase Analytics
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateTrackNoForFirebaseAnalyticsEquipmentRegister(Context context, String trackNo) {
        AppManageSetting dstAppManageSetting;

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateTrackNoForFirebaseAnalyticsEquipmentRegister() result=PARAMETER_ERROR");
            return 2;
        }

        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setAvatarUrl(trackNo);
        appManageSetting = dstAppManageSetting;

        // This goes to the no-backup file and no backup is requested, so the value is not carried
        // over by backup and restore.
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manage_setting_no_backup", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("key_equipment_register_track_no_for_firebase", trackNo);
        editor.apply();

        DebugLog.logInbound(2, logTag, "updateTrackNoForFirebaseAnalyticsEquipmentRegister() result=SUCCESS");
        return 0;
    }

    /**
     * Get the graph setting information in the specified period.
     *
     * @param	context	Context.
     * @param	viewMode selected view mode.
     * @return	Graph information of the view mode, or null.
     */
    public GraphInfo getCopyOfGraphInfo(Context context, int viewMode) {
        // Returns null for a null context, a negative view mode, or a view mode with no stored
        // entry.
        GraphInfo graphInfo = null;

        //パラメータチェック
        if (context == null || viewMode < 0){
            DebugLog.logErrorMessage(logTag, "getCopyOfGraphInfo() parameter error");
            return graphInfo;
        }

        //設定値取得
        GraphSetting graphSetting = getGraphSetting(context);

        //設定値コピーの取得
        SparseArray<GraphInfo> infoList = graphSetting.copyInfos();

        //指定期間の設定値取得
        graphInfo = infoList.get(viewMode);

        if (graphInfo == null){
            DebugLog.logVerboseLogcat(logTag, "getCopyOfGraphInfo() graphInfo = null -> return");
            DebugLog.logInbound(2, "graphInfo=null");
        }else{
            DebugLog.logInbound(2, logTag, "getCopyOfGraphInfo() result=SUCCESS");
        }

        return graphInfo;
    }

    /**
     * Get user setting BLE weight.
     *
     * @param	context	Context.
     * @return	user setting BLE weight.
     */
    synchronized public String getUserSettingBleWeight(Context context) {
        String strEncBleWeight = "";
        String bleWeight = "";

        if (context == null) {
            bleWeight = "";
            DebugLog.logVerboseLogcat(logTag, "getUserSettingBleWeight() parameter error");
            DebugLog.logInbound(2, logTag, "getUserSettingBleWeight() result=PARAMETER_ERROR");
            return bleWeight;
        }

        SharedPreferences spf = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        // The lb value is always read as a string and decrypted, whatever the encrypt flag says.
        strEncBleWeight = spf.getString("key_standard_weight_lb", "");
        bleWeight = Utility.decryptString(strEncBleWeight);

        return bleWeight;
    }

    /**
     * Update access token.
     *
     * @param	context	Context.
     * @param	accessToken	Access token.
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateAccessToken(Context context, String accessToken) {
        int ret;
        CloudSetting dstCloudSetting;
        SharedPreferences spf;
        SharedPreferences.Editor editor;

        // Check parameter.
        if (context == null || accessToken == null || accessToken.isEmpty()) {
            ret = 2;
            DebugLog.logErrorMessage(logTag, "updateAccessToken() result=PARAMETER_ERROR");
            return ret;
        }

        // Update access token.
        dstCloudSetting = getNewCloudSetting(context);
        dstCloudSetting.setServerUrl(accessToken);
        cloudSetting = dstCloudSetting;

        spf = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        editor = spf.edit();
        editor.putString("key_access_token", accessToken);
        editor.apply();

        ret = 0;
        DebugLog.logInbound(2, logTag, "updateAccessToken() result=SUCCESS");
        return ret;
    }

    /**
     * Update completed e-mail verification flag.
     *
     * @param	context	Context.
     * @param	completedEmailVerificationFlag	Completed e-mail verification flag.
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateCompletedEmailVerification(Context context, boolean completedEmailVerificationFlag) {
        int ret;
        CloudSetting dstCloudSetting;
        SharedPreferences spf;
        SharedPreferences.Editor editor;

        // Check parameter.
        if (context == null) {
            ret = 2;
            DebugLog.logErrorMessage(logTag, "updateCompletedEmailVerification() result=PARAMETER_ERROR");
            return ret;
        }

        // Update flag.
        dstCloudSetting = getNewCloudSetting(context);
        // The cache is assigned before the flag is set, but both refer to the same object, so the
        // cached setting still sees the new flag.
        cloudSetting = dstCloudSetting;
        dstCloudSetting.setActive(completedEmailVerificationFlag);
        spf = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        editor = spf.edit();
        editor.putBoolean("key_completed_email_verification", completedEmailVerificationFlag);
        editor.apply();

        ret = 0;
        DebugLog.logInbound(2, logTag, "updateCompletedEmailVerification() result=SUCCESS");
        return ret;
    }

    /**
     * Update first day of week.
     *
     * @param	context	Context.
     * @param	firstDayOfWeek	First day of week.
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateFirstDayOfWeek(Context context, int firstDayOfWeek) {
        int ret;
        AppSetting dstAppSetting;
        SharedPreferences spf;
        SharedPreferences.Editor editor;

        // Check parameter.
        if (context == null || !Utility.isExtendedMode(firstDayOfWeek)) {
            ret = 2;
            DebugLog.logErrorMessage(logTag, "updateFirstDayOfWeek() result=PARAMETER_ERROR");
            return ret;
        }

        // Update first day of week.
        dstAppSetting = getNewAppSetting(context);
        dstAppSetting.setMinValue(firstDayOfWeek);
        appSetting = dstAppSetting;
        spf = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        editor = spf.edit();
        editor.putInt("key_first_day_of_week", firstDayOfWeek);
        editor.apply();

        DataBackupController.requestBackup();

        ret = 0;
        DebugLog.logInbound(2, logTag, "updateFirstDayOfWeek() result=SUCCESS");
        return ret;
    }

    /**
     * Update manual input device maker.
     *
     * @param	context	Context.
     * @param	maker	Device maker.
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateManualInputDeviceMaker(Context context, int maker) {
        int ret;
        AppManageSetting dstAppManageSetting;
        SharedPreferences spf;
        SharedPreferences.Editor editor;

        // Check parameter.
        if (context == null) {
            ret = 2;
            DebugLog.logErrorMessage(logTag, "updateManualInputDeviceMaker() result=PARAMETER_ERROR");
            return ret;
        }

        // Update device maker.
        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setMode(maker);
        appManageSetting = dstAppManageSetting;
        spf = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        editor = spf.edit();
        editor.putInt("key_manual_input_device_maker", maker);
        editor.apply();

        DataBackupController.requestBackup();

        ret = 0;
        DebugLog.logInbound(2, logTag, "updateManualInputDeviceMaker() result=SUCCESS");
        return ret;
    }

    /**
     * Update transfer reminder info.
     *
     * @param	context	Context.
     * @param	transferReminderInfo Transfer reminder setting info.
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateTransferReminderInfo(Context context, String transferReminderInfo) {
        int ret;
        AppManageSetting dstAppManageSetting;
        SharedPreferences spf;
        SharedPreferences.Editor editor;

        // Check parameter.
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateTransferReminderInfo() parameter error.");
            return 2;
        }

        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setDescription(transferReminderInfo);

        // Update transfer reminder info.
        spf = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        editor = spf.edit();
        editor.putString("key_transfer_reminder_setting_info", transferReminderInfo);
        editor.apply();

        DataBackupController.requestBackup();

        ret = 0;
        DebugLog.logInbound(2, logTag, "updateTransferReminderInfo() result=SUCCESS");
        return ret;
    }

    /**
     * Suppress button display,Get timing for retrieve the input date.
     *
     * @param	context	Context.
     * @param	type measurement type.
     * @return	last input date.
     */
    synchronized public long getDashboardButtonInputDate(Context context, String type){
        long lastInputDate = 0;
        int kind = 0;

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "getDashboardButtonInputDate() parameter is null.");
            lastInputDate = 0;
            return lastInputDate;
        }

        SharedPreferences spf = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);

        // Switching on a null String throws NullPointerException, so type must not be null, even
        // though only context is checked above.
        switch(type){
            case "typeManual":
                kind = 0;
                break;
            case "typeOcr":
                kind = 1;
                break;
            case "typeSonic":
                kind = 2;
                break;
            case "typeEcg":
                kind = 3;
                break;
            case "typeSpO2":
                kind = 4;
                break;
            default:
                kind = -1;
                break;
        }

        // Any unrecognised type maps to kind -1 and yields 0, which is also what a type with no
        // stored date returns. For example, "typeOcr" gives kind 1 and reads the _ocr key.
        switch (kind){
            case 0:
                lastInputDate = spf.getLong("key_dashboard_button_input_date_type_manual", 0);
                break;
            case 1:
                lastInputDate = spf.getLong("key_dashboard_button_input_date_type_ocr", 0);
                break;
            case 2:
                lastInputDate = spf.getLong("key_dashboard_button_input_date_type_sonic", 0);
                break;
            case 3:
                lastInputDate = spf.getLong("key_dashboard_button_input_date_type_ecg", 0);
                break;
            case 4:
                lastInputDate = spf.getLong("key_dashboard_button_input_date_type_spo2", 0);
                break;
            default:
                lastInputDate = 0;
                break;
        }

        return lastInputDate;
    }

    /**
     * Get user setting weight unit.
     *
     * @param	context	Context.
     * @return	user setting weight unit.
     */
    synchronized public int getUserSettingWeightUnit(Context context) {
        // Returns -1 both for a null context and when no unit has been saved.
        int unit = -1;

        if (context == null) {
            unit = -1;
            DebugLog.logVerboseLogcat(logTag, "getUserSettingWeightUnit() parameter error");
            DebugLog.logInbound(2, logTag, "getUserSettingWeightUnit() result=PARAMETER_ERROR");
            return unit;
        }

        SharedPreferences spf = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        unit = spf.getInt("key_weight_saved_unit", -1);

        return unit;
    }


    /**
     * Update access token hash(The latest)
     *
     * @param	context	Context.
     * @param	completedFlag hash of The latest AccessToken
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateAccessTokenHashLatest(Context context, String completedFlag) {
        AppManageSetting dstAppManageSetting;

        DebugLog.logVerboseLogcat(logTag, "updateAccessTokenHashLatest() completedFlag = " + completedFlag);
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateAccessTokenHashLatest() result=PARAMETER_ERROR");
            return 2;
        }

        // A null hash is stored as the literal text "NULL", never as a missing key. Readers must
        // compare against that text rather than test for null.
        String tempCompletedFlag = (null != completedFlag) ? completedFlag : "NULL";

        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setLanguage(tempCompletedFlag);
        appManageSetting = dstAppManageSetting;

        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("key_access_token_hash_latest", tempCompletedFlag);
        editor.apply();

        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateAccessTokenHashLatest() result = SUCCESS");
        return 0;
    }

    /**
     * Update complete Huawei bg transfer disable flag.
     *
     * @param	context	Context.
     * @param	completedFlag Completed flag
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateCompletedHuaweiBgTransferDisableFlag(Context context, boolean completedFlag) {
        AppManageSetting dstAppManageSetting;

        DebugLog.logVerboseLogcat(logTag, "updateCompletedHuaweiBgTransferDisableFlag() completedFlag = " + completedFlag);
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateCompletedHuaweiBgTransferDisableFlag() result=PARAMETER_ERROR");
            return 2;
        }

        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setOnboarded(completedFlag);
        appManageSetting = dstAppManageSetting;

        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_completed_huawei_bg_transfer_disable_flag", completedFlag);
        editor.apply();

        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateCompletedHuaweiBgTransferDisableFlag() result=SUCCESS");
        return 0;
    }

    /**
     * Update viewed dashboard tracking status
     *
     * @param	context	Context.
     * @param	status First tracking status to display dashboard
     */
    synchronized public void updateViewedDashboardTrackingStatus(Context context, int status){
        AppManageSetting dstAppManageSetting;

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateViewedDashboardTrackingStatus() paramter error");
            return;
        }
        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.addFlags(status);
        appManageSetting = dstAppManageSetting;

        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The preference keeps only the last status written, replacing any earlier value. No
        // backup request follows.
        editor.putInt("key_first_tracking", status);
        editor.apply();

        DebugLog.logInbound(2, logTag, "updateViewedDashboardTrackingStatus() result=SUCCESS");
    }

    /**
     * Update graph merge device setting
     *
     * @param	context	Context.
     * @param	viewMode selected view mode.
     * @param   selectedDeviceType selected devices
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateGraphMergeDevice(Context context, int viewMode, Boolean[] selectedDeviceType) {
        int ret;

        //パラメータチェック
        if (context == null || viewMode < 0){
            ret = 2;
            DebugLog.logErrorMessage(logTag, "updateGraphMergeDevice() result=PARAMETER_ERROR");
            return ret;
        }

        GraphSetting dstGraphSetting = null;
        GraphInfo dstInfo;
        SparseArray<GraphInfo> dstInfosMap = null;

        //設定値取得
        dstGraphSetting = getGraphSetting(context);

        //設定値コピーの取得
        dstInfosMap = dstGraphSetting.copyInfos();

        //一部の設定変更
        if(null != dstInfosMap.get(viewMode)) {
            dstInfo = dstInfosMap.get(viewMode);
            dstInfo.setSelectedFlags(selectedDeviceType);
        }else{
            dstInfo = new GraphInfo();
            dstInfo.setPeriod(viewMode);
            dstInfo.setSelectedFlags(selectedDeviceType);
            dstInfosMap.put(viewMode,dstInfo);
        }

        //更新後設定値を保持
        dstGraphSetting.setInfos(dstInfosMap);
        graphSetting = dstGraphSetting;

        //設定値更新
        updateGraphSetting(context, dstInfosMap);

        ret = 0;
        DebugLog.logInbound(2, logTag, "updateGraphMergeDevice() result=SUCCESS");
        return ret;
    }


    /**
     * Update UUID.
     *
     * @param	context	Context.
     * @param	uuid UUID.
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateUUID(Context context, String uuid) {
        int ret;
        AppManageSetting dstAppManageSetting;
        SharedPreferences spf;
        SharedPreferences.Editor editor;

        // Check parameter.
        if (context == null || uuid == null || uuid.isEmpty()) {
            ret = 2;
            DebugLog.logErrorMessage(logTag, "updateUUID() result=PARAMETER_ERROR");
            return ret;
        }

        // Update UUID.
        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setEmail(uuid);
        appManageSetting = dstAppManageSetting;
        spf = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        editor = spf.edit();
        editor.putString("key_uuid", uuid);
        editor.apply();

        DataBackupController.requestBackup();

        ret = 0;
        DebugLog.logInbound(2, logTag, "updateUUID() result=SUCCESS");
        return ret;
    }

    /**
     * Get displayed notice information ID set.
     *
     * @return	Displayed notice information ID set.
     */
    synchronized public Set getDisplayedNoticeInfoIDs() {
        SharedPreferences spf;
        Set noticeInfoIDSet;

        DebugLog.logVerboseLogcat(logTag, "getDisplayedNoticeInfoIDs() start");

        spf = IxdadexConnectApplication.getContext().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        // Uses the application context instead of a parameter. Returns null when the key was never
        // written, so callers must handle null. The set returned by getStringSet must not be
        // modified in place.
        noticeInfoIDSet = spf.getStringSet("key_displayed_notice_info", null);

        return noticeInfoIDSet;
    }

    /**
     * Exist contents info settings.
     *
     * @param	context	Context.

     * @return	is exist contents info setting.
     */
    synchronized public boolean isExistContentsSetting(Context context) {
        // A null context reports true, the same result as a non-empty list.
        boolean isExist = true;

        if(context == null){
            DebugLog.logErrorMessage(logTag, "isExistContentsSetting() parameter error.");
            isExist = true;
            return isExist;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("contents_setting", Context.MODE_PRIVATE);
        Set<String> contentsInfoList = null;

        // The default empty set makes a missing key report false instead of null.
        contentsInfoList = sharedPreferences.getStringSet("key_contents_info_list", new HashSet<String>());

        if(contentsInfoList.isEmpty()){
            isExist = false;
        }else{
            isExist = true;
        }

        return isExist;
    }

    /**
     * Update access token hash(The previous)
     *
     * @param	context	Context.
     * @param	completedFlag hash of The previous AccessToken
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateAccessTokenHashPrev(Context context, String completedFlag) {
        AppManageSetting dstAppManageSetting;

        DebugLog.logVerboseLogcat(logTag, "updateAccessTokenHashPrev() completedFlag = " + completedFlag);
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateAccessTokenHashPrev() result=PARAMETER_ERROR");
            return 2;
        }

        // Null is stored as the literal text "NULL", the same convention used for the latest hash.
        String tempCompletedFlag = (null != completedFlag) ? completedFlag : "NULL";

        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setRegion(tempCompletedFlag);
        appManageSetting = dstAppManageSetting;

        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("key_access_token_hash_prev", tempCompletedFlag);
        editor.apply();

        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateAccessTokenHashPrev() result = SUCCESS");
        return 0;
    }
    /**
     * Update completed migration change BLE trans(NO1)
     *
     * @param	context	Context.
     * @param	completedFlag Completed flag
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateCompletedMigrationChangeBleTransNoOne(Context context, boolean completedFlag) {
        AppManageSetting dstAppManageSetting;

        DebugLog.logVerboseLogcat(logTag, "updateCompletedMigrationChangeBleTransNoOne() completedFlag = " + completedFlag);
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateCompletedMigrationNotifications() result=PARAMETER_ERROR");
            return 2;
        }

        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setTutorialShown(completedFlag);
        appManageSetting = dstAppManageSetting;

        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_completed_migration_change_ble_trans_no_one", completedFlag);
        editor.apply();

        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateCompletedMigrationChangeBleTransNoOne() result = SUCCESS");

        return 0;
    }
    /**
     * get Timed Kbn
     * @return reminder design kbn
     */
    synchronized public int getTimedKbn(Context context, int kbn) {
        int ret;
        // Seconds since the epoch. The context argument is not read.
        long nowUnixTime = Calendar.getInstance().getTimeInMillis() / 1000;
        ret = Utility.updateSettingAndTrack(kbn, nowUnixTime);
        return ret;
    }
    /**
     * Update flag that the panel info list migration (2022 3rd) has been executed.
     *
     * @param	context	Context.
     * @param	completedFlag Completed flag
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateMigratePanelInfoListCompleted_2022_3rd(Context context, boolean completedFlag) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateMigratePanelInfoListCompleted_2022_3rd() result=PARAMETER_ERROR");
            return 2;
        }
        // This writes only to the migration file. No cached setting object is rebuilt or replaced.
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_migrate_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_migrate_panel_info_list_2022_3rd", completedFlag);
        editor.apply();

        DataBackupController.requestBackup();

        return 0;
    }
    /**
     * Update UUID for Analysis.
     *
     * @param	context	Context.
     * @param	uuid UUID.
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateUUIDForAnalysis(Context context, String uuid) {
        int ret;
        AppManageSetting dstAppManageSetting;
        SharedPreferences spf;
        SharedPreferences.Editor editor;

        // Check parameter.
        if (context == null || uuid == null || uuid.isEmpty()) {
            ret = 2;
            DebugLog.logErrorMessage(logTag, "updateUUIDForAnalysis() result=PARAMETER_ERROR");
            return ret;
        }

        // Update UUID for Analysis.
        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setNickname(uuid);
        appManageSetting = dstAppManageSetting;
        // Stored in the no-backup file with no backup request, so the analysis UUID is not carried
        // over by backup and restore.
        spf = context.getSharedPreferences("app_manage_setting_no_backup", Context.MODE_PRIVATE);
        editor = spf.edit();
        editor.putString("key_uuid_for_analysis", uuid);
        editor.apply();

        ret = 0;
        DebugLog.logInbound(2, logTag, "updateUUIDForAnalysis() result=SUCCESS");
        return ret;
    }

    /**
     * Get KM6 Measurement Flag.
     *
     * @param	context	Context.
     * @return	the first measurement flag.
     */
    synchronized public boolean getEcgKM6MeasurementFlag(Context context) {
        boolean flag = false;

        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, "getEcgKM6MeasurementFlag() parameter error");
            DebugLog.logInbound(2, logTag, "getEcgKM6MeasurementFlag() result=PARAMETER_ERROR");
            return flag;
        }

        SharedPreferences spf = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
         // Returns false for a null context and when the key was never written.
         flag = spf.getBoolean("key_ecg_km6_first_measurement_flag", false);

        return flag;
    }
    /**
     * is exist standard weight value.
     *
     * @param	context	Context.
     * @return	true:exist user setting weight false:not exist user setting weight
     */
    synchronized public boolean isExistStandardWeightValue(Context context) {
        boolean ret = true;

        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, "isExistStandardWeightValue() parameter error");
            DebugLog.logInbound(2, logTag, "isExistStandardWeightValue() result=PARAMETER_ERROR");
            ret = false;
            return ret;
        }

        // Only an exact empty string counts as absent. Because the unencrypted branch of
        // getUserSettingWeight returns "-1.0" for a missing weight, that branch always returns
        // true here.
        String userSettingWeight = getUserSettingWeight(context);

        if (!TextUtils.equals(userSettingWeight,"")) {
            ret = true;
            return ret;
        }

        // The lb value is checked only when the kg lookup gave "", which happens only on the
        // encrypted path.
        String userSettingBleWeight = getUserSettingBleWeight(context);
        if (!TextUtils.equals(userSettingBleWeight,"")) {
            ret = true;
            return ret;
        }

        ret = false;
        return ret;
    }

    /**
     * Update account created flag.
     *
     * @param	context	Context.
     * @param	created	Account created flag.
     */
    synchronized public void updateAccountCreated(Context context, boolean created) {
        // Logged before the parameter check, so a null context still leaves this entry in the log.
        DebugLog.logInbound(1, logTag, "updateAccountCreated() done=" + created);

        if ( context == null) {
            DebugLog.logErrorMessage(logTag, "updateAccountCreated() paramter error");
            return;
        }

        AppManageSetting dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setDisplayed(created);
        appManageSetting = dstAppManageSetting;

        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_account_created", created);
        editor.apply();

        // No backup request follows this write.
        DebugLog.logInbound(2, logTag, "updateAccountCreated() result=SUCCESS");
    }

    /**
     * Update complete migration for OHC contents panel
     *
     * @param	context	Context.
     * @param	completedMigration Completed flag
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateCompletedMigrationContentsPanel(Context context, boolean completedMigration) {
        AppManageSetting dstAppManageSetting;

        DebugLog.logVerboseLogcat(logTag, "[ContentsPanel] updateCompletedMigrationContentsPanel() completedFlag = " + completedMigration);
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "[ContentsPanel] updateCompletedMigrationContentsPanel() result=PARAMETER_ERROR");
            return 2;
        }

        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setPrivateMode(completedMigration);
        appManageSetting = dstAppManageSetting;

        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_completed_migration_contents_panel", completedMigration);
        editor.apply();

        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateCompletedMigrationContentsPanel() result = SUCCESS");
        return 0;
    }

    //endregion


    private static final String KEY_GENDER = "key_gender";
    private static final String KEY_GENDER_UPDATE_TIME = "key_gender_update_time";
    private static final String KEY_ACCOUNT_TYPE = "key_account_type";
    private static final String KEY_UNLINKED_APP_LIST = "key_unlinked_app_list";
    private static final String KEY_MOVE_ACTIVITY_MIGRATION_COMPLETED =
            "move_activity_migration_completed";
    private static final String KEY_ACTIVITY_TRACKER_EQUIPMENT_SETTING =
            "key_completed_patch_for_activity_tracker";
    private static final String KEY_ALERT_GUIDANCE_DIALOG_FLAG =
            "key_alert_guidance_dialog_flag";
    private static final String KEY_EAN_KARDIA_REAL_RAGISTRATION_COMPLETE =
            "key_ecg_kardia_real_ragistration_COMPLETE";
    private static final String KEY_GOOGLE_FIT_FORCE_FINISH_FLAG =
            "key_google_fit_force_finish_flag";
    private static final String KEY_NEED_FILTERING_FLAG =
            "key_add_need_standard_weight_filtering_flag";
    /**
     * These fragments build per-device keys for the near-low-battery entries. For deviceID 5 and
     * serialID "A1" the count key is key_near_low_battery_data_transfer_count(deviceID:5,
     * serialID:A1). A null serialID is joined as the text "null".
     */
    private static final String KEY_NEAR_LOW_BATTERY_CND_DEVICEID =
            "deviceID";
    private static final String KEY_NEAR_LOW_BATTERY_SEPARATOR =
            ":";
    private static final String KEY_NEAR_LOW_BATTERY_OPEN_PARENTHESIS =
            "(";
    private static final String KEY_NEAR_LOW_BATTERY_CLOSE_PARENTHESIS =
            ")";
    private static final String KEY_NEAR_LOW_BATTERY_CND_SEPARATOR =
            ", ";
    private static final String KEY_NEAR_LOW_BATTERY_CND_SERIALID =
            "serialID";

    private static final String KEY_NEAR_LOW_BATTERY_STATE =
            "key_near_low_battery_state_flag";
    private static final String KEY_NEAR_LOW_BATTERY_DATA_TRANSFER_COUNT =
            "key_near_low_battery_data_transfer_count";
    private static final String KEY_NEAR_LOW_BATTERY_NEVER_SHOW_AGAIN =
            "key_near_low_battery_never_show_again_flag";

    private static final String KEY_ECG_KARIDA_GUIDANCE_FRAGMENT_CHECK_FLAG =
            "key_ecg_kardia_guidance_fragment_check_flag";
    private static final String KEY_ECG_MEASUREMENT_GUIDANCE_SHOW_FLAG = "key_ecg_measurement_guidance_show_flag";
    private static final String KEY_ECG_LANDSCAPE_TUTORIAL_SHOW_CHECK = "key_ecg_tutorial_landscape_show_check";

    private static final String KEY_ALERT_DIALOG_INFO_LIST = "key_alert_dialog_info_list";
    private static final String KEY_PANEL_INFO_LIST = "key_alert_panel_info_list";

    private static final String KEY_WL_DEVICE_AUTHENTICATION_FAILED_ERROR =
            "key_wl_device_authentication_failed_error";

    /**
     * Returns 0 on success and 2 on a parameter error, as the other int-returning updates here do.
     * gender must pass Utility.isBinaryValue and updateTime must not be negative. The cached
     * setting is replaced before the write, then a cloud sync and a backup are requested.
     */
    public synchronized int updateGender(Context context, int gender, long updateTime) {
        if ((context == null) || (!Utility.isBinaryValue(gender)) || (updateTime < 0L)) {
            DebugLog.logErrorMessage(logTag, "updateGender() result=PARAMETER_ERROR");
            return 2;
        }
        UserSetting setting = getNewUserSetting(context);
        setting.setAge(gender);
        setting.setBirthDate(updateTime);
        userSetting = setting;
        SharedPreferences pref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // The stored type of the gender depends on the encryption flag: an encrypted string when
        // it is set, a plain int otherwise. Readers of KEY_GENDER must check the same flag,
        // because SharedPreferences throws ClassCastException when a value is read as the wrong
        // type.
        if (pref.getBoolean("key_encrypt_flag", false)) {
            edit.putString(KEY_GENDER, Utility.stringEncrypt2(String.valueOf(gender)));
        } else {
            edit.putInt(KEY_GENDER, gender);
        }
        edit.putLong(KEY_GENDER_UPDATE_TIME, updateTime);
        edit.apply();
        CloudServerApiController.getInstance(context).syncCloudData2(CloudServerApiController.nextRequestId());
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateGender() result=SUCCESS");
        return 0;
    }

    /**
     * The cached setting is replaced before the flag is written with apply(). apply() updates the
     * in-memory preferences at once and writes to disk in the background, so a read right after
     * this call already sees the new value.
     */
    public synchronized int updateMoveActivityMigrationCompleted(Context context, boolean completedFlag) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateMoveActivityMigrationCompleted() result=PARAMETER_ERROR");
            return 2;
        }
        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setDeleted(completedFlag);
        appManageSetting = setting;
        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(KEY_MOVE_ACTIVITY_MIGRATION_COMPLETED, completedFlag);
        edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateMoveActivityMigrationCompleted() result=SUCCESS");
        return 0;
    }

    /**
     * A null list is rejected; an empty list is saved as given.
     */
    public synchronized int updateUnlinkedAppList(Context context, ArrayList unlinkedAppList) {
        if ((context == null) || (unlinkedAppList == null)) {
            DebugLog.logErrorMessage(logTag, "updateShareSettingList() result=PARAMETER_ERROR");
            return 2;
        }
        ShareSetting setting = getNewShareSetting(context);
        setting.setExtraList(unlinkedAppList);
        shareSetting = setting;
        saveShareSettingList(context, KEY_UNLINKED_APP_LIST, unlinkedAppList);

        DebugLog.logInbound(2, logTag, "updateUnlinkedAppList() result=SUCCESS");
        return 0;
    }

    /**
     * Returns false both when context is null and when the flag was never stored.
     */
    public synchronized boolean getEcgKardiaFirstRegistrationFlag(Context context) {
        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, "getEcgKardiaFirstRagistrationFlag() parameter error");
            DebugLog.logInbound(2, logTag, "getEcgKardiaFirstRagistrationFlag() result=PARAMETER_ERROR");
            return false;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return sharedPref.getBoolean(KEY_EAN_KARDIA_REAL_RAGISTRATION_COMPLETE, false);
    }

    public synchronized boolean isNeedWeightFilteringGuidance(Context context) {
        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, "isNeedWeightFilteringGuidance() parameter error");
            DebugLog.logInbound(2, logTag, "isNeedWeightFilteringGuidance() result=PARAMETER_ERROR");
            return false;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return sharedPref.getBoolean(KEY_NEED_FILTERING_FLAG, false);
    }

    /**
     * Only account types 1 and 2 are accepted. Any other value returns 2 and leaves the cached and
     * stored settings unchanged.
     */
    public synchronized int updateAccountType(Context context, int accountType) {
        if ((context == null) || ((accountType != 1) && (accountType != 2))) {
            DebugLog.logErrorMessage(logTag, "updateAccountType() result=PARAMETER_ERROR");
            return 2;
        }
        CloudSetting setting = getNewCloudSetting(context);
        setting.setState(accountType);
        cloudSetting = setting;
        SharedPreferences pref = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(KEY_ACCOUNT_TYPE, accountType);
        edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateAccountType() result=SUCCESS");
        return 0;
    }

    public synchronized int updateCompletedMigrationGhcVer17orHigher(Context context, boolean completedFlag) {
        DebugLog.logVerboseLogcat(logTag, "updateCompletedMigrationGHCVer17orHigher() completedFlag = " + completedFlag);

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateCompletedMigrationGHCVer17orHigher() result=PARAMETER_ERROR");
            return 2;
        }

        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setSyncEnabled(completedFlag);
        appManageSetting = setting;

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(KEY_COMPLETED_MIGRATION_GHC_VER_17_OR_HIGHER, completedFlag);
        edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateCompletedMigrationGHCVer17orHigher() result = SUCCESS");
        return 0;
    }

    /**
     * This update writes the flag without requesting a backup, unlike most updates here.
     */
    public synchronized int updateGoogleFitForceFinishFlag(Context context, boolean forceFinishFlag) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateGoogleFitForceFinishFlag() result=PARAMETER_ERROR");
            return 2;
        } else {
            ShareSetting setting = getNewShareSetting(context);
            setting.setShareEnabled(forceFinishFlag);
            shareSetting = setting;
        }

        SharedPreferences pref = context.getSharedPreferences("share_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(KEY_GOOGLE_FIT_FORCE_FINISH_FLAG, forceFinishFlag);
        edit.apply();

        DebugLog.logInbound(2, logTag, "updateGoogleFitForceFinishFlag() result=SUCCESS");
        return 0;
    }

    /**
     * Stores the transfer count under a key built from both device id and serial id, so two units
     * with the same device id keep separate counts. Only context is checked; counter is stored as
     * given.
     */
    public synchronized int updateNearLowBatteryDataTransferCount(Context context, int deviceID, String serialID, int counter) {
        DebugLog.logVerboseLogcat(logTag, "updateNearLowBatteryDataTransferCount() start");

        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, "updateNearLowBatteryDataTransferCount() parameter error");
            DebugLog.logInbound(2, logTag, "updateNearLowBatteryDataTransferCount() result=PARAMETER_ERROR");
            return 2;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt(KEY_NEAR_LOW_BATTERY_DATA_TRANSFER_COUNT
                        + KEY_NEAR_LOW_BATTERY_OPEN_PARENTHESIS
                        + KEY_NEAR_LOW_BATTERY_CND_DEVICEID
                        + KEY_NEAR_LOW_BATTERY_SEPARATOR
                        + deviceID
                        + KEY_NEAR_LOW_BATTERY_CND_SEPARATOR
                        + KEY_NEAR_LOW_BATTERY_CND_SERIALID
                        + KEY_NEAR_LOW_BATTERY_SEPARATOR
                        + serialID
                        + KEY_NEAR_LOW_BATTERY_CLOSE_PARENTHESIS,
                        counter);
        editor.apply();
        DataBackupController.requestBackup();

        DebugLog.logVerboseLogcat(logTag, "updateNearLowBatteryDataTransferCount() end");
        return 0;
    }

    /**
     * Persists the used-state map of the app manage setting as one JSON object string. For
     * example, a map {A=true, B=false} is stored as {"A":true,"B":false}. It takes the application
     * context, so callers pass none, and it always returns 0.
     */
    public synchronized int updateCooperativeState() {

        Context context = IxdadexConnectApplication.getContext();

        AppManageSetting appManageSettings = getNewAppManageSetting(context);

        HashMap counters = appManageSettings.getCounters();

        JSONObject jsonObject = new JSONObject(counters);

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(KEY_APP_UUID_USED_STATE_MAP, jsonObject.toString());
        edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateCooperativeState() result=SUCCESS");
        return 0;

    }

    /**
     * Returns false when context is null or when the flag was never stored.
     */
    public synchronized boolean getEcgKardiaGuidanceFragmentCheckFlag(Context context) {
        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, "getEcgKardiaGuidanceFragmentCheckFlag() parameter error");
            DebugLog.logInbound(2, logTag, "getEcgKardiaGuidanceFragmentCheckFlag() result=PARAMETER_ERROR");
            return false;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return sharedPref.getBoolean(KEY_ECG_KARIDA_GUIDANCE_FRAGMENT_CHECK_FLAG, false);
    }

    /**
     * A device counts as failed when the stored string set holds "deviceId_serialId", e.g. "7_ABC"
     * for id 7 and serial ABC. An absent key yields the empty default set, so the result is false.
     */
    public synchronized boolean isWlDeviceAuthenticationFailed(int deviceId, String serialId) {

        Context context = IxdadexConnectApplication.getContext();

        boolean isFailed = false;

        SharedPreferences sharedPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        Set<String> targetSet = sharedPref.getStringSet(KEY_WL_DEVICE_AUTHENTICATION_FAILED_ERROR, new HashSet<String>());

        if (targetSet != null) {
            String targetKey = deviceId + "_" + serialId;
            if (targetSet.contains(targetKey)) {
                isFailed = true;
            }
        }

        return isFailed;
    }

    public synchronized int updateActivityTrackerEquipmentSetting(Context context, boolean completedFlag) {

        DebugLog.logVerboseLogcat(logTag,"[UPDATE ACTIVITY TRACKER MIGRATION FLAG] updateActivityTrackerEquipmentSetting() completedFlag = " + completedFlag);

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "[UPDATE ACTIVITY TRACKER MIGRATION FLAG] updateActivityTrackerEquipmentSetting() result=PARAMETER_ERROR");
            return 2;
        }

        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setCompletedPatchForActivityTracker(completedFlag);
        appManageSetting = setting;

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(KEY_ACTIVITY_TRACKER_EQUIPMENT_SETTING, completedFlag);
        edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateActivityTrackerEquipmentSetting() result = SUCCESS");
        return 0;
    }

    public synchronized int updateCompletedMigrationMedFunctionStatus(Context context, boolean completedFlag) {

        DebugLog.logVerboseLogcat(logTag, "updateCompletedMigrationMedFunctionStatus() completedFlag = " + completedFlag);

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateCompletedMigrationMedFunctionStatus() result=PARAMETER_ERROR");
            return 2;
        }

        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setLockEnabled(completedFlag);
        appManageSetting = setting;

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(KEY_COMPLETED_MIGRATION_MED_FUNCTION_STATUS, completedFlag);
        edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateCompletedMigrationMedFunctionStatus() result = SUCCESS");
        return 0;
    }

    /**
     * period must not be negative; deviceID is not checked. When no GraphInfo exists yet for the
     * period, one is created for it, so each period holds at most one entry.
     */
    public synchronized int updateGraphAutoScale(Context context, int period, int deviceID, boolean autoScale) {
        if ((context == null) || (period < 0)) {
            DebugLog.logErrorMessage(logTag, "updateGraphAutoScale() result=PARAMETER_ERROR");
            return 2;
        }
        GraphSetting setting = getGraphSetting(context);
        SparseArray infos = setting.copyInfos();

        if(infos.get(period) != null) {
            ((GraphInfo)infos.get(period)).setTermFlag(deviceID, autoScale);
        } else {
            GraphInfo graphInfo = new GraphInfo();
            graphInfo.setPeriod(period);
            graphInfo.setTermFlag(deviceID, autoScale);
            infos.put(period, graphInfo);
        }
        // The changed array is set back on the setting and cached before updateGraphSetting
        // persists it.
        setting.setInfos(infos);
        graphSetting = setting;
        updateGraphSetting(context, infos);
        DebugLog.logInbound(2, logTag, "updateGraphAutoScale() result=SUCCESS");
        return 0;
    }


    /**
     * Uses the same per-device key scheme as the transfer count, with the never-show-again prefix.
     */
    public synchronized int updateNearLowBatteryNeverShowAgainFlag(Context context, int deviceID, String serialID, boolean flag) {
        DebugLog.logVerboseLogcat(logTag, "updateNearLowBatteryNeverShowAgainFlag() start");

        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, "updateNearLowBatteryNeverShowAgainFlag() parameter error");
            DebugLog.logInbound(2, logTag, "updateNearLowBatteryNeverShowAgainFlag() result=PARAMETER_ERROR");
            return 2;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putBoolean(KEY_NEAR_LOW_BATTERY_NEVER_SHOW_AGAIN
                + KEY_NEAR_LOW_BATTERY_OPEN_PARENTHESIS
                + KEY_NEAR_LOW_BATTERY_CND_DEVICEID
                + KEY_NEAR_LOW_BATTERY_SEPARATOR
                + deviceID
                + KEY_NEAR_LOW_BATTERY_CND_SEPARATOR
                + KEY_NEAR_LOW_BATTERY_CND_SERIALID
                + KEY_NEAR_LOW_BATTERY_SEPARATOR
                + serialID
                + KEY_NEAR_LOW_BATTERY_CLOSE_PARENTHESIS,
                flag);
        editor.apply();
        DataBackupController.requestBackup();

        DebugLog.logVerboseLogcat(logTag, "updateNearLowBatteryNeverShowAgainFlag() end");
        return 0;
    }

    /**
     * Drops used-state entries whose key is not the subtitle of a listed content app without a
     * default contents id, then persists what is left. With an empty app list every entry is
     * dropped.
     */
    public synchronized void removeUnlistedAppStates() {
        Context context = IxdadexConnectApplication.getContext();
        ArrayList<ContentsAppInfo> contentsAppInfoList = Utility.getAllContentsAppInfoList();

        ArrayList<String> subtitleList = new ArrayList<String>();

        for(ContentsAppInfo info : contentsAppInfoList) {
            if(!Utility.hasDefaultContentsId(info)) {
                subtitleList.add(info.getSubtitle());
            }
        }

        AppManageSetting appManageSettings = getAppManageSetting(context);

        HashMap<String, Boolean> allmap = appManageSettings.getCounters();

        // Removals go to a copy so the loop over allmap's key set never changes the map it
        // iterates, which would throw ConcurrentModificationException.
        HashMap<String, Boolean> newmap = new  HashMap<String, Boolean>(allmap);

        for(String appState : allmap.keySet()) {
            if(!subtitleList.contains(appState)) {
                newmap.remove(appState);
            }
        }

        appManageSettings.setCounters(newmap);

        updateCooperativeState();

    }

    /**
     * Returns false when context is null or when the check was never stored.
     */
    public synchronized boolean getEcgLandScapeTutorialShowCheck(Context context) {
        boolean result = false;

        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, "getEcgLandScapeTutorialShowCheck() parameter error");
            DebugLog.logInbound(2, logTag, "getEcgLandScapeTutorialShowCheck() result=PARAMETER_ERROR");
            return result;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        result = sharedPref.getBoolean(KEY_ECG_LANDSCAPE_TUTORIAL_SHOW_CHECK, false);

        return result;
    }



    /**
     * Loads only while alertDialogInfoList is null; later calls keep the loaded list even if the
     * preferences change. Unlike the update methods, this method is not synchronized. Entries come
     * from a string set, so the list order is not the order in which they were saved.
     */
    public void loadCommonDialogInfoList() {
        Context context = IxdadexConnectApplication.getContext();
        if (alertDialogInfoList == null) {
            alertDialogInfoList = new ArrayList();
            SharedPreferences sharedPref = context.getSharedPreferences("alert_dialog_common_setting", Context.MODE_PRIVATE);

            Set<String> alertDialogJsonSet = sharedPref.getStringSet(KEY_ALERT_DIALOG_INFO_LIST, new HashSet<String>());
            ArrayList newAlertDialogInfoList = new ArrayList();
            for (String json : alertDialogJsonSet) {
                addAlertDialogInfo(newAlertDialogInfoList, json);
            }

            alertDialogInfoList = newAlertDialogInfoList;
        }
    }

    public synchronized int updateAlertGuidanceDialogFlag(Context context, int flag) {

        DebugLog.logVerboseLogcat(logTag, "updateAlertGuidanceDialogFlag() flag = " + flag);
        DebugLog.logInbound(1, logTag, "updateAlertGuidanceDialogFlag() flag = " + flag);

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateAlertGuidanceDialogFlag() result=PARAMETER_ERROR");
            return 2;
        }

        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setResultCode(flag);
        appManageSetting = setting;

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(KEY_ALERT_GUIDANCE_DIALOG_FLAG, flag);
        edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateAlertGuidanceDialogFlag() result = SUCCESS");
        DebugLog.logVerboseLogcat(logTag, "updateAlertGuidanceDialogFlag() end ");
        return 0;
    }

    public synchronized int updateCompletedMigrationNotifications(Context context, boolean completedFlag) {

        DebugLog.logVerboseLogcat(logTag, "updateCompletedMigrationNotifications() completedFlag = " + completedFlag);

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateCompletedMigrationNotifications() result=PARAMETER_ERROR");
            return 2;
        }

        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setConnected(completedFlag);
        appManageSetting = setting;

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(KEY_COMPLETED_MIGRATION_NOTIFICATIONS, completedFlag);
        edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateCompletedMigrationNotifications() result = SUCCESS");
        return 0;
    }

    /**
     * devices is stored as given, with no check on its contents.
     */
    public synchronized int updateGraphMergeDevice(Context context, int period, DeviceInfo[] devices) {
        if ((context == null) || (period < 0)) {
            DebugLog.logErrorMessage(logTag, "updateGraphMergeDevice() result=PARAMETER_ERROR");
            return 2;
        }
        
        GraphSetting setting = getGraphSetting(context);
        SparseArray infos = setting.copyInfos();

        if(infos.get(period) != null) {
            ((GraphInfo)infos.get(period)).setDevices(devices);
        } else {
            GraphInfo graphInfo = new GraphInfo();
            graphInfo.setPeriod(period);
            graphInfo.setDevices(devices);
            infos.put(period, graphInfo);
        }
        setting.setInfos(infos);
        graphSetting = setting;
        updateGraphSetting(context, infos);
        DebugLog.logInbound(2, logTag, "updateGraphMergeDevice() result=SUCCESS");
        return 0;
    }

    /**
     * Uses the same per-device key scheme, with the state prefix. Writing false keeps the key with
     * value false rather than removing it.
     */
    public synchronized int updateNearLowBatteryStateFlag(Context context, int deviceID, String serialID, boolean flag) {
        DebugLog.logVerboseLogcat(logTag, "updateNearLowBatteryStateFlag() start");

        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, "updateNearLowBatteryStateFlag() parameter error");
            DebugLog.logInbound(2, logTag, "updateNearLowBatteryStateFlag() result=PARAMETER_ERROR");
            return 2;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putBoolean(KEY_NEAR_LOW_BATTERY_STATE
                + KEY_NEAR_LOW_BATTERY_OPEN_PARENTHESIS
                + KEY_NEAR_LOW_BATTERY_CND_DEVICEID
                + KEY_NEAR_LOW_BATTERY_SEPARATOR
                + deviceID
                + KEY_NEAR_LOW_BATTERY_CND_SEPARATOR
                + KEY_NEAR_LOW_BATTERY_CND_SERIALID
                + KEY_NEAR_LOW_BATTERY_SEPARATOR
                + serialID
                + KEY_NEAR_LOW_BATTERY_CLOSE_PARENTHESIS,
                flag);
        editor.apply();
        DataBackupController.requestBackup();

        DebugLog.logVerboseLogcat(logTag, "updateNearLowBatteryStateFlag() end");
        return 0;
    }

    /**
     * Turns one content app's used state on or off by subtitle and returns a CooperativeState
     * result code. The subtitle must match an entry of Utility.getAllContentsAppInfoList(). A null
     * or unmatched subtitle gives RESULT_PARAMETER_ERROR and changes nothing.
     */
    public synchronized int updateAppUsedState(String subtitle, boolean state, String logMessage) {
        int result = CooperativeState.RESULT_SUCCESS;

        Context context = IxdadexConnectApplication.getContext();

        AppManageSetting appManageSettings = getAppManageSetting(context);

        HashMap counters = appManageSettings.getCounters();
        if (subtitle == null) {
            result = CooperativeState.RESULT_PARAMETER_ERROR;
        } else {
            ArrayList<ContentsAppInfo> infos = Utility.getAllContentsAppInfoList();
            ContentsAppInfo targetInfo = null;

            // The scan stops at the first entry whose subtitle is null and reports a parameter
            // error, even if a later entry would have matched.
            for (ContentsAppInfo info : infos) {
                if (info.getSubtitle() == null) {
                    return CooperativeState.RESULT_PARAMETER_ERROR;
                }

                if (info.getSubtitle().equals(subtitle)) {
                    targetInfo = info;
                    break;
                }
            }

            if (targetInfo == null) {
                result = CooperativeState.RESULT_PARAMETER_ERROR;
            } else {
                Boolean readState = (Boolean) counters.get(subtitle);

                // An app with no stored state counts as off, so turning it on stores true. Turning
                // it off is refused as a parameter error, yet MainController is still told of the
                // request with debug code 23.
                if (readState == null) {
                    if (state) {
                        readState = Boolean.valueOf(false);
                    } else {
                        result = CooperativeState.RESULT_PARAMETER_ERROR;
                        logMessage += ", " + Utility.buildDebugInfo(23, targetInfo.getSubtitle(), state);
                        MainController.getInstance(context).updateContentsInfo(context, targetInfo.getSubtitle(), state, targetInfo.getSourceKind(), logMessage);
                        return result;
                    }
                }

                // Only a real change is stored. The map is updated and persisted through
                // updateCooperativeState() before MainController is notified with debug code 24.
                // Asking for the current value returns RESULT_SET_ON_AGAINST_ON or
                // RESULT_SET_OFF_AGAINST_OFF and stores nothing.
                if (readState.booleanValue() != state) {
                    counters.put(subtitle, Boolean.valueOf(state));
                    appManageSettings.setCounters(counters);
                    updateCooperativeState();

                    MainController mainController = MainController.getInstance(context);
                    logMessage += ", " + Utility.buildDebugInfo(24, targetInfo.getSubtitle(), state);
                    mainController.updateContentsInfo(context, targetInfo.getSubtitle(), state, targetInfo.getSourceKind(), logMessage);
                } else if (readState.booleanValue()) {
                    result = CooperativeState.RESULT_SET_ON_AGAINST_ON;
                } else {
                    result = CooperativeState.RESULT_SET_OFF_AGAINST_OFF;
                }
            }
        }
        return result;
    }

    /**
     * Only display modes 0 and 1 are accepted, and period must not be negative.
     */
    public synchronized int updateGraphMode(Context context, int period, int mode) {
        if ((context == null) || (period < 0) || ((mode < 0) || (mode >= 2))) {
            DebugLog.logErrorMessage(logTag, "updateGraphMode() result=PARAMETER_ERROR");
            return 2;
        }

        GraphSetting setting = getGraphSetting(context);
        SparseArray infos = setting.copyInfos();

        if(infos.get(period) != null) {
            ((GraphInfo)infos.get(period)).setDisplayMode(mode);
        } else {
            GraphInfo graphInfo = new GraphInfo();
            graphInfo.setPeriod(period);
            graphInfo.setDisplayMode(mode);
            infos.put(period, graphInfo);
        }
        setting.setInfos(infos);
        graphSetting = setting;
        updateGraphSetting(context, infos);
        DebugLog.logInbound(2, logTag, "updateGraphMode() result=SUCCESS");
        return 0;
    }

    public synchronized boolean getEcgMeasurementGuidanceShowFlag(Context context) {
        boolean result = false;

        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, "getEcgMeasurementGuidanceShowFlag() parameter error");
            DebugLog.logInbound(2, logTag, "getEcgMeasurementGuidanceShowFlag() result=PARAMETER_ERROR");
            return result;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        result = sharedPref.getBoolean(KEY_ECG_MEASUREMENT_GUIDANCE_SHOW_FLAG, false);

        return result;
    }

    /**
     * Fills alertPanelInfoList2 once, in the same lazy way as loadCommonDialogInfoList, from the
     * alert_panel_setting file.
     */
    public void loadPanelDialogInfoList() {
        Context context = IxdadexConnectApplication.getContext();
        if (alertPanelInfoList2 == null) {
            alertPanelInfoList2 = new ArrayList();
            SharedPreferences sharedPref = context.getSharedPreferences("alert_panel_setting", Context.MODE_PRIVATE);

            Set<String> alertDialogJsonSet = sharedPref.getStringSet(KEY_ALERT_DIALOG_INFO_LIST, new HashSet<String>());
            ArrayList newAlertDialogInfoList = new ArrayList();
            for (String json : alertDialogJsonSet) {
                addAlertPanelInfo(newAlertDialogInfoList, json);
            }

            alertPanelInfoList2 = newAlertDialogInfoList;
        }
    }

    /**
     * Saves each panel as one JSON string in a string set. A panel that fails to serialize is
     * logged and left out while the rest are still saved. Because a set is used, panels with
     * identical JSON collapse into one entry and the list order is not kept.
     */
    public synchronized void updateAlertPanelInfo(Context context, ArrayList infoList) {

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateAlertPanelInfo() context is null.");
            return;
        }

        // The caller's list object itself is cached, so later changes to it by the caller show up
        // here.
        alertPanelInfoList = infoList;
        SharedPreferences sharedPref = context.getSharedPreferences("alert_panel_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        Set<String> alertPanelJsonSet = new HashSet<String>();

        Iterator<?> it = infoList.iterator();
        while (it.hasNext()) {
            AlertPanelInfo info = (AlertPanelInfo) it.next();
            try {
                JSONObject json = new JSONObject();
                json.put("panelKey", info.getPanelKey().name());
                json.put("indexId", info.getIndexId());
                json.put("leftIcon", info.getLeftIcon());

                JSONArray values = new JSONArray();
                Iterator<Double> itValues = info.getValues().iterator();
                while (itValues.hasNext()) {
                    Double value = itValues.next();
                    values.put(value);
                }
                json.put("values", values);

                JSONArray unitIds = new JSONArray();
                Iterator<Integer> itUnitIds = info.getUnitIds().iterator();
                while (itUnitIds.hasNext()) {
                    Integer value = itUnitIds.next();
                    unitIds.put(value);
                }
                json.put("unitIds", unitIds);

                String dataPatternStr = DataPatternJsonConverter.toJson3(info.getDataPattern2());
                // DataPattern is written only when its JSON is non-empty, so readers must treat
                // the field as optional.
                if (!dataPatternStr.isEmpty()) {
                    json.put("DataPattern", dataPatternStr);
                }

                alertPanelJsonSet.add(json.toString());
            } catch (Exception e) {
                DebugLog.logErrorMessage(logTag, "updateAlertPanelInfo() " + e.getMessage());
                e.printStackTrace();
            }
        }

        editor.putStringSet(KEY_PANEL_INFO_LIST, alertPanelJsonSet);
        editor.apply();
        DataBackupController.requestBackup();
    }


    public synchronized int updateCompletedMigrationRegistratedBpTargetValue(Context context, boolean completedFlag) {

        DebugLog.logVerboseLogcat(logTag, "[ContentsPanel] updateCompletedMigrationRegistratedBpTargetValue() completedFlag = " + completedFlag);

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "[ContentsPanel] updateCompletedMigrationRegistratedBpTargetValue() result=PARAMETER_ERROR");
            return 2;
        }

        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setNotificationOn(completedFlag);
        appManageSetting = setting;

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(KEY_COMPLETED_MIGRATION_REGISTRATED_BP_TARGET_VALUE_SAVED, completedFlag);
        edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateCompletedMigrationRegistratedBpTargetValue() result = SUCCESS");
        return 0;
    }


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
        boolean isHistoryTakingAllowSync = getHistoryTakingAllowSync2();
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
                    updatePanelInfoList = addPanelInfo3(panelInfo, updatePanelInfoList);
                }
            }
            this.panelSetting.setPanelInfos(updatePanelInfoList);

            //Update panel list
            if (updatePanelSetting3(context, updatePanelInfoList) == 0) {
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
                json.put("key_graph_axis_kind", tempGraphInfo.getAxisKind());
                json.put("key_graph_axis_setting", tempGraphInfo.getAxisSetting());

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
                GraphInfo storedGraphInfo = (GraphInfo) graphInfoList.get(key);

                // Applied to every graph
                storedGraphInfo.setGraphRangeTo(graphRangeTo);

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
                                        deviceDisplayInfo.getDeviceName(),
                                        deviceDisplayInfo.getModelCode(),
                                        deviceDisplayInfo.getIndexCodes()
                                    ));
        }
        // The PanelInfo itself is rebuilt from its getters with the copied device list, for the
        // same reason.
        PanelInfo newPanelInfo = new PanelInfo(panelInfo.getPosition(), panelInfo.getSubType(), panelInfo.getType(), panelInfo.getState(), panelInfo.getStatus(), panelInfo.getUpdateTime(), panelInfo.getTitle(), newDeviceDisplayInfoList);

        // Added
        ArrayList newPanelInfoList = addPanelInfo3(newPanelInfo, oldPanelInfoList);

        // updated list
        panelSetting.setPanelInfos(newPanelInfoList);

        // save
        updatePanelSetting3(context, newPanelInfoList);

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


    /**
     * Returns 0 on success and 2 when no preferences object comes back; in that case the cache is
     * left as is.
     */
    public synchronized int clearCloudSetting(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        if (sharedPreferences == null) return 2;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        // Setting the flag again right after clear makes updateUserInformationEncrypt skip this
        // file, so values saved here later are not passed through stringEncrypt2 again.
        editor.putBoolean("key_encrypt_flag", true);
        editor.apply();
        // The cached object still held the cleared values, so it is dropped.
        cloudSetting = null;
        return 0;
    }
    /**
     * The cache uses setRunning while the file key is key_already_transfer. A null context is only
     * logged and no result is returned.
     */
    public synchronized void updateAlreadyTransfer2(Context context, boolean done) {
        String tag = logTag;
        DebugLog.logInbound(1, tag, "updateAlreadyTransfer() done=" + done);
        if (context == null) {
            DebugLog.logErrorMessage(tag, "updateAlreadyTransfer() paramter error");
            return;
        }
        AppManageSetting newAppManageSetting = getNewAppManageSetting(context);
        newAppManageSetting.setRunning(done);
        this.appManageSetting = newAppManageSetting;
        SharedPreferences.Editor edit = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE).edit();
        edit.putBoolean("key_already_transfer", done);
        edit.apply();
        DebugLog.logInbound(2, tag, "updateAlreadyTransfer() result=SUCCESS");
    }
    public synchronized int updateCompletedPatchForResetLastRetrievalDate(Context context, boolean completedFlag) {
        String tag = logTag;
        DebugLog.logVerboseLogcat(tag, "updateCompletedPatchForResetCloudLastRetrievalDate() completedFlag = " + completedFlag);
        if (context == null) {
            DebugLog.logErrorMessage(tag, "updateCompletedPatchForResetCloudLastRetrievalDate() result=PARAMETER_ERROR");
            return 2;
        }
        AppManageSetting newAppManageSetting = getNewAppManageSetting(context);
        // The cache uses setReminderEnabled while the file key is
        // key_completed_patch_for_reset_last_retrieval_date.
        newAppManageSetting.setReminderEnabled(completedFlag);
        this.appManageSetting = newAppManageSetting;
        SharedPreferences.Editor edit = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE).edit();
        edit.putBoolean("key_completed_patch_for_reset_last_retrieval_date", completedFlag);
        edit.apply();
        // Backup is requested after apply, so the changed preferences are in place first.
        DataBackupController.requestBackup();
        DebugLog.logInbound(2, tag, "updateCompletedPatchForResetCloudLastRetrievalDate() result=SUCCESS");
        return 0;
    }
    /**
     * period is the period used as the SparseArray key and viewType the view type; both must be non-negative.
     * A missing period gets a new GraphInfo with only period and view type set.
     */
    public synchronized int updateGraphUnitId2(Context context, int period, int viewType) {
        if (context == null || period < 0 || viewType < 0) {
            DebugLog.logErrorMessage(logTag, "updateGraphUnitId() result=PARAMETER_ERROR");
            return 2;
        }
        GraphSetting newGraphSettingExtra = getNewGraphSettingExtra(context);
        SparseArray<GraphInfo> copyInfos = newGraphSettingExtra.copyInfos();
        if (copyInfos.get(period) != null) {
            copyInfos.get(period).setViewType(viewType);
        } else {
            GraphInfo graphInfo = new GraphInfo();
            graphInfo.setPeriod(period);
            graphInfo.setViewType(viewType);
            copyInfos.put(period, graphInfo);
        }
        newGraphSettingExtra.setInfos(copyInfos);
        this.graphSetting = newGraphSettingExtra;
        // The cache and the file receive the same array.
        updateGraphSetting(context, copyInfos);
        DebugLog.logInbound(2, logTag, "updateGraphUnitId() result=SUCCESS");
        return 0;
    }
    /**
     * json may be null, and SharedPreferences treats putString with null as removing the key.
     */
    public synchronized int updateOgscMEDDisplayedOnHomeViewJson2(Context context, String json) {
        String tag = logTag;
        DebugLog.logVerboseLogcat(tag, "updateOgscMEDDisplayedOnHomeViewJson() start");
        if (context == null) {
            DebugLog.logErrorMessage(tag, "updateOgscMEDDisplayedOnHomeViewJson parameter error.");
            DebugLog.logInbound(2, tag, "updateOgscMEDDisplayedOnHomeViewJson() result=PARAMETER_ERROR");
            return 2;
        }
        UserSetting newUserSetting = getNewUserSetting(context);
        // The cache uses setTextD while the file key is key_ogsc_med_displayed_on_home_view_json,
        // so both must change together.
        newUserSetting.setTextD(json);
        this.userSetting = newUserSetting;
        SharedPreferences.Editor edit = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE).edit();
        edit.putString("key_ogsc_med_displayed_on_home_view_json", json);
        edit.apply();
        DataBackupController.requestBackup();
        DebugLog.logVerboseLogcat(tag, "updateOgscMEDDisplayedOnHomeViewJson() end");
        return 0;
    }
    public synchronized void updateUserInformationEncrypt(Context context) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateUserInfomationEncrypt() parameter error.");
            return;
        }
        // Encrypt stored plain values once; the flag is set only if every value was encrypted
        SharedPreferences userPrefs = context.getSharedPreferences("user_setting", 0);
        // Each of the three files carries its own key_encrypt_flag, so a file already marked is
        // skipped while the others can still be processed.
        if (!userPrefs.getBoolean("key_encrypt_flag", false)) {
            SharedPreferences.Editor userEditor = userPrefs.edit();
            boolean allEncrypted = true;
            if (userPrefs.contains("key_birthday")) {
                String encryptedBirthday = Utility.stringEncrypt2(userPrefs.getString("key_birthday", ""));
                if (encryptedBirthday != null) {
                    userEditor.putString("key_birthday", encryptedBirthday);
                } else {
                    allEncrypted = false;
                }
            }
            if (userPrefs.contains("key_height")) {
                // Floats and ints are turned into strings before encryption, e.g. a height of
                // 170.5f becomes "170.5". After apply the key holds a String, so getFloat or
                // getInt on it would throw ClassCastException.
                String encryptedHeight = Utility.stringEncrypt2(String.valueOf(userPrefs.getFloat("key_height", -1.0f)));
                if (encryptedHeight != null) {
                    userEditor.remove("key_height");
                    userEditor.putString("key_height", encryptedHeight);
                } else {
                    allEncrypted = false;
                }
            }
            if (userPrefs.contains("key_weight")) {
                String encryptedWeight = Utility.stringEncrypt2(String.valueOf(userPrefs.getFloat("key_weight", -1.0f)));
                if (encryptedWeight != null) {
                    userEditor.remove("key_weight");
                    userEditor.putString("key_weight", encryptedWeight);
                } else {
                    allEncrypted = false;
                }
            }
            if (userPrefs.contains("key_gender")) {
                String encryptedGender = Utility.stringEncrypt2(String.valueOf(userPrefs.getInt("key_gender", -1)));
                if (encryptedGender != null) {
                    userEditor.remove("key_gender");
                    userEditor.putString("key_gender", encryptedGender);
                } else {
                    allEncrypted = false;
                }
            }
            if (userPrefs.contains("key_stride")) {
                String encryptedStride = Utility.stringEncrypt2(String.valueOf(userPrefs.getFloat("key_stride", -1.0f)));
                if (encryptedStride != null) {
                    userEditor.remove("key_stride");
                    userEditor.putString("key_stride", encryptedStride);
                } else {
                    allEncrypted = false;
                }
            }
            if (userPrefs.contains("key_standard_weight_kg")) {
                String encryptedStandardWeightKg = Utility.stringEncrypt2(String.valueOf(userPrefs.getFloat("key_standard_weight_kg", -1.0f)));
                if (encryptedStandardWeightKg != null) {
                    userEditor.remove("key_standard_weight_kg");
                    userEditor.putString("key_standard_weight_kg", encryptedStandardWeightKg);
                } else {
                    allEncrypted = false;
                }
            }
            if (userPrefs.contains("key_standard_weight_lb")) {
                String encryptedStandardWeightLb = Utility.stringEncrypt2(String.valueOf(userPrefs.getFloat("key_standard_weight_lb", -1.0f)));
                if (encryptedStandardWeightLb != null) {
                    userEditor.remove("key_standard_weight_lb");
                    userEditor.putString("key_standard_weight_lb", encryptedStandardWeightLb);
                } else {
                    allEncrypted = false;
                }
            }
            // The editor is applied only when every stored value encrypted. One failure discards
            // the whole batch, including values that did encrypt, and the flag stays false so the
            // file is tried in full again on the next call.
            if (allEncrypted) {
                userEditor.putBoolean("key_encrypt_flag", true);
                userEditor.apply();
            }
        }
        SharedPreferences sharePrefs = context.getSharedPreferences("share_setting", 0);
        if (!sharePrefs.getBoolean("key_encrypt_flag", false)) {
            SharedPreferences.Editor shareEditor = sharePrefs.edit();
            boolean allEncrypted = true;
            if (sharePrefs.contains("key_group_code_list")) {
                String encryptedGroupCodeList = Utility.stringEncrypt2(sharePrefs.getString("key_group_code_list", ""));
                if (encryptedGroupCodeList != null) {
                    shareEditor.putString("key_group_code_list", encryptedGroupCodeList);
                } else {
                    allEncrypted = false;
                }
            }
            if (allEncrypted) {
                shareEditor.putBoolean("key_encrypt_flag", true);
                shareEditor.apply();
            }
        }
        // clearCloudSetting sets this flag again after clearing, so a cleared cloud file is
        // skipped here.
        SharedPreferences cloudPrefs = context.getSharedPreferences("cloud_setting", 0);
        if (!cloudPrefs.getBoolean("key_encrypt_flag", false)) {
            SharedPreferences.Editor cloudEditor = cloudPrefs.edit();
            boolean allEncrypted = true;
            if (cloudPrefs.contains("key_login_name")) {
                String encryptedLoginName = Utility.stringEncrypt2(cloudPrefs.getString("key_login_name", ""));
                if (encryptedLoginName != null) {
                    cloudEditor.putString("key_login_name", encryptedLoginName);
                } else {
                    allEncrypted = false;
                }
            }
            if (cloudPrefs.contains("key_mail_address")) {
                String encryptedMailAddress = Utility.stringEncrypt2(cloudPrefs.getString("key_mail_address", ""));
                if (encryptedMailAddress != null) {
                    cloudEditor.putString("key_mail_address", encryptedMailAddress);
                } else {
                    allEncrypted = false;
                }
            }
            if (cloudPrefs.contains("key_phone_number")) {
                String encryptedPhoneNumber = Utility.stringEncrypt2(cloudPrefs.getString("key_phone_number", ""));
                if (encryptedPhoneNumber != null) {
                    cloudEditor.putString("key_phone_number", encryptedPhoneNumber);
                } else {
                    allEncrypted = false;
                }
            }
            if (allEncrypted) {
                cloudEditor.putBoolean("key_encrypt_flag", true);
                cloudEditor.apply();
            }
        }
    }
    /**
     * Merges panelInfo into panelInfoList and returns that same list, changed in place. panelInfo may
     * be changed too (display list, active flag, position). A null or empty display list and panel
     * ids 61445 and 61443 leave the list untouched.
     */
    public ArrayList addPanelInfo3(PanelInfo panelInfo, ArrayList panelInfoList) {
        if (panelInfo.getDisplayInfoList() == null || panelInfo.getDisplayInfoList().size() == 0 || panelInfo.getPanelId() == 61445 || panelInfo.getPanelId() == 61443) {
            return panelInfoList;
        }else if(IndexCode.isBasic(panelInfo.getPanelId())){
            DeviceDisplayInfo displayInfo = (DeviceDisplayInfo) panelInfo.getDisplayInfoList().get(0);
            displayInfo.setIndexCodes(IndexCode.PANEL_INDEX_CODES);
            ArrayList<DeviceDisplayInfo> deviceDisplayInfos = new ArrayList<>();
            deviceDisplayInfos.add(displayInfo);
            panelInfo.setDisplayInfoList(deviceDisplayInfos);
        }
        // Every panel with the same index takes the first display info
        boolean add = true;
        for (PanelInfo existingPanel : (ArrayList<PanelInfo>) panelInfoList) {
            if (existingPanel.isSameIndex(panelInfo.getPanelId())) {
                existingPanel.addDeviceDisplayInfo((DeviceDisplayInfo) panelInfo.getDisplayInfoList().get(0));
                add = false;
            }
        }
        // A panel is inserted only when no existing panel matched its index.
        if (add) {
            int panelId = panelInfo.getPanelId();
            int i = 0;
            if (!PanelUtils.isPanelDeviceType(panelId)) {
                // Insert before the next device panel following the matching one, else at the end
                panelId = PanelUtils.normalizeDeviceType(panelId);
                boolean matchFound = false;
                // Example: list [device 1, non-device, device 2] and a panel that normalizes to 1.
                // The match at index 0 sets matchFound, the non-device entry moves i to 2, and device 2
                // breaks with i still 2, so the panel goes in before device 2. With no match, i
                // ends at the list size.
                for (PanelInfo listedPanel : (ArrayList<PanelInfo>) panelInfoList) {
                    int nextIndex = i + 1;
                    int listedPanelId = listedPanel.getPanelId();
                    if (PanelUtils.isPanelDeviceType(listedPanelId)) {
                        if (listedPanelId == panelId && !matchFound) {
                            // The new panel takes the active state of the first device panel with
                            // the matching id.
                            panelInfo.setActive(listedPanel.isActive());
                            matchFound = true;
                        } else if (matchFound) {
                            break;
                        }
                    }
                    i = nextIndex;
                }
            } else {
                // Device-type panels always go to the end.
                i = panelInfoList.size();
            }
            // Only the inserted panel's position is set; the entries after it keep their
            // positions.
            panelInfo.resetPosition(i);
            panelInfoList.add(i, panelInfo);
        }
        return panelInfoList;
    }
    /**
     * Reads the preference file directly rather than a cached object. Returns false for a null
     * context or a missing key.
     */
    public synchronized boolean getFirstDeviceRegistered2(Context context) {
        String tag = logTag;
        DebugLog.logVerboseLogcat(tag, "getFirstDeviceRegistered() start");
        if (context == null) {
            DebugLog.logErrorMessage(tag, "getFirstDeviceRegistered() parameter error");
            return false;
        }
        return context.getSharedPreferences("user_setting", Context.MODE_PRIVATE).getBoolean("key_first_device_registered_flag", false);
    }
    /**
     * Returns a new list, but its PanelInfo objects are the ones passed in, with their device
     * lists replaced. Display infos matching (equipmentId, serialId, userId) move to the panel's extra list. Kept
     * panels are renumbered from 0, e.g. dropping the middle of three gives positions 0 and 1.
     */
    public ArrayList removeDeviceDisplayInfo(ArrayList panelInfoList, int equipmentId, String serialId, int userId) {
        int position = 0;
        ArrayList keptPanelInfoList = new ArrayList();
        for (PanelInfo panelInfo : (ArrayList<PanelInfo>) panelInfoList) {
            ArrayList remainingDisplayInfos = new ArrayList();
            for (DeviceDisplayInfo displayInfo : (ArrayList<DeviceDisplayInfo>) panelInfo.getDeviceInfoList()) {
                if (displayInfo.matches(equipmentId, serialId, userId)) {
                    panelInfo.addExtraDisplayInfo(displayInfo);
                } else {
                    remainingDisplayInfos.add(displayInfo);
                }
            }
            // A panel left without display infos is kept only for these panel ids
            boolean hasVitalData = remainingDisplayInfos.isEmpty() ? PanelUtils.hasVitalData(panelInfo.getPanelId()) : false;
            if (!remainingDisplayInfos.isEmpty() || hasVitalData) {
                panelInfo.setDeviceInfoList(remainingDisplayInfos);
                panelInfo.setPosition(position);
                keptPanelInfoList.add(panelInfo);
                position++;
            }
        }
        // Only the kept panels reach processDeleteMenstruationRecord2.
        processDeleteMenstruationRecord(keptPanelInfoList);
        return keptPanelInfoList;
    }
    /**
     * The cache uses setStopped while the file key is key_already_transfer_from_dashboard.
     */
    public synchronized void updateAlreadyTransferFromDashboard2(Context context, boolean done) {
        String tag = logTag;
        DebugLog.logInbound(1, tag, "updateAlreadyTransferFromDashboard() done=" + done);
        if (context == null) {
            DebugLog.logErrorMessage(tag, "updateAlreadyTransferFromDashboard() paramter error");
            return;
        }
        AppManageSetting newAppManageSetting = getNewAppManageSetting(context);
        newAppManageSetting.setStopped(done);
        this.appManageSetting = newAppManageSetting;
        SharedPreferences.Editor edit = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE).edit();
        edit.putBoolean("key_already_transfer_from_dashboard", done);
        edit.apply();
        DebugLog.logInbound(2, tag, "updateAlreadyTransferFromDashboard() result=SUCCESS");
    }
    public synchronized int updateCompletedPatchForUpdateSyncFlag2(Context context, boolean completedFlag) {
        String tag = logTag;
        DebugLog.logVerboseLogcat(tag, "[UPDATE SYNC FLAG] updateCompletedPatchForUpdateSyncFlag() completedFlag = " + completedFlag);
        if (context == null) {
            DebugLog.logErrorMessage(tag, "[UPDATE SYNC FLAG] updateCompletedPatchForUpdateSyncFlag() result=PARAMETER_ERROR");
            return 2;
        }
        AppManageSetting newAppManageSetting = getNewAppManageSetting(context);
        // The cache uses setAlarmOn while the file key is
        // key_completed_patch_for_update_sync_flag.
        newAppManageSetting.setAlarmOn(completedFlag);
        this.appManageSetting = newAppManageSetting;
        SharedPreferences.Editor edit = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE).edit();
        edit.putBoolean("key_completed_patch_for_update_sync_flag", completedFlag);
        edit.apply();
        DataBackupController.requestBackup();
        DebugLog.logInbound(2, tag, "updateCompletedPatchForUpdateSyncFlag() result=SUCCESS");
        return 0;
    }
    /**
     * Same flow as updateGraphUnitId2, but for Y axis ranges. A null matrix is rejected; an empty
     * one is not.
     */
    public synchronized int updateGraphYAxisRangeMatrix2(Context context, int period, GraphAxisRange[][] yAxisRanges) {
        if (context == null || period < 0 || yAxisRanges == null) {
            DebugLog.logErrorMessage(logTag, "updateGraphYAxisRangeMatrix() result=PARAMETER_ERROR");
            return 2;
        }
        GraphSetting newGraphSettingExtra = getNewGraphSettingExtra(context);
        SparseArray<GraphInfo> copyInfos = newGraphSettingExtra.copyInfos();
        if (copyInfos.get(period) != null) {
            copyInfos.get(period).setYAxisRanges(yAxisRanges);
        } else {
            GraphInfo graphInfo = new GraphInfo();
            graphInfo.setPeriod(period);
            graphInfo.setYAxisRanges(yAxisRanges);
            copyInfos.put(period, graphInfo);
        }
        newGraphSettingExtra.setInfos(copyInfos);
        this.graphSetting = newGraphSettingExtra;
        updateGraphSetting(context, copyInfos);
        DebugLog.logInbound(2, logTag, "updateGraphYAxisRangeMatrix() result=SUCCESS");
        return 0;
    }
    public synchronized int updateOgscMEDFunctionStatusJson2(Context context, String json) {
        String tag = logTag;
        DebugLog.logVerboseLogcat(tag, "updateOgscMEDFunctionStatusJson() start");
        if (context == null) {
            DebugLog.logErrorMessage(tag, "updateOgscMEDFunctionStatusJson parameter error.");
            DebugLog.logInbound(2, tag, "updateOgscMEDFunctionStatusJson() result=PARAMETER_ERROR");
            return 2;
        }
        UserSetting newUserSetting = getNewUserSetting(context);
        // The cache uses setTextC while the file key is key_ogsc_med_function_status_json.
        newUserSetting.setTextC(json);
        this.userSetting = newUserSetting;
        SharedPreferences.Editor edit = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE).edit();
        edit.putString("key_ogsc_med_function_status_json", json);
        edit.apply();
        DataBackupController.requestBackup();
        DebugLog.logVerboseLogcat(tag, "updateOgscMEDFunctionStatusJson() end");
        return 0;
    }
    /**
     * A null or empty uuid is rejected. The value goes to app_manage_setting_no_backup, which
     * clearAllSettings does not clear, and no backup is requested.
     */
    public synchronized int updateUserProfileLogUuid2(Context context, String uuid) {
        if (context == null || uuid == null || uuid.isEmpty()) {
            DebugLog.logErrorMessage(logTag, "updateUserProfileLogUuid() result=PARAMETER_ERROR");
            return 2;
        }
        AppManageSetting newAppManageSetting = getNewAppManageSetting(context);
        newAppManageSetting.setLabel(uuid);
        this.appManageSetting = newAppManageSetting;
        SharedPreferences.Editor edit = context.getSharedPreferences("app_manage_setting_no_backup", Context.MODE_PRIVATE).edit();
        edit.putString("key_user_profile_log_uuid", uuid);
        edit.apply();
        DebugLog.logInbound(2, logTag, "updateUserProfileLogUuid() result=SUCCESS");
        return 0;
    }
    /**
     * When beforeContentsInfo is set, it only decides which of the two JSON strings are rewritten; the
     * values written always come from afterContentsInfo. Each write is stamped with the current time.
     */
    public void syncOgscMedFunctionStatus(Context context, ContentsInfo beforeContentsInfo, ContentsInfo afterContentsInfo) {
        try {
            // With no contents at all, both strings are set to NOTSET.
            if (beforeContentsInfo == null && afterContentsInfo == null) {
                String notSetJson = buildPanelStatusJson("NOTSET", Utility.formatIcalDateTime(Calendar.getInstance().getTimeInMillis()));
                updateOgscMEDFunctionStatusJson2(context, notSetJson);
                updateOgscMEDDisplayedOnHomeViewJson2(context, notSetJson);
            } else if (beforeContentsInfo == null) {
                String functionStatus = afterContentsInfo.isShow() ? "ON" : "OFF";
                String icalDateTime = Utility.formatIcalDateTime(Calendar.getInstance().getTimeInMillis());
                updateOgscMEDFunctionStatusJson2(context, buildPanelStatusJson(functionStatus, icalDateTime));
                updateOgscMEDDisplayedOnHomeViewJson2(context, buildPanelStatusJson(afterContentsInfo.isFavorite() ? "ON" : "NOTSET", icalDateTime));
            } else {
                // If both favorite and show changed, the show block below writes the displayed
                // JSON again, so its value wins over the one written here.
                if (beforeContentsInfo.isFavorite() != afterContentsInfo.isFavorite()) {
                    String icalDateTime = Utility.formatIcalDateTime(Calendar.getInstance().getTimeInMillis());
                    updateOgscMEDDisplayedOnHomeViewJson2(context, buildPanelStatusJson(afterContentsInfo.isFavorite() ? "ON" : "OFF", icalDateTime));
                }
                if (beforeContentsInfo.isShow() != afterContentsInfo.isShow()) {
                    String icalDateTime = Utility.formatIcalDateTime(Calendar.getInstance().getTimeInMillis());
                    updateOgscMEDFunctionStatusJson2(context, buildPanelStatusJson(afterContentsInfo.isShow() ? "ON" : "OFF", icalDateTime));
                    boolean isShow = afterContentsInfo.isShow();
                    String offStatus = "OFF";
                    // While shown, the displayed value is ON if favorite, else OFF if pinned, else
                    // NOTSET. While hidden it is NOTSET.
                    if (isShow) {
                        String displayedStatus = "NOTSET";
                        if (afterContentsInfo.isFavorite()) {
                            displayedStatus = "ON";
                        } else if (afterContentsInfo.isPinned()) {
                            displayedStatus = offStatus;
                        }
                        updateOgscMEDDisplayedOnHomeViewJson2(context, buildPanelStatusJson(displayedStatus, icalDateTime));
                        return;
                    }
                    updateOgscMEDDisplayedOnHomeViewJson2(context, buildPanelStatusJson("NOTSET", icalDateTime));
                }
            }
        } catch (JSONException e) {
            // A JSONException from buildPanelStatusJson is only logged. Writes already made in
            // this call stay, and the rest are skipped.
            DebugLog.logErrorMessage(logTag, "checkUpdateOgscMEDFunctionStatus() Exception. : " + e.getMessage());
        }
    }
    /**
     * This is not synchronized on this object. Panel changes are serialized by
     * CommonController.panelUpdateLock instead, and panelSetting must already be set. Returns null
     * for a null context.
     */
    public ArrayList removePanelInfo2(Context context, int equipmentId, String serialId, int userId) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "removePanelInfo() parameter error");
            return null;
        }
        String tag = logTag;
        DebugLog.logDebugLogcat(tag, "removePanelInfo() sPanelUpdateLockObject BEFORE");
        synchronized (CommonController.panelUpdateLock) {
            DebugLog.logDebugLogcat(tag, "removePanelInfo() sPanelUpdateLockObject START");
            ArrayList copyPanelInfoArray = panelSetting.getPanelInfoCopies();
            ArrayList updatedPanelInfoList = removeDeviceDisplayInfo(copyPanelInfoArray, equipmentId, serialId, userId);
            // The cache is updated before the file, and both happen inside the lock.
            panelSetting.setPanelInfos(updatedPanelInfoList);
            updatePanelSetting2(context, updatedPanelInfoList);
            DebugLog.logDebugLogcat(tag, "removePanelInfo() sPanelUpdateLockObject END");
            return updatedPanelInfoList;
        }
    }
    /**
     * Only values accepted by Utility.isBasicMode are stored. Others return 2 without touching the
     * cache or the file.
     */
    public synchronized int updateAppNetworkSetting2(Context context, int networkSetting) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateAppNetworkSetting() result=PARAMETER_ERROR");
            return 2;
        } else if (!Utility.isBasicMode(networkSetting)) {
            DebugLog.logErrorMessage(logTag, "updateAppNetworkSetting() result=PARAMETER_ERROR");
            return 2;
        } else {
            AppSetting newAppSetting = getNewAppSetting(context);
            newAppSetting.setSensitivity(networkSetting);
            this.appSetting = newAppSetting;
            SharedPreferences.Editor edit = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
            edit.putInt("key_app_network_setting", networkSetting);
            edit.apply();
            DataBackupController.requestBackup();
            DebugLog.logInbound(2, logTag, "updateAppNetworkSetting() result=SUCCESS");
            return 0;
        }
    }
    public synchronized int updateErrorFeedBackFlag(Context context, boolean completedFlag) {
        String tag = logTag;
        DebugLog.logVerboseLogcat(tag, "[UPDATE ERROR FEED BACK FLAG] updateCompletedPathForErroFeedBackFlag() completedFlag = " + completedFlag);
        if (context == null) {
            DebugLog.logErrorMessage(tag, "[UPDATE ERROR FEED BACK FLAG] updateCompletedPathForErroFeedBackFlag() result=PARAMETER_ERROR");
            return 2;
        }
        AppManageSetting newAppManageSetting = getNewAppManageSetting(context);
        // The cache uses setInstalled while the file key is
        // key_completed_patch_for_feed_back_error_flag.
        newAppManageSetting.setInstalled(completedFlag);
        this.appManageSetting = newAppManageSetting;
        SharedPreferences.Editor edit = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE).edit();
        edit.putBoolean("key_completed_patch_for_feed_back_error_flag", completedFlag);
        edit.apply();
        DataBackupController.requestBackup();
        DebugLog.logInbound(2, tag, "updateCompletedPathForErroFeedBackFlag() result = SUCCESS");
        return 0;
    }
    /**
     * If the cache is empty it is loaded first; 1000 is returned when getShareSetting2 leaves it
     * null. Unlike updateOwnAppAgreeList2, the existing cached object is changed rather than
     * replaced.
     */
    public synchronized int updateGroupCodeList2(Context context, ArrayList groupCodeList) {
        if (context == null || groupCodeList == null) {
            DebugLog.logErrorMessage(logTag, "updateGroupCodeList() result=PARAMETER_ERROR");
            return 2;
        }
        ShareSetting cachedShareSetting = this.shareSetting;

        if (cachedShareSetting == null) {
            getShareSetting2(context);

            if (this.shareSetting == null) {
                DebugLog.logErrorMessage(logTag, "updateGroupCodeList() this.shareSetting is null");

                return 1000;
            }
        }

        saveShareSettingList(context, "key_group_code_list", groupCodeList);
        // Read again because the local copy was taken before getShareSetting2 could fill the
        // field.
        cachedShareSetting = this.shareSetting;

        cachedShareSetting.setSharedList(groupCodeList);

        return 0;
    }
    public synchronized int updateOwnAppAgreeList2(Context context, HashMap agreeList) {
        if (context == null || agreeList == null) {
            DebugLog.logErrorMessage(logTag, "updateOwnAppAgreeList() result=PARAMETER_ERROR");
            return 2;
        }
        ShareSetting newShareSetting = getNewShareSetting(context);
        HashMap agreeListCopy = new HashMap();
        // The map is copied with putAll, so keys later added to or removed from the caller's map
        // do not reach the cache or the file. The values themselves are shared.
        agreeListCopy.putAll(agreeList);
        newShareSetting.setExtraMap(agreeListCopy);
        this.shareSetting = newShareSetting;
        saveShareSetting(context, "key_own_app_agree_list", agreeListCopy);
        DebugLog.logInbound(2, logTag, "updateOwnAppAgreeList() result=SUCCESS");
        return 0;
    }
    public synchronized int updateUserStatus2(Context context, int userStatus) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateUserStatus() result=PARAMETER_ERROR");
            return 2;
        }
        CloudSetting newCloudSetting2 = getNewCloudSetting2(context);
        // The cache uses setVersion while the file key is key_user_status. No range is checked.
        newCloudSetting2.setVersion(userStatus);
        this.cloudSetting = newCloudSetting2;
        SharedPreferences.Editor edit = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE).edit();
        edit.putInt("key_user_status", userStatus);
        edit.apply();
        DebugLog.logInbound(2, logTag, "updateUserStatus() result=SUCCESS");
        return 0;
    }
    /**
     * context must be non-null. app_manage_setting_no_backup is not among these files, so the uuid
     * from updateUserProfileLogUuid2 stays. Unlike clearCloudSetting, key_encrypt_flag is not set
     * again, so the next updateUserInformationEncrypt call processes the user, share and cloud
     * files.
     */
    public synchronized void clearAllSettings(Context context) {
        SharedPreferences userPrefs = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences appPrefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        SharedPreferences panelPrefs = context.getSharedPreferences("panel_setting", Context.MODE_PRIVATE);
        SharedPreferences contentsPrefs = context.getSharedPreferences("contents_setting", Context.MODE_PRIVATE);
        SharedPreferences sharePrefs = context.getSharedPreferences("share_setting", Context.MODE_PRIVATE);
        SharedPreferences appManagePrefs = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences cloudPrefs = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        SharedPreferences graphPrefs = context.getSharedPreferences("graph_setting", Context.MODE_PRIVATE);
        SharedPreferences communicationSituationPrefs = context.getSharedPreferences("communication_situation_info", Context.MODE_PRIVATE);
        SharedPreferences alertPanelPrefs = context.getSharedPreferences("alert_panel_setting", Context.MODE_PRIVATE);
        SharedPreferences alertDialogPrefs = context.getSharedPreferences("alert_dialog_setting", Context.MODE_PRIVATE);
        SharedPreferences appAlertNotifyPrefs = context.getSharedPreferences("app_alert_notify_setting", Context.MODE_PRIVATE);
        userPrefs.edit().clear().apply();
        appPrefs.edit().clear().apply();
        panelPrefs.edit().clear().apply();
        contentsPrefs.edit().clear().apply();
        sharePrefs.edit().clear().apply();
        appManagePrefs.edit().clear().apply();
        cloudPrefs.edit().clear().apply();
        graphPrefs.edit().clear().apply();
        communicationSituationPrefs.edit().clear().apply();
        alertPanelPrefs.edit().clear().apply();
        alertDialogPrefs.edit().clear().apply();
        appAlertNotifyPrefs.edit().clear().apply();
        this.userSetting = null;
        this.appSetting = null;
        this.panelSetting = null;
        this.contentsSetting = null;
        this.shareSetting = null;
        this.appManageSetting = null;
        this.cloudSetting = null;
        this.graphSetting = null;
        this.continuousRegistSetting = null;
        this.communicationSituationInfoSetting = null;
        this.alertPanelInfoList = null;
        this.alertPanelInfoList2 = null;
        this.settingMap = null;
        // Kept after the clears. Each apply is queued in call order, so a value this stores in one
        // of these files is not erased by them.
        updateCompletedMigrationNotifications(context, true);
    }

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
                createGraphInfo(tmpGraphInfoSArray, aGraphInfoStr);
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
        saveWebViewAlarmSettingList(context, webviewAlarmSettingList);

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
            // GraphInfo is found, or its copy holds no devices (copyInfos copies none), the empty array is returned.
            GraphInfo graphInfo = (GraphInfo) getGraphSetting2(context).copyInfos().get(aDispIndex);
            if (graphInfo != null && graphInfo.getDevices() != null)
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
    public boolean clearExpiredPanelDates()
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
                if( EcgUtil.isSpecificVitalType(aPanelInfo.getPanelId()) )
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
    

    // Saves and updates user, app, panel, contents and cloud settings, storing them in
    // SharedPreferences and requesting a backup.
    // Members used here and declared elsewhere in the class:
    //   private AppManageSetting getNewAppManageSetting(Context context)
    //   private AppSetting getNewAppSetting(Context context)
    //   private UserSetting getNewUserSetting(Context context)
    //   public synchronized ContentsSetting getContentsSetting(Context context)
    //   public synchronized HashMap getAppAlertNotifySettings2(Context context)
    //   public void syncOgscMedFunctionStatus(Context context, ContentsInfo info, ContentsInfo info1)
    //   public void parseContentsInfo(ArrayList list, String msg)
    //   public synchronized int updatePanelSetting2(Context context, ArrayList list)

    /**
     * Returns 0 when no date was ever saved.
     */
    public synchronized long getHistoryTakingDisplayDate2() {
        DebugLog.debug(logTag, "getHistoryTakingDisplayDate() start");
        SharedPreferences spUserSetting = IxdadexConnectApplication.getContext().getSharedPreferences("user_setting", android.content.Context.MODE_PRIVATE);
        return spUserSetting.getLong("key_history_taking_display_date", 0L);
    }

    /**
     * Merges one setting into the cached map keyed by sound name and rewrites every entry. Saving
     * again with the same sound name replaces the earlier entry. Returns false and writes nothing
     * when context or the setting is null.
     */
    public synchronized boolean saveAppAlertNotifySetting2(Context context, AppAlertNotifySetting appAlertNotifySetting) {
        if ((context == null) || (appAlertNotifySetting == null)) {
            DebugLog.error(logTag, "saveAppAlertNotifySetting() parameter error");
            return false;
        }

        // The map is loaded from storage only on first use. Later calls reuse the in-memory map
        // instead of rereading the file.
        if (settingMap == null) {
            settingMap = getAppAlertNotifySettings2(context);
        }

        settingMap.put(appAlertNotifySetting.getSoundName(), appAlertNotifySetting);

        SharedPreferences readSharedPreferences = context.getSharedPreferences("app_alert_notify_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor writeSharedPreferences = readSharedPreferences.edit();

        // save the notify settings as "key;json" entries
        Set<String> dataStringSet = new HashSet<>();

        Set<Map.Entry<String, AppAlertNotifySetting>> entries = settingMap.entrySet();
        for (Map.Entry<String, AppAlertNotifySetting> entry : entries) {
            // Each entry is stored as the key, a ";" and the JSON text, e.g. key "A" gives
            // "A;{...}". All entries are written because putStringSet replaces the stored set as a
            // whole.
            StringBuffer data = new StringBuffer();
            data.append(entry.getKey());
            data.append(";");
            data.append(AlertSettingUtil.toJsonString(entry.getValue()));
            dataStringSet.add(data.toString());
        }

        // A string set keeps no order, so entries come back in any order.
        writeSharedPreferences.putStringSet("key_notify_setting_info", dataStringSet);
        writeSharedPreferences.apply();
        DataBackupController.requestBackup();
        return true;
    }

    /**
     * Stores the updating flag. Unlike most setters here, no backup is requested.
     */
    public synchronized void updateConfigUpdatingNow2(Context context, boolean isUpdating) {
        DebugLog.log(1, logTag, "updateConfigUpdatingNow() isUpdating=" + isUpdating);

        if (context == null) {
            DebugLog.error(logTag, "updateSkipUpdateMessage() paramter error");
            return;
        }

        appManageSetting = getNewAppManageSetting(context);
        appManageSetting.setRestored(isUpdating);

        SharedPreferences sp = context.getSharedPreferences("app_manage_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("key_skip_config_updating_now", isUpdating);
        editor.apply();
        // Panel migration runs only when updating ends (false), and only after the flag has been
        // written.
        if (!isUpdating) {
            PanelMigrationManager panelMigrationManager = new PanelMigrationManager(context);
            panelMigrationManager.migrate();
        }

        DebugLog.log(2, logTag, "updateConfigUpdatingNow() result=SUCCESS");
    }

    /**
     * Stamps the update with the current time in whole seconds since the epoch, e.g. 1700000000123
     * ms becomes 1700000000.
     */
    public synchronized int updateHeightNow(Context context, float height, int heightSavedUnit) {
        Calendar localCal = Calendar.getInstance();
        long utcTime = localCal.getTimeInMillis();
        return this.updateHeight2(context, height, heightSavedUnit, utcTime / 1000);
    }


    /**
     * Return codes here and below: 0 for success, 2 for a parameter error.
     */
    public synchronized int updatePanelInfoTrackingOrder(Context context, boolean isTracking) {
        if (context == null) {
            DebugLog.error(logTag, "updatePanelInfoTracking() result=PARAMETER_ERROR");
            return 2;
        }

        appManageSetting = getNewAppManageSetting(context);
        appManageSetting.setVisibleToUser(isTracking);

        SharedPreferences sp = context.getSharedPreferences("app_manage_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("key_track_panel_info_order", isTracking);
        editor.apply();
        DataBackupController.requestBackup();

        return 0;
    }

    public synchronized int updateWeightAlertGuidanceDialogFlag2(Context context, boolean weightAlertGuidanceDialogFlag) {
        DebugLog.debug(logTag, "updateWeightAlertGuidanceDialogFlag() flag = " + weightAlertGuidanceDialogFlag);
        DebugLog.log(1, logTag, "updateWeightAlertGuidanceDialogFlag() flag = " + weightAlertGuidanceDialogFlag);

        if (context == null) {
            DebugLog.error(logTag, "updateWeightAlertGuidanceDialogFlag() result=PARAMETER_ERROR");
            return 2;
        }

        appManageSetting = getNewAppManageSetting(context);
        appManageSetting.setSynced(weightAlertGuidanceDialogFlag);

        SharedPreferences sp = context.getSharedPreferences("app_manage_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("key_weight_alert_guidance_dialog_flag", weightAlertGuidanceDialogFlag);
        editor.apply();
        DataBackupController.requestBackup();

        DebugLog.log(2, logTag, "updateWeightAlertGuidanceDialogFlag() result = SUCCESS");
        DebugLog.debug(logTag, "updateWeightAlertGuidanceDialogFlag() end ");
        return 0;
    }

    /**
     * Uses commit, so the empty set is written to disk before the backup request, unlike the apply
     * calls elsewhere.
     */
    public synchronized int clearNotifiedNoticeInfoId2() {
        DebugLog.debug(logTag, "clearNotifiedNoticeInfoId() start ");
        SharedPreferences readSharedPreferences = IxdadexConnectApplication.getContext().getSharedPreferences("user_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor writeSharedPreferences = readSharedPreferences.edit();
        writeSharedPreferences.putStringSet("key_notified_notice_info", new HashSet<String>());
        writeSharedPreferences.commit();
        DataBackupController.requestBackup();
        DebugLog.log(2, logTag, "clearNotifiedNoticeInfoId() result=SUCCESS");
        return 0;
    }

    public synchronized int saveCloudAccountCreatedDate(long date) {
        DebugLog.debug(logTag, "saveCloudAccountCreateDate() start");
        SharedPreferences readSharedPreferences = IxdadexConnectApplication.getContext().getSharedPreferences("user_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor writeSharedPreferences = readSharedPreferences.edit();
        writeSharedPreferences.putLong("key_cloud_account_created_date", date);
        writeSharedPreferences.apply();
        DataBackupController.requestBackup();
        DebugLog.debug(logTag, "saveCloudAccountCreateDate() end");
        return 0;
    }

    public synchronized int updateBackgroundRestrictionIgnore2(Context context, boolean isBackgroundRestrictionIgnore) {
        if (context == null) {
            DebugLog.error(logTag, "updateBackgroundRestrictionIgnore() result=PARAMETER_ERROR");
            return 2;
        }

        appManageSetting = getNewAppManageSetting(context);
        appManageSetting.setExpanded(isBackgroundRestrictionIgnore);

        SharedPreferences sp = context.getSharedPreferences("app_manage_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("key_background_restriction_ignore", isBackgroundRestrictionIgnore);
        editor.apply();
        DataBackupController.requestBackup();

        DebugLog.log(2, logTag, "updateBackgroundRestrictionIgnore() result=SUCCESS");
        return 0;
    }

    /**
     * Replaces the stored contents list with list. The check loop only logs and reports; it never
     * changes list or blocks the save. Returns 0 on success, 2 when context or list is null.
     */
    public synchronized int updateContentsSetting2(Context context, ArrayList list, String msg) {
        if ((context == null) || (list == null))  {
            DebugLog.error(logTag, "updateContentsSetting() result=PARAMETER_ERROR");
            return 2;
        }

        try {
            Iterator<ContentsInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                ContentsInfo data = iterator.next();
                // Only these two UUIDs are checked for an unexpected hide; contentsName is used in
                // the log text only.
                if (("46d81955-ac63-434b-a8a6-a89d11b71033".equals(data.getUuid()))
                    || ("cd52c649-ab19-4fa6-a232-7ba4fc9b35d3".equals(data.getUuid()))) {
                    String contentsName = "BloodPressureDiary";
                    if ("46d81955-ac63-434b-a8a6-a89d11b71033".equals(data.getUuid())) {
                        contentsName = "HealthGift";
                    }

                    // The stored list is read here before it is overwritten further down, so this
                    // check must stay ahead of the write to see the previous state.
                    if (data.isShow() != true) {
                        // contents is hidden: check whether it was shown before
                        boolean isCurrentOn = false;
                        SharedPreferences sp = context.getSharedPreferences("contents_setting", android.content.Context.MODE_PRIVATE);
                        Set<String> contentsDataSet = sp.getStringSet("key_contents_info_list", new HashSet<>());
                        // search display of the UUID
                        ArrayList<ContentsInfo> beforeChangeList = new ArrayList<>();
                        Iterator<String> iteratorString = contentsDataSet.iterator();
                        while (iteratorString.hasNext()) {
                            String stringData = iteratorString.next();
                            parseContentsInfo(beforeChangeList, stringData);
                        }
                        Iterator<ContentsInfo> iterContentInfo = beforeChangeList.iterator();
                        while (iterContentInfo.hasNext()) {
                            ContentsInfo beforeContentInfo = iterContentInfo.next();
                            // The first stored entry with the same UUID decides. If none matches,
                            // isCurrentOn stays false and nothing is reported.
                            if (data.getUuid().equals(beforeContentInfo.getUuid())) {
                                isCurrentOn = beforeContentInfo.isShow();
                                break;
                            }
                        }

                        DebugLog.warn(logTag, "updateContentsSetting() [" + contentsName + "]" + "isCurrentOn = " + isCurrentOn + ", msg = "+ msg);
                        DebugLog.writeLog(logTag, "updateContentsSetting() [" + contentsName + "]" + "isCurrentOn = " + isCurrentOn + ", msg = "+ msg);
                        // Only a change from shown to hidden is reported. Contents that were
                        // already hidden pass silently.
                        if (isCurrentOn) {
                            // A msg containing "No.9" or "No.11" marks a user operation. That hide
                            // is expected, so the report is skipped and the loop moves on to the
                            // next item.
                            if (msg.contains("No.9")) {
                                // update display for User
                                DebugLog.warn(logTag, "updateContentsSetting() [" + contentsName + "]" + "User operation");
                                DebugLog.writeLog(logTag, "updateContentsSetting() [" + contentsName + "]" + "User operation");
                                continue;
                            }
                            if (msg.contains("No.11")) {
                                // update order and favorite, for User
                                DebugLog.warn(logTag, "updateContentsSetting() [" + contentsName + "]" + "User operation");
                                DebugLog.writeLog(logTag, "updateContentsSetting() [" + contentsName + "]" + "User operation");
                                continue;
                            }
                            String contentsId = data.getUuid();
                            String event = "ERR_CONTENTS_03";
                            // Each watched UUID maps to its own analytics event name, so the two
                            // contents can be told apart in the report.
                            switch (contentsId) {
                                case "cd52c649-ab19-4fa6-a232-7ba4fc9b35d3":
                                    event = "ERR_CONTENTS_01";
                                    break;
                                case "46d81955-ac63-434b-a8a6-a89d11b71033":
                                    event = "ERR_CONTENTS_02";
                                    break;
                                default:
                                    event = "ERR_CONTENTS_03";
                                    break;
                            }
                            // send Firebase
                            FirebaseAnalyticsManager firebaseAnalyticsManager = FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext());
                            firebaseAnalyticsManager.sendContentsSettingError(event, msg);
                            // log the app's own frames of the current stack trace
                            Thread thread = Thread.currentThread();
                            // Only frames whose class name contains "ixdadex_connect" are written,
                            // so the log keeps the app's own call path without platform frames.
                            StackTraceElement elements [] = thread.getStackTrace();
                            for (StackTraceElement elem : elements){
                                if (elem.getClassName().contains("ixdadex_connect")) {
                                    DebugLog.warn(logTag, "updateContentsSetting() [" + contentsName + "]" + "stackTrace : " + elem.toString());
                                    DebugLog.writeLog(logTag, "updateContentsSetting() [" + contentsName + "]" + "stackTrace : " + elem.toString());
                                }
                            }
                        }

                    } else {
                        // contents is shown
                        DebugLog.warn(logTag, "updateContentsSetting() " + contentsName + " show = true");
                        DebugLog.writeLog(logTag, "updateContentsSetting() " + contentsName + " show = true");
                    }
                }
            } // while loop of contentInfo
        } catch (Exception e) {
            DebugLog.warn(logTag, "updateContentsSetting() Exception : " + e.getMessage());
            DebugLog.writeLog(logTag, "updateContentsSetting() Exception : " + e.getMessage());
        }


        SharedPreferences sp = context.getSharedPreferences("contents_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The set is built fresh, so entries missing from list are dropped from storage, and an
        // empty list stores an empty set.
        Set<String> contentsDataSet = new HashSet<>();
        Iterator<ContentsInfo> iterator = list.iterator();

        while (iterator.hasNext()) {
            ContentsInfo data = iterator.next();
            try {

                // if contents is favorite item, set isDisplayedOnFavorite to true.
                if (data.isFavorite()) {
                    data.setDisplayedOnFavorite(true);
                }

                // sync the status of this contents with its previously stored state
                if ("5df1b69d-1d30-4147-99bf-81f55d6e30ac".equals(data.getUuid())) {
                    // get the stored contents status
                    SharedPreferences readSharedPreferences = context.getSharedPreferences("contents_setting", android.content.Context.MODE_PRIVATE);
                    Set<String> dataStringSet = readSharedPreferences.getStringSet("key_contents_info_list", new HashSet<>());

                    // format from String to ContentsInfo
                    ArrayList<ContentsInfo> beforeChangeList = new ArrayList<>();
                    Iterator<String> stringDataIterator = dataStringSet.iterator();
                    while (stringDataIterator.hasNext()) {
                        String stringData = stringDataIterator.next();
                        parseContentsInfo(beforeChangeList, stringData);
                    }
                    ContentsInfo beforeChangeContentsInfo = null;
                    Iterator<ContentsInfo> beforeChangeIterator = beforeChangeList.iterator();
                    while (beforeChangeIterator.hasNext()) {
                        ContentsInfo beforeChangeContentsInfoParse = beforeChangeIterator.next();
                        if ("5df1b69d-1d30-4147-99bf-81f55d6e30ac".equals(beforeChangeContentsInfoParse.getUuid())) {
                            beforeChangeContentsInfo = beforeChangeContentsInfoParse;
                            break;
                        }
                    }
                    syncOgscMedFunctionStatus(context, beforeChangeContentsInfo, data);
                }

                // A JSONException skips only this item, which then is absent from the stored set.
                JSONObject contentsData = new JSONObject();
                contentsData.put("uuid", data.getUuid());
                contentsData.put("is_show", data.isShow());
                contentsData.put("date_utc", data.getDateUtc());
                contentsData.put("order", data.getOrder());
                contentsData.put("type", data.getType());
                contentsData.put("favorite_order", data.getFavoriteOrder());
                contentsData.put("is_favorite", data.isFavorite());
                contentsData.put("is_displayed_on_favorite", data.isDisplayedOnFavorite());

                contentsDataSet.add(contentsData.toString());

            } catch (JSONException e) {
                DebugLog.error(logTag, "updateContentsSetting() " + e.getMessage());
                e.printStackTrace();
            }
        }

        // putStringSet replaces the whole stored set, not just the changed entries.
        editor.putStringSet("key_contents_info_list", contentsDataSet);

        editor.apply();
        DataBackupController.requestBackup();
        return 0;
    }

    /**
     * Accepts height >= 0, a unit passing isGroup1 and an update time >= 0 seconds; anything else
     * returns 2 without writing. After storing, it requests a cloud sync and a backup and saves
     * the user profile.
     */
    public synchronized int updateHeight2(Context context, float height, int heightSavedUnit, long heightUpdateTime) {
        if ((context == null) || (0 > height) || (!UnitConvertUtil.isGroup1(heightSavedUnit)) || (heightUpdateTime < 0L)) {
            DebugLog.error(logTag, "updateHeight() result=PARAMETER_ERROR");
            return 2;
        }

        userSetting = getNewUserSetting(context);

        userSetting.setHeightCm(height);
        userSetting.setStepGoal(heightSavedUnit);
        userSetting.setGoalTime(heightUpdateTime);

        SharedPreferences sp = context.getSharedPreferences("user_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        boolean encryptFlag = sp.getBoolean("key_encrypt_flag", false);

        // The stored type of key_height depends on key_encrypt_flag: an encrypted String when set,
        // a float otherwise. Readers must check the same flag before reading it.
        if(encryptFlag) {
            editor.putString("key_height", Utility.stringEncrypt2(String.valueOf(height)));
        } else {
            editor.putFloat("key_height", height);
        }
        editor.putInt("key_height_saved_unit", heightSavedUnit);
        editor.putLong("key_height_update_time", heightUpdateTime);
        editor.apply();
        // apply updates the in-memory preferences at once, so the sync started here already sees
        // the new height through the same SharedPreferences.
        CloudServerApiController cloudServerApiController = CloudServerApiController.getInstance(context);
        cloudServerApiController.syncCloudData2(CloudServerApiController.nextRequestId());

        DataBackupController.requestBackup();
        VitalDataManager.getInstance(context).saveUserProfile("User_Profile_Height", height, heightSavedUnit);
        DebugLog.log(2, logTag, "updateHeight() result=SUCCESS");
        return 0;
    }

    /**
     * Updates the in-memory panel setting first, then leaves storage and the return code to
     * updatePanelSetting2.
     */
    public synchronized int updatePanelSetting3(Context context, ArrayList panelInfos) {
        panelSetting.setPanelInfos(panelInfos);
        return updatePanelSetting2(context, panelInfos);
    }

    /**
     * Keeps at most one record per equipmentId and serialId pair. A matching record is removed and
     * the new one is appended at the end, e.g. [{1,"A",t1},{2,"B",t2}] with (1,"A",t3) gives
     * [{2,"B",t2},{1,"A",t3}]. Always returns 0; failures are only logged and the backup is still
     * requested.
     */
    public synchronized int updateWeightTargetReSettingInfo2(Context context, int equipmentId, String serialId, long updateDateUtc) {
        if (context == null){
            DebugLog.error(logTag, "updateWeightTargetReSettingInfo() parameter error.");
        }

        try {
            AppManageSetting setting = getNewAppManageSetting(context);
            String oldValue = setting.getNote();

            JSONArray array;
            if(!TextUtils.isEmpty(oldValue)) {
                array = new JSONArray(oldValue);
                // duplicate error check.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject record = array.getJSONObject(i);
                    // getInt and getString throw when a record lacks the key, which ends the whole
                    // update before anything is written.
                    int duplicateEquipmentId = record.getInt("weight_target_equipment_id_key");
                    if ((equipmentId == duplicateEquipmentId)
                            && TextUtils.equals(serialId, record.getString("weight_target_serial_id_key"))) {
                        array.remove(i);
                        DebugLog.debug(logTag, "updateWeightTargetReSettingInfo() Duplicate data delete.");
                        break;
                    }
                }
            } else {
                array = new JSONArray();
            }

            JSONObject object = new JSONObject();
            object.put("weight_target_equipment_id_key", equipmentId);
            object.put("weight_target_serial_id_key", serialId);
            object.put("weight_target_setting_update_date_utc", updateDateUtc);
            array.put(object);

            // update data
            setting.setNote(array.toString());
            this.appManageSetting = setting;

            // write data
            SharedPreferences sp = context.getSharedPreferences("app_manage_setting", android.content.Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("key_weight_target_re_setting_info", array.toString());
            editor.apply();
        } catch (JSONException e) {
            DebugLog.error(logTag, "updateWeightTargetReSettingInfo() JSONException : " + e.getMessage());
        } catch (Exception e) {
            DebugLog.error(logTag, "updateWeightTargetReSettingInfo() Exception : " + e.getMessage());
        }

        DataBackupController.requestBackup();
        DebugLog.log(2, logTag, "updateWeightTargetReSettingInfo() result=SUCCESS");
        return 0;
    }

    /**
     * clear() removes every key in this preference file, not a single entry.
     */
    public synchronized void clearRevivalFromSeqResetErrorInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("revival_from_seq_reset_error_info", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear().apply();
    }

    /**
     * Save cloud appealed date
     *
     * @param date cloud appealed date(utc).
     * @return save status. <br>
     *              0(SUCCESS): save success
     */
    public synchronized int saveCloudAppealedDate2(long date) {
        DebugLog.debug(logTag, "saveCloudAppealedDate() start");
        SharedPreferences readSharedPreferences = IxdadexConnectApplication.getContext().getSharedPreferences("user_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor writeSharedPreferences = readSharedPreferences.edit();
        writeSharedPreferences.putLong("key_cloud_appealed_date", date);
        writeSharedPreferences.apply();
        DataBackupController.requestBackup();
        DebugLog.debug(logTag, "saveCloudAppealedDate() end");
        return 0;
    }

    /**
     * Same as updateBasalMetabolism2, with the current time in seconds as the update time.
     */
    public synchronized int updateBasalMetabolismNow(Context context, int basalMetabolism) {
        Calendar localCal = Calendar.getInstance();
        long utcTime = localCal.getTimeInMillis();
        return this.updateBasalMetabolism2(context, basalMetabolism, utcTime / 1000);
    }

    /**
     * Loads contentsSetting only when it is not cached yet. This setter requests no backup.
     */
    public synchronized int updateContentsTempPanelIdList2(Context context, String contentsTempPanelId) {
        if ( (context == null) || (contentsTempPanelId == null) ){
            DebugLog.error(logTag, "updateContentsTempPanelIdList() result=PARAMETER_ERROR");
            return 2;
        }

        if (contentsSetting == null)
            contentsSetting = getContentsSetting(context);
        contentsSetting.setSettingId(contentsTempPanelId);

        SharedPreferences sp = context.getSharedPreferences("contents_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("key_contents_temp_panel_id_list", contentsTempPanelId);
        editor.apply();

        DebugLog.log(2, logTag, "updateContentsTempPanelIdList() result=SUCCESS");
        return 0;
    }

    public synchronized int updateHeightUnit2(Context context, int heightUnit) {
        if ((context == null) || (!UnitConvertUtil.isGroup1(heightUnit))) {
            DebugLog.error(logTag, "updateHeightUnit() result=PARAMETER_ERROR");
            return 2;
        }

        appSetting = getNewAppSetting(context);
        appSetting.setDefaultValue(heightUnit);

        SharedPreferences sp = context.getSharedPreferences("app_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("key_height_unit", heightUnit);
        editor.apply();

        DataBackupController.requestBackup();

        DebugLog.log(2, logTag, "updateHeightUnit() result=SUCCESS");
        return 0;
    }

    public synchronized int updatePanelInfoTracking2(Context context, boolean isTracking) {
        if (context == null) {
            DebugLog.error(logTag, "updatePanelInfoTracking() result=PARAMETER_ERROR");
            return 2;
        }

        appManageSetting = getNewAppManageSetting(context);
        appManageSetting.setHighlighted(isTracking);

        SharedPreferences sp = context.getSharedPreferences("app_manage_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("key_track_panel_info", isTracking);
        editor.apply();
        DataBackupController.requestBackup();

        return 0;
    }

    public synchronized int updateWeightUnit2(Context context, int weightUnit) {
        if ((context == null) || (!UnitConvertUtil.isGroup2(weightUnit))) {
            DebugLog.error(logTag, "updateWeightUnit() result=PARAMETER_ERROR");
            return 2;
        }

        appSetting = getNewAppSetting(context);
        appSetting.setStepValue(weightUnit);

        SharedPreferences sp = context.getSharedPreferences("app_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("key_weight_unit", weightUnit);
        editor.apply();
        DataBackupController.requestBackup();

        DebugLog.log(2, logTag, "updateWeightUnit() result=SUCCESS");
        return 0;
    }

    public synchronized void clearSeqResetErrorDataInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("seq_reset_error_data_info", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear().apply();
    }

    /**
     * Returns -1 both for a null context and when no date was ever saved.
     */
    public synchronized long getLocationPermissionDialogShowDate2(Context context) {
        if (context == null) {
            DebugLog.debug(logTag, "getLocationPermissionDialogShowDate() parameter error");
            DebugLog.log(2, logTag, "getLocationPermissionDialogShowDate() result=PARAMETER_ERROR");
            return -1L;
        }

        SharedPreferences sp = context.getSharedPreferences("user_setting", android.content.Context.MODE_PRIVATE);
        long showDate = sp.getLong("key_location_permission_dialog_show_date", -1L);
        return showDate;
    }

    public synchronized int saveCloudEmailVerifyDialogDisplayedDate(long date) {
        DebugLog.debug(logTag, "saveCloudAccountCreateDate() start");
        SharedPreferences readSharedPreferences = IxdadexConnectApplication.getContext().getSharedPreferences("user_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor writeSharedPreferences = readSharedPreferences.edit();
        writeSharedPreferences.putLong("key_cloud_email_verify_dialog_displayed_date", date);
        writeSharedPreferences.apply();
        DataBackupController.requestBackup();
        DebugLog.debug(logTag, "saveCloudAccountCreateDate() end");
        return 0;
    }

    /**
     * Only the time is checked: it must be >= 0, or 2 is returned. The int is stored as a float,
     * e.g. 1500 becomes 1500.0f, so readers must use getFloat for key_basalmetabolism.
     */
    public synchronized int updateBasalMetabolism2(Context context, int basalmetabolism, long basalmetabolUpdateTime) {
        if ((context == null) || (basalmetabolUpdateTime < 0L)) {
            DebugLog.error(logTag, "updateBasalMetabolism() result=PARAMETER_ERROR");
            return 2;
        }

        userSetting = getNewUserSetting(context);

        float basalMetabolismValue = basalmetabolism;
        userSetting.setStepLength(basalMetabolismValue);
        userSetting.setStepTime(basalmetabolUpdateTime);

        SharedPreferences sp = context.getSharedPreferences("user_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat("key_basalmetabolism", basalMetabolismValue);
        editor.putLong("key_basal_metabolism_update_time", basalmetabolUpdateTime);
        editor.apply();
        DataBackupController.requestBackup();

        DebugLog.log(2, logTag, "updateBasalMetabolism() result=SUCCESS");
        return 0;
    }

    /**
     * Writes the cached UUID-to-state map as one JSON object string, replacing the previously
     * stored map. Always returns 0.
     */
    public synchronized int updateCooperativeState2() {
        Context context = IxdadexConnectApplication.getContext();

        HashMap uuidCoopStateMap = getNewAppManageSetting(context).getCacheMap();
        JSONObject object = new JSONObject(uuidCoopStateMap);
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manage_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("key_app_uuid_coop_state_map", object.toString());
        edit.apply();
        DataBackupController.requestBackup();

        DebugLog.log(2, logTag, "updateCooperativeState() result=SUCCESS");
        return 0;
    }

    /**
     * Stores the ids as a comma-terminated list, e.g. [3, 7] becomes "3,7,", and an empty list
     * becomes "". A null context or list returns 2 without writing.
     */
    public synchronized int updateHideB2BDeviceList2(Context context, ArrayList<Integer> deviceList) {
        if (context == null || deviceList == null) {
            DebugLog.error(logTag, "updateHideB2BDeviceList() result=PARAMETER_ERROR");
            return 2;
        }

        appManageSetting.setPendingItems(deviceList);

        StringBuilder deviceListStr = new StringBuilder();
        for (int deviceId : deviceList) {
            try {
                deviceListStr.append(deviceId + ",");
            } catch (NumberFormatException e) {
                DebugLog.error(logTag, "updateHideB2BDeviceList() " + e.getMessage());
            }
        }

        SharedPreferences sp = context.getSharedPreferences("app_manage_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("key_hide_b2b_device_list", deviceListStr.toString());
        ed.apply();

        DataBackupController.requestBackup();

        return 0;
    }

    private static final Object instanceLock = new Object();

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
            controller.syncCloudUserInfo();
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

    /** Saves the panel list to panel_setting (updatePanelSetting2) under the names its callers use. */
    public int savePanelInfoList(Context context, ArrayList panelInfoList) {
        return updatePanelSetting2(context, panelInfoList);
    }

    public int storePanelInfoList(Context context, ArrayList panelInfoList) {
        return updatePanelSetting2(context, panelInfoList);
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
                controller.updateContentsInfo(context, contentsAppInfo.getSubtitle(), expansion, contentsAppInfo.getSourceKind(), debugInfo);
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
            controller.updateContentsInfo(context, contentsAppInfo.getSubtitle(), expansion, contentsAppInfo.getSourceKind(), debugInfo);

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


    /**
     * Function "updateHideThermometerTransferCompleteDialog"
     * @param context
     * @param hideDialog
     * @return int
     */
    public synchronized int setHideThermometerTransferCompleteDialog(Context context, boolean hideDialog) {
        // Return codes used by the setters: 0 for success, 2 for a parameter error.
        int ret = 0;
        if (context == null){
            DebugLog.logErrorMessage(logTag,"updateHideThermometerTransferCompleteDialog() result=PARAMETER_ERROR");
            ret = 2;
            return ret;
        }

        // Set parameter on class instance.
        AppManageSetting backUpSetting = getNewAppManageSetting(context);
        // The object from getNewAppManageSetting is updated and then stored as the cache. This
        // happens before the preference write is queued.
        backUpSetting.setPhotoSet(hideDialog);
        appManageSetting = backUpSetting;

        // Mode 0 is Context.MODE_PRIVATE, the same mode named explicitly elsewhere in this class.
        SharedPreferences app_manage_setting_sharedPreferences = context.getSharedPreferences("app_manage_setting", 0);
        SharedPreferences.Editor sharedPreferencesEditor = app_manage_setting_sharedPreferences.edit();

        // Save parameter on SharedPreferences.
        sharedPreferencesEditor.putBoolean("key_hide_thermometer_transfer_complete_dialog", hideDialog);
        // apply updates the in-memory preferences at once and writes to disk in the background. No
        // backup is requested after this write.
        sharedPreferencesEditor.apply();
        DebugLog.logInbound(2, logTag, "updateHideThermometerTransferCompleteDialog() result=SUCCESS");

        return ret;
    }

    /**
     * Function "updatePhoneNo"
     * @param context
     * @param token
     * @return int
     */
    public synchronized int setPhoneNo(Context context, String token) {
        int ret = 0;
        // Check argument.
        if (context == null || token == null || token.isEmpty()) {
            DebugLog.logErrorMessage(logTag, "updatePhoneNo() result=PARAMETER_ERROR");
            ret = 2;
            return ret;
        }
        // Current time in seconds
        long countTimeTmp = Calendar.getInstance().getTimeInMillis() / 1000;
        // Set parameter on class instance.
        CloudSetting backUpSetting = getNewCloudSetting2(context);
        // The cache gets the plain token even when the preference stores the encrypted form.
        backUpSetting.setToken(token);
        cloudSetting = backUpSetting;
        // Gets the object that can edit the shared preferences (cloud setting)
        SharedPreferences pref = context.getSharedPreferences("cloud_setting", 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        // The number is encrypted with Utility.stringEncrypt2 only when "key_encrypt_flag" in the
        // same file is already true. Readers must check that flag to know which form is stored.
        if (pref.getBoolean("key_encrypt_flag", false)) {
            prefEditor.putString("key_phone_number", Utility.stringEncrypt2(token));
        } else {
            prefEditor.putString("key_phone_number", token);
        }
        prefEditor.putLong("key_phone_number_time", countTimeTmp);
        // Save shared preferences.
        prefEditor.apply();
        // Execute data backup
        DataBackupController.requestBackup();
        DebugLog.logInbound(2, logTag, "updatePhoneNo() result=SUCCESS");
        return ret;
    }

    /**
     * Function "updateZeroNviDisplay"
     * @param context
     * @return int
     */
    public synchronized int setZeroNviDisplay(Context context) {
        int ret = 0;
        if (context == null){
            DebugLog.logErrorMessage(logTag, "updateZeroNviDisplay() result=PARAMETER_ERROR");
            ret = 2;
            return ret;
        }
        // 0NVI non-display adjust parameter.
        boolean zeroNviDisplay = true;
        // Set parameter on class instance.
        AppManageSetting backUpSetting = getNewAppManageSetting(context);
        // The flag is always set to true. This method cannot clear it.
        backUpSetting.setPinned(zeroNviDisplay);
        appManageSetting = backUpSetting;
        SharedPreferences app_manage_setting_sharedPreferences = context.getSharedPreferences("app_manage_setting", 0);
        SharedPreferences.Editor sharedPreferencesEditor = app_manage_setting_sharedPreferences.edit();
        // Save parameter on SharedPreferences.
        sharedPreferencesEditor.putBoolean("key_ble_error_zero_navi_no_display", true);
        sharedPreferencesEditor.apply();
        DataBackupController.requestBackup();
        DebugLog.logInbound(2, logTag, "updateZeroNviDisplay() result=SUCCESS");
        return ret;
    }

    /**
     * Not synchronized. It touches only the list passed in.
     */
    public void parseContentsInfo(ArrayList contentsInfoList, String jsonString) {
        if (jsonString == null || jsonString.isEmpty()) {
            DebugLog.logErrorMessage(logTag, "createContentsInfo() JSON string is fail.");
            return;
        }
        ContentsInfo info = new ContentsInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            info.setContentsId(jsonObject.getString("uuid"));
            info.setShow(jsonObject.getBoolean("is_show"));
            info.setTimestamp(jsonObject.getLong("date_utc"));
            info.setContentOrder(jsonObject.getInt("order"));
            info.setSortOrder(jsonObject.getInt("type"));
            if (jsonObject.has("is_favorite")) {
                info.setFavorite(jsonObject.getBoolean("is_favorite"));
            } else {
                // With no "is_favorite" key, the entry counts as a favorite only when it is both
                // shown and has app info available. isShow is set from "is_show" above, so this
                // line must stay after that read.
                info.setFavorite((info.isShow() == true) && (info.isAppInfoAvailable() == true));
            }
            if (jsonObject.has("is_displayed_on_favorite")) {
                info.setPinned(jsonObject.getBoolean("is_displayed_on_favorite"));
            }
            if (jsonObject.has("favorite_order")) {
                info.setFavoriteOrder(jsonObject.getInt("favorite_order"));
            }
        }catch(JSONException jsonException){
            DebugLog.logErrorMessage(logTag, "createPanelInfo() " + jsonException.getMessage());
            jsonException.printStackTrace();
        }
        // A new entry is appended even when parsing stops partway on a JSONException. Fields read
        // before the failure keep their values and the rest stay at their defaults. A null or
        // empty string returns earlier and appends nothing.
        contentsInfoList.add(info);
    }
    /**
     * Function "getNearLowBatteryDataTransferCount"
     * @param context
     * @return int
     */
    public synchronized int getNearLowBatteryDataTransferCount2 (Context context, int deviceCode, String serialId) {
        // -1 is returned for a null context, the same value as for a missing count.
        if (context == null) {
            DebugLog.logVerboseLogcat(logTag,"getNearLowBatteryDataTransferCount() parameter error");
            DebugLog.logInbound(2, logTag, "getNearLowBatteryDataTransferCount() result=PARAMETER_ERROR");
            return -1;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_setting", 0);
        int batteryDataCount =
                sharedPreferences.getInt("key_near_low_battery_data_transfer_count"
                        + "(deviceID:" + deviceCode + ", serialID:" + serialId + ")", -1);

        // -1 means either that no count was stored for this device or that context was null. The
        // value alone does not tell these apart.
        return batteryDataCount;
    }


    /**
     * Function "saveNoticeInfoId"
     * @param infoId
     * @return int
     */
    public synchronized int saveNoticeInfoId2(String infoId) {
        DebugLog.logVerboseLogcat(logTag, "saveNoticeInfoId() start " + infoId);
        // Get context.
        Context context = IxdadexConnectApplication.getContext();
        // Uses the application context, so callers pass no context.
        SharedPreferences pref = context.getSharedPreferences("user_setting", 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        Set<String> noticeIdArray = pref.getStringSet("key_displayed_notice_info", null);
        Set<String> set;
        if (noticeIdArray == null) {
            // If stored do not exist, it will generate a HashSet new
            set = new HashSet<String>();
        } else {
            // Copy into a modifiable HashSet
            set = new HashSet<String>(noticeIdArray);
        }
        // Adding an id that is already stored leaves the set unchanged. The preference write,
        // notification update and backup still run.
        set.add(infoId);
        // Save preference
        prefEditor.putStringSet("key_displayed_notice_info", set);
        prefEditor.apply();
        {
            // Update the news & info notification with the new notice count.
            int count = Utility.countNewNotices(set);
            // The count is computed from the whole set including the new id, not from this id
            // alone.
            NotificationUtil.showNewsAndInfoNotification(context, count);
        }
        DataBackupController.requestBackup();
        DebugLog.logInbound(2, logTag,"saveNoticeInfoId() result=SUCCESS");
        return 0;
    }
    /**
     * Function "updateBleErrorSendEmailDisplay"
     * @param context
     * @return int
     */
    public synchronized int setBleErrorSendEmailDisplay(Context context) {

        int ret = 0;
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateBleErrorSendEmailDisplay() result=PARAMETER_ERROR");
            ret = 2;
            return ret;
        }
        // non-Display flag
        boolean nonDisplayFlag = true;
        // Set parameter on class instance.
        AppManageSetting backUpSetting = getNewAppManageSetting(context);
        // The flag is always set to true. This method cannot clear it.
        backUpSetting.setDirty(nonDisplayFlag);
        appManageSetting = backUpSetting;
        // Get SharedPreferences.
        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", 0);
        SharedPreferences.Editor prefEditor = pref.edit();

        // Save parameter on SharedPreferences.
        prefEditor.putBoolean("key_ble_error_send_email_no_display", nonDisplayFlag);
        prefEditor.apply();
        // Execute data backup
        DataBackupController.requestBackup();
        DebugLog.logInbound(2, logTag, "updateBleErrorSendEmailDisplay() result=SUCCESS");

        return ret;
    }

    /**
     * Function "updateCorrectedDateExistCategoryId"
     * @param context
     * @param categoryId
     * @param existFlag
     */
    public synchronized void setCorrectedDateExistCategoryId(Context context, int categoryId, boolean existFlag) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateCorrectedDateExistCategoryId() paramter error");
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        Set<String> categoryIdSet;
        // Category ids are stored as decimal strings, e.g. 12 is stored as "12".
        String category_id = String.valueOf(categoryId);
        // Copy the stored set, as the set returned by SharedPreferences must not be modified
        categoryIdSet = new HashSet<String>(pref.getStringSet("key_corrected_dialog_category_id", new HashSet<String>()));
        if (existFlag == true) {
            categoryIdSet.add(category_id);
        }else {
            // Removing an id that is not in the set leaves it as it was. The set is still written
            // back.
            categoryIdSet.remove(category_id);
        }
        appManageSetting.setTags(categoryIdSet);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putStringSet("key_corrected_dialog_category_id", categoryIdSet);
        prefEditor.apply();

        DebugLog.logInbound(2, logTag, "updateCorrectedDateExistCategoryId() result=SUCCESS");    }

    /**
     * Function "updateHowToOcrDisplay"
     * @param nonDisplay
     * @return int
     */
    public synchronized int setHowToOcrDisplay(Context context, boolean nonDisplay) {
        DebugLog.logVerboseLogcat(logTag, "updateHowToOcrDisplay() start nonDisplay = " + nonDisplay);

        int ret = 0;
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateHowToOcrDisplay() result=PARAMETER_ERROR");
            ret = 2;
            return ret;
        }
        // Set parameter on class instance.
        AppManageSetting backUpSetting = getNewAppManageSetting(context);
        backUpSetting.setBackedUp(nonDisplay);
        appManageSetting = backUpSetting;
        // Get SharedPreferences.
        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", 0);
        SharedPreferences.Editor prefEditor = pref.edit();

        // Save parameter on SharedPreferences.
        prefEditor.putBoolean("key_how_to_ocr_non_display", nonDisplay);
        prefEditor.apply();
        // Execute data backup
        DataBackupController.requestBackup();
        DebugLog.logInbound(2, logTag, "updateHowToOcrDisplay() result=SUCCESS");

        return ret;
    }

    /**
     * Function "updatePortableEcgFirstMeasurementFlag"
     * @param context
     * @param flag
     * @return int
     */
    public synchronized int setPortableEcgFirstMeasurementFlag(Context context, boolean flag) {
        DebugLog.logVerboseLogcat(logTag, "updatePortableEcgFirstMeasurementFlag() start");
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updatePortableEcgFirstMeasurementFlag parameter error.");
            DebugLog.logInbound(2, logTag, "updatePortableEcgFirstMeasurementFlag() result=PARAMETER_ERROR");
            return 2;
        }
        // Set parameter on class instance.
        final UserSetting backUpSetting = getNewUserSetting(context);
        backUpSetting.setPortableEcgFirstMeasurementFlag(flag);
        userSetting = backUpSetting;
        //Get SharedPreferences.
        final SharedPreferences.Editor prefEditor;
        prefEditor = context.getSharedPreferences("user_setting", 0).edit();
        // Save parameter on SharedPreferences.
        prefEditor.putBoolean(
                "key_portable_ecg_first_measurement_flag",
                flag);
        prefEditor.apply();
        DataBackupController.requestBackup();
        DebugLog.logVerboseLogcat(logTag, "updatePortableEcgFirstMeasurementFlag() end");
        return 0;
    }


    /**
     * Function "getNearLowBatteryNeverShowAgainFlag"
     * @param context
     * @return boolean
     */
    public synchronized boolean getNearLowBatteryNeverShowAgainFlag2(Context context, int deviceCode, String serialId) {
        if (context == null) {
            DebugLog.logVerboseLogcat(logTag,"getNearLowBatteryNeverShowAgainFlag() parameter error");
            DebugLog.logInbound(2, logTag, "getNearLowBatteryNeverShowAgainFlag() result=PARAMETER_ERROR");
            return false;
        }
        SharedPreferences sharedPreferencesForUserSettings = context.getSharedPreferences("user_setting", 0);
        // Same per-device key pattern as the transfer count. The result is false when nothing was
        // stored for this device.
        boolean tempFlag = sharedPreferencesForUserSettings.getBoolean("key_near_low_battery_never_show_again_flag"
                + "(deviceID:" + deviceCode + ", serialID:" + serialId + ")", false);
        return tempFlag;
    }

    /**
     * Function "saveFirstDeviceRegistered"
     * @param context
     * @param firstDeviceRegistered
     * @return int
     */
    public synchronized int saveFirstDeviceRegistered2(Context context, boolean firstDeviceRegistered) {
        DebugLog.logVerboseLogcat(logTag, "saveFirstDeviceRegistered() " + firstDeviceRegistered);
        int ret = 0;
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "saveFirstDeviceRegistered() result=PARAMETER_ERROR");
            return 2;
        }

        SharedPreferences.Editor prefEditor;
        // Writes only the preference. No cache field changes and no backup is requested.
        prefEditor = context.getSharedPreferences("user_setting", 0).edit();
        prefEditor.putBoolean("key_first_device_registered_flag", firstDeviceRegistered);
        prefEditor.apply();
        DebugLog.logInbound(2, logTag, "saveFirstDeviceRegistered() result=SUCCESS");
        return ret;
    }

    /**
     * Function "updateBleParamPattern"
     * @param context
     * @param pattern
     * @return int
     */
    public synchronized int setBleParamPattern(Context context, String pattern) {
        int ret = 0;

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateBleParamPattern() result=PARAMETER_ERROR");
            ret = 2;
            return ret;
        }
        // Set on class instance.
        AppManageSetting backUpSetting = getNewAppManageSetting(context);
        backUpSetting.setPin(pattern);
        appManageSetting = backUpSetting;

        // Get SharedPreferences.
        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", 0);
        SharedPreferences.Editor prefEditor = pref.edit();

        // Save parameter on SharedPreferences.
        if (pattern == null) {
            prefEditor.remove("key_ble_select_parameter");
        } else {
            prefEditor.putString("key_ble_select_parameter", pattern);
        }

        prefEditor.apply();
        // Execute data backup
        DataBackupController.requestBackup();

        return ret;
    }
    /**
     * Function "updateCorrectedDateReferenceDate"
     * @param context
     * @param categoryId
     * @param referenceDate
     */
    public synchronized void setCorrectedDateReferenceDate(Context context, int categoryId, long referenceDate) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateCorrectedDateReferenceDate() paramter error");
            return;
        }
        final String KEY_CATEGORY_ID;

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        String listString = pref.getString("key_before_not_time_reference_date_json", "");
        String jsonString;
        JSONObject jsonObject;
        try {

            // An empty stored string starts a fresh object. A stored string that is not valid JSON
            // throws here, and then nothing is written.
            if (listString.isEmpty() == true) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(listString);
            }

            KEY_CATEGORY_ID = String.valueOf(categoryId);
            // put replaces any earlier value for the same category. The stored JSON maps category
            // id strings to reference values, e.g. categories 3 and 12 give {"3":100,"12":250}.
            jsonObject.put(KEY_CATEGORY_ID, referenceDate);
            jsonString = jsonObject.toString();

            appManageSetting.setJsonData(jsonString);

            SharedPreferences.Editor prefEditor = pref.edit();
            prefEditor.putString("key_before_not_time_reference_date_json", jsonString);
            prefEditor.apply();

        }catch (JSONException e) {
            DebugLog.logVerboseLogcat(logTag, "updateCorrectedDateReferenceDate() JSONException : " + e.getMessage());
        }
        DebugLog.logInbound(2, logTag, "updateCorrectedDateReferenceDate() result=SUCCESS");
    }

    /**
     * Function "updateInDayLightTime"
     * @param context
     * @param mode
     * @return int
     */
    public synchronized int setInDayLightTime(Context context, boolean mode) {
        int ret = 0;

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateInDayLightTime() result=PARAMETER_ERROR");
            ret = 2;
            return ret;
        }

        // Set on class instance.
        AppManageSetting backUpSetting = getNewAppManageSetting(context);
        backUpSetting.setSubscribed(mode);
        appManageSetting = backUpSetting;

        // Get SharedPreferences.
        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", 0);
        SharedPreferences.Editor prefEditor = pref.edit();

        // Save parameter on SharedPreferences.
        prefEditor.putBoolean("key_in_daylight_time", mode);

        prefEditor.apply();
        // Execute data backup
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateInDayLightTime() result=SUCCESS");

        return ret;
    }
    /**
     * Function "updateReInitializeFlag"
     * @param context
     * @param set
     */
    public synchronized void setReInitializeFlag(Context context, boolean set) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateReInitializeFlag() result=PARAMETER_ERROR");
            return;
        }
        AppManageSetting backUpSetting = getNewAppManageSetting(context);
        backUpSetting.setFavorite(set);
        appManageSetting = backUpSetting;

        SharedPreferences app_manage_setting_sharedPreferences = context.getSharedPreferences("app_manage_setting", 0);
        SharedPreferences.Editor sharedPreferencesEditor= app_manage_setting_sharedPreferences.edit();

        // The flag is written as given in both directions. No backup is requested after this
        // write.
        sharedPreferencesEditor.putBoolean("key_application_update_flag", set);
        sharedPreferencesEditor.apply();

        DebugLog.logInbound(2, logTag, "updateReInitializeFlag() result=SUCCESS");
    }
    /**
     * Always returns a one-element array, e.g. kindId "2" and ocSize "5" give
     * [{"panel_status":"2","updated":"5"}]. A null argument removes that key from the object
     * instead of storing null. This method reads and writes no fields.
     */
    public String buildPanelStatusJson(String kindId, String ocSize) throws JSONException {
        JSONArray result = new JSONArray();
        //json1件毎の生成
        JSONObject jsonObject = new JSONObject();
        //JSON　に値を設定
        jsonObject.put("panel_status",  kindId);
        jsonObject.put("updated", ocSize);
        result.put(jsonObject);

        return result.toString();
    }

    /**
     * Function "getNearLowBatteryStateFlag"
     * @param context
     * @return boolean
     */
    public synchronized boolean getNearLowBatteryStateFlag2(Context context, int deviceCode, String serialId) {
        if (context == null) {
            DebugLog.logVerboseLogcat(logTag,"getNearLowBatteryStateFlag() parameter error");
            DebugLog.logInbound(2, logTag, "getNearLowBatteryStateFlag() result=PARAMETER_ERROR");
            return false;
        }
        SharedPreferences sharedPreferencesForUserSettings = context.getSharedPreferences("user_setting", 0);
        // Same per-device key pattern. The result is false both for a device with no stored flag
        // and for a null context.
        boolean tempFlag = sharedPreferencesForUserSettings.getBoolean("key_near_low_battery_state_flag"
                + "(deviceID:" + deviceCode + ", serialID:" + serialId + ")", false);
        return tempFlag;
    }
    /**
     * Function "saveHistoryTakingAllowSync"
     * @param allow
     * @return int
     */
    public synchronized int saveHistoryTakingAllowSync2(boolean allow) {
        DebugLog.logVerboseLogcat(logTag, "saveHistoryTakingAllowSync() start");
        int ret = 0;

        SharedPreferences.Editor prefEditor;
        // Always writes through the application context. No cache field changes.
        prefEditor = IxdadexConnectApplication.getContext().getSharedPreferences(
                "user_setting", 0).edit();
        prefEditor.putBoolean(
                "key_history_taking_allow_sync",
                allow);
        prefEditor.apply();
        // Execute data backup
        DataBackupController.requestBackup();
        DebugLog.logVerboseLogcat(logTag, "saveHistoryTakingAllowSync() end");
        return ret;
    }
    /**
     * Function "updateBleWeightDataTransferStateFlag"
     * @param context
     * @param flag
     * @return int
     */
    public synchronized int setBleWeightDataTransferStateFlag(Context context, boolean flag) {
        DebugLog.logVerboseLogcat(logTag, "updateBleWeightDataTransferStateFlag() start");
        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, "updateBleWeightDataTransferStateFlag() parameter error");
            DebugLog.logInbound(2, logTag, "updateBleWeightDataTransferStateFlag() result=PARAMETER_ERROR");
            return 2;
        }
        SharedPreferences.Editor prefEditor;
        // Writes only the preference. No cache field changes.
        prefEditor = context.getSharedPreferences(
                "user_setting", 0).edit();
        prefEditor.putBoolean(
                "key_ble_weight_data_transfer_state_flag",
                flag);
        prefEditor.apply();
        DataBackupController.requestBackup();
        DebugLog.logVerboseLogcat(logTag, "updateBleWeightDataTransferStateFlag() end");
        return 0;
    }

    /**
     * Function "updateCreateAccountFlowVersion"
     * @param context
     * @param version
     * @return int
     */
    public synchronized int setCreateAccountFlowVersion(Context context, String version) {
        int ret = 0;

        // An empty version string is accepted and stored. Only null is rejected.
        if (context == null || version == null) {
            DebugLog.logErrorMessage(logTag, "updateCreateAccountFlowVersion() result=PARAMETER_ERROR");
            ret = 2;
            return ret;
        }
        // Set on class instance.
        CloudSetting backUpSetting = getNewCloudSetting2(context);
        // The cache field refers to the same object that setSecret updates next, so the order of
        // these two lines does not change the result.
        cloudSetting = backUpSetting;
        backUpSetting.setSecret(version);
        // Get SharedPreferences.
        SharedPreferences pref = context.getSharedPreferences("cloud_setting", 0);
        SharedPreferences.Editor prefEditor = pref.edit();


        // Save parameter on SharedPreferences.
        prefEditor.putString("key_create_account_flow_version", version);
        prefEditor.apply();
        DebugLog.logInbound(2, logTag, "updateCreateAccountFlowVersion() result=SUCCESS");
        return ret;
    }

    /**
     * Function "updateInfoConfigLastDate"
     * @param context
     * @param calendar
     * @return int
     */
    public synchronized int setInfoConfigLastDate(Context context, Calendar calendar) {
        int ret = 0;

        // Both the context and the Calendar are required.
        if (context == null || calendar == null) {
            DebugLog.logErrorMessage(logTag, "updateInfoConfigLastDate() result=PARAMETER_ERROR");
            ret = 2;
            return ret;
        }

        // Set on class instance.
        AppManageSetting backUpSetting = getNewAppManageSetting(context);
        backUpSetting.setEndDate(calendar);
        appManageSetting = backUpSetting;

        // Get SharedPreferences.
        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", 0);
        SharedPreferences.Editor prefEditor = pref.edit();


        // Save parameter on SharedPreferences.
        prefEditor.putLong("key_update_info_config_last_date", TimeUtil.getUnixTimeWithDate2(calendar.getTime()));
        prefEditor.apply();
        // Execute data backup
        DataBackupController.requestBackup();
        DebugLog.logInbound(2, logTag, "updateInfoConfigLastDate() result=SUCCESS");
        return ret;
    }

    /**
     * Function "updateReminder"
     * @param context
     * @param reminderSettingInfo
     */
    public synchronized void setReminder(Context context, ArrayList reminderSettingInfo) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateReminder() paramter error");
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The whole list is serialized by ReminderManager.toJson and replaces any earlier value.
        // No cache field is changed.
        editor.putString("key_reminder_setting_info", ReminderManager.toJson(reminderSettingInfo));
        editor.apply();
        DataBackupController.requestBackup();
        DebugLog.logInbound(2, logTag, "updateReminder() result=SUCCESS");
    }

    /**
     * Not synchronized. It touches only the list passed in.
     */
    public void parsePanelInfo(ArrayList panelInfoList, String jsonString) {
        if (jsonString == null || jsonString.isEmpty()) {
            DebugLog.logErrorMessage(logTag, "createPanelInfo() JSON string is fail.");
            return;
        }
        PanelInfo info = new PanelInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            info.setPosition(jsonObject.getInt("row"));
            info.setSubType(jsonObject.getInt("column"));
            info.setType(jsonObject.getInt("colorId"));
            info.setState(jsonObject.getInt("horizontalSize"));
            info.setVerticalSize(jsonObject.getInt("verticalSize"));
            info.setUpdateTime(jsonObject.getLong("startDateLocal"));
            info.setTitle(jsonObject.getString("timeZone"));
            // isNull is true both for a missing key and for an explicit JSON null. Either case
            // leaves the flag at its default instead of throwing.
            if (jsonObject.isNull("isShownNextOC") != true) {
                info.setActive(jsonObject.getBoolean("isShownNextOC"));
            }
            if (jsonObject.isNull("isdisplay") != true) {
                info.setEnabled(jsonObject.getBoolean("isdisplay"));
            }
            if (jsonObject.isNull("isContentsDisable") != true) {
                info.setSelected(jsonObject.getBoolean("isContentsDisable"));
            }
            // The three device lists "deviceDisplayInfoList", "totalDeviceInfoList" and
            // "removedDeviceInfoList" are required. If any is missing, getJSONArray throws, and
            // the optional times further down are not read.
            JSONArray deviceDisplayInfoArray = jsonObject.getJSONArray("deviceDisplayInfoList");
            ArrayList deviceDisplayInfos = new ArrayList();
            for (int jsonObjectIndex = 0; jsonObjectIndex < deviceDisplayInfoArray.length(); jsonObjectIndex++) {
                DeviceDisplayInfo displayInfo = new DeviceDisplayInfo();
                JSONObject displayObject = deviceDisplayInfoArray.getJSONObject(jsonObjectIndex);
                displayInfo.setDeviceType(displayObject.getInt("equipmentId"));
                displayInfo.setDeviceName(displayObject.getString("serialId"));
                displayInfo.setModelCode(displayObject.getInt("userId"));
                JSONArray tempArray = displayObject.getJSONArray("indexIdList");
                // Copies the ids into an int array of the same length, e.g. [3, 7] becomes {3, 7}.
                // An empty list gives a zero-length array.
                int[] indexArray = new int[tempArray.length()];
                for (int i = 0; i < tempArray.length(); i++) {
                    indexArray[i] = tempArray.getInt(i);
                }
                displayInfo.setIndexCodes(indexArray);

                deviceDisplayInfos.add(displayInfo);
            }
            info.setDisplayInfoList(deviceDisplayInfos);
            JSONArray deviceInfoArray = jsonObject.getJSONArray("totalDeviceInfoList");
            ArrayList deviceInfos = new ArrayList();
            for (int jsonObjectIndex = 0; jsonObjectIndex < deviceInfoArray.length(); jsonObjectIndex++) {
                DeviceDisplayInfo displayInfo = new DeviceDisplayInfo();
                JSONObject displayObject = deviceInfoArray.getJSONObject(jsonObjectIndex);
                displayInfo.setDeviceType(displayObject.getInt("equipmentId"));
                displayInfo.setDeviceName(displayObject.getString("serialId"));
                displayInfo.setModelCode(displayObject.getInt("userId"));
                JSONArray tempArray = displayObject.getJSONArray("indexIdList");
                int[] indexArray = new int[tempArray.length()];
                for (int i = 0; i < tempArray.length(); i++) {
                    indexArray[i] = tempArray.getInt(i);
                }
                displayInfo.setIndexCodes(indexArray);

                deviceInfos.add(displayInfo);
            }
            info.setDeviceInfoList(deviceInfos);
            JSONArray deviceRemovedDevicesArray = jsonObject.getJSONArray("removedDeviceInfoList");
            ArrayList deviceRemovedDevices = new ArrayList();
            for (int jsonObjectIndex = 0; jsonObjectIndex < deviceRemovedDevicesArray.length(); jsonObjectIndex++) {
                DeviceDisplayInfo displayInfo = new DeviceDisplayInfo();
                JSONObject displayObject = deviceRemovedDevicesArray.getJSONObject(jsonObjectIndex);
                displayInfo.setDeviceType(displayObject.getInt("equipmentId"));
                displayInfo.setDeviceName(displayObject.getString("serialId"));
                displayInfo.setModelCode(displayObject.getInt("userId"));
                JSONArray tempArray = displayObject.getJSONArray("indexIdList");
                int[] indexArray = new int[tempArray.length()];
                for (int i = 0; i < tempArray.length(); i++) {
                    indexArray[i] = tempArray.getInt(i);
                }
                displayInfo.setIndexCodes(indexArray);
                deviceRemovedDevices.add(displayInfo);
            }
            info.setExtraDisplayInfoList(deviceRemovedDevices);
            if (jsonObject.isNull("mLatestReadMeasureTime") != true) {
                info.setSavedTimeMajor(jsonObject.getLong("mLatestReadMeasureTime"));
            }
            if (jsonObject.isNull("mLatestReadTransferTime") != true) {
                info.setSavedTimeMinor(jsonObject.getLong("mLatestReadTransferTime"));
            }
            if (jsonObject.isNull("mDisplayedMeasureTime") != true) {
                info.setTimeMajor(jsonObject.getLong("mDisplayedMeasureTime"));
            }
            if (jsonObject.isNull("mDisplayedTransferTime") != true) {
                info.setTimeMinor(jsonObject.getLong("mDisplayedTransferTime"));
            }
        } catch (JSONException jsonException){
            DebugLog.logErrorMessage(logTag, "createPanelInfo() " + jsonException.getMessage());
            jsonException.printStackTrace();
        }
        // As in parseContentsInfo, a partly filled PanelInfo is still appended after a
        // JSONException, and a null or empty string appends nothing.
        panelInfoList.add(info);
    }
    /**
     * Function "saveHistoryTakingDisplayDate"
     * @param pinnedDate
     * @return int
     */
    public synchronized int saveHistoryTakingDisplayDate2(long pinnedDate) {
        DebugLog.logVerboseLogcat(logTag, "saveHistoryTakingDisplayDate() start");
        int ret = 0;

        SharedPreferences.Editor prefEditor;
        // Always writes through the application context. No cache field changes.
        prefEditor = IxdadexConnectApplication.getContext().getSharedPreferences(
                "user_setting", 0).edit();

        prefEditor.putLong(
                "key_history_taking_display_date",
                pinnedDate);
        prefEditor.apply();
        // Execute data backup
        DataBackupController.requestBackup();
        DebugLog.logVerboseLogcat(logTag, "saveHistoryTakingDisplayDate() end");
        return ret;
    }

    /**
     * Function "updateBloodGlucoseInitUnit"
     * @param context
     * @param unitCode
     * @return int
     */
    public synchronized int setBloodGlucoseInitUnit(Context context, int unitCode) {
        int ret = 0;
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateBloodGlucoseInitUnit() result=PARAMETER_ERROR");
            ret = 2;
            return ret;
        }
        // Only when the initial unit has not been set yet.
        if (getBloodGlucoseInitUnit(context) == -1) {
            AppSetting backUpSetting = getNewAppSetting(context);
            backUpSetting.setEndHour(unitCode);
            appSetting = backUpSetting;

            // Get SharedPreferences.
            SharedPreferences pref = context.getSharedPreferences("app_setting", 0);
            SharedPreferences.Editor prefEditor = pref.edit();

            // Save parameter on SharedPreferences.
            prefEditor.putInt("key_blood_glucose_unit", unitCode);
            prefEditor.putInt("key_blood_glucose_init_unit", unitCode);

            prefEditor.apply();
            DataBackupController.requestBackup();
        }
        DebugLog.logInbound(2, logTag, "updateBloodGlucoseInitUnit() result=SUCCESS");
        return ret;
    }

    /**
     * Function "updateCurrentUiFlow"
     * @param argUIFlow
     * @return int
     */
    public synchronized int setCurrentUiFlow(Context context, int argUIFlow) {
        // Negative flow values are rejected with 2. Zero is accepted.
        if (context == null || argUIFlow < 0) {
            DebugLog.logErrorMessage(logTag, "updateCurrentUiFlow() result=PARAMETER_ERROR");
            return 2;
        }

        AppManageSetting backUpSetting = getNewAppManageSetting(context);
        backUpSetting.setIndex(argUIFlow);
        appManageSetting = backUpSetting;

        SharedPreferences.Editor prefEditor = context.getSharedPreferences("app_manage_setting", 0).edit();
        prefEditor.putInt("key_current_ui_flow", argUIFlow);
        // commit writes synchronously, unlike apply in the other setters. The new flow is
        // therefore on disk before the backup is requested.
        prefEditor.commit();

        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateCurrentUiFlow() result=SUCCESS");
        return 0;
    }


	/**
	 * On a null context nothing is cached or written, and 2 is returned.
	 */
	public synchronized int updateInformationDetectAfibDialogFlag2(Context context, boolean flag) {
		DebugLog.logVerboseLogcat(logTag, "updateInformationDetectAfibDialogFlag() flag = " + flag);
		DebugLog.logInbound(1, logTag, "updateInformationDetectAfibDialogFlag() flag = " + flag);
		int res = -1;

		if (null == context) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateInformationDetectAfibDialogFlag() result=PARAMETER_ERROR");
			return res;
		} else {
			// A fresh copy is changed and then assigned to the cache, so the field is replaced
			// rather than mutated. apply writes asynchronously, while the cached copy reflects the
			// new value at once.
			AppManageSetting appManageSetting = getNewAppManageSetting(context);
			appManageSetting.setEnabled(flag);
			this.appManageSetting = appManageSetting;
			SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("key_information_detect_afibd_dialog_flag", flag);
			editor.apply();
			res = 0;
			// A backup is requested only after the value has been queued for writing.
			DataBackupController.requestBackup();
			DebugLog.logInbound(2, logTag, "updateInformationDetectAfibDialogFlag() result = SUCCESS");
		}

		DebugLog.logVerboseLogcat(logTag, "updateInformationDetectAfibDialogFlag() end ");
		// 0:SUCCESS
		// 2:PARAMETER_ERROR
		return res;
	}

	/**
	 * Writes only the preference: no cached setting is updated and no backup is requested. A null
	 * context is logged and ignored.
	 */
	public synchronized void updateReminderIntroductionFlag2(Context context, int introduced) {
		if (context == null) {
			DebugLog.logErrorMessage(logTag, "updateReminderIntroductionFlag() paramter error");
			return;
		}
		SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("key_reminder_introduction_flag", introduced);
		editor.apply();
		DebugLog.logInbound(2, logTag, "updateReminderIntroductionFlag() result=SUCCESS");
	}

	/**
	 * Removes the given index from the stored ECG symptom input guide indexes.
	 * @param index index to remove
	 */
	public void deleteEcgCompleteSymptomInputGuide2(int index) {
		DebugLog.logInfo(logTag, "deleteEcgCompleteSymptomInputGuide() Start.");

		// Reads the indexes through the singleton and the application context rather than a
		// parameter. Nothing is written when no indexes are stored.
		String needIPDIndexes = getInstance().getUserSetting(IxdadexConnectApplication.getContext()).getEcgCompleteSymptomInputGuide();
		if (!TextUtils.isEmpty(needIPDIndexes)) {
			int[] needIPDIndexesArray = Utility.parseIntArray(needIPDIndexes, ",", Integer.MIN_VALUE);
			// If every entry is removed, the empty string is what gets saved.
			String newIndexes = "";
			// Every entry equal to index is dropped, duplicates included, and the rest keep their
			// order. Example: "2,5,2,7" with index 2 gives "5,7".
			for (int iCount : needIPDIndexesArray) {
				if (iCount != index) {
					// The first kept value is written without a leading comma.
					if (!newIndexes.equals(""))
						newIndexes += "," + iCount;
					else
						newIndexes = String.valueOf(iCount);
				}
			}
			// Save only when the index list has changed
			if (!newIndexes.equals(needIPDIndexes))
				getInstance().updateEcgCompleteSymptomInputGuide2(IxdadexConnectApplication.getContext(), newIndexes);
		}
		DebugLog.logInfo(logTag, "deleteEcgCompleteSymptomInputGuide() End.");
	}

    /**
     * Uses the application context, so there is no parameter error and 0 is always returned. No
     * backup is requested.
     */
    public synchronized int saveMcNowRegistered2(boolean mcNowRegistered) {
		DebugLog.logVerboseLogcat(logTag, "saveMcNowRegistered() start " + mcNowRegistered);

		Context context = IxdadexConnectApplication.getContext();
		SharedPreferences pref = context.getSharedPreferences("user_setting",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("key_mc_now_registered", mcNowRegistered);
		editor.apply();
		DebugLog.logInbound(2, logTag, "saveMcNowRegistered() result=SUCCESS");

		return 0;
	}

	public synchronized int updateBloodGlucoseUnit2(Context context, int unit) {
		int res = -1;

		// The unit must pass UnitConvertUtil.isGroup5; otherwise nothing is cached or stored and 2
		// is returned.
		if (null == context || false == UnitConvertUtil.isGroup5(unit)) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateBloodGlucoseUnit() result=PARAMETER_ERROR");
		} else {
			AppSetting appSetting = getNewAppSetting(context);
			appSetting.setEndHour(unit);
			this.appSetting = appSetting;
			SharedPreferences pref = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("key_blood_glucose_unit", unit);
			editor.apply();
			res = 0;
			DataBackupController.requestBackup();
			DebugLog.logInbound(2, logTag, "updateBloodGlucoseUnit() result=SUCCESS");
		}

		// 0:SUCCESS
		// 2:PARAMETER_ERROR
		return res;
	}

	public synchronized int updateDataBaseSyncErrCheckFlag2(Context context,boolean flag) {
		int res = -1;

		if (null == context) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateDataBaseSyncErrCheckFlag() result=PARAMETER_ERROR");
		} else {
			AppManageSetting appManageSetting = getNewAppManageSetting(context);
			appManageSetting.setChecked(flag);
			this.appManageSetting = appManageSetting;
			SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("key_dataBase_Sync_ErrCheck_Flag", flag);
			editor.apply();
			res = 0;
			DataBackupController.requestBackup();
			DebugLog.logInbound(2, logTag, "updateDataBaseSyncErrCheckFlag() result=SUCCESS");
		}
		
		// 0:SUCCESS
		// 2:PARAMETER_ERROR
		return res;
	}

	/**
	 * Unlike most updates here, this one does not request a backup.
	 */
	public synchronized int updateIsCreateAccount2(Context context, boolean flag) {
		int res = -1;
		
		if (null == context) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateIsCreateAccount() result=PARAMETER_ERROR");
		} else {
			CloudSetting cloudSetting = getNewCloudSetting2(context);
			cloudSetting.setLinked(flag);
			this.cloudSetting = cloudSetting;
			SharedPreferences pref = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("key_create_account", flag);
			editor.apply();
			res = 0;
			DebugLog.logInbound(2, logTag, "updateIsCreateAccount() result=SUCCESS");
		}
		
		// 0:SUCCESS
		// 2:PARAMETER_ERROR
		return res;
	}

	/**
	 * @param context A context object
	 * @param reminder True if you want are set reminder, false if not used
	 */
	public synchronized void updateReminder2(Context context, boolean reminder) {
		// Writes only the preference; no cached setting is updated and no backup is requested.
		if (context == null) {
			DebugLog.logErrorMessage(logTag, "updateReminder() paramter error");
			return;
		}
		SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("key_reminder_used_flag", reminder);
		editor.apply();
		DebugLog.logInbound(2, logTag, "updateReminder() result=SUCCESS");
	}
	
	/**
	 * Created lazily and returned as the live list. This getter is not synchronized, and every
	 * caller shares and mutates the same instance.
	 */
	public ArrayList getPendingInfoList() {
        if(alertDialogInfoList == null){
            alertDialogInfoList = new ArrayList();
        }
		return alertDialogInfoList;
	}

	/**
	 * Save the displaydate at the time of confirm whether there is a missing profile information.
	 * @param date
	 * 
	 * @return 0:SUCCESS
	 */
	public synchronized int saveMissingProfileInfoDisplayDate2(long date) {
		DebugLog.logVerboseLogcat(logTag, "saveMissingProfileInfoDisplayDate() start");
		
		Context context = IxdadexConnectApplication.getContext();
		SharedPreferences pref = context.getSharedPreferences("user_setting",
				Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("key_missing_profile_info_display_date", date);
		editor.apply();
		DataBackupController.requestBackup();

		DebugLog.logVerboseLogcat(logTag, "saveMissingProfileInfoDisplayDate() end");
		return 0;
	}

	/**
	 * Save blood pressure first classification starting date
	 * 
	 * @param context
	 * @param bpStartingDate
	 */
	public synchronized void updateBloodPressureFirstClassificationStartingDate2(
		Context context, long bpStartingDate) {
		DebugLog.logInfo(logTag, "updateBloodPressureFirstClassificationStartingDate() start");
		if (null == context) {
			DebugLog.logInbound(2, logTag, "updateBloodPressureFirstClassificationStartingDate() PARAMETER_ERROR");
			return;
		}
		UserSetting user = getNewUserSetting(context);
		user.setLastLoginTime(bpStartingDate);

		this.userSetting = user;

		SharedPreferences pref = context.getSharedPreferences(
				"user_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(
			"key_blood_pressure_first_classification_starting_date",
				bpStartingDate);
		editor.apply();
		DataBackupController.requestBackup();

		DebugLog.logInfo(logTag, "updateBloodPressureFirstClassificationStartingDate() end");
	}

	/**
	 * Save bmi and its update time
	 *
	 * @param bmi
	 */
	public synchronized int updateBmi2(Context context, float bmi, long bmi_update_time) {
		int res = -1;

		// Only a negative update time is rejected. Zero is accepted, and the bmi value itself is
		// not range checked.
		if(null == context || 0 > bmi_update_time) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateBmi() result=PARAMETER_ERROR");
		} else {

			final float target_weight = bmi;
			final long target_bmi_date = bmi_update_time;
			UserSetting userSetting = getNewUserSetting(context);
			userSetting.setTargetWeight(target_weight);
			userSetting.setTargetDate(target_bmi_date);
			this.userSetting = userSetting;

			SharedPreferences sharedPreferences = context
					.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// bmi value
			editor.putFloat("key_bmi", bmi);
			// Date of last update
			editor.putLong("key_bmi_update_time", bmi_update_time);
			editor.apply();
			DataBackupController.requestBackup();
			DebugLog.logInbound(2, logTag, "updateBmi() result=SUCCESS");
			res = 0;
		}

		// 0:SUCCESS
		// 2:PARAMETER_ERROR
		return res;
	}

	/**
	 * Stores the current time in seconds, not milliseconds. Example: 1,700,000,000,999 ms becomes
	 * 1,700,000,000 s, because integer division drops the fraction. The return codes are those of
	 * updateBmi2, so a null context yields 2.
	 */
	synchronized public int updateBmiWithCurrentTime(Context context, float bmi) {
		int res = -1;

		Calendar calendar = Calendar.getInstance();
		long currentTimeSec = calendar.getTimeInMillis() / 1000;
		res =  updateBmi2(context, bmi, currentTimeSec);

		// 0:SUCCESS
		// 2:PARAMETER_ERROR
		return res;
	}

	/**
	 * Records whether the contents tutorial was finished.
	 * @param isDone ture：Completed　false：Incomplete
	 */
	public synchronized void updateDidFinishTutorialContents2(Context context, boolean isDone) {
		// Tutorial flags are cached and stored without requesting a backup.
		DebugLog.logInbound(1, logTag, "updateDidFinishTutorialContents() done="+isDone);
		if(context == null){
			DebugLog.logErrorMessage(logTag,"updateDidFinishTutorialContents() paramter error");
			return;	
		}
		AppManageSetting setting = getNewAppManageSetting(context);
		setting.setBusy(isDone);
		this.appManageSetting = setting;
		SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("key_did_finish_tutorial_contents", isDone);
		editor.apply();
		DebugLog.logInbound(2, logTag, "updateDidFinishTutorialContents() result=SUCCESS");

	}

	/**
	 * Records whether the devices tutorial was finished.
	 * @param isDone true：Completed　false：Incomplete
	 */
	public synchronized void updateDidFinishTutorialDevices2(Context context, boolean isDone) {
		DebugLog.logInbound(1, logTag, "updateDidFinishTutorialDevices() done="+isDone);
		if(context == null){
			DebugLog.logErrorMessage(logTag,"updateDidFinishTutorialDevices() paramter error");
			return;
		}
		AppManageSetting setting = getNewAppManageSetting(context);
		setting.setLoading(isDone);
		this.appManageSetting = setting;
		SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("key_did_finish_tutorial_devices", isDone);
		editor.apply();
		DebugLog.logInbound(2, logTag, "updateDidFinishTutorialDevices() result=SUCCESS");

	}

	/**
	 * Records whether the contents library tutorial was finished.
	 * @param isDone true：Completed　false：Incomplete
	 */
	public synchronized void updateDidFinishTutorialContentsLibrary2(Context context, boolean isDone) {
		DebugLog.logInbound(1,logTag,"updateDidFinishTutorialContentsLibrary() done="+isDone);
		if(context == null){
			DebugLog.logErrorMessage(logTag,"updateDidFinishTutorialContentsLibrary() paramter error");
			return;	
		}
		AppManageSetting setting = getNewAppManageSetting(context);
		setting.setReady(isDone);
		this.appManageSetting = setting;
		SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("key_did_finish_tutorial_contents_library", isDone);
		editor.apply();
		DebugLog.logInbound(2,logTag,"updateDidFinishTutorialContentsLibrary() result=SUCCESS");
	}

	/**
	 * Save body fat percentage first classification starting date
	 *
	 * @param bodyFatStartingDate
	 */
	public synchronized void updateBodyFatPercentageFirstClassificationStartingDate2(
        Context context, long bodyFatStartingDate) {
		DebugLog.logInfo(logTag, "updateBodyFatPercentageFirstClassificationStartingDate() start");
		if (null == context) {
			DebugLog.logInbound(2, logTag, "updateBodyFatPercentageFirstClassificationStartingDate() PARAMETER_ERROR");
			return;
		}
		UserSetting user = getNewUserSetting(context);
		user.setBodyFatStartingDate(bodyFatStartingDate);

		this.userSetting = user;

		SharedPreferences pref = context.getSharedPreferences(
			"user_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(
			"key_body_shape_first_classification_starting_date",
			bodyFatStartingDate);
		editor.apply();
		DataBackupController.requestBackup();

		DebugLog.logInfo(logTag, "updateBodyFatPercentageFirstClassificationStartingDate() end");
	}

	/**
	 * Update Information for cloud database changed increment error display confirmation
	 * @param context A context object
	 * @return 0:SUCCESS 2:PARAMETER_ERROR
	 */
	public synchronized int updateDatabaseChangedIncrementSyncErrorInfo2(Context context) {
		int res = -1;
		
		if (null == context) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateDatabaseChangedIncrementSyncErrorInfo() result=PARAMETER_ERROR");
		} else {
			// This is a read-modify-write of the counter. Because the method is synchronized, two
			// concurrent calls cannot both read the same value. Example: a count of 4 becomes 5.
			CloudSetting cloudSetting = getNewCloudSetting2(context);
			
			// Update sync error count 1 increment
			long count = cloudSetting.getSizeLimit() + 1;
			// Date updated
			long date = Calendar.getInstance().getTimeInMillis();
			
			// Instance
			cloudSetting.setSizeLimit(count);
			// The date is in milliseconds since the epoch, whereas updateBmiWithCurrentTime stores
			// seconds.
			cloudSetting.setTimeout(date);
			this.cloudSetting = cloudSetting;
			
			// save
			SharedPreferences pref = context.getSharedPreferences("cloud_setting" , Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putLong("key_show_cloud_databasechangedincrement_syncerror_count", count);
			editor.putLong("key_show_cloud_databasechangedincrement_syncerror_lastdate", date);
			editor.apply();
			res = 0;
			DebugLog.logInbound(2, logTag, "updateDatabaseChangedIncrementSyncErrorInfo() result=SUCCESS");
		}
		
		// 0:SUCCESS
		// 2:PARAMETER_ERROR
		return res;
	}

	
	/**
	 * Save information about whether the user of the dialog is displayed when registering body composition information.
	 * @param context A context object
	 * @param displayedDialog True:That the dialog was displayed False:That the dialog has not yet been displayed
	 */
	public synchronized void updateIsDisplayedBodyCompositionDialog2(Context context, boolean displayedDialog) {
		// Cached and stored without a backup request; a null context is logged and ignored.
		if (context == null) {
			DebugLog.logErrorMessage(logTag, "updateIsDisplayedBodyCompositionDialog() parameter error");
			return;
		}
		
		AppManageSetting appManageSetting = getNewAppManageSetting(context);
		appManageSetting.setSecure(displayedDialog);
		this.appManageSetting = appManageSetting;
		SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("key_is_displayed_body_composition_dialog", displayedDialog);
		editor.apply();
	}

	/**
	 * Save information about whether body composition was registered.
	 * @param context A context object
	 * @param registered True:registered False:not registered
	 */
	public synchronized void updateIsRegistedBodyComposition(Context context, boolean registered) {
		if (context == null) {
			DebugLog.logErrorMessage(logTag, "updateIsRegistedBodyComposition() parameter error");
			return;
		}

		AppManageSetting appManageSetting = getNewAppManageSetting(context);
		appManageSetting.setRegisteredBodyComposition(registered);
		this.appManageSetting = appManageSetting;
		SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("key_is_registed_body_composition", registered);
		editor.apply();
	}

	/**
	 * Stores the resident area.
	 * 
	 * @param context Context
	 * @param area    Resident prefecture
	 */
	public synchronized int updateResidentArea2(Context context, int area) {
		int res = -1;

		// Negative areas are rejected; 0 is accepted.
		if (null == context || 0 > area) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateResidentArea() result=PARAMETER_ERROR");
		} else {
			AppManageSetting appManageSetting = getNewAppManageSetting(context);
			appManageSetting.setSessionCount(area);
			this.appManageSetting = appManageSetting;
			SharedPreferences pref = context
					.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("key_resident_area", area);
			editor.apply();
			res = 0;
			DataBackupController.requestBackup();
			DebugLog.logInbound(2, logTag, "updateResidentArea() result=SUCCESS");
		}

		// 0:SUCCESS
		// 2:PARAMETER_ERROR
		return res;
	}

	/**
	 * Created lazily and returned as the live list. This getter is not synchronized, and every
	 * caller shares and mutates the same instance.
	 */
	public ArrayList getPendingNoticeList() {
		if(alertPanelInfoList2 == null) {
			alertPanelInfoList2 = new ArrayList();
		}
		return alertPanelInfoList2;
	}

	/**
	 * Save the noticeinfoid that has been displayed notice
	 * @param noticeInfoId
	 *
	 * @return 0:SUCCESS
	 */
	public synchronized int saveNotifiedNoticeInfoId2(String noticeInfoId) {
		// Copies the stored set before adding, because the set returned by getStringSet must not
		// be changed in place. Adding an id that is already present leaves the set unchanged, but
		// it is still rewritten and the notification is still refreshed.
		DebugLog.logVerboseLogcat(logTag, "saveNotifiedNoticeInfoId() start " + noticeInfoId);
		Context context = IxdadexConnectApplication.getContext();
		SharedPreferences pref = context.getSharedPreferences("user_setting",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		Set set;
		Set orgSet = pref.getStringSet("key_notified_notice_info", null);
		if (null == orgSet)
			set = new HashSet();
		else
			set = new HashSet(orgSet);

		set.add(noticeInfoId);
		editor.putStringSet("key_notified_notice_info", set);
		// commit writes synchronously, unlike the apply calls elsewhere in this class. The stored
		// set is therefore on disk before the unread count is computed and the news notification
		// is refreshed.
		editor.commit();

		// The count is taken from the updated set, so it already includes the id just added.
		int UnReadNewsCount = Utility.countNewNotices(set);
		NotificationUtil.showNewsAndInfoNotification(context, UnReadNewsCount);
		DataBackupController.requestBackup();
		DebugLog.logInbound(2, logTag, "saveNotifiedNoticeInfoId() result=SUCCESS");

		return 0;
	}

	/**
	 * Updates the blood pressure unit.
	 * @param context  Context
	 * @param unitVal
	 */
	public synchronized int updateBloodPressureUnit2(Context context, int unitVal) {
		int res = -1;
		// The unit must pass UnitConvertUtil.isGroup4; otherwise nothing is cached or stored and 2
		// is returned.
		if (null == context || false == UnitConvertUtil.isGroup4(unitVal)) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateBloodPressureUnit() result=PARAMETER_ERROR");
		} else {
			AppSetting appSetting = getNewAppSetting(context);

			appSetting.setStartHour(unitVal);
			this.appSetting = appSetting;

			SharedPreferences pref = context.getSharedPreferences(
				"app_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("key_blood_pressure_unit", unitVal);
			editor.apply();
			res = 0;
			DataBackupController.requestBackup();
			DebugLog.logInbound(2, logTag, "updateBloodPressureUnit() result=SUCCESS");
		}

		// 0:SUCCESS
		// 2:PARAMETER_ERROR
		return res;
	}

	/**
	 * Method to update the account deletion flags for local database
	 * @return 0：SUCCESS/2:PARAMETER_ERROR
	 */
	public synchronized int updateDeleteAccountDataBaseProcess2(Context context,boolean status) {
		DebugLog.logVerboseLogcat(logTag, "updateDeleteAccountDataBaseProcess() start status = " +status);
		int res = -1;
		if (null == context) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateDeleteAccountDataBaseProcess() result=PARAMETER_ERROR");
		} else {
			AppManageSetting appManageSetting = getNewAppManageSetting(context);
			appManageSetting.setHidden(status);
			this.appManageSetting = appManageSetting;
			SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("key_delete_account_process", status);
			editor.apply();
			res = 0;
			DataBackupController.requestBackup();
			DebugLog.logInbound(2, logTag, "updateDeleteAccountDataBaseProcess() result=SUCCESS");
		}
		
		// 0:SUCCESS
		// 2:PARAMETER_ERROR
		return res;
	}
	/**
	 * Records whether the dashboard for manual-input-only devices has been viewed.
	 * @param isViewed true：exist  false：none
	 * @return 0:SUCCESS 2:PARAMETER_ERROR
	 */
	public synchronized int updateIsFirstViewedDashboardOnlyManualInputDevice2(Context context, boolean isViewed) {
		DebugLog.logVerboseLogcat(logTag, "updateIsFirstViewedDashboardOnlyManualInputDevice() isViewed = " +isViewed);
		int res = -1;
		if (null == context) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateIsFirstViewedDashboardOnlyManualInputDevice() result=PARAMETER_ERROR");
		} else {
			AppManageSetting appManageSetting = getNewAppManageSetting(context);
			appManageSetting.setPendingUpload(isViewed);
			this.appManageSetting = appManageSetting;
			SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("key_is_first_viewed_dashboard_only_manual_input_device", isViewed);
			editor.apply();
			res = 0;
			DataBackupController.requestBackup();
			DebugLog.logInbound(2, logTag, "updateIsFirstViewedDashboardOnlyManualInputDevice() result = SUCCESS");
		}

		// 0:SUCCESS 2:PARAMETER_ERROR
		return res;
	}

	/**
	 * Stores the restore flag.
	 *
	 * @param context
	 * @param restoreFlag
	 */
	public synchronized void updateRestoreFlag2(Context context, boolean restoreFlag) {
		if (context == null) {
			DebugLog.logErrorMessage(logTag, "updateRestoreFlag() result=PARAMETER_ERROR");
			return;
		}
		AppManageSetting appManageSetting = getNewAppManageSetting(context);
		appManageSetting.setMarked(restoreFlag);
		this.appManageSetting = appManageSetting;
		SharedPreferences pref = context.getSharedPreferences("app_manage_setting",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("key_application_restore_flag", restoreFlag);
		editor.apply();
		DebugLog.logInbound(2, logTag, "updateRestoreFlag() result=SUCCESS");
	}

	/**
	 * To get around the AlertMessage panel info list
	 * [Variable summary]
	 * context:Current activity or application context
	 * 
	 * @return Object ArrayList
	 */
	synchronized public ArrayList getAlertPanelInfoList2(Context context) {
		// Loads from preferences only on the first call with a non-null context. Later calls
		// return the same cached list even if the stored set has changed since. A null context
		// returns null, not an empty list.
		if (context == null) {
			DebugLog.logErrorMessage(logTag, "getAlertPanelInfoList() context is null.");
			return null;
		} else if (alertPanelInfoList == null) {
			alertPanelInfoList = new ArrayList();
			SharedPreferences pref = context.getSharedPreferences("alert_panel_setting", Context.MODE_PRIVATE);
			// A missing key yields an empty set, so the cache becomes an empty list and is not
			// reloaded on later calls.
			Set set = pref.getStringSet("key_alert_panel_info_list", new HashSet());
			// Entries are collected into a separate list that is assigned at the end. Their order
			// follows the set's iteration, which is unspecified.
			ArrayList infoList = new ArrayList();
			Iterator iter = set.iterator();

			while (iter.hasNext()) {
				String keyinfo = (String)iter.next();
				addAlertPanelInfo(infoList, keyinfo);
			}
			alertPanelInfoList = infoList;
		}
		return alertPanelInfoList;
	}

	/**
	 * Stores the list as JSON via EquipmentSettingDataJsonConverter. The public
	 * pairingExpiredDeviceList field is not updated here.
	 */
	public synchronized void savePairingExpiredDevices(List pairingExpiredDeviceList) {
		Context context = IxdadexConnectApplication.getContext();

		SharedPreferences pref = context.getSharedPreferences("user_setting",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		String jsonString = EquipmentSettingDataJsonConverter.toJsonList(pairingExpiredDeviceList);
		editor.putString("key_pairing_expired_devices", jsonString);
		editor.apply();
	}

	/**
	 *
	 * @param resetFlag
	 * @return 0:SUCCESS 2:PARAMETER_ERROR
	 */
	public synchronized int updateIsResetNotificationChannel2(Context context, boolean resetFlag) {
		DebugLog.logVerboseLogcat(logTag, "updateIsResetNotificationChannel() completedFlag = " +resetFlag);
		int res = -1;
		if (null == context) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateIsResetNotificationChannel() result=PARAMETER_ERROR");
		} else {
			// No backup is requested for this flag.
			AppManageSetting appManageSetting = getNewAppManageSetting(context);
			appManageSetting.setReminded(resetFlag);
			this.appManageSetting = appManageSetting;
			SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("key_is_reset_notification_channel", resetFlag);
			editor.apply();
			res = 0;
		}

		// 0:SUCCESS
		// 2:PARAMETER_ERROR
		return res;
	}

	/**
	 * Records whether the data migration screen is to be shown.
	 * @param isShow true：show  false：do not show
	 * @return 0:SUCCESS 2:PARAMETER_ERROR
	 */
	public synchronized int updateIsShowDataMigrationActivity(Context context, boolean isShow) {
		int res = -1;
		if (null == context) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateIsShowDataMigrationActivity() result=PARAMETER_ERROR");
		} else {
			AppManageSetting appManageSetting = getNewAppManageSetting(context);
			appManageSetting.setShowDataMigrationActivity(isShow);
			this.appManageSetting = appManageSetting;
			SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("key_is_show_data_migration_activity", isShow);
			editor.apply();
			res = 0;
			DataBackupController.requestBackup();
			DebugLog.logInbound(2, logTag, "updateIsShowDataMigrationActivity() result=SUCCESS");
		}

		// 0:SUCCESS 2:PARAMETER_ERROR
		return res;
	}

	/**
	 * Stores the start date of the review induction.
	 * @param timeStart date
	 * @return 0:SUCCESS 2:PARAMETER_ERROR
	 */
	public synchronized int updateReviewInduceStartDate2(Context context, long timeStart) {
		int res = -1;
		if (null == context) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateReviewInduceStartDate() result=PARAMETER_ERROR");
		} else {
			// Changes the review setting held in the cached appManageSetting field directly
			// instead of reloading it. The value is then persisted, and syncCloudData2 is called
			// with a new request id before a backup is requested.
			appManageSetting.getReviewSetting().setStartDate(timeStart);

			SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putLong("key_review_induce_start_date", timeStart);
			editor.apply();
			CloudServerApiController.getInstance(context).syncCloudData2(CloudServerApiController.nextRequestId());
			DataBackupController.requestBackup();
			res = 0;
		}
		// 0:SUCCESS 2:PARAMETER_ERROR

		return res;
	}

	/**
	 * Updates whether the review induction was done.
	 * @param isReview
	 * @return 0:SUCCESS 2:PARAMETER_ERROR
	 */
	public synchronized int updateReviewInduceDone2(Context context, boolean isReview) {
		int res = -1;
		if (null == context) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateReviewInduceDone() result=PARAMETER_ERROR");
		} else {
			// Same order as updateReviewInduceStartDate2: the cached field is changed directly,
			// then persisted, synced and backed up.
			appManageSetting.getReviewSetting().setDone(isReview);

			SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("key_review_induce_done", isReview);
			editor.apply();
			CloudServerApiController.getInstance(context).syncCloudData2(CloudServerApiController.nextRequestId());
			DataBackupController.requestBackup();
			res = 0;
		}
		// 0:SUCCESS 2:PARAMETER_ERROR

		return res;
	}

	/**
	 * Stores the dates on which the graph was shown for the review induction.
	 * @param showGraphDates list of dates
	 * @return 0:SUCCESS 2:PARAMETER_ERROR
	 */
	public synchronized int updateReviewInduceShowGraphDates(Context context, ArrayList showGraphDates) {
		int res = -1;
		if (null == context || null == showGraphDates) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateReviewInduceShowGraphDates() result=PARAMETER_ERROR");
		} else {
			// The cached review setting receives the caller's list itself. It is then stored as a
			// comma-separated string with a trailing comma: [100, 250] gives "100,250," and an
			// empty list gives "".
			appManageSetting.getReviewSetting().setShowGraphDates(showGraphDates);

			// Stored as a comma separated string
			StringBuilder builder = new StringBuilder();
			// Elements must be Long; any other element type fails the cast here.
			for (Long date : (ArrayList<Long>) showGraphDates) {
				try {
					builder.append(date + ",");
				} catch (NumberFormatException e) {
					DebugLog.logErrorMessage(logTag, "updateReviewInduceShowGraphDates() " + e.getMessage());
				}
			}

			SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("key_review_induce_show_graph_dates", builder.toString());
			editor.apply();
			DataBackupController.requestBackup();
			res = 0;
		}
		// 0:SUCCESS 2:PARAMETER_ERROR

		return res;
	}

	/**
	 * Returns whether the transfer by URL scheme has already been done.
	 *
	 * @param context A context object
	 */
	public synchronized boolean getAlreadyTransferByURLScheme2(Context context) {
		// Returns false both for a null context and when the flag was never stored.
		DebugLog.logVerboseLogcat(logTag, "getAlreadyTransferByURLScheme() start");
		boolean alreadyTransfered = false;

		if(context == null){
			DebugLog.logErrorMessage(logTag,"getAlreadyTransferByURLScheme() parameter error");
			return alreadyTransfered;
		}
		SharedPreferences pref = context
				.getSharedPreferences("user_setting",
						Context.MODE_PRIVATE);
		alreadyTransfered = pref.getBoolean("key_already_transfer_by_url_scheme", false);
		return alreadyTransfered;

	}


	/**
	 * To get notice info
	 *
	 * @return Object String set
	 */
	public synchronized Set getNotifiedNoticeInfoIDs() {
		DebugLog.logVerboseLogcat(logTag, "getiedNoticeInfoIDs() start");
		Context context = IxdadexConnectApplication.getContext();

		SharedPreferences pref = context.getSharedPreferences("user_setting",
				Context.MODE_PRIVATE);
		// Returns null when no notice has been saved yet. Callers must not modify the returned set
		// and should copy it first, as saveNotifiedNoticeInfoId2 does.
		return pref.getStringSet("key_notified_notice_info", null);
	}

	/**
	 * Returns the stored alert notify settings by key.
	 * 
	 * @param context   Context
	 * @return HashMap
	 */
	synchronized public HashMap getAppAlertNotifySettings2(Context context) {
		// Cached like the alert panel list: the map is built once and then returned as it is. Each
		// stored entry has the form key;value. The text before the first ';' becomes the map key,
		// and the text between the first and any second ';' is handed to
		// AlertSettingUtil.parseNotifySetting.
		if (context == null) {
			DebugLog.logErrorMessage(logTag, "getAppAlertNotifySettings() context is null.");
			return null;
		} else if (settingMap == null) {
			SharedPreferences pref = context.getSharedPreferences("app_alert_notify_setting",
					Context.MODE_PRIVATE);
			Set set = pref.getStringSet("key_notify_setting_info", new HashSet());
			settingMap = new HashMap();
			Iterator iter = set.iterator();

			while (iter.hasNext()) {
				String keyinfo = (String)iter.next();
				// Empty entries are skipped. Every non-empty entry must contain ';', because
				// aryKeys[1] is read unconditionally. When a key appears twice, the entry the set
				// yields last wins.
				if(!keyinfo.isEmpty()) {
					String[] aryKeys = keyinfo.split(";");
					settingMap.put(aryKeys[0], AlertSettingUtil.parseNotifySetting(aryKeys[1]));
				}
			}
		}

		return settingMap;
	}

	/**
	 * Rebuilt from preferences on every call. A missing key passes the empty string to the
	 * converter, and the result is whatever toDataListPattern2 returns for it.
	 */
	public synchronized List getPairingExpiredDevices() {

		Context context = IxdadexConnectApplication.getContext();

		SharedPreferences pref = context.getSharedPreferences("user_setting",
				Context.MODE_PRIVATE);
		String jsonString = pref.getString("key_pairing_expired_devices", "");
		List list = EquipmentSettingDataJsonConverter.toDataListPattern2(jsonString);

		return list;
	}

    /**
     * Stores a one-dimensional profile value (dataType is its unit code) with the given time:
     * weight units (0x2000 group) go to the weight, length units (0x1000 group) to the height.
     * Any other unit code is a parameter error (2).
     */
    public synchronized int updateAtTime(Context context, float oneDimensionalData, int dataType, long time) {
        if (UnitConvertUtil.isGroup2(dataType)) {
            return updateWeight3(context, oneDimensionalData, dataType, time);
        }
        if (UnitConvertUtil.isGroup1(dataType)) {
            return updateHeight2(context, oneDimensionalData, dataType, time);
        }
        return 2;
    }

    /** A changed setting found in the cloud sync: records it as the sync error info does. */
    public int markDataChanged(Context context) { return updateDatabaseChangedIncrementSyncErrorInfo2(context); }
    public int saveWeight(Context context, float weight, int unitType) { return updateWeightNow(context, weight, unitType); }
    public ShareSetting getShareAppSetting(Context context) { return getShareSetting2(context); }

    /** Target weight in the cached user setting. */
    public synchronized void saveTargetWeight(Context context, float targetWeight) {
        UserSetting setting = getNewUserSetting(context);
        setting.setTargetWeight(targetWeight);
        userSetting = setting;
    }

    /** Exponent of the target weight in the cached user setting. */
    public synchronized void saveTargetExponent(Context context, int targetExponent) {
        UserSetting setting = getNewUserSetting(context);
        setting.setTargetExponent(targetExponent);
        userSetting = setting;
    }

    /** Shows or hides the graph of one data id (its GraphInfo in the cached graph setting). */
    public synchronized void setGraphEnabled(Context context, int dataId, boolean enabled) {
        GraphInfo info = (GraphInfo) getGraphSetting2(context).getGraphInfoList().get(dataId);
        if (info != null) {
            info.setEnabled(enabled);
        }
    }

    /** Loads the panel setting into the cache. */
    public void initPanelSetting(Context context) { getPanelSetting(context); }

    /** True when a panel list is stored. */
    public boolean hasPanelSetting(Context context) { return !getPanelSetting(context).getPanelInfos().isEmpty(); }

    // Writers and readers of single setting fields under the names callers use.
    public String getUserName(Context context) { return getUserSetting(context).getUserName(); }
    public synchronized void saveFirstBodyTypeClassificationTime(Context context, long value) {
        UserSetting setting = getNewUserSetting(context);
        setting.setFirstBodyTypeClassificationTime(value);
        userSetting = setting;
    }
    public synchronized void saveFirstBpClassificationTime(Context context, long value) {
        UserSetting setting = getNewUserSetting(context);
        setting.setFirstBpClassificationTime(value);
        userSetting = setting;
    }
    public synchronized void saveFirstObesityClassificationTime(Context context, long value) {
        UserSetting setting = getNewUserSetting(context);
        setting.setFirstObesityClassificationTime(value);
        userSetting = setting;
    }
    public synchronized void saveToken(Context context, String value) {
        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setToken(value);
        appManageSetting = setting;
    }
    public synchronized void setAutoUpdate(Context context, boolean value) {
        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setAutoUpdate(value);
        appManageSetting = setting;
    }
    public synchronized void setBadgeCount(Context context, int value) {
        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setBadgeCount(value);
        appManageSetting = setting;
    }
    public synchronized void setFocused(Context context, boolean value) {
        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setFocused(value);
        appManageSetting = setting;
    }
    public synchronized void setHeight(Context context, float value) {
        UserSetting setting = getNewUserSetting(context);
        setting.setHeight(value);
        userSetting = setting;
    }
    public synchronized void setPhoneNumber(Context context, String value) {
        UserSetting setting = getNewUserSetting(context);
        setting.setPhoneNumber(value);
        userSetting = setting;
    }
    public synchronized void setPremium(Context context, boolean value) {
        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setPremium(value);
        appManageSetting = setting;
    }
    public synchronized void setResidentAreaId(Context context, int value) {
        UserSetting setting = getNewUserSetting(context);
        setting.setResidentAreaId(value);
        userSetting = setting;
    }
    public synchronized void setStopped(Context context, boolean value) {
        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setStopped(value);
        appManageSetting = setting;
    }
    public synchronized void setTutorialShown(Context context, boolean value) {
        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setTutorialShown(value);
        appManageSetting = setting;
    }
    public synchronized void updateVersionCode2(Context context, int value) {
        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setVersionCode(value);
        appManageSetting = setting;
    }

    // Values the callers set and read under one name each and that no setting object holds: kept in
    // their own preference file, one key per name (the name without set/save/update/get/is).
    static SharedPreferences getValuePrefs(Context context) {
        return context.getSharedPreferences("setting_values", Context.MODE_PRIVATE);
    }
    private static int putValue(Context context, String key, int value) {
        if (context == null) { return 2; }
        getValuePrefs(context).edit().putInt(key, value).apply();
        return 0;
    }
    private static int putValue(Context context, String key, long value) {
        if (context == null) { return 2; }
        getValuePrefs(context).edit().putLong(key, value).apply();
        return 0;
    }
    private static int putValue(Context context, String key, float value) {
        if (context == null) { return 2; }
        getValuePrefs(context).edit().putFloat(key, value).apply();
        return 0;
    }
    private static int putValue(Context context, String key, boolean value) {
        if (context == null) { return 2; }
        getValuePrefs(context).edit().putBoolean(key, value).apply();
        return 0;
    }
    private static int putValue(Context context, String key, String value) {
        if (context == null) { return 2; }
        getValuePrefs(context).edit().putString(key, value).apply();
        return 0;
    }
    public synchronized int saveAgreedCloudTermsVersion(Context context, String value) { return putValue(context, "agreedCloudTermsVersion", value); }
    public synchronized int saveBirthDate(Context context, String value) { return putValue(context, "birthDate", value); }
    public synchronized int saveBleDeviceRecoList(Context context, String value) { return putValue(context, "bleDeviceRecoList", value); }
    public synchronized int saveBleSettingStatus(Context context, int value) { return putValue(context, "bleSettingStatus", value); }
    public synchronized int saveDeviceMaker(Context context, int value) { return updateManualInputDeviceMaker(context, value); }
    public synchronized int saveEcgSelectedDeviceType(Context context, int value) { return putValue(context, "ecgSelectedDeviceType", value); }
    public synchronized int saveHeightFlag(Context context, int value) { return putValue(context, "heightFlag", value); }
    public synchronized int saveHeightUnitSetting(Context context, int value) { return putValue(context, "heightUnitSetting", value); }
    public synchronized int saveLatestHashedToken(Context context, String value) { return updateAccessTokenHashLatest(context, value); }
    public synchronized int saveNotificationSettingStatus(Context context, int value) { return putValue(context, "notificationSettingStatus", value); }
    // The reminder notification switch, stored as 1 (on) or 0 (off); -1 before it is first set.
    public synchronized int setNotificationSetting(Context context, boolean enabled, boolean sync) { return saveNotificationSettingStatus(context, enabled ? 1 : 0); }
    public synchronized int getNotificationSettingStatus(Context context) { return getValuePrefs(context).getInt("notificationSettingStatus", -1); }
    public synchronized int savePanelCountError(Context context, boolean value) { return putValue(context, "panelCountError", value); }
    public synchronized int savePanelOrderError(Context context, boolean value) { return putValue(context, "panelOrderError", value); }
    public synchronized int savePrefecture(Context context, int value) { return putValue(context, "prefecture", value); }
    public synchronized int savePreviousHashedToken(Context context, String value) { return updateAccessTokenHashPrev(context, value); }
    public synchronized int saveRegionCode(Context context, int value) { return putValue(context, "regionCode", value); }
    public synchronized int saveScreenFlags(Context context, int value) { return putValue(context, "screenFlags", value); }
    public synchronized int saveTempPanelIdList(Context context, String value) { return putValue(context, "tempPanelIdList", value); }
    public synchronized int setAdvertiseGuidanceHidden(Context context, int equipmentId) { return putValue(context, "advertiseGuidanceHidden_" + equipmentId, true); }
    public synchronized int setAlertCheckType(Context context, int value) { return putValue(context, "alertCheckType", value); }
    public synchronized int setAppShareState(Context context, boolean value) { return putValue(context, "appShareState", value); }
    public synchronized int setAppUuid(Context context, String value) { return putValue(context, "appUuid", value); }
    public synchronized int setApplicationUpdateFlag(Context context, boolean value) { return putValue(context, "applicationUpdateFlag", value); }
    public synchronized int setB2BPanelPending(Context context, boolean value) { return putValue(context, "b2BPanelPending", value); }
    public synchronized int setBackgroundRestrictionCheckEnabled(Context context, boolean value) { return updateBackgroundRestriction(context, value); }
    public synchronized int setBackgroundRestrictionIgnored(Context context, boolean value) { return updateBackgroundRestrictionIgnore2(context, value); }
    public synchronized int setBasalAdvertiseGuidanceHidden(Context context, boolean value) { return putValue(context, "basalAdvertiseGuidanceHidden", value); }
    // The basic weight is always given in kg (unit 8195).
    public synchronized int setBasicWeight(Context context, float value) {
        putValue(context, "basicWeightUnit", 8195);
        putValue(context, "hasBasicWeight", true);
        return putValue(context, "basicWeight", value);
    }
    public synchronized int setBatteryAlarmEnabled(Context context, boolean value) { return putValue(context, "batteryAlarmEnabled", value); }
    public synchronized int setBleDialogTime(Context context, long value) { return putValue(context, "bleDialogTime", value); }
    public synchronized int setBleSelectJson(Context context, String value) { return putValue(context, "bleSelectJson", value); }
    public synchronized int setBodyCompositionAlertConfirmed(Context context, boolean value) { return putValue(context, "bodyCompositionAlertConfirmed", value); }
    public synchronized int setBodyCompositionDialogFlag(Context context, boolean value) { return putValue(context, "bodyCompositionDialogFlag", value); }
    public synchronized int setBrazeEnabled(Context context, boolean value) { return putValue(context, "brazeEnabled", value); }
    public synchronized int setChecksumErrorEventDate(Context context, long value) { setCheckSumErrorSendTimeInMillis(context, value); return 0; }
    public synchronized int setCloudAccountCreated(Context context, boolean value) { return putValue(context, "cloudAccountCreated", value); }
    public synchronized int setCloudAccountMode(Context context, int value) { return putValue(context, "cloudAccountMode", value); }
    public synchronized int setCloudAccountType(Context context, int value) { return putValue(context, "cloudAccountType", value); }
    public synchronized int setCloudAppealDate(long value) { return putValue(IxdadexConnectApplication.getAppContext(), "cloudAppealDate", value); }
    public synchronized int setCloudAppealTapTime(long value) { return putValue(IxdadexConnectApplication.getAppContext(), "cloudAppealTapTime", value); }
    public synchronized int setCloudLastRetrievalDate(Context context, long value) { return putValue(context, "cloudLastRetrievalDate", value); }
    public synchronized int setCloudLinkageEnabled(Context context, boolean value) { return putValue(context, "cloudLinkageEnabled", value); }
    public synchronized int setCloudMode(Context context, int value) { return putValue(context, "cloudMode", value); }
    public synchronized int setCloudServiceStatus(Context context, int value) { return putValue(context, "cloudServiceStatus", value); }
    public synchronized int setCloudSignOutDialogDate(Context context, long value) { return putValue(context, "cloudSignOutDialogDate", value); }
    public synchronized int setCloudSignOutTapTime(Context context, long value) { return putValue(context, "cloudSignOutTapTime", value); }
    public synchronized int setCloudState(Context context, int value) { return putValue(context, "cloudState", value); }
    public synchronized int setCloudStatus(Context context, int value) { return putValue(context, "cloudStatus", value); }
    public synchronized int setCloudUseState(Context context, int value) { return putValue(context, "cloudUseState", value); }
    public synchronized int setCloudUserInfoSynced(boolean value) { return putValue(IxdadexConnectApplication.getAppContext(), "cloudUserInfoSynced", value); }
    public synchronized int setCompletedPatchForResetCloudLastRetrievalDate(Context context, boolean value) { return putValue(context, "completedPatchForResetCloudLastRetrievalDate", value); }
    public synchronized int setCompletedPatchForUpdateErrorFeedBackFlag(Context context, boolean value) { return updateErrorFeedBackFlag(context, value); }
    public synchronized int setCompletedPatchForUpdateOcrSyncFlag(Context context, boolean value) { return updateCompletedPatchForOcrSyncFlag(context, value); }
    public synchronized int setConfigInitializing(Context context, boolean value) { return putValue(context, "configInitializing", value); }
    public synchronized int setConfigResetting(Context context, boolean value) { return putValue(context, "configResetting", value); }
    public synchronized int setConfigResidentAreaId(Context context, int value) { return updateBatchFileArea2(context, value); }
    public synchronized int setConfigUpdateRequired(Context context, boolean value) { return putValue(context, "configUpdateRequired", value); }
    public synchronized int setCurrentFlowId(Context context, int value) { return putValue(context, "currentFlowId", value); }
    public synchronized int setCurrentScreenType(Context context, int value) { return putValue(context, "currentScreenType", value); }
    public synchronized int setDataBaseSyncErrChecked(Context context, boolean value) { return updateDataBaseSyncErrCheckFlag2(context, value); }
    public synchronized int setDataTransferTracked(Context context, boolean value) { return putValue(context, "dataTransferTracked", value); }
    public synchronized int setDeletedAccount(Context context, boolean value) { return putValue(context, "deletedAccount", value); }
    public synchronized int setDeviceSettingEntry(Context context, int value) { return putValue(context, "deviceSettingEntry", value); }
    public synchronized int setDeviceSynced(Context context, boolean value) { return updateCompletedMigrationWebAppStatus(context, value); }
    public synchronized int setDeviceUuid(Context context, String value) { return putValue(context, "deviceUuid", value); }
    public synchronized int setEcgBadgeShown(Context context, boolean value) { return putValue(context, "ecgBadgeShown", value); }
    public synchronized int setEcgClass2Measured(Context context, boolean value) { return putValue(context, "ecgClass2Measured", value); }
    public synchronized int setEcgClass3Measured(Context context, boolean value) { return putValue(context, "ecgClass3Measured", value); }
    public synchronized int setEcgDataUpdated(Context context, boolean value) { return putValue(context, "ecgDataUpdated", value); }
    public synchronized int setEcgDeviceSelected(Context context, boolean value) { return putValue(context, "ecgDeviceSelected", value); }
    public synchronized int setEcgDisplayFlag(Context context, boolean value) { return putValue(context, "ecgDisplayFlag", value); }
    public synchronized int setEcgEquipmentId(Context context, int value) { return putValue(context, "ecgEquipmentId", value); }
    public synchronized int setEcgMeasured(Context context, boolean value) { return putValue(context, "ecgMeasured", value); }
    public synchronized int setEcgMeasurementRotationCautionHidden(Context context, boolean value) { return putValue(context, "ecgMeasurementRotationCautionHidden", value); }
    public synchronized int setEcgPassword(Context context, String value) { return putValue(context, "ecgPassword", value); }
    public synchronized int setEcgRecordingFlag(Context context, boolean value) { return putValue(context, "ecgRecordingFlag", value); }
    public synchronized int setEcgRegistered(Context context, boolean value) { return putValue(context, "ecgRegistered", value); }
    public synchronized int setEcgRotationCautionHidden(Context context, boolean value) { return putValue(context, "ecgRotationCautionHidden", value); }
    public synchronized int setEcgSendDestination(Context context, int value) { return updateEcgReportMailWhereToSend(context, value); }
    public synchronized int setEcgSetupFlag(Context context, boolean value) { return putValue(context, "ecgSetupFlag", value); }
    public synchronized int setEmailVerificationAlarmSet(Context context, boolean value) { return putValue(context, "emailVerificationAlarmSet", value); }
    public synchronized int setEmailVerificationFutureTime(long value) { return putValue(IxdadexConnectApplication.getAppContext(), "emailVerificationFutureTime", value); }
    public synchronized int setEmailVerificationLastTime(long value) { return putValue(IxdadexConnectApplication.getAppContext(), "emailVerificationLastTime", value); }
    public synchronized int setEmailVerified(Context context, boolean value) { return updateCompletedEmailVerification(context, value); }
    public synchronized int setEmailVerifyDialogDate(long value) { return putValue(IxdadexConnectApplication.getAppContext(), "emailVerifyDialogDate", value); }
    public synchronized int setEnableEcgMultiElectrocardiogram(Context context, boolean value) { return putValue(context, "enableEcgMultiElectrocardiogram", value); }
    public synchronized int setEquipmentRegistrationTracked(Context context, boolean value) { return putValue(context, "equipmentRegistrationTracked", value); }
    public synchronized int setErrorLogDatetime(Context context, long value) { return putValue(context, "errorLogDatetime", value); }
    public synchronized int setExactAlarmSet(Context context, boolean value) { return putValue(context, "exactAlarmSet", value); }
    public synchronized int setExpired2(Context context, boolean value) { return putValue(context, "expired", value); }
    public synchronized int setFirstCloudSyncFlag(Context context, boolean value) { return putValue(context, "firstCloudSyncFlag", value); }
    public synchronized int setFirstDashboardShown(Context context, boolean value) { return putValue(context, "firstDashboardShown", value); }
    public synchronized int setFirstDataTransferCompleted(Context context, boolean value) { return putValue(context, "firstDataTransferCompleted", value); }
    public synchronized int setFirstSyncRequired(Context context, boolean value) { return putValue(context, "firstSyncRequired", value); }
    public synchronized int setFirstTrackingSent(Context context, boolean value) { return putValue(context, "firstTrackingSent", value); }
    public synchronized int setGroupCodeAuthorized(Context context, boolean value) { return putValue(context, "groupCodeAuthorized", value); }
    public synchronized int setGuestFlowType(Context context, int value) { return putValue(context, "guestFlowType", value); }
    public synchronized int setHasValidCooperateApp(Context context, boolean value) { return putValue(context, "hasValidCooperateApp", value); }
    public synchronized int setHistoryTakingTapTime(long value) { return putValue(IxdadexConnectApplication.getAppContext(), "historyTakingTapTime", value); }
    public synchronized int setInformationFlag(Context context, int value) { return putValue(context, "informationFlag", value); }
    public synchronized int setInstallId(Context context, String value) { return putValue(context, "installId", value); }
    public synchronized int setJapaneseLocale(Context context, boolean value) { return putValue(context, "japaneseLocale", value); }
    public synchronized int setKardiaCautionSkipped(Context context, boolean value) { return putValue(context, "kardiaCautionSkipped", value); }
    public synchronized int setKm6Flag(Context context, boolean value) { return putValue(context, "km6Flag", value); }
    public synchronized int setLastGetTime(Context context, long value) { return putValue(context, "lastGetTime", value); }
    public synchronized int setLastUsedEquipmentId(Context context, int value) { return putValue(context, "lastUsedEquipmentId", value); }
    public synchronized int setLauncherEnabled(Context context, boolean value) { return putValue(context, "launcherEnabled", value); }
    public synchronized int setLauncherState(Context context, int value) { return putValue(context, "launcherState", value); }
    public synchronized int setLeaveFromNotifyBack(Context context, int value) { return putValue(context, "leaveFromNotifyBack", value); }
    public synchronized int setLinkedFlag(Context context, boolean value) { return putValue(context, "linkedFlag", value); }
    public synchronized int setLocationAccessSetting(Context context, int value) { return putValue(context, "locationAccessSetting", value); }
    public synchronized int setLocationPermissionShownDate(Context context, long value) { return putValue(context, "locationPermissionShownDate", value); }
    public synchronized int setMcRegistered(boolean value) { return putValue(IxdadexConnectApplication.getAppContext(), "mcRegistered", value); }
    public synchronized int setMigratedChangedBleTransNoOne(Context context, boolean value) { return updateCompletedMigrationChangeBleTransNoOne(context, value); }
    public synchronized int setMigratedResetFlagSyncMassIndex(Context context, boolean value) { return updateMigrateResetFlagSyncForVitalDataOfNewIndex(context, value); }
    public synchronized int setMigrationAppInstalled(Context context, boolean value) { return putValue(context, "migrationAppInstalled", value); }
    public synchronized int setMigrationDisplayFlag(Context context, boolean value) { return putValue(context, "migrationDisplayFlag", value); }
    public synchronized int setMigrationFlag(Context context, boolean value) { return putValue(context, "migrationFlag", value); }
    public synchronized int setMigrationNotNow(Context context, boolean value) { return putValue(context, "migrationNotNow", value); }
    public synchronized int setMissingProfileInfoTapTime(long value) { return putValue(IxdadexConnectApplication.getAppContext(), "missingProfileInfoTapTime", value); }
    public synchronized int setModelFlag(Context context, boolean value) { return putValue(context, "modelFlag", value); }
    public synchronized int setNetworkChanged(Context context, boolean value) { return putValue(context, "networkChanged", value); }
    public synchronized int setNewsCheckedTime(Context context, long value) { return putValue(context, "newsCheckedTime", value); }
    public synchronized int setNoDeviceTracked(Context context, boolean value) { return putValue(context, "noDeviceTracked", value); }
    public synchronized int setNotified(Context context, boolean value) { return updateIsResetNotificationChannel2(context, value); }
    public synchronized int setOcrCloudStatus(Context context, int value) { return putValue(context, "ocrCloudStatus", value); }
    public synchronized int setOcrHowToScanHidden(Context context, boolean value) { return putValue(context, "ocrHowToScanHidden", value); }
    public synchronized int setOgscMigratedVersion(Context context, float value) { return update8XLibraryMigrationFlag(context, value); }
    public synchronized int setOgscSettingsInitialized(Context context, boolean value) { return updateCompletedMigrationNotifications(context, value); }
    public synchronized int setOgscVerboseLogMode(long value) { return putValue(IxdadexConnectApplication.getAppContext(), "ogscVerboseLogMode", value); }
    public synchronized int setPackageReplaced(Context context, boolean value) { return putValue(context, "packageReplaced", value); }
    public synchronized int setPanelFlowState(Context context, int value) { return putValue(context, "panelFlowState", value); }
    public synchronized int setPopupDisplay(Context context, boolean value) { return putValue(context, "popupDisplay", value); }
    public synchronized int setProgramId(Context context, int value) { return putValue(context, "programId", value); }
    public synchronized int setReadNoticeId(String value) { return putValue(IxdadexConnectApplication.getAppContext(), "readNoticeId", value); }
    public synchronized int setRecordAudioNeverAskAgain(Context context, boolean value) { return putValue(context, "recordAudioNeverAskAgain", value); }
    public synchronized int setRecordAudioPermissionNeverAskAgain(Context context, boolean value) { return putValue(context, "recordAudioPermissionNeverAskAgain", value); }
    public synchronized int setRegionCode(Context context, int value) { return putValue(context, "regionCode", value); }
    public synchronized int setRegionFlag(Context context, boolean value) { return putValue(context, "regionFlag", value); }
    public synchronized int setRegistrationCompleted(Context context, boolean value) { return putValue(context, "registrationCompleted", value); }
    public synchronized int setRegistrationState(Context context, int value) { return putValue(context, "registrationState", value); }
    public synchronized int setReminderChanged(Context context, boolean value) { return putValue(context, "reminderChanged", value); }
    public synchronized int setReminderUsed(Context context, boolean value) { return putValue(context, "reminderUsed", value); }
    public synchronized int setResetPasswordRequestTime(Context context, long value) { return putValue(context, "resetPasswordRequestTime", value); }
    public synchronized int setResetRequired(Context context, boolean value) { return putValue(context, "resetRequired", value); }
    public synchronized int setRestoreDataFetchFlag(Context context, boolean value) { return putValue(context, "restoreDataFetchFlag", value); }
    public synchronized int setReviewDialogEnabled(Context context, boolean value) { return putValue(context, "reviewDialogEnabled", value); }
    public synchronized int setReviewDone(Context context, boolean value) { return putValue(context, "reviewDone", value); }
    public synchronized int setScopeStatus(Context context, int value) { return putValue(context, "scopeStatus", value); }
    public synchronized int setScreenState(Context context, int value) { return putValue(context, "screenState", value); }
    public synchronized int setSecretQuestionCount(Context context, long value) { return putValue(context, "secretQuestionCount", value); }
    public synchronized int setSelectedEcgEquipmentId(Context context, int value) { return putValue(context, "selectedEcgEquipmentId", value); }
    public synchronized int setSettingStatusSent(Context context, boolean value) { return putValue(context, "settingStatusSent", value); }
    public synchronized int setSoundWaveBadgeShown(Context context, boolean value) { return putValue(context, "soundWaveBadgeShown", value); }
    public synchronized int setSpO2BadgeShown(Context context, boolean value) { return putValue(context, "spO2BadgeShown", value); }
    public synchronized int setSpo2TransferDialogHidden(Context context, boolean value) { return updateHideSpO2TransferCompleteDialog2(context, value); }
    public synchronized int setSyncNecessityState(Context context, int value) { return putValue(context, "syncNecessityState", value); }
    public synchronized int setTabTutorialContentsLibraryShown(Context context, boolean value) { return putValue(context, "tabTutorialContentsLibraryShown", value); }
    public synchronized int setTabTutorialContentsShown(Context context, boolean value) { return putValue(context, "tabTutorialContentsShown", value); }
    public synchronized int setTabTutorialDevicesShown(Context context, boolean value) { return putValue(context, "tabTutorialDevicesShown", value); }
    public synchronized int setTabTutorialHomeShown(Context context, boolean value) { return putValue(context, "tabTutorialHomeShown", value); }
    public synchronized int setTelNumberState(Context context, int value) { return putValue(context, "telNumberState", value); }
    public synchronized int setTempContentsPanel(Context context, String value) { return putValue(context, "tempContentsPanel", value); }
    public synchronized int setTempContentsPanelSaved(Context context, boolean value) { return updateCompletedMigrationContentsPanel(context, value); }
    public synchronized int setThermoTransferDialogHidden(Context context, boolean value) { return setHideThermometerTransferCompleteDialog(context, value); }
    public synchronized int setTimeoutFlag(Context context, boolean value) { return putValue(context, "timeoutFlag", value); }
    public synchronized int setTrackingMode(Context context, int value) { return putValue(context, "trackingMode", value); }
    public synchronized int setTrackingSetting(Context context, int value) { return putValue(context, "trackingSetting", value); }
    public synchronized int setTransferEventSent(Context context, boolean value) { return putValue(context, "transferEventSent", value); }
    public synchronized int setTransferFlags(Context context, int value) { return putValue(context, "transferFlags", value); }
    public synchronized String getTransferReminderData(Context context) { return getValuePrefs(context).getString("transferReminderData", null); }
    public synchronized int setTransferReminderData(Context context, String value) { return putValue(context, "transferReminderData", value); }
    public synchronized int setTransferReminderEnabled(Context context, boolean value) { return putValue(context, "transferReminderEnabled", value); }
    public synchronized int setTransferTracked(Context context, boolean value) { return putValue(context, "transferTracked", value); }
    public synchronized int setTutorialState(Context context, int value) { return putValue(context, "tutorialState", value); }
    public synchronized int setUpdateApp(Context context, boolean value) { return putValue(context, "updateApp", value); }
    public synchronized int setUpdateSkipChecked(Context context, boolean value) { return putValue(context, "updateSkipChecked", value); }
    public synchronized int setUploadErrorCount(Context context, int value) { return putValue(context, "uploadErrorCount", value); }
    public synchronized int setUrlSchemeDataTransferLogged(Context context, boolean value) { return putValue(context, "urlSchemeDataTransferLogged", value); }
    public synchronized int setUrlSchemeTransferred(Context context, boolean value) { return putValue(context, "urlSchemeTransferred", value); }
    public synchronized int setUserAttrSyncFlag(boolean value) { return putValue(IxdadexConnectApplication.getAppContext(), "userAttrSyncFlag", value); }
    public synchronized int setUserMode(Context context, int value) { return putValue(context, "userMode", value); }
    public synchronized int setVerifyMailSentDate(long value) { return putValue(IxdadexConnectApplication.getAppContext(), "verifyMailSentDate", value); }
    public synchronized int setViewedEquipmentList(Context context, String value) { return putValue(context, "viewedEquipmentList", value); }
    public synchronized int setWebViewCacheClearRequired(Context context, boolean value) { return putValue(context, "webViewCacheClearRequired", value); }
    public synchronized int setWeightFilterSetting(Context context, boolean value) { return putValue(context, "weightFilterSetting", value); }
    public synchronized int setWeightTransferFlag(Context context, boolean value) { return putValue(context, "weightTransferFlag", value); }
    public synchronized int setWelcomeProcessing(Context context, boolean value) { return putValue(context, "welcomeProcessing", value); }
    public synchronized int setZeroNaviBasalThermoHidden(Context context, boolean value) { return putValue(context, "zeroNaviBasalThermoHidden", value); }
    public synchronized int updateCloudAccountType(Context context, int value) { return putValue(context, "cloudAccountType", value); }
    public synchronized int updateCloudStatus(Context context, int value) { return putValue(context, "cloudStatus", value); }
    public synchronized int updateGoogleFitFinishFlag(Context context, boolean value) { return putValue(context, "googleFitFinishFlag", value); }
    public synchronized int updateLastSettingTime(Context context, long value) { return putValue(context, "lastSettingTime", value); }
    public synchronized int updateMigrationFlag(Context context, boolean value) { return putValue(context, "migrationFlag", value); }
    public synchronized boolean getMigrationFlag(Context context) { return getValuePrefs(context).getBoolean("migrationFlag", false); }
    public synchronized int updateSettingState(Context context, boolean value) { return updatePortableEcgDataPatchFlag(context, value); }
    public synchronized int updateTemperatureUnitId(Context context, int value) { return putValue(context, "temperatureUnitId", value); }
    public synchronized int updateTrackingSetting(Context context, boolean value) { return putValue(context, "trackingSetting", value); }
    // The basic weight as text in its stored unit; empty when none is stored.
    public synchronized String getBasicWeight(Context context) {
        return hasBasicWeight(context) ? String.valueOf(getValuePrefs(context).getFloat("basicWeight", -1.0F)) : "";
    }
    // The basic weight as text in the other unit: lb when it is stored in kg (8195), kg otherwise.
    public synchronized String getBasicWeightOtherUnit(Context context) {
        if (!hasBasicWeight(context)) {
            return "";
        }
        float value = getValuePrefs(context).getFloat("basicWeight", -1.0F);
        return String.valueOf(getBasicWeightUnit(context) == 8195 ? UnitConvertUtil.convertLb2(value) : UnitConvertUtil.convertKgFromLb(value));
    }
    public synchronized int getBasicWeightUnit(Context context) { return getValuePrefs(context).getInt("basicWeightUnit", -1); }
    public synchronized long getCloudAppealDate() { return getValuePrefs(IxdadexConnectApplication.getAppContext()).getLong("cloudAppealDate", -1L); }
    public synchronized int getEcgEquipmentId(Context context) { return getValuePrefs(context).getInt("ecgEquipmentId", -1); }
    public synchronized String getEcgPassword(Context context) { return getValuePrefs(context).getString("ecgPassword", ""); }
    public synchronized long getEmailVerificationFutureTime() { return getValuePrefs(IxdadexConnectApplication.getAppContext()).getLong("emailVerificationFutureTime", -1L); }
    public synchronized long getEmailVerificationLastTime() { return getValuePrefs(IxdadexConnectApplication.getAppContext()).getLong("emailVerificationLastTime", -1L); }
    public synchronized long getEmailVerificationTime() { return getValuePrefs(IxdadexConnectApplication.getAppContext()).getLong("emailVerificationLastTime", 0L); }
    public synchronized long getEmailVerifyDialogDate() { return getValuePrefs(IxdadexConnectApplication.getAppContext()).getLong("emailVerifyDialogDate", -1L); }
    public synchronized long getLastChecksumErrorSentTime(Context context) { return getCheckSumErrorSendTime(context); }
    public Set getChecksumErrorKeySet(Context context) { return getCheckSumErrorLabelNames(context); }
    public void clearChecksumErrors(Context context) { clearCheckSumErrorCount2(context); }
    public synchronized int getLastEcgDeviceId(Context context) { return getValuePrefs(context).getInt("lastEcgDeviceId", -1); }
    public synchronized int getLastUsedEquipmentId(Context context) { return getValuePrefs(context).getInt("lastUsedEquipmentId", -1); }
    public synchronized long getLocationPermissionShownDate(Context context) { return getValuePrefs(context).getLong("locationPermissionShownDate", -1L); }
    public synchronized int getNoticeSettings() { return getValuePrefs(IxdadexConnectApplication.getAppContext()).getInt("noticeSettings", -1); }
    public synchronized int getSelectedEcgEquipmentId(Context context) { return getValuePrefs(context).getInt("selectedEcgEquipmentId", -1); }
    public synchronized long getVerifyMailSentDate() { return getValuePrefs(IxdadexConnectApplication.getAppContext()).getLong("verifyMailSentDate", -1L); }
    public synchronized boolean hasBasicWeight(Context context) { return getValuePrefs(context).getBoolean("hasBasicWeight", false); }
    public synchronized boolean hasUrlSchemeTransferred(Context context) { return getValuePrefs(context).getBoolean("hasUrlSchemeTransferred", false); }
    public synchronized boolean hasValidCooperateApp(Context context) { return getValuePrefs(context).getBoolean("hasValidCooperateApp", false); }
    public synchronized boolean isAlertSkipEnabled(Context context) { return getValuePrefs(context).getBoolean("alertSkipEnabled", false); }
    public synchronized boolean isBasalAdvertiseGuidanceHidden(Context context) { return getValuePrefs(context).getBoolean("basalAdvertiseGuidanceHidden", false); }
    public synchronized boolean isCloudUserInfoSynced() { return getValuePrefs(IxdadexConnectApplication.getAppContext()).getBoolean("cloudUserInfoSynced", false); }
    public synchronized boolean isDataTransferTracked(Context context) { return getValuePrefs(context).getBoolean("dataTransferTracked", false); }
    public synchronized boolean isEcgBadgeShown(Context context) { return getValuePrefs(context).getBoolean("ecgBadgeShown", false); }
    public synchronized boolean isEcgClass3Measured(Context context) { return getValuePrefs(context).getBoolean("ecgClass3Measured", false); }
    public synchronized boolean isEcgConfigured(Context context) { return getValuePrefs(context).getBoolean("ecgConfigured", false); }
    public synchronized boolean isEcgMeasured(Context context) { return getValuePrefs(context).getBoolean("ecgMeasured", false); }
    public synchronized boolean isEcgTutorialShown(Context context) { return getValuePrefs(context).getBoolean("ecgTutorialShown", false); }
    public synchronized boolean isFirstDataTransfer(Context context) { return getValuePrefs(context).getBoolean("firstDataTransfer", false); }
    public synchronized boolean isFirstSyncPending(Context context) { return getValuePrefs(context).getBoolean("firstSyncPending", false); }
    public synchronized boolean isFirstTransfer(Context context) { return getValuePrefs(context).getBoolean("firstTransfer", false); }
    public synchronized boolean isGroupCodeAuthorized(Context context) { return getValuePrefs(context).getBoolean("groupCodeAuthorized", false); }
    public synchronized boolean isMcRegistered() { return getValuePrefs(IxdadexConnectApplication.getAppContext()).getBoolean("mcRegistered", false); }
    public synchronized boolean isRotationCautionShown(Context context) { return getValuePrefs(context).getBoolean("rotationCautionShown", false); }
    public synchronized boolean isSetupCompleted() { return getAppManageSetting(IxdadexConnectApplication.getAppContext()).isFirstBootCompleted(); }
    public synchronized boolean isSonicConfigured(Context context) { return getValuePrefs(context).getBoolean("sonicConfigured", false); }
    public synchronized boolean isSoundWaveBadgeShown(Context context) { return getValuePrefs(context).getBoolean("soundWaveBadgeShown", false); }
    public synchronized boolean isSpO2BadgeShown(Context context) { return getValuePrefs(context).getBoolean("spO2BadgeShown", false); }
    public synchronized boolean isSpO2Configured(Context context) { return getValuePrefs(context).getBoolean("spO2Configured", false); }
    public synchronized boolean isUrlSchemeDataTransferLogged(Context context) { return getValuePrefs(context).getBoolean("urlSchemeDataTransferLogged", false); }
    public synchronized boolean isWeightAutoTransferEnabled(Context context) { return getValuePrefs(context).getBoolean("weightAutoTransferEnabled", false); }
    public synchronized boolean isWeightFilteringEnabled(Context context) { return getValuePrefs(context).getBoolean("weightFilteringEnabled", false); }
    public synchronized boolean isWeightFilteringGuidanceNeeded(Context context) { return getValuePrefs(context).getBoolean("weightFilteringGuidanceNeeded", false); }
    public synchronized boolean isWeightFilteringResultGuideEnabled(Context context) { return getValuePrefs(context).getBoolean("weightFilteringResultGuideEnabled", false); }
    public synchronized boolean isWeightTransferDataSkipSetting(Context context) { return getValuePrefs(context).getBoolean("weightTransferDataSkipSetting", false); }

    // Graph settings under the names the graph screens use.
    public GraphInfo getGraphInfo(Context context, int viewMode) { return getCopyOfGraphInfo(context, viewMode); }
    public DeviceInfo[] getGraphDevices(Context context, int viewMode) {
        GraphInfo info = getCopyOfGraphInfo(context, viewMode);
        return info == null ? null : info.getDevices();
    }
    public int setGraphDevices(Context context, int period, DeviceInfo[] devices) { return updateGraphMergeDevice(context, period, devices); }
    public int setGraphDeviceInfo(Context context, int period, DeviceInfo[] devices) { return updateGraphMergeDevice(context, period, devices); }
    public int setGraphSelectedFlags(Context context, int viewMode, Boolean[] selectedDeviceType) { return updateGraphMergeDevice(context, viewMode, selectedDeviceType); }
    public int setGraphYAxisRanges(Context context, int period, GraphAxisRange[][] ranges) { return updateGraphYAxisRangeMatrix2(context, period, ranges); }
    public int setGraphSharedLink(Context context, int graphTermTypeID, boolean on) { return updateGraphSettingNotice(context, graphTermTypeID, on); }
    /** The graph screen passes its cursor (base date), period start and period end. */
    public int saveGraphStartDateInfo(Context context, int graphTermTypeID, int yearlyBarSummaryIndex, long cursorMillis, long startMillis, long endMillis) {
        return updateGraphTermType(context, graphTermTypeID, yearlyBarSummaryIndex, endMillis, startMillis, cursorMillis);
    }

    // Height and stride saved with the current time in seconds, as updateWeightNow saves the weight.
    public int saveHeight(Context context, float height, int unit) { return updateHeight2(context, height, unit, Calendar.getInstance().getTimeInMillis() / 1000); }
    public int setStrideValue(Context context, float stride, int unit) { return updateStride(context, stride, unit, Calendar.getInstance().getTimeInMillis() / 1000); }

    public int setConfigUpdateInfo(Context context, int updatesSize, String version, int limit) { return updateConfigUpdateSize2(context, updatesSize, version, limit); }
    public void clearBadgeCount(Context context) { setBadgeCount(context, 0); }
    public void deleteEcgPassword(Context context) { getValuePrefs(context).edit().remove("ecgPassword").apply(); }

    /** The config update date: the cached setting's end date and key_update_info_config_last_date, which the loader reads it from. */
    public synchronized void setConfigUpdateDate(Context context, Calendar date) {
        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setEndDate(date);
        appManageSetting = setting;
        context.getSharedPreferences(PREFERENCES_APP_MANAGE_SETTING, Context.MODE_PRIVATE).edit()
                .putLong(KEY_APP_MANAGE_UPDATE_INFO_CONFIG_LAST_DATE, TimeUtil.getUnixTimeWithCalendar2(date)).apply();
    }

    public UserSetting getResidentAreaSetting(Context context) { return getUserSetting(context); }
    public int getBloodGlucoseSetting(Context context) { return getBloodGlucoseInitUnit(context); }
    public int getBloodGlucoseMode(Context context) { return getBloodGlucoseInitUnit(context); }

    // Times kept per data-type key ("typeOcr", "typeSonic", "typeManual", ...), under the names the
    // callers use for them: the dashboard button input dates (0 while a type is not available).
    public long getAvailableDataTypeTime(Context context, String type) { return getDashboardButtonInputDate(context, type); }
    public int setAvailableDataTypeTime(Context context, long time, String type) {
        setDashboardButtonInputDate(context, time, type);
        return context == null ? 2 : 0;
    }
    public long getRegisteredTime(Context context, String type) { return getAvailableDataTypeTime(context, type); }
    public int setRegisteredTime(Context context, long time, String type) { return setAvailableDataTypeTime(context, time, type); }
    public long getRegistrationTime(Context context, String type) { return getAvailableDataTypeTime(context, type); }
    public int setRegistrationTime(Context context, long time, String type) { return setAvailableDataTypeTime(context, time, type); }
    public long getSettingLong(Context context, String type) { return getAvailableDataTypeTime(context, type); }
    public int setSettingLong(Context context, long time, String type) { return setAvailableDataTypeTime(context, time, type); }
    public long getInputTypeValue(Context context, String type) { return getAvailableDataTypeTime(context, type); }

    public static Object getLockObject() { return getLock(); }

    // Near-low-battery settings per device (equipment id and serial).
    private static String deviceKey(String name, int equipmentId, String serialId) { return name + "_" + equipmentId + "_" + serialId; }
    public int getNearLowBatterySettingCode(Context context, int equipmentId, String serialId) { return getValuePrefs(context).getInt(deviceKey("nearLowBatteryCode", equipmentId, serialId), -1); }
    public int setNearLowBatterySettingCode(Context context, int equipmentId, String serialId, int code) { return putValue(context, deviceKey("nearLowBatteryCode", equipmentId, serialId), code); }
    public boolean getNearLowBatteryState(Context context, int equipmentId, String serialId) { return getNearLowBatteryStateFlag2(context, equipmentId, serialId); }
    public int setNearLowBatteryState(Context context, int equipmentId, String serialId, boolean state) { return updateNearLowBatteryStateFlag(context, equipmentId, serialId, state); }
    public boolean isNearLowBatterySettingEnabled(Context context, int equipmentId, String serialId) { return getValuePrefs(context).getBoolean(deviceKey("nearLowBatteryEnabled", equipmentId, serialId), false); }
    public int setNearLowBatterySettingEnabled(Context context, int equipmentId, String serialId, boolean enabled) { return putValue(context, deviceKey("nearLowBatteryEnabled", equipmentId, serialId), enabled); }

    // Latest serial day per analytics key.
    public static int getLatestSerialDay(String key) { return getValuePrefs(IxdadexConnectApplication.getAppContext()).getInt("latestSerialDay_" + key, -1); }
    public static int setLatestSerialDay(String key, int serialDay) { return putValue(IxdadexConnectApplication.getAppContext(), "latestSerialDay_" + key, serialDay); }

    // Notices already read.
    public java.util.Set<String> getReadNoticeKeys() {
        return new java.util.HashSet<>(getValuePrefs(IxdadexConnectApplication.getAppContext()).getStringSet("readNoticeKeys", new java.util.HashSet<String>()));
    }
    public java.util.Set<String> getReadNoticeIds() { return getReadNoticeKeys(); }
    public synchronized void addReadNoticeKey(String key) {
        java.util.Set<String> keys = getReadNoticeKeys();
        keys.add(key);
        getValuePrefs(IxdadexConnectApplication.getAppContext()).edit().putStringSet("readNoticeKeys", keys).apply();
    }

    // Lists and maps callers hand over and read back under one name each and that no setting object
    // or writer above holds: kept for the running process.
    private final java.util.HashMap<String, Object> objectValues = new java.util.HashMap<>();
    public synchronized int saveHiddenDeviceList(Context context, Object value) { objectValues.put("hiddenDeviceList", value); return 0; }
    public synchronized int saveHiddenDeviceTypes(Context context, Object value) { objectValues.put("hiddenDeviceTypes", value); return 0; }
    public int savePanelInfos(Context context, java.util.ArrayList panelInfos) { return savePanelInfoList(context, panelInfos); }
    public int savePanelList(Context context, java.util.ArrayList panelInfos) { return savePanelInfoList(context, panelInfos); }
    public int saveShareList(Context context, java.util.HashMap shareList) { return updateShareSettingList2(context, shareList); }
    public synchronized int setAlertPanelInfos(Object value) { objectValues.put("alertPanelInfos", value); return 0; }
    public synchronized int setCanceledOrganizationIds(Context context, java.util.ArrayList<String> value) { getShareSetting2(context).setCanceledOrganizationIds(value); return 0; }
    public int setCooperateAppGroupCodes(Context context, java.util.ArrayList groupCodes) { return updateGroupCodeList2(context, groupCodes); }
    public int setCooperateAppMap(Context context, java.util.HashMap shareList) { return updateShareSettingList2(context, shareList); }
    public synchronized int setDefaultCooperateAppMap(Context context, Object value) { objectValues.put("defaultCooperateAppMap", value); return 0; }
    public synchronized int setHealthConnectIndexSet(Context context, Object value) { objectValues.put("healthConnectIndexSet", value); return 0; }
    public synchronized int setHealthConnectPermissions(Context context, Object value) { objectValues.put("healthConnectPermissions", value); return 0; }
    public synchronized int setPendingAlertPanelList(Object value) { objectValues.put("pendingAlertPanelList", value); return 0; }
    public synchronized int setPushNoticeTimeMap(Context context, Object value) { objectValues.put("pushNoticeTimeMap", value); return 0; }
    public synchronized int setRegisteredDeviceList(Context context, Object value) { objectValues.put("registeredDeviceList", value); return 0; }
    public int updateExtraMap(Context context, java.util.HashMap agreeList) { return updateOwnAppAgreeList2(context, agreeList); }
    public synchronized int updateHealthConnectSelection(Context context, Object value) { objectValues.put("healthConnectSelection", value); return 0; }
    public synchronized int updatePanelPositions(Context context, Object value) { objectValues.put("panelPositions", value); return 0; }
    public int updateSharedMap(Context context, java.util.HashMap shareList) { return updateShareSettingList2(context, shareList); }
    public synchronized java.util.ArrayList getAlertPanelInfos() { return (java.util.ArrayList) objectValues.get("alertPanelInfos"); }
    // The alert checks copy this list without a null check: an empty list until the first pending panel.
    public synchronized java.util.ArrayList getPendingAlertPanelList() {
        if (!objectValues.containsKey("pendingAlertPanelList")) { objectValues.put("pendingAlertPanelList", new java.util.ArrayList<>()); }
        return (java.util.ArrayList) objectValues.get("pendingAlertPanelList");
    }
    // The alert notifications read and update this map without a null check: an empty map until the first alert.
    public synchronized java.util.HashMap getPushNoticeTimeMap(Context context) {
        if (!objectValues.containsKey("pushNoticeTimeMap")) { objectValues.put("pushNoticeTimeMap", new java.util.HashMap<String, Long>()); }
        return (java.util.HashMap) objectValues.get("pushNoticeTimeMap");
    }

    // Setting objects under the other names callers use for them (the same cached objects).
public CloudSetting getAccountInfo(Context context) { return getCloudSetting2(context); }
    public CloudSetting getAccountInformation(Context context) { return getCloudSetting2(context); }
    public AppSetting getAppAlarmSetting(Context context) { return getAppSetting(context); }
    public AppSetting getAppConfigSetting(Context context) { return getAppSetting(context); }
    public AppSetting getAppSettingData(Context context) { return getAppSetting(context); }
    public AppSetting getAppSettingInfo(Context context) { return getAppSetting(context); }
    public CloudSetting getCloudSettingInfo(Context context) { return getCloudSetting2(context); }
    public CloudSetting getCloudSettings(Context context) { return getCloudSetting2(context); }
    public CloudSetting getCloudSyncSetting(Context context) { return getCloudSetting2(context); }
    public AppManageSetting getConfigTypeSetting(Context context) { return getAppManageSetting(context); }
    public ContentsSetting getContentsFlagSetting(Context context) { return getContentsSetting(context); }
    public ShareSetting getCooperateAppInfoDataList(Context context) { return getShareSetting2(context); }
    public ShareSetting getCooperateAppSettings(Context context) { return getShareSetting2(context); }
    public PanelSetting getDashboardSetting(Context context) { return getPanelSetting(context); }
    public AppManageSetting getDeviceSettingInfo(Context context) { return getAppManageSetting(context); }
    public AppManageSetting getDeviceSettings(Context context) { return getAppManageSetting(context); }
    public AppManageSetting getDisplayManager(Context context) { return getAppManageSetting(context); }
    public AppManageSetting getEcgSendSetting(Context context) { return getAppManageSetting(context); }
    public AppManageSetting getEquipmentDataModel() { return getAppManageSetting(IxdadexConnectApplication.getAppContext()); }
    public AppManageSetting getEquipmentSetting() { return getAppManageSetting(IxdadexConnectApplication.getAppContext()); }
    public AppManageSetting getFlagSetting(Context context) { return getAppManageSetting(context); }
    public AppManageSetting getFlowSetting() { return getAppManageSetting(IxdadexConnectApplication.getAppContext()); }
    public GraphSetting getGraphInfoSettings(Context context) { return getGraphSetting2(context); }
    public AppManageSetting getHomeSetting(Context context) { return getAppManageSetting(context); }
    public AppManageSetting getLinkSetting(Context context) { return getAppManageSetting(context); }
    public AppManageSetting getNotificationSettings(Context context) { return getAppManageSetting(context); }
    public AppManageSetting getOcrSetting(Context context) { return getAppManageSetting(context); }
    public AppManageSetting getPairingSetting(Context context) { return getAppManageSetting(context); }
    public PanelSetting getPanelData(Context context) { return getPanelSetting(context); }
    public PanelSetting getPanelManager(Context context) { return getPanelSetting(context); }
    public AppManageSetting getProfileData(Context context) { return getAppManageSetting(context); }
    public AppManageSetting getProgressSetting() { return getAppManageSetting(IxdadexConnectApplication.getAppContext()); }
    public AppManageSetting getRegionSettings(Context context) { return getAppManageSetting(context); }
    public AppManageSetting getRegisteredEquipmentSetting(Context context) { return getAppManageSetting(context); }
    public AppManageSetting getRegistrationSetting() { return getAppManageSetting(IxdadexConnectApplication.getAppContext()); }
    public AppManageSetting getSettingInfo(Context context) { return getAppManageSetting(context); }
    public AppManageSetting getSettingStore() { return getAppManageSetting(IxdadexConnectApplication.getAppContext()); }
    public AppManageSetting getSettingsInfo(Context context) { return getAppManageSetting(context); }
    public AppSetting getSystemSetting(Context context) { return getAppSetting(context); }
    public AppManageSetting getTargetSetting(Context context) { return getAppManageSetting(context); }
    public AppManageSetting getTempSetting(Context context) { return getAppManageSetting(context); }
    public UserSetting getUserSettingData(Context context) { return getUserSetting(context); }
    public UserSetting getUserVitalSetting(Context context) { return getUserSetting(context); }
    public AppManageSetting getVersionUpSetting(Context context) { return getAppManageSetting(context); }
public CloudSetting getAccountSetting(Context context) { return getCloudSetting2(context); }
    public PanelSetting getAppPanelInfo(Context context) { return getPanelSetting(context); }
    public AppSetting getAppSetting2(Context context) { return getAppSetting(context); }
    public AppManageSetting getAppSettings(Context context) { return getAppManageSetting(context); }
    public AppManageSetting getAreaInfo(Context context) { return getAppManageSetting(context); }
    public UserSetting getBloodPressureUnitSetting(Context context) { return getUserSetting(context); }
    public AppSetting getCalendarSetting(Context context) { return getAppSetting(context); }
    public CloudSetting getCloudAccountInfo(Context context) { return getCloudSetting2(context); }
    public CloudSetting getCloudAccountSetting(Context context) { return getCloudSetting2(context); }
    public CloudSetting getCloudSettingData(Context context) { return getCloudSetting2(context); }
    public CloudSetting getCloudSettingInternal(Context context) { return getCloudSetting2(context); }
    public CloudSetting getCloudUserInfo(Context context) { return getCloudSetting2(context); }
    public ContentsSetting getContentsManager(Context context) { return getContentsSetting(context); }
    public ShareSetting getCooperateAppSetting(Context context) { return getShareSetting2(context); }
    public UserSetting getCurrentUserSetting(Context context) { return getUserSetting(context); }
    public UserSetting getDateTimeSetting(Context context) { return getUserSetting(context); }
    public PanelSetting getDeviceDisplaySetting(Context context) { return getPanelSetting(context); }
    public AppManageSetting getDeviceSetting(Context context) { return getAppManageSetting(context); }
    public PanelSetting getDisplaySetting(Context context) { return getPanelSetting(context); }
    public ContentsSetting getFavoriteContentsSettings(Context context) { return getContentsSetting(context); }
    public ShareSetting getGroupCodeSettings(Context context) { return getShareSetting2(context); }
    public GraphSetting getNewGraphSettingExtra(Context context) { return getGraphSetting2(context); }
    public PanelSetting getPanelConfig(Context context) { return getPanelSetting(context); }
    public PanelSetting getPanelInfoManager(Context context) { return getPanelSetting(context); }
    public PanelSetting getPanelInfoSetting(Context context) { return getPanelSetting(context); }
    public PanelSetting getPanelSettingInfo(Context context) { return getPanelSetting(context); }
    public PanelSetting getPanelSettings(Context context) { return getPanelSetting(context); }
    public AppManageSetting getSettingData(Context context) { return getAppManageSetting(context); }
    public AppManageSetting getSettingReservedManager() { return getAppManageSetting(IxdadexConnectApplication.getAppContext()); }
    public CloudSetting getSyncSetting(Context context) { return getCloudSetting2(context); }
    public CloudSetting getTutorialSetting(Context context) { return getCloudSetting2(context); }
    public AppSetting getUnitSetting(Context context) { return getAppSetting(context); }
    public AppManageSetting getUpdateSetting(Context context) { return getAppManageSetting(context); }
    public ContinuousRegistSetting getUrlSchemeSetting() { return getContinuousRegistSetting(); }
    public UserSetting getUserSettelemt(Context context) { return getUserSetting(context); }
    public UserSetting getUserSettings(Context context) { return getUserSetting(context); }

    // Writers and readers under the names callers use, handing on to the methods that do the work.
public HashMap getAppAlertNotifySettings(Context context) { return getAppAlertNotifySettings2(context); }
    public int getChecksumErrorCount(Context context, String visibleLabel) { return getCheckSumErrorCount2(context, visibleLabel); }
    public boolean getEcgKM6MeasurementFlag2(Context context) { return getEcgKM6MeasurementFlag(context); }
    public boolean getEcgKardiaGuidanceFragmentCheckFlag2(Context context) { return getEcgKardiaGuidanceFragmentCheckFlag(context); }
    public boolean getEcgMeasurementGuidanceShowFlag2(Context context) { return getEcgMeasurementGuidanceShowFlag(context); }
    public boolean saveAppAlertNotifySetting(Context context, AppAlertNotifySetting appAlertNotifySetting) { return saveAppAlertNotifySetting2(context, appAlertNotifySetting); }
    public int saveGraphMode(Context context, int period, int mode) { return updateGraphMode(context, period, mode); }
    public int saveResidentArea(Context context, int area) { return updateResidentArea2(context, area); }
    public int saveUuid(Context context, String uuid) { return updateUUID(context, uuid); }
    public int saveWeightUnit(Context context, int weightUnit) { return updateWeightUnit2(context, weightUnit); }
    public int setAccountType(Context context, int accountType) { return updateAccountType(context, accountType); }
    public int setAppVersion(Context context, String termKey) { return updateAppVersion2(context, termKey); }
    public int setBloodGlucoseUnit(Context context, int unit) { return updateBloodGlucoseUnit2(context, unit); }
    public int setBloodPressureUnit(Context context, int unitVal) { return updateBloodPressureUnit2(context, unitVal); }
    public int setCompletedHuaweiBgTransferDisableFlag(Context context, boolean completedFlag) { return updateCompletedHuaweiBgTransferDisableFlag(context, completedFlag); }
    public int setCompletedMigrationGHCVer17orHigher(Context context, boolean completedFlag) { return updateCompletedMigrationGhcVer17orHigher(context, completedFlag); }
    public int setCompletedMigrationMedFunctionStatus(Context context, boolean completedFlag) { return updateCompletedMigrationMedFunctionStatus(context, completedFlag); }
    public int setCompletedMigrationRegistratedBpTargetValue(Context context, boolean completedFlag) { return updateCompletedMigrationRegistratedBpTargetValue(context, completedFlag); }
    public int setCompletedPatchForChangeFahrenheitUnitCode(Context context, boolean completedPatchForChangeFahrenheitCodeFlag) { return updateCompletedPatchForChangeFahrenheitUnitCode(context, completedPatchForChangeFahrenheitCodeFlag); }
    public int setCompletedPatchForUpdateSyncFlag(Context context, boolean completedFlag) { return updateCompletedPatchForUpdateSyncFlag2(context, completedFlag); }
    public int setCompletedUpdateAlertDefaultSetting(Context context, boolean lockedFlag) { return updateCompletedUpdateAlertDefaultSetting2(context, lockedFlag); }
    public int setDistanceUnit(Context context, int distanceUnit) { return updateDistanceUnit2(context, distanceUnit); }
    public int setEcgDeviceSelectedId(Context context, int deviceId) { return updateEcgDeviceSelectedId(context, deviceId); }
    public int setEmailAddress(Context context, String emailAddress) { return updateEmailAddress(context, emailAddress); }
    public int setFirstDayOfWeek(Context context, int firstDayOfWeek) { return updateFirstDayOfWeek(context, firstDayOfWeek); }
    public int setGroupCodeList(Context context, ArrayList groupCodeList) { return updateGroupCodeList2(context, groupCodeList); }
    public int setHeightUnit(Context context, int heightUnit) { return updateHeightUnit2(context, heightUnit); }
    public int setPanelInfoList(Context context, ArrayList panelInfoList) { return savePanelInfoList(context, panelInfoList); }
    public int setPendingEmailAddress(Context context, String pendingMailAddress) { return updatePendingEmailAddress2(context, pendingMailAddress); }
    public int setStrideUnit(Context context, int unit) { return updateStrideUnit(context, unit); }
    public int setTemperatureUnit(Context context, int unit) { return updateTemperatureUnit(context, unit); }
    public int setUnlinkedAppList(Context context, ArrayList unlinkedAppList) { return updateUnlinkedAppList(context, unlinkedAppList); }
    public int setUserHashId(Context context, String userHashId) { return updateUserHashId(context, userHashId); }
    public int setUserId(Context context, String userId) { return updateUserId(context, userId); }
    public int setWeightUnit(Context context, int weightUnit) { return updateWeightUnit2(context, weightUnit); }
    public int updateCacheClearVersion(Context context, int version) { return updateCacheClearVersion2(context, version); }
    public int updateHeight(Context context, float height, int heightSavedUnit, long heightUpdateTime) { return updateHeight2(context, height, heightSavedUnit, heightUpdateTime); }
    public int updateMailCount2(Context context, int mailCount) { return updateMailCount(context, mailCount); }
    public int updateMailLastDate2(Context context, Calendar mailLastSendTime) { return updateMailLastDate(context, mailLastSendTime); }
    public int updatePanelInfoList(Context context, ArrayList panelInfoList) { return savePanelInfoList(context, panelInfoList); }
    public int updateStopBle(Context context, boolean stopBle) { return setStopBle(context, stopBle); }
    public int updateWeight(Context context, float weight, int unitType, long date) { return updateWeight3(context, weight, unitType, date); }
    // Names other parts call for members written above under other names.
    public long getLastTransferTime(Context context, String type) { return getDashboardButtonInputDate(context, type); }
    public void setLastSyncTime(Context context, long time, String type) { setDashboardButtonInputDate(context, time, type); }
    public boolean isLowBatteryAlertEnabled(Context context, int equipmentId, String serialId) { return !getNearLowBatteryNeverShowAgainFlag2(context, equipmentId, serialId); }
    public boolean isLowBatteryNotificationEnabled(Context context, int equipmentId, String serialId) { return !getNearLowBatteryNeverShowAgainFlag2(context, equipmentId, serialId); }
    public int updateContentsCooperation(String subtitle, boolean state, String logMessage) { return updateAppUsedState(subtitle, state, logMessage); }
    public int setContentsUsed(String subtitle, boolean state, String logMessage) { return updateAppUsedState(subtitle, state, logMessage); }
    public int setContentsSettingEnabled(String subtitle, boolean state, String logMessage) { return updateAppUsedState(subtitle, state, logMessage); }
    public int setCooperationState(String subtitle, boolean state, String logMessage) { return updateAppUsedState(subtitle, state, logMessage); }
    public int saveCooperativeState(String subtitle, boolean state, String logMessage) { return updateAppUsedState(subtitle, state, logMessage); }
    public ArrayList deletePanelInfo(Context context, int equipmentId, String serialId, int userId) { return removePanelInfo2(context, equipmentId, serialId, userId); }
    public int deleteAppAlarm(Context context, int id) { return removeWebViewAlarmSetting(context, id); }
    public void setCorrectedDataExist(Context context, int categoryId, boolean existFlag) { setCorrectedDateExistCategoryId(context, categoryId, existFlag); }
    public void setCorrectedDataExistFlag(Context context, int categoryId, boolean existFlag) { setCorrectedDateExistCategoryId(context, categoryId, existFlag); }
    public int setLastDisplayTime(Context context, int vitalCode, long time) { return putValue(context, "lastDisplayTime_" + vitalCode, time); }
    public int setTabFlag(Context context, int deviceTypeCode, boolean flag) { return putValue(context, "tabFlag_" + deviceTypeCode, flag); }
    public int setLastCheckDate(Context context, Calendar date) { return putValue(context, "lastCheckDate", date.getTimeInMillis()); }
    public int setTimeSlotFlags(Context context, int guidanceId, Boolean[] flags) {
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] != null) putValue(context, "timeSlotFlag_" + guidanceId + "_" + i, flags[i].booleanValue());
        }
        return 0;
    }
    public java.util.HashSet<String> getSeqNoResetErrorEquipmentSet(Context context) { return new java.util.HashSet<String>(getValuePrefs(context).getStringSet("seqNoResetErrorEquipmentSet", new java.util.HashSet<String>())); }
    public int saveWeightTargetConfirmed(Context context, int equipmentId, String serialId, long updateDateUtc) { return updateWeightTargetReSettingInfo2(context, equipmentId, serialId, updateDateUtc); }
    public ArrayList addPanelInfoToList(PanelInfo panelInfo, ArrayList panelInfoList) { return addPanelInfo3(panelInfo, panelInfoList); }
    public ArrayList addPanel(PanelInfo panelInfo, ArrayList panelInfoList) { return addPanelInfo3(panelInfo, panelInfoList); }
    public HashMap getAlertNotifySettings(Context context) { return getAppAlertNotifySettings2(context); }
    public java.util.Set<String> getDismissedNoticeIds() { return getReadNoticeKeys(); }
    public synchronized void addDismissedNoticeId(String key) { addReadNoticeKey(key); }
    public int setContentData(Context context, String key, String value) { return updateWebAppContentData2(context, key, value); }
    public boolean checkLowBatteryCaution(Context context, int equipmentId, String serialId) { return !getNearLowBatteryNeverShowAgainFlag2(context, equipmentId, serialId); }
    public int setAlertShownDate(Context context, jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertPanelKey key, long seconds) { return putValue(context, "alertShownDate_" + key.name(), seconds); }
    public int setLastWeightValues(Context context, float valueKg, float valueLb, int valueInput, long weightDate) { return updateWeightWithStandard2(context, valueKg, valueLb, valueInput, weightDate); }
    public int setFilteringWeight(Context context, float valueKg, float valueLb, int valueInput, long weightDate) { return updateWeightWithStandard2(context, valueKg, valueLb, valueInput, weightDate); }
    public long getLastWeightDate(Context context) { return getStandardWeightUpdateTime(context); }
    public int setFlagSetting(Context context, int id, boolean flag) { return putValue(context, "flagSetting_" + id, flag); }
    public int setTimeSetting(Context context, int id, long time) { return putValue(context, "timeSetting_" + id, time); }
    public int setGraphTermFlag(Context context, int graphId, int subDataKind, boolean on) { return putValue(context, "graphTermFlag_" + graphId + "_" + subDataKind, on); }
    public int setGraphDevicesUpdated(Context context, int dataKind, boolean updated) { return putValue(context, "graphDevicesUpdated_" + dataKind, updated); }
    public int setAppNotificationDialogHidden(Context context) { return putValue(context, "appNotificationDialogHidden", true); }
    public int setBleCommunicationErrorHidden(Context context) { return putValue(context, "bleCommunicationErrorHidden", true); }
    public synchronized ArrayList getTemporaryEquipmentSettingList() { return (ArrayList) objectValues.get("temporaryEquipmentSettingList"); }
    public synchronized int setTemporaryEquipmentSettingList(ArrayList list) { objectValues.put("temporaryEquipmentSettingList", list); return 0; }
    public synchronized boolean isAdvertiseGuidanceHidden(Context context, int equipmentId) { return getValuePrefs(context).getBoolean("advertiseGuidanceHidden_" + equipmentId, false); }
    // Cached setting objects are dropped, so the next reads load them again from storage.
    public synchronized void refreshSettings(Context context) {
        userSetting = null;
        appSetting = null;
        this.appSetting = null;
        cloudSetting = null;
        contentsSetting = null;
        shareSetting = null;
        getAppManageSetting(context);
    }
    public void onReturnedToForeground() { refreshSettings(IxdadexConnectApplication.getAppContext()); }
    // The AppSetting takes its unit defaults from the regional config: it is read again after a config update.
    public synchronized void updateSettingsFromConfig() { this.appSetting = null; }
    public synchronized void reloadAppSetting(Context context) {
        this.appSetting = null;
        getAppSetting(context);
    }
    public synchronized int clearAppManageSetting(Context context) {
        if (context == null) { return 2; }
        context.getSharedPreferences(PREFERENCES_APP_MANAGE_SETTING, Context.MODE_PRIVATE).edit().clear().apply();
        appManageSetting = null;
        this.appManageSetting = null;
        return 0;
    }
    // The cached AppManageSetting is read again from storage.
    public synchronized int updateAppManageSetting(Context context) {
        if (context == null) { return 2; }
        appManageSetting = getAppManageSetting(context);
        return 0;
    }
    // Stores the cooperation attributes of the cached AppManageSetting.
    public synchronized int saveAppManageSetting() {
        Context context = IxdadexConnectApplication.getContext();
        if (context == null || this.appManageSetting == null) { return 2; }
        HashMap attributes = this.appManageSetting.getAttributes();
        JSONObject json = new JSONObject(attributes == null ? new HashMap() : attributes);
        context.getSharedPreferences(PREFERENCES_APP_MANAGE_SETTING, Context.MODE_PRIVATE).edit()
                .putString(KEY_COOPERATIVE_STATE_MAP, json.toString()).apply();
        DataBackupController.requestBackup();
        return 0;
    }
    public synchronized boolean isWebViewCacheClearRequired(Context context) { return getValuePrefs(context).getBoolean("webViewCacheClearRequired", false); }

    // OGSC library settings: the phone's maker and model, and the application's name.
    public synchronized int setOgscCompanyAndModelName() {
        Context context = IxdadexConnectApplication.getAppContext();
        putValue(context, "ogscCompanyName", android.os.Build.MANUFACTURER);
        return putValue(context, "ogscModelName", android.os.Build.MODEL);
    }
    public synchronized int setOgscApplicationName() {
        Context context = IxdadexConnectApplication.getAppContext();
        if (context == null) { return 2; }
        return putValue(context, "ogscApplicationName", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
    }

    // After an ECG device is removed, the stored ECG device ids that name it are reset.
    public synchronized void clearEcgSetting(int equipmentId) {
        Context context = IxdadexConnectApplication.getAppContext();
        if (getEcgEquipmentId(context) == equipmentId) {
            setEcgEquipmentId(context, -1);
        }
        if (getSelectedEcgEquipmentId(context) == equipmentId) {
            setSelectedEcgEquipmentId(context, -1);
        }
    }

    // Graph axis kind and axis setting of one graph, stored with its graph info.
    public synchronized int setGraphAxisKind(Context context, int period, int axisKind) {
        if (context == null || period < 0) { return 2; }
        GraphSetting setting = getGraphSetting(context);
        SparseArray infos = setting.copyInfos();
        GraphInfo graphInfo = (GraphInfo) infos.get(period);
        if (graphInfo == null) {
            graphInfo = new GraphInfo();
            graphInfo.setPeriod(period);
            infos.put(period, graphInfo);
        }
        graphInfo.setAxisKind(axisKind);
        setting.setInfos(infos);
        graphSetting = setting;
        return updateGraphSetting(context, infos);
    }
    public synchronized int setGraphAxisSetting(Context context, int period, int axisSetting) {
        if (context == null || period < 0) { return 2; }
        GraphSetting setting = getGraphSetting(context);
        SparseArray infos = setting.copyInfos();
        GraphInfo graphInfo = (GraphInfo) infos.get(period);
        if (graphInfo == null) {
            graphInfo = new GraphInfo();
            graphInfo.setPeriod(period);
            infos.put(period, graphInfo);
        }
        graphInfo.setAxisSetting(axisSetting);
        setting.setInfos(infos);
        graphSetting = setting;
        return updateGraphSetting(context, infos);
    }

    // Last use dates per equipment id and per serial id.
    public synchronized int updateEquipmentLastUseDate(Context context, int equipmentId, long lastUseDate) { return putValue(context, "equipmentLastUseDate_" + equipmentId, lastUseDate); }
    public synchronized int updateSerialLastUseDate(Context context, String serialId, long lastUseDate) { return putValue(context, "serialLastUseDate_" + serialId, lastUseDate); }
    public synchronized int updateUserBirth(Context context, int userId, long birth) { return putValue(context, "userBirth_" + userId, birth); }
    public synchronized int setTimerState(Context context, int state, String timerId, long time) {
        putValue(context, "timerStateId", timerId);
        putValue(context, "timerStateTime", time);
        return putValue(context, "timerState", state);
    }

    // Repro first-time event flags, in their own preference file.
    private static SharedPreferences getReproPrefs(Context context) { return context.getSharedPreferences("repro_setting", Context.MODE_PRIVATE); }
    public synchronized ReproSetting getReproSetting(Context context) {
        ReproSetting setting = new ReproSetting();
        SharedPreferences pref = getReproPrefs(context);
        setting.setDataEnabled(pref.getBoolean("data", false));
        setting.setChartEnabled(pref.getBoolean("chart", false));
        setting.setGraphEnabled(pref.getBoolean("graph", false));
        setting.setTrendEnabled(pref.getBoolean("trend", false));
        setting.setSummaryEnabled(pref.getBoolean("summary", false));
        return setting;
    }
    public synchronized int setReproDataEnabled(Context context, boolean value) { getReproPrefs(context).edit().putBoolean("data", value).apply(); return 0; }
    public synchronized int setReproChartEnabled(Context context, boolean value) { getReproPrefs(context).edit().putBoolean("chart", value).apply(); return 0; }
    public synchronized int setReproGraphEnabled(Context context, boolean value) { getReproPrefs(context).edit().putBoolean("graph", value).apply(); return 0; }
    public synchronized int setReproTrendEnabled(Context context, boolean value) { getReproPrefs(context).edit().putBoolean("trend", value).apply(); return 0; }

    // Moves the panels whose first display info is this one to the given row and stores the panels.
    public int updateVerticalPosition(Context context, DeviceDisplayInfo displayInfo, int positionVertical) {
        if (context == null || displayInfo == null) {
            return 2;
        }
        synchronized (CommonController.panelUpdateLock) {
            PanelSetting setting = getPanelSetting(context);
            ArrayList panelAllList = setting.getPanelInfoCopies();
            String key = DashboardPanelDataHolder.displayInfoToString(displayInfo);
            for (Object panelObject : panelAllList) {
                PanelInfo panel = (PanelInfo) panelObject;
                if (panel.getDisplayInfoList().isEmpty()) {
                    continue;
                }
                if (key.equals(DashboardPanelDataHolder.displayInfoToString((DeviceDisplayInfo) panel.getDisplayInfoList().get(0)))) {
                    panel.setPosition(positionVertical);
                }
            }
            setting.setPanelInfos(panelAllList);
            updatePanelSetting2(context, panelAllList);
        }
        return 0;
    }

    /** Thin evidence: no id of the cloud sync and the local database is stored apart from each other here, so nothing is exchanged. */
    public void exchangeCloudSyncIdInfo(Context context) {
    }

    /** Drops the cached user setting, so the gender step reads the stored values afresh. */
    public synchronized void updateGenderSetting(Context context) {
        userSetting = null;
    }

    /** The stored weight-target setting rows (setting flag 17, as InputMainActivity tests) of every device. */
    public ArrayList<EquipmentSettingData> getWeightTargetSettingList() {
        ArrayList<EquipmentSettingData> list = new ArrayList<>();
        EquipmentSettingData[] all = VitalDataManager.getInstance(IxdadexConnectApplication.getContext()).getAllEquipmentSettingData();
        if (all != null) {
            for (EquipmentSettingData data : all) {
                if (data != null && data.getSettingFlag() == 17) {
                    list.add(data);
                }
            }
        }
        return list;
    }
}
