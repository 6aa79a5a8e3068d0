// Stand-in for the ECG vendor SDK's recording screen (outside code, not served by any registry). When
// it resumes, and only after EvdaBexKitLite accepted its key, it records what StandInEcgDevice
// streams: the raw samples and the samples passed through the SDK's ACKStreamingFilter are written as
// 16-bit little-endian files in the ECG folder, and the evaluation comes from DeterminationService.
package com.evdabex.ecg.record;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.evdabex.api.EvdaBexEcg;
import com.evdabex.api.EvdaBexKitLite;
import com.evdabex.api.RecordingConfiguration;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RecordEkgFragment extends Fragment {
    private final List<Object> listeners = new ArrayList<>();

    public static RecordEkgFragment newInstance(RecordingConfiguration configuration, RecordingHelpUrls helpUrls,
            boolean singleDevice, RecordUiConfig uiConfig) {
        RecordEkgFragment fragment = new RecordEkgFragment();
        Bundle args = new Bundle();
        args.putSerializable("configuration", configuration);
        args.putSerializable("helpUrls", helpUrls);
        args.putBoolean("singleDevice", singleDevice);
        args.putSerializable("uiConfig", uiConfig);
        fragment.setArguments(args);
        return fragment;
    }

    /** Adds a RecordEkgListener and/or ResultEkgListener. */
    public void addListener(Object listener) {
        listeners.add(listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        new Handler(Looper.getMainLooper()).post(this::record);
    }

    void record() {
        try {
            EvdaBexKitLite.get();
        } catch (IllegalStateException e) {
            notifyError();
            return;
        }
        short[] samples = StandInEcgDevice.take();
        if (samples == null) {
            return;
        }
        RecordingConfiguration configuration = (RecordingConfiguration) requireArguments().getSerializable("configuration");
        int rate = configuration.getSampleRate();
        int count = Math.min(samples.length, configuration.getMaxDurationSeconds() * rate);
        String uuid = UUID.randomUUID().toString();
        File dir = RecordEkgConstants.defaultEcgDir();
        File raw = new File(dir, String.format("ecg-%s.atc", uuid));
        File enhanced = new File(dir, String.format("ecg-enhanced-%s.atc", uuid));
        ACKStreamingFilter filter = new ACKStreamingFilter(FilterType.ENHANCED, rate, null);
        try {
            dir.mkdirs();
            try (DataOutputStream rawOut = new DataOutputStream(new FileOutputStream(raw));
                 DataOutputStream enhancedOut = new DataOutputStream(new FileOutputStream(enhanced))) {
                for (int i = 0; i < count; i++) {
                    rawOut.writeShort(Short.reverseBytes(samples[i]));
                    enhancedOut.writeShort(Short.reverseBytes((short) Math.round(filter.filterSample(samples[i], null))));
                }
            }
        } catch (IOException e) {
            notifyError();
            return;
        }
        EvdaBexEcg ecg = new EvdaBexEcg();
        ecg.setUuid(uuid);
        ecg.setRawAtcPath(raw.getPath());
        ecg.setEnhancedAtcPath(enhanced.getPath());
        ecg.setRecordedAtMs(System.currentTimeMillis());
        ecg.setDurationMs(count * 1000L / rate);
        ecg.setRecordingConfiguration(configuration);
        ecg.setEcgEvaluation(DeterminationService.evaluate());
        for (Object listener : listeners) {
            if (listener instanceof RecordEkgListener) {
                ((RecordEkgListener) listener).onRecordCompleted(ecg);
            }
        }
    }

    private void notifyError() {
        for (Object listener : listeners) {
            if (listener instanceof RecordEkgListener) {
                ((RecordEkgListener) listener).onRecordError(RecordingError.UNKNOWN);
            }
        }
    }
}
