/*
 * Follows switches between device users by starting background transfer for all equipment when
 * this app's user comes to the foreground, and stopping it when that user goes to the background.
 * Any other or missing action is only logged. Unlike the other receivers, no RuntimeException is
 * caught here.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferWorker;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Multi-user switching event receiving class
 */
public class MultiUserEventReceiver extends BroadcastReceiver {

    private static final String multiUserLogTag = DebugLog.describeClass(MultiUserEventReceiver.class);

    /**
     * onReceive of BroadcastReceiver
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String METHOD_NAME = "onReceive()";
        DebugLog.logVerboseLogcat(multiUserLogTag, METHOD_NAME + " start");

        // Action check.
        String action = intent.getAction();
        if (action == null) {
            DebugLog.logErrorMessage(multiUserLogTag, "onReceive is called without action.");
            return;
        }
        DebugLog.logDebugLogcat(multiUserLogTag, "intent.action : " + action);

        // Foreground and background are opposite calls on DataTransferWorker, so transfer runs
        // only while this user is active.
        if (action.equals(Intent.ACTION_USER_FOREGROUND)) {
            DataTransferWorker.startAllEquipmentBgTransfer5(context);
        } else if (action.equals(Intent.ACTION_USER_BACKGROUND)) {
            DataTransferWorker.stopAllEquipmentBgTransfer5(context);
        } else {
            // other action
            DebugLog.logErrorMessage(multiUserLogTag, "onReceive is called with unregistered action.");
        }
        DebugLog.logVerboseLogcat(multiUserLogTag, METHOD_NAME + " end");
    }
}
