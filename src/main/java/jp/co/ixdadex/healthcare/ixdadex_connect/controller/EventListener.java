package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;

/**
 * If you want to receive a event of each Controller, please implement it.
 */
public interface EventListener {
	 /**
	  * Initialization complete.
	  * EventContainer:false(unnecessary)
	  * @param result
	  */
	void completeInitialize(ResultInfo result);
	
	/**
	 *  Callback specification changes of the progress.
	 * EventContainer:1(progress:0-100)
	 * @param taskType
	 * @param progress
	 * @param allProgress
	 */
	void notifyProgress(ConfigManager.DESCFILE_DOWNLOADSTATUS taskType,  int progress, int allProgress);
	
	/**
	 *  After initialization or config import data Updated user information panel.
	 * EventContainer:About the user panel.
	 */
	void updatePanelInfo();
	
	/** 
	 *  Notification of search result.
	 * EventContainer:2(scanResult:IxdadexDriverConstants.SCAN_RESULT_ADD)
	 * @param result
	 * @param equipmentName
	 * @param scanResult 
	 */
	void notifyEquipmentScan(ResultInfo result, String equipmentName, int scanResult);
	
	/**
	  * Notification of search result for easy pairing.
	  * @param result
	  * @param sourceName
	  * @param equipmentId
	  * @param cancelResult
	  * @param cancelReason
	  * @param progress
	  */
	void notifyEquipmentScanForEasyPairing(ResultInfo result, String sourceName, int equipmentId, int cancelResult, Boolean cancelReason, int progress );
	
	/** 
	 *  Notification of connection status changes.
	 * EventContainer:Connection state:CONNECTSTATUS_CONNECT,CONNECTSTATUS_DISCONNECT,CONNECTSTATUS_APPINVALIDATE,
	 *  					        DUPLICATE_DOWNLOAD_DATA,CONNECTCHECK_NO_REGIST_EQUIPMENT
	 * @param equipmentId
	 * @param serialNo
	 * @param status
	 * @param dataCount
	 * @param errorDetail
	 * @param callId
	 */
	void notifyEquipmentConnectState(int equipmentId,String serialNo,int status, int dataCount, ErrorDetail errorDetail, int callId);

	/**
	 * Notification of user selection.
	 * EventContainer:eventInfo
	 * transfer data:user list(for selecting user)
	 * @param equipmentId
	 * @param serialNo 
	 * @param userList
	 * @param eventInfo
	 */
	void notifyEquipmentUserSelection(int equipmentId,String serialNo, ArrayList userList,Bundle eventInfo);

	/**
	 * Notification of dataSyncProgress
	 * EventContainer:progress(current over 100)
	 * @param mode
	 * @param progress
	 * @param dataType
	 */
	void notifyCloudSyncProgress(ConfigManager.CLOUDSYNC_STATUS mode, int progress, int dataType);

	/**
	 *  Account logged in by the login name. (Everywhere)
	 * EventContainer:1(result:true/ false)
	 * transfer data : cloudData
	 * @param result
	 * @param cloudData
	 */
	void completeSignInCloudWithLoginName(ResultInfo result, OgscCloudUser cloudData);

	
	/**
	 *  Account logged in by the token
	 * EventContainer:1(result:true/ false)
	 * transfer data : ogscCloudUserInfo
	 * @param result
	 * @param ogscCloudUserInfo
	 */
	void completeSignInCloudWithToken( ResultInfo result,  OgscCloudUser ogscCloudUserInfo );

	
	/**
	 * Generating an account. (Email-ID).
	 * EventContainer:1(result:true/ false)
	 * @param result
	 */
	void completeCreateAccountWithEmailAddress( ResultInfo result );
	/**
	 * Generating an account. (PhoneNo).
	 * EventContainer:1(result:true/ false)
	 * @param result
	 */
	void completeCreateAccountWithPhoneNo( ResultInfo result );
	
	/**
	 * Re-send verification email.
	 * EventContainer:Do not respond to it.
	 * @param result
	 */
	void completeRsendVerifyEmail(ResultInfo result);
	
	
	/**
	 * Password reset by email address.
	 * EventContainer:Do not respond to it.
	 * @param result
	 */
	void completeResetCloudPasswordWithEmailAddress( ResultInfo result );
	/**
	 * Re-send SMS.
	 * EventContainer:Do not respond to it.
	 * @param result
	 */
	void completeRsendVerifyPhoneNo(ResultInfo result);
	
	/**
	 * SMS authentication completed notice.
	 * EventContainer:Do not respond to it.
	 * @param result
	 */
	void completeVerifyPhoneNo( ResultInfo result );
	
	
	/**
	 * Password re-issued.
	 * EventContainer:Do not respond to it.
	 * @param result
	 */
	void completeResetCloudPasswordWithPhoneNo( ResultInfo result );
	
	
	/**
	 * Synchronize user management information.
	 * EventContainer:Do not respond to it.
	 * @param result
	 */
	void completeSyncCloudUserInfo( ResultInfo result );
	
	/**
	 * Synchronize with cloud data. 
	 * EventContainer:1(dataType:DIVTYPE_BP, DIVTYPE_BS, DIVTYPE_WS, DIVTYPE_WT, DIVTYPE_PO(Other), DIVTYPE_ACTIVITY, DIVTYPE_EXERCISE,
	 * 				DIVTYPE_SLEEP, DIVTYPE_HEIGHT or DIVTYPE_WEIGHT)
	 */
	void completeSyncCloudFirst( ResultInfo result, int dataType );
	
	/**
	 *  After a second transmission or more, synchronizing device information, to get data.
	 * EventContainer:1(dataType:DIVTYPE_BP, DIVTYPE_BS, DIVTYPE_WS, DIVTYPE_WT, DIVTYPE_PO(Other), DIVTYPE_ACTIVITY, DIVTYPE_EXERCISE,
	 * 				DIVTYPE_SLEEP, DIVTYPE_HEIGHT or DIVTYPE_WEIGHT)
	 * @param result
	 * @param dataType
	 */

	void completeSyncCloudDataFg( ResultInfo result, int dataType );
	
	/**
	 *  Data synchronization. (All data)
	 * EventContainer:1(dataType:DIVTYPE_BP, DIVTYPE_BS, DIVTYPE_WS, DIVTYPE_WT, DIVTYPE_PO(Other), DIVTYPE_ACTIVITY, DIVTYPE_EXERCISE,
	 * 				DIVTYPE_SLEEP, DIVTYPE_HEIGHT or DIVTYPE_WEIGHT)
	 * @param result
	 * @param dataType
	 */
	void completeSyncCloudData( ResultInfo result, int dataType );
	
	/**
	 * Check for data synchronization.
	 * EventContainer:1 (Synchronous result: true/false).
	 * @param result
	 * @param bCloudSyncData
	 */
	void completeCheckSyncCloudData( ResultInfo result, boolean bCloudSyncData);

	/**
	 * After the download, analysis system configuration file end.
	 * EventContainer:false(unnecessary)
	 * @param result
	 */
	void completeUpdateConfigData(SparseArray result);
	/**
	 * After the download, analysis system configuration file end.
	 * EventContainer:false(unnecessary)
	 * @param result
	 * @param progress
	 * @param description
	 */
	void completeUpdateConfigData(SparseArray result, int progress, String description);
	/**
	 * Check for Email verification State.
	 * EventContainer:1 (result: true/false).
	 * @param result
	 * @param verified
	 */
	void completeCheckEmailVerificationState(ResultInfo result, boolean verified);

	/**
	 *  Change the login id.
	 * @param result
	 */
	void completeUpdateCloudLoginName(ResultInfo result);

	/**
	 * Changing the e-mail address.
	 * @param result
	 */
	void completeUpdateCloudEmailAddress(ResultInfo result);
	/**
	 * Change the phone number.
	 * @param result
	 */
	void completeUpdateCloudPhoneNo(ResultInfo result);

	/**
	 * Change a secret question.
	 * @param result
	 */
	void completeUpdateCloudSecretQuestion(ResultInfo result);

	/**
	 * Remove the Account.
	 * @param result
	 */
	void completeCloudDeleteAccount(ResultInfo result);
	/**
	 * Authentication of the secret question.
	 * @param result
	 */
	void completeAuthenticationCloudSecretQuestion(ResultInfo result);

	/**
	 * Download of an electrocardiogram image data.
	 * transfer data:measureDate
	 * @param result
	 * @param measureDate
	 */
	void completeDownloadEcgWaveFile(ResultInfo result,int measureDate);

	/**
	 * Get blood pressure data.
	 * TransferData:Cursor of blood pressure data
	 * @param result
	 * @param vitalDataCursor
	 */
	void completeGetVitalData(ResultInfo result, Cursor vitalDataCursor);

	/**
	 * Get blood pressure data.
	 * TransferData:DataModel of blood pressure data
	 * @param result
	 * @param vitalDataModel
	 */
	void completeGetVitalData(ResultInfo result, DataModel vitalDataModel);

	/**
	 * Get blood pressure data for connecting WebView.
	 * TransferData:array of blood pressure data
	 * @param result
	 * @param vitalDataList
	 */
	void completeGetVitalDataForWebView(ResultInfo result, ArrayList vitalDataList);

	/**
	 * Remove the blood pressure data.
	 * EventContainer:Do not respond to it.
	 * @param result
	 */
	void completeDeleteVitalData(ResultInfo result);

	/**
	 * Obtain the corrected blood pressure data.
	 * TransferData:Cursor of blood pressure data (no analyze)
	 * @param result
	 * @param vitalDataCursor
	 */
	void completeGetCorrectVitalData(ResultInfo result, Cursor vitalDataCursor);

	/**
	 * Blood pressure data divided by time.
	 * TransferData:Cursor of blood pressure data
	 * @param result
	 * @param vitalDataCursor
	 */
	void completeGetVitalDataTimeDiv(ResultInfo result, Cursor vitalDataCursor);

	/**
	 * Equipment. register.
	 * @param result
	 * @param equipmentId
	 * @param serialNo
	 * @param regStatus
	 */
	void completeEquipmentRegistration(ResultInfo result, int equipmentId, String serialNo, int regStatus);

	/**
	 * Remove the equipment.
	 * EventContainer:Do not respond to it.
	 * @param result
	 * @param equipmentId
	 * @param serialNo
	 * @param regStatus
	 */
	void completeEquipmentRemove(ResultInfo result, int equipmentId, String serialNo, int regStatus);
	
	/**
	 * Update in the equipment settings.
	 * EventContainer:Do not respond to it.
	 * @param result
	 * @param equipmentId
	 * @param serialNo
	 * @param value
	 */
	void completeEquipmentSettingUpdate(ResultInfo result, int equipmentId, String serialNo, int value);
	/**
	 * Update in the equipment settings.
	 * EventContainer:Do not respond to it.
	 * @param result
	 * @param equipmentId
	 * @param serialNo
	 * @param value
	 */
	void completeLocalEquipmentSettingUpdate(ResultInfo result, int equipmentId, String serialNo, int value);

	/**
	 * Get equipment setting.
	 * EventContainer:Do not respond to it.
	 * @param result
	 * @param equipmentSettingList
	 */
	void completeGetEquipmentSetting(ResultInfo result, ArrayList equipmentSettingList);

	/**
	 * The blood pressure data transfer completed.
	 * EventContainer:Do not respond to it.
	 * @param result
	 * @param equipmentId
	 * @param serialNo
	 * @param transferResult
	 */
	void completeEquipmentDataTransfer(ResultInfo result, int equipmentId, String serialNo, boolean transferResult);
	
	/**
	 *  Transmission thermometer data
	 * event info: thermometerCheckCode
	 * @param result
	 * @param thermometerCheckCode
	 */
	void completeThermometerTransfer(ResultInfo result, int thermometerCheckCode);
	

}
