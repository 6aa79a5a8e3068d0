package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.BasicDetectHandler;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DetectParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.MeasureDataDetect;

/**
 * Arrhythmia alert handler.
 *
 */
public class ArrhythmiaHandlers extends BasicDetectHandler {

    /**
     * Judges whether alerts should be generated.
     * @param detectParams measured data and so on
     * @return true - alert should be generated
     */
    @Override
    public boolean matches(final DetectParam detectParams) {
        if (detectParams.getVitalData() == null) {
            return false;
        }
        if (detectParams.getNotifying()) {
            return false;
        }
        // This is the same test as Arrhythmia2Handlers. Only the result differs: code 3 with true
        // instead of 5 with false.
        if (detectParams.getVitalData().getIndexId() == 6 && detectParams.getVitalData().getMeasurement() == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Generate the result.
     * @return result
     */
    @Override
    protected MeasureDataDetect buildResult() {
        return new MeasureDataDetect(3, true);
    }
}
