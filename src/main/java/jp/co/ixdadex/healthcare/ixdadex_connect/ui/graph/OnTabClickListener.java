package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

/**
 * Receives clicks from GraphViewTabs; index is 0 to 4, matching setSelectedTab.
 */
public interface OnTabClickListener
{
    /**
     * Notify click on Tab item of graph.
     *
     * @param index Index selected
     * @param doubleTapped boolean value, true when selected already
     */
    public void onTabClick(int index, boolean doubleTapped);
}
