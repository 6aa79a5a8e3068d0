package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.DataBackupController;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AlertSettingUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.json.EquipmentSettingDataJsonConverter;

/**
 * Holds in-memory copies of the setting groups and writes each change to that group's
 * SharedPreferences file. Update methods are synchronized on this object, so the cached copy and
 * the write stay consistent between threads. Methods returning int use 0 for success and 2 for a
 * null context or a rejected value; the initial -1 is never returned.
 */
public class SettingManager {
	
	private static final String logTag = DebugLog.describeClass(SettingManager.class);
	private static SettingManager instance = null;

	private UserSetting userSetting = null;
	private AppSetting appSetting = null;
	private ShareSetting shareSetting = null;
	private AppManageSetting appManageSetting = null;
	private CloudSetting cloudSetting = null;
	private GraphSetting graphSetting = null;
	private ContinuousRegistSetting continuousRegistSetting = null;

	private ArrayList alertPanelInfoList = null;
	private ArrayList alertPanelInfoList2 = null;
    private ArrayList alertDialogInfoList = null;
    private HashMap settingMap = null;
	public ArrayList pairingExpiredDeviceList = null;

	/**
	 * On a null context nothing is cached or written, and 2 is returned.
	 */
	public synchronized int updateInformationDetectAfibDialogFlag2(Context context, boolean flag) {
		DebugLog.logVerboseLogcat(logTag, "updateInformationDetectAfibDialogFlag() flag = " + flag);
		DebugLog.logInbound(1, logTag, "updateInformationDetectAfibDialogFlag() flag = " + flag);
		int res = -1;

		if (null == context) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateInformationDetectAfibDialogFlag() result=PARAMETER_ERROR");
			return res;
		} else {
			// A fresh copy is changed and then assigned to the cache, so the field is replaced
			// rather than mutated. apply writes asynchronously, while the cached copy reflects the
			// new value at once.
			AppManageSetting appManageSetting = getNewAppManageSetting(context);
			appManageSetting.setEnabled(flag);
			this.appManageSetting = appManageSetting;
			SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("key_information_detect_afibd_dialog_flag", flag);
			editor.apply();
			res = 0;
			// A backup is requested only after the value has been queued for writing.
			DataBackupController.requestBackup();
			DebugLog.logInbound(2, logTag, "updateInformationDetectAfibDialogFlag() result = SUCCESS");
		}

		DebugLog.logVerboseLogcat(logTag, "updateInformationDetectAfibDialogFlag() end ");
		// 0:SUCCESS
		// 2:PARAMETER_ERROR
		return res;
	}

	/**
	 * Writes only the preference: no cached setting is updated and no backup is requested. A null
	 * context is logged and ignored.
	 */
	public synchronized void updateReminderIntroductionFlag2(Context context, int introduced) {
		if (context == null) {
			DebugLog.logErrorMessage(logTag, "updateReminderIntroductionFlag() paramter error");
			return;
		}
		SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("key_reminder_introduction_flag", introduced);
		editor.apply();
		DebugLog.logInbound(2, logTag, "updateReminderIntroductionFlag() result=SUCCESS");
	}

	/**
	 * Removes the given index from the stored ECG symptom input guide indexes.
	 * @param index index to remove
	 */
	public void deleteEcgCompleteSymptomInputGuide2(int index) {
		DebugLog.logInfo(logTag, "deleteEcgCompleteSymptomInputGuide() Start.");

		// Reads the indexes through the singleton and the application context rather than a
		// parameter. Nothing is written when no indexes are stored.
		String needIPDIndexes = getInstance().getAppManageSetting(IxdadexConnectApplication.getContext()).getEcgSymptomInputGuideIndexes();
		if (!TextUtils.isEmpty(needIPDIndexes)) {
			int[] needIPDIndexesArray = Utility.parseIntArray(needIPDIndexes, ",", Integer.MIN_VALUE);
			// If every entry is removed, the empty string is what gets saved.
			String newIndexes = "";
			// Every entry equal to index is dropped, duplicates included, and the rest keep their
			// order. Example: "2,5,2,7" with index 2 gives "5,7".
			for (int iCount : needIPDIndexesArray) {
				if (iCount != index) {
					// The first kept value is written without a leading comma.
					if (!newIndexes.equals(""))
						newIndexes += "," + iCount;
					else
						newIndexes = String.valueOf(iCount);
				}
			}
			// Save only when the index list has changed
			if (!newIndexes.equals(needIPDIndexes))
				getInstance().updateEcgSymptomInputGuideIndexes(IxdadexConnectApplication.getContext(), newIndexes);
		}
		DebugLog.logInfo(logTag, "deleteEcgCompleteSymptomInputGuide() End.");
	}

    /**
     * Uses the application context, so there is no parameter error and 0 is always returned. No
     * backup is requested.
     */
    public synchronized int saveMcNowRegistered2(boolean mcNowRegistered) {
		DebugLog.logVerboseLogcat(logTag, "saveMcNowRegistered() start " + mcNowRegistered);

		Context context = IxdadexConnectApplication.getContext();
		SharedPreferences pref = context.getSharedPreferences("user_setting",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("key_mc_now_registered", mcNowRegistered);
		editor.apply();
		DebugLog.logInbound(2, logTag, "saveMcNowRegistered() result=SUCCESS");

		return 0;
	}

	public synchronized int updateBloodGlucoseUnit2(Context context, int unit) {
		int res = -1;

		// The unit must pass UnitConvertUtil.isGroup5; otherwise nothing is cached or stored and 2
		// is returned.
		if (null == context || false == UnitConvertUtil.isGroup5(unit)) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateBloodGlucoseUnit() result=PARAMETER_ERROR");
		} else {
			AppSetting appSetting = getNewAppSetting(context);
			appSetting.setEndHour(unit);
			this.appSetting = appSetting;
			SharedPreferences pref = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("key_blood_glucose_unit", unit);
			editor.apply();
			res = 0;
			DataBackupController.requestBackup();
			DebugLog.logInbound(2, logTag, "updateBloodGlucoseUnit() result=SUCCESS");
		}

		// 0:SUCCESS
		// 2:PARAMETER_ERROR
		return res;
	}

	public synchronized int updateDataBaseSyncErrCheckFlag2(Context context,boolean flag) {
		int res = -1;

		if (null == context) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateDataBaseSyncErrCheckFlag() result=PARAMETER_ERROR");
		} else {
			AppManageSetting appManageSetting = getNewAppManageSetting(context);
			appManageSetting.setChecked(flag);
			this.appManageSetting = appManageSetting;
			SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("key_dataBase_Sync_ErrCheck_Flag", flag);
			editor.apply();
			res = 0;
			DataBackupController.requestBackup();
			DebugLog.logInbound(2, logTag, "updateDataBaseSyncErrCheckFlag() result=SUCCESS");
		}
		
		// 0:SUCCESS
		// 2:PARAMETER_ERROR
		return res;
	}

	/**
	 * Unlike most updates here, this one does not request a backup.
	 */
	public synchronized int updateIsCreateAccount2(Context context, boolean flag) {
		int res = -1;
		
		if (null == context) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateIsCreateAccount() result=PARAMETER_ERROR");
		} else {
			CloudSetting cloudSetting = getNewCloudSetting2(context);
			cloudSetting.setLinked(flag);
			this.cloudSetting = cloudSetting;
			SharedPreferences pref = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("key_create_account", flag);
			editor.apply();
			res = 0;
			DebugLog.logInbound(2, logTag, "updateIsCreateAccount() result=SUCCESS");
		}
		
		// 0:SUCCESS
		// 2:PARAMETER_ERROR
		return res;
	}

	/**
	 * @param context A context object
	 * @param reminder True if you want are set reminder, false if not used
	 */
	public synchronized void updateReminder2(Context context, boolean reminder) {
		// Writes only the preference; no cached setting is updated and no backup is requested.
		if (context == null) {
			DebugLog.logErrorMessage(logTag, "updateReminder() paramter error");
			return;
		}
		SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("key_reminder_used_flag", reminder);
		editor.apply();
		DebugLog.logInbound(2, logTag, "updateReminder() result=SUCCESS");
	}
	
	/**
	 * Created lazily and returned as the live list. This getter is not synchronized, and every
	 * caller shares and mutates the same instance.
	 */
	public ArrayList getPendingInfoList() {
        if(alertDialogInfoList == null){
            alertDialogInfoList = new ArrayList();
        }
		return alertDialogInfoList;
	}

	/**
	 * Save the displaydate at the time of confirm whether there is a missing profile information.
	 * @param date
	 * 
	 * @return 0:SUCCESS
	 */
	public synchronized int saveMissingProfileInfoDisplayDate2(long date) {
		DebugLog.logVerboseLogcat(logTag, "saveMissingProfileInfoDisplayDate() start");
		
		Context context = IxdadexConnectApplication.getContext();
		SharedPreferences pref = context.getSharedPreferences("user_setting",
				Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("key_missing_profile_info_display_date", date);
		editor.apply();
		DataBackupController.requestBackup();

		DebugLog.logVerboseLogcat(logTag, "saveMissingProfileInfoDisplayDate() end");
		return 0;
	}

	/**
	 * Save blood pressure first classification starting date
	 * 
	 * @param context
	 * @param bpStartingDate
	 */
	public synchronized void updateBloodPressureFirstClassificationStartingDate2(
		Context context, long bpStartingDate) {
		DebugLog.logInfo(logTag, "updateBloodPressureFirstClassificationStartingDate() start");
		if (null == context) {
			DebugLog.logInbound(2, logTag, "updateBloodPressureFirstClassificationStartingDate() PARAMETER_ERROR");
			return;
		}
		UserSetting user = getNewUserSetting(context);
		user.setLastLoginTime(bpStartingDate);

		this.userSetting = user;

		SharedPreferences pref = context.getSharedPreferences(
				"user_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(
			"key_blood_pressure_first_classification_starting_date",
				bpStartingDate);
		editor.apply();
		DataBackupController.requestBackup();

		DebugLog.logInfo(logTag, "updateBloodPressureFirstClassificationStartingDate() end");
	}

	/**
	 * Save bmi and its update time
	 *
	 * @param bmi
	 */
	public synchronized int updateBmi2(Context context, float bmi, long bmi_update_time) {
		int res = -1;

		// Only a negative update time is rejected. Zero is accepted, and the bmi value itself is
		// not range checked.
		if(null == context || 0 > bmi_update_time) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateBmi() result=PARAMETER_ERROR");
		} else {

			final float target_weight = bmi;
			final long target_bmi_date = bmi_update_time;
			UserSetting userSetting = getNewUserSetting(context);
			userSetting.setTargetWeight(target_weight);
			userSetting.setTargetDate(target_bmi_date);
			this.userSetting = userSetting;

			SharedPreferences sharedPreferences = context
					.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// bmi value
			editor.putFloat("key_bmi", bmi);
			// Date of last update
			editor.putLong("key_bmi_update_time", bmi_update_time);
			editor.apply();
			DataBackupController.requestBackup();
			DebugLog.logInbound(2, logTag, "updateBmi() result=SUCCESS");
			res = 0;
		}

		// 0:SUCCESS
		// 2:PARAMETER_ERROR
		return res;
	}

	/**
	 * Stores the current time in seconds, not milliseconds. Example: 1,700,000,000,999 ms becomes
	 * 1,700,000,000 s, because integer division drops the fraction. The return codes are those of
	 * updateBmi2, so a null context yields 2.
	 */
	synchronized public int updateBmiWithCurrentTime(Context context, float bmi) {
		int res = -1;

		Calendar calendar = Calendar.getInstance();
		long currentTimeSec = calendar.getTimeInMillis() / 1000;
		res =  updateBmi2(context, bmi, currentTimeSec);

		// 0:SUCCESS
		// 2:PARAMETER_ERROR
		return res;
	}

	/**
	 * Records whether the contents tutorial was finished.
	 * @param isDone ture：Completed　false：Incomplete
	 */
	public synchronized void updateDidFinishTutorialContents2(Context context, boolean isDone) {
		// Tutorial flags are cached and stored without requesting a backup.
		DebugLog.logInbound(1, logTag, "updateDidFinishTutorialContents() done="+isDone);
		if(context == null){
			DebugLog.logErrorMessage(logTag,"updateDidFinishTutorialContents() paramter error");
			return;	
		}
		AppManageSetting setting = getNewAppManageSetting(context);
		setting.setBusy(isDone);
		this.appManageSetting = setting;
		SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("key_did_finish_tutorial_contents", isDone);
		editor.apply();
		DebugLog.logInbound(2, logTag, "updateDidFinishTutorialContents() result=SUCCESS");

	}

	/**
	 * Records whether the devices tutorial was finished.
	 * @param isDone true：Completed　false：Incomplete
	 */
	public synchronized void updateDidFinishTutorialDevices2(Context context, boolean isDone) {
		DebugLog.logInbound(1, logTag, "updateDidFinishTutorialDevices() done="+isDone);
		if(context == null){
			DebugLog.logErrorMessage(logTag,"updateDidFinishTutorialDevices() paramter error");
			return;
		}
		AppManageSetting setting = getNewAppManageSetting(context);
		setting.setLoading(isDone);
		this.appManageSetting = setting;
		SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("key_did_finish_tutorial_devices", isDone);
		editor.apply();
		DebugLog.logInbound(2, logTag, "updateDidFinishTutorialDevices() result=SUCCESS");

	}

	/**
	 * Records whether the contents library tutorial was finished.
	 * @param isDone true：Completed　false：Incomplete
	 */
	public synchronized void updateDidFinishTutorialContentsLibrary2(Context context, boolean isDone) {
		DebugLog.logInbound(1,logTag,"updateDidFinishTutorialContentsLibrary() done="+isDone);
		if(context == null){
			DebugLog.logErrorMessage(logTag,"updateDidFinishTutorialContentsLibrary() paramter error");
			return;	
		}
		AppManageSetting setting = getNewAppManageSetting(context);
		setting.setReady(isDone);
		this.appManageSetting = setting;
		SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("key_did_finish_tutorial_contents_library", isDone);
		editor.apply();
		DebugLog.logInbound(2,logTag,"updateDidFinishTutorialContentsLibrary() result=SUCCESS");
	}

	/**
	 * Save body fat percentage first classification starting date
	 *
	 * @param bodyFatStartingDate
	 */
	public synchronized void updateBodyFatPercentageFirstClassificationStartingDate2(
        Context context, long bodyFatStartingDate) {
		DebugLog.logInfo(logTag, "updateBodyFatPercentageFirstClassificationStartingDate() start");
		if (null == context) {
			DebugLog.logInbound(2, logTag, "updateBodyFatPercentageFirstClassificationStartingDate() PARAMETER_ERROR");
			return;
		}
		UserSetting user = getNewUserSetting(context);
		user.setBodyFatStartingDate(bodyFatStartingDate);

		this.userSetting = user;

		SharedPreferences pref = context.getSharedPreferences(
			"user_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(
			"key_body_shape_first_classification_starting_date",
			bodyFatStartingDate);
		editor.apply();
		DataBackupController.requestBackup();

		DebugLog.logInfo(logTag, "updateBodyFatPercentageFirstClassificationStartingDate() end");
	}

	/**
	 * Update Information for cloud database changed increment error display confirmation
	 * @param context A context object
	 * @return 0:SUCCESS 2:PARAMETER_ERROR
	 */
	public synchronized int updateDatabaseChangedIncrementSyncErrorInfo2(Context context) {
		int res = -1;
		
		if (null == context) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateDatabaseChangedIncrementSyncErrorInfo() result=PARAMETER_ERROR");
		} else {
			// This is a read-modify-write of the counter. Because the method is synchronized, two
			// concurrent calls cannot both read the same value. Example: a count of 4 becomes 5.
			CloudSetting cloudSetting = getNewCloudSetting2(context);
			
			// Update sync error count 1 increment
			long count = cloudSetting.getSizeLimit() + 1;
			// Date updated
			long date = Calendar.getInstance().getTimeInMillis();
			
			// Instance
			cloudSetting.setSizeLimit(count);
			// The date is in milliseconds since the epoch, whereas updateBmiWithCurrentTime stores
			// seconds.
			cloudSetting.setTimeout(date);
			this.cloudSetting = cloudSetting;
			
			// save
			SharedPreferences pref = context.getSharedPreferences("cloud_setting" , Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putLong("key_show_cloud_databasechangedincrement_syncerror_count", count);
			editor.putLong("key_show_cloud_databasechangedincrement_syncerror_lastdate", date);
			editor.apply();
			res = 0;
			DebugLog.logInbound(2, logTag, "updateDatabaseChangedIncrementSyncErrorInfo() result=SUCCESS");
		}
		
		// 0:SUCCESS
		// 2:PARAMETER_ERROR
		return res;
	}

	
	/**
	 * Save information about whether the user of the dialog is displayed when registering body composition information.
	 * @param context A context object
	 * @param displayedDialog True:That the dialog was displayed False:That the dialog has not yet been displayed
	 */
	public synchronized void updateIsDisplayedBodyCompositionDialog2(Context context, boolean displayedDialog) {
		// Cached and stored without a backup request; a null context is logged and ignored.
		if (context == null) {
			DebugLog.logErrorMessage(logTag, "updateIsDisplayedBodyCompositionDialog() parameter error");
			return;
		}
		
		AppManageSetting appManageSetting = getNewAppManageSetting(context);
		appManageSetting.setSecure(displayedDialog);
		this.appManageSetting = appManageSetting;
		SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("key_is_displayed_body_composition_dialog", displayedDialog);
		editor.apply();
	}

	/**
	 * Save information about whether body composition was registered.
	 * @param context A context object
	 * @param registered True:registered False:not registered
	 */
	public synchronized void updateIsRegistedBodyComposition(Context context, boolean registered) {
		if (context == null) {
			DebugLog.logErrorMessage(logTag, "updateIsRegistedBodyComposition() parameter error");
			return;
		}

		AppManageSetting appManageSetting = getNewAppManageSetting(context);
		appManageSetting.setRegisteredBodyComposition(registered);
		this.appManageSetting = appManageSetting;
		SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("key_is_registed_body_composition", registered);
		editor.apply();
	}

	/**
	 * Stores the resident area.
	 * 
	 * @param context Context
	 * @param area    Resident prefecture
	 */
	public synchronized int updateResidentArea2(Context context, int area) {
		int res = -1;

		// Negative areas are rejected; 0 is accepted.
		if (null == context || 0 > area) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateResidentArea() result=PARAMETER_ERROR");
		} else {
			AppManageSetting appManageSetting = getNewAppManageSetting(context);
			appManageSetting.setSessionCount(area);
			this.appManageSetting = appManageSetting;
			SharedPreferences pref = context
					.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("key_resident_area", area);
			editor.apply();
			res = 0;
			DataBackupController.requestBackup();
			DebugLog.logInbound(2, logTag, "updateResidentArea() result=SUCCESS");
		}

		// 0:SUCCESS
		// 2:PARAMETER_ERROR
		return res;
	}

	/**
	 * Created lazily and returned as the live list. This getter is not synchronized, and every
	 * caller shares and mutates the same instance.
	 */
	public ArrayList getPendingNoticeList() {
		if(alertPanelInfoList2 == null) {
			alertPanelInfoList2 = new ArrayList();
		}
		return alertPanelInfoList2;
	}

	/**
	 * Save the noticeinfoid that has been displayed notice
	 * @param noticeInfoId
	 *
	 * @return 0:SUCCESS
	 */
	public synchronized int saveNotifiedNoticeInfoId2(String noticeInfoId) {
		// Copies the stored set before adding, because the set returned by getStringSet must not
		// be changed in place. Adding an id that is already present leaves the set unchanged, but
		// it is still rewritten and the notification is still refreshed.
		DebugLog.logVerboseLogcat(logTag, "saveNotifiedNoticeInfoId() start " + noticeInfoId);
		Context context = IxdadexConnectApplication.getContext();
		SharedPreferences pref = context.getSharedPreferences("user_setting",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		Set set;
		Set orgSet = pref.getStringSet("key_notified_notice_info", null);
		if (null == orgSet)
			set = new HashSet();
		else
			set = new HashSet(orgSet);

		set.add(noticeInfoId);
		editor.putStringSet("key_notified_notice_info", set);
		// commit writes synchronously, unlike the apply calls elsewhere in this class. The stored
		// set is therefore on disk before the unread count is computed and the news notification
		// is refreshed.
		editor.commit();

		// The count is taken from the updated set, so it already includes the id just added.
		int UnReadNewsCount = Utility.countNewNotices(set);
		NotificationUtil.showNewsAndInfoNotification(context, UnReadNewsCount);
		DataBackupController.requestBackup();
		DebugLog.logInbound(2, logTag, "saveNotifiedNoticeInfoId() result=SUCCESS");

		return 0;
	}

	/**
	 * Updates the blood pressure unit.
	 * @param context  Context
	 * @param unitVal
	 */
	public synchronized int updateBloodPressureUnit2(Context context, int unitVal) {
		int res = -1;
		// The unit must pass UnitConvertUtil.isGroup4; otherwise nothing is cached or stored and 2
		// is returned.
		if (null == context || false == UnitConvertUtil.isGroup4(unitVal)) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateBloodPressureUnit() result=PARAMETER_ERROR");
		} else {
			AppSetting appSetting = getNewAppSetting(context);

			appSetting.setStartHour(unitVal);
			this.appSetting = appSetting;

			SharedPreferences pref = context.getSharedPreferences(
				"app_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("key_blood_pressure_unit", unitVal);
			editor.apply();
			res = 0;
			DataBackupController.requestBackup();
			DebugLog.logInbound(2, logTag, "updateBloodPressureUnit() result=SUCCESS");
		}

		// 0:SUCCESS
		// 2:PARAMETER_ERROR
		return res;
	}

	/**
	 * Method to update the account deletion flags for local database
	 * @return 0：SUCCESS/2:PARAMETER_ERROR
	 */
	public synchronized int updateDeleteAccountDataBaseProcess2(Context context,boolean status) {
		DebugLog.logVerboseLogcat(logTag, "updateDeleteAccountDataBaseProcess() start status = " +status);
		int res = -1;
		if (null == context) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateDeleteAccountDataBaseProcess() result=PARAMETER_ERROR");
		} else {
			AppManageSetting appManageSetting = getNewAppManageSetting(context);
			appManageSetting.setHidden(status);
			this.appManageSetting = appManageSetting;
			SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("key_delete_account_process", status);
			editor.apply();
			res = 0;
			DataBackupController.requestBackup();
			DebugLog.logInbound(2, logTag, "updateDeleteAccountDataBaseProcess() result=SUCCESS");
		}
		
		// 0:SUCCESS
		// 2:PARAMETER_ERROR
		return res;
	}
	/**
	 * Records whether the dashboard for manual-input-only devices has been viewed.
	 * @param isViewed true：exist  false：none
	 * @return 0:SUCCESS 2:PARAMETER_ERROR
	 */
	public synchronized int updateIsFirstViewedDashboardOnlyManualInputDevice2(Context context, boolean isViewed) {
		DebugLog.logVerboseLogcat(logTag, "updateIsFirstViewedDashboardOnlyManualInputDevice() isViewed = " +isViewed);
		int res = -1;
		if (null == context) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateIsFirstViewedDashboardOnlyManualInputDevice() result=PARAMETER_ERROR");
		} else {
			AppManageSetting appManageSetting = getNewAppManageSetting(context);
			appManageSetting.setPendingUpload(isViewed);
			this.appManageSetting = appManageSetting;
			SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("key_is_first_viewed_dashboard_only_manual_input_device", isViewed);
			editor.apply();
			res = 0;
			DataBackupController.requestBackup();
			DebugLog.logInbound(2, logTag, "updateIsFirstViewedDashboardOnlyManualInputDevice() result = SUCCESS");
		}

		// 0:SUCCESS 2:PARAMETER_ERROR
		return res;
	}

	/**
	 * Stores the restore flag.
	 *
	 * @param context
	 * @param restoreFlag
	 */
	public synchronized void updateRestoreFlag2(Context context, boolean restoreFlag) {
		if (context == null) {
			DebugLog.logErrorMessage(logTag, "updateRestoreFlag() result=PARAMETER_ERROR");
			return;
		}
		AppManageSetting appManageSetting = getNewAppManageSetting(context);
		appManageSetting.setMarked(restoreFlag);
		this.appManageSetting = appManageSetting;
		SharedPreferences pref = context.getSharedPreferences("app_manage_setting",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("key_application_restore_flag", restoreFlag);
		editor.apply();
		DebugLog.logInbound(2, logTag, "updateRestoreFlag() result=SUCCESS");
	}

	/**
	 * To get around the AlertMessage panel info list
	 * [Variable summary]
	 * context:Current activity or application context
	 * 
	 * @return Object ArrayList
	 */
	synchronized public ArrayList getAlertPanelInfoList2(Context context) {
		// Loads from preferences only on the first call with a non-null context. Later calls
		// return the same cached list even if the stored set has changed since. A null context
		// returns null, not an empty list.
		if (context == null) {
			DebugLog.logErrorMessage(logTag, "getAlertPanelInfoList() context is null.");
			return null;
		} else if (alertPanelInfoList == null) {
			alertPanelInfoList = new ArrayList();
			SharedPreferences pref = context.getSharedPreferences("alert_panel_setting", Context.MODE_PRIVATE);
			// A missing key yields an empty set, so the cache becomes an empty list and is not
			// reloaded on later calls.
			Set set = pref.getStringSet("key_alert_panel_info_list", new HashSet());
			// Entries are collected into a separate list that is assigned at the end. Their order
			// follows the set's iteration, which is unspecified.
			ArrayList infoList = new ArrayList();
			Iterator iter = set.iterator();

			while (iter.hasNext()) {
				String keyinfo = (String)iter.next();
				addAlertPanelInfo(infoList, keyinfo);
			}
			alertPanelInfoList = infoList;
		}
		return alertPanelInfoList;
	}

	/**
	 * Stores the list as JSON via EquipmentSettingDataJsonConverter. The public
	 * pairingExpiredDeviceList field is not updated here.
	 */
	public synchronized void savePairingExpiredDevices(List pairingExpiredDeviceList) {
		Context context = IxdadexConnectApplication.getContext();

		SharedPreferences pref = context.getSharedPreferences("user_setting",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		String jsonString = EquipmentSettingDataJsonConverter.toJsonList(pairingExpiredDeviceList);
		editor.putString("key_pairing_expired_devices", jsonString);
		editor.apply();
	}

	/**
	 *
	 * @param resetFlag
	 * @return 0:SUCCESS 2:PARAMETER_ERROR
	 */
	public synchronized int updateIsResetNotificationChannel2(Context context, boolean resetFlag) {
		DebugLog.logVerboseLogcat(logTag, "updateIsResetNotificationChannel() completedFlag = " +resetFlag);
		int res = -1;
		if (null == context) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateIsResetNotificationChannel() result=PARAMETER_ERROR");
		} else {
			// No backup is requested for this flag.
			AppManageSetting appManageSetting = getNewAppManageSetting(context);
			appManageSetting.setReminded(resetFlag);
			this.appManageSetting = appManageSetting;
			SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("key_is_reset_notification_channel", resetFlag);
			editor.apply();
			res = 0;
		}

		// 0:SUCCESS
		// 2:PARAMETER_ERROR
		return res;
	}

	/**
	 * Records whether the data migration screen is to be shown.
	 * @param isShow true：show  false：do not show
	 * @return 0:SUCCESS 2:PARAMETER_ERROR
	 */
	public synchronized int updateIsShowDataMigrationActivity(Context context, boolean isShow) {
		int res = -1;
		if (null == context) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateIsShowDataMigrationActivity() result=PARAMETER_ERROR");
		} else {
			AppManageSetting appManageSetting = getNewAppManageSetting(context);
			appManageSetting.setShowDataMigrationActivity(isShow);
			this.appManageSetting = appManageSetting;
			SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("key_is_show_data_migration_activity", isShow);
			editor.apply();
			res = 0;
			DataBackupController.requestBackup();
			DebugLog.logInbound(2, logTag, "updateIsShowDataMigrationActivity() result=SUCCESS");
		}

		// 0:SUCCESS 2:PARAMETER_ERROR
		return res;
	}

	/**
	 * Stores the start date of the review induction.
	 * @param timeStart date
	 * @return 0:SUCCESS 2:PARAMETER_ERROR
	 */
	public synchronized int updateReviewInduceStartDate2(Context context, long timeStart) {
		int res = -1;
		if (null == context) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateReviewInduceStartDate() result=PARAMETER_ERROR");
		} else {
			// Changes the review setting held in the cached appManageSetting field directly
			// instead of reloading it. The value is then persisted, and syncCloudData2 is called
			// with a new request id before a backup is requested.
			appManageSetting.getReviewSetting().setStartDate(timeStart);

			SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putLong("key_review_induce_start_date", timeStart);
			editor.apply();
			CloudServerApiController.getInstance(context).syncCloudData2(CloudServerApiController.nextRequestId());
			DataBackupController.requestBackup();
			res = 0;
		}
		// 0:SUCCESS 2:PARAMETER_ERROR

		return res;
	}

	/**
	 * Updates whether the review induction was done.
	 * @param isReview
	 * @return 0:SUCCESS 2:PARAMETER_ERROR
	 */
	public synchronized int updateReviewInduceDone2(Context context, boolean isReview) {
		int res = -1;
		if (null == context) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateReviewInduceDone() result=PARAMETER_ERROR");
		} else {
			// Same order as updateReviewInduceStartDate2: the cached field is changed directly,
			// then persisted, synced and backed up.
			appManageSetting.getReviewSetting().setDone(isReview);

			SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("key_review_induce_done", isReview);
			editor.apply();
			CloudServerApiController.getInstance(context).syncCloudData2(CloudServerApiController.nextRequestId());
			DataBackupController.requestBackup();
			res = 0;
		}
		// 0:SUCCESS 2:PARAMETER_ERROR

		return res;
	}

	/**
	 * Stores the dates on which the graph was shown for the review induction.
	 * @param showGraphDates list of dates
	 * @return 0:SUCCESS 2:PARAMETER_ERROR
	 */
	public synchronized int updateReviewInduceShowGraphDates(Context context, ArrayList showGraphDates) {
		int res = -1;
		if (null == context || null == showGraphDates) {
			res = 2;
			DebugLog.logErrorMessage(logTag, "updateReviewInduceShowGraphDates() result=PARAMETER_ERROR");
		} else {
			// The cached review setting receives the caller's list itself. It is then stored as a
			// comma-separated string with a trailing comma: [100, 250] gives "100,250," and an
			// empty list gives "".
			appManageSetting.getReviewSetting().setShowGraphDates(showGraphDates);

			// Stored as a comma separated string
			StringBuilder builder = new StringBuilder();
			// Elements must be Long; any other element type fails the cast here.
			for (Long date : (ArrayList<Long>) showGraphDates) {
				try {
					builder.append(date + ",");
				} catch (NumberFormatException e) {
					DebugLog.logErrorMessage(logTag, "updateReviewInduceShowGraphDates() " + e.getMessage());
				}
			}

			SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("key_review_induce_show_graph_dates", builder.toString());
			editor.apply();
			DataBackupController.requestBackup();
			res = 0;
		}
		// 0:SUCCESS 2:PARAMETER_ERROR

		return res;
	}

	/**
	 * Returns whether the transfer by URL scheme has already been done.
	 *
	 * @param context A context object
	 */
	public synchronized boolean getAlreadyTransferByURLScheme2(Context context) {
		// Returns false both for a null context and when the flag was never stored.
		DebugLog.logVerboseLogcat(logTag, "getAlreadyTransferByURLScheme() start");
		boolean alreadyTransfered = false;

		if(context == null){
			DebugLog.logErrorMessage(logTag,"getAlreadyTransferByURLScheme() parameter error");
			return alreadyTransfered;
		}
		SharedPreferences pref = context
				.getSharedPreferences("user_setting",
						Context.MODE_PRIVATE);
		alreadyTransfered = pref.getBoolean("key_already_transfer_by_url_scheme", false);
		return alreadyTransfered;

	}


	/**
	 * To get notice info
	 *
	 * @return Object String set
	 */
	public synchronized Set getNotifiedNoticeInfoIDs() {
		DebugLog.logVerboseLogcat(logTag, "getiedNoticeInfoIDs() start");
		Context context = IxdadexConnectApplication.getContext();

		SharedPreferences pref = context.getSharedPreferences("user_setting",
				Context.MODE_PRIVATE);
		// Returns null when no notice has been saved yet. Callers must not modify the returned set
		// and should copy it first, as saveNotifiedNoticeInfoId2 does.
		return pref.getStringSet("key_notified_notice_info", null);
	}

	/**
	 * Returns the stored alert notify settings by key.
	 * 
	 * @param context   Context
	 * @return HashMap
	 */
	synchronized public HashMap getAppAlertNotifySettings2(Context context) {
		// Cached like the alert panel list: the map is built once and then returned as it is. Each
		// stored entry has the form key;value. The text before the first ';' becomes the map key,
		// and the text between the first and any second ';' is handed to
		// AlertSettingUtil.parseNotifySetting.
		if (context == null) {
			DebugLog.logErrorMessage(logTag, "getAppAlertNotifySettings() context is null.");
			return null;
		} else if (settingMap == null) {
			SharedPreferences pref = context.getSharedPreferences("app_alert_notify_setting",
					Context.MODE_PRIVATE);
			Set set = pref.getStringSet("key_notify_setting_info", new HashSet());
			settingMap = new HashMap();
			Iterator iter = set.iterator();

			while (iter.hasNext()) {
				String keyinfo = (String)iter.next();
				// Empty entries are skipped. Every non-empty entry must contain ';', because
				// aryKeys[1] is read unconditionally. When a key appears twice, the entry the set
				// yields last wins.
				if(!keyinfo.isEmpty()) {
					String[] aryKeys = keyinfo.split(";");
					settingMap.put(aryKeys[0], AlertSettingUtil.parseNotifySetting(aryKeys[1]));
				}
			}
		}

		return settingMap;
	}

	/**
	 * Rebuilt from preferences on every call. A missing key passes the empty string to the
	 * converter, and the result is whatever toDataListPattern2 returns for it.
	 */
	public synchronized List getPairingExpiredDevices() {

		Context context = IxdadexConnectApplication.getContext();

		SharedPreferences pref = context.getSharedPreferences("user_setting",
				Context.MODE_PRIVATE);
		String jsonString = pref.getString("key_pairing_expired_devices", "");
		List list = EquipmentSettingDataJsonConverter.toDataListPattern2(jsonString);

		return list;
	}
}
