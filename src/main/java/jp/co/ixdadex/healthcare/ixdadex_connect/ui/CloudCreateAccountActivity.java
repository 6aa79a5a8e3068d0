/*
 * Runs the cloud account sign-up screen, where the user creates an account with either an email
 * address or a phone number. onCreate picks the layout from the region and
 * Utility.getAccountType(), and registers this activity as the TextWatcher for the inputs, so
 * every edit ends in updateCreateButtonState. The Create button checks the exact-alarm permission,
 * then validates username, then phone or email, then password. It then either forwards the entered
 * credentials to another screen (alreadyRegistered), asks for SMS confirmation before
 * createAccountWithPhoneNo, or calls createAccountWithEmailAddress. The completion callbacks
 * either show an error dialog or record the account in SettingManager and call
 * proceedToNextScreen. Shared fields such as accountType, alreadyRegistered, loadingDialog,
 * errorCode and the captured credentials link these steps.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.evdabex.alivecorkitlite.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.EMailVerificationAlarmManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.cloud.CloudInputFilter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * <pre>
 * Cloud Create account screen.
 * 
 * </pre>
 */
public class CloudCreateAccountActivity extends OptionMenuActivity implements TextWatcher {

	/**
	 * <pre>
	 * Class Name.
	 * </pre>
	 */
	private static final String TAG = DebugLog.describeClass(CloudCreateAccountActivity.class);

	/** TextInputLayout for Username */
	private TextInputLayout usernameLayout = null;

	/** EditText for Username */
	private EditText usernameInput = null;

	/** TextInputLayout for Email address */
	private TextInputLayout emailLayout = null;

	/** EditText for Email address */
	private EditText emailInput = null;

	/** TextInputLayout for Confirm Email address */
	private TextInputLayout confirmEmailLayout = null;

	/** EditText for Confirm Email address */
	private EditText confirmEmailInput = null;

	/** TextInputLayout for Phone number */
	private TextInputLayout phoneLayout = null;

	/** EditText for Phone number */
	private EditText phoneInput = null;

	/** TextInputLayout for Password */
	private TextInputLayout passwordLayout = null;

	/** EditText for Password */
	private EditText passwordInput = null;

	/** TextInputLayout for Confirm Password */
	private TextInputLayout confirmPasswordLayout = null;

	/** EditText for Confirm Password */
	private EditText confirmPasswordInput = null;

	/** Button for Create account */
	private Button createButton = null;

	/**
	 * <pre>
	 * Loading dialog.
	 * </pre>
	 */
	private AlertDialog loadingDialog = null;

	/**
	 * <pre>
	 * The error code.
	 * </pre>
	 */
	private int errorCode = -1;

	/**
	 * <pre>
	 * account created.
	 * </pre>
	 */
	private boolean accountCreated = false;

    /**
     * the previous text length
     */
    private int previousTextLength = 0;

	/**
	 * <pre>
	 * Listener of the error dialog
	 * </pre>
	 */
	private DialogInterface.OnClickListener errorDialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {

			DebugLog.logUser(TAG, "onClick() Start - OK Button Clicked");

			// errorCode holds the value stored by whichever path last showed a system error
			// dialog. It stays -1 until one of them runs, and it decides the branch below.
			DebugLog.logUser(TAG, "onClick() - error code : " + errorCode);

			dialog.dismiss();

			// For every code except 5023, a screen opened through a URL scheme (non-empty
			// UrlSchemeParam.host) is closed. Otherwise the screen stays so the input can be
			// corrected.
			if (errorCode != 5023) {
				String urlScheme = UrlSchemeParam.host;
				if (urlScheme != null && !urlScheme.isEmpty()) {
					finish();
				}
			} else {
			    dialog.dismiss();
            }

			DebugLog.logUser(TAG, "onClick() End - OK Button Clicked");
		}
	};

	/**
	 * <pre>
	 * Disable Create button of View.
	 * </pre>
	 */
	private void disableCreateButton() {
		// Both steps are needed: setEnabled blocks taps, and alpha 0.30 only dims the button so
		// the user can see it is unavailable.
		createButton.setEnabled(false);
		createButton.setAlpha(0.30f);
	}

	/**
	 * <pre>
	 * Enable Create button of View.
	 * </pre>
	 */
	private void enableCreateButton() {
		createButton.setEnabled(true);
		createButton.setAlpha(1f);
	}

	/**
	 * Validate email address
	 * @param emailString string to check
	 * @return true, if emailString is a valid email, otherwise false.
	 */
	private boolean validateEmail(String emailString) {
		// Checks run in a fixed order and the first failure shows its dialog and returns false:
		// the special-region phone pattern, then length bounds from integer resources, then
		// equality with the confirm field. The equality step reads both fields again through
		// getEmailText and getConfirmEmailText rather than using emailString.
		boolean isValidEmail = false;
		final String TEL_PHONE_REGEX = "^[\\+]*[0-9][0-9\\-]*$"; // [\\+]*: allow +(plus) ,[0-9]: only numbers ,[0-9\\-]*: allow - (hyphen) and numbers
		Pattern telPhonePattern = Pattern.compile(TEL_PHONE_REGEX);
		Matcher matcher = telPhonePattern.matcher(emailString);

		if (Utility.isSpecialRegion() && matcher.matches()) {
			showInformationDialog(getString(R.string.str_cloud_error_mail_format));
		} else if (emailString.length() < getResources().getInteger(R.integer.cloud_email_address_min_value) ||
				emailString.length() > getResources().getInteger(R.integer.cloud_email_address_max_value)) {
			// The format string gets the field label and the minimum and maximum lengths. Both
			// bounds are inclusive, because only lengths strictly outside them fail.
			String errorMessage = String.format(
					getString(R.string.str_common_1_2_invalid_number_of_digits_or_characters_error),
					getString(R.string.str_cloud_email_address),
					String.valueOf(getResources().getInteger(R.integer.cloud_email_address_min_value)),
					String.valueOf(getResources().getInteger(R.integer.cloud_email_address_max_value)));
			showInformationDialog(errorMessage);
		} else if (! isEmailMatching(getEmailText(), getConfirmEmailText())) {
			showInformationDialog(getString(R.string.str_cloud_mail_non_match));
		} else {
			isValidEmail = true;
		}
		return isValidEmail;
	}

	/**
	 * Validate password availability
	 * @return true, if the password is valid, otherwise false.
	 */
	private boolean checkPasswordInput() {
		boolean canPassword = true;
		String password = getPasswordText();

		// Length is measured on the trimmed text from getPasswordText, while the click handler
		// stores passwordInput's raw text in the password field. Bounds are inclusive.
		if (password.length() < getResources().getInteger(R.integer.cloud_password_min_value) ||
				password.length() > getResources().getInteger(R.integer.cloud_password_max_value)) {
			String errorMessage = String.format(
					getString(R.string.str_common_1_2_invalid_number_of_characters_error),
					getString(R.string.str_cloud_password),
					String.valueOf(getResources().getInteger(R.integer.cloud_password_min_value)),
					String.valueOf(getResources().getInteger(R.integer.cloud_password_max_value)));
			showInformationDialog(errorMessage);
			return false;
		}

		if (Utility.isSpecialRegion() || accountType != 2) {
		    // confirm password is only checked for phone number accounts
            return true;
        }

		// This point is reached only outside the special region with accountType 2. An exact,
		// case-sensitive comparison of the two trimmed fields decides the result.
		if (! isPasswordMatching(password, getConfirmPasswordText())) {
			showInformationDialog(getString(R.string.str_cloud_password_non_match));
			canPassword = false;
		}

		return canPassword;
	}

	/**
	 * Validate phone number
	 * @param phoneString string to check
	 * @return true, if phoneString is valid, otherwise false.
	 */
	private boolean checkPhoneInput(String phoneString) {
		boolean canPhone = true;
		String phone = phoneString;

		// Only the length is checked, with inclusive bounds. A failure shows the same mail-format
		// message string that validateEmail uses.
		if (phone.length() < getResources().getInteger(R.integer.cloud_phone_min_value) || phone.length() > getResources().getInteger(R.integer.cloud_phone_max_value)) {
			showInformationDialog(getString(R.string.str_cloud_error_mail_format));
			canPhone = false;
		}

		return canPhone;
	}

	/**
	 * Validate username availability
	 * @return true, if the username is valid, otherwise false.
	 */
	private boolean checkUsernameInput2() {
		boolean canUserName = true;
		String username = getUsernameText();

		// Characters are already limited by the CloudInputFilter set in onCreate, so only the
		// trimmed length is checked here. Failing lengths are logged and reported with the same
		// min/max message format as the email check.
		if (username.length() < getResources().getInteger(R.integer.cloud_username_min_value) ||
				username.length() > getResources().getInteger(R.integer.cloud_username_max_value)) {
			DebugLog.logErrorMessage(TAG, "checkUsernameInput() Username length:"+ username.length());
			String title = getString(R.string.str_cloud_username);

			String errorMessage = String.format(
					getString(R.string.str_common_1_2_invalid_number_of_digits_or_characters_error),
					title,
					String.valueOf(getResources().getInteger(R.integer.cloud_username_min_value)),
					String.valueOf(getResources().getInteger(R.integer.cloud_username_max_value)));
			showInformationDialog(errorMessage);

			canUserName = false;
		}

		return canUserName;
	}


	/**
	 * Check if the email address is same as the confirm email address
	 * @param emailString email address to check
	 * @param confirmString confirm email address input to check
	 * @return true, if emailString is same with confirmString, otherwise false.
	 */
	private boolean isEmailMatching(String emailString, String confirmString) {
		boolean canEmail = true;

		if (emailString.equals(confirmString)) {
			canEmail = true;

		} else {
			canEmail = false;
		}

		return canEmail;
	}

	/**
	 * Check if the password is same as the confirm password
	 * @param password password to check
	 * @param confirmString confirm password input to check
	 * @return true, if password is same with confirmPassword, otherwise false.
	 */
	private boolean isPasswordMatching(String password, String confirmString) {
		boolean canPassword = true;

		if (password.equals(confirmString)) {
			canPassword = true;

		} else {
			canPassword = false;
		}

		return canPassword;
	}

	/**
	 * Get email address entered
	 * @return email string entered
	 */
    private String getEmailText() {
        // Empty input gives "". Any other input is trimmed, so whitespace-only text also ends up
        // as "".
        return TextUtils.isEmpty(emailInput.getText().toString()) ? "" : emailInput.getText().toString().trim();
    }

	/**
	 * Get confirm email address entered
	 * @return confirm email string entered
	 */
    private String getConfirmEmailText() {
        return TextUtils.isEmpty(confirmEmailInput.getText().toString()) ? "" : confirmEmailInput.getText().toString().trim();
    }

	/**
	 * Get confirm password entered
	 * @return confirm password string entered
	 */
    private String getConfirmPasswordText() {
		// findViewById gives null when the inflated layout has no confirm-password view. In that
		// case this returns "", and onCreate skips wiring the field.
		if(confirmPasswordInput == null) {
			return "";
		}
        return TextUtils.isEmpty(confirmPasswordInput.getText().toString()) ? "" : confirmPasswordInput.getText().toString().trim();
    }

	/**
	 * Get password entered
	 * @return password string entered
	 */
    private String getPasswordText() {
        return TextUtils.isEmpty(passwordInput.getText().toString()) ? "" : passwordInput.getText().toString().trim();
    }

	/**
	 * Get phone number entered
	 * @return phone number string entered
	 */
	private String getPhoneText() {
		// In the special region one field takes either a phone number or an email address, so the
		// phone value is read from the email input.
		if (Utility.isSpecialRegion()) {
			return getEmailText();
		} else {
			return TextUtils.isEmpty(phoneInput.getText().toString()) ? "" : phoneInput.getText().toString().trim();
		}
    }

	/**
	 * Get username entered
	 * @return username string entered
	 */
	private String getUsernameText() {
	    return TextUtils.isEmpty(usernameInput.getText().toString()) ? "" : usernameInput.getText().toString().trim();
	}

	/**
	 * <pre>
	 * Move to next screen and set create_account_state.
	 * @param requestCode request code
	 * </pre>
	 */
	private void proceedToNextScreen(int requestCode) {
		// The loading dialog is dismissed before navigating so it does not outlive this screen.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		int flowId = getFlowId();
		// A result of -1 means no next screen was resolved for this flow and request code, so the
		// activity simply finishes.
		int screenId = mViewController.getMoveToActivity2(mActivity, 102, flowId, requestCode);
		if (screenId == -1) {
			finish();
		} else {
			// accountCreated is set only when a next screen is opened.
			accountCreated = true;
			Intent intent = new Intent();
			intent.putExtra("flow_id", getFlowId());
			intent.putExtra("activity_id", 102);
			intent.putExtra("create_account_state", true);
			// Outside the create-or-sign-in flows, the new screen starts a fresh task and clears
			// the existing one, so Back will not return here.
			if(!Utility.isCreateOrSignInFlow2(getFlowId()))
			{
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}

            // The URL-scheme and after-initialize flags are copied from the incoming intent,
            // defaulting to false, so the next screen sees the same launch context.
            boolean isUrlScheme = false;
            boolean isAfterInitialize = false;
            Intent myIntent = getIntent();
            if (myIntent != null) {
                isUrlScheme = myIntent.getBooleanExtra("is_urlscheme",false);
                isAfterInitialize = myIntent.getBooleanExtra("is_after_initialize",false);
            }
            intent.putExtra("is_urlscheme",isUrlScheme);
            intent.putExtra("is_after_initialize",isAfterInitialize);

			mViewController.openScreenWithIntent(mActivity, screenId, intent);
		}
	}

	/**
	 * These are filled by the Create click handler. userName and password keep the raw, untrimmed
	 * EditText text, while phone and address come from the trimming getters.
	 */
	private String userName;
	private String password;
	/**
	 * It is assigned in every branch of onCreate and again in afterTextChanged. Comparisons such
	 * as alreadyRegistered == true unbox it.
	 */
	Boolean alreadyRegistered;
	private String address;
	private String phone;
	private int accountType;

	/**
	 * <pre>
	 * Show ConfirmationSendPhoneDialog.
	 * </pre>
	 * 
	 * @see android.app.AlertDialog.Builder
	 */
	private void showSendSmsDialog() {
		// The positive listener re-checks the phone, prefixes the regional country code, shows the
		// loading dialog and starts phone registration. The negative listener only dismisses.
		DialogHelper.createCloudSmsSendDialog(
			this,
			DialogHelper.buildTitleBodyFromResourceTitle(this, R.string.str_cloud_send_sms_confirm, phone),
			new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DebugLog.logUser(TAG, "onClick() Start - SendSMS Button Clicked");
					// An empty phone or one shorter than the configured minimum reports error 5002
					// and stops. This guard also keeps substring(0, 1) below from running on an
					// empty string.
					if(!Utility.isNotEmpty(phone) || phone.length() < getResources().getInteger(R.integer.cloud_phone_min_value))
					{
						AnalyticsUtil.sendUnexpectedError(5002, TAG, 4);
						showSystemErrorDialog(5002, null, errorDialogListener, null);
						return;
					}
					String phone_number = phone.trim();
					String special_region_number = "";
					// A single leading zero is dropped before the country code is added. With code
					// C, "0901234" becomes C + "901234", and "901234" becomes C + "901234"
					// unchanged. The else branch appends phone itself rather than the trimmed
					// copy.
					if( phone_number.substring(0, 1).equals("0") ){
						phone_number = phone_number.substring(1, phone_number.length());
						special_region_number =  ConfigManager.getInstance().getRegionalConfig().getPhoneCountryCode() + phone_number;
					} else {
						special_region_number =  ConfigManager.getInstance().getRegionalConfig().getPhoneCountryCode() + phone;
					}
					showProgressDialog();
					// Request Service API
					MainController controller = MainController.getInstance2(getApplicationContext());
					// A nonzero return is an immediate failure handled below. On zero the loading
					// dialog stays up, and completeCreateAccountWithPhoneNo later dismisses it
					// through proceedToNextScreen or its error branch.
					int result = controller.createAccountWithPhoneNo(userName, special_region_number, password, null, null, null, null);


					// On failure the SMS dialog is left open behind the error dialog. Only success
					// dismisses it.
					if (result != 0) {
						// Dismiss loading dialog
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}

						// The mapped code is kept in errorCode so errorDialogListener can decide
						// whether to close the screen.
						errorCode = SystemErrorCode.toErrorCode(result);
						AnalyticsUtil.sendUnexpectedError(errorCode, TAG, 5);
						showSystemErrorDialog(errorCode, null, errorDialogListener, null);
					} else {
						dialog.dismiss();
					}
					DebugLog.logDebugLogcat(TAG, "onClick() End - SendSMS Button Clicked");
				}
				
			},  new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					DebugLog.logUser(TAG, "onDismiss() Clicked");
				}
				
			}
		).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DebugLog.logInfo(TAG, "onCreate() Start");

		super.onCreate(savedInstanceState);

		// The theme is applied before setContentView so the inflated views pick it up.
		setTheme(R.style.AppTheme);

		// The account type is read once here. In the special region afterTextChanged may later
		// change it based on what the user types.
		accountType = Utility.getAccountType();

		// Three layouts are used. alreadyRegistered can start true only in the non-special phone
		// layout, when regional URLs are configured.
		if (Utility.isSpecialRegion()) {
			// Phone No is used instead of MailAddress
			setContentView(R.layout.activity_cloud_create_account_ch);
			alreadyRegistered = false;
		} else if (accountType == 2) {
			setContentView(R.layout.activity_cloud_create_account_phone);
			alreadyRegistered = Utility.isRegionalUrlsConfigured();
		} else {
			setContentView(R.layout.activity_cloud_create_account);
			alreadyRegistered = false;
			if (Utility.isLocationCode1013(this)) {
				TextView tvCloudWarningInfo = (TextView) findViewById(R.id.txtCloudWarningForU2);
				tvCloudWarningInfo.setVisibility(View.VISIBLE);
			}
		}

		Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container),this, true);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle("");
			getSupportActionBar().setElevation(0);
		}

		createButton = (Button)findViewById(R.id.cloud_create_bt);
		// A non-special phone account that is not already registered shows "continue" instead of
		// the create label.
		if (!Utility.isSpecialRegion() && alreadyRegistered == false && accountType == 2) {
			createButton.setText(R.string.str_cloud_continue);
		}
		if(null != createButton){
			createButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DebugLog.logUser(TAG, "onClick() Start - CreateAccount Button Clicked");

					// canScheduleExactAlarms exists only from Android 12 (S). On older versions
					// alarmManager stays null and the permission check is skipped.
					AlarmManager alarmManager = null;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						alarmManager = (AlarmManager) IxdadexConnectApplication.getContext().getSystemService(Context.ALARM_SERVICE);
					}

					// Without exact-alarm permission, the permission dialog is shown and the click
					// stops before any validation or account request.
					if (alarmManager!= null && !alarmManager.canScheduleExactAlarms()) {
						DebugLog.logDebugLogcat(TAG,"onClick() activity tracker and do not have SCHEDULE_EXACT_ALARM.");
						Dialog dialog = DialogHelper.createExactAlarmPermissionDialog(mActivity);
						dialog.show();
						return;
					}

					Utility.disableViewTemporarily(view);

					// The raw texts are captured before validation. They are what is later sent or
					// forwarded, untrimmed.
					userName = usernameInput.getText().toString();
					password = passwordInput.getText().toString();

					// Validation runs username, then phone or email by accountType, then password.
					// Each failure has already shown its own dialog, so the handler just returns.
					if (! checkUsernameInput2()) {
						return;
					}

					if(accountType == 2) {
						phone = getPhoneText();

						// check validity of Phone Number before creating an account on [CLOUD]
						if (! checkPhoneInput(phone)) {
							return;
						}
					} else {
						// Mail-Address
						address = getEmailText();

						// check validity of Email before creating an account on [CLOUD]
						if (! validateEmail(address)) {
							return;
						}
					}

					// check validity of Password before creating an account on [CLOUD]
					if (! checkPasswordInput()) {
						return;
					}

					// In the special region the type inferred from the typed text is saved before
					// any request.
					if (Utility.isSpecialRegion()) {
						SettingManager.getInstance().setCloudAccountType(mActivity, accountType);
					}

					// When already registered
					if (alreadyRegistered == true) {
						int flowId = getFlowId();
						int screenId = mViewController.getMoveToActivity2(mActivity, 102, flowId, 4);
						if (screenId == -1) {
							finish();
						} else {
							Intent intent = new Intent();
							intent.putExtra("flow_id", getFlowId());
							intent.putExtra("CLOUD_create", true);
							intent.putExtra("cloud_user_name", userName);
							intent.putExtra("cloud_phone", phone);
							intent.putExtra("cloud_address", address);
							intent.putExtra("cloud_password", password);

							boolean isUrlScheme = false;
							boolean isAfterInitialize = false;
							Intent myIntent = getIntent();
							if (myIntent != null) {
								isUrlScheme = myIntent.getBooleanExtra("is_urlscheme",false);
								isAfterInitialize = myIntent.getBooleanExtra("is_after_initialize",false);
								intent.putExtra("contents_uuid_need_cloud", myIntent.getStringExtra("contents_uuid_need_cloud"));
							}
							intent.putExtra("is_urlscheme",isUrlScheme);
							intent.putExtra("is_after_initialize",isAfterInitialize);

							mViewController.openScreenWithIntent(mActivity, screenId, intent);
						}
					} else if (accountType == 2) {
						// The phone is read again and the SMS confirmation dialog makes the actual
						// request.
						phone = getPhoneText();
						showSendSmsDialog();
					} else {
						// For email, a synchronous nonzero result is reported at once. Otherwise
						// the loading dialog stays until completeCreateAccountWithEmailAddress
						// handles the outcome.
						showProgressDialog();
						// Request Service API
						MainController controller = MainController.getInstance2(getApplicationContext());
						int result = controller.createAccountWithEmailAddress(userName, address, password, null, null, null, null);

						if (result != 0) {
							// Dismiss loading dialog
							if (loadingDialog != null) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}

							errorCode = SystemErrorCode.toErrorCode(result);
							AnalyticsUtil.sendUnexpectedError(errorCode, TAG, 1);
							showSystemErrorDialog(errorCode, null, errorDialogListener, null);
						}
					}
					DebugLog.logUser(TAG, "onClick() End - CreateAccount Button Clicked");
				}
			});
		}

		usernameLayout = (TextInputLayout) findViewById(R.id.fragment_cloud_signup_user_name_layout);
		usernameInput = (EditText)findViewById(R.id.fragment_cloud_signup_user_name_input);
		// 0-9a-zA-Z, and the following 3 charactor, ._-
		final String USER_NAME_REGEX_WITHOUT_OTHERS = "^[a-zA-Z0-9._-]+$";
		InputFilter [] filterArray = new InputFilter[1];
		filterArray[0] = new CloudInputFilter(USER_NAME_REGEX_WITHOUT_OTHERS);
		usernameInput.setFilters(filterArray);

		// The activity is the watcher for every wired field, so any edit reaches afterTextChanged
		// and then updateCreateButtonState.
		usernameInput.addTextChangedListener(this);

		phoneLayout = (TextInputLayout) findViewById(R.id.fragment_cloud_signup_phoneno_layout);
		phoneInput = (EditText)findViewById(R.id.fragment_cloud_signup_phoneno_input);
		emailLayout = (TextInputLayout) findViewById(R.id.fragment_cloud_signup_mail_address_layout);
		emailInput = (EditText)findViewById(R.id.fragment_cloud_signup_mail_address_input);
		confirmEmailLayout = (TextInputLayout) findViewById(R.id.fragment_cloud_signup_confirm_mail_address_layout);
		confirmEmailInput = (EditText)findViewById(R.id.fragment_cloud_signup_confirm_mail_address_input);
		passwordLayout = (TextInputLayout) findViewById(R.id.fragment_cloud_signup_password_layout);
		passwordInput = (EditText)findViewById(R.id.fragment_cloud_signup_password_input);
		confirmPasswordLayout = (TextInputLayout) findViewById(R.id.fragment_cloud_signup_confirm_password_layout);
		confirmPasswordInput = (EditText)findViewById(R.id.fragment_cloud_signup_confirm_password_input);

		// In the special region only the combined email/phone field is shown and watched here.
		// afterTextChanged shows the confirm field once the text is not all digits.
		if (Utility.isSpecialRegion()) {
			emailLayout.setVisibility(View.VISIBLE);
			emailInput.addTextChangedListener(this);
		} else if(accountType == 2) {
			// phone number
			phoneLayout.setVisibility(View.VISIBLE);
			emailLayout.setVisibility(View.GONE);
			phoneInput.addTextChangedListener(this);
			confirmEmailLayout.setVisibility(View.GONE);
			((TextInputLayout) findViewById(R.id.fragment_cloud_signup_password_layout)).setEndIconMode(TextInputLayout.END_ICON_NONE);
			View view = findViewById(R.id.fragment_cloud_signup_input_view);
			view.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
		} else {
			// Mail-Address
			emailLayout.setVisibility(View.VISIBLE);
			emailInput.addTextChangedListener(this);
			confirmEmailInput.addTextChangedListener(this);
		}

		// 0x21-0x7E(!-~)
		final String PASSWORD_REGEX = "^[\\u0021-\\u007E]+$";
		InputFilter [] filterArrayPass = new InputFilter[1];
		filterArrayPass[0] = new CloudInputFilter(PASSWORD_REGEX);
		passwordInput.setFilters(filterArrayPass);
		passwordInput.addTextChangedListener(this);
		if(confirmPasswordInput != null) {
			// The confirm field shares the same filter array as the password field, so both accept
			// the same characters.
			confirmPasswordInput.setFilters(filterArrayPass);
			confirmPasswordInput.addTextChangedListener(this);
		}

		DebugLog.logInfo(TAG, "onCreate() End");
	}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }

	/**
	 * <pre>
	 * Processing after CreateAccountWithEmailAddress.
	 * @param resultInfo resultInfo
	 * </pre>
	 */
	@Override
	public void completeCreateAccountWithEmailAddress(final ResultInfo resultInfo) {
		// When alreadyRegistered is set, this screen made no email request, so the callback is
		// ignored.
		if (alreadyRegistered) {
			return;
		}
		// The error UI is posted with runOnUiThread so dialog work runs on the main thread
		// whatever thread delivers the result.
		if (resultInfo.getResultCode() != 0) {
			runOnUiThread(new Runnable() {
				@Override
                public void run() {
					// Dismiss loading dialog
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					errorCode = SystemErrorCode.toErrorCode(resultInfo.getResultCode());
					AnalyticsUtil.sendUnexpectedError(errorCode, TAG, 2);
					showSystemErrorDialog(errorCode, resultInfo.getDetailInfo(), errorDialogListener, null);
				}
			});
			return;
		}

		if (accountType == 2) {
			DebugLog.logVerboseLogcat(TAG, "completeCreateAccountWithEmailAddress() Cloud account type is phone number.");
		}

		if(Utility.isSpecialRegion()) {
			SettingManager.getInstance().setCloudAccountType(mActivity, accountType);
		}

		// On success the steps run in this order: tracking notice, then the created flag and Braze
		// enablement, then the setup step, then the email verification start, then the contents
		// update, then navigation.
		TrackingUtility.sendNotNotificationTarget();

		SettingManager.getInstance().setCloudAccountCreated(mActivity, true);
		Utility.updateBrazeEnabled(true);

		CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(mActivity);
		if(cloudSetting != null){
			// The email path sets the setup step to 2 for status -1, 0 or 1. The phone path sets 1
			// only for -1.
			if(cloudSetting.getStatus() == -1
					|| cloudSetting.getStatus() == 0
					|| cloudSetting.getStatus() == 1){
				SettingManager.getInstance().updateSetupStep2(mActivity, 2);
			}
		}

		// The shared EMailVerificationAlarmManager instance starts email verification after the
		// account is recorded.
		EMailVerificationAlarmManager eMailVerificationAlarmManager = EMailVerificationAlarmManager.getInstance();
		eMailVerificationAlarmManager.startVerification();

		// When the screen was opened for a specific contents UUID that Utility can resolve, that
		// contents entry is updated with debug info built from tag 6. An unknown UUID is only
		// logged.
		Intent intent = getIntent();
		if(intent != null){
			String contentId = intent.getStringExtra("contents_uuid_need_cloud");
			ContentsAppInfo contentsAppInfo = Utility.findContentsAppInfo(contentId);
			if(contentsAppInfo == null)
			{
				DebugLog.logErrorMessage(TAG, "contentsAppInfo is null");
			}
			else {
				String debugInfo = Utility.buildDebugInfo(6, contentId, true);
				MainController.getInstance2(mActivity).updateContentsInfo(mActivity, contentId, true, contentsAppInfo.getSourceKind(), debugInfo);
			}
		}

		// Request code 2 marks the email completion path for getMoveToActivity2. The phone path
		// passes 3.
		proceedToNextScreen(2);
	}

	/**
	 * <pre>
	 * Processing after CreateAccountWithPhoneNo.
	 * @param resultInfo resultInfo
	 * </pre>
	 */
	@Override
	public void completeCreateAccountWithPhoneNo(final ResultInfo resultInfo) {
		// The phone path mirrors the email path with differences: the setup step becomes 1 only
		// for status -1, the debug tag is 7, and tracking and Braze are updated after
		// proceedToNextScreen.
		if(alreadyRegistered)
			return;
		if (resultInfo.getResultCode() != 0) {
			runOnUiThread(new Runnable() {
				@Override
                public void run() {
					// Dismiss loading dialog
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					errorCode = SystemErrorCode.toErrorCode(resultInfo.getResultCode());
					AnalyticsUtil.sendUnexpectedError(errorCode, TAG, 3);
					showSystemErrorDialog(errorCode, resultInfo.getDetailInfo(), errorDialogListener, null);
				}
			});
			return;
		}
		if(Utility.isSpecialRegion()) {
			SettingManager.getInstance().setCloudAccountType(mActivity, accountType);
		}
		CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(this);
		if(cloudSetting != null){
			if(cloudSetting.getStatus() == -1){
				SettingManager.getInstance().updateSetupStep2(this, 1);
			}
		}
		SettingManager.getInstance().setCloudAccountCreated(mActivity, true);

		Intent intent = getIntent();
		if(intent != null){
			String contentId = intent.getStringExtra("contents_uuid_need_cloud");
			ContentsAppInfo contentsAppInfo = Utility.findContentsAppInfo(contentId);
			if(contentsAppInfo == null)
			{
				DebugLog.logErrorMessage(TAG, "contentsAppInfo is null");
			}else {
				String debugInfo = Utility.buildDebugInfo(7, contentId, true);
				MainController.getInstance2(mActivity).updateContentsInfo(mActivity, contentId, true, contentsAppInfo.getSourceKind(), debugInfo);
			}
		}

		proceedToNextScreen(3);
		TrackingUtility.sendNotNotificationTarget();
		Utility.updateBrazeEnabled(true);
	}

	/**
	 * <pre>
	 * Show information dialog.
	 * @param message message.
	 * </pre>
	 */
	private void showInformationDialog(final String message) {
		// This reuses the system error dialog builder to show a plain message. Its button callback
		// only logs, and its dismiss listener does nothing, so validation errors never change
		// screen state.
		Dialog alertDialog = DialogHelper.createSystemErrorDialog(
				mActivity,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						DebugLog.logVerboseLogcat(TAG, "checkAndShowInformationDialogAutoTime() callback");
					}
				}
				, null
				, message);
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// do nothing
			}
		});
		alertDialog.show();
	}

	/**
	 * <pre>
	 * Show progress dialog.
	 * </pre>
	 */
	private void showProgressDialog() {
		// Each call replaces the loadingDialog reference. It is made non-cancelable so Back cannot
		// hide it while a request is pending, and the completion and error paths dismiss it and
		// null the field.
		loadingDialog = Utility.createProgressDialogFromResId(this, R.string.str_menu_item_creating_account);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

    /**
     * update the status of create button
     */
	private void updateCreateButtonState() {
	    // Username and password must both be non-empty after trimming, plus a field set chosen by
	    // region and type: in the special region, type 2 needs the email field; non-special type 2
	    // needs the phone; any other type needs email and confirm email. For example, a
	    // non-special phone user with "bob", "pw1" and "0901" enables the button.
	    if (getUsernameText().length()> 0 && getPasswordText().length()> 0) {
	        if (Utility.isSpecialRegion()) {
	            if (accountType == 2) {
                    if (getEmailText().length() > 0) {
                        enableCreateButton();
                        return;
                    }
                } else {
                    if (getEmailText().length() > 0 && getConfirmEmailText().length()> 0) {
                        enableCreateButton();
                        return;
                    }
                }
            } else {
                if (accountType == 2) {
                    if (getPhoneText().length()> 0) {
                        enableCreateButton();
                        return;
                    }
                } else {
                    if (getEmailText().length()> 0 && getConfirmEmailText().length()> 0) {
                        enableCreateButton();
                        return;
                    }
                }
            }
        }
	    disableCreateButton();
    }

	@Override
	public void afterTextChanged(Editable s) {
		if (Utility.isSpecialRegion()) {
			String text = getEmailText();
			int length = text.length();

			String TEL_PHONE_REGEX = "^[0-9][0-9]*$";
			Pattern telPhonePattern = Pattern.compile(TEL_PHONE_REGEX);
			Matcher matcher = telPhonePattern.matcher(text);

			// account type 1: email address, 2: phone number
			int str_id;
			int userAccountType;
			if (! matcher.matches() && ! text.isEmpty()) {
				str_id = R.string.str_cloud_signup_prompt_for_email_address_us;
				userAccountType = 1;
			} else {
				str_id = R.string.str_cloud_signup_prompt_for_phoneno;
				userAccountType = 2;
			}
			TextView tvPrompt = (TextView) findViewById(R.id.address_prompt);

            // The prompt text changes only for location code 1013. Other locations keep the
            // layout's text.
            if (Utility.isLocationCode1013(this)) {
                tvPrompt.setText(str_id);
            }

            // The field layout is reworked only when the length changes, and only on the first
            // non-empty input or when the inferred type flips.
            if (length != previousTextLength) {
				boolean isFirstInput = previousTextLength == 0;
                previousTextLength = length;

                if(length == 0) {
                    previousTextLength = 0;
                    // The watcher is removed before setText("") so clearing the confirm field does
                    // not re-enter afterTextChanged. It is added back only when email mode
                    // returns.
                    confirmEmailInput.removeTextChangedListener(this);
                    confirmEmailInput.setText("");
                    confirmEmailLayout.setVisibility(View.GONE);
                    alreadyRegistered = false;
                }
                else {
                    if (isFirstInput || userAccountType != accountType) {
                        previousTextLength = text.length();
                        accountType = userAccountType;

                        if(accountType == 2) {
                            confirmEmailInput.removeTextChangedListener(this);
                            confirmEmailInput.setText("");
                            confirmEmailLayout.setVisibility(View.GONE);
                            // Switching to phone hides the confirm field. alreadyRegistered then
                            // follows the regional URL configuration, as the non-special phone
                            // layout does in onCreate.
                            alreadyRegistered = Utility.isRegionalUrlsConfigured();
                        } else {
                            confirmEmailLayout.setVisibility(View.VISIBLE);
                            confirmEmailInput.addTextChangedListener(this);
                            alreadyRegistered = false;
                        }
                    }
                }
            }
		}
		// The button state is refreshed after every edit in every region, including edits that did
		// not change the layout.
		updateCreateButtonState();
	}

	@Override
    protected void onResume() {
        DebugLog.logInfo(TAG, "onResume() Start");
        super.onResume();

        // The button state is recomputed on resume so it matches whatever text the fields hold
        // when the screen returns.
        updateCreateButtonState();

        DebugLog.logInfo(TAG, "onResume() End");
    }
}
