/*
 * Shows the screen confirming that a verification email was sent, with the target address, a
 * region-configured message and an animated image. Back is swallowed, so OK is the only way
 * forward. On OK, a non-empty return URI that lacks the custom scheme prefix goes to backReturnUri
 * with three flag queries. If that branch is skipped or backReturnUri returns false,
 * ViewController picks the screen after activity 160 in the current flow and opens it with
 * CLEAR_TOP. The image plays as an AnimatedImageDrawable when one can be built, and otherwise
 * loads in a WebView.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimatedImageDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Displays "Email Verification Send Done" Screen.
 */
public class EmailVerificationSendDoneActivity extends BaseActivity {

    private static final String LOG_TAG = DebugLog.describeClass(EmailVerificationSendDoneActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback is enabled from creation and only logs, so the system back action never
        // leaves this screen; the OK button is the exit.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(LOG_TAG, "handleOnBackPressed() Start");
                // ignore back button pressed
                DebugLog.logUser(LOG_TAG, "handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        // Up and home are turned off as well, so the action bar offers no way around the blocked
        // back action.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        }

        setTitle(R.string.msgU0204333);

        setContentView(R.layout.activity_emailverification_send_done);

        // setup view
        View containerView = findViewById(R.id.container);
        Utility.applyWindowInsetsWithActionBar(containerView, this, true);

        Intent intent = getIntent();
        if (intent != null) {
            // Without the "email_address" extra, mailinfView keeps its layout text. When the extra
            // is present, it fills the msgU0304011 format string.
            String mailAddress = intent.getStringExtra("email_address");
            if (mailAddress != null) {
                TextView mailinfView = (TextView) findViewById(R.id.mailinfView);
                mailinfView.setText(getString(R.string.msgU0304011, mailAddress));
            }
        }

        // setup message
        TextView messageView = (TextView) findViewById(R.id.messageView);
        // The config returns the name of a string resource rather than text, and it is resolved to
        // an id at run time. A null or empty name leaves the layout's default message.
        String doneMessageResource = ConfigManager.getInstance().getRegionalConfig().getSendDoneMessage();
        if (!TextUtils.isEmpty(doneMessageResource)) {
            messageView.setText(getResources().getIdentifier(doneMessageResource, "string", getPackageName()));
        }

        View returnButton = findViewById(R.id.okButton);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.disableViewTemporarily(v);

                Intent intent = getIntent();
                String returnUri = intent.getStringExtra("RETURN_URI");
                // Both flags default to false, so a caller that omits them reports "0" for each
                // query below.
                boolean changedAddress = intent.getBooleanExtra("ADDRESS_CHANGED", false);
                boolean sentVerification = intent.getBooleanExtra("SEND_MAIL", false);
                boolean isProcessed = false;
                // A null or empty URI, or one starting with the custom scheme in this check, takes
                // case 1 and leaves isProcessed false.
                if (TextUtils.isEmpty(returnUri) || returnUri.startsWith("omronconnect://")) {
                    // case 1: not Web Job
                } else {
                    // case 2: Web Job, return to the calling page
                    ArrayList<String> queries = new ArrayList<String>();
                    // Example: SEND_MAIL true and ADDRESS_CHANGED false give
                    // sendmailregistrationflg=1, mailaddresschangeflg=0 and signinStatus=1.
                    queries.add("sendmailregistrationflg=" + (sentVerification ? "1" : "0"));
                    queries.add("mailaddresschangeflg=" + (changedAddress ? "1" : "0"));
                    queries.add("signinStatus=1");
                    isProcessed = backReturnUri(EmailVerificationSendDoneActivity.this, queries);
                }

                // Reached in case 1 and also when backReturnUri returns false, so a web return
                // that does not go through still ends in in-app navigation.
                if (!isProcessed) {
                    ViewController viewController = new ViewController();
                    Intent nextIntent = new Intent();
                    // With CLEAR_TOP, if the target activity already exists in the task, the
                    // activities above it, this one included, are finished.
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.putExtra("flow_id", getFlowId());
                    // -1 means the flow defines no next screen. Nothing opens and this screen
                    // stays.
                    int nextActivityId = viewController.getMoveToActivity2(mActivity, 160, getFlowId(), 2);
                    if (nextActivityId != -1) {
                        // The caller's is_urlscheme flag is passed on, defaulting to false.
                        nextIntent.putExtra("is_urlscheme", intent.getBooleanExtra("is_urlscheme", false));
                        viewController.openScreenWithIntent(mActivity, nextActivityId, nextIntent);
                    }
                }
            }
        });

        ImageView image = (ImageView) findViewById(R.id.imageView);
        // A null drawable selects the WebView fallback below.
        AnimatedImageDrawable drawable = Utility.getGifAnimationDrawable2(this, image, R.drawable.anm_sentmail);
        if (drawable != null) {
            drawable.start();
        } else {
            // fall back to showing the gif in a WebView
            WebView webView = (WebView) findViewById(R.id.gifView);
            Utility.clearWebView(webView);
            // Wide viewport plus overview mode fit the GIF page to the view width instead of
            // showing it at its natural pixel size.
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setAllowFileAccess(true);
            webView.loadUrl("file:///android_res/drawable/anm_sentmail.gif"); // gif image
            // Only one of the two views is visible: the ImageView is hidden once the WebView shows
            // the GIF.
            image.setVisibility(View.GONE);         // not display
            webView.setVisibility(View.VISIBLE);    // display
        }
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
