// Stand-in for the ECG vendor SDK's recording preferences (outside code, not served by any registry).
package com.evdabex.ecg.record;

public class AppPreferences {
}
