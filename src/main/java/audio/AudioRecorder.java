/*
 * Captures 16-bit mono audio through Android's AudioRecord and sends every recorded block to a
 * WaveFileWriter and to the registered sinks. The constructor checks which audio sources the
 * device supports, caching the result per process, and records the chosen source in TrackingData.
 * start2 builds the recorder, falling back to MIC when needed, and registers a periodic callback
 * on a private HandlerThread. That callback reads one buffer, writes it to the file writer and
 * passes a double copy to the sinks. A watchdog reports an error if no data arrives, and shutdown
 * releases everything under the same stateLock.
 */
package audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import app.serial.AudioSourceNames;
import app.serial.CancelableTask;
import filelog.FileLogger;
import filelog.WaveFileWriter;
import listener.ErrorListener;
import signal.SignalSource;

import jp.co.ixdadex.healthcare.communicationlibrary.sonic.tracking.TrackingData;

public class AudioRecorder extends SignalSource {
    private static final Object STATIC_LOCK = new Object();
    /**
     * Support flags shared by all instances and guarded by STATIC_LOCK; null means the
     * AudioManager property has not been read yet in this process.
     */
    private static Boolean unprocessedSupported = null;
    private static Boolean nearUltrasoundSupported = null;
    private Context context;
    private final int sampleRate;

    private final java.util.List<SignalSource> sinks = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * 1 is MediaRecorder.AudioSource.MIC. The constructor may change it to UNPROCESSED or to the
     * caller's value, and start2 resets it to MIC when another source fails.
     */
    private int audioSource = 1;
    /**
     * Its length is both the notification period in frames and the most samples one read takes.
     */
    private final short[] audioBuffer;
    private final ErrorListener errorReporter;
    private AudioManager audioManager;
    private AudioRecord audioRecord = null;
    private HandlerThread recordThread = null;
    private Handler recordHandler = null;
    /**
     * Guards running, audioRecord, the thread, handler and watchdog, and each read in the
     * callback; because Java locks are reentrant, shutdown can run while start2 or the callback
     * holds it.
     */
    private final Object stateLock = new Object();
    private volatile boolean running = false;
    private final TrackingData trackingData;
    private final WaveFileWriter processor = new WaveFileWriter();
    private boolean privacySensitive;
    /**
     * Volatile because the watchdog task reads it without taking stateLock.
     */
    private volatile boolean gotData = false;
    private CancelableTask watchdog;

    //region public method

    public AudioRecorder(Context context, int sampleRate, int bufferFrameSize, TrackingData fileTrackingData, ErrorListener userErrorListener, int audioSource, boolean privacySensitive) throws Exception {
        this.context = context;
        this.trackingData = fileTrackingData;
        this.errorReporter = userErrorListener;
        this.sampleRate = sampleRate;
        this.privacySensitive = privacySensitive;
        this.audioBuffer = new short[bufferFrameSize];

        fileTrackingData.sonic.android.audioSource = "MIC";

        // Order matters: this may switch the source to UNPROCESSED, and a non-negative audioSource
        // argument then overrides it. For example, -1 keeps UNPROCESSED when it is supported and
        // MIC otherwise.
        queryUnprocessedSupport(context);
        fileTrackingData.sonic.android.supportNearUltrasound = queryNearUltrasoundSupport(context);

        if (audioSource >= 0) {
            fileTrackingData.sonic.android.audioSource = AudioSourceNames.getDeviceDetailsWithKey(audioSource);
            this.audioSource = audioSource;
        }
    }

    @Override
    public void shutdown() {
        FileLogger.debug(TAG, "shutdown");

        synchronized (stateLock) {
            // Cleanup runs only while running, so a second call does nothing here, but
            // super.shutdown is still reached every time.
            if (running) {
                running = false;

                if (audioRecord != null) {
                    try {
                        // stop throws IllegalStateException when recording never began, as on
                        // start2 failure paths before startRecording; release still follows.
                        audioRecord.stop();
                    } catch (IllegalStateException e) {
                        FileLogger.warnWithThrowable(TAG, "AudioRecord.stop error.", e);
                    }

                    audioRecord.release();
                    audioRecord = null;
                }

                if (watchdog != null) {
                    watchdog.cancel();
                    watchdog = null;
                }

                if (recordThread != null) {
                    FileLogger.debug(TAG, "thread quit=" + recordThread.quit());
                    recordThread = null;
                }
                recordHandler = null;

                processor.finish();
            }
        }

        super.shutdown();
    }

    @Override
    public int process(Object object) {
        // Every call returns 0, whatever the argument.
        return processVoid((Void) object);
    }

    public int processVoid(Void signal) {
        return 0;
    }

    //endregion

    //region private

    private boolean queryNearUltrasoundSupport(Context context) throws Exception {
        // Returns the cached value when present; otherwise reads the property once for the
        // process. Boolean.parseBoolean gives false for null or any text other than "true" in any
        // letter case.
        synchronized (STATIC_LOCK) {
            if (nearUltrasoundSupported != null) {
                return nearUltrasoundSupported;
            }

            // The AudioManager is fetched only when the cache is empty; failing to get it reports
            // an error and throws, which aborts the constructor.
            if (audioManager == null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager == null) {
                    FileLogger.error(TAG, "Can't get AudioManager.");
                    errorReporter.clearReqCommandList(0x2000001001L, null);
                    throw new Exception();
                }
            }

            nearUltrasoundSupported = Boolean.parseBoolean(audioManager.getProperty(AudioManager.PROPERTY_SUPPORT_MIC_NEAR_ULTRASOUND));
        }

        if (nearUltrasoundSupported == null) {
            return false;
        } else {
            return nearUltrasoundSupported;
        }
    }

    private void queryUnprocessedSupport(Context context) throws Exception {
        synchronized (STATIC_LOCK) {
            if (unprocessedSupported == null) {
                if (audioManager == null) {
                    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager == null) {
                        FileLogger.error(TAG, "Can't get AudioManager.");
                        errorReporter.clearReqCommandList(0x2000001001L, null);
                        throw new Exception();
                    }
                }

                unprocessedSupported = Boolean.parseBoolean(audioManager.getProperty(AudioManager.PROPERTY_SUPPORT_AUDIO_SOURCE_UNPROCESSED));
            }
        }
        // A null cache counts as unsupported here.
        trackingData.sonic.android.supportUnprocessed = unprocessedSupported != null && unprocessedSupported;

        if (trackingData.sonic.android.supportUnprocessed) {
            audioSource = MediaRecorder.AudioSource.UNPROCESSED;
            trackingData.sonic.android.audioSource = "UNPROCESSED";
        }
    }

    //endregion

    /** Takes the recorded sample blocks (double[]) after each read, e.g. a protocol parser. */
    public void addSignalSink(SignalSource sink) {
        sinks.add(sink);
    }

    /** Hands a block of samples to every sink. */
    private void phoneEventList(double[] samples) {
        // CopyOnWriteArrayList iterates over a snapshot, so addSignalSink can run on another
        // thread while the record thread dispatches here under stateLock.
        for (SignalSource sink : sinks) {
            sink.process(samples);
        }
    }

    protected int dispatch(Object object) {
        throw new AbstractMethodError();
    }

    public void start2() {
        FileLogger.debug(TAG, "start");
        synchronized (stateLock) {

            // A second start while running is ignored.
            if (running) {
                return;
            }

            // Set before any failure check so that the shutdown calls on the error paths below
            // really clean up the thread and the recorder.
            running = true;

            gotData = false;

            recordThread = new HandlerThread("AudioRecordThread");
            recordThread.start();
            recordHandler = new Handler(recordThread.getLooper());

            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if (minBufferSize == AudioRecord.ERROR_BAD_VALUE || minBufferSize == AudioRecord.ERROR) {
                FileLogger.error(TAG, "AudioRecord.getMinBufferSize error=" + minBufferSize);
                shutdown();
                this.errorReporter.clearReqCommandList(0x2000001002L, minBufferSize);
                return;
            }

            // Example: a 1024-frame buffer gives 1024 * 12 = 12288 bytes; if the minimum is 3584,
            // 12288 is used, and a larger minimum would win instead.
            int bufferSizeInBytes = Math.max((audioBuffer.length * 12), minBufferSize);

            // At most two passes: if the current source fails, the loop switches to MIC and
            // retries once, and a MIC failure returns after shutdown and an error report.
            while (true) {
                try {
                    if (audioRecord != null) {
                        // Releases the recorder left by a failed earlier pass before building a
                        // new one.
                        audioRecord.release();
                    }
                    audioRecord = null;
                    int sdkVersion = Build.VERSION.SDK_INT;

                    // The privacy-sensitive paths are used only on R and later through the
                    // Builder, or on Q through createLegacyRecord; either may return null.
                    if (sdkVersion >= Build.VERSION_CODES.R && privacySensitive) {
                        audioRecord = buildAudioRecord(bufferSizeInBytes);
                    } else if (sdkVersion == Build.VERSION_CODES.Q && privacySensitive) {
                        audioRecord = createLegacyRecord(bufferSizeInBytes);
                    }

                    if (audioRecord == null) {
                        // Plain constructor used when no special path applies or that path
                        // returned null.
                        audioRecord = new AudioRecord(this.audioSource, this.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
                    }

                    if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                        break;
                    }
                    if (audioSource == MediaRecorder.AudioSource.MIC) {
                        FileLogger.error(TAG, "AudioSource " + audioSource + " not supported.");
                        shutdown();
                        this.errorReporter.clearReqCommandList(0x2000001003L, audioSource);
                        return;
                    }
                } catch (IllegalArgumentException e) {
                    if (audioSource == MediaRecorder.AudioSource.MIC) {
                        FileLogger.errorWithThrowable(TAG, "AudioRecord initialize error.", e);
                        shutdown();
                        this.errorReporter.clearReqCommandList(0x2000001004L, e);
                        return;
                    }
                }
                // Reached after an uninitialized recorder, or an IllegalArgumentException, for a
                // non-MIC source.
                audioSource = MediaRecorder.AudioSource.MIC;
                trackingData.sonic.android.audioSource = "MIC";
            }

            FileLogger.info(TAG, "AudioSource=" + AudioSourceNames.getDeviceDetailsWithKey(audioSource));

            // Configured with the source that actually initialized, after any fallback to MIC.
            processor.configure(this.context, this.audioSource);

            // The period is in frames and equals the buffer length, so each notification reads one
            // full buffer.
            if (audioRecord.setPositionNotificationPeriod(audioBuffer.length) == AudioRecord.ERROR) {
                FileLogger.error(TAG, "AudioRecord.setPositionNotificationPeriod error.");
                shutdown();
                this.errorReporter.clearReqCommandList(0x2000001005L, audioBuffer.length);
                return;
            }

            audioRecord.setRecordPositionUpdateListener(new AudioRecord.OnRecordPositionUpdateListener() {
                @Override
                public void onMarkerReached(AudioRecord recorder) {
                }

                @Override
                public void onPeriodicNotification(AudioRecord recorder) {
                    synchronized (stateLock) {
                        // Notifications already queued after shutdown are dropped here, since
                        // audioRecord has been released.
                        if (!running) {
                            return;
                        }

                        // Cancelling the watchdog on the first block means a later pause in data
                        // is not reported by it.
                        gotData = true;

                        if (watchdog != null) {
                            watchdog.cancel();
                            watchdog = null;
                        }

                        // データの取得
                        int bufCnt = recorder.read(audioBuffer, 0, audioBuffer.length);
                        // Negative read results are error codes; 0 passes through as an empty
                        // block.
                        if (bufCnt < 0) {
                            FileLogger.error(TAG, "AudioRecord.read error=" + bufCnt);
                            shutdown();
                            errorReporter.clearReqCommandList(0x2000001006L, bufCnt);
                            return;
                        }
                        // A new array per block, holding the raw short values (-32768..32767)
                        // unscaled, so a sink may keep it after the next read. The file writer
                        // gets the short buffer, not this copy.
                        double[] audioBuffer = new double[bufCnt];
                        for (int i = 0; i < bufCnt; i++) {
                            audioBuffer[i] = AudioRecorder.this.audioBuffer[i];
                        }
                        // audioBufferを処理
                        processor.writeSamples(AudioRecorder.this.audioBuffer, bufCnt);

                        phoneEventList(audioBuffer);
                    }
                }
            }, recordHandler);

            try {
                // Failure here runs shutdown, which also quits the handler thread created above.
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                FileLogger.errorWithThrowable(TAG, "AudioRecord.startRecording error.", e);
                shutdown();
                this.errorReporter.clearReqCommandList(0x2000001007L, e);
                return;
            }

            // Runs outside stateLock; if no periodic notification has set gotData by the time it
            // runs, it shuts down and reports an error.
            watchdog = new CancelableTask(new Runnable() {
                @Override
                public void run() {
                    if (gotData) {
                        return;
                    }

                    FileLogger.error(TAG, "ERROR: Maybe microphone is busy.");
                    shutdown();
                    errorReporter.clearReqCommandList(0x2000001008L, null);
                }
            });
            watchdog.schedule(1000);
        }
    }

    /**
     * Returns null after 10 failed attempts. Each attempt first opens a VOICE_COMMUNICATION
     * recorder, then, while it is initialized, opens the wanted source; when the second
     * initializes, the first is released and the second is returned.
     */
    private AudioRecord createLegacyRecord(int bufferSizeInBytes) {
        IllegalArgumentException exception = null;

        for (int i = 0; i < 10; i++) {
            AudioRecord tempRecord = null;
            AudioRecord audioRecord = null;

            try {
                tempRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);

                if (tempRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    audioRecord = new AudioRecord(audioSource, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);

                    if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                        try {
                            tempRecord.stop();
                        } catch (IllegalStateException e) {
                        }
                        tempRecord.release();
                        return audioRecord;
                    }
                }
            } catch (IllegalArgumentException e) {
                // Only the last IllegalArgumentException is kept, for the final log.
                exception = e;
            }

            // Releases both recorders of a failed attempt before the next one, so no native
            // recorder is left held.
            if (tempRecord != null) {
                try {
                    tempRecord.stop();
                } catch (IllegalStateException e) {
                }
                tempRecord.release();
            }

            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (IllegalStateException e) {
                }
                audioRecord.release();
            }
        }

        if (exception == null) {
            FileLogger.warn(TAG, "AudioRecord couldn't initialize.");
        } else {
            FileLogger.warnWithThrowable(TAG, "AudioRecord couldn't build.", exception);
        }
        return null;
    }

    /**
     * The Builder also applies privacySensitive. Only UnsupportedOperationException is turned into
     * null; an IllegalArgumentException reaches the catch in start2.
     */
    private AudioRecord buildAudioRecord(int minBufferSize) {
        try {
            return new AudioRecord.Builder()
                    .setAudioSource(audioSource)
                    .setAudioFormat(new AudioFormat.Builder()
                            .setSampleRate(sampleRate)
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                            .build())
                    .setBufferSizeInBytes(minBufferSize)
                    .setPrivacySensitive(privacySensitive)
                    .build();
        } catch (UnsupportedOperationException e) {
            FileLogger.warnWithThrowable(TAG, "AudioRecord build error. source=" + audioSource, e);
        }

        return null;
    }

    private static final String TAG = "AudioRecordHelper";
}
