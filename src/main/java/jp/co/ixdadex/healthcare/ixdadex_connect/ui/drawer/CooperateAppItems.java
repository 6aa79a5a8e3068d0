/*
 * Builds the ordered list of partner-app entries for the drawer from the configured app list, the
 * installed packages and the saved share settings, and decides which partner apps are usable.
 * getAppStatus combines each app's configured status and type. For online types it also checks the
 * group codes the user has saved, using isNotExpired to compare a code's start and end dates with
 * the current time. getActiveApps and clearExpiredSettings both build on that status.
 * buildItemList writes to the saved app map as it goes and can open alert dialogs, so it needs an
 * activity that can show UI. Each call to buildItemList replaces the static shareSetting field.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CooperateAppConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CooperateAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CooperateAppGroupCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ShareSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * <pre>
 *  協業先アプリ情報を保持するクラス。
 * </pre>
 */
public class CooperateAppItems {
    /**
     * Share setting loaded by the last buildItemList call; it is static, so all instances share it
     * and each call replaces it.
     */
    private static ShareSetting shareSetting;
    private String appName, packageName, label, summary, detail;
    private HashMap<String, String> nameMap;
    private Bitmap icon = null;
    /**
     * Boxed flags that stay null on header and divider items, because buildItemList sets only the
     * app name on those.
     */
    private Boolean enabled, selected;
    /**
     * Holds the configured app type code from getType, not a list index.
     */
    private int position;
    /**
     * Drawable ids in the same order as the app's category ids, built by mapCategoryIcons.
     */
    private int[] iconResIds;
    private static final String logTag = DebugLog.getTag(CooperateAppItems.class);

    /**
     * 期限切れの協業先アプリを設定から削除
     *
     * @param activity the activity
     */
    public static void clearExpiredSettings(Activity activity) {
        // Every configured app is checked, not only the active ones, so apps whose status is false
        // are purged whether they were disabled in the config or their group code expired.
        List<CooperateAppInfo> caiList = ConfigManager.getInstance().getCooperateAppConfig().getAppInfoList();
        for (CooperateAppInfo cai : caiList) {
            Boolean ret = CooperateAppItems.getAppStatus(activity, cai);
            // A null status, meaning no saved matching group code or a start date not yet reached,
            // leaves the settings untouched; only an explicit false removes the app.
            if (ret != null && ret == false) {
                CooperateAppItems.removeFromSettings(activity, cai);
            }
        }
    }

    /**
     * 期限切れの協業先アプリを設定から削除
     *
     * @param activity the activity
     * @param cai the Cooperate App Info
     */
    public static void removeFromSettings(Activity activity, CooperateAppInfo cai) {

        SettingManager settingMgr = SettingManager.getInstance();
        ShareSetting sSet = settingMgr.getShareSetting(activity);
        HashMap<String, Boolean> appMap = sSet.getCooperateAppMap();
        HashMap<String, Boolean> defaultAppMap = sSet.getDefaultCooperateAppMap();
        // The package is looked up in both the user map and the default map, so the removal dialog
        // can appear once for each map that held it.
        for (Object obj : appMap.keySet()) {
            String key = (String) obj;
            if (key.equals(cai.getPackageName())) {
                // The break right after the removal ends the loop at once, so the key set is not
                // iterated again after the map has changed.
                HashMap<String, Boolean> newAppMap = sSet.getCooperateAppMap();
                newAppMap.remove(key);
                settingMgr.setCooperateAppMap(activity, newAppMap);
                showRemovedAppDialog(activity, cai);
                break;
            }
        }
        for (Object obj : defaultAppMap.keySet()) {
            String key = (String) obj;
            if (key.equals(cai.getPackageName())) {
                HashMap<String, Boolean> newDefaultAppMap = sSet.getDefaultCooperateAppMap();
                newDefaultAppMap.remove(key);
                settingMgr.setDefaultCooperateAppMap(activity, newDefaultAppMap);
                showRemovedAppDialog(activity, cai);
                break;
            }
        }
    }

    /**
     * 有効な協業先アプリが存在するかをチェック
     *
     * @param context the context
     * @param caiList the CooperateApp Info list
     * @return boolean 有効な協業アプリが存在しない場合にFalseを、存在する場合にTrueを返す
     */
    public static boolean hasValidCooperateApp(Context context, ArrayList<CooperateAppInfo> caiList) {
        // A flag cached in the settings short-circuits the scan. Once any online app has a
        // currently valid group code, the flag is saved as true and later calls return at once.
        SettingManager settingMgr = SettingManager.getInstance();
        boolean hasValidCA = settingMgr.hasValidCooperateApp(context);
        if (hasValidCA)
            return true;

        for (CooperateAppInfo cai : caiList) {
            int type = cai.getType();
            if (CooperateAppItems.isOnlineType(type)) {
                List<String> codeList = cai.getGroupCodes();
                for (String code : codeList) {
                    // Only true counts here. Null (start date still ahead, or a code unknown to
                    // the config) and false (expired) let the scan continue.
                    Boolean ret = CooperateAppItems.isNotExpired(code);
                    if (ret != null && ret == true) {
                        settingMgr.setHasValidCooperateApp(context, true);
                        hasValidCA = true;
                        break;
                    }
                }
                // Leaves the outer loop as well once a valid code has been found.
                if (hasValidCA)
                    break;
            }
        }
        return hasValidCA;
    }

    /**
     * build CooperateAppItem List
     *
     * @param activity the activity
     * @return the entries
     */
    public static ArrayList<CooperateAppItems> buildItemList(Activity activity) {
        // Resulting order: hardware header, then selected apps, divider, installed-apps header,
        // unselected non-OTHER apps, divider, OTHER-type header, OTHER-type apps, divider, and
        // finally the online-usage header when a valid online app exists. A section with no apps
        // loses its header, and an empty first section also clears the hardware header.
        ConfigManager config = ConfigManager.getInstance();
        CooperateAppConfig cooperateApp = config.getCooperateAppConfig();
        SettingManager settingMgr = SettingManager.getInstance();
        shareSetting = settingMgr.getShareSetting(activity);
        HashMap<String, Boolean> appMap = shareSetting.getCooperateAppMap();
        HashMap<String, Boolean> defaultAppMap = shareSetting.getDefaultCooperateAppMap();
        ArrayList<CooperateAppItems> itemList = new ArrayList<>();
        ArrayList<String> useApps = new ArrayList<>();
        ArrayList<String> installedApps = new ArrayList<>();

        // Package names of every installed app, used to decide whether a saved or configured entry
        // is still present on the device.
        List<ApplicationInfo> appInfos = activity.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo appInfo : appInfos) {
            installedApps.add(appInfo.packageName);
        }
        int count = 0;
        // Only apps whose getAppStatus is exactly true take part in any of the three passes below.
        ArrayList<CooperateAppInfo> caiList = getActiveApps(activity); // 有効化されている協業先アプリのリストを取得

        CooperateAppItems hardwareItem = new CooperateAppItems();
        hardwareItem.setAppName(activity.getString(R.string.msg0020068));
        itemList.add(hardwareItem);

        boolean selected = true;

        // 選択済みのアプリを集計
        for (CooperateAppInfo cai : caiList) {

            // API上限・下限
            if (Build.VERSION.SDK_INT < Integer.parseInt(cai.getMinSdkVersion())
                    || (cai.getMaxSdkVersion() != null && Build.VERSION.SDK_INT > Integer.parseInt(cai.getMaxSdkVersion()))) {
                // Skipped when the device SDK is below the minimum or above a non-null maximum.
                // For example, with min "23" and max "28", SDK 30 is skipped and SDK 26 is kept.
                // The minimum must parse as an integer, or parseInt throws.
                continue;
            }

            int position = cai.getType();
            // OTHERタイプは除外
            if (CooperateAppItems.isOtherType(position)) {
                continue;
            }
            String packageName = cai.getPackageName();

            // Apps already in the user map are refreshed: installed packages become true and
            // missing ones false, and the map is saved again for each such app.
            if (appMap != null && appMap.containsKey(packageName)) {
                if (installedApps.contains(packageName)) {
                    appMap.put(packageName, Boolean.valueOf(true));
                    selected = true;
                } else {
                    appMap.put(packageName, Boolean.valueOf(false));
                    selected = false;
                }
                settingMgr.setCooperateAppMap(activity, appMap);
            } else if (defaultAppMap != null && defaultAppMap.containsKey(packageName)) {
                // Otherwise the default map decides; its value is used as is and nothing is saved.
                selected = defaultAppMap.get(packageName).booleanValue();
            } else if (CooperateAppItems.isFirstType(position)
                    && (installedApps.contains(packageName)) && (appMap == null || !appMap.containsKey(packageName))) {
                // First-type apps (type 2 or 102) that are installed but absent from both maps are
                // auto-selected, saved and announced with a dialog. The map can still be null at
                // this point, so it is created here.
                if (appMap == null) {
                    appMap = new HashMap<>();
                }
                appMap.put(packageName, Boolean.valueOf(true));
                shareSetting.setCooperateAppMap(appMap);
                settingMgr.setCooperateAppMap(activity, appMap);
                // Reads the map back from the share setting, so later iterations use the object
                // the setting now holds.
                appMap = shareSetting.getCooperateAppMap();
                showNewAppDialog(activity, cai);
                selected = true;
            } else {
                selected = false;
            }

            // Selected apps are added enabled and selected, and their package is put in useApps so
            // the later passes skip them.
            if (selected) {
                CooperateAppItems cooperateAppItem = new CooperateAppItems();
                cooperateAppItem.setAppName(cai.getAppName());
                cooperateAppItem.setPackageName(cai.getPackageName());
                cooperateAppItem.setNameMap(cai.getNameMap());
                cooperateAppItem.setEnabled(true);
                cooperateAppItem.setPosition(cai.getType());
                cooperateAppItem.setSummary(cai.getSummary());
                cooperateAppItem.setLabel(cai.getLabel());
                cooperateAppItem.setDetail(cai.getDetail());
                cooperateAppItem.setSelected(true);
                cooperateAppItem.setIconResIds(mapCategoryIcons(cai.getCategories()));

                itemList.add(cooperateAppItem);
                useApps.add(packageName);
                count++;
            }
        }
        // 最後に追加した区切り
        CooperateAppItems dividerItem = null;
        // With no selected apps the whole list is emptied, hardware header included.
        if (count == 0) {
            itemList.clear();
        } else {
            // 区切りを設定
            dividerItem = new CooperateAppItems();
            dividerItem.setAppName("Devider");
            itemList.add(dividerItem);
        }

        CooperateAppItems installedItem = new CooperateAppItems();
        installedItem.setAppName(activity.getString(R.string.msg0020070));
        itemList.add(installedItem);

        count = 0;
        // 未選択のアプリを集計
        for (CooperateAppInfo cai : caiList) {
            // Second pass: non-OTHER apps that the first pass did not show.
            if (useApps.contains(cai.getPackageName())) {
                continue;
            }

            // API上限・下限
            if (Build.VERSION.SDK_INT < Integer.parseInt(cai.getMinSdkVersion())
                    || (cai.getMaxSdkVersion() != null && Build.VERSION.SDK_INT > Integer.parseInt(cai.getMaxSdkVersion()))) {
                continue;
            }

            int position = cai.getType();
            // OTHERタイプは除外
            if (CooperateAppItems.isOtherType(position)) {
                continue;
            }

            // The maps are only read here; appMap already carries the installed or missing values
            // written in the first pass.
            if (appMap != null && appMap.containsKey(cai.getPackageName())) {
                selected = appMap.get(cai.getPackageName()).booleanValue();
            } else if (defaultAppMap != null && defaultAppMap.containsKey(cai.getPackageName())) {
                selected = defaultAppMap.get(cai.getPackageName()).booleanValue();
            } else {
                selected = false;
            }
            // Only apps whose saved or default value is false, or that are in neither map, are
            // listed; they are added disabled.
            if (!selected) {
                CooperateAppItems cooperateAppItem = new CooperateAppItems();
                cooperateAppItem.setAppName(cai.getAppName());
                cooperateAppItem.setNameMap(cai.getNameMap());
                cooperateAppItem.setPackageName(cai.getPackageName());
                cooperateAppItem.setEnabled(false);
                cooperateAppItem.setPosition(cai.getType());
                cooperateAppItem.setSummary(cai.getSummary());
                cooperateAppItem.setLabel(cai.getLabel());
                cooperateAppItem.setDetail(cai.getDetail());

                cooperateAppItem.setIconResIds(mapCategoryIcons(cai.getCategories()));

                // For these rows the selected flag reports only whether the package is installed
                // on the device.
                if (installedApps.contains(cai.getPackageName())) {
                    cooperateAppItem.setSelected(true);
                } else {
                    cooperateAppItem.setSelected(false);
                }
                itemList.add(cooperateAppItem);
                count++;
            }
        }
        // An empty second section drops its own header; the item is removed as that specific
        // object.
        if (count == 0) {
            itemList.remove(installedItem);
        } else {
            // 区切りを設定
            dividerItem = new CooperateAppItems();
            dividerItem.setAppName("Devider");
            itemList.add(dividerItem);
        }

        // ヘッダー項目を設定
        CooperateAppItems uninstalledItem = new CooperateAppItems();
        uninstalledItem.setAppName(activity.getString(R.string.msg0010048));
        itemList.add(uninstalledItem);
        count = 0;

        // OTHERタイプのアプリを集計
        for (CooperateAppInfo cai : caiList) {
            // Third pass: OTHER-type apps (type 6, 106, 7 or 107) not already shown. The saved
            // maps are not consulted here, and each app is listed disabled.
            if (useApps.contains(cai.getPackageName())) {
                continue;
            }

            // API上限・下限
            if (Build.VERSION.SDK_INT < Integer.parseInt(cai.getMinSdkVersion())
                    || (cai.getMaxSdkVersion() != null && Build.VERSION.SDK_INT > Integer.parseInt(cai.getMaxSdkVersion()))) {
                continue;
            }

            int position = cai.getType();
            // OTHERタイプ以外は除外
            if (!CooperateAppItems.isOtherType(position)) {
                continue;
            }
            CooperateAppItems cooperateAppItem = new CooperateAppItems();
            cooperateAppItem.setAppName(cai.getAppName());
            cooperateAppItem.setNameMap(cai.getNameMap());
            cooperateAppItem.setPackageName(cai.getPackageName());
            cooperateAppItem.setEnabled(false);
            cooperateAppItem.setPosition(cai.getType());
            cooperateAppItem.setSummary(cai.getSummary());
            cooperateAppItem.setLabel(cai.getLabel());
            cooperateAppItem.setDetail(cai.getDetail());

            cooperateAppItem.setIconResIds(mapCategoryIcons(cai.getCategories()));

            if (installedApps.contains(cai.getPackageName())) {
                cooperateAppItem.setSelected(true);
            } else {
                cooperateAppItem.setSelected(false);
            }
            itemList.add(cooperateAppItem);
            count++;
        }
        if (count == 0) {
            itemList.remove(uninstalledItem);

        } else {
            // 区切りを設定
            dividerItem = new CooperateAppItems();
            dividerItem.setAppName("Devider");
            itemList.add(dividerItem);

        }

        // The final header depends on the cached or scanned check over all configured apps, not
        // only the active list. Without it, the most recently created divider is removed; that
        // divider is then the last item, so the list does not end on a divider.
        if (hasValidCooperateApp(activity, cooperateApp.getAppInfoList())) {
            CooperateAppItems onlineUsageAppItem = new CooperateAppItems();
            onlineUsageAppItem.setAppName(activity.getString(R.string.msg0010049));
            itemList.add(onlineUsageAppItem);
        } else {
            if (dividerItem != null) {
                itemList.remove(dividerItem);
            }
        }

        return itemList;
    }

    /**
     * Convert Category ID list to Icon ID list
     * @param categories ids
     * @return icon ids
     */
    private static int[] mapCategoryIcons(int[] categories) {
        // Fixed table from category id to drawable, rebuilt on every call.
        Map<Integer, Integer> map = new HashMap<Integer, Integer>() {
            {
                put(2, R.drawable.category_activity);
                put(9, R.drawable.category_bg);
                put(0, R.drawable.category_bp);
                put(1, R.drawable.category_composition);
                put(4, R.drawable.category_sleep);
                put(19, R.drawable.category_temperature);
                put(5, R.drawable.category_woman);
            }
        };

        int count = 0;
        // The output has the same length and order as the input. An id missing from the table gets
        // 0xFFFF in its slot, so {0, 3} becomes {category_bp, 0xFFFF}. A null categories array
        // throws here.
        int[] iconARY = new int[categories.length];
        for (int category : categories) {
            if (map.containsKey(category)) {
                iconARY[count] = map.get(category);
            } else {
                iconARY[count] = 0xFFFF;
            }
            ++count;
        }
        return iconARY;
    }


    /**
      * 期限切れの協業先アプリを設定から削除したことを表すアラートを表示
      *
      * @param activity the activity
      * @param cai the Cooperate App Info
      */
     private static void showRemovedAppDialog(final Activity activity, final CooperateAppInfo cai) {
         // The message embeds the app's display name. The OK button only dismisses, and the
         // dismiss listener only logs.
         String msg = activity.getString(R.string.msg0010077, cai.getDisplayName());
         String title = activity.getString(R.string.msg0010041);
         AlertDialog alert = DialogHelper.createOkDialog(activity,
                 DialogHelper.createBuilder(activity, msg, title),
                 new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         DebugLog.debug(logTag, "onClick() Start - OK Button Clicked");
                         dialog.dismiss();
                         DebugLog.debug(logTag, "onClick() End - OK Button Clicked");
                     }
                 });
         alert.setOnDismissListener(new DialogInterface.OnDismissListener() {

             @Override
             public void onDismiss(DialogInterface dialog) {
                 DebugLog.debug(logTag, "onDismiss() Clicked");
             }
         });
         alert.show();
     }

    /**
     * 1:CA1 type
     * @param  type product type
     * @return boolean
     */
    public static boolean isFirstType(int type) {
        // True only for type codes 2 and 102; 102 is also an online type.
        if (type == 2) {
            return true;
        } else if (type == 102) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * check 3: OTHER type
     * @param type product type
     * @return boolean
     */
    public static boolean isOtherType(int type) {
        // True for 6, 106, 7 and 107. Codes 106 and 107 are also online types, so apps with those
        // types still need a valid saved group code to be active.
        boolean ret = false;
        if (type == 6) {
            ret = true;
        } else if (type == 106) {
            ret = true;
        } else if (type == 7) {
            ret = true;
        } else if (type == 107) {
            ret = true;
        }
        return ret;
    }

    /**
     * 2:CA1- type(Online type)
     * @param type product type
     * @return boolean
     */
    public static boolean isOnlineType(int type) {

        // True for 102, 104, 106 and 107; for these, getAppStatus and hasValidCooperateApp look at
        // group codes.
        if (type == 102) {
            return true;
        } else if (type == 104) {
            return true;
        } else if (type == 106) {
            return true;
        } else if (type == 107) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 新しく協業先アプリが追加された場合に表示するアラートを表示
     *
     * @param activity the activity
     * @param cai the Cooperate App Info
     */
    private static void showNewAppDialog(final Activity activity, final CooperateAppInfo cai) {
        // Both strings embed the display name. They go to createBuilder in the same argument
        // positions that showRemovedAppDialog uses for its message and title.
        String msgFirst = activity.getString(R.string.msg0020318, cai.getDisplayName());
        String msgLast = activity.getString(R.string.msg0020319, cai.getDisplayName());
        AlertDialog alert = DialogHelper.createOkDialog(activity,
                DialogHelper.createBuilder(activity, msgFirst, msgLast),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLog.debug(logTag, "onClick() Start - OK Button Clicked");
                        dialog.dismiss();
                        DebugLog.debug(logTag, "onClick() End - OK Button Clicked");
                    }
                });
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                DebugLog.debug(logTag, "onDismiss() Clicked");
            }
        });
        alert.show();
    }

    /**
     * 有効、無効な連携サービス・アプリを判定
     * @return : true  = 有効
     *         : false = 無効
     *         : null  = グループコード未登録、または有効期限未到達
     */
    public static Boolean getAppStatus(Activity activity, CooperateAppInfo cai) {
        Boolean status = false;
        // Any non-zero configured status yields false, whatever the type.
        if (cai.getStatus() == 0) {
            if (isOnlineType(cai.getType())) {
                ShareSetting shareSetting = SettingManager.getInstance().getShareSetting(activity);
                ArrayList<String> groupCodeList = shareSetting.getGroupCodeList();
                List<String> appCodeList = cai.getGroupCodes();
                // Starts as null, so an online app none of whose codes is in the saved list yields
                // null.
                status = null;
                // Only the first of the app's codes that appears in the saved list is checked. For
                // example, codes [A, B] with saved [B] return isNotExpired(B).
                for (String app : appCodeList) {
                    if (groupCodeList.contains(app)) {
                        status = isNotExpired(app);
                        break;
                    }
                }
            } else {
                // Non-online apps with status 0 are always valid.
                status = true;
            }
        } else {
            status = false;
        }
        return status;
    }

    /**
     * 有効化されている協業先アプリ一覧を取得
     *
     * @param activity the activity
     * @return cooperate app info list
     */
    public static ArrayList<CooperateAppInfo> getActiveApps(Activity activity) {
        ArrayList<CooperateAppInfo> appCaiList = ConfigManager.getInstance().getCooperateAppConfig().getAppInfoList();
        ArrayList<CooperateAppInfo> activeCaiList = new ArrayList<CooperateAppInfo>();

        for (CooperateAppInfo appCai : appCaiList) {
            Boolean ret = CooperateAppItems.getAppStatus(activity, appCai);
            // Null and false results are both left out.
            if (ret != null && ret == true) {
                activeCaiList.add(appCai);
            }
        }
        return activeCaiList;
    }

    /**
     * 連携先サービスのサービスコードの有効判定
     *
     * @param agc 連携先サービスのサービスコード
     * @return : null = 有効期限未到達、または該当コードなし
     *         : false = 期限切れ
     *         : true = 有効
     */
    public static Boolean isNotExpired(String agc) {
        Date nowDate = new Date();
        long nowTime = nowDate.getTime();
        // A null or empty code yields null without reading the config.
        if (agc == null || agc.length() == 0) {
            return null;
        } else {
            CooperateAppConfig caConfig = ConfigManager.getInstance().getCooperateAppConfig();
            List<CooperateAppGroupCode> groupCodeList = caConfig.getGroupCodeList();
            for (CooperateAppGroupCode gc : groupCodeList) {
                if (gc.getGroupCode().equals(agc)) {
                    // An empty end date means the code has no upper limit.
                    boolean useLimit = (gc.getEndDate().length() > 0) ? true : false;
                    try {
                        long startTime = DateUtil.parseSlashDateTime(gc.getStartDate()).getTime();
                        long endTime = 0;
                        if (useLimit)
                            endTime = DateUtil.parseSlashDateTime(gc.getEndDate()).getTime();

                        // Before the start time the result is null, after a set end time it is
                        // false, and otherwise true. Both bounds are inclusive, since equality
                        // passes both checks.
                        if (nowTime < startTime)
                            return null;
                        if (useLimit && nowTime > endTime)
                            return false;
                        return true;
                    } catch (ParseException e) {
                        DebugLog.error(logTag, new String[]{"isNotExpiredGroupCode() ParseException"});
                        return false;
                    }
                }
            }

        }
        // Null when no group code in the config matches.
        return null;
    }

    /**
     * Position setter
     *
     * @param positon position
     */
    void setPosition(int positon) {
        this.position = positon;
    }

    /**
     * Icon setter
     *
     * @param icon icon
     */
    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    /**
     * Enabled setter
     *
     * @param enabled enabled
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * App name setter
     *
     * @param appName application name
     */
    void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Name map setter
     *
     * @param nameMap map of names
     */
    void setNameMap(HashMap<String, String> nameMap) {
        this.nameMap = nameMap;
    }

    /**
     * Icon resource id setter
     *
     * @param iconResIds icon resource ids
     */
    private void setIconResIds(int[] iconResIds) {
        this.iconResIds = iconResIds;
    }

    /**
     * Selected setter
     *
     * @param selected the flag
     */
    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    /**
     * Package name setter
     *
     * @param packageName package name
     */
    void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Label setter
     *
     * @param label label
     */
    void setLabel(String label) {
        this.label = label;
    }

    /**
     * Summary setter
     *
     * @param summary summary
     */
    void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Detail setter
     *
     * @param detail detail
     */
    void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * 協業先のカテゴリアイコンIDリスト
     */
    public int[] getIconResIds() {
        return iconResIds;
    }

    /**
     * 協業先アプリのアイコンを取得
     *
     * @return icon icon
     */
    public Bitmap getIcon() {
        return icon;
    }

    /**
     * Enable getter
     *
     * @return boolean enabled
     */
    public Boolean getEnabled() {
        return enabled;
    }

    /**
     * Selected getter
     *
     * @return boolean selected
     */
    public Boolean getSelected() {
        return selected;
    }

    /**
     * 協業先の表示名を取得
     *
     * @return app name
     */
    public String getDisplayName() {
        // Picks a value from nameMap through Utility.getLocalizedValue; nameMap stays null on
        // header and divider items.
        return Utility.getLocalizedValue(nameMap);
    }

    /**
     * 協業先のアプリ名またはラベルを取得
     *
     * @return app name
     */
    public String getAppName() {
        // For header rows this is the localized header text, and for divider rows it is the
        // literal marker string set in buildItemList.
        return appName;
    }

    /**
     * 協業先アプリのパッケージ名を取得
     *
     * @return package name
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 協業先アプリのラベルを取得
     *
     * @return label
     */
    public String getLabel() {
        return label;
    }

    /**
     * 協業先アプリのsummaryを取得
     *
     * @return summary
     */
    public String getSummary() {
        return summary;
    }

    /**
     * 協業先アプリの詳細を取得
     *
     * @return  detail
     */
    public String getDetail() {
        return detail;
    }

    /**
     * 協業先アプリの種別を取得
     *
     * @return position
     */
    public int getPosition() {
        // Returns the app type code, as tested by isFirstType, isOtherType and isOnlineType.
        return position;
    }
}
