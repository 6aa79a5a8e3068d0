/*
 * Keeps the dashboard's panel layout in step with the user's devices by adding a device's panels,
 * removing them, handing ECG panels over to another registered device, reconciling panels with the
 * equipment registry and closing up empty rows. The public add, delete and sync entry points queue
 * their work on a single-thread executor, so panel edits run one at a time in submission order.
 * Each queued task first blocks until the updating flag and the dashboardCreating flag are both
 * cleared through setRefreshing and setDashboardCreating. Panel state lives in SettingManager's
 * PanelSetting: methods read copies of it, change or replace panels through SettingManager, then
 * report the resulting list to the PanelInfoListener. The static panelUpdateLock is held around
 * multi-step panel rewrites so that adding a device's panels and ECG hand-over do not interleave.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Point;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.SpAppSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.PanelLayoutData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.JsonParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.WebViewAlarmManager;

/**
 * Class that provide common API
 */
public class CommonController {

    /**
     * Log tag
     */
    private static final String TAG = DebugLog.getTag(CommonController.class);

    // Lock for updating the panels on Dashboard
    public final static Object panelUpdateLock = new Object();

    // パネル情報　リスナー
    private PanelInfoListener listener;

    /**
     * Is Dashboard is Creating? <br>
     * true: 生成中<br>
     * false: 停止中
     */
    private boolean dashboardCreating = false;

    /**
     * Lock for waiting for the dashboard creation
     */
    private final Object dashboardLock = new Object();

    // 更新中フラグ
    private boolean updating = false;

    /**
     * One worker thread and an unbounded queue, so queued tasks run strictly one after another in
     * submission order. A task blocked in waitUpdating or waitDashboardCreating2 therefore also
     * holds back every task queued after it.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * Constructor
     */
    public CommonController() {
        // The listener stays null until setPanelInfoListener is called, and every notification
        // path checks for null, so changes made before then reach no listener.
        listener = null;
    }

    /**
     * Delete the panel of another device of the same model as the new device
     * @param context : アプリケーションコンテキスト
     * @param newEquipmentId new equipment id
     * @param newSerialId new serial id
     * @param newUserId new user id
     */
    private void notifyDeviceState(final Context context, int newEquipmentId, String newSerialId,
            int newUserId) {
        // A null model means the new device cannot be compared with others, and the method then
        // leaves every panel as it is.
        String newDeviceModel = Utility.findDeviceModel(newEquipmentId);
        DeviceDisplayInfo oldDeviceDisplayInfo;

        if (newDeviceModel != null) {
            // 機器モデルチェック
            PanelSetting panelSetting = SettingManager.getInstance().getPanelSetting(context);

            // The list is read once before any deletion, so after one deletion its entries would
            // no longer reflect the stored panels; this is one reason the loop stops after the
            // first deletion.
            for (PanelInfo panelInfo : panelSetting.getPanelInfoCopies()) {
                oldDeviceDisplayInfo = null;
                if (panelInfo.getDeviceDisplayInfoList().size() > 0) {
                    // Only the first DeviceDisplayInfo of each panel is compared, and panels
                    // without any display info are skipped.
                    oldDeviceDisplayInfo = panelInfo.getDeviceDisplayInfoList().get(0);
                }
                if (oldDeviceDisplayInfo != null) {
                    // A panel already showing exactly this device (same equipment id, user id and
                    // serial) is kept, and the search moves on to the next panel.
                    if (oldDeviceDisplayInfo.getEquipmentId() == newEquipmentId
                            && oldDeviceDisplayInfo.getUserId() == newUserId
                            && oldDeviceDisplayInfo.getSerialId().equals(newSerialId)) {
                        // 同じ機器なので何もしない
                        continue;
                    } else {
                        // 機器モデルが一致している場合は削除
                        String model = Utility.findDeviceModel(oldDeviceDisplayInfo.getEquipmentId());
                        // A different device of the same model is replaced. For example, if a new
                        // device and the one on this panel both map to the same model string, the
                        // old device's panels are removed before the new device's panels are
                        // added.
                        if (newDeviceModel.equals(model)) {
                            // The deletion goes through the CommonController held by StateMachine
                            // and runs deletePanelInfoSync2 directly on the current thread. It is
                            // not queued on the executor, so it completes before this method
                            // returns.
                            StateMachine.getInstance(context).getCommonController().deletePanelInfoSync2(context,
                                    oldDeviceDisplayInfo.getEquipmentId(), oldDeviceDisplayInfo.getSerialId(),
                                    oldDeviceDisplayInfo.getUserId());
                            // At most one old device is removed per call, namely the first
                            // same-model device found in panel order.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Delete panel from Dashboard
     *
     * @param context Application context
     * @param equipmentId delete target equipment id
     * @param serialId delete target serial id
     * @param userId delete target user id
     */
    private void deletePanelInfoSync2(Context context, int equipmentId, String serialId, int userId) {
        // logArr[0] holds the tag, which the OCR branch below reuses for its log line.
        String[] logArr = { TAG, "deletePanelInfoSync() run()" };
        DebugLog.logInfo(logArr);

        boolean sync = false;
        boolean alreadyExist = false;

        // 健康習慣の取得
        ArrayList<SpAppSettingInfo> appSettingList = ConfigManager.getInstance().getRegionalConfig()
                .getSpAppSettingList();

        // OCR機器の時は除外
        boolean ocrSupport = Utility.isOcrSupported();
        // When OCR is supported, panels of a serial that is an OCR category name are never deleted
        // here, and no listener is notified.
        if (Utility.isOcrCategoryName(serialId) && ocrSupport) {
            DebugLog.info(logArr[0], "deletePanelInfo() do not delete panel");
            return;
        }

        // This snapshot is taken before the deletion. It is compared in size with the deleted
        // panels further down and is cloned to build the list sent to the listener.
        PanelSetting panelSetting = SettingManager.getInstance().getPanelSetting(context);
        ArrayList<PanelInfo> panelInfoList = panelSetting.getPanelInfoCopies();
        // 入力した機器idの機器のパネルはあるかどうかを確認する
        for (PanelInfo panelInfo : panelInfoList) {
            for (DeviceDisplayInfo deviceDisplayInfo : panelInfo.getDeviceDisplayInfoList()) {
                // Here every display info of every panel is checked, not only the first. If no
                // panel shows the device, nothing below runs: no ECG hand-over, no health-habit
                // clean-up and no notification.
                if (deviceDisplayInfo.isSameDevice(equipmentId, serialId, userId)) {
                    alreadyExist = true;
                    break;
                }
            }
            if (alreadyExist) {
                break;
            }
        }
        if (alreadyExist) {
            ArrayList<EquipmentSettingData> equipmentRegisteredSettingDataList = Utility
                    .getRegisteredEquipmentList(IxdadexConnectApplication.getAppContext());
            // For ECG equipment, the code tries to move the deleted device's ECG panel over to
            // another registered device before deleting, so that the panel survives with a new
            // owner.
            if (EcgUtil.isEcgEquipment(equipmentId)
                    && (equipmentRegisteredSettingDataList != null && equipmentRegisteredSettingDataList.size() > 0)) {
                for (EquipmentSettingData esd : equipmentRegisteredSettingDataList) {
                    // The registered entry of the device being deleted is skipped, and only other
                    // devices are candidates to take over.
                    if (esd.getEquipmentId() != equipmentId || !esd.getSerialId().equals(serialId)
                            || esd.getUserId() != userId) {
                        // The candidate's replace mode decides the hand-over. Mode 1 rewrites
                        // every matching panel, modes 2 to 4 rewrite only the first one, and any
                        // other mode leaves the panels alone and tries the next candidate.
                        switch (EcgUtil.getEcgReplaceMode(esd.getEquipmentId())) {
                            case 1:
                                DebugLog.debug(TAG, "deletePanelInfoSync() sPanelUpdateLockObject 1 BEFORE");
                                // The lock is held for the whole read-modify-save inside
                                // replacePanelEquipment, so addPanelInfoInternal2 cannot save a
                                // panel list in between.
                                synchronized(panelUpdateLock) {
                                    DebugLog.debug(TAG, "deletePanelInfoSync() sPanelUpdateLockObject 1 START");
                                    sync = replacePanelEquipment(context, esd, equipmentId, serialId, userId);
                                    DebugLog.debug(TAG, "deletePanelInfoSync() sPanelUpdateLockObject 1 END");
                                }
                                break;
                            case 2:
                            case 3:
                            case 4:
                                DebugLog.debug(TAG, "deletePanelInfoSync() sPanelUpdateLockObject 2 BEFORE");
                                synchronized(panelUpdateLock) {
                                    DebugLog.debug(TAG, "deletePanelInfoSync() sPanelUpdateLockObject 2 START");
                                    sync = replaceFirstPanelEquipment(context, esd, equipmentId, serialId, userId);
                                    DebugLog.debug(TAG, "deletePanelInfoSync() sPanelUpdateLockObject 2 END");
                                }
                                break;
                            default:
                                break;
                        }
                        // The first candidate that took over a panel ends the search. A true sync
                        // also skips the early returns below, so compaction and notification
                        // always run after a hand-over.
                        if (sync) {
                            break;
                        }
                    }
                }
            }

            // The returned list is what the size check and the notification filter below compare
            // against the snapshot taken earlier.
            ArrayList<PanelInfo> panelInfoListForDelete = SettingManager.getInstance().deletePanelInfo(context,
                    equipmentId, serialId, userId);

            // 健康習慣パネル削除
            if (appSettingList != null && appSettingList.size() > 0) {
                // This loop runs on every device deletion that reaches this point. It removes the
                // panel and alarm of each health-habit app whose data does not come from attribute
                // data.
                for (SpAppSettingInfo appsettingInfo : appSettingList) {
                    int appId = appsettingInfo.getAppId();
                    if(Utility.isHealthHabitAppId(appId)) {
                        // 健康習慣が属性データ由来の場合は除外
                        if(!Utility.isAttributeDataSource(appsettingInfo.getDataSource())) {
                            DebugLog.operation(TAG, "deletePanelInfoSync()  appId = " + appId);
                            // A health-habit panel is addressed by an identity derived from its
                            // app id. For appId 5 this gives equipment id Integer.MAX_VALUE-5 =
                            // 2147483642, serial "0000000000000000" followed by "5", and user id
                            // 6. The result replaces panelInfoListForDelete, so the checks and the
                            // filter below use the last deletion made in this loop.
                            panelInfoListForDelete = SettingManager.getInstance().deletePanelInfo(context,
                                    Integer.MAX_VALUE-appId, "0000000000000000"+appId, appId+1);

                            HashMap<Integer, ?> map = SettingManager.getInstance().getAppAlarmSetting(context)
                                    .getAlarmMap();
                            // A single JsonParseData is reused across the alarm map.
                            // mApplicationId is overwritten for each entry, but setAlarm is called
                            // only for the entry whose key equals this appId.
                            JsonParseData alarmInfo = new JsonParseData();
                            if(map != null && map.size() > 0) {
                                for(Map.Entry<Integer, ?> m :map.entrySet()){
                                    int id = m.getKey();
                                    alarmInfo.mApplicationId = id;
                                    if(id == appId){
                                        alarmInfo.mFirstTime = null;
                                        alarmInfo.mSecondTime = null;
                                        alarmInfo.mThirdTime = null;
                                        alarmInfo.mTitle = null;
                                        alarmInfo.mMessage = null;
                                        alarmInfo.mUrl = null;
                                        // 消す
                                        WebViewAlarmManager.getInstance().setAlarm(context, alarmInfo);
                                        SettingManager.getInstance().deleteAppAlarm(context, id);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // These early returns apply only when no ECG hand-over happened. A null result stops
            // without compaction or notification; a result as long as the snapshot means every
            // panel went, so the listener gets an empty list and compaction is skipped.
            if (!sync) {
                if (panelInfoListForDelete == null) {
                    DebugLog.info(TAG, "deletePanelInfoSync() panelInfoList is null");
                    return;
                } else if (panelInfoListForDelete.size() == panelInfoList.size()) {
                    if (null != listener) {
                        listener.onItemsLoaded(new ArrayList<PanelInfo>());
                    }
                    return;
                }
            }
            // Removing panels can leave rows with no panel in either column, and compaction moves
            // the panels below such rows upward.
            compactPanelPositions(context); // 機器削除に伴いパネルの位置を詰める

            // ダッシュボードに通知
            if (null != listener) {
                // This is a shallow clone of the snapshot taken before deletion, so it still
                // carries the panel positions from before compaction.
                ArrayList<PanelInfo> panelInfoForNotify = (ArrayList<PanelInfo>) panelInfoList.clone();
                /*
                 * panelInfoForNotifyの要素で、panelInfoListForDeleteと一致するものがあれば除外する
                 */
                Iterator<PanelInfo> listIterator = panelInfoForNotify.iterator();
                while (listIterator.hasNext()) {
                    PanelInfo panelInfoForNotify0 = listIterator.next();
                    boolean isMatch = false;
                    for (PanelInfo panelInfo : panelInfoListForDelete) {
                        // Deleted panels are matched by both position coordinates and both sizes
                        // rather than by object identity. Any snapshot panel with the same
                        // placement is dropped from the notification list.
                        if (panelInfoForNotify0.getPositionVertical() == panelInfo.getPositionVertical()
                                && panelInfoForNotify0.getPositionHorizontal() == panelInfo.getPositionHorizontal()
                                && panelInfoForNotify0.getHorizontalSize() == panelInfo.getHorizontalSize()
                                && panelInfoForNotify0.getVerticalSize() == panelInfo.getVerticalSize()) {
                            isMatch = true;
                            break;
                        }
                    }
                    if (isMatch) {
                        listIterator.remove();
                    }
                }

                // The listener first receives the surviving panels as a new item list and is then
                // asked to refresh.
                listener.onItemsLoaded(panelInfoForNotify);
                listener.refreshPanel();
            }
            DebugLog.info(TAG, "deletePanelInfoSync() End");
        }
    }

    /**
     * Returns true as soon as any display index id of any panel equals deviceId. The values 65535
     * and 0 always count as present, so callers never add a panel for them. This method reads
     * getDisplayInfoList rather than getDeviceDisplayInfoList.
     */
    public static boolean hasDeviceId(int deviceId, ArrayList panelInfoList) {
        if (deviceId == 65535 || deviceId == 0) {
            return true;
        }
        for (Object aPanelInfoList : panelInfoList) {
            PanelInfo panelInfo = (PanelInfo) aPanelInfoList;
            ArrayList<DeviceDisplayInfo> deviceDisplayInfoList = panelInfo.getDisplayInfoList();
            for (DeviceDisplayInfo deviceDisplayInfo : deviceDisplayInfoList) {
                int[] deviceIndexIds = deviceDisplayInfo.getDisplayIndexIds();
                for (int indexId : deviceIndexIds) {
                    if (deviceId == indexId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Matches the origin cell only; a position that is merely covered by a larger panel returns
     * null, as does an empty list.
     */
    public static PanelInfo findPanelInfo(ArrayList panelInfoList, int positionVertical, int positionHorizontal) {
        for (int c = 0; c < panelInfoList.size(); c++) {
            if (((PanelInfo) panelInfoList.get(c)).getPositionVertical() == positionVertical
                    && ((PanelInfo) panelInfoList.get(c)).getPositionHorizontal() == positionHorizontal) {
                return ((PanelInfo) panelInfoList.get(c));
            }
        }
        return null;
    }

    /**
     * Replace the equipment of the first ECG panel of the deleted equipment with the next equipment
     * @return true if a panel was replaced
     */
    private boolean replaceFirstPanelEquipment(Context context, EquipmentSettingData nextEquipment, int deleteEquipmentId, String deleteSerialId, int deleteUserId) {
        // Only panels whose first display info belongs to the deleted device and whose first
        // display index id is 4115 or 4143 qualify. Just the first such panel gets the next
        // device's equipment id and serial, while its user id stays unchanged.
        DebugLog.log(1, TAG, "deletePanelInfo() equipmentId=" + nextEquipment.getEquipmentId());
        int deviceId;
        boolean replaced = false;

        PanelSetting panelSetting = SettingManager.getInstance().getPanelSetting(context);

        ArrayList<PanelInfo> panelInfoList = panelSetting.getPanelInfoCopies();
        DeviceDisplayInfo deviceDisplayInfo;
        for (PanelInfo panelInfo : panelInfoList) {

            if (panelInfo.getDeviceDisplayInfoList().isEmpty()) {
                continue;
            }

            deviceDisplayInfo = panelInfo.getDeviceDisplayInfoList().get(0);
            // Get panel for delete equipment
            if (deviceDisplayInfo.getEquipmentId() == deleteEquipmentId
                    && deviceDisplayInfo.getSerialId().equals(deleteSerialId)
                    && deviceDisplayInfo.getUserId() == deleteUserId) {

                    // This assumes the display info holds at least one index id; an empty array
                    // would throw ArrayIndexOutOfBoundsException.
                    deviceId = deviceDisplayInfo.getDisplayIndexIds()[0];
                    if (deviceId == 4115 || deviceId == 4143) {
                        deviceDisplayInfo.setEquipmentId(nextEquipment.getEquipmentId());
                        deviceDisplayInfo.setSerialId(nextEquipment.getSerialId());
                        // The changed copies replace the in-memory panel list and are then saved
                        // through SettingManager, so both stay the same.
                        panelSetting.setPanelInfos(panelInfoList);
                        SettingManager.getInstance().savePanelInfos(context, panelInfoList);
                        replaced = true;
                        break;
                }
            }
        }
        return replaced;
    }

    /**
     * Replace the equipment of all matching panels of the deleted equipment with the next equipment
     * @param nextEquipment Equipment to register instead
     * @param deleteEquipmentId Equipment id of the deleted equipment
     * @param deleteSerialId Serial id of the deleted equipment
     * @param deleteUserId User id of the deleted equipment
     * @return true if a panel was replaced
     */
    private boolean replacePanelEquipment(Context context, EquipmentSettingData nextEquipment, int deleteEquipmentId, String deleteSerialId, int deleteUserId) {

        // Works like replaceFirstPanelEquipment but also accepts first index ids 1 and 3. It does
        // not stop at the first match, so every matching panel is moved to the next device, and
        // the whole list is set and saved after each change.
        DebugLog.log(1, TAG, "deletePanelInfo() equipmentId=" + nextEquipment.getEquipmentId());
        int deviceId;
        boolean replaced = false;

        PanelSetting panelSetting = SettingManager.getInstance().getPanelSetting(context);

        ArrayList<PanelInfo> panelInfoList = panelSetting.getPanelInfoCopies();
        DeviceDisplayInfo deviceDisplayInfo;
        for (PanelInfo panelInfo : panelInfoList) {
            if (panelInfo.getDeviceDisplayInfoList().isEmpty()) {
                continue;
            }

            deviceDisplayInfo = panelInfo.getDeviceDisplayInfoList().get(0);
            // Get panel for delete equipment
            if (deviceDisplayInfo.getEquipmentId() == deleteEquipmentId
                    && deviceDisplayInfo.getSerialId().equals(deleteSerialId)
                    && deviceDisplayInfo.getUserId() == deleteUserId) {
                deviceId = deviceDisplayInfo.getDisplayIndexIds()[0];
                if (deviceId == 1 || deviceId == 3 || deviceId == 4115 || deviceId == 4143) {
                    deviceDisplayInfo.setEquipmentId(nextEquipment.getEquipmentId());
                    deviceDisplayInfo.setSerialId(nextEquipment.getSerialId());
                    panelSetting.setPanelInfos(panelInfoList);
                    SettingManager.getInstance().savePanelInfos(context, panelInfoList);
                    replaced = true;
                }
            }
        }
        return replaced;
    }

    /**
     * Create ECG panel
     *
     * @param panelInfoList 取り得機器を含むDashboardパネルリスト
     * @param equipmentId 機器ID
     * @param serialId シリアルID
     * @param userId ユーザID
     */
    public void addEcgDisplayInfo(ArrayList panelInfoList, int equipmentId, String serialId, int userId) {

        // A single new DeviceDisplayInfo is attached to the first panel in list order whose type
        // is an ECG panel. Nothing happens if there is no such panel. The passed list's elements
        // are changed in place, and nothing here saves them.
        DeviceDisplayInfo deviceDisplayInfo = DeviceDisplayInfo.create(equipmentId, serialId, userId);
        PanelInfo panelInfo;
        for (int id = 0; id < panelInfoList.size(); id++) {
            panelInfo = (PanelInfo) panelInfoList.get(id);
            if (EcgUtil.isEcgPanel(panelInfo.getPanelType())) {
                panelInfo.addDeviceDisplayInfo(deviceDisplayInfo);
                break;
            }
        }
    }

    /**
     * Synchronize the panels with the registered equipment list
     * @param context : アプリケーションコンテキスト
     */
    public void updatePanelInfoForCloud(final Context context) {
        // Runs as a queued task in two phases. First it adds panels for registered devices that
        // have none; then it removes panels of devices that are no longer registered, oldest
        // update date first.
        executor.execute(new Runnable() {

            @Override
            public void run() {
                waitUpdating();
                waitDashboardCreating2();
                PanelSetting panelSetting = SettingManager.getInstance().getPanelSetting(context);
                ArrayList<PanelInfo> panelInfoList = panelSetting.getPanelInfoCopies();

                // 全ての登録機器を更新日時順に取得する
                EquipmentSettingCondition condition = new EquipmentSettingCondition();
                // The condition sets equipment id and user id to -1, a null serial, and a
                // condition array holding a single null entry. The rows come back ordered by
                // UPDATE_DATE_UTC with order type 0.
                condition.setEquipmentId(-1);
                condition.setSerialId(null);
                condition.setUserId(-1);
                SparseArray conditionArray = new SparseArray();
                conditionArray.put(0, null);
                condition.setConditionArray(conditionArray);
                condition.setOrderBy("UPDATE_DATE_UTC");
                condition.setOrderType(0);
                ArrayList<EquipmentSettingData> equipmentSettingDataList;
                try {
                    equipmentSettingDataList = VitalDataManager.getInstance(context)
                            .getEquipmentSettingDataList(condition);
                } catch (IllegalArgumentException | SQLiteException e) {
                    DebugLog.error(TAG, "updatePanelInfoForCloud() " + e.getMessage());
                    // A query failure ends the task before any panel is added or removed.
                    return;
                }
                DebugLog.verbose(TAG, "updatePanelInfoForCloud equipmentRegisteredSettingDataList = "
                        + equipmentSettingDataList);

                // 登録済みでパネルが無い機器のパネルを追加する
                for (EquipmentSettingData data : equipmentSettingDataList) {
                    // Only rows whose registered flag is exactly "1" get panels; any other flag
                    // value is treated as not registered.
                    if (data.getRegisteredFlag().equals("1")) {
                        boolean alreadyExist = false;
                        for (PanelInfo panelInfo : panelInfoList) {
                            for (DeviceDisplayInfo deviceDisplayInfo : panelInfo.getDeviceDisplayInfoList()) {
                                if (deviceDisplayInfo.getEquipmentId() == data.getEquipmentId()
                                        && deviceDisplayInfo.getSerialId().equals(data.getSerialId())
                                        && deviceDisplayInfo.getUserId() == data.getUserId()) {
                                    alreadyExist = true;
                                    break;
                                }
                            }
                            if (alreadyExist) {
                                break;
                            }
                        }
                        if (!alreadyExist) {
                            // Same-model panels are removed first so the new device's panels take
                            // their place. The panelInfoList checked above is not reread after an
                            // add.
                            notifyDeviceState(context, data.getEquipmentId(), data.getSerialId(), data.getUserId());
                            addPanelInfoSync2(context, data.getEquipmentId(), data.getSerialId(), data.getUserId());
                        }
                    }
                }

                // Local key holding one device's identity triple. It defines no equals or hashCode
                // and is only used as a list entry.
                class DeviceKey {
                    final int equipmentId;
                    final String serialId;
                    final int userId;

                    DeviceKey(int equipmentId, String serialId, int userId) {
                        this.equipmentId = equipmentId;
                        this.serialId = serialId;
                        this.userId = userId;
                    }
                }

                // 登録されていない機器のパネルを更新日時順に削除する
                TreeMap<Long, ArrayList<DeviceKey>> deleteTargetMap = new TreeMap<>();
                // The panels are read again here, so panels added in the first phase are checked
                // as well.
                for (PanelInfo panelInfo : panelSetting.getPanelInfoCopies()) {
                    for (DeviceDisplayInfo deviceDisplayInfo : panelInfo.getDeviceDisplayInfoList()) {
                        // Panels of service equipment, B2B equipment and equipment id 99999 are
                        // never removed by this sync.
                        if (Utility.isServiceEquipment(deviceDisplayInfo.getEquipmentId())
                                || Utility.isB2bEquipment(deviceDisplayInfo.getEquipmentId())
                                || deviceDisplayInfo.getEquipmentId() == 99999) {
                            continue;
                        }
                        boolean registered = false;
                        long updateDate = 0L;
                        for (EquipmentSettingData data : equipmentSettingDataList) {
                            if (deviceDisplayInfo.getEquipmentId() == data.getEquipmentId()
                                    && deviceDisplayInfo.getSerialId().equals(data.getSerialId())
                                    && deviceDisplayInfo.getUserId() == data.getUserId()) {
                                // A device found in the query is kept only if its flag is "1"; any
                                // other flag queues it for removal.
                                registered = data.getRegisteredFlag().equals("1");
                                updateDate = data.getUpdateDate();
                                break;
                            }
                        }
                        if (!registered) {
                            // Devices sharing the same update date are collected in one list under
                            // that key.
                            ArrayList<DeviceKey> deviceKeys = deleteTargetMap.get(updateDate);
                            if (deviceKeys == null) {
                                deviceKeys = new ArrayList<>();
                                deleteTargetMap.put(updateDate, deviceKeys);
                            }
                            deviceKeys.add(new DeviceKey(deviceDisplayInfo.getEquipmentId(),
                                    deviceDisplayInfo.getSerialId(), deviceDisplayInfo.getUserId()));
                        }
                    }
                }
                for (Long updateDate : deleteTargetMap.keySet()) {
                    for (DeviceKey deviceKey : deleteTargetMap.get(updateDate)) {
                        if (deviceKey != null) {
                            // Each display info yields its own key, so a device shown on several
                            // panels is queued several times. The later calls find no panel left
                            // and return without doing anything.
                            deletePanelInfoSync2(context, deviceKey.equipmentId, deviceKey.serialId, deviceKey.userId);
                        }
                    }
                }
            }
        });
    }

    /**
     * Update the panel positions
     * @param context : アプリケーションコンテキスト
     * @param positionMap : パネル位置
     */
    public void updatePanelPosition(Context context, HashMap positionMap) {
        DebugLog.info(TAG, "updatePanelPosition()");
        // The map is handed to SettingManager unchanged; this call is not queued and does not wait
        // on either flag.
        SettingManager.getInstance().updatePanelPositions(context, positionMap);
    }

    /**
     * Wait for the dashboard to finish generating
     */
    public void waitDashboardCreating2() {
        // Blocks the calling thread while dashboardCreating is true. setDashboardCreating(false)
        // wakes it through dashboardLock. An interrupt is logged and the method returns even if
        // creation is still running.
        synchronized (dashboardLock) {
            try {
                while (dashboardCreating) {
                    dashboardLock.wait();
                }
            } catch (InterruptedException e) {
                DebugLog.error(TAG, "waitDashboardCreating() InterruptedException : " + e.toString());
            }
        }
    }

    /**
     * Wait for update
     */
    public void waitUpdating() {
        // Waits on this object's monitor while updating is true and is woken by
        // setRefreshing(false). An interrupt ends the wait silently, and the caller goes on.
        synchronized (this) {
            try {
                while (updating) {
                    this.wait();
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Add panels for the device
     * @param equipmentId target equipment id
     * @param serialId target serial id
     * @param userId target user id
     */
    public void addPanelInfo2(final Context context, final int equipmentId, final String serialId, final int userId) {
        // Returns at once; the panel work runs later on the executor after both waits.
        DebugLog.operation(TAG, "addPanelInfo() equipmentId :" + equipmentId + " userId" + userId);
        DebugLog.info(TAG, "addPanelInfo() equipmentId=" + equipmentId + " serialId=" + serialId + " userId=" + userId);

        executor.execute(new Runnable() {

            @Override
            public void run() {
                waitUpdating();
                waitDashboardCreating2();
                // The order matters: a same-model device's panel is removed before the new
                // device's panels are added.
                notifyDeviceState(context, equipmentId, serialId, userId);
                addPanelInfoSync2(context, equipmentId, serialId, userId);
            }
        });
    }

    /**
     * B2Bデバイスを追加
     * @param equipmentId 機器ID
     * @param serialId シリアル
     * @param userId ユーザID
     */
    public void addPanelInfoB2b2(final Context context, final int equipmentId, final String serialId, final int userId) {
        // Queued like addPanelInfo2, but it accepts only B2B equipment and does not remove
        // same-model panels first.
        DebugLog.operation(TAG, "addPaddPanelInfoB2banelInfo() equipmentId :" + equipmentId + " userId" + userId);
        DebugLog.info(TAG, "addPanelInfoB2b() equipmentId=" + equipmentId + " serialId=" + serialId + " userId=" + userId);
        executor.execute(new Runnable() {

            @Override
            public void run() {
                waitUpdating();
                waitDashboardCreating2();
                // 追加する機器が、B2B機器かチェック
                if (!Utility.isB2bEquipment(equipmentId)) {
                    DebugLog.info(TAG, "addPanelInfoB2b() Not B2B device.");
                    return;
                }
                SettingManager.getInstance().getPanelSetting(context).getPanelInfoCopies();
                // 登録済みの機器か
                for (PanelInfo panelInfo : SettingManager.getInstance().getPanelSetting(context).getPanelInfoCopies()) {
                    ArrayList<DeviceDisplayInfo> deviceDisplayInfoList = panelInfo.getDisplayInfoList();
                    for (DeviceDisplayInfo deviceDisplayInfo : deviceDisplayInfoList) {
                        // Only the equipment id is compared, so a B2B device already shown under
                        // any serial or user is not added again.
                        if (deviceDisplayInfo.getEquipmentId() == equipmentId) {
                            DebugLog.operation(TAG, "addPanelInfo() already exists.");
                            DebugLog.info(TAG, "addPanelInfo() already exists.");

                            return;
                        }
                    }
                }

                // The B2B panel notification is switched on only after an add was attempted; the
                // early returns above skip it.
                addPanelInfoInternal2(context, equipmentId, serialId, userId);

                AppNotificationController.getInstance().setNotification(AppNotificationController.ID.B2B_PANEL, true);
            }
        });
        // This is logged as soon as the task is queued, usually before the task has run.
        DebugLog.info(TAG, "addPanelInfo() End");
    }

    /**
     * Add panels for the device to the dashboard
     * @param context アプリケーションコンテキスト
     * @param equipmentId 機器ID
     * @param serialId シリアル
     * @param userId ユーザID
     */
    public void addPanelInfoInternal2(Context context, int equipmentId, String serialId, int userId) {
        DebugLog.operation(TAG, "addPanelInfoInternal() equipmentId :" + equipmentId + " userId" + userId);
        DebugLog.info(TAG, "addPanelInfoInternal() equipmentId=" + equipmentId + " serialId=" + serialId + " userId="
                + userId);

        // パネルに設定済みのデバイス情報リストを取得する
        ArrayList<PanelInfo> panelInfoList;

        DebugLog.debug(TAG, "addPanelInfoInternal() sPanelUpdateLockObject BEFORE");
        // Holding panelUpdateLock for the whole build keeps the read, position choice and adds
        // consistent against ECG hand-over and other adds.
        synchronized(panelUpdateLock) {
            DebugLog.debug(TAG, "addPanelInfoInternal() sPanelUpdateLockObject START");
            panelInfoList = SettingManager.getInstance().getPanelSetting(context).getPanelInfoCopies();

            // 機種情報を取得する
            EquipmentConfig equipmentConfig = ConfigManager.getInstance().getEquipmentConfig();
            // A missing equipment config ends the method with no panel added and no notification;
            // leaving the synchronized block releases the lock.
            if (equipmentConfig == null) {
                DebugLog.error(TAG, "addPanelInfoInternal() equipmentConfig is null");
                return;
            }

            ArrayList<Integer> deviceIndexIdList = new ArrayList<>();
            // The index ids to show come from one of three sources: the fixed SERVICE_INDEX_IDS
            // for service equipment, the single id 513 for equipment 99999, or the equipment
            // config entry for any other id.
            if (Utility.isServiceEquipment(equipmentId)) { // サービス機器ID
                deviceIndexIdList = Utility.int2Integer(Constants.SERVICE_INDEX_IDS);
            } else if (equipmentId != 99999) {
                ArrayList<EquipmentInfo> equipmentInfoList;
                equipmentInfoList = equipmentConfig.getEquipmentInfoList();
                for (int i = 0; i < equipmentInfoList.size(); i++) {
                    // EquipmentIDに対して機器情報リストの作成
                    if (equipmentId == equipmentInfoList.get(i).getEquipmentId()) {
                        int[] autoDisplayArray = equipmentInfoList.get(i).getIndexIds();
                        // 心電パネルが既に存在する場合は心電パネルを追加しない
                        boolean isEcgExist = false;
                        for (PanelInfo panelInfo : panelInfoList) {
                            ArrayList<DeviceDisplayInfo> deviceDisplayInfoList = panelInfo.getDeviceDisplayInfos();
                            for (DeviceDisplayInfo deviceDisplayInfo : deviceDisplayInfoList) {
                                int[] displayIndexArray = deviceDisplayInfo.getDisplayIndexIds();
                                for (int displayIndexL : displayIndexArray) {
                                    // An ECG panel counts as present when any display info of any
                                    // panel lists index 4143.
                                    if (displayIndexL == 4143) {
                                        isEcgExist = true;
                                    }
                                }
                            }
                        }
                        // With an ECG panel already present, 4143 and 4115 are removed from the
                        // list, and for 4143 the device is attached to the existing ECG panel
                        // instead. For example, configured ids [1, 4115, 4143, 2305] become [1,
                        // 2305] plus one updatePanelInfoAddRegisteredECG2 call.
                        if (isEcgExist) {
                            ArrayList<Integer> autoDisplayList = new ArrayList<>();
                            int j = 0;
                            for (int autoDisplayData : autoDisplayArray) {
                                if (autoDisplayData != 4143
                                        && autoDisplayData != 4115) {
                                    autoDisplayList.add(autoDisplayData);
                                } else {
                                    if (autoDisplayData == 4143) {
                                        SettingManager.getInstance().updatePanelInfoAddRegisteredECG2(context, equipmentId, serialId,
                                                userId);
                                    }
                                }
                            }
                            int[] autoDisplayIntArray = new int[autoDisplayList.size()];
                            for (int autoDisplayInteger : autoDisplayList) {
                                autoDisplayIntArray[j] = autoDisplayInteger;
                                j++;
                            }
                            deviceIndexIdList = Utility.int2Integer(autoDisplayIntArray);
                        } else {
                            // ECG機種に対応するECGモードを取得する
                            int ecgMode = EcgUtil.getEcgMode(equipmentId);
                            // With no ECG panel yet, ECG modes 2 and 3 produce only an ECG panel;
                            // every other mode uses all configured index ids.
                            if (ecgMode == 3 || ecgMode == 2) {
                                // ECGパネルのみ登録する
                                deviceIndexIdList.add(4143);
                            } else {
                                deviceIndexIdList = Utility.int2Integer(autoDisplayArray);
                            }
                        }
                        break;
                    }
                }
                // 機器情報の有効性チェック
                ProviderController providerController = new ProviderController(context);
                // If setVitalDataFlag fails, the method ends before any panel is added. An
                // equipment id not found in the config also reaches this point, with an empty
                // list.
                if (!providerController.setVitalDataFlag(equipmentId, serialId, userId)) {
                    DebugLog.log(2, TAG, "addPanelInfoInternal() device info is invalid.");
                    return;
                }
            } else {
                deviceIndexIdList = Utility.int2Integer(new int[]{513});
            }

            // An empty list creates no panel, but compaction, onPanelAdded and the notification
            // below still run.
            int deviceIndexCount = deviceIndexIdList.size();
            PanelLayoutData panelLayoutData = PanelLayoutData.getInstance(context);
            Point cursorCoord;
            ArrayList<Integer> displayIndexIdList = new ArrayList<>();
            Set<Integer> positionSizeSet = new HashSet<>();

            // Changed values stay in effect for the following panels
            int displayDeviceId = equipmentId;
            String displayDeviceSerialId = serialId;
            int displayDeviceUserId = userId;

            // 取得したdeviceIndexIdList分パネルを創設
            for (int i = 0; i < deviceIndexCount; i++) {

                displayIndexIdList = new ArrayList<>();
                // device categoryに対応するパネルのサイズを取得する

                Point panelSize = panelLayoutData.getPanelSize(displayDeviceId, deviceIndexIdList.get(i));
                int width = panelSize.x;
                int height = panelSize.y;

                // パネルの配置位置を取得する
                if (0 == i) {
                    // 最初のパネル
                    cursorCoord = getFirstPanelPosition(width, height, panelInfoList, panelLayoutData);
                } else {
                    // 次のパネル
                    cursorCoord = getNextPanelPosition(width, height, panelInfoList, panelLayoutData);
                }
                // The helpers return the row in Point.y and the column in Point.x, so here x takes
                // the row and y takes the column before both go to PanelInfo.
                int x = cursorCoord.y;
                int y = cursorCoord.x;

                int displayDeviceIndexId = deviceIndexIdList.get(i);
                // Index 61442 gets one panel at most. It is skipped when
                // Utility.hasPanelForIndexId reports a panel for it; otherwise it is shown under
                // service equipment 10000, a serial of sixteen zeros and user 1.
                if (displayDeviceIndexId == 61442) {
                    // 既にパネルがある場合は追加しない。ない場合は既定の機器情報で追加する
                    if (Utility.hasPanelForIndexId(deviceIndexIdList.get(i))) {
                        continue;
                    } else {
                        displayDeviceSerialId = "0000000000000000";
                        displayDeviceId = 10000;
                        displayDeviceUserId = 1;

                    }
                }

                // Some index ids open a panel that shows a fixed group of ids together: 2305 gives
                // [2305, 2306, 2309], and 261 gives six ids for combined-panel equipment but three
                // otherwise. Any id not listed here gets a panel of its own.
                if (deviceIndexIdList.get(i) == 4143
                        || deviceIndexIdList.get(i) == 4115) {
                    displayIndexIdList.add(4115);
                    displayIndexIdList.add(4143);
                } else if (deviceIndexIdList.get(i) == 1) {
                    displayIndexIdList.add(1);
                    displayIndexIdList.add(2);
                    displayIndexIdList.add(3);
                    displayIndexIdList.add(4);
                    displayIndexIdList.add(6);
                    displayIndexIdList.add(7);
                    displayIndexIdList.add(8);
                    displayIndexIdList.add(35);
                    displayIndexIdList.add(51);
                } else if (deviceIndexIdList.get(i) == 2305) {
                    displayIndexIdList.add(2305);
                    displayIndexIdList.add(2306);
                    displayIndexIdList.add(2309);
                } else if (deviceIndexIdList.get(i) == 1281) {
                    displayIndexIdList.add(1281);
                    displayIndexIdList.add(1282);
                } else if (deviceIndexIdList.get(i) == 261
                        && Utility.isCombinedPanelEquipment(displayDeviceId, deviceIndexIdList.get(i))) {
                    displayIndexIdList.add(261);
                    displayIndexIdList.add(275);
                    displayIndexIdList.add(277);
                    displayIndexIdList.add(279);
                    displayIndexIdList.add(294);
                    displayIndexIdList.add(296);
                } else if (deviceIndexIdList.get(i) == 261) {
                    displayIndexIdList.add(261);
                    displayIndexIdList.add(294);
                    displayIndexIdList.add(296);
                } else if (deviceIndexIdList.get(i) == 259) {
                    displayIndexIdList.add(259);
                    displayIndexIdList.add(295);
                    displayIndexIdList.add(297);
                } else if (deviceIndexIdList.get(i) == 281
                        && Utility.isCombinedPanelEquipment(displayDeviceId, deviceIndexIdList.get(i))) {
                    displayIndexIdList.add(281);
                    displayIndexIdList.add(283);
                    displayIndexIdList.add(285);
                    displayIndexIdList.add(287);
                } else if (deviceIndexIdList.get(i) == 1537) {
                    displayIndexIdList.add(1537);
                    displayIndexIdList.add(1538);
                } else {
                    displayIndexIdList.add(deviceIndexIdList.get(i));
                }

                int[] displayIndexArray = new int[displayIndexIdList.size()];
                for (int j = 0; j < displayIndexIdList.size(); j++) {
                    displayIndexArray[j] = displayIndexIdList.get(j);
                }
                // Each new panel holds exactly one DeviceDisplayInfo, which carries the whole
                // index group.
                DeviceDisplayInfo deviceDisplayInfo = new DeviceDisplayInfo(displayDeviceId,
                        displayDeviceSerialId, displayDeviceUserId, displayIndexArray);
                ArrayList<DeviceDisplayInfo> displayArray = new ArrayList<>();
                displayArray.add(deviceDisplayInfo);

                // Create panel info
                PanelInfo panelInfo = new PanelInfo(x, y, 0, width,
                        height, 0L, "", displayArray);

                // DashBoardに表示中のリストにも追加する
                SettingManager.getInstance().addPanelInfo(context, panelInfo);
                panelInfoList = SettingManager.getInstance().getPanelSetting(context).getPanelInfoCopies();
            }

            // Compaction runs before the lock is released, so no other panel edit sees the
            // uncompacted layout.
            compactPanelPositions(context);
            DebugLog.debug(TAG, "addPanelInfoInternal() sPanelUpdateLockObject END");
        }
        Utility.onPanelAdded(context);

        // ダッシュボードに通知
        if (null != listener) {
            // panelInfoList is the last list read before compaction, or the first copy when no
            // panel was added, so the listener receives positions from before compaction.
            listener.onItemsUpdated(panelInfoList);
            listener.refreshPanel();
        }
            DebugLog.info(TAG, "addPanelInfoInternal() End");
    }

    /**
     * Add panels for the device in synchronous
     *
     * @param context アプリケーションコンテキスト
     * @param equipmentId 機器ID
     * @param serialId シリアル
     * @param userId ユーザID
     * @return false if the device is a B2B device or the equipment config is missing
     */
    public boolean addPanelInfoSync2(Context context, int equipmentId, String serialId, int userId) {
        // Runs directly on the caller's thread, with no queueing and no waiting on the flags. The
        // callers in this file run it from executor tasks that have already waited.
        DebugLog.operation(TAG, "addPanelInfoSync() equipmentId :" + equipmentId + " userId" + userId);
        DebugLog.info(TAG, "addPanelInfoSync() equipmentId=" + equipmentId + " serialId=" + serialId + " userId="
                + userId);

        int i;
        // 追加する機器が、B2C機器かチェック
        if (Utility.isB2bEquipment(equipmentId)) {
            // B2B equipment is refused with false; addPanelInfoB2b2 handles it instead.
            DebugLog.info(TAG, "addPanelInfoSync() Not B2C device");
            return false;
        }
        SettingManager.getInstance().getPanelSetting(context).getPanelInfoCopies();
        ArrayList<Integer> deviceIndexIdList = new ArrayList<>();
        // Here only id 10000 takes the service branch, while addPanelInfoInternal2 uses
        // Utility.isServiceEquipment. The list is only checked for emptiness before
        // addPanelInfoInternal2 works out its own list.
        if (equipmentId == 10000) { // サービス機器ID
            deviceIndexIdList = Utility.int2Integer(Constants.SERVICE_INDEX_IDS);
        } else if (equipmentId == 99999) {
            deviceIndexIdList = Utility.int2Integer(new int[]{513});
        } else {
            // 機種情報を取得する
            ArrayList<EquipmentInfo> equipmentInfoList;
            EquipmentConfig equipmentConfig = ConfigManager.getInstance().getEquipmentConfig();
            if (equipmentConfig == null) {
                DebugLog.error(TAG, "addPanelInfoSync() equipmentConfig is null");
                return false;
            } else {
                equipmentInfoList = equipmentConfig.getEquipmentInfoList();
            }
            for (i = 0; i < equipmentInfoList.size(); i++) {
                // EquipmentIDに対して機器情報リストの作成
                if (equipmentId == equipmentInfoList.get(i).getEquipmentId()) {
                    int[] autoDisplayArray = equipmentInfoList.get(i).getIndexIds();
                    deviceIndexIdList = Utility.int2Integer(autoDisplayArray);
                    break;
                }
            }
        }

        // 自動登録デバイスにデバイスが設定されているかチェック
        if (deviceIndexIdList.isEmpty()) {
            // An empty list is only logged; the add below still runs.
            DebugLog.error(TAG, "addPanelInfoSync() IndexId is empty");
        }

        addPanelInfoInternal2(context, equipmentId, serialId, userId);

        DebugLog.info(TAG, "addPanelInfoSync() End");
        // Returns true even when addPanelInfoInternal2 stopped early, so true does not prove that
        // a panel was added.
        return true;
    }

    /**
     * リスナーに通知
     *
     * @param panelInfoList : パネル情報のリスト
     */
    public void notifyPanelList(ArrayList panelInfoList) {
        // Uses onItemsUpdated, unlike notifyPanelsChanged and notifyPanelsCleared, which call
        // onItemsLoaded.
        if (null != listener) {
            listener.onItemsUpdated(panelInfoList);
        }
    }

    /**
     * Delete panels from Dashboard
     * @param equipmentId : target equipment id
     * @param serialId : target serial id
     * @param userId : target user id
     * @param context : application context
     */
    public void deletePanelInfo2(final Context context, final int equipmentId, final String serialId,
            final int userId) {
        // Queued like the add methods, so a delete never overlaps a queued add or sync.
        executor.execute(new Runnable() {

            @Override
            public void run() {
                waitUpdating();
                waitDashboardCreating2();
                deletePanelInfoSync2(context, equipmentId, serialId, userId);
            }
        });
    }

    /**
     * Move the panels up over empty rows
     */
    public void compactPanelPositions(Context context) {
        // 現在の配置リスト
        PanelSetting panelSetting = SettingManager.getInstance().getPanelSetting(context);
        // Builds an occupancy grid with one int[2] per row, one slot per column: 0 marks an empty
        // cell, 1 a panel's origin and 2 a cell covered by a panel. Only panels with display info
        // and nonzero sizes are placed; a panel reaching past column 1 throws
        // ArrayIndexOutOfBoundsException.
        ArrayList<PanelInfo> disposeList = panelSetting.getPanelInfoCopies();
        ArrayList<int[]> panelPositionList = new ArrayList<>();
        // 配置リストを作成
        for (PanelInfo panelInfo : disposeList) {
            if (panelInfo.hasDisplayInfo()) {
                // 与えられたpanelInfoが有効な値かチェック
                int verticalSize = panelInfo.getVerticalSize();
                int horizontalSize = panelInfo.getHorizontalSize();
                if ((verticalSize != 0) && (horizontalSize != 0)) {
                    // 配置リストが所要サイズになるまでリストを拡張
                    while (panelPositionList.size() <= (panelInfo.getPositionVertical() + (verticalSize - 1))) {
                        // One row with two columns
                        int[] xyPos = new int[2];
                        panelPositionList.add(xyPos);

                    }
                    // 1: origin of the panel, 2: area covered by the panel
                    panelPositionList.get(panelInfo.getPositionVertical())[panelInfo.getPositionHorizontal()] = 1;
                    for (int i = 1; i < verticalSize; i++) {
                        panelPositionList.get(panelInfo.getPositionVertical() + i)[panelInfo.getPositionHorizontal()] = 2;
                    }
                    for (int i = 1; i < horizontalSize; i++) {
                        panelPositionList.get(panelInfo.getPositionVertical())[panelInfo.getPositionHorizontal() + i] = 2;
                    }
                } else {
                    DebugLog.error(TAG, "drawPanelInfo() verticalSize or horizontalSize is 0");
                }
            }
        }

        /*
         * 空の行があるか判断
         */
        int incrementNumber = 0;
        LinkedHashMap<Integer, Integer> addMap = new LinkedHashMap<>();
        // addMap maps each empty row to the number of empty rows up to and including it. Rows
        // [panel, empty, panel, empty, panel] give {1:1, 3:2}.
        for (int i = 0; i < panelPositionList.size(); i++) {
            int[] pos = panelPositionList.get(i);
            if (pos[0] == 0 && pos[1] == 0) {
                incrementNumber++;
                addMap.put(i, incrementNumber);
            }
        }
        /*
		 * 上下が0になっている場合はパネルPositionを移動
		 */
        if (!addMap.isEmpty()) {
            // disposeList is never updated inside the loops, so each panel is set to its original
            // row minus the count of the last empty row above it. With {1:1, 3:2}, a panel at row
            // 4 is set to 3 and then to 2, and a panel at row 2 ends at 1.
            for (Map.Entry<Integer, Integer> map : addMap.entrySet()) {
                for (PanelInfo panelInfo : disposeList) {
                    if (panelInfo.getPositionVertical() > map.getKey()) {
                        ArrayList<DeviceDisplayInfo> deviceDisplayInfoList = panelInfo.getDeviceDisplayInfos();
                        for (DeviceDisplayInfo deviceDisplayInfo : deviceDisplayInfoList) {
                            // The move is made per display info, and SettingManager finds the
                            // panel through that display info.
                            SettingManager.getInstance().updateVerticalPosition(context, deviceDisplayInfo,
                                    (panelInfo.getPositionVertical() - map.getValue()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Search previous panel
     * @param panelList Panel list
     * @param isEmpty_Included True in order to include empty panel
     * @return Panel information of target
     */
    public PanelInfo findLastPanel(ArrayList panelList, boolean isEmpty_Included) {
        // Picks the panel with the highest row, then the highest column in that row; among equal
        // positions the first one in the list wins. Returns null for an empty list or, when empty
        // panels are excluded, when no panel has display info.
        PanelInfo targetInfo = null;
        int rowIndex = -1;
        int columnIndex = -1;
        for (Object aPanelInfoList : panelList) {
            PanelInfo panelInfo = (PanelInfo) aPanelInfoList;
            if (isEmpty_Included || panelInfo.hasDisplayInfo()) {
                if (rowIndex < panelInfo.getPositionVertical() || (rowIndex == panelInfo.getPositionVertical()
                        && columnIndex < panelInfo.getPositionHorizontal())) {
                    rowIndex = panelInfo.getPositionVertical();
                    columnIndex = panelInfo.getPositionHorizontal();
                    targetInfo = panelInfo;
                }
            }
        }
        return targetInfo;
    }

    /**
     * そのデバイスに適用するインデックスIDを整理して取得
     *
     * @param panelInfoList パネル構成リスト
     * @param equipmentId 機器ID
     * @param serialId シリアル
     * @param userId ユーザID
     * @return インデックスIDリスト
     */
    public ArrayList getDeviceIndexIds(ArrayList panelInfoList, int equipmentId, String serialId, int userId) {

        // Chooses the same index ids as addPanelInfoInternal2, but without the lock and without
        // the setVitalDataFlag check. For ids that are neither service equipment nor 99999, the
        // equipment config must be loaded, since it is used without a null check.
        ArrayList<Integer> deviceIndexIdList = new ArrayList<>();

        // 機種情報を取得する
        EquipmentConfig equipmentConfig = ConfigManager.getInstance().getEquipmentConfig();
        if (Utility.isServiceEquipment(equipmentId)) { // サービス機器ID
            deviceIndexIdList = Utility.int2Integer(Constants.SERVICE_INDEX_IDS);
        } else if (equipmentId == 99999) {
            deviceIndexIdList = Utility.int2Integer(new int[]{513});
        } else {
            ArrayList<EquipmentInfo> equipmentInfoList;
            equipmentInfoList = equipmentConfig.getEquipmentInfoList();
            for (int i = 0; i < equipmentInfoList.size(); i++) {
                // EquipmentIDに対して機器情報リストの作成
                if (equipmentId == equipmentInfoList.get(i).getEquipmentId()) {
                    int[] autoDisplayArray = equipmentInfoList.get(i).getIndexIds();
                    // 心電パネルが既に存在する場合は心電パネルを追加しない
                    boolean isEcgExist = false;
                    for (Object o : panelInfoList) {
                        PanelInfo panelInfo = (PanelInfo) o;
                        ArrayList<DeviceDisplayInfo> deviceDisplayInfoList = panelInfo.getDeviceDisplayInfos();
                        for (DeviceDisplayInfo deviceDisplayInfo : deviceDisplayInfoList) {
                            int[] displayIndexArray = deviceDisplayInfo.getDisplayIndexIds();
                            for (int displayIndexL : displayIndexArray) {
                                if (displayIndexL == 4143) {
                                    isEcgExist = true;
                                }
                            }
                        }
                    }
                    if (isEcgExist) {
                        ArrayList<Integer> autoDisplayList = new ArrayList<>();
                        int j = 0;
                        for (int autoDisplayData : autoDisplayArray) {
                            if (autoDisplayData != 4143
                                    && autoDisplayData != 4115) {
                                autoDisplayList.add(autoDisplayData);
                            } else {
                                // Add the device to the existing ECG panel
                                if (autoDisplayData == 4143) {
                                    // When an ECG panel exists, the device is attached to the
                                    // first ECG-type panel of the passed list, changing that
                                    // list's panel in place.
                                    addEcgDisplayInfo(panelInfoList, equipmentId, serialId, userId);
                                }
                            }
                        }
                        int[] autoDisplayIntArray = new int[autoDisplayList.size()];
                        for (int autoDisplayInteger : autoDisplayList) {
                            autoDisplayIntArray[j] = autoDisplayInteger;
                            j++;
                        }
                        deviceIndexIdList = Utility.int2Integer(autoDisplayIntArray);
                    } else {
                        int ecgMode = EcgUtil.getEcgMode(equipmentId);
                        if (ecgMode == 3 || ecgMode == 2) {
                            deviceIndexIdList.add(4143);
                        } else {
                            deviceIndexIdList = Utility.int2Integer(autoDisplayArray);
                        }
                    }
                    break;
                }
            }
        }
        return deviceIndexIdList;
    }

    /**
     * Panelに表示すべき情報のリストを作成する。
     *
     * @param panelInfoList パネル構成リスト
     * @param equipmentId 機器ID
     * @param serialId シリアル
     * @param userId ユーザID
     * @return ダッシュボードに表示する情報のリスト
     */
    public ArrayList createPanelInfoList(ArrayList panelInfoList, int equipmentId, String serialId, int userId) {

        ArrayList<Integer> displayIndexIdList;
        ArrayList<PanelInfo> retPanelInfoList = new ArrayList<>();

        // Builds new unplaced panels, each at position 0,0 with zero size, for the caller to
        // position. The panelInfoList argument is read to decide on ECG and 61442 handling and may
        // be changed by addEcgDisplayInfo.
        ArrayList<Integer> deviceIndexIdList = getDeviceIndexIds(panelInfoList, equipmentId, serialId, userId);

        // Changed values stay in effect for the following panels
        int displayDeviceId = equipmentId;
        String displayDeviceSerialId = serialId;
        int displayDeviceUserId = userId;

        // 取得したdeviceIndexIdList分パネルを創設
        for (int i = 0; i < deviceIndexIdList.size(); i++) {

            displayIndexIdList = new ArrayList<>();

            int displayDeviceIndexId = deviceIndexIdList.get(i);

            if (displayDeviceIndexId == 61442) {
                // 既にパネルがある場合は追加しない。ない場合は既定の機器情報で追加する
                if (hasDeviceId(deviceIndexIdList.get(i), panelInfoList)) {
                    continue;
                } else {
                    displayDeviceId = 10000;
                    displayDeviceSerialId = "0000000000000000";
                    displayDeviceUserId = 1;

                }
            }

            // These groups differ from the ones in addPanelInfoInternal2: index 1 does not add 51,
            // combined 261 adds four ids, and plain 261 and 259 are not expanded. A change to one
            // table therefore does not carry over to the other.
            if (deviceIndexIdList.get(i) == 4143
                    || deviceIndexIdList.get(i) == 4115) {
                displayIndexIdList.add(4115);
                displayIndexIdList.add(4143);
            } else if (deviceIndexIdList.get(i) == 1) {
                displayIndexIdList.add(1);
                displayIndexIdList.add(2);
                displayIndexIdList.add(3);
                displayIndexIdList.add(4);
                displayIndexIdList.add(6);
                displayIndexIdList.add(7);
                displayIndexIdList.add(8);
                displayIndexIdList.add(35);
            } else if (deviceIndexIdList.get(i) == 2305) {
                displayIndexIdList.add(2305);
                displayIndexIdList.add(2306);
                displayIndexIdList.add(2309);
            } else if (deviceIndexIdList.get(i) == 1281) {
                displayIndexIdList.add(1281);
                displayIndexIdList.add(1282);
            } else if (deviceIndexIdList.get(i) == 261
                    && Utility.isCombinedPanelEquipment(displayDeviceId, deviceIndexIdList.get(i))) {
                displayIndexIdList.add(261);
                displayIndexIdList.add(275);
                displayIndexIdList.add(277);
                displayIndexIdList.add(279);
            } else if (deviceIndexIdList.get(i) == 281
                    && Utility.isCombinedPanelEquipment(displayDeviceId, deviceIndexIdList.get(i))) {
                displayIndexIdList.add(281);
                displayIndexIdList.add(283);
                displayIndexIdList.add(285);
                displayIndexIdList.add(287);
            } else if (deviceIndexIdList.get(i) == 1537) {
                displayIndexIdList.add(1537);
                displayIndexIdList.add(1538);
            } else {
                displayIndexIdList.add(deviceIndexIdList.get(i));
            }

            int[] displayIndexArray = new int[displayIndexIdList.size()];
            for (int j = 0; j < displayIndexIdList.size(); j++) {
                displayIndexArray[j] = displayIndexIdList.get(j);
            }
            DeviceDisplayInfo deviceDisplayInfo = new DeviceDisplayInfo(displayDeviceId,
                    displayDeviceSerialId, displayDeviceUserId, displayIndexArray);
            ArrayList<DeviceDisplayInfo> displayArray = new ArrayList<>();
            displayArray.add(deviceDisplayInfo);

            // Create panel info
            PanelInfo panelInfo = new PanelInfo(0, 0, 0, 0,	0, 0L, "", displayArray);
            SettingManager.getInstance().addPanelInfoToList(panelInfo, retPanelInfoList);
        }
        return retPanelInfoList;
    }

    /**
     * Get the position of the next panel to add
     */
    public Point getNextPanelPosition(int addingPanelWidth, int addingPanelHeight,
            ArrayList panelInfoArrayList, PanelLayoutData panelLayoutData) {
        // Only the list is used to choose the spot. An empty list, or one with only empty panels,
        // gives (0,0). Otherwise the result is column 0 and the row after the last non-empty
        // panel.
        Point curPosition = new Point();
        if (panelInfoArrayList.size() < 1) {
            curPosition.x = 0;
            curPosition.y = 0;
            return curPosition;
        }
        PanelInfo lastPanel = findLastPanel(panelInfoArrayList, false);
        if (lastPanel == null) {
            curPosition.x = 0;
            curPosition.y = 0;
            return curPosition;
        }
        Point lastPosition = new Point();
        // lastPosition.y holds the last panel's height, not a position. A height of 2 skips two
        // rows: a last panel at row 3 with height 2 gives x 0, y 5, and with height 1 gives y 4.
        lastPosition.y = lastPanel.getVerticalSize();
        int lastPositionX = lastPanel.getPositionVertical();
        if (lastPosition.y == 2) {
            curPosition.x = 0;
            curPosition.y = lastPositionX + 2;
        } else {
            curPosition.x = 0;
            curPosition.y = lastPositionX + 1;
        }

        return curPosition;
    }

    /**
     * Get the position of the first panel to add
     */
    public Point getFirstPanelPosition(int addingPanelWidth, int addingPanelHeight,
            ArrayList panelInfoArrayList, PanelLayoutData panelLayoutData) {
        // Computes the same result as getNextPanelPosition, using the row after the last non-empty
        // panel and accounting for a height of 2.
        Point curPosition = new Point();
        if (panelInfoArrayList.size() < 1) {
            curPosition.x = 0;
            curPosition.y = 0;
            return curPosition;
        }
        PanelInfo lastPanel = findLastPanel(panelInfoArrayList, false);
        if (lastPanel == null) {
            curPosition.x = 0;
            curPosition.y = 0;
            return curPosition;
        }
        Point lastPosition = new Point();
        lastPosition.y = lastPanel.getVerticalSize();
        int lastPositionX = lastPanel.getPositionVertical();
        if (lastPosition.y == 2) {
            curPosition.x = 0;
            curPosition.y = lastPositionX + 2;
        } else {
            curPosition.x = 0;
            curPosition.y = lastPositionX + 1;
        }

        return curPosition;
    }

    /**
     * Panel is currently being updated
     */
    public synchronized boolean isUpdating() {
        // Synchronized on the same monitor as setRefreshing, so the flag read here sees the latest
        // write.
        return updating;
    }

    /**
     * リスナーに通知
     */
    public void notifyPanelsCleared() {

        // An empty list tells the listener that no panels remain.
        if (null != listener) {
            listener.onItemsLoaded(new ArrayList<PanelInfo>());
        }
    }

    /**
     * リスナーに通知
     * @param panelInfoArray : パネル情報の配列
     */
    public void notifyPanelsChanged(ArrayList panelInfoArray) {

        if (null != listener) {
            listener.onItemsLoaded(panelInfoArray);
        }
    }

    /**
     * ダッシュボード生成中かどうかを設定する。
     * 
     * @param isCreating 生成中かどうか
     */
    public void setDashboardCreating(boolean isCreating) {
        // The flag is changed under dashboardLock. Clearing it calls notify, not notifyAll, which
        // wakes a single thread waiting in waitDashboardCreating2.
        synchronized (dashboardLock) {
            dashboardCreating = isCreating;
            if (!isCreating) {
                dashboardLock.notify();
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all notifications from this controller.
     */
    public void setPanelInfoListener(PanelInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Sets whether the dashboard panels are being refreshed (the updating flag isUpdating and
     * waitUpdating read). Clearing it wakes the threads waiting in waitUpdating.
     */
    public synchronized void setRefreshing(boolean refreshing) {
        // notifyAll wakes every thread waiting in waitUpdating. Each one checks the flag again and
        // waits once more if a new refresh has already set it.
        updating = refreshing;
        if (!refreshing) {
            this.notifyAll();
        }
    }

    /** Callers' name for isUpdating: a result arriving while the panels refresh is dropped. */
    public boolean isInterrupted() {
        return isUpdating();
    }

    /** Ends a refresh that will not complete (e.g. no data), waking any waiting thread. */
    public void reset() {
        // Clears the flag through setRefreshing, so any tasks blocked in waitUpdating continue.
        setRefreshing(false);
    }

    /** Tells the listener the stored panels changed. */
    public void updatePanelDisplay(Context context) {
        // Passes the result of getPanelInfoList rather than getPanelInfoCopies, and the listener's
        // onItemsLoaded receives it.
        notifyPanelsChanged(SettingManager.getInstance().getPanelSetting(context).getPanelInfoList());
    }

    /** Tells the listener the panels to hide (their flags are already cleared by the caller). */
    public void hidePanelList(ArrayList<PanelInfo> panelInfoList) {
        notifyPanelList(panelInfoList);
    }

    /**
     * Data of a user-index range A device came from the cloud: the listener redraws the stored panels.
     * Thin evidence: nothing more is done with the count and user number here.
     */
    public void notifyUserIndexDataReceived(Context context, int equipmentId, long measureCount, int userNumber) {
        updatePanelDisplay(context);
    }

    // This controller holds no transfer data or reminder state: these do nothing.
    public void saveTransferData() {
    }

    public void onTransferReminderExpired() {
    }
}
