/*
 * Worker thread that waits for GraphData to be ready, builds the temperature pages through the
 * drawer and marks the data loaded. It then posts an invalidate of the current screen's header and
 * footer and drops its references.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class GraphPageThreadTemperature extends GraphPageThread {

    private static final String logTag = DebugLog.describeClass(GraphPageThreadTemperature.class);

    private GraphDrawTemperature drawer;

    GraphPageThreadTemperature(GraphDrawTemperature graphDraw, GraphData gData) {
        super(gData);
        drawer = graphDraw;
    }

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
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                if (cancelled == true) {
                    return;
                }
                // The polling runs in 200 ms steps, checks cancel after every sleep and reports
                // 3019 after the 301st sleep, at 60200 ms.
                totalSleepMillis += 200;

                if (totalSleepMillis > 60000) {
                    notifyProgress(3019);
                    return;
                }
            }

            // The pages are built before the data is marked loaded, and the invalidate is posted
            // only after both.
            drawer.initPage();

            data.notifyLoaded();


            // The screen is captured now, and the runnable runs later on the handler's thread.
            final GraphViewScreen screen = drawer.graphParams.graphView.getCurrentScreen();
            if (drawer != null) {
                drawer.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        screen.headerView.invalidate();
                        screen.footerView.invalidate();
                    }
                });
            }

            release();
        }
    }
}
