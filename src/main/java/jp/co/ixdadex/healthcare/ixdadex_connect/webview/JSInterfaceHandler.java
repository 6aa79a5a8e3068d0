/*
 * Bridges a WebView page and its host activity in both directions. A page calls nativeBridgeCall
 * with a function name and a JSON string. The handler checks the name against a short
 * always-allowed list or the per-application permissions from ContentsAppInfo, then uses
 * reflection to invoke the activity's public method of that name that takes one JSONObject.
 * Results go back through outputDataNative, which loads a javascript: URL calling the named
 * callback on the UI thread. The second constructor only forwards the page's content height to a
 * JSInterface listener and leaves the activity and WebView unset.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScriptInterfaceクラスを定義する.
 */
public class JSInterfaceHandler {

    /**
     * Listener for processGetHeightHTMLContent; it receives the content height already scaled by
     * display density.
     */
    public interface JSInterface{
        public void onGetHeightContentCallback(int height);
    }

	public static String sJsGetInnerText = "document.getElementsByTagName('body')[0].innerText.replaceAll('\\n','. ')";

	String TAG = "JSInterfaceHandler";

	Activity mActivity;
	WebView webView;

	/**
	 * Application number that selects the permission entry; it is 0 unless the WebView tag or
	 * setApplicationId supplies another.
	 */
	int mApplicationId = 0;
    //callback URL
    public String mJsResultCallbackUrl = null;
    /**
     * Together with mJsResultCallbackUrl, holds the full javascript: URL last sent by
     * outputDataNative, chosen by the text that URL contains.
     */
    public String mJsResultInfoCallbackUrl = null;

    private JSInterface mJSInterface;	

    /**
     * Function names any page may call, with no ContentsAppInfo lookup.
     */
    private List<String> mAllowedIFList = Arrays.asList(
	        "requestDashboard"
	        ,"closeWebView"
    );

	/**
	 * コストラクタ
	 * @param activity Activity
	 * @param webView 対象となるWebView
	 */
	public JSInterfaceHandler(Activity activity, WebView webView) {
		this.mActivity = activity;
		this.webView = webView;

		//WebViewのタグに、アプリ番号が設定されていれば、アプリ番号をセットする.
		if( webView.getTag() != null ){
			// The tag must be an Integer; any other non-null tag throws ClassCastException at this
			// cast.
			this.mApplicationId = (int)webView.getTag();
		}
	}

    /**
     * This constructor leaves mActivity and webView null and mApplicationId at 0. A null handler
     * leaves mJSInterface null, so height callbacks are dropped.
     */
    public JSInterfaceHandler(JSInterface handler){
        if( handler != null)
            mJSInterface = handler;
    }

    /**
     * Names on the allowed list pass at once. Otherwise an unknown app is refused, and the app's
     * isSelected flag is the default, overridden by a numeric payload entry for the function name
     * where 1 permits and any other number denies. Example: payload {"getAccessToken":0} denies
     * getAccessToken even for a selected app, while a missing or non-numeric entry falls back to
     * isSelected.
     */
    private boolean isPermittedFunction(String functionName, int appid){

        if( mAllowedIFList.contains(functionName)) return true;

        ContentsAppInfo appInfo = Utility.findContentsAppInfo(appid);
        if( appInfo == null ) return false;

        boolean isPermitted = appInfo.isSelected();

        // 関数ごとの権限設定が存在する場合
        JSONObject payloadJson = appInfo.getPayloadJson();
        if( payloadJson != null ){
            try {
                isPermitted = (payloadJson.getInt(functionName)==1?true:false);
            } catch (JSONException e) {
                DebugLog.logDebugLogcat(TAG, "isPermittedFunction() JSON Exception continue: "+ e.getMessage() );
            }
        }

        DebugLog.logDebugLogcat(TAG, "isPermittedFunction() : "+functionName+":"+appid+":"+isPermitted );

        return isPermitted;
    }

	/**
	 * JavaScriptのConsoleメッセージを送信する
	 * @param message メッセージ
	 */
	public void consoleOutputNative(String message){
		final String webUrl = "javascript:consoleOutputNative('"+message+"')";

		// Nothing is sent once the activity is finishing. Otherwise the script is loaded on the UI
		// thread, where WebView.loadUrl must run.
		if(!mActivity.isFinishing()) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(webUrl);
				}
			});
		}
	}

	/**
	 * アプリ番号を取得する.
	 * @return アプリ番号。アプリ番号が設定されていない場合は０
	 */
	public int getApplicationId(){
		return this.mApplicationId;
	}


	/**
	 * Javascript側からネイティブへのコールを行う.
	 * @param functionName	実行する関数名
	 * @param arguments		引数
	 * @return true 呼び出し成功
	 */
	@JavascriptInterface
	public boolean nativeBridgeCall(String functionName, String arguments){
        DebugLog.logDebugLogcat(TAG, "Function Name - " + functionName );
        DebugLog.logInfo(TAG, "Function Name - " + functionName );

		// Check for null or Empty parameters
		if( functionName == null || functionName.equalsIgnoreCase("")) {
            DebugLog.logDebugLogcat(TAG, "Function Name is Empty or null." );
			return false;
		}
        // On refusal the page still gets an answer if it supplied jsResultCallback:
        // {"authorization":"access_denied"} is sent to that callback, and false is returned either
        // way.
        if( !isPermittedFunction(functionName, mApplicationId) ){
            DebugLog.logDebugLogcat(TAG, "nativeBridgeCall(); not permitted function:" + functionName + ", appid:" + mApplicationId );
            try {
                // 権限エラーを出力
                final JSONObject argsJson = new JSONObject(arguments);
                final String jsResultCallback = argsJson.getString("jsResultCallback");
                if( !TextUtils.isEmpty(jsResultCallback) ) {
                    final JSONObject errorJson = new JSONObject();
                    errorJson.put("authorization", "access_denied");
                    outputDataNative(errorJson, jsResultCallback);
                }
            } catch(JSONException e)
            {
                DebugLog.logWarning(TAG, "nativeBridgeCall() not permitted and no jsResultCallback" );
            }
            return false;
        }
		try {
			// Malformed argument JSON returns false without reaching the activity.
			final JSONObject argumentsJson = new JSONObject(arguments);
			DebugLog.logDebugLogcat(TAG, "arguments - " + arguments );
			DebugLog.logDebugLogcat(TAG, "Javascript Arguments : " + argumentsJson);
			DebugLog.logInfo(TAG, "arguments - " + arguments );
			DebugLog.logInfo(TAG, "Javascript Arguments : " + argumentsJson);
			try {
				// getMethod finds only public methods, inherited ones included, with exactly this
				// name and one JSONObject parameter; a missing method returns false.
				final Method method = mActivity.getClass().getMethod(functionName, JSONObject.class );
				try {
					// An IxdadexWebViewBaseActivity host is switched to this WebView before the
					// call. The invoked method's result is unboxed to boolean, and any exception
					// it throws arrives as InvocationTargetException and yields false.
					final Activity activity=mActivity;
					// JSインターフェースハンドラの切り替え処理を行う.
					if(activity instanceof IxdadexWebViewBaseActivity) {
						(( IxdadexWebViewBaseActivity ) activity).switchJsInterfaceWithWebView( webView );
					}
					return (boolean) method.invoke(mActivity, argumentsJson);
				} catch (IllegalArgumentException e) {
					DebugLog.logErrorMessage(TAG, "nativeBridgeCall() IllegalArgumentException");
					return false;
				} catch (IllegalAccessException e) {
					DebugLog.logErrorMessage(TAG, "nativeBridgeCall() IllegalAccessException");
					return false;
				} catch (InvocationTargetException e) {
					DebugLog.logErrorMessage(TAG, "nativeBridgeCall() InvocationTargetException");
					e.printStackTrace();
					return false;
				}
			} catch (NoSuchMethodException e) {
				DebugLog.logErrorMessage(TAG, "nativeBridgeCall() NoSuchMethodException");
				return false;
			}
		} catch (JSONException e) {
			DebugLog.logErrorMessage(TAG, "nativeBridgeCall() JSONException");
			return false;
		}
	}

	/**
	 * JSONParameterのデータを、JavascriptInterfaceを使用してJavascriptへ返却する.
	 * @param argument ブラウザへ送信する値
	 * @param jsCallbackName コールバックのメソッド名
	 */
	public synchronized void outputDataNative(final JSONObject argument,final String jsCallbackName){
		DebugLog.logDebugLogcat(TAG, "outputDataNative Javascript callBack : " + jsCallbackName );
		DebugLog.logDebugLogcat(TAG, "outputDataNative Javascript data : " + argument );

		try {
			// The JSON text goes into a single-quoted script string: its backslashes and quotes are escaped there, so
			// the page receives the JSON text unchanged.
			final String webUrl = "javascript:" + jsCallbackName + "('" + argument.toString().replace("\\", "\\\\").replace("'", "\\'") + "')";
			DebugLog.logDebugLogcat(TAG, "outputDataNative webUrl : " + webUrl );
			// The URL is stored when it contains resultInfoCallback or resultCallback anywhere, in
			// the callback name or in the data. Other URLs are sent without being stored.
			if (webUrl.contains("resultInfoCallback")) {
				this.mJsResultInfoCallbackUrl = webUrl;
			} else if (webUrl.contains("resultCallback")) {
				this.mJsResultCallbackUrl = webUrl;
			}

			// With a null activity the URL is still stored, but nothing is loaded.
			if(mActivity != null)
			{
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl(webUrl);
					}
				});
			}
		} catch (NullPointerException e) {
			// A null argument throws NullPointerException in toString; it is caught here, and
			// nothing is stored or sent.
			e.printStackTrace();
		}
	}

	/**
	 * height of html content displayed on WebView
	 * @param mHeightOfContent height of webView
	 */
	@JavascriptInterface
	public void processGetHeightHTMLContent(final String mHeightOfContent){
		// Null, empty or blank heights are ignored.
		if(null == mHeightOfContent || mHeightOfContent.trim().isEmpty()) {
			DebugLog.logVerboseLogcat(TAG,"Parameter is invalid.");
			return;
		}
		if( this.mJSInterface != null ){
			// The string is parsed as an integer, scaled by display density and truncated: "500"
			// at density 2.75 gives 1375. A non-integer string such as "500.5" throws
			// NumberFormatException.
			this.mJSInterface.onGetHeightContentCallback((int) (Integer.valueOf( mHeightOfContent )* IxdadexConnectApplication.getContext().getResources().getDisplayMetrics().density));
		}
	}

	/**
	 * Replaces the number taken from the WebView tag; later permission checks use the new value.
	 */
	public void setApplicationId(int mApplicationId){
        this.mApplicationId = mApplicationId;
    }
}
