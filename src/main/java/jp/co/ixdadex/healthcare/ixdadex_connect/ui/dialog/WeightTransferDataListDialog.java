/*
 * Shows a confirmation dialog listing transferred weight records, with the records that fall
 * inside a band around a stored reference weight checked in advance. The constructor does all the
 * work in order: initData builds the rows and counters, createDialog wires the views,
 * updateListView and updateCountText fill them, and the dialog is shown. The items list and the
 * pendingCount and otherCount counters are shared by the row click listener, the select-all toggle
 * and the labels. On confirm every record is written back, with unchecked ones flagged deleted,
 * and the reference weight, alerts, panels and cloud sync are updated before the activity is
 * called back. The activity must implement CallBackListener and, for later steps, be a
 * BaseActivity and a DashboardActivity.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentWeightFilteringSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.WeightTransferDataListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.condition.ConditionCreator;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.PanelUtils;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * 体重データ一覧ダイアログ
 *
 */
public class WeightTransferDataListDialog {

    public static final String TAG = "WeightTransferDataListDialog";

    /** アクティビティ */
    private final Activity activity;

    /** 呼び元コールバックリスナー */
    public CallBackListener callBackListener;
    /** コールバックリスナーインターフェース */
    public interface CallBackListener {
        /**
         * Called from finishDialog after either button is pressed, once the dialog has been
         * dismissed.
         */
        void finishWeightTransferDataListDialog();
    }

    /** 体重データリスト */
    private final ArrayList vitalDataList;
    /** ダイアログにて表示対象体重データリスト */
    private ArrayList items;
    /** ダイアログにて非表示対象体重データリスト */
    private ArrayList excludedItems;

    /** 表示単位 */
    private int unitType;
    /** ダイアログ内のリストビュー */
    private ListView listView;
    /** ダイアログ内のすべて選択チェックボックス */
    private CheckBox selectAllCheckBox;
    /** ダイアログ内のリストビュー上の件数ラベル */
    private TextView countLabel;
    /** ダイアログ内のリストビュー上のその他件数ラベル */
    private TextView extraCountLabel;
    /** ダイアログ内のリストビュー上が 0 件の場合に表示される View */
    private TextView emptyView;
    /** ダイアログ内のリストビューのアダプタ */
    private WeightTransferDataListAdapter adapter;

    /** リストビュー上の選択項目数 */
    private int pendingCount = 0;
    /** リスト上の「その他」件数 */
    private int otherCount = 0;

    /**
     * コンストラクタ
     *
     * @param activity アクティビティ
     * @param vitalDataList 体重データリスト
     */
    public WeightTransferDataListDialog(final Activity activity, final ArrayList vitalDataList) {
        this.activity = activity;
        this.vitalDataList = vitalDataList;
        // The cast runs before any data check, so an activity that does not implement
        // CallBackListener fails here with ClassCastException even when no dialog would be shown.
        callBackListener = (CallBackListener) activity;

        // A nonzero result ends construction: no dialog is shown, the weight transfer flag is left
        // as it was, and the callback is not invoked.
        if (initData() != 0) {
            DebugLog.logErrorMessage(TAG, "WeightTransferDataListDialog() initialData fail");
            return;
        }

        // The flag is cleared only after initData succeeded, so a list with no usable records
        // leaves it set.
        SettingManager.getInstance().setWeightTransferFlag(activity, false);

        AlertDialog dialog = createDialog();
        // The no-title feature is requested before show(), because the window content is only
        // built when the dialog is first shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        dialog.setCanceledOnTouchOutside(false);

        // Passing false shows only the pre-checked rows when the select-all box is visible, and
        // every row when it is hidden.
        this.updateListView(false);
        this.updateCountText();
        dialog.show();
    }

    /**
     * initData
     *
     */
    private int initData() {

        // isSkip stays true for a null list, an empty list, or a list where every start date is 0;
        // any of these makes initData return 1.
        boolean isSkip = true;
        // 開始日時が「0」以外の体重データが存在するか確認する
        if (vitalDataList != null) {
            if (vitalDataList.size() > 0) {
                for(Object data: vitalDataList) {
                    if (!(((VitalData)data).getStartDate() == 0)) {
                        isSkip = false;
                        break;
                    }
                }
            }
        }
        if (isSkip) {
            return 1;
        }

        items = new ArrayList();
        unitType = SettingManager.getInstance().getUnitSetting(activity).getWeightUnit();

        // Both helpers return Float.MIN_VALUE on failure; it is the smallest positive float, not a
        // negative number, so it is only ever compared for equality.
        float arrangeThreshold = this.getArrangeThreshold2();
        float standardWeight = this.getStandardWeight2();

        // Return code 2 means the threshold or the reference weight could not be read, and the
        // constructor then shows nothing.
        if (arrangeThreshold == Float.MIN_VALUE || standardWeight == Float.MIN_VALUE) {
            return 2;
        }

        // index advances only for rows kept in items, so excluded records take no position; the
        // position later identifies a row after the list is reversed or filtered.
        int index = 0;
        for (Object vitalData: vitalDataList) {
            ItemModel itemModel = new ItemModel();
            // 更新日時が「0」の体重データは一覧に表示させない。
            if (((VitalData)vitalData).getUpdateDate() == 0) {
                // Records with update date 0 are kept aside unchecked and without a position, and
                // are merged back as checked on confirm.
                if (excludedItems == null) {
                    excludedItems = new ArrayList();
                }
                itemModel.setVitalData((VitalData)vitalData);
                excludedItems.add(itemModel);
                continue;
            }

            // The lower bound is recomputed each pass because standardWeight can move inside the
            // loop, and it is clamped so it never goes below zero.
            float minWeight = standardWeight - arrangeThreshold;
            if (minWeight < 0f) {
                minWeight = 0f;
            }

            // The stored measurement is scaled by ten to the power of its unit type; for example
            // 655 with unit type -1 gives 65.5.
            float measurementValue = (float) (((VitalData)vitalData).getMeasurement() * Math.pow(10, ((VitalData)vitalData).getUnitType()));
            boolean checkedFlg = false;
            // The band is open at both ends: with reference 60 and threshold 5 a value is checked
            // only if 55 < value < 65, so exactly 65.0 stays unchecked.
            if (measurementValue > minWeight && measurementValue < standardWeight + arrangeThreshold) {
                checkedFlg = true;
            }
            itemModel.setChecked(checkedFlg);
            itemModel.setVitalData((VitalData)vitalData);
            itemModel.setPosition(index);
            if (checkedFlg == true) {
                // An accepted value becomes the new reference, so the band follows the readings in
                // list order; after accepting 62 the next record is judged against 57 to 67.
                standardWeight = measurementValue;
                pendingCount ++;
            }
            else {
                // Every kept record lands in exactly one counter, so pendingCount plus otherCount
                // equals items.size() here.
                otherCount ++;
            }
            index ++;

            items.add(itemModel);
        }
        // Reversing shows the last source record first while each ItemModel keeps its source-order
        // position.
        Collections.reverse(items);

        return 0;
    }


    /**
     * リストビューの項目
     *
     */
    public static class ItemModel {

        /** チェック有無 */
        private boolean checked;

        /** データ */
        private VitalData vitalData;

        /** ポジション(元のリスト上の) */
        private int position;

        /**
         * チェック有無を取得
         *
         * @return チェック有無
         */
        public boolean isChecked() {
            return checked;
        }

        /**
         * データを取得
         *
         * @return データ
         */
        public VitalData getVitalData() {
            return vitalData;
        }

        /**
         * ポジション(元のリスト上の)を取得
         *
         * @return ポジション(元のリスト上の)
         */
        public int getPosition() {
            return position;
        }

        /**
         * チェック有無を設定
         *
         * @param checked チェック有無
         */
        public void setChecked(final boolean checked) {
            this.checked = checked;
        }

        /**
         * データを設定
         *
         * @param vitalData データ
         */
        public void setVitalData(final VitalData vitalData) {
            this.vitalData = vitalData;
        }

        /**
         * ポジション(元のリスト上の)を設定
         *
         * @param position ポジション
         */
        public void setPosition(final int position) {
            this.position = position;
        }
    }

    /**
     * one checkbox dialog
     *
     */
    private AlertDialog createDialog() {

        // Inflate View
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View conArea = layoutInflater.inflate(R.layout.dlg_weight_transfer_data_cofirm, null);

        // Create AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.IxdadexConnectLib_Theme_Dialog_SameAs_Alert);
        builder.setView(conArea);

        AlertDialog dialog = null;
        dialog = builder.create();

        // dialog is assigned twice and so is not effectively final; this copy lets the button
        // lambdas capture it.
        final AlertDialog finalDialog = dialog;

        // confirmButton
        Button confirmButton = (Button) conArea.findViewById(R.id.positive_button);
        confirmButton.setText(R.string.IDS_CM_BUTTON_YES);
        confirmButton.setOnClickListener(v -> onConfirmClick(finalDialog,v));

        // cancelButton
        Button cancelButton = (Button) conArea.findViewById(R.id.negative_button);
        cancelButton.setText(R.string.IDS_DF_BUTTON_NO);
        cancelButton.setOnClickListener(v -> onCancelClick(finalDialog,v));

        // select all checkbox
        selectAllCheckBox = (CheckBox)conArea.findViewById(R.id.cbx_select_all);
        // Toggling select-all rebuilds the adapter: checked shows every row, unchecked shows only
        // the rows checked at that moment.
        selectAllCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateListView(isChecked);
            }
        });

        listView = (ListView)conArea.findViewById(R.id.listView);
        countLabel = (TextView)conArea.findViewById(R.id.label_item_count);
        extraCountLabel = (TextView)conArea.findViewById(R.id.label_extra_item_count);
        emptyView = (TextView)conArea.findViewById(R.id.emptyView);

        // Counts unchecked rows; with none, both views of the list are identical, so the
        // select-all box is hidden and updateListView always shows all items.
        Iterator ite = items.iterator();
        int count = 0;
        while (ite.hasNext()) {
            ItemModel item = (ItemModel)ite.next();
            if (item.isChecked() == false) {
                count ++;
            }
        }
        if (count == 0) {
            selectAllCheckBox.setVisibility(View.GONE);
        }

        return dialog;
    }

    /**
     * Runs after the dialog is dismissed: report, merge excluded records, save the reference
     * weight, persist, check alerts, refresh panels, start sync, then call back.
     */
    private final AlertDialogButtonClickListener confirmListener = new AlertDialogButtonClickListener() {
        @Override
        public void onClick() {
            // The event reports whether at least one record was left unchecked.
            FirebaseAnalyticsManager.getInstance(activity).sendWeightTransferEvent(otherCount > 0);

            if (excludedItems != null) {
                if (excludedItems.size() > 0) {
                    Iterator ite = excludedItems.iterator();
                    while (ite.hasNext()) {
                        ItemModel item = (ItemModel)ite.next();
                        // Merged records are forced to checked and appended after the visible
                        // rows, so they are written with delete flag 0 and can be picked by
                        // saveStandardWeights.
                        item.setChecked(true);
                        items.add(item);
                    }
                }
            }

            // saveStandardWeights runs before the write, and both it and the conversion see the
            // merged list.
            if (items != null && items.size() > 0) {
                saveStandardWeights();
                ArrayList parseDataList = convertToVitalParseData(items);

                // All records are written, the unchecked ones carrying delete flag 1 rather than
                // being left out.
                VitalDataManager.getInstance(activity).updateVitalParseDataList(parseDataList);
                // Alert checks receive the same converted list, unchecked records included.
                showAlertForData(parseDataList);
            }

            // The panel refresh runs only when ViewController reports no sign-in; the cloud sync
            // call that follows runs in both cases.
            if (!ViewController.isSignedIn()) {
                updateDashboardPanels();
            }

            ((BaseActivity)activity).fgSyncCloudData();

            // The callback comes last, after the write and the sync call have been made.
            finishDialog();
        }
    };

    private final AlertDialogButtonClickListener cancelListener = new AlertDialogButtonClickListener() {
        @Override
        public void onClick() {
            finishDialog();
        }
    };


    /**
     * ConfirmButtonOnClickListener
     *
     * @param dialog
     * @param v
     */
    private void onConfirmClick(final AlertDialog dialog , View v) {
        Utility.disableViewTemporarily(v);

        // Close dialog
        dialog.dismiss();

        // The dialog is dismissed before the listener's persistence and sync work starts.
        confirmListener.onClick();
    }

    /**
     * CancelButtonOnClickListener
     *
     * @param dialog
     * @param v
     */
    private void onCancelClick(final AlertDialog dialog , View v) {
        Utility.disableViewTemporarily(v);

        // Close dialog
        dialog.dismiss();

        cancelListener.onClick();
    }

    /**
     * AlertDialogButtonClickListener
     *
     */
    public interface AlertDialogButtonClickListener {

        void onClick();
    }

    /**
     * ListView onItemClickListener
     *
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // Toggles the tapped row's checkbox, copies the new state to the matching entry in items,
        // then recounts both counters from scratch.
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            Utility.disableViewTemporarily(view);
            final CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
            cb.setChecked(!cb.isChecked());
            // The adapter may hold a filtered subset, so the row is matched to items by its stored
            // position rather than by list index.
            ItemModel item = adapter.getItemModel(position);
            for (int i = 0; i < items.size(); i++) {
                if (item.getPosition() == ((ItemModel)items.get(i)).getPosition()) {
                    ((ItemModel)items.get(i)).setChecked(cb.isChecked());
                    break;
                }
            }
            // Recounting over all items keeps the counters consistent however many times rows are
            // toggled; a row unchecked in the filtered view stays listed until the adapter is
            // rebuilt.
            pendingCount = 0;
            otherCount = 0;
            Iterator ite = items.iterator();
            while (ite.hasNext()) {
                ItemModel itemModel = (ItemModel)ite.next();
                if (itemModel.isChecked()) {
                    pendingCount ++;
                }
                else {
                    otherCount ++;
                }
            }
            updateCountText();
        }
    };

    /**
     * updateListView
     *
     * @param checkboxChecked
     */
    private void updateListView(final boolean checkboxChecked) {

        ArrayList data;

        // The filtered list is used only when select-all is visible and unchecked; otherwise the
        // adapter gets the items list itself.
        if (selectAllCheckBox.getVisibility() == View.VISIBLE && checkboxChecked == false) {
            data = new ArrayList();
            int count = 0;
            Iterator ite = items.iterator();
            while (ite.hasNext()) {
                ItemModel model = (ItemModel)ite.next();
                if (model.isChecked() == true) {
                    data.add(model);
                    count ++;
                }
            }
            // The count passed is the number of rows actually shown, which decides between the
            // list and the empty view.
            updateEmptyState(count);
            adapter = new WeightTransferDataListAdapter(activity, data);
        }
        else {
            updateEmptyState(items.size());
            adapter = new WeightTransferDataListAdapter(activity, items);
        }

        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * updateEmptyState
     *
     * @param count
     */
    private void updateEmptyState(final int count) {
        // The count label is written here only when nothing is pending; updateCountText then sets
        // the final text.
        if (count != 0) {
            if (pendingCount == 0) {
                String pendingCountText = String.format(activity.getResources().getString(R.string.str_weight_transfer_data_list_head_label), 0);
                countLabel.setText(pendingCountText);
            }
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        else {
            if (pendingCount == 0) {
                countLabel.setText(activity.getResources().getString(R.string.str_weight_transfer_data_title_no_data));
            }
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * updateCountText
     *
     */
    private void updateCountText() {
        // updateCount(Pending Label)
        String pendingCountText;
        // The no-data title replaces the count only when nothing is pending and the empty view is
        // showing; otherwise the formatted count is shown, including a count of 0.
        if (pendingCount == 0 && emptyView.getVisibility() == View.VISIBLE) {
            pendingCountText = activity.getResources().getString(R.string.str_weight_transfer_data_title_no_data);
        }
        else {
            pendingCountText = String.format(activity.getResources().getString(R.string.str_weight_transfer_data_list_head_label), pendingCount);
        }
        countLabel.setText(pendingCountText);
        // otherCountLabel
        if (otherCount != 0) {
            String extraCountText = String.format(activity.getResources().getString(R.string.str_weight_transfer_data_list_other_label), otherCount);
            extraCountLabel.setVisibility(View.VISIBLE);
            extraCountLabel.setText(extraCountText);
        }
        else {
            extraCountLabel.setVisibility(View.GONE);
        }
    }

    /**
     * saveStandardWeights
     *
     */
    private void saveStandardWeights() {

        // Finds the checked record with the largest nonzero start date; records with start date 0
        // are never chosen.
        VitalData vitalData = null;
        Iterator ite = items.iterator();
        while (ite.hasNext()) {
            ItemModel item = (ItemModel)ite.next();
            long tempOldStartDate = item.getVitalData().getStartDate();
            if (item.isChecked() == true && tempOldStartDate != 0) {
                if (vitalData == null) {
                    vitalData = item.getVitalData();
                }
                else {
                    if (tempOldStartDate > vitalData.getStartDate()) {
                        vitalData = item.getVitalData();
                    }
                }
            }
        }
        if (vitalData != null) {
            // The start date is divided by 1000 before comparing with the stored last weight date
            // and multiplied back for the lookups, so 1500 becomes 1 and then 1000.
            long tempStartDate = vitalData.getStartDate()/1000;
            // Nothing is saved unless the chosen record is newer than the stored last weight date.
            if (SettingManager.getInstance().getLastWeightDate(activity) < tempStartDate) {
                // The lookup type depends on the chosen record's result type: 291 when it is 8195,
                // 257 otherwise.
                int type = 257;
                if (vitalData.getResultType() == 8195){
                    type = 291;
                }

                VitalDataManager vitalDataManager = VitalDataManager.getInstance(activity);

                VitalData tmpVitalData = vitalDataManager.getLatestVitalData(type, tempStartDate * 1000);
                float muValue;
                float luValue;
                // Which value is stored as mu and which as lu depends on the type: for 291 the
                // chosen record gives mu and the looked-up record gives lu, otherwise the roles
                // swap.
                if (type == 291) {
                    muValue = (float) (vitalData.getMeasurement() * Math.pow(10, vitalData.getUnitType()));
                    luValue = (float) (tmpVitalData.getMeasurement() * Math.pow(10, tmpVitalData.getUnitType()));
                }
                else {
                    muValue = (float) (tmpVitalData.getMeasurement() * Math.pow(10, tmpVitalData.getUnitType()));
                    luValue = (float) (vitalData.getMeasurement() * Math.pow(10, vitalData.getUnitType()));
                }

                // Both values are saved with unit 8195 and the truncated start date.
                SettingManager.getInstance().setLastWeightValues(activity, muValue, luValue, 8195, tempStartDate);

                // The new reference weight comes from the latest type 292 record at that time, not
                // from the chosen record.
                VitalData weightVitalData = VitalDataManager.getInstance(activity).getLatestVitalData(292, tempStartDate * 1000);

                float standardWeightKg = (float) (weightVitalData.getMeasurement() * Math.pow(10, weightVitalData.getUnitType()));
                SettingManager.getInstance().setBasicWeight(activity, standardWeightKg);
            }
        }
    }

    /**
     * Copies each record field by field into a new VitalParseData; the checked state becomes
     * delete flag 0 and the unchecked state becomes 1.
     */
    private ArrayList convertToVitalParseData(ArrayList items) {
        ArrayList parseDataList = new ArrayList();
        Iterator ite = items.iterator();
        while (ite.hasNext()) {
            ItemModel item = (ItemModel)ite.next();
            VitalParseData data = new VitalParseData();
            data.setIndexId(item.getVitalData().getIndexId());
            data.setMeasurement(item.getVitalData().getMeasurement());
            data.setResultType(item.getVitalData().getResultType());
            data.setUnitType(item.getVitalData().getUnitType());
            data.setSerialId(item.getVitalData().getSerialId());
            data.setUserId(item.getVitalData().getUserId());
            data.setUpdateDate(item.getVitalData().getUpdateDate());
            data.setSyncDate(item.getVitalData().getSyncDate());
            data.setCreateDate(item.getVitalData().getCreateDate());
            data.setEquipmentId(item.getVitalData().getEquipmentId());
            data.setStartDate(item.getVitalData().getStartDate());
            data.setEndDate(item.getVitalData().getEndDate());
            data.setComment(item.getVitalData().getComment());
            data.setModifyDate(item.getVitalData().getModifyDate());
            data.setSeqNum(item.getVitalData().getSeqNum());
            data.setDeviceId(item.getVitalData().getDeviceId());
            if (item.isChecked() == true) {
                data.setDeleteFlag(0);
            }
            else {
                data.setDeleteFlag(1);
            }
            parseDataList.add(data);
        }
        return parseDataList;
    }

    /**
     * Turns the parse data back into VitalData so AlertController can check the same records that
     * were written.
     */
    private void showAlertForData(ArrayList parseList) {
        ArrayList vitals = new ArrayList();
        Iterator iterator = parseList.iterator();
        while (iterator.hasNext()) {
            VitalParseData vitalParseData = (VitalParseData) iterator.next();
            vitals.add(vitalParseData.toVitalData());
        }

        AlertController alertController = new AlertController(activity);
        alertController.checkVitalDataAlerts(vitals);
    }

    /**
     * finishDialog
     *
     */
    private void finishDialog() {

        // The showing flag is cleared before the activity is called back.
        AppNotificationController.getInstance().setDialogShowing(false);

        callBackListener.finishWeightTransferDataListDialog();
    }

    /**
     * Uses the equipment and serial of the first item, which after reversal is the last record in
     * source order.
     */
    private void updateDashboardPanels() {
        if (items != null) {
            if (items.size() > 0) {
                int equipmentId = ((ItemModel) items.get(0)).getVitalData().getEquipmentId();
                String serialId = ((ItemModel) items.get(0)).getVitalData().getSerialId();
                Context context = IxdadexConnectApplication.getContext();
                ArrayList panelInfos = SettingManager.getInstance().getPanelSetting(context).getPanelInfoList();

                Set deviceTypes = PanelUtils.getEquipmentTypeSet(equipmentId);

                Iterator panelIterator = panelInfos.iterator();
                while(panelIterator.hasNext()) {
                    PanelInfo panelInfo = (PanelInfo)panelIterator.next();
                    ArrayList deviceDisplayInfos = panelInfo.getDeviceInfoList();
                    for (final Object obj : deviceDisplayInfos) {
                        DeviceDisplayInfo deviceDisplayInfo = (DeviceDisplayInfo) obj;
                        if (deviceDisplayInfo == null) {
                            DebugLog.logErrorMessage(TAG, "updateDashBoardPanel() deviceDisplayInfo == null");
                            continue;
                        }

                        // A panel device is refreshed if its name and type match the serial and
                        // equipment exactly, or if its normalized first index code is in the
                        // equipment's type set.
                        if (!(deviceDisplayInfo.getDeviceName().equals(serialId) && deviceDisplayInfo.getDeviceType() == equipmentId)
                                && !deviceTypes.contains(PanelUtils.normalizeDeviceType(deviceDisplayInfo.getFirstIndexCode()))) {
                            continue;
                        }
                        // The condition is built from the panel's first display info, not from the
                        // matched device, and marked checked before the target test.
                        Condition condition = ConditionCreator.createCondition((DeviceDisplayInfo) panelInfo.getDisplayInfoList().get(0));
                        condition.setChecked(true);
                        if (((DashboardActivity)activity).isUpdateTargetPanel(deviceDisplayInfo, condition, true)) {
                            MainController.getInstance2(activity).getVitalData2(condition);
                        }
                    }
                }

                // Listeners are notified once, after every panel has been handled.
                VitalDataManager vitalDataManager = VitalDataManager.getInstance(activity);
                vitalDataManager.notifyDataUpdated();
            }
        }
    }

    /**
     * arrangeThreshold を取得する.
     * @return Arrange Thresholdの値
     */
    private float getArrangeThreshold2() {
        // EquipmentSettingData 取得
        final List<EquipmentSettingData> equipmentSettingList = Utility.getCompatibleSettingDataList();
        // Only the first compatible equipment setting is used to read the threshold.
        if ( (equipmentSettingList != null) && (equipmentSettingList.size() > 0) ) {

            // ThresholdSettingData の設定値取得（取得対象は先頭の Equipment）
            EquipmentWeightFilteringSettingData thresholdSettingData = ConfigManager.getInstance().getEquipmentWeightFilteringSettingData(equipmentSettingList.get(0).getDeviceType());

            try {
                // With unit 8195 the threshold text comes from getFilterMode, otherwise from
                // getFilterLabel.
                if (unitType == 8195) {
                    return Float.parseFloat(thresholdSettingData.getFilterMode());
                } else {
                    return Float.parseFloat(thresholdSettingData.getFilterLabel());
                }
            } catch (Exception e) {
                DebugLog.logErrorMessage(TAG, "getArrangeThreshold() ConvertString to floatType fail");
            }
        }

        return Float.MIN_VALUE;
    }

    /**
     * StandardWeight2
     */
    private float getStandardWeight2() {
        String valueString1;
        String valueString2;
        float value1Float = Float.MIN_VALUE;
        float value2Float = Float.MIN_VALUE;

        // Orders the two stored values so valueString1 is always in unit 8195 and valueString2 in
        // the other unit, whichever unit the basic weight was saved in.
        if (SettingManager.getInstance().getBasicWeightUnit(activity) == 8195) {
            valueString1 = String.valueOf(SettingManager.getInstance().getBasicWeight(activity));
            valueString2 = SettingManager.getInstance().getBasicWeightOtherUnit(activity);
        } else {
            valueString1 = SettingManager.getInstance().getBasicWeightOtherUnit(activity);
            valueString2 = String.valueOf(SettingManager.getInstance().getBasicWeight(activity));
        }

        // The values are read before this check but are only parsed once a basic weight is known
        // to exist.
        if (!SettingManager.getInstance().hasBasicWeight(activity)) {
            DebugLog.logErrorMessage(TAG, "getStandardWeight() StandardWeight Value is Nothing");
            return Float.MIN_VALUE;
        }

        try {
            // Empty strings are skipped and leave the value at Float.MIN_VALUE; one parse failure
            // rejects both values.
            if (!TextUtils.isEmpty(valueString1)) {
                value1Float = Float.parseFloat(valueString1);
            }
            if (!TextUtils.isEmpty(valueString2)) {
                value2Float = Float.parseFloat(valueString2);
            }
        } catch (Exception e) {
            DebugLog.logErrorMessage(TAG, "getStandardWeight() StandardWeight to Float parse fail");
            return Float.MIN_VALUE;
        }

        // For unit 8195 the first value is returned as is, so an empty one yields Float.MIN_VALUE
        // and initData returns 2.
        if (unitType == 8195) {
            return value1Float;
        }
        else {
            // When the other-unit value is missing it is derived from the first value with
            // UnitConvertUtil.convertLb2.
            if (value2Float == Float.MIN_VALUE) {
                // Lbに変換
                value2Float = UnitConvertUtil.convertLb2(value1Float);
            }
            return value2Float;
        }
    }
}
