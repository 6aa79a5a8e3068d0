/*
 * Feeds two hand-built FCM messages to MyFirebaseMessagingService under Robolectric and reads the
 * shadow NotificationManager afterwards. A message with a notification part must produce exactly
 * one notification, tagged "notification_tag_fcm" with id 1, whose tap views the message's
 * "OGSCFirebaseUrl". A data-only message must produce none.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message with a notification is posted, its URL opened from it; one without is dropped. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * The "gcm.n." keys make RemoteMessage carry a notification part with this title and body.
     * Without them, only the URL key is left, as plain data.
     */
    private static RemoteMessage message(boolean withNotification) {
        Bundle data = new Bundle();
        if (withNotification) {
            data.putString("gcm.n.e", "1");
            data.putString("gcm.n.title", "New");
            data.putString("gcm.n.body", "Check your readings");
        }
        data.putString("OGSCFirebaseUrl", "https://example.invalid/news");
        return new RemoteMessage(data);
    }

    @Test
    public void messageWithNotificationIsPostedAndOpensItsUrl() {
        // setupService creates the service first, so onMessageReceived runs on a created service,
        // as it would when FCM delivers a message.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message(true));

        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification posted = shadowOf(nm).getNotification("notification_tag_fcm", 1);
        assertEquals("New", shadowOf(posted).getContentTitle().toString());
        assertEquals("Check your readings", shadowOf(posted).getContentText().toString());
        // The saved intent is the one wrapped in the content PendingIntent, so its action and data
        // show what a tap would open.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.invalid/news", open.getDataString());
    }

    @Test
    public void dataOnlyMessageIsNotPosted() {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message(false));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
