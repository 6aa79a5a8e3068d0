/*
 * Carries one measurement record into a detection check, together with the way its alert should be
 * notified and three flags the caller sets afterwards. The record and notify type are fixed at
 * construction; the one-argument and no-argument forms fall back to the default notify type. Only
 * the excluded, notifying and suppressed flags change later, each starting false.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationUtil;

public class DetectParam {
    // 通知方法
    private NotificationUtil.AlertNotifyType notifyType;
    // 測定除外設定
    private boolean excluded = false;
    private boolean notifying = false;
    private boolean suppressed = false;
    // 測定データ
    private VitalData vitalData;


    public DetectParam(VitalData vitalData) {
        this(vitalData, NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_DEFAULT);
    }

    /**
     * Leaves the record null. AFIBHandler's matches returns false as soon as it sees a null
     * record, so a param built this way never matches there.
     */
    public DetectParam() {
        this(null, NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_DEFAULT);
    }


    public DetectParam(VitalData bundle, NotificationUtil.AlertNotifyType notifyType) {
        this.vitalData = bundle;
        this.notifyType = notifyType;
    }

    public NotificationUtil.AlertNotifyType getNotifyType() {
        return notifyType;
    }

    public boolean getExcluded() {
        return excluded;
    }

    public boolean getNotifying() {
        return notifying;
    }

    public boolean getSuppressed() {
        return suppressed;
    }

    public VitalData getVitalData() {
        return vitalData;
    }

    public void setExcluded(boolean excluded) {
        this.excluded = excluded;
    }

    public void setNotifying(boolean notifying) {
        this.notifying = notifying;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }
}
