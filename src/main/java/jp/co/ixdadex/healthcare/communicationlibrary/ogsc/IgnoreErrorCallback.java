/*
 * Delivers an error status, with null results, to whichever pending application callback is set,
 * so a failed operation still completes for its caller. The callbacks are checked in a fixed
 * order: connection, device-setting read, setting write, measurement count, then list. Only the
 * first non-null one is notified, and the rest receive nothing. Each notification is posted to the
 * device handler rather than called directly.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import app.callback.BundleCallback;
import app.callback.CountCallback;
import app.callback.FlagCallback;
import app.callback.ProgressCallback;
import app.callback.StringCallback;

import ble.statemachine.function.Action;

/**
 * Internal class.
 */
class IgnoreErrorCallback implements Action {
    final OGSCWlpDevice device;

    IgnoreErrorCallback(final OGSCWlpDevice device) {
        this.device = device;
    }

    @Override
    @SuppressWarnings({"all"})
    public void execute(Object o, Object... args) {
        OgscLog.i(device.logTag, "notifyIgnoreError", DebugLog.eLogKind.S);
        // The status must be the first event argument. Any other type ends the method without
        // notifying anyone and without the closing log entry.
        Object arg = args[0];
        if (!(arg instanceof StatusInfo)) {
            return;
        }
        final StatusInfo status = (StatusInfo) arg;
        // The order matters here. If both a connection callback and a list callback are set, only
        // the connection callback hears about the error.
        if (device.connectionCallback != null) {
            final StringCallback callback = device.connectionCallback;
            // The callback is copied into a final local before posting, so the lambda uses the
            // callback seen at this moment.
            device.postToHandler(() -> {
                OgscLog.d(device.logTag, "notifyIgnoreError:callback.onGetProductIndex", DebugLog.eLogKind.S, "null,", status);
                callback.onStringReceived(null, status);
                OgscLog.d(device.logTag, "notifyIgnoreError:callback.onGetProductIndex", DebugLog.eLogKind.E);
            });
        } else if (device.deviceSettingCallback != null) {
            final BundleCallback callback = device.deviceSettingCallback;
            device.postToHandler(() -> {
                OgscLog.d(device.logTag, "notifyIgnoreError:callback.onGetDeviceSetting", DebugLog.eLogKind.S, "null,", status);
                callback.onBundleReceived(null, status);
                OgscLog.d(device.logTag, "notifyIgnoreError:callback.onGetDeviceSetting", DebugLog.eLogKind.E);
            });
        } else if (device.resultCallback != null) {
            final FlagCallback callback = device.resultCallback;
            device.postToHandler(() -> {
                OgscLog.d(device.logTag, "notifyIgnoreError:callback.onSetDeviceSetting", DebugLog.eLogKind.S, "null,null,", status);
                callback.onFlagResult(null, null, status);
                OgscLog.d(device.logTag, "notifyIgnoreError:callback.onSetDeviceSetting", DebugLog.eLogKind.E);
            });
        } else if (device.measurementListener != null) {
            // The measurement count and list callbacks both receive null data and false for their
            // third argument.
            final CountCallback callback = device.measurementListener;
            device.postToHandler(() -> {
                OgscLog.d(device.logTag, "notifyIgnoreError:callback.onGetVitalDataCompleted", DebugLog.eLogKind.S, "null,null,false,", status);
                callback.countItems(null, null, false, status);
                OgscLog.d(device.logTag, "notifyIgnoreError:callback.onGetVitalDataCompleted", DebugLog.eLogKind.E);
            });
        } else if (device.listCallback != null) {
            final ProgressCallback callback = device.listCallback;
            device.postToHandler(() -> {
                OgscLog.d(device.logTag, "notifyIgnoreError:callback.onGetVitalDataCompleted", DebugLog.eLogKind.S, "null,null,false,", status);
                callback.onListResult(null, null, false, status);
                OgscLog.d(device.logTag, "notifyIgnoreError:callback.onGetVitalDataCompleted", DebugLog.eLogKind.E);
            });
        }
        OgscLog.e(device.logTag, "notifyIgnoreError", DebugLog.eLogKind.E);
    }
}
