/*
 * Maps the device's active state to a connection step: 1 is disconnected, 2 is command queue
 * running, 3 is connected and 4 is disconnecting. When the step changes, or a repeat must be
 * reported, it posts the old step, the new step and a result to the device's command callback
 * through its handler. While disconnected it may also replace the disconnect result and save the
 * device's address and extra data to preferences. The step is written back to the device at the
 * end of every call, and the next call compares against it.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.BaseBundle;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Locale;

import app.callback.ResultDispatcher;
import ble.BleErrors;
import ble.statemachine.function.Action;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import result.ResultFactory;

/**
 * Works out the current connection step and reports changes to the registered callback.
 */
class NotifyStateCallback implements Action{

    final OGSCWlpDevice device;

    NotifyStateCallback(OGSCWlpDevice device) {
        this.device = device;
    }

    @Override
    public void execute(Object event, Object... args) {
        OgscLog.logEndWithMethod(this.device.logTag, "notifyState", DebugLog.eLogKind.S);

        // Starts as a zero-code success. It is replaced by args[0] only on entering step 1 or on a
        // repeat of step 2, so callers must pass a StatusInfo first in those cases.
        StatusInfo lastResult = ResultFactory.create(0);
        int connectionStepCurrent = this.device.connectionStep;
        // Stays equal to the current step when none of the four states is active.
        int connectionStepNew = this.device.connectionStep;

        if (this.device.disconnectedState.isActive()) {
            connectionStepNew = 1;
            if (connectionStepCurrent != connectionStepNew) {
                lastResult = (StatusInfo)args[0];
                // a disconnect during an active connection reports the result of the last operation instead
                if (this.device.hasActiveConnection() && (lastResult.getCode() == BleErrors.UNEXPECTED_DISCONNECT || lastResult.getCode() == BleErrors.LINK_LOSS)) {
                    // A clean previous operation turns the link loss into
                    // DISCONNECTED_AFTER_SUCCESS. Otherwise the previous operation's code and
                    // message replace it.
                    if (this.device.lastResult.isZeroCode()) {
                        lastResult.setCodeAndMessage(BleErrors.DISCONNECTED_AFTER_SUCCESS, null);
                    } else {
                        lastResult.setCodeAndMessage(this.device.lastResult.getCode(), this.device.lastResult.getMessage());
                    }
                }
            }
            // store the device information once the device is idle again
            if (lastResult.isZeroCode() && 0 == this.device.activeCommandCount && this.device.deviceDefinitionPath != null) {
                // The definition path is the preference key. The stored profile is always 0.
                Bundle deviceInfo = new Bundle();
                deviceInfo.putString("bdaddr", this.device.communicator.getDeviceName());
                int deviceType = 0;
                deviceInfo.putInt("profile", deviceType);
                if (this.device.cachedBundle != null) {
                    // The lookup key is the lowercase hexadecimal text of 4115. Each entry of
                    // cachedBundle whose sub-bundle holds that key adds one value.
                    String internalName = String.format(Locale.US, "%x", 4115);
                    Iterator deviceAdditionalInfoIt = this.device.cachedBundle.keySet().iterator();
                    while (true) {
                        if (!deviceAdditionalInfoIt.hasNext()) break;
                        Object key = deviceAdditionalInfoIt.next();
                        Bundle deviceAdditionalInfoBundle = this.device.cachedBundle.getBundle((String)key);
                        if (deviceAdditionalInfoBundle.containsKey(internalName)) {
                            BaseBundle tmpBundle = deviceAdditionalInfoBundle.getBundle(internalName);
                            if (tmpBundle != null) {
                                String value = tmpBundle.getString("data");
                                if (value != null) {
                                    // The value is stored as a long under "dci" plus the outer
                                    // key; for example, key "2" gives "dci2". A data string that
                                    // is not a valid long makes Long.parseLong throw
                                    // NumberFormatException.
                                    deviceInfo.putLong("dci" + (String)key, Long.parseLong(value));
                                }
                            }
                        }
                    }
                }
                OgscPreferences.storeDeviceInformation(this.device.deviceDefinitionPath, deviceInfo);
            }
        } else if (this.device.commandQueue.isActive()) {
            // A repeat of step 2 takes the new result from args[0], so a failed command can be
            // reported without a step change. Entering step 2 from another step reports success.
            if (connectionStepCurrent == 2) {
                lastResult = (StatusInfo) args[0];
            }
            connectionStepNew = 2;
        } else if (this.device.connectedState.isActive()) {
            connectionStepNew = 3;
        } else if (this.device.disconnectingState.isActive()) {
            connectionStepNew = 4;
        }

        // Notifies on any step change, on every call that stays in step 3, and on a repeat of step
        // 2 only with a non-zero result. For example, step 2 to step 2 with code 0 sends nothing.
        if (connectionStepCurrent != connectionStepNew || (connectionStepCurrent == 3 && connectionStepNew == 3) || (connectionStepCurrent == 2 && connectionStepNew == 2 && !lastResult.isZeroCode())) {
            if (connectionStepNew == 3 && event == "INNER_EVT_TERM_SINGLE_ACCESS") {
                // A step 3 call for the INNER_EVT_TERM_SINGLE_ACCESS event reports code 33 instead
                // of success.
                lastResult = ResultFactory.create(33, "TermSingleAccessForStreamingNotify OGSCWlpDevice.notifyState");
            }
            // Copied into locals so the posted task reports this call's values even if device
            // fields change before it runs.
            ResultDispatcher notifyCb = this.device.commandCallback;
            int changeStateNotifyOld = connectionStepCurrent;
            int changeStateNotifyNew = connectionStepNew;
            StatusInfo notifyStatus = lastResult;

            Runnable task = () -> {
                if (notifyCb != null) {
                    OgscLog.logDetailWithMethod(this.device.logTag, "callback.onConnectStateChange", DebugLog.eLogKind.S, changeStateNotifyOld , "," , changeStateNotifyNew , "," , 1 , "," , notifyStatus);
                    notifyCb.dispatchResult(changeStateNotifyOld, changeStateNotifyNew, 1, notifyStatus);
                    OgscLog.logDetailWithMethod(this.device.logTag, "callback.onConnectStateChange", DebugLog.eLogKind.E);
                } else {
                    OgscLog.logErrorWithMethod(this.device.logTag, "notifyState", DebugLog.eLogKind.M, "callback is null.");
                }
            };

            this.device.postToHandler(task);
        }
        // Updated after the post and on every path, including when nothing was notified.
        this.device.connectionStep = connectionStepNew;

        OgscLog.logEndWithMethod(this.device.logTag, "notifyState", DebugLog.eLogKind.E);
    }
}
