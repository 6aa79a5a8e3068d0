// Stand-in for NotificationSettingData of the vendor's device-communication core SDK, which no
// registry serves: one notification setting (id, key and value byte) handed to the core.
package lib.internal.comm.device.core.ohq;

public class NotificationSettingData {
    protected final int id;
    protected final String key;
    protected final byte value;

    public NotificationSettingData(int id, String key, byte value) {
        this.id = id;
        this.key = key;
        this.value = value;
    }
}
