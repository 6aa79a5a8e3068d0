package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import ble.support.EventLog;
import androidx.work.WorkManager;

/**
 * Auto boot processing of the device
 */
public class OGSCAutoBooter {

    /** Dedicated Log Tag */
    private final String tag = "OGSCAutoBooter";

    /** Handler that processes the scan requests on a background thread */
    private final Handler handler;

    /** Application Context */
    private final Context context;

    /**
     * OGSCAutoBooter class constructor
     */
    protected OGSCAutoBooter(Context context) {
        OgscLog.logWithTag(tag, DebugLog.eLogKind.S);

        this.context = context;

        // handler initialization
        HandlerThread handlerThread = new HandlerThread("OGSCAutoBooter");
        // The thread is never quit and lives as long as the process.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        // module initialize.
        ScanPendingIntentReceiver.init(this.context);
        // Until this runs, appContext is null and startWorker and stopWorker only log a warning.
        PeriodicWorker.init(this.context);
    }

    /**
     * Adds a scan filter for the device, starts the periodic worker if scanning started and stops it otherwise
     */
    public synchronized void startDeviceScan(String deviceUuid) {
        OgscLog.logWithTag(tag, DebugLog.eLogKind.S, deviceUuid);
        // Filter changes and restarts run in post order on the single handler thread, so the
        // static filter list is only touched there, and the 100 ms pause in restartScan never
        // blocks the caller.
        handler.post(() -> {
            // A failed add (no scanner, or start rejected) cancels the worker because no scan is
            // left running.
            if (ScanPendingIntentReceiver.addFilterAndScan(deviceUuid)) {
                PeriodicWorker.startWorker();
            } else {
                PeriodicWorker.stopWorker();
            }
        });
    }

    /**
     * Removes the scan filter of the device and stops the periodic worker if no scan remains
     */
    public synchronized void stopDeviceScan(String deviceUuid) {
        OgscLog.logWithTag(tag, DebugLog.eLogKind.S, deviceUuid);
        handler.post(() -> {
            if (ScanPendingIntentReceiver.removeFilterAndScan(deviceUuid)) {
                PeriodicWorker.stopWorker();
            }
        });
    }

    /**
     * PendingIntent reception class of scan filter
     */
    public static final class ScanPendingIntentReceiver extends BroadcastReceiver {

        /** scanner for using PendingIntent */
        private static PendingIntentScanner scanner;

        /** List of scan filters to be set */
        private static final List<ScanFilter> scanFilters = new ArrayList<>();

        /** PendingIntent */
        private static PendingIntent scanIntent;

        /** Tracer */
        private static EventLog tracer = new EventLog();

        /**
         * Initialization process
         * @param context application context
         */
        protected static void init(Context context) {
            OgscLog.logWithTag("ScanPendingIntentReceiver", DebugLog.eLogKind.S);
            tracer.add("initScanPendingIntentReceiver");

            // Scanner creation
            scanner = new PendingIntentScanner(context);

            // Generate PendingIntent
            Intent intent = new Intent(context, ScanPendingIntentReceiver.class);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // From Android 12 a PendingIntent must declare its mutability; it is left mutable so
            // the system can attach scan results to the broadcast.
            flags |= Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            // Request code 222 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every
            // init, so stopScan matches the intent a scan was started with.
            scanIntent = PendingIntent.getBroadcast(context, 222,
                    intent, flags);
            OgscLog.logWithTag("ScanPendingIntentReceiver", DebugLog.eLogKind.E);
        }

        /**
         * scan restart process
         * @return true:success, false:failure
         */
        private static boolean restartScan() {

            tracer.add("reStartScan");

            // stop the scan already set with the pending intent
            scanner.stopScan(scanIntent);

            // Error if scan filter is not set
            if (scanFilters.size() == 0) {
                return false;
            }

            try {
                // A 100 ms gap between stop and restart; an interrupt only shortens the wait, and
                // the restart still happens.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // nop
            }

            // start scanning with all filters
            return scanner.startScan2(scanFilters, scanIntent);
        }

        /**
         * Start scanning process
         * @param deviceAddress Device MAC Address
         * @return true:success add and scan start, false:failure
         */
        protected static boolean addFilterAndScan(String deviceAddress) {
            OgscLog.logWithTag("ScanPendingIntentReceiver", DebugLog.eLogKind.S, deviceAddress);
            tracer.add("startScanForRestore");

            if (scanner == null) {
                return false;
            }

            // Each address gets at most one filter; re-adding an existing address only restarts
            // the scan with the unchanged list.
            boolean contain = false;
            // Is the scan filter for the specified address set?
            for (ScanFilter scanFilter : scanFilters) {
                if (scanFilter.getDeviceAddress().equals(deviceAddress)) {
                    contain = true;
                }
            }

            if (!contain) {
                // Add a scan filter for the address
                scanFilters.add(new ScanFilter.Builder().setDeviceAddress(deviceAddress).build());
            }

            OgscLog.logWithTag("ScanPendingIntentReceiver", DebugLog.eLogKind.E);
            return restartScan();
        }

        /**
         * stop scan Process
         * @param deviceAddress Device MAC Address
         * @return true:no scan is running anymore, false:filter not found or scan still running
         */
        protected static boolean removeFilterAndScan(String deviceAddress) {
            OgscLog.logWithTag("ScanPendingIntentReceiver", DebugLog.eLogKind.S, deviceAddress);

            tracer.add("stopScanForRestore");

            if (scanner == null) {
                // A missing scanner means no scan can be running.
                return true;
            }

            // nothing to remove if scan filter is not set
            if (scanFilters.size() == 0) {
                // With no filters nothing is scanning, so true lets the caller cancel the worker.
                return true;
            }

            ScanFilter delFilter = null;
            for (ScanFilter scanFilter: scanFilters) {
                if (scanFilter.getDeviceAddress().equals(deviceAddress)) {
                    delFilter = scanFilter;
                    break;
                }
            }

            if (delFilter == null) {
                // An unknown address leaves the scan and worker untouched and returns false, so
                // the caller keeps the worker.
                return false;
            }

            scanFilters.remove(delFilter);

            OgscLog.logWithTag("ScanPendingIntentReceiver", DebugLog.eLogKind.E);
            // restartScan returns false when the list is now empty or the restart failed; in both
            // cases the scan was already stopped, so true means nothing is scanning and the worker
            // can be cancelled.
            return !restartScan();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            OgscLog.logWithTag("ScanPendingIntentReceiver", DebugLog.eLogKind.S);

            // The scan results are not used in this library
            intent.getParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT);

            OgscLog.logWithTag("ScanPendingIntentReceiver", DebugLog.eLogKind.E);
        }
    }

    /**
     * PeriodicWorker Class
     */
    public static final class PeriodicWorker extends Worker {

        /** Period execution trigger */
        private static PeriodicWorkRequest workRequest;

        /** Application Context */
        private static Context appContext;

        /** Tracer */
        private static EventLog tracer = new EventLog();

        /**
         * Constructor of this class
         */
        public PeriodicWorker(Context context, WorkerParameters params) {
            super(context, params);
            tracer.add("PeriodicWorker");
            OgscLog.logWithTag("PeriodicWorker", DebugLog.eLogKind.SE);
        }

        /**
         * Initialization process
         * @param context Application context
         */
        protected static void init(Context context) {
            OgscLog.logWithTag("PeriodicWorker", DebugLog.eLogKind.S);
            tracer.add("initPeriodicWorker");

            // Executes start processing at 15 minute intervals
            PeriodicWorkRequest.Builder builder =
                    new PeriodicWorkRequest.Builder(PeriodicWorker.class, 15, TimeUnit.MINUTES).addTag("PeriodicWorkerOGSC");
            // 15 minutes is the shortest interval WorkManager accepts for periodic work.
            workRequest = builder.build();

            appContext = context;
            OgscLog.logWithTag("PeriodicWorker", DebugLog.eLogKind.E);
        }

        /**
         * Enqueues the periodic work
         */
        protected static void startWorker() {
            OgscLog.logWithTag("PeriodicWorker", DebugLog.eLogKind.S);
            tracer.add("startWorker");

            // Start only once
            if (appContext != null) {
                try {
                    // Check the execution state. Does not start if running state
                Future workInfos = WorkManager
                        .getInstance(appContext)
                        .getWorkInfosByTag("PeriodicWorkerOGSC");
                    // Any state other than CANCELLED counts as present, so at most one live
                    // request with this tag is enqueued.
                    for (WorkInfo workInfo : (List<WorkInfo>) workInfos.get()) {
                        switch (workInfo.getState()) {
                            case CANCELLED:
                                // Cancelled work does not count, do nothing
                                break;
                            default:
                                OgscLog.logWithTag("PeriodicWorker", DebugLog.eLogKind.M,"already enqueued");
                                tracer.add("already enqueued");
                                return; // 現在処理中ないしはWaiting(queue)のJOBがある場合は次のJOBをEnqueueしてはいけない
                        }
                    }
                }
                catch (Exception e)
                {
                    // If the state query fails, the request is enqueued anyway.
                    OgscLog.logWarningWithMethod("PeriodicWorker", "startWorker", DebugLog.eLogKind.M, e.getMessage());
                }

                tracer.add("enqueue");
                // A new request with a fresh id is built for every enqueue, so a cancelled one does not block it.
                workRequest = new PeriodicWorkRequest.Builder(PeriodicWorker.class, 15, TimeUnit.MINUTES).addTag("PeriodicWorkerOGSC").build();
                WorkManager.getInstance(appContext).enqueue(workRequest);
            } else {
                OgscLog.logWarningWithMethod("PeriodicWorker", "startWorker", DebugLog.eLogKind.M, "uninitialized PeriodicWorker");
            }
            OgscLog.logWithTag("PeriodicWorker", DebugLog.eLogKind.E);
        }

        /**
         * Stop Periodic Execution
         */
        protected static void stopWorker() {
            OgscLog.logWithTag("PeriodicWorker", DebugLog.eLogKind.S);
            tracer.add("stopWorker");

            if (appContext != null) {
                tracer.add("cancelAllWorkByTag");
                // Cancels every request carrying the tag, including any enqueued twice.
                WorkManager.getInstance(appContext)
                        .cancelAllWorkByTag("PeriodicWorkerOGSC");
            } else {
                OgscLog.logWarningWithMethod("PeriodicWorker", "stopWorker", DebugLog.eLogKind.M, "uninitialized PeriodicWorker");
            }
            OgscLog.logWithTag("PeriodicWorker", DebugLog.eLogKind.E);
        }

        @Override
        public ListenableWorker.Result doWork() {
            OgscLog.logWithTag("PeriodicWorker", DebugLog.eLogKind.SE);

            // no periodic work is done here
            return ListenableWorker.Result.success();
        }
    }

    /**
     * BLE Scanner
     */
    public static class PendingIntentScanner {

        /** Tracer */
        private static EventLog tracer = new EventLog();

        /** BLE scanner */
        private BluetoothLeScanner leScanner;

        /** Main scan setting (first match) */
        private ScanSettings mainSettings;

        /** Sub scan setting (all matches) */
        private ScanSettings subSettings;

        /**
         * BluetoothScannerForPendingIntent Class constructor
         * @param context Application context
         */
        public PendingIntentScanner(Context context) {

            // Main scan setting
            mainSettings = new ScanSettings.Builder()
                    .setCallbackType(ScanSettings.CALLBACK_TYPE_FIRST_MATCH)
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
                    .build();

            // Sub scan setting
            subSettings = new ScanSettings.Builder()
                    .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
                    .build();

            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                if (bluetoothAdapter != null) {
                    // scanner creation
                    leScanner = bluetoothAdapter.getBluetoothLeScanner();
                } else {
                    OgscLog.logWarningWithMethod("BluetoothScannerForPendingIntent", "BluetoothScannerForPendingIntent", DebugLog.eLogKind.E,"BluetoothAdapter is null");
                    leScanner = null;
                }
            } else {
                OgscLog.logWarningWithMethod("BluetoothScannerForPendingIntent", "BluetoothScannerForPendingIntent", DebugLog.eLogKind.E, "BluetoothManager is null");
                leScanner = null;
            }
        }

        /**
         * Start Scanning
         * Falls back to the sub scan setting if the main one is rejected with a SecurityException.
         * @param scanFilters  Scan Filter
         * @param pendingIntent Pending Intent
         * @return true:success start scanning, false: failure
         */
        public boolean startScan2(List<ScanFilter> scanFilters, PendingIntent pendingIntent) {

            // error if scanner is null
            if (leScanner == null) {
                return false;
            }

            try {
                int result;
                // exception occurrence if rejected scan setting by OS
                result = leScanner.startScan(scanFilters, mainSettings, pendingIntent);
                // The returned status code is logged; a non-zero code means the scan did not start.
                OgscLog.logWithTag("BluetoothScannerForPendingIntent", DebugLog.eLogKind.M,"startScan(scanSettings_main) result = ", result);
                if (result != 0) {
                    return false;
                }
            } catch (SecurityException ee) {
                try {
                    int result;
                    // retry with the sub scan setting
                    result = leScanner.startScan(scanFilters, subSettings, pendingIntent);
                    OgscLog.logWithTag("BluetoothScannerForPendingIntent", DebugLog.eLogKind.M,"startScan(scanSettings_sub) result = ", result);
                    if (result != 0) {
                        return false;
                    }
                } catch (Exception e) {
                    OgscLog.logWarningWithMethod("BluetoothScannerForPendingIntent", "startScan", DebugLog.eLogKind.M, e.getMessage());
                    OgscLog.logWarningWithMethod("BluetoothScannerForPendingIntent", "startScan", DebugLog.eLogKind.E, "can not call startScan");
                    return false;
                }
            } catch (Exception ex) {
                OgscLog.logWarningWithMethod("BluetoothScannerForPendingIntent", "startScan", DebugLog.eLogKind.E, ex.getMessage());
                return false;
            }

            return true;
        }

        /**
         * stop scanning
         * @param pendingIntent pending intent
         */
        public void stopScan(PendingIntent pendingIntent) {

            // stop scan
            if (leScanner != null) {
                try {
                    // Exceptions are logged and swallowed so that a restart still goes on to start
                    // the new scan.
                    leScanner.stopScan(pendingIntent);
                } catch (Exception e) {
                    tracer.add("exception occurrence.");
                    OgscLog.logWarningWithMethod("BluetoothScannerForPendingIntent", "stopScan", DebugLog.eLogKind.E, e.getMessage());
                }
            }
        }
    }
}
