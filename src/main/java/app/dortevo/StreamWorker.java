/*
 * Holds the HandlerThread, Handler and drain task that DorteVoController.startWorker installs;
 * quitWorker stops the thread and nulls all three, so later posts and handlePending do nothing.
 */
package app.dortevo;

import android.os.Handler;
import android.os.HandlerThread;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

public final class StreamWorker {

    public HandlerThread thread;
    public Handler handler;
    public Runnable task;

    public final void quitWorker() {
        if (this.thread != null) {
            this.thread.quit();
            DebugLog.eLogKind kind = DebugLog.eLogKind.S;
            this.thread = null;
            this.handler = null;
            this.task = null;
        }
    }
}
