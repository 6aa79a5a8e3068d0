package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.DataBackupController;
import jp.co.ixdadex.healthcare.ixdadex_connect.IndexCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CommonController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphAxisRange;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.PanelUtils;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import org.json.JSONException;

/**
 * Each update method builds a new setting object from its getNew method, caches it here, and
 * writes the same value to its preference file. Results are 0 for success, 2 for a bad parameter
 * and 1000 when the share setting cannot be loaded.
 */
public class SettingManager {
    private static final String logTag = DebugLog.describeClass(SettingManager.class);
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
    private HashMap settingMap = null;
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
    public synchronized void updateAlreadyTransfer2(Context context, boolean z) {
        String str = logTag;
        DebugLog.logInbound(1, str, "updateAlreadyTransfer() done=" + z);
        if (context == null) {
            DebugLog.logErrorMessage(str, "updateAlreadyTransfer() paramter error");
            return;
        }
        AppManageSetting newAppManageSetting = getNewAppManageSetting(context);
        newAppManageSetting.setRunning(z);
        this.appManageSetting = newAppManageSetting;
        SharedPreferences.Editor edit = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE).edit();
        edit.putBoolean("key_already_transfer", z);
        edit.apply();
        DebugLog.logInbound(2, str, "updateAlreadyTransfer() result=SUCCESS");
    }
    public synchronized int updateCompletedPatchForResetLastRetrievalDate(Context context, boolean z) {
        String str = logTag;
        DebugLog.logVerboseLogcat(str, "updateCompletedPatchForResetCloudLastRetrievalDate() completedFlag = " + z);
        if (context == null) {
            DebugLog.logErrorMessage(str, "updateCompletedPatchForResetCloudLastRetrievalDate() result=PARAMETER_ERROR");
            return 2;
        }
        AppManageSetting newAppManageSetting = getNewAppManageSetting(context);
        // The cache uses setReminderEnabled while the file key is
        // key_completed_patch_for_reset_last_retrieval_date.
        newAppManageSetting.setReminderEnabled(z);
        this.appManageSetting = newAppManageSetting;
        SharedPreferences.Editor edit = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE).edit();
        edit.putBoolean("key_completed_patch_for_reset_last_retrieval_date", z);
        edit.apply();
        // Backup is requested after apply, so the changed preferences are in place first.
        DataBackupController.requestBackup();
        DebugLog.logInbound(2, str, "updateCompletedPatchForResetCloudLastRetrievalDate() result=SUCCESS");
        return 0;
    }
    /**
     * i is the period used as the SparseArray key and i2 the view type; both must be non-negative.
     * A missing period gets a new GraphInfo with only period and view type set.
     */
    public synchronized int updateGraphUnitId2(Context context, int i, int i2) {
        if (context == null || i < 0 || i2 < 0) {
            DebugLog.logErrorMessage(logTag, "updateGraphUnitId() result=PARAMETER_ERROR");
            return 2;
        }
        GraphSetting newGraphSettingExtra = getNewGraphSettingExtra(context);
        SparseArray<GraphInfo> copyInfos = newGraphSettingExtra.copyInfos();
        if (copyInfos.get(i) != null) {
            copyInfos.get(i).setViewType(i2);
        } else {
            GraphInfo graphInfo = new GraphInfo();
            graphInfo.setPeriod(i);
            graphInfo.setViewType(i2);
            copyInfos.put(i, graphInfo);
        }
        newGraphSettingExtra.setInfos(copyInfos);
        this.graphSetting = newGraphSettingExtra;
        // The cache and the file receive the same array.
        updateGraphSetting2(context, copyInfos);
        DebugLog.logInbound(2, logTag, "updateGraphUnitId() result=SUCCESS");
        return 0;
    }
    /**
     * str may be null, and SharedPreferences treats putString with null as removing the key.
     */
    public synchronized int updateOgscMEDDisplayedOnHomeViewJson2(Context context, String str) {
        String str2 = logTag;
        DebugLog.logVerboseLogcat(str2, "updateOgscMEDDisplayedOnHomeViewJson() start");
        if (context == null) {
            DebugLog.logErrorMessage(str2, "updateOgscMEDDisplayedOnHomeViewJson parameter error.");
            DebugLog.logInbound(2, str2, "updateOgscMEDDisplayedOnHomeViewJson() result=PARAMETER_ERROR");
            return 2;
        }
        UserSetting newUserSetting = getNewUserSetting(context);
        // The cache uses setTextD while the file key is key_ogsc_med_displayed_on_home_view_json,
        // so both must change together.
        newUserSetting.setTextD(str);
        this.userSetting = newUserSetting;
        SharedPreferences.Editor edit = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE).edit();
        edit.putString("key_ogsc_med_displayed_on_home_view_json", str);
        edit.apply();
        DataBackupController.requestBackup();
        DebugLog.logVerboseLogcat(str2, "updateOgscMEDDisplayedOnHomeViewJson() end");
        return 0;
    }
    public synchronized void updateUserInformationEncrypt(Context context) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateUserInfomationEncrypt() parameter error.");
            return;
        }
        // Encrypt stored plain values once; the flag is set only if every value was encrypted
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_setting", 0);
        // Each of the three files carries its own key_encrypt_flag, so a file already marked is
        // skipped while the others can still be processed.
        if (!sharedPreferences.getBoolean("key_encrypt_flag", false)) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            boolean z = true;
            if (sharedPreferences.contains("key_birthday")) {
                String stringEncrypt2 = Utility.stringEncrypt2(sharedPreferences.getString("key_birthday", ""));
                if (stringEncrypt2 != null) {
                    edit.putString("key_birthday", stringEncrypt2);
                } else {
                    z = false;
                }
            }
            if (sharedPreferences.contains("key_height")) {
                // Floats and ints are turned into strings before encryption, e.g. a height of
                // 170.5f becomes "170.5". After apply the key holds a String, so getFloat or
                // getInt on it would throw ClassCastException.
                String stringEncrypt22 = Utility.stringEncrypt2(String.valueOf(sharedPreferences.getFloat("key_height", -1.0f)));
                if (stringEncrypt22 != null) {
                    edit.remove("key_height");
                    edit.putString("key_height", stringEncrypt22);
                } else {
                    z = false;
                }
            }
            if (sharedPreferences.contains("key_weight")) {
                String stringEncrypt23 = Utility.stringEncrypt2(String.valueOf(sharedPreferences.getFloat("key_weight", -1.0f)));
                if (stringEncrypt23 != null) {
                    edit.remove("key_weight");
                    edit.putString("key_weight", stringEncrypt23);
                } else {
                    z = false;
                }
            }
            if (sharedPreferences.contains("key_gender")) {
                String stringEncrypt24 = Utility.stringEncrypt2(String.valueOf(sharedPreferences.getInt("key_gender", -1)));
                if (stringEncrypt24 != null) {
                    edit.remove("key_gender");
                    edit.putString("key_gender", stringEncrypt24);
                } else {
                    z = false;
                }
            }
            if (sharedPreferences.contains("key_stride")) {
                String stringEncrypt25 = Utility.stringEncrypt2(String.valueOf(sharedPreferences.getFloat("key_stride", -1.0f)));
                if (stringEncrypt25 != null) {
                    edit.remove("key_stride");
                    edit.putString("key_stride", stringEncrypt25);
                } else {
                    z = false;
                }
            }
            if (sharedPreferences.contains("key_standard_weight_kg")) {
                String stringEncrypt26 = Utility.stringEncrypt2(String.valueOf(sharedPreferences.getFloat("key_standard_weight_kg", -1.0f)));
                if (stringEncrypt26 != null) {
                    edit.remove("key_standard_weight_kg");
                    edit.putString("key_standard_weight_kg", stringEncrypt26);
                } else {
                    z = false;
                }
            }
            if (sharedPreferences.contains("key_standard_weight_lb")) {
                String stringEncrypt27 = Utility.stringEncrypt2(String.valueOf(sharedPreferences.getFloat("key_standard_weight_lb", -1.0f)));
                if (stringEncrypt27 != null) {
                    edit.remove("key_standard_weight_lb");
                    edit.putString("key_standard_weight_lb", stringEncrypt27);
                } else {
                    z = false;
                }
            }
            // The editor is applied only when every stored value encrypted. One failure discards
            // the whole batch, including values that did encrypt, and the flag stays false so the
            // file is tried in full again on the next call.
            if (z) {
                edit.putBoolean("key_encrypt_flag", true);
                edit.apply();
            }
        }
        SharedPreferences sharedPreferences2 = context.getSharedPreferences("share_setting", 0);
        if (!sharedPreferences2.getBoolean("key_encrypt_flag", false)) {
            SharedPreferences.Editor edit2 = sharedPreferences2.edit();
            boolean z2 = true;
            if (sharedPreferences2.contains("key_group_code_list")) {
                String stringEncrypt28 = Utility.stringEncrypt2(sharedPreferences2.getString("key_group_code_list", ""));
                if (stringEncrypt28 != null) {
                    edit2.putString("key_group_code_list", stringEncrypt28);
                } else {
                    z2 = false;
                }
            }
            if (z2) {
                edit2.putBoolean("key_encrypt_flag", true);
                edit2.apply();
            }
        }
        // clearCloudSetting sets this flag again after clearing, so a cleared cloud file is
        // skipped here.
        SharedPreferences sharedPreferences3 = context.getSharedPreferences("cloud_setting", 0);
        if (!sharedPreferences3.getBoolean("key_encrypt_flag", false)) {
            SharedPreferences.Editor edit3 = sharedPreferences3.edit();
            boolean z3 = true;
            if (sharedPreferences3.contains("key_login_name")) {
                String stringEncrypt29 = Utility.stringEncrypt2(sharedPreferences3.getString("key_login_name", ""));
                if (stringEncrypt29 != null) {
                    edit3.putString("key_login_name", stringEncrypt29);
                } else {
                    z3 = false;
                }
            }
            if (sharedPreferences3.contains("key_mail_address")) {
                String stringEncrypt210 = Utility.stringEncrypt2(sharedPreferences3.getString("key_mail_address", ""));
                if (stringEncrypt210 != null) {
                    edit3.putString("key_mail_address", stringEncrypt210);
                } else {
                    z3 = false;
                }
            }
            if (sharedPreferences3.contains("key_phone_number")) {
                String stringEncrypt211 = Utility.stringEncrypt2(sharedPreferences3.getString("key_phone_number", ""));
                if (stringEncrypt211 != null) {
                    edit3.putString("key_phone_number", stringEncrypt211);
                } else {
                    z3 = false;
                }
            }
            if (z3) {
                edit3.putBoolean("key_encrypt_flag", true);
                edit3.apply();
            }
        }
    }
    /**
     * Merges panelInfo into arrayList and returns that same list, changed in place. panelInfo may
     * be changed too (display list, active flag, position). A null or empty display list and panel
     * ids 61445 and 61443 leave the list untouched.
     */
    public ArrayList addPanelInfo3(PanelInfo panelInfo, ArrayList arrayList) {
        if (panelInfo.getDisplayInfoList() == null || panelInfo.getDisplayInfoList().size() == 0 || panelInfo.getPanelId() == 61445 || panelInfo.getPanelId() == 61443) {
            return arrayList;
        }else if(panelInfo.getPanelId() == 1 || panelInfo.getPanelId() == 3){
            DeviceDisplayInfo displayInfo = (DeviceDisplayInfo) panelInfo.getDisplayInfoList().get(0);
            displayInfo.setIndexCodes(IndexCode.PANEL_INDEX_CODES);
            ArrayList<DeviceDisplayInfo> deviceDisplayInfos = new ArrayList<>();
            deviceDisplayInfos.add(displayInfo);
            panelInfo.setDisplayInfoList(deviceDisplayInfos);
        }
        // Every panel with the same index takes the first display info
        boolean add = true;
        for (PanelInfo next : (ArrayList<PanelInfo>) arrayList) {
            if (next.isSameIndex(panelInfo.getPanelId())) {
                next.addDeviceDisplayInfo((DeviceDisplayInfo) panelInfo.getDisplayInfoList().get(0));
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
                boolean z = false;
                // Example: list [device 1, non-device, device 2] and a panel that normalizes to 1.
                // The match at index 0 sets z, the non-device entry moves i to 2, and device 2
                // breaks with i still 2, so the panel goes in before device 2. With no match, i
                // ends at the list size.
                for (PanelInfo panelInfo3 : (ArrayList<PanelInfo>) arrayList) {
                    int i2 = i + 1;
                    int panelId2 = panelInfo3.getPanelId();
                    if (PanelUtils.isPanelDeviceType(panelId2)) {
                        if (panelId2 == panelId && !z) {
                            // The new panel takes the active state of the first device panel with
                            // the matching id.
                            panelInfo.setActive(panelInfo3.isActive());
                            z = true;
                        } else if (z) {
                            break;
                        }
                    }
                    i = i2;
                }
            } else {
                // Device-type panels always go to the end.
                i = arrayList.size();
            }
            // Only the inserted panel's position is set; the entries after it keep their
            // positions.
            panelInfo.resetPosition(i);
            arrayList.add(i, panelInfo);
        }
        return arrayList;
    }
    /**
     * Reads the preference file directly rather than a cached object. Returns false for a null
     * context or a missing key.
     */
    public synchronized boolean getFirstDeviceRegistered2(Context context) {
        String str = logTag;
        DebugLog.logVerboseLogcat(str, "getFirstDeviceRegistered() start");
        if (context == null) {
            DebugLog.logErrorMessage(str, "getFirstDeviceRegistered() parameter error");
            return false;
        }
        return context.getSharedPreferences("user_setting", Context.MODE_PRIVATE).getBoolean("key_first_device_registered_flag", false);
    }
    /**
     * Returns a new list, but its PanelInfo objects are the ones passed in, with their device
     * lists replaced. Display infos matching (i, str, i2) move to the panel's extra list. Kept
     * panels are renumbered from 0, e.g. dropping the middle of three gives positions 0 and 1.
     */
    public ArrayList removeDeviceDisplayInfo(ArrayList arrayList, int i, String str, int i2) {
        int i3 = 0;
        ArrayList arrayList2 = new ArrayList();
        for (PanelInfo next : (ArrayList<PanelInfo>) arrayList) {
            ArrayList arrayList3 = new ArrayList();
            for (DeviceDisplayInfo next2 : (ArrayList<DeviceDisplayInfo>) next.getDeviceInfoList()) {
                if (next2.matches(i, str, i2)) {
                    next.addExtraDisplayInfo(next2);
                } else {
                    arrayList3.add(next2);
                }
            }
            // A panel left without display infos is kept only for these panel ids
            boolean hasVitalData = arrayList3.isEmpty() ? PanelUtils.hasVitalData(next.getPanelId()) : false;
            if (!arrayList3.isEmpty() || hasVitalData) {
                next.setDeviceInfoList(arrayList3);
                next.setPosition(i3);
                arrayList2.add(next);
                i3++;
            }
        }
        // Only the kept panels reach processDeleteMenstruationRecord2.
        processDeleteMenstruationRecord2(arrayList2);
        return arrayList2;
    }
    /**
     * The cache uses setStopped while the file key is key_already_transfer_from_dashboard.
     */
    public synchronized void updateAlreadyTransferFromDashboard2(Context context, boolean z) {
        String str = logTag;
        DebugLog.logInbound(1, str, "updateAlreadyTransferFromDashboard() done=" + z);
        if (context == null) {
            DebugLog.logErrorMessage(str, "updateAlreadyTransferFromDashboard() paramter error");
            return;
        }
        AppManageSetting newAppManageSetting = getNewAppManageSetting(context);
        newAppManageSetting.setStopped(z);
        this.appManageSetting = newAppManageSetting;
        SharedPreferences.Editor edit = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE).edit();
        edit.putBoolean("key_already_transfer_from_dashboard", z);
        edit.apply();
        DebugLog.logInbound(2, str, "updateAlreadyTransferFromDashboard() result=SUCCESS");
    }
    public synchronized int updateCompletedPatchForUpdateSyncFlag2(Context context, boolean z) {
        String str = logTag;
        DebugLog.logVerboseLogcat(str, "[UPDATE SYNC FLAG] updateCompletedPatchForUpdateSyncFlag() completedFlag = " + z);
        if (context == null) {
            DebugLog.logErrorMessage(str, "[UPDATE SYNC FLAG] updateCompletedPatchForUpdateSyncFlag() result=PARAMETER_ERROR");
            return 2;
        }
        AppManageSetting newAppManageSetting = getNewAppManageSetting(context);
        // The cache uses setAlarmOn while the file key is
        // key_completed_patch_for_update_sync_flag.
        newAppManageSetting.setAlarmOn(z);
        this.appManageSetting = newAppManageSetting;
        SharedPreferences.Editor edit = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE).edit();
        edit.putBoolean("key_completed_patch_for_update_sync_flag", z);
        edit.apply();
        DataBackupController.requestBackup();
        DebugLog.logInbound(2, str, "updateCompletedPatchForUpdateSyncFlag() result=SUCCESS");
        return 0;
    }
    /**
     * Same flow as updateGraphUnitId2, but for Y axis ranges. A null matrix is rejected; an empty
     * one is not.
     */
    public synchronized int updateGraphYAxisRangeMatrix2(Context context, int i, GraphAxisRange[][] graphAxisRangeArr) {
        if (context == null || i < 0 || graphAxisRangeArr == null) {
            DebugLog.logErrorMessage(logTag, "updateGraphYAxisRangeMatrix() result=PARAMETER_ERROR");
            return 2;
        }
        GraphSetting newGraphSettingExtra = getNewGraphSettingExtra(context);
        SparseArray<GraphInfo> copyInfos = newGraphSettingExtra.copyInfos();
        if (copyInfos.get(i) != null) {
            copyInfos.get(i).setYAxisRanges(graphAxisRangeArr);
        } else {
            GraphInfo graphInfo = new GraphInfo();
            graphInfo.setPeriod(i);
            graphInfo.setYAxisRanges(graphAxisRangeArr);
            copyInfos.put(i, graphInfo);
        }
        newGraphSettingExtra.setInfos(copyInfos);
        this.graphSetting = newGraphSettingExtra;
        updateGraphSetting2(context, copyInfos);
        DebugLog.logInbound(2, logTag, "updateGraphYAxisRangeMatrix() result=SUCCESS");
        return 0;
    }
    public synchronized int updateOgscMEDFunctionStatusJson2(Context context, String str) {
        String str2 = logTag;
        DebugLog.logVerboseLogcat(str2, "updateOgscMEDFunctionStatusJson() start");
        if (context == null) {
            DebugLog.logErrorMessage(str2, "updateOgscMEDFunctionStatusJson parameter error.");
            DebugLog.logInbound(2, str2, "updateOgscMEDFunctionStatusJson() result=PARAMETER_ERROR");
            return 2;
        }
        UserSetting newUserSetting = getNewUserSetting(context);
        // The cache uses setTextC while the file key is key_ogsc_med_function_status_json.
        newUserSetting.setTextC(str);
        this.userSetting = newUserSetting;
        SharedPreferences.Editor edit = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE).edit();
        edit.putString("key_ogsc_med_function_status_json", str);
        edit.apply();
        DataBackupController.requestBackup();
        DebugLog.logVerboseLogcat(str2, "updateOgscMEDFunctionStatusJson() end");
        return 0;
    }
    /**
     * A null or empty uuid is rejected. The value goes to app_manage_setting_no_backup, which
     * clearAllSettings does not clear, and no backup is requested.
     */
    public synchronized int updateUserProfileLogUuid2(Context context, String str) {
        if (context == null || str == null || str.isEmpty()) {
            DebugLog.logErrorMessage(logTag, "updateUserProfileLogUuid() result=PARAMETER_ERROR");
            return 2;
        }
        AppManageSetting newAppManageSetting = getNewAppManageSetting(context);
        newAppManageSetting.setLabel(str);
        this.appManageSetting = newAppManageSetting;
        SharedPreferences.Editor edit = context.getSharedPreferences("app_manage_setting_no_backup", Context.MODE_PRIVATE).edit();
        edit.putString("key_user_profile_log_uuid", str);
        edit.apply();
        DebugLog.logInbound(2, logTag, "updateUserProfileLogUuid() result=SUCCESS");
        return 0;
    }
    /**
     * When contentsInfo is set, it only decides which of the two JSON strings are rewritten; the
     * values written always come from contentsInfo2. Each write is stamped with the current time.
     */
    public void syncOgscMedFunctionStatus(Context context, ContentsInfo contentsInfo, ContentsInfo contentsInfo2) {
        try {
            // With no contents at all, both strings are set to NOTSET.
            if (contentsInfo == null && contentsInfo2 == null) {
                String buildPanelStatusJson = buildPanelStatusJson("NOTSET", Utility.formatIcalDateTime(Calendar.getInstance().getTimeInMillis()));
                updateOgscMEDFunctionStatusJson2(context, buildPanelStatusJson);
                updateOgscMEDDisplayedOnHomeViewJson2(context, buildPanelStatusJson);
            } else if (contentsInfo == null) {
                String str = contentsInfo2.isShow() ? "ON" : "OFF";
                String formatIcalDateTime = Utility.formatIcalDateTime(Calendar.getInstance().getTimeInMillis());
                updateOgscMEDFunctionStatusJson2(context, buildPanelStatusJson(str, formatIcalDateTime));
                updateOgscMEDDisplayedOnHomeViewJson2(context, buildPanelStatusJson(contentsInfo2.isFavorite() ? "ON" : "NOTSET", formatIcalDateTime));
            } else {
                // If both favorite and show changed, the show block below writes the displayed
                // JSON again, so its value wins over the one written here.
                if (contentsInfo.isFavorite() != contentsInfo2.isFavorite()) {
                    String formatIcalDateTime2 = Utility.formatIcalDateTime(Calendar.getInstance().getTimeInMillis());
                    updateOgscMEDDisplayedOnHomeViewJson2(context, buildPanelStatusJson(contentsInfo2.isFavorite() ? "ON" : "OFF", formatIcalDateTime2));
                }
                if (contentsInfo.isShow() != contentsInfo2.isShow()) {
                    String formatIcalDateTime3 = Utility.formatIcalDateTime(Calendar.getInstance().getTimeInMillis());
                    updateOgscMEDFunctionStatusJson2(context, buildPanelStatusJson(contentsInfo2.isShow() ? "ON" : "OFF", formatIcalDateTime3));
                    boolean isShow = contentsInfo2.isShow();
                    String str2 = "OFF";
                    // While shown, the displayed value is ON if favorite, else OFF if pinned, else
                    // NOTSET. While hidden it is NOTSET.
                    if (isShow) {
                        String str3 = "NOTSET";
                        if (contentsInfo2.isFavorite()) {
                            str3 = "ON";
                        } else if (contentsInfo2.isPinned()) {
                            str3 = str2;
                        }
                        updateOgscMEDDisplayedOnHomeViewJson2(context, buildPanelStatusJson(str3, formatIcalDateTime3));
                        return;
                    }
                    updateOgscMEDDisplayedOnHomeViewJson2(context, buildPanelStatusJson("NOTSET", formatIcalDateTime3));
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
    public ArrayList removePanelInfo2(Context context, int i, String str, int i2) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "removePanelInfo() parameter error");
            return null;
        }
        String str2 = logTag;
        DebugLog.logDebugLogcat(str2, "removePanelInfo() sPanelUpdateLockObject BEFORE");
        synchronized (CommonController.panelUpdateLock) {
            DebugLog.logDebugLogcat(str2, "removePanelInfo() sPanelUpdateLockObject START");
            ArrayList copyPanelInfoArray = panelSetting.getPanelInfoCopies();
            ArrayList removeDeviceDisplayInfo = removeDeviceDisplayInfo(copyPanelInfoArray, i, str, i2);
            // The cache is updated before the file, and both happen inside the lock.
            panelSetting.setPanelInfos(removeDeviceDisplayInfo);
            updatePanelSetting2(context, removeDeviceDisplayInfo);
            DebugLog.logDebugLogcat(str2, "removePanelInfo() sPanelUpdateLockObject END");
            return removeDeviceDisplayInfo;
        }
    }
    /**
     * Only values accepted by Utility.isBasicMode are stored. Others return 2 without touching the
     * cache or the file.
     */
    public synchronized int updateAppNetworkSetting2(Context context, int i) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateAppNetworkSetting() result=PARAMETER_ERROR");
            return 2;
        } else if (!Utility.isBasicMode(i)) {
            DebugLog.logErrorMessage(logTag, "updateAppNetworkSetting() result=PARAMETER_ERROR");
            return 2;
        } else {
            AppSetting newAppSetting = getNewAppSetting(context);
            newAppSetting.setSensitivity(i);
            this.appSetting = newAppSetting;
            SharedPreferences.Editor edit = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
            edit.putInt("key_app_network_setting", i);
            edit.apply();
            DataBackupController.requestBackup();
            DebugLog.logInbound(2, logTag, "updateAppNetworkSetting() result=SUCCESS");
            return 0;
        }
    }
    public synchronized int updateErrorFeedBackFlag(Context context, boolean z) {
        String str = logTag;
        DebugLog.logVerboseLogcat(str, "[UPDATE ERROR FEED BACK FLAG] updateCompletedPathForErroFeedBackFlag() completedFlag = " + z);
        if (context == null) {
            DebugLog.logErrorMessage(str, "[UPDATE ERROR FEED BACK FLAG] updateCompletedPathForErroFeedBackFlag() result=PARAMETER_ERROR");
            return 2;
        }
        AppManageSetting newAppManageSetting = getNewAppManageSetting(context);
        // The cache uses setInstalled while the file key is
        // key_completed_patch_for_feed_back_error_flag.
        newAppManageSetting.setInstalled(z);
        this.appManageSetting = newAppManageSetting;
        SharedPreferences.Editor edit = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE).edit();
        edit.putBoolean("key_completed_patch_for_feed_back_error_flag", z);
        edit.apply();
        DataBackupController.requestBackup();
        DebugLog.logInbound(2, str, "updateCompletedPathForErroFeedBackFlag() result = SUCCESS");
        return 0;
    }
    /**
     * If the cache is empty it is loaded first; 1000 is returned when getShareSetting2 leaves it
     * null. Unlike updateOwnAppAgreeList2, the existing cached object is changed rather than
     * replaced.
     */
    public synchronized int updateGroupCodeList2(Context context, ArrayList arrayList) {
        if (context == null || arrayList == null) {
            DebugLog.logErrorMessage(logTag, "updateGroupCodeList() result=PARAMETER_ERROR");
            return 2;
        }
        ShareSetting shareSetting2 = this.shareSetting;

        if (shareSetting2 == null) {
            getShareSetting2(context);

            if (this.shareSetting == null) {
                DebugLog.logErrorMessage(logTag, "updateGroupCodeList() mShareSetting is null");

                return 1000;
            }
        }

        saveShareSettingList2(context, "key_group_code_list", arrayList);
        // Read again because the local copy was taken before getShareSetting2 could fill the
        // field.
        shareSetting2 = this.shareSetting;

        shareSetting2.setSharedList(arrayList);

        return 0;
    }
    public synchronized int updateOwnAppAgreeList2(Context context, HashMap hashMap) {
        if (context == null || hashMap == null) {
            DebugLog.logErrorMessage(logTag, "updateOwnAppAgreeList() result=PARAMETER_ERROR");
            return 2;
        }
        ShareSetting newShareSetting = getNewShareSetting(context);
        HashMap hashMap2 = new HashMap();
        // The map is copied with putAll, so keys later added to or removed from the caller's map
        // do not reach the cache or the file. The values themselves are shared.
        hashMap2.putAll(hashMap);
        newShareSetting.setExtraMap(hashMap2);
        this.shareSetting = newShareSetting;
        saveShareSetting2(context, "key_own_app_agree_list", hashMap2);
        DebugLog.logInbound(2, logTag, "updateOwnAppAgreeList() result=SUCCESS");
        return 0;
    }
    public synchronized int updateUserStatus2(Context context, int i) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateUserStatus() result=PARAMETER_ERROR");
            return 2;
        }
        CloudSetting newCloudSetting2 = getNewCloudSetting2(context);
        // The cache uses setVersion while the file key is key_user_status. No range is checked.
        newCloudSetting2.setVersion(i);
        this.cloudSetting = newCloudSetting2;
        SharedPreferences.Editor edit = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE).edit();
        edit.putInt("key_user_status", i);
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
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferences2 = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferences3 = context.getSharedPreferences("panel_setting", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferences4 = context.getSharedPreferences("contents_setting", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferences5 = context.getSharedPreferences("share_setting", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferences6 = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferences7 = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferences8 = context.getSharedPreferences("graph_setting", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferences9 = context.getSharedPreferences("communication_situation_info", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferences10 = context.getSharedPreferences("alert_panel_setting", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferences11 = context.getSharedPreferences("alert_dialog_setting", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferences12 = context.getSharedPreferences("app_alert_notify_setting", Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().apply();
        sharedPreferences2.edit().clear().apply();
        sharedPreferences3.edit().clear().apply();
        sharedPreferences4.edit().clear().apply();
        sharedPreferences5.edit().clear().apply();
        sharedPreferences6.edit().clear().apply();
        sharedPreferences7.edit().clear().apply();
        sharedPreferences8.edit().clear().apply();
        sharedPreferences9.edit().clear().apply();
        sharedPreferences10.edit().clear().apply();
        sharedPreferences11.edit().clear().apply();
        sharedPreferences12.edit().clear().apply();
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
        updateCompletedMigrationNotifications2(context, true);
    }
}
