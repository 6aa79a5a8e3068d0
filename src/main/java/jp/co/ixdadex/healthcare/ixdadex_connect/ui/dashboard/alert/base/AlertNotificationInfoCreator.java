/*
 * Builds an AlertErrorNotificationInfo from a DataPattern; CreatorDetectPattern uses it to fill
 * its notification info.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorNotificationInfo;

/**
 * アラートの通知情報の作成を担当
 */
public interface AlertNotificationInfoCreator {
    AlertErrorNotificationInfo create(final DataPattern dataPattern);
}
