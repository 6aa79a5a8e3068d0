package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloud;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudLocaleContainer;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudServerCodeEntry;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudServerCodeEntryArgument;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudBadRequestException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudConflictException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudForbiddenException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudNotFoundException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudUnauthorizedException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudUndefinedException;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Cloud sync routines (first sync, ECG vital sync, log sync), account creation with
// email or phone, and a small counter helper used while collecting sync results.
public class CloudServerApi {

    private static final String LOG_TAG = DebugLog.makeTag(CloudServerApi.class);
    private static final String LOG_TAG_ECG = "ECG_CLOUD";

    private int retryCount;

    private int downloadCount;

    private int pendingCount;

    ArrayList vitalDataList;

    ArrayList pendingVitalData;

    ArrayList cloudFileList;

    ArrayList deletedList;

    private String lastSyncDate;

    private final Queue requestQueue = new ArrayDeque<>();

    private Context context;

    private AtomicBoolean running;

    /**
     * Collects per-device-category counts keyed by the padded category string, so the counts can
     * be sent as one JSON object.
     */
    public static class SyncCategoryCounter {
        HashMap hashMap;

        public SyncCategoryCounter() {
            hashMap = new HashMap();
        }

        /**
         * An empty key or a key never added counts as 0.
         */
        private int getCount(String key) {
            if (TextUtils.isEmpty(key)) {
                return 0;
            }

            Integer value = (Integer) hashMap.get(key);
            return (value == null) ? 0 : value.intValue();
        }

        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                for (String key : (Set<String>) getKeys()) {
                    json.put(key, ((Integer) hashMap.get(key)).intValue());
                }
            } catch (JSONException e) {
                // keys written so far are kept
            }
            return json.toString();
        }

        public Set getKeys() {
            return hashMap.keySet();
        }

        /**
         * Counts add up per category. Calling this twice for the same category with 3 and then 2
         * leaves 5. A negative value lowers the count.
         */
        public void addCount(int deviceCategory, int value) {
            String key = Utility.toPaddedString(deviceCategory, 4);
            int lastValue = getCount(key);

            int currentValue = lastValue + value;
            hashMap.put(key, currentValue);
        }
    }

    /**
     * Runs the first full sync: user info, device data, ECG data, then reference measurement data
     * for each registered device. The result is reported once against requestId.
     */
    public void syncCloudFirst(int requestId) {
        int resultCode = 0;
        try {

            OgscCloudUser currentUser = OgscCloudUser.getCurrentUser();
            DebugLog.debug(LOG_TAG, "syncCloudFirst() user = " + currentUser);
            if (currentUser == null) {
                context = IxdadexConnectApplication.getAppContext();
                initCloudConfig(context);
                currentUser = OgscCloudUser.getCurrentUser();
            }

            if (currentUser == null) {

                // The login state is checked only when re-initialising the cloud config still
                // gives no user. A result of 1 is reported as success (0) and no sync is done.
                if (checkLoginState(currentUser) == 1) {
                    notifyMainWithCode(new ResultInfo(0, null), requestId);
                    return;
                }
                currentUser = OgscCloudUser.getCurrentUser();

            }

            // Still no user after both attempts: a sign-out error is tracked and 203 is reported.
            if (currentUser == null) {
                TrackingUtility.sendSignOutErrorType02(15);
                resultCode = 203;
                notifyMainWithCode(new ResultInfo(resultCode, null), requestId);
                DebugLog.error(LOG_TAG, "syncCloudFirst() Login user is null. return resultCode = " + resultCode);
                return;
            }

            // Local state is reset before the Initialize progress broadcast so the progress starts
            // from a clean count.
            this.resetState();

            MainController.getInstance(IxdadexConnectApplication.getAppContext())
                    .broadcastCloudSyncProgress(ConfigManager.CLOUDSYNC_STATUS.Initialize, 0, 0);

            retryCount = 0;

            downloadCount = getSyncItemCount(true);

            // A stop request between steps is turned into InterruptedException, which the catch
            // below reports as result code 1.
            if (isStopRequested()) {
                throw new InterruptedException();
            }

            // User sync
            resultCode = syncCloudUserInfoInternal();
            if (resultCode != 0) {
                notifyMainWithCode(new ResultInfo(resultCode, null), requestId);
                DebugLog.error(LOG_TAG, "syncCloudFirst()  syncCloudUserInfoInternal return resultCode = " + resultCode);
                return;
            }

            if (isStopRequested()) {
                throw new InterruptedException();
            }

            // Device data sync
            resultCode = syncDeviceData();
            if (resultCode != 0) {
                notifyMainWithCode(new ResultInfo(resultCode, null), requestId);
                DebugLog.error(LOG_TAG, "syncCloudFirst() syncDeviceData return resultCode = " + resultCode);
                return;
            }

            if (isStopRequested()) {
                throw new InterruptedException();
            }
            // This refresh runs after user and device data are synced and before the ECG and
            // measurement data requests.
            StateMachine.getInstance(context).getCommonController().refresh(context);

            // Ecg sync; a failure here is only logged
            try {

                resultCode = syncEcgVitalData(true, null);
                if (resultCode != 0) {
                    DebugLog.log(2, LOG_TAG_ECG, "syncCloudFirst syncEcgVitalData requestId = " + requestId);
                    DebugLog.log(2, LOG_TAG_ECG, "syncCloudFirst syncEcgVitalData resultCode = " + resultCode);
                }

            } catch (Exception e) {
                DebugLog.error(LOG_TAG_ECG, "syncCloudFirst syncEcgVitalData exception : " + e.toString());
            }


            if (isStopRequested()) {
                throw new InterruptedException();
            }


            // read registration equipment from provider
            EquipmentSettingCondition condition = new EquipmentSettingCondition();
            condition.setDeviceId(-1);
            condition.setDeviceSerialId(null);
            condition.setDeviceUserId(-1);
            SparseArray dataMap = new SparseArray();
            dataMap.put(0, String.valueOf(1));
            condition.setDataMap(dataMap);
            ArrayList equipmentSettingDataList = VitalDataManager.getInstance(context).getEquipmentSettingDataList(condition);
            DebugLog.debug(LOG_TAG, "syncCloudFirst() equipmentSettingDataList = " + equipmentSettingDataList.size());
            JSONObject referenceVitalJsonObj;
            if (equipmentSettingDataList.size() > 0) {

                // number of equipment index
                downloadCount -= pendingCount;
                downloadCount += equipmentSettingDataList.size();

                // send the registration equipments, skipping ECG devices
                Iterator ite = equipmentSettingDataList.iterator();
                EquipmentSettingData equipmentSettingData;
                EquipmentInfo equipInfo;
                JSONObject json;
                while (ite.hasNext()) {
                    equipmentSettingData = (EquipmentSettingData) ite.next();
                    equipInfo = Utility.getEquipmentInfo(equipmentSettingData.getDeviceType());

                    // ECG devices and device types with no equipment info are skipped here. They
                    // do not advance progress because the ECG data was already synced above.
                    if ((equipInfo == null) || EcgUtil.isEcgDevice(equipInfo.getEquipmentId())) {
                        continue;
                    }

                    // create json
                    referenceVitalJsonObj = buildEquipmentJson(equipmentSettingData, equipInfo);
                    if (referenceVitalJsonObj != null) {
                        DebugLog.debug(LOG_TAG, "syncCloudFirst() referenceVitalJsonObj = " + referenceVitalJsonObj.toString());

                        OgscCloudServerCodeEntry serverCodeEntry = OgscCloud.createServerCodeEntry("measureData");
                        json = serverCodeEntry.execute(OgscCloudServerCodeEntryArgument.of(referenceVitalJsonObj)).getResult();
                        // if error then return
                        resultCode = checkTransferInternalError(json);
                        // Every early return inside the try notifies the caller itself and
                        // returns, so the notification after the catch blocks runs only on the
                        // normal path or after an exception.
                        if (resultCode != 0) {

                            notifyMainWithCode(new ResultInfo(resultCode, null), requestId);
                            DebugLog.error(LOG_TAG, "syncCloudFirst() ReferenceVital return resultCode = " + resultCode);
                            return;
                        }
                        // set Vital data to SQLite from cloud
                        this.setVitalDataFromCloudReferenceApi(json.getJSONObject("returnedValue"));
                    }
                    // advance sync progress
                    this.advanceSyncProgress();
                }

                StateMachine.getInstance(context).getProviderController().applyChanges();
            }

            referenceVitalJsonObj = createMenstruationReferenceJson();
            if (referenceVitalJsonObj != null) {
                OgscCloudServerCodeEntry serverCodeEntryMeasureData = OgscCloud.createServerCodeEntry("measureData");
                JSONObject jsonMeasureData = serverCodeEntryMeasureData.execute(OgscCloudServerCodeEntryArgument.of(referenceVitalJsonObj)).getResult();
                // if error then return
                resultCode = checkTransferInternalError(jsonMeasureData);
                if (resultCode != 0) {

                    notifyMainWithCode(new ResultInfo(resultCode, null), requestId);
                    DebugLog.error(LOG_TAG, "syncCloudFirst ReferenceVital resultCode = " + resultCode);
                    return;
                }

                // set Vital data to SQLite from cloud
                setVitalDataFromCloudReferenceApi(jsonMeasureData.getJSONObject("returnedValue"));
            }

            // Progress advances here even when no menstruation request was built, so the step
            // count stays the same either way.
            this.advanceSyncProgress();

            referenceVitalJsonObj = buildEmptyJson();
            if (referenceVitalJsonObj != null) {
                OgscCloudServerCodeEntry serverCodeEntryMeasureData = OgscCloud.createServerCodeEntry("measureData");
                JSONObject jsonMeasureData = serverCodeEntryMeasureData.execute(OgscCloudServerCodeEntryArgument.of(referenceVitalJsonObj)).getResult();
                // if error then return
                resultCode = checkTransferInternalError(jsonMeasureData);
                if (resultCode != 0) {

                    notifyMainWithCode(new ResultInfo(resultCode, null), requestId);
                    DebugLog.error(LOG_TAG, "syncCloudFirst ReferenceVital resultCode = " + resultCode);
                    return;
                }

                // set Vital data to SQLite from cloud
                setVitalDataFromCloudReferenceApi(jsonMeasureData.getJSONObject("returnedValue"));
            }

            this.advanceSyncProgress();

            // Changes from the reference requests are applied once more after the last one. The
            // loop above applies only the per-device results.
            StateMachine.getInstance(context).getProviderController().applyChanges();

        } catch (InterruptedException e) {
            resultCode = 1;
            DebugLog.info(LOG_TAG, "syncCloudFirst() InterruptedException : " + e.toString());

        }  catch (Exception e) {
            resultCode = convertCloudErrorToResultCode(e);
        }

        notifyMainWithCode(new ResultInfo(resultCode, null), requestId);

        // The access token is saved only after a fully successful first sync.
        if (resultCode == 0) {
            TrackingUtility.saveLatestAccessToken(context);
        }

        DebugLog.info(LOG_TAG, "syncCloudFirst() return resultCode = " + resultCode);
        DebugLog.debug(LOG_TAG, "syncCloudFirst() end return resultCode = " + resultCode);
    }

    /**
     * Unlike the first sync, this reports through notifyMainResult without a request id.
     */
    public void syncCloudUserInfo() {

        int resultCode = syncCloudUserInfoInternal();

        notifyMainResult(new ResultInfo(resultCode, null));

        DebugLog.info(LOG_TAG, "syncCloudUserInfo() return resultCode = " + resultCode);
    }

    public void createAccountWithEmailAddress(String userName, String mailAddress, String password, String question1, String answer1, String question2, String answer2) {

        int resultCode = 0;

        // The checks run in this order and the first failure wins: e-mail 216, user name 218,
        // password 205. Nothing is sent to the cloud when any of them fails.
        if (!OgscCloudUser.isValidEmailAddress(mailAddress)) {
            resultCode = 216;
            DebugLog.error(LOG_TAG, "createAccountWithEmailAddress() MailAddress is invalid.");
            applyUserSettings(new ResultInfo(resultCode, null), null);
            return;
        }
        else if (!OgscCloudUser.isValidUserName(userName)) {
            resultCode = 218;
            DebugLog.error(LOG_TAG, "createAccountWithEmailAddress() UserName is invalid.");
            applyUserSettings(new ResultInfo(resultCode, null), null);
            return;
        }
        else if (!OgscCloudUser.isValidPassword(password)) {
            resultCode = 205;
            DebugLog.error(LOG_TAG, "createAccountWithEmailAddress() Password is invalid.");
            applyUserSettings(new ResultInfo(resultCode, null), null);
            return;
        }

        OgscCloudUser.Builder builder = OgscCloudUser.newBuilder(userName);
        builder.setEmailAddress(mailAddress);
        OgscCloudUser ogscUser = builder.build();

        try {

            String countryCode = "";
            int residentArea = SettingManager.getInstance().getAppManageSetting(context).getResidentArea();

            ArrayList residentAreaInfoList = ConfigManager.getInstance().getResidentAreaConfig().getResidentAreaInfoList();

            // If no resident area entry matches, the country code stays empty and is still set on
            // the user.
            for (int index = 0; index < residentAreaInfoList.size(); index++) {

                ResidentAreaInfo residentAreaInfo = (ResidentAreaInfo) residentAreaInfoList.get(index);
                if (residentArea == residentAreaInfo.getAreaId()) {

                    countryCode = residentAreaInfo.getAreaCode();
                    break;
                }
            }

            ogscUser.setCountry(countryCode);
            ogscUser.setLocale(new OgscCloudLocaleContainer(Locale.getDefault()));

            // Security questions are sent only when the feature is supported and all four values
            // are given. Otherwise sign-up proceeds without them.
            if (Utility.isSecurityQuestionSupported()
                    && question1 != null
                    && answer1 != null
                    && question2 != null
                    && answer2 != null){

                    JSONObject securityQuestionsObject = buildUserJson(question1, answer1, question2, answer2);
                    // A null result means the questions could not be built. This reports 208 and
                    // stops before sign-up.
                    if (securityQuestionsObject == null) {
                        resultCode = 208;
                        applyUserSettings(new ResultInfo(resultCode, null), null);
                        DebugLog.error(LOG_TAG, "completeCreateAccountWithEmailAddress() return ResultCode = 208");
                        return;
                    }

                    ogscUser.putObject("securityQuestions", securityQuestionsObject);
             }
             // In the e-mail flow the account flow type is always sent. In the phone flow it is
             // sent only when supported.
             ogscUser.put("createAccountFlow", "TYPE_FY2021Q3");
             ogscUser.signUp(password);

            // The flow version is stored only when sign-up returned without throwing.
            SettingManager.getInstance().setCreateAccountFlowVersion(context, "TYPE_FY2021Q3");

        } catch (Exception e) {

            resultCode = convertCloudErrorToResultCode(e);
            DebugLog.error(LOG_TAG, "completeCreateAccountWithEmailAddress() Exception : " + e.toString());

        }

        if (resultCode != 0) {

            applyUserSettings(new ResultInfo(resultCode, null), null);
            DebugLog.error(LOG_TAG, "createAccountWithEmailAddress() return resultCode = " + resultCode);
            return;
        }

        OgscCloudUser user = null;

        try {
            // Sign-up does not leave a session, so a separate login follows. A failure here
            // reports an error even though the account now exists.
            user = OgscCloudUser.login(userName, password);
        } catch (Exception e) {

            resultCode = convertCloudErrorToResultCode(e);
        }

        if (resultCode != 0) {

            applyUserSettings(new ResultInfo(resultCode, null), null);
            DebugLog.error(LOG_TAG, "createAccountWithEmailAddress() OgscCloudUserlogIn. return resultCode = " + resultCode);
            return;
        }

        // On success the result is passed together with the logged-in user. On every failure the
        // user is null.
        applyUserSettings(new ResultInfo(resultCode, null), user);
        DebugLog.info(LOG_TAG, "createAccountWithEmailAddress() resultCode = " + resultCode);
        DebugLog.debug(LOG_TAG, "createAccountWithEmailAddress() end resultCode = " + resultCode);
    }

    public void createAccountWithPhoneNo(String userName, String phoneNo, String password, String question1, String answer1, String question2, String answer2) {

        int resultCode = 0;

        // The checks run in this order and the first failure wins: phone 217, user name 218,
        // password 205. Results here go through applyUserProfile, not applyUserSettings.
        if (!OgscCloudUser.isValidPhoneNumber(phoneNo)) {
            resultCode = 217;
            DebugLog.error(LOG_TAG, "createAccountWithPhoneNo() PhoneNumber is invalid.");
            applyUserProfile(new ResultInfo(resultCode, null), null);
            return;
        }
        else if (!OgscCloudUser.isValidUserName(userName)) {
            resultCode = 218;
            DebugLog.error(LOG_TAG, "createAccountWithPhoneNo() UserName is invalid.");
            applyUserProfile(new ResultInfo(resultCode, null), null);
            return;
        }
        else if (!OgscCloudUser.isValidPassword(password)) {
            resultCode = 205;
            DebugLog.error(LOG_TAG, "createAccountWithPhoneNo() Password is invalid.");
            applyUserProfile(new ResultInfo(resultCode, null), null);
            return;
        }

        OgscCloudUser.Builder builder = OgscCloudUser.newBuilder(userName);
        builder.setPhoneNumber(phoneNo);
        OgscCloudUser ogscUser = builder.build();

        try {

            String countryCode = "";
            int residentArea = SettingManager.getInstance().getAppManageSetting(context).getResidentArea();
            ArrayList residentAreaInfoList = ConfigManager.getInstance().getResidentAreaConfig().getResidentAreaInfoList();

            for (int index = 0; index < residentAreaInfoList.size(); index++) {
                ResidentAreaInfo residentAreaInfo = (ResidentAreaInfo)residentAreaInfoList.get(index);
                if (residentArea == residentAreaInfo.getAreaId()) {

                    countryCode = residentAreaInfo.getAreaCode();
                    break;
                }
            }
            ogscUser.setCountry(countryCode);
            ogscUser.setLocale(new OgscCloudLocaleContainer(Locale.getDefault()));

            if ( Utility.isSecurityQuestionSupported()
                    && question1 != null
                    && answer1 != null
                    && question2 != null
                    && answer2 != null) {
                 JSONObject securityQuestionObj = buildUserJson(question1, answer1, question2, answer2);

                 if (securityQuestionObj == null) {
                     resultCode = 208;
                     applyUserProfile(new ResultInfo(resultCode, null), null);
                     DebugLog.error(LOG_TAG, "createAccountWithPhoneNo() return ResultCode = 208");
                     return;
                 }

                 ogscUser.putObject("securityQuestions", securityQuestionObj);
            }

            if (Utility.isCreateAccountFlowSupported()) {
                ogscUser.put("createAccountFlow", "TYPE_FY2021Q3");
                // The flow version is stored before sign-up, so it stays stored even if sign-up
                // then fails.
                SettingManager.getInstance().setCreateAccountFlowVersion(context, "TYPE_FY2021Q3");
            }
            ogscUser.signUp(password);
        } catch (Exception e) {

            resultCode = convertCloudErrorToResultCode(e);
        }

        if (resultCode != 0) {

            applyUserProfile(new ResultInfo(resultCode, null), null);
            DebugLog.error(LOG_TAG, "createAccountWithPhoneNo() return resultCode = " + resultCode);
            return;
        }

        // Save userId to Settings
        SettingManager.getInstance().updateUserId(context, ogscUser.getUserId());

        OgscCloudUser user = null;
        try {
            user = OgscCloudUser.login(userName, password);
        } catch (Exception e) {

            resultCode = convertCloudErrorToResultCode(e);
        }

        if (resultCode != 0) {

            applyUserProfile(new ResultInfo(resultCode, null), null);
            DebugLog.error(LOG_TAG, "createAccountWithPhoneNo() OgscCloudUser.logIn return resultCode = " + resultCode);
            return;
        }

        // Only the phone flow runs this step, and only after a successful login.
        Utility.updateEquipmentSettingAndTracking(1);

        applyUserProfile(new ResultInfo(resultCode, null), user);
        DebugLog.info(LOG_TAG, "createAccountWithPhoneNo() resultCode = " + resultCode);
        DebugLog.debug(LOG_TAG, "createAccountWithPhoneNo() end resultCode = " + resultCode);

    }

    /**
     * Uploads pending ECG data, then downloads the incremental ECG vital data page by page.
     * @param isFromCloudSync if true, the upload step is skipped
     * @param counter counter passed to the ECG vital data upload
     * @return Error code
     */
    public int syncEcgVitalData(boolean isFromCloudSync, SyncCategoryCounter counter) throws IOException, InterruptedException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException, JSONException {
        if (isStopRequested()) {
            throw new InterruptedException();
        }
        long paginationDate = -1;

        int resultCode = 0;

        // Uploading happens only outside the cloud sync flow. The first sync passes true and only
        // downloads.
        if (!isFromCloudSync) {
            resultCode = uploadEcgVitalData(counter);
            if(resultCode != 0) {
                return resultCode;
            }

            DownloadResultCollector collectLogResult = new DownloadResultCollector("upload");
            // Upload waveData
            try {
                resultCode = uploadEcgWave(collectLogResult);
            } catch (Exception e) {
                DebugLog.error(LOG_TAG, "uploadEcgWave() Exception : " + e.getMessage());

                // Any exception from the wave upload becomes 702, so the download step is not
                // reached.
                resultCode = 702;
            }

            if (resultCode != 0) {
                return resultCode;
            }

            // Logs collected during the wave upload are written locally only after the upload
            // succeeded.
            ArrayList logList = collectLogResult.getLogs();
            if(!logList.isEmpty()) {
                VitalDataManager manager = VitalDataManager.getInstance(context);
                manager.updateLogDataList(logList, false);
            }
        }

        JSONObject jsonReq = new JSONObject();
        JSONArray jsonDeviceCategory = new JSONArray();

        // The category is sent as a string inside an array.
        jsonDeviceCategory.put(String.valueOf(16));
        jsonReq.put("deviceCategory", jsonDeviceCategory);
        jsonReq.put("containDeleteFlag", 1);
        jsonReq.put("containCorrectedDataFlag", 1);

        // This local shadows the field of the same name and holds the largest retrieval date seen
        // across all pages.
        long lastSyncDate = SettingManager.getInstance().getCloudSetting(context).getLastSyncDateOfVitalEcg();
        // Zero or a negative value means no earlier ECG sync, so lastRetrievalDate is left out and
        // the server is asked for everything.
        if (lastSyncDate > 0) {
            jsonReq.put("lastRetrievalDate", lastSyncDate);
        }

        // Create server code entry for cloud api
        OgscCloudServerCodeEntry entry = OgscCloud.createServerCodeEntry("getIncrementalMeasureData");
        JSONObject json = entry.execute(OgscCloudServerCodeEntryArgument.of(jsonReq)).getResult();
        resultCode = checkTransferInternalError(json);
        if (resultCode != 0) {
            DebugLog.log(2, LOG_TAG_ECG, "syncEcgVitalData diff API ReferenceVital resultCode = " + resultCode);
            return resultCode;
        }
        
        JSONObject jsonReturn = json.getJSONObject("returnedValue");
        resultCode = setVitalDataFromCloudEcg(jsonReturn);
        if (resultCode != 0)  {
            return resultCode;
        }

        String paginationKey = null;
        try {
            paginationKey = jsonReturn.getString("nextPaginationKey");

        } catch (JSONException e) {
            // optional field
        }

        try {
            paginationDate = jsonReturn.getLong("paginationDate");

        } catch (JSONException e) {
            // optional field
        }

        // Get lastRetrievalDate
        try {
            // The saved date only moves forward. With 1000 stored, a first page reporting 1200 and
            // a second reporting 1100, 1200 is what gets saved.
            long retrievalDate = jsonReturn.getLong("lastRetrievalDate");
            if (retrievalDate > lastSyncDate) {

                lastSyncDate = retrievalDate;
            }
        }  catch (JSONException e) {
            // optional field
        }

        DebugLog.debug(LOG_TAG_ECG, "syncEcgVitalData() nextPaginationKey = " + paginationKey);

        // On a single page the date is saved here and the method returns, so the loop below only
        // runs for multi-page results.
        if (paginationKey == null || paginationKey.isEmpty()) {
            if (lastSyncDate > 0) {
                SettingManager.getInstance().setLastSyncDateOfVitalEcg(context, lastSyncDate);
            }
            return resultCode;
        }

        // Continue Diff API until there is no next pagination key
        while (paginationKey != null && !paginationKey.isEmpty()) {

            if (isStopRequested()) {

                throw new InterruptedException();
            }

            // The same request object is reused for every page, so the device category, flags and
            // lastRetrievalDate from the first request are sent again with each key.
            jsonReq.put("paginationKey", paginationKey);
            if (paginationDate > 0) {
                jsonReq.put("paginationDate", paginationDate);

            }

            json = entry.execute(OgscCloudServerCodeEntryArgument.of(jsonReq)).getResult();

            resultCode = checkTransferInternalError(json);
            if (resultCode != 0) {
                return resultCode;
            }

            jsonReturn = json.getJSONObject("returnedValue");
            resultCode = setVitalDataFromCloudEcg(jsonReturn);
            if(resultCode != 0) {
                return resultCode;
            }

            paginationKey = null;
            try {
                paginationKey = jsonReturn.getString("nextPaginationKey");

            } catch (JSONException e) {
                // optional field
            }

            // This is reset on every page so a page without paginationDate does not reuse the
            // value from the previous page in the check below.
            paginationDate = -1;
            try {
                paginationDate = jsonReturn.getLong("paginationDate");

            } catch (JSONException e) {
                // If the json does not have paginationDate, ignore it.
            }

            // Get lastRetrievalDate
            try {
                long retrievalDate = jsonReturn.getLong("lastRetrievalDate");
                if (retrievalDate > lastSyncDate) {

                    lastSyncDate = retrievalDate;
                }
            }  catch (JSONException e) {
                // If the json does not have lastRetrievalDate, ignore it.
            }
        }

        // Save the last retrieval date when all EcgVitalData is downloaded
        if (lastSyncDate > 0) { SettingManager.getInstance().setLastSyncDateOfVitalEcg(context, lastSyncDate);
        }

        return resultCode;
    }

    public int syncLogData() throws IOException, InterruptedException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException, JSONException {

        int resultCode = 0;
        JSONObject jsonReq = new JSONObject();
        if (isStopRequested()) {
            throw new InterruptedException();
        }

        long lastSyncDateOfLog = SettingManager.getInstance().getCloudSetting(context).getLastSyncDateOfLog();
        if (lastSyncDateOfLog > 0) {
            DebugLog.verbose(LOG_TAG, "syncLogData() put lastSyncDate=" + lastSyncDateOfLog);
            jsonReq.put("lastSyncDate", lastSyncDateOfLog);
        }

        // These lists are taken before the request so flushPendingData can mark what was sent.
        // They are nulled whenever building the request or the call fails.
        pendingVitalData = VitalDataManager.getInstance(context).getPendingVitalData();
        cloudFileList = VitalDataManager.getInstance(context).getCloudFileList();
        deletedList = VitalDataManager.getInstance(context).getDeletedList();
        JSONArray logCategoryListArray = null;
        try {

            logCategoryListArray = createLogDataSyncObj();

        } catch (Exception e) {
            DebugLog.error(LOG_TAG, "syncLogData() createLogDataSyncObj JSONException " + e.getMessage());

            pendingVitalData = null;
            cloudFileList    = null;
            deletedList      = null;
        }

        if (logCategoryListArray != null && logCategoryListArray.length() != 0) {
            jsonReq.put("logCategoryList", logCategoryListArray);
        }

        String paginationKey = null;

        OgscCloudServerCodeEntry entry = OgscCloud.createServerCodeEntry("synchronizeLoggingData");
        JSONObject json = entry.execute(OgscCloudServerCodeEntryArgument.of(jsonReq)).getResult();
        resultCode = checkTransferInternalError(json);
        if (resultCode != 0) {

            DebugLog.error(LOG_TAG, "syncLogData() entry.execute return resultCode = " + resultCode);

            pendingVitalData = null;
            cloudFileList    = null;
            deletedList      = null;
            return resultCode;
        }

        // Progress advances once per synchronizeLoggingData call, before the sent data is flushed.
        this.advanceSyncProgress();

        // Pending data is flushed before the returned logs are saved locally. A flush failure
        // skips saving the returned logs.
        resultCode = flushPendingData();
        if (resultCode != 0) {

            DebugLog.error(LOG_TAG, "syncLogData() updateSyncFlagOfLogData return resultCode = " + resultCode);
            return resultCode;
        }

        JSONObject jsonReturn = json.getJSONObject("returnedValue");

        resultCode = saveLogDataToLocal(jsonReturn);
        if (resultCode != 0) {
            DebugLog.error(LOG_TAG, "syncLogData() saveLogDataFromCloud return resultCode = " + resultCode);
            return resultCode;
        }

        try {
            paginationKey = jsonReturn.getString("nextPaginationKey");

        } catch (JSONException e) {
            // optional field
        }

        DebugLog.debug(LOG_TAG, "syncLogData() nextPaginationKey = " + paginationKey);

        ArrayList remainingVitalData = VitalDataManager.getInstance(context).getPendingVitalData();
        ArrayList remainingCloudFiles = VitalDataManager.getInstance(context).getCloudFileList();

        // synchronizeLoggingData is repeated while there is a next pagination key or data left to send.
        if ((paginationKey == null || paginationKey.isEmpty()) && (remainingVitalData == null || remainingVitalData.size() <= 0) && (remainingCloudFiles == null || remainingCloudFiles.size() <= 0)) {

            DebugLog.info(LOG_TAG, "syncLogData() return resultCode = " + resultCode);
            return resultCode;
        }

        // Each call re-reads the stored log sync date and the pending lists and builds a fresh
        // request, so this repeats until the server sends no pagination key and no pending vital
        // data or cloud files remain. Every repeat adds a stack frame and checks for a stop
        // request first. The deleted list is not part of this stop test.
        return syncLogData();

    }
}
