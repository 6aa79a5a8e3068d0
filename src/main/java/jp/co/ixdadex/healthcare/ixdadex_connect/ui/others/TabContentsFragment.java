/*
 * Builds a vertical list of web panels, one WebView for each shown contents entry, and routes taps
 * on those panels to other screens. rebuildContentsViews reads the contents list from
 * SettingManager, destroys the previous WebViews and calls createWebPanelView for each shown entry
 * whose app info is found. Each panel is a FrameLayout, appended to contentsContainer, whose
 * children are attached on the first onPageStarted. checkContentsUpdate runs from onCreateView and
 * onResume and rebuilds only when the cached list in BaseFragment.cachedItems changed, or when the
 * network is active again after a change. Load errors add the failing URL to pendingUrls and show
 * a local error page, and handleTouch reads pendingUrls to decide whether a tap may open the
 * native screen.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evdabex.alivecorkitlite.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.GenericWebPanelSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.SpAppSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppRunningSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ContentsInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.FaqActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.iab.InAppBrowserMain;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.WebViewUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.JSInterfaceHandler;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewBaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.WebViewUtility;

public class TabContentsFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {
    
    /**
     * Built once from the class; the static getLogTag returns it, so the anonymous callbacks below
     * log under the same tag.
     */
    private final static String TAG = DebugLog.describeClass( TabContentsFragment.class );
    /**
     * URLs whose load failed. It is assigned only in rebuildContentsViews, so createWebPanelView
     * and the error callbacks rely on a rebuild having run first.
     */
    protected ArrayList pendingUrls;

    public interface DashBoardCallbacks {}
    
    private View rootView;
    LinearLayout contentsContainer;
    /**
     * Contents id of the first panel created by the current rebuild; any panel whose uuid differs
     * gets a top margin in onPageStarted.
     */
    protected String currentUuid;
    /**
     * Only onDestroy reads this; when it is non-null it is unregistered there.
     */
    private BroadcastReceiver receiver = null;
    /**
     * Holds one WebPanel for each WebView created, so rebuildContentsViews can destroy them all
     * before building new ones.
     */
    private ArrayList panels = new ArrayList();
    
    /**
     * sortOrder picks the URL source. With 1, the active SpAppSettingInfo whose settingId equals
     * panelId supplies the URL and the JavaScript bridge is attached. With 2, the
     * GenericWebPanelSettingInfo for appId supplies it. Any other value leaves the URL empty. The
     * WebView is not placed in the layout here; the client's first onPageStarted does that. The
     * frame is added to contentsContainer at once.
     */
    private void createWebPanelView(final int panelId, final int appId, final int sortOrder, final int priority, final String uuid) {


        final Activity activity = getActivity();

        //Web View
        WebView generlizeView =  new WebView(getContext()) ;
        generlizeView.getSettings().setAllowFileAccess(true);

    	String webUrl = "";
        // Stays -1 unless a matching SP app is found. It becomes the view tag and is later passed
        // to handleTouch as its appId argument.
        int appId2 = -1;
    	final RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
    	if (sortOrder == 1) {
            final ArrayList activeAppList = regionalConfig.getActiveSpAppSettingInfoList();
            if (activeAppList != null && activeAppList.size() > 0) {
                for (Object anActiveAppList : activeAppList) {
                    SpAppSettingInfo spAppSettingInfo = (SpAppSettingInfo) anActiveAppList;
                    if (spAppSettingInfo.getSettingId() == panelId) {
                        webUrl = spAppSettingInfo.getSettingName();
                        appId2 = spAppSettingInfo.getSettingId();
                        break;
                    }
                }

            }
            // Only sort order 1 panels get a tag; the tag is the matched setting id or -1.
            generlizeView.setTag(appId2);

            // The handler is stored with the activity, keyed by this WebView, so onPageFinished
            // can find it again from the view alone. The object exposed to page scripts as
            // "JSInterface" is whatever getJsInterface() returns.
            if (activity instanceof IxdadexWebViewBaseActivity) {
                JSInterfaceHandler jsInterface = new JSInterfaceHandler(activity, generlizeView);
                IxdadexWebViewBaseActivity ixdadexActivity = (IxdadexWebViewBaseActivity) activity;
                ixdadexActivity.putJsInterface(generlizeView, jsInterface);
                generlizeView.addJavascriptInterface(ixdadexActivity.getJsInterface(), "JSInterface");

            }

        } else if (sortOrder == 2) {
            // A null info leaves webUrl empty, unless the offline check below replaces it.
            final GenericWebPanelSettingInfo info = WebViewUtility.getGenericWebPanelSettingInfo(appId);
            if (info != null) {
                webUrl = Utility.appendQueryParams(info.getScreenName());
            }
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        generlizeView.setLayoutParams(layoutParams);
        WebSettings settings = generlizeView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(false);
        // LOAD_CACHE_ELSE_NETWORK serves cached resources even when they are expired and goes to
        // the network only for missing ones.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        
        // ServiceWorkerController is a process-wide singleton, so each panel built replaces the
        // client and settings used by every WebView. The client only logs each request and returns
        // null, so requests proceed as normal.
        final ServiceWorkerController swController = ServiceWorkerController.getInstance();
        swController.setServiceWorkerClient(new ServiceWorkerClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
            	DebugLog.logErrorMessage( getLogTag(), "in service worker. isMainFrame:" + request.isForMainFrame() +
            			": " + request.getUrl() );
                return null;
            }
        });
        swController.getServiceWorkerWebSettings().setAllowContentAccess(true);
        swController.getServiceWorkerWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        
        WebSettings mWebSettings = generlizeView.getSettings();
        // A fixed 100 percent text zoom keeps the system font scale from resizing panel text.
        mWebSettings.setTextZoom(100);

        // When offline, the URL for either sort order is replaced by this entry's local nonetwork
        // page.
        if (Utility.isNetworkActive2(activity) == false) {
        	webUrl = getOfflineUrl(uuid);
        }
        // Final copy captured by the callbacks and the touch listener; it is also the key looked
        // up in pendingUrls.
        final String launchUrl = webUrl;

        // The frame holds ll, which will wrap the WebView, and then a mask image. Adding them in
        // that order draws the mask on top of the page.
        final FrameLayout frame = new FrameLayout(getContext());
        final LinearLayout ll = new LinearLayout(getContext());

        DashboardActivity.OgscWebClient ogsc = new DashboardActivity.OgscWebClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                DebugLog.logInfo( getLogTag(), "onPageStarted() url = " + url );
                super.onPageStarted(view, url, favicon);

                // Runs only on the first page start. Later starts, from a redirect, an error page
                // or a reload, find the view already in ll and skip this block.
                if ( ll.indexOfChild(view) == -1 ) {
                    ll.addView(view);
                    frame.addView(ll);
                    final ImageView imageMask = new ImageView(activity);
                    frame.addView(imageMask);
                    // The mask bitmap needs the image's measured size. The listener waits until
                    // both sides are non-zero, builds the bitmap once and then removes itself so
                    // it does not run on every layout pass.
                    imageMask.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (imageMask.getWidth() > 0 && imageMask.getHeight() > 0) {
                                imageMask.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                Bitmap obj = Utility.createMaskedBitmap( activity, imageMask.getWidth(), imageMask.getHeight(), R.drawable.bg_webview_mask_top);
                                imageMask.setImageBitmap( obj );
                            }
                        }
                    });

                    // By the time this callback runs, the frame has been added to
                    // contentsContainer. It therefore has LinearLayout params, which are
                    // MarginLayoutParams, so the cast below holds.
                    ViewGroup.LayoutParams lp = frame.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Panel height scales with priority. For example, a dimension of 120px and a
                    // priority of 2 give a 240px panel.
                    lp.height = (int) (TabContentsFragment.this.context.getResources().getDimension(R.dimen.home_card_view_ratio) * priority);
                    // Only the panel matching currentUuid, the first one built, sits flush at the
                    // top; every other panel gets the contents_list_margin top margin.
                    if (!currentUuid.equals(uuid)) {
                        int margin = (int) TabContentsFragment.this.context.getResources().getDimension(R.dimen.contents_list_margin);
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)lp;
                        mlp.setMargins(0, margin, 0, 0);
                        frame.setLayoutParams(mlp);
                    } else {
                        frame.setLayoutParams(lp);
                    }
                    // ll and the mask now carry FrameLayout params from addView; both are
                    // stretched to fill the frame.
                    ViewGroup.LayoutParams layoutParams = ll.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    ll.setLayoutParams(layoutParams);
                    ViewGroup.LayoutParams layoutParams2 = imageMask.getLayoutParams();
                    layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    imageMask.setLayoutParams(layoutParams2);

                }
            }

            @Override
            public void onPageFinished(WebView view , String url){
            	
            	DebugLog.logInfo(getLogTag(), "onPageFinished() url = " + url);
            	// The JavaScript handler exists only for panels registered in createWebPanelView,
            	// which are the sort order 1 panels in an IxdadexWebViewBaseActivity. For any
            	// other panel the lookup is null and only the default handling runs.
            	if ( activity instanceof IxdadexWebViewBaseActivity) {
	            	IxdadexWebViewBaseActivity omActivity =(IxdadexWebViewBaseActivity)activity;
	            	JSInterfaceHandler mJsInterface = omActivity.getJsInterfaceWithWebView(view);
	            	
	            	if ( mJsInterface == null ) {
            			super.onPageFinished(view, url);
            			return;
	            	}
	            	
	            	// When a result callback URL is set, it is loaded first and the info callback
	            	// URL follows; otherwise only the info callback URL is loaded.
	            	if ( mJsInterface.mJsResultCallbackUrl != null ) {
	            		view.loadUrl(mJsInterface.mJsResultCallbackUrl);
	            		view.loadUrl(mJsInterface.mJsResultInfoCallbackUrl);
	            		
	            	} else {
	            		view.loadUrl(mJsInterface.mJsResultInfoCallbackUrl);
	            	}
	            	super.onPageFinished(view, url);
	            	
                } else {
                	// In any other host activity, super.onPageFinished is not called.
                	DebugLog.logVerboseLogcat( getLogTag(), "createContentsView onPageFinished = WebViewDisplay ignore");
                }
            }
            
            @Override
            public void onReceivedError(
                    WebView view, WebResourceRequest request,
                    WebResourceError error) {
                DebugLog.logInfo(getLogTag(), "onReceivedError() Start");
                DebugLog.logErrorMessage(TabContentsFragment.getLogTag(), "webview onReceivedError  request.getUrl = " + request.getUrl().toString());
                DebugLog.logErrorMessage(TabContentsFragment.getLogTag(), "webview onReceivedError  error.getErrorCode() = " + error.getErrorCode());
                // Only a DNS lookup failure gets special handling: the panel URL is marked pending
                // and the contents directory's error page for status 404 is shown. Every other
                // error code takes the default handling.
                if (error.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP ){
                    pendingUrls.add(launchUrl);
                    ConfigManager configManager = ConfigManager.getInstance();
                    String toBase = configManager.getWebRootConfig().getContentsDir(uuid);
                    String errrorPageUrl = WebViewUtility.getOfflineUrlWithErrorStatusCode(toBase, 404);
                    // An empty error page URL means no local page exists for that status, so the
                    // default handling runs instead.
                    if ( TextUtils.isEmpty(errrorPageUrl) == false ) {
                        WebSettings settings = view.getSettings();
                        settings.setAllowFileAccess(true);
                        view.loadUrl(errrorPageUrl);
                    } else {
                        super.onReceivedError(view, request, error);
                    }
                    return;
                }else{
                    super.onReceivedError(view, request, error);
                }

            }

            @Override
            public void onReceivedHttpError(WebView view , WebResourceRequest request,WebResourceResponse errorResponse){
                String errrorPageUrl;
                String errorUrl = request.getUrl().toString();

                DebugLog.logErrorMessage(TabContentsFragment.getLogTag(), "onReceivedHttpError" );
                DebugLog.logErrorMessage(TabContentsFragment.getLogTag(), "onReceivedError errorUrl = " + errorUrl );
                // Favicon failures are dropped entirely: nothing is marked pending and the page is
                // not replaced.
                if(errorUrl.contains("favicon.ico")) {
                    return;
                }
                DebugLog.logErrorMessage(TabContentsFragment.getLogTag(), "onReceivedError errorResponse.getStatusCode() = " + errorResponse.getStatusCode() );
                DebugLog.logErrorMessage(TabContentsFragment.getLogTag(), "onReceivedError uuid = " + uuid );


                // This records the failing request URL, which can be a subresource. The touch
                // listener checks launchUrl, so a tap is treated as pending only when the failing
                // URL equals the panel URL.
                pendingUrls.add(errorUrl);
                ConfigManager configManager = ConfigManager.getInstance();
                String toBase = configManager.getWebRootConfig().getContentsDir(uuid);
                // The error page is chosen by the HTTP status; a 500 response, for example, asks
                // for the page for 500.
                errrorPageUrl = WebViewUtility.getOfflineUrlWithErrorStatusCode(toBase, errorResponse.getStatusCode());
                if ( TextUtils.isEmpty(errrorPageUrl) == false ) {
                    WebSettings settings = view.getSettings();
                    settings.setAllowFileAccess(true);
                    view.loadUrl(errrorPageUrl);
                } else {
                    super.onReceivedHttpError(view, request, errorResponse);
                }
            }
        };

        generlizeView.setWebViewClient(ogsc);
        DebugLog.logVerboseLogcat( TAG, "createContentsView() loadUrl for WebView panel = " + launchUrl );
        // Each load starts as not pending. remove drops only one occurrence, so a URL added twice
        // would still count as pending.
        pendingUrls.remove(launchUrl);
        generlizeView.loadUrl(launchUrl);
        generlizeView.setVerticalScrollBarEnabled(false);
        generlizeView.setHorizontalScrollBarEnabled(false);

        // Returning true consumes the long press, so the WebView shows no selection or context
        // menu.
        generlizeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Intentionally do nothing.
                return true;
            }
        });

        // The frame goes into the list now, while still empty; its children arrive on the first
        // onPageStarted.
        contentsContainer.addView(frame);

        final int finalAppId1 = appId2;
        // isPending is read at touch time, so an error that arrives after creation still blocks
        // the native-screen tap. Returning handleTouch's result lets ACTION_DOWN through to the
        // WebView and consumes the other actions.
        generlizeView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {


                boolean isPending = pendingUrls.contains(launchUrl);
                return handleTouch(event, true, appId, finalAppId1, isPending, uuid);
            }
        
        });
        
        // Kept so rebuildContentsViews can destroy this WebView later.
        WebPanel addPanel = new WebPanel(generlizeView, uuid);
        panels.add(addPanel);
    }


    /**
     * Pairs a panel's WebView with its contents id; the shown code reads only webView.
     */
    class WebPanel {
        public WebView webView;
        public String uuid;

        public WebPanel (WebView webView, String uuid  ){
            this.webView = webView;
            this.uuid = uuid;
        }
    }
    private void clearState(View v) {
    }

    private String getOfflineUrl(String uuid) {
        ConfigManager configManager = ConfigManager.getInstance();
        String toBase = configManager.getWebRootConfig().getContentsDir(uuid);
        String offlineUrl = "file://" + toBase;
        offlineUrl += "nonetwork.html";
        offlineUrl += "?" + Utility.buildLocaleQuery();
        return offlineUrl;
    }


    /**
     * If updated the Contents List, return true.
     * Or return false.
     * (Updated are the contents count and each show/hide status)
     * @return boolean
    */
    private boolean isContentsListUpdated() {

        // The result is true on the first call, when the count differs, when an id has a different
        // show flag or when a cached id is missing from the new list. Order alone does not count.
        // For example, cached [A shown, B hidden] against new [B hidden, A shown] gives false,
        // while new [A shown, C hidden] gives true because B is not found.
        boolean isContentsListUpdated = false;
    	final ArrayList contentsList = SettingManager.getInstance().getContentsSetting( getContext() ).getContentsList();
        
        // cachedItems lives in BaseFragment and is reset to null in onCreateView, so the first
        // check after a view is created always reports an update.
        if (cachedItems == null) {
            
            //Initial cache
            isContentsListUpdated = true;
            cachedItems = contentsList;
        } else {
            if ( cachedItems.size() != contentsList.size() ) {
                
                //Different contents count
                isContentsListUpdated = true;
                DebugLog.logVerboseLogcat( TAG, "isUpdateContentsList() different contents count.");
                cachedItems = contentsList;
                
            } else {
                
                // The label lets the inner loop end both loops as soon as one difference is found.
                loop1: for ( final ContentsInfo ondevice : (ArrayList<ContentsInfo>)cachedItems) {
                    final String ondeviceContentsId = ondevice.getContentsId();
                    for ( int index2 = 0; index2 < contentsList.size(); index2++ ) {
                        if ( TextUtils.equals( ondeviceContentsId, ((ContentsInfo)contentsList.get(index2) ).getContentsId()) ) {
                            
                            //Found a same contents id.
                            if ( ondevice.isShow() != ((ContentsInfo)contentsList.get(index2)).isShow() ) {
                                
                                //IsShow doesn't match
                                isContentsListUpdated = true;
                                break loop1;
                            }
                            break;
                            
                        } else {
                            // Reaching the last index without a match means this cached id is gone
                            // from the new list.
                            if (contentsList.size() == index2 + 1) {
                                isContentsListUpdated = true;
                                DebugLog.logVerboseLogcat( TAG, "isUpdateContentsList() found new contents");
                                break loop1;
                            }
                        }
                    }
                }
                if ( isContentsListUpdated) {
                    
                    //Updated, Replace the cache for next calling
                    DebugLog.logVerboseLogcat( TAG, "isUpdateContentsList() contents updated.");
                    // The cache is replaced only on a change; an unchanged result keeps the
                    // earlier list.
                    cachedItems = contentsList;
                }
            }
        }
        
        return isContentsListUpdated;
    }

    
    /**
     * requestCode affects only the tracking event. The target screen comes from ViewController
     * with fixed arguments, so the add card and the add menu item open the same screen.
     */
    private void openPanel(final int requestCode ) {

        TrackingUtility.getInstance().sendAddContents( requestCode, getContext() );

        Intent intent = new Intent();
        ViewController viewController = new ViewController();
        int moveToActivity = viewController.getMoveToActivity2( getActivity(), 41, 112, 2);
        viewController.openScreenWithIntent( getActivity(), moveToActivity, intent);
    }

    public static TabContentsFragment newInstance() {
        TabContentsFragment fragment = new TabContentsFragment();
        return fragment;
    }

    /**
     * Sets this fragment as the menu listener, sets the title, removes the navigation icon and
     * hides the statistics, share, sort and settings items. The ids handled in onMenuItemClick are
     * add and help.
     */
    private void setupToolbar( final View view ) {
        AppBarLayout appBar = view.findViewById(R.id.appbar);
        MaterialToolbar toolbar = appBar.findViewById( R.id.dashboard_toolbar );


        toolbar.setOnMenuItemClickListener(this);
        toolbar.setTitle( R.string.ocmp_lbl_001 );
        toolbar.setNavigationIcon(null);
        
        Menu menu = toolbar.getMenu();
        if ( menu != null ) {
            // findItem results are used without null checks, so the inflated menu must contain all
            // four items.
            menu.findItem(R.id.menu_dashboard_action_statistics).setVisible(false);
            menu.findItem(R.id.menu_dashboard_action_share).setVisible(false);
            menu.findItem(R.id.menu_dashboard_action_sort).setVisible(false);
            menu.findItem(R.id.menu_dashboard_action_settings).setVisible(false);
        }
    }
    
    /**
     * Marks the entry as used only when its app info is found, its setting is not already enabled
     * and the app is available; the debug info is built with the fixed code 10.
     */
    private void markContentsAsUsed( final String applicationId ) {
        DebugLog.logVerboseLogcat( TAG, "updateContentsAsUsed() ApplicationId : " + applicationId);
        
        final ContentsAppInfo contentsAppInfo = Utility.findContentsAppInfo( applicationId );
        if ( contentsAppInfo != null ) {
            
            if ( !Utility.isSettingEnabled( applicationId ) ) {
                
                //Update isUsed == true if contents app is available.
                final boolean isContentsAppAvailable = Utility.isContentsAppAvailable( contentsAppInfo );
                if ( isContentsAppAvailable ) {
                    
                    final String debugInfo = Utility.buildDebugInfo( 10, applicationId, true );
                    SettingManager.getInstance().setContentsUsed( applicationId, true, debugInfo);
                }
            }
        }
    }

    /**
     * ACTION_DOWN returns false so the WebView still receives the gesture start. ACTION_UP
     * performs the navigation. Every other action, including moves, returns true and is consumed.
     * findForLevel is only logged.
     */
    public boolean handleTouch(final MotionEvent event, final boolean findForLevel, final int panelId, final int appId, final boolean isPending, final String applicationId ) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        DebugLog.logDebugLogcat(TAG, "onTouchInternal action = " + action);
        DebugLog.logDebugLogcat(TAG, "onTouchInternal isWebView = " + findForLevel);

        switch ( action ) {
            case MotionEvent.ACTION_DOWN:
                return false;
                
            case MotionEvent.ACTION_UP:
                DebugLog.logDebugLogcat(TAG, "onTouchInternal panelId = " + panelId);
                DebugLog.logDebugLogcat(TAG, "onTouchInternal appId = " + appId);

                Intent intent = new Intent();
                ViewController viewController = new ViewController();
                // A panelId of -1 opens the native screen with the app id and uuid. While the
                // panel URL is pending, nothing opens, but the tap is still consumed.
                if ( panelId == -1 ) {
                    if ( !isPending ) {
                        int moveToActivity = viewController.getMoveToActivity2((Activity) getContext(), 41, 27, 2);
                        intent.putExtra("flow_id", 27);
                        intent.putExtra("webview_app_id", appId );
                        intent.putExtra("webview_app_uuid", applicationId );
                        intent.putExtra("transition_from_tab_home", false);
                        viewController.openScreenWithIntent((Activity) getContext(), moveToActivity, intent);
                    }
                    return true;
                } else {
                        // Any other panelId uses the GenericWebPanelSettingInfo title as the
                        // target URL. A null info or an empty title opens nothing and still
                        // returns true.
                        GenericWebPanelSettingInfo info = WebViewUtility.getGenericWebPanelSettingInfo(panelId);
    
                        if ( info != null && TextUtils.isEmpty( info.getTitle() ) == false ) {
                            markContentsAsUsed( applicationId );
                            TrackingUtility.sendUsedAppProperty();

                            String webUrl = info.getTitle();
                            webUrl = Utility.appendQueryParams(webUrl);
                            // A URL that is not a web scheme is handed to another app. The tap is
                            // tracked only when that launch succeeds and the network is active.
                            if ( InAppBrowserMain.isWebScheme( webUrl ) == false ) {
                                if ( InAppBrowserMain.startOtherApp(getContext(), webUrl ) ) {
                                    if ( Utility.isNetworkActive2( getContext() ) ) {
                                        TrackingUtility.getInstance().sendContentTap( false, applicationId, getContext() );
                                    }
                                }
                                return true;
                            }
                           
                            DebugLog.logVerboseLogcat( TAG,  "onTouchInternal() loadUrl for GenericWebView = " + webUrl );
                            // A URL that is not on the whitelist opens in the in-app browser. A
                            // whitelisted one opens in the app's own web screen with back
                            // navigation enabled.
                            if (WebViewUtil.isWhiteListUrl2(webUrl) == false) {
                                InAppBrowserMain.openWith2( getContext(), webUrl, applicationId, false);
                                return true;
                            }
                            int moveToActivity = viewController.getMoveToActivity2((Activity) getContext(), 41, 91, 3);
                            intent.putExtra("start_url", webUrl);
                            intent.putExtra("enale_back", true);
                            intent.putExtra("webview_app_uuid", applicationId );
                            intent.putExtra("transition_from_tab_home", false);
                            viewController.openScreenWithIntent((Activity) getContext(), moveToActivity, intent);
                        }
                    }
                return true;
            default:
                return true;
        }
    }
    /**
     * The code walks frame, then its first LinearLayout, then the first WebView inside it. The
     * breaks mean each frame is handled once, through child 0 only. A frame with no children,
     * whose page has not started, is skipped. A WebView not handled by the cloud sync notice is
     * reloaded only when result is 0. A frame with an unexpected child type raises
     * ClassCastException, which rebuilds every panel.
     */
    public void reloadWebViews(final int result, final String applicationId ) {
        if (contentsContainer != null) {
            
            final int childCount = contentsContainer.getChildCount();
            try {
                for (int index = 0; index < childCount; index++ ) {
                    final FrameLayout child = (FrameLayout) contentsContainer.getChildAt(index);
                    final int panelChildCount = child.getChildCount();
                    for ( int index2 = 0; index2 < panelChildCount; index2++ ) {
                        //Frame -> ll -> WebViewPanel(index2 == 0)
                        
                        final View firstChildView = child.getChildAt(0);
                        LinearLayout ll = (LinearLayout)firstChildView;
                        int llCount = ll.getChildCount();
                        for ( int index3 = 0; index3 < llCount; index3++ ) {
                            WebView panelView = (WebView)ll.getChildAt(0);
                            FragmentActivity activity = getActivity();
                            if ( WebViewUtil.notifyCloudSyncFinished(activity, panelView, applicationId, result) == false ) {
                                if (result == 0) {
                                    panelView.reload();
                                }
                            }
                            break;
                        }
                        break;
                    }
                }
            } catch (ClassCastException e) {
                DebugLog.logErrorMessage( TAG, "reloadWebViewContentsTab() exception = " + e.getMessage() );
                e.printStackTrace();
                
                rebuildContentsViews();
            }
        }
    }
    
    /**
     * When the host is a BaseActivity and the fragment in R.id.container is not the contents tab,
     * nothing happens. Otherwise a list change rebuilds at once. With no change, a pending
     * network-changed flag rebuilds only while the network is active. The flag is cleared only
     * after such a rebuild, so an offline call leaves it set for the next check.
     */
    public void checkContentsUpdate() {
        
        final FragmentActivity activity =  getActivity();
        if ( activity instanceof BaseActivity) {
            final FragmentManager fm = activity.getSupportFragmentManager();
            final Fragment f = fm.findFragmentById(R.id.container);
            final BaseActivity baseActivity = (BaseActivity) activity;
            if (!baseActivity.isContentsTab( f )) {
                return;
            }
        }
        if ( isContentsListUpdated() ) {
            DebugLog.logVerboseLogcat( TAG, "onResume() updateContentsList from change contents status.");
            rebuildContentsViews();
        } else {
            if ( SettingManager.getInstance().getUserSettingData(getContext()).isNetworkChanged() ) {
                if ( Utility.isNetworkActive2( getContext() ) ) {
                    DebugLog.logVerboseLogcat(TAG, "onResume() updateContentsList from change Network.");
                    rebuildContentsViews();
                    SettingManager.getInstance().setNetworkChanged(getContext(), false);
                }
            }
        }

    }
    
    /**
     * Views are removed before their WebViews are destroyed, and pendingUrls and currentUuid are
     * reset, so the new panels start with a clean state.
     */
    public void rebuildContentsViews() {
        
        //Remove all views.
        contentsContainer.removeAllViews();
        for ( Object panel : panels ) {
            ((WebPanel) panel).webView.destroy();
        }
        panels.clear();
        currentUuid = null;
        pendingUrls = new ArrayList();

        final ArrayList list = SettingManager.getInstance().getContentsSetting( getContext() ).getContentsList();
        for ( final ContentsInfo contents : (ArrayList<ContentsInfo>)list ) {
            
            //Only for Show = true
            if ( !contents.isShow() ) {
                // A hidden entry gets no panel, and its web app callback is removed.
                AppRunningSetting.getInstance().webAppCallbacks.removeCallback( contents.getContentsId() );
            } else {
                final ContentsAppInfo contentsAppInfo = Utility.findContentsAppInfo( contents.getContentsId() );
                // Shown entries with no app info are skipped. They also do not count toward
                // currentUuid, so the first panel built always has no top margin.
                if ( contentsAppInfo != null ) {
                
                    // first panel uuid; later panels get a top margin
                    if (currentUuid == null) {
                        currentUuid = contents.getContentsId();
                    }
                
                    //CreateContentsView
                    createWebPanelView(
                                       contentsAppInfo.getType()
                                       ,contentsAppInfo.getId()
                                       ,contents.getSortOrder()
                                       ,contentsAppInfo.getPriority()
                                       ,contents.getContentsId() );
                }
            }
        }

        Button addCard;
        // No child means no panel was built. The empty state is shown, and the add button inside
        // it becomes the add card.
        if ( contentsContainer.getChildCount() == 0 ) {
            rootView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.contents_fav_add_view).setVisibility(View.GONE);
            addCard = rootView.findViewById(R.id.contents_fav_add_view_button);

            final ImageView imageMask = rootView.findViewById(R.id.empty_img);
            imageMask.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (imageMask.getWidth() > 0 && imageMask.getHeight() > 0) {
                        imageMask.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        Bitmap obj = Utility.createMaskedBitmap(getContext(),
                                imageMask.getWidth(), imageMask.getHeight(), R.drawable.ixdadex_img_icon_dashboard_default);
                        imageMask.setImageBitmap( obj );
                    }
                }
            });

            final TextView contentsHint = rootView.findViewById(R.id.contents_hint_label);
            // The hint text depends on whether every contents app uuid is set.
            if (Utility.isAllContentsAppUuidSet()) {
                contentsHint.setText(R.string.ocmp_rcmd_002);

            } else {
                contentsHint.setText(R.string.ocin_map_001);
            }
        } else {
            rootView.findViewById(R.id.empty).setVisibility(View.GONE);
            rootView.findViewById(R.id.contents_fav_add_view).setVisibility(View.VISIBLE);
            // When panels exist, the separate add view below the list becomes the add card
            // instead.
            addCard = rootView.findViewById(R.id.contents_fav_add_view);
        }


        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Despite its name, padding holds the screen width. Subtracting 16dp on each side sets the
        // centered content width; for example, a 1080px screen at density 2 gives 1080 - 64 =
        // 1016.
        final int padding = UIUtil.getScreenWidth(getActivity());
        
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) addCard.getLayoutParams();
        params.setMargins( 0, params.topMargin, 0, params.bottomMargin );
        UIUtil.setButtonPaddingCentered( addCard, metrics, padding - (int) (metrics.density * 16 * 2));
        addCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add card sends request code 1, while the toolbar add item sends 0.
                openPanel( 1 );
            }
        });
    }


    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

            // The callback is tied to this fragment's lifecycle, so it is active only while the
            // fragment is started. It casts the host to DashboardActivity and forwards the back
            // press there.
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    DebugLog.logUser(getLogTag(), "handleOnBackPressed() Start");
                    ((DashboardActivity)getActivity()).handleBackPressed();
                    DebugLog.logUser(getLogTag(), "handleOnBackPressed() End");
                }
            };
            requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);

    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        
    	rootView =  inflater.inflate( R.layout.home_contents_view, container, false );
        Utility.setActivityStatusBarColor( requireActivity(), ContextCompat.getColor( requireContext(), R.color.status_bar_color ) );
        
        contentsContainer = (LinearLayout) rootView.findViewById( R.id.contents_container );
        
        //Set to null for the first checkContentsUpdate()
        BaseFragment.cachedItems = null;

        final View touchArea = rootView.findViewById( R.id.contents_fav_add_view_button_view );
        final Button button = rootView.findViewById( R.id.contents_fav_add_view_button );

        // The listener only swaps the pressed icon and background, and it returns false so the
        // click listener still fires.
        touchArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event) {
                if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
                    button.setPressed( true );
                    button.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ixdadex_apl_icon_button_add_wh_on, 0, 0, 0 );
                    touchArea.setBackgroundResource( R.drawable.bg_list_default );

                } else if ( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ) {
                    button.setPressed( false );
                    button.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ixdadex_apl_icon_button_add_wh_01, 0, 0, 0 );
                    touchArea.setBackgroundColor( Color.TRANSPARENT );
                }
                return false;
            }
        });
       touchArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPanel( 1 );
            }
        });

        // Builds the panels when the view is created. The onResume call that follows rebuilds
        // again only if the list or network state changed in between.
        checkContentsUpdate();

        return rootView;
    }
    
    @Override
    public void onDestroy() {
        
        super.onDestroy();
        
        // The panel list is replaced only when a receiver was registered; the WebViews are not
        // destroyed here.
        if (receiver != null) {
            getContext().unregisterReceiver( receiver );
            panels = new ArrayList();
        }
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        
        // consumed is never set to true, so this method always returns false, even for the two
        // items it handles.
        boolean consumed = false;
        final int itemId = item.getItemId();
        if ( itemId == R.id.menu_dashboard_action_add ) {
            openPanel( 0 );
        } else if ( itemId == R.id.menu_dashboard_action_help ) {
            //Connect user manual
            Intent intent = new Intent();
            // The help item opens the FAQ screen at its contents section.
            intent.setClass( getContext(), FaqActivity.class );
            intent.putExtra("arg_menu", FaqActivity.Menu.CONTENTS);
            startActivity( intent);
        }
        return consumed;
    }
    
    @Override
    public void onResume() {
        clearState(rootView);
        super.onResume();
        
        // Rechecks on every resume, so changes made on other screens show up when the user
        // returns. The host is then cast to BaseActivity for dialog and notification checks.
        checkContentsUpdate();
        
        BaseActivity baseActivity = (BaseActivity) getActivity();
        
        baseActivity.checkInformationDialog( 4 );
        baseActivity.dispAllNotification(baseActivity);
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        
        super.onViewCreated( view, savedInstanceState );
        // The toolbar is set up only once the view exists, since it lives in the inflated layout.
        setupToolbar( view );
    }
    
    @Override
    public void onAttachContext2( Context context ) {
        super.onAttachContext2( context );
    }

    /**
     * Return the LogTag
     *
     * @return String
     */
    static String getLogTag() {

        return TAG;
    }

    /**
     * Static package-level access to the private openPanel; it forwards the request code
     * unchanged.
     */
    static void invokeOpenPanel( final TabContentsFragment fragment, final int requestCode ) {
        fragment.openPanel( requestCode );
    }
}
