/*
 * Lists the other devices held by SelectDeviceItemList and sends taps, the on-screen back button,
 * the action-bar home item and the system back gesture on to other screens. The back gesture and
 * the home item both go through handleBackNavigation. It returns true once it has navigated or
 * shown an error, and false when the caller should fall back to finishing or to the default menu
 * handling. A down arrow that hints the list scrolls is controlled by the static arrowVisible flag
 * together with userScrolled and menuItemSelected. onResume and the menu-visibility listener check
 * these to decide whether to schedule the arrow again.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.activity.OnBackPressedCallback;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.HashSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentCategoryInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SelectDeviceItemList;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SelectOtherDeviceListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.animation.ScrollingAnimationArrowHandle;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.tabbar.TabbarFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * EquipmenthCTL一覧のカテゴリ（居住地）「その他」の場合表示
 * 
 * 
 */
public class SelectOtherDeviceActivity extends OptionMenuActivity {
/** extras */
    private Bundle extras = null;
/** ログ用DEBUG_TAG */
    private static final String logTag = DebugLog.describeClass(SelectOtherDeviceActivity.class);
/** SelectDeviceItemListクラス変数 */
    private SelectDeviceItemList deviceList;
/** カテゴリID */
    private int categoryId = -1;
/** 下矢印表示済みフラグ */
    public static boolean arrowVisible = false;

    /**
     * Read from the extras in onCreate only when an action bar exists. A non-empty value makes
     * every back action return to UrlSchemeActivity instead of navigating within the flow.
     */
    private String appName;

    /**
     * Set by any scroll-state change and never cleared afterwards, so once the user scrolls, this
     * instance does not schedule the arrow again.
     */
    private boolean userScrolled;
    
    /**
     * Set when the account or app menu item is chosen. onResume clears it along with arrowVisible
     * so the arrow can be shown again.
     */
    private boolean menuItemSelected;

    /**
     * ダイアログOKボタンクリック時のリスナーを定義する.
     */
    private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logUser(logTag, "onClick() Start - OK Button Clicked");
            DebugLog.logUser(logTag, "onClick() error code : " + mSystemErrorCode);
            dialog.dismiss();
            // Only error code 2002, which handleBackNavigation sets when the area config is
            // missing, ends the app.
            if (mSystemErrorCode == 2002) {
                onAppFinish();
            }
            DebugLog.logUser(logTag, "onClick() End - OK Button Clicked");
        }
    };

/*
* (非 Javadoc)
* 
* @see jp.co.ixdadex.healthcare.ixdadex_connect.ui.OptionMenuActivity#onCreate (android.os.Bundle)
*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(logTag, "onBackPressed() Start");
                // True means handleBackNavigation has already navigated or shown the error dialog,
                // so the code returns without finishing and without writing the End log.
                if (handleBackNavigation()) {
                    return;
                }
                finish();
                DebugLog.logUser(logTag, "onBackPressed() End");
            }
        };
        // Registering with this activity as lifecycle owner ties the callback to the activity's
        // lifecycle.
        getOnBackPressedDispatcher().addCallback(this, callback);
        setContentView(R.layout.select_other_device);
        View container = findViewById(R.id.container);
        Utility.applyWindowInsetsWithActionBar(container, this, true);

        Intent intent = this.getIntent();
        if (intent != null) {
            // Without an intent, categoryId stays -1. That value still goes to tracking and to the
            // back button's intent, and it skips the category 0/1 tracking on item taps.
            categoryId = intent.getIntExtra("category_id", -1);
        }
        View arrow = findViewById(R.id.btn_list_arrow);

// アクションバーの左矢印とアプリ連携名の表示設定
        if (getSupportActionBar() != null) {
            setupNavigation(1);
            if (intent != null) {
                extras = intent.getExtras();
            }
            if (extras != null) {
                appName = extras.getString("appName");
            }
            // Unlike the model class screen, there is no fallback title here; without appName the
            // layout's default title stays.
            if (!TextUtils.isEmpty(appName)) {
                getSupportActionBar().setTitle(appName);
            }
        }

        // 下矢印の初期化
        userScrolled = false;
        menuItemSelected = false;

        final ListView scroll_list_view = (ListView)findViewById(R.id.scroll_list_view);
        View footerView = getLayoutInflater().inflate(R.layout.select_device_footer, null);
        // Passing false for isSelectable makes the footer not clickable, so item positions always
        // refer to deviceList entries.
        scroll_list_view.addFooterView(footerView, null, false);
        deviceList = new SelectDeviceItemList();
        deviceList.addOtherDevices();
        SelectOtherDeviceListAdapter adapter = new SelectOtherDeviceListAdapter(this, deviceList);
        scroll_list_view.setAdapter(adapter);
        scroll_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position,
                    final long id) {
                DebugLog.logUser(logTag, "onItemClick() Start. position = " + position + ", id = " + id);

                // The arrow state is settled before leaving the screen, so a pending arrow show is
                // cancelled or the shown arrow is hidden and recorded.
                Utility.disableViewTemporarily(adapterView);

                // 下矢印の表示状態をリセットして無効にする
                updateArrowVisibility();

                // グループID 22 の設定データを更新する
                HashSet<Integer> targetGroupIdList = new HashSet<Integer>();
                targetGroupIdList.add(22);

                // The group 22 config data is refreshed before the next screen opens.
                MainController.getInstance(getApplicationContext()).updateConfigData(targetGroupIdList, -1);


                // インテンドを作成して値を設定
                Intent intent = new Intent();
                intent.putExtra("flow_id", getFlowId());
                // The list has no header view, so position indexes deviceList directly; adding a
                // header would shift every position by one.
                intent.putExtra("device_id", deviceList.getItem(position).deviceId);
                // ActivityChangeクラス変数設定
                int changeViewId = mViewController.getMoveToActivity2(mActivity,
                        8, getFlowId(), 2);
                // ActivityChangeIDが取得できない場合は遷移できないので閉じる
                if (changeViewId == -1) {
                    // A change id of -1 means there is no destination screen, so the screen just
                    // closes.
                    finish();
                } else {
                    // デバイスリスト画面遷移時にUUIDが未取得の場合には取得を行う
                    Utility.ensureUuid(mActivity);
                    // Registration tracking is sent only for categories 0 and 1. Its first
                    // argument is true only for a non-continuing registration in flow 1.
                    if (categoryId == 0 || categoryId == 1) {
                        EquipmentInfo equipmentInfo = Utility.getEquipmentInfoById(deviceList.getItem(position).deviceId);
                        // ★機器情報登録トラッキングを呼び出す
                        FirebaseAnalyticsManager.getInstance(getApplicationContext()).sendRegisterDeviceEvent2(
                                (!isFlowContinueRegistration() && (getFlowId() == 1)),
                                equipmentInfo.getEquipmentId(), equipmentInfo.getTimeout(),
                                "Device_Select_OtherList",
                                null);
                    }

                    // URLSchemeからの遷移かどうか（trueの場合はURLSchemeからの遷移）。Extrasにセット（未定義の場合はfalse）
                    Intent intentActivity = getIntent();
                    intent.putExtra("is_urlscheme",
                            (intentActivity != null ? intentActivity.getBooleanExtra("is_urlscheme", false) : false));

                    // The is_urlscheme flag is copied from this screen's launching intent and
                    // defaults to false, so the next screen keeps the same origin.
                    mViewController.openScreenWithIntent(mActivity, changeViewId, intent);
                }
                DebugLog.logUser(logTag, "onItemClick() End - devices list clicked");
            }
        });
        scroll_list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(final AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                // Any change of scroll state, even one back to idle, counts as a user scroll and
                // hides the arrow.
                userScrolled = true;
                // 下矢印の表示状態をリセットして無効にする
                ScrollingAnimationArrowHandle.hideArrow(arrow);
            }
        });
// 下矢印のスクロールバンパーの設定
        if (getSupportActionBar() != null) {
            // The listener is attached only when an action bar exists; it hides or reschedules the
            // arrow as the overflow menu opens or closes.
            getSupportActionBar().addOnMenuVisibilityListener(visible -> SelectOtherDeviceActivity.this.updateScrollArrow(arrow, scroll_list_view, visible));
        }

        // When the pending category is 3, the previous flow id is reset to 0.
        if (ViewController.getPendingCategory() == 3) {
            setPrevFlowId(0);
        }

        View btBack = findViewById(R.id.bt_back);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button sends change id 4 with the category id. When no destination is
                // found (-1), the screen closes instead.
                Utility.disableViewTemporarily(view);

                // インテンドを作成して値を設定
                Intent intent = new Intent();
                intent.putExtra("flow_id", getFlowId());
                intent.putExtra("category_id", categoryId);

                // 下矢印の表示状態をリセットして無効にする
                updateArrowVisibility();

                // ActivityChangeクラス変数設定
                int changeViewId = mViewController.getMoveToActivity2(mActivity, 8,
                        getFlowId(), 4);
                // ActivityChangeIDが取得できない場合は遷移できないので閉じる
                if (changeViewId == -1) {
                    finish();
                } else {
                    // URLSchemeからの遷移かどうかをExtrasにセット（未定義の場合はfalse）
                    Intent intentActivity = getIntent();
                    intent.putExtra("is_urlscheme",
                            (intentActivity != null ? intentActivity.getBooleanExtra("is_urlscheme", false) : false));
                    // 次の画面に遷移
                    mViewController.openScreenWithIntent(mActivity, changeViewId, intent);
                }
            }
        });

        // isFine uses the same rule as on item taps: not a continuing registration, and flow id 1.
        boolean isFine = (!isFlowContinueRegistration() && (getFlowId() == 1));
        TrackingUtility.getInstance().sendFirstRegisterDeviceView(isFine,
                                                                  -1,
                                                                  categoryId,
                                                                  "View %sRegist Device Select Other List");
    }

    /**
     * メニュー項目選択時の処理. Home(Back)ボタンの場合は戻る処理を行う.
     *
     * @param item MenuItem object
     * @return handled return true, else return false
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.logUser(logTag, "onOptionsItemSelected() Start");

        // The home item goes through the same back logic as the system gesture. If that logic
        // returns false, the item falls through to the parent class handling.
        if (item.getItemId() == android.R.id.home) {
            DebugLog.logUser(logTag, "onOptionsItemSelected() Home(Back) Button Clicked");
            if (handleBackNavigation()) {
                return true;
            }
        }
        
        // Choosing the account or app menu marks the arrow state for reset in onResume and stops
        // updateScrollArrow from scheduling the arrow until then.
        if (item.getItemId() == R.id.menu_account ||
        		item.getItemId() == R.id.menu_app) {
        	menuItemSelected = true;
        }

        // other menu item Selected
        DebugLog.logUser(logTag, "onOptionsItemSelected() End");
        // Every case that did not return true above ends in the parent class's menu handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when it has navigated or shown the error dialog, and false when the caller
     * should handle back itself.
     */
    private boolean handleBackNavigation() {
        if (appName != null && !appName.isEmpty()) {
            String jsonString = Utility.buildDeviceQueryParams();
            Intent intent = new Intent();
            // The linked app is reopened in a new, cleared task. result is 0 when any device is
            // registered, otherwise 1; registNum is added only then, e.g. 2 devices give
            // "&registNum=2".
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("resultMsg", jsonString);

            // The registered device count comes from the continuous-registration list held in
            // SettingManager.
            int registDevNum = SettingManager.getInstance().getContinuousRegistSetting().getRegistList().size();
            int result = registDevNum > 0 ? 0 : 1;

            if (registDevNum > 0) {
                intent.putExtra("registNum", "&registNum=" + registDevNum);
            }
            intent.putExtra("result", result);
            intent.setClass(getApplicationContext(), UrlSchemeActivity.class);
            startActivity(intent);
            SelectOtherDeviceActivity.this.finish();
            return true;
        }

        // When the supported level is at or below the default count, the method returns false and
        // the caller just finishes.
        if (Utility.getSupportedLevel() <= SettingManager.getInstance().getContinuousRegistSetting().getDefaultCount()) {
            return false;
        }

        // カテゴリ数分のArrayListを作成
        ArrayList<EquipmentCategoryInfo> equipmentCategoryInfoArrayList = new ArrayList<EquipmentCategoryInfo>();

        // ResidentAreaConfigのArrayListを取得
        ResidentAreaConfig residentAreaConfig = ConfigManager.getInstance().getResidentAreaConfig();
        // 取得できなかった場合はエラーダイアログを表示する
        if (residentAreaConfig == null) {
            // エラーコードの設定
            mSystemErrorCode = 2002;
            AnalyticsUtil.sendUnexpectedError(2002, logTag, 1);
            showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
            DebugLog.logErrorMessage(logTag, "cancel() ResidentAreaConfig is null");
            // Returning true after showing the dialog keeps the caller from also finishing; the
            // dialog's OK ends the app because the code is 2002.
            return true;
        }
        ArrayList<ResidentAreaInfo> residentAreaInfoArrayList = residentAreaConfig.getAreaList();
        int residentAreaId = SettingManager.getInstance().getAppManageSetting(getApplicationContext()).getResidentAreaId();
        // The first area whose id equals the saved resident area id supplies the sub-area list.
        for (int i = 0, len = residentAreaInfoArrayList.size(); i < len; i++) {
            if (residentAreaInfoArrayList.get(i).getAreaId() == residentAreaId) {
                equipmentCategoryInfoArrayList = residentAreaInfoArrayList.get(i).getSubAreas();
                break;
            }
        }

        // 複数カテゴリーの場合、先の画面へ遷移しない
        if (equipmentCategoryInfoArrayList.size() > 1) {
            return false;
        }

        // カテゴリに含まれる機器情報の数が0でない場合、先の画面へ遷移しない
        if (!equipmentCategoryInfoArrayList.isEmpty() && equipmentCategoryInfoArrayList.get(0).getIds().length > 0) {
            return false;
        }

        // 居住地名が設定されている場合、先の画面へ遷移しない
        String residentAreaName = Utility.getResidentAreaName(mActivity);
        // A non-empty resident area name also returns false, so the caller finishes.
        if (residentAreaName != null && !residentAreaName.isEmpty()) {
            return false;
        }

        // Intentオブジェクトを生成し値を設定
        Intent intent = getIntent();
        intent.putExtra("flow_id", getFlowId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // フローIDが20の場合はデバイスタブを指定する
        if (getFlowId() == 20) {
            // Flow 20 opens the target screen on the devices tab.
            intent.putExtra("tab_index", TabbarFragment.TabbarEnum.DEVICES);
        }

        // ActivityChangeクラス変数設定
        int changeViewId = mViewController.getMoveToActivity2(mActivity, 8, getFlowId(),
                0);

        // URLSchemeからの遷移かどうか（trueの場合はURLSchemeからの遷移）。Extrasにセット（未定義の場合はfalse）
        Intent intentActivity = getIntent();
        // The flag is read back from the same intent it is written into, so its value does not
        // change.
        intent.putExtra("is_urlscheme",
                (intentActivity != null ? intentActivity.getBooleanExtra("is_urlscheme", false) : false));

        // 次の画面に遷移
        mViewController.openScreenWithIntent(mActivity, changeViewId, intent);
        return true;
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // When the screen was opened from the URL scheme, dispAllNotification runs every time it
        // resumes.
        Intent srcIntent = getIntent();
        if ((srcIntent != null) && srcIntent.getBooleanExtra("is_urlscheme", false)) {
            dispAllNotification(this);
        }

        // After the account or app menu, both flags are cleared so the arrow can be scheduled
        // again below.
        if (menuItemSelected) {
            arrowVisible = false;
            menuItemSelected = false;
        }

        ListView lv = (ListView) findViewById(R.id.scroll_list_view);
        // The arrow is scheduled only when the list is taller than the screen, the arrow is not
        // already recorded as shown, and the user has not scrolled.
        if (!Utility.isListTallerThanScreen(lv) || arrowVisible || userScrolled) {
            return;
        }

        View arrow = findViewById(R.id.btn_list_arrow);
        ScrollingAnimationArrowHandle.scheduleArrowShow(arrow, visibilityListener);
    }

    /**
     * 下矢印が表示中なら非表示にし、表示されていなければタイマーを無効にする
     */
    private void updateArrowVisibility() {

        // 下矢印を取得
        View arrow = (ImageView)findViewById(R.id.btn_list_arrow);
        // Without the arrow view there is nothing to hide or cancel.
        if (arrow == null) {
            return;
        }

        // A visible arrow is recorded in the static flag and hidden; otherwise only the timer is
        // cancelled, the one a scheduled show may still be waiting on.
        if (arrow.getVisibility() == View.VISIBLE) {
            arrowVisible = true;
            ScrollingAnimationArrowHandle.hideArrow(arrow);
        } else {
            // タイマーは無効に
            ScrollingAnimationArrowHandle.cancelTimer();
        }
    }

    /**
     * メニューの表示状態に応じて下矢印の表示を切り替える
     * 
     * @param arrow 下矢印
     * @param scroll_list_view 一覧リスト
     * @param visible メニュー表示中の場合true
     */
    private void updateScrollArrow(final View arrow, final ListView scroll_list_view, boolean visible) {
        // An open menu hides the arrow and schedules nothing.
        if (visible) {
            ScrollingAnimationArrowHandle.hideArrow(arrow);
            return;
        }

        // Closing the menu clears the static flag, so the arrow may be scheduled again when the
        // list still overflows.
        arrowVisible = false;
        if (Utility.isListTallerThanScreen(scroll_list_view)) {
            if (!userScrolled && !menuItemSelected) {
                // 下矢印の表示をスケジュールする
                ScrollingAnimationArrowHandle.scheduleArrowShow(arrow, visibilityListener);
            }
        }
    }

    /** 矢印のアニメーション終了時に呼び出されるリスナ */
    private final ScrollingAnimationArrowHandle.OnVisibilityChangedEvent visibilityListener = targetView -> {
        // arrowVisible is static, so it holds across instances. It is set only when the arrow
        // really ended up visible and was not already recorded.
        if ((targetView.getVisibility() != View.VISIBLE) || arrowVisible) {
            return;
        }
        arrowVisible = true;
    };

}//End of class
