/*
 * Holds one log entry as plain fields: bundle, device type, serial, device user, measurement
 * start, sequence number and last modification time, each with a getter and setter. Strings
 * default to null and numbers to 0 until set.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * No setter checks its argument, so null strings and zero or negative numbers are stored exactly
 * as given.
 */
public class LogData {

	private static final String TAG = DebugLog.describeClass(LogData.class);

	/** Bundle ID to log with */
	private String bundleId = null;
	/** Type of Device */
	private int deviceId = 0;
	/** Start date of measurement (UTC) */
	private long startDateUtc = 0;
	/** Sequence Number */
	private int sequenceNumber = 0;
	/** Device SerialId */
	private String deviceSerialId = null;
	/** Last time update (UTC) */
	private long lastModified = 0;
	/** ID of the Device user */
	private int deviceUserId = 0;

	public String getBundleId(){
		return this.bundleId;
	}

	public int getDeviceId(){
		return this.deviceId;
	}

	public long getStartDateUtc(){
		return this.startDateUtc;
	}

	public int getSequenceNumber(){
		return this.sequenceNumber;
	}

	public String getDeviceSerialId(){
		return this.deviceSerialId;
	}

	public long getLastModified(){
		return this.lastModified;
	}

	public int getDeviceUserId(){
		return this.deviceUserId;
	}

	public void setBundleId(String BundleId){
		this.bundleId = BundleId;
	}

	public void setDeviceId(int deviceId){
		this.deviceId = deviceId;
	}

	public void setStartDateUtc(long date){
		this.startDateUtc = date;
	}

	public void setSequenceNumber(int sequenceNumber){
		this.sequenceNumber = sequenceNumber;
	}

	public void setDeviceSerialId(String deviceSerialId){
		this.deviceSerialId = deviceSerialId;
	}

	public void setLastModified(long lastModified){
		this.lastModified = lastModified;
	}

	public void setDeviceUserId(int deviceUserId){
		this.deviceUserId = deviceUserId;
	}

	public LogData() {
		super();
	}

}
