/*
 * Reports detect code 6 when the VitalData has index id 7 and measurement 1. A null VitalData, or
 * a suppressed param, never matches.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.BasicDetectHandler;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DetectParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.MeasureDataDetect;

public class BodyMotionHandlers extends BasicDetectHandler {
    @Override
    protected boolean matches(DetectParam param) {
        if (param.getVitalData() == null) {
            return false;
        }
        // Of the four handlers shown, only this one checks getSuppressed, so suppression blocks
        // code 6 but not 7, 8 or 9.
        if (param.getSuppressed()) {
            return false;
        }
        // 体動ステータス 1: 体動検出
        return (param.getVitalData().getIndexId() == 7 && param.getVitalData().getMeasurement() == 1);
    }

    @Override
    protected MeasureDataDetect buildResult() {
        return new MeasureDataDetect(6, true);
    }
}
