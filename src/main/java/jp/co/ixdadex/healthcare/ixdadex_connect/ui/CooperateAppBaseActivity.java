/*
 * A shared base for the partner-app linking screens: it reads the BundleID extra and routes
 * Samsung Health and Google Fit authorization to two abstract callbacks that subclasses implement.
 * connectSHealth connects through the SHealthConnection singleton when needed, then requests
 * permissions, and reports the outcome through onPermissionResult. requestGoogleFitAuth starts a
 * sign-in whose outcome reaches onAuthenticationResult, either from GoogleFitClient's listener or
 * from onActivityResult for request code 1001. Both methods depend on the handler and client
 * created in onCreate, so they must be called after it.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.GoogleFitClient;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.shealth.SHealthConnection;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.shealth.SHealthPermission;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public abstract class CooperateAppBaseActivity extends BaseActivity
{
    static private final String TAG = DebugLog.describeClass(CooperateAppBaseActivity.class);
    protected String bundleId = null;
    private Handler handler = null;
    private BroadcastReceiver resultReceiver = null;
    private SHealthConnection sHealthConnection = null;
    private GoogleFitClient googleFitClient = null;

    /**
     * Both outcomes detach the callback first, so a later event from the shared connection does
     * not re-enter this flow.
     */
    private final SHealthConnection.CallBack sHealthCallback = new SHealthConnection.CallBack() {
        @Override
        public void onConnected() {
            DebugLog.logInbound(1, TAG, "[SHealth] onConnected()");

            sHealthConnection.setCallBack(null);

            requestSHealthPermission();
        }

        @Override
        public void onConnectionFailed(HealthConnectionErrorResult error) {
            DebugLog.logInbound(1, TAG, "[SHealth] onConnectionFailed() ErrorCode: " + error.getErrorCode());

            sHealthConnection.setCallBack(null);

            showConnectionErrorDialog(error);
        }
    };

    private final SHealthPermission.CallBack permissionCallback = new SHealthPermission.CallBack() {
        @Override
        public void onPermissionResult(boolean result) {
            DebugLog.logVerboseLogcat(TAG, "onResult() hasPermission: " + result);
            DebugLog.logInbound(1, TAG, "[SHealth] onResult() hasPermission: " + result);

            // A permission answer is always reported with error 0; the boolean carries whether
            // permission was granted.
            CooperateAppBaseActivity.this.onPermissionResult(0, result);
        }
    };

    protected abstract void onPermissionResult(int error, boolean result);

    protected abstract void onAuthenticationResult(int result);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if (intent != null)
        {
            bundleId = intent.getStringExtra("BundleID");
        }
        // Created in onCreate, so it posts to the thread onCreate runs on.
        handler = new Handler( );

        googleFitClient = new GoogleFitClient( );
        googleFitClient.setAuthCallbackListener(new GoogleFitClient.AuthenticationCallbackListener() {
            @Override
            public void onResult(int result) {
                onAuthenticationResult(result);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (resultReceiver != null)
        {
            LocalBroadcastManager.getInstance(this ).unregisterReceiver( resultReceiver );
        }
        if (sHealthConnection != null)
        {
            // Detaching stops the shared connection from calling back into a destroyed activity.
            sHealthConnection.setCallBack(null);
        }

        super.onDestroy();
    }

    /**
     * Defers the failure report to a later message, so subclasses receive it after connectSHealth
     * or requestSHealthPermission has returned, not from inside them.
     */
    private void postPermissionResult(final int error, final boolean result) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                onPermissionResult(error, result);

            }

        });
    }

    protected void connectSHealth()
    {
        if (sHealthConnection == null)
        {
            sHealthConnection = SHealthConnection.getInstance();
        }

        // An existing connection skips connecting and goes straight to the permission request.
        if (sHealthConnection.isConnected( ))
        {
            requestSHealthPermission( );

            return;
        }

        sHealthConnection.setCallBack(sHealthCallback);

        // Connect with the Samsung Health service.
        if (!sHealthConnection.connect2( ))
        {
            // When connect2 returns false, failure code 1000 is posted instead of waiting for the
            // callback.
            postPermissionResult(1000, false);
        }
    }

    private void requestSHealthPermission()
    {
        // Uses the connection's data store, so this runs only after the connection exists.
        SHealthPermission permission = new SHealthPermission(sHealthConnection.getHealthDataStore());
        if (!permission.requestPermissions(this, permissionCallback))
        {
            // Process the error if the permission check failed.
            postPermissionResult(1000, false);
        }
    }

    protected void requestGoogleFitAuth()
    {
        googleFitClient.fitnessSignIn( this, 1001);
    }


    private void showConnectionErrorDialog(final HealthConnectionErrorResult error)
    {
        // Nothing is shown for a finishing activity, and then no onPermissionResult is sent
        // either.
        if (isFinishing( ))
        {
            return;
        }
        String message = null;
        switch (error.getErrorCode())
        {
            case 2:
                message = getString(2131954840);
                break;
            case 4:
                message = getString(2131954841);
                break;
            case 6:
                message = getString(2131954842);
                break;
            case 7:
                message = getString(2131954844);
                break;
            case 8:
                message = getString(2131954845);
                break;
            case 9:
                message = getString(2131954843);
                break;
            default:
                // Error codes not listed above choose their message by whether the error offers a
                // resolution.
                if (error.hasResolution( ))
                {
                    message = getString(2131954847);
                }
                else
                {
                    message = getString(2131954846);
                }
                break;
        }

        // The resolve button is added only when the error has a resolution. Dismissal always
        // reports error 508 with false, called directly rather than through the handler.
        DialogHelper.createAppConnectionFailureDialog(this,
                message, error.hasResolution() ? (new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        error.resolve(CooperateAppBaseActivity.this);
                    }
                }) : null, new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        onPermissionResult(508, false);
                    }
                }
        ).show();
    }

    @Override
    public void onActivityResult(int activityRequest, int activityResult, Intent data) {
        DebugLog.logVerboseLogcat(TAG, "onActivityResult() activityRequest: " + activityRequest +
                " activityResult: " + activityResult);
        DebugLog.logInbound(1, TAG, "onActivityResult() activityRequest: " + activityRequest +
                " activityResult: " + activityResult);

        switch (activityRequest)
        {
        case 1001:
            switch (activityResult)
            {
            // RESULT_OK calls fitnessSignIn again rather than reporting success. A cancel is
            // reported as 1, and any other result code is passed through unchanged.
            case RESULT_OK:
                requestGoogleFitAuth( );

                break;
            case RESULT_CANCELED:
                onAuthenticationResult(1);
                break;
            default:
                onAuthenticationResult(activityResult);
                break;
            }
            break;
        default:
            super.onActivityResult(activityRequest, activityResult, data);
            break;
        }
    }

}
