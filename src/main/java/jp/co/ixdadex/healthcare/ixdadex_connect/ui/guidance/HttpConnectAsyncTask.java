package jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.AppTermOfUseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudTermOfUseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DevicePairingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceUpdateSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.HelpMenuActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.PrivacyPolicyActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ScanPairingDeviceSelectActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeCooperateAppActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeDeviceListActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * HTTP connect Asynchronous task class
 */
public class HttpConnectAsyncTask extends AsyncTask<URL, Void, ResultInfo> {

    /** Log output tag name */
    private static final String logTag = DebugLog.describeClass(HttpConnectAsyncTask.class);

    /** Context that receives the result. */
    private Context context = null;
    /** WebView instance. */
    private WebView webView = null;
    /** URL array */
    private URL [] urls = null;

    /**
     * Constructor
     *
     * @param context
     *              context
     * @param webView
     *              WebView instance.
     */
    public HttpConnectAsyncTask(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @Override
    protected ResultInfo doInBackground(URL... urls) {
        // Kept so that onPostExecute can pass urls[0] on to the receiving activity.
        this.urls = urls;

        // Output log (URL)
        for (URL url : urls) {
            DebugLog.d(logTag, "doInBackground() url = " + url);
        }

        // Information of error case
        String errStr = null;
        // Response code
        int responseCode = 0;

        HttpURLConnection urlc = null;
        // retry counts finished attempts. With the test ++retry <= 10 the body runs for retry 0
        // through 10, which is 11 attempts, with no pause between them.
        int retry = 0;
        // Up to 11 attempts until the response code is 200
        do {
            try {
                // Only urls[0] is ever requested, and further URLs are only logged. Each attempt
                // opens a new connection and replaces urlc.
                if (urlc != null) {
                    urlc.disconnect();
                }
                urlc = (HttpURLConnection) urls[0].openConnection();
                responseCode = urlc.getResponseCode();
                DebugLog.d(logTag, "doInBackground() responseCode = " + responseCode);
                // Only 200 ends the loop early. Any other code, such as 404 or 500, is treated
                // like a failure and requested again until the attempts run out.
                if (responseCode == 200) {
                    break;
                }

            }
            catch (Exception e) {
                // The Exception type is set in the error information.
                errStr = e.getClass().getSimpleName();
                // Output log
                String logMsg = "doInBackground() " + errStr + " (URL=" + urls[0].toString() + ")";
                DebugLog.b(logTag, logMsg);
                DebugLog.logInbound(Log.VERBOSE, logTag, "doInBackground() " + errStr + " (URL=", urls[0].toString(), ")");
            }
        } while( ++retry <= 10);

        // The connection from the last attempt is disconnected here; earlier ones are disconnected
        // in the loop. urlc stays null if every
        // openConnection call threw.
        if (urlc != null) {
            urlc.disconnect();
        }

        // When the loop ends, responseCode holds the last code received, or 0 if no attempt got a
        // response. errStr holds the last exception name, or null if none was thrown, and it is
        // kept even when a later attempt returns 200.
        ResultInfo resultInfo = new ResultInfo(responseCode, errStr);
        return resultInfo;
    }

    /**
     * Runs on the UI thread. When dialogs are locked, context is cast to BaseActivity and the
     * result is dropped. Otherwise the first matching resultHttpConnect receives it, and a context
     * matching no branch gets nothing.
     */
    @Override
    protected void onPostExecute(ResultInfo resultInfo) {
        // Ability to check a lock / unlock of the dialog processing
        if (StateMachine.getInstance(context.getApplicationContext()).getCommonController().isInterrupted()) {
            // Since it was locking, will not execute the processing of the dialog
            ((BaseActivity)context).setInformationDialog(null);
            return;
        }

        DebugLog.d(logTag, "onPostExecute() resultInfo = " + resultInfo.getResultCode());
        DebugLog.d(logTag, "onPostExecute() mContext = " + context);

        // The named activities are tested before the BaseActivity branch so that any of them
        // extending BaseActivity reach their own handler. The branches after BaseActivity are
        // reached only for a context that is not a BaseActivity.
        if (context instanceof HelpMenuActivity) {
            // Activity, the HelpMenuActivity
            ((HelpMenuActivity)context).resultHttpConnect(resultInfo, urls[0].toString(), webView);
        } else if (context instanceof AppTermOfUseActivity) {
            // Activity, the AppTermOfUseActivity
            ((AppTermOfUseActivity)context).resultHttpConnect(resultInfo, urls[0].toString(), webView);
        } else if (context instanceof DevicePairingActivity) {
            // Activity, the DevicePairingActivity
            ((DevicePairingActivity)context).resultHttpConnect(resultInfo, urls[0].toString(), webView);
        } else if (context instanceof ScanPairingDeviceSelectActivity) {
            // Activity, the ScanPairingDeviceSelectActivity
            ((ScanPairingDeviceSelectActivity)context).resultHttpConnect(resultInfo, urls[0].toString(), webView);
        } else if (context instanceof DeviceUpdateSettingActivity) {
            // Activity, the DeviceUpdateSettingActivity
            ((DeviceUpdateSettingActivity)context).resultHttpConnect(resultInfo, urls[0].toString(), webView);
        } else if (context instanceof BaseActivity) {
            // Activity, any other BaseActivity
            ((BaseActivity)context).resultHttpConnect(resultInfo, urls[0].toString(), webView);
        } else if (context instanceof UrlSchemeCooperateAppActivity) {
            // Activity, the UrlSchemeCooperateAppActivity
            ((UrlSchemeCooperateAppActivity)context).resultHttpConnect(resultInfo, urls[0].toString(), webView);
        } else if (context instanceof UrlSchemeDeviceListActivity) {
            // Activity, the UrlSchemeDeviceListActivity
            ((UrlSchemeDeviceListActivity)context).resultHttpConnect(resultInfo, urls[0].toString(), webView);
        } else if (context instanceof CloudTermOfUseActivity) {
            // Activity, the CloudTermOfUseActivity
            ((CloudTermOfUseActivity)context).resultHttpConnect(resultInfo, urls[0].toString(), webView);
        } else if (context instanceof PrivacyPolicyActivity) {
            // Activity, the PrivacyPolicyActivity
            ((PrivacyPolicyActivity)context).resultHttpConnect(resultInfo, urls[0].toString(), webView);
        }
    }
}
