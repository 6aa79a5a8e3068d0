/*
 * Adds a public constructor to NotificationSettingData for OHQBleDriver.setNotificationSetting.
 */
package jp.co.ixdadex.healthcare.oc.device.ohq;

import lib.internal.comm.device.core.ohq.NotificationSettingData;

/**
 * Notification設定
 */
public class OHQNotificationSetting extends NotificationSettingData {

    public OHQNotificationSetting(int id, String key, byte value) {
        super(id, key, value);
    }

}
