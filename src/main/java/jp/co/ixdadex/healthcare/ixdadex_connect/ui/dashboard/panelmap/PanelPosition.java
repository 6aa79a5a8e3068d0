package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.panelmap;

/**
 * A cell position in a PanelMap: row from the top and column from the left, both from 0.
 */
public class PanelPosition {
    public int row;
    public int column;
}
