/*
 * Delivers transfer results and status codes from the dashboard activity to the dialog, each keyed
 * by registration id and transfer id.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.datatransfer;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;

/**
 * 転送結果と転送状態を DataTransferDialog に通知するための interface
 */
public interface DataTransferCallback {
    void onTransferResult(int registrationId, String transferId, ResultInfo resultInfo);

    void onTransferStatus(int registrationId, String transferId, int status);
}
