/*
 * Shows an ECG recording tutorial video in a WebView and then sends the user on to ECG recording,
 * sometimes through a caution-info or sound-communication fragment first. onCreate reads the
 * device, serial and user extras, initViews binds the views and sizes the video area, and a switch
 * on the device's database type decides whether the video loads and what the next button does.
 * Fragments go on the back stack and set inFragment, which the home and back handlers read to
 * either pop the fragment and resume the WebView or destroy it and finish. FullscreenEnableClient
 * moves the video's fullscreen view onto the window's decor view and puts it back afterwards.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg.EcgKardiaCautionInfoFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg.EcgSoundCommunicationFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class EcgRecordingTutorialActivity extends OptionMenuActivity implements EcgSoundCommunicationFragment.CallBackListener, EcgKardiaCautionInfoFragment.CallBackListener {

    /**
     * Tag passed to every DebugLog call in this activity, including those made from the inner
     * listeners through getLogTag.
     */
    private static final String logTag =
            DebugLog.describeClass(EcgRecordingTutorialActivity.class);

    private Button nextButton;

    private WebView webView;
    private ProgressBar progressBar;
    private TextView hintText;
    private TextView noteText;

    /**
     * Set only when the user taps the network-error dialog button, so later load errors reload at
     * once without another dialog.
     */
    private boolean networkErrorShown;
    /**
     * Cleared at each page start and set by onReceivedError, so onPageFinished knows whether to
     * reveal the WebView.
     */
    private boolean loadFailed;
    /**
     * Base URL for the generated iframe page, which has no real address of its own.
     */
    private String baseUrl = "https://www.healthapp.example/";
    private String mimeType = "text/html";
    private String encoding = "UTF-8";

    /**
     * True while a fragment added by showCautionInfoFragment or showSoundCommunicationFragment is
     * on top; back and home pop it instead of closing the activity.
     */
    private boolean inFragment;
    private String serialId;
    private int userId;
    /**
     * Stays -1 when the intent is null or has no device extra, and is forwarded unchanged to the
     * next screen.
     */
    private int selectDeviceId = -1;
    /**
     * Forwarded to the next screen as "ecg_show_tutorial".
     */
    private boolean showTutorial;

    /**
     * Set to false only when type 3 opens the caution fragment straight from onCreate; both back
     * paths then close the activity instead of popping the fragment.
     */
    private boolean backEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg_recording_tutorial);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        // Show Tutorial
        showTutorial = true;
        Intent intent = getIntent();
        if (intent != null) {
            selectDeviceId = intent.getIntExtra("ecg_select_device_id", -1);
            serialId = intent.getStringExtra("ecg_recording_serialId");
            userId = intent.getIntExtra("ecg_recording_userId", -1);

        }

        initViews();
        // Any type other than 1 to 4 matches no case, so no video loads and the next button gets
        // no listener.
        int dbType = EcgUtil.getEcgDbTypeFromEquipmentId(selectDeviceId);
        switch (dbType) {
            case 3:
                boolean kmFlag = SettingManager.getInstance().getEcgKM6MeasurementFlag(mActivity);
                final boolean guidanceFlag = SettingManager.getInstance().getEcgKardiaGuidanceFragmentCheckFlag(mActivity);
                // The video loads unless the measurement flag is set and the guidance flag is not;
                // in that case the caution fragment opens at once and back is disabled.
                if (!kmFlag || guidanceFlag) {
                    initWebView2();
                }else{
                    backEnabled = false;
                    // The WebView is paused while a fragment covers it; the back and home handlers
                    // call onResume when they pop the fragment.
                    webView.onPause();
                    showCautionInfoFragment();
                }
                // guidanceFlag is captured when onCreate runs, so a change to the stored setting
                // does not affect this listener until the activity is created again.
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (guidanceFlag) {
                            moveToEcg();
                        }else{
                            webView.onPause();
                            openCautionInfo(EcgRecordingTutorialActivity.this);
                        }
                    }
                });
                break;
            case 2:
                initWebView2();
                // Type 2 skips any fragment and goes straight to ECG on tap, and also reveals the
                // text view with this id.
                nextButton.setOnClickListener(this::onNextClicked);
                TextView unsarrrrText = (TextView)findViewById(R.id.activity_ecg_tutorial_unspported_id);
                unsarrrrText.setVisibility(View.VISIBLE);
                break;
            case 1:
                initWebView2();
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.onPause();
                        openSoundCommunication(EcgRecordingTutorialActivity.this);
                    }
                });
                break;
            case 4:
                initWebView2();
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.onPause();
                        moveToEcg();
                    }
                });
                break;
        }
    }

    /**
     * Wraps the URL in a full-size iframe. For example, "v" becomes html and body tags around an
     * iframe with src set to "v", one tag per line. The URL is inserted exactly as given.
     */
    private String buildIframeHtml(String url) {
        StringBuilder iframe = new StringBuilder();
        iframe.append("<html>").append("\n");
        iframe.append("<body>").append("\n");
        iframe.append("<iframe width=\"100%\" height=\"100%\" src=\"").append(url).append("\" frameborder=\"0\" allowfullscreen>").append("\n");
        iframe.append("</iframe>").append("\n");
        iframe.append("</body>").append("\n");
        iframe.append("</html>");

        return iframe.toString();
    }

    private void initViews() {
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayOptions(8);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setTitle(R.string.IDH_CONNECT_08_TEXT);
        }
        nextButton = findViewById(R.id.activity_ecg_next_btn_id);
        webView = findViewById(R.id.activity_ecg_video_id);
        progressBar = findViewById(R.id.activity_ecg_progressBar_id);
        hintText = findViewById(R.id.activity_ecg_hint_id);
        noteText = findViewById(R.id.activity_ecg_note_id);

        // One Typeface loaded from the app assets is shared by the hint, note and next-button
        // texts.
        Typeface DINTypeface = Typeface.createFromAsset(mActivity.getAssets(), "DIN_Next_LT_Pro_Regular.ttf");
        hintText.setTypeface(DINTypeface);
        noteText.setTypeface(DINTypeface);
        nextButton.setTypeface(DINTypeface);

        // Keep the video area at a 16:9 ratio of its width
        ViewTreeObserver observer = webView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after layout so the WebView's width is known, then sets its height to
                // width/16*9.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getWebView(EcgRecordingTutorialActivity.this).getLayoutParams();
                // Integer division comes before the multiply. For a width of 1080 that gives
                // 1080/16 = 67, then 67*9 = 603, not 607.5.
                params.height = (getWebView(EcgRecordingTutorialActivity.this).getWidth()/16)*9;
                getWebView(EcgRecordingTutorialActivity.this).setLayoutParams(params);
                // The listener removes itself after the first pass so the height is set only once.
                getWebView(EcgRecordingTutorialActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void initWebView2() {
        // Returns without loading anything when the device has no equipment info or no video URL,
        // leaving the WebView empty.
        if (EcgUtil.getEcgEquipmentInfo(selectDeviceId) == null) {
            DebugLog.logErrorMessage(logTag, "initWebView() EquipmentInfo is null");
            return;
        }

        String videoUrl = ConfigManager.getInstance().getDeviceNameForLocale(selectDeviceId);

        DebugLog.logVerboseLogcat(logTag, "initWebView() Ecg Video Url : " + videoUrl);
        if (videoUrl == null || videoUrl.equals("")) {
            DebugLog.logErrorMessage(logTag, "initWebView() webView Video Url is null");
            return;
        }

        WebSettings webSetting = webView.getSettings();
        // ServiceWorkerController.getInstance is process-wide, so this client and these settings
        // apply to every WebView in the app. The client only logs each request; returning null
        // lets it load normally.
        ServiceWorkerController swController = ServiceWorkerController.getInstance();
        swController.setServiceWorkerClient(new ServiceWorkerClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
                DebugLog.logErrorMessage(logTag, "in service worker. isMainFrame:" + request.isForMainFrame() + ": " + request.getUrl());
                return null;
            }
        });
        swController.getServiceWorkerWebSettings().setAllowContentAccess(true);
        swController.getServiceWorkerWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webView.setWebChromeClient(new FullscreenEnableClient(mActivity));
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Loads the iframe page from a string. The iframe then fetches the video URL, and its page
        // events go through the client set below.
        webView.loadDataWithBaseURL(baseUrl, buildIframeHtml(videoUrl), mimeType, encoding, null);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the WebView's own handling.
                return false;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A load that reported an error keeps the WebView hidden even after it finishes,
                // so only a successful load replaces the progress bar with the video.
                if(!isLoadFailed(EcgRecordingTutorialActivity.this)) {
                    getProgressBar(EcgRecordingTutorialActivity.this).setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new load starts out as not failed. This lets a reload after an error reveal
                // the page if it then succeeds.
                setLoadFailed(EcgRecordingTutorialActivity.this, false);

                if(getProgressBar(EcgRecordingTutorialActivity.this).getVisibility() != View.VISIBLE) {
                    getProgressBar(EcgRecordingTutorialActivity.this).setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if(view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                }
                // Marks the load failed before any dialog, so the following onPageFinished leaves
                // the WebView hidden.
                setLoadFailed(EcgRecordingTutorialActivity.this, true);
                // The flag changes only when the dialog button is tapped. Any error that arrives
                // before then opens another dialog, and every error after it triggers an immediate
                // reload.
                if (!isNetworkErrorShown(EcgRecordingTutorialActivity.this)) {
                    DialogHelper.createDialog(mActivity, DialogSeeds.EcgYoutubeNetWorkErr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setNetworkErrorShown(EcgRecordingTutorialActivity.this, true);
                            view.reload();
                        }
                    }, null, false).show();
                } else {
                    view.reload();
                }
            }
        });
    }

    private void onNextClicked(final View view) {
        moveToEcg();
    }

    @Override
    public void setStep(int currentStep) {

        if (currentStep == 0 && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(8);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setTitle(R.string.IDH_CONNECT_08_TEXT);
        }

        nextButton.setVisibility(currentStep);
        hintText.setVisibility(currentStep);
        noteText.setVisibility(currentStep);
    }

    @Override
    public void moveToEcg() {
        // Records the flow id first, because getFlowId below reads it into the intent and into the
        // request-code lookup.
        setFlowId(93);

        Intent intent;
        int requestCode;

        intent = new Intent();

        intent.putExtra("flow_id", getFlowId());

        intent.putExtra("ecg_show_tutorial", showTutorial);
        intent.putExtra("ecg_select_device_id", selectDeviceId);

        // Only equipment for which isOhqEcgEquipment is true also receives the serial and user
        // ids. The last argument of the request-code lookup is 3 for that equipment and 2 for all
        // other equipment.
        if (EcgUtil.isOhqEcgEquipment(selectDeviceId)) {
            intent.putExtra("ecg_recording_serialId", serialId);
            intent.putExtra("ecg_recording_userId", userId);
            requestCode = mViewController.getMoveToActivity2(mActivity, 41, getFlowId(), 3);
        } else {
            requestCode = mViewController.getMoveToActivity2(mActivity, 41, getFlowId(), 2);
        }

        mViewController.openScreenWithIntent(mActivity, requestCode, intent);
        // Finishes after opening the next screen, so back from there does not return to this
        // tutorial.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // && binds tighter than ||, so this reads (home and not in a fragment) or back disabled.
        // With back disabled, any menu item destroys the WebView and finishes.
        if (id == android.R.id.home && !inFragment || !backEnabled) {
            webView.destroy();
            finish();
        }
        else if (id != R.id.ecg_go_live_id &&
                id != R.id.ecg_card_deregister_id) {
            inFragment = false;
            webView.onResume();
            this.setStep(View.VISIBLE);
            getSupportFragmentManager().popBackStack();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back pops the fragment only when one is shown and back is enabled. Otherwise, including when
     * the caution fragment opened from onCreate, it destroys the WebView and finishes.
     */
    public void handleOnBackPressed2() {
        DebugLog.logUser(logTag,"handleOnBackPressed() Start");
        if (inFragment && backEnabled) {
            inFragment = false;
            webView.onResume();
            this.setStep(View.VISIBLE);
            getSupportFragmentManager().popBackStack();
            DebugLog.logUser(logTag,"handleOnBackPressed() End");
        } else {
            webView.destroy();
            finish();
        }
    }

    /**
     * Gives the video WebView a fullscreen mode: the player's custom view goes into a black
     * container on top of the decor view, the window gets the fullscreen flag, and the orientation
     * follows the sensor until the view is hidden again.
     */
    public class FullscreenEnableClient extends WebChromeClient {
        private Activity activity;
        private boolean hasNavBar;
        private String navBarHeightResName = "navigation_bar_height";
        private String dimenResType = "dimen";
        private String resPackage = "android";
        private FrameLayout customViewContainer;
        private final FrameLayout.LayoutParams fullscreenParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        private WebChromeClient.CustomViewCallback customViewCallback;
        /**
         * Custom view shown while in fullscreen.
         */
        private View customView;
        private WindowManager windowManager;
        /**
         * System navigation bar height in pixels, read once in the constructor; half of it becomes
         * the container's bottom margin in portrait.
         */
        private int navigationBarHeight;
        /**
         * Orientation requested before fullscreen, restored by onHideCustomView.
         */
        private int originalOrientation;

        private DisplayManager displayManager;
        private DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
            }

            @Override
            public void onDisplayChanged(int displayId) {

                Display d = EcgRecordingTutorialActivity.FullscreenEnableClient.this.windowManager.getDefaultDisplay();

                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) EcgRecordingTutorialActivity.FullscreenEnableClient.this.customViewContainer.getLayoutParams();

                if (d.getRotation() == Surface.ROTATION_0) {
                    params.setMargins(0, 0, 0, EcgRecordingTutorialActivity.FullscreenEnableClient.this.navigationBarHeight / 2);
                }
                if (d.getRotation() == Surface.ROTATION_90) {
                    params.setMargins(0, 0, 0, 0);
                }
                if (d.getRotation() == Surface.ROTATION_270) {
                    params.setMargins(0, 0, 0, 0);
                }

                EcgRecordingTutorialActivity.FullscreenEnableClient.this.customViewContainer.setLayoutParams(params);
            }

            @Override
            public void onDisplayRemoved(int displayId) {
            }
        };

        private FullscreenEnableClient(Activity act) {
            this.activity = act;

            Resources resources = this.activity.getResources();
            // The display listener is registered only when this is true.
            this.hasNavBar = this.isNavigationBarShown();

            this.windowManager = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
            this.displayManager = (DisplayManager) this.activity.getSystemService(Context.DISPLAY_SERVICE);
            this.navigationBarHeight = resources.getDimensionPixelSize(resources.getIdentifier(
                    this.navBarHeightResName, this.dimenResType, this.resPackage));
        }

        @Override
        public void onShowCustomView(final View view, final CustomViewCallback callback) {
            // Only one custom view is shown at a time: a second request is refused by telling its
            // callback the view is already hidden.
            if (this.customView != null) {
                callback.onCustomViewHidden();

                return;
            }

            this.originalOrientation = this.activity.getRequestedOrientation();

            // The decor view is cast to FrameLayout so the container can be layered over the whole
            // window.
            FrameLayout decorView = (FrameLayout) this.activity.getWindow().getDecorView();

            FullscreenContainer ls = new FullscreenContainer(this.activity);
            this.customViewContainer = ls;
            ls.addView(view, this.fullscreenParams);

            decorView.addView(ls, this.fullscreenParams);

            if (hasNavBar) {
                this.displayManager.registerDisplayListener(this.displayListener, new Handler());
                // Called by hand once, with an id the listener ignores, so the margin matches the
                // current rotation before any display change arrives.
                this.displayListener.onDisplayChanged(0);
            }

            this.customView = view;
            this.setFullscreen(true);
            this.customViewCallback = callback;
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            super.onShowCustomView(view, callback);
        }

        /**
         * The requested orientation is ignored; the two-argument version sets the sensor
         * orientation instead.
         */
        @Override
        public void onShowCustomView(final View view, final int requestedOrientation,
                                     final CustomViewCallback callback) {
            this.onShowCustomView(view, callback);
        }

        /**
         * Asks the platform for its own boolean resource; getIdentifier returns 0 when it is
         * missing, which is treated as no navigation bar.
         */
        private boolean isNavigationBarShown() {

            Resources activityRes = EcgRecordingTutorialActivity.this.getResources();
            int id = activityRes.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id > 0) {
                return activityRes.getBoolean(id);
            }

            return false;
        }

        /**
         * Sets or clears only the FLAG_FULLSCREEN bit and keeps the window's other flags. On
         * disable it also resets the custom view's system UI flags, so it must run before
         * customView is cleared.
         */
        private void setFullscreen(boolean enabled) {

            Window win = this.activity.getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;

            if (enabled) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
                if (this.customView != null) {
                    this.customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }

            win.setAttributes(winParams);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // The app's own drawable is used as the poster only when the base class provides none.
            if (super.getDefaultVideoPoster() == null) {
                return BitmapFactory.decodeResource(this.activity.getResources(),
                        R.drawable.ecg_yotube_icon);
            }

            return super.getDefaultVideoPoster();
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();

            // Returns when nothing is shown, so a repeated hide does not remove views or notify
            // the callback twice.
            if (this.customView == null) {
                return;
            }

            this.displayManager.unregisterDisplayListener(this.displayListener);

            this.setFullscreen(false);

            FrameLayout decorView = (FrameLayout) this.activity.getWindow().getDecorView();
            decorView.removeView(this.customViewContainer);
            this.customViewContainer = null;
            this.customView = null;
            // The callback is notified after the container leaves the decor view and the fields
            // are cleared.
            this.customViewCallback.onCustomViewHidden();
            this.activity.setRequestedOrientation(originalOrientation);
        }

        private class FullscreenContainer extends FrameLayout {
            public FullscreenContainer(Context context) {
                super(context);
                setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));
            }

            @Override
            public boolean onTouchEvent(MotionEvent evt) {
                return true;
            }
        }
    }


    /**
     * Sets the caution title, then replaces the fragment container and adds the change to the back
     * stack so back or home can pop it.
     */
    private void showCautionInfoFragment() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(8);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setTitle(R.string.IDH_CONNECT_04_117_TEXT);
        }
        FragmentTransaction fragTran = getSupportFragmentManager().beginTransaction();

        EcgKardiaCautionInfoFragment fragment = new EcgKardiaCautionInfoFragment();
        fragTran.replace(R.id.fragment_container, fragment);
        fragTran.setTransition(0);
        fragTran.addToBackStack(null);
        // inFragment is set before the commit and stays true even if the commit throws.
        inFragment = true;
        try {
            // commitAllowingStateLoss does not throw if the state is already saved; any
            // IllegalStateException it raises is only printed.
            fragTran.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    static String getLogTag() {
        return logTag;
    }

    /**
     * These static accessors read and write the given activity's private fields for the inner
     * listeners and the WebView client.
     */
    static boolean isNetworkErrorShown(EcgRecordingTutorialActivity activity) {
        return activity.networkErrorShown;
    }

    static boolean isLoadFailed(EcgRecordingTutorialActivity activity) {
        return activity.loadFailed;
    }

    static ProgressBar getProgressBar(EcgRecordingTutorialActivity activity) {
        return activity.progressBar;
    }

    static WebView getWebView(EcgRecordingTutorialActivity activity) {
        return activity.webView;
    }

    static void setNetworkErrorShown(EcgRecordingTutorialActivity activity, boolean networkErrorShown) {
        activity.networkErrorShown = networkErrorShown;
    }

    static void setLoadFailed(EcgRecordingTutorialActivity activity, boolean loadFailed) {
        activity.loadFailed = loadFailed;
    }

    static void openCautionInfo(EcgRecordingTutorialActivity activity) {
        activity.showCautionInfoFragment();
    }

    static void openSoundCommunication(EcgRecordingTutorialActivity activity) {
        activity.showSoundCommunicationFragment();
    }

    /**
     * Works the same way as showCautionInfoFragment, but shows the sound-communication fragment
     * with its own title.
     */
    private void showSoundCommunicationFragment() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(8);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.IDH_CONNECT_95_055_TEXT);
        }
        FragmentTransaction fragTran = getSupportFragmentManager().beginTransaction();

        EcgSoundCommunicationFragment fragment = new EcgSoundCommunicationFragment();
        fragTran.replace(R.id.fragment_container, fragment);
        fragTran.setTransition(0);
        fragTran.addToBackStack(null);
        inFragment = true;
        try {
            fragTran.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
