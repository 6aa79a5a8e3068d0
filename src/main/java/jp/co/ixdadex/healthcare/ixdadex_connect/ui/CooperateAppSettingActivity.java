/*
 * Shows an on/off switch for linking one partner app, identified by the inherited bundleId, and
 * keeps its stored registration state in step with the switch. onCreate reads the stored flag
 * through Utility, sets the switch to it, and then attaches one of three checked-change listeners.
 * The listener is chosen by whether bundleId is the Google Fit package, the Samsung Health
 * package, or neither. The default listener and the OFF side of the other two write the new state
 * at once. Turning Google Fit or Samsung Health ON instead sets inProgress and locks the switch
 * until onAuthenticationResult or onPermissionResult records the outcome and unlocks it.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.evdabex.alivecorkitlite.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class CooperateAppSettingActivity extends CooperateAppBaseActivity {

    /** Logging identifier string constant */
    private static final String logTag = DebugLog.describeClass(CooperateAppSettingActivity.class);

    private Switch switchView;

    /**
     * True from the moment a Google Fit or Samsung Health connect request starts until its result
     * callback runs; back and the options item only finish the activity while it is false.
     */
    private boolean inProgress;
    /**
     * Last registration state read from or written through Utility; it seeds the switch in
     * onCreate and is the value the default and OFF paths store.
     */
    private boolean linked;

    /**
     * Created on the thread that constructs the activity, so posted work runs on that thread's
     * looper; used only to re-enable the switch after a Google Fit result.
     */
    private Handler handler2 = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(logTag, "handleOnBackPressed() Start");
                // While a connect request is pending the press is swallowed, so the user cannot
                // leave before its result updates the switch.
                if(!inProgress) {
                    DebugLog.logUser(logTag, "onBackPressed()");
                    finish();
                }
                DebugLog.logUser(logTag, "handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        setContentView(R.layout.activity_cooperate_setting_feed_back);

        View mainView = findViewById(R.id.container);
        Utility.applyWindowInsetsWithActionBar(mainView, this, true);

        Intent intent = getIntent();
        setupNavigationWithTitle(intent.getStringExtra("AppName"));

        TextView view = (TextView)findViewById(R.id.summary);
        view.setText(getResources().getString(R.string.co_app_setting_text));

        linked = Utility.getBooleanSettingValue(this, bundleId);

        switchView = (Switch) findViewById(R.id.cooperate_sw);
        // The switch is set before any listener is attached, so showing the stored state does not
        // trigger a registration write or a connect request.
        switchView.setChecked(linked);

        // 連携アプリに応じたリスナーを設定する。
        CompoundButton.OnCheckedChangeListener listener;
        if (Utility.isGoogleFitPackage(bundleId)) {
            listener = fitListener;
        } else if (Utility.isSHealthPackage(bundleId)) {
            listener = sHealthListener;
        } else {
            listener = defaultListener;
        }
        switchView.setOnCheckedChangeListener(listener);

        inProgress = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Whatever item was selected, the screen only closes when no request is pending; the
        // superclass still receives the event either way.
        if(!inProgress) {
            DebugLog.logUser(logTag, "onOptionsItemSelected() - finish()");
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onAuthenticationResult(int resultCode) {
        DebugLog.logInbound(1, logTag, "completeConnectFit()" + " resultCode:" + resultCode);

        inProgress = false;
        // Code 0 is success: the switch is already ON from the user's tap, so only the stored
        // state is written and no listener fires. Any code other than 0 or 20 unchecks the switch,
        // which runs fitListener with false, so it sets linked to false and stores the
        // unregistered state.
        if (resultCode == 0) {
            // Google Fit への接続成功
            // 連携アプリの状態を更新する。
            linked = true;
            Utility.updateRegisterState(this, this.bundleId, true);

        } else if (resultCode == 20) {
            // システムエラーを表示し、OK でアプリを終了する
            String errorMessage = SystemErrorCode.getErrorMessage(mActivity, 2001, null);
            // Code 20 leaves the switch and linked untouched; the dialog's button ends the app
            // through onAppFinish.
            mSystemErrorDialog = DialogHelper.createSystemErrorDialog(mActivity,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onAppFinish();
                        }
                    }, null, errorMessage);
            mSystemErrorDialog.show();

        } else {
            // 連携アプリ登録に失敗
            switchView.setChecked(false);
        }

        // Re-enabling is posted rather than done inline, so it runs after this callback and any
        // listener fired by the unchecking have returned; it happens for every result code,
        // including the error dialog path.
        handler2.post(new Runnable() {
            @Override
            public void run() {
                enableSwitchView();
            }
        });
        DebugLog.logInbound(2, logTag, "completeConnectFit()");
    }

    @Override
    protected void onPermissionResult(int resultCode, boolean hasPermissions) {
        DebugLog.logInbound(1, logTag, "completeConnectSHealth()" + " resultCode:" + resultCode + " hasPermission:" + hasPermissions);

        inProgress = false;
        // Both a zero code and granted permissions are needed; for example code 0 with
        // hasPermissions false takes the failure branch, whose setChecked(false) runs
        // sHealthListener with false and stores the unregistered state.
        if (resultCode == 0 && hasPermissions) {
            // サムスンヘルスへの接続成功
            // 連携アプリの状態を更新する。
            linked = true;
            Utility.updateRegisterState(this, this.bundleId, true);
        } else {
            // サムスンヘルスへの接続に失敗
            switchView.setChecked(false);
        }

        // Unlike the Google Fit path, the switch is re-enabled synchronously here.
        enableSwitchView();
        DebugLog.logInbound(2, logTag, "completeConnectSHealth()");
    }

    // デフォルト (Google Fit または Samsung Health 以外) の連携アプリに対するリスナー
    private CompoundButton.OnCheckedChangeListener defaultListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

            DebugLog.logUser(logTag, "onCheckedChanged() Start isChecked: " + isChecked);

            // 連携アプリの登録状態を変更する。
            {
                // For other apps no external connection is made, so the registration flag simply
                // follows the switch.
                linked = isChecked;

                Utility.updateRegisterState(CooperateAppSettingActivity.this,
                        CooperateAppSettingActivity.this.bundleId, linked);
            }

            DebugLog.logUser(logTag, "onCheckedChanged() End");
        }
    };

    // Google Fit への接続切り替えに関するリスナー
    private CompoundButton.OnCheckedChangeListener fitListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

            DebugLog.logUser(logTag, "onCheckedChanged() Start isChecked: " + isChecked + " - Fit");

            // ON only starts the request; linked and the stored state change later in
            // onAuthenticationResult, and the disabled switch blocks further taps until then.
            if (isChecked) {
                // ON
                // Google Fit への接続を実行する。
                CooperateAppSettingActivity.this.inProgress = true;

                // Google Fit への接続の前に必要な権限を取得する
                requestGoogleFitAuth();

                // 処理中はユーザ操作をロックする
                disableSwitchView();

            } else {
                // OFF
                // Google Fit への接続を切断する (登録状態を更新するのみ)
                linked = isChecked;
                // OFF has no asynchronous step, so the stored state is cleared right away; this is
                // also the path a failed connect takes after unchecking the switch.
                Utility.updateRegisterState(CooperateAppSettingActivity.this, CooperateAppSettingActivity.this.bundleId, linked);
            }

            DebugLog.logUser(logTag, "onCheckedChanged() End - Fit");
        }
    };

    // Samsung Health への接続切り替えに関するリスナー
    private CompoundButton.OnCheckedChangeListener sHealthListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            DebugLog.logUser(logTag, "onCheckedChanged() Start isChecked: " + isChecked + " - SHealth");

            if (isChecked) {
                // ON
                // Samsung Health との連携を実行する。
                CooperateAppSettingActivity.this.inProgress = true;
                connectSHealth();

                // Samsung Health 接続待ち処理中はユーザ操作をロックする
                disableSwitchView();
            } else {
                // OFF
                // Samsung Health との連携を切断する (登録状態を更新するのみ)
                linked = isChecked;
                Utility.updateRegisterState(CooperateAppSettingActivity.this, CooperateAppSettingActivity.this.bundleId, linked);
            }

            DebugLog.logUser(logTag, "onCheckedChanged() End - SHealth");
        }
    };

    /**
     * Locks the switch during a pending request; only the two result callbacks call
     * enableSwitchView.
     */
    private void disableSwitchView() {
        switchView.setEnabled(false);
    }

    private void enableSwitchView() {
        switchView.setEnabled(true);
    }
}
