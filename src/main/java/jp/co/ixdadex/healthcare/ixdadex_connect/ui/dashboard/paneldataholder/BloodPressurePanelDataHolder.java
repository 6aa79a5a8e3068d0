/*
 * Data holder for a panel fed by the record of index 1. updateDispInfo runs the base update, sets
 * drawType 5, then stores seven days of averages as [upper, lower] float pairs. Pairs are
 * converted when the pressure unit is 20483, and days lacking either value become {-1, -1}.
 * applyDimming sets every value to 0.3 in operating mode 0 when the record comes from generic
 * equipment or the inherited dimmed flag is set. It calls the base dimming only when no index-1
 * record exists.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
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
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 *  血圧パネル用データ保持クラス
 */
public class BloodPressurePanelDataHolder  extends DashboardPanelDataHolder {
    /** logcat出力用にクラス名取得 */
    private static final String logTag = DebugLog.describeClass(BloodPressurePanelDataHolder.class);

    /**
     * コンストラクタ
     * 血圧パネル用データ保持クラス を生成する
     * @param context 使用するContext
     * @param panelInfo PanelInfo (注：保持はしていない)
     * @param layoutData レイアウト情報
     */
    public BloodPressurePanelDataHolder(Context context, PanelInfo panelInfo, PanelLayoutData layoutData) {
        super(context, panelInfo, layoutData);
    }

    /**
     * Each average becomes one float array. For example, upper 128.6 and lower 82.3 give {128,
     * 82}. With unit 20483, each int is passed through convertKpa2 instead.
     */
    private List loadBloodPressureValues(VitalData vitalData) {
        List vitalValueList = new ArrayList();

        // 先に7日前のデータを取得
        Condition vitalCondition = new Condition(vitalData, 7);
        ArrayList<AverageData> values = VitalDataManager.getInstance(context).getBloodPressureAverages(vitalCondition);

        // リストに「最高血圧、最低血圧」を追加
        int settingRegion = SettingManager.getInstance().getUnitSetting(context).getPressureUnit();

        for (AverageData value : values) {
            // Both values must be nonzero; a zero on either side stores the {-1, -1} marker pair.
            if (value.getUpperValue() != 0. && value.getLowerValue() != 0) {
                // The int casts drop the fraction before the values are stored as floats.
                float valArray[] = {(int) value.getUpperValue(), (int) value.getLowerValue()};
                if (settingRegion == 20483) {
                    valArray[0] = UnitConvertUtil.convertKpa2((int) value.getUpperValue());
                    valArray[1] = UnitConvertUtil.convertKpa2((int) value.getLowerValue());
                }
                vitalValueList.add(valArray);
            } else {
                float valArray[] = {-1, -1};
                vitalValueList.add(valArray);
            }
        }

        return vitalValueList;

    }
    /**
     * 血圧データを反映する.
     *
     * @param dataModel モデル
     */
    private void applyBloodPressureData(DataModel dataModel) {
        for (VitalData vitalData : (ArrayList<VitalData>) dataModel.getVitalDataList()) {
            if (vitalData.getIndexId() == 1) {
                // Only the first record with index 1 fills the list; later ones are ignored.
                dispInfo.setBloodPressureList(loadBloodPressureValues(vitalData));
                break;
            }
        }
    }

    @Override
    public void applyDimming(DataModel dataModel) {
        // A null model returns before any change, including the base dimming.
        if(dataModel == null) return;

        VitalData vitalData = dataModel.findVitalDataByType(1);
        if (vitalData == null) {
            DebugLog.logErrorMessage(logTag,"updateBlurDisplay() vitalData == null");
            // Without an index-1 record the base class decides the dimming.
            super.applyDimming(dataModel);
            return;
        }

        // The mode comes from the regional configuration, not from the app settings used by the
        // other panels.
        int opMode = ConfigManager.getInstance().getRegionalConfig().getOpMode();

        // 動作モードが0かつ、測定機器がジェネリック機である場合
        boolean isGeneric = Utility.isGenericEquipment(vitalData.getEquipmentId());
        // The generic-equipment case returns early, so the dimmed check is reached only for other
        // equipment.
        if (opMode == 0 && isGeneric) {
            dispInfo.fillValues(0.3f);
            return;
        }

        // 動作モードが0かつ、dimmedが立っている場合
        if (opMode == 0 && dimmed) {
            // In any other case this method leaves the current values as they are and does not
            // call the base dimming.
            dispInfo.fillValues(0.3f);
        }
    }

    @Override
    public void updateDispInfo(DataModel dataModel) {
        super.updateDispInfo(dataModel);

        // 血圧用描画パネルタイプ
        getPanelModel().drawType = 5;

        // データの反映
        applyBloodPressureData(dataModel);
    }
}
