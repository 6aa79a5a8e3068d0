/*
 * Defines the drawer menu entries, each with a numeric id, a title string and normal and selected
 * icons, and builds the list the navigation drawer shows. getDefaultItems sets the on-screen
 * order. It adds CONNECTAPPS only when the cooperate-app configuration has a type-0 entry, and
 * CLOUD only when the cloud menu is enabled. OUTPUT_FILE is defined but never placed in that list.
 * List positions therefore differ from ids, and getPosition returns the id, not the list index.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CooperateAppConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CooperateAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * ドロワーメニュー項目
 *
 */
public enum DrawerMenuItems {
    
    /**
     * ホームメニュー
     */
    HOME(0, R.string.msg0000701, R.drawable.menu_home_i, R.drawable.menu_home_s),
    
    /**
     * 機器登録/ペアリングメニュー
     */
    DEVICES(1, R.string.msg0000702, R.drawable.menu_devices_i,
            R.drawable.menu_devices_s),
    
    /**
     * 連携アプリメニュー
     */
    CONNECTAPPS(2, R.string.msg0000703, R.drawable.menu_connect_i,
            R.drawable.menu_connect_s),
    
    /**
     * ユーザープロファイルメニュー
     */
    USERPROFILE(3, R.string.msg0000704, R.drawable.menu_personal_i,
            R.drawable.menu_personal_s),
    
    /**
     * クラウドメニュー
     */
    CLOUD(4, R.string.msg0020155, R.drawable.menu_cloud_i,
            R.drawable.menu_cloud_s),
    
    /**
     * アプリ設定メニュー
     */
    APPSETTING(5, R.string.msg0000706, R.drawable.menu_app_set_i,
            R.drawable.menu_app_set_s),
    
    /**
     * ヘルプメニュー
     */
    HELP(6, R.string.msg0000707, R.drawable.menu_help_i,
            R.drawable.menu_help_s),
    
    /**
     * お問い合わせメニュー
     */
    CONTACT_US(7, R.string.msg0020109, R.drawable.menu_email_i,
            R.drawable.menu_email_s),
    
    /**
     * ファイル出力メニュー
     */
    OUTPUT_FILE(8, R.string.debug_file_output, R.drawable.menu_devices_i,
            R.drawable.menu_devices_s),

    /**
     * レミンダーメニュー
     */
    REMINDER(9, R.string.msg0000883, R.drawable.menu_notification_i,
            R.drawable.menu_notification_s),

    /**
     * このアプリについてメニュー (the help menu's "about this app" list)
     */
    ABOUT_THIS_APP(10, R.string.title_0865, R.drawable.menu_help_i,
            R.drawable.menu_help_s);

    /**
     * メニュー項目のInteger型ID
     */
    private int id;
    
    /**
     * メニュー項目のタイトルリソース
     */
    private int titleResId;
    
    /**
     * メニュー項目のアイコンリソース
     */
    private int iconResId;
    
    /**
     * メニュー項目の選択状態時のアイコンリソース
     */
    private int selectedIconResId;
    
    /**
     * コンストラクタ
     * 
     * @param id メニュー項目のID
     * @param titleResId メニュー項目のタイトルリソース
     * @param iconResId メニュー項目のアイコンリソース
     * @param selectedIconResId メニュー項目の選択状態時のアイコンリソース
     */
    DrawerMenuItems(int id, int titleResId, int iconResId,
            int selectedIconResId) {
        // The ids run from 0 to 10 across the constants, with no repeats.
        this.id = id;
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.selectedIconResId = selectedIconResId;
    }
    
    /**
     * デフォルトのドロワーメニュー一覧を生成する
     * 
     * @return デフォルトのドロワーメニュー
     */
    public static ArrayList<DrawerMenuItems> getDefaultItems() {
        ArrayList<DrawerMenuItems> items = new ArrayList<DrawerMenuItems>();

        // 項目を順番に追加する
        items.add(HOME);
        // This order is the display order and does not follow the ids: REMINDER (id 9) comes right
        // after APPSETTING (id 5).
        items.add(DEVICES);
        // Example: with both optional items the list has 10 rows and CLOUD sits at index 4;
        // without CONNECTAPPS it moves to index 3, and with neither item the list has 8 rows.
        if (DrawerMenuItems.hasCooperateApps()) {
            items.add(CONNECTAPPS);
        }
        items.add(USERPROFILE);
        if (Utility.isCloudMenuEnabled()) {
            items.add(CLOUD);
        }
        items.add(APPSETTING);
        items.add(REMINDER);
        items.add(HELP);
        items.add(ABOUT_THIS_APP);
        items.add(CONTACT_US);

        return items;
    }

    /**
     * 種別が0の連携アプリ情報があるか
     * 
     * @return true あり<br>
     *         false なし
     */
    public static boolean hasCooperateApps() {
        // The configuration is read from the ConfigManager singleton on each call, so rebuilding
        // the list picks up changes.
        ConfigManager cm = ConfigManager.getInstance();
        CooperateAppConfig cooperateAppConfig = cm.getCooperateAppConfig();
        // A missing configuration, a null app list and an empty app list all count as no apps.
        if (cooperateAppConfig == null) {
            return false;
        }
        ArrayList<CooperateAppInfo> appList = cooperateAppConfig.getAppInfoList();
        if (appList == null) {
            return false;
        }
        if (appList.size() == 0) {
            return false;
        }
        
        boolean hasApps = false;
        // Stops at the first app of type 0; if only apps of other types exist, the result is
        // false.
        for (CooperateAppInfo appInfo : appList) {
            if (appInfo.getType() == 0) {
                hasApps = true;
                break;
            }
        }
        return hasApps;
    }

    /**
     * ドロワーメニューのアイコンリソースを返す
     * 
     * @return メニュー項目のアイコンリソース
     */
    public int getIconResId() {
        return iconResId;
    }

    /**
     * ドロワーメニューのInteger型IDを返す
     * 
     * @return メニュー項目のInteger型ID
     */
    public int getId() {
        return id;
    }

    /** The item's position key (its id), as the fragments opened for it receive it. */
    public int getPosition() {
        // Returns the same value as getId.
        return id;
    }

    /**
     * ドロワーメニューの選択状態時のアイコンリソースを返す
     * 
     * @return メニュー項目の選択状態時のアイコンリソース
     */
    public int getSelectedIconResId() {
        return selectedIconResId;
    }

    /**
     * ドロワーメニューのタイトルリソースを返す
     * 
     * @return メニュー項目のタイトルリソース
     */
    public int getTitleResId() {
        return titleResId;
    }
}
