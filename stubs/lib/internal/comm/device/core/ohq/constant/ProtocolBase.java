// Stand-in for ProtocolBase of the vendor's device-communication core SDK, which no registry serves.
// The app only extends it and reads none of its members.
package lib.internal.comm.device.core.ohq.constant;

public class ProtocolBase {
}
