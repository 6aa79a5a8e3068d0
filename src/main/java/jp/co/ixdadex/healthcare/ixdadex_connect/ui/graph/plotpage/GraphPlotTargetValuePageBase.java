package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage;

import android.graphics.Canvas;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.provider.UserProfileLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;

/**
 * Base of the plot pages that can draw the user's target values (blood pressure, line graphs,
 * steps). Written from its subclasses: the target profile types a page asks for, the stored
 * profile entries found for them, and the on/off entry picked from those.
 */
public abstract class GraphPlotTargetValuePageBase extends GraphPlotPageBase {

    /** Profile type names to look up, for example "Target_SYS". */
    protected ArrayList<String> profileTypes = new ArrayList<>();
    /** The stored profile entries found for profileTypes. */
    protected ArrayList<UserProfileLogData> profileDataList = new ArrayList<>();
    /** The target on/off entry taken from profileDataList. */
    protected UserProfileLogData userProfileLog = null;

    public GraphPlotTargetValuePageBase(GraphDrawContext graphDrawContext) {
        super(graphDrawContext);
    }

    /**
     * Draws the value axis of a target page; pages without their own axis draw nothing.
     */
    public void drawAxisView(Canvas canvas, GraphDrawContext graphDrawContext) {
    }
}
