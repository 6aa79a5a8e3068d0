// Stand-in for the ECG vendor SDK's lead contact state (outside code, not served by any registry).
package com.evdabex.universal_monitor;

public enum LeadState {
}
