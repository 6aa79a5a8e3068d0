/*
 * Completion callback that carries only a StatusInfo, with no payload.
 */
package app.callback;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

/**
 * 処理完了コールバック。
 */
public interface CompletionCallback {
    void onComplete(StatusInfo info);
}
