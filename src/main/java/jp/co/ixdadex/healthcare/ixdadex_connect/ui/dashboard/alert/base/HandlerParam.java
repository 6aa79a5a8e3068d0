/*
 * Holds a list of items for a handler, with the same notify type and excluded, notifying and
 * suppressed flags as DetectParam, plus a check-all flag. The list is raw-typed, so callers decide
 * what it holds and cast on read.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationUtil;

public class HandlerParam {
    // 通知方法
    private NotificationUtil.AlertNotifyType notifyType;
    // 測定除外設定
    private boolean excluded = false;
    private boolean notifying = false;
    private boolean suppressed = false;
    private boolean checkAll = false;
    private List items;


    public HandlerParam(List items) {
        this(items, NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_DEFAULT);
    }

    public HandlerParam() {
        // Starts from a new empty list rather than null, so getItems on a param built this way
        // returns an empty list.
        this(new ArrayList(), NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_DEFAULT);
    }


    public HandlerParam(List items, NotificationUtil.AlertNotifyType notifyType) {
        this.items = items;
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

    /**
     * Returns the stored list itself, so changes made through it show up in this param.
     */
    public List getItems() {
        return items;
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

    public void setCheckAll(boolean checkAll) {
        this.checkAll = checkAll;
    }
}
