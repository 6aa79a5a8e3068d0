/*
 * Receives one result per download URL from ManageServerApi, with the URL as identifier.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.communication.manageserver;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;

public interface ManageServerApiListener {
    public void onResult(ResultInfo resultInfo, String identifier);
}
