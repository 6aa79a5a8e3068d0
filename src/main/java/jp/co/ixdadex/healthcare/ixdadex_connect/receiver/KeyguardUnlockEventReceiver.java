/*
 * Starts a stored activity intent once the user unlocks the screen. A caller registers this
 * receiver at runtime on the application context and supplies the target with
 * setNextActivityIntent. On ACTION_USER_PRESENT, onReceive starts that intent if one is set and
 * then unregisters itself, so it acts at most once. Other actions are ignored.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Receiving the process of LockScreen is the end.
 */
public class KeyguardUnlockEventReceiver extends BroadcastReceiver {

    private static final String keyguardUnlockLogTag = DebugLog.describeClass(KeyguardUnlockEventReceiver.class);

    private Intent nextActivityIntent;

    /**
     * Setter for Intent to go to the destination.
     * @param intent Intent
     */
    public void setNextActivityIntent(Intent intent) {
        // Must be set before the unlock broadcast arrives; if it is still null at that point, the
        // receiver unregisters without starting anything.
        this.nextActivityIntent = intent;
    }

    /**
     * Receiver entry point.
     * @param context Context
     * @param intent Intent
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String METHOD_NAME = "onReceive()";
        DebugLog.logInfo(keyguardUnlockLogTag, METHOD_NAME + " Start");
        DebugLog.logVerboseLogcat(keyguardUnlockLogTag, METHOD_NAME + " start [" + intent.getAction() + "]");

        try {
            switch (intent.getAction()){
                case Intent.ACTION_USER_PRESENT:
                    if(nextActivityIntent != null){
                        DebugLog.logInfo(keyguardUnlockLogTag, METHOD_NAME + " Send Next Activity");
                        context.startActivity(nextActivityIntent);
                    }

                    // Unregistering from the application context assumes it was registered there.
                    // If it was not, the resulting IllegalArgumentException is a RuntimeException
                    // and is caught below.
                    context.getApplicationContext().unregisterReceiver(this);
                    break;
            }
        } catch (RuntimeException er) {
            FirebaseAnalyticsManager.getInstance(context).sendBroadcastReceivedError(1, er, this);
            DebugLog.logErrorMessage(keyguardUnlockLogTag,
                    "onReceive() RuntimeException = " + er.getMessage());
        }
    }
}
