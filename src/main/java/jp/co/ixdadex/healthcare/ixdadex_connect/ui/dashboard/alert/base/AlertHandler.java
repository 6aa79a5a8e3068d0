/*
 * Defines one link of a handler chain. handle2 returns the handler that accepts the param, and the
 * getters then give that handler's dialog, panel and notification info and its pattern.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorDialogInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorNotificationInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorPanelInfo;

/**
 * アラートパターンに従って情報を集計し表現するハンドラを定義
 */
public interface AlertHandler {
    AlertHandler handle2(final HandlerParam param);

    AlertErrorDialogInfo getDialogInfo();

    AlertErrorPanelInfo getPanelInfo();

    AlertErrorNotificationInfo getNotificationInfo();

    DataPattern getPattern();
}
