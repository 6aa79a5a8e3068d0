/*
 * Builds and posts a notification telling the user that a selected cooperating app is not
 * installed, and tapping it opens an app screen through a custom-scheme URI. The helper itself
 * serves as the Context for the strings and the PendingIntent. showNotification and
 * cancelNotification address the same notification by tag and id.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationHelper;

public class CooperateAppNotificationHelper extends NotificationHelper {

    private static final String logTag14 = DebugLog.describeClass(CooperateAppNotificationHelper.class);

    /**
     * Creates notification builder.
     *
     * @return A notification builder.
     */
    public Notification.Builder createNotificationBuilder() {
        String channelId = "IxdadexConnect_ImportantNotice";
        String title = getString(R.string.important_notice);
        String bodyText = getString(R.string.selected_app_not_installed_notification_msg);

        Notification.Builder builder = buildNotification(channelId, title, bodyText, null);
        // BigTextStyle lets the full message show when the notification is expanded, instead of a
        // single truncated line.
        builder.setStyle(new Notification.BigTextStyle().bigText(bodyText));

        // The link carries cause=unlinked_app as a query parameter to the screen it opens.
        Uri uri = new Uri.Builder().scheme("omronconnectscreen").authority("cooperationapplist")
                .appendQueryParameter("cause", "unlinked_app").build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Passing this works because NotificationHelper is a Context, and FLAG_CANCEL_CURRENT
            // builds a fresh PendingIntent on each call.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // Auto-cancel removes the notification once the user taps it.
        return builder
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
    }

    /**
     * Shows the cooperate app notification.
     */
    public void showNotification() {
        Notification.Builder builder = createNotificationBuilder();
        // Tag and id must match those in cancelNotification; posting again with them replaces the
        // shown notification rather than adding another.
        getNotificationManager().notify("notification_tag_cooperate", 1, builder.build());
    }

    /**
     * Cancels the cooperate app notification.
     */
    public void cancelNotification() {
        getNotificationManager().cancel("notification_tag_cooperate", 1);
    }

    public CooperateAppNotificationHelper(Context context) {
        super(context);
    }

}
