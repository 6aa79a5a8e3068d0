/*
 * Lets a signed-in user resend the email-verification message to the account's address, or move on
 * to change that address. The resend button shows a non-cancelable progress dialog and calls the
 * main controller. completeRsendVerifyEmail later dismisses the dialog, shows an error dialog for
 * a non-zero result, or opens the next screen through ViewController for result 0. A return URI
 * from the launch intent is forwarded to later screens and used by back and home to return to the
 * caller. When the screen is opened from a deep link and the account no longer needs verification,
 * a dialog offers to go back at once.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class EmailVerificationResendActivity extends BaseActivity {

    /** ログ出力用タグ. （変更不可） */
    private static final String TAG = DebugLog.describeClass( EmailVerificationResendActivity.class );
    /** 送信ボタン. */
    private View sendEmailButton;
    /** アドレス変更ボタン. */
    private View changeAddressButton;
    /** プログレス. */
    private AlertDialog progressDialog = null;
    /** メールアドレス. */
    private String emailAddress;
    /** DeepLinkレイアウト有無. */
    private boolean useDeeplinkLayout;
    /** 復帰URI. */
    private String returnUri = null;

    static String getLogTag() {
        return TAG;
    }

    static AlertDialog getProgressDialog(EmailVerificationResendActivity activity) {
        return activity.progressDialog;
    }

    static String getReturnUri(EmailVerificationResendActivity activity) {
        return activity.returnUri;
    }

    static View getSendEmailButton(EmailVerificationResendActivity activity) {
        return activity.sendEmailButton;
    }

    static void setProgressDialog(EmailVerificationResendActivity activity, AlertDialog dialog) {
        activity.progressDialog = dialog;
    }

    /**
     * These static wrappers give nested listener classes access to private state and methods.
     */
    static boolean tryReturnToCaller(EmailVerificationResendActivity activity) {
        return activity.returnToCaller();
    }

    static void showResendProgress(EmailVerificationResendActivity activity) {
        activity.showProgressDialog();
    }

    /**
     * 呼び出し復帰
     * @return true：復帰、false：復帰しない
     */
    private boolean returnToCaller() {
        // Returns true only when a return URI is set and it does not start with the scheme prefix
        // tested here. A null or empty URI gives false, so back simply finishes.
        if ((TextUtils.isEmpty(returnUri) == false) && (returnUri.startsWith("omronconnect://") == false)) {
            // 呼び出し復帰がある場合は復帰する
            ArrayList<String> param = new ArrayList<>();
            // These flags tell the caller that no registration mail was sent and no address change
            // was made, and set signinStatus to 1. The deep-link dialog path sends 0 instead.
            param.add("sendmailregistrationflg" + "=" + "0");
            param.add("mailaddresschangeflg" + "=" + "0");
            param.add("signinStatus"    + "=" + "1");

            return backReturnUri(this, param);
        }

        return false;
    }

    /**
     * プログレス表示処理を行う.
     */
    private void showProgressDialog() {
        // The dialog is non-cancelable so the user cannot dismiss it before the completion
        // callback does.
        progressDialog = Utility.createProgressDialogFromResId(this, R.string.processing);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    // ====================================================================================================
    // Override
    // ====================================================================================================
    @Override
    public void completeRsendVerifyEmail(ResultInfo resultInfo) {
        DebugLog.logVerboseLogcat(TAG, "completeRsendVerifyEmail() start. result = " + resultInfo.getResultCode());
        // プログレス表示を終了
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This runs on the UI thread whichever thread delivers the callback. Re-enabling
                // the button here allows another resend after any result.
                if(progressDialog != null){
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                sendEmailButton.setEnabled(true);

                // resultコード227の場合は専用のエラーダイアログを出す
                if (227 == resultInfo.getResultCode()) {
                    // Result 227 gets its own dialog, whose button finishes this screen instead of
                    // leaving the user on it.
                    AlertDialog alertDialog = DialogHelper.createCloudVerifiedEmailResendErrorDialog(mActivity,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                    alertDialog.show();
                }
                else if (resultInfo.getResultCode() != 0){
                    // 不正な場合はエラーダイアログ
                    mSystemErrorCode = SystemErrorCode.toErrorCode(resultInfo.getResultCode());
                    // The mapped code is stored in the inherited field before the generic system
                    // error dialog is shown.
                    showSystemErrorDialog(mSystemErrorCode, resultInfo.getDetailInfo(), null, null);
                }

            }
        });

        // 0以外は遷移しない
        if (resultInfo.getResultCode() != 0){
            // This check repeats outside the Runnable because the navigation below runs on the
            // calling thread and may start before the posted UI work.
            return;
        }

        // OKで遷移
        ViewController viewController = new ViewController();
        Intent intent = new Intent();
        intent.putExtra("flow_id", getFlowId());
        intent.putExtra("email_address", emailAddress);

        // A return of -1 means no destination was resolved for this flow, and the screen then
        // stays as it is.
        int ret = viewController.getMoveToActivity2(mActivity, 159,
                getFlowId(), 2);
        if (ret != -1) {

            Intent startIntent = getIntent();
            boolean urlSchemeFrom = false;
            boolean deeplinkFrom = false;
            if (startIntent != null) {
                // The url-scheme and deep-link flags are copied from the launch intent, and each
                // defaults to false when the intent is missing.
                urlSchemeFrom = startIntent.getBooleanExtra("is_urlscheme", false);
                deeplinkFrom = startIntent.getBooleanExtra("FROM_DEEPLINK", false);
            }

            intent.putExtra("is_urlscheme", urlSchemeFrom);

            // 呼び出し復帰情報設定
            if (TextUtils.isEmpty(returnUri) == false) {
                intent.putExtra("RETURN_URI", returnUri);
            }

            intent.putExtra("FROM_DEEPLINK", deeplinkFrom);
            intent.putExtra("SEND_MAIL", true);

            viewController.openScreenWithIntent(mActivity, ret, intent);

            // With a return URI, this screen is finished after the next one opens; without one, it
            // stays in the back stack.
            if (TextUtils.isEmpty(returnUri) == false) {
                finish();
            }
        }

    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );

        // 戻るボタン動作オーバーライド
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(TAG, "handleOnBackPressed() Start" );

                if(!returnToCaller()){
                    finish();
                }

                DebugLog.logUser(TAG, "handleOnBackPressed() End" );
            }
        };
        getOnBackPressedDispatcher().addCallback( this, callback);

        // This value selects the deep-link title and layout in the branch below.
        useDeeplinkLayout = true;

        Intent receiveIntent = getIntent();
        // Read here but used only at the end of onCreate, after the views and returnUri are set
        // up.
        boolean fromDeeplink = receiveIntent.getBooleanExtra("FROM_DEEPLINK", false);

        if (useDeeplinkLayout) {
            setTitle(R.string.d_verify_email);

            // ビュー設定
            setContentView(R.layout.activity_email_verification_resend_deeplink);
        }
        else {
            setTitle(R.string.user_email_verification);

            // ビュー設定
            setContentView(R.layout.activity_email_verification_resend);
        }

        /* EdgeToEdge対応 */
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.scrollView_emailVervification), this, true);

        // 説明文を設定から取得したリソースキーで表示
        TextView textDescription = (TextView) findViewById(R.id.textDescription);
        ConfigManager configManager = ConfigManager.getInstance();
        String key = configManager.getRegionalConfig().getEmailVerificationDescriptionKey();

        if (!TextUtils.isEmpty(key)) {
            Resources resources = getResources();
            // The config supplies a string resource name, which is resolved to an id at runtime;
            // an empty key leaves the layout's default text.
            int id = resources.getIdentifier(key, "string", getPackageName());
            textDescription.setText(id);
        }

        // It must be read before any listener or the deep-link dialog uses it.
        returnUri = getIntent().getStringExtra("RETURN_URI");

        // メール再送信
        sendEmailButton  = findViewById(R.id.sendEmailButton);
        sendEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                DebugLog.logUser(TAG, "onClick() mSendEmail" );

                // ボタンを無効化
                sendEmailButton.setEnabled(false);
                // プログレスを出す
                showProgressDialog();
                // The request completes asynchronously through completeRsendVerifyEmail, which
                // undoes the disabled button and progress dialog set just above.
                MainController.getInstance(getApplicationContext()).resendVerifyEmail();
            }
        });

        // アドレス変更
        changeAddressButton = findViewById(R.id.changeAddressButton);
        changeAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                DebugLog.logUser(TAG, "onClick() mChangeAddress" );
                // ボタンを一時的に無効化
                Utility.disableViewTemporarily(view);

                // Unlike resend, this navigates straight away. The last argument is 3 here and 2
                // after a resend, and the email extra is not passed.
                ViewController viewController = new ViewController();
                Intent intent = new Intent();
                intent.putExtra("flow_id", getFlowId());

                int ret = viewController.getMoveToActivity2(mActivity, 159,
                        getFlowId(), 3);

                if (ret == -1) {
                    // A failed lookup is only reported to analytics with the current system error
                    // code; nothing is shown to the user.
                    AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 2);
                }

                if (ret != -1) {
                    Intent my_intent = getIntent();
                    intent.putExtra("is_urlscheme",
                            (my_intent != null) ? my_intent.getBooleanExtra("is_urlscheme", false) : false);

                    // 呼び出し復帰情報設定
                    if (TextUtils.isEmpty(returnUri) == false) {
                        intent.putExtra("RETURN_URI", returnUri);
                    }

                    viewController.openScreenWithIntent(mActivity, ret, intent);
                }
            }
        });

        // 設定からE-mailのアドレスを取得しスクリーンに設定
        TextView textEmail = (TextView) findViewById(R.id.textEmail);
        SettingManager settingManager = SettingManager.getInstance();
        // The account's resolved name is used as the email address shown here and passed on after
        // a successful resend.
        String userId = settingManager.getAccountInfo( mActivity ).getResolvedName();
        emailAddress = userId;
        if (emailAddress != null) {
            textEmail.setText(emailAddress);
        }

        // DeepLinkから遷移してきたとき
        if (fromDeeplink) {
            // onCreate already runs on the UI thread, so this Runnable runs at once, after the
            // views are set up.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!Utility.isNeedEmailVerification2(mActivity)) {
                        AlertDialog alertDialog = DialogHelper.createCloudVerifiedEmailResendErrorDialog(mActivity,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (TextUtils.isEmpty(returnUri) == false) {
                                            // 検証済みの場合は呼び出し復帰がある場合は復帰する
                                            ArrayList<String> param = new ArrayList<>();
                                            param.add("sendmailregistrationflg" + "=" + "0");
                                            param.add("mailaddresschangeflg" + "=" + "0");
                                            // Unlike returnToCaller, this path reports
                                            // signinStatus 0 and does not check the URI scheme;
                                            // the screen then finishes either way.
                                            param.add("signinStatus"    + "=" + "0");

                                            BaseActivity.backReturnUri(EmailVerificationResendActivity.this, param);
                                        }

                                        finish();
                                    }
                                });
                        alertDialog.show();
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flg = false;
        switch (item.getItemId()) {
            // この画面のホーム
            case android.R.id.home:
                // Only the home item tries to return to the caller; every other item goes straight
                // to the superclass.
                flg = returnToCaller();
                break;
        }

        // If no return happened, the superclass handles the item; true is returned only after
        // backReturnUri succeeds.
        if (!flg) {
            // 上の画面
            return super.onOptionsItemSelected(item);
        }

        // この画面のまま
        return flg;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so notifications are shown again each time this screen comes back
        // to the foreground.
        dispAllNotification(this);
    }

}
