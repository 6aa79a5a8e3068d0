/*
 * Lists the available content apps as cards, with a Health Connect sync entry and a button below
 * them. onCreate sets up the toolbar and hides the sync settings section when there are no active
 * cooperate apps. onResume rebuilds the whole page through populateContentsList, so each card's
 * enabled state is read fresh every time. populateContentsList merges SpAppSettingInfo and
 * GenericWebPanelSettingInfo entries into one list ordered by sort order, skipping any whose first
 * arch id is 65534. It inflates a card for each entry, sized from the display, and a tap opens
 * ContentsIntroductionActivity with the entry's uuid and localized title. countAvailableApps
 * applies the same filter, and its result sets the card width and whether the list is shown at
 * all.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.evdabex.alivecorkitlite.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.GenericWebPanelSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.SpAppSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.WebRootConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect.HealthConnectUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.CooperateAppItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PointEx;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentsLibraryActivity extends OptionMenuActivity implements Toolbar.OnMenuItemClickListener {
    /**
     * Built once from the class and used by every log call in this activity.
     */
    private static final String logTag = DebugLog.describeClass(ContentsLibraryActivity.class);

    @Override
    protected void onCreate(Bundle aSavedInstanceState){
        DebugLog.logInfo(logTag, "onCreate() Start");
        super.onCreate(aSavedInstanceState);

        setContentView(R.layout.activity_layout_contents_library);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, false);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            // The system action bar is hidden; setupToolbar wires the toolbar inside the layout
            // instead.
            actionBar.hide();
        }
        setupToolbar();

        // This check runs only once, in onCreate, and not on each resume.
        if(CooperateAppItems.getActiveCooperateApps(this).isEmpty()){
            findViewById(R.id.contents_library_sync_settings_title).setVisibility(View.GONE);
            findViewById(R.id.sync_settings).setVisibility(View.GONE);
        }
    }

    /**
     * ツールバーの設定.
     */
    private void setupToolbar() {
        // The toolbar is found inside an AppBarLayout looked up by a numeric resource id; the cast
        // requires that view to be an AppBarLayout.
        MaterialToolbar toolbar = ((AppBarLayout) findViewById(2131363377)).findViewById(R.id.topAppBar);

        toolbar.setOnMenuItemClickListener(this);

        toolbar.setTitle(R.string.IDS_OC_BODY_LABEL_CONTENTS_LIB);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Five shared menu items are hidden here; onMenuItemClick reacts only to menu_faq.
        Menu menu = toolbar.getMenu();
        if (menu != null) {
            menu.findItem(R.id.menu_home).setVisible(false);
            menu.findItem(R.id.menu_sync_device).setVisible(false);
            menu.findItem(R.id.menu_scope_switch).setVisible(false);
            menu.findItem(R.id.menu_display_graph).setVisible(false);
            menu.findItem(R.id.menu_share).setVisible(false);
        }
    }

    /**
     * メニューアイテムクリックイベント.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Only menu_faq does anything: it opens FaqActivity with the CONTENTS_LIBRARY menu
        // argument. The method returns false in every case, so the click is reported as not
        // consumed.
        int menuId = menuItem.getItemId();
        if (menuId == R.id.menu_faq) {
            Intent faqintent = new Intent();
            faqintent.setClass(this, FaqActivity.class);
            faqintent.putExtra("arg_menu", FaqActivity.Menu.CONTENTS_LIBRARY);
            startActivity(faqintent);
        }
        return false;
    }

    @Override
    public void onResume(){
        super.onResume();
        dispAllNotification(this);

        // The list is rebuilt on every resume, so after stopping or restarting an item in
        // ContentsIntroductionActivity, its check mark shows the new state on return.
        populateContentsList();
    }

    private void populateContentsList() {
        // Card width starts from point.getMinValue() of the display size, less margin_non_2x on
        // each side. For example, 1080 less 2×32 gives 1016; with two or more items it becomes
        // 762, and the height is (int)(762×0.608) = 463 unless the minimum height is larger.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        PointEx point = new PointEx();
        disp.getSize(point);
        int margin = getResources().getDimensionPixelSize(R.dimen.margin_non_2x);
        float contentsWidth = point.getMinValue() - (margin * 2);

        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        // コンテンツ
        ArrayList<SpAppSettingInfo> spAppSettingInfo = regionalConfig.getSpAppSettingList();
        // コンテンツWeb連携
        ArrayList<GenericWebPanelSettingInfo> genericWebPanelSettingInfo = ConfigManager.getInstance().getRegionalConfig().getGenericWebPanelSettingInfoList();

        int countItems = countAvailableApps(spAppSettingInfo, genericWebPanelSettingInfo);
        if (countItems > 1) {
            contentsWidth = (contentsWidth * 0.75f);
        }

        int contentsHeight = (int) (contentsWidth * 0.608f);
        int minHeight = getResources().getDimensionPixelSize(R.dimen.height_contentsLibrary_minimum);
        if (minHeight > contentsHeight) {
            contentsHeight = minHeight;
        }

        // コンテンツリストの追加
        LinearLayout parentLayout = findViewById(R.id.contentszones);
        // The old cards must be cleared because this runs on every resume; without this, the cards
        // would be added again each time.
        parentLayout.removeAllViews();
        View viewContentsHeader = findViewById(R.id.contentsHeader);

        // countAvailableApps returns 0 when the contents library is disabled, so in that case the
        // list and its header are hidden even if config entries exist.
        if (countItems == 0) {
            // コンテンツがない場合は非表示
            parentLayout.setVisibility(View.GONE);
            viewContentsHeader.setVisibility(View.GONE);
        } else {
            WebRootConfig webRootConfig = ConfigManager.getInstance().getWebRootConfig();
            // A null web root config returns from the whole method, which also skips the Health
            // Connect section and the delete button setup below.
            if(webRootConfig ==null) {
                DebugLog.logErrorMessage(logTag, "showView() webRootConfig = null.");
                return;
            }

            // Holds both setting types as Object, ordered by sort order; the card loop below tells
            // them apart with instanceof.
            ArrayList<Object> contentsArray = new ArrayList<>();
            // スマートフォンConfig情報の取得
            for(SpAppSettingInfo info : spAppSettingInfo){
                // 先頭に"65534"が指定されているものは表示データに含めない
                ArrayList<Integer> archIds = info.getArchIds();
                // The same filter as countAvailableApps, so the count used for sizing matches the
                // cards built here.
                if (archIds.isEmpty() || archIds.get(0) == 65534) {
                    continue;
                }

                // 総合ソート条件から挿入個所を検索する
                int sortNumber = info.getSortOrder();
                // Insertion sort: each entry goes before the first entry with a strictly greater
                // sort order, so ties keep config order. For example, with orders [1,3,3], a new 3
                // goes to index 3 and a new 2 goes to index 1.
                int i = 0;
                int arraySize = contentsArray.size();
                for( ; i < arraySize; i++) {
                    // The cast holds because only SpAppSettingInfo entries have been added at this
                    // stage.
                    SpAppSettingInfo sortInfo = (SpAppSettingInfo)contentsArray.get(i);
                    if ((sortNumber) < sortInfo.getSortOrder()) {
                        // 挿入個所を見つけたら抜ける
                        break;
                    }
                }
                contentsArray.add(i, info);
            }

            // コンテンツWebConfig情報の取得
            for (GenericWebPanelSettingInfo info : genericWebPanelSettingInfo) {
                // 先頭に"65534"が指定されているものは表示データに含めない
                ArrayList<Integer> archIds = info.getArchIds();
                if (archIds.isEmpty() || archIds.get(0) == 65534) {
                    continue;
                }

                // 総合ソート条件から挿入個所を検索する
                int sortNumber = info.getSortOrder();
                int i = 0;
                int arraySize = contentsArray.size();
                for( ; i < arraySize; i++) {
                    // Web panels are compared with both types, so they interleave with the apps by
                    // sort order; on a tie, a web panel goes after any app already in the list.
                    if (contentsArray.get(i) instanceof SpAppSettingInfo) {
                        SpAppSettingInfo sortInfo = (SpAppSettingInfo)contentsArray.get(i);
                        if ((sortNumber) < sortInfo.getSortOrder()) {
                            // 挿入個所を見つけたら抜ける
                            break;
                        }
                    } else if (contentsArray.get(i) instanceof GenericWebPanelSettingInfo) {
                        GenericWebPanelSettingInfo sortInfo = (GenericWebPanelSettingInfo)contentsArray.get(i);
                        if ((sortNumber) < sortInfo.getSortOrder()) {
                            // 挿入個所を見つけたら抜ける
                            break;
                        }
                    }
                }
                contentsArray.add(i, info);
            }

            int count = contentsArray.size();
            for (int i = 0; i < count; i++) {

                Object o = contentsArray.get(i);
                String imagePath = "";
                String contentsId = "";
                String title = "";
                String subTitle = "";
                boolean isEnabled = false;
                if (o instanceof SpAppSettingInfo) {
                    SpAppSettingInfo info = (SpAppSettingInfo) o;
                    contentsId = info.getUuid();
                    // Each card's image is top.png in that content's directory, the same directory
                    // ContentsIntroductionActivity loads its HTML pages from.
                    imagePath = webRootConfig.getContentsDir(contentsId) + "top.png";
                    title = info.getTitle();
                    subTitle = info.getSubTitle();

                    ContentsAppInfo appInfo = new ContentsAppInfo(info);
                    // The enabled state read here decides which check image the card shows further
                    // down.
                    isEnabled = Utility.isContentsEnabled(mActivity, appInfo);

                } else if ((o instanceof GenericWebPanelSettingInfo)) {
                    GenericWebPanelSettingInfo genericWebPanelSettingInfos = (GenericWebPanelSettingInfo) o;
                    contentsId = genericWebPanelSettingInfos.getUuid();
                    imagePath = webRootConfig.getContentsDir(contentsId) + "top.png";
                    title = genericWebPanelSettingInfos.getTitle();
                    subTitle = genericWebPanelSettingInfos.getSubTitle();

                    ContentsAppInfo appInfo = new ContentsAppInfo(genericWebPanelSettingInfos);
                    isEnabled = Utility.isContentsEnabled(mActivity, appInfo);
                } else {
                    continue;
                }

                Uri imageUri = Uri.parse(imagePath);

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The card is inflated with a null parent, so it has no layout params until
                // addView gives it defaults from the LinearLayout; the margin cast and size
                // changes below therefore come after addView.
                LinearLayout parentItemView = (LinearLayout) inflater.inflate(R.layout.layout_partial_contents_card, null);
                final FrameLayout maskLayout = parentItemView.findViewById(R.id.mask_layout);
                final ImageView mainImageView = parentItemView.findViewById(R.id.image_contents);
                final ImageView maskedImageView = parentItemView.findViewById(R.id.image_no_cooperation);

                // The mask frame, the main image and the no-cooperation image all get the same
                // computed height, so the mask covers the picture exactly.
                ViewGroup.LayoutParams setImageLayoutParams = maskLayout.getLayoutParams();
                setImageLayoutParams.height = contentsHeight;
                maskLayout.setLayoutParams(setImageLayoutParams);

                setImageLayoutParams = mainImageView.getLayoutParams();
                setImageLayoutParams.height = contentsHeight;
                mainImageView.setLayoutParams(setImageLayoutParams);

                setImageLayoutParams = maskedImageView.getLayoutParams();
                setImageLayoutParams.height = contentsHeight;
                maskedImageView.setLayoutParams(setImageLayoutParams);

                parentLayout.addView(parentItemView);

                // 2件目以降のコンテンツ要素にマージンを設定
                if (parentLayout.getChildCount() > 1) {
                    ViewGroup.MarginLayoutParams paramsItem = (ViewGroup.MarginLayoutParams)parentItemView.getLayoutParams();
                    int leftRightMargin = getResources().getDimensionPixelSize(R.dimen.margin_non_2x);
                    if (i == count -1) {
                        paramsItem.setMargins(leftRightMargin, paramsItem.topMargin, leftRightMargin, paramsItem.bottomMargin);
                    } else {
                        paramsItem.setMargins(leftRightMargin, paramsItem.topMargin, paramsItem.rightMargin, paramsItem.bottomMargin);
                    }
                    parentItemView.setLayoutParams(paramsItem);
                }

                // チェック画像表示
                if (isEnabled) {
                    parentItemView.findViewById(R.id.img_item_active).setVisibility(View.VISIBLE);
                    parentItemView.findViewById(R.id.img_item_not_active).setVisibility(View.GONE);
                } else {
                    parentItemView.findViewById(R.id.img_item_active).setVisibility(View.GONE);
                    parentItemView.findViewById(R.id.img_item_not_active).setVisibility(View.VISIBLE);
                }

                mainImageView.setImageURI(imageUri);

                // maskedImageViewのサイズでマスク画像を生成して読み込ませる
                maskedImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (maskedImageView.getWidth() > 0 && maskedImageView.getHeight() > 0) {
                            maskedImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            int width = maskedImageView.getWidth();
                            int height = maskedImageView.getHeight();

                            Bitmap maskBmp = Utility.createMaskedBitmap(mActivity, width, height, R.drawable.contentslib_mask);
                            maskedImageView.setImageBitmap(maskBmp);
                        }
                    }
                });

                // コンテンツサイズを設定
                ViewGroup.LayoutParams params = parentItemView.getLayoutParams();
                // The float width is truncated to whole pixels; the height wraps the title and
                // subtitle text.
                params.width = (int) contentsWidth;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                parentItemView.setLayoutParams(params);

                TextView txtTitle = parentItemView.findViewById(R.id.txt_item_title);
                // Title and subtitle are stored as JSON objects, and getJsonValue picks the string
                // to show. A JSONException returns from the whole method, leaving this card half
                // filled and skipping later cards, the Health Connect section and the delete
                // button setup.
                try {
                    JSONObject titleAppInfo = new JSONObject(title);
                    title = regionalConfig.getJsonValue(titleAppInfo);
                    txtTitle.setText(title);
                } catch (JSONException e) {
                    DebugLog.logErrorMessage(logTag, "JSONException : " + e.getMessage());
                    return;
                }

                TextView txtContent = parentItemView.findViewById(R.id.txt_item_content);
                try {
                    JSONObject subTitleAppInfo = new JSONObject(subTitle);
                    txtContent.setText(regionalConfig.getJsonValue(subTitleAppInfo));
                } catch (JSONException e) {
                    DebugLog.logErrorMessage(logTag, "JSONException : " + e.getMessage());
                    return;
                }

                final String finalContentsId1 = contentsId;
                // title was reassigned from the JSON above, so the intent carries the localized
                // text, not the raw JSON.
                final String finalTitle1 = title;
                parentItemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View rootView, MotionEvent event) {
                        // Only ACTION_UP launches the intro screen, including after a drag.
                        // Returning true for every event keeps the whole gesture on the card.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Intent intent = new Intent(mActivity, ContentsIntroductionActivity.class);
                            intent.putExtra("uuid", finalContentsId1);
                            intent.putExtra("cooperate_app_name", finalTitle1);
                            mActivity.startActivity(intent);
                        }
                        return true;
                    }
                });
            }
        }

        {
            TextView titleHeaelthConnect = findViewById(R.id.health_connect_title);
            LinearLayout viewContentsSyncSettings = findViewById(2131363168);

            // An SQLiteException while reading the range map leaves this empty map, which hides
            // the Health Connect section below.
            HashMap appPackageList = new HashMap<>();
            try {
                appPackageList = ConfigManager.getInstance().getRegionCommonConfig().getRangeInfoMap();
            } catch (SQLiteException ex) {
                DebugLog.logWarning("AppSettingItems", "Config table not update so can not get rangeMap");
            }
            // The section shows only when the region common config has at least one range entry; a
            // tap starts Health Connect access through the view controller.
            if(!appPackageList.isEmpty()) {
                viewContentsSyncSettings.setVisibility(View.VISIBLE);
                titleHeaelthConnect.setVisibility(View.VISIBLE);
                viewContentsSyncSettings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View aView) {
                        HealthConnectUtility.startHealthConnectAccess(mViewController, mActivity);
                    }
                });
                ImageView imgSync = findViewById(R.id.img_sync);
                // The sync icon variant depends on whether the Health Connect package is installed
                // on the device.
                if (Utility.isPackageInstalled(mActivity, "com.google.android.apps.healthdata")) {
                    imgSync.setImageResource(R.drawable.dm_ho_img_colorbox_set_c);
                } else {
                    imgSync.setImageResource(R.drawable.dm_ho_img_colorbox_set_r);
                }
            }else {
                viewContentsSyncSettings.setVisibility(View.GONE);
                titleHeaelthConnect.setVisibility(View.GONE);
            }
        }

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int screenWidthDp = UIUtil.getScreenWidth(mActivity);
        Button btnDelete = findViewById(R.id.btn_delete);
        ViewGroup.MarginLayoutParams btnDeleteLayoutParams = (ViewGroup.MarginLayoutParams) btnDelete.getLayoutParams();
        // Horizontal margins are set to zero and the vertical ones kept, so the padding
        // calculation below works from the full width.
        btnDeleteLayoutParams.setMargins(0, btnDeleteLayoutParams.topMargin, 0, btnDeleteLayoutParams.bottomMargin);
        // The width passed is the screen width less 32 dp in pixels; for example, density 3 takes
        // off 96.
        UIUtil.setButtonPaddingCentered(btnDelete, displaymetrics, screenWidthDp - (int) (displaymetrics.density * 32.0f));

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                Intent intent = new Intent();

                // Opens the screen resolved for flow 112 by getMoveToActivity2, with no other
                // extras.
                intent.putExtra("flow_id", 112);
                int newPanelId = mViewController.getMoveToActivity2(mActivity, 196, 112, 2);
                mViewController.openScreenWithIntent(mActivity, newPanelId, intent);
            }
        });
    }
    /**
     * Returns 0 when the contents library is disabled. Otherwise it counts entries in both lists
     * whose arch ids are non-empty and do not start with 65534; for example, app arch lists
     * [65534], [3], [] and a web panel list [5] give 2.
     */
    private int countAvailableApps(ArrayList<SpAppSettingInfo> spAppSettingInfo, ArrayList<GenericWebPanelSettingInfo> genericWebPanelSettingInfo) {
        if (!Utility.isContentsLibraryEnabled()) {
            return 0;
        }

        int count = 0;

        // コンテンツapp数をチェック
        for (SpAppSettingInfo info : spAppSettingInfo) {
            ArrayList<Integer> archIds = info.getArchIds();
            if (!archIds.isEmpty() && archIds.get(0) != 65534) {
                count++;
            }
        }

        // コンテンツWebapp数をチェック
        for (GenericWebPanelSettingInfo info : genericWebPanelSettingInfo) {
            ArrayList<Integer> archIds = info.getArchIds();
            if (!archIds.isEmpty() && archIds.get(0) != 65534) {
                count++;
            }
        }

        return count;
    }
}
