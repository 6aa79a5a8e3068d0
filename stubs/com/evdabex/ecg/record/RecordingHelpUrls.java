// Stand-in for the ECG vendor SDK's help links of the recording screen (outside code, not served by
// any registry).
package com.evdabex.ecg.record;

import java.io.Serializable;

public class RecordingHelpUrls implements Serializable {
    final String[] urls;

    public RecordingHelpUrls(String heart, String arrhythmia, String af, String pacAf, String afib, String inconclusive,
            String noise, String normal, String pac, String kardia, String classification, String recordingHud) {
        urls = new String[]{heart, arrhythmia, af, pacAf, afib, inconclusive, noise, normal, pac, kardia, classification,
                recordingHud};
    }
}
