/*
 * Wraps a native ultrasound-thermometer parser that is reached through a long handle. The
 * constructor creates the handle, and release destroys it. `process` passes sample arrays to the
 * native side. `fetchTrackingData` copies the native signal data into the shared `TrackingData`.
 * Every native call is wrapped in a catch of Throwable that logs and returns a neutral value. A
 * missing native library therefore degrades to zero results instead of crashing.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.sonic.protocol.thermometer;

import app.serial.Deserializer;

import app.thermometer.ThermometerRecord;

import filelog.FileLogger;

import parser.ProtocolParserBase;

import java.util.Arrays;

import jp.co.ixdadex.healthcare.communicationlibrary.sonic.tracking.TrackingData;

/**
 * The ThermometerProtocolParser is a class to read temperature record that is sent from ultrasound thermometer.
 */
public class ThermometerProtocolParser extends ProtocolParserBase {

    static {
        try {
            System.loadLibrary("android-library");
        }
        catch (UnsatisfiedLinkError e) {
            // native library is optional here; native calls below catch their own errors
        }
    }

    /**
     * Shared with the caller and written in place by fetchTrackingData. It is not null-checked, so
     * it must be non-null whenever native data is returned.
     */
    private TrackingData trackingData;

    /**
     * nativeに保持されたParserインスタンスのポインタ。
     */
    private long handle = 0;
    public ThermometerProtocolParser(TrackingData trackingData) {
        this.trackingData = trackingData;
        try {
            // If native initialisation throws, handle stays 0, and process, getSignalLevel and
            // fetchTrackingData all become no-ops.
            handle = nativeInitialize();
        }
        catch (Throwable e) {
            FileLogger.errorWithThrowable("ProtocolParser", "native error", e);
        }
    }

    @Override
    public void release() {
        // Guarding on a non-zero handle means a second release, or one after failed
        // initialisation, skips the native shutdown.
        if (handle != 0) {
            try {
                nativeShutdown(handle);
            }
            catch (Throwable e) {
                FileLogger.errorWithThrowable("ProtocolParser", "native error", e);
            }
        }
        // Cleared even when nativeShutdown throws, so no later call can pass a destroyed pointer
        // back to native code.
        handle = 0;
        super.release();
    }

    /**
     * Static and independent of any instance; a failure to set the path is only logged.
     */
    public static void setLogPath(String path) {
        try {
            nativeSetLogPath(path);
        } catch (Throwable e) {
            FileLogger.errorWithThrowable("ProtocolParser", "native error", e);
        }
    }

    private int[] putNextInternal(byte[] data) {
        // Deserializes the raw bytes into a fresh ThermometerRecord and returns whatever putNext
        // yields for it.
        ThermometerRecord record = Deserializer.deserialize(
                data, new ThermometerRecord());

        return this.putNext(record);
    }

    @Override
    protected int processObject(Object object) {
        // The cast is outside any try, so a non-double[] object throws ClassCastException to the
        // caller.
        return process((double[])object);
    }

    protected int process(double[] values) {
        // Returns 0 both without a native parser and when the native call throws, the same value
        // as a native result of 0.
        if (handle == 0) return 0;
        try {
            return nativeProcess(handle, values);
        }
        catch (Throwable e) {
            FileLogger.errorWithThrowable("ProtocolParser", "native error", e);
            return 0;
        }
    }

    public double getSignalLevel() {
        try {
            // Like the other calls, this one checks for a zero handle first. It returns 0.0 when
            // there is no native parser or when the native call throws.
            if (handle == 0) return 0.0;
            return nativeGetSignalLevel(handle);
        }
        catch (Throwable e) {
            FileLogger.errorWithThrowable("ProtocolParser", "native error", e);
            return 0.0;
        }
    }

    /**
     * The native array is laid out as frequency, level, then samples. For example, a length-5
     * array gives freq=v[0], level=v[1] and signal=v[2..4]. A length-2 array gives a null signal.
     * A null or shorter array leaves all three fields unchanged.
     */
    public void fetchTrackingData() {
        if (handle == 0) return;
        double[] values = null;
        try {
            values = nativeGetTrackingData(handle);
        }
        catch (Throwable e) {
            FileLogger.errorWithThrowable("ProtocolParser", "native error", e);
        }
        if (values != null && values.length >= 2) {
            trackingData.sonic.thermometerSignal.freq = values[0];
            trackingData.sonic.thermometerSignal.level = values[1];
            if (values.length > 2) {
                trackingData.sonic.thermometerSignal.signal = Arrays.copyOfRange(values, 2, values.length);
            }
            else {
                trackingData.sonic.thermometerSignal.signal = null;
            }
        }
    }

    public native static void nativeSetLogPath(String path);

    private native long nativeInitialize();
    private native void nativeShutdown(long handle);
    private native int nativeProcess(long handle, double[] values);
    private native double nativeGetSignalLevel(long handle);
    private native double[] nativeGetTrackingData(long handle);
}
