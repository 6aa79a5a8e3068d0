/*
 * Connects ConfigManager with the app's StateMachine and MainController. Each call into
 * ConfigManager is queued on one single-thread executor, and each result that comes back through
 * the shared listener is queued on that same executor and handed to the StateMachine singleton
 * while its monitor is held. completeUpdateConfig2 runs on the caller's thread once an update has
 * finished. It decides whether a forced update blocks the app, moves the machine between
 * not-available and wait, and raises a background notification when terms or consent are outdated.
 * Update requests return a status code at once, and their real outcome arrives later.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalUserConsentConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UpdateDetailInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UpdateInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UpdateResultListener;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class ConfigManagerController {

    private static final String logTag = DebugLog.describeClass(ConfigManagerController.class);
    private Context context;
    /**
     * Single thread, so queued requests and listener callbacks run one at a time in submission
     * order, never in parallel with each other.
     */
    private ExecutorService executor;
    /**
     * Shared listener given to both initialize and updateConfig. Every callback moves onto the
     * executor and then locks the StateMachine instance, so its notify calls cannot interleave
     * with other code that synchronizes on the same machine.
     */
    private UpdateResultListener updateListener = new UpdateResultListener() {

        @Override
        public void onSuccess(final SparseArray resultArray) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    StateMachine machine = StateMachine.getInstance(context);
                    synchronized (machine) {
                        machine.notifyDataReceived(resultArray);
                    }
                }
            });
        }


        @Override
        public void onFailure(final SparseArray resultArray, final int resultCode, final String RequestCode) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    StateMachine machine = StateMachine.getInstance(context);
                    synchronized (machine) {
                        machine.notifyDataReceivedWithKey(resultArray, resultCode, RequestCode);
                    }
                }
            });
        }

        @Override
        public void completeInitialize(final ResultInfo resultInfo) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    StateMachine machine = StateMachine.getInstance(context);
                    synchronized (machine) {
                        machine.completeInitialize(resultInfo);
                    }
                }
            });

        }
    };

    ConfigManagerController(Context context) {
        this.context = context;
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Only queues ConfigManager.cancelUpdateConfig, so the cancel runs after any task already
     * waiting on the executor.
     */
    void refreshConfig() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                ConfigManager.getInstance().cancelUpdateConfig();
            }
        });
    }

    /**
     * Runs on the calling thread, not the executor. forceUpdateCode stays 0 unless a matching
     * detail entry or the stored setting sets it.
     */
    void completeUpdateConfig2() {
        int forceUpdateCode = 0;
        UpdateInfo updateInfo = ConfigManager.getInstance().getUpdateInfo();
        ArrayList<Integer> infoList = new ArrayList<>();
        if (updateInfo != null) {
            // Every detail id is collected for the consent checks below; only id 17 also takes
            // part in the force-update test.
            Iterator<UpdateDetailInfo> it = updateInfo.getUpdateList().iterator();
            while (it.hasNext()) {
                UpdateDetailInfo detailInfo = it.next();
                if (detailInfo.getDetailId() != 17) {
                    infoList.add(detailInfo.getDetailId());
                    continue;
                }
                infoList.add(detailInfo.getDetailId());
                // Example: entries 9 and 17, with 17 marked read and the current version in its
                // range, give infoList [9, 17] and forceUpdateCode 2.
                if (detailInfo.isDetailRead() && Utility.isCurrentVersionInRange(context, detailInfo.getDetailUrl(),
                    detailInfo.getDetailDate())) {
                    forceUpdateCode = 2;
                }
            }
        }
        DebugLog.logVerboseLogcat(logTag, "completeUpdateConfig() infoList = " + infoList.size());
        // The stored request code from the app settings is used only when no ids were collected,
        // meaning the update info is null or its list is empty.
        if (infoList.size() == 0) {
            forceUpdateCode = SettingManager.getInstance().getAppSettings(context).getForceUpdateRequestCode();
        }
        DebugLog.logInbound(2, logTag, "completeUpdateConfig() forceUpdate RequestCode = " + forceUpdateCode);
        // Code 2 blocks the app. If cloud terms were agreed, a cancel is queued; if the app is in
        // the background, notification 1 is shown. The return skips all consent checks.
        if (2 == forceUpdateCode) {
            StateMachine.getInstance(context).transitTo(StateMachine.STATE.STATE_NOT_AVAILABLE);
            if (Utility.isCloudTermsAgreed(context)) {
                refreshConfig();
            }
            if (!Utility.isAppInForeground(context)) {
                NotificationUtil.setNotification2(context, 1);
            }
            DebugLog.logInbound(2, logTag, "completeUpdateConfig() app force Version");
            return;
        } else if (StateMachine.STATE.STATE_NOT_AVAILABLE == StateMachine.getInstance(context).getCurrentState()) {
            StateMachine.getInstance(context).transitTo(StateMachine.STATE.STATE_WAIT);
        }

        //send notification if user consent expired
        for(Integer detailId : infoList) {
            if (detailId == 9) {
                RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
                //Check ToU version first
                ResultInfo termsVerResult = Utility.checkTermsVersionHasUpdated2(context, "Application_ToU", regionalConfig.getAppTermsVersion());
                // A terms version counts as outdated when the result has no detail info and a
                // negative result code.
                if (null == termsVerResult.getDetailInfo() && termsVerResult.getResultCode() < 0) {
                    if (!Utility.isAppInForeground(context)) {
                        NotificationUtil.setNotification2(context, 2);
                        return;
                    }
                }
                //Check Privacy Policy version then
                termsVerResult = Utility.checkTermsVersionHasUpdated2(context, "Privacy_Policy", regionalConfig.getPrivacyPolicyVersion());
                if (null == termsVerResult.getDetailInfo() && termsVerResult.getResultCode() < 0) {
                    if (!Utility.isAppInForeground(context)) {
                        NotificationUtil.setNotification2(context, 4);
                        return;
                    }
                }
                //Check User Consent for product data
                ArrayList<RegionalUserConsentConfig> productUserConsents = ConfigManager.getInstance().getRegionalConfig().getBleSpecs();
                if (null != productUserConsents && productUserConsents.size() > 0) {
                    //Check if the User Consent has been accepted
                    for (RegionalUserConsentConfig consent : productUserConsents) {
                        if (consent.getConsentStatus() == 0) {   //Skip if the consent doesn't need to be accepted by customer
                            continue;
                        }
                        termsVerResult = Utility.checkTermsVersionHasUpdated2(context, consent.getConsentText(), regionalConfig.getUserConsentVersion());
                        if (null == termsVerResult.getDetailInfo() && termsVerResult.getResultCode() < 0) {
                            if (!Utility.isAppInForeground(context)) {
                                NotificationUtil.setNotification2(context, 5);
                                return;
                            }
                        }
                    }
                } else {
                    DebugLog.logErrorMessage(logTag, "isUpdateUserConsent() User Consent From Regional Config Null");
                }
            }
        }
    }

    /**
     * flag is passed straight to initialize. The returned 0 only means the task was queued; the
     * real result arrives through completeInitialize.
     */
    int startConfigUpdate(final boolean flag) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                ConfigManager.getInstance().initialize(updateListener, flag);
            }
        });
        return 0;
    }

    int updateConfigData2(final HashSet keys, final int type) {
        // A null or empty key set is rejected with 2 and nothing is queued.
        if (keys == null || keys.isEmpty()) {
            DebugLog.logInbound(2, logTag, "updateConfigData() parameter error. return ResultCode = 2");
            return 2;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    int returnCode = ConfigManager.getInstance().updateConfig(keys, type, updateListener);
                    // A nonzero code from updateConfig is reported by this task itself. Each key
                    // maps to a ResultInfo with that code and no detail. Example: keys {3, 22}
                    // with code 5 give {3→5, 22→5}, sent through the data-size path because key 22
                    // is present.
                    if (returnCode != 0) {
                        SparseArray resultArray = new SparseArray();
                        Iterator iterator = keys.iterator();
                        while (iterator.hasNext()) {
                            // Keys must be Integers; any other element throws ClassCastException,
                            // which is caught below.
                            Integer key = (Integer) iterator.next();
                            resultArray.put(key, new ResultInfo(returnCode, null));
                        }
                        if (keys.contains(22)){
                            MainController.getInstance2(context).dispatchUpdateConfigDataSizeComplete(resultArray, -1, "");
                        }else {
                            MainController.getInstance2(context).onUpdateConfigComplete(resultArray);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are only logged; the caller has already received 0 and gets no
                    // result for these keys.
                    DebugLog.logErrorMessage(logTag, "updateConfigData() Exception " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        return 0;
    }

    /**
     * The result is always reported under key 0 to onUpdateConfigComplete, success code included,
     * and the method itself returns 0 once the task is queued.
     */
    int updateConfigForRussia3() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                int returnCode = ConfigManager.getInstance().updateConfigForRussia();
                DebugLog.logDebugLogcat(logTag, "updateConfigForRussia() result = " + returnCode);
                SparseArray resultArray = new SparseArray();
                resultArray.put(0, new ResultInfo(returnCode, null));
                MainController.getInstance2(context).onUpdateConfigComplete(resultArray);
            }
        });
        return 0;
    }


}
