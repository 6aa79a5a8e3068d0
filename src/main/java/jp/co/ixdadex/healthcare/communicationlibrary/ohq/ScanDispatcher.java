/*
 * Receives raw scan results for one PacketListener and passes them to it on the manager's handler
 * thread. While a result for a device waits or runs, later results for the same device are
 * dropped. Results whose device resolves to an OHQBleDevice are filtered with the manager's
 * filters and get their MSD parsed before the listener is called.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.PacketListener;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog.eLogKind;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import ble.BleDevice;
import ble.callback.MessageCallback;

class ScanDispatcher implements MessageCallback {
    final OhqBleManager outer;
    final PacketListener scanListener;
    final List filters;
    /**
     * Holds the devices whose results are queued or running on the handler; contains and remove go
     * by BleDevice equality.
     */
    private final List seenDevices; // devices whose advertisement is being handled

    ScanDispatcher(OhqBleManager outer, PacketListener scanListener, List filters) {
        this.outer = outer;
        this.scanListener = scanListener;
        this.filters = filters;
        seenDevices = new ArrayList<>();
    }

    @Override
    public void onMessage(BleDevice bleDevice, int returnCode, Bundle returnBundle, StatusInfo error) {
        OhqLog.logMethodStatus(OhqBleManager.TAG, "startScan:onScan", eLogKind.S);

        // A null device is never tracked, so results with no device are always queued.
        synchronized (seenDevices) {
            if (bleDevice != null) {
                if (seenDevices.contains(bleDevice)) {
                    OhqLog.logTag(OhqBleManager.TAG, eLogKind.M, "onScan skip ", bleDevice.getAddress());
                    return;
                } else {
                    seenDevices.add(bleDevice);
                }
            }
        }

        // Posted so the listener runs on the manager's single handler thread, apart from the BLE
        // layer's callback thread.
        outer.handler.post(() -> {
            synchronized (outer.scanListenerMap) {
                // A non-zero error removes this listener from scanListenerMap, but the error is
                // still passed to the listener below.
                if (error != null && !error.isZeroCode()) {
                    OhqLog.logTag(OhqBleManager.TAG, eLogKind.M, "error = [", error, "]");
                    outer.scanListenerMap.remove(scanListener);
                }
                OHQBleDevice ohqDevice = OHQBleDevice.getInstance(bleDevice, outer.context);
                // A device with a retry count of 4 is not reported. A null ohqDevice skips the
                // filters and is reported as null. Any other device reaches the listener only if
                // every filter accepts the result.
                if (ohqDevice != null && ohqDevice.getRetryCount() == 4) {
                    OhqLog.logTag(OhqBleManager.TAG, eLogKind.M, "ignore advertise of ", ohqDevice.getDeviceName());
                } else if (ohqDevice == null || outer.matchesAllFilters(filters, returnBundle)) {
                    // all pass, notify to callback
                    //Parsing and retaining adData for additional filtering on the scanListener side
                    if (returnBundle != null) {
                        // Adds the parsed MSD under parseMsd in the same Bundle the listener
                        // receives, so the listener can filter further without parsing it again.
                        returnBundle.putBundle("parseMsd", outer.parseMsdData(returnBundle));

                        // Keep the MSD of the advertisement on the device
                        if (ohqDevice != null) {
                            // The raw MSD is stored on the device only when there is one to store.
                            Bundle adDataParse = returnBundle.getBundle("parseDatas");
                            if (adDataParse != null) {
                                byte[] msd = adDataParse.getByteArray("MSD");
                                if (msd != null) {
                                    ohqDevice.storeInformation("OHQBleDeviceMsdData", msd);
                                }
                            }
                        }
                    }
                    OhqLog.logMethod(OhqBleManager.TAG, "startScan:scanListener.onScan", eLogKind.S, (ohqDevice != null) ? ohqDevice.getDeviceName() : "null", ",", returnCode, ",", error);
                    scanListener.onPacket(ohqDevice, returnCode, returnBundle, error);
                    OhqLog.logMethod(OhqBleManager.TAG, "startScan:scanListener.onScan", eLogKind.E);

                }
            }

            // Allow the device to be reported again
            synchronized (seenDevices) {
                // Runs after the listener returns, so the next result from this device is accepted
                // only after this one is handled.
                if (bleDevice != null) {
                    seenDevices.remove(bleDevice);
                }
            }
        });

        OhqLog.logMethodStatus(OhqBleManager.TAG, "startScan:onScan", eLogKind.E);
    }
}
