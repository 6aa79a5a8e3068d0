/*
 * Builds an AlertErrorPanelInfo from a DataPattern; CreatorDetectPattern uses it to fill its panel
 * info.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorPanelInfo;

/**
 * アラートのパネル情報の作成を担当
 */
public interface AlertErrorPanelInfoCreator {
    AlertErrorPanelInfo create(final DataPattern dataPattern);
}
