package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.BaseDetectHandler;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DetectParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.MeasureDataDetect;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationUtil;

/**
 * Claims a measurement only for the low blood pressure notify type, without looking at its values.
 */
public class BloodPressureLowHandler extends BaseDetectHandler {

    /**
     * Detect the given measuredata and returns the result
     *
     * @param param measuredata and the type of alert request param
     * @return any detect result implements MeasureDataDetect
     */
    @Override
    public MeasureDataDetect detect(DetectParam param) {
        if ((param == null) || (param.getNotifyType() == null) ||
                (param.getNotifyType() != NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_BLOOD_PRESSURE_LOW)) {
            // A null param, null type or any other type goes to the next handler.
            return detectNext(param);
        }

        // Result code 11; the high handler returns 10.
        return new MeasureDataDetect(11, false);
    }
}
