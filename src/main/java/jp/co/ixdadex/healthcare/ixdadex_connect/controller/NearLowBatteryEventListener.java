/*
 * Marker interface for near-low-battery events; it declares no callback methods.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

public interface NearLowBatteryEventListener {
	
}
