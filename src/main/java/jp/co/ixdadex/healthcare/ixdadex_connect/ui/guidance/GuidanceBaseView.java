/*
 * Base fragment for guidance pages that load help content into a custom web view wrapper.
 * setupWebView is called by subclasses from onCreateView. It reads the URL list and page index
 * from the host AbstractGuidanceActivity and configures the web view and the process-wide service
 * worker settings. It installs a client that turns load failures and non-whitelisted navigation
 * into system error 3014, then loads the URL chosen by the page index. The page index and URL list
 * live on the activity, so the activity field must be set before any accessor is used.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.AbstractGuidanceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.WebViewUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.WebViewGradientCustom;

public class GuidanceBaseView extends BaseFragment {
    private static final String logTag53 = DebugLog.describeClass(GuidanceBaseView.class);
    protected Activity activity;
    protected ViewController viewController;
    protected WebViewGradientCustom webView;

    /**
     * Each view gets its own ViewController, which subclasses use to resolve and open the next
     * screen.
     */
    public GuidanceBaseView(){
        viewController = new ViewController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; subclasses that need content must call setupWebView
        // themselves.
        View rootView = inflater.inflate(R.layout.fragment_single_webview, container, false);
        return rootView;
    }

    protected void setupWebView(View view) {
        List urlList = getUrlList();
        // With no URLs the method reports the error and returns before webView is assigned, so
        // webView stays null.
        if (urlList == null || urlList.isEmpty()) {
            AbstractGuidanceActivity dialogActivity = (AbstractGuidanceActivity) getActivity();
            dialogActivity.handleSystemError(3014);
            return;
        }
        webView = (WebViewGradientCustom) view.findViewById(R.id.WEBVIEW_HELP);
        webView.getWebView().getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // ServiceWorkerController is a process-wide singleton, so each call replaces any service
        // worker client set before, for every web view in the app.
        ServiceWorkerController serviceWorkerController = ServiceWorkerController.getInstance();
        serviceWorkerController.setServiceWorkerClient(new ServiceWorkerClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest (WebResourceRequest request) {
                DebugLog.logErrorMessage(logTag53, "in service worker. isMainFrame:" + request.isForMainFrame() + ": " + request.getUrl());
                // Returning null lets the request go through normally; the client only logs it.
                return null;
            }
        });
        serviceWorkerController.getServiceWorkerWebSettings().setAllowContentAccess(true);
        serviceWorkerController.getServiceWorkerWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getWebView().getSettings().setJavaScriptEnabled(true);
        webView.getWebView().getSettings().setAllowFileAccess(true);
        webView.getWebView().setWebViewClient(new WebViewClient() {
            // Both overloads are kept so that errors are caught whichever one the platform calls.
            // Each blanks the page before reporting 3014. Sub-resource errors are not reported.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (!request.isForMainFrame()) {
                    return;
                }
                view.loadUrl("about:blank");
                ((AbstractGuidanceActivity) getActivity()).handleSystemError(3014);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                AbstractGuidanceActivity activity = (AbstractGuidanceActivity) getActivity();
                // Returning true cancels the navigation after the error is reported; false lets
                // the web view load the whitelisted URL itself.
                if (!WebViewUtil.isWhiteListUrl2(request.getUrl().toString())) {
                    activity.handleSystemError(3014);
                    return true;
                }
                return false;
            }
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This overload gets no request to test, so it blanks the page for every error it
                // receives.
                view.loadUrl("about:blank");
                ((AbstractGuidanceActivity) getActivity()).handleSystemError(3014);
            }
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AbstractGuidanceActivity activity = (AbstractGuidanceActivity) getActivity();
                if (!WebViewUtil.isWhiteListUrl2(url)) {
                    activity.handleSystemError(3014);
                    return true;
                }
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only an empty URL counts as a failure here; a normal page completion does
                // nothing.
                if(url.isEmpty() == true){
                    AbstractGuidanceActivity dialogActivity = (AbstractGuidanceActivity) getActivity();
                    dialogActivity.handleSystemError(3014);
                }
            }
        });
        // A negative page index loads nothing. Indexes 101, 102 and 103 pick the first URL
        // containing that number followed by .html, and load nothing if no URL matches.
        if (getPageIndex() >= 0) {
            if (getPageIndex() == Integer.parseInt("102")) {
                for (String url : (List<String>) urlList) {
                    if (url.contains("102.html")) {
                        webView.getWebView().loadUrl(url);
                        break;
                    }
                }
            } else if (getPageIndex() == Integer.parseInt("103")) {
                for (String url : (List<String>) urlList) {
                    if (url.contains("103.html")) {
                        webView.getWebView().loadUrl(url);
                        break;
                    }
                }
            } else if (getPageIndex() == Integer.parseInt("101")) {
                for (String url : (List<String>) urlList) {
                    if (url.contains("101.html")) {
                        webView.getWebView().loadUrl(url);
                        break;
                    }
                }
            } else {
                // Any other index counts the URLs of those three named pages and skips past them.
                // With two such URLs and page index 1, changePageIndex is 3 and urlList.get(3) is
                // loaded. The sum must be below the list size, or get throws
                // IndexOutOfBoundsException.
                int pageCount = 0;
                for (String url : (List<String>) urlList) {
                    if (url.contains("102.html") || url.contains("103.html") || url.contains("101.html")) {
                        pageCount++;
                    }
                }
                int changePageIndex = getPageIndex() + pageCount;
                DebugLog.logUser(logTag53, "webview load url :" + urlList.get(getPageIndex()));
                webView.getWebView().loadUrl((String) urlList.get(changePageIndex));
            }
        }
    }

    /**
     * Each accessor casts the activity field to AbstractGuidanceActivity, so the field must be set
     * and of that type; getPageCount returns the activity's current guidance step.
     */
    protected int getPageCount() {
        return ((AbstractGuidanceActivity) activity).getCurrentGuidanceStep();
    }

    /**
     * Page index state is kept on the activity, so every guidance view on the same activity reads
     * and writes the same value.
     */
    protected int getPageIndex() {
        return ((AbstractGuidanceActivity) activity).getWebViewPageCount2();
    }

    protected List getUrlList() {
        return ((AbstractGuidanceActivity) activity).getPageList();
    }

    protected void setPageIndex(int index) {
        ((AbstractGuidanceActivity) activity).setWebViewPageCount(index);
    }
}
