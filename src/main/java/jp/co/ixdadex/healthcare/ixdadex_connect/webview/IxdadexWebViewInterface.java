/*
 * Declares the bridge operations a web page can request, each taking its arguments as one
 * JSONObject and returning a boolean. JSInterfaceHandler.nativeBridgeCall finds the host
 * activity's public method by the name the page sends, with a single JSONObject parameter, so
 * these signatures match that lookup. requestDashboard and closeWebView are the names the handler
 * allows without a per-application permission check.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview;

import org.json.JSONObject;

public interface	IxdadexWebViewInterface {

	public boolean requestCloudStart(JSONObject cloundObj);
	
	/**
	 * @brief アプリ情報取得
	 */
	public boolean getAppInfo(JSONObject appInfoObj);
	
	/**
	 * @brief 外部ブラウザを開く
	 */
	public boolean openBrowser(JSONObject appInfoObj);
	
	public boolean getVitalDataForLast7Days(JSONObject contentData);
	
	/**
	 *  @brief 最新のバイタルデータ取得
	 */
	public boolean getLatestVitalData(JSONObject contentData);

	public boolean setResponseParameter(JSONObject resultJson);
	
	public boolean requestDashboard(JSONObject dashboardObj);
	
	public boolean requestDataSharing(JSONObject dataShareObj);
	
	public boolean getContentData(JSONObject jsonobject);

	public boolean setContentData(JSONObject contentObj);

	/**
	 *  @brief 外部アプリを指定して起動する。
	 */
	public boolean launchApplication( JSONObject launchObj);
	
	public boolean getUserProfile(JSONObject appInfoObj);
	
	/**
	 * @brief OSメールアドレス帳参照
	 */
	public boolean getEmailFromAddressBook(JSONObject appInfoObj);
	
	/**
	 *  @brief コンテンツが終了を要求する
	 * */
	public boolean closeWebView(JSONObject closeObj);
	
	public boolean getRequestParameter(JSONObject paramObj);
	
	public boolean getAccessToken(JSONObject tokenObj);
	
	/**
	 * @brief ショートカットを作成する
	 */
	public boolean createShortcut(JSONObject paramJson);

	/**
	 * The listener and analytics methods below keep the same single-JSONObject signature, which
	 * the reflective lookup in nativeBridgeCall requires.
	 */
	public boolean setBackKeyCallBack(JSONObject backKeyObj);
	public boolean addEventListener(JSONObject listenerObj);
	public boolean removeEventListener(JSONObject listenerObj);
	public boolean setAmplitudeLogEvent(JSONObject logObj);
	public boolean setAmplitudeUserProperty(JSONObject propertyObj);
    public boolean setFirebaseLogEvent(JSONObject logObj);
    public boolean setFirebaseUserProperty(JSONObject propertyObj);
    public boolean setBrazeCustomEvents(JSONObject logObj);
    public boolean setBrazeCustomAttributes(JSONObject listenerObj);
	public boolean setWebServiceName(JSONObject paramObj);

}
