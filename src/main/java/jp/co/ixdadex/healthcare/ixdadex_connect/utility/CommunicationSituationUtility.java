package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.content.Context;
import android.text.TextUtils;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionCommonConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CommunicationSituationInfoSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;

/**
 * Communication-situation bookkeeping: counts the transfer failures whose detail code is in the
 * region common config's error code list (commStateInfo/errorCodeList) in the values
 * SettingManager keeps ("communication_situation_info": error count, date of the first counted
 * error, success flag).
 */
public class CommunicationSituationUtility {

    private static final String TAG = DebugLog.describeClass(CommunicationSituationUtility.class);

    private CommunicationSituationUtility() {
    }

    /**
     * Records a transfer result: success sets the success flag; a failure whose detail code is
     * in the error code list counts one more error (the first one also stores its date).
     */
    public static synchronized void checkCommunicationSituationResult(int resultCode, String detailInfo) {
        Context context = IxdadexConnectApplication.getContext();
        SettingManager settingManager = SettingManager.getInstance();
        if (resultCode == 0) {
            settingManager.updateCommunicationSuccessFlag(context, true);
            return;
        }
        if (!isValidityErrorCode(detailInfo)) {
            return;
        }
        CommunicationSituationInfoSetting setting = settingManager.getCommunicationSituationInfoSetting(context);
        long count = setting.getCommunicationErrorCount();
        if (count == 0 || setting.getCommunicationErrorCountDate() < 0) {
            settingManager.updateCommunicationErrorCountDate(context, System.currentTimeMillis());
        }
        settingManager.updateCommunicationErrorCount(context, count + 1);
        settingManager.updateCommunicationSuccessFlag(context, false);
        DebugLog.logDebugLogcat(TAG, "checkCommunicationSituationResult() error count = " + (count + 1));
    }

    /**
     * True when the detail code is listed in the region common config's error code list
     * (comma separated).
     */
    public static boolean isValidityErrorCode(String detailInfo) {
        if (TextUtils.isEmpty(detailInfo)) {
            return false;
        }
        RegionCommonConfig config = ConfigManager.getInstance().getRegionCommonConfig();
        if (config == null || TextUtils.isEmpty(config.getErrorCodeList())) {
            return false;
        }
        for (String code : config.getErrorCodeList().split(",")) {
            if (detailInfo.equalsIgnoreCase(code.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Same as isValidityErrorCode(detailInfo). */
    public static boolean isValidityErrorCode2(String detailInfo) {
        return isValidityErrorCode(detailInfo);
    }

    /**
     * After a successful transfer: the error count and its date are cleared and success is set.
     */
    public static synchronized void clear() {
        Context context = IxdadexConnectApplication.getContext();
        SettingManager settingManager = SettingManager.getInstance();
        settingManager.updateCommunicationErrorCount(context, 0L);
        settingManager.updateCommunicationErrorCountDate(context, -1L);
        settingManager.updateCommunicationSuccessFlag(context, true);
    }

    /**
     * After the communication alert was shown: counting starts again.
     */
    public static synchronized void reset() {
        Context context = IxdadexConnectApplication.getContext();
        SettingManager settingManager = SettingManager.getInstance();
        settingManager.updateCommunicationErrorCount(context, 0L);
        settingManager.updateCommunicationErrorCountDate(context, -1L);
    }

    /**
     * Below both alert thresholds: the notified time is kept in the communication situation values,
     * starting the clock now when none was stored yet (thin evidence: SettingManager stores no
     * notified time of its own; key beside the other "communication_situation_info" values).
     */
    public static synchronized void updateNotifiedTime(long latestNotifiedTime) {
        Context context = IxdadexConnectApplication.getContext();
        long time = latestNotifiedTime > 0 ? latestNotifiedTime : System.currentTimeMillis();
        context.getSharedPreferences("communication_situation_info", Context.MODE_PRIVATE).edit()
                .putLong("key_latest_notified_time", time).apply();
    }
}
