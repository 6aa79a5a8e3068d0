/*
 * Data holder for a panel fed by records with index 1281 or 1282. updateDispInfo runs the base
 * update, sets drawType 1, then reads the temperature unit setting. It loads thirty days of daily
 * values for the first matching record and converts them when the unit is 12304. It stores the
 * last seven entries as the index list and the mean of all nonzero entries as the threshold.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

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
 *  基礎体温Panel用データ保持クラス
 */
public class BasalBodyTemperaturePanelDataHolder extends DashboardPanelDataHolder {
    /** logcat出力用にクラス名取得 */
    private static final String logTag = DebugLog.describeClass(BasalBodyTemperaturePanelDataHolder.class);

    /**
     * コンストラクタ
     * 基礎体温Panel用データ保持クラス を生成する
     * @param context 使用するContext
     * @param panelInfo PanelInfo (注：保持はしていない)
     * @param layoutData レイアウト情報
     */
    public BasalBodyTemperaturePanelDataHolder(Context context, PanelInfo panelInfo, PanelLayoutData layoutData) {
        super(context, panelInfo, layoutData);
    }

    /**
     * Walks the values from last to first, inserting at index 0 until seven are kept. The list
     * therefore holds the last seven entries in their original order: for 30 values, those at
     * positions 23 to 29. The average, by contrast, covers every nonzero entry of all thirty.
     */
    private void loadTemperatureValues(VitalData vitalData, int unitType) {

        List vitalValueList = new ArrayList();

        // 先に30日前のデータを取得
        Condition vitalCondition;
        vitalCondition = new Condition(vitalData, 30);

        ArrayList<Float> values = VitalDataManager.getInstance(context).getDailyValues(vitalCondition);

        // リストに「基礎体温」を追加

        float avg = 0;
        int cntFloat = 0;
        for (int i = values.size() - 1; i >= 0; i--) {
            float value = values.get(i);
            // 単位設定に合わせて変換
            if ((value != 0) && (unitType == 12304)) {
                value = UnitConvertUtil.convertCelsiusFromFahrenheit2(value);
            }

            if (value != 0) {
                avg += value;
                ++cntFloat;
                // The seven-entry cap only limits the list; the average keeps accumulating over
                // the remaining days.
                if (vitalValueList.size() < 7) {
                    vitalValueList.add(0,value);
                }
            } else{
                if (vitalValueList.size() < 7) {
                    vitalValueList.add(0, -1f);
                }
            }
        }

        // For example, nonzero values 36.5 and 36.7 give 73.2 / 2 = 36.6. With no nonzero value,
        // the threshold becomes -1.
        if(cntFloat != 0 ){
            avg /= cntFloat;
        } else {
            avg = -1f;
        }

        dispInfo.setIndexList(vitalValueList);
        dispInfo.setThreshold(avg);
    }
    /**
     * 基礎体温データを反映する.
     *
     * @param dataModel モデル
     */
    private void applyTemperatureData(DataModel dataModel) {
        List list = dataModel.getVitalDataList();
        //単位補正
        int settingRegion = SettingManager.getInstance().getUnitSetting(context).getTemperatureUnit();

        // Only the first record with index 1281 or 1282 is loaded; the break ignores any later
        // match.
        for (VitalData vitalData : (List<VitalData>)list) {
            if (vitalData.getIndexId() == 1281 ||
                    vitalData.getIndexId() == 1282) {
                loadTemperatureValues(vitalData, settingRegion);
                break;
            }
        }
    }

    @Override
    public void updateDispInfo(DataModel dataModel) {
        super.updateDispInfo(dataModel);

        // 通常描画パネルタイプ
        getPanelModel().drawType = 1;

        // データの反映
        applyTemperatureData(dataModel);
    }
}
