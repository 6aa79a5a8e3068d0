/*
 * Panel data holder that keeps the base class's display update and dimming, and only sets the
 * panel model's drawType to 1 after the base update has run, so that value is the one left in
 * place.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder;

import android.content.Context;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.PanelLayoutData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 *  血糖値パネル用データ保持クラス
 */
public class BloodGlucosePanelDataHolder extends DashboardPanelDataHolder {
    /** logcat出力用にクラス名取得 */
    private static final String logTag = DebugLog.describeClass(BloodGlucosePanelDataHolder.class);

    /**
     * コンストラクタ
     * 血糖値パネル用データ保持クラス を生成する
     * @param context 使用するContext
     * @param panelInfo PanelInfo (注：保持はしていない)
     * @param layoutData レイアウト情報
     */
    public BloodGlucosePanelDataHolder(Context context, PanelInfo panelInfo, PanelLayoutData layoutData) {
        super(context, panelInfo, layoutData);
    }

    @Override
    public void updateDispInfo(DataModel dataModel) {
        super.updateDispInfo(dataModel);

        // 通常描画パネルタイプ
        getPanelModel().drawType = 1;
    }
}
