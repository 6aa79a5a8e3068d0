package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.BundleListener;
import listeners.ByteArrayCallback;
import listeners.ResultListener;
import listeners.StatusListener;

import android.content.SharedPreferences;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

/**
 * The interface of the platform specific device access
 */
public interface OhqDevice {
	
	/**
	 * connect to device
	 * 
	 * @return connection status
	 */
	public StatusInfo connect();
	
	/**
	 * Read data from device
	 * 
	 * @return reading status
	 */
	public StatusInfo readData(SysCommand syscmd);
	
	/**
	 * Send data to device
	 * 
	 * @return sending status
	 */
	public StatusInfo writeData(ByteArrayCallback cb);

    /**
     * This has no public modifier, but interface methods are public anyway, so implementors must
     * still declare it public.
     */
    StatusInfo sendBatch(BundleListener bundleListener, ArrayList arrayList);

    /**
     * Execute
	 * 
	 * @return executing status
	 */
	public StatusInfo execute(OhqWlCommand command);

	/**
	 * get OHQ timeout
	 * 
	 * @return returns timeout
	 */
	public int getTimeout();

	/** The WL block length: the MTU agreed with the device (16 until it changes). */
	public int getMtu();
	
	/**
	 * this method returns SharedPreference instance.
	 * 
	 * @return preferences
	 */
	public SharedPreferences getPreferences(String what);

	public void setAccessListener(ResultListener accessListener);

    public void setSettingListener(StatusListener settingListener);
}
