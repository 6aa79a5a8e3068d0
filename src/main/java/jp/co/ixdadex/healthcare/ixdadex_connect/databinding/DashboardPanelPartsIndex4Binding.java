/*
 * Empty final class with no fields or methods and no view references.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

public final class DashboardPanelPartsIndex4Binding {}
