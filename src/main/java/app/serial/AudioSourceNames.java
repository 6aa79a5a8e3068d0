package app.serial;

import android.media.MediaRecorder;

/**
 * Names of the MediaRecorder.AudioSource values, as the audio recorder writes them into its
 * tracking record and log ("MIC" for the microphone it falls back to).
 */
public final class AudioSourceNames {
    private AudioSourceNames() {
    }

    public static String getDeviceDetailsWithKey(int audioSource) {
        switch (audioSource) {
            case MediaRecorder.AudioSource.DEFAULT: return "DEFAULT";
            case MediaRecorder.AudioSource.MIC: return "MIC";
            case MediaRecorder.AudioSource.CAMCORDER: return "CAMCORDER";
            case MediaRecorder.AudioSource.VOICE_RECOGNITION: return "VOICE_RECOGNITION";
            case MediaRecorder.AudioSource.VOICE_COMMUNICATION: return "VOICE_COMMUNICATION";
            case MediaRecorder.AudioSource.UNPROCESSED: return "UNPROCESSED";
            case MediaRecorder.AudioSource.VOICE_PERFORMANCE: return "VOICE_PERFORMANCE";
            default: return String.valueOf(audioSource);
        }
    }
}
