/*
 * Hosts one dashboard panel. It inflates a common frame, asks PanelFactory for a PanelView that
 * matches the index code and data type, and inserts that view at the top of panelRoot. When a
 * PanelView exists it is shown and panelContainer is hidden; otherwise the container is shown with
 * a height picked from the layout size. Callers push display data through initPanelView2 or
 * updatePanelView2, can swap the view with replacePanelView2, and can fill the web panel frame
 * with a freshly built WebView whose HTTP errors switch it to an offline page.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdabex.alivecorkitlite.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.GenericWebPanelSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.WebRootConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertPanelLayout;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel.AfibPanelLayout;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel.PanelFactory;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel.PanelView;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.CommonUtils;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.JSInterfaceHandler;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewBaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.WebViewUtility;

/**
 * Base class for displaying individual panels
 */
public class PanelBaseLayout extends RelativeLayout {
    /** tag */
    private static final String logTag = DebugLog.describeClass(PanelBaseLayout.class);
    /**
     * Frame holding the background image. It is shown and sized by applyPanelHeight only when no
     * PanelView was created, and setPanelDisplay hides it otherwise.
     */
    protected RelativeLayout panelContainer;
    /** Class that handles management of AlertPanel display content. */
    protected AlertPanelLayout alertPanel;
    /**
     * Looked up only when the index code equals DashboardPanelDataHolder.indexCodeToString(1), so
     * it stays null for every other panel and any use must check for null.
     */
    protected AfibPanelLayout afibPanel;
    /** Image for the background. */
    protected ImageView panelBackground;
    /** Variable that handles PanelView in view */
    protected PanelView panelView = null;
    /**
     * Set to true by any non-favicon HTTP error in the web panel, and reset to false just before
     * each setWebViewInitPanel2 load, so it reflects errors since the latest load began.
     */
    protected boolean errorOccurred = false;
    private Activity activity;

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   Attribute information set in XML
     */
    public PanelBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, or this cast throws; the web panel later uses this
        // activity for the JavaScript interface lookup and the network check.
        activity = (Activity) context;
        // A null index code and a type of -1 skip both the alert and afib branches in initViews;
        // whether a PanelView exists then depends only on what PanelFactory returns for them.
        initViews(null, -1);
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   Attribute information set in XML
     */
    public PanelBaseLayout(Context context, AttributeSet attrs, final String indexCode, final int healthDataType) {
        super(context, attrs);
        activity = (Activity) context;
        initViews(indexCode, healthDataType);
    }

    /**
     * Builds the children once per construction. Index code "1" gets the alert panel treatment:
     * the alert panel and the PanelView both collapse to height 0 when Utility.isPanelEnabled() is
     * false.
     */
    private void initViews(final String indexCode, final int healthDataType) {
        final View root = LayoutInflater.from(getContext()).inflate(R.layout.app_panel_base, this);
        panelContainer = root.findViewById(R.id.panelContainer);
        alertPanel = root.findViewById(R.id.alertPanel);
        //If index code is alertPanel
        if (String.valueOf(1).equals(indexCode) && null != alertPanel) {
            //Set the panel height
            final LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) alertPanel.getLayoutParams();
            if (Utility.isPanelEnabled()) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = 0;
            }
            alertPanel.setLayoutParams(params);
        }
        //If index code is AfibPanel
        if (DashboardPanelDataHolder.indexCodeToString(1).equals(indexCode)) {
            afibPanel = root.findViewById(R.id.afib_panel);
        }

        panelBackground = panelContainer.findViewById(R.id.panelBackground);
        // The factory may return null; then nothing is added to panelRoot, and setPanelDisplay
        // falls back to showing panelContainer.
        PanelFactory panelFactory = new PanelFactory(indexCode, healthDataType);
        panelView = panelFactory.createPanel(getContext());
        if (panelView != null) {
            int panelHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            // This is the same rule as the alert panel above: for index code "1" with panels
            // disabled, the PanelView is added with zero height so it takes no space.
            if (String.valueOf(1).equals(indexCode) && !Utility.isPanelEnabled()) {
                panelHeight = 0;
            }

            final int width = ViewGroup.LayoutParams.MATCH_PARENT;
            final int height = panelHeight;
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            CommonUtils.runSafely(logTag, () -> addPanelToLayout(root, params));
        }
    }

    private void addPanelToLayout(View root, LinearLayout.LayoutParams params) {
        final LinearLayout panelParent = root.findViewById(R.id.panelRoot);
        // Index 0 puts the PanelView before any child already in panelRoot; replacePanelView2
        // later reads this position back to keep the slot.
        panelParent.addView(panelView, 0, params);
    }

    /**
     * The listener gets this whole layout as its view argument, not the clicked child, so a
     * handler always sees the panel itself.
     */
    private void dispatchClick(View.OnClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    /**
     * Works like dispatchClick but serves the PanelView's own clicks; here too v is not passed on.
     */
    private void dispatchPanelClick(View.OnClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    /**
     * Change method other than extended panelView in panelContainer
     *
     * @param layoutDispSize The number of lines in panel
     * @param panelSize      The number of panel side
     */
    private void applyPanelHeight(final int layoutDispSize, final int panelSize) {

        // The container's existing params are reused when present, so fields such as margins are
        // kept and only the height is rewritten below.
        final LinearLayout.LayoutParams rllp = (LinearLayout.LayoutParams) panelContainer.getLayoutParams();
        // Example: a 1080 px screen with a 36 px panel margin gives 1008 px. This width is used
        // only when the container has no params yet.
        final int screenWidth = Utility.getScreenWidth(getContext()) - (Utility.getPixelDimension(getContext(),
            R.dimen.dashboard_panel_margin) * 2);
        final int height = 0;
        //Generates a LayoutParams if no parameters are set.
        final LinearLayout.LayoutParams rllp1;
        if (rllp == null) {
            rllp1 = new LinearLayout.LayoutParams(screenWidth, height);
        } else {
            rllp1 = rllp;
        }
        //Gets the LayoutParams of the root view. If no parameters are set, a LayoutParams is generated
        final LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) getLayoutParams();
        final LinearLayout.LayoutParams llp1;
        // Missing root params get full width, wrapped height and a top margin of the body vertical
        // space. Existing params are applied back unchanged.
        if (llp == null) {
            llp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llp1.topMargin = Utility.getPixelDimension(getContext(), R.dimen.dashboard_body_vertical_space);
        } else {
            llp1 = llp;
        }
        // layoutDispSize picks the container height. Case 1 and any value outside 1 to 5 both use
        // the one-line, one-panel height.
        switch (layoutDispSize) {
            case 1:
                rllp1.height = Utility.getPixelDimension(getContext(), R.dimen.dashboard_panel_height_1_line_1_panel);
                break;
            case 2:
                rllp1.height = Utility.getPixelDimension(getContext(), 2131166213);
                break;
            case 3:
                rllp1.height = Utility.getPixelDimension(getContext(), 2131165514);
                break;
            case 4:
                rllp1.height = Utility.getPixelDimension(getContext(), 2131166768);
                break;
            case 5:
                rllp1.height = Utility.getPixelDimension(getContext(), 2131166413);
                break;
            default:
                rllp1.height = Utility.getPixelDimension(getContext(), R.dimen.dashboard_panel_height_1_line_1_panel);
                break;
        }
        panelContainer.setLayoutParams(rllp1);
        setLayoutParams(llp1);

    }

    /**
     * Display WebView panel
     */
    private void showWebContainer() {
        // This method only changes visibility. setWebViewInitPanel2 looks up the same id again and
        // treats it as a FrameLayout.
        View relativeLayout = findViewById(R.id.web_panel_container);
        relativeLayout.setVisibility(VISIBLE);
    }

    /**
     * Sets the display information.
     *
     * @param panelDispInfo Panel display information
     */
    protected void initPanelView2(final DashboardPanelDispInfo panelDispInfo) {
        if (null == panelView) {
            //Debug log
            DebugLog.logErrorMessage(logTag, "initPanelView() mPanelView == null");
            return;
        }

        // Update the panel's bound data
        panelView.bind(panelDispInfo);

        // A highlighted entry re-runs setPanelDisplay with layout size 3, passing the entry's
        // device type as the panel size. This happens after bind and before the content
        // description is refreshed.
        if (panelDispInfo.isHighlighted()) {
            setPanelDisplay(3, panelDispInfo.getDeviceType());
        }

        // Update the contentDescription of the panel
        panelView.updateContentDescription(panelDispInfo);
    }

    /**
     * Returns false when no PanelView exists, so a panel built without one never reports a badge.
     */
    public boolean getDisplayIconBadge() {
        if (panelView != null) {
            return panelView.getDisplayIconBadge();
        }
        return false;
    }

    /**
     * Replace the extended panelView and replace with a new panelView.
     *
     * @param indexCode  Index code
     * @param deviceType Device type
     */
    protected void replacePanelView2(String indexCode, int deviceType) {
        // The old PanelView must exist because its slot and params are copied. Without one,
        // nothing is replaced and an error is logged.
        if (null == panelView) {
            DebugLog.logErrorMessage(logTag, "replacePanelView() mPanelView == null");
            return;
        }

        LinearLayout root = findViewById(R.id.panelRoot);
        if (null == root) {
            // Debug log
            DebugLog.logErrorMessage(logTag, "replacePanelView() root == null");
            return;
        }

        PanelFactory panelFactory = new PanelFactory(indexCode, deviceType);
        // This local variable shadows the field until the swap below; a null result leaves the old
        // view in place.
        final PanelView panelView = panelFactory.createPanel(getContext());
        if (null == panelView) {
            //Debug log
            DebugLog.logErrorMessage(logTag, "replacePanelView() panelView == null");
            return;
        }

        // The index and layout params are read before removal so the new view takes exactly the
        // old position and size in panelRoot.
        final int idx = root.indexOfChild(this.panelView);
        final ViewGroup.LayoutParams lp = this.panelView.getLayoutParams();
        root.removeView(this.panelView);
        this.panelView = panelView;
        CommonUtils.runSafely(logTag, () -> addPanelAt(root, idx, lp));
    }

    private void addPanelAt(LinearLayout root, int idx, ViewGroup.LayoutParams lp) {
        root.addView(panelView, idx, lp);
    }

    /**
     * Set the panel display.
     *
     * @param layoutSize Value specifying the display layout
     * @param panelSize  Value representing the side of the panel
     */
    public void setPanelDisplay(final int layoutSize, final int panelSize) {
        // With a PanelView, the static container is hidden and the PanelView gets the side size
        // through both setIndexCode and onDimensionsChanged. Without one, the container is shown
        // and its height comes from layoutSize.
        if (panelView != null) {
            panelContainer.setVisibility(GONE);
            panelView.setVisibility(VISIBLE);
            panelView.setIndexCode(panelSize);
            panelView.onDimensionsChanged(panelSize, layoutSize);
        } else {
            panelContainer.setVisibility(VISIBLE);
            applyPanelHeight(layoutSize, panelSize);
        }
    }

    /**
     * Set the WebView initialization panel.
     *
     * @param applicationId Application ID.
     * @param panelSize     Value representing the side of the panel.
     * @param deviceType    Device type
     */
    public void setWebViewInitPanel2(final int applicationId, final int panelSize, final int deviceType) {

        DebugLog.logVerboseLogcat(logTag, "setWebViewInitPanel  applicationId = " + applicationId);
        //WebView panel becomes visible
        showWebContainer();

        // Clear the WebView panel container
        FrameLayout relativeLayout = this.findViewById(R.id.web_panel_container);
        // Each call discards any earlier WebView and its containers, so calling it again rebuilds
        // the web panel from scratch.
        relativeLayout.removeAllViews();

        WebView view = new WebView(getContext());
        // The application id rides on the view as its tag. onReceivedHttpError reads it back to
        // pick an offline page and skips that lookup for negative ids.
        view.setTag(applicationId);
        view.getSettings().setAllowFileAccess(true);

        // Stays empty unless the device type is 61445 and settings exist for panelSize, or the
        // no-network override below replaces it.
        String urlForLoad = "";
        GenericWebPanelSettingInfo setting;
        if (61445 == deviceType
            && (setting = WebViewUtility.getGenericWebPanelSettingInfo(panelSize)) != null) {
            urlForLoad = Utility.appendQueryParams(setting.getScreenName());
        }

        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
        webViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(webViewParams);
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setDomStorageEnabled(true);
        view.getSettings().setBuiltInZoomControls(false);
        view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        ServiceWorkerController swController = ServiceWorkerController.getInstance();
        // ServiceWorkerController is a process-wide singleton, so this client and the settings
        // below apply to service workers of every WebView in the app. The client only logs each
        // request and returns null, so requests go ahead normally.
        swController.setServiceWorkerClient(new ServiceWorkerClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
                DebugLog.logErrorMessage(logTag, "in service worker. isMainFrame:" + request.isForMainFrame()
                    + ": " + request.getUrl());
                return null;
            }
        });
        swController.getServiceWorkerWebSettings().setAllowContentAccess(true);
        swController.getServiceWorkerWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Fixes text zoom at 100 percent, so page text size does not follow the system font scale.
        view.getSettings().setTextZoom(100);

        // The WebView is not attached here. It joins webContainer in onPageStarted, and
        // webContainer joins the frame at the end of this method.
        LinearLayout webContainer = new LinearLayout(getContext());
        view.setWebViewClient(new DashboardActivity.OgscWebClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                DebugLog.logInfo(logTag, "onPageFinished() url = " + url);
                // Only an IxdadexWebViewBaseActivity can supply a JavaScript interface. For any
                // other activity this hook only logs and skips the parent call.
                if (activity instanceof IxdadexWebViewBaseActivity) {
                    JSInterfaceHandler jsInterface =
                        ((IxdadexWebViewBaseActivity) activity)
                            .getJsInterfaceWithWebView(view);
                    // JSInterface does not exist for WebView.
                    if (null == jsInterface) {
                        // Call parent method.
                        super.onPageFinished(view, url);
                        return;
                    }
                    // Determine the callback URL to return the result.
                    String callbackUrl = jsInterface.mJsResultCallbackUrl;

                    // Call the Javascript function.
                    if (null != callbackUrl) {
                        // When a result callback URL is set, it is loaded before the info
                        // callback; otherwise only the info callback is loaded.
                        view.loadUrl(callbackUrl);
                        view.loadUrl(jsInterface.mJsResultInfoCallbackUrl);
                    } else {
                        view.loadUrl(jsInterface.mJsResultInfoCallbackUrl);
                    }

                    // Call parent method.
                    super.onPageFinished(view, url);
                } else {
                    DebugLog.logVerboseLogcat(logTag, "setWebViewInitPanel onPageFinished = WebViewDisplay ignore");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, final Bitmap favicon) {
                DebugLog.logInfo(logTag, "onPageStarted() url = " + url);
                super.onPageStarted(view, url, favicon);

                // onPageStarted can fire again, for example for the offline page load, so this
                // check keeps the view from being added twice.
                if (webContainer.indexOfChild(view) == -1) {
                    webContainer.addView(view);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                WebResourceResponse errorResponse) {
                String errorUrl = request.getUrl().toString();
                DebugLog.logErrorMessage(logTag, "onReceivedHttpError");
                DebugLog.logErrorMessage(logTag, "onReceivedError errorUrl = " + errorUrl);
                // Favicon failures return before errorOccurred is set, so a missing icon never
                // replaces the page with an offline one.
                if (errorUrl.contains("favicon.ico")) {
                    // Don't care favicon.ico error.
                    return;
                }
                DebugLog.logErrorMessage(logTag, "onReceivedError errorResponse.getStatusCode() = " +
                    errorResponse.getStatusCode());
                int appId = -1;
                DebugLog.logErrorMessage(logTag, "onReceivedError appId = " + appId);

                errorOccurred = true;

                // Determine the offline page based on the error response.
                Integer tag = (Integer) view.getTag();
                // The tag comes from setTag above. If no offline URL exists for this id and status
                // code, the parent handler takes over.
                if (null != tag && tag >= 0) {
                    String offlineUrl = WebViewUtility.getOfflineUrlWithErrorcode(tag,
                        errorResponse.getStatusCode());
                    if (!TextUtils.isEmpty(offlineUrl)) {
                        view.getSettings().setAllowFileAccess(true);
                        view.loadUrl(offlineUrl);
                    } else {
                        super.onReceivedHttpError(view, request, errorResponse);
                    }
                } else {
                    super.onReceivedHttpError(view, request, errorResponse);
                }
            }
        });

        // If the panel is WebView and the network is not active, an offline page will be displayed.
        if (!Utility.isNetworkActive2(activity) && 61445 == deviceType) {
            // Without an active network, the 61445 panel loads the configured no-network page
            // instead. This happens only when the config and its page are both present; otherwise
            // the URL chosen earlier is kept.
            WebRootConfig webRootConfig = ConfigManager.getInstance().getWebRootConfig();
            if (webRootConfig != null) {
                String offlineUrl = webRootConfig.getNoNetworkPage();
                if (null != offlineUrl) {
                    urlForLoad = offlineUrl;
                }
            }
        }

        DebugLog.logVerboseLogcat(logTag, "setWebViewInitPanel() loadUrl for WebView panel = " + urlForLoad);
        // Reset before loading so an error from a previous load does not carry over; errors from
        // this load set it again later through the client.
        errorOccurred = false;
        view.loadUrl(urlForLoad);

        // webContainer is attached after loadUrl; the WebView moves into it only once a page
        // starts.
        relativeLayout.addView(webContainer);
        relativeLayout.addView(new LinearLayout(getContext()));
    }

    /**
     * Both blink hooks do nothing for panels built without a PanelView.
     */
    protected void notifyPanelActive() {
        if (panelView != null) {
            panelView.startBadgeBlink();
        }
    }

    protected void notifyPanelInactive() {
        if (panelView != null) {
            panelView.stopBadgeBlink();
        }
    }

    /**
     * Update the panel's display information. By calling update, the panel is redrawn.
     *
     * @param panelDispInfo Panel display information
     */
    protected void updatePanelView2(final DashboardPanelDispInfo panelDispInfo) {
        if (null == panelView) {
            //Debug log
            DebugLog.logErrorMessage(logTag, "updatePanelView() mPanelView == null");
            return;
        }

        // Runs the full init path first, including the possible highlight re-layout, and only then
        // pushes level and alpha values onto the freshly bound view.
        initPanelView2(panelDispInfo);

        // Update the panel's resource data
        panelView.setLvValue(panelDispInfo.getLevelValue());
        panelView.setLvValues(panelDispInfo.getLevelValues());
        panelView.setAlphaValue(panelDispInfo.getValues());
    }

    /**
     * Set the background color of the panel.
     *
     * @param colorCode Color code
     */
    protected void setBackgroundPanelColor(final int colorCode) {
        if (null != panelBackground) {
            // SRC_IN keeps the image's alpha and replaces its color, so the background shape is
            // tinted with colorCode.
            panelBackground.setColorFilter(colorCode, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setMenstruationInitPanel(boolean flag) {
        if (null != panelView) {
            panelView.setMenstruationInitPanel(flag);
        }
    }

    public void setPanelOnClickListener(final View.OnClickListener listener) {
        // Each listener is attached only to a part that is visible at call time, so a call made
        // before setPanelDisplay may attach nothing.
        if (panelContainer != null && panelContainer.getVisibility() == VISIBLE) {
            this.panelContainer.setOnClickListener(v -> dispatchClick(listener, v));
        }

        if (panelView != null && panelView.isPanelVisible()) {
            this.panelView.setOnClickListener(v -> dispatchPanelClick(listener, v));
        }
    }
}
