/*
 * Reports the outcome of a device-setting write. Without an active connection it returns at once.
 * Otherwise it builds a filtered copy of the cached settings when the write succeeded. It picks
 * the result callback, or the measurement listener when there is none. It then posts one delivery
 * to the device handler with the settings, the time-setting state and the last status.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import app.callback.CountCallback;
import app.callback.FlagCallback;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.BundleUtils;

import ble.statemachine.function.Action;

/**
 * Internal class.
 */
class SetDeviceSettingCallback implements Action {
    final OGSCWlpDevice device;

    SetDeviceSettingCallback(OGSCWlpDevice device) {
        this.device = device;
    }

    @Override
    public void execute(Object o, Object... args) {
        OgscLog.i(device.logTag, "onSetDeviceSetting", DebugLog.eLogKind.S);

        // A late asynchronous completion that arrives after disconnection is dropped, and no
        // callback fires.
        if (!device.hasActiveConnection()) {
            //
            // Ignore the asynchronous callback.
            //
            return;
        }

        Bundle bundle = null;
        // The settings bundle is sent only when the last status has a zero code and a cached
        // bundle exists. In every other case the callback receives null data.
        if (device.lastResult.isZeroCode() && (device.cachedBundle != null)) {
            bundle = device.filterUserSettings(BundleUtils.copy(device.cachedBundle));
        }

        FlagCallback flagCallback = null;
        CountCallback countCallback = null;
        // The result callback takes priority. The measurement listener is used only when the
        // result callback is absent, and the listener may itself be null, which leads to the
        // logging branch.
        if (device.resultCallback != null) {
            flagCallback = device.resultCallback;
        } else {
            countCallback = device.measurementListener;
        }

        //
        // Issue callback.
        //
        final TimeSetting ts = device.deviceSettingSource;
        // The flag is false when there is no time-setting source, so the flag callback never
        // receives a null Boolean.
        final Boolean timeSetFlag = ts != null && ts.getIsSetting();
        final StatusInfo status = device.lastResult;
        final Bundle b = bundle;
        final FlagCallback flag = flagCallback;
        final CountCallback count = countCallback;
        device.postToHandler(() -> {
            if (flag != null) {
                OgscLog.d(device.logTag, "onSetDeviceSetting:callback.onSetDeviceSetting", DebugLog.eLogKind.S, timeSetFlag, ",", status);
                OgscLog.i(device.logTag, "onSetDeviceSetting:callback.onSetDeviceSetting", DebugLog.eLogKind.S, b);
                flag.onFlagResult(b, timeSetFlag, status);
                OgscLog.d(device.logTag, "onSetDeviceSetting:callback.onSetDeviceSetting", DebugLog.eLogKind.E);
            } else if (count != null) {
                OgscLog.d(device.logTag, "onSetDeviceSetting:callback.onGetVitalDataCompleted", DebugLog.eLogKind.S, ts, ",", false, ",", status);
                OgscLog.i(device.logTag, "onSetDeviceSetting:callback.onGetVitalDataCompleted", DebugLog.eLogKind.S, b);
                count.countItems(b, ts, false, status);
                OgscLog.d(device.logTag, "onSetDeviceSetting:callback.onGetVitalDataCompleted", DebugLog.eLogKind.E);
            } else {
                OgscLog.v(device.logTag, "onSetDeviceSetting", DebugLog.eLogKind.M, "callback is null.");
            }
        });

        OgscLog.e(device.logTag, "onSetDeviceSetting", DebugLog.eLogKind.E);
    }
}
