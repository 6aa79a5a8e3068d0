/*
 * Worker thread that waits for GraphData to become ready, then has the recycler drawer apply its
 * scale and build its pages, marks the data loaded and drops its references. The header and footer
 * of the current screen are invalidated through the drawer's handler. A cancel or timeout during
 * the wait ends the thread without drawing.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.view.View;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class GraphPageThreadRecycler extends GraphPageThread {

    private static final String logTag = DebugLog.describeClass(GraphPageThreadRecycler.class);

    private GraphDrawRecycler drawer;

    GraphPageThreadRecycler(GraphDrawRecycler graphDraw, GraphData gData) {
        super(gData);
        drawer = graphDraw;
    }

    /**
     * Clearing the drawer as well as the data means the finished thread holds neither.
     */
    @Override
    protected void release() {
        drawer = null;
        super.release();
    }

    @Override
    public void run() {
        if ((drawer == null) || (data == null)) {
            return;
        }

        int totalSleepMillis = 0;
        if (cancelled == false) {
            // Wait until the data is ready, at most 60 seconds
            while (true) {
                if (data.ready) {
                    break;
                }
                try {
                    // Each pass sleeps 200 ms, and an interrupt is ignored so the wait continues.
                    // The limit is checked after adding, so 300 sleeps reach exactly 60000 and
                    // only the 301st, at 60200 ms, reports 3019 and returns.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                if (cancelled == true) {
                    return;
                }
                totalSleepMillis += 200;

                if (totalSleepMillis > 60000) {
                    notifyProgress(3019);
                    return;
                }
            }


            // The screen is read here on the worker thread and captured by the posted runnable.
            final GraphViewScreen screen = drawer.graphParams.graphView.getCurrentScreen();


            if (drawer != null) {
                drawer.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        View headerView = screen.headerView;
                        if (headerView != null) {
                            headerView.invalidate();
                        }
                        View footerView = screen.footerView;
                        if (footerView != null) {
                            footerView.invalidate();
                        }
                    }
                });
            }

            // Runs on this worker thread after the invalidate is posted, so the invalidate can run
            // before or after the pages are initialised.
            // The pulse line's axis (rangeMin/rangeMax) is set before the pages are drawn.
            drawer.applyScale();
            drawer.initPage2();

            data.notifyLoaded();

            release();
        }
    }
}
