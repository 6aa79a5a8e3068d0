// Stand-in for the ECG vendor SDK's recording (outside code, not served by any registry): the paths
// of its sample files, its times, its configuration and its evaluation.
package com.evdabex.api;

import java.io.Serializable;

public class EvdaBexEcg implements Serializable {
    private String uuid;
    private String rawAtcPath;
    private String enhancedAtcPath;
    private long recordedAtMs;
    private long durationMs;
    private RecordingConfiguration recordingConfiguration;
    private EcgEvaluation ecgEvaluation;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRawAtcPath() {
        return rawAtcPath;
    }

    public void setRawAtcPath(String rawAtcPath) {
        this.rawAtcPath = rawAtcPath;
    }

    public String getEnhancedAtcPath() {
        return enhancedAtcPath;
    }

    public void setEnhancedAtcPath(String enhancedAtcPath) {
        this.enhancedAtcPath = enhancedAtcPath;
    }

    public long getRecordedAtMs() {
        return recordedAtMs;
    }

    public void setRecordedAtMs(long recordedAtMs) {
        this.recordedAtMs = recordedAtMs;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public RecordingConfiguration getRecordingConfiguration() {
        return recordingConfiguration;
    }

    public void setRecordingConfiguration(RecordingConfiguration recordingConfiguration) {
        this.recordingConfiguration = recordingConfiguration;
    }

    public EcgEvaluation getEcgEvaluation() {
        return ecgEvaluation;
    }

    public void setEcgEvaluation(EcgEvaluation ecgEvaluation) {
        this.ecgEvaluation = ecgEvaluation;
    }

    /** The device of the recording configuration (UNSPECIFIED without one). */
    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo(recordingConfiguration == null ? EvdaBexDevice.UNSPECIFIED : recordingConfiguration.getDevice());
    }

    public static class DeviceInfo implements Serializable {
        private final EvdaBexDevice device;

        DeviceInfo(EvdaBexDevice device) {
            this.device = device;
        }

        public EvdaBexDevice getDevice() {
            return device;
        }
    }
}
