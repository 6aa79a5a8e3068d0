/*
 * Screen that links the app with Google Health Connect, shows whether access is granted, and lets
 * the user grant access, revoke it or export stored vital data. onResume registers with
 * MainController and queries granted permissions; that result sets the shared connected flag, the
 * stored permission info, the status texts and the details block, and onPause unregisters. Tapping
 * the status area either opens the unlink dialog or, when the SDK is available, launches the
 * permission contract; its result is re-checked through ConnectResultCallback, and
 * completeConnectHealthConnect2 moves to the completion screen on success. The connect button
 * loads vital data for the granted types on a worker thread, and completeGetVitalData then picks a
 * dialog. isConnecting blocks back and toolbar exits while a request is pending, and deny counts
 * kept in a journal database decide when the deny-limit dialog appears.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.health.connect.client.HealthConnectClient;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.IllegalFormatException;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect.HealthConnectManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect.HealthConnectUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.HealthConnectJournalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.HealthConnectJournalDatabaseManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public class CooperateAppSwitchForHealthConnectActivity extends CooperateAppBaseActivity {
    /** Log tag. */
    private static final String logTag = DebugLog.describeClass(CooperateAppSwitchForHealthConnectActivity.class);

    // 画面部品
    private LinearLayout detailsLayout; // データブロック
    private TextView connectStatusText; // 連携状態
    private TextView connectStatusText2; // 連携状態メッセージ
    /**
     * Written by the onResume permission callback, by completeConnectHealthConnect2 and through
     * setConnected; read to choose the status texts and whether a tap on the status area unlinks
     * or connects.
     */
    private boolean connected; // Google HealthConnectの連携状況
    /**
     * True from launching the permission request until completeConnectHealthConnect2 runs; while
     * it is true, the back handler and onOptionsItemSelected do not finish the screen.
     */
    private boolean isConnecting; // 連携動作中 true
    private Button connectButton; // 連携ボタン

    /**
     * Refers to this activity itself; handed out through getActivityContext so that the separate
     * listener classes and anonymous callbacks can reach it.
     */
    private Context activityContext = this;

    private TextView revokeText;

    /** Google Health Connectのアクセス許可を求めるためのランチャー */
    private ActivityResultLauncher permissionLauncher = null;

    static String getLogTag() {
        return logTag;
    }

    /**
     * Static accessor so package classes such as PermissionDenyOkListener can get the context from
     * an activity reference.
     */
    static Context getActivityContext(CooperateAppSwitchForHealthConnectActivity activity) {
        return activity.activityContext;
    }

    /**
     * Changes only the field: the status texts stay as they are until onResume's permission query
     * rewrites them.
     */
    void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // バックキー変化対応
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(logTag, "handleOnBackPressed() Start");
                if (!isConnecting) {
                    DebugLog.logUser(logTag, "onBackPressed()");
                    CooperateAppSwitchForHealthConnectActivity.this.finish();
                }
                DebugLog.logUser(logTag, "handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        setContentView(R.layout.activity_cooperate_health_connect);

        // Toolbarのインセット
        View rootView = findViewById(R.id.container);
        Utility.applyWindowInsetsWithActionBar(rootView, this, true);

        // Toolbar設定
        String title = getString(R.string.cooperate_health_connect__title);
        setupNavigationWithTitle(title);

        // 連携サービスのバンドルIDを設定する。（"com.google.android.apps.healthdata"）
        bundleId = "com.google.android.apps.healthdata";

        // 画面部品初期化
        connectStatusText = findViewById(R.id.connect_status_txt);
        connectStatusText2 = findViewById(R.id.connect_status_txt_revoke);
        revokeText = findViewById(R.id.health_connect_settings_txt);
        detailsLayout = findViewById(R.id.details_data_block);
        connectButton = findViewById(R.id.connect_button);
        detailsLayout.setVisibility(View.GONE); // 初期状態では非表示
        // The stored flag can be null when nothing is recorded for this bundle id; null is treated
        // as not connected until onResume's live query corrects it.
        Boolean tmp = Utility.getContentsFlag(activityContext, bundleId);
        connected = tmp != null ? tmp : false;

        try {
            TextView writingLimit = findViewById(R.id.connect_writing_new_datas);
            // On SDK 17 or higher the write-limit note is hidden but keeps its layout space
            // (INVISIBLE); otherwise the format string receives 200. A malformed format only logs
            // a warning and leaves the view as laid out.
            if (Utility.isHealthConnectSdkVersion17OrHigher()) {
                writingLimit.setVisibility(View.INVISIBLE);
            } else {
                writingLimit.setText(String.format(activityContext.getResources().getString(R.string.cooperate_health_connect__write_new_data_limit), 200));
                writingLimit.setVisibility(View.VISIBLE);
            }
        } catch (IllegalFormatException e) {
            DebugLog.logWarning(logTag, "onCreate() write limit message has no number format agrs");
        }

        // Shows texts from the stored flag first, so the screen has a state before the
        // asynchronous query in onResume returns.
        setTextConnectHealthStatus(activityContext, connectStatusText, connectStatusText2, connected);

        // 連携/解除領域のリスナー登録
        FrameLayout connectStatusLayout = findViewById(R.id.connect_state_layout);
        connectStatusLayout.setOnClickListener(view -> {
                onConnectClicked(view);
        });
        connectButton.setOnClickListener(new View.OnClickListener() { // ボタンを押下した場合、書き込み対象データの有無を確認する。
            @Override
            public void onClick(View view) {
                // Disabling the tapped view briefly keeps a double tap from starting two
                // permission queries and two data loads.
                Utility.disableViewTemporarily(view);
                // HealthConnectManagerクラスのgetGrantedPermissionsメソッドを呼びだして、許可済み権限を取得する。
                Continuation<Set<String>> continuation = new Continuation<Set<String>>() {
                    @Override
                    public CoroutineContext getContext() {
                        return EmptyCoroutineContext.INSTANCE;
                    }

                    @Override
                    public void resumeWith(Object o) {
                        // A result that is not a Set ends the flow with no dialog at all.
                        if (!(o instanceof Set)) return;
                        Set<String> grantedPermissions = (Set<String>) o;

                        // Converts granted permission strings into data-type indexes. Zero indexes
                        // means nothing may be written, which leads to the no-data dialog.
                        final int[] indexes = Utility.toHealthConnectIndexes(grantedPermissions);
                        if (indexes.length > 0) {
                            // 権限がある場合
                            Thread t = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // 許可のある項目のみを対象にデータを取得する。
                                    Condition condition = new Condition(4);
                                    DeviceInfo deviceInfo = new DeviceInfo();
                                    ArrayList<DeviceInfo> deviceList = new ArrayList<>();
                                    deviceInfo.setIndexList(indexes); // 許可のある項目のみ対象とする
                                    deviceList.add(deviceInfo);
                                    condition.setDeviceList(deviceList);
                                    condition.setDataLoaded(true);
                                    condition.setSortOrder(1);

                                    // MainController経由でデータを取得する。結果はcompleteGetVitalDataで受け取る。
                                    MainController mainController = MainController.getInstance2(getActivityContext(CooperateAppSwitchForHealthConnectActivity.this));
                                    mainController.getVitalData2(condition);
                                }
                            });
                            t.start();

                        } else {
                            // 権限がない場合
                            // 書き込みデータがないことをダイアログで通知して、処理を終了する。
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // ダイアログを生成する
                                    Dialog dialog = DialogHelper.createGenericDialogFromSeeds(
                                            CooperateAppSwitchForHealthConnectActivity.getActivityContext(CooperateAppSwitchForHealthConnectActivity.this),
                                            DialogSeeds.GoogleHealthConnectWritingNoData,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            },
                                            null, true);

                                    // ダイアログを表示する
                                    dialog.show();

                                }
                            });
                        }

                    }
                };

                HealthConnectManager healthConnectManager = HealthConnectManager.getInstance(activityContext);
                // When getInstance returns null, the continuation is never resumed and the tap has
                // no visible effect.
                if (healthConnectManager != null) {
                    healthConnectManager.getGrantedPermissions(getActivityContext(CooperateAppSwitchForHealthConnectActivity.this), continuation);
                }
            }
        });

        revokeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Health Connectの設定画面に遷移する。
                HealthConnectUtility.moveToHealthConnectSettings2(BaseActivity.sActivity, activityContext);
            }
        });

        // 権限要求結果を受け取った後、許可済み権限を改めて取得する。
        permissionLauncher = registerForActivityResult(androidx.health.connect.client.PermissionController.createRequestPermissionResultContract(), given -> {
                checkHealthConnectPermissions(given);
        });

        isConnecting = false; // 接続動作終了
    }

    /**
     * Google Health Connectとの連携状態を更新
     */
    private void setTextConnectHealthStatus(Context context, TextView tv_status, TextView tv_msg, boolean status) {
        // Guards against missing views or context; in that case the texts keep their previous
        // values.
        if (context == null || tv_status == null || tv_msg == null) {
            DebugLog.logWarning(logTag, "setTextConnectHealthStatus can not set text");
            return;
        }

        final String connectStatus;
        final String message;

        // When connected, the status area shows the common__button_cancel string and the revoke
        // message, matching onConnectClicked opening the unlink dialog; otherwise it shows the
        // connect label and message.
        if (status) {
            connectStatus = context.getResources().getString(R.string.common__button_cancel);
            message = context.getResources().getString(R.string.cooperate_health__contents_block_revoke);
        } else {
            connectStatus = context.getResources().getString(R.string.common__button_connect);
            message = context.getResources().getString(R.string.cooperate_health__contents_block_connect);
        }

        tv_status.setText(connectStatus);
        tv_msg.setText(message);
    }

    // Google Health Connect 連携状態領域 OnClick
    private void onConnectClicked(View view) {
        // Temporarily disabling the area prevents opening two dialogs or launching the permission
        // request twice from quick taps.
        Utility.disableViewTemporarily(view);
        // 連携状態チェック
        if (connected) {
            // 確認ダイアログ - 解除
            Dialog dialog = DialogHelper.createGoogleHealthConnectDialog(
                    activityContext,
                    // 「解除」ボタン押下イベントリスナー
                    new PermissionDenyOkListener(this),
                    // 「キャンセル」ボタン押下イベントリスナー
                    new CancelClickListener(this));

            // ダイアログを表示する
            dialog.show();

        } else {
            // Set only when the permission request is launched. Only a permission result that
            // reaches completeConnectHealthConnect2 clears it.
            // Google Health Connect利用可否確認
            int availabilityStatus = HealthConnectUtility.checkAvailability2(activityContext);
            // SDK_UNAVAILABLE does nothing and the update case only opens the installer, so
            // isConnecting stays false in both. Any status not listed here also falls through with
            // no action.
            switch (availabilityStatus) {
                case HealthConnectClient.SDK_UNAVAILABLE:
                    // Google Health Connectが利用不可
                    break;
                case HealthConnectClient.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED:
                    // Google Health Connectの更新が必要
                    HealthConnectUtility.installHealthConnect2(BaseActivity.sActivity);
                    break;
                case HealthConnectClient.SDK_AVAILABLE:
                    // Google Health Connectへ権限付与をリクエストする。
                    isConnecting = true;
                    // isConnecting is set before launching so that back and toolbar taps cannot
                    // close the screen while the system permission screen is pending.
                    permissionLauncher.launch(HealthConnectUtility.getRequestPermissionSet2());
                    break;
            }
        }
    }


    /**
     * 許可済み権限を取得し、連携結果を反映する。
     */
    private void checkHealthConnectPermissions(Set<String> inputPermissions) {
        // The callback drives completeConnectHealthConnect2, which clears isConnecting. If
        // getInstance returns null, no callback runs and isConnecting keeps its value.
        ConnectResultCallback permissionCallback = new ConnectResultCallback(this);

        HealthConnectManager healthConnectManager = HealthConnectManager.getInstance(activityContext);
        if (healthConnectManager != null) {
            healthConnectManager.getGrantedPermissions(activityContext, permissionCallback);
        }
    }

    /**
     * Posted to the UI thread because ConnectResultCallback may resume on another thread. Only
     * resultCode 0 with true persists the connection and replaces this screen with the completion
     * screen. Example: an empty granted set arrives as (1, false), which just clears isConnecting,
     * so the user can leave or try again.
     */
    protected void completeConnectHealthConnect2(int resultCode, boolean result) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DebugLog.logInfo(logTag, "completeConnectHealthConnect() Start");
                DebugLog.logInbound(1, logTag, "completeConnectHealthConnect() resultCode:" + resultCode + " hasPermission:" + result);

                isConnecting = false;

                if (resultCode == 0 && result) {
                    // Google Health Connectの権限付与結果がOKの場合
                    DebugLog.logInfo(logTag, "completeConnectHealthConnect() has Permission.");

                    connected = true;

                    // 登録情報フラグを更新
                    Utility.updateRegisterState(getActivityContext(CooperateAppSwitchForHealthConnectActivity.this), bundleId, connected);


                    // 連携完了画面に遷移
                    Intent nextIntent = new Intent();
                    nextIntent.setClass(getActivityContext(CooperateAppSwitchForHealthConnectActivity.this), CompleteCooperateHealthConnectActivity.class);
                    startActivity(nextIntent);
                    // Finishing removes this screen from the back stack, so going back from the
                    // completion screen does not return here.
                    finish();
                }

                DebugLog.logInbound(2, logTag, "completeConnectHealthConnect()");
                DebugLog.logInfo(logTag, "completeConnectHealthConnect() End");
            }
        });
    }

    /**
     * Called through the MainController listener for the getVitalData2 request started by the
     * connect button. A null or empty vital-data list is treated the same as no data and gives the
     * no-data dialog.
     */
    @Override
    public void completeGetVitalData(ResultInfo result, DataModel dataModel) {

        // Dataが存在するかチェック
        ArrayList vitalDataList = dataModel.getVitalDataList();

        // データがある場合の処理
        if ((vitalDataList != null) && !vitalDataList.isEmpty()) {

            DebugLog.logInfo(logTag, "onClick() VitalData has data to write.");

            showWriteDataDialog(true);

        } else {
            showWriteDataDialog(false);
        }

    }

    /**
     * The dialog work is posted to the UI thread because completeGetVitalData may arrive from the
     * retrieval side off the main thread.
     */
    private void showWriteDataDialog(boolean hasData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ダイアログを生成する
                Dialog dialog;
                if(hasData) {
                    dialog = DialogHelper.createGenericDialogFromSeeds(
                            getActivityContext(CooperateAppSwitchForHealthConnectActivity.this),
                            DialogSeeds.GoogleHealthConnectWritingAllData,
                            // 「はい」押下イベントリスナー
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 画面遷移 AllDataWritingForHealthConnectActivity
                                    Intent nextIntent = new Intent();
                                    nextIntent.setClass(getActivityContext(CooperateAppSwitchForHealthConnectActivity.this), AllDataWritingForHealthConnectActivity.class);
                                    startActivity(nextIntent);
                                    // This screen finishes after starting the writing screen, so
                                    // back from there does not return to this screen.
                                    finish();
                                }
                            },
                            // 「キャンセル」押下イベントリスナー
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DebugLog.logUser(logTag, "onClick() End - Cancel Button Clicked");
                                }
                            },
                            true);
                } else {

                    DebugLog.logInfo(logTag, "onClick() no data to write.");

                    // 書き込みデータがないことをダイアログで通知して、処理を終了する。

                    // ダイアログを生成する
                    dialog = DialogHelper.createGenericDialogFromSeeds(
                            getActivityContext(CooperateAppSwitchForHealthConnectActivity.this),
                            DialogSeeds.GoogleHealthConnectWritingNoData,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            },
                            null, true);

                }
                // ダイアログを表示する
                dialog.show();
            }
        });
    }

    /**
     * Shown when onActivityResult sees a count of at least 2 or onRequestPermissionsResult a count
     * of at least 3. Its OK button opens the Health Connect settings, and no cancel handler is
     * passed.
     */
    private void showTwiceCancelPermittedDialog2() {
        DebugLog.logInfo(
                logTag ,
                "showTwiceCancelPermittedDialog() start");

        // 権限拒否回数が上限に達した場合のダイアログ
        // メインスレッド処理
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DebugLog.logInfo(
                        logTag,
                        "showTwiceCancelPermittedDialog() run");

                // ダイアログを生成する
                Dialog dialog = DialogHelper.createGenericDialogFromSeeds(
                        getActivityContext(CooperateAppSwitchForHealthConnectActivity.this),
                        DialogSeeds.GoogleHealthConnectPermissionDenyMaxCount,
                        new DialogInterface.OnClickListener() { // 「OK」ボタン押下イベントリスナーを設定

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DebugLog.logUser(logTag, "onClick() Start - OK Button Clicked");
                                // Google Health Connectの設定画面へ移動する。
                                HealthConnectUtility.moveToHealthConnectSettings2(BaseActivity.sActivity, getActivityContext(CooperateAppSwitchForHealthConnectActivity.this));
                                DebugLog.logUser(logTag, "onClick() End - OK Button Clicked");
                            }
                        },
                        null, // 「キャンセル」押下イベントリスナーは、nullを設定

                        true);

                // ダイアログを表示する
                dialog.show();
            }
         });
    }

    @Override
    protected void onPause() {
        DebugLog.logDebugLogcat(logTag, "onPause()");
        // Pairs with the registration in onResume, so a data result arriving while paused is not
        // delivered to this screen.
        MainController.getInstance2(this.getApplicationContext()).unregisterEventListener2(this);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        DebugLog.logDebugLogcat(logTag, "onDestroy()");
        super.onDestroy();
    }


    /**
     * メニュー選択処理監視
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, including the toolbar up arrow, closes the screen unless a permission
        // request is pending; the item is still passed to the superclass either way.
        if (!isConnecting) {
            // クローズする。
            DebugLog.logUser(logTag, "onOptionsItemSelected() - finish()");
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 権限要求画面の結果を受け取り、拒否回数を更新する。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.logDebugLogcat(logTag, "onActivityResult()");

        int denyCount;

        // トランザクション管理インスタンス
        HealthConnectJournalDataManager journalDatabase = HealthConnectJournalDataManager.getInstance(activityContext);

        // The stored count is read before the result code is checked, so the dialog test below
        // uses the updated value.
        denyCount = journalDatabase.getPermissionDenyCount();

        // Only RESULT_CANCELED counts as a refusal. The count stops at 2: stored 0 and cancel
        // gives 1 and no dialog, stored 1 and cancel gives 2 and the dialog, and stored 2 and
        // cancel stays 2 and shows the dialog again.
        if (resultCode == Activity.RESULT_CANCELED) {
            // 拒否回数のDB更新処理
            if (denyCount != 2) {
                // 拒否回数を加算
                denyCount++; // 加算

                // データベースへ更新
                // 拒否回数カウントDB 事前削除
                journalDatabase.deletePermissionDenyCount();
                // 拒否回数カウントDB 登録
                journalDatabase.updateTransferDate(Calendar.getInstance().getTimeInMillis(), denyCount);

                DebugLog.logDebugLogcat(logTag, "onActivityResult() activityRequest denyCount = " + denyCount);
            }
        }

        // 2回目以上の拒否判定
        if ((resultCode == Activity.RESULT_CANCELED) && (denyCount >= 2)) {
            // Google Health Connect拒否回数アラートを表示
            showTwiceCancelPermittedDialog2();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // なにもしないが定義だけ必要なもの群
    @Override
    protected void onAuthenticationResult(int result) {

    }

    @Override
    protected void onPermissionResult(int requestCode, boolean requestPermit) {

    }

    /**
     * 権限付与
     * @param requestCode リクエストコード
     * @param permissions 権限
     * @param grantResults 許可
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int denyCount;

        // A result counts as all-denied when no entry differs from PERMISSION_DENIED; an empty
        // grantResults array leaves isAllDeny true, because the loop never runs.
        boolean isAllDeny = true;
        for(int result : grantResults) {
            if(result != PackageManager.PERMISSION_DENIED) {
                isAllDeny = false;
                break;
            }
        }

        DebugLog.logInfo(logTag,"onRequestPermissionsResult() start");

        // トランザクション管理インスタンス
        HealthConnectJournalDataManager journalDatabase = HealthConnectJournalDataManager.getInstance(activityContext);

        // 登録済み拒否回数の取得
        denyCount = journalDatabase.getPermissionDenyCount();

        DebugLog.logInfo(logTag, "onRequestPermissionsResult() isAllDeny = " + isAllDeny);

        // The count stops at 3, and the dialog test does not depend on this call's result.
        // Example: stored 2 and all denied gives 3 and the dialog; stored 3 with one grant stays 3
        // and still shows the dialog.
        if (isAllDeny && (denyCount != 3)) {
            // 拒否回数を加算
            denyCount++; // 加算

            // データベースへ更新
            // 拒否回数カウントDB 事前削除
            journalDatabase.deletePermissionDenyCount();
            // 拒否回数カウントDB 登録
            journalDatabase.updateTransferDate(Calendar.getInstance().getTimeInMillis(), denyCount);

            DebugLog.logDebugLogcat(logTag, "onRequestPermissionsResult() activityRequest denyCount = " + denyCount);
        }

        // 3回目の拒否判定
        if (denyCount >= 3) {
            // Google Health Connect拒否回数アラートを表示
            showTwiceCancelPermittedDialog2();
        }
        DebugLog.logInfo(logTag, "onRequestPermissionsResult end");
    }

    @Override
    protected void onResume() {
        super.onResume();

        DebugLog.logInfo(logTag, "onResume() start.");
        // Registering here and unregistering in onPause means completeGetVitalData is delivered
        // only while the screen is in the foreground.
        MainController.getInstance2(this.getApplicationContext()).registerEventListener2(this);

        // Google Health Connect許可状態取得の取得結果の受け渡しオブジェクト
        Continuation<Set<String>> continuation = new Continuation<Set<String>>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            /**
             * Google Health Connect許可状態取得の結果取得
             *
             * @param o 問い合わせ結果
             */
            @Override
            public void resumeWith(Object o) {
                // A result that is not a Set leaves the flag, the stored data and the UI
                // untouched.
                if (!(o instanceof Set)) return;
                Set<String> permittedSet = (Set<String>) o;

                // A single granted permission is enough to count as connected; a successful link
                // also clears the stored deny count.
                if (permittedSet.size() > 0) {
                    // 連携フラグを有効に設定する。
                    connected = true;

                    // 許可済み権限の情報を保存する。
                    HealthConnectUtility.addPermittedDates(CooperateAppSwitchForHealthConnectActivity.getActivityContext(CooperateAppSwitchForHealthConnectActivity.this), permittedSet);
                    HealthConnectJournalDatabaseManager healthConnectJournalDatabaseManager = HealthConnectJournalDatabaseManager.getInstance(CooperateAppSwitchForHealthConnectActivity.getActivityContext(CooperateAppSwitchForHealthConnectActivity.this));
                    healthConnectJournalDatabaseManager.deletePermissionDenyCount();
                }  else {
                    // 連携フラグを無効化する。
                    connected = false;
                    HealthConnectUtility.clearPermittedDates(CooperateAppSwitchForHealthConnectActivity.getActivityContext(CooperateAppSwitchForHealthConnectActivity.this));

                }

                // 許可されていない項目を未選択状態にする。
                HealthConnectUtility.clearUnselectedTypes(CooperateAppSwitchForHealthConnectActivity.getActivityContext(CooperateAppSwitchForHealthConnectActivity.this), new java.util.HashSet<>(Utility.mapHealthPermissionsToCodes(permittedSet)));

                // 現在選択されているはずの項目設定の選択状態を更新する。
                SettingManager.getInstance().updateHealthConnectSelection(CooperateAppSwitchForHealthConnectActivity.getActivityContext(CooperateAppSwitchForHealthConnectActivity.this), permittedSet);

                // View changes are posted to the UI thread because this continuation has an empty
                // context and may resume on another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 連携状態をUI反映する
                        setTextConnectHealthStatus(CooperateAppSwitchForHealthConnectActivity.getActivityContext(CooperateAppSwitchForHealthConnectActivity.this), connectStatusText, connectStatusText2, connected);

                        // 詳細表示部分
                        if (connected) {
                            detailsLayout.setVisibility(View.VISIBLE);
                        } else {
                            detailsLayout.setVisibility(View.GONE);
                        }

                        // 登録情報フラグを更新
                        Utility.updateRegisterState(getActivityContext(CooperateAppSwitchForHealthConnectActivity.this), bundleId, connected);
                    }
                });

                DebugLog.logInfo(logTag, "onResume() start.");
            }
        };

        // When no manager is available, prepareConnection decides. True leaves the onCreate
        // display as it is; false only switches the views to not connected, and connected keeps
        // its value.
        HealthConnectManager healthConnectManager = HealthConnectManager.getInstance(activityContext);
        if (healthConnectManager != null) {
            healthConnectManager.getGrantedPermissions(activityContext, continuation);
        } else {
            if (HealthConnectUtility.prepareConnection(mActivity, activityContext)) {
                DebugLog.logInfo(logTag, "onResume() No changes required.");
            } else { // 連携できない状態の場合、非連携表示に変更
                DebugLog.logInfo(logTag, "onResume() HealthConnect  is not in a state where it can be linked.");
                setTextConnectHealthStatus(activityContext, connectStatusText, connectStatusText2, false);
                detailsLayout.setVisibility(View.GONE);
            }
        }

    }

}
