/*
 * Hosts a full-screen WebView inside a RelativeLayout and answers requests that page scripts make
 * through the "JSInterface" JavaScript bridge. onCreate must run before
 * loadWebViewWithURLAndDelegate, because the latter adds the WebView to the container that
 * onCreate builds. Each request handler reads parameters from the request JSON, using
 * JSParameterParser or a per-feature jsonParse helper. It then reads or writes settings or sends
 * analytics, and answers by naming a JavaScript callback. Replies pass through resultCallback and
 * returnDataWithCallBack to whichever JSInterfaceHandler is current in mJsInterface. mJsMap keeps
 * one handler per WebView, so switchJsInterfaceWithWebView can redirect replies when more than one
 * WebView exists.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.AmplitudeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppRunningSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.AccessTokenFunction;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.AppInfoFunction;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.BrazeCustomAttributeFunction;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.BrazeCustomEventsFunction;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.CooperativeState;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.FirebaseLogEventFunction;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.FirebaseUserPropertyFunction;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.GetVitalDataForLast7DaysFunction;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.SetContentDataFunction;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.WebServiceNameFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation for WebView (base class)
 *
 */
public class IxdadexWebViewBaseActivity extends BaseActivity {
    private static final String TAG = DebugLog.describeClass(IxdadexWebViewBaseActivity.class);

    /**
     * Null until loadWebViewWithURLAndDelegate runs; each call to that method replaces it with a
     * new WebView.
     */
    public WebView mainWebView;                         // WebView for implementation
    private String loadURL;                             // URL for WebView implementation
    /**
     * The handler that every reply goes through; putJsInterface and switchJsInterfaceWithWebView
     * replace it. Its getApplicationId value selects which linked app the content-data and
     * listener handlers act on. If the handler is missing or the id is negative, those handlers
     * return false without replying.
     */
    public JSInterfaceHandler  mJsInterface;            // Javascript interface

    /**
     * Intent extra keys whose values equal their own names; no code in this class reads them.
     */
    public static String EXTRA_APP_NO = "EXTRA_APP_NO";
    public static String EXTRA_APP_URL = "EXTRA_APP_URL";
    public static String EXTRA_REMINDER_NOTIFICATION_KIND = "EXTRA_REMINDER_NOTIFICATION_KIND";

    /**
     * Alarm action and alarm data keys, each equal to its own name; no code in this class uses
     * them.
     */
    public static String ACTION_WEBVIEW_ALARM = "ACTION_WEBVIEW_ALARM";
    public static String DATA_ALARM_PARAM_APPLICATIONID = "DATA_ALARM_PARAM_APPLICATIONID";
    public static String DATA_ALARM_PARAM_TITLE = "DATA_ALARM_PARAM_TITLE";
    public static String DATA_ALARM_PARAM_MESSAGE = "DATA_ALARM_PARAM_MESSAGE";
    public static String DATA_ALARM_PARAM_URL = "DATA_ALARM_PARAM_URL";
    public static String DATA_ALARM_PARAM_KEY = "DATA_ALARM_PARAM_KEY";
    public static String DATA_ALARM_PARAM_LABEL = "DATA_ALARM_PARAM_LABEL";
    public static String DATA_ALARM_PARAM_HOUR = "DATA_ALARM_PARAM_HOUR";
    public static String DATA_ALARM_PARAM_MINUTE = "DATA_ALARM_PARAM_MINUTE";
    public static String DATA_ALARM_PARAM_IS_FOREGROUND = "DATA_ALARM_PARAM_IS_FOREGROUND";
    /**
     * Maps each WebView passed to putJsInterface to its handler. A later put for the same WebView
     * replaces the earlier entry, so each WebView has at most one handler.
     */
    private HashMap<WebView,JSInterfaceHandler> mJsMap = new HashMap<WebView,JSInterfaceHandler>();

    /**
     * Built in onCreate. loadWebViewWithURLAndDelegate adds its WebView here, so calling it before
     * onCreate would fail on a null container.
     */
    private RelativeLayout relativeLayoutMainView; // Main view

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Base activity setup runs first, before this class sets its own content view.
        super.onCreate(savedInstanceState);

        // Create specified main view
        relativeLayoutMainView = new RelativeLayout(this);
        // MATCH_PARENT in both directions, so the container fills the whole content area given to
        // setContentView.
        RelativeLayout.LayoutParams lpMainView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
        this.setContentView(relativeLayoutMainView,lpMainView);
        // Window insets are applied to the container rather than to a WebView, before any WebView
        // is added to it.
        Utility.applyWindowInsetsWithActionBar(relativeLayoutMainView, this, true);
    }

    /**
     * Load WebView with URL and Delegate
     * @param url URL to load
     * @param webViewClient client to use, or null for an empty one
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadWebViewWithURLAndDelegate(String url, WebViewClient webViewClient) {
        // URL setting
        loadURL = url;

        // Create WebView for browser
        mainWebView = new WebView(this);
        // The WebView also matches its parent in both directions; CENTER_IN_PARENT places it in
        // the middle of the container.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainWebView.setLayoutParams(lp);

        // WebView configuration
        mainWebView.getSettings().setJavaScriptEnabled(true);
        // DOM storage lets page scripts use localStorage and sessionStorage, which stay off unless
        // enabled.
        mainWebView.getSettings().setDomStorageEnabled(true);
        mainWebView.getSettings().setBuiltInZoomControls(false);
        // LOAD_DEFAULT uses the cache according to the HTTP cache headers, and the network
        // otherwise.
        mainWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Log requests made from service workers
        ServiceWorkerClient serviceWorkerClient = new ServiceWorkerClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
                // Logs the URL and whether the request is for the main frame, for requests made by
                // service workers rather than pages.
                DebugLog.error(TAG, "in service worker. isMainFrame:"  + request.isForMainFrame() + ": " + request.getUrl());
                // Returning null lets WebView load the resource normally; the client only observes
                // requests.
                return null;
            }
        };
        // ServiceWorkerController.getInstance returns one default controller for the app. The
        // client and settings below therefore apply to service workers of every WebView, and each
        // call to this method replaces the previous client.
        ServiceWorkerController swController =
                ServiceWorkerController.getInstance();
        swController.setServiceWorkerClient(serviceWorkerClient);

        swController.getServiceWorkerWebSettings().setAllowContentAccess(true);
        swController.getServiceWorkerWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Pins text zoom at 100 percent, so page text is not scaled by this setting.
        mainWebView.getSettings().setTextZoom(100);
        mainWebView.getSettings().setAllowFileAccess(true);
        // Even when the caller passes null, a plain WebViewClient is installed. With any client
        // set, links load inside this WebView instead of being handed to another app.
        if (webViewClient == null) {
            // empty WebViewClient
            mainWebView.setWebViewClient(new WebViewClient());
        }
        else {
            mainWebView.setWebViewClient(webViewClient);
        }
        // JavaScript processing
        mJsInterface = new JSInterfaceHandler(this, mainWebView);
        // Page scripts reach the handler as window.JSInterface. Only methods marked
        // @JavascriptInterface are exposed. It is registered before loadUrl because injected
        // objects only appear in pages loaded after registration.
        mainWebView.addJavascriptInterface(mJsInterface, "JSInterface");

        // Makes the new handler current and records it against this WebView. On a repeated call,
        // the earlier WebView stays both in the layout and in mJsMap.
        putJsInterface(mainWebView,mJsInterface);

        // Specify to load WebView with using URL
        mainWebView.loadUrl(loadURL);

        // Add WebView to RelativeLayout which is main view
        relativeLayoutMainView.addView(mainWebView);
    }

    /**
     * JavaScript processing for JSON --> Native
     * @param json JSON parameters
     */
    public boolean addEventListener(JSONObject json) {
        // Every early exit returns false, including those that already sent -1 to the page. Once
        // updateCallback has been tried the method returns true, whatever its outcome.
        boolean ret = false;
        DebugLog.info(TAG, "addEventListener() " + json);
        // A missing handler or a negative application id ends the call with no reply, because no
        // callback name has been read yet.
        int changedCooperateAppId = -1;
        if (mJsInterface != null) {
            changedCooperateAppId = mJsInterface.getApplicationId();
        }
        if (changedCooperateAppId < 0) {
            return ret;
        }

        // The app's subtitle is the key under which callbacks are stored. Without app info or a
        // subtitle the method returns false silently.
        ContentsAppInfo info = Utility.findContentsAppInfo(changedCooperateAppId);
        if (null == info || null == info.getSubtitle()) {
            return ret;
        }

        // create a result
        JSONObject result = new JSONObject();
        // Both keys are registered with the parser before doParse checks the request.
        JSParameterParser parser = new JSParameterParser(json);
        final String EventType = "eventType";
        parser.addParamNoEmpty(EventType);
        final String EventCallback = "eventCallback";
        parser.addParamNoEmpty(EventCallback);

        // parse maintain
        String responseCallback = parser.getResultCallback();
        // responseCallback is read before parsing and used for every reply below; if it is null,
        // resultCallback sends nothing.
        if (!parser.doParse()) {
            // error to parse key
            DebugLog.error(TAG, "addEventListener() parameter error");
            resultCallback(result, responseCallback, -1);
            return ret;
        }

        String eventType = parser.getValue(EventType);
        String eventCallback = parser.getValue(EventCallback);

        // Only "CloudSync_UploadFinished" is accepted here. For example, "all" is rejected with
        // -1, although removeEventListener allows it.
        if (!eventType.equals("CloudSync_UploadFinished")) {
            // error to parse key
            DebugLog.error(TAG, "addEventListener() parameter error");
            resultCallback(result, responseCallback, -1);
            return ret;
        }

        AppRunningSetting appSet = AppRunningSetting.getInstance();
        // The callback is stored by subtitle and event type in the AppRunningSetting singleton
        // rather than in this activity.
        boolean resAdd = appSet.webAppCallbacks.updateCallback(info.getSubtitle(), eventType, eventCallback);
        if (resAdd) {
            // success
            resultCallback(result, responseCallback, 0);
        }
        else {
            // fail
            DebugLog.error(TAG, "addEventListener() parameter error(uuid or type)");
            resultCallback(result, responseCallback, -1);
        }

        // Returns true even when resAdd was false and the page received -1.
        return true;
    }

    public boolean closeWebView(JSONObject json) {
        boolean ret = false;

        return ret;
    }

    public boolean createShortcut(JSONObject json) {
        boolean ret = false;

        return ret;
    }

    public boolean getAccessToken(JSONObject json) {
        // Synchronising on the activity serialises this handler with getAppInfo.
        synchronized (this) {
            // Without a parsed, non-empty callback name the method returns false and sends
            // nothing. Otherwise AccessTokenFunction.getData receives the activity and the
            // callback name, and no reply is sent from this method itself.
            JsonParseData jsonParseData = AccessTokenFunction.jsonParse(json);
            if (jsonParseData != null && !jsonParseData.mJsResultCallback.isEmpty()) {
                AccessTokenFunction.getData(this, jsonParseData.mJsResultCallback);
            } else {
                return false;
            }
        }
        return true;
    }

    public boolean getAppInfo(JSONObject json) {
        synchronized (this) {
            // The cooperation flag comes from Utility.getContentsFlag for the current application
            // id. mJsInterface must be non-null here, because this handler, unlike the others,
            // does not check it.
            return getAppInfoWithCooperateState(json, Utility.getContentsFlag(mJsInterface.getApplicationId()));
        }
    }

    /**
     * Takes the cooperation state as an argument; getAppInfo supplies it. Returns true only when a
     * reply was sent.
     */
    public boolean getAppInfoWithCooperateState(JSONObject json, Boolean cooperateState) {
        boolean ret = false;

        JsonParseData jsonParseData = AppInfoFunction.jsonParse(json);
        if (jsonParseData != null && !jsonParseData.mJsResultCallback.isEmpty()) {
            // AppInfoFunction builds the whole reply, which is sent as is, without a resultCode.
            JSONObject jsonResult = AppInfoFunction.getData(cooperateState);
            returnDataWithCallBack(jsonResult, jsonParseData.mJsResultCallback);
            ret = true;
        } else {
            DebugLog.warn(TAG, "getAppInfo() jsonParseData is null or Callback of Empty.");
        }

        return ret;
    }

    /**
     * getContentData
     * @param json parameters(nothing)
     */
    public boolean getContentData(JSONObject json) {
        boolean ret = false;

        // As in the other handlers, a missing handler or a negative id returns false without any
        // reply.
        int changedCooperateAppId = -1;
        if(mJsInterface != null) {
            changedCooperateAppId = mJsInterface.getApplicationId();
        }
        if(changedCooperateAppId < 0) {
            return ret;
        }

        // create a result
        JSONObject result = new JSONObject();
        // No parameters are added to this parser, so only the parser's own checks decide the
        // doParse result.
        JSParameterParser parser = new JSParameterParser(json);
        // parse ok
        String responseCallback =  parser.getResultCallback();

        // parse maintain
        if (! parser.doParse()) {
            // error to parse key
            DebugLog.error(TAG, "getContentData() parameter error");
            resultCallback(result, responseCallback, -1);
            return ret;
        }

        // The storage key comes from this activity and the application id. A nonzero mResultCode
        // is passed to the page unchanged as its resultCode.
        SetContentDataFunction.ResultKey resultKey = SetContentDataFunction.getKey(this, changedCooperateAppId);
        if (resultKey.mResultCode != 0) {
            DebugLog.error(TAG, "getContentData() some error; make key not success, code:" + resultKey.mResultCode);
            resultCallback(result, responseCallback, resultKey.mResultCode);
            return ret;
        }

        // All stored content data is one JSON string, read as an object that maps keys to values.
        String data = SettingManager.getInstance().getAppSetting(this).getContentDataJson();
        String getData = "";
        // If the stored text does not parse, or lacks this key, the catch leaves getData as "".
        // The page then gets {"contentData":"","resultCode":0}, the same reply as for stored empty
        // data.
        try {
            JSONObject obj = new JSONObject(data);
            String getText = obj.getString(resultKey.mKey);
            if (getText != null) {
                getData = getText;
            }
        } catch (JSONException e) {
        }

        try {
            result.put("contentData", getData);
        } catch (JSONException je) {
            // error to parse key
            DebugLog.error(TAG, "getContentData() internal JSON error; setting content");
            resultCallback(result, responseCallback, -1);
            return ret;
        }

        // A successful reply has the form {"contentData":"...","resultCode":0}.
        resultCallback(result, responseCallback, 0);

        ret = true;

        return ret;
    }

    public boolean getEmailFromAddressBook(JSONObject json) {
        boolean ret = false;

        return ret;
    }

    public JSInterfaceHandler getJsInterface(){
        return mJsInterface;
    }

    /**
     * Returns null for a WebView that was never passed to putJsInterface.
     */
    public JSInterfaceHandler getJsInterfaceWithWebView(WebView webview){
        return mJsMap.get(webview);
    }

    public boolean getLatestVitalData(JSONObject json) {
        boolean ret = false;

        return ret;
    }

    public boolean getRequestParameter(JSONObject json) {
        boolean ret = false;

        return ret;
    }

    public boolean getUserProfile(JSONObject json) {
        boolean ret = false;

        return ret;
    }

    public boolean getVitalDataForLast7Days(JSONObject json) {
        DebugLog.info(TAG, "getVitalDataForLast7Days() Start 1");
        boolean ret = false;

        // prepare return value result
        JSONObject result = new JSONObject();
        JsonParseData jsonParseData = GetVitalDataForLast7DaysFunction.jsonParse(json);

        // A request without a usable callback name gets no reply and returns false.
        if (jsonParseData == null || jsonParseData.mJsResultCallback.isEmpty()) {
            DebugLog.warn(TAG, "getVitalDataForLast7Days() jsonParseData is null or Callback of Empty.");
            return ret;
        }
        String jsResultCallback = jsonParseData.mJsResultCallback;

        // check category parameter
        int category = jsonParseData.mCategory;
        // Only category 0 is handled. Any other value, for example 1, gets the reply
        // {"resultCode":-1}, and the method still returns true.
        if (category != 0) {
            DebugLog.warn(TAG, "getVitalDataForLast7Days() erorr. Category = " + jsonParseData.mCategory);
            resultCallback(result, jsResultCallback, -1);
            ret = true;
            return ret;
        }
        // A null result is still answered: vitalData becomes an empty object and resultCode is 1.
        JSONObject resultJson = GetVitalDataForLast7DaysFunction.getData(category);
        if (resultJson == null) {
            DebugLog.debug(TAG, "getVitalDataForLast7Days() vitalData = null");
            try {
                result.put("vitalData", new JSONObject());
            } catch (JSONException je) {
                DebugLog.error(TAG, "getVitalDataForLast7Days() internal JSON error 01");
                // The same code 1 is used when building the reply itself fails.
                resultCallback(result, jsResultCallback, 1);
                ret = true;
                return ret;
            }
            resultCallback(result, jsResultCallback, 1);
            ret = true;
            return ret;
        }
        DebugLog.debug(TAG, "getVitalDataForLast7Days() vitalData = " + resultJson);

        try {
            result.put("vitalData", resultJson);
        } catch (JSONException je) {
            DebugLog.error(TAG, "getVitalDataForLast7Days() internal JSON error 02");

            resultCallback(result, jsResultCallback, 1);
            ret = true;
            return ret;
        }

        // Every path after the callback check returns true. A success reply has the form
        // {"vitalData":{...},"resultCode":0}.
        resultCallback(result, jsResultCallback, 0);
        ret = true;
        DebugLog.info(TAG, "getVitalDataForLast7Days() End 1");

        return ret;
    }

    public boolean launchApplication(JSONObject json) {
        boolean ret = false;

        return ret;
    }

    public boolean openBrowser(JSONObject json) {
        boolean ret = false;

        return ret;
    }

    /**
     * Makes the handler current for all later replies and records it for this WebView, replacing
     * any earlier entry for the same WebView.
     */
    public void putJsInterface(WebView webview, JSInterfaceHandler mJsHandler){
        mJsInterface = mJsHandler;
        mJsMap.put(webview, mJsHandler);
    }

    public boolean removeEventListener(JSONObject json) {
        boolean ret = false;

        int changedCooperateAppId = -1;
        if (mJsInterface != null) {
            changedCooperateAppId = mJsInterface.getApplicationId();
        }
        if (changedCooperateAppId < 0) {
            return ret;
        }

        ContentsAppInfo info = Utility.findContentsAppInfo(changedCooperateAppId);
        if (null == info || null == info.getSubtitle()) {
            return ret;
        }
        // create a result
        JSONObject result = new JSONObject();
        // Only eventType is registered; unlike addEventListener, no callback name is read from the
        // request.
        JSParameterParser parser = new JSParameterParser(json);
        final String EventType = "eventType";
        parser.addParamNoEmpty(EventType);

        // parse maintain
        String responseCallback = parser.getResultCallback();
        if (!parser.doParse()) {
            // error to parse key
            DebugLog.error(TAG, "removeEventListener() parameter error");
            resultCallback(result, responseCallback, -1);
            return ret;
        }

        // Accepted values are "CloudSync_UploadFinished" and "all". Any other value gets -1 and
        // returns false.
        String eventType = parser.getValue(EventType);

        // eventType should be "CloudSync_UploadFinished", or "all"
        if (!eventType.equals("CloudSync_UploadFinished") && !eventType.equals("all")) {
            // error to parse key
            DebugLog.error(TAG, "removeEventListener() parameter error");
            resultCallback(result, responseCallback, -1);
            return ret;
        }

        // An empty callback removes the listener
        AppRunningSetting appSet = AppRunningSetting.getInstance();
        // eventType, "all" included, is passed unchanged together with the same subtitle key that
        // addEventListener uses, so removal targets the entry stored there.
        boolean resAdd = appSet.webAppCallbacks.updateCallback(info.getSubtitle(), eventType, "");
        if (resAdd) {
            // success
            resultCallback(result, responseCallback, 0);
        } else {
            // fail
            DebugLog.error(TAG, "addEventListener() parameter error(uuid or type)");
            resultCallback(result, responseCallback, -1);
        }

        // Returns true whether or not updateCallback succeeded.
        return true;
    }

    public boolean requestCloudStart(JSONObject json) {
        DebugLog.verbose(TAG, "requestCloudStart() = " + json);
        boolean ret = false;

        return ret;
    }

    public boolean requestDashboard(JSONObject json) {
        boolean ret = false;

        return ret;
    }

    public boolean requestDataSharing(JSONObject json) {
        boolean ret = false;

        // Every request is refused: if the page named a jsResultCallback, it receives
        // {"authorization":"access_denied"}, and the method returns false.
        resDeniedCallback(json);
        return ret;
    }

    /**
     * Reads jsResultCallback directly from the top-level request. A missing key leaves callbackStr
     * null, and TextUtils.isEmpty then skips the reply. Unlike resultCallback, no resultCode is
     * added.
     */
    protected void resDeniedCallback(JSONObject json) {
        String CallbackNAME = "jsResultCallback";
        String callbackStr = null;

        try {
            callbackStr = json.getString(CallbackNAME);
        } catch (JSONException e) {
            DebugLog.warn(TAG, "nativeBridgeCall() not permitted and no jsResultCallback");
        }

        if (!TextUtils.isEmpty(callbackStr)) {
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("authorization", "access_denied");
            } catch (JSONException e) {
                DebugLog.warn(TAG, "nativeBridgeCall() not permitted and no jsResultCallback");
                return;
            }

            returnDataWithCallBack(jsonData, callbackStr);
        }
    }

    /**
     * resultCallback
     * @param sendJson : (in) callback json
     * @param callback : (in) callback method
     * @param code     : (in) result code
     */
    protected void resultCallback(JSONObject sendJson, String callback, int code) {
        // A null callback, for example when the request named none, drops the reply silently.
        if (sendJson == null || callback == null) {
            return;
        }

        try {
            // resultCode is written into the caller's own object, so that object contains it
            // afterwards. Putting an existing key overwrites its value.
            sendJson.put("resultCode", code);
        } catch (JSONException e) {

            e.printStackTrace();
            return;
        }

        returnDataWithCallBack(sendJson, callback);
    }

    /**
     * returnDataWithCallBack
     * @param data JSONObject
     * @param callBack jsResultCallback, Callback method name
     */
    public void returnDataWithCallBack(JSONObject data, String callBack) {
        DebugLog.debug(TAG, "returnDataWithCallBack() callBack = "  + callBack);
        DebugLog.debug(TAG, "returnDataWithCallBack() data = "  + data);
        DebugLog.trace(TAG, "returnDataWithCallBack() callBack:"  + callBack);

        // The reply goes to whichever handler is current, as set by putJsInterface or
        // switchJsInterfaceWithWebView. That handler is not necessarily tied to the WebView that
        // made the request. With no handler, the data is dropped.
        if (mJsInterface != null) {
            mJsInterface.outputDataNative(data, callBack);
        }
    }

    public boolean setAmplitudeLogEvent(JSONObject json) {

        DebugLog.info(TAG, "setAmplitudeLogEvent() data = " + json);

        if (json == null) {
            DebugLog.error(TAG, "setAmplitudeLogEvent() data is null.");
            return false;
        }

        try {
            // getJSONObject and getString throw when functionParams or eventName is missing, so
            // the catch returns false.
            JSONObject functionParams = json.getJSONObject("functionParams");
            String eventName = functionParams.getString("eventName");
            if (TextUtils.isEmpty(eventName)) {
                DebugLog.error(TAG, "setAmplitudeLogEvent() eventName is Empty");
                return false;
            }

            // The params key must be present, but its value may be JSON null.
            if (!functionParams.has("params")) {
                DebugLog.error(TAG, "setAmplitudeLogEvent() return : params key is not exist.");
                return false;
            }

            JSONObject params = null;
            // Both JSON null and an empty object become a Java null. For example,
            // {"eventName":"x","params":{}} sends event x with null params.
            if (!functionParams.isNull("params")) {
                // A params value that is not an object, such as a string, throws here, and the
                // method returns false.
                params = functionParams.getJSONObject("params");
                if (params.length() == 0) {
                    DebugLog.warn(TAG, "setAmplitudeLogEvent() : params is Empty.");
                    params = null;
                }
            } else {
                DebugLog.warn(TAG, "setAmplitudeLogEvent() : params is null.");
            }
            AmplitudeManager amplitude = AmplitudeManager.getInstance(this);
            // The method returns whatever AmplitudeManager reports; no JavaScript callback is
            // answered.
            return amplitude.sendEventChecked(eventName, params);
        }
        catch (JSONException e) {
            DebugLog.error(TAG, "setAmplitudeLogEvent() JSONException : " + e.getMessage());
            return false;
        }
    }

    public boolean setAmplitudeUserProperty(JSONObject json) {

        DebugLog.info(TAG, "setAmplitudeUserProperty() data = " + json);

        if (json == null) {
            DebugLog.error(TAG, "setAmplitudeUserProperty() data is null.");
            return false;
        }

        try {
            JSONObject functionParams = json.getJSONObject("functionParams");
            // The key is "PropertyName" with a capital P. A missing key throws into the catch and
            // returns false.
            String propertyName = functionParams.getString("PropertyName");

            if (TextUtils.isEmpty(propertyName)) {
                DebugLog.error(TAG, "setAmplitudeUserProperty() propertyName is Empty");
                return false;
            }

            if (!functionParams.has("Value")) {
                DebugLog.error(TAG, "setAmplitudeUserProperty() return : Value key is not exist.");
                return false;
            }

            Object value;
            // A JSON null Value is rejected here, unlike params in setAmplitudeLogEvent. Only
            // empty objects and empty strings are rejected. Numbers, booleans and arrays pass
            // unchecked, so a Value of 0 or [] is sent.
            if (!functionParams.isNull("Value")) {
                value = functionParams.get("Value");
                if (value instanceof JSONObject) {
                    JSONObject jsonValue = (JSONObject)value;
                    if (jsonValue.length() == 0) {
                        DebugLog.error(TAG, "setAmplitudeUserProperty() return : Value is Empty(JSON).");
                        return false;
                    }
                } else if (value instanceof String) {
                    String strValue = (String)value;
                    if (TextUtils.isEmpty(strValue)) {
                        DebugLog.error(TAG, "setAmplitudeUserProperty() return : Value is Empty(String).");
                        return false;
                    }
                }
            } else {
                DebugLog.error(TAG, "setAmplitudeUserProperty() return : Value is null.");
                return false;
            }

            AmplitudeManager amplitude = AmplitudeManager.getInstance(this);
            // The value keeps its parsed JSON type when it is handed to AmplitudeManager.
            return amplitude.sendUserPropertyAny(propertyName, value);
        }
        catch (JSONException e) {
            DebugLog.error(TAG, "setAmplitudeUserProperty() JSONException : " + e.getMessage());
            return false;
        }
    }

    public boolean setBackKeyCallBack(JSONObject json) {
        boolean ret = false;

        return ret;
    }

    public boolean setBrazeCustomAttributes(JSONObject json) {
        DebugLog.info(TAG, "setBrazeCustomAttributes() data = " + json);
        boolean ret = false;
        if (json == null) {
            DebugLog.error(TAG, "setBrazeCustomAttributes() data is null.");
            return ret;
        }

        JsonParseData jsonParseData = BrazeCustomAttributeFunction.jsonParse(json);
        // A true result only means the request parsed with a non-empty callback name; this method
        // sends no reply.
        if (jsonParseData == null || jsonParseData.mJsResultCallback.isEmpty()) {
            DebugLog.warn(TAG, "setBrazeCustomAttributes() jsonParseData is null or Callback is empty.");
            return ret;
        }

        return true;
    }

    public boolean setBrazeCustomEvents(JSONObject json) {
        DebugLog.info(TAG, "setBrazeCustomEvents() data = " + json);
        boolean ret = false;
        if (json == null) {
            DebugLog.error(TAG, "setBrazeCustomEvents() data is null.");
            return ret;
        }

        JsonParseData jsonParseData = BrazeCustomEventsFunction.jsonParse(json);
        // A true result only means the request parsed with a non-empty callback name; this method
        // sends no reply.
        if (jsonParseData == null ||jsonParseData.mJsResultCallback.isEmpty()) {
            DebugLog.warn(TAG, "setBrazeCustomEvents() jsonParseData is null or Callback is empty.");
            return ret;
        }

        return true;
    }

    /**
     * setContentData
     * @param json mContentData : content data
     */
    public boolean setContentData(JSONObject json) {
        boolean ret = false;

        int changedCooperateAppId = -1;
        if(mJsInterface != null) {
            changedCooperateAppId = mJsInterface.getApplicationId();
        }
        if(changedCooperateAppId < 0) {
            return ret;
        }

        // create a result
        JSONObject result = new JSONObject();
        // contentData is added with addParamWithEmpty rather than addParamNoEmpty, which the
        // listener handlers use for their keys.
        JSParameterParser parser = new JSParameterParser(json);
        final String ContentData = "contentData";
        parser.addParamWithEmpty(ContentData);

        String responseCallback =  parser.getResultCallback();

        // parse maintain
        if (!parser.doParse()) {
            // error to parse key
            DebugLog.error(TAG, "setContentData() parameter error");
            resultCallback(result, responseCallback, -1);
            return ret;
        }

        // The length limit counts UTF-16 chars through String.length. A 2048-char value passes; a
        // 2049-char value gets -1 before anything is stored.
        String getContentData = parser.getValue(ContentData);

        // content check
        if (getContentData.length() > 2048) {
            // error to parse key
            DebugLog.error(TAG, "setContentData() content size error");
            resultCallback(result, responseCallback, -1);
            return ret;
        }

        // This is the same getKey call that getContentData uses, so the value lands under the key
        // that handler reads for this application id.
        SetContentDataFunction.ResultKey resultKey = SetContentDataFunction.getKey(this, changedCooperateAppId);
        if (resultKey.mResultCode != 0) {
            DebugLog.error(TAG, "setContentData() some error; make key not success, code:" + resultKey.mResultCode);
            resultCallback(result, responseCallback, resultKey.mResultCode);
            return ret;
        }
        // write data
        SettingManager setting = SettingManager.getInstance();
        // The value is stored before the reply with code 0 is sent.
        setting.setContentData(this, resultKey.mKey, getContentData);
        resultCallback(result, responseCallback, 0);
        ret = true;

        return ret;
    }

    public boolean setCooperativeState(JSONObject json) {
        DebugLog.info(TAG, "setCooperativeState() data = " + json);
        DebugLog.trace(TAG, "setCooperativeState() data = " + json);

        if (json == null) {
            DebugLog.error(TAG, "setCooperativeState() data is null.");
            return false;
        }

        JsonParseData jsonParseData = CooperativeState.jsonParse(json);
        if (jsonParseData == null || jsonParseData.mJsResultCallback.isEmpty()) {
            DebugLog.warn(TAG, "setCooperativeState() jsonParseData is null or Callback is empty.");
            return false;
        }

        // Data setting
        int retCode = CooperativeState.setState(jsonParseData);
        DebugLog.debug(TAG, "setCooperativeState() retCode:" + retCode);
        DebugLog.trace(TAG, "setCooperativeState() retCode:" + retCode);

        if(retCode == CooperativeState.RESULT_SUCCESS) {
            // Receives the list saved at the last success, before the next line overwrites it with
            // the current regional list. Swapping the two steps would pass the new list instead.
            WebViewUtility.setNecessaryWebAppPanelStart(BaseActivity.mSpPanelOldList, mActivity.getApplicationContext());

            // 直前の共有リストに最新の情報を保存
            BaseActivity.mSpPanelOldList = ConfigManager.getInstance().getRegionalConfig().getSpAppSettingList();

            // Tracking is only sent after a successful state change.
            TrackingUtility.sendCoopAppUsageProperty();
        }

        // return result(result code)
        JSONObject jsonData = new JSONObject();
        // Every setState outcome is sent as resultCode, and the method returns true whenever a
        // callback name was parsed.
        try {
            jsonData.put("resultCode", retCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        returnDataWithCallBack(jsonData, jsonParseData.mJsResultCallback);

        return true;
    }

    public boolean setFirebaseLogEvent(JSONObject json) {
        DebugLog.info(TAG, "setFirebaseLogEvent() data = " + json);

        JsonParseData jsonParseData = FirebaseLogEventFunction.jsonParse(json);
        // Only an event name is required. This handler sends no reply to the page.
        if ( jsonParseData == null || jsonParseData.mEventName == null ) {
            DebugLog.warn(TAG, "setFirebaseLogEvent() jsonParseData is null or EventName is null.");
            return false;
        }

        Bundle bd = jsonParseData.mBundle;
        // mBundle is assumed non-null once the name is present. An empty bundle is passed on as
        // null.
        if(bd.size() == 0) {
            bd = null;
        }
        FirebaseAnalyticsManager firebase = FirebaseAnalyticsManager.getInstance(this);
        firebase.sendLogEvent2(jsonParseData.mEventName, bd);
        return true;
    }

    public boolean setFirebaseUserProperty(JSONObject json) {
        DebugLog.info(TAG, "setFirebaseUserProperty() data = " + json);

        JsonParseData jsonParseData = FirebaseUserPropertyFunction.jsonParse(json);
        // Both the property name and the value must be non-null; as with the log event, no reply
        // is sent.
        if ( jsonParseData == null || jsonParseData.mPropertyName == null || jsonParseData.mValue == null ) {
            DebugLog.warn(TAG, "setFirebaseLogEvent() jsonParseData is null or thing param is null");
            return false;
        }

        FirebaseAnalyticsManager firebase = FirebaseAnalyticsManager.getInstance(this);
        firebase.sendUserProperty2(jsonParseData.mPropertyName,jsonParseData.mValue);
        return true;
    }

    public boolean setResponseParameter(JSONObject json) {
        boolean ret = false;

        return ret;
    }

    public boolean setWebServiceName(JSONObject json) {
        boolean ret = false;

        JsonParseData jsonParseData = WebServiceNameFunction.jsonParse(json);
        // A true result only means the request parsed with a non-empty callback name; this method
        // sends no reply.
        if (jsonParseData == null || jsonParseData.mJsResultCallback.isEmpty()) {
            DebugLog.warn(TAG, "setWebServiceName() jsonParseData is null or Callback of Empty.");
            return ret;
        }
        ret = true;
        return ret;
    }

    public void switchJsInterfaceWithWebView(WebView webview){
        // An unknown WebView leaves the current handler unchanged, so later replies keep going to
        // the previous handler.
        JSInterfaceHandler hdr = mJsMap.get(webview);
        if (hdr != null) {
            mJsInterface = hdr;
        }
    }
}
