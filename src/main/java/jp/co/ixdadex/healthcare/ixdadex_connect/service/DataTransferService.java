/*
 * Runs an Android started service that takes equipment registration, settings, data-transfer and
 * background-sync requests as intents and hands each one to a DataTransferManager running on its
 * own background looper thread. Callers use the static methods, which check their arguments, pack
 * them into intent extras and start the service, in foreground mode from Android 8.0.
 * onStartCommand maps each action string to an integer message code and posts that code with the
 * intent to the manager. Results go back through a static DataTransferServiceListener, sent either
 * by the manager or by executeCallbackToMainController2 when the manager is not available. Static
 * fields share the listener, application context, manager and foreground flags between the service
 * instance, its receivers and the static API, so onCreate must run before any message can be
 * routed, and onDestroy resets them.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import devicecomm.sdk.core.link.common.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import jp.co.ixdadex.healthcare.oc.device.ohq.OHQBleManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class DataTransferService extends Service {
    private static final String TAG = DebugLog.getTag(DataTransferService.class);
    
    /**
     * Static so that a listener set before the service exists, or across service instances, is
     * kept. setListener ignores null, so once set it cannot be cleared through that method.
     * onStartCommand hands the current value to the manager before every message it posts.
     */
    private static DataTransferServiceListener listener = null;
    
    // BroadcastReceiverでユーザー切替を検知する
    private UserSwitchReceiver userSwitchReceiver = null;
    
    // アラームによるイベントを受信するリスナー
    private IntenalTimerReceiver timerReceiver = null;
    
    /**
     * Set in onCreate from the service's application context. The static helpers, including
     * notifyListenerOrRestart and the alarm cancellation in onDestroy, read it and need no service
     * instance of their own.
     */
    private static Context appContext = null;
    
    /**
     * Written on the handler thread once its looper exists and read from the main thread and from
     * the static query methods. Volatile so a non-null value seen by another thread also makes the
     * earlier write of looper visible. Null before the thread has built it and again after
     * onDestroy.
     */
    private static volatile DataTransferManager transferManager = null;
    /**
     * Assigned on the handler thread in run() and quit in onDestroy to end that thread's message
     * loop.
     */
    private Looper looper;
    
    /**
     * Static flag meaning startForeground has been called. isForegroundStarted also checks it
     * against Utility.isForegroundServiceStopped, so a true value alone does not decide the
     * answer.
     */
    private static boolean foregroundStarted = false;
    
    /**
     * Background log-writing thread, started in onCreate and stopped and joined in onDestroy.
     */
    private SaveLogThread saveLogThread;
    
    /**
     * Despite its name, this flag is set by stopForegroundService2 just before it sends a stop
     * request. While the flag is true on Android 8.0 and later, further stop requests are ignored.
     * onDestroy and setOsVersionError clear it.
     */
    private static boolean osVersionError = false;
    
    /*************************************************************************
     * Service
     *************************************************************************/
    /**
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.trace(TAG, "onCreate()");
        
        // The application context, not the service itself, is stored, because it stays valid past
        // this service instance and the static helpers use it.
        appContext = DataTransferService.this.getApplicationContext();
        
        // Both receivers are unregistered in onDestroy. Their null-checked fields make a repeated
        // registration do nothing, so each receiver is registered at most once per instance.
        registerUserSwitchReceiver(this);
        registerTimerReceiver(this);
        Logger.setContext(appContext);
        
        // The manager gets a dedicated background-priority thread, so transfer messages are
        // handled off the main thread that runs onStartCommand.
        HandlerThread thread = new HandlerThread("DataTransferService", Process.THREAD_PRIORITY_BACKGROUND) {
            @Override
            public void run() {
                DebugLog.debug(TAG, new String[] { "HandlerThread.run() start." + Thread.currentThread().getId() });
                // run() is overridden to prepare the looper itself, so the manager can be built on
                // this thread right after the looper exists and bound to it.
                Looper.prepare();
                looper = Looper.myLooper();
                // Because transferManager is volatile and is written after looper, any thread that
                // sees a non-null manager also sees the looper. The second wait loop in
                // onStartCommand relies on this.
                transferManager = new DataTransferManager(looper, appContext);
                
                DebugLog.debug(TAG, new String[] { "HandlerThread.run() Looper.loop start" });
                // Blocks here, dispatching manager messages, until onDestroy calls looper.quit();
                // the end log line runs only after that.
                Looper.loop();
                DebugLog.debug(TAG, new String[] { "HandlerThread.run() end" });
            }
        };
        
        // start() returns at once, so onCreate can finish before the manager exists. For that
        // reason onStartCommand polls for transferManager before posting.
        thread.start();
        DebugLog.debug(TAG, new String[] { "onCreate() thread State() : " + thread.getState() });
        
        // Sets the BLE CTS server parameter from the equipment list stored at startup. It is
        // refreshed again only when removing equipment succeeds.
        updateBleCtsParameter();
        
        // Limits BLE scanning to devices that advertise one of these two service UUIDs. The log
        // line below prints them as uuids[0] and uuids[1], so it expects exactly two entries.
        String[] uuids = { "ecbe3980-c9a2-11e1-b1bd-0002a5d5c51b", "00001808-0000-1000-8000-00805f9b34fb" };
        OHQBleManager ixdadexBleManager = OHQBleManager.getInstance(appContext);
        DebugLog.trace(TAG, "onCreate() OHQBleManager.setScanFilterWithServiceUUIDs() : uuids[" + uuids[0] + ", " +
                uuids[1] + "]");
        ixdadexBleManager.setScanFilterWithServiceUUIDs(uuids);
        
        // Runs for the life of this instance. onDestroy asks it to stop and waits for it to end.
        saveLogThread = new SaveLogThread(appContext);
        saveLogThread.start();
        
        DebugLog.debug(TAG, new String[] { "onCreate() end" });
        
        // Writes the lifecycle event to the persisted log as well as the debug output above.
        DebugLog.writeLog(2, TAG, "onCreate()");
    }

    /**
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients reach the service only by starting it through the
        // static methods.
        return null;
    }

    /**
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Teardown runs in an order: first stop the manager's worker tasks, then drop the static
        // reference, and then end the looper thread that owns the manager.
        if (transferManager != null) {
            ThreadPoolExecutor executor=transferManager.getThreadPoolExecutor();
            if (executor != null){
                DebugLog.trace(TAG, "onDestroy() thread shutdown");
                // shutdownNow interrupts running tasks and discards queued ones, so an ongoing
                // transfer stops without finishing.
                executor.shutdownNow();
            }
            // With the reference cleared, isCommunicatingDevice2 returns false and
            // getCommunicatingInfoList2 returns null until a new onCreate builds a manager.
            transferManager = null;
        }
        if (looper!=null){
            // quit() makes Looper.loop() return, so the handler thread's run() finishes. Messages
            // still waiting in the queue are dropped, not processed.
            looper.quit();
        }
        
        // Receivers registered in onCreate must be unregistered before the service goes away. The
        // null checks inside keep a second call from failing.
        unregisterUserSwitchReceiver(this);
        unregisterTimerReceiver(this);
        
        if (DataTransferAlarmManager.getInstance() != null) {
            // Uses the static application context set in onCreate, so pending transfer alarms stop
            // firing once the service is gone.
            DataTransferAlarmManager.getInstance().cancelAllAlarms(appContext);
        }
        
        if (saveLogThread != null) {
            DebugLog.trace(TAG, "onDestroy() SaveLogThread finish");
            
            // requestStop signals the thread to finish. join() then blocks the main thread until
            // it has ended, so no log writes continue past onDestroy.
            saveLogThread.requestStop();
            
            try {
                saveLogThread.join();
            } catch (InterruptedException e) {
                DebugLog.error(TAG, new String[] { "onDestroy() InterruptedException : " + e.getMessage() });
                e.printStackTrace();
            }
        }
        
        // Both static flags go back to their starting values, so a later instance starts with stop
        // requests allowed and with the foreground notification not yet shown.
        setOsVersionError(false);
        foregroundStarted = false;
    }
    
    /**
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        
        // Android version がO以上であれば、Foregroundを設定する
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // フォアグランドサービスに設定
            showForegroundNotification();
        }
        
        // 設定状態が-1の場合はサービスを終了する
        if (SettingManager.getInstance().getSettingData(appContext).getStatus() == -1) {
            // By this point the foreground notification has already been posted on Android 8.0 and
            // later, which meets the startForegroundService contract even though the service stops
            // at once. START_NOT_STICKY keeps the system from recreating it for this start.
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        
        // A local copy is used so that a null intent can be replaced below without a separate
        // branch.
        Intent sendIntent = intent;
        
        // The system passes a null intent when it recreates a START_STICKY service after killing
        // it. That restart is treated as a request to start background transfer for all equipment.
        if (intent == null) {
            DebugLog.info(TAG, new String[] { "onStartCommand() is called without intent." });
            sendIntent = new Intent();
            sendIntent.setAction("ACTION_START_BG_ALL_TRANSFER");
        }
        
        String actionString = sendIntent.getAction();
        
        // An intent that has no action gets the same default, and the action is written back into
        // sendIntent because the manager receives this intent as msg.obj.
        if (actionString == null) {
            DebugLog.info(TAG, new String[] { "onStartCommand() is called without action." });
            actionString = "ACTION_START_BG_ALL_TRANSFER";
            sendIntent.setAction(actionString);
        }
        
        DebugLog.trace(TAG, "onStartCommand() Action = " + actionString);
        
        // Stays -1 only until the chain below: each branch either sets a message code or returns,
        // so a posted message always carries a code from this chain.
        int what = -1;
        
        // 機器登録
        if ("ACTION_REGISTER_EQUIPMENT".equals(actionString)) {
            // These codes are shared with the manager and with executeCallbackToMainController2.
            // For example ACTION_TRANSFER_DATA becomes 7, and when the manager is missing its
            // failure is reported through case 7 there.
            what = 1;
        }
        // 機器登録(スキャン)
        else if ("ACTION_SCAN_REGISTER_EQUIPMENT".equals(actionString)) {
            what = 18;
        }
        // 機器登録(選択)
        else if ("ACTION_SELECT_REGIST_DEVICE".equals(actionString)) {
            what = 19;
        }
        // 機器削除
        else if ("ACTION_REMOVE_EQUIPMENT".equals(actionString)) {
            what = 2;
        }
        // ユーザ選択
        else if ("ACTION_SELECT_USER".equals(actionString)) {
            what = 3;
        }
        // 機器登録キャンセル
        else if ("ACTION_CANCEL_REGISTER_EQUIPMENT".equals(actionString)) {
            what = 4;
        }
        // 設定更新
        else if ("ACTION_UPDATE_SETTING".equals(actionString)) {
            what = 5;
        }
        // 設定更新キャンセル
        else if ("ACTION_CANCEL_UPDATE_SETTING".equals(actionString)) {
            what = 6;
        }
        // 全端末データ転送
        else if ("ACTION_TRANSFER_ALL_DATA".equals(actionString)) {
            // The all-equipment transfer has its own code, 10. When the manager is unavailable,
            // though, its failure is reported through code 7, the single-equipment transfer
            // callback, with no equipment, serial or user.
            what = 10;
        }
        // データ転送
        else if ("ACTION_TRANSFER_DATA".equals(actionString)) {
            what = 7;
        }
        // 全端末転送中止
        else if ("ACTION_STOP_TRANSFER_ALL_DATA".equals(actionString)) {
            what = 11;
        }
        // 端末転送中止
        else if ("ACTION_STOP_TRANSFER_DATA".equals(actionString)) {
            what = 9;
        }
        // 全機器のBGデータ転送開始
        else if ("ACTION_START_BG_ALL_TRANSFER".equals(actionString)) {
            // Code 12 is also used for sticky restarts and for intents without an action, through
            // the defaults set above.
            what = 12;
        }
        // 全機器のBGデータ転送停止
        else if ("ACTION_STOP_BG_ALL_TRANSFER".equals(actionString)) {
            what = 13;
        }
        // ローカル設定更新
        else if ("ACTION_UPDATE_LOCAL_SETTING".equals(actionString)) {
            what = 17;
        }
        // アラームマネージャからのイベントを受信(BG転送)
        else if ("ACTION_ALARM_SYNC_BG".equals(actionString)) {
            // The four ACTION_ALARM_* actions arrive here from IntenalTimerReceiver, which
            // forwards alarm broadcasts into service starts.
            what = 8;
        }
        // アラームマネージャからのイベントを受信(次回スキャン待ち)
        else if ("ACTION_ALARM_WAIT_SCAN".equals(actionString)) {
            what = 14;
        }
        // アラームマネージャからのイベントを受信(次回デバイス接続待ち)
        else if ("ACTION_ALARM_PENDING_CONNECT".equals(actionString)) {
            what = 15;
        }
        // フォアグランドサービス開始
        else if ("ACTION_START_FOREGROUND_SERVICE".equals(actionString)) {
            // Handled directly on the main thread, with no manager message and no wait for the
            // handler thread. showForegroundNotification does nothing if the notification is
            // already active.
            showForegroundNotification();
            return Service.START_STICKY;
        }
        // フォアグランドサービス停止
        else if ("ACTION_STOP_FOREGROUND_SERVICE".equals(actionString)) {
            // Ends foreground mode only when no device is communicating; see
            // stopForegroundAndSelf. Otherwise the service stays in the foreground.
            stopForegroundAndSelf();
            return Service.START_STICKY;
        }
        // アラームマネージャからのイベントを受信(同期リトライ)
        else if ("ACTION_ALARM_RETRY_FAIL_BG".equals(actionString)) {
            what = 16;
        }
        // 想定外のアクションが送られてくる
        else {
            // An unknown action produces no callback and no message. Only an error is logged, and
            // the service stays sticky.
            DebugLog.error(TAG, new String[] { "onStartCommand() is called illegal action." });
            return Service.START_STICKY;
        }
        
        // Blocks the calling main thread in 200 ms steps until the handler thread has built the
        // transfer manager. This loop gives up after about 5 seconds, and it runs only after the
        // foreground notification is already shown, so the platform's foreground deadline is met
        // even while waiting.
        int managerWaitTime = 0;
        // The condition is tested at 0, 200, up to 5000 ms inclusive, so at most 26 sleeps run,
        // about 5.2 seconds, before the code gives up. An interrupt is logged and the count still
        // advances, so the limit holds.
        while (transferManager == null && managerWaitTime <= 5000) {
            try {
                Thread.sleep(200);
                DebugLog.info(TAG, new String[] { "onStartCommand() sServiceHandler is null Thread.sleep" });
            } catch (InterruptedException e) {
                DebugLog.error(TAG, new String[] { "onStartCommand() InterruptedException = " + e.getMessage() });
            }
            managerWaitTime += 200;
        }
        
        // Reached only when the handler thread did not publish the manager in time. Requests that
        // have a result callback are failed with result code 1000 so the caller is not left
        // waiting.
        if (transferManager == null) {
            if (1 == what || 2 == what || 5 == what) {
                
                int equipmentId = sendIntent.getIntExtra("equipment_id", -1);
                String serialId = sendIntent.getStringExtra("serial_id");
                int userId = sendIntent.getIntExtra("user_id", -1);
                
                // Extras missing from the intent fall back to -1 for the ids and null for the
                // serial. The callback is sent with whatever the caller supplied.
                executeCallbackToMainController2(what, new ResultInfo(1000, null), equipmentId, serialId, userId);
            } else if (10 == what) {
                // The all-equipment transfer carries no single target, so it is reported as code 7
                // with equipmentId -1, serial null and userId -1.
                executeCallbackToMainController2(7, new ResultInfo(1000, null), -1, null, -1);
            } else if (7 == what || 8 == what) {
                int equipmentId = sendIntent.getIntExtra("equipment_id", -1);
                String serialId = sendIntent.getStringExtra("serial_id");
                int userId = sendIntent.getIntExtra("user_id", -1);
                
                executeCallbackToMainController2(what, new ResultInfo(1000, null), equipmentId, serialId, userId);
            } else if (17 == what || 18 == what || 19 == what) {
                // Code 19, device selection, goes to the default branch of
                // executeCallbackToMainController2, where only an error is logged, so it gets no
                // listener callback. Codes 17 and 18 do get one.
                int equipmentId = sendIntent.getIntExtra("equipment_id", -1);
                String serialId = sendIntent.getStringExtra("serial_id");
                int userId = sendIntent.getIntExtra("user_id", -1);
                
                executeCallbackToMainController2(what, new ResultInfo(1000, null), equipmentId, serialId, userId);
            }
            
            // All other codes, such as cancels, stops, user selection and background or alarm
            // actions, get no callback here, only this log line.
            DebugLog.error(TAG, new String[] { "onStartCommand() mServiceHandler is null." });
            return Service.START_STICKY;
        }
        
        // msg carries the code in arg1 and the full intent in obj, so the manager reads every
        // extra that the static method packed.
        Message msg = transferManager.obtainMessage();
        msg.arg1 = what;
        msg.obj = sendIntent;
        
        // Passes the latest static listener on each request, so a listener set before the manager
        // existed still reaches it.
        transferManager.setServiceListener(listener);
        
        // スレッドのLooper生成を待つ
        int totalSleepTime = 0;
        // looper is written on the handler thread before the volatile transferManager, and the
        // manager has already been seen as non-null here, so this loop normally does not iterate.
        while (looper == null) {
            try {
                Thread.sleep(200);
                DebugLog.info(TAG, new String[] { "onStartCommand() Thread.sleep" });
            } catch (InterruptedException e) {
                DebugLog.error(TAG, new String[] { "onStartCommand() InterruptedException = " + e.getMessage() });
            }
            
            totalSleepTime += 200;
            
            // タイムアウトする場合
            if (totalSleepTime > 5000) {
                // totalSleepTime passes 5000 only on the 26th sleep (5200 ms). The request then
                // fails with result code 104 through the usual callback and is not posted.
                int equipmentId = sendIntent.getIntExtra("equipment_id", -1);
                String serialId = sendIntent.getStringExtra("serial_id");
                int userId = sendIntent.getIntExtra("user_id", -1);
                
                executeCallbackToMainController2(what, new ResultInfo(104, null), equipmentId, serialId, userId);
                return Service.START_STICKY;
            }
        }
        
        // Handled later on the handler thread. The start command returns at once, and the outcome
        // reaches the caller only through the listener.
        transferManager.sendMessage(msg);
        
        return Service.START_STICKY;
    }
    
    /**
     * Sends a result to the static listener for message code arg1. onStartCommand uses it when the
     * manager is unavailable or late, and other classes in the package can call it too. Each case
     * logs the result and then calls exactly one listener method; code 2 may also refresh the BLE
     * CTS parameter.
     */
    static void executeCallbackToMainController2(int arg1, ResultInfo ret, int equipmentId, String serialId,
            int userId) {
        // With no listener set the result is dropped, and nothing is queued for later delivery.
        if (listener == null) {
            DebugLog.error(TAG, new String[] { "executeCallbackToMainController() Listener is null" });
            return;
        }
        
        DebugLog.debug(TAG, new String[] { "retCode : " + ret.getResultCode() });
        
        // Only codes 1, 2, 5, 7, 8, 17 and 18 map to listener methods. Every other code reaches
        // default.
        switch (arg1) {
            case 2:
                DebugLog.info("completeEquipmentRemove() ResultInfo[code=" + ret.getResultCode(), " detail=" +
                        ret.getDetailInfo(), "]" + " equipmentId=" + equipmentId, " serialId=" + serialId,
                        " userId=" + userId);
                DebugLog.trace(TAG, "completeEquipmentRemove() ResultInfo[code=" + ret.getResultCode(),
                        " detail=" + ret.getDetailInfo(), "] equipmentId=" + equipmentId, " userId=" + userId);
                
                // 削除に成功した場合はCTSサーバ設定を更新する
                if (ret.getResultCode() == 0) {
                    // Removing equipment changes the registered list, so the CTS server parameter
                    // is worked out again. This happens only when the result code is 0.
                    updateBleCtsParameter();
                }
                
                listener.completeEquipmentRemove(ret, equipmentId, serialId, userId);
                return;
            
            case 5:
                DebugLog.info(TAG, new String[] { "completeEquipmentSettingUpdate() ResultInfo[code=" +
                        ret.getResultCode(), " detail=" + ret.getDetailInfo(), "]" + " equipmentId=" + equipmentId,
                        " serialId=" + serialId, " userId=" + userId });
                DebugLog.trace(TAG, "completeEquipmentSettingUpdate() ResultInfo[code=" + ret.getResultCode(),
                        " detail=" + ret.getDetailInfo(), "]" + " equipmentId=" + equipmentId, " userId=" + userId);
                listener.completeEquipmentSettingUpdate(ret, equipmentId, serialId, userId);
                return;
            
            case 7:
                DebugLog.info(TAG, new String[] { "completeEquipmentDataTransfer() ResultInfo[code=" +
                        ret.getResultCode(), " detail=" + ret.getDetailInfo(), "]" +
                        " equipmentId=" + equipmentId, " serialId=" + serialId });
                DebugLog.trace(TAG, "completeEquipmentDataTransfer() ResultInfo[code=" + ret.getResultCode(),
                        " detail=" + ret.getDetailInfo(), "]" + " equipmentId=" + equipmentId);
                // The single-equipment transfer callback takes a fourth argument, which is always
                // null on this path.
                listener.completeEquipmentDataTransfer(ret, equipmentId, serialId, null);
                return;
            
            case 8:
                DebugLog.info(TAG, new String[] { "completeBackgroundDataTransfer() ResultInfo[code=" +
                        ret.getResultCode(), " detail=" + ret.getDetailInfo(), "]" +
                        " equipmentId=" + equipmentId, " serialId=" + serialId });
                DebugLog.trace(TAG, "completeBackgroundDataTransfer() ResultInfo[code=" + ret.getResultCode(),
                        " detail=" + ret.getDetailInfo(), "]" + " equipmentId=" + equipmentId);
                // The background-transfer callback takes only the result, equipment id and serial
                // id; userId is not passed on.
                listener.completeBackgroundDataTransfer(ret, equipmentId, serialId);
                return;
            
            case 17:
                DebugLog.info("completeLocalEquipmentSettingUpdate() ResultInfo[code=" + ret.getResultCode(),
                        " detail=" + ret.getDetailInfo(), "]" + " equipmentId=" + equipmentId, " serialId=" + serialId,
                        " userId=" + userId);
                DebugLog.trace(TAG, "completeLocalEquipmentSettingUpdate() ResultInfo[code=" + ret.getResultCode(),
                        " detail=" + ret.getDetailInfo(), "]" + " equipmentId=" + equipmentId, " userId=" + userId);
                listener.completeLocalEquipmentSettingUpdate(ret, equipmentId, serialId, userId);
                return;
            
            // Plain registration (1) and scan registration (18) report through the same
            // registration callback.
            case 1:
            case 18:
                DebugLog.info(TAG, new String[] { "completeEquipmentRegistration() ResultInfo[code=" +
                        ret.getResultCode(), " detail=" + ret.getDetailInfo(), "]" + " equipmentId=" + equipmentId,
                        " serialId=" + serialId, " userId=" + userId });
                DebugLog.trace(TAG, "completeEquipmentRegistration() ResultInfo[code=" + ret.getResultCode(),
                        " detail=" + ret.getDetailInfo(), "]" + " equipmentId=" + equipmentId, " userId=" + userId);
                listener.completeEquipmentRegistration(ret, equipmentId, serialId, userId);
                return;
            
            // Codes such as 19 land here, and the result is logged but not delivered to the
            // listener.
            default:
                DebugLog.error(TAG, new String[] { "executeCallbackToMainController() unknown main event" });
                return;
        }
    }
    
    /**
     * Unregister BroadcastReceiver to detect User Switch
     *
     * @param context Context
     */
    private void unregisterUserSwitchReceiver(Context context) {
        // The null check makes repeated calls safe, and resetting the field allows a later
        // registration.
        if (userSwitchReceiver != null) {
            context.unregisterReceiver(userSwitchReceiver);
            userSwitchReceiver = null;
        }
    }
    
    /**
     * User switch detecting BroadcastReceiver
     *
     */
    private static class UserSwitchReceiver extends BroadcastReceiver {
        
        /*************************************************************************
         * BroadcastReceiver
         *************************************************************************/
        /**
         * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Turns system user-switch broadcasts into service requests through the static API:
            // foreground starts background transfer for all equipment, background stops it.
            String actionString = intent.getAction();
            
            // Is the action value not present?
            if (actionString == null) {
                DebugLog.error(TAG, new String[] { "onReceive is called without action." });
                return;
            }
            DebugLog.info(TAG, new String[] { "intent.action : " + actionString });
            
            // Goes through startAllEquipmentBgTransfer2, so the request reaches onStartCommand as
            // a fresh start intent carrying code 12.
            if (actionString.equals(Intent.ACTION_USER_FOREGROUND)) {
                startAllEquipmentBgTransfer2(context);
            } else if (actionString.equals(Intent.ACTION_USER_BACKGROUND)) {
                stopAllEquipmentBgTransfer2(context);
            } else {
                // 想定外のアクションが送られてくる
                DebugLog.error(TAG, new String[] { "onReceive is called with unregistered action." });
                return;
            }
        }
    }
    
    /**
     * Register BroadcastReceiver to detect User Switch
     *
     * @param context Context
     */
    private void registerUserSwitchReceiver(Context context) {
        // Listens only for the two user-switch actions. These are delivered to receivers
        // registered at run time, which is why registration happens here and not in a manifest.
        if (userSwitchReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_USER_FOREGROUND);
            intentFilter.addAction(Intent.ACTION_USER_BACKGROUND);
            
            userSwitchReceiver = new UserSwitchReceiver();
            // Registered without an export flag. The timer receiver, by contrast, passes one on
            // newer platforms.
            context.registerReceiver(userSwitchReceiver, intentFilter);
        }
    }
    
    /*************************************************************************
     * Static methods
     *************************************************************************/
    /**
     * Register the equipment<br>
     *
     * @param equipmentId Equipment ID
     * @param inputInfo   Input information
     * @return int Return value
     */
    public static int registerEquipment2(Context context, int equipmentId, Bundle inputInfo) {
        // Like the other static request methods, this checks its arguments, sends an explicit
        // start intent to this service and returns at once. 0 means the request was sent; the
        // outcome arrives later through the listener.
        DebugLog.info(TAG, new String[] { "registerEquipment() context=" + context, " equipmentId=" + equipmentId,
                " inputInfo=" + inputInfo });
        
        if (context == null) {
            DebugLog.error(TAG, new String[] {
                    "registerEquipment() is called without context. return ResultCode = 2" });
            return 2;
        }
        
        // Checks run in order: context, then a negative equipment id, then a missing inputInfo.
        // The first failure returns 2 without starting the service.
        if (equipmentId < 0) {
            DebugLog.error(TAG, new String[] { "registerEquipment() Parameter Error. return ResultCode = 2" });
            return 2;
        } else if (inputInfo == null) {
            DebugLog.error(TAG, new String[] {
                    "registerEquipment is called without inputInfo. return ResultCode = 2" });
            return 2;
        }
        
        // Execution thread call data
        Intent sendIntent = new Intent(context, DataTransferService.class);
        
        // Set various information to Intent
        sendIntent.setAction("ACTION_REGISTER_EQUIPMENT");
        // These extra keys are the ones onStartCommand reads back for fallback callbacks, and the
        // manager receives them in the posted intent.
        sendIntent.putExtra("equipment_id", equipmentId);
        sendIntent.putExtra("input_info", inputInfo);
        
        // From Android 8.0 a service must be started this way while the app may be in the
        // background. onStartCommand then calls startForeground through showForegroundNotification
        // to keep the platform's contract.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(sendIntent);
        } else {
            context.startService(sendIntent);
        }
        
        DebugLog.trace(TAG, "registerEquipment() return ResultCode = 0");
        // 0 means only that the start intent was sent, not that the registration worked.
        return 0;
    }
    
    /**
     * Register a selected device<br>
     *
     * @param equipmentId Equipment ID
     * @param localName   Equipment local name
     * @param inputInfo   Input information
     * @return int Return value
     */
    public static int registerEquipmentSelect(Context context, int equipmentId, String localName,
            Bundle inputInfo) {
        // Only the context is checked. The equipment id, local name and inputInfo are forwarded as
        // given, including negative or null values.
        if (context == null) {
            DebugLog.error(TAG, new String[] {
                    "registerEquipmentSelect is called without context. return ResultCode = 2" });
            return 2;
        }
        
        // Execution thread call data
        Intent sendIntent = new Intent(context, DataTransferService.class);
        
        // Set various information to Intent
        sendIntent.setAction("ACTION_SELECT_REGIST_DEVICE");
        
        sendIntent.putExtra("equipment_id", equipmentId);
        sendIntent.putExtra("local_name", localName);
        sendIntent.putExtra("input_info", inputInfo);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(sendIntent);
        } else {
            context.startService(sendIntent);
        }
        
        return 0;
    }
    
    /**
     * Register equipment by scanning<br>
     *
     * @param scanLocalName Local name to scan for
     * @return int Return value
     */
    public static int scanRegisterEquipment(Context context, String scanLocalName) {
        // Only the context is checked. A null scanLocalName is put into the intent unchanged.
        if (context == null) {
            DebugLog.error(TAG, new String[] {
                    "scanRegisterEquipment is called without context. return ResultCode = 2" });
            return 2;
        }
        
        // Execution thread call data
        Intent sendIntent = new Intent(context, DataTransferService.class);
        
        // Set various information to Intent
        sendIntent.setAction("ACTION_SCAN_REGISTER_EQUIPMENT");
        sendIntent.putExtra("scan_local_name", scanLocalName);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(sendIntent);
        } else {
            context.startService(sendIntent);
        }
        
        return 0;
    }
    
    /**
     * Cancel device registration<br>
     *
     * @param equipmentId Equipment ID
     * @return int Return value
     */
    public static int cancelEquipmentRegistration2(Context context, int equipmentId) {
        // Only the context is checked, and any equipment id, even a negative one, is forwarded.
        DebugLog.trace(TAG, "cancelEquipmentRegistration() context=" + context, " equipmentId=" + equipmentId);
        
        if (context == null) {
            DebugLog.error(TAG, new String[] {
                    "cancelEquipmentRegistration is called without context. return ResultCode = 2" });
            return 2;
        }
        
        // Execution thread call data
        Intent sendIntent = new Intent(context, DataTransferService.class);
        
        // Set various information to Intent
        sendIntent.setAction("ACTION_CANCEL_REGISTER_EQUIPMENT");
        sendIntent.putExtra("equipment_id", equipmentId);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(sendIntent);
        } else {
            context.startService(sendIntent);
        }
        
        return 0;
    }
    
    /**
     * Delete equipment<br>
     *
     * @param equipmentId Equipment ID
     * @param serialId    Equipment comm id
     * @param userId      User Id
     * @return int Return value
     */
    public static int removeEquipment2(Context context, int equipmentId, String serialId, int userId) {
        // All four arguments are checked in order: context, then equipmentId at least 0, serialId
        // non-null and userId at least 0. Any failure returns 2 and sends nothing.
        DebugLog.trace(TAG, "removeEquipment() context=" + context, " equipmentId=" + equipmentId, " " +
                "serialId=" + serialId, " userId=" + userId);
        
        if (context == null) {
            DebugLog.error(TAG, new String[] { "removeEquipment is called without context. return ResultCode = 2" });
            return 2;
        }
        
        if (equipmentId < 0) {
            DebugLog.error(TAG, new String[] {
                    "removeEquipment() equipmentId Parameter Error. return ResultCode = 2" });
            return 2;
        } else if (serialId == null) {
            DebugLog.error(TAG, new String[] { "removeEquipment() serialId Parameter Error. return ResultCode = 2" });
            return 2;
        } else if (userId < 0) {
            DebugLog.error(TAG, new String[] { "removeEquipment() userId Parameter Error. return ResultCode = 2" });
            return 2;
        }
        
        // Execution thread call data
        Intent sendIntent = new Intent(context, DataTransferService.class);
        
        // Set various information to Intent
        sendIntent.setAction("ACTION_REMOVE_EQUIPMENT");
        sendIntent.putExtra("equipment_id", equipmentId);
        sendIntent.putExtra("serial_id", serialId);
        sendIntent.putExtra("user_id", userId);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(sendIntent);
        } else {
            context.startService(sendIntent);
        }
        
        return 0;
    }
    
    /**
     * Select user of equipment<br>
     *
     * @param equipmentId Equipment ID
     * @param serialId    Equipment comm id
     * @param userId      User Id
     * @return int Return value
     */
    public static int selectEquipmentUser2(Context context, int equipmentId, String serialId, int userId) {
        // Unlike removeEquipment2, a bad equipment id, serial or user id does not return an error.
        // The selection is skipped, a stop of all data transfers is requested in its place, and 0
        // is returned. Only a null context returns 2.
        DebugLog.trace(TAG, "selectEquipmentUser() context=" + context, " equipmentId=" + equipmentId,
                " serialId=" + serialId, " userId=" + userId);
        
        if (context == null) {
            DebugLog.error(TAG, new String[] {
                    "selectEquipmentUser is called without context. return ResultCode = 2" });
            return 2;
        }
        
        if (equipmentId < 0) {
            DebugLog.error(TAG, new String[] {
                    "selectEquipmentUser() equipmentId Parameter Error. return ResultCode = 0" });
        } else if (serialId == null) {
            DebugLog.error(TAG, new String[] {
                    "selectEquipmentUser() serialId Parameter Error. return ResultCode = 0" });
        } else if (userId < 0) {
            DebugLog.error(TAG, new String[] {
                    "selectEquipmentUser() userId Parameter Error. return ResultCode = 0" });
        } else {
            // Execution thread call data
            Intent sendIntent = new Intent(context, DataTransferService.class);
            
            // Set various information to Intent
            sendIntent.setAction("ACTION_SELECT_USER");
            sendIntent.putExtra("equipment_id", equipmentId);
            sendIntent.putExtra("serial_id", serialId);
            sendIntent.putExtra("user_id", userId);
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(sendIntent);
            } else {
                context.startService(sendIntent);
            }
            
            return 0;
        }
        
        // Reached only after one of the three parameter errors above. The valid path returned
        // inside the else branch.
        stopAllEquipmentDataTransfer2(context);
        
        return 0;
    }
    
    /**
     * Update equipment settings<br>
     *
     * @param equipmentId Equipment ID
     * @param serialId    Equipment comm id
     * @param userId      User Id
     * @param timeout     Scan timeout (-1: none timeout)
     * @return int Return value
     */
    public static int updateEquipmentSetting2(Context context, int equipmentId, String serialId, int userId,
            int timeout, ArrayList<EquipmentSettingData> settingDataList) {
        // A timeout of -1 means no scan timeout and is accepted. Anything below it is rejected,
        // for example -1 passes and -2 returns 2. Any non-negative value is forwarded as given.
        DebugLog.trace(TAG, "updateEquipmentSetting() context=" + context, " equipmentId=" + equipmentId, " " +
                "serialId=" +
                serialId, " userId=" + userId, " scanTimeout=" + timeout);
        
        if (context == null) {
            DebugLog.error(TAG, new String[] {
                    "updateEquipmentSetting is called without context. return ResultCode = 2" });
            return 2;
        }
        
        if (equipmentId < 0) {
            DebugLog.error(TAG, new String[] {
                    "updateEquipmentSetting() equipmentId Parameter Error. return ResultCode = 2" });
            return 2;
        } else if (serialId == null) {
            DebugLog.error(TAG, new String[] {
                    "updateEquipmentSetting() serialId Parameter Error. return ResultCode = 2" });
            return 2;
        } else if (userId < 0) {
            DebugLog.error(TAG, new String[] {
                    "updateEquipmentSetting() userId Parameter Error. return ResultCode = 2" });
            return 2;
        } else if (timeout < -1) {
            DebugLog.error(TAG, new String[] {
                    "updateEquipmentSetting() scanTimeout Parameter Error. return ResultCode = 2" });
            return 2;
        }
        
        // The settings list is checked after the scalar arguments. An empty list passes and is
        // forwarded as is.
        if (settingDataList == null) {
            DebugLog.error(TAG, new String[] {
                    "updateEquipmentSetting is called without SettingDataList. return ResultCode = 2" });
            return 2;
        }
        
        // Execution thread call data
        Intent sendIntent = new Intent(context, DataTransferService.class);
        
        // Set various information to Intent
        sendIntent.setAction("ACTION_UPDATE_SETTING");
        sendIntent.putExtra("equipment_id", equipmentId);
        sendIntent.putExtra("serial_id", serialId);
        sendIntent.putExtra("user_id", userId);
        sendIntent.putExtra("timeout_scan", timeout);
        // The list goes in as a parcelable extra, so each EquipmentSettingData is marshalled into
        // the intent and not shared by reference.
        sendIntent.putParcelableArrayListExtra("setting_data_list", settingDataList);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(sendIntent);
        } else {
            context.startService(sendIntent);
        }
        
        return 0;
    }
    
    /**
     * Update local equipment settings<br>
     *
     * @param equipmentId Equipment ID
     * @param serialId    Equipment comm id
     * @param userId      User Id
     * @return int Return value
     */
    public static int updateLocalEquipmentSetting2(Context context, int equipmentId, String serialId, int userId,
            ArrayList<EquipmentSettingData> settingDataList) {
        // Same checks as updateEquipmentSetting2 apart from the timeout, which this request does
        // not carry. A failure returns 2 and sends nothing.
        DebugLog.trace(TAG, "updateLocalEquipmentSetting() context=" + context, " equipmentId=" + equipmentId,
                " " + "serialId=" +
                serialId, " userId=" + userId);
        
        if (context == null) {
            DebugLog.error(TAG, new String[] {
                    "updateLocalEquipmentSetting is called without context. return ResultCode = 2" });
            return 2;
        }
        
        if (equipmentId < 0) {
            DebugLog.error(TAG, new String[] {
                    "updateLocalEquipmentSetting() equipmentId Parameter Error. return ResultCode = 2" });
            return 2;
        } else if (serialId == null) {
            DebugLog.error(TAG, new String[] {
                    "updateLocalEquipmentSetting() serialId Parameter Error. return ResultCode = 2" });
            return 2;
        } else if (userId < 0) {
            DebugLog.error(TAG, new String[] {
                    "updateLocalEquipmentSetting() userId Parameter Error. return ResultCode = 2" });
            return 2;
        }
        
        if (settingDataList == null) {
            DebugLog.error(TAG, new String[] {
                    "updateLocalEquipmentSetting is called without SettingDataList. return ResultCode = 2" });
            return 2;
        }
        
        // Execution thread call data
        Intent sendIntent = new Intent(context, DataTransferService.class);
        
        // Set various information to Intent
        sendIntent.setAction("ACTION_UPDATE_LOCAL_SETTING");
        sendIntent.putExtra("equipment_id", equipmentId);
        sendIntent.putExtra("serial_id", serialId);
        sendIntent.putExtra("user_id", userId);
        sendIntent.putParcelableArrayListExtra("setting_data_list", settingDataList);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(sendIntent);
        } else {
            context.startService(sendIntent);
        }
        
        return 0;
    }
    
    /**
     * Cancel the equipment settings update<br>
     *
     * @param equipmentId Equipment ID
     * @param serialId    Equipment comm id
     * @param userId      User Id
     * @return int Return value
     */
    public static int cancelUpdateEquipmentSetting2(Context context, int equipmentId, String serialId, int userId) {
        // Like selectEquipmentUser2: an invalid id, serial or user skips the cancel, asks for a
        // stop of all data transfers and still returns 0. Only a null context returns 2.
        DebugLog.trace(TAG, "cancelUpdateEquipmentSetting() context=" + context, " equipmentId=" + equipmentId,
                " " + "serialId=" + serialId, " userId=" + userId);
        
        if (context == null) {
            DebugLog.error(TAG, new String[] {
                    "cancelUpdateEquipmentSetting is called without context. return ResultCode = 2" });
            return 2;
        }
        
        if (equipmentId < 0) {
            DebugLog.error(TAG, new String[] {
                    "cancelUpdateEquipmentSetting() Parameter Error. return ResultCode = 0" });
        } else if (serialId == null) {
            DebugLog.error(TAG, new String[] {
                    "cancelUpdateEquipmentSetting() Parameter Error. return ResultCode = 0" });
        } else if (userId < 0) {
            DebugLog.error(TAG, new String[] {
                    "cancelUpdateEquipmentSetting() Parameter Error. return ResultCode = 0" });
        } else {
            // Execution thread call data
            Intent sendIntent = new Intent(context, DataTransferService.class);
            
            // Set various information to Intent
            sendIntent.setAction("ACTION_CANCEL_UPDATE_SETTING");
            
            sendIntent.putExtra("equipment_id", equipmentId);
            sendIntent.putExtra("serial_id", serialId);
            sendIntent.putExtra("user_id", userId);
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(sendIntent);
            } else {
                context.startService(sendIntent);
            }
            
            return 0;
        }
        
        // Reached only after a parameter error, because the valid path returned inside the else
        // branch.
        stopAllEquipmentDataTransfer2(context);
        
        return 0;
    }
    
    /**
     * Start equipment data transfer<br>
     *
     * @param equipmentId Equipment ID
     * @param serialId    Equipment comm id
     * @param userId      User Id
     * @param timeout     Scan timeout (-1: none timeout)
     * @return int Return value
     */
    public static int startEquipmentDataTransfer2(Context context, int equipmentId, String serialId, int userId,
            int timeout) {
        // userId may be -1 here, unlike in removeEquipment2 and updateEquipmentSetting2, which
        // reject any negative user. For example -1 passes and -2 returns 2. The timeout follows
        // the same -1 rule.
        DebugLog.trace(TAG, "startEquipmentDataTransfer() context=" + context, " equipmentId=" + equipmentId,
                " userId=" + userId, " timeout=" + timeout);
        
        if (context == null) {
            DebugLog.error(TAG, new String[] {
                    "startEquipmentDataTransfer is called without context. return ResultCode = 2" });
            return 2;
        }
        
        if (equipmentId < 0) {
            DebugLog.error(TAG, new String[] {
                    "startEquipmentDataTransfer() equipmentId Parameter Error. return ResultCode = 2" });
            return 2;
        } else if (serialId == null) {
            DebugLog.error(TAG, new String[] {
                    "startEquipmentDataTransfer() serialId Parameter Error. return ResultCode = 2" });
            return 2;
        } else if (userId < -1) {
            DebugLog.error(TAG, new String[] {
                    "startEquipmentDataTransfer() userId Parameter Error. return ResultCode = 2" });
            return 2;
        } else if (timeout < -1) {
            DebugLog.error(TAG, new String[] {
                    "startEquipmentDataTransfer() timeout Parameter Error. return ResultCode = 2" });
            return 2;
        }
        
        // Execution thread call data
        Intent sendIntent = new Intent(context, DataTransferService.class);
        
        // Set various information to Intent
        sendIntent.setAction("ACTION_TRANSFER_DATA");
        sendIntent.putExtra("equipment_id", equipmentId);
        sendIntent.putExtra("serial_id", serialId);
        sendIntent.putExtra("user_id", userId);
        sendIntent.putExtra("timeout_scan", timeout);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(sendIntent);
        } else {
            context.startService(sendIntent);
        }
        
        return 0;
    }
    
    /**
     * Start data transfer of all devices<br>
     *
     * @param timeout Scan timeout (-1: none timeout)
     * @return int Return value
     */
    public static int startAllEquipmentDataTransfer2(Context context, int timeout) {
        // Only the context is checked; the timeout is forwarded without a range check.
        DebugLog.trace(TAG, "startAllEquipmentDataTransfer()");
        
        if (context == null) {
            DebugLog.error(TAG, new String[] {
                    "startAllEquipmentDataTransfer is called without context. return ResultCode = 2" });
            return 2;
        }
        
        // Execution thread call data
        Intent sendIntent = new Intent(context, DataTransferService.class);
        
        // Set various information to Intent
        sendIntent.setAction("ACTION_TRANSFER_ALL_DATA");
        sendIntent.putExtra("timeout_scan", timeout);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(sendIntent);
        } else {
            context.startService(sendIntent);
        }
        
        return 0;
    }
    
    /**
     * Stop equipment data transfer<br>
     *
     * @param equipmentId Equipment ID
     * @param serialId    Equipment comm id
     * @return int Return value
     */
    public static int stopEquipmentDataTransfer2(Context context, int equipmentId, String serialId) {
        // A negative equipment id or a null serial does not return an error. The code asks for a
        // stop of every data transfer in its place and returns 0, whatever the log text says.
        DebugLog.trace(TAG, "stopEquipmentDataTransfer() context=" + context, " equipmentId=" + equipmentId);
        
        if (context == null) {
            DebugLog.error(TAG, new String[] {
                    "stopEquipmentDataTransfer is called without context. return ResultCode = 2" });
            return 2;
        }
        
        if (equipmentId < 0) {
            DebugLog.error(TAG, new String[] {
                    "stopEquipmentDataTransfer() equipmentId Parameter Error. return ResultCode = 2" });
        } else if (serialId == null) {
            DebugLog.error(TAG, new String[] {
                    "stopEquipmentDataTransfer() serialId Parameter Error. return ResultCode = 2" });
        } else {
            // Execution thread call data
            Intent sendIntent = new Intent(context, DataTransferService.class);
            
            // Set various information to Intent
            sendIntent.setAction("ACTION_STOP_TRANSFER_DATA");
            sendIntent.putExtra("equipment_id", equipmentId);
            sendIntent.putExtra("serial_id", serialId);
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(sendIntent);
            } else {
                context.startService(sendIntent);
            }
            
            return 0;
        }
        
        // Reached only after a parameter error. It turns a malformed single stop into a stop of
        // all equipment.
        stopAllEquipmentDataTransfer2(context);
        
        return 0;
    }
    
    /**
     * Stop data transfer of all devices<br>
     *
     * @return int Return value
     */
    public static int stopAllEquipmentDataTransfer2(Context context) {
        // Sends code 11 with no extras. This is also the fallback used by the single-equipment
        // methods above when their arguments are invalid.
        DebugLog.trace(TAG, "stopAllEquipmentDataTransfer() context=" + context);
        
        if (context == null) {
            DebugLog.error(TAG, new String[] {
                    "stoplAllEquipmentDataTransfer is called without context. return ResultCode = 2" });
            return 2;
        }
        
        // Execution thread call data
        Intent sendIntent = new Intent(context, DataTransferService.class);
        
        // Set various information to Intent
        sendIntent.setAction("ACTION_STOP_TRANSFER_ALL_DATA");
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(sendIntent);
        } else {
            context.startService(sendIntent);
        }
        
        return 0;
    }
    
    /**
     * Set listeners to receive transfer results<br>
     *
     * @param listenerArg DataTransferServiceListener
     * @see DataTransferServiceListener
     */
    public static void setListener(DataTransferServiceListener listenerArg) {
        // A null argument is ignored, so the current listener stays. Whether or not the manager
        // exists yet, the new listener reaches it, here or at the next onStartCommand.
        if (listenerArg != null) {
            listener = listenerArg;
            if (transferManager != null) {
                transferManager.setServiceListener(listenerArg);
            }
        }
    }
    
    /**
     * Start background data transfer of all devices<br>
     *
     * @param context Context
     * @return int Return value
     */
    public static int startAllEquipmentBgTransfer2(Context context) {
        // Also called by UserSwitchReceiver when the user comes to the foreground. Only the
        // context is checked, and the request carries no extras.
        DebugLog.trace(TAG, "startAllEquipmentBgTransfer() context=" + context);
        
        if (context == null) {
            DebugLog.error(TAG, new String[] {
                    "startAllEquipmentBgTransfer is called without context. return ResultCode = 2" });
            return 2;
        }
        
        // Execution thread call data
        Intent sendIntent = new Intent(context, DataTransferService.class);
        // Set various information to Intent
        sendIntent.setAction("ACTION_START_BG_ALL_TRANSFER");
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(sendIntent);
        } else {
            context.startService(sendIntent);
        }
        
        return 0;
    }
    
    /**
     * Stop background data transfer of all devices<br>
     *
     * @param context Context
     * @return int Return value
     */
    public static int stopAllEquipmentBgTransfer2(Context context) {
        // Also called by UserSwitchReceiver when the user moves to the background. Only the
        // context is checked; its log message reuses the registerEquipment text.
        DebugLog.trace(TAG, "stopAllEquipmentBgTransfer() context=" + context);
        
        if (context == null) {
            DebugLog.error(TAG, new String[] { "registerEquipment is called without context. return ResultCode = 2" });
            return 2;
        }
        
        // Execution thread call data
        Intent sendIntent = new Intent(context, DataTransferService.class);
        // Set various information to Intent
        sendIntent.setAction("ACTION_STOP_BG_ALL_TRANSFER");
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(sendIntent);
        } else {
            context.startService(sendIntent);
        }
        
        return 0;
    }
    
    /**
     * Check whether any device is communicating<br>
     *
     * @return boolean true:communicating, false:not communicating<br>
     */
    public static boolean isCommunicatingDevice2() {
        // Reports false whenever the manager is absent, that is before the handler thread builds
        // it and after onDestroy. This holds even if work was in progress when the manager was
        // cleared.
        if (transferManager == null) {
            DebugLog.trace(TAG, "isCommunicatingDevice() sServiceHandler is null");
            return false;
        }
        
        boolean isCom = transferManager.existConnectingTask();
        
        DebugLog.debug(TAG, new String[] { "isCommunicatingDevice() isCommunicatingDevice = " + isCom });
        return isCom;
    }
    
    /**
     * Get the communication information<br>
     *
     * @return ArrayList<CommunicatingInfo> List of CommunicatingInfo being processed, or null<br>
     */
    public static ArrayList<CommunicatingInfo> getCommunicatingInfoList2() {
        // Returns null, not an empty list, when the manager is absent, so callers must check for
        // null.
        if (transferManager == null) {
            DebugLog.info(TAG, new String[] { "getCommunicatingInfoList() sServiceHandler is null" });
            return null;
        }
        
        return transferManager.getCommunicatingInfoList();
    }
    
    /**
     * Start equipment data transfer for a list of users<br>
     *
     * @param context     Context
     * @param equipmentId Equipment ID
     * @param serialId    Equipment comm id
     * @param userIdList  List of user IDs
     * @param timeout     Scan timeout (-1: none timeout)
     * @return int Return value
     */
    public static int startEquipmentDataTransferForUsers(Context context, int equipmentId, String serialId,
            ArrayList<Integer> userIdList, int timeout) {
        // Sends the same ACTION_TRANSFER_DATA request, and so message code 7, as
        // startEquipmentDataTransfer2. The difference is user_id fixed at -1 plus a user_id_list
        // extra. A null list is rejected; an empty list passes.
        DebugLog.trace(TAG, "startEquipmentDataTransfer() context=" + context, " equipmentId=" + equipmentId,
                " userList=" + userIdList, " timeout=" + timeout);
        
        if (context == null) {
            DebugLog.error(TAG, new String[] {
                    "startEquipmentDataTransfer is called without context. return ResultCode = 2" });
            return 2;
        }
        
        if (equipmentId < 0) {
            DebugLog.error(TAG, new String[] {
                    "startEquipmentDataTransfer() equipmentId Parameter Error. return ResultCode = 2" });
            return 2;
        } else if (serialId == null) {
            DebugLog.error(TAG, new String[] {
                    "startEquipmentDataTransfer() serialId Parameter Error. return ResultCode = 2" });
            return 2;
        } else if (userIdList == null) {
            DebugLog.error(TAG, new String[] {
                    "startEquipmentDataTransfer() userList Parameter Error. return ResultCode = 2" });
            return 2;
        } else if (timeout < -1) {
            DebugLog.error(TAG, new String[] {
                    "startEquipmentDataTransfer() timeout Parameter Error. return ResultCode = 2" });
            return 2;
        }
        
        // Execution thread call data
        Intent sendIntent = new Intent(context, DataTransferService.class);
        
        // Set various information to Intent
        sendIntent.setAction("ACTION_TRANSFER_DATA");
        sendIntent.putExtra("equipment_id", equipmentId);
        sendIntent.putExtra("serial_id", serialId);
        // -1 is the user value startEquipmentDataTransfer2 also accepts. Here the user ids travel
        // in user_id_list instead.
        sendIntent.putExtra("user_id", -1);
        sendIntent.putExtra("timeout_scan", timeout);
        sendIntent.putIntegerArrayListExtra("user_id_list", userIdList);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(sendIntent);
        } else {
            context.startService(sendIntent);
        }
        
        return 0;
    }
    
    /**
     * Listens for the four alarm actions that IntenalTimerReceiver relays into the service. As
     * with the user-switch receiver, the field guard allows only one registration per instance.
     */
    private void registerTimerReceiver(Context context) {
        if (timerReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_ALARM_WAIT_SCAN");
            intentFilter.addAction("ACTION_ALARM_PENDING_CONNECT");
            intentFilter.addAction("ACTION_ALARM_RETRY_FAIL_BG");
            intentFilter.addAction("ACTION_ALARM_SYNC_BG");
            
            timerReceiver = new IntenalTimerReceiver();
            
            // The three-argument registerReceiver with RECEIVER_NOT_EXPORTED exists from API 33.
            // It keeps broadcasts from other apps away from this receiver; older versions use the
            // plain call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(timerReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(timerReceiver, intentFilter);
            }
        }
    }
    
    /**
     * Mirrors registerTimerReceiver: the null check makes a second call harmless, and clearing the
     * field allows registering again.
     */
    private void unregisterTimerReceiver(Context context) {
        if (timerReceiver != null) {
            context.unregisterReceiver(timerReceiver);
            timerReceiver = null;
        }
    }
    
    /**
     * Turns each alarm broadcast into a service start intent with the same action and the
     * equipment_id and serial_id extras, so onStartCommand maps it to codes 14, 15, 16 or 8.
     */
    public static class IntenalTimerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String actionString = intent.getAction();
                
                // Is the action value not present?
                if (actionString == null) {
                    DebugLog.error(TAG, new String[] { "onReceive is called without action." });
                    return;
                }
                DebugLog.info(TAG, new String[] { "intent.action : " + actionString });
                
                // An explicit intent to this service. Only the equipment and serial extras are
                // copied into it, and no other extras pass through.
                Intent postIntent = new Intent(context, DataTransferService.class);
                
                // Alarm manager event received(Waiting for next scan)
                if (actionString.equals("ACTION_ALARM_WAIT_SCAN")) {
                    postIntent.setAction("ACTION_ALARM_WAIT_SCAN");
                }
                // Alarm manager event received(Waiting for connection with next device)
                else if (actionString.equals("ACTION_ALARM_PENDING_CONNECT")) {
                    postIntent.setAction("ACTION_ALARM_PENDING_CONNECT");
                }
                // Alarm manager event received(Background sync retry)
                else if (actionString.equals("ACTION_ALARM_RETRY_FAIL_BG")) {
                    postIntent.setAction("ACTION_ALARM_RETRY_FAIL_BG");
                }
                // Alarm manager event received(Background sync)
                else if (actionString.equals("ACTION_ALARM_SYNC_BG")) {
                    postIntent.setAction("ACTION_ALARM_SYNC_BG");
                }
                // Unexpected action is sent
                else {
                    DebugLog.error(TAG, new String[] { "onReceive is called with unregistered action." });
                    return;
                }
                
                // equipment_id defaults to -1 when the alarm intent lacks it, and it is always set
                // on the forwarded intent.
                int equipmentId = intent.getIntExtra("equipment_id", -1);
                postIntent.putExtra("equipment_id", equipmentId);
                String serialId = intent.getStringExtra("serial_id");
                
                // serial_id is copied only when present. On the service side a missing serial
                // reads back as null either way.
                if (serialId != null) {
                    postIntent.putExtra("serial_id", serialId);
                }
                
                DebugLog.info(TAG, new String[] {
                        "onReceive() equipmentId : " + equipmentId + ", serialId : " + serialId });
                DebugLog.info(TAG, new String[] {
                        "onReceive() IxdadexConnectApplication.isForeground : " + IxdadexConnectApplication.isForeground() });
                
                // Starts the service as on the other paths. From Android 8.0 this makes
                // onStartCommand show the foreground notification.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(postIntent);
                } else {
                    context.startService(postIntent);
                }
            } catch (RuntimeException e) {
                // Any RuntimeException from reading the intent or starting the service, for
                // example a refused foreground-service start, is reported to analytics rather than
                // crashing the receiver.
                FirebaseAnalyticsManager.getInstance(context).sendBroadcastReceivedError(1, e, this);
            }
        }
    }
    
    /**
     * @see android.app.Service#onTaskRemoved(android.content.Intent)
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        
        transferManager.existConnectingTask();
    }
    
    /**
     * Sets the BLE CTS server parameter straight from the argument. Below Android 8.0 it does
     * nothing, the same as updateBleCtsParameter.
     */
    public static void setBleCtsServerEnabled(boolean isEnable) {
        // Android8.0未満の場合は設定を行わない
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Bundle bleCTSServerEnabledBundle = new Bundle();
            bleCTSServerEnabledBundle.putBoolean("bleCTSServerEnabled", isEnable);
            OHQBleManager.setParameter(bleCTSServerEnabledBundle);
        }
    }
    
    /**
     * Enables the BLE CTS server only while some registered equipment has category 9, as reported
     * by isBloodGlucoseRegistered2. Called from onCreate and after a removal with result code 0.
     */
    private static void updateBleCtsParameter() {
        // Android8.0未満の場合は設定を行わない
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final boolean isRegisteredBp = isBloodGlucoseRegistered2();
            
            final Bundle bleCTSServerEnabledBundle = new Bundle();
            bleCTSServerEnabledBundle.putBoolean("bleCTSServerEnabled", isRegisteredBp);
            OHQBleManager.setParameter(bleCTSServerEnabledBundle);
        }
    }
    
    /**
     * Loads the stored equipment list through the application-wide context, so it can run from
     * static code without a service instance. A null or empty list gives false.
     */
    private static boolean isBloodGlucoseRegistered2() {
        // 血糖機器が登録済みか
        boolean isRegisteredBg = false;
        
        final ArrayList<EquipmentSettingData> equipmentSettingDataList = Utility.getEquipmentSettingList(
                IxdadexConnectApplication.getAppContext());
        
        if (equipmentSettingDataList != null && equipmentSettingDataList.size() > 0) {
            
            for (EquipmentSettingData equipmentSettingData: equipmentSettingDataList) {
                // Category 9 is the value the log line below calls the blood-glucose category. The
                // loop stops at the first match, so one such device is enough to return true.
                if (equipmentSettingData.getEquipmentCategory() == 9) {
                    DebugLog.info(TAG, new String[] { "isBloodGlucoseRegistered() CATEGORY_BLOOD_GLUCOSE " +
                            "device is registered" });
                    isRegisteredBg = true;
                    break;
                }
            }
        }
        
        DebugLog.trace(TAG, "isBloodGlucoseRegistered() isBloodGlucoseRegistered = " + isRegisteredBg);
        
        return isRegisteredBg;
    }
    
    /*
     * Method to start foreground
     */
    private void showForegroundNotification() {
        // すでにフォアグランド設定されている場合は設定を行わない
        if (isForegroundStarted()) {
            DebugLog.trace(TAG, "setStartForeground() Do not set the service because it is already in the " +
                    "foreground");
            return;
        }
        
        DataTransferNotificationHelper notificationHelper = new DataTransferNotificationHelper(this);
        
        // Notification id 1 is used because startForeground requires an id other than zero. The
        // same id is used on every call, so a repeat would replace the notification rather than
        // add one.
        startForeground(1,
                notificationHelper.getNotificationBuilder().build());
        
        // Set only after startForeground has succeeded. The check above then skips later calls
        // until the flag is cleared or Utility reports the foreground service as stopped.
        foregroundStarted = true;
    }
    
    /**
     * Sends an intent that onStartCommand handles at once, before any manager wait, by posting the
     * foreground notification. No transfer message is queued.
     */
    public static void requestForegroundService(final Context appContext) {
        
        Intent serviceIntent = new Intent(appContext, DataTransferService.class);
        // 今すぐ開始させるためのActionを設定
        serviceIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
        // 開始させる
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            appContext.startForegroundService(serviceIntent);
        } else {
            appContext.startService(serviceIntent);
        }
        
        DebugLog.trace(TAG, "startForegroundService() Start foreground service");
    }
    
    /**
     * Asks the running service to leave foreground mode, but only when foreground is active. On
     * Android 8.0 and later it also requires that no stop request is already pending, as tracked
     * by osVersionError.
     */
    public static void stopForegroundService2(final Context appContext) {
        // OSバージョンエラーがある場合は、サービスを停止しない
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && osVersionError == true) {
            DebugLog.info(TAG, new String[] { "stopForegroundService() OS version error" });
            return;
        }
        // フォアグランドになっていない場合は停止しない
        if (isForegroundStarted() == false) {
            DebugLog.info(TAG, new String[] { "stopForegroundService() Foreground not started" });
            return;
        }
        
        // Set before the intent is sent, so a second call on Android 8.0 or later returns early
        // until onDestroy or setOsVersionError clears the flag.
        setOsVersionError(true);
        
        // The stop request is itself a service start. From Android 8.0 it reaches onStartCommand,
        // which first makes sure the notification is shown and then handles
        // ACTION_STOP_FOREGROUND_SERVICE.
        Intent serviceIntent = new Intent(appContext, DataTransferService.class);
        // Foreground Service を停止させるActionを設定
        serviceIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
        // Foreground Service を停止させる
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            appContext.startForegroundService(serviceIntent);
        } else {
            appContext.startService(serviceIntent);
        }
        
        DebugLog.trace(TAG, "stopForegroundService() Stop foreground services");
    }
    
    /*
     * Method to stop foreground
     */
    private void stopForegroundAndSelf() {
        // Asks the manager whether a device connection is active. While one is, the request is
        // ignored and the service stays in the foreground.
        boolean comunicating = transferManager.existConnectingTask();
        
        // 通信中の機器がない場合のみ停止する
        if (comunicating == false) {
            // Passing true removes the notification along with foreground mode. Clearing the flag
            // lets the next start show it again.
            stopForeground(true);
            foregroundStarted = false;
            
            // Android8.0以上の場合のみ呼ぶ
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Stops the service only on Android 8.0 and later. On older versions it keeps
                // running as a normal background service.
                stopSelf();
            }
        }
    }
    
    /**
     * フォアグラウンドサービスが動作しているか確認する
     *
     * @return true 動作中
     */
    private static boolean isForegroundStarted() {
        // The flag alone is not trusted. If Utility reports the foreground service as stopped,
        // this returns false, so showForegroundNotification calls startForeground again.
        if (foregroundStarted) {
            if (Utility.isForegroundServiceStopped()) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }
    
    /*
     * Method to notify the listener, or stop the foreground service when no listener is set
     */
    static void notifyListenerOrRestart() {
        // If a listener is set, it is told to resume background transfer. Without one, a
        // foreground stop is requested, subject to the guards in stopForegroundService2.
        if (null != listener) {
            // If listener is set, notify only
            listener.resumeBackgroundTransfer();
        } else {
            // listenerが設定されていない場合はフォアグラウンドサービスを停止する
            stopForegroundService2(appContext);
        }
    }
    
    /**
     * Set Android8.0 version parameter path status<br>
     *
     * @param isError false:not error, true:error
     */
    public static void setOsVersionError(boolean isError) {
        // Public, so code outside this class can re-allow or block stop requests on Android 8.0
        // and later. onDestroy resets it to false.
        osVersionError = isError;
    }
}
