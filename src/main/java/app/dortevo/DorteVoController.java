/*
 * Runs one ECG device session as a lazily created singleton. startScan installs a StreamListener
 * into EcgManager and starts a BLE scan. The listener maps connection events and frame types onto
 * DeviceState numbers, sending type 0 and 1 frames to RateMonitor and types 2, 3, 4 and 255 to the
 * pending queue. A task-command response starts a HandlerThread worker that drains the pending
 * queue: data frames are optionally IIR-filtered and baseline-corrected, gaps are filled with
 * placeholder frames, and each frame lands in the processed queue. The flags started, scanning and
 * stopRequested make the start and stop methods one-shot until resetState clears them.
 */
package app.dortevo;

import lanvonix.EcgEventNotifier;

import ecg.device.EcgFilterHolder;
import ecg.device.EcgFrame;
import ecg.device.EcgManager;
import ecg.device.StreamListener;

import filter.FilterBank;
import filter.FilterState;
import filter.SmoothingState;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.lifecycle.MutableLiveData;

import app.ecg.DeviceState;
import app.ecg.RateMonitor;
import app.ecg.ResultSink;
import app.ecg.SessionState;

import ecg.report.EcgViewModel;

import java.util.ArrayDeque;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscResumeInfo;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OGSCManager;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

public final class DorteVoController {

    /**
     * Created by getInstance under the class lock; resetState leaves it in place, so the same
     * controller and its queues are reused across sessions.
     */
    public static DorteVoController instance;

    /**
     * Set by startScan; the error paths of startStreaming, stopStreaming and handleStateChange
     * call onConnect through it, so those paths need startScan to have run first or they throw
     * NullPointerException.
     */
    public StreamListener streamCallback = null;

    public final DeviceState deviceState;

    public final EcgManager ecgController;
    public final EcgEventNotifier dataManager;
    public final SessionState rateTracker;
    public final RateMonitor streamingDataHandler;
    public final EcgViewModel resultRepository;

    /**
     * started guards startScan, scanning guards startStreaming and stopRequested guards
     * stopStreaming; each is set on first entry and cleared only by resetState.
     */
    public boolean started;
    public boolean scanning;
    public boolean stopRequested;
    public boolean sessionActive;
    /**
     * Sample number of the first sample of the last data frame (type 2 or 255); the gap-fill loop
     * expects the next frame to begin at streamOffset + 8.
     */
    public int streamOffset;

    /**
     * Volatile because listener callbacks and startWorker write it while the drain loop on the
     * worker thread reads it between frames.
     */
    public volatile boolean running;

    /**
     * Raw frames of types 2, 3, 4 and 255 waiting for handlePendingFrame; every access
     * synchronizes on the deque itself.
     */
    public final ArrayDeque pendingQueue;
    /**
     * Frames after processing, including gap placeholders, in sample order; guarded by locking the
     * deque and read through takeProcessed.
     */
    public final ArrayDeque processedQueue;
    public final StreamWorker streamWorker;

    /**
     * Collects the collaborating singletons, then runs resetState so flags, queues and
     * streamOffset start from the same values a later reset gives.
     */
    public DorteVoController() {
        deviceState = DeviceState.getInstance();
        ecgController = EcgManager.getInstance();
        dataManager = EcgEventNotifier.getInstance();
        rateTracker = SessionState.getInstance();
        streamingDataHandler = RateMonitor.getInstance();
        resultRepository = EcgViewModel.getInstance();

        pendingQueue = new ArrayDeque();
        processedQueue = new ArrayDeque();

        streamWorker = new StreamWorker();

        resetState();
    }

    /**
     * Synchronized so two threads calling it first at the same time cannot build two controllers
     * with separate queues.
     */
    public static synchronized DorteVoController getInstance() {
        if (instance == null) {
            instance = new DorteVoController();
        }

        return instance;
    }

    /**
     * Clears the one-shot flags and running, empties both queues and rewinds streamOffset; the
     * worker thread, its handler and task stay as they are.
     */
    public final void resetState() {
        this.started = false;
        this.scanning = false;
        this.stopRequested = false;
        this.sessionActive = false;
        this.running = false;

        while (this.pendingQueue.size() != 0) {
            this.pendingQueue.poll();
        }

        while (this.processedQueue.size() != 0) {
            this.processedQueue.poll();
        }

        // With -8, the first expected sample number is streamOffset + 8 = 0, so a first frame
        // starting at 0 creates no placeholders.
        this.streamOffset = -8;
    }

    /**
     * Replaces any earlier HandlerThread with a new one and stores a task that drains the pending
     * queue with event and deviceValue captured. Nothing is posted here: the task runs when
     * enqueue posts it or when handlePending calls it directly.
     */
    public final void startWorker(int event, int deviceValue) {
        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
        // Set before the thread exists so the first drained run does not stop at its running
        // check.
        running = true;
        StreamWorker worker = this.streamWorker;
        // The old thread's looper is stopped; its handler is overwritten below, so later posts
        // reach only the new thread.
        if (worker.thread != null) {
            worker.thread.quit();
        }
        String name = DorteVoController.class.getSimpleName();
        Runnable runnable = () -> processQueue(event, deviceValue);
        (worker.thread = new HandlerThread(name)).start();
        // getLooper waits until the started thread has prepared its looper, so start must come
        // before this line.
        worker.handler = new Handler(worker.thread.getLooper());
        worker.task = runnable;
    }

    /**
     * Synchronized on the controller, so a posted run and a direct handlePending call cannot
     * interleave; frames and streamOffset are then handled one at a time and in order.
     */
    private synchronized void processQueue(int event, int deviceValue) {
        // Each pass handles one pending frame until the queue is empty or the worker stops
        while (running && (
                this.handlePendingFrame(
                        this.takePendingFrame(),
                        event, deviceValue
                )
        )) {
        }

    }

    /**
     * ArrayDeque.poll returns null when empty, which handlePendingFrame takes as the signal to
     * stop draining.
     */
    private EcgFrame takePendingFrame() {
        synchronized (pendingQueue) {
            return (EcgFrame) pendingQueue.poll();
        }
    }

    /**
     * Posts the task once per frame. Because each run drains everything queued, later posted runs
     * often find the queue empty and exit at once. Before startWorker, handler is null and frames
     * just wait in the queue.
     */
    public final void enqueue(EcgFrame frame) {
        synchronized (pendingQueue) {
            pendingQueue.add(frame);
        }

        StreamWorker worker = this.streamWorker;
        Handler handler = worker.handler;
        if (handler != null) {
            handler.post(worker.task);
        }
    }

    /**
     * Drains the pending queue on the calling thread with the event and device value the worker
     * was started with (MeasureFragment.onPause, paused in state 7).
     */
    public final void handlePending() {
        // task is null before startWorker and after quitWorker, in which case pending frames stay
        // queued.
        Runnable task = streamWorker.task;
        if (task != null) {
            task.run();
        }
    }

    /**
     * Returns the oldest processed frame, or null when none is queued.
     */
    public final EcgFrame takeProcessed() {
        synchronized (processedQueue) {
            return processedQueue.size() != 0 ? (EcgFrame) processedQueue.poll() : null;
        }
    }

    /**
     * One-shot: builds the listener, hands it to EcgManager and starts the device scan. A non-zero
     * scan result records the error and sets state 12; started stays true, so a retry needs
     * resetState first.
     */
    public final void startScan() {
        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
        if (!this.started) {
            this.started = true;
            StreamListener listener = this.streamCallback = new StreamListener() {
                @Override
                public final void onConnect(int event, StatusInfo result) {
                    // Event 1 stops the worker and sets state 11. The early return skips the
                    // shared error check below, so the error is recorded only once and state 11 is
                    // not replaced by 12.
                    if (event == 1) {
                        if (!result.isZeroCode()) {
                            dataManager.setErrorInfo(result);
                        }

                        // Cleared before quitWorker so a drain loop in progress leaves after its
                        // current frame.
                        running = false;
                        streamWorker.quitWorker();
                        deviceState.setState(11);
                        // Because mode is 3 here, resetDevice's guard passes and the full reset
                        // runs.
                        if (deviceState.mode == 3) {
                            dataManager.notifyConnectCancel(result);
                            resetDevice();
                        }
                        return;
                    }

                    // Events 2, 3 and 4 set states 1, 2 and 10; any other event, such as the 0
                    // used by the error fallbacks, changes no state but still reaches the error
                    // check.
                    switch (event) {
                        case 2:
                            deviceState.setState(1);
                            break;
                        case 3:
                            deviceState.setState(2);
                            break;
                        case 4:
                            deviceState.setState(10);
                            break;
                    }

                    if (!result.isZeroCode()) {
                        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
                        String.format("[onConnect]error errorInfo= 0x%016x", result.getCode());
                        dataManager.setErrorInfo(result);
                        deviceState.setState(12);
                        resetDevice();
                    }
                }

                @Override
                public final void onStreamingData(EcgFrame frame, StatusInfo result) {
                    if (!result.isZeroCode()) {
                        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
                        String.format("[onStreamingData]error errorInfo= 0x%016x", result.getCode());
                        dataManager.setErrorInfo(result);
                    } else {
                        switch (frame.type) {
                            case 0:
                                SessionState session = rateTracker;
                                int index = frame.index;
                                // The session listener fires only when the index changes; three
                                // frames in a row with index 3 give one onStateChanged(3).
                                if (session.value != index) {
                                    session.value = index;
                                    session.sessionListener.onStateChanged(index);
                                }
                                streamingDataHandler.update(frame);
                                break;
                            case 1:
                                deviceState.setState(4);
                                streamingDataHandler.update(frame);
                                break;
                            case 2:
                            case 255:
                                deviceState.setState(5);
                                enqueue(frame);
                                break;
                            case 3:
                                deviceState.setState(6);
                                enqueue(frame);
                                break;
                            case 4:
                                deviceState.setState(7);
                                enqueue(frame);
                                break;
                        }
                    }
                }

                @Override
                public final void onUpdateDeviceSetting(Bundle bundle, OgscResumeInfo resumeInfo, int value, StatusInfo result) {
                    if (!result.isZeroCode()) {
                        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
                        String.format("[onUpdateDeviceSetting]error errorInfo= 0x%016x", result.getCode());
                        dataManager.setErrorInfo(result);
                    } else {
                        deviceState.setState(8);
                        if (deviceState.listener == null) {
                            DebugLog.eLogKind kind = DebugLog.eLogKind.S;
                        } else if (bundle != null && resumeInfo != null) {
                            EcgEventNotifier.getInstance().notifyUpdateDeviceSetting(bundle, resumeInfo, value);
                        } else {
                            DebugLog.eLogKind kind = DebugLog.eLogKind.S;
                        }
                    }
                }

                @Override
                public final void onGetVitalData(Bundle bundle, OgscResumeInfo resumeInfo, StatusInfo result) {
                    if (!result.isZeroCode()) {
                        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
                        String.format("[onGetVitalData]error errorInfo= 0x%016x", result.getCode());
                        dataManager.setErrorInfo(result);
                    } else {
                        dataManager.notifyResultRecording(bundle, resumeInfo);
                    }
                }

                @Override
                public final void onGetVitalDataCompleted(StatusInfo result) {
                    if (!result.isZeroCode()) {
                        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
                        String.format("[onGetVitalDataCompleted]error errorInfo= 0x%016x", result.getCode());
                        dataManager.setErrorInfo(result);
                    }
                }

                @Override
                public final void onTaskCommand(byte[] response, StatusInfo result) {
                    if (!result.isZeroCode()) {
                        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
                        String.format("[onTaskCommand]error errorInfo= 0x%016x", result.getCode());
                        dataManager.setErrorInfo(result);
                    } else {
                        if (response[1] == -80 && response[2] == 1) {
                            // The & 255 masks remove sign extension, so byte -1 becomes 255.
                            int event = response[10] & 255;
                            // Little-endian 16-bit value: byte 11 is the low half and byte 12 the
                            // high half, so 0x34 and 0x12 give 0x1234 = 4660.
                            int deviceValue = (response[11] & 255) | (response[12] & 255) << 8;
                            startWorker(event, deviceValue);
                        }

                    }
                }
            };

            EcgManager manager = ecgController;
            String tag = EcgManager.logTag;
            DebugLog.eLogKind logKind = DebugLog.eLogKind.S;
            // Cleared before scanning, so startStreaming's bleDevice check fails until something
            // sets a device again.
            manager.bleDevice = null;
            StatusInfo result;
            if (manager.cancelCode != 0) {
                result = new StatusInfo(206158430208L, 0);
            } else {
                // The listener is installed only when no cancel is pending; with cancelCode set,
                // the scan is skipped entirely.
                manager.listener = listener;
                String deviceIdentifier = manager.deviceId;
                DebugLog.debugInMethod("[EcgLib]", tag, logKind, "[bleStartScan]");
                // EcgManager itself is passed as the scan's callback object.
                result = OGSCManager.startScanWithDeviceUID(deviceIdentifier, null, 2, 60, manager);
                if (!result.isZeroCode()) {
                    String.format("[startScan]BLE Lib startScan call error. errorInfo 0x%016x", result.getCode());
                } else {
                    result = new StatusInfo(206158430208L, 0);
                }
            }
            if (!result.isZeroCode()) {
                String.format("[startScan]error errorInfo= 0x%016x", result.getCode());
                dataManager.setErrorInfo(result);
                deviceState.setState(12);
            }
        }
    }

    /**
     * Returns false only for a null frame, which ends the drain loop. Frames of type 2 or 255 are
     * filtered and gap-filled, and every non-null frame then enters processedQueue. When
     * connected, it removes the oldest processed entry and stops streaming on type 4; otherwise it
     * posts [deviceValue, first sample number] to the view model.
     */
    private boolean handlePendingFrame(EcgFrame frame, int event, int deviceValue) {
        if (frame == null) {
            return false;
        } else {
            double[] samples = frame.samples;

            int processed = 0;
            if (frame.type == 2 || frame.type == 255) {
                double[] filtered;
                if (event != 2 && event != 3) {
                    // For events other than 2 and 3 the frame gets an unfiltered copy of its raw
                    // samples.
                    filtered = samples.clone();
                } else {
                    int[] timestamps = frame.sampleNumbers;
                    EcgFilterHolder filterHolder;
                    // The holder is created once under its class lock and never reset here, so
                    // filter history carries over from one frame to the next.
                    synchronized (EcgFilterHolder.class) {
                        if (EcgFilterHolder.instance == null) {
                            EcgFilterHolder.instance = new EcgFilterHolder();
                        }
                        filterHolder = EcgFilterHolder.instance;
                    }
                    // With null or empty samples, filtered is null; sampleNumbers must still have
                    // an entry for the read of element 0 below.
                    if (samples != null && samples.length != 0) {
                        int length = samples.length;
                        FilterBank filterBank = filterHolder.filterBank;
                        // Second-order IIR stage, applied in place
                        for (int i = 0; i < samples.length; i++) {
                            FilterState stage = filterBank.stages[0];
                            double input = samples[i];
                            FilterBank.Coefficients coefficients = stage.coefficients;
                            // A direct-form biquad: output = c0·x + c1·x[n-1] + c2·x[n-2] −
                            // c3·y[n-1] − c4·y[n-2]; only the first stage of the bank is used.
                            double feedback = -coefficients.coef3 * stage.prevOutput - stage.prevOutput2 * coefficients.coef4;
                            double sum = coefficients.coef0 * input + feedback;
                            double output = stage.prevInput2 * coefficients.coef2 + (coefficients.coef1 * stage.prevInput + sum);
                            // The histories shift only after the output is computed, and each
                            // older slot is copied before the newer one is overwritten.
                            stage.prevOutput2 = stage.prevOutput;
                            stage.prevOutput = output;
                            stage.prevInput2 = stage.prevInput;
                            stage.prevInput = input;
                            // samples is the frame's own array, so the raw values are overwritten
                            // and later steps read the IIR output.
                            samples[i] = output;
                        }
                        filtered = new double[length];
                        // Baseline correction around 1023, holding the baseline after a detected spike
                        for (int i = 0; i < length; i++) {
                            // sampleBuffer holds the last 17 samples, with slot 0 newest;
                            // weightBuffer is a 5-slot ring written backwards at bufferIndex.
                            SmoothingState smoothing = filterHolder.smoothing;
                            int index = timestamps[i];
                            double sample = samples[i];
                            // The first sample after a reset seeds slot 0 of both buffers and sets
                            // the next write position to 4, without shifting.
                            if (!smoothing.isSmooth) {
                                smoothing.isSmooth = true;
                                smoothing.sampleBuffer[0] = sample;
                                smoothing.weightBuffer[0] = sample;
                                smoothing.bufferIndex = 4;
                            } else {
                                for (int s = 16; s > 0; s--) {
                                    smoothing.sampleBuffer[s] = smoothing.sampleBuffer[s - 1];
                                }
                                // While isStable holds, the newest slot repeats the previous
                                // value, so new samples stay out of the average. The hold ends
                                // once index exceeds sampleCount + 26; a spike at sample 100 is
                                // held through sample 126.
                                if (!smoothing.isStable) {
                                    smoothing.sampleBuffer[0] = sample;
                                } else {
                                    smoothing.sampleBuffer[0] = smoothing.sampleBuffer[1];
                                    if (index > smoothing.sampleCount + 26) {
                                        smoothing.isStable = false;
                                    }
                                }
                                short pos = smoothing.bufferIndex;
                                smoothing.weightBuffer[pos] = sample;
                                // Writes go 4, 3, 2, 1, 0, then wrap to 4.
                                short next = (short) (pos - 1);
                                if (next < 0) {
                                    next = 4;
                                }
                                smoothing.bufferIndex = next;
                            }
                            // One past the next write slot is the slot just written, so weight 0
                            // meets the newest value and weight 4 the oldest as readPos moves
                            // forward.
                            int readPos = (short) (smoothing.bufferIndex + 1);
                            if (readPos > 4) {
                                readPos = 0;
                            }
                            double weighted = 0.0;
                            for (int k = 0; k < 5; k++) {
                                weighted = SmoothingState.SIGNAL_WEIGHTS[k] * smoothing.weightBuffer[readPos] + weighted;
                                readPos++;
                                if (readPos >= 5) {
                                    readPos = 0;
                                }
                            }
                            // Samples numbered below 17 keep this 1023 output because the 17-slot
                            // window is not yet trusted.
                            double output = 1023.0;
                            // A spike is a weighted sum above 568 (568 / 4 + 1023 = 1165),
                            // accepted only 20 or more samples after the last one. On acceptance,
                            // sampleCount records its index and isFlagged is set; the next sample
                            // is within 20 of sampleCount, so it clears the flag again.
                            if (index < smoothing.sampleCount + 20 || !(weighted / 4.0 + 1023.0 > 1165.0)) {
                                smoothing.isFlagged = false;
                                smoothing.isFirst = true;
                            } else if (smoothing.isFirst) {
                                smoothing.isFirst = false;
                                smoothing.sampleCount = index;
                                smoothing.isFlagged = true;
                            }
                            if (17 <= index) {
                                // On a spike, the 12 newest slots are overwritten with slot 12, an
                                // older value, so the spike leaves the average, and the hold
                                // starts.
                                if (smoothing.isFlagged) {
                                    for (int s = 0; s < 12; s++) {
                                        smoothing.sampleBuffer[s] = smoothing.sampleBuffer[12];
                                    }
                                    smoothing.isStable = true;
                                }
                                double total = 0.0;
                                for (int s = 0; s < 17; s++) {
                                    total += smoothing.sampleBuffer[s];
                                }
                                // Shifts the signal so the 17-sample mean sits at 1023: a mean of
                                // 1100 and a sample of 1150 give 1073.
                                output = sample - (total / 17.0 - 1023.0);
                                // Negative outputs become 30 and outputs above 2047 become 2042.
                                if (0.0 > output) {
                                    output = 30.0;
                                } else if (output > 2047.0) {
                                    output = 2042.0;
                                }
                            }
                            filtered[i] = output;
                        }
                    } else {
                        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
                        filtered = null;
                    }
                }

                frame.setFiltered(filtered);
                // Needs at least one sample number; for types 3 and 4 processed stays 0.
                processed = frame.sampleNumbers[0];

                // Fill skipped indices with placeholder frames of 8 samples each
                for (int current = streamOffset + 8; current < processed; current += 8) {
                    DebugLog.eLogKind kind = DebugLog.eLogKind.S;
                    // Each placeholder copies the frame, gets 8 consecutive sample numbers and the
                    // fixed gap samples, and is queued before the real frame to keep sample order.
                    // With streamOffset 0 and a frame starting at 24, this loop adds placeholders
                    // for 8..15 and 16..23.
                    EcgFrame subframe = new EcgFrame(frame);
                    int[] sequence = new int[8];

                    for (int offset = 0; offset < 8; ++offset) {
                        sequence[offset] = current + offset;
                    }

                    subframe.sampleNumbers = sequence.clone();
                    subframe.setFiltered(EcgFrame.GAP_SAMPLES);
                    synchronized (processedQueue) {
                        processedQueue.add(subframe);
                    }
                }

                // Updated only by data frames, so frames of types 3 and 4 never move the gap-fill
                // position.
                streamOffset = processed;
            }

            synchronized (processedQueue) {
                processedQueue.add(frame);
            }

            // When connected, the oldest processed entry is polled here. A type-4 frame then stops
            // streaming, which acts only once per stopRequested.
            if (deviceState.isConnected()) {
                takeProcessed();
                if (frame.type == 4) {
                    stopStreaming();
                }
            } else {
                // processed is 0 unless this was a type 2 or 255 frame.
                Integer[] status = new Integer[]{ deviceValue, processed };
                ResultSink listener = deviceState.listener;
                if (listener == null) {
                    DebugLog.eLogKind kind = DebugLog.eLogKind.S;
                } else {
                    // The listener must be an EcgViewModel.ResultSinkAdapter or this cast throws
                    // ClassCastException; postValue lets this worker thread update LiveData, which
                    // delivers on the main thread.
                    EcgViewModel viewModel = ((EcgViewModel.ResultSinkAdapter) listener).owner;
                    if (viewModel.resultData == null) {
                        viewModel.resultData = new MutableLiveData<>();
                    }
                    viewModel.resultData.postValue(status);
                }
            }

            return true;
        }
    }

    /**
     * One-shot via scanning. Requires no pending cancel, an installed listener and a device,
     * checked in that order. It then registers the streaming callback, resets the manager's
     * smoothing state and sends an 8-byte task command. A failure records the error and cancels
     * the connection; if the cancel also fails, onConnect(0, …) sets state 12 and resets.
     */
    public final void startStreaming() {
        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
        if (!scanning) {
            scanning = true;
            EcgManager manager = ecgController;
            String tag = EcgManager.logTag;
            DebugLog.eLogKind logKind = DebugLog.eLogKind.S;
            StatusInfo result;
            if (manager.cancelCode != 0) {
                result = new StatusInfo(206158430208L, 0);
            } else if (manager.listener == null) {
                result = new StatusInfo(206158430208L, 1);
            } else if (manager.bleDevice == null) {
                result = new StatusInfo(206158430208L, 1);
            } else {
                manager.lastFrame = null;
                DebugLog.debugInMethod("[EcgLib]", tag, logKind, "[bleSetStreamingCallback]");
                manager.bleDevice.sendSingle(manager);
                // Baseline 1023 in all 17 sample slots and 5 ring slots with flags cleared, so a
                // new stream inherits no spike hold; isSmooth false makes the next sample reseed.
                SmoothingState smoothing = manager.stateHolder.smoothing;
                smoothing.isSmooth = false;
                smoothing.isFlagged = false;
                smoothing.sampleCount = 0;
                smoothing.isFirst = true;
                smoothing.isStable = false;
                for (int i = 0; i < 17; i++) {
                    smoothing.sampleBuffer[i] = 1023.0;
                }
                for (int i = 0; i < 5; i++) {
                    smoothing.weightBuffer[i] = 1023.0;
                }
                smoothing.bufferIndex = 0;
                byte[] command = {8, 48, 1, 0, 0, 0, 0, 0};
                // The last byte is filled with manager.computeChecksum(command, 7) before the
                // command is sent.
                command[7] = manager.computeChecksum(command, 7);
                result = manager.sendTaskCommand(command, manager);
                if (!result.isZeroCode()) {
                    DebugLog.errorInMethod("[EcgLib]", EcgManager.logTag, DebugLog.eLogKind.M,
                            new StringBuilder("[startStreaming]OGSCDevice sendTaskCommand call error(").append(result.getCode())
                            .append(")").toString());
                } else {
                    result = new StatusInfo(206158430208L, 0);
                }
            }
            if (!result.isZeroCode()) {
                DebugLog.eLogKind errorKind = DebugLog.eLogKind.S;
                String.format("[startStreaming]error errorInfo= 0x%016x", result.getCode());
                this.dataManager.setErrorInfo(result);
                StatusInfo cancelResult = this.ecgController.cancelConnect(false, 5);
                if (!cancelResult.isZeroCode()) {
                    this.streamCallback.onConnect(0, cancelResult);
                }
            }
        }

    }

    /**
     * One-shot via stopRequested; on failure it falls back to cancelConnect, then to onConnect(0,
     * …) as startStreaming does.
     */
    public final void stopStreaming() {
        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
        if (!stopRequested) {
            stopRequested = true;
            StatusInfo result = ecgController.stopStreaming(0);
            if (!result.isZeroCode()) {
                String.format("[stopStreaming]error errorInfo= 0x%016x", result.getCode());
                this.dataManager.setErrorInfo(result);
                result = this.ecgController.cancelConnect(false, 5);
                if (!result.isZeroCode()) {
                    this.streamCallback.onConnect(0, result);
                }
            }
        }

    }

    public final void resetDevice() {
        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
        // Skipped only when state is 7 and mode is 0; otherwise the controller, DeviceState,
        // EcgManager and notifier are all reset.
        if (this.deviceState.state != 7 || this.deviceState.mode != 0) {
            this.resetState();
            this.deviceState.reset();
            this.ecgController.resetState();
            this.dataManager.reset();
        }

    }

    /**
     * Acts only while mode is 0, so once a non-zero mode is stored, later calls do nothing until
     * something sets it back to 0. byUser is used only by cancelConnect for states 1, 7 and 9.
     */
    public final void handleStateChange(boolean byUser, int mode) {
        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
        DeviceState state = this.deviceState;
        int currentMode = state.mode;
        if (currentMode == 0) {
            StatusInfo result;
            if (currentMode != mode) {
                state.mode = mode;
            }

            switch (state.state) {
                case -1:
                case 8:
                case 10:
                case 11:
                    // With mode just stored as 3, resetDevice's guard passes and the full reset
                    // runs.
                    if (mode == 3) {
                        result = new StatusInfo(206158430208L, 0);
                        dataManager.notifyConnectCancel(result);
                        resetDevice();
                    }
                    break;
                case 0:
                    ecgController.stopScan(mode);
                    return;
                case 1:
                case 7:
                case 9:
                    result = ecgController.cancelConnect(byUser, mode);
                    if (!result.isZeroCode()) {
                        String.format("[cancel]connectCancel error errorInfo= 0x%016x", result.getCode());
                        dataManager.setErrorInfo(result);
                        return;
                    }
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    // A failed stop falls back to cancelConnect(false, 5); only if that also fails
                    // is onConnect(0, …) called, which sets state 12 and resets.
                    result = ecgController.stopStreaming(mode);
                    if (!result.isZeroCode()) {
                        String.format("[cancel]stopStreaming error errorInfo= 0x%016x", result.getCode());
                        dataManager.setErrorInfo(result);
                        StatusInfo cancelResult = ecgController.cancelConnect(false, 5);
                        if (!cancelResult.isZeroCode()) {
                            streamCallback.onConnect(0, cancelResult);
                            return;
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }
}
