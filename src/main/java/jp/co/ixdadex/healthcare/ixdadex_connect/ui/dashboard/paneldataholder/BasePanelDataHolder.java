/*
 * Generic panel data holder configured through setVitalTypeIds and setPrimaryTypeId, which must
 * run before the update calls. updateDispInfo empties the record list when none of getDataTypes is
 * present, runs the base update, then calls correctData2. correctData2 removes or invalidates
 * companion records that do not belong to the same record as the slot-0 type. applyDimming resets
 * opacity to 1, lets updateAlphaByData2 match slot-0 records against the primary type's record, or
 * a newer journal entry, and then calls the base. With the defaults (empty array, -1), the dimming
 * comparison is skipped and no type slot resolves to a real id.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.HealthConnectJournalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.PanelLayoutData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UnitFigures;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.VitalDataEx;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.StringUtil;

public class BasePanelDataHolder extends DashboardPanelDataHolder {

    /** logcat出力用にクラス名取得 */
    private static final String logTag = DebugLog.describeClass(BasePanelDataHolder.class);

    /**
     * Slots 0, 1 and 3 are read by correctData2 and updateAlphaByData2.
     */
    private Integer[] vitalTypeIds = new Integer[0];

    /**
     * A value of -1 makes updateAlphaByData2 skip all opacity matching.
     */
    private int primaryTypeId = -1;

    /**
     * An out-of-range or negative index returns Integer.MIN_VALUE, so a branch for a missing slot
     * never matches a normal index id. For example, with two ids, slot 3 gives MIN_VALUE.
     */
    private int getVitalTypeId(int index){
        if(!(vitalTypeIds.length > index && index >= 0)){
            return Integer.MIN_VALUE;
        }
        return vitalTypeIds[index];
    }

    /**
     * コンストラクタ
     * 基本データ用データ保持クラス を生成する
     * @param context 使用するContext
     * @param panelInfo PanelInfo (注：保持はしていない)
     * @param layoutData レイアウト情報
     */
    public BasePanelDataHolder(Context context, PanelInfo panelInfo, PanelLayoutData layoutData) {
        super(context, panelInfo, layoutData);
    }

    /**
     * 明るさ調整.
     *
     * @param dataModel モデル
     */
    @Override
    public void applyDimming(DataModel dataModel) {
        // ブルーアウトのデフォルト設定
        dispInfo.fillValues(1f);

        // Order matters: reset to 1f, compare records, then base dimming, which sees the adjusted
        // values.
        updateAlphaByData2(dataModel);

        super.applyDimming(dataModel);
    }


    protected int[] getDataTypes() {
        // Defaults to the single device type. An override can return several types, and any one
        // present counts as data.
        return new int[] { dispInfo.getDeviceType() };
    }

    protected void updateDisplayText(VitalData vitalData) {
        // The subtitle and unit come from the record's pair. Each falls back to a resource string
        // of the unit figure with flag 61584 when its element is null.
        String measurementUnit = VitalDataEx.getExponentedMeasurementUnit2(vitalData, "-.-");
        dispInfo.setValueText(measurementUnit);

        Pair items = VitalDataEx.getUnitNameAndDescription(vitalData);
        UnitFigures uniFig = UnitFigures.findUnitFigureByFlag(61584);
        dispInfo.setSubtitle(items.first != null ? (String) items.first : StringUtil.getResourceString(uniFig.getNameResId()));
        dispInfo.setUnit(items.second != null ? (String) items.second : StringUtil.getResourceString(uniFig.getDescResId()));
    }

    /**
     * ButtonViewに対してデータをセットする.
     *
     * @param dataModel データ
     */
    @Override
    public void updateDispInfo(DataModel dataModel) {
        // 対象タイプのデータが一つも無い場合はリストを空にする
        int[] dataTypes = getDataTypes();
        boolean isNoData = true;
        for (int dataType : dataTypes) {
            if (dataModel.findVitalDataByType(dataType) != null) {
                isNoData = false;
                break;
            }
        }
        // Clearing the list happens before super.updateDispInfo so the base sees no data instead
        // of unrelated records.
        if (isNoData) {
            // The list is replaced in the caller's DataModel itself, so the emptied list is also
            // what correctData2 sees.
            dataModel.setVitalDataList(new ArrayList<VitalData>());
        }
        super.updateDispInfo(dataModel);
        // Runs after the base update and works on the same DataModel.
        correctData2(dataModel);
    }

    protected void correctData2(DataModel dataModel){
        if(dataModel  == null || dataModel.getVitalDataList() == null)   return;

        // The slot-0 record is the reference. If it is missing, myData is null and isSameRecord
        // receives null.
        VitalData myData = dataModel.findVitalDataByType(getVitalTypeId(0));

        // 本体データと同じレコードでないものは除外または無効化する
        int pos = -1;
        for (int i = 0; i < dataModel.getVitalDataList().size(); i++){
            VitalData _vitalData = (VitalData) dataModel.getVitalDataList().get(i);
            if(_vitalData == null) {
                DebugLog.logErrorMessage(logTag,"correctData() vitalData == null");
                continue;
            }

            // A slot-3 record from a different record is marked for removal. pos is overwritten on
            // each match, so only the last match is removed. For example, [A, B, C] with B and C
            // mismatched gives pos 2, and only C is removed.
            if (_vitalData.getIndexId() == getVitalTypeId(3)) {
                if(!_vitalData.isSameRecord(myData)){
                    pos = i;
                }
            } else if (_vitalData.getIndexId() == getVitalTypeId(1)) {
                if(!_vitalData.isSameRecord(myData)){
                    // A mismatched slot-1 record stays in the list, but its measurement is set to
                    // -2147483648.
                    _vitalData.setMeasurement(-2147483648L);
                }
            }
        }

        if(pos >= 0){
            // Removing after the loop keeps the indexes stable while iterating.
            dataModel.getVitalDataList().remove(pos);
        }
    }

    public void setPrimaryTypeId(int primaryTypeId) {
        this.primaryTypeId = primaryTypeId;
    }

    public void setVitalTypeIds(Integer[] vitalTypeIds) {
        this.vitalTypeIds = vitalTypeIds;
    }
    /**
     * 明るさ調整.
     *
     * @param dataModel モデル
     */
    protected void updateAlphaByData2(DataModel dataModel) {
        if (dataModel != null && primaryTypeId != -1) {

            // 比較対象のデータ取得
            VitalData compareData = dataModel.findVitalDataByType(primaryTypeId);
            // The journal entry is consulted only when the primary record has index 513 or 546.
            if((compareData != null) && ((compareData.getIndexId() == 513) || (compareData.getIndexId() == 546))){
                Calendar dataDate = Calendar.getInstance();
                // 締めの時刻を600秒遅らせる
                dataDate.add(Calendar.SECOND, 600);
                long dataDateLong = dataDate.getTimeInMillis();

                // ジャーナルデータの方が新しければそちらと比較する
                ArrayList validHealthConnectJournalDataList = HealthConnectJournalDataManager.getInstance(IxdadexConnectApplication.getContext()).getJournalDataByRange(513, 0L, dataDateLong, false, false);
                if ((null != validHealthConnectJournalDataList) && (validHealthConnectJournalDataList.size() != 0)) {
                    // The journal entry replaces the comparison record only when its start date is
                    // later than the primary record's.
                    if (compareData.getStartDate() < ((VitalData) validHealthConnectJournalDataList.get(0)).getStartDate()) {
                        compareData = (VitalData) validHealthConnectJournalDataList.get(0);
                    }
                }
            }
            // Without a record to compare, the opacities keep the 1f set by applyDimming.
            if(compareData == null) return;
            for (VitalData vitalData : (ArrayList<VitalData>) dataModel.getVitalDataList()) {
                if (vitalData == null) {
                    DebugLog.logErrorMessage(logTag,"updateAlphaByData() vitalData == null");
                    continue;
                }

                // Only slot-0 records are matched; the rest keep their current opacity.
                if(vitalData.getIndexId() == getVitalTypeId(0)){
                    applyOpacityByMatch(vitalData, compareData, 0);
                }
            }
        }
    }
}
