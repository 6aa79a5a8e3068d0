/*
 * Defines the rows of the notification settings list. Each constant holds a row id, a label string
 * resource and the preference key of the alert it controls, with empty keys for section titles and
 * the marketing row. getAvailableItems builds the ordered row list from the enabled alert map and
 * the registered equipment, and findById maps a list row id back to its constant.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.content.Context;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AlertSettingUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public enum NotifySettingItems {
    BLOOD_PRESSURE_TITLE(1L, R.string.DETAIL_BP_TITLE_NOTIFY, ""),
    BP_DETECTION_ERROR(2L, R.string.message_notify_bp_detection_error, "bp_detection_error"),
    BLOOD_PRESSURE(3L, R.string.DETAIL_BP_NOTIFY, "bp_change_rate"),

    /**
     * Ids skip 4, 6 and 9, and MARKETING_INFO's id 10 is out of declaration order. findById
     * matches on this id, never on the ordinal.
     */
    WEIGHT_TITLE(5L, R.string.BODY_MEASURE, ""),
    WEIGHT_LOSS(7L, R.string.DETAIL_WEIGHT_LOSS_NOTIFY, "weight_loss"),
    WEIGHT_GAIN(8L, R.string.DETAIL_WEIGHT_GAIN_NOTIFY, "weight_gain"),
    POSSIBILE_AFIB(11L, R.string.NOTIFY_KCA_BP_AFIB, "bp_afib"),
    DISORDERED_PULSE_RATE(12L,  R.string.NOTIFICATION_PULSE_DISORDERED, "bp_pulse_interval_disorder"),

    /**
     * Has no label resource (-1) and no preference key.
     */
    MARKETING_INFO(10L, -1, "");
    private long itemId;
    private int messageResId;
    private final String prefKey;

    NotifySettingItems(long itemId, int res, String prefKey) {
        this.itemId = itemId;
        this.messageResId = res;
        this.prefKey = prefKey;
    }

    /**
     * Returns a raw list in display order. Example: with only bp_change_rate and weight_loss true,
     * the result is BLOOD_PRESSURE_TITLE, BLOOD_PRESSURE, WEIGHT_TITLE, WEIGHT_LOSS,
     * MARKETING_INFO.
     */
    public static ArrayList getAvailableItems(Context context) {
        ArrayList notifySettingItems = new ArrayList<>();

        // show items based on the enabled notification settings and the registered equipment
        HashMap notifySettingMap = AlertSettingUtil.getNotifyEnabledMap(context);
        // An empty map skips every alert row and leaves only MARKETING_INFO. Because equals is
        // called on TRUE, a key that is missing, null or not Boolean.TRUE counts as disabled.
        if(notifySettingMap.size()>0){
            Boolean enabled = Boolean.TRUE;
            // The title is added when any of the four blood pressure keys is on, even if the
            // equipment checks below then add no row under it.
            if (enabled.equals(notifySettingMap.get("bp_change_rate")) || enabled.equals(notifySettingMap.get("bp_detection_error"))
                    || enabled.equals(notifySettingMap.get("bp_afib")) || enabled.equals(notifySettingMap.get("bp_pulse_interval_disorder"))) {
                notifySettingItems.add(BLOOD_PRESSURE_TITLE);
                // The AFib row also needs equipment of type 1 or 2, and the pulse disorder row
                // needs equipment of type 3.
                if ((Utility.hasEquipmentOfType(1) || Utility.hasEquipmentOfType(2) )&& enabled.equals(notifySettingMap.get("bp_afib"))) {
                    notifySettingItems.add(POSSIBILE_AFIB);
                }
                if (Utility.hasEquipmentOfType(3) && enabled.equals(notifySettingMap.get("bp_pulse_interval_disorder"))) {
                    notifySettingItems.add(DISORDERED_PULSE_RATE);
                }
                if (enabled.equals(notifySettingMap.get("bp_detection_error"))) {
                    notifySettingItems.add(BP_DETECTION_ERROR);
                }
                if (enabled.equals(notifySettingMap.get("bp_change_rate"))) {
                    notifySettingItems.add(BLOOD_PRESSURE);
                }
            }

            if (enabled.equals(notifySettingMap.get("weight_gain")) || enabled.equals(notifySettingMap.get("weight_loss"))) {
                notifySettingItems.add(WEIGHT_TITLE);
                if (enabled.equals(notifySettingMap.get("weight_loss"))) {
                    notifySettingItems.add(WEIGHT_LOSS);
                }
                if (enabled.equals(notifySettingMap.get("weight_gain"))) {
                    notifySettingItems.add(WEIGHT_GAIN);
                }
            }

        }
        // Appended last on every call, whatever the map holds.
        notifySettingItems.add(MARKETING_INFO);
        return notifySettingItems;
    }
    /**
     * Linear search over all constants; returns null when no id matches.
     */
    public static NotifySettingItems findById(long id) {
        NotifySettingItems[] items = values();
        for (NotifySettingItems target : items) {
            if (id == target.getItemId()) {
                return target;
            }
        }
        return null;
    }

    public long getItemId() {
        return itemId;
    }

    public String getPrefKey() {
        return prefKey;
    }

    public int getMessageResId() {
        return messageResId;
    }
}
