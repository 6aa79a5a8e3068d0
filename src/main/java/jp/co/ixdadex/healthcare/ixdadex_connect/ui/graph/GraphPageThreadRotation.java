/*
 * Worker thread that draws a queued set of rotation pages once GraphData is ready. Pages are
 * cloned as they are added and drawn in insertion order: each is plotted directly, and then its
 * labels and gradations are posted to the UI handler. Drawing uses a snapshot of the time manager
 * taken at construction, while the live manager decides when a page has left the displayable
 * range.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class GraphPageThreadRotation extends GraphPageThread {

    private static final String logTag = DebugLog.describeClass(GraphPageThreadRotation.class);

    private GraphDrawRotation drawer = null;

    /**
     * timeMngCopy is the clone made at construction and is used for drawing; timeMng stays the
     * live instance, so range checks see later changes.
     */
    private volatile GraphTimeMng timeMngCopy = null;
    private volatile GraphTimeMng timeMng = null;
    private ArrayList pages = null;
    /**
     * When true, the drawer is refreshed once before the first page is drawn.
     */
    private boolean initPending = false;


    GraphPageThreadRotation(GraphDrawRotation graphDraw, GraphData gData,
            GraphTimeMng timeMng, boolean initPending) {
        super(gData);
        this.drawer = graphDraw;
        this.timeMngCopy = (GraphTimeMng) timeMng.clone();
        this.timeMng = timeMng;
        this.initPending = initPending;
        this.pages = new ArrayList();
    }

    public void addPage(GraphViewPage page) {
        // The page is cloned on entry, so the queue holds its own copy of each page.
        pages.add((GraphViewPage) page.clone());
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
                totalSleepMillis += 200;

                if (totalSleepMillis > 60000) {
                    notifyProgress(3019);
                    return;
                }
            }

            if (initPending == true) {
                drawer.refresh();
                initPending = false;
            }

            Iterator itr = pages.iterator();
            GraphViewPage page = null;
            while (true) {
                if (itr.hasNext() == true) {
                    page = (GraphViewPage) itr.next();
                    if (page == null) {
                        // A null entry ends the thread without drawing the pages after it.
                        return;
                    }
                    drawer.drawPage(page, page.getDirection(), timeMngCopy);
                    // If we're out of the range for offscreen rendering, Let's stop the page drawing.
                    if (timeMng.isOutOfDisplayRange(timeMngCopy.getPeriodStart(), page.getDirection()) == true) {
                        // The out-of-range page is cleared, and no later page in the queue is
                        // drawn.
                        drawer.clearCanvas(page.getCanvas());
                        break;
                    }
                    drawer.postDrawPage(page, page.getDirection(), timeMngCopy);
                    // Cancel is checked only after a page has been posted, so the current page
                    // always completes.
                    if (cancelled == true) {
                        break;
                    }
                } else {
                    break;
                }
            }

        }

    }
}
