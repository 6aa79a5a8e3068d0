package support;

/**
 * Converts the connection type the OGSC device layer is given (registration or transfer) into the
 * comm type the OHQ session takes (OHQBleDevice.buildCommand / buildRequest: 0 registers, any
 * other value connects to a registered device). Nothing in the tree numbers the two differently,
 * so the value is passed on as it is.
 */
public final class ProtocolConverter {
    private ProtocolConverter() {
    }

    public static int toCommType(int connectionType) {
        return connectionType;
    }
}
