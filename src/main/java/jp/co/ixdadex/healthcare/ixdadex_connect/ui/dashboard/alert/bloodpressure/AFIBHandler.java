/*
 * Decides whether a blood pressure record should raise the irregular-pulse or AFib alert,
 * supplying the match test and the fixed result for BasicDetectHandler.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.BasicDetectHandler;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DetectParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.MeasureDataDetect;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/*
    脈動不整 / 心房細動検出(AFIB)

    ・表示条件
        グループ1〜3の選択中の端末で、血圧のindexId=35,51の測定値が1である
        該当indexIdの血圧判定が「ON」になっている
*/
public class AFIBHandler extends BasicDetectHandler {
    @Override
    protected boolean matches(DetectParam param) {
        VitalData vd = param.getVitalData();
        if (vd == null) {
            return false;
        }
        // 測定除外判定
        if(param.getExcluded()) {
            return false;
        }
        // Only index ids 35 and 51 with a measurement of exactly 1 pass; e.g. id 35 with value 0,
        // or id 36 with value 1, both return false here.
        if (!((vd.getIndexId() == 35 || vd.getIndexId() == 51) && vd.getMeasurement() == 1L)) {
            return false;
        }

        boolean isSupported = false;
        // Unknown equipment, unselected equipment, or a group id outside 1 to 3 all leave
        // isSupported false.
        EquipmentInfo equipmentInfo = Utility.getEquipmentInfoById(vd.getEquipmentId());
        if (equipmentInfo != null) {
            if (equipmentInfo.isSelected()) {
                if (equipmentInfo.getGroupId() == 1
                        || equipmentInfo.getGroupId() == 2
                        || equipmentInfo.getGroupId() == 3) {

                    // Id 51 reads the pulse-interval-disorder switch and id 35 the AFib switch
                    // from the regional config; that switch alone decides the result.
                    String indexId = vd.getIndexId() == 51 ? "bp_pulse_interval_disorder" : "bp_afib";
                    isSupported = ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled(indexId);
                }
            }
        }
        return isSupported;
    }

    @Override
    protected MeasureDataDetect buildResult() {
        // Every match yields index 0 with enabled false.
        return new MeasureDataDetect(0,  false);
    }
}
