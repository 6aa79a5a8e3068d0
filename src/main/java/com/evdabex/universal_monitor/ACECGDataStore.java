/*
 * Java side of a native ECG monitor. The constructor wraps the caller's listener so that every
 * event the native code reports is reposted onto the main looper. It then passes the device data,
 * filter constant, sizes and the wrapped listener to the native init. Recording is then driven
 * through the native start, finish and sample-writing methods, and the native code reports back
 * through the listener. dispose must be the last call: it drops undelivered events, then releases
 * the native side and zeroes the handle.
 */
package com.evdabex.universal_monitor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ACECGDataStore
{

    /**
     * Bound to the main looper at field initialization, so posted Runnables run on the UI thread
     * whatever thread posts them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds the main-thread wrapper, not the caller's listener; the same object is handed to the
     * native init.
     */
    private ECGMonitorCallback callback;

    // handle of the native structure
    private long nativeHandle = 0;

    // forwards all callbacks through a handler so that
    // they happen on the main ui thread
    private ECGMonitorCallback mainThreadCallback(final ECGMonitorCallback cb) {

        // Each method copies its arguments into finals and posts a Runnable, so the native thread
        // returns at once without waiting for the listener. Events posted from one thread arrive
        // in the same order.
        return new ECGMonitorCallback() {

            @Override
            public void monitorBeatDetected(final int numSamples, final int amplitude) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.monitorBeatDetected(numSamples, amplitude);
                    }
                });
            }

            @Override
            public void monitorLeadsStateUpdated(final LeadState statePositive, final LeadState stateNegative) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.monitorLeadsStateUpdated(statePositive, stateNegative);
                    }
                });
            }

            @Override
            public void monitorMainsNoiseStarted() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.monitorMainsNoiseStarted();
                    }
                });
            }

            @Override
            public void monitorMainsNoiseStopped() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.monitorMainsNoiseStopped();
                    }
                });
            }

            @Override
            public void monitorNoiseLevelUpdated(final int noiseLevel) {
                // This event alone is posted only when both the handler and the wrapped listener
                // are non-null; otherwise it is dropped.
                if (mainHandler != null && cb != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.monitorNoiseLevelUpdated(noiseLevel);
                        }
                    });
                }
            }

            @Override
            public void monitorPreviewSamples(final LeadValues values) {
                // The LeadValues reference is posted without a copy, so the listener reads the
                // object as it stands at delivery time.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.monitorPreviewSamples(values);
                    }
                });
            }

            @Override
            public void monitorReceivedFrame(final LeadValues values) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.monitorReceivedFrame(values);
                    }
                });
            }

            @Override
            public void monitorRecordingComplete(final RecordingStatus recordingStatus,
                                                 final boolean hasAlive,
                                                 final String rawLocation,
                                                 final String filteredLocation,
                                                 final String atcFilteredLocation) {
                // All three file locations and the hasAlive flag pass through unchanged.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.monitorRecordingComplete(recordingStatus, hasAlive, rawLocation, filteredLocation, atcFilteredLocation);
                    }
                });
            }

            @Override
            public void monitorRecordingFailed(final RecordingStatus recordingStatus, final String errorMessage) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.monitorRecordingFailed(recordingStatus, errorMessage);
                    }
                });
            }

            @Override
            public void monitorRecordingProgress(final int progress) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.monitorRecordingProgress(progress);
                    }
                });
            }

            @Override
            public void monitorRecordingResumed() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.monitorRecordingResumed();
                    }
                });
            }

            @Override
            public void monitorRecordingStarted() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.monitorRecordingStarted();
                    }
                });
            }

            @Override
            public void monitorRecordingStopped() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.monitorRecordingStopped();
                    }
                });
            }

            @Override
            public void monitorSignalStrengthUpdated(final int signalStrength) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.monitorSignalStrengthUpdated(signalStrength);
                    }
                });
            }

            @Override
            public void monitorStartPreview() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.monitorStartPreview();
                    }
                });
            }

            @Override
            public void monitorStopPreview() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.monitorStopPreview();
                    }
                });
            }
        };
    }

    public ACECGDataStore(final String deviceIdentifier,
                          final String hardwareFamily,
                          final String hardwareVersion,
                          final String deviceSerial,
                          int maximumSampleRate,
                          boolean useSlowRecorderTimestamps,
                          Filter filter,
                          final int channelCount,
                          final int sampleCount,
                          final ECGMonitorCallback callback) {
        // Wrapping happens before the native init, so events fired during init are also queued. If
        // construction runs on the main thread, they arrive only after the constructor returns.
        this.callback = mainThreadCallback(callback);

        Log.d("ECGMonitor", "init native ECGMonitor::ECGMonitor");
        // Reads the int constant from the Filter argument, so a null filter throws before any
        // native state is created.
        this.initSampleRate(deviceIdentifier, hardwareFamily, hardwareVersion, deviceSerial, "device.recorderHardware()",
                "device.deviceData()", maximumSampleRate, useSlowRecorderTimestamps, filter.filter, channelCount, sampleCount, this.callback);
    }


    private native void initSampleRate(final String deviceIdentifier,
                                       final String hardwareFamily,
                                       final String hardwareVersion,
                                       final String deviceSerial,
                                       String recorderHardware,
                                       String recorderHardwareVersion, int maximumSampleRate, boolean useSlowRecorderTimestamps,
                                       // native filter constant
                                       int filter, 
                                       int channelCount,
                                       int sampleCount,
                                       ECGMonitorCallback callback);

    public void dispose() {
        // Removes every queued event first, so the listener gets none of the events still waiting
        // in the queue.
        mainHandler.removeCallbacksAndMessages(null);
        disposeImpl(this.nativeHandle);
        // Zeroed after release so the object no longer holds the old handle.
        nativeHandle = 0;
    }

    private native void disposeImpl(long handle);

    public native void writeAtcSample(short sample);

    public native String rawRecordingLocation();

    public native String enhancedFilteredATCLocation();

    public native void startRecording();

    public native void finishRecording();
}
