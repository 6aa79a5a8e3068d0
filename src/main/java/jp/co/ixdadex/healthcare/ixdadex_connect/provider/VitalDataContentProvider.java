/*
 * Serves vital-sign readings and device settings to other apps as read-only cursors through a
 * content provider. query() maps the URI path to a pattern code, and each code builds a
 * MatrixCursor from settings, the vital data store or the equipment setting store. An activate
 * call records the caller's package and token under its Binder uid in a shared static map. Later
 * calls from the same uid read that pair back for the cooperation-status and token checks, so
 * activate must come first. For some callers activate also stops running data transfers and polls
 * until they end; insert, update and delete change nothing.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.authentication.Authenticator;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CooperateAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferWorker;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import org.json.JSONArray;

/**
 * Vital Data Provider class
 * 
 */
public class VitalDataContentProvider extends ContentProvider {

	/** Log Tag */
	private static final String logTag = DebugLog.describeClass(VitalDataContentProvider.class);

	// URIs of this Provider
	static final String CONTENTPRIVIDER = "jp.co.ixdadex.healthcare.ixdadex_connect.vitaldatacontentprovider";
	/**
	 * Pattern codes returned by uriMatcher.match. Each is registered once in the static block and
	 * picked up by a case in query().
	 */
	private static final int URI_PATTRN_VERSION   		= 0;
	private static final int URI_PATTRN_ACTIVATE  		= 1;
	private static final int URI_PATTRN_GETVITALCOUNT 	= 2;
	private static final int URI_PATTRN_GETVITAL		= 3;
	private static final int URI_PATTRN_SETUSER 		= 4;
	private static final int URI_PATTRN_SETDEVICE		= 5;
	private static final int URI_PATTRN_SETDEVICEEX		= 6;
	/**
	 * Codes 7 and 8 are the migration variants of count and data. They share that case in query(),
	 * which adds an agreement gate and two extra columns for them.
	 */
	private static final int URI_PATTRN_GETVITALCOUNT_M	= 7;
	private static final int URI_PATTRN_GETVITAL_M		= 8;

	/**
	 * Each entry becomes one row of the version cursor's single version_result column.
	 */
	public static final String[] versionValues = {
		"1"
	};

	private static final UriMatcher uriMatcher;

	static{
		// Built once at class load. A path not registered here matches NO_MATCH, falls to
		// query()'s default branch and returns null.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(CONTENTPRIVIDER, "version",   		URI_PATTRN_VERSION);
		uriMatcher.addURI(CONTENTPRIVIDER, "activate",  		URI_PATTRN_ACTIVATE);
		// count and data run the same code and both return reading rows. Only the URI tells them
		// apart.
		uriMatcher.addURI(CONTENTPRIVIDER, "count", 	URI_PATTRN_GETVITALCOUNT);
		uriMatcher.addURI(CONTENTPRIVIDER, "data",    		URI_PATTRN_GETVITAL);
		uriMatcher.addURI(CONTENTPRIVIDER, "user",       	URI_PATTRN_SETUSER);
		uriMatcher.addURI(CONTENTPRIVIDER, "device",     	URI_PATTRN_SETDEVICE);
		uriMatcher.addURI(CONTENTPRIVIDER, "deviceEx",     	URI_PATTRN_SETDEVICEEX);
		uriMatcher.addURI(CONTENTPRIVIDER, "countForMigration", 	URI_PATTRN_GETVITALCOUNT_M);
		uriMatcher.addURI(CONTENTPRIVIDER, "dataForMigration",    		URI_PATTRN_GETVITAL_M);
	}

	protected SQLiteDatabase database = null;
	/**
	 * Created on the first vital data query if still null, then kept for the life of this provider
	 * instance.
	 */
	protected EncryptedDbHelper databaseHelper;

	/** Caller's Package name and Token, kept per calling uid */
	private static final SparseArray<String[]> callerIdentities = new SparseArray<>();

	/** Transfer done flag */
	private boolean transferDone = false;

	/**
	 * No setup happens here; the database helper is created lazily inside query().
	 */
	@Override
	public boolean onCreate() {
		return false;
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		// Check firstBootFlag
		Context context = getContext();
		boolean _fbFlag = false;
		_fbFlag = SettingManager.getInstance().getAppManageSetting(context).isFirstBootCompleted();
		// Nothing is served until first boot has completed. Every URI, even version, returns null
		// before then.
		if(!_fbFlag) {
			// not first boot
			DebugLog.verbose(logTag, "query() FirstBoot is Not Completed end");
			return null;
		}

		if (uri == null) {
			DebugLog.error(logTag, "query() parameter error. uri is null");
			return null;
		}

		MatrixCursor cursor = null;
		// An unknown path yields NO_MATCH, so cursor stays null and the method returns null.
		int uriPatternCode = uriMatcher.match(uri);
		DebugLog.info(logTag, "query() get uri pattern code = " + uriPatternCode);

		int resultCode = 0;
		String callerPackage = null;
		String callerToken = null;
		// The package and token come from the entry an earlier activate stored for this same uid.
		// Without such an entry both stay null.
		int callingUid = Binder.getCallingUid();
		// The map is static and read from binder threads, so each read and write holds its lock.
		synchronized (callerIdentities) {
			String[] identity = callerIdentities.get(callingUid);
			if (identity != null) {
				callerPackage = identity[0];
				callerToken = identity[1];
			}
		}
		switch (uriPatternCode) {

		case URI_PATTRN_VERSION:

			cursor = new MatrixCursor(new String[] {"version_result"});
			for(String value : versionValues) {
				cursor.addRow(new String[] {value});
			}
			break;

		case URI_PATTRN_ACTIVATE:

			// selectionArgs[0] is the package name and [1] the token. The pair replaces any
			// earlier identity for this uid before authentication runs, so it is kept even when
			// activation fails.
			callerPackage = selectionArgs[0];
			callerToken = selectionArgs[1];
			synchronized (callerIdentities) {
				callerIdentities.put(callingUid, new String[] {callerPackage, callerToken});
			}

			resultCode = Authenticator.activate(getContext(), callerPackage, callerToken, null);
			// checkShareSetting runs only when activate returned 0, so the row carries the code of
			// whichever step failed first.
			if(resultCode == 0){
				resultCode = Authenticator.checkShareSetting(getContext(), callerPackage);
			}

			// The result row is built now. The terms-of-use branch below may return a different
			// cursor instead, while the privacy-policy branch always returns this one.
			cursor = new MatrixCursor(new String[] {"result"});
			cursor.addRow(new String[] {String.valueOf(resultCode)});

			if (callerPackage != null) {
				boolean isIxdadexPlus = callerPackage.startsWith("cn.com.omronhealthcare.omronplus");
				// This exact package takes the privacy-policy path and then leaves the switch via
				// break, so it never reaches the terms-of-use branch below.
				if (callerPackage.equals("com.omronhealthcare.omronconnect")) {

					// Check Privacy Policy Acceptance.
					RegionalConfig regionalConfig = ConfigManager.getInstance().
							getRegionalConfig();
					// Only with the regional privacy check on and a stored version that
					// checkAppVersion2 accepts (result code 0 or more) is the agreement marked and
					// running transfers stopped. In every other case the plain result row goes
					// back.
					if( regionalConfig.getPrivacyPolicyCheck() == 1 ) {
						String currentVersion =
								VitalDataManager.getInstance(getContext()).getAgreementVersion("Privacy_Policy");
						if(currentVersion != null && !currentVersion.isEmpty()) {
							String language = regionalConfig.getRegionTag();
							ResultInfo result = Utility.checkAppVersion2(getContext(), currentVersion, language);
							if(null != result && result.getResultCode() >= 0) {
								SettingManager.getInstance().setPrivacyPolicyAgreed(getContext(), true);

								transferDone = false;
								// Checks whether a transfer is running.
								ArrayList<?> retList = DataTransferWorker.getCommunicatingInfoList2();
								// A null or empty list of communicating entries means no transfer
								// is in progress, so nothing is stopped or waited for.
								if (null == retList || retList.isEmpty()) {
									// No transfer running
									transferDone = true;
								}
								if (!transferDone) {

									// Stop background transfer
									MainController.getInstance(getContext()).stopAllEquipmentBgTransfer();

									// The stop request carries this bundle flag; the terms-of-use
									// branch below passes null instead.
									Bundle data = new Bundle();
									data.putBoolean("stop_bg_transfer_resume_timer", true);
									MainController.getInstance(getContext()).stopAllEquipmentDataTransfer(data);

									// Wait for the transfer to stop
									synchronized (this) {
										// Gets transfer completed status
										if(!transferDone) {
											try {
												// Waits completion of the transfer for a set time
												final int maxWaitTime = waitTimeoutMs;
												// waitCount is the timeout split into intervals:
												// with 10000 and 100 the list is polled up to 100
												// times, about ten seconds. Both values must be
												// positive, since an interval of 0 divides by zero.
												// wait() releases this provider's monitor between
												// polls. If the loop ends with transfers still
												// running, the result row is returned anyway.
												int waitCount = maxWaitTime/waitIntervalMs;

												for (int i = 0; i < waitCount; i++) {
													wait(waitIntervalMs);

													// Gets transfer completed status again
													retList = DataTransferWorker.getCommunicatingInfoList2();
													if (retList == null || retList.isEmpty()) {
														// Transfer completed
														transferDone = true;
														break;
													}
												}
											} catch (InterruptedException ex) {
												// An interrupt only ends the polling early; the
												// activation result row is still returned.
												DebugLog.error(
														logTag,
														"InterruptedException : " + ex.getMessage());
											}
										}
									} // End synchronized(this)
								} // End if(!transferDone)
							}
						}
					}
					break;
				}

				// Callers whose package starts with this prefix need a stored terms-of-use
				// agreement version. A missing or empty one gives a cursor holding -10006 instead
				// of the activation result.
				if (isIxdadexPlus) {
					String app_ToU = VitalDataManager.getInstance(getContext()).
							getAgreementVersion("Application_ToU");

					MatrixCursor touCursor = new MatrixCursor(new String[] {"result"});

					if (app_ToU == null || app_ToU.isEmpty()) {
						DebugLog.error(logTag, "query() not agree Application ToU");
						resultCode = -10006;
						touCursor.addRow(new String[] {String.valueOf(resultCode)});
						return touCursor;
					}
					transferDone = false;
					// Checks whether a transfer is running.
					ArrayList<?> retList = DataTransferWorker.getCommunicatingInfoList2();
					if (null == retList || retList.isEmpty()) {
						// No transfer running
						transferDone = true;
					}
					if (!transferDone) {
						// Stop background transfer
						resultCode = MainController.getInstance(getContext()).stopAllEquipmentBgTransfer();
						// Here a failed background stop aborts with -10000 before the
						// data-transfer stop is even requested.
						if (resultCode != 0) {
							DebugLog.error(logTag, "query() stopAllEquipmentBgTransfer result is not Success");
							resultCode = -10000;
							touCursor.addRow(new String[] {String.valueOf(resultCode)});
							return touCursor;
						}
						// Stop data transfer
						MainController.getInstance(getContext()).stopAllEquipmentDataTransfer(null);

						// Wait for the transfer to stop
						synchronized (this) {
							// Gets transfer completed status
							if(!transferDone) {
								try {
									// Waits completion of the transfer for a set time
									final int maxWaitTime = waitTimeoutMs;
									int waitCount = maxWaitTime/waitIntervalMs;

									for (int i = 0; i < waitCount; i++) {
										wait(waitIntervalMs);
										// Gets transfer completed status again
										retList = DataTransferWorker.getCommunicatingInfoList2();
										if (retList == null || retList.isEmpty()) {
											// Transfer completed
											transferDone = true;
											break;
										}
									}
								} catch (InterruptedException ex) {
									DebugLog.error(
											logTag,
											"query() InterruptedException Timeout : " + ex.getMessage());
									// Unlike the privacy-policy branch, an interrupt here returns
									// -10000 in place of the activation result.
									resultCode = -10000;
									touCursor.addRow(new String[] {String.valueOf(resultCode)});
									return touCursor;
								}
							}
						}
					}
				}
			}

			// Other packages, and prefix callers once transfers are idle or the wait runs out,
			// return the activation result row.
			break;

		case URI_PATTRN_GETVITALCOUNT:
		case URI_PATTRN_GETVITAL:
		case URI_PATTRN_GETVITALCOUNT_M:
		case URI_PATTRN_GETVITAL_M:
			// The status check applies only when isUnrestrictedSettingBasic() is false. A caller
			// package absent from the installed-apps list is not stopped by it.
			if (!Utility.isUnrestrictedSettingBasic()) {
				// A listed caller is only served in cooperation status 2 or 102
				for (CooperateAppInfo cooperateAppInfo : (ArrayList<CooperateAppInfo>) ConfigManager.getInstance().
						getCooperateAppConfig().getInstalledApps()) {
					if (cooperateAppInfo.getPackageName().equals(callerPackage)) {
						if (cooperateAppInfo.getMinVersion() != 2
								&& cooperateAppInfo.getMinVersion() != 102) {
							return null;
						}
						break;
					}
				}
			}

			boolean isIxdadexPlus = false;
			// The migration URIs add an agreement gate. With the regional privacy check on, an
			// accepted privacy-policy version is required. With it off, only prefix callers
			// holding a terms-of-use agreement pass, and every other caller gets null.
			if( uriPatternCode == URI_PATTRN_GETVITALCOUNT_M ||
					uriPatternCode == URI_PATTRN_GETVITAL_M	 ){
				if (callerPackage != null && !callerPackage.isEmpty()) {
					isIxdadexPlus = callerPackage.startsWith("cn.com.omronhealthcare.omronplus");
				}
				RegionalConfig regionalConfig = ConfigManager.getInstance().
						getRegionalConfig();
				if( regionalConfig.getPrivacyPolicyCheck() == 1 ) {
					String currentVersion =
							VitalDataManager.getInstance(getContext()).getAgreementVersion("Privacy_Policy");
					if(currentVersion == null || currentVersion.isEmpty()) {
						// Refusal differs by URI: the count variant returns a one-row
						// GetVitalCountResult cursor holding -10001, while the data variant
						// returns null.
						if (uriPatternCode == URI_PATTRN_GETVITALCOUNT_M) {
							cursor = new MatrixCursor(new String[] {"GetVitalCountResult"});
							resultCode = -10001;
							cursor.addRow(new String[] {String.valueOf(resultCode)});
							return cursor;
						} else {
							return null;
						}

					} else {
						String language = regionalConfig.getRegionTag();
						ResultInfo result = Utility.checkAppVersion2(getContext(), currentVersion, language);
						if(null == result || result.getResultCode() < 0) {
							if (uriPatternCode == URI_PATTRN_GETVITALCOUNT_M) {
								cursor = new MatrixCursor(new String[] {"GetVitalCountResult"});
								resultCode = -10001;
								cursor.addRow(new String[] {String.valueOf(resultCode)});
								return cursor;
							} else {
								return null;
							}
						}
					}
				} else if (isIxdadexPlus) {
					String app_ToU = VitalDataManager.getInstance(getContext()).
							getAgreementVersion("Application_ToU");

					if (app_ToU == null || app_ToU.isEmpty()) {
						DebugLog.error(logTag, "query() migration not agree Application ToU");
						cursor = new MatrixCursor(new String[] {"result"});
						resultCode = -10006;
						cursor.addRow(new String[] {String.valueOf(resultCode)});
						return cursor;
					}
				} else {
					return null;
				}
			}

			// selectionArgs needs at least seven entries: model, comma-separated index list, from
			// date, to date, order, offset and limit. A non-numeric value throws
			// NumberFormatException.
			String modelID = selectionArgs[0];
			String strIndexIds = selectionArgs[1];
			long fromDate = Long.parseLong(selectionArgs[2]);
			long toDate = Long.parseLong(selectionArgs[3]);
			// A to-date of Long.MAX_VALUE is kept as is, zero or less becomes 0, and any other
			// value grows by one, e.g. 5000 becomes 5001. Skipping MAX_VALUE keeps the +1 from
			// overflowing.
			if (toDate != Long.MAX_VALUE) {
				toDate = (toDate <= 0) ? 0 : toDate + 1;
			}
			int order = Integer.parseInt(selectionArgs[4]);
			int offset = Integer.parseInt(selectionArgs[5]);
			int limit = Integer.parseInt(selectionArgs[6]);
			ArrayList<String> users = new ArrayList<>();
			int gourpingNum = -1;
			int excludeNoTime;
			int groupType;
			// Optional entry 7 is the grouping number, which defaults to -1. Entry 8 is a user id;
			// leaving it out or sending the text "null" leaves users empty.
			if( selectionArgs.length >= 8 ){
				gourpingNum = Integer.parseInt( selectionArgs[7] );
				String userIdStr = null;
				if (selectionArgs.length > 8) {
					userIdStr = selectionArgs[8];
				}
				if(null != userIdStr && !"null".equals(userIdStr)) {
					users.add(userIdStr);
				}
			}
			// Optional entry 9 sets excludeNoTime. Only 1 selects groupType 1; every other value,
			// and the absent case, select 2.
			if(selectionArgs.length > 9 ) {
				excludeNoTime = Integer.parseInt(selectionArgs[9]);
				if(excludeNoTime == 1){
					groupType = 1;
				}else{
					groupType = 2;
				}
			}else{
				groupType = 2;
				excludeNoTime = 0;
			}

			DebugLog.debug( logTag, "query() URI_PATTRN_GETVITAL:query URI_PATTRN_GETVITALCOUNT model = " + modelID);
			DebugLog.debug( logTag, "query() URI_PATTRN_GETVITAL:query URI_PATTRN_GETVITALCOUNT receiveIndex = " + strIndexIds);
			DebugLog.debug( logTag, "query() URI_PATTRN_GETVITAL:query URI_PATTRN_GETVITALCOUNT from = " + fromDate);
			DebugLog.debug( logTag, "query() URI_PATTRN_GETVITAL:query URI_PATTRN_GETVITALCOUNT to   = " + toDate);
			DebugLog.debug( logTag, "query() URI_PATTRN_GETVITAL:query URI_PATTRN_GETVITALCOUNT order   = " + order);
			DebugLog.debug( logTag, "query() URI_PATTRN_GETVITAL:query URI_PATTRN_GETVITALCOUNT offset   = " + offset);
			DebugLog.debug( logTag, "query() URI_PATTRN_GETVITAL:query URI_PATTRN_GETVITALCOUNT count   = " + limit);
			DebugLog.debug( logTag, "query() URI_PATTRN_GETVITAL:query URI_PATTRN_GETVITALCOUNT excludeNoTime = " + excludeNoTime);

			// If an index of device type 0 is requested,
			//      index 41 is added to the list.
			String conditionIndexIds = null;
			// The 41 test is a substring test on the whole list, so a list already holding 141
			// counts as having it. Example: "3,7" where index 3 has device type code 0 becomes
			// "3,7,41". Only conditionIndexIds gets the extra entry; strIndexIds stays as sent and
			// is reused below for row filtering.
			if(!TextUtils.isEmpty(strIndexIds)) {
				StringBuilder strIndexBuilder = new StringBuilder(strIndexIds);
				int indexes[] = Utility.parseIndexList(strIndexIds, true);
				int nLen = indexes.length;
				for(int i=0; i<nLen; i++) {
					if(Utility.getDeviceTypeCode(indexes[i]) == 0 &&
							!strIndexBuilder.toString().contains(String.valueOf(41))) {
						strIndexBuilder.append(",41");
						break;
					}
				}
				conditionIndexIds = strIndexBuilder.toString();
			}

			Condition condition = Utility.createWrapperCondition2(modelID, conditionIndexIds, fromDate, toDate, order, offset,
					limit, users, gourpingNum, groupType, true);

			// A null condition from createWrapperCondition2 ends the query with null before the
			// database is touched.
			if (condition == null) {
				return null;
			}

			try {
				if( databaseHelper == null ) {
					databaseHelper = new VitalDatabaseOpenHelper(context);
				}

				VitalTableRegistry vitalTableRegistry = VitalTableRegistry.getInstance();
				// When hasTable(1) is false, checkAndRecover() runs before the read.
				boolean hasTable = vitalTableRegistry.hasTable(1);
				if( hasTable == false ) {
					// Recovery is performed and checked.
					DatabaseMaintenance.getInstance( getContext() ).checkAndRecover();
				}
				// Before getVitalDataList reads, the condition is marked checked-all, and ready;
				// the migration URIs also get multi-day.
				condition.setCheckedAll(true);
				if(uriPatternCode == URI_PATTRN_GETVITAL_M ||
						uriPatternCode == URI_PATTRN_GETVITALCOUNT_M ) {
					condition.setMultiDay(true);
				}
				condition.setReady(true);

				ArrayList<VitalData> list = null;
				// Index ids 44 and 4872 are removed from every device entry before the read, e.g.
				// [1, 44, 2] becomes [1, 2]. The array is rebuilt because its length changes.
				for (DeviceInfo deviceInfo : condition.getDeviceInfoList()) {
					int[] finalIndexIds = deviceInfo.getIndexIds();
					ArrayList<Integer> indexIdsList = new ArrayList<>();
					for (int indexId : finalIndexIds) {
						if (indexId != 44 &&
								indexId != 4872) {
							indexIdsList.add(indexId);
						}
					}

					int[] modifiedIndexIds = new int[indexIdsList.size()];
					for (int i = 0; i < indexIdsList.size(); i++) {
						modifiedIndexIds[i] = indexIdsList.get(i);
					}

					deviceInfo.setIndexIds(modifiedIndexIds);
				}
				list = VitalDataManager.getInstance(getContext()).getVitalDataList(condition);
				// No readings gives null rather than an empty cursor.
				if (null == list || list.size() <= 0){
					return null;
				}

				// Migration cursors have 19 columns, adding TransferDate and UnfilteredFlag; the
				// others have 17. Each addRow below must match the chosen column count and order.
				if( uriPatternCode == URI_PATTRN_GETVITALCOUNT_M ||
						uriPatternCode == URI_PATTRN_GETVITAL_M) {
					cursor = new MatrixCursor(new String[] {"IndexId", "DeviceType",  "SerialId",   "UserId",  "StartDate",  "EndDate",
							"StartDateLocal",  "EndDateLocal",  "Measurement", "Exponent", "Unit", "TimeZone",  "SeqNum", "EquipmentId",
							"MetaDataList", "Reserve3", "TransferDate", "MeasurementMode", "UnfilteredFlag"});
				} else {
					cursor = new MatrixCursor(new String[] {"IndexId", "DeviceType",  "SerialId",   "UserId",  "StartDate",  "EndDate",
							"StartDateLocal",  "EndDateLocal",  "Measurement", "Exponent", "Unit", "TimeZone",  "SeqNum", "EquipmentId",
							"MetaDataList", "Reserve3", "MeasurementMode"});
				}
				// The map turns an equipment id into its configured model name for the DeviceType
				// column. 10000 is added by hand, and an id not in the map gives a null
				// DeviceType.
				ArrayList<EquipmentInfo> equipmentList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
				HashMap<Integer, String> cateModelMap
						= new HashMap<Integer, String>();
				for (EquipmentInfo equipmentInfo : equipmentList) {
					cateModelMap.put(equipmentInfo.getEquipmentId(), equipmentInfo.getModelName());
				}
				cateModelMap.put( 10000, "OGSC");
				JSONArray metaObj = null;
				// Rows with device type code 16 are dropped. When an index list was sent, a row is
				// kept only if its id appears as text in the original list. So rows for an index
				// added above as 41 are dropped unless the request already held those digits.
				for (VitalData data : list) {
					// Skip device type 16 and indexes that were not requested
					if ((Utility.getDeviceTypeCode(data.getIndexId()) == 16)
							|| ( !TextUtils.isEmpty(strIndexIds) && !strIndexIds.contains(String.valueOf(data.getIndexId())) )){
						continue;
					}
					// Reset for each row so metadata from one reading is never written into the
					// next.
					metaObj = null;
					if( data.getMetaData() != null) {
						metaObj = Utility.createTimeDivJsonArray(data.getMetaData());
					}
					if( uriPatternCode == URI_PATTRN_GETVITAL_M ||
							uriPatternCode == URI_PATTRN_GETVITALCOUNT_M ){
						// MeasurementMode carries the reading's measurement mode, forced to 0 for
						// device type code 2.
						long oldDeviceId  = data.getMeasurementMode();
						if(Utility.getDeviceTypeCode(data.getIndexId()) == 2) {
							oldDeviceId = 0;
						}
						int dataSource = data.getDataSource();
						int isUnfilteredFlg = 0;
						// Reserve3 holds the data source. 1234 is reported as 0 with
						// UnfilteredFlag 1, a serial id of exactly "OCR" keeps its source, and
						// every other row reports 0.
						if(dataSource == 1234) {
							dataSource = 0;
							isUnfilteredFlg = 1;
						}else if( !"OCR".equals(data.getSerialId()) ) {
							dataSource = 0;
						}
						// A reading without metadata has a null MetaDataList, so each row fills every column.
						if(metaObj == null) {
							cursor.addRow(new String[] {String.valueOf(data.getIndexId()),
									cateModelMap.get(data.getEquipmentId()),
									data.getSerialId(),	String.valueOf(data.getUserId()),
									String.valueOf(data.getStartDate()), String.valueOf(data.getEndDate()),
									String.valueOf(data.getStartDateLocal()), String.valueOf(data.getEndDateLocal()),
									String.valueOf(data.getMeasurement()), String.valueOf(data.getExponent()),
									String.valueOf(data.getUnit()), data.getTimeZone(),
									String.valueOf(data.getSeqNum()), String.valueOf(data.getEquipmentId()),
									null,
									String.valueOf(dataSource), String.valueOf(data.getTransferDate()),
									String.valueOf(oldDeviceId), String.valueOf(isUnfilteredFlg)});
						}else {
							cursor.addRow(new String[] {String.valueOf(data.getIndexId()),
									cateModelMap.get(data.getEquipmentId()),
									data.getSerialId(),	String.valueOf(data.getUserId()),
									String.valueOf(data.getStartDate()), String.valueOf(data.getEndDate()),
									String.valueOf(data.getStartDateLocal()), String.valueOf(data.getEndDateLocal()),
									String.valueOf(data.getMeasurement()), String.valueOf(data.getExponent()),
									String.valueOf(data.getUnit()), data.getTimeZone(),
									String.valueOf(data.getSeqNum()), String.valueOf(data.getEquipmentId()),
									metaObj.toString(),
									String.valueOf(dataSource), String.valueOf(data.getTransferDate()),
									String.valueOf(oldDeviceId), String.valueOf(isUnfilteredFlg)});
						}
					}else{
						// Non-migration rows write the raw data source into Reserve3 and have no
						// unfiltered flag.
						long oldDeviceId  = data.getMeasurementMode();
						if(Utility.getDeviceTypeCode(data.getIndexId()) == 2) {
							oldDeviceId = 0;
						}
						if(metaObj == null) {
							cursor.addRow(new String[] {String.valueOf(data.getIndexId()),
									cateModelMap.get(data.getEquipmentId()),
									data.getSerialId(),  String.valueOf(data.getUserId()), String.valueOf(data.getStartDate()),
									String.valueOf(data.getEndDate()), String.valueOf(data.getStartDateLocal()), String.valueOf(data.getEndDateLocal()),
									String.valueOf(data.getMeasurement()), String.valueOf(data.getExponent()), String.valueOf(data.getUnit()),
									data.getTimeZone(), String.valueOf(data.getSeqNum()),	String.valueOf(data.getEquipmentId()),
									null,
									String.valueOf(data.getDataSource()), String.valueOf(oldDeviceId) });
						}else {
							cursor.addRow(new String[] {String.valueOf(data.getIndexId()),
									cateModelMap.get(data.getEquipmentId()),
									data.getSerialId(),  String.valueOf(data.getUserId()), String.valueOf(data.getStartDate()),
									String.valueOf(data.getEndDate()), String.valueOf(data.getStartDateLocal()), String.valueOf(data.getEndDateLocal()),
									String.valueOf(data.getMeasurement()), String.valueOf(data.getExponent()), String.valueOf(data.getUnit()),
									data.getTimeZone(), String.valueOf(data.getSeqNum()),	String.valueOf(data.getEquipmentId()),
									metaObj.toString(),
									String.valueOf(data.getDataSource()), String.valueOf(oldDeviceId) });
						}
					}
				}
			} catch(IllegalArgumentException ex) {
				DebugLog.error(logTag, "query() IllegalArgumentException = " + ex.getMessage());
				throw ex;
			} catch(SQLiteDiskIOException e) {
				// SQLiteDiskIOException and SQLiteFullException are subclasses of SQLiteException,
				// so their catches must come before it. Each is logged and rethrown, so the caller
				// sees the failure rather than a partial cursor.
				DebugLog.error(logTag, "query() SQLiteDiskIOException or SQLiteFullException = " + e.getMessage());
				throw e;
			} catch (SQLiteFullException e) {
				DebugLog.error(logTag, "query() SQLiteDiskIOException or SQLiteFullException = " + e.getMessage());
				throw e;
			} catch(SQLiteException ex) {
				DebugLog.error(logTag, "query() SQLiteException = " + ex.getMessage());
				throw ex;
			} catch(Throwable ex){
				// Any other error is rethrown without logging.
				throw ex;
			}
			break;

		// Leaves cursor null, so this URI always returns null.
		case URI_PATTRN_SETUSER:
			//not suported yet.
			break;

		case URI_PATTRN_SETDEVICE:
			if (!Utility.isUnrestrictedSettingBasic()) {
				// A listed caller is only served in cooperation status 2 or 102
				for (CooperateAppInfo cooperateAppInfo : (ArrayList<CooperateAppInfo>) ConfigManager.getInstance().
						getCooperateAppConfig().getInstalledApps()) {
					if (cooperateAppInfo.getPackageName().equals(callerPackage)) {
						if (cooperateAppInfo.getMinVersion() != 2
								&& cooperateAppInfo.getMinVersion() != 102) {
							return null;
						}
						break;
					}
				}
			}
			// The condition passes device -1, a null serial and user -1. The data map keys 0, 11
			// and 4 select the setting ids wanted, each with a null value.
			EquipmentSettingDatabaseManager _equipmentSettingDatabaseManager = EquipmentSettingDatabaseManager.getInstance(getContext());

			EquipmentSettingCondition _equipmentSettingCondition = new EquipmentSettingCondition();
			_equipmentSettingCondition.setDeviceId(-1);
			_equipmentSettingCondition.setDeviceSerialId(null);
			_equipmentSettingCondition.setDeviceUserId(-1);
			SparseArray<Integer> _dataMap = new SparseArray<>();
			_dataMap.put(0, null);
			_dataMap.put(11, null);
			_dataMap.put(4, null);
			_equipmentSettingCondition.setDataMap(_dataMap);

			ArrayList<EquipmentSettingData> _equipmentSetting3InformationList = _equipmentSettingDatabaseManager.getEquipmentSetting5(_equipmentSettingCondition);

			String[] settingColumns= new String[]{"EquipmentId", "SerialId", "UserId", "DataId", "DataValue", "UpdateTime", "DeviceModel", "DeviceCategoryId", "Id", "DeleteFlag"};
			// With no matching settings this yields an empty ten-column cursor, not null as
			// deviceEx does.
			cursor = new MatrixCursor(settingColumns);

			for (EquipmentSettingData _equipmentSetting3Information : _equipmentSetting3InformationList) {
				// Positions in retArry follow settingColumns.
				String[] retArry = new String[10];
				retArry[0] = String.valueOf(_equipmentSetting3Information.getEquipmentId());
				retArry[1] = _equipmentSetting3Information.getSerialId();
				retArry[2] = String.valueOf(_equipmentSetting3Information.getUserId());
				retArry[3] = String.valueOf(_equipmentSetting3Information.getDataId());
				retArry[4] = _equipmentSetting3Information.getDataValue();
				retArry[5] = String.valueOf(_equipmentSetting3Information.getUpdateTime());
				retArry[6] = _equipmentSetting3Information.getDeviceModel();
				retArry[7] = String.valueOf(_equipmentSetting3Information.getDeviceCategoryId());
				retArry[8] = String.valueOf(_equipmentSetting3Information.getId());
				retArry[9] = String.valueOf(_equipmentSetting3Information.getDeleteFlag());
				cursor.addRow(retArry);
			}
			break;

		case URI_PATTRN_SETDEVICEEX:
			// Besides the status check, deviceEx needs the token stored by activate to equal a
			// fixed string. An empty or different token returns null, and so does a uid with no
			// earlier activate.
			if (!Utility.isUnrestrictedSettingBasic()) {
				// A listed caller is only served in cooperation status 2 or 102
				for (CooperateAppInfo cooperateAppInfo : (ArrayList<CooperateAppInfo>) ConfigManager.getInstance().
						getCooperateAppConfig().getInstalledApps()) {
					if (cooperateAppInfo.getPackageName().equals(callerPackage)) {
						if (cooperateAppInfo.getMinVersion() != 2
								&& cooperateAppInfo.getMinVersion() != 102) {
							return null;
						}
						break;
					}
				}
			}
			// Check Authentication
			if (TextUtils.isEmpty(callerToken) ||
					!callerToken.equals("<PARTNER_APP_TOKEN>")) {
				DebugLog.info(logTag, "query() Data is not returned except for IXDADEX+");
				return null;
			}

			EquipmentSettingDatabaseManager equipmentSettingDatabaseManagerEx = EquipmentSettingDatabaseManager.getInstance(getContext());

			EquipmentSettingCondition equipmentSettingConditionEx = new EquipmentSettingCondition();
			equipmentSettingConditionEx.setDeviceId(-1);
			equipmentSettingConditionEx.setDeviceSerialId(null);
			equipmentSettingConditionEx.setDeviceUserId(-1);
			// Requests setting ids 0, 4, 4101 to 4105 and 4131.
			SparseArray<Integer> dataMapEx = new SparseArray<>();
			dataMapEx.put(0, null);
			dataMapEx.put(4, null);
			dataMapEx.put(4101, null);
			dataMapEx.put(4102, null);
			dataMapEx.put(4103, null);
			dataMapEx.put(4104, null);
			dataMapEx.put(4105, null);
			dataMapEx.put(4131, null);
			equipmentSettingConditionEx.setDataMap(dataMapEx);

			ArrayList<EquipmentSettingData> equipmentSettingInformationListEx = equipmentSettingDatabaseManagerEx.getEquipmentSetting5(equipmentSettingConditionEx);
			if (equipmentSettingInformationListEx == null || equipmentSettingInformationListEx.size() == 0) {
				// EquipmentSetting list is empty.
				return null;
			} else {

				// Eight columns; note DeviceCategoryId comes before DataId here, unlike the device
				// cursor.
				String[] columns= new String[]{"EquipmentId", "SerialId", "UserId", "DeviceCategoryId", "DataId", "DataValue", "Exponent", "Unit"};
				cursor = new MatrixCursor(columns);

				for (EquipmentSettingData _equipmentSetting3Information : equipmentSettingInformationListEx) {
					// For setting 4101 a value longer than 8 characters is cut to its first 8,
					// e.g. a 14-character value keeps 8. The list item is changed in place before
					// its row is written, and an empty value is left untouched.
					if(_equipmentSetting3Information.getDataId() == 4101){
						String dateTimeStr = _equipmentSetting3Information.getDataValue();
						if(!TextUtils.isEmpty(dateTimeStr)){
							if(dateTimeStr.length() > 8){
								dateTimeStr = dateTimeStr.substring(0, 8);
							}
							if(dateTimeStr.equals("19000101")){
								// 19000101 stands for no date
								_equipmentSetting3Information.setDataValue(null);
							}else{
								_equipmentSetting3Information.setDataValue(dateTimeStr);
							}
						}
					}
					String[] retArry = new String[8];
					retArry[0] = String.valueOf(_equipmentSetting3Information.getEquipmentId());
					retArry[1] = _equipmentSetting3Information.getSerialId();
					retArry[2] = String.valueOf(_equipmentSetting3Information.getUserId());
					retArry[3] = String.valueOf(_equipmentSetting3Information.getDeviceCategoryId());
					retArry[4] = String.valueOf(_equipmentSetting3Information.getDataId());
					retArry[5] = _equipmentSetting3Information.getDataValue();
					retArry[6] = String.valueOf(_equipmentSetting3Information.getExponent());
					retArry[7] = String.valueOf(_equipmentSetting3Information.getUnit());
					cursor.addRow(retArry);

					DebugLog.verbose(logTag, "query() deviceSetting:param["
							+ TextUtils.join(",", retArry) + "]");
				}

			}
			break;

		default:
			break;
		}

		// Each returned cursor is tied to the request URI so that observers of it get change
		// notifications; null results skip this.
		if (cursor != null){
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return cursor;
	}

	/*
	 (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	/**
	 * Insert
	 * @param uri			Not used
	 * @param values		Not used
	 * @return null
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		// Nothing is deleted; the count is always 0 whatever the arguments.
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		// Nothing is updated; the count is always 0 whatever the arguments.
		return 0;
	}

	/** wait trnmit completion baseTime */
	public static int waitIntervalMs = 100;
	/** wait trnmit completion timeout */
	public static int waitTimeoutMs = 10000;
}
