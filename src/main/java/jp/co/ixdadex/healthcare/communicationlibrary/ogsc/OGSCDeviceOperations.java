/*
 * Declares the contract that every device object returned by OGSCDeviceCreator satisfies, since
 * its cached and newly built objects are all handled through this type. Each operation reports its
 * immediate outcome as a StatusInfo. Most of them also take a callback, dispatcher or listener,
 * through which later results can come back.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;

import java.util.ArrayList;

import app.callback.ByteCallback;
import app.callback.ByteResultCallback;
import app.callback.BundleCallback;
import app.callback.BundleResultCallback;
import app.callback.CountCallback;
import app.callback.DeviceListener;
import app.callback.FlagCallback;
import app.callback.ProgressCallback;
import app.callback.ResultDispatcher;
import app.callback.StringCallback;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet1;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet2;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

public interface OGSCDeviceOperations {
    StatusInfo setSettings(Bundle settings);

    StatusInfo setRecordList(int index, ArrayList records, ProgressCallback callback);

    StatusInfo setEquipmentData(int index, OgscResumeInfo resumeInfo, ProgressCallback callback);

    StatusInfo requestDataByIndex(int index, int count, ResultDispatcher dispatcher);

    /**
     * Takes an explicit length alongside the byte array, plus two equipment parameter sets from
     * the constant package.
     */
    StatusInfo sendCommandData(int command, byte[] data, int length, ResultDispatcher dispatcher, DeviceListener listener, OGSCEquipmentParameterSet1 parameterSet1, OGSCEquipmentParameterSet2 parameterSet2);

    StatusInfo startSession(ArrayList list, Bundle options, BundleResultCallback resultCallback, CountCallback countCallback);

    StatusInfo startRead(Bundle options);

    StatusInfo cancelOperation();

    StatusInfo setNotification(StringCallback callback);

    StatusInfo sendList(ArrayList list, BundleCallback callback);

    StatusInfo sendSingle(ByteCallback callback);

    StatusInfo sendRawData(byte[] data, ByteResultCallback callback);

    StatusInfo startTransfer(ArrayList list, Bundle options, FlagCallback callback);

    /**
     * One of the few operations with no callback argument; only its StatusInfo carries the
     * outcome.
     */
    StatusInfo setEnabled(boolean enabled);
}
