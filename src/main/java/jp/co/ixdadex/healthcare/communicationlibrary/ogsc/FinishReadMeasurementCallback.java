/*
 * Completes a measurement read. It stores the Boolean event argument as deviceSettingDone, resets
 * errorInfo to result 0 when it is true, and adds the battery level to the device settings. It
 * then rebuilds the resume info list with each user's next sequence number taken from user data.
 * Next it posts one completion call to the device handler, either to the resume callback with the
 * new list or to the completed callback. Last, it passes errorInfo to the communicator when the
 * retry count is 3.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.BaseBundle;
import android.os.Bundle;

import java.util.ArrayList;

import ble.statemachine.function.Action;
import app.callback.CountCallback;
import app.callback.ProgressCallback;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.EquipmentDataUser;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import result.ResultFactory;
import ble.statemachine.StateMachine3;

/**
 * 計測データ読み出し完了時の処理。
 */
class FinishReadMeasurementCallback implements Action {

    final OgscStpDevice device;

    FinishReadMeasurementCallback(OgscStpDevice device) {
        this.device = device;
    }

    @Override
    public void execute(Object state, Object... args) {
        OgscLog.logWithMethod("OGSCStpDevice", "onFinishReadMeasurement", DebugLog.eLogKind.S);

        if (!StateMachine3.checkEventArgs(new Class[]{Boolean.class}, args)) {
            return;
        }
        // A false argument leaves any earlier errorInfo in place; only true overwrites it with
        // result 0.
        device.deviceSettingDone = (Boolean) args[0];
        if (device.deviceSettingDone) {
            device.errorInfo = ResultFactory.create(0);
        }

        if (device.batteryLevel != null) {
            device.putDeviceSettingInt(EquipmentDataUser.COMMON.ordinal(),
                                       4129,
                                       device.batteryLevel.value);
        }

        ArrayList resumeInfos = new ArrayList();
        if (device.resumeInfoList != null) {
            for (OgscResumeInfo ri : (ArrayList<OgscResumeInfo>) device.resumeInfoList) {
                // Each entry is rebuilt from the old one's string form. Its nextSequenceNo is
                // replaced only when user data 562069505 exists for that user, and parseInt throws
                // NumberFormatException when that data string is null or not a whole number.
                OgscResumeInfo ni = new OgscResumeInfo(ri.toString());
                BaseBundle data = device.getUserDataBundle(ri.getUserId(), 562069505);
                if (data != null) {
                    String dataStr = data.getString("data");
                    ni.setResumeInfo(ri.getUserId(), "nextSequenceNo", Integer.parseInt(dataStr));
                }
                resumeInfos.add(ni);
            }
        }
        // An empty list becomes null, so the resume callback receives null rather than an empty
        // list.
        if (resumeInfos.size() == 0) {
            resumeInfos = null;
        }
        OgscLog.logWithMethod("OGSCStpDevice", "onFinishReadMeasurement",
                DebugLog.eLogKind.M, "resumeInfos=", resumeInfos);
        ProgressCallback rsmCallback;
        CountCallback callback;
        // The resume callback takes priority when both are set, so exactly one of the two can be
        // called.
        if (device.vitalDataResumeCallback != null) {
            rsmCallback = device.vitalDataResumeCallback;
            callback = null;
        } else {
            callback = device.vitalDataCompletedCallback;
            rsmCallback = null;
        }
        // Settings, error info and the resume list are captured now for the handler Runnable, but
        // readCount and readOffset are read only when it runs.
        final ArrayList fNinfo = resumeInfos;
        final Bundle fDeviceSettings = device.deviceSettingBundle;
        final StatusInfo fErrorInfo = device.errorInfo;
        device.postToHandler(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    OgscLog.logDetailWithMethod("OGSCStpDevice", "callback.onGetVitalDataCompleted",
                            DebugLog.eLogKind.S, fErrorInfo);
                    OgscLog.logWithMethod("OGSCStpDevice", "callback.onGetVitalDataCompleted",
                            DebugLog.eLogKind.S, fDeviceSettings);
                    OgscLog.logValuesWithMethod("OGSCStpDevice", "callback.onGetVitalDataCompleted",
                            DebugLog.eLogKind.M, "VitalDataCount=", device.readCount,
                                               ", LostVitalDataCount=", device.readOffset);
                    callback.countItems(fDeviceSettings, null, false, fErrorInfo);
                    OgscLog.logDetailWithMethod("OGSCStpDevice", "callback.onGetVitalDataCompleted",
                            DebugLog.eLogKind.E);
                } else if (rsmCallback != null) {
                    OgscLog.logDetailWithMethod("OGSCStpDevice", "rsmCallback.onGetVitalDataCompleted",
                            DebugLog.eLogKind.S, fErrorInfo);
                    OgscLog.logWithMethod("OGSCStpDevice", "rsmCallback.onGetVitalDataCompleted",
                            DebugLog.eLogKind.S, fDeviceSettings);
                    OgscLog.logValuesWithMethod("OGSCStpDevice", "rsmCallback.onGetVitalDataCompleted",
                            DebugLog.eLogKind.M, "VitalDataCount=", device.readCount,
                                               ", LostVitalDataCount=", device.readOffset,
                                               ", resumeInfo=", fNinfo);
                    rsmCallback.onListResult(fNinfo, fDeviceSettings, false, fErrorInfo);
                } else {
                    OgscLog.logErrorWithMethod("OGSCStpDevice", "onFinishReadMeasurement",
                            DebugLog.eLogKind.M, "callback is null.");
                }
            }
        });
        // errorInfo goes to the communicator here only when its retry count is exactly 3.
        if (device.communicator.getRetryCount() == 3) {
            device.communicator.handleResponse(device.errorInfo);
        }
        OgscLog.logEndWithMethod("OGSCStpDevice", "onFinishReadMeasurement", DebugLog.eLogKind.E);
    }
}
