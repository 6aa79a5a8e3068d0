// Stand-in for the portable Bluetooth ECG (outside hardware) that the ECG library's recording screen reads
// (DorteVoController / EcgManager over OGSCWlpDevice). It speaks the vendor WL protocol of
// BodyCompositionScaleStandIn (SYSTEM_COM, COM_IN / COM_OUT, its memory) and adds the WL service's STREAMING
// characteristic (notify). It advertises the ECG's category 7 and product category 0x0502 (what the shipped
// config/deviceList.xml gives OHQ-ECG1, which the registration scan filters on), in streaming mode unless it
// is in pairing mode. Task commands come as WL frames of command 0x30 (8 bytes: length, 0x30, sub
// command, 0, 0, 0, 0, XOR): sub command 1 starts a recording, answered (command 0xB0, sub command, 0, 0, 0,
// then 8 data bytes: 0, 0, 0, 0, filter mode, display gain (16-bit LE), result 0) before the recording is
// streamed; sub command 2 stops it, answered with result 0, and keeps the recording in its memory (the shipped
// map config/Device/Memory_Map/OHQ-ECG1): the index area of the scale with its sampling rate after the sum
// (0x1B, the setting 11000006), then 8 record slots of 7532 bytes at
// 0x100, each (16-bit values big endian) its date (year, month, day, hour, minute, second, 0), heart rate,
// analysis result (analysis, 0 unless set), the same result as its findings, a bit each (1 high heart rate, 2 low
// heart rate, 4 possible AFib, 8 irregular rhythm, 16 unreadable; 0 normal), status flags (0), number of samples, sampling
// rate (125 a second), leads (1), longest recording in seconds (30), its length in seconds, device type (1),
// the recording's number, then its first 3750 samples (signed), zero after the last, the sum of those bytes
// and 0. The recording streamed is the one given to record(heartRate, samples): an electrode-contact frame
// (type 0, both levels 1), a heart-rate frame (type 1, the rate in its low word), waveform frames (type 2) of
// 8 samples each numbered from 0, an end frame (type 3) and a done frame (type 4); frames are length, type,
// error 0, flags or status, payload, XOR.
// It keeps no per-user key check: the user registration (SYSTEM_COM 0x00) is answered as the scale's, and its
// authentication (SYSTEM_COM 0x01) succeeds whatever key comes, since the app registers its own user hash as
// the key while the ECG library connects without one, with the library's default key (OGSCWlpDevice.authKey).
// Runs on Robolectric's Bluetooth shadows (see BleDeviceStandIn).
package standin.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class PortableEcgStandIn extends BodyCompositionScaleStandIn {

    static final UUID STREAMING = ble.BleCharacteristicUuids.STREAMING;

    /** The task commands the app sent, in order. */
    public final List<byte[]> taskCommands = new ArrayList<>();
    /** The filter mode the start answer reports: 1, none (2 and 3 make the app filter the samples). */
    static final int FILTER_MODE = 1;
    /** The display gain the start answer reports. */
    static final int GAIN = 1000;
    /** Samples a second. */
    static final int SAMPLING_RATE = 125;
    /** Milliseconds between two streamed frames. */
    static final long FRAME_INTERVAL = 20;
    /** Samples a record keeps (30 seconds). */
    static final int RECORD_SAMPLES = 30 * SAMPLING_RATE;
    static final int ECG_RECORD_SIZE = 32 + 2 * RECORD_SAMPLES;
    static final int ECG_SLOTS = 8;
    /** The analysis result the device keeps with the next recording (0: normal; 13: possible AFib). */
    public int analysis;
    /** The findings word of each analysis result (0 to 18): a combined result holds the bits of its findings. */
    static final int[] FINDINGS = {0, 1, 5, 0, 9, 13, 0, 2, 6, 0, 10, 14, 0, 4, 0, 8, 12, 0, 16};
    private int recordings;
    private int heartRate;
    private int[] samples = new int[0];
    private boolean streamAsked;

    public PortableEcgStandIn(String address, String name, String model, String serial) {
        super(address, name, model, serial);
        BluetoothGattCharacteristic streaming = new BluetoothGattCharacteristic(STREAMING, NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        streaming.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        characteristic(WL, SYSTEM_COM).getService().addCharacteristic(streaming);
        memory[INDEX + 11] = (byte) SAMPLING_RATE;
    }

    /** The recording the next start streams: a heart rate and the 16-bit samples (a multiple of 8). */
    public synchronized PortableEcgStandIn record(int heartRate, int... samples) {
        this.heartRate = heartRate;
        this.samples = samples.clone();
        return this;
    }

    /**
     * It advertises the ECG category (7) with its product category (0x0502, little endian), not the scale's, and
     * streaming mode (flag 0x10) as when it is switched on to record, not while in pairing mode (its button held).
     */
    @Override
    protected byte[] manufacturerData() {
        byte[] data = super.manufacturerData();
        if (!pairingMode) {
            data[3] |= 0x10;
        }
        data[5] = 7;
        data[6] = 0x02;
        data[7] = 0x05;
        return data;
    }

    /** Authentication succeeds whatever key comes. */
    @Override
    protected byte[] system(byte[] command) {
        byte[] response = super.system(command);
        if (command[0] == 0x01) {
            response[1] = 0;
        }
        return response;
    }

    @Override
    protected byte[] wl(byte[] frame) {
        if ((frame[1] & 0xff) != 0x30) {
            return super.wl(frame);
        }
        synchronized (this) {
            taskCommands.add(frame.clone());
        }
        byte[] data = frame[2] == 1 ? new byte[]{0, 0, 0, 0, (byte) FILTER_MODE, (byte) GAIN, (byte) (GAIN >> 8), 0} : new byte[1];
        byte[] response = new byte[data.length + 8];
        response[0] = (byte) response.length;
        response[1] = (byte) 0xB0;
        response[2] = frame[2];
        System.arraycopy(data, 0, response, 6, data.length);
        response[response.length - 1] = xor(response);
        if (frame[2] == 1) {
            streamAsked = true;
        } else if (frame[2] == 2) {
            keep(Calendar.getInstance());
        }
        return response;
    }

    /** The stream starts once the answer to its start command is on the air: the device answers before it streams. */
    @Override
    protected synchronized void onWrite(BluetoothGattCharacteristic characteristic, byte[] value) {
        super.onWrite(characteristic, value);
        if (streamAsked) {
            streamAsked = false;
            stream();
        }
    }

    /** Keeps the recording in the next record slot, unsent. */
    private synchronized void keep(Calendar date) {
        int count = Math.min(samples.length, RECORD_SAMPLES);
        int[] values = {heartRate, analysis, FINDINGS[analysis], 0, count, SAMPLING_RATE, 1, 30, count / SAMPLING_RATE, 1, ++recordings};
        byte[] record = Arrays.copyOf(dateTime(date), ECG_RECORD_SIZE);
        for (int i = 0; i < values.length; i++) {
            record[8 + 2 * i] = (byte) (values[i] >> 8);
            record[9 + 2 * i] = (byte) values[i];
        }
        for (int i = 0; i < count; i++) {
            record[30 + 2 * i] = (byte) (samples[i] >> 8);
            record[31 + 2 * i] = (byte) samples[i];
        }
        record[ECG_RECORD_SIZE - 2] = sum(record, 0, ECG_RECORD_SIZE - 2);
        int slot = memory[INDEX] & 0x7f;
        put(RECORDS + ECG_RECORD_SIZE * slot, record);
        boolean full = (memory[INDEX] & 0x80) != 0 || slot + 1 == ECG_SLOTS;
        memory[INDEX] = (byte) ((slot + 1) % ECG_SLOTS | (full ? 0x80 : 0));
        memory[INDEX + 1] = (byte) Math.min((memory[INDEX + 1] & 0xff) + 1, ECG_SLOTS);
    }

    private synchronized void stream() {
        BluetoothGattCharacteristic c = characteristic(WL, STREAMING);
        List<byte[]> frames = new ArrayList<>();
        frames.add(frame(0, 0, 1, 0, 1, 0, 0));
        frames.add(frame(1, 0, 0, 0, heartRate & 0xff, heartRate >> 8, 0));
        for (int first = 0; first < samples.length; first += 8) {
            frames.add(wave(2, first, Arrays.copyOfRange(samples, first, first + 8)));
        }
        frames.add(wave(3, samples.length, new int[8]));
        frames.add(wave(4, samples.length, new int[8]));
        new Thread(() -> {
            for (byte[] f : frames) {
                try {
                    Thread.sleep(FRAME_INTERVAL);
                } catch (InterruptedException e) {
                    return;
                }
                send(c, f);
            }
        }, "ecg-standin-stream").start();
    }

    private static byte[] wave(int type, int first, int[] values) {
        int[] body = new int[4 + 16];
        body[0] = first & 0xff;
        body[1] = (first >> 8) & 0xff;
        for (int i = 0; i < 8; i++) {
            body[4 + 2 * i] = values[i] & 0xff;
            body[5 + 2 * i] = (values[i] >> 8) & 0xff;
        }
        return frame(type, 0, body);
    }

    /** Length, type, error 0, flags / status, body, XOR. */
    private static byte[] frame(int type, int third, int... body) {
        byte[] data = new byte[body.length + 5];
        data[0] = (byte) data.length;
        data[1] = (byte) type;
        data[3] = (byte) third;
        for (int i = 0; i < body.length; i++) {
            data[4 + i] = (byte) body[i];
        }
        data[data.length - 1] = xor(data);
        return data;
    }

    private static byte xor(byte[] data) {
        byte bcc = 0;
        for (int i = 0; i < data.length - 1; i++) {
            bcc ^= data[i];
        }
        return bcc;
    }
}
