/*
 * Lets the user change the cloud login name. The field is filtered by a fixed character pattern,
 * and a text watcher enables the action bar OK button only while the trimmed text is non-empty.
 * Pressing OK checks the trimmed length against resource bounds, shows a non-cancelable progress
 * dialog and calls MainController.updateCloudLoginName. A non-zero return closes the dialog and
 * shows an error right away; otherwise completeUpdateCloudLoginName ends the wait and either shows
 * the error or moves on through navigateToFlow.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.cloud.CloudInputFilter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;


public class CloudChangeUserNameActivity extends BaseActivity implements TextWatcher {

    private static final String logTag = DebugLog.describeClass(CloudChangeUserNameActivity.class);

    /**
     * Label that has the current login name appended after its layout text.
     */
    private TextView currentUserNameView;

    /**
     * Holds the stored login name for display at first, then the field text when OK is pressed;
     * that text is what the update sends.
     */
    private String userName;
    private AlertDialog progressDialog = null;
    private EditText userNameInput = null;

    /**
     * True only while button 1 exists and looks enabled. The OK handler ignores presses otherwise,
     * including when there is no action bar.
     */
    protected boolean buttonEnabled = false;


    // Button 1 is the custom OK button in the action bar
    private void disableOkButton() {
        if (isSetCustomActionBarButton(1)) {
            setEnabledCustomActionBarButton(1, 0.3f);
            buttonEnabled = false;
        }
    }

    private void enableOkButton() {
        if (isSetCustomActionBarButton(1)) {
            setEnabledCustomActionBarButton(1, 1.0f);
            buttonEnabled = true;
        }
    }

    /**
     * Used by every error dialog on this screen; dismissing it leaves the user here to edit the
     * name.
     */
    private DialogInterface.OnClickListener errorDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logUser(logTag, "onClick() Start - OK Button Clicked");

            DebugLog.logUser(logTag, "onClick() - error code : " + mSystemErrorCode);

            dialog.dismiss();
            switch (mSystemErrorCode) {
                case 0:
                default:
                    break;
            }
            DebugLog.logUser(logTag, "onClick() End - OK Button Clicked");
        }
    };


    /**
     * Reads the field again and checks its trimmed length, so leading and trailing spaces do not
     * count toward the bounds. The error text is formatted with the field label and both bounds
     * and shown here, so callers only need to stop on false.
     */
    private boolean isValidUserName() {
        String userNameString = getTrimmedUserName();
        if (userNameString.length() < getResources().getInteger(R.integer.user_name_min_length)
                || userNameString.length() > getResources().getInteger(R.integer.user_name_max_length)) {
            DebugLog.logErrorMessage(logTag, "checkUsernameInput() Username length:" + userNameString.length());
            String errorString = String.format(getString(R.string.str_cloud_user_name_check_length_error_message),
                    getString(R.string.str_user_name_2),
                    getResources().getInteger(R.integer.user_name_min_length),
                    getResources().getInteger(R.integer.user_name_max_length));
            showInfoDialog(errorString);

            return false;
        }

        return true;
    }


    /**
     * Returns "" for empty or whitespace-only text, which keeps the OK button disabled.
     */
    private String getTrimmedUserName() {
        String userNameString = "";
        if (!TextUtils.isEmpty(userNameInput.getText().toString())) {
            userNameString = userNameInput.getText().toString().trim();
        }

        return userNameString;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int after, int count) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    @Override
    public void afterTextChanged(Editable s) {
        updateOkButtonState();
    }


    /**
     * Dismisses any progress dialog, because this method runs on success. The view controller
     * picks the next screen from this screen's id 109, the flow id and flowState; -1 closes this
     * screen instead.
     */
    private void navigateToFlow(int flowState) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        int nextActivity = mViewController.getMoveToActivity2(mActivity,
                109, getFlowId(), flowState);

        if (nextActivity == -1) {
            finish();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("flow_id", getFlowId());
        // The next screen opens with CLEAR_TOP, and is_urlscheme is copied from the launching
        // intent, defaulting to false.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        boolean isUrlScheme = false;
        Intent callIntent = getIntent();
        if(null != callIntent){
            isUrlScheme = callIntent.getBooleanExtra("is_urlscheme", false);
        }
        intent.putExtra("is_urlscheme", isUrlScheme);
        mViewController.openScreenWithIntent(mActivity, nextActivity, intent);
    }

    private void showInfoDialog(String message) {
        Dialog infoDialog = DialogHelper.createSystemErrorDialog(mActivity,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLog.logUser(logTag, "checkAndShowInformationDialogAutoTime() callback");
                    }
                }, null, message);
        infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        infoDialog.show();
    }

    private void showProgressDialog() {
        // The dialog is not cancelable, so the screen stays in the wait state until the result
        // arrives or the call fails at once.
        progressDialog = Utility.createProgressDialogFromResId(this, R.string.str_wait);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void updateOkButtonState() {
        String newUserName = getTrimmedUserName();
        int newLength = newUserName.length();
        if(newLength > 0){
            enableOkButton();
        }else {
            disableOkButton();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String[] logInfo = {logTag, "onCreate() Start"};
        DebugLog.logInfo(logInfo);

        super.onCreate(savedInstanceState);
        // Back only closes this screen and reports no flow state.
        OnBackPressedCallback callback = new OnBackPressedCallback(true ) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(logTag, "handleOnBackPressed() Start");

                finish();

                DebugLog.logUser(logTag, "handleOnBackPressed() End");
            }

        };

        this.getOnBackPressedDispatcher().addCallback(this, callback);

        setContentView(R.layout.cloud_activity_change_user_name);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);


        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(R.string.str_user_name_2);
            actionBar.setElevation(0f);
            actionBar.setHomeAsUpIndicator(R.drawable.appbar_button_close_icon);
            actionBar.setDisplayHomeAsUpEnabled(true);

            // The OK button starts dimmed and disabled; onResume sets its real state from the
            // field.
            createCustomActionBarButton(actionBar, R.string.str_ok_button, 1, false);
            setEnabledCustomActionBarButton(1, 0.3f);
        }

        userNameInput = (EditText)findViewById(R.id.user_name_view);
        // Every edit passes through a CloudInputFilter built from a pattern of ASCII letters,
        // digits, '.', '_' and '-'.
        InputFilter[] inputFilters = { new CloudInputFilter("^[a-zA-Z0-9._-]+$") };
        userNameInput.setFilters(inputFilters);
        userNameInput.addTextChangedListener(this);

        userName = SettingManager.getInstance().getCloudUserInfo(mActivity).getLoginName();

        currentUserNameView = (TextView)findViewById(R.id.current_user_name_view);
        if(userName != null){
            currentUserNameView.append(userName);
        }

        DebugLog.logInfo(logTag, "onCreate() End");
    }

    @Override
    protected void onResume() {
        String[] logInfoStart = {logTag, "onResume() Start"};
        String[] logInfoEnd = {logTag, "onResume() End"};
        DebugLog.logInfo(logInfoStart);

        super.onResume();
        updateOkButtonState();
        DebugLog.logInfo(logInfoEnd);
    }

    @Override
    protected void customActionBarButtonClickEvent() {
        String[] logInfoStart = {logTag, "customButtonClickEvent() Start"};
        String[] logInfoEnd = {logTag, "customButtonClickEvent() End"};
        DebugLog.logUser(logInfoStart);
        if (buttonEnabled) {

            userName = userNameInput.getText().toString();


            if(!isValidUserName()){
                return;
            }

            showProgressDialog();

            // A non-zero return means the request failed at once, so the wait dialog closes and
            // the mapped error is reported and shown. On zero the dialog stays up until
            // completeUpdateCloudLoginName.
            int errorCode = MainController.getInstance2(getApplicationContext()).updateCloudLoginName(userName);
            if(errorCode != 0) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                mSystemErrorCode = SystemErrorCode.toErrorCode(errorCode);
                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 1);
                showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
            }

        }

        DebugLog.logUser(logInfoEnd);
    }

    /**
     * Receives the result of the login-name update and dismisses the wait dialog first. On failure
     * it posts the error dialog to the UI thread; on success it continues with flow state 2.
     */
    @Override
    public void completeUpdateCloudLoginName(final ResultInfo resultInfo) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (resultInfo.getResultCode() != 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSystemErrorCode = SystemErrorCode.toErrorCode(resultInfo.getResultCode());
                    AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 2);
                    showSystemErrorDialog(mSystemErrorCode, resultInfo.getDetailInfo(), errorDialogListener, null);
                }
            });

        } else {
            navigateToFlow(2);
        }
    }
}
