/*
 * Shows a pairing guidance page before passing a URL-scheme transfer request to the matching
 * transfer screen, or returns an error result to UrlSchemeActivity. onCreate reads the intent
 * extras and queries VitalDataManager for registered equipment to pick an equipment id. It then
 * checks the per-device or basal "hidden" setting and either forwards at once through
 * startTransferActivity or loads a guidance URL into a WebView whose OK button forwards later.
 * startTransferActivity routes by the serialId, transferAllBasal and equipmentId fields, so it
 * relies on onCreate having set them. For the "OCR" serial it asks for camera permission, and a
 * denial leads to an error dialog whose Details button replaces the layout with an FAQ web page.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;

import com.evdabex.alivecorkitlite.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.PairingGuidanceConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionCommonConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SpO2TransferActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance.HttpConnectExecutorTask;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.WebViewUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class UrlSchemeDeviceAdvertiseGuidanceActivity extends BaseActivity {

    private static final String logTag = DebugLog.describeClass(UrlSchemeDeviceAdvertiseGuidanceActivity.class);

    /**
     * True when the intent sets transfer_all_basal_thermometer; then no serial id is needed and
     * the equipment id comes from records with sync flag 5.
     */
    private boolean transferAllBasal;
    /**
     * Taken from the intent and added to every error result as "&serialId=" plus this value, so a
     * null serial yields the text "&serialId=null".
     */
    private String serialId;
    /**
     * onCreate never assigns this field, because its local of the same name shadows it. Only the
     * details listener sets it, and its WebViewClient reads it when classifying links.
     */
    private String guidanceUrl = null;
    /**
     * Stays -1 until a matching record sets it. startTransferActivity passes it to
     * Utility.hasDeviceOfType.
     */
    private int equipmentId;
    /**
     * Assigned only in the details flow. onPageFinished hides it, and the MalformedURLException
     * path hides it too.
     */
    private ProgressBar progressBar = null;

    @Override
    protected void onCreate (Bundle bundle) {
        super.onCreate (bundle);
        // Add callback for back button
        OnBackPressedCallback callback = new OnBackPressedCallback(true ) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(logTag, "handleOnBackPressed() Start");
                // Back reports result 1 to UrlSchemeActivity instead of returning to the previous
                // screen. finish then removes this screen.
                startErrorActivity(1);
                finish();
                DebugLog.logUser(logTag, "handleOnBackPressed() End");
            }
        };
        // Registered before any early return, so back still works on every error path below.
        // Passing this as owner ties the callback to the activity's lifecycle.
        getOnBackPressedDispatcher().addCallback(this, callback);
        // When the update type is 2, error -107 is sent before any layout or intent is read.
        if (ConfigManager.getInstance().getAppUpdateMessageConfig().getUpdateType() == 2) {
            startErrorActivity(-107);
            return;
        }

        // This layout holds the guidance WebView, the no-remind checkbox and the next button that
        // are looked up below.
        setContentView (R.layout.account_sign_in);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(UrlSchemeParam.appName);
        }

        Intent intent = getIntent();
        if (intent == null)
            return;

        transferAllBasal = intent.getBooleanExtra("transfer_all_basal_thermometer", false);

        // get serial id
        serialId = intent.getStringExtra("serialId");
        // Outside basal mode, a null or empty serial skips guidance. startTransferActivity then
        // sees an empty serialId with transferAllBasal false and opens
        // UrlSchemeAllDeviceDataTransActivity.
        if (!transferAllBasal && (serialId == null || serialId.isEmpty())) {
            // no serial id
            startTransferActivity(this, intent);
            finish();
            return;
        }

        // Reference parameter appended to the guidance URL
        String guidanceParameter = intent.getStringExtra("guidance_parameter");

        // get equipment id
        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        // The query uses -1 ids, a null serial and "1" at key 0 of the data map.
        // getEquipmentSettingList decides which records these select.
        condition.setDeviceId(-1);
        condition.setDeviceSerialId(null);
        condition.setDeviceUserId(-1);
        SparseArray<String> dataMap = new SparseArray<>();
        dataMap.put(0, String.valueOf(1));
        condition.setDataMap(dataMap);

        ArrayList<EquipmentSettingData> equipmentRegisteredSettingDataList = null;
        // Both caught exceptions leave the list null. So a failed query and a null result end the
        // same way, with error -306.
        try {
            equipmentRegisteredSettingDataList = VitalDataManager.getInstance(this).getEquipmentSettingList(condition);
        } catch (IllegalArgumentException | SQLiteException e) {
            DebugLog.logErrorMessage(logTag, "Exception() " + e.getMessage());
        }

        if (equipmentRegisteredSettingDataList == null) {
            DebugLog.logErrorMessage(logTag, "equipmentRegisteredSettingDataList is null");
            startErrorActivity(-306);
            finish();
            return;
        }

        equipmentId = -1;
        boolean isOcr;
        int guidanceEquipmentId;
        if (!transferAllBasal){
            boolean foundB2C = false;
            boolean foundKardia = false;
            // check equipment register information
            for (EquipmentSettingData data : equipmentRegisteredSettingDataList) {
                // Every record whose serial matches is classified, and a later match overwrites
                // equipmentId. If one match has a range-A type and a later one an ECG type that is
                // neither 2 nor 3, equipmentId takes the later device type and foundB2C no longer
                // matters.
                if (serialId.equals(data.getDeviceSerialId())) {
                    int deviceType = data.getDeviceType();
                    if (Utility.isUserIndexRangeA(deviceType)) {
                        foundB2C = true;
                    } else {
                        int ecgDbType = EcgUtil.getEcgDbTypeFromEquipmentId(deviceType);
                        // ECG database types 3 and 2 count toward foundKardia and never set
                        // equipmentId.
                        if (ecgDbType == 3 || ecgDbType == 2) {
                            foundKardia = true;
                        } else {
                            equipmentId = deviceType;
                        }
                    }
                }
            }
            // Errors are chosen in order: a range-A match gives -306, otherwise an ECG type 2 or 3
            // match gives -426, and no match at all gives -308.
            if (equipmentId < 0){
                // not found equipment
                if (foundB2C) {
                    DebugLog.logErrorMessage(logTag, "equipmentRegisteredSettingDataList no regist B2C");
                    startErrorActivity(-306);
                } else if (foundKardia) {
                    DebugLog.logErrorMessage(logTag, "equipmentRegisteredSettingDataList no regist Kardia");
                    startErrorActivity(-426);
                } else {
                    DebugLog.logErrorMessage(logTag, "equipmentRegisteredSettingDataList no regist");
                    startErrorActivity(-308);
                }
                finish();
                return;
            }
            // OCR is decided from the serial text itself, not from the matched record's device
            // type.
            isOcr = Utility.isOcrCategoryName(serialId);
            // OCR guidance setting is stored under equipment id 0
            guidanceEquipmentId = isOcr ? 0 : equipmentId;
        } else{
            // Check the registered basal thermometer
            for(EquipmentSettingData data : equipmentRegisteredSettingDataList){
                // Basal mode takes the last record with sync flag 5 and an update time above -1.
                // Every such record overwrites the previous one.
                if((data.getSyncFlag() == 5) &&
                        (data.getUpdateDateUtc() > -1)){
                    equipmentId = data.getDeviceType();
                }
            }
            // No registered basal thermometer
            if(equipmentId <= 0){
                // Here a device type of 0 also counts as none found. The dialog's click sends
                // -308, and the return leaves this activity open under the dialog.
                mSystemErrorCode = 4025;
                DialogHelper.createGenericDialogFromSeeds(mActivity, DialogSeeds.UrlSchemeNoRegistDevice, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startErrorActivity(-308);
                    }
                }, null, false).show();
                return;
            }
            guidanceEquipmentId = equipmentId;
            isOcr = false;
        }

        // Check for advertise guidance display
        boolean showPairingGuidance;
        if (transferAllBasal) {
            // Despite its name, this local holds the "hidden" setting. True means the user asked
            // to skip guidance, so the request goes straight to transfer.
            showPairingGuidance = SettingManager.getInstance().isBasalAdvertiseGuidanceHidden(this);
        } else {
            showPairingGuidance = SettingManager.getInstance().isAdvertiseGuidanceHidden(this, guidanceEquipmentId);
        }
        // Don't Show Pairing guidance next time checked
        if (showPairingGuidance) {
            // The forwarded intent carries show_guidance false here. The OK button sets it to true
            // after guidance was shown.
            intent.putExtra("show_guidance", false);
            startTransferActivity(this, intent);
            finish();
            return;
        }

        String guidanceUrl;
        // OCR guidance is a bundled asset chosen by locale prefix ja, ru, es or pt. Any other
        // locale, for example "fr_FR", gets the EN_GB file.
        if (isOcr) {
            String localeCode = Utility.getLocaleCode();
            if (localeCode.startsWith("ja")){
                guidanceUrl = "file:///android_asset/html/DashboardTutorialOcr/URLSchemeTutorial_JA_DEF.html";
            } else if (localeCode.startsWith("ru")){
                guidanceUrl = "file:///android_asset/html/DashboardTutorialOcr/URLSchemeTutorial_RU_DEF.html";
            } else if (localeCode.startsWith("es")){
                guidanceUrl = "file:///android_asset/html/DashboardTutorialOcr/URLSchemeTutorial_ES_DEF.html";
            } else if (localeCode.startsWith("pt")){
                guidanceUrl = "file:///android_asset/html/DashboardTutorialOcr/URLSchemeTutorial_PT_DEF.html";
            } else {
                guidanceUrl = "file:///android_asset/html/DashboardTutorialOcr/URLSchemeTutorial_EN_GB.html";
            }
        } else {
            // isOcr is false on this branch, so equipmentId equals guidanceEquipmentId here. The
            // troubleshooting guidance value from this config serves as the page URL.
            PairingGuidanceConfig pairingGuidanceConfig = ConfigManager.getInstance().getPairingGuidanceConfig(equipmentId);
            if (pairingGuidanceConfig == null){
                DebugLog.logErrorMessage(logTag, "onCreate() pairingGuidanceConfig error return");
                startErrorActivity(-306);
                finish();
                return;
            } else {
                guidanceUrl = pairingGuidanceConfig.getTroubleshootingGuidanceJson();
            }
        }
        if (guidanceParameter != null) {
            // Uri.encode percent-encodes the parameter, so "a b&c" becomes "a%20b%26c" and cannot
            // add its own query fields.
            guidanceUrl = guidanceUrl + "?refer=" + Uri.encode(guidanceParameter);
        }
        // A null or empty guidance URL goes straight to transfer. Any other URL is shown. The
        // check runs after the refer query has been appended.
        if (guidanceUrl == null || guidanceUrl.isEmpty()) {
            startTransferActivity(this, getIntent());
            finish();
            return;
        }

        WebView mainWebView = findViewById(R.id.advertise_guidanc_webview);
        DebugLog.logUser(logTag, "webview load url : " + guidanceUrl);
        // These settings are applied before loadUrl, so the first page load already runs with
        // them.
        mainWebView.getSettings().setJavaScriptEnabled(true);
        mainWebView.getSettings().setAllowFileAccess(true);
        mainWebView.loadUrl(guidanceUrl);

        CheckBox advertiseGuidanceNoRemindCheck = findViewById(R.id.advertise_guidance_no_remind_check_box);
        Button advertiseGuidanceOk = findViewById(R.id.advertise_guidance_next_button);
        // Copied into locals so the anonymous click listener can capture them as effectively final
        // values.
        Activity activity = this;
        int selectedEquipmentId = guidanceEquipmentId;
        advertiseGuidanceOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.disableViewTemporarily(v);
                // "No Remind" checkbox
                if (advertiseGuidanceNoRemindCheck.isChecked()) {
                    // Basal mode stores one shared flag. Otherwise the flag is keyed by
                    // guidanceEquipmentId, so every OCR serial shares key 0, the same key onCreate
                    // checks.
                    if (transferAllBasal) {
                        SettingManager.getInstance().setBasalAdvertiseGuidanceHidden(activity, true);
                    } else {
                        SettingManager.getInstance().setAdvertiseGuidanceHidden(activity, selectedEquipmentId);
                    }
                }

                intent.putExtra("show_guidance", true);
                // The local intent is this same activity intent unless setIntent replaced it.
                // Writing is_urlscheme back makes an explicit false when the extra was absent.
                Intent extraIntent = UrlSchemeDeviceAdvertiseGuidanceActivity.this.getIntent();
                boolean isUrlScheme = false;
                if(null != extraIntent) {
                    isUrlScheme = extraIntent.getBooleanExtra("is_urlscheme", false);
                }
                intent.putExtra("is_urlscheme", isUrlScheme);
                startTransferActivity(activity, intent);
                // For an empty serial (basal mode) or "OCR", this screen stays open. In the OCR
                // case the permission result must return here, and checkCameraPermission2 or
                // onRequestPermissionsResult finishes the activity once the scan starts.
                if (!TextUtils.isEmpty(serialId) && !serialId.equals("OCR")) {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem menuItem) {
        DebugLog.logUser(logTag, "onOptionsItemSelected() Start");
        int id = menuItem.getItemId();
        // The action-bar home button behaves like back, sending result 1 and finishing.
        if (id == android.R.id.home) {
            startErrorActivity(1);
            finish();
            return true;
        }
        DebugLog.logUser(logTag, "onOptionsItemSelected() End");
        return super.onOptionsItemSelected (menuItem);
    }

    /**
     * Routing order: an empty serial outside basal mode goes to the all-device screen, then "OCR",
     * then Utility.hasDeviceOfType(equipmentId) for SpO2TransferActivity, and anything else goes
     * to UrlSchemeDeviceDataTransActivity. The passed intent is reused through setClass, so all
     * its extras go along. A serial "OCR" without OCR equipment ends in error -428.
     */
    private void startTransferActivity (Activity activity, Intent intent) {
        if (TextUtils.isEmpty(serialId) && !transferAllBasal) {
            intent.setClass(activity, UrlSchemeAllDeviceDataTransActivity.class);
            startActivity(intent);
        } else if (!TextUtils.isEmpty(serialId) && serialId.equals("OCR")) {
            if(Utility.hasOcrEquipment()) {
                checkCameraPermission2();
            } else {
                startErrorActivity(-428);
            }
        } else if(Utility.hasDeviceOfType(equipmentId)){
            intent.setClass(activity, SpO2TransferActivity.class);
            startActivity(intent);
        } else {
            intent.setClass(activity, UrlSchemeDeviceDataTransActivity.class);
            startActivity(intent);
        }
    }

    /**
     *  [Camera]Permission checking
     */
    private void checkCameraPermission2() {
        // ret is only logged; the permission is checked again below.
        int ret = checkSelfPermission(Manifest.permission.CAMERA);
        DebugLog.logVerboseLogcat(logTag, "checkCameraPermission() ret = " + ret);

        if (checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 200 is the only code onRequestPermissionsResult acts on. The scan then
            // starts from that callback instead of from here.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 200);
        } else {
            Utility.startOcrScanActivity(this, true);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
         String[] permission, int[] grantResults) {
        // Any other request code is ignored entirely and not passed to the superclass.
        if (requestCode != 200) {
            return;
        }
        // An empty result array, which Android gives when the request is interrupted, counts as a
        // denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Utility.startOcrScanActivity(this, true);
            finish();
        } else {
            // Code 2013 picks the dialog shape. With no BLE error URL configured it shows OK only,
            // otherwise Details plus OK, and the analytics call's last argument differs between
            // the two.
            mSystemErrorCode = 2013;
            String url = ConfigManager.getInstance().getRegionCommonConfig().getBleErrorUrl(mSystemErrorCode);
            if(url == null || url.isEmpty()){
                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 1);
                showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
            } else {
                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 2);
                showSystemErrorDialog(mSystemErrorCode, null, detailsClickListener, okClickListener);
            }
        }
    }

    /**
     * Reads the shared mSystemErrorCode when clicked, so whichever code was set last decides the
     * action. Codes 2013, 1001 and 1004, which this activity sets, fall to default and only
     * dismiss the dialog.
     */
    private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logUser(logTag, "onClick() Start - OK Button Clicked");
            DebugLog.logUser(logTag, "onClick() error code : " + mSystemErrorCode);
            dialog.dismiss();
            switch (mSystemErrorCode) {
                case 1009:
                case 1012:
                case 2002:
                    onAppFinish();
                    break;
                case 3004:
                    showVersionUpDialog(2);
                    break;
                case 3014:
                    onAppFinish();
                    break;
                case 4020:
                    // For 4020, the system Bluetooth settings screen opens.
                    Intent blueSetting = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                    startActivity(blueSetting);
                    break;
                case 2010:
                case 2011:
                    onAppFinish();
                    break;
                default:
                    break;
            }
            DebugLog.logUser(logTag, "onClick() Start - End Button Clicked");
        }
    };

    /**
     * Looks up the URL again for the current code. The value is comma-separated and only its first
     * entry is loaded, so for "first,second" only "first" is requested.
     */
    private DialogInterface.OnClickListener detailsClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logUser(logTag, "onClick() Start - Details Button Clicked");
            dialog.dismiss();
            RegionCommonConfig regionCommonConfig = ConfigManager.getInstance().getRegionCommonConfig();
            String faqUrl = regionCommonConfig.getBleErrorUrl(mSystemErrorCode);
            // With no URL configured, the activity simply finishes.
            if (faqUrl == null || faqUrl.isEmpty()){
                finish();
                DebugLog.logDebugLogcat(logTag, "onClick() not found ble error url : " + mSystemErrorCode);
            } else {
                String[] tempUrl = faqUrl.split(",");
                DebugLog.logDebugLogcat(logTag, "moveToFaq() tempUrl[0] : " + tempUrl[0]);
                // Connectivity is checked first and gives 1001. Wi-Fi off together with app
                // setting 6 equal to 1 gives 1004, and each shows an OK-only dialog.
                if (!Utility.isNetworkActive2(getApplicationContext())) {
                    mSystemErrorCode = 1001;
                    AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 8);
                    showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
                } else if (!Utility.isWifiActive2(IxdadexConnectApplication.getContext()) && (DataUtil.getAppSettingValue(6) == 1)) {
                    mSystemErrorCode = 1004;
                    AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 9);
                    showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
                } else {
                    // Replacing the content view drops the guidance WebView and buttons, so only
                    // the FAQ page remains on this screen.
                    setContentView(R.layout.common_web_layout);
                    Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), mActivity,true);

                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setHomeButtonEnabled(true);
                        getSupportActionBar().setTitle(R.string.screen_title_top);
                    }
                    WebView webView = findViewById(R.id.webView);
                    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    // The service worker client is process-wide. Returning null from it lets every
                    // service worker request load normally while being logged.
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
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setAllowFileAccess(true);
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                            Intent externalLinkIntent;
                            Uri link = Uri.parse(request.getUrl().toString());
                            Uri currentUrl = Uri.parse(UrlSchemeDeviceAdvertiseGuidanceActivity.this.guidanceUrl);
                            boolean bOverride;
                            switch (WebViewUtil.checkLinkType(link, currentUrl)) {
                                case SAME:
                                case ANCHOR_INSIDE:
                                case UNDER_URL:
                                    // We should load link
                                    bOverride = false;
                                    break;
                                default:
                                    // We should open outside
                                    bOverride = true;
                                    break;
                            }

                            if (bOverride) {
                                externalLinkIntent = WebViewUtil.createIntentForLink(link, currentUrl);
                            } else {
                                externalLinkIntent = null;
                            }

                            if (externalLinkIntent != null) {
                                try {
                                    startActivity(externalLinkIntent);
                                } catch (ActivityNotFoundException e) {
                                    DebugLog.logErrorMessage(logTag, "webview link ActivityNotFoundException. : " + e.getMessage());
                                }
                            }
                            return bOverride;
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading (WebView view, String url) {
                            Intent externalLinkIntent = null;
                            Uri link = Uri.parse(url);
                            Uri currentUrl = Uri.parse(UrlSchemeDeviceAdvertiseGuidanceActivity.this.guidanceUrl);
                            boolean bOverride;
                            switch (WebViewUtil.checkLinkType(link, currentUrl)) {
                                case SAME:
                                case ANCHOR_INSIDE:
                                case UNDER_URL:
                                    // We should load link
                                    bOverride = false;
                                    break;
                                default:
                                    // We should open outside
                                    bOverride = true;
                                    break;
                            }

                            if (bOverride) {
                                externalLinkIntent = WebViewUtil.createIntentForLink(link, currentUrl);
                            }
                            if (externalLinkIntent != null) {
                                try {
                                    startActivity(externalLinkIntent);
                                } catch (ActivityNotFoundException e) {
                                    DebugLog.logErrorMessage(logTag, "webview link ActivityNotFoundException. : " + e.getMessage());
                                }
                            }

                            return bOverride;
                        }

                        @Override
                        public void onPageFinished (WebView view, String url) {
                            // Hides the progress bar that was shown just before the FAQ request
                            // started.
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    });

                    setEnabledCustomActionBarButton(2,1.0f);
                    HttpConnectExecutorTask httpConnectExecutorTask = new HttpConnectExecutorTask();

                    try {
                        // If new URL below throws, no request is started and the catch block hides
                        // this bar again.
                        progressBar = findViewById(R.id.common_web_progress);
                        progressBar.setVisibility(View.VISIBLE);

                        URL url = new URL(tempUrl[0]);
                        // The page is fetched through HttpConnectExecutorTask, which receives the
                        // WebView, rather than through webView.loadUrl.
                        httpConnectExecutorTask.execute(getApplicationContext(), webView, new URL[]{url});
                        RegionCommonConfig regionCommonConfig2 = ConfigManager.getInstance().getRegionCommonConfig();
                        // Link callbacks run on the main thread only after this click handler
                        // returns, so the field is already set when shouldOverrideUrlLoading
                        // parses it.
                        guidanceUrl = regionCommonConfig2.getLocaleJson();
                    } catch (MalformedURLException e) {
                        DebugLog.logErrorMessage(logTag, "createView() MalformedURLException");
                        progressBar.setVisibility(View.INVISIBLE);

                        // A malformed FAQ URL is reported with the same code 1001 as a missing
                        // network connection.
                        mSystemErrorCode = 1001;
                        AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 10);
                        showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
                        return;
                    }
                    DebugLog.logUser(logTag, "onClick() End - Details Button Clicked");
                }
            }
        }
    };

    /**
     * Does not finish this activity; each caller decides that. FLAG_ACTIVITY_CLEAR_TOP brings an
     * existing UrlSchemeActivity forward and clears the activities above it. The sign-in state is
     * set to false before the result leaves.
     */
    private void startErrorActivity (int error_code) {
        DebugLog.logVerboseLogcat(logTag, " toError " + error_code);

        ViewController.setSignedIn(false);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(getApplicationContext(), UrlSchemeActivity.class);
        intent.putExtra("result", error_code);
        intent.putExtra("resultMsg", "&serialId=" + serialId);
        startActivity(intent);
    }
}
