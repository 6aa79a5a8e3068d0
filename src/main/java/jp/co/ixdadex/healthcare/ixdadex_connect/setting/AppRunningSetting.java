/*
 * Keeps process-wide running state in a lazily created singleton; at present that state is a store
 * of web-app callbacks grouped by key. Callers reach the store through
 * getInstance().webAppCallbacks. updateCallback and removeCallback edit the nested JSON object
 * that getValue reads, and nothing is persisted, so the store starts empty whenever the singleton
 * is created.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import android.text.TextUtils;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * アプリ動作設定クラス.
 */
public class AppRunningSetting {
    /**
     * The inner WebAppCallbacks methods use this to log under the outer class's tag.
     */
    static String getTag(){
        return tag;
    }

    private static final String tag = DebugLog.describeClass(AppRunningSetting.class);

    private static AppRunningSetting instance = null;

    /**
     * The first call creates the instance and later calls return it, so the callback store lasts
     * as long as the class stays loaded.
     */
    public static AppRunningSetting getInstance() {
        if (instance == null) {
            instance = new AppRunningSetting();
        }
        return instance;
    }

    /*
      store by key: {
        name1: value;
        name2: value;
      }
     */
    public class WebAppCallbacks {
        private JSONObject store = new JSONObject();

        /**
         * This returns "" for a missing key, a missing name, or a key whose value is not an
         * object, so callers cannot tell an empty stored value from an absent one.
         */
        public String getValue(String key, String name){
            try {
                if ((store.has(key)) &&
                        (store.getJSONObject(key).has(name))) {
                    return store.getJSONObject(key).getString(name);
                } else {
                    return "";
                }

            } catch (JSONException e){
                return "";
            }
        }

        public boolean removeCallback(String key){
            if (TextUtils.isEmpty(key)){
                DebugLog.logErrorMessage(AppRunningSetting.getTag(),"removeWebAppCallbacks() parameter null; result=PARAMETER_ERROR");
                return false;
            }
            // Removing a key that is absent is not an error, and the method still returns true.
            store.remove(key);
            return true;
        }

        public boolean updateCallback(String key, String name, String value){
            if(TextUtils.isEmpty(key)||
                    TextUtils.isEmpty(name)){
                DebugLog.logErrorMessage(AppRunningSetting.getTag(),"updateWebAppCallbacks() parameter null; result=PARAMETER_ERROR");
                return false;
            }
            try {
                //store exist?
                JSONObject jsonObject;
                if (store.has(key)) {
                    jsonObject = store.getJSONObject(key);

                } else {
                    jsonObject = new JSONObject();
                }

                // value exist?
                if(!TextUtils.isEmpty(value)){

                    jsonObject.put(name,value);
                    store.put(key,jsonObject);

                } else {

                    // With an empty or null value, the name "all" deletes the whole key. For
                    // example, after updateCallback("k","a","x"), updateCallback("k","all",null)
                    // leaves no "k", while updateCallback("k","a","") leaves "k" mapped to an
                    // empty object.
                    if(name.equals("all")){

                        store.remove(key);

                    } else {
                        jsonObject.remove(name);
                        // The entry is put back even when the key was new, so clearing a name
                        // under an absent key creates an empty entry for that key.
                        store.put(key,jsonObject);
                    }
                }
                return true;

            } catch (JSONException e) {
                DebugLog.logWarning(AppRunningSetting.getTag(),"updateWebAppCallbacks() JSON error; result=PARAMETER_ERROR");
                return false;
            }
        }
    }

    public WebAppCallbacks webAppCallbacks = new WebAppCallbacks();
}
