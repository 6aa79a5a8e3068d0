// Stand-in for CommunicationLibrary of the vendor's device-communication core SDK, which no
// registry serves. The app only extends it and reads none of its members.
package devicecomm.sdk.core.link.common.ble;

public class CommunicationLibrary {
}
