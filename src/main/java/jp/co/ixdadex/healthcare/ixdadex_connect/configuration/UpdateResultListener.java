/*
 * Callbacks for an update: success with a SparseArray log, failure with the log, a type and a
 * message, and completion of initialization.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.util.SparseArray;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;

public interface UpdateResultListener {
    void onSuccess(SparseArray arrayLog);
    void onFailure(SparseArray arrayLog, int failType, String message);
    void completeInitialize(ResultInfo resultInfo);
}
