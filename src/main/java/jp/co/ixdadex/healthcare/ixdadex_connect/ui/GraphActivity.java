/*
 * Shows one vital-data graph with period tabs, an action-bar menu that opens the help, settings,
 * export and measurement screens, and system-error dialogs. onCreate reads the "panel_info"
 * IndexDataInfo and the "graph_mode" extra from the Intent, then fixes the colour scheme, guidance
 * ID, data kind and title. Every onResume calls setupGraph, which builds a new GraphView and tab
 * strip, registers with MainController for data callbacks and starts initGraph. Results come back
 * through the completeGetVitalData callbacks, and onLoaded hides the progress bar. onPause and
 * onStop undo that registration and release the view. mDataKind, mTabPeriod, the mSettingItem
 * bitmask and the inherited mSystemErrorCode are shared between the lifecycle methods, the menu
 * handlers and the error-dialog listener.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import com.evdabex.alivecorkitlite.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexNameListConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionCommonConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.GraphInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReviewInduceSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphAutoScaleManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphColor;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDefs;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphPageThreadListener;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphScrollPosition;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphStrings;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewScreen;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewTabs;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.OnTabClickListener;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PointEx;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Implements the tab, screen, graph-data, page-thread and WorkInfo observer callbacks itself, so
 * GraphView, GraphViewTabs, MainController and the work observer all report straight back into
 * this activity's fields.
 */
public class GraphActivity extends BaseActivity
        implements OnTabClickListener, GraphViewScreen.GraphViewScreenListener, GraphData.GraphDataListener,
        GraphPageThreadListener, Observer<WorkInfo> {
    /** ログタグ */
    private static final String LOG_TAG = DebugLog.makeTag(GraphActivity.class);

    /** レイアウト：グラフを格納するリニアレイアウト */
    private LinearLayout mGraphContainer = null;
    
    /** グラフ View */
    public GraphView mGraphView = null;
    
    /** タブ */
    private GraphViewTabs mTabs = null;
    
    /** 文字列 */
    /*package*/ GraphStrings mStrings = null;
    
    /** グラフ種別 */
    public int mDataKind = 0;
    
    /** タブ期間 */
    public int mTabPeriod = 0;
    
    /** インデックスデータ情報 */
    protected IndexDataInfo mIndexDataInfo = null;
    
    /** ガイダンスID */
    private int mGuidanceId = 0;

    /** デバイス情報 */
    private DeviceInfo mDeviceInfo = null;
    
    /** ハンドラ */
    private Handler mHandler = null;

    /** プログレスバー */
    private ProgressBar mProgressBar = null;
    
    /** グラフスクロール位置 */
    private GraphScrollPosition mScrollPosition = null;
    
    /** 初回ロードフラグ */
    private boolean mIsInitialLoad = true;
    
    /** Intent 引数の、グラフ描画対象種別 */
    private int mIntentGraphMode = -1;

    /** 設定項目 */
    private int mSettingItem = 0;
    
    /** アクションバー */
    ActionBar mActionBar = null;

    /** 拡張ビタルがあるかどうかのフラグ */
    private static boolean sIsSubVitalExist = false;
    
    /**
     * エラーダイアログのリスナー
     */
    DialogInterface.OnClickListener mErrorDialogListener = new DialogInterface.OnClickListener() {
        // Runs when OK is pressed on a dialog opened by showSystemErrorDialog. It branches on
        // mSystemErrorCode, which each error callback stores before it posts the dialog. A code
        // outside the four cases only dismisses the dialog and leaves the graph screen open.
        public void onClick(DialogInterface dialog, int which) {
            String methodName = "onClick() ";
            DebugLog.debug(LOG_TAG, methodName + "Start");

            DebugLog.info(LOG_TAG, methodName + "Start" + " - OK Button Clicked");
            DebugLog.info(LOG_TAG, methodName + "error code : " + mSystemErrorCode );
            
            // エラーダイアログを消す
            dialog.dismiss();

            // エラーコード別に処理を分岐
            switch (mSystemErrorCode) {

            // アプリ使用不可
            case 2002:
                // アプリを終了
                onAppFinish();
                break;

            // バージョンアップ
            case 3004:
                // The argument 2 is passed to showVersionUpDialog as it stands; that method
                // decides what it means.
                showVersionUpDialog(2);
                break;

            // メンテナンス中
            case 3019:
                // リターンUriを指定
                if (BaseActivity.backReturnUri(GraphActivity.this, null)) {
                    DebugLog.debug(LOG_TAG, methodName + "back return Uri.");
                } else {
                    // Reached only when backReturnUri reports that no return URI was handled, so
                    // the screen is simply closed.
                    finish();
                }
                break;

            // 異常発生→前の画面へ戻る
            case 2001:
                DebugLog.debug(LOG_TAG, methodName + "Undefined Err");
                finish();
                break;
            }
            DebugLog.info(LOG_TAG, methodName + "End" + " - OK Button Clicked");
        }
    };
    
    /**
     * Builds the screen frame once: layout, strings, portrait lock, Intent parsing, colours, title
     * and the review-date reset. The graph itself is built later in onResume by setupGraph, which
     * reads mGuidanceId, mDeviceInfo and mGraphContainer as set here. Each early return stops the
     * remaining set-up, so the fields after that point keep their defaults.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // コンテンツビュー設定
        setContentView(2131558729);

        // コンテナビューの設定
        View containerView = findViewById(R.id.container);
        Utility.setupContainerView(containerView, this, true);

        // 文字列
        mStrings = GraphStrings.getInstance4();
        // Reuses the shared string set when one exists and reloads it; otherwise it builds one
        // from the application context. setupGraph repeats the same step on every resume.
        if (mStrings == null) {
            mStrings = new GraphStrings(getApplicationContext());
        } else {
            mStrings.reload();
        }
        
        // 縦画面固定
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The flag is static and so is shared by every instance of this screen. Clearing it here
        // keeps a value from an earlier instance out of the title until setupGraph computes it
        // again.
        sIsSubVitalExist = false;
        
        // 遷移前画面からIDを受け取り、対応するグラフを表示する
        Intent intent = getIntent();
        if (intent != null) {
            // 引数からインデックスデータ情報を取得
            mIndexDataInfo = (IndexDataInfo) intent.getSerializableExtra("panel_info");
            // 画面No.を取得
            mIntentGraphMode = intent.getIntExtra("graph_mode", -1);

            // Holds the equipment ID, device ID and user number copied from the panel info. It
            // becomes mDeviceInfo and is handed to each new GraphView.
            DeviceInfo tmp = new DeviceInfo();
            int indexId = 0;
            int fa_graphMode = 0;
            // The panel info must carry at least one index ID. With several IDs, only the first
            // one decides the colour scheme, the guidance ID and the data kind.
            if (mIndexDataInfo != null) {
                // インデックス配列
                int[] indexIdArray = mIndexDataInfo.getIndexIds();

                // 複数インデックスの場合は最初のインデックスで判定
                indexId = indexIdArray[0];
                fa_graphMode = mIndexDataInfo.getGraphMode();
                tmp.setEquipmentId(mIndexDataInfo.getEquipmentId());
                tmp.setDeviceId(mIndexDataInfo.getDeviceId());
                tmp.setUserNumber(mIndexDataInfo.getUserNumber());
                // The colour scheme is fixed here, once per activity, before any GraphView is
                // created.
                setGraphColor(fa_graphMode, indexId, tmp.getTypeCode());
            } else {
                DebugLog.error(LOG_TAG, "onCreate() IndexDataInfo = null");
                // Returning here happens before the Handler is created, so every later callback
                // that checks mHandler posts nothing.
                return;
            }
            // ハンドラーを生成
            mHandler = new Handler();

            // ガイダンスID
            mGuidanceId = indexId;
            // グラフ種別
            mDataKind = GraphDefs.convGuidanceIdToDataKind(mGuidanceId);
            // 引数から取得したデバイス情報を保持
            mDeviceInfo = tmp;

            // The auto-scale manager is only set up for kinds listed by isInGraphDataKinds.
            // onTabClick resets it on a restarting tab change, and onDestroy releases it whenever
            // an instance exists.
            if (GraphUtil.isInGraphDataKinds(mDataKind)) {
                GraphAutoScaleManager.init();
            }
            
            // アクションバーを取得
            mActionBar = this.getSupportActionBar();
            
            // インデックス名設定
            IndexNameListConfig indexNameListConfig = ConfigManager.getInstance().getIndexNameListConfig();
            // Without the index name config, set-up stops here. The action-bar title, the graph
            // container and the review date are then left untouched.
            if(indexNameListConfig == null){
                DebugLog.error(LOG_TAG, "onCreate() IndexNameListConfig null error");
                return;    
            }
            // インデックス情報リスト
            ArrayList<IndexInfo> indexInfoList = indexNameListConfig.getIndexInfoList();
            if (indexInfoList == null) {
                DebugLog.error(LOG_TAG, "onCreate() IndexInfo null error");
                return;
            }
            String indexName = "";
            // Walks the configured IndexInfo entries in order and checks each against every panel
            // index ID. IDs 1 to 3 leave the name empty and call updateTitle, so the scan goes on
            // to later entries. The empty name set on the action bar right after the loop then
            // replaces that title, and setupGraph calls updateTitle again on each resume. Example:
            // panel IDs {1282} match the 1282 entry and produce the joined two-string name.
            for (int i = 0; i < indexInfoList.size(); i++) {
                for (int j = 0; j < mIndexDataInfo.getIndexIds().length; j++) {
                    if (mIndexDataInfo.getIndexIds()[j] == indexInfoList.get(i).getIndexId()) {
                        if (indexInfoList.get(i).getIndexId() == 1
                                || indexInfoList.get(i).getIndexId() == 2
                                || indexInfoList.get(i).getIndexId() == 3) {
                            // ActionBarのタイトルを更新
                            updateTitle();
                        } else if (indexInfoList.get(i).getIndexId() == 1281
                                || indexInfoList.get(i).getIndexId() == 1282
                                || indexInfoList.get(i).getIndexId() == 61442) {
                            // The three temperature-style IDs share one title: two string
                            // resources joined by " & ".
                            indexName = this.getString(2131952213) + " & " + this.getString(2131952215);
                        } else {
                            // 指標名を取得
                            indexName = indexInfoList.get(i).getIndexName2();
                            if (indexName == null) {
                                indexName = "";
                            }
                        }
                        // Only the first matching panel ID is used for each config entry.
                        break;
                    }
                }
                // A non-empty name ends the search. An empty one, from IDs 1 to 3 or from a null
                // name, lets later config entries still supply a name.
                if (indexName.isEmpty() == false) {
                    break;
                }
            }
            // アクションバータイトル
            mActionBar.setTitle(indexName);
            mActionBar.setDisplayShowHomeEnabled(false);
            // Shows the up arrow. A tap on it arrives in onOptionsItemSelected as
            // android.R.id.home and is handled the same way as the back key.
            mActionBar.setDisplayHomeAsUpEnabled(true);
            
            // グラフコンテナ
            mGraphContainer = (LinearLayout) findViewById(R.id.graph_container_ll);
            
            // 入力促進ダイアログ表示の前回表示日時を初期化する
            ReviewInduceSetting reviewInduceSetting =
                    SettingManager.getInstance().getAppManageSetting(this).getReviewSetting();
            // Stores today's local midnight as the last display date. Example: at 15:42 the four
            // set calls zero the hour, minute, second and millisecond, so the stored millis are
            // today's 00:00:00.000.
            if (reviewInduceSetting.needsDateReset()) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                reviewInduceSetting.setLastDisplayDate(calendar.getTimeInMillis());
            }
        } else {
            DebugLog.error(LOG_TAG, "onCreate() Intent = null");
        }
    }

    /**
     * Empties the container and releases the current GraphView. The next onResume builds a new
     * graph through setupGraph.
     */
    @Override
    public void onStop() {
        mGraphContainer.removeAllViews();
        if (mGraphView != null) {
            mGraphView.release();
        }
        super.onStop();
    }

    /**
     * Cancels any pending data request and clears the loaded data of the current graph. It then
     * removes the MainController registration that setupGraph makes on each resume, so the two
     * calls stay paired.
     */
    @Override
    public void onPause() {
        if (mGraphView != null && mGraphView.getGraphData() != null) {
            mGraphView.getGraphData().cancelRequest();
            mGraphView.getGraphData().resetData();
        }
        MainController.getInstance2(getApplicationContext()).unregisterEventListener2(this);

        super.onPause();
    }

    /**
     * The progress bar is shown and a fresh graph is built before super.onResume. Notifications
     * are shown afterwards, on every resume.
     */
    @Override
    public void onResume() {
        // プログレスを表示する
        showProgressBar();
        
        // グラフ準備
        setupGraph();
        
        super.onResume();

        // お知らせ表示
        dispAllNotification(this);
    }
    
    /**
     * Releases the tabs, and also the auto-scale manager, which is reached through static calls on
     * GraphAutoScaleManager rather than owned by this instance.
     */
    @Override
    public void onDestroy() {
        mGraphContainer = null;
        mStrings = null;
        if (mTabs != null) {
            mTabs.release();
        }
        mTabs = null;

        if(GraphAutoScaleManager.getInstance() != null) {
            GraphAutoScaleManager.release();
        }

        super.onDestroy();
    }
    
    /**
     * Uses reflection to call setOptionalIconsVisible, so overflow items show their icons, but
     * only when the menu class's simple name is "MenuBuilder". Any failure is just logged and the
     * menu is still shown without icons. Data kind 26 hides the view-screen item, which opens the
     * tutorial.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(2131689475, menu);

        if (menu != null) {
            // メニューのアイコンを表示する
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                    DebugLog.error("Err", "onCreateOptionsMenu() Err : " + e.getMessage());
                } catch (Exception e) {
                    DebugLog.error("Err", "onCreateOptionsMenu() Err : " + e.getMessage());
                }
            }

            if (mDataKind == 26) {
                MenuItem item = menu.findItem(R.id.menu_item_view_screen);
                if (item != null) {
                    item.setVisible(false);
                }
            }
        }
        
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs before the menu is shown and rebuilds mSettingItem each time. Value 1 means the
        // latest-day setting applies, value 2 means the data kind is selectable with two or more
        // index IDs, and 4, 8, 0x10 and 0x20 are time slots 1 to 4. The mask 0x3c equals
        // 4|8|0x10|0x20. The settings handler passes the mask on to the settings screen.
        super.onPrepareOptionsMenu(menu);

        // チュートリアル開始中ならセットアップせず処理を終了する.
        if (isShowingTutorial()) {
            // While a tutorial is showing, the method returns before any visibility change, so the
            // items keep the state from the last pass.
            return true;
        }
        
        if (mDataKind == 26) {
            menu.findItem(R.id.menu_item_graph_select).setVisible(true);
        }

        // メニューの設定
        if (Utility.isLatestDaySettingEnabled(
                GraphUtil.normalizeDataKind(mGuidanceId), mTabPeriod)) {
            // Bit 1 also decides, in the settings handler, whether the current y-axis range is
            // sent along.
            mSettingItem |= 1;
        } else {
            mSettingItem &= ~1;
        }
        
        ArrayList<Integer> indexInfoList = Utility.int2Integer(mIndexDataInfo.getIndexIds());
        int guidanceId_1 = mIndexDataInfo.getIndexIds()[0];
        // Only the first index ID is checked for selectability, but the list size counts every
        // panel ID. Example: {1, 2} with a selectable first ID sets bit 2, while {1} clears it.
        if (Utility.isDataKindSelectable(guidanceId_1) && indexInfoList.size() >= 2) {
            mSettingItem |= 2;
        } else {
            mSettingItem &= ~2;
        }

        // 時間帯のフラグを一旦削除する
        mSettingItem &= ~0x3c;

        //時間軸
        GraphInfo graphInfo = Utility.getGraphStartDateInfo2(guidanceId_1);
        // The slot flags are probed once per stored GraphInfo. Only entries that are still null
        // get a query for slots 1 to 4 against the first index ID. A slot with data becomes TRUE,
        // and a slot without data stays null.
        if (graphInfo != null) {
            if (!graphInfo.isTimeSlotChecked()) {
                // 時間帯ごとのデータ有無を調べて保存する
                Boolean[] flagArray = graphInfo.getTimeSlotFlags();
                if (flagArray == null) {
                    // A new array holds four null entries, which stand for slots whose data has
                    // not been found yet.
                    flagArray = new Boolean[4];
                }
                VitalDataManager vitalDataManager = VitalDataManager.getInstance(getApplicationContext());
                if (flagArray[0] == null && vitalDataManager.existsTimeSlotData(1, guidanceId_1)) {
                    flagArray[0] = Boolean.TRUE;
                }
                if (flagArray[1] == null && vitalDataManager.existsTimeSlotData(2, guidanceId_1)) {
                    flagArray[1] = Boolean.TRUE;
                }
                if (flagArray[2] == null && vitalDataManager.existsTimeSlotData(3, guidanceId_1)) {
                    flagArray[2] = Boolean.TRUE;
                }
                if (flagArray[3] == null && vitalDataManager.existsTimeSlotData(4, guidanceId_1)) {
                    flagArray[3] = Boolean.TRUE;
                }
                // The flags are saved through SettingManager and GraphInfo is read again, so the
                // bit setting below uses the stored values.
                SettingManager.getInstance().setTimeSlotFlags(getApplicationContext(), guidanceId_1, flagArray);
                graphInfo = Utility.getGraphStartDateInfo2(guidanceId_1);
            }
            if (graphInfo != null) {
                Boolean[] bsArray = graphInfo.getTimeSlotFlags();
                if (bsArray != null) {
                    // Any non-null entry sets its slot bit, whether it holds TRUE or FALSE.
                    if (bsArray[0] != null) {
                        mSettingItem |= 4;
                    }
                    if (bsArray[1] != null) {
                        mSettingItem |= 8;
                    }
                    if (bsArray[2] != null) {
                       mSettingItem |= 0x10;
                    }
                    if (bsArray[3] != null) {
                        mSettingItem |= 0x20;
                    }
                }
            }
        }

        // 設定メニューの表示判定
        int timeSlotItems = mSettingItem & 0x3c;
        // The time-slot setting is worth showing only when two or more slot bits are set. Example:
        // 4|8 = 12 shows it, while 8 alone or 0 does not.
        boolean showTimeSlotSetting = timeSlotItems != 0 && timeSlotItems != 4
                && timeSlotItems != 8 && timeSlotItems != 16 && timeSlotItems != 0x20;
        // The settings item is hidden only when no time-slot choice is offered and neither bit 1
        // nor bit 2 is set.
        if (!showTimeSlotSetting && (mSettingItem & ~0x3c) == 0) {
            menu.findItem(R.id.menu_item_settings).setVisible(false);
        } else {
            menu.findItem(R.id.menu_item_settings).setVisible(true);
        }
        
        //以降、エクスポートメニュー表示判定
        if( mDataKind == 15) {
            // Only data kind 15 is checked here. If the step-read permission is granted but the
            // data store has no records for index ID 513, the export item is hidden. Without the
            // permission, the item keeps its inflated visibility.
            boolean isAuthroqizedStep = false;
            Set<String> permissions = SettingManager.getInstance().getUserSetting(this).getGrantedPermissions();
            if(permissions!= null && !permissions.isEmpty()
                    && permissions.contains("android.permission.health.READ_STEPS")) {
                isAuthroqizedStep = true;
            }
            if(isAuthroqizedStep) {
                Condition stepCond = new Condition(1);
                
                ArrayList<DeviceInfo> stepDevicelist = new ArrayList<DeviceInfo>();
                DeviceInfo stepDev = new DeviceInfo();
                stepDev.setIndexIds(new int[] {513});
                stepDevicelist.add(stepDev);
                stepCond.setDeviceList(stepDevicelist);
                
                // The query uses a one-device condition whose DeviceInfo carries only index ID
                // 513. A null or empty data list counts as no step data.
                ArrayList stepDatalist = VitalDataManager.getInstance(IxdadexConnectApplication.getContext())
                        .getVitalData(stepCond).getDataList();
                if(stepDatalist == null || stepDatalist.isEmpty()  ) {
                    MenuItem menuItem = menu.findItem(R.id.menu_item_export);
                    if (menuItem != null) {
                        menuItem.setVisible(false);
                    }
                }
            }

        }

        return true;
    }
    
    /**
     * Each item that moves to another screen follows the same steps. It builds an Intent with the
     * extras that screen needs, gets a request code from getMoveToActivity2 with the arguments
     * shown, copies "is_urlscheme" from this screen's Intent (false when that Intent is null) and
     * opens the screen with openScreenWithIntent. Every handled item returns true. Unknown IDs go
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = getIntent();
        // メニュー選択時の動作を追加
        switch (item.getItemId()) {
        case R.id.menu_item_help:
            // ヘルプメニューの表示
            DebugLog.info(LOG_TAG, "onOptionsItemSelected() menu -> Help tapped");

            // 選択された項目別url表示
            Intent MaintenanceIntent = new Intent();
            // The help screen gets fixed extras and an anchor taken from the region config's help
            // anchor map. The key comes from getHelpAnchorKey, and a key missing from the map
            // yields the empty string. With no region config or no map, the anchor extra is not
            // added.
            MaintenanceIntent.putExtra("help_menu", 5);
            MaintenanceIntent.putExtra("flow_id", 10);

            int type = Utility.getHelpAnchorKey(mGuidanceId);

            RegionCommonConfig regionCommonConfig = ConfigManager.getInstance().getRegionCommonConfig();
            if (regionCommonConfig != null && regionCommonConfig.getHelpAnchorMap() != null) {
                MaintenanceIntent.putExtra("url_anchor_info",
                        regionCommonConfig.getHelpAnchorMap().get(type, ""));
            }

            int request_code = mViewController.getMoveToActivity2(this,
                    46,
                    10,
                    2);
            // 画面遷移元のURL Schemeかどうか
            MaintenanceIntent.putExtra("is_urlscheme", (intent != null) ? intent
                    .getBooleanExtra("is_urlscheme", false) : false);

            mViewController.openScreenWithIntent(this, request_code, MaintenanceIntent);
            return true;
        case R.id.menu_item_settings:
            // 設定メニューの表示
            DebugLog.info(LOG_TAG, "onOptionsItemSelected() menu -> Settings tapped");
            // 設定用のガイダンスIDに変換する
            int percentileSettings = GraphUtil.normalizeDataKind(mGuidanceId);
            // A guidance ID that does not normalise has no settings screen, so the tap is consumed
            // without opening anything.
            if (percentileSettings == -1) {
                //対応するグラフがない場合はエラーログを出して何もしない
                DebugLog.error(LOG_TAG, "onOptionsItemSelected() "
                    + "mGuidanceId is invalid. mGuidanceId:" + mGuidanceId);
                return true;
            }
            Bundle settingsbundle = new Bundle();
            settingsbundle.putInt("setting_item", mSettingItem);
            // The y-axis range is attached only when bit 1 of mSettingItem was set by the last
            // onPrepareOptionsMenu.
            if ((mSettingItem & 1) == 1) {
                settingsbundle.putFloatArray("yaxis_range", getYAxisRange());
            }
            settingsbundle.putIntArray("graph_param", getGraphParams());
            IndexDataInfo indexDataInfoForSettings;
            // When the normalised ID differs, a copy carrying only that single ID is sent, so
            // mIndexDataInfo itself keeps its original IDs.
            if(mGuidanceId != percentileSettings) {
                indexDataInfoForSettings = copyIndexDataInfo(mIndexDataInfo);
                indexDataInfoForSettings.setIndexIds(new int[] { percentileSettings });
            } else {
                indexDataInfoForSettings =  mIndexDataInfo;
            }
            settingsbundle.putSerializable("panel_info", indexDataInfoForSettings);
            Intent settingsIntent = new Intent();
            settingsIntent.putExtras(settingsbundle);
            settingsIntent.putExtra("flow_id", getFlowId());

            request_code = mViewController.getMoveToActivity2(this,
                    46,
                    getFlowId(),
                    3);
            settingsIntent.putExtra("is_urlscheme", (intent != null) ? intent
                    .getBooleanExtra("is_urlscheme", false) : false);

            mViewController.openScreenWithIntent(this, request_code, settingsIntent);
            return true;
        case R.id.menu_item_export:
            // エクスポートメニューの表示
            DebugLog.info(LOG_TAG, "onOptionsItemSelected() menu -> Export tapped");
            Bundle bundle = new Bundle();
            bundle.putSerializable("panel_info", mIndexDataInfo);
            Intent graphIntent = new Intent();
            graphIntent.putExtras(bundle);
            graphIntent.putExtra("flow_id", getFlowId());
            
            request_code = mViewController.getMoveToActivity2(this,
                    46,
                    getFlowId(),
                    4);
            graphIntent.putExtra("is_urlscheme", (intent != null) ? intent
                    .getBooleanExtra("is_urlscheme", false) : false);

            mViewController.openScreenWithIntent(this, request_code, graphIntent);
            return true;
        case R.id.menu_item_view_screen:
            // チュートリアルの表示
            if (isShowingTutorial()) {
                // A tap while a tutorial is already showing is consumed, and no second dialog is
                // opened.
                return true;
            }
            showTutorialDialog(3);
            return true;
        case R.id.menu_item_graph_tempreture:
        case R.id.menu_item_graph_select:
            // 測定データ画面へ遷移する
            DebugLog.info(LOG_TAG, "onOptionsItemSelected() menu -> Measurement tapped");
            Bundle graphbundle = new Bundle();
            IndexDataInfo indexDataInfo;
            // Kind 26 picks the IDs from the tapped item: {1281, 1282} for the temperature item
            // and {61442} for the select item. Kind 12 sends {262, 292}. In each of these cases a
            // copy is used, so mIndexDataInfo is not changed. Every other kind passes
            // mIndexDataInfo as it is.
            if (mDataKind == 26) {
                indexDataInfo = copyIndexDataInfo(mIndexDataInfo);
                if (item.getItemId() == R.id.menu_item_graph_tempreture) {
                    indexDataInfo.setIndexIds(new int[] { 1281, 1282 });
                } else {
                    indexDataInfo.setIndexIds(new int[] { 61442 });
                }
            } else if (mDataKind == 12) {
                int[] stepindex = new int[]{262, 292};
                indexDataInfo = copyIndexDataInfo(mIndexDataInfo);
                indexDataInfo.setIndexIds(stepindex);
            } else {
                indexDataInfo =  mIndexDataInfo;
            }

            graphbundle.putSerializable("panel_info", indexDataInfo);
            Intent graphdetailIntent = new Intent();
            graphdetailIntent.putExtras(graphbundle);
            graphdetailIntent.putExtra("flow_id", getFlowId());
            
            request_code = mViewController.getMoveToActivity2(this,
                46,
                getFlowId(),
                2);
            graphdetailIntent.putExtra("is_urlscheme", (intent != null) ? intent
                .getBooleanExtra("is_urlscheme", false) : false);

            mViewController.openScreenWithIntent(this, request_code, graphdetailIntent);
            return true;
        case android.R.id.home:
            // Home is handled exactly like the back key in onKeyDown: a pending return URI is
            // launched, and otherwise the activity finishes.
            DebugLog.info(LOG_TAG, "onOptionsItemSelected() home Button tapped");
            // リターンUriを指定
            if (BaseActivity.backReturnUri(this, null)) {
                DebugLog.warn(LOG_TAG, "onOptionsItemSelected() DeepLinkUri exist, launch uri link.");
            }
            // 戻るの処理
            else {
                finish();
            }
            return true;
        default:
            DebugLog.debug(LOG_TAG, "onOptionsItemSelected() case -> default");
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here: the return URI is launched if one exists, and otherwise
        // the activity finishes. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DebugLog.info(LOG_TAG, "onKeyDown() return Button tapped");
            // リターンUriを指定
            if (BaseActivity.backReturnUri(this, null)) {
                DebugLog.warn(LOG_TAG, "onKeyDown() DeepLinkUri exist, launch uri link.");
            }
            // 戻るの処理
            else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The tab becomes the current period only when changePeriod returns zero or more, and mTabs is
     * updated to match. The auto-scale reset depends only on isRestartRequest and a running,
     * enabled manager, so it happens even if the period change was refused.
     */
    @Override
    public void onTabClick(int tab, boolean isRestartRequest) {
        DebugLog.info(LOG_TAG, "onTabClicked() Tab no:" + tab + " tapped");
        // 選択されたタブの期間に切り替える
        if (mGraphView.changePeriod(tab, isRestartRequest) >= 0) {
            mTabPeriod = tab;
            mTabs.setSelectedTab(tab);
        }

        //Tab Change must always update the AutoScale manager if running.
        GraphAutoScaleManager autoScaleManager = GraphAutoScaleManager.getInstance();
        if (autoScaleManager != null && autoScaleManager.isEnabled() && isRestartRequest) {
            autoScaleManager.reset();
        }
    }
    
    /**
     * mHandler was created in onCreate on the main thread, so hideProgressAndRefresh runs there,
     * whatever thread calls onLoaded. If set-up returned before the handler existed, the progress
     * bar stays up.
     */
    @Override
    public void onLoaded() {
        if (mGraphView != null) {
            mGraphView.setLoading(false);
        }
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                public void run() {
                    hideProgressAndRefresh();
                }
            });
        }
    }

    @Override
    public void onScrolled(GraphScrollPosition position) {
        // The position is kept on the activity, which outlives each GraphView that setupGraph
        // creates, and is handed back by getScrollPosition.
        mScrollPosition = position;
    }

    @Override
    public GraphScrollPosition getScrollPosition() {
        return mScrollPosition;
    }

    /**
     * The incoming value is overwritten. Bit 1 is set for detail-editable kinds and bit 2 for any
     * kind except 26, which has no tabs. Example: an editable kind other than 26 gives 1|2 = 3,
     * and kind 26 gives 0 or 1.
     */
    @Override
    public int getTutorialParam(int tutorialParam) {
        // 詳細編集が可能なグラフの場合
        tutorialParam = GraphUtil.isDetailEditKind(mDataKind) ? 1 : 0;
        // タブのあるグラフの場合
        if (mDataKind != 26) {
            tutorialParam |= 2;
        }
        return tutorialParam;
    }

    /**
     * Result codes 0 and 1 are both treated as non-errors. Only code 0 loads the cursor into the
     * graph data, and code 1 is ignored. Any other code is converted to a system error code and a
     * dialog is posted with analytics category 4. The dialog's OK then goes through
     * mErrorDialogListener.
     */
    @Override
    public void completeGetVitalData ( ResultInfo retInfo, Cursor cursor ) {
        if ((retInfo.getResultCode() != 0)
            && (retInfo.getResultCode() != 1)) {
            DebugLog.error(LOG_TAG, "completeGetVitalData() getRusultCode != Success");

            // エラーコード変換
            mSystemErrorCode = SystemErrorCode.fromResultCode(retInfo.getResultCode());

            // エラーダイアログを表示する
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    public void run() {
                        AnalyticsUtil.sendSystemError(mSystemErrorCode, LOG_TAG, 4);
                        showSystemErrorDialog(mSystemErrorCode, null, mErrorDialogListener, null);
                    }
                });
            }
            return;
        }

        if ((mGraphView != null) && (retInfo.getResultCode() != 1)) {
            mGraphView.getGraphData().loadFromCursor(cursor);
        }
    }

    @Override
    public void completeGetVitalDataForWebView(ResultInfo retInfo, ArrayList indexDataList) {
		// Every result code except 1 hands the list to the graph data. This callback raises no
		// error dialog.
		if (mGraphView != null && (retInfo.getResultCode() != 1)) {
			mGraphView.getGraphData().onDataReceived(indexDataList);
		}
    }

	@Override
	public void onScrollEnd() {
	    // The data kind is taken from the GraphView, which may now show a different kind. Only
	    // kinds 0 and 1 also retune the tabs and the title.
	    DebugLog.info(LOG_TAG, "onGraphViewPanelClick()");
	    int dataKind = mGraphView.getDataKind();
        mDataKind = dataKind;
	    if (mDataKind == 0 || mDataKind == 1) {
	        mTabs.setTabType(mDataKind);
	        updateTitle();
	    }
	}

    @Override
    public void completeGetVitalDataTimeDiv(ResultInfo retInfo, Cursor cursor) {
        // Time-divided results use exactly the same error and loading rules as
        // completeGetVitalData.
        completeGetVitalData(retInfo, cursor);
    }

    /**
     * 拡張ビタルが存在するかどうか
     * @return 存在する場合はTrue,違う場合はfalse
     */
    public static boolean isSubVitalExist() {
        // Reflects the last setupGraph run of whichever instance ran it, because the field is
        // static.
        return sIsSubVitalExist;
    }
    
    /**
     * 拡張ビタルが存在するかどうか
     * @return 存在する場合はTrue,違う場合はfalse
     * @param dataKind グラフ種別
     * @param graphInfo グラフ設定情報
     */
    private boolean checkVitalDataExist(final int dataKind, final GraphInfo graphInfo) {
        /* グラフ種別が0または1で、拡張ビタル対応機器を保有していれば存在とする */
        if (dataKind == 0
                || dataKind == 1) {
            // For kinds 0 and 1, owning at least one equipment item with the sub-vital function is
            // enough, and no data query is made. Otherwise the stored time-slot flags, or null
            // when there is no GraphInfo, narrow the data check.
            if (hasSubVitalEquipment()) {
                return true;
            }
        }

        Boolean[] isConnectedTimeFlagArray = null;
        if (graphInfo != null) {
            isConnectedTimeFlagArray = graphInfo.getTimeSlotFlags();
        }

        return checkSubVitalExist(dataKind, isConnectedTimeFlagArray);
    }

    /**
     * Maps each sub kind to its main kind: 1 to 0, 7 to 6 and 9 to 8. setupGraph calls it when no
     * sub-vital data exists, so every other kind, main kinds included, comes back unchanged with a
     * warning log. Example: kind 7 with no sub data becomes 6.
     */
    private int convertDataKindToMain2(final int dataKind) {
        switch (dataKind) {
        case 1:
            return 0;
        case 7:
            return 6;
        case 9:
            return 8;
        default:
            // 変換対象外の種別はそのまま返す
            DebugLog.warn(LOG_TAG, "convertDataKindToMain() dataKind: default case");
            return dataKind;
        }
    }

    /**
     * Pairs of kinds share one check. Kinds 0 and 1 use the blood-pressure style sub-data query, 6
     * and 7 query type codes 275, 277 and 279, and 8 and 9 query 283, 285 and 287. Any other kind
     * counts as having no sub-vital data.
     */
    private boolean checkSubVitalExist(final int dataKind, final Boolean[] isConnectedTimeFlagArray) {
        VitalDataManager dm = VitalDataManager.getInstance(this);
        switch (dataKind) {
        case 0:
        case 1:
            return dm.existsBpSubVitalData(isConnectedTimeFlagArray, false);
        case 6:
        case 7:
            int[] typeArray = { 275, 277, 279 };
            return dm.existsSubVitalData(typeArray, isConnectedTimeFlagArray);
        case 8:
        case 9:
            int[] typeArray2 = { 283, 285, 287 };
            return dm.existsSubVitalData(typeArray2, isConnectedTimeFlagArray);
        default:
            DebugLog.warn(LOG_TAG, "isExistSubVital() dataKind: default case");
            return false;
        }
    }

    /**
     * 拡張ビタルを所持しているか
     * @return 拡張ビタル対象機種を持っている場合true、持っていない場合false
     */
    private boolean hasSubVitalEquipment() {
        // The list holds index IDs 1 and 3. A registered equipment item qualifies if any of its
        // index IDs is in that list, and the inner break adds each item at most once.
        ArrayList<Integer> conditionTypeCodes = new ArrayList<Integer>() {{
            add(1);
            add(3);
        }};
        // 今持っている機器情報から対象の指標を含むものを持ってくる
        ArrayList<EquipmentInfo> equipmentInfos = Utility.getRegisteredEquipmentInfoList2(this);
        ArrayList<EquipmentInfo> typefitEquipmentList = new ArrayList<EquipmentInfo>();
        for (EquipmentInfo equipmentInfo : equipmentInfos) {
            for (int indexId : equipmentInfo.getIndexIds()) {
                if (conditionTypeCodes.contains(indexId)) {
                    typefitEquipmentList.add(equipmentInfo);
                    break;
                }
            }
        }
        // 拡張ビタル対応の機器が一つでもあれば検索を終了
        for (EquipmentInfo equip : typefitEquipmentList) {
            // Function flag value 2 marks sub-vital support. The first qualifying item with that
            // flag ends the search with true.
            if ((equip.getFunctionFlags() & 2) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * タイトルを表示変更する
     */
    private void updateTitle() {
        // Only kinds 0 and 1 change the title; for all other kinds the current title stays. Kind 0
        // picks one of two strings by the static sub-vital flag, and kind 1 always uses a third
        // string.
        if ((mDataKind == 0) || (mDataKind == 1)) {
            if(mDataKind == 0) {
                if (isSubVitalExist()) {
                    mActionBar.setTitle(getString(2131954298));
                } else {
                    mActionBar.setTitle(getString(2131954297));
                }
            } else {
                mActionBar.setTitle(getString(2131954299));
            }
        }
    }
    
    /**
     * 現在のグラフの設定状態を取得する
     * 取得項目は、"グラフの種別","グラフ軸設定","グラフ表示期間"
     * @return 現在のグラフの設定状態
     */
    private int[] getGraphParams() {
        // Returns {data kind, unit ID, tab period}. The unit ID stays 0 when no GraphView exists.
        // The array goes to the settings screen as "graph_param".
        int[] param = new int[3];
        int DataKind = mDataKind;
        // グラフ種別取得
        param[0] = DataKind;
        // グラフ軸設定
        int percentile = 0;
        if(mGraphView != null) {
            percentile = GraphUtil.getUnitId2(DataKind);
        }
        param[1] = percentile;
        // グラフ表示期間
        param[2] = mTabPeriod;

        return param;
    }
    
    /**
     * mGraphViewからyAxisRangeを取得する
     * @return yAxisRangeを返す
     */
    private float[] getYAxisRange() {
        // {-1, -1} is returned when there is no GraphView; otherwise the range comes from
        // getDrawPoint.
        float[] yaxisRange = { -1f, -1f };

        if (mGraphView != null) {
            yaxisRange = mGraphView.getDrawPoint();
        }
        
        return yaxisRange;
    }
    
    /**
     * グラフ初期化失敗時のエラーダイアログを表示する
     * @param error システムエラーコード
     */
    @Override
    public void onPageChanged(final int error) {
        // Stores the error and posts the shared error dialog with analytics category 1. onProgress
        // uses category 3, onError uses 2 and completeGetVitalData uses 4, so the category tells
        // which path raised the dialog.
        DebugLog.verbose(LOG_TAG, "onFailedToInitGraphView() err = " + error);
        
        mSystemErrorCode = error;
        
        // エラーダイアログを表示する
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                public void run() {
                    AnalyticsUtil.sendSystemError(mSystemErrorCode, LOG_TAG, 1);
                    showSystemErrorDialog(mSystemErrorCode, null, mErrorDialogListener, null);
                }
            });
        }
    }

    /**
     * タイムアウト発生時のエラーダイアログを表示する
     * @param error システムエラーコード
     */
    @Override
    public void onProgress(final int error) {
        // Same flow as onPageChanged, but reported with analytics category 3.
        DebugLog.verbose(LOG_TAG, "onWaitToGetVitalDataTimeOut() err = " + error);
        
        mSystemErrorCode = error;
        
        // エラーダイアログを表示する
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                public void run() {
                    AnalyticsUtil.sendSystemError(mSystemErrorCode, LOG_TAG, 3);
                    showSystemErrorDialog(mSystemErrorCode, null, mErrorDialogListener, null);
                }
            });
        }
    }
    
    /**
     * バイタルデータが空の場合のエラーダイアログを表示する
     * @param error システムエラーコード
     */
    @Override
    public void onError(final int error) {
        // Same flow as onPageChanged, but reported with analytics category 2.
        DebugLog.verbose(LOG_TAG, "onVitalDataIsEmpty() err = " + error);
        
        mSystemErrorCode = error;
        
        // エラーダイアログを表示する
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                public void run() {
                    AnalyticsUtil.sendSystemError(mSystemErrorCode, LOG_TAG, 2);
                    showSystemErrorDialog(mSystemErrorCode, null, mErrorDialogListener, null);
                }
            });
        }
    }
    
    /**
     * グラフを設定する
     */
    private void setupGraph() {
        // グラフコンテナから内部のビューをすべて取り除く
        if (mGraphContainer.getChildCount() > 0) {
            // The old graph is released only when the container still has children. After onStop
            // the container is already empty and that graph was released there.
            mGraphContainer.removeAllViews();
            if (mGraphView != null) {
                mGraphView.release();
            }
        }

        // Registration happens on every resume and is undone in onPause.
        MainController.getInstance2(getApplicationContext()).registerEventListener2(this);

        mStrings = GraphStrings.getInstance4();
        if (mStrings == null) {
            mStrings = new GraphStrings(getApplicationContext());
        } else {
            mStrings.reload();
        }
        // Each call creates a new GraphView, so settings changed on another screen take effect
        // when this one resumes.
        mGraphView = new GraphView(this, mGuidanceId, mDeviceInfo);
        mGraphView.setScreenListener(this);

        // 時間モード固定のグラフの場合は引数のタブ期間を無視する
        if (GraphUtil.isFixedTimeMode(mDataKind)) {
            // Fixed-time-mode kinds always use period 4. Other kinds take "graph_tab_period" from
            // the Intent (default 2) and pass it through getEnableTimeModeValue. That check reads
            // mDataKind before the stored or Intent graph mode below can change it.
            mTabPeriod = 4;
        } else if (getIntent() != null) {
            mTabPeriod = getEnableTimeModeValue(getIntent().getIntExtra("graph_tab_period", 2));
        } else {
            mTabPeriod = 2;
        }

        // 設定用のガイダンスIDでグラフ情報を取得する
        final int percentileId = GraphUtil.normalizeDataKind(mGuidanceId);
        GraphInfo graphInfo = Utility.getGraphStartDateInfo2(percentileId);

        // If the new GraphView reports -1, the end time becomes now plus 10 minutes and the stored
        // GraphInfo is not read at all. Otherwise the stored last end time and time mode apply;
        // the time mode is skipped for deep links. On the first load without a "graph_mode" extra,
        // the stored graph mode also applies.
        long endTime = mGraphView.getEndTime();
        if (endTime == -1L) {
            // 現在時刻10分後まで表示
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, 10);
            endTime = TimeUtil.getLongTimeWithCalendar(calendar);
        } else {
        	if (graphInfo != null) {
        		long lastTime = graphInfo.getLastEndTime();
        		if (lastTime != -1L) {
        			endTime = lastTime;
        		}
        		if (!sIsDeepLink && graphInfo.getTimeMode() != -1) {
        			mTabPeriod = graphInfo.getTimeMode();
        		}

                /* 設定されていて、かつ初回描画時で引数のグラフ種別がないとき
                 * 　＞　前回参照種別に従う
                 */
        		if (mIsInitialLoad && (graphInfo.getGraphMode() != -1) && (mIntentGraphMode == -1)) {
            		mDataKind = GraphDefs.convGuidanceIdToDataKind(mGuidanceId, graphInfo.getGraphMode());
                } 
            }
        }
        // 初回ロード時のみ、引数の画面Noでグラフ種別を上書き
        if (mIsInitialLoad && mIntentGraphMode != -1) {
            // An explicit graph mode from the Intent wins over the stored one, but only on the
            // first load; later resumes keep the current kind.
            mDataKind = GraphDefs.convGuidanceIdToDataKind(mGuidanceId, mIntentGraphMode);
        } 

        // Decides the static sub-vital flag for the final kind. Without sub data, a sub kind
        // collapses to its main kind. Example: kind 1 with no sub data becomes 0 before the tabs
        // and graph are built.
        sIsSubVitalExist = checkVitalDataExist(mDataKind, graphInfo);
        if (!sIsSubVitalExist) {
            mDataKind = convertDataKindToMain2(mDataKind);
        }
        
        /* 日付・時間帯の取得
         * 時間モードが4の時は現在時刻の10分後を終了時刻にする
         * */
        if (mIsInitialLoad) {
            // On the first load, period 4 always ends the graph 10 minutes after now, even when a
            // stored end time was picked above. Example: at 09:55 the end time becomes 10:05.
            if (mTabPeriod == 4) {
                // 現在時刻10分後まで表示
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MINUTE, 10);
                endTime = TimeUtil.getLongTimeWithCalendar(calendar);
            }
            SettingManager settingManager = SettingManager.getInstance();
            // The stored axis kind is brought in line with the unit of the final data kind. With
            // no GraphInfo it is only written. When it differs, the axis is also reset and the
            // reset axis setting is saved.
            int percentile = GraphUtil.getUnitId2(mDataKind);

            if(graphInfo == null) {
                settingManager.setGraphAxisKind(this, percentileId, percentile);
            } else if (graphInfo.getAxisKind() != percentile){
                // 取得したグラフ種別でグラフ軸にズレがあれば補正して上書き
                settingManager.setGraphAxisKind(this, percentileId, percentile);
                graphInfo.resetAxis();
                settingManager.setGraphAxisSetting(this, percentileId, graphInfo.getAxisSetting());
            }
        }

        // セットアップ
        if (mDataKind != 26) {
            // タブを追加するため表示領域を取得する
            Display display = getWindowManager().getDefaultDisplay();
            PointEx point = new PointEx();
            display.getSize(point);
            // The tabs span the full display width. Their height is 48dp rounded to the nearest
            // pixel: at density 3.0 that is 144 + 0.5, which truncates to 144.
            int tabWidth = point.getWidth();
            
            // タブの高さは 48dp に固定
            int tabHeight = ((int) ((GraphDefs.density * 48f) + 0.5f));
            // タブ生成
            mTabs = new GraphViewTabs(this, tabWidth, mDataKind);
            mTabs.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, tabHeight));
            // 先にタブを追加。リスナーも登録。
            mGraphContainer.addView(mTabs);
            // The tabs go into the container before initGraph receives it. The listener and the
            // selected tab follow, so the restored period is highlighted.
            mTabs.setOnTabClickListener(this);
            // タブの復元
            mTabs.setSelectedTab(mTabPeriod);
        }
        
        // グラフの追加
        mGraphView.setActivity(this);
        mGraphView.setScreenListener(this);
        mGraphView.setPageThreadListener(this);
        
        // progressbar
        showProgressBar();
        
        // グラフの表示
        mGraphView.initGraph(
                mDataKind,
                mTabPeriod,
                endTime,
                mGraphContainer);

        mGraphContainer.invalidate();
        
        // Clearing the flag makes later resumes skip the stored or Intent graph-mode override, the
        // period-4 end-time reset and the axis correction.
        mIsInitialLoad = false;
        
        // Writes the chosen period and graph mode back into this activity's Intent, under keys
        // different from the "graph_tab_period" key read above.
        getIntent().putExtra("graph_time_mode", mTabPeriod);
        getIntent().putExtra("graph_mode_fa",
            GraphUtil.getGraphMode(mDataKind));
        
        // ActionBarのタイトルを更新
        updateTitle();
    }

    /**
     * プログレスバー表示に伴うグラフのアニメーション停止
     */
    private void showProgressBar() {
        // Runs on the UI thread whatever thread calls it. It looks the bar up again on each call,
        // makes it visible and pauses the graph. hideProgressAndRefresh undoes both.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar = (ProgressBar) findViewById(R.id.graph_progress_pb);
                mProgressBar.setVisibility(View.VISIBLE);
                if (mGraphView != null) {
                    mGraphView.pauseScreen();
                }
            }
        });
    }

    /**
     * Called through mHandler from onLoaded. It hides the bar, keeping its layout space, and
     * resumes the paused graph screen.
     */
    private void hideProgressAndRefresh() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
        mGraphView.resumeScreen();
    }

    /**
     * 選択された指標からグラフのデータ色を設定する
     * @param fa_graphMode グラフ種別
     * @param indexId 指標ID
     * @param typeCode 機器の型式コード
     */
    private void setGraphColor(final int fa_graphMode, final int indexId, final int typeCode) {
        // Only index IDs 1, 2, 3, 1028 and 1030 get a paired colour scheme; all others use the
        // default. The index order comes from the equipment whose ID equals typeCode when the
        // order is not the default, and from Constants.typeCodesA otherwise. The offset is the
        // partner's position minus the current ID's position. Example: in an order {2, 1, 3}, ID 1
        // sits at 1 and its partner 3 at 2, giving offset 1. If either ID is missing, the default
        // scheme is used.
        switch (indexId) {
        case 1:
        case 2:
        case 3:
        case 1028:
        case 1030:
            ArrayList<EquipmentInfo> equipmentList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
            if (equipmentList == null) {
                DebugLog.error(LOG_TAG, "setGraphColor() equipmentList is null.");
                GraphColor.setDefaultColorScheme(fa_graphMode, indexId);
            } else {
                ArrayList<Integer> indexInfoList = new ArrayList<Integer>();
                int[] indexInfo = null;
                int diaIndex = indexId;
                // No matching equipment leaves indexInfo null, which leads to the default scheme
                // just below.
                if (Utility.isDefaultIndexOrder(typeCode, indexId) == false) {
                    int[] TypeCode;
                    for (int i = 0; i < equipmentList.size(); i++) {
                        if (typeCode == equipmentList.get(i).getEquipmentId()) {
                            TypeCode = equipmentList.get(i).getIndexIds();
                            indexInfoList = Utility.int2Integer(TypeCode);
                            indexInfo = TypeCode;
                            break;
                        }
                    }
                } else {
                    indexInfo = Constants.typeCodesA;
                    indexInfoList = Utility.int2Integer(indexInfo);
                }
                if (indexInfo == null) {
                    DebugLog.error(LOG_TAG, "setGraphColor() indexInfo is null.");
                    GraphColor.setDefaultColorScheme(fa_graphMode, indexId);
                    // This break leaves the outer switch, so no paired scheme is attempted.
                    break;
                }

                // 対になる指標
                switch (indexId) {
                // Partners: IDs 1 and 2 pair with 3, ID 3 pairs with 1, and 1028 and 1030 pair
                // with each other.
                case 1:
                case 2:
                    diaIndex = 3;
                    break;
                case 3:
                    diaIndex = 1;
                    break;
                case 1028:
                    diaIndex = 1030;
                    break;
                case 1030:
                    diaIndex = 1028;
                    break;
                default:
                    diaIndex = -1;
                }

                int currIndex = -1;
                int subIndex = -1;

                currIndex = indexInfoList.indexOf(indexId);
                subIndex = indexInfoList.indexOf(diaIndex);
                if ((currIndex == -1) || (subIndex == -1)) {
                    DebugLog.error(LOG_TAG, "setGraphColor() Invalid index. currIndex=" + currIndex + " nextIndex="
                        + subIndex);
                    GraphColor.setDefaultColorScheme(fa_graphMode, indexId);
                } else {
                    int colorOffset = subIndex - currIndex;
                    GraphColor.setColorScheme(fa_graphMode, indexId, colorOffset);
                }
            }
            break;

        default:
            GraphColor.setDefaultColorScheme(fa_graphMode, indexId);
            break;
        }
    }

    @Override
    public void onChanged(WorkInfo info) {
        DebugLog.verbose(LOG_TAG, "onChanged() Start.");
        // Each observed work update tells the graph that health data is ready. Initial plot data
        // is prepared only when the graph has target devices.
        mGraphView.onHealthDataReady();
        if (mGraphView.hasTargetDevices()) {
            mGraphView.prepareInitialPlotData();
        }
        DebugLog.verbose(LOG_TAG, "onChanged() End.");
    }

    /**
     * グラフ種別に応じて有効なタブ期間を返す
     * 範囲外の場合は2を返す
     * @param givenValue 指定されたタブ期間
     * @return 有効なタブ期間
     * */
    private int getEnableTimeModeValue(final int givenValue) {
        // Valid periods depend on the kind. The default is 0 to 3. Kinds 13 and 14 allow 0 to 2,
        // kinds 22, 24, 25 and 30 allow 1 to 3, and kinds 28 and 29 allow 1 to 4. Kind 26 accepts
        // any value. A value out of range falls back to 2. Example: kind 22 given 0 returns 2.
        if (mDataKind == 26) {
            return givenValue;
        }
        int minval = 0;
        int maxval = 3;
        switch (mDataKind) {
          case 13:
          case 14:
            maxval = 2;
            break;
          case 22:
          case 24:
          case 25:
          case 30:
            minval = 1;
            break;
          case 28:
          case 29:
            minval = 1;
            maxval = 4;
            break;
          default:
            break;
        }
        if (givenValue < minval || givenValue > maxval) {
            DebugLog.warn(LOG_TAG, "getEnableTimeModeValue() Out of range value is : " + givenValue);
            return 2;
        }
        return givenValue;
    }
    

    /**
     * 解析画面用のIndexDataInfoコピーメソッド
     * @param base 複製対象IndexDataInfo
     * @return IndexDataInfo 複製したIndexDataInfo
     * */
    private IndexDataInfo copyIndexDataInfo(IndexDataInfo base) {
        // Copies seven fields into a new object. The index ID array is taken from the base's
        // getter, and every caller in this class then replaces it with a new array.
        IndexDataInfo returnIndexDataInfo = new IndexDataInfo();
        returnIndexDataInfo.setGraphMode(base.getGraphMode());
        returnIndexDataInfo.setPanelId(base.getPanelId());
        returnIndexDataInfo.setPanelType(base.getPanelType());
        returnIndexDataInfo.setEquipmentId(base.getEquipmentId());
        returnIndexDataInfo.setDeviceId(base.getDeviceId());
        returnIndexDataInfo.setUserNumber(base.getUserNumber());
        returnIndexDataInfo.setIndexIds(base.getIndexIds());
        return returnIndexDataInfo;
    }

}
