/*
 * Shows the detail page for one content item, named by the "uuid" intent extra, with a button that
 * stops or restarts its cooperation. onCreate first checks the required extras and reads the
 * item's current show state from the contents settings. It uses that state to label the button,
 * then loads a local HTML page into the WebView, choosing detail.html over detail_unavailable.html
 * when the item's arch params match registered equipment. The button handler either opens a screen
 * that needs a cloud token, or updates the contents info through MainController and then moves to
 * the contents tab or shows a stop dialog. onWindowFocusChanged sizes a spacer to the status bar
 * height so the content starts below it.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.GenericWebPanelSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.SpAppSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppRunningSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ContentsInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.tabbar.TabbarFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class ContentsIntroductionActivity extends OptionMenuActivity {
    /**
     * Built once from the class; every log call in this activity uses it, and getLogTag exposes it
     * to other classes in the package.
     */
    private static final String logTag = DebugLog.describeClass(ContentsIntroductionActivity.class);

    private BroadcastReceiver receiver = null;

    static String getLogTag() {
        return logTag;
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        DebugLog.logInfo(logTag, "onCreate() Start");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_contents);

        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, false);
        // The window draws behind a transparent status bar (colour 0) with light-bar icons and a
        // full-screen stable layout, so the content would start under the bar; the
        // space_status_bar spacer sized in onWindowFocusChanged pushes it back down.
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(0);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Short-edges mode lets the window extend into a display cutout on the short edges, in
            // line with the full-screen flags set above.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From API 29 the system can add a contrast scrim behind a transparent bar;
                // turning enforcement off keeps the bar fully transparent.
                getWindow().setStatusBarContrastEnforced(false);
            }
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The action bar is hidden because this layout has its own close button
            // (button_close).
            actionBar.hide();
        }

        Intent intent = getIntent();
        // Each of the three required inputs, when missing, finishes the activity before any view
        // is wired, so the code below can rely on contentsUuid and cooperateAppName being
        // non-null.
        if (intent == null) {
            DebugLog.logErrorMessage(logTag, "intent is null");
            finish();
            return;
        }
        final String contentsUuid = intent.getStringExtra("uuid");
        if (contentsUuid == null) {
            DebugLog.logErrorMessage(logTag, "uuid is null");
            finish();
            return;
        }
        final String cooperateAppName = intent.getStringExtra("cooperate_app_name");
        if (cooperateAppName == null) {
            DebugLog.logErrorMessage(logTag, "appName is null");
            finish();
            return;
        }

        // Defaults to hidden: if no ContentsInfo has a matching id, the item is treated as stopped
        // and the button offers a restart; a match sets hidden to the opposite of isShow.
        boolean hiddenLocalParam = true;
        ArrayList<ContentsInfo> contentsInfoArray = SettingManager.getInstance().getContentsSetting(mActivity).getContentsInfoList();
        String showUuid;
        for (ContentsInfo contents : contentsInfoArray) {
            showUuid = contents.getContentsId();
            if (showUuid.equals(contentsUuid)) {
                boolean isShow = contents.isShow();
                hiddenLocalParam = !isShow;
                break;
            }
        }
        // Copied to a final local so the anonymous click listener below can capture it.
        final boolean isHidden = hiddenLocalParam;

        WebView webView;
        webView = findViewById(R.id.webview);

        final ViewGroup.MarginLayoutParams linearParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
        // Sets the WebView's bottom margin to margin_8x in pixels, replacing whatever margin the
        // layout declared.
        linearParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_8x);
        webView.setLayoutParams(linearParams);

        findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button btnDeleteCooperation = findViewById(R.id.btn_delete_cooperation);
        TextView txtDescription = findViewById(R.id.txt_description);
        // Hidden items get the restart label, and the button is enabled only while
        // Utility.isEquipmentDisplayed holds for this uuid; shown items get the stop label and the
        // button is always enabled.
        if (isHidden) {
            btnDeleteCooperation.setText(R.string.IDS_DM_DETAIL_TAP_BUTTON_TITLE_RESTART_COOPERATION);
            txtDescription.setText(R.string.IDS_DM_DETAIL_TAP_STOPPEREN_COOPERATION_DESCRIPTION);

            boolean isEnabled = Utility.isEquipmentDisplayed(contentsUuid);
            btnDeleteCooperation.setEnabled(isEnabled);

        } else {
            btnDeleteCooperation.setText(R.string.IDS_DM_DETAIL_TAP_BUTTON_TITLE_STOP_COOPERATION);
            txtDescription.setText(R.string.IDS_DM_DETAIL_TAP_DELETE_COOPERATION_DESCRIPTION);

            btnDeleteCooperation.setEnabled(true);
        }
        final boolean hiddenCopy = isHidden;
        btnDeleteCooperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app info is looked up on every click; if none is found, the click only logs
                // and does nothing else.
                final ContentsAppInfo contentsAppInfo = Utility.findContentsAppInfo(contentsUuid);
                if (contentsAppInfo == null) {
                    DebugLog.logErrorMessage(logTag, "contentsAppInfo is null");
                    return;
                }

                String cloudToken = SettingManager.getInstance().getAccountSetting(mActivity).getCloudToken();
                // A restart (hidden) of cooperation type 1 with an empty or null cloud token does
                // not change any setting; it opens the screen resolved for flow 114 and passes the
                // uuid under contents_uuid_need_cloud.
                if (hiddenCopy && contentsAppInfo.getCooperationType() == 1
                        && TextUtils.isEmpty(cloudToken)) {
                    Intent intent = new Intent();
                    intent.putExtra("flow_id", 114);
                    // パネルに渡したい情報を付与
                    intent.putExtra("contents_uuid_need_cloud", contentsUuid);

                    BaseActivity activity = ContentsIntroductionActivity.this;
                    int newPanelId = activity.mViewController.getMoveToActivity2(activity.mActivity, 196, 114, 2);
                    activity = ContentsIntroductionActivity.this;
                    activity.mViewController.openScreenWithIntent(activity.mActivity, newPanelId, intent);
                } else {
                    //コンテンツ連携の状態を更新
                    String debugMessage = Utility.buildDebugInfo(9, contentsUuid, hiddenCopy);
                    MainController mainController = MainController.getInstance(mActivity);
                    mainController.updateContentsInfo(mActivity, contentsUuid, hiddenCopy, contentsAppInfo.getAppType(), debugMessage);

                    // Restart path: opens the screen resolved for flow 112 on the CONTENTS tab,
                    // sends the removal tracking event for this uuid, and finishes at once.
                    if (hiddenCopy) {
                        Intent intent = new Intent();

                        intent.putExtra("flow_id", 112);
                        intent.putExtra("tab_index", TabbarFragment.TabbarEnum.CONTENTS);
                        BaseActivity activity = ContentsIntroductionActivity.this;
                        int newPanelId = activity.mViewController.getMoveToActivity2(activity.mActivity, 200, 112, 2);
                        activity = ContentsIntroductionActivity.this;
                        activity.mViewController.openScreenWithIntent(activity.mActivity, newPanelId, intent);

                        TrackingUtility.getInstance().sendRemoveContent(contentsUuid);
                        finish();

                    } else {
                        // Stop path: only when the setting is still enabled is it disabled, the
                        // web-app callback for this uuid removed and the app-link count sent; the
                        // dialog is shown either way.
                        if (Utility.isSettingEnabled(contentsUuid)) {
                            String debugSettingMessage = Utility.buildDebugInfo(11, contentsUuid, false);
                            SettingManager.getInstance().setContentsSettingEnabled(contentsUuid, false, debugSettingMessage);

                            AppRunningSetting.getInstance().webAppCallbacks.removeCallback(contentsUuid);
                            TrackingUtility.getInstance();
                            TrackingUtility.sendAppLinkNum();
                        }
                        // The dialog names the app with cooperateAppName; the activity finishes
                        // only when the dialog is dismissed, so it stays behind the dialog until
                        // then.
                        DialogHelper.createContentsStopDialog(mActivity, cooperateAppName, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        }).show();
                    }
                }
            }
        });

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // ServiceWorkerController is process-wide, so this client and these settings apply to
        // service workers of every WebView in the app; the client only logs each request and
        // returns null, so the request goes ahead normally.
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

        // A fixed 100% text zoom keeps the system font scale from enlarging the page text.
        webView.getSettings().setTextZoom(100);

        String rootPath = null;
        // The file names below are appended straight to this path, so the contents directory must
        // end with a path separator.
        rootPath = ConfigManager.getInstance().getWebRootConfig().getContentsDir(contentsUuid);
        // Default page; it is replaced with detail.html only when an arch entry matches below.
        String fileName = rootPath + "detail_unavailable.html";

        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        ArrayList<GenericWebPanelSettingInfo> genericWebPanelSettingInfo = regionalConfig.getGenericWebPanelSettingInfoList();
        String contentsArchs = null;
        // Arch params are searched first in the generic web panel list and then in the smartphone
        // app list; the first uuid match wins and ends the search.
        for (GenericWebPanelSettingInfo info : genericWebPanelSettingInfo) {
            if (contentsUuid.equals(info.getUuid())) {
                contentsArchs = info.getArchParams();
                break;
            }
        }

        if (contentsArchs == null) {
            ArrayList<SpAppSettingInfo> spAppSettingInfos = regionalConfig.getSpAppSettingList();
            for (SpAppSettingInfo info : spAppSettingInfos) {
                if (contentsUuid.equals(info.getUuid())) {
                    contentsArchs = info.getArchParams();
                    break;
                }
            }
        }

        //archparamsに機器が含まれていれば利用ガイド表示
        if (contentsArchs != null) {
            // Comma-separated codes are checked in order: the first code that parses to 0xFFFF, or
            // that matches a registered equipment type, picks detail.html. For example, with two
            // entries where only the second parses to 0xFFFF, detail.html is chosen without
            // checking equipment for it.
            String[] contentsArchList = contentsArchs.split(",");
            for (String arch : contentsArchList) {
                int archCode = Utility.parseHexInt(arch);
                if (archCode == 0xFFFF || Utility.hasEquipmentOfType(archCode)) {
                    fileName = rootPath + "detail.html";
                    break;
                }
            }
        }

        String localeQuery = Utility.buildLocaleQuery();
        String url = "file://" + fileName + "?" + localeQuery;
        webView.loadUrl(url);
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume(){
        dispAllNotification(this);
        super.onResume();
    }

    /** {@inheritDoc} */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // When the window draws under the status bar, the top of the visible display frame equals
        // the status bar height, for example 63 px; the spacer takes that height on every focus
        // change, whether focus is gained or lost.
        Rect rect = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        Space space = findViewById(R.id.space_status_bar);
        ViewGroup.LayoutParams params = space.getLayoutParams();
        params.height = rect.top;
        space.setLayoutParams(params);
        super.onWindowFocusChanged(hasFocus);
    }
}
