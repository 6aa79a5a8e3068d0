package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.WebViewUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * <pre>
 * Help to select the device.
 * </pre>
 *
 */
public class DeviceTypeHelpActivity extends OptionMenuActivity
{
    /** private constant: log tag */
    private static final String logTag = DebugLog.createTag(DeviceTypeHelpActivity.class);
    
    /**
     * <pre>
     * onCreate processing.
     * </pre>
     * @param savedInstanceState [I] () : Bundle
     * @return - 
     * @exception -
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Only the category id from the intent varies what is loaded; -1 (no intent or no extra)
        // loads the base URL unchanged.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_device_type_help);
        
        Utility.setupContainerView(findViewById(R.id.container), this, true);
        
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(R.string.MID_DEVICE_HELP);
        }

        // Read the category id from the intent
        int categoryId = -1;
        Intent i = getIntent();
        if (i != null)
        {
            categoryId = i.getIntExtra("category_id", -1);
        }
        
        WebView webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        // Both overloads are overridden so the same allow-list check applies whichever one the
        // WebView calls for the running API level; dropping either would let links load unchecked
        // on that range.
        webView.setWebViewClient(new WebViewClient()
        {
            /**
             * Function to determine the URL to launch the browser.
             * It must be override to use API less than 24.
             * 
             * @param webView : Currently webview.
             * @param url : The url of the link clicked in webview.
             * @return boolean : true : Do not launch browser., false : Launch browser
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url)
            {
                if (WebViewUtil.isWhiteListUrl2(url))
                {
                    // Returning false lets this WebView load the allowed URL itself.
                    return false;
                }

                // If the URL is not allowed,
                // do not launch browser and display the error dialog
                mSystemErrorCode = 3014;
                AnalyticsUtil.sendErrorEvent(3014, logTag, 1);
                showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
                return true;
            }
            
            /**
             * Function to determine the URL to launch the browser.
             * It must be override to use API more than 24.
             * 
             * @param webView : Currently webview.
             * @param request : The info of link clicked in webview.
             * @return boolean : true : Do not launch browser., false : Launch browser
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request)
            {
                Uri clickedUrl = request.getUrl();
                if (WebViewUtil.isWhiteListUrl2(clickedUrl.toString()))
                {
                    return false;
                }

                // If the URL is not allowed,
                // do not launch browser and display the error dialog
                mSystemErrorCode = 3014;
                AnalyticsUtil.sendErrorEvent(3014, logTag, 1);
                showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
                return true;
            }
        });

        String url = ConfigManager.getInstance().getRegionCommonConfig().getUrl("Model");
        // With no configured URL nothing is loaded; the WebView stays empty but the activity stays
        // open.
        if (null == url)
        {
            DebugLog.error(logTag, "onCreate() url is null");
            return;
        }

        // add category id to the url
        if (categoryId >= 0)
        {
            // The string resource is a format that takes the category id as its argument, and the
            // result is appended to the configured URL.
            url += getResources().getString(R.string.faq_device_category_path, categoryId);
        }

        webView.loadUrl(url);

        DebugLog.info(logTag, "webview load url : " + url);
    }
    
    
    ///////////////////////////////////////////////////////////////////////////
    // Event Handler
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Click to confirm the error dialog.
     *  [Occurrence]When the error dialog for a URL that is not allowed is displayed.
     *  [Process behavior].
     *    - Dismiss the error dialog.
     *    - End the application(only when the error code is 3014).
     */
    private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int which)
        {
            DebugLog.info(logTag, "onClick() Start - OK Button Clicked");

            DebugLog.info(logTag, "onClick() Error code : " + mSystemErrorCode);

            // Finish the application if the URL error occurred
            dialog.dismiss();
            // Only 3014 ends the app; any other code just closes the dialog.
            if (mSystemErrorCode == 3014)
            {
                onAppFinish();
            }
            
            DebugLog.info(logTag, "onClick() End - OK Button Clicked");
        }
    };
}
