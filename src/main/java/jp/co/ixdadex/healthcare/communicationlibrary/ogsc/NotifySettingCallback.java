/*
 * Completes a notification-setting request. execute resets the device's notification state, reads
 * the last status, and posts a DeviceRunnable to the device handler. That runnable carries this
 * action, the completion callback and the status. The static helper delivers a status to a
 * completion callback, and logs instead when the callback is null.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import app.callback.CompletionCallback;

import ble.statemachine.function.Action;

/**
 * Internal class.
 */
class NotifySettingCallback implements Action {
    final OGSCWlpDevice device;

    NotifySettingCallback(OGSCWlpDevice device) {
        this.device = device;
    }

    public static void invokeSetNotificationCallback(NotifySettingCallback self, CompletionCallback callback, StatusInfo status) {
        OGSCWlpDevice device = self.device;

        if (callback != null) {
            OgscLog.d(device.logTag, "callback.onSetNotificationSetting", DebugLog.eLogKind.S, status);
            callback.onComplete(status);
            OgscLog.d(device.logTag, "callback.onSetNotificationSetting", DebugLog.eLogKind.E);
        } else {
            OgscLog.v(device.logTag, "onSetNotifySetting", DebugLog.eLogKind.M, "callback is null.");
        }
    }

    @Override
    public void execute(Object o, Object... args) {
        OgscLog.i(device.logTag, "onSetNotifySetting", DebugLog.eLogKind.S);
        // The notification state is reset on this thread before the delivery is queued, so it is
        // already cleared when the callback later runs on the handler.
        device.resetNotification();
        StatusInfo status = device.lastResult;
        device.postToHandler(new DeviceRunnable(this, device.completionCallback, status));
        OgscLog.e(device.logTag, "onSetNotifySetting", DebugLog.eLogKind.E);
    }
}
