/*
 * Presents a cloud sign-in form, validates what the user typed, submits the login name and
 * password through MainController, and routes to the next screen when the asynchronous result
 * arrives in completeSignInCloudWithLoginName. The layout of the form depends on whether phone
 * numbers are supported and on the stored account type. As the user types, afterTextChanged keeps
 * accountType and the enabled fields in step, while updateSignInButtonState gates the sign-in
 * button. When a failure dialog has an FAQ URL, its details button swaps this activity's content
 * for a WebView, loads the page through HttpConnectExecutorTask, and resultHttpConnect then
 * installs a retrying WebViewClient. The returnUri extra and the launched-by-app flag change how
 * back, home and a successful sign-in leave the screen, and isResultPending ties a successful
 * hand-off to the callback registered in activityResultLauncher.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.evdabex.alivecorkitlite.R;
import com.google.android.material.textfield.TextInputLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLHandshakeException;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionCommonConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.EMailVerificationAlarmManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.cloud.CloudInputFilter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance.HttpConnectExecutorTask;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.WebViewUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Implements TextWatcher itself, so the one afterTextChanged below serves the username, phone and
 * password fields alike; beforeTextChanged and onTextChanged are left empty.
 */
public class CloudSignInActivity extends OptionMenuActivity implements TextWatcher {

    private static final String TAG = DebugLog.getTag(CloudSignInActivity.class);
    // サインイン失敗時、このコードの場合はエラーコードをそのまま表示する
    private static final int[] successCodes = {200, 219, 210, 213, 1000};

    /**
     * Built in onCreate by createProgressDialogFromResId with the waiting message and made
     * non-cancelable. It is shown while a sign-in request is outstanding and dismissed when the
     * result arrives, and while it shows updateSignInButtonState leaves the button alone.
     */
    private AlertDialog errorDialog;
    private EditText usernameInput;
    private EditText phoneInput;
    private EditText passwordInput;
    private Button signInButton;
    private Button forgotPasswordButton;
    /**
     * Starts from Utility.getAccountType(). When phone numbers are supported, afterTextChanged
     * rewrites it to 1 or 2 as the user types, and a successful sign-in reloads it from Utility.
     * The value 2 selects the phone-number path in the sign-in click handler.
     */
    private int accountType;
    private TextInputLayout usernameLayout;
    private TextInputLayout phoneLayout;
    private TextInputLayout passwordLayout;
    /**
     * Copied once from IxdadexConnectApplication.launchedByApp in onCreate. When true, back and
     * home do nothing, flow id 14 is set, and a successful sign-in waits for a result instead of
     * simply moving on.
     */
    private boolean isLaunchedByApp;

    /**
     * These three are used only after the details button of an error dialog replaces the content
     * view. baseUrl is read by the link checks and progressBar by the page-finished callbacks.
     * progressBar is found before the load starts, and baseUrl is assigned just after it.
     */
    private WebView webView = null;
    private String baseUrl = null;
    private ProgressBar progressBar = null;
    private boolean isFlowReturned = false;
    /**
     * Taken from the RETURN_URI extra. When it is non-empty and does not start with the excluded
     * scheme prefix, back, home and a successful sign-in in flow 108 try to return to it with
     * query parameters, and it is forwarded to the next screen.
     */
    private String returnUri = null;
    /**
     * Holds the request_code_key extra this activity was started with, or 0 if there was none. It
     * is captured on a successful sign-in and passed back in the result when a pending result is
     * forwarded.
     */
    private int requestCode = 0;
    /**
     * Set only by a successful sign-in while launched by app. The result callback checks it and
     * clears it, so at most one result is forwarded before the activity finishes.
     */
    private boolean isResultPending;

    /**
     * Forwards a result only when launched by app, a sign-in hand-off is pending, and the
     * returning intent carries request_code_key 0, which is the value put into the next intent
     * when the next screen id is 105. It replaces that key with this activity's own requestCode,
     * keeps the child's result code, and finishes so the caller sees the result.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (isLaunchedByApp) {
                Intent intent = result.getData();
                if (intent != null) {
                    int requestCodeKey = intent.getIntExtra("request_code_key", -1);
                    if (requestCodeKey == 0 && isResultPending) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("request_code_key", requestCode);
                        isResultPending = false;
                        setResult(result.getResultCode(), returnIntent);
                        finish();
                    }
                }
            }
        }
    });

    /**
     * Returns the launcher registered above; its callback does nothing until a successful
     * launched-by-app sign-in sets isResultPending.
     */
    @Override
    public ActivityResultLauncher<Intent> getActivityResultLauncher() {
        return activityResultLauncher;
    }

    /**
     * Registers the back handling first, then picks one of three field layouts, wires the buttons
     * and prefills the saved login name. With phone support, the username and phone fields appear
     * with an "or" divider. Without it, account type 2 gets a suggestion-free text field, and any
     * other type gets the mail-address hint with the filler view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.lifecycle(TAG, "onCreate() Start");
        super.onCreate(savedInstanceState);

        // Enabled from the start, so it always intercepts back. When launched by app, back does
        // nothing at all. Otherwise it returns to an external returnUri when backToReturnUri
        // succeeds, and finishes the activity when it does not.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.event(TAG, "handleOnBackPressed() Start");
                if (isLaunchedByApp) {
                    return;
                }
                if (!backToReturnUri()) {
                    finish();
                }
                DebugLog.event(TAG, "handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        setContentView(R.layout.activity_cloud_sign_in);

        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        // Read before the layout work so the action bar setup below can remove the up button in
        // this case.
        isLaunchedByApp = IxdadexConnectApplication.launchedByApp;
        if (isLaunchedByApp) {
            // Flow id 14 is set only for launches by app; other launches keep whatever getFlowId
            // already returns.
            setFlowId(14);
        }

        usernameLayout = findViewById(R.id.username_layout);
        usernameInput = findViewById(R.id.email);
        usernameInput.addTextChangedListener(this); // TextWatcherを設定

        accountType = Utility.getAccountType();
        // phoneInput and phoneLayout are found only in this branch and stay null otherwise;
        // getPhoneNumber and the listener registration below both allow for that null.
        if (Utility.isPhoneNumberSupported()) {
            usernameInput.setHint(R.string.my_page_email_phone_caption);
            findViewById(R.id.or).setVisibility(View.VISIBLE);
            findViewById(R.id.or_bar).setVisibility(View.VISIBLE);
            phoneLayout = findViewById(R.id.phone_layout);
            phoneInput = findViewById(R.id.phone_number);
            passwordLayout = findViewById(R.id.password_layout);
            passwordInput = findViewById(R.id.password);
            passwordInput.setVisibility(View.VISIBLE);
            findViewById(R.id.et_hidden_pass).setVisibility(View.GONE);
        } else {
            findViewById(R.id.or).setVisibility(View.GONE);
            findViewById(R.id.or_bar).setVisibility(View.GONE);
            // Without phone support, account type 2 turns off suggestions on the login field and
            // hides et_hidden_pass as the phone branch does. The mail branch instead shows the
            // filler view and leaves et_hidden_pass as laid out.
            if (accountType == 2) {
                usernameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                usernameInput.setHint(R.string.my_page_email_phone_caption);
                passwordLayout = findViewById(R.id.password_layout);
                passwordInput = findViewById(R.id.password);
                passwordInput.setVisibility(View.VISIBLE);
                findViewById(R.id.et_hidden_pass).setVisibility(View.GONE);
            } else {
                usernameInput.setHint(R.string.my_page_mail_address_caption);
                passwordLayout = findViewById(R.id.password_layout);
                passwordInput = findViewById(R.id.password);
                findViewById(R.id.filler).setVisibility(View.VISIBLE);
                findViewById(R.id.password).setVisibility(View.VISIBLE);
            }
        }

        // The title is blanked and the bar flattened. When launched by app the up affordance is
        // removed, in line with onOptionsItemSelected consuming home without action in that case.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setElevation(0.0F);
            if (isLaunchedByApp) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setHomeButtonEnabled(false);
            }
        }

        if (phoneInput != null) {
            phoneInput.addTextChangedListener(this);
        }
        // With this watcher, password edits re-run the button-state and account-type logic as
        // well.
        if (passwordInput != null) {
            passwordInput.addTextChangedListener(this); // TextWatcherを設定

            // パスワードについては、半角英数記号のみ受け付ける。
            InputFilter[] filters;
            // The range 0x21 to 0x7E is printable ASCII without the space character, and it is
            // handed to CloudInputFilter as the accepted set.
            filters = new InputFilter[]{new CloudInputFilter("^[\\u0021-\\u007E]+$")};

            passwordInput.setFilters(filters);
        }

        // Because the dialog cannot be cancelled by back or by an outside touch, it stays up until
        // completeSignInCloudWithLoginName dismisses it, so the user cannot resubmit while a
        // request is pending.
        errorDialog = Utility.createProgressDialogFromResId(this, R.string.front_common_waiting_message);
        if (errorDialog != null) {
            errorDialog.setCanceledOnTouchOutside(false);
            errorDialog.setCancelable(false);
        }

        returnUri = getIntent().getStringExtra("RETURN_URI");

        // サインインボタンを設定
        signInButton = findViewById(R.id.signInButton);
        if (signInButton != null) {
            // Checks run in order: exact-alarm permission, login-name validation for the chosen
            // path, then password length. Any failure shows a dialog and stops before
            // MainController is called. A return value of 0 only means the request was started, so
            // the progress dialog is shown and the button disabled until
            // completeSignInCloudWithLoginName reports back. Any other value is mapped through
            // SystemErrorCode.fromResultCode and shown at once, and the button stays enabled.
            signInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DebugLog.event(TAG, "onClick() Start - SignIn Button Clicked");
                    AlarmManager alarmManager = null;
                    // canScheduleExactAlarms exists from Android 12 (S). Below that, alarmManager
                    // stays null and the check is skipped. From S on, a missing permission opens
                    // the permission dialog instead of signing in.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        alarmManager = (AlarmManager) IxdadexConnectApplication.getInstance().getSystemService(ALARM_SERVICE);
                    }
                    if (alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                        DebugLog.debug(TAG, "onClick() activity tracker and do not have SCHEDULE_EXACT_ALARM.");
                        DialogHelper.createExactAlarmPermissionDialog(mActivity).show();
                        return;
                    }
                    String loginName;
                    Utility.hideKeyboard(view);

                    // Analytics and the SignInTapEvent post happen before validation, so they fire
                    // for every tap that passes the alarm check, even when the input is then
                    // rejected.
                    FirebaseAnalyticsManager.getInstance(getApplicationContext()).sendLogEvent2("Cloud_Sign_In", null);

                    SignInTapEvent.getInstance().post(Boolean.TRUE);

                    // With phone support, a non-empty username field wins and is checked as a
                    // username. Only when it is empty is the phone field used: as a phone number
                    // when accountType is 2, and through checkAddressInput otherwise. Example:
                    // phone field '+12-345' is not all digits, so afterTextChanged left
                    // accountType at 1, and checkAddressInput rejects it with 5002 because it
                    // matches the phone-format pattern.
                    if (Utility.isPhoneNumberSupported()) {
                        loginName = getUsername();

                        if (!TextUtils.isEmpty(loginName)) {
                            if (!checkUsernameInput()) {
                                return;
                            }
                        } else {
                            loginName = getPhoneNumber();

                            if (accountType == 2) {
                                if (!checkPhoneNumberInput(loginName)) {
                                    return;
                                }
                                // The number is rewritten into international form: a leading 0 is
                                // replaced by the regional country code, and otherwise the code is
                                // simply prefixed. For '0312345678' the login name becomes the
                                // country code followed by '312345678'. For '312345678' it becomes
                                // the country code followed by the whole string.
                                loginName = loginName.trim();
                                String substringLoginName = loginName.substring(0, 1);
                                String regionCode = ConfigManager.getInstance().getRegionalConfig().getPhoneCountryCode();

                                // 先頭の0を国番号に置き換える
                                if (substringLoginName.equals("0")) {
                                    loginName = regionCode + loginName.substring(1, loginName.length());
                                } else {
                                    loginName = regionCode + loginName;
                                }
                            } else {
                                if (!checkAddressInput(loginName)) {
                                    return;
                                }
                            }
                        }
                    } else {
                        // Without phone support, a type-2 account always validates as a username.
                        // Other types validate as an address when Utility.isEmailFormat accepts
                        // the text, and as a username otherwise.
                        loginName = getUsername();
                        if (accountType != 2) {
                            if (Utility.isEmailFormat(getUsername())) {
                                if (!checkAddressInput(getUsername())) {
                                    return;
                                }
                            } else {
                                if (!checkUsernameInput()) {
                                    return;
                                }
                            }
                        } else {
                            if (!checkUsernameInput()) {
                                return;
                            }
                        }
                    }

                    // The password is checked last, so a bad login name is reported before a bad
                    // password.
                    if (!checkPasswordInput()) {
                        return;
                    }

                    int ret = MainController.getInstance(getApplicationContext()).signInCloudWithLoginName(loginName, getPassword());
                    if (ret == 0) {
                        if (errorDialog != null) {
                            errorDialog.show();
                        }

                        disableSignInButton();
                    } else {
                        DebugLog.error(TAG, "signInCloudWithLoginName() ret :" + ret);
                        mSystemErrorCode = SystemErrorCode.fromResultCode(ret);
                        AnalyticsUtil.logSystemError(mSystemErrorCode, TAG, 1);
                        showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
                    }

                    DebugLog.event(TAG, "onClick() End - SignIn Button Clicked");
                }
            });
        }

        // パスワードを忘れた場合ボタンを設定
        forgotPasswordButton = findViewById(R.id.forgotPassword);
        if (forgotPasswordButton != null) {
            forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DebugLog.event(TAG, "onClick() Start - ForgotPass Button Clicked");
                    Utility.hideKeyboard(view);
                    // getMoveToActivity2 picks the next screen from source id 104, the current
                    // flow and 3; -1 means there is no next screen and this activity just closes.
                    // Otherwise the flow id and the incoming is_urlscheme and is_after_initialize
                    // flags, false when absent, are carried forward. The forgot-username button
                    // below does the same with 116 and 2.
                    int nextViewId = mViewController.getMoveToActivity2(mActivity, 104, getFlowId(), 3);
                    if (nextViewId == -1) {
                        finish();
                    } else {
                        Intent nextIntent = new Intent();
                        nextIntent.putExtra("flow_id", getFlowId());

                        Intent fromIntent = getIntent();
                        boolean isUrlscheme = false;
                        boolean isAfterInitialize = false;
                        if (fromIntent != null) {
                            isUrlscheme = fromIntent.getBooleanExtra("is_urlscheme", false);
                            isAfterInitialize = fromIntent.getBooleanExtra("is_after_initialize", false);
                        }
                        nextIntent.putExtra("is_urlscheme", isUrlscheme);
                        nextIntent.putExtra("is_after_initialize", isAfterInitialize);
                        mViewController.openScreenWithIntent(mActivity, nextViewId, nextIntent);
                    }
                    DebugLog.event(TAG, "onClick() End - ForgotPass Button Clicked");
                }
            });
        }

        // 忘れたログイン情報を設定
        Button forgotUserNameButton = findViewById(R.id.forgot_user_name);
        // When usernames are unsupported, the button is hidden and gets no listener.
        boolean isUsernameSupport = Utility.isUsernameSupported();
        if (!isUsernameSupport) {
            forgotUserNameButton.setVisibility(View.GONE);
        } else if (forgotUserNameButton != null) {
            forgotUserNameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DebugLog.event(TAG, "onClick() Start - ForgotUserName Button Clicked");
                    Utility.hideKeyboard(view);
                    int nextViewId = mViewController.getMoveToActivity2(mActivity, 116, getFlowId(), 2);
                    if (nextViewId == -1) {
                        finish();
                    } else {
                        Intent nextIntent = new Intent();
                        nextIntent.putExtra("flow_id", getFlowId());

                        Intent fromIntent = getIntent();
                        boolean isUrlscheme = false;
                        boolean isAfterInitialize = false;
                        if (fromIntent != null) {
                            isUrlscheme = fromIntent.getBooleanExtra("is_urlscheme", false);
                            isAfterInitialize = fromIntent.getBooleanExtra("is_after_initialize", false);
                        }
                        nextIntent.putExtra("is_urlscheme", isUrlscheme);
                        nextIntent.putExtra("is_after_initialize", isAfterInitialize);
                        mViewController.openScreenWithIntent(mActivity, nextViewId, nextIntent);
                    }
                    DebugLog.event(TAG, "onClick() End - ForgotUserName Button Clicked");
                }
            });
        }

        TextView privacyPolicyText = findViewById(R.id.sign_in_privacy_policy);
        TextView termsOfServiceText = findViewById(R.id.sign_in_terms_of_service);

        // getSignInNoticeResourceName names a string resource that is looked up at run time with
        // getIdentifier. When the name is empty, the privacy text from the layout stays.
        String region = ConfigManager.getInstance().getRegionalConfig().getSignInNoticeResourceName();
        if (!TextUtils.isEmpty(region)) {
            privacyPolicyText.setText(
                    getResources().getIdentifier(region, "string", getPackageName())
            );
        }

        // Both notices are hidden only when phone numbers are unsupported and accountType is 2;
        // every other case shows them.
        if (!Utility.isPhoneNumberSupported() && accountType == 2) {
            privacyPolicyText.setVisibility(View.GONE);
            termsOfServiceText.setVisibility(View.GONE);
        } else {
            privacyPolicyText.setVisibility(View.VISIBLE);
            termsOfServiceText.setVisibility(View.VISIBLE);
        }

        // A stored login name is prefilled and focus moves to the password field. setText also
        // fires afterTextChanged, so the button state and field enablement are updated for the
        // prefilled text.
        CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(this);
        if (!TextUtils.isEmpty(cloudSetting.getLoginName())) {
            if (usernameInput != null) {
                usernameInput.setText(cloudSetting.getLoginName());
                if (passwordInput != null) {
                    passwordInput.requestFocus();
                }
            }
        }

        DebugLog.lifecycle(TAG, "onCreate() End");
    }

    @Override
    protected void onResume() {
        DebugLog.lifecycle(TAG, "onResume() Start");
        super.onResume();
        // Re-runs updateSignInButtonState so the button matches the current field contents each
        // time the activity comes to the foreground.
        dispAllNotification(this);
        updateSignInButtonState();
        DebugLog.lifecycle(TAG, "onResume() End");
    }

    // サインイン結果を処理する
    @Override
    public void completeSignInCloudWithLoginName(ResultInfo result, OgscCloudUser cloudUser) {
        // A null result is logged and ignored. All other work is posted with runOnUiThread, so the
        // dialog and views are touched on the main thread whichever thread delivers the result.
        if (result == null) {
            DebugLog.error(TAG, "completeSignInCloudWithLoginName() result is null");
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (errorDialog != null) {
                    errorDialog.dismiss();
                }

                // Result code 0 is success; every other code takes the failure branch at the end.
                if (result.getResultCode() == 0) {
                    DebugLog.debug(TAG, "completeSignInCloudWithLoginName() SignIn success.");
                    boolean isUrlScheme = false;
                    boolean isStart = false;
                    Intent intent = getIntent();
                    if (intent != null) {
                        isUrlScheme = intent.getBooleanExtra("is_urlscheme", false);
                        isStart = intent.getBooleanExtra("is_after_initialize", false);
                    }
                    // accountType is re-read from Utility only after updateCloudUserSettings has
                    // stored the signed-in user, so the later branches use that value rather than
                    // the one derived from typing.
                    Utility.updateCloudUserSettings(cloudUser);

                    accountType = Utility.getAccountType();
                    if (accountType == 2) {
                        DebugLog.info(TAG, "CloudAccountType is phone number.");
                    } else {
                        // Email-verification alarms are reset only for non-phone accounts that
                        // Utility reports as still needing verification.
                        if (Utility.isNeedEmailVerification2(IxdadexConnectApplication.getInstance())) {
                            EMailVerificationAlarmManager.getInstance().resetAlarms(true);
                        }
                    }

                    // state defaults to 2. It becomes 4 only for a non-mail account whose
                    // user status is still 1, which routes to account creation (activity
                    // 104 with create_account_state).
                    int state = 2;
                    // Setup step 2 is recorded when the setting version is 2 and the status is 0
                    // or 1, or -1 for a mail account (accountType 1). For any non-mail account,
                    // version 1 instead routes through activity 104 with create_account_state and
                    // state 4, and other versions record step 2. Example: accountType 2, version 1
                    // and status 0 give state 4 and no setup-step update. A null cloudSetting
                    // leaves state at 2.
                    Intent nextIntentToComplete = new Intent();

                    CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(mActivity);
                    if (cloudSetting != null) {
                        boolean isMailAccount = accountType == 1;
                        if (((isMailAccount && cloudSetting.getStatus() == -1)
                                || cloudSetting.getStatus() == 0
                                || cloudSetting.getStatus() == 1)
                                && cloudSetting.getVersion() == 2) {
                            SettingManager.getInstance().updateSetupStep2(mActivity, 2);
                        }

                        if (!isMailAccount) {
                            if (cloudSetting.getVersion() == 1) {
                                nextIntentToComplete.putExtra("activity_id", 104);
                                nextIntentToComplete.putExtra("create_account_state", true);
                                state = 4;
                            } else {
                                SettingManager.getInstance().updateSetupStep2(mActivity, 2);
                            }
                        }
                    }

                    // The account type is stored only when phone numbers are supported, the case
                    // in which typing can change it.
                    if (Utility.isPhoneNumberSupported()) {
                        SettingManager.getInstance().setCloudAccountType(mActivity, accountType);
                    }

                    // Flow 108 is the only flow handled specially. It may return to an external
                    // returnUri. When FROM_SIGNIN_TO_RESEND is true and verification is still
                    // needed, it switches to flow 76 and targets screen 41 with FROM_DEEPLINK.
                    boolean isSignInToResend = intent.getBooleanExtra("FROM_SIGNIN_TO_RESEND", false);
                    int nextViewId;
                    boolean isBackReturned = false;
                    if (getFlowId() == 108) {
                        if (!isSignInToResend || !Utility.isNeedEmailVerification2(mActivity)) {
                            // 外部のreturnUriがある場合は呼び出し元へ戻る
                            if (!TextUtils.isEmpty(returnUri) && !returnUri.startsWith("omronconnect://")) {
                                // The parameters tell the caller how sign-in ended. Resend mode
                                // sends signinStatus=0 with both flags at 0, and plain mode sends
                                // signinflg=1; backToReturnUri sends 3 and 0 in its place.
                                // nextViewId is still computed, but it is used only if the return
                                // did not happen.
                                ArrayList<String> params = new ArrayList<>();
                                if (isSignInToResend) {
                                    params.add("sendmailregistrationflg=0");
                                    params.add("mailaddresschangeflg=0");
                                    params.add("signinStatus=0");
                                } else {
                                    params.add("signinflg=1");
                                }
                                isBackReturned = BaseActivity.backReturnUri(CloudSignInActivity.this, params);
                            }
                            nextViewId = mViewController.getMoveToActivity2(mActivity, 104, getFlowId(), state);
                        } else {
                            setFlowId(76);
                            nextViewId = mViewController.getMoveToActivity2(mActivity, 41, 76, 2);
                            nextIntentToComplete.putExtra("FROM_DEEPLINK", true);
                        }
                    } else {
                        nextViewId = mViewController.getMoveToActivity2(mActivity, 104, getFlowId(), state);
                    }

                    // The contents_uuid_need_cloud extra selects a contents-app entry to update
                    // after sign-in. When no entry is found, only an error is logged and
                    // navigation continues.
                    String createAccountGuid = intent.getStringExtra("contents_uuid_need_cloud");
                    ContentsAppInfo info = Utility.findContentsAppInfo(createAccountGuid);
                    if (info == null) {
                        DebugLog.error(TAG, "contentsAppInfo is null");
                    } else {
                        String debugInfo = Utility.buildDebugInfo(8, createAccountGuid, true);
                        MainController.getInstance(mActivity).updateContentsInfo(
                                mActivity, createAccountGuid, true, info.getContentsType(), debugInfo);
                    }

                    // Navigation happens only when no external return was made and a next screen
                    // exists; otherwise the activity just finishes. setFlags replaces earlier
                    // flags, so at most one of the three flag choices applies, tested in order. A
                    // keep-stack flow that is not launched by app and needs no task clear gets no
                    // flags.
                    if (!isBackReturned && nextViewId != -1) {
                        isFlowReturned = true;
                        nextIntentToComplete.putExtra("flow_id", getFlowId());
                        if (ViewController.isTaskClearRequired()) {
                            nextIntentToComplete.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        } else if (isLaunchedByApp) {
                            nextIntentToComplete.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            isResultPending = true;
                        } else if (!Utility.isKeepStackFlow(getFlowId())) {
                            nextIntentToComplete.setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        }

                        // URLスキーム経由かどうかなどの情報を次画面に引き渡す
                        nextIntentToComplete.putExtra("is_urlscheme", isUrlScheme);
                        nextIntentToComplete.putExtra("is_after_initialize", isStart);
                        nextIntentToComplete.putExtra("FROM_SIGNIN_TO_RESEND", isSignInToResend);

                        // Saved here for the result callback; the default 0 applies when the
                        // caller gave no request code.
                        requestCode = intent.getIntExtra("request_code_key", 0);

                        // Screen 105 gets request_code_key 0, the value the launcher callback
                        // waits for before forwarding a pending result.
                        if (nextViewId == 105) {
                            nextIntentToComplete.putExtra("request_code_key", 0);
                        }
                        if (!TextUtils.isEmpty(returnUri) && !returnUri.startsWith("omronconnect://")) {
                            nextIntentToComplete.putExtra("RETURN_URI", returnUri);
                        }
                        mViewController.openScreenWithIntent(mActivity, nextViewId, nextIntentToComplete);
                        // With any non-empty returnUri, including one with the excluded prefix,
                        // this activity finishes after opening the next screen. Without one, it is
                        // not finished here.
                        if (!TextUtils.isEmpty(returnUri)) {
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else {
                    DebugLog.n(TAG, "completeSignInCloudWithLoginName() SignIn failure. ResultCode : " + result.getResultCode());
                    // Re-enables the button the click handler disabled, so the user can correct
                    // the input and retry.
                    enableSignInButton();

                    // isErrorExist is false only when the result code appears in successCodes; the
                    // dialog then shows the mapped code, and otherwise it shows 5022. Example:
                    // code 213 displays SystemErrorCode.fromResultCode(213), while a code such as
                    // 400 displays 5022. In both cases mSystemErrorCode and the FAQ URL come from
                    // the mapped code, not from 5022.
                    boolean isErrorExist = true;
                    for (int successCode : successCodes) {
                        if (result.getResultCode() == successCode) {
                            isErrorExist = false;
                        }
                    }

                    mSystemErrorCode = SystemErrorCode.fromResultCode(result.getResultCode());
                    String url = ConfigManager.getInstance().getRegionCommonConfig()
                            .getErrorFaqUrl(mSystemErrorCode);

                    // A non-empty FAQ URL adds detailsClickListener to the dialog so the user can
                    // open the FAQ page; without one only okClickListener is passed.
                    if (url != null && !url.isEmpty()) {
                        AnalyticsUtil.logSystemError(mSystemErrorCode, TAG, 6);
                        showSystemErrorDialog(isErrorExist ? 5022 : mSystemErrorCode, result.getDetail(),
                                detailsClickListener, okClickListener);
                    } else {
                        AnalyticsUtil.logSystemError(mSystemErrorCode, TAG, 5);
                        showSystemErrorDialog(isErrorExist ? 5022 : mSystemErrorCode, result.getDetail(),
                                okClickListener, null);
                    }
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after every edit in any watched field. With phone support, the username and phone
        // fields exclude each other. Text in the username disables the phone field and sets type
        // 1. With the username empty, text in the phone field disables the username and sets type
        // 2 only if it is all digits. Examples: phone '09012' gives 2, phone '+1-2' gives 1, and
        // two empty fields re-enable both with type 1.
        updateSignInButtonState();
        if (Utility.isPhoneNumberSupported()) {
            String username = getUsername();
            String phone = getPhoneNumber();

            if (!TextUtils.isEmpty(username)) {
                accountType = 1;
                phoneInput.setEnabled(false);
            } else {
                phoneInput.setEnabled(true);
                if (TextUtils.isEmpty(phone)) {
                    usernameInput.setEnabled(true);
                    accountType = 1;
                } else {
                    usernameInput.setEnabled(false);
                    // Matches one or more ASCII digits; any sign, space or hyphen leaves
                    // accountType at 1.
                    Pattern pattern = Pattern.compile("^[0-9][0-9]*$");
                    Matcher matcher = pattern.matcher(phone);

                    if (matcher.matches()) {
                        accountType = 2;
                    } else {
                        accountType = 1;
                    }
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onRestart() {
        DebugLog.lifecycle(TAG, "onRestart() Start");
        super.onRestart();
        // If the inherited mActivityRemoveFlag is marked removed, it is reset so it acts once, and
        // this activity finishes instead of showing again.
        if (mActivityRemoveFlag != null && mActivityRemoveFlag.isRemoved()) {
            mActivityRemoveFlag.setRemoved(false);
            finish();
        }
        DebugLog.lifecycle(TAG, "onRestart() End");
    }

    // 詳細ボタン押下時に、エラーの詳細ページをWebViewで表示する
    private DialogInterface.OnClickListener detailsClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Runs from the details button of the error dialog. It dismisses the dialog and
            // re-reads the FAQ URL for mSystemErrorCode. It stops with a new error dialog when the
            // URL is missing, when the network is down (1001), or when connections are not
            // permitted while app setting 6 equals 1 (1004). Only after those checks does it
            // replace this activity's content with the WebView layout, so the sign-in form is gone
            // from this screen afterwards.
            DebugLog.event(TAG, "onClick() Start - Details Button Clicked");
            dialog.dismiss();

            String onlineUrl = ConfigManager.getInstance().getRegionCommonConfig()
                    .getErrorFaqUrl(mSystemErrorCode);
            DebugLog.debug(TAG, "onClick() mSystemErrorCode : " + mSystemErrorCode);
            DebugLog.debug(TAG, "onClick() onlineUrl : " + onlineUrl);

            if (onlineUrl == null || onlineUrl.isEmpty()) {
                DebugLog.error(TAG, "onClick() not found ble error url : " + mSystemErrorCode);
                return;
            }

            // The configured value may hold several comma-separated URLs, and only the first is
            // loaded. Example: 'u1,u2' loads 'u1', and a value without a comma is used as is.
            String[] tempUrl = onlineUrl.split(",");
            onlineUrl = tempUrl[0];
            DebugLog.debug(TAG, "moveToFaq() tempUrl[0] : " + tempUrl[0]);

            if (!Utility.isNetworkConnected(CloudSignInActivity.this)) {
                mSystemErrorCode = 1001;
                AnalyticsUtil.logSystemError(1001, TAG, 7);
                showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
                return;
            }
            if (!Utility.isConnectionPermitted(IxdadexConnectApplication.getInstance())
                    && DataUtil.getAppSettingValue(6) == 1) {
                mSystemErrorCode = 1004;
                AnalyticsUtil.logSystemError(1004, TAG, 8);
                showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
                return;
            }

            setContentView(R.layout.cloud_webview_activity);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setTitle(R.string.front_ccting_network_error_webview_title);
            }

            webView = findViewById(R.id.webview);
            // reset cache setting.
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

            // reset Service Worker cache setting.
            ServiceWorkerController swController = ServiceWorkerController.getInstance();
            // ServiceWorkerController is process-wide, so this client and the LOAD_DEFAULT cache
            // mode apply to the service workers of every WebView in the app. Returning null logs
            // each request without replacing its response.
            swController.setServiceWorkerClient(new ServiceWorkerClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
                    DebugLog.error(TAG, "in service worker. isMainFrame:"
                            + request.isForMainFrame() + ": " + request.getUrl());
                    return null;
                }
            });
            swController.getServiceWorkerWebSettings().setAllowContentAccess(true);
            swController.getServiceWorkerWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

            // JavaScript and file access are turned on for this WebView; the page load itself
            // starts through HttpConnectExecutorTask below, not here.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            // Targets that WebViewUtil classifies as SAME, ANCHOR_INSIDE or UNDER_URL relative to
            // baseUrl load inside the WebView. Anything else is handed to an external intent and
            // kept out of the WebView by returning true, even when createIntentForLink returns
            // null or no app can open it. Both overloads apply the same rule.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Uri targetUri = Uri.parse(request.getUrl()
                            .toString());
                    Uri baseUri = Uri.parse(baseUrl);
                    boolean isOutside = false;

                    switch (WebViewUtil.checkLinkType(targetUri, baseUri)) {
                        case SAME:
                        case ANCHOR_INSIDE:
                        case UNDER_URL:
                            isOutside = false;
                            break;
                        default:
                            isOutside = true;
                    }

                    Intent externalIntent = null;

                    if (isOutside) {
                        externalIntent = WebViewUtil.createIntentForLink(targetUri, baseUri);
                    }

                    if (externalIntent != null) {
                        try {
                            startActivity(externalIntent);
                        } catch (ActivityNotFoundException e) {
                            DebugLog.error(TAG, "webview link ActivityNotFoundException. : " + e.getMessage());
                        }
                    }

                    // 外部のURLの場合はWebView内で読み込まない
                    return isOutside;
                }

                // The deprecated String overload, which WebView calls on releases that predate the
                // WebResourceRequest variant. It differs only in logging a failed launch as a
                // warning.
                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Uri targetUri = Uri.parse(url);
                    Uri baseUri = Uri.parse(baseUrl);
                    boolean isOutside = false;

                    switch (WebViewUtil.checkLinkType(targetUri, baseUri)) {
                        case SAME:
                        case ANCHOR_INSIDE:
                        case UNDER_URL:
                            isOutside = false;
                            break;
                        default:
                            isOutside = true;
                    }

                    Intent externalIntent = null;

                    if (isOutside) {
                        externalIntent = WebViewUtil.createIntentForLink(targetUri, baseUri);
                    }

                    if (externalIntent != null) {
                        try {
                            startActivity(externalIntent);
                        } catch (ActivityNotFoundException e) {
                            DebugLog.warning(TAG, "webview link ActivityNotFoundException. : " + e.getMessage());
                        }
                    }

                    // 外部のURLの場合はWebView内で読み込まない
                    return isOutside;
                }

                // ページ読み込みの完了通知
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Hides the spinner when any page finishes. resultHttpConnect later swaps in a
                    // client whose onPageFinished hides it only for the requested URL.
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
            setEnabledCustomActionBarButton(2, 1.0F);

            // The task is given this activity, the WebView and the single URL; resultHttpConnect
            // below receives a ResultInfo, a URL and a WebView and acts on the outcome.
            // progressBar is found and shown before execute, so the callbacks that hide it have a
            // view to work on.
            HttpConnectExecutorTask task = new HttpConnectExecutorTask();
            try {
                progressBar = findViewById(R.id.progressbar);
                progressBar.setVisibility(View.VISIBLE);
                URL location = new URL(onlineUrl);
                URL[] locations = {location};
                task.execute(CloudSignInActivity.this, webView, locations);

                RegionCommonConfig configRegion = ConfigManager.getInstance().getRegionCommonConfig();
                // baseUrl is assigned just after the task starts, and every link check above
                // parses it as the base for classification.
                baseUrl = configRegion.getBaseWebUrl();
            } catch (MalformedURLException e) {
                // new URL fails only on malformed text, in which case the task never starts.
                // progressBar is already set by then, so this path can hide it before showing
                // error 1001.
                DebugLog.error(TAG, "createView() MalformedURLException");
                progressBar.setVisibility(View.INVISIBLE); // ProgressBarの非表示
                mSystemErrorCode = 1001;
                AnalyticsUtil.logSystemError(1001, TAG, 9);
                showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
                return;
            }
            DebugLog.event(TAG, "onClick() End - Details Button Clicked");
        }
    };

    // OKボタンが押下される時のイベントを処理する
    private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only dismisses the dialog. No navigation or state change follows, so the user stays
            // on the current form or WebView.
            DebugLog.event(TAG, "onClick() Start - OK Button Clicked");
            DebugLog.event(TAG, "onClick() Error code : " + mSystemErrorCode);
            dialog.dismiss();
            DebugLog.event(TAG, "onClick() End - OK Button Clicked");
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean isHandled = false;
        // The home case falls through to default, which only breaks. Home is consumed without
        // action when launched by app. Otherwise it counts as handled only if backToReturnUri went
        // back to an external caller, and unhandled items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home: {
                if (isLaunchedByApp) {
                    isHandled = true;
                    break;
                }
                isHandled = backToReturnUri();
            }
            default:
                break;
        }

        if (!isHandled) {
            return super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    // メールアドレスを検証する
    private boolean checkAddressInput(String email) {
        Pattern patternPhoneNumberFormat = Pattern.compile("^[\\+]*[0-9][0-9\\-]*$");
        Matcher matcherPhoneNumberFormat = patternPhoneNumberFormat.matcher(email);

        // 電話番号の形式で入力された場合はエラー
        if (Utility.isPhoneNumberSupported() && matcherPhoneNumberFormat.matches()) {
            mSystemErrorCode = 5002;
            AnalyticsUtil.logSystemError(5002, TAG, 3);
            showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
            return false;
        }

        // メールアドレス長が符合しない場合エラー
        if (email.length() < getResources().getInteger(R.integer.cloud_frm_email_min_length) ||
                email.length() > getResources().getInteger(R.integer.cloud_frm_email_max_length)) {
            DebugLog.error(TAG, "checkAddressInput() EmailAddress length:" + email.length());
            mSystemErrorCode = 5022;
            AnalyticsUtil.logSystemError(5022, TAG, 3);
            showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);

            return false;
        }

        return true;
    }

    // パスワードを検証する
    private boolean checkPasswordInput() {
        // Only the length is checked here, against the inclusive cloud_frm_password bounds and on
        // the trimmed text from getPassword. The characters are limited by the filter installed in
        // onCreate.
        String password = getPassword();

        // パスワード長が符合しない場合エラー
        if (password.length() < getResources().getInteger(R.integer.cloud_frm_password_min_length) ||
                password.length() > getResources().getInteger(R.integer.cloud_frm_password_max_length)) {
            DebugLog.error(TAG, "checkPasswordInput() Password length:" + password.length());
            mSystemErrorCode = 5023;
            AnalyticsUtil.logSystemError(5023, TAG, 4);
            showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
            return false;
        }

        return true;
    }

    // 電話番号を検証する
    private boolean checkPhoneNumberInput(String loginName) {
        // 電話番号の形式と最小桁数を満たす場合
        if (Utility.isNumeric(loginName) &&
                loginName.length() >= getResources().getInteger(R.integer.cloud_frm_phone_min_length)) {
            // A phone number passes when Utility.isNumeric accepts it and it has at least
            // cloud_frm_phone_min_length characters. There is no upper bound here, and every
            // failure reports 5002.
            return true;
        } else {
            DebugLog.error(TAG, "checkPhoneNumberInput() numer :" + loginName);
            mSystemErrorCode = 5002;
            AnalyticsUtil.logSystemError(5002, TAG, 4);
            showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);

            return false;
        }
    }

    // ユーザー名を検証する
    private boolean checkUsernameInput() {
        // The character check runs before the length check, and both report 5022. Example:
        // 'john.doe_1' passes the pattern, while 'john doe' or 'a@b' fails it. A name that passes
        // the pattern can still fail against the inclusive cloud_frm_username bounds.
        String username = getUsername();

        // ユーザー名にアンダースコアを使用可能
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9._-]+$");
        Matcher matcher = pattern.matcher(username);

        if (!matcher.matches()) {
            DebugLog.error(TAG, "checkUsernameInput() Username format error:" + username);
            mSystemErrorCode = 5022;
            AnalyticsUtil.logSystemError(5022, TAG, 3);
            showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
            return false;
        }

        // ユーザー名長が符合しない場合エラー
        if (username.length() < getResources().getInteger(R.integer.cloud_frm_username_min_length) ||
                username.length() > getResources().getInteger(R.integer.cloud_frm_username_max_length)) {
            DebugLog.error(TAG, "checkUsernameInput() Username length:" + username.length());
            mSystemErrorCode = 5022;
            AnalyticsUtil.logSystemError(5022, TAG, 3);
            showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
            return false;
        }

        return true;
    }

    // 電話番号を取得する
    private String getPhoneNumber() {
        // Returns an empty string when the field was never found, which happens whenever phone
        // numbers are unsupported, so callers can test emptiness and length without null checks.
        // Leading and trailing spaces are removed.
        return phoneInput == null ? "" : phoneInput.getText()
                .toString()
                .trim();
    }

    // パスワードを取得する
    private String getPassword() {
        // Trimmed like the other getters, so surrounding spaces never count toward the password
        // length checks or the button state.
        return passwordInput == null ? "" : passwordInput.getText()
                .toString()
                .trim();
    }

    // ユーザー名を取得する
    private String getUsername() {
        // Each validator calls this again rather than using a cached value, so validation always
        // sees the current text in the field.
        return usernameInput == null ? "" : usernameInput.getText()
                .toString()
                .trim();
    }

    // 呼び出し元のURIへ戻る
    private boolean backToReturnUri() {
        // Returns false without side effects when there is no returnUri or it starts with the
        // excluded scheme prefix, and callers then finish or fall back to default handling.
        // Otherwise resend mode sends signinStatus=3 with both flags at 0, and plain mode sends
        // signinflg=0, in place of the 0 and 1 sent after a successful sign-in. The result of
        // BaseActivity.backReturnUri is passed through.
        if (TextUtils.isEmpty(returnUri)
                || returnUri.startsWith("omronconnect://")) {
            return false;
        }

        boolean isSignInToResend = getIntent().getBooleanExtra("FROM_SIGNIN_TO_RESEND", false);
        ArrayList<String> params = new ArrayList<>();
        if (isSignInToResend) {
            params.add("sendmailregistrationflg=0");
            params.add("mailaddresschangeflg=0");
            params.add("signinStatus=3");
        } else {
            params.add("signinflg=0");
        }
        return BaseActivity.backReturnUri(this, params);
    }

    // サインインボタンを無効にする
    private void disableSignInButton() {
        // Dimming to 30 percent opacity makes the disabled state visible; enableSignInButton
        // restores full opacity.
        if (signInButton != null) {
            signInButton.setEnabled(false);
            signInButton.setAlpha(0.3F);
        }
    }

    // サインインボタンを有効にする
    private void enableSignInButton() {
        if (signInButton != null) {
            signInButton.setEnabled(true);
            signInButton.setAlpha(1.0F);
        }
    }

    // 入力状況に基づいて、「サインイン」ボタンの有効/無効の状態を判断・設定する
    private void updateSignInButtonState() {
        // Does nothing while the activity is finishing or the progress dialog is up, so edits or
        // onResume cannot re-enable the button during a pending request. Otherwise the button
        // needs a non-empty password plus, with phone support, a non-empty username or phone, and
        // without phone support a non-empty username. Example: password 'x' with only phone '0901'
        // enables the button only when phone numbers are supported.
        if ((isFinishing()) || (this.errorDialog != null) && (this.errorDialog.isShowing())) {
            return;
        }
        if (Utility.isPhoneNumberSupported()) {
            if (getPassword().length() > 0) {
                if ((this.getUsername()
                        .length() > 0) || (this.getPhoneNumber()
                        .length() > 0)) {
                    enableSignInButton();
                } else {
                    disableSignInButton();
                }
            } else {
                disableSignInButton();
            }
        } else if (getPassword().length() > 0) {
            if (getUsername()
                    .length() > 0) {
                enableSignInButton();
            } else {
                disableSignInButton();
            }
        } else {
            disableSignInButton();
        }
    }

    @Override
    public void resultHttpConnect(ResultInfo result, final String url, WebView webView) {
        // Any null argument is logged and ignored, and the progress bar is left as it was. Code
        // 200 installs a retrying client and loads the URL. 502 and 503 map to 1012 and 1009. Any
        // other code maps to 1006 or 1001, and each error is shown with okClickListener.
        if ((result == null) || (url == null) || (webView == null)) {
            DebugLog.error(TAG, "resultHttpConnect() illegal argument");
            return;
        }
        switch (result.getResultCode()) {
            case 200: {
                // This client replaces the one set in the details listener and keeps its link
                // handling.
                final WebViewClient linkClient = webView.getWebViewClient();
                // Only the WebResourceRequest overload of shouldOverrideUrlLoading is delegated to
                // the previous client. onPageFinished is replaced by one that hides the spinner
                // only when the requested URL finished without a recorded error.
                // WebView.getWebViewClient is available from Android 8.0 (API 26).
                webView.setWebViewClient(new WebViewClient() {
                    // A boxed flag shared by the callbacks: it is set when the main URL fails,
                    // cleared whenever a new page starts, and read when a page finishes.
                    Boolean loadFailed = false;

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        return linkClient.shouldOverrideUrlLoading(view, request);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                        DebugLog.error(TAG, "webview onReceivedError 1 "
                                + " error.getErrorCode = " + rerr.getErrorCode());
                        DebugLog.error(TAG, "webview onReceivedError 1 "
                                + " error.getDescription = " + rerr.getDescription());
                        DebugLog.error(TAG, "webview onReceivedError 1 "
                                + " request.getUrl = " + req.getUrl()
                                .toString());
                        DebugLog.error(TAG, "webview onReceivedError 1 " + " url = " + url);

                        DebugLog.error(TAG, "webview onReceivedError 1 "
                                + " mRetryCount = " + mRetryCount);
                        // Only a failure of the main URL triggers a retry; errors for images,
                        // scripts and other subresources are only logged. The page is first
                        // blanked, then reloaded while mRetryCount is at most 10. Starting from 0,
                        // reloads happen at counts 0 through 10, eleven in all, and then retrying
                        // stops.
                        String reqUrl = req.getUrl()
                                .toString();
                        if (reqUrl.equals(url)) {
                            loadFailed = true;
                            webView.loadUrl("about:blank");
                            // リトライ回数の上限まで再読み込みする
                            if (mRetryCount <= 10) {
                                mRetryCount++;
                                webView.loadUrl(url);
                            }
                        }
                        super.onReceivedError(view, req, rerr);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode,
                                                String description, String failingUrl) {
                        DebugLog.error(TAG, "onReceivedError()"
                                + " errorCode:" + errorCode
                                + " description:" + description
                                + " failingUrl:" + failingUrl);

                        DebugLog.error(TAG, "webview onReceivedError 2 ");
                        DebugLog.error(TAG, "webview onReceivedError 2 "
                                + " errorCode = " + errorCode);
                        DebugLog.error(TAG, "webview onReceivedError 2 "
                                + " description = " + description);
                        DebugLog.error(TAG, "webview onReceivedError 2 "
                                + " failingUrl = " + failingUrl);
                        // Applies the same retry rule as the newer overload, for WebView versions
                        // that report errors through this deprecated callback; failingUrl must
                        // equal the requested URL exactly.
                        if (failingUrl.equals(url)) {
                            loadFailed = true;
                            webView.loadUrl("about:blank");
                            // リトライ回数の上限まで再読み込みする
                            if (mRetryCount <= 10) {
                                mRetryCount++;
                                webView.loadUrl(url);
                            }
                        }
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }


                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {

                        DebugLog.debug(TAG, "webview onPageStarted "
                                + "  mRetryCount = " + mRetryCount);
                        // Every new load, including the about:blank and retry loads, clears
                        // loadFailed, so a retry that succeeds can still hide the spinner in
                        // onPageFinished.
                        loadFailed = false;
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String fURL) {
                        // The spinner is hidden only when the requested URL finishes with no error
                        // since it started; about:blank and any other URL finishing are logged as
                        // errors instead.
                        if (fURL.equals(url) && !loadFailed) {
                            progressBar.setVisibility(View.INVISIBLE);
                        } else {
                            DebugLog.error(TAG, "onPageFinished() Error");
                        }
                    }
                });

                // The retry counter is reset before the first load, so each FAQ page gets the full
                // retry budget.
                mRetryCount = 0;
                webView.loadUrl(url);
                break;
            }
            case 502: {
                progressBar.setVisibility(View.INVISIBLE);
                mSystemErrorCode = 1012;
                AnalyticsUtil.logSystemError(1012, TAG, 2);
                showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
                break;
            }
            case 503: {
                progressBar.setVisibility(View.INVISIBLE);
                mSystemErrorCode = 1009;
                AnalyticsUtil.logSystemError(1009, TAG, 3);
                showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
                break;
            }
            default: {
                progressBar.setVisibility(View.INVISIBLE);
                String reason = result.getDetail();
                if (reason != null &&
                        reason.equals(SSLHandshakeException.class.getSimpleName())) {
                    mSystemErrorCode = 1006;
                } else {
                    mSystemErrorCode = 1001;
                }
                AnalyticsUtil.logSystemError(mSystemErrorCode, TAG, 4);
                showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
                break;
            }
        }
    }
}
