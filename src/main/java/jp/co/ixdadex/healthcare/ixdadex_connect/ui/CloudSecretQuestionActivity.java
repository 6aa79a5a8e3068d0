/*
 * Runs a screen where the user picks two secret questions from spinners and types an answer for
 * each, then creates a cloud account, updates the stored questions, or authenticates with the
 * questions plus an email address or phone number. onCreate reads the launching intent and flow id
 * to show exactly one submit button, and records it in currentButton and buttonMode. Every text
 * edit and each onResume call updateSubmitButtonState, which enables or dims that button. Each
 * click handler shows a progress dialog and calls MainController, treating a nonzero return as an
 * immediate failure. Later results arrive through the complete callbacks, which dismiss the dialog
 * and then either open the next screen through mViewController or show an error dialog.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;

import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.SecretQuestionLanguageConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class CloudSecretQuestionActivity extends OptionMenuActivity implements TextWatcher {
	private static final String logTag = DebugLog.getTag(CloudSecretQuestionActivity.class);
	/** Set when this screen is left, so the secret question flow starts again at its first question. */
	static boolean sIsMoveFirstSecretQuestion = false;

	/* okバタンクリックイベント */
	private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			DebugLog.action(logTag, "onClick() Start - OK Button Clicked");
			DebugLog.action(logTag, "onClick() - error code : " + mSystemErrorCode);
			dialog.dismiss();
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// Every error code falls through to default, so dismissal is the only action taken.
			switch (mSystemErrorCode) {
				default:
					break;
			}
			DebugLog.action(logTag, "onClick() End - OK Button Clicked");
		}
	};

	private EditText addressEditText, phoneEditText;
	private TextInputLayout phoneInputLayout;
	private Button updateQuestionButton, createAccountButton, mailAuthButton, phoneAuthButton;
	/**
	 * Filled from the launching intent's extras when the create button is clicked, and read later
	 * by the SMS confirmation dialog's OK handler.
	 */
	private String cloudUserName, cloudPassword, cloudAddress, cloudPhone;
	private TextView titleText, descriptionText, messageText, descriptionLabel, addressLabel;
	private TextInputLayout addressInputLayout;
	LinearLayout mailLayout, phoneLayout;
	private LinearLayout addressLayout;
	/**
	 * Set for the authentication flow ids. Only showProgressDialog reads it, to choose the
	 * message.
	 */
	boolean phoneAuthFlow;

	/**
	 * Stays -1 until onCreate picks a mode: 1 create, 2 update questions, 3 mail authentication, 4
	 * phone authentication. updateSubmitButtonState always enables the button in mode 2 unless
	 * this is first boot.
	 */
	int buttonMode = -1;
	/**
	 * The single visible submit button for the chosen mode. disableSubmitButton and
	 * enableSubmitButton act only on this reference.
	 */
	private Button currentButton;
	EditText answer1EditText, answer2EditText;
	/**
	 * Loaded from Utility.getAccountType() in onCreate, where 2 selects the phone paths. In
	 * Utility.isSpecialRegion() the mail authentication click can overwrite it with 1 or 2 and
	 * save it.
	 */
	private int authType;
	private View backgroundView;

	/* First boot flag */
	boolean isFirstBoot;

	/**
	 * Holds at most one progress dialog. Each dismissal nulls it, which lets the many null checks
	 * skip a dialog that is already gone.
	 */
	private AlertDialog progressDialog = null;

    /**
     * Protected and false here; when true, the custom action bar button shows the progress dialog.
     */
    protected boolean showDialogOnCustomAction = false;

	/*初回登録フラグ--------------------*/
	boolean cloudCreate;

	/*秘密の質問関連--------------------*/
	private String question1, answer1, question2, answer2;
	/*秘密の質問----------------------*/
	private Spinner question1Spinner, question2Spinner;
	/**
	 * Keys are spinner positions. Key 0 holds a string resource name for the prompt row, and keys
	 * 1..n hold the raw comma-separated entries from the regional config, so a selected position
	 * maps straight back to its entry.
	 */
	private Map question1Options, question2Options;
	/**
	 * Starts at -1, so the first selection callback, which fires with position 0, counts as a
	 * change and clears the answer field.
	 */
	int lastQuestion1Position = -1;
	int lastQuestion2Position = -1;

	/* Click against Update Question Button */
	private View.OnClickListener updateQuestionClickListener = new View.OnClickListener() {
		// Validates that both spinners are past the prompt row and both trimmed answers are
		// non-empty; otherwise it shows error 225. A nonzero return from updateCloudSecretQuestion
		// is an immediate failure; success is reported through completeUpdateCloudSecretQuestion,
		// which dismisses the progress dialog.
		@Override
		public void onClick(View v) {

			DebugLog.action(logTag, "onClick Start - UpdateQuestion Button Clicked");
			Utility.disableViewTemporarily(v);
			// 入力値とバリデーション
			if ((question1Spinner.getSelectedItemPosition() <= 0) || (question2Spinner.getSelectedItemPosition() <= 0)
					|| (getAnswer1Value().length() <= 0) || (getAnswer2Value().length() <= 0)) {
				mSystemErrorCode = SystemErrorCode.toErrorCode(225);
				AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 2);
				showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
			}
			else {
				// Shown before the call because the result may arrive in the completion callback,
				// which expects to dismiss it.
				showProgressDialog();
				int result = MainController.getInstance2(getApplicationContext()).updateCloudSecretQuestion(getQuestion1Value(), getAnswer1Value(), getQuestion2Value(), getAnswer2Value());
				if (result != 0) {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					mSystemErrorCode = SystemErrorCode.toErrorCode(result);
					AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 1);
					showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
				}
			}
			DebugLog.action(logTag, "onClick End - UpdateQuestion Button Clicked");
		}
	};

	/* Click against Create Account Button */
	private View.OnClickListener createAccountClickListener = new View.OnClickListener() {
		// Needs the launching intent for the user name, password, address and phone extras; if
		// there is no intent it shows error 1000. Account type 2 goes through an SMS confirmation
		// dialog first, and every other type creates the account by email straight away.
		@Override
		public void onClick(View v) {
			DebugLog.action(logTag, "onClick() Start - CreateAccount Button Clicked");
			Utility.disableViewTemporarily(v);

			// Cloudアカウント作成
			Intent intent = getIntent();
			if (intent == null) {
                mSystemErrorCode = SystemErrorCode.toErrorCode(1000);
				AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 1);
				showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
				return;
			}
			cloudUserName = intent.getStringExtra("cloud_user_name");
			cloudPassword = intent.getStringExtra("cloud_password");
			cloudAddress = intent.getStringExtra("cloud_address");
			cloudPhone = intent.getStringExtra("cloud_phone");
			// Stored in fields rather than passed on, because showSendSmsDialog's OK listener
			// reads them after this handler has returned.
			question1 = getQuestion1Value();
			answer1 = getAnswer1Value();
			question2 = getQuestion2Value();
			answer2 = getAnswer2Value();
			if (CloudSecretQuestionActivity.this.authType == 2) {
				showSendSmsDialog();
			}
            else {
				showProgressDialog();
				int result = MainController.getInstance2(getApplicationContext()).createAccountWithEmailAddress(cloudUserName, cloudAddress, cloudPassword, question1, answer1, question2, answer2);
				if (result != 0) {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					mSystemErrorCode = SystemErrorCode.toErrorCode(result);
					AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 1);
					showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
				}
			}
			DebugLog.action(logTag, "onClick() End - CreateAccount Button Clicked");
		}
	};

	/* Click against Mail Auth Button */
	private View.OnClickListener mailAuthClickListener = new View.OnClickListener() {
		// In Utility.isSpecialRegion() the single address field can hold either kind of
		// identifier. A digits-only value such as "0123" sets authType 2. A value such as "+12-3",
		// made of digits with a leading plus or dashes, is rejected with 5002. Anything else, such
		// as "a@b", sets authType 1. The choice is saved through updateAccountType. Outside that
		// region the authType loaded in onCreate is used unchanged.
		@Override
		public void onClick(View v) {
			DebugLog.action(logTag, "mailAuthenticationDialog onClick() Start Clicked");
			Utility.disableViewTemporarily(v);
			int result;

			/*
			 * Check the string whether it is phone number or
			 * e-mail address.
			 */
			String address = getAddressValue();
			if (Utility.isSpecialRegion()) {
				Pattern pattern = Pattern.compile("^[0-9][0-9]*$");
				Matcher matcher = pattern.matcher(address);
				if (matcher.matches()) {
					authType = 2;
				}
                else {
					pattern = Pattern.compile("^[\\+]*[0-9][0-9\\-]*$");
					matcher = pattern.matcher(address);
					if (Utility.isSpecialRegion() && matcher.matches()) {
						mSystemErrorCode = 5002;
						AnalyticsUtil.sendUnexpectedError(5002, logTag, 1);
						showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
						return;
					}
                    else {
					authType = 1;
					}
				}
				SettingManager.getInstance().updateAccountType(mActivity, authType);
			}

			showProgressDialog();

			// Phone normalization: the input is trimmed, one leading "0" is dropped, and the
			// regional config's getPageTitle() value is prepended. For example "0123" and "123"
			// both become that value followed by "123". The phone goes as the sixth argument with
			// null email; the email path passes the address fifth and null sixth.
			if (authType == 2) {
				/* Normalize the phone number string */
				address = address.trim();
				if (address.substring(0, 1).equals("0")) {
					address = address.substring(1, address.length());
					address = ConfigManager.getInstance().getRegionalConfig().getPageTitle() + address;
				}
                else {
				address = ConfigManager.getInstance().getRegionalConfig().getPageTitle() + address;
				}
				result = MainController.getInstance2(getApplicationContext()).authenticationCloudSecretQuestion(getQuestion1Value(), getAnswer1Value(), getQuestion2Value(), getAnswer2Value(), null, address);
			}
            else {
				result = MainController.getInstance2(getApplicationContext()).authenticationCloudSecretQuestion(getQuestion1Value(), getAnswer1Value(), getQuestion2Value(), getAnswer2Value(), address, null);
			}
			if (result != 0) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				mSystemErrorCode = SystemErrorCode.toErrorCode(result);
				AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 1);
				showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
			}
			DebugLog.action(logTag, "mailAuthenticationDialog onClick() End Clicked");
		}
	};

	/* Click against Phone Auth Button */
	private View.OnClickListener phoneAuthClickListener = new View.OnClickListener() {
		// An empty phone field skips the server call and goes straight to the completion callback
		// with code 223, which dismisses the progress dialog shown just above and displays the
		// error. Otherwise the phone is normalized like the mail path before authenticating.
		@Override
		public void onClick(View v) {
			DebugLog.action(logTag, "PhoneAuthenticationDialog onClick() Start Clicked");
			Utility.disableViewTemporarily(v);
			showProgressDialog();
			String phone = getPhoneValue();
			if (phone.isEmpty()) {
				completeAuthenticationCloudSecretQuestion(new ResultInfo(223, null));
				return;
			}
			phone = phone.trim();
			// Drops one leading zero and prefixes the regional config's getPageTitle() value, the
			// same rule as the mail and SMS paths.
			if (phone.substring(0, 1).equals("0")) {
				phone = phone.substring(1, phone.length());
				phone = ConfigManager.getInstance().getRegionalConfig().getPageTitle() + phone;
			} else {
				phone = ConfigManager.getInstance().getRegionalConfig().getPageTitle() + phone;
			}
			int result = MainController.getInstance2(getApplicationContext()).authenticationCloudSecretQuestion(getQuestion1Value(), getAnswer1Value(), getQuestion2Value(), getAnswer2Value(), null, phone);
			if (result != 0) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				mSystemErrorCode = SystemErrorCode.toErrorCode(result);
				AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 1);
				showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
			}
			DebugLog.action(logTag, "PhoneAuthenticationDialog onClick() End Clicked");
		}
	};

	@Override
	protected void customActionBarButtonClickEvent() {
		DebugLog.action(logTag, "customButtonClickEvent() Start");
        if(showDialogOnCustomAction) {
            showProgressDialog();
        }
		DebugLog.action(logTag, "customButtonClickEvent() End");
	}

	private void disableSubmitButton() {
		// Dimmed to 30% opacity as well as disabled, so the user can see the button will not
		// respond.
		currentButton.setEnabled(false);
		currentButton.setAlpha(0.3f);
	}

	private void enableSubmitButton() {
		currentButton.setEnabled(true);
		currentButton.setAlpha(1f);
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateSubmitButtonState();
	}

	/**
	 * Splits the two comma-separated question lists from the regional config. For example "a,b,c"
	 * gives {0: prompt key, 1: a, 2: b, 3: c}. The map sizes set the spinner array sizes in
	 * onCreate, so this must run before the spinners are built. An empty config string splits to
	 * one empty entry, so the map still has two keys.
	 */
	private void loadQuestionOptions() {
		String q1 = null, q2 = null;
		RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
		q1 = regionalConfig.getPrimaryText();
		q2 = regionalConfig.getSecondaryText();
		String[] arrQ1 = q1.split(",");
		String[] arrQ2 = q2.split(",");
		question1Options = new HashMap();
		question1Options.put(0, "msg0020486");
		for (int i = 0; i < arrQ1.length; i++) {
			question1Options.put(i + 1, arrQ1[i]);
		}
		question2Options = new HashMap();
		question2Options.put(0, "msg0020488");
		for (int i = 0; i < arrQ2.length; i++) {
			question2Options.put(i + 1, arrQ2[i]);
		}
		DebugLog.lifecycle(logTag, "onCreate() End");
	}


	@Override
	public void onRestart() {
		DebugLog.lifecycle(logTag, "onRestart() Start");
		super.onRestart();

		// When the remove flag has been set, returning to this screen clears the flag and closes
		// the screen instead of showing it again.
		if (mActivityRemoveFlag != null && mActivityRemoveFlag.isRemoveFlagSet()) {
			mActivityRemoveFlag.setRemoveFlag(false);
			finish();
		}

		DebugLog.lifecycle(logTag, "onRestart() End");
	}

	/**
	 * Required by TextWatcher but unused; all handling happens in afterTextChanged.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Returns the trimmed text, or "" when the field is empty. A whitespace-only value also ends
	 * up as "" after the trim, so length checks treat it as empty.
	 */
	private String getAddressValue() {
		DebugLog.detail(logTag, "getAddress() =  " + addressEditText.getText().toString().trim());
		if (TextUtils.isEmpty(addressEditText.getText().toString())) {
			return "";
		}
		return addressEditText.getText().toString().trim();
	}

	/**
	 * The emptiness check runs on trimmed text, so an answer made only of spaces is reported as ""
	 * and fails validation.
	 */
	private String getAnswer1Value() {
		DebugLog.detail(logTag, "getAnswer2() length =  " + answer1EditText.getText().toString().trim().length());
		if (TextUtils.isEmpty(answer1EditText.getText().toString().trim())) {
			return "";
		}
		return answer1EditText.getText().toString().trim();
	}

	private String getAnswer2Value() {
		DebugLog.detail(logTag, "getAnswer2() length =  " + answer2EditText.getText().toString().trim().length());
		if (TextUtils.isEmpty(answer2EditText.getText().toString().trim())) {
			return "";
		}
		return answer2EditText.getText().toString().trim();
	}

	private String getPhoneValue() {
		DebugLog.detail(logTag, "getPhone() =  " + phoneEditText.getText().toString().trim());
		if (TextUtils.isEmpty(phoneEditText.getText().toString())) {
			return "";
		}
		return phoneEditText.getText().toString().trim();
	}

	/**
	 * Returns the raw config entry for the selected position, not the localized label the spinner
	 * displays. At position 0 it returns the prompt's resource key, which is why callers check for
	 * a position above 0 first.
	 */
	private String getQuestion1Value() {

		DebugLog.detail(logTag, "getQuestion1() =  " + question1Spinner.getSelectedItemPosition());
		DebugLog.detail(logTag, "getQuestion1() =  " + question1Options.get(question1Spinner.getSelectedItemPosition()));
		return (String) question1Options.get(question1Spinner.getSelectedItemPosition());
	}

	private String getQuestion2Value() {
		DebugLog.detail(logTag, "getQuestion2() =  " + question2Spinner.getSelectedItemPosition());
		DebugLog.detail(logTag, "getQuestion2() =  " + question2Options.get(question2Spinner.getSelectedItemPosition()));
		return (String) question2Options.get(question2Spinner.getSelectedItemPosition());
	}

	/**
	 * Screen 3 follows phone account creation and screen 2 follows email creation. The next
	 * activity id comes from mViewController given 115, the flow id and the screen, and -1 means
	 * there is nothing to open, so this screen closes. Otherwise the new intent carries flow_id,
	 * activity_id 102, create_account_state, and the is_urlscheme and is_after_initialize flags
	 * copied from the calling intent, each defaulting to false.
	 */
	private void goToNextFlow(int screen) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		int nextActivityId = mViewController.getMoveToActivity2(mActivity, 115, getFlowId(), screen);
		if (nextActivityId == -1) {
			finish();
		}
        else {

		Intent intent = new Intent();
		intent.putExtra("flow_id", getFlowId());
		intent.putExtra("activity_id", 102);
		intent.putExtra("create_account_state", true);
		// Outside the create or sign-in flows the back stack is cleared, so the next screen
		// becomes the root of a new task.
		if (!Utility.isCreateOrSignInFlow2(getFlowId())) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		Intent callIntent = getIntent();
		boolean is_urlscheme = false;
		boolean is_after_initialize = false;
		if (callIntent != null) {
			is_urlscheme = callIntent.getBooleanExtra("is_urlscheme", false);
			is_after_initialize = callIntent.getBooleanExtra("is_after_initialize", false);
		}
		intent.putExtra("is_urlscheme", is_urlscheme);
		intent.putExtra("is_after_initialize", is_after_initialize);
		mViewController.openScreenWithIntent(mActivity, nextActivityId, intent);
	}
	}

	private void setSpinnerItems(Spinner spinner, String[] items) {

		ArrayAdapter<String> adapter = new ArrayAdapter<>(CloudSecretQuestionActivity.this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	/**
	 * The default message covers phone account creation and the authentication flows. Email
	 * account creation uses msg0020483, and update mode, which is not a create and not
	 * phoneAuthFlow, uses msg0020539. The dialog cannot be cancelled, so it stays until code
	 * dismisses it.
	 */
	private void showProgressDialog() {
		int message = R.string.msg0020565;
		if (cloudCreate) {
			if (authType != 2) {
				message = R.string.msg0020483;
			}
		}
        else {
			if (!phoneAuthFlow) {
				message = R.string.msg0020539;
			}
		}
		progressDialog = Utility.createProgressDialogFromResId(this, message);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * The OK handler requires cloudPhone to be all digits and at least cloud_register_tel_size
	 * long, otherwise it shows 5002. It then normalizes the number with the regional prefix and
	 * creates the account by phone. The confirmation dialog is dismissed only when the immediate
	 * call returns 0, so after a failure it stays open for another try. Cancel just dismisses it.
	 */
	private void showSendSmsDialog() {
		AlertDialog sendSmsDialog = DialogHelper.createCloudSmsSendDialog(this, DialogHelper.buildTitleBodyFromResourceTitle(this, R.string.msg0020541, cloudPhone),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DebugLog.action(logTag, "sendSmsDialog onClick() Start Clicked");
						/*
						 * 電話番号のバリデーションチェック
						 */
						if (!Utility.isDigitsString(cloudPhone) || cloudPhone.length() < getResources().getInteger(R.integer.cloud_register_tel_size)) {
							AnalyticsUtil.sendUnexpectedError(5002, logTag, 4);
							showSystemErrorDialog(5002, null, okClickListener, null);
							return;
						}
						String tel = cloudPhone;
						tel = tel.trim();
						if (tel.substring(0, 1).equals("0")) {
							tel = tel.substring(1, tel.length());
							tel = ConfigManager.getInstance().getRegionalConfig().getPageTitle() + tel;
						} else {
							tel = ConfigManager.getInstance().getRegionalConfig().getPageTitle() + cloudPhone;
						}

						showProgressDialog();
						int result = MainController.getInstance2(getApplicationContext()).createAccountWithPhoneNo(cloudUserName, tel, cloudPassword, question1, answer1, question2, answer2);

						if (result != 0) {
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							mSystemErrorCode = SystemErrorCode.toErrorCode(result);
							AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 5);
							showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
						}
                        else {
							dialog.dismiss();
						}

						DebugLog.action(logTag, "sendSmsDialog onClick() End Clicked");
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DebugLog.action(logTag, "sendSmsDialog onDismiss() Start Clicked");
						dialog.dismiss();
						DebugLog.action(logTag, "sendSmsDialog onDismiss() End Clicked");
					}
				});
		sendSmsDialog.show();
	}

	/**
	 * In update mode outside first boot the button is always enabled, because its click handler
	 * validates. In the authentication flows both questions and answers are needed, plus a
	 * non-empty phone when authType is 2 outside the special region, or a non-empty address
	 * otherwise. In creation or first boot only the questions and answers are needed. For example,
	 * in mail authentication with everything filled but an empty address, the button stays
	 * disabled.
	 */
	private void updateSubmitButtonState() {
		if (buttonMode == 2 && !isFirstBoot) {
			enableSubmitButton();
			return;
		}

		if (!cloudCreate && !isFirstBoot) {
			if (authType == 2 && !Utility.isSpecialRegion()) {
				if ((question1Spinner.getSelectedItemPosition() <= 0) || (question2Spinner.getSelectedItemPosition() <= 0) || (getAnswer1Value().length() <= 0) || (getAnswer2Value().length() <= 0)) {
					disableSubmitButton();
					return;
				} else if (getPhoneValue().length() > 0) {
					enableSubmitButton();
					return;
				} else {
					disableSubmitButton();
					return;
				}
			} else if ((question1Spinner.getSelectedItemPosition() <= 0) || (question2Spinner.getSelectedItemPosition() <= 0) || (getAnswer1Value().length() <= 0) || (getAnswer2Value().length() <= 0)) {
				disableSubmitButton();
				return;
			} else if (getAddressValue().length() > 0) {
				enableSubmitButton();
				return;
			} else {
				disableSubmitButton();
				return;
			}
		} else if ((question1Spinner.getSelectedItemPosition() <= 0) || (question2Spinner.getSelectedItemPosition() <= 0) || (getAnswer1Value().length() <= 0) || (getAnswer2Value().length() <= 0)) {
			disableSubmitButton();
		} else {
			enableSubmitButton();
		}
	}

	@Override
	public void completeUpdateCloudSecretQuestion(final ResultInfo result) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (result.getResultCode() == 0) {

					DebugLog.detail(logTag, "completeUpdateCloudSecretQuestion() result.getResultCode() = " + result.getResultCode());
					progressDialog.dismiss();
					finish();
					DebugLog.info(logTag, "onClick() End - SendSMS Button Clicked");
				}
                else {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					DebugLog.detail(logTag, "completeUpdateCloudSecretQuestion() result.getResultCode() = " + result.getResultCode());
					mSystemErrorCode = SystemErrorCode.toErrorCode(result.getResultCode());
					AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 2);
					showSystemErrorDialog(mSystemErrorCode, result.getDetailInfo(), okClickListener, null);
				}
			}
		});
	}

	@Override
	public void completeCreateAccountWithPhoneNo(final ResultInfo result) {
		if (result.getResultCode() != 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					mSystemErrorCode = SystemErrorCode.toErrorCode(result.getResultCode());
					AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 3);
					showSystemErrorDialog(mSystemErrorCode, result.getDetailInfo(), okClickListener, null);
				}
			});
		}
        else {

			SettingManager.getInstance().setLinkedFlag(mActivity, true);
			CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(this);
			if (cloudSetting != null) {

				int status = cloudSetting.getStatus();
				if (status == -1) {
					SettingManager.getInstance().updateSetupStep2(this, 1);
				}
			}
			Intent intent = getIntent();
			if (intent != null) {
				String contentsUuid = intent.getStringExtra("contents_uuid_need_cloud");
				ContentsAppInfo info = Utility.findContentsAppInfo(contentsUuid);
				if (info == null) {
					DebugLog.warn(logTag, "contentsAppInfo is null");
				}
                else {
					String tag = Utility.buildDebugInfo(7, contentsUuid, true);
					MainController.getInstance2(mActivity).updateContentsInfo(mActivity, contentsUuid, true, info.getSourceKind(), tag);
				}
			}

			TrackingUtility.sendNotNotificationTarget();
			goToNextFlow(3);
		}
	}

	@Override
	public void completeCreateAccountWithEmailAddress(final ResultInfo result) {
		if (result.getResultCode() != 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					mSystemErrorCode = SystemErrorCode.toErrorCode(result.getResultCode());
					AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 2);
					showSystemErrorDialog(mSystemErrorCode, result.getDetailInfo(), okClickListener, null);
				}
			});
		}
        else {

			CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(mActivity);
			if (cloudSetting != null) {
				int status = cloudSetting.getStatus();
				if (status == 0 || status == 1) {
					SettingManager.getInstance().updateSetupStep2(mActivity, 2);
				}
			}

			TrackingUtility.sendNotNotificationTarget();
			goToNextFlow(2);
		}
	}

	@Override
	public void completeAuthenticationCloudSecretQuestion(final ResultInfo result) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				if (result.getResultCode() == 0) {
					DebugLog.detail(logTag, "completeUpdateCloudSecretQuestion() result.getResultCode() = " + result.getResultCode());
					// 画面遷移
					int nextActivityId = mViewController.getMoveToActivity2(mActivity, 115, getFlowId(), 4);
					if (nextActivityId == -1) {
						finish();
					}
                    else {
						Intent intent = new Intent();
						intent.putExtra("flow_id", getFlowId());
						Intent callIntent = getIntent();
						boolean is_urlscheme = false;
						boolean is_after_initialize = false;
						if (callIntent != null) {
							is_urlscheme = callIntent.getBooleanExtra("is_urlscheme", false);
							is_after_initialize = callIntent.getBooleanExtra("is_after_initialize", false);
						}
						intent.putExtra("is_urlscheme", is_urlscheme);
						intent.putExtra("is_after_initialize", is_after_initialize);
						if (Utility.isSpecialRegion() && authType == 2) {
							intent.putExtra("as_phone", true);
						}
						mViewController.openScreenWithIntent(mActivity, nextActivityId, intent);
					}
				}
                else {
					int resultCode = result.getResultCode();
					// Example: a result code of 207 becomes 223 before
					// SystemErrorCode.toErrorCode, so the user sees the 223 error.
					if (299 == resultCode || 207 == resultCode) {
						resultCode = 223;
					}
					DebugLog.detail(logTag, "completeUpdateCloudSecretQuestion() result.getResultCode() = " + result.getResultCode());
					DebugLog.detail(logTag, "completeUpdateCloudSecretQuestion() resultCode = " + resultCode);
					mSystemErrorCode = SystemErrorCode.toErrorCode(resultCode);
					AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 2);
					showSystemErrorDialog(mSystemErrorCode, result.getDetailInfo(), okClickListener, null);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DebugLog.lifecycle(logTag, "onCreate() Start");
		super.onCreate(savedInstanceState);

		// System back sets sIsMoveFirstSecretQuestion before closing, the same as the action bar
		// home button in onOptionsItemSelected.
		OnBackPressedCallback callback  = new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				DebugLog.action(logTag, "handleOnBackPressed() Start");
				//戻るボタン押下
				sIsMoveFirstSecretQuestion = true;
				finish();
				DebugLog.action(logTag, "handleOnBackPressed() End");
			}
		};
		getOnBackPressedDispatcher().addCallback(this, callback);

		//コンテンツ割り当て
		setContentView(R.layout.activity_secret_question);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.settingtopLayout), this, true);

		loadQuestionOptions();

		isFirstBoot = false;
		cloudCreate = false;
		phoneAuthFlow = false;

		Intent intent = getIntent();
		if (intent != null) {

			isFirstBoot = intent.getExtras().getBoolean("is_first_boot", false);
			cloudCreate = intent.getExtras().getBoolean("CLOUD_create", false);
		}
		DebugLog.info(logTag, "FirstBoot : " + isFirstBoot);
		// ActionbarのLogoとTitleを消去する。
		ActionBar actionbar = this.getSupportActionBar();
		if (actionbar != null) {

			actionbar.setTitle("");
			actionbar.setElevation(0f);
			// The up arrow appears only for flow 17 or first boot, the cases that land in update
			// mode below.
			if (getFlowId() == 17 || isFirstBoot == true) {

				actionbar.setHomeAsUpIndicator(R.drawable.selector_back);
				actionbar.setDisplayHomeAsUpEnabled(true);
			}
		}

		createAccountButton = (Button) findViewById(R.id.create_account_btn);
		createAccountButton.setVisibility(View.GONE);

		updateQuestionButton = (Button) findViewById(R.id.btn_update_question);
		updateQuestionButton.setVisibility(View.GONE);

		mailAuthButton = (Button) findViewById(R.id.btn_mail_auth_btn);
		mailAuthButton.setVisibility(View.GONE);

		phoneAuthButton = (Button) findViewById(R.id.btn_phone_auth_btn);
		phoneAuthButton.setVisibility(View.GONE);

		titleText = (TextView) findViewById(R.id.txt_title);
		descriptionText = (TextView) findViewById(R.id.txt_description);
		messageText = (TextView) findViewById(R.id.txt_message);

		mailLayout = (LinearLayout) findViewById(R.id.email_message);

		phoneLayout = (LinearLayout) findViewById(R.id.phone_message);

		descriptionLabel = (TextView) findViewById(R.id.secret_label);

		addressLabel = (TextView) findViewById(R.id.address_label);

		addressInputLayout = (TextInputLayout) findViewById(R.id.address);
		addressEditText = (EditText) findViewById(R.id.address_text);

		phoneInputLayout = (TextInputLayout) findViewById(R.id.phone);
		phoneEditText = (EditText) findViewById(R.id.phone_text);

		addressLayout = (LinearLayout) findViewById(R.id.address_layout);

		messageText.setText(getString(R.string.msg0020513) + getString(R.string.msg0021004));
		// このアカウントの種類を取得
		authType = Utility.getAccountType();

		int flowId = this.getFlowId();
		DebugLog.info(logTag, "FlowId =  " + flowId);
		// Account creation hides the description and shows only the create button, with different
		// text when authType is 2.
		if (cloudCreate) {
			// 初回登録
			descriptionText.setVisibility(View.GONE);
			createAccountButton.setVisibility(View.VISIBLE);
			if (authType == 2) {
				createAccountButton.setText(R.string.msg0020473);
			}

			currentButton = createAccountButton;
			buttonMode = 1;
			createAccountButton.setOnClickListener(createAccountClickListener);
		}
        else {

		// 起動設定
            if (flowId == 14 ||
                    flowId == 115 ||
                    flowId == 71 ||
                    flowId == 7 ||
                    flowId == 107 ||
                    flowId == 114) {

			// 質問登録  認証画面
            phoneAuthFlow = true;
            // Authentication flows: the special region uses one address field that accepts either
            // an email or a phone number, authType 2 shows the phone field, and every other type
            // shows the email field. Only these flows attach the text watcher to the address and
            // phone fields.
            messageText.setVisibility(View.GONE);
            addressEditText.addTextChangedListener(this);
            phoneEditText.addTextChangedListener(this);
            titleText.setText(R.string.msg0022021);
            if (Utility.isSpecialRegion()){
                mailLayout.setVisibility(View.VISIBLE);
                descriptionText.setText(R.string.msg0020122);
                mailAuthButton.setVisibility(View.VISIBLE);
                currentButton = mailAuthButton;
                buttonMode = 3;
                mailAuthButton.setOnClickListener(mailAuthClickListener);
                descriptionLabel.setText(R.string.msg0022588);
                addressLayout.setVisibility(View.VISIBLE);
                addressEditText.setHint(R.string.msg0022587);
                mailAuthButton.setText(R.string.msg0020540);
			}
            else if (authType == 2) {
                phoneLayout.setVisibility(View.VISIBLE);
                descriptionText.setText(R.string.msg0020578);
                phoneAuthButton.setVisibility(View.VISIBLE);
                currentButton = phoneAuthButton;
                buttonMode = 4;
                phoneAuthButton.setOnClickListener(phoneAuthClickListener);
			}
            else {
                mailLayout.setVisibility(View.VISIBLE);
                descriptionText.setText(R.string.msg0020502);
                mailAuthButton.setVisibility(View.VISIBLE);
                currentButton = mailAuthButton;
                buttonMode = 3;
                mailAuthButton.setOnClickListener(mailAuthClickListener);
			}
		}
            else if (getFlowId() == 17 || isFirstBoot) {
			// 設定画面から
			// 秘密の質問変更
            DebugLog.detail(logTag, "FLOW_ID_OTHERS_PERSONAL ");
            getResources();
             descriptionText.setVisibility(View.GONE);

			// Update mode replaces the layout background with plain white.
			backgroundView = findViewById(R.id.settingtopLayout);
			backgroundView.setBackground(null);
			backgroundView.setBackgroundColor(Color.WHITE);

			createAccountButton.setVisibility(View.GONE);

			updateQuestionButton.setVisibility(View.VISIBLE);
			currentButton = updateQuestionButton;
			buttonMode = 2;
			updateQuestionButton.setOnClickListener(updateQuestionClickListener);
		}
		}

        // If any code point in the inserted text falls in the listed ranges, the whole insertion
        // is refused by returning "", so pasting "ab😀" inserts nothing. Returning source accepts
        // the text unchanged. At the high half of a surrogate pair, codePointAt returns the full
        // supplementary code point, so the ranges above 0xFFFF are caught.
        InputFilter emojiFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Deletions arrive as an empty source and pass straight through.
				if (source.length() == 0) {
					DebugLog.detail(logTag, " emojifilter source = " + source);
					return source;
				}

				for (int i = 0; i < source.length(); i++) {
					int ck = Character.codePointAt(source, i);
					DebugLog.detail(logTag, " emojifilter codePoint = " + ck);
					if (ck == 0xa9 || ck == 0xae || ck == 0x203c || ck == 0x2049 || ck == 0x2122
							|| ck == 0x2139 || ck >= 0x2194 && ck <= 0x2199 || ck >= 0x21a9 && ck <= 0x21aa
							|| ck >= 0x231a && ck <= 0x231b || ck == 0x2328 || ck == 0x2388 || ck == 0x23cf
							|| ck >= 0x23e9 && ck <= 0x23f3 || ck >= 0x23f8 && ck <= 0x23fa
							|| ck == 0x24c2 || ck >= 0x25aa && ck <= 0x25ab || ck == 0x25b6
							|| ck == 0x25c0 || ck >= 0x25fb && ck <= 0x25fe || ck >= 0x2600 && ck <= 0x26ff
							|| ck >= 0x2700 && ck <= 0x27bf || ck >= 0x1f300 && ck <= 0x1f5ff
							|| ck >= 0x1f600 && ck <= 0x1f64f || ck >= 0x1f680 && ck <= 0x1f6ff || ck >= 0x1f900 && ck <= 0x1f9ff
							|| ck >= 0x1f000 && ck <= 0x1f10f || ck == 0x1f12f || ck >= 0x1f16c && ck <= 0x1f2ff) {
						return "";
					}
				}
				return source;
			}
		};
		answer1EditText = (EditText) findViewById(R.id.cloud_answer1_edittext);
		answer2EditText = (EditText) findViewById(R.id.cloud_answer2_edittext);
		answer1EditText.addTextChangedListener(this);
		answer2EditText.addTextChangedListener(this);
		// setFilters replaces any filters already on the field, so this filter becomes the only
		// one on each answer.
		answer1EditText.setFilters(new InputFilter[]{emojiFilter});
		answer2EditText.setFilters(new InputFilter[]{emojiFilter});
		SecretQuestionLanguageConfig sqlc = ConfigManager.getInstance().getSecretQuestionLanguageConfig();
		question1Spinner = (Spinner) findViewById(R.id.cloud_question1_spinner);

		/*
		 * Apply localization for 2 sub-question options
		 */
		// 1st sub-question options
		String[] strings1 = new String[question1Options.size()];
		// Row 0 is looked up as a string resource by the key name stored in the map. Rows 1..n are
		// localized through SecretQuestionLanguageConfig, and array index equals map key so
		// selections map back.
		strings1[0] = getString(getResources().getIdentifier((String) question1Options.get(0),
				"string", getPackageName()));

		for (int i = 1; i < question1Options.size(); i++)
			strings1[i] = Utility.getSecretQuestionForCurrentLang(sqlc, (String)(question1Options.get(i)));

		// 2nd sub-question options
		String[] strings2 = new String[question2Options.size()];
		strings2[0] = getString(getResources().getIdentifier((String) question2Options.get(0),
				"string", getPackageName()));
		for (int i = 1; i < question2Options.size(); i++)
			strings2[i] = Utility.getSecretQuestionForCurrentLang(sqlc, (String)(question2Options.get(i)));

		// Set an adapter for the 1st dropdown combo box
		setSpinnerItems(question1Spinner, strings1);

		// Register listener for 1st combo box
		question1Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView adapter, View parent, int position, long id) {
				DebugLog.action(logTag, "onItemSelected() Spinner 1 Start");

				// Switching to a different question clears its answer, so an answer typed for one
				// question is never sent with another. The first callback also clears it because
				// the position starts at -1.
				int before = lastQuestion1Position;
				DebugLog.detail(logTag, "mSpinner1.onItemSelected() before = " + before);
				lastQuestion1Position = question1Spinner.getSelectedItemPosition();
				DebugLog.detail(logTag, "mSpinner1.onItemSelected() mSelectedItem1 = " + lastQuestion1Position);
				int after = -1;
				DebugLog.detail(logTag, "mSpinner1.onItemSelected() after = " + after);
				if (before != lastQuestion1Position) {
					answer1EditText.setText("");
				}
				DebugLog.action(logTag, "onItemSelected() Spinner 1 End");
			}

			@Override
			public void onNothingSelected(AdapterView adapter) {
			}
		});

		question2Spinner = (Spinner) findViewById(R.id.cloud_question2_spinner);
		setSpinnerItems(question2Spinner, strings2);
		question2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView adapter, View parent, int position, long id) {
				DebugLog.action(logTag, "onItemSelected() Spinner 2 Start");

				// Same rule as the first spinner, applied to the second answer field.
				int before = lastQuestion2Position;
				DebugLog.detail(logTag, "mSpinner2.onItemSelected() before = " + before);
				lastQuestion2Position = question2Spinner.getSelectedItemPosition();
				DebugLog.detail(logTag, "mSpinner2.onItemSelected() mSelectedItem2 = " + lastQuestion2Position);
				int after = -1;
				DebugLog.detail(logTag, "mSpinner2.onItemSelected() after = " + after);
				if (before != lastQuestion2Position) {
					answer2EditText.setText("");
				}
				DebugLog.action(logTag, "onItemSelected() Spinner 2 End");
			}

			@Override
			public void onNothingSelected(AdapterView adapter) {
			}
		});

	}

	@Override
	protected void onDestroy() {
		// A first-boot instance always sets the restart flag when destroyed, whether it was left
		// by back, home or a completed flow.
		super.onDestroy();

		if (isFirstBoot)
			sIsMoveFirstSecretQuestion = true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		DebugLog.detail(logTag, "onOptionsItemSelected() item.getItemId() =  " + item.getItemId());

		DebugLog.action(logTag, "onOptionsItemSelected() Start");
		// The action bar home arrow behaves like system back: it sets the restart flag and closes
		// the screen.
		if (item.getItemId() == android.R.id.home) {
			DebugLog.action(logTag, "onOptionsItemSelected() Home(Back) Button Clicked");
			sIsMoveFirstSecretQuestion = true;
			finish();
			return true;
		}

		DebugLog.action(logTag, "onOptionsItemSelected() End");

		// 見つからなければ親のメソッドを呼ぶ
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
        DebugLog.lifecycle(logTag, "onResume() Start");
		super.onResume();
		// Gives the submit button its first state, since onCreate does not call this, and
		// refreshes it whenever the screen comes back.
		updateSubmitButtonState();
        DebugLog.lifecycle(logTag, "onResume() Start");
	}
}
