package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

/**
 * Base of the app's notification helpers (DataTransferNotificationHelper,
 * CooperateAppNotificationHelper): creates the channel and builds notifications on it.
 */
public class NotificationHelper extends ContextWrapper {

    private NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        this(context, true);
    }

    /**
     * @param createChannel true creates the helper's default channel at once.
     */
    public NotificationHelper(Context context, boolean createChannel) {
        super(context);
        if (createChannel) {
            createDefaultChannel();
        }
    }

    /**
     * Creates the important-notice channel the notifications of this helper are posted on.
     */
    protected void createDefaultChannel() {
        if (usesChannels()) {
            NotificationChannel channel = new NotificationChannel("IxdadexConnect_ImportantNotice",
                    getString(R.string.transfer_notify_channel_name),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(getString(R.string.transfer_notify_description));
            getNotificationManager().createNotificationChannel(channel);
        }
    }

    public boolean usesChannels() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Builds a notification on the given channel.
     *
     * @param channelId channel id
     * @param title     content title (the app label when null)
     * @param text      content text
     * @param ticker    ticker text, may be null
     */
    public Notification.Builder buildNotification(String channelId, String title, String text, String ticker) {
        Notification.Builder builder = usesChannels()
                ? new Notification.Builder(this, channelId) : new Notification.Builder(this);
        builder.setContentTitle(title != null ? title : getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(text)
                .setSmallIcon(R.drawable.status_ic)
                .setWhen(System.currentTimeMillis());
        if (ticker != null) {
            builder.setTicker(ticker);
        }
        return builder;
    }

    /**
     * The ongoing data-transfer notification the foreground service shows (id 1).
     */
    public Notification.Builder getNotificationBuilder() {
        return buildNotification("IxdadexConnect_DataTransfer", null, null, null).setOngoing(true);
    }

    /**
     * Shows the data-transfer notification again under the given id.
     */
    public void updateNotification(int notificationId) {
        getNotificationManager().notify(notificationId, getNotificationBuilder().build());
    }

    public void cancelAll() {
        getNotificationManager().cancelAll();
    }
}
