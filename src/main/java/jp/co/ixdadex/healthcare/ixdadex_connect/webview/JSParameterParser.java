/*
 * Validates the arguments a page sends to a bridge function. The constructor reads the callback
 * name from jsResultCallback. Callers then declare each parameter with addParamNoEmpty or
 * addParamWithEmpty, call doParse, and read the results with getValue and getResultCallback.
 * doParse reads the declared names from the functionParams object through a Bundle conversion and
 * keeps each value as a string.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview;

import android.os.BaseBundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class JSParameterParser {
    private static final String TAG = DebugLog.describeClass(JSParameterParser.class);

    /**
     * One declared parameter: its name and whether an empty string is accepted.
     */
    private class Parameter {
        String  mName;
        boolean mIsEmptyPermitted;

        public Parameter(String name, boolean isEmptyPermitted){
            mName = name;
            mIsEmptyPermitted = isEmptyPermitted;
        }
    }

    private ArrayList<Parameter> mParamList     = new ArrayList<JSParameterParser.Parameter>();
    private JSONObject           mJsParam;
    private String               mJsResultCallback = null;
    /**
     * Filled by doParse in declaration order; if doParse fails part-way, the values stored before
     * the failure remain.
     */
    private HashMap<String,String> mParamValues = new HashMap<String, String>();

    public JSParameterParser( JSONObject paramJson ){
        mJsParam = paramJson;
        try {
            // A missing jsResultCallback only logs a warning and leaves the callback null, which
            // makes doParse fail.
            mJsResultCallback = mJsParam.getString("jsResultCallback");
        } catch (JSONException e){
            DebugLog.logWarning(TAG, "doParse() JSONException jsResultCallback");
        }
    }

    private void addParam(String name, boolean empty)
    {
        Parameter newParam = new Parameter(name, empty);
        mParamList.add(newParam);
    }

    public void addParamNoEmpty(String name)
    {
        addParam(name, false);
    }
    public void addParamWithEmpty(String name)
    {
        addParam(name, true);
    }

    /**
     * The callback must be non-empty; with no declared parameters, that alone gives true.
     * Otherwise functionParams must exist and convert, each declared name needs a non-null string,
     * and names added with addParamNoEmpty must not be empty. Example: declaring id with
     * addParamNoEmpty and receiving {"id":""} returns false.
     */
    public boolean doParse()
    {
        if( TextUtils.isEmpty(mJsResultCallback) )
            return false;
        if( mParamList.size() > 0 )
        {
            try {
                JSONObject jsParam = mJsParam.getJSONObject("functionParams");
                BaseBundle params = Utility.jsonObjectToBundle2(jsParam);
                if( null == params ){
                    // パラメータが無いためエラー
                    DebugLog.logErrorMessage(TAG, "doParse() " + "no parameters.");
                    return false;
                }
                Iterator<Parameter> it = mParamList.iterator();
                while( it.hasNext() )
                {
                    Parameter param = it.next();
                    String paramVal = params.getString(param.mName);
                    // 必須パラメータ無し
                    if( null==paramVal )
                        return false;
                    // 空文字の場合
                    if( (!param.mIsEmptyPermitted) && TextUtils.isEmpty(paramVal) )
                        return false;
                    mParamValues.put(param.mName, paramVal);
                }
            }
            catch (JSONException e){
                DebugLog.logErrorMessage(TAG, "doParse() " + "JSONException jsResultCallback");
                return false;
            }
        }
        return true;
    }

    public String getResultCallback()
    {
        return mJsResultCallback;
    }

    public String getValue(String name)
    {
        // Returns null for a name that was not declared or not yet parsed.
        return mParamValues.get(name);
    }
}
