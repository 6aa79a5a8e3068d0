/*
 * Feeds byte arrays shaped like the device stream into the EcgManager singleton and checks the
 * frames and result codes its StreamListener receives. setUp resets the manager and replaces its
 * bleDevice with a dynamic proxy, which records every sendRawData command and answers every call
 * with the same StatusInfo. setUp also installs a listener that logs frames and codes. The later
 * tests drive the DorteVoController singleton directly: they start streaming, queue frames, run
 * its worker and read the processed frames back. After each test the manager's retry and timeout
 * timers are cancelled, so none of them fires during the next test.
 */
package ecg.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.os.HandlerThread;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.dortevo.DorteVoController;
import app.ecg.DeviceState;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OGSCDeviceOperations;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscResumeInfo;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EcgStreamTest {
    /**
     * The listener and the proxy fill these lists, and each test gets fresh ones.
     */
    private final List<EcgFrame> frames = new ArrayList<>();
    private final List<Long> codes = new ArrayList<>();
    private final List<byte[]> commands = new ArrayList<>();
    private EcgManager manager;

    /** A frame as the device streams it: length first, XOR of all bytes last. */
    private static byte[] frame(int type, int third, int... body) {
        // Four header bytes, then the body, then one check byte; byte 2 is left at 0.
        byte[] data = new byte[body.length + 5];
        // The length counts the whole frame including the check byte.
        data[0] = (byte) data.length;
        data[1] = (byte) type;
        data[3] = (byte) third;
        for (int i = 0; i < body.length; i++) data[4 + i] = (byte) body[i];
        // The check byte is the XOR of every byte before it, so the XOR of the complete frame is
        // 0.
        for (int i = 0; i < data.length - 1; i++) data[data.length - 1] ^= data[i];
        return data;
    }

    /** Waveform frame (types 2, 3, 4): first sample number, then eight 16-bit samples, little endian. */
    private static byte[] wave(int type, int first, int sample) {
        // Four bytes come before the samples: the sample number in bytes 0 and 1, then two zero
        // bytes. The eight samples take 16 bytes.
        int[] body = new int[4 + 16];
        // The sample number is written low byte first, so first = 8 gives the body bytes 8, 0.
        body[0] = first & 0xff;
        body[1] = (first >> 8) & 0xff;
        for (int i = 0; i < 8; i++) {
            body[4 + 2 * i] = sample & 0xff;
            body[5 + 2 * i] = (sample >> 8) & 0xff;
        }
        return frame(type, 0, body);
    }

    @Before
    public void setUp() {
        // EcgManager is one instance shared by all tests, so the state and fields the tests depend
        // on are reset here.
        manager = EcgManager.getInstance();
        manager.resetState();
        manager.lastFrame = null;
        // The proxy stands in for the whole OGSCDeviceOperations interface. Only sendRawData is
        // recorded, and every call gets the same StatusInfo back.
        manager.bleDevice = (OGSCDeviceOperations) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OGSCDeviceOperations.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendRawData")) commands.add((byte[]) args[0]);
                    return new StatusInfo(206158430208L, 0);
                });
        manager.listener = new StreamListener() {
            // A connect callback is logged as -1 so it stands out among the streaming codes.
            @Override public void onConnect(int event, StatusInfo result) { codes.add(-1L); }
            @Override public void onStreamingData(EcgFrame f, StatusInfo result) {
                frames.add(f);
                codes.add(result.getErrorCode());
            }
            @Override public void onUpdateDeviceSetting(Bundle b, OgscResumeInfo r, int v, StatusInfo s) { }
            @Override public void onGetVitalData(Bundle b, OgscResumeInfo r, StatusInfo s) { }
            @Override public void onGetVitalDataCompleted(StatusInfo s) { }
            @Override public void onTaskCommand(byte[] response, StatusInfo s) { }
        };
    }

    @After
    public void stopTimers() {
        // Both timers belong to the singleton, so cancelling them here stops a pending one from
        // firing during a later test.
        manager.cancelRetryTimer();
        manager.cancelTimeoutTimer();
    }

    @Test
    public void streamedBytesBecomeFramesInOrder() {
        // Type 1 is the start frame. Its third byte is 0x02, and the 72 in its body becomes
        // frames.get(0).low.
        manager.onBytes(frame(1, 0x02, 1, 0, 72, 0, 3));
        manager.onBytes(wave(2, 0, 1100));
        byte[] corrupt = wave(2, 8, 1100);
        // Flipping one bit of the frame breaks its check byte, so the frame is dropped without any
        // listener call and only four frames arrive from five inputs.
        corrupt[6] ^= 1;
        manager.onBytes(corrupt);
        manager.onBytes(wave(3, 8, 1000));
        manager.onBytes(wave(4, 16, 1000));

        assertEquals(4, frames.size());
        assertEquals(List.of(0L, 0L, 0L, 0L), codes);
        assertEquals(72, frames.get(0).low);
        // Sample numbers count up from the frame's first number, here 0 to 7.
        assertArrayEquals(new int[]{0, 1, 2, 3, 4, 5, 6, 7}, frames.get(1).sampleNumbers);
        // Samples are passed on unchanged as doubles, so 1100 arrives as 1100.0.
        assertEquals(1100.0, frames.get(1).samples[7], 0.0);
    }

    @Test
    public void endFrameBeforeAnyStartIsASequenceError() {
        // An end frame (type 3) with no start frame before it is reported with code 10, and the
        // manager sends exactly one command to the device.
        manager.onBytes(wave(3, 0, 1000));

        assertEquals(List.of(10L), codes);
        assertEquals(1, commands.size());
        assertArrayEquals(new byte[]{8, 48, 2, 0, 0, 0, 0, 58}, commands.get(0));
    }

    @Test
    public void aNewRecordingAfterAFinishedOneStreamsAgain() {
        manager.onBytes(frame(1, 0x02, 1, 0, 72, 0, 3));
        manager.onBytes(wave(2, 0, 1100));
        manager.onBytes(wave(3, 8, 1000));
        manager.onBytes(wave(4, 16, 1000));
        // The device state and the controller are reset after the complete recording and before
        // the next start frame.
        DeviceState.getInstance().reset();
        DorteVoController.getInstance().resetDevice();

        manager.onBytes(frame(1, 0x02, 1, 0, 72, 0, 3));
        manager.onBytes(wave(2, 0, 1100));

        // All six frames from the two recordings report 0 and no command is sent, so the second
        // start is not treated as out of sequence.
        assertEquals(List.of(0L, 0L, 0L, 0L, 0L, 0L), codes);
        assertEquals(0, commands.size());
    }

    @Test
    public void flatWaveformIsCorrectedToTheBaselineAndGapsAreFilled() {
        DeviceState.getInstance().reset();
        DorteVoController controller = DorteVoController.getInstance();
        controller.resetState();
        controller.startStreaming();
        // startStreaming sends its command through the proxy, and it is the first one recorded.
        assertArrayEquals(new byte[]{8, 48, 1, 0, 0, 0, 0, 57}, commands.get(0));

        // The sample numbers jump from 16 to 40, so the frames for 24 and 32 are missing.
        for (int first : new int[]{0, 8, 16, 40}) {
            controller.enqueue(new EcgFrame(wave(2, first, 1100)));
        }
        // The frames are queued before the worker starts. handlePending then processes them, and
        // the worker is stopped before the results are read.
        controller.startWorker(2, 500);
        controller.handlePending();
        controller.streamWorker.quitWorker();

        int expectedFirst = 0;
        // Reads processed frames until none remain and expects consecutive start numbers 0, 8, 16
        // and so on, with the gap filled in.
        for (EcgFrame out; (out = controller.takeProcessed()) != null; expectedFirst += 8) {
            assertEquals(expectedFirst, out.sampleNumbers[0]);
            // Every input sample of 1100 comes out as 1023.0, within 1e-9.
            for (double sample : out.samples) assertEquals(1023.0, sample, 1e-9);
        }
        // Six frames, four queued plus two that fill the gap at 24 and 32, leave the counter at
        // 48.
        assertEquals(48, expectedFirst);
    }

    @Test
    public void aNewStreamStartEndsTheLastWorkerThread() throws Exception {
        DorteVoController controller = DorteVoController.getInstance();
        controller.resetState();
        controller.startWorker(2, 500);
        // Keeps the first worker's HandlerThread so it can be checked after the second start.
        HandlerThread first = controller.streamWorker.thread;
        controller.startWorker(2, 500);
        // Waits up to a second for the first thread to end once the second startWorker has
        // replaced it.
        first.join(1000);
        controller.streamWorker.quitWorker();

        assertFalse(first.isAlive());
    }
}
