/*
 * Feeds a ListView with rows for linked apps and contents. The row layout is picked from the
 * item's title, category and share state, and click handlers are then attached that open the app,
 * a web view screen, an external link, the group code screen or cloud dialogs. getView reads share
 * flags from ShareSetting, inflates the layout, and fills in the title and icons. For local icon
 * paths it calls loadIcon, which searches several directories under the app's files dir and keeps
 * the decoded bitmap on the item. The list reports every row as disabled, so only child views with
 * their own listeners respond to taps.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UpdateDetailInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UpdateInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ShareSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudSyncFragmentActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputGroupCodeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.CooperateAppFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.CooperateAppItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ExecutorIconDownload;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * ListView display adapter
 *
 */
public class UrlSchemeCooperateAppAdapter extends BaseAdapter {
    private static final String TAG = DebugLog.makeTag(CooperateAppFragmentAdapter.class);
    /**
     * Read only by findActivity; while it is null, the context is used as the Activity.
     */
    CooperateAppFragment fragment;
    Context              context;
    /**
     * Holds CooperateAppItems entries; getView casts each element to that type.
     */
    private ArrayList    items;
    private LayoutInflater inflater = null;


    /**
     * Constructor.
     *
     *
     */
    public UrlSchemeCooperateAppAdapter(final Context context, final ArrayList items) {
        super();
        this.context = context;
        this.items = items;
        // The inflater comes from the constructor context, and getView and addIcons later use that
        // context for strings, display density and share settings.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Get the activity.
     */
    private Activity findActivity() {
        // With no fragment the context is cast straight to Activity, so the adapter needs an
        // Activity context.
        return (fragment != null) ? (Activity) fragment.getActivity() :
                (Activity) context;
    }
    /**
     * Add icons.
     *
     * @param view view
     * @param icons icons
     */
    private void addIcons(final View view, final int[] icons) {
        LinearLayout iconArea = (LinearLayout) view
                .findViewById(R.id.lytContentIconArea);

        if (iconArea != null) {
            float density = inflater.getContext().getResources().getDisplayMetrics().density;
            // Icons are 24 dp square; at density 2.0, for example, that is 48 pixels per side.
            int iconSize = (int) (24 * density);

            for (int i = 0; i < icons.length; i++) {
                // Entries equal to 0xffff add no view; every other id becomes a new ImageView
                // appended in array order.
                if (icons[i] != 0xffff) {
                    ImageView iconView = new ImageView(inflater.getContext());
                    iconView.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
                    iconView.setImageResource(icons[i]);

                    iconArea.addView(iconView);
                }
            }
        }
    }

    /**
     * Finds a local icon file for the item's image path and shows it. The decoded bitmap is stored
     * on the item, so later getView calls reuse it instead of searching the disk again.
     */
    private void loadIcon(View view, CooperateAppItems item) {
        String filepath = item.getImagePath();
        ImageView iconView = (ImageView) view.findViewById(R.id.imgContentIcon);

        Resources res = view.getContext().getResources();
        File file = null;
        File fileDir = view.getContext().getFilesDir();
        ResidentAreaConfig config = ConfigManager.getInstance().getResidentAreaConfig();
        // The area code used in the paths comes from the resident-area entry whose id matches the
        // saved area id; if no entry matches, it stays null and is still passed to the path
        // templates.
        int areaId = SettingManager.getInstance().getAppSetting(view.getContext()).getResidentAreaId();
        String areaCode = null;
        for (ResidentAreaInfo info : (ArrayList<ResidentAreaInfo>) config.getAreaList()) {
            if (info.getAreaId() == areaId) {
                areaCode = info.getAreaCode();
                break;
            }
        }
        // Removes only the leading dot, so "./img/a.png" becomes "/img/a.png" and is appended
        // after the directory built from the template.
        if (filepath.startsWith("./")) {
            filepath = filepath.substring(1);
        }

        // 連携アプリアイコンのバージョン情報の取得
        UpdateInfo updateInfo = ConfigManager.getInstance().getUpdateInfo();
        // Used as the version when there is no update info or no entry with detail id 12.
        String version = "000_000_00000";
        if (updateInfo != null) {
            for (UpdateDetailInfo detail : (ArrayList<UpdateDetailInfo>) updateInfo.getUpdateList()) {
                if (detail.getDetailId() == 12) {
                    version = detail.getDetailSummary();
                    break;
                }
            }
        }

        // ダウンロードしたデータを参照(wmv以外)
        String path = fileDir.getPath() + res.getString(R.string.IDS_DM_PATH_0021,
                areaCode, version) + filepath;
        // The candidate directories are tried in a fixed order, and each one is checked only when
        // the previous file is missing; path and file end up pointing at the last candidate tried.
        file = new File(path);
        if ( !file.exists() ) {
            // ダウンロードしたデータを参照(wmv以外)
            path = fileDir.getPath() + res.getString(R.string.IDS_DM_PATH_0018,
                    areaCode) + filepath;
            file = new File(path);
            if ( !file.exists() ) {
                // 初回起動時のデータを参照(wmv以外)
                path = fileDir.getPath() + res.getString(R.string.IDS_DM_PATH_0020,
                        areaCode) + filepath;
                file = new File(path);
                if ( !file.exists() ) {
                    // 初回起動時のデータを参照(wmv)
                    path = fileDir.getPath() + res.getString(R.string.IDS_DM_PATH_0019,
                            areaCode) + filepath;
                    file = new File(path);
                    if ( !file.exists() ) {
                        // None of the four candidates exists, so a bundled placeholder image is
                        // shown and stored on the item.
                        Bitmap bitmap = BitmapFactory.decodeResource(res,
                                R.drawable.ic_common_no_image);
                        item.setIcon(bitmap);
                        iconView.setImageBitmap(bitmap);
                    }
                }
            }
        }
        // True only when one of the candidates was found; in the placeholder case file still
        // points at a missing path, so this block is skipped.
        if (file.exists()) {
            // ダウンロードしたwmv以外のデータを表示
            item.setIcon(BitmapFactory.decodeFile(path));
            iconView.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    /* (non-Javadoc)
     * @see android.widget.ListAdapter#getCount()
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the handlers work with positions, not ids.
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ListAdapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int position) {
        // The list treats every row as disabled, so taps reach only the child views that are given
        // their own listeners below.
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, final View convertView,
                        final ViewGroup parent) {
        // Get data at the requested positions.
        CooperateAppItems item = (CooperateAppItems) items.get(position);

        // Share settings are read again on every getView call, and a new row view is inflated each
        // time because convertView is not reused.
        ShareSetting shareSetting = SettingManager.getInstance().getShareSetting(inflater.getContext());
        HashMap extraMap = shareSetting.getExtraMap();
        HashMap sharedMap = shareSetting.getSharedMap();
        boolean isExtra=false;
        boolean isShared=false;

        try { // model_nameのアプリが元々入ってるかどうか
            if (extraMap != null) {
                // Casting a missing map entry to boolean unboxes null and throws
                // NullPointerException, which the catch turns into false; a package absent from
                // the map therefore counts as not preinstalled.
                isExtra=(boolean) extraMap.get(item.getPackageName());
            }
        } catch (NullPointerException ex) {
            isExtra=false;
        }
        try { // model_nameのアプリがインストールされたかどうか
            if (sharedMap != null) {
                // The same unboxing rule applies here: a package absent from sharedMap counts as
                // not shared.
                isShared=(boolean) sharedMap.get(item.getPackageName());
            }
        } catch (NullPointerException ex) {
            isShared=false;
        }

        int category = item.getCategory();
        final String title;
        View itemView = null;

        // Special rows are recognised by comparing the item title with localized strings, so those
        // titles must match the resources exactly. The first match wins, and these rows skip all
        // title, icon and settings-button setup.
        if (item.getTitle().equals(inflater.getContext().getString(R.string.IDS_DM_TAB_TITLE_0006))) {
            itemView = inflater.inflate(R.layout.cooperate_contents_alarm_row, null);
            itemView.setEnabled(false);
        }
        else if (item.getTitle().equals(inflater.getContext().getString(R.string.IDS_DM_MSG_WEB_0029))) {
            itemView = inflater.inflate(R.layout.cooperate_contents_disignate_row, null);
            itemView.setEnabled(false);
        }
        else if (item.getTitle().equals(inflater.getContext().getString(R.string.IDS_DM_TAB_TITLE_0003))) {
            itemView = inflater.inflate(R.layout.cooperate_contents_pay_row, null);
            itemView.setEnabled(false);
        }
        else if (item.getTitle().equals(inflater.getContext().getString(R.string.IDS_DM_TAB_TITLE_0005))) {
            itemView = inflater.inflate(R.layout.cooperate_contents_setting_row, null);
            itemView.setEnabled(false);
        }
        else if (item.getTitle().equals(inflater.getContext().getString(R.string.IDS_OCT_HBP_GROUP_CODE_REGISTRATION))) {
            // The only special row with a click handler; it copies the is_urlscheme flag from the
            // current activity's intent, using false when that intent is null.
            itemView = inflater.inflate(R.layout.cooperate_contents_grouping_row, null);
            // Opens the group code input screen
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.disableViewTemporarily(v);

                    final Activity activity = UrlSchemeCooperateAppAdapter.this.findActivity();
                    Intent intent = new Intent(activity, InputGroupCodeActivity.class);
                    Intent bbIntent = activity.getIntent();
                    boolean isUrlScheme = (bbIntent != null) ? bbIntent.getBooleanExtra("is_urlscheme", false) : false;
                    intent.putExtra("is_urlscheme", isUrlScheme);
                    activity.startActivity(intent);
                }
            });
        }
        else if (item.getTitle().equals("Devider")) {
            itemView = inflater.inflate(R.layout.cooperate_contents_divide_row, null);
            itemView.setEnabled(false);
        }
        else {
            // Excluded categories pick their layout from the contents flag for the item's sort
            // order; a null flag counts as false and selects the cloud row layout.
            if (CooperateAppItems.isExcludedType(category)) {
                // Contentsが登録されていないか否か
                Boolean isContents = Utility.getContentsFlag(item.getSortOrder());
                if (isContents != null && isContents) {
                    itemView = inflater.inflate(R.layout.cooperate_contents_row, null);
                } else {
                    itemView = inflater.inflate(R.layout.cooperate_cloud_row, null);
                }
                itemView.setEnabled(false);
            }
            // 設定画面に表示させたいアイテム
            else {
                //共有設定されていないものをgraseyにする
                if (isExtra | isShared) {
                    itemView = inflater.inflate(R.layout.cooperate_contents_row, null);
                    itemView.setEnabled(false);
                } else {
                    itemView = inflater.inflate(R.layout.cooperate_uninstalled_row, null);
                    itemView.setEnabled(false);
                }
            }

            TextView txtViewTitle = (TextView) itemView.findViewById(R.id.txtContentTitle);
            ImageView imgViewIcon = (ImageView) itemView.findViewById(R.id.imgContentIcon);
            ImageButton btnSettings = (ImageButton) itemView.findViewById(R.id.btnContentSettings);
            LinearLayout lytTitle = (LinearLayout) itemView.findViewById(R.id.lytContentTitle);

            // Extra resource icons are appended only when the inflated layout has an icon area;
            // otherwise addIcons adds nothing.
            addIcons(itemView, item.getIconResIds());

            // Preinstalled apps from extraMap get no settings button.
            if(isExtra){
                btnSettings.setVisibility(View.GONE);
            }

            title = item.getLocalizedName();
            txtViewTitle.setText(title);

            String iconPath = item.getImagePath();
            if (imgViewIcon != null && iconPath != null) {
                // Remote paths are loaded into the view by ExecutorIconDownload. Local paths use
                // the bitmap already stored on the item, and only fall back to loadIcon's disk
                // search when no bitmap is stored yet.
                if (iconPath.startsWith("http")) {
                    ExecutorIconDownload exe = new ExecutorIconDownload();
                    exe.loadImage(iconPath, imgViewIcon);
                } else {
                    if (item.getIcon() != null) {
                        imgViewIcon.setImageBitmap(item.getIcon());
                    }
                    else {
                        loadIcon(itemView, item);
                    }
                }
            }

            // Looked up once per row and captured by the listeners below.
            final Activity activity = findActivity();
            if (lytTitle != null) {
                lytTitle.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(final View v) {
                        DebugLog.logUser(TAG,"onClick() Start - Title Area Clicked");
                        Utility.disableViewTemporarily(v);

                        try {
                            PackageManager pm = activity.getPackageManager();
                            final String modelName = item.getPackageName();
                            // Clicking does nothing when the item has no package name. Otherwise
                            // the first matching target is opened: the installed app's launch
                            // intent, then a web view screen when the sort order is positive, then
                            // the summary parsed as a URI and opened with ACTION_VIEW.
                            if (modelName != null) {
                                // Mobile Link Contents(外部アプリ連携)
                                Intent intent = pm.getLaunchIntentForPackage(modelName);
                                if (intent != null) {
                                    // The is_urlscheme extra is copied from the current activity's
                                    // intent to the launched intent, and is false when the current
                                    // intent is null.
                                    Intent tmpIntent = activity.getIntent();
                                    boolean isUrlScheme = (tmpIntent != null) ? tmpIntent.getBooleanExtra("is_urlscheme", false) : false;
                                    intent.putExtra("is_urlscheme", isUrlScheme);

                                    activity.startActivity(intent);
                                } else if (item.getSortOrder() > 0) {
                                    // WebContents(WebViewアプリ連携)
                                    // Intent作成
                                    ViewController vc = new ViewController();
                                    // The screen id comes from ViewController with fixed
                                    // arguments; the web view intent carries flow id 27, the sort
                                    // order as the app id, and the item's link URL.
                                    final int cooperateAppWebViewScreen = vc.getMoveToActivity2(
                                            UrlSchemeCooperateAppAdapter.this.findActivity(),
                                            41,
                                            27,
                                            2);
                                    Intent webviewIntent = new Intent();
                                    webviewIntent.putExtra("flow_id", 27);
                                    webviewIntent.putExtra("webview_app_id", item.getSortOrder());
                                    webviewIntent.putExtra("webview_app_url", item.getLinkUrl());
                                    vc.openScreenWithIntent(UrlSchemeCooperateAppAdapter.this.findActivity(),
                                            cooperateAppWebViewScreen, webviewIntent);
                                } else {
                                    // DeepLink Contents(外部リンク)
                                    Uri uri = Uri.parse(item.getSummary());
                                    Intent webLinkIntent = new Intent(Intent.ACTION_VIEW, uri);

                                    Intent tmpIntent = activity.getIntent();
                                    boolean isUrlScheme = (tmpIntent != null) ? tmpIntent.getBooleanExtra("is_urlscheme", false) : false;
                                    webLinkIntent.putExtra("is_urlscheme", isUrlScheme);

                                    activity.startActivity(webLinkIntent);
                                }
                            }
                        } catch (ClassCastException ex) {
                            // A failed cast to Activity or a missing handler for the intent is
                            // only logged, and the click handler then finishes normally.
                            DebugLog.logWarning(TAG, "no listener activity");
                        } catch (ActivityNotFoundException ex) {
                            DebugLog.logWarning(TAG, "no activity to handle link");
                        }
                        DebugLog.logUser(TAG,"onClick() End - Title Area Clicked");
                    }
                });
            }

            if (btnSettings != null) {
                // The button's tag holds the row position.
                btnSettings.setTag(Integer.valueOf(position));

                if (CooperateAppItems.isExcludedType(category)) {
                    // For excluded categories the button's action depends on the cloud setting
                    // version. At version 2, a positive sort order opens the same web view screen
                    // as a title click, and otherwise a cloud-available dialog is shown; any other
                    // version shows a not-available dialog instead.
                    btnSettings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            DebugLog.logUser(TAG,"onClick() Start - Settings Button Clicked for Cloud");
                            Utility.disableViewTemporarily(v);

                            // OMRONconnect Cloud
                            if (SettingManager.getInstance().getCloudSetting(activity).getVersion() == 2) {
                                //WebContents(WebViewアプリ連携)
                                if(item.getSortOrder() > 0){
                                    //Intent作成
                                    ViewController vc = new ViewController();
                                    final int cooperateAppWebViewScreen = vc.getMoveToActivity2(
                                            UrlSchemeCooperateAppAdapter.this.findActivity(),
                                            41,
                                            27,
                                            2);
                                    Intent webviewIntent = new Intent();
                                    webviewIntent.putExtra("flow_id", 27);
                                    webviewIntent.putExtra("webview_app_id",item.getSortOrder());
                                    webviewIntent.putExtra("webview_app_url",item.getLinkUrl());
                                    vc.openScreenWithIntent(UrlSchemeCooperateAppAdapter.this.findActivity(),
                                            cooperateAppWebViewScreen, webviewIntent);
                                } else {
                                    DialogHelper.createCloudAvailableDialog(activity, title, null, null).show();
                                }
                            } else {
                                // OMRONconnect Cloud user registration dialog
                                DialogHelper.createCloudNotAvailableDialog(activity, title,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog,
                                                                final int which) {
                                                DebugLog.logUser(TAG, "onClick() cloudDialog");
                                                // The intent is built with the application context
                                                // but started from the activity, and it carries the
                                                // is_urlscheme flag in the same way as the other
                                                // launches.
                                                final Context globalContext =
                                                        IxdadexConnectApplication.getContext();
                                                final Intent intent =
                                                        new Intent(globalContext,
                                                                CloudSyncFragmentActivity.class);

                                                Intent tmpIntent = activity.getIntent();
                                                boolean isUrlScheme = (tmpIntent != null) ? tmpIntent.getBooleanExtra("is_urlscheme", false) : false;
                                                intent.putExtra("is_urlscheme", isUrlScheme);

                                                activity.startActivity(intent);
                                            }
                                        },
                                        null)
                                        .show();
                            }
                            DebugLog.logUser(TAG,"onClick() End - Settings Button Clicked for Cloud");
                        }
                    });
                }
                // デフォルトのアプリ以外の設定
                else {
                    // For other items the tap is passed to the list's own item click handling with
                    // this row's position and id 0, so parent must be a ListView for the cast to
                    // succeed.
                    btnSettings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            DebugLog.logUser(TAG,"onClick() Start - Settings Button Clicked");
                            Utility.disableViewTemporarily(v);

                            ((ListView) parent).performItemClick(v, position, 0);
                            DebugLog.logUser(TAG,"onClick() End - Settings Button Clicked");
                        }
                    });
                }
            }

        }
        // Special rows reach this point with only their layout and enabled state set; the other
        // rows also have their title, icons and listeners in place.
        return itemView;
    }

}
