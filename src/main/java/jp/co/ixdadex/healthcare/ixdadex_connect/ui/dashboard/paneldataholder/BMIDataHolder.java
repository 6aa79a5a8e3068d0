/*
 * Panel data holder whose override of updateAlphaByData2 replaces the primary-type and journal
 * comparison in BasePanelDataHolder. It looks up the record of type 257 and passes it to
 * applyOpacityByMatch for every record with index 292 or 262. Records with other indexes keep the
 * opacity set before this call.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder;

import android.content.Context;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.PanelLayoutData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 *  BMIパネル用データ保持クラス
 */
public class BMIDataHolder extends BasePanelDataHolder {
    /** logcat出力用にクラス名取得 */
    private static final String logTag40 = DebugLog.describeClass(BMIDataHolder.class);

    /**
     * コンストラクタ
     * BMIパネル用データ保持クラス を生成する
     * @param context 使用するContext
     * @param panelInfo PanelInfo (注：保持はしていない)
     * @param layoutData レイアウト情報
     */
    public BMIDataHolder(Context context, PanelInfo panelInfo, PanelLayoutData layoutData) {
        super(context, panelInfo, layoutData);
    }

    /**
     * 明るさ調整.
     *
     * @param dataModel モデル
     */
    @Override
    protected void updateAlphaByData2(DataModel dataModel) {
        // With a null model or list nothing is adjusted, and the values keep the defaults
        // applyDimming filled in.
        if (dataModel != null && dataModel.getVitalDataList() != null) {

            // 比較対象のデータ取得
            VitalData compareData = dataModel.findVitalDataByType(257);

            for (VitalData vitalData : (ArrayList<VitalData>) dataModel.getVitalDataList()) {
                if (vitalData == null) {
                    // Null entries are logged and skipped, so one bad entry does not stop the
                    // others.
                    DebugLog.logErrorMessage(logTag40,"updateAlphaByData() vitalData == null");
                    continue;
                }

                // 292・262のデータのみ明るさを調整する
                if((vitalData.getIndexId() == 292) || (vitalData.getIndexId() == 262)){
                    applyOpacityByMatch(vitalData, compareData, 0);
                }
            }
        }
    }
}
