/*
 * Checks a URL over HTTP on a background thread and hands the outcome to the calling activity on
 * the main thread. execute stores the context, web view and URLs in fields, then starts a
 * single-thread executor running ResultPostRunnable. That runnable calls runRequest and posts
 * deliverResult to the main looper. runRequest retries the first URL until it answers HTTP 200 or
 * eleven attempts have run. deliverResult passes a ResultInfo, that URL and the web view to the
 * resultHttpConnect method of the first activity type the context matches.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.AppTermOfUseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DevicePairingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceUpdateSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.HelpMenuActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.PrivacyPolicyActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ScanPairingDeviceSelectActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeCooperateAppActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeDeviceListActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class HttpConnectExecutorTask {
    private static final String logTag = DebugLog.describeClass(HttpConnectExecutorTask.class);
    private Context context;
    private WebView webView;
    private URL[] urls;

    private class ResultPostRunnable implements Runnable {
        private ResultInfo result;
        /**
         * The handler is bound to the main looper, so deliverResult runs on the UI thread, where
         * activity callbacks and the web view may be touched.
         */
        Handler handler = new Handler(Looper.getMainLooper());
        
        @Override
        public void run() {
            result = HttpConnectExecutorTask.this.runRequest();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HttpConnectExecutorTask.this.deliverResult(result);
                }
            });
        }
    }

    private ResultInfo runRequest() {
        // Every URL is logged, but only urls[0] is ever requested.
        for (URL url : urls) {
            DebugLog.logVerboseLogcat(
                logTag,
                "doInBackground() url = " + url
            );
        }

        String error = null;
        int responseCode = 0;
        HttpURLConnection connection = null;

        // Up to eleven attempts (i from 0 to 10) run back to back with no delay, and each one
        // disconnects the previous connection before opening a new one.
        for (int i = 0; ; i++) {
            try {
                if (connection != null) connection.disconnect();
                connection = (HttpURLConnection) urls[0].openConnection();
                responseCode = connection.getResponseCode();

                DebugLog.logVerboseLogcat(
                    logTag,
                    "doInBackground() responseCode = " + responseCode
                );

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    break;
                }
            } catch (Exception e) {
                error = e.getClass().getSimpleName();
                DebugLog.logErrorMessage(
                    logTag,
                    "doInBackground() " + error + " (URL=" + urls[0].toString() + ")"
                );
                DebugLog.logInbound(
                    2,
                    logTag,
                    "doInBackground() " + error + " (URL=", 
                    urls[0].toString(), 
                    ")"
                );
            }
            if (i >= 10) break;
        }

        if (connection != null) connection.disconnect();
        // The result carries the last response code read (0 if every attempt threw) and the simple
        // class name of the last exception caught, or null if none was.
        return new ResultInfo(responseCode, error);
    }

    private void deliverResult(ResultInfo result) {
        // When the common controller reports an interruption, the information dialog is cleared
        // and the result is dropped; this branch casts the context to BaseActivity.
        if (StateMachine.getInstance(this.context.getApplicationContext()).getCommonController().isInterrupted()) {
            ((BaseActivity) this.context).setInformationDialog(null);
            return;
        }

        DebugLog.logVerboseLogcat(logTag, "onPostExecute() resultInfo = " + result.getResultCode());
        DebugLog.logVerboseLogcat(logTag, "onPostExecute() mContext = " + this.context);

        String url = urls[0].toString();

        // Types are tested in order and only the first match is called. The last three branches
        // are reached only for a context that is not a BaseActivity, and a context matching no
        // type gets no callback.
        Context localContext = this.context;
        if (localContext instanceof HelpMenuActivity) {
            ((HelpMenuActivity) localContext).resultHttpConnect(result, url, webView);
        } else if (localContext instanceof AppTermOfUseActivity) {
            ((AppTermOfUseActivity) localContext).resultHttpConnect(result, url, webView);
        } else if (localContext instanceof DevicePairingActivity) {
            ((DevicePairingActivity) localContext).resultHttpConnect(result, url, webView);
        } else if (localContext instanceof ScanPairingDeviceSelectActivity) {
            ((ScanPairingDeviceSelectActivity) localContext).resultHttpConnect(result, url, webView);
        } else if (localContext instanceof DeviceUpdateSettingActivity) {
            ((DeviceUpdateSettingActivity) localContext).resultHttpConnect(result, url, webView);
        } else if (localContext instanceof BaseActivity) {
            ((BaseActivity) localContext).resultHttpConnect(result, url, webView);
        } else if (localContext instanceof UrlSchemeCooperateAppActivity) {
            ((UrlSchemeCooperateAppActivity) localContext).resultHttpConnect(result, url, webView);
        } else if (localContext instanceof UrlSchemeDeviceListActivity) {
            ((UrlSchemeDeviceListActivity) localContext).resultHttpConnect(result, url, webView);
        } else if (localContext instanceof PrivacyPolicyActivity) {
            ((PrivacyPolicyActivity) localContext).resultHttpConnect(result, url, webView);
        }
    }

    private void prepare() {
    }

    /**
     * At least one URL is needed because only urls[0] is used. The fields are read later by both
     * the background task and the main-thread callback, so calling execute again on this instance
     * before delivery changes what they see.
     */
    public void execute(Context context, WebView webView, URL ... urlList) {
        this.context = context;
        this.webView = webView;
        this.urls = urlList;

        prepare();

        // shutdown lets the submitted task finish and then stops the executor, so each call uses a
        // fresh thread that ends after its single request.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new ResultPostRunnable());
        executor.shutdown();
    }
}
