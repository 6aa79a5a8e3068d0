/*
 * An empty binding class that has no fields or methods to call.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

public final class DashboardPanelPartsWebviewBinding {
}
