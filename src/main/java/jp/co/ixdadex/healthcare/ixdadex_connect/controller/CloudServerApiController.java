package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.co.ixdadex.healthcare.ixdadex_connect.provider.CloudFileSyncData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class CloudServerApiController {

    public static interface GetAccessTokenCallBack {
        void getAccessTokenCallBack(final String accessToken);
    }

    private static final String TAG = DebugLog.describeClass(CloudServerApiController.class);

    private Context context;
    /**
     * Each executor has one thread, so tasks on it run one at a time in the order they were
     * submitted. The three executors are independent of each other. A long download does not hold
     * up account calls or syncs, but two syncs never overlap.
     */
    private ExecutorService generalExecutor;
    private ExecutorService syncExecutor;
    private ExecutorService downloadExecutor;

    // controller instance
    private static CloudServerApiController instance = null;

    /**
     * This is the last id handed out by nextRequestId. -1 means no id has been issued yet.
     */
    private static int requestId = -1;
    /**
     * Maps a request id to the Future of its queued task. Each tracked task removes its own entry
     * when its server call returns. That makes the map the record of which tracked requests are
     * still outstanding. Only syncCloudFirst2, syncCloudData2 and getAccessToken2 add entries
     * here. Tasks queued on generalExecutor are never tracked.
     */
    private static ConcurrentHashMap futures = new ConcurrentHashMap();

    CloudServerApiController(final Context context) {

        this.context = context;

        generalExecutor = Executors.newSingleThreadExecutor();
        syncExecutor = Executors.newSingleThreadExecutor();
        downloadExecutor = Executors.newSingleThreadExecutor();

    }

    /**
     * This clears only the CloudServerApi instance. The controller singleton and its executors
     * stay. Every queued task calls CloudServerApi.getInstance(context) when it runs, not when it
     * is submitted. So tasks that run after this call work against a newly obtained instance.
     */
    public static void clearRegionalCache() {
        DebugLog.logVerboseLogcat(TAG, "clearCloudServerApiInstance() start");
        DebugLog.logCloud(TAG, "clearCloudServerApiInstance()");
        CloudServerApi.clearInstance();
        DebugLog.logCloud(TAG, "clearCloudServerApiInstance()");
    }

    /**
     * get instance
     *
     * @return instance
     */
    public static synchronized CloudServerApiController getInstance(final Context context) {

        if (instance == null) {
            instance = new CloudServerApiController(context);
        }

        return instance;
    }

    /**
     * Returns the next request id, counting up from 0 on the first call because the counter starts
     * at -1. After Integer.MAX_VALUE it wraps back to 0, so ids never go negative. Ids still held
     * in futures are skipped. For example, if the last id was 4 and ids 5 and 6 are still pending,
     * the result is 7. The method is synchronized on the class, so two callers never get the same
     * id.
     */
    public static synchronized int nextRequestId() {
        // A negative counter only exists before the first call. Resetting at Integer.MAX_VALUE
        // keeps requestId++ from overflowing to Integer.MIN_VALUE.
        if (requestId < 0 || requestId == Integer.MAX_VALUE) {
            requestId = 0;
        } else {
            requestId++;
        }

        // skip ids that are still in use
        while (futures.containsKey(requestId)) {
            if (requestId == Integer.MAX_VALUE) {
                requestId = 0;
            } else {
                requestId++;
            }
        }

        return requestId;
    }

    /**
     * This only sees requests tracked in futures. Work queued on generalExecutor does not count,
     * even while it is waiting or running.
     */
    public static boolean hasPendingRequests() {
        return !futures.isEmpty();
    }

    /**
     * Returns true from the moment the Future is stored until the task removes it after its server
     * call.
     */
    public static boolean hasRequest(int requestId) {
        return futures.containsKey(requestId);
    }

    /**
     * Sync Cloud API
     *
     * @param requestId
     * @return 0:action completed, 2:action canceled(parameter error) -1:action error(unscheduled error)
     */
    public int syncCloudFirst2(int requestId) {

        DebugLog.logVerboseLogcat(TAG, "syncCloudFirst() start requestId=" + requestId);
        DebugLog.logCloud(TAG, "syncCloudFirst() requestId=" + requestId);

        int resultCode;

        // parameter check.
        if (requestId < 0) {
            DebugLog.logCloud(TAG, "syncCloudFirst() Parameter Error. return resultCode=2");
            return 2;
        }

        // The anonymous Runnable can only capture a final local, so the parameter is copied here.
        final int localRequestId = requestId;
        synchronized (futures) {
            Future future = syncExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    CloudServerApi.getInstance(context).syncCloudFirst(localRequestId);
                    // The task drops its own id once the call returns, so hasRequest and nextRequestId
                    // can see that the id is free again.
                    synchronized (futures) {
                        futures.remove(localRequestId);
                    }
                }
            });

            // The Future is stored under the caller's id, which is what hasRequest and
            // hasPendingRequests check.
            futures.put(requestId, future);
        }

        DebugLog.logVerboseLogcat(TAG, "syncCloudFirst() end");
        resultCode = 0;
        DebugLog.logCloud(TAG, "syncCloudFirst() return resultCode=" + resultCode);
        return resultCode;
    }

    /**
     * Sync Cloud User Info API
     *
     * @return 0:action completed,
     * 2:action canceled(parameter error)
     * -1:action error(unscheduled error)
     */
    public int syncCloudUserInfo2() {

        int resultCode;

        DebugLog.logVerboseLogcat(TAG, "syncCloudUserInfo() start");
        DebugLog.logCloud(TAG, "syncCloudUserInfo() start");

        // general service.
        generalExecutor.submit(new Runnable() {
            @Override
            public void run() {
                CloudServerApi.getInstance(context).syncCloudUserInfo();
            }
        });

        resultCode = 0;    // OK.
        DebugLog.logCloud(TAG, "syncCloudUserInfo() return resultCode=" + resultCode);
        return resultCode;
    }

    /**
     * Update Cloud Account Email Address API
     *
     * @param emailAddress String : Email Address
     * @return 0:action completed,
     * 2:action canceled(parameter error)
     * -1:action error(unscheduled error)
     */
    public int updateCloudEmailAddress2(final String emailAddress) {

        int resultCode;
        DebugLog.logVerboseLogcat(TAG, "updateCloudEmailAddress() ", ",emailAddress=" + emailAddress);
        // Values sent to logCloud are masked. Only the verbose logcat line carries the raw value.
        DebugLog.logCloud(TAG, "updateCloudEmailAddress() ", ",emailAddress=********");

        // parameter check.
        if ((emailAddress == null) || (emailAddress.isEmpty())) {
            DebugLog.logErrorMessage(TAG, "updateCloudEmailAddress() Parameter Error. return resultCode=2");
            return 2;    // parameter error
        }

        // general service.
        generalExecutor.submit(new Runnable() {
            @Override
            public void run() {
                CloudServerApi.getInstance(context).updateCloudEmailAddress4(emailAddress);
            }
        });

        resultCode = 0;    // OK.
        DebugLog.logVerboseLogcat(TAG, "updateCloudEmailAddress() end");
        DebugLog.logCloud(TAG, "updateCloudEmailAddress() return resultCode=" + resultCode);
        return resultCode;
    }

    /**
     * Update Cloud Account Login Name API
     *
     * @param loginName String : Login Name
     * @return 0:action completed,
     * 2:action canceled(parameter error)
     * -1:action error(unscheduled error)
     */
    public int updateCloudLoginName2(final String loginName) {

        int resultCode;
        DebugLog.logVerboseLogcat(TAG, "updateCloudLoginName() start");
        DebugLog.logVerboseLogcat(TAG, "updateCloudLoginName() ", ",loginName=" + loginName);
        DebugLog.logCloud(TAG, "updateCloudLoginName() ", ",loginName=********");

        // parameter check.
        if ((loginName == null) || (loginName.isEmpty())) {
            DebugLog.logErrorMessage(TAG, "updateCloudLoginName() Parameter Error. return resultCode=2");
            return 2;    // parameter error
        }

        // general service.
        generalExecutor.submit(new Runnable() {
            @Override
            public void run() {
                CloudServerApi.getInstance(context).updateCloudLoginName4(loginName);
            }
        });

        resultCode = 0;    // OK.
        DebugLog.logVerboseLogcat(TAG, "updateCloudLoginName() end");
        DebugLog.logCloud(TAG, "updateCloudLoginName() return resultCode=" + resultCode);
        return resultCode;
    }

    /**
     * Update Cloud Account Phone No. API
     *
     * @param phoneNo String : Phone No.
     * @return 0:action completed,
     * 2:action canceled(parameter error)
     * -1:action error(unscheduled error)
     */
    public int updateCloudPhoneNo2(final String phoneNo) {
        String method = "updateCloudPhoneNo()";
        int resultCode;
        DebugLog.logVerboseLogcat(TAG, "updateCloudPhoneNo() ", ",PhoneNo=" + phoneNo);
        DebugLog.logCloud(TAG, "updateCloudPhoneNo() ", ",PhoneNo=********");

        // parameter check.
        if ((phoneNo == null) || (phoneNo.isEmpty())) {
            DebugLog.logErrorMessage(TAG, method + " Parameter Error. return resultCode=2");
            return 2;    // parameter error
        }

        // general service.
        generalExecutor.submit(new Runnable() {
            @Override
            public void run() {
                CloudServerApi.getInstance(context).updateCloudPhoneNo(phoneNo);
            }
        });

        resultCode = 0;    // OK.
        DebugLog.logVerboseLogcat(TAG, method + " end");
        DebugLog.logCloud(TAG, method + " return resultCode=" + resultCode);
        return resultCode;
    }

    /**
     * Update Cloud Account Secret Question  API
     *
     * @param question1 question id 1
     * @param answer1   answer  1
     * @param question2 question id 2
     * @param answer2   answer  2
     * @return 0:action completed,
     * 2:action canceled(parameter error)
     * -1:action error(unscheduled error)
     */
    public int updateCloudSecretQuestion2(final String question1, final String answer1, final String question2, final String answer2) {
        int resultCode;

        DebugLog.logVerboseLogcat(TAG, "updateCloudSecretQuestion()");
        DebugLog.logCloud(TAG, "updateCloudSecretQuestion() start");

        // general service.
        generalExecutor.submit(new Runnable() {
            @Override
            public void run() {
                CloudServerApi.getInstance(context).updateCloudSecretQuestion(question1, answer1, question2, answer2);
            }
        });

        resultCode = 0;    // OK.
        DebugLog.logVerboseLogcat(TAG, "updateCloudSecretQuestion() end");
        DebugLog.logCloud(TAG, "updateCloudSecretQuestion() return resultCode=" + resultCode);
        return resultCode;
    }

    /**
     * Verify Cloud Account Phone No. API
     * (Registered Phone Verification)
     *
     * @param verifyCode String : VerificationCode
     * @return 0:action completed,
     * 2:action canceled(parameter error)
     * -1:action error(unscheduled error)
     */
    public int verifyPhoneNo2(final String verifyCode) {

        int resultCode;
        // The verification code is masked in both log lines.
        DebugLog.logVerboseLogcat(TAG, "verifyPhoneNo() ", ",verifyCode=********");
        DebugLog.logCloud(TAG, "verifyPhoneNo() ", ",verifyCode=********");

        // parameter check.
        if ((verifyCode == null) || (verifyCode.isEmpty())) {
            DebugLog.logVerboseLogcat(TAG, "verifyPhoneNo() Parameter Error");
            DebugLog.logErrorMessage(TAG, "verifyPhoneNo() Parameter Error. return resultCode=2");
            return 2;    // parameter error
        }

        // general service.
        generalExecutor.submit(new Runnable() {
            @Override
            public void run() {
                CloudServerApi.getInstance(context).verifyPhoneNo4(verifyCode);
            }
        });

        resultCode = 0;    // OK.
        DebugLog.logVerboseLogcat(TAG, "verifyPhoneNo() end");
        DebugLog.logCloud(TAG, "verifyPhoneNo() return resultCode=" + resultCode);
        return resultCode;
    }

    /**
     * Authentication Cloud Account Secret Question  API
     *
     * @param question1 question id 1
     * @param answer1   answer  1
     * @param question2 question id 2
     * @param answer2   answer  2
     * @param question3 question id 3
     * @param answer3   answer  3
     * @return 0:action completed,
     * 2:action canceled(parameter error)
     * -1:action error(unscheduled error)
     */
    public int authenticationCloudSecretQuestion2(final String question1, final String answer1, final String question2, final String answer2, final String question3, final String answer3) {

        int resultCode;

        DebugLog.logVerboseLogcat(TAG, "authenticationCloudSecretQuestion() start");
        DebugLog.logCloud(TAG, "authenticationCloudSecretQuestion() start");
        // general service.
        generalExecutor.submit(new Runnable() {
            @Override
            public void run() {
                CloudServerApi.getInstance(context).saveAccount(question1, answer1, question2, answer2, question3, answer3);
            }
        });

        resultCode = 0;    // OK.

        DebugLog.logCloud(TAG, "authenticationCloudSecretQuestion() return resultCode=" + resultCode);
        return resultCode;
    }

    /**
     * Check Verified Email API
     *
     * @return 0:action completed,
     * 2:action canceled(parameter error)
     * -1:action error(unscheduled error)
     */
    public int checkEmailVerificationState2() {

        int resultCode = 0;    // OK.

        DebugLog.logVerboseLogcat(TAG, "checkEmailVerificationState() start");

        // general service.
        generalExecutor.submit(new Runnable() {
            @Override
            public void run() {
                CloudServerApi.getInstance(context).checkEmailVerificationState4();
            }
        });

        DebugLog.logVerboseLogcat(TAG, "checkEmailVerificationState() end");

        if (resultCode == 0) {
            DebugLog.logCloud(TAG, "checkEmailVerificationState() return resultCode=" + resultCode);
        }

        return resultCode;
    }

    /**
     * Check Sync Cloud Data API
     *
     * @return 0:action completed,
     * 2:action canceled(parameter error)
     * -1:action error(unscheduled error)
     */
    public int checkSyncCloudData2() {

        int resultCode;

        DebugLog.logVerboseLogcat(TAG, "checkSyncCloudData() start");
        DebugLog.logCloud(TAG, "cloudDeleteAccount() start");
        // general service.
        generalExecutor.submit(new Runnable() {
            @Override
            public void run() {
                CloudServerApi.getInstance(context).checkSyncCloudData4();
            }
        });

        resultCode = 0;    // OK.
        DebugLog.logVerboseLogcat(TAG, "checkSyncCloudData() end");
        DebugLog.logCloud(TAG, "checkSyncCloudData() return resultCode=" + resultCode);
        return resultCode;
    }

    /**
     * Check Sync Local Data API
     *
     * @return true–data exists false–data does not exist
     */
    public boolean checkSyncLocalData2(boolean includeRangeCheckFlag) {

        DebugLog.logVerboseLogcat(TAG, "checkSyncLocalData() start");
        DebugLog.logCloud(TAG, "checkSyncLocalData() start");
        boolean hasUnsyncedData = CloudServerApi.getInstance(context).hasUnsyncedLocalData(includeRangeCheckFlag);

        if (hasUnsyncedData) {
            DebugLog.logVerboseLogcat(TAG, "checkSyncLocalData() There is UnSynced data");
            DebugLog.logCloud(TAG, "checkSyncLocalData() There is UnSynced data");
        } else {
            DebugLog.logVerboseLogcat(TAG, "checkSyncLocalData() No UnSynced data");
            DebugLog.logCloud(TAG, "checkSyncLocalData() No UnSynced data");
        }

        return hasUnsyncedData;
    }

    /**
     * Cloud Delete Account API
     *
     * @return 0:action completed,
     * 2:action canceled(parameter error)
     * -1:action error(unscheduled error)
     */
    public int cloudDeleteAccount2() {

        int resultCode;
        DebugLog.logVerboseLogcat(TAG, "cloudDeleteAccount() start");
        DebugLog.logCloud(TAG, "cloudDeleteAccount() start");
        // general service.
        generalExecutor.submit(new Runnable() {
            @Override
            public void run() {
                CloudServerApi.getInstance(context).cancelSync();
            }
        });

        resultCode = 0;    // OK.
        DebugLog.logVerboseLogcat(TAG, "cloudDeleteAccount() end");
        DebugLog.logCloud(TAG, "cloudDeleteAccount() return resultCode=" + resultCode);
        return resultCode;
    }

    /**
     * Create Account with Email Address API
     *
     * @param loginName       String : Login Name
     * @param mailAddress     String : Email Address
     * @param passWord        String : Password
     * @param question_id1    String : question id 1
     * @param answer1         String : answer text 1
     * @param question_id2    String : question id 2
     * @param answer2         String : answer text 2
     * @return 0:action completed,
     * 2:action canceled(parameter error)
     * -1:action error(unscheduled error)
     */
    public int createAccountWithEmailAddress2(final String loginName, final String mailAddress, final String passWord, final String question_id1, final String answer1, final String question_id2, final String answer2) {

        int resultCode;
        DebugLog.logVerboseLogcat(TAG, "createAccountWithEmailAddress() loginName=" + loginName, ",mailAddress=" + mailAddress, ",password=********");
        DebugLog.logCloud(TAG, "createAccountWithEmailAddress() loginName=********", ",mailAddress=********", ",password=********");

        // parameter check.
        if ((loginName == null) || (loginName.isEmpty()) ||
            (mailAddress == null) || (mailAddress.isEmpty()) ||
            (passWord == null) || (passWord.isEmpty())) {
            DebugLog.logErrorMessage(TAG, "createAccountWithEmailAddress() Parameter Error. return resultCode=2");
            return 2;    // parameter error
        }

        // general service.
        generalExecutor.submit(new Runnable() {
            @Override
            public void run() {
                CloudServerApi.getInstance(context).createAccountWithEmailAddress(loginName, mailAddress, passWord, question_id1, answer1, question_id2, answer2);
            }
        });

        resultCode = 0;    // OK.
        DebugLog.logVerboseLogcat(TAG, "createAccountWithEmailAddress() end");
        DebugLog.logCloud(TAG, "createAccountWithEmailAddress() return resultCode = "+resultCode);

        return resultCode;
    }

    /**
     * Create Account with Phone No. API
     *
     * @param loginName       String : login name
     * @param phoneNo         String : phoneNo
     * @param passWord        String : Password
     * @param question_id1    String : question id 1
     * @param answer1         String : answer text 1
     * @param question_id2    String : question id 2
     * @param answer2         String : answer text 2
     * @return 0:action completed,
     * 2:action canceled(parameter error)
     * -1:action error(unscheduled error)
     */
    public int createAccountWithPhoneNo2(final String loginName, final String phoneNo, final String passWord, final String question_id1, final String answer1, final String question_id2, final String answer2) {

        int resultCode;
        DebugLog.logVerboseLogcat(TAG, "createAccountWithPhoneNo() loginName=" + loginName, ",phoneNumber=" + phoneNo, ",password=********");
        DebugLog.logCloud(TAG, "createAccountWithPhoneNo() loginName=********", ",phoneNumber=********", ",password=********");

        // parameter check.
        if ((loginName == null) || (loginName.isEmpty()) ||
            (phoneNo == null) || (phoneNo.isEmpty()) ||
            (passWord == null) || (passWord.isEmpty())) {
            DebugLog.logErrorMessage(TAG, "createAccountWithPhoneNo() Parameter Error return resultCode=2");
            return 2;    // parameter error
        }

        // general service.
        generalExecutor.submit(new Runnable() {
            @Override
            public void run() {
                CloudServerApi.getInstance(context).createAccountWithPhoneNo(loginName, phoneNo, passWord, question_id1, answer1, question_id2, answer2);
            }
        });

        resultCode = 0;    // OK.
        DebugLog.logVerboseLogcat(TAG, "createAccountWithPhoneNo() end");
        DebugLog.logCloud(TAG, "createAccountWithPhoneNo() return resultCode=" + resultCode);
        return resultCode;
    }

    /**
     * Download Wave API
     *
     * @param requestId int : request id
     * @param info      CloudFileSyncData : measurement result information
     */
    public void downloadEcgWaveData2(int requestId, final CloudFileSyncData info) {


        DebugLog.logVerboseLogcat(TAG, "downloadEcgWaveData() start ");
        DebugLog.logInbound(1, TAG, "downloadEcgWaveData() start");
        final int localRequestId = requestId;

        // download service.
        downloadExecutor.submit(new Runnable() {
            @Override
            public void run() {

                CloudServerApi.getInstance(context).syncCloudFiles(localRequestId, info);
                // This removes the id once the download call returns, whatever state the entry was
                // in.
                futures.remove(localRequestId);

            }
        });

        DebugLog.logVerboseLogcat(TAG, "downloadEcgWaveData() end");
        DebugLog.logInbound(2, TAG, "downloadEcgWaveData() end");

    }

    /**
     * Get Access Token API
     */
    public void getAccessToken2(final GetAccessTokenCallBack callback) {

        DebugLog.logVerboseLogcat(TAG, "getAccessToken() start");
        DebugLog.logCloud(TAG, "getAccessToken() start");

        // The id comes from nextRequestId, so it does not clash with any request still held in
        // futures.
        final int requestId = nextRequestId();

        // This runs on syncExecutor, so the token is fetched only after any sync queued earlier
        // has finished.
        synchronized (futures) {
            Future future = syncExecutor.submit(new Runnable() {
                @Override
                public void run() {

                    String resultToken = CloudServerApi.getInstance(context).accessToken2();
                    // The callback runs on the syncExecutor thread, not on the caller's thread.
                    callback.getAccessTokenCallBack(resultToken);

                    // The entry is removed only after the callback returns, so the request counts as
                    // pending while the callback runs.
                    synchronized (futures) {
                        futures.remove(requestId);
                    }
                }
            });
            futures.put(requestId, future);
        }
        DebugLog.logVerboseLogcat(TAG, "getAccessToken() end");
        DebugLog.logCloud(TAG, "getAccessToken()  end");
    }

    /**
     * Download Sync Data API
     */
    public void downloadSyncData(final int requestId, final long startDate, final long endDate) {

        generalExecutor.submit(new Runnable() {
            @Override
            public void run() {
                CloudServerApi.getInstance(context).getEcgVitalAndWaveSpecify(requestId, startDate, endDate);

            }
        });
    }

    /**
     * Check Login API
     *
     * @return true if logged in
     */
    public boolean isLogin2() {

        DebugLog.logVerboseLogcat(TAG, "isLogin() start");
        DebugLog.logCloud(TAG, "isLogin() start");
        return CloudServerApi.getInstance(context).hasCloudUser();
    }

    /**
     * Resend Phone Verification Code API
     *
     * @return 0:action completed,
     * 2:action canceled(parameter error)
     * -1:action error(unscheduled error)
     */
    public int resendPhoneVerificationCode2() {

        int resultCode;
        DebugLog.logVerboseLogcat(TAG, "resendPhoneVerificationCode() start");
        DebugLog.logCloud(TAG, "resendPhoneVerificationCode() ", ",verifyCode=********");

        // general service.
        generalExecutor.submit(new Runnable() {
            @Override
            public void run() {
                CloudServerApi.getInstance(context).resendPhoneVerificationCode4();
            }
        });

        resultCode = 0;    // OK.
        DebugLog.logVerboseLogcat(TAG, "resendPhoneVerificationCode() end");
        DebugLog.logCloud(TAG, "resendPhoneVerificationCode() return resultCode=" + resultCode);
        return resultCode;
    }

    /**
     * Resend Email Verification API
     *
     * @return 0:action completed,
     * 2:action canceled(parameter error)
     * -1:action error(unscheduled error)
     */
    public int resendVerificationEmail2() {

        int resultCode;
        DebugLog.logVerboseLogcat(TAG, "resendVerificationEmail() start");
        DebugLog.logCloud(TAG, "resendVerificationEmail() ");
        // general service.
        generalExecutor.submit(new Runnable() {
            @Override
            public void run() {
                CloudServerApi.getInstance(context).resendVerificationEmail3();
            }
        });

        resultCode = 0;    // OK.
        DebugLog.logVerboseLogcat(TAG, "resendVerificationEmail() end");
        DebugLog.logCloud(TAG, "resendVerificationEmail() return resultCode=" + resultCode);
        return resultCode;
    }

    /**
     * Reset Cloud Password with Email Address API
     *
     * @param mailAddress String : mailAddress
     * @return 0:action completed,
     * 2:action canceled(parameter error)
     * -1:action error(unscheduled error)
     */
    public int resetCloudPasswordWithEmailAddress2(final String mailAddress) {

        int resultCode;
        DebugLog.logVerboseLogcat(TAG, "resetCloudPasswordWithEmailAddress() ", ",mailAddress=" + mailAddress);
        DebugLog.logCloud(TAG, "resetCloudPasswordWithEmailAddress() ", ",mailAddress=********");

        // parameter check.
        if ((mailAddress == null) || (mailAddress.isEmpty())) {
            DebugLog.logVerboseLogcat(TAG, "resetCloudPasswordWithEmailAddress() Parameter Error");
            DebugLog.logErrorMessage(TAG, "resetCloudPasswordWithEmailAddress() Parameter Error. return resultCode=2");
            return 2;    // parameter error
        }

        // general service.
        generalExecutor.submit(new Runnable() {
            @Override
            public void run() {
                CloudServerApi.getInstance(context).createAccountWithEmailAddress4(mailAddress);
            }
        });

        resultCode = 0;    // OK.
        DebugLog.logVerboseLogcat(TAG, "resetCloudPasswordWithEmailAddress() end");
        DebugLog.logCloud(TAG, "resetCloudPasswordWithEmailAddress() return resultCode=" + resultCode);
        return resultCode;
    }

    /**
     * Reset Cloud Password with Phone No. API
     *
     * @param phoneNo String : Phone No.
     * @return 0:action completed,
     * 2:action canceled(parameter error)
     * -1:action error(unscheduled error)
     */
    public int resetCloudPasswordWithPhoneNo2(final String phoneNo) {

        int resultCode;
        DebugLog.logVerboseLogcat(TAG, "resetCloudPasswordWithPhoneNo() ", ",phoneNumber=" + phoneNo);
        DebugLog.logCloud(TAG, "resetCloudPasswordWithPhoneNo() ", ",phoneNumber=********");

        // parameter check.
        if ((phoneNo == null) || (phoneNo.isEmpty())) {
            DebugLog.logVerboseLogcat(TAG, "resetCloudPasswordWithPhoneNo() Parameter Error");
            DebugLog.logErrorMessage(TAG, "resetCloudPasswordWithPhoneNo() Parameter Error. return resultCode=2");
            return 2;    // parameter error
        }

        // general service.
        generalExecutor.submit(new Runnable() {
            @Override
            public void run() {
                CloudServerApi.getInstance(context).resetCloudPasswordWithPhoneNo4(phoneNo);
            }
        });

        resultCode = 0;    // OK.
        DebugLog.logVerboseLogcat(TAG, "resetCloudPasswordWithPhoneNo() end");
        DebugLog.logCloud(TAG, "resetCloudPasswordWithPhoneNo() return resultCode=" + resultCode);
        return resultCode;
    }



    /**
     * This only delegates to downloadEcgWaveData2. The work lands on the same single-threaded
     * downloadExecutor, behind any download already queued.
     */
    public void setInterruptDownloadWaveVital2(int requestId, final CloudFileSyncData info) {

        DebugLog.logVerboseLogcat(TAG, "setInterruptDownloadWaveVital() start");
        downloadEcgWaveData2(requestId, info);
    }

    /**
     * Sign in Cloud with Login Name
     *
     * @param loginName String : Login Name
     * @param password  String : Password
     * @return 0:action completed,
     * 2:action canceled(parameter error)
     * -1:action error(unscheduled error)
     */

    public int signInCloudWithLoginName2(final String loginName, final String password) {

        int resultCode;
        DebugLog.logVerboseLogcat(TAG, "signInCloudWithLoginName() start", " loginName=" + loginName + " password=********");
        DebugLog.logCloud(TAG, "signInCloudWithLoginName()", " loginName=******** password=********");

        // parameter check.
        if ((TextUtils.isEmpty(loginName)) || (TextUtils.isEmpty(password))) {
            DebugLog.logErrorMessage(TAG, "signInCloudWithLoginName() Parameter Error. return resultCode=2");
            return 2;    // parameter error
        }

        // general service.
        generalExecutor.submit(new Runnable() {
            @Override
            public void run() {
                CloudServerApi.getInstance(context).setCredentials(loginName, password);
            }
        });

        resultCode = 0;    // OK.
        DebugLog.logVerboseLogcat(TAG, "signInCloudWithLoginName() end");
        DebugLog.logCloud(TAG, "signInCloudWithLoginName() return resultCode=" + resultCode);
        return resultCode;
    }

    /**
     * Sign in Cloud with Token
     *
     * @param token String : token
     * @return 0:action completed,
     * 2:action canceled(parameter error)
     * -1:action error(unscheduled error)
     */
    public int signInCloudWithToken2(final String token) {

        int resultCode;
        DebugLog.logVerboseLogcat(TAG, "signInCloudWithToken() ", ",token=********");
        DebugLog.logCloud(TAG, "signInCloudWithToken() ", ",token=********");

        // parameter check.
        if (TextUtils.isEmpty(token)) {
            DebugLog.logErrorMessage(TAG, "signInCloudWithToken() Parameter Error. return resultCode=2");
            return 2;    // parameter error
        }

        // general service.
        generalExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // The token is always passed with true as the second argument.
                CloudServerApi.getInstance(context).signInCloudWithTokenRetry2(token, true);
            }
        });

        resultCode = 0;    // OK.
        DebugLog.logVerboseLogcat(TAG, "signInCloudWithToken() end");
        DebugLog.logCloud(TAG, "signInCloudWithToken() return resultCode=" + resultCode);
        return resultCode;
    }

    /**
     * Sync Cloud Data API
     *
     * @param requestId
     * @return 0:action completed, 2:action canceled(parameter error) -1:action error(unscheduled error)
     */
    public int syncCloudData2(int requestId) {

        DebugLog.logVerboseLogcat(TAG, "syncCloudData() start requestId=" + requestId);
        DebugLog.logCloud(TAG, "syncCloudData() requestId=" + requestId);

        int resultCode;

        // Without an account id nothing is queued, and the requestId is not checked at all.
        if (!TextUtils.isEmpty(SettingManager.getInstance().getCloudAccountSetting(context).getAccountId())) {
            if (!SettingManager.getInstance().getAppSetting(context).isSyncSuspended()) {
                // During the migration, a sync is queued only while checkSyncLocalData3(true)
                // reports unsynced local data. Once it reports none, this returns 0 early.
                if (SettingManager.getInstance().getAppSetting(context).isOhcMigrating()) {
                    boolean hasUnsyncedData = MainController.getInstance2(context).checkSyncLocalData(true);
                    DebugLog.logDebugLogcat(TAG, "syncCloudData() ohc migration isSyncAlready = " + hasUnsyncedData);
                    DebugLog.logCloud(TAG, "syncCloudData() ohc migration isSyncAlready = " + hasUnsyncedData);
                    if (!hasUnsyncedData) {
                        DebugLog.logDebugLogcat(TAG, "syncCloudData() ohc migration completed stop syncCloudData");
                        DebugLog.logCloud(TAG, "syncCloudData() ohc migration completed stop syncCloudData");
                        return 0;
                    }
                }

                // parameter check.
                if (requestId < 0) {
                    DebugLog.logVerboseLogcat(TAG, "syncCloudData() Parameter Error");
                    DebugLog.logErrorMessage(TAG, "syncCloudData() Parameter Error. return resultCode=2");
                    return 2;    // parameter error
                }

                final int localRequestId = requestId;
                synchronized (futures) {
                    Future future = syncExecutor.submit(new Runnable() {
                        @Override
                        public void run() {
                            CloudServerApi.getInstance(context).syncCloudData(localRequestId);
                            // The task drops its own id once the sync call returns, which frees that
                            // id for nextRequestId.
                            synchronized (futures) {
                                futures.remove(localRequestId);
                            }
                        }
                    });

                    futures.put(requestId, future);
                }

                DebugLog.logVerboseLogcat(TAG, "syncCloudData() end");
                resultCode = 0;    // OK.
                DebugLog.logCloud(TAG, "syncCloudData() return resultCode=" + resultCode);

            }
        }

        return 0;
    }


}
