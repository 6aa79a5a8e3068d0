/*
 * Returns a fresh, empty platform Device.Builder on each call, with no fields set.
 */
package healthconnect.builders;

import android.health.connect.datatypes.Device;

public abstract class DeviceFactory {
    public static Device.Builder createDeviceBuilder() {
        return new Device.Builder();
    }
}
