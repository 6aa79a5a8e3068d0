package app.thermometer;

import android.content.Context;
import android.os.Handler;

import audio.AudioRecorder;
import jp.co.ixdadex.healthcare.communicationlibrary.sonic.protocol.thermometer.ThermometerProtocolParser;
import jp.co.ixdadex.healthcare.communicationlibrary.sonic.tracking.TrackingData;

/**
 * Receives the sound-transfer thermometer: records the microphone (AudioRecorder), decodes the
 * samples (ThermometerProtocolParser) and reports each record, a recorder error or the timeout
 * to the listener on the given handler. start returns 0 when started, 1 while a reception is
 * still running, 2 when the recorder cannot be made.
 */
public final class ThermometerReceiver {
    /** Error reported when no record came within the timeout (the controller reads it as 103). */
    public static final long ERROR_TIMEOUT = 0x2000002001L;

    private static final int SAMPLE_RATE = 44100;
    private static final int BUFFER_FRAME_SIZE = 4096;

    private static final ThermometerReceiver instance = new ThermometerReceiver();

    private int timeoutMs;
    private AudioRecorder recorder;
    private ThermometerProtocolParser parser;
    private Handler handler;
    private ThermometerListener listener;
    private double temperature;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            reportError(ERROR_TIMEOUT, null);
            stop();
        }
    };

    private ThermometerReceiver() {
    }

    public static ThermometerReceiver getInstance() {
        return instance;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public synchronized int start(Context context, ThermometerListener listener, Handler handler) {
        if (recorder != null) {
            return 1;
        }
        this.listener = listener;
        this.handler = handler;
        temperature = 0d;
        TrackingData trackingData = new TrackingData();
        try {
            recorder = new AudioRecorder(context, SAMPLE_RATE, BUFFER_FRAME_SIZE, trackingData,
                    (code, detail) -> reportError(code, detail), -1, false);
        } catch (Exception e) {
            recorder = null;
            return 2;
        }
        parser = new ThermometerProtocolParser(trackingData);
        parser.setRecordListener(record -> reportRecord((ThermometerRecord) record));
        recorder.addSignalSink(parser);
        recorder.start2();
        if (timeoutMs > 0) {
            handler.postDelayed(timeout, timeoutMs);
        }
        return 0;
    }

    public synchronized void stop() {
        if (handler != null) {
            handler.removeCallbacks(timeout);
        }
        if (recorder != null) {
            recorder.shutdown();
            recorder = null;
        }
        if (parser != null) {
            parser.release();
            parser = null;
        }
        listener = null;
    }

    /** The temperature of the last record received (bodyTemps[3]), 0 before any. */
    public double getTemperature() {
        return temperature;
    }

    private void reportRecord(final ThermometerRecord record) {
        final ThermometerListener target = listener;
        if (record != null && record.bodyTemps[3] != null) {
            temperature = record.bodyTemps[3].value;
        }
        if (target != null && handler != null) {
            handler.post(() -> target.onRecord(record));
        }
    }

    private void reportError(final long code, final Object detail) {
        final ThermometerListener target = listener;
        if (target != null && handler != null) {
            handler.post(() -> target.onError(code, detail));
        }
    }
}
