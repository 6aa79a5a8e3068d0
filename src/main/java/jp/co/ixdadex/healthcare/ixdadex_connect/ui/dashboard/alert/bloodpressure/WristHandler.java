/*
 * Reports detect code 8 for a VitalData with index id 4 and measurement 2 or 3 whose equipment id
 * Utility.isSpotArmDevice rejects. A null VitalData never matches.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.BasicDetectHandler;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DetectParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.MeasureDataDetect;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class WristHandler extends BasicDetectHandler {
    @Override
    protected boolean matches(DetectParam param) {
        VitalData vital = param.getVitalData();
        if (vital == null) {
            return false;
        }
        // スポットアーム以外の機器の計測値のみ対象
        return (vital.getIndexId() == 4 && (vital.getMeasurement() == 2 || vital.getMeasurement() == 3) && !Utility.isSpotArmDevice(vital.getEquipmentId()));
    }

    @Override
    protected MeasureDataDetect buildResult() {
        // 8 is the argument that WRIST, IN_EVENING and pattern8 are built from in
        // BloodPressurePattern.
        return new MeasureDataDetect(8, true);
    }
}
