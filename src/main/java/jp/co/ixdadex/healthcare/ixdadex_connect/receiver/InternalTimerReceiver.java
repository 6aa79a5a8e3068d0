/*
 * Passes the internal alarm broadcasts on to background transfer work. onReceive accepts only four
 * named alarm actions. It copies the action, the equipment ID and, when present, the serial ID
 * from the intent into a Bundle, and hands the action and Bundle to
 * DataTransferWorker.enqueueAction. Any other action, or a missing one, is logged and dropped.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferWorker;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Receives internal timer (broadcast intent) events.
 */
public class InternalTimerReceiver extends BroadcastReceiver {

    private static final String internalTimerLogTag
                = DebugLog.describeClass(InternalTimerReceiver.class);

    /**
     * Receiver entry point.
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String METHOD_NAME = "onReceive()";
        DebugLog.logVerboseLogcat(internalTimerLogTag, METHOD_NAME + " start");

        try {
            // Action check.
            String action = intent.getAction();
            if (action == null) {
                DebugLog.logErrorMessage(internalTimerLogTag, "onReceive is called without action.");
                return;
            }
            DebugLog.logDebugLogcat(internalTimerLogTag, "intent.action : " + action);
            Bundle bundle = new Bundle();

            // Alarm action check.
            if (action.equals("ACTION_ALARM_WAIT_SCAN")
                    || action.equals("ACTION_ALARM_PENDING_CONNECT")
                    || action.equals("ACTION_ALARM_RETRY_FAIL_BG")
                    || action.equals("ACTION_ALARM_SYNC_BG")) {
                // The action is stored under "connect_action" so the worker gets it from the
                // Bundle as well as from the separate argument.
                bundle.putString("connect_action", action);
            } else {
                DebugLog.logErrorMessage(internalTimerLogTag, "onReceive is called with unregistered action.");
                return;
            }

            // equipment ID.
            int equipment_id = intent.getIntExtra("equipment_id", -1);
            // A missing extra becomes -1, and that value is still passed on, so the worker gets a
            // sentinel instead of no key.
            bundle.putInt("equipment_id", equipment_id);

            // serial ID.
            String serial_id = intent.getStringExtra("serial_id");
            // The serial ID key is left out when the extra is absent, so the worker has to allow
            // for it being missing.
            if (serial_id != null) {
                bundle.putString("serial_id", serial_id);
            }
            DebugLog.logDebugLogcat(internalTimerLogTag, METHOD_NAME + " equipmentId : " + equipment_id + ", serialId : " + serial_id);
            DebugLog.logDebugLogcat(internalTimerLogTag, METHOD_NAME + " IxdadexConnectApplication.isForeground : " + IxdadexConnectApplication.isInForeground());

            DataTransferWorker.enqueueAction(action,bundle);
        } catch(RuntimeException er) {
            // A RuntimeException is only reported to analytics with code 1 and is not logged.
            FirebaseAnalyticsManager.getInstance(context).sendBroadcastReceivedError(1, er, this);
        }
    }

}
