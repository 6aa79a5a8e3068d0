/*
 * Lets the user enter a verification code for the phone number shown on screen and submit it
 * through MainController.verifyPhoneNo, or ask for a resend. The authenticate button is enabled
 * only while the trimmed input is non-empty. Failures, whether returned at request time or
 * reported to completeVerifyPhoneNo or completeRsendVerifyPhoneNo, are converted with
 * SystemErrorCode and shown in system error dialogs. A non-cancelable progress dialog, held in a
 * field, covers each request and is cleared by whichever path ends it. After a successful check,
 * or to change the number, openNextActivity asks the view controller for the next screen in the
 * current flow and forwards the flow state.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.text.Spannable;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * This class is for authenticate setting. <br>
 */
public class CloudAuthenticateNumberActivity extends OptionMenuActivity implements TextWatcher  {

    private static final String logTag = DebugLog.describeClass(CloudAuthenticateNumberActivity.class);

    private TextView phoneDisplayView;
    private EditText numberField;
    private Button authButton;

    /**
     * Progress dialog for the running request, kept as a field so the failure paths, the
     * completion handlers and openNextActivity can dismiss it and reset it to null.
     */
    private AlertDialog progressDialog = null;
    /**
     * Last converted error code; -1 until a failure occurs, and logged by the OK listeners.
     */
    private int errorCode = -1;

    private AlertDialog sendDialog = null;

    // true when opened in account-creation state
    private boolean createAccountState = false;
    // activity id passed by the previous screen
    private int activityId = 0;
    /**
     * Both are set from CloudSetting in onCreate, the prefix from getAccountId and the text from
     * getToken; only phoneDisplayText is displayed and used in the resend confirmation.
     */
    private String phoneDisplayPrefix;
    private String phoneDisplayText;
    /**
     * Trimmed code taken from the field by the last authenticate call.
     */
    private String authNumber;
    /** フラグ authRetry. true:リトライ有効, false:リトライ無効 */
    protected boolean authRetry = false;

    /** OKボタンをタップした時に呼ばれるListener */
    private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
        /** ダイアログのボタンがタップされた時に呼ばれるメソッド */
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logUser(logTag, "onClick() Start - OK Button Clicked" );
            DebugLog.logUser(logTag, "onClick() - error code : "+ errorCode);
            dialog.dismiss();

            // Every error code takes the default branch: the screen finishes only when
            // UrlSchemeParam.host holds a non-empty value, otherwise the user stays here with the
            // dialog closed.
            switch (errorCode) {
                default:
                    String activeScheme = UrlSchemeParam.host;
                    if (activeScheme != null && !activeScheme.isEmpty()) {
                        finish();
                    }
                    break;
            }

            DebugLog.logUser(logTag, "onClick() End - OK Button Clicked" );
        }
    };

    /** OKボタンをタップした時に呼ばれるAlt Listener */
    private DialogInterface.OnClickListener okListenerAlt = new DialogInterface.OnClickListener() {
        /** ダイアログのボタンがタップされた時に呼ばれるメソッド */
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logUser(logTag, "onClick() Start - OK Button Clicked" );
            DebugLog.logUser(logTag, "onClick() - error code : "+ errorCode);
            dialog.dismiss();

            // Same handling as okListener; used for errors reported by the resend completion
            // handler.
            switch (errorCode) {
                default:
                    String activeScheme = UrlSchemeParam.host;
                    if (activeScheme != null && !activeScheme.isEmpty()) {
                        finish();
                    }
                    break;
            }

            DebugLog.logUser(logTag, "onClick() End - OK Button Clicked" );
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String methodName = "onCreate() ";
        DebugLog.logInfo(logTag, methodName + "Start");
        super.onCreate(savedInstanceState);

        // Registered as enabled, this callback consumes the back gesture, so Back only logs and
        // never leaves the screen.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(logTag, "handleOnBackPressed() Start" );

                DebugLog.logUser(logTag, "handleOnBackPressed() End" );
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        setContentView(R.layout.activity_cloud_authenticate_number);

        // the start code of setapply insets
        View rootView = findViewById(R.id.layout_root);
        Utility.applyWindowInsetsWithActionBar(rootView, this, true);
        // the end of setapply insets

        // 前画面から引数を取得する
        Intent intent = getIntent();
        // Extras are read first and overridden below when no flow id is set; activity_id falls
        // back to -1 here, not the field's 0.
        createAccountState = intent.getBooleanExtra("create_account_state", false);
        activityId = intent.getIntExtra("activity_id", -1);

        SettingManager settingMgr = SettingManager.getInstance();
        final CloudSetting cloudSetting = settingMgr.getCloudSetting(mActivity);

        // With flow id 0 the screen treats itself as account creation with activity id 102; cloud
        // status 0 selects flow 7 and status 1 flow 14, and any other status leaves the flow id at
        // 0.
        if (getFlowId() == 0) {
            createAccountState = true;
            activityId = 102;

            Utility.updateEquipmentSettingAndTracking(1);

            if(cloudSetting.getStatus() == 0) {
                setFlowId(7);
            } else if (cloudSetting.getStatus() == 1) {
                setFlowId(14);
            }
        }

        // get action bar
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            // action bar settings.
            actionBar.setTitle("");
            // Elevation
            actionBar.setElevation(0);

            // Up navigation is offered only to signed-in users, who also get the appName title
            // with elevation 4 when that extra is present; otherwise the title stays empty with
            // elevation 0.
            if (true == ViewController.isSignedIn()) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);

                String appName = getIntent().getStringExtra("appName");
                if (!TextUtils.isEmpty(appName)) {
                    actionBar.setTitle(appName);
                    // Elevation
                    actionBar.setElevation(4.0F);
                }

            } else {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setHomeButtonEnabled(false);
            }
        }

        /** コードの再送信 */
        TextView codeReSend = (TextView) findViewById(R.id.phone_number_resend);
        // Resend asks for confirmation first; the request itself is made in the dialog's positive
        // listener.
        codeReSend.setOnClickListener(new View.OnClickListener() {
            // タップされた時に呼ばれる
            @Override
            public void onClick(View v) {
                DebugLog.logUser(logTag, "codeReSend onClick() Start");
                Utility.disableViewTemporarily(v);
                showResendConfirmDialog();
                DebugLog.logUser(logTag, "codeReSend onClick() End");
            }
        });

        /** 別ボタンをタップ */
        TextView changeTelephoneNumber = (TextView) findViewById(R.id.changeTelephoneNumber);
        changeTelephoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.logUser(logTag, "changeTelephoneNumber onClick() Start");
                Utility.disableViewTemporarily(v);

                // Button flag 3 asks the view controller for the screen reached by choosing a
                // different number.
                openNextActivity(3);

                DebugLog.logUser(logTag, "changeTelephoneNumber onClick() End");
            }
        });

        // 文字入力
        numberField = (EditText) findViewById(R.id.auth_use_phone_number_edit_text);
        // Each edit re-runs updateButtonState through afterTextChanged.
        numberField.addTextChangedListener(this);

        authButton = (Button) findViewById(R.id.buttonAuthenticateNumber);
        // In account creation the button text becomes IDMSG_AUTHENTICATE; otherwise the layout's
        // text is kept.
        if (createAccountState) {
            authButton.setText(R.string.IDMSG_AUTHENTICATE);
        }

        if (null != authButton) {
            authButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLog.logUser(logTag, "buttonAuthenticateNumber onClick() Start");
                    Utility.disableViewTemporarily(v);

                    authenticate();

                    DebugLog.logUser(logTag, "buttonAuthenticateNumber onClick() End");
                }
            });
        }

        // 登録済み電話番号を表示
        phoneDisplayPrefix = cloudSetting.getAccountId();
        phoneDisplayText = cloudSetting.getToken();


        phoneDisplayView = (TextView)findViewById(R.id.phone_number_display);
        // append adds the token after any text the layout already holds.
        phoneDisplayView.append(phoneDisplayText);

        DebugLog.logInfo(logTag, methodName + "End");
    }

    @Override
    protected void onResume() {
        DebugLog.logInfo(logTag, "onResume() Start");
        super.onResume();

        Intent intent = getIntent();
        if (null != intent) {
            boolean isFromUrlScheme = intent.getBooleanExtra("is_urlscheme", false);
            // Notifications are shown only when the screen was opened with is_urlscheme set to
            // true.
            if (isFromUrlScheme) {
                dispAllNotification(this);
            }
        }

        // Refreshes the button on every resume, so text restored into the field is reflected.
        updateButtonState();
        DebugLog.logInfo(logTag, "onResume() End");
    }

    /**
     * Processing For the custom ActionBar button click
     */
    @Override
    protected void customActionBarButtonClickEvent() {
        DebugLog.logUser(logTag, "customButtonClickEvent() Start");
        // authRetry starts false and is not set in this class, so the custom button authenticates
        // only if something else enables it.
        if (true == authRetry) {
            authenticate();
        }
        DebugLog.logUser(logTag, "customButtonClickEvent() End");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateButtonState();
    }

    /**
     * Shown after a resend request returns 0; its button only closes it.
     */
    private void showSendSmsInfoDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logUser(logTag, "showDialogSendSMSButton() Dialog onClick Start");
                dialog.dismiss();
                DebugLog.logUser(logTag, "showDialogSendSMSButton() Dialog onClick End");
            }
        };
        Dialog dialog = DialogHelper.createCloudSmsResendDialog(this, listener);
        dialog.show();
    }

    private void showResendConfirmDialog() {
        // The confirmation body is built from the title resource and phoneDisplayText, the number
        // shown on screen.
        Spannable body = DialogHelper.buildTitleBodyFromResourceTitle(this, R.string.IDMSG_NOTIFY_MESSAGE_SEND_VERIFY_CODE, phoneDisplayText);

        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logUser(logTag, "showDialogSendSMSButton() Dialog onClick Start");

                // With an empty body, account creation shows a progress dialog without text; other
                // flows ignore the body and use IDMSG_LOGOUT_PROGRESS.
                showProgressDialog("");

                int ret = MainController.getInstance2(getApplicationContext()).resendPhoneVerificationCode();

                // A non-zero return is a request-time failure: the progress dialog is removed, the
                // code is converted and reported, and an error dialog opens with okListener. On 0
                // the progress dialog stays up and the resend notice is shown.
                if (ret != 0) {
                    if(progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    errorCode = SystemErrorCode.toErrorCode(ret);

                    AnalyticsUtil.sendUnexpectedError(errorCode, logTag, 3);
                    showSystemErrorDialog(errorCode, null, okListener, null);
                } else {
                    showSendSmsInfoDialog();
                    // The confirmation dialog is closed only on success.
                    dialog.dismiss();
                }

                DebugLog.logUser(logTag, "showDialogSendSMSButton() Dialog onClick End");
            }
        };

        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logUser(logTag, "showDialogSendSMSButton() Dialog onDismiss Start");
                dialog.dismiss();
                DebugLog.logUser(logTag, "showDialogSendSMSButton() Dialog onDismiss End");
            }
        };
        Dialog dialog = DialogHelper.createCloudSmsSendDialog(this, body, positiveListener, negativeListener);
        dialog.show();
    }

    /**
     * プログレスダイアログを表示する
     */
    private void showProgressDialog(String body) {
        // Non-create flows always show IDMSG_LOGOUT_PROGRESS, whatever body is passed.
        if (createAccountState) {
            progressDialog = Utility.createProgressDialogFromString(this, body);
        } else {
            progressDialog = Utility.createProgressDialogFromResId(this, R.string.IDMSG_LOGOUT_PROGRESS);
        }

        // Not cancelable, so it closes only where the code dismisses it and nulls the field.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    // 電話番号を認証（電話番号が入力されている間だけ認証ボタンが操作可能）
    private void updateButtonState() {
        String inputNumber = getInputNumber();

        // Uses the trimmed text, so input of only spaces keeps the button disabled; "  " gives ""
        // and alpha 0.3.
        if( inputNumber.length() > 0 ) {
            enableAuthButton();
        } else {
            disableAuthButton();
        }
    }

    // 認証ボタンを非活性にする
    private void disableAuthButton() {
        authButton.setEnabled(false);
        authButton.setAlpha(0.3f);
    }

    // 認証ボタンを活性にする
    private void enableAuthButton() {
        authButton.setEnabled(true);
        authButton.setAlpha(1.0f);
    }


    /**
     * 入力文字列認証
     */
    private void authenticate() {
        authNumber = getInputNumber();
        // Guards empty input, which can still arrive through the action bar retry while the button
        // is disabled; it shows error 5009 without calling the controller.
        if (TextUtils.isEmpty(authNumber)) {
            // Input number is empty.
            AnalyticsUtil.sendUnexpectedError(errorCode, logTag, 4);
            showSystemErrorDialog(5009, null, okListener, null);
            return;
        }
        else {
            if(createAccountState) {
                showProgressDialog(getResources().getString(R.string.IDMSG_REGISTER_AUTHENTICATE_PROGRESS));
            } else {
                showProgressDialog(getResources().getString(R.string.IDMSG_LOGOUT_PROGRESS));
            }

            // Only a non-zero return is handled here; on 0 the progress dialog is left for
            // completeVerifyPhoneNo or openNextActivity to dismiss.
            int ret = MainController.getInstance2(getApplicationContext()).verifyPhoneNo(authNumber);

            if( ret != 0) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                errorCode = SystemErrorCode.toErrorCode(ret);
                AnalyticsUtil.sendUnexpectedError(errorCode, logTag, 5);
                showSystemErrorDialog(errorCode, null, okListener, null);
            }

        }
    }

    // 電話番号確認完了ハンドラ
    @Override
    public void completeVerifyPhoneNo(final ResultInfo result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Result codes 0 and 211 both count as success; any other code is converted and shown as
        // an error.
        if ((result.getResultCode() == 0) || (211 == result.getResultCode())) {

            // クラウドアカウント登録
            if (createAccountState) {
                // 次の画面に遷移する
                SettingManager settingMgr = SettingManager.getInstance();
                CloudSetting cloudSetting = settingMgr.getCloudSetting(mActivity);
                if (null != cloudSetting) {
                    int cloudStatus = cloudSetting.getStatus();
                    // Setup step 2 is recorded only for cloud statuses -1, 0 and 1; the screen
                    // moves on with flag 2 either way.
                    if ((-1 == cloudStatus)
                    || (0 == cloudStatus)
                    || (1 == cloudStatus)) {
                        settingMgr.updateSetupStep2(mActivity, 2);
                    }
                }
                openNextActivity(2);
            } else {
                // 次の画面に遷移する
                openNextActivity(2);
            }

        } else {
            // The error dialog is posted with runOnUiThread, so it is created on the UI thread
            // whichever thread delivered the result.
            runOnUiThread(new Runnable() {
                public void run() {
                    errorCode = SystemErrorCode.toErrorCode(result.getResultCode());

                    AnalyticsUtil.sendUnexpectedError(errorCode, logTag, 1);
                    showSystemErrorDialog(errorCode, null, okListener, null);
                }

            });
        }

    }

    // 電話番号再送信完了ハンドラ
    @Override
    public void completeRsendVerifyPhoneNo(final ResultInfo result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Only failures are handled; a successful resend needs nothing beyond closing the progress
        // dialog.
        if (result.getResultCode() != 0) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    errorCode = SystemErrorCode.toErrorCode(result.getResultCode());

                    AnalyticsUtil.sendUnexpectedError(errorCode, logTag, 2);
                    showSystemErrorDialog(errorCode, result.getDetailInfo(), okListenerAlt, null);
                }

            });
        }
    }


    /** ボタン種別に応じて次の画面へ遷移する */
    private void openNextActivity(int buttonFlg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // 113 identifies this screen to getMoveToActivity2 and is sent on as activity_id;
        // buttonFlg 2 follows a successful check and 3 a change of number. A result of -1 means
        // there is no next screen, so this one finishes.
        int moveToActivity = mViewController.getMoveToActivity2(mActivity, 113, getFlowId(), buttonFlg);

        if (moveToActivity == -1) {
            finish();
        } else {

            Intent nextActIntent = new Intent();
            nextActIntent.putExtra("flow_id", getFlowId());
            nextActIntent.putExtra("activity_id", 113);
            nextActIntent.putExtra("create_account_state", createAccountState);
            nextActIntent.putExtra(CloudSyncFirstActivity.moveFromAuthenticationNumberKey, true);

            // Outside create and sign-in flows the next screen starts a fresh task, clearing the
            // back stack.
            if (!Utility.isCreateOrSignInFlow2(getFlowId())) {
                nextActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            // setFlags replaces the existing flags, so flow 17 applies only CLEAR_TOP and drops
            // NEW_TASK and CLEAR_TASK.
            if(getFlowId() == 17) {
                nextActIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            boolean isFromUrlScheme = false;
            boolean isAfterInitialize = false;
            Intent intent = getIntent();
            if (null != intent) {
                isFromUrlScheme = intent.getBooleanExtra("is_urlscheme", false);
                isAfterInitialize = intent.getBooleanExtra("is_after_initialize", false);
            }
            // The URL-scheme and after-initialize markers are carried over, so the next screen
            // sees the same entry context.
            nextActIntent.putExtra("is_urlscheme", isFromUrlScheme);
            nextActIntent.putExtra("is_after_initialize", isAfterInitialize);

            mViewController.openScreenWithIntent(mActivity, moveToActivity, nextActIntent);
        }
    }

    /**
     * Returns "" for empty text and otherwise the text without leading or trailing whitespace; "
     * 123456 " becomes "123456".
     */
    private String getInputNumber() {

        String inputNumber = numberField.getText().toString();

        if (TextUtils.isEmpty(inputNumber)) {

            return "";
        }

        inputNumber = inputNumber.trim();
        return inputNumber;
    }


}
