package support;

/**
 * Converts the connection type the OGSC device layer is given into the comm type the OHQ session
 * takes (OHQBleDevice.buildCommand / buildRequest). The transfer states connect with 1 to register
 * a device and 0 to transfer from a registered one (State.startConnect); the OHQ layer takes 0 for
 * registration (pairing) and any other value for a registered device (BleTrackingData, the
 * isPairingMode guards).
 */
public final class ProtocolConverter {
    private ProtocolConverter() {
    }

    public static int toCommType(int connectionType) {
        return connectionType == 1 ? 0 : 1;
    }
}
