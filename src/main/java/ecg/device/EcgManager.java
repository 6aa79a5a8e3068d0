/*
 * Runs one ECG device session by reacting to callbacks from the device library. When a scan finds
 * a device, the device is stored and the scan is stopped. Scan completion applies parameter
 * settings and requests a connection. A checked task-command reply either ends that step or
 * requests vital data, and vital data may lead to a device-settings transfer. Streamed frames are
 * checked against a frame-type transition table and guarded by two watchdog timers. The singleton
 * passes itself as the callback to each device call, so results return into its own methods.
 * cancelCode, three one-shot flags and lastFrame hold the session between calls, and stopScan,
 * stopStreaming and cancelConnect each act once until resetState clears their flags.
 */
package ecg.device;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.callback.ByteCallback;
import app.callback.ByteResultCallback;
import app.callback.FlagCallback;
import app.callback.ProgressCallback;
import app.callback.RecordCallback;
import app.callback.ResultDispatcher;

import app.dortevo.DorteVoController;

import ble.BleErrors;

import lanvonix.EcgEventNotifier;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OGSCDeviceOperations;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OGSCManager;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscResumeInfo;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

/**
 * Session state lives in public fields. Most callbacks call listener without a null check, so
 * listener must be set before any device call is started.
 */
public final class EcgManager
implements RecordCallback,
ResultDispatcher,
ByteCallback,
ByteResultCallback,
ProgressCallback,
FlagCallback
{
       public static final String logTag = "a";
       /**
        * Created lazily by getInstance and shared by every caller of it.
        */
       public static EcgManager instance;
       /**
        * Static lock guarding replacement and cancellation of timeoutTimer, shared by
        * scheduleTimeout and cancelTimeoutTimer.
        */
       public static final Object timeoutLock = new Object();
       /**
        * Static lock guarding retryTimer, used by scheduleRetry and cancelRetryTimer in the same
        * way as timeoutLock.
        */
       public static final Object retryLock = new Object();

       /**
        * Stored by onRecord from the scan. Settings, connect, transfer and cancel calls check it
        * for null first. sendTaskCommand does not check it, so its callers do.
        */
       public OGSCDeviceOperations bleDevice = null;

       public final EcgFilterHolder stateHolder;
       public StreamListener listener = null;
       public String deviceId;

       /**
        * Set through setConnectionInfo and passed to setEquipmentData when vital data is requested
        * after a command reply.
        */
       public OgscResumeInfo deviceData;
       /**
        * Sent to the device under the key "wlpDefinitionFolderPath" in the settings bundle built
        * by onRecordsDone.
        */
       public String parameterFolderPath;

       /**
        * First element of the list given to onListResult. It is passed back to the listener with
        * each device-settings report.
        */
       public OgscResumeInfo vitalDevice;
       /**
        * Zero means no cancel is under way. setCancelCode keeps the first nonzero value, and most
        * callbacks return early while it is nonzero.
        */
       public int cancelCode;
       /**
        * Cleared just before vital data is requested and set by the first accepted segment.
        * onListResult reports code 12 if it is still false.
        */
       public boolean vitalDataReceived;
       /**
        * Set by the first stopScan call, so later calls return at once.
        */
       public boolean scanStarted;
       /**
        * Set by the first cancelConnect call, so only that call reaches bleDevice.setEnabled.
        */
       public boolean connectCancelled;
       /**
        * Set by the first stopStreaming call inside a synchronized block, so only one stop command
        * is sent.
        */
       public boolean streamStopped;
       /**
        * Replaced on each scheduleTimeout and set to null when cancelled, always under
        * timeoutLock.
        */
       public Timer timeoutTimer;
       /**
        * Replaced on each scheduleRetry and set to null when cancelled, always under retryLock.
        */
       public Timer retryTimer;
       /**
        * Last frame that passed the transition check. It is the previous state for the next frame,
        * and it decides whether the timeout is re-armed.
        */
       public EcgFrame lastFrame;

       //コンストラクタ
       public EcgManager()
       {
              stateHolder = EcgFilterHolder.getDeviceDetailsWithKey();
              deviceId = null;
              deviceData = null;
              parameterFolderPath = "";
              // Starts the instance with cancelCode 0, all one-shot flags false and no previous
              // frame, as a fresh session needs.
              resetState();
       }

       /**
        * the singleton instance
        *
        * @return the instance
        */
       public static synchronized EcgManager getInstance()
       {
              // The method is synchronized on the class, so two threads making the first call
              // concurrently still create only one instance.
              if (instance == null) {
                     instance = new EcgManager();
              }
              return instance;
       }

       /**
        * device setting completion callback
        */
       @Override
       public final void onFlagResult(Bundle pairedInfo, Boolean isTimeSetting, StatusInfo statusInfo)
       {
              DebugLog.debugInMethod("[EcgLib]", logTag, DebugLog.eLogKind.S, "[onSetDeviceSetting]isTimeSetting: " + isTimeSetting);
              // Maps true to 1 and false to 2. onListResult reports type 0 itself, so the listener
              // can tell the three cases apart. isTimeSetting must not be null, since
              // booleanValue() is called on it.
              int settingType = isTimeSetting.booleanValue() ? 1 : 2;
              // The listener is told the original result before any cancel starts, so it sees the
              // failing statusInfo first.
              listener.onUpdateDeviceSetting(pairedInfo, vitalDevice, settingType, statusInfo);
              // Cancels with code 5. The listener sees state 0 only when the cancel call itself
              // returns a result whose isZeroCode() is false.
              if (!statusInfo.isZeroCode()) {
                     statusInfo = cancelConnect(false, 5);
                     if (!statusInfo.isZeroCode()) {
                            listener.onConnect(0, statusInfo);
                     }
              }
       }

       /**
        * vital data reception completion callback
        */
       @Override
       public final void onListResult(ArrayList list, Bundle pairedInfo, boolean isKeptConnected, StatusInfo statusInfo)
       {
              DebugLog.debugInMethod("[EcgLib]", logTag, DebugLog.eLogKind.S, "[onGetVitalDataCompleted]isKeptConnected: " + isKeptConnected);
              // Once a cancel is under way, a late completion is dropped, so the listener gets no
              // report after the cancel.
              if (cancelCode != 0) {
                     return;
              }

              if (!statusInfo.isZeroCode())
              {
                     listener.onGetVitalDataCompleted(statusInfo);

                     statusInfo = cancelConnect(false, 5);
                     if (!statusInfo.isZeroCode()) {
                            listener.onConnect(0, statusInfo);
                     }

              } else if (!vitalDataReceived)
              {
                     // The list finished with a zero-code status, but no segment was ever accepted
                     // by onSegmentResult, so this is reported as error code 12 instead.
                     StatusInfo error = new StatusInfo(206158430208L, 12);
                     listener.onGetVitalDataCompleted(error);

                     statusInfo = cancelConnect(false, 5);
                     if (!statusInfo.isZeroCode()) {
                            listener.onConnect(0, statusInfo);
                     }

              } else
              {
                     // Only the first element is used, so the list must hold at least one entry on
                     // this path.
                     vitalDevice = (OgscResumeInfo) list.get(0);
                     // If the device did not stay connected, the settings are reported at once
                     // with type 0 and the incoming status. No transfer is started and nothing is
                     // cancelled.
                     if (!isKeptConnected) {
                            listener.onUpdateDeviceSetting(pairedInfo, vitalDevice, 0, statusInfo);
                            return;
                     }

                     // A one-element list holding the user ID of vitalDevice. For example, user 3
                     // gives [3].
                     ArrayList userIds = new ArrayList<>(Collections.singletonList(Integer.valueOf(vitalDevice.getUserId())));
                     StatusInfo result;
                     // Guard order is cancel, then pairedInfo, then listener, then bleDevice. A
                     // call whose isZeroCode() is true is replaced by a fresh code 0 result.
                     if (cancelCode != 0) {
                            result = new StatusInfo(206158430208L, 0);
                     } else if (pairedInfo == null) {
                            result = new StatusInfo(206158430208L, 2);
                     } else if (listener == null) {
                            result = new StatusInfo(206158430208L, 1);
                     } else if (bleDevice == null) {
                            result = new StatusInfo(206158430208L, 1);
                     } else {
                            DebugLog.debugInMethod("[EcgLib]", logTag, DebugLog.eLogKind.S, "[bleSetDeviceSetting]");
                            result = bleDevice.startTransfer(userIds, pairedInfo, this);
                            if (!result.isZeroCode()) {
                                   DebugLog.errorInMethod("[EcgLib]", logTag, DebugLog.eLogKind.M,
                                          new StringBuilder("[upDateDeviceSetting]OGSCDevice setDeviceSetting call error(")
                                                 .append(result.getCode()).append(")").toString());
                            } else {
                                   result = new StatusInfo(206158430208L, 0);
                            }
                     }
                     // On failure the settings are reported with type 0 and the connection is
                     // cancelled. On success nothing is reported here, because bleDevice.startTransfer was
                     // given this object as its callback.
                     if (!result.isZeroCode()) {
                            listener.onUpdateDeviceSetting(pairedInfo, vitalDevice, 0, result);

                            statusInfo = cancelConnect(false, 5);
                            if (!statusInfo.isZeroCode()) {
                                   listener.onConnect(0, statusInfo);
                            }
                     }
              }
       }

       /**
        * Progress counts are ignored, so vital-data progress reaches the listener only through
        * onSegmentResult.
        */
       @Override
       public final void onProgress(int finishedNum, int errorNum)
       {
              // nothing
       }

       /**
        * vital data reception progress callback method.
        */
       @Override
       public final void onSegmentResult(Bundle pairedInfo, OgscResumeInfo device, int result, int readDataNum, StatusInfo statusInfo)
       {
              DebugLog.debugInMethod("[EcgLib]", logTag, DebugLog.eLogKind.S, "[onGetVitalData]readDataNum: " + readDataNum);
              // Segments that arrive after a cancel has begun are ignored.
              if (cancelCode != 0) {
                     return;
              }

              if (!statusInfo.isZeroCode()) // processing failure
              {
                     listener.onGetVitalData(pairedInfo, device, statusInfo);

                     statusInfo = cancelConnect(false, 5);
                     if (!statusInfo.isZeroCode()) {
                            listener.onConnect(0, statusInfo);
                     }

              } else
              {
                     // The first accepted segment must have readDataNum 1. For example, if the
                     // first callback brings readDataNum 2, it gets error 12 and the connection is
                     // cancelled. Once vitalDataReceived is true, any readDataNum passes.
                     if (!vitalDataReceived && readDataNum != 1)
                     {
                            StatusInfo error = new StatusInfo(206158430208L, 12);
                            listener.onGetVitalData(pairedInfo, device, error);

                            statusInfo = cancelConnect(false, 5);
                            if (!statusInfo.isZeroCode()) {
                                   listener.onConnect(0, statusInfo);
                            }
                            return;
                     }
                     // Marks that at least one segment arrived, which onListResult checks before
                     // moving on to the settings transfer.
                     vitalDataReceived = true;

                     Bundle vitalBundle = pairedInfo.getBundle(String.valueOf(device.getUserId()));
                     if (vitalBundle != null)
                     {
                            Bundle measurementBundle = vitalBundle.getBundle("102f");
                            if (measurementBundle != null) {
                                   long measurement = measurementBundle.getLong("measurement");
                                   int exponent = measurementBundle.getInt("exponent");
                                   double doubleValue = measurement * Math.pow(10.0, exponent);
                            }
                     }
                     listener.onGetVitalData(pairedInfo, device, statusInfo);
              }
       }

       /**
        * Called for each device found while scanning. The first device that is not null stops the
        * scan.
        */
       @Override
       public final void onRecord(OGSCDeviceOperations device, int categoryID, int modelID, Bundle connectedInfo)
       {
              DebugLog.debugInMethod(
                     "[EcgLib]", logTag, DebugLog.eLogKind.S,
                     new StringBuilder().append("[onScan] categoryID[").append(categoryID).append("]、modelID[").append(modelID).append("]").toString());

              // A device found after a cancel has begun is not stored.
              if (cancelCode != 0) {
                     String.format(Locale.US, "[onScan]run cancel(%d).", Integer.valueOf(cancelCode));
                     return;
              }

              if (device == null)
              {
                     return;
              }
              // Each non-null result replaces bleDevice, even after the scan has been asked to
              // stop. Only the first call here reaches OGSCManager.stopScan.
              bleDevice = device;

              // Passes 0, so setCancelCode leaves cancelCode at 0 and the stop is not treated as a
              // cancel.
              stopScan(0);
       }

       /**
        * Called when the scan ends. It reports to DorteVoController first, then applies settings
        * and connects unless a cancel or scan error stops it.
        */
       @Override
       public final void onRecordsDone(StatusInfo statusInfo)
       {
              DebugLog.debugInMethod("[EcgLib]", logTag, DebugLog.eLogKind.S, "[onStopScan]");

              // report the scan result to the stream controller
              DorteVoController controller = DorteVoController.getInstance();
              // Any code other than success or not-ready records the error and sets state 12.
              // Otherwise the state is 9, and a controller in mode 3 is also told about the
              // connect cancel.
              if (statusInfo.getCode() != BleErrors.BLE_ERROR_KIND_SUCCESS && statusInfo.getCode() != BleErrors.BLE_ERROR_NOT_READY)
              {
                     String.format("[onScanStop]error errorInfo= 0x%016x", Long.valueOf(statusInfo.getCode()));
                     controller.dataManager.setErrorInfo(statusInfo);
                     controller.deviceState.setState(12);
              } else
              {
                     controller.deviceState.setState(9);
                     if (controller.deviceState.mode == 3) {
                            controller.dataManager.notifyConnectCancel(statusInfo);
                     }
              }

              // The controller has already been updated, so a pending cancel only stops the
              // settings and connect steps.
              if (cancelCode != 0)
              {
                     String.format(
                            Locale.US,
                            "[onStopScan]run cancel(%d). errorInfo 0x%016x",
                            Integer.valueOf(cancelCode),
                            Long.valueOf(statusInfo.getCode())
                     );
                     return;
              }

              // A failed scan ends here with only the controller informed. The listener gets no
              // onConnect for it.
              if ((statusInfo.getCode() != BleErrors.BLE_ERROR_KIND_SUCCESS)
                      && (statusInfo.getCode() != BleErrors.BLE_ERROR_NOT_READY)
              )   // scanning failed
              {
                     String.format("[onStopScan]error errorInfo 0x%016x", Long.valueOf(statusInfo.getCode()));
                     return;
              }

              StatusInfo result;
              if (cancelCode != 0)
              {
                     result = new StatusInfo(206158430208L, 0);
              }
              else if (listener == null)
              {
                     result = new StatusInfo(206158430208L, 2);
              } else if (bleDevice == null)
              {
                     result = new StatusInfo(206158430208L, 1);
              } else
              {
                     // Builds a fresh bundle holding the parameter folder path. It is applied
                     // before the connect request, and a failed apply skips the connect.
                     Bundle setting = new Bundle();
                     setting.putString("wlpDefinitionFolderPath", parameterFolderPath);
                     DebugLog.debugInMethod("[EcgLib]", logTag, DebugLog.eLogKind.S, "[bleSetDeviceParameter]");
                     result = bleDevice.setSettings(setting);

                     if (!result.isZeroCode())   // parameter setting failed
                     {
                            String.format("[connect]BLE Lib setDeviceParameter call error. errorInfo 0x%016x", Long.valueOf(result.getCode()));

                     } else {

                            DebugLog.debugInMethod(
                                    "[EcgLib]", logTag, DebugLog.eLogKind.S,
                                    new StringBuilder().append("[bleConnect]").append("ogscLibConnectMode: ")
                                            .append(0).append(" /timeout: ").append(60).toString()
                            );

                            // connection processing
                            result = bleDevice.requestDataByIndex(0, 60, this);

                            if (result.isZeroCode()) // success
                            {
                                   result = new StatusInfo(206158430208L, 0);

                            } else   // connection failed
                            {
                                   String.format("[connect]BLE Lib connect call error. errorInfo 0x%016x", Long.valueOf(result.getCode()));
                            }
                     }
              }
              // A failure from either bleDevice.setSettings or bleDevice.requestDataByIndex is reported to the listener as
              // state 0.
              if (!result.isZeroCode())   // connection failed
              {
                     String.format("[onStopScan]error errorInfo 0x%016x", Long.valueOf(statusInfo.getCode()));
                     listener.onConnect(0, result);
              }
       }

       /**
        * The cancelCode parameter here hides the field of the same name inside this method.
        */
       @Override
       public final void dispatchResult(int previousState, int currentState, int cancelCode, StatusInfo statusInfo)
       {
              DebugLog.debugInMethod(
                     "[EcgLib]", logTag, DebugLog.eLogKind.S,
                     String.format(Locale.US, "[onConnectStateChange]oldState:[%d] newState:[%d] errorInfo[0x%016x]",
                            Integer.valueOf(previousState), Integer.valueOf(currentState), Long.valueOf(statusInfo.getCode())
                     ));

              // When the status has a nonzero code, both watchdog timers are stopped, so neither
              // can later start its own stop of streaming on a dead connection.
              if (!statusInfo.isZeroCode())   // processing failure
              {
                     cancelTimeoutTimer();
                     cancelRetryTimer();
              }

              // Every state change is forwarded, failures included, with the new state and the
              // status as given.
              listener.onConnect(currentState, statusInfo);
       }

       /**
        * Handles replies to task commands. A failed status, a reply that fails validation, or an
        * unknown command pair makes it report an error and cancel. Only a valid reply whose second
        * and third bytes are -80 and 1, or -80 and 2, with a zero status byte, avoids cancelling.
        */
       @Override
       public final void onByteResult(byte[] data, StatusInfo statusInfo)
       {
              DebugLog.debugInMethod("[EcgLib]", EcgManager.logTag, DebugLog.eLogKind.S, "[onReceiveTaskCommand]");

              // A transport failure is passed to the listener unchanged before the connection is
              // cancelled.
              if (!statusInfo.isZeroCode())
              {   // processing failure
                     statusInfo.getCode();
                     listener.onTaskCommand(data, statusInfo);
                     statusInfo = cancelConnect(false, 5);
                     if (!statusInfo.isZeroCode())
                     {
                            listener.onConnect(0, statusInfo);
                     }
                     return;
              }

              for (int index = 0; index < data.length; index++)
              {
                     String.format("0x%02X", Byte.valueOf(data[index]));
              }

              // Validation order is non-empty, then declared length, then minimum length, then
              // checksum. Any failure falls through to code 3 at the end of the method.
              if (data.length == 0)
              {
                     DebugLog.errorInMethod("[EcgLib]", logTag, DebugLog.eLogKind.M, "[isSuccessTaskCommand]resTaskCommand is null");
              } else
              {
                     // The first byte, read unsigned, is the total reply length including itself
                     // and the trailing checksum. A length byte of 0x10 means the reply must be 16
                     // bytes long.
                     int dataLen = data[0] & 0xff;
                     if (dataLen != data.length)
                     {
                            DebugLog.errorInMethod("[EcgLib]", logTag, DebugLog.eLogKind.M, "[isSuccessTaskCommand]resTaskCommand data length is incorrect");
                     } else if (dataLen < 3
                            || (data[1] == -80 && data[2] == 1 && dataLen <= 13)
                            || (data[1] == -80 && data[2] == 2 && dataLen <= 6))
                     {
                            DebugLog.errorInMethod("[EcgLib]", logTag, DebugLog.eLogKind.M, "[isSuccessTaskCommand]resTaskCommand data length is incorrect");
                     } else if (data[dataLen - 1] != computeChecksum(data, dataLen - 1))
                     {
                            DebugLog.errorInMethod("[EcgLib]", logTag, DebugLog.eLogKind.M, "[isSuccessTaskCommand]resTaskCommand BCC is incorrect");
                     } else
                     {
                            byte command1 = data[1];
                            byte command2 = data[2];
                            // For this pair, a nonzero data[13] gives code 4 and a cancel. A zero
                            // gives code 0 to the listener and ends this step without a further
                            // request.
                            if (command1 == -80 && command2 == 1)
                            {
                                   if (data[13] != 0)
                                   {
                                          statusInfo = new StatusInfo(206158430208L, 4);
                                          listener.onTaskCommand(data, statusInfo);

                                          statusInfo = cancelConnect(false, 5);
                                          if (!statusInfo.isZeroCode())
                                          {
                                                 listener.onConnect(0, statusInfo);
                                          }
                                          return;
                                   }
                                   statusInfo = new StatusInfo(206158430208L, 0);
                                   listener.onTaskCommand(data, statusInfo);
                                   return;
                            }

                            if (command1 == -80 && command2 == 2)
                            {
                                   // When a cancel is pending, this reply completes the disconnect
                                   // using the stored cancel code instead of 5, and the listener
                                   // gets no task-command report.
                                   if (cancelCode != 0)
                                   {   // disconnect within the cancel process
                                          StatusInfo cancelResult = cancelConnect(false, cancelCode);
                                          if (!cancelResult.isZeroCode()) {
                                                 listener.onConnect(0, cancelResult);
                                          }
                                          return;
                                   }
                                   // A nonzero data[6] is reported as code 4, and the connection
                                   // is cancelled.
                                   if (data[6] != 0)
                                   {
                                          listener.onTaskCommand(data, new StatusInfo(206158430208L, 4));
                                          StatusInfo cancelResult = cancelConnect(false, 5);
                                          if (!cancelResult.isZeroCode()) {
                                                 listener.onConnect(0, cancelResult);
                                          }
                                          return;
                                   }

                                   // request the vital data
                                   StatusInfo result;
                                   if (cancelCode != 0) {
                                          result = new StatusInfo(206158430208L, 0);
                                   } else if (listener == null) {
                                          result = new StatusInfo(206158430208L, 1);
                                   } else if (bleDevice == null) {
                                          result = new StatusInfo(206158430208L, 1);
                                   } else {
                                          // Cleared before the request, so the next segments must
                                          // again start with readDataNum 1.
                                          vitalDataReceived = false;
                                          DebugLog.debugInMethod("[EcgLib]", logTag, DebugLog.eLogKind.S, "[bleGetVitalData]parameter: " + 16);
                                          // The 16 is the parameter shown in the log line.
                                          // Segments and completion come back to onSegmentResult
                                          // and onListResult.
                                          result = bleDevice.setEquipmentData(16, deviceData, this);
                                          if (!result.isZeroCode()) {
                                                 DebugLog.errorInMethod("[EcgLib]", logTag, DebugLog.eLogKind.M,
                                                        new StringBuilder("[getVitalData]OGSCDevice getVitalData call error(")
                                                               .append(result.getCode()).append(")").toString());
                                          } else {
                                                 result = new StatusInfo(206158430208L, 0);
                                          }
                                   }
                                   // On success nothing is reported here, because bleDevice.setEquipmentData was
                                   // given this object as its callback.
                                   if (result.isZeroCode())
                                   {
                                          return;
                                   }
                                   // The listener gets null pairedInfo and device here, because
                                   // the request never started.
                                   listener.onGetVitalData(null, null, result);

                                   statusInfo = cancelConnect(false, 5);
                            } else
                            {
                                   // Any other command pair that passes validation is reported as
                                   // code 5 and the connection is cancelled.
                                   listener.onTaskCommand(data, new StatusInfo(206158430208L, 5));

                                   statusInfo = cancelConnect(false, 5);
                            }
                            if (!statusInfo.isZeroCode())
                            {
                                   listener.onConnect(0, statusInfo);
                            }
                            return;
                     }
              }

              // Reached only when validation fails. Code 3 is reported with the raw bytes, then
              // the connection is cancelled.
              statusInfo = new StatusInfo(206158430208L, 3);
              listener.onTaskCommand(data, statusInfo);

              statusInfo = cancelConnect(false, 5);
              if (!statusInfo.isZeroCode())
              {
                     listener.onConnect(0, statusInfo);
              }
       }

       /**
        * Handles each streamed frame. It arms the watchdogs by frame type, checks the move from
        * the last accepted frame type, and stops streaming on a bad sequence or an error frame.
        */
       @Override
       public final void onBytes(byte[] data)
       {
              DebugLog.debugInMethod("[EcgLib]", logTag, DebugLog.eLogKind.S, "[onStreaming]");
              for (int index = 0; index < data.length; index++)
              {
                     String.format("0x%02X", Byte.valueOf(data[index]));
              }

              // Frames that arrive after any cancel or stop are dropped, and the timers are left
              // as they are.
              if ((cancelCode != 0))
              {
                     return;
              }

              EcgFrame frame;
              try
              {
                     // Bytes that EcgFrame rejects with IllegalArgumentException are dropped
                     // without any report to the listener.
                     frame = new EcgFrame(data);
              } catch (IllegalArgumentException e)   // invalid frame
              {
                     e.getMessage();
                     return;
              }
              StatusInfo statusInfo;
              if (frame.errorCode == 0)
              {
                     switch (frame.type)
                     {
                     // Each frame of type 1, 2, 3 or 255 restarts the 2000 ms retry timer. The
                     // timeout is armed only when the type differs from the last accepted frame,
                     // so a run of same-type frames keeps the deadline set by the first of them.
                     // For example, type 1 frames arriving for 20 s still trip the 19000 ms
                     // timeout.
                     case 1:
                     {
                            scheduleRetry();
                            if (lastFrame == null || lastFrame.type != frame.type)
                                   scheduleTimeout(19000L);

                            break;
                     }
                     case 2:
                     case 255:
                     {
                            scheduleRetry();
                            if (lastFrame == null || lastFrame.type != frame.type)
                                   scheduleTimeout(34000L);

                            break;
                     }
                     case 3:
                     {
                            scheduleRetry();
                            if (lastFrame == null || lastFrame.type != frame.type)
                                   scheduleTimeout(12000L);

                            break;
                     }
                     // Type 4 stops both watchdogs. Other types not listed, such as 0, leave any
                     // running timers untouched.
                     case 4:
                     {
                            cancelRetryTimer();
                            cancelTimeoutTimer();

                            break;
                     }
                     default:
                            break;
                     }

                     // state transition check
                     boolean isError = false;
                     // The transition rules: a first frame cannot be 3 or 4. From 0, frames 3 and
                     // 4 are rejected. From 1, frames 0, 3 and 4 are rejected. From 2 or 255,
                     // frames 0, 1 and 4 are rejected. From 3, only 3 or 4 may follow. From 4,
                     // only 4 may follow. Any other previous type allows everything. For example,
                     // 1 then 2 passes, while 2 then 1 fails.
                     if (lastFrame == null)
                     {
                            switch (frame.type)
                            {
                            case 3:
                            case 4:
                                   isError = true;
                                   break;
                            default:
                                   break;
                            }
                     }
                     else
                     {
                            switch (lastFrame.type)
                            {
                            case 0:
                                   switch (frame.type)
                                   {
                                   case 3: case 4: isError = true; break;
                                   default: break;
                                   }
                                   break;
                            case 1:
                                   switch (frame.type)
                                   {
                                   case 0: case 3: case 4: isError = true; break;
                                   default: break;
                                   }
                                   break;
                            case 2:
                            case 255:
                                   switch (frame.type)
                                   {
                                   case 0: case 1: case 4: isError = true; break;
                                   default: break;
                                   }
                                   break;
                            case 3:
                                   switch (frame.type)
                                   {
                                   case 3:
                                   case 4:
                                          break;
                                   default:
                                          isError = true;
                                          break;
                                   }
                                   break;
                            case 4:
                                   switch (frame.type) {
                                   case 4:
                                          break;
                                   default:
                                          isError = true;
                                          break;
                                   }
                                   break;
                            default:
                                   break;
                            }
                     }
                     // The timers armed above for the rejected frame stay running until
                     // stopStreaming cancels them.
                     if (isError)
                     {
                            StringBuilder sb = new StringBuilder().append("[onStreaming]error sequence ").append("preState[");
                            if (lastFrame == null)
                            {
                                   sb.append("null");
                            } else
                            {
                                   sb.append(lastFrame.type);
                            }
                            sb.append("] state[").append(frame.type).append("]");

                            statusInfo = new StatusInfo(206158430208L, 10);
                            listener.onStreamingData(frame, statusInfo);

                            // On a bad sequence, streaming is stopped with code 5. cancelConnect
                            // runs only if stopStreaming returns a result whose isZeroCode() is false.
                            // lastFrame is not updated, so the rejected frame never becomes the
                            // previous state.
                            if (!stopStreaming(5).isZeroCode())
                            {
                                   statusInfo = cancelConnect(false, 5);
                                   if (statusInfo.isZeroCode())
                                   {
                                          return;
                                   }
                                   listener.onConnect(0, statusInfo);
                                   return;
                            }
                            return;
                     }
                     // Only frames that pass the check update lastFrame, so an error frame never
                     // becomes the previous state.
                     this.lastFrame = frame;
                     statusInfo = new StatusInfo(206158430208L, 0);
                     listener.onStreamingData(frame, statusInfo);
                     return;
              }

              // Frames with a nonzero error code skip the transition check. Code 22 maps to status
              // 7, code 23 to status 8, and any other code to status 9. After that, streaming is
              // stopped.
              switch (frame.errorCode)
              {
              case 22:
                     statusInfo = new StatusInfo(206158430208L, 7);
                     break;
              case 23:
                     statusInfo = new StatusInfo(206158430208L, 8);
                     break;
              default:
                     statusInfo = new StatusInfo(206158430208L, 9);
                     break;
              }
              listener.onStreamingData(frame, statusInfo);

              // cancelConnect runs only when the stop call itself returns a result whose
              // isZeroCode() is false, as on the bad-sequence path.
              if (!stopStreaming(5).isZeroCode())
              {
                     statusInfo = cancelConnect(false, 5);
                     if (statusInfo.isZeroCode())
                     {
                            return;
                     }
                     listener.onConnect(0, statusInfo);
                     return;
              }
       }

       /**
        * Only one timeout can be pending, because any earlier timer is cancelled before the new
        * one is made.
        */
       public final void scheduleTimeout(long timeout)
       {
              cancelTimeoutTimer();

              TimerTask timeOutTask = new TimerTask()
              {
                     @Override
                     public final void run()
                     {
                            // When the deadline passes, error code 6 is posted to EcgEventNotifier
                            // and streaming is stopped. This runs on the Timer's own thread, so
                            // the listener may be called from that thread.
                            StatusInfo statusInfo = new StatusInfo(206158430208L, 6);
                            EcgEventNotifier.getInstance().setErrorInfo(statusInfo);

                            if (!EcgManager.this.stopStreaming(5).isZeroCode())
                            {
                                   StatusInfo cancelResult = EcgManager.this.cancelConnect(false, 5);
                                   if (!cancelResult.isZeroCode())
                                   {
                                          EcgManager.this.listener.onConnect(0, cancelResult);
                                   }
                            }
                     }
              };
              synchronized (timeoutLock)
              {
                     // A new Timer is created for each schedule. Cancelling the old one above ends
                     // its thread.
                     timeoutTimer = new Timer();
                     timeoutTimer.schedule(timeOutTask, timeout);
              }
       }

       public final void setConnectionInfo(String deviceId, OgscResumeInfo deviceData, String parameterFolderPath)
       {
              // A null or empty deviceId leaves all three fields unchanged, even when the other
              // arguments are given.
              if (deviceId != null && !deviceId.isEmpty())
              {
                     this.deviceId = deviceId;
                     this.deviceData = deviceData;
                     this.parameterFolderPath = parameterFolderPath;
              }
       }

       public final void setCancelCode(int cancel)
       {
              // The first nonzero code sticks until resetState. For example, a call with 5 and
              // then one with 3 leaves 5. Passing 0 never changes the field.
              if (cancelCode == 0)
              {
                     cancelCode = cancel;
              }
       }

       public final StatusInfo stopStreaming(int cancel)
       {
              // The cancel code is recorded before the one-shot check, so even a repeated call
              // sets it if it is still 0.
              setCancelCode(cancel);

              // Synchronizing makes the test-and-set atomic between the timer threads and the
              // callback thread, so only one caller goes on to send the stop command.
              synchronized (this)
              {
                     if (streamStopped) {
                            // A repeat call returns code 0, so callers following the usual pattern
                            // do not also start cancelConnect.
                            return new StatusInfo(206158430208L, 0);
                     }
                     streamStopped = true;
              }
              // stop timers if running
              cancelTimeoutTimer();
              cancelRetryTimer();

              if (listener == null) {
                     return new StatusInfo(206158430208L, 1);
              }
              if (bleDevice == null) {
                     return new StatusInfo(206158430208L, 1);
              }
              // An eight-byte command whose first byte, 8, is its own length, the same layout
              // onByteResult checks on replies. The checksum is 8^48^2, which is 58, since the
              // remaining bytes are zero.
              byte[] taskCommand = new byte[] {8, 48, 2, 0, 0, 0, 0, 0};
              taskCommand[7] = computeChecksum(taskCommand, 7);
              // The reply to this command arrives in onByteResult.
              StatusInfo statusInfo = sendTaskCommand(taskCommand, this);
              if (!statusInfo.isZeroCode())
              {
                     DebugLog.errorInMethod("[EcgLib]", logTag, DebugLog.eLogKind.M, new StringBuilder()
                            .append("[stopStreaming]OGSCDevice sendTaskCommand call error(").append(statusInfo.getCode())
                            .append(")").toString());
                     return statusInfo;
              }
              return new StatusInfo(206158430208L, 0);
       }

       /**
        * Each frame of type 1, 2, 3 or 255 restarts this 2000 ms timer. If no such frame arrives
        * for 2 s, error code 11 is posted and streaming is stopped, the same way the timeout does
        * it.
        */
       public final void scheduleRetry()
       {
              cancelRetryTimer();
              TimerTask retryTask = new TimerTask()
              {
                     @Override
                     public final void run()
                     {
                            StatusInfo statusInfo = new StatusInfo(206158430208L, 11);
                            EcgEventNotifier.getInstance().setErrorInfo(statusInfo);

                            if (!EcgManager.this.stopStreaming(5).isZeroCode())
                            {
                                   StatusInfo cancelResult = EcgManager.this.cancelConnect(false, 5);
                                   if (!cancelResult.isZeroCode())
                                   {
                                          EcgManager.this.listener.onConnect(0, cancelResult);
                                   }
                            }
                     }
              };
              synchronized (retryLock)
              {
                     // As in scheduleTimeout, each schedule makes a new Timer after the previous
                     // one was cancelled.
                     retryTimer = new Timer();
                     retryTimer.schedule(retryTask, 2000L);
                     return;
              }
       }

       public final void stopScan(int cancel)
       {
              // onRecord passes 0 here, so this call does not start a cancel.
              setCancelCode(cancel);

              // Only the first call reaches OGSCManager.stopScan. Later calls return at once, and scanStarted
              // stays set until resetState.
              if (this.scanStarted) {
                     return;
              }
              this.scanStarted = true;
              // Without a listener the flag is still set, but OGSCManager.stopScan is not called,
              // so a later call cannot retry it.
              if (this.listener != null) {
                     DebugLog.debugInMethod("[EcgLib]", logTag, DebugLog.eLogKind.S, "[bleStopScan]");
                     OGSCManager.stopScan(this);
              }
       }

       /**
        * privacy is passed straight to bleDevice.setEnabled, and every call in this class passes
        * false. The cancelCode parameter hides the field and is what setCancelCode records.
        */
       public final StatusInfo cancelConnect(boolean privacy, int cancelCode)
       {
              setCancelCode(cancelCode);

              // One-shot until resetState, like stopStreaming. The flag is set before the null
              // checks, so only the first call ever reaches bleDevice.setEnabled.
              if (connectCancelled)
              {
                     return new StatusInfo(206158430208L, 0);
              }
              connectCancelled = true;
              if (listener == null) {
                     // A missing listener gives code 2 and a missing bleDevice gives code 1.
                     // Either way the one-shot flag is already set.
                     return new StatusInfo(206158430208L, 2);
              }
              if (bleDevice == null) {
                     return new StatusInfo(206158430208L, 1);
              }
              DebugLog.debugInMethod("[EcgLib]", logTag, DebugLog.eLogKind.S, "[bleConnectCancel]");
              StatusInfo statusInfo = bleDevice.setEnabled(privacy);
              if (!statusInfo.isZeroCode())
              {
                     String.format("[connectCancel]BLE Lib connectCancel call error. errorInfo 0x%016x", Long.valueOf(statusInfo.getCode()));
                     return statusInfo;
              }
              return new StatusInfo(206158430208L, 0);
       }

       /**
        * XOR of body[0] through body[bound - 1]. A bound of 0 gives 0, and bound must not exceed
        * body.length. For example, {8, 48, 2} with bound 3 gives 58.
        */
       public final byte computeChecksum(byte[] body, int bound)
       {
              byte bSum = 0;
              for (int index = 0; index < bound; index++) {
                     bSum ^= body[index];
              }
              return bSum;
       }

       /**
        * The reply goes to callback. bleDevice is dereferenced directly, so callers must check it
        * for null first, as stopStreaming does.
        */
       public final StatusInfo sendTaskCommand(byte[] taskCommand, ByteResultCallback callback)
       {
              for (int index = 0; index < taskCommand.length; index++)
              {
                     String.format("0x%02X", Byte.valueOf(taskCommand[index]));
              }

              return this.bleDevice.sendRawData(taskCommand, callback);
       }

       /**
        * Clears the one-shot flags, the cancel code, vitalDevice and lastFrame. bleDevice, listener
        * and the timers are kept, so the next transition check starts with no previous state.
        */
       public final void resetState()
       {
              this.vitalDevice = null;
              this.lastFrame = null;
              this.cancelCode = 0;
              this.vitalDataReceived = false;
              this.scanStarted = false;
              this.connectCancelled = false;
              this.streamStopped = false;
       }

       /**
        * Timer.cancel drops pending tasks, but a task already running finishes. Setting the field
        * to null lets a later call treat the timer as idle.
        */
       public final void cancelTimeoutTimer()
       {
              synchronized (timeoutLock)
              {
                     if (this.timeoutTimer != null)
                     {
                            timeoutTimer.cancel();
                            timeoutTimer = null;
                     }
              }
       }

       /**
        * Does the same as cancelTimeoutTimer, for the retry watchdog under retryLock.
        */
       public final void cancelRetryTimer()
       {
              synchronized (retryLock)
              {
                     if (this.retryTimer != null)
                     {
                            retryTimer.cancel();
                            retryTimer = null;
                     }
              }
       }
}
