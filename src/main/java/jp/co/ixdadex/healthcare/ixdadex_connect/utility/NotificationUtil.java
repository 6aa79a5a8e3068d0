/*
 * Builds and clears the app's Android notifications: blood-pressure and other transfer results,
 * low battery, device measurement errors, unread news counts and device update notices. The two
 * transfer builders run on a new background thread. Each saves transfer data, turns parsed vital
 * records into an alert type and a message, and wraps a PendingIntent for the tap. It then creates
 * or refreshes the channel and posts under a fixed tag and id, so a later post replaces the
 * earlier one. Weight alerts are throttled through a per-setting-key timestamp map held by
 * SettingManager, which checkNotifyTypeEnabled reads and saveNotifyTime writes.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentMeasurementDeviceErrorConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.receiver.NotificationReceiver;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SplashScreenActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertChainResponsive;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorNotificationInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DataPattern;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure.AlertBloodPressureNotificationInfoFactory;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;

/**
 * NotificationUtilは通知に関する処理を行う。
 *
 */
public class NotificationUtil {

    /**
     * Tag derived from this class, shared by every log call here, including those made from the
     * background runnables.
     */
    private static final String logTag = DebugLog.describeClass(NotificationUtil.class);

    /**
     * Package-visible accessor; the anonymous Runnables in this class log through it.
     */
    static String getLogTag() {
        return logTag;
    }

    // 場合に応じてアラートタイプ別メッセージを作成
    static void appendNotifyMessage(Context context, AlertNotifyType type, StringBuilder msg){
        // アラートタイプ別
        appendTypeMessage(context, type, msg);
    }

    // 通知タイプが体重もしくは体脂肪率の場合の前回通知時刻による通知の可否判定
    static AlertNotifyType resolveNotifyType(Context context, AlertNotifyType type) {

        // Applies to every type, not only weight: a type whose push setting is off comes back as
        // DEFAULT. Only types whose setting key is weight_loss or weight_gain also get the
        // last-notice time check.
        return checkNotifyTypeEnabled(context, type);
    }

    // 通知したタイプの最終通知時刻を更新
    static void updateNotifyTime(Context context, AlertNotifyType type) {
        // Only types keyed weight_loss or weight_gain store a time; for any other type this call
        // changes nothing.
        saveNotifyTime(context, type);
    }

    // 通知タイプ別のメッセージを作成
    private static void appendTypeMessage(Context context, AlertNotifyType type, StringBuilder msg) {
        // DEFAULT adds nothing, so the message stays as the caller built it. Each handled type
        // adds a newline and then its one sentence.
        if(type!=AlertNotifyType.ALERT_NOTIFY_TYPE_DEFAULT) {
            switch(type) {
                case ALERT_NOTIFY_TYPE_WEIGHT_GAIN:
                    msg.append("\n");
                    msg.append(context.getString(R.string.IDS_LBL_BIG_DID_YOU_GAIN));
                    break;
                case ALERT_NOTIFY_TYPE_WEIGHT_LOSS:
                    msg.append("\n");
                    msg.append(context.getString(R.string.IDS_LBL_GOOD_KEEP_IT_UP));
                    break;
                case ALERT_NOTIFY_TYPE_BODY_FAT_LOSS:
                    msg.append("\n");
                    msg.append(context.getString(R.string.IDS_LBL_GOOD_COMPOSITION_IMPROVING));
                    break;
                case ALERT_NOTIFY_TYPE_WEIGHT_BODY_FAT_LOSS:
                    msg.append("\n");
                    msg.append(context.getString(R.string.IDS_LBL_GOOD_COMPOSITION_IMPROVING_AND_WEIGHT));
                    break;
                case ALERT_NOTIFY_TYPE_BLOOD_PRESSURE_HIGH:
                    msg.append("\n");
                    msg.append(context.getString(R.string.IDS_LBL_ALRET_HIGH_AVG_BLOOD_PRESSURE));
                    break;
                case ALERT_NOTIFY_TYPE_BLOOD_PRESSURE_LOW:
                    msg.append("\n");
                    msg.append(context.getString(R.string.IDS_LBL_ALRET_LOW_AVG_BLOOD_PRESSURE));
                    break;
                case ALERT_NOTIFY_TYPE_BLOOD_PRESSURE_CHANGE:
                    msg.append("\n");
                    msg.append(context.getString(R.string.IDS_LBL_ALRET_BP_CHANGED));
                    break;
                // Reached by BLOOD_PRESSURE_DETECTION_ERROR, which appends no text here because
                // its message is built elsewhere.
                default:
                    DebugLog.logDebugLogcat(logTag, "Not in the above type.");
            }
        }
    }

    /**
     * 全ての通知チャンネルを削除する
     *
     * @param context コンテキスト
     */
    public static void clearAllNotificationChannels(Context context) {
        // With a null context no system service can be looked up, so the method logs and returns.
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "clearAllNotificationChannel() end - context is null");
            return;
        }

        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may yield null; without a manager there is nothing to delete.
        if (nm != null) {
            List<NotificationChannel> channelList = nm.getNotificationChannels();
            // Deletes every channel the app owns. The posting methods below call
            // createNotificationChannel before each notify, so a channel comes back the next time
            // its notification is posted.
            for(NotificationChannel channel : channelList) {
                nm.deleteNotificationChannel(channel.getId());
            }
        }
    }

    /**
     * Cancels one of the untagged notifications posted by setNotification, whose ids fall in the
     * range accepted below.
     */
    public static void clearNotification(Context context, int notificationId) {

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "clearNotification() end - context is null");
            return;
        }

        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only ids 1 to 5 are cancelled. cancel(int) targets the untagged notification, so the
        // tagged ones posted with ids 101 to 104 are left alone even when their id is passed.
        if ((1 <= notificationId) && (notificationId <= 5)) {
            nm.cancel(notificationId);
            DebugLog.logDebugLogcat(logTag, "clearNotification() end : " + notificationId);
        } else {
            DebugLog.logErrorMessage(logTag, "clearNotification() end - notificationId error : " + notificationId);
        }
    }

    /**
     * 血圧計自動転送通知を作成する。（複数データ対応）
     * @param context コンテキスト
     * @param equipmentInfo 機器情報
     * @param vitalParseDataList 転送された血圧データの個別パース結果のリスト
     */
    public static void createBloodPressureNotification2(
            final Context context,
            final EquipmentInfo equipmentInfo,
            final ArrayList<VitalParseData> vitalParseDataList) {

        // The counter increments on the caller's thread, and its value is only written into the
        // AFIB_TEST log lines so all lines from one call can be grouped.
        int requestId = NotificationUtil.requestCounter++;
        // Everything below runs off the caller's thread, so the method returns before anything is
        // saved or posted. Nothing orders two calls made close together.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // This also runs AlertController.checkAlerts on the data (see
                // findAlertNotifyType), even when no notification is posted afterwards.
                AlertNotifyType alertNotifyType = getAlertNotifyType(context, vitalParseDataList);
                // Runs before every early return below, so transfer data is saved even when
                // notifications are off or the data is filtered out.
                StateMachine.getInstance(context).getCommonController().saveTransferData();
                // 通知オブジェクトを生成
                NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm == null) {
                    DebugLog.logErrorMessage(getLogTag(), "createBloodPressureNotification() notificationManager is null.");
                    return;
                }

                // Passing null asks BaseActivity for the general setting rather than one for a
                // specific notification type.
                if (!BaseActivity.isNotificationEnable(null)) {
                    DebugLog.logErrorMessage(getLogTag(), "createBloodPressureNotification() Notification is Impossible");
                    return;
                }
                // Index codes of the anomaly and error records found below; they travel in the tap
                // intent to NotificationReceiver.
                ArrayList<Integer> anomalyIndexList = new ArrayList<>();

                // エラーの場合
                ArrayList<Integer> errorIndexList = new ArrayList<>();

                // Set while scanning the records; together they pick exactly one explanatory line
                // for the message.
                boolean isDetection = false;
                boolean isArrhythmia = false;
                boolean isMovement = false;
                boolean isKeepUpCheckError = false;
                boolean isAttitudeError = false;

                // 表示する文字列を作成
                StringBuilder notifyMessage = new StringBuilder();
                // The first line always names the device code; every later addition starts with a
                // newline.
                notifyMessage.append(String.format(context.getResources().getString(R.string.IDS_LBL_PDT_FMT_AUTO), equipmentInfo.getDeviceCode()));

                // These three regional switches pick the branch below. Only when all are off is
                // the message built from the device's own flags; otherwise it comes from the alert
                // chain.
                boolean isDetectError = ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("bp_detection_error");
                boolean isDetectAfib = ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("bp_afib");
                boolean isDetectPulseIntervalDisorder = ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("bp_pulse_interval_disorder");
                // 単一データが脈波またはエラーの場合は通知しない
                if((vitalParseDataList.size()==1) &&
                        ((vitalParseDataList.get(0).getIndexCode()==48) ||
                        (vitalParseDataList.get(0).getIndexCode()==50) ||
                        (vitalParseDataList.get(0).getIndexCode()>=14680064))
                        ) {
                    // Only a list holding exactly one such record is dropped. In a longer list
                    // these records pass through and are scanned like the others.
                    DebugLog.logDebugLogcat("AFIB_TEST", "notifyMessage() INDEX_CODE_PPW or ERROR_HEX return ");
                    return;
                } else {
                    DebugLog.logDebugLogcat("AFIB_TEST", "notifyMessage() indexCode check OK ");
                }
                if (!isDetectError && !isDetectAfib && !isDetectPulseIntervalDisorder) {

                    // 検出フラグが全てOFFの場合は、機器のフラグからメッセージを作成する
                    DebugLog.logErrorMessage("AFIB_TEST", "[" + requestId + "] isDetection = " + isDetection);
                    // A non-default type can still drop to DEFAULT when its push setting is off or
                    // a weight alert is still inside its quiet period.
                    if (alertNotifyType != AlertNotifyType.ALERT_NOTIFY_TYPE_DEFAULT) {
                        alertNotifyType = resolveNotifyType(context, alertNotifyType);
                    }

                    // Adds the alert sentence first, so any flag sentence below comes after it.
                    appendNotifyMessage(context, alertNotifyType, notifyMessage);

                    // アラーム、エラーを判定
                    for (VitalParseData vitalParseData : vitalParseDataList) {
                        // Flag
                        long flagVal = vitalParseData.getFlag();
                        //indexCode
                        int indexCode = vitalParseData.getIndexCode();

                        // 体動エラー
                        if (indexCode == 7) {
                            // Index 7 counts only with flag 1 and is filed as an error, not an
                            // anomaly.
                            if (flagVal == 1) {
                                errorIndexList.add(vitalParseData.getIndexCode());
                                isMovement = true;
                                DebugLog.logVerboseLogcat(getLogTag(), "saveVitalData() body motion error detect.");
                            }

                            // 不整脈
                        } else if (indexCode == 6) {
                            // Index 6 with flag 1 is an anomaly; it fills the arrhythmia slot,
                            // which AFib outranks below.
                            if (flagVal == 1) {
                                anomalyIndexList.add(vitalParseData.getIndexCode());
                                isArrhythmia = true;
                                DebugLog.logVerboseLogcat(getLogTag(), "saveVitalData() Arrhythmia detect.");
                            }

                            // 持ち上げエラー
                        } else if (indexCode == 8) {
                            // For index 8 the error value is flag 0, the reverse of the other
                            // codes.
                            if (flagVal == 0) {
                                errorIndexList.add(vitalParseData.getIndexCode());
                                isKeepUpCheckError = true;
                                DebugLog.logVerboseLogcat(getLogTag(), "saveVitalData() keep up check error detect.");
                            }

                            // 姿勢エラー
                        } else if (indexCode == 4) {
                            // Index 4 counts as an error for flag 2 or 3 only; other flag values
                            // leave it unflagged.
                            if (flagVal == 2 || flagVal == 3) {
                                errorIndexList.add(vitalParseData.getIndexCode());
                                isAttitudeError = true;
                                DebugLog.logVerboseLogcat(getLogTag(), "saveVitalData() Attitude error detect.");
                            }

                            // AFib
                        } else if (indexCode == 35) {
                            // Index 35 with flag 1 is the highest-ranked finding when the message
                            // is chosen.
                            if (flagVal == 1) {
                                anomalyIndexList.add(vitalParseData.getIndexCode());
                                isDetection = true;
                                DebugLog.logVerboseLogcat(getLogTag(), "saveVitalData() Afib detect.");
                            }
                        }

                    }

                    // メッセージを組み立てる
                    if (isDetection) {

                        // The order is AFib, then arrhythmia, then movement, then lift error, then
                        // posture error. Lift and posture errors change only the wording of a
                        // higher finding. For example, records (35,1) and (4,2) give the
                        // AFib-with-error sentence, and (8,0) alone gives the lift-only sentence.
                        if (!isKeepUpCheckError && !isAttitudeError) {
                            // 持ち上げ・姿勢エラーなし：AFibあり
                            notifyMessage.append("\n");
                            notifyMessage.append(context.getString(R.string.IDS_LBL_INR_DEVICE_DEVICE_AFIB));
                        } else {
                            // 持ち上げ・姿勢エラーあり：AFibあり
                            notifyMessage.append("\n");
                            notifyMessage.append(context.getString(R.string.IDS_LBL_INR_DEVICE_DEVICE_AFIB_AND_ILL));
                        }

                    } else if (isArrhythmia) {

                        if (!isKeepUpCheckError && !isAttitudeError) {
                            // 持ち上げ・姿勢エラーなし：不整脈あり
                            notifyMessage.append("\n");
                            notifyMessage.append(context.getString(R.string.IDS_LBL_INR_DEVICE_DEVICE_ARRHYTHMIA));
                        } else {
                            // 持ち上げ・姿勢エラーあり：不整脈あり
                            notifyMessage.append("\n");
                            notifyMessage.append(context.getString(R.string.IDS_LBL_INR_DEVICE_DEVICE_ARRHYTHMIA_AND_ILL));
                        }

                    } else if (isMovement) {

                        if (!isKeepUpCheckError && !isAttitudeError) {
                            // 持ち上げ・姿勢エラーなし：動きあり
                            notifyMessage.append("\n");
                            notifyMessage.append(context.getString(R.string.IDS_LBL_INR_DEVICE_DEVICE_OBJECTED));
                        } else {
                            // 持ち上げ・姿勢エラーあり：動きあり
                            notifyMessage.append("\n");
                            notifyMessage.append(context.getString(R.string.IDS_LBL_INR_DEVICE_DEVICE_OBJECTED_AND_ILL));
                        }

                    } else if (isKeepUpCheckError) {

                        // With no higher finding, lift and posture errors pick between the
                        // combined sentence and the lift-only sentence.
                        if (isAttitudeError) {
                            // 持ち上げエラーあり、姿勢エラーあり
                            notifyMessage.append("\n");
                            notifyMessage.append(context.getString(R.string.IDS_LBL_INR_DEVICE_DEVICE_LIFT_FIX_BODY_BOTH_ERR));
                        } else {
                            // 持ち上げエラーあり、姿勢エラーなし
                            notifyMessage.append("\n");
                            notifyMessage.append(context.getString(R.string.IDS_LBL_INR_DEVICE_DEVICE_LIFT_FIX_BODY_ERR_ERR));
                        }

                    } else if (isAttitudeError) {
                        // 持ち上げエラーなし、姿勢エラーあり
                        notifyMessage.append("\n");
                        // When no flag matched, no line is added and the message keeps only the
                        // transfer and alert text.
                        notifyMessage.append(context.getString(R.string.IDS_LBL_INR_DEVICE_DEVICE_FIX_BODYERR));
                    }
                } else {
                    // The alert chain judges the whole list. A null result means no
                    // detection-error line, and the alert type stays as getAlertNotifyType
                    // returned it, without the push-setting check.
                    AlertErrorNotificationInfo alertErrorNotificationInfo = getAlertErrorInfo(vitalParseDataList, alertNotifyType);
                    DebugLog.logErrorMessage("AFIB_TEST", "[" + requestId + "] alertErrorNotificationInfo = " + (alertErrorNotificationInfo != null));
                    if (alertErrorNotificationInfo != null) {
                        // 検知エラー通知として扱う
                        alertNotifyType = AlertNotifyType.ALERT_NOTIFY_TYPE_BLOOD_PRESSURE_DETECTION_ERROR;

                        // Once an error info is returned, the type sent in the tap intent is the
                        // detection-error type, whatever alert was found before.
                        DataPattern dataPattern = alertErrorNotificationInfo.getDataPattern();
                        DebugLog.logErrorMessage("AFIB_TEST", "[" + requestId + "] dataPattern = " + dataPattern);
                        if (dataPattern != null) {
                            HashMap<Integer, Integer> detectKeys = dataPattern.getDetectKeys();
                            DebugLog.logErrorMessage("AFIB_TEST", "[" + requestId + "] detectKeys = " + detectKeys);
                            if (detectKeys != null) {
                                for (Map.Entry<Integer, Integer> entry : detectKeys.entrySet()) {
                                    // An entry with key 0 and a positive count turns on the
                                    // detection wording. For example, {0=1, 3=2} sets it, while
                                    // {0=0, 3=2} leaves it off and uses the push-setting message
                                    // instead.
                                    if ((entry.getKey() == 0)
                                            && (entry.getValue() > 0)) {
                                        isDetection = true;
                                        break;
                                    }
                                }
                            }
                        }

                        DebugLog.logErrorMessage("AFIB_TEST", "[" + requestId + "]isDetectAfib = " + isDetection);
                        if (isDetection) {
                            // The factory picks the resource id from the pattern and the records;
                            // a null id adds no line.
                            Integer msgId = AlertBloodPressureNotificationInfoFactory.getNotificationMsgId(dataPattern, vitalParseDataList);
                            DebugLog.logErrorMessage("AFIB_TEST", "[" + requestId + "]getNotificationMsgId msgId = " + msgId);
                            if (msgId != null) {
                                notifyMessage.append("\n");
                                notifyMessage.append(context.getResources().getString(msgId.intValue()));
                                DebugLog.logDebugLogcat(getLogTag(), "notifyMessage() append " + context.getResources().getString(msgId.intValue()));
                            }
                        } else {
                            // Otherwise the text comes from the info's notifications map, keyed by
                            // the current push setting type.
                            AlertErrorNotificationInfo.PushSettingType pushSettingType = AlertBloodPressureNotificationInfoFactory.getPushSettingType();
                            HashMap<AlertErrorNotificationInfo.PushSettingType, Integer> notification2Hash = alertErrorNotificationInfo.getNotifications();
                            if ((notification2Hash != null) && (notification2Hash.containsKey(pushSettingType))) {
                                int key2 = notification2Hash.get(pushSettingType);
                                // A stored value of -1 means this setting type has no message; an
                                // empty message is also skipped.
                                if (key2 != -1) {
                                    String message = alertErrorNotificationInfo.getContentNotification2(key2);
                                    if (!TextUtils.isEmpty(message)) {
                                        notifyMessage.append("\n");
                                        notifyMessage.append(message);
                                    }
                                }
                            }
                        }
                    }
                }

                PendingIntent pendingIntent;
                // On Android 12 and later the tap opens an activity directly through an intent
                // built by NotificationReceiver. Older versions send a broadcast to the receiver,
                // which reads the same data from extras.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // 12以上
                    Intent intent = NotificationReceiver.getLaunchIntentWithExtras(context,
                            equipmentInfo.getEquipmentId(),
                            anomalyIndexList,
                            errorIndexList,
                            null,
                            alertNotifyType);
                    // Request code 101 with FLAG_UPDATE_CURRENT is used only for blood pressure
                    // taps, matching notification id 101, so other transfer notifications do not
                    // replace these extras. From Android 12 a PendingIntent must
                    // declare its mutability, so FLAG_IMMUTABLE is set on this branch.
                    pendingIntent = PendingIntent.getActivity(context, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    // 12未満
                    // インテントを生成しPendingIntentを取得
                    Intent intent = new Intent(context, NotificationReceiver.class);
                    // These extra keys must match what NotificationReceiver reads when the tap
                    // broadcast arrives.
                    intent.putExtra("transfer_equipment_id", equipmentInfo.getEquipmentId());
                    intent.putExtra("transfer_anomaly_index_list_key", anomalyIndexList);
                    intent.putExtra("transfer_error_index_list_key", errorIndexList);
                    if (alertNotifyType != null) {
                        // The alert type travels as its enum ordinal, so the receiver must turn it
                        // back into a constant using the same ordering.
                        intent.putExtra("transfer_alert_type", alertNotifyType.ordinal());
                    }
                    intent.setAction("transfer_notification_tap");
                    // FLAG_UPDATE_CURRENT replaces the extras of an earlier pending tap with the
                    // same request code, so the tap always carries the newest data.
                    pendingIntent = PendingIntent.getBroadcast(context, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // 大きいアイコン
                Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification);

                // Notificationを生成
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "IxdadexConnect_AutoDataTransfer");

                // The same text fills the collapsed line and the BigTextStyle body, so the
                // multi-line message can be read when expanded.
                builder.setContentTitle(context.getString(R.string.IDS_COM_POP_INFORMATION));
                DebugLog.logDebugLogcat("AFIB_TEST", "notifyMessage = " + notifyMessage.toString());
                builder.setContentText(notifyMessage.toString());
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(notifyMessage.toString());
                builder.setStyle(style);
                builder.setWhen(System.currentTimeMillis());
                builder.setSmallIcon(R.drawable.ic_notify_icon).setLargeIcon(largeIcon).build();
                builder.setLargeIcon(largeIcon);
                builder.setAutoCancel(true);
                // 2 is Notification.DEFAULT_VIBRATE: the default vibration only, with no default
                // sound or lights.
                builder.setDefaults(2);
                builder.setContentIntent(pendingIntent);

                // 通知用カテゴリをセット
                builder.setCategory(Notification.CATEGORY_ALARM);

                // 通知チャンネルを作成
                NotificationChannel channel = new NotificationChannel(
                        "IxdadexConnect_AutoDataTransfer",
                        context.getString(R.string.IDS_LBL_PUSH_SETTING_NOTIFICATION_CHANNEL_NAME),
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription(context.getString(R.string.IDS_LBL_PUSH_SETTING_NOTIFICATION_CHANNEL_DESCRIPTION));
                // Calling createNotificationChannel for an existing id does not reset what the
                // user chose for it. The post that follows uses tag and id 101, so each new
                // blood-pressure result replaces the previous one.
                nm.createNotificationChannel(channel);

                //Notificationを発行
                nm.notify("notification_tag_data_transfer", 101, builder.build());
            }
        }).start();
    }

    // DEBUG AFIB
    static int requestCounter;

    /**
     * 未読ニュースがある場合は件数付きの通知を表示し、ない場合は通知を消す。
     * @param context アプリケーションコンテキスト
     * @param unReadnewsCount 未読ニュース数
     */
    public static void showNewsAndInfoNotification(Context context, int unReadnewsCount){
        // A positive count posts or updates the news notification; zero or a negative count
        // removes it.
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(unReadnewsCount > 0) {
            // 表示用テキストの生成
            String text = context.getString(2131954491);

            //メイン画面を起動するためのインテントを生成
            Intent intent = new Intent();
            // The intent has the same launcher shape as the app icon, and NEW_TASK with CLEAR_TOP
            // opens the app from outside an activity at its entry screen.
            intent.setClass(context, SplashScreenActivity.class);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // 通知タップでアプリを起動する
            PendingIntent activity;
            // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is set;
            // older versions get flags 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // 12以上
                activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                // 12未満
                activity = PendingIntent.getActivity(context, 0, intent, 0);
            }

            // The channel is separate from transfer alerts and uses low importance, so news count
            // updates arrive without sound.
            String channelId = "IxdadexConnect_NewsAndInfo";
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notify_icon)    // アイコン生成
                .setContentTitle(context.getString(R.string.IDS_COM_POP_INFORMATION))    // 1行目テキスト
                .setPriority(0)
                .setAutoCancel(false)
                .setContentIntent(activity)
                .setCategory(Notification.CATEGORY_ALARM);

            // 通知チャンネルを作成
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    context.getString(R.string.IDS_LBL_PUSH_SETTING_NOTIFICATION_ICON),
                    NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(context.getString(R.string.IDS_LBL_PUSH_SETTING_NOTIFICATION_ICON_DESCRIPTION));
            // Lets the launcher show a badge, whose number comes from setNumber below.
            channel.setShowBadge(true);
            nm.createNotificationChannel(channel);

            // setNumber puts the unread count on the badge. With autoCancel off, tapping does not
            // remove the notification; only a later call with a zero count does.
            builder.setContentText(text).setNumber(unReadnewsCount);

            //ニュース通知を表示
            nm.notify("notification_tag_news_and_info", 104, builder.build());
        } else {
            //ニュース通知を消す
            nm.cancel("notification_tag_news_and_info", 104);
        }
    }

    /**
     * 重要な連絡として表示するNotificationを作成する
     * @param context
     * @param message 表示するメッセージ
     * @return 重要な連絡のNotification
     */
    private static Notification buildImportantNotification(Context context,String message){

        //メイン画面を起動するためのインテントを生成
        Intent intent = new Intent();
        // Same intent and request code 0 as the news notification, so both taps open the app
        // through the same launcher entry.
        intent.setClass(context, SplashScreenActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 通知タップでアプリを起動する
        PendingIntent activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // 12以上
            activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            // 12未満
            activity = PendingIntent.getActivity(context, 0, intent, 0);
        }

        // No channel is created in this method, so the builder is bound to that channel id as it
        // stands.
        Notification.Builder builder = createNotificationBuilder("IxdadexConnect_ImportantNotice", context);
        builder.setTicker(message);
        builder.setContentTitle(context.getString(R.string.IDS_COM_POP_INFORMATION));
        builder.setContentText(message);
        builder.setSmallIcon(R.drawable.ic_notify_icon);
        // Unlike the news notification, this one goes away when tapped.
        builder.setAutoCancel(true);
        builder.setContentIntent(activity);

        // Building only; the caller posts the result with its own id.
        return builder.build();
    }

    /**
     * 指定チャンネルのNotification.Builderを生成する
     * @param channelId チャンネルID
     * @param context
     * @return Notification.Builder
     */
    private static Notification.Builder createNotificationBuilder(String channelId, Context context){
        Notification.Builder builder;

        // The two-argument Notification.Builder constructor ties the notification to a channel id
        // and needs API 26.
        builder = new Notification.Builder(context,channelId);
        return builder;
    }

    /**
     * 端末でアプリの通知が許可されているかどうかを判断
     * @return true:ON , false:OFF
     */
    public static boolean isNotificationEnabled(Context context){
        // This reflects only the app-wide switch and ignores per-channel settings;
        // isNotificationRingtoneEnable adds the channel check.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 通知が許可されており、指定のチャネル ID の通知チャネルが存在する場合はその重要度が LOW より高いかどうかを返します。
     * @return true:ON , false:OFF
     */
    public static boolean isNotificationRingtoneEnable(Context context, String channelId) {
        boolean result = true;
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

        // Assigns and tests in one step: with notifications off, the result is false and the
        // channel is not looked at.
        if(result = notificationManagerCompat.areNotificationsEnabled()) {
            if(null != notificationManager) {
                NotificationChannel existChannel = notificationManager.getNotificationChannel(channelId);
                if(null != existChannel) {
                    // A missing channel or manager leaves result true. For example,
                    // IMPORTANCE_DEFAULT gives true and IMPORTANCE_LOW gives false.
                    result = existChannel.getImportance() > NotificationManager.IMPORTANCE_LOW ? true : false;
                }
            }
        }

        DebugLog.logVerboseLogcat(logTag, "isNotificationRingtoneEnable return:" + result);
        return result;
    }

    /**
     * Runs the parsed records through the AlertChainResponsive handlers and returns the info used
     * for detection-error text.
     */
    public static AlertErrorNotificationInfo getAlertErrorInfo(List<VitalParseData> vitalDataList, AlertNotifyType alertNotifyType) {
        // A null or empty list never reaches the chain, and callers get null, the same as when no
        // handler matches.
        if (vitalDataList == null || vitalDataList.isEmpty()) {
            DebugLog.logErrorMessage(logTag, "Parameter is invalid.");
            return null;
        }
        // The raw List holds each record's toVitalData form, in the input order, which the chain
        // handler receives.
        List list = new ArrayList<>();
        for (VitalParseData data : vitalDataList) {
            list.add(data.toVitalData());
        }
        AlertErrorNotificationInfo alertErrorInfo = AlertChainResponsive.getInstance().handleNotification(list, alertNotifyType);
        return alertErrorInfo;
    }

    /**
     * 通知を表示する
     * @param id 通知ID
     */
    public static void setNotification(Context context, int id) {
        // Posts an untagged device update notice under the given id; clearNotification removes it
        // with the same id.
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "setNotification() end - context is null");
            return;
        }

        // 表示用テキストを生成
        String text = null;

        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 1 gets the update-needed text; 2, 4 and 5 share the update-started text. Other ids, 3
        // included, only log and post nothing.
        if (id == 1) {
            // 表示テキスト
            text = context.getString(R.string.IDS_COM_POP_DEVICE_UPDATE_NEED);
        } else if ((id == 2) || (id == 4) || (id == 5)) {
            // 表示テキスト
            text = context.getString(R.string.IDS_COM_POP_DEVICE_UPDATE_STARTED);
        } else {
            DebugLog.logErrorMessage(logTag, "setNotification() end - notificationId error : " + id);
            return;
        }

        // The caller's id is the notification id, so posting the same id again replaces the
        // previous notice.
        nm.notify(id,buildImportantNotification(context, text));
    }

    /** Same as setNotification(context, id). */
    public static void setNotification2(Context context, int id) {
        setNotification(context, id);
    }

    /** Same as setNotification(context, id): ids 4 and 5 are the agreement/update notices. */
    public static void showAgreementNotification(Context context, int id) {
        setNotification(context, id);
    }

    /**
     * Each constant carries the setting key used for push switches and last-notice times. The
     * three body-fat and weight-loss types share weight_loss, so they share one switch and one
     * quiet period, and the three change types share bp_change_rate. Ordinals are put into tap
     * intents, so reordering constants changes what a receiver decodes.
     */
    public static enum AlertNotifyType {

        ALERT_NOTIFY_TYPE_DEFAULT(""),

        ALERT_NOTIFY_TYPE_WEIGHT_GAIN("weight_gain"),

        ALERT_NOTIFY_TYPE_WEIGHT_LOSS("weight_loss"),

        ALERT_NOTIFY_TYPE_BODY_FAT_LOSS("weight_loss"),

        ALERT_NOTIFY_TYPE_WEIGHT_BODY_FAT_LOSS("weight_loss"),

        ALERT_NOTIFY_TYPE_BLOOD_PRESSURE_HIGH("bp_change_rate"),

        ALERT_NOTIFY_TYPE_BLOOD_PRESSURE_LOW("bp_change_rate"),

        ALERT_NOTIFY_TYPE_BLOOD_PRESSURE_CHANGE("bp_change_rate"),

        ALERT_NOTIFY_TYPE_BLOOD_PRESSURE_DETECTION_ERROR("bp_detection_error"),;

        /**
         * The key is the setting name for this type; DEFAULT has an empty key, and callers test
         * for DEFAULT before looking it up.
         */
        private final String settingKey;

        private AlertNotifyType(String key) {
            this.settingKey = key;
        }

        public String getSettingKey() {
            return this.settingKey;
        }
    }

    /**
     * Posts one of three notifications on a background thread. Type 1 is low battery, type 2 is a
     * measurement error for equipmentId and errType, and anything else is an auto-transfer result,
     * with alertNotifyType adding a sentence.
     */
    public static void createNotificationAfterTransfer2(
            final Context context,
            final String equipmentName,
            final int notificationType,
            final String errType,
            final Integer equipmentId,
            final AlertNotifyType alertNotifyType) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Saved before the early returns, as in the blood-pressure path, so skipped
                // notifications still store the transfer.
                StateMachine.getInstance(context).getCommonController().saveTransferData();
                // 通知オブジェクトを生成
                NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm == null) {
                    DebugLog.logErrorMessage(getLogTag(), "createNotificationAfterTransfer() notificationManager is null.");
                    return;
                }

                // Unlike the blood-pressure path, the notification type is passed so BaseActivity
                // can judge this kind separately.
                if (!BaseActivity.isNotificationEnable(notificationType)) {
                    DebugLog.logErrorMessage(getLogTag(), "createNotificationAfterTransfer() Notification is Impossible");
                    return;
                }
                // インテントを生成しPendingIntentを取得
                Intent intent = new Intent(context, NotificationReceiver.class);
                // This base intent is used as is for the pre-12 tap of types 1 and 3, and for type
                // 2 it also gets the extras below.
                intent.setAction("transfer_notification_tap");
                PendingIntent pendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // 12以上
                    Intent launchIntent = NotificationReceiver.getLaunchIntentForAllDevicesExceptBPMonitor2(context, -1, null, null, null, null);
                    // The default tap uses request code 2 with an equipment id of -1 and no lists,
                    // so it carries no specific data.
                    pendingIntent = PendingIntent.getActivity(context, 2, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    // 12未満
                    pendingIntent = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // 測定エラー通知
                if (notificationType == 2) {
                    // One empty list serves as both the anomaly and the error list; the error is
                    // identified by equipmentId and errType instead.
                    ArrayList<Integer> errList = new ArrayList<>();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // 12以上
                        Intent launchIntent = NotificationReceiver.getLaunchIntentWithExtras(context,
                                equipmentId,
                                errList,
                                errList,
                                errType,
                                alertNotifyType);
                        // Request code 1 keeps the measurement-error tap apart from the request
                        // code 2 tap and the blood-pressure code 101.
                        pendingIntent = PendingIntent.getActivity(context, 1, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        // These extras use the same keys as the blood-pressure broadcast, plus the
                        // error type, for the pre-12 receiver.
                        intent.putExtra("transfer_equipment_id", equipmentId);
                        intent.putExtra("transfer_anomaly_index_list_key", errList);
                        intent.putExtra("transfer_error_index_list_key", errList);
                        intent.putExtra("transfer_type_monitoring_measurement_error_key", errType);
                        if (alertNotifyType != null) {
                            intent.putExtra("transfer_alert_type", alertNotifyType.ordinal());
                        }
                        intent.setAction("transfer_notification_tap");
                        pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                }
                // 大きいアイコン
                Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification);
                String text;
                // Notificationを生成
                NotificationCompat.Builder builder;


                // 1: バッテリー残量低下, 2: 測定エラー, それ以外: 自動転送
                if (notificationType == 1) {
                    // Low battery uses its own channel and, further down, its own tag and id 102,
                    // so it never replaces a transfer notification.
                    builder = new NotificationCompat.Builder(context, "IxdadexConnect_NearLowBattery");

                    builder.setContentTitle(context.getString(R.string.IDS_COM_POP_INFORMATION));
                    text = String.format(context.getResources().getString(R.string.IDS_LBL_PDT_DEVICE_IS_LOW_BATTERY), equipmentName);
                    builder.setContentText(text);
                } else if (notificationType == 2) {
                    builder = new NotificationCompat.Builder(context, "IxdadexConnect_AutoDataTransfer");
                    builder.setContentTitle(context.getString(R.string.IDS_COM_POP_INFORMATION));
                    // The error config is looked up by equipment id and then by errType; either
                    // lookup missing leaves errorString empty.
                    EquipmentMeasurementDeviceErrorConfig equipmentErrorConfig = (EquipmentMeasurementDeviceErrorConfig) ConfigManager.getInstance().getEquipmentMeasurementErrorConfigWithCheckExist().get(equipmentId);
                    EquipmentMeasurementDeviceErrorConfig.DeviceErrorConfig deviceErrorConfig;
                    String errorString = "";
                    if (equipmentErrorConfig != null) {
                        deviceErrorConfig = equipmentErrorConfig.getDeviceErrorConfig(errType);
                        if (deviceErrorConfig != null) {
                            // The text combines the equipment name and the configured error name
                            // in the IDS_LBL_INR_TMDM_CH format.
                            errorString = String.format(
                                    Utility.getStringSafe(R.string.IDS_LBL_INR_TMDM_CH),
                                    DataUtil.getEquipmentName(equipmentId),
                                    deviceErrorConfig.getErrorName());
                        }
                    }
                    DebugLog.logDebugLogcat(getLogTag(), "createNotificationAfterTransfer() type TRANSFER_TYPE_MONITORING_MEASUREMENT_ERROR errorString = " + errorString);
                    // An empty errorString still leads to a post, only without body text.
                    builder.setContentText(errorString);
                    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                    style.bigText(errorString);
                    builder.setStyle(style);
                } else {
                    builder = new NotificationCompat.Builder(context, "IxdadexConnect_AutoDataTransfer");
                    builder.setContentTitle(context.getString(R.string.IDS_COM_POP_INFORMATION));
                    // The device name fills the transfer format, and the alert sentence is
                    // appended on a new line when the type is not DEFAULT.
                    text = String.format(context.getResources().getString(R.string.IDS_LBL_PDT_FMT_AUTO), equipmentName);
                    StringBuilder nstText = new StringBuilder();
                    nstText.append(text);
                    appendNotifyMessage(context, alertNotifyType, nstText);
                    // The big-text style is only set when an alert line was added, since a single
                    // line fits the collapsed view.
                    if(alertNotifyType!= AlertNotifyType.ALERT_NOTIFY_TYPE_DEFAULT) {
                        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                        style.bigText(nstText.toString());
                        builder.setStyle(style);
                    }
                    text = nstText.toString();
                    builder.setContentText(text);
                }
                builder.setWhen(System.currentTimeMillis());
                builder.setSmallIcon(R.drawable.ic_notify_icon).setLargeIcon(largeIcon).build();
                builder.setLargeIcon(largeIcon);
                builder.setAutoCancel(true);
                // 2 is Notification.DEFAULT_VIBRATE, the same as in the blood-pressure path.
                builder.setDefaults(2);
                builder.setContentIntent(pendingIntent);
                // 通知用カテゴリをセット
                builder.setCategory(Notification.CATEGORY_ALARM);

                // 通知チャンネルを作成
                NotificationChannel channel;
                if (notificationType == 1) {
                    channel = new NotificationChannel(
                            "IxdadexConnect_NearLowBattery",
                            context.getString(R.string.IDS_LBL_PUSH_SETTING_NOTIFICATION_BATTERY),
                            NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription(context.getString(R.string.IDS_LBL_PUSH_SETTING_NOTIFICATION_BATTERY_DESCRIPTION));
                } else if (notificationType == 2) {
                    // For type 2 the transfer channel is created without a description, so one set
                    // by an earlier transfer call stays as it was.
                    channel = new NotificationChannel(
                            "IxdadexConnect_AutoDataTransfer",
                            context.getString(R.string.IDS_LBL_PUSH_SETTING_NOTIFICATION_CHANNEL_NAME),
                            NotificationManager.IMPORTANCE_HIGH);
                } else {
                    channel = new NotificationChannel(
                            "IxdadexConnect_AutoDataTransfer",
                            context.getString(R.string.IDS_LBL_PUSH_SETTING_NOTIFICATION_CHANNEL_NAME),
                            NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription(context.getString(R.string.IDS_LBL_PUSH_SETTING_NOTIFICATION_CHANNEL_DESCRIPTION));
                }
                // The channel is created or refreshed before notify, so a post right after
                // clearAllNotificationChannels still has its channel.
                nm.createNotificationChannel(channel);

                if (notificationType == 1) {
                    // Tag and id 102 mean a new low-battery notice replaces the previous one.
                    nm.notify("notification_tag_near_low_battery", 102, builder.build());
                } else if (notificationType == 2){
                    // Measurement errors are posted only while the bp_detection_error push setting
                    // is on, checked against the application context.
                    if (AlertSettingUtil.isAlertPushNotifyOn(IxdadexConnectApplication.getContext(), "bp_detection_error")) {
                        nm.notify("notification_tag_data_transfer", 103, builder.build());
                    }
                } else {
                    // The notice time is stored before posting, which opens the quiet period for
                    // weight alerts; for other types nothing is stored.
                    updateNotifyTime(context, alertNotifyType);
                    nm.notify("notification_tag_data_transfer", 103, builder.build());
                }
            }
        }).start();
    }

    /**
     * Picks an alert type only for category 1 equipment; every other category posts with DEFAULT.
     * No error type or equipment id is passed on.
     */
    public static void createTransferNotification(Context context, String equipmentName, int notificationType, ArrayList<VitalParseData> vitalParseDataList, EquipmentInfo equipmentInfo) {
        AlertNotifyType alertNotifyType = AlertNotifyType.ALERT_NOTIFY_TYPE_DEFAULT;
        if (equipmentInfo.getCategoryId() == 1) {
            alertNotifyType = getAlertNotifyType(context, vitalParseDataList);
            if (alertNotifyType != AlertNotifyType.ALERT_NOTIFY_TYPE_DEFAULT) {
                // This is the same push-setting and quiet-period check as resolveNotifyType; a
                // blocked alert falls back to the plain transfer text.
                alertNotifyType = checkNotifyTypeEnabled(context, alertNotifyType);
            }
        }
        createNotificationAfterTransfer2(context, equipmentName, notificationType, null, null, alertNotifyType);
    }

    /**
     * A new AlertController is made for each call; see findAlertNotifyType for the order of steps.
     */
    public static AlertNotifyType getAlertNotifyType(Context context, ArrayList<VitalParseData> vitalParseDataList) {
        AlertController alertController = new AlertController(context);
        return  findAlertNotifyType(context, alertController, vitalParseDataList);
    }

    /**
     * Converts each record with toVitalData, asks the controller for the type, and then runs
     * checkAlerts on the same list.
     */
    public static AlertNotifyType findAlertNotifyType(Context context, AlertController alertController, ArrayList<VitalParseData> vitalParseDataList) {
        AlertNotifyType alertNotifyType = AlertNotifyType.ALERT_NOTIFY_TYPE_DEFAULT;
        List vitalDataList = new ArrayList<>();

        // A null or empty list returns DEFAULT without touching the controller, so checkAlerts
        // does not run either.
        if (vitalParseDataList != null && !vitalParseDataList.isEmpty()) {
            for (VitalParseData data : vitalParseDataList) {
                vitalDataList.add(data.toVitalData());
            }
            alertNotifyType = alertController.getAlertNotifyType(vitalDataList);
            alertController.checkAlerts(vitalDataList);
        }
        return alertNotifyType;
    }

    private static AlertNotifyType checkNotifyTypeEnabled(Context context, AlertNotifyType type) {
        // アラートプッシュ通知の有効設定チェック
        if (!AlertSettingUtil.isAlertPushNotifyOn(context, type.getSettingKey())) {
            // A switched-off push setting blocks the type outright, before any time check.
            return AlertNotifyType.ALERT_NOTIFY_TYPE_DEFAULT;
        } else {
            // 通知済みチェック
            HashMap<String, Long> pushNoticeTimeHashMap;
            // The map goes from setting key to a millisecond time until which that alert stays
            // quiet; a missing key counts as 0.
            pushNoticeTimeHashMap = SettingManager.getInstance().getPushNoticeTimeMap(context);
            String alertType = type.getSettingKey();
            // Only the weight keys are throttled; any other type whose switch is on is returned
            // unchanged.
            if(alertType.equalsIgnoreCase("weight_loss") || alertType.equalsIgnoreCase("weight_gain")) {
                long lastNoticeTime = 0;
                if (pushNoticeTimeHashMap.containsKey(alertType)) {
                    lastNoticeTime = pushNoticeTimeHashMap.get(alertType);
                }
                long currentTimeMillis = DateUtil.getCurrentCalendar().getTimeInMillis();
                // Blocked while the current time is at or before the stored time. With a stored T,
                // a transfer at T returns DEFAULT and one at T+1 is allowed.
                if (Long.compare(currentTimeMillis, lastNoticeTime) <= 0) {
                    return AlertNotifyType.ALERT_NOTIFY_TYPE_DEFAULT;
                }
            }
        }
        return type;
    }
    private static void saveNotifyTime(Context context, AlertNotifyType type) {
        String alertType = type.getSettingKey();
        // DEFAULT is skipped first, so its empty key is never written to the map.
        if (type != AlertNotifyType.ALERT_NOTIFY_TYPE_DEFAULT) {
            // 通知済み日時更新
            if (alertType.equalsIgnoreCase("weight_loss") || alertType.equalsIgnoreCase("weight_gain")) {
                HashMap<String, Long> pushNoticeTimeHashMap = SettingManager.getInstance().getPushNoticeTimeMap(context);
                // The stored value is the time from DateUtil.getOffsetCalendar(2), and
                // checkNotifyTypeEnabled blocks this key until that moment passes.
                pushNoticeTimeHashMap.put(alertType, DateUtil.getOffsetCalendar(2).getTimeInMillis());
                // The whole map is written back, so other keys read at the start keep their
                // values.
                SettingManager.getInstance().setPushNoticeTimeMap(context, pushNoticeTimeHashMap);
            }
        }
    }
}
