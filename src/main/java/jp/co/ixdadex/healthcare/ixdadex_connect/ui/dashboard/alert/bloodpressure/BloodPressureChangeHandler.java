package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.BaseDetectHandler;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DetectParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.MeasureDataDetect;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationUtil;

/**
 * Blood pressure change alert handler.
 *
 */
public class BloodPressureChangeHandler extends BaseDetectHandler {

    /**
     * Generate the result.
     * @param detectParams measured data and so on
     * @return result
     */
    @Override
    public MeasureDataDetect detect(final DetectParam detectParams) {
        if (detectParams == null) {
            // A null parameter is still handed down the chain rather than ending it. Later
            // handlers must therefore cope with null.
            return detectNext(detectParams);
        }

        // get the notify type
        final NotificationUtil.AlertNotifyType type = detectParams.getNotifyType();
        if (type == null) {
            return detectNext(detectParams);
        }
        // If blood pressure change notification is requested
        if (type == NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_BLOOD_PRESSURE_CHANGE) {
            return new MeasureDataDetect(12, false);
        } else {
            return detectNext(detectParams);
        }
    }

}
