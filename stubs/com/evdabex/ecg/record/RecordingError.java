// Stand-in for the ECG vendor SDK's recording errors (outside code, not served by any registry).
package com.evdabex.ecg.record;

public enum RecordingError {
    UNKNOWN,
    BLUETOOTH_OFF,
    TRIANGLE_BATTERY,
    TRIANGLE_CONNECTION,
    MAINS_NOISE_EARLY,
    MIC_PERMISSION_EKG,
    MIC_PERMISSION_VOICE,
    NFC_ON,
    LOCATION_OFF,
    LOCATION_PERMISSION,
}
