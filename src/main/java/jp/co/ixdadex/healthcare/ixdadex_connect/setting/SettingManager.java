package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.DataBackupController;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphAxisRange;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.PanelUtils;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manager to preserve and refer the SharedPreferences.
 */
public class SettingManager {
    private final static String logTag = DebugLog.describeClass(SettingManager.class);

    private static SettingManager instance = null;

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

    private ArrayList alertPanelInfoList = null;
    private ArrayList alertPanelInfoList2 = null;
    private ArrayList alertDialogInfoList = null;
    
    private HashMap settingMap = null;
    private HashMap appSettingMap = null;
    
    public ArrayList pairingExpiredDeviceList = null;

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
        strBuilder.append(Utility.getLotNumber(serial));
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
                                    graphInfo.setYAxisRange(i, j, range);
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
            getAppManageSetting(context);
            return appManageSetting;
        }
        AppManageSetting newAppManageSetting = new AppManageSetting();
        newAppManageSetting.setEnabledForGuests(appManageSetting.isEnabledForGuests());
        newAppManageSetting.setSessionCount(appManageSetting.isUsingMetric());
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
        newAppManageSetting.setEndDate(appManageSetting.isFirstRun());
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
        newAppManageSetting.setEntries(appManageSetting.isAgreed());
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
            getAppSetting(context);
            return appSetting;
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
            DebugLog.logParts(logTag, "getNewCloudSetting()", originalSetting.getDeviceId());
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
                    codeStr = Utility.encryptString(codeStr);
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

}
