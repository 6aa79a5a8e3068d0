package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.SparseArray;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloud;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudServerCodeEntryArgument;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.OgscCloudUserCredentialsNotFoundException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudAppException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudBadRequestException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudConflictException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudForbiddenException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudNotFoundException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudUnauthorizedException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudUndefinedException;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.LogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudServerApi
{
    // Log Tag
    private static final String logTag = DebugLog.describeClass( CloudServerApi.class );

    /**
     * Context
     */
    private Context context;

    private static int counter = 0;

    private AtomicBoolean running;

    private int downloadCount;
    private int retryCount;
    private int pendingCount;

    ArrayList syncDataList;
    ArrayList syncResultList;

    private int syncStep = 0;
    private boolean stopRequested = false;
    private final Queue requestQueue = new ArrayDeque<>();

    /**
     * Sends the stored logs as one JSON payload to the "synchronizeMeasureData" server code, then
     * removes the sent ones locally. It returns 700 when the log list is null and 0 when there are
     * 20 or fewer logs. Otherwise it returns the server or removal result.
     */
    private int syncBinaryData() {
        DebugLog.logCloud( logTag, "syncBinaryDataLog() start" );
        int resultCode = 0;
        ArrayList<LogData> logList = VitalDataManager.getInstance( context ).getLogDataList();
        if (logList == null) {
            return 700;
        }
        int logListSize = logList.size();

        DebugLog.logVerboseLogcat(logTag, "syncBinaryDataLog() logListSize =  " + logListSize);

        // small logs are not sent as binary data
        if (logListSize <= 20) {
            return resultCode;
        }

        JSONArray binaryData = new JSONArray();
        JSONObject root = new JSONObject();
        // The array is sized to the full list, but only the slots for entries that fit are filled;
        // the rest stay 0.
        long[] sequenceNumberArray = new long[logListSize];
        long firstLogStartDate = 0;
        int index = 0;

        for (LogData log : logList) {
            JSONArray binary = new JSONArray();
            binary.put(log.getDeviceId());
            binary.put(log.getDeviceSerialId());
            binary.put(log.getDeviceUserId());
            binary.put(log.getStartDateUtc());
            binary.put(log.getSequenceNumber());
            binary.put(log.getLastModified());
            binary.put(log.getBundleId());
            // The check runs before the entry is added, so the serialized array never exceeds
            // 60000 characters. For example, 59950 characters already serialized plus a
            // 70-character entry ends the loop, and that entry and every later one stay stored for
            // a later run.
            if (binaryData.toString().length() + binary.toString().length() > 60000) {
                DebugLog.logDebugLogcat("AFIB_TEST", "syncBinaryDataLog() size over (" + binaryData.toString().length() + " + " + binary.toString().length() + ") > 64KB");
                break;
            }
            binaryData.put(binary);
            sequenceNumberArray[index] = log.getSequenceNumber();
            // Only the first entry that fits supplies transferStartDate.
            if (index == 0) {
                firstLogStartDate = log.getLastModified();
            }

            // Adds one progress step per entry that is included. Entries cut off by the size cap
            // add no step, although getSyncItemCount counted the whole list.
            advanceSyncProgress();
            index++;
        }

        if (binaryData.length() != 0) {
            try {
                DebugLog.logDebugLogcat("AFIB_TEST", "syncBinaryDataLog() binaryData[" + binaryData.length() + "] size = " + binaryData.toString().length());
                root.put("transferStartDate", firstLogStartDate);
                root.put("encodeMethod", "base64url");
                // binaryData is nested as a string, not as a JSON array.
                root.put("binaryData", binaryData.toString());

                long lastSyncDate = SettingManager.getInstance().getSyncSetting( context ).getLastSyncDate();
                // lastSyncDate is left out entirely when the stored value is 0 or less.
                if (lastSyncDate > 0) {
                    root.put("lastSyncDate", lastSyncDate);
                }

                resultCode = checkTransferInternalError(
                        OgscCloud.createServerCodeEntry("synchronizeMeasureData")
                                .addArgument(OgscCloudServerCodeEntryArgument.of(root)).execute());
                // Local logs are removed only after the server returns 0. Any other result leaves
                // them in place for the next attempt.
                if (resultCode != 0) {
                    return resultCode;
                }
                resultCode = VitalDataManager.getInstance(context).removeSyncedLogData(sequenceNumberArray);
            } catch (Exception e) {
                // Any exception from building the payload, the server call or the removal is
                // mapped through convertCloudErrorToResultCode.
                resultCode = convertCloudErrorToResultCode(e);
            }
        }
        DebugLog.logCloud( logTag, "syncBinaryDataLog End" );
        return resultCode;
    }

    /**
     * The pending email is stored only when the update succeeded, a user is given and a new
     * address is non-empty. The completion is dispatched in every case.
     */
    private void completeUpdateCloudUser( ResultInfo resultInfo, OgscCloudUser userInfo, String updateMailAddress )
    {
        if( (0  == resultInfo.getResultCode() ) && (null != userInfo) ){
            if(!TextUtils.isEmpty(updateMailAddress)) {
                userInfo.setPendingEmail(updateMailAddress);
                updateUserInfo(userInfo);
            }
        }
        MainController.getInstance( context ).dispatchUpdateCloudEmailAddressComplete( resultInfo );
    }

    private void completeUpdateCloudLoginName( ResultInfo resultInfo, OgscCloudUser userInfo )
    {
        if( ( 0  == resultInfo.getResultCode() ) && ( null != userInfo ) ){
            updateUserInfo(userInfo);
        }

        MainController.getInstance( context ).dispatchUpdateCloudLoginNameComplete( resultInfo );
        DebugLog.logCloud( logTag, "completeUpdateCloudLoginName() resultCode = " + resultInfo.getResultCode() );
    }

    private void completeUpdateCloudPhoneNo(ResultInfo resultInfo, OgscCloudUser userInfo)
    {
        if( ( 0  == resultInfo.getResultCode() ) && ( null != userInfo )    ){
            updateUserInfo(userInfo);
        }
        MainController.getInstance( context ).dispatchUpdateCloudPhoneNoComplete( resultInfo );
    }

    private void completeUpdateCloudSecurityInfo(ResultInfo resultInfo, OgscCloudUser userInfo)
    {
        if( (0  == resultInfo.getResultCode()) && (null != userInfo) ){
            updateUserInfo(userInfo);
        }
        MainController.getInstance( context ).dispatchUpdateCloudSecretQuestionComplete( resultInfo );
    }

    /**
     * On success, loads the current user and refreshes it from the server. If no user can be
     * obtained even after reinitializing the cloud config, the result becomes 203. The completion
     * is dispatched with the final result in every case.
     */
    private void completeVerifyPhoneNo( ResultInfo resultInfo )
    {
        if( ( 0 == resultInfo.getResultCode() ) )
        {
            OgscCloudUser userInfo = OgscCloudUser.getCurrentUser();
            if( (null == userInfo) )
            {
                // Replaces the context field with the application context before reinitializing.
                context = IxdadexConnectApplication.getContext();
                initCloudConfig( context );
                userInfo = OgscCloudUser.getCurrentUser();
                int result =-1;
                if( null == userInfo )
                {
                    result = checkLoginState( userInfo );
                    if ( 1 != result )
                    {
                        userInfo = OgscCloudUser.getCurrentUser();
                    }
                }
            }
            if( null == userInfo )
            {
                TrackingUtility.sendSignOutErrorType02( 2 );
                resultInfo.setResultCode( 203 );
            }
            else
            {
                try
                {
                    // If the refresh fails, the mapped error overwrites the success code and the
                    // stored user info is not updated.
                    userInfo.refreshUserInfo();
                    updateUserInfo(userInfo);
                }
                catch( Exception e )
                {
                    int convertResultCode = convertCloudErrorToResultCode( e );
                    resultInfo.setResultCode( convertResultCode );
                }
            }
        }

        MainController.getInstance( context ).dispatchVerifyPhoneNoComplete( resultInfo );

        DebugLog.logCloud( logTag, "completeVerifyPhoneNo() resultCode = " + resultInfo.getResultCode() );
        DebugLog.logVerboseLogcat( logTag,     "completeVerifyPhoneNo() end return resultCode = " + resultInfo.getResultCode() );
    }

    /**
     * Returns the total number of progress steps for one sync run, so it has to stay in step with
     * the steps each sync part advances. The fixed terms are 2 at the start, 1 after the divided
     * vital data, 1 before the logging data, and 2 more on the equipment-setting path.
     */
    private int getSyncItemCount( boolean isEquipmentSetting ) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException,
            OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException,
            OgscCloudUndefinedException, JSONException {
        SparseArray<String> dataMap;
        ArrayList dataList;
        int size;
        // For example, 3 pending items give 3 + 2 = 5 before the sync data count is added.
        int count = VitalDataManager.getInstance(context).getPendingSyncList().size() + 2;

        count += getSyncDataCount();

        if (isEquipmentSetting) {
            EquipmentSettingCondition condition = new EquipmentSettingCondition();
            // -1 and null widen the search to every device.
            condition.setDeviceId(-1);
            condition.setDeviceSerialId(null);
            condition.setDeviceUserId(-1);
            dataMap = new SparseArray<>();
            dataMap.put(0, String.valueOf(1));
            condition.setDataMap(dataMap);

            size = VitalDataManager.getInstance(context).findLogData(condition).size();
            // pendingCount is set only on the equipment-setting path.
            pendingCount = size;
        } else {
            // Binary data
            dataList = VitalDataManager.getInstance(context).getLogDataList();
            // This uses the same threshold as syncBinaryData: 20 or fewer logs are not sent as
            // binary data and add no steps.
            if (dataList != null && dataList.size() > 20) {
                count += dataList.size();
            }

            dataList = getVitalDataForDivided();
            if (dataList != null) {
                count += dataList.size();
            }
            count += 1;

            size = countVitalData();
        }
        count += size;

        dataList = VitalDataManager.getInstance(context).getUnsyncedVitalDataList();
        if (dataList != null) {
            count += dataList.size();
        }

        dataList = VitalDataManager.getInstance(context).getUnsyncedWeightGoalDataList();
        if (dataList != null) {
            count += dataList.size();
        }

        count += 1;

        count += countLoggingData();

        if (isEquipmentSetting) {
            count += 2;
        }
        return count;
    }

    /**
     * Maps an exception to an app result code. UnknownHostException is an IOException, so it has
     * to be tested before the IOException branch. OgscCloudUndefinedException is tested before the
     * general OgscCloudAppException branch.
     */
    private int convertCloudErrorToResultCode(Exception e) {
        DebugLog.logDebugLogcat(logTag, "convertCloudErrorToResultCode() Exception = " + e.toString());
        // 200 stays the result for an OgscCloudUndefinedException whose status is neither 502 nor
        // 503.
        int resultCode = 200;

        if (e instanceof UnknownHostException) {
            resultCode = 200;
            DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() UnknownHostException. return resultCode = " + resultCode);
        } else if (e instanceof OgscCloudUserCredentialsNotFoundException) {
            {
                Utility.updateEquipmentSettingAndTracking( 3 );
                // Besides choosing the code, this clears the session, so the method has side
                // effects beyond its return value.
                OgscCloudUser.clearSession();
                resultCode = 203;
                DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() OgscCloudUserCredentialsNotFoundException. return resultCode = " + resultCode);
            }
        } else if (e instanceof IOException) {
            resultCode = 200;
            DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() IOException. return resultCode = " + resultCode);
        } else if (e instanceof OgscCloudUndefinedException) {
            int errorStatus = ((OgscCloudUndefinedException) e).getStatusCode();
            if (errorStatus == 502) {
                resultCode = 219;
            } else if (errorStatus == 503) {
                resultCode = 210;
            }
            DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() OgscCloudUndefinedException. return resultCode = " + resultCode);
        } else if (e instanceof OgscCloudAppException) {
            OgscCloudAppException ogsce = (OgscCloudAppException) e;
            int statusCode = ogsce.getStatusCode();
            String errorMessage = ogsce.getResponseBody();
            String bodyErrorCode = null;
            String bodyErrorMessage = null;
            BaseBundle bodyBundle;
            // An empty body, a body that cannot be parsed, or a missing errorCode all give 299
            // before the status code is looked at.
            if ((errorMessage == null) || (errorMessage.length() == 0)) {
                resultCode = 299;
                DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() OgscCloudAppException empty errorMessage. return resultCode = " + resultCode);
                return resultCode;
            } else {
                bodyBundle = Utility.jsonStringToBundle(errorMessage);

                if (bodyBundle == null) {
                    resultCode = 299;
                    DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() OgscCloudAppException jsonStringToBundle Parse fail. return resultCode = " + resultCode);
                    return resultCode;
                }

                bodyErrorCode = bodyBundle.getString("errorCode");
                bodyErrorMessage = bodyBundle.getString("message");

                if ((bodyErrorCode == null) || (bodyErrorCode.length() == 0)) {
                    resultCode = 299;
                    DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() OgscCloudAppException bodyErrorCode is null. return resultCode = " + resultCode);
                    return resultCode;
                }
            }

            DebugLog.logErrorMessage(logTag, "exception() errorCode", bodyErrorCode);
            switch (statusCode) {
                case 400:
                    DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() HTTP Status-Code : 400");
                    if (bodyErrorCode.equals("INVALID_INPUT_DATA") || bodyErrorCode.equals("INVALID_PARAMETER")) {
                        // The first match wins, so a message naming both loginName and phoneNumber
                        // gives 205.
                        if (bodyErrorMessage.contains("loginName")) {
                            resultCode = 205;
                        } else if (bodyErrorMessage.contains("password")) {
                            resultCode = 205;
                        } else if (bodyErrorMessage.contains("phoneNumber")) {
                            resultCode = 217;
                        } else if (bodyErrorMessage.contains("emailAddress")) {
                            resultCode = 216;
                        } else if (bodyErrorMessage.contains("username")) {
                            resultCode = 299;
                        } else if (bodyErrorMessage.contains("error_description")) {
                            if (bodyErrorMessage.indexOf("token") != 0) {
                                resultCode = 209;
                            } else {
                                resultCode = 201;
                            }
                        } else if (bodyErrorMessage.contains("expiresAt")) {
                            resultCode = 201;
                        } else if (bodyErrorMessage.contains("country")) {
                            resultCode = 299;
                        }
                        // any other message keeps the initial result code
                    } else if (bodyErrorCode.equals("invalid_grant")) {
                        String bodyContent = ogsce.getResponseBody();
                        // This matches against the whole raw response body, not the parsed
                        // message.
                        if (bodyContent.contains("The refresh token is invalid or revoked")) {
                            Utility.updateEquipmentSettingAndTracking(3);
                            OgscCloudUser.clearSession();
                            resultCode = 203;

                        } else {
                            resultCode = 205;
                        }
                    } else if (bodyErrorCode.equals("PASSWORD_TOO_SHORT")) {
                        resultCode = 205;
                    } else if ( bodyErrorCode.equals( "INVALID_ACCOUNT_STATUS" ) )
                    {
                        resultCode = 211;
                    } else {
                        resultCode = 299;
                    }
                    break;
                case 401:
                    DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() HTTP Status-Code : 401");
                    resultCode = 205;
                    break;
                case 403:
                    DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() HTTP Status-Code : 403");
                    if (bodyErrorCode.equals("INVALID_VERIFICATION_CODE")) {
                        resultCode = 206;
                    } else if (bodyErrorCode.equals("WRONG_TOKEN")) {
                        // WRONG_TOKEN updates tracking and returns 203 without clearing the
                        // session, unlike the revoked refresh token case.
                        TrackingUtility.sendWrongTokenError(4, OgscCloudUser.getCurrentUser() );
                        Utility.updateEquipmentSettingAndTracking( 3 );
                        resultCode = 203;
                    } else {
                        resultCode = 299;
                    }
                    break;
                case 404:
                    DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() HTTP Status-Code : 404");
                    if (bodyErrorCode.equals("USER_NOT_FOUND")) {
                        resultCode = 207;
                    } else {
                        resultCode = 299;
                    }
                    break;
                case 409:
                    DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() HTTP Status-Code : 409");
                    if (bodyErrorCode.equals("USER_ALREADY_EXISTS")) {
                        // The field value decides when present; the message is searched only when
                        // no field is given.
                        String bodyField = bodyBundle.getString("field");
                        if (bodyField == null) {
                            bodyErrorMessage = bodyBundle.getString("message");
                            if (bodyErrorMessage != null) {
                                if (bodyErrorMessage.indexOf("loginName") >= 0) {
                                    resultCode = 204;
                                } else if (bodyErrorMessage.indexOf("phoneNumber") >= 0) {
                                    resultCode = 215;
                                } else if (bodyErrorMessage.indexOf("emailAddress") >= 0) {
                                    resultCode = 214;
                                } else {
                                    resultCode = 299;
                                }
                            } else {
                                resultCode = 299;
                            }
                        } else if (bodyField.equals("loginName")) {
                            resultCode = 204;
                        } else if (bodyField.equals("phoneNumber")) {
                            resultCode = 215;
                        } else if (bodyField.equals("emailAddress")) {
                            resultCode = 214;
                        } else {
                            resultCode = 299;
                        }
                    } else {
                        resultCode = 299;
                    }
                    break;
                // A 200 status can still carry an error code in the body.
                case 200:
                    DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() HTTP Status-Code = " + statusCode);
                    if (bodyErrorCode.equals("UNAUTHORIZED")) {
                        resultCode = 222;
                    } else if (bodyErrorCode.equals("USER_ALREADY_EXISTS")) {
                        resultCode = 214;
                    } else {
                        resultCode = 299;
                    }
                    break;
                default:
                    resultCode = 299;
                    break;
            }
        } else {
            resultCode = 299;
        }
        DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() return resultCode = " + resultCode);
        return resultCode;
    }
}
