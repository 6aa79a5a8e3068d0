/*
 * Enumerates the rows of the notification detail list, each holding a title string resource;
 * FLUCTUATION_VALUE_INFO holds -1. buildItemsFor picks the rows and their order for one setting.
 * NOTIFY_STATUS always comes first, then the push and dialog rows when vibrate is on, then
 * attention rows chosen by the setting's sound name.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import java.util.ArrayList;

import com.evdabex.alivecorkitlite.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppAlertNotifySetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 通知設定(詳細)についての設定・ファクトリーメソッド
 */
public enum NotifySettingDetailItems {
    NOTIFY_STATUS(R.string.common_notification_settings_setting_notify),
    PUSH_NOTIFICATION_TITLE(R.string.common_notification_settings_push_notify),
    DIALOG_TITLE(R.string.common_notification_settings_dialog_notify),

    // 血圧変動
    ATTENTION_ONE(R.string.common_notification_settings_about_different_bp),
    // 体重増加
    ATTENTION_TWO(R.string.common_notification_settings_about_weight_increased),
    // 体重減少
    ATTENTION_THREE(R.string.common_notification_settings_about_weight_decreased),
    // 体重減少
    ATTENTION_FOUR(R.string.common_notification_settings_for_30days_weight_decreased),
    // 怪しい測定値
    ATTENTION_BP_DETECTION_ERROR(R.string.common_notification_settings_about_bp_detection_error),
    // 心房細動の検知
    ATTENTION_POSSIBILE_AFIB(R.string.common_notification_settings_about_possible_afib),
    // 脈の乱れ
    ATTENTION_DISORDERED_PULSE_RATE(R.string.common_notification_settings_about_disordered_pulse_rate),

    // 変動を検知した際の目安値
    FLUCTUATION_VALUE_INFO(-1);

    private static final String TAG = DebugLog.getTag(NotifySettingDetailItems.class);

    /**
     * functionName リソースID
     */
    private int titleResId;

    /**
     * コンストラクタ
     *
     * @param functionNameResId functionName リソースID
     */
    NotifySettingDetailItems(int functionNameResId) {
        // The stored id is returned unchanged by getTitleResId.
        this.titleResId = functionNameResId;
    }

    /**
     * 種類を格納したArrayListの作成
     *
     * @param setting 通知設定
     * @return 種類のArrayList
     */
    public static ArrayList buildItemsFor(AppAlertNotifySetting setting) {
        // A raw ArrayList is returned, so callers get elements typed as Object.
        ArrayList items = new ArrayList<NotifySettingDetailItems>();
        // 今のところ、常設
        items.add(NOTIFY_STATUS);

        // Push and dialog rows appear only when vibrate is on; the same flag also gates
        // FLUCTUATION_VALUE_INFO below.
        if (setting.isVibrate()) {
            items.add(PUSH_NOTIFICATION_TITLE);
            items.add(DIALOG_TITLE);
        }

        // SoundName別に項目を取得
        switch (setting.getSoundName()) {
            case "bp_pulse_interval_disorder":
                items.add(ATTENTION_DISORDERED_PULSE_RATE);
                break;
            case "bp_afib":
                items.add(ATTENTION_POSSIBILE_AFIB);
                break;
            case "bp_detection_error":
                items.add(ATTENTION_BP_DETECTION_ERROR);
                break;
            case "bp_change_rate":
                items.add(ATTENTION_ONE);
                if (setting.isVibrate()) {
                    items.add(FLUCTUATION_VALUE_INFO);
                }
                break;
            case "weight_gain":
                items.add(ATTENTION_TWO);
                break;
            case "weight_loss":
                items.add(ATTENTION_THREE);
                // Weight loss is the only case that adds two attention rows.
                items.add(ATTENTION_FOUR);
                break;

            default:
                // An unknown sound name adds no attention row, so only the status rows are
                // returned.
                DebugLog.logInfoLogcat (TAG, "Not in the above type.");
                break;
        }

        return items;
    }

    /**
     * functionName リソースID の取得
     *
     * @return リソースID
     */
    public int getTitleResId() {
        // Returns -1 for FLUCTUATION_VALUE_INFO, so callers must not pass that value on as a
        // string resource.
        return this.titleResId;
    }
}
