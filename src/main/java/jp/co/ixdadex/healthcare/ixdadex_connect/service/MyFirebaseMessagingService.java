/*
 * Receives Firebase push messages and either hands them to Braze or shows them as a notification
 * of its own. onMessageReceived first lets Braze handle the message. Messages Braze does not claim
 * must carry a notification payload, and they may carry a URL in the data under "OGSCFirebaseUrl".
 * createNotificationBuilder builds the notification, which opens that URL when tapped. onNewToken
 * passes a refreshed token on to BrazeManager.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.braze.push.BrazeFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String LOG_TAG = DebugLog.describeClass(MyFirebaseMessagingService.class);

    private NotificationCompat.Builder createNotificationBuilder(Context context, String title, String body, String url) {
        DebugLog.logVerboseLogcat(LOG_TAG, "createNotificationBuilder() url=" + url);
        // This channel id must match the one given to the NotificationChannel in
        // onMessageReceived, or the notification is not shown on a channel the app created.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "IxdadexConnect_Repro");

        // 受信したリモート メッセージを表示するための notification を作成
        builder.setWhen(System.currentTimeMillis());

        // ステータスバーアイコン
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), 2131231233);
        // Sets the small and large status bar icons from resource ids.
        builder.setSmallIcon(2131231291).setLargeIcon(largeIcon).build();
        builder.setLargeIcon(largeIcon);

        // title
        builder.setContentTitle(title);

        // body
        builder.setContentText(body);

        // タップ時に自動キャンセル
        builder.setAutoCancel(true);

        // 通知カテゴリ
        builder.setCategory(NotificationCompat.CATEGORY_ALARM);

        // タップ時の遷移先Intent作成
        if (! TextUtils.isEmpty(url)) {
            // The tap intent is built only when a URL is present; without one the notification has
            // no content intent.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            int flag;
            // From Android 12 on, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
            // is used there and no flag is used before.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = 0;
            }
            // Uses request code 1 each time, so PendingIntents for the same kind of view intent
            // share one slot.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, flag);
            builder.setContentIntent(pendingIntent);
        }
        return builder;
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        DebugLog.logVerboseLogcat(LOG_TAG, "onMessageReceived() Firebase From: " + message.getFrom());
        DebugLog.logVerboseLogcat(LOG_TAG, "onMessageReceived() Firebase onReceived messageId:" + message.getMessageId());

        /*
         * Brazeのkey-valueペアを検出する
         * Brazeフィールドの場合はメッセージが処理されてtrue返し
         * Brazeフィールドが無い場合は無処理でfalseが返る
         */
        boolean isBrazeMessage = BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this, message);

        //リモート メッセージがデータ ペイロードとともに受信されたことを確認
        if(!isBrazeMessage) {
            // Runs only when Braze did not claim the message.
            DebugLog.logVerboseLogcat(LOG_TAG, "onMessageReceived() Message data payload: " + message.getData());

            //リモート メッセージに通知ペイロードが含まれるかチェック
            if (message.getNotification() == null) {
                // Data-only messages are logged and dropped, so nothing is shown for them.
                DebugLog.logErrorMessage(LOG_TAG, "onMessageReceived() RemoteMessage Notification is null.");
                return;
            }
            // notificationの作成
            Context context = IxdadexConnectApplication.getContext();
            String url = null;
            // The URL is read only when the data map has entries; otherwise it stays null and the
            // notification has no tap action.
            if(message.getData().size() > 0) {
                // url(OGSCFirebaseUrl)を取得
                url = message.getData().get("OGSCFirebaseUrl");
            }
            NotificationCompat.Builder builder = createNotificationBuilder(context
                                , message.getNotification().getTitle()
                                , message.getNotification().getBody()
                                , url);
            // 受信したリモート メッセージを表示するための notification を発行
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // If the system returns no NotificationManager, the built notification is dropped
            // without a message.
            if (notificationManager != null) {
                String TAG = "notification_tag_fcm";
                // The tag and id are fixed, so each new message replaces the notification shown
                // before it.
                int ID = 1;
                // Android8.0以降では通知チャネルが必要
                NotificationChannel channel = new NotificationChannel(
                        "IxdadexConnect_Repro",
                        context.getString(2131952792),
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(context.getString(2131952793));
                // The channel is created again on every message; creating a channel whose id
                // already exists does not add a second one.
                notificationManager.createNotificationChannel(channel);
                notificationManager.notify(TAG, ID, builder.build());
            }
        }
    }

    @Override
    public void onNewToken(String newFcmToken) {
        DebugLog.logVerboseLogcat(LOG_TAG, "onNewToken() new FCM token: " + newFcmToken);
        // The new token is not passed on; registerFcmToken is called with no arguments on the
        // BrazeManager for the application context.
        Context context = IxdadexConnectApplication.getContext();
        BrazeManager.getInstance(context).registerFcmToken();
    }
}
