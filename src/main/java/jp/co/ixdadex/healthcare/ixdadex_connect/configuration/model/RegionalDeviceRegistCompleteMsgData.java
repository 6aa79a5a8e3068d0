/*
 * Pairs a device count with a message, both fixed by the constructor; with no setters, an instance
 * keeps the same two values once built.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

public class RegionalDeviceRegistCompleteMsgData {




	private int deviceCount;

	private String message;


	public RegionalDeviceRegistCompleteMsgData( int deviceCount, String message ) {
	    this.deviceCount = deviceCount;
	    this.message = message;
	}


	public int getDeviceCount() {
		return deviceCount;
	}

	public String getMessage() {
		return message;
	}
}
