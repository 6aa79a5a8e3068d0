/*
 * Builds and maintains the cooperating-app list for a settings screen, from the app configuration
 * in ConfigManager and the user's share settings in SettingManager. checkAvailability gives each
 * configured app a true, false or undecided (null) verdict from its sort order, its status code
 * and its group codes, and isNotExpiredGroupCode2 checks those codes against date windows.
 * getActiveCooperateApps keeps only the true verdicts, and the list builders and
 * hasActiveCooperateApp work from that filtered list. createItemsList2 builds a sectioned list of
 * header, app and "Devider" rows, and may write extraMap changes and show an auto-connect dialog
 * as it goes. Instances are row models: isConnected and isLaunchable query settings and the
 * package manager each time they are called, and loadIcon fetches remote icons or decodes and
 * caches local ones.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CooperateAppConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CooperateAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UpdateDetailInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UpdateInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CooperateAppGroupCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ShareSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ExecutorIconDownload;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * CooperateAppItems
 *
 */
public class CooperateAppItems {

    /** The Log tag  */
    private static final String logTag = DebugLog.describeClass(CooperateAppItems.class);

    /**
     * check active cooperate app existence
     *
     * @param context        the context
     * @param packageName     The packageName(installUrl)
     * @return               true : exist, false : not exist
     */
    public static boolean hasActiveCooperateApp(Context context, String packageName) {
        // Result stays false unless an active app's install URL, trimmed of surrounding
        // whitespace, equals packageName exactly. The search runs over getActiveCooperateApps, so
        // an app that checkAvailability rejects or leaves undecided never matches, even if it is
        // configured.
        boolean isExist = false;
        if ((context == null) || (packageName == null)) {
            DebugLog.logVerboseLogcat(logTag, "isActiveCooperateAppExist() Parameter is invalid.");
            return false;
        }

        ArrayList<CooperateAppInfo> cooperateAppList = getActiveCooperateApps(context);

        for (CooperateAppInfo info : cooperateAppList) {
            // Only the configured URL is trimmed, not the argument, so a packageName carrying its
            // own leading or trailing spaces cannot match.
            if ((info.getInstallUrl() != null) && (packageName.equals(info.getInstallUrl().trim()))) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * determine group code is necessary or not.
     *
     * @param status          status
     * @return                true - necessary.
     */
    public static boolean requiresGroupCheck(int status) {
        // These five status codes mark apps whose availability depends on a group code;
        // checkAvailability and hasActiveGroupCode use this to decide whether to look at
        // getOptions(). The sets overlap: 102 is also an auto-connect type, and 106, 107 and 108
        // are also excluded types.
        return (status == 102) || (status == 104) ||  (status == 106) || (status == 107) || (status == 108);
    }

    /**
     * determine whether it is excluded table.
     *
     * @param status          status
     * @return               true - excluded.
     */
    public static boolean isExcludedType(int status) {
        // The excluded codes come in pairs 100 apart (6/106, 7/107, 8/108), so the plain status
        // and its group-checked variant are excluded alike; createItemsList2 lists such apps only
        // under the not-supported header.
        return (status == 6) || (status == 106) ||  (status == 7) || (status == 107) || (status == 8) || (status == 108);
    }

    /**
     * determine auto connection
     *
     * @param status          status
     * @return               true - to be auto connected.
     */
    public static boolean isAutoConnectType(int status) {
        // Only 2 and 102 qualify; with 102 the app must also pass the group-code check in
        // checkAvailability before any list builder sees it.
        return (status == 2) || (status == 102);
    }

    /**
     * get the group code is effective
     *
     * @param groupCode           groupCode
     * @return                   true : recognize.
     */
    public static Boolean isNotExpiredGroupCode2(String groupCode) {
        // Tri-state result: null means undecided (empty code, no matching config entry, or a start
        // time still in the future), false means expired or unparsable dates, and true means the
        // current time lies inside the window.
        Boolean isRecognized = null;

        if (groupCode == null || groupCode.length() == 0) {
            return null;
        }

        // The current time is read once, so the start and finish comparisons use the same instant.
        Date currentDate = new Date();
        long currentValue = currentDate.getTime();

        // Get groupCode
        ConfigManager configMgr = ConfigManager.getInstance();
        CooperateAppConfig config = configMgr.getCooperateAppConfig();
        // Only the first config entry whose group code equals the argument is examined, because
        // the method returns from inside the loop.
        ArrayList<CooperateAppGroupCode> groupCodeList = config.getRequiredApps();

        for (CooperateAppGroupCode groupCodeInfo : groupCodeList) {
            if (groupCodeInfo.getGroupCode().equals(groupCode)) {
                // finishValue stays 0 when the entry has no finish date; this is harmless because
                // it is only compared when hasFinish is true.
                long startValue = 0;
                long finishValue = 0;

                // check group finish ( via group_id )
                boolean hasFinish = groupCodeInfo.getGroupId().length() > 0;
                // The start is parsed from getGroupName and the finish from getGroupId, both as
                // slash-formatted date-times. Any parse failure returns false rather than null, so
                // a malformed entry counts as expired instead of undecided.
                try {
                    // check group start ( via group_name )
                    startValue = DateUtil.parseSlashDateTime(groupCodeInfo.getGroupName()).getTime();
                    if (hasFinish) {
                        finishValue = DateUtil.parseSlashDateTime(groupCodeInfo.getGroupId()).getTime();
                    }
                } catch (ParseException excp) {
                    DebugLog.logWarning(logTag, "isNotExpiredGroupCode() ParseException");
                    return false;
                }

                // Example: with a start of 10:00 and a finish of 18:00, a check at 09:00 gives
                // null, 12:00 gives true, and 19:00 gives false. Both comparisons are strict, so a
                // time equal to either bound gives true. An empty group id means no upper bound,
                // so any time at or after the start gives true.
                if (currentValue < startValue) {
                    isRecognized = null;
                } else if (hasFinish && (currentValue > finishValue)) {
                    isRecognized = false;
                } else {
                    isRecognized = true;
                }
                return isRecognized;
            }
        }
        // Reached only when no config entry has this group code, so the result is still null.
        return isRecognized;
    }

    /**
     * Header and divider rows set only the title. App rows copy CooperateAppInfo values whose
     * getter names differ from these fields: title comes from getLaunchUrl, summary from
     * getPackageName, packageName from getInstallUrl, imagePath from getAppId, extraInfo from
     * getLabel and deeplink from getAppType.
     */
    private String title;
    /**
     * Holds the bitmap that loadIcon decoded from a local path, so later calls skip the decode; it
     * stays null for remote icons.
     */
    private Bitmap icon = null;
    private String packageName;
    /**
     * One drawable id per device type, in the same order as the app's getDeviceTypes(); filled
     * only by createItemsList2, so it stays null on rows from getItemsByDeviceType.
     */
    private int[] iconResIds;
    private String imagePath;
    private String summary;
    private Boolean connected;
    private Boolean selected;
    private HashMap names;
    private String linkUrl;
    /**
     * Copied from CooperateAppInfo.getStatus(); this is a different value from the config's
     * getSortOrder() that checkAvailability tests.
     */
    private int sortOrder;
    private String extraInfo;
    private String deeplink;
    /**
     * Holds the app's status code (getMinVersion), which isConnected tests with isAutoConnectType.
     */
    private int category;

    /**
     * Static and shared by every call and instance; only createItemsList2 assigns it, and the
     * other methods fetch their own ShareSetting.
     */
    private static ShareSetting shareSetting;

    /**
     * @param iconResIds the iconResIds to set
     */
    private void setIconResIds(int[] iconResIds) {
        this.iconResIds = iconResIds;
    }

    /**
     * mapToIconResIds
     *
     * @param iconResIds iconResIds
     * @return iconResIds
     */
    private static int[] mapToIconResIds(int[] iconResIds) {
        // A new map is built on each call from an anonymous HashMap subclass; its keys are device
        // type ids and its values are drawable ids.
        Map<Integer, Integer> resMap = new HashMap<Integer, Integer>() {
            {
                put(2, R.drawable.l_detail_device_icon_ecg);
                put(9, R.drawable.l_detail_device_icon_bp_walk);
                put(0, R.drawable.l_detail_device_icon_hhf);
                put(1, R.drawable.l_detail_device_icon_hm_p);
                put(4, R.drawable.l_detail_device_icon_weight);
                put(5, R.drawable.l_detail_device_icon_balance);
                put(19, R.drawable.l_detail_device_icon_body);
                put(6, R.drawable.l_detail_device_icon_p_wave);
            }
        };
        // The output has the same length and order as the input, and ids missing from the map
        // become 0xFFFF. Example: {2, 3, 4} gives {the ecg drawable, 0xFFFF, the weight drawable}.
        // An empty input gives an empty array.
        int[] newResIds = new int[iconResIds.length];
        int i = 0;
        for (int id : iconResIds) {
            if (resMap.containsKey(id)) {
                newResIds[i] = resMap.get(id);
            } else {
                newResIds[i] = 0xFFFF;
            }
            ++i;
        }

        return newResIds;
    }

    /**
     * Show Auto Connect Dialog
     *
     * @param activity the activity
     * @param tempApp  the tempApp
     */
    private static void showConnectDialog(Activity activity, CooperateAppInfo tempApp) {
        // Create Auto-Connect Dialog
        String title = activity.getString(R.string.IDS_WCM_HEADER_AUTO_CONNECT, tempApp.getLocalizedName());
        // Both the title and the body insert the app's localized name into their format strings.
        String message = activity.getString(R.string.IDS_WCM_SUB_BODY_AUTOMATIC_TRANSMISSION_OF_DATA_CONNECTION_COMPLETE, tempApp.getLocalizedName());
        // The OK button only dismisses the dialog, and the dismiss listener below only logs, so
        // showing this dialog changes no settings.
        Dialog alert_dialog = DialogHelper.createCooperateAutoConnectDialog(activity, DialogHelper.buildStyledTitleBody(activity, title, message), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logUser(logTag, "onClick() Start - OK Button Clicked");
                dialog.dismiss();
                DebugLog.logUser(logTag, "onClick() End - OK Button Clicked");
            }
        });

        alert_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                DebugLog.logUser(logTag, "onDismiss() Clicked");
            }
        });

        // Show Dialog
        alert_dialog.show();
    }

    /**
     * @return the logTag
     */
    static String getLogTag() {
        return logTag;
    }

    /**
     * Remove specified application url from Device Setting and extra Setting
     *
     * @param activity the activity
     */
    public static void disconnectInactiveApps(Activity activity) {
        // Walks the full configured list rather than the active one, because
        // getActiveCooperateApps already drops exactly the apps this method removes. Only a
        // definite false triggers removal; a null verdict (no shared group code) leaves the app's
        // entries untouched.
        ConfigManager configMgr = ConfigManager.getInstance();
        CooperateAppConfig config = configMgr.getCooperateAppConfig();
        SettingManager settingMgr = SettingManager.getInstance();
        settingMgr.getShareSetting(activity);

        ArrayList<CooperateAppInfo> cooperateAppList = config.getInstalledApps();
        for (CooperateAppInfo tempApp : cooperateAppList) {
            Boolean isRecognized = checkAvailability(activity, tempApp);
            // The null check must come first: comparing a null Boolean with false would unbox it
            // and throw.
            if ((isRecognized != null) && (isRecognized == false)) {
                removeCooperateApp(activity, tempApp);
            }
        }
    }

    /**
     * checkGoogleFitFinish
     *
     * @param activity the activity
     */
    public static void checkGoogleFitFinish2(Activity activity) {
        SettingManager settingMgr = SettingManager.getInstance();
        ShareSetting shareSetting = settingMgr.getShareSetting(activity);

        // The share setting's isShareEnabled() is read here as the already-finished marker. Once
        // it is true, the method returns before any date check, so the removal below is attempted
        // only until the flag stays set.
        boolean isFinishFlag = shareSetting.isShareEnabled();
        // Check the execute control
        if (isFinishFlag) {
            DebugLog.logDebugLogcat(logTag, "checkGoogleFitFinish() isFinishFlag =  " + isFinishFlag);
            return;
        }

        // The cutoff is midnight at a fixed calendar date in the device's default time zone, with
        // milliseconds cleared; the >= comparison below counts that exact instant as finished.
        Calendar serviceDate = Calendar.getInstance();
        serviceDate.set(2025, Calendar.JUNE, 30, 0, 0, 0);
        serviceDate.set(Calendar.MILLISECOND, 0);

        Calendar nowDate = Calendar.getInstance();

        boolean isFinish = (nowDate.getTimeInMillis() >= serviceDate.getTimeInMillis());
        DebugLog.logDebugLogcat(logTag, "checkGoogleFitFinish() GoogleFit isFinish = " + isFinish);

        // The flag is stored before the removal, so a failed write must reset it to false (below)
        // for the next call to try again. If the fixed package is not in the shared map, the flag
        // stays true and no dialog appears.
        if (isFinish) {
            // Set DB isFinishFlag
            settingMgr.updateGoogleFitFinishFlag(activity, true);

            // Delete from sharedList and sharedMap.
            HashMap<String, Boolean> sharedMap = shareSetting.getSharedMap();
            // Searches the key set for the fixed fitness package, then re-reads the map, removes
            // the entry and persists it. The break right after the removal stops the loop from
            // continuing over a key set that has just changed.
            Set<String> key = sharedMap.keySet();
            for (String path : key) {
                if ("com.google.android.apps.fitness".equals(path)) {
                    sharedMap = shareSetting.getSharedMap();
                    sharedMap.remove(path);

                    // Delete This item from sharedMap
                    int retCode = settingMgr.updateSharedMap(activity, sharedMap);
                    // A return code of 0 counts as success and triggers the dialog and the
                    // tracking event; any other code is logged and the finish flag is reset to
                    // false.
                    if (retCode == 0) {
                        showGoogleFitFinishDialog(activity);
                        TrackingUtility.trackGoogleFitFinish();
                    } else {
                        DebugLog.logErrorMessage(logTag, "checkGoogleFitFinish() updateShareSettingList = " + retCode);
                        settingMgr.updateGoogleFitFinishFlag(activity, false);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Remove cooperate app
     *
     * @param activity the activity
     * @param tempApp  the tempApp
     */
    public static void removeCooperateApp(Activity activity, CooperateAppInfo tempApp) {
        // Removes the app's install URL from extraMap and from sharedMap, persisting each map
        // separately. If the URL is in both maps, the removed dialog is shown twice. Matching uses
        // exact equals with no trimming, unlike hasActiveCooperateApp.
        SettingManager settingMgr = SettingManager.getInstance();
        ShareSetting shareSetting = settingMgr.getShareSetting(activity);
        HashMap<String, Boolean> extraMap = shareSetting.getExtraMap();
        HashMap<String, Boolean> sharedMap = shareSetting.getSharedMap();

        // Delete from extraList and extraMap.
        Set<String> key = extraMap.keySet();
        for (String path : key) {
            if (path.equals(tempApp.getInstallUrl())) {
                // The map is read again from shareSetting before the removal. The break right
                // after keeps the loop from going on over the changed key set.
                extraMap = shareSetting.getExtraMap();
                extraMap.remove(path);

                // Delete This item from extraMap
                settingMgr.updateExtraMap(activity, extraMap);

                // Show Dialog
                showRemovedDialog(activity, tempApp);
                break;
            }
        }

        // Delete from sharedList and sharedMap.
        key = sharedMap.keySet();
        for (String path : key) {
            if (path.equals(tempApp.getInstallUrl())) {
                sharedMap = shareSetting.getSharedMap();
                sharedMap.remove(path);

                // Delete This item from sharedMap
                settingMgr.updateSharedMap(activity, sharedMap);

                // Show Dialog
                showRemovedDialog(activity, tempApp);
                break;
            }
        }
    }

    /**
     * Show Set Removed Dialog
     *
     * @param activity the activity
     * @param tempApp  the tempApp
     */
    private static void showRemovedDialog(Activity activity, CooperateAppInfo tempApp) {
        // Create Auto-Connect Removed Dialog
        String title = activity.getString(R.string.IDS_WCM_TPUT_ALTO_CONNECT_INCOMPATIBLE, tempApp.getLocalizedName());
        // The OK button label string is passed as the dialog's body text, beside the title that
        // carries the app name.
        String message = activity.getString(R.string.IDS_WCM_BUTTON_OK);
        // Uses the same dialog factory as the auto-connect dialog; the OK button only dismisses
        // and the dismiss listener only logs.
        Dialog alert_dialog = DialogHelper.createCooperateAutoConnectDialog(activity, DialogHelper.buildStyledTitleBody(activity, title, message), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logUser(logTag, "onClick() Start - OK Button Clicked");
                dialog.dismiss();
                DebugLog.logUser(logTag, "onClick() End - OK Button Clicked");
            }
        });

        alert_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                DebugLog.logUser(logTag, "onDismiss() Clicked");
            }
        });

        // Show Dialog
        alert_dialog.show();
    }

    /**
     * Show GoogleFit Finish Dialog
     *
     * @param activity the activity
     */
    private static void showGoogleFitFinishDialog(Activity activity) {
        // Create Google Fit Finish Dialog
        String title = activity.getString(R.string.IDS_WCM_POP_COOPERATION_APPLICATION_DELETED);
        // The title has no format arguments, so this dialog does not name the removed app.
        String message = activity.getString(R.string.IDS_WCM_BUTTON_OK);
        // The OK button only dismisses and the dismiss listener only logs; removing the shared-map
        // entry has already happened before this dialog is shown.
        Dialog alert_dialog = DialogHelper.createCooperateAutoConnectDialog(activity, DialogHelper.buildStyledTitleBody(activity, title, message), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logUser(logTag, "createGoogleFitFinishDialog onClick() Start - OK Button Clicked");
                dialog.dismiss();
                DebugLog.logUser(logTag, "createGoogleFitFinishDialog onClick() End - OK Button Clicked");
            }
        });

        alert_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                DebugLog.logUser(logTag, "createGoogleFitFinishDialog onDismiss() Clicked");
            }
        });

        // Show Dialog
        alert_dialog.show();
    }

    /**
     * Create Application List
     *
     * @param activity the activity
     * @return the created list
     */
    public static ArrayList createItemsList2(Activity activity) {
        // The list is built in order: connected header and rows, then a divider; not-connected
        // header and rows, then a divider; not-supported header and rows, then a divider; then
        // help and recognition-method rows. Along the way it persists extraMap updates and can
        // show the auto-connect dialog, so it must run on the UI thread of a live activity.
        ArrayList<CooperateAppItems> itemList = new ArrayList<>();
        PackageManager packManager = activity.getPackageManager();


        ConfigManager configMgr = ConfigManager.getInstance();
        CooperateAppConfig config = configMgr.getCooperateAppConfig();
        SettingManager settingMgr = SettingManager.getInstance();
        // Stores this snapshot in the static field, so it replaces any share setting kept from an
        // earlier call.
        shareSetting = settingMgr.getShareSetting(activity);

        HashMap<String, Boolean> extraMap = shareSetting.getExtraMap();
        HashMap<String, Boolean> sharedMap = shareSetting.getSharedMap();

        ArrayList<String> connectedPackages = new ArrayList<>();
        ArrayList<String> installedPackages = new ArrayList<>();

        // Package names of installed apps are collected once; the connected and not-connected
        // decisions below test membership in this list.
        List<ApplicationInfo> installedApplications = packManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo appInfo : installedApplications) {
            installedPackages.add(appInfo.packageName);
        }

        // One active list drives all three sections, so the rows follow the configuration order
        // within each section.
        ArrayList<CooperateAppInfo> cooperateAppList = getActiveCooperateApps(activity);

        int connectedCount = 0;
        int notConnectedCount = 0;
        int notSupportedCount = 0;


        // 接続
        CooperateAppItems firstItem;

        // Connected Header
        String connectedTitle = activity.getString(R.string.IDS_WCM_HEADER_APPS_CONNECTED);
        CooperateAppItems connectedHeaderItem = new CooperateAppItems();
        connectedHeaderItem.setTitle(connectedTitle);
        itemList.add(connectedHeaderItem);
        for (CooperateAppInfo tempApp : cooperateAppList) {
            int androidVer = Build.VERSION.SDK_INT;
            // getDisplayName is parsed as the minimum SDK level and getDescription as an optional
            // maximum; a null description means no upper bound. Example: minimum "26" and maximum
            // "33" hide the app on SDK 34 and show it on SDK 30. A non-numeric value throws
            // NumberFormatException out of this method.
            int startAndroidVer = Integer.parseInt(tempApp.getDisplayName());

            boolean canBeShown = (androidVer >= startAndroidVer)
                    && ((tempApp.getDescription() == null) || (androidVer <= Integer.parseInt(tempApp.getDescription())));
            // Excluded status types are skipped here and in the not-connected section; they appear
            // only in the not-supported section.
            if (!canBeShown || CooperateAppItems.isExcludedType(tempApp.getMinVersion())) {
                continue;
            }

            // The fixed fitness package is hidden once the share-enabled flag is set, the same
            // flag that checkGoogleFitFinish2 uses as its finish marker.
            if ("com.google.android.apps.fitness".equals(tempApp.getInstallUrl())) {
                ShareSetting shareSet = SettingManager.getInstance().getShareSetting(activity);
                boolean isFinishFlag = shareSet.isShareEnabled();
                DebugLog.logDebugLogcat(logTag, "createItemsList() connected isGoogleFitForceFinish = " + isFinishFlag);
                if (isFinishFlag) {
                    continue;
                }
            }

            // These two hard-coded package names never reach the connected or not-connected
            // sections; the not-supported loop does not test them.
            if ("jp.co.mti.bbt".equals(tempApp.getInstallUrl()) || "jp.lalu.android".equals(tempApp.getInstallUrl())) {
                DebugLog.logDebugLogcat(logTag, "createItemsList() Do not add " + tempApp.getInstallUrl());
                continue;
            }
            // Decision order: an extraMap entry wins and is refreshed with the current install
            // state and persisted; otherwise a sharedMap entry's stored flag decides; otherwise an
            // installed app with auto-connect status 2 or 102 gets a new extraMap entry.
            boolean addingFlg = false;
            // The entry is rewritten and persisted on every build, even when its value has not
            // changed. An app that is no longer installed gets false here and reappears under the
            // not-connected header.
            if (extraMap != null && extraMap.containsKey(tempApp.getInstallUrl())) {
                if (installedPackages.contains(tempApp.getInstallUrl())) {
                    addingFlg = true;
                    extraMap.put(tempApp.getInstallUrl(), true);
                } else {
                    extraMap.put(tempApp.getInstallUrl(), false);
                }
                // Update ShareSetting
                settingMgr.updateExtraMap(activity, extraMap);
            } else if (sharedMap != null && sharedMap.containsKey(tempApp.getInstallUrl())) {
                addingFlg = sharedMap.get(tempApp.getInstallUrl());
            } else {
                // After this branch stores the extraMap entry, later builds take the first branch
                // instead, so the auto-connect dialog appears only once per app.
                if (CooperateAppItems.isAutoConnectType(tempApp.getMinVersion())) {
                    if (installedPackages.contains(tempApp.getInstallUrl()) && !extraMap.containsKey(tempApp.getInstallUrl())) {
                        extraMap.put(tempApp.getInstallUrl(), true);
                        shareSetting.setExtraMap(extraMap);

                        // Update ShareSetting
                        settingMgr.updateExtraMap(activity, extraMap);
                        // Re-reading the map means the later loop iterations and the not-connected
                        // section see the stored version.
                        extraMap = shareSetting.getExtraMap();

                        addingFlg = true;
                        showConnectDialog(activity, tempApp);
                    }
                }
            }

            if (addingFlg) {
                CooperateAppItems tempItem = new CooperateAppItems();
                tempItem.setNames(tempApp.getNames());
                tempItem.setPackageName(tempApp.getInstallUrl());
                tempItem.setTitle(tempApp.getLaunchUrl());
                tempItem.setConnected(true);
                tempItem.setCategory(tempApp.getMinVersion());
                tempItem.setSummary(tempApp.getPackageName());
                tempItem.setLinkUrl(tempApp.getStoreUrl());
                tempItem.setImagePath(tempApp.getAppId());
                tempItem.setExtraInfo(tempApp.getLabel());
                tempItem.setSelected(true);
                tempItem.setIconResIds(mapToIconResIds(tempApp.getDeviceTypes()));
                tempItem.setDeeplink(tempApp.getAppType());
                // The row's sortOrder comes from the app's status, not from the config sort order.
                tempItem.setSortOrder(tempApp.getStatus());

                itemList.add(tempItem);
                // The later sections skip any package recorded here, so an app never appears in
                // two sections.
                connectedPackages.add(tempApp.getInstallUrl());
                connectedCount++;
            }
        } // end for loop

        // With no connected rows, the list is cleared, which removes the connected header, and
        // there is no divider for the tail logic to remove.
        if (connectedCount == 0) {
            itemList.clear();
            firstItem = null;
        } else {
            // Add Devider
            firstItem = new CooperateAppItems();
            // The literal title "Devider" marks a divider row. firstItem always points at the most
            // recently added divider so the tail logic can remove it.
            firstItem.setTitle("Devider");
            itemList.add(firstItem);
        }

        // 未接続

        // Set Not Cooporateted Apps
        // NotConnected Header
        String notConnectedTitle = activity.getString(R.string.IDS_WCM_HEADER_APPS_NOT_CONNECTED);
        CooperateAppItems notConnectedHeaderItem = new CooperateAppItems();
        notConnectedHeaderItem.setTitle(notConnectedTitle);
        itemList.add(notConnectedHeaderItem);

        for (CooperateAppInfo tempApp : cooperateAppList) {
            // The same SDK-window, excluded-type, fitness-flag and hard-coded-package filters as
            // in the connected loop are applied again here.
            if (!connectedPackages.contains(tempApp.getInstallUrl())) {
                int androidVer = Build.VERSION.SDK_INT;
                int startAndroidVer = Integer.parseInt(tempApp.getDisplayName());

                boolean canBeShown = (androidVer >= startAndroidVer)
                        && ((tempApp.getDescription() == null) || (androidVer <= Integer.parseInt(tempApp.getDescription())));
                if (!canBeShown || CooperateAppItems.isExcludedType(tempApp.getMinVersion())) {
                    continue;
                }

                if ("com.google.android.apps.fitness".equals(tempApp.getInstallUrl())) {
                    ShareSetting shareSet = SettingManager.getInstance().getShareSetting(activity);
                    boolean isFinishFlag = shareSet.isShareEnabled();
                    DebugLog.logDebugLogcat(logTag, "createItemsList() unconnected isGoogleFitForceFinish = " + isFinishFlag);
                    if (isFinishFlag) {
                        continue;
                    }
                }

                if ("jp.co.mti.bbt".equals(tempApp.getInstallUrl()) || "jp.lalu.android".equals(tempApp.getInstallUrl())) {
                    DebugLog.logDebugLogcat(logTag, "createItemsList() Do not add " + tempApp.getInstallUrl());
                    continue;
                }

                // An app with no entry in either map is listed as not connected. An entry inverts
                // its stored flag: extraMap false (not installed) lists the app, true hides it. If
                // extraMap has the key, sharedMap is not consulted.
                boolean addingFlg = true;
                if (extraMap != null && extraMap.containsKey(tempApp.getInstallUrl())) {
                    addingFlg = !extraMap.get(tempApp.getInstallUrl());
                } else if (sharedMap != null && sharedMap.containsKey(tempApp.getInstallUrl())) {
                    addingFlg = !sharedMap.get(tempApp.getInstallUrl());
                }

                if (addingFlg) {
                    CooperateAppItems tempItem = new CooperateAppItems();

                    tempItem.setNames(tempApp.getNames());
                    tempItem.setImagePath(tempApp.getAppId());

                    tempItem.setTitle(tempApp.getLaunchUrl());
                    tempItem.setPackageName(tempApp.getInstallUrl());
                    tempItem.setConnected(false);
                    tempItem.setCategory(tempApp.getMinVersion());
                    tempItem.setSummary(tempApp.getPackageName());
                    tempItem.setLinkUrl(tempApp.getStoreUrl());
                    tempItem.setExtraInfo(tempApp.getLabel());
                    tempItem.setIconResIds(mapToIconResIds(tempApp.getDeviceTypes()));
                    tempItem.setDeeplink(tempApp.getAppType());

                    // Here selected reflects whether the package is installed on the device, not
                    // whether it is connected.
                    if (installedPackages.contains(tempApp.getInstallUrl())) {
                        tempItem.setSelected(true);
                    } else {
                        tempItem.setSelected(false);
                    }

                    tempItem.setSortOrder(tempApp.getStatus());
                    itemList.add(tempItem);
                    notConnectedCount++;
                }
            } // end if
        } // end for loop

        // If no rows were added, only the header is removed, and firstItem keeps pointing at the
        // previous divider, or at null.
        if (notConnectedCount == 0) {
            itemList.remove(notConnectedHeaderItem);
        } else {
            // Add Devider
            firstItem = new CooperateAppItems();
            firstItem.setTitle("Devider");
            itemList.add(firstItem);
        }

        // 対応予定無し
        // Not Supported Header
        String notSupportedTitle = activity.getString(R.string.IDS_WCM_APP_LIST_UNSUPPORTED_MODELS_ONLY_HEAD);
        CooperateAppItems notSupportedHeaderItem = new CooperateAppItems();
        notSupportedHeaderItem.setTitle(notSupportedTitle);
        itemList.add(notSupportedHeaderItem);

        // Set Not Supported Apps
        for (CooperateAppInfo tempApp : cooperateAppList) {
            // This loop lists only connected-free apps of an excluded type that pass the SDK
            // window; the fitness flag and the two hard-coded packages are not tested here.
            if (connectedPackages.contains(tempApp.getInstallUrl())) {
                continue;
            } else {
                int androidVer = Build.VERSION.SDK_INT;
                int startAndroidVer = Integer.parseInt(tempApp.getDisplayName());
                boolean canBeShown = (androidVer >= startAndroidVer)
                        && ((tempApp.getDescription() == null) || (androidVer <= Integer.parseInt(tempApp.getDescription())));
                if (!canBeShown || !CooperateAppItems.isExcludedType(tempApp.getMinVersion())) {
                    continue;
                } else {
                    CooperateAppItems tempItem = new CooperateAppItems();

                    tempItem.setNames(tempApp.getNames());
                    tempItem.setImagePath(tempApp.getAppId());

                    tempItem.setTitle(tempApp.getLaunchUrl());
                    tempItem.setPackageName(tempApp.getInstallUrl());
                    tempItem.setConnected(false);
                    tempItem.setCategory(tempApp.getMinVersion());
                    tempItem.setSummary(tempApp.getPackageName());
                    tempItem.setLinkUrl(tempApp.getStoreUrl());
                    tempItem.setExtraInfo(tempApp.getLabel());
                    tempItem.setIconResIds(mapToIconResIds(tempApp.getDeviceTypes()));
                    tempItem.setDeeplink(tempApp.getAppType());

                    if (installedPackages.contains(tempApp.getInstallUrl())) {
                        tempItem.setSelected(true);
                    } else {
                        tempItem.setSelected(false);
                    }

                    tempItem.setSortOrder(tempApp.getStatus());
                    itemList.add(tempItem);
                    notSupportedCount++;
                }
            } // end if
        } // end for loop

        if (notSupportedCount == 0) {
            itemList.remove(notSupportedHeaderItem);
        } else {
            // Add Devider
            firstItem = new CooperateAppItems();
            firstItem.setTitle("Devider");
            itemList.add(firstItem);
        }

        // Tail rows are added only when some group code is active, and hasActiveGroupCode may
        // persist that authorization as a side effect. The help row also needs the fixed install
        // URL "omronconnect_hms" among the active apps.
        if (CooperateAppItems.hasActiveGroupCode(activity, config.getInstalledApps())) {
            if (CooperateAppItems.hasActiveCooperateApp(activity, "omronconnect_hms")) {
                // Set Help Data
                String helpTitle = activity.getString(R.string.IDS_WCM_TPUT_APPS_FOR_UNUSE_1);
                CooperateAppItems tempItem = new CooperateAppItems();
                tempItem.setTitle(helpTitle);
                itemList.add(tempItem);
            }
            // Set Show Recognition Method Data
            String showMethodTitle = activity.getString(R.string.IDS_WCM_APP_LIST_SHOW_RECOGNITION_METHOD);
            CooperateAppItems tempItem = new CooperateAppItems();
            tempItem.setTitle(showMethodTitle);
            itemList.add(tempItem);
        } else {
            // No trailing divider when nothing follows
            if (firstItem != null) {
                // With no tail rows, the last divider is removed by reference, so the list never
                // ends with a divider.
                itemList.remove(firstItem);
            }
        }
        // The raw ArrayList holds only CooperateAppItems rows.
        return itemList;
    }

    /**
     * create the connected items list.
     *
     * @param appId          application type
     * @return      the deviceType by connected.
     */
    public static ArrayList getItemsByDeviceType(Context context, int appId) {
        // Returns a row for each active, non-excluded app within its SDK window that has a
        // non-empty app type (used as the deep link) and lists appId among its device types. Rows
        // are marked connected regardless of stored settings, and iconResIds is left unset.
        ArrayList<CooperateAppItems> itemList = new ArrayList<>();
        ArrayList<String> installedPackages = new ArrayList<>();

        PackageManager packManager = context.getPackageManager();
        List<ApplicationInfo> installedApplications = packManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo appInfo : installedApplications) {
            installedPackages.add(appInfo.packageName);
        }

        ArrayList<CooperateAppInfo> cooperateAppList = getActiveCooperateApps(context);

        for (CooperateAppInfo tempApp : cooperateAppList) {
            int androidVer = Build.VERSION.SDK_INT;
            int startAndroidVer = Integer.parseInt(tempApp.getDisplayName());

            boolean canBeShown = (androidVer >= startAndroidVer)
                    && ((tempApp.getDescription() == null) || (androidVer <= Integer.parseInt(tempApp.getDescription())));
            if (!canBeShown || CooperateAppItems.isExcludedType(tempApp.getMinVersion())) {
                continue;
            }

            if (TextUtils.isEmpty(tempApp.getAppType())) {
                continue;
            }

            // Linear scan; for example, device types {0, 4} with appId 4 include the app, while
            // appId 9 skips it.
            int[] devTypes = tempApp.getDeviceTypes();
            boolean isExist = false;
            for (int devType : devTypes) {
                if (devType == appId) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                continue;
            }

            CooperateAppItems connectedItem = new CooperateAppItems();
            connectedItem.setNames(tempApp.getNames());
            connectedItem.setPackageName(tempApp.getInstallUrl());
            connectedItem.setTitle(tempApp.getLaunchUrl());
            // Set unconditionally: stored settings and install state do not affect this flag here,
            // only selected.
            connectedItem.setConnected(true);
            connectedItem.setCategory(tempApp.getMinVersion());
            connectedItem.setSummary(tempApp.getPackageName());
            connectedItem.setLinkUrl(tempApp.getStoreUrl());
            connectedItem.setImagePath(tempApp.getAppId());
            connectedItem.setExtraInfo(tempApp.getLabel());
            connectedItem.setDeeplink(tempApp.getAppType());
            if (installedPackages.contains(tempApp.getInstallUrl())) {
                connectedItem.setSelected(true);
            } else {
                connectedItem.setSelected(false);
            }
            connectedItem.setSortOrder(tempApp.getStatus());
            itemList.add(connectedItem);
        }

        return itemList;
    }

    /**
     * Get active cooperate apps
     *
     * @return the active cooperate app list.
     */
    public static ArrayList getActiveCooperateApps(Context context) {
        // Only a Boolean TRUE from checkAvailability keeps an app; false and null are both
        // dropped. The configuration order is preserved.
        ArrayList recognizedApps = new ArrayList();
        ConfigManager configMgr = ConfigManager.getInstance();
        CooperateAppConfig config = configMgr.getCooperateAppConfig();

        ArrayList<CooperateAppInfo> allAppList = config.getInstalledApps();
        for (CooperateAppInfo appInfo : allAppList) {
            Boolean isRecognized = CooperateAppItems.checkAvailability(context, appInfo);
            if ((isRecognized != null) && (isRecognized)) {
                recognizedApps.add(appInfo);
            }
        }
        return recognizedApps;
    }


    public boolean isConnected() {
        // Read-only version of the connected-section decision in createItemsList2: an extraMap
        // entry means connected exactly when the package is installed; otherwise a sharedMap
        // entry's stored flag decides; otherwise an auto-connect status plus installation means
        // connected. It writes no settings and shows no dialog, and uses the application context
        // so no activity is needed.
        Context context = IxdadexConnectApplication.getContext();
        ArrayList<String> installedPackages = new ArrayList<>();

        PackageManager packManager = context.getPackageManager();
        List<ApplicationInfo> installedApplications = packManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo appInfo : installedApplications) {
            installedPackages.add(appInfo.packageName);
        }
        SettingManager settingMgr = SettingManager.getInstance();
        ShareSetting shareSettings = settingMgr.getShareSetting(context);
        HashMap<String, Boolean> extraMap = shareSettings.getExtraMap();
        HashMap<String, Boolean> sharedMap = shareSettings.getSharedMap();

        if (extraMap != null && extraMap.containsKey(getPackageName())) {
            if (installedPackages.contains(getPackageName())) {
                return true;
            } else {
                return false;
            }
        } else {
            if (sharedMap != null && sharedMap.containsKey(getPackageName())) {
                // The stored Boolean is unboxed into the primitive result.
                return sharedMap.get(getPackageName());
            } else {
                // category holds the status code, so this is true only for statuses 2 and 102 on
                // an installed package.
                if (isAutoConnectType(getCategory()) && installedPackages.contains(getPackageName())) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    public boolean isLaunchable() {
        // True only when the package manager has a launch intent for the stored package name; a
        // null package name, as on header rows, gives false.
        PackageManager packManager = IxdadexConnectApplication.getContext().getPackageManager();
        String packageName = getPackageName();
        if (packageName == null || packManager.getLaunchIntentForPackage(packageName) == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Load icon
     *
     * @param imageView
     */
    public void loadIcon(ImageView imageView) {
        // URL case(from the server)
        String imagePath = getImagePath();

        // Paths starting with "http" (covering https) go to a new ExecutorIconDownload on each
        // call and are not cached here. Other paths are decoded once, on the calling thread, and
        // cached in icon. A null path leaves the view unchanged.
        if (imagePath != null) {
            if (imagePath.startsWith("http")) { // http or https

                // Use ExecutorService
                ExecutorIconDownload executor = new ExecutorIconDownload();
                executor.loadImage(imagePath, imageView);
            } else {  // Local icon case
                Bitmap localBitmap = getIcon();
                if (localBitmap == null) {
                    localBitmap = loadIconBitmap(imagePath);
                    // Any decode result is cached, including null; a null cache means the next
                    // call decodes again.
                    setIcon(localBitmap);
                }

                if (localBitmap != null) {
                    imageView.setImageBitmap(localBitmap);
                }
            }
        }
    }

    /**
     * Load icon bitmap
     *
     * @param iconPath the iconPath
     */
    public static Bitmap loadIconBitmap(String iconPath) {
        // The area code comes from the user's resident area setting, and the version from the
        // update detail with id 12. Four directories under the app's internal files directory are
        // then tried in order: the versioned download dir, backup dir1, backup dir3 and backup
        // dir2. If none holds the file, the default drawable is decoded.
        Context context = IxdadexConnectApplication.getContext();
        ConfigManager configMgr = ConfigManager.getInstance();
        ResidentAreaConfig config = configMgr.getResidentAreaConfig();
        SettingManager settingManager = SettingManager.getInstance();
        int residenArea = settingManager.getResidentAreaSetting(context).getResidentArea();
        // Stays null when no configured area matches the setting, and is passed to the path
        // formats unchanged.
        String areaCode = null;
        for (ResidentAreaInfo tempInfo : (ArrayList<ResidentAreaInfo>) config.getAreaList()) {
            if (tempInfo.getAreaId() == residenArea) {
                areaCode = tempInfo.getAreaCode();
                break;
            }
        }
        Resources res = context.getResources();
        File cacheDir = context.getFilesDir();

        // Add Relation File Path
        if (iconPath.startsWith("./")) {
            // Example: "./icons/a.png" becomes "/icons/a.png", so the leading slash joins it onto
            // the directory prefix; other paths are appended as given.
            iconPath = iconPath.substring(1);
        }
        // This default is used when there is no update info or no update detail with id 12.
        String newVersion = "000_000_00000";
        UpdateInfo updateInfo = ConfigManager.getInstance().getUpdateInfo();
        if (updateInfo != null) {
            for (UpdateDetailInfo tempDetailInfo : (ArrayList<UpdateDetailInfo>) updateInfo.getUpdateList()) {
                if (tempDetailInfo.getDetailId() == 12) {
                    newVersion = tempDetailInfo.getDetailSummary();
                    break;
                }
            }
        }

        String path = cacheDir.getPath() + res.getString(R.string.client_config_cooperate_download_dir, areaCode, newVersion) + iconPath;
        File tempFile = new File(path);

        // The fallback order is dir1, then dir3, then dir2, not the numeric order.
        if (!tempFile.exists()) {
            path = cacheDir.getPath() + res.getString(R.string.client_config_cooperate_backup_dir1, areaCode) + iconPath;
            tempFile = new File(path);
            if (!tempFile.exists()) {
                path = cacheDir.getPath() + res.getString(R.string.client_config_cooperate_backup_dir3, areaCode) + iconPath;
                tempFile = new File(path);
                if (!tempFile.exists()) {
                    path = cacheDir.getPath() + res.getString(R.string.client_config_cooperate_backup_dir2, areaCode) + iconPath;
                    tempFile = new File(path);
                    if (!tempFile.exists()) {
                        return BitmapFactory.decodeResource(res, R.drawable.l_cooperate_icon_default);
                    }
                }
            }
        }

        // The file exists, but BitmapFactory.decodeFile can still return null when its contents
        // cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Check Group Code
     *
     * @param appInfoList the connected app information List
     */
    public static boolean hasActiveGroupCode(Context context, ArrayList<CooperateAppInfo> appInfoList) {
        // A persisted authorized flag returns true at once. Otherwise, the first option code of a
        // group-checked app that isNotExpiredGroupCode2 accepts persists the flag and returns
        // true; this method never resets it to false. Unlike checkAvailability, it does not
        // require the code to be in the shared list.
        SettingManager settingMgr = SettingManager.getInstance();
        // Judge if there is a true to once
        if (settingMgr.isGroupCodeAuthorized(context)) {
            return true;
        }

        // For connecting App(Array)
        for (CooperateAppInfo tempApp : appInfoList) {
            if (CooperateAppItems.requiresGroupCheck(tempApp.getMinVersion())) {
                Boolean recognized = null;

                // Every option code is tried; null (undecided) and false both move on to the next
                // code.
                for (String groupCode : (ArrayList<String>) tempApp.getOptions()) {
                    recognized =  CooperateAppItems.isNotExpiredGroupCode2(groupCode);

                    // True is set and the control is ended for once
                    if ((recognized != null) && recognized) {
                        settingMgr.setGroupCodeAuthorized(context, true);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Check Application is valid or not
     *
     * @param context the context
     * @param appInfo the appInfo
     * @return the application is valid or not
     */
    public static Boolean checkAvailability(Context context, CooperateAppInfo appInfo) {
        // Any non-zero sort order disables the app outright. Statuses without a group check are
        // always available. Otherwise, the first option code found in the shared list decides the
        // result. Example: status 104 with options {"A", "B"} and "B" shared returns
        // isNotExpiredGroupCode2("B").
        if (appInfo.getSortOrder() != 0) {
            return false;
        }

        if (!CooperateAppItems.requiresGroupCheck(appInfo.getMinVersion())) {
            return true;
        }

        SettingManager settingMgr = SettingManager.getInstance();
        ShareSetting shareSetting = settingMgr.getShareSetting(context);
        ArrayList<String> sharedList = shareSetting.getSharedList();

        for (String groupCode : (ArrayList<String>) appInfo.getOptions()) {
            if (sharedList.contains(groupCode)) {
                return (CooperateAppItems.isNotExpiredGroupCode2(groupCode));
            }
        }
        // Returning null means undecided: getActiveCooperateApps drops the app, but
        // disconnectInactiveApps does not remove its settings.
        return null;
    }

    /**
     * @param title the title to set
     */
    void setTitle(String title) {
        // On header rows this is the shown text; the literal "Devider" marks a divider row.
        this.title = title;
    }

    /**
     * @param aIcon the icon to set
     */
    public void setIcon(Bitmap aIcon) {
        icon = aIcon;
    }

    /**
     * @param aPackage the package to set
     */
    void setPackageName(String aPackage) {
        packageName = aPackage;
    }

    /**
     * @param imagePath the imagePath to set
     */
    void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * @param summary the summary to set
     */
    void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * @param isConnected the isConnected to set
     */
    public void setConnected(Boolean isConnected) {
        // Boxed, so header and divider rows leave it null; callers that unbox it must check first.
        this.connected = isConnected;
    }

    /**
     * @param selected the selected to set
     */
    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    /**
     * @param names the names to set
     */
    void setNames(HashMap names) {
        this.names = names;
    }

    /**
     * @param url the url to set
     */
    void setLinkUrl(String url) {
        this.linkUrl = url;
    }

    /**
     * @param order the order to set
     */
    void setSortOrder(int order) {
        this.sortOrder = order;
    }

    /**
     * @param extraInfo the extraInfo to set
     */
    void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * @param deeplink the deeplink to set
     */
    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    /**
     * @param android the category to set
     */
    void setCategory(int android) {
        // Receives the app's status code, which isConnected later tests for auto connection.
        this.category = android;
    }

    public String getTitle() {
        return title;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public int[] getIconResIds() {
        return iconResIds;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Null on header and divider rows, which never set it.
     */
    public Boolean getConnected() {
        return connected;
    }

    public Boolean getSelected() {
        return selected;
    }

    public String getLocalizedName() {
        // Resolves the localized name from the names map copied from CooperateAppInfo; header and
        // divider rows never set that map.
        return Utility.getLocalizedValue(names);
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getDeeplink() {
        return deeplink;
    }

    /**
     * This is the status code copied from getMinVersion.
     */
    public int getCategory() {
        return category;
    }
}
