/*
 * Plain holder of public fields for values parsed from a page's bridge call, with no logic;
 * mCategory starts at -1, while the other numeric fields start at 0.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview;

import android.os.Bundle;

/**
 * JSONParseDataクラスを定義する.
 */
public class JsonParseData{
	public int mApplicationId;
	public String mJsResultCallback;
	public int mCategory = -1;
	public String mEventName;
	public String mValue;
	public int mResultCode;
	public boolean mState;
	public String mMessage;
	public String mResponseParam;
	public String mTitle;
	public String mUrl;
	public Bundle mBundle;

	public String mPropertyName;
	public String mFirstTime;
	public String mSecondTime;
	public String mThirdTime;

	public String mImageUrl;
}
