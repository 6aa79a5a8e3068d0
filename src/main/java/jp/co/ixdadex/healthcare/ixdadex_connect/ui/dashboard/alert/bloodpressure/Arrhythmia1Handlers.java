/*
 * Decides whether a blood pressure reading should raise an alert. It matches only when the reading
 * has index id 6 and measurement 1, no notification is in progress, and no other record with that
 * index id and measurement was stored in the preceding day. A match yields a result built from 4
 * and false.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure;

import android.content.Context;

import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.BasicDetectHandler;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DetectParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.MeasureDataDetect;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Arrhythmia alert 1 handler.
 *
 */
public class Arrhythmia1Handlers extends BasicDetectHandler {

    /** Log tag */
    private static final String LOG_TAG = DebugLog.describeClass(Arrhythmia1Handlers.class);

    /**
     * Judges whether alerts should be generated.
     * @param detectParams measured data and so on
     * @return true - alert should be generated
     */
    @Override
    protected boolean matches(final DetectParam detectParams) {
        // A missing reading never raises an alert.
        if (detectParams.getVitalData() == null) {
            return false;
        }
        if (detectParams.getNotifying()) {
            return false;
        }
        if (detectParams.getVitalData().getIndexId() == 6 && detectParams.getVitalData().getMeasurement() == 1) {
            Context context = IxdadexConnectApplication.getContext();
            // The window opens one day before the reading's start date; a start of 86,400,000 ms
            // gives 0.
            long startPeriod = detectParams.getVitalData().getStartDate() - TimeUnit.DAYS.toMillis(1);
            Condition condition = new Condition(15,
                    startPeriod,
                    detectParams.getVitalData().getStartDate());
            // The window ends at the reading's own start date, so the reading itself may come back
            // in the result.
            List<VitalData> result = VitalDataManager.getInstance(context).getVitalDataList(condition);
            for (VitalData vitalData : result) {
                // isSameRecord skips the reading itself, so only a different earlier record with
                // index id 6 and measurement 1 blocks the alert.
                if (vitalData != null && vitalData.getIndexId() == 6
                        && vitalData.getMeasurement() == 1
                        && !vitalData.isSameRecord(detectParams.getVitalData())) {
                    // 上記以外の場合、アラートを発生させないと判断する
                    return false;
                }
            }
        } else {
            // Readings with any other index id or measurement never match.
            return false;
        }
        return true;
    }

    /**
     * Generate the result.
     * @return result
     */
    @Override
    protected MeasureDataDetect buildResult() {
        return new MeasureDataDetect(4, false);
    }
}
