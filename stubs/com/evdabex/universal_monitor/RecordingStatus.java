// Stand-in for the ECG vendor SDK's recording status (outside code, not served by any registry).
package com.evdabex.universal_monitor;

public enum RecordingStatus {
}
