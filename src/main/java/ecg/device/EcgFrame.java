package ecg.device;

/**
 * One frame streamed by the BLE ECG device. It uses the framing of the task command responses
 * (EcgManager.onByteResult): byte 0 is the total length and the last byte the XOR of all bytes
 * before it. Then:
 * <pre>
 * [1] type (0, 1: heart-rate info; 2, 255: waveform; 3: end of measurement; 4: done)
 * [2] error code (0 = none)
 * [3] flags (types 0 and 1) or status (other types)
 * types 0 and 1: [4..5] high, [6..7] low (16-bit little endian), [8] index
 * other types:   [4..7] number of the first sample (32-bit little endian),
 *                then SAMPLE_COUNT samples of 16 bits, little endian
 * </pre>
 */
public final class EcgFrame {
    public static final int SAMPLE_COUNT = 8;
    /** Samples of a frame that never arrived: the baseline value. */
    public static final double[] GAP_SAMPLES = {1023.0, 1023.0, 1023.0, 1023.0, 1023.0, 1023.0, 1023.0, 1023.0};

    public int type;
    public int errorCode;
    public int flags;
    public int status;
    public int high;
    public int low;
    public int index;
    public int[] sampleNumbers = new int[0];
    public double[] samples = new double[0];

    /** Throws IllegalArgumentException for a wrong length, a wrong checksum or a short payload. */
    public EcgFrame(byte[] data) {
        int length = data.length;
        if (length < 5 || (data[0] & 0xff) != length) {
            throw new IllegalArgumentException("invalid frame length");
        }
        byte bcc = 0;
        for (int i = 0; i < length - 1; i++) {
            bcc ^= data[i];
        }
        if (bcc != data[length - 1]) {
            throw new IllegalArgumentException("invalid frame checksum");
        }
        type = data[1] & 0xff;
        errorCode = data[2] & 0xff;
        if (errorCode != 0) {
            return;
        }
        if (type == 0 || type == 1) {
            if (length < 10) {
                throw new IllegalArgumentException("short info frame");
            }
            flags = data[3] & 0xff;
            high = uint16(data, 4);
            low = uint16(data, 6);
            index = data[8] & 0xff;
        } else {
            if (length < 9 + SAMPLE_COUNT * 2) {
                throw new IllegalArgumentException("short waveform frame");
            }
            status = data[3] & 0xff;
            int first = uint16(data, 4) | (uint16(data, 6) << 16);
            sampleNumbers = new int[SAMPLE_COUNT];
            samples = new double[SAMPLE_COUNT];
            for (int i = 0; i < SAMPLE_COUNT; i++) {
                sampleNumbers[i] = first + i;
                samples[i] = uint16(data, 8 + i * 2);
            }
        }
    }

    /** Copy of another frame; the arrays are copied too. */
    public EcgFrame(EcgFrame other) {
        type = other.type;
        errorCode = other.errorCode;
        flags = other.flags;
        status = other.status;
        high = other.high;
        low = other.low;
        index = other.index;
        sampleNumbers = other.sampleNumbers.clone();
        samples = other.samples.clone();
    }

    /** Replaces the samples with their filtered values. */
    public void setFiltered(double[] filtered) {
        samples = filtered;
    }

    /** Replaces the samples, e.g. with the ones left after dropping repeats. */
    public void replaceSamples(double[] newSamples) {
        samples = newSamples;
    }

    private static int uint16(byte[] data, int offset) {
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8;
    }
}
