/*
 * Lets the user request a cloud password reset by phone number or e-mail address. onCreate picks
 * the input mode from the stored account type and shows only the matching field; in a special
 * region the mode is instead inferred from the typed text at click time. The button handler
 * validates the input, shows a non-cancelable progress dialog and starts the request through
 * MainController. A non-zero synchronous result shows an error at once; otherwise one of the two
 * completion callbacks later shows either an error or a confirmation dialog whose OK moves to the
 * next flow screen. The click handler stores titleResId, messageResId and enteredAccount for those
 * callbacks to read, so it must run before them.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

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

import com.evdabex.alivecorkitlite.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Password Reset Screen.
 */
public class CloudResetPasswordActivity extends OptionMenuActivity implements TextWatcher {

    private static final String logTag = DebugLog.getTag(CloudResetPasswordActivity.class);

    /**
     * Enabled only while the phone or e-mail field holds non-blank text; see
     * updateResetButtonState.
     */
    private Button resetButton = null;

    // for phone number
    private TextInputLayout phoneInputLayout = null;
    private EditText phoneEditText = null;

    //for email address
    private TextInputLayout emailInputLayout = null;
    private EditText emailEditText = null;

    /**
     * Set by the click handler just before the request starts and read later by the completion
     * callbacks for the confirmation dialog, so the dialog matches the path that was taken.
     */
    private int titleResId;
    private int messageResId;

    /**
     * Value 2 selects the phone path and any other value the e-mail path. It is loaded from the
     * account type in onCreate and, in a special region, recomputed from the typed text on each
     * click.
     */
    private int resetMode;

    /**
     * Kept so the error paths and startNextFlowScreen can dismiss it; reset to null once
     * dismissed.
     */
    private AlertDialog progressDialog = null;

    /**
     * Trimmed text of the submitted field; reused in the confirmation message after the request
     * completes.
     */
    private String enteredAccount;

    /**
     * The onClick listener for OK button in error dialog.
     */
    private DialogInterface.OnClickListener errorOkListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logEvent(logTag, "onClick() Start - OK Button Clicked");
            DebugLog.logEvent(logTag, "onClick() - error code : " + mSystemErrorCode);

            dialog.dismiss();
            switch (mSystemErrorCode) {
                default:
                    break;
            }

            DebugLog.logEvent(logTag, "onClick() End - OK Button Clicked");
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.logLifecycle(logTag, "onCreate() Start");

        super.onCreate(savedInstanceState);

        setContentView(2131558476);

        // Set padding for notch area.
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setElevation(0);

            // The home-as-up indicator is only shown when this screen is reached in flow 17.
            if (getFlowId() == 17) {
                getSupportActionBar().setHomeAsUpIndicator(2131230952);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        // Initial mode from the stored account type; it also decides below which input field is
        // shown.
        resetMode = Utility.getAccountType();

        // Reset Password Button's Click Listener
        resetButton = findViewById(R.id.btn_reset_password);

        if (resetButton!= null) {
            resetButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int result;
                    DebugLog.logEvent(logTag, "Button Reset Password onClick() Start");
                    Utility.handleViewClick(v);

                    if (Utility.isSpecialRegion()) {
                        enteredAccount = getEmailInputText();
                        Pattern numberPattern = Pattern.compile("^[0-9][0-9]*$");
                        Matcher numberMatcher = numberPattern.matcher(enteredAccount);

                        if (numberMatcher.matches()) {
                            resetMode = 2;
                        } else {
                            resetMode = 1;
                        }

                        SettingManager.getInstance().setCloudAccountMode(mActivity, resetMode);

                    } else {
                        // Outside a special region the mode is fixed, and only the visible field
                        // is read.
                        if (resetMode == 2) {
                            enteredAccount = getPhoneInputText();
                        } else {
                            enteredAccount = getEmailInputText();
                        }
                    }

                    if (resetMode == 2) {
                        if (!isValidPhoneInput(enteredAccount)) {
                            return;
                        }

                        // Progress is shown only after validation passes, so an invalid entry
                        // returns with just the info dialog.
                        displayProgress();

                        String resetPasswordPhoneNo;
                        String phoneNumber = enteredAccount.trim();
                        String header = phoneNumber.substring(0, 1);

                        // A leading 0 is dropped before the regional country code is prepended.
                        // With code C, "09012345678" becomes C + "9012345678", and "9012345678"
                        // also becomes C + "9012345678".
                        if (header.equals("0")) {
                            String tempPhoneNumber = phoneNumber.substring(1, phoneNumber.length());
                            resetPasswordPhoneNo = ConfigManager.getInstance().getRegionalConfig().getPhoneCountryCode() + tempPhoneNumber;
                        } else {
                            resetPasswordPhoneNo = ConfigManager.getInstance().getRegionalConfig().getPhoneCountryCode() +  enteredAccount;
                        }

                        // A non-zero return means the request failed immediately; 0 means the
                        // outcome arrives later in completeResetCloudPasswordWithPhoneNo.
                        result = MainController.getInstance2(getApplicationContext()).resetCloudPasswordWithPhoneNo(resetPasswordPhoneNo);

                        // Stored for the completion callback, which shows them in the confirmation
                        // dialog.
                        titleResId = 2131953896;
                        messageResId = 2131953897;

                    } else {
                        if (!isValidEmailInput(enteredAccount)) {
                            return;
                        }
                        displayProgress();

                        // Handled like the phone path, with the later outcome arriving in
                        // completeResetCloudPasswordWithEmailAddress.
                        result = MainController.getInstance2(getApplicationContext()).resetCloudPasswordWithEmailAddress(enteredAccount);

                        titleResId = 2131952701;
                        messageResId = 2131952702;
                    }

                    // Immediate failure ends the click here, so the progress dialog is closed now.
                    // The result is then mapped to a system error code, reported to analytics and
                    // shown.
                    if (result != 0) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        mSystemErrorCode = SystemErrorCode.toErrorCode(result);
                        AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 1);

                        showSystemErrorDialog(mSystemErrorCode, null,
                                errorOkListener, null);
                    }

                    DebugLog.logEvent(logTag, "Button Reset Password onClick() End");
                }
            });
        }

        // for phone number
        phoneInputLayout = findViewById(R.id.phone_input_layout);
        phoneEditText = findViewById(R.id.phone_text);

        // for email address
        emailInputLayout = findViewById(R.id.email_input_layout);
        emailEditText = findViewById(R.id.email_text);

        TextView txtMessage = findViewById(R.id.reset_message);
        TextView txtMessageNote = findViewById(R.id.reset_message_note);

        // A non-empty regional string name is resolved to a string resource at runtime and
        // replaces the reset message; an empty name keeps the layout text.
        String unsupportedRegionId = ConfigManager.getInstance().getRegionalConfig().getResetMessageName();
        if (!TextUtils.isEmpty(unsupportedRegionId)) {
            final int privacyPolicyTextResId = getResources().
                    getIdentifier(unsupportedRegionId, "string", getPackageName());
            txtMessage.setText(privacyPolicyTextResId);
        }

        // Only one input field is made visible, and only that field gets this activity as its
        // TextWatcher.
        if (Utility.isSpecialRegion()) {
            phoneInputLayout.setVisibility(View.GONE);

            emailInputLayout.setVisibility(View.VISIBLE);
            emailEditText.addTextChangedListener(this);

            txtMessage.setVisibility(View.VISIBLE);
            txtMessageNote.setText(2131953271);
            txtMessageNote.setVisibility(View.VISIBLE);

            TextView txtTitle = findViewById(R.id.reset_title);
            txtTitle.setText(2131953270);

            resetButton.setText(2131954143);
            emailEditText.setHint(2131954608);

            txtMessage.setText(getResources().
                    getIdentifier(unsupportedRegionId, "string", getPackageName()));

        } else {
            if (resetMode == 2) {
                emailInputLayout.setVisibility(View.GONE);

                phoneInputLayout.setVisibility(View.VISIBLE);
                phoneEditText.addTextChangedListener(this);

                txtMessage.setVisibility(View.GONE);
                txtMessageNote.setVisibility(View.GONE);

                TextView txtTitle = findViewById(R.id.reset_title);
                txtTitle.setText(2131953894);

                resetButton.setText(2131953895);
            } else {
                phoneInputLayout.setVisibility(View.GONE);

                emailInputLayout.setVisibility(View.VISIBLE);
                emailEditText.addTextChangedListener(this);

                txtMessage.setVisibility(View.VISIBLE);

                // The note text is replaced only for these two flows or when the default reset
                // note is not in use; otherwise the layout's own note stays.
                final int INIT_REG_FROM_ACTIVATION_CODE_SCREEN = 7;
                final int INIT_REG_FROM_MGINVALID_SCREEN = 14;

                if (getFlowId() == INIT_REG_FROM_ACTIVATION_CODE_SCREEN || getFlowId() ==
                        INIT_REG_FROM_MGINVALID_SCREEN || (!Utility.useDefaultResetNote())) {

                    txtMessageNote.setText(2131952895);

                }
                txtMessageNote.setVisibility(View.VISIBLE);

                TextView txtTitle = findViewById(R.id.reset_title);
                txtTitle.setText(2131953608);

                resetButton.setText(2131953609);
            }
        }
        // Show the e-mail verification dialog if needed, else auto-fill the saved e-mail address.
        if (Utility.isNeedEmailVerification2(this)) {
            showEmailVerificationDialogAndResend(false, null);
        } else if (resetMode == 1) {
            String emailAddress = SettingManager.getInstance().getCloudAccountInfo(this).getEmailAddress();
            if (!TextUtils.isEmpty(emailAddress)) {
                emailEditText.setText(emailAddress);
            }
        }
        DebugLog.logLifecycle(logTag, "onCreate() End");
    }

    /**
     * Called when the activity will start interacting with the user.
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        DebugLog.logLifecycle(logTag, "onResume() Start");

        super.onResume();

        // Re-evaluated on resume so the button matches any text already present before the user
        // types.
        updateResetButtonState();

        DebugLog.logLifecycle(logTag, "onResume() End");
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires for whichever field carries this watcher, keeping the button state in step with
        // each edit.
        updateResetButtonState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Receives the e-mail request outcome and handles it on the UI thread via runOnUiThread, where
     * the dialogs are shown. Code 0 records the request time and shows the confirmation. Code 207
     * shows the same confirmation without recording the time. Any other code closes the progress
     * dialog and shows a system error with the detail info. On the confirmation paths the progress
     * dialog stays up until startNextFlowScreen dismisses it.
     */
    @Override
    public void completeResetCloudPasswordWithEmailAddress(final ResultInfo resultInfo) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultInfo.getResultCode() == 0) {
                    SettingManager.getInstance().setResetPasswordRequestTime(getApplicationContext(),
                            Calendar.getInstance().getTimeInMillis());

                    showResetConfirmDialog(titleResId, messageResId);
                } else if (207 == resultInfo.getResultCode()) {
                    showResetConfirmDialog(titleResId, messageResId);
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    mSystemErrorCode = SystemErrorCode.toErrorCode(resultInfo.getResultCode());
                    AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 2);

                    showSystemErrorDialog(mSystemErrorCode, resultInfo.getDetailInfo(),
                            errorOkListener, null);

                }
            }
        });
    }

    /**
     * Same handling as the e-mail callback, differing only in the analytics argument.
     */
    @Override
    public void completeResetCloudPasswordWithPhoneNo(final ResultInfo resultInfo) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultInfo.getResultCode() == 0) {
                    SettingManager.getInstance().setResetPasswordRequestTime(getApplicationContext(),
                            Calendar.getInstance().getTimeInMillis());

                    showResetConfirmDialog(titleResId, messageResId);
                } else if (207 == resultInfo.getResultCode()) {
                    showResetConfirmDialog(titleResId, messageResId);
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    mSystemErrorCode = SystemErrorCode.toErrorCode(resultInfo.getResultCode());
                    AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 3);

                    showSystemErrorDialog(mSystemErrorCode, resultInfo.getDetailInfo(),
                            errorOkListener, null);
                }
            }
        });
    }

    /**
     * Proceed to the next screen.
     *
     * @param resultCode result code.
     */
    private void startNextFlowScreen(int resultCode) {
        // Closes any progress dialog still open from the request before leaving this screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // The view controller maps this screen's id 103, the flow id and resultCode to the next
        // activity. A result of -1 means there is no next screen, and this one just finishes.
        int nextActId = mViewController.getMoveToActivity2(mActivity, 103,
                getFlowId(), resultCode);

        if (nextActId != -1) {
            Intent intent = new Intent();
            intent.putExtra("flow_id", this.getFlowId());
            // CLEAR_TOP removes the activities above the target if the target is already in the
            // back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            boolean isUrlScheme = false;
            boolean isAfterInitialize = false;

            Intent thisActIntent = getIntent();

            // The URL-scheme and after-initialize flags are passed on unchanged, defaulting to
            // false when this intent lacks them.
            if (thisActIntent != null) {
                isUrlScheme = thisActIntent.getBooleanExtra(
                        "is_urlscheme", false);

                isAfterInitialize = thisActIntent.getBooleanExtra(
                        "is_after_initialize", false);
            }

            intent.putExtra("is_urlscheme", isUrlScheme);
            intent.putExtra("is_after_initialize", isAfterInitialize);

            mViewController.openScreenWithIntent(mActivity, nextActId, intent);
        } else {
            finish();
        }
    }

    /**
     * Show a reset confirmation dialog.
     *
     */
    private void showResetConfirmDialog(int title, int message) {
        // OK always continues the flow with result code 2.
        DialogInterface.OnClickListener onOkListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                DebugLog.logEvent(logTag, "onClick() Start - SendSMS Button Clicked");

                dialog.dismiss();
                startNextFlowScreen(2);

                DebugLog.logEvent(logTag, "onClick() End - SendSMS Button Clicked");
            }
        };

        // The message is formatted with enteredAccount, the trimmed address or number that was
        // submitted.
        Dialog confirmDialog = DialogHelper.createConfirmDialog(this, title,
                DialogHelper.formatMessage(this, message, enteredAccount), onOkListener);
        confirmDialog.show();
    }

    /**
     * Show an information dialog.
     * 
     */
    private void showInfoDialog(String messageStr) {
        DialogInterface.OnClickListener onOkListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                DebugLog.logDebug(logTag, "checkAndShowInformationDialogAutoTime() callback");
            }
        };

        // Shows a validation message; its OK listener only logs.
        final Dialog dialog = DialogHelper.createInformationDialog(mActivity, onOkListener, null, messageStr);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    /**
     * Update the Reset Button State
     */
    private void updateResetButtonState() {
        // Both fields are read whichever one is visible, and the button is enabled when either
        // holds text. Whitespace-only input counts as empty because the getters trim it.
        String phonenumber = getPhoneInputText();
        String emailtext = getEmailInputText();

        if(emailtext.length() <= 0 && phonenumber.length() <= 0) {
            disableResetButton();

        } else {
            enableResetButton();
        }
    }

    /**
     * Validate Email Input
     * 
     * @return boolean
     */
    private boolean isValidEmailInput(String strSearch) {

        boolean valid = true;

        // Matches optional leading plus signs followed by digits and hyphens, e.g. "+12-345".
        String numericChars = "^[\\+]*[0-9][0-9\\-]*$";

        Pattern numCharPattern = Pattern.compile(numericChars);
        Matcher numCharMatcher = numCharPattern.matcher(strSearch);

        // Outside a special region only the length is checked. In a special region,
        // numeric-looking text that still reached this e-mail path is rejected with the same
        // message isValidPhoneInput shows. An example is "+12-345", which the all-digits test did
        // not catch. Other text gets the length check.
        if ((!numCharMatcher.matches()) || (!Utility.isSpecialRegion())) {
            // Inclusive length bounds come from integer resources, and the error message is
            // formatted with the minimum and maximum.
            if (strSearch.length() < getResources().
                    getInteger(2131427335)
                    || strSearch.length() > getResources().
                    getInteger(2131427334)) {
                String message = String.format(getString(2131954813),
                    getString(2131953597),
                    this.getResources().getInteger(2131427335),
                    this.getResources().getInteger(2131427334));

                showInfoDialog(message);
                valid = false;
            }
        } else {
            showInfoDialog(getString(2131954792));
            valid = false;
        }

        return valid;
    }

    /**
     * Validate Phone Number Input
     * 
     * @return boolean
     */
    private boolean isValidPhoneInput(String strSearch) {
        boolean valid = true;

        // Checks length only, within inclusive bounds from integer resources; the content itself
        // is not checked.
        if (strSearch.length() < getResources().getInteger(2131427339)
                || strSearch.length() > getResources().getInteger(2131427338)) {
            showInfoDialog(getString(2131954792));
            valid = false;
        }

        return valid;
    }

    /**
     * Retrieve Email address Input
     * 
     * @return String
     */
    private String getEmailInputText() {
        String getRetrievedText = "";

        if (TextUtils.isEmpty(emailEditText.getText().toString())) {
            getRetrievedText = "";
        } else {
            getRetrievedText = emailEditText.getText().toString().trim();
        }

        return getRetrievedText;
    }

    /**
     * Retrieve Phone Number Input
     *
     * @return String
     */
    private String getPhoneInputText() {
        // Same trimming rule as getEmailInputText.
        String getRetrievedText = "";

        if (TextUtils.isEmpty(phoneEditText.getText().toString())) {
            getRetrievedText = "";
        } else {
            getRetrievedText = phoneEditText.getText().toString().trim();
        }

        return getRetrievedText;
    }

    /**
     * Display the progress dialog
     */
    private void displayProgress() {
        // Non-cancelable, so the user cannot dismiss it while the request runs. It is kept in the
        // field so later paths can close it.
        progressDialog = Utility.createProgressDialogFromResId(
                this, 2131953926);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Disable Reset Button
     */
    private void disableResetButton() {
        resetButton.setEnabled(false);
        // The reduced alpha marks the disabled state visually.
        resetButton.setAlpha(0.3f);
    }

    /**
     * Enable Reset Button
     */
    private void enableResetButton() {
        resetButton.setEnabled(true);
        resetButton.setAlpha(1.0f);
    }

}
