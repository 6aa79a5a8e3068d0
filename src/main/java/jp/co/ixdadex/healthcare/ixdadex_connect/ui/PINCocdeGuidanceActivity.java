/*
 * Screen that shows a pairing guidance page for the current equipment in a WebView, then collects
 * a six-digit numeric code before moving on. onCreate registers a back callback, sets the layout
 * and title, copies is_out_of_range from the launching intent, then calls createWebView, which
 * loads the URL from PairingGuidanceConfig and wires the Next button to showPinCodeDialog.
 * Confirming the dialog stores the code in mInputStruct.pinCode and goToNextScreen opens the next
 * screen for the current flow, while back and home go through goBackToPreviousScreen. A missing
 * URL or navigation to a URL that fails the allow-list check sets error 3014, whose OK handler
 * ends the app.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.PairingGuidanceConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.WebViewUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 *
 * 製品コードの入力画面
 *
 */
public class PINCocdeGuidanceActivity extends OptionMenuActivity {

    /**
     * Hides the parent's logTag; the static getLogTag below hides the parent's too, so listeners
     * declared here log under this class.
     */
    private static final String logTag = DebugLog.describeClass(PINCocdeGuidanceActivity.class);
    /**
     * Copied from the launching intent in onCreate and forwarded unchanged in both the back and
     * the next intents.
     */
    protected boolean isOutOfRange = false;


    /**
     * 簡易Webview表示
     */
    private void createWebView(){

        // Config is looked up by equipmentId; a null config and an empty or null guidance URL both
        // end in error 3014 and an early return, so the page is not loaded and the Next button
        // gets no listener.
        PairingGuidanceConfig  config = ConfigManager.getInstance()
                .getPairingGuidanceConfig(mInputStruct.equipmentId);
        String url = null;
        if (config != null) {

            url = config.getGuidanceJson();
        }
        if (url == null || url.isEmpty()) {
            DebugLog.logErrorMessage(logTag, "createWebView() getPinGuidanceInfo error");
            //コンフィグファイルの不正文字列エラーなのでエラーダイアログ
            mSystemErrorCode = 3014;
            AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 1);
            showSystemErrorDialog(mSystemErrorCode, null, errorOkListener, null);
            return;
        }

        // webview load
        final WebView myWebView = (WebView) findViewById(R.id.web_view);
        DebugLog.logUser(logTag, "webview load url :" + url);
        myWebView.getSettings().setAllowFileAccess(true);

        // Both overloads apply the same check, one taking a WebResourceRequest and one a plain URL
        // string; returning true cancels the navigation after the error dialog is shown.
        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if(WebViewUtil.isWhiteListUrl2(request.getUrl().toString()) == false) {
                    //ホワイトリスト以外は表示しない
                    mSystemErrorCode = 3014;
                    AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 1);
                    showSystemErrorDialog(mSystemErrorCode, null, errorOkListener, null);
                    return true;
                }
                return false;
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(WebViewUtil.isWhiteListUrl2(url) == false) {
                    //ホワイトリスト以外は表示しない
                    mSystemErrorCode = 3014;
                    AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 1);
                    showSystemErrorDialog(mSystemErrorCode, null, errorOkListener, null);
                    return true;
                }
                return false;
            }

        });

        myWebView.loadUrl(url);

        // Next Button
        Button btnNext = (Button) findViewById(R.id.btn_next);
        if (btnNext != null) {
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.disableViewTemporarily(view);
                    // The code is asked for only from the Next button, and it is saved only once
                    // the dialog is confirmed.
                    showPinCodeDialog();
                }
            });
        }

    }


    /**
     * Go back to previous screen.
     */
    private void goBackToPreviousScreen() {
        final ViewController ctrl = mViewController;
        final Activity activity = mActivity;
        final int flowId = getFlowId();
        // Same arguments as in goToNextScreen except the last one, 0 here and 2 there.
        final int activityId = ctrl.getMoveToActivity2(activity,
                17,
                flowId,
                0);
        // When no target is found nothing opens here; the back callback still calls finish
        // afterwards.
        if (activityId != -1) {
            final Intent cancelIntent = new Intent();
            // CLEAR_TOP makes a launch of an activity already in the task remove the activities
            // above it instead of stacking a new copy.
            cancelIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            cancelIntent.putExtra("flow_id", getFlowId());
            cancelIntent.putExtra("input_user_information", getInputUserInformation());
            cancelIntent.putExtra("is_out_of_range", isOutOfRange);
            // Sent as the string "-1", not an int, so the receiver has to read it with
            // getStringExtra.
            cancelIntent.putExtra("tutorial_page_count", Integer.toString(-1));

            boolean isUrlSchemeEntryProvider = false;
            Intent intent = getIntent();
            if (intent != null) { //URLスキームからの起動の判定
                isUrlSchemeEntryProvider = intent.getBooleanExtra("is_urlscheme", false);
            }
            cancelIntent.putExtra("is_urlscheme", isUrlSchemeEntryProvider);

            ctrl.openScreenWithIntent(activity, activityId, cancelIntent);
        }

    }

    /**
     * Go to next screen.
     */
    private void goToNextScreen() {
        DebugLog.logUser(PINCocdeGuidanceActivity.logTag, "onClick() Start - Next Button Clicked");
        int activity = -1;
        final Intent intent = new Intent();

        intent.putExtra("flow_id", getFlowId());
        intent.putExtra("input_user_information", getInputUserInformation());
        intent.putExtra("is_out_of_range", isOutOfRange);

        activity = mViewController.getMoveToActivity2(mActivity, 17,
                                                              getFlowId(),
                                                              2);
        // No target for this flow means this screen simply closes, with no next screen opened.
        if (activity == -1) {
            finish();
        } else {
            boolean isUrlSchemeEntryProvider = false;
            Intent getIntent = getIntent();
            if (getIntent != null) { //URLスキームからの起動の判定
                isUrlSchemeEntryProvider = getIntent.getBooleanExtra(
                        "is_urlscheme", false);
            }
            intent.putExtra("is_urlscheme",
                    isUrlSchemeEntryProvider);
            mViewController.openScreenWithIntent(mActivity, activity, intent);
        }
        DebugLog.logUser(PINCocdeGuidanceActivity.logTag, "onClick() End - Next Button Clicked");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Enabled from the start; back navigates to the previous screen and then finishes this
        // one.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(getLogTag(), "handleOnBackPressed() Start");
                goBackFromActivity(PINCocdeGuidanceActivity.this);
                finish();
                DebugLog.logUser(getLogTag(), "handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        setContentView(R.layout.pincode_guidance);
        // Must come after setContentView, since the container view is found in the inflated
        // layout.
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(2131952369);
        }
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to false when the extra is missing.
            boolean isOutOfRange = intent.getBooleanExtra("is_out_of_range", false);
            this.isOutOfRange = isOutOfRange;
        }
        // Runs last because it needs the web view and Next button from the layout set above.
        createWebView();
    }

    /**
    * 前の画面に戻る
    */
    static void goBackFromActivity(PINCocdeGuidanceActivity activity)
    {
        // Static entry to the private back navigation, used by the back callback.
        activity.goBackToPreviousScreen();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.logUser(getLogTag(), "onOptionsItemSelected() Start");
        // Home runs the back navigation here and then the superclass handles home as well, which
        // finishes this screen unless it is a PairingGuidanceActivity.
        if (item.getItemId() == android.R.id.home) {
            goBackToPreviousScreen();
        }
        DebugLog.logUser(getLogTag(), "onOptionsItemSelected() End");
        return super.onOptionsItemSelected(item);
    }

    /**
     * OptionMenuActivity calls this when the launching intent carries no device_id extra.
     */
    public int getDeviceId () {
        return mInputStruct.equipmentId;
    }

    /**
     * Builds a dialog whose numeric field accepts at most six characters; its positive button
     * stays disabled until the field holds six, so only a six-digit code can be confirmed.
     */
    public void showPinCodeDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final DialogSeeds seed = DialogSeeds.InputPinCode;

        // Dialog view
        final View dialogView = getLayoutInflater().inflate(R.layout.global_dialog_onetextfield, null);

        final TextView message = (TextView) dialogView.findViewById(R.id.text_message);

        final EditText text_pin = (EditText) dialogView.findViewById(R.id.edit_text);
        text_pin.setInputType(InputType.TYPE_CLASS_NUMBER);
        // With the length filter capping input at 6 and the watcher requiring at least 6, the
        // accepted length is exactly 6.
        text_pin.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

        message.setText(DialogHelper.buildTitleBodyFromResourceIds(this, seed.getTitleResId(), seed.getMessageResId()));
        builder.setView(dialogView);
        builder.setPositiveButton(seed.getPositiveButtonResId(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stored as text, so leading zeros survive, for example "001234".
                String value = ((EditText) dialogView.findViewById(R.id.edit_text)).getText().toString();
                mInputStruct.pinCode = value;
                proceedToNextScreen(PINCocdeGuidanceActivity.this); }
        });

        // A negative resource id of -1 means the seed has no cancel button; with a null listener
        // the button only dismisses the dialog.
        if (seed.getNegativeButtonResId() != -1) {
            builder.setNegativeButton(seed.getNegativeButtonResId(), null);
        }
        final AlertDialog alertDialog = builder.create();
        // The positive button exists only once the dialog is shown, so it is disabled in the show
        // listener rather than before create.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (buttonPositive != null) {
                    buttonPositive.setEnabled(false);
                }
            }
        });

        alertDialog.show();

        // Enable the OK button only once six digits are entered
        text_pin.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
                final AlertDialog dialog = alertDialog;
                final Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (button != null) {
                    if (6 <= editable.length()) {
                        button.setEnabled(true);
                    } else {
                        button.setEnabled(false);
                    }
                }
            }
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count){
            }
        });

    }

    static void proceedToNextScreen(
            PINCocdeGuidanceActivity activity)
    {
        // Static entry to goToNextScreen, used by the dialog's positive button.
        activity.goToNextScreen();
    }


    /*
        エラーダイアログの「OK」を押した時の動作を定義
     */
    private DialogInterface.OnClickListener errorOkListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logUser(getLogTag(), "onClick() Start - OK Button Clicked");
            DebugLog.logUser(getLogTag(), "onClick() Start - error code : " + mSystemErrorCode);
            dialog.dismiss();
            // Only 3014 ends the app; any other code just closes the dialog.
            if (mSystemErrorCode == 3014) {
                onAppFinish();
            }
            DebugLog.logUser(getLogTag(), "onClick() End - OK Button Clicked");

        }
    };

    static String getLogTag() {
        return logTag;
    }

    static DialogInterface.OnClickListener getOkClickListener(PINCocdeGuidanceActivity activity) {
        // Package-level access to the private error listener of the given activity.
        return activity.errorOkListener;
    }



}
