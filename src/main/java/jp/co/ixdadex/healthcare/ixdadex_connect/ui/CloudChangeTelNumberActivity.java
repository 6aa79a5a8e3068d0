/*
 * Lets the user enter a new phone number for the cloud account, confirm it in an SMS-send dialog
 * and submit it through MainController.updateCloudPhoneNo. A text watcher keeps the action bar OK
 * button enabled only while the trimmed input is non-empty. Pressing OK builds the full number by
 * putting the regional country code in front, checks the local length, checks that the number
 * differs from the stored one, and then asks for confirmation. A progress dialog covers the
 * request until the call fails at once or completeUpdateCloudPhoneNo reports the result. Leaving
 * the screen goes through navigateToFlow, which asks the view controller for the next screen by
 * flow state and forwards the launch flags.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;


public class CloudChangeTelNumberActivity extends BaseActivity implements TextWatcher {

    private static final String logTag = DebugLog.describeClass(CloudChangeTelNumberActivity.class);

	/**
	 * Number currently stored for the account, read from the cloud user info token, or empty when
	 * the screen is opened from the change-address flow. It is compared with fullTelNumber so that
	 * an unchanged number is refused.
	 */
	private String originalTelNumber;
    /**
     * Trimmed input as typed, without the country code; only this value goes through the length
     * check.
     */
    private String telNumber;
    /**
     * Country code plus the input without a leading 0. This is the number shown in the SMS dialog
     * and sent in the update.
     */
    private String fullTelNumber;

    /**
     * Intent extra key that marks a launch from the change-address flow, which hides the
     * current-number views and the other-number button.
     */
    public static String moveFromChangeAddressKey = "move_from_change_address_activity";

	private AlertDialog progressDialog = null;
	private EditText telNumberInput = null;

    /**
     * Id of the launching screen, taken from the activity_id extra (-1 when absent); the value 113
     * makes back and close report flow state 1 through navigateToFlow.
     */
    private int activityId = 0;
    private boolean createAccountState = false;

    /**
     * Mirrors the OK button's enabled look, and customActionBarButtonClickEvent ignores presses
     * while it is false. It stays false when there is no action bar, because no custom button is
     * created then.
     */
    protected boolean buttonEnabled = false;


	// Button 1 is the custom OK button in the action bar
	private void disableOkButton() {
		// Acts only when custom button 1 exists, so buttonEnabled never claims a state the button
		// does not show.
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
     * Shared by every system error dialog on this screen. It only dismisses and logs, which leaves
     * the user here to correct the input.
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
     * Counts only the local number against the resource bounds, so the country code in
     * fullTelNumber is not included. On failure it shows the length error dialog itself, so
     * callers only need to stop on false.
     */
    private boolean isValidTelNumber(String telNumber) {
        if (telNumber.length() < getResources().getInteger(R.integer.telephone_number_min_length)
                || telNumber.length() > getResources().getInteger(R.integer.telephone_number_max_length)) {
            showInfoDialog(getString(R.string.str_cloud_telephone_number_check_length_error_message));
            return false;
        }

        return true;
    }


    /**
     * Empty or whitespace-only input yields an empty string, which keeps the OK button disabled.
     */
    private String getTrimmedTelNumber() {
        String telNumberString = "";
        if (!TextUtils.isEmpty(telNumberInput.getText().toString())) {
            telNumberString = telNumberInput.getText().toString().trim();
        }

        return telNumberString;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int after, int count) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit so that the OK button follows the current input.
        updateOkButtonState();
    }


    /**
     * Dismisses any open progress dialog first, because this method is also the success path after
     * a request. The view controller picks the next screen from this screen's id 112, the flow id
     * and flowState; -1 means there is no next screen, so this one just closes.
     */
    private void navigateToFlow(int flowState, boolean isMoveFromChangeAddress) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        int nextActivity = mViewController.getMoveToActivity2(mActivity,
                112, getFlowId(), flowState);

        if (nextActivity == -1) {
            finish();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("flow_id", getFlowId());
        intent.putExtra("activity_id", 112);
        intent.putExtra("create_account_state", createAccountState);

        Utility.isCreateOrSignInFlow2(getFlowId());

        boolean isUrlScheme = false;
        boolean isAfterInitialize = false;
        // The URL-scheme and after-initialize flags pass from the launching intent to the next
        // screen, and default to false when absent.
        Intent callIntent = getIntent();
        if(null != callIntent){
            isUrlScheme = callIntent.getBooleanExtra("is_urlscheme", false);
            isAfterInitialize = callIntent.getBooleanExtra("is_after_initialize", false);
        }

        intent.putExtra("is_urlscheme", isUrlScheme);
        intent.putExtra("is_after_initialize", isAfterInitialize);

        // Only the other-number button passes true, so the change-address screen knows it was
        // reached from here.
        if( isMoveFromChangeAddress ) {
            intent.putExtra(CloudChangeAddressActivity.EXTRA_MOVE_FROM_CHANGE_PHONE_NUMBER, true);
        }

        mViewController.openScreenWithIntent(mActivity, nextActivity, intent);
    }

    private void showSendSmsConfirmDialog() {
        DialogHelper.createCloudSmsSendDialog(this,
                DialogHelper.getFormattedMessage(this, R.string.str_send_SMS_message_alert_japan, fullTelNumber),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLog.logUser(logTag, "onClick() Start - SendSMS Button Clicked");

                        // On success the progress dialog stays up until
                        // completeUpdateCloudPhoneNo, or navigateToFlow, dismisses it.
                        showProgressDialog();

                        int errorCode = MainController.getInstance2(getApplicationContext()).updateCloudPhoneNo(fullTelNumber);
                        // A non-zero return means the request failed at once, so the wait dialog
                        // closes here and the mapped error code is reported and shown.
                        if(errorCode != 0) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            mSystemErrorCode = SystemErrorCode.toErrorCode(errorCode);
                            AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 3);
                            showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
                        }

                        DebugLog.logUser(logTag, "onClick() End - SendSMS Button Clicked");
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        DebugLog.logUser(logTag, "SendSMS onDismiss() Clicked");
                    }
                }
        ).show();
    }

    private void showInfoDialog(String message) {
        Dialog infoDialog = DialogHelper.createSystemErrorDialog(mActivity,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLog.logVerboseLogcat(logTag, "checkAndShowInformationDialogAutoTime() callback");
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
        // The dialog is not cancelable, so the user cannot leave the wait state while the update
        // is pending.
        progressDialog = Utility.createProgressDialogFromResId(this, R.string.str_wait);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void updateOkButtonState() {
        String newUserName = getTrimmedTelNumber();
        int newLength = newUserName.length();
        if(newLength > 0){
            enableOkButton();
        }else {
            disableOkButton();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.logInfo(logTag, "onCreate() Start");

        super.onCreate(savedInstanceState);

		OnBackPressedCallback callback = new OnBackPressedCallback(true ) {
		   @Override
			public void handleOnBackPressed() {
				DebugLog.logUser(logTag, "handleOnBackPressed() Start");

				// When the screen was launched from screen 113, the flow first hears of the back
				// step with state 1 and then this screen finishes; from any other screen back only
				// finishes.
				if (activityId == 113) {
					navigateToFlow(1, false);
				}

				finish();
				DebugLog.logUser(logTag, "handleOnBackPressed() End");
			}

		};

		this.getOnBackPressedDispatcher().addCallback(this, callback);

        setContentView(R.layout.cloud_activity_change_tel_number);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        Intent intent = getIntent();
        activityId =  intent.getIntExtra("activity_id", -1);
        createAccountState = intent.getBooleanExtra("create_account_state", false);
        boolean isMoveFromChangeAddress = intent.getBooleanExtra(moveFromChangeAddressKey,false );
        boolean isMoveFromAuthentication = intent.getBooleanExtra(CloudSyncFirstActivity.moveFromAuthenticationNumberKey,false );

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
			actionBar.setTitle(R.string.str_tel_number);
			actionBar.setElevation(0f);
            actionBar.setHomeAsUpIndicator(R.drawable.appbar_button_close_icon);
            actionBar.setDisplayHomeAsUpEnabled(true);

            createCustomActionBarButton(actionBar, R.string.str_ok_button, 1, false);
            // The button starts dimmed and disabled; onResume then sets its real state from the
            // field.
            setEnabledCustomActionBarButton(1, 0.3f);
        }
        boolean isSpecialRegion = Utility.isSpecialRegion();
        // The explanatory message appears only in the special region and only when not arriving
        // from the authentication screen.
        if (isSpecialRegion && !isMoveFromAuthentication) {
            findViewById(R.id.change_message).setVisibility(View.VISIBLE);
        }

        telNumberInput = (EditText)findViewById(R.id.tel_number_view);

        telNumberInput.addTextChangedListener(this);

        TextView mOtherPhoneNumberButton = (TextView) findViewById(R.id.other_phone_number_button);
        TextView mSendMessageText = (TextView) findViewById(R.id.send_message_button);
        TextView mTelNumberText = (TextView) findViewById(R.id.telephone_number_view);

        // From change address there is no current number to show, so the current-number label,
        // send-message text and other-number button are hidden and the title changes.
        if (isMoveFromChangeAddress) {
            mOtherPhoneNumberButton.setVisibility(View.GONE);

            TextView titleText = (TextView) findViewById(R.id.title_text);
            titleText.setText(R.string.str_change_phone_number_title);

            telNumberInput.setHint(R.string.str_tel_number);
            mSendMessageText.setVisibility(View.GONE);
            mTelNumberText.setVisibility(View.GONE);

            originalTelNumber = "";

        } else {
            originalTelNumber = SettingManager.getInstance().getCloudUserInfo(mActivity).getToken();
            if(originalTelNumber != null){
                mTelNumberText.append(originalTelNumber);
            }

            // The other-number button appears only in the special region, for flow id 17, and only
            // when not arriving from authentication. It moves on with flow state 4 and the
            // change-address flag, then closes this screen.
            if (Utility.isSpecialRegion() && 17 == getFlowId() && !isMoveFromAuthentication) {

                mOtherPhoneNumberButton.setVisibility(View.VISIBLE);
                mOtherPhoneNumberButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utility.disableViewTemporarily(v);
                        navigateToFlow(4, true);
                        finish();
                    }
                });
            } else {
                mOtherPhoneNumberButton.setVisibility(View.GONE);
            }
        }
        DebugLog.logInfo(logTag, "onCreate() End");
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.logUser(logTag, "onOptionsItemSelected() Start");
        if (item.getItemId() == android.R.id.home) {
            // Reports flow state 1 for screen 113 as the back callback does, then lets the base
            // class handle the home item.
            if (activityId == 113) {
                navigateToFlow(1, false);
            }
        }
        DebugLog.logUser(logTag, "onOptionsItemSelected() End");
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        DebugLog.logInfo(logTag, "onResume() Start");

        super.onResume();
        // Syncs the OK button with whatever text the field holds when the screen comes back.
        updateOkButtonState();
        DebugLog.logInfo(logTag, "onResume() Start");
    }


	@Override
	protected void customActionBarButtonClickEvent() {
		DebugLog.logUser(logTag, "customButtonClickEvent() Start");
		// buttonEnabled is true only for non-empty trimmed input, so substring(0, 1) always has a
		// character. Example: with country code C, input " 0901234 " gives telNumber "0901234" and
		// fullTelNumber C + "901234". Input "901234" also gives C + "901234".
		if (buttonEnabled) {
			telNumber = getTrimmedTelNumber();

			String tmpTelNumber = telNumber.trim();

			// A leading "0" is dropped before the regional prefix is prepended
			if (tmpTelNumber.substring(0, 1).equals("0")) {
				fullTelNumber = ConfigManager.getInstance().getRegionalConfig().getPhoneCountryCode() + tmpTelNumber.substring(1, tmpTelNumber.length());
			} else {
				fullTelNumber = ConfigManager.getInstance().getRegionalConfig().getPhoneCountryCode() + telNumber;
			}

			// The length check uses the local number, while the duplicate check below uses the
			// full one.
			if (!isValidTelNumber(this.telNumber)) {
				return;
			}

			// An unchanged number is refused with error 5016 before any SMS is offered.
			if (fullTelNumber.equals(originalTelNumber)) {
				AnalyticsUtil.sendUnexpectedError(5016, logTag, 1);
				showSystemErrorDialog(5016,null, errorDialogListener, null);
				return;
			}

			showSendSmsConfirmDialog();
		}

		DebugLog.logUser(logTag, "customButtonClickEvent() End");
	}

    @Override
    public void completeUpdateCloudPhoneNo(final ResultInfo resultInfo) {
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
            // In the special region the stored phone-number state is set to 2, and then the flow
            // continues with state 2.
            if (Utility.isSpecialRegion()) {
                SettingManager.getInstance().setTelNumberState(mActivity, 2);
            }

            TrackingUtility.sendFirebaseEventReset();

            navigateToFlow(2, false);
        }
    }



}
