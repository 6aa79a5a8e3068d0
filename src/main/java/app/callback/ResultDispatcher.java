/*
 * Callback delivering a result identified by type, module id and result code, with its StatusInfo.
 */
package app.callback;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

/**
 * 結果配信コールバック。
 */
public interface ResultDispatcher {
    void dispatchResult(int type, int moduleId, int resultCode, StatusInfo info);
}
