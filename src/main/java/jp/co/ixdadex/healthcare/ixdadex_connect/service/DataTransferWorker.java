/*
 * Turns app requests about health equipment (register, remove, select user, scan, transfer, change
 * settings, cancel, stop) into WorkManager jobs and hands each one to a DataTransferManager
 * handler that runs on a shared background looper. Each public static entry point checks its
 * arguments and packs them into a Bundle. It stores the Bundle in a static map under a unique key
 * and enqueues a one-time request whose input data carries only that key. When a job runs, doWork
 * takes the Bundle back out by key, maps its action name to a numeric id, waits for the handler
 * and its looper, and posts a Message. The first worker built after startup or after onStopped
 * sets up the shared context, handler thread and log thread, and onStopped takes them down again.
 * Results come back through executeCallbackToMainController3 to one static listener, and a
 * periodic monitoring job starts the main controller again when its state is not STATE_WAIT.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OGSCManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ScanPairingDeviceSelectActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SelectDeviceCategoryActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONObject;

import androidx.work.WorkManager;

/**
 * WorkManager builds a new instance for each run, so everything that has to last across runs
 * (context, looper, handler, listener, flags, pending Bundles) is held in static fields and shared
 * by every instance.
 */
public class DataTransferWorker extends Worker {
  private static final String tag = DebugLog.describeClass(DataTransferWorker.class);

  /**
   * Used once: doWork sets it before it starts the main controller again from a monitoring run,
   * and executeInitializeCallback runs it and then clears it.
   */
  public interface WorkerCallback {
    void onInitializeComplete();
  }

  /**
   * Set inside the handler thread's run and cleared by onStopped after quit(); doWork polls it
   * before it sends a message.
   */
  private static Looper looper;
  /**
   * Replaced only with non-null values through setServiceListener, and given to the handler again
   * on every doWork run so the handler uses the most recent one.
   */
  private static DataTransferServiceListener serviceListener = null;

  /**
   * Also serves as the "already initialized" flag: the constructor does its one-time setup only
   * while this is null, and onStopped sets it back to null last.
   */
  private static Context context = null;
  /**
   * Created on the handler thread, so it stays null for a short time after the constructor
   * returns; doWork, the query methods and onStopped all check for that.
   */
  private static DataTransferManager serviceHandler = null;
  private static SaveLogThread saveLogThread;
  /**
   * Set to true by stopForegroundService2 so that later stop requests return early, and set back
   * to false by onStopped.
   */
  private static boolean osVersionError;
  /**
   * Set by setForegroundStarted at the start of each doWork and read by stopForegroundService2;
   * onStopped clears it.
   */
  private static boolean foregroundStarted = false;
  /**
   * Holds the Bundle for each pending job, keyed by the string placed in the request's input data,
   * because WorkManager Data can hold only primitives, strings and their arrays, not a Bundle.
   * doWork removes each entry as it uses it; the monitoring entry uses the fixed key
   * ACTION_WORKER_MONITORING.
   */
  private static ConcurrentHashMap tempWorkData = new ConcurrentHashMap();
  /**
   * Adds an increasing suffix to each action key so that two requests for the same action never
   * overwrite each other in tempWorkData; getAndIncrement is atomic when callers on different
   * threads enqueue at once.
   */
  private static final AtomicInteger actionCounter = new AtomicInteger();

  private static WorkerCallback callback = null;

  /**
   * Sends a finished action to the listener method chosen by its action id; registration ids 1 and
   * 18 both go to completeEquipmentRegistration. If no listener is set yet, the result is only
   * logged and dropped. resultInfo must not be null, because its result code is read before the
   * switch.
   */
  static void executeCallbackToMainController3(int main, ResultInfo resultInfo, int equipmentId, String serialId, int userId) {
    if (serviceListener == null) {
      DebugLog.errorMessage(tag, "executeCallbackToMainController() Listener is null");
      return;
    }

    int retCode = resultInfo.getResultCode();
    DebugLog.logVerbose(tag, "retCode : " + retCode);

    // Main Controllerコールバック
    switch (main) {
      case 1:
      case 18:
        DebugLog.logDebugLogcat(tag, "completeEquipmentRegistration() ResultInfo[code="
                + resultInfo.getResultCode(),
                " detail=" + resultInfo.getDetailInfo(),
                "] equipmentId=" + equipmentId,
                " serialId=" + serialId,
                " userId=" + userId);
        DebugLog.logTransfer(tag, "completeEquipmentRegistration() ResultInfo[code="
                + resultInfo.getResultCode(),
                " detail=" + resultInfo.getDetailInfo(),
                "] equipmentId=" + equipmentId,
                " userId=" + userId);
        serviceListener.completeEquipmentRegistration(resultInfo, equipmentId, serialId, userId);
        break;
      case 2:
        DebugLog.logDebugLogcat("completeEquipmentRemove() ResultInfo[code="
                + resultInfo.getResultCode(),
                " detail=" + resultInfo.getDetailInfo(),
                "] equipmentId=" + equipmentId,
                " serialId=" + serialId,
                " userId=" + userId);
        DebugLog.logTransfer(tag, "completeEquipmentRemove() ResultInfo[code="
                + resultInfo.getResultCode(),
                " detail=" + resultInfo.getDetailInfo(),
                "] equipmentId=" + equipmentId,
                " userId=" + userId);
        // A successful removal (code 0) runs the blood-glucose check again before the listener
        // hears of it, so the CTS server flag matches the device list that remains.
        if (resultInfo.getResultCode() == 0) {
          notifyBleCtsServerEnabled();
        }
        serviceListener.completeEquipmentRemove(resultInfo, equipmentId, serialId, userId);
        break;
      case 5:
        DebugLog.logDebugLogcat(tag, "completeEquipmentSettingUpdate() ResultInfo[code="
            + resultInfo.getResultCode(),
            " detail=" + resultInfo.getDetailInfo(),
            "] equipmentId=" + equipmentId,
            " serialId=" + serialId,
            " userId=" + userId);
        DebugLog.logTransfer(tag, "completeEquipmentSettingUpdate() ResultInfo[code="
                + resultInfo.getResultCode(),
                " detail=" + resultInfo.getDetailInfo(),
                "] equipmentId=" + equipmentId,
                " userId=" + userId);
        serviceListener.completeEquipmentSettingUpdate(resultInfo, equipmentId, serialId, userId);
        break;
      case 7:
        DebugLog.logDebugLogcat(tag, "completeEquipmentDataTransfer() ResultInfo[code="
                + resultInfo.getResultCode(),
                " detail=" + resultInfo.getDetailInfo(),
                "] equipmentId=" + equipmentId,
                " serialId=" + serialId);
        DebugLog.logTransfer(tag, "completeEquipmentDataTransfer() ResultInfo[code="
                + resultInfo.getResultCode(),
                " detail=" + resultInfo.getDetailInfo(),
                "] equipmentId=" + equipmentId);
        // Only the transfer completion passes a fourth argument, and it is always null here.
        serviceListener.completeEquipmentDataTransfer(resultInfo, equipmentId, serialId, null);
        break;
      case 8:
        DebugLog.logDebugLogcat(tag, "completeBackgroundDataTransfer() ResultInfo[code="
                + resultInfo.getResultCode(),
                " detail=" + resultInfo.getDetailInfo(),
                "] equipmentId=" + equipmentId,
                " serialId=" + serialId);
        DebugLog.logTransfer(tag, "completeBackgroundDataTransfer() ResultInfo[code="
                + resultInfo.getResultCode(),
                " detail=" + resultInfo.getDetailInfo(),
                "] equipmentId=" + equipmentId);
        serviceListener.completeBackgroundDataTransfer(resultInfo, equipmentId, serialId);
        break;
      case 17:
        DebugLog.logDebugLogcat("completeLocalEquipmentSettingUpdate() ResultInfo[code="
                + resultInfo.getResultCode(),
                " detail=" + resultInfo.getDetailInfo(),
                "] equipmentId=" + equipmentId,
                " serialId=" + serialId,
                " userId=" + userId);
        DebugLog.logTransfer(tag, "completeLocalEquipmentSettingUpdate() ResultInfo[code="
                + resultInfo.getResultCode(),
                " detail=" + resultInfo.getDetailInfo(),
                "] equipmentId=" + equipmentId,
                " userId=" + userId);
        serviceListener.completeLocalEquipmentSettingUpdate(resultInfo, equipmentId, serialId, userId);
        break;
      // Ids with no case of their own, such as 3 or 10, only log an error and never reach the
      // listener.
      default:
        DebugLog.errorMessage(tag, "executeCallbackToMainController() unknown main event");
    }

  }

  /**
   * Clearing the callback after it runs means a second call does nothing until a monitoring run
   * sets a new callback.
   */
  public static void executeInitializeCallback() {
    if (callback != null) {
      callback.onInitializeComplete();
      callback = null;
    }
  }

  /**
   * Releases the shared static resources in a fixed order. The handler reference goes first, then
   * the looper quits, which ends the handler thread's loop. Alarms are cancelled while context is
   * still set, then the log thread is stopped and joined. Finally the flags are reset, the
   * periodic monitoring is cancelled and context is cleared.
   */
  @Override
  public void onStopped() {
    super.onStopped();

    // service停止時のリソース回収
    if (serviceHandler != null) {
      // The executor is only checked so the shutdown can be logged; nothing here calls any method
      // on it.
      if (serviceHandler.getThreadPoolExecutor() != null) {
        DebugLog.logTransfer(tag, "onDestroy() thread shutdown");
      }
      serviceHandler = null;
    }
    if (looper != null) {
      looper.quit();
      looper = null;
    }
    // Must run before context is set to null at the end of this method, because the cancel call is
    // given that context.
    if (DataTransferAlarmManager.getInstance() != null) {
      DataTransferAlarmManager.getInstance().cancelAllAlarms(context);
    }
    if (saveLogThread != null) {
      DebugLog.logTransfer(tag, "onStopped() SaveLogThread finish");
      // requestStop asks the thread to finish, and join blocks until it has. If the join is
      // interrupted, that is logged and the reference is still dropped.
      saveLogThread.requestStop();
      try {
        saveLogThread.join();
      } catch (InterruptedException e) {
        DebugLog.errorMessage(tag, "onStopped() InterruptedException : " + e.getMessage());
        e.printStackTrace();
      }
      saveLogThread = null;
    }

    setOsVersionError(false);
    foregroundStarted = false;
    // This cancels the PERIODIC_WORK_TAG requests, so monitoring does not run again until
    // startWorkerMonitoring2 is called again.
    cancelWorkerMonitoring2();
    // Done last so that the next worker WorkManager builds sees null and runs the full one-time
    // setup again.
    context = null;
  }

  /**
   * Only the first instance since startup, or since the last onStopped, does setup. Later
   * instances find context non-null and just log entry and exit.
   */
  public DataTransferWorker(Context workerContext, WorkerParameters parameters) {
    super(workerContext, parameters);
    DebugLog.logInbound(1, tag, "DataTransferWorker()");
    DebugLog.logDebugLogcat("EasyPairing_TEST", "DataTransferWorker() start "
        + "  sContext = " + context);

    if (null == context) {
      context = getApplicationContext();
      FirebaseAnalyticsManager.getInstance(context).disableLibraryTrackingInBlockedArea();
      jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog.setContext(context);

      // run is overridden and does not call super, so this thread prepares its own looper. It
      // publishes the looper and the DataTransferManager through static fields instead of through
      // HandlerThread.getLooper().
      HandlerThread handlerThread
          = new HandlerThread("DataTransferWorker", Process.THREAD_PRIORITY_BACKGROUND) {
        @Override
        public void run() {
          DebugLog.logVerbose(tag, "HandlerThread.run() start." + Thread.currentThread().getId());
          Looper.prepare();
          looper = Looper.myLooper();
          // The looper field is assigned before the handler is built, so once doWork sees a
          // non-null serviceHandler the looper field has already been set.
          serviceHandler = new DataTransferManager(looper, workerContext);
          DebugLog.logVerbose(tag, "HandlerThread.run() Looper.loop start");
          // Blocks here, handling queued messages, until onStopped calls looper.quit().
          Looper.loop();
          DebugLog.logVerbose(tag, "HandlerThread.run() end");
        }
      };

      handlerThread.start();

      // Sets the CTS server flag from the equipment list once at startup; a successful removal
      // updates it again later.
      notifyBleCtsServerEnabled();
      // The log thread lives until onStopped asks it to stop and joins it.
      saveLogThread = new SaveLogThread(context);
      saveLogThread.start();
    }

    DebugLog.logInbound(2, tag, "DataTransferWorker()");
  }

  /**
   * Returns success for every path except two: app status -1 and an unknown action key. Dropped
   * and unknown actions also return success, so WorkManager does not run them again. For a handler
   * action, success means the Message was posted, not that the action finished.
   */
  @Override
  public ListenableWorker.Result doWork() {
    ListenableWorker.Result ret = ListenableWorker.Result.success();
    Bundle data = null;
    int actionId = 0;
    int timeout;
    int equipmentId;
    String serialId;
    int userId;

    String actionKey;

    // Called on every run, whatever the action, so foregroundStarted is already true when
    // stopForegroundService2 checks it.
    setForegroundStarted();

    // アプリ状態が-1の場合は処理を止める
    if (SettingManager.getInstance().getAppSettings(context).getAppStatus() == -1) {
      stop();
      return ListenableWorker.Result.failure();
    }

    // Actionキーを取得し、その値から渡すBundleデータを取得し、tempWorkDataのデータを削除
    actionKey = getInputData().getString("ActionAsKey");
    // A request enqueued directly through enqueueWorkRequest, without ActionAsKey, gets an empty
    // Bundle here, which is then treated as ACTION_START_BG_ALL_TRANSFER below.
    if (null == actionKey) {
      DebugLog.logWarning(tag, "doWork() no actionKey. new create.");
      data =new Bundle();
    } else {
      data = (Bundle) tempWorkData.get(actionKey);
      if (null == data) {
        // モニタリングからの起動の場合のみ例外的にactionKeyがACTION_WORKER_MONITORINGの場合のみ有り得る
        if (actionKey.equals("ACTION_WORKER_MONITORING")) {
          data =new Bundle();
          data.putString("connect_action", actionKey);
        } else {
          DebugLog.errorMessage(tag, "doWork() unknown key or sTmpWorkData is empty:" + actionKey);
          return ListenableWorker.Result.failure();
        }
      }
      // Removing the entry stops the map from growing. A second run with the same key would find
      // nothing and fail unless it is the monitoring key.
      tempWorkData.remove(actionKey);
    }

    String action = data.getString("connect_action");
    // actionが空の場合はBG全転送として扱う
    if (TextUtils.isEmpty(action)) {
      DebugLog.logWarning(tag, "doWork action is null. set action is Bg all transfer.");
      action = "ACTION_START_BG_ALL_TRANSFER";
    }
    DebugLog.logVerbose(tag, "doWork() Action = " + action);
    // Actionを判別し、ハンドラーにデータを渡す
    if ("ACTION_REGISTER_EQUIPMENT".equals(action)) {
      actionId = 1;
    } else if ("ACTION_SCAN_REGISTER_EQUIPMENT".equals(action)) {
      actionId = 18;
    } else if ("ACTION_SCAN_FOR_EASY_PAIRING".equals(action)) {
      actionId = 20;
    } else if ("ACTION_SCAN_FOR_EASY_PAIRING_STOP".equals(action)) {
      actionId = 21;
    } else if ("ACTION_SELECT_REGIST_DEVICE".equals(action)) {
      actionId = 19;
    } else if ("ACTION_REMOVE_EQUIPMENT".equals(action)) {
      actionId = 2;
    } else if ("ACTION_SELECT_USER".equals(action)) {
      actionId = 3;
    } else if ("ACTION_CANCEL_REGISTER_EQUIPMENT".equals(action)) {
      actionId = 4;
    } else if ("ACTION_UPDATE_SETTING".equals(action)) {
      actionId = 5;
    } else if ("ACTION_CANCEL_UPDATE_SETTING".equals(action)) {
      actionId = 6;
    } else if ("ACTION_TRANSFER_ALL_DATA".equals(action)) {
      actionId = 10;
    } else if ("ACTION_TRANSFER_DATA".equals(action)) {
      actionId = 7;
    } else if ("ACTION_STOP_TRANSFER_ALL_DATA".equals(action)) {
      actionId = 11;
    } else if ("ACTION_STOP_TRANSFER_DATA".equals(action)) {
      actionId = 9;
    } else if ("ACTION_START_BG_ALL_TRANSFER".equals(action)) {
      actionId = 12;
    } else if ("ACTION_STOP_BG_ALL_TRANSFER".equals(action)) {
      actionId = 13;
    } else if ("ACTION_UPDATE_LOCAL_SETTING".equals(action)) {
      actionId = 17;
    } else if ("ACTION_ALARM_SYNC_BG".equals(action)) {
      actionId = 8;
    } else if ("ACTION_ALARM_WAIT_SCAN".equals(action)) {
      actionId = 14;
    } else if ("ACTION_ALARM_PENDING_CONNECT".equals(action)) {
      actionId = 15;
    } else if ("ACTION_ALARM_RETRY_FAIL_BG".equals(action)) {
      actionId = 16;
    } else if ("ACTION_START_FOREGROUND_SERVICE".equals(action)) {
      setForegroundStarted();
      return ret;
    } else if ("ACTION_STOP_FOREGROUND_SERVICE".equals(action)) {
      // stopForegroundIfNotTransferring reads serviceHandler directly, so this path relies on the
      // handler having been created already.
      stopForegroundIfNotTransferring();
      return ret;
    } else if ("ACTION_WORKER_MONITORING".equals(action)) {
      // A controller in STATE_WAIT counts as healthy. In any other state the callback is set
      // before initialize(false), so it is in place when executeInitializeCallback runs; it then
      // starts a background all-transfer.
      if (MainController.getInstance2(context).getState() == StateMachine.STATE.STATE_WAIT) {
        DebugLog.logVerbose(tag, "doWork() Monitoring nothing unusual.");
      } else {
        DebugLog.logVerbose(tag, "doWork() Monitoring Worker reboot run.");
        // 再初期化完了後BackgroudStartするためのコールバック
        callback = new WorkerCallback() {
          @Override
          public void onInitializeComplete() {
            DebugLog.logVerbose(tag, "execute completeInitializeCallback.");
            startAllEquipmentBgTransfer5(context);
          }
        };
        MainController.getInstance2(context).initialize(false);
      }
      return ret;
    } else {
      // Returning success instead of failure keeps WorkManager from running an unknown action
      // again.
      DebugLog.errorMessage(tag, "doWork() is called illegal action.");
      return ret;
    }

    // ServiceHandler準備完了まで待機
    while (null == serviceHandler) {
      try {
        Thread.sleep(200);
        DebugLog.logDebugLogcat(tag, "doWork() sServiceHandler is null Thread.sleep");
      } catch (InterruptedException e) {
        DebugLog.errorMessage(tag, "doWork() InterruptedException = " + e.getMessage());
      }
    }

    if (null == serviceHandler) {
      if (actionId == 1
          || actionId == 2
          || actionId == 5
          || actionId == 7
          || actionId == 8
          || actionId == 17
          || actionId == 18
          || actionId == 19) {
        equipmentId = data.getInt("equipment_id", -1);
        serialId = data.getString("serial_id");
        userId = data.getInt("user_id", -1);
        executeCallbackToMainController3(actionId, new ResultInfo(1000, null), equipmentId, serialId, userId);
      } else if (actionId == 10) {
        executeCallbackToMainController3(7, new ResultInfo(1000, null), -1, null, -1);
      }
      DebugLog.errorMessage(tag, "onStartCommand() mServiceHandler is null.");
      return ret;
    }

    // arg1 carries the action id and obj carries the whole Bundle, so the handler reads the
    // action's parameters from the same keys the entry methods wrote.
    Message msg = serviceHandler.obtainMessage();
    msg.arg1 = actionId;
    msg.obj = data;

    // Given to the handler again on every run, so a listener set after the handler was built still
    // reaches it.
    serviceHandler.setServiceListener(serviceListener);

    // Counts 200 ms sleeps and gives up once timeout*200 is over 5000. After 25 sleeps the product
    // is exactly 5000, so the 26th sleep (5200 ms) reports result code 104 for this action id and
    // the message is never sent.
    timeout = 0;
    while (looper == null) {
      try {
        Thread.sleep(200);
        DebugLog.logDebugLogcat(tag, "doWork() Thread.sleep");
      } catch (InterruptedException e) {
        DebugLog.errorMessage(tag, "doWork() InterruptedException = " + e.getMessage());
      }

      timeout++;
      final int TIME_OUT = 5000;
      if ((timeout * 200) > TIME_OUT) {
        equipmentId = data.getInt("equipment_id", -1);
        serialId = data.getString("serial_id");
        userId = data.getInt("user_id", -1);
        executeCallbackToMainController3(actionId, new ResultInfo(104, null), equipmentId, serialId, userId);
        return ret;
      }
    }

    // sendMessage only queues the message; the handler thread processes it later, after this
    // worker has already returned success.
    serviceHandler.sendMessage(msg);

    return ret;
  }

  /**
   * Returns null, not an empty list, before the handler thread has built the handler.
   */
  public static ArrayList getCommunicatingInfoList2() {
    if (serviceHandler == null) {
      DebugLog.logDebugLogcat(tag, "getCommunicatingInfoList() sServiceHandler is null");
      return null;
    }

    return serviceHandler.getCommunicatingInfoList();
  }

  /**
   * Reads the equipment list through the application context and stops at the first entry whose
   * sync flag is 9. A null or empty list gives false.
   */
  private static boolean isBloodGlucoseRegistered2() {
    boolean isBloodGlucoseRegistered = false;
    ArrayList<EquipmentSettingData> equipments = Utility.getEquipmentSettingList(IxdadexConnectApplication.getContext());

    if ((equipments != null) && (equipments.size() > 0)) {
      for (EquipmentSettingData equipment : equipments) {
        if (equipment.getSyncFlag() == 9) {
          DebugLog.logDebugLogcat(tag, "isBloodGlucoseRegistered() CATEGORY_BLOOD_GLUCOSE device is registered");
          isBloodGlucoseRegistered = true;
          break;
        }
      }
    }
    DebugLog.logTransfer(tag, "isBloodGlucoseRegistered() isBloodGlucoseRegistered = " + isBloodGlucoseRegistered);

    return isBloodGlucoseRegistered;
  }

  /**
   * Before the handler exists this returns false, so callers can't tell "not started" apart from
   * "no connection in progress".
   */
  public static boolean isCommunicatingDevice2() {
    if (serviceHandler == null) {
      DebugLog.logTransfer(tag, "isCommunicatingDevice() sServiceHandler is null");
      return false;
    }

    boolean isCommunicatingDevice = serviceHandler.existConnectingTask();
    DebugLog.logVerbose(tag, "isCommunicatingDevice() isCommunicatingDevice = " + isCommunicatingDevice);

    return isCommunicatingDevice;
  }

  /**
   * 指定した機種がユーザー操作による転送中かどうかの判別
   *
   * @param equipmentId 或る機種ID
   * @return 指定した機種が転送中の場合：true
   */
  public static boolean isEquipmentTransferringByUserInteraction2(int equipmentId) {
    // Like isCommunicatingDevice2, this returns false while serviceHandler is still null.
    boolean isEquipmentTransferring = false;

    if (serviceHandler == null) {
      DebugLog.errorMessage(tag, "isEquipmentTransferringByUserInteraction() sServiceHandler is null");
      return isEquipmentTransferring;
    }

    isEquipmentTransferring = serviceHandler.isEquipmentTransferring(equipmentId);

    return isEquipmentTransferring;
  }

  /**
   * Waits on the future from getWorkInfosByTag, so the calling thread blocks until WorkManager
   * answers. Any request with the tag that is not CANCELLED counts as running, and any exception
   * leaves the result false.
   */
  public static boolean isWorkerMonitoringRunning2() {
    boolean running = false;
    try {
      List<WorkInfo> workInfos = WorkManager.getInstance(IxdadexConnectApplication.getContext()).getWorkInfosByTag("PERIODIC_WORK_TAG").get();
      for (WorkInfo workInfo : workInfos) {
        WorkInfo.State state = workInfo.getState();
        if (state != WorkInfo.State.CANCELLED) {
          running = true;
        }
      }
    } catch (Exception e) {
      DebugLog.errorMessage(tag, "isWorkerMonitoring() Exception : " + e);
    }
    DebugLog.logVerbose(tag, "isWorkerMonitoringRunning() Running : " + running);
    return running;
  }

////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * 機種登録を開始する。
   *
   * @param context                    コンテキスト
   * @param equipmentId                登録対象機種の機種ID
   * @param easyPairingInputInfoBundle EasyPairing用の入力情報Bundle
   * @return 結果コード
   */

  public static int registerEquipment3(Context context, int equipmentId, Bundle easyPairingInputInfoBundle) {
    // Returns 2 if any argument check fails; otherwise it returns whatever enqueueAction returns,
    // which is 0 once the request is queued. The registration result itself comes back later
    // through completeEquipmentRegistration.
    DebugLog.logDebugLogcat(tag, "registerEquipment() context=" + context,
          " equipmentId=" + equipmentId,
          " inputInfo=" + easyPairingInputInfoBundle);

    // parameterチェック
    if (context == null) {
      DebugLog.errorMessage(tag, "registerEquipment() is called without context. return ResultCode = " + 2);
      return 2;
    }
    if (equipmentId < 0) {
      DebugLog.errorMessage(tag, "registerEquipment() Parameter Error. return ResultCode = " + 2);
      return 2;
    }
    if (easyPairingInputInfoBundle == null) {
      DebugLog.errorMessage(tag, "registerEquipment is called without inputInfo. return ResultCode = " + 2);
      return 2;
    }


    Bundle data = new Bundle();
    // 入力情報BundleをJSON化して渡す
    data.putString("connect_action", "ACTION_REGISTER_EQUIPMENT");
    data.putInt("equipment_id", equipmentId);
    // The input Bundle is stored as a JSON string under input_info, and only when the conversion
    // gives a non-empty object. An empty or unconvertible Bundle leaves the key out.
    JSONObject jsonObject = DataUtil.bundleToJson(easyPairingInputInfoBundle);
    if (null != jsonObject && jsonObject.length() > 0) {
      data.putString("input_info", jsonObject.toString());
    }

    return enqueueAction("ACTION_REGISTER_EQUIPMENT", data);
  }

////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * EasyPairing scan結果から端末を選択した
   *
   * @param context                    コンテキスト
   * @param equipmentId                登録対象機種の機種ID
   * @param localName                  LocalName
   * @param easyPairingInputInfoBundle EasyPairing用の入力情報Bundle
   * @return 結果コード
   */
  public static int registerEquipmentSelect(final Context context, final int equipmentId, final String localName, Bundle easyPairingInputInfoBundle) {
    // Only the context is checked here; equipmentId and localName go into the Bundle as given,
    // even a negative id or a null name.
    if (context == null) {
      DebugLog.errorMessage(tag, "registerEquipmentSelect is called without context. return ResultCode = " + 2);
      return 2;
    }
    Bundle data = new Bundle();
    data.putString("connect_action", "ACTION_SELECT_REGIST_DEVICE");
    data.putInt("equipment_id", equipmentId);
    data.putString("local_name", localName);
    JSONObject jsonObject = DataUtil.bundleToJson(easyPairingInputInfoBundle);
    if (null != jsonObject && jsonObject.length() > 0) {
      data.putString("input_info", jsonObject.toString());
    }

    return enqueueAction("ACTION_SELECT_REGIST_DEVICE", data);
  }

////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * 機種を削除する。
   *
   * @param context     コンテキスト
   * @param equipmentId 削除対象機種の機種ID
   * @param serialId    削除対象機種のシリアルID
   * @param userId      削除対象機種ユーザーID
   * @return 結果コード
   */

  public static int removeEquipment5(Context context, int equipmentId, String serialId, int userId) {
    // Every check returns 2 without queuing anything. A valid removal is queued under action id 2,
    // whose completion also sets the CTS server flag again.
    DebugLog.logTransfer(tag, "removeEquipment() context=" + context,
        " equipmentId=" + equipmentId,
        " serialId=" + serialId,
        " userId=" + userId);

    // parameterチェック
    if (context == null) {
      DebugLog.errorMessage(tag, "removeEquipment is called without context. return ResultCode = " + 2);
      return 2;
    }
    if (equipmentId < 0) {
      DebugLog.errorMessage(tag, "removeEquipment() equipmentId Parameter Error. return ResultCode = " + 2);
      return 2;
    }
    if (serialId == null) {
      DebugLog.errorMessage(tag, "removeEquipment() serialId Parameter Error. return ResultCode = " + 2);
      return 2;

    }
    if (userId < 0) {
      DebugLog.errorMessage(tag, "removeEquipment() userId Parameter Error. return ResultCode = " + 2);
      return 2;
    }

    Bundle data = new Bundle();
    data.putString("connect_action", "ACTION_REMOVE_EQUIPMENT");
    data.putInt("equipment_id", equipmentId);
    data.putString("serial_id", serialId);
    data.putInt("user_id", userId);

    return enqueueAction("ACTION_REMOVE_EQUIPMENT", data);
  }

////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * EasyPairing のScanを行う。
   *
   * @param context                IFコンテキスト
   * @param easyPairingCategoryIds Scan対象のカテゴリIDの配列
   * @return Scan処理結果
   */
  public static int scanForEasyPairing(final Context context, int[] easyPairingCategoryIds) {
    // The category array is not checked and goes into the Bundle as given, null included.
    if (context == null) {
      DebugLog.errorMessage(tag, "scanForEasyPairing is called without context. return ResultCode = " + 2);
      return 2;
    }
    Bundle data = new Bundle();
    data.putString("connect_action", "ACTION_SCAN_FOR_EASY_PAIRING");
    data.putIntArray("easy_pairing_category_ids", easyPairingCategoryIds);

    return enqueueAction("ACTION_SCAN_FOR_EASY_PAIRING", data);
  }

  /**
   * EasyPairing実行中のScanを止める。
   *
   * @param context IFコンテキスト
   * @return 処理結果
   */
  public static int scanForEasyPairingStop(final Context context) {
    if (context == null) {
      DebugLog.errorMessage(tag, "scanForEasyPairingStop is called " +
          "without context. return ResultCode = " + 2);
      return 2;
    }

    Bundle data = new Bundle();
    data.putString("connect_action", "ACTION_SCAN_FOR_EASY_PAIRING_STOP");

    return enqueueAction("ACTION_SCAN_FOR_EASY_PAIRING_STOP", data);
  }

  /**
   * Only the context is checked; the local name is stored under scan_local_name for action id 18.
   */
  public static int scanRegisterEquipment(final Context context, final String localName) {
    if (context == null) {
      DebugLog.errorMessage(tag, "scanRegisterEquipment is called without context. return ResultCode = " + 2);
      return 2;
    }
    Bundle data = new Bundle();
    data.putString("connect_action", "ACTION_SCAN_REGISTER_EQUIPMENT");
    data.putString("scan_local_name", localName);

    return enqueueAction("ACTION_SCAN_REGISTER_EQUIPMENT", data);
  }

////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * 指定機種IDの機種に対し、指定ユーザーを関連付ける。
   *
   * @param context     コンテキスト
   * @param equipmentId 対象機種の機種ID
   * @param serialId    対象機種のシリアルID
   * @param userId      設定対象機種のユーザーID
   * @return 結果コード
   */

  public static int selectEquipmentUser5(Context context, int equipmentId, String serialId, int userId) {
    // Unlike most entry points here, an invalid equipmentId, serialId or userId does not return 2.
    // It queues a stop of all transfers and returns 0; only a null context gives 2.
    DebugLog.logTransfer(tag, "selectEquipmentUser() context=" + context,
        " equipmentId=" + equipmentId,
        " serialId=" + serialId,
        " userId=" + userId);

    if (context == null) {
      DebugLog.errorMessage(tag, "selectEquipmentUser is called without context. return ResultCode = " + 2);
      return 2;
    }
    if (equipmentId < 0) {
      DebugLog.errorMessage(tag, "selectEquipmentUser() equipmentId Parameter Error. return ResultCode = " + 0);
      stopAllEquipmentDataTransfer4(context, null);
      return 0;
    }
    if (serialId == null) {
      DebugLog.errorMessage(tag, "selectEquipmentUser() serialId Parameter Error. return ResultCode = " + 0);
      stopAllEquipmentDataTransfer4(context, null);
      return 0;
    }
    if (userId < 0) {
      DebugLog.errorMessage(tag, "selectEquipmentUser() userId Parameter Error. return ResultCode = " + 0);
      stopAllEquipmentDataTransfer4(context, null);
      return 0;
    }

    Bundle data = new Bundle();
    data.putString("connect_action", "ACTION_SELECT_USER");
    data.putInt("equipment_id", equipmentId);
    data.putString("serial_id", serialId);
    data.putInt("user_id", userId);

    return enqueueAction("ACTION_SELECT_USER", data);
  }

////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////

  private static void notifyBleCtsServerEnabled() {
    // Recomputes the flag from the registered equipment each time, so the value passed on always
    // matches the current list.
    Bundle params = new Bundle();
    params.putBoolean("bleCTSServerEnabled", isBloodGlucoseRegistered2());
    OGSCManager.setParameter(params);
  }

  public static void setBleCtsServerEnabled(boolean enabled) {
    Bundle params = new Bundle();
    params.putBoolean("bleCTSServerEnabled", enabled);
    OGSCManager.setParameter(params);
  }

  /** The device's type is not among the types the user hid from the dashboard (app setting). */
  public static boolean isDeviceDisplayed(int equipmentId) {
    return !Utility.isHiddenDeviceType(equipmentId);
  }

  /**
   * A null argument is ignored, so this method cannot clear a listener once one is set. If the
   * handler already exists, it gets the new listener right away as well.
   */
  public static void setServiceListener(DataTransferServiceListener serviceListener) {
    if (serviceListener != null) {
      DataTransferWorker.serviceListener = serviceListener;
      if (serviceHandler != null) {
        serviceHandler.setServiceListener(DataTransferWorker.serviceListener);
      }
    }
  }

  /**
   * Only sets the static flag; calling it again just logs that the flag is already set.
   */
  private void setForegroundStarted() {

    if (foregroundStarted) {
      DebugLog.logTransfer(tag, "setStartForeground() Do not set the service because it is already in the foreground");
      return;
    }
    foregroundStarted = true;
  }

  /**
   * Stops the worker only while the handler reports no connecting task; otherwise this call does
   * nothing.
   */
  private void stopForegroundIfNotTransferring() {
    // 通信中のタスクが無い場合のみ停止する
    if (!serviceHandler.existConnectingTask()) {
      stop();
    }
  }

  public static void setOsVersionError(boolean osVersionError) {
    DataTransferWorker.osVersionError = osVersionError;
  }

////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////
  public static int startAllEquipmentBgTransfer5(final Context context) {
    DebugLog.logTransfer(tag, "startAllEquipmentBgTransfer() context=" + context);
    // With isUnrestrictedSetting false this returns 0 and queues nothing, so a caller can't tell
    // that case apart from a successful queue by the return value. The same holds for the other
    // transfer-start methods below that make this check.
    if (!Utility.isUnrestrictedSetting()) {
      return 0;
    }

    if (context == null) {
      DebugLog.errorMessage(tag, "startAllEquipmentBgTransfer is called without context. return ResultCode = " + 2);
      return 2;
    }

    Bundle data = new Bundle();
    data.putString("connect_action", "ACTION_START_BG_ALL_TRANSFER");


    return enqueueAction("ACTION_START_BG_ALL_TRANSFER", data);
  }

  /**
   * The scan timeout and fast-transfer flag are stored unchecked under timeout_scan and
   * bg_fast_transfer for action id 10.
   */
  public static int startAllEquipmentDataTransfer5(final Context context, final int timeout, final boolean isBgFastTransfer) {
    DebugLog.logTransfer(tag, "startAllEquipmentDataTransfer()");
    if (!Utility.isUnrestrictedSetting()) {
      return 0;
    }

    if (context == null) {
      DebugLog.errorMessage(tag, "startAllEquipmentDataTransfer is called without context."
                                  + " return ResultCode = " + 2);
      return 2;
    }

    Bundle data = new Bundle();
    data.putString("connect_action", "ACTION_TRANSFER_ALL_DATA");
    data.putInt("timeout_scan", timeout);
    data.putBoolean("bg_fast_transfer", isBgFastTransfer);

    return enqueueAction("ACTION_TRANSFER_ALL_DATA", data);
  }

////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * 指定機種のデータ転送を開始する。
   *
   * @param context     コンテキスト
   * @param equipmentId 対象機種の機種ID
   * @param serialId    対象機種のシリアルID
   * @param userId      対象ユーザーID
   * @param timeout     タイムアウト時間
   * @param localNames  転送対象LocalNameの配列
   * @param option      転送トリガーを含むオプション
   * @return 処理結果
   */

  public static int startEquipmentDataTransfer5(final Context context
                                              , final int equipmentId
                                              , final String serialId
                                              , final int userId
                                              , final int timeout
                                              , final String[] localNames
                                              , Bundle option) {
    DebugLog.logVerbose(tag, "startEquipmentDataTransfer() start");
    DebugLog.logTransfer(tag, "startEquipmentDataTransfer() context=" + context,
        " equipmentId=" + equipmentId,
        " userId=" + userId,
        " timeout=" + timeout);

    // This check comes before the context check, so a null context still returns 0 when the
    // setting is restricted.
    if (!Utility.isUnrestrictedSetting()) {
      return 0;
    }

    if (context == null) {
      DebugLog.errorMessage(tag, "startEquipmentDataTransfer is called without context. return ResultCode = " + 2);
      return 2;
    }
    if (equipmentId < 0) {
      DebugLog.errorMessage(tag, "startEquipmentDataTransfer() equipmentId Parameter Error. return ResultCode = " + 2);
      return 2;
    }
    if (serialId == null) {
      DebugLog.errorMessage(tag, "startEquipmentDataTransfer() serialId Parameter Error. return ResultCode = " + 2);
      return 2;
    }
    // -1 is accepted for both userId and timeout, and only values below -1 are rejected. For
    // example, userId -1 with timeout -1 is queued, while timeout -2 returns 2.
    if (userId < -1) {
      DebugLog.errorMessage(tag, "startEquipmentDataTransfer() userId Parameter Error. return ResultCode = " + 2);
      return 2;
    }
    if (timeout < -1) {
      DebugLog.errorMessage(tag, "startEquipmentDataTransfer() timeout Parameter Error. return ResultCode = " + 2);
      return 2;
    }

    // The transfer trigger defaults to 0 when no option Bundle is given or it lacks the trigger
    // key.
    int trigger = 0;
    if (null != option) {
      trigger = option.getInt(Constants.triggerAction, 0);
    }

    Bundle data = new Bundle();
    data.putString("connect_action", "ACTION_TRANSFER_DATA");
    data.putInt("equipment_id", equipmentId);
    data.putString("serial_id", serialId);
    data.putInt("user_id", userId);
    data.putInt("timeout_scan", timeout);
    // localNames is not checked and may be stored as null.
    data.putStringArray("local_name_multi", localNames);
    data.putInt("transfer_trigger", trigger);

    return enqueueAction("ACTION_TRANSFER_DATA", data);
  }

  /**
   * Sends user_id -1 and puts the target users in user_id_list. Each list element must be an
   * Integer, or the cast throws ClassCastException. An empty list leaves user_id_list out, so the
   * request carries only user_id -1.
   */
  public static int startEquipmentDataTransferForUsers(final Context context, int equipmentId, String serialId, ArrayList userList, int timeout) {
    DebugLog.logTransfer(tag, "startEquipmentDataTransfer() context=" + context,
          " equipmentId=" + equipmentId,
          " userList=" + userList,
          " timeout=" + timeout);

    if (!Utility.isUnrestrictedSetting()) {
      return 0;
    }

    if (context == null) {
      DebugLog.errorMessage(tag, "startEquipmentDataTransfer is called without context. return ResultCode = " + 2);
      return 2;
    }
    if (equipmentId < 0) {
      DebugLog.errorMessage(tag, "startEquipmentDataTransfer() equipmentId Parameter Error. return ResultCode = " + 2);
      return 2;
    }
    if (serialId == null) {
      DebugLog.errorMessage(tag, "startEquipmentDataTransfer() serialId Parameter Error. return ResultCode = " + 2);
      return 2;
    }
    if (userList == null) {
      DebugLog.errorMessage(tag, "startEquipmentDataTransfer() userList Parameter Error. return ResultCode = " + 2);
      return 2;
    }
    if (timeout < -1) {
      DebugLog.errorMessage(tag, "startEquipmentDataTransfer() timeout Parameter Error. return ResultCode = " + 2);
      return 2;
    }

    Bundle data = new Bundle();
    data.putString("connect_action", "ACTION_TRANSFER_DATA");
    data.putInt("equipment_id", equipmentId);
    data.putString("serial_id", serialId);
    data.putInt("user_id", -1);
    data.putInt("timeout_scan", timeout);

    if (!userList.isEmpty()) {
      int[] userIds = new int[userList.size()];
      for (int i = 0; i < userList.size(); i++) {
        userIds[i] = ((Integer) userList.get(i)).intValue();
      }
      data.putIntArray("user_id_list", userIds);
    }

    return enqueueAction("ACTION_TRANSFER_DATA", data);
  }

////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * 指定機種の、指定ユーザーIDに関連付いている機種のデータをシーケンス番号指定でデータ転送する。
   *
   * @param context     コンテキスト
   * @param equipmentId 対象機種の機種ID
   * @param serialId    対象機種のシリアルID
   * @param userId      対象ユーザーID
   * @param timeout     タイムアウト時間
   * @return 処理結果
   */

  public static int startEquipmentDataTransferSpecifySeqNo2(final Context context, final int equipmentId, final String serialId, final int userId, final int timeout) {
    // Unlike the other transfer-start methods, this one does not check isUnrestrictedSetting. It
    // adds sequence_specify=true to an otherwise ordinary ACTION_TRANSFER_DATA request.
    DebugLog.logTransfer(tag, "startEquipmentDataTransferSpecifySeqNo() context=" + context,
        " equipmentId=" + equipmentId,
        " userId=" + userId,
        " timeout=" + timeout);

    if (context == null) {
      DebugLog.errorMessage(tag, "startEquipmentDataTransferSpecifySeqNo is called without context. return ResultCode = " + 2);
      return 2;
    }
    if (equipmentId < 0) {
      DebugLog.errorMessage(tag, "startEquipmentDataTransferSpecifySeqNo() equipmentId Parameter Error. return ResultCode = " + 2);
      return 2;
    }
    if (serialId == null) {
      DebugLog.errorMessage(tag, "startEquipmentDataTransferSpecifySeqNo() serialId Parameter Error. return ResultCode = " + 2);
      return 2;
    }
    if (userId < -1) {
      DebugLog.errorMessage(tag, "startEquipmentDataTransferSpecifySeqNo() userId Parameter Error. return ResultCode = " + 2);
      return 2;
    }
    if (timeout < -1) {
      DebugLog.errorMessage(tag, "startEquipmentDataTransferSpecifySeqNo() timeout Parameter Error. return ResultCode = " + 2);
      return 2;
    }

    Bundle data = new Bundle();
    data.putString("connect_action", "ACTION_TRANSFER_DATA");
    data.putInt("equipment_id", equipmentId);
    data.putString("serial_id", serialId);
    data.putInt("user_id", userId);
    data.putInt("timeout_scan", timeout);
    data.putBoolean("sequence_specify", true);

    return enqueueAction("ACTION_TRANSFER_DATA", data);

  }

////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////

  public static void startExplicitWorker2() {
    // doWork handles this action itself by setting foregroundStarted; the return code of
    // enqueueAction is ignored here.
    Bundle data = new Bundle();
    data.putString("connect_action", "ACTION_START_FOREGROUND_SERVICE");
    enqueueAction("ACTION_START_FOREGROUND_SERVICE", data);

    DebugLog.logTransfer(tag, "startExplicitWorker() Start foreground service");
  }

////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////

  public static int enqueueWorkRequest(Data data) {
    // Returns 0 as soon as the request is handed to WorkManager; how the job turns out later is
    // not reflected in this value.
    if (null == data) {
      return 2;
    }
    WorkRequest workRequest = new OneTimeWorkRequest.Builder(DataTransferWorker.class)
        .setInputData(data)
        .build();

    WorkManager.getInstance(IxdadexConnectApplication.getContext()).enqueue(workRequest);
    return 0;
  }

  public static int enqueueAction(String action, Bundle data) {
    // For example, the first call with ACTION_REMOVE_EQUIPMENT gives "ACTION_REMOVE_EQUIPMENT__0"
    // and the next gives "__1", whatever the action, because the counter is shared by all actions.
    String actionKey = action + "__" + actionCounter.getAndIncrement();
    // The Bundle is stored before the request is enqueued, so doWork finds it even if the job
    // starts at once; the Bundle object itself is what doWork later reads.
    tempWorkData.put(actionKey, data);

    Data.Builder dataBuilder = new Data.Builder();
    dataBuilder.putString("ActionAsKey", actionKey);
    return enqueueWorkRequest(dataBuilder.build());
  }

  public static void startWorkerMonitoring2() {

    DebugLog.logVerbose(tag, "startWorkerMonitoring() ");

    // Returns without enqueuing while any tagged request is still active, so repeat calls never
    // stack periodic jobs.
    if (isWorkerMonitoringRunning2()) {
      DebugLog.logVerbose(tag, "startWorkerMonitoring() No action, monitoring already running. ");
      return;
    }
    // SetごとにActionを判別するためのKeyをActionAsKeyに設定しておく
    // BundleデータはtempWorkDataにまとめておく
    Data.Builder dataBuilder = new Data.Builder();

    Bundle data = new Bundle();
    data.putString("connect_action", "ACTION_WORKER_MONITORING");
    // Uses the fixed key, not a counter suffix, because the periodic request's input data never
    // changes between runs. doWork removes this entry on the first run and builds a replacement
    // Bundle on every run after that.
    tempWorkData.put("ACTION_WORKER_MONITORING", data);
    dataBuilder.putString("ActionAsKey", "ACTION_WORKER_MONITORING");

    // 15分間隔の定期実行を開始
    WorkRequest workRequest = new PeriodicWorkRequest.Builder(DataTransferWorker.class, 15, TimeUnit.MINUTES)
        .addTag("PERIODIC_WORK_TAG")
        .setInputData(dataBuilder.build())
        .build();

    WorkManager.getInstance(IxdadexConnectApplication.getContext()).enqueue(workRequest);
  }

  public static int stopAllEquipmentBgTransfer5(final Context context) {
    DebugLog.logTransfer(tag, "stopAllEquipmentBgTransfer()"
        + " context=" + context);

    // Only the context is checked; the request carries no parameters other than the action.
    if (context == null) {
      DebugLog.errorMessage(tag, "registerEquipment is called without context. return ResultCode = " + 2);
      return 2;
    }

    Bundle data = new Bundle();
    data.putString("connect_action", "ACTION_STOP_BG_ALL_TRANSFER");

    return enqueueAction("ACTION_STOP_BG_ALL_TRANSFER", data);
  }

////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * すべての機種のデータ転送を中断する。
   *
   * @param context コンテキスト
   * @param option  オプション（nullの場合は既定値を使う）
   * @return 処理結果
   */
  public static int stopAllEquipmentDataTransfer4(final Context context, Bundle option) {
    // With a null option, both resume-timer and ECG-disconnect flags default to false. A Bundle
    // passed in by the caller is changed in place, because connect_action is written into it and
    // it is stored as the job's data.
    DebugLog.logTransfer(tag, "stopAllEquipmentDataTransfer()"
        + " context=" + context);
    if (context == null) {
      DebugLog.errorMessage(tag, "stopAllEquipmentDataTransfer is called without context. return ResultCode = " + 2);
      return 2;
    }

    if (null == option) {
      option = new Bundle();
      option.putBoolean("stop_bg_transfer_resume_timer", false);
      option.putBoolean("ecg_cancel_disconnect_success", false);
    }

    option.putString("connect_action", "ACTION_STOP_TRANSFER_ALL_DATA");

    return enqueueAction("ACTION_STOP_TRANSFER_ALL_DATA", option);
  }

  public static int stopEquipmentDataTransfer5(final Context context, final int equipmentId, final String serialId) {
    DebugLog.logTransfer(tag, "stopEquipmentDataTransfer() context=" + context,
        " equipmentId=" + equipmentId);

    if (context == null) {
      DebugLog.errorMessage(tag, "stopEquipmentDataTransfer is called without context. return ResultCode = " + 2);
      return 2;
    }
    // An invalid equipmentId or serialId does not return an error: it queues a stop of all
    // transfers and returns 0, although the log message says code 2.
    if (equipmentId < 0) {
      DebugLog.errorMessage(tag, "stopEquipmentDataTransfer() equipmentId Parameter Error. return ResultCode = " + 2);
      stopAllEquipmentDataTransfer4(context, null);
      return 0;
    }
    if (serialId == null) {
      DebugLog.errorMessage(tag, "stopEquipmentDataTransfer() serialId Parameter Error. return ResultCode = " + 2);
      stopAllEquipmentDataTransfer4(context, null);
      return 0;
    }

    Bundle data = new Bundle();
    data.putString("connect_action", "ACTION_STOP_TRANSFER_DATA");
    data.putInt("equipment_id", equipmentId);
    data.putString("serial_id", serialId);

    return enqueueAction("ACTION_STOP_TRANSFER_DATA", data);
  }

////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * フォアグラウンド処理の停止を要求する。
   *
   * @param context コンテキスト
   */
  public static void stopForegroundService2(Context context) {
    // After one stop request is queued, osVersionError stays true, so later calls return here
    // until onStopped or setOsVersionError(false) clears it.
    if (osVersionError) {
      DebugLog.logDebugLogcat(tag, "stopForegroundService() OS version error");
      return;
    }

    // foregroundStarted is set at the start of every doWork run, so this guard only holds before
    // any worker has run since startup or since the last onStopped.
    if (!foregroundStarted) {
      DebugLog.logDebugLogcat(tag, "stopForegroundService() Foreground not started");
      return;
    }
    setOsVersionError(true);

    Bundle data = new Bundle();
    data.putString("connect_action", "ACTION_STOP_FOREGROUND_SERVICE");
    enqueueAction("ACTION_STOP_FOREGROUND_SERVICE", data);

    DebugLog.logTransfer(tag, "stopForegroundService() Stop foreground services");
  }

  static void stopForegroundServiceToMainCtrl2() {
    // While one of the EasyPairing selection screens is the current activity, nothing is stopped
    // or resumed.
    Activity activity = BaseActivity.sActivity;
    if (null != activity) {
      // EasyPairingの画面表示中は停止しない
      if (activity instanceof SelectDeviceCategoryActivity || activity instanceof ScanPairingDeviceSelectActivity) {
        DebugLog.logDebugLogcat("EasyPairing_TEST", "stopForegroundServiceToMainCtrl() No stop");
        return;
      }
    }

    // With a listener set, the listener is asked to resume the background transfer instead; the
    // foreground stop request is queued only when no listener is set.
    if (null != serviceListener) {
      serviceListener.resumeBackgroundTransfer();
    } else {
      stopForegroundService2(context);
    }
  }

////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * 機種設定を変更する。
   *
   * @param context     コンテキスト
   * @param equipmentId 設定変更対象の機種ID
   * @param serialId    対象機種のシリアルID
   * @param userId      設定変更機種のユーザーID
   * @param timeout     スキャンのタイムアウト時間
   * @param settingList 設定データ(EquipmentSettingData)のリスト
   * @return 処理結果
   */
  public static int updateEquipmentSetting5(Context context
                                          , int equipmentId
                                          , String serialId
                                          , int userId
                                          , int timeout
                                          , ArrayList settingList) {
    // Each element of settingList must be an EquipmentSettingData, or the loop's cast throws.
    // Elements that convert to an empty or null JSON object are skipped, so the array can be
    // shorter than the list.
    DebugLog.logTransfer(tag, "updateEquipmentSetting() context=" + context,
        " equipmentId=" + equipmentId,
        " serialId=" + serialId,
        " userId=" + userId,
        " scanTimeout=" + timeout);

    if (context == null) {
      DebugLog.errorMessage(tag, "updateEquipmentSetting is called without context. return ResultCode = " + 2);
      return 2;
    }
    if (equipmentId < 0) {
      DebugLog.errorMessage(tag, "updateEquipmentSetting() equipmentId Parameter Error. return ResultCode = " + 2);
      return 2;
    }
    if (serialId == null) {
      DebugLog.errorMessage(tag, "updateEquipmentSetting() serialId Parameter Error. return ResultCode = " + 2);
      return 2;
    }
    if (userId < 0) {
      DebugLog.errorMessage(tag, "updateEquipmentSetting() userId Parameter Error. return ResultCode = " + 2);
      return 2;
    }
    if (timeout < -1) {
      DebugLog.errorMessage(tag, "updateEquipmentSetting() scanTimeout Parameter Error. return ResultCode = " + 2);
      return 2;
    }
    if (settingList == null) {
      DebugLog.errorMessage(tag, "updateEquipmentSetting is called without SettingDataList. return ResultCode = " + 2);
      return 2;
    }

    String[] settingDataList = null;
    ArrayList<String> tmpList = new ArrayList<>();

    for (EquipmentSettingData setData : (ArrayList<EquipmentSettingData>) settingList) {
      JSONObject jsonObject = DataUtil.reflectToJson(setData);
      if (null != jsonObject && jsonObject.length() > 0) {
        tmpList.add(jsonObject.toString());
      }
    }
    settingDataList = tmpList.toArray(new String[0]);

    Bundle data = new Bundle();
    data.putString("connect_action", "ACTION_UPDATE_SETTING");
    data.putInt("equipment_id", equipmentId);
    data.putString("serial_id", serialId);
    data.putInt("user_id", userId);
    data.putInt("timeout_scan", timeout);
    // If no element converted, setting_data_list is left out of the Bundle instead of being stored
    // as an empty array.
    if (settingDataList.length > 0) {
      data.putSerializable("setting_data_list", settingDataList);
    }

    return enqueueAction("ACTION_UPDATE_SETTING", data);
  }

////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * 設定確定中の機種設定処理を中断する。
   *
   * @param context     コンテキスト
   * @param equipmentId 設定確定処理対象の機種のID
   * @param serialId    対象機種のシリアルID
   * @param userId      対象機種のユーザーID
   * @return 処理結果
   */
  public static int cancelUpdateEquipmentSetting4(Context context, int equipmentId, String serialId, int userId) {
    // As in selectEquipmentUser5, invalid ids fall back to queuing a stop of all transfers and
    // return 0; only a null context returns 2.
    DebugLog.logTransfer(tag, "cancelUpdateEquipmentSetting() context=" + context,
        " equipmentId=" + equipmentId,
        " serialId=" + serialId,
        " userId=" + userId);

    // parameterチェック
    if (context == null) {
      DebugLog.errorMessage(tag, "cancelUpdateEquipmentSetting is called without context. return ResultCode = " + 2);
      return 2;
    }
    if (equipmentId < 0) {
      DebugLog.errorMessage(tag, "cancelUpdateEquipmentSetting() Parameter Error. return ResultCode = " + 0);
      stopAllEquipmentDataTransfer4(context, null);
      return 0;
    }
    if (serialId == null) {
      DebugLog.errorMessage(tag, "cancelUpdateEquipmentSetting() Parameter Error. return ResultCode = " + 0);
      stopAllEquipmentDataTransfer4(context, null);
      return 0;
    }
    if (userId < 0) {
      DebugLog.errorMessage(tag, "cancelUpdateEquipmentSetting() Parameter Error. return ResultCode = " + 0);
      stopAllEquipmentDataTransfer4(context, null);
      return 0;
    }

    Bundle data = new Bundle();
    data.putString("connect_action", "ACTION_CANCEL_UPDATE_SETTING");
    data.putInt("equipment_id", equipmentId);
    data.putString("serial_id", serialId);
    data.putInt("user_id", userId);

    return enqueueAction("ACTION_CANCEL_UPDATE_SETTING", data);
  }

  /**
   * Cancels every request carrying the periodic tag; isWorkerMonitoringRunning2 then reports false
   * once they are in the CANCELLED state.
   */
  public static void cancelWorkerMonitoring2() {
    DebugLog.logVerbose(tag, "cancelWorkerMonitoring()");
    WorkManager.getInstance(IxdadexConnectApplication.getContext()).cancelAllWorkByTag("PERIODIC_WORK_TAG");
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * 機種登録をキャンセルする。
   *
   * @param context     コンテキスト
   * @param equipmentId 機種ID
   * @return 処理結果
   */

  public static int cancelEquipmentRegistration4(Context context, int equipmentId) {
    // Only the context is checked; equipmentId is stored as given, negative values included.
    DebugLog.logTransfer(tag, "cancelEquipmentRegistration() context=" + context,
        " equipmentId=" + equipmentId);

    if (context == null) {
      DebugLog.errorMessage(tag, "cancelEquipmentRegistration is called without context. return ResultCode = " + 2);
      return 2;
    }

    Bundle data = new Bundle();
    data.putString("connect_action", "ACTION_CANCEL_REGISTER_EQUIPMENT");
    data.putInt("equipment_id", equipmentId);

    return enqueueAction("ACTION_CANCEL_REGISTER_EQUIPMENT", data);
  }

////////////////////////////////////////////////////////////////////////////////////////////////////

  public static int updateLocalEquipmentSetting5(final Context context
                                               , final int equipmentId
                                               , final String serialId
                                               , final int userId
                                               , final ArrayList settingList) {
    // Builds the same JSON setting array as updateEquipmentSetting5 but sends no scan timeout,
    // under action id 17, whose completion goes to completeLocalEquipmentSettingUpdate.
    DebugLog.logTransfer(tag, "updateLocalEquipmentSetting() context=" + context,
        " equipmentId=" + equipmentId,
        " serialId=" + serialId,
        " userId=" + userId);

    // parameterチェック
    if (context == null) {
      DebugLog.errorMessage(tag, "updateLocalEquipmentSetting is called without context. return ResultCode = " + 2);
      return 2;
    }
    if (equipmentId < 0) {
      DebugLog.errorMessage(tag, "updateLocalEquipmentSetting() equipmentId Parameter Error. return ResultCode = " + 2);
      return 2;
    }
    if (serialId == null) {
      DebugLog.errorMessage(tag, "updateLocalEquipmentSetting() serialId Parameter Error. return ResultCode = " + 2);
      return 2;
    }
    if (userId < 0) {
      DebugLog.errorMessage(tag, "updateLocalEquipmentSetting() userId Parameter Error. return ResultCode = " + 2);
      return 2;
    }
    if (settingList == null) {
      DebugLog.errorMessage(tag, "updateLocalEquipmentSetting is called without SettingDataList. return ResultCode = " + 2);
      return 2;
    }

    Bundle data = new Bundle();
    data.putString("connect_action", "ACTION_UPDATE_LOCAL_SETTING");
    data.putInt("equipment_id", equipmentId);
    data.putString("serial_id", serialId);
    data.putInt("user_id", userId);

    ArrayList<String> tmpList = new ArrayList<>();
    for (EquipmentSettingData setData : (ArrayList<EquipmentSettingData>) settingList) {
      JSONObject jsonObject = DataUtil.reflectToJson(setData);
      if (null != jsonObject && jsonObject.length() > 0) {
        tmpList.add(jsonObject.toString());
      }
    }
    String[] settingDataArray = tmpList.toArray(new String[0]);
    // The array from toArray is never null, so only the length check matters: an empty result
    // leaves setting_data_list out.
    if (null != settingDataArray && settingDataArray.length > 0) {
      data.putSerializable("setting_data_list", settingDataArray);
    }

    return enqueueAction("ACTION_UPDATE_LOCAL_SETTING", data);
  }

  static String getTag() {
    return tag;
  }

  static Context getContext() {
    return context;
  }

  static Looper getLooper() {
    return looper;
  }

  /**
   * Let other classes in this package replace the shared handler, while doWork's wait loops watch
   * the handler and looper fields.
   */
  static void setServiceHandler(DataTransferManager serviceHandler) {
    DataTransferWorker.serviceHandler = serviceHandler;
  }

  static void setLooper(Looper looper) {
    DataTransferWorker.looper = looper;
  }

}
