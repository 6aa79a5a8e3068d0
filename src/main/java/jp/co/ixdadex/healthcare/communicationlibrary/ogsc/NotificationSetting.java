package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

/**
 * One notification condition sent to a device: the vital category it applies to and the
 * network (SSID, security type, passphrase, whether the network controller manages it).
 */
public class NotificationSetting {
    protected final int vitalCategory;
    protected final String ssid;
    protected final byte securityType;
    protected final boolean isNcManaged;
    protected final String passPhrase;

    public NotificationSetting(int vitalCategory, String ssid, byte securityType, boolean isNcManaged, String passPhrase) {
        this.vitalCategory = vitalCategory;
        this.ssid = ssid;
        this.securityType = securityType;
        this.isNcManaged = isNcManaged;
        this.passPhrase = passPhrase;
    }
}
