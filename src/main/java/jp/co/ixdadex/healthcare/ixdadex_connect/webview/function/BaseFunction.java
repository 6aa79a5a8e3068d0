package jp.co.ixdadex.healthcare.ixdadex_connect.webview.function;

/**
 * WebView functionクラスの基底クラス.
 */
public class BaseFunction {
	
    /** WebView インターフェース パラメータKEY リクエストパラメータ */
    public static final String WEBVIEW_FUNCTION_PARAMS_REQUEST_PARAM = "requestParam";
    /** WebView インターフェース パラメータKEY レスポンスパラメータ */	
    public static final String WEBVIEW_FUNCTION_PARAMS_RESPONSE_PARAM = "responseParam";
    
	/** WebView インターフェース パラメータKEY */
    public static final String WEBVIEW_FUNCTION_PARAMS = "functionParams";
    /** コールバック関数名 */
    public static final String WEBVIEW_JS_RESULT_CALLBACK = "jsResultCallback";
    /** SignInバックグラウンドのWebView表示中にバックキーでSignInキャンセルした場合のWebView制御用コールバック関数名 */
    public static final String WEBVIEW_JS_ON_BACK_CALLBACK = "jsOnBackCallback";
    /** コールバック返却値ステータス */
    public static final String WEBVIEW_JS_RESULT_CALLBACK_STATUS = "status";
    /** コールバック返却値ステータスの結果:JS_SUCCESS */
    public static final String WEBVIEW_JS_STATUS_GET_MAIL_ADDRESS_SUCCESS = "0";
    /** コールバック返却値ステータスの結果:FAIL */
    public static final String WEBVIEW_JS_STATUS_GET_MAIL_ADDRESS_PROCESS_FAIL = "1";
    /** コールバック返却値ステータスの結果:CANCEL */
    public static final String WEBVIEW_JS_STATUS_GET_MAIL_ADDRESS_CANCELED = "-2";
    /** コールバック返却値ステータスの結果:PERMISSION DENIED */
    public static final String WEBVIEW_JS_STATUS_GET_MAIL_ADDRESS_PERMISSION_DENIED = "-1";
    /** コールバック返却シリアルIDキー */
    public static final String WEBVIEW_JS_RESULT_CALLBACK_SERIALID = "deviceSerialID";
    /** コールバック返却値 機器表示名 */
    public static final String WEBVIEW_JS_RESULT_CALLBACK_DESCRIPTION = "description";

    /**
     * WebViewインターフェースコールバック関数にて返却される結果コード.
     * 基本的にエラーコードは負の値とする
     */
    public static final String WEBVIEW_JS_RESULT_CODE = "internalErrorCode";
    /** クラウド同期終了時のWebViewインターフェースコールバック関数で使う結果コード Network Error */
    public static final int WEBVIEW_FUNCTION_RESULT_CLOUDSYNC_NETWORK_ERROR = -1;
    /** クラウド同期終了時のWebViewインターフェースコールバック関数で使う結果コード Server Sign-out Error */
    public static final int WEBVIEW_FUNCTION_RESULT_CLOUDSYNC_SIGN_OUT = -2;
    /** クラウド同期終了時のWebViewインターフェースコールバック関数で使う結果コード No error */
    public static final int WEBVIEW_FUNCTION_RESULT_CLOUDSYNC_NOERROR = 0;

    /** WebView インターフェース パラメータKEY URL */
	public static final String WEBVIEW_FUNCTION_PARAMS_URL = "url";
    /** WebView インターフェース パラメータKEY 画像URL */
    public static final String WEBVIEW_FUNCTION_PARAMS_IMAGE_URL = "imageUrl";
    
    /** WebView インターフェース パラメータKEY アクセストークン取得結果 */
    public static final String WEBVIEW_FUNCTION_PARAMS_APPID = "appId";
    /**
     * The page sees the string values, not the constant names, so changing a value changes the
     * JSON key. "applicationId" and "appId" are separate keys.
     */
    public static final String WEBVIEW_FUNCTION_PARAMS_APPLICATION_ID = "applicationId";
    /**
     * appKey, contentType and accessToken are the keys AccessTokenFunction fills when a token is
     * available.
     */
    public static final String WEBVIEW_FUNCTION_PARAMS_APP_KEY = "appKey";
    public static final String WEBVIEW_FUNCTION_PARAMS_CONTENT_TYPE = "contentType";
    public static final String WEBVIEW_FUNCTION_PARAMS_ACCESS_TOKEN = "accessToken";
    public static final String WEBVIEW_FUNCTION_PARAMS_ACTIONID = "actionId";
    /**
     * "PropertyName" and "Value" begin with a capital letter. JSON keys are case-sensitive, so
     * "propertyName" would not match; BrazeCustomAttributeFunction reads both.
     */
    public static final String WEBVIEW_FUNCTION_PARAMS_PROPERTY_NAME = "PropertyName";
    public static final String WEBVIEW_FUNCTION_PARAMS_VALUE = "Value";
    /**
     * "params" holds the property object of a custom event; eventName, read with it, must be
     * non-empty.
     */
    public static final String WEBVIEW_FUNCTION_PARAMS_PARAMS = "params";
    public static final String WEBVIEW_FUNCTION_PARAMS_EVENT_NAME = "eventName";
    public static final String WEBVIEW_FUNCTION_PARAMS_EVENT_TYPE = "eventType";
    public static final String WEBVIEW_FUNCTION_PARAMS_EVENT_PARAM = "eventParam";
    public static final String WEBVIEW_FUNCTION_PARAMS_EVENT_CALLBACK = "eventCallback";
    public static final String WEBVIEW_FUNCTION_PARAMS_RESULT_AUTHORIZATION = "authorization";
    public static final String WEBVIEW_FUNCTION_PARAMS_RESULT_ARRAY = "resultArray";
    public static final String WEBVIEW_FUNCTION_PARAMS_RESULT_CODE = "resultCode";
    /**
     * Same string as WEBVIEW_JS_RESULT_CALLBACK_STATUS, so both constants address the same key.
     */
    public static final String WEBVIEW_FUNCTION_PARAMS_STATUS = "status";
    /** WebView インターフェース パラメータKEY : アプリ名 */
    public static final String WEBVIEW_FUNCTION_PARAMS_APP_NAME = "appName";
    /** WebView インターフェース パラメータKEY : アプリバージョン */
    public static final String WEBVIEW_FUNCTION_PARAMS_APP_VERSION = "appVersion";
    /** アプリテーマカラー */
    public static final String WEBVIEW_FUNCTION_PARAMS_APP_COLOR_THEME = "appColorTheme";
    /** WebView インターフェース パラメータKEY : 距離単位 */
    public static final String WEBVIEW_FUNCTION_PARAMS_DISTANCE_UNIT = "distanceUnit";
    /** WebView インターフェース パラメータKEY : 体重単位 */
    public static final String WEBVIEW_FUNCTION_PARAMS_WEIGHT_UNIT = "weightUnit";
    /** WebView インターフェース パラメータKEY : 身長単位 */
    public static final String WEBVIEW_FUNCTION_PARAMS_HEIGHT_UNIT = "heightUnit";
    /** WebView インターフェース パラメータKEY : 血圧単位 */
    public static final String WEBVIEW_FUNCTION_PARAMS_BLOOD_PRESSURE_UNIT = "bloodPressureUnit";
    /** WebView インターフェース パラメータKEY : 体温単位 */
    public static final String WEBVIEW_FUNCTION_PARAMS_TEMPERATURE_UNIT = "temperatureUnit";
    /** WebView インターフェース パラメータKEY : 週の開始曜日 */
    public static final String WEBVIEW_FUNCTION_PARAMS_START_WEEKON = "startWeekOn";
    /** WebView インターフェース パラメータKEY : 歩幅 */
    public static final String WEBVIEW_FUNCTION_PARAMS_STRIDE = "stride";
    /** WebView インターフェース パラメータKEY : 生年月日 */
    public static final String WEBVIEW_FUNCTION_PARAMS_BIRTHDAY = "birthday";
    /** WebView インターフェース パラメータKEY : メールアドレス */
    public static final String WEBVIEW_FUNCTION_PARAMS_MAILADDRESS = "mailaddress";
    /** WebView インターフェース パラメータKEY : UID */
    public static final String WEBVIEW_FUNCTION_PARAMS_UID = "uid";
    /** WebView インターフェース パラメータKEY : GID */
    public static final String WEBVIEW_FUNCTION_PARAMS_GID = "gid";
    /** WebView インターフェース パラメータKEY : 性別 */
    public static final String WEBVIEW_FUNCTION_PARAMS_GENDER = "gender";
    /** WebView インターフェース パラメータKEY : 身長 */
    public static final String WEBVIEW_FUNCTION_PARAMS_HEIGHT = "height";
    /** WebView インターフェース パラメータKEY : 体重 */
    public static final String WEBVIEW_FUNCTION_PARAMS_WEIGHT = "weight";
    /** WebView インターフェース パラメータKEY : 言語 */
    public static final String WEBVIEW_FUNCTION_PARAMS_LANG = "lang";
    /** WebView インターフェース パラメータKEY : 国 */
    public static final String WEBVIEW_FUNCTION_PARAMS_COUNTRY = "country";
    /** WebView インターフェース パラメータKEY : ロケール */
    public static final String WEBVIEW_FUNCTION_PARAMS_LOCALE = "locale";
    /** WebView インターフェース パラメータKEY : 日付フォーマット */
    public static final String WEBVIEW_FUNCTION_PARAMS_DATE_FORMAT = "dateFormat";
    /** WebView インターフェース パラメータKEY : 時刻フォーマット */
    public static final String WEBVIEW_FUNCTION_PARAMS_TIME_FORMAT = "timeFormat";
    /** WebView インターフェース パラメータKEY : 居住地 */
    public static final String WEBVIEW_FUNCTION_PARAMS_RESIDENCE_COUNTRY = "countryOfResidence";
    /** WebView インターフェース パラメータKEY : タイムゾーン */
    public static final String WEBVIEW_FUNCTION_PARAMS_TIMEZONE = "timezone";
    /** WebView インターフェース パラメータKEY : トレースID */
    public static final String WEBVIEW_FUNCTION_PARAMS_TRACE_ID = "traceId";
    /** WebView インターフェース パラメータKEY : パネルデータ */
    public static final String WEBVIEW_FUNCTION_PARAMS_PANEL_DATA = "panelData";
    /**
     * Has no doc of its own; grouped with the panel data key.
     */
    public static final String WEBVIEW_FUNCTION_PARAMS_VITAL_DATA = "vitalData";
    /** WebView インターフェース パラメータKEY : OSタイプ*/
    public static final String WEBVIEW_FUNCTION_PARAMS_OS_TYPE = "osType";
    /** WebView インターフェース パラメータKEY : OSバージョン*/
    public static final String WEBVIEW_FUNCTION_PARAMS_OS_VERSION = "osVersion";
    /** WebView インターフェース パラメータKEY : モデル*/
    public static final String WEBVIEW_FUNCTION_PARAMS_OS_MODEL = "model";
    /** WebView インターフェース パラメータKEY : 解像度*/
    public static final String WEBVIEW_FUNCTION_PARAMS_DISPLAY_RESOLUTION = "displayResolution";
    /** WebView インターフェース パラメータKEY : 連携状態*/
    public static final String WEBVIEW_FUNCTION_PARAMS_COOPERATIVE_STATE = "cooperativeState";
    /** WebView インターフェース パラメータKEY : コンテントデータ*/
    public static final String WEBVIEW_FUNCTION_PARAMS_CONTENT_DATA = "contentData";
    /** WebView インターフェース パラメータKEY : サービス名 */
    public static final String WEBVIEW_FUNCTION_PARAMS_SERVICE_NAME = "serviceName";
    /** WebView インターフェース パラメータKEY : 種別 */
    public static final String WEBVIEW_FUNCTION_PARAMS_CATEGORY = "category";
    /** WebView インターフェース パラメータKEY : CategoryPathInfo 種別 (過去7日間取得用)*/
    public static final String WEBVIEW_FUNCTION_PARAMS_CATEGORY_FOR_LAST_7DAYS = "Category";
    
    // -------- [ パラメータKEY : タイトル (BannerView) ] ---------------- //
    public static final String WEBVIEW_FUNCTION_PARAMS_TITLE = "title";
    /**
     * Keys for the BannerView group started by "title" above.
     */
    public static final String WEBVIEW_FUNCTION_PARAMS_MESSAGE = "message";
    public static final String WEBVIEW_FUNCTION_PARAMS_FIRST_TIME = "firstTime";
    public static final String WEBVIEW_FUNCTION_PARAMS_SECOND_TIME = "secondTime";
    public static final String WEBVIEW_FUNCTION_PARAMS_THIRD_TIME = "thirdTime";
    
    /** イベントタイプ：all */
    public static final String WEBVIEW_FUNCTION_VALUE_EVENT_TYPE_ALL = "all";
    
    /** イベントタイプ：CloudSync_UploadFinished */
    public static final String WEBVIEW_FUNCTION_VALUE_EVENT_TYPE_CLOUDSYNC_UPLOAD_FINISHED = "CloudSync_UploadFinished";

    /** アクセス拒否 */
    public static final String WEBVIEW_FUNCTION_VALUE_ACCESS_DENIED = "access_denied";
    
    /** applicationId */
    private static int sApplicationId;
    /** WEBVIEW表示中のフラグ  */
    public static boolean isWebViewFlow;
    
    /**
     * 返却用applicationIDを取得します
     * @return applicationID 
     */
    public static int getApplicationId() {
        // Returns 0 until setApplicationId is called. The value is static, so every function class
        // shares it for the life of the process.
        return sApplicationId;
    }
    
    /**
     * 返却用applicationIDを設定します
     * @param aplId 設定する値
     */
    public static void setApplicationId(int aplId) {
        // Overwrites any earlier value; the last call wins.
        BaseFunction.sApplicationId = aplId;
    }
    
    /**
     * WEBVIEWのライフサイクル状態を設定します
     * @param flg true：WEBVIEW表示中 false：WEBVIEW表示中以外
     */
    public static void setWebviewFlow(boolean flg) {
        // isWebViewFlow is public and can also be assigned directly, so this setter is not the
        // only writer.
        BaseFunction.isWebViewFlow = flg;
    }
}
