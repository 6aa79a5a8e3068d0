/*
 * Declares a callback that receives a panel id and an event data string.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard;

public interface OgscDashboardCallback {

    void onPanelEvent(int panelId, String eventData);

}
