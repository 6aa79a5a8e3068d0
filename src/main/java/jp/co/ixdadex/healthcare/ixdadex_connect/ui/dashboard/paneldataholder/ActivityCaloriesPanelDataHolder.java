/*
 * Data holder for a dashboard panel built on index id 546. updateDispInfo runs the base update,
 * forces drawType 1, then fills the display value list from seven days of daily averages for the
 * first matching record. applyDimming resets every value to full opacity and sets 0.3 through
 * setValues when the first journal entry of type 513 starts later than the model's first vital
 * record. It then hands over to the base dimming.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.AverageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.HealthConnectJournalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.PanelLayoutData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 *  消費カロリーPanel用データ保持クラス
 */
public class ActivityCaloriesPanelDataHolder extends DashboardPanelDataHolder {
    /** logcat出力用にクラス名取得 */
    private static final String logTag = DebugLog.describeClass(ActivityCaloriesPanelDataHolder.class);

    /**
     * コンストラクタ
     * 消費カロリーPanel用データ保持クラス を生成する
     * @param context 使用するContext
     * @param panelInfo PanelInfo (注：保持はしていない)
     * @param layoutData レイアウト情報
     */
    public ActivityCaloriesPanelDataHolder(Context context, PanelInfo panelInfo, PanelLayoutData layoutData) {
        super(context, panelInfo, layoutData);
    }

    /**
     * Averages are cast to int, truncating the fraction, and a zero average becomes the -1 marker.
     * For example, [1520.7, 0, 980.2] becomes [1520, -1, 980]. The order follows what
     * getDailyAverages returns.
     */
    private List loadCalorieValues(VitalData vitalData) {
        List vitalValueList = new ArrayList();

        // 先に7日前のデータを取得
        Condition vitalCondition = Utility.createCondition(546, vitalData, 7);
        ArrayList<AverageData> values = VitalDataManager.getInstance(context).getDailyAverages(546, vitalCondition);

        // リストに「消費カロリー」を追加
        for (AverageData value : values) {
            if (value.getValue() != 0) {
                vitalValueList.add(((int) value.getValue()));
            } else {
                vitalValueList.add(-1);
            }
        }

        return vitalValueList;
    }

    /**
     * 消費カロリーデータを反映する.
     *
     * @param dataModel モデル
     */
    private void applyCalorieData(DataModel dataModel) {
        // Only the first record with index 546 is used. If none matches, the value list is left as
        // it was.
        for (VitalData vitalData : (ArrayList<VitalData>) dataModel.getVitalDataList()) {
            if (vitalData.getIndexId() == 546) {
                dispInfo.setValueList(loadCalorieValues(vitalData));
                break;
            }
        }
    }

    /**
     * Resetting to 1f each time keeps an earlier dimmed state from carrying over into this
     * evaluation.
     */
    @Override
    public void applyDimming(DataModel dataModel) {
        // ブルーアウトのデフォルト設定
        dispInfo.fillValues(1f);

        // ジャーナルデータの方が新しい場合は、ブルーアウトする
        if (null != dataModel) {
            // 締めの時刻を600秒遅らせる
            Calendar dataDate = Calendar.getInstance();
            // The upper bound of the journal query is the current time plus 600 seconds.
            dataDate.add(Calendar.SECOND, 600);
            long dataDateLong = dataDate.getTimeInMillis();

            // ジャーナルデータを取得
            ArrayList validHealthConnectJournalDataList = HealthConnectJournalDataManager.getInstance(IxdadexConnectApplication.getContext()).getJournalDataByRange(513, 0L, dataDateLong, false, false);
            // Both lists must be non-empty, and only the first element of each is compared.
            if ((null != validHealthConnectJournalDataList) && (validHealthConnectJournalDataList.size() != 0)) {
                if ((dataModel.getVitalDataList() != null) && (dataModel.getVitalDataList().size() != 0)) {
                    if (((VitalData) dataModel.getVitalDataList().get(0)).getStartDate() < ((VitalData) validHealthConnectJournalDataList.get(0)).getStartDate()) {
                        // Sets 0.3 through setValues with 0. Otherwise the 1f from fillValues
                        // stays.
                        dispInfo.setValues(0.3f, 0);
                    }
                }
            }
        }

        // The base dimming runs on every path, including a null model.
        super.applyDimming(dataModel);
    }

    @Override
    public void updateDispInfo(DataModel dataModel) {
        // drawType is set after super.updateDispInfo, so the base call cannot override it.
        super.updateDispInfo(dataModel);

        // 通常描画パネルタイプ
        getPanelModel().drawType = 1;

        // データの反映
        applyCalorieData(dataModel);
    }
}
