/*
 * Holds the data for a blood-pressure error push notification: a raw HashMap of notifications and
 * a DataPattern, each replaceable through its setter, plus a lookup that turns a string resource
 * id into display text. The constructor gives every instance an empty map and a new DataPattern,
 * so the getters return non-null until a setter stores null.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert;

import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DataPattern;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class AlertErrorNotificationInfo {

	public AlertErrorNotificationInfo() {
		mDataPattern = new DataPattern();
	}
	
	/**
	 * The four constants cover each on/off combination of the two push settings in their names;
	 * nothing in this class reads them.
	 */
	public enum PushSettingType {
		PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON,
		PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF,
		PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON,
		PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_OFF;
	}
	
	/**
	 * push notification map
	 */
	private HashMap mNotifications = new HashMap();

	/**
	 * the data pattern
	 */
	private DataPattern mDataPattern;
	
	/**
	 * @return the notifications
	 */
	public HashMap getNotifications() {
		return mNotifications;
	}
	
	/**
	 * @param notifications the notifications to set
	 */
	public void setNotifications(HashMap notifications) {
		mNotifications = notifications;
	}

	
	/**
	 *
	 * @param error_id 文字列リソースID
	 * @return リソースの文字列。取得できない場合は空文字
	 */
    public String getContentNotification2(int error_id) {
		final String METHOD_NAME = "getContentNotification()";
		// Starts as the empty string so a failed lookup returns "" instead of throwing; any
		// exception from getStringSafe is logged under TAG and swallowed.
		String retValue = "";
		try {
			retValue = Utility.getStringSafe(error_id);
		} catch(Exception e) {
			DebugLog.logErrorMessage(TAG, METHOD_NAME + " error = " + e);
		}
		return retValue;
	}

	private static final String TAG = "AlertErrorNotificationInfo";

	/**
	 * @return the data pattern
	 */
	public DataPattern getDataPattern() {
		return mDataPattern;
	}

	/**
	 * @param dataPattern the dataPattern to set
	 */
	public void setDataPattern(DataPattern dataPattern) {
		mDataPattern = dataPattern;
	}

}
