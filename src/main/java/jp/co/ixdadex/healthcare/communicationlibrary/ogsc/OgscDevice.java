/*
 * Maps the calls of the equipment layer onto the operations each concrete device implements. Each
 * public method here forwards its arguments unchanged to one inherited or interface method and
 * returns that method's StatusInfo. The device state, the keep-connection flag, the two-argument
 * completion step and the notification settings are left abstract for subclasses.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;

import java.util.ArrayList;

import app.callback.BundleCallback;
import app.callback.BundleResultCallback;
import app.callback.CompletionCallback;
import app.callback.CountCallback;
import app.callback.DeviceListener;
import app.callback.ResultDispatcher;
import app.callback.StringCallback;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet1;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet2;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBase;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

/**
 * OGSC device.
 *
 * The calls of the equipment layer (OGSCEquipment), under the names it uses, over the device
 * operations each device class implements.
 */
public abstract class OgscDevice extends OhqBase implements OGSCDeviceOperations
{
    public StatusInfo connect(int pairedEquipment, byte[] serviceUuid, int profile, ResultDispatcher stateChange,
            DeviceListener communicateLog, OGSCEquipmentParameterSet1 parameter1, OGSCEquipmentParameterSet2 parameter2) {
        return sendCommandData(pairedEquipment, serviceUuid, profile, stateChange, communicateLog, parameter1, parameter2);
    }

    /** Without a key: the device's default one is used. */
    public StatusInfo connect(int pairedEquipment, int profile, ResultDispatcher stateChange,
            DeviceListener communicateLog, OGSCEquipmentParameterSet1 parameter1, OGSCEquipmentParameterSet2 parameter2) {
        // Passes null as serviceUuid, leaving the choice to sendCommandData.
        return sendCommandData(pairedEquipment, null, profile, stateChange, communicateLog, parameter1, parameter2);
    }

    public StatusInfo connectCancel() {
        return cancelOperation();
    }

    public StatusInfo getDeviceSetting(BundleCallback callback) {
        // sendList receives null as its first argument; only the callback is supplied.
        return sendList(null, callback);
    }

    public StatusInfo getProductIndex(StringCallback callback) {
        return setNotification(callback);
    }

    public StatusInfo getVitalData(ArrayList userIds, Bundle requestIds, BundleResultCallback vitalDataCallback,
            CountCallback completedCallback) {
        // Both callbacks are handed to startSession together with the user and request ids.
        return startSession(userIds, requestIds, vitalDataCallback, completedCallback);
    }

    public abstract StatusInfo getVitalDataCompleted(Bundle parameter, TimeSetting timeSetting);

    public StatusInfo getVitalDataCompleted(Bundle parameter, TimeSetting timeSetting, boolean result) {
        // The result flag is dropped and the call goes to the abstract two-argument form, so
        // subclasses need to implement only that one.
        return getVitalDataCompleted(parameter, timeSetting);
    }

    public StatusInfo setDeviceParameter(Bundle parameter) {
        return setSettings(parameter);
    }

    /** The connection state the device last reported (1 disconnected .. 4 disconnecting). */
    public abstract int getDeviceState();

    public abstract Boolean isKeepConnectionDevice();

    public abstract StatusInfo setNotificationSetting(ArrayList<NotificationSetting> settings, CompletionCallback callback);
}
