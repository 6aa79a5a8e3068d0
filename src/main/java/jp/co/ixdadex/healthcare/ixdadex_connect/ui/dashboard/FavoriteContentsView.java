/*
 * Builds a vertical stack of WebView panels from the favorite contents settings and turns taps on
 * them into screen, browser or other-app launches. populate clears the panel container, resets the
 * shared failedUrls list and firstAppUuid, then calls createContentsView2 for each favorite entry.
 * Each panel is a FrameLayout that holds a LinearLayout with the WebView, plus an ImageView mask
 * drawn on top. The WebViewClient fills and sizes the panel when its first page starts and swaps
 * in offline pages on errors, recording the failed URLs that the touch listener passes to
 * onTouchInternal2. reloadWebView2 walks the same view nesting to reload pages, and setVisibility
 * reports changes to an optional listener.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.GenericWebPanelSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.SpAppSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ContentsInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.iab.InAppBrowserMain;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.WebViewUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TalkbackUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.JSInterfaceHandler;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewBaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.WebViewUtility;

public class FavoriteContentsView extends LinearLayout
{
	/**
	 * log tag
	 */
	private final static String logTag = DebugLog.describeClass(FavoriteContentsView.class);

	/**
	 * Constructor.
	 * @param context Context.
	 * @param attrs   Attribute set.
	 */
	public FavoriteContentsView(final Context context, final AttributeSet attrs)
	{
		super( context, attrs );
	}

	/**
	 * Found by id in populate. Each child is one panel FrameLayout, and reloadWebView2 relies on
	 * that nesting.
	 */
	LinearLayout _panelContainer;
	/**
	 * URLs that hit a host lookup error or an HTTP error. It is created fresh in populate, so
	 * createContentsView2 and its client callbacks need populate to have run first. The touch
	 * listener checks it at tap time to block opening a failed panel.
	 */
	protected ArrayList<String> failedUrls;
	/**
	 * Contents id of the first favorite entry. onPageStarted gives the panel with this id no top
	 * margin and gives every other panel one.
	 */
	protected String firstAppUuid = null;

	/**
	 * create Contents View.
	 * @param activity activity object.
	 * @param appInfo app info of the panel.
	 * @param sortOrder panel kind (1 = app panel, 2 = generic web panel).
	 * @param appUuid app UUID.
	 */
	private void createContentsView2(final Activity activity, final ContentsAppInfo appInfo, int sortOrder, String appUuid)
	{
		// Create WebView.
		final WebView webView = new WebView(activity);
		webView.getSettings().setAllowFileAccess(true);

		// The page content is hidden from accessibility services. The enclosing FrameLayout speaks
		// the page text instead through the content description set by updateContentDescription.
		webView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

		String strUrl = "";
		RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
		// Stays -1 unless an active app setting's id matches appInfo.getType(), which is always
		// the case for sortOrder 2. The value becomes the WebView tag and the appId passed to
		// onTouchInternal2.
		int contentId = -1;
		if (sortOrder == 1) {
			ArrayList<SpAppSettingInfo> spAppList = regionalConfig.getActiveSpAppSettingInfoList();
			if (spAppList != null && spAppList.size() > 0) {
				for (SpAppSettingInfo spApp : spAppList) {
					// The first active setting whose id equals the panel type wins, and its
					// setting name is used as the page URL. If nothing matches, strUrl stays
					// empty.
					if (spApp.getSettingId() == appInfo.getType()) {

						strUrl = spApp.getSettingName();
						contentId = spApp.getSettingId();
						break;
					}
				}
			}

			webView.setTag(contentId);

			// The JS interface is only registered for IxdadexWebViewBaseActivity hosts.
			// onPageFinished looks it up again by this WebView.
			if (activity instanceof IxdadexWebViewBaseActivity) {

				IxdadexWebViewBaseActivity baseActivity = (IxdadexWebViewBaseActivity)activity;
				// A handler is created for each WebView and registered under that WebView, so
				// getJsInterfaceWithWebView can find it when the page finishes.
				JSInterfaceHandler jsInterfaceHandler = new JSInterfaceHandler(activity, webView);
				baseActivity.putJsInterface(webView, jsInterfaceHandler);
				// Page scripts see the object returned by getJsInterface() under the name
				// JSInterface.
				webView.addJavascriptInterface(baseActivity.getJsInterface(), "JSInterface");
			}
		} else if(sortOrder == 2) {

			// A generic panel looks up its settings by the entry's app info id. Its URL is the
			// screen name with Utility.appendQueryParams applied, or empty if no settings exist.
			GenericWebPanelSettingInfo genericPanelInfo = WebViewUtility.getGenericWebPanelSettingInfo(appInfo.getId());
			if (genericPanelInfo != null) {
				strUrl = Utility.appendQueryParams(genericPanelInfo.getScreenName());
			}
		}

		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		webView.setLayoutParams( layoutparams );

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		// ServiceWorkerController is a process-wide singleton, so every panel creation replaces
		// the same client. Returning null from shouldInterceptRequest lets the WebView load each
		// request normally after logging it.
		ServiceWorkerController serviceWorkerController = ServiceWorkerController.getInstance();
		serviceWorkerController.setServiceWorkerClient(new ServiceWorkerClient() {
			@Override
			public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
				DebugLog.logErrorMessage(logTag, "in service worker. isMainFrame:" + request.isForMainFrame() + ": " + request.getUrl());
				return null;
			}
		});
		serviceWorkerController.getServiceWorkerWebSettings().setAllowContentAccess(true);
		serviceWorkerController.getServiceWorkerWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		// WebView takes a text size from Android text settings by default. Need to fix it for 100%.
		webView.getSettings().setTextZoom(100);

		if(!Utility.isNetworkActive2(getContext()))
		{
			String mAppRoot = ConfigManager.getInstance().getWebRootConfig().getContentsDir(appUuid);
			strUrl = mAppRoot + "nonetwork.html";
			strUrl = "file://"+strUrl+"?"+Utility.buildLocaleQuery();
		}
		// finalUrl is the key used in failedUrls by the error callbacks, the pre-load removal and
		// the touch check.
		final String finalUrl = strUrl;
		final FrameLayout frameLayout = new FrameLayout(getContext());
		final LinearLayout webContainer = new LinearLayout(getContext());
		final Context context = getContext();
		final String appUuidForTracking = appUuid;

		// A no-break space marks the description as not yet filled. The delegate treats null,
		// empty and this value alike as unset.
		frameLayout.setContentDescription("\u00A0");
		frameLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
			@Override
			public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
				// While offline, a content-change event on a panel with no real description starts
				// a text fetch and drops the event by returning false, so the placeholder is not
				// announced.
				if (!Utility.isNetworkActive2(FavoriteContentsView.this.getContext()) && event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED
					&& (frameLayout.getContentDescription() == null || frameLayout.getContentDescription().toString().isEmpty() ||
					frameLayout.getContentDescription().toString().equals("\u00A0"))) {
					updateContentDescription(frameLayout, webView, false);
					return false;
				}
				return super.onRequestSendAccessibilityEvent(host, child, event);
			}

			@Override
			public void sendAccessibilityEvent(View host, int eventType) {
				// Hovering into the panel refreshes the description from the page and asks
				// TalkBack to move focus once the text changes.
				if (eventType == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER) {

					updateContentDescription(frameLayout, webView, true);
				}
				super.sendAccessibilityEvent(host, eventType);
			}
		});
		webView.setWebViewClient( new DashboardActivity.OgscWebClient()
		{
			// Bound to the looper of the thread that builds the panel, so the delayed refresh runs
			// on that same thread.
			private final Handler handler = new Handler(Looper.myLooper());
			private final Runnable refreshRunnable;

			{
				// A single runnable instance lets removeCallbacks cancel a refresh that is still
				// pending.
				refreshRunnable = () -> applyDescription(frameLayout, webView);
			}

			private void applyDescription(FrameLayout frameLayout, WebView webView) {
				updateContentDescription(frameLayout, webView, false);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);

				// Refresh the content description 500 ms after the page has fully loaded.
				if (view.getProgress() == 100) {
					// Removing before posting debounces: a burst of resource loads at 100%
					// progress leads to one refresh, 500 ms after the last load.
					handler.removeCallbacks(refreshRunnable);
					handler.postDelayed(refreshRunnable, 500);
				}
			}

			@Override
			public void onPageFinished( final WebView view, final String url  )
			{
				DebugLog.logInfo( logTag, "onPageFinished() url = " + url );

				if (activity instanceof IxdadexWebViewBaseActivity) {
					JSInterfaceHandler jsInterface = ((IxdadexWebViewBaseActivity)activity).getJsInterfaceWithWebView(view);

					// No handler was registered for this view, so no callback URLs are loaded.
					if (jsInterface == null)
					{
						super.onPageFinished(view, url);
						return;
					}

					// After each finished page, the handler's callback URLs are loaded into the
					// same view, the result URL first when it is set and then the info URL.
					if(jsInterface.mJsResultCallbackUrl != null )
					{
						view.loadUrl(jsInterface.mJsResultCallbackUrl);
						view.loadUrl(jsInterface.mJsResultInfoCallbackUrl);
					}
					else
					{
						view.loadUrl(jsInterface.mJsResultInfoCallbackUrl);
					}
					super.onPageFinished( view, url );
				} else {
					DebugLog.logVerboseLogcat(logTag, "createContentsView onPageFinished = WebViewDisplay ignore");
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				DebugLog.logInfo(logTag, "onPageStarted() url = " + url);
				super.onPageStarted(view, url, favicon);
				// Attach the WebView to its panel the first time a page starts loading.
				if (webContainer.indexOfChild(webView) == -1) {
					webContainer.addView(webView);
					frameLayout.addView(webContainer);
					// The mask ImageView is added after the web container, so it draws above the
					// WebView.
					final ImageView image = new ImageView(context);
					frameLayout.addView(image);

					image.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// Layout can run before the image has a size. The code waits for a
							// pass with positive width and height, then unregisters so the bitmap
							// is built only once.
							if (image.getWidth() <= 0 || image.getHeight() <= 0) {
								return;
							}
							image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							// Overlay a mask image on the WebView.
							Bitmap maskedImg = Utility.createMaskedBitmap(context, image.getWidth(), image.getHeight(), 2131230891);
							image.setImageBitmap(maskedImg);
						}
					} );
					// The frame already has layout params from being added to _panelContainer in
					// createContentsView2. Those are LinearLayout params, so the
					// MarginLayoutParams cast below holds.
					ViewGroup.LayoutParams frameLayoutParam = frameLayout.getLayoutParams();
					frameLayoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
					// The height is the dimension scaled by the entry priority and truncated. For
					// example, 120.0 px times priority 2 gives 240 px.
					frameLayoutParam.height = (int) (context.getResources().getDimension(2131165374) * appInfo.getPriority());
					if (!firstAppUuid.equals(appUuidForTracking)) {
						int topMargin = (int) (context.getResources().getDimension(2131165373));
						ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)frameLayoutParam;
						layoutParams.setMargins(0,topMargin,0,0);
						frameLayout.setLayoutParams(layoutParams);
					} else {
						frameLayout.setLayoutParams(frameLayoutParam);
					}

					// The container has params here because it was just added to frameLayout. The
					// same holds for the image below.
					ViewGroup.LayoutParams webContainerParam = webContainer.getLayoutParams();
					webContainerParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
					webContainerParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
					webContainer.setLayoutParams(webContainerParam);


					ViewGroup.LayoutParams imageParam = image.getLayoutParams();
					imageParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
					imageParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
					image.setLayoutParams(imageParam);
				}
			}

			@Override
			public void onReceivedError( WebView view, WebResourceRequest request, WebResourceError error )
			{
				DebugLog.logInfo( logTag, "onReceivedError() Start" );
				DebugLog.logErrorMessage( logTag, "webview onReceivedError  request.getUrl = " + request.getUrl().toString() );
				DebugLog.logErrorMessage( logTag, "webview onReceivedError  error.getErrorCode() = " + error.getErrorCode() );

				// Only DNS failures switch to an offline page, which is built as if the status
				// were 404. The recorded URL is the panel's main URL, not the failing request.
				// Other errors get the default handling.
				if(error.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP) {
					int errorStatus = HttpURLConnection.HTTP_NOT_FOUND;
					failedUrls.add(finalUrl);
					String mAppRoot = ConfigManager.getInstance().getWebRootConfig().getContentsDir(appUuid);
					String offlinePageUrl = WebViewUtility.getOfflineUrlWithErrorStatusCode(mAppRoot, errorStatus);
					if(!TextUtils.isEmpty(offlinePageUrl))
					{
						view.getSettings().setAllowFileAccess(true);
						view.loadUrl(offlinePageUrl);
					} else {
						super.onReceivedError(view, request, error);
					}
				}
				else
				{
					super.onReceivedError( view, request, error );
				}
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				String errorUrl = request.getUrl().toString();

				DebugLog.logErrorMessage(logTag, "onReceivedHttpError");
				DebugLog.logErrorMessage(logTag, "onReceivedError errorUrl = " + errorUrl);
				// A missing favicon is ignored so that it does not replace the page with an error
				// page.
				if (errorUrl.contains("favicon.ico")) {
					return;
				}

				DebugLog.logErrorMessage(logTag, "onReceivedError errorResponse.getStatusCode() = " + errorResponse.getStatusCode());
				DebugLog.logErrorMessage(logTag, "onReceivedError uuid = " + appUuid);
				// Unlike onReceivedError, this records the failing request URL, which may be a
				// subresource. Only a failure whose URL equals finalUrl blocks taps.
				failedUrls.add(errorUrl);
				String mAppRoot = ConfigManager.getInstance().getWebRootConfig().getContentsDir(appUuid);
				// The offline page is chosen by status code. An empty result falls back to the
				// default handling.
				String offlinePageUrl = WebViewUtility.getOfflineUrlWithErrorStatusCode(mAppRoot, errorResponse.getStatusCode());
				if (!TextUtils.isEmpty(offlinePageUrl)) {
					view.getSettings().setAllowFileAccess(true);
					view.loadUrl(offlinePageUrl);
				} else {
					super.onReceivedHttpError(view, request, errorResponse);
				}
			}
		} );

		DebugLog.logVerboseLogcat(logTag, "createContentsView() loadUrl for WebView panel = " + finalUrl);

		// Clears any earlier failure for this URL before loading. ArrayList.remove drops only one
		// occurrence.
		failedUrls.remove(finalUrl);

		webView.loadUrl( finalUrl );
		webView.setVerticalScrollBarEnabled( false );
		webView.setHorizontalScrollBarEnabled( false );
		// no long click event.
		webView.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				// Consuming the long click suppresses the WebView's default long-press handling.
				return true;
			}
		});

		// The frame joins the container right away but stays empty until onPageStarted adds the
		// WebView and mask.
		_panelContainer.addView( frameLayout );

		final int touchAppId = contentId;

		webView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN reaches the WebView itself. The rest of the gesture is consumed
				// here, and ACTION_UP opens the target. failedUrls is read at tap time, so a
				// failure recorded after creation still blocks the tap.
				return onTouchInternal2(event, true, appInfo.getId(), touchAppId, failedUrls.contains(finalUrl), appUuidForTracking);
			}
		});
	}

	/**
	 * Runs sJsGetInnerText in the page and stores the JSON-encoded string it returns as the
	 * frame's description. An empty result, or exactly two quote characters (an empty JSON
	 * string), is ignored. An unchanged value also returns early, so no TalkBack focus event is
	 * sent.
	 */
	private void updateContentDescription(FrameLayout frameLayout, WebView webView, boolean sendFocusEvent) {
		webView.evaluateJavascript(JSInterfaceHandler.sJsGetInnerText, result -> {
			if (result.isEmpty() || result.matches("\"\"")) {
				return;
			}
			String curDesc = frameLayout.getContentDescription().toString();
			if (result.equals(curDesc)) {
				return;
			}

			frameLayout.setContentDescription(result);
			if (sendFocusEvent) {
				TalkbackUtil.sendTalkbackFocusEvent(frameLayout);
			}
		});
	}
	/**
	 * Builds the favorite contents panels and shows/hides this view.
	 * @param activity activity object.
	 */
	public void populate(final Activity activity )
	{
		// In the layout editor preview, no settings are read and no panels are built.
		if(isInEditMode())
			return;
		_panelContainer = (LinearLayout)findViewById(R.id.panel_container);
		// Removing the old panels and resetting the shared state makes repeated calls rebuild
		// everything from scratch.
		_panelContainer.removeAllViews();
		firstAppUuid = null;
		failedUrls = new ArrayList<>();

		SettingManager settingManager = SettingManager.getInstance();
		List<ContentsInfo> infoList = settingManager.getFavoriteContentsSettings(getContext()).getContentsList();

		for (ContentsInfo info : infoList) {
			ContentsAppInfo appInfo = info.getAppInfo();
			// The first entry's contents id decides which panel gets no top margin.
			if (firstAppUuid == null) {
				firstAppUuid = info.getContentsId();
			}
			createContentsView2(activity, appInfo, info.getSortOrder(), info.getContentsId());
		}

		// If there is no view, hide the FavoriteContentsView.
		if(_panelContainer.getChildCount() == 0)
		{
			// Goes through the overridden setVisibility, so the listener hears about both
			// outcomes.
			this.setVisibility( View.GONE );
		}
		else
		{
			this.setVisibility( View.VISIBLE );
		}
	}

	/**
	 * called when touch event dispatched
	 * @param event action type
	 * @param isWebView true = WebView, false = Image
	 * @param panelId panel ID
	 * @param appId app ID
	 * @param isUrlFailed true if the panel's page failed to load
	 * @param appUuid app UUID
	 * @return true = consumed, false = not consumed
	 */
	public boolean onTouchInternal2(MotionEvent event, boolean isWebView, int panelId, int appId, boolean isUrlFailed, String appUuid)
	{
		int action = event.getAction();
		// Masking removes the pointer index bits, so multi-touch actions compare by their base
		// code.
		action &= MotionEvent.ACTION_MASK;
		DebugLog.logDebugLogcat(logTag, "onTouchInternal action = " + action);

		DebugLog.logDebugLogcat( logTag, "onTouchInternal isWebView = " + isWebView );

		switch( action )
		{
			case MotionEvent.ACTION_DOWN:
			{
				// Returning false lets the WebView handle the down event.
				return false;
			}

			case MotionEvent.ACTION_UP:
			{
				DebugLog.logDebugLogcat(logTag, "onTouchInternal panelId = " + panelId);
				DebugLog.logDebugLogcat(logTag, "onTouchInternal appId = " + appId);
				Intent intent = new Intent();
				ViewController viewController = new ViewController();
				// A panelId of -1 opens a fixed app screen for appId. Any other id is looked up as
				// a generic web panel.
				if (panelId == -1) {
					// Ignore taps on a panel whose page failed to load.
					if (isUrlFailed) return true;
					int id = viewController.getMoveToActivity2((Activity)getContext(), 41, 27, 2);
					intent.putExtra("flow_id", 27);
					intent.putExtra("webview_app_id", appId);
					intent.putExtra("webview_app_uuid", appUuid);
					intent.putExtra("transition_from_tab_home", true);
					viewController.openScreenWithIntent((Activity)getContext(), id, intent);
				} else {
					GenericWebPanelSettingInfo genericPanelInfo = WebViewUtility.getGenericWebPanelSettingInfo(panelId);
					// The footer text is the tap target. Without panel settings or footer text,
					// the tap is consumed and nothing opens.
					if (genericPanelInfo != null && !TextUtils.isEmpty(genericPanelInfo.getFooterText())) {
						String footer = Utility.appendQueryParams(genericPanelInfo.getFooterText());

						if (!InAppBrowserMain.isWebScheme(footer)) { // Open non-web URLs in another app
							boolean isOtherApp = InAppBrowserMain.startOtherApp(getContext(), footer);
							if (isOtherApp && Utility.isNetworkActive2(getContext())) {
								// A tap is tracked only when another app was started and the
								// network is active.
								TrackingUtility.getInstance().sendContentTap(true , appUuid, getContext());
							}
							return true;
						} else {
							DebugLog.logVerboseLogcat(logTag, "onTouchInternal() loadUrl for GenericWebView = " + footer);
							// URLs that fail the list check open in the in-app browser. URLs that
							// pass open an app screen with start_url.
							if (!WebViewUtil.isWhiteListUrl2(footer)) {
								InAppBrowserMain.openWith2(getContext(), footer, appUuid, true);
							} else {
								int id = viewController.getMoveToActivity2((Activity)getContext(), 41, 91, 3);
								intent.putExtra("start_url", footer);
								intent.putExtra("enale_back", true);
								intent.putExtra("webview_app_uuid",appUuid);
								intent.putExtra("transition_from_tab_home", true);
								viewController.openScreenWithIntent((Activity)getContext(), id, intent);
							}
						}
					}
				}
				// ACTION_UP is always consumed, whatever path was taken.
				return true;
			}
		}
		// Every other action, such as move or cancel, is consumed too.
		return true;
	}

	/**
	 * For each panel, hands the WebView to WebViewUtil.notifyCloudSyncFinished. When that returns
	 * false and errorCode is 0, the page is reloaded. Panels whose first page has not started have
	 * an empty frame and are skipped.
	 */
	public void reloadWebView2(Activity activity, int errorCode, String cancelResult) {
		if (_panelContainer != null) {
			int count = _panelContainer.getChildCount();

			for(int index = 0; index < count; index++) {

				try {
					FrameLayout frmView = (FrameLayout) _panelContainer.getChildAt(index);
					if (frmView.getChildCount() > 0) {
						LinearLayout containerView = (LinearLayout) frmView.getChildAt(0);
						if(containerView.getChildCount() > 0) {
							// Relies on the nesting built in onPageStarted: frame, then container,
							// then the WebView at index 0.
							WebView view = (WebView) containerView.getChildAt(0);
							if(!WebViewUtil.notifyCloudSyncFinished(activity, view, cancelResult, errorCode)) {
								if(errorCode == 0) {
									view.reload();
								}
							}
						}
					}
				} catch (ClassCastException e) {
					// The panel layout is not as expected; rebuild the panels.
					DebugLog.logErrorMessage(logTag, "reloadWebView() exception = " + e.getMessage());
					e.printStackTrace();
					// After populate replaces every panel, the count and indices are stale, so the
					// loop stops.
					populate(activity);
					break;
				}
			}
		}
	}

	public interface IVisibilityListener {
		void onVisibilityChanged(int visibility);
	}

	@Override
	public void setVisibility(int visibility) {
		// Every call, including those from populate, is forwarded to the listener after the view
		// updates.
		super.setVisibility(visibility);
		if (_visibilityListener != null) {
			_visibilityListener.onVisibilityChanged(visibility);
		}
	}

	public void setVisibilityListener(IVisibilityListener mFavoriteCardViewListener) {
		this._visibilityListener = mFavoriteCardViewListener;
	}

	private IVisibilityListener _visibilityListener;
}
