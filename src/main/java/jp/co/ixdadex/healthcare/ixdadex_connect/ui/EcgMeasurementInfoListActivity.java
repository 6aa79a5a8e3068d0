/*
 * Shows the user's ECG measurements as a scrollable list, with filtering, opening a measurement's
 * detail screen, and a selection mode for export. onCreate asks MainController for ECG vital data.
 * completeGetVitalData hands the returned cursor to a background thread, which groups consecutive
 * rows into EcgData items in allItems. The first display comes from a task posted one second after
 * the first finished item, or from the last row if parsing ends first. Each display copies
 * allItems into dataItems, and filterAndUpdateList and updateListView apply the dialog's
 * determination, symptom and lead filters to build visibleItems. For export, chosen items with
 * cloud UUIDs have their files fetched one request at a time, guarded by a three-minute timer,
 * before the output screen opens.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.EcgData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.CloudFileSyncData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.EcgMeasurementListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.EcgMeasurementListFilterAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg.EcgMeasurementInfoListTutorialFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.FullScreenIndicatorFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.viewmodel.EcgFilterModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * <pre>
 * ECG測定の概要リストページのActivity.
 * </pre>
 */
public class EcgMeasurementInfoListActivity extends BaseActivity implements FullScreenIndicatorFragment.CallbackListener
                                                                       , EcgMeasurementInfoListTutorialFragment.DialogShownInterface {
    /** Log tag. */
    private static final String LOG_TAG = DebugLog.getTag(EcgMeasurementInfoListActivity.class);

    /** フィルター設定用，所見の全選択チェックボックス */
    private CheckBox allCheckBoxFirst;
    /** フィルター設定用，症状の全選択チェックボックス */
    private CheckBox allCheckBoxSecond;
    /** フィルター設定用，第一条件のチェックボックス */
    private CheckBox checkBoxFirst;
    /** フィルター設定用，第二条件のチェックボックス */
    private CheckBox checkBoxSecond;

    /** Filter条件画面チェックボックスA */
    private boolean checkedA;
    /** Filter条件画面チェックボックスB */
    private boolean checkedB;
    /** Lead states saved when the filter dialog opens, restored by Cancel. */
    private boolean savedCheckedA;
    private boolean savedCheckedB;

    /** Activity保持用ActionBar */
    private ActionBar actionBar;

    /** CollapsingToolbarLayout */
    private CollapsingToolbarLayout collapsingToolbar;
    /** Activityデータ選択済み数 */
    private int selectedCount = 0;
    /** 選択済みECG測定情報リストデータ */
    private ArrayList<EcgItemData> selectedItems = new ArrayList<>();
    /** ECG測定情報リストデータ */
    private ArrayList<EcgItemData> allItems = new ArrayList<>();
    /** フィルター対象のECG測定情報リストデータ */
    private ArrayList<EcgItemData> dataItems;
    /** 画面に表示させるデータリスト */
    private ArrayList<EcgItemData> visibleItems;
    /** 選択確定ボタン */
    private Button confirmButton;
    /** ProgressLayout */
    private LinearLayout progressOverlay;

    /** ダイアログ */
    private AlertDialog filterDialog;

    private RecyclerView recyclerView;
    /**
     * Created on the first non-empty display in updateListView and reused after that; null before
     * then, which is why the click, back and navigation handlers test it.
     */
    private EcgMeasurementListAdapter listAdapter;
    /**
     * Set by enterSelectionMode and cleared by resetToNormalMode. The result callback and the
     * confirm listener read this field, while the back, navigation and item-click handlers ask
     * listAdapter.isSelectionMode() instead.
     */
    private boolean isSelectionMode;  //選択モード
    /**
     * Blocks a second detail launch from repeated taps until onResume clears it.
     */
    private boolean isDetailLaunched; // 測定詳細画面へ

    /**
     * Holds the confirm button; it is visible only in selection mode.
     */
    private LinearLayout selectionBar;

    /**
     * Determination rows for the filter dialog, built on its first successful open. Their selected
     * values become selectedFilterValues on Apply.
     */
    private EcgMeasurementListFilterAdapter firstFilterAdapter;
    /**
     * Symptom rows for the filter dialog; while this is null, matchesSymptomsFilter passes every
     * item.
     */
    private EcgMeasurementListFilterAdapter secondFilterAdapter;

    /**
     * updateListView sets bit 1 for each listed item from a non-Kardia device and bit 2 for a
     * Kardia device, per EcgUtil.isKardiaDevice. buildFilterLists picks the determination table
     * from the result, and 0 means no table applies. Example: one item of each kind gives 1 | 2 =
     * 3, the table covering both.
     */
    private int filterFlags = 0;
    /**
     * Disabled while the progress overlay shows; the Apply handler switches its icon between
     * active-filter and no-filter.
     */
    private MenuItem filterMenuItem;
    /**
     * Hidden in selection mode together with the help item, shown again on leaving it.
     */
    private MenuItem exportMenuItem;
    private MenuItem helpMenuItem;

    /**
     * The empty-state views and the header and footer areas are swapped against the list by
     * showEmptyState and showListState.
     */
    private TextView emptyMessage;
    private View emptyImage;
    private View headerArea;
    private View footerArea;

    /** 未日付化測定専用部分 */
    private ConstraintLayout undatedContainer;
    /**
     * Click target that opens UndatedListActivity. It is clickable only while showUndatedButton is
     * set at a display.
     */
    private LinearLayout undatedButtonLayout;

    /**
     * Header showing the month and day of the first visible item, in the
     * common_parts_date_format_monthday pattern.
     */
    private TextView dateTextView;

    /**
     * Determination values chosen at the last Apply. While this is null or empty, the items' own
     * determination codes are used as the filter list instead.
     */
    private ArrayList<Integer> selectedFilterValues;
    /**
     * Set in updateListView when an item whose device EcgUtil.isKardiaDevice rejects has lead
     * configuration 6. When true, the dialog shows the lead rows and Apply needs at least one lead
     * state on. Only a full reload clears it.
     */
    private boolean hasKardiaData;
    /**
     * True when the last updateListView saw at least one item with data class 0. An empty visible
     * list with this false raises the no-data error; a list emptied only by filters does not.
     */
    private boolean hasVisibleData = false;

    /**
     * Column indices looked up by name in completeGetVitalData before the parsing thread starts,
     * so they match the cursor being parsed.
     */
    private int colDeviceId;
    private int colSerialId;
    private int colUserId;
    private int colSequenceNumber;
    private int colDataValue;
    private int colDataText;
    private int colDeleteFlag;
    private int colStartDateLocal;
    private int colStartDateUtc;
    private int colTableName;
    private int colEndDateUtc;
    private int colEndDateLocal;
    private int colTransferStartDate;
    private int colDeviceType;
    private int colTimezoneId;

    /** 最大選択数 */
    private final int maxSelectCount = 5;

    private final int defaultMode = 1;
    /**
     * Index picked in the selection-type dialog: 0 for the first title (multi selection) and 1 for
     * the second (single selection). It decides how item taps count selections and is passed to
     * the output screen.
     */
    private int outputMode = 0;

    /** タイムアウト時間3分 */
    private final int timeoutMillis = 180000;
    /** タイムアウトタイマー */
    private Timer timeoutTimer = null;
    /** mainThreadのhandler */
    private Handler mainHandler = new Handler();
    /** 現在のリクエストID */
    private int requestId;

    /** リスト作成タスク用のHandler */
    final Handler uiHandler = new Handler();
    /** リスト作成タスクを登録済みのフラグ */
    private boolean isFirstProcess;
    /**
     * フィルターリストの再作成が必要かのフラグ
     */
    private boolean needsFilterRebuild = false;
    /**
     * データ再取得後の表示待ちのフラグ
     */
    private boolean pendingFullReload = false;

    /** 読み込み中のフラグ */
    private boolean isLoadingMore = false;
    /** 未表示データ有無のフラグ */
    private boolean hasMoreData = false;
    /** ２回目以降の呼び出し停止フラグ */
    private boolean isCancelForDisplaying = false;
    /** ファイルダウンロードスレッド */
    private Thread loadThread = new Thread();

    /** ECG選択を再生・ＣＳＶ出力 */
    private ArrayList<EcgData> selectedEcgData = null;

    /** 未日付化データ有無のフラグ */
    private boolean showUndatedButton = false;
    /**
     * Receives results from UndatedListActivity and, because getActivityResultLauncher returns it,
     * from any screen started through this launcher.
     */
    private ActivityResultLauncher<Intent> undatedLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Outside selection mode the result updates the list: a result without data means
            // reload everything, and an index extra means patch or drop one item.
            if (!isSelectionMode) {
                Intent intent = result.getData();
                // A full reload discards the parsed list and resets the display flags, so the next
                // parse posts its first-display task again. pendingFullReload makes
                // filterAndUpdateList reset the filter flags and check for displayable items.
                if (intent == null) {
                    // データを再取得する
                    allItems = new ArrayList<>();
                    pendingFullReload = true;
                    isFirstProcess = false;
                    hasMoreData = false;
                    isCancelForDisplaying = false;
                    showUndatedButton = false;
                    MainController.getInstance2(mActivity).getEcgVitalData(createFilterCondition());
                    return;
                }
                // Integer.MIN_VALUE marks an absent index. The value matched is the stored
                // EcgItemData index from parsing, not a list position, so it still finds the right
                // item after earlier removals.
                int index = intent.getIntExtra("ecg_measured_data_list_index", Integer.MIN_VALUE);
                EcgData ecgData = (EcgData) intent.getSerializableExtra("ecg_measured_info_data");
                if (index != Integer.MIN_VALUE) {
                    for (int i = 0; i < allItems.size(); i++) {
                        if (EcgItemData.indexOf(allItems.get(i)) != index) {
                            continue;
                        }
                        // Returned data replaces the item's measurement, and no data removes the
                        // item. Remaining items keep their stored indices.
                        if (ecgData != null) {
                            allItems.get(i).setData(ecgData);
                        } else {
                            allItems.remove(i);
                        }
                        break;
                    }
                    // The list is refiltered from a fresh copy of allItems with pendingFullReload
                    // set, so if a removal leaves no data-class-0 item, the empty state and
                    // no-data error appear.
                    pendingFullReload = true;
                    dataItems = new ArrayList<EcgItemData>(allItems);
                    filterAndUpdateList();
                }
            } else if (result.getResultCode() == Activity.RESULT_OK) {
                // In selection mode only an OK result matters; it clears the selection and leaves
                // selection mode.
                resetToNormalMode();
            }
        }
    });

    /**
     * Posted one second after the parser finishes its first grouped item, to show what has been
     * parsed so far. filterAndUpdateList and onDestroy remove it while it is still pending.
     */
    private final Runnable createListTask = new Runnable() {
        @Override
        public void run() {
            // allItems guards the copy and the first-display flag against the parsing thread.
            synchronized (allItems) {
                // isCancelForDisplaying lets only one of this task and the parser's last-row block
                // perform the first display. Setting hasMoreData lets a later scroll to the end
                // pick up items parsed after this copy.
                if (!isCancelForDisplaying) {
                    DebugLog.info(LOG_TAG, "createMeasurementDataList() HandlerThread Start");
                    isCancelForDisplaying = true;
                    hasMoreData = true;
                    dataItems = new ArrayList<EcgItemData>(allItems);
                    filterAndUpdateList();
                }
            }
        }
    };

    /**
     * Handles the toolbar menu: help opens the ECG FAQ, filter opens the filter dialog, and export
     * runs the confirm logic.
     */
    Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            Context context = IxdadexConnectApplication.getContext();
            int itemId = item.getItemId();

            if (itemId == R.id.menu_help) {
                Intent intent = new Intent();
                intent.setClass(context, FaqActivity.class);
                intent.putExtra("arg_menu", FaqActivity.Menu.ECG);
                startActivity(intent);
            } else if (itemId == R.id.action_filter) {
                FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendDiaEvent("ECG_History_Filter", null);
                showFilterDialog();
                // Apply starts disabled when the lead rows are shown and both lead states are off,
                // the same rule the dialog's handlers enforce.
                if (filterDialog != null && hasKardiaData && !checkedA && !checkedB) {
                    filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }
            } else if (itemId == R.id.action_export) {
                // Export reuses the confirm listener, which ignores its view argument, so null is
                // passed. Outside selection mode this opens the selection-type dialog.
                confirmClickListener.onClick(null);
            }
            return true;
        }
    };

    /** 閉じるボタンクリックイベント. */
    private DialogInterface.OnClickListener closeClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A true result from backReturnUri means it handled the exit itself, the deep-link
            // case according to its log. Otherwise the screen just finishes.
            if (BaseActivity.backReturnUri(EcgMeasurementInfoListActivity.this, null)) {
                DebugLog.info(LOG_TAG, "onClick() from deeplink launched.");
            } else {
                EcgMeasurementInfoListActivity.this.finish();
            }
        }
    };

    /**
     * 所見(Determination)フィルター条件画面のリストイベント.
     */
    private AdapterView.OnItemClickListener firstItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
            // Rows are plain views in a LinearLayout, so buildFilterLists' row listeners call this
            // directly with a null AdapterView. The row's own checkbox is flipped and mirrored
            // into the adapter, then the group box is refreshed.
            CheckBox checkBox = v.findViewById(R.id.filter_checkbox);
            checkBox.setChecked(!checkBox.isChecked());
            firstFilterAdapter.setItemChecked(position, checkBox.isChecked());
            updateAllCheckBoxFirst();

            // Apply stays enabled only when at least one determination is chosen, the lead rule
            // holds, and the symptom group has any selection. allCheckBoxSecond.isSelected() is
            // true for a partial or full selection, per updateAllCheckBoxSecond.
            if (firstFilterAdapter.getSelectedCount() == 0) {
                filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            } else if (hasKardiaData && !checkBoxFirst.isChecked() && !checkBoxSecond.isChecked()) {
                filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            } else if (!allCheckBoxSecond.isSelected()) {
                filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            } else {
                filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }
        }
    };

    /**
     * 症状(Symptoms)フィルター条件画面のリストイベント.
     */
    private AdapterView.OnItemClickListener secondItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
            CheckBox checkBox = v.findViewById(R.id.filter_checkbox);
            checkBox.setChecked(!checkBox.isChecked());
            secondFilterAdapter.setItemChecked(position, checkBox.isChecked());
            updateAllCheckBoxSecond();

            // Mirror of the determination handler: at least one symptom must be chosen, the lead
            // rule must hold, and the determination group box must report any selection.
            if (secondFilterAdapter.getSelectedCount() == 0) {
                filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            } else if (hasKardiaData && !checkBoxFirst.isChecked() && !checkBoxSecond.isChecked()) {
                filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            } else if (!allCheckBoxFirst.isSelected()) {
                filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            } else {
                filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }
        }
    };

    /** リストのスクロールリスナー. */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // The date header follows the first visible row once the adapter has rows; an empty
            // visibleItems clears the header.
            if (listAdapter != null && listAdapter.getParentGroup() != null && listAdapter.getItemCount() != 0) {
                if (visibleItems.size() > 0) {
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    EcgData ecgData = visibleItems.get(firstVisibleItem).getData();
                    SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.common_parts_date_format_monthday));
                    dateTextView.setText(sdf.format(ecgData.getMeasuredTimeMs()));
                } else {
                    dateTextView.setText("");
                }
            }
            // A further load is tried only when no load is in flight, more parsed data may exist,
            // and rows are laid out. The check below needs the last row to be fully visible above
            // the bottom padding.
            if (!isLoadingMore && hasMoreData && recyclerView.getChildCount() > 0) {
                // 最後のitemまでスクロールした場合
                if ((layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1)
                        && (recyclerView.getChildAt(recyclerView.getChildCount() - 1).getBottom()
                        <= recyclerView.getBottom() - recyclerView.getPaddingBottom())) {
                    // 読み込み中のフラグを立てる
                    isLoadingMore = true;
                    // New items exist only if the parsing thread has appended to allItems since
                    // the last copy, which is taken under the same lock the parser uses. If
                    // nothing was added, hasMoreData is cleared, so later scrolls skip this until
                    // a display finds allItems larger than its copy.
                    if (allItems.size() > dataItems.size()) {
                        synchronized (allItems) {
                            dataItems = new ArrayList<EcgItemData>(allItems);
                        }
                        filterAndUpdateList();
                    } else {
                        hasMoreData = false;
                    }
                }
            }
        }
    };

    private EcgMeasurementListAdapter.onItemClickLister itemClickListener = new EcgMeasurementListAdapter.onItemClickLister() {
        @Override
        public void onItemClick(View view, int position) {
            // In selection mode a tap toggles the row's selection; otherwise it opens the detail
            // screen for the tapped row.
            if (listAdapter != null && listAdapter.isSelectionMode()) {
                CheckBox checkBox = view.findViewById(R.id.item_check);
                boolean isSingleMode = false;
                // Multi mode (outputMode 0) caps selections at maxSelectCount. With 5 chosen,
                // tapping a sixth unchecked row gives 6 > 5, shows system error 3029 and changes
                // nothing.
                if (outputMode == 0) {
                    if (checkBox.isChecked()) {
                        selectedCount = selectedCount - 1;
                        checkBox.setChecked(false);
                    } else {
                        if (selectedCount + 1 > maxSelectCount) {
                            mSystemErrorCode = 3029;
                            showSystemErrorDialog(mSystemErrorCode, null, null, null);
                            return;
                        } else {
                            selectedCount = selectedCount + 1;
                            checkBox.setChecked(true);
                        }
                    }
                } else {
                    // Single mode with nothing chosen checks the row. With one already chosen,
                    // every selection is cleared and the adapter marks only the tapped row.
                    // selectedCount stays 1, and isSingleMode makes the code below replace the
                    // selected list instead of toggling it.
                    if (checkBox.isChecked()) {
                        selectedCount = selectedCount - 1;
                        checkBox.setChecked(false);
                    } else {
                        if ((selectedCount + 1) != 1) {
                            clearAllSelections();
                            listAdapter.selectItem(position);
                            listAdapter.notifyDataSetChanged();
                            isSingleMode = true;
                        } else {
                            selectedCount = selectedCount + 1;
                            checkBox.setChecked(true);
                        }
                    }
                }
                // A count of zero resets the selection list and the plain title, disables confirm
                // and clears the adapter's selection.
                if (selectedCount == 0) {
                    selectedItems = new ArrayList<>();
                    if (collapsingToolbar != null) {
                        collapsingToolbar.setTitle(getResources().getString(R.string.ecg_title_select_measurement_data));
                    }
                    confirmButton.setEnabled(false);
                    listAdapter.clearSelection();
                } else {
                    // Membership in selectedItems is decided by stored index. A match means this
                    // tap unchecked the row, so the item is removed and its allItems entry
                    // unflagged; otherwise it is added. The title then shows the count, e.g. three
                    // picks give the title text followed by (3).
                    EcgItemData item = visibleItems.get(position);
                    if (!isSingleMode) {
                        boolean isContain = false;
                        for (int i = 0; i < selectedItems.size(); i++) {
                            if (selectedItems.get(i).getIndex() == item.getIndex()) {
                                item.setSelected(false);
                                selectedItems.remove(i);
                                allItems.get(allItems.indexOf(item)).setSelected(false);
                                isContain = true;
                                break;
                            }
                        }
                        if (!isContain) {
                            item.setSelected(true);
                            selectedItems.add(item);
                        }
                    } else {
                        selectedItems.clear();
                        selectedItems.add(item);
                    }
                    String title = new StringBuilder(getResources().getString(R.string.ecg_title_select_measurement_data))
                            .append("(")
                            .append(selectedCount)
                            .append(")").toString();
                    if (collapsingToolbar != null) {
                        collapsingToolbar.setTitle(title);
                    }
                    confirmButton.setEnabled(true);
                }
            } else {
                // Outside selection mode the row's measurement and stored index go to the detail
                // screen.
                launchEcgDetail(visibleItems.get(position).getData(), visibleItems.get(position).getIndex());
            }
        }
    };

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With a selection, the chosen measurements are gathered for the output screen. Those
            // with a UUID that EcgUtil finds neither invalid nor local become download targets,
            // except Kardia items whose wave file EcgUtil.createWaveFile builds locally.
            // downloadIndex restarts at the first target.
            if (listAdapter.isSelectionMode() && selectedItems.size() > 0) {
                requestId = 0;
                downloadIndex = 0;
                downloadTargets = null;
                selectedEcgData = null;
                for (EcgItemData item : selectedItems) {
                    // Items without data are skipped; if all are, selectedEcgData stays null and
                    // launchOutputScreen opens nothing.
                    if (item == null || item.getData() == null) {
                        continue;
                    }
                    if (selectedEcgData == null) {
                        selectedEcgData = new ArrayList<EcgData>();
                    }
                    selectedEcgData.add(item.getData());
                    EcgData data = item.getData();
                    String uuid = data.getUuid();
                    if (!EcgUtil.isInvalidUuid(uuid) && !EcgUtil.isLocalUuid(uuid)) {
                        if (downloadTargets == null) {
                            downloadTargets = new ArrayList<EcgData>();
                        }
                        // KardiaDeviceの場合にはファイルを作成する
                        if (EcgUtil.isKardiaDevice(data.getEquipmentCode())) {
                            if (EcgUtil.createWaveFile(mActivity,
                                    data.getEquipmentCode(),
                                    data.getSerialId(),
                                    data.getSourceType(),
                                    data.getUserSlot(),
                                    data.getRecordedDate())) {
                                DebugLog.info(LOG_TAG, "Wave file create success.");
                                continue;
                            }
                        }
                        downloadTargets.add(data);
                    }
                }
                // Downloads need a network (error 1001), a cloud sign-in (error 3030) and a set-up
                // cloud account, and each failure stops here. Otherwise the timeout timer starts
                // and the full-screen indicator is shown, and onDialogShown begins the downloads.
                if (downloadTargets != null && downloadTargets.size() > 0) {
                    if (!Utility.isNetworkActive2(mActivity)) {
                        showErrorDialog(1001, null);
                        DebugLog.info(LOG_TAG, "return no network.");
                        return;
                    }

                    //  クラウドにログインされてない場合
                    if (EcgUtil.isCloudNotSignedIn()) {
                        showErrorDialog(3030, null);
                        DebugLog.info(LOG_TAG, "return cloud not sign in.");
                        return;
                    }

                    if (!EcgUtil.isCloudAccountSetUp()) {
                        DialogHelper.createCloudAccountSetupDialog(mActivity, null).show();
                        DebugLog.info(LOG_TAG, "return cloud account not setup.");
                        return;
                    }

                    startTimeoutTimer();
                    showFullScreenIndicator(true);
                } else {
                    // With no targets, including when every target was a Kardia file built
                    // locally, the output screen opens at once.
                    launchOutputScreen();
                }
            } else if (!isSelectionMode) {
                // The dialog's item order fixes outputMode: the first title (multi) gives 0 and
                // the second (single) gives 1.
                String[] title = {getString(R.string.ecg_multi_selection_title), getString(R.string.ecg_single_selection_title)};
                DialogHelper.createSingleChoiceDialog(EcgMeasurementInfoListActivity.this, title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        outputMode = which;
                        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendEcgHistorySelectReportScreen();
                        enterSelectionMode();
                        dialog.dismiss();
                    }
                }).show();
            }
        }
    };

    /**
     * Position in downloadTargets of the request in flight; completeDownloadEcgWaveFile advances
     * it after each success.
     */
    private int downloadIndex = 0;
    /**
     * Selected measurements whose files must come from the cloud, rebuilt on each confirm; null
     * when none qualify.
     */
    private ArrayList<EcgData> downloadTargets = null;

    /**
     * Cancels and drops the timer so it cannot raise the timeout error later; does nothing when no
     * timer is running.
     */
    private void cancelTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Hides the header and list and shows the empty views. The footer stays when the undated
     * container is visible, so its button remains reachable.
     */
    private void showEmptyState() {
        headerArea.setVisibility(View.GONE);
        if (undatedContainer.getVisibility() != View.VISIBLE) {
            footerArea.setVisibility(View.GONE); // 未日付化ボタンがなければViewを隠す
        }
        emptyMessage.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Back handling is registered before the views exist. It first leaves selection mode;
        // otherwise it exits through backReturnUri or finishes with RESULT_OK and a
        // pause_app_notification extra. The progress overlay stays until filterAndUpdateList hides
        // it after parsing.
        super.onCreate(savedInstanceState);
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.verbose(LOG_TAG, "handleOnBackPressed() Start");
                if (listAdapter != null && listAdapter.isSelectionMode()) {
                    resetToNormalMode();
                } else {
                    if (BaseActivity.backReturnUri(EcgMeasurementInfoListActivity.this, null)) {
                        DebugLog.info(LOG_TAG, "handleOnBackPressed() from launch deeplink.");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("pause_app_notification", true);
                        EcgMeasurementInfoListActivity.this.setResult(Activity.RESULT_OK, intent);
                        EcgMeasurementInfoListActivity.this.finish();
                    }
                }
                DebugLog.verbose(LOG_TAG, "handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
        initViews();
        setProgressVisible(true);
        MainController.getInstance2(mActivity).getEcgVitalData(createFilterCondition());
    }

    /**
     * Undoes enterSelectionMode: clears the count, the selected list and every item's flag, and
     * restores the app-name title. Passing 0 to setHomeAsUpIndicator returns the theme's default
     * indicator. Export and help are shown again.
     */
    private void resetToNormalMode() {
        selectedItems = new ArrayList<>();
        selectedCount = 0;
        isSelectionMode = false;
        clearAllSelections();
        if (collapsingToolbar != null) {
            collapsingToolbar.setTitle(getResources().getString(R.string.ixdadex_connect_app_name));
        }
        actionBar.setHomeAsUpIndicator(0);
        listAdapter.clearSelection();
        listAdapter.setSelectionMode(false);
        listAdapter.notifyDataSetChanged();
        if (exportMenuItem != null) {
            exportMenuItem.setVisible(true);
        }
        if (helpMenuItem != null) {
            helpMenuItem.setVisible(true);
        }
        selectionBar.setVisibility(View.GONE);
    }

    /**
     * Reverse of showEmptyState: header, footer and list shown, empty views hidden.
     */
    private void showListState() {
        headerArea.setVisibility(View.VISIBLE);
        footerArea.setVisibility(View.VISIBLE);

        emptyMessage.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);

        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the adapter to checkbox rows with a close icon and shows the selection bar. Confirm
     * starts disabled and is enabled by the first pick in itemClickListener.
     */
    private void enterSelectionMode() {
        isSelectionMode = true;
        if (collapsingToolbar != null) {
            collapsingToolbar.setTitle(getResources().getString(R.string.ecg_title_select_measurement_data));
        }
        actionBar.setHomeAsUpIndicator(R.drawable.button_close);
        listAdapter.setSelectionMode(true);
        listAdapter.notifyDataSetChanged();
        if (exportMenuItem != null) {
            exportMenuItem.setVisible(false);
        }
        if (helpMenuItem != null) {
            helpMenuItem.setVisible(false);
        }
        selectionBar.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(confirmClickListener);
        confirmButton.setEnabled(false);
    }

    // create filter condition.
    private Condition createFilterCondition() {
        Condition condition = new Condition(10);
        condition.setStartTime(0L);
        ArrayList<DeviceInfo> devices = new ArrayList<>();
        int idxes[] = new int[Constants.dataCodes.size()];
        for (int i = 0; i < Constants.dataCodes.size(); i++) {
            idxes[i] = (Integer) Constants.dataCodes.get(i);
        }
        DeviceInfo device = new DeviceInfo();
        device.setIndexList(idxes);
        devices.add(device);
        condition.setDeviceList(devices);
        return condition;
    }

    /**
     * Can run on the parsing thread or the main thread; setProgressVisible and updateListView push
     * their UI work to the main thread. Removing the handler's callbacks first cancels a pending
     * createListTask, so the list is not built twice.
     */
    private void filterAndUpdateList() {
        // clear all handled task.
        uiHandler.removeCallbacksAndMessages(null);
        setProgressVisible(false);

        // The items' own determination codes serve as the filter list when the user has applied
        // none.
        ArrayList<Integer> determinationList = new ArrayList<>();
        for (EcgItemData item : dataItems) {
            determinationList.add(Integer.valueOf(item.getData().getDetermination2()));
        }
        // After a full reload the list is shown only if some item has data class 0. filterFlags
        // and hasKardiaData then start over so they reflect the new data; otherwise the empty
        // state and no-data error appear.
        if (pendingFullReload) {
            boolean valid = false;
            for (EcgItemData item : dataItems) {
                if (item.getData().getDataClass() == 0) {
                    valid = true;
                    break;
                }
            }
            if (valid) {
                pendingFullReload = false;
                filterFlags = 0;
                hasKardiaData = false;
                if (selectedFilterValues != null && selectedFilterValues.size() != 0) {
                    updateListView(selectedFilterValues);
                } else {
                    // needsFilterRebuild makes the next filter dialog rebuild its rows from the
                    // filterFlags this display computes.
                    needsFilterRebuild = true;
                    updateListView(determinationList);
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showEmptyState();
                        showNoDataError();
                    }
                });
            }
        } else if (selectedFilterValues != null && selectedFilterValues.size() != 0) {
            updateListView(selectedFilterValues);
        } else {
            needsFilterRebuild = true;
            updateListView(determinationList);
        }
    }

    /**
     * <pre>
     * 受取ったデータ情報をリスト用にデータを生成.
     * </pre>
     *
     * @param cursor 対象日付データ
     */
    private void createMeasurementDataList(Cursor cursor) {
        // Runs on a background thread. Consecutive rows sharing device id, serial, user id,
        // sequence number and local start date form one measurement, so rows of one measurement
        // must be adjacent. Each row fills the header fields and one value picked by its
        // table_name code. Example: three rows with one key and codes 4098, 4114 and 4116 give one
        // EcgData with average heart rate, determination and UUID.
        DebugLog.info(LOG_TAG, "createMeasurementDataList() Start");
        boolean hasRow = cursor.moveToFirst();

        // Local copies of the two value column indices, read on every row.
        int colDataValue = this.colDataValue;
        int colDataText = this.colDataText;
        EcgData ecgData = new EcgData();

        int index = 0;
        // Key of the group being built; all values at their sentinels means a new group starts on
        // the current row.
        int deviceId = -1;
        String serialId = null;
        int userId = -1;
        int seqNumber = -1;
        long startDateLocal = -1;

        while (hasRow) {
            if (deviceId == -1 && TextUtils.isEmpty(serialId) && userId == -1 && seqNumber == -1 && startDateLocal == -1) {
                ecgData = new EcgData();
                deviceId = cursor.getInt(colDeviceId);
                serialId = cursor.getString(colSerialId);
                userId = cursor.getInt(colUserId);
                seqNumber = cursor.getInt(colSequenceNumber);
                startDateLocal = Long.parseLong(cursor.getString(colStartDateLocal));
            }
            // Header fields are rewritten from every row of the group. The key columns are equal
            // across the group, and the other columns keep the last row's value.
            ecgData.setEquipmentCode(cursor.getInt(colDeviceId));
            ecgData.setSourceType(cursor.getInt(colUserId));
            ecgData.setSerialId(cursor.getString(colSerialId));
            ecgData.setUserSlot(cursor.getInt(colSequenceNumber));
            ecgData.setMeasuredTimeMs(Long.parseLong(cursor.getString(colStartDateUtc)));
            ecgData.setRecordedDate(Long.parseLong(cursor.getString(colStartDateLocal)));
            ecgData.setUtcTimeMs(Long.parseLong(cursor.getString(colEndDateUtc)));
            ecgData.setDataClass(cursor.getInt(colDeleteFlag));
            ecgData.setRecordedDateLocal(Long.parseLong(cursor.getString(colEndDateLocal)));
            ecgData.setModifiedTimeMs(Long.parseLong(cursor.getString(colTransferStartDate)));
            ecgData.setModelName(cursor.getString(colDeviceType));
            ecgData.setDisplayName(cursor.getString(colTimezoneId));

            // Codes not listed leave the measurement unchanged. 4115 and 4226 parse their number
            // from the value column as text, while the other numeric codes read it as a number.
            switch (cursor.getInt(colTableName)) {
                case 4098:
                    ecgData.setAverageHeartRate(cursor.getInt(colDataValue));
                    break;
                case 4143:
                    ecgData.setHeartRate(cursor.getInt(colDataValue));
                    break;
                case 4148:
                    ecgData.setSecondaryValue(cursor.getLong(colDataValue));
                    break;
                case 4114:
                    ecgData.setDetermination(cursor.getInt(colDataValue));
                    break;
                case 4115:
                    ecgData.setDetermination(Integer.parseInt(cursor.getString(colDataValue)));
                    break;
                case 4116:
                    ecgData.setUuid(cursor.getString(colDataText));
                    break;
                case 4117:
                    ecgData.setKardiaAiVersion(cursor.getString(colDataText));
                    break;
                case 4118:
                    ecgData.setSampleRate(cursor.getInt(colDataValue));
                    break;
                case 4119:
                    ecgData.setMainsFrequency(cursor.getInt(colDataValue));
                    break;
                case 4120:
                    ecgData.setLeadConfiguration(cursor.getInt(colDataValue));
                    break;
                case 4121:
                    ecgData.setMaxDurationSeconds(cursor.getInt(colDataValue));
                    break;
                case 4122:
                    ecgData.setDurationSeconds(cursor.getInt(colDataValue));
                    break;
                case 4123:
                    ecgData.setRawAtcRelativePath(cursor.getString(colDataText));
                    break;
                case 4124:
                    ecgData.setEnhancedAtcRelativePath(cursor.getString(colDataText));
                    break;
                case 4125:
                    ecgData.setDeviceType(cursor.getInt(colDataValue));
                    break;
                case 4225:
                    ecgData.setChannelCount(cursor.getInt(colDataValue));
                    break;
                case 4226:
                    ecgData.setExtraValue(Long.parseLong(cursor.getString(colDataValue)));
                    ecgData.setExtraText(cursor.getString(colDataText));
                    break;
                case 4227:
                    ecgData.setAuxCount(cursor.getInt(colDataValue));
                    break;
                case 4228:
                    ecgData.setComment(cursor.getString(colDataText));
                    break;
                case 4229:
                    ecgData.setInvertedFlag(cursor.getInt(colDataValue));
                    break;
                case 4230:
                    ecgData.setAuxTime(cursor.getLong(colDataValue));
                    break;
                case 4231:
                    ecgData.setFilterType(cursor.getInt(colDataValue));
                    break;
                case 4232:
                    ecgData.setValueLong(cursor.getLong(colDataValue));
                    ecgData.setLabel(cursor.getString(colDataText));
                    break;
                case 4233:
                    ecgData.setTimeOffset(cursor.getLong(colDataValue));
                    break;
                case 4234:
                    ecgData.setExtraValue(cursor.getLong(colDataValue));
                    ecgData.setExtraText(cursor.getString(colDataText));
                    break;
                default:
                    break;
            }
            // The last row finishes the current item and, unless createListTask has already
            // displayed, performs the first display itself. Kept items have data class 0 and a
            // non-zero measured time; a zero time marks an undated measurement, which only sets
            // showUndatedButton.
            if (cursor.isLast()) {
                if (ecgData.getDataClass() == 0) {
                    if (ecgData.getMeasuredTimeMs() != 0L) {
                        EcgItemData item = new EcgItemData();
                        // The final item takes the current index without incrementing, since no
                        // item follows it.
                        item.setIndex(index);
                        item.setSelected(false);
                        item.setData(ecgData);
                        synchronized (allItems) {
                            allItems.add(item);
                        }
                    } else {
                        showUndatedButton = true;
                    }
                }
                // The flag is tested and set under the allItems lock that createListTask also
                // takes. If the task displayed first, later items reach the screen when a scroll
                // reaches the end or another display copies allItems.
                synchronized (allItems) {
                    if (!isCancelForDisplaying) {
                        DebugLog.info(LOG_TAG, "createMeasurementDataList() last mIsCancelForDisplaying");
                        isCancelForDisplaying = true;
                        dataItems = new ArrayList<EcgItemData>(allItems);
                        filterAndUpdateList();
                    }
                }
                DebugLog.info(LOG_TAG, "createMeasurementDataList() Last Data Create Complete");
                break;
            } else {
                // Advances, then compares the new row's key with the group's; a match keeps
                // filling the same EcgData.
                hasRow = cursor.moveToNext();
                // 同じ測定データの行が続く場合は読み込みを続ける.
                if (deviceId == cursor.getInt(colDeviceId) &&
                        TextUtils.equals(serialId, cursor.getString(colSerialId)) &&
                        userId == cursor.getInt(colUserId) &&
                        seqNumber == cursor.getInt(colSequenceNumber) &&
                        startDateLocal == Long.parseLong(cursor.getString(colStartDateLocal))) {
                    continue;
                } else {
                    // A key change finishes the item. index grows only for kept items, so listed
                    // measurements get 0, 1, 2 and so on in cursor order.
                    if (ecgData.getDataClass() == 0) {
                        if (ecgData.getMeasuredTimeMs() != 0L) {
                            EcgItemData item = new EcgItemData();
                            item.setIndex(index);
                            item.setSelected(false);
                            item.setData(ecgData);
                            synchronized (allItems) {
                                allItems.add(item);
                            }
                            index++;
                        } else {
                            showUndatedButton = true;
                        }
                    }

                    // On the first finished item, createListTask is posted for one second later,
                    // so a long cursor shows a partial list early.
                    if (!isFirstProcess) {
                        DebugLog.info(LOG_TAG, "createMeasurementDataList() isFirstProcess");
                        isFirstProcess = true;
                        uiHandler.postDelayed(createListTask, 1000);
                    }
                    // Resetting the key makes the next loop pass start a new EcgData from the row
                    // just reached.
                    deviceId = -1;
                    serialId = null;
                    userId = -1;
                    seqNumber = -1;
                    startDateLocal = -1;
                }
            }
        }
    }

    /**
     * Requests the target at downloadIndex. With a cloud upload id from
     * EcgUtil.getCloudFileSyncData it syncs that file directly; otherwise it asks for sync
     * timestamps over the item's measured and UTC times.
     */
    private void downloadCurrentEcgFile() {
        final EcgData item = downloadTargets.get(downloadIndex);
        final CloudFileSyncData data = EcgUtil.getCloudFileSyncData(getApplicationContext(), item);
        if (data != null && !TextUtils.isEmpty(data.getCloudUploadId())) {
            syncEcgFile(data);
        } else {
            requestSyncTimestamps(item.getMeasuredTimeMs(), item.getUtcTimeMs());
        }
    }

    /**
     * Each request replaces requestId, and completeDownloadEcgWaveFile accepts only a response
     * carrying that id.
     */
    private void requestSyncTimestamps(long fromUtcTimeMs, long testUtcTimeMs) {
        requestId = CloudServerApiController.nextRequestId();
        MainController.getInstance2(this).setSyncTimestamps(requestId, fromUtcTimeMs, testUtcTimeMs);
    }

    private void syncEcgFile(CloudFileSyncData data) {
        requestId = CloudServerApiController.nextRequestId();
        MainController.getInstance2(this).syncCloudFileData(requestId, data);
    }

    /**
     * Must run before anything touches the views. The support action bar is hidden and the
     * MaterialToolbar takes menu and navigation clicks, while actionBar is still kept for the
     * home-indicator changes.
     */
    private void initViews() {
        setContentView(R.layout.activity_ecg_list);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);
        // init Action bar
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        AppBarLayout appLayout = findViewById(R.id.app_bar);
        MaterialToolbar toolbar = (MaterialToolbar) appLayout.findViewById(R.id.toolbar);
        collapsingToolbar =  findViewById(R.id.collapsingToolbar);
        toolbar.setOnMenuItemClickListener(menuItemClickListener);
        // Navigation mirrors the back callback: it leaves selection mode first, otherwise exits
        // through backReturnUri or finishes with RESULT_OK.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listAdapter != null && listAdapter.isSelectionMode()) {
                    resetToNormalMode();
                } else {
                    if (BaseActivity.backReturnUri(EcgMeasurementInfoListActivity.this, null)) {
                        DebugLog.info(LOG_TAG, "onOptionsItemSelected() from launch deeplink.");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("pause_app_notification", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        // Menu items are cached so later code can change their icon, enabled state and visibility.
        Menu menu = toolbar.getMenu();
        filterMenuItem = menu.findItem(R.id.action_filter);
        exportMenuItem = menu.findItem(R.id.action_export);
        helpMenuItem = menu.findItem(R.id.menu_help);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        selectionBar = findViewById(R.id.selection_bar);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        progressOverlay = (LinearLayout) findViewById(R.id.progress_overlay);

        headerArea = findViewById(R.id.header_area);
        footerArea = findViewById(R.id.footer_area);

        emptyMessage = (TextView) findViewById(R.id.empty_message);
        emptyImage = findViewById(R.id.empty_image);
        dateTextView = (TextView) findViewById(R.id.dateText);
        undatedContainer = (ConstraintLayout) findViewById(R.id.undatedContainer);
        undatedButtonLayout = (LinearLayout) findViewById(R.id.undatedButtonLayout);
    }

    /**
     * Clears the selected flag on every item in all three lists; it expects the first display to
     * have set dataItems and visibleItems.
     */
    private void clearAllSelections() {
        for (EcgItemData data : allItems) {
            data.setSelected(false);
        }
        for (EcgItemData data : dataItems) {
            data.setSelected(false);
        }
        for (EcgItemData data : visibleItems) {
            data.setSelected(false);
        }
    }

    /**
     * 症状(Symptoms)情報のフィルタリングロジック.
     *
     * @param filterAdapter 症状フィルターのAdapter
     * @param symptomsBitFlg 症状のビットフラグ
     * @return true：有効値　false：無効値
     */
    private boolean matchesSymptomsFilter(EcgMeasurementListFilterAdapter filterAdapter, long symptomsBitFlg) {
        // No adapter or no rows passes everything, as does a fully selected list. Otherwise the
        // flags match if any selected row does: id 0 matches flags 0, id 1 matches bit 0 set, and
        // Integer.MAX_VALUE matches non-zero flags without bit 0. Example: flags 6 match only the
        // MAX_VALUE row, flags 5 match row 1, and with nothing selected the result is false.
        if (filterAdapter == null || filterAdapter.getItems() == null || filterAdapter.getItems().isEmpty()) {
            return true;
        }
        List<EcgFilterModel> filterModels = filterAdapter.getItems();
        ArrayList<Integer> symptomsList = new ArrayList<>();
        boolean isAll = true;
        for (EcgFilterModel filterModel : filterModels) {
            if (filterModel.isSelected()) {
                symptomsList.add(Integer.valueOf(filterModel.getId()));
            }
            if (!filterModel.isSelected()) {
                isAll = false;
            }
        }
        if (isAll) {
            return true;
        }
        for (Integer symptom : symptomsList) {
            int item = symptom;
            if (item == 0 && symptomsBitFlg == 0L) {
                return true;
            }
            if (item == 1 && (symptomsBitFlg & 1L) == 1L) {
                return true;
            }
            if (item == Integer.MAX_VALUE) {
                // 症状なし以外を全て対象にする
                if (symptomsBitFlg != 0L && (symptomsBitFlg & 1L) != 1L) {
                    return true;
                }
                DebugLog.debug(LOG_TAG, "isMatchesSymptomsFilter() Not matches return false");
            }
        }
        return false;
    }

    /**
     * Shows the tutorial dialog with this activity as the callback that records it as shown.
     */
    private void showTutorial() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        new EcgMeasurementInfoListTutorialFragment(this).show(ft, EcgMeasurementInfoListTutorialFragment.TAG);
    }

    /**
     * Always cancels the timer first, then opens the output screen only when something was
     * collected. It passes the data, outputMode and flow id 103, set just before.
     */
    private void launchOutputScreen() {
        cancelTimeoutTimer();
        if (selectedEcgData != null && selectedEcgData.size() > 0) {
            setFlowId(103); // 画面フロー情報設定.
            Intent sendIntent = new Intent();
            sendIntent.putExtra("flow_id", getFlowId());
            sendIntent.putExtra("ecg_select_data", selectedEcgData);
            sendIntent.putExtra("ecg_output_mode", outputMode);
            int code = mViewController.getMoveToActivity2(mActivity, 176, getFlowId(), 2);
            mViewController.openScreenWithIntent(mActivity, code, sendIntent);
        }
    }

    /**
     * The flow value is 3 for Kardia device items and 2 otherwise, and it chooses the target
     * screen. The list index goes out as ecg_measured_data_list_index so a returned result can
     * find the item.
     */
    private void launchEcgDetail(EcgData ecgData, final int index) {
        if (ecgData != null && !isDetailLaunched) {
            // 画面フロー情報設定.
            setFlowId(94);
            // 画面間データ引き渡し.
            Intent sendIntent = new Intent();
            sendIntent.putExtra("flow_id", getFlowId());
            sendIntent.putExtra("ecg_data_model", ecgData);
            sendIntent.putExtra("ecg_select_device_id", ecgData.getEquipmentCode());
            sendIntent.putExtra("ecg_measured_data_list_index", index);
            // 画面遷移情報取得.
            int flow = 3;
            // Kardia本体以外の場合
            if (!EcgUtil.isKardiaDevice(ecgData.getEquipmentCode())) {
                flow = 2;
            }
            int code = mViewController.getMoveToActivity2(mActivity, 176, getFlowId(), flow);
            // 画面遷移.
            mViewController.openScreenWithIntent(mActivity, code, sendIntent);
            isDetailLaunched = true;
        }
    }

    /**
     * フィルター設定画面で利用するリストを生成する.
     *
     * @param determinationList       所見リストビュー
     * @param symptomsList            症状リストビュー
     * @return 生成できた場合true
     */
    private boolean buildFilterLists(final LinearLayout determinationList, final LinearLayout symptomsList) {
        // Must run after showFilterDialog has bound the dialog's checkboxes. On the first call
        // both lead states start on and the rows are forced to build. Later calls rebuild only
        // when needsFilterRebuild was set, and otherwise keep earlier choices.
        if (firstFilterAdapter == null) {
            checkBoxFirst.setChecked(true);
            checkBoxSecond.setChecked(true);
            checkedA = true;
            checkedB = true;
            needsFilterRebuild = true;
        }
        if (needsFilterRebuild) {
            needsFilterRebuild = false;
            int[][] determinationData;
            // filterFlags picks the determination table. A value of 0 means no item has been
            // classified, so nothing is built and false is returned.
            switch (filterFlags) {
                case 1:
                    determinationData = EcgUtil.DETERMINATION_FILTERS_NON_KARDIA;
                    break;
                case 2:
                    determinationData = EcgUtil.DETERMINATION_FILTERS_KARDIA;
                    break;
                case 3:
                    determinationData = EcgUtil.DETERMINATION_FILTERS_ALL;
                    break;
                default:
                    determinationData = null;
                    break;
            }
            if (determinationData == null) {
                return false;
            }
            List<EcgFilterModel> firstFilterModels = new ArrayList<>();
            for (int i = 0; i < determinationData.length; i++) {
                // Each table row supplies an id, a string resource and a third value, and every
                // row starts selected.
                firstFilterModels.add(new EcgFilterModel(determinationData[i][0], getString(determinationData[i][1]), determinationData[i][2], true));
            }
            firstFilterAdapter = new EcgMeasurementListFilterAdapter(this, firstFilterModels);

            int[][] symptomsData = EcgUtil.SYMPTOMS_FILTERS;
            List<EcgFilterModel> symptomsFilterModels = new ArrayList<>();
            for (int i = 0; i < symptomsData.length; i++) {
                symptomsFilterModels.add(new EcgFilterModel(symptomsData[i][0], getString(symptomsData[i][1]), symptomsData[i][2], true));
            }
            secondFilterAdapter = new EcgMeasurementListFilterAdapter(this, symptomsFilterModels);
        }
        // Rows are inflated into the fresh dialog layout on each open and forward clicks, with
        // their position, to the group listeners.
        for (int i = 0; i < firstFilterAdapter.getCount(); i++) {
            final int c = i;
            View view = firstFilterAdapter.getView(i, null, determinationList);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstItemClickListener.onItemClick(null, view, c, 0);
                }
            });
            determinationList.addView(view);
        }
        for (int i = 0; i < secondFilterAdapter.getCount(); i++) {
            final int c = i;
            View view = secondFilterAdapter.getView(i, null, symptomsList);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    secondItemClickListener.onItemClick(null, view, c, 0);
                }
            });
            symptomsList.addView(view);
        }

        // The snapshots taken here are what Cancel restores, so they hold the state at the time
        // the dialog opened.
        updateAllCheckBoxFirst();
        firstFilterAdapter.backupItems();
        firstFilterAdapter.notifyDataSetChanged();
        updateAllCheckBoxSecond();
        secondFilterAdapter.backupItems();
        secondFilterAdapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Keeps the tri-state group box in step with the adapter. None chosen gives unchecked and not
     * selected, all gives checked and selected, and some gives unchecked but selected with a
     * partial drawable. isSelected therefore means at least one is chosen and isChecked means all
     * are, which the Apply checks rely on.
     */
    private void updateAllCheckBoxFirst() {
        int tmpCount = firstFilterAdapter.getSelectedCount();
        if (tmpCount == 0) {
            allCheckBoxFirst.setChecked(false);
            allCheckBoxFirst.setSelected(false);
            allCheckBoxFirst.setBackground(null);
            allCheckBoxFirst.setButtonDrawable(R.drawable.common_btn_ic_normal);
            allCheckBoxFirst.setBackgroundResource(R.drawable.common_btn_ic_normal);
        } else if (tmpCount == firstFilterAdapter.getCount()) {
            allCheckBoxFirst.setChecked(true);
            allCheckBoxFirst.setSelected(true);
            allCheckBoxFirst.setBackground(null);
            allCheckBoxFirst.setButtonDrawable(R.drawable.common_btn_ic_put_check);
            allCheckBoxFirst.setBackgroundResource(R.drawable.common_btn_ic_put_check);
        } else {
            allCheckBoxFirst.setChecked(false);
            allCheckBoxFirst.setSelected(true);
            allCheckBoxFirst.setButtonDrawable(R.drawable.common_settings_partial_selection);
            allCheckBoxFirst.setBackgroundResource(R.drawable.common_settings_partial_selection);
        }
    }

    /**
     * Same tri-state rule for the symptom group, e.g. 1 of 4 chosen gives unchecked but selected.
     */
    private void updateAllCheckBoxSecond() {
        int tmpCount = secondFilterAdapter.getSelectedCount();
        if (tmpCount == 0) {
            allCheckBoxSecond.setChecked(false);
            allCheckBoxSecond.setSelected(false);
            allCheckBoxSecond.setBackground(null);
            allCheckBoxSecond.setButtonDrawable(R.drawable.common_btn_ic_normal);
            allCheckBoxSecond.setBackgroundResource(R.drawable.common_btn_ic_normal);
        } else if (tmpCount == secondFilterAdapter.getCount()) {
            allCheckBoxSecond.setChecked(true);
            allCheckBoxSecond.setSelected(true);
            allCheckBoxSecond.setBackground(null);
            allCheckBoxSecond.setButtonDrawable(R.drawable.common_btn_ic_put_check);
            allCheckBoxSecond.setBackgroundResource(R.drawable.common_btn_ic_put_check);
        } else {
            allCheckBoxSecond.setChecked(false);
            allCheckBoxSecond.setSelected(true);
            allCheckBoxSecond.setButtonDrawable(R.drawable.common_settings_partial_selection);
            allCheckBoxSecond.setBackgroundResource(R.drawable.common_settings_partial_selection);
        }
    }

    /**
     * After timeoutMillis (180000 ms, three minutes), unless launchOutputScreen or an error dialog
     * cancels it first, the timer thread posts to the main handler. That hides the indicator and
     * shows error 2001.
     */
    private void startTimeoutTimer() {
        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showFullScreenIndicator(false);
                        showErrorDialog(2001, null);
                    }
                });
            }
        };
        timeoutTimer = new Timer();
        timeoutTimer.schedule(timerTask, timeoutMillis);
    }

    /**
     * Shows error 3019 after resetting the common controller; its button exits through
     * closeClickListener.
     */
    private void showNoDataError() {
        setProgressVisible(false);
        StateMachine.getInstance(mActivity).getCommonController().reset();
        showSystemErrorDialog(
                3019,
                null,
                closeClickListener,
                null);
    }

    /**
     * Stops the timer so the timeout error cannot follow this one, records the code and shows a
     * dialog whose button only dismisses.
     */
    private void showErrorDialog(int errorCode, String detailInfo) {
        cancelTimeoutTimer();
        mSystemErrorCode = errorCode;
        showSystemErrorDialog(
                errorCode,
                detailInfo,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                null);
    }

    /**
     * Each call inflates a new layout and rebinds the checkbox fields to it, so the row, lead and
     * group handlers act on the dialog being shown.
     */
    private void showFilterDialog() {
        View inflatedView = this.mActivity.getLayoutInflater().inflate(R.layout.activity_ecg_list_filter, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity);
        builder.setView(inflatedView);

        builder.setPositiveButton(getString(R.string.common_apply),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The filter icon shows as active when either group is not fully selected,
                        // or when lead rows are shown and either lead box is off. Only the
                        // determination choice is stored; updateListView reads the symptom adapter
                        // and the lead boxes directly.
                        final int countA = firstFilterAdapter.getSelectedCount();
                        final int countB = secondFilterAdapter.getSelectedCount();
                        if ((countA < firstFilterAdapter.getCount()) || (countB < secondFilterAdapter.getCount())) {
                            // フィルター有効アイコン
                            filterMenuItem.setIcon(AppCompatResources.getDrawable(mActivity,
                                    R.drawable.common_ic_filter_utilized));
                        } else {
                            if (hasKardiaData && (!(checkBoxFirst.isChecked()) || !(checkBoxSecond.isChecked()))) {
                                filterMenuItem.setIcon(AppCompatResources.getDrawable(mActivity,
                                        R.drawable.common_ic_filter_utilized));
                            } else {
                                // フィルター未設定アイコン
                                filterMenuItem.setIcon(AppCompatResources.getDrawable(mActivity,
                                        R.drawable.common_ic_filter));
                            }
                        }

                        selectedFilterValues = firstFilterAdapter.getSelectedValues();
                        updateListView(selectedFilterValues);
                    }
                });
        builder.setNegativeButton(getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // 元に戻す
                        firstFilterAdapter.restoreItems();
                        // Lead states are restored together with the rows, so Cancel leaves the
                        // list filter as it was when the dialog opened.
                        secondFilterAdapter.restoreItems();
                        // A changed lead state comes from the lead rows, which show the boxes
                        // with these states, so both are set back together.
                        if (checkedA != savedCheckedA || checkedB != savedCheckedB) {
                            checkedA = savedCheckedA;
                            checkedB = savedCheckedB;
                            checkBoxFirst.setChecked(checkedA);
                            checkBoxSecond.setChecked(checkedB);
                        }
                    }
                });
        allCheckBoxFirst = inflatedView.findViewById(R.id.allCheckBox1);
        checkBoxFirst = inflatedView.findViewById(R.id.checkBox1);

        checkBoxSecond = inflatedView.findViewById(R.id.checkBox2);
        allCheckBoxSecond = inflatedView.findViewById(R.id.allCheckBox2);

        // The lead rows and their stored states are shown only when hasKardiaData is set.
        if (hasKardiaData) {
            inflatedView.findViewById(R.id.kardia_tv).setVisibility(View.VISIBLE);
            checkBoxFirst.setChecked(checkedA);
            checkBoxSecond.setChecked(checkedB);
        } else {
            inflatedView.findViewById(R.id.kardia_tv).setVisibility(View.GONE);
        }

        final LinearLayout determinationList = inflatedView.findViewById(R.id.determination_list);
        final LinearLayout symptomsList = inflatedView.findViewById(R.id.symptoms_list);
        // When no determination table applies, the dialog is not shown at all.
        if (!buildFilterLists(determinationList, symptomsList)) {
            DebugLog.warn(LOG_TAG, "showFilterDialog() : Create filter list Unsuccessful.");
            return;
        }
        // The lead states at dialog open, which Cancel restores.
        savedCheckedA = checkedA;
        savedCheckedB = checkedB;

        // Each lead row flips its flag and box together. Apply then needs at least one lead on and
        // something chosen in both groups.
        inflatedView.findViewById(R.id.text1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedA = !checkedA;
                checkBoxFirst.setChecked(checkedA);
                if (!checkedA && !checkedB) {
                    filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else if (firstFilterAdapter.getSelectedCount() == 0 || secondFilterAdapter.getSelectedCount() == 0) {
                    filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });
        // Second lead row, with the same rule as the first.
        inflatedView.findViewById(R.id.text2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedB = !checkedB;
                checkBoxSecond.setChecked(checkedB);
                if (!checkedA && !checkedB) {
                    filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else if (firstFilterAdapter.getSelectedCount() == 0 || secondFilterAdapter.getSelectedCount() == 0) {
                    filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });

        // The group box toggles between all and none. A checked box clears every row and disables
        // Apply. An unchecked box, including the partial state, selects every row and enables
        // Apply when the lead rule and the symptom group allow it. Example: 2 of 5 chosen, one tap
        // gives 5 of 5.
        inflatedView.findViewById(R.id.allCheckArea1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allCheckBoxFirst.isChecked()) {
                    firstFilterAdapter.setAllChecked(false);
                    filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    allCheckBoxFirst.setButtonDrawable(R.drawable.common_btn_ic_normal);
                    allCheckBoxFirst.setBackgroundResource(R.drawable.common_btn_ic_normal);
                    allCheckBoxFirst.setSelected(false);
                } else {
                    if (hasKardiaData && !checkBoxFirst.isChecked() && !checkBoxSecond.isChecked()) {
                        filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    } else if (!allCheckBoxSecond.isSelected()) {
                        filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    } else {
                        filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    }
                    firstFilterAdapter.setAllChecked(true);
                    allCheckBoxFirst.setButtonDrawable(R.drawable.common_btn_ic_put_check);
                    allCheckBoxFirst.setBackgroundResource(R.drawable.common_btn_ic_put_check);
                    allCheckBoxFirst.setSelected(true);
                }
                // Flipping the checked state last makes the box agree with the new all-or-none
                // state.
                allCheckBoxFirst.setChecked(!allCheckBoxFirst.isChecked());
                firstFilterAdapter.notifyDataSetChanged();
            }
        });

        // Same toggle for the symptom group, checked against the determination group's selection.
        inflatedView.findViewById(R.id.allCheckArea2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allCheckBoxSecond.isChecked()) {
                    secondFilterAdapter.setAllChecked(false);
                    filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    allCheckBoxSecond.setButtonDrawable(R.drawable.common_btn_ic_normal);
                    allCheckBoxSecond.setBackgroundResource(R.drawable.common_btn_ic_normal);
                    allCheckBoxSecond.setSelected(false);
                } else {
                    if (hasKardiaData && !checkBoxFirst.isChecked() && !checkBoxSecond.isChecked()) {
                        filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    } else if (!allCheckBoxFirst.isSelected()) {
                        filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    } else {
                        filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    }
                    secondFilterAdapter.setAllChecked(true);
                    allCheckBoxSecond.setButtonDrawable(R.drawable.common_btn_ic_put_check);
                    allCheckBoxSecond.setBackgroundResource(R.drawable.common_btn_ic_put_check);
                    allCheckBoxSecond.setSelected(true);
                }
                allCheckBoxSecond.setChecked(!allCheckBoxSecond.isChecked());
                secondFilterAdapter.notifyDataSetChanged();
            }
        });
        // The dialog does not close on an outside touch, so the user must pick Apply or Cancel.
        filterDialog = builder.create();
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setCanceledOnTouchOutside(false);
        filterDialog.show();
    }

    /**
     * Showing adds a new fragment under FullScreenIndicatorFragment.TAG. Hiding finds it by that
     * tag, dismisses and removes it, and does nothing when none is found.
     */
    private void showFullScreenIndicator(boolean show) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (show) {
            String message = getString(R.string.common_processing);
            FullScreenIndicatorFragment fr = new FullScreenIndicatorFragment(this, message);
            fr.show(ft, FullScreenIndicatorFragment.TAG);
        } else {
            Fragment fr = getSupportFragmentManager().findFragmentByTag(FullScreenIndicatorFragment.TAG);
            if (fr != null) {
                ((FullScreenIndicatorFragment) fr).dismiss();
                ft.remove(fr).commit();
            }
        }
    }

    /**
     * 最終データリスト更新
     *
     * @param firstFilters 所見
     */
    private void updateListView(ArrayList<Integer> firstFilters) {
        // Rebuilds visibleItems from dataItems, considering only items with data class 0. It also
        // recomputes filterFlags and hasKardiaData, then posts the screen update to the main
        // thread.
        DebugLog.info(LOG_TAG, "updateListView() Start");
        // new view
        visibleItems = new ArrayList<EcgItemData>();

        synchronized (allItems) {
            // allItems larger than the copy means parsing has added more, so a scroll to the end
            // may load again.
            if (allItems.size() > dataItems.size()) {
                hasMoreData = true;
            }
        }

        hasVisibleData = false;
        for (EcgItemData item : dataItems) {
            EcgData data = item.getData();
            if (data.getDataClass() != 0) {
                continue;
            }
            hasVisibleData = true;
            int determinationCode = item.getData().getDetermination2();
            boolean symptomsTestResult = matchesSymptomsFilter(secondFilterAdapter, item.getData().getExtraValue2());

            // For other codes an item needs a value in firstFilters that
            // EcgUtil.isCompatibleVariety accepts, together with a symptom match.
            if (determinationCode != 218 && determinationCode != 298) {
                // 所見と症状の両方に一致するか
                boolean determinationMatched = false;
                Iterator<Integer> iterator = firstFilters.iterator();
                while (iterator.hasNext()) {
                    if (EcgUtil.isCompatibleVariety(determinationCode, iterator.next()) && symptomsTestResult) {
                        determinationMatched = true;
                        break;
                    }
                }
                // Lead filter: before the dialog exists, or with both boxes on, everything passes.
                // Only the first box keeps lead configuration 1, only the second keeps 6, and with
                // neither on the item is kept.
                if (determinationMatched) {
                    if ((checkBoxFirst == null) || (checkBoxSecond == null)) {
                        visibleItems.add(item);
                    } else if (checkBoxFirst.isChecked() && checkBoxSecond.isChecked()) {
                        visibleItems.add(item);
                    } else if (checkBoxFirst.isChecked() && !checkBoxSecond.isChecked()) {
                        if (data.getLeadConfiguration() == 1) {
                            visibleItems.add(item);
                        }
                    } else if (!checkBoxFirst.isChecked() && checkBoxSecond.isChecked()) {
                        if (data.getLeadConfiguration() == 6) {
                            visibleItems.add(item);
                        }
                    } else {
                        visibleItems.add(item);
                    }
                }
            } else {
                // Codes 218 and 298 are shown before the dialog exists. After that they appear
                // only when both groups are fully selected, symptoms match, and a checked lead box
                // matches configuration 1 or 6.
                if (allCheckBoxFirst == null) {
                    visibleItems.add(item);
                } else if (allCheckBoxFirst.isChecked()
                        && allCheckBoxSecond.isChecked()
                        && symptomsTestResult) {
                    if (checkBoxFirst.isChecked() && (data.getLeadConfiguration() == 1)) {
                        visibleItems.add(item);
                    } else if (checkBoxSecond.isChecked() && (data.getLeadConfiguration() == 6)) {
                        visibleItems.add(item);
                    }
                }
            }

            // Flags accumulate over every item seen, including items filtered out, so the dialog's
            // table covers all loaded device kinds.
            if (EcgUtil.isKardiaDevice(data.getEquipmentCode())) {
                filterFlags |= 2;
            } else {
                filterFlags |= 1;
                if (data.getLeadConfiguration() == 6) {
                    hasKardiaData = true;
                }
            }
        }

        // UI changes are posted to the main thread because this can run on the parsing thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // update UI in main thread.
                if (visibleItems.size() == 0) {
                    showEmptyState();
                    if (!hasVisibleData) {
                        showNoDataError();
                    }
                    dateTextView.setText("");
                } else {
                    // isLoadingMore is cleared only here, so a scroll load counts as finished only
                    // when it yields rows.
                    showListState();
                    isLoadingMore = false;
                    // The adapter and scroll listener are attached once; later displays swap the
                    // adapter's items.
                    if (listAdapter == null) {
                        listAdapter = new EcgMeasurementListAdapter(mActivity, visibleItems);
                        listAdapter.setItemClickListener(itemClickListener);
                        recyclerView.addOnScrollListener(scrollListener);
                        recyclerView.setAdapter(listAdapter);
                    } else {
                        listAdapter.setItems(visibleItems);
                        listAdapter.notifyDataSetChanged();
                    }
                    EcgData ecgData = visibleItems.get(0).getData();
                    SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.common_parts_date_format_monthday));
                    dateTextView.setText(sdf.format(ecgData.getMeasuredTimeMs()));
                }

                // 測定の日付が無い場合、未日付化データの項目を表示する
                if (showUndatedButton) {
                    // showUndatedButton stays set once any undated measurement is parsed, until a
                    // full reload clears it.
                    undatedContainer.setVisibility(View.VISIBLE);
                    undatedButtonLayout.setClickable(true);
                    undatedButtonLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(EcgMeasurementInfoListActivity.this.mActivity, UndatedListActivity.class);
                            intent.putExtra("undated_view_type_key", 0);
                            undatedLauncher.launch(intent);
                        }
                    });
                } else {
                    undatedContainer.setVisibility(View.GONE);
                    undatedButtonLayout.setClickable(false);
                    undatedButtonLayout.setOnClickListener(null);
                }
            }
        });
    }

    /**
     * プログレス画面の表示状態を設定する.
     *
     * @param isVisible Progress表示有無
     */
    private void setProgressVisible(final boolean isVisible) {
        // Posted to the main thread. While the overlay is visible it consumes every touch and the
        // filter menu is disabled, so the list cannot be used during loading.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isVisible) {
                    if (filterMenuItem != null) {
                        filterMenuItem.setEnabled(false);
                    }
                    progressOverlay.setVisibility(View.VISIBLE);
                    progressOverlay.performClick();
                    progressOverlay.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                } else {
                    if (filterMenuItem != null) {
                        filterMenuItem.setEnabled(true);
                    }
                    progressOverlay.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Responses whose id differs from requestId are logged and ignored. On success the next target
     * is requested; after the last one (size equals downloadIndex + 1, e.g. index 2 of 3 targets)
     * the indicator closes and the output screen opens.
     */
    @Override
    public void completeDownloadEcgWaveFile(ResultInfo resultInfo, int responseId) {
        DebugLog.info(LOG_TAG, "completeDownloadEcgWaveFile() Result : " + resultInfo);
        DebugLog.info(LOG_TAG, "completeDownloadEcgWaveFile() requestId : " + responseId);
        if (resultInfo != null) {
            if (requestId == responseId) {
                // ダウンロードに成功した場合
                if (resultInfo.getResultCode() == 0) {
                    // atcファイルの取得が全部終わったか
                    if (downloadTargets.size() == downloadIndex + 1){
                        DebugLog.info(LOG_TAG, "completeDownloadEcgWaveFile() atc download complete.");
                        showFullScreenIndicator(false);
                        launchOutputScreen();
                    } else {
                        DebugLog.info(LOG_TAG, "completeDownloadEcgWaveFile() atc download continue...");
                        downloadIndex++;
                        downloadCurrentEcgFile();
                    }
                } else {
                    // 失敗した場合
                    mainHandler.post(new Runnable() {
                       @Override
                       public void run() {
                           requestId = 0;
                           showFullScreenIndicator(false);
                           int errorCode = SystemErrorCode.toErrorCode(resultInfo.getResultCode());
                           showErrorDialog(errorCode, resultInfo.getDetailInfo());
                       }
                    });
                }
            } else {
                DebugLog.info(LOG_TAG, "completeDownloadEcgWaveFile() Other request.");
            }
        } else {
            // A null result gives error 2001 and also zeroes requestId.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    requestId = 0;
                    showFullScreenIndicator(false);
                    showErrorDialog(2001, null);
                }
            });
        }
    }

    @Override
    public void completeGetVitalData(ResultInfo resultInfo, Cursor cursor) {
        // Checks errors in order: a null result gives 2001, a null cursor 2002, a non-zero result
        // code is mapped by SystemErrorCode, and an empty cursor gives 3019. Deep-link launches
        // show the no-data dialog; others get a dialog that finishes the activity.
        super.completeGetVitalData(resultInfo, cursor);
        DebugLog.info(LOG_TAG, "completeGetVitalData() Start");

        // Progress表示.
        setProgressVisible(true);

        // エラーチェック.
        mSystemErrorCode = -1;
        if (resultInfo == null) {
            DebugLog.error(LOG_TAG, "completeGetVitalData() ResultInfo is null");
            mSystemErrorCode = 2001;
        } else {
            if (cursor == null) {
                DebugLog.error(LOG_TAG, "completeGetVitalData() cursor is null");
                mSystemErrorCode = 2002;
            } else if (resultInfo.getResultCode() != 0) {
                DebugLog.error(LOG_TAG, "completeGetVitalData() ResultCode is " + resultInfo.getResultCode());
                mSystemErrorCode = SystemErrorCode.toErrorCode(resultInfo.getResultCode());
            } else if (!cursor.moveToFirst()) {
                DebugLog.error(LOG_TAG, "completeGetVitalData() data is zero.");
                mSystemErrorCode = 3019;
            }
        }

        // エラー時処理.
        if (mSystemErrorCode != -1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (BaseActivity.sIsDeepLink) {
                        showNoDataError();
                        return; // stop at here.
                    }

                    showSystemErrorDialog(
                                          mSystemErrorCode,
                                          null,
                                          (dialog, id) -> {
                                              dialog.dismiss();
                                              finish();
                                          },
                                          null);

                }
            });
            return; // stop here.
        }

        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column. The indices
        // are set here, before the parsing thread reads them.
        colDeviceId = cursor.getColumnIndexOrThrow("DEVICE_ID");
        colSerialId = cursor.getColumnIndexOrThrow("DEVICE_SERIAL_ID");
        colUserId = cursor.getColumnIndexOrThrow("DEVICE_USER_ID");
        colSequenceNumber = cursor.getColumnIndexOrThrow("SEQUENCE_NUMBER");
        colDataValue = cursor.getColumnIndexOrThrow("DATA_VALUE");
        colDataText = cursor.getColumnIndexOrThrow("DATA_TEXT");
        colDeleteFlag = cursor.getColumnIndexOrThrow("DELETE_FLAG");
        colStartDateLocal = cursor.getColumnIndexOrThrow("START_DATE_LOCAL");
        colStartDateUtc = cursor.getColumnIndexOrThrow("START_DATE_UTC");
        colTableName = cursor.getColumnIndexOrThrow("table_name");
        colEndDateUtc = cursor.getColumnIndexOrThrow("END_DATE_UTC");
        colEndDateLocal = cursor.getColumnIndexOrThrow("END_DATE_LOCAL");
        colTransferStartDate = cursor.getColumnIndexOrThrow("TRANSFER_START_DATE");
        colDeviceType = cursor.getColumnIndexOrThrow("DEVICE_TYPE");
        colTimezoneId = cursor.getColumnIndexOrThrow("TIMEZONE_ID");

        // Parsing runs on a new thread. It appends under the allItems lock and triggers the first
        // display itself or through createListTask.
        new Thread(new Runnable() {
            @Override
            public void run() {
                createMeasurementDataList(cursor);
            }
        }).start();
    }

    @Override
    public ActivityResultLauncher<Intent> getActivityResultLauncher() {
        // Exposes the result launcher so screens started through it report to this activity.
        return undatedLauncher;
    }

    @Override
    public void onShown(Context context) {
        DebugLog.debug(LOG_TAG, "dialogShownCallback()");
        // Marks the tutorial as shown so onResume does not post it again.
        SettingManager.getInstance().setTutorialShown(context, true);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending createListTask so it cannot run after the activity is destroyed.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    /**
     * チュートリアル未表示の場合は表示する
     */
    @Override
    protected void onResume() {
        // isDetailLaunched is cleared on every return so a new tap can open a detail screen. While
        // the tutorial is not yet marked shown, it is posted 500 ms later through the overlay
        // view.
        isDetailLaunched = false;
        super.onResume();
        if (!SettingManager.getInstance().getSettingData(mActivity).isTutorialShown()) {
            progressOverlay.postDelayed(() -> showTutorial(), 500L);
        } else {
            DebugLog.debug(LOG_TAG, "onCreate() Ecg Measurement Info List Tutorial already shown");
        }
    }

    @Override
    public void onDialogShown() {
        // Starts the download sequence on a new thread from the target at downloadIndex. The
        // confirm path sets the targets and shows the full-screen indicator, created with this
        // activity as its callback listener, just before.
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                downloadCurrentEcgFile();
            }
        });
        loadThread.start();
    }

    /**
     * List entry pairing a measurement with its parse-order index and a selection flag. The index
     * identifies an item across list copies and removals.
     */
    public static class EcgItemData {
        private int index;
        private boolean selected;
        private EcgData data;

        /**
         * Static accessor used by the result callback; it returns the same value as getIndex.
         */
        static int indexOf(EcgItemData data) {
            return data.index;
        }

        public boolean isSelected() {
            return selected;
        }

        public EcgData getData() {
            return data;
        }

        public int getIndex() {
            return index;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setData(EcgData data) {
            this.data = data;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
