// Stand-in for SettingKeysBase of the vendor's device-communication core SDK, which no registry serves.
// The app only extends it and reads none of its members.
package devicecomm.sdk.core.link.common.ble.keys;

public class SettingKeysBase {
}
