/*
 * Base worker thread for building graph pages: it holds the data to wait on, a volatile cancel
 * flag that subclasses poll between steps, and an optional listener that receives step ids.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class GraphPageThread extends Thread {

    private static final String logTag = DebugLog.describeClass(GraphPageThread.class);
    protected volatile boolean cancelled = false;

    protected GraphData data = null;
    protected GraphPageThreadListener listener = null;


    GraphPageThread(GraphData data) {
        super();
        this.data = data;
    }

    protected void release() {
        data = null;
    }

    /**
     * The listener field is read once into a local, so setListener(null) on another thread cannot
     * clear it between the check and the call.
     */
    protected void notifyProgress(int endFlag) {
        GraphPageThreadListener listener = this.listener;
        if (listener != null) {
            listener.onProgress(endFlag);
        }
    }

    ////////////////////////////////////////
    // public method
    ////////////////////////////////////////
    public void setListener(GraphPageThreadListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }


}
