/*
 * Adds nothing to the library NotificationSetting; the constructor passes its five arguments on,
 * and OGSCEquipment casts instances back to the base type.
 */
package jp.co.ixdadex.healthcare.oc.device;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.NotificationSetting;

public class OGSCNotificationSetting extends NotificationSetting {

    public OGSCNotificationSetting(int vitalCategory, String ssid, byte securityType, boolean isNcManaged, String passPhrase) {
        super(vitalCategory, ssid, securityType, isNcManaged, passPhrase);
    }
}
