/*
 * After the base dashboard update, switches the panel model to display mode 1 and fills the
 * panel's index list with stored averages for index 257. The averages are requested from
 * VitalDataManager using a condition built from the model's first 257 record, and are converted
 * into the user's weight unit setting.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.AverageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.PanelLayoutData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;

/**
 * 体重専用のパネルです。
 */
public class WeightPanelDataHolder extends DashboardPanelDataHolder {
    private static final String logTag = DebugLog.describeClass(WeightPanelDataHolder.class);

    // Constructor
    public WeightPanelDataHolder(Context context, PanelInfo panelInfo, PanelLayoutData panelLayoutData) {
        super(context, panelInfo, panelLayoutData);
    }


    /**
     * Builds a raw List of Float, one entry per average in order. A zero average becomes -1.0f, so
     * the list stays aligned with avgList. Unit 8224 converts with convertStone, 8208 with
     * convertLb2, and any other setting keeps the stored value.
     */
    private List getAverageValues(VitalData data) {
        List values = new ArrayList();

        Condition condition = new Condition(data, 7);
        VitalDataManager vm = VitalDataManager.getInstance(context);
        ArrayList<AverageData> avgList = vm.getAverageDataList(257, condition);

        // ユーザー設定の単位の取得
        int userUnit = SettingManager.getInstance().getAppSetting(context).getWeightUnit();

        // ユーザー設定の単位に合せて、単位変換をしたデータを返却
        for (AverageData averageData : avgList) {
            if (averageData.getValue() != 0) {
                float average;
                if (userUnit == 8224) {
                    average = UnitConvertUtil.convertStone(averageData.getValue());
                } else if (userUnit == 8208) {
                    average = UnitConvertUtil.convertLb2(averageData.getValue());
                } else {
                    average = averageData.getValue();
                }
                values.add(average);
            } else {
                values.add(-1.0f);
            }
        }
        return values;
    }

    /**
     * Stops at the first 257 record. If the model has none, the index list is left as the base
     * update set it. The model's list must be non-null.
     */
    private void applyWeightValues(DataModel model) {

        for (VitalData vitalData : (java.util.List<VitalData>) model.getVitalDataList()) {
            switch (vitalData.getIndexId()) {
                case 257:
                    // 一番最初の体重データを採用する。
                    List averageValues = getAverageValues(vitalData);
                    dispInfo.setIndexList(averageValues);
                    return;

                default:
                    // 他の種類は無視。
                    break;
            }
        }
        return;
    }


    // ------- Public -------

    @Override
    public void updateDispInfo(DataModel model) {

        // The base update runs first, so the display mode and index list set here are not
        // overwritten by it.
        super.updateDispInfo(model);

        // 表示方法の変更
        getPanelModel().displayMode = 1;

        // パネル内容を設定
        applyWeightValues(model);

    }

}
