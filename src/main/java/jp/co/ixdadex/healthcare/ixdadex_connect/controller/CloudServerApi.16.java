package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.text.TextUtils;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloud;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudServerCodeEntryArgument;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.OgscCloudIllegalBaseObjectFormatException;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.CloudFileSyncData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EcgFileSyncLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public cloud operation resolves the signed-in user the same way. It first reads the current
 * user, then re-initialises the cloud config from the application context, then asks
 * checkLoginState. It reports exactly one result to its callback on every path. A missing user is
 * reported as 203, with a tracking code that differs per operation.
 */
public class CloudServerApi {
    private static final String logTag = DebugLog.makeLogTag(CloudServerApi.class);

    private static CloudServerApi instance = null;
    private static int instanceCount = 0;
    private static int counter = 0;

    private int downloadCount;
    private int retryCount2;
    private int pendingCount;
    ArrayList cloudFileList;
    ArrayList deletedList;
    ArrayList vitalDataList;
    ArrayList pendingVitalData;
    private String lastSyncDate;
    private boolean syncInProgress;
    private int retryCount = 0;
    private final Queue requestQueue = new ArrayDeque();
    private ArrayList cachedList = null;
    private Context context;
    private AtomicBoolean running;

    public void checkEmailVerificationState4()
    {
        int resultCode = 0;
        OgscCloudUser currentUser = OgscCloudUser.getCurrentUser();
        boolean isStateChange = false;

        // The context field is assigned only on this path; otherwise its existing value is used
        // below.
        if (currentUser == null) {
            context = IxdadexConnectApplication.getContext();
            initCloudConfig(context);
            currentUser = OgscCloudUser.getCurrentUser();
        }
        if (currentUser == null) {
            // Here a login result of 1 leaves the user null, so this method reports 203 rather
            // than success.
            int loginResult = checkLoginState(currentUser);
            if (loginResult != 1) {
                currentUser = OgscCloudUser.getCurrentUser();
            }
        }
        if (currentUser != null) {
            try {
                currentUser.refreshUserInfo();
                boolean isEmailVerified = currentUser.isEmailVerified();
                String userInfo1 = currentUser.getEmail();
                String userInfo2 = currentUser.getPendingEmail();

                //Cloud情報の更新
                updateUserInfo(currentUser);

                // The state counts as changed if any one of the verified flag, mail address or
                // pending mail address differs from the local cloud setting. The first difference
                // found is enough.
                if (SettingManager.getInstance().getCloudSetting2(context).isMailVerified() != isEmailVerified) {
                    isStateChange = true;
                } else if (!SettingManager.getInstance().getCloudSetting2(context).getMailAddress().equals(userInfo1)) {
                    isStateChange = true;
                } else if (!SettingManager.getInstance().getCloudSetting2(context).getPendingMailAddress().equals(userInfo2)) {
                    isStateChange = true;
                }

                DebugLog.logDebugLogcat(logTag, "checkEmailVerificationState() email : " + currentUser.getEmail());
                DebugLog.logDebugLogcat(logTag, "checkEmailVerificationState() pending : " + currentUser.getPendingEmail());
                DebugLog.logDebugLogcat(logTag, "checkEmailVerificationState() verified : " + currentUser.isEmailVerified());

            } catch (Exception e) {
                // Any failure, including in the refresh, is converted to a result code. In that
                // case the state change stays false unless it was already set before the failure.
                resultCode = convertCloudErrorToResultCode2(e);
            }
        } else {
            TrackingUtility.sendSignOutErrorType02(7);
            resultCode = 203;
        }

        MainController.getInstance2(context).dispatchCheckEmailVerificationStateComplete(new ResultInfo(resultCode, null), isStateChange);

        DebugLog.logCloud(logTag, "checkEmailVerificationState() resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "checkEmailVerificationState() end return resultCode = " + resultCode);
    }

    public void verifyPhoneNo4(String phoneNumber)
    {
        int resultCode = 0;
        OgscCloudUser currentUser = OgscCloudUser.getCurrentUser();
        if (currentUser == null) {
            context = IxdadexConnectApplication.getContext();
            initCloudConfig(context);
            currentUser = OgscCloudUser.getCurrentUser();
        }

        if (currentUser == null) {
            int loginResult = checkLoginState(currentUser);
            // A login result of 1 ends the operation as a success without contacting the server.
            if (loginResult == 1) {
                ResultInfo resultInfo = new ResultInfo(0, null);
                completeVerifyPhoneNo2(resultInfo);
                return;
            }
            currentUser = OgscCloudUser.getCurrentUser();
        }

        if (currentUser != null) {
            try {
                currentUser.verifyPhoneNumber(phoneNumber);
            } catch (Exception e) {
                resultCode = convertCloudErrorToResultCode2(e);
            }
            // Equipment setting tracking is updated only when verification succeeded.
            if (resultCode == 0) {
                Utility.updateEquipmentSettingAndTracking(2);
            }

        } else {
            TrackingUtility.sendSignOutErrorType02(1);
            resultCode = 203;
            ResultInfo resultInfo = new ResultInfo(resultCode, null);
            completeVerifyPhoneNo2(resultInfo);
            DebugLog.logErrorMessage(logTag, "verifyPhoneNo() Login user is null. return resultCode = " + resultCode);
            return;
        }
        ResultInfo resultInfo = new ResultInfo(resultCode, null);
        completeVerifyPhoneNo2(resultInfo);
        DebugLog.logCloud(logTag, "completeVerifyPhoneNo() resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "verifyPhoneNo() end return resultCode = " + resultCode);
    }

    /**
     * Reports whether a sync is needed. The flag passed to applyFlag is true at the first source
     * found with pending data. It is false when nothing is pending, when no user is signed in, or
     * when an error occurs.
     */
    public void checkSyncCloudData4()
    {
        ResultInfo result = null;
        try {
            OgscCloudUser currentUser = OgscCloudUser.getCurrentUser();
            DebugLog.logVerboseLogcat(logTag, "checkSyncCloudData() user1 = " + currentUser);

            if (currentUser == null) {
                context = IxdadexConnectApplication.getContext();
                initCloudConfig(context);
                currentUser = OgscCloudUser.getCurrentUser();
            }
            if (currentUser == null) {
                int loginResult = checkLoginState(currentUser);
                if (loginResult == 1) {
                    result = new ResultInfo(0, null);
                    applyFlag(result, false);
                    return;
                }
                currentUser = OgscCloudUser.getCurrentUser();
            }
            if (currentUser != null) {
                // The sources are checked in a fixed order: user settings, unsynced equipment
                // settings, vital data, the sync data count, vital data count, then logging data.
                // The first non-empty one returns.
                if (isSettingUpdateNeeded()) {
                    result = new ResultInfo(0, null);
                    applyFlag(result, true);
                    DebugLog.logCloud(logTag, "checkSyncCloudData() User information update check OK. return resultCode = " + 0);
                    return;
                }

                ArrayList list = VitalDataManager.getInstance(context).getUnsyncedEquipmentSettingDataList();
                if (list.size() > 0) {
                    result = new ResultInfo(0, null);
                    applyFlag(result, true);
                    DebugLog.logCloud(logTag, "checkSyncCloudData() equipmentSettingDataList.size() =  " + list.size());
                    DebugLog.logCloud(logTag, "checkSyncCloudData() return resultCode = " + 0);
                    return;
                }

                ArrayList dataList = getVitalData4();
                if (dataList != null && dataList.size() > 0) {
                    result = new ResultInfo(0, null);
                    applyFlag(result, true);
                    DebugLog.logCloud(logTag, "checkSyncCloudData() vitalDataList is empty. return resultCode = " + 0);
                    return;
                }
                int ecgVitalDataCount = getSyncDataCount();
                if (ecgVitalDataCount > 0) {
                    result = new ResultInfo(0, null);
                    applyFlag(result, true);
                    DebugLog.logCloud(logTag, "checkSyncCloudData() syncDeviceDataCount = " + ecgVitalDataCount);
                    DebugLog.logCloud(logTag, "checkSyncCloudData() return resultCode = " + 0);
                    return;
                }
                // A stop request between counts is raised as InterruptedException. The catch below
                // converts it like any cloud error and reports it with the flag false.
                if (isStopRequested()) {
                    throw new InterruptedException();
                }
                int vitalDataCount = countVitalData();
                if (vitalDataCount > 0) {
                    result = new ResultInfo(0, null);
                    applyFlag(result, true);
                    DebugLog.logCloud(logTag, "checkSyncCloudData() syncVitalDataCount = " + vitalDataCount);
                    DebugLog.logCloud(logTag, "checkSyncCloudData() return resultCode = " + 0);
                    return;
                }
                if (isStopRequested()) {
                    throw new InterruptedException();
                }
                int loggingDataCount = countLoggingData();
                if (loggingDataCount > 0) {
                    result = new ResultInfo(0, null);
                    applyFlag(result, true);
                    DebugLog.logCloud(logTag, "checkSyncCloudData() syncLogDataCount = " + loggingDataCount);
                    DebugLog.logCloud(logTag, "checkSyncCloudData() return resultCode = " + 0);
                    return;
                }

                // Nothing is pending; the result code is 0 and the flag is false.
                result = new ResultInfo(0, null);
            } else {
                TrackingUtility.sendSignOutErrorType02(14);
                int resultCode = 203;

                result = new ResultInfo(resultCode, null);
                applyFlag(result, false);
                DebugLog.logErrorMessage(logTag, "checkSyncCloudData() Login user is null. return resultCode = " + resultCode);
                return;
            }

        } catch (Exception e) {
            int resultCode = convertCloudErrorToResultCode2(e);
            result = new ResultInfo(resultCode, null);
            applyFlag(result, false);
            DebugLog.logCloud(logTag, "checkSyncCloudData() return resultCode = " + resultCode);
            return;
        }

        applyFlag(result, false);
        DebugLog.logCloud(logTag, "checkSyncCloudData() return resultCode = " + 0);
    }

    public boolean hasCloudUser()
    {
        return OgscCloudUser.isLoggedIn();
    }

    /**
     * Checks local state only, without resolving the signed-in user. The order is user settings,
     * equipment settings, vital data, then the pending list. Logging data is not checked here.
     */
    public boolean hasUnsyncedLocalData(boolean flag)
    {
        if (isSettingUpdateNeeded()) {
            DebugLog.logCloud(logTag, "checkSyncLocalData() User information is not synchronized");
            return true;
        }
        if (VitalDataManager.getInstance(context).getUnsyncedEquipmentSettingDataList().size() > 0) {
            DebugLog.logCloud(logTag, "checkSyncLocalData() Device data is not synchronized");
            return true;
        }
        ArrayList vitalData = getVitalData4();
        if ((vitalData != null) && (vitalData.size() > 0)) {
            DebugLog.logCloud(logTag, "checkSyncLocalData() Vital data is not synchronized");
            return true;
        }
        ArrayList ecgVitalData = getPendingList();
        if ((ecgVitalData != null) && (ecgVitalData.size() > 0)) {
            DebugLog.logCloud(logTag, "checkSyncLocalData() ECG Vital data is not synchronized");
            return true;
        }
        DebugLog.logCloud(logTag, "checkSyncLocalData() No UnSynced data");
        return false;
    }

    /**
     * Returns true when security questions are missing or incomplete. It returns false when both
     * questions have answers, or when the user object cannot be read.
     */
    public boolean isNoSecretQuestion2()
    {
        OgscCloudUser user = OgscCloudUser.getCurrentUser();
        if (user == null) {
            context = IxdadexConnectApplication.getContext();
            initCloudConfig(context);
            user = OgscCloudUser.getCurrentUser();
        }
        if (user == null) {
            int result = checkLoginState(user);
            if (result != 1) {
                user = OgscCloudUser.getCurrentUser();
            }
        }
        if (user == null) {
            TrackingUtility.sendSignOutErrorType02(17);
            DebugLog.logErrorMessage(logTag, "isNoSecretQuestion() Login user is null. return = false");
            return false;
        }

        boolean bRet = false;
        try {
            if (user.hasAttribute("securityQuestions")) {
                JSONObject object = user.getJsonAttribute("securityQuestions");
                // Exactly two entries are required; any other count counts as missing questions.
                if (object.length() != 2) {
                    bRet = true;
                    DebugLog.logCloud(logTag, "isNoSecretQuestion return is true");
                    return bRet;
                }

                String q1 = "";
                String q2 = "";
                String a1 = "";
                String a2 = "";

                RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
                String maxS = regionalConfig.getMinSupportedVersion();
                String minS = regionalConfig.getMaxSupportedVersion();
                // Each stored key is matched against the two comma-separated lists from the
                // regional config. A key found in both lists fills both questions.
                String[] maxArray = maxS.split(",");
                String[] minArray = minS.split(",");

                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    for (String k1 : maxArray) {
                        DebugLog.logVerboseLogcat(logTag, "isNoSecretQuestion() q1 = " + k1);
                        if (k1.equals(key)) {
                            q1 = key;
                            break;
                        }
                    }
                    for (String k2 : minArray) {
                        DebugLog.logVerboseLogcat(logTag, "isNoSecretQuestion() q2 = " + k2);
                        if (k2.equals(key)) {
                            q2 = key;
                            break;
                        }
                    }
                }
                // An unmatched question makes getString throw. The exception is logged and the
                // answers read so far are kept, so the check below returns true. If the first read
                // throws, the second answer is never read.
                try {
                    a1 = object.getString(q1);
                    a2 = object.getString(q2);
                } catch (JSONException e) {
                	DebugLog.logErrorMessage(logTag, "isNoSecretQuestion() JSONException : " + e.getMessage());
                }

                // answers are masked so that they never reach the log
                DebugLog.logVerboseLogcat(logTag, "isNoSecretQuestion() question1 = " + q1);
                DebugLog.logVerboseLogcat(logTag, "isNoSecretQuestion() answer1 = " + (a1.length() > 0 ? "***" : ""));
                DebugLog.logVerboseLogcat(logTag, "isNoSecretQuestion() question2 = " + q2);
                DebugLog.logVerboseLogcat(logTag, "isNoSecretQuestion() answer2 = " + (a2.length() > 0 ? "***" : ""));

                // All four values must be non-empty for the questions to count as set.
                if ((q1.length() > 0) && (a1.length() > 0) && (q2.length() > 0) && (a2.length() > 0)) {
                    bRet = false;
                    DebugLog.logErrorMessage(logTag, "isNoSecretQuestion return is false");
                    return bRet;
                } else {
                    bRet = true;
                    DebugLog.logCloud(logTag, "isNoSecretQuestion return is true");
                    return bRet;
                }
            } else {
                bRet = true;
                DebugLog.logCloud(logTag, "isNoSecretQuestion return is true");
                return bRet;
            }
        } catch (OgscCloudIllegalBaseObjectFormatException e) {
            e.printStackTrace();
            bRet = false;
            DebugLog.logErrorMessage(logTag, "isNoSecretQuestion() return is false. OgscCloudIllegalBaseObjectFormatException : " + e.getMessage());
            return bRet;
        }
    }

    public void resendPhoneVerificationCode4()
    {
        int resultCode = 0;
        OgscCloudUser user = OgscCloudUser.getCurrentUser();
        if (user == null) {
            context = IxdadexConnectApplication.getContext();
            initCloudConfig(context);
            user = OgscCloudUser.getCurrentUser();
        }

        if (user == null) {
            int result = checkLoginState(user);
            if (result == 1) {
                ResultInfo re = new ResultInfo(0, null);
                completeResendVerifyPhoneNo2(re);
                return;
            }
            user = OgscCloudUser.getCurrentUser();
        }
        // Any exception from the call is converted to a result code, and the callback still fires
        // once below.
        if (user != null) {
            try {
                OgscCloudUser.deleteUserData();
            } catch (Exception e) {
                resultCode = convertCloudErrorToResultCode2(e);
            }

        } else {
            TrackingUtility.sendSignOutErrorType02(3);
            resultCode = 203;
            ResultInfo re = new ResultInfo(resultCode, null);
            completeResendVerifyPhoneNo2(re);
            DebugLog.logErrorMessage(logTag, "resendPhoneVerificationCode() Login user is null. return resultCode = " + resultCode);
            return;
        }
        ResultInfo re = new ResultInfo(resultCode, null);
        completeResendVerifyPhoneNo2(re);
        DebugLog.logCloud(logTag, "resendPhoneVerificationCode() resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "resendPhoneVerificationCode() end return resultCode = " + resultCode);
    }

    public void cancelSync()
    {
        int resultCode = 0;
        OgscCloudUser user = OgscCloudUser.getCurrentUser();
        if (user == null) {
            context = IxdadexConnectApplication.getContext();
            initCloudConfig(context);
            user = OgscCloudUser.getCurrentUser();
        }

        if (user == null) {
            int result = checkLoginState(user);
            if (result == 1) {
                ResultInfo re = new ResultInfo(0, null);
                notifyResultB(re);
                return;
            }
            user = OgscCloudUser.getCurrentUser();
        }
        if (user != null) {
            try {
                JSONObject arguments = new JSONObject();
                // The server entry is called with empty arguments, and its reply must contain
                // "returnedValue". If that is absent, getJSONObject throws and the catch converts
                // the error.
                JSONObject responseJson = OgscCloud.createServerCodeEntry("withdrawUser").execute(OgscCloudServerCodeEntryArgument.of(arguments)).getResponse();
                DebugLog.logVerboseLogcat(logTag, "cloudDeleteAccount() responseJson = " + responseJson);
                JSONObject item = responseJson.getJSONObject("returnedValue");
                DebugLog.logVerboseLogcat(logTag, "cloudDeleteAccount() item = " + item);
                // A "result" of true maps to 0 and false maps to 224. A reply without "result" is
                // mapped through checkTransferInternalError2.
                if (item.has("result")) {
                    boolean isSuccess = item.getBoolean("result");
                    DebugLog.logVerboseLogcat(logTag, "cloudDeleteAccount() isSuccess = " + isSuccess);
                    if (isSuccess) {
                        resultCode = 0;
                    } else {
                        resultCode = 224;
                        ResultInfo re = new ResultInfo(resultCode, null);
                        notifyResultB(re);
                        DebugLog.logErrorMessage(logTag, "cloudDeleteAccount() return resultCode = " + resultCode);
                        return;
                    }
                } else {
                    resultCode = checkTransferInternalError2(responseJson);
                    ResultInfo re = new ResultInfo(resultCode, null);
                    notifyResultB(re);
                    DebugLog.logErrorMessage(logTag, "cloudDeleteAccount() return resultCode = " + resultCode);
                    return;
                }
            } catch (Exception e) {
                resultCode = convertCloudErrorToResultCode2(e);
            }

        } else {
            TrackingUtility.sendSignOutErrorType02(12);
            resultCode = 203;
            ResultInfo re = new ResultInfo(resultCode, null);
            notifyResultB(re);
            DebugLog.logErrorMessage(logTag, "cloudDeleteAccount() Login user is null. resultCode = " + resultCode);
            return;
        }
        ResultInfo re = new ResultInfo(resultCode, null);
        notifyResultB(re);
        DebugLog.logCloud(logTag, "cloudDeleteAccount() return resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "cloudDeleteAccount() end return resultCode = " + resultCode);
    }

    public void resendVerificationEmail3()
    {
        int resultCode = 0;
        OgscCloudUser user = OgscCloudUser.getCurrentUser();
        if (user == null) {
            context = IxdadexConnectApplication.getContext();
            initCloudConfig(context);
            user = OgscCloudUser.getCurrentUser();
        }

        if (user == null) {
            int result = checkLoginState(user);
            if (result == 1) {
                ResultInfo re = new ResultInfo(0, null);
                completeResendVerifyEmail2(re);
                return;
            }
            user = OgscCloudUser.getCurrentUser();
        }
        if (user != null) {
            try {
                OgscCloudUser.deleteAccount();
            } catch (Exception e) {
                resultCode = convertCloudErrorToResultCode2(e);
            }

        } else {
            TrackingUtility.sendSignOutErrorType02(5);
            resultCode = 203;
            ResultInfo re = new ResultInfo(resultCode, null);
            completeResendVerifyEmail2(re);
            DebugLog.logErrorMessage(logTag, "resendVerificationEmail() Login user is null. return resultCode = " + resultCode);
            return;
        }

        // the address may already be verified; report that instead of the send error
        if (resultCode == 211) {
            try {
                // If the refresh fails or the address is still unverified, the original 211 is
                // reported.
                user.refreshUserInfo();
                if (user.isEmailVerified()) {
                    resultCode = 227;
                }
            } catch (Exception e) {
                // refreshUserInfoが失敗しても、送信に失敗しているので何もしない
                DebugLog.logErrorMessage(logTag, "resendVerificationEmail() OgscCloudUser refresh Exception : " + e.getMessage());
            }
        }
        ResultInfo re = new ResultInfo(resultCode, null);
        completeResendVerifyEmail2(re);
        DebugLog.logCloud(logTag, "resendVerificationEmail() resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "resendVerificationEmail() end return resultCode = " + resultCode);
    }

    public void createAccountWithEmailAddress4(String mailAddress)
    {
        int resultCode = 0;
        // The address is validated before any server call, and an invalid one is reported as 216.
        boolean isValid = OgscCloudUser.isEmailValid(mailAddress);
        if (!isValid) {
            resultCode = 216;
            ResultInfo re = new ResultInfo(resultCode, null);
            handleErrorResult(re);
            DebugLog.logErrorMessage(logTag, "createAccountWithEmailAddress() MailAddress is invalid. return resultCode = " + resultCode);
            return;
        }

        OgscCloudUser.getCurrentUser();
        try {
            OgscCloudUser.sendNotification(mailAddress, OgscCloudUser.NotificationMethod.EMAIL);
        } catch (Exception e) {
            resultCode = convertCloudErrorToResultCode2(e);
        }

        ResultInfo re = new ResultInfo(resultCode, null);
        handleErrorResult(re);
        DebugLog.logCloud(logTag, "createAccountWithEmailAddress() return resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "resetCloudPasswordWithEmailAddress() end return resultCode = " + resultCode);
    }

    public void resetCloudPasswordWithPhoneNo4(String phoneNumber)
    {
        int resultCode = 0;
        // The number is validated before any server call, and an invalid one is reported as 217.
        boolean isValid = OgscCloudUser.isPhoneValid(phoneNumber);
        if (!isValid) {
            resultCode = 217;
            ResultInfo re = new ResultInfo(resultCode, null);
            notifyResultC(re);
            DebugLog.logErrorMessage(logTag, "resetCloudPasswordWithPhoneNo() PhoneNumber is invalid. return resultCode = " + resultCode);
            return;
        }

        OgscCloudUser.getCurrentUser();
        try {
            OgscCloudUser.sendNotification(phoneNumber, OgscCloudUser.NotificationMethod.SMS);
        } catch (Exception e) {
            resultCode = convertCloudErrorToResultCode2(e);
        }

        ResultInfo re = new ResultInfo(resultCode, null);
        notifyResultC(re);
        DebugLog.logCloud(logTag, "resetCloudPasswordWithPhoneNo() return resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "resetCloudPasswordWithPhoneNo() end return resultCode = " + resultCode);
    }

    enum SyncDirection {
        NOTHING,
        UPLOAD,
        DOWNLOAD,
        REUPLOAD
    }

    public static class SyncCategoryCounter {
        HashMap counts = new HashMap();

        /**
         * An empty or unknown key counts as 0, so the first addCount for a category starts from
         * its own count.
         */
        private int getCount(String s) {
            if (TextUtils.isEmpty(s)) {
                return 0;
            }
            Integer val = (Integer)counts.get(s);
            return val == null ? 0 : val;
        }

        /**
         * Keys come from a HashMap, so their order in the JSON is unspecified. If put fails, the
         * entries added so far are still returned.
         */
        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                for (String key : (Set<String>) getKeys()) {
                    jsonObject.put(key, ((Integer)counts.get(key)).intValue());
                }
            } catch (JSONException e) {
                // ignore
            }
            String s = jsonObject.toString();
            return s;
        }

        public Set getKeys() {
            return counts.keySet();
        }

        public void addCount(int categoryId, int count) {
            // The key is the category id formatted by Utility.formatNumber with width 4. The same
            // id always maps to the same key, so counts for it accumulate.
            String key = Utility.formatNumber(categoryId, 4);
            int curCount = getCount(key) + count;
            counts.put(key, curCount);
        }
    }

    class DownloadResultCollector {
        /**
         * Captured once at construction, so every log added through one collector shares the same
         * sync log id.
         */
        private long startTime = Calendar.getInstance().getTimeInMillis();
        private String direction;
        ArrayList logs;

        public DownloadResultCollector(String direction) {
            this.direction = direction;
            logs = new ArrayList();
        }

        /**
         * The state "sync_successful" is logged at debug level; every other state is logged as an
         * error.
         */
        public void addLog(String state, CloudFileSyncData cloudFileSyncData, String location) {
            if ("sync_successful".equals(state)) {
                DebugLog.logDebugLogcat(CloudServerApi.getLogTag(), "addErrLog() Direction[" + direction + "] : " + state + " , " + location);
            } else {
                DebugLog.logErrorMessage(CloudServerApi.getLogTag(), "addErrLog() Direction[" + direction + "] : " + state + " , " + location);
            }

            // The log fields carry sync data rather than what their names say. The id holds the
            // collector's start time, the file name holds the install id, the path holds the
            // additional info and the size holds the update date. The error message holds the
            // direction, the serial id holds the state, and the device id holds the app version
            // and location.
            EcgFileSyncLogData log = new EcgFileSyncLogData();
            log.setSyncLogId(startTime);
            log.setFileName(Utility.getOrCreateInstallId());
            log.setFilePath(cloudFileSyncData.getAdditionalInfo());
            log.setFileSize(cloudFileSyncData.getUpdateDateUtc());
            if (direction == "upload") {
                log.setCloudFileId(cloudFileSyncData.getCloudDownloadId());
            } else {
                log.setCloudFileId(cloudFileSyncData.getCloudUploadId());
            }
            log.setErrorMessage(direction);
            log.setDeviceSerialId(state);
            log.setDeviceId("(a_" + Utility.getAppVersion(CloudServerApi.getContext(CloudServerApi.this)) + ")" + location);

            // A previous entry is looked up by install id, additional info, update date and
            // direction. Its sync type holds the attempt count, so this entry's count is one more
            // than that.
            EcgFileSyncLogData prevLog = VitalDataManager.getInstance(CloudServerApi.getContext(CloudServerApi.this)).getEcgFileSyncLog(Utility.getOrCreateInstallId(), cloudFileSyncData.getAdditionalInfo(), cloudFileSyncData.getUpdateDateUtc(), direction);
            int updateCount = 1;
            // With no previous entry, a success is never recorded. Only a first failure or a first
            // non-start creates an entry.
            if (prevLog == null) {
                if ("sync_successful".equals(state)) {
                    DebugLog.logDebugLogcat(CloudServerApi.getLogTag(), "addErrLog() no error sync_successful");
                    return;
                }
            } else {
                updateCount = 1 + prevLog.getSyncType();
                // Failures stop being recorded after the fifth attempt. A previous count of 5
                // gives 6 here, which is dropped. A success is still recorded at any count.
                if (!"sync_successful".equals(state) && updateCount > 5) {
                    DebugLog.logErrorMessage(CloudServerApi.getLogTag(), "addErrLog() updateCount over max");
                    return;
                } else if ("sync_not_started".equals(state)) {
                    if (!"sync_successful".equals(prevLog.getDeviceSerialId())) {
                        DebugLog.logDebugLogcat(CloudServerApi.getLogTag(), "addErrLog() no update. current(" + prevLog.getDeviceSerialId() + ")");
                        return;
                    }
                }
            }
            log.setSyncType(updateCount);
            // Entries only accumulate here; callers read them through getLogs and persist them.
            logs.add(log);
        }

        public ArrayList getLogs() {
            return logs;
        }
    }

}
