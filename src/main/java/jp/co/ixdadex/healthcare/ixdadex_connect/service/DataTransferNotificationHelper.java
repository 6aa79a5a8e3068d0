/*
 * Creates the data-transfer notification channel for the shared NotificationHelper base and lets
 * callers remove a posted notification by its id.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationHelper;

/**
 * Notification helper for data transfer.
 */
public class DataTransferNotificationHelper extends NotificationHelper {

    private static final String logTag = DebugLog.describeClass(DataTransferNotificationHelper.class);

    public DataTransferNotificationHelper(Context context) {
        super(context);
    }

    @Override
    protected void createDefaultChannel() {
        // NotificationChannel exists only from Android 8.0 (API 26), so nothing is created when
        // usesChannels() is false.
        if ( usesChannels() ) {
            // The channel id is fixed; creating a channel whose id already exists keeps the
            // existing one rather than adding another.
            NotificationChannel channel = new NotificationChannel("IxdadexConnect_DataTransfer",
                    getString(R.string.notification_channel_name_data_transfer),
                    NotificationManager.IMPORTANCE_LOW);

            channel.setDescription(getString(R.string.notification_channel_notes_data_transfer));
            // No launcher badge is shown for these notifications.
            channel.setShowBadge(false);

            getNotificationManager().createNotificationChannel(channel);
        }
    }

    /**
     * Cancels by id with no tag; an id that is not showing is ignored.
     */
    public void cancelNotification(final int notificationId) {
        NotificationManager mgr = getNotificationManager();
        mgr.cancel(notificationId);
    }
}
