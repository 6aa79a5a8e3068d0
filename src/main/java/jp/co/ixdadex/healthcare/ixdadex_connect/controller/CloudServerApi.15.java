package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.text.TextUtils;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloud;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudIdentityData;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudLocaleContainer;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudServerCodeEntry;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudServerCodeEntryArgument;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUserFields;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.CloudFileSyncData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs cloud account updates and ECG sync calls. Most methods report their result code through a
 * callback instead of returning it; getSyncCode returns it directly.
 */
public class CloudServerApi
{
    private static final String logTag = DebugLog.describeClass(CloudServerApi.class);
    private static int instanceCount = 0;
    private static int counter = 0;
    private int pendingCount, downloadCount, retryCount2;
    ArrayList vitalDataList, pendingVitalData;
    private Context context;
    private AtomicBoolean running;
    private boolean syncInProgress;
    private final Queue requestQueue = new ArrayDeque();
    private ArrayList cachedList = null;

    public void updateCloudPhoneNo(String phoneNo)
    {
        int resultCode = 0;
        OgscCloudUser user = null;
        // Input is checked before any cloud lookup, so an empty or invalid number never triggers
        // the config re-initialisation below.
        if ((phoneNo == null) || (phoneNo.isEmpty()))
        {
            applyUserFlags(new ResultInfo(208, null), user);
            DebugLog.logErrorMessage(logTag, "updateCloudEmailAddress() Email Address is null. return resultCode = " + 208);
            return;
        }
        else if (OgscCloudUser.isPhoneValid(phoneNo) == false)
        {
            applyUserFlags(new ResultInfo(217, null), user);
            DebugLog.logErrorMessage(logTag, "updateCloudPhoneNo() PhoneNumber is invalid. return resultCode = " + 217);
            return;
        }

        user = OgscCloudUser.getCurrentUser();
        // When no user is cached, the cloud config is initialised again with the application
        // context and the lookup is repeated once.
        if (user == null)
        {
            context = IxdadexConnectApplication.getContext();
            initCloudConfig(context);
            user = OgscCloudUser.getCurrentUser();
        }

        
        if (user == null)
        {
            int loginStatus = checkLoginState(user);
            // Login state 1 is reported as success (0) and returns without updating the phone
            // number.
            if(loginStatus == 1)
            {
                applyUserFlags(new ResultInfo(0, null), user);
                return;
            }
            user = OgscCloudUser.getCurrentUser();
        }
        if (user == null)
        {
            // Login user is null
            TrackingUtility.sendSignOutErrorType02(9);
            applyUserFlags(new ResultInfo(203, null), user);
            DebugLog.logErrorMessage(logTag, "updateCloudPhoneNo() Login user is null. return resultCode = " + 203);
            return;
        }

        OgscCloudIdentityData data = OgscCloudIdentityData.Builder.forPhone(phoneNo).build();
        try
        {
            boolean localeSet = isLocaleSet(user);
            OgscCloudUserFields userFields;
            // The locale is written in its own field update only when it is not set yet, and that
            // update runs before updateProfile.
            if (localeSet == false)
            {
                // Set user fields
                userFields = new OgscCloudUserFields();
                userFields.setLocale(new OgscCloudLocaleContainer(Locale.getDefault()));
                user.updateUserFields(userFields);
            }
            user.updateProfile(data, null);

        }
        catch (Exception e)
        {
            // Any failure in either cloud call becomes a converted result code. Otherwise the code
            // stays 0.
            resultCode = convertCloudErrorToResultCode2(e);
        }

        applyUserFlags(new ResultInfo(resultCode, null), user);
        DebugLog.logCloud(logTag, "updateCloudPhoneNo() resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "updateCloudPhoneNo() end return resultCode = " + resultCode);
    }

    public void updateCloudSecretQuestion(String question1, String answer1, String question2, String answer2)
    {
        OgscCloudUser user = null;
        int resultCode = 0;
        user = OgscCloudUser.getCurrentUser();
        if (user == null)
        {
            context = IxdadexConnectApplication.getContext();
            initCloudConfig(context);
            user = OgscCloudUser.getCurrentUser();
        }

        if (user == null)
        {
            int loginStatus = checkLoginState(user);
            if(loginStatus == 1)
            {
                completeCloudUserRegistration(new ResultInfo(0, null), user);
                return;
            }
            user = OgscCloudUser.getCurrentUser();
        }

        if (user == null)
        {
            // Login user is null
            TrackingUtility.sendSignOutErrorType02(10);
            completeCloudUserRegistration(new ResultInfo(203, null), user);
            DebugLog.logCloud(logTag, "updateCloudSecretQuestion() Login user is null. return resultCode = " + 203);
            return;
        }

        DebugLog.logVerboseLogcat(logTag, "updateCloudSecretQuestion() question1 = " + question1);
        DebugLog.logVerboseLogcat(logTag, "updateCloudSecretQuestion() answer1 = ****");
        DebugLog.logVerboseLogcat(logTag, "updateCloudSecretQuestion() question2 = " + question2);
        DebugLog.logVerboseLogcat(logTag, "updateCloudSecretQuestion() answer2 = ****");
        try
        {
            OgscCloudUserFields userFields = new OgscCloudUserFields();
            JSONObject secQuestion = null;
            // All four values are required. A null in any of them reports 223 with a null user.
            if ((question1 == null) || (answer1 == null) || (question2 == null) || (answer2 == null))
            {
                // SecretQuestion is null
                completeCloudUserRegistration(new ResultInfo(223, null), null);
                DebugLog.logErrorMessage(logTag, "updateCloudSecretQuestion() end result = " + 223);

                return;
            }
            else
            {
                secQuestion = buildUserJson(question1, answer1, question2, answer2);
            }

            // buildUserJson returning null also reports 223.
            if (secQuestion == null)
            {
                // SecretQuestion is not correct
                completeCloudUserRegistration(new ResultInfo(223, null), null);
                DebugLog.logErrorMessage(logTag, "updateCloudSecretQuestion() end result = " + 223);

                return;
            }
            userFields.putField("securityQuestions", secQuestion);
            boolean localeSet = isLocaleSet(user);
            // Unlike the phone update, the missing locale goes into the same field update as the
            // security questions, so only one call is made.
            if (localeSet == false)
            {
                // Set user fields
                userFields.setLocale(new OgscCloudLocaleContainer(Locale.getDefault()));
            }
            user.updateUserFields(userFields);

        }
        catch (Exception e)
        {
            resultCode = convertCloudErrorToResultCode2(e);
        }

        completeCloudUserRegistration(new ResultInfo(resultCode, null), user);
        DebugLog.logCloud(logTag, "updateCloudSecretQuestion() resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "updateCloudSecretQuestion() end return resultCode = " + resultCode);
    }

    public void getEcgVitalAndWaveSpecify(int requestType, long searchDateFrom, final long searchDateTo)
            
    {
        int resultCode = 0;
        CloudFileSyncData syncData = null;
        final ArrayList<EquipmentInfo> equipmentInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentList();
        
        try
        {
            // A zero bound counts as missing. The return still goes through the finally block,
            // which reports 208.
            if ((searchDateFrom == 0) || (searchDateTo == 0))
            {
                resultCode = 208;
                DebugLog.logWarning(logTag, "Parameter shortage. searchDateFrom : " + searchDateFrom + ", searchDateTo : " + searchDateTo);
                return;
            }
            JSONObject jsonParam = new JSONObject();
            JSONArray jsonStringArray = new JSONArray();
            jsonStringArray.put(String.valueOf(16));
            jsonParam.put("deviceCategory", jsonStringArray);
            jsonParam.put("containDeleteFlag", 1); // 0.  Not contain deleted data   1.Contain deleted data
            jsonParam.put("searchDateFrom", searchDateFrom);
            jsonParam.put("searchDateTo", searchDateTo);
            jsonParam.put("containCorrectedDataFlag", 1);

            OgscCloudServerCodeEntry entry = OgscCloud.createServerCodeEntry("getIncrementalMeasureData");
            OgscCloudServerCodeEntryArgument arguw = OgscCloudServerCodeEntryArgument.of(jsonParam);
            JSONObject jsonObj = entry.execute(arguw).getJson();
            resultCode = checkTransferInternalError2(jsonObj);
            if (resultCode == 0)
            {
                JSONObject jsonReturnedValue = jsonObj.getJSONObject("returnedValue");
                JSONArray deviceModelList = jsonReturnedValue.getJSONArray("deviceModelList");
                for (int deviceIndex = 0; deviceIndex < deviceModelList.length(); deviceIndex++)
                {
                    JSONObject deviceModel = deviceModelList.getJSONObject(deviceIndex);
                    String modelImageName = deviceModel.getString("deviceModel");
                    JSONArray deviceSerialIDList = deviceModel.getJSONArray("deviceSerialIDList");
                    for (int serialID = 0; serialID < deviceSerialIDList.length(); serialID++)
                    {
                        JSONObject deviceSerialIDObj = deviceSerialIDList.getJSONObject(serialID);
                        String deviceSerialIDStr = deviceSerialIDObj.getString("deviceSerialID");
                        int equipmentId = -1;
                        for (EquipmentInfo entry1 : equipmentInfoList)
                        {
                            if (entry1.getModelImageName().equals(modelImageName))
                            {
                                equipmentId = entry1.getEquipmentId();
                                break;
                            }
                        }
                        // A device model missing from the local equipment config stops the whole
                        // download with 221.
                        if (equipmentId == -1)
                        {
                            DebugLog.logErrorMessage(logTag, "Get equipmentId Unsuccessful.");
                            resultCode = 221;
                            return;
                        }

                        int userNumberInDevice = deviceSerialIDObj.getInt("userNumberInDevice");
                        JSONArray measureList = deviceSerialIDObj.getJSONArray("measureList");
                        for (int measureIndex = 0; measureIndex < measureList.length(); measureIndex++)
                        {
                            ArrayList vitalDataList = new ArrayList();
                            JSONObject measureDataList = measureList.getJSONObject(measureIndex);

                            String objectID = measureDataList.getString("objectId");
                            // An empty objectId aborts the whole download with 208, not just this
                            // measurement.
                            if (!TextUtils.isEmpty(objectID))
                            {
                                String timeZone = measureDataList.getString("timeZone");
                                // An empty time zone is only logged and reported to analytics.
                                // Processing continues and the empty value is still passed to
                                // computeTimestamps and stored as the sync tag.
                                if (TextUtils.isEmpty(timeZone))
                                {
                                    DebugLog.logWarning(logTag, "getEcgVitalAndWaveSpecify() TimeZone is Empty.");
                                    FirebaseAnalyticsManager.getInstance(context).sendInvalidTimezoneEvent(
                                            "cloud_download", equipmentId);
                                }

                                // Expects measureDeviceDateFrom to have at least 14 characters. A
                                // shorter value throws, and the catch block turns it into 212.
                                String measureDateUTC = measureDataList.getString("measureDeviceDateFrom").substring(0, 14);
                                long[] utDateArry = DateUtil.computeTimestamps(measureDateUTC, timeZone);

                                long userUpdateDate = measureDataList.getLong("userUpdateDate");
                                int deleteFlag = measureDataList.getInt("deleteFlag");

                                JSONObject bodyIndexList = measureDataList.getJSONObject("bodyIndexList");
                                Iterator<String> iteratorBodyIndexList = bodyIndexList.keys();
                                while (iteratorBodyIndexList.hasNext())
                                {
                                    String bodyIndex = iteratorBodyIndexList.next();
                                    JSONArray bodyList = bodyIndexList.getJSONArray(bodyIndex);

                                    int sequenceNumber = Integer.parseInt(bodyIndex);
                                    int groupCode = Utility.getGroupCode(sequenceNumber);
                                    // Any body index outside group 16 aborts the whole download
                                    // with 1000, not just this measurement. This matches the
                                    // single category requested in deviceCategory.
                                    if (groupCode != 16)
                                    {
                                        DebugLog.logErrorMessage("ECG_CLOUD", "setVitalDataFromCloudEcg() category is not ECG : "
                                                + groupCode);
                                        resultCode = 1000;
                                        return;
                                    }

                                    // Only sequence number 4116 produces a sync record. Deleted
                                    // entries are skipped here even though containDeleteFlag asks
                                    // the server to include them.
                                    if (sequenceNumber != 4116)
                                        continue;
                                    if (deleteFlag == 1)
                                        continue;
                                    int typeCode = Utility.getDeviceTypeCode(sequenceNumber);
                                    int cloudDownloadStatus = bodyList.getInt(3);
                                    // Picks which computed timestamp is the update date: index 1
                                    // when the device type code is 2, otherwise index 2.
                                    int dateType = (typeCode == 2) ? 1 : 2;
                                    // The uuid is optional: it is used only when the array has a
                                    // sixth element that is not empty, otherwise it is stored as
                                    // "".
                                    String uuid = (bodyList.length() > 5 && !TextUtils.isEmpty(bodyList.getString(5))) ? Utility.convertTextFromUnicode(bodyList.getString(5)) : "";

                                    // A new record replaces the previous one for each qualifying
                                    // measurement, so only the last one built across all devices
                                    // reaches the finally block.
                                    syncData = new CloudFileSyncData();
                                    syncData.setDeviceSerialId(deviceSerialIDStr);
                                    syncData.setDeviceUserId(userNumberInDevice);
                                    syncData.setStartDateUtc(utDateArry[0]);
                                    syncData.setSequenceNumber(sequenceNumber);
                                    syncData.setDeviceId(equipmentId);
                                    syncData.setUpdateDateUtc(utDateArry[dateType]);
                                    syncData.setStartDateLocal(userUpdateDate);
                                    syncData.setCloudSyncStatus(cloudDownloadStatus);
                                    syncData.setSyncTag(timeZone);
                                    syncData.setCloudUploadId(objectID);
                                    syncData.setAdditionalInfo(uuid);
                                    syncData.setIndexId(2);
                                    syncData.setDeviceIdText(null);
                                    // only the first ECG entry of a measurement is taken
                                    break;
                                }
                            }
                            else
                            {
                                resultCode = 208;
                                return;
                            }
                        }
                    }
                }
            }
            else
            {
                DebugLog.logInbound(2, "ECG_CLOUD", "getEcgVitalAndWaveSpecify diff API ReferenceVital resultCode = " + resultCode);
            }
        }
        catch (Exception e)
        {
            DebugLog.logErrorMessage(logTag, "getEcgVitalAndWaveSpecify() Exception : " + e.getMessage());
            // Keeps a result code already set before the exception, for example from
            // checkTransferInternalError2, and falls back to 212 only when none was set.
            if (resultCode == 0)
            {
                resultCode = 212;
            }

            DebugLog.logErrorMessage(logTag, "getEcgVitalAndWaveSpecify() resultCode :  " + resultCode);
            e.printStackTrace();
        }
        finally
        {
            // This runs after every return inside the try as well, so the early exits (208, 221,
            // 1000) are still reported here. When a sync record with a non-empty sync id exists,
            // control passes to syncCloudFiles and resultCode is not reported.
            if(syncData!=null && !TextUtils.isEmpty(syncData.getSyncId()))
            {

                syncCloudFiles(requestType,syncData);
            }
            else
            {
                notifyResultWithCode(new ResultInfo(resultCode, null), requestType);
            }
        }
    }

    public void saveAccount(String question1, String answer1, String question2,
                            String answer2, String emailAddress, String phoneNo)
    {
        // All four question and answer strings must be non-empty, and the answers must not be null
        // because they are escaped below.
        if ((question1.isEmpty()) || (answer1.isEmpty()) || (question2.isEmpty())
                || (answer2.isEmpty()))
        {
            applyStatus(new ResultInfo(223, null));
            return;
        }
        int accountType = Utility.getAccountType();
        // Account type 2 needs a phone number, and the phone number is sent instead of the email.
        // Every other account type needs an email address.
        if (accountType == 2)
        {
            if ((phoneNo == null) || (phoneNo.isEmpty()))
            {
                applyStatus(new ResultInfo(223, null));
                return;
            }
        }
        else
        {
            if ((emailAddress == null) || (emailAddress.isEmpty()))
            {
                applyStatus(new ResultInfo(223, null));
                return;
            }
        }

        DebugLog.logVerboseLogcat(logTag, "authenticationCloudSecretQuestion() question1 = " + question1);
        DebugLog.logVerboseLogcat(logTag, "authenticationCloudSecretQuestion() answer1 = ****");
        DebugLog.logVerboseLogcat(logTag, "authenticationCloudSecretQuestion() question2 = " + question2);
        DebugLog.logVerboseLogcat(logTag, "authenticationCloudSecretQuestion() answer2 = ****");
        DebugLog.logVerboseLogcat(logTag, "authenticationCloudSecretQuestion() emailAddress = " + emailAddress);
        DebugLog.logVerboseLogcat(logTag, "authenticationCloudSecretQuestion() phoneNo = " + phoneNo);

        // answers are sent as \\uXXXX escapes
        StringBuilder builder1 = new StringBuilder();
        for (int i = 0; i < answer1.length(); i++)
        {
            builder1.append("\\u");
            builder1.append(Integer.toHexString(answer1.charAt(i) | 0x10000).substring(1));
        }
        StringBuilder builder2 = new StringBuilder();
        for (int i = 0; i < answer2.length(); i++)
        {
            builder2.append("\\u");
            builder2.append(Integer.toHexString(answer2.charAt(i) | 0x10000).substring(1));
        }
        DebugLog.logVerboseLogcat(logTag, "authenticationCloudSecretQuestion() builder1 = ****");
        DebugLog.logVerboseLogcat(logTag, "authenticationCloudSecretQuestion() builder2 = ****");

        int resultCode = 0;
        try
        {
            OgscCloudServerCodeEntry entry = OgscCloud.createServerCodeEntry("securityQuestion");
            JSONObject jsonObj = new JSONObject();
            if (accountType == 2)
            {
                jsonObj.put("phoneNumber", phoneNo);
            }
            else
            {
                jsonObj.put("emailAddress", emailAddress);
            }
            jsonObj.put("question1", question1);
            jsonObj.put("answer1", builder1);
            jsonObj.put("question2", question2);
            jsonObj.put("answer2", builder2);

            DebugLog.logVerboseLogcat(logTag, "authenticationCloudSecretQuestion() jsonObj = ****");

            JSONObject responseJson = entry.execute(OgscCloudServerCodeEntryArgument.of(jsonObj)).getJson();
            DebugLog.logVerboseLogcat(logTag, "authenticationCloudSecretQuestion() responseJson = " + responseJson);
            // The server response is mapped to a result code by getAuthenticationResultCode. A
            // thrown error is mapped by convertCloudErrorToResultCode2 instead.
            resultCode = getAuthenticationResultCode(responseJson);
        }
        catch (Exception e)
        {
            resultCode = convertCloudErrorToResultCode2(e);
        }
        applyStatus(new ResultInfo(resultCode, null));

        DebugLog.logCloud(logTag, "authenticationCloudSecretQuestion() resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "authenticationCloudSecretQuestion() end return resultCode = " + resultCode);
    }

    
    public int getSyncCode()
    {
        int resultCode = 0;
        DebugLog.logCloud(logTag, "checkEcgFileResend() start ");
        DebugLog.logVerboseLogcat(logTag, "checkEcgFileResend() start ");
        try
        {
            String number = "";
            // Pages through the server list. The first call uses an empty token, and each call
            // returns the token for the next page. The loop ends when an empty token comes back.
            do
            {
                LinkedHashMap resendFileList = new LinkedHashMap();
                number = OgscCloudUser.fetchUuidList(number, resendFileList);
                DebugLog.logDebugLogcat("FileSyncResend", "resendFileList size = " + resendFileList.size());
                for (Iterator entries = resendFileList.entrySet().iterator(); entries.hasNext();)
                {
                    Map.Entry entry = (Map.Entry) entries.next();
                    
                    // The map is expected to hold Long keys and JSONArray values. Any other type
                    // throws ClassCastException, which the catch block converts into a result
                    // code.
                    long deviceId = (Long) entry.getKey();
                    JSONArray downloadedFileName = (JSONArray) entry.getValue();

                    DebugLog.logDebugLogcat("FileSyncResend", "resendItem = " + deviceId + "(" + downloadedFileName + ")");

                    ArrayList<String> uuidList = new ArrayList<String>();
                    for (int i = 0; i < downloadedFileName.length(); i++)
                    {
                        uuidList.add(downloadedFileName.getString(i));
                    }

                   
                    VitalDataManager vitaldmgr = VitalDataManager.getInstance(context);
                    ArrayList vtalList = vitaldmgr.getCloudFileSyncDataList(deviceId, uuidList);
                    // UUIDs the server lists for this device that have no local sync record are
                    // collected and sent back through sendUserList. The match is an exact string
                    // comparison.
                    ArrayList uuidNotFoundList = new ArrayList();
                    for (String fileName : uuidList)
                    {
                        boolean found = false;
                        for (Iterator iterator2 = vtalList.iterator(); iterator2.hasNext();)
                        {
                            CloudFileSyncData data = (CloudFileSyncData) iterator2.next();
                            String uuid = data.getUuid();
                            if (fileName.equals(uuid))
                            {
                                found = true;
                                break;
                            }
                        }
                        if (!found){
                            DebugLog.logDebugLogcat("FileSyncResend", "checkEcgFileResend() add exclusionList uuid = " + fileName);
                            uuidNotFoundList.add(fileName);
                    }
                        }
                    if (!uuidNotFoundList.isEmpty())
                    {
                        OgscCloudUser.sendUserList(uuidNotFoundList);
                    }
                    
                    // Records that were found locally get index id 1, unlike the index id 2 set
                    // when a record is built from a download.
                    for (Iterator iterator3 = vtalList.iterator(); iterator3.hasNext();)
                    {
                        CloudFileSyncData vitalData = (CloudFileSyncData) iterator3.next();
                        vitalData.setIndexId(1);
                    }
                    // Overwritten for every device entry, so the method returns the status of the
                    // last update, or the converted error if anything throws.
                    resultCode = vitaldmgr.updateCloudFileSyncData(vtalList);
                }

            }

            while (!TextUtils.isEmpty(number));
        }
        catch (Exception cloudExp)
        {
            resultCode = convertCloudErrorToResultCode2(cloudExp);
        }

        DebugLog.logCloud(logTag, "checkEcgFileResend() return resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "checkEcgFileResend() end return resultCode = " + resultCode);
        return resultCode;
    }
}
