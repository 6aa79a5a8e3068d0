/*
 * Reports detect code 9 for a VitalData with index id 4 or 20 and measurement 2 or 3, whose
 * equipment id Utility.isSpotArmDevice accepts. A null VitalData never matches.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.BasicDetectHandler;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DetectParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.MeasureDataDetect;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class SpotArmHandler extends BasicDetectHandler {
    @Override
    protected boolean matches(DetectParam param) {
        // For index id 4 this is WristHandler's test with the device check reversed, so a record
        // with index id 4 meets at most one of the two. Index id 20 can match only here.
        VitalData vital = param.getVitalData();
        if (vital == null) {
            return false;
        }
        // スポットアーム機器の計測値のみ対象
        return (vital.getIndexId() == 4 || vital.getIndexId() == 20) && (vital.getMeasurement() == 2 || vital.getMeasurement() == 3) && Utility.isSpotArmDevice(vital.getEquipmentId());
    }

    @Override
    protected MeasureDataDetect buildResult() {
        return new MeasureDataDetect(9, true);
    }
}
