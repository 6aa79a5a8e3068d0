package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.BasicDetectHandler;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DetectParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.MeasureDataDetect;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Arrhythmia alert 2 handler.
 *
 */
public class Arrhythmia2Handlers extends BasicDetectHandler {

    /** Log tag */
    private static final String LOG_TAG = DebugLog.describeClass(Arrhythmia2Handlers.class);

    /**
     * Judges whether alerts should be generated.
     * @param detectParams measured data and so on
     * @return true - alert should be generated
     */
    @Override
    protected boolean matches(final DetectParam detectParams) {
        if (detectParams.getVitalData() == null) {
            return false;
        }
        // A notification already in progress stops this handler from matching, whatever the data.
        if (detectParams.getNotifying()) {
            return false;
        }
        // This is the same test as ArrhythmiaHandlers, with no one-day lookback as in
        // Arrhythmia1Handlers. Every matching record qualifies, repeats included.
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
        return new MeasureDataDetect(5, false);
    }
}
