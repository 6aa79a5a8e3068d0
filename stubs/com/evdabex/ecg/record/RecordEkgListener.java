// Stand-in for the ECG vendor SDK's recording screen listener (outside code, not served by any
// registry).
package com.evdabex.ecg.record;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.evdabex.api.EvdaBexEcg;
import com.evdabex.api.LeadConfiguration;

public interface RecordEkgListener {
    void onRecordCompleted(EvdaBexEcg recorded);

    void onBPMUpdated(String bpm);

    void onLeadConfigUpdated(LeadConfiguration config);

    void onRecordError(RecordingError error);

    void onChangeDevice();

    void onUserCancel();

    void onRecordSettings();

    ActivityResultLauncher<Intent> getActivityResultLauncher();
}
