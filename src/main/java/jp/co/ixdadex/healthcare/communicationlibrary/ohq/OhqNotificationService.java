/*
 * Abstract notification listener that keeps one Context in a static field through setContext;
 * every instance shares that field, and each call replaces the previous value.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import android.content.Context;
import android.service.notification.NotificationListenerService;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

public abstract class OhqNotificationService extends NotificationListenerService {
    private static Context context;

    protected static void setContext(Context thisContext) {
        OhqLog.logTagEntry("OHQNotificationService", DebugLog.eLogKind.S);
        context = thisContext;
        OhqLog.logTagEntry("OHQNotificationService", DebugLog.eLogKind.E);
    }
}
