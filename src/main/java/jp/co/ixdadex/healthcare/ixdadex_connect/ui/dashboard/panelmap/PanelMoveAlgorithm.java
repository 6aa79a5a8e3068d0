/*
 * Defines the panel move directions UP, NONE, DOWN and HORIZONTAL, along with the class's log tag.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.panelmap;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

//-------------------------------------------------------------------------------------------------
// Class
//-------------------------------------------------------------------------------------------------

public class PanelMoveAlgorithm {
    private static final String logTag = DebugLog.describeClass(PanelMoveAlgorithm.class);

    public enum DIRECTION {
        UP, NONE, DOWN, HORIZONTAL,
    }

}
