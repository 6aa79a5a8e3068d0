/*
 * Reports detect code 7 for a VitalData with index id 8 and measurement 0, and never matches a
 * null VitalData. Unlike BodyMotionHandlers, it ignores the suppressed flag.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.BasicDetectHandler;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DetectParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.MeasureDataDetect;

public class CuffHandlers extends BasicDetectHandler {
    @Override
    protected boolean matches(DetectParam param) {
        if (param.getVitalData() == null) {
            return false;
        }
        // カフステータスが 0 の計測値を検出
        return (param.getVitalData().getIndexId() == 8 && param.getVitalData().getMeasurement() == 0);
    }

    @Override
    protected MeasureDataDetect buildResult() {
        // 7 is the argument that CUFF, IN_DAY and pattern7 are built from in BloodPressurePattern.
        return new MeasureDataDetect(7, true);
    }
}
