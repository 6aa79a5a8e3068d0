/*
 * Forms the base of a PatternHandler chain. setNext links handlers, and delegateToNext forwards a
 * pattern to the next handler, or returns null at the end of the chain. Subclasses set patternId
 * and store the matched pattern. Each getter creates its info object on first call, then calls the
 * subclass fill method, which may edit the object or replace it, and returns the field.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorDialogInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorNotificationInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorPanelInfo;

/**
 * パターンに応じてダイアログ情報、パネル情報、通知情報のハンドラを作成する基本クラスを定義
 */
public abstract class BasePatternHandler implements PatternHandler {
    protected DataPattern pattern;
    protected String patternId = "";

    private PatternHandler nextHandler;

    protected AlertErrorDialogInfo dialogInfo;
    protected AlertErrorPanelInfo panelInfo;
    protected AlertErrorNotificationInfo notificationInfo;

    @Override
    public void setNext(final PatternHandler handler) {
        nextHandler = handler;
    }

    protected abstract void fillDialogInfo();

    protected abstract void fillPanelInfo();

    protected abstract void fillNotificationInfo();

    /**
     * The pattern is set before fillDialogInfo, so a fill method that only edits the existing
     * object still sees the current pattern. The panel and notification getters set no pattern.
     */
    public AlertErrorDialogInfo getDialogInfo() {
        if (dialogInfo == null) {
            dialogInfo = new AlertErrorDialogInfo();
        }
        dialogInfo.setDataPattern(pattern);
        fillDialogInfo();
        return dialogInfo;
    }

    /**
     * アラートパネル情報生成
     * @return パネル情報
     */
    public AlertErrorPanelInfo getPanelInfo() {
        if (panelInfo == null) {
            panelInfo = new AlertErrorPanelInfo();
        }
        fillPanelInfo();
        return panelInfo;
    }

    public AlertErrorNotificationInfo getNotificationInfo() {
        if (notificationInfo == null) {
            notificationInfo = new AlertErrorNotificationInfo();
        }
        fillNotificationInfo();
        return notificationInfo;
    }

    /**
     * Returns null at the chain's end, which callers read as no handler for the pattern.
     */
    public PatternHandler delegateToNext(final DataPattern pattern) {
        return nextHandler == null ? null : nextHandler.handle(pattern);
    }
}
