package jp.co.ixdadex.healthcare.ixdadex_connect.webview;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.net.http.SslError;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.braze.support.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.communication.http.Connection;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.SpAppSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudAuthenticateNumberActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudServiceAppealActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudSyncActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudSyncFirstActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeBaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.tabbar.TabbarFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.WebViewUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.BaseFunction;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.CreateShortcutFunction;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.EmailFromAddressBookFunction;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.GetRequestParameterFunction;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.LatestVitalDataFunction;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.LaunchApplicationFunction;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.OpenBrowserFunction;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.SetResponseParameterFunction;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.UserProfileFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web View Activity
 *
 */
public class IxdadexWebViewActivity extends IxdadexWebViewBaseActivity implements IxdadexWebViewInterface,MainController.UpdateWebViewPanelListener {

    private static final String TAG = DebugLog.describeClass(IxdadexWebViewActivity.class);
    /**
     * Name of the page's JavaScript function that the back handler calls instead of leaving the
     * screen; set or cleared by setBackKeyCallBack, and null or empty means back leaves.
     */
    private String mJsOnBackCallback;

    /** Web App IDs */
    /** BP Manager Web App ID */
    public static final int WEBVIEW_APP_ID_BP_MANAGER = 1;

    /** Health Gift Web App ID */
    public static final int WEBVIEW_APP_ID_HEALTH_GIFT = 2;

    /**
     * Together with WEBVIEW_APP_ID_BP_MANAGER, one of the only two app IDs for which
     * getEmailFromAddressBook opens the address book.
     */
    public static final int WEBVIEW_APP_ID_BP_REPORT_SUBSCRIPTION = 12;

    /** Prefix and suffix of error HTML file name. */
    public static final String ERROR_HTML_PREFIX = "error";
    public static final String ERROR_HTML_SUFFIX = ".html";

    /** Error page URL */
    public static final String ERROR_URL_BEFORE   = "file:///android_asset/html/WebAppsNoNetwork/";
    public static final String ERROR_URL_JA       = "?lang=jp";
    public static final String ERROR_URL_LANG     = "?lang=";
    public static final String ERROR_URL_COUNTRY  = "&country=";
    public static final String ERROR_URL_AFTER    = "/nonetwork.html";

    /** Directory path of error HTML file. */
    public static final String ERROR_DIR_PATH = "html/WebAppsNoNetwork";

    /** Constant value for 54.0.2840.68  */
    public static final String WEBVIEW_UPDATE_REQUEST_1 = "54.0.2840.68";

    /** Constant value for 54.0.2840.85 */
    public static final String WEBVIEW_UPDATE_REQUEST_2 = "54.0.2840.85";

    /**
     * Read once in onCreate; supplies the active app settings that map mApplicationId to a start
     * URL, and the URL that OgscWebClient compares against failing loads and reloads on recovery.
     */
    RegionalConfig mRegionalConfig;

    /** Inside WebView when the URL Interceptor */
    public static final String ERROR_URL_FROM_WEB_VIEW = "android_asset";

    /** Flag for error display during initial WebView load. */
    boolean mFirstLunch = false;
    /**
     * Becomes true only when onPageFinished accepts a finish of mLoadUrl. While false, a
     * URL-scheme launch that has seen a load error gets the network error dialog on any page
     * finish. Reset in onCreate and onDestroy.
     */
    boolean mInitialLoadCompleted = false;

    /*Base URL for checking WebView URL Interceptor Call: the start URL's origin and "/", set when it is loaded */
    String mBaseUrl ="";

    /** Web App ID */
    int mApplicationId = -1;

    /**
     * Set just before the contacts picker is launched. The picker callback acts only while this is
     * true and clears it first, so a result that arrives with no pending pick is ignored.
     */
    private boolean mOpenContacts = false;
    /**
     * Start URL handed to the WebView in onCreate; OgscWebClient reloads it on retries, and
     * onPageFinished only handles a finish of this exact string.
     */
    private String mLoadUrl;
    public static final String ASSET_BASE = "file:///android_asset/";
    public static final String CONTENT_TYPE_JSON = "application/json";
    /**
     * Rejects a second getEmailFromAddressBook call while a pick or permission request is open;
     * cleared by the picker result, by a denied permission and by onDestroy.
     */
    private boolean mIsAccessingAddressBook = false;
    /**
     * Parsed arguments of the last getEmailFromAddressBook call; its mJsResultCallback names the
     * page function that gets the emails or the cancel/denied data. May be null when the arguments
     * did not parse.
     */
    JsonParseData mJsonParseDataGetEmail = null;
    /**
     * Parser of the last requestDataSharing call; the data-sharing launcher reads the page's
     * callback name from it and does nothing while it is null.
     */
    JSParameterParser mJSParamParser = null;
    /**
     * Response parameter stored by setResponseParameter. It is sent as "&res=" + value only on a
     * result-0 return to the URL-scheme caller and is cleared after each such return, in onResume
     * after a return to foreground, and in onDestroy.
     */
    private String mResponseParamStr  = null;

    /**
     * Copy of the launching intent's "is_urlscheme" extra; read by the OK handler for code 1001
     * and by the first-load error check in onPageFinished.
     */
    private boolean mIsUrlScheme = false;

    /**
     * Launcher for the contacts picker. It is registered in a field initializer because
     * registerForActivityResult must be called before the activity reaches the started state.
     */
    private ActivityResultLauncher<Intent> mIntentLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    DebugLog.logDebugLogcat(TAG, "ActivityResultLauncher onActivityResult() requestCode = " + result.toString());
                    // Only a pick started by this activity is handled; the flag is cleared before
                    // the answer is built.
                    if (getOpenContacts(IxdadexWebViewActivity.this)) {
                        setOpenContacts(IxdadexWebViewActivity.this, false);
                        JSONObject jsonObject;
                        // A cancelled pick answers with cancel data built from "-2", while a
                        // denied permission uses "-1". Any other result code reads the picked
                        // contact's emails from the returned intent.
                        if (result.getResultCode() == Activity.RESULT_CANCELED) {
                            jsonObject = EmailFromAddressBookFunction.getCancelOrDeniedData("-2");
                        } else {
                            jsonObject = EmailFromAddressBookFunction.getEmailsData(IxdadexConnectApplication.getContext(), result.getData());
                        }
                        DebugLog.logDebugLogcat(TAG, "onActivityResult(returnDataWithCallBack) jsonObject = " + jsonObject.toString());
                        // mJsonParseDataGetEmail is null when the request arguments did not parse;
                        // then there is no callback name, and the state is only logged.
                        if (mJsonParseDataGetEmail != null) {
                            returnDataWithCallBack(jsonObject, mJsonParseDataGetEmail.mJsResultCallback);
                        }else {
                            DebugLog.logDebugLogcat(TAG, "onActivityResult(returnDataWithCallBack) mApplicationId = " + mApplicationId);
                            DebugLog.logDebugLogcat(TAG, "onActivityResult(returnDataWithCallBack) mJsonParseDataGetEmail = " + mJsonParseDataGetEmail);
                            DebugLog.logUser(TAG, "onActivityResult(returnDataWithCallBack) mApplicationId = " + mApplicationId);
                            DebugLog.logUser(TAG, "onActivityResult(returnDataWithCallBack) mJsonParseDataGetEmail = " + mJsonParseDataGetEmail);
                        }
                        // Ends the address-book access so that getEmailFromAddressBook accepts a
                        // new call.
                        mIsAccessingAddressBook = false;
                    }
                }
            });

    /**
     * Receives the result of the RequestDSPWebViewActivity started by requestDataSharing and
     * answers the page with {"uid": ...} together with the activity's result code.
     */
    private final ActivityResultLauncher<Intent> mIntentLauncherForRequestDSP = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    DebugLog.logDebugLogcat(TAG, "mIntentLauncherForRequestDSP onActivityResult() requestCode = " + result.toString());
                    // With no pending data-sharing request there is no callback name to answer.
                    if(mJSParamParser == null){
                        return;
                    }

                    int res = result.getResultCode();
                    Intent intent = result.getData();
                    // uid stays "" when no intent came back or its "user_id" extra is null or
                    // empty, so the page always receives a string.
                    String uid = "";
                    if(intent != null) {
                        uid = intent.getStringExtra("user_id");
                        if(TextUtils.isEmpty(uid)) {
                            uid = "";
                        }
                    }

                    JSONObject data = new JSONObject();
                    try {
                        data.put("uid", uid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The raw activity result code goes through unchanged as the third argument,
                    // for example Activity.RESULT_OK (-1) or RESULT_CANCELED (0).
                    resultCallback(data, mJSParamParser.getResultCallback(), res);
                }
            });

    /**
     * Sets up back handling and picks the web app to show, then either loads it or shows an error
     * dialog. Afterwards it records content usage and registers this screen for WebView panel
     * updates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final String METHOD_NAME = "onCreate() ";
        super.onCreate(savedInstanceState);
        // Back is handled in this order. A URL-scheme launch returns result 0 to its caller and
        // closes. Otherwise backReturnUri decides for a deep-link return. Otherwise a registered
        // page callback is called with {} and the screen stays open. With none of these, the
        // dashboard opens and this screen closes.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(TAG, "handleOnBackPressed() Start");

                if (UrlSchemeParam.isUrlSchemeLaunch()) {
                    // urlスキームから開いた場合、BACKキーで閉じる
                    returnUrlSchemeFromOpenContentsAction(0);
                    finish();

                }else if (backReturnUri(IxdadexWebViewActivity.this, null)) {
                    DebugLog.logVerboseLogcat(TAG, "onBackPressed() from launch deeplink.");
                }else {
                    // An empty callback name counts as no callback.
                    if ((mJsOnBackCallback != null) && !mJsOnBackCallback.isEmpty()) {
                        DebugLog.logUser(TAG, "onBackPressed() back to WebView");
                        JSONObject jsonObject = new JSONObject();
                        returnDataWithCallBack(jsonObject,mJsOnBackCallback);

                    }else {
                        goDashboard();
                        finish();
                    }
                }

                DebugLog.logUser(TAG, "handleOnBackPressed() End");
            }
        };
        // Registered with this activity as lifecycle owner, so the callback is removed
        // automatically when the activity is destroyed.
        this.getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        DebugLog.logDebugLogcat(TAG, METHOD_NAME + "this =" + this);
        Intent intent = getIntent();
        if(intent != null){
            // Defaults to false when the extra is absent.
            mIsUrlScheme = intent.getBooleanExtra("is_urlscheme",false);
        }
        /**
         * Log the installed WebView version and state.
         */
        PackageInfo packageInfo = null;
        try {
            // Used only for logging. A device without this WebView package lands in the catch
            // block, and loading goes on as usual.
            packageInfo = getPackageManager().getPackageInfo("com.google.android.webview",PackageManager.GET_META_DATA);
            int state = getPackageManager().getApplicationEnabledSetting( "com.google.android.webview" );
            DebugLog.logDebugLogcat(TAG, METHOD_NAME + "packageInfo.versionName =" + packageInfo.versionName);
            DebugLog.logDebugLogcat(TAG, METHOD_NAME + "state =" + state);
        } catch (PackageManager.NameNotFoundException ce) {
            ce.printStackTrace();
            DebugLog.logWarning(TAG,"packageInfo = null");

        }
        // Reset on each creation, before any page callback can read these flags.
        mFirstLunch = true;
        mInitialLoadCompleted = false;

        mRegionalConfig = ConfigManager.getInstance().getRegionalConfig();

        // アドレス帳へアクセス中フラグを初期化
        mIsAccessingAddressBook = false;

        String url = null;
        // Set when an app ID was given but no active app setting has that ID, or when there is no
        // settings list; this leads to error 2001 below instead of a load.
        boolean valuesInvalid = false;
        String applicationUrl = "";
        DebugLog.logDebugLogcat(TAG, METHOD_NAME + "Build.VERSION.SDK_INT =" + Build.VERSION.SDK_INT);

        /* Use Webview Application ID */
        if ((null != intent) && (null != intent.getExtras())) {
            // -1 means that no app ID was passed; applicationUrl stays "" when there is no URL
            // extra.
            mApplicationId = intent.getExtras().getInt("webview_app_id", -1);
            applicationUrl = intent.getExtras().getString("webview_app_url", "");
        }
        DebugLog.logDebugLogcat(TAG, METHOD_NAME + "mApplicationId = " + mApplicationId);

        ArrayList<SpAppSettingInfo> contentsInfoList = mRegionalConfig.getActiveSpAppSettingInfoList();
        // Only IDs of 0 or more are looked up, and the first setting with a matching ID wins.
        // Example: webview_app_id 2 takes the setting key of the active setting whose ID is 2; if
        // no setting has ID 2, valuesInvalid is set.
        if(null != contentsInfoList && mApplicationId > -1){
            boolean isMatch = false;
            for(SpAppSettingInfo info:contentsInfoList){
                if(info.getSettingId() == mApplicationId){
                    url = info.getSettingKey();
                    isMatch = true;
                    break;
                }
            }
            if(!isMatch) {
                valuesInvalid = true;
            }else{
                // Runs only when the ID matched an active setting, so BaseFunction is not told
                // about unknown IDs.
                BaseFunction.setApplicationId(mApplicationId);
                BaseFunction.setApplicationId(mApplicationId);
            }
        }else if (mApplicationId > -1){
            valuesInvalid = true;
        }

        // Fall back to the URL from the app settings
        if(applicationUrl.isEmpty() && !TextUtils.isEmpty(url)){
            // An explicit "webview_app_url" wins even when the app ID matched a setting; the
            // setting key fills in only an empty URL.
            applicationUrl = url;
        }

        DebugLog.logDebugLogcat(TAG, METHOD_NAME + "Web view url = " + applicationUrl);

        // The checks run in this order: no network gives code 1001, an unknown app ID gives 2001,
        // and only otherwise is the page loaded. Both error codes lead to mListener, which leaves
        // the screen.
        if (!Utility.isNetworkActive2(this)) {
            mSystemErrorCode = 1001;
            AnalyticsUtil.sendUnexpectedError(1001, TAG, 1);
            showSystemErrorDialog(mSystemErrorCode, null, mListener, null);
        } else if (valuesInvalid) {
            // Exit when the arguments of the Intent do not match the contents info
            mSystemErrorCode = 2001;
            AnalyticsUtil.sendUnexpectedError(2001, TAG, 1);
            showSystemErrorDialog(mSystemErrorCode, null, mListener, null);
        } else {
            // Retry counter shared with OgscWebClient's error handlers; it starts at 0 for the
            // load begun here.
            mRetryCount = 0;
            mLoadUrl = applicationUrl;
            mBaseUrl = Uri.parse(applicationUrl).getScheme() + "://" + Uri.parse(applicationUrl).getEncodedAuthority() + "/";
            // OgscWebClient routes link clicks and handles load errors for this WebView.
            super.loadWebViewWithURLAndDelegate(applicationUrl, new OgscWebClient());
        }

        // BPマネージャ起動時の血圧日記ショートカットタッチ時のFirebaseAnalytics通知
        if (mApplicationId == WEBVIEW_APP_ID_BP_MANAGER && null != intent) {
            // The diary shortcut extra is only checked for the BP manager app ID; a tap is
            // reported as "BP_Diary_Shortcut" with no parameters.
            if(intent.getBooleanExtra("launch_shortcut_blood_pressure_diary", false)) {
                FirebaseAnalyticsManager firebaseAnalyticsManager = FirebaseAnalyticsManager.getInstance(this);
                firebaseAnalyticsManager.sendTapEventWithParams("BP_Diary_Shortcut", null);
            }
        }

        // 血圧コンテンツの使用状態更新
        // 血圧セットアップ途中での表示は未集計とする
        if (mApplicationId == WEBVIEW_APP_ID_BP_MANAGER && !Utility.isSetupComplete(this))
        {
            // 未集計
        }
        else
        {
            // Skipped only for the BP manager while setup is incomplete; every other case,
            // including an app ID of -1 or an error dialog above, records usage here.
            updateContentAsUsed(mApplicationId);
            TrackingUtility.sendUsedAppProperty();
        }

        // WebViewにApplicationIDをタグとして設定
        View webView = this.mainWebView;
        // The app ID is stored as an Integer tag on the WebView, when the WebView exists.
        if (webView != null) {
            webView.setTag(mApplicationId);
        }
        // WebViewパネルリスナを登録する
        MainController.getInstance(this.getApplicationContext()).addWebViewPanelListener(IxdadexWebViewActivity.this);
    }

    /**
     * Wraps a launch intent in an INSTALL_SHORTCUT action intent whose extras carry the launch
     * intent, mTitle as the name and the bitmap as the icon.
     */
    private Intent getShortCutIntent(Intent intent, JsonParseData jsonParseData, Bitmap bitmap) {
        Intent shortcutIntent = new Intent();
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, jsonParseData.mTitle);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        // 重複したショートカットを作成しない
        shortcutIntent.putExtra("duplicate", false);
        return shortcutIntent;
    }

    /**
     * Return to the URL scheme caller with the given result.
     */
    private void returnUrlSchemeFromOpenContentsAction(int result) {
        // Starts UrlSchemeActivity in a new, cleared task with the given result. Only a result of
        // 0 with a non-empty stored response adds "resultMsg"; for example, a stored "abc" gives
        // "&res=abc". The stored value is cleared either way, so it is sent at most once.
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), UrlSchemeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("result", result);
        if (result == 0 && !StringUtils.isNullOrEmpty(mResponseParamStr)) {
            intent.putExtra("resultMsg", "&res=" + mResponseParamStr);
        }
        mResponseParamStr = null;
        Intent currentIntent = getIntent();
        // Passes on this screen's own is_urlscheme extra, or false when there is no intent.
        intent.putExtra("is_urlscheme",
                currentIntent != null
                        ? currentIntent.getBooleanExtra("is_urlscheme", false)
                        : false);
        startActivity(intent);
    }

    /**
     * Takes the same error path as the no-network case in onCreate: code 1001, so the OK handler
     * returns -507 to a URL-scheme caller or opens the dashboard, then finishes.
     */
    private void showNetworkErrorDialog() {
        mSystemErrorCode = 1001;
        AnalyticsUtil.sendUnexpectedError(1001, TAG, 1);
        showSystemErrorDialog(mSystemErrorCode, null, mListener, null);
    }

    /**
     * Mark the contents app as used.
     */
    private void updateContentAsUsed(int applicationId) {
        // The app is marked as used only when it has contents info, is not excluded, has a
        // non-empty key and is counted; if any check fails, the setting is left unchanged.
        DebugLog.logVerboseLogcat(TAG, "updateContentAsUsed() ApplicationId : " + applicationId);
        ContentsAppInfo appInfo = Utility.findContentsAppInfo(applicationId);
        if (appInfo != null && !Utility.isExcludedContentsApp(appInfo)) {
            String appKey = appInfo.getAppKey();
            if (!Utility.isEmptyString(appKey) && Utility.isCountedContentsApp(appInfo)) {
                String usedValue = Utility.buildDebugInfo(19, appKey, true);
                SettingManager.getInstance().setContentsUsed(appKey, true, usedValue);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the per-screen flags and removes the panel listener added in onCreate, so
        // MainController stops calling updateWebViewPanel on this destroyed activity.
        DebugLog.logDebugLogcat(TAG, "onDestroy() start");
        super.onDestroy();

        // アドレス帳へアクセス中フラグを初期化
        mIsAccessingAddressBook = false;

        //WebViewの初回表示フラグクリア
        mInitialLoadCompleted = false;
        mIsUrlScheme = false;
        mResponseParamStr = null;
        // WebViewパネルリスナから登録を外す
        MainController.getInstance(this.getApplicationContext()).removeWebViewPanelListener(this);
        DebugLog.logDebugLogcat(TAG, "onDestroy() end");
    }
    /**
     * パーミッションのリクエスト結果を受け取る.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode
        switch (requestCode) {
            // アドレス帳使用権限許可
            case 202:
                // 202 is the request code that getEmailFromAddressBook uses for READ_CONTACTS. An
                // empty grantResults, which the platform delivers when the request is interrupted,
                // counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // アクティビティのリクエスト先
                    mOpenContacts = true;
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    // Same picker launch as the already-granted path in getEmailFromAddressBook;
                    // the answer arrives in mIntentLauncher.
                    mIntentLauncher.launch(intent);
                }else{
                    // 許可が取れなかったら-1と結果を返却
                    JSONObject jsonObject = EmailFromAddressBookFunction.getCancelOrDeniedData("-1");
                    if (mJsonParseDataGetEmail != null) {
                        returnDataWithCallBack(jsonObject, mJsonParseDataGetEmail.mJsResultCallback);
                    }
                    // The access ends here, because no picker result will follow a denial.
                    mIsAccessingAddressBook = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Modify WebView when it is restarted.
     * WebView が再開される場合の処理
     */
    @Override
    public void onRestart() {
        // A restart always leaves the shared WebViewFlag cleared.
        super.onRestart();
        //リスタート時はフラグを消す
        if(WebViewFlag.getFlagState()) {
            WebViewFlag.setFlagState(false);
        }
    }


    /**
     * onResume
     *
     * Called at the "WebView" screen display processing.
     * "WebView"画面表示処理で呼び出される。
     *
     */
    @Override
    protected void onResume() {
        DebugLog.logDebugLogcat(TAG, "onResume() start");
        // DataUtil stays disabled while this screen is in the foreground and is enabled again in
        // onStop.
        DataUtil.setEnabled(false);
        IxdadexConnectApplication.AppStatus ss = IxdadexConnectApplication.getAppStatus();
        // A response parameter stored before the app went to the background is dropped when the
        // app returns to the foreground, so a later URL-scheme return does not send it.
        if(mResponseParamStr != null && ss == IxdadexConnectApplication.AppStatus.RETURNED_TO_FOREGROUND){
            mResponseParamStr = null;
        }

        // 通知情報取得
        dispAllNotification(this, true);

        DebugLog.logDebugLogcat(TAG, "onResume() end");
        super.onResume();
    }

    @Override
    protected void onStop() {
        DebugLog.logDebugLogcat(TAG, "onStop() start");
        super.onStop();
        DataUtil.setEnabled(true);
        DebugLog.logDebugLogcat(TAG, "onStop() end");
    }

    /**
     * injection JavaScript function object.
     * JavaScript の関数をインジェクションする.
     * Caution! It needs to be implemented as a JavaScript interface @ JavascriptInterface.
     * 注意！JavaScriptのインターフェース＠JavascriptInterfaceにする必要があります。
     */
    @Override
    public void putJsInterface(WebView webView, JSInterfaceHandler handler) {
        // After the base class installs the bridge, the interface is given this screen's app ID,
        // which is -1 until onCreate reads the intent.
        super.putJsInterface(webView,handler);

        mJsInterface.setApplicationId(mApplicationId);
    }

    @Override
    public synchronized boolean requestDashboard(JSONObject data) {
        // The screen closes in both branches: a URL-scheme launch goes back to its caller with
        // result 0, otherwise the dashboard is opened first. Always returns true.
        DebugLog.logVerboseLogcat(TAG, "requestDashboard() data = " + data);
        if (UrlSchemeParam.isUrlSchemeLaunch()) {
            // urlスキームから開いた場合
            returnUrlSchemeFromOpenContentsAction(0);

        } else {
            goDashboard();
        }
        finish();
        return true;
    }
    @Override
    public boolean closeWebView(JSONObject data) {
        // Unlike requestDashboard, a close outside a URL-scheme launch only finishes this screen,
        // without opening the dashboard.
        if (UrlSchemeParam.isUrlSchemeLaunch()) {
            // urlスキームから開いた場合、閉じるボタンで閉じる
            returnUrlSchemeFromOpenContentsAction(0);

        }
        finish();
        return true;
    }

    /**
     * Open dashboard screen without preserving the stack.
     * スタックは保存しないでダッシュボード画面を開きます。
     */
    @Override
    public synchronized void goDashboard() {
        // Opens the screen chosen by getMoveToActivity2 in a new, cleared task, passing the
        // currently selected tab index and mActivity's is_urlscheme extra. When getMoveToActivity2
        // returns -1, nothing is started.
        Intent intent = new Intent();
        intent.putExtra("flow_id", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("tab_index", TabbarFragment.getSelectedTab());
        // A new ViewController is created on each call and replaces the one in mViewController.
        mViewController = new ViewController();

        int activity = mViewController.getMoveToActivity2(mActivity, 1, 0 , 2);
        if (activity != -1) {
            Intent toIntent = mActivity.getIntent();
            intent.putExtra("is_urlscheme",
                    toIntent !=null
                            ? toIntent.getBooleanExtra("is_urlscheme", false)
                            : false);

            mViewController.openScreenWithIntent(mActivity, activity, intent);
        }
    }

    /**
     * Create a home screen shortcut for a web app, using an icon downloaded from the given URL.
     */
    @Override
    public synchronized boolean createShortcut(JSONObject data) {
        // The icon path is worked out and checked here on the calling thread, while the download,
        // decoding and pin request run on a single worker thread. True only means the task was
        // queued; the outcome reaches the page later as {"resultCode": 0 or -1}. A false return,
        // for bad arguments or a path outside the files directory, sends no callback.
        DebugLog.logVerboseLogcat(TAG, "createShortcut() data = " + data);
        final JsonParseData jsonParseData = CreateShortcutFunction.jsonParse(data);
        if (jsonParseData == null) {
            DebugLog.logErrorMessage(TAG, "createShortcut() jsonParseData is null.");
            return false;
        }
        final String downloadIcon = jsonParseData.mImageUrl;
        final String[] downloadIconsSplit = downloadIcon.split("://")[1].split("/");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < downloadIconsSplit.length - 1; i++) {
            builder.append("/");
            builder.append(downloadIconsSplit[i]);
        }
        final String savedFilePath = getFilesDir().getPath() + builder + "/icon/";
        DebugLog.logVerboseLogcat(TAG, "savedFilePath         =  " + savedFilePath);
        final String iconFilePath = savedFilePath + downloadIconsSplit[downloadIconsSplit.length - 1];
        if (!isInsideFilesDir(savedFilePath) || !isInsideFilesDir(iconFilePath)) {
            DebugLog.logErrorMessage(TAG, "createShortcut() icon path is outside the files directory.");
            return false;
        }
        // A new one-thread pool is made on each call; shutdown below lets the submitted task
        // finish and then ends the thread.
        ExecutorService executor = Executors.newFixedThreadPool(1);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // One JSONObject carries the single resultCode answered on whichever path ends the
                // task; each answer is sent from this worker thread.
                JSONObject jsonObject = new JSONObject();
                // The app's account goes only to the web app's own origin or the config server;
                // without it downloadFile fetches nothing from any other host.
                String iconHost = Uri.parse(downloadIcon).getHost();
                boolean ownServer = downloadIcon.startsWith(mBaseUrl)
                        || TextUtils.equals(iconHost, Uri.parse(getString(2131951817, "")).getHost())
                        || TextUtils.equals(iconHost, Uri.parse(getString(2131951813, "")).getHost());
                String authName = ownServer ? Utility.decodeResourceString(getApplicationContext().getString(2131955301)) : null;
                String authValue = ownServer ? Utility.decodeResourceString(getApplicationContext().getString(2131951706)) : null;
                File dir = new File(savedFilePath);
                // mkdirs also creates any missing parent folders; its result is only logged.
                if (!dir.exists()) {
                    boolean mkdirs = dir.mkdirs();
                    DebugLog.logVerboseLogcat(TAG, "Make Dir = " + mkdirs);
                }
                // One first attempt plus up to 10 more: the loop stops once resultCode is 0 and
                // the detail is "200", otherwise it downloads again, so at most 11 downloads run
                // and the last result is kept. The check after the loop looks only at resultCode.
                ResultInfo resultInfo = Connection.downloadFile(downloadIcon, iconFilePath, authName, authValue);
                // Retry the download up to 10 times
                for (int retry = 0; retry < 10; retry++) {
                    DebugLog.logVerboseLogcat(TAG, "getConfigFile() resultCode=" + resultInfo.getResultCode(),
                            ",detailInfo=" + resultInfo.getDetailInfo(), ",downloadIcon=" + downloadIcon);
                    if (resultInfo.getResultCode() == 0 && resultInfo.getDetailInfo().equals(String.valueOf(200))) {
                        break;
                    }
                    resultInfo = Connection.downloadFile(downloadIcon, iconFilePath, authName, authValue);
                }
                DebugLog.logVerboseLogcat(TAG, "getConfigFile() resultCode=" + resultInfo.getResultCode(),
                        ",detailInfo=" + resultInfo.getDetailInfo(), ",downloadIcon=" + downloadIcon);
                // Every failure from here on answers {"resultCode": -1} and ends the task.
                if (resultInfo.getResultCode() != 0) {
                    try {
                        jsonObject.put("resultCode", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    returnDataWithCallBack(jsonObject, jsonParseData.mJsResultCallback);
                    return;
                }
                // decodeFile returns null when the file cannot be decoded as an image.
                Bitmap bitmap = BitmapFactory.decodeFile(iconFilePath);
                if (bitmap == null) {
                    try {
                        jsonObject.put("resultCode", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    returnDataWithCallBack(jsonObject, jsonParseData.mJsResultCallback);
                    return;
                }
                // Scaled to exactly 128x128 pixels with filtering, without keeping the aspect
                // ratio.
                bitmap = Bitmap.createScaledBitmap(bitmap, 128, 128, true);
                if (bitmap == null) {
                    try {
                        jsonObject.put("resultCode", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    returnDataWithCallBack(jsonObject, jsonParseData.mJsResultCallback);
                    return;
                }
                // Find the app ID whose URL matches the requested one
                int appId = -1;
                // Matching is exact string equality between each active setting key and the
                // requested mUrl, so a difference such as a trailing slash gives no match and an
                // answer of -1.
                ArrayList<SpAppSettingInfo> settingInfoList = ConfigManager.getInstance().getRegionalConfig().getActiveSpAppSettingInfoList();
                if (settingInfoList != null && settingInfoList.size() > 0) {
                    for (SpAppSettingInfo info : settingInfoList) {
                        if (info.getSettingKey().equals(jsonParseData.mUrl)) {
                            appId = info.getSettingId();
                            break;
                        }
                    }
                }
                if (appId == -1) {
                    try {
                        jsonObject.put("resultCode", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    returnDataWithCallBack(jsonObject, jsonParseData.mJsResultCallback);
                    return;
                }
                DebugLog.logVerboseLogcat(TAG, "appId         =  " + appId);
                DebugLog.logVerboseLogcat(TAG, "jsonParseData.mTitle         =  " + jsonParseData.mTitle);
                Uri uri = Uri.parse("omronconnect://startup?returnUrl=webApp://" + appId);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // getSystemService returns null when the service is not available, which answers
                // -1.
                ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
                if (shortcutManager == null) {
                    try {
                        jsonObject.put("resultCode", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    returnDataWithCallBack(jsonObject, jsonParseData.mJsResultCallback);
                    return;
                }
                // App ID 1 keeps the plain "shortcutID", and other IDs are appended; for example,
                // 12 gives "shortcutID12".
                String shortcutId = appId != 1 ? "shortcutID" + appId : "shortcutID";
                // requestPinShortcut only asks the launcher. True means the request was accepted
                // for display, not that the user pinned the shortcut; false, for example when
                // pinning is unsupported, answers -1. No callback intent is passed, so the user's
                // choice is not reported.
                boolean requestPinShortcut = shortcutManager.requestPinShortcut(
                        new ShortcutInfo.Builder(getApplicationContext(), shortcutId)
                                .setIcon(Icon.createWithBitmap(bitmap))
                                .setShortLabel(jsonParseData.mTitle)
                                .setIntent(intent)
                                .build(), null);
                try {
                    if (requestPinShortcut) {
                        jsonObject.put("resultCode", 0);
                    } else {
                        jsonObject.put("resultCode", -1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                returnDataWithCallBack(jsonObject, jsonParseData.mJsResultCallback);
            }
        });
        executor.shutdown();
        return true;
    }

    /**
     * True only when the canonical form of path lies below the canonical files directory plus a
     * separator. The separator stops a sibling such as "files2" from passing, and the files
     * directory itself does not count. An IOException while resolving counts as outside.
     */
    private boolean isInsideFilesDir(String path) {
        try {
            String base = getFilesDir().getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public synchronized boolean getAccessToken(JSONObject data) {
        return super.getAccessToken(data);
    }

    @Override
    public synchronized boolean getAppInfo(JSONObject data) {
        // The cooperation state sent with the app info is Utility.getContentsFlag for this
        // screen's app ID.
        return getAppInfoWithCooperateState(data, Utility.getContentsFlag(mApplicationId));
    }

    /**
     * Open web content information by the http protocol.<br>
     * HTTPプロトコルにより、Webコンテンツ情報を開きます。
     *
     * @param data Custom data for web application which should be under json format.</br>Web application 向けのカスタムデータを指定します。データの定義はアプリケーション間の取り決めにより行われ、JSON形式で記述されること。</br>
     * @return true - send request successfully</br>send request successfully false -- failed of send request.
     */
    @Override
    public boolean getContentData(JSONObject data) {
        return super.getContentData(data);
    }

    /**
     * Open web content information by the application defined protocol<br>
     * アプリケーションの定義するプロトコルにより、Webコンテンツ情報を開きます。
     *
     * @param data Custom data for web application which should be under json format.</br>Web application 向けのカスタムデータを指定します。データの定義はアプリケーション間の取り決めにより行われ、JSON形式で記述されること。</br>
     * @return true -- send request successfully</br>false -- failed of send request.
     */
    @Override
    public boolean setContentData(JSONObject data) {
        return super.setContentData(data);
    }

    /**
     * Notify the state of coordination between the Web "side" and "App" side.<br>
     * Web側から、App側に提携の状態を通知します。
     *
     * @param data Custom data for web application which should be under json format.</br>Web application 向けのカスタムデータを指定します。データの定義はアプリケーション間の取り決めにより行われ、JSON形式で記述されること。</br>
     * @return true -- send request successfully</br>false -- failed of send request.
     */
    @Override
    public boolean setCooperativeState(JSONObject data) {
        DebugLog.logVerboseLogcat(TAG, "setCooperativeState() data = " + data);
        DebugLog.logInfo(TAG, "setCooperativeState() data = " + data);
        return super.setCooperativeState(data);
    }

    /**
     * Set the currently executing WEB service name( the value should be displayed for user). <br>
     * 現在実行中のWEBサービス名(ユーザが画面で観測する値)を設定します。
     *
     * @param data Custom data for web application which should be under json format.</br>Web application 向けのカスタムデータを指定します。データの定義はアプリケーション間の取り決めにより行われ、JSON形式で記述されること。</br>
     * @return true -- send request successfully</br>false -- failed of send request.
     */
    @Override
    public synchronized boolean setWebServiceName(JSONObject data) {
        return super.setWebServiceName(data);
    }

    /**
     * Open default browser, send the specified URL to it.<br>
     * 指定されたURIをパラメーターとして、デフォルトのブラウザを実行します。
     *
     * @param data Custom data for web application which should be under json format.</br>Web application 向けのカスタムデータを指定します。データの定義はアプリケーション間の取り決めにより行われ、JSON形式で記述されること。</br>
     * @return true -- send request successfully</br>false -- failed of send request.
     */
    @Override
    public synchronized boolean openBrowser(JSONObject data) {
        DebugLog.logVerboseLogcat(TAG, "openBrowser() data = " + data);
        JsonParseData jsonParseData = OpenBrowserFunction.jsonParse(data);
        if (jsonParseData == null) {
            DebugLog.logWarning(TAG, "openBrowser() jsonParseData is null");
            return false;
        }

        // The URL comes from the page as given. When no activity can handle it, startActivity
        // throws ActivityNotFoundException.
        Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(jsonParseData.mUrl));
        startActivity(intent);

        return true;
    }

    /**
     * Get the User Profile data from smartphone app.<br>
     * スマートフォンアプリからユーザ プロファイルデータを取得します。
     *
     * @param data Custom data for web application which should be under json format.</br>Web application 向けのカスタムデータを指定します。データの定義はアプリケーション間の取り決めにより行われ、JSON形式で記述されること。</br>
     * @return true -- send request successfully</br>false -- failed of send request.
     */
    @Override
    public synchronized boolean getUserProfile(JSONObject data) {
        JsonParseData jsonParseData = UserProfileFunction.jsonParse(data);
        // The page must name a result callback; with an empty name, false is returned before any
        // profile data is read.
        if (jsonParseData == null || jsonParseData.mJsResultCallback.isEmpty()) {
            DebugLog.logWarning(TAG, "getUserProfile() jsonParseData is null or Callback of Empty.");
            return false;
        }

        returnDataWithCallBack(UserProfileFunction.getData(), jsonParseData.mJsResultCallback);

        return true;
    }

    @Override
    public boolean getRequestParameter(JSONObject data) {

        // Unlike getUserProfile, a null callback name is also accepted without an exception. Data
        // is sent only when parsing worked and the callback is non-empty; otherwise false is
        // returned with a warning.
        boolean res = false;
        JsonParseData jsonParseData = GetRequestParameterFunction.jsonParse(data);
        if (jsonParseData != null) {
            if(jsonParseData.mJsResultCallback != null && !jsonParseData.mJsResultCallback.isEmpty()) {
                returnDataWithCallBack(GetRequestParameterFunction.getData(), jsonParseData.mJsResultCallback);
                res = true;
            }

        }
        if(!res) {
            DebugLog.logWarning(TAG, "getRequestParameter() jsonParseData is null or Callback of Empty.");
        }
        return res;
    }
    /**
     * Get the latest vital data from smartphone app.<br>
     * スマートフォンアプリから最新のバイタルデータを取得します。
     *
     * @param data Custom data for web application which should be under json format.</br>Web application 向けのカスタムデータを指定します。データの定義はアプリケーション間の取り決めにより行われ、JSON形式で記述されること。</br>
     * @return true -- send request successfully</br>false -- failed of send request.
     */
    @Override
    public synchronized boolean getLatestVitalData(JSONObject data) {
        // Same pattern as getUserProfile, answering with LatestVitalDataFunction's data.
        JsonParseData jsonParseData = LatestVitalDataFunction.jsonParse(data);
        if (jsonParseData == null || jsonParseData.mJsResultCallback.isEmpty()) {
            DebugLog.logWarning(TAG, "getLatestVitalData() jsonParseData is null or Callback of Empty.");
            return false;
        }

        returnDataWithCallBack(LatestVitalDataFunction.getData(), jsonParseData.mJsResultCallback);

        return true;
    }

    /**
     * Get today's vital measurement data for last 7 days from smartphone app.<br>
     * スマートフォンアプリから本日を終点とした過去7日間のバイタル測定データを取得します。
     *
     * @param data Custom data for web application which should be under json format.</br>Web application 向けのカスタムデータを指定します。データの定義はアプリケーション間の取り決めにより行われ、JSON形式で記述されること。</br>
     * @return true -- send request successfully</br>false -- failed of send request.
     */
    @Override
    public boolean getVitalDataForLast7Days(JSONObject data) {
        DebugLog.logVerboseLogcat(TAG, "getVitalDataForLast7Days() Start 2");
        DebugLog.logVerboseLogcat(TAG, "getVitalDataForLast7Days() End 2");
        return super.getVitalDataForLast7Days(data);
    }

    /**
     * Open applications by using the scheme and the host of URL.<br>
     * URLのスキーマおよびホストにより、アプリを起動します。
     * resultCode: 0=success, -1=not allowed or not found, -2=start error
     *
     * @param data Custom data for web application which should be under json format.</br>Web application 向けのカスタムデータを指定します。データの定義はアプリケーション間の取り決めにより行われ、JSON形式で記述されること。</br>
     * @return true -- send request successfully</br>false -- failed of send request.
     */
    @Override
    public synchronized boolean launchApplication(JSONObject data){
        // Works out a resultCode in stages and answers it to the page in every parsed case. An
        // empty URL, a scheme listed in EXTERNAL_SCHEMES, or a missing or non-whitelisted scheme
        // gives -1 before any lookup. Returns false only when the JSON does not parse, and then
        // sends no callback.
        JSONObject jsonObject = new JSONObject();
        int resultCode = 0;
        JsonParseData jsonParseData = LaunchApplicationFunction.jsonParse(data);
        if (jsonParseData == null) {
            DebugLog.logWarning(TAG, "launchApplication() jsonParseData is null");
            return false;
        }


        Intent intent;
        if (TextUtils.isEmpty(jsonParseData.mUrl)){
            DebugLog.logWarning(TAG, "launchApplication() parameter error; empty url");
            resultCode = -1;
        }else{
            // schemeによる確認
            Uri uri = Uri.parse(jsonParseData.mUrl);
            String scheme = uri.getScheme();

            // A scheme listed in UrlSchemeBaseActivity.EXTERNAL_SCHEMES is rejected, as are a missing
            // scheme and one outside the whitelist checked next.
            for (String httpScheme : UrlSchemeBaseActivity.EXTERNAL_SCHEMES) {
                if (!TextUtils.isEmpty(scheme)) {
                    if (scheme.equals(httpScheme)) {
                        resultCode = -1;
                        break;
                    }
                }
            }

            if (resultCode == 0
                    && (TextUtils.isEmpty(scheme) || !WebViewUtil.isInWhiteListUrlScheme2(scheme))) {
                resultCode = -1;
            }
        }

        if (resultCode == 0) {
            intent = new Intent( Intent.ACTION_VIEW, Uri.parse(jsonParseData.mUrl));
            String pkgName;
            // MATCH_ALL also lists activities outside the default category; an empty list gives
            // -1. From Android 11 on, this list is only used for the empty check, and the intent
            // is started without the package list check.
            List<ResolveInfo> ListInfo = getPackageManager().queryIntentActivities( intent, PackageManager.MATCH_ALL );
            if (ListInfo.size() <= 0) {
                DebugLog.logWarning(TAG, "launchApplication() application not found for the URL");
                resultCode = -1;
            } else {
                // Below Android 11, packages missing from Utility.linkedAppPackageList are
                // skipped, and the intent is started at the first listed one. Example: for [p1,
                // p2] with only p2 listed, p1 sets -1, then p2 resets the code to 0 and the intent
                // is started.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    // Start the first allowed application
                    for (ResolveInfo ri : ListInfo) {
                        pkgName = ri.activityInfo.packageName;
                        boolean ret = Utility.linkedAppPackageList.contains(pkgName);
                        if (!ret) { // not found
                            resultCode = -1;
                            continue;
                        }
                        resultCode = 0;
                        try {
                            // If the URl is for application, then start the application
                            startActivity(intent);
                        } catch (final Exception e) {
                            DebugLog.logWarning(TAG, "launchApplication() startActivity error:" + e.getMessage());
                            // -2 means the start failed; the loop stops after the first listed
                            // package, whether or not the start worked.
                            resultCode = -2;
                        }
                        break;
                    }

                    if (resultCode == -1) {
                        DebugLog.logWarning(TAG, "launchApplication() application not allowed for the URL");
                    }
                } else
                {
                    try {
                            startActivity(intent);
                    } catch (final Exception e) {
                        DebugLog.logWarning(TAG, "launchApplication() startActivity error:" + e.getMessage());
                        resultCode = -2;
                    }
                }

            }
        }

        // A JSONException leaves the page without an answer, but true is still returned.
        try {
                jsonObject.put("resultCode", resultCode);
                returnDataWithCallBack(jsonObject, jsonParseData.mJsResultCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Setting CallBackFunction name to back key. <br>
     * バックキーボタンが押された時に呼出すコールバック関数名を設定します。
     * @param data Custom data for web application which should be under json format.</br>Web application 向けのカスタムデータを指定します。データの定義はアプリケーション間の取り決めにより行われ、JSON形式で記述されること。</br>
     * @return true -- send request successfully</br>false -- failed of send request.
     */
    @Override
    public synchronized boolean setBackKeyCallBack(JSONObject data) {

        // Only the "jsOnBackCallback" key is read, and other keys are ignored. A missing, empty or
        // literal "null" value clears the callback, so back leaves the screen again. When the key
        // is absent, the previous callback stays.
        BaseBundle bundle = Utility.jsonObjectToBundle2(data);
        if(null == bundle) {
            DebugLog.logErrorMessage(TAG, "setBackKeyCallBack() bundle is null.");
            return false;
        }
        String key;
        String value;
        Set<String> set = bundle.keySet();
        for(Iterator<String> it = set.iterator(); it.hasNext();)
        {
            key = it.next();
            if(key.equals("jsOnBackCallback")) {
                value = bundle.getString(key);
                if(null == value ||value.isEmpty() || value.equals("null"))
                {
                    mJsOnBackCallback = null;
                }else{
                    mJsOnBackCallback = value;
                }
                continue;
            }
        }
        return true;
    }

    /**
     * Request to start the cloud service flow.
     * クラウドサービスの開始要求
     *
     * @param data Request data
     */
    @Override
    public synchronized boolean requestCloudStart(JSONObject data) {
        // Returns false without opening anything when the region has no app settings or the update
        // type is 2. Otherwise it chooses the cloud screen from the cloud setting's version and
        // status, and returns true.
        DebugLog.logCloud(TAG, "requestCloudStart() data = " + data);

        //クラウド対応エリア以外では何もしない
        if(!Utility.hasSpAppSettings()){
            DebugLog.logCloud(TAG, "requestCloudStart() This Area cloud can not used.");
            return false;
        }

        // Do not start while an app update is required
        if(ConfigManager.getInstance().getAppUpdateMessageConfig().getUpdateType() == 2){
            return false;
        }

        Intent intent = new Intent();
        intent.putExtra("is_webview", true);
        CloudSetting setting = SettingManager.getInstance().getCloudSetting(this);
        // Version 1 goes to the authentication number screen. Version 2 goes to CloudSyncActivity
        // with flow 67 when the status is 3, and otherwise to CloudSyncFirstActivity with flow 71.
        // Any other version goes to the appeal screen and carries this app's ID.
        switch (setting.getVersion()){
            case 1:
                DebugLog.logCloud(TAG, "requestCloudStart() CLOUD_USER_STATUS_WAITING_FOR_VERIFICATION");
                intent.putExtra("flow_id", 71);
                intent.setClass(this, CloudAuthenticateNumberActivity.class);
                break;
            case 2:
                DebugLog.logCloud(TAG, "requestCloudStart() CLOUD_USER_STATUS_SIGNED_IN");
                if(setting.getStatus() == 3){
                    intent.putExtra("flow_id", 67);
                    intent.setClass(this, CloudSyncActivity.class);
                }else{
                    intent.putExtra("flow_id", 71);
                    intent.setClass(this, CloudSyncFirstActivity.class);
                }
                break;
            default:
                DebugLog.logCloud(TAG, "requestCloudStart() default");
                intent.putExtra("flow_id", 71);
                intent.putExtra("applicationID", mApplicationId);
                intent.setClass(this, CloudServiceAppealActivity.class);
                break;
        }

        // webviewから呼ばれたことを記録しておく
        BaseFunction.setWebviewFlow(true);
        startActivity(intent);

        return true;
    }

    /**
     * Request data sharing for the given group.
     */
    @Override
    public boolean requestDataSharing(JSONObject data) {
        // Each early failure answers {"uid": ""} with a code: -1 when "gid" is missing or empty,
        // and -2 outside app-settings regions or when the cloud status is neither 2 nor 3. On
        // success, the answer comes later from mIntentLauncherForRequestDSP.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Kept in a field because the launcher callback reads its callback name; a new request
        // replaces the parser of an earlier one.
        mJSParamParser = new JSParameterParser(data);
        mJSParamParser.addParamNoEmpty("gid");
        String resultCallback = mJSParamParser.getResultCallback();
        if (!mJSParamParser.doParse()) {
            DebugLog.logWarning(TAG, "requestDataSharing() parameter error");
            resultCallback(jsonObject, resultCallback, -1);
            return false;
        }
        String groupId = mJSParamParser.getValue("gid");
        if (!Utility.hasSpAppSettings()) {
            DebugLog.logWarning(TAG, "requestDataSharing() not region for cloud");
            resultCallback(jsonObject, resultCallback, -2);
            return false;
        }
        int status = SettingManager.getInstance().getCloudSetting(this).getStatus();
        if (status != 2 && status != 3) {
            DebugLog.logWarning(TAG, "requestDataSharing() not yet signed in ");
            resultCallback(jsonObject, resultCallback, -2);
            return false;
        }
        // The group ID is passed on as "group_id"; this method returns true before the
        // data-sharing screen answers.
        Intent intent = new Intent(this, RequestDSPWebViewActivity.class);
        intent.putExtra("group_id", groupId);
        mIntentLauncherForRequestDSP.launch(intent);
        return true;
    }

    /**
     * Set Firebase log event data.<br>
     * Firebaseのログイベントデータを設定します。
     *
     * @param data Custom data for web application which should be under json format.</br>Web application 向けのカスタムデータを指定します。データの定義はアプリケーション間の取り決めにより行われ、JSON形式で記述されること。</br>
     * @return true -- send request successfully</br>false -- failed of send request.
     */
    @Override
    public boolean setFirebaseLogEvent(JSONObject data) {
        DebugLog.logVerboseLogcat(TAG, "setFirebaseLogEvent() data = " + data);
        return super.setFirebaseLogEvent(data);
    }

    /**
     * Set the Firebase user property data.<br>
     * Firebaseのユーザ情報を設定します。
     *
     * @param data Custom data for web application which should be under json format.</br>Web application 向けのカスタムデータを指定します。データの定義はアプリケーション間の取り決めにより行われ、JSON形式で記述されること。</br>
     * @return true -- send request successfully</br>false -- failed of send request.
     */
    @Override
    public boolean setFirebaseUserProperty(JSONObject data) {
        DebugLog.logVerboseLogcat(TAG, "setFirebaseUserProperty() data = " + data);
        return super.setFirebaseUserProperty(data);
    }

    /**
     * Set log event data refer to Braze.<br>
     * Brazeのログイベントデータを設定します。
     *
     * @param data Custom data for web application which should be under json format.</br>Web application 向けのカスタムデータを指定します。データの定義はアプリケーション間の取り決めにより行われ、JSON形式で記述されること。</br>
     * @return true -- send request successfully</br>false -- failed of send request.
     */
    @Override
    public boolean setBrazeCustomEvents(JSONObject data) {
        DebugLog.logVerboseLogcat(TAG, "setBrazeCustomEvents() data = " + data);
        return super.setBrazeCustomEvents(data);
    }

    /**
     * Set the Braze user property/custom attribute.<br>
     * Brazeのユーザ属性/カスタム属性を設定します。
     *
     * @param data Custom data for web application which should be under json format.</br>Web application 向けのカスタムデータを指定します。データの定義はアプリケーション間の取り決めにより行われ、JSON形式で記述されること。</br>
     * @return true -- send request successfully</br>false -- failed of send request.
     */
    @Override
    public boolean setBrazeCustomAttributes(JSONObject data) {
        DebugLog.logVerboseLogcat(TAG, "setBrazeCustomAttributes() data = " + data);
        return super.setBrazeCustomAttributes(data);
    }

    /**
     * Set log event data for Amplitude.<br>
     * Amplitude用のログイベントデータを設定します。
     *
     * @param data Custom data for web application which should be under json format.</br>Web application 向けのカスタムデータを指定します。データの定義はアプリケーション間の取り決めにより行われ、JSON形式で記述されること。</br>
     * @return true -- send request successfully</br>false -- failed of send request.
     */
    @Override
    public boolean setAmplitudeLogEvent(JSONObject data) {
        DebugLog.logVerboseLogcat(TAG, "setAmplitudeLogEvent() data = " + data);
        return super.setAmplitudeLogEvent(data);
    }

    /**
     * Set the user property data for Amplitude.<br>
     * Amplitudeのユーザプロパティデータを設定します。
     *
     * @param data Custom data for web application which should be under json format.</br>Web application 向けのカスタムデータを指定します。データの定義はアプリケーション間の取り決めにより行われ、JSON形式で記述されること。</br>
     * @return true -- send request successfully</br>false -- failed of send request.
     */
    @Override
    public boolean setAmplitudeUserProperty(JSONObject data) {
        DebugLog.logVerboseLogcat(TAG, "setAmplitudeUserProperty() data = " + data);
        return super.setAmplitudeUserProperty(data);
    }

    /**
     * Store the response parameter returned to the URL scheme caller.
     */
    @Override
    public boolean setResponseParameter(JSONObject data) {
        // A success result stores the given response. An empty-error result stores "", which
        // returnUrlSchemeFromOpenContentsAction treats as nothing to send. Any other result keeps
        // the stored value and, when it exists and differs, reports it instead of the new one.
        // Without a callback name nothing is stored and false is returned.
        JsonParseData jsonParseData = SetResponseParameterFunction.jsonParse(data);
        if (jsonParseData != null) {
            if (jsonParseData.mJsResultCallback != null && !jsonParseData.mJsResultCallback.isEmpty()) {
                if (jsonParseData.mResultCode == SetResponseParameterFunction.RESULT_SUCCESS) {
                    mResponseParamStr = jsonParseData.mResponseParam;
                } else if (jsonParseData.mResultCode == SetResponseParameterFunction.RESULT_EMPTY_ERROR) {
                    mResponseParamStr = "";
                } else if (mResponseParamStr != null) {
                    // Report the value already stored
                    if (jsonParseData.mResponseParam != null && !jsonParseData.mResponseParam.equals(mResponseParamStr)) {
                        jsonParseData.mResponseParam = mResponseParamStr;
                    }
                }
                returnDataWithCallBack(SetResponseParameterFunction.getData(jsonParseData), jsonParseData.mJsResultCallback);
                return true;
            }
        }
        DebugLog.logWarning(TAG, "setResponseParameter() jsonParseData is null or Callback of Empty.");
        return false;
    }

    @Override
    public synchronized boolean getEmailFromAddressBook(JSONObject data) {
        // Works only for the BP manager and BP report subscription app IDs, and only while no
        // other access is open. With READ_CONTACTS granted, the picker opens at once and its
        // answer comes through mIntentLauncher. Otherwise the permission dialog is shown and
        // onRequestPermissionsResult, with code 202, either opens the picker or answers -1.
        DebugLog.logDebugLogcat("OgscApp", "getEmailFromAddressBook() Start");

        // 重複アクセスの場合はエラーを返却
        if (mIsAccessingAddressBook) {
            DebugLog.logDebugLogcat(TAG, "getEmailFromAddressBook() Duplicate access.");
            return false;
        }

        // Web App IDの判定（血圧とBPレポート以外は不可）
        if (mApplicationId != WEBVIEW_APP_ID_BP_MANAGER && mApplicationId != WEBVIEW_APP_ID_BP_REPORT_SUBSCRIPTION) {
            DebugLog.logDebugLogcat("OgscApp", "getEmailFromAddressBook() Cannot open address book");
            return false;
        }
        //アドレス帳使用権限 確認
        if(this.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // なければ許可ダイアログを出す。
            String[] per = new String[1];
            per[0] = "android.permission.READ_CONTACTS";
            requestPermissions(per,
                    202);
        }else{
            // アドレス帳Intent
            mOpenContacts = true;
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // mOpenContacts is set before the launch, so the launcher callback accepts the result.
            mIntentLauncher.launch(intent);
        }
        // アドレス帳へアクセス中フラグを立てる
        mIsAccessingAddressBook = true;

        // 引数解析処理
        JsonParseData jsonParseDataGetEmail = EmailFromAddressBookFunction.jsonParse(data);

        // Stored even when null, because the result handlers take the callback name from it. The
        // access flag set above is cleared by the picker result, a denied permission and onDestroy.
        mJsonParseDataGetEmail = jsonParseDataGetEmail;

        // The picker or permission request has already started by this point, so a false return
        // here does not stop that flow.
        if ((jsonParseDataGetEmail == null) || jsonParseDataGetEmail.mJsResultCallback.isEmpty()) {
            return false;
        }
        DebugLog.logDebugLogcat("OgscApp", "getEmailFromAddressBook() End");

        return true;
    }
    /**
     * 現在のWeb AppのアプリケーションIDを取得します。
     *
     * @return アプリケーションID
     */
    public int getCurrentApplicationId() {
        // -1 when no app ID extra was passed.
        return mApplicationId;
    }

    /**
     * WebViewパネルの更新時に呼び出されるメソッド
     * reloadFlag: 0のときリロードする
     * */
    @Override
    public void updateWebViewPanel(int reloadFlag, String url) {
        // notifyCloudSyncFinished gets the first chance to handle the URL and flag. Only when it
        // returns false does a flag of 0 reload the page; any other flag leaves the page as it is.
        if(!WebViewUtil.notifyCloudSyncFinished(this, mainWebView, url, reloadFlag)){
            if (reloadFlag == 0) {
                mainWebView.reload();
            }
        }
    }

    /**
     * OK handler passed to each showSystemErrorDialog call in this class. It reads
     * mSystemErrorCode at click time, so the code must be set before the dialog is shown. Codes
     * other than 1001, 2001 and 3004, such as the 3001 set by OgscWebClient, only dismiss the
     * dialog.
     */
    private DialogInterface.OnClickListener mListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

            DebugLog.logUser(TAG, "onClick() Start - OK Button Clicked");
            DebugLog.logUser(TAG, "onClick() Error Code : " + mSystemErrorCode);
            dialog.dismiss();

            switch (IxdadexWebViewActivity.this.mSystemErrorCode) {
                case 1001:

                    if (getIsUrlScheme(IxdadexWebViewActivity.this)){
                        // A URL-scheme launch returns -507 to its caller instead of opening the
                        // dashboard.
                        returnUrlSchemeFromOpenContentsAction(-507);
                    }else{
                        goDashboard();
                    }
                    finish();
                break;

                case 2001:
                    goDashboard();
                    finish();
                    break;

                case 3004:
                    // Code 3004 keeps this screen open and shows the version-up dialog with
                    // argument 2.
                    showVersionUpDialog(2);
                    break;

                default:
                    break;
            }
            DebugLog.logUser(TAG, "onClick() End - OK Button Clicked");
        }
    };

    /**
     * Static accessors through which the inner listener and the WebView client read private fields
     * of this activity.
     */
    private static boolean getOpenContacts(IxdadexWebViewActivity ixdadexWebViewActivity) {
        return ixdadexWebViewActivity.mOpenContacts;
    }

    private static void setOpenContacts(IxdadexWebViewActivity ixdadexWebViewActivity, boolean b) {
        ixdadexWebViewActivity.mOpenContacts = b;
    }

    private static DialogInterface.OnClickListener getListener(IxdadexWebViewActivity ixdadexWebViewActivity) {
        return ixdadexWebViewActivity.mListener;
    }

    private static String getLoadUrl(IxdadexWebViewActivity ixdadexWebViewActivity) {
        return ixdadexWebViewActivity.mLoadUrl;
    }

    private static boolean getIsUrlScheme(IxdadexWebViewActivity ixdadexWebViewActivity) {
        return ixdadexWebViewActivity.mIsUrlScheme;
    }

    /* Inner Class WebviewClient Start */
    /**
     * WebView Client for the web app screen.
     */
    public class OgscWebClient extends WebViewClient {
        /**
         * Set when a load of the configured URL fails; onPageStarted clears it, and onPageFinished
         * skips its work while it is set.
         */
        Boolean isError = false;
        /**
         * Set by main-frame errors, HTTP errors, SSL errors and every legacy error callback; it is
         * never cleared here and is read only by the URL-scheme first-load check in
         * onPageFinished.
         */
        Boolean isUrlLoadError = false;
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Links are routed in this order. An asset URL with the network up loads the
            // configured URL. An http(s) link outside mBaseUrl is handed to another app or
            // dropped. Remaining asset URLs are swallowed. The reminder scheme opens an app that
            // resolves it, and mailto opens a mail composer. Anything else gets the default
            // answer, which lets the WebView load it.
            String url = request.getUrl().toString();
            DebugLog.logDebugLogcat(TAG, "shouldOverrideUrlLoading url = " + url);
            // Inside the WebView call the Error HTML
            if (url.contains(ERROR_URL_FROM_WEB_VIEW)) {
                // Any URL containing "android_asset" counts as the local error page. With the
                // network up, the WebView loads mRegionalConfig.getPrivacyVersion() instead;
                // without it, the URL falls through and is swallowed further down.
                if (Utility.isNetworkActive2(mainWebView.getContext())) {
                    mainWebView.loadUrl(mRegionalConfig.getPrivacyVersion());
                    DebugLog.logDebugLogcat(TAG, "shouldOverrideUrlLoading Check.........1");
                    return true;
                }
            }

            // Open URLs outside mBaseUrl in an external app
            DebugLog.logDebugLogcat(TAG, "shouldOverrideUrlLoading mBaseUrl = " + mBaseUrl);
            // An http(s) URL outside mBaseUrl goes to an external app if one resolves and is
            // otherwise dropped; either way the WebView does not load it. Other schemes go on to
            // their own branches below.
            if ((!url.contains(ERROR_URL_FROM_WEB_VIEW)) && URLUtil.isNetworkUrl(url) && (!url.startsWith(mBaseUrl))) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (mainWebView.getContext().getPackageManager().queryIntentActivities(
                        intent, 0).size() > 0) {
                    startActivity(intent);
                }
                DebugLog.logDebugLogcat(TAG, "shouldOverrideUrlLoading Check.........2");
                return true;
            }

            // WEBviewURLInterceptor
            if (url.contains(ERROR_URL_FROM_WEB_VIEW)) {
                // Processing not required. System error
                return true;
            } else if (url.startsWith("omronconnect-reminder://")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (mainWebView.getContext().getPackageManager().queryIntentActivities(
                        intent, PackageManager.MATCH_ALL).size() > 0) {
                    startActivity(intent);
                }
                DebugLog.logDebugLogcat(TAG, "shouldOverrideUrlLoading() reminder scheme open");
                return true;
            } else if (url.startsWith("mailto:")) {
                // ACTION_SENDTO with the mailto URI; startActivity throws
                // ActivityNotFoundException when no app can handle it.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));

                startActivity(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Deprecated String overload used by older WebView versions. Routing is the same as in
            // the request overload, except that the reminder lookup uses MATCH_DEFAULT_ONLY.
            DebugLog.logDebugLogcat(TAG, "shouldOverrideUrlLoading url = " + url);
            // Inside the WebView call the Error HTML
            if (url.contains(ERROR_URL_FROM_WEB_VIEW)) {
                if (Utility.isNetworkActive2(mainWebView.getContext())) {
                    mainWebView.loadUrl(mRegionalConfig.getPrivacyVersion());
                    DebugLog.logDebugLogcat(TAG, "shouldOverrideUrlLoading Check.........1");
                    return true;
                }
            }

            // Open URLs outside mBaseUrl in an external app
            DebugLog.logDebugLogcat(TAG, "shouldOverrideUrlLoading mBaseUrl = " + mBaseUrl);
            if ((!url.contains(ERROR_URL_FROM_WEB_VIEW)) && URLUtil.isNetworkUrl(url) && (!url.startsWith(mBaseUrl))) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (mainWebView.getContext().getPackageManager().queryIntentActivities(
                        intent, 0).size() > 0) {
                    startActivity(intent);
                }
                DebugLog.logDebugLogcat(TAG, "shouldOverrideUrlLoading Check.........2");
                return true;
            }

            // WEBviewURLInterceptor
            if (url.contains(ERROR_URL_FROM_WEB_VIEW)) {
                // Processing not required. System error
                return true;
            } else if (url.startsWith("omronconnect-reminder://")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (mainWebView.getContext().getPackageManager().queryIntentActivities(
                        intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                    startActivity(intent);
                }
                DebugLog.logDebugLogcat(TAG, "shouldOverrideUrlLoading() reminder scheme open");
                return true;
            } else if (url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Any main-frame failure sets isUrlLoadError. Recovery runs only when the failing URL
            // equals getPrivacyVersion() exactly: the page is blanked and mLoadUrl reloaded while
            // mRetryCount is at most 10. That allows 11 retries, counting 0 to 10, before code
            // 1001 is shown. Failures of other URLs are only logged.
            DebugLog.logDebugLogcat(TAG, "onReceivedError");
            DebugLog.logDebugLogcat(TAG, "onReceivedError view.getUrl = " + view.getUrl());
            DebugLog.logDebugLogcat(TAG, "onReceivedError mFirstLunch = " + mFirstLunch);
            DebugLog.logErrorMessage(TAG, "webview onReceivedError 1  error.getErrorCode = " + error.getErrorCode());
            DebugLog.logErrorMessage(TAG, "webview onReceivedError 1  error.getDescription = " + error.getDescription());
            DebugLog.logErrorMessage(TAG, "webview onReceivedError 1  request.getUrl = " + request.getUrl().toString());
            DebugLog.logErrorMessage(TAG, "webview onReceivedError 1  mRegionalConfig.getStartupUrl() = " + mRegionalConfig.getPrivacyVersion());
            DebugLog.logErrorMessage(TAG, "webview onReceivedError 1  mRetryCount = " + mRetryCount);
            if (request.isForMainFrame()) {
                isUrlLoadError = true;
            }
            if (request.getUrl().toString().equals(mRegionalConfig.getPrivacyVersion())) {
                isError = true;
                view.loadUrl("about:blank");
                if (mRetryCount <= 10) {
                    mRetryCount++;
                    //retry
                    view.loadUrl(getLoadUrl(IxdadexWebViewActivity.this));
                } else {
                    mSystemErrorCode = 1001;
                    AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 1);
                    showSystemErrorDialog(mSystemErrorCode, null, getListener(IxdadexWebViewActivity.this), null);
                }
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // When the WebView load to call
            // WebView からのロード時の呼出
            DebugLog.logDebugLogcat(TAG, "onPageStarted url = " + url);
            DebugLog.logInfo(TAG, "onPageStarted url = " + url);
            // Each new load clears isError, so a retry that succeeds can complete onPageFinished.
            isError = false;

            super.onPageStarted(view, url, favicon);
        }
        // WebView からのロード終了時の呼出
        // When the WebView load of and call
        @Override
        public void onPageFinished(WebView view, String url) {
            // Only an error-free finish of mLoadUrl counts. It clears mFirstLunch unless the URL
            // is an asset URL, runs the base handling, marks the initial load as done, and reports
            // a content tap when the intent carries a webview_app_uuid.
            DebugLog.logDebugLogcat(TAG, "onPageFinished url = " + url);
            DebugLog.logInfo(TAG, "onPageFinished url = " + url);
            // For a URL-scheme launch, any load error recorded before the first accepted load ends
            // in the network error dialog, whatever URL has just finished.
            if (getIsUrlScheme(IxdadexWebViewActivity.this)
                && isUrlLoadError && !mInitialLoadCompleted){
                showNetworkErrorDialog();
                return;
            }

            // Finishes of other URLs, such as a redirect target or about:blank, leave all flags
            // untouched.
            if (!url.equals(getLoadUrl(IxdadexWebViewActivity.this))) {
                return;
            }

            if (isError){
                return;
            }

            if (!url.contains(ERROR_URL_FROM_WEB_VIEW)) {
                mFirstLunch = false;
            }
            super.onPageFinished(view, url);
            //WebViewの初回表示フラグセット
            mInitialLoadCompleted = true;

            Intent intent = getIntent();
            if(intent != null) {
                // Sent on each accepted finish of mLoadUrl, reloads included;
                // transition_from_tab_home defaults to false.
                String uuid = intent.getStringExtra("webview_app_uuid");
                if(!TextUtils.isEmpty(uuid)) {
                    boolean transitionFromTabHome = intent.getBooleanExtra("transition_from_tab_home", false);
                    TrackingUtility.getInstance().sendContentTap(transitionFromTabHome, uuid, mainWebView.getContext());
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Legacy callback with no main-frame check, so every failure sets isUrlLoadError. The
            // retry rule is the same as in the newer overload, but after 11 retries it shows code
            // 3001, which mListener only dismisses.
            DebugLog.logErrorMessage(TAG, "onReceivedError");
            DebugLog.logErrorMessage(TAG, "onReceivedError view.getUrl = " + view.getUrl());
            DebugLog.logErrorMessage(TAG, "onReceivedError mFirstLunch = " + mFirstLunch);
            DebugLog.logErrorMessage(TAG, "onReceivedError errorCode = " + errorCode);
            DebugLog.logErrorMessage(TAG, "onReceivedError description = " + description);
            DebugLog.logErrorMessage(TAG, "onReceivedError failingUrl = " + failingUrl);
            isUrlLoadError = true;
            // serverのURL open errorが発生したときのみ処理する
            if (failingUrl.equals(mRegionalConfig.getPrivacyVersion())) {
                isError = true;
                view.loadUrl("about:blank");
                if (mRetryCount <= 10) {
                    mRetryCount++;
                    //retry
                    view.loadUrl(getLoadUrl(IxdadexWebViewActivity.this));
                } else {
                    mSystemErrorCode = 3001;
                    AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 5);
                    showSystemErrorDialog(mSystemErrorCode, null, getListener(IxdadexWebViewActivity.this), null);
                }
            }
        }

        @Override
        public void onReceivedHttpError (WebView view,
                                         WebResourceRequest request, WebResourceResponse errorResponse) {

            // A main-frame HTTP status error counts as a load error for the URL-scheme check in
            // onPageFinished; it never starts a retry.
            DebugLog.logDebugLogcat(TAG, "onReceivedHttpError response = " + errorResponse.getReasonPhrase());
            DebugLog.logDebugLogcat(TAG, "onReceivedHttpError errorCode = " + errorResponse.getStatusCode());
            if (request.isForMainFrame()) {
                isUrlLoadError = true;
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // Any SSL error counts as a load error; the base WebViewClient then cancels the
            // request.
            DebugLog.logDebugLogcat(TAG, "onReceivedSslError");
            isUrlLoadError = true;
            super.onReceivedSslError(view,handler, error);
        }
    }
    /* Inner Class WebviewClient End */
}
