package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorDialogInfo;

/**
 * アラートのダイアログ情報の作成を担当
 */
public interface AlertDialogInfoCreator {
    /**
     * パラメータからダイアログ情報を作成
     * @param dataPattern データ
     * @return ダイアログ情報
     */
    AlertErrorDialogInfo create(final DataPattern dataPattern);
}
