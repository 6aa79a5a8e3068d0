/*
 * Lets the user replace the cloud account's e-mail address by typing a new address and a
 * confirmation copy, then submitting through the custom action-bar OK button. Both fields report
 * edits to this activity as a TextWatcher, which keeps the OK button and the okButtonEnabled flag
 * in step. A submit is validated and sent through MainController.updateCloudEmailAddress. The
 * outcome returns either at once as a nonzero code or later through
 * completeUpdateCloudEmailAddress. On success, moveToSelect2 asks the view controller for the next
 * screen and forwards the flow id, the address and any URL-scheme extras.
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
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;
import com.google.android.material.textfield.TextInputLayout;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.EMailVerificationAlarmManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Uses the progressDialog, emailAddress and requestId fields to carry state from the OK click to
 * the asynchronous completion callback.
 */
public class CloudChangeAddressActivity extends BaseActivity implements TextWatcher {
    /** ログタグ */
    private static final String TAG = DebugLog.describeClass(CloudChangeAddressActivity.class);
    /** 進捗ダイアログ */
    private AlertDialog progressDialog = null;
    /* (ui) New Address部分 Start */
    /** メールアドレス入力欄 */
    private EditText newAddressEditText = null;
    /**
     * The layout that wraps the new-address field; it is looked up in onCreate but nothing else
     * here reads it.
     */
    private TextInputLayout addressInputLayout = null;
    /* (ui) New Address部分 End */
    /* (ui) Confirm Address部分 Start */
    /** メールアドレス入力欄 */
    private EditText confirmAddressEditText = null;
    /* (ui) Confirm Address部分 End */
    public static String EXTRA_MOVE_FROM_CHANGE_PHONE_NUMBER =
            "move_from_change_phone_number_activity";
    /**
     * Mirrors whether custom button 1 is shown at full alpha; customActionBarButtonClickEvent
     * ignores clicks while it is false. It changes only when the button exists.
     */
    protected boolean okButtonEnabled = false;
    /**
     * Set only when OK is pressed, and later sent as the "email_address" extra. On the
     * subtitle-click path it is still null when moveToSelect2 runs.
     */
    private String emailAddress;

    /**
     * Holds the account type as it was before the request, so a failed request in a special region
     * can put it back.
     */
    private int requestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.logInfo(TAG, "onCreate() Start");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_change_address);
        View container = findViewById(R.id.container);
        Utility.applyWindowInsetsWithActionBar(container,this, true);
        ActionBar actionBar = this.getSupportActionBar();
        if(actionBar != null) {
            actionBar.setTitle(R.string.STRID_OMRONCONNECTA_0000_813);
            actionBar.setElevation(0);
            actionBar.setHomeAsUpIndicator(R.drawable.common_btn_close_am);
            actionBar.setDisplayHomeAsUpEnabled(true); //close Button
            //OK button
            createCustomActionBarButton(actionBar, R.string.STRID_OMRONCONNECTA_0000_654, 1, false);
            //Disable OK button by default
            setEnabledCustomActionBarButton(1, 0.3f);
        }
        // 入力途中の文字入力時の処理
        /* メールアドレス入力欄リスナー設定 */
        newAddressEditText = findViewById(R.id.cloud_input_new_address_edittext);
        // Both fields share this watcher, so an edit to either re-evaluates the OK button.
        newAddressEditText.addTextChangedListener(this);
        addressInputLayout = findViewById(R.id.input_address_layout);

        confirmAddressEditText = findViewById(R.id.cloud_input_confirm_address_edittext);
        confirmAddressEditText.addTextChangedListener(this);
        // Returning false from onCreateActionMode stops the selection action mode from starting.
        // The confirmation field therefore offers no selection copy or paste menu.
        confirmAddressEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });

        // When this flag is set, the subtitle, the second subtitle and the current-address view
        // are hidden and other texts are used. Otherwise the stored address is shown, plus a
        // region-dependent subtitle.
        Intent intent = getIntent();
        boolean isMoveFromChangePhone = intent.getBooleanExtra(EXTRA_MOVE_FROM_CHANGE_PHONE_NUMBER, false);
        TextView subtitle = findViewById(R.id.subtitle_text_view_for_change_address);
        TextView subtitle2 = findViewById(R.id.change_phone_address_subtitle);
        TextView address = findViewById(R.id.address_textview);
        if(isMoveFromChangePhone) {
            subtitle.setVisibility(View.GONE);
            TextView changePhone = findViewById(R.id.change_phone_subtitle);
            changePhone.setText(R.string.STRID_OMRONCONNECTA_0000_405);
            newAddressEditText.setHint(R.string.STRID_OMRONCONNECTA_0000_813);
            subtitle2.setVisibility(View.GONE);
            address.setVisibility(View.GONE);
        }else {
            String mAddress = SettingManager.getInstance().getCloudSetting(mActivity).getEmailAddress();
            if (mAddress != null) {
                // This appends rather than replaces, so any text the layout already holds stays in
                // front of the stored address.
                address.append(mAddress);
            }
            if(Utility.isSpecialRegion()) {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utility.disableViewTemporarily(v);
                        // This leaves through moveToSelect2 with event 4 and the change-address
                        // flag, without submitting anything. It then finishes this screen itself,
                        // because moveToSelect2 finishes only when a return URI is present.
                        moveToSelect2(4, true);
                        finish();
                    }
                });
            }else {
                subtitle.setVisibility(View.GONE);
            }
        }

        DebugLog.logInfo(TAG, "onCreate() End");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This re-checks both fields on each resume, so the button state matches whatever text the
        // fields hold when the screen returns.
        updateOkButtonState();
    }

    /**
     * (ui)「OK」ボタンクリックイベント。<br>
     * <ul>
     * <li>メールアドレスのチェックを行います。<br>
     * 入力チェックで正常の場合はクラウドサーバにアドレスの変更を依頼します。<br>
     * </li>
     */
    @Override
    protected void customActionBarButtonClickEvent() {
        DebugLog.logUser(TAG, "customButtonClickEvent() Start");
        // The guard matters because the button is only dimmed when disabled, so clicks can still
        // arrive while either field is empty.
        if (okButtonEnabled) {
        emailAddress = getNewAddress();

            if (!validateAddress(emailAddress)) {
            // 入力チェックエラーの場合
            return;
        }

            showProgressDialog();

            // For special regions, the current account type is saved in requestId and type 1 is
            // set before the request. Both failure paths restore the saved value.
            if (Utility.isSpecialRegion()) {
                requestId = Utility.getAccountType();
                SettingManager.getInstance().setAccountType(mActivity, 1);
            }

        // メールアドレス変更依頼
            int cloudMessageCode = MainController.getInstance(getApplicationContext()).updateCloudEmailAddress(emailAddress);

            // A nonzero return means the request failed before going out, so cleanup happens here.
            // A zero return leaves the progress dialog up until completeUpdateCloudEmailAddress is
            // called.
            if(cloudMessageCode != 0) {
                if (Utility.isSpecialRegion()) {
                    SettingManager.getInstance().setAccountType(mActivity, requestId);
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Stores the error code in mSystemErrorCode so that okClickListener and
                // detailsClickListener can read it later.
                mSystemErrorCode = SystemErrorCode.toErrorCode(cloudMessageCode);
                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 1);
                showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
            }

        }
        DebugLog.logUser(TAG, "customButtonClickEvent() End");
    }

    private boolean validateAddress(String address) {
        // The length bounds come from integer resources and are inclusive, and they apply to the
        // trimmed new address. A too-short or too-long address shows the length message, even if
        // the two fields also differ.
        if ((address.length() >= getResources().getInteger(R.integer.min_limit_address)) && (address.length() <= getResources().getInteger(R.integer.max_limit_address))) {
            if (!isMatching(getNewAddress(), getConfirmAddress())) {
                // 入力チェックエラーのダイアログ表示
                showErrorDialog(getString(R.string.STRID_OMRONCONNECTA_0000_871));
                return false;
            }
            return true;
        } else {
            // Builds the length message by filling the format resource with the field label and
            // the minimum and maximum limits.
            String message = String.format(
                    getString(R.string.STRID_OMRONCONNECTA_0000_817),
                    getString(R.string.STRID_OMRONCONNECTA_0000_813),
                    getResources().getInteger(R.integer.min_limit_address),
                    getResources().getInteger(R.integer.max_limit_address));
            // 入力チェックエラーのダイアログ表示
            showErrorDialog(message);

            return false;
        }
    }

    private boolean isMatching(String newAddress, String confirmAddress) {
        if(newAddress.equals(confirmAddress)){
            return true;
        }
        return false;
    }

    private String getNewAddress() {
        // The text is trimmed after the emptiness check. Input of only spaces therefore yields ""
        // and length 0, which keeps the OK button disabled.
        if (TextUtils.isEmpty(newAddressEditText.getText().toString())) return "";
        return newAddressEditText.getText().toString().trim();
    }

    private String getConfirmAddress() {
        if (TextUtils.isEmpty(confirmAddressEditText.getText().toString())) return "";
        return confirmAddressEditText.getText().toString().trim();
    }

    private void showErrorDialog(final String message) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logVerboseLogcat(TAG, "checkAndShowInformationDialogAutoTime() callback");
            }
        };

        // The dialog is not stored, and its listeners only log or do nothing. Dismissing it just
        // returns the user to the form.
        Dialog dialog = DialogHelper.createSystemErrorDialog(mActivity, listener, null, message);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        dialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateOkButtonState();
    }

    private void updateOkButtonState() {
        // Both trimmed fields must be non-empty to enable OK. Whether they match and whether their
        // length is valid is checked only when OK is pressed.
        if(((getNewAddress().length()) > 0) &&
                ((getConfirmAddress().length()) > 0)){
            enableOkButton();
        }else {
            disableOkButton();
        }
    }

    private void disableOkButton() {
        // If button 1 was never created, neither the alpha nor the flag changes, and
        // okButtonEnabled keeps its previous value.
        if (isSetCustomActionBarButton(1)) {
            setEnabledCustomActionBarButton(1, 0.3f);
            okButtonEnabled = false;
        }
    }

    private void enableOkButton(){
        if (isSetCustomActionBarButton(1)) {
            setEnabledCustomActionBarButton(1, 1.0f);
            okButtonEnabled = true;
        }
    }

    /**
     * 「OK」ボタンクリックイベントリスナ。<br>
     */
    private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logUser(TAG, "onClick() Start - OK Button Clicked");
            DebugLog.logUser(TAG, "onClick() - error code : " + mSystemErrorCode);
            // クリックされたダイアログを呼び出してOKをコールする
            dialog.dismiss();
            switch (mSystemErrorCode) {
                default:break;
            }
            DebugLog.logUser(TAG, "onClick() End - OK Button Clicked");
        }
    };

    @Override
    public void completeUpdateCloudEmailAddress(ResultInfo resultInfo) {
        // The progress dialog is cleared before anything else, so it goes away on both the error
        // and success paths.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (resultInfo.getResultCode() != 0) {// ERROR

            if (Utility.isSpecialRegion()) {
                SettingManager.getInstance().setAccountType(mActivity, requestId);
            }

            // The error dialog is built inside runOnUiThread, so it is created on the UI thread
            // whichever thread delivers this callback.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mSystemErrorCode = SystemErrorCode.toErrorCode(resultInfo
                            .getResultCode());
                    AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 2);
                    // When the region config has an FAQ entry for this error code, the dialog gets
                    // a details button that opens the FAQ. When the entry is null or empty, the
                    // dialog offers only OK.
                    String faqId = ConfigManager.getInstance().getRegionCommonConfig().getErrorFaqUrl(mSystemErrorCode);
                    if ((faqId == null) || faqId.isEmpty()) {
                        // 無いものはエラー通知のみ
                        showSystemErrorDialog(mSystemErrorCode, resultInfo.getDetailInfo(),
                                okClickListener, null);

                    } else {
                        // 有るものはFAQ遷移ボタン付き
                        showSystemErrorDialog(mSystemErrorCode, resultInfo.getDetailInfo(),
                                detailsClickListener, okClickListener);
                    }
                }
            });

            return;
        }

        // On success, e-mail verification tracking starts and the event counter is reset.
        // Navigation then uses event 3 when isNeedEmailVerification2 is true, and event 2
        // otherwise.
        EMailVerificationAlarmManager.getInstance().startVerification();
        TrackingUtility.sendFirebaseEventReset();
        // アドレスが変更された場合、メール認証待ち画面へ遷移します。
        if (Utility.isNeedEmailVerification2(mActivity)) {
            moveToSelect2(3, false);
        } else {
            moveToSelect2(2, false);
        }
    }

    private void moveToSelect2(int eventId, boolean isMoveFromChangeAddress) {
        DebugLog.logVerboseLogcat(TAG, "moveToSelect() Start. eventId = " + eventId);

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Screen 110 together with the flow id and event id picks the next screen. A result of -1
        // means there is nowhere to go, so the activity just closes.
        int nextScreenId = mViewController.getMoveToActivity2(mActivity, 110, getFlowId(), eventId);
        if (nextScreenId == -1) {
            finish();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("flow_id", getFlowId());
        intent.putExtra("email_address", emailAddress); // Email Address
        // Every extra below is added before openScreenWithIntent. Anything added after that call
        // would not reach the next screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String returnUrl = null;
        boolean bIsUrlScheme = false;
        Intent cloudIntent = getIntent();
        // The is_urlscheme flag and RETURN_URI are copied from this activity's own launch intent,
        // so a URL-scheme flow keeps its return target across screens.
        if (cloudIntent != null) {
            bIsUrlScheme = cloudIntent.getBooleanExtra("is_urlscheme", false);
            returnUrl = cloudIntent.getStringExtra("RETURN_URI");
        }
        intent.putExtra("is_urlscheme", bIsUrlScheme);
        if (!TextUtils.isEmpty(returnUrl)) {
            intent.putExtra("RETURN_URI", returnUrl);
        }
        // アドレス変更済みフラグをセット
        intent.putExtra("ADDRESS_CHANGED", true);
        // This marker is set only for the subtitle path, and it tells the telephone-number screen
        // that it was reached from here.
        if(isMoveFromChangeAddress) {
            intent.putExtra(CloudChangeTelNumberActivity.moveFromChangeAddressKey, true);
        }
        mViewController.openScreenWithIntent(mActivity, nextScreenId, intent);

        // After a navigation, this activity finishes itself only when a return URI exists;
        // otherwise it stays on the back stack.
        if (!TextUtils.isEmpty(returnUrl)) {
            finish();
        }
    }

    /**
     * 「詳細ボタン」ボタンクリックイベントリスナ。<br>
     */
    private DialogInterface.OnClickListener detailsClickListener = new DialogInterface.OnClickListener() {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logUser(TAG, "onClick() Start - Details Button Clicked");
            // クリックされたダイアログを呼び出してOKをコールする
            dialog.dismiss();

            // Opens the FAQ for the error code that the failed update stored in mSystemErrorCode.
            moveToFaq(mSystemErrorCode);
            DebugLog.logUser(TAG, "onClick() End - Details Button Clicked");
        }
    };

    private void showProgressDialog() {
        progressDialog = Utility.createProgressDialogFromResId(this, R.string.STRID_OMRONCONNECTA_0000_36A);
        // The dialog cannot be cancelled, so the user cannot close it while a request is running.
        // Every outcome path dismisses it and sets the field back to null.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
